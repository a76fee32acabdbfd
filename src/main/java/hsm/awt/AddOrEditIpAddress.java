/*
 * A dialog for entering the four numbers of an IP address, starting either from zeros or from an
 * existing address, and accepting it only if each part is 0 to 254 and the address is not already
 * in the list held by ipAddressContent. The constructor builds the AWT layout and registers this
 * object as listener for both buttons, the window and the four text fields. Each key release
 * checks the edited field at once and, with a beep, rolls it back to its last accepted text kept
 * in inputTexts. OK re-checks all four fields, compares them with value, and on success writes the
 * new numbers into value and sets returnType to 1; cancel, closing the window or an unchanged
 * address set it to 0. Hiding the dialog also disposes it and its owner frame and clears
 * DialogShow on ipAddressContent.
 */
package hsm.awt;

import util.vect.HalcVector;
import admin.ConsoleConstant;
import admin.MsgBox;

import hsm.app.AddRootIpProperty;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

//添加一个新的IP地址或编辑现存的IP地址
//每段的值须在0到254内，用键盘侦听器即时检查
//关闭之后把DialogShow设为false
public class AddOrEditIpAddress extends AddRootIpProperty implements
        ActionListener, KeyListener, WindowListener, ConsoleConstant
{
    /**
     * Supplies the address list used by the duplicate check, and holds the DialogShow flag that
     * setVisible keeps in step with this dialog.
     */
    public IpAddress_Content ipAddressContent;
    public Frame ownerFrame;
    public Panel contentPanel;
    public Panel buttonPanel;
    /**
     * Titled container that holds the four octet fields in row 1, columns 0 to 3, plus
     * trailingLabel in column 4.
     */
    public StringFrame ipFrame;
    public TextField IpTextField1;
    public TextField IpTextField2;
    public TextField IpTextField3;
    public TextField IpTextField4;
    public Label spareLabel1;
    public Label spareLabel2;
    public Label spareLabel3;
    public Label spareLabel4;
    public Label trailingLabel;
    public Button cancelButton;
    public Button okButton;
    /**
     * When false the fields start at 0 whatever value holds; when true they show value[0] to
     * value[3].
     */
    public boolean useExistingValues;
    /**
     * The address being edited, one int per part. When the caller passes an array, this is that
     * same array, so a successful OK writes the new address straight into the caller's array.
     */
    public int[] value;
    /**
     * Result for the caller after the dialog closes: 1 when a new, unique address was stored in
     * value, 0 for cancel, window close or no change.
     */
    public int returnType = 0;
    /**
     * Last accepted text of each field, index 0 to 3 matching IpTextField1 to IpTextField4;
     * keyReleased restores a field from here when an edit makes it invalid.
     */
    public String[] inputTexts;
    public int spareIndex;
    public int spareCount;

    //initialize, 如果正在增加新的一个，应传入null的值；
    //不是的话，这个值应包括四个或更多的元素
    public AddOrEditIpAddress(Frame ownerFrame,
                              int[] value,
                              boolean useExistingValues,
                              IpAddress_Content ipAddressContent)
    {
        super(ownerFrame, ServerManagerResource.getContainString("IP.L6"));
        this.ipAddressContent = ipAddressContent;

        this.ownerFrame = ownerFrame;
        this.value = value; //更新值属性
        this.useExistingValues = useExistingValues;

        // A null value means a new address and becomes four zeros, so the unchanged test on OK
        // compares against 0.0.0.0. A non-null value needs at least four elements or the reads
        // below throw ArrayIndexOutOfBoundsException.
        if (this.value == null)
        {
            this.value = new int[4];
        }
        // Seeds the rollback texts from value, so the first invalid edit in a field reverts it to
        // the matching part of value.
        inputTexts = new String[4];
        inputTexts[0] = String.valueOf(this.value[0]);
        inputTexts[1] = String.valueOf(this.value[1]);
        inputTexts[2] = String.valueOf(this.value[2]);
        inputTexts[3] = String.valueOf(this.value[3]);
        setBackground(Color.lightGray);
        setForeground(Color.black);
        Font normalFont = new Font("Dialog", Font.PLAIN, 12);
        Font boldFont = new Font("Dialog", Font.BOLD, 12);
        setFont(normalFont);
        contentPanel = new Panel();
        GridBagLayout contentPanelGridBagLayout = new GridBagLayout();
        contentPanel.setLayout(contentPanelGridBagLayout);

        add(contentPanel);
        ipFrame = new StringFrame(ServerManagerResource.getContainString("IP.L7"), boldFont);
        GridBagLayout ipFrameGridBagLayout = new GridBagLayout();
        ipFrame.setLayout(ipFrameGridBagLayout);

        GridBagConstraints ipFrameC = new GridBagConstraints();
        ipFrameC.gridx = 0;
        ipFrameC.gridy = 0;
        ipFrameC.weightx = 1.0;
        ipFrameC.weighty = 1.0;
        ipFrameC.anchor = GridBagConstraints.WEST;
        ipFrameC.fill = GridBagConstraints.BOTH;
        ipFrameC.insets = new Insets(10, 12, 6, 12);
        ((GridBagLayout) contentPanel.getLayout()).setConstraints(ipFrame, ipFrameC);
        contentPanel.add(ipFrame);
        // TextField(String) takes its column count from the text length, so the four spaces make
        // the field four columns wide; setText at the end replaces them.
        IpTextField1 = new TextField("    ");
        IpTextField1.setFont(normalFont);
        GridBagConstraints c0 = new GridBagConstraints();
        c0.gridx = 0;
        c0.gridy = 1;
        c0.weightx = 1.0;
        c0.weighty = 1.0;
        c0.anchor = GridBagConstraints.WEST;
        c0.fill = GridBagConstraints.BOTH;
        c0.insets = new Insets(28, 30, 28, 0);
        ((GridBagLayout) ipFrame.getLayout()).setConstraints(IpTextField1, c0);
        ipFrame.add(IpTextField1);
        IpTextField2 = new TextField("    ");
        IpTextField2.setFont(normalFont);
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 1;
        c1.gridy = 1;
        c1.weightx = 1.0;
        c1.weighty = 1.0;
        c1.anchor = GridBagConstraints.WEST;
        c1.fill = GridBagConstraints.BOTH;
        c1.insets = new Insets(28, 20, 28, -5);
        ((GridBagLayout) ipFrame.getLayout()).setConstraints(IpTextField2, c1);
        ipFrame.add(IpTextField2);
        IpTextField3 = new TextField("    ");
        IpTextField3.setFont(normalFont);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 2;
        c2.gridy = 1;
        c2.weightx = 1.0;
        c2.weighty = 1.0;
        c2.anchor = GridBagConstraints.WEST;
        c2.fill = GridBagConstraints.BOTH;
        c2.insets = new Insets(28, 25, 28, 0);
        ((GridBagLayout) ipFrame.getLayout()).setConstraints(IpTextField3, c2);
        ipFrame.add(IpTextField3);
        IpTextField4 = new TextField("    ");
        IpTextField4.setFont(normalFont);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 3;
        c3.gridy = 1;
        c3.weightx = 1.0;
        c3.weighty = 1.0;
        c3.anchor = GridBagConstraints.WEST;
        c3.fill = GridBagConstraints.BOTH;
        c3.insets = new Insets(28, 20, 28, 0);
        ((GridBagLayout) ipFrame.getLayout()).setConstraints(IpTextField4, c3);
        ipFrame.add(IpTextField4);
        // Empty label whose 30-pixel right inset balances the 30-pixel left inset before the first
        // field.
        trailingLabel = new Label("");
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 4;
        c4.gridy = 1;
        c4.anchor = GridBagConstraints.NORTHEAST;
        c4.fill = GridBagConstraints.NONE;
        c4.insets = new Insets(28, 0, 28, 30);
        ((GridBagLayout) ipFrame.getLayout()).setConstraints(trailingLabel, c4);
        ipFrame.add(trailingLabel);
        buttonPanel = new Panel();
        GridBagLayout GridBagLayoutButton = new GridBagLayout();
        buttonPanel.setLayout(GridBagLayoutButton);
        GridBagConstraints c5 = new GridBagConstraints();
        c5.gridx = 0;
        c5.gridy = 2;
        c5.weightx = 1.0;
        c5.anchor = GridBagConstraints.WEST;
        c5.fill = GridBagConstraints.BOTH;
        c5.insets = new Insets(6, 12, 6, 12);
        ((GridBagLayout) contentPanel.getLayout()).setConstraints(buttonPanel, c5);
        contentPanel.add(buttonPanel);
        okButton = new Button(ServerManagerResource.getButtonString("ok"));
        okButton.setFont(ButtonFont);
        GridBagConstraints c6 = new GridBagConstraints();
        c6.gridx = 0;
        c6.gridy = 0;
        c6.fill = GridBagConstraints.NONE;
        c6.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout) buttonPanel.getLayout()).setConstraints(okButton, c6);
        buttonPanel.add(okButton);
        cancelButton = new Button(ServerManagerResource.getButtonString("cancel"));
        cancelButton.setFont(ButtonFont);
        GridBagConstraints c7 = new GridBagConstraints();
        c7.gridx = 1;
        c7.gridy = 0;
        c7.fill = GridBagConstraints.NONE;
        c7.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout) buttonPanel.getLayout()).setConstraints(cancelButton, c7);
        buttonPanel.add(cancelButton);
        // One object handles both buttons, the window and all four fields; actionPerformed and
        // keyReleased tell the senders apart by event source.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        addWindowListener(this);
        // 键盘侦听器检查每次输入
        IpTextField1.addKeyListener(this);
        IpTextField2.addKeyListener(this);
        IpTextField3.addKeyListener(this);
        IpTextField4.addKeyListener(this);

        //如果useExistingValues为false，把文本区设为0
        //否则，使用IpAddress的现存值
        if (useExistingValues == false)
        {
            //设置TextFields为值字符
            IpTextField1.setText("0");
            IpTextField2.setText("0");
            IpTextField3.setText("0");
            IpTextField4.setText("0");
        }
        else
        {
            //如果useExistingValues为true，
            //在TextFields中显示现存值
            IpTextField1.setText(String.valueOf(this.value[0]));
            IpTextField2.setText(String.valueOf(this.value[1]));
            IpTextField3.setText(String.valueOf(this.value[2]));
            IpTextField4.setText(String.valueOf(this.value[3]));
        }
    }

    public void actionPerformed(ActionEvent ee)
    {
        Object source = ee.getSource();
        // OK runs its checks in a fixed order: range of each field, parse, unchanged test,
        // duplicate test. The first failing field shows a message and returns with the dialog
        // still open.
        if (source == okButton)
        {
            if (isInvalidOctet(IpTextField1.getText().trim(), inputTexts[0], IpTextField1) == true)
            {
                MsgBox.MessageBox("Please enter a valid IP Address for text1 (0,254).");
                return;
            }
            if (isInvalidOctet(IpTextField2.getText().trim(), inputTexts[1], IpTextField2) == true)
            {
                MsgBox.MessageBox("Please enter a valid IP Address for text2 (0,254).");
                return;
            }
            if (isInvalidOctet(IpTextField3.getText().trim(), inputTexts[2], IpTextField3) == true)
            {
                MsgBox.MessageBox("Please enter a valid IP Address for text3 (0,254).");
                return;
            }
            if (isInvalidOctet(IpTextField4.getText().trim(), inputTexts[3], IpTextField4) == true)
            {
                MsgBox.MessageBox("Please enter a valid IP Address for text4 (0,254).");
                return;
            }
            // Parsing cannot fail here, because isInvalidOctet already rejected any text that
            // Integer.parseInt cannot read; the zeros are only initial values.
            int octet1 = 0;
            int octet2 = 0;
            int octet3 = 0;
            int octet4 = 0;
            try
            {
                octet1 = Integer.parseInt(IpTextField1.getText().trim());
                octet2 = Integer.parseInt(IpTextField2.getText().trim());
                octet3 = Integer.parseInt(IpTextField3.getText().trim());
                octet4 = Integer.parseInt(IpTextField4.getText().trim());
            }
            catch (Exception e)
            {
            }
            int old1 = value[0];
            int old2 = value[1];
            int old3 = value[2];
            int old4 = value[3];
            //地址没有改变时直接关闭
            if ((old1 == octet1) &&
                    (old2 == octet2) &&
                    (old3 == octet3) &&
                    (old4 == octet4))
            {

                returnType = 0;
                setVisible(false);
                return;
            }
            boolean isUnique = isUniqueAddress(octet1, octet2, octet3, octet4);
            if (isUnique == false)
            {
                MsgBox.MessageBox(ServerManagerResource.getContainString("IP.W4"));
            }
            else if (isUnique == true)
            {
                // Value is written only after every check passes, so a rejected attempt leaves the
                // caller's array as it was.
                value[0] = octet1;
                value[1] = octet2;
                value[2] = octet3;
                value[3] = octet4;
                returnType = 1;
                setVisible(false);
            }
            else
            {
                returnType = 0;
            }
        }
        else if (source == cancelButton)
        {
            // Cancel leaves value unchanged and closes through setVisible, which also disposes the
            // dialog.
            returnType = 0;
            setVisible(false);
        }
        return;
    }

    public void keyPressed(KeyEvent arg)
    {
    }

    public void keyTyped(KeyEvent arg)
    {
    }

    /**
     * Checking on release rather than on press means getText already includes the keystroke.
     * Example: a field holding 25 gets a 6 typed, 256 exceeds 254, so the field is reset to 25 and
     * a beep sounds; deleting the only digit leaves empty text, which fails parsing and brings the
     * old digit back.
     */
    public void keyReleased(KeyEvent ke)
    {
        boolean isErr = false;
        Object source = ke.getSource();
        if (source == IpTextField1)
        {
            //获得文本域的字符串值
            String text = IpTextField1.getText().trim();
            //数组中的最后有效值
            String oldText = inputTexts[0];
            isErr = isInvalidOctet(text, oldText, IpTextField1);
            if (isErr == false)
            {
                // Only text that passed the check is remembered, so after any edit inputTexts[0]
                // holds a valid octet.
                inputTexts[0] = text;
            }
            else
            {
                //重置TEXTFIELD用最后有效值
                IpTextField1.setText(oldText);
            }
        }
        else if (source == IpTextField2)
        {
            //Get the String value of TextField
            String text = IpTextField2.getText().trim();
            //get the last valid value from array
            String oldText = inputTexts[1];
            isErr = isInvalidOctet(text, oldText, IpTextField2);
            if (isErr == false)
            {
                inputTexts[1] = text;
            }
            else
            {
                //reset TEXTFIELD用最后有效的值
                IpTextField2.setText(oldText);
            }
        }
        else if (source == IpTextField3)
        {
            //Get the String value of TextField
            String text = IpTextField3.getText().trim();
            //得到数组中的最后有效值
            String oldText = inputTexts[2];
            isErr = isInvalidOctet(text, oldText, IpTextField3);
            if (isErr == false)
            {
                inputTexts[2] = text;
            }
            else
            {
                //重置TextField为最后有效值
                IpTextField3.setText(oldText);
            }
        }
        else if (source == IpTextField4)
        {
            //Get the String value of TextField
            String text = IpTextField4.getText().trim();
            //得到数组中的最后有效值
            String oldText = inputTexts[3];
            isErr = isInvalidOctet(text, oldText, IpTextField4);
            if (isErr == false)
            {
                inputTexts[3] = text;
            }
            else
            {
                //重置TextField为最后有效值
                IpTextField4.setText(oldText);
            }
        }
        if (isErr == true)
        {
            //如果错，发出“嘟嘟”声
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Every closing path (OK success, unchanged address, cancel, window close) comes through here.
     * Showing records in ipAddressContent.DialogShow that the dialog is up. Hiding is final: it
     * clears the flag, disposes this dialog and also hides and disposes ownerFrame, so editing
     * again needs a new instance; returnType and value stay readable as plain fields.
     */
    public void setVisible(boolean visible)
    {
        if (visible == true)
        {
            ipAddressContent.DialogShow = true;
            super.setVisible(true);
        }
        else
        {
            ipAddressContent.DialogShow = false;
            super.setVisible(false);
            dispose(); //释放资源
            ownerFrame.setVisible(false);
            ownerFrame.dispose();
        }
    }

    // Check whether the new ip address is unique or not
    // if unique, return true; otherwise, return false
    private boolean isUniqueAddress(int octet1, int octet2, int octet3, int octet4)
    {
        // Linear scan over the list from Get_IPVector, whose elements are cast to int[] and
        // compared part by part; the first match ends the loop. A null list means no conflict, so
        // any address counts as unique.
        boolean unique = true;
        int size = 0;
        int i = 0;
        int[] addr = null;
        HalcVector ipAddressVector = ipAddressContent.Get_IPVector();
        if (ipAddressVector == null)
        {
            return unique;
        }
        size = ipAddressVector.size();
        for (i = 0; i < size; i++)
        {
            addr = (int[]) ipAddressVector.elementAt(i);
            if (addr[0] == octet1 &&
                    addr[1] == octet2 &&
                    addr[2] == octet3 &&
                    addr[3] == octet4)
            {
                unique = false;
                break;
            }
        }
        return unique;
    }

    //返回true表示输入不是0到254之间的数
    private boolean isInvalidOctet(String text, String oldText, TextField field)
    {
        // Rejects, in order: more than three characters, text Integer.parseInt cannot read (empty
        // text included), negatives, and values above 254. Example: "-1" passes the length test
        // but fails as negative; "0255" fails on length alone; "007" parses to 7 and is accepted;
        // "255" is rejected.
        int len = text.length();
        if (len > 3)
        {
            return true;
        }
        int octet = 0;

        try
        {
            octet = Integer.parseInt(text);
        }
        catch (Throwable e)
        {
            return true;
        }
        if (octet < 0)
        {
            return true;
        }
        if (octet > 254)
        {
            return true;
        }
        return false;
    }

    public void windowActivated(WindowEvent we)
    {
    }

    public void windowClosed(WindowEvent we)
    {
    }

    /**
     * Closing the window from its frame is treated like cancel: returnType 0 and value left
     * untouched.
     */
    public void windowClosing(WindowEvent we)
    {
        returnType = 0;
        setVisible(false);
    }

    public void windowDeactivated(WindowEvent we)
    {
    }

    public void windowDeiconified(WindowEvent we)
    {
    }

    public void windowIconified(WindowEvent we)
    {
    }

    public void windowOpened(WindowEvent we)
    {
    }
}
