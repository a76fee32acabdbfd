/*
 * Translates between script compiler error numbers 2781 through 2798 and their texts, using
 * parallel static arrays. A backward linear scan returns the first match in each direction.
 */
package halc.resource;

public class ijsCompilerErr {
	static public final int ErrNo[] = {2781, 2782, 2783, 2784, 2785, 2786,
		2787, 2788, 2789, 2790, 2791, 2792, 2793, 2794, 
		2795, 2796, 2797, 2798};

	static public final String ErrMsg[] = {"Expected 'while'",//1
		"Expected ':'",//2
		"Expected ';'",//3
		"Expected '('",//4
		"Expected ')'",//5
		"Syntax error",//6
		"Expected ']'",//7
		"Expected identifier",//8
		"Expected '='",//9
		"Invalid character ",//10
		"Expected '}'",//11
		"function no match",//12
		"if no match",//13
		"else no match",//14
		"Cannot use a continue statement in a switch statement",//15
		"no for match",//16
		"with no match",//17
		"Cannot have a 'break' outside of a loop"//18
	 };

	 static public String getErrMsg(int errNumber) {
		
		int index = 0;
		index = ErrNo.length - 1;

		while(index >= 0) {
			
			if(errNumber == ErrNo[index]) {
				return ErrMsg[index];
			}

			index--;
		}

		// An unmatched number, such as 2780, returns this text instead of throwing.
		return "No This errNumber in Compilation Error";
	}

	/**
	 * Matching ignores case but not spacing, so "Invalid character" without the stored trailing
	 * space returns -1. A null argument throws NullPointerException.
	 */
	static public int getErrNo(String strErrMsg){
		int index = 0;
		index = ErrMsg.length - 1;

		while(index >= 0) {
			
			if(strErrMsg.equalsIgnoreCase(ErrMsg[index])) {
				return ErrNo[index];
			}

			index--;
		}
		return -1; // not matched
	}

}
