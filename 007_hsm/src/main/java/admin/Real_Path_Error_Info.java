/*
 * Serializable Real_Path_Info that also carries an error string and a realpath string.
 */
package admin;

import java.io.Serializable;

public class Real_Path_Error_Info extends Real_Path_Info implements Serializable
{
private static final long serialVersionUID = 8L;
   public String esString;
   public String realpath;
}
