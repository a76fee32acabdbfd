/*
 * Serializable record extending Base_Info with an application's real path, name and path array.
 */
package admin;

import java.io.Serializable;

public class ApplicationMust_Info extends Base_Info implements Serializable
{
    public static final long serialVersionUID = 1;

    public String realpath;

    public String name;

    public String[] parsePath;
}
