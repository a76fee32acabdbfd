package object.installable;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

/**
 * Test fixture: the servlet request for one page under a document root, answering what the
 * components ask of it (the script name, its real path, the headers given).
 */
class PageRequest {
	static HttpServletRequest of(final File docs, final String page, final String... headers) {
		return (HttpServletRequest) Proxy.newProxyInstance(PageRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "getHeader":
							if ("SCRIPT_NAME".equals(args[0])) return page;
							for (int i = 0; i + 1 < headers.length; i += 2)
								if (headers[i].equalsIgnoreCase((String) args[0])) return headers[i + 1];
							return null;
						case "getRequestURI":
							return page;
						case "getRealPath":
							return new File(docs, (String) args[0]).getPath();
						default:
							return method.getReturnType() == int.class ? Integer.valueOf(-1) : null;
					}
				});
	}
}
