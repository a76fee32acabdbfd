/*
 * An AWT panel for viewing and editing the server's database pool settings: an on/off checkbox, a
 * pool size and a delay time. Init must run first, because it stores the applet whose servlet
 * client carries every request. GetValue reads the current settings from the server into the old*
 * baseline fields and the widgets. The key and item listeners compare edits against that baseline
 * to set HaveModifed and enable Save and Revert. Save validates the input, sends it, and on
 * success makes it the new baseline, while Revert copies the baseline back into the widgets.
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
import java.awt.Checkbox;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Acts as the ConsoleObject the console drives, and also as the listener for its own checkbox,
 * text fields, buttons and resize events.
 */
public class DatabasePool_Content
    extends Panel
    implements ConsoleObject, ActionListener, ComponentListener, KeyListener,
    ItemListener {
  private ScrollPane scrollPane1;
  private Panel ContentPanel;
  private Panel ValuePanel;
  private Panel ButtonPanel;
  private CommLabel L1;
  private CommLabel L3;
  private CommLabel L4;
  private Checkbox EnablePool;
  private TextField TimeoutTextField;
  private TextField PoolsizeTextField;
  private Button SaveButton;
  private Button RevertButton;
  private int ID;
  private String different;
  private AdminApplet adminapplet;
  /**
   * Set true on the first edit that differs from the baseline, then never rechecked by the
   * listeners. Only a successful Save, Revert, GetValue, HaveShow or HaveHide clears it, so typing
   * the old value back still counts as modified.
   */
  private boolean HaveModifed = false;
  /**
   * Last values loaded from or accepted by the server. Change detection and Revert both compare
   * against or restore these.
   */
  private boolean oldpool;
  private long oldpoolsize;
  private long olddelaytime;
  public static final long mindatapoolsize = 1L;
  /**
   * 2^60 − 1, which fits in a long, so the range check in actionPerformed can reject large numbers
   * that Long.parseLong still accepts.
   */
  public static final long maxdatapoolsize = 0x0fffffffffffffffL;
  public static final long mindelaytime = 1L;
  public static final long maxdelaytime = 0x0fffffffffffffffL;

  public DatabasePool_Content() {
    this.setBackground(Color.lightGray);
    this.setForeground(Color.black);
    this.setFont(new Font("Dialog", Font.PLAIN, 12));
    // A CardLayout with a single card makes the scroll pane fill the whole panel.
    this.setLayout(new CardLayout(0, 0));
    scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    this.add("card1", scrollPane1);
    ContentPanel = new Panel();
    GridBagLayout gbLayout1 = new GridBagLayout();
    ContentPanel.setLayout(gbLayout1);
    scrollPane1.add(ContentPanel);
    ValuePanel = new Panel();
    GridBagLayout gbLayout2 = new GridBagLayout();
    ValuePanel.setLayout(gbLayout2);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    // ContentPanel has two rows: the value grid at row 0 and the button row at row 1, added later
    // with gridy 1.
    gbc.insets = new java.awt.Insets(6, 6, 6, 6);
    ( (GridBagLayout) ContentPanel.getLayout()).setConstraints(ValuePanel, gbc);
    ContentPanel.add(ValuePanel);
    EnablePool = new java.awt.Checkbox(ServerManagerResource.getContainString(
        "Database.L.L1"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Spans the three columns used below: label, text field and trailing unit label.
    gbc.gridwidth = 3;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 2, 0);
    ( (GridBagLayout) ValuePanel.getLayout()).setConstraints(EnablePool, gbc);
    ValuePanel.add(EnablePool);
    L1 = new hsm.awt.CommLabel(ServerManagerResource.getContainString(
        "Database.L.L2"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 2, 2);
    ( (GridBagLayout) ValuePanel.getLayout()).setConstraints(L1, gbc);
    ValuePanel.add(L1);
    PoolsizeTextField = new java.awt.TextField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 2, 2);
    ( (GridBagLayout) ValuePanel.getLayout()).setConstraints(PoolsizeTextField,
        gbc);
    ValuePanel.add(PoolsizeTextField);
    L3 = new hsm.awt.CommLabel(ServerManagerResource.getContainString(
        "Database.L.L3"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 2, 2);
    ( (GridBagLayout) ValuePanel.getLayout()).setConstraints(L3, gbc);
    ValuePanel.add(L3);
    TimeoutTextField = new java.awt.TextField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 2, 2);
    ( (GridBagLayout) ValuePanel.getLayout()).setConstraints(TimeoutTextField,
        gbc);
    ValuePanel.add(TimeoutTextField);
    L4 = new hsm.awt.CommLabel(ServerManagerResource.getContainString(
        "Database.L.L4"));
    gbc = new GridBagConstraints();
    // Column 2 exists only in the timeout row, for the label after the timeout field.
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 2, 0);
    ( (GridBagLayout) ValuePanel.getLayout()).setConstraints(L4, gbc);
    ValuePanel.add(L4);
    ButtonPanel = new Panel();
    GridBagLayout gbLayout3 = new GridBagLayout();
    ButtonPanel.setLayout(gbLayout3);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 6, 6, 6);
    ( (GridBagLayout) ContentPanel.getLayout()).setConstraints(ButtonPanel, gbc);
    ContentPanel.add(ButtonPanel);
    SaveButton = new java.awt.Button(ServerManagerResource.getButtonString(
        "save"));
    SaveButton.setFont(ConsoleConstant.ButtonFont);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new java.awt.Insets(4, 4, 4, 4);
    ( (GridBagLayout) ButtonPanel.getLayout()).setConstraints(SaveButton, gbc);
    ButtonPanel.add(SaveButton);
    RevertButton = new java.awt.Button(ServerManagerResource.getButtonString(
        "revert"));
    RevertButton.setFont(ConsoleConstant.ButtonFont);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new java.awt.Insets(4, 4, 4, 4);
    ( (GridBagLayout) ButtonPanel.getLayout()).setConstraints(RevertButton, gbc);
    ButtonPanel.add(RevertButton);
    // Listeners are attached after every widget exists, because the handlers reach SaveButton,
    // RevertButton and both text fields.
    EnablePool.addItemListener(this);
    TimeoutTextField.addKeyListener(this);
    PoolsizeTextField.addKeyListener(this);
    SaveButton.addActionListener(this);
    RevertButton.addActionListener(this);
    addComponentListener(this);
  }

  /**
   * The ID argument is ignored. Returns false with a non-modal message showing the servlet URL
   * while a retry is running, and false with a "dontsave" message when edits are unsaved.
   */
  public boolean CanReturn(int ID) {
    if (adminapplet.allcomponent.DuringRetry) {
      String surl = adminapplet.allcomponent.servletclient.getURL().toString();
      MsgBox.DontModalMessageBox(ServerManagerResource.getContainString(
          "failed")
                                 + surl, true);
      return false;
    }
    if (HaveModifed) {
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
   * Sends method 0, "getdatabasepool", and waits for the reply. A ServerShutDownException starts
   * the applet's retry instead of showing a message. Any failure returns false and leaves the
   * widgets and baseline untouched.
   */
  public boolean GetValue(int ID) {
    AdminResponse AdminR = null;
    MessageReceiveClass Content;
    try {
      MessageSendClass Content2;
      Content2 = new MessageSendClass();
      Content2.method = 0;
      Content2.methodName = new String("getdatabasepool");
      AdminR = adminapplet.allcomponent.servletclient.sendMessage(Content2);
    }
    catch (CException ex) {
      if (ex instanceof ServerShutDownException) {
        adminapplet.RetryStart();
      }
      else {
        MsgBox.MessageBox(ex.getMessage());
      }
      return false;
    }
    // AdminR is non-null here, because every exception path above has already returned.
    Content = AdminR.content;
    // A non-zero succ marks a server-side failure, and the server's own message text is shown.
    if (Content.succ != 0) {
      MsgBox.MessageBox(Content.CommMessage);
      return false;
    }
    // Reply layout: BA[0] is the enable flag, IA[0] the pool size, IA[1] the delay time. The same
    // layout is used when saving.
    oldpool = Content.BA[0];
    oldpoolsize = Content.IA[0];
    olddelaytime = Content.IA[1];
    Set_Value(oldpool, oldpoolsize, olddelaytime);
    // Freshly loaded values equal the baseline, so there is nothing to save or revert.
    SaveButton.setEnabled(false);
    RevertButton.setEnabled(false);
    HaveModifed = false;
    return true;
  }

  /**
   * Clears the modified flag without touching the widget text or the baseline.
   */
  public void HaveHide(int ID) {
    HaveModifed = false;
  }

  public void HaveShow(int ID) {
    HaveModifed = false;
  }

  /**
   * A null different is stored as "none", so GetDifferent never returns null once Init has run.
   */
  public void Init(int ID, String different, AdminApplet adminapplet) {
    this.ID = ID;
    this.adminapplet = adminapplet;
    if (different == null) {
      different = new String("none");
    }
    this.different = new String(different);
  }

  /**
   * Marks the console busy with a "waited" status while a save request runs, and clears both
   * afterwards.
   */
  private void SetBusy(boolean IsBusy) {
    if (IsBusy) {
      adminapplet.allcomponent.setBusy();
      adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString(
          "waited"));
    }
    else {
      adminapplet.allcomponent.setFree();
      adminapplet.allcomponent.ShowStatus(null);
    }
  }

  /**
   * The text fields are disabled, but keep showing their values, whenever pooling is off.
   */
  private synchronized void Set_Value(boolean pool, long poolsize,
                                      long delaytime) {
    EnablePool.setState(pool);
    TimeoutTextField.setText(String.valueOf(delaytime));
    PoolsizeTextField.setText(String.valueOf(poolsize));
    if (pool) {
      TimeoutTextField.setEnabled(true);
      PoolsizeTextField.setEnabled(true);
    }
    else {
      TimeoutTextField.setEnabled(false);
      PoolsizeTextField.setEnabled(false);
    }
  }

///////////////////////////////////////////////////
// implementation of ActionListener interface
  public void actionPerformed(ActionEvent e) {
    // The same retry guard as CanReturn. While it holds, neither Save nor Revert does anything.
    if (adminapplet.allcomponent.DuringRetry) {
      String surl = adminapplet.allcomponent.servletclient.getURL().toString();
      MsgBox.DontModalMessageBox(ServerManagerResource.getContainString(
          "failed")
                                 + surl, true);
      return;
    }
    Object source = e.getSource();
    if (source == SaveButton) {
      long poolsize;
      long delaytime;
      boolean pool;
      pool = EnablePool.getState();
      // Trimming lets surrounding spaces pass, so " 20 " parses as 20.
      String poolsizetext = PoolsizeTextField.getText().trim();
      String delaytimetext = TimeoutTextField.getText().trim();
      try {
        // Empty, non-numeric or out-of-range-for-long text throws here. A warning is shown and
        // nothing is sent.
        poolsize = Long.parseLong(poolsizetext);
      }
      catch (NumberFormatException ex) {
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                          ServerManagerResource.getContainString(
            "Database.L.W1"));
        return;
      }
      try {
        delaytime = Long.parseLong(delaytimetext);
      }
      catch (NumberFormatException ex) {
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                          ServerManagerResource.getContainString(
            "Database.L.W2"));
        return;
      }
      // For example, a pool size of 0 is rejected with the message W3 + "1" + W5 + the maximum in
      // decimal. The values are checked even when pooling is unchecked.
      if (poolsize < mindatapoolsize || poolsize > maxdatapoolsize) {
        String message = ServerManagerResource.getContainString("Database.L.W3")
            + mindatapoolsize
            + ServerManagerResource.getContainString("Database.L.W5")
            + maxdatapoolsize;
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                          message);
        return;
      }
      if (delaytime < mindelaytime || delaytime > maxdelaytime) {
        String message = ServerManagerResource.getContainString("Database.L.W4")
            + mindelaytime
            + ServerManagerResource.getContainString("Database.L.W5")
            + maxdelaytime;
        MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),
                          message);
        return;
      }
      // Both buttons stay disabled for the duration of the request and are re-enabled on every
      // failure path.
      SaveButton.setEnabled(false);
      RevertButton.setEnabled(false);
      SetBusy(true);
      AdminResponse AdminR = null;
      MessageReceiveClass Content;
      try {
        MessageSendClass Content2;
        Content2 = new MessageSendClass();
        // Method 1, "setdatabasepool", carries the flag in BA[0] and the two numbers in IA[0] and
        // IA[1].
        Content2.method = 1;
        Content2.methodName = new String("setdatabasepool");
        Content2.BA = new boolean[1];
        Content2.BA[0] = pool;
        Content2.IA = new long[2];
        Content2.IA[0] = poolsize;
        Content2.IA[1] = delaytime;
        AdminR = adminapplet.allcomponent.servletclient.sendMessage(Content2);
      }
      catch (CException ex) {
        // On a transport failure HaveModifed stays true and the buttons come back, so the user can
        // save again or revert.
        SetBusy(false);
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        if (ex instanceof ServerShutDownException) {
          adminapplet.RetryStart();
        }
        else {
          MsgBox.MessageBox(ex.getMessage());
        }
        return;
      }
      SetBusy(false);
      Content = AdminR.content;
      if (Content.succ != 0) {
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        MsgBox.MessageBox(Content.CommMessage);
        return;
      }
      // The baseline moves only after the server reports success, so Revert afterwards restores
      // the saved values.
      oldpool = pool;
      oldpoolsize = poolsize;
      olddelaytime = delaytime;
      SaveButton.setEnabled(false);
      RevertButton.setEnabled(false);
      HaveModifed = false;
    }
    else if (source == RevertButton) {
      // Revert is local only: no server call, just the baseline written back to the widgets.
      Set_Value(oldpool, oldpoolsize, olddelaytime);
      SaveButton.setEnabled(false);
      RevertButton.setEnabled(false);
      HaveModifed = false;
    }
  }

///////////////////////////////////////////////////
// implementation of ComponentListener interface
  public void componentHidden(ComponentEvent e) {}

  public void componentMoved(ComponentEvent e) {}

  /**
   * Lays out the outer panel, scroll pane and content panel in that order, so the inner panels get
   * the new size.
   */
  public void componentResized(ComponentEvent e) {
    doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();
  }

  public void componentShown(ComponentEvent e) {
    doLayout();
    scrollPane1.doLayout();
    ContentPanel.doLayout();
  }

///////////////////////////////////////////////////
// implementation of ItemListener interface
  public void itemStateChanged(ItemEvent e) {
    // Only the checkbox is compared with oldpool. Unchecking and rechecking still leaves the flag
    // set once it has been raised.
    boolean pool = EnablePool.getState();
    if (!HaveModifed) {
      boolean IsChanged = false;
      if (pool != oldpool) {
        IsChanged = true;
      }
      if (IsChanged) {
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        HaveModifed = true;
      }
    }
    // Field enabling follows the checkbox whether or not a change was recorded.
    if (pool) {
      TimeoutTextField.setEnabled(true);
      PoolsizeTextField.setEnabled(true);
    }
    else {
      TimeoutTextField.setEnabled(false);
      PoolsizeTextField.setEnabled(false);
    }
  }

///////////////////////////////////////////////////
// implementation of KeyListener interface
  public void keyPressed(KeyEvent e) {}

  /**
   * Compares the trimmed text with the baseline's decimal string, not its numeric value. With a
   * baseline of 10, typing "010" counts as a change.
   */
  public void keyReleased(KeyEvent e) {
    Object source = e.getSource();
    if (!HaveModifed) {
      boolean IsChanged = false;
      if (source == PoolsizeTextField) {
        if (!PoolsizeTextField.getText().trim().equals(String.valueOf(oldpoolsize))) {
          IsChanged = true;
        }
      }
      else if (source == TimeoutTextField) {
        if (!TimeoutTextField.getText().trim().equals(String.valueOf(olddelaytime))) {
          IsChanged = true;
        }
      }
      // Once set, the flag makes every later key release skip the comparison.
      if (IsChanged) {
        SaveButton.setEnabled(true);
        RevertButton.setEnabled(true);
        HaveModifed = true;
      }
    }
  }

  public void keyTyped(KeyEvent e) {}
}
