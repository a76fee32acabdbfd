package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * This class is used to give the existing request input to a servlet's
 * getInputStream();
 */
public class BodyInputStream extends ServletInputStream {

    public OutputSink rawRequest;
    public ByteArrayInputStream buffer = null;

    public byte[] bodyBytes;

    public BodyInputStream() {
    }

    private synchronized void loadBody() throws java.io.IOException {
        bodyBytes = rawRequest.readBody();
        buffer = new ByteArrayInputStream(bodyBytes);
    }

    public void attachRequest(OutputSink r) {
        rawRequest = r;

        try {
            loadBody();
        } catch (java.io.IOException ioe) {
        }
    }

    public int read() throws java.io.IOException {
        // Load the body on first read if it is not loaded yet.
        if (buffer == null) {
            loadBody();
        }
        return buffer.read();
    }
}
