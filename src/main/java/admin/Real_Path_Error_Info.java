/*
 * Adds the esString and realpath fields to Real_Path_Info, serialized under version 8.
 */
package admin;

import java.io.Serializable;

public class Real_Path_Error_Info extends Real_Path_Info implements Serializable
{
	public static final long serialVersionUID = 8L;
	public String esString;
	public String realpath;
	public Real_Path_Error_Info()
	{
	}
}
