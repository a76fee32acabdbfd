/*
 * Shows seven database-connector checkboxes, loads their on/off state from the server, and lets
 * the user save or revert edits. GetValue sends a "getdataconnector" request and copies the reply
 * into the old* fields, which are the last state the server confirmed. itemStateChanged compares
 * the checkboxes against that baseline to set HaveModifed and enable the buttons. Save sends the
 * checkbox states as "setdataconnector" and adopts them as the new baseline only on success;
 * Revert copies the baseline back into the checkboxes. Init must run before the other
 * ConsoleObject methods because they dereference adminapplet.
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
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class DataConnector_Content
	extends Panel
	implements ConsoleObject, ActionListener, ComponentListener, ItemListener {

	private ScrollPane scrollPane1;
	private Panel AllPanel;
	private Panel ValuePanel;
	private Panel DisplayLabel;
	private Panel ButtonPanel;
	private CommMulLineLabel L1;
	private Checkbox Informix;
	private Checkbox MSAccess;
	private Checkbox Oracle;
	private Checkbox MySQL;
	private Checkbox SQLServer;
	private Checkbox Sybase;
	private Checkbox Cloudscape;
	private Button SaveButton;
	private Button RevertButton;

	/**
	 * Set by Init and handed back unchanged by GetID.
	 */
	private int ID;
	/**
	 * Copy of the Init argument, or "none" when that argument was null.
	 */
	private String different;
	private AdminApplet adminapplet;
	/**
	 * Set true by itemStateChanged when a checkbox differs from its old* value. GetValue, a
	 * successful save, revert, HaveHide and HaveShow clear it; while it is true, CanReturn
	 * refuses.
	 */
	private boolean HaveModifed = false;
	/**
	 * Baseline per connector, filled from the server reply or from a successful save; used both
	 * for change detection and for revert.
	 */
	private boolean oldInformix,
		oldMSAccess,
		oldOracle,
		oldMySQL,
		oldSQLServer,
		oldSybase,
		oldCloudscape;

	//---------------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------------
	public DataConnector_Content() {

		//set background color and font
		setBackground(Color.lightGray);
		setForeground(Color.black);
		Font ComponentFont = new Font("Dialog", Font.PLAIN, 12);
		Font ComponentBoldFont = new Font("Dialog", Font.BOLD, 12);
		setFont(ComponentFont);

		// A CardLayout with a single card makes the scroll pane fill this whole panel.
		setLayout(new CardLayout(0, 0));

		scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		add("card1", scrollPane1);

		AllPanel = new Panel();
		GridBagLayout gbl1 = new GridBagLayout();
		AllPanel.setLayout(gbl1);
		// AllPanel stacks three rows in one column: the label panel at gridy 0, the checkboxes at
		// gridy 1 and the buttons at gridy 2.
		scrollPane1.add(AllPanel);

		DisplayLabel = new Panel();
		GridBagLayout gbl22 = new GridBagLayout();
		DisplayLabel.setLayout(gbl22);
		GridBagConstraints gbc233 = new GridBagConstraints();
		gbc233.gridx = 0;
		gbc233.gridy = 0;
		gbc233.anchor = GridBagConstraints.WEST;
		gbc233.fill = GridBagConstraints.BOTH;
		gbc233.insets = new Insets(6, 6, 0, 6);
		((GridBagLayout) AllPanel.getLayout()).setConstraints(DisplayLabel, gbc233);
		AllPanel.add(DisplayLabel);
		L1 =
			new CommMulLineLabel(
				ServerManagerResource.getContainString("DataBase.Connector.Display"),
				0,
				0,
				0,
				2,
				ComponentBoldFont,
				Color.lightGray,
				Color.black);
		GridBagConstraints gbc249 = new GridBagConstraints();
		gbc249.gridx = 0;
		gbc249.gridy = 0;
		gbc249.weightx = 1.0;
		gbc249.weighty = 1.0;
		gbc249.anchor = GridBagConstraints.WEST;
		gbc249.fill = GridBagConstraints.BOTH;
		gbc249.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) DisplayLabel.getLayout()).setConstraints(L1, gbc249);
		DisplayLabel.add(L1);

		// Only this row and the label row get weightx 1.0, so the label and checkbox columns
		// stretch with the width while the button row keeps its own width.
		ValuePanel = new Panel();
		GridBagLayout gbl22a = new GridBagLayout();
		ValuePanel.setLayout(gbl22a);
		GridBagConstraints gbc233a = new GridBagConstraints();
		gbc233a.gridx = 0;
		gbc233a.gridy = 1;
		gbc233a.weightx = 1.0;
		gbc233a.anchor = GridBagConstraints.WEST;
		gbc233a.fill = GridBagConstraints.BOTH;
		gbc233a.insets = new Insets(6, 6, 6, 6);
		((GridBagLayout) AllPanel.getLayout()).setConstraints(ValuePanel, gbc233a);
		AllPanel.add(ValuePanel);

		// Screen order starts with Cloudscape, but its slot in the server array is the last one
		// (6). The row order here and the array index order are independent.
		Cloudscape = new Checkbox(ServerManagerResource.getContainString("DataBase.Connector.Cloudscape"));
		GridBagConstraints gbc249a = new GridBagConstraints();
		gbc249a.gridx = 0;
		gbc249a.gridy = 0;
		gbc249a.weightx = 1.0;
		gbc249a.anchor = GridBagConstraints.WEST;
		gbc249a.fill = GridBagConstraints.BOTH;
		gbc249a.insets = new Insets(0, 0, 2, 0);
		((GridBagLayout) ValuePanel.getLayout()).setConstraints(Cloudscape, gbc249a);
		ValuePanel.add(Cloudscape);

		Informix = new Checkbox(ServerManagerResource.getContainString("DataBase.Connector.Informix"));
		GridBagConstraints gbc249i = new GridBagConstraints();
		gbc249i.gridx = 0;
		gbc249i.gridy = 1;
		gbc249i.weightx = 1.0;
		gbc249i.anchor = GridBagConstraints.WEST;
		gbc249i.fill = GridBagConstraints.BOTH;
		gbc249i.insets = new Insets(0, 0, 2, 0);
		((GridBagLayout) ValuePanel.getLayout()).setConstraints(Informix, gbc249i);
		ValuePanel.add(Informix);

		MSAccess = new Checkbox(ServerManagerResource.getContainString("DataBase.Connector.MSAccess"));
		GridBagConstraints gbc249b = new GridBagConstraints();
		gbc249b.gridx = 0;
		gbc249b.gridy = 2;
		gbc249b.weightx = 1.0;
		gbc249b.anchor = GridBagConstraints.WEST;
		gbc249b.fill = GridBagConstraints.BOTH;
		gbc249b.insets = new Insets(0, 0, 2, 0);
		((GridBagLayout) ValuePanel.getLayout()).setConstraints(MSAccess, gbc249b);
		ValuePanel.add(MSAccess);

		Oracle = new Checkbox(ServerManagerResource.getContainString("DataBase.Connector.Oracle"));
		GridBagConstraints gbc249c = new GridBagConstraints();
		gbc249c.gridx = 0;
		gbc249c.gridy = 3;
		gbc249c.weightx = 1.0;
		gbc249c.anchor = GridBagConstraints.WEST;
		gbc249c.fill = GridBagConstraints.BOTH;
		gbc249c.insets = new Insets(0, 0, 2, 0);
		((GridBagLayout) ValuePanel.getLayout()).setConstraints(Oracle, gbc249c);
		ValuePanel.add(Oracle);

		MySQL = new Checkbox(ServerManagerResource.getContainString("DataBase.Connector.MySQL"));
		GridBagConstraints gbc249d = new GridBagConstraints();
		gbc249d.gridx = 0;
		gbc249d.gridy = 4;
		gbc249d.weightx = 1.0;
		gbc249d.anchor = GridBagConstraints.WEST;
		gbc249d.fill = GridBagConstraints.BOTH;
		gbc249d.insets = new Insets(0, 0, 2, 0);
		((GridBagLayout) ValuePanel.getLayout()).setConstraints(MySQL, gbc249d);
		ValuePanel.add(MySQL);

		SQLServer = new Checkbox(ServerManagerResource.getContainString("DataBase.Connector.SQLServer"));
		GridBagConstraints gbc249e = new GridBagConstraints();
		gbc249e.gridx = 0;
		gbc249e.gridy = 5;
		gbc249e.weightx = 1.0;
		gbc249e.anchor = GridBagConstraints.WEST;
		gbc249e.fill = GridBagConstraints.BOTH;
		gbc249e.insets = new Insets(0, 0, 2, 0);
		((GridBagLayout) ValuePanel.getLayout()).setConstraints(SQLServer, gbc249e);
		ValuePanel.add(SQLServer);

		Sybase = new Checkbox(ServerManagerResource.getContainString("DataBase.Connector.Sybase"));
		GridBagConstraints gbc249f = new GridBagConstraints();
		gbc249f.gridx = 0;
		gbc249f.gridy = 6;
		gbc249f.weightx = 1.0;
		gbc249f.anchor = GridBagConstraints.WEST;
		gbc249f.fill = GridBagConstraints.BOTH;
		// The last checkbox row drops the 2-pixel bottom gap the rows above it use.
		gbc249f.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) ValuePanel.getLayout()).setConstraints(Sybase, gbc249f);
		ValuePanel.add(Sybase);

		ButtonPanel = new Panel();
		GridBagLayout gbl55 = new GridBagLayout();
		ButtonPanel.setLayout(gbl55);
		GridBagConstraints gbc244 = new GridBagConstraints();
		gbc244.gridx = 0;
		gbc244.gridy = 2;
		gbc244.weightx = 1.0;
		gbc244.anchor = GridBagConstraints.WEST;
		gbc244.fill = GridBagConstraints.BOTH;
		gbc244.insets = new Insets(0, 6, 6, 6);
		((GridBagLayout) AllPanel.getLayout()).setConstraints(ButtonPanel, gbc244);
		AllPanel.add(ButtonPanel);

		// Save and Revert sit side by side in columns 0 and 1 with fill NONE, so each keeps its
		// natural size.
		SaveButton = new Button(ServerManagerResource.getButtonString("save"));
		SaveButton.setFont(ConsoleConstant.ButtonFont);
		GridBagConstraints gbc141 = new GridBagConstraints();
		gbc141.gridx = 0;
		gbc141.gridy = 0;
		gbc141.fill = GridBagConstraints.NONE;
		gbc141.insets = new Insets(4, 4, 4, 4);
		((GridBagLayout) ButtonPanel.getLayout()).setConstraints(SaveButton, gbc141);
		ButtonPanel.add(SaveButton);

		RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
		RevertButton.setFont(ConsoleConstant.ButtonFont);
		GridBagConstraints gbc142 = new GridBagConstraints();
		gbc142.gridx = 1;
		gbc142.gridy = 0;
		gbc142.fill = GridBagConstraints.NONE;
		gbc142.insets = new Insets(4, 4, 4, 4);
		((GridBagLayout) ButtonPanel.getLayout()).setConstraints(RevertButton, gbc142);
		ButtonPanel.add(RevertButton);

		// The component listener re-lays out the panel on resize and show. The item listeners on
		// all seven checkboxes drive change tracking, and the two action listeners handle save and
		// revert.
		addComponentListener(this);
		Informix.addItemListener(this);
		MSAccess.addItemListener(this);
		Oracle.addItemListener(this);
		MySQL.addItemListener(this);
		SQLServer.addItemListener(this);
		Sybase.addItemListener(this);
		Cloudscape.addItemListener(this);
		SaveButton.addActionListener(this);
		RevertButton.addActionListener(this);
	}

	//======================= consoleobject implementation ===========================

	//from  consoleobject
	public boolean CanReturn(int returnID) {
		//when we have not non-saved data, return
		if (adminapplet.allcomponent.DuringRetry) {
			// While the applet is retrying the connection, a non-modal message with the server URL
			// is shown and leaving is refused.
			String url = adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed") + url, true);
			return false;
		}
		// Unsaved edits block leaving this page until the user saves or reverts.
		if (HaveModifed) {
			MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
			return false;
		}
		return (true);
	}

	//from consoleobject
	public String GetDifferent() {
		return different;
	}

	//from consoleobject
	public int GetID() {
		return ID;
	}

	//from  consoleobject
	//get Value from the server
	public boolean GetValue(int returnID) {
		AdminResponse sendresult = null;
		MessageSendClass sendmessage = null;
		//get value from the server
		try {
			sendmessage = new MessageSendClass();
			//set information into sendmessage
			sendmessage.method = 0;
			// Method 0 with this name is the read request; no array is attached.
			sendmessage.methodName = "getdataconnector";
			//send the message and get the result
			sendresult = adminapplet.allcomponent.servletclient.sendMessage(sendmessage);
		} catch (CException e) {
			// A server shutdown starts the applet's retry cycle; any other CException shows its
			// message. In both cases the checkboxes and baseline stay untouched.
			if (e instanceof ServerShutDownException)
				adminapplet.RetryStart();
			else
				MsgBox.MessageBox(e.getMessage());
			return (false);
		}
		// A succ of 0 means success; any other value comes with a text in CommMessage that is
		// shown to the user.
		MessageReceiveClass message = sendresult.content;
		//if succ==0, it succeed! otherwise it have an exception
		if (message.succ != 0) {
			MsgBox.MessageBox(message.CommMessage);
			return (false);
		}
		// Array index order is 0 Informix, 1 MSAccess, 2 Oracle, 3 MySQL, 4 SQLServer, 5 Sybase, 6
		// Cloudscape, and it must match the order the save path writes. For example, a reply of
		// {false,false,true,false,false,false,false} ticks only Oracle.
		oldInformix = message.BA[0];
		oldMSAccess = message.BA[1];
		oldOracle = message.BA[2];
		oldMySQL = message.BA[3];
		oldSQLServer = message.BA[4];
		oldSybase = message.BA[5];
		oldCloudscape = message.BA[6];

		// After the checkboxes show the fresh baseline nothing differs, so both buttons are
		// disabled and the flag is cleared.
		set_Value();
		SaveButton.setEnabled(false);
		RevertButton.setEnabled(false);
		HaveModifed = false;
		return (true);
	}

	//from  consoleobject
	public void HaveHide(int returnID) {
		// Only the flag is reset. Checkbox states and button enablement are left as they are.
		HaveModifed = false;
	}

	//from  consoleobject
	public void HaveShow(int returnID) {
		HaveModifed = false;
	}

	//from  consoleobject
	public void Init(int id, String st_different, AdminApplet parent) {
		ID = id;
		adminapplet = parent;
		// A null argument is replaced by "none", so GetDifferent returns a non-null string once
		// Init has run.
		if (st_different != null)
			different = new String(st_different);
		else
			different = new String("none");
	}

	//======================= local method ============================================

	//set busy state
	private void SetBusy(boolean busy) {
		// Busy mode also puts the "waited" resource text in the status line; free mode clears it
		// by passing null.
		if (busy) {
			adminapplet.allcomponent.setBusy();
			adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
		} else {
			adminapplet.allcomponent.setFree();
			adminapplet.allcomponent.ShowStatus(null);
		}
	}

	//=================== interface implementation =====================================

	//from actionlistener
	public void actionPerformed(ActionEvent e) {
		//refuse to act while the connection is being retried
		if (adminapplet.allcomponent.DuringRetry) {
			String url = adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed") + url, true);
			return;
		}
		// Both buttons are disabled before either action runs. The save failure paths turn them
		// back on, while a successful save and revert leave them off.
		SaveButton.setEnabled(false);
		RevertButton.setEnabled(false);

		Object source = e.getSource();
		if (source == SaveButton) {
			SetBusy(true);
			// The states are read once, before sending, so the baseline later takes exactly the
			// values the server accepted.
			boolean newInformix = Informix.getState(),
				newMSAccess = MSAccess.getState(),
				newOracle = Oracle.getState(),
				newMySQL = MySQL.getState(),
				newSQLServer = SQLServer.getState(),
				newSybase = Sybase.getState(),
				newCloudscape = Cloudscape.getState();
			AdminResponse sendresult = null;
			MessageSendClass sendmessage = null;
			try {
				sendmessage = new MessageSendClass();
				// Method 1 is the write request. It carries a seven-element array in the same
				// index order GetValue reads.
				sendmessage.method = 1;
				sendmessage.methodName = "setdataconnector";
				sendmessage.BA = new boolean[7];
				sendmessage.BA[0] = newInformix;
				sendmessage.BA[1] = newMSAccess;
				sendmessage.BA[2] = newOracle;
				sendmessage.BA[3] = newMySQL;
				sendmessage.BA[4] = newSQLServer;
				sendmessage.BA[5] = newSybase;
				sendmessage.BA[6] = newCloudscape;
				sendresult = adminapplet.allcomponent.servletclient.sendMessage(sendmessage);
			} catch (CException ev) {
				// Busy mode ends and the buttons come back, so the user can try again with the
				// edits still on screen.
				SetBusy(false);
				SaveButton.setEnabled(true);
				RevertButton.setEnabled(true);
				if (ev instanceof ServerShutDownException)
					adminapplet.RetryStart();
				else
					MsgBox.MessageBox(ev.getMessage());
				return;
			}
			SetBusy(false);
			MessageReceiveClass message = sendresult.content;
			// On refusal by the server the edits stay on screen and HaveModifed stays true, so
			// CanReturn still blocks leaving.
			if (message.succ != 0) {
				SaveButton.setEnabled(true);
				RevertButton.setEnabled(true);
				MsgBox.MessageBox(message.CommMessage);
				return;
			}
			// The baseline moves only after the server reports success.
			oldInformix = newInformix;
			oldMSAccess = newMSAccess;
			oldOracle = newOracle;
			oldMySQL = newMySQL;
			oldSQLServer = newSQLServer;
			oldSybase = newSybase;
			oldCloudscape = newCloudscape;

			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);
			HaveModifed = false;

		} else if (source == RevertButton) {
			// Revert restores the checkboxes from the baseline locally, without any server
			// request.
			set_Value();
			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);
			HaveModifed = false;
		}
	}

	//from  componentlistener
	public void componentHidden(ComponentEvent e) {
	}

	//from  componentlistener
	public void componentMoved(ComponentEvent e) {
	}

	//from  componentlistener
	public void componentResized(ComponentEvent e) {
		// The layouts run from outer to inner: this panel, then the scroll pane, then the content
		// panel.
		doLayout();
		scrollPane1.doLayout();
		AllPanel.doLayout();
	}

	//from  componentlistener
	public void componentShown(ComponentEvent e) {
		// The same re-layout runs when the panel becomes visible, so the content fits the current
		// size.
		doLayout();
		scrollPane1.doLayout();
		AllPanel.doLayout();
	}

	//from itemlistener
	public void itemStateChanged(ItemEvent e) {
		// The comparison only runs while the flag is clear. Once set, it stays set even if the
		// user toggles back; for example, ticking Oracle when oldOracle is false and then
		// unticking it still leaves Save enabled.
		if (!HaveModifed) {
			boolean newInformix = Informix.getState(),
				newMSAccess = MSAccess.getState(),
				newOracle = Oracle.getState(),
				newMySQL = MySQL.getState(),
				newSQLServer = SQLServer.getState(),
				newSybase = Sybase.getState(),
				newCloudscape = Cloudscape.getState();
			// A single differing checkbox among the seven is enough to mark the page as modified.
			if ((newInformix != oldInformix)
				|| (newMSAccess != oldMSAccess)
				|| (newOracle != oldOracle)
				|| (newMySQL != oldMySQL)
				|| (newSQLServer != oldSQLServer)
				|| (newSybase != oldSybase)
				|| (newCloudscape != oldCloudscape)) {
				SaveButton.setEnabled(true);
				RevertButton.setEnabled(true);
				HaveModifed = true;
			}
		}
	}

	// set value
	private synchronized void set_Value() {
		// In AWT, setState does not fire ItemEvents, so copying the baseline here does not trigger
		// itemStateChanged. Callers clear HaveModifed themselves.
		Informix.setState(oldInformix);
		MSAccess.setState(oldMSAccess);
		Oracle.setState(oldOracle);
		MySQL.setState(oldMySQL);
		SQLServer.setState(oldSQLServer);
		Sybase.setState(oldSybase);
		Cloudscape.setState(oldCloudscape);
	}
}
