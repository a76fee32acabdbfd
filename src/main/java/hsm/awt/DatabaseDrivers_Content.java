/*
 * Shows a server-held list of database driver entries in an AWT panel and lets the operator add,
 * edit, delete, save or revert them. GetValue fetches the list with the "getdatabasedrivers"
 * request, sorts it and keeps it as oldValue while filling the on-screen list. Add, Edit and
 * Delete change only the on-screen list and set HaveModifed. Save sends the list items with
 * "setdatabasedrivers" and, on success, makes them the new oldValue; Revert refills the list from
 * oldValue. Init must run before any method that reaches adminapplet, and drivelength must track
 * the list's row count so that selection checks stay valid.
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
import admin.Util;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A single instance is both the view and the listener for all of its own widgets, so every handler
 * below tells events apart by comparing the source with its fields.
 */
public class DatabaseDrivers_Content extends Panel implements ConsoleObject, ComponentListener, KeyListener, ActionListener, ItemListener
{
	private ScrollPane scrollPane1;
	private Panel AllPanel, ContentPanel, CommandPanel, ButtonPanel;
	private CommMulLineLabel RL1, RS2, RL3;
	private StringFrame ValuePanel;
	private List AllList;
	private TextField NeedTextField;
	private Button AddButton, DeleteButton, EditButton, SaveButton, RevertButton;

	/**
	 * ID and different are set only by Init and are only handed back by GetID and GetDifferent.
	 */
	private int ID;
	private String different;
	private AdminApplet adminapplet;
	
	/**
	 * True after an Add, Edit or Delete that has not been saved. A successful load, a successful
	 * save, Revert, HaveHide and HaveShow all clear it.
	 */
	private boolean HaveModifed = false;
	
	/**
	 * The last list known to match the server. It is null when the server returned null or an
	 * empty array, because SortString turns both into null.
	 */
	private String[] oldValue = null;
	
	/**
	 * Number of rows Set_Value put in the list, decremented by Delete. It stays at -1 until the
	 * first Set_Value, so every selection check rejects every index until then.
	 */
	private int drivelength = -1;

	public DatabaseDrivers_Content()
	{
		setBackground(Color.lightGray);
		setForeground(Color.black);
		Font plainFont = new Font("Dialog", Font.PLAIN, 12);
		Font boldFont = new Font("Dialog", Font.BOLD, 12);
		Font f = new Font("Dialog", Font.BOLD, 14);

		setFont(plainFont);
		GridBagConstraints gbc;
		// The card layout holds only the "card1" scroll pane, so that pane fills the whole panel.
		setLayout( new CardLayout(0, 0) );

		{
			scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
			add("card1", scrollPane1);

			AllPanel = new Panel();
			GridBagLayout gbl = new GridBagLayout();
			AllPanel.setLayout(gbl);
			scrollPane1.add(AllPanel);

			RL1 = new CommMulLineLabel(ServerManagerResource.getContainString("Drivers.XXX.YYY1"), 0,0,0,2, new Font("Dialog", Font.PLAIN, 12), Color.lightGray, Color.black);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(6, 6, 6, 6);
			((GridBagLayout)AllPanel.getLayout()).setConstraints(RL1, gbc);
			AllPanel.add(RL1);

			ValuePanel = new StringFrame(ServerManagerResource.getContainString("Drivers.XXX.YYY4"), f);
			GridBagLayout ValuePanelgbl = new GridBagLayout();
			ValuePanel.setLayout(ValuePanelgbl);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 6, 6, 6);
			((GridBagLayout)AllPanel.getLayout()).setConstraints(ValuePanel, gbc);
			AllPanel.add(ValuePanel);

			ContentPanel = new Panel();
			GridBagLayout ContentPanelgbl = new GridBagLayout();
			ContentPanel.setLayout(ContentPanelgbl);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(30, 8, 8, 8);
			((GridBagLayout)ValuePanel.getLayout()).setConstraints(ContentPanel, gbc);
			ValuePanel.add(ContentPanel);

			RS2 = new CommMulLineLabel(ServerManagerResource.getContainString("Drivers.XXX.YYY2"), 0,0,0,2, new Font("Dialog", Font.PLAIN, 12), Color.lightGray, Color.black);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(2, 2, 2, 2);
			((GridBagLayout)ContentPanel.getLayout()).setConstraints(RS2, gbc);
			ContentPanel.add(RS2);

			// Six visible rows, single selection, so getSelectedIndex gives one index or -1.
			AllList = new List(6, false);
			AllList.setFont(plainFont);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			// Only the list gets vertical weight, so any extra height in ContentPanel goes to the
			// list.
			gbc.weighty = 1;			
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 2, 2, 2);
			((GridBagLayout)ContentPanel.getLayout()).setConstraints(AllList, gbc);
			ContentPanel.add(AllList);

			RL3 = new CommMulLineLabel(ServerManagerResource.getContainString("Drivers.XXX.YYY3"), 0,0,0,2, new Font("Dialog", Font.PLAIN, 12), Color.lightGray, Color.black);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 2, 2, 2);
			((GridBagLayout)ContentPanel.getLayout()).setConstraints(RL3, gbc);
			ContentPanel.add(RL3);
			
			NeedTextField = new TextField();
			NeedTextField.setFont(plainFont);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 2, 2, 2);
			((GridBagLayout)ContentPanel.getLayout()).setConstraints(NeedTextField, gbc);
			ContentPanel.add(NeedTextField);

			CommandPanel = new Panel();
			GridBagLayout CommandPanelgbl = new GridBagLayout();
			CommandPanel.setLayout(CommandPanelgbl);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 2, 2, 2);
			((GridBagLayout)ContentPanel.getLayout()).setConstraints(CommandPanel, gbc);
			ContentPanel.add(CommandPanel);

			AddButton = new Button(ServerManagerResource.getButtonString("add"));
			AddButton.setFont(ConsoleConstant.ButtonFont);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout)CommandPanel.getLayout()).setConstraints(AddButton, gbc);
			CommandPanel.add(AddButton);

			DeleteButton = new Button(ServerManagerResource.getButtonString("delete"));

			DeleteButton.setFont(ConsoleConstant.ButtonFont);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout)CommandPanel.getLayout()).setConstraints(DeleteButton, gbc);
			CommandPanel.add(DeleteButton);

			EditButton = new Button(ServerManagerResource.getButtonString("edit"));

			EditButton.setFont(ConsoleConstant.ButtonFont);
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout)CommandPanel.getLayout()).setConstraints(EditButton, gbc);
			CommandPanel.add(EditButton);

			ButtonPanel = new Panel();
			GridBagLayout ButtonPanelgbl = new GridBagLayout();
			ButtonPanel.setLayout(ButtonPanelgbl);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.weightx = 1.0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 6, 6, 6);
			((GridBagLayout)AllPanel.getLayout()).setConstraints(ButtonPanel, gbc);
			AllPanel.add(ButtonPanel);

			SaveButton = new Button(ServerManagerResource.getButtonString("save"));

			SaveButton.setFont(ConsoleConstant.ButtonFont);
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout)ButtonPanel.getLayout()).setConstraints(SaveButton, gbc);
			ButtonPanel.add(SaveButton);

			RevertButton = new Button(ServerManagerResource.getButtonString("revert"));

			RevertButton.setFont(ConsoleConstant.ButtonFont);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(4, 4, 4, 4);
			((GridBagLayout)ButtonPanel.getLayout()).setConstraints(RevertButton, gbc);
			ButtonPanel.add(RevertButton);
		}
		// The panel listens to its own resize and show events to lay out the scrolled content
		// again.
		addComponentListener(this);

		AllList.addActionListener(this);
		AllList.addItemListener(this);
		NeedTextField.addKeyListener(this);

		AddButton.addActionListener(this);
		DeleteButton.addActionListener(this);
		EditButton.addActionListener(this);
		SaveButton.addActionListener(this);
		RevertButton.addActionListener(this);

		RL3.setVisible(false);
	}

	/**
	 * Blocks leaving the panel while the connection is retrying, showing the servlet URL, or while
	 * edits are unsaved. The retry check comes first, so its message wins when both apply. index
	 * is not used.
	 */
	public boolean CanReturn(int index)
	{
		if(adminapplet.allcomponent.DuringRetry)
		{
			String whichurl = adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+whichurl, true);
			return false;
		}
		if(HaveModifed)
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
			return false;
		}
		return true;
	}
	public String GetDifferent()
	{
		return different;
	}
	public int GetID()
	{
		return ID;
	}
	/**
	 * Loads the list with a blocking request using method 0. A ServerShutDownException starts the
	 * applet's retry; any other CException is shown. A nonzero succ shows the server's message. In
	 * all of these cases the list, oldValue and the buttons are left unchanged.
	 */
	public boolean GetValue(int index)
	{
		AdminResponse response;
		MessageReceiveClass recvmessage;
		
		try
		{
			MessageSendClass request = new MessageSendClass();
			request.method = 0;
			request.methodName = "getdatabasedrivers";
			response = adminapplet.allcomponent.servletclient.sendMessage(request);
		}
		catch(CException e)
		{
			if(e instanceof ServerShutDownException)
				adminapplet.RetryStart();
			else
				MsgBox.MessageBox(e.getMessage());
			return false;
		}

		recvmessage = response.content;		
		if(recvmessage.succ != 0)
		{
			MsgBox.MessageBox(recvmessage.CommMessage);
			return false;
		}

		// Sorting before storing oldValue means Revert later restores the same order the list had
		// right after loading.
		oldValue = SortString(recvmessage.SA);
		Set_Value(oldValue);
		SaveButton.setEnabled(false);
		RevertButton.setEnabled(false);
		HaveModifed = false;
		return true;
	}
	/**
	 * Only the flag is cleared here; the list keeps whatever is on screen, edited or not.
	 */
	public void HaveHide(int index)
	{
		HaveModifed = false;
	}
	public void HaveShow(int index)
	{
		HaveModifed = false;
	}
	/**
	 * A null diff becomes "none", so GetDifferent never returns null after Init.
	 */
	public void Init(int id, String diff, AdminApplet adminapplet)
	{
		ID = id;
		this.adminapplet = adminapplet;
		if(diff == null)
			diff = new String("none");
		different = new String(diff);
	}
	/**
	 * Switches the applet-wide busy state and status text; Save calls it with true before the
	 * request and with false on every path out of the request.
	 */
	private void SetBusy(boolean busy)
	{
		if(busy)
		{
			adminapplet.allcomponent.setBusy();
			adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
		}
		else
		{
			adminapplet.allcomponent.setFree();
			adminapplet.allcomponent.ShowStatus(null);
		}
	}
	/**
	 * Clears the text field, empties the list and refills it in array order. A null array leaves
	 * the list empty with drivelength 0.
	 */
	private synchronized void Set_Value(String[] value)
	{
		NeedTextField.setText("");
		// Removing from the last index down keeps the remaining indexes valid while items are
		// removed.
		for(int i = AllList.getItemCount()-1; i>=0; i--)
			AllList.remove(i);
		int length = 0;
		if(value != null)
			length = value.length;
		for(int i=0; i<length; i++)
			AllList.add(value[i]);

		drivelength = length;
	}
	/**
	 * Util.SortString returns an index order rather than the strings, and this method gathers the
	 * strings in that order. For example, indexes {1,0} on {"x","y"} give {"y","x"}. Null input, a
	 * null index array or zero length all return null, so an empty list comes back as null.
	 */
	public String[] SortString(String[] sort)
	{
		if(sort == null) return null;
		int[] realindex = Util.SortString(sort, false);
		if(realindex == null) return null;
		int length = realindex.length;
		if(length == 0) return null;
		String[] copyarray = new String[length];
		for(int i=0; i<length; i++)
			copyarray[i] = sort[realindex[i]];
		return copyarray;
	}
	//The ActionListener for this Panel
	public void actionPerformed(ActionEvent Event)
	{
		Object source = Event.getSource();

		if(source == AddButton)
		{
			// The text is trimmed first. Blank text and the literal "<None>" are both rejected
			// with the same W1 message.
			String AddString = NeedTextField.getText().trim();
			if(AddString.equals(""))
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("Drivers.XXX.W1"));
				return;
			}
			if(AddString.equals("<None>"))
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("Drivers.XXX.W1"));
				return;
			}
			// Copies the current rows into an array one longer than the list and puts the new text
			// in the last slot. For example, {a,b} plus c gives {a,b,c}, which is then sorted and
			// shown. An exact, case-sensitive match with an existing row aborts with W2 and
			// changes nothing.
			String[] strlist = AllList.getItems();
			int length = 0;
			if(strlist != null)
				length = strlist.length;

			String [] needdelete = new String[length+1];
			for(int i=0;i<length;i++)
			{
				if(strlist[i].equals(AddString))
				{
					MsgBox.MessageBox(ServerManagerResource.getContainString("Drivers.XXX.W2"));
					return;
				}
				needdelete[i] = strlist[i];
			}
			needdelete[length] = AddString;
			// Set_Value also clears the text field and resets drivelength to the new row count.
			Set_Value(SortString(needdelete));

			SaveButton.setEnabled(true);
			RevertButton.setEnabled(true);
			HaveModifed = true;
		}
		else if(source == DeleteButton)
		{
			// Does nothing when there is no selection or the index lies past drivelength.
			int index = AllList.getSelectedIndex();
			if(index <0 || index >= drivelength) return;

			String DeleteString = AllList.getItem(index);
			int makesure = MsgBox.YesNoDialog(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("Drivers.XXX.W3")+DeleteString+"\' ?");
			// The delete goes ahead unless the dialog returns NO.
			if(makesure == MsgBox.NO)
				return;

			// The row is removed in place, since the remaining order is already sorted.
			// drivelength is decremented by hand to stay equal to the row count.
			AllList.delItem(index);
			drivelength--;
			SaveButton.setEnabled(true);
			RevertButton.setEnabled(true);
			HaveModifed = true;
		}
		else if(source == EditButton)
		{
			// Replaces the selected row with the trimmed text after the same blank and "<None>"
			// checks as Add. Duplicates are checked against the other rows only, so re-entering
			// the row's own value is accepted. For example, {a,b,c} with index 1 and text d gives
			// {a,d,c}, which is then re-sorted.
			int index = AllList.getSelectedIndex();
			if(index <0 || index >= drivelength) return;
			
			String EditString = NeedTextField.getText().trim();
			if(EditString.equals(""))
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("Drivers.XXX.W1"));
				return;
			}
			if(EditString.equals("<None>"))
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("Drivers.XXX.W1"));
				return;
			}

			String[] strlist = AllList.getItems();
			int length = 0;
			if(strlist != null)
				length = strlist.length;

			String [] needdelete = new String[length];
			for(int i=0;i<length;i++)
			{
				if(i != index)
				{
					if(strlist[i].equals(EditString))
					{
						MsgBox.MessageBox(ServerManagerResource.getContainString("Drivers.XXX.W2"));
						return;
					}
					needdelete[i] = strlist[i];
				}
				else
					needdelete[i] = EditString;
			}
			Set_Value(SortString(needdelete));

			SaveButton.setEnabled(true);
			RevertButton.setEnabled(true);
			HaveModifed = true;
		}
		else if(source == SaveButton)
		{
			// Save refuses to send while the connection is retrying, using the same message as
			// CanReturn.
			if(adminapplet.allcomponent.DuringRetry)
			{
				String whichurl = adminapplet.allcomponent.servletclient.getURL().toString();
				MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+whichurl, true);
				return;
			}

			// Both buttons are disabled before the request so they cannot be pressed again until
			// it finishes.
			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);

			SetBusy(true);

			AdminResponse response;
			MessageReceiveClass recvmessage;
			// The current list rows are sent as SA with method 1.
			String [] Value = AllList.getItems();
			try
			{
				MessageSendClass request = new MessageSendClass();
				request.method = 1;
				request.methodName = "setdatabasedrivers";
				request.SA = Value;
				response = adminapplet.allcomponent.servletclient.sendMessage(request);
			}
			catch(CException e)
			{
				// On failure the buttons come back and HaveModifed stays true, so the edits remain
				// pending and can be saved again.
				SetBusy(false);
				SaveButton.setEnabled(true);
				RevertButton.setEnabled(true);
				if(e instanceof ServerShutDownException)
					adminapplet.RetryStart();
				else
					MsgBox.MessageBox(e.getMessage());
				return;
			}

			SetBusy(false);

			recvmessage = response.content;		
			// When the server rejects the list, the edits stay on screen and unsaved, and the
			// server's message is shown.
			if(recvmessage.succ != 0)
			{
				SaveButton.setEnabled(true);
				RevertButton.setEnabled(true);
				MsgBox.MessageBox(recvmessage.CommMessage);
				return;
			}
			// The sent array becomes the new baseline, so a later Revert returns to what was just
			// saved.
			oldValue = Value;
			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);
			HaveModifed = false;
		}
		else if(source == RevertButton)
		{
			// Rebuilds the list from the last loaded or saved state; a null oldValue leaves it
			// empty.
			Set_Value(oldValue);
			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);
			HaveModifed = false;
		}
	}
	//The ComponentListener for this Panel
	public void componentHidden(ComponentEvent Event)
	{
	}
	public void componentMoved(ComponentEvent Event)
	{
	}
	/**
	 * Lays out the panel, then the scroll pane, then its content, from the outside in, so each
	 * level sees its parent's new size.
	 */
	public void componentResized(ComponentEvent Event)
	{
		doLayout();
		scrollPane1.doLayout();
		AllPanel.doLayout();
	}
	public void componentShown(ComponentEvent Event)
	{
		doLayout();
		scrollPane1.doLayout();
		AllPanel.doLayout();
	}
	
	//The ItemListener for this Panel
	public void itemStateChanged(ItemEvent Event)
	{
		if(Event.getSource() == AllList)
		{
			int index = AllList.getSelectedIndex();
			if(index < 0 || index >= drivelength) return;
			NeedTextField.setText(AllList.getItem(index));
		}
	}

	/**
	 * The key handlers are empty, so typing in the text field has no effect beyond the field's own
	 * editing.
	 */
	public void keyPressed(KeyEvent Event)
	{
	}
	public void keyReleased(KeyEvent Event)
	{
	}
	public void keyTyped(KeyEvent Event)
	{
		
	}
}
