/*
 * Maps an int runtime error number to a message using two parallel public arrays, errorNumbers[i]
 * paired with errorMessages[i]. getDescription first binary-searches errorNumbers. When that finds
 * nothing, it scans the whole array linearly, so entries outside ascending order are still found
 * and only a number absent from the array gets the unknown text. getNumber returns the number
 * stored at a position, and help queries return null.
 */
package halc.resource;

public class ibsRuntmErrRes implements errResource {
    public String[] errorMessages ={
		"Missing Default Property",
		"Invalid procedure call or argument",
		"Overflow",
		"Out of memory",
    	"Subscript out of range",
    	"This array is fixed or temporarily locked",
    	"Division by zero",
    	"Type mismatch",
    	"Out of string space",
    	"Cannot perform requested operation",
    	"Out of stack space",
    	"Sub or Function not defined",
    	"Error in loading DLL",
    	"Internal error",
    	"Bad file name or number",
    	"File not found",
    	"Bad file mode",
    	"File already open",
    	"Device I/O error",
    	"File already exists",
    	"Disk full",
    	"Input past end of file",
    	"Too many files open",
    	"Device unavailable",
    	"Permission denied",
    	"Disk not ready",
    	"Cannot rename with different drive",
    	"Path/File access error",
    	"Path not found",
    	"Object variable not set",
    	"For loop not initialized",
    	"Invalid use of Null",
    	"Cannot create necessary temporary file",
    	"Object required",
    	"ActiveX component cannot create object",
    	"Class does not support Automation",
    	"File name or class name not found during Automation operation",
    	"Object does not support this property or method",
    	"Automation error",
    	"Object does not support this action",
    	"Object does not support named arguments",
    	"Object does not support current locale setting",
    	"Named argument not found",
    	"Argument not optional",
    	"Wrong number of arguments or invalid property assignment",
    	"Object not a collection",
    	"Specified DLL function not found",
    	"Code resource lock error",
    	"This key is already associated with an element of this collection",
    	"Variable uses an Automation type not supported in VBScript",
    	"Variable is undefined",
    	"Illegal assignment",
    	"Object not safe for scripting",
    	"Object not safe for initializing",
    	"Object not safe for creating",
    	"Out of memory",
    	"dll not Support",
    	"bracket expression error",
    	"Name redefined "    	
	 };

    /**
     * Each position pairs with the message at the same index of errorMessages, so 3 gives the
     * default-property text and 5 the procedure-call text. Both arrays hold 59 entries.
     */
    public int[] errorNumbers={	
 		  3,
		  5,
		  6,
		  7,
		  9,
		  10,
		  11,
		  13,
		  14,
		  17,
		  28,
		  35,
		  48,
		  51,
		  52,
		  53,
		  54,
		  55,
		  57,
		  58,
		  61,
		  62,
		  67,
		  68,
		  70,
		  71,
		  74,
		  75,
		  76,
		  91,
		  92,
		  94,
		  322,
		  424,
		  429,
		  430,
		  432,
		  438,
		  440,
		  445,
		  446,
		  447,
		  448,
		  449,
		  450,
		  451,
		  453,
		  455,
		  457,
		  458,
		  500,
		  501,
		  502,
		  503,
		  504,	  
		  1001,
		  1025,
		  1333,
          1041
	   
    };

    public static final String UNKNOWN_ERROR_MESSAGE = "Unknown runtime error";
    public String getDescription(int errorNumber) {
       int midIndex = 0 ;
	    int low=0;
		int high =errorNumbers.length -1;
        // The midpoint stays within int range because low and high never exceed 58.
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
		// the last entries are not in ascending order, so scan the whole table
		for (int index = 0; index < errorNumbers.length; index++) {
			if (errorNumbers[index] == errorNumber) {
				return errorMessages[index];
			}
		}
		// Reached only when neither search found the number, such as 2 or 1002.
		return UNKNOWN_ERROR_MESSAGE;		
    }  
	
	 public String getHelpFile(){
	 
	 	return null;
	 
	 }
	 
	 /**
	  * Ignores errorNumber and returns null for every value, listed or not.
	  */
	 public String getHelpContext(int errorNumber) 
	 {
	 	return null;
	 }

	 /**
	  * The index must lie in 0 to 58; any other value throws ArrayIndexOutOfBoundsException.
	  */
	 public int getNumber(int index) {
			return errorNumbers[index];	
	 }
    
}
