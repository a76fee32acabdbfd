/*
 * Shows two sizes read from a server through the applet's servlet client ("getheapsize") and
 * writes edited values back ("setheapsize"). An outer CardLayout switches between an editing card
 * and a card that shows the server's message when it reports failure. GetValue loads the values
 * and keeps them as a baseline. Key releases compare the fields against that baseline to enable
 * Save and Revert and set the modified flag. Save checks the text with Test, sends it, and on
 * success makes it the new baseline; Revert restores the baseline. Init must run before GetValue
 * or any button action, because both use adminapplet.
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

public class Heap_Content extends Panel implements  ConsoleObject,ActionListener,ComponentListener,KeyListener {

  private ScrollPane scrollPane1;
  private Panel ContentPanel;
  private Panel WarnPanel;
  private Panel ValuePanel;
  private Panel ButtonPanel;
  private Panel TempPanel;
  private CommMulLineLabel W1;
  private CommLabel L1;
  private CommLabel L2;
  private CommLabel L3;
  private CommLabel L4;
  private CommMulLineLabel disabled;

  private TextField InitTextField;
  private TextField MaxTestField;

  private Button SaveButton;
  private Button RevertButton;


  /**
   * Identifier supplied by Init and handed back unchanged through GetID.
   */
  private int ID;
  /**
   * Tag supplied by Init and returned by GetDifferent; a null argument is stored as "none".
   */
  private String different;
  private AdminApplet adminapplet;
  /**
   * True once a key release leaves a field differing from its baseline; CanReturn refuses to leave
   * while it is set.
   */
  private boolean HaveModifed = false;


  //旧的数据值
  private long oldtype;
  /**
   * Baseline text from the last successful load or save; Revert restores it and keyReleased
   * compares against it.
   */
  private String oldmaxString;
  private String oldinitString;

  /**
   * Taken from IA[1] of the "getheapsize" reply.
   */
  private long OsType=0;



  /**
   * Builds two outer cards: "enabled" and "disabled". The "enabled" card holds a scroll pane whose
   * content panel has three grid rows: a warning label, a two-row value grid, and a Save/Revert
   * button row.
   */
  public Heap_Content() {
  setBackground(Color.lightGray);
  setForeground(Color.black);
  setFont(new Font("Dialog", Font.PLAIN, 12));
  setLayout(new CardLayout(0,0));
  TempPanel = new Panel();
  add("enabled", TempPanel);

  // This card replaces the whole editor when the server reports failure; GetValue fills it with
  // the server's message.
  disabled = new CommMulLineLabel(true, "", 1, 0, 0, 2, new Font("Dialog", Font.BOLD, 12), Color.lightGray, Color.black);
  add("disabled", disabled);

  TempPanel.setLayout(new CardLayout(0,0));
  scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
  TempPanel.add("card1", scrollPane1);

  ContentPanel = new Panel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ContentPanel.setLayout(gridBagLayout1);

  scrollPane1.add(ContentPanel);
  WarnPanel = new Panel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  WarnPanel.setLayout(gridBagLayout2);
  GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
  gridBagConstraints1.gridx = 0; gridBagConstraints1.gridy = 0;
  gridBagConstraints1.weightx = 1;
  gridBagConstraints1.anchor = GridBagConstraints.WEST;
  gridBagConstraints1.fill = GridBagConstraints.BOTH;
  gridBagConstraints1.insets = new Insets(6,6,6,6);
  ((GridBagLayout) ContentPanel.getLayout()).setConstraints(WarnPanel, gridBagConstraints1);
  ContentPanel.add(WarnPanel);
  W1 = new CommMulLineLabel(ServerManagerResource.getContainString("Heap.L.W1"), 0, 0, 0, 2, new Font("Dialog", Font.BOLD, 12), Color.lightGray, Color.black);
  GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
  gridBagConstraints2.gridx = 0; gridBagConstraints2.gridy = 0;
  gridBagConstraints2.weightx = 1;
  gridBagConstraints2.weighty = 1;
  gridBagConstraints2.anchor = GridBagConstraints.WEST;
  gridBagConstraints2.fill = GridBagConstraints.BOTH;
  gridBagConstraints2.insets = new Insets(0,0,0,0);
  ((GridBagLayout) WarnPanel.getLayout()).setConstraints(W1, gridBagConstraints2);
  WarnPanel.add(W1);
  ValuePanel = new Panel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  ValuePanel.setLayout(gridBagLayout3);
  GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
  gridBagConstraints3.gridx = 0; gridBagConstraints3.gridy = 1;
  gridBagConstraints3.weightx = 1;
  gridBagConstraints3.anchor = GridBagConstraints.WEST;
  gridBagConstraints3.fill = GridBagConstraints.BOTH;
  gridBagConstraints3.insets = new Insets(0,6,6,6);
  ((GridBagLayout) ContentPanel.getLayout()).setConstraints(ValuePanel, gridBagConstraints3);
  ContentPanel.add(ValuePanel);
  L1 = new CommLabel(ServerManagerResource.getContainString("Heap.L1"));
  GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
  gridBagConstraints4.gridx = 0; gridBagConstraints4.gridy = 0;
  gridBagConstraints4.anchor = GridBagConstraints.WEST;
  gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
  gridBagConstraints4.insets = new Insets(0,0,2,2);
  ((GridBagLayout) ValuePanel.getLayout()).setConstraints(L1, gridBagConstraints4);
  ValuePanel.add(L1);
  InitTextField = new TextField();
  GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
  gridBagConstraints5.gridx = 1; gridBagConstraints5.gridy = 0;
  gridBagConstraints5.weightx = 1;
  gridBagConstraints5.anchor = GridBagConstraints.WEST;
  gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
  gridBagConstraints5.insets = new Insets(0,0,2,2);
  ((GridBagLayout) ValuePanel.getLayout()).setConstraints(InitTextField, gridBagConstraints5);
  ValuePanel.add(InitTextField);
  // Row 0 of the value grid is label L1, InitTextField, then L2; row 1 is L3, MaxTestField, then
  // L4.
  L2 = new CommLabel(ServerManagerResource.getContainString("Heap.L3"));
  GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
  gridBagConstraints6.gridx = 2; gridBagConstraints6.gridy = 0;
  gridBagConstraints6.anchor = GridBagConstraints.WEST;
  gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
  gridBagConstraints6.insets = new Insets(0,0,2,0);
  ((GridBagLayout) ValuePanel.getLayout()).setConstraints(L2, gridBagConstraints6);
  ValuePanel.add(L2);
  MaxTestField = new TextField();
  GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
  gridBagConstraints7.gridx = 1; gridBagConstraints7.gridy = 1;
  gridBagConstraints7.weightx = 1;
  gridBagConstraints7.anchor = GridBagConstraints.WEST;
  gridBagConstraints7.fill = GridBagConstraints.BOTH;
  gridBagConstraints7.insets = new Insets(0,0,0,2);
  ((GridBagLayout) ValuePanel.getLayout()).setConstraints(MaxTestField, gridBagConstraints7);
  ValuePanel.add(MaxTestField);
  L3 = new CommLabel(ServerManagerResource.getContainString("Heap.L2"));
  GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
  gridBagConstraints8.gridx = 0; gridBagConstraints8.gridy = 1;
  gridBagConstraints8.anchor = GridBagConstraints.WEST;
  gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
  gridBagConstraints8.insets = new Insets(0,0,0,2);
  ((GridBagLayout) ValuePanel.getLayout()).setConstraints(L3, gridBagConstraints8);
  ValuePanel.add(L3);
  L4 = new CommLabel(ServerManagerResource.getContainString("Heap.L3"));
  GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
  gridBagConstraints9.gridx = 2; gridBagConstraints9.gridy = 1;
  gridBagConstraints9.anchor = GridBagConstraints.WEST;
  gridBagConstraints9.fill = GridBagConstraints.BOTH;
  gridBagConstraints9.insets = new Insets(0,0,0,0);
  ((GridBagLayout) ValuePanel.getLayout()).setConstraints(L4, gridBagConstraints9);
  ValuePanel.add(L4);
  ButtonPanel = new Panel();
  GridBagLayout gbl = new GridBagLayout();
  ButtonPanel.setLayout(gbl);
  GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
  gridBagConstraints10.gridx = 0; gridBagConstraints10.gridy = 2;
  gridBagConstraints10.weightx = 1;
  gridBagConstraints10.anchor = GridBagConstraints.WEST;
  gridBagConstraints10.fill = GridBagConstraints.BOTH;
  gridBagConstraints10.insets = new Insets(0,6,6,6);
  ((GridBagLayout) ContentPanel.getLayout()).setConstraints(ButtonPanel, gridBagConstraints10);
  ContentPanel.add(ButtonPanel);
  SaveButton = new Button(ServerManagerResource.getButtonString("save"));
  SaveButton.setFont(ConsoleConstant.ButtonFont);
  GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
  gridBagConstraints11.gridx = 0; gridBagConstraints11.gridy = 0;
  gridBagConstraints11.fill = GridBagConstraints.NONE;
  gridBagConstraints11.insets = new Insets(4,4,4,4);
  ((GridBagLayout) ButtonPanel.getLayout()).setConstraints(SaveButton, gridBagConstraints11);
  ButtonPanel.add(SaveButton);

  RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
  RevertButton.setFont(ConsoleConstant.ButtonFont);
  GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
  gridBagConstraints12.gridx = 1; gridBagConstraints12.gridy = 0;
  gridBagConstraints12.fill = GridBagConstraints.NONE;
  gridBagConstraints12.insets = new Insets(4,4,4,4);
  ((GridBagLayout) ButtonPanel.getLayout()).setConstraints(RevertButton, gridBagConstraints12);
  ButtonPanel.add(RevertButton);

    // Only the initial-size label and field are hidden. GetValue still fills InitTextField, and
    // Save still validates and sends its text.
    L1.setVisible(false);
    InitTextField.setVisible(false);


  // Resize and show events lay out the nested panels again; see componentResized.
  addComponentListener(this);

  SaveButton.addActionListener(this);
  RevertButton.addActionListener(this);
  
  // Key releases in either field drive change detection in keyReleased.
  InitTextField.addKeyListener(this);
  MaxTestField.addKeyListener(this);

  }


  /**
   * Returns false and shows a message while a connection retry is running, or while edits are
   * unsaved. Otherwise it allows the switch.
   */
  public boolean CanReturn(int i) {
    if(adminapplet.allcomponent.DuringRetry) {
      String url = adminapplet.allcomponent.servletclient.getURL().toString();
      MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
      return false;
    }

    if(HaveModifed) {
      MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
      return false;
    }

    return true;
  }


  public String GetDifferent() {
    return different;
  }

  public int GetID() {
    return ID;
  }

  /**
   * Fetches the current values with a method-0 "getheapsize" message. A server shutdown starts the
   * applet's retry and any other CException shows a box; both return false. A server-side failure
   * still returns true, after switching to the "disabled" card.
   */
  public boolean GetValue(int i) {

  MessageSendClass msend=null;
  AdminResponse ares=null;
  MessageReceiveClass mresv=null;

  try {
    msend = new MessageSendClass();
    msend.method = 0;
    msend.methodName = "getheapsize";

    ares=adminapplet.allcomponent.servletclient.sendMessage(msend);
  }

  catch(CException ce) {
    if(ce instanceof ServerShutDownException) {
      adminapplet.RetryStart();
    }
    else {
      MsgBox.MessageBox(ce.getMessage() );
    }
    return false;
  }

  // The reply's content carries succ, where nonzero means failure, plus the message and the data
  // arrays.
  mresv=ares.content;

  if(mresv.succ != 0 ) {
    ((CardLayout)getLayout()).show(this,"disabled");
    disabled.set_Value(mresv.CommMessage);
    return true;
  }
  ((CardLayout)getLayout()).show(this,"enabled");

  //取出数据
  oldtype = mresv.IA[0];
  oldmaxString = mresv.SA[0];
  oldinitString = mresv.SA[1];
  OsType = mresv.IA[1];
  Set_Value(oldtype,oldmaxString,oldinitString);
  
  // A fresh load leaves nothing to save or revert until a key release changes a field.
  SaveButton.setEnabled(false);
  RevertButton.setEnabled(false);

  HaveModifed = false;
  return true;
 }

  /**
   * Clears only the modified flag; the fields keep any text typed before the panel was hidden.
   */
  public void HaveHide(int i) {
    HaveModifed = false;
  }

  /**
   * Clears only the modified flag; the fields keep any text typed before the panel was shown.
   */
  public void HaveShow(int i) {
    HaveModifed = false;
  }

  public void Init(int ID,String different,AdminApplet adminapplet) {
    this.ID = ID;
    this.adminapplet = adminapplet;
    if(different==null) different = "none";
    this.different = new String(different);
  }

  /**
   * Marks the shared component busy and shows a waiting status, or frees it and clears the status.
   * Save brackets its server call with this.
   */
  private void SetBusy(boolean busy) {
    if(busy) {
      adminapplet.allcomponent.setBusy();
      adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
    }
    else {
      adminapplet.allcomponent.setFree();
      adminapplet.allcomponent.ShowStatus(null);
    }
  }

  /**
   * Writes only the two strings into the fields; the type argument is not read.
   */
  private void Set_Value(long type,String maxstring,String initstring) {

    InitTextField.setText(initstring);
    MaxTestField.setText(maxstring);

  }

  /**
   * Checks the two texts and throws a CException whose message is a resource string; returning
   * normally means valid. A number may be plain bytes or end in k/K (times 1024) or m/M (times
   * 1048576). For example, "64m" gives 67108864.
   */
  private void Test(String maxString,String initString) throws CException{

    long K = 1024, M = 1024*1024;

    //验证InitString 是否合法,并取得Init的合法type值
    long atomi=1;
    // Placeholder only; an empty initial text leaves atomi at 0, which skips the max-versus-init
    // comparison.
    long initLongValue = 4*M;  //初始值程序默认为4兆,只有做比较初用

    // For the initial text, atomi becomes 0 when empty, 1 for plain digits, 2 for k, 3 for m, and
    // 4 for anything unparsable. A bad initial value never throws here.
    if(initString.equals("")) {
      atomi=0;
    }
    else {
      int type=1;
      long value=0;

      try {
        value= Long.parseLong( initString);
      }
      catch (NumberFormatException e) {
        type=-1;  //下面has error
      }

      if(type==1) {
      }
      else {
        // Reached only when the whole text fails to parse. The last character picks the unit; any
        // other character marks the text invalid.
        char c = initString.charAt( initString.length()-1 );
        switch(c) {
          case 'k':
          case 'K':
            type=2;
            break;
          case 'm':
          case 'M':
            type=3;
            break;
          default:
            type=4;  //说明,数据格式有问题
        }

        if(type==2|type==3) {
          String digits = initString.substring(0,initString.length()-1);
          try {
            value=Long.parseLong(digits);
          }
          catch (NumberFormatException e) {
            type = 4;
          }
        }

        if(type==2) value *= K;
        else if(type==3) value *= M;
     }
    initLongValue = value;
    atomi=type;
   }

   // A parsed initial value of 1000 bytes or less counts as invalid rather than failing. For
   // example, "1000" and "-5" become 4, while "1k" (1024) stays valid.
   if ((atomi==1 || atomi==2 ||atomi==3)&&initLongValue<=1000) atomi=4;

    //验证maxString是否合法,并取得Max的合法type值
    long mtmin = 16*M;
    long mtmax=1;
    // Unlike the initial text, the maximum is required, and any format error throws.
    if(maxString.equals("")) {
      throw new CException(-1,ServerManagerResource.getContainString("Heap.LLL.W6") );
    }
    else {
      int type=1;
      long value=0;

      try {
        value= Long.parseLong( maxString);
      }
      catch (NumberFormatException e) {
        type=-1;  //下面has error
      }

      if(type==1) {
      }

      else {
        char c = maxString.charAt( maxString.length()-1 );
        switch(c) {
          case 'k':
          case 'K':
            type=2;
            break;
          case 'm':
          case 'M':
            type=3;
            break;
          default:
            throw new CException(-1, ServerManagerResource.getContainString("Heap.LLL.W2") );  //说明,数据格式有问题
        }

        // Drops the one-character unit suffix and parses the rest; "k" alone or "12xk" throws W2.
        String digits = maxString.substring(0,maxString.length()-1);
        try {
          value=Long.parseLong(digits);
        }
        catch (NumberFormatException e) {
          throw new CException(-1, ServerManagerResource.getContainString("Heap.LLL.W2") );
        }

        if(type==2) value *= K;
        else if(type==3) value *= M;
     }

    // From here mtmin holds the maximum in bytes and mtmax holds its format code (1 to 3).
    mtmin = value;
    mtmax = type;
   }

   //比较类型.
    if(mtmin<16*M) {
      throw new CException(-1, ServerManagerResource.getContainString("Heap.LLL.W7") );
    }
    else if((atomi==1 ||atomi==2 ||atomi==3)&&(mtmax==1 || mtmax==2 || mtmax==3 ) && mtmin<initLongValue) {
      throw new CException( -1,
           ServerManagerResource.getContainString("Heap.LLL.W8")+
           initLongValue+
           ServerManagerResource.getContainString("Heap.LLL.W9")
       );
    }

  }

  /**
   * Handles both buttons. While a retry is running it only shows a message and leaves the buttons
   * as they are.
   */
  public void actionPerformed(ActionEvent e) {

   
   if(adminapplet.allcomponent.DuringRetry) {
      String url = adminapplet.allcomponent.servletclient.getURL().toString();
      MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
      return;
    }

    // Both buttons are disabled before any work so a second click cannot start another request.
    // Each failure path below turns them back on.
    SaveButton.setEnabled(false);
    RevertButton.setEnabled(false);
   
    MessageSendClass msend=null;
    AdminResponse ares=null;
    MessageReceiveClass mresv=null;

    Object source = e.getSource();
    if(source == SaveButton ) {
      // Both texts are trimmed before checking and sending, so the stored baseline is the trimmed
      // form.
      String maxstring = MaxTestField.getText().trim();
      String initstring = InitTextField.getText().trim();


      //检测正确性.
      try {
        Test(maxstring,initstring);
      }
      catch(CException ce) {
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ce.getMessage() );
        return;
      }
      
      
      // The busy state covers only the server call and is cleared on both its failure and success
      // paths.
      SetBusy(true);
      
      try {
        msend = new MessageSendClass();
        msend.method = 1;
        msend.methodName = "setheapsize";
        // SA[0] carries the maximum and SA[1] the initial text, matching the order read by
        // GetValue.
        msend.SA = new String[2];
        msend.SA[0] = maxstring;
        msend.SA[1] = initstring;

        ares=adminapplet.allcomponent.servletclient.sendMessage(msend);
      }

      catch(CException ce) {
        SetBusy(false);
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        if(ce instanceof ServerShutDownException) {
          adminapplet.RetryStart();
        }
        else {
          MsgBox.MessageBox(ce.getMessage() );
        }
        return;
      }

      SetBusy(false);

      mresv=ares.content;

      // A server rejection keeps the typed text and the modified flag, so the user can correct the
      // values and save again.
      if(mresv.succ != 0 ) {
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        MsgBox.MessageBox(mresv.CommMessage);
        return ;
      }

      // Encodes which texts were empty: 3 for both, 2 for only the maximum, 1 for only the
      // initial, and 0 for neither.
      if(maxstring.equals("") && initstring.equals("")) {
        oldtype=3;
      }
      else if(maxstring.equals("") ) {
        oldtype=2;
      }
      else if(initstring.equals("")) {
        oldtype=1;
      }
      else {
        oldtype=0;
      }

      // The saved text becomes the new baseline, so later Revert and change checks use these
      // values.
      oldmaxString = maxstring;
      oldinitString = initstring;
      Set_Value(oldtype,oldmaxString,oldinitString);
      
      SaveButton.setEnabled(false);
      RevertButton.setEnabled(false);
      HaveModifed = false;

    }
    else if(source == RevertButton ) {

      // Puts the last loaded or saved text back into both fields and clears the modified state.
      Set_Value(oldtype,oldmaxString,oldinitString);

      SaveButton.setEnabled(false);
      RevertButton.setEnabled(false);
      HaveModifed = false;
    }

  }


  public void componentHidden(ComponentEvent e) {
  }

  public void componentMoved(ComponentEvent e) {

  }
  /**
   * Lays out the outer panel, the scroll pane and the content panel in that order, so the scroll
   * pane sizes its child to the new bounds.
   */
  public void componentResized(ComponentEvent e) {
    doLayout();
  scrollPane1.doLayout();
  ContentPanel.doLayout();

  }

  /**
   * Repeats the same three-level layout when the panel becomes visible.
   */
  public void componentShown(ComponentEvent e) {

    doLayout();
  scrollPane1.doLayout();
  ContentPanel.doLayout();
  }

  public void keyPressed(KeyEvent e) {
  }

  /**
   * Checks only while nothing is marked modified. Once set, the flag stays until save, revert,
   * load, hide or show, even if the text is typed back to the baseline. The comparison uses
   * untrimmed text: with baseline "64m", typing "64m " enables the buttons.
   */
  public void keyReleased(KeyEvent e) {

    Object source=e.getSource();
    
    if(!HaveModifed) {
      boolean b=false;
      if(source==InitTextField) {
        if(!InitTextField.getText().equals(oldinitString)) b=true;
      }
      else if(source==MaxTestField) {
        if(!MaxTestField.getText().equals(oldmaxString))     b=true;
      }
      
      if(b) {
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        HaveModifed=true;
      }
    }
  }

  public void keyTyped(KeyEvent e) {
  }


}
