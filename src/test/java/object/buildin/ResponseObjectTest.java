package object.buildin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The Response object: buffered Write sent by End, Cookies added to the reply, Redirect.
 */
public class ResponseObjectTest {
	final ByteArrayOutputStream body = new ByteArrayOutputStream();
	final Vector sent = new Vector();

	HttpServletResponse http() {
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				body.write(b);
			}
		};
		return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("getOutputStream")) return out;
					if (args != null) sent.addElement(method.getName() + " " + (args[0] instanceof Cookie
							? ((Cookie) args[0]).getName() + "=" + ((Cookie) args[0]).getValue() : args[0]));
					return null;
				});
	}

	static HttpServletRequest page() {
		return (HttpServletRequest) Proxy.newProxyInstance(ResponseObjectTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getRequestURI") ? "/shop/page.asp" : null);
	}

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	@Test
	public void buffersWritesSetsCookiesAndRedirects() throws Exception {
		response res = new response(page(), http());
		res.setProp("Buffer", str("True"));
		res.invokeM("Write", str("Hello "));
		res.invokeM("Write", str("world"));
		assertEquals("", body.toString());
		res.setProp("Cookies", new halctype[] { str("user"), str("Ann") });
		res.getProp("End");
		assertEquals("Hello world", body.toString());
		assertTrue(res.isEnd);
		assertTrue(sent.toString(), sent.contains("addCookie user=Ann"));

		response next = new response(page(), http());
		next.invokeM("Redirect", str("/shop/next.asp"));
		assertTrue(sent.toString(), sent.contains("sendRedirect /shop/next.asp"));
		assertTrue(next.isEnd);
	}

	@Test
	public void bufferedBinaryWriteKeepsItsPlace() throws Exception {
		response res = new response(page(), http());
		res.setProp("Buffer", str("True"));
		res.invokeM("Write", str("<p>"));
		res.BinaryWrite("GIF".getBytes());
		res.invokeM("Write", str("</p>"));
		res.getProp("End");
		assertEquals("<p>GIF</p>", body.toString());
	}

	@Test
	public void bufferedWriteUsesCharset() throws Exception {
		response res = new response(page(), http());
		res.setProp("Buffer", str("True"));
		res.setProp("Charset", str("Shift_JIS"));
		res.invokeM("Write", str("\u65e5\u672c"));
		res.getProp("End");
		assertArrayEquals("\u65e5\u672c".getBytes("Shift_JIS"), body.toByteArray());
	}

	@Test
	public void unbufferedWriteUsesCharsetAndBadStatusKeepsOld() throws Exception {
		response res = new response(page(), http());
		res.setProp("Charset", str("Shift_JIS"));
		res.invokeM("Write", str("\u65e5\u672c"));
		assertArrayEquals("\u65e5\u672c".getBytes("Shift_JIS"), body.toByteArray());

		try {
			res.setProp("Status", str("404"));
			fail("a status without a reason is refused");
		} catch (halcexcep e) {
		}
		assertEquals("200 OK", res.getProp("Status").s);
	}
}
