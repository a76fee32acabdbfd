/*
 * Builds the popup menu for path-type nodes: a single Refresh item, labelled from the resource
 * bundle, whose click refreshes the owning node through AppUtil.RefreshOneNode. The menu is
 * created once in the constructor and handed out unchanged by Get_PopupMenu.
 */
package hsm.app;

import admin.AllComponent;

import hsm.awt.ServerManagerResource;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PathMenu implements ActionListener, MenuProcessInterface {
	private ApplicationSettingWindow appsetwindow;
	private Node node;
	private AllComponent allcomponent;
	private AppWindowAllComponent appwindowallcomponent;

	private PopupMenu RootMenu;
	private MenuItem RefreshMenuItem;

	public PathMenu(Node node, ApplicationSettingWindow appsetwindow) {
		this.node = node;
		this.appsetwindow = appsetwindow;
		allcomponent = appsetwindow.allcomponent;
		appwindowallcomponent = appsetwindow.appwindowallcomponent;

		RootMenu = new PopupMenu("");

		RefreshMenuItem = new MenuItem(
				ServerManagerResource.getContainString("App.Menu.Root.Refresh"));

		RootMenu.add(RefreshMenuItem);

		RefreshMenuItem.addActionListener(this);

	}

	public Node Get_Node() {
		return node;
	}

	public PopupMenu Get_PopupMenu() {
		return RootMenu;
	}

	private void SetBusy(boolean busy) {
		if (busy == true) {
			appwindowallcomponent.Set_Busy();
			appwindowallcomponent.Show_Status(ServerManagerResource
					.getContainString("waited"));
		} else {
			appwindowallcomponent.Set_Free();
			appwindowallcomponent.Show_Status(null);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Only the Refresh item is registered with this listener, and the source is still checked
		// before acting.
		if (e.getSource() == RefreshMenuItem) {
			AppUtil.RefreshOneNode(node, appsetwindow);
		}
	}

}
