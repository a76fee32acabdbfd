/*
 * Keeps the node collection behind a tree view: a flat, 1-based store of nodes with a parallel
 * store of string keys, while each node carries links to its parent, first child, previous and
 * next node, and first and last sibling. Add resolves a reference by index or key and checks the
 * key; AddItem then appends the node to the store and splices it into a sibling line by
 * relationship code, re-sorting the line when its sort flag is set. Removal nulls the node and its
 * subtree in the store, compacts and renumbers both stores, then repairs the root and the
 * selection before telling the control. The first top-level node acts as root, and rootNodeIndex
 * caches its position. The DuringAddAllNode and DuringAllDelete flags batch control notifications,
 * so AddChildNode and DeleteChildNode report to the control once. getControlExpandedNode flattens
 * the expanded nodes in display order and records their depth in DeepChild.
 */
package hsm.app;

import admin.ConsoleImage;

import util.vect.HalcVector;

public class Nodes
{
	/**
	 * Tree view this collection serves; the public operations that check it throw when it is null,
	 * and NodeToIndex uses it to reject nodes whose collection serves a different view.
	 */
	public TreeView			control			= null;

	/**
	 * Nodes in insertion order; a node's 1-based index is its position here plus one, and each
	 * node stores that value via ChangeIndex. Deleted slots are set to null and then squeezed out
	 * by AgainSetIndex, so the indices of later nodes drop.
	 */
	private HalcVector		storeNode		= new HalcVector(40);

	/**
	 * Keys parallel to storeNode, slot for slot; an unkeyed node stores the empty string. Both
	 * vectors must be grown, compacted and cleared together or KeyToIndex returns the wrong node.
	 */
	private HalcVector		storeKey		= new HalcVector(40);

	/**
	 * First node of the top-level sibling line; ChangeRootNode points every stored node's root
	 * reference at it.
	 */
	private Node			rootNode		= null;
	/**
	 * Cached 1-based position of rootNode, -1 when empty; it can go stale after compaction, and
	 * ReturnRootNode then rescans and refreshes it.
	 */
	private int				rootNodeIndex	= -1;

	public ApplicationSettingWindow	appsetwindow;


	/**
	 * Set by DeleteChildNode for its batch; while true, DeleteNode notifies the control only for
	 * the call whose all argument is 0.
	 */
	private boolean			DuringAllDelete	= false;

	/**
	 * Set by AddChildNode for its batch; while true, Add hands a node to the control only when its
	 * lastflag argument is true, and DeleteNode skips control.Remove.
	 */
	private boolean			DuringAddAllNode = false;

	/**
	 * Depth computed by getControlExpandedNode: 0 for an empty tree, otherwise the deepest
	 * expanded level below a top-level node plus 1.
	 */
	public int				DeepChild	= 0;

	public Nodes ( TreeView newcontrol, ApplicationSettingWindow newappsetwindow )
	{
		control = newcontrol;

		appsetwindow = newappsetwindow;

	}


	/**
	 * Resolves objref to the relative node (null means a new top-level node; a Number is a 1-based
	 * index; a String is a key), checks the relationship code and key, then builds and links the
	 * node in AddItem. Throws on a missing control, a bad reference, an out-of-range relationship,
	 * a non-String key or text, or a duplicate or numeric key. Returns the new Node.
	 */
	public Object Add ( Object objref,
						Object objrel,
						Object objkey,
						Object objtext,
						Object objimage,
						Object objexpandimage,
						AddNodeInformation	children,
						boolean	lastflag,
						boolean newvisible ) throws Exception
	{

		if ( control == null )
			throw new Exception( "Nodes Add Error 1" );

		Node pRelative = null;
		// relationship: 0 first, 1 last, 2 next, 3 previous, 4 child
		int nRelationship = 2;
		String sKey = "";
		String sText = "";
		int nImage = 0;
		int nExpandedImage = 0;
		// Only a null reference sets this; AddItem then appends at the end of the top-level line
		// and ignores the relationship.
		boolean newnode = false;
		boolean Enabled = true;
		boolean Checked = true;

		if ( objref == null )
			newnode = true;
		else if ( objref instanceof Number == true )
		{
			int nRefIndex = ((Number) objref).intValue();
			// Indices are 1-based: with 3 stored nodes, 1 to 3 are accepted and 0 or 4 throw.
			if ( nRefIndex < 1 || nRefIndex > storeNode.size() )
				throw new Exception( "Nodes Add Error 2" );
			pRelative = ((Node) storeNode.elementAt(nRefIndex-1));
		}
		else if ( objref instanceof String == true )
		{
			String sRefKey = (String) objref;
			if ( sRefKey == null || sRefKey.equals( "" ) == true )
				throw new Exception( "Nodes Add Error 3" );
			// KeyToIndex gives -1 when the key is unknown, otherwise 1 to size, so the same
			// 1-based adjustment as the Number branch applies.
			int nRefIndex = KeyToIndex( sRefKey );
			if ( nRefIndex < 0 )
				throw new Exception( "Nodes Add Error 4" );
			pRelative = ((Node) storeNode.elementAt(nRefIndex-1));
		}
		else
			throw new Exception( "Nodes Add Error 5" );

		if ( objrel != null )
		{
			if ( objrel instanceof Number == false )
				throw new Exception( "Nodes Add Error 7" );
			nRelationship = ((Number) objrel).intValue();
			if ( nRelationship < 0 || nRelationship > 4 )
				throw new Exception( "Nodes Add Error 6" );
		}

		if ( objkey != null )
		{
			if ( objkey instanceof String == false )
				throw new Exception( "Nodes Add Error 10" );
			sKey = (String) objkey;
			// A key that parses as a base-10 integer, such as "12" or "-3", is rejected with Error
			// 8, while "a12" goes on to the uniqueness check.
			boolean b = false;
			try
			{
				int n = Integer.parseInt( sKey, 10 );
				b = true;
			}
			catch ( NumberFormatException  e )
			{
				b = false;
			}
			if ( b == true )
				throw new Exception( "Nodes Add Error 8" );
			// An nIndex of -1 excludes no slot, so any existing equal key fails; the empty key
			// always passes, so many nodes can share it.
			if ( isValidKey( sKey, -1 ) == false )
				throw new Exception( "Nodes Add Error 9" );
		}

		if ( objtext != null )
		{
			if ( objtext instanceof String == false )
				throw new Exception( "Nodes Add Error 11" );
			sText = (String) objtext;
		}

		// A missing or non-numeric image becomes 0 instead of throwing.
		if ( objimage != null && objimage instanceof Number == true )
			nImage = ((Number) objimage).intValue();

		if ( objexpandimage != null && objexpandimage instanceof Number == true )
			nExpandedImage = ((Number) objexpandimage).intValue();

		Node newItem = AddItem( newnode, pRelative, nRelationship, sKey, sText, nImage, nExpandedImage, Enabled, Checked, children, newvisible );

		// Outside a batch every node reaches the control at once; inside AddChildNode's batch only
		// the node flagged last is handed over.
		if ( DuringAddAllNode == false )
			control.Add( newItem );
		else if ( lastflag == true )
			control.Add( newItem );

		return newItem;

	}
	/**
	 * Same as the four-argument form with the existing children of pRelative removed first.
	 */
	public synchronized int AddChildNode(Node pRelative, AddNodeInformation[]	children, boolean lastflag )
	{
		return AddChildNode( pRelative, children, lastflag, true );
	}
	/**
	 * Replaces or extends the children of pRelative, or the top level when it is null, with the
	 * entries whose _Node_Type is below 10000, and returns how many there were. Example: types {5,
	 * 10001, 7} give ret 2; entry 0 is added with last false and entry 2 with last true, so the
	 * control is told once. lastflag becomes Add's visibility argument. An exception from Add is
	 * printed and ends the loop; the batch flag is always reset.
	 */
	public synchronized int AddChildNode(Node pRelative, AddNodeInformation[]	children, boolean lastflag , boolean FirstDeleteAllChild)
	{
		int ret = 0;
		if ( children != null )
		{
			for ( AddNodeInformation n : children )
			{
				if(n._Node_Type < 10000)
					ret++;
			}
		}
		// With nothing to add, the old children are still removed when requested, and 0 is
		// returned without entering batch mode.
		if ( ret == 0 )
		{
			if (FirstDeleteAllChild == true)
				DeleteChildNode( pRelative );
			return 0;
		}

		try
		{
			// Set before DeleteChildNode so the removals it triggers also skip control.Remove in
			// DeleteNode.
			DuringAddAllNode = true;

			if (FirstDeleteAllChild == true)
				DeleteChildNode( pRelative );
			int len = children.length;
			int cnt = 0;
			boolean last = false;
			Integer relation = new Integer(4);
			for ( int cou = 0; cou < len; cou++ )
			{
				if(children[cou]._Node_Type < 10000)
				{
					cnt ++;
					if ( cnt == ret )
						last = true;
					// The image index comes from the entry's node type; the expanded image is
					// always 0.
					int treeviewimage = ConsoleImage.TreeViewNodeTypeToImageListIndex(children[cou]);
					// Relationship 4 with pRelative's current index makes each entry its child;
					// with pRelative null the reference is null, so Add appends the entry to the
					// top-level line instead.
					if ( pRelative != null )
					{
						int index = pRelative.ReturnIndex();
						Add(new Integer(index), relation , "", children[cou]._Node_Caption, new Integer(treeviewimage), new Integer(0), children[cou], last , lastflag );
					}
					else
					{
						Add(null, relation , "", children[cou]._Node_Caption, new Integer(treeviewimage), new Integer(0), children[cou], last , lastflag );
					}
				}
			}
		}
		catch ( Throwable te )
		{
			te.printStackTrace();
		}
		finally
		{
			DuringAddAllNode = false;
		}
		return ret;
	}
	/**
	 * Creates the node and appends it and its key to the stores at index size+1, then links it.
	 * The first node stored becomes root and is selected at index 1. Otherwise the relationship
	 * code picks the splice, and the affected line is re-sorted when its owner reports sorting:
	 * the parent, the control for the top level, or pRelative itself for code 4.
	 */
	private Node AddItem ( boolean newnode, Node pRelative, int nRelationship, String sKey, String sText, int nImage, int nExpandedImage, boolean Checked, boolean Enabled, AddNodeInformation	children , boolean newvisible )
	{
		Node pItem;
		pItem = new Node( this, sKey, sText, nImage, nExpandedImage, Checked, Enabled , children , appsetwindow , newvisible);
		storeKey.addElement( new String( sKey ) );
		int size = storeNode.size();
		storeNode.addElement( pItem );
		pItem.ChangeIndex( size + 1 );

		if ( size == 0 )
		{
			ChangeChildNode( pItem, null );
			control.ChangeSelectedItem( 1 );
		}
		else if ( newnode == true )
		{
			// A new top-level node goes after the last top-level sibling; ChangeSorted then
			// reorders the whole top-level line, starting from the root node.
			Node RootItem = ReturnRootNode();
			ChangeLastNode( pItem, RootItem );
			boolean Sorted = control.ReturnSorted();
			if ( Sorted == true )
			{
				RootItem = ReturnRootNode();
				ChangeSorted( RootItem );
			}
		}
		else
		{
			// Siblings share a parent, so for codes 0 to 3 the sort flag belongs to pRelative's
			// parent, or to the control when pRelative is top-level.
			Node Parent = pRelative.ReturnParent();
			boolean Sorted = false;
			if ( Parent == null )
				Sorted = control.ReturnSorted();
			else
				Sorted = Parent.ReturnSorted();

			if ( nRelationship == 0 )
			{
				ChangeFirstNode( pItem, pRelative );
				if ( Sorted == true )
					ChangeSorted( pRelative );
			}
			else if ( nRelationship == 1 )
			{
				ChangeLastNode( pItem, pRelative );
				if ( Sorted == true )
					ChangeSorted( pRelative );
			}
			else if ( nRelationship == 2 )
			{
				ChangeNextNode( pItem, pRelative );
				if ( Sorted == true )
					ChangeSorted( pRelative );
			}
			else if ( nRelationship == 3 )
			{
				ChangePreviousNode( pItem, pRelative );
				if ( Sorted == true )
					ChangeSorted( pRelative );
			}
			else if ( nRelationship == 4 )
			{
				// For a child insert, the line sorted is the new node's own, governed by
				// pRelative's flag.
				ChangeChildNode( pItem, pRelative );
				Sorted = pRelative.ReturnSorted();
				if ( Sorted == true )
					ChangeSorted( pItem );
			}
		}
		return( pItem );
	}
	/**
	 * Compacts both stores after deletions: copies them, clears them and re-adds only non-null
	 * nodes with their keys, renumbering each through ChangeIndex. Example: A, null, C at 1 to 3
	 * become A, C, with C renumbered to 2. Keys stay paired because each is taken from its node's
	 * position.
	 */
	private void AgainSetIndex ()
	{
		int size = storeNode.size();
		HalcVector storeitem = new HalcVector( size );
		HalcVector storekey = new HalcVector( size );
		int cou = 0;
		for ( cou = 0; cou < size; cou++ )
		{
			storeitem.addElement( storeNode.elementAt( cou ) );
			storekey.addElement( storeKey.elementAt( cou ) );
		}
		storeNode.removeAllElements();
		storeKey.removeAllElements();
		for ( cou = 0; cou < size; cou++ )
		{
			Node pItem = (Node) storeitem.elementAt( cou );
			if ( pItem != null )
			{
				storeNode.addElement( pItem );
				storeKey.addElement( storekey.elementAt( cou ) );
				pItem.ChangeIndex( storeNode.size() );
			}
		}
	}
	/**
	 * Marks every stored node invisible; links and indices are untouched.
	 */
	public void ChangeAllNodeVisibleisFalse ()
	{
		int size = storeNode.size();
		for ( int i=0;i<size;i++)
		{
			Node node = (Node)storeNode.elementAt(i);
			node.ChangeVisible(false);
		}
	}
	/**
	 * Makes newItem a child of pItem, or the first and only root when pItem is null. If pItem
	 * already has children, the node is appended to that line via ChangeLastNode. Otherwise it
	 * becomes a one-node line whose first and last sibling are itself, and it is recorded as
	 * pItem's child.
	 */
	private void ChangeChildNode ( Node newItem, Node pItem )
	{
		boolean ChildInserted = false;
		Node Child = null;

		if ( pItem != null )
		{
			Child = pItem.ReturnChild();
			if ( Child != null )
			{
				ChangeLastNode( newItem, Child );
				ChildInserted = true;
			}
		}

		if ( ChildInserted == false )
		{
			// For the very first node no root exists yet, so this is null and is replaced just
			// below.
			Node RootItem = ReturnRootNode();
			newItem.ChangeParent( pItem );
			newItem.ChangeRoot( RootItem );
			newItem.ChangeFirstSibling( newItem );
			newItem.ChangeLastSibling( newItem );
			newItem.ChangeisFirstSibling( true );
			newItem.ChangeisLastSibling( true );
			if ( pItem == null )
			{
				this.rootNode = newItem;
				rootNodeIndex = 1;
				newItem.ChangeRoot( newItem );
				newItem.ChangeisRoot( true );
			}
			else
			{
				pItem.ChangeChild( newItem );
			}
		}
	}
	/**
	 * Puts newItem before the current first sibling of pRelative's line and updates every member's
	 * first-sibling reference. It then moves the parent's child pointer to the new node, or makes
	 * the new node root at top level.
	 */
	private void ChangeFirstNode ( Node newItem, Node pRelative )
	{
		Node RootItem = ReturnRootNode();

		Node Parent = pRelative.ReturnParent();

		Node FirstSibling = null;
		Node LastSibling = pRelative.ReturnLastSibling();
		FirstSibling = pRelative.ReturnFirstSibling();

		newItem.ChangeParent( Parent );
		newItem.ChangeNext( FirstSibling );
		newItem.ChangeRoot( RootItem );
		newItem.ChangeFirstSibling( newItem );
		newItem.ChangeLastSibling( LastSibling );
		newItem.ChangeisFirstSibling( true );

		FirstSibling.ChangePrevious( newItem );
		FirstSibling.ChangeisFirstSibling( false );

		// getSameLine already includes newItem here, because its parent was set above and AddItem
		// stored it before linking.
		int[] siblings = getSameLine(newItem);
		if ( siblings != null )
		{
			for ( int i = 0; i < siblings.length; i++ )
			{
				Node sibling = (Node) storeNode.elementAt( siblings[i] - 1 );
				sibling.ChangeFirstSibling( newItem );
			}
		}

		if ( Parent == null )
		{
			// At top level the first sibling is the root, so every stored node's root reference is
			// switched.
			ChangeRootNode( newItem );
		}
		else
		{
			Parent.ChangeChild( newItem );
			newItem.ChangeParent( Parent );
		}
	}
	/**
	 * index is 1-based; uniqueness is not checked here, and isValidKey(key, index) does that while
	 * ignoring the node's own slot.
	 */
	public void ChangeKey ( String key, int index )
	{
		storeKey.setElementAt( new String( key ), index-1 );
	}
	/**
	 * Appends newItem after the last sibling of pRelative's line and points every member's
	 * last-sibling reference at it.
	 */
	private void ChangeLastNode ( Node newItem, Node pRelative )
	{
		Node Parent = pRelative.ReturnParent();
		Node LastSibling = pRelative.ReturnLastSibling();
		Node FirstSibling = pRelative.ReturnFirstSibling();
		Node RootItem = ReturnRootNode();

		newItem.ChangeParent( Parent );
		newItem.ChangePrevious( LastSibling );
		newItem.ChangeRoot( RootItem );
		newItem.ChangeFirstSibling( FirstSibling );
		newItem.ChangeLastSibling( newItem );
		newItem.ChangeisLastSibling( true );

		LastSibling.ChangeNext( newItem );
		LastSibling.ChangeisLastSibling( false );

		int[] siblings = getSameLine(newItem);
		if ( siblings != null )
		{
			for ( int i = 0; i < siblings.length; i++ )
			{
				Node sibling = (Node) storeNode.elementAt( siblings[i] - 1 );
				sibling.ChangeLastSibling( newItem );
			}
			return;
		}

	}
	/**
	 * After the last sibling this is an append; elsewhere the node is spliced in right after
	 * pRelative.
	 */
	private void ChangeNextNode ( Node newItem, Node pRelative )
	{
		if ( pRelative.ReturnisLastSibling() == true )
		{
			ChangeLastNode( newItem, pRelative );
		}
		else
		{
			InsertAfter( newItem, pRelative );
		}
	}
	/**
	 * Before the first sibling this becomes a new first node; otherwise it is inserted after
	 * pRelative's predecessor, which places it immediately before pRelative.
	 */
	private void ChangePreviousNode ( Node newItem, Node pRelative )
	{
		Node PreviousItem = null;

		if ( pRelative.ReturnisFirstSibling() == true )
		{
			ChangeFirstNode( newItem, pRelative );
		}
		else
		{
			PreviousItem = pRelative.ReturnPrevious();
			InsertAfter( newItem, PreviousItem );
		}
	}
	/**
	 * Marks pItem as root, caches its current index and sets it as root on every stored node;
	 * callers run it after compaction so the cached index is current.
	 */
	private void ChangeRootNode ( Node pItem )
	{
		pItem.ChangeisRoot( true );
		rootNode = pItem;
		rootNodeIndex = pItem.ReturnIndex();
		int size = storeNode.size();
		for ( int i = 0; i < size; i++ )
		{
			((Node) storeNode.elementAt( i )).ChangeRoot( pItem );
		}
	}
	/**
	 * Sorts the sibling line containing pItem by lower-cased text with a selection sort over the
	 * line's store positions, then rebuilds all next, previous and first/last links in that order.
	 * The new first node becomes root at top level, or the parent's child. Example: texts "b",
	 * "A", "c" compare as "b", "a", "c", giving A, b, c. A line of one node is left as it is.
	 */
	public void ChangeSorted ( Node pItem )
	{
		if ( pItem == null )
			return;
		int[] iSame = getSameLine(pItem);
		if ( iSame == null || iSame.length == 1 )
		{
			return ;
		}
		int len = iSame.length;
		Node[] saveNode;
		String str = null;
		String strtmp = null;
		String strit = null;
		String[] strarray = new String[len];
		for ( int cou=0; cou<len; cou++ )
		{
			str = ((Node)storeNode.elementAt( iSame[cou]-1 )).ReturnText();
			strarray[cou] = str.toLowerCase();
		}
		for ( int cout=0; cout<len-1; cout++ )
		{
			strit = strarray[cout];
			int site = cout;
			for (int countt=cout+1; countt<len; countt++)
			{
				if (strarray[countt].compareTo(strit) < 0)
				{
					strit = strarray[countt];
					site = countt;
				}
			}
			if (site != cout)
			{
				strtmp = strarray[site];
				int intmp = iSame[site];
				strarray[site] = strarray[cout];
				iSame[site] = iSame[cout];
				strarray[cout] = strtmp;
				iSame[cout] = intmp;
			}
		}
		saveNode = new Node[len];
		// All old links are cleared first so that no pointer from the previous order survives.
		for ( int count=0; count<len; count++ )
		{
			saveNode[count] = (Node)storeNode.elementAt( iSame[count]-1 );
			saveNode[count].ChangeNext( null );
			saveNode[count].ChangePrevious( null );
			saveNode[count].ChangeFirstSibling( null );
			saveNode[count].ChangeLastSibling( null );
			saveNode[count].ChangeisFirstSibling( false );
			saveNode[count].ChangeisLastSibling( false );
		}
		Node FirstItem = saveNode[0];
		Node LastItem = saveNode[len-1];
		Node Parent = FirstItem.ReturnParent();
		if ( Parent == null )
			ChangeRootNode( FirstItem );
		else
			Parent.ChangeChild( FirstItem );
		FirstItem.ChangePrevious( null );
		FirstItem.ChangeisFirstSibling( true );
		LastItem.ChangeNext( null );
		LastItem.ChangeisLastSibling( true );
		for ( int count=0; count<len; count++ )
		{
			saveNode[count].ChangeFirstSibling( FirstItem );
			saveNode[count].ChangeLastSibling( LastItem );
			if (count != len-1)
				saveNode[count].ChangeNext( saveNode[count+1] );
			if (count != 0)
				saveNode[count].ChangePrevious( saveNode[count-1] );
		}
	}
	/**
	 * Requires a control; the whole collection and the view are then emptied by DeleteAll.
	 */
	public void Clear () throws Exception
	{
		if ( control == null )
			throw new Exception( "Error Nodes 19" );

		DeleteAll();
	}
	/**
	 * Empties both stores, drops the root and the selection, clears the drop highlight and tells
	 * the control to clear itself.
	 */
	private void DeleteAll ()
	{
		storeNode.removeAllElements();
		storeKey.removeAllElements();
		rootNode = null;
		rootNodeIndex = -1;
		control.ChangeSelectedItem( null );
		if ( control.DropHighlight != null )
			control.DropHighlight = null;
		control.Clear();
	}
	/**
	 * Removes every child of pItem along with their descendants; with no children it only asks the
	 * control to display pItem. Children are gathered by walking next links from the first child
	 * and removed last to first, passing position i as all, so only the final removal (the first
	 * child, i 0) notifies the control. Each index is read at removal time because every removal
	 * renumbers the store.
	 */
	public synchronized void DeleteChildNode ( Node pItem )
	{
		if(pItem==null) return;
		int childnum = pItem.getChildren();
		if ( childnum <= 0 )
		{
			control.MustDisplayNode(pItem, true);
			return;
		}
		HalcVector child = new HalcVector(childnum);
		Node c = pItem.ReturnChild();
		while(c!=null)
		{
			child.addElement(c);
			c = c.ReturnNext();
		}
		int len = child.size();
		try
		{
			DuringAllDelete = true;
			for(int i=len-1; i>=0; i--)
			{
				Node node = (Node)child.elementAt(i);
				int index = node.ReturnIndex();
				Remove(index , i);
			}
		}
		catch (Throwable te)
		{
			te.printStackTrace();
		}
		finally
		{
			DuringAllDelete = false;
		}
	}
	/**
	 * Unlinks pItem from its sibling line, nulls it and its whole subtree in the store, and
	 * compacts and renumbers. It then repairs the root, the drop highlight and the selection
	 * before notifying the control.
	 */
	private void DeleteNode ( Node pItem, int nIndex, int all )
	{
		Node old = null;
		// The selected node is captured now because compaction below changes indices.
		int oindex = control.ReturnSelctedItemIndex();
		if(oindex>0)
			old = (Node)storeNode.elementAt(oindex-1);

		Node iNext = pItem.ReturnNext();

		Node Parent = pItem.ReturnParent();

		Node NewRoot = null;
		Node iFirst = null;
		Node iPrevious = pItem.ReturnPrevious();

		boolean ChangeRoot = false;

		Node Root = ReturnRootNode();

		// Removing the root: with no next top-level sibling nothing else is stored, so everything
		// is cleared; otherwise the next sibling becomes first of the top-level line and later the
		// root.
		if ( pItem == Root )
		{
			NewRoot = Root.ReturnNext();
			if ( NewRoot == null )
			{
				DeleteAll();
				return;
			}
			else
			{
				ChangeRoot = true;
				Node pNewItem = pItem.ReturnChild();
				// The whole child line and its descendants are nulled in the store; only the
				// removed node's own line is relinked.
				if ( pNewItem != null )
				{
					RemoveNodeLine( pNewItem );
				}

				NewRoot.ChangePrevious( null );
				NewRoot.ChangeisFirstSibling( true );
				int[] siblings = getSameLine( NewRoot );
				if ( siblings != null )
				{
					for ( int i = 0; i < siblings.length; i++ )
					{
						Node sibling = (Node) storeNode.elementAt( siblings[i] - 1 );
						sibling.ChangeFirstSibling( NewRoot );
					}
				}
			}
		}
		else
		{
			Node NewItem = pItem.ReturnChild();
			if ( NewItem != null )
			{
				RemoveNodeLine( NewItem );
			}

			// A sole child leaves its parent childless; a first child passes the parent's child
			// pointer to its next sibling; a last child makes its predecessor the line end; a
			// middle child is bridged over.
			if ( pItem.ReturnisFirstSibling() == true && pItem.ReturnisLastSibling() == true )
			{
				Node parentNode = pItem.ReturnParent();
				parentNode.ChangeChild( null );
			}
			 else if ( pItem.ReturnisFirstSibling() == true )
			{
				iFirst = pItem.ReturnNext();
				iFirst.ChangePrevious( null );
				iFirst.ChangeisFirstSibling( true );
				int[] siblings = getSameLine( iFirst );
				if ( siblings != null )
				{
					for ( int i = 0; i < siblings.length; i++ )
					{
						Node sibling = (Node) storeNode.elementAt( siblings[i] - 1 );
						sibling.ChangeFirstSibling( iFirst );
					}
				}
				Node parentNode = pItem.ReturnParent();
				parentNode.ChangeChild( iFirst );
			}
			else if ( pItem.ReturnisLastSibling() == true )
			{
				Node iLast = pItem.ReturnPrevious();
				iLast.ChangeNext( null );
				iLast.ChangeisLastSibling( true );
				int[] siblings = getSameLine( iLast );
				if ( siblings != null )
				{
					for ( int i = 0; i < siblings.length; i++ )
					{
						Node sibling = (Node) storeNode.elementAt( siblings[i] - 1 );
						sibling.ChangeLastSibling( iLast );
					}
				}
			}
			else
			{
				Node pNext = pItem.ReturnNext();
				Node pPrevious = pItem.ReturnPrevious();
				pNext.ChangePrevious( pPrevious );
				pPrevious.ChangeNext( pNext );
			}
		}

		// pItem's slot is nulled along with its subtree, so one compaction pass removes them all.
		storeNode.setElementAt( null, nIndex - 1 );

		AgainSetIndex();

		// Done after AgainSetIndex so the cached root index matches the compacted store.
		if ( ChangeRoot == true )
			ChangeRootNode( NewRoot );

		if ( control.DropHighlight != null && NodeToIndex( control.DropHighlight ) < 1 )
			control.DropHighlight = null;

		boolean selectionLost = false;
		if(old != null)
		{
			int i = NodeToIndex(old);
			if(i < 1)
				selectionLost = true;
			else
				control.ChangeSelectedItem( old );
		}

		Node newSelection = null;
		// When the selected node was deleted: at top level the previous sibling is preferred, then
		// the next; under a parent the next sibling is preferred, then the parent.
		if(selectionLost == true)
		{
			if ( Parent == null )
			{
				if(iPrevious == null)
					newSelection = iNext;
				else
					newSelection = iPrevious;
			}
			else
			{
				if(iNext != null)
					newSelection = iNext;
				else
					newSelection = Parent;
			}
			control.ChangeSelectedItem( newSelection);
		}

		// control.Remove is skipped during an AddChildNode batch, and during a DeleteChildNode
		// batch it runs only for the call with all 0.
		if (DuringAddAllNode == false)
		{
			if ( DuringAllDelete == false )
				control.Remove( selectionLost, Parent );
			else if(all==0)
				control.Remove( selectionLost, Parent );
		}
	}
	/**
	 * Zeroes the expanded, normal and selected image fields of every stored node.
	 */
	public void ImageInit ()
	{
		int size = storeNode.size();
		for ( int i = 0; i < size; i++ )
		{
			Node pItem = (Node) storeNode.elementAt( i );
			pItem.ExpandedImage = 0;
			pItem.Image = 0;
			pItem.SelectedImage = 0;
		}
	}
	/**
	 * Splices newItem between pRelative and its next node, copying pRelative's parent, root and
	 * line ends. Callers use it only when pRelative is not the last sibling, so the line's ends
	 * stay the same.
	 */
	private void InsertAfter ( Node newItem, Node pRelative )
	{

		Node Parent;
		Node LastSibling = null;
		Node FirstSibling = null;
		Node RootItem = null;
		Node nextnode = null;

		Parent = pRelative.ReturnParent();
		LastSibling = pRelative.ReturnLastSibling();
		FirstSibling = pRelative.ReturnFirstSibling();
		RootItem = ReturnRootNode();

		nextnode = pRelative.ReturnNext();
		newItem.ChangeParent( Parent );
		newItem.ChangeNext( nextnode );
		newItem.ChangePrevious( pRelative );
		newItem.ChangeRoot( RootItem );
		newItem.ChangeFirstSibling( FirstSibling );
		newItem.ChangeLastSibling( LastSibling );

		// link the neighbours to the inserted node
		pRelative.ChangeNext( newItem );
		if ( nextnode != null )
			nextnode.ChangePrevious( newItem );
	}
	/**
	 * Returns the node at a 1-based index; throws when the control is missing or the index is
	 * outside 1 to size.
	 */
	public Node Item ( int nIndex ) throws Exception
	{
		if ( control == null )
			throw new Exception( "Error Nodes 11" );
		if ( nIndex < 1 || nIndex > storeNode.size() )
			throw new Exception( "Error Nodes 12" );

		Node item = (Node) storeNode.elementAt( nIndex - 1 );

		return item;
	}

	/**
	 * Looks the key up with KeyToIndex; an empty or unknown key throws Error 14.
	 */
	public Node Item ( String sKey ) throws Exception
	{
		if ( control == null )
			throw new Exception( "Error Nodes 13" );
		int nIndex = KeyToIndex( sKey );
		if ( nIndex < 1 )
			throw new Exception( "Error Nodes 14" );

		return Item( nIndex );
	}
	/**
	 * Linear search for the first equal key, returning its 1-based index, or -1 for a null, empty
	 * or unknown key. Empty keys never match, so unkeyed nodes cannot be found this way.
	 */
	public int KeyToIndex ( String sKey )
	{
		boolean Found = false;

		if ( sKey == null || sKey.equals( "" ) == true )
			return( -1 );

		int size = storeKey.size();
		int i = 0;
		while ( Found == false && i < size )
		{
			String sItemKey = (String) storeKey.elementAt( i );
			if ( sItemKey != null && sKey.equals( sItemKey ) == true )
				Found = true;
			else
				i++;
		}

		if ( Found == true )
			return( i+1 );

		return( -1 );
	}
	/**
	 * Identity search in storeNode giving a 1-based index, or -1 when the node is null, absent, or
	 * belongs to a collection whose control differs from this one.
	 */
	public int NodeToIndex ( Node pItem )
	{
		boolean Found = false;

		if ( pItem == null )
			return( -1 );

		if ( pItem.nodecollection == null )
			return( -1 );
		else if ( pItem.nodecollection.control == null )
			return( -1 );
		else if ( pItem.nodecollection.control != this.control )
			return( -1 );

		if ( storeNode.size() == 0 )
			return( -1 );

		int size = storeNode.size();
		int i = 0;
		while ( Found == false && i < size )
		{
			if ( (Node) storeNode.elementAt( i ) == pItem )
				Found = true;
			else
				i++;
		}

		if ( Found == true )
			return( i+1 );

		return( -1 );
	}
	/**
	 * all is passed through to DeleteNode, where it only matters during a DeleteChildNode batch.
	 */
	public void Remove ( int nIndex, int all ) throws Exception
	{
		if ( control == null )
			throw new Exception( "Error Nodes 15" );
		if ( nIndex < 1 || nIndex > storeNode.size() )
			throw new Exception( "Error Nodes 16" );

		Node pItem = (Node) storeNode.elementAt( nIndex - 1 );

		DeleteNode( pItem, nIndex, all );
	}
	public void Remove ( String sKey ) throws Exception
	{
		if ( control == null )
			throw new Exception( "Error Nodes 17" );
		int nIndex = KeyToIndex( sKey );
		if ( nIndex < 1 )
			throw new Exception( "Error Nodes 18" );

		Remove( nIndex, 0 );
	}
	/**
	 * Nulls every store slot in the sibling line of p and, recursively, all their descendants,
	 * without touching links. Positions stay valid during the recursion because nothing is
	 * compacted until DeleteNode calls AgainSetIndex.
	 */
	private void RemoveNodeLine ( Node p )
	{
		if(p == null)
			return ;
		int[] iabc = getSameLine(p);
		if(iabc == null)
			return ;
		int len = iabc.length;
		for(int cou = 0; cou < len; cou++)
		{
			Node noInside = (Node)storeNode.elementAt(iabc[cou]-1);
			if(noInside != null)
			{
				Node newpNode = noInside.ReturnChild();
				if(newpNode != null)
				{
					RemoveNodeLine(newpNode);
				}
				storeNode.setElementAt( null, iabc[cou]-1);
			}
		}
	}

	/**
	 * Returns p's children in link order: the count comes from getSameLine and the order from
	 * walking next links from the first child; null when p has no child.
	 */
	private Node[] ReturnChildNodes ( Node p )
	{
		if ( p == null )
			return( null );

		int cnt = 0;
		Node pChild = null;
		Node pPrevious = null;

		pChild = p.ReturnChild();
		if ( pChild == null )
			return( null );

		int[] siblings = getSameLine( pChild );
		cnt = siblings.length;
		Node[] pResult = new Node[cnt];
		pPrevious = pChild;

		for ( int i = 0; i < cnt; i++ )
		{
			pResult[i] = pPrevious;
			pPrevious = pPrevious.ReturnNext();
		}

		return( pResult );
	}

	/**
	 * Counts the nodes sharing pRelative's parent, pRelative included; 0 when getSameLine finds
	 * none.
	 */
	public int ReturnChildRenNumber( Node pRelative )
	{
		int[] siblings = getSameLine( pRelative );
		if ( siblings == null )
			return( 0 );
		else
			return( siblings.length );
	}
	/**
	 * Joins texts from the topmost ancestor down to pItem with a backslash. Example: A containing
	 * B containing C gives "A\B\C"; a top-level node gives its own text.
	 */
	public String ReturnFullPath ( Node pItem )
	{
		Node[] nodes = ReturnParent( pItem );
		if ( nodes.length == 1 )
		{
			return( pItem.ReturnText() );
		}
		String sep = "\\";
		StringBuffer str = new StringBuffer( 100 );
		int len = nodes.length;
		for ( int cou = 0; cou < len - 1; cou++ )
		{
			str.append( nodes[cou].ReturnText() );
			str.append( sep );
		}
		str.append( nodes[len-1].ReturnText() );
		return( str.toString() );
	}
	public Node ReturnNode ( int nIndex )
	{
		return( (Node) storeNode.elementAt( nIndex - 1 ) );
	}
	/**
	 * Builds the ancestor chain from p upward, then reverses it, so index 0 is the top-level
	 * ancestor and the last entry is p.
	 */
	private Node[] ReturnParent ( Node p )
	{
		HalcVector v = new HalcVector();
		while ( p.ReturnParent() != null )
		{
			v.addElement( p );
			p = p.ReturnParent();
		}
		v.addElement( p );
		int len = v.size();
		Node[] nodes = new Node[len];
		for ( int cou = 0; cou < len; cou++ )
		{
			nodes[cou] = (Node) v.elementAt( len - cou - 1 );
		}
		return( nodes );
	}
	/**
	 * Top-level nodes in link order starting at the root, or null when the store is empty.
	 */
	private Node[] ReturnParentIsNullNodes ()
	{
		if ( storeNode.size() == 0 )
			return( null );
		Node pItem = ReturnRootNode();
		int[] siblings = getSameLine( pItem );
		int cou = siblings.length;
		Node[] pResult = new Node[cou];
		Node pPrevious = pItem;
		for ( int i = 0; i < cou; i++ )
		{
			pResult[i] = pPrevious;
			pPrevious = pPrevious.ReturnNext();
		}
		return( pResult );
	}
	/**
	 * Returns rootNode if its cached position still holds it, otherwise rescans the store and
	 * refreshes the cache; null when no root is set or it is no longer stored.
	 */
	public Node ReturnRootNode ()
	{
		if ( rootNode == null )
			return( null );

		if ( rootNodeIndex <= storeNode.size() && (Node) storeNode.elementAt( rootNodeIndex - 1 ) == rootNode )
			return( rootNode );

		boolean Found = false;
		int i = 0;
		int size = storeNode.size();
		while ( Found == false && i < size )
		{
			if ( (Node) storeNode.elementAt( i ) == rootNode )
				Found = true;
			else
				i++;
		}

		if ( Found == false )
			return( null );
		else
		{
			rootNodeIndex = i + 1;
			return( rootNode );
		}
	}
	/**
	 * Flattens what the tree shows: each top-level node in order, followed by its expanded
	 * descendants in pre-order, and sets DeepChild. Example: an expanded root with two leaf
	 * children and a collapsed second top-level node give root, child1, child2, second, with
	 * DeepChild 2.
	 */
	public Node[] getControlExpandedNode ()
	{
		Node topNode = null;
		Node[] topNodes = ReturnParentIsNullNodes();
		if (topNodes == null)
		{
			DeepChild = 0;
			return null;
		}
		int topCount = topNodes.length;
		DataForNodes expanded;
		Node[][] lists = new Node[topCount][];
		int[] levels = new int[topCount];
		for (int cou = 0; cou < topCount; cou++)
		{
			topNode = topNodes[cou];
			expanded = getExpandedChildNode(topNode);
			levels[cou] = expanded.level;
			int listLength = expanded.storevalue.length;
			lists[cou] = new Node[listLength];
			for ( int j = 0; j < listLength; j++ )
				lists[cou][j] = expanded.storevalue[j];
		}
		int totalnumber = 0;
		for (int cou=0; cou<topCount; cou++)
			totalnumber += lists[cou].length;
		Node[] result = new Node[totalnumber];
		int position = 0;
		for (int cou=0; cou<topCount; cou++)
		{
			int listLength = lists[cou].length;
			for (int j=0; j<listLength; j++)
			{
				result[position] = lists[cou][j];
				position++;
			}
		}

		int maxLevel = 0;
		for (int cou=0; cou<topCount; cou++)
		{
			if (levels[cou] > maxLevel)
				maxLevel = levels[cou];
		}
		DeepChild = maxLevel + 1;
		return( result );
	}
	public int getCount()
	{
		return storeNode.size();
	}
	/**
	 * Returns p and, when p is expanded, its children's flattened lists in pre-order, with level
	 * as the depth of expanded nesting below p. A collapsed node, or an expanded one without
	 * children, is a single entry at level 0.
	 */
	private DataForNodes getExpandedChildNode(Node p)
	{
		DataForNodes result = new DataForNodes();
		if (p.ReturnExpanded() == true)
		{
			Node pChild = p.ReturnChild();
			if (pChild == null)
			{
				Node[] single = new Node[1];
				single[0] = p;
				result.storevalue = single;
				result.level = 0;
				return result ;
			}
			Node[] children = ReturnChildNodes( p );
			int childCount = children.length;
			Node[][] lists = new Node[childCount][];
			int[] levels = new int[childCount];
			for ( int cou = 0; cou < childCount; cou++ )
			{
				DataForNodes childData = getExpandedChildNode( children[cou] );
				levels[cou] = childData.level;
				int listLength = childData.storevalue.length;
				lists[cou] = new Node[listLength];
				for ( int j = 0; j < listLength; j++ )
					lists[cou][j] = childData.storevalue[j];
			}
			int totalnum = 0;
			for ( int cou = 0; cou < childCount; cou++ )
				totalnum += lists[cou].length;
			totalnum ++;
			Node[] nodes = new Node[totalnum];
			nodes[0] = p;
			int position = 1;
			for ( int cou = 0; cou < childCount; cou++ )
			{
				int listLength = lists[cou].length;
				for ( int j = 0; j < listLength; j++ )
				{
					nodes[position] = lists[cou][j];
					position ++;
				}
			}
			int maxLevel = 0;
			for ( int cou = 0; cou < childCount; cou++ )
			{
				if ( levels[cou] > maxLevel )
					maxLevel = levels[cou];
			}
			result.storevalue = nodes;
			result.level = maxLevel + 1;
			return result;
		}
		Node[] nodes = new Node[1];
		nodes[0] = p;
		result.storevalue = nodes;
		result.level = 0;
		return result;
	}
	/**
	 * Collects the 1-based store positions of the nodes sharing p's parent (top-level nodes when
	 * it is null), p included, in store order rather than link order. Null slots are skipped; a
	 * null p, an empty store or no match returns null.
	 */
	public int[] getSameLine( Node p )
	{
		int[] matches = null;

		if ( p == null )
			return( null );

		int len = storeNode.size();
		if ( len == 0 )
			return( null );
		matches = new int[len];

		int num = 0;
		Node pParent = p.ReturnParent();
		if ( pParent == null )
		{
			Node storedNode = null;
			for ( int cou = 0; cou < len; cou++ )
			{
				storedNode = (Node) storeNode.elementAt( cou );
				if ( storedNode != null && storedNode.ReturnParent() == null )
				{
					matches[num] = cou + 1;
					num++;
				}
			}
		}
		else
		{
			Node storedNode = null;
			for ( int cou = 0; cou < len; cou++ )
			{
				storedNode = (Node) storeNode.elementAt( cou );
				if ( storedNode != null )
				{
					if ( storedNode.ReturnParent() == pParent )
					{
						matches[num] = cou + 1;
						num++;
					}
				}
			}
		}
		if(num==0) return null;
		int[] result = new int[num];
		for (int cou=0; cou<num; cou++)
			result[cou] = matches[cou];
		return( result );
	}
	/**
	 * True when no other slot holds sKey; nIndex names the caller's own 1-based slot to skip, and
	 * -1 skips none. The empty key is always valid.
	 */
	public boolean isValidKey ( String sKey, int nIndex )
	{
		boolean Found = false;
		if ( sKey.equals( "" ) == true )
			return( true );
		int i = 0;
		int size = storeKey.size();
		while ( Found == false && i < size )
		{
			String sItemKey = (String) storeKey.elementAt( i );
			if ( sItemKey != null && sKey.equals( sItemKey ) == true && i != nIndex - 1 )
				Found = true;
			else
				i++;
		}
		if ( Found == true )
			return( false );
		return( true );
	}
	/**
	 * Exactly the node at the 1-based index is marked selected; an out-of-range value clears all.
	 */
	public 	void setSelectedIndex(int index)
	{
		int sz = storeNode.size();
		for (int i=0;i<sz;i++)
		{
			Node nd = (Node)storeNode.elementAt(i);
			if (i == (index-1))
			{
				nd.ChangeSelected(true);
			}
			else
			{
				nd.ChangeSelected(false);
			}
		}
	}
}
