/*
 * Maps an int error number to a message by binary search over two parallel public arrays, where
 * errorNumbers[i] pairs with errorMessages[i]. The search needs errorNumbers in ascending order
 * and both arrays of the same length. getNumber exposes the number stored at a given position, and
 * help queries return null.
 */
package halc.resource;

public class ObjRuntmErrRes implements errResource {
	/**
	 * Ascending order is required by the binary search in getDescription; a number placed out of
	 * order may never be found. Both arrays hold 22 entries.
	 */
	public int[] errorNumbers={5,53,58,62,68,71,76,438,450,457,32811,65526,65527,65528,65529,65530,65531,65532,65533,65534,65535,65536};

	public String[] errorMessages={                 
		"Invalid procedure call or argument.",
		"File not found.",
		"File already exists.",
		"Input past end of file",
		"Device unavailable.",
		"Disk not ready.",
		"Path not found.",
		"Object does not support this property or method.",
		"Wrong number of arguments or invalid property assignment.",
		"This key is already associated with an element of this collection.",
		"Element not found.",
		"~ASP 0219~Invalid LCID~The specified LCID is not available.",
		"Disallowed object use~An intrinsic object cannot be stored within the Session object.",
		"Missing path. The Path parameter must be specified for the MapPath method.",
		"Header error. The HTTP headers are already written to the client browser. Any HTTP header modifications must be made before writing page content.",
		"Please enable buffering.",
		"Server.CreateObject Failed. Invalid class string.",
		"Cannot open file.",
		"Expecting string input.",
		"Index out of range.",
		"Missing Default Property.",
		"An invalid CodePage value was specified."
	};

    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown runtime error";
    public String getDescription(int errorNumber) {
       int midIndex = 0 ;
	    int low=0;
		int high =errorNumbers.length -1;
        // Trace for 438: low 0 and high 21 give mid 10, which holds 32811, so high becomes 9. Mid
        // 4 holds 68, so low becomes 5. Mid 7 holds 438, and its message is returned.
        midIndex = (high + low )/2;

		//seek the correct msg
		while (low <= high  ){
			if ( errorNumber>  ( errorNumbers[midIndex] ) ){
			    //errNumber is bigger revise the seek scope to bigger
				low = midIndex +1 ;
			}else if ( errorNumber<  ( errorNumbers[midIndex]  )){
				//smaller
				high = midIndex - 1 ;  
			}else if(errorNumber ==  (errorNumbers[midIndex] ) ){
				return  	(errorMessages[midIndex]) ;
			}
			//recalc the midIndex
			midIndex =  (high + low )/2;
		}
		// Reached when low passes high without a match, for example for 6 or 70000.
		return UNKNOWN_ERROR_MESSAGE;		
    }

    public String getHelpFile(){ 
	 	return null;
	 
	}
	 
	public String getHelpContext(int errorNumber) {
	 	return null;
	}

	/**
	 * Reads errorNumbers only; an index outside 0 to 21 throws ArrayIndexOutOfBoundsException.
	 */
	public int getNumber(int index) {
		return errorNumbers[index];	
	}

}
