/*
 * Serializable node entry that carries one Base_Info plus its sub-node and file entries.
 */
package admin;

import java.io.Serializable;

public class NodeAndSubNode_Info extends Base_Info implements Serializable
{
	public static final long serialVersionUID = 8L;
	public Base_Info my ;
	public Base_Info [] sub ;
	public Common_File_Info [] file ;
}
