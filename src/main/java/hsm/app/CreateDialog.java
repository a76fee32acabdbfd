/*
 * Shows a form that asks for an application name and a path, then tries to create the application
 * through AppUtil.AddOneApplication using the node and window given at construction. The panel
 * uses a single-card CardLayout holding a scroll pane. Inside it, AllPanel stacks ContentPanel (a
 * titled StringFrame with two labelled text fields) above ButtonPanel (OK and Cancel). This panel
 * listens to both buttons itself. OK validates the trimmed inputs, shows a message box and stays
 * open on an empty field or a CException, and calls HideSelf only on success. Cancel always calls
 * HideSelf, which hands null to the shared component's AddContent.
 */
package hsm.app;

import admin.CException;
import admin.ConsoleConstant;
import admin.MsgBox;

import hsm.awt.CommLabel;
import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;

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

//-----------------------------------------------------------------------

public class CreateDialog extends Panel implements ConsoleConstant,ActionListener
{
/**
 * Passed unchanged to AppUtil.AddOneApplication when OK is accepted.
 */
private Node node;
private ApplicationSettingWindow appsetwindow;
/**
 * Copied from appsetwindow once in the constructor, so a later reassignment of that window's field
 * is not seen here; HideSelf uses this copy.
 */
private AppWindowAllComponent appwindowallcomponent;

private Panel AllPanel;
private Panel ContentPanel;
private Panel ButtonPanel;

private StringFrame FramePanel;
private CommLabel L1;
private CommLabel L2;
private CommLabel L3;
private TextField NameTextField;
private TextField PathTextField;

private Button OkButton;
private Button CancelButton;

private ScrollPane scrollPane1;

public CreateDialog(Node node,ApplicationSettingWindow appsetwindow)
{
	this.node = node;
	this.appsetwindow = appsetwindow;
	appwindowallcomponent = appsetwindow.appwindowallcomponent;


	// The same colours are passed to each CommLabel below, so the labels match the panel
	// background.
	Color backcolor = Color.lightGray;
	Color forecolor = Color.black;
	setBackground(backcolor);
	setForeground(forecolor);
	Font commonfont = new Font("Dialog",Font.PLAIN,12);
	Font titlefont = new Font("Dialog",Font.BOLD,14);
	setFont(commonfont);

	
	// With only one card, "card1", the scroll pane always fills this panel.
	CardLayout cardlayout = new CardLayout(0,0);
	this.setLayout(cardlayout);

	// Scroll bars appear only when AllPanel's preferred size exceeds the visible area.
	scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
	 this.add("card1",scrollPane1);

	AllPanel = new Panel();
	GridBagLayout gridbaglayout = new GridBagLayout();
	AllPanel.setLayout(gridbaglayout);
	
	// A ScrollPane holds a single child, so every visible component must go inside AllPanel.
	scrollPane1.add(AllPanel);

	/***       first panel     ***/
	ContentPanel = new Panel();
	GridBagLayout tempgridbaglayout = new GridBagLayout();
	ContentPanel.setLayout(tempgridbaglayout);
	
	GridBagConstraints tempgridbagconstraints = new GridBagConstraints();
	tempgridbagconstraints.gridx = 0;
	tempgridbagconstraints.gridy = 0;
	tempgridbagconstraints.weightx = 1;
	tempgridbagconstraints.weighty = 1;
	tempgridbagconstraints.anchor = GridBagConstraints.WEST;
	// Weights of 1 on both axes with BOTH fill give ContentPanel all spare space in AllPanel.
	// ButtonPanel at row 1 has weighty 0, so it keeps its preferred height.
	tempgridbagconstraints.fill = GridBagConstraints.BOTH;
	tempgridbagconstraints.insets = new Insets(2,2,2,2);
	((GridBagLayout)AllPanel.getLayout()).setConstraints(ContentPanel,tempgridbagconstraints);
	AllPanel.add(ContentPanel);

	 /***    Add something in ContentPanel   ***/
	FramePanel = new StringFrame(ServerManagerResource.getContainString("App.Create.L1"),titlefont);

	GridBagLayout framegridbaglayout = new GridBagLayout();
	FramePanel.setLayout(framegridbaglayout);
	
	GridBagConstraints framepanelgridbagconstraints = new GridBagConstraints();
	framepanelgridbagconstraints.gridx = 0;
	framepanelgridbagconstraints.gridy = 0;
	framepanelgridbagconstraints.weightx = 1.0;
	framepanelgridbagconstraints.weighty = 1.0;
	framepanelgridbagconstraints.anchor = GridBagConstraints.WEST;
	framepanelgridbagconstraints.fill = GridBagConstraints.BOTH;
	// Zero insets let the titled frame fill ContentPanel completely.
	framepanelgridbagconstraints.insets = new Insets(0,0,0,0);
	((GridBagLayout)ContentPanel.getLayout()).setConstraints(FramePanel,framepanelgridbagconstraints);	
	ContentPanel.add(FramePanel);

	L1 = new CommLabel(ServerManagerResource.getContainString("App.Create.L2"),
			0,
			0,
			0,
			commonfont,
			Color.lightGray,
			Color.black);

	

	// FramePanel is one column: gridy 0 to 4 stack the name label, the second label, the name
	// field, the path label and the path field.
	GridBagConstraints gridbagconstraints_L1 = new GridBagConstraints();
	gridbagconstraints_L1.gridx = 0;
	gridbagconstraints_L1.gridy = 0;
	gridbagconstraints_L1.weightx = 1.0;
	gridbagconstraints_L1.anchor = GridBagConstraints.WEST;
	gridbagconstraints_L1.fill = GridBagConstraints.HORIZONTAL;
	// A top inset of 30 pushes the first label 30 pixels below the frame's top edge, clear of the
	// title drawn there.
	gridbagconstraints_L1.insets = new Insets(30,8,12,8);
	((GridBagLayout)FramePanel.getLayout()).setConstraints(L1,gridbagconstraints_L1);
	

	FramePanel.add(L1);

	L2 = new CommLabel(ServerManagerResource.getContainString("App.Create.L3"),
			0,
			0,
			0,
			commonfont,
			Color.lightGray,
			Color.black);
	

	GridBagConstraints gridbagconstraints_L2 = new GridBagConstraints();
	gridbagconstraints_L2.gridx = 0;
	gridbagconstraints_L2.gridy = 1;
	gridbagconstraints_L2.weightx = 1.0;
	gridbagconstraints_L2.anchor = GridBagConstraints.WEST;
	gridbagconstraints_L2.fill = GridBagConstraints.HORIZONTAL;
	gridbagconstraints_L2.insets = new Insets(0,8,2,8);
	((GridBagLayout)FramePanel.getLayout()).setConstraints(L2,gridbagconstraints_L2);
	

	FramePanel.add(L2);

	NameTextField = new TextField();
	NameTextField.setFont(commonfont);
	
	

	GridBagConstraints gridbagconstraints_NameTextField = new GridBagConstraints();
	gridbagconstraints_NameTextField.gridx = 0;
	gridbagconstraints_NameTextField.gridy = 2;
	gridbagconstraints_NameTextField.weightx = 1.0;
	gridbagconstraints_NameTextField.anchor = GridBagConstraints.WEST;
	gridbagconstraints_NameTextField.fill = GridBagConstraints.HORIZONTAL;
	gridbagconstraints_NameTextField.insets = new Insets(0,8,12,8);
	((GridBagLayout)FramePanel.getLayout()).setConstraints(NameTextField,gridbagconstraints_NameTextField);

	FramePanel.add(NameTextField);

	L3 = new CommLabel(ServerManagerResource.getContainString("App.Create.L4"),
			0,
			0,
			0,
			commonfont,
			Color.lightGray,
			Color.black);
	

	GridBagConstraints gridbagconstraints_L3 = new GridBagConstraints();
	gridbagconstraints_L3.gridx = 0;
	gridbagconstraints_L3.gridy = 3;
	gridbagconstraints_L3.weightx = 1.0;
	gridbagconstraints_L3.anchor = GridBagConstraints.WEST;
	gridbagconstraints_L3.fill = GridBagConstraints.HORIZONTAL;
	gridbagconstraints_L3.insets = new Insets(0,8,2,8);
	((GridBagLayout)FramePanel.getLayout()).setConstraints(L3,gridbagconstraints_L3);
	

	FramePanel.add(L3);

	PathTextField = new TextField();
	PathTextField.setFont(commonfont);
	
	
	GridBagConstraints gridbagconstraints_PathTextField = new GridBagConstraints();
	gridbagconstraints_PathTextField.gridx = 0;
	gridbagconstraints_PathTextField.gridy = 4;
	gridbagconstraints_PathTextField.weightx = 1.0;
	gridbagconstraints_PathTextField.anchor = GridBagConstraints.WEST;
	gridbagconstraints_PathTextField.fill = GridBagConstraints.HORIZONTAL;
	gridbagconstraints_PathTextField.insets = new Insets(0,8,8,8);
	((GridBagLayout)FramePanel.getLayout()).setConstraints(PathTextField,gridbagconstraints_PathTextField);

	FramePanel.add(PathTextField);

	/***     buttons     ***/
	ButtonPanel = new Panel();
	GridBagLayout buttongridbaglayout = new GridBagLayout();
	ButtonPanel.setLayout(buttongridbaglayout);

	GridBagConstraints buttonpanelgridbagconstraints = new GridBagConstraints();
	buttonpanelgridbagconstraints.gridx = 0;
	// Row 1 of AllPanel places the buttons directly under ContentPanel.
	buttonpanelgridbagconstraints.gridy = 1;
	buttonpanelgridbagconstraints.weightx = 1.0;
	buttonpanelgridbagconstraints.anchor = GridBagConstraints.WEST;
	buttonpanelgridbagconstraints.fill = GridBagConstraints.BOTH;
	buttonpanelgridbagconstraints.insets = new Insets(2,2,2,2);
	((GridBagLayout)AllPanel.getLayout()).setConstraints(ButtonPanel,buttonpanelgridbagconstraints);
	AllPanel.add(ButtonPanel);

	
	/// Add something into ButtonPanel;
	OkButton = new Button(ServerManagerResource.getContainString("ok"));
	OkButton.setFont(ConsoleConstant.ButtonFont);
	
	GridBagConstraints okbuttongridbagconstraints = new GridBagConstraints();
	okbuttongridbagconstraints.gridx = 0;
	okbuttongridbagconstraints.gridy = 0;
	// NONE keeps each button at its preferred size. The buttons sit in columns 0 and 1 with no
	// weights, so GridBagLayout centres the pair in ButtonPanel.
	okbuttongridbagconstraints.fill = GridBagConstraints.NONE;
	okbuttongridbagconstraints.insets = new Insets(4,4,4,4);
	((GridBagLayout)ButtonPanel.getLayout()).setConstraints(OkButton,okbuttongridbagconstraints);
	ButtonPanel.add(OkButton);

	CancelButton = new Button(ServerManagerResource.getContainString("cancel"));
	CancelButton.setFont(ConsoleConstant.ButtonFont);
	

	GridBagConstraints cancelbuttongridbagconstraints = new GridBagConstraints();
	cancelbuttongridbagconstraints.gridx = 1;
	cancelbuttongridbagconstraints.gridy = 0;
	cancelbuttongridbagconstraints.fill = GridBagConstraints.NONE;
	cancelbuttongridbagconstraints.insets = new Insets(4,4,4,4);
	((GridBagLayout)ButtonPanel.getLayout()).setConstraints(CancelButton,cancelbuttongridbagconstraints);
	ButtonPanel.add(CancelButton);

	/// add handle
	OkButton.addActionListener(this);
	CancelButton.addActionListener(this);
}

/**
 * Only removes this panel by handing null to AddContent; the text fields are not cleared.
 */
public void HideSelf()
{
	appwindowallcomponent.AddContent(null);
}


/**
 * Name is checked before path, so only the first empty field is reported. A source other than the
 * two buttons falls through and does nothing.
 */
public void actionPerformed(ActionEvent ae)
{
	Object source = ae.getSource();
	if (source == OkButton)
	{
		// Trimming makes whitespace-only input count as empty; for example "   " becomes "" and
		// triggers the W1 warning.
		String applicationname = NameTextField.getText().trim();
		String path = PathTextField.getText().trim();
		if (applicationname.equals(""))
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("App.Create.W1"));
			return;
		}
		if (path.equals(""))
		{
			MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("App.Create.W2"));
			return;
		}
		try
		{
			// If this throws, the panel stays open with the typed values intact so the user can
			// correct them and press OK again.
			AppUtil.AddOneApplication(node,appsetwindow,applicationname,path);
		}
		catch(CException se){
			MsgBox.MessageBox(ServerManagerResource.getContainString("error"),se.getMessage());
			return;
		}
		// Reached only when AddOneApplication returned without throwing.
		HideSelf();
	}
	else if (source == CancelButton)
	{
		HideSelf();
		return;
	}
}

}
