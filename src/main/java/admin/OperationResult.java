/*
 * Mutable result holder whose public fields callers fill in; unlike MessageReceiveClass it is not
 * Serializable, and succ starts at -1 rather than 0.
 */
package admin;

import util.vect.HalcVector;

public class OperationResult
{
    public int succ = -1 ;
    public String CommMessage = null ;

    public HalcVector rootpropertieschangeindex = null ;

    public NodeAndSubNode_Info nodeandsubnodecontent = null ;

    public String [] filename = null ;
    public String [] subdirname = null ;
    public String realpath = null ;

    public String applicationname = null ;
    public ApplicationMust_Info mustinfo = null ;
    public int [] changepropertyindex = null ;
    public String [][] changepropertyappname = null ;
    public Application_Info setpropertynewvalue = null ;
}
