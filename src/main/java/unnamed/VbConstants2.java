/*
 * Resolves built-in constant names that begin with vb to values. The names sit in three sorted
 * tables, for integer, color and character-string constants, each with a value array matched by
 * index. isVbConstant and lookupConstant reject other prefixes, then binary-search the tables
 * without regard to case; lookupConstant wraps a hit in a new halctype whose tag and field depend
 * on which table matched.
 */
package unnamed;

import halc.datatype.halctype;

public class VbConstants2 implements Constants {
	public static final int DEFAULT_FLAGS = 0x00000002;

	public static final int MAX_DEPTH = 6;

	public static final int MAX_ARGS = 8;

	/**
	 * Must stay in ascending lowercase order for binarySearch; its 55 entries pair index for index
	 * with VB_INT_CONSTANT_VALUES.
	 */
	public static String[] VB_INT_CONSTANT_NAMES = { "vbabort",
			"vbabortretryignore", "vbapplicationmodal",
			"vbarray", "vbbinarycompare", "vbcancel",
			"vbcurrency", "vbdataobject", "vbdate",
			"vbdecimal", "vbdefaultbutton1", "vbdefaultbutton2",
			"vbdefaultbutton3", "vbdefaultbutton4", "vbdouble",
			"vbempty", "vberror", "vbexclamation",
			"vbfirstfourdays", "vbfirstfullweek", "vbfirstjan1",
			"vbfriday", "vbgeneraldate", "vbignore",
			"vbinformation", "vbinteger", "vblong",
			"vblongdate", "vblongtime", "vbmonday",
			"vbnull", "vbobject", "vbok",
			"vbokcancel", "vbokonly", "vbquestion",
			"vbretry", "vbretrycancel", "vbsaturday",
			"vbshortdate", "vbshorttime", "vbsingle",
			"vbstring", "vbsunday", "vbsystemmodal",
			"vbtextcompare", "vbthursday", "vbtuesday",
			"vbusesystem", "vbusesystemdayofweek",
			"vbvariant", "vbwednesday", "vbyes",
			"vbyesno", "vbyesnocancel" };

	/**
	 * Matched to VB_INT_CONSTANT_NAMES by index, so inserting a name means inserting its value at
	 * the same position.
	 */
	public static int[] VB_INT_CONSTANT_VALUES = { 0x00000003, 0x00000002,
			0x00000000, 0x00002000, 0x00000000,
			0x00000002, 0x00000006, 0x0000000D,
			0x00000007, 0x0000000E, 0x00000000,
			0x00000100, 0x00000200, 0x00000300,
			0x00000005, 0x00000000, 0x0000000A,
			0x00000030, 0x00000002, 0x00000003,
			0x00000001, 0x00000006, 0x00000000,
			0x00000005, 0x00000040, 0x00000002,
			0x00000003, 0x00000001, 0x00000003,
			0x00000002, 0x00000001, 0x00000009,
			0x00000001, 0x00000001, 0x00000000,
			0x00000020, 0x00000004, 0x00000005,
			0x00000007, 0x00000002, 0x00000004,
			0x00000004, 0x00000008, 0x00000001,
			0x00001000, 0x00000001, 0x00000005,
			0x00000003, 0x00000000, 0x00000000,
			0x0000000C, 0x00000004, 0x00000006,
			0x00000004, 0x00000003 };

	/**
	 * Sorted like the other name tables and paired by index with VB_COLOR_VALUES.
	 */
	public static String[] VB_COLOR_NAMES = { "vbblack", "vbblue",
			"vbboolean", "vbbyte", "vbcritical", "vbcyan",
			"vbgreen", "vbmagenta", "vbobjecterror",
			"vbred", "vbwhite", "vbyellow" };

	public static long[] VB_COLOR_VALUES = { 0x00000000, 0x00FF0000, 0x0000000B,
			0x00000011, 0x00000010, 0x00FFFF00, 0x0000FF00,
			0x00FF00FF, 0x80040000, 0x000000FF, 0x00FFFFFF,
			0x0000FFFF };

	public static char[] CR_CHARS = { 13 }; // carriage return

	public static String CR_STRING = new String(CR_CHARS);

	public static char[] CRLF_CHARS = { 13, 10 }; // carriage return/linefeed

	public static String CRLF_STRING = new String(CRLF_CHARS);

	public static char[] FORM_FEED_CHARS = { 12 }; // formfeed

	public static String FORM_FEED_STRING = new String(FORM_FEED_CHARS);

	public static char[] LF_CHARS = { 10 }; // linefeed

	public static String LF_STRING = new String(LF_CHARS);

	/**
	 * Built from the same two characters as CRLF_STRING, so vbnewline and vbcrlf resolve to equal
	 * strings.
	 */
	public static String NEW_LINE_STRING = new String(CRLF_CHARS);

	public static char[] NULL_CHARS = { 0 }; // null char

	public static String NULL_CHAR_STRING = new String(NULL_CHARS);

	public static char[] TAB_CHARS = { 9 }; // tab

	public static String TAB_STRING = new String(TAB_CHARS);

	public static char[] VERTICAL_TAB_CHARS = { 11 }; // vertical tab

	public static String VERTICAL_TAB_STRING = new String(VERTICAL_TAB_CHARS);

	/**
	 * Sorted, and paired by index with VB_CHAR_VALUES.
	 */
	public static String[] VB_CHAR_NAMES = { "vbcr", "vbcrlf", "vbformfeed",
			"vbnewline", "vbnullchar",
			"vbtab", "vbverticaltab" };

	public static String[] VB_CHAR_VALUES = { CR_STRING, CRLF_STRING, FORM_FEED_STRING,
			NEW_LINE_STRING, NULL_CHAR_STRING,
			TAB_STRING, VERTICAL_TAB_STRING };

	/**
	 * Returns the matching index or -1, halving the range on each case-insensitive comparison; an
	 * empty array gives -1 at once because high starts at -1. For vbtab in VB_CHAR_NAMES: middle 3
	 * is vbnewline, vbtab sorts after it so low becomes 4, then middle (4 + 6) / 2 = 5 matches and
	 * 5 is returned.
	 */
	private static int binarySearch(String name, String names[]) {
		int low = 0;
		int middle = 0;
		int high = 0;
		int result = 0;
		high = names.length - 1;

		while (high >= low) {
			middle = (high + low) / 2;
			result = CaseInsensitiveStrings.compareIgnoreCase(name,
					names[middle]);

			if (result == 0) {
				return middle;
			} else if (result > 0) {
				low = middle + 1;
			} else if (result < 0) {
				high = middle - 1;
			}
		}

		return -1;
	}

	public static boolean isVbConstant(String name) {
		// Every table name starts with vb, so other names skip the searches; a null name throws
		// NullPointerException here.
		if (!name.toLowerCase().startsWith("vb")) {
			return false;
		}

		int index = -1;

		// Integer, then color, then character tables; no name appears in two tables, so the order
		// does not change the answer.
		if ((index = indexOfIntConstant(name)) == -1) {
			if ((index = indexOfColorConstant(name)) == -1) {
				index = indexOfCharConstant(name);
			}
		}

		return (index != -1) ? true : false;
	}

	public static halctype lookupConstant(String name) {
		if (!name.toLowerCase().startsWith("vb")) {
			return null;
		}

		int index = -1;
		halctype value = null;

		// A character hit gets tag 12 with the string in s, an integer hit tag 4 and a color hit
		// tag 5 with the number in d; a miss in all three returns null.
		if ((index = indexOfCharConstant(name)) != -1) {
			value = new halctype();
			value.type = 12;
			value.s = charConstantString(index);
		} else if ((index = indexOfIntConstant(name)) != -1) {
			value = new halctype();
			value.type = 4;
			value.d = intConstantValue(index);
		} else if ((index = indexOfColorConstant(name)) != -1) {
			value = new halctype();
			value.type = 5;
			// The long color value is widened into the double field d.
			value.d = colorValue(index);
		}

		return value;
	}

	public static int indexOfIntConstant(String name) {
		return binarySearch(name, VB_INT_CONSTANT_NAMES);
	}

	/**
	 * The index is not range-checked, so pass only a result of indexOfIntConstant other than -1;
	 * any index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public static int intConstantValue(int index) {
		return VB_INT_CONSTANT_VALUES[index];
	}

	public static int indexOfColorConstant(String name) {
		return binarySearch(name, VB_COLOR_NAMES);
	}

	public static long colorValue(int index) {
		return VB_COLOR_VALUES[index];
	}

	public static int indexOfCharConstant(String name) {
		return binarySearch(name, VB_CHAR_NAMES);
	}

	/**
	 * Like intConstantValue, this expects an index found by indexOfCharConstant.
	 */
	public static String charConstantString(int index) {
		return VB_CHAR_VALUES[index];
	}

}
