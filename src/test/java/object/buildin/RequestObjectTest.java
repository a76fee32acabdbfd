package object.buildin;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The Request object: QueryString and Form read back by name; a field that was not sent reads as
 * the empty value.
 */
public class RequestObjectTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	@Test
	public void readsQueryStringAndForm() throws Exception {
		final Hashtable form = new Hashtable();
		form.put("city", new String[] { "Oslo" });
		form.put("tag", new String[] { "a", "b" });
		HttpServletRequest http = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getContentLength":
							return 20;
						case "getQueryString":
							return "name=Ann+Lee&code=%41b";
						case "getParameterNames":
							return form.keys();
						case "getParameterValues":
							return form.get(args[0]);
						case "getHeaderNames":
							return Collections.enumeration(Collections.emptyList());
						case "getServerPort":
							return 80;
						default:
							return null;
					}
				});
		halcwrap req = new request(http, null);

		assertEquals("Ann Lee", ((halcwrap) req.invokeM("QueryString", str("name")).obj).getDeftProp().s);
		assertEquals("Ab", ((halcwrap) req.invokeM("QueryString", str("code")).obj).getDeftProp().s);
		assertEquals("Oslo", ((halcwrap) req.invokeM("Form", str("city")).obj).getDeftProp().s);
		halcwrap tags = (halcwrap) req.invokeM("Form", str("tag")).obj;
		assertEquals(2, (int) tags.getProp("Count").d);
		halctype missing = ((halcwrap) req.invokeM("Form", str("nothere")).obj).getDeftProp();
		assertEquals(1, missing.type);
		assertEquals(20, (int) req.getProp("TotalBytes").d);
		// the whole QueryString keeps its values as they came, encoded once
		String whole = ((halcwrap) req.getProp("QueryString").obj).getDeftProp().s;
		assertEquals(whole, true, whole.contains("=Ann+Lee") && whole.contains("=%41b"));
	}
}
