/*
 * Loads cdonts.properties from the properties folder under the home path into the shared static
 * props.
 */
package object.installable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import servlet.http.util.SysInfo;

public class CDOInterface {
    public static void loadProps() throws IOException {
	// props is replaced on every call, so a missing file leaves it empty rather than null.
	props = new Properties();
	String path = SysInfo.getHomePath() + File.separator + "properties" +
	    File.separator + "cdonts.properties";
	File file = new File(path);
	InputStream is;
	if (file.exists()) {
	    is = new BufferedInputStream(new FileInputStream(file));
	    props.load(is);
	    is.close();
	}
    }

    public static Properties props = null;
}
