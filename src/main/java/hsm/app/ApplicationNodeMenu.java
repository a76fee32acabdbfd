/*
 * Provides the popup menu for one tree node, with Delete, Refresh and Properties items, and
 * carries out the chosen item on that node. Delete and Refresh go to AppUtil. Properties fetches
 * the node's details and reports failure codes in a message box. Otherwise it builds a tabbed
 * properties panel from the returned Application_Info and puts it in the window's content area.
 */
package hsm.app;

import admin.AllComponent;
import admin.Application_Info;
import admin.CException;
import admin.MsgBox;

import hsm.awt.ServerManagerResource;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ApplicationNodeMenu implements ActionListener,
		MenuProcessInterface {
	private ApplicationSettingWindow appsetwindow;

	private Node node;

	private AllComponent allcomponent;

	private AppWindowAllComponent appwindowallcomponent;

	/** PopupMenu NodeMenu */
	private PopupMenu NodeMenu;

	/** MenuItem DeleteMenuItem */
	private MenuItem DeleteMenuItem;

	/** MenuItem RefreshMenuItem */
	private MenuItem RefreshMenuItem;

	/** MenuItem PropertiesMenuItem */
	private MenuItem PropertiesMenuItem;

	/**
	 * The window's allcomponent and appwindowallcomponent are read once here, so both must already
	 * be set on appsetwindow.
	 */
	public ApplicationNodeMenu(Node node, ApplicationSettingWindow appsetwindow) {
		this.node = node;
		this.appsetwindow = appsetwindow;
		allcomponent = appsetwindow.allcomponent;
		appwindowallcomponent = appsetwindow.appwindowallcomponent;
		NodeMenu = new PopupMenu("");
		DeleteMenuItem = new MenuItem(ServerManagerResource
				.getContainString("App.Menu.Node.Delete"));
		RefreshMenuItem = new MenuItem(ServerManagerResource
				.getContainString("App.Menu.Node.Refresh"));
		PropertiesMenuItem = new MenuItem(ServerManagerResource
				.getContainString("App.Menu.Node.Pro"));
		NodeMenu.add(DeleteMenuItem);
		NodeMenu.addSeparator();
		NodeMenu.add(RefreshMenuItem);
		NodeMenu.addSeparator();
		NodeMenu.add(PropertiesMenuItem);
		DeleteMenuItem.addActionListener(this);
		RefreshMenuItem.addActionListener(this);
		PropertiesMenuItem.addActionListener(this);
	}

	public Node Get_Node() {
		return node;
	}

	public PopupMenu Get_PopupMenu() {
		return NodeMenu;
	}

	private void SetBusy(boolean busy) {
		if (busy) {
			appwindowallcomponent.Set_Busy();
			appwindowallcomponent
					.Show_Status(ServerManagerResource
							.getContainString("waited"));
		} else {
			appwindowallcomponent.Set_Free();
			appwindowallcomponent.Show_Status(null);
		}
	}

	public void actionPerformed(ActionEvent actionevent) {
		Object source = actionevent.getSource();
		if (source == DeleteMenuItem) {
			// A failed delete is reported in an error box instead of being passed on.
			try {
				AppUtil.DeleteOneNode(node, appsetwindow);
			} catch (CException commandexception) {
				MsgBox.MessageBox(ServerManagerResource
						.getContainString("error"), commandexception
						.getMessage());
			}
		} else if (source == RefreshMenuItem)
			AppUtil.RefreshOneNode(node, appsetwindow);
		else if (source == PropertiesMenuItem) {
			AdditionContent additioncontent = AppUtil.getOneNodeMoreInformation(
					node, appsetwindow);
			// returnresult is checked in turn: -1 and -2 show different error texts, and 1 shows a
			// warning. Any other nonzero value returns silently, and only 0 goes on to build the
			// panel.
			if (additioncontent.returnresult == -1) {
				MsgBox.MessageBox(ServerManagerResource
						.getContainString("error"), ServerManagerResource
						.getContainString("App.Int"));
				return;
			}
			if (additioncontent.returnresult == -2) {
				MsgBox.MessageBox(ServerManagerResource
						.getContainString("error"), ServerManagerResource
						.getContainString("App.IntError"));
				return;
			}
			if (additioncontent.returnresult == 1) {
				MsgBox.MessageBox(ServerManagerResource
						.getContainString("warn"), ServerManagerResource
						.getContainString("App.Refresh"));
				return;
			}
			if (additioncontent.returnresult != 0)
				return;
			// content is cast to Application_Info, so a 0 result must carry one.
			Application_Info appinfo = (Application_Info) additioncontent.content;
			TabInterface atabinterface[] = null;
			// licensenumber chooses the tabs: 0 gives options, engine and security, and 1 gives
			// options and security without the engine tab.
			if (allcomponent.licensenumber == 0) {
				atabinterface = new TabInterface[3];
				atabinterface[0] = new AppOptions_Properties(appinfo,
						appsetwindow);
				atabinterface[1] = new AppEngine_Properties(appinfo,
						appsetwindow);
				atabinterface[2] = new AppSecurity_Properties(appinfo,
						appsetwindow);
			} else if (allcomponent.licensenumber == 1) {
				atabinterface = new TabInterface[2];
				atabinterface[0] = new AppOptions_Properties(appinfo,
						appsetwindow);
				atabinterface[1] = new AppSecurity_Properties(appinfo,
						appsetwindow);
			}
			AppPropertiesPanel appwindow_contentpanel = new AppPropertiesPanel(
					atabinterface, appsetwindow, node, appinfo);
			// The panel is placed first and then firstDisplay runs on it. AddContent does nothing
			// if the window has no content panel yet.
			appwindowallcomponent.AddContent(appwindow_contentpanel);
			appwindow_contentpanel.firstDisplay();
		}
	}
}
