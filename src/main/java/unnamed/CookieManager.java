/*
 * Buffers outgoing cookies. sendCookies writes each one as a header into the response
 * NameValueTable: a Set-Cookie line for every cookie, plus a Set-Cookie2 line for version 1
 * cookies. The first cookie sent also adds a Cache-Control value and a past Expires date, unless a
 * matching Cache-Control value is already present. The static methods parse incoming Cookie header
 * text into SuperCookie objects, reading name=value pairs and, for multi-valued cookies,
 * '&'-separated items and $-prefixed attributes.
 */
package unnamed;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.Cookie;

import util.cookie.CookieShare;
import util.cookie.SuperCookie;

public class CookieManager
{
	/**
	 * This is set on the first loop pass of sendCookies, so the Cache-Control check runs once per
	 * manager, even across several sendCookies calls.
	 */
	public boolean cacheControlSet = false;
	public NameValueTable response;
	public Vector cookies;

	public CookieManager(NameValueTable parent)
	{
		response = parent;
		cookies = new Vector();
	}

	private String formatCookieAttr(String key, String value)
    {
		// A null value omits the attribute: ("path", null) gives "" and ("path", "/") gives ";
		// path=/".
		if(value == null)
			return "";
		else
			return "; " + key + "=" + value;
    }

	public void addCookie(Cookie c)
	{
		cookies.addElement(c);
	}

	private void writeCookie(Cookie c)
	{
		String data = "";
		CookieShare ck = null;
		String keysandvals = "";

		try
		{
			// A cookie not of type CookieShare makes the cast fail, leaving ck null, and it is then
			// written as a plain name=value cookie.
			ck = (CookieShare)c;
			if(ck.HasKeys())
			keysandvals = ck.KeyAndValueGroup();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		if(ck == null || !ck.HasKeys())
		{
			String name = c.getName();

			// A cookie named session, in any case, keeps its raw name and value; every other
			// simple cookie has both URL-encoded.
			if(name.equalsIgnoreCase("session"))
				data = (new StringBuffer(String.valueOf(name))).append("=").append(c.getValue()).toString();
			else
				data = (new StringBuffer(String.valueOf(encodeCookieValue(name)))).append("=").append(encodeCookieValue(c.getValue())).toString();
		}
		else
		{
			// A multi-key cookie uses the key group text as its value, with no encoding here.
			data = (new StringBuffer(String.valueOf(encodeCookieValue(c.getName())))).append("=").append(keysandvals).toString();
		}
		data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("path", c.getPath())).toString();
		data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("domain", c.getDomain())).toString();

		if(c.getSecure())
			data = (new StringBuffer(String.valueOf(data))).append(";Secure").toString();

		int age = c.getMaxAge();
		// A negative max age writes no expires attribute.
		if(age >= 0)
		{
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			int cal_val;

			// a non-zero max age is taken as a day number and shifted to epoch days; zero expires one day from now
			if(age != 0)
				cal_val = age - 25568;
			else
				cal_val = 1;

			// For example, age 25570 gives cal_val 2 and a time of 2 × 86400000 = 172800000 ms,
			// two days after the epoch. In the zero case, field 5 is Calendar.DATE, so one day is
			// added to now.
			if(age != 0)
				cal.setTime(new Date((long)cal_val * 86400000L));
			else
				cal.add(5, cal_val);

            Date d = cal.getTime();

			// The formatter uses the GMT zone, a 24-hour hour field and English names, matching the
			// GMT label.
			SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			String dateStr = fmt.format(d);
			data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("expires", dateStr)).toString();
		}
		response.add("Set-Cookie", data);
    }

	private void writeCookie2(Cookie c)
	{
		String key = c.getName();
		key = encodeCookieValue(key);

		String data;
		// Name and value are both URL-encoded, with no exemption for a session cookie.
		data = (new StringBuffer(String.valueOf(key))).append("=").append(encodeCookieValue(c.getValue())).toString();

		data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("version", "1")).toString();
		// The comment is quoted only when it holds a separator, a space, a control character or a
		// character at or above DEL.
		data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("comment", c.getComment() == null ? null : quoteValue(c.getComment()))).toString();
		data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("path", c.getPath())).toString();
		data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("domain", c.getDomain())).toString();
		
		if(c.getSecure())
			data = (new StringBuffer(String.valueOf(data))).append("; secure").toString();

		int maxage = c.getMaxAge();
		// Max-Age is always written, even when negative, and a negative value also adds discard.
		data = (new StringBuffer(String.valueOf(data))).append(formatCookieAttr("Max-Age", String.valueOf(maxage))).toString();
		if(maxage < 0)
			data = (new StringBuffer(String.valueOf(data))).append("; discard").toString();

		response.add("Set-Cookie2", data);
	}

	public void sendCookies()
	{
		for(Enumeration e = cookies.elements(); e.hasMoreElements();)
		{
			Cookie c = (Cookie)e.nextElement();
			// Version 1 cookies get both headers, with Set-Cookie2 written first.
			if(c.getVersion() == 1)
			{
				writeCookie2(c);
				writeCookie(c);
			}
			else
			{
				writeCookie(c);
			}
			if(!cacheControlSet)
			{
				cacheControlSet = true;
				// Only an exact existing value no-cache="set-cookie" suppresses the new one; with
				// any other Cache-Control value, the new value is still added.
				String vals[] = response.getValues("Cache-Control");
				boolean present = false;
				if(vals != null)
				{
					for(int i = 0; i < vals.length; i++)
						if(vals[i].equals("no-cache=\"set-cookie\""))
							present = true;

				}
				if(!present)
				{
					response.add("Cache-Control", "no-cache=\"set-cookie,set-cookie2\"");
					// Expires gets the fixed past date only when no Expires header exists yet.
					if(response.getValues("Expires") == null)
						response.put("Expires", "Thu, 01 Dec 1994 16:00:00 GMT");
				}
			}
		}
	}

	public static String encodeCookieValue(String sStr)
	{
		// URLEncoder leaves '.' unchanged, so dots are replaced afterwards; for example, "a.b c"
		// becomes "a%2Eb+c".
		sStr = URLEncoder.encode(sStr);
		sStr = replaceAll(sStr, ".", "%2E");
		return sStr;
	}

	/**
	 * This returns the live Vector, so a caller's changes affect what sendCookies writes.
	 */
	public Vector getCookies()
	{
		return cookies;
	}

	public static Cookie[] parseCookies(String cookieStr)
	{
		Cookie ccret[] = null;
		// Null input and a header with no tokens both give null rather than an empty array.
		if(cookieStr == null)
			return null;
		Vector cookieVect = new Vector();

		parseCookieHeader(cookieStr, cookieVect);
		if(cookieVect.size() > 0)
		{
			// The array is typed SuperCookie[]; every element parseCookieHeader adds is a
			// SuperCookie.
			ccret = new SuperCookie[cookieVect.size()];
			for(int i = 0; i < cookieVect.size(); i++)
				ccret[i] = (Cookie)cookieVect.elementAt(i);

			return ccret;
		} else
		{
			return ccret;
		}
	}

	public static Cookie[] parseRequestCookies(NameValueTable values)
	{
		Cookie ccret[] = null;
		// The values of every Cookie header are parsed into one combined list, in header order.
		String cookies[] = values.getValues("Cookie");
		if(cookies == null)
			return null;
		Vector cookieVect = new Vector();
		for(int i = 0; i < cookies.length; i++)
			parseCookieHeader(cookies[i], cookieVect);

		if(cookieVect.size() > 0)
		{
			ccret = new SuperCookie[cookieVect.size()];
			for(int i = 0; i < cookieVect.size(); i++)
				ccret[i] = (Cookie)cookieVect.elementAt(i);

			return ccret;
		} else
		{
			return ccret;
		}
	}

	// Splits a Cookie header at ';'; a value holding '=' is read as '&'-separated keys plus $version/$path/$domain attributes
	private static void parseCookieHeader(String cookieStr, Vector cookieVect)
	{
		Cookie fcookie = null;
		String str = "";
		String val = "";
		int i = 0;

		StringTokenizer tk = new StringTokenizer(cookieStr, ";");
		while(tk.hasMoreTokens())
		{
			fcookie = null;
			str = "";
			val = "";
			i = 0;

			str = tk.nextToken();
			// For example, "a=1; b=x=1&y=2&$path=/p" gives cookie a with value 1, and cookie b
			// with items x=1 and y=2 and path /p.
			if((i = str.indexOf("=")) != -1)
			{
				fcookie = new SuperCookie(str.substring(0, i).trim(), "");

				if(str.substring(i + 1).indexOf("=") != -1)
				{
					String cookieproperty = "";
					String cookiepropertyvalue = "";
					StringTokenizer tokens = new StringTokenizer(str.substring(i + 1), "&");
					while(tokens.hasMoreTokens())
					{
						cookieproperty = "";
						cookiepropertyvalue = "";
						String cookieKeyValue = tokens.nextToken();
						int f = cookieKeyValue.indexOf("=");
						// A sub-item without '=' is skipped.
						if(f == -1)
							continue;
						cookieproperty = cookieKeyValue.substring(0, f).trim();
						cookiepropertyvalue = cookieKeyValue.substring(f + 1).trim();

						if(!cookieproperty.startsWith("$"))
						{
							((SuperCookie)fcookie).setItem(cookieproperty, cookiepropertyvalue);
						} else
						if(cookieproperty.equalsIgnoreCase("$version"))
						{
							// A non-numeric $version is ignored.
							int version;
							try
							{
								version = Integer.parseInt(cookiepropertyvalue);
							}
							catch(NumberFormatException nfe)
							{
								// continue skips only this sub-item; the cookie itself is still
								// added.
								continue;
							}
							if(fcookie != null)
								fcookie.setVersion(version);
						} else
						if(cookieproperty.equalsIgnoreCase("$path"))
						{
							if(fcookie != null)
								fcookie.setPath(cookiepropertyvalue);
						} else
						if(cookieproperty.equalsIgnoreCase("$domain") && fcookie != null)
							fcookie.setDomain(cookiepropertyvalue);
					}

					cookieVect.addElement(fcookie);
				} else
				{
					// The value is not trimmed: " a= 1" gives name a and value " 1".
					cookieVect.addElement(new SuperCookie(str.substring(0, i).trim(), str.substring(i + 1)));
				}
			} else
			{
				// A token with no '=' becomes a cookie whose name is the untrimmed token and whose
				// value is empty.
				cookieVect.addElement(new SuperCookie(str, ""));
			}
		}
	}

	private static String convertAscTime(String timeStr)
	{
		StringTokenizer st = new StringTokenizer(timeStr, " ");

		String day = st.nextToken();
		String mth = st.nextToken();
		String date = st.nextToken();
		String yyyy = st.nextToken();
		st.nextToken();
		String year = st.nextToken();

		return (new StringBuffer(String.valueOf(day))).append(", ").append(date).append("-").append(mth).append("-").append(year).append(" ").append(yyyy).append(" ").append("GMT").toString();
	}

	/**
	 * Replaces every literal occurrence of strA, not a regex match. For example,
	 * replaceAll("a.b.", ".", "%2E") gives "a%2Eb%2E". The loop stops when a match ends at the end
	 * of the string.
	 */
	public static String replaceAll(String strS, String strA, String strB)
	{
		StringBuffer sbuf = new StringBuffer();
		int pos = -1;
		int end = 0;
		int matchIndex = 0;
		int str1Len = strA.length();
		int str0Len = strS.length();
		matchIndex = strS.indexOf(strA);
		do
		{
			if(matchIndex == -1)
				break;
			sbuf.append(strS.substring(end, matchIndex));
			sbuf.append(strB);
			end = matchIndex + str1Len;
			if(end >= str0Len)
				break;
			matchIndex = strS.indexOf(strA, end);
		} while(true);
		if(end < str0Len)
			sbuf.append(strS.substring(end));
		return sbuf.toString();
	}

	private String quoteValue(String value)
	{
		String nv = value;
		int i = 0;

		int sz = nv.length();
		while(i < sz) 
		{
			char c = nv.charAt(i);
			// Characters below space, DEL and above, or any listed separator force quoting; "a b"
			// becomes "\"a b\"", while "ab" is returned unchanged.
			if(c < ' ' || c >= '\177' || "()<>@,;:\\\"/[]?={} \t".indexOf(c) != -1)
			{
				return "\"" + nv + "\"";
			}
			i++;
		}
		return nv;
	}
}
