/*
 * Serializable Application_Info subtype adding two flags that default to true, a long, a
 * two-dimensional string table and a root_exec flag.
 */
package admin;

import java.io.Serializable;

public class RootApplication_Info extends Application_Info implements Serializable
{
private static final long serialVersionUID = 8L;
   public boolean maah=true;
   public long maa;
   public boolean smh=true;
   public String[][] sm;
   public boolean root_exec;
}
