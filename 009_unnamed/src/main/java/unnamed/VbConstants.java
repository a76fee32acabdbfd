/*
 * Resolves vb constant names to halctype values through three sorted name arrays, each paired by
 * index with a value array. lookup tries the special-character table first, then the numeric
 * constants, then the colors. The first table gives a string result and the other two give numeric
 * ones. The find and get pairs expose the same tables by index.
 */
package unnamed;

import halc.datatype.halctype;

public class VbConstants
implements CompilerConstants
{
	public static final int BUTTON_MASK = 2;
	public static final int DEFAULT_BUTTON_MASK = 6;
	public static final int STYLE_MASK = 8;

	/**
	 * Must stay sorted as StringComparer.compare orders names and must match constantValues entry
	 * for entry, because indexOf is a binary search whose index is reused on the value array.
	 */
	public static String[] constantNames =

	{   "vbabortretryignore", "vbapplicationmodal", "vbarray", "vbbinarycompare", "vbcurrency", "vbdataobject", "vbdate", "vbdecimal", "vbdefaultbutton1", "vbdefaultbutton2", "vbdefaultbutton3", "vbdefaultbutton4", "vbdouble", "vbempty", "vberror", "vbexclamation", "vbfirstfourdays", 
		"vbfirstfullweek", "vbfirstjan1", "vbfriday", "vbgeneraldate", "vbinformation", "vbinteger", "vblong", "vblongdate", "vblongtime", "vbmonday", "vbnull", "vbobject", "vbokcancel", "vbokonly", "vbquestion", "vbretrycancel", "vbsaturday", "vbshortdate", "vbshorttime", "vbsingle", 
		"vbstring", "vbsunday", "vbsystemmodal", "vbtextcompare", "vbthursday", "vbtuesday", "vbusesystem", "vbusesystemdayofweek", "vbvariant", "vbwednesday", "vbyesno", "vbyesnocancel" };

	/**
	 * Parallel to constantNames, 49 entries each; for example "vbyesno" sits at index 47 and maps
	 * to 4.
	 */
	public static int[] constantValues = { 2, 0, 8192, 0, 6, 13, 7, 14, 0, 256, 512, 768, 5, 0, 10, 48, 2, 3, 1, 6, 0, 64, 2, 3, 1, 3, 2, 1, 9, 1, 0, 32, 5, 7, 2, 4, 4, 8, 1, 4096, 1, 5, 3, 0, 0, 12, 4, 4, 3 };

	public static String[] colorNames = { "vbblack", "vbblue", "vbboolean", "vbbyte", "vbcritical", "vbcyan", "vbgreen", 
		"vbmagenta", "vbobjecterror", "vbred", "vbwhite", "vbyellow" };



	/**
	 * Parallel to colorNames, twelve entries each.
	 */
	public static long[] colorValues = { 0, 16711680, 11, 17, 16, 16776960, 65280, 16711935, -2147221504, 255, 16777215, 65535 };

	public static char[] carriageReturnChars = { '\r' };
	public static String carriageReturn = new String(carriageReturnChars);

	public static char[] crlfChars = { '\r', '\n' };
	public static String crlf = new String(crlfChars);

	public static char[] formFeedChars = { '\f' };
	public static String formFeed = new String(formFeedChars);

	public static char[] newlineChars = { '\n' };
	public static String newline = new String(newlineChars);

	/**
	 * A separate string with the same characters as crlf; specialCharValues maps vbnewline to it,
	 * so vbnewline yields carriage return plus line feed.
	 */
	public static String crlfCopy = new String(crlfChars);

	public static char[] nullCharChars = { '\000' };
	public static String nullChar = new String(nullCharChars);

	public static char[] tabChars = { '\t' };
	public static String tab = new String(tabChars);

	public static char[] verticalTabChars = { '\013' };
	public static String verticalTab = new String(verticalTabChars);

	public static String[] specialCharNames = { "vbcr", "vbcrlf", "vbformfeed", "vbnewline", "vbnullchar", "vbtab", "vbverticaltab" };

	public static String[] specialCharValues = { carriageReturn, crlf, formFeed, crlfCopy, nullChar, tab, verticalTab };

	/** Binary search of a name in a sorted array; returns its index or -1 */
	private static int indexOf(String name, String[] names)
	{
		// Each compare discards the half that cannot hold name; with seven special names a miss
		// ends after at most three compares.
		int low = 0;
		int high = names.length - 1;
		while (high >= low) {
			int mid = (high + low) / 2;
			int cmp = StringComparer.compare(name, names[mid]);
			if (cmp == 0)
				return mid;
			if (cmp > 0) {
				low = mid + 1;
				continue;
			}
			if (cmp < 0)
				high = mid - 1;
		}
		return -1;
	}

	/** Returns the value of a vb constant, or null if the name is not one */
	public static halctype lookup(String name)
	{
		// A null name throws NullPointerException here. The prefix test lowercases, but indexOf
		// receives name unchanged, so whether a match is found depends on how StringComparer
		// treats case.
		if (!name.toLowerCase().startsWith("vb"))
			return null;
		halctype result = null;
		int index;
		// No name appears in two tables, so this order only decides which result type is built.
		if ((index = indexOf(name, specialCharNames)) != -1) {
			result = new halctype();
			result.type = 12;
			result.s = specialCharValues[index];
		} else if ((index = indexOf(name, constantNames)) != -1) {
			result = new halctype();
			result.type = 4;
			result.d = constantValues[index];
		} else if ((index = indexOf(name, colorNames)) != -1) {
			result = new halctype();
			result.type = 5;
			result.d = colorValues[index];
		}
		return result;
	}

	public static int findConstant(String name) {
		return indexOf(name, constantNames);
	}

	/**
	 * An index of -1 from findConstant throws ArrayIndexOutOfBoundsException here, so it must be
	 * checked first.
	 */
	public static int getConstantValue(int index) {
		return constantValues[index];
	}

	public static int findColor(String name) {
		return indexOf(name, colorNames);
	}

	public static long getColorValue(int index) {
		return colorValues[index];
	}

	public static int findSpecialChar(String name) {
		return indexOf(name, specialCharNames);
	}

	public static String getSpecialCharValue(int index) {
		return specialCharValues[index];
	}

	public static boolean isVbConstant(String name)
	{
		// Gives the same answer as lookup(name) != null, only searching the tables in another
		// order.
		if (!name.toLowerCase().startsWith("vb"))
			return false;
		int index = findConstant(name);
		if (index == -1) {
			index = findColor(name);
			if (index == -1)
				index = findSpecialChar(name);
		}
		return index != -1;
	}
}
