/*
 * An AWT panel that shows a server's login username and lets an administrator change it and the
 * password. Init must run first, because GetValue, CanReturn, SetBusy and the Save path all reach
 * the server through adminapplet. GetValue fetches the current pair and stores trimmed copies as
 * the baseline. Key releases in the username and new-password fields then set two change flags,
 * which enable Save and Revert. Save checks the input, sends the changed items with a mode code,
 * and on success updates the baseline; Revert restores the form from it, and CanReturn refuses to
 * leave while a flag is set or a retry runs.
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
import java.awt.Label;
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
 * The constructor registers this object as its own component, action and key listener, so all
 * event handling for the form lands in the methods of this class.
 */
public class UserNamePassWord_Content extends Panel implements ConsoleObject, ComponentListener, ActionListener,KeyListener {
 
    /**
     * Holds ContentPanel as its single child, so the form scrolls when this panel is smaller than
     * the form.
     */
    private ScrollPane scrollPane1;
    private Panel ContentPanel;                          //Panel,contains button,username,password panel
    private Panel ButtonPanel;                           //save,revert buttons' panel
    private StringFrame PasswordPanel;                   //password panel
    private StringFrame UserNamePanel;                   //username panel
    
    private CommLabel L1;
    private CommLabel L2;
    private CommLabel L3;
    private CommLabel L4;
    private CommLabel L5;
    private CommLabel L6;
    private CommLabel L8;
                         
    private TextField UserNameTextField;              //UserName edit area
    private TextField newpassTextField;               //NewPass edit area
    private TextField VerifyTextField;                //verify edit area
    
    private Button SaveButton;                        //accept new settings  
    private Button RevertButton;                      //restore old settings

    /**
     * ID and different are set only by Init and handed back unchanged by GetID and GetDifferent.
     */
    private int ID;
    /**
     * Holds "none" when Init received null, so GetDifferent never returns null after Init.
     */
    private String different;
    private AdminApplet adminapplet;                 //main applet

    /**
     * Together the two flags decide whether Save and Revert stay enabled; load, save, revert, hide
     * and show all reset them to false.
     */
    private boolean usernamechange=false;            //is username change
    private boolean passwordchange=false;            //is password change
    /**
     * Trimmed password from the last successful load or save.
     */
    private String oldpassword="" ;                  //old password
    /**
     * Baseline that keyReleased compares the trimmed username field against to decide whether the
     * name has changed.
     */
    private String oldusername="" ;                  //old username



/**
 * Builds a three-row form inside the scroll pane: the username frame in row 0, the password frame
 * in row 1 and the button row in row 2 of ContentPanel, each with its own GridBagLayout. No values
 * are loaded here, so the fields stay empty until GetValue runs.
 */
public UserNamePassWord_Content()
  {
    //User Interface Initiation

    Font plainFont=new Font("Dialog",Font.PLAIN,12);
    Font headFont=new Font("Dialog",Font.BOLD,14);
    setBackground(Color.lightGray);
    setForeground(Color.black);
    setFont(plainFont);
    //Create Layout
    setLayout(new GridBagLayout());

    //Add ScrollPane
    scrollPane1=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    // Weights of 1 with fill BOTH let the scroll pane take up the whole area of this panel.
    GridBagConstraints constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.weightx=1;
    constraints.weighty=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.insets=new Insets(0,0,0,0);
    ((GridBagLayout)getLayout()).setConstraints(scrollPane1,constraints);
    this.add(scrollPane1);

    //ContentPanel of UserNamePassWord_Content,Contains username ,password ,buttons' panel
    ContentPanel=new Panel();
    GridBagLayout gb1=new GridBagLayout();
    ContentPanel.setLayout(gb1);
    scrollPane1.add(ContentPanel);

  
    //UserNamePanel initiation
    UserNamePanel=new StringFrame(ServerManagerResource.getContainString("User.L1"),headFont);                                              
    GridBagLayout gb2=new GridBagLayout();
    UserNamePanel.setLayout(gb2);

    //Add UserNamePanel
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.insets=new Insets(2,2,2,2);
    ((GridBagLayout)ContentPanel.getLayout()).setConstraints(UserNamePanel,constraints);
    ContentPanel.add(UserNamePanel);

    //L1
    L1=new CommLabel(ServerManagerResource.getContainString("User.L2"),Label.LEFT,0,0,plainFont,Color.lightGray,Color.black);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.gridwidth=2;
    constraints.gridheight=1;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    // The 30-pixel top inset pushes the first text line down inside the frame; rows below use a
    // top inset of 0.
    constraints.insets=new Insets(30,8,2,8);
    ((GridBagLayout)UserNamePanel.getLayout()).setConstraints(L1,constraints);
    UserNamePanel.add(L1);

    //L2
    L2=new CommLabel(ServerManagerResource.getContainString("User.L3"),Label.LEFT,0,0,plainFont,Color.lightGray,Color.black);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=1;
    constraints.gridwidth=2;
    constraints.gridheight=1;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,8,2,8);
    ((GridBagLayout)UserNamePanel.getLayout()).setConstraints(L2,constraints);
    UserNamePanel.add(L2);

    //L8
    L8=new CommLabel(ServerManagerResource.getContainString("User.L4"),Label.LEFT,0,0,plainFont,Color.lightGray,Color.black);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    // L8 has no weight, so in row 2 the text field in column 1, with weightx 1, takes all extra
    // width.
    constraints.gridy=2;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,8,8,2);
    ((GridBagLayout)UserNamePanel.getLayout()).setConstraints(L8,constraints);
    UserNamePanel.add(L8);

    //UserNameTextField
    UserNameTextField=new TextField();
    UserNameTextField.setBackground(Color.white);
    UserNameTextField.setFont(plainFont);
    constraints= new GridBagConstraints();
    constraints.gridx=1;
    constraints.gridy=2;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,0,8,8);
    ((GridBagLayout)UserNamePanel.getLayout()).setConstraints(UserNameTextField,constraints);
    UserNamePanel.add(UserNameTextField);

    //PasswordPanel initiation
    PasswordPanel=new StringFrame(ServerManagerResource.getContainString("User.L5"),headFont);                                              
    GridBagLayout gb3=new GridBagLayout();
    PasswordPanel.setLayout(gb3);

    //Add PasswordPanel
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=1;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.insets=new Insets(2,2,2,2);
    ((GridBagLayout)ContentPanel.getLayout()).setConstraints(PasswordPanel,constraints);
    ContentPanel.add(PasswordPanel);

    //L3
    L3=new CommLabel(ServerManagerResource.getContainString("User.L6"),Label.LEFT,0,0,plainFont,Color.lightGray,Color.black);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.gridwidth=2;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.insets=new Insets(30,8,2,8);
    ((GridBagLayout)PasswordPanel.getLayout()).setConstraints(L3,constraints);
    PasswordPanel.add(L3);

    //L4
    L4=new CommLabel(ServerManagerResource.getContainString("User.L7"),Label.LEFT,0,0,plainFont,Color.lightGray,Color.black);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=1;
    constraints.gridwidth=2;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,8,2,8);
    ((GridBagLayout)PasswordPanel.getLayout()).setConstraints(L4,constraints);
    PasswordPanel.add(L4);

    //L5
    L5=new CommLabel(ServerManagerResource.getContainString("User.L8"),Label.LEFT,0,0,plainFont,Color.lightGray,Color.black);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=2;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,8,2,2);
    ((GridBagLayout)PasswordPanel.getLayout()).setConstraints(L5,constraints);
    PasswordPanel.add(L5);

    //newpassTextField
    newpassTextField=new TextField();
    // Masks typed characters; the real text is still what getText returns.
    newpassTextField.setEchoChar('*');
    newpassTextField.setBackground(Color.white);
    newpassTextField.setFont(plainFont);
    constraints= new GridBagConstraints();
    constraints.gridx=1;
    constraints.gridy=2;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,0,2,8);
    ((GridBagLayout)PasswordPanel.getLayout()).setConstraints(newpassTextField,constraints);
    PasswordPanel.add(newpassTextField);


    //L6
    L6=new CommLabel(ServerManagerResource.getContainString("User.L9"),Label.LEFT,0,0,plainFont,Color.lightGray,Color.black);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=3;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,8,8,2);
    ((GridBagLayout)PasswordPanel.getLayout()).setConstraints(L6,constraints);
    PasswordPanel.add(L6);


    //VerifyTextField
    VerifyTextField=new TextField();
    VerifyTextField.setEchoChar('*');
    VerifyTextField.setBackground(Color.white);
    VerifyTextField.setFont(plainFont);
    constraints= new GridBagConstraints();
    constraints.gridx=1;
    constraints.gridy=3;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.HORIZONTAL;
    constraints.insets=new Insets(0,0,8,8);
    ((GridBagLayout)PasswordPanel.getLayout()).setConstraints(VerifyTextField,constraints);
    PasswordPanel.add(VerifyTextField);

    //ButtonPanel,Contains buttons
    ButtonPanel=new Panel();
    GridBagLayout gb4=new GridBagLayout();
    ButtonPanel.setLayout(gb4);

    //Add ButtonPanel
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=2;
    constraints.weightx=1;
    constraints.anchor=GridBagConstraints.WEST;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.insets=new Insets(2,2,2,2);
    ((GridBagLayout)ContentPanel.getLayout()).setConstraints(ButtonPanel,constraints);
    ContentPanel.add(ButtonPanel);


    //SaveButton
    SaveButton=new Button(ServerManagerResource.getButtonString("save"));
    SaveButton.setFont(ConsoleConstant.ButtonFont);
    constraints= new GridBagConstraints();
    constraints.gridx=0;
    constraints.gridy=0;
    // Fill NONE keeps both buttons at their preferred size, side by side in columns 0 and 1 of row
    // 0.
    constraints.fill=GridBagConstraints.NONE;
    constraints.insets=new Insets(4,4,4,4);
    ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(SaveButton,constraints);
    ButtonPanel.add(SaveButton);
  

    //RevertButton
    RevertButton=new Button(ServerManagerResource.getButtonString("revert"));
    RevertButton.setFont(ConsoleConstant.ButtonFont);
    constraints= new GridBagConstraints();
    constraints.gridx=1;
    constraints.gridy=0;
    constraints.fill=GridBagConstraints.NONE;
    constraints.insets=new Insets(4,4,4,4);
    ((GridBagLayout)ButtonPanel.getLayout()).setConstraints(RevertButton,constraints);
    ButtonPanel.add(RevertButton);

    
    // Only the username and new-password fields get the key listener. Typing in the verify field
    // alone sets no flag, but Save still reads it.
    addComponentListener(this);

    SaveButton.addActionListener(this);
    RevertButton.addActionListener(this);

    UserNameTextField.addKeyListener(this);
    newpassTextField.addKeyListener(this);
  }
  //whether this page may be left; refused during retry or with unsaved changes
  public boolean CanReturn(int id)
  {
    //during retry, show the failed server address and refuse
    if(this.adminapplet.allcomponent.DuringRetry)
     {
       // During a retry the check comes first, so the failed address is shown even when nothing is
       // unsaved.
       String url=this.adminapplet.allcomponent.servletclient.getURL().toString();
       MsgBox.DontModalMessageBox((ServerManagerResource.getContainString("failed")+url),true);
       return false;
     }
    if(usernamechange||passwordchange)
     {
       // Pending edits block leaving until Save or Revert clears both flags.
       MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
       return false;
     }
    else 
     {
      return true;
     }
  }

  public  String GetDifferent() {return different ;}
  public  int    GetID()        {return ID;}

  //load the current username and password from the server
  public boolean GetValue(int id)
  {
    AdminResponse res=null;
    try {
                MessageSendClass msc=new MessageSendClass();
                // Method 0 with no arguments; the method name picks the server action.
                msc.method=0;
                msc.methodName="getusernameandpassword";
                res=this.adminapplet.allcomponent.servletclient.sendMessage(msc);
         } catch (CException y) 
          {
                // A server shutdown starts the applet's retry cycle instead of showing a message
                // box; either way the load fails and the fields are left as they were.
                if(y instanceof ServerShutDownException)
                                this.adminapplet.RetryStart();
                else
                 {
                   MsgBox.MessageBox(y.getMessage());
                 }
                return false;
          }
    //get return code and error message
    MessageReceiveClass received=res.content;
    // A nonzero succ means the server reported failure; its message is shown and nothing on the
    // page changes.
    if(received.succ!=0)
     {
       MsgBox.MessageBox(received.CommMessage);
       return false;
     }

    //get returned data
    String newusername=received.SA[0];
    String newpassword=received.SA[1];

    //set fields values
    newusername=newusername.trim();
    newpassword=newpassword.trim();
    oldusername=newusername;
    oldpassword=newpassword;
    // set textfield value
    this.setValue(oldusername,oldpassword);

    // With the buttons disabled and both flags cleared, a fresh load leaves the page with no
    // pending change.
    SaveButton.setEnabled(false);
    RevertButton.setEnabled(false);

    this.usernamechange=false;
    this.passwordchange=false;
    
    return true;
  }
  //set value for text field
  private void setValue(String username,String pass){
    // Fills only the username field and empties both password fields, so a loaded, saved or
    // reverted page shows blank password boxes.
    UserNameTextField.setText(username);
    newpassTextField.setText("");
    VerifyTextField.setText("");
   }
  public void HaveHide(int id){
    // Clears the flags but leaves the fields and buttons as they are; a later Save press with both
    // flags false returns at once.
    usernamechange=false;
    passwordchange=false;
   } 
  public void HaveShow(int id){
    usernamechange=false;
    passwordchange=false;
  }
  //initial method, must call this method at first
  public void Init(int id,String different,AdminApplet applet)
  {
    // Must run before any method that uses adminapplet, or those calls fail with a null reference.
    this.ID=id;
    this.adminapplet=applet;
    if(different==null)
     this.different="none";
    else 
     this.different=new String(different);
  } 
  //event handler, password field change
  public void PasswordChange(boolean changed)
  {
    // Buttons are disabled only when the username flag is also false, so they stay enabled while
    // either field differs from its baseline.
    if(changed)
     {
       SaveButton.setEnabled(true);
       RevertButton.setEnabled(true);
       this.passwordchange=true;
     }
    else {
           if(!usernamechange){
             SaveButton.setEnabled(false);
             RevertButton.setEnabled(false);
           }
           this.passwordchange=false;
         }
  }
  //set whether this object is busy
  private void SetBusy(boolean busy){
    // Called as a true/false pair around the save request; both the success path and the exception
    // path reset it before any message box appears.
    if(busy){
       adminapplet.allcomponent.setBusy();
       adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
     }
    else {
        adminapplet.allcomponent.setFree();
        adminapplet.allcomponent.ShowStatus(null);
    }
  }

  //event handler, user name field change
  public void UserNameChange(boolean changed)
  {  
    if(changed)
     {
       SaveButton.setEnabled(true);
       RevertButton.setEnabled(true);
       this.usernamechange=true;
     }
    else {
           // Mirrors PasswordChange: buttons go off only when neither item is pending.
           if(!this.passwordchange){
             SaveButton.setEnabled(false);
             RevertButton.setEnabled(false);
           }
           this.usernamechange=false;

         }
  }
   //action event handler, Save or Revert buttons pressed
  public void actionPerformed(ActionEvent e)
  {
    // Mode code sent to the server and reused after success to decide which baselines to update.
    int i=0;
    Object b=e.getSource();
  
    //SaveButton pressed
	if(b==SaveButton)
	  { if(!usernamechange&&!passwordchange)
		return;
	    //during retry, show the failed server address and do not save
	    if(this.adminapplet.allcomponent.DuringRetry)
	      {
		String url=this.adminapplet.allcomponent.servletclient.getURL().toString();
		MsgBox.DontModalMessageBox((ServerManagerResource.getContainString("failed")+url),true);
		return;
	      }
	    //judge what changed
	    if(usernamechange&&passwordchange) i=0;
	    else 
	      {
		if(passwordchange) i=1;
		else i=2;//username change
	      }
	    //get the input value
	    String username="";
	    String password="";
	    if(usernamechange)
	      {
		username=this.UserNameTextField.getText();
		username=username.trim();
		// A blank name after trimming is refused with the User.W1 warning before any server call.
		if(username.equals(""))
		  {
		    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("User.W1"));
		    return;
		  }
	      }
	    if(passwordchange)
	      {
		password=this.newpassTextField.getText();
		password=password.trim();
		// An all-blank password is refused with User.W2; note the field is trimmed, so surrounding
		// spaces are never saved.
		if(password.equals(""))
		  {
		    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("User.W2"));
		    return;
		  }
		String verify=this.VerifyTextField.getText();
		verify= verify.trim();
		// Both entries are trimmed before comparing, so "abc " and "abc" count as a match; a
		// mismatch gives User.W3 and sends nothing.
		if(!password.equals(verify)){
		      MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("User.W3"));
		  return;
		}
	      }
	    //set busy state
	    SetBusy(true);
	    AdminResponse res=null;
	    //call Server implementation
	    try {
	      MessageSendClass msc=new MessageSendClass();
	      msc.method=1;
	      msc.methodName="setpasswordandusername";
	      // Request layout: IA carries one long, the mode code; SA carries the username at 0 and
	      // the password at 1.
	      msc.IA=new long[1];
	      msc.IA[0]=i;
	      msc.SA=new String[2];
	      msc.SA[0]=username;
	      msc.SA[1]=password;
	      res=this.adminapplet.allcomponent.servletclient.sendMessage(msc);
	    } catch (CException y) 
	      {
		//unset busy state
		SetBusy(false);
		if(y instanceof ServerShutDownException)
		  this.adminapplet.RetryStart();
		else
		  {
		    MsgBox.MessageBox(y.getMessage());
		  }
		 return;
	      

	      }
	    
	    //unset busy state
	    SetBusy(false);
	    //get return code and error message
	    MessageReceiveClass received=res.content;
	    // On server failure the flags and fields stay as typed, so the user can correct them and
	    // press Save again.
	    if(received.succ!=0)
	      {
		MsgBox.MessageBox(received.CommMessage);
		return;
	      }
	    //remember the saved values

	    if(i!=1) {oldusername=username;}
	    if(i!=2) {oldpassword=password;}
	    
	    //set textfield value
	    this.setValue(oldusername,oldpassword);
	    
	    //set SaveButton and RevertButtion status
	    SaveButton.setEnabled(false);
	    RevertButton.setEnabled(false);
	    this.usernamechange=false;
	    this.passwordchange=false;
	    
	    
	  }
    //RevertButton pressed
    if(b==RevertButton)
      {
	
	//Revert the textfield values
	setValue(oldusername,oldpassword);
	
	//Set button status
	SaveButton.setEnabled(false);
	RevertButton.setEnabled(false);
	this.usernamechange=false;
	this.passwordchange=false;
	return;
      }
  }


  public void componentHidden(ComponentEvent e) {

  }


  public void componentMoved(ComponentEvent e) {
  }

  //relayout when resized
  public void componentResized(ComponentEvent e) {
    // Lays out from the outside in, so the scroll pane gets its new size before it sizes
    // ContentPanel, which then places the frames and buttons.
    this.doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();

  }
  //relayout when shown
  public void componentShown(ComponentEvent e) {
    // Repeats the resize layout so the form is placed correctly the first time the panel becomes
    // visible.
    this.doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();
  }

  //keypressed event handler
  public void keyPressed(KeyEvent e){

  }
  //keyReleased event handler
  public void keyReleased(KeyEvent e){

    // Checked on release, so getText already includes the character just typed.
    Object source=e.getSource();

    if(source==UserNameTextField)
      {
	String name=this.UserNameTextField.getText();
	name=name.trim();
	// Trimmed comparison with the baseline: with oldusername "admin", typing "admin " still counts
	// as unchanged, and typing the original name back clears the flag.
	if(name.equals(oldusername)) UserNameChange(false);
	else UserNameChange(true);
      }

    if(source==newpassTextField)
      {
	String password=this.newpassTextField.getText();
	password=password.trim();
	// The password is compared with the empty string, not with any stored value, so any nonblank
	// text counts as a change and clearing the field withdraws it.
	if(password.equals("")) PasswordChange(false);
	else              PasswordChange(true);
      }
   }
  //keyTyped event handler
  public void keyTyped(KeyEvent e){

  }
  



}
