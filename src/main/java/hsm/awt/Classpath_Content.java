/*
 * Shows a server's classpath in a text field with Save and Revert buttons, reading it with the
 * "getclasspath" request and writing it with "setclasspath". The outer CardLayout shows either the
 * editing card or a message card, and GetValue picks one from the server's reply. oldclasspath
 * holds the last loaded or saved value. keyReleased compares the trimmed field text with it, and
 * ClearSave then switches the buttons and HaveModifed. CanReturn refuses to leave while an edit is
 * unsaved or a retry is running. Init must run before GetValue or any button event, because both
 * go through adminapplet.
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

//类路径配置界面

public class Classpath_Content extends Panel implements ConsoleObject,
		ActionListener, ComponentListener, KeyListener {
	public Classpath_Content() {
		this.setBackground(Color.lightGray);
		this.setForeground(Color.black);
		Font HighFont = new Font("Dialog", Font.PLAIN, 12);
		Font MSSansSerifBoldFont = new Font("Dialog", Font.BOLD, 12);
		this.setFont(HighFont);
		// The card names "enabled" and "disabled" given to add below are the names GetValue passes
		// to show, so they must stay the same in both places.
		this.setLayout(new CardLayout(0, 0));
		TempPanel = new Panel();
		this.add("enabled", TempPanel);
		disabled = new CommMulLineLabel(
		                                true,
		                                "",
		                                1,
		                                0,
		                                0,
		                                2,
		                                MSSansSerifBoldFont,
		                                Color.lightGray,
		                                Color.black);
		this.add("disabled", disabled);

		TempPanel.setLayout(new CardLayout(0, 0));
		scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		// TempPanel has its own CardLayout holding only the scroll pane, so the editing card fills
		// the outer card area.
		TempPanel.add("card1", scrollPane1);
		//	置组件

		ContentPanel = new LimitedSizePanel(
		                                    1,
		                                    560,
		                                    -1);

		GridBagLayout gridbaglayout = new GridBagLayout();

		ContentPanel.setLayout(gridbaglayout);
		// ContentPanel is the scroll pane's only child, and its rows are set by gridy: 0 for the
		// label, 1 for the text field and 2 for the buttons.
		scrollPane1.add(ContentPanel);
		//	构造新组件

		LabelPanel = new Panel();

		GridBagLayout gridbaglayout1 = new GridBagLayout();

		LabelPanel.setLayout(gridbaglayout1);

		GridBagConstraints gridbagconstraints = new GridBagConstraints();

		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		// The label row keeps to the left and takes the spare width.
		gridbagconstraints.anchor = GridBagConstraints.WEST;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.insets = new Insets(6, 6, 6, 6);
		((GridBagLayout) ContentPanel.getLayout()).setConstraints(
		                                                          LabelPanel,
		                                                          gridbagconstraints);
		ContentPanel.add(LabelPanel);
		L1 = new CommLabel(ServerManagerResource.getContainString("Classpath.L1"));

		GridBagConstraints gridbagconstraints7 = new GridBagConstraints();

		gridbagconstraints7.gridx = 0;
		gridbagconstraints7.gridy = 0;
		gridbagconstraints7.weightx = 1.0D;
		gridbagconstraints7.anchor = GridBagConstraints.WEST;
		gridbagconstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints7.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) LabelPanel.getLayout()).setConstraints(
		                                                        L1,
		                                                        gridbagconstraints7);
		LabelPanel.add(L1);
		//	构造新组件

		TextPanel = new Panel();

		GridBagLayout gridbaglayout2 = new GridBagLayout();

		TextPanel.setLayout(gridbaglayout2);

		GridBagConstraints gridbagconstraints8 = new GridBagConstraints();

		gridbagconstraints8.gridx = 0;
		gridbagconstraints8.gridy = 1;
		gridbagconstraints8.weightx = 1.0D;
		gridbagconstraints8.fill = GridBagConstraints.HORIZONTAL;
		// The top inset is 0 because the label row above already adds a bottom inset of 6.
		gridbagconstraints8.insets = new Insets(0, 6, 6, 6);
		((GridBagLayout) ContentPanel.getLayout()).setConstraints(
		                                                          TextPanel,
		                                                          gridbagconstraints8);
		ContentPanel.add(TextPanel);
		classtextfield = new TextField();

		GridBagConstraints gridbagconstraints1 = new GridBagConstraints();

		gridbagconstraints1.gridx = 0;
		gridbagconstraints1.gridy = 0;
		gridbagconstraints1.weightx = 1.0D;
		gridbagconstraints1.anchor = GridBagConstraints.WEST;
		gridbagconstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints1.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) TextPanel.getLayout()).setConstraints(
		                                                       classtextfield,
		                                                       gridbagconstraints1);
		TextPanel.add(classtextfield);
		ButtonPanel = new Panel();

		GridBagLayout gridbaglayout3 = new GridBagLayout();

		ButtonPanel.setLayout(gridbaglayout3);

		GridBagConstraints gridbagconstraints2 = new GridBagConstraints();

		gridbagconstraints2.gridx = 0;
		gridbagconstraints2.gridy = 2;
		gridbagconstraints2.weightx = 1.0D;
		gridbagconstraints2.anchor = GridBagConstraints.WEST;
		gridbagconstraints2.fill = GridBagConstraints.BOTH;
		gridbagconstraints2.insets = new Insets(0, 6, 6, 6);
		((GridBagLayout) ContentPanel.getLayout()).setConstraints(
		                                                          ButtonPanel,
		                                                          gridbagconstraints2);
		ContentPanel.add(ButtonPanel);
		SaveButton = new Button(ServerManagerResource.getButtonString("save"));
		SaveButton.setFont(ConsoleConstant.ButtonFont);

		GridBagConstraints gridbagconstraints3 = new GridBagConstraints();

		gridbagconstraints3.gridx = 0;
		gridbagconstraints3.gridy = 0;
		// The buttons keep their natural size, and gridx 0 and 1 put Save to the left of Revert.
		gridbagconstraints3.fill = GridBagConstraints.NONE;
		gridbagconstraints3.insets = new Insets(4, 4, 4, 4);
		((GridBagLayout) ButtonPanel.getLayout()).setConstraints(
		                                                         SaveButton,
		                                                         gridbagconstraints3);
		ButtonPanel.add(SaveButton);
		RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
		RevertButton.setFont(ConsoleConstant.ButtonFont);

		GridBagConstraints gridbagconstraints4 = new GridBagConstraints();

		gridbagconstraints4.gridx = 1;
		gridbagconstraints4.gridy = 0;
		gridbagconstraints4.fill = GridBagConstraints.NONE;
		gridbagconstraints4.insets = new Insets(4, 4, 4, 4);
		((GridBagLayout) ButtonPanel.getLayout()).setConstraints(
		                                                         RevertButton,
		                                                         gridbagconstraints4);
		ButtonPanel.add(RevertButton);
		//	事件监听
		SaveButton.addActionListener(this);
		RevertButton.addActionListener(this);
		classtextfield.addKeyListener(this);
		// The component listener re-lays out the nested panels when this panel is resized or
		// shown.
		this.addComponentListener(this);

		// Both buttons start enabled and stay so until a successful GetValue calls
		// ClearSave(false).
		classtextfield.setText("");
	}

	/**
	 * During a retry a non-modal message with the server URL is shown. With unsaved edits a modal
	 * warning is shown. In both cases false is returned, so the panel is kept.
	 */
	public boolean CanReturn(int returnID) {
		//	决定面板是否能离开
		if (adminapplet.allcomponent.DuringRetry) {
			String url = adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(
			                           ServerManagerResource.getContainString("failed")
			                                   + url,
			                           true);
			return false;
		} else if (HaveModifed == true) {
			MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True here means there are unsaved changes: both buttons are enabled and HaveModifed is set.
	 * False disables both buttons and clears the flag.
	 */
	private void ClearSave(boolean clear) {
		//	处理按钮
		SaveButton.setEnabled(clear);
		RevertButton.setEnabled(clear);
		HaveModifed = clear;
	}

	/**
	 * 返回不一定缺省有的影响本界面显示的数据
	 * @return java.lang.String
	 */
	public String GetDifferent() {
		return different;
	}

	/**
	 * 返回此界面的ID号,ID号为数字
	 * @return int
	 */
	public int GetID() {
		return ID;
	}

	/**
	 * Sends request method 0. A ServerShutDownException starts the applet's retry, and any other
	 * CException shows its message; both return false. Any reply returns true, even when the
	 * server reports a failure.
	 */
	public boolean GetValue(int returnID) {
		//	显示内容
		AdminResponse ar = null;

		try {
			MessageSendClass msc = new MessageSendClass();

			msc.method = 0;
			msc.methodName = "getclasspath";
			ar = adminapplet.allcomponent.servletclient.sendMessage(msc);
		} catch (CException e) {
			if (e instanceof ServerShutDownException) {
				adminapplet.RetryStart();
			} else {
				MsgBox.MessageBox(e.getMessage());
			}
			return false;
		}
		MessageReceiveClass mrc = ar.content;

		// A nonzero succ shows the "disabled" card with the server's message, and the stored
		// classpath is left as it was.
		if (mrc.succ != 0) {
			((CardLayout) this.getLayout()).show(this, "disabled");
			disabled.set_Value(mrc.CommMessage);
		} else {
			((CardLayout) this.getLayout()).show(this, "enabled");
			oldclasspath = mrc.CommMessage;
			// The first IA entry is kept in OsType, which the Save check compares with 1.
			OsType = (int) mrc.IA[0];
			if (oldclasspath == null)
				oldclasspath = "";
			// The value is trimmed so it matches the trimmed text that keyReleased compares. For
			// example, a reply of " a.jar " is stored and shown as "a.jar".
			oldclasspath = oldclasspath.trim();
			setClasspath(oldclasspath);
			ClearSave(false);
		}
		return true;
	}

	/**
	 * Only the flag is cleared, so CanReturn lets the panel go, while the buttons keep their
	 * current state.
	 */
	public void HaveHide(int returnID) {
		//	告诉此类，当前它没有露面

		HaveModifed = false;
	}

	public void HaveShow(int returnID) {
		//	告诉此类，当前它露面了
		HaveModifed = false;
	}

	public void Init(int id, String st_different, AdminApplet parent) {
		ID = id;
		adminapplet = parent;
		// A null value is stored as "none", so GetDifferent never returns null after Init.
		if (st_different == null)
			st_different = "none";

		different = new String(st_different);
	}

	/**
	 * The busy call and the status text are paired, and false clears the status by passing null.
	 */
	private void SetBusy(boolean busy) {
		//	如果是忙的
		if (busy) {
			adminapplet.allcomponent.setBusy();
			adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
		} else {
			adminapplet.allcomponent.setFree();
			adminapplet.allcomponent.ShowStatus(null);
		}
	}

	/**
	 * 界面面板对事件的处理
	 * @param e java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// While a retry is running, the click shows only the URL message, and the button states
		// are left unchanged.
		if (adminapplet.allcomponent.DuringRetry) {
			String url = adminapplet.allcomponent.servletclient.getURL().toString();
			MsgBox.DontModalMessageBox(
			                           ServerManagerResource.getContainString("failed")
			                                   + url,
			                           true);
			return;
		} else {
			// Both buttons are disabled before any work. Every early return on the Save path turns
			// them on again, and the Revert path leaves them off through ClearSave(false).
			SaveButton.setEnabled(false);
			RevertButton.setEnabled(false);

			Object source = e.getSource();

			if (source == SaveButton) {
				//	类路径中不允许含有引号
				String newclasspath = classtextfield.getText();

				newclasspath = newclasspath.trim();
				// The trimmed text is rejected if it holds a double quote, and nothing is sent.
				if (newclasspath.indexOf('\"', 0) >= 0) {
					SaveButton.setEnabled(true);
					RevertButton.setEnabled(true);
					MsgBox.MessageBox(ServerManagerResource.getContainString("Classpath.W1"));
					return;
				}
				// When OsType is 1, a space also blocks the save. For example, "C:\a b\x.jar" gets
				// the second warning.
				if (OsType == 1
				        && newclasspath.indexOf(' ', 0) >= 0) {
					SaveButton.setEnabled(true);
					RevertButton.setEnabled(true);
					MsgBox.MessageBox(ServerManagerResource.getContainString("Classpath.W2"));
					return;
				}
				// The busy state is set only after validation passes. Both the CException path and
				// the normal path clear it again with SetBusy(false).
				SetBusy(true);
				AdminResponse ar = null;

				try {
					MessageSendClass msc = new MessageSendClass();

					msc.method = 1;
					msc.methodName = "setclasspath";
					// The trimmed text is sent as the request key, with method 1.
					msc.key = newclasspath;
					ar = adminapplet.allcomponent.servletclient.sendMessage(msc);
				} catch (CException ex) {
					SetBusy(false);
					SaveButton.setEnabled(true);
					RevertButton.setEnabled(true);
					if (ex instanceof ServerShutDownException) {
						adminapplet.RetryStart();
					} else {
						MsgBox.MessageBox(ex.getMessage());
					}
					return;
				}
				SetBusy(false);
				MessageReceiveClass mrc = ar.content;

				// If the server rejects the value, the edit stays in the field and oldclasspath is
				// not changed, so Revert still restores the last good value.
				if (mrc.succ != 0) {
					SaveButton.setEnabled(true);
					RevertButton.setEnabled(true);
					MsgBox.MessageBox(mrc.CommMessage);
					return;
				}
				// The saved text becomes the new baseline, and the buttons turn off.
				oldclasspath = newclasspath;
				ClearSave(false);
			} else if (source == RevertButton) {
				// Revert puts the baseline back into the field and turns both buttons off.
				setClasspath(oldclasspath);
				ClearSave(false);
			}
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * 当本类被大小调整增大或减小容量时元件被通知
	 * @param evt java.awt.event.ComponentEvent
	 */
	public void componentResized(ComponentEvent evt) {
		// The three panels are laid out outer first, then the scroll pane, then the content, so
		// each one sees its container's new size.
		this.doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();
	}

	public void componentShown(ComponentEvent e) {
		//	通知元件需要重新布局
		this.doLayout();
		scrollPane1.doLayout();
		ContentPanel.doLayout();
	}

	public void keyPressed(KeyEvent k) {
	}

	/**
	 * Only this field's events count, and the trimmed text is compared, so spaces at the ends are
	 * not an edit. For example, with a baseline of "a.jar", typing "a.jar " keeps both buttons
	 * off.
	 */
	public void keyReleased(KeyEvent k) {
		//	根据内容是否被修改设置按钮的使能状态
		if (k.getSource() == classtextfield) {
			String newclasspath = classtextfield.getText();

			newclasspath = newclasspath.trim();
			if (newclasspath.equals(oldclasspath))
				ClearSave(false);
			else
				ClearSave(true);
		}
	}

	public void keyTyped(KeyEvent k) {
	}

	private void setClasspath(String classpath) {
		// A null value is shown as an empty field.
		if (classpath == null)
			classpath = "";
		classtextfield.setText(classpath);
	}

	private ScrollPane scrollPane1;
	private LimitedSizePanel ContentPanel;
	private Panel LabelPanel;
	private Panel TextPanel;
	private Panel ButtonPanel;

	private Panel TempPanel;

	private CommLabel L1;
	private CommMulLineLabel disabled;
	private TextField classtextfield;
	private Button SaveButton;
	private Button RevertButton;

	private int ID;
	private String different;
	private AdminApplet adminapplet;
	/**
	 * Set by ClearSave(true) and read by CanReturn to block leaving the panel.
	 */
	private boolean HaveModifed = false;
	private String oldclasspath = "";
	/**
	 * Stays 0 until the first successful GetValue, so the space check does not apply before then.
	 */
	private int OsType = 0;
}
