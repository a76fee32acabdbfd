/*
 * Shared holder reached through AdminApplet.allcomponent: server facts from the version reply, the
 * servlet client, the parsed tree nodes and the main view's components, which AllZone fills in
 * when it is built. The busy and free methods switch the cursor on whichever of those components
 * exist.
 */
package admin;

import java.awt.Cursor;

// contain all this article maybe need
public class AllComponent {
	
	public String ServerOsName = null;
	public int licensenumber = 0;
	
	public long starttime = 0;
	
	// for retry choose
	public int retrytime = 3;
	public boolean isBusy = false;
	public boolean DuringRetry = false;
	// version string
	public String versionString = "";
	public boolean isMsOs = false;
	
	public ServletClient servletclient = null;
	
	// tree nodes read from the config
	public TreeNodes treenodes = null;
	
	//contain everything in this applet
	public AllZone allzone = null;
	//contain control label
	public ControlLabel conlabel = null;
	//contain toolbar
	public ASPButton toolbar = null;
	//contain Treedispalyzone
	public TreeDisplayZone treedisplayzone = null;
	//contain treezone
	public TreeZone treezone = null;
	//contain displayZone
	public DisplayZone displayzone = null;
	//contain status bar
	public AdminStatusBar adminstatusbar = null;

	/**
	 * Tabs and line breaks become spaces because the status bar draws a single line with
	 * drawString; null shows the ready text.
	 */
	public void ShowStatus(String set) {
		if (adminstatusbar != null) {
			if (set == null) {
				adminstatusbar.setStatusString(null);
			} else {
				String s = set.replace('\r',' ');
				s = s.replace('\n',' ');
				s = s.replace('\t',' ');
				adminstatusbar.setStatusString(s);
			}
		}
	}
	
	/**
	 * Components still null, as during init before any AllZone exists, are skipped, so only isBusy
	 * changes then.
	 */
	public void setBusy() {
		Cursor wait = new Cursor(Cursor.WAIT_CURSOR) ;
		if (allzone != null) {
			allzone.setCursor(wait);
		}
		if (conlabel != null) {
			conlabel.setCursor(wait);
		}
		if (toolbar != null) {
			toolbar.setCursor(wait);
		}
		if (treedisplayzone != null) {
			treedisplayzone.setCursor(wait);
		}
		if (treezone != null) {
			treezone.setCursor(wait);
		}
		if (displayzone != null) {
			displayzone.setCursor(wait);
		}
		if (adminstatusbar != null) {
			adminstatusbar.setCursor(wait);
		}
		isBusy = true;
	}
	
	public void setFree() {
		Cursor Default = new Cursor(Cursor.DEFAULT_CURSOR) ;
		if (allzone != null) {
			allzone.setCursor(Default);
		}
		if (conlabel != null) {
			conlabel.setCursor(Default);
		}
		if (toolbar != null) {
			toolbar.setCursor(Default);
		}
		if (treedisplayzone != null) {
			treedisplayzone.setCursor(Default);
		}
		if (treezone != null) {
			treezone.setCursor(Default);
		}
		if (displayzone != null) {
			displayzone.setCursor(Default);
		}
		if (adminstatusbar != null) {
			adminstatusbar.setCursor(Default);
		}
		isBusy = false;
	}
}
