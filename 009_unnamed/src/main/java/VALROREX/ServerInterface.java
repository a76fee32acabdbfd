/*
 * Loads database-server settings into static fields shared by the whole process: the pooling flag,
 * pool size, delay time and a table of enabled connectors. The file is found under the product
 * home that SysInterface derives from the class location. When the file is absent, the defaults
 * stay in place and connInfo stays null. main only runs loadProps.
 */
package VALROREX;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class ServerInterface {
    public static Properties props = new Properties();
    public static boolean IsPooling = true;
    public static int PoolingSize = 1000;
    public static int DelayTime = 120000;
    public static Hashtable connInfo = null;
    public static boolean IsRjaxADO = false;
    
    public static void loadProps() throws IOException {
        SysInterface si = new SysInterface();
		String separator = File.separator;
		String productPath = si.get_product_home();
		// Resolves to <home>/properties/dbserver.properties. If get_product_home returns null,
		// concatenation produces a path starting with "null", which usually does not exist and
		// leaves the defaults in place.
		String configFile = productPath + separator + "properties" + separator + "dbserver.properties";
		File f = new File(configFile);
		if(f.exists()) {
			InputStream is = new BufferedInputStream(new FileInputStream(f));
			try {
				props.load(is);
			} finally {
				is.close();
			}
			
			// A present value other than true, in any case, switches pooling off; a missing key
			// keeps the current setting.
			String sTmp = props.getProperty("IsPooling");
			if (sTmp != null){
			    if (sTmp.equalsIgnoreCase("true")){
			        IsPooling = true;
			    } else {
			        IsPooling = false;
			    }
			}
			sTmp = props.getProperty("PoolingSize");
			if (sTmp != null){
			    // A non-numeric value makes parseInt throw NumberFormatException, which escapes
			    // loadProps.
			    PoolingSize = Integer.parseInt(sTmp);
			}
			sTmp = props.getProperty("DelayTime");
			if (sTmp != null){
			    DelayTime = Integer.parseInt(sTmp);
			}
			
			// Rebuilt on each load that finds the file; it maps digit-string keys to connector
			// names and adds an entry only when that connector's property reads true.
			connInfo = new Hashtable();
			sTmp = null;
			sTmp = props.getProperty("GenericConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
			    connInfo.put("8", "GenericConnector");
			}
			sTmp = null;
			sTmp = props.getProperty("CloudscapeConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
				connInfo.put("6", "CloudscapeConnector");
			}
			sTmp = null;
			sTmp = props.getProperty("InformixConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
				connInfo.put("4", "InformixConnector");
			}
			sTmp = null;
			sTmp = props.getProperty("MSAccessConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
				connInfo.put("1", "MSAccessConnector");
			}
			sTmp = null;
			sTmp = props.getProperty("MySqlConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
				connInfo.put("7", "MySqlConnector");
			}
			sTmp = null;
			sTmp = props.getProperty("OracleConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
				connInfo.put("2", "OracleConnector");
			}
			sTmp = null;
			sTmp = props.getProperty("SQLServerConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
				connInfo.put("3", "SQLServerConnector");
			}
			sTmp = null;
			sTmp = props.getProperty("SybaseConnector");
			if (sTmp != null && sTmp.equalsIgnoreCase("true")){
				connInfo.put("5", "SybaseConnector");
			}
		}
		
		// Runs whether or not the file existed, so a zero or negative DelayTime from the file
		// falls back to 120000.
		if (DelayTime < 1){
		    DelayTime = 120000;
		}
    }
    
	public static void main(String[] args) throws Exception {
	    loadProps();
	}
    
}
