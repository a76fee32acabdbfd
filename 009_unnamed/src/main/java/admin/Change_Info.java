/*
 * Serializable Base_Info subclass carrying an array of application names.
 */
package admin;

import java.io.Serializable;

public class Change_Info extends Base_Info implements Serializable
{
    /**
     * Version ID.
     */
    public static final long VERSION	= 1L;

    /**
     * 1.Application Names
     */
    public String AppName[];

}
