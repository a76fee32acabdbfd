/*
 * Modal dialog that hosts one ConfigFramePanel for editing a servlet's settings, sized from the
 * screen and positioned by Util.getScrollLocation. Every show or hide goes through setVisible,
 * which first reports the state to content via ChangeHaveFormShow. IsFrameModified is public so
 * the panel can set and clear it; while it is true, closing the window is refused with a message.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.MsgBox;
import admin.Util;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

public class ConfigFrameContainer extends Dialog  implements WindowListener
{
	private AddConfigDeleteServlet_Content content;
	private ConfigFramePanel configframepanel;
	private Frame frame;
	private AdminApplet adminapplet;
	public boolean IsFrameModified=false;
	
	public  ConfigFrameContainer(Frame frame,
	AddConfigDeleteServlet_Content content,	
	String servletNameString, 
	String classNameString,
	String descriptionString, 
	String []oldinit,
	AdminApplet adminapplet,
	String Title)
	{
		super(frame,Title,true);
		this.adminapplet=adminapplet;
		this.content=content;
		this.frame=frame;
	    Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();		
		int width=dim.width;
		int height=dim.height;
		int truewidth=0;
		int trueheight=0;
		// Screens of 640x480 and 800x600 both yield 540x400 (640-100, 800-260; 480-80, 600-200).
		// Larger screens get 540x400 directly, and smaller ones shrink with the screen.
		if(width<=640)
			truewidth=width-100;
		else
		if(width<=800)
			truewidth=width-260;
		else
			truewidth=540;
		if(height<=480)
			trueheight=height-80;
		else
		if(height<=600)
			trueheight=height-200;
		else
			trueheight=400;	
		Rectangle rec=Util.getScrollLocation(truewidth,trueheight);
		setBounds(rec);
		configframepanel=new ConfigFramePanel(this,servletNameString,descriptionString,classNameString,
				oldinit,adminapplet,truewidth,trueheight);
		setLayout(new GridLayout(1,1,0,0));
		add(configframepanel);
		setResizable(true);
		addWindowListener(this);
	}
	
	public void begin()
	{
		// The dialog is modal, so this call returns only after it is hidden; setInitValue then
		// resets the panel's fields to the last saved values for the next showing.
		this.setVisible(true);
		configframepanel.setInitValue();
	}
	
	public void end()
	{		
		this.setVisible(false);
	}
	
	public void setVisible(boolean show)
	{
		if(show)
		{
			content.ChangeHaveFormShow(true);
			super.setVisible(true);
		}
		else 
		{
			content.ChangeHaveFormShow(false);
			super.setVisible(false);
		}
	}

	public void windowActivated(WindowEvent we)
	{
		
	}
		
	public void windowClosed(WindowEvent we)
	{
		
	}
	
	public void windowClosing(WindowEvent we)
	{
		// The panel's Close button also calls this, passing null, and the event is not read. When
		// modified, the dialog stays open: during a connection retry a non-modal message names the
		// server URL, otherwise the user is told the changes are unsaved.
		if(IsFrameModified)
		{
			if(adminapplet.allcomponent.DuringRetry)
			{
				//作为状态显示
				URL url=
					adminapplet.allcomponent.servletclient.getURL();
				String urlstring=url.toString();
				String str="Failed connection with:"+"\n"+urlstring;
				MsgBox.DontModalMessageBox(str,true);
			}
			else
			{
				String str="You haven't saved the changes !"; 
				MsgBox.MessageBox(str);
			}
		}
		else
		end();
	}
	
	public void windowDeactivated(WindowEvent we)
	{
		
	}
	
	public void windowDeiconified(WindowEvent we)
	{
		
	}
	
	public void windowIconified(WindowEvent we)
	{
		
	}
		
	public void windowOpened(WindowEvent we)
	{
		
	}
}
