/*
 * Builds a properties tab with one checkbox and one number field that together edit the maa value
 * of a RootApplication_Info. The constructor sets the starting state from the given appinfo, where
 * 0 is the unchecked state. After that, itemStateChanged and keyReleased write each change
 * straight into the appinfo of the dialog passed to Set_PropertyFrame and mark that dialog as
 * changed. Both listeners share textvalue, the last accepted positive number, which is kept while
 * the box is unchecked. Set_PropertyFrame must run before the user touches the controls, because
 * both listeners dereference that dialog.
 */
package hsm.app;

import admin.RootApplication_Info;

import hsm.awt.CommLabel;
import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;

import java.awt.Checkbox;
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

public class AppRoot_Properties extends Panel implements TabInterface,
		ItemListener, KeyListener {

	
	private StringFrame FramePanel;

	
	private CommLabel MaxApplicaionLabel;

	
	private Checkbox ApplictionCheckbox;

	
	private TextField ApplicationNumberTextField;

	/** Max application value */
	private long textvalue = 0;

	private ApplicationSettingWindow appsetwindow;

	private AdminPropertiesDialog adminpropertiesdialog;

	public AppRoot_Properties(RootApplication_Info appinfo,
			ApplicationSettingWindow appsetwindow) {
		this.appsetwindow = appsetwindow;
		Font font = new Font("Dialog", Font.PLAIN, 11);
		Font font1 = new Font("Dialog", Font.BOLD, 12);
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setFont(font);
		// The outer panel holds only the titled frame, which fills it. Inside the frame, the
		// checkbox spans the first row, and the label and the stretching number field share the
		// second row.
		setLayout(new GridBagLayout());
		FramePanel = new StringFrame(ServerManagerResource
				.getContainString("App.Pro.L23"), font1);
		GridBagLayout gridbaglayout = new GridBagLayout();
		FramePanel.setLayout(gridbaglayout);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.anchor = GridBagConstraints.WEST;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.insets = new Insets(10, 12, 24, 12);
		((GridBagLayout) getLayout()).setConstraints(FramePanel,
				gridbagconstraints);
		add(FramePanel);
		ApplictionCheckbox = new Checkbox(ServerManagerResource
				.getContainString("App.Pro.L24"));
		ApplictionCheckbox.setFont(font);
		GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
		gridbagconstraints1.gridx = 0;
		gridbagconstraints1.gridy = 0;
		gridbagconstraints1.gridwidth = 3;
		gridbagconstraints1.weightx = 1.0D;
		gridbagconstraints1.anchor = GridBagConstraints.WEST;
		gridbagconstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints1.insets = new Insets(26, 12, 0, 8);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				ApplictionCheckbox, gridbagconstraints1);
		FramePanel.add(ApplictionCheckbox);
		MaxApplicaionLabel = new CommLabel(ServerManagerResource
				.getContainString("App.Pro.L25"), 0, 0, 0, font,
				Color.lightGray, Color.black);
		GridBagConstraints gridbagconstraints2 = new GridBagConstraints();
		gridbagconstraints2.gridx = 0;
		gridbagconstraints2.gridy = 1;
		gridbagconstraints2.anchor = GridBagConstraints.WEST;
		gridbagconstraints2.fill = GridBagConstraints.NONE;
		gridbagconstraints2.insets = new Insets(6, 12, 6, 0);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				MaxApplicaionLabel, gridbagconstraints2);
		FramePanel.add(MaxApplicaionLabel);
		ApplicationNumberTextField = new TextField();
		ApplicationNumberTextField.setFont(font);
		ApplicationNumberTextField.setBackground(Color.white);
		GridBagConstraints gridbagconstraints3 = new GridBagConstraints();
		gridbagconstraints3.gridx = 1;
		gridbagconstraints3.gridy = 1;
		gridbagconstraints3.weightx = 1.0D;
		gridbagconstraints3.anchor = GridBagConstraints.WEST;
		gridbagconstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints3.insets = new Insets(6, 6, 6, 12);
		((GridBagLayout) FramePanel.getLayout()).setConstraints(
				ApplicationNumberTextField, gridbagconstraints3);
		FramePanel.add(ApplicationNumberTextField);
		ApplictionCheckbox.addItemListener(this);
		ApplicationNumberTextField.addKeyListener(this);
		// A stored maa of 0 starts the box unchecked, and the disabled field shows the default 10,
		// which is also what checking the box will offer.
		if (appinfo.maa == 0) {
			ApplictionCheckbox.setState(false);
			textvalue = 10;
			ApplicationNumberTextField.setText(String.valueOf(textvalue));
			ApplicationNumberTextField.setEnabled(false);
		} else {
			ApplictionCheckbox.setState(true);
			// textvalue keeps maa on this path, so unchecking and then rechecking offers it again.
			textvalue = appinfo.maa;
			ApplicationNumberTextField.setText(String.valueOf(appinfo.maa));
			ApplicationNumberTextField.setEnabled(true);
		}
	}

	public String Get_Caption() {
		return ServerManagerResource.getContainString("App.Pro.L26");
	}

	/**
	 * The tab returns nothing through Get_Value, Set_Value or Have_Save, and Test_Value always
	 * passes. Its edits reach the dialog only through the listeners' direct writes to appinfo.
	 */
	public Object[] Get_Value() {
		return null;
	}

	public void Have_Save() {
	}

	public void Set_PropertyFrame(PropertiesDialog propertiesdialog) {
		adminpropertiesdialog = (AdminPropertiesDialog) propertiesdialog;
	}

	public void Set_Value(Object[] values) {
	}

	public boolean Test_Value() {
		return true;
	}

	/**
	 * Marks the dialog as changed and enables its Apply button. Only the checkbox handler and an
	 * accepted keystroke call it, so a rejected entry that gets reset does not count as a change.
	 */
	private void changeApplay() {
		adminpropertiesdialog.havechange = true;
		adminpropertiesdialog.ApplyButton.setEnabled(true);
	}

	public void itemStateChanged(ItemEvent itemevent) {
		if (itemevent.getSource() == ApplictionCheckbox) {
			// Unchecking writes 0 but leaves textvalue alone, so checking again restores the last
			// accepted number. A textvalue below 1, such as one loaded from a negative maa, is
			// replaced by 10.
			if (ApplictionCheckbox.getState() == false) {
				ApplicationNumberTextField.setEnabled(false);
				((RootApplication_Info) adminpropertiesdialog.appinfo).maa = 0;
			} else {
				ApplicationNumberTextField.setEnabled(true);
				if (textvalue < 1)
					textvalue = 10;
				ApplicationNumberTextField.setText(String.valueOf(textvalue));
				((RootApplication_Info) adminpropertiesdialog.appinfo).maa = textvalue;
			}
			changeApplay();
		}
	}

	public void keyPressed(KeyEvent keyevent) {
	}

	public void keyReleased(KeyEvent keyevent) {
		boolean invalid = false;
		// Only keystrokes in the number field count. The field is disabled while the box is
		// unchecked, so in practice this runs only when the box is checked.
		if (keyevent.getSource() != ApplicationNumberTextField)
			return;
		// Every key release reparses the whole trimmed text. An empty field or any non-digit makes
		// parseLong throw, which marks the entry invalid.
		String text = ApplicationNumberTextField.getText().trim();
		long value = 0L;
		try {
			value = Long.parseLong(text);
		} catch (Throwable throwable) {
			invalid = true;
		}
		if (!invalid) {
			// A kept value also fits in an int.
			if (value < 1L || value > Integer.MAX_VALUE)
				invalid = true;
		}
		if (!invalid) {
			textvalue = value;
			changeApplay();
			((RootApplication_Info) adminpropertiesdialog.appinfo).maa = textvalue;
		} else {
			// A rejected entry puts the last accepted number back into the field. For example,
			// typing 25 and then a letter shows 25 again with a beep, and clearing the field with
			// backspace snaps it back at once.
			if (textvalue < 1L)
				textvalue = 10L;
			ApplicationNumberTextField.setText(String.valueOf(textvalue));
			((RootApplication_Info) adminpropertiesdialog.appinfo).maa = textvalue;
		}
		if (invalid)
			Toolkit.getDefaultToolkit().beep();
	}

	public void keyTyped(KeyEvent keyevent) {
	}
}
