/*
 * A modal dialog that lists the names passed to its constructor, lets the user select several of
 * them, and on OK hands the selection to AppUtil.doInheritRefresh together with the stored node,
 * settings window and property index. The constructor builds the whole layout, fills the list and
 * registers the dialog as listener for its own buttons and window. actionPerformed disables all
 * three buttons while it handles a click and turns them back on before returning, except when a
 * refresh result of 0 hides the dialog. The outcome is left in the public returnType field, which
 * the owner can read once the dialog is hidden.
 */
package hsm.app;

import admin.ConsoleConstant;
import admin.MsgBox;

import hsm.awt.CommLabel;
import hsm.awt.ServerManagerResource;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The dialog is its own ActionListener and WindowListener, so one instance handles both its button
 * clicks and its window events; ConsoleConstant supplies the ButtonFont used on every button.
 */
public class InheritDialog extends Dialog implements ConsoleConstant, ActionListener, WindowListener {

    private Panel AllPanel;
    private Panel LabelPanel;
    private Panel P1;
    private Panel ListPanel;
    private Panel ButtonPanel;

    private CommLabel L1;
    private CommLabel L2;
    private CommLabel L3;
    private CommLabel L4;
    private CommLabel L5;

    /**
     * Multi-select list holding the constructor's FileName entries in array order; its selected
     * rows become the names passed to the refresh on OK.
     */
    private List NameList;
    private Button SelectAllButton;
    private Button OkButton;
    private Button CancelButton;

    /**
     * Besides 0 for cancel, this is set to 1 after any refresh attempt, including attempts that
     * end in an error message.
     */
    public int returnType = 0; //0 : cancel ,  1: ok


    /**
     * node, appsetwindow and propertyindex are kept only to be passed to AppUtil.doInheritRefresh
     * on OK; propertyindex also picks the property name shown in the second label.
     */
    private Node node;
    private ApplicationSettingWindow appsetwindow;
    private int propertyindex;

    /**
     * FileName must not be null, because its length is read to fill the list; duplicate names
     * become separate rows.
     */
    public InheritDialog(Frame f, int propertyindex, String[] FileName, Node node, ApplicationSettingWindow appsetwindow) {
        super(f, ServerManagerResource.getContainString("App.Pro.L31"), true);

        this.node = node;
        this.appsetwindow = appsetwindow;
        this.propertyindex = propertyindex;

        this.setBackground(Color.lightGray);
        this.setForeground(Color.black);

        Font f1 = new Font("Dialog", Font.PLAIN, 12);
        this.setFont(f1);
        String ApplicationName = "";
        // Maps propertyindex to a resource key: 1 to 20 use App.Pro.P1 to App.Pro.P20, and 21 to
        // 24 use App.Pro.L40 to App.Pro.L43, so 21 gives App.Pro.L40. Any other value leaves
        // ApplicationName empty, so the second label shows only the App.Pro.L33 and App.Pro.L34
        // texts joined together.
        if (this.propertyindex == 1) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P1");
        } else if (this.propertyindex == 2) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P2");
        } else if (this.propertyindex == 3) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P3");
        } else if (this.propertyindex == 4) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P4");
        } else if (this.propertyindex == 5) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P5");
        } else if (this.propertyindex == 6) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P6");
        } else if (this.propertyindex == 7) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P7");
        } else if (this.propertyindex == 8) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P8");
        } else if (this.propertyindex == 9) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P9");
        } else if (this.propertyindex == 10) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P10");
        } else if (this.propertyindex == 11) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P11");
        } else if (this.propertyindex == 12) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P12");
        } else if (this.propertyindex == 13) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P13");
        } else if (this.propertyindex == 14) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P14");
        } else if (this.propertyindex == 15) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P15");
        } else if (this.propertyindex == 16) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P16");
        } else if (this.propertyindex == 17) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P17");
        } else if (this.propertyindex == 18) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P18");
        } else if (this.propertyindex == 19) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P19");
        } else if (this.propertyindex == 20) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.P20");
        } else if (this.propertyindex == 21) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.L40");
        } else if (this.propertyindex == 22) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.L41");
        } else if (this.propertyindex == 23) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.L42");
        } else if (this.propertyindex == 24) {
            ApplicationName = ServerManagerResource.getContainString("App.Pro.L43");
        }
        // The dialog holds only AllPanel, whose weights of 1.0 and BOTH fill make it take all
        // extra space when the dialog is resized.
        setLayout(new GridBagLayout());

        AllPanel = new Panel();

        GridBagLayout gridBagLayout3 = new GridBagLayout();
        this.AllPanel.setLayout(gridBagLayout3);
        GridBagConstraints gridBagConstraint0 = new GridBagConstraints();
        gridBagConstraint0.gridx = 0;
        gridBagConstraint0.gridy = 0;
        gridBagConstraint0.weightx = 1.0;
        gridBagConstraint0.weighty = 1.0;
        gridBagConstraint0.anchor = GridBagConstraints.WEST;
        gridBagConstraint0.fill = GridBagConstraints.BOTH;
        gridBagConstraint0.insets = new Insets(6, 6, 6, 6);
        ((GridBagLayout) getLayout()).setConstraints(AllPanel, gridBagConstraint0);
        add(AllPanel);

        // AllPanel stacks four rows in column 0: labels in row 0, P1 in row 1, the list in row 2
        // and the buttons in row 3. Only the list row has weighty, so any added height goes to the
        // list.
        LabelPanel = new Panel();
        GridBagLayout gridBagLayout4 = new GridBagLayout();
        this.LabelPanel.setLayout(gridBagLayout4);
        GridBagConstraints gridBagConstraint4 = new GridBagConstraints();
        gridBagConstraint4.gridx = 0;
        gridBagConstraint4.gridy = 0;
        gridBagConstraint4.weightx = 1.0;
        gridBagConstraint4.anchor = GridBagConstraints.WEST;
        gridBagConstraint4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint4.insets = new Insets(4, 0, 4, 0);
        ((GridBagLayout) AllPanel.getLayout()).setConstraints(LabelPanel, gridBagConstraint4);
        AllPanel.add(LabelPanel);
        L1 = new CommLabel(ServerManagerResource.getContainString("App.Pro.L32"), 0, 0, 0, f1, Color.lightGray, Color.black);
        GridBagConstraints gridBagConstraint5 = new GridBagConstraints();
        gridBagConstraint5.gridx = 0;
        gridBagConstraint5.gridy = 0;
        gridBagConstraint5.weightx = 1.0;
        gridBagConstraint5.anchor = GridBagConstraints.WEST;
        gridBagConstraint5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint5.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) LabelPanel.getLayout()).setConstraints(L1, gridBagConstraint5);
        LabelPanel.add(L1);

        // The property name from the propertyindex chain is placed between the App.Pro.L33 and
        // App.Pro.L34 texts.
        L2 = new CommLabel(ServerManagerResource.getContainString("App.Pro.L33") + ApplicationName + ServerManagerResource.getContainString("App.Pro.L34"), 0, 0, 0, f1, Color.lightGray, Color.black);
        GridBagConstraints gridBagConstraint6 = new GridBagConstraints();
        gridBagConstraint6.gridx = 0;
        gridBagConstraint6.gridy = 1;
        gridBagConstraint6.weightx = 1.0;
        gridBagConstraint6.anchor = GridBagConstraints.WEST;
        gridBagConstraint6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint6.insets = new Insets(0, 2, 2, 2);
        ((GridBagLayout) LabelPanel.getLayout()).setConstraints(L2, gridBagConstraint6);
        LabelPanel.add(L2);

        L3 = new CommLabel(ServerManagerResource.getContainString("App.Pro.L35"), 0, 0, 0, f1, Color.lightGray, Color.black);
        GridBagConstraints gridBagConstraint7 = new GridBagConstraints();
        gridBagConstraint7.gridx = 0;
        gridBagConstraint7.gridy = 2;
        gridBagConstraint7.weightx = 1.0;
        gridBagConstraint7.anchor = GridBagConstraints.WEST;
        gridBagConstraint7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint7.insets = new Insets(0, 2, 2, 2);
        ((GridBagLayout) LabelPanel.getLayout()).setConstraints(L3, gridBagConstraint7);
        LabelPanel.add(L3);

        L4 = new CommLabel(ServerManagerResource.getContainString("App.Pro.L36"), 0, 0, 0, f1, Color.lightGray, Color.black);
        GridBagConstraints gridBagConstraint8 = new GridBagConstraints();
        gridBagConstraint8.gridx = 0;
        gridBagConstraint8.gridy = 3;
        gridBagConstraint8.weightx = 1.0;
        gridBagConstraint8.anchor = GridBagConstraints.WEST;
        gridBagConstraint8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint8.insets = new Insets(0, 2, 2, 2);
        ((GridBagLayout) LabelPanel.getLayout()).setConstraints(L4, gridBagConstraint8);
        LabelPanel.add(L4);

        P1 = new Panel();
        GridBagLayout gridBagLayout5 = new GridBagLayout();
        this.P1.setLayout(gridBagLayout5);
        GridBagConstraints gridBagConstraint9 = new GridBagConstraints();
        gridBagConstraint9.gridx = 0;
        gridBagConstraint9.gridy = 1;
        gridBagConstraint9.weightx = 1.0;
        gridBagConstraint9.anchor = GridBagConstraints.WEST;
        gridBagConstraint9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint9.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) AllPanel.getLayout()).setConstraints(P1, gridBagConstraint9);
        AllPanel.add(P1);

        L5 = new CommLabel(ServerManagerResource.getContainString("App.Pro.L37"), 0, 0, 0, f1, Color.lightGray, Color.black);
        GridBagConstraints gridBagConstraint10 = new GridBagConstraints();
        gridBagConstraint10.gridx = 0;
        gridBagConstraint10.gridy = 0;
        gridBagConstraint10.weightx = 1.0;
        gridBagConstraint10.anchor = GridBagConstraints.WEST;
        gridBagConstraint10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint10.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) P1.getLayout()).setConstraints(L5, gridBagConstraint10);
        P1.add(L5);


        ListPanel = new Panel();
        GridBagLayout gridBagLayout7 = new GridBagLayout();
        this.ListPanel.setLayout(gridBagLayout7);
        GridBagConstraints gridBagConstraint13 = new GridBagConstraints();
        gridBagConstraint13.gridx = 0;
        gridBagConstraint13.gridy = 2;
        gridBagConstraint13.weightx = 1.0;
        gridBagConstraint13.weighty = 1.0;
        gridBagConstraint13.anchor = GridBagConstraints.WEST;
        gridBagConstraint13.fill = GridBagConstraints.BOTH;
        gridBagConstraint13.insets = new Insets(0, 0, 4, 0);
        ((GridBagLayout) AllPanel.getLayout()).setConstraints(ListPanel, gridBagConstraint13);
        AllPanel.add(ListPanel);
        // Six visible rows with multiple selection turned on, which lets OK pass several names
        // through getSelectedItems.
        NameList = new List(6, true);
        GridBagConstraints gridBagConstraint15 = new GridBagConstraints();
        gridBagConstraint15.gridx = 0;
        gridBagConstraint15.gridy = 0;
        gridBagConstraint15.weightx = 1.0;
        gridBagConstraint15.weighty = 1.0;
        gridBagConstraint15.anchor = GridBagConstraints.WEST;
        gridBagConstraint15.fill = GridBagConstraints.BOTH;
        gridBagConstraint15.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) ListPanel.getLayout()).setConstraints(NameList, gridBagConstraint15);
        ListPanel.add(NameList);
        // Select All sits in column 1 beside the list and has no weightx, so the list takes all
        // horizontal growth.
        SelectAllButton = new Button(ServerManagerResource.getButtonString("selectall"));
        this.SelectAllButton.setFont(ConsoleConstant.ButtonFont);
        GridBagConstraints gridBagConstraint14 = new GridBagConstraints();
        gridBagConstraint14.gridx = 1;
        gridBagConstraint14.gridy = 0;
        gridBagConstraint14.anchor = GridBagConstraints.WEST;
        gridBagConstraint14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint14.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) ListPanel.getLayout()).setConstraints(SelectAllButton, gridBagConstraint14);
        ListPanel.add(SelectAllButton);




        ButtonPanel = new Panel();
        GridBagLayout gridBagLayout13 = new GridBagLayout();
        this.ButtonPanel.setLayout(gridBagLayout13);
        GridBagConstraints gridBagConstraint41 = new GridBagConstraints();
        gridBagConstraint41.gridx = 0;
        gridBagConstraint41.gridy = 3;
        gridBagConstraint41.weightx = 1.0;
        gridBagConstraint41.anchor = GridBagConstraints.WEST;
        gridBagConstraint41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint41.insets = new Insets(0, 0, 4, 0);
        ((GridBagLayout) AllPanel.getLayout()).setConstraints(ButtonPanel, gridBagConstraint41);
        AllPanel.add(ButtonPanel);
        // OK and Cancel sit side by side in columns 0 and 1 with fill NONE and no anchor, so they
        // keep their preferred size and stay centred in the horizontally filled ButtonPanel.
        OkButton = new Button(ServerManagerResource.getButtonString("ok"));
        this.OkButton.setFont(ConsoleConstant.ButtonFont);
        GridBagConstraints gridBagConstraint42 = new GridBagConstraints();
        gridBagConstraint42.gridx = 0;
        gridBagConstraint42.gridy = 0;
        gridBagConstraint42.fill = GridBagConstraints.NONE;
        gridBagConstraint42.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) ButtonPanel.getLayout()).setConstraints(OkButton, gridBagConstraint42);
        ButtonPanel.add(OkButton);
        CancelButton = new Button(ServerManagerResource.getButtonString("cancel"));
        this.CancelButton.setFont(ConsoleConstant.ButtonFont);
        GridBagConstraints gridBagConstraint43 = new GridBagConstraints();
        gridBagConstraint43.gridx = 1;
        gridBagConstraint43.gridy = 0;
        gridBagConstraint43.fill = GridBagConstraints.NONE;
        gridBagConstraint43.insets = new Insets(2, 2, 2, 2);
        ((GridBagLayout) ButtonPanel.getLayout()).setConstraints(CancelButton, gridBagConstraint43);
        ButtonPanel.add(CancelButton);

        int len = FileName.length;
        for (int i = 0; i < len; i++)
            NameList.add(FileName[i]);

        // Listeners are attached only after the list is filled. returnType is reset to 0 so that a
        // dialog closed without any click reports cancel.
        SelectAllButton.addActionListener(this);
        OkButton.addActionListener(this);
        CancelButton.addActionListener(this);

        addWindowListener(this);
        returnType = 0;
    }

    /**
     * All three buttons are disabled first, so no second click can be handled while a selection, a
     * refresh or a message box is in progress.
     */
    public void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        SelectAllButton.setEnabled(false);
        OkButton.setEnabled(false);
        CancelButton.setEnabled(false);
        // Select All selects each row by index and keeps the dialog open. On an empty list the
        // loop does nothing.
        if (object == this.SelectAllButton) {
            int noofmatches = NameList.getItemCount();
            for (int i = 0; i < noofmatches; i++)
                NameList.select(i);

            SelectAllButton.setEnabled(true);
            OkButton.setEnabled(true);
            CancelButton.setEnabled(true);
            return;
        }
        // Cancel records 0, restores the buttons and hides the dialog without touching the list
        // selection.
        if (object == this.CancelButton) {
            this.returnType = 0;
            SelectAllButton.setEnabled(true);
            OkButton.setEnabled(true);
            CancelButton.setEnabled(true);
            setVisible(false);
            return;
        } else if (object == this.OkButton) {
            // OK with nothing selected ends as a cancel. Both the null check and the empty-array
            // check set returnType to 0 and hide the dialog.
            String filename[] = NameList.getSelectedItems();
            if (filename == null) {
                this.returnType = 0;
                SelectAllButton.setEnabled(true);
                OkButton.setEnabled(true);
                CancelButton.setEnabled(true);
                setVisible(false);
                return;
            }
            if (filename.length == 0) {
                this.returnType = 0;
                setVisible(false);
                SelectAllButton.setEnabled(true);
                OkButton.setEnabled(true);
                CancelButton.setEnabled(true);
                return;
            }
            // The returnresult value picks the path. 0 closes the dialog silently. 1 shows
            // App.IntError and closes it. 2 shows the App.Int warning and keeps the dialog open so
            // the user can choose again. Any other value shows the returned CommMessage as an
            // error and closes.
            AdditionContent additioncont = AppUtil.doInheritRefresh(this.node, this.appsetwindow, this.propertyindex, filename);
            int result = additioncont.returnresult;
            // true closes the dialog, false keeps it open for another try
            boolean win_flag = true;
            if (result == 1) {
                SelectAllButton.setEnabled(true);
                OkButton.setEnabled(true);
                CancelButton.setEnabled(true);
                String title = ServerManagerResource.getContainString("error");
                String message = ServerManagerResource.getContainString("App.IntError");
                MsgBox.MessageBox(title, message);
                win_flag = true;
            } else if (result == 2) {
                SelectAllButton.setEnabled(true);
                OkButton.setEnabled(true);
                CancelButton.setEnabled(true);
                String title = ServerManagerResource.getContainString("warn");
                String message = ServerManagerResource.getContainString("App.Int");
                MsgBox.MessageBox(title, message);
                win_flag = false;
            } else if (result == 0) {
                win_flag = true;
            } else {
                SelectAllButton.setEnabled(true);
                OkButton.setEnabled(true);
                CancelButton.setEnabled(true);
                String title = ServerManagerResource.getContainString("error");
                String message = additioncont.CommMessage;
                MsgBox.MessageBox(title, message);
                win_flag = true;
            }
            // This is reached for every result, including 2 where the dialog stays open. So 1
            // means a refresh was attempted, not that it succeeded.
            this.returnType = 1;
            if (win_flag) {
                setVisible(false);
                return;
            } else {
                SelectAllButton.setEnabled(true);
                OkButton.setEnabled(true);
                CancelButton.setEnabled(true);
                return;
            }
        }
    }

    /**
     * The empty window handlers are required by WindowListener; only windowClosing does anything.
     */
    public void windowOpened(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    /**
     * Closing from the title bar is treated like Cancel: it records 0 and hides the dialog without
     * changing the buttons' enabled state.
     */
    public void windowClosing(WindowEvent event) {
        this.returnType = 0;
        setVisible(false);
    }
}
