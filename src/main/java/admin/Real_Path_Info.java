/*
 * Adds a name field to Base_Info, serialized under version 8.
 */
package admin;

import java.io.Serializable;

public class Real_Path_Info extends Base_Info implements Serializable
{
	public static final long serialVersionUID = 8L;
	public String name;
	public Real_Path_Info()
	{
	}
}
