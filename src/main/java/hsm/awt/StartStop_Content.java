/*
 * Shows whether a server-side service is started or stopped and lets the user start, restart or
 * stop it. Init must run first, because it stores the applet whose servlet client carries every
 * request. GetValue asks the server for the state with getstartstopstate and hands the first
 * integer of the reply to SetState. SetState sets the state text, the first button's caption and
 * which buttons are enabled. Pressing a button sends setstartstopstate with a one-character
 * command. While that request runs, the applet is marked busy and the state reads unknown, and the
 * reply then goes through SetState again.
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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class StartStop_Content extends Panel implements  ConsoleObject,ActionListener,ComponentListener{

  private ScrollPane scrollPane1;
  private Panel ContentPanel;
  private Panel StatePanel;
  private Panel LabelPanel;
  private Panel ButtonPanel;
  private CommLabel L1;
  private CommLabel L2;
  private CommLabel StateLabel;
  private Button StartButton;
  private Button StopButton;
  /**
   * Set by Init and returned by GetID.
   */
  private int ID;
  /**
   * Privilege name given to Init, with null stored as none, and returned by GetDifferent.
   */
  private String different;
  private AdminApplet adminapplet;
  /**
   * State codes that SetState recognises in the first reply integer; for any other value SetState
   * leaves the label and buttons as they were.
   */
  private static final int StartState=0;
  private static final int StopState=1;

  /**
   * Command codes sent as the only string argument of setstartstopstate; actionPerformed picks one
   * from the pressed button and, for the first button, from its caption.
   */
  private static final String RestartCommand="0";
  private static final String StartCommand="1";
  private static final String StopCommand="2";


  public StartStop_Content() {
    this.setBackground(Color.lightGray);
    this.setForeground(java.awt. Color.black);
    Font myFont=new Font("Dialog",Font.PLAIN,12);
    setFont(myFont);
    GridLayout gridLayout1 = new GridLayout(1,1,0,0);
    this.setLayout(gridLayout1);

    // The scroll pane holds one content panel whose grid bag rows are the state line (row 0), the
    // L2 line (row 1) and the buttons (row 2).
    this.scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    this.add(this.scrollPane1);

    this.ContentPanel=new Panel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    ContentPanel.setLayout(gridBagLayout2);
    this.scrollPane1.add(ContentPanel);

    this.StatePanel=new Panel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    StatePanel.setLayout(gridBagLayout3);
    GridBagConstraints constraints2 = new GridBagConstraints();
    constraints2.gridx = 0;
    constraints2.gridy = 0;
    constraints2.weightx = 1;
    constraints2.anchor = GridBagConstraints.WEST;
    constraints2.fill = GridBagConstraints.HORIZONTAL;
    constraints2.insets = new Insets(10, 10, 10, 10);
    gridBagLayout2.setConstraints(StatePanel, constraints2);
    this.ContentPanel.add(StatePanel);

    this.L1 = new CommLabel(ServerManagerResource.getContainString(
      "Start.L1"),
                            Label.LEFT, 0, 0, myFont, Color.lightGray,
                            Color.black);
    GridBagConstraints constraints3 = new GridBagConstraints();
    constraints3.gridx = 0;
    constraints3.gridy = 0;
    constraints3.anchor = GridBagConstraints.WEST;
    constraints3.fill = GridBagConstraints.HORIZONTAL;
    constraints3.insets = new Insets(2, 2, 2, 2);
    gridBagLayout3.setConstraints(L1, constraints3);
    this.StatePanel.add(L1);

    // Reads unknown until GetValue or a button reply sets a known state.
    this.StateLabel = new CommLabel(ServerManagerResource.getContainString(
      "Start.Unknown"),
                                    Label.LEFT, 0, 0, myFont, Color.lightGray,
                                    Color.black);
    GridBagConstraints constraints4 = new GridBagConstraints();
    constraints4.gridx = 1;
    constraints4.gridy = 0;
    constraints4.weightx = 1;
    constraints4.anchor = GridBagConstraints.WEST;
    constraints4.fill = GridBagConstraints.HORIZONTAL;
    constraints4.insets = new Insets(2, 2, 2, 2);
    gridBagLayout3.setConstraints(StateLabel, constraints4);
    this.StatePanel.add(StateLabel);

    this.LabelPanel=new Panel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    LabelPanel.setLayout(gridBagLayout4);
    GridBagConstraints constraints5 = new GridBagConstraints();
    constraints5.gridx = 0;
    constraints5.gridy = 1;
    constraints5.weightx = 1;
    constraints5.anchor = GridBagConstraints.WEST;
    constraints5.fill = GridBagConstraints.HORIZONTAL;
    constraints5.insets = new Insets(0, 10, 10, 10);
    gridBagLayout2.setConstraints(LabelPanel, constraints5);
    this.ContentPanel.add(LabelPanel);

    this.L2 = new CommLabel(ServerManagerResource.getContainString(
      "Start.L2"),
                            Label.LEFT, 0, 0, myFont, Color.lightGray,
                            Color.black);
    GridBagConstraints constraints6 = new GridBagConstraints();
    constraints6.gridx = 0;
    constraints6.gridy = 0;
    constraints6.weightx = 1;
    constraints6.anchor = GridBagConstraints.WEST;
    constraints6.fill = GridBagConstraints.HORIZONTAL;
    constraints6.insets = new Insets(2, 2, 2,2);
    gridBagLayout4.setConstraints(L2, constraints6);
    this.LabelPanel.add(L2);

    this.ButtonPanel=new Panel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    ButtonPanel.setLayout(gridBagLayout5);
    GridBagConstraints constraints7 = new GridBagConstraints();
    constraints7.gridx = 0;
    constraints7.gridy = 2;
    constraints7.weightx = 1;
    constraints7.anchor = GridBagConstraints.WEST;
    constraints7.fill = GridBagConstraints.HORIZONTAL;
    constraints7.insets = new Insets(0, 10, 10, 10);
    gridBagLayout2.setConstraints(ButtonPanel, constraints7);
    this.ContentPanel.add(ButtonPanel);

    // ボタンの設定
    this.StartButton = new Button(ServerManagerResource.getButtonString(
      "restart"));
    // The first button starts with the restart caption; SetState later switches it between restart
    // and start, and actionPerformed reads the caption back to choose the command.
    this.StartButton.setFont(ConsoleConstant.ButtonFont);
    GridBagConstraints constraints8 = new GridBagConstraints();
    constraints8.gridx = 0;
    constraints8.gridy = 0;
    constraints8.fill = GridBagConstraints.NONE;
    constraints8.insets = new Insets(4, 4, 4, 4);
    gridBagLayout5.setConstraints(StartButton, constraints8);
    this.ButtonPanel.add(StartButton);

    this.StopButton = new Button(ServerManagerResource.getButtonString("stop"));
    this.StopButton.setFont(ConsoleConstant.ButtonFont);
    GridBagConstraints constraints9 = new GridBagConstraints();
    constraints9.gridx = 1;
    constraints9.gridy = 0;
    constraints9.fill = GridBagConstraints.NONE;
    constraints9.insets = new Insets(4, 4, 4, 4);
    gridBagLayout5.setConstraints(StopButton, constraints9);
    this.ButtonPanel.add(StopButton);

    this.StartButton.addActionListener(this);
    this.StopButton.addActionListener(this);

    this.addComponentListener(this);
    // L2 is laid out in row 1 but hidden, and no method in this class makes it visible again.
    this.L2.setVisible(false);
  }

  ///retryしている場合は戻る
  //return true OK false NG
  public boolean CanReturn(int ID) {
      // Gives false while the applet's DuringRetry flag is set, after showing a non-modal notice
      // that appends the servlet URL to the failed text; otherwise gives true.
      if (adminapplet.allcomponent.DuringRetry == true) {
          //サービス再試行中です
          String url=adminapplet.allcomponent.servletclient.getURL().toString();
          String failedText = ServerManagerResource.getContainString(
                  "failed");

          MsgBox.DontModalMessageBox(failedText + url,true);
          return false;
      }
      return true;
  }


  public String GetDifferent() {
    return different; }
  public int GetID() { return ID; }
  //サーバーから開始停止状態を取得
  public boolean GetValue(int ID){
    //サーバーに送信する
    AdminResponse response=null;
    try{
            //コマンドをサーバーから取得
           MessageSendClass sendmessage=new MessageSendClass();
           // Method 0 with no arguments; the reply's IA[0] carries the state code.
           sendmessage.method=0;
           sendmessage.methodName="getstartstopstate";
           response=adminapplet.allcomponent.servletclient.sendMessage(sendmessage);
    }catch(CException e){
      // A server shutdown starts the applet's retry cycle instead of showing the error; either way
      // false tells the caller that no state was applied.
      if(e instanceof ServerShutDownException){
         adminapplet.RetryStart();
      }else{
        MsgBox.MessageBox(e.getMessage());
      }
      return false;
    }
    MessageReceiveClass receive = response.content;
    //サーバから取得した値を設定する
    SetState((int)receive.IA[0]);
    return true;
  }


  //非表示化
  public void HaveHide(int ID){

}

  //表示化
  public void HaveShow(int ID){
}

  //IDと最初の値のセットと初期化
  public void Init(int ID,String PrivilegeName,AdminApplet applet){
    this.ID=ID;
    adminapplet=applet;

    if(PrivilegeName==null) PrivilegeName="none";
    different=new String(PrivilegeName);
  }

  private void SetBusy(boolean setbusy){
     // True marks the applet busy and shows the waited text in the status line; false frees it and
     // clears the status with null.
     if(setbusy==true){
       adminapplet.allcomponent.setBusy();
       //サービス送信中
       String waitedText=ServerManagerResource.getContainString("waited");
       adminapplet.allcomponent.ShowStatus(waitedText);
     }else{
       adminapplet.allcomponent.setFree();
       adminapplet.allcomponent.ShowStatus(null);
     }
  }

  //表示状態設定
  synchronized private void SetState(int startstate){
    // For 0 the service is running, so the first button offers restart and both buttons work; for
    // 1 it offers start and stop is disabled.
    if(startstate==StartState){
       StateLabel.setValue(ServerManagerResource.getContainString(
          "Start.Start"));
      StartButton.setLabel(ServerManagerResource.getButtonString("restart"));
      StartButton.setEnabled(true);
      StopButton.setEnabled(true);
    }else if(startstate==StopState){
      StateLabel.setValue(ServerManagerResource.getContainString("Start.Stop"));
      StartButton.setLabel(ServerManagerResource.getButtonString("start"));
      StartButton.setEnabled(true);
      StopButton.setEnabled(false);
    }
    // Re-lays out the panel so the changed label text and button caption take effect.
    validate();
    this.invalidate();
    doLayout();
  }

  //始動、停止が押されたばあい
  public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
      //終了状態時リトライ中ならリクエストキャンセル
      if(adminapplet.allcomponent.DuringRetry==true){
        //サービス再試行中です
        String url;
        // This is the same retry guard as CanReturn: during a retry the press is dropped before
        // the buttons are touched, so their enabled state is unchanged.
        url=adminapplet.allcomponent.servletclient.getURL().toString();
        String failedText=ServerManagerResource.getContainString("failed");
        MsgBox.DontModalMessageBox(failedText + url,true);
        return;
      }
      //設定を行う
      //ボタンを使用禁止にし再設定する
      StartButton.setEnabled(false);
      StopButton.setEnabled(false);
      // Both buttons are disabled before the request so a second press cannot send another
      // command; each early exit below re-enables them, and after a reply SetState does.
      String cd=null;
      Object source=actionEvent.getSource();
      if(source==StartButton){
        // The choice between restart and start follows the button caption. It is compared with
        // the restart caption from the resource bundle, ignoring case and surrounding spaces.
        // Any other caption sends StartCommand.
        if(StartButton.getLabel().trim().equalsIgnoreCase(ServerManagerResource.getButtonString("restart").trim()))
          cd = RestartCommand;
        else
          cd=StartCommand;

      }else if(source==StopButton){
        cd=StopCommand;
      }
      // Reached only for an event from another source; the buttons are restored and nothing is
      // sent.
      if(cd==null) {StartButton.setEnabled(true);StopButton.setEnabled(true);return ;}
      //連続設定要求をおさえるために状態を不明表示にする
      SetBusy(true);
      StateLabel.setValue(ServerManagerResource.getContainString(
          "Start.Unknown"));
      AdminResponse response=null;
      try{
         MessageSendClass sendmessage=new MessageSendClass();
         // Method 1 with SA[0] holding the command code, for example "2" when the stop button was
         // pressed.
         sendmessage.method=1;
         sendmessage.methodName="setstartstopstate";
         sendmessage.SA=new String[1];
         sendmessage.SA[0]=cd;
         //サーバーに設定を行う。
         response=adminapplet.allcomponent.servletclient.sendMessage(sendmessage);
      }catch(CException e){
        // On failure busy mode ends and the buttons are re-enabled, but the label stays at
        // unknown.
        SetBusy(false);
        if(e instanceof ServerShutDownException)
          adminapplet.RetryStart();
        else{
          MsgBox.MessageBox(e.getMessage());
        }
        StartButton.setEnabled(true);
        StopButton.setEnabled(true);
         return;
      }
      MessageReceiveClass receive = response.content;
      boolean NoError;
      // Busy mode ends before the state is applied, and SetState runs even when the reply reports
      // an error, so the label follows IA[0] either way; if IA[0] is neither 0 nor 1, both buttons
      // stay disabled.
      SetBusy(false);
      //レスポンスからボタン状態を設定しボタンは使用可能にする
      SetState((int)receive.IA[0]);
      // IA[1] equal to 0 means success; any other value shows the reply's CommMessage under the
      // service error title.
      if(receive.IA[1]==0L)
        NoError=true;
      else
        NoError=false;
      if(NoError==false){
        //サービスでエラーが発生しました
        String errorTitle=ServerManagerResource.getContainString(
          "serviceerror");
        MsgBox.MessageBox(errorTitle,receive.CommMessage);
      }
  }


  public void componentHidden(ComponentEvent componentEvent) {
  }

  public void componentMoved(ComponentEvent componentEvent) {
  }

  public void componentResized(ComponentEvent componentEvent) {
    // Resizing re-lays out the outer panel, then the scroll pane, then the content panel;
    // componentShown does the same.
    doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();
  }

  public void componentShown(ComponentEvent componentEvent) {
    doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();
  }

}
