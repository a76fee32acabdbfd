/*
 * Translates between compiler error numbers and message texts in both directions, using two
 * parallel static arrays where ErrNo[i] pairs with ErrMsg[i]. Both lookups scan from the last
 * index down to 0 and stop at the first match. When a text appears more than once, the higher
 * number wins.
 */
package halc.resource;

public class ibsCompilerErr {
	static public final int ErrNo[] = {1002,1003,1005,1006,1007,1010,1011,1012,1013,1014,1015,1016,1017,1018,1019,1020,
	1021,1022,1023,1024,1025,1026,1027,1028,1030,1031,1032,1033,1034,1038,1039,1040,1041,1042,1043,1045,1046,
	1050,1051,1052,1053,1054,1055,1056,1057,1058,1059,1060,1061,1062,1063,1064,1065,1066,1067,1068,1069};

	/**
	 * The trailing numbers give the ErrNo entry each text pairs with. Both arrays must keep the
	 * same length and order, or lookups return the wrong partner; each holds 57 entries.
	 */
	static public final String ErrMsg[] = {"Syntax error",// 1002
	"Expected ':'",// 1003
	"Expected '('",// 1005
	"Expected ')'",// 1006
	"Expected ']'",// 1007
	"Expected identifier",// 1010
	"Expected '='",// 1011
	"Expected 'If'",// 1012
	"Expected 'To'",// 1013
	"Expected 'End'",// 1014
	"Expected 'Function'",// 1015
	"Expected 'Sub'",// 1016
	"Expected 'Then'",// 1017
	"Expected 'Wend'",// 1018
	"Expected 'Loop'",// 1019
	"Expected 'Next'",// 1020
	"Expected 'Case'",// 1021
	"Expected 'Select'",// 1022
	"Expected expression",// 1023
	"Expected statement",// 1024
	"Expected end of statement",// 1025
	"Expected integer constant",// 1026
	"Expected 'While' or 'Until'",// 1027
	"Expected 'While', 'Until' or end of statement",// 1028
	"Identifier too long",// 1030
	"Invalid number",// 1031
	"Invalid character",// 1032
	"Unterminated string constant",// 1033
	"Unterminated comment",// 1034
	"'loop' without 'do'",// 1038
	"Invalid 'exit' statement",// 1039
	"Invalid 'for' loop control variable",// 1040
	"Name redefined",// 1041
	"Must be first statement on the line",// 1042
	"Cannot assign to non-ByVal argument",// 1043
	"Expected literal constant",// 1045
	"Expected 'In'",// 1046
	"End without if",// 1050
	"Case without select case",// 1051
	"Case else without select case",// 1052
	"End select without select case",// 1053
	"Exit for without for",// 1054
	"Next without for",// 1055
	"Redim without dimension",// 1056
	"Expected end of statement",// 1057
	"Expected integer constant",// 1058
	"Expected function or variable",// 1059
	"Arguments not optional",// 1060
	"Function or variable not defined",// 1061
	"Dimension not performed",// 1062
	"Wrong number of arguments",// 1063
	"Var alrady defined",// 1064
	"Can't set value to a const",// 1065
	"Can't set value to a function or sub",// 1066
	"Exit function out of function",// 1067
	"Exit function out of function",// 1068
	"Exit sub out of sub"//1069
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

		// A missing number yields this text rather than null or an exception, so callers can print
		// the result directly.
		return "No This errNumber in Compilation Error";
	}

	/**
	 * The comparison ignores case, so "expected end of statement" also matches. It returns 1057
	 * rather than 1025 because the backward scan reaches 1057 first; the same holds for 1058 over
	 * 1026 and 1068 over 1067. A null strErrMsg throws NullPointerException on the first
	 * comparison.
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
		// -1 lies outside every ErrNo value, so it serves as the no-match result.
		return -1; // not matched
	}

}
