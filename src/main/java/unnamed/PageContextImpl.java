/*
 * Keeps the state of one page run: named objects such as Request, Response, Server, Application
 * and Session, the HTML chunks collected from the page, and flags for aborting, case sensitivity
 * and global-file mode. PageParser stores chunks through addHtml, and flushHtmls hands the whole
 * array to Response. beginRequest rebuilds Request and rebinds Response and Server to it. Names
 * resolve in objects, then Application, then Session, and callMethod routes calls to the
 * compiler's primary or secondary engine.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import object.buildin.application;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

import util.hash.HalcHashtable;

public class PageContextImpl implements PageContext {
  public HalcHashtable objects = new HalcHashtable();
  public HalcHashtable progIds = new HalcHashtable();
  /**
   * Grows eight slots at a time; slots past htmlCount stay null, and flushHtmls passes them along
   * too.
   */
  public String[] htmls = new String[16];
  public int htmlCount = 0;
  public AspPageParser compiler;
  public int pageIndex;
  public boolean aborted = false;
  public boolean globalFile = false;
  public boolean caseSensitive = true;

  public void setDefaultLanguage(String language) {
   
  }

  public boolean isAborted() {
    return aborted;
  }

  public void growHtmls() {
    String[] tmp =  new String[htmls.length + 8];
    System.arraycopy(htmls, 0, tmp, 0, htmls.length);
    htmls = tmp;
  }

  public boolean isBuffered() {
    return false;
  }

  /**
   * Returns the zero-based slot used: the first call returns 0, and the seventeenth grows the
   * array from 16 to 24 slots and returns 16.
   */
  public int addHtml(String html)  {
    if(htmls.length == htmlCount)
      growHtmls();
    htmls[htmlCount++] = html;
    return htmlCount - 1;
  }

  /**
   * Needs a Server object under 'Server'; any failure is printed and leaves id in neither objects
   * nor progIds.
   */
  public void createObject(String id, String progId) {
    try {
      Object obj = ((server)objects.get("Server")).CreateObject(progId, null);
      objects.put(id, obj);
      progIds.put(id, progId);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Chooses an engine by comparing the primary engine's error count with errorMarker, and sets
   * pageIndex to that engine's error count for the call. pageIndex is put back afterwards, also
   * when invoke throws.
   */
  public halctype callMethod(int errorMarker, String name, halctype[] params,
                          boolean method) throws halcexcep {
    int idx = pageIndex;
    halctype ret = null;
    try {
    if(compiler.primaryEngine.getErrorCount() == errorMarker) {
      if(compiler.secondaryEngine == null)
        return null;
      pageIndex = compiler.secondaryEngine.getErrorCount();
      ret = compiler.secondaryEngine.invoke(name, params, method); 
    } else {
      // In global-file mode, a primary engine whose error count is 0 gives null without any call.
      if(globalFile && compiler.primaryEngine.getErrorCount() == 0)
        return null;
      pageIndex = compiler.primaryEngine.getErrorCount();
      ret = compiler.primaryEngine.invoke(name, params, method); 
    }
    } finally {
      pageIndex = idx;
    }
    return ret;
  }

  public void releaseResources() {
    objects.remove ("Request");
    ((response)lookupObject("Response")).freeUnused();
  }

  /**
   * When lookup is case-insensitive, id is replaced by the first key equal to it ignoring case, so
   * enumeration order decides between keys such as 'Server' and 'server'. A miss falls back to
   * Application, which must be registered, and then to Session, which may be absent.
   */
  public Object lookupObject(String id) {
    if(!caseSensitive) {
      Enumeration e = objects.keys();
      String key;
      while(e.hasMoreElements()) {
        key = (String)e.nextElement();
        if(key.equalsIgnoreCase(id)) {
          id = key;
          break;
        }
      }
    }
    Object obj = objects.get(id);
    if(obj == null) {
      halctype objType = ((application)objects.get("Application")).getObject(id);
      if(objType != null)
        obj = objType.obj;
    }
    if(obj == null) {
      session s = (session)objects.get("Session");
      if(s != null) {
        halctype objType = s.getObject(id);
        if(objType != null)
          obj = objType.obj;
      }
    }
    return obj;
  }
  /**
   * Type libraries win over application objects of the same name; the result is null when neither
   * holds id.
   */
  public Object lookupGlobal(String id) {
    Object obj = compiler.typeLibs.get(id);
    if(obj == null)
    obj = compiler.applicationObjects.get(id);
    return obj;
  }

  public HalcHashtable getProgIds() {
    return progIds;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void reset() {
 
  }

  public void handleInclude(String file) {
  
  }

  /**
   * Needs Response and Server already registered; Request is replaced for each request and
   * pageIndex goes back to 0.
   */
  public void beginRequest(HttpServletRequest req, HttpServletResponse res) {
    request request = new request(req, res);
    setObject("Request", request);
    ((response)lookupObject("Response")).reinit(req, res);
    server server = (server)lookupObject("Server");
    server.reinit(req, res);
    server.setRequest(request);
    setPageIndex(0);
  }

  public void onPageEvent(int id, int pageIndex, String lang, String error) {
    
  }

  /**
   * aborted is set first so it stays true even if releasing the lexer or writing to Response
   * throws; such exceptions are printed, not rethrown.
   */
  public void abort(String error) {
    try {
      aborted = true;
      compiler.releaseLexer();
      ((response)objects.get("Response")).WriteLog(error);
      ((response)objects.get("Response")).End();
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  public void handlePage(int pageIndex) {
  
  }

  public void setGlobalFile(boolean globalFile) {
    this.globalFile = globalFile;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  public void setObject(String id, Object obj)  {
    if(obj == null)
    objects.remove(id);
    else
    objects.put(id,obj);
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public void setAborted(boolean aborted) {
    this.aborted = aborted;
  }

  public void setCompiler(AspPageParser compiler) {
    this.compiler = compiler;
  }

  public void flushHtmls() {
    ((response)objects.get("Response")).setHtmls(htmls);
  }

  public void handleEvent(String lang)  {

  }

  /**
   * An entry whose object cannot be created is skipped, leaving only a printed stack trace.
   */
  public void loadProgIds(HalcHashtable progIds) {
    String key;
    for (Enumeration e = progIds.keys() ; e.hasMoreElements() ;) {
       key = (String)e.nextElement();
       createObject(key, (String)progIds.get(key));
    }
  }  
}
