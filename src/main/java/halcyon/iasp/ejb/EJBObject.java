/*
 * Turns a script object name into a wrapped object. A name like "ejb.bank:Account" or "oas:Foo"
 * goes to JNDI, and any other name goes to the CORBA lookup in WelreVik. For JNDI names,
 * ejb.properties is loaded once into the static ejbProperties, which all instances share. The
 * entries whose keys start with the label and a dot become the InitialContext environment. The
 * bound object that the lookup finds is wrapped in EJBWrapper.
 */
package halcyon.iasp.ejb;

import welrevik.WelreVik;

import halc.com.EJBinterface;
import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.exception.halcexcep;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import servlet.http.util.SysInfo;

public class EJBObject implements EJBinterface,IASPCom
{
	/**
		 * default constructor EJBObject.
		 */
	public EJBObject(){}

	/**
	 * Provide encapsulation of the Java object.
	 * @return		Real object.
	 */
	public halcwrap CreateCorbaObject(String name)
		throws halcexcep
	{
		String objectName = name;
		int i = name.indexOf(':');
		String oaslabel = null;
		boolean isejb = false;
		// With "ejb.bank:Account", oaslabel becomes "bank", isejb is true and objectName is
		// "Account". With "oas:Foo", oaslabel stays "oas" and isejb stays false.
		if (i != -1)
		{
			oaslabel = objectName.substring(0,i);
			objectName = objectName.substring(i+1);
			int j = oaslabel.indexOf('.');
			if (j != -1)
			{
				if (oaslabel.substring(0,j).equalsIgnoreCase("ejb"))
				{
					isejb = true;
				}
				oaslabel = oaslabel.substring(j+1);
			}
		}
		if (!isejb
		    && (oaslabel == null || !oaslabel.equalsIgnoreCase("oas")))
		{
			return new WelreVik().CreateCorbaObject(objectName);
		}
		// load Properties
		if (ejbProperties == null)
		{
			loadConfig();
		}
		// The label is lowercased because lookupObject matches it against lowercased property
		// keys.
		Object bean = lookupObject(objectName,oaslabel.toLowerCase());
		if (bean == null)
		{
			// lookupObject returns null both when nothing is bound and when the lookup throws
			// NamingException.
			throw new halcexcep(1051, "Server.CreateObject", "halc.resource.iaspcorbaerr");
		}
		return new EJBWrapper(bean);
	}

	private Object lookupObject(String objectName,String oaslabel) {
		// fill environment
		Hashtable environment = new Hashtable();
		Object found = null;
		if (ejbProperties != null)
		{
			// The length skips the label and its dot: for label "oas", the key
			// "oas.java.naming.provider.url" gives the subkey "java.naming.provider.url".
			int length = oaslabel.length()+1;
			for (Enumeration e = ejbProperties.propertyNames();e.hasMoreElements();)
			{
				String key = (String)e.nextElement();
				if (key.toLowerCase().startsWith(oaslabel + "."))
				{
					String member = ejbProperties.getProperty(key);
					String subkey = key.substring(length);
					environment.put(subkey,member);
					if (subkey.equalsIgnoreCase("java.naming.provider.url")
					    && oaslabel.equals("oas"))
					{
						// Only for the "oas" label, the provider URL is prepended to the name, so
						// the lookup uses URL plus "Foo".
						objectName = member+objectName;
					}
				}
			}
		}
		try
		{
			InitialContext initCtx = new InitialContext(environment);
			found = initCtx.lookup(objectName);
		}
		catch (NamingException ex)
		{
			//catch the exception NamingException
			ex.printStackTrace();
		}
		return found;
	}

	/**
		* Gets IASPRunner alias name.
		* @return String the alias as a string
		*/
	public final String getAlias()
	{
		return ALIAS;
	}

	private void loadConfig()
	{
		// The file read is the home path, then "properties", then "ejb.properties".
		StringBuffer buffer = new StringBuffer(String.valueOf(SysInfo.getHomePath()));
		buffer.append(File.separator).append("properties").append(File.separator).
		append("ejb.properties");
		Properties p = new Properties();
		loadProperties(buffer.toString(), p);
		// The Properties object is kept even when the file is missing, so later calls skip
		// loadConfig.
		ejbProperties = p;
	}

	private void loadProperties(String configFile, Properties p)
	{
		File f = new File(configFile);
		// A missing or unreadable file leaves p empty.
		if (f.exists() && f.canRead())
		{
			InputStream in = null;
			try
			{
				in = new BufferedInputStream(new FileInputStream(f));
				p.load(in);
				// in is cleared after closing so the finally block does not close it a second
				// time.
				in.close();
				in = null;
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static final String ALIAS = "IASP_EJB_CORBA_Connector 1.000";
	public static Properties ejbProperties = null;
}
