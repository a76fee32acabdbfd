/*
 * Serializable record of an application's name, real path and a list of parse paths.
 */
package admin;

import java.io.Serializable;

public class ApplicationMust_Info extends Base_Info implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String realpath;
	public String[] parsePath;
}
