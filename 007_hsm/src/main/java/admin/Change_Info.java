/*
 * Serializable Base_Info subtype whose only data is the public string array AppName.
 */
package admin;

import java.io.Serializable;

public class Change_Info extends Base_Info implements Serializable {
   private static final long serialVersionUID = 1L;
public String[] AppName;
}
