/*
 * Maps numeric error codes to message text by binary-searching a sorted code array whose positions
 * pair with a parallel description array. Codes not in the array yield a fixed unknown-error
 * message, and the help lookups return null.
 */
package halc.com.util;

import halc.resource.errResource;

public class CompErrRes implements errResource {
    public CompErrRes() {
    }
    /**
     * Must stay sorted ascending and index-aligned with errDescription, because the search relies
     * on both.
     */
    private int[] errNumber={80, 81, 82};
    private String[] errDescription = {"Please download the latest Jimi package from http://java.sun.com/products/jimi/, and add it to your classpath.","the Property is read-only!", "Too many colors"};

    // binary search over the sorted error numbers
    public String getDescription(int number) {
        int i=0;
        int begin = 0;
        int end=errNumber.length-1;
        int middle=(end+begin)/2;

        // For 90: middle 1 moves begin to 2, middle 2 moves begin to 3, the loop ends and the
        // unknown message is returned.
        while(begin<=end) {
            if (number>errNumber[middle]) {
                begin=middle+1;
            }
            else if (number<errNumber[middle]) {
                end=middle-1;
            }
            else if (number==errNumber[middle]) {
                return errDescription[middle];
            }
            middle=(end+begin)/2;
        }

        return UNKNOWN_ERROR_MESSAGE;
    }
    public String getHelpContext(int code) {
        return null;
    }
    public String getHelpFile() {
        return null;
    }
    public int getNumber(int index) {
        return errNumber[index];
    }
    private final static String UNKNOWN_ERROR_MESSAGE = "Unknown runtime error";
}
