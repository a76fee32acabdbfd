/*
 * Builds the nested AWT containers that host the property editor and places an
 * AdminPropertiesDialog at their centre. A card-layout panel holds a scroll pane, whose inner
 * card-layout panel holds a titled StringFrame. That frame uses GridBagLayout to hold an inset
 * content panel, and the content panel holds the dialog built from the given pages. If building
 * the dialog throws CException, the trace is printed and the content panel stays empty.
 * firstDisplay forwards to the dialog, so it relies on the constructor having built one.
 */
package hsm.app;

import admin.Application_Info;
import admin.CException;
import admin.ConsoleConstant;

import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;

public class PropertiesPanel extends Panel implements ConsoleConstant
{

	/**
	 * @param tis TabInterface[] 属性界面接口类
     * @param appacts ApplicationSettingWindow 应用程序设置窗口
     * @param node Node 结点类
	 */
    public PropertiesPanel(TabInterface[] tis,
                           ApplicationSettingWindow appacts,
                           Node node, Application_Info app_Info)
    {

        // 背景颜色
        setBackground(Color.lightGray);
        // 前背景颜色
        setForeground(Color.black);

        // 定义字体
        Font f = new Font("Dialog", Font.PLAIN, 12);
        // The bold 14-point font is passed only to the frame's title; the plain 12-point font
        // becomes this panel's default, which AWT children inherit unless they set their own.
        Font thisfont = new Font("Dialog", Font.BOLD, 14);
        setFont(f);
        // 设置为卡片布局
        setLayout(new CardLayout(0, 0));

        // 定义Scroll Pane
        scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        // The scroll pane is the only card, so it is always the one shown; scrollbars appear only
        // when the inner panel's preferred size exceeds the visible area.
        add("card1", scrollPane1);

        AllPanel = new Panel();
        AllPanel.setLayout(new CardLayout(2, 2));
        scrollPane1.add(AllPanel);

        // 定义Frame,标题取自资源
        StrFrame = new StringFrame(ServerManagerResource.getContainString("App.Pro.L1"), thisfont);

        // GridBagLayout is used so the single content panel can be given uneven insets inside the
        // frame.
        GridBagLayout gb = new GridBagLayout();
        StrFrame.setLayout(gb);
        AllPanel.add("card1", StrFrame);

        // 定义显示类,但是这显示类比Frame要小一点
        ContentPanel = new Panel();

        ContentPanel.setLayout(new CardLayout(3, 3));

        GridBagConstraints gridBagConstraints_Content = new GridBagConstraints();

        gridBagConstraints_Content.gridx = 0;
        gridBagConstraints_Content.gridy = 0;
        // Weights of 1 and fill BOTH let the one cell at (0,0) grow to all of the frame's space as
        // it resizes.
        gridBagConstraints_Content.weightx = 1;
        gridBagConstraints_Content.weighty = 1;
        gridBagConstraints_Content.anchor = GridBagConstraints.WEST;
        gridBagConstraints_Content.fill = GridBagConstraints.BOTH;
        // The 30-pixel top inset, against 8 on the other sides, leaves the top band of the frame
        // free above the content.
        gridBagConstraints_Content.insets = new Insets(30, 8, 8, 8);

        ((GridBagLayout) StrFrame.getLayout()).setConstraints(ContentPanel, gridBagConstraints_Content);

        StrFrame.add(ContentPanel);

        // 定义完整显示
        try
        {
            ValuePanel = new AdminPropertiesDialog(tis, appacts, node, app_Info, true);
        }
        catch (CException cex)
        {
            // A failed build is only logged, so the panel still appears, just without a dialog.
            cex.printStackTrace();
        }

        if (ValuePanel != null)
        {
            ContentPanel.add("card1", ValuePanel);
        }
    }

    /**
     * Passes the first-display call to the dialog, which must have been built by the constructor.
     */
    public void firstDisplay()
    {
        ValuePanel.firstDisplay();
    }

    private ScrollPane scrollPane1;
    private Panel AllPanel;
    /** 定义Frame */
    private StringFrame StrFrame;
    /** 定义显示属性页的面板 */
    private Panel ContentPanel;
    /** 定义右边属性设置框的面板 */
    private AdminPropertiesDialog ValuePanel;
}
