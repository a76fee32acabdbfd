/*
 * A strip that uses CardLayout to hold three IconPanel cards: "root" and "app" each have two
 * buttons, and "empty" has none. The constructor fills parallel arrays for each card and records
 * the largest preferred width and height among the cards. That fixed size is then reported as both
 * the minimum and the preferred size, so switching cards never changes the strip's size. Each Show
 * method stores the node, flips to its card, clears that card's current selection and passes the
 * node on.
 */
package hsm.app;

import admin.ConsoleConstant;

import hsm.awt.ServerManagerResource;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Panel;

public class CommandButtonPanel extends Panel implements ConsoleConstant
{ 

	private ApplicationSettingWindow appsetwindow;
	private AppWindowAllComponent ac;
	public IconPanel rooticonpanel;
	private IconPanel applicationiconpanel;
	private IconPanel emptyiconpanel;
    private int needwidth;
    private int needheight;
	private Node node;

	public CommandButtonPanel(ApplicationSettingWindow appsetwindow)
    {
		// Starting at -1 ensures that the first card measured always sets the size.
		needwidth=-1;
		needheight=-1;

		this.appsetwindow=appsetwindow;
		ac=appsetwindow.appwindowallcomponent;

        setBackground(Color.lightGray);
		setLayout(new CardLayout(0,0));

        //图标编号、选中时图标编号、按钮类型、提示文字
        int ids[]=new int[2];
        int alt_ids[]=new int[2];
        int tpes[]=new int[2];
        String msgs[]=new String[2];
        
        // The root card uses button types 0 and 1 and the app card uses 2 and 3; the second button
        // on both cards uses icon pair 14/15.
        ids[0]=10;
        alt_ids[0]=11;
        tpes[0]=0;
        msgs[0]=hsm.awt.ServerManagerResource.getContainString("App.S1");

        ids[1]=14;
        alt_ids[1]=15;
        tpes[1]=1;
        msgs[1]=hsm.awt.ServerManagerResource.getContainString("App.S2");

		//程序管理结点处于根时的面板
		rooticonpanel=new IconPanel(ids,alt_ids,msgs,tpes,appsetwindow);
		// Keeps the larger of each dimension: a 60x30 root card and an 80x28 app card give 80x30.
		Dimension dm=rooticonpanel.getPreferredSize();
		if (needwidth<dm.width) needwidth=dm.width;
		if (needheight<dm.height) needheight=dm.height;
		
		ids=new int[2];
        alt_ids=new int[2];
        tpes=new int[2];
        msgs=new String[2];

        ids[0]=12;
        alt_ids[0]=13;
        tpes[0]=2;
        msgs[0]=hsm.awt.ServerManagerResource.getContainString("App.S3");

		ids[1]=14;
        alt_ids[1]=15;
        tpes[1]=3;
        msgs[1]=hsm.awt.ServerManagerResource.getContainString("App.S4");

		//程序管理结点处于应用程序时的面板
		applicationiconpanel=new IconPanel(ids,alt_ids,msgs,tpes,appsetwindow);
		dm=applicationiconpanel.getPreferredSize();
		if (needwidth<dm.width) needwidth=dm.width;
		if (needheight<dm.height) needheight=dm.height;

		//程序管理结点处于中间结点处于服务时的面板
		emptyiconpanel=new IconPanel(null,null,null,null,appsetwindow);
		dm=emptyiconpanel.getPreferredSize();
		if (needwidth<dm.width) needwidth=dm.width;
		if (needheight<dm.height) needheight=dm.height;

		// These card names are the keys the Show methods pass to CardLayout.show.
		add("root",rooticonpanel);
		add("app",applicationiconpanel);
	    add("empty",emptyiconpanel);
    }

	/**
	 * The three Show methods and setCursor are all synchronized on this panel, so a card switch
	 * and a cursor change do not interleave.
	 */
	public final synchronized void ShowApplication(Node node)
    {
		this.node=node;
		CardLayout crdlyt=(CardLayout)getLayout();
		crdlyt.show(this,"app");
		applicationiconpanel.setAllCurrentIsFalse(null);
		applicationiconpanel.setNode(node);
	}

	public final synchronized void ShowDir(Node node)
    {
		this.node=node;
		CardLayout crdlyt=(CardLayout)getLayout();
		crdlyt.show(this,"empty");
		emptyiconpanel.setAllCurrentIsFalse(null);
		emptyiconpanel.setNode(node);
	}

	public final synchronized void ShowRoot(Node node)
    {
		this.node=node;
		CardLayout crdlyt=(CardLayout)getLayout();
		crdlyt.show(this,"root");
		rooticonpanel.setAllCurrentIsFalse(null);
		rooticonpanel.setNode(node);
    }

    public Dimension getMinimumSize()
    {
		return new Dimension(needwidth,needheight);
    }

    public Dimension getPreferredSize()
    {
		return new Dimension(needwidth,needheight);
    }


    public final void setBounds(int x,int y,int width,int height)
    {
		super.setBounds(x,y,width,height);
		// Revalidating and calling doLayout at once makes CardLayout resize the visible card to
		// the new bounds.
		validate();
		invalidate();
		doLayout();
    }

	public final synchronized void setCursor(Cursor c)
	{
		super.setCursor(c);
		// The cursor is copied to all three cards, hidden ones included, so a card shown later
		// already matches.
		rooticonpanel.setCursor(c);
		applicationiconpanel.setCursor(c);
		emptyiconpanel.setCursor(c);
	}

}
