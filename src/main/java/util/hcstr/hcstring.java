package util.hcstr;

import unnamed.CaseInsensitiveStrings;

/**
 * The names the components call the case-insensitive string helpers by.
 */
public class hcstring extends CaseInsensitiveStrings {
	/**
	 * Binary search of a sorted array, ignoring case; -1 when absent.
	 */
	public static int findstring(String[] strings, String toFind) {
		return binarySearch(strings, toFind);
	}

	public static String tolowcase(String s) {
		return toLowerCase(s);
	}

	public static int compareTo(String s1, String s2) {
		return compareIgnoreCase(s1, s2);
	}
}
