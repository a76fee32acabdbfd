/*
 * Builds an AWT login panel with a header label, user and password fields, two resource-text
 * labels, and OK and Help buttons. Four sub-panels sit in rows 0 to 3 of one inner panel, and each
 * uses its own GridBagLayout. Clicking OK, or releasing Enter in either text field, runs doAuth.
 * doAuth sends a "getauthorization" message holding both strings through the applet's servlet
 * client. Depending on the reply's succ code, it either passes the first reply boolean to the
 * applet's LogOn or shows a message box. Help opens a documentation page through Util.ShowPage.
 */
package admin;

import hsm.awt.CommLabel;
import hsm.awt.ServerManagerResource;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

public class AuthorizationDialog extends Panel
	implements ConsoleConstant,ActionListener, KeyListener {
	
	/**
	 * Applet reference kept for doAuth and the Help action: it supplies the servlet client,
	 * receives LogOn and is passed to Util.ShowPage.
	 */
	private AdminApplet adminapplet;
	
	 
	/**
	 * AllPanel is the only child of this panel; LabelPanel, TextPanel, Label2Panel and ButtonPanel
	 * are stacked in its rows 0, 1, 2 and 3.
	 */
	private Panel AllPanel;
	private Panel LabelPanel;
	private Panel TextPanel;
	private Panel ButtonPanel;
	private Panel Label2Panel;
	
	private CommLabel L1;
	private CommLabel L2;
	private CommLabel L3;
	private CommLabel L11;
	private CommLabel L12;
	
	private TextField UserText;
	private TextField PassText;

	
	private Button OkButton;
	private Button HelpButton;
	
	/**
	 * The applet's allcomponent must already be set, because both the header text and doAuth read
	 * through it.
	 */
	public AuthorizationDialog(AdminApplet aa) {
		Font labelfont = new Font("Dialog",Font.PLAIN,12);
		

		String label1String;
		URL url = aa.getDocumentBase();
		String hostname = url.getHost();
		// getPort returns -1 when the page URL has no explicit port, so the protocol's default
		// port is shown instead.
		int port = url.getPort();
		if (port == -1) {
			port = url.getDefaultPort();
		}
		
		// With no version string the header is LL1 + LL2 + host:port. Otherwise the version and a
		// space are inserted between the two resource strings.
		if (aa.allcomponent.versionString == null) {
			label1String = ServerManagerResource.getContainString("AuthorizationDialog.LL1") +
				ServerManagerResource.getContainString("AuthorizationDialog.LL2") +
				hostname + ":" + port;
		} else {
			label1String = ServerManagerResource.getContainString("AuthorizationDialog.LL1") +
				aa.allcomponent.versionString + " " +
				ServerManagerResource.getContainString("AuthorizationDialog.LL2") +
				hostname + ":" + port;
		}
		
		
		this.adminapplet = aa;

		setBackground(Color.lightGray);
		setForeground(Color.black);
		setFont(labelfont);
		// The outer grid has one cell holding AllPanel with fill NONE, so AllPanel keeps its
		// preferred size and GridBag's default CENTER anchor centres it.
		setLayout(new GridBagLayout());
		
		AllPanel = new Panel();
		GridBagLayout ag = new GridBagLayout();
		AllPanel.setLayout(ag);
		GridBagConstraints agc = new GridBagConstraints();
		agc.gridx = 0;
		agc.gridy = 0;
		agc.fill = GridBagConstraints.NONE;
		agc.insets =new Insets(0,0,0,0);
		((GridBagLayout) getLayout()).setConstraints(AllPanel,agc);
		add(AllPanel);
		
		//Label Panel
		LabelPanel = new Panel();
		GridBagLayout lg = new GridBagLayout();
		LabelPanel.setLayout(lg);
		GridBagConstraints lpgc = new GridBagConstraints();
		lpgc.gridx = 0;
		lpgc.gridy = 0;
		lpgc.weightx = 1.0;
		lpgc.weighty = 1.0;
		lpgc.anchor = GridBagConstraints.WEST;
		lpgc.fill = GridBagConstraints.BOTH;
		lpgc.insets =new Insets(0,0,0,0);
		// Sub-panel constraints go to ag, AllPanel's own layout, not to this panel's layout.
		// Registering them on the wrong layout would leave them at defaults.
		ag.setConstraints(LabelPanel,lpgc);
		AllPanel.add(LabelPanel);
		
		//L1;
		L1 = new CommLabel(label1String,
			1,0,0, labelfont, Color.lightGray, Color.black);
		GridBagConstraints L1gc = new GridBagConstraints();
		L1gc.gridx = 0;
		L1gc.gridy = 0;
		L1gc.weightx = 1.0;
		L1gc.weighty = 1.0;
		L1gc.anchor = GridBagConstraints.WEST;
		L1gc.fill = GridBagConstraints.BOTH;
		L1gc.insets =new Insets(4,4,4,4);
		lg.setConstraints(L1,L1gc);
		LabelPanel.add(L1);		
		
		//Text Panel
		TextPanel = new Panel();
		GridBagLayout tg = new GridBagLayout();
		TextPanel.setLayout(tg);
		GridBagConstraints tpgc = new GridBagConstraints();
		tpgc.gridx = 0;	
		tpgc.gridy = 1;
		tpgc.weightx = 1.0;
		tpgc.weighty = 1.0;
		tpgc.anchor = GridBagConstraints.WEST;
		tpgc.fill = GridBagConstraints.BOTH;
		tpgc.insets =new Insets(0,0,0,0);
		ag.setConstraints(TextPanel,tpgc);
		AllPanel.add(TextPanel);
		
		//L2;
		L2 = new CommLabel(ServerManagerResource.getContainString("AuthorizationDialog.UserName"),
			0,0,0, labelfont, Color.lightGray, Color.black);
		GridBagConstraints L2gc = new GridBagConstraints();
		L2gc.gridx = 0;
		L2gc.gridy = 0;
		L2gc.anchor = GridBagConstraints.WEST;
		L2gc.fill = GridBagConstraints.HORIZONTAL;
		L2gc.insets =new Insets(0,4,4,4);
		tg.setConstraints(L2,L2gc);
		TextPanel.add(L2);		

		//UserNameText
		UserText = new TextField(16);
		GridBagConstraints userTextGc = new GridBagConstraints();
		userTextGc.gridx = 1;
		userTextGc.gridy = 0;
		userTextGc.weightx = 1.0;
		userTextGc.anchor = GridBagConstraints.WEST;
		userTextGc.fill = GridBagConstraints.HORIZONTAL;
		userTextGc.insets =new Insets(0,0,4,0);
		tg.setConstraints(UserText,userTextGc);
		TextPanel.add(UserText);
		
		//L3;
		L3 = new CommLabel(ServerManagerResource.getContainString("AuthorizationDialog.Password"),
			0,0,0, labelfont, Color.lightGray, Color.black);
		GridBagConstraints L3gc = new GridBagConstraints();
		L3gc.gridx = 0;
		L3gc.gridy = 1;
		L3gc.anchor = GridBagConstraints.WEST;
		L3gc.fill = GridBagConstraints.HORIZONTAL;
		L3gc.insets =new Insets(0,4,4,4);
		tg.setConstraints(L3,L3gc);
		TextPanel.add(L3);		

		//PassWordText
		PassText = new TextField(16);
		// The echo character only masks the display; getText still returns the typed password,
		// which doAuth sends.
		PassText.setEchoChar('*');
		GridBagConstraints passTextGc = new GridBagConstraints();
		passTextGc.gridx = 1;
		passTextGc.gridy = 1;
		passTextGc.weightx = 1.0;
		passTextGc.anchor = GridBagConstraints.WEST;
		passTextGc.fill = GridBagConstraints.HORIZONTAL;
		passTextGc.insets =new Insets(0,0,4,0);
		tg.setConstraints(PassText,passTextGc);
		TextPanel.add(PassText);
				
		//Label2 Panel
		Label2Panel = new Panel();
		GridBagLayout l2g = new GridBagLayout();
		Label2Panel.setLayout(l2g);
		GridBagConstraints l2pgc = new GridBagConstraints();
		l2pgc.gridx = 0;
		l2pgc.gridy = 2;
		l2pgc.weightx = 1.0;
		l2pgc.weighty = 1.0;
		l2pgc.anchor = GridBagConstraints.WEST;
		l2pgc.fill = GridBagConstraints.BOTH;
		l2pgc.insets =new Insets(0,0,0,0);
		ag.setConstraints(Label2Panel,l2pgc);
		AllPanel.add(Label2Panel);
		
		//L11;
		L11 = new CommLabel(ServerManagerResource.getContainString("AuthorizationDialog.L100"),
			1,0,0, labelfont, Color.lightGray, Color.black);
		GridBagConstraints L11gc = new GridBagConstraints();
		L11gc.gridx = 0;
		L11gc.gridy = 0;
		L11gc.weightx = 1.0;
		L11gc.anchor = GridBagConstraints.WEST;
		L11gc.fill = GridBagConstraints.HORIZONTAL;
		L11gc.insets =new Insets(0,0,0,0);
		l2g.setConstraints(L11,L11gc);
		Label2Panel.add(L11);		

		//L12;
		L12 = new CommLabel(ServerManagerResource.getContainString("AuthorizationDialog.L200"),
			1,0,0, labelfont, Color.lightGray, Color.black);
		GridBagConstraints L12gc = new GridBagConstraints();
		L12gc.gridx = 0;
		L12gc.gridy = 1;
		L12gc.anchor = GridBagConstraints.WEST;
		L12gc.fill = GridBagConstraints.HORIZONTAL;
		L12gc.insets =new Insets(0,0,0,0);
		l2g.setConstraints(L12,L12gc);
		Label2Panel.add(L12);		
					
		
		//Button Panel
		ButtonPanel = new Panel();
		GridBagLayout bg = new GridBagLayout();
		ButtonPanel.setLayout(bg);
		GridBagConstraints bpgc = new GridBagConstraints();
		bpgc.gridx = 0;
		bpgc.gridy = 3;
		bpgc.weightx = 1.0;
		bpgc.weighty = 1.0;
		bpgc.anchor = GridBagConstraints.WEST;
		bpgc.fill = GridBagConstraints.BOTH;
		bpgc.insets =new Insets(0,0,0,0);
		ag.setConstraints(ButtonPanel,bpgc);
		AllPanel.add(ButtonPanel);
		
		//Ok Button
		OkButton = new Button(ServerManagerResource.getButtonString("ok"));
		// ButtonFont is not declared here or in Panel, so it comes through the implemented
		// ConsoleConstant interface.
		OkButton.setFont(ButtonFont);
		GridBagConstraints okGc = new GridBagConstraints();
		okGc.gridx = 0;
		okGc.gridy = 0;
		okGc.fill = GridBagConstraints.NONE;
		okGc.insets =new Insets(4,4,4,4);
		bg.setConstraints(OkButton,okGc);
		ButtonPanel.add(OkButton);

		//Help Button
		HelpButton = new Button(ServerManagerResource.getButtonString("help"));
		HelpButton.setFont(ButtonFont);
		GridBagConstraints helpGc = new GridBagConstraints();
		helpGc.gridx = 1;
		helpGc.gridy = 0;
		helpGc.fill = GridBagConstraints.NONE;
		helpGc.insets =new Insets(4,4,4,4);
		bg.setConstraints(HelpButton,helpGc);
		ButtonPanel.add(HelpButton);

		// Listeners are added only after every component exists, so no event can reach a
		// half-built panel.
		OkButton.addActionListener(this);
		HelpButton.addActionListener(this);
		
		// Both fields get the key listener so that Enter in either one submits.
		UserText.addKeyListener(this);
		PassText.addKeyListener(this);
		
	}
	

	/**
	 * Dispatches by comparing the event source's identity with the two button fields; other
	 * sources are ignored.
	 */
	public void actionPerformed(ActionEvent ae) {
		
		Object o = ae.getSource();
		if (o == OkButton) {
			doAuth();
		} else if (o == HelpButton) {
			Util.ShowPage(adminapplet, "docs/features/remoteconsole.html#log in", "Authorization");
		}				
	}
	
	/**
	 * Reads both fields at call time, sends them, then branches on succ. A value of 0 logs on with
	 * BA[0], 1 shows message M2, and any other value shows M3.
	 */
	public void doAuth() {
		String usertext = UserText.getText();
		String passtext = PassText.getText();
		AdminResponse ar = null;		
		
		try {
			MessageSendClass msc = new MessageSendClass();
			// The server reads SA in order: index 0 is the user name and index 1 is the password.
			msc.method = 0;
			msc.methodName = "getauthorization";
			msc.SA = new String[2];
			msc.SA[0] = usertext;
			msc.SA[1] = passtext;
			ar = adminapplet.allcomponent.servletclient.sendMessage(msc);
		} catch (CException ce) {
			MsgBox.MessageBox(
				ServerManagerResource.getContainString("message"),
				ServerManagerResource.getContainString("AuthorizationDialog.M1"));
			return;					
		}
			
		MessageReceiveClass mrc = ar.content;
		if (mrc.succ == 0) {
			// A success reply must carry at least one entry in BA; its first value decides the
			// argument to LogOn.
			boolean ba = mrc.BA[0];
			adminapplet.LogOn(ba);
		} else if (mrc.succ == 1) {
			MsgBox.MessageBox(
				ServerManagerResource.getContainString("message"),
				ServerManagerResource.getContainString("AuthorizationDialog.M2"));
		} else {
			MsgBox.MessageBox(
				ServerManagerResource.getContainString("message"),
				ServerManagerResource.getContainString("AuthorizationDialog.M3"));
		}		
	}
	
	public void keyTyped(KeyEvent ke) {
	}
	
	/**
	 * Enter is acted on at key release only; keyTyped and keyPressed do nothing, so one press
	 * triggers one doAuth.
	 */
	public void keyReleased(KeyEvent ke) {
		int k = ke.getKeyCode();
		
		if (k == KeyEvent.VK_ENTER) {
			doAuth();
		}		
	}
	
	public void keyPressed(KeyEvent ke) {
	}	
}
