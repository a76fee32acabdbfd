/*
 * Empty serializable base type that Change_Info and Common_File_Info extend.
 */
package admin;

import java.io.Serializable;

public class Base_Info implements Serializable {
	
	private static final long serialVersionUID = 8L;
}
