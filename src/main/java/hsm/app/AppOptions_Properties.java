/*
 * Builds one tab of an application properties dialog: a titled frame of checkboxes, a
 * script-language choice and numeric text fields, all filled from an Application_Info record at
 * construction. Each checkbox or choice change, and each key release in a text field, writes the
 * new value into the appinfo record of the AdminPropertiesDialog handed in through
 * Set_PropertyFrame, then enables that dialog's Apply button through changeApplay. Text fields are
 * checked on every key release, and an invalid entry restores the last stored value and beeps.
 * Set_PropertyFrame must run before the user can touch the controls, since every handler
 * dereferences that dialog.
 */
package hsm.app;

import admin.Application_Info;

import hsm.awt.CommLabel;
import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Acts as its own item and key listener, so the handlers tell controls apart by comparing the
 * event source with the fields below.
 */
public class AppOptions_Properties extends Panel implements TabInterface,
		ItemListener, KeyListener {
	/**
	 * Titled frame holding every control in a grid of three columns (label, input, unit label) and
	 * eight rows; the frame itself is the single cell of this panel.
	 */
	private StringFrame FramePanel;
	private CommLabel AspLanguageLabel;
	private CommLabel ScriptTimeoutLabel;
	private CommLabel LanguageSecondsLabel;
	private CommLabel SessionTimeoutLabel;

	private CommLabel SessionMinutesLabel;
	private CommLabel PoolingLabel;
	private CommLabel MaxSessionLabel;
	/**
	 * Owning settings window, kept from the constructor argument.
	 */
	private ApplicationSettingWindow appsetwindow;
	/**
	 * Dialog that receives edits; it stays null until Set_PropertyFrame is called, and the
	 * handlers read and write its appinfo record rather than the app passed to the constructor.
	 */
	private AdminPropertiesDialog adminpropertiesdialog;
	private Checkbox SessionCheckbox;
	private Checkbox BufferCheckbox;
	private Checkbox ParentCheckbox;
	private Choice LanguageChoice;
	/**
	 * Numeric inputs validated in keyReleased: session timeout 1..4294967295, max sessions at
	 * least 1, script timeout 1..Integer.MAX_VALUE, pooling at least 0.
	 */
	private TextField SessionTimeoutTextField;
	private TextField LanguageTimeoutTextField;
	private TextField PoolingTextField;
	private TextField MaxSessionTextField;

	/**
	 * Lower bound for the session timeout field; an entry such as 0 falls below it and is
	 * rejected.
	 */
	private static final long minsession = 1;

	/* Constructor */
	public AppOptions_Properties(Application_Info app,
			ApplicationSettingWindow appsetwindow_t) {
		GridBagLayout gridBagLayout2;
		// Plain 11-point text for the controls and bold 12-point for the frame title; setFont
		// makes the plain font the default for children that do not set their own.
		Font f = new Font("Dialog", Font.PLAIN, 11);
		Font fontheaders = new Font("Dialog", Font.BOLD, 12);
		this.appsetwindow = appsetwindow_t;
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setFont(f);

		setLayout(new GridBagLayout());

		// AppOptions Panel
		FramePanel = new StringFrame(ServerManagerResource
				.getContainString("App.Pro.L6"), fontheaders);
		gridBagLayout2 = new GridBagLayout();
		FramePanel.setLayout(gridBagLayout2);
		GridBagConstraints gridBagConstraints67 = new GridBagConstraints();
		gridBagConstraints67.gridx = 0;
		gridBagConstraints67.gridy = 0;
		gridBagConstraints67.weightx = 1;
		gridBagConstraints67.anchor = GridBagConstraints.WEST;
		gridBagConstraints67.fill = GridBagConstraints.HORIZONTAL;
		// The 20/12/24/12 insets keep the frame off the panel edges, and weightx 1 with HORIZONTAL
		// fill lets it stretch to the panel width.
		gridBagConstraints67.insets = new Insets(20, 12, 24, 12);
		((GridBagLayout) getLayout()).setConstraints(FramePanel,
				gridBagConstraints67);
		add(FramePanel);

		// Check boxes
		SessionCheckbox = new Checkbox(ServerManagerResource
				.getContainString("App.Pro.L7"));
		SessionCheckbox.setFont(f);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		// Checkbox rows span all three columns so their text is not confined to column 0.
		gridBagConstraints2.gridwidth = 3;
		gridBagConstraints2.weightx = 1;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(20, 12, 0, 8);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				SessionCheckbox, gridBagConstraints2);
		FramePanel.add(SessionCheckbox);
		// Any nonzero es counts as enabled; only 0 leaves the box unchecked.
		if ((app.es) == 0) {
			SessionCheckbox.setState(false);
		} else {
			SessionCheckbox.setState(true);
		}

		SessionTimeoutLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L8"), 0, 0, 0, f, Color.lightGray,
				Color.black);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.fill = GridBagConstraints.NONE;
		gridBagConstraints3.insets = new Insets(6, 12, 0, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				SessionTimeoutLabel, gridBagConstraints3);
		FramePanel.add(SessionTimeoutLabel);

		SessionTimeoutTextField = new TextField();
		SessionTimeoutTextField.setFont(f);
		SessionTimeoutTextField.setBackground(Color.white);
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.weightx = 1;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets(6, 6, 0, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				SessionTimeoutTextField, gridBagConstraints4);
		FramePanel.add(SessionTimeoutTextField);

		SessionMinutesLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L9"), 0, 0, 0, f, Color.lightGray,
				Color.black);
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 2;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		// Leaves a 40-pixel gap to the right of the unit label.
		gridBagConstraints5.insets = new Insets(6, 6, 0, 40);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				SessionMinutesLabel, gridBagConstraints5);
		FramePanel.add(SessionMinutesLabel);

		/***********************************************************************
		 * MAX SESSION !!!!
		 **********************************************************************/

		MaxSessionLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L10"), 0, 0, 0, f, Color.lightGray,
				Color.black);
		GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
		gridBagConstraints81.gridx = 0;
		gridBagConstraints81.gridy = 2;
		gridBagConstraints81.anchor = GridBagConstraints.WEST;
		gridBagConstraints81.fill = GridBagConstraints.NONE;
		gridBagConstraints81.insets = new Insets(6, 12, 0, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				MaxSessionLabel, gridBagConstraints81);
		FramePanel.add(MaxSessionLabel);

		MaxSessionTextField = new TextField();
		MaxSessionTextField.setFont(f);
		MaxSessionTextField.setBackground(Color.white);
		GridBagConstraints gridBagConstraints91 = new GridBagConstraints();
		gridBagConstraints91.gridx = 1;
		gridBagConstraints91.gridy = 2;
		gridBagConstraints91.weightx = 1;
		gridBagConstraints91.anchor = GridBagConstraints.WEST;
		gridBagConstraints91.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints91.insets = new Insets(6, 6, 0, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				MaxSessionTextField, gridBagConstraints91);
		FramePanel.add(MaxSessionTextField);

		/***********************************************************************
		 * MAX SESSION !!!!
		 **********************************************************************/

		BufferCheckbox = new Checkbox(ServerManagerResource
				.getContainString("App.Pro.L11"));
		BufferCheckbox.setFont(f);
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 3;
		gridBagConstraints6.gridwidth = 3;
		gridBagConstraints6.weightx = 1;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new Insets(6, 12, 0, 8);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				BufferCheckbox, gridBagConstraints6);
		FramePanel.add(BufferCheckbox);
		// Same rule as the session box: only 0 means unchecked.
		if ((app.eb) == 0) {
			BufferCheckbox.setState(false);
		} else {
			BufferCheckbox.setState(true);
		}

		ParentCheckbox = new Checkbox(ServerManagerResource
				.getContainString("App.Pro.L12"));
		ParentCheckbox.setFont(f);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 4;
		gridBagConstraints7.gridwidth = 3;
		gridBagConstraints7.weightx = 1;
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(6, 12, 0, 8);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				ParentCheckbox, gridBagConstraints7);
		FramePanel.add(ParentCheckbox);
		if ((app.ep) == 0) {
			ParentCheckbox.setState(false);
		} else {
			ParentCheckbox.setState(true);
		}
		// Script language
		AspLanguageLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L13"), 0, 0, 0, f, Color.lightGray,
				Color.black);
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 5;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.fill = GridBagConstraints.NONE;
		gridBagConstraints10.insets = new Insets(6, 12, 0, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				AspLanguageLabel, gridBagConstraints10);
		FramePanel.add(AspLanguageLabel);

		LanguageChoice = new Choice();
		LanguageChoice.setFont(f);
		LanguageChoice.setBackground(Color.white);
		// Item order matters because the selected index is stored as la: index 0 is VBScript and 1
		// is JScript.
		LanguageChoice.addItem("VBScript");
		LanguageChoice.addItem("JScript");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 5;
		gridBagConstraints11.weightx = 1;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.insets = new Insets(6, 6, 0, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				LanguageChoice, gridBagConstraints11);
		FramePanel.add(LanguageChoice);
		// select(int) picks by index; a value outside 0..1 makes AWT throw
		// IllegalArgumentException, so the constructor fails.
		LanguageChoice.select(app.la);

		ScriptTimeoutLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L14"), 0, 0, 0, f, Color.lightGray,
				Color.black);
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 6;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.fill = GridBagConstraints.NONE;
		gridBagConstraints12.insets = new Insets(6, 12, 0, 6);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				ScriptTimeoutLabel, gridBagConstraints12);
		FramePanel.add(ScriptTimeoutLabel);

		LanguageTimeoutTextField = new TextField();
		LanguageTimeoutTextField.setFont(f);
		LanguageTimeoutTextField.setBackground(Color.white);
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.gridy = 6;
		gridBagConstraints13.weightx = 1;
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.insets = new Insets(8, 6, 0, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				LanguageTimeoutTextField, gridBagConstraints13);
		FramePanel.add(LanguageTimeoutTextField);

		LanguageSecondsLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L15"), 0, 0, 0, f, Color.lightGray,
				Color.black);
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 2;
		gridBagConstraints19.gridy = 6;
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints19.insets = new Insets(6, 6, 0, 40);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				LanguageSecondsLabel, gridBagConstraints19);
		FramePanel.add(LanguageSecondsLabel);

		PoolingLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L16"), 0, 0, 0, f, Color.lightGray,
				Color.black);
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 7;
		gridBagConstraints14.anchor = GridBagConstraints.WEST;
		gridBagConstraints14.fill = GridBagConstraints.NONE;
		// Row 7 is the last row, and its 20-pixel bottom inset pads the lower edge of the frame.
		gridBagConstraints14.insets = new Insets(6, 12, 20, 6);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(PoolingLabel,
				gridBagConstraints14);
		FramePanel.add(PoolingLabel);

		PoolingTextField = new TextField();
		PoolingTextField.setFont(f);
		PoolingTextField.setBackground(Color.white);
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 1;
		gridBagConstraints15.gridy = 7;
		gridBagConstraints15.weightx = 1;
		gridBagConstraints15.anchor = GridBagConstraints.WEST;
		gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints15.insets = new Insets(6, 6, 20, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				PoolingTextField, gridBagConstraints15);
		FramePanel.add(PoolingTextField);

		// Listeners
		SessionTimeoutTextField.addKeyListener(this);
		LanguageTimeoutTextField.addKeyListener(this);
		PoolingTextField.addKeyListener(this);
		MaxSessionTextField.addKeyListener(this);

		// Set values
		SessionTimeoutTextField.setText(String.valueOf(app.st));

		LanguageTimeoutTextField.setText(String.valueOf(app.lat));
		PoolingTextField.setText(String.valueOf(app.po));
		MaxSessionTextField.setText(String.valueOf(app.ms));

		// Item listeners are attached after the initial checkbox and choice states are set, so
		// setup never reaches changeApplay.
		SessionCheckbox.addItemListener(this);
		BufferCheckbox.addItemListener(this);
		ParentCheckbox.addItemListener(this);
		LanguageChoice.addItemListener(this);

		// Session-dependent fields start disabled when sessions are off, the same state
		// itemStateChanged produces when the box is cleared.
		if ((app.es) == 0) {
			SessionTimeoutTextField.setEnabled(false);
			MaxSessionTextField.setEnabled(false);
		} else {
			SessionTimeoutTextField.setEnabled(true);
			MaxSessionTextField.setEnabled(true);

		}

	}

	/** Methode inherites from TabInterface */
	public String Get_Caption() {
		return (ServerManagerResource.getContainString("App.Pro.L17"));
	}

	public int Get_Image() {
		return (0);
	}

	/**
	 * Edits are pushed into the dialog's appinfo record as they happen, so nothing is collected
	 * here: Get_Value returns null, and Set_Value and Have_Save do nothing.
	 */
	public Object[] Get_Value() {
		return (null);
	}

	public void Have_Save() {
	}

	/**
	 * The cast requires an AdminPropertiesDialog; any other PropertiesDialog subtype throws
	 * ClassCastException here.
	 */
	public void Set_PropertyFrame(PropertiesDialog adminpropertiesdialog_t) {
		adminpropertiesdialog = (AdminPropertiesDialog) adminpropertiesdialog_t;
	}

	public void Set_Value(Object values[]) {
	}

	/**
	 * Always reports valid, because keyReleased never stores an out-of-range number.
	 */
	public boolean Test_Value() {
		return (true);
	}

	/**
	 * Flags unsaved changes on the dialog and enables its Apply button; it runs on every accepted
	 * edit, even one that stores the same value again.
	 */
	private void changeApplay() {
		adminpropertiesdialog.havechange = true;
		adminpropertiesdialog.ApplyButton.setEnabled(true);
		return;
	}

	/**
	 * Copies each checkbox into its appinfo field as 1 or 0, and the choice as its index; events
	 * from any other source change nothing.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object o;
		int select;

		o = e.getSource();

		if (o == SessionCheckbox) {
			// Toggling sessions also enables or disables the two session fields, so they cannot be
			// edited while sessions are off.
			if (SessionCheckbox.getState() == true) {
				SessionTimeoutTextField.setEnabled(true);
				MaxSessionTextField.setEnabled(true);					
				adminpropertiesdialog.appinfo.es = 1;
			} else {
				SessionTimeoutTextField.setEnabled(false);
				MaxSessionTextField.setEnabled(false);
				adminpropertiesdialog.appinfo.es = 0;
			}
			changeApplay();
		} else if (o == BufferCheckbox) {
			if (BufferCheckbox.getState() == true) {
				adminpropertiesdialog.appinfo.eb = 1;
			} else {
				adminpropertiesdialog.appinfo.eb = 0;
			}
			changeApplay();
		} else if (o == ParentCheckbox) {
			if (ParentCheckbox.getState() == true) {
				adminpropertiesdialog.appinfo.ep = 1;
			} else {
				adminpropertiesdialog.appinfo.ep = 0;
			}
			changeApplay();
		} else if (o == LanguageChoice) {
			select = LanguageChoice.getSelectedIndex();
			adminpropertiesdialog.appinfo.la = select;
			changeApplay();
		}

		return;
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Validates the field whose key was released by parsing its whole text as a long; on success
	 * it stores the value and enables Apply, and on failure it resets the text to the stored
	 * value.
	 */
	public void keyReleased(KeyEvent e) {
		Object source;
		String text;
		long temp_long = 0;
		boolean error = false;
		source = e.getSource();
		if (source == SessionTimeoutTextField) {
			text = SessionTimeoutTextField.getText();

			try {
				// Empty or non-numeric text throws NumberFormatException, caught here, so clearing
				// the field to retype resets it at once to the old value.
				temp_long = Long.parseLong(text);

			} catch (Throwable t) {
				error = true;
			}
			// Session timeout must lie in minsession..0xffffffffL, the unsigned 32-bit range:
			// 4294967295 is accepted, while 4294967296 and 0 are rejected.
			if ((error == false)
					&& (temp_long > 0xffffffffL || temp_long < minsession)) {
				error = true;
			}

			if (error == false) {
				changeApplay();
				adminpropertiesdialog.appinfo.st = temp_long;
			} else {
				// Restoring the last accepted value keeps the field from showing an entry that was
				// not stored.
				SessionTimeoutTextField.setText(String
						.valueOf(adminpropertiesdialog.appinfo.st));
			}
		} else if (source == LanguageTimeoutTextField) {
			text = LanguageTimeoutTextField.getText();

			try {
				temp_long = Long.parseLong(text);
			} catch (Throwable t) {
				error = true;
			}
			// Script timeout must be in 1..Integer.MAX_VALUE, the positive signed 32-bit range; for
			// example 2147483648 is rejected.
			if ((error == false)
					&& (temp_long > Integer.MAX_VALUE || temp_long < 1)) {
				error = true;
			}

			if (error == false) {
				changeApplay();
				adminpropertiesdialog.appinfo.lat = temp_long;
			} else {
				LanguageTimeoutTextField.setText(String
						.valueOf(adminpropertiesdialog.appinfo.lat));
			}
		} else if (source == PoolingTextField) {
			text = PoolingTextField.getText();

			try {
				temp_long = Long.parseLong(text);
			} catch (Throwable t) {
				error = true;
			}

			// Pooling accepts 0 and any positive long; -1 is rejected.
			if ((error == false) && (temp_long < 0)) {
				error = true;
			}

			if (error == false) {
				changeApplay();
				adminpropertiesdialog.appinfo.po = temp_long;
			} else {
				PoolingTextField.setText(String
						.valueOf(adminpropertiesdialog.appinfo.po));
			}
		} else if (source == MaxSessionTextField) {
			/***********************************************************************
			 * MAX SESSION !!!!
			 **********************************************************************/
			text = MaxSessionTextField.getText();

			try {
				temp_long = Long.parseLong(text);
			} catch (Throwable t) {
				error = true;
			}

			// Max sessions must be at least 1, with no upper bound beyond the long range; text too
			// large for a long fails in parseLong instead.
			if ((error == false) && (temp_long < 1)) {
				error = true;
			}

			if (error == false) {
				changeApplay();
				adminpropertiesdialog.appinfo.ms = temp_long;
			} else {
				MaxSessionTextField.setText(String
						.valueOf(adminpropertiesdialog.appinfo.ms));
			}

			/***********************************************************************
			 * MAX SESSION !!!!
			 **********************************************************************/
		}
		// One beep per rejected keystroke; key releases from other sources leave error false and
		// make no sound.
		if (error == true) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

}
