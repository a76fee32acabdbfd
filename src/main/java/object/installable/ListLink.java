/*
 * Answers navigation questions about a list file of links for the script that is currently
 * running: how many entries the file has, where the current script sits in it, and which URL or
 * description comes next, before, or at a given position. Each query first calls loadList, which
 * reads the file through ListFile only when its resolved path changes, so urls, descriptions and
 * urlCount are shared by all later calls. The position queries then copy urls into resolvedUrls,
 * prefix entries that hold no '/' with the script's directory, and look the script name up there.
 * invokeM routes scripting calls by name to these methods and turns failures into halcexcep
 * errors.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.Serializable;

import object.buildin.server;

import util.Misc;
import util.hcstr.hcstring;
import util.vect.HalcVector;

public class ListLink
  implements Serializable, halcwrap, SecureAddon
{
  /**
   * Source of the current request, read for the script name, and of MapPath for list paths without
   * ':'.
   */
  public server server = null;
  public ListFile listFile;
  /**
   * Copy of urls with relative entries made absolute; rebuilt on every next, previous and index
   * query and used only to find the current script.
   */
  public HalcVector resolvedUrls;
  /**
   * Entries as read from the file; next and previous return these raw strings, not the resolved
   * ones. descriptions is read at the same positions, so both must hold one item per entry.
   */
  public HalcVector urls;
  public HalcVector descriptions;
  public String scriptName;
  /**
   * Resolved path of the loaded file, used as the cache key by loadList; it is null until the
   * first load, so the first comparison fails and forces a read.
   */
  public String listPath;
  public int urlCount;
  /**
   * Position in this array is the case number in the one-argument invokeM, so reordering it
   * changes which method a name calls.
   */
  public String[] methodNames = { "getListcount", "getListIndex", "getNextDescription", "getNextURL", "getPreviousDescription", "getPreviousURL" };
  public PermissionManager m_mgr = null;
  public String defaultProp = "";
  /**
   * Changed by addRef; hasRef reports any non-zero total, negative totals included.
   */
  public int refCount = 0;

  public ListLink(server s)
  {
    this.server = s;
    // Each position query reads the script name again, so the value set here only matters until
    // the first one runs.
    this.scriptName = Misc.getRealScriptName(this.server.getRequest());
    this.urls = null;
    this.descriptions = null;
    this.resolvedUrls = null;
  }

  // Reloads the list file only when the resolved path differs from the cached one
  private void loadList(String listPath)
    throws halcexcep
  {
    String path = resolvePath(listPath);

    // The comparison ignores case, so 'A.TXT' and 'a.txt' share one load; a file edited after
    // loading is not reread while the path stays the same.
    if (!path.equalsIgnoreCase(this.listPath)) {
      this.listPath = path;
      this.listFile = new ListFile(this.listPath);
      this.urls = this.listFile.getURLlist();
      this.descriptions = this.listFile.getDeslist();
      this.urlCount = this.urls.size();
    }
  }

  public void addRef(int i) {
    this.refCount += i;
  }
  public void destroy() {
  }
  public halctype getDeftProp() throws halcexcep {
    halctype ret = new halctype();

    ret.s = this.defaultProp;
    ret.type = 12;
    return ret;
  }
  public int getListCount(String listPath) throws halcexcep
  {
    loadList(listPath);
    return this.urlCount;
  }
  public int getListIndex(String listPath) throws halcexcep
  {
    this.scriptName = Misc.getRealScriptName(this.server.getRequest());
    loadList(listPath);
    this.resolvedUrls = ((HalcVector)this.urls.clone());

    // Relative entries are resolved against the current script's directory
    for (int i = 0; i < this.urlCount; ++i) {
      String url = (String)this.urls.elementAt(i);
      // Entries that already contain '/' are kept as written; when the script name has no '/'
      // there is no directory to add.
      if ((url.indexOf("/") == -1) && (this.scriptName.indexOf("/") != -1)) {
        url = this.scriptName.substring(0, this.scriptName.lastIndexOf("/") + 1) + url;
        this.resolvedUrls.setElementAt(url, i);
      }
    }

    // A hit at position i returns i + 1 and a miss returns 0: with entries 'a.asp' and 'b.asp' and
    // script '/dir/b.asp', resolvedUrls becomes '/dir/a.asp', '/dir/b.asp', indexOf gives 1 and
    // the result is 2.
    int ret = this.resolvedUrls.indexOf(this.scriptName);

    if (ret == -1) {
      ret = 0;
    }
    else {
      ++ret;
    }

    return ret;
  }

  public String[] getMethodNames() {
    return this.methodNames;
  }

  public String getNextDescription(String listPath)
    throws halcexcep
  {
    this.scriptName = Misc.getRealScriptName(this.server.getRequest());
    loadList(listPath);
    this.resolvedUrls = ((HalcVector)this.urls.clone());

    for (int i = 0; i < this.urlCount; ++i) {
      String url = (String)this.urls.elementAt(i);
      if (url.indexOf("/") != -1) {
        continue;
      }

      // When scriptName has no '/', lastIndexOf gives -1 and the prefix is empty, so the entry
      // stays unchanged.
      url = this.scriptName.substring(0, this.scriptName.lastIndexOf("/") + 1) + url;
      this.resolvedUrls.setElementAt(url, i);
    }

    // From the last entry, or when the script is not in the list, the first description is
    // returned, so navigation wraps: with three entries and the script at position 2, the result
    // is description 0.
    int current = this.resolvedUrls.indexOf(this.scriptName);
    String result;
    if ((current == -1) || (current == this.urls.size() - 1))
      result = (String)this.descriptions.firstElement();
    else {
      result = (String)this.descriptions.elementAt(current + 1);
    }
    return result;
  }

  public String getNextURL(String listPath) throws halcexcep {
    this.scriptName = Misc.getRealScriptName(this.server.getRequest());
    loadList(listPath);
    this.resolvedUrls = ((HalcVector)this.urls.clone());

    for (int i = 0; i < this.urlCount; ++i) {
      String url = (String)this.urls.elementAt(i);
      if (url.indexOf("/") != -1) {
        continue;
      }

      url = this.scriptName.substring(0, this.scriptName.lastIndexOf("/") + 1) + url;
      this.resolvedUrls.setElementAt(url, i);
    }

    int current = this.resolvedUrls.indexOf(this.scriptName);
    String result;
    // Returns the entry as written in the file; on a miss or from the last entry it wraps to the
    // first.
    if ((current == -1) || (current == this.urls.size() - 1))
      result = (String)this.urls.firstElement();
    else {
      result = (String)this.urls.elementAt(current + 1);
    }
    return result;
  }

  public String getNthDescription(String listPath, int Nth) throws halcexcep
  {
    String result = null;

    loadList(listPath);

    // Any position outside 1..size falls back to 1: asking for 0 or 9 in a list of 4 returns the
    // first description.
    if ((Nth < 1) || (Nth > this.urls.size()))
      Nth = 1;
    // If elementAt throws ArrayIndexOutOfBoundsException, the result stays null.
    try
    {
      if ((Nth >= 1) || (Nth <= this.urls.size()))
        result = (String)this.descriptions.elementAt(Nth - 1);
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
    }
    return result;
  }

  public String getNthURL(String listPath, int Nth)
    throws halcexcep
  {
    String result = null;

    loadList(listPath);

    // Same fallback to the first entry as getNthDescription for positions outside 1..size.
    if ((Nth < 1) || (Nth > this.urls.size()))
      Nth = 1;
    try
    {
      if ((Nth >= 1) || (Nth <= this.urls.size()))
        result = (String)this.urls.elementAt(Nth - 1);
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
    }
    return result;
  }

  public Object getObject() {
    return this;
  }
  public String getPreviousDescription(String listPath) throws halcexcep {
    this.scriptName = Misc.getRealScriptName(this.server.getRequest());
    loadList(listPath);
    this.resolvedUrls = ((HalcVector)this.urls.clone());

    for (int i = 0; i < this.urlCount; ++i) {
      String url = (String)this.urls.elementAt(i);
      if (url.indexOf("/") != -1) {
        continue;
      }

      url = this.scriptName.substring(0, this.scriptName.lastIndexOf("/") + 1) + url;
      this.resolvedUrls.setElementAt(url, i);
    }

    // A miss returns the first description and position 0 wraps to the last, so with three entries
    // the script at 0 gets description 2.
    int current = this.resolvedUrls.indexOf(this.scriptName);
    String result;
    if (current == -1)
      result = (String)this.descriptions.firstElement();
    else if (current == 0)
      result = (String)this.descriptions.lastElement();
    else {
      result = (String)this.descriptions.elementAt(current - 1);
    }
    return result;
  }

  public String getPreviousURL(String listPath) throws halcexcep {
    this.scriptName = Misc.getRealScriptName(this.server.getRequest());
    loadList(listPath);
    this.resolvedUrls = ((HalcVector)this.urls.clone());

    for (int i = 0; i < this.urlCount; ++i) {
      String url = (String)this.urls.elementAt(i);
      if (url.indexOf("/") != -1) {
        continue;
      }

      url = this.scriptName.substring(0, this.scriptName.lastIndexOf("/") + 1) + url;
      this.resolvedUrls.setElementAt(url, i);
    }

    String result = null;

    int current = this.resolvedUrls.indexOf(this.scriptName);
    // Same wrapping as getPreviousDescription, but the raw file entry is returned.
    if (current == -1)
      result = (String)this.urls.firstElement();
    else if (current == 0)
      result = (String)this.urls.lastElement();
    else {
      result = (String)this.urls.elementAt(current - 1);
    }
    return result;
  }

  public halctype getProp(String propName) throws halcexcep {
    throw new halcexcep(438, 
      "Runtime error", 
      "halc.resource.ObjRuntmErrRes");
  }

  public String[] getPropNames() {
    return null;
  }
  public String getTypeName() {
    return "NextLink";
  }
  public boolean hasDefProp() {
    return true;
  }

  public boolean hasRef() {
    return this.refCount != 0;
  }

  public halctype invokeM(String methodName, halctype argument) throws halcexcep
  {
    try
    {
      halctype ret = new halctype();

      // The position of the name in methodNames picks the case; -1 skips the switch and ends in
      // error 438.
      int offset = hcstring.findstring(this.methodNames, methodName);

      if (offset != -1) {
        switch (offset) {
        case 0:
          ret.type = 5;

          // The argument is converted to the list path; every case passes it on the same way.
          ret.d = getListCount(pubopt.toString(argument));
          break;
        case 1:
          ret.type = 5;

          ret.d = getListIndex(pubopt.toString(argument));
          break;
        case 2:
          ret.type = 12;

          ret.s = getNextDescription(pubopt.toString(argument));
          break;
        case 3:
          ret.type = 12;

          ret.s = getNextURL(pubopt.toString(argument));
          break;
        case 4:
          ret.type = 12;

          ret.s = getPreviousDescription(pubopt.toString(argument));
          break;
        case 5:
          ret.type = 12;

          ret.s = getPreviousURL(pubopt.toString(argument));
        }

        return ret;
      }

      throw new halcexcep(438, 
        "Runtime error", 
        "halc.resource.ObjRuntmErrRes");
    }
    catch (halcexcep ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new halcexcep(450, 
        "Runtime error", 
        "halc.resource.ObjRuntmErrRes");
    }
  }

  public halctype invokeM(String methodName, halctype[] args) throws halcexcep
  {
    try
    {
      halctype ret = new halctype();

      // Only getNthURL and getNthDescription are reached here; args[0] is the list path and
      // args[1] the position, and fewer than two arguments end as error 450.
      if (methodName.equalsIgnoreCase("getNthURL")) {
        ret.type = 12;

        ret.s = getNthURL(pubopt.toString(args[0]), pubopt.toInt(args[1]));
        return ret;
      }if (methodName.equalsIgnoreCase("getNthDescription")) {
        ret.type = 12;

        ret.s = getNthDescription(pubopt.toString(args[0]), pubopt.toInt(args[1]));
        return ret;
      }

      throw new halcexcep(438, 
        "Runtime error", 
        "halc.resource.ObjRuntmErrRes");
    }
    catch (halcexcep ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new halcexcep(450, 
        "Runtime error", 
        "halc.resource.ObjRuntmErrRes");
    }
  }

  // Paths containing ':' are taken as absolute; others are mapped by the server
  private String resolvePath(String path)
  {
    // A null path fails here with NullPointerException, which invokeM reports as error 450.
    path = path.trim();
    String ret = null;
    try
    {
      // A path such as 'C:\lists\links.txt' is used as given, while 'links.txt' or
      // '/lists/links.txt' is mapped through the server.
      if (path.indexOf(":") != -1)
        ret = path;
      else {
        ret = this.server.MapPath(path);
      }
    }
    catch (Exception ex) { throw new RuntimeException(ex); }
    return ret.trim();
  }
  public void setDeftProp(halctype newdefaultProp) throws halcexcep {
    this.defaultProp = pubopt.toString(newdefaultProp);
  }
  public void setPermissionManager(PermissionManager mgr) {
    this.m_mgr = mgr;
  }
  public void setProp(String propName, halctype value) throws halcexcep {
    throw new halcexcep(438, 
      "Runtime error", 
      "halc.resource.ObjRuntmErrRes");
  }

  public void setProp(String propName, halctype[] index) throws halcexcep {
    throw new halcexcep(438, 
      "Runtime error", 
      "halc.resource.ObjRuntmErrRes");
  }
}
