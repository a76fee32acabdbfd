package halc.com;

import javax.servlet.http.HttpServletRequest;

/**
 * The page's Request object, as components reach the servlet request behind it.
 */
public interface RequestInterface {
	public HttpServletRequest getRequest();
}
