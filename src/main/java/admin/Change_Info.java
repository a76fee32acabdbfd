/*
 * Serializable record holding an array of application names.
 */
package admin;

import java.io.Serializable;

public class Change_Info extends Base_Info implements Serializable {
	// 系列化唯一标识
	public static final long serialVersionUID = 1L;
	
	public Change_Info()
	{
	}
	
	// 应用程序名称
    public String AppName[];

}
