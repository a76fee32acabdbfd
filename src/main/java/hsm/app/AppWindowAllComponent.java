/*
 * Holds public references to the parts of the application settings window so that each part can
 * reach the others. It also keeps two pieces of shared state: a busy flag with its cursor
 * switching, and a count of open dialogs. Any reference may still be null, and each method skips
 * the ones that are. ControlCanResponse reports false while a dialog is open or while allcomponent
 * is retrying.
 */
package hsm.app;

import admin.AdminApplet;
import admin.AllComponent;
import admin.ServletClient;

import hsm.awt.ApplicationSettings_Content;

import java.awt.Component;
import java.awt.Cursor;

public class AppWindowAllComponent {

	public AdminApplet adminapplet;

	public AllComponent allcomponent;

	public ApplicationSettings_Content app_content;

	public ApplicationSettingWindow appsetwindow;

	public AppTreeZone apptreezone;

	public AppAllZone appallzone;

	public TreeView treeview;

	public ListServiceCon listservicecon;

	public TreeViewListViewPanel treeviewlistviewpanel;

	public CommandContentDisplayZone commandcontentdisplayzone;

	public CommandButtonPanel commandbuttonpanel;

	public ContentPanel contentpanel;

	public boolean Is_Busy;

	public ServletClient servletclient;

	public boolean CreateState;

	public long dialogshowtime;

	private boolean Can_not_Response;

	public AppWindowAllComponent() {
		Is_Busy = false;
		servletclient = null;
		CreateState = false;
		dialogshowtime = 0L;
		Can_not_Response = false;
	}

	public synchronized void AddContent(Component component) {
		if (contentpanel != null)
			contentpanel.AddContent(component);
	}

	public synchronized boolean ControlCanResponse() {
		if (Can_not_Response)
			return false;
		if (allcomponent != null && allcomponent.DuringRetry)
			return false;
		else
			return true;
	}

	/**
	 * Sets the wait cursor on every registered component that is present, tells allcomponent, and
	 * then raises Is_Busy. Set_Free walks the same list in the same order to undo it.
	 */
	public void Set_Busy() {
		Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
		if (allcomponent != null)
			allcomponent.setBusy();
		if (appsetwindow != null)
			appsetwindow.setCursor(cursor);
		if (apptreezone != null)
			apptreezone.setCursor(cursor);
		if (appallzone != null)
			appallzone.setCursor(cursor);
		if (treeview != null)
			treeview.setCursor(cursor);
		if (listservicecon != null)
			listservicecon.setCursor(cursor);
		if (treeviewlistviewpanel != null)
			treeviewlistviewpanel.setCursor(cursor);
		if (commandcontentdisplayzone != null)
			commandcontentdisplayzone.setCursor(cursor);
		if (commandbuttonpanel != null)
			commandbuttonpanel.setCursor(cursor);
		if (contentpanel != null)
			contentpanel.setCursor(cursor);
		Is_Busy = true;
	}

	public void Set_Free() {
		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		if (allcomponent != null)
			allcomponent.setFree();
		if (appsetwindow != null)
			appsetwindow.setCursor(cursor);
		if (apptreezone != null)
			apptreezone.setCursor(cursor);
		if (appallzone != null)
			appallzone.setCursor(cursor);
		if (treeview != null)
			treeview.setCursor(cursor);
		if (listservicecon != null)
			listservicecon.setCursor(cursor);
		if (treeviewlistviewpanel != null)
			treeviewlistviewpanel.setCursor(cursor);
		if (commandcontentdisplayzone != null)
			commandcontentdisplayzone.setCursor(cursor);
		if (commandbuttonpanel != null)
			commandbuttonpanel.setCursor(cursor);
		if (contentpanel != null)
			contentpanel.setCursor(cursor);
		Is_Busy = false;
	}

	public void Show_Status(String s) {
		if (allcomponent != null)
			allcomponent.ShowStatus(s);
	}

	public synchronized void TreeViewChangeCurrentNode(Node node) {
		TreeViewChangeCurrentNode(node, true);
	}

	public synchronized void TreeViewChangeCurrentNode(Node node,
			boolean flag) {
		// _Node_Type selects the button view: 0 goes to ShowRoot, 1 or 2 to ShowApplication, and
		// any other value to ShowDir. node must not be null.
		int i = node.info._Node_Type;
		if (commandbuttonpanel != null) {
			if (i == 0)
				commandbuttonpanel.ShowRoot(node);
			else if (i == 1 || i == 2)
				commandbuttonpanel.ShowApplication(node);
			else
				commandbuttonpanel.ShowDir(node);
		}
		// With flag set, the content panel is cleared by passing it null. The one-argument
		// overload always sets the flag.
		if (flag && contentpanel != null)
			contentpanel.AddContent(null);
	}

	/**
	 * dialogshowtime counts open dialogs. Two shows give 2 and block responses, one hide leaves 1
	 * and still blocks, and the second hide gives 0 and frees them. An extra hide would go to -1
	 * and is clamped back to 0, so the next show blocks again.
	 */
	public synchronized void onedialoghide() {
		dialogshowtime--;
		if (dialogshowtime <= 0L) {
			dialogshowtime = 0L;
			Can_not_Response = false;
		}
	}

	public synchronized void onedialogshow() {
		dialogshowtime++;
		if (dialogshowtime > 0L)
			Can_not_Response = true;
	}
}
