/*
 * Turns one servlet request and its response into a script-visible Request object with
 * ClientCertificate, Cookies, Form, QueryString and ServerVariables collections plus TotalBytes.
 * The constructor and reset fill the collections in a fixed order: form parameters only when a
 * body length is reported, query-string pairs split by parseQuery and unescaped by decodeValue,
 * then headers as server variables, then request cookies. Lookups return an empty multivalues or
 * empty cookie instead of null, and each cookie read first merges cookies already placed on the
 * response. Script calls arrive through getProp, getItem and invokeM, which pick the collection by
 * name and the overload by the argument's type code.
 */
package object.buildin;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import script.dT.basicData;

import unnamed.AppConfig;
import unnamed.CaseInsensitiveStrings;
import unnamed.HttpResponseImpl;
import util.cookie.SuperCookie;
import unnamed.ObjectList;
import unnamed.RequestImpl;
import unnamed.ValueEnumerator;

public class request implements halcwrap, basicData, halccollection {
	/**
	 * request and totalBytes are assigned first because loadForm and loadQueryString read them, so
	 * these assignments must stay ahead of the load calls.
	 */
	public request(HttpServletRequest rawRequest, HttpServletResponse rawRespons) {
		request = rawRequest;
		response = rawRespons;
		// The servlet API reports -1 when the length is unknown; mapping it to 0 makes loadForm
		// skip parameters and BinaryRead return an empty array.
		totalBytes = request.getContentLength();
		if (totalBytes == -1)
			totalBytes = 0;

		clientCertificate = new collection();
		initClientCertificate();
		cookies = new collection();
		form = new collection();
		loadForm();
		queryString = new collection();
		loadQueryString();
		serverVariables = new collection();
		loadServerVariables();
		try {
			// A failure while reading cookies is ignored, so the object is still built with the
			// other collections filled.
			loadCookies();
		} catch (Exception e) {

		}
	}

	/**
	 * Clamps count to totalBytes, so asking for 50 bytes of a 10-byte body yields a 10-byte array,
	 * and with no body an empty array comes back. The bytes come from the POST_DATA header,
	 * converted with the platform default charset, not from the body stream.
	 */
	public byte[] BinaryRead(int count) {
		if (count > totalBytes)
			count = totalBytes;
		byte[] buf = new byte[count];
		if (totalBytes == 0)
			return buf;
		String tmp = request.getHeader("POST_DATA");
		System.arraycopy(tmp.getBytes(), 0, buf, 0, count);
		return buf;
	}

	public void addRef(int count) {

	}

	/**
	 * Replaces only the ten escapes listed in codes0 with the character at the same position in
	 * codes; other escapes, and lower-case forms such as %2f, stay as they are, so "a%20b%2Fc"
	 * becomes "a b/c". A String[] is rewritten in place and returned; anything that is not a
	 * String is cast to String[].
	 */
	private Object decodeValue(Object strs) {
		String[] codes = new String[] { " ", "!", "\"", "#", ",", "-", "_", ".", "/", "\\" };
		String[] codes0 = new String[] { "%20", "%21", "%22", "%23", "%2C", "%2D", "%5F", "%2E", "%2F", "%5C" };
		StringTokenizer st = null;
		String ts = null;

		if (!(strs instanceof String)) {
			String[] sts = (String[]) strs;
			for (int i = 0; i < sts.length; i++) {
				ts = sts[i];
				// The per-escape scan runs only when a '%' is present, so plain values pass
				// through untouched.
				if (ts.indexOf("%") != -1)
					for (int k = 0; k < codes0.length; k++) {
						if (ts.indexOf(codes0[k]) != -1) {
							ts = ts.replace(codes0[k], codes[k]);
						}
					}
				sts[i] = ts;
			}
			return sts;
		} else {
			ts = (String) strs;
			if (ts.indexOf("%") != -1)
				for (int i = 0; i < codes0.length; i++) {
					if (ts.indexOf(codes0[i]) != -1) {
						ts = ts.replace(codes0[i], codes[i]);
					}
				}
		}

		return ts;
	}

	/**
	 * The index getters fall back to a new empty multivalues for a missing entry, and the matching
	 * setters wrap the given text in a new multivalues.
	 */
	public Object clientcertificate(int index) throws halcexcep {
		Object retObj = clientCertificate.getItem(index);
		if (retObj == null)
			return new multivalues("");
		else
			return retObj;
	}

	public void clientcertificate(int index, String obj) throws halcexcep {
		clientCertificate.setItem(index, new multivalues(obj));
	}

	public Object clientcertificate(Object index) throws halcexcep {
		Object retObj = clientCertificate.getItem(index);
		if (retObj == null)
			return new multivalues("");
		else
			return retObj;
	}

	public void clientcertificate(String index, String obj) throws halcexcep {
		clientCertificate.setItem(index, new multivalues(obj));
	}

	/**
	 * Merges cookies from the response before the lookup, so a cookie written earlier during the
	 * same request is visible here; a miss gives a cookie with empty name and value, which getItem
	 * treats as absent.
	 */
	public Object cookies(int index) throws halcexcep {
		refreshCookies();
		Object retObj = cookies.getItem(index);
		if (retObj == null)
			return new cookie("", "");
		else
			return retObj;
	}

	/**
	 * Changes the value of an existing cookie only; when no cookie matches, nothing is added.
	 */
	public void cookies(int index, String cookieName) throws halcexcep {
		refreshCookies();

		Object retObj = cookies.getItem(index);
		if (retObj != null)
			((cookie) retObj).setValue(cookieName);
	}

	public Object cookies(Object index) throws halcexcep {
		refreshCookies();

		Object retObj = cookies.getItem(index);
		if (retObj == null)
			return new cookie("", "");
		else
			return retObj;
	}

	public void cookies(String index, String cookieName) throws halcexcep {
		refreshCookies();

		Object retObj = cookies.getItem(index);
		if (retObj != null)
			((cookie) retObj).setValue(cookieName);
	}

	public void destroy() {

	}

	/**
	 * Empty, so the client certificate collection starts with no entries.
	 */
	private void initClientCertificate() {

	}

	/**
	 * Copies each request cookie into a cookie object with its sub-items, read from SuperCookie by
	 * 1-based position up to getItemCount, and its age as expiry, stored under the cookie name.
	 * The request must be a RequestImpl whose cookies are SuperCookie instances; any exception
	 * stops the loop and keeps the cookies copied so far.
	 */
	private void loadCookies() throws halcexcep {
		int dotNum = 0;
		Object o = null;
		cookie dc = null;

		try {
			Cookie[] allCookies = ((RequestImpl) request).getCookies();
			if (allCookies != null)
				dotNum = allCookies.length;
			for (int i0 = 0; i0 < dotNum; i0++) {
				SuperCookie tc = (SuperCookie) allCookies[i0];
				dc = new cookie(tc.getName(), tc.getValue());
				for (int i = 1; i <= tc.getItemCount(); i++)
					dc.setItem(tc.getKeyAt(i), tc.getItemAt(i));

				dc.setExpires(tc.getAge());

				cookies.setItem(dc.getName(), dc);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs only when totalBytes is positive, so a request with no reported body gets an empty Form
	 * collection. A parameter whose value array is null is stored as an empty multivalues, so its
	 * name is still present.
	 */
	private void loadForm() {
		if (totalBytes > 0)
			try {
				Enumeration enu = request.getParameterNames();
				if (enu != null) {
					while (enu.hasMoreElements()) {
						multivalues mv = new multivalues("");
						String paramName = (String) enu.nextElement();
						String[] paramVal = request.getParameterValues(paramName);
						if (paramVal != null)
							mv = new multivalues(paramVal);
						form.setItem(paramName, mv);
					}
				}

			} catch (Exception e) {

			}

	}

	/**
	 * Keys are the upper-cased names from parseQuery and values pass through decodeValue. When the
	 * text holds no name=value pair, such as "abc", the whole decoded text is stored under the
	 * empty-string key; for "a=1&A=2" the key "A" holds both values.
	 */
	private void loadQueryString() {
		try {
			queryStringText = request.getQueryString();
			if ((queryStringText != null) && (queryStringText.trim().length() > 0)) {
				AppConfig ac = parseQuery(queryStringText, "&");
				Enumeration enu = ac.keys();
				if (!enu.hasMoreElements()) {
					queryString.setItem("", new multivalues(decodeValue(queryStringText)));
				} else {
					while (enu.hasMoreElements()) {
						String paramName = (String) enu.nextElement();
						Object paramVal = ac.get(paramName);
						if (paramVal == null)
							queryString.setItem(paramName, new multivalues(""));
						else {
							queryString.setItem(paramName, new multivalues(decodeValue(paramVal)));
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Copies each header into serverVariables keyed by header name, with an empty multivalues for
	 * a null value; servervariables(int) calls it again to refill the cache.
	 */
	private void loadServerVariables() {
		try {
			Enumeration enu = request.getHeaderNames();
			if (enu != null) {
				while (enu.hasMoreElements()) {
					String paramName = (String) enu.nextElement();

					String paramVal = request.getHeader(paramName);
					if (paramVal == null)
						serverVariables.setItem(paramName, new multivalues(""));
					else
						serverVariables.setItem(paramName, new multivalues(paramVal));
				}
			}
		} catch (Exception e) {

		}
	}

	public Object form(int index) throws halcexcep {
		Object retObj = form.getItem(index);

		if (retObj == null)
			return new multivalues("");
		else
			return retObj;
	}

	public void form(int index, String obj) throws halcexcep {
		multivalues t = new multivalues(obj);
		form.setItem(index, t);
	}

	public Object form(Object index) throws halcexcep {
		Object retObj = form.getItem(index);

		if (retObj == null)
			return new multivalues("");
		else
			return retObj;
	}

	public void form(String index, String obj) throws halcexcep {
		multivalues t = new multivalues(obj);
		form.setItem(index, t);
	}

	public collection getClientCertificate() {
		return clientCertificate;
	}

	/**
	 * Refreshes from the response first, so the returned collection includes cookies added to the
	 * response.
	 */
	public collection getCookies() throws halcexcep {
		refreshCookies();

		return cookies;
	}

	/**
	 * There is no default property, so reading it always raises halcexcep code 65535, matching
	 * hasDefProp returning false.
	 */
	public halctype getDeftProp() throws halcexcep {
		throw new halcexcep(65535, "Request object", "halc.resource.ObjRuntmErrRes");
	}

	public collection getForm() {
		return form;
	}

	/**
	 * Looks up by the string form of index and wraps the result with type code 32.
	 */
	public halctype getItem(halctype index) throws halcexcep {
		halctype retObj = new halctype();
		retObj.type = 32;
		retObj.obj = getItem(pubopt.toString(index));
		return retObj;
	}

	/**
	 * Searches QueryString, Form, Cookies, ClientCertificate and ServerVariables in that order and
	 * stops at the first entry with a non-empty value. For key "id" present in both the query
	 * string and the form, the query-string value wins; a key found nowhere ends in
	 * servervariables, which reads the header or returns an empty multivalues.
	 */
	public Object getItem(String index) throws halcexcep {
		Object retObj = querystring(index);
		if ((((multivalues) retObj).getValue() == null) || (((multivalues) retObj).getValue().length() == 0)) {
			retObj = form(index);
			if ((((multivalues) retObj).getValue() == null) || (((multivalues) retObj).getValue().length() == 0)) {
				retObj = cookies(index);
				// A cookie miss yields a cookie with an empty name, which is how absence is
				// detected here.
				if ((retObj == null) || (((cookie) retObj).getName().length() == 0)) {
					retObj = clientcertificate(index);
					if ((((multivalues) retObj).getValue() == null)
							|| (((multivalues) retObj).getValue().length() == 0)) {
						retObj = servervariables(index);
					}
				}
			}

		}

		return retObj;
	}

	public String[] getMethodNames() {
		return new String[] { "BinaryRead" };
	}

	public Object getObject() {
		return this;
	}

	/**
	 * The case-insensitive binary search needs propNames kept in sorted order, and the switch
	 * cases follow its positions, 0 for ClientCertificate through 5 for TotalBytes. Collections
	 * come back with type code 32 and TotalBytes as a number in d with type code 4; a search
	 * result of -1 raises code 438.
	 */
	public halctype getProp(String prop) throws halcexcep {
		int index = CaseInsensitiveStrings.binarySearch(propNames, prop);
		halctype retType = new halctype();
		if (index != -1) {
			switch (index) {
			case 0:
				retType.type = 32;
				retType.obj = getClientCertificate();
				break;
			case 1:
				retType.type = 32;
				retType.obj = getCookies();
				break;
			case 2:
				retType.type = 32;
				retType.obj = getForm();
				break;
			case 3:
				retType.type = 32;
				retType.obj = getQueryString();
				break;
			case 4:
				retType.type = 32;
				retType.obj = getServerVariables();
				break;
			case 5:
				retType.type = 4;
				retType.d = getTotalBytes();
			}
			return retType;
		}

		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	public String[] getPropNames() {
		return propNames;
	}

	public collection getQueryString() {
		return queryString;
	}

	public String getRealPath(String path) {
		return request.getRealPath(path);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getRequestURI() {
		return request.getRequestURI();
	}

	/**
	 * Tries the SCRIPT_NAME header, then the path info, then the request URI, returning the first
	 * that is not null; with no request bound it returns null.
	 */
	public String getScriptName() {
		if (request == null)
			return null;

		String result = request.getHeader("SCRIPT_NAME");

		if (result == null) {
			result = request.getPathInfo();
		}

		if (result == null) {
			result = request.getRequestURI();
		}

		return result;
	}

	public collection getServerVariables() {
		return serverVariables;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public String getTypeName() {
		return "IRequest";
	}

	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef() {
		return false;
	}

	/**
	 * Names match case-insensitively. For the collection names, an argument with type code 32 is
	 * replaced by its wrapped object's default property and the call repeats; type code 12 selects
	 * the string lookup; any other type is converted to an int index.
	 */
	public halctype invokeM(String methodName, halctype param) throws halcexcep {
		halctype res = new halctype();
		if (methodName.equalsIgnoreCase("BinaryRead")) {
			res.type = 16;
			byte[] buf = BinaryRead(pubopt.toInt(param));
			final int len = buf.length;
			halcarr harr = new halcarr();

			// Each byte becomes an element with type code 3 holding the signed byte value, so 0xFF
			// is stored as -1.
			halctype[] sub = new halctype[len];
			for (int i = 0; i < len; i++) {
				sub[i] = new halctype();
				sub[i].type = 3;
				sub[i].d = buf[i];
			}
			harr.dim = 1;
			harr.array = sub;
			harr.sub = new int[1];
			// The array's upper bound is length minus one, so an empty read gives an upper bound
			// of -1.
			harr.sub[0] = len - 1;

			res.obj = harr;
			return res;
		} else if (methodName.equalsIgnoreCase("clientcertificate")) {
			res.type = 32;
			int type = pubopt.getTrueType(param.type);
			switch (type) {
			case 32:
				// A wrapped object without a default property cannot serve as a key, so code 438
				// is raised.
				if (((halcwrap) param.obj).getDeftProp() == null)
					throw new halcexcep(438, null, null);
				res = invokeM(methodName, ((halcwrap) param.obj).getDeftProp());
				break;
			case 12:
				res.obj = clientcertificate(pubopt.toString(param));
				break;
			default:
				res.obj = clientcertificate(pubopt.toInt(param));
			}
			return res;
		} else if (methodName.equalsIgnoreCase("cookies")) {
			res.type = 32;
			int type = pubopt.getTrueType(param.type);
			switch (type) {
			case 32:
				if (((halcwrap) param.obj).getDeftProp() == null)
					throw new halcexcep(438, null, null);
				res = invokeM(methodName, ((halcwrap) param.obj).getDeftProp());
				break;
			case 12:
				res.obj = cookies(pubopt.toString(param));
				break;
			default:
				res.obj = cookies(pubopt.toInt(param));
			}
			return res;
		} else if (methodName.equalsIgnoreCase("form")) {
			res.type = 32;
			int type = pubopt.getTrueType(param.type);
			switch (type) {
			case 32:
				if (((halcwrap) param.obj).getDeftProp() == null)
					throw new halcexcep(438, null, null);
				res = invokeM(methodName, ((halcwrap) param.obj).getDeftProp());
				break;
			case 12:
				res.obj = form(pubopt.toString(param));
				break;
			default:
				res.obj = form(pubopt.toInt(param));
			}
			return res;
		} else if (methodName.equalsIgnoreCase("querystring")) {
			res.type = 32;
			int type = pubopt.getTrueType(param.type);
			switch (type) {
			case 32:
				if (((halcwrap) param.obj).getDeftProp() == null)
					throw new halcexcep(438, null, null);
				res = invokeM(methodName, ((halcwrap) param.obj).getDeftProp());
				break;
			case 12:
				res.obj = querystring(pubopt.toString(param));
				break;
			default:
				res.obj = querystring(pubopt.toInt(param));
			}
			return res;
		} else if (methodName.equalsIgnoreCase("servervariables")) {
			res.type = 32;
			int type = pubopt.getTrueType(param.type);
			switch (type) {
			case 32:
				if (((halcwrap) param.obj).getDeftProp() == null)
					throw new halcexcep(438, null, null);
				res = invokeM(methodName, ((halcwrap) param.obj).getDeftProp());
				break;
			case 12:
				res.obj = servervariables(pubopt.toString(param));
				break;
			default:
				res.obj = servervariables(pubopt.toInt(param));
			}
			return res;
		}
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * Calls with several arguments are not supported and raise code 438.
	 */
	public halctype invokeM(String methodName, halctype[] params) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * No enumerator is provided; callers receive null.
	 */
	public ValueEnumerator newEnum() throws halcexcep {
		return null;
	}

	public Object querystring(int index) throws halcexcep {
		Object retObj = queryString.getItem(index);

		if (retObj == null)
			return new multivalues("");
		else
			return retObj;
	}

	public void querystring(int index, String obj) throws halcexcep {
		queryString.setItem(index, new multivalues(obj));
	}

	public Object querystring(Object index) throws halcexcep {
		Object retObj = queryString.getItem(index);

		if (retObj == null)
			return new multivalues("");
		else
			return retObj;
	}

	public void querystring(String index, String obj) throws halcexcep {
		queryString.setItem(index, new multivalues(obj));
	}

	/**
	 * Rebinds this instance to another request and response and reloads the collections in the
	 * constructor's order, so one object can be reused. Each collection is cleared in place; a
	 * NullPointerException from a null field is answered with a fresh collection.
	 */
	public void reset(HttpServletRequest rawRequest, HttpServletResponse rawRespons) {
		request = rawRequest;
		response = rawRespons;
		totalBytes = request.getContentLength();
		if (totalBytes == -1)
			totalBytes = 0;

		try {
			clientCertificate.clear();
		} catch (NullPointerException ex) {
			clientCertificate = new collection();
		}

		try {
			cookies.clear();
		} catch (NullPointerException ex) {
			cookies = new collection();
		}

		try {
			form.clear();
		} catch (NullPointerException ex) {
			form = new collection();
		}
		loadForm();

		try {
			queryString.clear();
		} catch (NullPointerException ex) {
			queryString = new collection();
		}
		loadQueryString();

		try {
			serverVariables.clear();
		} catch (NullPointerException ex) {
			serverVariables = new collection();
		}

		loadServerVariables();
		try {
			loadCookies();
		} catch (Exception e) {

		}
	}

	/**
	 * Same copy as loadCookies but from the response, which must be an HttpResponseImpl, so
	 * cookies set during the request are stored by name after the request cookies. Any exception
	 * stops the loop silently.
	 */
	private void refreshCookies() throws halcexcep {
		int dotNum = 0;
		Object o = null;
		cookie dc = null;

		try {
			Cookie[] allCookies = ((HttpResponseImpl) response).getCookies();
			if (allCookies != null)
				dotNum = allCookies.length;

			for (int i0 = 0; i0 < dotNum; i0++) {
				SuperCookie tc = (SuperCookie) allCookies[i0];
				dc = new cookie(tc.getName(), tc.getValue());
				for (int i = 1; i <= tc.getItemCount(); i++)
					dc.setItem(tc.getKeyAt(i), tc.getItemAt(i));

				dc.setExpires(tc.getAge());

				cookies.setItem(dc.getName(), dc);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * An index above getCount0 triggers a reload of the headers before the lookup.
	 */
	public Object servervariables(int index) throws halcexcep {
		if (index > serverVariables.getCount0())
			loadServerVariables();

		Object retObj = serverVariables.getItem(index);
		if (retObj == null)
			return new multivalues("");
		else
			return retObj;
	}

	public void servervariables(int index, String obj) throws halcexcep {
		serverVariables.setItem(index, new multivalues(obj));
	}

	/**
	 * A header found this way is cached for later calls. When it is also missing, CONTENT_LENGTH
	 * in any letter case yields "0" and every other name an empty multivalues.
	 */
	public Object servervariables(String index) throws halcexcep {
		Object retObj = serverVariables.getItem(index);
		if (retObj == null || ((multivalues) retObj).getValue().length() == 0) {
			// 缓存中没有时再从请求头读取
			String val = request.getHeader(index);
			if (val == null || val.length() == 0) {
				if (index.equalsIgnoreCase("CONTENT_LENGTH"))
					return new multivalues("0");
				else
					return new multivalues("");
			} else {
				serverVariables.setItem(index, new multivalues(val));
				retObj = new multivalues(val);
			}
		}
		return retObj;
	}

	public void servervariables(String index, String obj) throws halcexcep {
		serverVariables.setItem(index, new multivalues(obj));
	}

	public void setClientCertificate(collection x) {
		clientCertificate = x;
	}

	public void setCookies(collection x) {
		cookies = x;
	}

	public void setDeftProp(halctype p) throws halcexcep {
		throw new halcexcep(65535, "Request object", "halc.resource.ObjRuntmErrRes");
	}

	public void setForm(collection x) {
		form = x;
	}

	public void setItem(halctype pos, halctype obj) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	public void setProp(String var, halctype p) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	public void setProp(String var, halctype[] p) throws halcexcep {
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}

	/**
	 * Replaces only the raw text; the parsed QueryString collection keeps its entries until reset
	 * reloads them.
	 */
	public void setQueryString(String x) {
		queryStringText = x;
	}

	public void setServerVariables(collection x) {
		serverVariables = x;
	}

	/**
	 * Changes the clamp used by BinaryRead and the TotalBytes property; the already loaded form
	 * collection is not reloaded.
	 */
	public void setTotalBytes(int x) {
		totalBytes = x;
	}

	/**
	 * Splits value on separator, advancing one character past each match, keeping empty pieces,
	 * then keeps only pieces containing '='. The name before the first '=' is upper-cased and the
	 * rest is the raw value. A repeated name turns its String into a String[] that grows by one
	 * per repeat in arrival order, so "x=1&y&X=2" maps X to {"1","2"} and drops "y".
	 */
	private AppConfig parseQuery(String value, String separator) {
		int start = 0;
		int end = 0;
		ObjectList al = new ObjectList(5);
		AppConfig ht = new AppConfig();

		end = value.indexOf(separator, start);
		while (end != -1) {
			al.add(value.substring(start, end));
			start = end + 1;
			end = value.indexOf(separator, start);
		}

		al.add(value.substring(start));

		int allItem = al.size();

		String tmpn = "";
		String tmpv = "";
		String ts = null;
		for (int j = 0; j < allItem; j++) {
			ts = (String) al.get(j);
			tmpn = "";
			tmpv = "";

			int p = ts.indexOf("=");
			if (p != -1) {
				tmpn = ts.substring(0, p).toUpperCase();
				tmpv = ts.substring(p + 1);
				Object obj = null;
				// The first pair goes in directly, without a key check, because the table is still
				// empty.
				if (ht.size() == 0) {
					ht.put(tmpn, tmpv);
				} else {
					if (ht.hasKey(tmpn)) {
						obj = ht.get(tmpn);
						if (obj instanceof String) {
							String[] tmpval = new String[2];
							tmpval[0] = (String) obj;
							tmpval[1] = tmpv;
							ht.put(tmpn, tmpval);
						} else {
							int len = ((String[]) obj).length;
							String[] tmpval = new String[len + 1];
							for (int k0 = 0; k0 < len; k0++) {
								tmpval[k0] = ((String[]) obj)[k0];
							}
							tmpval[len] = tmpv;
							ht.put(tmpn, tmpval);
						}
					} else
						ht.put(tmpn, tmpv);
				}
			}
		}

		return ht;
	}
	public HttpServletRequest request;
	public HttpServletResponse response;
	public collection clientCertificate;
	public collection cookies;
	public collection form;
	/**
	 * Raw query text from the request; null when the request carried none.
	 */
	public String queryStringText = null;
	public collection queryString;
	public collection serverVariables;
	/**
	 * Body length reported by the request, with -1 mapped to 0.
	 */
	public int totalBytes = 0;
	/**
	 * Must stay in ascending case-insensitive order because getProp binary-searches it and maps
	 * its positions to properties.
	 */
	public String[] propNames = { "ClientCertificate", "Cookies", "Form", "QueryString", "ServerVariables", "TotalBytes" };

}
