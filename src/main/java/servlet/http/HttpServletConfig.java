package servlet.http;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * HttpServletConfig is a handler for configuration data that has been passed
 * to a servlet. You can obtain or retrieve it at init () of a servlet.
 */
public class HttpServletConfig implements ServletConfig {
    public ServletContext sc;
    public Properties props;

    /**
     * Parses a comma separated list of key=value pairs into the init parameters.
     */
    public HttpServletConfig (ServletContext sc, String str) {
        this.props = new Properties();
        this.sc = sc;

        if (str == null) {
        	return;
        }

        if (str.trim().length() == 0) {
        	return;
        }

        // Each comma token is split at its first '='. Tokens without '=' are dropped, and a later
        // duplicate key overwrites an earlier one. For example, "a=1, b = x=y" gives a="1" and
        // b="x=y".
        StringTokenizer st = new StringTokenizer (str, ",");

        if (st == null) {
        	return;
        }

        try {
            String tok;
            String key, value;
            int i;

            // nextToken throws NoSuchElementException once the tokens run out rather than
            // returning null. That exception ends the loop and is swallowed below.
            while ((tok = st.nextToken()) != null) {
                i = tok.indexOf("=");

                if (i != -1) {
                    key = tok.substring(0, i);
                    value = tok.substring(i + 1, tok.length());

                    if (key != null && value != null) {
						props.put (key.trim(), value.trim());
                    }
                }
            }
        } catch (Exception e) {
        } // Don't care!
    }

    /**
     * Keeps the given Properties object itself, so a null here makes the parameter getters throw.
     */
    public HttpServletConfig (ServletContext context, Properties initProps) {
        this.sc = context;
        this.props = initProps;
    }

    public String getInitParameter (String name) {
        return props.getProperty (name);
    }

    public Enumeration getInitParameterNames () {
        return props.keys ();
    }

    /** @return ServletContext */
    public ServletContext getServletContext () {
        return sc;
    }

    /** @return String */
    public String getServletName() {
        return null;
    }
}
