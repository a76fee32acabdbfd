/*
 * Maps an int runtime error number to a message by binary search over two parallel public arrays,
 * errorNumbers[i] paired with errorMessages[i], each with 80 entries. The search depends on
 * errorNumbers staying in strictly ascending order, which holds for the values from 5 through
 * 6002. Help queries return null for every input.
 */
package halc.resource;

public class ijsRunErrRes implements errResource {
    /**
     * Some texts repeat, such as the JScript-object-expected text at the positions paired with
     * 1396 and 5014, so a message alone does not identify its number.
     */
    public String[] errorMessages ={
		"Invalid procedure call or argument",
		"Overflow",
		"Out of memory",
    	"Subscript out of range",
    	"This array is fixed or temporarily locked",
    	"Division by zero",
    	"Type mismatch",
    	"Out of string space",
    	"Can't perform requested operation",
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
    	"Object variable or With block variable not set",
    	"For loop not initialized",
    	"Invalid pattern string",
    	"Invalid use of Null",
    	"Cannot create necessary temporary file",
    	"Object required",
    	"Automation server cannot create object",
    	"Class does not support Automation",
    	"File name or class name not found during Automation operation",
    	"Object doesn't support this property or method",
    	"Automation error",
    	"Object does not support this action",
    	"Object does not support named arguments",
    	"Object does not support current locale setting",
    	"Named argument not found",
    	"Argument not optional",
    	"Wrong number of arguments or invalid property assignment",
    	"Object not a collection",
    	"Specified DLL function not found",
    	"Variable uses an Automation type not supported in JScript",
    	"Cannot assign to variable",
    	"Object not safe for scripting",
    	"Object not safe for initializing",
    	"Object not safe for creating",

    	 "JScript object expected",
    	 "Cannot assign to 'this'",
    	 "Number expected",
    	 "Function expected",
    	 "Cannot assign to a function result",
    	 "Cannot index object",
    	 "String expected",
    	 "Date object expected",
    	 "Object expected",
    	 "Illegal assignment",
    	 "Undefined identifier",
    	 "Boolean expected",
    	 "Can't execute code from a freed script",
    	 "Object member expected",
    	 "VBArray expected",
         "JScript object expected",
    	 "Enumerator object expected",
    	 "Regular Expression object expected",
    	 "Syntax error in regular expression",
    	 "Unexpected quantifier",
    	 "Expected ']' in regular expression",
    	 "Expected ')' in regular expression",
    	 "Invalid range in character set",
    	 "Expected '[' in regular expression",
    	 "Expected '(' in regular expression",
    	
    	 "Variable is undefined or Variable is not an object",
    	 "Method not found or undefined",
    	 "Invalid procedure call or argument "
    	 
	 };

    /**
     * Numbers from 5000 upward pair with the JScript-specific texts, starting at the
     * assignment-to-this message, one per position; 5000 through 5023 fill positions 53 through
     * 76.
     */
    public int[] errorNumbers={	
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
		  93,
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
		  458,   
		  501,
		  502,
		  503,	  
		  504,
		  1396,
		  5000,
		  5001,
		  5002,
		  5003,
		  5004,
		  5005,
		  5006,
		  5007,    
          5008,
		  5009,
		  5010,
		  5011,
		  5012,
		  5013,
		  5014,
		  5015,
		  5016,
		  5017,
		  5018,
		  5019,
		  5020,
		  5021,
          5022,
		  5023,
		  6000,
		  6001,
          6002      
	   
    };

    /**
     * Each step halves the range between low and high, so at most seven comparisons cover all 80
     * entries.
     */
    public String getDescription(int errorNumber) {
       int midIndex = 0 ;
	    int low=0;
		int high =errorNumbers.length -1;
        // Trace for 5008: mid 39 holds 445, so low becomes 40. Mid 59 holds 5006, so low becomes
        // 60. Mid 69 holds 5016, so high becomes 68. Mid 64 holds 5011, so high becomes 63. Mid 61
        // holds 5008, and the illegal-assignment text is returned.
        midIndex = (high + low )/2;

		//seek the correct msg
		while (low <= high  ){
			if ( errorNumber>  ( errorNumbers[midIndex] ) ){
			    //errNumber is bigger revise the seek scope to bigger
				low = midIndex +1 ;
			}else if ( errorNumber<  ( errorNumbers[midIndex]  )){
				//smaller
				high = midIndex - 1 ;  
			}else {
				return  	(errorMessages[midIndex]) ;
			}
			//recalc the midIndex
			midIndex =  (high + low )/2;
		}
		// An unmatched number returns a separate unknown-error text, not a message from the table.
		return "Unknown runtime error";		
    }  
	
	 /**
	  * Callers receive null here and must check for it before using the result as a file name.
	  */
	 public String getHelpFile(){
	 
	 	return null;
	 
	 }
	 
	 /**
	  * errorNumber is ignored; null comes back for every value.
	  */
	 public String getHelpContext(int errorNumber) 
	 {
	 	return null;
	 }
    
}
