/*
 * Loads a set of cluster and driver settings from the server into an AWT form, lets the user edit
 * them locally and sends them back. GetValue requests the settings and keeps two copies: a saved
 * baseline (oldClusterEnable, oldValue, Drivers, SelectDriver and the Select strings) and a
 * working copy (nowValue, NowDrivers). It then fills the widgets through set_Value. Item, key and
 * button listeners compare edits with the baseline and call ClearSave to raise the HaveModifed
 * flag and enable Save and Revert, while ChangeDriver edits the working driver list and the Choice
 * together. Save sends the working state and on success copies it into the baseline, and Revert
 * copies the baseline back. The dialog flags block saving, reverting and leaving; the applet's
 * retry state blocks saving and leaving; Init must run before any server call.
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
import admin.Util;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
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

public class LoadBala_Content extends Panel
    implements ConsoleObject, ComponentListener, ItemListener, ActionListener,
    KeyListener {

  private AdminApplet adminapplet;

  /**
   * Set by Init and returned unchanged by GetID and GetDifferent; after Init, different is never
   * null and falls back to "none".
   */
  private int ID;
  private String different;

  private ScrollPane scrollPane1;
  /**
   * ValuePanel is a CardLayout holder whose "yes" card (EnabledPanel) holds the driver settings
   * and whose "no" card is an empty label; ChangeClusterState flips between them.
   */
  private Panel AllPanel,ValuePanel,EnabledPanel,ServerFrame,KKButtonPanel,ButtonPanel,TempPanel,MMButtonPanel;
  private CommMulLineLabel RL1,NoLabel,disabled,RL3,RS5;
  private CommLabel DriveLabel, URLLabel, UserLabel, PassLabel;
  private LimitedSizePanel DatabaseFrame;
  private Button    SaveButton, RevertButton;
  private Button    AddDatabaseButton, DeleteDatabaseButton, EditDatabaseButton;
  private Choice    DriverChoice;
  private ListTaskSettings    SecondList;
  private StringFrame ServerPanel;
  private StringFrame DatabasePanel;
  private Checkbox ClusterEnableCheckbox;

  private TextField URLTextField, UserTextField, PassTextField;

  /**
   * HaveModifed is the dirty flag. ClearSave keeps it equal to the enabled state of Save and
   * Revert, and the item and key listeners only compare edits with the baseline while it is false.
   * Once set, it stays set until a save, revert, reload, hide or show clears it.
   */
  private boolean oldClusterEnable, HaveModifed = false;

  /**
   * oldValue is the baseline number list from the last load or save, and nowValue is the working
   * copy that Save sends. The shown code only replaces nowValue wholesale, on load and revert.
   */
  private long[] oldValue, nowValue;

  /**
   * Drivers is the baseline driver list and NowDrivers the working list; both keep "<None>" at
   * index 0, so every real driver sits at index 1 or above.
   */
  private String[] Drivers, NowDrivers;
  /**
   * SelectDriver is stored one lower than the Choice index, so -1 means "<None>"; set_Value adds
   * the one back when selecting.
   */
  private int SelectDriver;
  /**
   * Baseline connection strings; keyReleased compares the text fields with these to decide whether
   * typing counts as a change.
   */
  private String SelectURL, SelectUSER, SelectPass;

  /**
   * Public flags read through the synchronized isDialogShow and isDriverDialogShow. While either
   * is true, Save, Revert, leaving, opening a driver dialog and unchecking the cluster box are
   * refused. The constructor, Init, GetValue and HaveHide reset both.
   */
  public boolean dialogshow = false;
  public boolean isdriverdialogshow = false;

  /**
   * Padding widths used by SomeValueToString: between1 spaces follow the address column, and
   * port_length is the width the port text is padded to.
   */
  private static final int between1 = 5;
  private static final int between2 = 6;
  private static final int port_length = 5;
  private static final int percent_length = 3;
  private static final int dialogwidth = 300;
  private static final int dialogheight = 250;
  /**
   * driverdialogwidth and driverdialogheight size the driver dialog through Util.getScrollLocation
   * when Add or Edit opens it.
   */
  public static final int driverdialogwidth = 300;
  private static final int driverdialogheight = 180;
  /**
   * Filled at the end of the constructor and put in front of the message shown when an action is
   * refused because a dialog is open.
   */
  private String DialogTitle = "";
  private String DriverDialogTitle = "";
  
  /**
   * Builds two top-level CardLayout cards: "enabled" holds the scrollable form and "disabled"
   * holds a message label, and GetValue chooses between them after each load. Each child is placed
   * with a fresh GridBagConstraints, so no setting carries over from the previous component.
   */
  public LoadBala_Content() {
    super();
    setBackground(Color.lightGray);
    setForeground(Color.black);
    Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    Font BBold = new Font("Dialog", Font.BOLD , 12);
    Font headFont = new Font("Dialog", Font.BOLD, 14);

    setFont(plainFont);
    setLayout(new CardLayout(0, 0));

    TempPanel = new Panel();
    this.add("enabled", TempPanel);

    disabled = new CommMulLineLabel(true, "", 1, 0, 0, 2, BBold, Color.lightGray, Color.black);
    this.add("disabled", disabled);

    TempPanel.setLayout(new CardLayout(0,0));

    // The whole form sits in AllPanel inside this scroll pane, so a view smaller than the form
    // gets scroll bars; componentResized and componentShown re-lay it out.
    scrollPane1 = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    TempPanel.add("card1", scrollPane1);

    AllPanel = new Panel();
    GridBagLayout gbf;
    GridBagConstraints gbc;
    gbf = new GridBagLayout();
    
    AllPanel.setLayout(gbf);

    scrollPane1.add(AllPanel);

    RL1 = new CommMulLineLabel(ServerManagerResource.getContainString("LoadBaLa.XXX.RLL1"), 0, 0, 0, 2, new Font("Dialog", Font.PLAIN, 12), Color.lightGray, Color.black);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;

    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(6,6,0,6);

    gbf = (GridBagLayout) AllPanel.getLayout();
    gbf.setConstraints(RL1, gbc);
    AllPanel.add(RL1);
    
    ClusterEnableCheckbox = new Checkbox(ServerManagerResource.getContainString("LoadBaLa.XXX.D1"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets= new Insets(6,6,0,6);
    
    gbf = (GridBagLayout)AllPanel.getLayout();
    gbf.setConstraints(ClusterEnableCheckbox,gbc);
    AllPanel.add(ClusterEnableCheckbox);

    // ValuePanel is the only row of AllPanel with weighty set, so it takes the spare vertical
    // space and the Save and Revert row stays below it.
    ValuePanel = new Panel();
    ValuePanel.setLayout(new CardLayout(0,0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx=1.0;
    gbc.weighty=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(6,6,0,6);
    gbf = (GridBagLayout) AllPanel.getLayout();
    gbf.setConstraints(ValuePanel, gbc);
    AllPanel.add(ValuePanel);

    NoLabel = new CommMulLineLabel("");

    EnabledPanel = new Panel();
    GridBagLayout eFene;
    EnabledPanel.setLayout(eFene = new GridBagLayout());
    EnabledPanel.setVisible(false);
    ValuePanel.add("yes", EnabledPanel);
    ValuePanel.add("no", NoLabel);

    RL3 = new CommMulLineLabel(ServerManagerResource.getContainString("LoadBaLa.XXX.RLL3"), 0, 0, 0, 2, new Font("Dialog", Font.PLAIN, 12), Color.lightGray, Color.black);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(2,2,0,2);
    eFene = (GridBagLayout) EnabledPanel.getLayout();
    eFene.setConstraints(RL3, gbc);
    EnabledPanel.add(RL3);

    DatabasePanel = new StringFrame(ServerManagerResource.getContainString("LoadBaLa.XXX.RL4"), headFont);

    eFene = new GridBagLayout();
    DatabasePanel.setLayout(eFene);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(2,2,2,2);
    eFene = (GridBagLayout) EnabledPanel.getLayout();
    eFene.setConstraints(DatabasePanel, gbc);
    EnabledPanel.add(DatabasePanel);

    // The driver fields live in this panel as a two-column grid: labels in column 0 and editors in
    // column 1, with the intro label and the button row spanning both columns.
    DatabaseFrame = new LimitedSizePanel(1,560,-1);
    eFene = new GridBagLayout();
    DatabaseFrame.setLayout(eFene);

 	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx=1.0;
    gbc.weighty=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(30,8,8,8);
    eFene = (GridBagLayout) DatabasePanel.getLayout();
    eFene.setConstraints(DatabaseFrame,gbc);
    DatabasePanel.add(DatabaseFrame);

	RS5 = new CommMulLineLabel(ServerManagerResource.getContainString("LoadBaLa.XXX.RLL5"), 0, 0, 0, 2, new Font("Dialog", Font.PLAIN, 12), Color.lightGray, Color.black);

	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth=2;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,0);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(RS5,gbc);
    DatabaseFrame.add(RS5);

    DriveLabel = new CommLabel(ServerManagerResource.getContainString("LoadBala.XXX.YYY.L1"));
	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets= new Insets(0,0,2,2);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(DriveLabel,gbc);
    DatabaseFrame.add(DriveLabel);

    DriverChoice = new Choice();
    DriverChoice.setFont(plainFont);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,4,0);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(DriverChoice,gbc);
    DatabaseFrame.add(DriverChoice);

    URLLabel = new CommLabel(ServerManagerResource.getContainString("LoadBala.XXX.YYY.L2"));
	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,2);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(URLLabel,gbc);
    DatabaseFrame.add(URLLabel);

    URLTextField = new TextField();
    URLTextField.setFont(plainFont);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,0);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(URLTextField,gbc);
    DatabaseFrame.add(URLTextField);

    UserLabel = new CommLabel(ServerManagerResource.getContainString("LoadBala.XXX.YYY.L3"));
	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,2);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(UserLabel,gbc);
    DatabaseFrame.add(UserLabel);

    UserTextField = new TextField();
    UserTextField.setFont(plainFont);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,0);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(UserTextField,gbc);
    DatabaseFrame.add(UserTextField);

    PassLabel = new CommLabel(ServerManagerResource.getContainString("LoadBala.XXX.YYY.L4"));
	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,2);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(PassLabel,gbc);
    DatabaseFrame.add(PassLabel);

    PassTextField = new TextField();
    PassTextField.setFont(plainFont);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,0);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(PassTextField,gbc);
    DatabaseFrame.add(PassTextField);

    // The add, delete and edit buttons share one row that spans both columns of the driver grid.
    MMButtonPanel = new Panel();
    eFene = new GridBagLayout();
    MMButtonPanel.setLayout(eFene);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx=1.0;
    gbc.gridwidth=2;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(0,0,2,0);
    eFene = (GridBagLayout) DatabaseFrame.getLayout();
    eFene.setConstraints(MMButtonPanel,gbc);
    DatabaseFrame.add(MMButtonPanel);

    AddDatabaseButton = new Button(ServerManagerResource.getButtonString("adddriver"));
    AddDatabaseButton.setFont(ConsoleConstant.ButtonFont);

	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets= new Insets(4,4,4,4);
    eFene = (GridBagLayout) MMButtonPanel.getLayout();
    eFene.setConstraints(AddDatabaseButton,gbc);
    MMButtonPanel.add(AddDatabaseButton);

	DeleteDatabaseButton = new Button(ServerManagerResource.getButtonString("deletedriver"));
    DeleteDatabaseButton.setFont(ConsoleConstant.ButtonFont);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets= new Insets(4,4,4,4);
    eFene = (GridBagLayout) MMButtonPanel.getLayout();
    eFene.setConstraints(DeleteDatabaseButton,gbc);
    MMButtonPanel.add(DeleteDatabaseButton);

	EditDatabaseButton = new Button(ServerManagerResource.getButtonString("editdriver"));
    EditDatabaseButton.setFont(ConsoleConstant.ButtonFont);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets= new Insets(4,4,4,4);
    eFene = (GridBagLayout) MMButtonPanel.getLayout();
    eFene.setConstraints(EditDatabaseButton,gbc);
    MMButtonPanel.add(EditDatabaseButton);

    // Save and Revert sit in their own row of AllPanel, outside ValuePanel, so they stay on screen
    // when the "no" card is showing.
    ButtonPanel = new Panel();
    eFene = new GridBagLayout();
    ButtonPanel.setLayout(eFene);
 	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx=1.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.insets= new Insets(6,6,6,6);
    eFene = (GridBagLayout) AllPanel.getLayout();
    eFene.setConstraints(ButtonPanel,gbc);
    AllPanel.add(ButtonPanel);

    SaveButton = new Button(ServerManagerResource.getButtonString("save"));
    SaveButton.setFont(ConsoleConstant.ButtonFont);

	gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets= new Insets(4,4,4,4);
    eFene = (GridBagLayout) ButtonPanel.getLayout();
    eFene.setConstraints(SaveButton,gbc);
    ButtonPanel.add(SaveButton);

    RevertButton = new Button(ServerManagerResource.getButtonString("revert"));
    RevertButton.setFont(ConsoleConstant.ButtonFont);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets= new Insets(4,4,4,4);
    eFene = (GridBagLayout) ButtonPanel.getLayout();
    eFene.setConstraints(RevertButton,gbc);
    ButtonPanel.add(RevertButton);

    RL3.setVisible(false);
    RS5.setVisible(false);

    // All change detection runs through these registrations: the checkbox and Choice feed
    // itemStateChanged, the five buttons feed actionPerformed, and the three text fields feed
    // keyReleased.
    addComponentListener(this);
    ClusterEnableCheckbox.addItemListener(this);
    DriverChoice.addItemListener(this);

    SaveButton.addActionListener(this);
    RevertButton.addActionListener(this);
    AddDatabaseButton.addActionListener(this);
    DeleteDatabaseButton.addActionListener(this);
    EditDatabaseButton.addActionListener(this);

    URLTextField.addKeyListener(this);
    UserTextField.addKeyListener(this);
    PassTextField.addKeyListener(this);

    dialogshow=false;
    isdriverdialogshow=false;

    DialogTitle=ServerManagerResource.getContainString("LoadBaLa.Dialog.Title");
    DriverDialogTitle=ServerManagerResource.getContainString("LoadBaLa.Dialog.DriverTitle");
  }
  /**
   * Answers whether the panel may be left. The checks run in order, and the first that fails shows
   * its message and returns false: a pending server retry, an open settings dialog, an open driver
   * dialog, then unsaved edits. returnID is not read.
   */
  public boolean CanReturn(int returnID) {
    if (adminapplet.allcomponent.DuringRetry) {
      String url = adminapplet.allcomponent.servletclient.getURL().toString();
      MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url, true);
      return false;
    }

    if(isDialogShow()){
      MsgBox.MessageBox("'"+DialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
      return false;
    }

    if(isDriverDialogShow()){
      MsgBox.MessageBox("'"+DriverDialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
      return false;
    }
    
    if (HaveModifed) {
      MsgBox.MessageBox(ServerManagerResource.getContainString("dontsave"));
      return false;
    } else {
      return true;
    }
  }

  /**
   * Shows the "yes" card with the driver settings when enabled and the empty "no" card otherwise;
   * it changes only the display, not HaveModifed.
   */
  private synchronized void ChangeClusterState(boolean enabled) {
    LayoutManager LM = ValuePanel.getLayout();
    if (enabled) {
      ((CardLayout)LM).show(ValuePanel, "yes");
    } else {
      ((CardLayout)LM).show(ValuePanel, "no");
    }
  }

  //Want 1= add, 2=delete, 3=modify
  private final synchronized int ChangeDriver(int mode,String DriverName,int OriIndex){
    // Keeps NowDrivers and DriverChoice in step so their indexes stay aligned, and treats any mode
    // other than 1 or 2 as modify. A null, empty or "<None>" name returns -1 and changes nothing.
    if (DriverName == null) return -1;
    if (DriverName.equals("")) return -1;
    if (DriverName.equals("<None>")) return -1;
    // OriIndex is used only by delete and modify; add works out its own position.
    int i,j,Index=OriIndex;
    String TempStringList[];
    int NowLength=NowDrivers.length;

    if(mode==1){
      Index = -1;
      // Index 0 is never compared, so "<None>" stays first; the scan finds the first real entry
      // that sorts after the new name by String.compareTo. For ["<None>","b","d"] and name "c": at
      // j=1, "c" is not less than "b"; at j=2, "c" is less than "d". So Index is 2 and the list
      // becomes ["<None>","b","c","d"].
      for (j = 1; j < NowLength; j++) {
        if (DriverName.compareTo(NowDrivers[j]) < 0) {//less
          Index = j;
          break;
        }
      }
      // When no larger entry exists, the name goes at the end: adding "e" to the list above gives
      // Index 3 and uses addItem instead of insert.
      if (Index == -1) Index = NowLength;

      TempStringList=new String[NowLength+1];
      for(i=0;i<Index;i++) TempStringList[i]=NowDrivers[i];
      TempStringList[Index]=DriverName;
      for(i=Index+1;i<=NowLength;i++) TempStringList[i]=NowDrivers[i-1];

      NowDrivers=TempStringList;
      if(Index==NowLength) DriverChoice.addItem(DriverName);
      else DriverChoice.insert(DriverName,Index);
      // Returns the new entry's index after selecting it; duplicate names are not rejected here.
      DriverChoice.select(Index);

      return Index;
    }else if(mode==2){
      // Index 0 ("<None>") and positions past the end are refused with -1, so the placeholder
      // entry can never be deleted.
      if(Index<=0) return -1;
      if(Index>=NowLength) return -1;

      TempStringList=new String[NowLength-1];
      for(i=0;i<Index;i++) TempStringList[i]=NowDrivers[i];
      for(i=Index;i<NowLength-1;i++) TempStringList[i]=NowDrivers[i+1];

      // After a removal the Choice falls back to "<None>", and 0 is returned whichever entry was
      // removed.
      DriverChoice.remove(Index);
      DriverChoice.select(0);
      NowDrivers=TempStringList;
      return 0;
    }else{
      // Modify removes the entry at OriIndex and reinserts the new name in sorted position, so a
      // rename can move the entry; OriIndex must be a valid index of NowDrivers because it is not
      // range-checked. For ["<None>","b","d"], renaming index 1 to "e" first leaves
      // ["<None>","d"]. The scan then finds nothing larger, so Index becomes 2 and the list ends
      // as ["<None>","d","e"].
      TempStringList=new String[NowLength-1];
      for(i=0;i<Index;i++) TempStringList[i]=NowDrivers[i];
      for(i=Index;i<NowLength-1;i++) TempStringList[i]=NowDrivers[i+1];
      NowDrivers=TempStringList;
      
      NowLength--;
      Index = -1;
      for (j = 1; j < NowLength; j++) {
        if (DriverName.compareTo(NowDrivers[j]) < 0) {//less
          Index = j;
          break;
        }
      }
      if (Index == -1) Index = NowLength;

      TempStringList=new String[NowLength+1];
      for(i=0;i<Index;i++) TempStringList[i]=NowDrivers[i];
      TempStringList[Index]=DriverName;
      for(i=Index+1;i<=NowLength;i++) TempStringList[i]=NowDrivers[i-1];

      NowDrivers=TempStringList;
      // The Choice is rebuilt from scratch because the edited entry may have moved to a different
      // position.
      DriverChoice.removeAll();

      for(i=0;i<=NowLength;i++) DriverChoice.addItem(NowDrivers[i]);
      DriverChoice.select(Index);

      return Index;
    }
  }

  /**
   * The single switch for the dirty state: true marks unsaved edits and enables Save and Revert,
   * and false clears the mark after a load, save or revert.
   */
  private synchronized void ClearSave(boolean enabled) {
    SaveButton.setEnabled(enabled);
    RevertButton.setEnabled(enabled);
    HaveModifed = enabled;
  }

  public String GetDifferent() {
    return different;
  }
  public int GetID() {
    return ID;
  }

  /**
   * Loads the settings with a "getloadbala" request and returns false only when sending fails. A
   * server error reply still returns true, after showing the "disabled" card with the server's
   * text wrapped in two resource strings. level is not read.
   */
  public boolean GetValue(int level) {
    AdminResponse recvMessage;
    try {
      MessageSendClass sendMessage = new MessageSendClass();
      sendMessage.method = 0;
      sendMessage.methodName = "getloadbala";
      recvMessage = adminapplet.allcomponent.servletclient.sendMessage(sendMessage);
    }
	catch (CException e) {
	  // A ServerShutDownException starts the applet's retry, whose DuringRetry state then blocks
	  // CanReturn and Save; any other failure only shows its message.
	  if(e instanceof ServerShutDownException)
	  {
	    adminapplet.RetryStart() ;
	  }
	  else
	  {
	    MsgBox.MessageBox(e.getMessage());  	  
	  }
      return false;
    }

    MessageReceiveClass theMessage = recvMessage.content;
    if (theMessage.succ != 0) {
      ((CardLayout)getLayout()).show(this, "disabled");
      String message = theMessage.CommMessage;
      message = ServerManagerResource.getContainString("LoadBaLa.XXX.L4") + message + ServerManagerResource.getContainString("LoadBaLa.XXX.L5");
      disabled.set_Value(message);
      return true;
    } else {
      ((CardLayout)getLayout()).show(this, "enabled");

      //get cluster
      oldClusterEnable = theMessage.BA[0];

      int listlen;
      listlen = theMessage.IA.length;

      // Two separate arrays are filled so that edits to nowValue never change the baseline that
      // Revert restores.
      oldValue = new long[listlen];
      nowValue = new long[listlen];

      for (int j = 0; j < listlen; j++) {
        oldValue[j] = theMessage.IA[j];
        nowValue[j] = theMessage.IA[j];
      }

      // Reply layout, with N as the driver count: SA[0] carries N after the character passed to
      // indexOf, and SA[1] to SA[N] are driver names. SA[N+1] carries the selected driver the same
      // way, SA[N+2] is skipped, and SA[N+3] to SA[N+5] are URL, user and password. For N=2, the
      // names are in SA[1] and SA[2], the selection in SA[3] and the strings in SA[5], SA[6] and
      // SA[7]. If indexOf finds no match it returns -1, and the whole string is parsed.
      String Ori_TempString=theMessage.SA[0];
      String TempString = Ori_TempString.substring(Ori_TempString.indexOf(61) + 1, Ori_TempString.length());
      int TempNo=0;
      // A count that does not parse leaves TempNo at 0, so the list holds only "<None>" and the
      // selection is read from SA[1].
      try{
        TempNo=Integer.parseInt(TempString);
      }
	  catch (Throwable e) {
      }

      //---Drivers---
      Drivers=new String[TempNo+1];
      // Both lists get "<None>" at index 0 ahead of the server's names, which is why every later
      // index is shifted by one.
      NowDrivers=new String[TempNo+1];
      Drivers[0] = "<None>";
      NowDrivers[0] = "<None>";
      for(int i=1;i<=TempNo;i++){
        Drivers[i]=theMessage.SA[i];
        NowDrivers[i]=theMessage.SA[i];
      }

      //--- Select Driver---
      String TempString2;
      TempString2=theMessage.SA[TempNo+1];
      TempString2 = TempString2.substring(TempString2.indexOf(61) + 1, TempString2.length());
      // A selection that does not parse falls back to 0, which set_Value shows as Choice index 1.
      try{
        SelectDriver=Integer.parseInt(TempString2);
      }
	  catch (Throwable e) {
        SelectDriver=0;
      }

      SelectURL=theMessage.SA[TempNo+3];
      SelectUSER=theMessage.SA[TempNo+4];
      SelectPass=theMessage.SA[TempNo+5];

      set_Value(oldClusterEnable, oldValue, Drivers, SelectDriver,SelectURL,SelectUSER,SelectPass);
    }
    // Reached on both reply branches: after every exchange that got a reply, the panel starts
    // clean and both dialog flags are cleared.
    ClearSave(false);

    dialogshow=false;
    isdriverdialogshow=false;

    return true;
  }
  /**
   * Drops the dialog flags and the dirty flag; the widgets and the button states are left as they
   * are.
   */
  public void HaveHide(int level) {
    dialogshow=false;
    isdriverdialogshow=false;
    HaveModifed = false;
  }
  /**
   * Clears only the dirty flag; the data on screen is whatever the last load, save or edit left.
   */
  public void HaveShow(int level) {
    HaveModifed = false;
  }

  private synchronized String IPToString(long octet1, long octet2, long octet3, long octet4) {
    StringBuffer Holder = new StringBuffer(16);
    Holder.append(String.valueOf(octet1));
    Holder.append(".");
    Holder.append(String.valueOf(octet2));
    Holder.append(".");
    Holder.append(String.valueOf(octet3));
    Holder.append(".");
    Holder.append(String.valueOf(octet4));
    return Holder.toString();
  }

  /**
   * Must run before any server call, because it stores the applet through which GetValue, Save and
   * CanReturn reach the server and its retry state. A null st_different is stored as "none".
   */
  public void Init(int id, String st_different, AdminApplet applet) {
    ID = id;
    adminapplet = applet;
    if (st_different == null) {
      st_different = "none";
    }
    different = new String(st_different);
    dialogshow=false;
    isdriverdialogshow=false;
  }
  /**
   * Brackets the Save request: true marks the applet busy and shows the "waited" status text, and
   * false frees it and clears the status. Save calls it with false on each path after sending.
   */
  private void SetBusy(boolean busy) {
    if (busy) {
      adminapplet.allcomponent.setBusy();
      adminapplet.allcomponent.ShowStatus(ServerManagerResource.getContainString("waited"))  ;
    } else {
      adminapplet.allcomponent.setFree ();
      adminapplet.allcomponent.ShowStatus(null) ;
    }
  }

  private synchronized String SomeValueToString(long octet1, long octet2, long octet3, long octet4, long port, long percent) {
    StringBuffer Holder = new StringBuffer(38);
    Holder.append(String.valueOf(octet1));
    Holder.append('.');
    Holder.append(String.valueOf(octet2));
    Holder.append('.');
    Holder.append(String.valueOf(octet3));
    Holder.append('.');
    Holder.append(String.valueOf(octet4));

    int now = Holder.length();

    for (int i = 0; i < 15 - now; i++) {
      Holder.append(' ');
    }

    for (int i = 0; i < between1; i++) {
      Holder.append(' ');
    }

    String portText = String.valueOf(port);
    Holder.append(portText);

    now = portText.length();
    for (int i = 0; i < port_length - now; i++) {
      Holder.append(' ');
    }

    return Holder.toString();
  }

  /**
   * Checks a proposed driver name and returns an error text, or null when the name is acceptable:
   * an empty name or "<None>" gets one message, and a name already in NowDrivers gets another.
   * With isModify true, the entry at theIndex is skipped, so keeping a name unchanged during an
   * edit is not reported as a duplicate.
   */
  public String ValueIsRight(String DriverName,int theIndex,boolean isModify){
    if (DriverName.equals("")) return ServerManagerResource.getContainString("Drivers.XXX.W1");
    if (DriverName.equals("<None>")) return ServerManagerResource.getContainString("Drivers.XXX.W1");
    int i,cutindex=theIndex;
    boolean isEqual=false;
    if(!isModify) cutindex=-1;

    int NowLength=NowDrivers.length;

    // The comparison is exact and case-sensitive, through equals.
    for(i=0;i<NowLength;i++){
      if(i==cutindex) continue;
      if(DriverName.equals(NowDrivers[i])){
        isEqual=true;
        break;
      }
    }
    if(isEqual) return ServerManagerResource.getContainString("Drivers.XXX.W2");
    else return null;
  }

  /**
   * Reads a record from a flat list in which each record is six values starting at offset 2:
   * record 0 uses list[2] to list[7], and record 1 uses list[8] to list[13]. The list must hold at
   * least index*6+8 entries.
   */
  private synchronized String ValueToString(int index, long list[]) {
    return SomeValueToString(list[index * 6 + 2], list[index * 6 + 3], list[index * 6 + 4], list[index * 6 + 5], list[index * 6 + 6], list[index * 6 + 7]);
  }
  /**
   * Handles the five buttons. Save and Revert are refused with a message while a dialog flag is
   * set, while the driver buttons do nothing when the cluster box is unchecked or a dialog flag is
   * set.
   */
  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();

      if (source == SaveButton) {
        boolean ClusterEnable;
        int Driver;
        String DriverName, URL, User, Pass, ChangeDrivers[];

        // These checks run before anything is disabled, so a refused save leaves the buttons as
        // they were.
        if(isDialogShow()){
          MsgBox.MessageBox("'"+DialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
          return;
        }
        if(isDriverDialogShow()){
          MsgBox.MessageBox("'"+DriverDialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
          return;
        }

        if (adminapplet.allcomponent.DuringRetry) {
          String url = adminapplet.allcomponent.servletclient.getURL().toString();
          MsgBox.DontModalMessageBox(ServerManagerResource.getContainString("failed")+url, true);
          return;
        }
        //前面不可變更
        SaveButton.setEnabled(false);
        // Both buttons stay off while the request is in flight, so the same state cannot be sent
        // twice; each failure path turns them back on and leaves HaveModifed set.
        RevertButton.setEnabled(false);

        SetBusy(true);
        //取得ClusterEnable值
        ClusterEnable=ClusterEnableCheckbox.getState();
        //取得Drivers & Create ChangeDrivers
        Driver=DriverChoice.getSelectedIndex();

        // Choice index 0 is the placeholder, so the name "<None>" is sent when no real driver is
        // chosen.
        if(Driver<=0) DriverName="<None>";
        else DriverName=NowDrivers[Driver];

        URL=URLTextField.getText();
        User=UserTextField.getText();
        Pass=PassTextField.getText();

        // ChangeDrivers is the NowDrivers array itself, not a copy.
        ChangeDrivers=NowDrivers;

        int nowlength = ChangeDrivers.length;

        AdminResponse recvMessage;
        try {
          MessageSendClass sendMessage = new MessageSendClass();
          sendMessage.method = 1;
          sendMessage.methodName = "setloadbala";

          sendMessage.BA=new boolean[1];
          sendMessage.BA[0]=ClusterEnable;

          sendMessage.IA=nowValue;

          // Request layout: SA[0] to SA[3] hold the chosen driver name, URL, user and password,
          // and SA[4] onward the whole working driver list with "<None>" first. With three drivers
          // plus "<None>", SA has 8 entries.
          sendMessage.SA = new String[4+nowlength];
          sendMessage.SA[0] = DriverName;
          sendMessage.SA[1] = URL;
          sendMessage.SA[2] = User;
          sendMessage.SA[3] = Pass;
 
          for (int i = 0; i < nowlength; i++) sendMessage.SA[4+i] = ChangeDrivers[i];
          recvMessage = adminapplet.allcomponent.servletclient.sendMessage(sendMessage);
        }
	    catch (CException e) {
          //失敗...
          SetBusy(false);
          SaveButton.setEnabled(true);
          RevertButton.setEnabled(true);
          if(e instanceof ServerShutDownException)
          {
            adminapplet.RetryStart() ;
          }
          else
          {
          MsgBox.MessageBox(e.getMessage());  	  
          }

          return;
        }

        // The busy state is released before the reply is inspected, so success and server-error
        // replies both free the applet.
        SetBusy(false);

        MessageReceiveClass theMessage = recvMessage.content;
        // On a server error the edits stay in place and still count as unsaved, and the server's
        // text is shown.
        if (theMessage.succ != 0) {
          //失敗...
          SaveButton.setEnabled(true);
          RevertButton.setEnabled(true);

          String message = theMessage.CommMessage;
          MsgBox.MessageBox(message);
          return;
        }

        //說明成功
        SelectDriver=Driver-1;
        // On success the sent values become the new baseline. SelectDriver is stored one below the
        // Choice index (index 2 becomes 1) to match set_Value, which adds the one back.
        SelectURL=URL;
        SelectUSER=User;
        SelectPass=Pass;

        int m,nowlen;

        oldClusterEnable=ClusterEnable;
        nowlen=nowValue.length;

        // Fresh arrays are built instead of sharing nowValue and NowDrivers, so later edits to the
        // working copies cannot change what Revert restores.
        oldValue= new long[nowlen];
        for(m=0;m<nowlen;m++){
          oldValue[m]=nowValue[m];
        }

        nowlen=NowDrivers.length;
        Drivers= new String[nowlen];
        for(m=0;m<nowlen;m++){
          Drivers[m]=NowDrivers[m];
        }

        ClearSave(false);

      } else if (source == RevertButton) {
        if(isDialogShow()){
          MsgBox.MessageBox("'"+DialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
          return;
        }
        if(isDriverDialogShow()){
          MsgBox.MessageBox("'"+DriverDialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
          return;
        }

        int nowlen, j;
        // Revert rebuilds the working copies from the baseline and redraws every widget from it,
        // discarding any drivers added, edited or deleted since the last load or save.
        nowlen = oldValue.length;
        nowValue = new long[nowlen];
        for (int m = 0; m < nowlen; m++) {
          nowValue[m] = oldValue[m];
        }

        nowlen=Drivers.length;
        NowDrivers=new String[nowlen];
        for(j=0;j<nowlen;j++) NowDrivers[j]=Drivers[j];

        set_Value(oldClusterEnable,oldValue,Drivers,SelectDriver,SelectURL,SelectUSER,SelectPass);
        ClearSave(false);

      }else if( (source == AddDatabaseButton)||(source == DeleteDatabaseButton)||(source == EditDatabaseButton) ){
        // Driver edits are possible only with the cluster box checked, which is when the "yes"
        // card holding these buttons is shown.
        boolean ClusterEnable=ClusterEnableCheckbox.getState();
        if(!ClusterEnable) return;
        if(isDialogShow()){
          return;
        }
        if(isDriverDialogShow()){
          return;
        }

        if(source == AddDatabaseButton){
          // A throwaway Frame serves as the dialog's parent and is disposed together with the
          // dialog afterwards. The three driver buttons are disabled while the dialog is open,
          // then re-enabled to match the cluster checkbox at that moment.
          Frame tmpParent = new Frame();
          DriverDialog testDialog=new DriverDialog(tmpParent,DriverDialogTitle,this,"",-1,false);
          testDialog.setBounds(Util.getScrollLocation(driverdialogwidth,driverdialogheight));
          AddDatabaseButton.setEnabled(false);
          DeleteDatabaseButton.setEnabled(false);
          EditDatabaseButton.setEnabled(false);
          testDialog.setVisible(true);
          ClusterEnable=ClusterEnableCheckbox.getState();
          AddDatabaseButton.setEnabled(ClusterEnable);
          DeleteDatabaseButton.setEnabled(ClusterEnable);
          EditDatabaseButton.setEnabled(ClusterEnable);

          int ReturnType=testDialog.returnType;
 		  String NewValue=testDialog.newValue;

          //close Modal dialog now...
          testDialog.dispose();
          testDialog = null;
          
          tmpParent.dispose();
          tmpParent = null;
          
          // 1 means the dialog was confirmed
          if(ReturnType!=1){
            // Any other return type leaves the driver list and the dirty flag untouched.
            return;
          }

          //set data here...
          ChangeDriver(1,NewValue,-1);
          ClearSave(true);

        }else if(source == EditDatabaseButton){
          // Index 0 is "<None>", which cannot be edited or deleted, so only indexes from 1 up go
          // on.
          int SelectedIndex=DriverChoice.getSelectedIndex();
          if(SelectedIndex<=0) return;
          else{
            String NowSelected=DriverChoice.getItem(SelectedIndex);
            Frame tmpParent = new Frame();
            // The edit dialog gets the current name and its index; that index then goes to
            // ChangeDriver mode 3, which removes the entry there and reinserts the returned name
            // in sorted order.
            DriverDialog testDialog=new DriverDialog(tmpParent,DriverDialogTitle,this,NowSelected,SelectedIndex,true);
            testDialog.setBounds(Util.getScrollLocation(driverdialogwidth,driverdialogheight));
            AddDatabaseButton.setEnabled(false);
            DeleteDatabaseButton.setEnabled(false);
            EditDatabaseButton.setEnabled(false);
            testDialog.setVisible(true);
            ClusterEnable=ClusterEnableCheckbox.getState();
            AddDatabaseButton.setEnabled(ClusterEnable);
            DeleteDatabaseButton.setEnabled(ClusterEnable);
            EditDatabaseButton.setEnabled(ClusterEnable);

          	int ReturnType=testDialog.returnType;
 		  	String NewValue=testDialog.newValue;

          	//close Modal dialog now...
          	testDialog.dispose();
          	testDialog = null;
            
          	tmpParent.dispose();
          	tmpParent = null;
            
          	// 1 means the dialog was confirmed
          	if(ReturnType!=1){
            	return;
          	}

          	//set data here...
          	ChangeDriver(3,NewValue,SelectedIndex);
          	ClearSave(true);
          }

        }else if(source == DeleteDatabaseButton){
          int SelectedIndex=DriverChoice.getSelectedIndex();
          if(SelectedIndex<=0) return;
          else{
            String NowSelected=DriverChoice.getItem(SelectedIndex);
            // Any answer other than NO confirms the deletion.
            if (MsgBox.YesNoDialog(ServerManagerResource.getContainString("warn"), ServerManagerResource.getContainString("Drivers.XXX.W3")+NowSelected+"' ?") != MsgBox.NO) {
          		// Mode 2 works from the index alone; the name argument only has to pass
          		// ChangeDriver's null, empty and "<None>" checks.
          		ChangeDriver(2,"abcd",SelectedIndex);
          		ClearSave(true);
        	}
          }
        }
      }
  }

  public void componentHidden(ComponentEvent ce) {
  }

  public void componentMoved(ComponentEvent ce) {
  }

  /**
   * Re-lays out this panel, the scroll pane and the form in turn, so the scroll pane recomputes
   * its view for the new size.
   */
  public void componentResized(ComponentEvent ce) {
    doLayout();
    scrollPane1.doLayout();
    AllPanel.doLayout();
  }

  /**
   * The same re-layout as componentResized, run when the panel becomes visible.
   */
  public void componentShown(ComponentEvent ce) {
    doLayout();
    scrollPane1.doLayout();
    AllPanel.doLayout();
  }

  /**
   * The dialog flags are public fields; reads go through these accessors, synchronized on this
   * panel like the other helpers.
   */
  private synchronized boolean isDialogShow(){
    return dialogshow;
  }
  private synchronized boolean isDriverDialogShow(){
  	return isdriverdialogshow;
  }

  /**
   * Change detection for the checkbox and the Choice. Both compare with the baseline only while
   * nothing is dirty yet, so switching back to the original value does not clear the flag.
   */
  public void itemStateChanged(ItemEvent ie) {
    Object source = ie.getSource();
    if (source == ClusterEnableCheckbox) {
      boolean enabled = ClusterEnableCheckbox.getState();

      // Only unchecking is guarded: while a dialog is open, the box is forced back on and the
      // "yes" card stays shown.
      if(!enabled){
        if(isDialogShow()){
          MsgBox.MessageBox("'"+DialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
          ClusterEnableCheckbox.setState(true);
          ChangeClusterState(true);
          return;
        }
        if(isDriverDialogShow()){
          MsgBox.MessageBox("'"+DriverDialogTitle+ServerManagerResource.getContainString("LoadBaLa.XXX.L2"));
          ClusterEnableCheckbox.setState(true);
          ChangeClusterState(true);
          return;
        }
      }

      ChangeClusterState(enabled);
      if (!HaveModifed) {
        if (enabled != oldClusterEnable) {
          ClearSave(true);
        }
      }
    }else if(source == DriverChoice){
      if (!HaveModifed){
        // The Choice index minus one is compared with SelectDriver, matching how SelectDriver is
        // stored; picking the baseline driver again is not a change.
        int Driver=DriverChoice.getSelectedIndex()-1;
        if(Driver!=SelectDriver) ClearSave(true);
      }
    }
  }

  public void keyPressed(KeyEvent ke) {
  }

  /**
   * On each key release the field that raised the event is compared with its baseline string. Only
   * a difference marks the panel dirty, and nothing is checked once it already is.
   */
  public void keyReleased(KeyEvent ke) {
    if (!HaveModifed) {
      Object source = ke.getSource();
      if (source == URLTextField) {
        String text=URLTextField.getText();
        if (!text.equals(SelectURL)) {
          ClearSave(true);
        }
      }else if(source == UserTextField) {
        String text=UserTextField.getText();
        if (!text.equals(SelectUSER)) {
          ClearSave(true);
        }
      }else if(source == PassTextField) {
        String text=PassTextField.getText();
        if (!text.equals(SelectPass)) {
          ClearSave(true);
        }
      }
    }
  }

  public void keyTyped(KeyEvent ke) {
  }

  /**
   * Fills every widget from the given values without touching HaveModifed or the stored arrays;
   * the caller decides which state is shown. The Choice is rebuilt from drivers and selects
   * driver+1, so -1 selects "<None>" and 0 the first real driver; the value card then follows the
   * checkbox.
   */
  private synchronized void set_Value(boolean ClusterEnable,long list[], String[] drivers, int driver,String URL,String USER,String PASS) {
    int i, size;

    // Checkbox.setState does not fire an item event, so loading values here does not mark the
    // panel dirty.
    ClusterEnableCheckbox.setState(ClusterEnable);
       
    DriverChoice.removeAll();
    size=drivers.length;
    for(i=0;i<size;i++) DriverChoice.addItem(drivers[i]);
    DriverChoice.select(driver+1);
    URLTextField.setText(URL);
    UserTextField.setText(USER);
    PassTextField.setText(PASS);

    ChangeClusterState(ClusterEnable);
  }
}
