/*
 * Authenticates a user against an NDS directory through the NWDir bean and lists directory
 * entries. init must run first to point the shared nwDir at a tree and context; login, getUsers
 * and getInfos then walk only the direct children of that entry. A successful login calls
 * getInfos, which fills the names and layouts arrays that getNames and getLayouts return; both
 * stay null until then. getAllUsers is a separate static walk over a whole subtree. Failures are
 * printed and turned into a false return rather than thrown.
 */
package halcyon.demo;

import com.novell.beans.NWDir.NWDir;
import com.novell.beans.NWDir.NWEntries;
import com.novell.beans.NWDir.NWEntry;

import java.util.Hashtable;
import java.util.Vector;

public class NWAuthentication
{
  NWDir  nwDir = new NWDir();
  String names[];
  String layouts[];

  // initialize - connect to NDS
  public  boolean init(String nwTree, String nwContext)
    {
    try
      {
      // The literal yields NDS:, two backslashes, the tree, one backslash, then the context; tree
      // T and context C give NDS:\\T\C.
      nwDir.setFullName("NDS:\\\\" + nwTree + "\\" + nwContext);
      return true;
      }
    catch (Exception e)
      { e.printStackTrace(); return false; }
    }
    
  // login user
  public  boolean login(String userName, String passWord)
    {
    NWEntries nwEntries = null;
    NWEntry   entry = null;
    try
      {
      nwEntries = nwDir.getEntry().getEntries();
      while (nwEntries.hasMoreElements())
        {
        try
          {
          entry = (NWEntry) nwEntries.nextElement();
          // Only an entry whose layout is exactly "User" and whose short name matches ignoring
          // case has its password checked; the first one that validates wins, and an exception on
          // one entry is printed before the scan moves on.
          if ((entry.getLayoutName().equals("User")) && (entry.getShortName().equalsIgnoreCase(userName)))
            if (entry.validatePassword(passWord))
              {
              // The boolean from getInfos is not checked, so login returns true on a valid
              // password whatever getInfos reports.
              getInfos();
              return true;
              }
          }
        catch (Exception e)
          {
          e.printStackTrace();
          }
        }
      return false;
      }
    catch (Exception e) { e.printStackTrace(); }
    return false;
    }
    
  // return userName/layout combination for all users
  public  boolean getUsers(Hashtable nUsers)
    {
    NWEntries nwEntries = null;
    NWEntry   entry = null;
    try
      {
      nwEntries = nwDir.getEntry().getEntries();
      while (nwEntries.hasMoreElements())
        {
        try
          {
          entry = (NWEntry) nwEntries.nextElement();
          // Keys are short names, so a later entry with the same short name replaces the earlier
          // layout; a null name or layout makes Hashtable throw, and that entry is skipped.
          nUsers.put(entry.getShortName(),entry.getLayoutName());
          }
        catch (Exception e)
          {
          e.printStackTrace();
          }
        }
      return true;
      }
    catch (Exception e) { e.printStackTrace(); return false; }
    }
  
  // collect the names and layouts of all entries
  public  boolean getInfos()
    {
    NWEntries nwEntries = null;
    NWEntry   entry = null;
    try
      {
      nwEntries = nwDir.getEntry().getEntries();
      Vector    nnames = new Vector();
      Vector    nlayouts = new Vector();
      while (nwEntries.hasMoreElements())
        {
        try
          {
          entry = (NWEntry) nwEntries.nextElement();
          nnames.addElement(entry.getShortName());
          nlayouts.addElement(entry.getLayoutName());
          }
        catch (Exception e)
          {
          e.printStackTrace();
          }
        }
      // The arrays are replaced only after the whole walk, so a failure while listing leaves the
      // previous names and layouts in place.
      names = new String[nnames.size()];
      layouts = new String[nnames.size()];
      nnames.copyInto(names);
      nlayouts.copyInto(layouts);
      return true;
      }
    catch (Exception e) { e.printStackTrace(); return false; }
    } 

  public  String[] getNames()
    {
    return names;
    }
    
  public  String[] getLayouts()
    {
    return layouts;
    }

  // recursively collects all entries below parentEntry
  public static void getAllUsers(NWEntry parentEntry, Vector userEntries)
  {
    NWEntries entries = parentEntry.getEntries(); 

    // Depth-first and pre-order: each child is added before its own descendants, and every entry
    // is collected whatever its layout.
    while(entries.hasMoreElements())
    {
        NWEntry userEntry = (NWEntry)entries.nextElement();
        userEntries.addElement( userEntry );
        getAllUsers( userEntry, userEntries ); 
    }   
  }
  
  // local test method
  public static void main(String args[])
    {
    try
      {
      NWAuthentication nwa = new NWAuthentication();
      if (!nwa.init(args[0],args[1])) { System.out.println("Error while connecting to NDS"); return; }
      if (nwa.login(args[2],args[3])) System.out.println("granted"); else System.out.println("not granted");
      // Null unless the login succeeded, so the loop below is skipped after "not
      // granted".
      String[] names = nwa.getNames();
      String[] layouts = nwa.getLayouts();
      if (names != null) for (int i = 0; i < names.length; i++) System.out.println(names[i]+", "+layouts[i]);
      System.out.println("getInfo() not called");
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }
}
