package hsm.awt;

import util.vect.HalcVector;
import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.ConsoleConstant;
import admin.ConsoleObject;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;
import admin.Util;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

/**
 * The ConsoleObject methods (Init, GetValue, CanReturn, HaveShow, HaveHide) are called from
 * outside, and the listener methods handle this panel's own buttons, radios and list.
 */
public class IpAddress_Content extends Panel
    implements ConsoleObject, ActionListener, ItemListener, ComponentListener
{
    /**
     * Public so other code can set it. Nothing in this class sets it, but while it is true the
     * add, delete, edit, save and revert actions and CanReturn all refuse to proceed.
     */
    public boolean DialogShow = false;
    private int ID;
    private String different;
    private AdminApplet adminapplet;
    /**
     * Set by Have_Change and by a radio change. Cleared after a load, a save, a revert, and on
     * HaveShow or HaveHide. CanReturn refuses to leave while it is true.
     */
    private boolean HaveModifed = false;
    private ScrollPane scrollPane1;
    private Panel ContentPanel;
    private Panel panel2;
    private Panel ButtonPanel;
    private Panel panel3;
    private Panel P6;
    private Panel panel4;
    private Panel P5;
    private StringFrame StrFrame;
    private CommLabel L1;
    private CommLabel L2;
    private CheckboxGroup Group1;
    private Checkbox GrantedRadio;
    private Checkbox DeniedRadio;
    private List IpAddressList;
    private Button add;
    private Button delete;
    private Button edit;
    private Button SaveButton;
    private Button RevertButton;
    /**
     * Working list of int[4] entries, kept index-aligned with the rows of IpAddressList. The
     * bounds checks against its size in the handlers rely on that alignment.
     */
    public HalcVector oldIpVector = null;
    /**
     * Snapshot of the last loaded or saved list. Its int arrays are separate copies, so changes to
     * oldIpVector never reach it.
     */
    public HalcVector storeOldIpVector = null;
    /**
     * 0 means the granted radio is selected and any other value selects the denied radio. Save
     * only ever stores 0 or 1.
     */
    public long oldaccesstype = 0L;

    /**
     * Builds the layout, top to bottom. A titled frame holds a label, the two radios, a second
     * label, the address list and the add/delete/edit row. Below the frame sits a row with Save
     * and Revert. Save and Revert start enabled; GetValue disables them once a load succeeds.
     */
    public IpAddress_Content()
    {
        setBackground(Color.lightGray);
        setForeground(Color.black);
        Font font = new Font("Dialog", Font.PLAIN, 12);
        Font font1 = new Font("Dialog", Font.BOLD, 14);
        setFont(font);
        // The CardLayout has only one card, the scroll pane, so the content fills this panel and
        // scrolls when the panel is smaller than the content.
        setLayout(new CardLayout(0, 0));
        scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        add("card1", scrollPane1);
        ContentPanel = new Panel();
        GridBagLayout gridbaglayout = new GridBagLayout();
        ContentPanel.setLayout(gridbaglayout);
        scrollPane1.add(ContentPanel);
        StrFrame = new StringFrame(ServerManagerResource.getContainString("IP.L1"), font1);
        GridBagLayout gridbaglayout1 = new GridBagLayout();
        StrFrame.setLayout(gridbaglayout1);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(StrFrame, gridbagconstraints);
        ContentPanel.add(StrFrame);
        panel2 = new Panel();
        GridBagLayout gridbaglayout2 = new GridBagLayout();
        panel2.setLayout(gridbaglayout2);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(30, 8, 2, 8);
        ((GridBagLayout)StrFrame.getLayout()).setConstraints(panel2, gridbagconstraints);
        StrFrame.add(panel2);
        L1 = new CommLabel(ServerManagerResource.getContainString("IP.L2"), 0, 0, 0, font, Color.lightGray, Color.black);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)panel2.getLayout()).setConstraints(L1, gridbagconstraints);
        panel2.add(L1);
        panel4 = new Panel();
        GridBagLayout gridbaglayout3 = new GridBagLayout();
        panel4.setLayout(gridbaglayout3);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 8, 2, 8);
        ((GridBagLayout)StrFrame.getLayout()).setConstraints(panel4, gridbagconstraints);
        StrFrame.add(panel4);
        Group1 = new CheckboxGroup();
        GrantedRadio = new Checkbox(ServerManagerResource.getContainString("IP.L3"), Group1, false);
        GrantedRadio.setFont(font);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)panel4.getLayout()).setConstraints(GrantedRadio, gridbagconstraints);
        panel4.add(GrantedRadio);
        DeniedRadio = new Checkbox(ServerManagerResource.getContainString("IP.L4"), Group1, false);
        DeniedRadio.setFont(font);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)panel4.getLayout()).setConstraints(DeniedRadio, gridbagconstraints);
        panel4.add(DeniedRadio);
        P5 = new Panel();
        GridBagLayout gridbaglayout4 = new GridBagLayout();
        P5.setLayout(gridbaglayout4);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 8, 2, 8);
        ((GridBagLayout)StrFrame.getLayout()).setConstraints(P5, gridbagconstraints);
        StrFrame.add(P5);
        L2 = new CommLabel(ServerManagerResource.getContainString("IP.L5"), 0, 0, 0, font, Color.lightGray, Color.black);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)P5.getLayout()).setConstraints(L2, gridbagconstraints);
        P5.add(L2);
        // Shows 6 visible rows with single selection, so getSelectedIndex gives at most one index.
        IpAddressList = new List(6, false);
        IpAddressList.setFont(font);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.weightx = 1.0D;
        // The list is the only row in the frame with weighty 1, so it takes any extra height.
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.insets = new Insets(0, 8, 2, 8);
        ((GridBagLayout)StrFrame.getLayout()).setConstraints(IpAddressList, gridbagconstraints);
        StrFrame.add(IpAddressList);
        ButtonPanel = new Panel();
        GridBagLayout gridbaglayout5 = new GridBagLayout();
        ButtonPanel.setLayout(gridbaglayout5);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 8, 8, 8);
        ((GridBagLayout)StrFrame.getLayout()).setConstraints(ButtonPanel, gridbagconstraints);
        StrFrame.add(ButtonPanel);
        add = new Button(ServerManagerResource.getButtonString("add"));
        add.setFont(ConsoleConstant.ButtonFont);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(add, gridbagconstraints);
        ButtonPanel.add(add);
        delete = new Button(ServerManagerResource.getButtonString("delete"));
        delete.setFont(ConsoleConstant.ButtonFont);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(delete, gridbagconstraints);
        ButtonPanel.add(delete);
        edit = new Button(ServerManagerResource.getButtonString("edit"));
        edit.setFont(ConsoleConstant.ButtonFont);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(edit, gridbagconstraints);
        ButtonPanel.add(edit);
        panel3 = new Panel();
        panel3.setLayout(null);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(panel3, gridbagconstraints);
        ContentPanel.add(panel3);
        P6 = new Panel();
        GridBagLayout gridbaglayout6 = new GridBagLayout();
        P6.setLayout(gridbaglayout6);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(P6, gridbagconstraints);
        ContentPanel.add(P6);
        SaveButton = new Button(ServerManagerResource.getButtonString("save"));
        SaveButton.setFont(ConsoleConstant.ButtonFont);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)P6.getLayout()).setConstraints(SaveButton, gridbagconstraints);
        P6.add(SaveButton);
        RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
        RevertButton.setFont(ConsoleConstant.ButtonFont);
        gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)P6.getLayout()).setConstraints(RevertButton, gridbagconstraints);
        P6.add(RevertButton);
        // Listeners are attached only after every component exists, so no handler can run against
        // a half-built panel.
        IpAddressList.addItemListener(this);
        add.addActionListener(this);
        delete.addActionListener(this);
        edit.addActionListener(this);
        addComponentListener(this);
        RevertButton.addActionListener(this);
        SaveButton.addActionListener(this);
        GrantedRadio.addItemListener(this);
        DeniedRadio.addItemListener(this);
    }

    /**
     * Refuses to leave in three cases, checked in this order: a connection retry is running (shows
     * the servlet URL), a dialog is open, or unsaved changes exist. Only when none holds does it
     * return true. returnID is not used.
     */
    public boolean CanReturn(int returnID)
    {
        if(adminapplet.allcomponent.DuringRetry)
        {
            String url = adminapplet.allcomponent.servletclient.getURL().toString();
            MsgBox.DontModalMessageBox((new StringBuffer()).append(ServerManagerResource.getContainString("failed")).append(url).toString(), true);
            return false;
        }
        if(isDialogShow())
        {
            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("IP.W3"), true);
            return false;
        }
        if(HaveModifed)
        {
            MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
            return false;
        } else
        {
            return true;
        }
    }

    public String GetDifferent()
    {
        return different;
    }

    public int GetID()
    {
        return ID;
    }

    /**
     * Sends method 0 "getiplist" and handles the reply. On a CException it starts a retry for a
     * server shutdown, or shows the message otherwise, and returns false. On success it fills the
     * controls and takes the snapshot.
     */
    public boolean GetValue(int returnID)
    {
        AdminResponse adminresponse;
        try
        {
            MessageSendClass messagesendclass = new MessageSendClass();
            messagesendclass.method = 0;
            messagesendclass.methodName = "getiplist";
            adminresponse = adminapplet.allcomponent.servletclient.sendMessage(messagesendclass);
        }
        catch(CException cexception)
        {
            if(cexception instanceof ServerShutDownException)
                adminapplet.RetryStart();
            else
                MsgBox.MessageBox(cexception.getMessage());
            return false;
        }
        MessageReceiveClass messagereceiveclass = adminresponse.content;
        if(messagereceiveclass.succ == 0)
        {
            long listState = messagereceiveclass.IA[0];
            String addressText = messagereceiveclass.SA[0];
            HalcVector loaded;
            // When IA[0] is 0 the text in SA[0] is ignored and the list loads as empty. Save sends
            // 0 in the same slot for an empty list.
            if(listState == 0L)
                loaded = null;
            else
                loaded = StringToIPVector(addressText, ";\r\n\t", ".\r\n\t");
            oldIpVector = loaded;
            // StringToIPVector returns null for text with no tokens. The empty vector here keeps
            // the handlers from dereferencing null.
            if(oldIpVector == null)
                oldIpVector = new HalcVector(20);
            oldaccesstype = messagereceiveclass.IA[1];
            Set_IPValue(oldIpVector, oldaccesstype);
            // Copies each int[4] into new arrays. If the arrays were shared, a later setElementAt
            // or edit would also change the revert snapshot.
            int j = oldIpVector.size();
            storeOldIpVector = new HalcVector(j + 1);
            for(int k = 0; k < j; k++)
            {
                int entry[] = (int[])oldIpVector.elementAt(k);
                int copy[] = new int[4];
                copy[0] = entry[0];
                copy[1] = entry[1];
                copy[2] = entry[2];
                copy[3] = entry[3];
                storeOldIpVector.addElement(copy);
            }

            // A fresh load leaves nothing to save or revert.
            SaveButton.setEnabled(false);
            RevertButton.setEnabled(false);
            HaveModifed = false;
            return true;
        } else
        {
            MsgBox.MessageBox(messagereceiveclass.CommMessage);
            return false;
        }
    }

    public HalcVector Get_IPVector()
    {
        return oldIpVector;
    }

    /**
     * Hiding clears the modified flag without touching the list or the Save and Revert buttons.
     */
    public void HaveHide(int returnID)
    {
        HaveModifed = false;
    }

    public void HaveShow(int returnID)
    {
        HaveModifed = false;
    }

    /**
     * Called after each add, delete and edit, and enables Save and Revert. The radios take a
     * separate path in itemStateChanged.
     */
    public void Have_Change()
    {
        HaveModifed = true;
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
    }

    /**
     * A null marker is stored as the text "none", so GetDifferent never returns null after Init.
     */
    public void Init(int id, String st_different, AdminApplet applet)
    {
        ID = id;
        adminapplet = applet;
        if(st_different == null)
            st_different = "none";
        different = new String(st_different);
    }

    /**
     * Pairs with SetBusy(false) around the save request. Busy shows the "waited" status text, and
     * free clears the status with null.
     */
    private void SetBusy(boolean busy)
    {
        if(busy)
        {
            adminapplet.allcomponent.setBusy();
            adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
        } else
        {
            adminapplet.allcomponent.setFree();
            adminapplet.allcomponent.ShowStatus(null);
        }
    }

    /**
     * Rebuilds the list rows from addresses and sets the radio. It does not assign oldIpVector;
     * callers do that themselves. A null addresses gives an empty list.
     */
    public void Set_IPValue(HalcVector addresses, long accessType)
    {
        // Removing from the last index down keeps each remaining index valid during the loop.
        for(int i = IpAddressList.getItemCount() - 1; i >= 0; i--)
            IpAddressList.remove(i);

        int j = 0;
        if(addresses != null)
            j = addresses.size();
        StringBuffer stringbuffer = new StringBuffer(16);
        for(int k = 0; k < j; k++)
        {
            int entry[] = (int[])addresses.elementAt(k);
            stringbuffer.setLength(0);
            stringbuffer.append(entry[0]);
            stringbuffer.append(".");
            stringbuffer.append(entry[1]);
            stringbuffer.append(".");
            stringbuffer.append(entry[2]);
            stringbuffer.append(".");
            stringbuffer.append(entry[3]);
            String addressText = stringbuffer.toString();
            IpAddressList.add(addressText);
        }

        // After rebuilding, delete and edit are enabled only if the list reports a selected item.
        String selected = IpAddressList.getSelectedItem();
        add.setEnabled(true);
        if(selected == null)
        {
            delete.setEnabled(false);
            edit.setEnabled(false);
        } else
        {
            delete.setEnabled(true);
            edit.setEnabled(true);
        }
        // Example: accessType 0 selects the granted radio, while 1 or any other nonzero value
        // selects the denied radio.
        if(accessType == 0L)
            Group1.setCurrent(GrantedRadio);
        else
            Group1.setCurrent(DeniedRadio);
    }

    /**
     * Splits text on the characters in entrySeparators into entries and each entry on
     * partSeparators into four integers.
     * Entries that do not have exactly four numeric parts are dropped. The result is null for a
     * null string or when there are no tokens, and an empty vector when every token is rejected.
     */
    public static HalcVector StringToIPVector(String text, String entrySeparators, String partSeparators)
    {
        if(text == null)
            return null;
        StringTokenizer stringtokenizer = new StringTokenizer(text, entrySeparators);
        HalcVector tokens = new HalcVector(50);
        for(; stringtokenizer.hasMoreTokens(); tokens.addElement(stringtokenizer.nextToken()));
        int i = tokens.size();
        // Consecutive separators produce no tokens. For example, ";;" or "" returns null here
        // rather than an empty vector.
        if(i == 0)
            return null;
        HalcVector addresses = new HalcVector(i);
        for(int j = 0; j < i; j++)
        {
            String token = (String)tokens.elementAt(j);
            int parts[] = StringToIntArray(token, partSeparators);
            if(parts != null)
                addresses.addElement(parts);
        }

        return addresses;
    }

    /**
     * Returns four ints only when entry splits into exactly four tokens that all parse as ints;
     * "1.2.3" or "1.2.x.4" gives null. The range of each part is not checked.
     */
    private static int[] StringToIntArray(String entry, String separators)
    {
        if(entry == null)
            return null;
        HalcVector parts = new HalcVector(4);
        for(StringTokenizer stringtokenizer = new StringTokenizer(entry, separators); stringtokenizer.hasMoreTokens(); parts.addElement(stringtokenizer.nextToken()));
        if(parts.size() != 4)
            return null;
        int numbers[] = new int[4];
        for(int j = 0; j < 4; j++)
        {
            String part = (String)parts.elementAt(j);
            int number;
            try
            {
                // Integer.parseInt accepts a leading minus sign, so "1.2.3.-4" still yields four
                // ints.
                number = Integer.parseInt(part);
            }
            catch(Exception exception)
            {
                return null;
            }
            numbers[j] = number;
        }

        return numbers;
    }

    /**
     * Add, delete and edit change the list and oldIpVector together and mark the page modified.
     * Save and revert then settle the modified state against the server copy.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        Object source = actionevent.getSource();
        if(source == add || source == delete || source == edit)
        {
            // While a dialog is open, add, delete and edit return silently. Save and revert show a
            // warning instead.
            if(isDialogShow())
                return;
            if(source == add)
            {
                Frame frame = new Frame();
                AddOrEditIpAddress dialog = new AddOrEditIpAddress(frame, null, false, this);
                // The dialog gets no initial value and false, unlike edit, which passes the
                // current entry and true. Its bounds come from Util.getScrollLocation(335, 210).
                dialog.setBounds(Util.getScrollLocation(335, 210));
                dialog.setVisible(true);
                // returnType 0 ends the action with no change. Otherwise the dialog's value array
                // becomes the new entry.
                if(dialog.returnType == 0)
                    return;
                int address[] = dialog.value;
                StringBuffer stringbuffer = new StringBuffer(16);
                stringbuffer.append(address[0]);
                stringbuffer.append(".");
                stringbuffer.append(address[1]);
                stringbuffer.append(".");
                stringbuffer.append(address[2]);
                stringbuffer.append(".");
                stringbuffer.append(address[3]);
                String addressText = stringbuffer.toString();
                int j = IpAddressList.getSelectedIndex();
                // A new entry goes right after the selected row, or at the end if nothing is
                // selected. Example: with three rows and row 1 selected, it is inserted at index 2
                // in both the vector and the list.
                if(j < 0 || j >= oldIpVector.size())
                {
                    oldIpVector.addElement(address);
                    IpAddressList.add(addressText);
                } else
                {
                    oldIpVector.insertElementAt(address, j + 1);
                    IpAddressList.add(addressText, j + 1);
                }
                Have_Change();
                // The selection is read again after the insert, and delete and edit are enabled
                // only if it still points inside the vector.
                j = IpAddressList.getSelectedIndex();
                if(j < 0 || j >= oldIpVector.size())
                {
                    edit.setEnabled(false);
                    delete.setEnabled(false);
                    return;
                }
                edit.setEnabled(true);
                delete.setEnabled(true);
                getSelectedString(j);
                return;
            }
            if(source == delete)
            {
                // The bounds check against oldIpVector.size() relies on the list and the vector
                // having the same length.
                int i = IpAddressList.getSelectedIndex();
                if(i < 0 || i >= oldIpVector.size())
                {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("IP.W1"));
                    return;
                }
                String addressText = getSelectedString(i);
                // A dialog result of NO ends the action here and leaves the entry in place.
                if(MsgBox.YesNoDialog(ServerManagerResource.getContainString("warn"), (new StringBuffer()).append(ServerManagerResource.getContainString("IP.W2")).append(addressText).append(" ?").toString()) == MsgBox.NO)
                    return;
                // The row and the entry are removed at the same index, which keeps the two
                // aligned.
                IpAddressList.remove(i);
                oldIpVector.removeElementAt(i);
                Have_Change();
                i = IpAddressList.getSelectedIndex();
                if(i < 0 || i >= oldIpVector.size())
                {
                    edit.setEnabled(false);
                    delete.setEnabled(false);
                    return;
                }
                edit.setEnabled(true);
                delete.setEnabled(true);
                getSelectedString(i);
                return;
            }
            if(source == edit)
            {
                int k = IpAddressList.getSelectedIndex();
                // With no valid selection, edit shows the same warning as delete.
                if(k < 0 || k >= oldIpVector.size())
                {
                    MsgBox.MessageBox(ServerManagerResource.getContainString("IP.W1"));
                    return;
                }
                // The entry at k goes to the dialog with true. On confirm, the dialog's value
                // array replaces it at k in both the vector and the list.
                int oldAddress[] = (int[])oldIpVector.elementAt(k);
                Frame frame = new Frame();
                AddOrEditIpAddress dialog = new AddOrEditIpAddress(frame, oldAddress, true, this);
                dialog.setBounds(Util.getScrollLocation(335, 210));
                dialog.setVisible(true);
                if(dialog.returnType == 0)
                    return;
                int address[] = dialog.value;
                StringBuffer stringbuffer = new StringBuffer(16);
                stringbuffer.append(address[0]);
                stringbuffer.append(".");
                stringbuffer.append(address[1]);
                stringbuffer.append(".");
                stringbuffer.append(address[2]);
                stringbuffer.append(".");
                stringbuffer.append(address[3]);
                String addressText = stringbuffer.toString();
                oldIpVector.setElementAt(address, k);
                IpAddressList.replaceItem(addressText, k);
                Have_Change();
                // replaceItem can change the list selection, so row k is selected again to keep
                // edit and delete pointing at it.
                IpAddressList.select(k);
                return;
            }
        } else
        if(source == SaveButton || source == RevertButton)
        {
            if(isDialogShow())
            {
                MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("IP.W3"), true);
                return;
            }
            if(source == SaveButton)
            {
                // While a retry is running, save shows the failing servlet URL and sends nothing.
                if(adminapplet.allcomponent.DuringRetry)
                {
                    String url = adminapplet.allcomponent.servletclient.getURL().toString();
                    MsgBox.DontModalMessageBox((new StringBuffer()).append(ServerManagerResource.getContainString("failed")).append(url).toString(), true);
                    return;
                }
                // This is the same object as oldIpVector, so the list sent is exactly the working
                // list.
                HalcVector addresses = Get_IPVector();
                SetBusy(true);
                SaveButton.setEnabled(false);
                RevertButton.setEnabled(false);
                // The denied radio maps to 1 and anything else to 0, the same mapping
                // itemStateChanged uses.
                long accessType = 0L;
                if(Group1.getSelectedCheckbox() == DeniedRadio)
                    accessType = 1L;
                AdminResponse adminresponse;
                try
                {
                    MessageSendClass messagesendclass = new MessageSendClass();
                    messagesendclass.method = 1;
                    messagesendclass.methodName = "setiplist";
                    messagesendclass.IA = new long[2];
                    messagesendclass.SA = new String[1];
                    messagesendclass.IA[1] = accessType;
                    // An empty list is sent with IA[0] = 0 and the fixed text "a" in SA[0].
                    if(addresses == null || addresses.size() == 0)
                    {
                        messagesendclass.IA[0] = 0L;
                        messagesendclass.SA[0] = "a";
                    } else
                    {
                        int count = addresses.size();
                        StringBuffer stringbuffer = new StringBuffer(count * 16 + 25);
                        for(int j1 = 0; j1 < count; j1++)
                        {
                            int address[] = (int[])addresses.elementAt(j1);
                            stringbuffer.append(String.valueOf(address[0]));
                            stringbuffer.append(".");
                            stringbuffer.append(String.valueOf(address[1]));
                            stringbuffer.append(".");
                            stringbuffer.append(String.valueOf(address[2]));
                            stringbuffer.append(".");
                            stringbuffer.append(String.valueOf(address[3]));
                            stringbuffer.append(";");
                        }

                        String listText = stringbuffer.toString();
                        messagesendclass.IA[0] = 1L;
                        messagesendclass.SA[0] = listText;
                    }
                    adminresponse = adminapplet.allcomponent.servletclient.sendMessage(messagesendclass);
                }
                catch(CException cexception)
                {
                    // On a transport failure, busy state is released and Save and Revert are
                    // enabled again so the user can retry. A server shutdown starts the applet's
                    // retry instead of showing a message.
                    SetBusy(false);
                    SaveButton.setEnabled(true);
                    RevertButton.setEnabled(true);
                    if(cexception instanceof ServerShutDownException)
                        adminapplet.RetryStart();
                    else
                        MsgBox.MessageBox(cexception.getMessage());
                    return;
                }
                SetBusy(false);
                MessageReceiveClass messagereceiveclass = adminresponse.content;
                // A nonzero succ means the server rejected the list. The edits stay in place and
                // Save and Revert are enabled again.
                if(messagereceiveclass.succ != 0)
                {
                    SaveButton.setEnabled(true);
                    RevertButton.setEnabled(true);
                    MsgBox.MessageBox(messagereceiveclass.CommMessage);
                    return;
                }
                // Only after the server accepts the list are the snapshot and the saved access
                // type replaced. A failed save leaves revert pointing at the previous server
                // state.
                oldIpVector = addresses;
                if(oldIpVector == null)
                    oldIpVector = new HalcVector(20);
                int j = oldIpVector.size();
                storeOldIpVector = new HalcVector(j + 1);
                for(int k1 = 0; k1 < j; k1++)
                {
                    int entry[] = (int[])oldIpVector.elementAt(k1);
                    int copy[] = new int[4];
                    copy[0] = entry[0];
                    copy[1] = entry[1];
                    copy[2] = entry[2];
                    copy[3] = entry[3];
                    storeOldIpVector.addElement(copy);
                }

                oldaccesstype = accessType;
                SaveButton.setEnabled(false);
                RevertButton.setEnabled(false);
                HaveModifed = false;
                return;
            }
            if(source == RevertButton)
            {
                // Redraws the list and radio from the snapshot. Then oldIpVector is rebuilt as
                // fresh copies, so later edits cannot change storeOldIpVector.
                Set_IPValue(storeOldIpVector, oldaccesstype);
                int count = storeOldIpVector.size();
                oldIpVector = new HalcVector(count + 1);
                for(int k = 0; k < count; k++)
                {
                    int entry[] = (int[])storeOldIpVector.elementAt(k);
                    int copy[] = new int[4];
                    copy[0] = entry[0];
                    copy[1] = entry[1];
                    copy[2] = entry[2];
                    copy[3] = entry[3];
                    oldIpVector.addElement(copy);
                }

                SaveButton.setEnabled(false);
                RevertButton.setEnabled(false);
                HaveModifed = false;
            }
        }
    }

    public void componentHidden(ComponentEvent componentevent)
    {
    }

    public void componentMoved(ComponentEvent componentevent)
    {
    }

    /**
     * Lays out again at three levels so the scroll pane and the grid inside it follow the new
     * size.
     */
    public void componentResized(ComponentEvent componentevent)
    {
        doLayout();
        scrollPane1.doLayout();
        ContentPanel.doLayout();
    }

    public void componentShown(ComponentEvent componentevent)
    {
        // Same layout pass as on resize, so the panel is correct the first time it appears.
        doLayout();
        scrollPane1.doLayout();
        ContentPanel.doLayout();
    }

    /**
     * Formats the entry at index in oldIpVector as dotted text; index must be a valid vector index.
     */
    private String getSelectedString(int index)
    {
        int address[] = (int[])oldIpVector.elementAt(index);
        StringBuffer stringbuffer = new StringBuffer(16);
        stringbuffer.append(address[0]);
        stringbuffer.append(".");
        stringbuffer.append(address[1]);
        stringbuffer.append(".");
        stringbuffer.append(address[2]);
        stringbuffer.append(".");
        stringbuffer.append(address[3]);
        return stringbuffer.toString();
    }

    public boolean isDialogShow()
    {
        return DialogShow;
    }

    /**
     * A list click enables delete and edit only for an index inside oldIpVector. A radio click,
     * while nothing is modified yet, compares the chosen type with oldaccesstype.
     */
    public void itemStateChanged(ItemEvent itemevent)
    {
        if(itemevent.getSource() == IpAddressList)
        {
            int i = IpAddressList.getSelectedIndex();
            // An index outside the vector leaves the button states unchanged.
            if(i < 0 || i >= oldIpVector.size())
                return;
            delete.setEnabled(true);
            edit.setEnabled(true);
        } else
        if(!HaveModifed)
        {
            // Example: if oldaccesstype is 0 and the denied radio is clicked, the type becomes 1
            // and Save and Revert are enabled. Once HaveModifed is set, later radio clicks skip
            // this comparison.
            boolean changed = false;
            long accessType = 0L;
            if(Group1.getSelectedCheckbox() == DeniedRadio)
                accessType = 1L;
            if(accessType != oldaccesstype)
                changed = true;
            if(changed)
            {
                SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                HaveModifed = true;
                return;
            }
        }
    }

}
