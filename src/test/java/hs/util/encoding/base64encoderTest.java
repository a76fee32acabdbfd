package hs.util.encoding;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class base64encoderTest {
    @Test
    public void theToolPrintsTheEncodingWithPaddingAndBreaksLongLines() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            base64encoder.main(new String[] {"user:pass word"});
        } finally {
            System.setOut(old);
        }
        assertEquals("dXNlcjpwYXNzIHdvcmQ=", out.toString().trim());
        assertEquals("YQ==", base64encoder.encode("a"));
        String longText = base64encoder.encode(new String(new char[60]).replace('\0', 'x'));
        assertEquals(76, longText.indexOf('\n'));
        assertEquals(81, longText.length());
    }
}
