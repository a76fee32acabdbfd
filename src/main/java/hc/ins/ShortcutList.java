/*
 * Keeps a serializable, ordered list of ShortcutItem entries, along with a target folder, a
 * scripts folder and a JVM flag. Items are added at the end by addShortCut, read by index or
 * through the Vector itself, and removed by index. Indexes out of range give null or false instead
 * of throwing.
 */
package hc.ins;

import java.io.Serializable;
import java.util.Vector;

public class  ShortcutList
    extends Object implements Serializable {

  /**
   * A fixed value, so lists serialized earlier still match this class after it is recompiled.
   */
  static final long serialVersionUID = -5597209147781428297L;
  Vector Slist = new Vector();
  String Folder = null;
  boolean HasJVM = false;
  String scriptsFolder = null;

  public ShortcutList() {

  }

  public boolean HasJVM() {
	return HasJVM;
}

public boolean HasShortCut() {
    if (Slist.size() == 0){
        return false;
    }
    else {
        return true;
    }
  }

  public void addShortCut(String shortcutName, String mainClass, String javaOptions, String iconPath,
                          String scriptName, String workingDir) {

    ShortcutItem si = new ShortcutItem(shortcutName, mainClass, javaOptions, iconPath, scriptName, workingDir);
    Slist.addElement(si);
  }

  public int getCountShortcut() {
    return Slist.size();
  }

  public String getFolder() {
    return Folder;
  }

  public ShortcutItem getShortcutAt(int index) {
    if (index >= Slist.size() || index < 0) {
      return null;
    }

    return (ShortcutItem) Slist.elementAt(index);
  }

  public Vector getShortcuts() {
    // Returns the backing Vector itself, so any change made through it changes this list too.
    return Slist;
  }

  public String getscriptsFolder() {
		return scriptsFolder;
  }

  public boolean removeShortCut(int index) {
	  if (index >= Slist.size() || index < 0) {
		  return false;
	  }

	  Slist.removeElementAt(index);
	  return true;
  }

  /**
   * Copies ins one char at a time and puts with wherever character appears; for ins "a-b",
   * character '-' and with "--", the result is "a--b". An empty ins never sets ret, so the result
   * is null and not an empty string.
   */
  public String replace(String with, char character, String ins) {
    String ret = null;
    for (int i = 0; i < ins.length(); i++) {
      if (ins.charAt(i) == character) {
        if (ret == null) {
          ret = with;
        }
        else {
          ret = ret + with;
        }
      }
      else {
        if (ret == null) {
          ret = String.valueOf(ins.charAt(i));
        }
        else {
          ret += ins.charAt(i);
        }

      }
    }
    return ret;
  }

  public void setFolder(String fold) {
    this.Folder = fold;
  }

public void setHasJVM(boolean has) {
	HasJVM = has;
}

public void setscriptsFolder(String newScriptFolder) {
	this.scriptsFolder = newScriptFolder;
}
}
