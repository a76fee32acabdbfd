/*
 * Supplies messages for error codes 80 to 82 through errResource, with no help file or context.
 */
package halc.com.util;

import halc.resource.errResource;

public class CompErrRes implements errResource
{
	public int[] errorCodes = {
		80,
		81,
		82
	};

	public String[] errorMessages = {
		"Please download the latest Jimi package from http://www.activated.com, and add it to your classpath.",
		"the Property is read-only!",
		"Too many colors"
	};

	public static final String UNKNOWN_ERROR_MESSAGE = "Unknown runtime error";

	public CompErrRes() {}

	public String getHelpFile()
	{
		return null;
	}

	public String getHelpContext(int hContext)
	{
		return null;
	}

	/**
	 * Binary search that relies on errorCodes being sorted ascending and aligned with
	 * errorMessages; 81 matches at mid 1 on the first pass, while 83 ends with low past high and
	 * gets the unknown message.
	 */
	public String getDescription(int taskCode)
	{
		int low = 0;
		int high = errorCodes.length - 1;
		int mid = (low + high)/2;
		while (low <= high)
		{
			if (taskCode > errorCodes[mid])
				low = mid+1;
			else if (taskCode < errorCodes[mid])
				high = mid - 1;
			else if (taskCode == errorCodes[mid])
				return errorMessages[mid];
			mid = (low + high)/2;
		}
		return UNKNOWN_ERROR_MESSAGE;
	}

	public int getErrorCode(int index)
	{
		return errorCodes[index];
	}

}
