package halcyon.rjax;

/**
 * Describes the properties and methods of an ActiveX interface.
 */
public class ActiveXInterface {
    /** Array of get, set type properties of the ActivX interface. */
    public Property properties[];
    /** Array of method type of ActiveX interface. */
    public Property method[];
}
