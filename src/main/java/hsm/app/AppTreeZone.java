/*
 * Builds the tree area of the application settings window from an initial server message and
 * registers its parts in the window's shared AppWindowAllComponent. The message is turned into
 * node data, and a TreeView is built from it. The tree and a command display zone are combined in
 * one panel that fills this one, and the root node is then handed to the command button panel's
 * root icon panel.
 */
package hsm.app;

import admin.CException;
import admin.MessageReceiveClass;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class AppTreeZone extends Panel {

	public AppTreeZone(ApplicationSettingWindow appsetwindow,
			MessageReceiveClass rmc) {
		AddNodeInformation aaddnodeinformation[] = null;
		try {
			aaddnodeinformation = AppUtil.ProcessInitMessage(rmc);
		} catch (CException commandexception) {
			// The checked CException is rethrown as an unchecked exception, so a bad initial
			// message aborts construction.
			throw new IllegalStateException("Initial message could not be processed", commandexception);
		}
		TreeView treeview = new TreeView(appsetwindow, aaddnodeinformation);
		ListServiceCon listservicecon = null;
		CommandContentDisplayZone commandcontentdisplayzone = new CommandContentDisplayZone(
				appsetwindow);
		TreeViewListViewPanel treeviewlistviewpanel = new TreeViewListViewPanel(
				appsetwindow, treeview, commandcontentdisplayzone);
		setLayout(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.anchor = GridBagConstraints.WEST;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) getLayout()).setConstraints(treeviewlistviewpanel,
				gridbagconstraints);
		add(treeviewlistviewpanel);
		AppWindowAllComponent appwindowallcomponent = appsetwindow.appwindowallcomponent;
		appwindowallcomponent.treeview = treeview;
		// listservicecon is registered as null, so the busy and free cursor updates skip it.
		appwindowallcomponent.listservicecon = listservicecon;
		appwindowallcomponent.treeviewlistviewpanel = treeviewlistviewpanel;
		appwindowallcomponent.commandcontentdisplayzone = commandcontentdisplayzone;
		// This needs commandbuttonpanel to be registered before this zone is built.
		appwindowallcomponent.commandbuttonpanel.rooticonpanel
				.setNode(appwindowallcomponent.treeview.nodes.ReturnRootNode());
	}
}
