/*
 * Reads one request line from a servlet stream into a growable buffer and splits it into method,
 * URI, path, query and protocol tokens that point into that buffer. readRequestLine calls
 * readLine, which accumulates bytes and turns a trailing CRLF into a single LF, then calls
 * parseRequestLine, which scans for spaces, '?' and the closing newline. A line with no protocol
 * gets the shared HTTP_0_9 array, and hasExplicitProtocol spots that case by identity. The tokens
 * stay valid only until the buffer is refilled or replaced.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import javax.servlet.ServletInputStream;

/**
 * Parser and state holder for a single HTTP request line.
 */
public class RequestLine extends HttpChars {

    /**
     * Its identity, not only its content, marks a request that named no protocol.
     */
    public static final byte[] HTTP_0_9 = { 'H', 'T', 'T', 'P', '/', '0', '.', '9' };
    /**
     * Caps buffer growth; a line still unterminated at this many bytes is rejected.
     */
    public static final int MAX_LINE_LENGTH = 32768;

    public byte[] buffer;
    public int bufferSize;

    public HttpMethod line = new HttpMethod();
    public HttpMethod method = new HttpMethod();
    public HttpMethod uri = new HttpMethod();
    public HttpMethod path = new HttpMethod();
    public HttpMethod query = new HttpMethod();
    public HttpMethod protocol = new HttpMethod();
    /**
     * Only ever reset to null here, after each parsed request line and on clear().
     */
    public Hashtable headers;
    public boolean portSeen;

    public RequestLine() {
        this(128);
    }

    public RequestLine(int initialSize) {
        bufferSize = initialSize;
        buffer = new byte[bufferSize];
    }

    public void dump(PrintStream out) {
        out.println("line   = \"" + line + '"');
        out.println("method = \"" + method + '"');
        out.println("path   = \"" + path + '"');
        out.println("uri    = \"" + uri + '"');
        out.println("query  = \"" + query + '"');
        out.println("protocol = \"" + protocol + '"');
    }

    public HttpMethod getMethod() {
        return method;
    }

    public HttpMethod getProtocol() {
        return protocol;
    }

    public HttpMethod getQuery() {
        return query;
    }

    public HttpMethod getLine() {
        return line;
    }

    public HttpMethod getPath() {
        return path;
    }

    public HttpMethod getUri() {
        return uri;
    }

    /**
     * A reference comparison, so an explicit "HTTP/0.9" read from the line still counts as
     * explicit.
     */
    public boolean hasExplicitProtocol() {
        return protocol.isSet() && protocol.getBytes() != HTTP_0_9;
    }

    public boolean hasPort() {
        return portSeen;
    }

    public boolean readRequestLine(ServletInputStream in)
            throws IOException, IllegalArgumentException {
        int length = readLine(in);
        if (length == -1) {
            return false;
        }
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }
        // The length passed excludes the final newline, so line covers the text only, while the
        // scans still stop on the newline at buffer[length - 1].
        parseRequestLine(buffer, 0, length - 1);
        headers = null;
        return true;
    }

    public void parseRequestLine(byte[] bytes, int offset, int length)
            throws IllegalArgumentException {
        line.set(bytes, offset, length);

        int position = offset;
        byte current = bytes[position++];
        if (!isAlpha(current)) {
            throw new IllegalArgumentException("invalid request line");
        }
        // The method is a run of ASCII letters that must be followed by exactly one space char
        // before the URI.
        while (isAlpha(current = bytes[position++])) {
        }
        method.set(bytes, 0, position - 1);
        if (current != ' ') {
            throw new IllegalArgumentException("invalid request line");
        }

        while ((current = bytes[position++]) == ' ') {
        }
        int uriStart = position - 1;
        // The URI ends at '?' or any whitespace, including the closing newline; any ':' in it sets
        // portSeen, which only clear() resets.
        while (current != '?' && !isSpace(current)) {
            if (current == ':') {
                portSeen = true;
            }
            current = bytes[position++];
        }

        // path and uri receive the same range; for "GET /a?b=1 HTTP/1.0" both are "/a" and the
        // query is "b=1".
        path.set(bytes, uriStart, position - uriStart - 1);
        uri.set(bytes, uriStart, position - uriStart - 1);
        if (current == '?') {
            int queryStart = position;
            while (!isSpace(current = bytes[position++])) {
            }
            query.set(bytes, queryStart, position - queryStart - 1);
        } else {
            query.clear();
        }

        while (current == ' ') {
            current = bytes[position++];
        }
        // If the URI was followed only by spaces and the newline, there is no protocol token and
        // HTTP_0_9 is used instead.
        if (current != '\n') {
            int protocolStart = position - 1;
            while (!isSpace(current = bytes[position++])) {
            }
            protocol.set(bytes, protocolStart, position - protocolStart - 1);
        } else {
            protocol.set(HTTP_0_9, 0, HTTP_0_9.length);
        }
    }

    private int readLine(ServletInputStream in)
            throws IOException, IllegalArgumentException {
        int offset = 0;
        byte[] bytes = buffer;
        for (;;) {
            // ServletInputStream.readLine returns the bytes read up to and including a newline, or
            // -1 at end of stream; a partial read leaves the loop to fetch more.
            int length = in.readLine(bytes, offset, bytes.length - offset);
            if (length == -1) {
                return -1;
            }
            offset += length;
            if (bytes[offset - 1] == '\n') {
                if (offset > 1 && bytes[offset - 2] == '\r') {
                    // For "...\r\n" the count drops by one and the '\r' slot becomes '\n', so the
                    // line always ends in exactly one LF.
                    bytes[--offset - 1] = '\n';
                }
                return offset;
            }
            if (offset == bytes.length) {
                // Growth doubles from the initial size, 128 to 256 and on up to 32768; a full
                // buffer at that size throws.
                if (offset == MAX_LINE_LENGTH) {
                    throw new IllegalArgumentException("request line too long");
                }
                buffer = new byte[Math.min(bytes.length * 2, MAX_LINE_LENGTH)];
                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                bytes = buffer;
            }
        }
    }

    public void clear() {
        line.clear();
        method.clear();
        uri.clear();
        path.clear();
        query.clear();
        protocol.clear();
        headers = null;
        portSeen = false;
    }

    public String toString() {
        return line.toString();
    }

    public void writeTo(OutputStream out) throws IOException {
        line.writeTo(out);
    }
}
