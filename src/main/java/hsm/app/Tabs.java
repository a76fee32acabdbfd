/*
 * Keeps the ordered tab collection behind a TabStrip, using two parallel vectors of keys and Tab
 * objects plus a count that matches their size. Callers use 1-based indexes, which map to vector
 * slot index-1. Adding, removing and clearing update both vectors, renumber the tabs that moved
 * and then tell the strip, so the strip always sees the final order. Selection is coordinated with
 * Tab.setSelected through CanSetSelected and the strip's before-click cancel value. Most
 * operations first require a strip to be attached.
 */
package hsm.app;

import util.vect.HalcVector;

public class Tabs
{
    /**
     * Always equal to the size of both vectors; keyString slot i holds the key of storeTabs slot
     * i, and "" means the tab has no key.
     */
    private int count;
    private HalcVector keyString;
    private HalcVector storeTabs;
    private TabStrip tabstrip;
    private boolean CanSetSelected = false;

    public Tabs(TabStrip tempTabstrip)
    {
        super();
        keyString = new HalcVector();
        storeTabs = new HalcVector();
        tabstrip = tempTabstrip;
        count = 0;
    }

    /**
     * position is a 1-based insert position from 1 to count+1; if it is not a Number, the tab is
     * appended. keyValue is an optional key that must be unique unless it is empty. captionValue
     * is the caption.
     */
    public Object Add(Object position, Object keyValue, Object captionValue, TabInterface tobj, ApplicationSettingWindow appacts)
            throws Exception
    {
        boolean IsAppend = true;
        if (tabstrip == null)
        {
            throw new Exception("Object variable or with block variable not set");
        }
        int Index = -1;
        String Key = "";
        String Caption = "";
        // A numeric position must lie between 1 and count+1, so with 3 tabs 1 to 4 are valid and 4
        // inserts after the last; any non-Number position appends.
        if (position != null && position instanceof Number)
        {
            IsAppend = false;
            Index = ((Number) position).intValue();
            if (Index < 1 || Index > count + 1)
                throw new Exception("Index out of bounds");
        }
        if (keyValue != null && keyValue instanceof String)
        {
            Key = (String) keyValue;
            // Only non-empty keys must be unique; any number of tabs may share "".
            if (!Key.equals(""))
            {
                // 当有key字符值是判断是否唯一的
                boolean NotAccord = false;
                for (int i = 0; i < count; i++)
                {
                    if (Key.equals((String) keyString.elementAt(i)))
                    {
                        NotAccord = true;
                        break;
                    }
                }
                if (NotAccord)
                    throw new Exception("Key is not unique in  collection");
            }
        }
        // 当有Caption字符值的
        if (captionValue != null && captionValue instanceof String)
            Caption = (String) captionValue;
        return addItem(IsAppend, Index, Key, Caption, tobj, appacts);
    }

    public void AgainSetSelected(int i)
            throws Exception
    {
        // Selecting tab 1 when there are no tabs is a silent no-op, not an error.
        if (i == 1 && count < 1)
            return;
        try
        {
            // Raising the flag makes each Tab.setSelected below store its value without firing the
            // before-click event.
            CanSetSelected = true;
            if (tabstrip == null)
                throw new Exception("Tabs Error 16");
            if (i >= 1 && i <= count)
            {
                // Every tab is cleared first, so exactly tab i is selected afterwards.
                for (int j = 1; j <= count; j++)
                    ((Tab) storeTabs.elementAt(j - 1)).setSelected(false);

                ((Tab) storeTabs.elementAt(i - 1)).setSelected(true);
            }
            else
            {
                throw new Exception("Tabs Error 17");
            }
        }
        catch (Exception exception)
        {
            throw exception;
        }
        finally
        {
            // Reset in finally, so a failure cannot leave later selections bypassing the event.
            CanSetSelected = false;
        }
    }

    public void ChangeCanSetSelected(boolean flag)
    {
        CanSetSelected = flag;
    }

    public void ChangeObject(TabStrip newTabstrip)
    {
        tabstrip = newTabstrip;
    }

    /* 功能：重新设置Tab的索引号
     输入：tempAdd - true插入 false删除
     tempIndex - 索引号
     */
    private void ChangeTabsIndex(boolean tempAdd, int tempIndex)
    {
        // count must already reflect the change. Inserting at 2 with count now 4 renumbers slots 2
        // and 3 to indexes 3 and 4; removing at 2 with count now 3 renumbers slots 1 and 2 to
        // indexes 2 and 3.
        int i;
        if (tempAdd == true)
            i = tempIndex + 1;
        else
            i = tempIndex;
        for (; i <= count; i++)
            ((Tab) storeTabs.elementAt(i - 1)).ChangeIndex(i);
    }

    public void Clear() throws Exception
    {
        if (tabstrip == null)
        {
            throw new Exception("Tabs Error 1");
        }
        else
        {
            // Both vectors and the count are reset together before the strip is told to clear.
            count = 0;
            keyString.removeAllElements();
            storeTabs.removeAllElements();
            tabstrip.Clear();
            return;
        }
    }

    /* 功能：按索引号获得Tab类
     输入：int i - 索引号
     返回：成功 - Tab类
     失败 - 抛出Exception
     */
    public Tab Item(int i)
            throws Exception
    {
        if (tabstrip == null)
            throw new Exception("Tabs Error 8");
        if (i >= 1 && i <= count)
            return (Tab) storeTabs.elementAt(i - 1);
        else
            throw new Exception("Tabs Error 9");
    }

    /**
     * Linear search by key; the empty key is rejected because unkeyed tabs all share "".
     */
    public Tab Item(String key)
            throws Exception
    {
        int i = 0;
        if (tabstrip == null)
            throw new Exception("Tabs Error 10");
        if (key == null || key.equals(""))
            throw new Exception("Tabs Error 11");
        boolean found = false;
        for (i = 0; i < count; i++)
            if (key.equals((String) keyString.elementAt(i)))
            {
                found = true;
                break;
            }

        if (!found)
            throw new Exception("Tabs Error 12");
        else
            return Item(i + 1);
    }

    public void PaintTabStrip(int changeType, int index) throws Exception
    {
        if (tabstrip == null)
            throw new Exception("Tabs Error 13");
        else
            tabstrip.ChangeTab(changeType, index);
    }

    /* 功能：Tab卡片的索引号的删除操作
     输入：int i - 索引号
     返回：成功 - 无值
     失败 - 抛出Exception
     */
    public void Remove(int i) throws Exception
    {
        if (tabstrip == null)
        {
            throw new Exception("Tabs Error 2");
        }
        else
        {
            if (i >= 1 && i <= count)
            {
                // count drops before renumbering because ChangeTabsIndex loops up to count.
                count--;
                keyString.removeElementAt(i - 1);
                storeTabs.removeElementAt(i - 1);
                ChangeTabsIndex(false, i);
                // The strip is told only after both vectors and the indexes are consistent.
                tabstrip.RemoveItem(i);
                return;
            }
            else
            {
                throw new Exception("Tabs Error 3");
            }
        }
    }

    /* 功能：Tab卡片的KEY字符串的删除操作
     输入：String key - 卡片的KEY字符串
     返回：成功 - 无值
     失败 - 抛出Exception
     */
    public void Remove(String key) throws Exception
    {
        if (tabstrip == null)
            throw new Exception("Tabs Error 4");
        if (tabstrip == null)
            throw new Exception("Tabs Error 5");
        if (key == null || key.equals(""))
            throw new Exception("Tabs Error 6");
        int i;
        boolean found = false;
        for (i = 0; i < count; i++)
            if (key.equals((String) keyString.elementAt(i)))
            {
                found = true;
                break;
            }

        if (!found)
        {
            throw new Exception("Tabs Error 7");
        }
        else
        {
            // Converts the 0-based slot back to a 1-based index.
            Remove(i + 1);
            return;
        }
    }

    public boolean ReturnCanSetSelected()
    {
        return CanSetSelected;
    }

    /* 功能：卡片的添加操作
     输入：boolean IsAppend - 在后面添加标志位
     int Index - 索引号
     String Key - 索引字符串
     String Caption - 卡片名称
     TabInterface tobj - 卡片窗口接口
     返回：成功 - Tab类
     失败 - 抛出Exception
     */
    public Tab addItem(boolean IsAppend, int Index, String Key,
                       String Caption, TabInterface tobj,
                       ApplicationSettingWindow appacts) throws Exception
    {
        // count is raised first, so an appended tab gets index count and the Tab is created with
        // its final index; this method does no range or key checks itself, so Add performs them.
        count++;
        // 如果为追加在后面
        if (IsAppend)
            Index = count;
        // 插入到相应的位置
        Tab tab = new Tab(Index, Key, Caption, this, tobj, appacts);
        String tempKey = new String(Key);
        if (IsAppend)
        {
            keyString.addElement(tempKey);
            storeTabs.addElement(tab);
        }
        else
        {
            keyString.insertElementAt(tempKey, Index - 1);
            storeTabs.insertElementAt(tab, Index - 1);
            // The new tab already carries Index, so renumbering starts at the tab it pushed down.
            ChangeTabsIndex(true, Index);
        }
        tabstrip.AddItem(Index);
        return tab;
    }

    public void beforeClick() throws Exception
    {
        if (tabstrip == null)
        {
            throw new Exception("Tabs Error 14");
        }
        else
        {
            tabstrip.CallBeforeClickCancelEvent();
            return;
        }
    }

    // 返回 0 - 成功, 1 - 索引越界, 2 - KEY重复
    public int findUnique(String keyname, int tempindex)
    {
        // Returns 0 on success, 1 for an index outside 1..count, and 2 for a key already held by
        // another tab; a successful check also stores the key.
        if (tempindex < 1 || tempindex > count)
            return 1;
        if (keyname.equals(""))
        {
            keyString.setElementAt("", tempindex - 1);
            return 0;
        }
        boolean unique = true;
        // The tab's own slot is skipped, so with keys ["a","b"], findUnique("a",1) returns 0 while
        // findUnique("a",2) returns 2.
        for (int i = 1; i <= count && unique; i++)
            if (i != tempindex)
            {
                if (keyname.equals((String) keyString.elementAt(i - 1)))
                    unique = false;
            }
        if (!unique)
            return 2;
        keyString.setElementAt(new String(keyname), tempindex - 1);
        return 0;
    }

    public int getBeforeClickCancelValue()
    {
        // Read straight from the strip; Tab.setSelected treats 0 as permission to proceed.
        return tabstrip.getBeforeClickCancelReturnValue();
    }

    public int getCount()
    {
        return count;
    }

    public int getNumTabs()
    {
        return count;
    }

    /* 功能：属性框增加卡片操作
     输入：Tab tab - 卡片类
     返回：无
     */
    public void setTab(Tab tab)
    {
        // Appends without renumbering or notifying the strip, then resyncs count from the vector
        // size.
        String tempKey = tab.getKey();
        keyString.addElement(tempKey);
        storeTabs.addElement(tab);
        count = storeTabs.size();
    }

    public void setVBBounds(HalcVector bounds) throws Exception
    {
        // Each element must be a double[] of left, top, width and height, one per tab in
        // collection order.
        if (bounds == null || bounds.size() != count)
            throw new Exception("The Tabs Size Wrong");
        for (int i = 1; i <= count; i++)
        {
            Tab tab = (Tab) storeTabs.elementAt(i - 1);
            double[] values = (double[]) bounds.elementAt(i - 1);
            tab.changeLeft(values[0]);
            tab.changeTop(values[1]);
            tab.changeWidth(values[2]);
            tab.changeHeight(values[3]);
        }
    }
}
