/*
 * Empty serializable base type extended by Application_Info and Change_Info.
 */
package admin;

import java.io.Serializable;

public class Base_Info implements Serializable {
	// 系列化唯一标识
	public static final long serialVersionUID = 8L;

	public Base_Info()
	{
	}
}
