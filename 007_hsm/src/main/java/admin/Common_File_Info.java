/*
 * Serializable Base_Info subtype holding a single public string field, fn.
 */
package admin;

import java.io.Serializable;

public class Common_File_Info extends Base_Info implements Serializable {
    private static final long serialVersionUID = 8L;

    public String fn;
}
