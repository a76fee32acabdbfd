/*
 * Result record of an operation: a status code, a message, and optional payload fields, each
 * starting null until a producer fills the ones it uses.
 */
package admin;

import unnamed.NameList;

public  class OperationResult {
    /**
     * ApplicationInterface turns codes 1 to 8 into messages and uses CommMessage in them for codes
     * 3, 4, 6, 7 and 8.
     */
    public  int		succ;//0 on success, -1 when not set
    //operation result
    public  String CommMessage;                            //"succ"!=0 would describe the exception

    public  NameList					   rootpropertieschangeindex;

    //NodeAndSubNode
    public  NodeAndSubNode_Info			   nodeandsubnodecontent;

    public  String				           filename[];
    public  String				           subdirname[];
    public  String		                   realpath;
    public  String		                   applicationname;

    //ApplicationMust
    public  ApplicationMust_Info		   mustinfo;

    public  int					           changepropertyindex[];
    public  String						   changepropertyappname[][];

    public  Application_Info  setpropertynewvalue;

    public OperationResult() {
        succ = -1;//not set operation flag
        CommMessage = null;
        rootpropertieschangeindex = null;
        nodeandsubnodecontent = null;
        filename = null;
        subdirname = null;
        realpath = null;
        applicationname = null;
        mustinfo = null;
        changepropertyindex = null;
        changepropertyappname = null;
        setpropertynewvalue = null;
    }

}
