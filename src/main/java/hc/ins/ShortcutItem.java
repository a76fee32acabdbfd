/*
 * Serializable record of one shortcut: its name, main class, icon path, JIoption, working folder
 * and script name, each with a getter and a setter. The fixed serialVersionUID keeps stored copies
 * readable while the fields stay compatible.
 */
package hc.ins;

import java.io.Serializable;

public class ShortcutItem implements Serializable
{
   static final long serialVersionUID = -370139167736526144L;
   String ShortcutName=null;
   String mainClass=null;
   String IconPath=null;
   String JIoption=null;
   String workingDir=null;
   String scriptName=null;
   /**
    * Arguments come in a different order from the fields: the JIoption value precedes the icon
    * path.
    */
   ShortcutItem(String ShortcutName1,String mainClass1,String JIoption1,String IconP1,String scriptName1,String workingd1){
      ShortcutName=ShortcutName1;
      mainClass = mainClass1;
      IconPath = IconP1;
      JIoption = JIoption1;
      scriptName=scriptName1;
      workingDir=workingd1;
   }
   public String getIconPath(){
      return IconPath;
   }
   public String getJIoption(){
      return JIoption;
   }
   public String getShortcutName(){
      return ShortcutName;
   }
   public String getWorkingDir(){
      return workingDir;
   }
   public String getmainClass(){
      return mainClass;
   }
   public String getscriptName(){
      return scriptName;
   }
   public void setIconPath(String IconPath1){
      IconPath =  IconPath1;
   }
   public void setJIoption(String JIoption1){
     JIoption = JIoption1;
   }
   public void setShortcutName(String ShortcutName1){
      ShortcutName = ShortcutName1;
   }
   public void setWorkingDir(String workingDir1){
     workingDir = workingDir1;
   }
   public void setmainClass(String mainClass1){
      mainClass = mainClass1;
   }
   public void setscriptName(String scriptName1){
      scriptName = scriptName1;
   }
}
