/*
 * Presents the server's servlets in a scrolling panel and lets the user add, configure, delete or
 * reload them through request messages sent by the applet's servlet client. GetValue and the
 * refresh button fetch every name and class pair into a cached vector. From it they derive a name
 * array and a sort-order index array, then fill the list in sorted order. The add and delete paths
 * patch that cache and the list in place once the server reports success. Each button press goes
 * through actionPerformed, which disables the buttons, refuses to act while a retry runs or a form
 * is open, and re-enables them on exit. Init must run before any of this, since every request and
 * status update goes through the applet it stores.
 */
package hsm.awt;

import util.vect.HalcVector;
import admin.AdminApplet;
import admin.AdminResponse;
import admin.CException;
import admin.ConsoleConstant;
import admin.ConsoleObject;
import admin.MessageReceiveClass;
import admin.MessageSendClass;
import admin.MsgBox;
import admin.ServerShutDownException;
import admin.Util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The panel is its own listener for the four buttons, the list selection and its own resize and
 * show events.
 */
public class AddConfigDeleteServlet_Content extends Panel implements ActionListener,ItemListener,ConsoleObject,ComponentListener {

  private ScrollPane scrollPane1;
  private Panel ContentPanel;
  private Panel ButtonPanel;
  private StringFrame AllServletPanel;
  private StringFrame CurrentServletPanel;
  private CommLabel CurrentName;
  private CommLabel CurrentClass;
  private List AllServletList;
  private Button ConfigButton;
  private Button UpdateButton;
  private Button AddButton;
  private Button DeleteButton;
  /**
   * Set while a child form counts as open; actionPerformed and CanReturn then refuse to act and
   * name FormTitle in their message.
   */
  private boolean HaveFormShow=false;
  private String FormTitle="";
  private String ServletName=null;
  /**
   * Cache of the server's servlets, each element a two-element String array holding name then
   * class; null until GetValue succeeds.
   */
  private HalcVector value=null;
  /**
   * Derived from value by Util.VectorToStringArray and rebuilt after every change to value; its
   * indices are used as if they match value's indices.
   */
  private String[] name=null;
  /**
   * Maps list row to cache index: row i shows name[sortname[i]] and reads
   * value.elementAt(sortname[i]); for example, if SortString yields [1,0,2], selecting row 0 reads
   * cached entry 1.
   */
  private int[] sortname=null;
  /**
   * ID and different are only stored by Init and returned by the getters.
   */
  private int ID;
  private String different;
  private AdminApplet adminapplet;
  /**
   * Cleared while a button action runs, so actionPerformed ignores events that arrive before that
   * action finishes.
   */
  private boolean canpress=true;
  
  //resource parameter
  private static final String addTitle="Add Servlet Window";

  /**
   * Builds a three-row grid bag inside the scroll pane: the servlet list frame, the
   * current-servlet frame with name and class labels, and a row of add, config, delete and refresh
   * buttons.
   */
  public AddConfigDeleteServlet_Content() {
    Font LabelFont=new Font("Dialog",Font.PLAIN,12);
    Font AreaFont=new Font("Dialog",Font.BOLD,14);
    setBackground(Color.lightGray);
    setForeground(Color.black);
    setFont(LabelFont);
    setLayout(new GridLayout(1, 1, 0, 0));
    scrollPane1=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    add(scrollPane1);
    ContentPanel=new Panel();
    GridBagLayout gridbag=new GridBagLayout();
    ContentPanel.setLayout(gridbag);
    scrollPane1.add(ContentPanel);
    AllServletPanel=new StringFrame(ServerManagerResource.getContainString("Servlet.L1"),AreaFont);
    GridBagLayout gridbag3=new GridBagLayout();
    AllServletPanel.setLayout(gridbag3);
    GridBagConstraints gbc3= new GridBagConstraints();
    gbc3.gridx = 0;
    gbc3.gridy = 0;
    gbc3.weightx = 1.00;
    // Among the three content rows only the list frame gets vertical weight, so extra height goes
    // to the list.
    gbc3.weighty = 1.00;
    gbc3.anchor = GridBagConstraints.WEST;
    gbc3.fill = GridBagConstraints.BOTH;
    gbc3.insets = new Insets(6,12,6,12);
    gridbag.setConstraints(AllServletPanel,gbc3);
    ContentPanel.add(AllServletPanel);
    // Six visible rows with single selection, so getSelectedIndex names at most one row.
    AllServletList=new List(6,false);
    AllServletList.setFont(LabelFont);
    GridBagConstraints gbc4= new GridBagConstraints();
    gbc4.gridx = 0;
    gbc4.gridy = 0;
    gbc4.weightx = 1.00;
    gbc4.weighty = 1.00;
    gbc4.anchor = GridBagConstraints.WEST;
    gbc4.fill = GridBagConstraints.BOTH;
    // The 30-pixel top inset leaves space between the frame's top edge and the list; the
    // current-name label below uses the same inset.
    gbc4.insets = new Insets(30,6,6,6);
    gridbag3.setConstraints(AllServletList,gbc4);
    AllServletPanel.add(AllServletList);
    CurrentServletPanel=new StringFrame(ServerManagerResource.getContainString("Servlet.L2"),AreaFont);
    GridBagLayout gridbag5=new GridBagLayout();
    CurrentServletPanel.setLayout(gridbag5);
    GridBagConstraints gbc5= new GridBagConstraints();
    gbc5.gridx = 0;
    gbc5.gridy = 1;
    gbc5.weightx = 1.00;
    gbc5.anchor = GridBagConstraints.WEST;
    gbc5.fill = GridBagConstraints.BOTH;
    gbc5.insets = new Insets(6,12,6,12);
    gridbag.setConstraints(CurrentServletPanel,gbc5);
    ContentPanel.add(CurrentServletPanel);
    CurrentName=new CommLabel(ServerManagerResource.getContainString("Servlet.L3"),Label.LEFT,0,0,LabelFont,Color.lightGray,Color.black);
    GridBagConstraints gbc6= new GridBagConstraints();
    gbc6.gridx = 0;
    gbc6.gridy = 0;
    gbc6.weightx = 1.00;
    gbc6.weighty = 1.00;
    gbc6.anchor = GridBagConstraints.WEST;
    gbc6.fill = GridBagConstraints.HORIZONTAL;
    gbc6.insets = new Insets(30,6,6,6);
    gridbag5.setConstraints(CurrentName,gbc6);
    CurrentServletPanel.add(CurrentName);
    CurrentClass=new CommLabel(ServerManagerResource.getContainString("Servlet.L4"),Label.LEFT,0,0,LabelFont,Color.lightGray,Color.black);
    GridBagConstraints gbc7= new GridBagConstraints();
    gbc7.gridx = 0;
    gbc7.gridy = 1;
    gbc7.weightx = 1.00;
    gbc7.weighty = 1.00;
    gbc7.anchor = GridBagConstraints.WEST;
    gbc7.fill = GridBagConstraints.HORIZONTAL;
    gbc7.insets = new Insets(6,6,6,6);
    gridbag5.setConstraints(CurrentClass,gbc7);
    CurrentServletPanel.add(CurrentClass);
    ButtonPanel=new Panel();
    GridBagLayout gridbag2=new GridBagLayout();
    ButtonPanel.setLayout(gridbag2);
    GridBagConstraints gbc2= new GridBagConstraints();
    gbc2.gridx = 0;
    gbc2.gridy = 2;
    gbc2.weightx = 1.00;
    gbc2.anchor = GridBagConstraints.WEST;
    gbc2.fill = GridBagConstraints.BOTH;
    gbc2.insets = new Insets(6,12,6,12);
    gridbag.setConstraints(ButtonPanel,gbc2);
    ContentPanel.add(ButtonPanel);
    AddButton=new Button(ServerManagerResource.getButtonString("add"));
    AddButton.setFont(ConsoleConstant.ButtonFont);
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.gridx=0;
    gbc.gridy=0;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets=new Insets(4,4,4,4);
    gridbag2.setConstraints(AddButton,gbc);
    ButtonPanel.add(AddButton);
    ConfigButton=new Button(ServerManagerResource.getButtonString("config"));
    ConfigButton.setFont(ConsoleConstant.ButtonFont);
    GridBagConstraints gbc8=new GridBagConstraints();
    gbc8.gridx=1;
    gbc8.gridy=0;
    gbc8.fill=GridBagConstraints.NONE;
    gbc8.insets=new Insets(4,4,4,4);
    gridbag2.setConstraints(ConfigButton,gbc8);
    ButtonPanel.add(ConfigButton);
    DeleteButton=new Button(ServerManagerResource.getButtonString("delete"));
    DeleteButton.setFont(ConsoleConstant.ButtonFont);
    GridBagConstraints gbc9=new GridBagConstraints();
    gbc9.gridx=2;
    gbc9.gridy=0;
    gbc9.fill=GridBagConstraints.NONE;
    gbc9.insets=new Insets(4,4,4,4);
    gridbag2.setConstraints(DeleteButton,gbc9);
    ButtonPanel.add(DeleteButton);
    UpdateButton=new Button(ServerManagerResource.getButtonString("refresh"));
    UpdateButton.setFont(ConsoleConstant.ButtonFont);
    GridBagConstraints gbc10=new GridBagConstraints();
    gbc10.gridx=3;
    gbc10.gridy=0;
    gbc10.fill=GridBagConstraints.NONE;
    gbc10.insets=new Insets(4,4,4,4);    
    gridbag2.setConstraints(UpdateButton,gbc10);
    ButtonPanel.add(UpdateButton);
    // Listeners are attached only after every component exists, since the handlers touch all the
    // buttons and labels.
    AllServletList.addItemListener(this);
    ConfigButton.addActionListener(this);
    UpdateButton.addActionListener(this);
    DeleteButton.addActionListener(this);
    AddButton.addActionListener(this);
    addComponentListener(this);
  }

  /**
   * Clears canpress along with disabling the buttons, so actionPerformed also ignores any event
   * delivered while an action is still running.
   */
  private void ButtonDisabled() {
    canpress= false;
    ConfigButton.setEnabled(false);
    UpdateButton.setEnabled(false);
    DeleteButton.setEnabled(false);
    AddButton.setEnabled(false);
  }

  /**
   * Restores canpress and all four buttons; each early return in actionPerformed calls it before
   * leaving, and a valid list selection calls it too.
   */
  public void ButtonEnabled() {
    canpress=true;
    ConfigButton.setEnabled(true);
    UpdateButton.setEnabled(true);
    DeleteButton.setEnabled(true);
    AddButton.setEnabled(true);
  }

  /**
   * The ID argument is not read; returns false with a non-modal message naming the server URL
   * during a retry, or with a message naming the open form, and true otherwise.
   */
  public boolean CanReturn(int ID) {
    if (adminapplet.allcomponent.DuringRetry) {
      String urlString=adminapplet.allcomponent.servletclient.getURL().toString();
      MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+urlString,true);
      return false;
    }
    if (HaveFormShow) {
      MsgBox.MessageBox("'"+FormTitle+ServerManagerResource.getContainString("Servlet.L5"));
      return false;
    }
    return true;
  }

  public synchronized void ChangeHaveFormShow(boolean value) {
    HaveFormShow=value;  
  }

  /**
   * Runs after the server confirmed a deletion: removes the list row and its cache entry, rebuilds
   * name and sortname, then shows whatever row the list now reports as selected.
   */
  private synchronized void DeleteOneItem(int selectNumber) {
    AllServletList.delItem(selectNumber);
    // The cache index must come from sortname before it is rebuilt, because only the old array
    // maps the removed row; with sortname [1,0,2], deleting row 0 removes value element 1.
    int vectorindex=sortname[selectNumber];
    value.removeElementAt(vectorindex);
    name=Util.VectorToStringArray(value);
    sortname=Util.SortString(name,true);
    int number=AllServletList.getSelectedIndex();
    int amount=0;
    if (sortname !=null) amount=sortname.length;
    // No selection (-1), an index past the rebuilt array, or a null sortname (amount stays 0) all
    // clear the labels.
    if ((number<0)||(number>=amount)) {
      DisplayCurrentServlet(null,null);
    }
    else {
      int index=sortname[number];
      String[] entry=(String[])value.elementAt(index);
      DisplayCurrentServlet(entry[0],entry[1]);
    }
  }
 
  /**
   * Each label shows its resource prefix followed by the value, or the bare prefix when the value
   * is null.
   */
  private void DisplayCurrentServlet(String servletname,String servletclass) {
    if (servletname!=null)
      CurrentName.setValue(ServerManagerResource.getContainString("Servlet.L3")+servletname);
    else
      CurrentName.setValue(ServerManagerResource.getContainString("Servlet.L3"));
    if (servletclass!=null)
      CurrentClass.setValue(ServerManagerResource.getContainString("Servlet.L4")+servletclass);
    else
      CurrentClass.setValue(ServerManagerResource.getContainString("Servlet.L4"));
  }

  public String GetDifferent() {
    return different;
  }

  public int GetID() {
    return ID;
  }
      

  /**
   * Clears the list and cache first, so any failure below returns false with value, name and
   * sortname all null and an empty list.
   */
  public boolean GetValue(int ID) {
    //delete all list items
    for (int i=AllServletList.getItemCount()-1;i>=0;i--)
      AllServletList.remove(i);
    value=null;
    name=null;
    sortname=null;
    MessageReceiveClass msrc=null;
    try {
      MessageSendClass msec=new MessageSendClass();
      msec.method=0;
      msec.methodName="getallservletsnameandclass";
      // Synchronous request; a ServerShutDownException hands over to RetryStart, while other
      // errors and a nonzero succ are shown in a message box.
      AdminResponse adminrec=adminapplet.allcomponent.servletclient.sendMessage(msec);
      msrc=adminrec.content;
    }
    catch (CException e) {
      if (e instanceof ServerShutDownException)
            adminapplet.RetryStart();
      else
        MsgBox.MessageBox(e.getMessage());
      return false;
    }
    if (msrc.succ!=0) {
      MsgBox.MessageBox(msrc.CommMessage);
      return false;
    }
    try {
      // Parses the reply into the cached vector of name and class pairs; a parse error is shown as
      // an internal error.
      value=Util.HashtableToServletNameAndClass(msrc);
    }
    catch (CException e) {
      MsgBox.MessageBox("Internal Error",e.getMessage());
      return false;
    }
    name=Util.VectorToStringArray(value);
    sortname=Util.SortString(name,true);
    // A null or empty sort result leaves the list empty, yet the method still returns true.
    if ((sortname!=null)&&(sortname.length!=0)) {
      int len=sortname.length;
      for (int i=0;i<len;i++)
        AllServletList.add(name[sortname[i]]);
    }
    //Display current servlet
    CurrentName.setValue(ServerManagerResource.getContainString("Servlet.L3"));
    CurrentClass.setValue(ServerManagerResource.getContainString("Servlet.L4"));
    // Resets the open-form flag, so a successful load also lifts the open-form block on the
    // buttons.
    HaveFormShow=false;
    return true;
  }

  /**
   * This hook and HaveShow both ignore their argument and reset the open-form and press flags,
   * which allows button actions again.
   */
  public void HaveHide(int unused) {
    HaveFormShow=false;
    canpress=true;
  }

  public void HaveShow(int unused) {
    HaveFormShow=false;
    canpress=true;
  }

  /**
   * Must be called before any button press or GetValue, since they all dereference adminapplet; a
   * null different is stored as "none".
   */
  public void Init(int ID,String different,AdminApplet adminapplet) {
    this.ID=ID;
    this.adminapplet=adminapplet;
    if (different==null) different="none";
      this.different=new String(different);  
  }

  /**
   * Switches the applet's shared busy state and status text; true shows the waiting message, false
   * clears it with a null status.
   */
  private void SetBusy(boolean value) {
    if (value) {
      adminapplet.allcomponent.setBusy();
      adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
    }
    else {
      adminapplet.allcomponent.setFree();
      adminapplet.allcomponent.ShowStatus(null);  
    }
  }

  /**
   * Each of the four button paths checks for a running retry and does its work. It then either
   * returns early after re-enabling the buttons or falls through to the final ButtonEnabled.
   */
  public void actionPerformed(ActionEvent e) {
    if (!canpress) return;
    if (HaveFormShow) {
      MsgBox.MessageBox("'"+FormTitle+ServerManagerResource.getContainString("Servlet.L5"));
      return;
    }
    Object source=e.getSource();
    // Buttons are disabled before the source is examined, so every path below must re-enable them,
    // which each early return does explicitly.
    ButtonDisabled();
    //Add or Delete or Config or Refresh ?
    if (source==AddButton) {
      //Is during retry?
      if (adminapplet.allcomponent.DuringRetry) {
        ButtonEnabled();
        String url=adminapplet.allcomponent.servletclient.getURL().toString();
        MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
        return;
      }
      // Add one servlet
      Frame frame=new Frame();
      // The dialog's fields and returnType are read right after setVisible returns, so this path
      // relies on that call blocking until the dialog closes.
      AddServlet addservlet=new AddServlet(frame,this,addTitle);
      Rectangle position=Util.getScrollLocation(400,200);
      FormTitle=addTitle;
      addservlet.setBounds(position);
      addservlet.setVisible(true);
      addservlet.dispose();
      frame.dispose();
      // A returnType of 0 ends the action without sending anything.
      if (addservlet.returnType==0) {
        ButtonEnabled();
        return;
      }
      //Get the servlet name and class
      String newname=addservlet.NewNameTextField.getText().trim();
      String newclass=addservlet.NewClassTextField.getText().trim();
      // nameExists tells the server whether the new name already appears in the cached names. It is
      // sent as BA[0].
      boolean nameExists=false;
      // The lookup uses the cached name array, not a fresh list from the server.
      int nameIndex=Util.FromArrayFindElement(newname,name,false);
      if (nameIndex!=-1) nameExists=true;
      //Send message
      SetBusy(true);
      MessageReceiveClass msrc=null;
      try {
        MessageSendClass msec=new MessageSendClass();
        msec.method=1;
        msec.methodName="addoneservlet";
        msec.SA=new String[2];
        msec.SA[0]=newname;
        msec.SA[1]=newclass;
        msec.BA=new boolean[1];
        msec.BA[0]=nameExists;
        AdminResponse adminrec=adminapplet.allcomponent.servletclient.sendMessage(msec);
        msrc=adminrec.content;
      }
      catch (CException exception) {
        // On a shutdown the retry logic takes over, and only the other branch clears the busy
        // status here.
        ButtonEnabled();
        if (exception instanceof ServerShutDownException)
          adminapplet.RetryStart();
        else {
          SetBusy(false);
          MsgBox.MessageBox(exception.getMessage());
        }
        return;
      }
      SetBusy(false);
      if (msrc.succ!=0) {
        ButtonEnabled();
        MsgBox.MessageBox(msrc.CommMessage);
        return;
      }
      // The server accepted the add, so the entry is inserted locally at its sorted position
      // instead of reloading the whole list.
      addOneItem(newname,newclass);
    }
    else if (source==DeleteButton) {
      // Is during and retry?
      if (adminapplet.allcomponent.DuringRetry) {
        ButtonEnabled();
        String url=adminapplet.allcomponent.servletclient.getURL().toString();
        MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
        return;
      }
      //Get servlet and class 
      int selectnumber=AllServletList.getSelectedIndex();
      if (selectnumber==-1) {
        ButtonEnabled();
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Servlet.W1"));
        return;
      }
      // Maps the selected row to its cache entry through sortname, giving the name and class sent
      // to the server.
      int valueIndex=sortname[selectnumber];
      String[] entry=(String[])value.elementAt(valueIndex);
      String servlet=entry[0];
      String servletclass=entry[1];
      // Delete servlet ?
      int result=MsgBox.YesNoDialog(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Servlet.W2")+servlet+"' ?");
        // A dialog result of 256 ends the delete without contacting the server.
        if (result==256) {
          ButtonEnabled();
          return;
        }
        //Send Message
        SetBusy(true);
        MessageReceiveClass msrd=null;
        try {
          MessageSendClass msec=new MessageSendClass();
          msec.method=1;
          msec.methodName="deleteoneservlet";
          msec.SA=new String[2];
          msec.SA[0]=servlet;
          msec.SA[1]=servletclass;
          AdminResponse adminrec=adminapplet.allcomponent.servletclient.sendMessage(msec);
          msrd=adminrec.content;
        }
        catch (CException exception) {
          ButtonEnabled();
          if (exception instanceof ServerShutDownException)
            adminapplet.RetryStart();
          else {
            SetBusy(false);
            MsgBox.MessageBox(exception.getMessage());
          }
          return;
        }
        SetBusy(false);
        if (msrd.succ!=0) {
          ButtonEnabled();
          MsgBox.MessageBox(msrd.CommMessage);
          return;
        }
        // Only a successful reply removes the row, using the row index that was selected before
        // the dialog.
        DeleteOneItem(selectnumber);
    }
    else if (source==ConfigButton) {
      //Is during and retry?
      if (adminapplet.allcomponent.DuringRetry) {
        ButtonEnabled();
        String url=adminapplet.allcomponent.servletclient.getURL().toString();
        MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
        return;
      }
      //Get the selected servlet and class
      int selectnumber=AllServletList.getSelectedIndex();
      if (selectnumber==-1) {
        ButtonEnabled();
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("Servlet.W1"));
        return;
      }
      int index=sortname[selectnumber];
      String[] entry=(String[])value.elementAt(index);
      String pushtab=entry[0];
      String pushtabclass=entry[1];
      //Send Message
      SetBusy(true);
      MessageReceiveClass msrs=null;
      try {
        MessageSendClass msec=new MessageSendClass();
        msec.method=0;
        msec.methodName="getoneservletproperty";
        msec.SA=new String[2];
        msec.SA[0]=pushtab;
        msec.SA[1]=pushtabclass;
        AdminResponse adminrec=adminapplet.allcomponent.servletclient.sendMessage(msec);
        msrs=adminrec.content;
      }
      catch (CException exception) {
        ButtonEnabled();
        if (exception instanceof ServerShutDownException)
          adminapplet.RetryStart();
        else {
          SetBusy(false);
          MsgBox.MessageBox(exception.getMessage());
        }
        return;
      }
      SetBusy(false);
      if (msrs.succ!=0) {
        ButtonEnabled();
        MsgBox.MessageBox(msrs.CommMessage);
        return;
      }
      // The reply carries the name, the class and an encoded property string in SA[0] to SA[2];
      // Util.StringToInitProperty converts the string into the array passed to the form.
      String configname=msrs.SA[0];
      String configclass=msrs.SA[1];
      String[] properties=Util.StringToInitProperty(msrs.SA[2]);
      //Display config form
      ServletName=pushtab;
      Frame frame=new Frame();
      FormTitle=ServletName+ServerManagerResource.getContainString("Servlet.L6");
      ConfigFrameContainer form=new ConfigFrameContainer(frame,this,pushtab,configname,configclass,properties,adminapplet,FormTitle);
      // The container and its helper frame are disposed as soon as begin returns; this path then
      // reaches the final ButtonEnabled.
      form.begin();
      form.dispose();
      frame.dispose();
    }
    else if (source==UpdateButton) {
      //Is during and retry?
      if (adminapplet.allcomponent.DuringRetry) {
        ButtonEnabled();
        String url=adminapplet.allcomponent.servletclient.getURL().toString();
        MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
        return;
      }
      //Send Message to get all servlets
      SetBusy(true);
      MessageReceiveClass msrc=null;
      try {
        MessageSendClass msec=new MessageSendClass();
        msec.method=0;
        msec.methodName="getallservletsnameandclass";
        AdminResponse adminrec=adminapplet.allcomponent.servletclient.sendMessage(msec);
        msrc=adminrec.content;
      }
      catch (CException exception) {
        ButtonEnabled();
        if (exception instanceof ServerShutDownException)
          adminapplet.RetryStart();
        else {
          SetBusy(false);
          MsgBox.MessageBox(ServerManagerResource.getContainString("Servlet.W6")+exception.getMessage()+".");
        }
        return;
      }
      SetBusy(false);
      if (msrc.succ!=0) {
        ButtonEnabled();
        MsgBox.MessageBox(ServerManagerResource.getContainString("Servlet.W6")+msrc.CommMessage+".");
        return;
      }
      // The reply is parsed into temporaries first, so a parse failure leaves the old cache and
      // list untouched.
      HalcVector tempvalue=null;
      try {
        tempvalue=Util.HashtableToServletNameAndClass(msrc);
      }
      catch (CException exception) {
        ButtonEnabled();
        MsgBox.MessageBox("Internal Error",exception.getMessage());
        return;
      }
      //Sort the servlets
      String[] tempname=Util.VectorToStringArray(tempvalue);
      int[] tempsort=Util.SortString(tempname,true);
      //change the old variable
      value=tempvalue;
      name=tempname;
      sortname=tempsort;
      //Delete old list
      for (int i=AllServletList.getItemCount()-1;i>=0;i--)
        AllServletList.remove(i);
      if ((sortname!=null)&&(sortname.length!=0)) {
        int len=sortname.length;
        for (int i=0;i<len;i++)
          AllServletList.add(name[sortname[i]]);
      }
      // The rebuilt list has no selection, so the labels go back to their bare prefixes.
      CurrentName.setValue(ServerManagerResource.getContainString("Servlet.L3"));
      CurrentClass.setValue(ServerManagerResource.getContainString("Servlet.L4"));
    }
    ButtonEnabled();
  }

  /**
   * Appends the confirmed entry to value, rebuilds name and sortname, and inserts the row at the
   * position FindInsertPort computed from the old name array.
   */
  private synchronized void addOneItem(String addname,String addclass) {
    String[] entry=new String[2];
    entry[0]=new String(addname);
    entry[1]=new String(addclass);
    int port=Util.FindInsertPort(name,addname,true);
    // A port of -1 returns before anything changes, leaving the cache and the list as they were.
    if (port==-1) return;
    value.addElement(entry);
    //Write into memory
    name=Util.VectorToStringArray(value);
    sortname=Util.SortString(name,true);
    // The new row is selected, scrolled into view and shown in the labels.
    AllServletList.add(addname,port);
    AllServletList.select(port);
    AllServletList.makeVisible(port);
    DisplayCurrentServlet(addname,addclass);
  }

  public void componentHidden(ComponentEvent e) {}

  public void componentMoved(ComponentEvent e) {}

  /**
   * Re-lays out the panel, the scroll pane and the content panel, outer to inner, so the grid bag
   * rows follow the new size.
   */
  public void componentResized(ComponentEvent e) {
    doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();
  }

  /**
   * Same relayout as on resize, run when the panel is shown.
   */
  public void componentShown(ComponentEvent e) {
    doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();
  }

  /**
   * Shows the selected row's name and class, resolving the row through sortname; a selection
   * inside name's bounds also re-enables the buttons.
   */
  public void itemStateChanged(ItemEvent e) {
     if (e.getSource()==AllServletList) {
       int number=AllServletList.getSelectedIndex();
       if ((number>=0)&&(number<name.length)) {
         ButtonEnabled();
         int order=sortname[number];
         String[] entry=(String[])value.elementAt(order);
         DisplayCurrentServlet(entry[0],entry[1]);
       }
     }
  }
}
