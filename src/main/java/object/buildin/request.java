/*
 * Wraps one servlet request as a scripting-engine Request object with five collections: client
 * certificate, cookies, form, query string and server variables. It also holds a total byte count.
 * The constructor, or rebind when the object is reused, fills each collection from the servlet
 * request. Query string values are stored still URL-encoded and decoded on each read, while form
 * values come decoded from the container. Scripts reach the data through getProp, invokeM and
 * getItem, which route to typed accessors; for a missing key these return an empty multivalues or
 * an empty cookie instead of null. Cookie accessors call refreshCookies before every lookup, so
 * cookies set on the response during the request can be seen.
 */
package object.buildin;

import halc.com.RequestInterface;
import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import bellelor.jaspservlet.jaspServlet;

import script.dT.basicData;

import servlet.http.AspServletRequest;
import servlet.http.AspServletResponse;

import util.cookie.CookieShare;
import util.cookie.SuperCookie;
import util.enum_.halcenum;
import util.hash.HalcHashtable;
import util.hcstr.hcstring;
import util.vect.HalcVector;

public class request implements halcwrap , basicData,halccollection,RequestInterface
{
	
	/**
	 * Query text exactly as the container returned it; setQueryString replaces only this field and
	 * does not re-parse the queryString collection.
	 */
	public String rawQueryString = null;
	public HttpServletResponse servletResponse=null;
	//request vars
	public collection clientCertificate;
	public collection cookies;
	public collection form;
	public collection queryString;
	public collection serverVariables;	
	/**
	 * Body length from getContentLength, with -1 (unknown) mapped to 0; it caps BinaryRead and
	 * decides whether loadForm runs at all.
	 */
	public int totalBytes = 0;
	public HttpServletRequest servletRequest;
	
	/**
	 * getProp switches on the index that findstring returns for this array, so positions 0 to 5
	 * must stay in step with its cases.
	 */
	public String[] propNames = new String[]{"ClientCertificate" , "Cookies" , "Form" , "QueryString" , "ServerVariables" , "TotalBytes"};

	public request(HttpServletRequest servletRequest,HttpServletResponse servletResponse)
	{
		this.servletRequest = servletRequest;
		this.servletResponse = servletResponse;
		// totalBytes must be set before loadForm, which skips loading when it is 0.
		totalBytes = servletRequest.getContentLength();
		if(totalBytes == -1) totalBytes = 0;
		clientCertificate = new collection();
		initialize();
		cookies = new collection();
		form = new collection();
		loadForm();
		queryString=new collection();
		// Set before loadQueryString because values go in still encoded; the querystring accessors
		// decode them on every read.
		queryString.valuesEncoded=true;
		loadQueryString();
		serverVariables = new collection();
		loadServerVariables();
		// A failure while converting cookies is ignored, leaving whatever cookies were already
		// added, so construction still succeeds.
		try{loadCookies();}catch(Exception e){}	
	}
	/**
	 * Copies from the "POST_DATA" header, using its bytes in the platform default charset, rather
	 * than from the body stream. The count is clamped first: with totalBytes 10 and a request for
	 * 20, a 10-byte array comes back. With no body, a zero-filled array of the clamped length is
	 * returned.
	 */
	public byte[] BinaryRead(int bytes)
	{
		if(bytes>totalBytes)
		{
			bytes = totalBytes;
		}
		byte[] ret = new byte[bytes];
		if(totalBytes==0)
			return ret;
		System.arraycopy(servletRequest.getHeader("POST_DATA").getBytes(), 0, ret, 0, bytes);
		return ret;
	}
	public void addRef(int count) {
	}
	/**
	 * Accepts the String or String[] shape that parseQueryString stores. The array is cloned, so
	 * decoding never overwrites the encoded values kept in the collection.
	 */
	private Object decodeValue(Object value)
	{
		String sRet=null;
		if(value instanceof String)
		{
			return urlDecode((String)value);
		}
		else
		{
			String[] sArray = ((String[])value).clone();
			for(int m=0; m<sArray.length;m++)
			{
				sArray[m]=urlDecode(sArray[m]);
			}
			return sArray;
		}
	}
	/**
	 *请求 RequestClientCertificate 収集の項目を取得します。
	 */
	public Object clientcertificate(int key) throws halcexcep
	{
		// initialize adds nothing, so this collection only holds entries that the setters put
		// there; a missing key yields multivalues(null).
		Object r=clientCertificate.getItem(key); 
		if(r==null)
			r=new multivalues(null);
		return r;
	}
	public void clientcertificate(int key, String value) throws halcexcep
	{
		// Replaces any existing item with a new single-value multivalues.
		clientCertificate.setItem(key,new multivalues(value));
	}
	public Object clientcertificate(Object key) throws halcexcep
	{
		Object r=clientCertificate.getItem(key);
		if(r==null)
			r=new multivalues(null);
		return r;
	}
	public void clientcertificate(String key, String value) throws halcexcep
	{
		clientCertificate.setItem(key, new multivalues(value));
	}
	/**
	 * Missing names yield cookie("",""); getItem relies on that empty name to move on to the next
	 * collection.
	 */
	public Object cookies(int key) throws halcexcep
	{
		refreshCookies();
		Object r = cookies.getItem(key);
		if(r==null)
			r=new cookie("","");
		return r;
	}
	/**
	 * Only changes a cookie that already exists; a value for an unknown key is dropped without
	 * error.
	 */
	public void cookies(int key, String value) throws halcexcep
	{
		refreshCookies();
		Object c = cookies.getItem(key);
		if(c!=null)
			((cookie) c).setValue(value);
	}
	public Object cookies(Object key) throws halcexcep
	{
		refreshCookies();
		Object r=cookies.getItem(key);
		if(r==null)
			r=new cookie("","");
		return r;
	}
	public void cookies(String key, String value) throws halcexcep
	{
		refreshCookies();
		Object c = cookies.getItem(key);
		if(c!=null)
			((cookie) c).setValue(value);
	}
	/**
	 * Turns '+' into a space and "%XX" into the single char with that code, so "a%41b+c" becomes
	 * "aAb c". Each escape becomes one char from 0 to 255, so "%C3%A9" gives two chars, not one.
	 */
	private String urlDecode(String s)
	{
		int i = s.length();
        StringBuffer stringbuffer = new StringBuffer();
        for(int j = 0; j < i; j++)
        {
            char c = s.charAt(j);
            switch(c)
            {
            case 43: // '+'
                stringbuffer.append(' ');
                break;

            case 37: // '%'
                // The check j + 2 < i makes sure both hex digits are present, so "a%4" stays as is.
                if(j + 2 < i && "0123456789abcdefABCDEF".indexOf(s.charAt(j + 1)) != -1 && "0123456789abcdefABCDEF".indexOf(s.charAt(j + 2)) != -1)
                {
                	char c1 = s.charAt(j + 1);
                	char c2 = s.charAt(j + 2);
                	// For "%4a": 4*16 + 10 = 74, which is 'J'.
                	char cI=(char)((hexValue(c1)*16)+hexValue(c2));
					stringbuffer.append(cI);
						// Skips the two hex digits; the loop's j++ then moves past the last one.
						j += 2;
                }
                else
                {
                    stringbuffer.append(c);
                }
                break;

            default:
                stringbuffer.append(c);
                break;
            }
        }
		return stringbuffer.toString();

	}
	/**
	 * The second '+' pass also turns a '+' that came from "%2B" into a space, so "a%2Bb" gives "a
	 * b".
	 */
	public String decodeUnitPlus(String s)
	{
		return urlDecode(s).replace('+', ' ');
	}

	public void destroy()
	{

	}
	private void initialize()
	{
	}
	/**
	 * Fills cookies from the request once. Under ourServletIF, the request must be an
	 * AspServletRequest, and shared cookies bring their subkeys and expiry. Under that path, keys
	 * are the decodeUnitPlus form of the name. In the plain servlet path, keys are the raw names.
	 */
	private void loadCookies() throws halcexcep
	{
		if(jaspServlet.ourServletIF)
		{
			int   cookiec = 0;
			Object	   item      = null;
			Cookie	   cookieList[] = null;

			if ((cookieList = ((AspServletRequest)servletRequest).getCookies()) != null) {
				cookiec = cookieList.length;
			}
			for (int i = 0; i < cookiec; i++) 
			{
				if ( cookieList[i] instanceof CookieShare )
				{
					// Assumes every CookieShare is also a SuperCookie; otherwise this cast throws
					// and, because the constructor catches it, the remaining cookies are skipped.
					SuperCookie shared=(SuperCookie)cookieList[i];
					String name=((Cookie)shared).getName();
					cookie converted=new cookie(name,shared.getValue(),true);
					if(((CookieShare)shared).HasKeys())
					{
						// Subkeys are indexed from 1 to getItemCount inclusive.
						for (int j=1;j<=((CookieShare)shared).getItemCount();j++)
						{
							converted.encodeSetItem(((CookieShare)shared).getItemKey(j),((CookieShare)shared).getItem(j));
						}
					}
					converted.setExpires(((CookieShare)shared).getExpires());
					cookies.setItem(decodeUnitPlus(converted.getName()), converted);
				}
				else
				{
					String name=cookieList[i].getName();
					cookie converted=new cookie(name,cookieList[i].getValue());
					cookies.setItem(decodeUnitPlus(converted.getName()), converted);
				}
			}
		}
		else
		{
			cookie converted=null;
			Cookie[] servletCookies = null;
			servletCookies = servletRequest.getCookies();
			if(servletCookies!=null)
			{
				for(int i=0;i<servletCookies.length;i++)
				{
					String name=servletCookies[i].getName();
					converted=new cookie(name,servletCookies[i].getValue());
					cookies.setItem(name, converted);
				}
			}
		}
	}

	/**
	 * Runs only when the request has a body. getParameterNames in the servlet API also returns
	 * query string parameters, so form can hold query keys too.
	 */
	private void loadForm()
	{
		if(totalBytes > 0)
		{
			try
			{
				String s = null;
				Enumeration enum1 = servletRequest.getParameterNames();
				if(enum1!=null)
				{
					 while (enum1.hasMoreElements()){
					 	// Default stored when getParameterValues returns null for a listed name.
					 	multivalues mvs = new multivalues(null);
						s=(String)enum1.nextElement();
					 	String sf[]=servletRequest.getParameterValues(s);
					 	if(sf!=null)
					 		mvs=new multivalues(sf);
				 		form.setItem(s,mvs);
					 }
				} 
			} 
			catch(Exception _ex)
			{
			}
		}
	}

	/**
	 * Splits on '&'. If no pair contained '=', for example "?abc", the whole raw text is stored
	 * under the key "". Keys are upper-cased before decoding, so "a%6a=1" gets the key "Aj",
	 * because "%6A" still decodes to 'j'.
	 */
	private void loadQueryString()
	{
		try
		{
		    rawQueryString=servletRequest.getQueryString();
			if(rawQueryString!=null && rawQueryString.trim().length() > 0)
			{
				HalcHashtable qs = parseQueryString(rawQueryString,"&");
				Enumeration enum1 = qs.keys();
				if(!enum1.hasMoreElements())
				{
					queryString.setItem("", new multivalues(rawQueryString));
				}
				else
				{
					while(enum1.hasMoreElements())
					{
						String key=(String)enum1.nextElement();	
						Object values = qs.get(key);
						if(values==null)
							queryString.setItem(decodeUnitPlus(key),new multivalues(null));
						else
							queryString.setItem(decodeUnitPlus(key),new multivalues(values));
					}
				}

			}
		}
		catch(Exception _ex)
		{
		}
	}

	
	/**
	 * Each header is stored under the name the container reports, with null values stored as "".
	 * getHeader gives only the first value of a repeated header. The lower-case derived entries
	 * are added only when ourServletIF is false. An unexpected exception stops the remaining
	 * entries without error.
	 */
	private void loadServerVariables()
	{
		String sf=null;
		// loop for headers
		try
		{
			Enumeration enum1 = servletRequest.getHeaderNames();
			if(enum1!=null)
			{
				multivalues mvs = null;
				String s=null;
				while(enum1.hasMoreElements())
				{
					String name = (String)enum1.nextElement();
					String value = servletRequest.getHeader(name);
					if(value!=null)
						serverVariables.setItem(name,new multivalues(value));
					else
						serverVariables.setItem(name,new multivalues(""));
				}		
			}
			if(!jaspServlet.ourServletIF)
			{
				int contentLength = 0;
				String s = null;
				contentLength = servletRequest.getContentLength();
				if(contentLength < 0) 
					contentLength = 0;
				serverVariables.setItem("content_length", new multivalues(String.valueOf(contentLength)));
				s = servletRequest.getContentType();
				serverVariables.setItem("content_type", new multivalues(s == null ? "" : s));
				s = servletRequest.getMethod();
				serverVariables.setItem("request_method", new multivalues(s == null ? "" : s));
				s = servletRequest.getPathInfo();
				// script_name and path_info both come from getPathInfo.
				serverVariables.setItem("script_name", new multivalues(s == null ? "" : s));
				s=servletRequest.getRemoteUser();
				serverVariables.setItem("remote_user", new multivalues(s == null ? "" : s));
				s = servletRequest.getServerName();
				serverVariables.setItem("server_name", new multivalues(s == null ? "" : s));
				s=servletRequest.getQueryString();
				serverVariables.setItem("query_string", new multivalues(s == null ? "" : s));
				s=servletRequest.getPathInfo();
				serverVariables.setItem("path_info", new multivalues(s == null ? "" : s));
				s=servletRequest.getAuthType();
				serverVariables.setItem("auth_type", new multivalues(s == null ? "" : s));
				serverVariables.setItem("server_port",new multivalues(String.valueOf(servletRequest.getServerPort())));
				s=servletRequest.getRemoteHost();
				serverVariables.setItem("remote_host", new multivalues(s == null ? "" : s));
				// A DNS lookup of the server name; UnknownHostException is an IOException, so an
				// unresolvable name gives "".
				try{s=java.net.InetAddress.getByName(servletRequest.getServerName()).getHostAddress();}catch(java.io.IOException e){s=null;}
				serverVariables.setItem("server_addr", new multivalues(s == null ? "" : s));
				s=servletRequest.getProtocol();
				serverVariables.setItem("server_protocol", new multivalues(s == null ? "" : s));
				s=servletRequest.getRemoteAddr();
				serverVariables.setItem("remote_addr", new multivalues(s == null ? "" : s));
				s=servletRequest.getRequestURI();
				serverVariables.setItem("url",new multivalues(s == null ? "" : s));
				s=servletRequest.getPathTranslated();
				serverVariables.setItem("real_path", new multivalues(s == null ? "" : s));
			}
		} catch(Exception _ex){
		}
	}
	/**
	 * A missing key gives multivalues(null) rather than null, so callers can call getValue on the
	 * result.
	 */
	public Object form(int key) throws halcexcep
	{
		Object f=form.getItem(key);
		if(f==null)
			f=new multivalues(null);
		return f;
	}
	/**
	 * Stores the value as given, replacing any earlier item for that key.
	 */
	public void form(int key,String value) throws halcexcep
	{
		multivalues mv = new multivalues(value);
		form.setItem(key, mv);
	}
	public Object form(Object key) throws halcexcep
	{
		Object f=form.getItem(key);
		if(f==null)
			f=new multivalues(null);
		return f;
	}
	public void form(String key,String value) throws halcexcep
	{
		multivalues mv = new multivalues(value);
		form.setItem(key, mv);
	}
	public collection getClientCertificate()
	{
		return clientCertificate;
	}
	public collection getCookies() throws halcexcep
	{
		refreshCookies();
		return cookies;
	}
	public halctype getDeftProp() throws halcexcep
	{
		// Request has no default property; invokeM reaches this when a Request object itself is
		// passed as a key.
		throw new halcexcep(65535,"Request object","halc.resource.ObjRuntmErrRes");
	}
	public collection getForm()
	{
		return form;
	}
	public halctype getItem(halctype var) throws halcexcep
	{
		// Wraps whatever getItem(String) finds as an object-typed result (type 32).
		halctype ret = new halctype();
		ret.type=32;
		ret.obj = getItem(pubopt.toString(var));
		return ret;
	}
	/**
	 * Looks in querystring, then form, cookies, clientcertificate and finally servervariables, and
	 * returns the first hit. An empty value counts as missing, so "?id=" together with form field
	 * id=5 returns the form's "5". Cookies count as found when the cookie's name is non-empty.
	 */
	public Object getItem(String s) throws halcexcep
	{
		Object o=querystring(s);
		if(((multivalues)o).getValue()==null || ((multivalues)o).getValue().length()==0)
		{
			o=form(s);
			if(((multivalues)o).getValue()==null || ((multivalues)o).getValue().length()==0)
			{
				o=cookies(s);
				if(((cookie)o)==null || ((cookie)o).getName().length()==0)
				{
					o=clientcertificate(s);
					if(((multivalues)o).getValue()==null || ((multivalues)o).getValue().length()==0)
					{
						o=servervariables(s);
					}
				}
			}
		}
		return o;
	}
	public String[] getMethodNames()
	{
		return(new String[]{"BinaryRead"});
	}
	public Object getObject()
	{
		return this;
	}

   public halctype getProp(String prop)   throws halcexcep
	{
		// Unknown names fall to the else branch and raise error 438. TotalBytes is returned as a
		// numeric value (type 4 in d); every other property is returned as a collection object
		// (type 32).
		int ind = hcstring.findstring(propNames,prop);
		halctype ret = new halctype();
		if(ind != -1)
		{
		switch(ind)
			{
				case 0:
					ret.type = 32;
					ret.obj = getClientCertificate();
					break;
				case 1:
					ret.type = 32;
					ret.obj = getCookies();
					break;
				case 2:
					ret.type = 32;
					ret.obj = getForm();
					break;
				case 3:
					ret.type = 32;
					ret.obj = getQueryString();
					break;
				case 4:
					ret.type = 32;
					ret.obj = getServerVariables();
					break;
				case 5:
					ret.type = 4;
					ret.d = getTotalBytes();
					break;
			}
		}
		else
			throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
		return ret;
	}
	public String[] getPropNames()
	{
		return this.propNames;
	}
	public collection getQueryString()
	{
		return queryString;
	}
	public String getRealPath(String arg)
	{
		return servletRequest.getRealPath(arg);
	}
	public HttpServletRequest getRequest()
	{
		return servletRequest;
	}
	public String getRequestURI()
	{
		 return  servletRequest.getRequestURI();	
	}
	/**
	 * Falls back from the SCRIPT_NAME header to the path info, then to the request URI; it returns
	 * null only when no servlet request is bound.
	 */
	public String getScriptName()
	{
		String sn = null;
		if(servletRequest == null) {
			return sn;
		} else {
			sn = servletRequest.getHeader("SCRIPT_NAME");
			if(sn == null) 
				sn = servletRequest.getPathInfo();
			if(sn == null) 
				sn = servletRequest.getRequestURI();
	        return sn;
		}
	}
	public collection getServerVariables()
	{
		return serverVariables;
	}
	public int getTotalBytes()
	{
		return totalBytes;
	}
	public String getTypeName()
	{
		return("IRequest");
	}
	public boolean hasDefProp()
	{
		return false;
	}
	public boolean hasRef()
	{
		return false;
	}
	/**
	 * For example, 'c' gives 10 + (99 - 97) = 12. The final 0 is not reached from urlDecode, which
	 * checks both digits first.
	 */
	private int hexValue(char c)
	{
		if(c >= '0' && c <= '9')
			return c - 48;
		if(c >= 'a' && c <= 'f')
			return 10 + (c - 97);
		if(c >= 'A' && c <= 'F')
			return 10 + (c - 65);
		else
			return 0;
	}
	public halctype invokeM(String methodName,halctype param[]) throws halcexcep
	{
		// Calls with an array of arguments are always refused.
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}
	/**
	 * Matches method names case-insensitively. For the collection methods, a param of type code 32
	 * is a wrapped object: its default property is used as the key and the call recurses. Code 12
	 * selects lookup by string via toString, and every other code selects lookup by integer index.
	 */
	public halctype invokeM(String methodName, halctype param) throws halcexcep
	{
		halctype ret = new halctype();
		if(methodName.equalsIgnoreCase("BinaryRead"))
		{
			ret.type = 16;  
			byte bytes[]=BinaryRead(pubopt.toInt(param));
			int len=bytes.length;
			halcarr arr = new halcarr();
			halctype[] elements=new halctype[len];
			for(int i=0;i<len;i++)
			{
				elements[i]=new halctype();
				elements[i].type=3;
				// Java bytes are signed, so a byte 0xFF is stored as -1.
				elements[i].d=bytes[i];
			}
			arr.dim = 1;
			arr.array = elements;
			arr.sub = new int[1];
			// The upper bound is inclusive, so an empty read gives sub[0] = -1.
			arr.sub[0] = len-1;
			ret.obj = arr;
		}
		else if(methodName.equalsIgnoreCase("clientcertificate"))
		{
			ret.type = 32;
			byte trueType=pubopt.getTrueType(param.type);
			if(trueType==32)
			{
				halctype retDP=((halcwrap)param.obj).getDeftProp();
				if(retDP == null) 
					throw new halcexcep(438, null, null);
				else 
					ret=invokeM(methodName,retDP);
			}
			else if(trueType!=12)
			{
				ret.obj=clientcertificate(pubopt.toInt(param));
			}
			else
			{
				ret.obj=clientcertificate(pubopt.toString(param));
			}
		}
		else if(methodName.equalsIgnoreCase("cookies"))
		{

			ret.type = 32;
			byte trueType=pubopt.getTrueType(param.type);
			if(trueType==32)
			{
				halctype retDP=((halcwrap)param.obj).getDeftProp();
				if(retDP == null) 
					throw new halcexcep(438, null, null);
				else 
					ret=invokeM(methodName,retDP);
			}
			else if(trueType!=12)
			{
				ret.obj=cookies(pubopt.toInt(param));
			}
			else
			{
				ret.obj=cookies(pubopt.toString(param));
			}
		}
		else if(methodName.equalsIgnoreCase("form"))
		{
			ret.type = 32;
			byte trueType=pubopt.getTrueType(param.type);
			if(trueType==32)
			{
				halctype retDP=((halcwrap)param.obj).getDeftProp();
				if(retDP == null) 
					throw new halcexcep(438, null, null);
				else 
					ret=invokeM(methodName,retDP);
			}
			else if(trueType!=12)
			{
				ret.obj=form(pubopt.toInt(param));
			}
			else
			{
				ret.obj=form(pubopt.toString(param));
			}
		}
		else if(methodName.equalsIgnoreCase("querystring"))
		{

			ret.type = 32;
			// Only querystring accepts a null param; in that case the whole collection is
			// returned.
			if(param == null)
			{
				ret.obj=queryString;
				return ret;
			}

			byte trueType=pubopt.getTrueType(param.type);
			if(trueType==32)
			{
				halctype retDP=((halcwrap)param.obj).getDeftProp();
				if(retDP == null) 
					throw new halcexcep(438, null, null);
				else 
					ret=invokeM(methodName,retDP);
			}
			else if(trueType!=12)
			{
				ret.obj=querystring(pubopt.toInt(param));
			}
			else
			{
				ret.obj=querystring(pubopt.toString(param));
			}
		}
		else if(methodName.equalsIgnoreCase("servervariables"))
		{

			ret.type = 32;
			byte trueType=pubopt.getTrueType(param.type);
			if(trueType==32)
			{
				halctype retDP=((halcwrap)param.obj).getDeftProp();
				if(retDP == null) 
					throw new halcexcep(438, null, null);
				else 
					ret=invokeM(methodName,retDP);
			}
			else if(trueType!=12)
			{
				ret.obj=servervariables(pubopt.toInt(param));
			}
			else
			{
				ret.obj=servervariables(pubopt.toString(param));
			}
		}
		else
			throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
		return ret;
	}
	public halcenum newEnum() throws halcexcep
	{
		// No enumerator is provided for this object.
		return null;
	}
	/** Returns the query string item with its values URL-decoded. */
	public Object querystring(int key) throws halcexcep
	{
		// The stored value may be a single String or a String[], and decodeValue keeps that
		// shape.
		Object data = queryString.getItem(key);
		if(data==null)
		   return new multivalues(null);
		else
			{
				Object r=decodeValue(((multivalues)data).getobjvalue());
				return new multivalues(r);
			}
	}
	public void querystring(int key,String value) throws halcexcep
	{
		// Because reads decode, a value stored here is decoded again later, so storing "a+b" reads
		// back as "a b".
		queryString.setItem(key,new multivalues(value));
	}
	public Object querystring(Object key) throws halcexcep
	{
		// Returns a new multivalues each time, so changing the result does not alter the stored
		// encoded value.
		Object data=queryString.getItem(key);
		if(data==null)
		   return new multivalues(null);
		else
			{
				Object r=decodeValue(((multivalues)data).getobjvalue());
				return new multivalues(r);
			}
	}  	
	public void querystring(String key,String value) throws halcexcep
	{
		queryString.setItem(key,new multivalues(value));
	}
	/**
	 * Reuses this object for a new request. Collections are cleared, or created if they are null,
	 * and then reloaded. Cookies are reloaded from the request here, and refreshCookies merges
	 * later changes on each access.
	 */
	public void rebind(HttpServletRequest servletRequest,HttpServletResponse servletResponse)
	{
		this.servletRequest = servletRequest;
		this.servletResponse = servletResponse;
		// Reset before loadForm, just as in the constructor; the form depends on it.
		totalBytes = servletRequest.getContentLength();
		if(totalBytes == -1) 
			totalBytes = 0;
		try {
			// The NullPointerException catch covers collections that a setter set to null; they
			// are replaced instead of cleared.
			clientCertificate.clear();
		} catch(NullPointerException ne) {
			clientCertificate = new collection();
		}
		try {
			cookies.clear();
		} catch(NullPointerException ne) {
			cookies = new collection();
		}
		try{loadCookies();}catch(Exception e){}
		try {
			form.clear();
		} catch(NullPointerException ne) {
			form = new collection();
		}
		loadForm();
		try {
			queryString.clear();
		} catch(NullPointerException ne) {
			queryString = new collection();
			// valuesEncoded is only set on a new collection; a cleared one keeps whatever flag it
			// already had.
			queryString.valuesEncoded = true;
		}
		loadQueryString();
		try {
			serverVariables.clear();
		} catch(NullPointerException ne) {
			serverVariables = new collection();
		}
		loadServerVariables();
	} 
	/**
	 * Merges cookies from the response (when ourServletIF is set) or from the request into the
	 * cookies collection before each read. Response cookies overwrite entries with the same name,
	 * so values set during this request become visible; request cookies only fill missing names.
	 */
	private void refreshCookies() throws halcexcep 
	{
		if(jaspServlet.ourServletIF)
		{

			int cookiesCount=0;
			Cookie cookies[] = null;
			cookie converted=null;
			if ((cookies = ((AspServletResponse)servletResponse).getCookies()) != null) {
				cookiesCount = cookies.length;
			}
			for (int i = 0; i < cookiesCount; i++) 
			{
				if ( cookies[i] instanceof CookieShare )
				{
					Cookie shared=cookies[i];
					String name=shared.getName();
					// Entries here are keyed by the raw cookie name, while loadCookies under
					// ourServletIF keys them by decodeUnitPlus(name).
					converted=new cookie(name,shared.getValue());
					if(((CookieShare)shared).HasKeys())
					{
						for (int j=1;j<=((CookieShare)shared).getItemCount();j++)
						{
							converted.encodeSetItem(((CookieShare)shared).getItemKey(j),((CookieShare)shared).getItem(j));
						}
					}
					converted.setExpires(((CookieShare)shared).getExpires());
				}
				else
				{
					String name=cookies[i].getName();
					converted=new cookie(name,cookies[i].getValue());
				}	
				this.cookies.setItem(converted.getName(), converted);
			}
		}
		else
		{
			cookie converted=null;
			Cookie[] servletCookies = null;
			servletCookies = servletRequest.getCookies();
			if(servletCookies!=null)
			{
				for(int i=0;i<servletCookies.length;i++)
				{
					String name=servletCookies[i].getName();
					converted=new cookie(name,servletCookies[i].getValue());
					// Request cookies never overwrite an existing entry, so values set through
					// cookies(key, value) remain.
					if(cookies.getItem(name)==null)
						cookies.setItem(name, converted);
				}
			}
		}

	}
	public Object servervariables(int key) throws halcexcep
	{
		// An index past getCount0 triggers a reload of headers and derived values before the
		// lookup.
		if(key>serverVariables.getCount0())
		{
			loadServerVariables();
		}
		Object r=serverVariables.getItem(key); 
		if(r==null)
			r=new multivalues(null);
		return r;
	}
	public void servervariables(int key, String value) throws halcexcep
	{
		serverVariables.setItem(key,new multivalues(value));
	}
	public Object servervariables(String key) throws halcexcep
	{
		// HTTP_URL is answered from the URL entry.
		if(key.equalsIgnoreCase("HTTP_URL"))
		{
			key="URL";
		}
		Object data = serverVariables.getItem(key);
	    // When the entry is missing or empty, the live request header with the same name is tried.
	    if ((data == null || ((multivalues)data).getValue().length()==0 ))
		{
			data = servletRequest.getHeader(key);
			if (data == null || ((String)data).length()==0)
	        {
				if(key.equalsIgnoreCase("CONTENT_LENGTH"))
				{
					// A missing CONTENT_LENGTH reads as "0" instead of an empty value.
					return new multivalues("0");
				}
				else
					return new multivalues(null);
			}
			else
			{
				// A header found this way is cached in the collection, so later lookups skip
				// getHeader.
				serverVariables.setItem(key, new multivalues((String)data));
				data = new multivalues((String)data);
			}
		}
	    return data;
	}
	public void servervariables(String key, String value) throws halcexcep
	{
		serverVariables.setItem(key,new multivalues(value));
	}
	public void setClientCertificate(collection collection)
	{
		clientCertificate = collection;
	}
	public void setCookies(collection collection)
	{
		cookies = collection;
	}
	public void setDeftProp(halctype def) throws halcexcep
	{
		throw new halcexcep(65535,"Request object","halc.resource.ObjRuntmErrRes");
	}
	public void setForm(collection collection)
	{
		form = collection;
	}

	public void setItem(halctype var, halctype value) throws halcexcep
	{
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}
   
	public void setProp(String prop,halctype value)    throws halcexcep
	{
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}
	public void setProp(String prop, halctype[] indices)    throws halcexcep
	{
		throw new halcexcep(438, "Request Object", "halc.resource.ObjRuntmErrRes");
	}
	public void setQueryString(String s)
	{
		// Only the raw text changes; queryString keeps its parsed items until the next rebind.
		rawQueryString = s;
	}
	public void setServerVariables(collection collection)
	{
		serverVariables = collection;
	}
	public void setTotalBytes(int i)
	{
		// Changes the cap that BinaryRead uses; rebind resets it from the new request.
		totalBytes = i;
	}
	
	/**
	 * Splits the raw query on separator and groups values by key. Keys are upper-cased, so "a=1&A=2"
	 * gives key "A" with {"1","2"}. A repeated key turns a String value into a String[] that grows
	 * by one per repeat. Pairs without '=' are dropped entirely, and values are stored still
	 * URL-encoded.
	 */
	private HalcHashtable parseQueryString(String queryString, String separator)
	{
		int i = 0;
		int j = 0;
   		HalcVector pairs = new HalcVector(5);
		HalcHashtable hashtable = new HalcHashtable();
		// i = k + 1 assumes a one-character separator; "a=1&&b=2" produces an empty middle pair,
		// which is then dropped for lacking '='.
		for(int k = queryString.indexOf(separator, i); k != -1; k = queryString.indexOf(separator, i))
		{
			pairs.addElement(queryString.substring(i, k));
			i = k+1;

		}

		// The text after the last separator is always added, even when empty, as for "a=1&".
		pairs.addElement(queryString.substring(i));
		int pairCount = pairs.size();
		for(i = 0; i < pairCount;i++)
		{
                String pair = (String)pairs.elementAt(i);
                String key = "";
                String value = "";
				j = pair.indexOf("=");
				if(j != -1)
				{
					// toUpperCase uses the default locale, so the key spelling can depend on the
					// server's locale.
					key = pair.substring(0, j).toUpperCase();
					value = pair.substring(j+1);
					if(hashtable.size() == 0)
						hashtable.put(key, value);
					else
						if(hashtable.containsKey(key))
						{
                            Object existing = hashtable.get(key);
                            if(!(existing instanceof String))
                            {
                                // For "A" already holding {"1","2"}, a third "3" copies into a new
                                // 3-element array {"1","2","3"}.
                                int oldLength = ((String[])existing).length;
                                String grown[] = new String[oldLength + 1];
                                for(int j1 = 0; j1 < oldLength; j1++)
									grown[j1] = ((String[])existing)[j1];
								grown[oldLength] = value;
								hashtable.put(key, grown);

                            } else
                            {
                                String values[] = new String[2];
                                values[0] = (String)existing;
                                values[1] = value;
                                hashtable.put(key, values);

                            }
                        } else
                        {
                            hashtable.put(key, value);

                        }

                }
            
		}

        return hashtable;

    }

}
