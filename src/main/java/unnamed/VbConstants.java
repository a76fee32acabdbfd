package unnamed;

import halc.datatype.halctype;

import util.hcstr.hcstring;

/**
 * This class handles the primary Visual Basic constants. It acts as both
 * a convenience class and as a wrapper for the Visual Basic constants
 * A hashtable would probably be faster for most searches but binary searches are
 * pretty fast and only use a teeny bit of memory
 *
 */
public class VbConstants implements EngineConstants
	{
	public static final int integerTypeCode = 2;
	public static final int currencyTypeCode = 6;
	public static final int stringTypeCode = 8;

	/**
	 * Must stay sorted in the order hcstring.compareTo uses and index-aligned with constantValues,
	 * because lookups use a binary search. Inserting a name means inserting its value at the same
	 * position in constantValues.
	 */
	public static String[] constantNames =
		new String[]
		{
			"vbabort",
			"vbabortretryignore",
			"vbapplicationmodal",
			"vbarray",
			"vbbinarycompare",
			"vbcancel",
			"vbcurrency",
			"vbdataobject",
			"vbdate",
			"vbdecimal",
			"vbdefaultbutton1",
			"vbdefaultbutton2",
			"vbdefaultbutton3",
			"vbdefaultbutton4",
			"vbdouble",
			"vbempty",
			"vberror",
			"vbexclamation",
			"vbfirstfourdays",
			"vbfirstfullweek",
			"vbfirstjan1",
			"vbfriday",
			"vbgeneraldate",
			"vbignore",
			"vbinformation",
			"vbinteger",
			"vblong",
			"vblongdate",
			"vblongtime",
			"vbmonday",
			"vbnull",
			"vbobject",
			"vbok",
			"vbokcancel",
			"vbokonly",
			"vbquestion",
			"vbretry",
			"vbretrycancel",
			"vbsaturday",
			"vbshortdate",
			"vbshorttime",
			"vbsingle",
			"vbstring",
			"vbsunday",
			"vbsystemmodal",
			"vbtextcompare",
			"vbthursday",
			"vbtuesday",
			"vbusesystem",
			"vbusesystemdayofweek",
			"vbvariant",
			"vbwednesday",
			"vbyes",
			"vbyesno",
			"vbyesnocancel"
		};

	/**
	 * Parallel to constantNames: constantValues[i] belongs to constantNames[i], as each trailing
	 * comment records. Both arrays must keep the same length.
	 */
	public static int[] constantValues =
		new int[]
		{
			3, // "vbabort",
			2, // "vbabortretryignore",
			0, // "vbapplicationmodal",
			8192, // "vbarray",
			0, // "vbbinarycompare",
			2, // "vbcancel",
			currencyTypeCode, // "vbcurrency",
			13, // "vbdataobject",
			7, // "vbdate",
			14, // "vbdecimal",
			0, // "vbdefaultbutton1",
			256, // "vbdefaultbutton2",
			512, // "vbdefaultbutton3",
			768, // "vbdefaultbutton4",
			5, // "vbdouble",
			0, // "vbempty",
			10, // "vberror",
			48, // "vbexclamation",
			2, // "vbfirstfourdays",
			3, // "vbfirstfullweek",
			1, // "vbfirstjan1",
			6, // "vbfriday",
			0, // "vbgeneraldate",
			5, // "vbignore",
			64, // "vbinformation",
			2, // "vbinteger",
			3, // "vblong",
			1, // "vblongdate",
			3, // "vblongtime",
			2, // "vbmonday",
			1, // "vbnull",
			9, // "vbobject",
			1, // "vbok",
			1, // "vbokcancel",
			0, // "vbokonly",
			32, // "vbquestion",
			4, // "vbretry",
			5, // "vbretrycancel",
			7, // "vbsaturday",
			2, // "vbshortdate",
			4, // "vbshorttime",
			4, // "vbsingle",
			8, // "vbstring",
			1, // "vbsunday",
			4096, // "vbsystemmodal",
			1, // "vbtextcompare",
			5, // "vbthursday",
			3, // "vbtuesday",
			0, // "vbusesystem",
			0, // "vbusesystemdayofweek",
			12, // "vbvariant",
			4, // "vbwednesday",
			6, // "vbyes",
			4, // "vbyesno",
			3 // "vbyesnocancel"
		};

	/**
	 * Sorted like constantNames and parallel to colorValues. Entries here are returned with a long
	 * value rather than an int.
	 */
	public static String[] colorNames =
		new String[] {"vbblack", "vbblue", "vbboolean", "vbbyte", "vbcritical", "vbcyan", "vbgreen", "vbmagenta", "vbobjecterror", "vbred", "vbwhite", "vbyellow"
		};

	/**
	 * Held as long so each entry keeps its sign and full value, such as -2147221504, in the long
	 * lookup result.
	 */
	public static long[] colorValues = new long[] { 0, 16711680, 11, 17, 16, 16776960, 65280, 16711935, -2147221504, 255, 16777215, 65535
		};

	public static char[] crlfChars =
		new char[] { '\r'
		};

	public static String crlfString = new String(crlfChars);

	public static char[] crlfAltChars =
		new char[] { '\r', '\n'
		};

	public static String crlfAltString = new String(crlfAltChars);

	public static char[] formFeedChars = new char[] { (char) 12, // (VB printer form feed)
		};

	public static String formFeedString = new String(formFeedChars);

	public static char[] newlineChars = new char[] { (char) 10, };

	public static String newlineString = new String(newlineChars);

	public static String crlfAltText = new String(crlfAltChars);

	public static char[] nullChars = new char[1];

	public static String nullString = new String(nullChars);

	public static char[] tabChars = new char[] { (char) 9, // (VB tab char)
		};

	public static String tabString = new String(tabChars);

	public static char[] verticalTabChars = new char[] { (char) 11, // vertical tab
		};

	public static String verticalTabString = new String(verticalTabChars);

	/**
	 * Sorted like the other name lists and parallel to specialValues. The lookup returns the
	 * string at the matching index.
	 */
	public static String[] specialNames = new String[] {"vbcr", "vbcrlf", "vbformfeed", "vblf", "vbnewline", "vbnullchar", "vbtab", "vbverticaltab" };

	public static String[] specialValues = new String[] {crlfString, crlfAltString, formFeedString, newlineString, crlfAltText, nullString, tabString, verticalTabString
		};

	public VbConstants()
		{
		}

	/**
	 * 	 Returns index into String[] if found otherwise -1
	 */
	private static int binarySearch(String target, String[] list)
		{
		// Searches a sorted list. An unsorted list can miss names that are present. An empty list
		// gives high = -1, so the loop never runs and -1 is returned.
		int low = 0, high = 0, middle = 0;

		high = list.length - 1;

		while (high >= low)
			{
			// For the 55 constant names the first probe is (54 + 0) / 2 = 27.
			middle = (high + low) / 2;

			int r = hcstring.compareTo(target, list[middle]);

			if (r == 0) // they are equal
				{
				return middle;
				}
			else
				if (r > 0) // target >
					{
					low = middle + 1;
					}
				else
					if (r < 0) // target <
						{
						high = middle - 1;
						}
			}

		return -1;
		}

	public static halctype findConstant(String constName)
		{
		// Names without a "vb" prefix in any letter case return null without a search. A null name
		// throws NullPointerException here.
		if (!constName.toLowerCase().startsWith("vb"))
			{
			return null;
			}

		halctype retval = null;

		int r;

		// Special strings are checked first, then numeric constants, then colors. The first list
		// that holds the name decides the result.
		if ( (r = binarySearch(constName, specialNames)) != -1)
			{
			retval = new halctype();

			retval.type = 12;

			retval.s = specialValues[r];
			}
		else
			if ( (r = binarySearch(constName, constantNames)) != -1)
				{
				retval = new halctype();

				retval.type = 4;

				retval.d = constantValues[r];
				}
			else
				if ( (r = binarySearch(constName, colorNames)) != -1)
					{
					retval = new halctype();

					retval.type = 5;

					retval.d = colorValues[r];
					}
		
		// Stays null when the name is in none of the three lists.
		return retval;
		}

	public static int indexOfConstantName(String name)
		{
		return binarySearch(name, constantNames);
		}

	/**
	 * The index must come from indexOfConstantName and must not be -1, or the array access throws.
	 */
	public static int constantValue(int index)
		{
		return constantValues[index];
		}

	public static int indexOfColorName(String name)
		{
		return binarySearch(name, colorNames);
		}

	/**
	 * Takes an index from indexOfColorName. Passing -1 throws.
	 */
	public static long colorValue(int index)
		{
		return colorValues[index];
		}

	public static int indexOfSpecialName(String name)
		{
		return binarySearch(name, specialNames);
		}

	/**
	 * Takes an index from indexOfSpecialName. Passing -1 throws.
	 */
	public static String specialValue(int index)
		{
		return specialValues[index];
		}

	/**
	 * Checks the same three lists as findConstant but only reports whether the name is found. A
	 * null name throws here.
	 */
	public static boolean isVbConstant(String name)
		{
		if (!name.toLowerCase().startsWith("vb"))
			{
			return false;
			}

		int index = indexOfConstantName(name);

		if (index == -1)
			{
			index = indexOfColorName(name);

			if (index == -1)
				{
				index = indexOfSpecialName(name);
				}
			}

		return index != -1;
		}
	}
