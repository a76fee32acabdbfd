/*
 * Shows and edits a server-side handler's thread, backlog, minimum-thread and buffer-size settings
 * in an AWT form, for either the server handler (type 0) or the session handler (type 1). Init
 * must run first to supply the applet and its servlet client. GetValue then loads the current
 * numbers with a "gethandler" message and records them as the baseline. Key releases compare each
 * field with the baseline to enable Save and Revert. Save validates the fields and sends
 * "sethandler"; Revert restores the baseline. CanReturn refuses to leave the panel while a retry
 * is running or edits are unsaved.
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
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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

//-----------------------------------------------------------------------------
// QueuePanel.java: ServerHandler & Session Handler
//-----------------------------------------------------------------------------

/**
 *SessionHandler&ServerHandler配置
 *@see         java.awt.Panel
 */

public class QueuePanel extends Panel implements ConsoleObject,ActionListener,KeyListener, ComponentListener {
    /**
     * Handler kind passed to the constructor: 0 hides the buffer and minimum-thread rows and skips
     * the session-only checks on Save, while 1 shows every row; it is also sent as the first array
     * element of both messages.
     */
    private int type;
    private Panel ContentPanel;
    private Panel ValuePanel;
    private Panel ButtonPanel;

    private ScrollPane scrollPane1;
	private CommLabel L1;
	private CommLabel L2;
	private CommLabel ThreadLabel;
	private CommLabel BackLabel;
	private CommLabel MinLabel;
	private TextField BufferTextField;
	private TextField ThreadTextField;
	private TextField BackTextField;
	private TextField MinTextField;
    private Button SaveButton;
	private Button RevertButton;

    /**
     * Set by keyReleased once any field differs from its baseline; cleared only by a load, a
     * successful save, Revert, HaveShow or HaveHide, and checked by CanReturn.
     */
    private boolean HaveModified=false;
    /**
     * Baseline values from the last successful load or save, used by Revert and by the key-release
     * change test.
     */
    private long oldthread,oldbacklog,oldminthread,oldbuffersize;
    private int ID;
    private String different;
    /**
     * Supplied by Init; CanReturn, GetValue and actionPerformed all dereference it, so Init must
     * run before any of them.
     */
    private AdminApplet adminapplet;

/**
 * コンストラクタ
 * @param threadLabelText ThreadLabelの内容
 * @param minLabelText MinLabelの内容
 * @param backLabelText BackLabelの内容
 * @param handlerType 0: ServerHandler, 1: SessionHandler
 */

public QueuePanel(String threadLabelText,String minLabelText,String backLabelText,int handlerType) {
    super();

    type=handlerType;

    this.setBackground(Color.lightGray);
    this.setForeground(Color.black);
    Font font = new Font("Dialog", Font.PLAIN, 12);
    this.setFont(font);
    // A single-cell grid makes the scroll pane fill the whole panel, so the form scrolls instead
    // of clipping when the panel is small.
    this.setLayout (new GridLayout(1,1,0,0));

    scrollPane1=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    this.add(scrollPane1);

    ContentPanel=new Panel();
    GridBagLayout lm = new GridBagLayout ();
    ContentPanel.setLayout (lm);
    scrollPane1.add(ContentPanel);

    ValuePanel=new Panel();
    GridBagLayout layout = new GridBagLayout();
    ValuePanel.setLayout (layout);
    // The value rows occupy row 0 of the content panel and the button panel occupies row 1, both
    // stretching horizontally with weightx 1.
    gridBagConst(ValuePanel,ContentPanel,0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(6,6,6,6));

    L1 = new CommLabel(ServerManagerResource.getContainString("QueuePanel.Add.L1"),0,0,0,font,Color.lightGray,Color.black);
    gridBagConst(L1,ValuePanel,0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(2,2,2,2));

    BufferTextField = new TextField();
    gridBagConst(BufferTextField,ValuePanel,1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,0,2,2));

    L2 = new CommLabel(ServerManagerResource.getContainString("QueuePanel.Add.L2"),0,0,0,font,Color.lightGray,Color.black);
    gridBagConst(L2,ValuePanel,2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(2,0,2,2));

    MinLabel = new CommLabel(minLabelText,0,0,0,font,Color.lightGray,Color.black);
    gridBagConst(MinLabel,ValuePanel,0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,2,2,2));

    // Starts as blank spaces that trim to an empty string, so Save would report a parse error
    // until GetValue has filled in a number.
    MinTextField=new TextField("    ");
    MinTextField.setFont(font);
    MinTextField.setBackground(Color.white);
    MinTextField.setForeground(Color.black);
    gridBagConst(MinTextField,ValuePanel,1,1,2,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,2,2));

    ThreadLabel = new CommLabel(threadLabelText,0,0,0,font,Color.lightGray,Color.black);
    gridBagConst(ThreadLabel,ValuePanel,0,2,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,2,2,2));

    ThreadTextField=new TextField("    ");
    ThreadTextField.setFont(font);
    ThreadTextField.setBackground(Color.white);
    ThreadTextField.setForeground(Color.black);
    gridBagConst(ThreadTextField,ValuePanel,1,2,2,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,2,2));

    BackLabel = new CommLabel(backLabelText,0,0,0,font,Color.lightGray,Color.black);
    gridBagConst(BackLabel,ValuePanel,0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,2,2,2));

    BackTextField=new TextField("    ");
    BackTextField.setFont(font);
    BackTextField.setBackground(Color.white);
    BackTextField.setForeground(Color.black);
    gridBagConst(BackTextField,ValuePanel,1,3,2,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,2,2));

    ButtonPanel=new Panel();
    layout = new GridBagLayout();
    ButtonPanel.setLayout (layout);
    gridBagConst(ButtonPanel,ContentPanel,0,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,6,6,6));

    SaveButton=new Button(ServerManagerResource.getButtonString("save"));
    SaveButton.setFont(ConsoleConstant.ButtonFont);
    gridBagConst(SaveButton,ButtonPanel,0,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(4,4,4,4));

    RevertButton=new Button(ServerManagerResource.getButtonString("revert"));
    RevertButton.setFont(ConsoleConstant.ButtonFont);
    gridBagConst(RevertButton,ButtonPanel,1,0,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(4,4,4,4));

    ThreadTextField.addKeyListener(this);
    BackTextField.addKeyListener(this);
    MinTextField.addKeyListener(this);
    BufferTextField.addKeyListener(this);

    SaveButton.addActionListener(this);
    RevertButton.addActionListener(this);

    addComponentListener(this);

    // The server handler has no buffer size or minimum thread count to edit, but the hidden fields
    // stay in the form and are still parsed and sent on Save, so they keep whatever GetValue
    // loaded.
    if (type == 0) {
    	L1.setVisible(false);
    	L2.setVisible(false);
    	BufferTextField.setVisible(false);
    	MinLabel.setVisible(false);
    	MinTextField.setVisible(false);
    }
}

/**
 * GridBagLayoutの制約を設定してコンテナに追加
 */

private void gridBagConst(Component comp,Container cont,int x,int y,int w,int h,double wx,double wy,int anchor,int fill,Insets insets) {
    // Builds a fresh constraint set for each component and adds it to cont; cont must already use
    // a GridBagLayout, or the cast on the next step fails.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = w;
    c.gridheight = h;
    c.weightx = wx;
    c.weighty = wy;
    c.anchor = anchor;
    c.fill = fill;
    c.insets = insets;
    ((GridBagLayout)cont.getLayout()).setConstraints(comp, c);
    cont.add(comp);
}

/**
 * パネル終了要求イベント処理
 * @return パネルが終了可能な時true
 * 終了不可能な時falseを報告します
 */

public boolean CanReturn(int property){
    // While the applet is retrying the connection, leaving is blocked and a non-modal box shows
    // the failing servlet URL.
    if (adminapplet.allcomponent.DuringRetry) {
	   String url = adminapplet.allcomponent.servletclient.getURL().toString();
	   MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
	   return false;
    }
    if (HaveModified) {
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
 * Back Log取得
 */

public boolean GetValue(int property) {

   AdminResponse res;
   Object Obj;
   try {

	   MessageSendClass message=new MessageSendClass();
       // Method 0 with name "gethandler" asks for the settings of the handler selected by IA[0].
       message.method =0;
       message.methodName ="gethandler";
       message.IA=new long[1];
       if (type == 0) {
    	   message.IA[0]=0;	// ServerHandler
       } else {
    	   message.IA[0]=1;	// SessionHandler
       }

	   res=adminapplet.allcomponent.servletclient.sendMessage(message);

   }
   catch (CException e){
	   // A server shutdown starts the applet's reconnection retry instead of showing the error,
	   // and the panel reports that it could not load.
	   Obj=e;
       if (Obj instanceof ServerShutDownException) {
	      adminapplet.RetryStart();
	   } else {
	      MsgBox.MessageBox(e.getMessage());
       }
       return(false);
   }

   MessageReceiveClass content=res.content;
   if (content.succ != 0) {
      MsgBox.MessageBox(content.CommMessage);
      return(false);
   }

   long thread,backlog,minthread,buffersize;
   int idx=0;
   // Pre-increment skips element 0 of the reply, so thread, backlog, minthread and buffersize come
   // from elements 1 to 4 in that order.
   thread=content.IA[++idx];
   backlog=content.IA[++idx];
   minthread=content.IA[++idx];
   buffersize=content.IA[++idx];

   // Storing the loaded numbers as the baseline means a later Revert restores exactly what the
   // server returned.
   this.oldthread = thread;
   this.oldbacklog = backlog;
   this.oldminthread = minthread;
   this.oldbuffersize = buffersize;

   SetValue(this.oldthread,this.oldbacklog,this.oldminthread,this.oldbuffersize);
   SaveButton.setEnabled(false);
   RevertButton.setEnabled(false);
   HaveModified=false;

   return(true);
}

/**
 * パネル終了通知
 */

public void HaveHide(int property) {
	// Hiding or showing the panel discards the modified flag but leaves the field text and button
	// states untouched.
	HaveModified=false;
}

/**
 * パネル初期化イベント処理
 */

public void HaveShow(int property) {
    HaveModified=false;
}

/**
 * 初期化イベント処理
 */

public void Init(int id,String str,AdminApplet applet) {
   ID=id;
   adminapplet=applet;
   // A null label is stored as "none", so GetDifferent never returns null after Init.
   if (str == null) str="none";
   different=new String(str);
}

/**
 * Busyを設定
 */

private void SetBusy(boolean busy) {

   // Marks the whole console busy with a waiting status while a save request is outstanding; false
   // clears both the busy state and the status text.
   if (busy) {
	   adminapplet.allcomponent.setBusy();
	   adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"));
   } else {
	   adminapplet.allcomponent.setFree();
	   adminapplet.allcomponent.ShowStatus(null);
   }
}

private void SetValue(long thread,long backlog,long minthread,long buffersize) {
   ThreadTextField.setText(String.valueOf(thread));
   BackTextField.setText(String.valueOf(backlog));
   MinTextField.setText(String.valueOf(minthread));
   BufferTextField.setText(String.valueOf(buffersize));
}

/**
 *イベント処理
 */

public void actionPerformed(ActionEvent event) {

   String url;
   AdminResponse res;
   Object Obj;

   // No save or revert is allowed while the connection is being retried; the same URL message as
   // in CanReturn is shown.
   if (adminapplet.allcomponent.DuringRetry) {
	   url = adminapplet.allcomponent.servletclient.getURL().toString();
	   MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url,true);
       return;
   }

	//取得
   Object source=event.getSource();	//Save

   if (source==SaveButton) {

      // Every field is trimmed before parsing, so surrounding spaces such as " 8 " are accepted.
      String threadText=ThreadTextField.getText().trim();
      String backlogText=BackTextField.getText().trim();
      String minText=MinTextField.getText().trim();
      String bufferText=BufferTextField.getText().trim();

      long thread,minthread,backlog,buffersize;
      try{
         // The fields are parsed in the order thread, minimum, backlog, buffer; the first one that
         // is not a whole number shows its own warning and aborts the save.
         thread=Long.parseLong(threadText);
      } catch(NumberFormatException e) {
         MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.W1"));
         return;
      }
      try{
           minthread=Long.parseLong(minText);
      } catch(NumberFormatException e) {
          MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.W2"));
          return;
      }
      try{
         backlog=Long.parseLong(backlogText);
      } catch(NumberFormatException e) {
         MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.W3"));
         return;
      }
      try{
           buffersize=Long.parseLong(bufferText);
      } catch(NumberFormatException e) {
          MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.Add.W1"));
          return;
      }

      // Zero is allowed for thread, minimum and backlog; only negative values are rejected, and
      // buffer size has no sign check for the server handler.
      if (thread < 0) {
    	  MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.W4"));
    	  return;
      }
      if (minthread < 0) {
    	   MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.W5"));
    	   return;
      }
      if (backlog < 0) {
    	  MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.W6"));
    	  return;
      }
      // Session Handlerの時
      if (type==1) {
    	  // Only the session handler requires minimum not to exceed maximum threads, e.g. minimum
    	  // 10 with thread 5 is rejected, while 5 and 5 pass.
    	  if (minthread > thread) {
    		  MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.W7"));
    		  return;
    	  }

    	  // Session buffer size must fit a positive int of at least 512: 511 is rejected, 512
    	  // passes, and anything above 2147483647 is refused.
    	  if (buffersize < 512 || buffersize > 2147483647) {
    		  MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("QueuePanel.Add.W2"));
    		  return;
    	  }
      }

      // Busy is set only after every check passes, so a validation warning never leaves the
      // console marked busy.
      SetBusy(true);

      try{

   		 MessageSendClass message=new MessageSendClass();
          // Method 1 with name "sethandler" carries the handler kind, then thread, backlog,
          // minthread and buffersize in elements 0 to 4.
          message.method =1;
          message.methodName ="sethandler";
          message.IA=new long[5];

          if (type == 0) {
        	  message.IA[0]=0;	// ServerHandler
          } else {
        	  message.IA[0]=1;	// SessionHandler
          }
          message.IA[1]=thread;
          message.IA[2]=backlog;
          message.IA[3]=minthread;
          message.IA[4]=buffersize;

		  res=adminapplet.allcomponent.servletclient.sendMessage(message);

	  }
	  catch (CException e){
		  // Busy is cleared before the error is handled, mirroring the clear after a normal reply.
		  SetBusy(false);
		  Obj=e;
		  if (Obj instanceof ServerShutDownException) {
			  adminapplet.RetryStart();
		  } else {
			  MsgBox.MessageBox(e.getMessage());
		  }
		  return ;
	  }

	  SetBusy(false);

	  MessageReceiveClass content=res.content;
	  // A server-side rejection shows its message and keeps the old baseline and the modified
	  // flag, so the user can correct the fields and save again.
	  if (content.succ != 0) {
		  MsgBox.MessageBox(content.CommMessage);
		  return;
	  }

      // Only after the server accepts the values do they become the new baseline that Revert and
      // the change test use.
      oldthread=thread;
      oldbacklog=backlog;
      oldminthread = minthread;
      oldbuffersize = buffersize;
      SaveButton.setEnabled(false);
      RevertButton.setEnabled(false);
      HaveModified=false;

    }else if (source==RevertButton) {	//Revert

       // Writes the baseline back into all four fields, discarding every unsaved edit at once.
       SetValue(oldthread,oldbacklog,oldminthread,oldbuffersize);

       SaveButton.setEnabled(false);
       RevertButton.setEnabled(false);
       HaveModified=false;

    }
}

/**
 * ウィンドウ操作イベント処理
 */

public void componentHidden(ComponentEvent event){
}

public void componentMoved(ComponentEvent event){
}

public void componentResized(ComponentEvent event){

   // Re-lays out the panel, the scroll pane and the content panel in turn so the nested form picks
   // up the new size.
   this.doLayout();
   scrollPane1.doLayout();
   ContentPanel.doLayout();

}

public void componentShown(ComponentEvent event){

   this.doLayout();
   scrollPane1.doLayout();
   ContentPanel.doLayout();

}

public void keyPressed(KeyEvent e) {

}

public void keyReleased(KeyEvent e){

   // Once the panel is marked modified, further typing is not checked, so typing the original
   // value back still leaves Save enabled.
   if (!HaveModified) {
      boolean f=false;

	  Object source=e.getSource();
      if (source==ThreadTextField) {
          // The comparison is textual: with a baseline of 100, "100" counts as unchanged but
          // "0100" counts as changed even though it parses to the same number.
          if (!String.valueOf(oldthread).equals(ThreadTextField.getText().trim()))f=true;
      } else if (source==BackTextField) {
          if (!String.valueOf(oldbacklog).equals(BackTextField.getText().trim()))f=true;
      } else if (source==MinTextField) { 
          if (!String.valueOf(oldminthread).equals(MinTextField.getText().trim()))f=true;
      } else if (source==BufferTextField) {
          if (!String.valueOf(oldbuffersize).equals(BufferTextField.getText().trim()))f=true;
      }
      if (f) {
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        HaveModified=true;
      }
   }
}

public void keyTyped(KeyEvent e) {

}

}
