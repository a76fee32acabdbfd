/*
 * Shows a modal AWT dialog that collects an IPv4 address as four octet fields and a port number,
 * pre-filled from the caller's values when editing. The constructor builds nested GridBag panels,
 * copies the starting numbers into the text fields and registers the dialog as its own key, action
 * and window listener. Each key release checks the edited field and either stores the number in
 * its public v_ field or puts the last good value back. OK refuses an all-zero address and sets
 * returnType to 1; Cancel and the window's close box set it to 0. The caller reads returnType and
 * the v_ fields once the modal show returns, and the overridden setVisible keeps the owner's
 * dialogshow flag in step with the dialog's visibility.
 */
package hsm.awt;

import admin.ConsoleConstant;
import admin.MsgBox;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * ButtonFont, used for both buttons, is not declared here, so it comes in as a constant through
 * the implemented ConsoleConstant interface.
 */
public class BalaDialog extends Dialog implements ConsoleConstant,
                                                  ActionListener, KeyListener,
                                                  WindowListener
{
    /**
     * AllPanel is the single card of the dialog's CardLayout and stacks the other panels in
     * GridBag rows 0 to 4.
     */
    private Panel                AllPanel,
                                 DisplayPanel,
                                 ValuePanel,
                                 ButtonPanel;
    private StringFrame          IPPanel,
                                 PercentPanel,
                                 PortPanel;
    /**
     * L1 is a label inside DisplayPanel; it is built but hidden at the end of the constructor.
     */
    private CommMulLineLabel     L1;
    /**
     * Each field registers this dialog as its KeyListener, so keyReleased tells them apart by
     * comparing the event source to these references.
     */
    private TextField            Iptext1,
                                 Iptext2,
                                 Iptext3,
                                 Iptext4,
                                 PortTextField,
                                 PercentTextField;
    private Button               OkButton,
                                 CancelButton;

    /**
     * 说明:
     * returnType == 0 -> Cancel
     * returnType == 1 -> Ok
     */
    public  int                  returnType;
    /**
     * These public values are what the caller reads after the dialog closes. keyReleased
     * overwrites an octet or the port only after the new text parses and is in range, so those
     * fields hold either the starting value or the last accepted one.
     */
    public  long                 v_ip1,
                                 v_ip2,
                                 v_ip3,
                                 v_ip4,
                                 v_port,
                                 v_percent;
    /**
     * Records whether the constructor seeded the values from the caller's arguments or from the
     * defaults.
     */
    public  boolean              edit;
    /**
     * The owner whose dialogshow flag setVisible keeps in step with this dialog.
     */
    public  LoadBala_Content     loadbala;

    /**
     * The octets, port and percent are used only when isEdit is true; otherwise all octets start
     * at 0 and port and percent start at 1.
     */
    public BalaDialog(Frame father, String title, LoadBala_Content owner,
                      long octet1, long octet2, long octet3, long octet4, long port, long percent,
                      boolean isEdit)
    {
        // The true argument makes the dialog modal, so a later setVisible(true) blocks the caller
        // until actionPerformed or windowClosing hides it again.
        super(father, title, true);

        loadbala = owner;
        edit = isEdit;
        if(edit == true)
        {
            v_ip1 = octet1;
            v_ip2 = octet2;
            v_ip3 = octet3;
            v_ip4 = octet4;
            v_port = port;
            v_percent = percent;
        }
        else
        {
            v_ip1 = 0;
            v_ip2 = 0;
            v_ip3 = 0;
            v_ip4 = 0;
            v_port = 1;
            v_percent = 1;
        }

        this.setBackground(Color.lightGray);
        this.setForeground(Color.black);

        Font L_Font  =new Font("Dialog",Font.PLAIN,12);
        Font L1_Font = new Font("Dialog",Font.BOLD,14);
        this.setFont(L_Font);

        // A CardLayout holding only AllPanel makes that panel fill the whole dialog.
        this.setLayout(new CardLayout(0, 0));

        // 定义主面板
        AllPanel = new Panel();
        GridBagLayout gbl6 = new GridBagLayout();
        AllPanel.setLayout(gbl6);
        this.add("card1", AllPanel);

        /********************************************/
        /*              定义Panel的显示面板         */
        /********************************************/
        DisplayPanel = new Panel();
        // DisplayPanel holds one card, L1; once L1 is hidden, GridBagLayout gives this row no
        // space.
        DisplayPanel.setLayout(new CardLayout(0, 0));
        GridBagConstraints gbc6 = new GridBagConstraints();
        gbc6.gridx = 0;
        gbc6.gridy = 0;
        gbc6.weightx = 1.0;
        gbc6.anchor = GridBagConstraints.WEST;
        gbc6.fill = GridBagConstraints.BOTH;
        gbc6.insets = new Insets(3, 6, 3, 6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(DisplayPanel, gbc6);
        AllPanel.add(DisplayPanel);
        // The label text is looked up by key from ServerManagerResource.
        L1 = new CommMulLineLabel(ServerManagerResource.getContainString("LoadBaLa.Dialog.RL1"), 0, 0, 0, 2,
                                    new Font("Dialog",Font.BOLD,12), Color.lightGray, Color.black);
        DisplayPanel.add("card1", L1);

        /********************************************/
        /*             定义IPPanel                  */
        /********************************************/
        IPPanel = new StringFrame(ServerManagerResource.getContainString("LoadBaLa.Dialog.IP"), L1_Font);
        // The IP group sits in row 1 of AllPanel, below the display row.
        GridBagLayout gbl1 = new GridBagLayout();
        IPPanel.setLayout(gbl1);
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        gbc1.weightx = 1.0;
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.insets = new Insets(0, 6, 3, 6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(IPPanel, gbc1);
        AllPanel.add(IPPanel);

        ValuePanel = new Panel();
        GridBagLayout gbl2 = new GridBagLayout();
        ValuePanel.setLayout(gbl2);
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.weightx = 1.0;
        gbc2.weighty = 1.0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.fill = GridBagConstraints.BOTH;
        // The 30-pixel top inset pushes the octet fields down inside the StringFrame; the port and
        // percent fields use the same inset.
        gbc2.insets = new Insets(30, 8, 8, 8);
        ((GridBagLayout)IPPanel.getLayout()).setConstraints(ValuePanel, gbc2);
        IPPanel.add(ValuePanel);

        // A TextField built from a string takes its column count from the string's length, so six
        // spaces give a six-column preferred width that is kept when setText replaces the text
        // later.
        Iptext1 = new TextField("      ");
        Iptext1.setFont(L_Font);
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.gridx = 0;
        gbc3.gridy = 0;
        gbc3.weightx = 1.0;
        gbc3.anchor = GridBagConstraints.WEST;
        gbc3.fill = GridBagConstraints.BOTH;
        gbc3.insets = new Insets(0, 0, 0, 10);
        ((GridBagLayout)ValuePanel.getLayout()).setConstraints(Iptext1, gbc3);
        ValuePanel.add(Iptext1);

        Iptext2 = new TextField("      ");
        Iptext2.setFont(L_Font);
        GridBagConstraints gbc4 = new GridBagConstraints();
        gbc4.gridx = 1;
        gbc4.gridy = 0;
        gbc4.weightx = 1.0;
        gbc4.anchor = GridBagConstraints.SOUTHWEST;
        gbc4.fill = GridBagConstraints.BOTH;
        gbc4.insets = new Insets(0, 0, 0, 10);
        ((GridBagLayout)ValuePanel.getLayout()).setConstraints(Iptext2, gbc4);
        ValuePanel.add(Iptext2);

        Iptext3 = new TextField("      ");
        Iptext3.setFont(L_Font);
        GridBagConstraints gbc5 = new GridBagConstraints();
        gbc5.gridx = 2;
        gbc5.gridy = 0;
        gbc5.weightx = 1.0;
        gbc5.anchor = GridBagConstraints.WEST;
        gbc5.fill = GridBagConstraints.BOTH;
        gbc5.insets = new Insets(0, 0, 0, 10);
        ((GridBagLayout)ValuePanel.getLayout()).setConstraints(Iptext3, gbc5);
        ValuePanel.add(Iptext3);

        Iptext4 = new TextField("      ");
        Iptext4.setFont(L_Font);
        GridBagConstraints gbc6_ = new GridBagConstraints();
        gbc6_.gridx = 3;
        gbc6_.gridy = 0;
        gbc6_.weightx = 1.0;
        gbc6_.anchor = GridBagConstraints.WEST;
        gbc6_.fill = GridBagConstraints.BOTH;
        gbc6_.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout)ValuePanel.getLayout()).setConstraints(Iptext4, gbc6_);
        ValuePanel.add(Iptext4);


        /********************************************/
        /*             定义PortPanel            */
        /********************************************/
        PortPanel = new StringFrame(ServerManagerResource.getContainString("LoadBaLa.Dialog.Port"), L1_Font);
        // The port group is row 2 of AllPanel and holds a single text field.
        GridBagLayout gbl2_ = new GridBagLayout();
        PortPanel.setLayout(gbl2_);
        GridBagConstraints gbc2_ = new GridBagConstraints();
        gbc2_.gridx = 0;
        gbc2_.gridy = 2;
        gbc2_.weightx = 1.0;
        gbc2_.anchor = GridBagConstraints.WEST;
        gbc2_.fill = GridBagConstraints.BOTH;
        gbc2_.insets = new Insets(0, 6, 3, 6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(PortPanel, gbc2_);
        AllPanel.add(PortPanel);

        PortTextField = new TextField("      ");
        PortTextField.setFont(L_Font);
        GridBagConstraints gbc3_ = new GridBagConstraints();
        gbc3_.gridx = 0;
        gbc3_.gridy = 0;
        gbc3_.weightx = 1.0;
        gbc3_.weighty = 1.0;
        gbc3_.anchor = GridBagConstraints.WEST;
        gbc3_.fill = GridBagConstraints.BOTH;
        gbc3_.insets = new Insets(30, 8, 8, 8);
        ((GridBagLayout)PortPanel.getLayout()).setConstraints(PortTextField, gbc3_);
        PortPanel.add(PortTextField);


        /********************************************/
        /*           定义PercentPanel            */
        /********************************************/
        PercentPanel = new StringFrame(ServerManagerResource.getContainString("LoadBaLa.Dialog.Percent"), L1_Font);
        // The percent group is row 3; it is laid out like the port group but hidden at the end of
        // the constructor.
        GridBagLayout gbl3_= new GridBagLayout();
        PercentPanel.setLayout(gbl3_);
        GridBagConstraints gbc3__ = new GridBagConstraints();
        gbc3__.gridx = 0;
        gbc3__.gridy = 3;
        gbc3__.weightx = 1.0;
        gbc3__.anchor = GridBagConstraints.WEST;
        gbc3__.fill = GridBagConstraints.BOTH;
        gbc3__.insets = new Insets(0, 6, 3, 6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(PercentPanel, gbc3__);
        AllPanel.add(PercentPanel);

        PercentTextField = new TextField("      ");
        PercentTextField.setFont(L_Font);
        GridBagConstraints gbc4_ = new GridBagConstraints();
        gbc4_.gridx = 0;
        gbc4_.gridy = 0;
        gbc4_.weightx = 1.0;
        gbc4_.anchor = GridBagConstraints.WEST;
        gbc4_.fill = GridBagConstraints.BOTH;
        gbc4_.insets = new Insets(30, 8, 8, 8);
        ((GridBagLayout)PercentPanel.getLayout()).setConstraints(PercentTextField, gbc4_);
        PercentPanel.add(PercentTextField);

        /********************************************/
        /*           Button Panel                   */
        /********************************************/
        ButtonPanel = new Panel();
        // The button row is row 4, the last row of AllPanel.
        GridBagLayout gbl4 = new GridBagLayout();
        ButtonPanel.setLayout(gbl4);
        GridBagConstraints gbc4__ = new GridBagConstraints();
        gbc4__.gridx = 0;
        gbc4__.gridy = 4;
        gbc4__.weightx = 1.0;
        gbc4__.anchor = GridBagConstraints.WEST;
        gbc4__.fill = GridBagConstraints.BOTH;
        gbc4__.insets = new Insets(0, 6, 3, 6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(ButtonPanel, gbc4__);
        AllPanel.add(ButtonPanel);

        // The button captions come from ServerManagerResource by key, like the other texts.
        OkButton = new Button(ServerManagerResource.getButtonString("ok"));
        OkButton.setFont(ButtonFont);
        GridBagConstraints gbc6__ = new GridBagConstraints();
        gbc6__.gridx = 0;
        gbc6__.gridy = 0;
        gbc6__.fill = GridBagConstraints.NONE;
        gbc6__.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(OkButton, gbc6__);
        ButtonPanel.add(OkButton);

        CancelButton = new Button(ServerManagerResource.getButtonString("cancel"));
        CancelButton.setFont(ButtonFont);
        GridBagConstraints gbc7__ = new GridBagConstraints();
        gbc7__.gridx = 1;
        gbc7__.gridy = 0;
        gbc7__.fill = GridBagConstraints.NONE;
        gbc7__.insets = new Insets(4, 4, 4, 4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(CancelButton, gbc7__);
        ButtonPanel.add(CancelButton);

        // 设置主面板显示值
        Iptext1.setText(String.valueOf(v_ip1));
        // The fields show the starting numbers; for a new entry the octets read "0" and the port
        // reads "1".
        Iptext2.setText(String.valueOf(v_ip2));
        Iptext3.setText(String.valueOf(v_ip3));
        Iptext4.setText(String.valueOf(v_ip4));
        PortTextField.setText(String.valueOf(v_port));
        PercentTextField.setText(String.valueOf(v_percent));

        // 注册监听器
        Iptext1.addKeyListener(this);
        // Listeners are added after setText, and setText raises no key events, so filling in the
        // starting text does not call keyReleased.
        Iptext2.addKeyListener(this);
        Iptext3.addKeyListener(this);
        Iptext4.addKeyListener(this);
        PortTextField.addKeyListener(this);
        PercentTextField.addKeyListener(this);

        OkButton.addActionListener(this);
        CancelButton.addActionListener(this);

        // Routes the title-bar close button through windowClosing, so closing the window counts as
        // Cancel.
        this.addWindowListener(this);

        // Sets the default result, so any way of closing the dialog that skips OK reports Cancel.
        returnType = 0;

        // Hidden components take no space in GridBagLayout, so the visible dialog shows only the
        // IP, port and button rows.
        L1.setVisible(false);
        PercentPanel.setVisible(false);
    }

    // Button响应
    public void actionPerformed(ActionEvent e)
    {
        // The OK and Cancel buttons both send their events here, and the source reference decides
        // which branch runs.
        Object source = e.getSource();
        if (source == OkButton)
        {
            if(v_ip1 == 0 && v_ip2 == 0 && v_ip3 == 0 && v_ip4 == 0 )
            {
               MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                                       ServerManagerResource.getContainString("LoadBaLa.XXX.L3"));
               return;
            }
            // The result is set before hiding, because hiding ends the caller's modal wait and the
            // caller then reads returnType.
            returnType = 1;
            setVisible(false);
        }
        else
        {
            // Events from any other source leave returnType and visibility unchanged.
            if (source == CancelButton)
            {
               returnType = 0;
               setVisible(false);
            }
        }
    }

    // 键盘响应
    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Checks the field that fired the event. If the text is not a whole number or is out of range,
     * it restores the last good value and beeps; otherwise it saves the new value. Octets must be
     * in 0..255, and the port must be in 1..65535. For example, typing "2" then
     * "5" then "6" into an octet field shows 25 and then beeps back to 25, because 256 is over the
     * limit.
     */
    public void keyReleased(KeyEvent e)
    {
        // One flag serves whichever branch runs, and the shared beep at the end reads it.
        boolean error = false;
        Object   source = e.getSource();

        if(source == Iptext1)
        {
            // Only the ends are trimmed, so " 12 " parses as 12. A field emptied with backspace
            // gives "", which fails to parse, so the old value comes back at once with a beep; to
            // replace a digit, type the new one before deleting the old.
            String text = Iptext1.getText().trim();
            long   value = 0;
            try
            {
                // parseLong accepts a leading sign, so "-3" parses and is then refused by the
                // range check. "abc", "1.5" and a lone "-" throw and are caught here.
                value = Long.parseLong(text);
            } catch(Throwable ex)
            {
                error = true;
            }
            if(error == false)
            {
                if(value < 0L || value > 255L)
                    error = true;
            }
            // On success the field text is left as typed, so "007" stores 7 while the field still
            // shows "007".
            if(error != false)
                Iptext1.setText(String.valueOf(v_ip1));
            else
                v_ip1 = value;
        } else
        if(source == Iptext2)
        {
            // Same rule as the first octet, applied to the second field and v_ip2.
            String text = Iptext2.getText().trim();
            long   value = 0;
            try
            {
                value = Long.parseLong(text);
            } catch(Throwable ex)
            {
                error = true;
            }
            if(error == false)
            {
                if(value < 0L || value > 255L)
                    error = true;
            }
            if(error != false)
                Iptext2.setText(String.valueOf(v_ip2));
            else
                v_ip2 = value;
        } else
        if(source == Iptext3)
        {
            // Same rule as the first octet, applied to the third field and v_ip3.
            String text = Iptext3.getText().trim();
            long   value = 0;
            try
            {
                value = Long.parseLong(text);
            } catch(Throwable ex)
            {
                error = true;
            }
            if(error == false)
            {
                if(value < 0L || value > 255L)
                    error = true;
            }
            if(error != false)
                Iptext3.setText(String.valueOf(v_ip3));
            else
                v_ip3 = value;
        } else
        if(source == Iptext4)
        {
            // Same rule as the first octet, applied to the fourth field and v_ip4.
            String text = Iptext4.getText().trim();
            long   value = 0;
            try
            {
                value = Long.parseLong(text);
            } catch(Throwable ex)
            {
                error = true;
            }
            if(error == false)
            {
                if(value < 0L || value > 255L)
                    error = true;
            }
            if(error != false)
                Iptext4.setText(String.valueOf(v_ip4));
            else
                v_ip4 = value;
        } else
        if(source == PortTextField)
        {
            // For example, "0" and "65536" are both refused and the last accepted port is
            // restored; "8080" is stored.
            String text = PortTextField.getText().trim();
            long   value = 0;
            try
            {
                value = Long.parseLong(text);
            } catch(Throwable ex)
            {
                error = true;
            }
            if(error == false)
            {
                // Ports must be in 1..65535.
                if(value < 1L || value > 65535L)
                    error = true;
            }
            if(error != false)
                PortTextField.setText(String.valueOf(v_port));
            else
                v_port = value;
        }
        // A single beep is made for any of the five checked fields, after its text has already
        // been restored.
        if(error != false)
        {
            Toolkit tk = Toolkit.getDefaultToolkit();
            tk.beep();
        }
    }

    /**
     * Validation happens in keyReleased, so this handler is left empty.
     */
    public void keyTyped(KeyEvent e)
    {

    }


    /**
     * Overrides Component.setVisible so every show and hide, including those from the button and
     * window handlers, updates the owner's flag.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // The flag is set before super.setVisible(true) because that call blocks for a modal
            // dialog; setting it afterwards would leave it false while the dialog is on screen.
            loadbala.dialogshow = true;
            super.setVisible(true);
        } else
        {
           // The flag is cleared before the real hide, which releases the caller waiting on the
           // modal show.
           loadbala.dialogshow = false;
           super.setVisible(false);
        }
    }

    /** WindowListener */
    public void windowActivated(WindowEvent e)
    {
    }

    /**
     * Only windowClosing does any work; the other window events need no handling.
     */
    public void windowClosed(WindowEvent e)
    {
    }

    /**
     * 做Close的响应，使close的动作与Cancel一样
     */
    public void windowClosing(WindowEvent e)
    {
        // Going through the overridden setVisible, rather than dispose, also clears the owner's
        // dialogshow flag.
        returnType = 0;
        setVisible(false);
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }
}
