/*
 * Administers a server process and its configuration in the server.properties file under the home
 * path. A static initializer reads the control socket's host and port from that file. The service
 * methods send integer commands over a socket and map the boolean reply to a status code. The log
 * methods read and rewrite the access, error and script log settings and return log lines from one
 * file or from a set of numbered rotated files. Compiler settings are kept in a static cache that
 * getCompilerSetting fills and setCompilerSetting overwrites after saving server.properties and
 * the servlet rules.
 */
package admin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

import servlet.http.HttpServer;
import servlet.webserver.WebHttpServer;

import unnamed.ObjectList;
import unnamed.ServerLauncher;

public class ServiceFunction {
	/**
	 * Inclusive lower bound on a configured log file size; the get*FileSize readers return 0 for
	 * any value below it.
	 */
	public static final long MinLogFileSize = 100;

	/**
	 * Inclusive upper bound; for example "500" is kept as 500, while "50" and "5000" both read
	 * back as 0.
	 */
	public static final long MaxLogFileSize = 1000;
	/**
	 * Returned by getServiceState when the status query gets a false reply.
	 */
	public static final int StartState = 0;
	public static final int StopState = 1;
	/**
	 * Set by StartService, StopService and RestartService only when they return 2; it holds
	 * resource message text, the thrown class and the message.
	 */
	public static String ServiceErrorString = "";


	/**
	 * Default control-socket port, used by controlProxyServer unless the static initializer finds
	 * a ProxyPort property.
	 */
	public static int ProxyPort = 9098;
	public static String ProxyHost = "127.0.0.1";
	static {
		try {
			String FilePathName = ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"server.properties";
			File InputStreamFile = new File(FilePathName);
			if (InputStreamFile.exists()) {
				BufferedInputStream   bufferedinputstream   =   new   BufferedInputStream(new java.io.FileInputStream(InputStreamFile));
				java.util.Properties   properties   =   new   java.util.Properties();
				try {
					properties.load(bufferedinputstream);
				} finally {
					// Closes the stream in finally so the file is released even when load throws.
					bufferedinputstream.close();
				}

				String portstr = properties.getProperty("ProxyPort");
				if (portstr != null) {

					ProxyPort = Integer.parseInt(portstr);
				}
				String hoststr = properties.getProperty("ProxyHost");
				if (hoststr != null) {

					ProxyHost = hoststr;
				}
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Together with aspenginevalue, this caches the array built by getCompilerSetting or
	 * setCompilerSetting, so later reads skip the properties file.
	 */
	public static boolean compilerSettingLoaded = false;
	public static Object[] aspenginevalue = null;

	/**
	 * Writes all twelve log settings to server.properties, but only when at least one differs from
	 * the stored value. Changed file names are validated before anything is saved, so an
	 * IOException from validation leaves the file untouched.
	 */
	public static void ChangeNewLogOptions(String newaccessfilename, String newerrorffilename, String newscriptfilename,
										boolean newaccesslog,boolean newerrorlog,boolean newscriptlog,
										long neworiginalaccess,long neworiginalerror,long neworiginalscript,
										long newaccesssize, long newerrorsize, long newscriptsize)
		throws IOException {
		// A failed load leaves this null. The old-value getters below then fall back to their
		// defaults, and a new Properties is created before writing.
		Properties DBInfo = null;
		String PropertiesFileName =ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"server"+".properties";
		try {
			DBInfo = ServiceUtil.LoadProperties(PropertiesFileName);
		} catch (IOException ioe) {
			DBInfo = null;
		}
		String oldaccessfilename = getAccessFileName(DBInfo);
		String oldentoryfilename = getErrorFileName(DBInfo);
		String oldscriptfilename = getScriptFileName(DBInfo);
		boolean oldaccesslog = getAccessEnableLog(DBInfo);
		boolean olderrorlog = getErrorEnableLog(DBInfo);
		boolean oldscriptlog=getScriptEnableLog(DBInfo);
		long oldoriginalaccess = getAccessLogTo(DBInfo);
		long oldoriginalerror = getErrorLogTo(DBInfo);
		long oldoriginalscript = getScriptLogTo(DBInfo);
		long oldaccessfilesize = getAccessFileSize(DBInfo);
		long oldentoryfilesize = getErrorFileSize(DBInfo);
		long oldscriptfilesize = getScriptFileSize(DBInfo);
		// File names are compared case-insensitively when os.name starts with "Win" and
		// case-sensitively otherwise. For example, "Access.log" versus "access.log" counts as a
		// change only off Windows.
		String osname = System.getProperty("os.name");
		boolean posix = true;
		if (osname.length()>=3) {
			String head = osname.substring(0, 3);
			if (head.equalsIgnoreCase("Win")) {
				posix = false;
			}
		}
		// Each flag is 1 for a changed setting and 0 for an unchanged one, and their sum decides
		// whether anything is written.
		long result1, result2,result3, result4,result5, result6,result7, result8,result9, result10, result11, result12;
		if (posix) {
			if (!oldaccessfilename.equals(newaccessfilename)) {
				result1 = 1;
			} else {
				result1 = 0;
			}
			if (!oldentoryfilename.equals(newerrorffilename)) {
				result2 = 1;
			} else {
				result2 = 0;
			}
			if (!oldscriptfilename.equals(newscriptfilename)) {
				result3 = 1;
			} else {
				result3 = 0;
			}

		} else {
			if (!oldaccessfilename.equalsIgnoreCase(newaccessfilename)) {
				result1 = 1;
			} else {
				result1 = 0;
			}
			if (!oldentoryfilename.equalsIgnoreCase(newerrorffilename)) {
				result2 = 1;
			} else {
				result2 = 0;
			}
			if (!oldscriptfilename.equalsIgnoreCase(newscriptfilename)) {
				result3 = 1;
			} else {
				result3 = 0;
			}

		}

		if (oldaccesslog == newaccesslog) {
			result4 = 0;
		} else {
			result4 = 1;
		}
		if (olderrorlog == newerrorlog) {
			result5 = 0;
		} else {
			result5 = 1;
		}
		if (oldscriptlog == newscriptlog) {
			result6 = 0;
		} else {
			result6 = 1;
		}
		// The old single-file values are 0 or 1, so any nonzero new value other than 1 counts as a
		// change even though it is saved as "true" either way.
		if (oldoriginalaccess == neworiginalaccess) {
			result7 = 0;
		} else {
			result7 = 1;
		}
		if (oldoriginalerror == neworiginalerror) {
			result8 = 0;
		} else {
			result8 = 1;
		}
		if (oldoriginalscript == neworiginalscript) {
			result9 = 0;
		} else {
			result9 = 1;
		}
		// The old sizes come from getAccessFileSize and the like, which turn out-of-range values
		// into 0. A stored 5000 therefore reads as 0, and passing 5000 again counts as a change.
		if (oldaccessfilesize == newaccesssize) {
			result10 = 0;
		} else {
			result10 = 1;
		}
		if (oldentoryfilesize == newerrorsize) {
			result11 = 0;
		} else {
			result11 = 1;
		}
		if (oldscriptfilesize == newscriptsize) {
			result12 = 0;
		} else {
			result12 = 1;
		}
		
		// When nothing differs, the method returns without touching the file or calling
		// setNewLogOptions.
		if (result1 + result2 + result3 + result4 + result5 +result6+ result7 + result8 +result9+ result10 + result11 + result12 != 0) {

			// Only a changed name is resolved and checked. A relative name is placed under the
			// home path's logs directory, and that absolute path is what gets saved. Unchanged
			// names are saved exactly as passed in.
			if (result1 == 1) {
			File LogFile =
				new File(
				newaccessfilename);
			if (!LogFile.isAbsolute()) {
				newaccessfilename = new File(ResourceMessage.getHomePath()+File.separator+"logs",newaccessfilename).getAbsolutePath();
				LogFile = new File(newaccessfilename);
			}
			try {
				ServiceUtil.FileExistAndCanWriteAndEmpty(LogFile);
			} catch (IOException ioe) {
				throw ioe;
			}
			}
			if (result2 == 1) {
			File LogFile =
				new File(
				newerrorffilename);
			if (!LogFile.isAbsolute()) {
				newerrorffilename = new File(ResourceMessage.getHomePath()+File.separator+"logs",newerrorffilename).getAbsolutePath();
				LogFile = new File(newerrorffilename);
			}
			try {
				ServiceUtil.FileExistAndCanWriteAndEmpty(LogFile);
			} catch (IOException ioe) {
				throw ioe;
			}
			}
			if (result3 == 1) {
			File LogFile =
				new File(
				newscriptfilename);
			if (!LogFile.isAbsolute()) {
				newscriptfilename = new File(ResourceMessage.getHomePath()+File.separator+"logs",newscriptfilename).getAbsolutePath();
				LogFile = new File(newscriptfilename);
			}
			try {
				ServiceUtil.FileExistAndCanWriteAndEmpty(LogFile);
			} catch (IOException ioe) {
				throw ioe;
			}
			}
			// Every key is written below, not only the changed ones, so the saved file always
			// holds a full set of log settings.
			if (DBInfo == null)
				DBInfo = new Properties();
			String result;
			result =ServiceUtil.getPropertyKey(DBInfo, "access.log.filename");
			DBInfo.put(result, newaccessfilename);
			
			result =ServiceUtil.getPropertyKey(DBInfo, "error.log.filename");
			DBInfo.put(result, newerrorffilename);
			
			result =ServiceUtil.getPropertyKey(DBInfo, "script.log.filename");
			DBInfo.put(result, newscriptfilename);
			
			result =ServiceUtil.getPropertyKey(DBInfo, "access.log.enable");
			if (newaccesslog)
				DBInfo.put(result, "true");
			else
				DBInfo.put(result, "false");
				
			result =ServiceUtil.getPropertyKey(DBInfo, "error.log.enable");
			if (newerrorlog)
				DBInfo.put(result, "true");
			else
				DBInfo.put(result, "false");

			result =ServiceUtil.getPropertyKey(DBInfo, "script.log.enable");
			if (newscriptlog)
				DBInfo.put(result, "true");
			else
				DBInfo.put(result, "false");
				
			// Zero is saved as "false" and any other value as "true", which getAccessLogTo later
			// reads back as 0 or 1.
			result =ServiceUtil.getPropertyKey(DBInfo, "access.log.singlefile");
			if (neworiginalaccess == 0)
				DBInfo.put(result, "false");
			else
				DBInfo.put(result, "true");
				
			result =ServiceUtil.getPropertyKey(DBInfo, "error.log.singlefile");
			if (neworiginalerror == 0)
				DBInfo.put(result, "false");
			else
				DBInfo.put(result, "true");
				
			result =ServiceUtil.getPropertyKey(DBInfo, "script.log.singlefile");
			if (neworiginalscript == 0)
				DBInfo.put(result, "false");
			else
				DBInfo.put(result, "true");
			result =ServiceUtil.getPropertyKey(DBInfo, "access.log.filesize");
			DBInfo.put(
				result,
				String.valueOf(newaccesssize));
				
			result =ServiceUtil.getPropertyKey(DBInfo, "error.log.filesize");
			DBInfo.put(
				result,
				String.valueOf(newerrorsize));
				
			result =ServiceUtil.getPropertyKey(DBInfo, "script.log.filesize");
			DBInfo.put(
				result,
				String.valueOf(newscriptsize));

			// Saving comes before setNewLogOptions, so that call runs only after the file write
			// succeeds.
			try {
				ServiceUtil.SaveProperties(PropertiesFileName, DBInfo);
			} catch (IOException ioe) {
				throw ioe;
			}
			setNewLogOptions(
				newaccessfilename,
				newerrorffilename,
				newscriptfilename,
				newaccesslog,
				newerrorlog,
				newscriptlog,
				neworiginalaccess,
				neworiginalerror,
				neworiginalscript,
				newaccesssize,
				newerrorsize,
				newscriptsize);
		}
		return;
	}
	/**
	 * Sends stop (-2) and ignores its reply, then sends start (-3). It returns 0 when the start
	 * reply is true, 1 when it is false, and 2 when something is thrown. controlProxyServer
	 * catches Exception itself, so 2 arises from Errors or from anything thrown in its fallback
	 * branch.
	 */
	public static int RestartService() {
        try {
			controlProxyServer(-2);
            boolean fg = controlProxyServer(-3);
            if(fg == true) {
				return 0;
            } else {
                return 1;
            }
        } catch (Throwable t) {
			String sterr = t.getMessage();
            // An absent or empty message is replaced by a newline. Otherwise resource message 17
            // separates the class from the message.
            if (sterr == null||sterr.equals("")) {
				sterr = "\n";
		       ServiceErrorString = ResourceMessage.getResourceMessage(16)+t.getClass()+sterr;
           } else {
		       ServiceErrorString = ResourceMessage.getResourceMessage(16)+t.getClass()+ResourceMessage.getResourceMessage(17)+t.getMessage();
		   }

			return 2;
        }
	}

	public static void SetScriptLanguageAndTimeOut(String newlanguage,long newtimeout) {
		HttpServer.ac = newlanguage;
	}
	/**
	 * Same return codes as RestartService, for the start command alone; resource message 18
	 * prefixes the error text.
	 */
	public static int StartService() {
        try {
            boolean fg = controlProxyServer(-3);
            if(fg == true) {
				return 0;
            } else {
                return 1;
            }
        } catch (Throwable t) {
			String sterr = t.getMessage();
            if (sterr == null||sterr.equals("")) {
				sterr = "\n";
		       ServiceErrorString = ResourceMessage.getResourceMessage(18)+t.getClass()+sterr;
           } else {
		       ServiceErrorString = ResourceMessage.getResourceMessage(18)+t.getClass()+ResourceMessage.getResourceMessage(17)+t.getMessage();
		   }

			return 2;
		}
	}

    /**
     * Same return codes for the stop command alone; resource message 19 prefixes the error text.
     */
    public static int StopService() {
         try {
             boolean fg = controlProxyServer(-2);
			 if(fg == true) {
				return 0;
            } else {
                return 1;
            }
         } catch (Throwable t) {
 			String sterr = t.getMessage();
             if (sterr == null||sterr.equals("")) {
				 sterr = "\n";
		                 ServiceErrorString = ResourceMessage.getResourceMessage(19)+t.getClass()+sterr;
            } else {
		        ServiceErrorString = ResourceMessage.getResourceMessage(19)+t.getClass()+ResourceMessage.getResourceMessage(17)+t.getMessage();
			 }

			return 2;
		}
	}
	/**
	 * Sends cmd as a 4-byte int over a fresh socket to ProxyHost:ProxyPort and returns the single
	 * boolean read back. ServerLauncher.running is set before connecting: false for -1 and -2,
	 * true for -3.
	 */
	public static boolean controlProxyServer(int cmd) {
		boolean result = false;
		Socket socket = null;
		try {
			if(cmd == -1 || cmd == -2) {
			   ServerLauncher.running = false;
			} else if (cmd == -3) {
			   ServerLauncher.running = true;
			}
 			// A connection failure lands in the catch block, where the result depends on the
 			// command.
 			socket = new Socket(ProxyHost,ProxyPort);
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			dos.writeInt(cmd);
			// The flush is needed because the output is buffered; without it the int might not be
			// sent before the blocking read.
			dos.flush();
			DataInputStream dis = new DataInputStream(socket.getInputStream());
	    	result = dis.readBoolean();
			dis.close();
			dos.close();
			socket.close();
		} catch (Exception e) {
			// When the socket fails, stop commands report true, because nothing answered. The same
			// failure for the -4 query also yields true, which getServiceState maps to StopState.
			if (cmd == -1 || cmd == -2) {
				result = true;
			}


			try {
				if(socket != null) {
				  socket.close();
				}
			} catch(Exception ee) { }
			if (cmd == -4) {
				result = true;
			}

			// For start, failing to reach the socket makes this process launch the background task
			// itself and report success.
			if (cmd == -3) {
				WebHttpServer.startBackgroundTask();
				result = true;
			}
		}

		return result;
	}
	public ServiceFunction() {
	}

	/**
	 * Resolves the access log's name, single-file flag and size from server.properties and
	 * delegates to readLogContent. A failed load means null properties and default values.
	 */
	public static String[] getAccessContent(int RowAfforded, String key) throws IOException {
		Properties DBInfo = null;
		String accessfilename;
		String PropertiesFileName =ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"server"+ ".properties";
		try {
			DBInfo = ServiceUtil.LoadProperties(PropertiesFileName);
		} catch (IOException ioe) {
			DBInfo = null;
		}
		accessfilename = getAccessFileName(DBInfo);
		long filenumber = getAccessLogTo(DBInfo);
		long filesize = getAccessFileSize(DBInfo);
		return readLogContent(accessfilename, filenumber, filesize, RowAfforded, key);
	}
	/**
	 * Null properties, a missing key or any value other than a trimmed, case-insensitive "true"
	 * all give false.
	 */
	public static boolean getAccessEnableLog(Properties prop) {
		if (prop == null) {
			return false;
		}
		String Istr=null;
		String result=ServiceUtil.getPropertyFromProperties(prop, "access.log.enable");
		if (result == null) {
			Istr= "disable";
		} else {
			Istr = result.trim();
		}
		if (Istr.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * A missing or blank value falls back to logs/access.log under the home path. The trimmed
	 * configured name is returned otherwise, and it may be relative.
	 */
	public static String getAccessFileName(Properties prop) {
		String accessfilename = "";
		String result=ServiceUtil.getPropertyFromProperties(prop, "access.log.filename");
		if (result != null) {
			accessfilename = result.trim();
			if (accessfilename.equals("")) {
				accessfilename = ResourceMessage.getHomePath()+ File.separator+"logs"+ File.separator+"access.log";
			}
		} else {
			accessfilename =ResourceMessage.getHomePath()+ File.separator+"logs"+ File.separator+"access.log";
		}
		return accessfilename;
	}
	/**
	 * Long.parseLong does not trim, so " 500" fails to parse and gives 0 just like a value outside
	 * 100..1000.
	 */
	public static long getAccessFileSize(Properties prop) {
				if (prop == null) {
			return 0;
		}
		long fileSize = 0;
		String result=ServiceUtil.getPropertyFromProperties(prop, "access.log.filesize");
		if (result == null) {
			fileSize = 0;
		} else {
			try {
				fileSize = Long.parseLong(result);

			} catch (NumberFormatException ne) {
				return 0;
			}
			if (fileSize == 0) {
				return 0;
			} else if (fileSize < MinLogFileSize || fileSize > MaxLogFileSize) {
				return 0;
			} else {
				return fileSize;
			}
		}
		return 0;

	}
	/**
	 * Returns 1 only for a trimmed, case-insensitive "true", and 0 for everything else, including
	 * null properties.
	 */
	public static long getAccessLogTo(Properties prop) {
		if (prop == null) {
			return 0;
		}
		String Istr=null;
		String result=ServiceUtil.getPropertyFromProperties(prop, "access.log.singlefile");
		if (result == null) {
			return 0;
		} else {
			Istr = result.trim();
		}
		if (Istr.equalsIgnoreCase("true")) {
			return 1;
		} else {
			return 0;
		}
	}

    /**
     * Returns the cached path at index 2 after passing it through ServiceUtil.DirMustExists, which
     * may throw IOException.
     */
    public synchronized static String getAspPreCompilerPathName1() throws IOException {

        int pathNameIndex = 2;
	    String result=((String)getCompilerSetting()[pathNameIndex]);
	    return ServiceUtil.DirMustExists(result);
    }
    /**
     * Returns the cached array once loaded. The same array object is handed to every caller, so
     * changing an element changes the cache. Index 0 is 0 when ServiceUtil.getCompilerMode returns
     * 0 or 1 and 1 otherwise; indexes 1 and 3 are 0 or 1, and index 2 is the precompiler path.
     */
    public static Object[] getCompilerSetting() throws IOException	{

    	if(ServiceFunction.compilerSettingLoaded && ServiceFunction.aspenginevalue !=  null) {
			return ServiceFunction.aspenginevalue;
		}

        int interpMode = ServiceUtil.getCompilerMode();
		int aspPreCompilerMode = 1;
		if (interpMode == 0 || interpMode == 1) {
			aspPreCompilerMode = 0;
		} else {
			aspPreCompilerMode = 1;
		}

    	String PropertiesFileName = ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"server"+".properties";
   		Properties DBInfo = null;
		try {
			DBInfo = ServiceUtil.LoadProperties(PropertiesFileName);
		} catch (IOException ioe) {
            DBInfo = null;
		}

		int aspPreCompilerUpdate=0;
		int aspPreCompilerSettings=0;
		String aspPreCompilerPathName = null;

		// Without properties the path defaults to the home path itself, while a missing or blank
		// key below defaults to home/servlets.
		if (DBInfo == null) {
            aspPreCompilerUpdate = 0;
            aspPreCompilerSettings = 0;
            aspPreCompilerPathName = ResourceMessage.getHomePath();
		} else {
		    String updateStr = ServiceUtil.getPropertyFromProperties(DBInfo, "asp.engine.precompiler.update");
		    String pathNameStr = ServiceUtil.getPropertyFromProperties(DBInfo, "asp.engine.precompiler.pathname");
		    String settingsStr = ServiceUtil.getPropertyFromProperties(DBInfo, "asp.engine.precompiler.settings");

            if (updateStr == null) {
				aspPreCompilerUpdate = 0;
            } else {
		        updateStr = updateStr.trim();
				try {
                   aspPreCompilerUpdate = Integer.parseInt(updateStr);
				} catch (NumberFormatException nfe) {
				aspPreCompilerUpdate = 0;

				}
				// Values other than 0 or 1, such as "2", are reset to 0. The same clamp applies to
				// settings below.
				if (aspPreCompilerUpdate != 0 && aspPreCompilerUpdate != 1) {
					aspPreCompilerUpdate = 0;
				}
			}
           if (settingsStr == null) {
			   aspPreCompilerSettings = 0;
           } else {
			   settingsStr=settingsStr.trim();
               try {
           	       aspPreCompilerSettings = Integer.parseInt(settingsStr);

               } catch (Throwable nfe) {
				   aspPreCompilerSettings = 0;
               }
               if (aspPreCompilerSettings != 0 && aspPreCompilerSettings != 1) {
				   aspPreCompilerSettings = 0;
               }
		   }

           if (pathNameStr == null) {
			   aspPreCompilerPathName = ResourceMessage.getHomePath()+File.separator+"servlets";
           } else {
			pathNameStr = pathNameStr.trim();
			if (pathNameStr.equals("")) {
				aspPreCompilerPathName = ResourceMessage.getHomePath()+ File.separator+"servlets";
			} else {
				aspPreCompilerPathName = pathNameStr;
			}

           }
		}
		Object[] aspenginevalue = new Object[4];
		aspenginevalue[0] = new Integer(aspPreCompilerMode);
		aspenginevalue[1] = new Integer(aspPreCompilerUpdate);
		aspenginevalue[2] = aspPreCompilerPathName;
		aspenginevalue[3] = new Integer(aspPreCompilerSettings);
    	ServiceFunction.compilerSettingLoaded = true;
    	ServiceFunction.aspenginevalue = aspenginevalue;
		return aspenginevalue;
	}
	/**
	 * A single-file flag (filenumber 1) or a size of 0 reads just the named file. For example,
	 * flag 0 with size 500 reads the rotated set.
	 */
	private  static String[] readLogContent(String accessfilename, long filenumber, long filesize, int RowAfforded, String key) throws IOException {
		if (filenumber != 0) {
			return readSingleLogFile(accessfilename, RowAfforded, key);
		} else {
			if (filesize == 0) {
				return readSingleLogFile(accessfilename, RowAfforded, key);
			} else {
				return readRotatedLogFiles(accessfilename, RowAfforded, key);
			}
		}
	}
	public static String[] getErrorContent(int RowAfforded, String key) throws IOException {
		Properties DBInfo = null;
		String errorfilename;
		String PropertiesFileName = ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"server"+ ".properties";
		try {
			DBInfo = ServiceUtil.LoadProperties(PropertiesFileName);
		} catch (IOException ioe) {
			DBInfo = null;
		}
		errorfilename = getErrorFileName(DBInfo);
		long filenumber = getErrorLogTo(DBInfo);
		long filesize = getErrorFileSize(DBInfo);
		return readLogContent(errorfilename, filenumber, filesize, RowAfforded, key);
	}
	public static boolean getErrorEnableLog(Properties prop) {
		if (prop == null) {
			return false;
		}
		String Istr=null;
		String result=ServiceUtil.getPropertyFromProperties(prop, "error.log.enable");
		if (result == null) {
			return false;
		} else {
			Istr = result.trim();
		}
		if (Istr.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}
	public static String getErrorFileName(Properties prop) {
		String errorfilename = "";
		String result=ServiceUtil.getPropertyFromProperties(prop, "error.log.filename");
		if (result != null) {
			errorfilename = result.trim();
			if (errorfilename.equals("")) {
				errorfilename = ResourceMessage.getHomePath()+ File.separator+"logs"+ File.separator+"error.log";
			}
		} else {
			errorfilename =ResourceMessage.getHomePath()+ File.separator+"logs"+ File.separator+"error.log";
		}
		return errorfilename;
	}
	public static long getErrorFileSize(Properties prop) {
		if (prop == null) {
			return 0;
		}
		long fileSize = 0;
		String result=ServiceUtil.getPropertyFromProperties(prop, "error.log.filesize");
		if (result == null) {
			fileSize = 0;
		} else {
			try {
				fileSize = Long.parseLong(result);

			} catch (NumberFormatException ne) {
				return 0;
			}
			if (fileSize == 0) {
				return 0;
			} else if (fileSize < MinLogFileSize || fileSize > MaxLogFileSize) {
				return 0;
			} else {
				return fileSize;
			}
		}
		return 0;

	}
	public static long getErrorLogTo(Properties prop) {
		if (prop == null) {
			return 0;
		}
		String Istr=null;
		String result=ServiceUtil.getPropertyFromProperties(prop, "error.log.singlefile");
		if (result == null) {
			return 0;
		} else {
			Istr = result.trim();
		}
		if (Istr.equalsIgnoreCase("true")) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * ServiceUtil.FileExistAndCanRead runs before the stream is opened, so its IOException
	 * propagates without any stream to close; once opened, the stream is closed in finally.
	 */
	private static String[] readSingleLogFile(String filename, int RowAfforded, String key) throws IOException {
		File NewFile = new File(filename);
		try {
			ServiceUtil.FileExistAndCanRead(NewFile);
		} catch (IOException ioe) {
			throw ioe;
		}
		FileInputStream ServiceLogin = new FileInputStream(NewFile);
		String[] ErrorContent;
		try {
			ErrorContent=ServiceUtil.getStringFromAccessStream(RowAfforded, key, ServiceLogin);
			return ErrorContent;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			ServiceLogin.close();
		}
	}
	/**
	 * Reads filename, then filename.1 up to filename.9, skipping any that fail the read check or
	 * throw while reading. It stops early once the counted rows reach RowAfforded. Each read asks
	 * only for the rows still wanted; for example, with RowAfforded 100 and 60 rows counted from
	 * the first file, the next file is asked for 40.
	 */
	private static String[] readRotatedLogFiles(String filename, int RowAfforded, String key) throws IOException {
		int DesiredNumber = 0;
		int FileNumber = 0;
		FileInputStream ServiceLogin = null;
		String[] ErrorContent;

		int MaxCount = 10;
		ObjectList saller = new ObjectList(MaxCount);
		while (DesiredNumber < RowAfforded && FileNumber < MaxCount) {
			File CurrentFile;
			if (FileNumber == 0) {
				CurrentFile = new File(filename);
			} else {
				CurrentFile = new File(filename + "." + FileNumber);
			}
			try {
			   ServiceUtil.FileExistAndCanRead(CurrentFile);
			} catch (IOException ioe) {
			   FileNumber++;
			   continue;
			}
			try {
				ServiceLogin =   new FileInputStream(CurrentFile);
				ErrorContent=ServiceUtil.getStringFromAccessStream(RowAfforded - DesiredNumber, key, ServiceLogin);
				saller.add(ErrorContent);
				// The count comes from ServiceUtil.EntryNumber, read right after the call, not
				// from the length of the returned array.
				DesiredNumber += ServiceUtil.EntryNumber;
				ServiceLogin.close();
			} catch (IOException ioe) {
				try {
				  if (ServiceLogin != null) {
				 	ServiceLogin.close();
				  }
				} catch (IOException inner) {
				}
			}
			FileNumber++;
		}

		// Null is returned when no file was read or every result was empty, rather than an empty
		// array.
		int foundcount = saller.size();
		if (foundcount == 0) {
			return null;
		}

		int totalreport = 0;
		Object thiselement=null;
		for (int i=0;i<foundcount;i++){
			thiselement = saller.get(i);
			if (thiselement != null) {
				totalreport = totalreport + ((String[])thiselement).length;
			}
		}
		if (totalreport == 0) {
			return null;

		}
		// Copies results in file order, so lines from the base file come before those from
		// filename.1 and later files. Null entries are skipped in both the sizing and copying
		// passes, which keeps the total and the index in step.
		String[] s2 = new String[totalreport];

		int index = 0;
		int maybe = 0;
		for (int i=0;i<foundcount;i++){
			thiselement = saller.get(i);
			if (thiselement != null) {
				maybe = ((String[])thiselement).length;
				for (int j=0;j<maybe;j++){
					s2[index] = ((String[])thiselement)[j];
					index++;
				}
			}
		}
		return s2;

	}

	/**
	 * Script-log counterpart of getAccessContent, using the script.log.* keys.
	 */
	public static String[] getScriptContent(int RowAfforded, String key) throws IOException {
		Properties DBInfo = null;
		String scriptfilename;
		String PropertiesFileName =ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"server"+ ".properties";
		try {
			DBInfo = ServiceUtil.LoadProperties(PropertiesFileName);
		} catch (IOException ioe) {
			DBInfo = null;
		}
		scriptfilename = getScriptFileName(DBInfo);
		long filenumber = getScriptLogTo(DBInfo);
		long filesize = getScriptFileSize(DBInfo);
		return readLogContent(scriptfilename, filenumber, filesize, RowAfforded, key);
	}
	public static boolean getScriptEnableLog(Properties prop) {
		if (prop == null) {
			return false;
		}
		String Istr=null;
		String result=ServiceUtil.getPropertyFromProperties(prop, "script.log.enable");
		if (result == null) {
			return false;
		} else {
			Istr = result.trim();
		}
		if (Istr.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}
	public static String getScriptFileName(Properties prop) {
		String scriptfilename = "";
		String result=ServiceUtil.getPropertyFromProperties(prop, "script.log.filename");
		if (result != null) {
			scriptfilename = result.trim();
			if (scriptfilename.equals("")) {
				scriptfilename = ResourceMessage.getHomePath()+ File.separator+"logs"+ File.separator+"script.log";
			}
		} else {
			scriptfilename =ResourceMessage.getHomePath()+ File.separator+"logs"+ File.separator+"script.log";
		}
		return scriptfilename;
	}
	/**
	 * Same 100..1000 range check as getAccessFileSize, applied to script.log.filesize.
	 */
	public static long getScriptFileSize(Properties prop) {
			if (prop == null) {
				return 0;
			}
			long fileSize = 0;
			String result=ServiceUtil.getPropertyFromProperties(prop, "script.log.filesize");
			if (result == null) {
				fileSize = 0;
			} else {
				try {
					fileSize = Long.parseLong(result);

				} catch (NumberFormatException ne) {
					return 0;
				}
				if (fileSize == 0) {
					return 0;
				} else if (fileSize < MinLogFileSize || fileSize > MaxLogFileSize) {
					return 0;
				} else {
					return fileSize;
				}
			}
			return 0;

		}
	public static long getScriptLogTo(Properties prop) {
		if (prop == null) {
			return 0;
		}
		String Istr=null;
		String result=ServiceUtil.getPropertyFromProperties(prop, "script.log.singlefile");
		if (result == null) {
			return 0;
		} else {
			Istr = result.trim();
		}
		if (Istr.equalsIgnoreCase("true")) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * A -4 reply of true, or no answer at all, reports StopState; a false reply reports
	 * StartState.
	 */
	public static int getServiceState() {
		if (controlProxyServer(-4)) {
			return ServiceFunction.StopState;
		} else {
			return ServiceFunction.StartState;
		}
	}
    /**
     * Saves the precompiler settings, maps *.asp, *.ASP and *.iasp to a servlet chosen by
     * serviceMode, and refreshes the cache. In mode 1 the path is checked by
     * ServiceUtil.DirMustExists first and replaced by its result.
     */
    public static void setCompilerSetting(int serviceMode, int compilerUpdate, String pathName,int settings) throws IOException	{
    	if (serviceMode == 1) {
    		pathName = ServiceUtil.DirMustExists(pathName);
    	}
		String PropertiesFileName = ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"server"+".properties";
		java.util.Properties DBInfo = null;
		try {
			DBInfo = ServiceUtil.LoadProperties(PropertiesFileName);
		} catch (IOException ioe) {
			DBInfo = null;
		}

		if (DBInfo == null) {
			DBInfo = new Properties();
		}

        String result;
        result =ServiceUtil.getPropertyKey(DBInfo, "asp.engine.precompiler.update");
        DBInfo.put(result, String.valueOf(compilerUpdate));

        result =ServiceUtil.getPropertyKey(DBInfo, "asp.engine.precompiler.pathname");
        DBInfo.put(result, pathName);
        result =ServiceUtil.getPropertyKey(DBInfo, "asp.engine.precompiler.settings");
        DBInfo.put(result, String.valueOf(settings));
		// The writability check on server.properties runs before either file is saved, so a
		// failure here leaves both files unchanged.
		try {
			ServiceUtil.FileExistAndCanWrite(
				new File(PropertiesFileName));

		} catch (IOException ioe) {
			throw ioe;
		}
    	String filepathname = ResourceMessage.getHomePath()+File.separator+"properties"+File.separator+"rules.properties";
    	java.util.Properties rules = ServiceUtil.getRulesProperties();
    			if (serviceMode == 0) {
    				if (false) {
	    				rules.put("*.asp","jaspDServlet");
	    				rules.put("*.ASP","jaspDServlet");
	    				rules.put("*.iasp","jaspDServlet");
    				} else {
	    				rules.put("*.asp","jaspServlet");
	    				rules.put("*.ASP","jaspServlet");
	    				rules.put("*.iasp","jaspServlet");
    				}

    			} else {
    				rules.put("*.asp","IspServlet");
    				rules.put("*.ASP","IspServlet");
    				rules.put("*.iasp","IspServlet");
    			}

    			// server.properties is saved before the rules. If setRulesProperties throws, the
    			// new properties are already on disk but the cache is not updated.
    			try {
    				ServiceUtil.FileExistAndCanWrite(
    					new File(filepathname));
    				ServiceUtil.SaveProperties(PropertiesFileName, DBInfo);
    				ServiceUtil.setRulesProperties(rules);
    			} catch (IOException ioe) {
    				throw ioe;
    			}

        // Index 0 of the cache receives serviceMode as passed, not the value derived from
        // ServiceUtil.getCompilerMode that getCompilerSetting stores.
        Object[] aspenginevalue = new Object[4];
        aspenginevalue[0] = new Integer(serviceMode);
        aspenginevalue[1] = new Integer(compilerUpdate);
        aspenginevalue[2] = pathName;
        aspenginevalue[3] = new Integer(settings);
    	ServiceFunction.compilerSettingLoaded = true;
        ServiceFunction.aspenginevalue = aspenginevalue;

    }

	public static void setNewLogOptions(String newaccessfilename, String newerrorfilename, String newscriptfilename,
			boolean newaccesslog,boolean newerrorlog,boolean newscriptlog,
			long neworiginalaccess,long neworiginalerror,long neworiginalscript,
			long newaccesssize, long newerrorsize, long newscriptsize) {
		return;
	}
}
