/*
 * Shows one server log file (access, error or script, chosen by the constructor's type code) as a
 * card panel with a query form: a line count, a search filter, OK and Reset buttons, and a
 * scrolled area holding the returned lines. Init must run first, because every request goes
 * through the applet's servlet client that it stores. GetValue loads a default view of 25 lines
 * with an empty filter, and the OK button sends the user's count and filter. Both send a
 * "getviewaccesslog" message and hand the returned strings to ChangeContent, which rebuilds the
 * entry area. A result code of 1 shows the server's message instead of content, and code 100 in
 * GetValue switches to the disabled card.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.ConsoleConstant;
import admin.ConsoleObject;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * The ConsoleObject methods (Init, GetValue, HaveShow, HaveHide, CanReturn) are how the console
 * drives this panel; it also listens to its own two buttons and to its own resize and show events.
 */
public class ViewLog extends Panel implements ConsoleObject, ActionListener,
		ComponentListener {
	/**
	 * Also picks the disabled text and title; a value outside 0 to 2 leaves FileName and the title
	 * empty but still gets the L3 disabled text.
	 */
	private int type; //0 access, 1 error, 2 script
	private ScrollPane scrollPane1;

	private Panel
		ContentPanel, CommPanel, TextPanel, ButtonPanel, EntryPanel, TempScrollPanel;
	private CommLabel DisabledPanel;
	private CommLabelButton ViewLabel, DisplayLabel;
	private CommLabel NumLabel, SearchLabel, FileNameLabel;
	private TextField NumTextField, SearchTextField;
	private Button ResetButton, OkButton;
	private StringFrame FileNamePanel;
	/**
	 * oldFilterString and oldNumber hold the last applied query for Reset, starting at the same
	 * empty filter and 25 that GetValue uses.
	 */
	private String FileName = "", oldFilterString = "";
	private int oldNumber = 25;
	private int ID;
	private String different;
	private AdminApplet adminapplet;
	/**
	 * False while an OK request is running; actionPerformed drops every button event until
	 * ButtonEnabled sets it back.
	 */
	private boolean canpress = true;

	public ViewLog(int viewlogType) {
		super();
		type = viewlogType;

		// FileName is sent as the second string of every request and names the log on the server
		// side.
		if (type == 0)
			FileName = "access.log";
		else if (type == 1)
			FileName = "error.log";
		else if (type == 2)
			FileName = "script.log";
		// Both labels start empty; the real file name and display text arrive with the first
		// ChangeContent.
		Constructor("", "");
	}

	private void ButtonDisabled() {
		canpress = false;
		ResetButton.setEnabled(false);
		OkButton.setEnabled(false);
	}

	private void ButtonEnabled() {
		canpress = true;
		ResetButton.setEnabled(true);
		OkButton.setEnabled(true);
	}

	/**
	 * The ID is ignored; while the console is retrying its server connection this refuses and
	 * shows a non-modal notice with the server URL.
	 */
	public boolean CanReturn(int ID) {
		if (adminapplet.allcomponent.DuringRetry) {
			String url = adminapplet.allcomponent.servletclient.getURL()
					.toString();
			MsgBox.DontModalMessageBox(ServerManagerResource
					.getContainString("failed")
					+ url, true);
			return false;
		}
		return true;
	}

	/**
	 * Synchronized so two calls cannot interleave their removeAll and add on EntryPanel.
	 */
	public synchronized final void ChangeContent(String filename,
			String display, String[] content) {
		// A null or empty result still shows one line, the L9 resource text, so the entry area is
		// never blank.
		if (content == null || content.length == 0) {
			content = new String[1];
			content[0] = ServerManagerResource.getContainString("ViewLog.L9");
		}
		FileNameLabel.setValue(filename);
		DisplayLabel.setValue(display);

		// Removing the old label first keeps exactly one multi-line label in EntryPanel; without
		// it each query would stack another block below the last.
		EntryPanel.removeAll();

		Font TempFont = new Font("Dialog", Font.PLAIN, 12);

		CommMulLineLabel EntryMultiline = new CommMulLineLabel( //
				content, //
				0, //
				0, //
				0, //
				0, //
				TempFont, //
				Color.lightGray, //
				Color.black);

		GridBagConstraints LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 0;
		LastConstraints.gridwidth = 1;
		LastConstraints.gridheight = 1;
		LastConstraints.weightx = 1.0d;
		LastConstraints.weighty = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.HORIZONTAL;
		LastConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) EntryPanel.getLayout()).setConstraints(
				EntryMultiline, LastConstraints);
		EntryPanel.add(EntryMultiline);
		// A fresh layout pass lets the scroll pane measure the replaced entry area with its new
		// number of lines.
		validate();
		invalidate();
		doLayout();
	}

	/**
	 * Builds the nesting: this (CardLayout) holds TempScrollPanel, then JTempScrollPanel, then
	 * scrollPane1, then ContentPanel, whose row 0 is CommPanel (title, form rows, buttons, file
	 * name box, display label) and row 1 is EntryPanel.
	 */
	private final void Constructor(String filename, String display) {
		setBackground(Color.lightGray);
		setForeground(Color.black);
		Font DisabledFont7 = new Font("Dialog", Font.PLAIN, 12);
		Font TempFont = new Font("Dialog", Font.BOLD, 12);
		setFont(DisabledFont7);

		// Two cards, "enabled" for the form and "disabled" for a single label; GetValue switches
		// between them by name.
		CardLayout cardlayout = new CardLayout(0, 0);
		setLayout(cardlayout);

		TempScrollPanel = new Panel();
		GridBagLayout layout = new GridBagLayout();
		TempScrollPanel.setLayout(layout);

		Panel JTempScrollPanel = new Panel();
		JTempScrollPanel.setLayout(new GridBagLayout());
		GridBagConstraints LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 0;
		LastConstraints.weightx = 1.0d;
		LastConstraints.weighty = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.BOTH;
		LastConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) TempScrollPanel.getLayout()).setConstraints(
				JTempScrollPanel, LastConstraints);
		TempScrollPanel.add(JTempScrollPanel);

		scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

		LastConstraints = new GridBagConstraints();
		LastConstraints.weightx = 1.0d;
		LastConstraints.weighty = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.BOTH;
		LastConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) JTempScrollPanel.getLayout()).setConstraints(
				scrollPane1, LastConstraints);
		JTempScrollPanel.add(scrollPane1);

		// CardLayout shows the first card added, so the form is visible until GetValue says
		// otherwise.
		add("enabled", TempScrollPanel);
		if (type == 0)
			DisabledPanel = new CommLabel(ServerManagerResource
					.getContainString("ViewLog.L1"),
					1, 0, 0, TempFont, Color.lightGray,
					Color.black);
		else if (type == 1)
			DisabledPanel = new CommLabel(ServerManagerResource
					.getContainString("ViewLog.L2"),
					1, 0, 0, TempFont, Color.lightGray,
					Color.black);
		else
			DisabledPanel = new CommLabel(ServerManagerResource
					.getContainString("ViewLog.L3"),
					1, 0, 0, TempFont, Color.lightGray,
					Color.black);
		add("disabled", DisabledPanel);

		ContentPanel = new Panel();
		layout = new GridBagLayout();
		ContentPanel.setLayout(layout);
		// A ScrollPane holds a single child, so ContentPanel carries everything that scrolls.
		scrollPane1.add(ContentPanel);

		CommPanel = new Panel();
		layout = new GridBagLayout();
		CommPanel.setLayout(layout);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 0;
		LastConstraints.weightx = 1.0d;
		LastConstraints.weighty = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.BOTH;
		LastConstraints.insets = new Insets(10, 10, 4, 10);
		((GridBagLayout) ContentPanel.getLayout()).setConstraints(CommPanel,
				LastConstraints);
		ContentPanel.add(CommPanel);

		String ViewLogTitle = "";
		if (type == 0)
			ViewLogTitle = ServerManagerResource.getContainString("ViewLog.L4");
		else if (type == 1)
			ViewLogTitle = ServerManagerResource.getContainString("ViewLog.L5");
		else if (type == 2)
			ViewLogTitle = ServerManagerResource.getContainString("ViewLog.L6");

		ViewLabel = new CommLabelButton(ViewLogTitle,
				0, 0, 3, 3, new Font("Dialog",
						Font.BOLD, 16));
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 0;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.HORIZONTAL;
		LastConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) CommPanel.getLayout()).setConstraints(ViewLabel,
				LastConstraints);
		CommPanel.add(ViewLabel);

		TextPanel = new Panel();
		layout = new GridBagLayout();
		TextPanel.setLayout(layout);

		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 1;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.BOTH;
		LastConstraints.insets = new Insets(4, 0, 4, 0);
		((GridBagLayout) CommPanel.getLayout()).setConstraints(TextPanel,
				LastConstraints);
		CommPanel.add(TextPanel);

		NumLabel = new CommLabel(ServerManagerResource
				.getContainString("ViewLog.L7"),
				0,
				0, 0, DisabledFont7, Color.lightGray, Color.black);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 0;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.NONE;
		LastConstraints.insets = new Insets(0, 0, 4, 0);
		((GridBagLayout) TextPanel.getLayout()).setConstraints(NumLabel,
				LastConstraints);
		TextPanel.add(NumLabel);

		NumTextField = new TextField();
		NumTextField.setFont(DisabledFont7);
		NumTextField.setBackground(Color.white);
		NumTextField.setForeground(Color.black);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 1;
		LastConstraints.gridy = 0;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.HORIZONTAL;
		LastConstraints.insets = new Insets(0, 0, 4, 0);
		((GridBagLayout) TextPanel.getLayout()).setConstraints(NumTextField,
				LastConstraints);
		TextPanel.add(NumTextField);

		SearchLabel = new CommLabel(ServerManagerResource
				.getContainString("ViewLog.L8"),
				0,
				0, 0, DisabledFont7, Color.lightGray, Color.black);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 1;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.HORIZONTAL;
		LastConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) TextPanel.getLayout()).setConstraints(SearchLabel,
				LastConstraints);
		TextPanel.add(SearchLabel);

		SearchTextField = new TextField();
		SearchTextField.setFont(DisabledFont7);
		SearchTextField.setBackground(Color.white);
		SearchTextField.setForeground(Color.black);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 1;
		LastConstraints.gridy = 1;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.HORIZONTAL;
		LastConstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) TextPanel.getLayout()).setConstraints(
				SearchTextField, LastConstraints);
		TextPanel.add(SearchTextField);

		ButtonPanel = new Panel();
		layout = new GridBagLayout();
		ButtonPanel.setLayout(layout);

		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 2;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.BOTH;
		LastConstraints.insets = new Insets(0, 0, 4, 0);
		((GridBagLayout) CommPanel.getLayout()).setConstraints(ButtonPanel,
				LastConstraints);
		CommPanel.add(ButtonPanel);

		OkButton = new Button(ServerManagerResource.getButtonString("ok"));
		OkButton.setFont(ConsoleConstant.ButtonFont);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 0;
		LastConstraints.fill = GridBagConstraints.NONE;
		LastConstraints.insets = new Insets(4, 4, 4, 4);
		((GridBagLayout) ButtonPanel.getLayout()).setConstraints(OkButton,
				LastConstraints);
		ButtonPanel.add(OkButton);

		ResetButton = new Button(ServerManagerResource.getButtonString("reset"));
		ResetButton.setFont(ConsoleConstant.ButtonFont);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 1;
		LastConstraints.gridy = 0;
		LastConstraints.fill = GridBagConstraints.NONE;
		LastConstraints.insets = new Insets(4, 4, 4, 4);
		((GridBagLayout) ButtonPanel.getLayout()).setConstraints(ResetButton,
				LastConstraints);
		ButtonPanel.add(ResetButton);

		// Its layout is replaced by a GridBagLayout so FileNameLabel can sit inside with insets.
		FileNamePanel = new StringFrame("Log File Name", TempFont);
		layout = new GridBagLayout();
		FileNamePanel.setLayout(layout);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 3;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.BOTH;
		LastConstraints.insets = new Insets(2, 0, 2, 0);
		((GridBagLayout) CommPanel.getLayout()).setConstraints(FileNamePanel,
				LastConstraints);
		CommPanel.add(FileNamePanel);

		FileNameLabel = new CommLabel(filename, 0, 0,
				0, DisabledFont7, Color.lightGray, Color.black);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 0;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.HORIZONTAL;
		LastConstraints.insets = new Insets(30, 6, 6, 6);
		((GridBagLayout) FileNamePanel.getLayout()).setConstraints(
				FileNameLabel, LastConstraints);
		FileNamePanel.add(FileNameLabel);

		DisplayLabel = new CommLabelButton(display,
				0, 0, 2, 2, TempFont);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 4;
		LastConstraints.weightx = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.HORIZONTAL;
		LastConstraints.insets = new Insets(0, 0, 2, 0);
		((GridBagLayout) CommPanel.getLayout()).setConstraints(DisplayLabel,
				LastConstraints);
		CommPanel.add(DisplayLabel);

		EntryPanel = new Panel();
		layout = new GridBagLayout();
		EntryPanel.setLayout(layout);
		LastConstraints = new GridBagConstraints();
		LastConstraints.gridx = 0;
		LastConstraints.gridy = 1;
		LastConstraints.weightx = 1.0d;
		LastConstraints.weighty = 1.0d;
		LastConstraints.anchor = GridBagConstraints.WEST;
		LastConstraints.fill = GridBagConstraints.BOTH;
		LastConstraints.insets = new Insets(4, 10, 10, 10);
		((GridBagLayout) ContentPanel.getLayout())
				.setConstraints(EntryPanel, LastConstraints);
		ContentPanel.add(EntryPanel);

		ResetButton.addActionListener(this);
		OkButton.addActionListener(this);
		addComponentListener(this);

		// Hidden from the start and never shown again here, so the file name reaches the user only
		// through the display label texts.
		FileNamePanel.setVisible(false);
	}

	public String GetDifferent() {
		return different;
	}

	public int GetID() {
		return ID;
	}

	/**
	 * Resets the form, requests the newest 25 lines with no filter, and fills the view; it returns
	 * false on a failed send or a code-1 reply.
	 */
	public boolean GetValue(int returnID) {

		NumTextField.setText("25");
		SearchTextField.setText("");

		long IA[] = null;
		String SA[] = null;
		AdminResponse adminresponse = null;
		try {
			MessageSendClass msc = new MessageSendClass();
			msc.method = 0;
			msc.methodName = "getviewaccesslog";
			// The count goes in the first integer slot; the second slot is 3 here, while the OK
			// path sends 1.
			IA = new long[2];
			IA[0] = 25;
			IA[1] = 3;
			SA = new String[2];
			SA[0] = "";
			SA[1] = FileName;
			msc.IA = IA;
			msc.SA = SA;
			adminresponse = adminapplet.allcomponent.servletclient
					.sendMessage(msc);
		} catch (CException e) {
			// A server shutdown starts the applet's retry cycle instead of showing a message box.
			if (e instanceof ServerShutDownException)
				adminapplet.RetryStart();
			else
				MsgBox.MessageBox(e.getMessage());
			return false;
		}
		MessageReceiveClass mrc = adminresponse.content;

		// Code 100 switches to the disabled card and returns true without touching the entry area.
		if (mrc.succ == 100) {
			mrc.SA = new String[1];
			mrc.SA[0] = "<No any related entry>";
			CardLayout c = (CardLayout) getLayout();
			TempScrollPanel.setVisible(false);
			c.show(this, "disabled");
			return true;
		} else {
			CardLayout c = (CardLayout) getLayout();
			c.show(this, "enabled");
		}

		// Code 1 returns before ChangeContent, so the previous content stays on screen with the
		// server message shown.
		if (mrc.succ == 1) {
			MsgBox.MessageBox(mrc.CommMessage);
			return false;
		}

		String[] SA2 = null;

		SA2 = mrc.SA;

		ChangeContent(FileName, ServerManagerResource
				.getContainString("ViewLog.L13")
				+ FileName, SA2);

		// Scrolls back to the top and resets the stored query so Reset now restores 25 and an
		// empty filter.
		scrollPane1.setScrollPosition(0, 0);
		oldFilterString = "";
		oldNumber = 25;

		return true;
	}

	/**
	 * Only the text fields are reset, not oldNumber or oldFilterString, so Reset after hiding and
	 * showing again restores the last applied query.
	 */
	public void HaveHide(int HideObjectID) {
		NumTextField.setText("25");
		SearchTextField.setText("");
	}

	public void HaveShow(int ShowObjectID) {
		NumTextField.setText("25");
		SearchTextField.setText("");
	}

	/**
	 * Must be called before GetValue or any button press, since both read adminapplet.
	 */
	public void Init(int ID, String different, AdminApplet adminapplet) {
		this.ID = ID;
		this.adminapplet = adminapplet;
		// A null tag becomes "none" before being stored as a new String.
		if (different == null)
			different = "none";
		this.different = new String(different);
	}

	/**
	 * Sets the console busy with the "waited" status, or frees it and clears the status.
	 */
	private void SetBusy(boolean busy) {
		if (busy) {
			adminapplet.allcomponent.setBusy();
			adminapplet.allcomponent.ShowStatus(ServerManagerResource
					.getContainString("waited"));
		} else {
			adminapplet.allcomponent.setFree();
			adminapplet.allcomponent.ShowStatus(null);
		}
	}

	/**
	 * Reset copies the stored query back into the fields; OK validates the count, sends the query,
	 * and on success shows the lines and stores the query for the next Reset.
	 */
	public void actionPerformed(ActionEvent theActionEvent) {
		if (!canpress)
			return;
		Object source = theActionEvent.getSource();
		if (source == ResetButton) {
			NumTextField.setText(String.valueOf(oldNumber));
			SearchTextField.setText(oldFilterString);
		} else if (source == OkButton) {
			// Buttons go off before any check, and each early return below turns them back on so
			// the form is never left locked.
			ButtonDisabled();
			if (adminapplet.allcomponent.DuringRetry) {
				ButtonEnabled();
				String url = adminapplet.allcomponent.servletclient.getURL()
						.toString();
				MsgBox.DontModalMessageBox(ServerManagerResource
						.getContainString("failed")
						+ url, true);
				return;
			}
			String NumString = NumTextField.getText();
			String SearchString = SearchTextField.getText();
			// Both inputs are trimmed; the trimmed filter is what is sent and stored.
			String TempNumString = NumString.trim();
			String TempSearchString = SearchString.trim();
			SearchString = TempSearchString;

			int NewInteger = 25;

			try {
				// Empty text, letters, or a value beyond int range such as 99999999999 throws
				// NumberFormatException and gives the W1 warning.
				int TempInteger = Integer.parseInt(TempNumString);
				NewInteger = TempInteger;
			} catch (NumberFormatException e) {
				ButtonEnabled();
				MsgBox.MessageBox(ServerManagerResource
						.getContainString("warn"), ServerManagerResource
						.getContainString("ViewLog.W1"));
				return;
			}

			// Negative counts give the W2 warning; zero passes through to the server.
			if (NewInteger < 0) {
				ButtonEnabled();
				MsgBox.MessageBox(ServerManagerResource
						.getContainString("warn"), ServerManagerResource
						.getContainString("ViewLog.W2"));
				return;
			}
			// The busy state is cleared on the success path and on a CException return.
			SetBusy(true);

			long IA[] = null;
			String SA[] = null;

			AdminResponse adminresponse = null;
			try {
				MessageSendClass msc = new MessageSendClass();
				msc.method = 0;
				msc.methodName = "getviewaccesslog";
				IA = new long[2];
				// The int count is widened into the long array.
				IA[0] = NewInteger;
				IA[1] = 1;
				SA = new String[2];
				SA[0] = SearchString;
				SA[1] = FileName;
				msc.IA = IA;
				msc.SA = SA;
				adminresponse = adminapplet.allcomponent.servletclient
						.sendMessage(msc);
			} catch (CException e) {
				ButtonEnabled();
				SetBusy(false);

				if (e instanceof ServerShutDownException)
					adminapplet.RetryStart();
				else
					MsgBox.MessageBox(e.getMessage());
				return;
			}
			SetBusy(false);
			MessageReceiveClass mrc = adminresponse.content;

			// Code 100 does not return here; it falls through and whatever SA holds is displayed,
			// with ChangeContent turning null or empty into the L9 line.
			if (mrc.succ == 100)
				ButtonEnabled();
			if (mrc.succ == 1) {
				ButtonEnabled();
				MsgBox.MessageBox(mrc.CommMessage);
				return;
			}

			String[] SA2 = null;
			SA2 = mrc.SA;

			// The display uses the trimmed text, not the parsed number: " 007 " shows as "007"
			// while oldNumber becomes 7.
			String DisplayString = ServerManagerResource
					.getContainString("ViewLog.L10")
					+ TempNumString
					+ ServerManagerResource
							.getContainString("ViewLog.L11")
					+ FileName;
			// The filter clause (L12 plus the filter) is added only when a filter was given.
			if (!SearchString.equals(""))
				DisplayString = DisplayString
						+ ServerManagerResource
								.getContainString("ViewLog.L12")
						+ SearchString;

			ChangeContent(FileName, DisplayString, SA2);

			scrollPane1.setScrollPosition(0, 0);
			// Stored only after a reply that reached ChangeContent, so failed queries leave Reset
			// pointing at the last good one.
			oldFilterString = SearchString;
			oldNumber = NewInteger;
			ButtonEnabled();
		}
	}

	// Component Listener
	public void componentHidden(ComponentEvent theComponentEvent) {
	}

	public void componentMoved(ComponentEvent theComponentEvent) {
	}

	/**
	 * Re-lays out the panel, the scroll pane and its content so the scrolled area follows the
	 * panel's new size.
	 */
	public void componentResized(ComponentEvent theComponentEvent) {
		doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();
	}

	/**
	 * Same re-layout when the panel becomes visible, since its size may have changed while hidden.
	 */
	public void componentShown(ComponentEvent theComponentEvent) {
		doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();
	}

}
