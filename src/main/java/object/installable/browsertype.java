package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import object.buildin.collection;
import object.buildin.cookie;
import object.buildin.request;
import object.buildin.server;

import servlet.http.util.SysInfo;

/**
 * Exposes browscap.ini capabilities for the current request's user agent as read-only properties;
 * all setters and method calls raise error 450.
 */
public class browsertype implements halcwrap,SecureAddon
{
	public PermissionManager m_mgr=null;

	public boolean browscapLoaded;
	public Hashtable capsTable=null;
	public cookie browsCapCookie;
	public collection cookieList;
	public boolean hasBrowsCapCookie=false;
	public int refCount=0;

	public browsertype(server svr)
	{
		String userAgent="";
		HttpServletRequest forRequest=svr.getRequest();
		// Header names are tried in order and the first non-null wins; if all three are absent
		// userAgent stays null and the section searched is "[null]".
		userAgent=forRequest.getHeader("HTTP_USER_AGENT");
		if (userAgent==null)
			userAgent=forRequest.getHeader("USER_AGENT");
		if (userAgent==null)
			userAgent=forRequest.getHeader("User-Agent");
		capsTable=new Hashtable(10);
		try
		{
			File BrowScapCache=new File(SysInfo.getHomePath()+File.separator+"properties"
				+File.separator+"browscap.ini");
			if (BrowScapCache.exists())
			{
				// Set before parsing, so it stays true even when no section matches and capsTable
				// is left empty.
				browscapLoaded=true;
				loadBrowserSection(userAgent,new RandomAccessFile(BrowScapCache,"r"));
			}
			else
				browscapLoaded=false;
		}
		catch (Exception e)
		{
			browscapLoaded=false;
		}
		request requ=(request) svr.getrequest();
		try
		{
			cookieList=requ.getCookies();
		}
		catch(Exception e)
		{}
		// If getCookies threw, cookieList is still null here and this line throws from the
		// constructor.
		if (cookieList.getCount0()>0) {
			try
			{
				String cookieName="BrowsCap";
				browsCapCookie=(cookie) cookieList.getItem(cookieName);
				// The name is checked again because getItem may return an item that is not the
				// requested one; any exception just leaves hasBrowsCapCookie false.
				if (browsCapCookie.getName().equalsIgnoreCase(cookieName))
					hasBrowsCapCookie=true;
			}
			catch (Exception e)
			{
			}
		}
	}

	public	void addRef(int iRef)
	{
		refCount+=iRef;
	}
	public	void destroy()
	{}                      //不用于实现
	/**
	 * Lookup order is exact user agent, then "[*]", then the default section; the first section
	 * found fills capsTable and the rest are skipped.
	 */
	private void loadBrowserSection(String userAgent,RandomAccessFile propertyStream)
	{
		boolean found=false;

		// Find the particular section for this browser
		found=findSection(new StringBuffer("[").append(userAgent).append("]").toString(),propertyStream);

		// If no particular info for this browser, look for a wildcard section
		if(!found)
		{
			// Wildcard sections in the properties file are marked with an asterik
			found=findSection("[*]",propertyStream);

			// If there is also no wildcard section, use the default
			if(!found)
			{
				found=findSection("[Default Browser Capability Settings]",propertyStream);
			}
		}
		try
		{
			// The file is closed here only; it stays open if the constructor throws before this
			// method runs.
			propertyStream.close();
		}
		catch(Exception e)
		{
		}
	}
	public halctype getDeftProp() throws halcexcep
	{
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	public String[] getMethodNames()
	{
		return new String[0];
	}
	public Object getObject()
	{
		return this;
	}
	/**
	 * Values "TRUE" and "FALSE" in any case become type 2 with -1 or 0; other text is returned as
	 * a string (type 12). Keys are matched in lower case.
	 */
	public halctype getProp(String attrName) throws halcexcep
	{
		halctype result=new halctype();
		result.type=12;
		if (browscapLoaded)
		{
			Object browsProp=capsTable.get(attrName.toLowerCase());
			if (browsProp!=null)
			{
				String resultString=(String) browsProp;
				if (resultString.equalsIgnoreCase("TRUE"))
				{
					result.type=2;
					result.d=-1;
				}
				else if (resultString.equalsIgnoreCase("FALSE"))
				{
					result.type=2;
					result.d=0;
				}
				else
				{
					result.s=resultString;
				}
				return result;
			}
				// The cookie is read only when the ini file loaded and the key is missing from
				// capsTable.
				if (hasBrowsCapCookie)
				{
					String prop=browsCapCookie.getItem(attrName);
					String strValue=prop.toString();
					if (strValue!=null && strValue.length()>0) {
						if (strValue.equalsIgnoreCase("TRUE"))
						{
							result.type=2;
							result.d=-1;
						}
						else if (strValue.equalsIgnoreCase("FALSE"))
						{
							result.type=2;
							result.d=0;
						}
						else
						{
							result.s=prop;
						}
						return result;
					}
					// A missing capability is reported as "Unknown", which the check below
					// turns into type 1.
					result.s="Unknown";
				}
				else
					result.s="Unknown";
		}
		else
		{
			result.s="Unknown";
		}
		// Any result left as "Unknown" becomes type 1.
		if (result.s.equalsIgnoreCase("Unknown"))
			result.type=1;
		return result;
	}
	public String[] getPropNames()
	{
		return new String[0];
	}
	public String getTypeName()
	{
		return "BrowserType";
	}
	public boolean hasDefProp()
	{
		return false;
	}
	public boolean hasRef()
	{
		if (refCount==0)
			return false;
		else
			return true;
	}
	public halctype invokeM(String methodName,halctype param) throws halcexcep
	{
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	public halctype invokeM(String methodName,halctype[] params) throws halcexcep
	{
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	/**
	 * Each line is split on "*" and matches when every piece occurs somewhere in the wanted
	 * section. For example "[mozilla/4.0*]" splits into "[mozilla/4.0" and "]", and both occur in
	 * "[mozilla/4.0 (x)]".
	 */
	private boolean findSection(String section, RandomAccessFile propertyStream)
	{
		boolean sectionFound = false;
		String curLine = null;
		StringTokenizer tokens = null;
		String val = null;

		try
		{
			section = section.toLowerCase();

			// Loop until we hit the end of the properties file
			propertyStream.seek(0);
			curLine = propertyStream.readLine();
			while(curLine != null)
			{
				curLine = curLine.toLowerCase().trim();

				// Each line is matched against the wanted section name.
				// Section names in the properties file look like
				// this [Mozilla/4.0 (compatible; MSIE 4.01; Windows 98; DigExt)]
				// They can use the asterik character to make it a wildcard.
				sectionFound = true;

				tokens = new StringTokenizer(curLine,"*");
				// A line made only of "*" characters has no tokens and is skipped. A blank line
				// has one empty token, which every section contains, so a blank line counts as a
				// match.
				if(tokens.countTokens() == 0)
				{
					curLine = propertyStream.readLine();
					continue;
				}

				while(tokens.hasMoreTokens())
				{
					val = tokens.nextToken().trim();
					if(section.indexOf(val) == -1) {
						sectionFound=false;
					}
				}
				if(sectionFound)
				{
					//Parse the section and get the properties
					readSectionProperties(propertyStream);
					return true;
				}

				// if section not found, read the next line and continue looping
				curLine = propertyStream.readLine();
			}
		}
		catch(Exception e)
		{
		}

		return false;
	}
	/**
	 * Reads name=value lines until a blank line or end of file. Later puts overwrite earlier ones,
	 * so parent values read in the middle of a section replace entries already set by the child.
	 */
	private void readSectionProperties(RandomAccessFile propertyStream)
	{
		StringTokenizer tokens = null;
		String curLine = "";
		String propName = "";
		String propValue = "";

		String parentSection = null;

		try
		{
			curLine = propertyStream.readLine();
			while(curLine != null)
			{
				if(curLine.trim().length() == 0)
					break;

				// Only the first "=" splits name from value; anything after a second "=" is
				// dropped.
				tokens = new StringTokenizer(curLine,"=");

				propName = tokens.nextToken().trim();

				if(tokens.hasMoreTokens()) { propValue = tokens.nextToken().trim(); }
				else                        { propValue = "";                       }
                                        capsTable.put(propName.toLowerCase(),propValue);
				// Make sure we save the name of the parent
				// so we can inherit some settings from the parent
				if(propName.equalsIgnoreCase("parent"))
				{
					parentSection = propValue;
					// Saved because the parent lookup seeks to 0, and reading has to resume just
					// after the parent line. A section whose parents form a loop recurses without
					// end.
					long parentSectionLocation = propertyStream.getFilePointer();

					// Read values from the parent (which may also read in one from its parent, etc...)
					findSection(new StringBuffer("[").append(parentSection).append("]").toString(),propertyStream);

					// Move back to our original place in the stream
					propertyStream.seek(parentSectionLocation);
				}

				// read in the next line and continue
				curLine = propertyStream.readLine();
			}
		}
		catch(Exception e)
		{
		}
	}
	public void setDeftProp(halctype param) throws halcexcep
	{
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public void setPermissionManager(PermissionManager mgr)
	{
		m_mgr=mgr;
	}
	public void setProp(String objName, halctype param) throws halcexcep
	{
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	public void setProp(String objName, halctype[] params) throws halcexcep
	{
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
}
