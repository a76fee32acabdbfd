/*
 * Client-side helpers for an application-manager tree that send add, delete, refresh, query,
 * inherit and save requests to a server through the shared servlet client, then rebuild node info
 * and list-view rows from the replies. The network methods share one sequence: give up with a
 * non-modal message while a retry is running, mark the window busy, build a MessageSendClass
 * carrying the node type in IA[0], send it, free the window, and pass the reply content to a
 * do...Result handler. BaseInfoToAddNodeInformation is the single mapping from server Base_Info
 * objects to AddNodeInformation with a numeric type (0 root, 1 application, 2 application error, 3
 * real path, 4 real path error, 10000 file), and the list-view converters read those objects back.
 * A failed send frees the window, starts the window's retry mode on ServerShutDownException and
 * otherwise shows the error text.
 */
package hsm.app;

import admin.AdminResponse;
import admin.AllComponent;
import admin.Application_Error_Info;
import admin.Application_Info;
import admin.Base_Info;
import admin.CException;
import admin.Common_File_Info;
import admin.ConsoleImage;
import admin.ConsoleRoot_Info;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.NodeAndSubNode_Info;
import admin.Real_Path_Error_Info;
import admin.Real_Path_Info;
import admin.ServerShutDownException;

import hsm.awt.ServerManagerResource;

/**
 * 在应用程序管理器面板中的一个工具类。<br>
 * hsm.app.AppUtil 是一个工具类，它的编写便于整理hsm.app的代码。<br>
 */

public class AppUtil
{


	/**
	 * Adds a child application under node by sending "app_addonenode" with the parent's full path
	 * as key, the parent type in IA[0] and name and path in SA. Throws CException code 1 for a
	 * missing name or path, code 2 when no reply could be obtained, and the server's succ code
	 * with its message when the server refuses.
	 */
	public static void AddOneApplication(Node node,ApplicationSettingWindow asw,String nodename,String phypath) throws CException
	{
		if(nodename==null)throw new CException(1,ServerManagerResource.getContainString("App.Util.L10"));
		// Trimming comes before the empty check, so a name of only spaces is rejected and a padded
		// name is sent without its padding.
		nodename=nodename.trim();
		if(nodename.equals(""))throw new CException(1,ServerManagerResource.getContainString("App.Util.L10"));
		if(phypath==null)throw new CException(1,ServerManagerResource.getContainString("App.Util.L11"));
		phypath=phypath.trim();
		if(phypath.equals(""))throw new CException(1,ServerManagerResource.getContainString("App.Util.L11"));
		AllComponent ac=asw.allcomponent;
		AppWindowAllComponent awac=asw.appwindowallcomponent;
		
		// No request goes out while the client is retrying. The user sees the servlet URL in a
		// non-modal box, and the caller gets code 2, the same code as a failed send.
		if(ac.DuringRetry==true)
		{
			AddOneApplicationNetworkInterrupted(node);
			String info=ac.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+info,true);
			throw new CException(2,ServerManagerResource.getContainString("App.Util.L12"));
		}
		// Set_Busy is undone once the reply arrives or the send fails.
		awac.Set_Busy();
		awac.Show_Status(ServerManagerResource.getContainString("waited"));
		
		// The type is captured before the send so the result handler works with the type the
		// request was built for.
		int message_param_Type=node.info._Node_Type;
		
		MessageSendClass request=new MessageSendClass();
		request.method=1;
		request.methodName="app_addonenode";
		request.key=node.getFullPath();
		request.IA=new long[1];
		request.IA[0]=node.info._Node_Type;
		// The reply's SA is read back in the same order, name then path, by
		// doAddOneApplicationResult.
		request.SA=new String[2];
		request.SA[0]=nodename;
		request.SA[1]=phypath;
		AdminResponse mrc=null;
		
		try
		{mrc=ac.servletclient.sendMessage(request);}
		catch(CException ce)
		{
			// Busy state and status text are cleared before any dialog appears, so the window is
			// usable again while the message is shown.
			awac.Set_Free();
			awac.Show_Status(null);
			AddOneApplicationNetworkInterrupted(node);
			if(ce instanceof ServerShutDownException)
				asw.RetryStart();
			else MsgBox.MessageBox(ce.getMessage());
			throw new CException(2,ServerManagerResource.getContainString("App.Util.L12"));
		}
		awac.Set_Free();
		awac.Show_Status(null);
		// mrc.content is the MessageReceiveClass wrapped in the AdminResponse, and every result
		// handler reads succ, IA, SA and info from it.
		AppUtil.doAddOneApplicationResult(mrc.content,node,message_param_Type);
		
	
	}
	
	private static void AddOneApplicationNetworkInterrupted(Node node)
	{
	}
	
	public static AddNodeInformation BaseInfoToAddNodeInformation(
		Base_Info bi)throws CException
	{
		AddNodeInformation ani=new AddNodeInformation();
		
		// The done flag makes the tests a first-match chain: once a branch sets it, the later
		// instanceof tests are skipped.
		boolean done=false;
		if(done==false)
		{
			if(bi instanceof ConsoleRoot_Info)
			{
				ConsoleRoot_Info cri=(ConsoleRoot_Info)bi;
				
				ani._Node_Type=0;
				ani._Node_Caption=ServerManagerResource.getContainString("App.Util.L1");
				ani._Node_Content=cri;
				ani._File_Node=null;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Application_Error_Info)
			{
				Application_Info ai=(Application_Error_Info)bi;
				
				ani._Node_Type=2;
				ani._Node_Caption=ai.an;
				ani._Node_Content=ai;
				ani._File_Node=null;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Real_Path_Error_Info)
			{
				Real_Path_Info ai=(Real_Path_Error_Info)bi;
				
				ani._Node_Type=4;
				ani._Node_Caption=ai.name;
				ani._Node_Content=ai;
				ani._File_Node=null;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Application_Info)
			{
				Application_Info ai=(Application_Info)bi;
				
				ani._Node_Type=1;
				ani._Node_Caption=ai.an;
				ani._Node_Content=ai;
				ani._File_Node=null;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Real_Path_Info)
			{
				Real_Path_Info pi=(Real_Path_Info)bi;
				
				ani._Node_Type=3;
				ani._Node_Caption=pi.name;
				ani._Node_Content=pi;
				ani._File_Node=null;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Common_File_Info)
			{
				Common_File_Info fi=(Common_File_Info)bi;
				
				// Files get 10000, well away from the 0 to 4 codes used for tree nodes.
				ani._Node_Type=10000;
				ani._Node_Caption=fi.fn;
				ani._Node_Content=fi;
				ani._File_Node=null;
				
				done=true;
			}
		}
		if(done==false)
		{
			String message=ServerManagerResource.getContainString("App.Util.L2");
			throw new CException(1,message);
		}
			
		return ani;
	}
	
	private static void DeleteOneApplicationNetworkInterrupted(Node node)
	{
	}
	
	/**
	 * Only types 1 and 2 can be deleted. Any other type, or a "no" answer, returns without error
	 * or request. A NO from the dialog is treated as the refusal.
	 */
	public static void DeleteOneNode(Node node,ApplicationSettingWindow asw) throws CException
	{
		int answer;String url;String nodeText;
		
		int nodeType=node.info._Node_Type;
		if(nodeType==1||nodeType==2)
		{
			
			// The node text is read once and used both in the confirmation prompt and as SA[0] of
			// the delete request.
			nodeText=node.ReturnText();
			answer=MsgBox.YesNoDialog(ServerManagerResource.getContainString("warn"),
				ServerManagerResource.getContainString("App.Util.L13")+nodeText+"' ?");
			if(answer==MsgBox.NO) return;
		}
		else return;
		
		
		AllComponent ac=asw.allcomponent;
		AppWindowAllComponent awac=asw.appwindowallcomponent;
		
		// Reached only after the user has confirmed. The retry guard still refuses the request and
		// reports code 2.
		if(ac.DuringRetry==true)
		{
			DeleteOneApplicationNetworkInterrupted(node);
			url=ac.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
			throw new CException(2,ServerManagerResource.getContainString("App.Util.L12"));
		}
		awac.Set_Busy();
		awac.Show_Status(ServerManagerResource.getContainString("waited"));
		
		int message_param_Type=node.info._Node_Type;
		
		MessageSendClass request=new MessageSendClass();
		request.method=1;
		request.methodName="app_deleteonenode";
		request.key=node.getFullPath();
		request.IA=new long[1];
		request.IA[0]=message_param_Type;
		request.SA=new String[1];
		request.SA[0]=nodeText;
		
		AdminResponse mrc=null;
		
		try
		{mrc=ac.servletclient.sendMessage(request);}
		catch(CException ce)
		{
			awac.Set_Free();
			awac.Show_Status(null);
			DeleteOneApplicationNetworkInterrupted(node);
			if(ce instanceof ServerShutDownException)
				asw.RetryStart();
			else MsgBox.MessageBox(ce.getMessage());
			throw new CException(2,ServerManagerResource.getContainString("App.Util.L12"));
		}
		awac.Set_Free();
		awac.Show_Status(null);
		// The node is removed from the tree only by this handler, and only when the server returns
		// succ 0 or 1.
		AppUtil.doDeleteOneApplicationResult
			(mrc.content,node,message_param_Type);
		
	}
	
	/**
	 * Fills only the first of the three caption columns, with the file name. The other two stay
	 * null, and the image is always the file image index. A null argument gives a default
	 * ListViewItemInformation with no caption array.
	 */
	public static ListViewItemInformation FileNodeToListViewItemInformation(
		Common_File_Info cf)
	{
		if(cf==null) return new ListViewItemInformation();
		
		ListViewItemInformation customize=null;
		
		
		customize=new ListViewItemInformation();
		customize.Caption=new String[3];
		customize.Caption[0]=cf.fn;
		customize.image=ConsoleImage.FileImageIndex();
		
		return customize;
	}
	
	private static void GetMoreInformationNetworkInterrupted(Node node)
	{
	}
	
	/**
	 * Builds a row from a node's content. Column 0 holds the name, column 1 the real path for
	 * application types, and column 2 the error text for both error types. The subclass-first
	 * order matches BaseInfoToAddNodeInformation. Common_File_Info content matches no branch, so
	 * only the image is set, and that image is chosen from the whole AddNodeInformation by
	 * ConsoleImage.
	 */
	public static ListViewItemInformation NodeToListViewItemInformation(
		AddNodeInformation ani)
	{
		if(ani==null) return new ListViewItemInformation();
		
		ListViewItemInformation customize=null;
		
		customize=new ListViewItemInformation();
		customize.Caption=new String[3];
		
		Base_Info bi=ani._Node_Content;
		boolean done=false;
		if(done==false)
		{
			if(bi instanceof ConsoleRoot_Info)
			{
				customize.Caption[0]=ServerManagerResource.getContainString("App.Util.L1");
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Application_Error_Info)
			{
				Application_Error_Info ai=(Application_Error_Info)bi;
				
				customize.Caption[0]=ai.an;
				customize.Caption[1]=ai.realpath;
				customize.Caption[2]=ai.es_String;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Real_Path_Error_Info)
			{
				Real_Path_Error_Info ai=(Real_Path_Error_Info)bi;
				
				customize.Caption[0]=ai.name;
				customize.Caption[1]=ai.realpath;
				customize.Caption[2]=ai.esString;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Application_Info)
			{
				Application_Info ai=(Application_Info)bi;
				
				customize.Caption[0]=ai.an;
				customize.Caption[1]=ai.realpath;
				done=true;
			}
		}
		if(done==false)
		{
			if(bi instanceof Real_Path_Info)
			{
				Real_Path_Info ai=(Real_Path_Info)bi;
				
				customize.Caption[0]=ai.name;
				done=true;
			}
		}
		
		customize.image=ConsoleImage.
			ListViewNodeTypeToImageListIndex(ani);
		
		return customize;
	}
	
	/**
	 * Converts element by element. A null array gives null, an empty array gives an empty array,
	 * and a null element becomes an empty row through NodeToListViewItemInformation.
	 */
	public static ListViewItemInformation[] NodesToListViewItemInformations(
		AddNodeInformation[] anis)
	{
		if(anis==null) return null;
		
		int length=anis.length;
		ListViewItemInformation[] rets=new ListViewItemInformation[length];
		for(int i=0;i<length;i++)
			rets[i]=NodeToListViewItemInformation(anis[i]);
		
		return rets;
	}
	
	/**
	 * Expects mrc.info to be a NodeAndSubNode_Info whose my is a ConsoleRoot_Info, and the casts
	 * fail otherwise. Entry 0 is the root and carries the reply's file list; the sub entries
	 * follow in server order. For example, 3 subs give an array of 4 with the subs at indexes 1 to
	 * 3, and a null sub list gives only the root. An unrecognised sub type throws from
	 * BaseInfoToAddNodeInformation and aborts the whole conversion.
	 */
	public static AddNodeInformation[] ProcessInitMessage(
		MessageReceiveClass mrc
	)throws CException
	{
		NodeAndSubNode_Info nasni=null;
		ConsoleRoot_Info cri=null;
		Base_Info[] bi=null;
		
		nasni=(NodeAndSubNode_Info)mrc.info;
		cri=(ConsoleRoot_Info)nasni.my;
		bi=nasni.sub;
		
		int n=1;
		if(bi!=null) n=bi.length+1;
		AddNodeInformation[] ret=new AddNodeInformation[n];
		ret[0]=BaseInfoToAddNodeInformation(cri);
		ret[0]._File_Node=nasni.file;
		for(int i=0;i<n-1;i++)
			ret[i+1]=BaseInfoToAddNodeInformation(bi[i]);
			
		return ret;
	}
	
	/**
	 * After a refresh that could not reach the server, the node is emptied through Node.Clear and
	 * handed back to the tree as current node, so the list view does not keep showing content from
	 * before the refresh.
	 */
	private static void RefreshNetworkInterrupted(Node node)
	{
		node.Clear();
		UpdateListView(node);
	}
	
	/**
	 * Returns -1 when no reply was obtained (retry in progress or failed send). Otherwise it
	 * returns doRefreshResult's code: 0, 1, 3 or -2. Unlike add and delete it sends method 0.
	 */
	public static int RefreshOneNode(Node node,ApplicationSettingWindow asw)
	{
	
		AllComponent ac=asw.allcomponent;
		AppWindowAllComponent awac=asw.appwindowallcomponent;
		
		// Here the node is also cleared before the message, so a refused refresh never leaves old
		// children on screen.
		if(ac.DuringRetry==true)
		{
			RefreshNetworkInterrupted(node);
			String info=ac.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+info,true);
			return -1;
		}
		awac.Set_Busy();
		awac.Show_Status(ServerManagerResource.getContainString("waited"));
		
		int message_param_Type=node.info._Node_Type;
		
		MessageSendClass request=new MessageSendClass();
		request.method=0;
		request.methodName="app_refreshnodelessinformation";
		request.key=node.getFullPath();
		request.IA=new long[1];
		request.IA[0]= node.info._Node_Type;
		
		AdminResponse mrc=null;
		
		try
		{mrc=ac.servletclient.sendMessage(request);}
		catch(CException ce)
		{
			awac.Set_Free();
			awac.Show_Status(null);
			RefreshNetworkInterrupted(node);
			if(ce instanceof ServerShutDownException)
				asw.RetryStart();
			else MsgBox.MessageBox(ce.getMessage());
			return -1;
		}
		awac.Set_Free();
		awac.Show_Status(null);
		return AppUtil.doRefreshResult
			(mrc.content,node,message_param_Type);
	
	}
	
	/**
	* 根据 setNodeProperties 的结果显示提示，并返回保存结果及窗口能否关闭。
	*/
	public static SavePropertiesClass SaveNodeProperties(Node node,ApplicationSettingWindow asw,Application_Info info)
	{
	
		// All server and network handling happens inside setNodeProperties; this method only turns
		// its code into dialogs and a SavePropertiesClass.
		AdditionContent rc=setNodeProperties(node,asw,info);
		int return_result=rc.returnresult;
		SavePropertiesClass spc=new SavePropertiesClass();
		// Code 0 is a silent success and the window may close.
		if(return_result==0)
		{
			spc.type=0;
			spc.canClose=true;
			spc.propertyindex=null;
			spc.appname=null;
			return spc;
		}
		if(return_result==1)
		{
			// Code 1 covers bad arguments or node type and the server's succ 3. A message is shown
			// but the window may still close.
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),ServerManagerResource.getContainString("App.Util.L3"));
			spc.type=1;
			spc.canClose=true;
			spc.propertyindex=null;
			spc.appname=null;
			return spc;
		}
		if(return_result==2)
		{
			// Code 2 (no reply) is one of the cases that keeps the window open, so the user can
			// save again once the connection is back.
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),ServerManagerResource.getContainString("App.Util.L12"));
			spc.type=2;
			spc.canClose=false;
			spc.propertyindex=null;
			spc.appname=null;
			return spc;
		}
		if(return_result==3)
		{
			// Code 3 carries the property indexes and application names from the server to the
			// caller without a dialog, and the window may close.
			int[] propertyindex=rc.propertyindex;
			String[][] appname=rc.appname;
			spc.type=3;
			spc.canClose=true;
			spc.propertyindex=propertyindex;
			spc.appname=appname;
			return spc;
		}
		if(return_result==4)
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),rc.CommMessage);
			spc.type=4;
			spc.canClose=false;
			spc.propertyindex=null;
			spc.appname=null;
			return spc;
		}
		if(return_result==5)
		{
			// Code 5 means the node was turned into an error node by
			// doGetMoreInformationNodeDelete. The message wraps the node's text in two localized
			// fragments.
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),
				ServerManagerResource.getContainString("App.Util.L5")+node.ReturnText()+ServerManagerResource.getContainString("App.Util.L14"));
			spc.type=5;
			spc.canClose=true;
			spc.propertyindex=null;
			spc.appname=null;
			return spc;
		}
		if(return_result==10000)
		{
			// Code 10000 comes only from the Linux server with a Microsoft VM branch of
			// setNodeProperties, and closes quietly.
			spc.type=10000;
			spc.canClose=true;
			spc.propertyindex=null;
			spc.appname=null;
			return spc;
		}
		
		// Any other code is reported like code 1, but the window stays open, unlike a real code 1.
		MsgBox.MessageBox(ServerManagerResource.getContainString("error"),ServerManagerResource.getContainString("App.Util.L3"));
		spc.type=1;
		spc.canClose=false;
		spc.propertyindex=null;
		spc.appname=null;
		return spc;
		
		
	}
	
	private static void SetPropertiesNetworkInterrupted(Node node)
	{
	}
	
	/**
	 * Builds list rows for the node's sorted children first, then its files in stored order. For
	 * example, 2 children and 3 files give 5 rows with the files at indexes 2 to 4. It returns
	 * null, not an empty array, for a null node or when there is nothing to show.
	 */
	public static ListViewItemInformation[] TreeViewNodeToListViewItemInformation(
		Node node)
	{
		if(node==null) return null;
	
		Node[] childs=node.getAllSortedChildNode();
		
		int num_node=0;
		if(childs!=null)num_node=childs.length;
		int num_file=0;
		if(node.info._File_Node!=null)num_file=node.info._File_Node.length;
		int total=num_node+num_file;
		if(total==0) return null;
		
		ListViewItemInformation[] ret=new ListViewItemInformation[total];
		
		for(int i=0;i<num_node;i++)
		{
			ret[i]=NodeToListViewItemInformation(childs[i].info);
		}
		
		for(int i=0;i<num_file;i++)
		{
			ret[i+num_node]=FileNodeToListViewItemInformation
				(node.info._File_Node[i]);
		}
		
		
		return ret;
	}
	
	/**
	 * Compares two paths after trimming, treating null and blank as the same. For example, null
	 * and "  " give true, " a" and "a " give true, and null and "a" give false.
	 */
	public static boolean TwoPathEquals(String a,String b)
	{
		if(a==null)
		{
			if(b==null) return true;
			if(b.trim().equals("")) return true;
			return false;
		}
		// Here a is known to be non-null, so only a blank a can match a null b.
		if(b==null)
		{
			if(a==null) return true;
			if(a.trim().equals("")) return true;
			return false;
		}
		if(a.trim().equals(b.trim())) return true;
		return false;
	}
	
	/**
	 * Passes the node to the TreeViewChangeCurrentNode method of the window components stored on
	 * the node itself, so it needs no window argument.
	 */
	private static void UpdateListView(Node node)
	{
		AppWindowAllComponent awac=null;
		
		awac=node.appwindowallcomponent;
		awac.TreeViewChangeCurrentNode(node);
	}
	
	/**
	 * On succ 0, builds a type 1 Application_Info from reply SA[0] (name) and SA[1] (path) and
	 * adds it as the single new child of node, then redraws. Any other succ is thrown as a
	 * CException carrying the server's code and message, which AddOneApplication passes on to its
	 * caller.
	 */
	private static void doAddOneApplicationResult(
		MessageReceiveClass mrc,
		Node node,
		int message_param_Type)
		throws CException
	{
		if(mrc.succ==0)
		{
			String nodename=mrc.SA[0];
			String phypath=mrc.SA[1];
			
			Application_Info ai=new Application_Info();
			ai.an=nodename;
			ai.realpath=phypath;
			
			AddNodeInformation[] anis=new AddNodeInformation[1];
			try
			{anis[0]=BaseInfoToAddNodeInformation(ai);}
			catch(CException ce){ce.printStackTrace();};
			node.nodecollection.AddChildNode(
				node,anis,true,false);
		
			UpdateListView(node);
			return;
			
		}
		else
		{
			int code=mrc.succ;
			String message=mrc.CommMessage;
			throw new CException(code,message);
		}
	}
	
	/**
	 * On succ 0 it clears the node's dont-test flag and loads the subnodes from the reply. For 1
	 * and 3 it sets the flag and shows the server message. Any other code shows a generic message
	 * and returns -2. Unlike doRefreshResult, it does not rebuild the node's own info.
	 */
	public static int doCurrentselectednodelessinformationWithMessage
	(
			MessageReceiveClass mrc,
			Node node
	)
	{
		if(mrc.succ==0)
		{
			node.setDontTest(false);
			AppUtil.doSubNode(mrc,node);
			return 0;
		}
		else if(mrc.succ==1)
		{
			node.setDontTest(true);
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),mrc.CommMessage);
			return 1;
		}
		else if(mrc.succ==3)
		{
			node.setDontTest(true);
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),mrc.CommMessage);
			return 3;
		}
		else
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("App.Util.L3"),ServerManagerResource.getContainString("App.Util.L4"));
			return -2;
		}
	}
	
	private static void doDeleteOneApplicationResult(
		MessageReceiveClass mrc,
		Node node,
		int message_param_Type)
		throws CException
	{
		// Both succ 0 and 1 remove the node at its own index from its collection. An exception
		// from the removal is printed and not passed on.
		if(mrc.succ==0||mrc.succ==1)
		{
			int i=node.ReturnIndex();
			try
			{node.nodecollection.Remove(i,0);}
			catch(Exception e)
			{e.printStackTrace();};
		
			
		}
		else 
		{
			int code=mrc.succ;
			String message=mrc.CommMessage;
			throw new CException(code,message);
		}
	}
	
	/**
	 * Turns the node into a type 2 error node named after its text, with an empty path and a
	 * localized error text. It keeps the file list, swaps the image, drops the cached popup menu
	 * and asks the tree control to redisplay. Called for more-info succ 3 and set-properties succ
	 * 8.
	 */
	private static void doGetMoreInformationNodeDelete(Node node)
	{
		Application_Error_Info ai=new Application_Error_Info();
		ai.an=node.ReturnText();
		ai.realpath="";
		ai.es_String=ServerManagerResource.getContainString("App.Util.L9");
		AddNodeInformation anis=null;
		try
		{anis=BaseInfoToAddNodeInformation(ai);}
		catch(CException ce){ce.printStackTrace();};
		// Copied over because BaseInfoToAddNodeInformation always leaves _File_Node null.
		anis._File_Node=node.info._File_Node;
		node.info=anis;
		node.ChangeImage(ConsoleImage.TreeViewNodeTypeToImageListIndex
			(anis));
			
		node.ClearOldPopupMenu();
		node.nodecollection.control.MustAgainExpandedDisplayNode(false,false);	
			
	}
	
	/**
	 * On succ 0 it updates the node from the reply and returns 0 with the server info in content.
	 * On succ 3 it marks the node as an error and returns 1. Succ 1 and any other code return -2
	 * and leave the node untouched.
	 */
	private static AdditionContent doGetMoreResult(
		MessageReceiveClass mrc,
		Node node,
		int message_param_Type)
	{
		AdditionContent rc=new AdditionContent();
		if(mrc.succ==0)
		{
			rc.returnresult=0;
			Base_Info info=mrc.info;
			rc.content=info;
			
			doMyGetMoreInformation(mrc,node,message_param_Type,info);
			
			return rc;
		}
		else
		if(mrc.succ==1)
		{
			rc.returnresult=-2;
			return rc;
		}
		else if(mrc.succ==3)
		{
			doGetMoreInformationNodeDelete(node);
			rc.returnresult=1;
			return rc;
		}
		else 
		{
			rc.returnresult=-2;
			return rc;
		}
	}
	
	private static void doInheritNetworkInterrupted(Node node)
	{
	}

	/**
	 * Sends "app_setinheritproperty" only for the root, type 0, with an empty key, IA[0] as the
	 * type, IA[1] as mode and SA as the field names. A null or empty field list, or any other node
	 * type, returns 0 without a request. No reply gives 2. Otherwise the server's own succ and
	 * message come back.
	 */
	public static AdditionContent doInheritRefresh(Node node,ApplicationSettingWindow asw,int mode,String[] desire_field_names)
	{
		if(desire_field_names==null)
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=0;
			return rc;
		}
		if(desire_field_names.length==0)
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=0;
			return rc;
		}
		int message_param_Type=node.info._Node_Type;
		
		if(message_param_Type==0)
		{
			AllComponent ac=asw.allcomponent;
			AppWindowAllComponent awac=asw.appwindowallcomponent;
			
			if(ac.DuringRetry==true)
			{
				doInheritNetworkInterrupted(node);
				String info=ac.servletclient.getURL().toString();
				MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+info,true);
				AdditionContent rc=new AdditionContent();
				rc.returnresult=2;
				return rc;
			}
			awac.Set_Busy();
			awac.Show_Status(ServerManagerResource.getContainString("waited"));
			
			int message_param_Type_2=message_param_Type;
			
			MessageSendClass request=new MessageSendClass();
			request.method=1;
			request.methodName="app_setinheritproperty";
			request.key="";
			request.IA=new long[2];
			request.IA[0]=message_param_Type_2;
			request.IA[1]=mode;
			request.SA=desire_field_names;
		
			
			AdminResponse mrc=null;
			
			try
			{mrc=ac.servletclient.sendMessage(request);}
			catch(CException ce)
			{
				awac.Set_Free();
				awac.Show_Status(null);
				doInheritNetworkInterrupted(node);
				if(ce instanceof ServerShutDownException)
					asw.RetryStart();
				else MsgBox.MessageBox(ce.getMessage());
				AdditionContent rc=new AdditionContent();
				rc.returnresult=2;
				return rc;
			}
			awac.Set_Free();
			awac.Show_Status(null);
			return AppUtil.doInheritResult
				(mrc.content,node,message_param_Type_2);
		}//if type==0 端
		else
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=0;
			return rc;
		}
	}
	
	/**
	 * Passes succ through unchanged, so callers see raw server codes here, not the remapped codes
	 * of doSetOneApplicationResult.
	 */
	private static AdditionContent doInheritResult(
		MessageReceiveClass mrc,
		Node node,
		int message_param_Type)
	{
		AdditionContent rc=new AdditionContent();
		rc.returnresult=mrc.succ;
		rc.CommMessage=mrc.CommMessage;
		
		
		return rc;
	}
	
	/**
	 * messageswitch is the node type the request was made for. Switch 0 returns at once, before
	 * the redisplay. For 1 and 2, the node's info is replaced by the converted server info,
	 * keeping the file list. Image, text and popup menu are refreshed only when the server type
	 * differs from the requested one, for example an application that came back as an error node.
	 */
	private static void doMyGetMoreInformation
	(
		MessageReceiveClass mrc,
		Node node,
		int messageswitch,
		Base_Info info_
	)
	{
		if(messageswitch==0) return;
		else 
		if(messageswitch==1) 
		{
			
			AddNodeInformation info=null;
			try
			{info=BaseInfoToAddNodeInformation
				(info_);}
			catch(CException ce){ce.printStackTrace();};
			
			info._File_Node=node.info._File_Node;
			node.info=info;
			
			if(info._Node_Type==1)
			{
			}
			else if(info._Node_Type==2)
			{
				node.ChangeImage(ConsoleImage.TreeViewNodeTypeToImageListIndex(info));
				node.ChangeText(info._Node_Caption);
				
				node.ClearOldPopupMenu();
			}
			
		}
		else if(messageswitch==2)
		{
			AddNodeInformation info=null;
			try
			{info=BaseInfoToAddNodeInformation
				(info_);}
			catch(CException ce){ce.printStackTrace();};
			
			info._File_Node=node.info._File_Node;
			node.info=info;
			
			if(info._Node_Type==1)
			{
				node.ChangeImage(ConsoleImage.TreeViewNodeTypeToImageListIndex(info));
				node.ChangeText(info._Node_Caption);
				
				node.ClearOldPopupMenu();
			}
			else if(info._Node_Type==2)
			{
			}
			
		}
		node.nodecollection.control.MustAgainExpandedDisplayNode(false,false);
		return;
	}
	
	/**
	 * Rebuilds the node's own info after a refresh. messageswitch is the requested node type, and
	 * returnswitch 0 means success; any other value means IA[0] and SA[0] describe the failure.
	 * The name always stays the node's current text. Image and popup are swapped only where the
	 * type changes: type 1 failing, type 2 succeeding, type 3 failing, type 4 succeeding.
	 */
	public static void doRefreshMyNode(
		MessageReceiveClass mrc,
		Node node,
		int messageswitch,
		int returnswitch)
	{
		if(messageswitch==0) return;
		else 
		if(messageswitch==1) 
		{
			
			if(returnswitch==0)
			{
				Application_Info ai=new Application_Info();
				ai.an=node.ReturnText();
				// On success the real path comes from the my member of the reply's
				// NodeAndSubNode_Info, so a success reply must carry an Application_Info there or
				// this cast fails.
				Application_Info info=(Application_Info)
					((NodeAndSubNode_Info)mrc.info).my;
				ai.realpath=new String(info.realpath);
				
				AddNodeInformation info_another=null;
				try
				{info_another=BaseInfoToAddNodeInformation
					(ai);}
				catch(CException ce){ce.printStackTrace();};
				
				node.info=info_another;
			}
			else
			{
				// IA[0] chooses the error text: 1 gives an empty path and a message built around
				// the node name, 2 gives a message built around the path, and any other value
				// gives the quoted path followed by a localized suffix.
				long is_outtreelevel=mrc.IA[0];
				String realpath=mrc.SA[0];
				Application_Error_Info ai=
					new Application_Error_Info();
				ai.an=node.ReturnText();
				
				String es=null;
				if(is_outtreelevel==1)
				{
					ai.realpath="";
					es=ServerManagerResource.getContainString("App.Util.L5")+node.ReturnText()+ServerManagerResource.getContainString("App.Util.L6");
				}
				else if(is_outtreelevel==2)
				{
					ai.realpath=realpath;
					es=ServerManagerResource.getContainString("App.Util.L7")+realpath+ServerManagerResource.getContainString("App.Util.L6");
					
				}
				else
				{
					ai.realpath=realpath;
					es="'"+realpath+ServerManagerResource.getContainString("App.Util.L8");
				}
				ai.es_String=es;
				
				AddNodeInformation info_another=null;
				try
				{info_another=BaseInfoToAddNodeInformation
					(ai);}
				catch(CException ce){ce.printStackTrace();};
				
				node.info=info_another;
				
				node.ChangeImage(ConsoleImage.TreeViewNodeTypeToImageListIndex
					(info_another));
					
				node.ClearOldPopupMenu();
			}
		}
		else if(messageswitch==2)
		{
			if(returnswitch==0)
			{
				Application_Info ai=new Application_Info();
				ai.an=node.ReturnText();
				Application_Info info=(Application_Info)
					((NodeAndSubNode_Info)mrc.info).my;
				ai.realpath=new String(info.realpath);
				
				AddNodeInformation info_another=null;
				try
				{info_another=BaseInfoToAddNodeInformation
					(ai);}
				catch(CException ce){ce.printStackTrace();};
				
				node.info=info_another;
				node.ChangeImage(ConsoleImage.TreeViewNodeTypeToImageListIndex(info_another));
				
				node.ClearOldPopupMenu();
			}
			else
			{
				long is_outtreelevel=mrc.IA[0];
				String realpath=mrc.SA[0];
				Application_Error_Info ai=
					new Application_Error_Info();
				ai.an=node.ReturnText();
				String es=null;
				if(is_outtreelevel==1)
				{
					ai.realpath="";
					es=ServerManagerResource.getContainString("App.Util.L5")+node.ReturnText()+ServerManagerResource.getContainString("App.Util.L6");
				}
				else if(is_outtreelevel==2)
				{
					ai.realpath=realpath;
					es=ServerManagerResource.getContainString("App.Util.L7")+realpath+ServerManagerResource.getContainString("App.Util.L6");
					
				}
				else
				{
					ai.realpath=realpath;
					es="'"+realpath+ServerManagerResource.getContainString("App.Util.L8");
				}
				ai.es_String=es;
				
				AddNodeInformation info_another=null;
				try
				{info_another=BaseInfoToAddNodeInformation
					(ai);}
				catch(CException ce){ce.printStackTrace();};
				
				node.info=info_another;
			}
		}
		else if(messageswitch==3)
		{
			// A successful refresh of a type 3 node leaves its info unchanged, and only the
			// redisplay below runs.
			if(returnswitch==0);
			else
			{
				long is_outtreelevel=mrc.IA[0];
				String realpath=mrc.SA[0];
				Real_Path_Error_Info ai=
					new Real_Path_Error_Info();
				ai.name=node.ReturnText();
				
				String es=null;
				if(is_outtreelevel==1)
				{
					ai.realpath="";
					// In the real-path branches the first message wraps realpath, where the
					// application branches wrap the node text.
					es=ServerManagerResource.getContainString("App.Util.L5")+realpath
						+  ServerManagerResource.getContainString("App.Util.L6");
				}
				else if(is_outtreelevel==2)
				{
					ai.realpath=realpath;
					es=ServerManagerResource.getContainString("App.Util.L7")+realpath+ServerManagerResource.getContainString("App.Util.L6");
					
				}
				else
				{
					ai.realpath=realpath;
					es="'"+realpath+ServerManagerResource.getContainString("App.Util.L8");
				}
				ai.esString=es;
				
				AddNodeInformation info_another=null;
				try
				{info_another=BaseInfoToAddNodeInformation
					(ai);}
				catch(CException ce){ce.printStackTrace();};
				
				node.info=info_another;
				node.ChangeImage(ConsoleImage.TreeViewNodeTypeToImageListIndex
					(info_another));
					
				node.ClearOldPopupMenu();
			}
		}
		else if(messageswitch==4)
		{
			if(returnswitch==0)
			{
				Real_Path_Info ai=new Real_Path_Info();
				ai.name=node.ReturnText();
				
				AddNodeInformation info_another=null;
				try
				{info_another=BaseInfoToAddNodeInformation
					(ai);}
				catch(CException ce){ce.printStackTrace();};
				
				node.info=info_another;
				node.ChangeImage(ConsoleImage.TreeViewNodeTypeToImageListIndex
					(info_another));
					
				node.ClearOldPopupMenu();
			}
			else
			{
				long is_outtreelevel=mrc.IA[0];
				String realpath=mrc.SA[0];
				Real_Path_Error_Info ai=
					new Real_Path_Error_Info();
				ai.name=node.ReturnText();
				
				String es=null;
				if(is_outtreelevel==1)
				{
					ai.realpath="";
					es=ServerManagerResource.getContainString("App.Util.L5")+realpath
						+ ServerManagerResource.getContainString("App.Util.L6");
				}
				else if(is_outtreelevel==2)
				{
					ai.realpath=realpath;
					es=ServerManagerResource.getContainString("App.Util.L7")+realpath+ServerManagerResource.getContainString("App.Util.L6");
					
				}
				else
				{
					ai.realpath=realpath;
					es="'"+realpath+ServerManagerResource.getContainString("App.Util.L8");
				}
				ai.esString=es;
				
				AddNodeInformation info_another=null;
				try
				{info_another=BaseInfoToAddNodeInformation
					(ai);}
				catch(CException ce){ce.printStackTrace();};
				
				node.info=info_another;
			}
		}
		// Every branch except messageswitch 0 ends here, so the tree redraws after any info
		// change.
		node.nodecollection.control.MustAgainExpandedDisplayNode(false,false);
		return;
	}
	
	public static int doRefreshResult(
		MessageReceiveClass mrc,
		Node node,
		int message_param_Type)
	{
		// On success the order matters: the node's own info is rebuilt first, then children are
		// added from the same reply, and only then the view is refreshed.
		if(mrc.succ==0)
		{
			node.setDontTest(false);
			AppUtil.doRefreshMyNode
				(mrc,node,message_param_Type,0);
			AppUtil.doSubNode(mrc,node);
			
			UpdateListView(node);
		
			return 0;
		}
		else if(mrc.succ==1)
		{
			node.Clear();
			UpdateListView(node);
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),mrc.CommMessage);	
			return 1;
		}
		else if(mrc.succ==3)
		{
			// For succ 3 the node is first rebuilt as an error node from IA[0] and SA[0] and then
			// emptied, so it stays in the tree with an error image and no children.
			AppUtil.doRefreshMyNode
				(mrc,node,message_param_Type,3);
			node.Clear();
			UpdateListView(node);
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),mrc.CommMessage);	
			return 3;
		}
		else
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("App.Util.L3"),ServerManagerResource.getContainString("App.Util.L4"));
			return -2;
		}
	}
	
	/**
	 * Maps server succ to setNodeProperties codes. 0 gives 0, after updating types 1 and 2. 1
	 * gives 3, with IA narrowed to int property indexes and S2A as application names. 3 gives 1. 8
	 * gives 5, after marking the node as an error. Anything else gives 4 with the server message.
	 * For example, IA {2,5} becomes propertyindex {2,5}.
	 */
	private static AdditionContent doSetOneApplicationResult(
		MessageReceiveClass mrc,
		Node node,
		int message_param_Type)
	{
		AdditionContent rc=new AdditionContent();
		if(mrc.succ==0)
		{
			// The root, type 0, keeps switch 0, so a successful root save changes nothing locally.
			int messageswitch=0;
			if(message_param_Type==0)
				messageswitch=0;
			else if(message_param_Type==1)
				messageswitch=1;
			else if(message_param_Type==2)
				messageswitch=2;
			if(messageswitch==0){}
			else if(messageswitch==1||messageswitch==2)
			{
				Base_Info info=mrc.info;
				AppUtil.doMyGetMoreInformation
					(mrc,node,messageswitch,info);
			}
			
			rc.returnresult=0;
			return rc;
		}
		else if(mrc.succ==1)
		{
			long[] indexes=mrc.IA;
			int len=indexes.length;
			rc.propertyindex=new int[len];
			for(int i=0;i<len;i++)rc.propertyindex[i]=(int)indexes[i];
			rc.appname=mrc.S2A;
			rc.returnresult=3;
			return rc;
		}
		else if(mrc.succ==3)
		{
			rc.returnresult=1;
			return rc;
		}
		else if(mrc.succ==8)
		{
			rc.returnresult=5;
			doGetMoreInformationNodeDelete(node);
			rc.CommMessage=mrc.CommMessage;
			return rc;
		}
		else
		{
			rc.returnresult=4;
			rc.CommMessage=mrc.CommMessage;
			return rc;
		}
	}
	
	/**
	 * Builds child info for each sub entry of a NodeAndSubNode_Info reply and replaces the node's
	 * file list, storing null when there are no files. AddChildNode is called even when anis is
	 * null, which happens when the info is absent or there are no subdirectories. A sub that fails
	 * conversion leaves a null slot.
	 */
	public static void doSubNode(MessageReceiveClass mrc,Node node)
	{
		AddNodeInformation[] anis=null;
		if(mrc.info!=null&&mrc.info instanceof NodeAndSubNode_Info)
		{
			NodeAndSubNode_Info nasni=(NodeAndSubNode_Info)mrc.info;
			Base_Info[] bi=nasni.sub;
			Common_File_Info[] cfi=nasni.file;
			
			int len_dir=0;
			if(bi!=null)len_dir=bi.length;
			
			int len_file=0;
			if(cfi!=null)len_file=cfi.length;
			if(len_dir==0)anis=null;
			else
			{
				anis=new AddNodeInformation[len_dir];
				for(int i=0;i<len_dir;i++)
				{
					try
					{anis[i]=BaseInfoToAddNodeInformation
						(bi[i]);}
					catch(CException ce){ce.printStackTrace();};
				}
			}
			// An empty file array is stored as null, so TreeViewNodeToListViewItemInformation
			// counts zero files.
			if(len_file==0) node.info._File_Node=null;
			else node.info._File_Node=cfi;
		}
		node.nodecollection.AddChildNode(node,anis,true);
		
	}
	
	/**
	 * Sends "app_getnodemoreinformation" (method 0) for node types 0 to 2 only; any other type
	 * returns -2 without a request. -1 means no reply was obtained, and otherwise
	 * doGetMoreResult's code is returned.
	 */
	public static AdditionContent getOneNodeMoreInformation(Node node,ApplicationSettingWindow asw)
	{
		int message_param_Type=node.info._Node_Type;
		if(message_param_Type!=0&&message_param_Type!=1&&message_param_Type!=2)
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=-2;
			return rc;
		}
		
		AllComponent ac=asw.allcomponent;
		AppWindowAllComponent awac=asw.appwindowallcomponent;
		
		if(ac.DuringRetry==true)
		{
			GetMoreInformationNetworkInterrupted(node);
			String info=ac.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+info,true);
			AdditionContent rc=new AdditionContent();
			rc.returnresult=-1;
			return rc;
		}
		
		awac.Set_Busy();
		awac.Show_Status(ServerManagerResource.getContainString("waited"));
		
		MessageSendClass request=new MessageSendClass();
		request.method=0;
		request.methodName="app_getnodemoreinformation";
		request.key=node.getFullPath();
		request.IA=new long[1];
		request.IA[0]=message_param_Type;
		
		AdminResponse mrc=null;
		
		try
		{
			mrc=ac.servletclient.sendMessage(request);
		}
		catch(CException ce)
		{
			awac.Set_Free();
			awac.Show_Status(null);
			GetMoreInformationNetworkInterrupted(node);
			if(ce instanceof ServerShutDownException)
				asw.RetryStart();
			else MsgBox.MessageBox(ce.getMessage());
			AdditionContent rc=new AdditionContent();
			rc.returnresult=-1;
			return rc;
		}
		awac.Set_Free();
		awac.Show_Status(null);
		return AppUtil.doGetMoreResult
			(mrc.content,node,message_param_Type);
	}
	
	/**
	* 0 无错。<br>
	* 1 参数为空、节点类型不符或服务器返回3。<br>
	* 2 网络中断。<br>
	* 3、4、5、10000 见 doSetOneApplicationResult 及关闭请求的结果。<br>
	*/
	private static AdditionContent setNodeProperties(Node node,ApplicationSettingWindow asw,Application_Info info)
	{
		if(node==null)
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=1;
			return rc;
		}
		if(asw==null)
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=1;
			return rc;
		}
		if(info==null)
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=1;
			return rc;
		}
		int message_param_Type=node.info._Node_Type;
		if(message_param_Type!=1&&message_param_Type!=2&&
			message_param_Type!=0)
		{
			AdditionContent rc=new AdditionContent();
			rc.returnresult=1;
			return rc;
		}
		AllComponent ac=asw.allcomponent;
		AppWindowAllComponent awac=asw.appwindowallcomponent;
		
		if(ac.DuringRetry==true)
		{
			SetPropertiesNetworkInterrupted(node);
			String info_=ac.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+info_,true);
			AdditionContent rc=new AdditionContent();
			rc.returnresult=2;
			return rc;
		}
		
		awac.Set_Busy();
		awac.Show_Status(ServerManagerResource.getContainString("waited"));
		MessageSendClass request=new MessageSendClass();
		request.method=1;
		request.methodName="app_setnodeproperties";
		// Unlike the other requests, the key here is the node's text, not its full path.
		request.key=node.ReturnText();
		
		request.IA=new long[1];
		request.IA[0]=message_param_Type;
		// The edited Application_Info travels as the request's info object.
		request.info=info;
		AdminResponse mrc=null;
		try
		{
			mrc=ac.servletclient.sendMessage(request);
		}
		catch(CException ce)
		{
			awac.Set_Free();
			awac.Show_Status(null);
			SetPropertiesNetworkInterrupted(node);
			if(ce instanceof ServerShutDownException)
			{
				// On server shutdown this checks two things: whether the server's OS name contains
				// "linux", ignoring case, and whether the local java.vendor property contains
				// "microsoft".
				int osIsLinux=0;
				{
					String serverosname=ac.ServerOsName;
					if(serverosname!=null&&serverosname.
						toLowerCase().indexOf("linux")!=-1)
						osIsLinux=1;
				}
				int javavmIsMicrosoftJDK=0;
				{
					String vendor=System.getProperty("java.vendor").
						toLowerCase();
					if(vendor.indexOf("microsoft")!=-1)
						javavmIsMicrosoftJDK=1;
				}
				// bioS 1 means "start retry". Only the Linux server with a Microsoft VM case
				// clears it, and only when the method 2 request is sent without an exception. That
				// case returns 10000, which SaveNodeProperties treats as closable with no message.
				int bioS=1;
				if(osIsLinux!=0)
				{
					if(javavmIsMicrosoftJDK!=0)
					{
						bioS=0;
						// Linux server with a Microsoft JVM: send a method 2 request; fall back to retry if it fails.
						MessageSendClass message_send=
							new MessageSendClass();
						message_send.method=2;
						try
						{
							ac.servletclient.sendMessage
								(message_send);
						}catch(Exception e)
						{bioS=1;};
					}
				}
				if(bioS==0)
				{
					awac.Set_Free();
					awac.Show_Status(null);
					AdditionContent rc=new AdditionContent();
					rc.returnresult=10000;
					return rc;
				}
				else
					asw.RetryStart();
			}
			else MsgBox.MessageBox(ce.getMessage());
			// Reached after retry mode was started or the error was shown. Code 2 keeps the
			// property window open.
			AdditionContent rc=new AdditionContent();
			rc.returnresult=2;
			return rc;
		}
		awac.Set_Free();
		awac.Show_Status(null);
		return doSetOneApplicationResult
			(mrc.content,node,message_param_Type);
	}
	
}
