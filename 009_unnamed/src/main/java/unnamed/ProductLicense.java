/*
 * Reads the install and data paths and the version numbers once, in the static initializer, then
 * validates a stored key through a DatabaseConnection in mode 1. Path parts and property keys are
 * assembled from LicenseChecker.labels and decoded strings. The outcome is kept in the static
 * message, which register logs with a timestamp and appendStatus writes into a caller's buffer.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import servlet.http.util.SysInfo;

public class ProductLicense
{
	public static String message;


	public static String installDir;
	public static String dataDir;
	public static String version="1.0";
	public static int majorVersion=0;
	public static int minorVersion=0;
	
	// this is needed by the validation process
	public DatabaseConnection connection = new DatabaseConnection(LicenseChecker.decode(LicenseChecker.connectionAlias), 112219556, -1154242584, 621002611, -293320622, -1504217139, -1048945524);		


	static
	{
		Properties tempProp=new Properties();
		try
		{	
			// If this throws, installDir stays null and the paths built below start with the text
			// null.
			installDir=SysInfo.getInstallDirectory();
		}

		catch (Exception err)
		{	
		}
		String regfilename=installDir+File.separator+(new String(LicenseChecker.labels[1]))+File.separator+(new String(LicenseChecker.labels[2]))+(new String(LicenseChecker.labels[0]))+(new String(LicenseChecker.labels[1]));
		try
		{
			// A missing or unreadable file leaves the properties empty, which leads to the default
			// dataDir below.
			tempProp.load(new BufferedInputStream(new FileInputStream(regfilename)));
		}	
		catch(Exception err)						
		{								
			
		}
		String tempDataDir=(tempProp.getProperty((new String(LicenseChecker.labels[4]))+(new String(LicenseChecker.labels[0]))+(new String(LicenseChecker.labels[5]))));
		if(tempDataDir!=null)
		{
			
			String askdataDir=(tempProp.getProperty((new String(LicenseChecker.labels[4]))+(new String(LicenseChecker.labels[0]))+(new String(LicenseChecker.labels[2]))));
			
			// When the first property exists but this one does not, dataDir stays null and connect
			// gets a null cID, so no provider is set.
			if(askdataDir!=null)
			{		 
				dataDir = askdataDir + (new String(LicenseChecker.labels[6])) + tempDataDir;
			}	
		}
		else
		{
			if(dataDir==null)
				dataDir=installDir+File.separator+(new String(LicenseChecker.labels[1]))+File.separator+(new String(LicenseChecker.labels[4]));
		}		
		
		// the version is read from the language resource bundle
		try{
			ResourceBundle rb = ResourceBundle.getBundle((LicenseChecker.labels[3].substring(0, 4)));
			String stringToLookUp = (LicenseChecker.labels[2].substring(3));
			
			// The values are set in order, so a missing or non-numeric entry keeps the defaults
			// for that field and the ones after it; the stack trace is printed.
			version = rb.getString(stringToLookUp);
			majorVersion= Integer.parseInt(rb.getString(stringToLookUp+"_"+LicenseChecker.labels[11]));
			minorVersion=Integer.parseInt(rb.getString(stringToLookUp+"_"+LicenseChecker.labels[12]));
		}
		catch (Exception e ){
			e.printStackTrace();
		}

	}
	
	/**
	 * Checks the license; a failure result is returned when no message was received,
	 * otherwise the message is logged.
	 */
	public RequestLimiter register()
	{
		String name = LicenseChecker.decode(LicenseChecker.entryName);
		
		// message is static, so appendStatus reports the most recent result.
		message=requestKey(new LicenseChecker(name, version));
		
		if(message==null)
        {
            return new RequestLimiter(-1,0,null);
        }
		writeLog("[" + new Date() + "] " + message + ": " + name);  
        return new RequestLimiter(0,2,name);
		
	}

	public String requestKey(LicenseChecker lc)
	{		
		// Issue the call to validate the stored authorization key
		if (connection.connect(1, lc.entryKey,lc.entryValue,1,dataDir)==0)
			return null;

		return connection.getErrorText();
	}

	public static void appendStatus(StringBuffer error)
	{
		try
		{
			if (message != null)
			{
				// The buffer is cleared only when there is a message and is otherwise left
				// untouched. Exceptions are swallowed, which can leave it partly written.
				error.setLength(0);
				error.append(StringUtil.replace(LicenseChecker.decode(LicenseChecker.statusTemplate), "%", LicenseChecker.decode(LicenseChecker.entryName)));
				error.append(message);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static int getMajorVersion()
	{
		return majorVersion;
	}

	public static int getMinorVersion()
	{
		return minorVersion;
	}

	public static String getVersion()
	{
		return version;
	}

	public static void writeLog(String text)
	{
		String filename = installDir + File.separator +(new String(LicenseChecker.labels[7]))+File.separator+(new String(LicenseChecker.labels[4])+(new String(LicenseChecker.labels[0]))+(new String(LicenseChecker.labels[7].substring(0, 3))));

		PrintWriter out = null;

		try 
		{
			out = new PrintWriter(new FileWriter(filename, true));
			out.println(text);
		}           
		catch (IOException exc) {}
		finally
		{
			// out is null when opening the file failed, so close is guarded. The log is appended
			// to, never truncated.
			try{ out.close();  } catch(Exception err){}
		}
	}

}
