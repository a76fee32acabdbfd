/*
 * Property tab with two checkboxes: one for the `de` setting and one for the `lo` setting. It
 * reads the initial states from the `Application_Info` given to the constructor. Each toggle
 * writes 1 or 0 into the owning `AdminPropertiesDialog`'s `appinfo`, marks the dialog changed and
 * enables Apply. The tab interface methods hold no state, because the edits go straight into the
 * dialog's shared settings.
 */
package hsm.app;

import admin.Application_Info;

import hsm.awt.ServerManagerResource;
import hsm.awt.StringFrame;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class AppDebugging_Properties extends Panel implements ItemListener,TabInterface{

  private StringFrame DebugFrame;
  private StringFrame ScriptFrame;
  private Checkbox DebugCheckbox;
  private Checkbox LogFileCheckbox;

  private ApplicationSettingWindow appsetwindow;
  private AdminPropertiesDialog adminpropertiesdialog;

  /**
   * Any nonzero `de` or `lo` in `app` shows its checkbox as checked; only 0 shows it unchecked.
   */
  public AppDebugging_Properties(Application_Info app,ApplicationSettingWindow appsetwindow){

    this.appsetwindow = appsetwindow;

    Font plainFont = new Font("Dialog",Font.PLAIN,11);
    Font boldFont = new Font("Dialog",Font.BOLD,12);
    this.setBackground(Color.lightGray) ;
    this.setForeground(Color.black) ;
    this.setFont(plainFont) ;

    this.setLayout(new GridBagLayout());

    DebugFrame = new StringFrame(ServerManagerResource.getContainString("App.Pro.L18"),boldFont);
    DebugFrame.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(20,12,16,12);
    ((GridBagLayout)this.getLayout()).setConstraints(DebugFrame,gbc);
    add(DebugFrame);

    DebugCheckbox = new Checkbox(ServerManagerResource.getContainString("App.Pro.L19"));
    DebugCheckbox.setFont(plainFont);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(26,6,12,6);
    ((GridBagLayout)DebugFrame.getLayout()).setConstraints(DebugCheckbox,gbc);
    DebugFrame.add(DebugCheckbox);
    if(app.de == 0){
        DebugCheckbox.setState(false);
    }else{
        DebugCheckbox.setState(true);
    }

    ScriptFrame = new StringFrame(ServerManagerResource.getContainString("App.Pro.L20"),boldFont);
    ScriptFrame.setLayout(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(12,12,140,12);
    ((GridBagLayout)this.getLayout()).setConstraints(ScriptFrame,gbc);
    add(ScriptFrame);

    LogFileCheckbox = new Checkbox(ServerManagerResource.getContainString("App.Pro.L21"));
    LogFileCheckbox.setFont(plainFont);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(26,6,12,12);
    ((GridBagLayout)ScriptFrame.getLayout()).setConstraints(LogFileCheckbox,gbc);
    ScriptFrame.add(LogFileCheckbox);
    if(app.lo == 0){
        LogFileCheckbox.setState(false);
    }else{
        LogFileCheckbox.setState(true);
    }


    // `itemStateChanged` dereferences `adminpropertiesdialog`, so `Set_PropertyFrame` must be
    // called before the user can toggle a checkbox.
    DebugCheckbox.addItemListener(this);
    LogFileCheckbox.addItemListener(this);
  }

  public String Get_Caption(){
    return ServerManagerResource.getContainString("App.Pro.L22");
  }

  /**
   * Always valid, and there is nothing to hand back or restore: edits are already written to the
   * dialog's `appinfo`.
   */
  public boolean Test_Value(){
    return true;
  }
  public Object[] Get_Value(){
    return null;
  }

  public void Set_Value(Object[] saveobjs){
  }
  public void Set_PropertyFrame(PropertiesDialog propertyframe){
    // The cast requires the owning dialog to be an `AdminPropertiesDialog`; any other
    // `PropertiesDialog` throws `ClassCastException`.
    adminpropertiesdialog = (AdminPropertiesDialog)propertyframe;
  }

  public void Have_Save(){
  }

  /**
   * Setting `havechange` is what makes the dialog's `SaveValue` act; without it the edit is never
   * saved.
   */
  private void changeApplay()
  {
    adminpropertiesdialog.havechange = true;
    adminpropertiesdialog.ApplyButton.setEnabled(true);
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
      Object source = e.getSource();
      if(source == DebugCheckbox){
          if(DebugCheckbox.getState())
              adminpropertiesdialog.appinfo.de = 1;
          else
              adminpropertiesdialog.appinfo.de = 0;
          changeApplay();
      }else if(source == LogFileCheckbox){
          if(LogFileCheckbox.getState())
              adminpropertiesdialog.appinfo.lo = 1;
          else
              adminpropertiesdialog.appinfo.lo = 0;

          changeApplay();
      }
  }

}
