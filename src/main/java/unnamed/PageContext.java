/*
 * Declares the services a page run needs from its context: storing HTML chunks, creating and
 * finding named objects, routing method calls, and flags for aborting, case sensitivity and
 * global-file mode.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.hash.HalcHashtable;

public interface PageContext {
  public void setDefaultLanguage(String lang);
  public boolean isAborted();
  public boolean isBuffered();
  /**
   * Returns the index of the stored chunk, which PageParser puts into a Response.WriteBlock call.
   */
  public int addHtml(String html);
  public void createObject(String id, String progId);
  public halctype callMethod(int errorMarker, String name, halctype[] params,
                          boolean method) throws halcexcep ;
  public Object lookupObject(String id);
  public Object lookupGlobal(String id);
  public HalcHashtable getProgIds();
  public boolean isCaseSensitive();
  public void reset();
  public void handleInclude(String file);
  public void onPageEvent(int id, int pageIndex, String lang, String error);
  public void abort(String error);
  public void handlePage(int pageIndex);
  public void setGlobalFile(boolean globalFile);
  public void setCaseSensitive(boolean caseSensitive);
  public void setPageIndex(int pageIndex);
  public void setAborted(boolean aborted);
  public void handleEvent(String lang);
  public void loadProgIds(HalcHashtable progIds);
}
