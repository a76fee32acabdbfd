/*
 * Validates the supplied pages and shows them through one TabStrip that fills this panel. Each
 * page must be non-null and a java.awt.Component. Each page is given the owning PropertiesDialog
 * before the strip exists, and the strip receives the pages again through InitTabs once it is
 * placed. setBounds keeps the strip sized to this panel.
 */
package hsm.app;

import admin.CException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

public class PropertySheet extends Panel
{
    public TabStrip tabstrip = null;

    public PropertySheet(PropertiesDialog prop, TabInterface[] tis, ApplicationSettingWindow appsetwindow) throws CException
    {
        int i;

        // 用户定义的界面不能为空
        if (tis == null)
            throw new CException(0, "Can't is null");

        // 用户定义的界面个数不能为零
        int count = tis.length;
        // Rejecting an empty array means the strip always starts with at least one page.
        if (count == 0)
        {
            throw new CException(0, "Length must greater than 0");
        }

        for (i = 0; i < count; i++)
        {
            // 检查每个界面不能为空
            if (tis[i] == null)
            {
                // The index in the message identifies the offending page, for example "2 is Null"
                // for the third entry.
                throw new CException(0, i + " is Null");
            }

            // 检查是否继承了java.awt.Component类
            if ((tis[i] instanceof Component) == false)
                throw new CException(0, i + "  isn't java.awt.Component");

            // Every page learns its dialog here, before any tab or strip object refers to it.
            tis[i].Set_PropertyFrame(prop);
        }

        tabstrip = new TabStrip(prop, appsetwindow, tis);

        add(tabstrip);

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1;
        gridBagConstraints1.weighty = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 0);

        ((GridBagLayout) this.getLayout()).setConstraints(tabstrip, gridBagConstraints1);

        // The strip is added again after its constraints are set; AWT first removes a component
        // from its current parent, so it stays a single child.
        add(tabstrip);

        // InitTabs runs last, after the strip has been created, constrained and added to this
        // panel.
        tabstrip.InitTabs(tis);
    }

    /**
     * The strip is re-laid out only when the size changes: moving from (0,0,200,100) to
     * (10,10,200,100) leaves it untouched, while any new width or height resizes it to fill
     * (0,0,width,height).
     */
    public void setBounds(int x, int y, int width, int height)
    {
        Rectangle oldBounds = getBounds();
        int oldWidth = oldBounds.width;
        int oldHeight = oldBounds.height;
        super.setBounds(x, y, width, height);
        if ((oldWidth != width) || (oldHeight != height))
            tabstrip.setBounds(0, 0, width, height);
    }
}
