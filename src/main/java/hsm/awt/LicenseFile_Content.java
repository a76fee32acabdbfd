/*
 * A console panel that fetches a block of text from the server with the "getlicensefile" request,
 * shows it in an editable text area, and sends edits back with "setlicensefile". The field
 * oldcontent holds the last text loaded or saved. HaveModifed and the enabled state of the Save
 * and Revert buttons together record whether the user has changed the text since then. keyReleased
 * sets that state, and ClearSave(false) resets it after a load, save or revert. CanReturn blocks
 * leaving the panel while a server retry is running or edits are unsaved. Init must run before
 * GetValue, CanReturn or a button press, because they all reach the server through the applet it
 * stores.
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
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class LicenseFile_Content extends Panel implements ConsoleObject
	,ComponentListener,KeyListener,ActionListener
{
	private ScrollPane scrollPane1;
	private Panel AllPanel;
	private Panel DisplayPanel;
	private Panel TextPanel;
	private Panel ButtonPanel;
	private CommMulLineLabel L1;
	private TextArea EditText;
	private Button SaveButton;
	private Button RevertButton;

	private int ID;
	/**
	 * Set by Init, with null replaced by "none", and returned unchanged by GetDifferent.
	 */
	private String different;
	/**
	 * True once a key release leaves the text different from oldcontent; it stays true until
	 * ClearSave(false), HaveHide or HaveShow clears it.
	 */
	private boolean HaveModifed=false;
	private AdminApplet adminapplet;
	/**
	 * Revert restores this text and keyReleased compares against it. It starts empty and is
	 * replaced only by a successful load or save.
	 */
	private String oldcontent="";

	public LicenseFile_Content()
	{
		setBackground(Color.lightGray);
		setForeground(Color.black);
		GridBagConstraints gridBagConstraints1;
		// A single-card CardLayout makes the scroll pane fill the whole panel.
		setLayout(new CardLayout(0,0));

		// Scrollbar policy 0 is ScrollPane.SCROLLBARS_AS_NEEDED.
		scrollPane1=new ScrollPane(0);
		add("card1",scrollPane1);

		AllPanel=new Panel();
		GridBagLayout AllPanel_gridBagLayout=new GridBagLayout();
		AllPanel.setLayout(AllPanel_gridBagLayout);
		scrollPane1.add(AllPanel);

		DisplayPanel=new Panel();
		GridBagLayout gridBagLayout1=new GridBagLayout();
		DisplayPanel.setLayout(gridBagLayout1);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(6,6,6,6);
		((GridBagLayout)AllPanel.getLayout()).setConstraints(DisplayPanel, gridBagConstraints1);
		AllPanel.add(DisplayPanel);
		L1=new CommMulLineLabel(
			ServerManagerResource.getContainString("LicenseFile.Display1")
			,0,0,0,2,new Font("Dialog",1,12),Color.lightGray,Color.black);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.weighty=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,0,0);
		((GridBagLayout)DisplayPanel.getLayout()).setConstraints(L1,gridBagConstraints1);
		DisplayPanel.add(L1);


		TextPanel=new Panel();
		GridBagLayout gridBagLayout2=new GridBagLayout();
		TextPanel.setLayout(gridBagLayout2);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=1;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.weighty=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,6,6,6);
		gridBagConstraints1.ipadx=6;
		((GridBagLayout)AllPanel.getLayout()).setConstraints(TextPanel, gridBagConstraints1);
		AllPanel.add(TextPanel);
		// Six rows and six columns only set the starting preferred size; fill BOTH with weight 1.0
		// lets the area grow with its panel.
		EditText=new TextArea(6,6);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.weighty=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,0,0);
		((GridBagLayout)TextPanel.getLayout()).setConstraints(EditText,gridBagConstraints1);
		TextPanel.add(EditText);

		//Button
		ButtonPanel=new Panel();
		GridBagLayout gridBagLayout3=new GridBagLayout();
		ButtonPanel.setLayout(gridBagLayout3);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=2;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,6,6,6);
		((GridBagLayout)AllPanel.getLayout()).setConstraints(ButtonPanel, gridBagConstraints1);
		AllPanel.add(ButtonPanel);
		SaveButton=new Button(ServerManagerResource.getButtonString("save"));
		SaveButton.setFont(ConsoleConstant.ButtonFont);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.fill=gridBagConstraints1.NONE;
		gridBagConstraints1.insets=new Insets(4,4,4,4);
		((GridBagLayout)ButtonPanel.getLayout()).setConstraints(SaveButton
			,gridBagConstraints1);
		ButtonPanel.add(SaveButton);
		RevertButton=new Button(ServerManagerResource.getButtonString("revert"));
		RevertButton.setFont(ConsoleConstant.ButtonFont);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=1;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.fill=gridBagConstraints1.NONE;
		gridBagConstraints1.insets=new Insets(4,4,4,4);
		((GridBagLayout)ButtonPanel.getLayout()).setConstraints(RevertButton
			,gridBagConstraints1);
		ButtonPanel.add(RevertButton);
		
		// Component events drive relayout, key releases detect edits, and both buttons share one
		// action handler.
		this.addComponentListener(this);
		EditText.addKeyListener(this);
		SaveButton.addActionListener(this);
		RevertButton.addActionListener(this);
	}

	/**
	 * Returns false, showing the server URL in a non-modal box, while a connection retry is in
	 * progress. It also returns false with a message while edits are unsaved.
	 */
	public boolean CanReturn(int id)
	{
		if(adminapplet.allcomponent.DuringRetry)
		{
			String shutdowninfo=adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")
				+shutdowninfo,true);
			return false;
		}

		if(HaveModifed)
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
			return false;
		}

		return true;
	}
	/**
	 * One flag sets both buttons and HaveModifed, so they always change together: true means edits
	 * are pending.
	 */
	private synchronized void ClearSave(boolean bothian)
	{
		SaveButton.setEnabled(bothian);
		RevertButton.setEnabled(bothian);
		HaveModifed=bothian;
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
	 * Sends request method 0 and returns false on any failure, leaving the text area and
	 * oldcontent untouched. A shutdown exception starts the applet's retry, other exceptions show
	 * their message, and a non-zero succ shows the server's CommMessage.
	 */
	public boolean GetValue(int id)
	{
		AdminResponse adminrespond=null;
		try
		{
			MessageSendClass messagesend=new MessageSendClass();
			messagesend.method=0;
			messagesend.methodName="getlicensefile";

			adminrespond=adminapplet.allcomponent.servletclient.sendMessage(messagesend);
		}
		catch(CException e)
		{
			if(e instanceof ServerShutDownException)
				adminapplet.RetryStart();
			else
				MsgBox.MessageBox(e.getMessage());
			return false;
		}
		MessageReceiveClass messagereceive=adminrespond.content;
		if(messagereceive.succ!=0)
		{
			MsgBox.MessageBox(messagereceive.CommMessage);
			return false;
		}
		// Each string in SA is one line; a null array loads as empty text.
		String[] res=messagereceive.SA;
		if(res!=null)
		{
			int i,j=res.length;
			String lineseparator=System.getProperty("line.separator");
			int len=lineseparator.length();
			// 150 characters per line only presizes the buffer and does not limit the content.
			StringBuffer sb=new StringBuffer(150*j);
			for(i=0;i<j;i++)
			{
				sb.append(res[i]);
				// two-character separators are written as a single "\n"
				if(i!=j-1)
					if(len==2)
						sb.append("\n");
					else
						sb.append(lineseparator);
			}
			oldcontent=sb.toString();
		}
		else
			oldcontent="";
		// Setting the text from code fires no key event, so the modified state must be reset
		// explicitly afterwards.
		set_Value(oldcontent);
		ClearSave(false);
		return true;
	}
	/**
	 * Only the flag is cleared; the text and the button states stay as they were.
	 */
	public void HaveHide(int id)
	{
		HaveModifed=false;
	}
	public void HaveShow(int id)
	{
		HaveModifed=false;
	}

	/**
	 * The applet stored here supplies the server client, the busy status and the retry state used
	 * by the other methods.
	 */
	public void Init(int id,String dif,AdminApplet applet)
	{
	    ID=id;
	    adminapplet=applet;
	    if(dif==null)
		dif="none";
	    different=new String(dif);
	}
	/**
	 * Switches the shared console between busy and free, and shows or clears the waiting message
	 * in its status line.
	 */
	private void SetBusy(boolean busy)
	{
		if(busy)
		{
			adminapplet.allcomponent.setBusy();
			adminapplet.allcomponent.ShowStatus(
				ServerManagerResource.getContainString("waited"));
		}
		else
		{
			adminapplet.allcomponent.setFree();
			adminapplet.allcomponent.ShowStatus(null);
		}
	}
	/**
	 * Both buttons are disabled before the request is handled. Every failure path enables them
	 * again, while a successful save or a revert leaves them disabled through ClearSave(false).
	 */
	public void actionPerformed(ActionEvent ae)
	{
		if(adminapplet.allcomponent.DuringRetry)
		{
			String shutdowninfo=adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")
				+shutdowninfo,true);
			return ;
		}
		SaveButton.setEnabled(false);
		RevertButton.setEnabled(false);
		Object whichone=ae.getSource();
		if(whichone==SaveButton)
		{
			// The text is read before the request, so oldcontent later records exactly what was
			// sent.
			String newcontent=EditText.getText();
			// The busy state is cleared once a reply comes back or the send fails.
			SetBusy(true);

			AdminResponse adminrespond=null;
			try
			{
				MessageSendClass messagesend=new MessageSendClass();
				messagesend.method=1;
				messagesend.methodName="setlicensefile";
				// The whole text travels in the key field of a method 1 request.
				messagesend.key=newcontent;


				adminrespond=adminapplet.allcomponent.servletclient.sendMessage(messagesend);
			}
			catch(CException e)
			{
				// After a failure the buttons come back and HaveModifed stays true, so the user
				// can save again or revert.
				SetBusy(false);
				SaveButton.setEnabled(true);
				RevertButton.setEnabled(true);
				if(e instanceof ServerShutDownException)
					adminapplet.RetryStart();
				else
					MsgBox.MessageBox(e.getMessage());
				return ;
			}
			SetBusy(false);
			MessageReceiveClass messagereceive=adminrespond.content;
			if(messagereceive.succ!=0)
			{
				SaveButton.setEnabled(true);
				RevertButton.setEnabled(true);
				MsgBox.MessageBox(messagereceive.CommMessage);
				return ;
			}
			// oldcontent moves to the new text only after the server reports succ == 0.
			oldcontent=newcontent;
			ClearSave(false);
		}
		else if(whichone==RevertButton)
		{
			// Revert makes no server call; it restores the last loaded or saved text.
			set_Value(oldcontent);
			ClearSave(false);
		}
	}

	public void componentHidden(ComponentEvent e)
	{
	}
	public void componentMoved(ComponentEvent e)
	{
	}
	public void componentResized(ComponentEvent e)
	{
		// Lays out the panel, then the scroll pane, then the inner panel, so that a size change
		// reaches the inner panel.
		doLayout();
		scrollPane1.doLayout();
		AllPanel.doLayout();
	}
	public void componentShown(ComponentEvent e)
	{
		doLayout();
		scrollPane1.doLayout();
		AllPanel.doLayout();
	}
	public void keyPressed(KeyEvent e)
	{
	}
	/**
	 * The text is checked only while unmodified, so once an edit is seen the flag stays set even
	 * if the user types the text back to its original value. Key releases from sources other than
	 * the text area never set it.
	 */
	public void keyReleased(KeyEvent e)
	{
		if(!HaveModifed)
		{
			Object whichone=e.getSource();
			boolean haveiletter=false;
			if(whichone==EditText)
			{
				if(!EditText.getText().equals(oldcontent))
					haveiletter=true;
			}
			if(haveiletter)
				ClearSave(true);
		}
	}
	public void keyTyped(KeyEvent e)
	{
	}
	
	/**
	 * Only replaces the text; the modified state is left to the caller to reset.
	 */
	private synchronized void set_Value(String l)
	{
		EditText.setText(l);
	}
}
