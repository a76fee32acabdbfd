/*
 * Edits the server's service port from the admin console. GetValue reads it with a getproxyport
 * request and keeps it in oldport; key releases that change the text enable Save and Revert and
 * mark the panel modified; Save checks the text and sends a setproxyport request; Revert puts
 * oldport back in the field. Init must run first, because every server call and message goes
 * through the applet it stores. CanReturn refuses to let the user leave while a retry is running
 * or edits are unsaved, and a server found shut down hands control to the applet's RetryStart
 * instead of an error box.
 */
package hsm.awt;

import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.ConsoleConstant;
import admin.ConsoleObject;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class ServicePort_Content extends Panel implements ConsoleObject, ActionListener, KeyListener, ComponentListener
{
    private ScrollPane scrollPane1;//滚动面板

    private Panel ContentPanel;//内容面板

    private Panel ButtonPanel;//按钮面板

    private CommLabel NoteLabel;//注意标签

    private CommLabel LabelLine1;//提示信息 - 1

    private CommLabel LabelLine2;//提示信息 - 2

    private CommLabel LabelLine3;//提示信息 - 3

    private CommLabel ServicePortNumberLabel;//标签：服务端口号

    private TextField PortNumberTextField;//端口值域

    private Button SaveButton;//保存按钮

    private Button RevertButton;//复原按钮

    /**
     * Set by Init and returned by GetID.
     */
    private int ID;//type number

    /**
     * The URL given to Init, or "none" when that was null; returned by GetDifferent.
     */
    private String different;//addressname

    private AdminApplet adminapplet;//小程序对象

    /**
     * Set by keyReleased; cleared by GetValue, a successful Save, Revert, HaveHide and HaveShow;
     * CanReturn reads it.
     */
    private boolean HaveModified = false;//标记用户是否修改过数据

    /**
     * Last port read from or saved to the server; Revert restores it and keyReleased compares the
     * field text with it.
     */
    private int oldport;//标记当前服务端口号

    private static final int defaultport = 9098;//默认的端口号


    /**
     * Lays out a scroll pane that fills the panel, holding a content panel with the note and three
     * hint lines in rows 0 to 3, the port label and field side by side in row 4, and Save and
     * Revert in a button panel in row 5. Listeners are registered here, but adminapplet stays null
     * until Init.
     */
    public ServicePort_Content()
    {
        setBackground(Color.lightGray);
        setForeground(Color.black);
        Font font = new Font("Dialog",Font.PLAIN,12);
        setFont(font);
        setLayout(new GridBagLayout());
        scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        GridBagConstraints gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=0;
        gb.weightx=1;
        gb.weighty=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.BOTH;
        gb.insets= new Insets(0,0,0,0);
        ((GridBagLayout)getLayout()).setConstraints(scrollPane1,gb);
        add(scrollPane1);
        ContentPanel = new Panel();
        GridBagLayout gbPanel = new GridBagLayout();
        ContentPanel.setLayout(gbPanel);
        scrollPane1.add(ContentPanel);
        NoteLabel = new CommLabel(ServerManagerResource.getContainString("ServicePort.Note"),
                              0,0,0,new Font("Dialog",Font.BOLD,12),Color.lightGray,Color.black);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=0;
        gb.gridwidth=2;
        gb.weightx=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(4,6,4,6);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(NoteLabel,gb);
        ContentPanel.add(NoteLabel);
        LabelLine1 = new CommLabel(ServerManagerResource.getContainString("ServicePort.L1"),
                              0,0,0,new Font("Dialog",Font.BOLD,12),Color.lightGray,Color.black);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=1;
        gb.gridwidth=2;
        gb.weightx=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(0,6,4,6);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(LabelLine1,gb);
        ContentPanel.add(LabelLine1);
        LabelLine2 = new CommLabel(ServerManagerResource.getContainString("ServicePort.L2"),
                              0,0,0,new Font("Dialog",Font.BOLD,12),Color.lightGray,Color.black);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=2;
        gb.gridwidth=2;
        gb.weightx=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(0,6,4,6);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(LabelLine2,gb);
        ContentPanel.add(LabelLine2);
        LabelLine3 = new CommLabel(ServerManagerResource.getContainString("ServicePort.L3"),
                              0,0,0,new Font("Dialog",Font.BOLD,12),Color.lightGray,Color.black);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=3;
        gb.gridwidth=2;
        gb.weightx=1;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(0,6,4,6);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(LabelLine3,gb);
        ContentPanel.add(LabelLine3);
        ServicePortNumberLabel = new CommLabel(ServerManagerResource.getContainString("ServicePort.Port"),
                              1,0,0,font,Color.lightGray,Color.black);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=4;
        gb.weightx=1;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(0,6,4,3);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(ServicePortNumberLabel,gb);
        ContentPanel.add(ServicePortNumberLabel);
        PortNumberTextField = new TextField();
        PortNumberTextField.setFont(new Font("Dialog",Font.PLAIN,12));
        PortNumberTextField.setBackground(Color.white);
        PortNumberTextField.setForeground(Color.black);
        gb= new GridBagConstraints();
        gb.gridx=1;
        gb.gridy=4;
        gb.weightx=1;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets= new Insets(0,3,4,6);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(PortNumberTextField,gb);
        ContentPanel.add(PortNumberTextField);
        ButtonPanel = new Panel();
        GridBagLayout bp1 = new GridBagLayout();
        ButtonPanel.setLayout(bp1);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=5;
        gb.weightx=1;
        gb.gridwidth=2;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.BOTH;
        gb.insets= new Insets(0,6,6,6);
        ((GridBagLayout)ContentPanel.getLayout()).setConstraints(ButtonPanel,gb);
        ContentPanel.add(ButtonPanel);
        SaveButton = new Button(ServerManagerResource.getButtonString("save"));
        SaveButton.setFont(ConsoleConstant.ButtonFont);
        gb= new GridBagConstraints();
        gb.gridx=0;
        gb.gridy=0;
        gb.fill=GridBagConstraints.NONE;
        gb.insets= new Insets(4,4,4,4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(SaveButton,gb);
        ButtonPanel.add(SaveButton);
        RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
        RevertButton.setFont(ConsoleConstant.ButtonFont);
        gb= new GridBagConstraints();
        gb.gridx=1;
        gb.gridy=0;
        gb.fill=GridBagConstraints.NONE;
        gb.insets= new Insets(4,4,4,4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(RevertButton,gb);
        ButtonPanel.add(RevertButton);
        PortNumberTextField.addKeyListener(this);
        SaveButton.addActionListener(this);
        RevertButton.addActionListener(this);

        addComponentListener(this);
    }

    /**
     * The argument is not used. A running retry shows the failed text with the servlet URL,
     * unsaved edits show the dontsave text, and either way the answer is false.
     */
    public boolean CanReturn(int i)
    {
        if(adminapplet.allcomponent.DuringRetry)
        {
            String URL = adminapplet.allcomponent.servletclient.getURL().toString();
            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+URL,true);
            return false;
        }
        else
        {
            if(HaveModified)//数据修改了，不能返回
            {
                MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
                return false;
            }
            else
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
     * Sends method 0, getproxyport, and treats a reply whose succ is not 0 as failure, showing its
     * CommMessage; the port comes back as the first element of IA, cast to int. On success the
     * field shows it, both buttons are disabled and the modified flag is cleared.
     */
    public boolean GetValue(int i) //显示部分的信息
    {
        AdminResponse response=null;
        //得到真实的端口号
        try
        {
            MessageSendClass message = new MessageSendClass();
            message.method = 0;
            message.methodName = "getproxyport";
            response = adminapplet.allcomponent.servletclient.sendMessage(message);
        }
        catch(CException e)
        {
            // A shut-down server starts the applet's retry cycle; any other CException just shows
            // its message.
            if(e instanceof ServerShutDownException)//服务器未开启
            {
                adminapplet.RetryStart();
                return false;
            }
            MsgBox.MessageBox(e.getMessage());
            return false;
        }
        MessageReceiveClass reply = response.content;
        if(reply.succ != 0)
        {
            MsgBox.MessageBox(reply.CommMessage);
            return false;
        }
        oldport = (int)reply.IA[0];
        setPortValue(oldport);
        SaveButton.setEnabled(false);
        RevertButton.setEnabled(false);
        HaveModified=false;
        return true;
    }

    /**
     * Only the flag is cleared; the field text and button states stay as they are.
     */
    public void HaveHide(int i)
    {
        //i = no use.
        HaveModified=false;
    }

    public void HaveShow(int i)
    {
        HaveModified=false;
    }

    /**
     * Stores the values later calls rely on; a null URL becomes "none".
     */
    public void Init(int type,String URL,AdminApplet adminapplet)
    {
        ID = type;
        this.adminapplet = adminapplet;
        if(URL == null) URL = "none";
        different = new String(URL);
    }

    /**
     * Wraps server calls: true locks the shared component and shows the waited text in the status
     * bar, false unlocks it and clears the status bar.
     */
    private void SetBusy(boolean busy)
    {
        if(busy)
        {
            adminapplet.allcomponent.setBusy();
            adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
        }
        else
        {
            adminapplet.allcomponent.setFree();
            adminapplet.allcomponent.ShowStatus(null);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // While a retry is running, every button press only shows the failure message.
        if(adminapplet.allcomponent.DuringRetry)
        {
            String URL = adminapplet.allcomponent.servletclient.getURL().toString();
            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+URL,true);
            return;
        }
        Object source = e.getSource();
        AdminResponse response=null;
        if(source == SaveButton)//保存按钮
        {
            int port = 0;
            String portstr = null;
            //得到显示的端口号
            portstr = PortNumberTextField.getText().trim();
            //转换
            try
            {
                port = Integer.parseInt(portstr);
            }
            catch(NumberFormatException ne)
            {
                MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("ServicePort.W1"));
                return;
            }
            //是否合法
            if(port <= 1024 || port >= 65536)
            {
                MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("ServicePort.W2"));
                return;
            }
            //通讯
            SetBusy(true);
            try
            {
                MessageSendClass message = new MessageSendClass();
                message.method = 1;
                message.methodName = "setproxyport";
                message.IA = new long[1];
                message.IA[0] = port;
                response = adminapplet.allcomponent.servletclient.sendMessage(message);
            }
            catch(CException ee)
            {
                // Here the busy lock is left held and the method returns at once; RetryFrame's Ok
                // and stopThread both call setFree when the retry ends.
                if(ee instanceof ServerShutDownException)//服务器未开启
                {
                    adminapplet.RetryStart();
                    return;
                }
                SetBusy(false);
                MsgBox.MessageBox(ee.getMessage());
                return;
            }
            // The lock is released before the reply is checked, so a rejected port does not leave
            // the console locked.
            SetBusy(false);
            MessageReceiveClass reply = response.content;
            //设置成功
            if(reply.succ != 0)
            {
                MsgBox.MessageBox(reply.CommMessage);
                return;
            }
            //更新状态
            oldport = port;
            //更新用户界面
            SaveButton.setEnabled(false);
            RevertButton.setEnabled(false);
            HaveModified = false;
        }
        else //复原按钮
        if(source == RevertButton)
        {
            // Revert is local only: the field gets oldport back and no message is sent.
            setPortValue(oldport);
            //更新用户界面
            SaveButton.setEnabled(false);
            RevertButton.setEnabled(false);
            HaveModified = false;
        }

    }

    public void componentHidden(ComponentEvent e)
    {}

    public void componentMoved(ComponentEvent e)
    {}

    /**
     * Re-lays out the panel, the scroll pane and the content panel in that order so the inner
     * panel follows the new size.
     */
    public void componentResized(ComponentEvent e)
    {
        doLayout();//更新
        scrollPane1.doLayout();
        ContentPanel.doLayout();
    }

    public void componentShown(ComponentEvent e)
    {
        doLayout();
        scrollPane1.doLayout();
        ContentPanel.doLayout();
    }

    public void keyPressed(KeyEvent e)
    {}

    /**
     * Compares the exact field text with oldport only while the flag is clear, so once set it
     * stays set: with oldport 9098, typing 90981 enables Save and Revert, and deleting back to
     * 9098 leaves them enabled. A leading space also counts as a change.
     */
    public void keyReleased(KeyEvent e)
    {
        if(HaveModified == false)
        {
            String oldText = String.valueOf(oldport);
            String text = PortNumberTextField.getText();
            if(!oldText.equals(text))
            {
                SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                HaveModified = true;
            }
        }
    }

    public void keyTyped(KeyEvent e)
    {}

    /**
     * Used by GetValue and Revert to put a port into the field as decimal text.
     */
    private void setPortValue(int port)//显示端口号
    {
        String portText = String.valueOf(port);
        PortNumberTextField.setText(portText);
    }

}
