/*
 * Top-level panel of the application settings view. It creates one AppWindowAllComponent and fills
 * it with the applet, the applet's AllComponent, the content object, the servlet client and this
 * window, so that the other classes here can reach them. It then places a single AppAllZone that
 * fills the whole panel. CanReturn refuses to leave while the holder's dialog count is above zero.
 */
package hsm.app;

import admin.AdminApplet;
import admin.AllComponent;
import admin.MessageReceiveClass;
import admin.MsgBox;

import hsm.awt.ApplicationSettings_Content;
import hsm.awt.ServerManagerResource;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class ApplicationSettingWindow extends Panel
{
    public AdminApplet adminapplet;
    public AllComponent allcomponent;
    public ApplicationSettings_Content app_content;
    public AppWindowAllComponent appwindowallcomponent;

    public ApplicationSettingWindow(AdminApplet adminapplet,ApplicationSettings_Content app_content,MessageReceiveClass messagereceiveclass)
    {
	appwindowallcomponent=new AppWindowAllComponent();
	this.adminapplet=adminapplet;
	this.allcomponent=adminapplet.allcomponent;
	this.app_content=app_content;
	appwindowallcomponent.adminapplet=this.adminapplet;
	appwindowallcomponent.allcomponent=this.allcomponent;
	appwindowallcomponent.app_content=this.app_content;
	appwindowallcomponent.appsetwindow=this;
	// All holder fields are set before AppAllZone is built, because constructors that take this
	// window, such as the menu and the command and content panels, read appwindowallcomponent at
	// once.
	appwindowallcomponent.servletclient=allcomponent.servletclient;

	setBackground(Color.lightGray);
	setForeground(Color.black);

	setLayout(new GridBagLayout());
	GridBagConstraints gblc;	

	AppAllZone allZone=new AppAllZone(this,messagereceiveclass);

        gblc=new GridBagConstraints();
        gblc.gridx=0;
        gblc.gridy=0;
        // Weights of 1.0 with BOTH fill let the zone take all the space, minus a 1-pixel inset on
        // each side.
        gblc.weightx=1.0;
        gblc.weighty=1.0;
        gblc.fill=GridBagConstraints.BOTH;
        gblc.insets=new Insets(1,1,1,1);
        ((GridBagLayout)getLayout()).setConstraints(allZone,gblc);
        add(allZone);
    }

    public boolean CanReturn()
    {
	// Any count above zero shows a message and returns false; zero or less returns true.
	if (appwindowallcomponent.dialogshowtime>0)
	{
	    MsgBox.MessageBox(ServerManagerResource.getContainString("App.Pro.L38"));
	    return false;
	}
	else return true;
    }
    
    public void RetryStart()
    {
	adminapplet.RetryStart();
    }
}
