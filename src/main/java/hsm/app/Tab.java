/*
 * Holds one page of a Tabs collection: caption, key, 1-based index, selection flag, bounds and the
 * TabInterface page it shows. Its setters read appwindowallcomponent.CreateState. While that is
 * true, values are stored directly, and setCaption and setKey continue to the checked path only
 * when ideState is also true. Otherwise changes go through the owning Tabs: captions repaint the
 * strip, keys are checked for uniqueness, and selection runs the before-click cancel check. The
 * constructor needs a non-null Component page and a non-null settings window.
 */
package hsm.app;

import admin.CException;

import java.awt.Component;

public class Tab {
	private String Caption;
	private String ToolTipText;
	private String Key;
	private String Tag;
	private int Index;
	private boolean Selected;
	private double Height;
	private double Width;
	private double Top;
	private double Left;
	private Tabs tabs;
	private boolean ideState;
	private String name;
	public TabInterface tabinterface;
	private AppWindowAllComponent appwindowallcomponent;
	private ApplicationSettingWindow appacts;

	/**
	 * Shorthand form: empty tooltip and tag, not selected.
	 */
	public Tab(int Index, String tempKey, String tempCaption, Tabs top_Tabs,
			TabInterface tobj, ApplicationSettingWindow appacts)
			throws CException {
		this(tempCaption, "", tempKey, "", Index, false, top_Tabs, tobj, appacts);
	}

	/*************************************************************
	 * 功 能: 构造一个Tab对象
	 **************************************************************/

	public Tab(String tempCaption, String tempToolTipText, String tempKey,
			String tempTag, int tempIndex, boolean tempSelected, Tabs top_Tabs,
			TabInterface tobj, ApplicationSettingWindow appacts)
			throws CException {
		super();
		ideState = false;
		tabinterface = null;
		this.appacts = null;
		appwindowallcomponent = null;
		// new String throws NullPointerException on null, so caption, tooltip, key and tag must
		// all be non-null here.
		Caption = new String(tempCaption);
		ToolTipText = new String(tempToolTipText);
		Key = new String(tempKey);
		Tag = new String(tempTag);
		Index = tempIndex;
		Selected = tempSelected;
		tabs = top_Tabs;
		if (tobj == null)
			throw new CException(0, "Can't is Null");
		if (!(tobj instanceof Component))
			throw new CException(0, "Don't inherit java.awt.Component");
		tabinterface = tobj;
		this.appacts = appacts;
		// appacts is dereferenced, so it must not be null; the component it supplies is what every
		// setter consults for CreateState.
		appwindowallcomponent = appacts.appwindowallcomponent;
	}

	public void ChangeIDEState(boolean set) {
		ideState = set;
	}

	public void ChangeIndex(int ii) {
		Index = ii;
	}

	public void ChangeObject(Tabs newTabs) {
		tabs = newTabs;
	}

	/**
	 * changeType is passed through Tabs to the strip; this class uses 1 for a caption change and 4
	 * for a selection change.
	 */
	private void PaintTabs(int changeType, int index) throws Exception {
		if (tabs == null) {
			throw new Exception("Tab Error 9");
		} else {
			tabs.PaintTabStrip(changeType, index);
			return;
		}
	}

	/**
	 * Returns only what setname stored, null until then, unlike getname, which derives its value
	 * from the index.
	 */
	public String ReturnName() {
		return name;
	}

	public void changeHeight(double d) {
		Height = d;
	}

	public void changeLeft(double d) {
		Left = d;
	}

	public void changeTop(double d) {
		Top = d;
	}

	public void changeWidth(double d) {
		Width = d;
	}

	public String getCaption() {
		return Caption;
	}

	public double getHeight() {
		return Height;
	}

	public int getIndex() {
		return Index;
	}

	/**
	 * Returns a copy, so callers cannot share the stored instance.
	 */
	public String getKey() {
		return new String(Key);
	}

	public double getLeft() {
		return Left;
	}

	public boolean getSelected() {
		return Selected;
	}

	public String getTag() {
		return "";
	}

	public String getToolTipText() {
		return "";
	}

	public double getTop() {
		return Top;
	}

	public double getWidth() {
		return Width;
	}

	/**
	 * Derived from the current index, for example index 3 gives "Tab3", so it changes whenever the
	 * tab is renumbered.
	 */
	public String getname() {
		return "Tab" + Index;
	}

	/*************************************************************
	 * 功 能: 设置页名称
	 * 
	 * 输 入: tempCaption - 名称
	 **************************************************************/

	public void setCaption(String tempCaption) throws Exception {
		// In creation state the caption is stored; in IDE mode it then goes through the checks and
		// repaints as well.
		if (appwindowallcomponent.CreateState) {
			Caption = new String(tempCaption);
			if (!ideState)
				return;
		}
		if (tabs == null)
			throw new Exception("Tab Error 1");
		if (tempCaption == null)
			throw new Exception("Tab Error 2");
		Caption = new String(tempCaption);
		// Repaint type 1 asks the strip to redraw this tab's caption.
		PaintTabs(1, Index);
	}

	public void setIndex(int ii) throws Exception {
		// Renumbering is allowed only during creation; at other times Tabs renumbers tabs itself
		// through ChangeIndex.
		if (appwindowallcomponent.CreateState) {
			Index = ii;
			return;
		} else {
			throw new Exception("Tab Error 4");
		}
	}

	public void setKey(String key) throws Exception {
		if (appwindowallcomponent.CreateState) {
			Key = new String(key);
			if (!ideState)
				return;
		}
		if (tabs == null)
			throw new Exception("Tab Error 5");
		if (key == null)
			throw new Exception("Tab Error 6");
		// findUnique also writes the key into the collection's own key list when it returns 0,
		// which keeps the two copies equal; an out-of-range index (1) and a duplicate (2) both end
		// as "Tab Error 7".
		if (tabs.findUnique(key, Index) == 0)
			Key = new String(key);
		else
			throw new Exception("Tab Error 7");
	}

	public void setSelected(boolean flag) throws Exception {
		if (appwindowallcomponent.CreateState) {
			Selected = flag;
			return;
		}
		if (tabs == null)
			throw new Exception("Tab Error 8");
		// While Tabs.AgainSetSelected is running it raises this flag, so the flag is stored with
		// no event or repaint.
		if (tabs.ReturnCanSetSelected()) {
			Selected = flag;
			return;
		}
		// The before-click event can veto the change; only a cancel value of 0 marks this tab
		// selected and repaints with type 4.
		tabs.beforeClick();
		if (tabs.getBeforeClickCancelValue() == 0) {
			Selected = true;
			PaintTabs(4, Index);
		}
	}

	public void setTag(String tempTag) throws Exception {
	}

	public void setToolTipText(String tempToolTipText) throws Exception {
	}

	public void setname(String newName) {
		name = newName;
	}
}
