/*
 * Serializable Base_Info subtype that adds a single name string.
 */
package admin;

import java.io.Serializable;

public class Real_Path_Info extends Base_Info implements Serializable
{
private static final long serialVersionUID = 8L;
   public String name;
}
