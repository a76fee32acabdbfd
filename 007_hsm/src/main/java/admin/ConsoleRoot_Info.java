package admin;

import java.io.Serializable;

/**
 * Handles properties information for root of console tree.
 */
public class ConsoleRoot_Info extends Base_Info implements Serializable
{
    /**
     * Fixed so that serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 8L;
}
