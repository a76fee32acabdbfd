/*
 * Builds an AWT form for viewing and editing three pool values (init, max and timeout) and
 * exchanges them with the server through the applet's servlet client. GetValue fetches the current
 * values with "getpoolset" and stores them as the baseline. A key release that leaves a field
 * different from the baseline enables Save and Revert. Save validates the text, sends "setpoolset"
 * and, on success, makes the new values the baseline; Revert writes the baseline back. Init must
 * run before CanReturn, GetValue or a button click, since those reach the server and status
 * display through the applet it stores.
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

/**
 * Listens to its own text fields, buttons and component events, so all user interaction is handled
 * in this class.
 */
public class PoolSet_Content extends Panel
	implements ConsoleObject,ActionListener,KeyListener,ComponentListener
{
	/**
	 * The only card of the CardLayout; scrolls ContentPanel when the form is larger than the
	 * panel.
	 */
	private ScrollPane scrollPane1;
	private Panel ContentPanel;
	private Panel ValuePanel;
	private Panel ButtonPanel;

	private CommLabel InitLabel;
	private CommLabel MaxLabel;
	private CommLabel TimeOutLabel;
	private CommLabel SecondLabel;

	private TextField InitTextField;
	private TextField MaxTextField;
	private TextField TimeOutTextField;
	private Button SaveButton;
	private Button RevertButton;

	//是否修改了任何一个个组件

	private boolean HaveModified = false;

	//旧的值

	private long oldmax;
	/**
	 * Baseline from the last successful load or save. Revert restores these values, and
	 * keyReleased compares field text with their decimal strings.
	 */
	private long oldinit;
	private long oldtimeout;

	//ID

	private int ID;

	// 与其他ah不同的地方

	private String different;
	/**
	 * Set by Init; it supplies the servlet client, the retry flag and the busy/status display used
	 * by every server call.
	 */
	private AdminApplet adminapplet;

	//默认值

	private static final long defaultinit = 1;
	private static final long defaultmax = 256;
	private static final long defaulttimeout = 30;

	public PoolSet_Content()
	{
		setBackground(Color.lightGray);
		setForeground(Color.black);
		Font DefaultFont = new Font("Dialog", Font.PLAIN, 12);
		setFont(DefaultFont);
		// A CardLayout with a single card makes the scroll pane fill the whole panel.
		setLayout(new CardLayout(0,0));
		scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

		add("card1",scrollPane1);
		ContentPanel = new Panel();
		{
			GridBagLayout gbl = new GridBagLayout();
			ContentPanel.setLayout(gbl);
		}
		scrollPane1.add(ContentPanel);

		{
			ValuePanel = new Panel();
			{
				GridBagLayout gbl = new GridBagLayout();
				ValuePanel.setLayout(gbl);
			}

			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 0;
				// Weight 1 gives ValuePanel the extra width as the panel grows.
				constraints.weightx = 1.0;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(6, 6, 6, 6);
				((GridBagLayout)ContentPanel.getLayout()).setConstraints(ValuePanel, constraints);
			}
			ContentPanel.add(ValuePanel);
		}

		{
			InitLabel = new CommLabel(ServerManagerResource.getContainString("Pool.L1"), 0,0,0, DefaultFont, Color.lightGray, Color.black);
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(2, 2, 2, 2);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(InitLabel, constraints);
			}
			ValuePanel.add(InitLabel);

			{
				// TextField(String) takes its column count from the text length, so three spaces
				// make a three-column field; GetValue replaces the text with real values.
				InitTextField = new TextField("   ");
				InitTextField.setFont(DefaultFont);
				InitTextField.setBackground(Color.white);
				InitTextField.setForeground(Color.black);
			}
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 1;
				constraints.gridy = 0;
				// Spans columns 1 and 2 so this row lines up with the timeout row, where the field
				// and SecondLabel share those columns.
				constraints.gridwidth = 2;
				constraints.weightx = 1.0;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(2, 0, 2, 2);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(InitTextField, constraints);
			}
			ValuePanel.add(InitTextField);

			MaxLabel = new CommLabel(ServerManagerResource.getContainString("Pool.L2"), 0,0,0, DefaultFont, Color.lightGray, Color.black);
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 1;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(0, 2, 2, 2);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(MaxLabel, constraints);
			}
			ValuePanel.add(MaxLabel);

			{
				MaxTextField = new TextField("   ");
				MaxTextField.setFont(DefaultFont);
				MaxTextField.setBackground(Color.white);
				MaxTextField.setForeground(Color.black);
			}
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 1;
				constraints.gridy = 1;
				constraints.gridwidth = 2;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(0, 0, 2, 2);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(MaxTextField, constraints);
			}
			ValuePanel.add(MaxTextField);


			TimeOutLabel = new CommLabel(ServerManagerResource.getContainString("Pool.L3"), 0,0,0, DefaultFont, Color.lightGray, Color.black);
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 2;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(0, 2, 2, 2);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(TimeOutLabel, constraints);
			}
			ValuePanel.add(TimeOutLabel);

			{
				// Four spaces give this field four columns.
				TimeOutTextField = new TextField("    ");
				TimeOutTextField.setFont(DefaultFont);
				TimeOutTextField.setBackground(Color.white);
				TimeOutTextField.setForeground(Color.black);
			}
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 1;
				constraints.gridy = 2;
				constraints.weightx = 1.0;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(0, 0, 2, 2);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(TimeOutTextField, constraints);
			}
			ValuePanel.add(TimeOutTextField);

			SecondLabel = new CommLabel(ServerManagerResource.getContainString("Pool.L4"), 0,0,0, DefaultFont, Color.lightGray, Color.black);
			{
				GridBagConstraints constraints = new GridBagConstraints();
				// Column 2 places SecondLabel just right of the timeout field.
				constraints.gridx = 2;
				constraints.gridy = 2;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(0, 0, 2, 2);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(SecondLabel, constraints);
			}
			ValuePanel.add(SecondLabel);
		}

		{
			ButtonPanel = new Panel();
			{
				GridBagLayout gbl = new GridBagLayout();
				ButtonPanel.setLayout(gbl);
			}
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				// Row 1 puts the buttons below ValuePanel in ContentPanel.
				constraints.gridy = 1;
				constraints.weightx = 1.0;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.fill = GridBagConstraints.BOTH;
				constraints.insets = new Insets(0, 6, 6, 6);
				((GridBagLayout)ContentPanel.getLayout()).setConstraints(ButtonPanel, constraints);
			}
			ContentPanel.add(ButtonPanel);

			SaveButton = new Button(ServerManagerResource.getButtonString("save"));
			SaveButton.setFont(ConsoleConstant.ButtonFont);
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 0;
				// With fill NONE the buttons keep their natural size.
				constraints.fill = GridBagConstraints.NONE;
				constraints.insets = new Insets(4, 4, 4, 4);
				((GridBagLayout)ButtonPanel.getLayout()).setConstraints(SaveButton, constraints);
			}
			ButtonPanel.add(SaveButton);

			RevertButton =
				new Button(ServerManagerResource.getButtonString("revert"));
			RevertButton.setFont(ConsoleConstant.ButtonFont);
			{
				GridBagConstraints constraints = new GridBagConstraints();
				constraints.gridx = 1;
				constraints.gridy = 0;
				constraints.fill = GridBagConstraints.NONE;
				constraints.insets = new Insets(4, 4, 4, 4);
				((GridBagLayout)ButtonPanel.getLayout()).setConstraints(RevertButton, constraints);
			}
			ButtonPanel.add(RevertButton);
		}

		//增加监听器

		InitTextField.addKeyListener(this);
		// Key releases drive the modified check, button clicks go to actionPerformed, and resize
		// and show events trigger a relayout of the nested panels.
		MaxTextField.addKeyListener(this);
		TimeOutTextField.addKeyListener(this);
		SaveButton.addActionListener(this);
		RevertButton.addActionListener(this);
		addComponentListener(this);
	}
	/**
	 * Decides whether leaving the panel is allowed. While the applet is retrying the connection,
	 * it refuses with a non-modal notice showing the server URL. While edits are unsaved, it
	 * refuses with a prompt. Otherwise it allows the move.
	 */
	public boolean CanReturn(int id)
	{
		if (adminapplet.allcomponent.DuringRetry)
		{
			String url = adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
			return(false);
		}

		if (HaveModified)
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
			return(false);
		}
		return(true);
	}
	public String GetDifferent()
	{
		return(different);
	}
	//用于内部ID

	public int GetID()
	{
		return(ID);
	}
	/**
	 * Loads the settings from the server (method 0, "getpoolset") and makes them the baseline. It
	 * returns false, leaving the fields as they are, if sending throws or the reply's succ is
	 * non-zero.
	 */
	public boolean GetValue(int id)
	{
		AdminResponse ar = null;
		try
		{
			MessageSendClass ms = new MessageSendClass();
			ms.method = 0;
			ms.methodName = "getpoolset";
			ar = adminapplet.allcomponent.servletclient.sendMessage(ms);
		}
		catch (CException ce)
		{
			// A ServerShutDownException starts the applet's retry instead of showing a message;
			// any other CException shows its own message.
			if (ce instanceof ServerShutDownException)
				adminapplet.RetryStart();
			else
				MsgBox.MessageBox(ce.getMessage());
			return(false);
		}
		MessageReceiveClass mr = ar.content;
		if (mr.succ != 0)
		{
			MsgBox.MessageBox(mr.CommMessage);
			return(false);
		}
		// The reply carries init, max and timeout in that order. SetValue takes max before init,
		// so oldmax is passed first below.
		long init = mr.IA[0];
		long max = mr.IA[1];
		long timeout = mr.IA[2];

		oldmax = max;
		oldinit = init;
		oldtimeout = timeout;

		SetValue(oldmax,oldinit,oldtimeout);
		// Freshly loaded values count as unmodified, so Save and Revert start disabled.
		SaveButton.setEnabled(false);
		RevertButton.setEnabled(false);
		HaveModified = false;
		return(true);
	}

	//当panel被隐藏和显示时

	public void HaveHide(int id)
	{
		// Hiding or showing only clears the modified flag; field text and button states stay as
		// they were.
		HaveModified = false;
	}
	public void HaveShow(int id)
	{
		HaveModified = false;
	}
	/**
	 * Stores the id and applet; a null different becomes "none", so GetDifferent returns non-null
	 * once Init has run.
	 */
	public void Init(int id,String different,AdminApplet adminapplet)
	{
		this.ID = id;
		this.adminapplet = adminapplet;

		if (different == null)
			different = "none";
		this.different = new String(different);
	}

	//adminapplet maybe busy

	private void SetBusy(boolean busy)
	{
		// True marks the applet busy and shows the "waited" status text; false frees the applet
		// and clears the status with null. Each busy call must be paired with a free call so the
		// applet is not left busy.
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
	 * Writes the values as decimal text, the same form keyReleased compares against.
	 */
	private void SetValue(long max,long init,long timeout)
	{
		InitTextField.setText(String.valueOf(init));
		MaxTextField.setText(String.valueOf(max));
		TimeOutTextField.setText(String.valueOf(timeout));
	}
	/**
	 * Handles Save and Revert. While the applet is retrying the connection, every click only shows
	 * the failure notice with the server URL.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if (adminapplet.allcomponent.DuringRetry)
		{
			String url = adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
			return;
		}

		Object source = ev.getSource();
		if (source == SaveButton)
		{
			//检验是否正确

			String max_S = MaxTextField.getText().trim();
			// Fields are trimmed before parsing, so " 5 " is accepted even though keyReleased
			// would count the spaces as a change.
			String init_S = InitTextField.getText().trim();
			String timeout_S = TimeOutTextField.getText().trim();

			// Fields are parsed in the order init, max, timeout. The first failure shows its own
			// warning (W1, W2, W3) and returns, so nothing is sent.
			long init,max,timeout;
			try
			{
				init = Long.parseLong(init_S);
			}
			catch (NumberFormatException NFE)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Pool.W1"));
				return;
			}
			try
			{
				max = Long.parseLong(max_S);
			}
			catch (NumberFormatException NFE)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Pool.W2"));
				return;
			}
			try
			{
				timeout = Long.parseLong(timeout_S);
			}
			catch (NumberFormatException NFE)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Pool.W3"));
				return;
			}
			// Range rules: init and max must be at least 1, timeout may be 0, and init may not
			// exceed max. For example, init 10 with max 5 passes the first three checks and fails
			// the last with W7.
			if (init <= 0)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Pool.W4"));
				return;
			}
			if (max <= 0)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Pool.W5"));
				return;
			}
			if (timeout < 0)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Pool.W6"));
				return;
			}
			if (init > max)
			{
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Pool.W7"));
				return;
			}

			//连接到服务器

			SetBusy(true);
			// The applet is marked busy for the round trip and freed on both the error path and
			// the normal path before any message box appears.
			AdminResponse ar = null;
			try
			{
				MessageSendClass ms;
				ms = new MessageSendClass();
				// Method 1 with "setpoolset" sends the three values in the same init, max, timeout
				// order that GetValue reads them.
				ms.method = 1;
				ms.methodName = "setpoolset";
				ms.IA = new long[3];
				ms.IA[0] = init;
				ms.IA[1] = max;
				ms.IA[2] = timeout;
				ar = adminapplet.allcomponent.servletclient.sendMessage(ms);
			}
			catch (CException ce)
			{
				SetBusy(false);
				if (ce instanceof ServerShutDownException)
					adminapplet.RetryStart();
				else
					MsgBox.MessageBox(ce.getMessage());
				return;
			}
			SetBusy(false);

			MessageReceiveClass mr = ar.content;
			// When the server refuses, its message is shown and the edits, flag and buttons stay
			// as they are, so the user can correct the values and save again.
			if (mr.succ != 0)
			{
				MsgBox.MessageBox(mr.CommMessage);
				return;
			}

			//保存新值

			oldmax = max;
			// Only after the server accepts do the new values become the baseline for Revert and
			// for the modified check.
			oldinit = init;
			oldtimeout = timeout;
			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);
			HaveModified = false;
		}
		else if (source == RevertButton)
		{
			// Revert needs no server call; it restores the last loaded or saved values and
			// disables both buttons again.
			SetValue(oldmax,oldinit,oldtimeout);
			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);
			HaveModified = false;
		}
	}
	public void componentHidden(ComponentEvent ev)
	{
	}
	public void componentMoved(ComponentEvent ev)
	{
	}
	public void componentResized(ComponentEvent ev)
	{
		// Lays out the outer panel, the scroll pane and ContentPanel in that order so the nested
		// GridBag layouts follow a size change; componentShown repeats this when the panel
		// appears.
		doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();
	}
	public void componentShown(ComponentEvent ev)
	{
		doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();
	}
	public void keyPressed(KeyEvent ev)
	{
	}
	/**
	 * Sets the modified state on the first key release that leaves a field's text different from
	 * its baseline. For example, typing 2 after oldinit 1 gives "12", which differs from "1". The
	 * comparison is exact and untrimmed, so a trailing space counts as a change.
	 */
	public void keyReleased(KeyEvent ev)
	{
		if (HaveModified)
			//如果已经修改了，就不用再判断了
			return;

		boolean b = false;
		Object source = ev.getSource();
		if (source == InitTextField)
		{
			if (!String.valueOf(oldinit).equals(InitTextField.getText()))
				b = true;
		}
		else if (source == MaxTextField)
		{
			if (!String.valueOf(oldmax).equals(MaxTextField.getText()))
				b = true;
		}
		else if (source == TimeOutTextField)
		{
			if (!String.valueOf(oldtimeout).equals(TimeOutTextField.getText()))
				b = true;
		}
		// Once set, the flag stays until Save, Revert, GetValue or a hide/show clears it, even if
		// the text is typed back to the baseline.
		if (b)
		{
			SaveButton.setEnabled(true);
			RevertButton.setEnabled(true);
			HaveModified = true;
		}
	}
	public void keyTyped(KeyEvent ev)
	{
	}
}
