package Quadazo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import servlet.http.AspServletRequest;
import unnamed.HttpResponse;

/**
 * Test fixture: a browser's multipart/form-data POST with two files and a text field, as the page
 * server's own request (AspServletRequest) presents it over the connector's CGI-style variables.
 */
public class MultipartPost {
	public static final String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
	public static final byte[] BINARY = new byte[3000];
	public static final byte[] TEXT = "first line\r\nsecond line\r\n".getBytes();
	static {
		for (int i = 0; i < BINARY.length; i++) BINARY[i] = (byte) (i * 7 + i / 256);
	}

	/** The body: file1 = data.bin (every byte value), note = "hello world", file2 = notes.txt. */
	public static byte[] body() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		part(out, "Content-Disposition: form-data; name=\"file1\"; filename=\"C:\\docs\\data.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n", BINARY);
		part(out, "Content-Disposition: form-data; name=\"note\"\r\n\r\n", "hello world".getBytes());
		part(out, "Content-Disposition: form-data; name=\"file2\"; filename=\"notes.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n", TEXT);
		out.write(("--" + BOUNDARY + "--\r\n").getBytes());
		return out.toByteArray();
	}

	/** The body cut off before its closing boundary. */
	public static byte[] cutBody() throws Exception {
		byte[] whole = body();
		return Arrays.copyOf(whole, whole.length - ("--" + BOUNDARY + "--\r\n").length());
	}

	public static void part(ByteArrayOutputStream out, String head, byte[] data) throws Exception {
		out.write(("--" + BOUNDARY + "\r\n" + head).getBytes("ISO-8859-1"));
		out.write(data);
		out.write("\r\n".getBytes());
	}

	/** The servlet request the page server builds for this POST. */
	public static HttpServletRequest request() throws Exception {
		return request(body());
	}

	/** The servlet request the page server builds for a POST of the given body. */
	public static HttpServletRequest request(final byte[] body) throws Exception {
		final Hashtable vars = new Hashtable();
		vars.put("REQUEST_METHOD", "POST");
		vars.put("URL", "/upload.asp");
		vars.put("CONTENT_TYPE", "multipart/form-data; boundary=" + BOUNDARY);
		vars.put("CONTENT_LENGTH", String.valueOf(body.length));
		HttpResponse conn = (HttpResponse) Proxy.newProxyInstance(MultipartPost.class.getClassLoader(),
				new Class[] { HttpResponse.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getHeader":
							return vars.get(args[0]);
						case "getHeaderNames":
							return vars.keys();
						case "getBody":
							return body;
						default:
							return null;
					}
				});
		return new AspServletRequest(conn);
	}
}
