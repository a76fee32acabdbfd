/*
 * Builds a scrollable panel that shows an application's name and local path in read-only fields,
 * above a titled frame embedding an AdminPropertiesDialog built from the given tabs, window, tree
 * node and application record. Each container with a CardLayout holds a single card, so its one
 * child fills the space. If the dialog cannot be built, its CException is printed and the frame
 * stays empty.
 */
package hsm.app;

import admin.Application_Info;
import admin.CException;
import admin.ConsoleConstant;

import hsm.awt.CommLabel;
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
import java.awt.TextField;

public class AppPropertiesPanel extends Panel implements ConsoleConstant {
    private ScrollPane scrollPane1;
    private Panel APanel;
    private Panel PathPanel;
    private CommLabel AppNameLabel;
    private TextField AppNameField;
    private CommLabel AppPathLabel;
    private TextField LocalPathField;
    private Panel AllPanel;
    private StringFrame StrFrame;
    private Panel ContentPanel;
    /**
     * Embedded properties dialog; it stays null when its constructor throws, and firstDisplay
     * requires it to be non-null.
     */
    private AdminPropertiesDialog ValuePanel;

    public AppPropertiesPanel(TabInterface tabs[], ApplicationSettingWindow appsetwindow, Node Etree, Application_Info appInfo) {
        GridBagLayout gridBagLayout2;
        GridBagConstraints gridBagConstraints2;
        Font f = new Font("Dialog", Font.PLAIN, 12);
        Font fontheaders = new Font("Dialog", Font.BOLD, 14);
        setBackground(Color.lightGray);
        setForeground(Color.black);
        setFont(f);
        // A CardLayout with one card makes the scroll pane fill this panel.
        setLayout(new CardLayout(0, 0));

        // Scroll bars appear only when APanel is larger than the visible area.
        scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        add("card1", scrollPane1);

        APanel = new Panel();
        gridBagLayout2 = new GridBagLayout();
        APanel.setLayout(gridBagLayout2);
        scrollPane1.add(APanel);

        PathPanel = new Panel();
        gridBagLayout2 = new GridBagLayout();
        PathPanel.setLayout(gridBagLayout2);
        // PathPanel sits in row 0 of APanel with weighty 0, so it keeps its preferred height,
        // while AllPanel below gets weighty 1 and all extra vertical space.
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.weightx = 1;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) APanel.getLayout()).setConstraints(PathPanel, gridBagConstraints2);
        APanel.add(PathPanel);

        AppNameLabel = new CommLabel(ServerManagerResource.getContainString("App.Pro.L2"));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) PathPanel.getLayout()).setConstraints(AppNameLabel, gridBagConstraints3);
        PathPanel.add(AppNameLabel);

        AppNameField = new TextField();
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.weightx = 1;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) PathPanel.getLayout()).setConstraints(AppNameField, gridBagConstraints4);
        PathPanel.add(AppNameField);

        AppPathLabel = new CommLabel(ServerManagerResource.getContainString("App.Pro.L3"));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) PathPanel.getLayout()).setConstraints(AppPathLabel, gridBagConstraints7);
        PathPanel.add(AppPathLabel);

        LocalPathField = new TextField();
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.weightx = 1;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) PathPanel.getLayout()).setConstraints(LocalPathField, gridBagConstraints8);
        PathPanel.add(LocalPathField);

        AllPanel = new Panel();
        AllPanel.setLayout(new CardLayout(2, 2));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.weightx = 1;
        gridBagConstraints2.weighty = 1;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        // A zero top inset places the frame directly under the name and path rows.
        gridBagConstraints2.insets = new Insets(0, 2, 2, 2);
        ((GridBagLayout) APanel.getLayout()).setConstraints(AllPanel, gridBagConstraints2);
        APanel.add(AllPanel);

        StrFrame = new StringFrame(ServerManagerResource.getContainString("App.Pro.L4"),
                fontheaders);
        gridBagLayout2 = new GridBagLayout();
        StrFrame.setLayout(gridBagLayout2);
        AllPanel.add("card1", StrFrame);

        ContentPanel = new Panel();
        ContentPanel.setLayout(new CardLayout(3, 3));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.weightx = 1;
        gridBagConstraints2.weighty = 1;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        // Leaves a 30-pixel gap at the top of the frame above the embedded dialog.
        gridBagConstraints2.insets = new Insets(30, 8, 8, 8);
        ((GridBagLayout) StrFrame.getLayout()).setConstraints(ContentPanel,
                gridBagConstraints2);
        StrFrame.add(ContentPanel);

        // A construction failure is reported only as a stack trace; the rest of the panel is still
        // built, with ValuePanel left null.
        try {
            ValuePanel = new AdminPropertiesDialog(tabs, appsetwindow, Etree, appInfo, false);
        }
        catch (CException e) {
            e.printStackTrace();
        }

        // Adding only a non-null dialog avoids passing null to Container.add, which throws
        // NullPointerException.
        if (ValuePanel != null)
            ContentPanel.add("card1", ValuePanel);

        // appInfo itself must be non-null; a null name or path only leaves that field blank.
        if (appInfo.an != null)
            AppNameField.setText(appInfo.an);
        // Both fields are display-only and are made non-editable whether or not text was set.
        AppNameField.setEditable(false);
        LocalPathField.setEditable(false);
        if (appInfo.realpath != null)
            LocalPathField.setText(appInfo.realpath);
    }

    /**
     * Forwards the first-display call to the embedded dialog; call it only after construction
     * succeeded, since ValuePanel is not null-checked.
     */
    public void firstDisplay() {
        ValuePanel.firstDisplay();
    }
}
