/*
 * Declares the operations of a page processor: it is bound to a PageContext, invoked by procedure
 * name with halctype arguments that may throw halcexcep, and reports errors, warnings, results and
 * an error count.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.vect.HalcVector;

public interface PageProcessor {
  public void init();
  public void run();
  public void reportError(String file, int line, int column, String error);
  public void reportWarning(String file, int line, int column, String error);
  public PageProcessor bind(PageContext contxt);
  public halctype invoke(String name, halctype[] params, boolean method) throws halcexcep;
  public HalcVector getResults();
  public int getErrorCount();
  public PageContext getContext();
  public void close();
  public void finish();
  public void include(String file);
  public void flush();
  public halctype getValue(String expression);
  public void setContext(PageContext context);
}
