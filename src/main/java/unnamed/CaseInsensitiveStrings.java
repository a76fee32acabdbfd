/*
 * Case-insensitive comparison, binary search, sorting and lowercasing for strings, treating only A
 * to Z as letters with case.
 */
package unnamed;

public class CaseInsensitiveStrings {

// compares with ASCII-only case folding
public static int	compareIgnoreCase	(String s1, String s2) {
	int str1_l = s1.length();
	int str2_l = s2.length();
	int commonN = str1_l <= str2_l ? str1_l : str2_l;
	int c1 = 0x20, c2 = c1;
	int strIndex = 0;
	while (commonN-- > 0) {
		c1 = s1.charAt(strIndex);
		if (c1 >= 'A' && c1 <= 'Z')
			c1 = 'a' + c1 - 'A';
		c2 = s2.charAt(strIndex++);
		if (c2 >= 'A' && c2 <= 'Z')
			c2 = 'a' + c2 - 'A';
		// Example: "abc" against "ABD" returns 'c' - 'd' = -1; when one is a prefix, the length
		// difference decides, so "ab" against "ABC" gives -1.
		if (c1 != c2) return c1 - c2;
	}
	return str1_l - str2_l;
}

/**
 * The array must already be in compareIgnoreCase order, as sort leaves it; among entries equal
 * ignoring case, any one may be returned.
 */
public	static int	binarySearch		(String vstrins[], String toFind) {
	int start = 0;
	int end = vstrins.length - 1;
	int middle = 0;
	int comp = 0;

	while (start <= end) {
		middle = (start + end) / 2;
		comp = compareIgnoreCase (toFind, vstrins[middle]);
		if (comp == 0) return middle;
		if (comp > 0) start = middle + 1;
		else end = middle - 1;
	}
	return -1;
}

/**
 * An in-place selection sort: each pass swaps the smallest remaining entry into position i, so
 * strings equal ignoring case may change order.
 */
public static void	sort		(String vstrins[]) {
	int i, j;
	String smallest = null;
	int smallestIndex;
	int vstrins_l = vstrins.length;

	for (i = 0 ; i < vstrins_l - 1; ++i) {
		smallest = vstrins[i];
		smallestIndex = i;
		for (j = i + 1 ; j < vstrins_l ; ++j)
			if (compareIgnoreCase (vstrins[j], smallest) < 0) {
				smallest = vstrins[j];
				smallestIndex = j;
			}
		if (smallestIndex > i) {
			smallest = vstrins[i];
			vstrins[i] = vstrins[smallestIndex];
			vstrins[smallestIndex] = smallest;
		}
	}
}

public static String toLowerCase	(String text) {
	int length = text.length();
	char chars[] = new char[length];
	text.getChars (0, length, chars, 0);
	for (int i = length - 1 ; i >= 0 ; --i) {
		if (chars[i] >= 'A' && chars[i] <= 'Z')
			chars[i] = (char) ('a' + chars[i] - 'A');
		}
	return new String(chars);
	}
}
