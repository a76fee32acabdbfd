/*
 * Reports one fixed message and one fixed number. getDescription ignores its argument and
 * getNumber ignores its index, so every call returns the first entry of each one-element array,
 * and help queries return null.
 */
package halc.resource;

public class iaspcorbaerr implements errResource {
    public String[] errorMessages ={
		"This version of VisBroker does not support CORBA. Please download VisBroker 3.x for Java from \"http://www.Visigenic.com/\" and install it. Start Location Service" 
	};
       public int[] errorNumbers={	
           1051
    };
    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown runtime error";
    public String getDescription(int errorNumber) {
       return errorMessages[0];
    }  
	
	public String getHelpFile(){
	 	return null; 
	}
	 
	public String getHelpContext(int errorNumber) {
	 	return null;
	}

	public int getNumber(int index) {
		return errorNumbers[0];	
	}
    
}
