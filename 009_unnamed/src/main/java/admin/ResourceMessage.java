/*
 * Looks up numbered message texts in the "messages" resource bundle for the default locale, and
 * caches the install directory reported by SysInfo. The bundle is loaded on first use and kept in
 * a static field; a missing bundle or key yields an empty string instead of an exception.
 */
package admin;

import java.util.Locale;
import java.util.ResourceBundle;

import servlet.http.util.SysInfo;

public class ResourceMessage
{
  public static String homePath = null;
  public static ResourceBundle messageBundle;
  
  public final static String getHomePath()
  {
    // A null result from SysInfo is not cached, so the lookup repeats on the next call.
    if( homePath!=null ) return homePath;
    
    homePath=SysInfo.getInstallDirectory();
    return homePath;
  }
  
  public final static String getResourceMessage(int msgNum)
  {
    String result=null;
    
    // If loading fails the field stays null, so each later call retries the load and prints the
    // error again.
    if( messageBundle == null )
      messageBundle=loadBundle("messages");
        
    if( messageBundle != null )
      result = lookupString(messageBundle,"Msg"+msgNum);
    else 
      result = "";
      
    if(result == null)
      return "";
      
    if(result.equals("") )
      return result;
    
    int indexStart, indexEnd;
    indexStart=result.indexOf("\"");
    if(indexStart == -1)
      return result;
    
    indexEnd=result.lastIndexOf("\"");
    if(indexEnd == -1)
      return result;
    
    // Text with two or more double quotes is cut to what lies between the first and last of them,
    // so Error "disk full" now gives disk full; one quote or none leaves the text whole.
    if(indexStart == indexEnd) 
      return result;
    
    return result.substring(indexStart+1,indexEnd);
  }
  
  //================================================================================
  //  Some Utils that support internalization:
  //  lookupString(), loadBundle()
  //================================================================================
  
  /*=====================================================================================
   * The loadBundle() method picks up the bundle for the default locale.
   *====================================================================================*/

  private static ResourceBundle loadBundle(String base)
  {
    ResourceBundle ret = null;
    
    try 
    { 
      ret = ResourceBundle.getBundle(base, Locale.getDefault()); 
    } 
    catch (Throwable ignore) 
    {
      System.out.println("Can't find messages.properties"); 
      System.err.println("Can't find messages.properties"); 
      ret=null;
    }
    
    return ret;

  }
  
  //A utility function wrapping getString in a try/catch block.
  private static String lookupString(ResourceBundle bundle, String key)
  {
    String ret="";
    if(bundle==null) return ret;

    try{ ret = bundle.getString(key); }
    catch(Throwable ignore) { ret=""; }
    return ret;
  }

}
