/*
 * Represents one node of a tree whose links to parent, first child, siblings and root are plain
 * fields. The Change* methods write those links, and the Return* and get* methods read them; most
 * get* methods throw when the node has no collection. The owning Nodes collection counts children,
 * builds full paths and manages keys. Its control is told to redisplay, or to fire expand and
 * collapse events, when a node's state, text or image changes while every ancestor is expanded.
 * Each node lazily builds a popup menu by its info type and can query the server about itself by
 * full path.
 */
package hsm.app;

import admin.AdminResponse;
import admin.CException;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;

import util.vect.HalcVector;

import java.awt.PopupMenu;

public class Node {
	/**
	 * Starts true. setDontTest can only move it from true to false; moving it back to true goes
	 * through Clear, which also removes the node from its collection.
	 */
	private boolean DontTest = true;

	public AddNodeInformation info = null;
	public Nodes nodecollection = null;
	private Node Child = null;
	private Node Parent = null;
	private Node Next = null;
	private Node Previous = null;
	private Node Root = null;
	private Node FirstSibling = null;
	private Node LastSibling = null;
	private boolean isFirstSibling = false;
	private boolean isLastSibling = false;
	private boolean isRoot = false;
	/**
	 * Stays -1 until the collection assigns it with ChangeIndex. setKey and setSelected pass it on
	 * to identify this node.
	 */
	private int Index = -1;
	private boolean Expanded = false;
	private String Key = "";
	private boolean Selected = false;
	private boolean Sorted = true;
	private String Tag = "";
	private String Text = "";
	private boolean Visible = false;

	private boolean ExpandedImageUseIndex = true;
	public int ExpandedImage = 0;
	private boolean ImageUseIndex = true;
	public int Image = 0;
	private boolean SelectedImageUseIndex = true;
	public int SelectedImage = 0;

	private ApplicationSettingWindow appsetwindow;
	public AppWindowAllComponent appwindowallcomponent;
	/**
	 * Scratch slot. ObjectToImage writes it and each image setter reads it on the very next line,
	 * so those two steps must stay together.
	 */
	private int resultIndex;
	private MenuProcessInterface menu = null;

	/**
	 * appsetwindow must not be null, because its component holder is read here. key and text are
	 * copied with new String, so a null for either throws NullPointerException.
	 */
	public Node(Nodes nodecollection, String key, String text, int image, int selectedImage, boolean imageUseIndex, boolean selectedImageUseIndex, AddNodeInformation info, ApplicationSettingWindow appsetwindow, boolean dontTest) {
		this.nodecollection = nodecollection;
		Key = new String(key);
		Text = new String(text);
		Image = image;
		SelectedImage = selectedImage;
		ImageUseIndex = imageUseIndex;
		SelectedImageUseIndex = selectedImageUseIndex;
		this.info = info;
		this.appsetwindow = appsetwindow;
		DontTest = dontTest;
		appwindowallcomponent = appsetwindow.appwindowallcomponent;
	}

	public void ChangeChild(Node newNode) {
		Child = newNode;
	}

	public void ChangeExpanded(boolean newSet) {
		Expanded = newSet;
	}

	public void ChangeFirstSibling(Node newNode) {
		FirstSibling = newNode;
	}

	public void ChangeImage(int newIndex) {
		Image = newIndex;
	}

	public void ChangeIndex(int newIndex) {
		Index = newIndex;
	}

	public void ChangeLastSibling(Node newNode) {
		LastSibling = newNode;
	}

	public void ChangeNext(Node newNode) {
		Next = newNode;
	}

	public void ChangeObject(Nodes newNodeCollection) {
		nodecollection = newNodeCollection;
	}

	public void ChangeParent(Node newNode) {
		Parent = newNode;
	}

	public void ChangePrevious(Node newNode) {
		Previous = newNode;
	}

	public void ChangeRoot(Node newNode) {
		Root = newNode;
	}

	public void ChangeSelected(boolean newSet) {
		Selected = newSet;
	}

	public void ChangeText(String newText) {
		Text = newText;
	}

	public void ChangeVisible(boolean newSet) {
		Visible = newSet;
	}

	public void ChangeisFirstSibling(boolean newSet) {
		isFirstSibling = newSet;
	}

	public void ChangeisLastSibling(boolean newSet) {
		isLastSibling = newSet;
	}

	public void ChangeisRoot(boolean newSet) {
		isRoot = newSet;
	}

	/**
	 * Removes this node through its collection and unlinks it from info, so nodecollection and
	 * info must both be set. DontTest is reset to true first.
	 */
	public void Clear() {
		DontTest = true;

		nodecollection.DeleteChildNode(this);
		info._File_Node = null;
	}

	public void ClearOldPopupMenu() {
		menu = null;
	}

	/**
	 * Throws when there is no collection or control. If some ancestor is collapsed, every ancestor
	 * is expanded top-down before the control is asked to show this node; otherwise the node is
	 * shown directly.
	 */
	public void EnsureVisible() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 34");
		}
		if (nodecollection.control == null) {
			throw new Exception("Node Error 35");
		}

		boolean needLoop = false;
		Node tempNode = this.Parent;
		while (tempNode != null && needLoop == false) {
			if (tempNode.ReturnExpanded() == false) {
				needLoop = true;
			} else {
				tempNode = tempNode.ReturnParent();
			}
		}
		if (needLoop == true) {
			// expand every ancestor, starting from the topmost one
			HalcVector todisplaynode = new HalcVector();
			tempNode = this.Parent;
			while (tempNode != null) {
				todisplaynode.addElement(tempNode);
				tempNode = tempNode.ReturnParent();
			}
			int size = todisplaynode.size();
			if (size != 0) {
				Node[] topdisplaynode = new Node[size];
				for (int i = 0; i < size; i++) {
					// Reverses the bottom-up list. For this node under B under root A, the vector
					// holds [B, A] and the array holds [A, B], so A is expanded before B and each
					// setExpanded finds its ancestors already open.
					topdisplaynode[i] = (Node) todisplaynode.elementAt(size - i - 1);
				}

				int i;
				for (i = 0; i < size; i++) {
					topdisplaynode[i].setExpanded(true);
				}
			}

			nodecollection.control.MustDisplayNode(this, false);
		} else {
			nodecollection.control.MustDisplayNode(this, false);
		}
	}

	/**
	 * Checks that a collection and control exist, then stores the value unchanged in resultIndex.
	 */
	private void ObjectToImage(int e) throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 30");
		}
		if (nodecollection.control == null) {
			throw new Exception("Node Error 31");
		}

		resultIndex = e;
	}

	public Node ReturnChild() {
		return Child;
	}

	public boolean ReturnExpanded() {
		return Expanded;
	}

	public Node ReturnFirstSibling() {
		return FirstSibling;
	}

	public int ReturnIndex() {
		return Index;
	}

	public Node ReturnLastSibling() {
		return LastSibling;
	}

	public Node ReturnNext() {
		return Next;
	}

	public Node ReturnParent() {
		return Parent;
	}

	/**
	 * The menu is built once per node type and cached in menu; ClearOldPopupMenu forces a rebuild.
	 * Types 1 and 2 share a menu, as do 3 and 4; any other type or a null info yields null.
	 */
	public PopupMenu ReturnPopupMenu() {
		if (menu != null)
			return menu.Get_PopupMenu();

		// Type 0 gets the root menu. For an unmatched type, menu stays null, so a later call tries
		// again instead of caching a miss.
		if (info != null) {
			if (info._Node_Type == 0) {
				menu = new ApplicationRootMenu(this, appsetwindow);
			} else if (info._Node_Type == 1) {
				menu = new ApplicationNodeMenu(this, appsetwindow);
			} else if (info._Node_Type == 2) {
				menu = new ApplicationNodeMenu(this, appsetwindow);
			} else if (info._Node_Type == 3) {
				menu = new PathMenu(this, appsetwindow);
			} else if (info._Node_Type == 4) {
				menu = new PathMenu(this, appsetwindow);
			}
		}

		if (menu != null)
			return menu.Get_PopupMenu();

		return null;
	}

	public Node ReturnPrevious() {
		return Previous;
	}

	public boolean ReturnSelected() {
		return Selected;
	}

	public boolean ReturnSorted() {
		return Sorted;
	}

	public String ReturnText() {
		return Text;
	}

	public boolean ReturnisFirstSibling() {
		return isFirstSibling;
	}

	public boolean ReturnisLastSibling() {
		return isLastSibling;
	}

	public boolean ReturnisRoot() {
		return isRoot;
	}

	/**
	 * Each SetBusy(true) must be matched by SetBusy(false) on the way out;
	 * getChildFileAndDirLessInformation does this on both its error and success paths.
	 */
	private void SetBusy(boolean busy) {
		if (busy) {
			appwindowallcomponent.Set_Busy();
			appwindowallcomponent.Show_Status("Please Wait...");
		} else {
			appwindowallcomponent.Set_Free();
			appwindowallcomponent.Show_Status(null);
		}
	}

	/**
	 * Returns null, not an empty array, when there are no children. Otherwise it fills the array
	 * by following Next from the first child, so the collection's child count must equal the
	 * length of that chain.
	 */
	public Node[] getAllSortedChildNode() {
		int size = getChildren();
		if (size < 1) {
			return null;
		} else {
			Node[] result = new Node[size];
			int index = 0;
			Node tempNode = this.Child;
			result[0] = tempNode;
			tempNode = tempNode.ReturnNext();
			index = 1;
			while (tempNode != null) {
				result[index] = tempNode;
				tempNode = tempNode.ReturnNext();
				index++;
			}
			return result;
		}
	}

	public Node getChild() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 1");
		}

		if (Child != null) {
			return Child;
		} else {
			return null;
		}
	}

	/**
	 * During a retry the node is cleared and the call fails at once with -1. A server shutdown
	 * starts a retry; any other error is shown to the user. A server error clears the busy state
	 * before returning.
	 */
	public synchronized int getChildFileAndDirLessInformation() {
		if (appwindowallcomponent.allcomponent.DuringRetry == true) {
			Clear();
			java.net.URL url = appwindowallcomponent.servletclient.getURL();
			String sUrl = url.toString();
			MsgBox.DontModalMessageBox("Failed connection with:\n" + sUrl, true);
			return -1;
		}

		SetBusy(true);
		AdminResponse response = null;

		// The server identifies the node by its full path and its info type, sent as the single
		// element of IA.
		MessageSendClass request = new MessageSendClass();
		request.method = 0;
		request.methodName = "app_currentselectednodelessinformation";
		request.key = getFullPath();
		request.IA = new long[1];
		request.IA[0] = info._Node_Type;

		try {
			response = appwindowallcomponent.servletclient.sendMessage(request);
		} catch (CException ex) {
			SetBusy(false);
			Clear();
			if (ex instanceof ServerShutDownException) {
				appsetwindow.RetryStart();
			} else {
				MsgBox.MessageBox(ex.getMessage());
			}
			return -1;
		}
		SetBusy(false);
		// Busy is cleared before parsing. The parser's int, computed with this node as context, is
		// the method's result.
		return AppUtil.doCurrentselectednodelessinformationWithMessage(response.content, this);
	}

	/**
	 * With no first child it answers 0 without touching the collection; otherwise the collection
	 * counts from that child.
	 */
	public int getChildren() {
		if (Child == null) {
			return 0;
		} else {
			return nodecollection.ReturnChildRenNumber(Child);
		}
	}

	public boolean getDontTest() {
		return DontTest;
	}

	public boolean getExpanded() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 14");
		}

		return Expanded;
	}

	public int getExpandedImage() throws Exception {
		return ExpandedImage;
	}

	public Node getFirstSibling() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 2");
		}

		if (FirstSibling != null) {
			return FirstSibling;
		} else {
			return null;
		}
	}

	/**
	 * A node without a parent is its own full path; any other node's path is built by the
	 * collection.
	 */
	public String getFullPath() {
		if (Parent == null) {
			return Text;
		} else {
			return nodecollection.ReturnFullPath(this);
		}
	}

	public int getImage() throws Exception {
		return Image;
	}

	public int getIndex() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 10");
		}

		return Index;
	}

	public String getKey() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 18");
		}

		return Key;
	}

	public Node getLastSibling() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 3");
		}

		if (LastSibling != null) {
			return LastSibling;
		} else {
			return null;
		}
	}

	public Node getNext() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 6");
		}

		if (Next != null) {
			return Next;
		} else {
			return null;
		}
	}

	public Node getParent() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 5");
		}

		if (Parent != null) {
			return Parent;
		} else {
			return null;
		}
	}

	public Node getPrevious() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 4");
		}

		if (Previous != null) {
			return Previous;
		} else {
			return null;
		}
	}

	public Node getRoot() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 7");
		}

		if (Root != null) {
			return Root;
		} else {
			return null;
		}
	}

	public boolean getSelected() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 21");
		}

		return Selected;
	}

	public int getSelectedImage() throws Exception {
		return SelectedImage;
	}

	public String getText() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 29");
		}

		return Text;
	}

	public boolean getVisible() throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 11");
		}

		return Visible;
	}

	/**
	 * Setting the same value does nothing. Going from true to false just flips the flag, while
	 * going from false to true calls Clear and so deletes the node.
	 */
	public void setDontTest(boolean dt) {
		if (DontTest == dt)
			return;

		if (DontTest == true) {
			DontTest = false;
		} else {
			Clear();
		}
	}

	/**
	 * Records the new state even for a childless node, but only a node with children triggers
	 * display work and events. Expanding sets ExpandNode and fires event 7; collapsing sets
	 * CollapseNode and fires event 3, whether or not the node is visible.
	 */
	public void setExpanded(boolean e) throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 12");
		}
		if (nodecollection.control == null) {
			throw new Exception("Node Error 13");
		}

		if (Expanded == e)
			return;

		Expanded = e;

		if (Child == null)
			return;

		if (e == true) {
			// Here needLoop stays true only when every ancestor is expanded, the opposite sense
			// from EnsureVisible. A root has no ancestors and so counts as visible.
			boolean needLoop = true;
			Node tempNode = this.Parent;
			while (tempNode != null && needLoop == true) {
				if (tempNode.ReturnExpanded() == false) {
					needLoop = false;
				} else {
					tempNode = tempNode.ReturnParent();
				}
			}

			if (needLoop == true) {
				nodecollection.control.MustDisplayNode(this, true);

			}
			nodecollection.control.ExpandNode = this;
			nodecollection.control.fireEvent(7);
		} else {
			boolean needLoop = true;
			Node tempNode = this.Parent;
			Node temptempNode;
			while (tempNode != null && needLoop == true) {
				if (tempNode.ReturnExpanded() == false) {
					needLoop = false;
				} else {
					tempNode = tempNode.ReturnParent();
				}
			}

			if (needLoop == true) {
				// Selection is checked only when the control reports a selected index above 0.
				if (nodecollection.control.ReturnSelctedItemIndex() > 0) {
					// move the selection here if it lies inside the collapsed subtree
					Node selectedNode = nodecollection.control.getSelectedItem();
					needLoop = false;
					// Climbs from the selected node's parent, so the selection moves to this node
					// only for a strict descendant. A selected node equal to this one is left
					// alone.
					temptempNode = selectedNode.ReturnParent();
					while (temptempNode != null && needLoop == false) {
						if (temptempNode == this) {
							needLoop = true;
						} else {
							temptempNode = temptempNode.ReturnParent();
						}
					}

					if (needLoop == true) {
						nodecollection.control.ChangeSelectedItem(this);
					}
					nodecollection.control.MustDisplayNode(this, true);
				}
			}
			nodecollection.control.CollapseNode = this;
			nodecollection.control.fireEvent(3);
		}

	}

	public void setExpandedImage(int e) throws Exception {
		ObjectToImage(e);
		ExpandedImage = resultIndex;

		// Redraws only for an odd Style. Style 3 gives 3 % 2 = 1 and continues, while Style 2
		// gives 0 and stops with the new index stored but not shown.
		if ((nodecollection.control.Style % 2) == 0) {
			return;
		}

		if (Expanded == false) {
			return;
		}

		// Reached only while this node is expanded; the redraw also requires every ancestor to be
		// expanded.
		boolean needLoop = true;
		Node tempNode = this.Parent;
		while (tempNode != null && needLoop == true) {
			if (tempNode.ReturnExpanded() == false) {
				needLoop = false;
			} else {
				tempNode = tempNode.ReturnParent();
			}
		}

		if (needLoop == true) {
			nodecollection.control.MustAgainExpandedDisplayNode(false, false);
		}

	}

	public void setImage(int e) throws Exception {
		ObjectToImage(e);
		Image = resultIndex;

		// Same odd-Style and open-ancestors rule as setExpandedImage, but without requiring this
		// node to be expanded.
		if ((nodecollection.control.Style % 2) == 0) {
			return;
		}

		boolean needLoop = true;
		Node tempNode = this.Parent;
		while (tempNode != null && needLoop == true) {
			if (tempNode.ReturnExpanded() == false) {
				needLoop = false;
			} else {
				tempNode = tempNode.ReturnParent();
			}
		}

		if (needLoop == true) {
			nodecollection.control.MustAgainExpandedDisplayNode(false, false);
		}
	}

	/**
	 * Rejects any string that Integer.parseInt accepts in base 10, such as "42" or "-7". "a42"
	 * passes, and so does "99999999999", which overflows int and makes parseInt throw. The
	 * collection then checks the key against this node's Index and stores it.
	 */
	public void setKey(String e) throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 15");
		}

		boolean needChange = true;

		try {
			Integer.parseInt(e, 10);
		} catch (NumberFormatException ex) {
			needChange = false;
		}

		// numeric keys are not allowed
		if (needChange == true) {
			throw new Exception("Node Error 16");
		}

		if (!nodecollection.isValidKey(e, Index)) {
			throw new Exception("Node Error 17");
		}

		nodecollection.ChangeKey(e, Index);
	}

	/**
	 * An unchanged value does nothing, and false otherwise has no effect here. true selects by
	 * Index through the control, then expands ancestors as needed so the node is shown. The
	 * Selected field itself is written only by ChangeSelected.
	 */
	public void setSelected(boolean e) throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 19");
		}
		if (nodecollection.control == null) {
			throw new Exception("Node Error 20");
		}

		if (Selected == e)
			return;

		if (e == true) {
			nodecollection.control.ChangeSelectedItem(Index);
			EnsureVisible();
		}
	}

	public void setSelectedImage(int e) throws Exception {
		ObjectToImage(e);
		SelectedImage = resultIndex;

		if ((nodecollection.control.Style % 2) == 0) {
			return;
		}

		// Redraws only for an odd Style and only while this node is selected; no ancestor check is
		// made here.
		if (Selected == false) {
			return;
		}

		nodecollection.control.MustAgainExpandedDisplayNode(false, false);

	}

	/**
	 * Text is stored before the visibility check, so it changes even for a hidden node. The
	 * control redraws only when every ancestor is expanded.
	 */
	public void setText(String e) throws Exception {
		if (nodecollection == null) {
			throw new Exception("Node Error 27");
		}
		if (nodecollection.control == null) {
			throw new Exception("Node Error 28");
		}

		Text = e;

		boolean needLoop = true;
		Node tempNode = this.Parent;
		while (tempNode != null && needLoop == true) {
			if (tempNode.ReturnExpanded() == false) {
				needLoop = false;
			} else {
				tempNode = tempNode.ReturnParent();
			}
		}

		if (needLoop == true) {
			nodecollection.control.MustAgainExpandedDisplayNode(false, false);
		}
	}

}
