/*
 * Shows and edits the server's session settings: session tracking on or off, URL rewriting on or
 * off, a session timeout and a maximum session count. GetValue fetches the settings with a
 * "getsession" message and fills the widgets. The Save button checks both numbers and sends them
 * back with a "setsession" message, while Revert puts back the last fetched or saved values.
 * Checkbox changes and key releases set HaveModified, and CanReturn uses that flag to keep the
 * user on this card until changes are saved or reverted. Init must run before GetValue, CanReturn
 * or any button press, because each of them uses adminapplet.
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
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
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

public class Session_Content extends Panel
    implements ConsoleObject, ActionListener,KeyListener,ItemListener,ComponentListener
{
    /**
     * Card id and tag set by Init and returned unchanged by GetID and GetDifferent.
     */
    private int ID;
    private String different;
    private AdminApplet adminapplet;
    /**
     * True once the user changes a checkbox or a text field, and false again after a fetch, save,
     * revert, hide or show; CanReturn refuses to leave the card while it is true.
     */
    private boolean HaveModified = false;

    /**
     * Last values fetched from or saved to the server. Revert restores them, and keyReleased
     * compares the text fields against the timeout and max-session values.
     */
    private boolean oldtracking;
    private boolean oldrewriting;
    private long oldtimeout;
    private long oldmaxsession;

    /**
     * Scrolling wrapper for panel1; componentResized and componentShown re-lay it out.
     */
    private ScrollPane  ContainPane;

    private Panel panel1;
    private Panel SessionPanel;
    private Panel WritePanel;
    private Panel TimeOutPanel;
    private Panel ButtonPanel;
    private Panel MaxPanel;

    private CommLabel SessionLabel,WriteLabel,TimeOutLabel,SecondLabel,L1;

    /**
     * Group1 holds the tracking pair and Group2 the URL rewriting pair. Each group starts with
     * nothing selected, so getSelectedCheckbox can return null until GetValue selects a box.
     */
    private CheckboxGroup Group1,Group2;
    private Checkbox SessionEnabled, SessionDisabled, WriteEnabled, WriteDisabled;

    private TextField TimeOutTextField;
	private TextField MaxTextField;

    private Button SaveButton,RevertButton;

	/**
	 * Only gives the Save path's local timeout a starting value; a parsed value always replaces it
	 * before it is used.
	 */
	private  static final long defaulttimeout=20;
	/**
	 * Inclusive bounds for the max-session field, checked on Save and shown in the range warning.
	 */
	private static final long minsession=1;
	private static final long maxsession=576460752303423487L;



    public Session_Content()
    {
        setBackground(Color.lightGray);
        setForeground(Color.black);
        Font font = new Font("Dialog", Font.PLAIN, 12);
        setFont(font);

        // The outer panel and panel1 share this one GridBagLayout, so constraints for ContainPane
        // and for the four section panels are all stored in gbl.
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        //整体容器
        ContainPane = new ScrollPane();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(0,0,0,0);
        gbl.setConstraints(ContainPane,gbc);
        add(ContainPane);

        panel1 = new Panel();
        // panel1 lays out the section panels in one column: session at row 0, URL rewriting at row
        // 1, timeout at row 2 and buttons at row 4.
        panel1.setLayout(gbl);
        ContainPane.add(panel1);

        //session容器class成员
        SessionPanel = new Panel();
        GridBagLayout gbl1 = new GridBagLayout();
        SessionPanel.setLayout(gbl1);

        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(0,0,0,0);
        gbl.setConstraints(SessionPanel,gbc);
        panel1.add(SessionPanel);
        //session标题
        SessionLabel = new CommLabel(ServerManagerResource.getContainString("Session.L1"), Label.LEFT, 0, 0, font,
                                     Color.lightGray, Color.black);

        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.anchor=GridBagConstraints.EAST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,4);
        gbl1.setConstraints(SessionLabel,gbc);
        SessionPanel.add(SessionLabel);
        //session enable and disable
        Group1 = new CheckboxGroup();
        SessionEnabled = new Checkbox(ServerManagerResource.getContainString("Session.Enabled"),Group1, false);

        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,8);
        gbl1.setConstraints(SessionEnabled,gbc);
        SessionPanel.add(SessionEnabled);

        SessionDisabled = new Checkbox(ServerManagerResource.getContainString("Session.Disabled"),Group1, false);

        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(0,4,4,8);
        gbl1.setConstraints(SessionDisabled,gbc);
        SessionPanel.add(SessionDisabled);

        //write容器class成员

        WritePanel = new Panel();
        GridBagLayout gbl2 = new GridBagLayout();
        WritePanel.setLayout(gbl2);

        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(0,0,0,0);
        gbl.setConstraints(WritePanel,gbc);
        panel1.add(WritePanel);
        //write标题
        WriteLabel = new CommLabel("URL Rewriting :", Label.LEFT, 0, 0, font, Color.lightGray, Color.black);

        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,4);
        gbl2.setConstraints(WriteLabel,gbc);
        WritePanel.add(WriteLabel);

        //write enable and disable
        Group2 = new CheckboxGroup();
        // These labels use fixed English text instead of resource strings; the whole WritePanel is
        // hidden at the end of the constructor.
        WriteEnabled = new Checkbox("Enabled",Group2,false);

        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.anchor=GridBagConstraints.EAST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,8);
        gbl2.setConstraints(WriteEnabled,gbc);
        WritePanel.add(WriteEnabled);

        WriteDisabled = new Checkbox("Disabled",Group2,false);

        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=1;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,8);
        gbl2.setConstraints(WriteDisabled,gbc);
        WritePanel.add(WriteDisabled);

        //timeout容器class成员

        TimeOutPanel = new Panel();
        GridBagLayout gbl3 = new GridBagLayout();
        TimeOutPanel.setLayout(gbl3);

        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=2;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(0,0,0,0);
        gbl.setConstraints(TimeOutPanel,gbc);
        panel1.add(TimeOutPanel);
        //timeout标题
        TimeOutLabel = new CommLabel(ServerManagerResource.getContainString("Session.L2"),Label.CENTER, 1, 0, font, Color.lightGray, Color.black);


        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.weightx=1.0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,4);
        gbl3.setConstraints(TimeOutLabel,gbc);
        TimeOutPanel.add(TimeOutLabel);

		TimeOutTextField = new TextField();
        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.weightx=1.0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,4);
        gbl3.setConstraints(TimeOutTextField,gbc);
        TimeOutPanel.add(TimeOutTextField);

        SecondLabel = new CommLabel(ServerManagerResource.getContainString("Session.L3"), Label.CENTER, 1, 0, font, Color.lightGray, Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx=2;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,8);
        gbl3.setConstraints(SecondLabel,gbc);
        TimeOutPanel.add(SecondLabel);

        L1 = new CommLabel(ServerManagerResource.getContainString("Session.L4"),Label.CENTER, 1, 0, font, Color.lightGray, Color.black);
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.weightx=1.0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,4);
        gbl3.setConstraints(L1,gbc);
        TimeOutPanel.add(L1);

        // Spans two columns so it lines up under the timeout field and the seconds label.
        MaxTextField = new TextField();
        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=1;
        gbc.gridwidth=2;
        gbc.weightx=1.0;
		gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=new Insets(4,4,4,8);
        gbl3.setConstraints(MaxTextField,gbc);
        TimeOutPanel.add(MaxTextField);

        //button容器
        ButtonPanel = new Panel();
        GridBagLayout gbl4 = new GridBagLayout();
        ButtonPanel.setLayout(gbl4);

        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=4;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets=new Insets(0,0,0,0);
        gbl.setConstraints(ButtonPanel,gbc);
        panel1.add(ButtonPanel);

        SaveButton = new Button(ServerManagerResource.getButtonString("save"));
        SaveButton.setFont(ConsoleConstant.ButtonFont);
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=new Insets(4,4,4,4);
        gbl4.setConstraints(SaveButton,gbc);
        ButtonPanel.add(SaveButton);

        RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
        RevertButton.setFont(ConsoleConstant.ButtonFont);
        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.NONE;
        gbc.insets=new Insets(4,4,4,4);
        gbl4.setConstraints(RevertButton,gbc);
        ButtonPanel.add(RevertButton);

        //添加监听器
        SessionEnabled.addItemListener(this);
        SessionDisabled.addItemListener(this);
        WriteEnabled.addItemListener(this);
        WriteDisabled.addItemListener(this);

        TimeOutTextField.addKeyListener(this);
		MaxTextField.addKeyListener(this);

        SaveButton.addActionListener(this);
        RevertButton.addActionListener(this);
        addComponentListener(this);

        // The URL rewriting row stays hidden, but its checkboxes are still set by
        // setValueWithTimeOut and read on Save.
        WritePanel.setVisible(false);

    }
    /**
     * Returns false with a non-modal message naming the server URL while a retry is running, and
     * false with a "dontsave" message while edits are pending. Otherwise it returns true. The id
     * argument is not used.
     */
    public boolean CanReturn(int id)// 检查是否能进入其它卡片
    {
        if (adminapplet.allcomponent.DuringRetry)
        {
            String url = adminapplet.allcomponent.servletclient.getURL().toString();
            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed") +
                                       url, true);
            return false;
        }

        if (HaveModified)
        {
            MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
            return false;
        }
        return true;

    }

    public String GetDifferent(){
        return different;
    }

    public int GetID() {
        return ID;
    }

    /**
     * Loads the settings from the server and resets the card to an unmodified state. It returns
     * false and leaves the widgets as they were if sending fails or the reply reports failure. A
     * ServerShutDownException starts the applet's retry instead of showing a message. The id
     * argument is not used.
     */
    public boolean GetValue(int id)
    {

		MessageSendClass msg = null;
		AdminResponse res = null;

		long timeout;
		long maxsession;
        boolean tracking;
        boolean rewriting;

        try {
            msg = new MessageSendClass();
            msg.method = 0;
            msg.methodName = "getsession";

            res = adminapplet.allcomponent.servletclient.sendMessage(msg);
        } catch (CException e) {
            if (e instanceof ServerShutDownException) {
                adminapplet.RetryStart();
            }
            else
            {
                MsgBox.MessageBox(e.getMessage());
            }
            return false;
        }

        MessageReceiveClass rmsg = res.content;

		// A non-zero succ means the server refused; its CommMessage is shown to the user.
		if (rmsg.succ != 0)
		{
		    MsgBox.MessageBox(rmsg.CommMessage);
			return false;
		}
        // The reply uses two parallel arrays: IA holds the timeout and the max-session count, and
        // BA holds the tracking and rewriting flags. The send in the Save branch uses the same
        // order.
        timeout = rmsg.IA[0];
        maxsession = rmsg.IA[1];
        tracking = rmsg.BA[0];
        rewriting = rmsg.BA[1];
        oldtracking = tracking;
        oldrewriting = rewriting;
        oldtimeout = timeout;
        oldmaxsession = maxsession;
        // The old* copies are set before the widgets are filled, so Revert and keyReleased compare
        // against what the server just reported.
        setValueWithTimeOut(oldtimeout, oldrewriting, oldtracking,oldmaxsession);
        SaveButton.setEnabled(false);
        RevertButton.setEnabled(false);
        HaveModified = false;
        return true;
    }

    /**
     * Only clears the pending-change flag; the widget contents and the Save/Revert button states
     * stay as they are.
     */
    public void HaveHide(int id)
    {
        HaveModified = false;
    }

    public void HaveShow(int id)
    {
        HaveModified = false;
    }

    /**
     * Any null tag is stored as "none", so GetDifferent never returns null once Init has run.
     */
    public void Init(int id, String different, AdminApplet adminapplet)
    {
        this.ID = id;
        this.adminapplet = adminapplet;
        if (different == null) {
            different =
                    "none";
        }
        this.different = new String(different);
    }

    /**
     * Marks the console busy and shows the "waited" status text, or frees it and clears the status
     * with null.
     */
    private void SetBusy(boolean busy)
    {
        if (busy)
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
     * Handles Save and Revert. While a retry is running, it only shows the non-modal failure
     * message with the server URL and returns.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (adminapplet.allcomponent.DuringRetry)
        {
            String url = adminapplet.allcomponent.servletclient.getURL().toString();
            MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed") +
                                       url, true);
            return;
        }
        Object source = e.getSource();
		long timeout = defaulttimeout;
		String timeoutstring;
		String maxstring;

		if (source == SaveButton)
		{
     		// The text is trimmed before parsing, so " 30 " is read as 30; an empty or non-numeric
     		// entry shows warning W1 and nothing is sent.
     		timeoutstring = TimeOutTextField.getText().trim();
			try{
				timeout = Long.parseLong(timeoutstring);
			}
			catch (NumberFormatException ex)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("Session.W1"));
				return;
			}
			// The timeout must lie from 0 to 257698037700000, both ends allowed; for example -1
			// shows W2 and aborts the save.
			if (timeout < 0 || timeout >257698037700000L )
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("Session.W2"));
				return;
			}

      long maxsession=0;
      maxstring = MaxTextField.getText().trim();
      try{
        maxsession = Long.parseLong(maxstring);
      }
      catch (NumberFormatException ex)
      {
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                          ServerManagerResource.getContainString("Session.W3"));
        return;
      }
      // The field is compared with the class constant, not the local of the same name. With the
      // bounds from 1 to the class maximum, 0 fails, and the warning is built as W4 + 1 + W5 + the
      // maximum + W6.
      if (maxsession < minsession || maxsession > Session_Content.maxsession)
      {
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                          ServerManagerResource.getContainString("Session.W4") +
                          minsession +
                          ServerManagerResource.getContainString("Session.W5") +
                          Session_Content.maxsession +
                          ServerManagerResource.getContainString("Session.W6"));
        return;
      }


        AdminResponse res = null;
        // Both flags start true and only a selected "Disabled" box turns them off. With nothing
        // selected in a group, for example before any fetch, the flag is sent as true.
        boolean tracking = true;
        boolean rewriting = true;

        //取被选择内容
        Checkbox selectedcheckbox1 = Group1.getSelectedCheckbox();
        Checkbox selectedcheckbox2 = Group2.getSelectedCheckbox();

        if (selectedcheckbox1 == SessionDisabled)
        {
            tracking = false;
		}
        if (selectedcheckbox2 == WriteDisabled)
        {
            rewriting = false;
        }
        try
        {
			// Busy is set before sending; on a CException it is cleared before the error is
			// handled.
			SetBusy(true);
            MessageSendClass msg = new MessageSendClass();
            msg.method = 1;
            msg.methodName = "setsession";
            msg.IA = new long[2];
            msg.IA[0] = timeout;
            msg.IA[1] = maxsession;
            msg.BA = new boolean[2];
            msg.BA[0] = tracking;
            msg.BA[1] = rewriting;
            res = adminapplet.allcomponent.servletclient.sendMessage(msg);
		}
		catch (CException EC)
		{
			SetBusy(false);
			if (EC instanceof ServerShutDownException)
			{
				adminapplet.RetryStart();
			}
			else
			{
				MsgBox.MessageBox(EC.getMessage());
			}
			return;
		}
		SetBusy(false);


        // When the server refuses the save, its message is shown and the old* values, HaveModified
        // and the enabled buttons stay as they were, so the user can retry or revert.
        MessageReceiveClass rmsg = res.content;
        if (rmsg.succ != 0)
        {
            MsgBox.MessageBox(rmsg.CommMessage);
            return;
        }
        // After a successful save, the sent values become the new baseline for Revert and for
        // keyReleased comparisons.
        oldtimeout = timeout;
        oldrewriting = rewriting;
        oldtracking = tracking;
        oldmaxsession = maxsession;
		SaveButton.setEnabled(false);
        RevertButton.setEnabled(false);
        HaveModified = false;
    }
    else
    if (source == RevertButton)
    {
		// Restores every widget from the last fetched or saved values without contacting the
		// server.
		setValueWithTimeOut(oldtimeout, oldrewriting, oldtracking,oldmaxsession);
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
 * Re-lays out this panel, then the scroll pane, then panel1, so the inner panel is sized after its
 * container.
 */
public void componentResized(ComponentEvent e)
{
    doLayout();

  ContainPane.doLayout();
  panel1.doLayout();
}

public void componentShown(ComponentEvent e)
{
    doLayout();
  ContainPane.doLayout();
  panel1.doLayout();
}

/**
 * Marks the card modified on any checkbox event, even if the same state is picked again. It then
 * enables or disables the rewriting choices and the two text fields to match the tracking
 * selection.
 */
public void itemStateChanged(ItemEvent e) {
    SaveButton.setEnabled(true);
    RevertButton.setEnabled(true);
    HaveModified = true;
    //取被选择内容
    Checkbox selectedcheckbox1 = Group1.getSelectedCheckbox();
    Checkbox selectedcheckbox2 = Group2.getSelectedCheckbox();

    boolean tracking = false;
    boolean rewriting = false;

    if (selectedcheckbox1 == SessionEnabled) {
        tracking = true;
    }
    if (selectedcheckbox2 == WriteEnabled) {
        rewriting = true;
    }

    setValueWithOutTimeOut(rewriting, tracking);

}

public void keyPressed(KeyEvent e) {

}

/**
 * Only checks while nothing is modified yet. It compares the raw text, not trimmed, with the saved
 * number. For example, with oldtimeout 20, typing "20 " marks the card modified, while releasing a
 * key that leaves "20" does not. Once set, the flag is not cleared by typing the old value back.
 */
public void keyReleased(KeyEvent e) {
    if (!HaveModified) {
        Object source = e.getSource();

        if (source == TimeOutTextField) {
            if (! (String.valueOf(oldtimeout)).equals(TimeOutTextField.getText())) {
                SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                HaveModified = true;
            }
		}
		else if (source == MaxTextField)
		{
			if (!(String.valueOf(oldmaxsession)).equals(MaxTextField.getText()))
			{
				SaveButton.setEnabled(true);
                RevertButton.setEnabled(true);
                HaveModified = true;
            }

        }
    }
}

public void keyTyped(KeyEvent e) {

}


/**
 * Only the tracking flag decides the result: when tracking is off, the rewriting choices are
 * disabled and both text fields become read-only. No selection or text is changed.
 */
private void setValueWithOutTimeOut(boolean rewriting, boolean tracking) {
    if (tracking) {
        WriteEnabled.setEnabled(true);
        WriteDisabled.setEnabled(true);
        TimeOutTextField.setEditable(true);
        MaxTextField.setEditable(true);
    }
    else {
        WriteEnabled.setEnabled(false);
        WriteDisabled.setEnabled(false);
        TimeOutTextField.setEditable(false);
        MaxTextField.setEditable(false);
    }

}

/**
 * Sets the same enabled and editable states as setValueWithOutTimeOut, and also selects the
 * tracking and rewriting boxes and writes both numbers as plain decimal text. For example, a
 * timeout of 20 gives "20", which keyReleased later compares against.
 */
private void setValueWithTimeOut(long timeout, boolean rewriting,
                                boolean tracking,long maxsession) {
    if (tracking) {
        WriteEnabled.setEnabled(true);
        WriteDisabled.setEnabled(true);
        TimeOutTextField.setEditable(true);
        MaxTextField.setEditable(true);
        Group1.setSelectedCheckbox(SessionEnabled);
    }
    else {
        WriteEnabled.setEnabled(false);
        WriteDisabled.setEnabled(false);
        TimeOutTextField.setEditable(false);
        MaxTextField.setEditable(false);
        Group1.setSelectedCheckbox(SessionDisabled);
    }
    if (rewriting) {
        Group2.setSelectedCheckbox(WriteEnabled);
    }
    else {
        Group2.setSelectedCheckbox(WriteDisabled);
    }
    TimeOutTextField.setText(String.valueOf(timeout));
    MaxTextField.setText(String.valueOf(maxsession));

}
} //end of class Session_Content
