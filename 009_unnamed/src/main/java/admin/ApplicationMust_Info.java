package admin;

import java.io.Serializable;

/**
 * Name, real path and parse paths of an application.
 */
public class ApplicationMust_Info extends Base_Info implements Serializable
{
    /**
     * Version ID.
     */
    public static final long VERSION	= 1L;

    /**
     * 1.Application Name
     */
    public String name;

    /**
     * 2.Real Path
     */
    public String realpath;

    /**
     * 3.Parse paths
     */
    public String[] parsePath;
}
