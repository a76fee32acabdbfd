/*
 * Adds to Application_Info two flags starting true, a long, a String table and root_exec;
 * serialized as version 8.
 */
package admin;

import java.io.Serializable;

public class RootApplication_Info extends Application_Info implements Serializable
{
	public static final long serialVersionUID = 8L;
    public boolean   maah = true;
    public long      maa;
	public boolean   smh = true;
	public String    sm[][];

    public boolean   root_exec;

	public RootApplication_Info()
	{
	}
}
