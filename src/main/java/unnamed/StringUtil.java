package unnamed;

public class StringUtil
{
	/**
	 * Sorts in ascending compareTo order, in place. Any exception is swallowed, so the caller
	 * cannot tell whether the array ended up sorted.
	 */
	public static void sort(String[] v)
	{
		try
		{
			sort(v, 0, v.length - 1);
		} catch (Exception e)
		{
			return;
		}				
	}

	/**
	 * Quicksort of v between lbound and rbound; both bounds are read as array indexes.
	 */
	public static void sort(String[] v, int lbound, int rbound)
	{
		int left = lbound, right = rbound;
		if (left >= right)
			return;

		String pivot = v[(left+right)/2];
		while (left < right)
		{
			while ((left < right) && ( v[left].compareTo(pivot) < 0))
				left++;
			while ((left < right) && ( v[right].compareTo(pivot) > 0) )
					right--;
			if (left < right)
			{
				String tmp = v[left];
				v[left] = v[right];
				v[right] = tmp;
				right--;
			}
		}
		if (right < left)
		{
			int tmp = right;
			right = left;
			left = tmp;
		}
		sort(v,lbound,left);
		// When left equals lbound the second half starts one further on, so every call works on a
		// smaller range and the recursion ends.
		sort(v,(left==lbound? left+1 : left),rbound);
	}
	
	/**
	 * Same partitioning as sort, but comparing upper-cased copies; the array is changed in place
	 * and also returned.
	 */
	public static String[] sortIgnoreCase(String[] v, int lbound, int rbound)
	{
		int left = lbound, right = rbound;
		
		if (left >= right)
			return v;
		
		String pivot = v[(left+right)/2];
		while (left < right)
		{
			while ((left < right) && ( v[left].toUpperCase().compareTo(pivot.toUpperCase()) < 0))
				left++;
			while ((left < right) && ( v[right].toUpperCase().compareTo(pivot.toUpperCase()) > 0) )
					right--;
			if (left < right)
			{
				String tmp = v[left];
				v[left] = v[right];
				v[right] = tmp;
				right--;
			}
		}
		if (right < left)
		{
			int tmp = right;
			right = left;
			left = tmp;
		}
		
		return sortIgnoreCase(sortIgnoreCase(v, lbound, left), left == lbound ? left + 1 : left, rbound);
	}

	// replaces all occurrances of oldStr with newStr in source
	public static String replace(String source, String oldStr, String newStr) {
		// lets check to see if we really need to do anything
		if (newStr.compareTo(oldStr) == 0 || oldStr.length() == 0)
			return source; 
		// newStr and oldStr must be non-null. Example: replace("a-b-c", "-", "+") gives "a+b+c";
		// text after the last match is added after the loop.
		String str = "" ;
		
		int pos = 0, found;
		int strlen = source.length();
		int oldStrLen = oldStr.length();
		
		while (pos < strlen)			// while there is something to look for
			if ((found=source.indexOf(oldStr, pos)) != -1) 
			{
				if (pos != found)		// if there is a substring to add
				{
					str = new StringBuffer(str).append(source.substring(pos, found)).toString();
				}
				
				pos = found + oldStrLen; // point after the old string			
				str = new StringBuffer(str).append(newStr).toString();
			} 
			else
			{
				break;	// we are done, no more occurances of old string found
			}

		if (pos < strlen)	// we still have some text to add to the result string
		{
			str = new StringBuffer(str).append(source.substring(pos)).toString();
		}
		return str;
	}
	/**
	 * Replaces all the oldStr matching string in *any* of the strings in the passed in array
	 * replacing them with the newStr.  Strings not containing a match will not be edited.
	 * This method does not have any side effects, that is it will not alter the contents 
	 * of the source[] array passed in.
	 */ 
	public static String[] replaceAll(String[] source, String oldStr, String newStr) {
		// Each element goes through replace, so a null element throws unless oldStr equals newStr.
		String[] result = new String[source.length];
		for (int i = 0, len = source.length; i < len; i++) 
			result[i] = replace(source[i], oldStr, newStr);
		return result;				
	}
}
