/*
 * Builds the right-click menu for one node: a "new" submenu with one item, then a refresh item and
 * a properties item, separated by dividers, with labels taken from ServerManagerResource. The menu
 * object listens to all three items itself. Creating puts a CreateDialog into the shared content
 * area, and refreshing hands the node to AppUtil. Properties fetches extra data for the node and
 * then either shows an error or warning box or builds a tabbed PropertiesPanel. The node and the
 * settings window are fixed at construction and shared with everything this menu creates.
 */
package hsm.app;

import admin.AllComponent;
import admin.MsgBox;
import admin.RootApplication_Info;

import hsm.awt.ServerManagerResource;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ApplicationRootMenu implements ActionListener , MenuProcessInterface
{
    private ApplicationSettingWindow appsetwindow;
    private Node node;
    private AllComponent allcomponent;
    private AppWindowAllComponent appwindowallcomponent;
    private PopupMenu RootMenu;
    private MenuItem ApplicationMenuItem;
    private MenuItem RefreshMenuItem;
    private MenuItem PropertiesMenuItem;

    public ApplicationRootMenu(Node node,ApplicationSettingWindow appsetwindow)
    {
	this.node=node;
	this.appsetwindow=appsetwindow;
	// Both holders are read from the window here, so the window must have filled them before any
	// menu is built.
	this.allcomponent=appsetwindow.allcomponent;
	this.appwindowallcomponent=appsetwindow.appwindowallcomponent;
	RootMenu=new PopupMenu("");
	//生成菜单
	Menu menu=new Menu(ServerManagerResource.getContainString("App.Menu.Root.New"));
	//设置菜单项
	ApplicationMenuItem = new MenuItem(ServerManagerResource.getContainString("App.Menu.Root.App"));
	RefreshMenuItem=new MenuItem(ServerManagerResource.getContainString("App.Menu.Root.Refresh"));
	PropertiesMenuItem=new MenuItem(ServerManagerResource.getContainString("App.Menu.Root.Pro"));
	//组装菜单
	menu.add(ApplicationMenuItem);
	RootMenu.add(menu);
	RootMenu.addSeparator();
	RootMenu.add(RefreshMenuItem);
	RootMenu.addSeparator();
	RootMenu.add(PropertiesMenuItem);
	//添加Listener
        ApplicationMenuItem.addActionListener(this);
        RefreshMenuItem.addActionListener(this);
        PropertiesMenuItem.addActionListener(this);
    }

    public Node Get_Node()
    {
	return node;
    }

    public PopupMenu Get_PopupMenu()
    {
	return RootMenu;
    }

    private void SetBusy(boolean val)
    {
	// True marks the shared holder busy and shows the "waited" status text; false frees it and
	// passes null to clear the status.
	if (val)
	{
             appwindowallcomponent.Set_Busy();
	     appwindowallcomponent.Show_Status(ServerManagerResource.getContainString("waited"));
	}
	else
	{
             appwindowallcomponent.Set_Free();
	     appwindowallcomponent.Show_Status(null);
	}
    }

    public void actionPerformed(ActionEvent evt)
    {
	Object source = evt.getSource();
	if(source == ApplicationMenuItem)
	{
			CreateDialog cadlg = new CreateDialog(node,appsetwindow);
			// AddContent replaces whatever the content area was showing with the new dialog.
			appwindowallcomponent.AddContent(cadlg);
	}
	else if (source == RefreshMenuItem)
	{
            AppUtil.RefreshOneNode(node,appsetwindow);
	}
	else if (source == PropertiesMenuItem)
	{
            // The result code picks the outcome: -1 and -2 show error boxes, 1 shows a warning,
            // and 0 opens the properties; any other code does nothing.
            AdditionContent addcontent=AppUtil.getOneNodeMoreInformation(node,appsetwindow);
	    if (addcontent.returnresult==-1)
	    {
		MsgBox.MessageBox(ServerManagerResource.getContainString("error"),ServerManagerResource.getContainString("App.Int"));
		return;
	    }
	    if (addcontent.returnresult==-2)
	    {
		MsgBox.MessageBox(ServerManagerResource.getContainString("error"),ServerManagerResource.getContainString("App.IntError"));
		return;
	    }
	    if (addcontent.returnresult==1)
	    {
		MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("App.Refresh"));
		return;
	    }
	    if (addcontent.returnresult==0)
	    {//如果成功,显示属性单页面系统.先生成所有单页面对象,然后再生成属性对话框
		// On success the content is cast to RootApplication_Info, which every tab below takes
		// along with the window.
		RootApplication_Info rootappinfo=(RootApplication_Info)addcontent.content;
		//生成所有单页面对象
		TabInterface tis[]=null;
                // licensenumber 0 gives five tabs including AppEngine_Properties; 1 gives four
                // without it, so the later tabs move down one index.
                if (appwindowallcomponent.allcomponent.licensenumber==0)
                {
		  tis=new TabInterface[5];
		  tis[0]=new AppOptions_Properties(rootappinfo,appsetwindow);
		  tis[1]=new AppEngine_Properties(rootappinfo,appsetwindow);
		  tis[2]=new AppSecurity_Properties(rootappinfo,appsetwindow);
		  tis[3]=new AppRoot_Properties(rootappinfo,appsetwindow);
		  tis[4]=new AppServletMapping_Properties(rootappinfo,appsetwindow);
                }
                else
                if (appwindowallcomponent.allcomponent.licensenumber==1)
                {
		  tis=new TabInterface[4];
		  tis[0]=new AppOptions_Properties(rootappinfo,appsetwindow);
		  tis[1]=new AppSecurity_Properties(rootappinfo,appsetwindow);
		  tis[2]=new AppRoot_Properties(rootappinfo,appsetwindow);
		  tis[3]=new AppServletMapping_Properties(rootappinfo,appsetwindow);
                }
		//生成主对话框
                PropertiesPanel propanel=new PropertiesPanel(tis,appsetwindow,node,rootappinfo);
		//显示主对话框
                appwindowallcomponent.AddContent(propanel);
                // firstDisplay runs only after the panel has been passed to AddContent.
                propanel.firstDisplay();
	    }
	}
    }
}
