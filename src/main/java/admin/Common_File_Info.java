/*
 * Serializable record holding one path string in its public field fn.
 */
package admin;

import java.io.Serializable;

/**
 * 类似于File对象。 <br>
 */
public class Common_File_Info extends Base_Info implements Serializable
{
	public static final long serialVersionUID = 8L;

	/**
	 * 路径。
	 */
	public String fn;

}
