package hsm.app;

import admin.Application_Info;
import admin.RootApplication_Info;

import hsm.awt.CommMulLineLabel;
import hsm.awt.LimitedSizePanel;
import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Tab page for an application's security settings. Checkbox and text field changes are written
 * straight into the dialog's appinfo, and each change marks the dialog as changed and enables its
 * Apply button.
 */
public class AppSecurity_Properties extends Panel
  implements TabInterface, ItemListener, KeyListener
{
  private Panel UnrestrictedPanel;
  private Panel ValuePanel;
  private Panel FileWritePanel;
  private Panel FileReadPanel;
  private LimitedSizePanel TextPanel;
  private StringFrame PermissionsPanel;
  private Checkbox UnrestrictedCheck;
  private Checkbox ExecutionCheck;
  private Checkbox LinkAccessCheck;
  private Checkbox SystemPropertyWriteCheck;
  private Checkbox SystemPropertyReadCheck;
  private Checkbox FileWriteCheck;
  private Checkbox FileReadCheck;
  private Checkbox NetWorkAccessCheck;
  private Checkbox JavaClassAccessCheck;
  private Checkbox AllowCheckbox;
  private CommMulLineLabel L1;
  private Label L2;
  private Label L3;
  private TextField PathText;
  private TextField FileWriteTextField;
  private TextField FileReadTextField;
  private Panel AllowPanel;
  private Checkbox Acheck;
  private ApplicationSettingWindow appsetwindow;
  private AdminPropertiesDialog adminpropertiesdialog;

  /**
   * Loads the initial state from info, so info must be the same settings the dialog edits.
   * Listeners are added before the states are set, so the constructor does not depend on any
   * property dialog. AWT setState does not fire item events, so nothing reaches changeApplay
   * before Set_PropertyFrame.
   */
  public AppSecurity_Properties(Application_Info info, ApplicationSettingWindow appsetwindow)
  {
    this.appsetwindow = appsetwindow;
    Font font = new Font("Dialog", Font.PLAIN, 11);
    Font bigfont = new Font( "Dialog", Font.BOLD, 12 );
    setBackground(Color.lightGray);
    setForeground(Color.black);
    setFont(font);
    setLayout(new GridBagLayout());
    this.UnrestrictedPanel = new Panel();
    GridBagLayout layout = new GridBagLayout();  this.UnrestrictedPanel.setLayout(layout);

    GridBagConstraints constraints = new GridBagConstraints();  constraints.gridx = 0;  constraints.gridy = 0;  constraints.weightx = 1.0D;  constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;  constraints.insets = new Insets( 6, 6, 6, 6 );
    ((GridBagLayout)getLayout()).setConstraints( this.UnrestrictedPanel, constraints );
    add(this.UnrestrictedPanel);

    this.UnrestrictedCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P12"));
    this.UnrestrictedCheck.setFont(font);
    GridBagConstraints constraints1 = new GridBagConstraints(); constraints1.gridx = 0;  constraints1.gridy = 0;  constraints1.weightx = 1.0D;
    constraints1.anchor = GridBagConstraints.WEST; constraints1.fill = GridBagConstraints.BOTH;  constraints1.insets = new Insets( 0, 0, 0, 0 );
    ((GridBagLayout)this.UnrestrictedPanel.getLayout()).setConstraints( this.UnrestrictedCheck, constraints1 );
    this.UnrestrictedPanel.add(this.UnrestrictedCheck);

    this.PermissionsPanel = new StringFrame(ServerManagerResource.getContainString("App.Security.L2"), bigfont );
    GridBagLayout layout1 = new GridBagLayout();  this.PermissionsPanel.setLayout(layout1);

    // Rows on the outer panel are, from the top: 0 Unrestricted, 1 AllowPanel, 2 PermissionsPanel,
    // 3 TextPanel. Each add call is placed by gridy, not by the order of the calls.
    GridBagConstraints constraints2 = new GridBagConstraints();  constraints2.gridx = 0;  constraints2.gridy = 2;
    constraints2.weightx = 1.0D;  constraints2.anchor = GridBagConstraints.WEST;  constraints2.fill = GridBagConstraints.BOTH;  constraints2.insets = new Insets( 0, 6, 6, 6 );
    ((GridBagLayout)getLayout()).setConstraints( this.PermissionsPanel, constraints2 );  add( this.PermissionsPanel );
    this.ValuePanel = new Panel();  GridBagLayout layout2 = new GridBagLayout();  this.ValuePanel.setLayout(layout2);
    GridBagConstraints constraints3 = new GridBagConstraints();  constraints3.gridx = 0;  constraints3.gridy = 0;
    constraints3.weightx = 1.0D;  constraints3.weighty = 1.0D;  constraints3.anchor = GridBagConstraints.WEST;  constraints3.fill = GridBagConstraints.BOTH;  constraints3.insets = new Insets( 22, 11, 11, 11 );
    ((GridBagLayout)this.PermissionsPanel.getLayout()).setConstraints( this.ValuePanel, constraints3 );
    this.PermissionsPanel.add(this.ValuePanel);  this.AllowCheckbox = new Checkbox(ServerManagerResource.getContainString("App.Pro.P21"));  this.AllowCheckbox.setFont(font);
    GridBagConstraints constraints4 = new GridBagConstraints();  constraints4.gridx = 0;  constraints4.gridy = 0;  constraints4.weightx = 1.0D;
    constraints4.anchor = GridBagConstraints.WEST;  constraints4.fill = GridBagConstraints.BOTH;  constraints4.insets = new Insets( 2, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.AllowCheckbox, constraints4 );  this.ValuePanel.add(this.AllowCheckbox);
    this.ExecutionCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P13"));  this.ExecutionCheck.setFont(font);
    GridBagConstraints constraints5 = new GridBagConstraints();  constraints5.gridx = 0;  constraints5.gridy = 1;  constraints5.weightx = 1.0D;
    constraints5.anchor = GridBagConstraints.WEST;  constraints5.fill = GridBagConstraints.BOTH;  constraints5.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.ExecutionCheck, constraints5 );  this.ValuePanel.add(this.ExecutionCheck);
    this.LinkAccessCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P14"));  this.LinkAccessCheck.setFont(font);
    GridBagConstraints constraints6 = new GridBagConstraints();  constraints6.gridx = 0;  constraints6.gridy = 2;  constraints6.weightx = 1.0D;
    constraints6.anchor = GridBagConstraints.WEST;  constraints6.fill = GridBagConstraints.BOTH;  constraints6.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.LinkAccessCheck, constraints6 );  this.ValuePanel.add(this.LinkAccessCheck);
    this.SystemPropertyWriteCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P15"));  this.SystemPropertyWriteCheck.setFont(font);
    GridBagConstraints constraints7 = new GridBagConstraints();  constraints7.gridx = 0;  constraints7.gridy = 3;  constraints7.weightx = 1.0D;
    constraints7.anchor = GridBagConstraints.WEST;  constraints7.fill = GridBagConstraints.BOTH;  constraints7.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.SystemPropertyWriteCheck, constraints7 );  this.ValuePanel.add(this.SystemPropertyWriteCheck);
    this.SystemPropertyReadCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P16"));  this.SystemPropertyReadCheck.setFont(font);
    GridBagConstraints constraints8 = new GridBagConstraints();  constraints8.gridx = 0;  constraints8.gridy = 4;  constraints8.weightx = 1.0D;
    constraints8.anchor = GridBagConstraints.WEST;  constraints8.fill = GridBagConstraints.BOTH;  constraints8.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.SystemPropertyReadCheck, constraints8 );  this.ValuePanel.add(this.SystemPropertyReadCheck);
    this.FileWriteCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P17"));  this.FileWriteCheck.setFont(font);
    GridBagConstraints constraints9 = new GridBagConstraints();  constraints9.gridx = 0;  constraints9.gridy = 5;  constraints9.weightx = 1.0D;
    constraints9.anchor = GridBagConstraints.WEST;  constraints9.fill = GridBagConstraints.BOTH;  constraints9.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.FileWriteCheck, constraints9 );  this.ValuePanel.add(this.FileWriteCheck);
    this.FileReadCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P18"));  this.FileReadCheck.setFont(font);
    // File read sits at row 7, not 6. Row 6 is kept for FileWritePanel, so each directory field
    // appears directly under its checkbox.
    GridBagConstraints constraints10 = new GridBagConstraints();  constraints10.gridx = 0;  constraints10.gridy = 7;  constraints10.weightx = 1.0D;
    constraints10.anchor = GridBagConstraints.WEST;  constraints10.fill = GridBagConstraints.BOTH;  constraints10.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.FileReadCheck, constraints10 );  this.ValuePanel.add(this.FileReadCheck);
    this.NetWorkAccessCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P19"));  this.NetWorkAccessCheck.setFont(font);
    // Row 8 holds FileReadPanel, so network access moves down to row 9.
    GridBagConstraints constraints11 = new GridBagConstraints();  constraints11.gridx = 0;  constraints11.gridy = 9;  constraints11.weightx = 1.0D;
    constraints11.anchor = GridBagConstraints.WEST;  constraints11.fill = GridBagConstraints.BOTH;  constraints11.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.NetWorkAccessCheck, constraints11 );  this.ValuePanel.add(this.NetWorkAccessCheck);
    this.JavaClassAccessCheck = new Checkbox(ServerManagerResource.getContainString("App.Pro.P20"));  this.JavaClassAccessCheck.setFont(font);
    GridBagConstraints constraints12 = new GridBagConstraints();  constraints12.gridx = 0;  constraints12.gridy = 10;  constraints12.weightx = 1.0D;
    constraints12.anchor = GridBagConstraints.WEST;  constraints12.fill = GridBagConstraints.BOTH;  constraints12.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.JavaClassAccessCheck, constraints12 );  this.ValuePanel.add(this.JavaClassAccessCheck);
    this.FileWritePanel = new Panel();  this.FileWritePanel.setFont(font);
    GridBagLayout layout3 = new GridBagLayout();  this.FileWritePanel.setLayout(layout3);
    GridBagConstraints constraints13 = new GridBagConstraints();  constraints13.gridx = 0;  constraints13.gridy = 6;
    constraints13.weightx = 1.0D;  constraints13.anchor = GridBagConstraints.WEST;  constraints13.fill = GridBagConstraints.BOTH;  constraints13.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.FileWritePanel,
      constraints13 );  this.ValuePanel.add(this.FileWritePanel);  this.L2 = new Label(ServerManagerResource.getContainString("App.Security.L4"));
    GridBagConstraints constraints14 = new GridBagConstraints();  constraints14.gridx = 0;  constraints14.gridy = 0;
    constraints14.anchor = GridBagConstraints.WEST;  constraints14.fill = GridBagConstraints.BOTH;  constraints14.insets = new Insets( 0, 10, 2, 0 );
    ((GridBagLayout)this.FileWritePanel.getLayout()).setConstraints( this.L2, constraints14 );
    this.FileWritePanel.add(this.L2);  this.FileWriteTextField = new TextField();  GridBagConstraints constraints15 = new GridBagConstraints();
    constraints15.gridx = 1;  constraints15.gridy = 0;  constraints15.weightx = 1.0D;  constraints15.anchor = GridBagConstraints.WEST;  constraints15.fill = GridBagConstraints.BOTH;
    constraints15.insets = new Insets( 0, 0, 0, 0 );
    ((GridBagLayout)this.FileWritePanel.getLayout()).setConstraints( this.FileWriteTextField, constraints15 );
    this.FileWritePanel.add(this.FileWriteTextField);  this.FileReadPanel = new Panel();  this.FileReadPanel.setFont(font);
    GridBagLayout layout4 = new GridBagLayout();  this.FileReadPanel.setLayout(layout4);
    GridBagConstraints constraints16 = new GridBagConstraints();  constraints16.gridx = 0;
    constraints16.gridy = 8;  constraints16.weightx = 1.0D;  constraints16.anchor = GridBagConstraints.WEST;  constraints16.fill = GridBagConstraints.BOTH;  constraints16.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.ValuePanel.getLayout()).setConstraints( this.FileReadPanel,
      constraints16 );  this.ValuePanel.add(this.FileReadPanel);  this.L3 = new Label(ServerManagerResource.getContainString("App.Security.L5"));
    GridBagConstraints constraints17 = new GridBagConstraints();  constraints17.gridx = 0;  constraints17.gridy = 0;
    constraints17.anchor = GridBagConstraints.WEST;  constraints17.fill = GridBagConstraints.BOTH;  constraints17.insets = new Insets( 0, 10, 0, 2 );
    ((GridBagLayout)this.FileReadPanel.getLayout()).setConstraints( this.L3, constraints17 );
    this.FileReadPanel.add(this.L3);  this.FileReadTextField = new TextField();  GridBagConstraints constraints18 = new GridBagConstraints();
    constraints18.gridx = 1;  constraints18.gridy = 0;  constraints18.weightx = 1.0D;  constraints18.anchor = GridBagConstraints.WEST;  constraints18.fill = GridBagConstraints.BOTH;
    constraints18.insets = new Insets( 0, 0, 0, 0 );
    ((GridBagLayout)this.FileReadPanel.getLayout()).setConstraints( this.FileReadTextField, constraints18 );
    // The numeric arguments configure LimitedSizePanel's size limits, with 800 presumably a width
    // cap, so the path text does not stretch the tab.
    this.FileReadPanel.add(this.FileReadTextField);  this.TextPanel = new LimitedSizePanel( 1, 800, 0 );  GridBagLayout layout5 = new GridBagLayout();
    this.TextPanel.setLayout(layout5);  GridBagConstraints constraints19 = new GridBagConstraints();
    constraints19.gridx = 0;  constraints19.gridy = 3;  constraints19.weightx = 1.0D;  constraints19.anchor = GridBagConstraints.WEST;  constraints19.fill = GridBagConstraints.BOTH;
    constraints19.insets = new Insets( 0, 6, 6, 6 );
    ((GridBagLayout)getLayout()).setConstraints( this.TextPanel, constraints19 );  add( this.TextPanel );
    this.L1 = new CommMulLineLabel( ServerManagerResource.getContainString("App.Security.L3"), 0, 0, 0, 2, font, Color.lightGray, Color.black );
    GridBagConstraints constraints20 = new GridBagConstraints();  constraints20.gridx = 0;  constraints20.gridy = 0;
    constraints20.weightx = 1.0D;  constraints20.anchor = GridBagConstraints.WEST;  constraints20.fill = GridBagConstraints.BOTH;  constraints20.insets = new Insets( 0, 0, 2, 0 );
    ((GridBagLayout)this.TextPanel.getLayout()).setConstraints( this.L1, constraints20 );
    this.TextPanel.add(this.L1);  this.PathText = new TextField();  GridBagConstraints constraints21 = new GridBagConstraints();  constraints21.gridx = 0;
    constraints21.gridy = 1;  constraints21.weightx = 1.0D;  constraints21.anchor = GridBagConstraints.WEST;  constraints21.fill = GridBagConstraints.BOTH;  constraints21.insets = new Insets( 0, 0, 0, 0 );
    ((GridBagLayout)this.TextPanel.getLayout()).setConstraints( this.PathText, constraints21 );
    this.TextPanel.add(this.PathText);  this.AllowPanel = new Panel();  GridBagLayout layout6 = new GridBagLayout();
    this.AllowPanel.setLayout(layout6);  GridBagConstraints constraints22 = new GridBagConstraints();
    constraints22.gridx = 0;  constraints22.gridy = 1;  constraints22.weightx = 1.0D;  constraints22.anchor = GridBagConstraints.WEST;  constraints22.fill = GridBagConstraints.BOTH;
    constraints22.insets = new Insets( 0, 6, 6, 6 );
    ((GridBagLayout)getLayout()).setConstraints( this.AllowPanel, constraints22 );  add( this.AllowPanel );
    this.Acheck = new Checkbox( ServerManagerResource.getContainString("App.Pro.P21") );  GridBagConstraints constraints23 = new GridBagConstraints();
    constraints23.gridx = 0;  constraints23.gridy = 0;  constraints23.weightx = 1.0D;  constraints23.anchor = GridBagConstraints.WEST;  constraints23.fill = GridBagConstraints.BOTH;
    constraints23.insets = new Insets( 0, 0, 0, 0 );
    ((GridBagLayout)this.AllowPanel.getLayout()).setConstraints( this.Acheck, constraints23 );  this.AllowPanel.add( this.Acheck );
    this.UnrestrictedCheck.addItemListener(this);  this.ExecutionCheck.addItemListener(this);  this.LinkAccessCheck.addItemListener(this);
    this.SystemPropertyWriteCheck.addItemListener(this);  this.SystemPropertyReadCheck.addItemListener(this);  this.FileWriteCheck.addItemListener(this);
    this.FileReadCheck.addItemListener(this);  this.NetWorkAccessCheck.addItemListener(this);  this.JavaClassAccessCheck.addItemListener(this);
    this.AllowCheckbox.addItemListener(this);  this.Acheck.addItemListener(this);
    this.PathText.addKeyListener(this);
    this.FileWriteTextField.addKeyListener(this);  this.FileReadTextField.addKeyListener(this);
    this.UnrestrictedCheck.setState( info.sec_un );  this.ExecutionCheck.setState( info.sec_exe );
    this.LinkAccessCheck.setState( info.sec_link );  this.SystemPropertyWriteCheck.setState( info.sec_sw );
    this.SystemPropertyReadCheck.setState( info.sec_sr );  this.FileWriteCheck.setState( info.sec_fw );
    this.FileReadCheck.setState( info.sec_fr );  this.NetWorkAccessCheck.setState( info.sec_net );
    this.JavaClassAccessCheck.setState( info.sec_java );
    // Null paths are shown as empty text, since TextField content is never null.
    if (info.sec_filename == null) this.PathText.setText( "" ); else
      this.PathText.setText( info.sec_filename );
    if (info.sec_fw_dir == null) this.FileWriteTextField.setText( "" ); else
      this.FileWriteTextField.setText( info.sec_fw_dir );
    if (info.sec_fr_dir == null) this.FileReadTextField.setText( "" ); else
      this.FileReadTextField.setText( info.sec_fr_dir );
    // Enables the permission controls only when unrestricted is off. Within that, the directory
    // fields follow their file checkboxes.
    CheckBox_SetEnabled( !info.sec_un );

    // The system property and Allow checkboxes are built and wired but kept hidden. Their stored
    // flags still load, and CheckBox_SetEnabled still toggles them.
    this.SystemPropertyWriteCheck.setVisible(false);
    this.SystemPropertyReadCheck.setVisible(false);
    this.AllowCheckbox.setVisible(false);

    // The root execution option is shown only for RootApplication_Info. Acheck is then seeded from
    // root_exec.
    if (!( info instanceof RootApplication_Info ))  this.AllowPanel.setVisible(false);
    else
      {
        this.AllowPanel.setVisible(true);
        boolean rootExec = ((RootApplication_Info)info).root_exec;
        this.Acheck.setState( rootExec );
      }
  }

  /**
   * Sets the enabled state of every permission control in one step. When enabling, the directory
   * labels and fields are first turned on and then reset to follow FileWriteCheck and
   * FileReadCheck, so only checked file permissions leave their paths editable.
   */
  public synchronized void CheckBox_SetEnabled(boolean enabled)
  {
    if (enabled) {
      this.ExecutionCheck.setEnabled(true);
      this.LinkAccessCheck.setEnabled(true);
      this.SystemPropertyWriteCheck.setEnabled(true);
      this.SystemPropertyReadCheck.setEnabled(true);
      this.FileWriteCheck.setEnabled(true);
      this.FileReadCheck.setEnabled(true);
      this.NetWorkAccessCheck.setEnabled(true);
      this.JavaClassAccessCheck.setEnabled(true);
      this.FileWriteTextField.setEnabled(true);
      this.FileReadTextField.setEnabled(true);
      this.AllowCheckbox.setEnabled(true);
      this.L2.setEnabled(true);
      this.L3.setEnabled(true);
      // Overrides the blanket enable above for L2 and the write field.
      boolean state = false;
      if (this.FileWriteCheck.getState() ) state = true;
      this.L2.setEnabled(state);
      this.FileWriteTextField.setEnabled(state);
      state = false;
      if (this.FileReadCheck.getState() ) state = true;
      this.L3.setEnabled(state);
      this.FileReadTextField.setEnabled(state);
    } else {
      this.ExecutionCheck.setEnabled(false);
      this.LinkAccessCheck.setEnabled(false);
      this.SystemPropertyWriteCheck.setEnabled(false);
      this.SystemPropertyReadCheck.setEnabled(false);
      this.FileWriteCheck.setEnabled(false);
      this.FileReadCheck.setEnabled(false);
      this.NetWorkAccessCheck.setEnabled(false);
      this.JavaClassAccessCheck.setEnabled(false);
      this.FileWriteTextField.setEnabled(false);
      this.FileReadTextField.setEnabled(false);
      this.L2.setEnabled(false);
      this.L3.setEnabled(false);
      this.AllowCheckbox.setEnabled(false);
    }
  }

  public String Get_Caption()
  {
    return ServerManagerResource.getContainString("App.Security.L1");
  }

  public int Get_Image() {
    return 0;
  }

  /**
   * This page keeps no value array. Changes go into appinfo directly through the listeners, so
   * Get_Value, Set_Value and Have_Save have nothing to do.
   */
  public Object[] Get_Value() {
    return null;
  }

  public void Have_Save() {
  }

  /**
   * The dialog is cast to AdminPropertiesDialog. Any other PropertiesDialog makes this throw
   * ClassCastException.
   */
  public void Set_PropertyFrame(PropertiesDialog dialog) {
    this.adminpropertiesdialog = ((AdminPropertiesDialog)dialog); }
  public void Set_Value(Object[] values) {
  }
  /**
   * Always accepts. No check is made on the path or directory texts.
   */
  public boolean Test_Value() {
    return true;
  }

  /**
   * Marks the owning dialog as modified so its Apply button can commit appinfo.
   */
  private void changeApplay()
  {
    this.adminpropertiesdialog.havechange = true;
    this.adminpropertiesdialog.ApplyButton.setEnabled(true);
  }

  /**
   * Each permission checkbox maps one to one onto a sec_* field of the dialog's appinfo, not onto
   * the info object passed to the constructor. Set_PropertyFrame must have run before any event
   * arrives, or adminpropertiesdialog is null here.
   */
  public void itemStateChanged( ItemEvent event ){
    Object source = event.getSource();
    boolean state;
    if (source==this.UnrestrictedCheck){
      state = this.UnrestrictedCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_un=state;
      changeApplay();
      // Unrestricted access makes the individual permissions irrelevant, so checking it disables
      // them and unchecking re-enables them. Their stored values are kept either way.
      CheckBox_SetEnabled( !state );
    }else if ( source==this.ExecutionCheck ) {
      state = this.ExecutionCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_exe=state;
      changeApplay();
    }else if (source==this.LinkAccessCheck){
      state = this.LinkAccessCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_link=state;
      changeApplay();
    }else if (source==this.SystemPropertyWriteCheck){
      state = this.SystemPropertyWriteCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_sw=state;
      changeApplay();
    }else if (source==this.SystemPropertyReadCheck){
      state = this.SystemPropertyReadCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_sr=state;
      changeApplay();
    }else if (source==this.FileWriteCheck){
      state = this.FileWriteCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_fw=state;
      changeApplay();
      boolean enabled=false;
      // The write directory field is editable only when file write is checked and unrestricted is
      // off. This matches the rule CheckBox_SetEnabled applies, so both paths agree.
      if (state && !this.UnrestrictedCheck.getState() ) enabled=true;
      this.L2.setEnabled(enabled);
      this.FileWriteTextField.setEnabled(enabled);
    }else if (source==this.FileReadCheck){
      state = this.FileReadCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_fr=state;
      changeApplay();
      boolean enabled=false;
      // Same rule as for file write: the read directory is editable only if file read is on and
      // unrestricted is off.
      if (state && !this.UnrestrictedCheck.getState() ) enabled=true;
      this.L3.setEnabled(enabled);
      this.FileReadTextField.setEnabled(enabled);
    }else if (source==this.NetWorkAccessCheck){
      state = this.NetWorkAccessCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_net=state;
      changeApplay();
    }else if (source==this.JavaClassAccessCheck){
      state = this.JavaClassAccessCheck.getState();
      this.adminpropertiesdialog.appinfo.sec_java=state;
      changeApplay();
   }else if (source==this.AllowCheckbox){
      state = this.AllowCheckbox.getState();
      // root_exec exists only on RootApplication_Info. For other info types the click is ignored
      // and Apply is not enabled.
      if (this.adminpropertiesdialog.appinfo instanceof RootApplication_Info) {
        ((RootApplication_Info)this.adminpropertiesdialog.appinfo).root_exec = state;
        changeApplay();
      }
    }else if (source==this.Acheck){
      state = this.Acheck.getState();
      if (this.adminpropertiesdialog.appinfo instanceof RootApplication_Info){
        ((RootApplication_Info)this.adminpropertiesdialog.appinfo).root_exec = state;
        changeApplay();
      }
    }
  }

  public void keyPressed( KeyEvent event ){
  }

  /**
   * Text fields are synced on key release so appinfo follows each keystroke. Values are trimmed
   * before they are compared and stored, so adding or removing only leading or trailing spaces
   * does not count as a change.
   */
  public void keyReleased( KeyEvent event ){
    Object source = event.getSource();
    boolean changed = false;
    if (source==this.PathText){
      String text = this.PathText.getText().trim();
      // A null stored value always counts as changed, even when the trimmed text is empty. The
      // first key release therefore turns null into "" and enables Apply.
      if (this.adminpropertiesdialog.appinfo.sec_filename == null) changed = true; else
        if (!this.adminpropertiesdialog.appinfo.sec_filename.equals(text)) changed = true;
      if (changed)
        this.adminpropertiesdialog.appinfo.sec_filename = new String(text);
    }else if (source==this.FileWriteTextField){
      String text = this.FileWriteTextField.getText().trim();
      if (this.adminpropertiesdialog.appinfo.sec_fw_dir == null) changed = true; else
        if (!this.adminpropertiesdialog.appinfo.sec_fw_dir.equals(text)) changed = true;
      if (changed)
        this.adminpropertiesdialog.appinfo.sec_fw_dir = new String(text);
    }else if (source==this.FileReadTextField){
      String text = this.FileReadTextField.getText().trim();
      if (this.adminpropertiesdialog.appinfo.sec_fr_dir == null) changed = true; else
        if (!this.adminpropertiesdialog.appinfo.sec_fr_dir.equals(text)) changed = true;
      if (changed)
        this.adminpropertiesdialog.appinfo.sec_fr_dir = new String(text);
    }
    // Apply is enabled only when the trimmed text differs from what is stored. Keys such as arrows
    // or Shift leave it unchanged.
    if (changed) changeApplay();
  }

  public void keyTyped( KeyEvent event ) {
  }
}
