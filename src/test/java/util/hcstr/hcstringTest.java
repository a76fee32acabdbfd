package util.hcstr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class hcstringTest {
    /** Components find a property name in their sorted name table whatever case a page writes. */
    @Test
    public void findsNamesInASortedTableIgnoringCase() {
        String[] names = {"Body", "From", "Subject", "To"};
        assertEquals(2, hcstring.findstring(names, "SUBJECT"));
        assertEquals(0, hcstring.findstring(names, "body"));
        assertEquals(-1, hcstring.findstring(names, "Cc"));
        assertEquals("content-type", hcstring.tolowcase("Content-Type"));
        assertEquals(0, hcstring.compareTo("ABC", "abc"));
    }
}
