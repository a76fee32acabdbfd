/*
 * Edits one application's settings through a set of property tabs and saves them to a tree node.
 * The constructor copies the incoming settings into `oldinfo`, and each tab writes its edits
 * straight into the shared `appinfo`. `SaveValue` then builds a fresh `newinfo` from `appinfo`.
 * For each value, the paired flag ending in `h` stays true only if it was true in `oldinfo` and
 * the value kept its old value or class. The result goes to `AppUtil.SaveNodeProperties`, and
 * after a successful save `appinfo` and a new `oldinfo` copy describe the saved state. A tab must
 * set `havechange` before `SaveValue` does anything.
 */
package hsm.app;

import admin.AllComponent;
import admin.Application_Info;
import admin.CException;
import admin.MsgBox;
import admin.RootApplication_Info;
import admin.Util;

import hsm.awt.ServerManagerResource;

import java.awt.Dimension;
import java.awt.Frame;

public class AdminPropertiesDialog extends PropertiesDialog{
    public ApplicationSettingWindow appsetwindow = null;
    private Node _node;
    private AllComponent allcomponent ;
    /**
     * Live settings that the tabs edit in place; `SaveValue` replaces it with the saved copy.
     */
    public Application_Info appinfo;
    /**
     * Copy of the settings as last loaded or saved. Each new flag is derived from its flags and
     * values.
     */
    public Application_Info oldinfo;
    /**
     * Selects `RootApplication_Info` for every copy and turns on the root-only fields, the casts
     * and the `sm` check.
     */
    public boolean isroot;

  /**
   * When `isroot` is true, `info` must be a `RootApplication_Info`; otherwise the cast in the root
   * branch below throws `ClassCastException`.
   */
  public AdminPropertiesDialog(TabInterface[] tabInterfaces,ApplicationSettingWindow appsetwindow,Node node,Application_Info info,boolean isroot)throws CException
  {
    super(tabInterfaces,appsetwindow) ;
    this.appsetwindow = appsetwindow;
    allcomponent = appsetwindow.allcomponent;

    _node = node ;
    appinfo = info;
    this.isroot = isroot;
    if(this.isroot){
        oldinfo = new RootApplication_Info();
    }else{
        oldinfo = new Application_Info();
    }

    // Field-by-field copy, so later edits to `appinfo` fields do not touch `oldinfo`. Array or
    // object fields such as `sm` are shared by reference, not duplicated.
    oldinfo.realpath = info.realpath;
    oldinfo.an = info.an;
    oldinfo.es = info.es ;
    oldinfo.esh = info.esh;
    oldinfo.st = info.st ;
    oldinfo.sth = info.sth;
    oldinfo.ms = info.ms;
    oldinfo.msh = info.msh;
    oldinfo.eb = info.eb;
    oldinfo.ebh = info.ebh;
    oldinfo.ep = info.ep;
    oldinfo.eph = info.eph;
    oldinfo.la = info.la ;
    oldinfo.lah = info.lah;
    oldinfo.lat = info.lat ;
    oldinfo.lath = info.lath;
    oldinfo.po = info.po ;
    oldinfo.poh = info.poh;
    oldinfo.de = info.de;
    oldinfo.deh = info.deh;
    oldinfo.lo = info.lo;
    oldinfo.loh = info.loh;
    oldinfo.map = info.map;
    oldinfo.maph = info.maph;

    oldinfo.enginemode = info.enginemode;
    oldinfo.enginemodeh = info.enginemodeh;
    oldinfo.engineupdate = info.engineupdate;
    oldinfo.engineupdateh = info.engineupdateh;
    oldinfo.enginedir = info.enginedir;
    oldinfo.enginedirh = info.enginedirh;
    oldinfo.enginepath = info.enginepath;
    oldinfo.enginepathh = info.enginepathh;

    oldinfo.sec_un = info.sec_un;
    oldinfo.sec_unh = info.sec_unh;
    oldinfo.sec_exe = info.sec_exe;
    oldinfo.sec_exeh = info.sec_exeh;
    oldinfo.sec_link = info.sec_link;
    oldinfo.sec_linkh = info.sec_linkh;
    oldinfo.sec_sw = info.sec_sw;
    oldinfo.sec_swh = info.sec_swh;
    oldinfo.sec_sr = info.sec_sr;
    oldinfo.sec_srh = info.sec_srh;
    oldinfo.sec_fw = info.sec_fw;
    oldinfo.sec_fwh = info.sec_fwh;
    oldinfo.sec_fr = info.sec_fr;
    oldinfo.sec_frh = info.sec_frh;
    oldinfo.sec_net = info.sec_net;
    oldinfo.sec_neth = info.sec_neth;
    oldinfo.sec_java = info.sec_java;
    oldinfo.sec_javah = info.sec_javah;
    oldinfo.sec_filename = info.sec_filename;
    oldinfo.sec_fw_dir = info.sec_fw_dir;
    oldinfo.sec_fr_dir = info.sec_fr_dir;

    if(isroot){
        ((RootApplication_Info)oldinfo).maah = ((RootApplication_Info)info).maah;
        ((RootApplication_Info)oldinfo).maa = ((RootApplication_Info)info).maa;
        ((RootApplication_Info)oldinfo).smh = ((RootApplication_Info)info).smh;
        ((RootApplication_Info)oldinfo).sm = ((RootApplication_Info)info).sm;
        ((RootApplication_Info)oldinfo).root_exec = ((RootApplication_Info)info).root_exec;
    }

    // Apply starts disabled and is enabled only once a tab reports an edit.
    OkButton.setEnabled(true);
    ApplyButton.setEnabled(false);
    CancelButton.setEnabled(true);
  }

    /**
     * Enables Apply when the current tab is the mappings tab and either its `type` is 1 or its
     * `isEditNoChange` flag is set. The `tab` and `save` arguments are not read.
     */
    public void DoExchange(TabInterface tab,boolean save) throws CException{
        if(currentTab instanceof AppMappings_Properties){
            AppMappings_Properties mappingsTab = (AppMappings_Properties)currentTab;
            boolean isEditChange = mappingsTab.isEditNoChange;
            if(mappingsTab.type == 1 || isEditChange){
                this.ApplyButton.setEnabled(true);
            }
        }
    }

  /**
   * Returns true when nothing changed or the save went through. Returns false when a root `sm`
   * entry is blank, after showing a warning. Throws `CException` when the node save reports it
   * cannot close.
   */
  public boolean SaveValue(boolean save) throws CException {
    if(havechange){
      // `needShowMessage` is raised only for the length of the validation pass.
      needShowMessage = true;
      TestAllValue();
      needShowMessage = false;

      // Built fresh each time, so a failed save leaves `appinfo` and `oldinfo` untouched.
      Application_Info newinfo;
      if(isroot){
          newinfo = new RootApplication_Info();
      }else{
          newinfo = new Application_Info();
      }

    newinfo.realpath = appinfo.realpath;
    newinfo.an = appinfo.an;
    newinfo.es = appinfo.es ;
    // `es` is compared only as zero versus nonzero. With old 5 and new 3 and `oldinfo.esh` true,
    // `esh` stays true; with old 0 and new 2, it becomes false.
    if(!oldinfo.esh){
        newinfo.esh = false;
    }else if((appinfo.es == 0 && oldinfo.es == 0)||(appinfo.es != 0 && oldinfo.es != 0)){
        newinfo.esh = true;
    }else{
        newinfo.esh = false;
    }
    newinfo.st = appinfo.st ;
    // `st` uses exact equality, so any change of value clears `sth`. `ms`, `la`, `lat`, `po` and
    // the engine settings below work the same way.
    if(!oldinfo.sth){
        newinfo.sth = false;
    }else if(appinfo.st == oldinfo.st){
        newinfo.sth = true;
    }else{
        newinfo.sth=false;
    }
    newinfo.ms = appinfo.ms;
    if(!oldinfo.msh){
        newinfo.msh = false;
    }else if(appinfo.ms == oldinfo.ms){
        newinfo.msh = true;
    }else{
        newinfo.msh = false;
    }
    newinfo.eb = appinfo.eb;
    if(!oldinfo.ebh){
        newinfo.ebh = false;
    }else if((appinfo.eb == 0 && oldinfo.eb == 0)||(appinfo.eb != 0 && oldinfo.eb != 0)){
        newinfo.ebh = true;
    }else{
        newinfo.ebh = false;
    }
    newinfo.ep = appinfo.ep;
    if(!oldinfo.eph){
        newinfo.eph = false;
    }else if((appinfo.ep == 0 && oldinfo.ep == 0)||(appinfo.ep != 0 && oldinfo.ep != 0)){
        newinfo.eph = true;
    }else{
        newinfo.eph = false;
    }
    newinfo.la = appinfo.la ;
    if(!oldinfo.lah){
        newinfo.lah = false;
    }else if(appinfo.la == oldinfo.la){
        newinfo.lah = true;
    }else{
        newinfo.lah=false;
    }
    newinfo.lat = appinfo.lat ;
    if(!oldinfo.lath){
        newinfo.lath = false;
    }else if(appinfo.lat == oldinfo.lat){
        newinfo.lath = true;
    }else{
        newinfo.lath=false;
    }
    newinfo.po = appinfo.po ;
    if(!oldinfo.poh){
        newinfo.poh = false;
    }else if(appinfo.po == oldinfo.po){
        newinfo.poh = true;
    }else{
        newinfo.poh=false;
    }
    newinfo.de = appinfo.de;
    if(!oldinfo.deh){
        newinfo.deh = false;
    }else if((appinfo.de == 0 && oldinfo.de == 0)||(appinfo.de != 0 && oldinfo.de != 0)){
        newinfo.deh = true;
    }else{
        newinfo.deh = false;
    }
    newinfo.enginemode = appinfo.enginemode;
    if(!oldinfo.enginemodeh){
        newinfo.enginemodeh = false;
    }else if(appinfo.enginemode == oldinfo.enginemode){
        newinfo.enginemodeh = true;
    }else{
        newinfo.enginemodeh=false;
    }
    newinfo.engineupdate = appinfo.engineupdate;
    if(!oldinfo.engineupdateh){
        newinfo.engineupdateh = false;
    }else if(appinfo.engineupdate == oldinfo.engineupdate){
        newinfo.engineupdateh = true;
    }else{
        newinfo.engineupdateh=false;
    }
    newinfo.enginedir = appinfo.enginedir;
    if(!oldinfo.enginedirh){
        newinfo.enginedirh = false;
    }else if(appinfo.enginedir == oldinfo.enginedir){
        newinfo.enginedirh = true;
    }else{
        newinfo.enginedirh=false;
    }
    newinfo.enginepath = appinfo.enginepath;
    // Trimming applies only to the stored path. The comparison below is made on
    // `appinfo.enginepath` as it stands.
    if(newinfo.enginepath != null)
        newinfo.enginepath = newinfo.enginepath.trim();
    if(!oldinfo.enginepathh){
        newinfo.enginepathh = false;
    }else if(AppUtil.TwoPathEquals(appinfo.enginepath,oldinfo.enginepath)){
        newinfo.enginepathh = true;
    }else{
        newinfo.enginepathh=false;
    }
    newinfo.lo = appinfo.lo;
    if(!oldinfo.loh){
        newinfo.loh = false;
    }else if((appinfo.lo == 0 && oldinfo.lo == 0)||(appinfo.lo != 0 && oldinfo.lo != 0)){
        newinfo.loh = true;
    }else{
        newinfo.loh = false;
    }
    newinfo.map = appinfo.map;
    // Unlike the other flags, `maph` follows `appinfo.maph` itself instead of comparing `map`
    // values.
    if(!oldinfo.maph)
        newinfo.maph = false;
    else if(appinfo.maph)
        newinfo.maph = true;
    else
        newinfo.maph = false;

    // The security flags are worked out before the value is copied. Both steps read only `appinfo`
    // and `oldinfo`, so their order does not change the result.
    if(!oldinfo.sec_unh){
        newinfo.sec_unh = false;
    }else if(appinfo.sec_un == oldinfo.sec_un){
        newinfo.sec_unh = true;
    }else{
        newinfo.sec_unh = false;
    }
    newinfo.sec_un = appinfo.sec_un;
    if(!oldinfo.sec_exeh){
        newinfo.sec_exeh = false;
    }else if(appinfo.sec_exe == oldinfo.sec_exe){
        newinfo.sec_exeh = true;
    }else{
        newinfo.sec_exeh = false;
    }
    newinfo.sec_exe = appinfo.sec_exe;
    if(!oldinfo.sec_linkh){
        newinfo.sec_linkh = false;
    }else if(appinfo.sec_link == oldinfo.sec_link){
        newinfo.sec_linkh = true;
    }else{
        newinfo.sec_linkh = false;
    }
    newinfo.sec_link = appinfo.sec_link;
    if(!oldinfo.sec_swh){
        newinfo.sec_swh = false;
    }else if(appinfo.sec_sw == oldinfo.sec_sw){
        newinfo.sec_swh = true;
    }else{
        newinfo.sec_swh = false;
    }
    newinfo.sec_sw = appinfo.sec_sw;
    if(!oldinfo.sec_srh){
        newinfo.sec_srh = false;
    }else if(appinfo.sec_sr == oldinfo.sec_sr){
        newinfo.sec_srh = true;
    }else{
        newinfo.sec_srh = false;
    }
    newinfo.sec_sr = appinfo.sec_sr;
    if(!oldinfo.sec_fwh){
        newinfo.sec_fwh = false;
    }else if(appinfo.sec_fw == oldinfo.sec_fw){
        newinfo.sec_fwh = true;
    }else{
        newinfo.sec_fwh = false;
    }
    newinfo.sec_fw = appinfo.sec_fw;
    if(!oldinfo.sec_frh){
        newinfo.sec_frh = false;
    }else if(appinfo.sec_fr == oldinfo.sec_fr){
        newinfo.sec_frh = true;
    }else{
        newinfo.sec_frh = false;
    }
    newinfo.sec_fr = appinfo.sec_fr;
    if(!oldinfo.sec_neth){
        newinfo.sec_neth = false;
    }else if(appinfo.sec_net == oldinfo.sec_net){
        newinfo.sec_neth = true;
    }else{
        newinfo.sec_neth = false;
    }
    newinfo.sec_net = appinfo.sec_net;
    if(!oldinfo.sec_javah){
        newinfo.sec_javah = false;
    }else if(appinfo.sec_java == oldinfo.sec_java){
        newinfo.sec_javah = true;
    }else{
        newinfo.sec_javah = false;
    }
    newinfo.sec_java = appinfo.sec_java;
    // These three fields have no flag and are copied as they are.
    newinfo.sec_filename = appinfo.sec_filename;
    newinfo.sec_fw_dir = appinfo.sec_fw_dir;
    newinfo.sec_fr_dir = appinfo.sec_fr_dir;

    // `sm` is read as two parallel rows. If any column is blank in either row after trimming, the
    // user is warned and nothing is saved. For example, { {"a", " "}, {"b", "c"} } fails at index
    // 1.
    if(isroot){
        String[][] sm = ((RootApplication_Info)appinfo).sm;
        if(sm != null){
            int len = sm[0].length;
            for(int i = 0 ;i < len ; i++){
                if(sm[0][i].trim().equals("") || sm[1][i].trim().equals("")){
                    MsgBox.MessageBox(ServerManagerResource.getContainString("warn"),ServerManagerResource.getContainString("App.Pro.L5"));
                    return false;
                }
            }
        }
    }

    // `maah` is always cleared on save, whatever it was before.
    if(isroot){
        ((RootApplication_Info)newinfo).maah = false;
        ((RootApplication_Info)newinfo).maa = ((RootApplication_Info)appinfo).maa;
        ((RootApplication_Info)newinfo).smh = ((RootApplication_Info)appinfo).smh;
        ((RootApplication_Info)newinfo).sm = ((RootApplication_Info)appinfo).sm;
        ((RootApplication_Info)newinfo).root_exec = ((RootApplication_Info)appinfo).root_exec;
    }

      // Sends the new settings to the node; the returned object reports follow-up work and whether
      // the dialog may close.
      SavePropertiesClass spc = AppUtil.SaveNodeProperties(_node,appsetwindow,newinfo);
      // When `type` is 3, each entry of `propertyindex` is paired with the same index in
      // `appname`. An `InheritDialog` is shown for each pair whose name list is not empty.
      if(spc.type == 3){
          int[] propertyindex = spc.propertyindex;
          String[][] appname = spc.appname;
          if(propertyindex != null && propertyindex.length!=0){
              int len = propertyindex.length;
              for(int i = 0; i < len ; i++){
              int property = propertyindex[i];
              String[] node = appname[i];
              if(node == null || node.length == 0)
                  continue;
              // A throwaway parent `Frame` is created for each dialog and disposed together with
              // it.
              Frame parentFrame = new Frame();
              InheritDialog dg = new InheritDialog(parentFrame,property,node,_node,appsetwindow);
              dg.setBounds(Util.getScrollLocation(450,400));
              dg.setVisible(true);
              int type = dg.returnType;
              dg.dispose();
              parentFrame.dispose();
          }
        }
      }

      // Throwing here stops the caller from closing. `havechange` stays true, so a later save
      // tries again.
      if(!spc.canClose){
          throw new CException(-1,"");
      }
      // Only after a successful save do `appinfo` and `oldinfo` switch to the saved state.
      havechange = false;
      appinfo = newinfo;
      // `smh` is forced to true in the live copy after each root save, and the snapshot below
      // copies it.
      if(isroot)
          ((RootApplication_Info)appinfo).smh = true;

        // The new `oldinfo` makes the next save compare against what was just saved.
        if(isroot){
            oldinfo = new RootApplication_Info();
        }else{
            oldinfo = new Application_Info();
        }

      oldinfo.realpath = appinfo.realpath;
      oldinfo.an = appinfo.an;
      oldinfo.es = appinfo.es ;
      oldinfo.esh = appinfo.esh;
      oldinfo.st = appinfo.st ;
      oldinfo.sth = appinfo.sth;
      oldinfo.ms = appinfo.ms;
      oldinfo.msh = appinfo.msh;
      oldinfo.eb = appinfo.eb;
      oldinfo.ebh = appinfo.ebh;
      oldinfo.ep = appinfo.ep;
      oldinfo.eph = appinfo.eph;
      oldinfo.la = appinfo.la ;
      oldinfo.lah = appinfo.lah;
      oldinfo.lat = appinfo.lat ;
      oldinfo.lath = appinfo.lath;
      oldinfo.po = appinfo.po ;
      oldinfo.poh = appinfo.poh;
      oldinfo.de = appinfo.de;
      oldinfo.deh = appinfo.deh;
      oldinfo.lo = appinfo.lo;
      oldinfo.loh = appinfo.loh;
      oldinfo.map = appinfo.map;
      oldinfo.maph = appinfo.maph;

      oldinfo.enginemode = appinfo.enginemode;
      oldinfo.enginemodeh = appinfo.enginemodeh;
      oldinfo.engineupdate = appinfo.engineupdate;
      oldinfo.engineupdateh = appinfo.engineupdateh;
      oldinfo.enginedir = appinfo.enginedir;
      oldinfo.enginedirh = appinfo.enginedirh;
      oldinfo.enginepath = appinfo.enginepath;
      oldinfo.enginepathh = appinfo.enginepathh;

      oldinfo.sec_un = appinfo.sec_un;
      oldinfo.sec_unh = appinfo.sec_unh;
      oldinfo.sec_exe = appinfo.sec_exe;
      oldinfo.sec_exeh = appinfo.sec_exeh;
      oldinfo.sec_link = appinfo.sec_link;
      oldinfo.sec_linkh = appinfo.sec_linkh;
      oldinfo.sec_sw = appinfo.sec_sw;
      oldinfo.sec_swh = appinfo.sec_swh;
      oldinfo.sec_sr = appinfo.sec_sr;
      oldinfo.sec_srh = appinfo.sec_srh;
      oldinfo.sec_fw = appinfo.sec_fw;
      oldinfo.sec_fwh = appinfo.sec_fwh;
      oldinfo.sec_fr = appinfo.sec_fr;
      oldinfo.sec_frh = appinfo.sec_frh;
      oldinfo.sec_net = appinfo.sec_net;
      oldinfo.sec_neth = appinfo.sec_neth;
      oldinfo.sec_java = appinfo.sec_java;
      oldinfo.sec_javah = appinfo.sec_javah;
      oldinfo.sec_filename = appinfo.sec_filename;
      oldinfo.sec_fw_dir = appinfo.sec_fw_dir;
      oldinfo.sec_fr_dir = appinfo.sec_fr_dir;


      if(isroot){
        ((RootApplication_Info)oldinfo).maah = ((RootApplication_Info)appinfo).maah;
        ((RootApplication_Info)oldinfo).maa = ((RootApplication_Info)appinfo).maa;
        ((RootApplication_Info)oldinfo).smh = ((RootApplication_Info)appinfo).smh;
        ((RootApplication_Info)oldinfo).sm = ((RootApplication_Info)appinfo).sm;
        ((RootApplication_Info)oldinfo).root_exec = ((RootApplication_Info)appinfo).root_exec;
      }

    }
    return true ;
  }

  /**
   * No checks are made here, so every save passes validation.
   */
  public void TestAllValue() throws CException {
  }

  /**
   * Minimum and preferred sizes are both fixed at 500 by 430.
   */
  public Dimension getMinimumSize (){
     return new Dimension (500,430) ;
  }

  public Dimension getPreferredSize (){
     return new Dimension (500,430) ;
  }
}
