/*
 * A modal dialog that lets the user enter or edit one text value for a LoadBala_Content and
 * reports the result through public fields. The constructor builds the whole form, then registers
 * the dialog itself as listener for both buttons, the text field and its own window events. On OK
 * the trimmed text is first compared with the starting value, then checked by
 * loadbala.ValueIsRight. Every close path goes through the overridden setVisible, which keeps
 * loadbala.isdriverdialogshow in step with visibility. Because the dialog is modal, showing it
 * blocks until it is hidden, after which returnType and newValue hold the outcome.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class DriverDialog extends Dialog implements ConsoleConstant,ActionListener,KeyListener,WindowListener
{
	private Panel AllPanel = null;
	private Panel ButtonPanel = null;
	private CommMulLineLabel L1 = null;
	private CommMulLineLabel L2 = null;
	private CommMulLineLabel L3 = null;
	private StringFrame ValuePanel = null;
	private LimitedSizePanel ContentPanel = null;
	private TextField DriverTextField = null;
	private Button OkButton = null;
	private Button CancelButton = null;

	//其他属性
	public int returnType;
	/**
	 * Passed unchanged, together with edit, to loadbala.ValueIsRight when OK is pressed.
	 */
	public int editindex;
	public boolean edit;
	public LoadBala_Content loadbala;
	/**
	 * The value the dialog opened with (an empty string when null was passed); OK with the same
	 * trimmed text closes without validation.
	 */
	public String oldValue;
	/**
	 * Starts equal to oldValue and is overwritten with the trimmed field text on every OK press,
	 * including one whose value is then rejected.
	 */
	public String newValue;

	//构造函数
	public DriverDialog(Frame parent, String message,LoadBala_Content v_loadbala,String v_value,int i_editindex,boolean bedit)
	{
		// call super to set modal property
		super( parent, message, true );

		loadbala = v_loadbala;
		edit = bedit;

		//设定背景和前景色
		this.setBackground(Color.lightGray);
		this.setForeground(Color.black);

		//获得字体
		Font f = new Font("Dialog", Font.PLAIN, 12);
		Font f1 = new Font("Dialog", Font.BOLD, 14);
		this.setFont(f);

		// Turns null into an empty string so the field starts empty and oldValue is never null.
		if (v_value==null)
			v_value="";

		//设置这个Dialog的显示区域
		this.setLayout(new CardLayout(0,0));

		AllPanel = new Panel();
		GridBagLayout g = new GridBagLayout();
		AllPanel.setLayout(g);
		this.add("card1",AllPanel);

		L1=new CommMulLineLabel(ServerManagerResource.getContainString("LoadBaLa.DriverDialog.L1"),
									0,
									0,
									0,
									2,
									new Font("Dialog", Font.BOLD, 12),
									Color.lightGray,
									Color.black);

			// Each component gets a fresh GridBagConstraints; rows 0 to 3 of AllPanel stack L1,
			// the titled frame, L2 and the button row.
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 0;
			gc.weightx = 1.0;
			gc.anchor=GridBagConstraints.WEST;
			gc.fill=GridBagConstraints.BOTH;
			gc.insets=new Insets(6,6,6,6);
			((GridBagLayout)AllPanel.getLayout()).setConstraints(L1,gc);
			AllPanel.add(L1);

		ValuePanel = new StringFrame(ServerManagerResource.getContainString("LoadBaLa.DriverDialog.StringFrame"),f1);
		ValuePanel.setFont(f);
		g = new GridBagLayout();
		ValuePanel.setLayout(g);

			gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 1;
			gc.weightx = 1.0;
			gc.anchor=GridBagConstraints.WEST;
			gc.fill=GridBagConstraints.BOTH;
			gc.insets=new Insets(0,6,6,6);
			((GridBagLayout)AllPanel.getLayout()).setConstraints(ValuePanel,gc);
			AllPanel.add(ValuePanel);

			ContentPanel = new LimitedSizePanel(1,272,-1);
			g = new GridBagLayout();
			ContentPanel.setLayout(g);

				// Inside the titled frame, ContentPanel holds L3 in row 0 and the text field in
				// row 1.
				gc = new GridBagConstraints();
				gc.gridx = 0;
				gc.gridy = 0;
				gc.weightx = 1.0;
				gc.weighty = 1.0;
				gc.anchor=GridBagConstraints.WEST;
				gc.fill=GridBagConstraints.BOTH;
				gc.insets=new Insets(30,8,8,8);
				((GridBagLayout)ValuePanel.getLayout()).setConstraints(ContentPanel,gc);
				ValuePanel.add(ContentPanel);

				L3 = new CommMulLineLabel (ServerManagerResource.getContainString("LoadBaLa.DriverDialog.L3"),
											0,
											0,
											0,
											2,
											new Font("Dialog", Font.BOLD, 12),
											Color.lightGray,
											Color.black);

					gc = new GridBagConstraints();
					gc.gridx = 0;
					gc.gridy = 0;
					gc.weightx = 1.0;
					gc.anchor=GridBagConstraints.WEST;
					gc.fill=GridBagConstraints.BOTH;
					gc.insets=new Insets(0,0,2,0);
					((GridBagLayout)ContentPanel.getLayout()).setConstraints(L3,gc);
					ContentPanel.add(L3);

				DriverTextField = new TextField();
				DriverTextField.setText(v_value);
					gc = new GridBagConstraints();
					gc.gridx = 0;
					gc.gridy = 1;
					gc.weightx = 1.0;
					gc.anchor=GridBagConstraints.WEST;
					gc.fill=GridBagConstraints.BOTH;
					gc.insets=new Insets(0,0,0,0);
					((GridBagLayout)ContentPanel.getLayout()).setConstraints(DriverTextField,gc);
					ContentPanel.add(DriverTextField);

			L2=new CommMulLineLabel(ServerManagerResource.getContainString("LoadBaLa.DriverDialog.L2"),
										0,
										0,
										0,
										2,
										new Font("Dialog", Font.BOLD, 12),
										Color.lightGray,
										Color.black);

				gc = new GridBagConstraints();
				gc.gridx = 0;
				gc.gridy = 2;
				gc.weightx = 1.0;
				gc.anchor=GridBagConstraints.WEST;
				gc.fill=GridBagConstraints.BOTH;
				gc.insets=new Insets(0,6,6,6);
				((GridBagLayout)AllPanel.getLayout()).setConstraints(L2,gc);
				AllPanel.add(L2);

		ButtonPanel = new Panel();
		g = new GridBagLayout();
		ButtonPanel.setLayout(g);

			gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 3;
			gc.weightx = 1.0;
			gc.anchor=GridBagConstraints.WEST;
			gc.fill=GridBagConstraints.BOTH;
			gc.insets=new Insets(0,6,6,6);
			((GridBagLayout)AllPanel.getLayout()).setConstraints(ButtonPanel,gc);
			AllPanel.add(ButtonPanel);

			// OK and Cancel sit side by side in columns 0 and 1, centred at their natural size.
			OkButton = new Button(ServerManagerResource.getButtonString("ok"));
			OkButton.setFont(ConsoleConstant.ButtonFont);
			    gc = new GridBagConstraints();
			    gc.gridx = 0;
			    gc.gridy = 0;
			    gc.anchor=GridBagConstraints.CENTER;
			    gc.fill=GridBagConstraints.NONE;
			    gc.insets=new Insets(4,4,4,4);
				((GridBagLayout)ButtonPanel.getLayout()).setConstraints(OkButton,gc);
				ButtonPanel.add(OkButton);

			CancelButton = new Button(ServerManagerResource.getButtonString("cancel"));
			CancelButton.setFont(ConsoleConstant.ButtonFont);
			    gc = new GridBagConstraints();
			    gc.gridx = 1;
			    gc.gridy = 0;
			    gc.anchor=GridBagConstraints.CENTER;
			    gc.fill=GridBagConstraints.NONE;
			    gc.insets=new Insets(4,4,4,4);
				((GridBagLayout)ButtonPanel.getLayout()).setConstraints(CancelButton,gc);
				ButtonPanel.add(CancelButton);

		//隐藏文件路径标签
		L1.setVisible(false);
		L2.setVisible(false);
		L3.setVisible(false);

		//附值
		editindex = i_editindex;
		oldValue = v_value;
		newValue = v_value;

		//增加监听事件
		OkButton.addActionListener(this);
		CancelButton.addActionListener(this);
		DriverTextField.addKeyListener(this);
		this.addWindowListener(this);

		// returnType is 1 only when OK accepts a changed value; every other path leaves or sets it
		// to 0.
		returnType=0;
	}

	//动作监听
	public void actionPerformed( ActionEvent ev )
	{
		Object source = ev.getSource();

		//确认按钮
		if (source == OkButton)
		{
			newValue = DriverTextField.getText();
			// Trimming means opening with "C:" and typing " C: " counts as unchanged, closing with
			// returnType 0.
			newValue = newValue.trim();
			//如果文件路径没有发生变化
			if (newValue.equals(oldValue))
			{
				returnType=0;
				this.setVisible( false );
				return;
			}

			// ValueIsRight returns null to accept the value; any other string is the message shown
			// to the user.
			String v_message=loadbala.ValueIsRight(newValue,editindex, edit);
			if ( v_message == null )
			{
				returnType = 1;
				this.setVisible( false );
			}
			else
			{
				returnType = 0;
				MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),v_message);
				// Returning without hiding keeps the dialog open so the user can correct the
				// value.
				return;
			}
		}
		//取消按钮
		else if (source == CancelButton)
		{
			// Cancel never validates and leaves newValue as it was.
			returnType = 0;
			this.setVisible( false );
		}
   	}

	//键盘按键动作
	public void keyPressed(KeyEvent evt)
	{
	}

	//键盘释放动作
	public void keyReleased(KeyEvent evt)
	{
	}

	//键盘敲击动作
	public void keyTyped(KeyEvent evt)
	{
	}

	//显示或隐藏时同步记录对话框状态
	public final void setVisible( boolean bshow )
	{
		// The flag is set before super.setVisible(true), which blocks for this modal dialog, so it
		// stays true for as long as the dialog is open.
		if ( bshow )
		{
			loadbala.isdriverdialogshow = true;
			super.setVisible( true );
		}
		else
		{
			loadbala.isdriverdialogshow = false;
			super.setVisible( false );
		}
	}

	//窗口事件
	public void windowActivated(WindowEvent evt){}
	public void windowClosed(WindowEvent evt){}
	/**
	 * Closing the window is handled like Cancel: the result is 0 and the dialog is hidden through
	 * the overridden setVisible.
	 */
	public void windowClosing(WindowEvent evt)
	{
		returnType = 0;
		this.setVisible( false );
	}
	public void windowDeactivated(WindowEvent evt){}
	public void windowDeiconified(WindowEvent evt){}
	public void windowIconified(WindowEvent evt){}
	public void windowOpened(WindowEvent evt){}
}
