/*
 * Finds the product's install directory from where the class VALROREX.CONNECTION was loaded.
 * get_product_home first records the OS in osType, which locateClass then reads to normalise the
 * path. locateClass turns the class's resource URL into a location according to the URL protocol.
 * get_product_home then cuts off the last path component, and one more when that component is a
 * .jar or .zip. Null is returned when the class resource cannot be found, a classpath index cannot
 * be parsed or no separator remains.
 */
package VALROREX;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class SysInterface
{
  /**
   * Stays -1 until get_product_home runs detectOs, so locateClass must be called after that.
   */
  public int osType = -1;

  private String locateClass(String inputClass)
  {
    // For example, "VALROREX.CONNECTION" becomes "VALROREX/CONNECTION.class".
    String path = inputClass.replace('.', '/') + ".class";

    URL resource = ClassLoader.getSystemResource(path);
    if (resource == null) {
      return null;
    }
    String classLocation = resource.getFile();
    try {
      // Literal '+' is escaped first so URLDecoder keeps it as a plus instead of turning it into a
      // space; a decoding failure keeps the raw text.
      classLocation = URLDecoder.decode(classLocation.replace("+", "%2B"), "UTF-8");
    } catch (IOException e) {
    }
    int fromposition = 0;
    String product_path = null;
    String protocol = resource.getProtocol();
    // For this protocol the path is taken from after "ZIP" or "FILE", or from the start if neither
    // appears, up to one character before the first '+'.
    if (protocol.equalsIgnoreCase("systemresource"))
    {
    	// if it contains ZIP
    	if(classLocation.indexOf("ZIP")!=-1){
    		fromposition = classLocation.indexOf("ZIP")+3;
    	}else if(classLocation.indexOf("FILE")!=-1){
    		fromposition = classLocation.indexOf("FILE")+4;
    	}
    	
      product_path = classLocation.substring(fromposition, classLocation.indexOf("+") - 1);
      // A result with no separator is first tried relative to the working directory; failing that
      // it must parse as a classpath index, and anything non-numeric returns null.
      if(product_path.indexOf(File.separator)==-1){
      	File curDir = new File(System.getProperty("user.dir"));
      	String goodPath = curDir.getAbsolutePath()+File.separator+product_path;
      	if(new File(goodPath).exists()){
      		product_path = goodPath;
      	}else{
          int classpath_index = -1;
          try{
          	classpath_index = Integer.parseInt(product_path);
          } catch (NumberFormatException nfe){
          	nfe.printStackTrace();
          	return null;
          }
      		product_path = getClassPathEntry(classpath_index);
          if (product_path.indexOf(File.separator)==-1){
              product_path = System.getProperty("user.dir")+File.separator+product_path;
          }
      	}
      }
    }
    else if (protocol.equalsIgnoreCase("file"))
      product_path = classLocation.substring(1, classLocation.length() - (inputClass.length() + 7));
    else if (protocol.equalsIgnoreCase("jar"))
    {
      // Drops "file:/" and "!/" plus the class path:
      // "file:/opt/p/lib/a.jar!/VALROREX/CONNECTION.class" loses 6 and 24 characters, leaving
      // "opt/p/lib/a.jar".
      product_path = classLocation.substring(6, classLocation.length() - (inputClass.length() + 8));
    }

    // The result of the file branch has lost its leading '/', for example
    // "/opt/p/classes/VALROREX/CONNECTION.class" minus 1 and 26 characters leaves "opt/p/classes".
    // The '/' is put back before canonicalising except for osType 1, and osType 6 skips
    // canonicalising; an IOException keeps the uncanonicalised path.
    String rt = product_path.replace('/', File.separatorChar);
    try {
      if (this.osType != 6)
      {
        if (this.osType == 1)
          rt = new File(rt).getCanonicalPath();
        else
          rt = new File('/' + rt).getCanonicalPath();
      }
    }
    catch (IOException e) {
    }
    return rt;
  }

  /**
   * Returns the zero-based nth entry of java.class.path; an index past the last entry makes
   * StringTokenizer throw NoSuchElementException.
   */
  private String getClassPathEntry(int classpath_index){
  	String com_path = System.getProperty("java.class.path");
    StringTokenizer st = new StringTokenizer(com_path,File.pathSeparator);
    for (int i=0;i<classpath_index; i++){
    	st.nextToken();
    }
    return st.nextToken();
  }
  
  /**
   * Substring tests on the lowercased os.name are tried in order and the first match wins. Solaris
   * or SunOS is split by architecture into 9 for x86 and 3 otherwise, and an unrecognised name
   * stays -1.
   */
  private int detectOs() {
    int ostype = -1;

    String os_name = System.getProperty("os.name").toLowerCase();

    if (os_name.indexOf("windows") != -1)
      ostype = 1;
    else if (os_name.indexOf("linux") != -1)
      ostype = 2;
    else if ((os_name.indexOf("solaris") != -1) || (os_name.indexOf("sunos") != -1))
    {
      String arch = System.getProperty("os.arch");
      String acrh_lower_case = arch.toLowerCase();
      if (acrh_lower_case.indexOf("x86") != -1)
      {
        ostype = 9;
      }
      else
      {
        ostype = 3;
      }

    }
    else if (os_name.indexOf("aix") != -1)
      ostype = 4;
    else if (os_name.indexOf("os/2") != -1)
      ostype = 5;
    else if (os_name.indexOf("netware") != -1)
      ostype = 6;
    else if (os_name.indexOf("os/390") != -1)
      ostype = 7;
    else if (os_name.indexOf("unixware") != -1)
      ostype = 8;

    return ostype;
  }

  /**
   * For example, a class in "/opt/p/lib/a.jar" yields "/opt/p/lib" after the first cut and
   * "/opt/p" after the jar cut, while a class directory "/opt/p/classes" yields "/opt/p".
   */
  public String get_product_home() {
    String product_location = "";

    this.osType = detectOs();
    String product_path_name = locateClass("VALROREX.CONNECTION");
    if (product_path_name == null) {
      return null;
    }
    // Dropping a trailing separator first makes lastIndexOf find the real last component rather
    // than an empty one.
    if (product_path_name.endsWith(File.separator)) {
      product_path_name = product_path_name.substring(0, product_path_name.lastIndexOf(File.separator));
    }
    int lastdir = product_path_name.lastIndexOf(File.separator);
    if (lastdir == -1)
      return null;
    String locate_type = product_path_name.substring(lastdir, product_path_name.length());

    product_location = product_path_name.substring(0, lastdir);

    if ((locate_type.toLowerCase().endsWith(".zip")) || (locate_type.toLowerCase().endsWith(".jar")))
    {
      lastdir = product_location.lastIndexOf(File.separator);
      if (lastdir != -1)
      {
        product_path_name = product_location.substring(0, lastdir);
      }
      else
        return null;
    }
    else
    {
      product_path_name = product_location;
    }

    return product_path_name;
  }
}
