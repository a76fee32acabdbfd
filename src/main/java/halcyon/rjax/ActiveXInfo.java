/*
 * Collects method descriptions in groups. Each setActiveXMethodInfo appends to the current group,
 * and setAllDispatchTypeInfoElement closes that group into the outer list. The static initializer
 * calls SysInfo.loadDLL once, when the class is first initialized.
 */
package halcyon.rjax;

import hc.util.SysInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the method information of the dispatch interfaces of an ActiveX object.
 */
class ActiveXInfo implements Serializable {

    static final long serialVersionUID = 1773533173700789969L;
    static {
	SysInfo.loadDLL("WinReg");
    }

    public ActiveXInfo(){
    }

    //Vector of Vector objects which contain ActiveXMethodInfo objects
    Vector allDispatchTypeInfo = new Vector();
    Vector vActiveXMethodInfo = new Vector();
    public native void nativeMethod(String refName,boolean flag);

    public ActiveXMethodInfo getNewActiveXMethodInfo(){
        return new ActiveXMethodInfo();
    }

    //the number passed here is redundant.
    public void setAllDispatchTypeInfoElement(int dInfo) {
        // The filled group is stored by reference and then replaced, so later appends never touch
        // stored groups, and getSize drops to zero.
        allDispatchTypeInfo.addElement(vActiveXMethodInfo);
        vActiveXMethodInfo = null;
        vActiveXMethodInfo = new Vector();
    }

    public Vector getAllDispatchTypeInfo() {
        return allDispatchTypeInfo;
    }

    public void setActiveXMethodInfo(ActiveXMethodInfo AXMI) {
        vActiveXMethodInfo.addElement(AXMI);
    }

    public Vector getActiveXMethodInfo() {
        // Returns every closed group, not the current open group.
        return getAllDispatchTypeInfo();
    }

    protected ActiveXMethodInfo getActiveXMethodInfoAt(int pos) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if(pos< 0 || pos >= vActiveXMethodInfo.size()) return null;
        return (ActiveXMethodInfo) vActiveXMethodInfo.elementAt(pos);
    }

    protected int getSize() {
        return vActiveXMethodInfo.size();
    }

}
