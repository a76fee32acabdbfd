/*
 * Shows and edits a server's compile engine settings in an AWT panel. GetValue asks the server for
 * the current values with a "getcompileengineset" request and fills three radio groups and a
 * directory field through Set_Value. The old* fields keep that baseline. Item and key listeners
 * compare the form against the baseline to turn on the Save and Revert buttons and the HaveModifed
 * flag. Save sends the form as a "setcompileengineset" request and makes it the new baseline,
 * Revert writes the baseline back into the form, and CanReturn blocks leaving the panel while
 * edits are unsaved or a retry is running.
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
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class EngineSet_Content extends Panel implements ConsoleObject, ComponentListener, KeyListener, ActionListener, ItemListener
{
    /**
     * True once an edit differs from the baseline. CanReturn refuses to leave while it is set.
     * GetValue, a successful save, Revert, HaveHide and HaveShow clear it.
     */
    private boolean HaveModifed;
    /**
     * oldmode, oldupdate, oldasp and oldoutpath hold the values last read from or written to the
     * server. Change detection compares against them and Revert restores them.
     */
    private long oldmode;
    private long oldupdate;
    private long oldasp;
    private String oldoutpath;
    private AdminApplet adminapplet;
    /**
     * Copy of the string given to Init, or "none" when Init got null.
     */
    private String different;
    private int ID;
    private ScrollPane scrollPane1;
    /**
     * The only child of scrollPane1; its GridBagLayout stacks the heading, the Group1 radios, the
     * optional settings and the button row.
     */
    private LimitedSizePanel AllPanel;
    private StringFrame SelectPanel;
    private Panel DisplayPanel;
    private Panel ComPanel;
    private Panel OptionalPanel;
    private Panel CompilerPanel;
    private StringFrame RadioPanel;
    private Panel DirPanel;
    private Panel ButtonPanel;
    private Panel TempPanel;
    private CommMulLineLabel L1;
    private CommMulLineLabel disabled;
    private CommLabel NullLabel;
    private CommLabel L3;
    private CommLabel L4;
    private CommLabel L5;
    private CheckboxGroup Group1;
    private Checkbox PreCompilerRadio;
    private Checkbox InterpreterRadio;
    private CheckboxGroup Group2;
    private Checkbox DynamicRadio;
    private Checkbox StaticRadio;
    private TextField DirTextField;
    private Button SaveButton;
    private Button RevertButton;
    private CheckboxGroup Group3;
    private StringFrame ModePanel;
    private Checkbox JavaRadio;
    private Checkbox JScriptRadio;
    /**
     * The retry check runs first, so while the applet is retrying the failed URL is reported
     * instead of the unsaved-changes prompt. Either case returns false; otherwise true. The
     * argument is not used.
     */
    public boolean CanReturn(int from)
    {
        if(adminapplet.allcomponent.DuringRetry)
        {
            String fail=adminapplet.allcomponent.servletclient.getURL().toString();
            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+fail,true);
            return false;
        }
        if(HaveModifed)
        {
            MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
            return false;
        }
        else
            return true;
    }
    /**
     * Switches OptionalPanel between its two cards: "value" shows CompilerPanel with the update,
     * language and directory settings, and "notvalue" shows the empty NullLabel.
     */
    private synchronized void DisplayPreSettings(boolean setvisible)
    {
        CardLayout OptionalPanelLayout=(CardLayout)OptionalPanel.getLayout();
        if(setvisible)
            OptionalPanelLayout.show(OptionalPanel,"value");
        else
            OptionalPanelLayout.show(OptionalPanel,"notvalue");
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
     * Returns false only when sending fails. A ServerShutDownException starts the applet's retry
     * and any other CException is shown in a message box. A reply with a nonzero succ still
     * returns true, but flips the whole panel to the "disabled" card showing the server's message,
     * so the form stays hidden.
     */
    public boolean GetValue(int from)
    {
        AdminResponse response=null;
        try
        {
            MessageSendClass msc=new MessageSendClass();
            msc.method=0;
            msc.methodName="getcompileengineset";
            response=adminapplet.allcomponent.servletclient.sendMessage(msc);
        }
        catch (CException ce)
        {
            if (ce instanceof ServerShutDownException)
                adminapplet.RetryStart();
            else
                MsgBox.MessageBox(ce.getMessage());
            return false;
        }
        // Example: a reply with IA {1,0,1} and SA {"out"} selects PreCompilerRadio, DynamicRadio
        // and JScriptRadio, puts "out" in the field and shows CompilerPanel, because mode is 1.
        MessageReceiveClass m=response.content;
        if(m.succ!=0)
        {
            CardLayout ContentLayout=(CardLayout)getLayout();
            ContentLayout.show(this,"disabled");
            String msg=m.CommMessage;
            disabled.set_Value(msg);
            return true;
        }
        CardLayout ContentLayout=(CardLayout)getLayout();
        ContentLayout.show(this,"enabled");
        // The baseline is stored before Set_Value fills the form, so later comparisons in
        // itemStateChanged and keyReleased measure edits against these server values.
        oldmode=m.IA[0];
        oldupdate=m.IA[1];
        oldasp=m.IA[2];
        oldoutpath=m.SA[0];
        Set_Value(oldmode,oldupdate,oldoutpath,oldasp);
        // The form now matches the server, so both buttons are turned off and the flag is cleared.
        SaveButton.setEnabled(false);
        RevertButton.setEnabled(false);
        HaveModifed=false;
        return true;
    }
    /**
     * Clears only the flag; the fields keep whatever the user typed or selected.
     */
    public void HaveHide(int from)
    {
        HaveModifed=false;
    }
    public void HaveShow(int from)
    {
        HaveModifed=false;
    }
    /**
     * Must run before any method that reaches adminapplet, since every server call, status update
     * and retry check goes through it.
     */
    public void Init(int ID, String different, AdminApplet adminapplet)
    {
        this.ID=ID;
        this.adminapplet=adminapplet;
        if(different==null)
            different="none";
        this.different=new String(different);
    }
    /**
     * true marks the applet busy and shows the "waited" status text; false marks it free and
     * clears the status with null.
     */
    private void SetBusy(boolean isbusy)
    {
        if(isbusy)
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
    /**
     * A value other than 0 or 1 leaves that group's current selection as it is. CompilerPanel is
     * shown only for mode 1; any other mode, including unknown ones, shows the empty card.
     */
    private synchronized void Set_Value(long mode,long update,String outpath,long asp)
    {
        //设置预编译程序
        if(mode==0)
            Group1.setSelectedCheckbox(InterpreterRadio);
        else if(mode==1)
            Group1.setSelectedCheckbox(PreCompilerRadio);
        //设置编译方式
        if(update==0)
            Group2.setSelectedCheckbox(DynamicRadio);
        else if(update==1)
            Group2.setSelectedCheckbox(StaticRadio);
        //设置服务器端扩展语言
        if(asp==0)
            Group3.setSelectedCheckbox(JavaRadio);
        else if(asp==1)
            Group3.setSelectedCheckbox(JScriptRadio);
        //设置公用目录
        DirTextField.setText(outpath);
        //设置预编译器指定的设置是否禁用
        if(mode==1)
            DisplayPreSettings(true);
        else
            DisplayPreSettings(false);
    }
    /**
     * Builds the nested layout. The outer CardLayout has an "enabled" card holding the form and a
     * "disabled" card holding a message label. The form sits in TempPanel, whose CardLayout has
     * one card, a scroll pane around AllPanel. AllPanel's rows 0 to 3 are the heading, the Group1
     * radios, the optional settings and the buttons.
     */
    public EngineSet_Content()
    {
        HaveModifed=false;
        oldmode=0;
        oldupdate=0;
        oldasp=0;
        oldoutpath="";
        setBackground(Color.lightGray);
        setForeground(Color.black);
        Font F1=new Font("Dialog",Font.BOLD,12);
        Font F2=new Font("Dialog",Font.BOLD,14);
        Font F3=new Font("Dialog",Font.PLAIN,12);
        setFont(F3);
        // CardLayout shows the first card added, so "enabled" is visible until GetValue chooses
        // otherwise.
        CardLayout ContentLayout=new CardLayout(0,0);
        setLayout(ContentLayout);
        TempPanel=new Panel();
        add("enabled",TempPanel);
        disabled=new CommMulLineLabel(true,"",1,0,0,2,F1,Color.lightGray,Color.black);
        add("disabled",disabled);
        CardLayout TempPanelLayout=new CardLayout(0,0);
        TempPanel.setLayout(TempPanelLayout);
        scrollPane1=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        TempPanel.add("card1",scrollPane1);
        AllPanel=new LimitedSizePanel(1,650,-1);
        GridBagLayout BigLayout=new GridBagLayout();
        AllPanel.setLayout(BigLayout);
        scrollPane1.add(AllPanel);
        DisplayPanel=new Panel();
        GridBagLayout DisplayPanelLayout=new GridBagLayout();
        DisplayPanel.setLayout(DisplayPanelLayout);
        GridBagConstraints gc=new GridBagConstraints();
        // yCount is the next free row of AllPanel; it is incremented after each row is placed.
        int yCount=0;
        gc.gridx=0;
        gc.gridy=yCount;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(6,6,6,6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(DisplayPanel,gc);
        AllPanel.add(DisplayPanel);
        L1=new CommMulLineLabel(ServerManagerResource.getContainString("EngineSet.Compiler.L1"),0,0,0,2,new Font("Dialog",Font.BOLD,12),Color.lightGray,Color.black);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;
        gc.weightx=1.0;
        gc.weighty=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,0,0,0);
        ((GridBagLayout)DisplayPanel.getLayout()).setConstraints(L1,gc);
        DisplayPanel.add(L1);
        yCount++;
        ComPanel=new Panel();
        GridBagLayout ComPanelLayout=new GridBagLayout();
        ComPanel.setLayout(ComPanelLayout);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=yCount;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,6,6,6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(ComPanel,gc);
        AllPanel.add(ComPanel);
        // Group3 is created here with Group1, but its two radios are added later inside ModePanel.
        Group1=new CheckboxGroup();
        Group3=new CheckboxGroup();
        InterpreterRadio=new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L2"),Group1,false);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,0,2,0);
        ((GridBagLayout)ComPanel.getLayout()).setConstraints(InterpreterRadio,gc);
        ComPanel.add(InterpreterRadio);
        PreCompilerRadio=new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L3"),Group1,false);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=1;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,0,2,0);
        ((GridBagLayout)ComPanel.getLayout()).setConstraints(PreCompilerRadio,gc);
        ComPanel.add(PreCompilerRadio);
        yCount++;
        // OptionalPanel takes AllPanel row 2. Its cards let the mode choice hide or show the
        // settings without changing AllPanel's row structure.
        OptionalPanel=new Panel();
        CardLayout OptionalPanelLayout=new CardLayout(0,0);
        OptionalPanel.setLayout(OptionalPanelLayout);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=yCount;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,6,6,6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(OptionalPanel,gc);
        AllPanel.add(OptionalPanel);
        NullLabel=new CommLabel("");
        CompilerPanel=new Panel();
        GridBagLayout CompilerPanelLayout=new GridBagLayout();
        CompilerPanel.setLayout(CompilerPanelLayout);
        // "value" is added first, so CompilerPanel is visible at start until DisplayPreSettings
        // picks a card.
        OptionalPanel.add("value",CompilerPanel);
        OptionalPanel.add("notvalue",NullLabel);
        // x is the column inside CompilerPanel. Column 0 holds the resource spacer text L3, and
        // column 1 holds SelectPanel, which gets all extra width through weightx 1.0.
        int x=0;
        L3=new CommLabel(ServerManagerResource.getContainString("EngineSet.Compiler.LeftSpace"));
        gc=new GridBagConstraints();
        gc.gridx=x;
        gc.gridy=0;
        gc.weighty=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,0,0,0);
        ((GridBagLayout)CompilerPanel.getLayout()).setConstraints(L3,gc);
        CompilerPanel.add(L3);
        x++;
        SelectPanel=new StringFrame(ServerManagerResource.getContainString("EngineSet.Compiler.L7"),F2);
        GridBagLayout SelectPanelLayout=new GridBagLayout();
        SelectPanel.setLayout(SelectPanelLayout);
        gc=new GridBagConstraints();
        gc.gridx=x;
        gc.gridy=0;
        gc.weightx=1.0;
        gc.weighty=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,0,0,0);
        ((GridBagLayout)CompilerPanel.getLayout()).setConstraints(SelectPanel,gc);
        CompilerPanel.add(SelectPanel);
        // yy counts rows inside SelectPanel: RadioPanel at 0, the empty label L4 at 1, DirPanel at
        // 2.
        int yy=0;
        RadioPanel=new StringFrame(ServerManagerResource.getContainString("XXX.XXX1"),F1);
        GridBagLayout RadioPanelLayout=new GridBagLayout();
        RadioPanel.setLayout(RadioPanelLayout);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=yy;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(30,8,2,8);
        ((GridBagLayout)SelectPanel.getLayout()).setConstraints(RadioPanel,gc);
        SelectPanel.add(RadioPanel);
        yy++;
        // Group2 holds the Dynamic and Static radios. In requests, Dynamic is sent as 0 and any
        // other state as 1.
        Group2=new CheckboxGroup();
        DynamicRadio=new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L4"),Group2,false);
        DynamicRadio.setFont(F3);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets=new Insets(30,8,2,8);
        ((GridBagLayout)RadioPanel.getLayout()).setConstraints(DynamicRadio,gc);
        RadioPanel.add(DynamicRadio);
        StaticRadio=new Checkbox(ServerManagerResource.getContainString("EngineSet.Compiler.L5"),Group2,false);
        StaticRadio.setFont(F3);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=1;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets=new Insets(0,8,8,8);
        ((GridBagLayout)RadioPanel.getLayout()).setConstraints(StaticRadio,gc);
        RadioPanel.add(StaticRadio);
        yy++;
        L4=new CommLabel("");
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=yy;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets=new Insets(0,8,0,8);
        ((GridBagLayout)SelectPanel.getLayout()).setConstraints(L4,gc);
        SelectPanel.add(L4);
        yy++;
        DirPanel=new Panel();
        GridBagLayout DirPanelLayout=new GridBagLayout();
        DirPanel.setLayout(DirPanelLayout);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=yy;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets=new Insets(0,8,8,8);
        ((GridBagLayout)SelectPanel.getLayout()).setConstraints(DirPanel,gc);
        SelectPanel.add(DirPanel);
        // zz counts rows inside DirPanel: the L5 caption, then the text field below it.
        int zz=0;
        L5=new CommLabel(ServerManagerResource.getContainString("EngineSet.Compiler.L6"));
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=zz;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets=new Insets(0,0,2,0);
        ((GridBagLayout)DirPanel.getLayout()).setConstraints(L5,gc);
        DirPanel.add(L5);
        zz++;
        DirTextField=new TextField();
        DirTextField.setFont(F3);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=zz;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets=new Insets(0,0,2,0);
        ((GridBagLayout)DirPanel.getLayout()).setConstraints(DirTextField,gc);
        DirPanel.add(DirTextField);
        // ModePanel is placed in SelectPanel with a fixed gridy of 1 rather than yy. It holds the
        // Group3 radios, sent as asp 0 for JavaRadio and 1 otherwise.
        ModePanel=new StringFrame(ServerManagerResource.getContainString("XXX.XXX2"),F1);
        GridBagLayout ModePanelLayout=new GridBagLayout();
        ModePanel.setLayout(ModePanelLayout);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=1;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.HORIZONTAL;
        gc.insets=new Insets(0,8,2,8);
        ((GridBagLayout)SelectPanel.getLayout()).setConstraints(ModePanel,gc);
        SelectPanel.add(ModePanel);
        JavaRadio=new Checkbox(ServerManagerResource.getContainString("XXX.XXX3"),Group3,false);
        JavaRadio.setFont(F3);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(30,8,2,8);
        ((GridBagLayout)ModePanel.getLayout()).setConstraints(JavaRadio,gc);
        ModePanel.add(JavaRadio);
        JScriptRadio=new Checkbox(ServerManagerResource.getContainString("XXX.XXX4"),Group3,false);
        JScriptRadio.setFont(F3);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=1;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,8,8,8);
        ((GridBagLayout)ModePanel.getLayout()).setConstraints(JScriptRadio,gc);
        ModePanel.add(JScriptRadio);
        // yCount is now 3, the button row under the optional settings.
        yCount++;
        ButtonPanel=new Panel();
        GridBagLayout ButtonPanelLayout=new GridBagLayout();
        ButtonPanel.setLayout(ButtonPanelLayout);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=yCount;
        gc.weightx=1.0;
        gc.anchor=GridBagConstraints.WEST;
        gc.fill=GridBagConstraints.BOTH;
        gc.insets=new Insets(0,6,6,6);
        ((GridBagLayout)AllPanel.getLayout()).setConstraints(ButtonPanel,gc);
        AllPanel.add(ButtonPanel);
        // Buttons start enabled; they are turned off only after GetValue succeeds or an action
        // runs.
        SaveButton=new Button(ServerManagerResource.getButtonString("save"));
        SaveButton.setFont(ConsoleConstant.ButtonFont);
        gc=new GridBagConstraints();
        gc.gridx=0;
        gc.gridy=0;
        gc.fill=GridBagConstraints.NONE;
        gc.insets=new Insets(4,4,4,4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(SaveButton,gc);
        ButtonPanel.add(SaveButton);
        RevertButton=new Button(ServerManagerResource.getButtonString("revert"));
        RevertButton.setFont(ConsoleConstant.ButtonFont);
        gc=new GridBagConstraints();
        gc.gridx=1;
        gc.gridy=0;
        gc.fill=GridBagConstraints.NONE;
        gc.insets=new Insets(4,4,4,4);
        ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(RevertButton,gc);
        ButtonPanel.add(RevertButton);
        // This panel is the listener for every control. DirTextField reports only key events, so
        // changes to the path are noticed only when a key is released.
        this.addComponentListener(this);
        PreCompilerRadio.addItemListener(this);
        InterpreterRadio.addItemListener(this);
        DynamicRadio.addItemListener(this);
        StaticRadio.addItemListener(this);
        DirTextField.addKeyListener(this);
        SaveButton.addActionListener(this);
        RevertButton.addActionListener(this);
        JavaRadio.addItemListener(this);
        JScriptRadio.addItemListener(this);
    }

    /**
     * During a retry it reports the failed URL and returns without touching the buttons. Otherwise
     * both buttons are turned off before the source is checked, so no second click can start while
     * a save is running. Each failure path turns them back on.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(adminapplet.allcomponent.DuringRetry)
        {
            String fail=adminapplet.allcomponent.servletclient.getURL().toString();
            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+fail,true);
            return;
        }
        SaveButton.setEnabled(false);
        RevertButton.setEnabled(false);
        Object source=e.getSource();
        if(source==SaveButton)
        {
            long mode=0;
            long update=0;
            long asp=0;
            // With no Group1 selection, mode stays 0. With no Group2 or Group3 selection, the null
            // result is not Dynamic or Java, so that value becomes 1.
            Checkbox selected=Group1.getSelectedCheckbox();
            if(selected==PreCompilerRadio)
                mode=1;
            selected=Group2.getSelectedCheckbox();
            if(selected==DynamicRadio)
                update=0;
            else
                update=1;
            selected=Group3.getSelectedCheckbox();
            if(selected==JavaRadio)
                asp=0;
            else
                asp=1;
            // The path is trimmed before sending, and the same trimmed value becomes oldoutpath,
            // which matches the trimmed comparison in keyReleased.
            String outpath=DirTextField.getText().trim();
            SetBusy(true);
            AdminResponse response=null;
            try
            {
                MessageSendClass msc=new MessageSendClass();
                msc.method=1;
                msc.methodName="setcompileengineset";
                // The payload uses the same layout GetValue reads: IA[0] mode, IA[1] update, IA[2]
                // asp, SA[0] path.
                msc.IA=new long[3];
                msc.SA=new String[1];
                msc.IA[0]=mode;
                msc.IA[1]=update;
                msc.IA[2] = asp;
                msc.SA[0]=outpath;
                response=adminapplet.allcomponent.servletclient.sendMessage(msc);
            }
            catch (CException ce)
            {
                // On a send failure the busy state is cleared and both buttons come back, so the
                // user can try Save again. HaveModifed is left set.
                SetBusy(false);
                SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                if(ce instanceof ServerShutDownException)
                    adminapplet.RetryStart();
                else
                    MsgBox.MessageBox(ce.getMessage());
                return;
            }
            // Busy is cleared here once a response arrives. Both the error branch and the success
            // branch below rely on this having already run.
            SetBusy(false);
            MessageReceiveClass m=response.content;
            // A nonzero succ means the server rejected the values. The edits and HaveModifed are
            // kept and the buttons come back so the user can correct them or revert.
            if(m.succ!=0)
            {
                SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                MsgBox.MessageBox(m.CommMessage);
                return;
            }
            else
            {
                // Success makes the sent values the new baseline, so Revert and later change
                // checks use them.
                oldmode=mode;
                oldupdate=update;
                oldasp=asp;
                oldoutpath=new String(outpath);
                SaveButton.setEnabled(false);
                RevertButton.setEnabled(false);
                HaveModifed=false;
                return;
            }
        }
        else
        if(source==RevertButton)
        {
            // Writes the stored baseline back into the form. Set_Value also picks the
            // OptionalPanel card that matches the restored mode.
            Set_Value(oldmode,oldupdate,oldoutpath,oldasp);
            SaveButton.setEnabled(false);
            RevertButton.setEnabled(false);
            HaveModifed=false;
            return;
        }
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    /**
     * Lays out this panel, the scroll pane and AllPanel in turn, so the scrolled content follows
     * the new size. componentShown repeats the same steps.
     */
    public void componentResized(ComponentEvent e)
    {
        doLayout();
        scrollPane1.doLayout();
        AllPanel.doLayout();
    }

    public void componentShown(ComponentEvent e)
    {
        doLayout();
        scrollPane1.doLayout();
        AllPanel.doLayout();
    }

    /**
     * Rebuilds mode, update and asp from the three groups, the same way a save does, and compares
     * each with the baseline. Example: baseline mode 0 and the user picks PreCompilerRadio gives
     * mode 1, so the buttons and flag turn on and CompilerPanel appears. This method only ever
     * turns them on; picking the original option again leaves them on until Save or Revert.
     */
    public void itemStateChanged(ItemEvent e)
    {
        boolean ismodifed=false;
        long mode=0;
        long update=0;
        long asp=0;
        Checkbox selected=Group1.getSelectedCheckbox();
        if(selected==PreCompilerRadio)
            mode=1;
        selected=Group2.getSelectedCheckbox();
        if(selected==DynamicRadio)
            update=0;
        else
            update=1;
        selected=Group3.getSelectedCheckbox();
        if(selected==JavaRadio)
            asp=0;
        else
            asp=1;
        if(oldmode!=mode)
            ismodifed=true;
        if(oldupdate!=update)
            ismodifed=true;
        if(oldasp!=asp)
            ismodifed=true;
        if(ismodifed)
        {
            SaveButton.setEnabled(true);
            RevertButton.setEnabled(true);
            HaveModifed=true;
        }
        // The card follows the current mode on every item event, whether or not anything differs
        // from the baseline.
        if(mode==0)
            DisplayPreSettings(false);
        else
            DisplayPreSettings(true);
    }

    public void keyPressed(KeyEvent e)
    {
    }

    /**
     * Runs the comparison only while nothing is marked modified yet. Example: baseline "out" and
     * text " out " trim to equal strings, so nothing is enabled; text "out2" turns on both buttons
     * and sets the flag.
     */
    public void keyReleased(KeyEvent e)
    {
        if(!HaveModifed)
        {
            boolean ismodifed=false;
            String outpath=DirTextField.getText().trim();
            if(!outpath.equals(oldoutpath))
                ismodifed=true;
            if(ismodifed)
            {
                SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                HaveModifed=true;
            }
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

}
