/*
 * A read-only console panel that shows an image, a heading, a status label and a list of strings,
 * all filled from the server's "getlicense" reply. GetValue sends the request and passes two
 * integers, a boolean and a string array to set_Value, which rebuilds the labels and the list. The
 * panel keeps no edit state, so CanReturn always allows leaving it. Init must run before GetValue,
 * because the request and the heading text both go through the applet it stores.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.ConsoleObject;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class License_Content extends Panel implements ConsoleObject
	,ComponentListener,ItemListener
{
	private ScrollPane scrollPane1;
	private Panel AllPanel;
	private Panel ContentPanel;
	private Panel ImageContainPanel;
	private Panel LicePanel;
	private Panel ComponentPanel;
	private Panel LabelContainPanel;
	private List ContentList;
	private ImagePanel ImageContent;
	private CommLabel L1;
	private CommLabel L2;
	private CommLabel LiceLabel;
	private CommLabel L4;

	private int ID;
	/**
	 * Set by Init, with null replaced by "none", and returned by GetDifferent.
	 */
	private String different;
	private AdminApplet adminapplet;

	public License_Content()
	{
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setFont(new Font("Dialog",0,12));
		GridBagConstraints gridBagConstraints1;
		// A single-card CardLayout makes the scroll pane fill the whole panel.
		setLayout(new CardLayout(0,0));

		scrollPane1=new ScrollPane(0);
		add("card1",scrollPane1);

		AllPanel=new Panel();
		GridBagLayout AllPanel_gridBagLayout=new GridBagLayout();
		AllPanel.setLayout(AllPanel_gridBagLayout);
		scrollPane1.add(AllPanel);


		ContentPanel=new Panel();
		GridBagLayout gridBagLayout1=new GridBagLayout();
		ContentPanel.setLayout(gridBagLayout1);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(6,6,6,6);
		((GridBagLayout)AllPanel.getLayout()).setConstraints(ContentPanel, gridBagConstraints1);
		AllPanel.add(ContentPanel);
		ImageContainPanel=new Panel();
		ImageContainPanel.setLayout(new CardLayout(0,0));
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,0,2);
		((GridBagLayout)ContentPanel.getLayout()).setConstraints(ImageContainPanel
			,gridBagConstraints1);
		ContentPanel.add(ImageContainPanel);
		// Draws the image at index 23 of ConsoleImage at 80 by 38 pixels, to the left of the
		// labels.
		ImageContent=new ImagePanel(23,80,38);
		ImageContainPanel.add("card1",ImageContent);
		LabelContainPanel=new Panel();
		GridBagLayout LabelContainPanel_gridBagLayout=new GridBagLayout();
		LabelContainPanel.setLayout(LabelContainPanel_gridBagLayout);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=1;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.weighty=1.0;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,0,0);
		((GridBagLayout)ContentPanel.getLayout()).setConstraints(LabelContainPanel
			,gridBagConstraints1);
		ContentPanel.add(LabelContainPanel);
		// This heading is shown until set_Value replaces it with text built from the server reply
		// and the console's version string.
		String strversion=ServerManagerResource.getContainString("License.L1")
			+"8.8.8"
			+ServerManagerResource.getContainString("License.L4")
			+"8)";
		L1=new CommLabel(strversion,1,0,0,new Font("Dialog",1,14)
			,Color.lightGray,Color.black);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,2,0);
		((GridBagLayout)LabelContainPanel.getLayout()).setConstraints(L1,gridBagConstraints1);
		LabelContainPanel.add(L1);
		L2=new CommLabel(
			ServerManagerResource.getContainString("License.L2")
			,1,0,0,new Font("Dialog",1,12)
			,Color.lightGray,Color.black);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=1;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,2,0);
		((GridBagLayout)LabelContainPanel.getLayout()).setConstraints(L2,gridBagConstraints1);
		LabelContainPanel.add(L2);

		//License
		LicePanel=new Panel();
		GridBagLayout gridBagLayout2=new GridBagLayout();
		LicePanel.setLayout(gridBagLayout2);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=1;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,6,6,6);
		((GridBagLayout)AllPanel.getLayout()).setConstraints(LicePanel, gridBagConstraints1);
		AllPanel.add(LicePanel);
		// Starts with the "License.notlicensed" text and is updated by each successful GetValue.
		LiceLabel=new CommLabel(
			ServerManagerResource.getContainString("License.notlicensed")
			,0,0,0,new Font("Dialog",1,12),Color.lightGray,Color.black);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.weighty=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,0,0);
		((GridBagLayout)LicePanel.getLayout()).setConstraints(LiceLabel,gridBagConstraints1);
		LicePanel.add(LiceLabel);

		ComponentPanel=new Panel();
		GridBagLayout gridBagLayout3=new GridBagLayout();
		ComponentPanel.setLayout(gridBagLayout3);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=2;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.weighty=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,6,6,6);
		((GridBagLayout)AllPanel.getLayout()).setConstraints(ComponentPanel, gridBagConstraints1);
		AllPanel.add(ComponentPanel);
		L4=new CommLabel(ServerManagerResource.getContainString("License.L3")
			,0,0,0,new Font("Dialog",1,12),Color.lightGray,Color.black);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=0;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,2,0);
		((GridBagLayout)ComponentPanel.getLayout()).setConstraints(L4,gridBagConstraints1);
		ComponentPanel.add(L4);

		// Six visible rows, with only one item selectable at a time.
		ContentList=new List(6,false);
		gridBagConstraints1=new GridBagConstraints();
		gridBagConstraints1.gridx=0;
		gridBagConstraints1.gridy=1;
		gridBagConstraints1.weightx=1.0;
		gridBagConstraints1.weighty=1.0;
		gridBagConstraints1.anchor=gridBagConstraints1.WEST;
		gridBagConstraints1.fill=gridBagConstraints1.BOTH;
		gridBagConstraints1.insets=new Insets(0,0,0,0);
		((GridBagLayout)ComponentPanel.getLayout()).setConstraints(ContentList
			,gridBagConstraints1);
		ComponentPanel.add(ContentList);

		this.addComponentListener(this);
		ContentList.addItemListener(this);
	}

	/**
	 * Nothing here can be edited, so leaving the panel is always allowed.
	 */
	public boolean CanReturn(int id)
	{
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
	 * Uses the same failure handling as the other console panels: a shutdown exception starts a
	 * retry, other exceptions show their message, and a non-zero succ shows CommMessage. Each case
	 * returns false with the display unchanged.
	 */
	public boolean GetValue(int id)
	{
		AdminResponse adminrespond=null;
		try
		{
			MessageSendClass messagesend=new MessageSendClass();
			messagesend.method=0;
			messagesend.methodName="getlicense";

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
		// IA[0] selects the status text, IA[1] together with BA[0] decides the heading suffix, and
		// SA fills the list.
		long liceid=messagereceive.IA[0];
		long nodeid=messagereceive.IA[1];
		boolean shownode=messagereceive.BA[0];
		set_Value(liceid,messagereceive.SA,shownode,nodeid);
		return true;
	}
	public void HaveHide(int id)
	{
	}
	public void HaveShow(int id)
	{
	}
	public void Init(int id,String dif,AdminApplet applet)
	{
	    ID=id;
	    adminapplet=applet;
	    if(dif==null)
		dif="none";
	    different=new String(dif);
	}

	public void componentHidden(ComponentEvent e)
	{
	}
	public void componentMoved(ComponentEvent e)
	{
	}
	/**
	 * Lays out the panel, the scroll pane and then the inner panel, so the grid follows the new
	 * size.
	 */
	public void componentResized(ComponentEvent e)
	{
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
	public void itemStateChanged(ItemEvent e)
	{
	}
	/**
	 * Rebuilds the whole display from one reply, so data left over from an earlier call never
	 * survives.
	 */
	private synchronized void set_Value(long liceid,String[] ava,boolean shownode,long nodeid)
	{
		// Removing from the last index down keeps the remaining indexes valid; with 3 items it
		// removes 2, then 1, then 0.
		for(int i=ContentList.getItemCount()-1;i>=0;i--)
			ContentList.remove(i);
		// A negative liceid selects the "License.licensed" text; zero or any positive value
		// selects "License.notlicensed".
		if(liceid<0)
			LiceLabel.setValue(ServerManagerResource.getContainString("License.licensed"));
		else
			LiceLabel.setValue(ServerManagerResource.getContainString("License.notlicensed"));

		String firstline;
		// Without a version string the heading is just the "License.L1" text.
		if(adminapplet.allcomponent.versionString==null)
			firstline=ServerManagerResource.getContainString("License.L1");
		else
			firstline=ServerManagerResource.getContainString("License.L1")
				+adminapplet.allcomponent.versionString;
		// The suffix is added only when shownode is true and nodeid is positive; for example,
		// shownode true with nodeid 8 appends the "License.L4" text, then "8", then ")".
		if(!shownode||nodeid<=0)
		{
		}
		else
		{
			firstline=firstline
				+ServerManagerResource.getContainString("License.L4")
				+nodeid
				+")";
		}
		L1.setValue(firstline);
		// A null array leaves the list empty, and null entries are skipped, so the list can be
		// shorter than the array.
		if(ava!=null)
		{
			int i,j;
			for(i=0,j=ava.length;i<j;i++)
			{
				if(ava[i]!=null)
					ContentList.add(ava[i]);
			}
		}
	}
}
