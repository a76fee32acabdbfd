/*
 * Reads and updates the settings of three logs (access, error and script) stored in
 * server.properties, and returns the newest lines of a log, optionally kept only when they contain
 * a given substring. Each per-log getter turns a possibly null Properties into a usable value,
 * falling back to a file under <home>/logs, false, or 0. The get*Content methods load the
 * properties and hand the settings to readLogContent, which picks one file or a series of numbered
 * files; both paths end in readFilteredLines. readFilteredLines leaves its count of non-empty
 * lines in the static EntryNumber, which readRotatedLogFiles reads right after each call.
 * ChangeNewLogOptions compares the new values with the stored ones and saves only when at least
 * one differs.
 */
package admin;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import util.vect.HalcVector;

/**
 * All members are static; EntryNumber is the only state the class keeps between calls.
 */
public class LogMethodClass
{
	// number of non-empty lines read by the last readFilteredLines call
	public static int EntryNumber = 0 ;
	
	// ChangeNewLogOptions
	public static void ChangeNewLogOptions(String newAccessFileName,String newErrorFileName,String newScriptFileName,
	                                       boolean newAccessEnable,boolean newErrorEnable,boolean newScriptEnable,
	                                       long newAccessLogTo,long newErrorLogTo,long newScriptLogTo,
	                                       long newAccessFileSize,long newErrorFileSize,long newScriptFileSize)
	                                                                             throws IOException
   {
   	
		// The stored settings are read into these locals so that each new argument can be compared
		// with what is saved now.
		String accessFileName = null ;
   	Properties properties = null ;	  
		String errorFileName = null ;
		String scriptFileName = null ;
		
		boolean accessEnableLog = false ;
		boolean errorEnableLog = false ;
		boolean scriptEnableLog = false ;
		
		long accessLogTo = 0 ;
		long errorLogTo = 0 ;
		long scriptLogTo = 0 ;
		
	 	long accessFileSize = 0 ;
	 	long errorFileSize = 0 ;
	 	long scriptFileSize = 0 ;
		
   	try
   	{	
   		// Loading happens before any comparison, since every getter below reads from this object.
   		properties = GetMethodClass.LoadServerProperties() ;
   	}
   	catch(IOException ioexception)
   	{
   		// a server.properties that exists but can't be read is not saved over
   		if(SetMethodClass.propertiesFileExists("server.properties")) throw ioexception ;
   		// A missing file lets the method go on: the getters see null and give their defaults, and
   		// a new Properties is created before saving.
   		properties = null ;
   	}
		
		
		accessFileName = getAccessFileName(properties) ;
		errorFileName = getErrorFileName(properties) ;
		scriptFileName = getScriptFileName(properties) ;
		
		accessEnableLog = getAccessEnableLog(properties) ;
		errorEnableLog = getErrorEnableLog(properties) ;
		scriptEnableLog = getScriptEnableLog(properties) ;
		
		accessLogTo = getAccessLogTo(properties) ;
		errorLogTo = getErrorLogTo(properties) ;
		scriptLogTo = getScriptLogTo(properties) ;
		
	 	accessFileSize = getAccessFileSize(properties) ;
	 	errorFileSize = getErrorFileSize(properties) ;
	 	scriptFileSize = getScriptFileSize(properties) ;
		
		// The prefix test is case-insensitive, so an os.name starting with "Windows" gives "Win";
		// a name shorter than three characters counts as not Windows.
		String OSName = System.getProperty("os.name") ;
		boolean isWindows = false ;		
		if(OSName.length() >= 3)
		{
			String pp = OSName.substring(0,3) ;
			if(pp.equalsIgnoreCase("Win")) 
			{
				isWindows = true ;
			}
			else
			{
				isWindows = false ;
			}
		}	
		else
		{
			isWindows = false ;
		}
		
		boolean changeaccessfilename = false ;
		boolean changeerrorfilename = false ;
		boolean changescriptfilename = false ;
		boolean changeaccesswhether = false ;
		boolean changeerrorwhether = false ;
		boolean changescriptwhether = false ;
		boolean changeaccesslogto = false ;
		boolean changeerrorlogto = false ;
		boolean changescriptlogto = false ;
		boolean changeaccessfilesize = false ;
		boolean changeerrorfilesize = false ;
		boolean changescriptfilesize = false ;
		
		
		// On Windows file names are compared ignoring case, so "Access.log" and "access.log" count
		// as the same name there.
		if(isWindows)
		{
			if(!accessFileName.equalsIgnoreCase(newAccessFileName)) changeaccessfilename = true ;
			if(!errorFileName.equalsIgnoreCase(newErrorFileName)) changeerrorfilename = true ;
			if(!scriptFileName.equalsIgnoreCase(newScriptFileName)) changescriptfilename = true ;
		}
		else
		{
			if(!accessFileName.equals(newAccessFileName)) changeaccessfilename = true ;
			if(!errorFileName.equals(newErrorFileName)) changeerrorfilename = true ;
			if(!scriptFileName.equals(newScriptFileName)) changescriptfilename = true ;
		}
		if(accessEnableLog == newAccessEnable) changeaccesswhether = false ;
		else changeaccesswhether = true ;
		if(errorEnableLog == newErrorEnable) changeerrorwhether = false ;
		else changeerrorwhether = true ;
		if(scriptEnableLog == newScriptEnable) changescriptwhether = false ;
		else changescriptwhether = true ;
		
		// Stored values come back from getAccessLogTo and the like as only 0 or 1, so a new value
		// of 2 counts as a change even though it saves as singlefile true, just like 1.
		if(accessLogTo == newAccessLogTo) changeaccesslogto = false ;
		else changeaccesslogto = true ;
		if(errorLogTo == newErrorLogTo) changeerrorlogto = false ;
		else changeerrorlogto = true ;
		if(scriptLogTo == newScriptLogTo) changescriptlogto = false ;
		else changescriptlogto = true ;
		
		// Stored sizes come through the size getters, so a stored value outside 100..1000 compares
		// as 0.
		if(accessFileSize == newAccessFileSize) changeaccessfilesize = false ;
		else changeaccessfilesize = true ;
		if(errorFileSize == newErrorFileSize) changeerrorfilesize = false ;
		else changeerrorfilesize = true ;
		if(scriptFileSize == newScriptFileSize) changescriptfilesize = false ;
		else changescriptfilesize = true ;
		
		// When nothing differs the method returns before any file check and writes nothing.
		if( !(changeaccessfilename || changeerrorfilename || changescriptfilename ||
		      changeaccesswhether || changeerrorwhether || changescriptwhether ||
		      changeaccesslogto || changeerrorlogto || changescriptlogto ||
		      changeaccessfilesize ||changeerrorfilesize || changescriptfilesize) ) return ;
		
		// check each changed file name; relative names are resolved under <home>/logs
		if(changeaccessfilename)
		{
		  // A relative name is resolved under <home>/logs, e.g. "app.log" becomes
		  // <home>/logs/app.log, and that absolute path is what gets saved.
		  File tempfile = new File(newAccessFileName) ;
		  if(!tempfile.isAbsolute())
		  {
		    newAccessFileName = new File(new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").toString() ,newAccessFileName).getAbsolutePath();
		    tempfile = new File(newAccessFileName) ;
		  }
		  try
		  {
		    // A failed check throws before the properties are touched, so one bad name leaves
		    // every setting unchanged; names are checked in the order access, error, script.
		    CommonMethodClass.FileExistAndCanWriteAndEmpty(tempfile) ;
		  }
		  catch(IOException ioexception)
		  {
		    throw ioexception ;
		  }
		}
		if(changeerrorfilename)
		{
		  File tempfile = new File(newErrorFileName) ;
		  if(!tempfile.isAbsolute())
		  {
		    newErrorFileName = new File(new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").toString() ,newErrorFileName).getAbsolutePath();
		    tempfile = new File(newErrorFileName) ;
		  }
		  try
		  {
		    CommonMethodClass.FileExistAndCanWriteAndEmpty(tempfile) ;
		  }
		  catch(IOException ioexception)
		  {
		    throw ioexception ;
		  }
		}
		if(changescriptfilename)
		{
		  File tempfile = new File(newScriptFileName) ;
		  if(!tempfile.isAbsolute())
		  {
		    newScriptFileName = new File(new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").toString() ,newScriptFileName).getAbsolutePath();
		    tempfile = new File(newScriptFileName) ;
		  }
		  try
		  {
		    CommonMethodClass.FileExistAndCanWriteAndEmpty(tempfile) ;
		  }
		  catch(IOException ioexception)
		  {
		    throw ioexception ;
		  }
		}
		
		if(properties == null)
		{
			// With nothing loaded, the saved set holds only the log keys written below.
			properties = new Properties() ;
		}
		
		// ******now modify properties************************************
		
		properties.put("access.log.filename",newAccessFileName) ;
		// Every name is written, and an unchanged one is saved as passed in, without being
		// resolved under <home>/logs.
		properties.put("error.log.filename",newErrorFileName) ;
		properties.put("script.log.filename",newScriptFileName) ;
		
		if(newAccessEnable)  properties.put("access.log.enable","true") ;
		else properties.put("access.log.enable","false") ;
		if(newErrorEnable)  properties.put("error.log.enable","true") ;
		else properties.put("error.log.enable","false") ;
		if(newScriptEnable) properties.put("script.log.enable","true") ;
		else properties.put("script.log.enable","false") ;
		
		// Any nonzero value saves singlefile as "true", e.g. 5 gives "true", which getAccessLogTo
		// later reads back as 1.
		if(newAccessLogTo == 0) properties.put("access.log.singlefile","false") ;
		else properties.put("access.log.singlefile","true") ;
		if(newErrorLogTo == 0) properties.put("error.log.singlefile","false") ;
		else properties.put("error.log.singlefile","true") ;
		if(newScriptLogTo == 0) properties.put("script.log.singlefile","false") ;
		else properties.put("script.log.singlefile","true") ;
		
		
		// Sizes are saved as decimal text without a range check; the getters later read any value
		// outside 100..1000 as 0.
		properties.put("access.log.filesize",String.valueOf(newAccessFileSize)) ;
		properties.put("error.log.filesize",String.valueOf(newErrorFileSize)) ;
		properties.put("script.log.filesize",String.valueOf(newScriptFileSize)) ;
		
		
		// ************** now save properties ********************************
		
		try
		{
			// The whole Properties object, holding every key loaded earlier plus these changes, is
			// passed to SaveServerProperties.
			GetMethodClass.SaveServerProperties(properties) ;
		}
		catch(IOException ioexception)
		{
			throw ioexception ;
		}
		
	}
	
	// getAccessContent
	public static String [] getAccessContent(int gamount,String keywords) throws IOException
	{
   	Properties properties = null ;
		try
		{
			properties = GetMethodClass.LoadServerProperties() ;
		}
		catch(IOException ioexception)
		{
			// Unlike ChangeNewLogOptions, any load failure is ignored here and the default
			// settings are used.
			properties = null ;
		}
		// The result holds at most gamount lines, or null when no line is left.
		return readLogContent(getAccessFileName(properties),getAccessLogTo(properties),getAccessFileSize(properties),gamount,keywords) ;
	}
	
	public static boolean getAccessEnableLog(Properties properties)
   {
   	return CommonMethodClass.getNeedBooleanValue(properties,"access.log.enable",false) ;
   }
	public static String getAccessFileName(Properties properties)
	{
		// A missing or blank value gives <home>/logs/access.log; any other value is used trimmed
		// and, if relative, is not resolved against the home path.
		String filename = (properties == null) ? null : properties.getProperty("access.log.filename") ;
		String returnfilename ;
		if(filename != null)
		{
			filename = filename.trim() ;
			if(filename.equals("")) 
			{
				returnfilename = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").append(File.separator).append("access.log").toString() ;
			}
			else
			{
			  returnfilename = filename ;
			}
		}
		else
		{
			returnfilename = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").append(File.separator).append("access.log").toString() ;
		}
		return returnfilename ;
	}
	public static long getAccessFileSize(Properties properties)
	{
		long fileSize ;
		try
		{
			// Any exception while parsing gives 0, and so does a value outside 100..1000: 50 reads
			// as 0, 500 as 500.
			fileSize = CommonMethodClass.getNeedLongValue(properties,"access.log.filesize",0,true,0,false,0,false) ;
			if(fileSize == 0) return 0 ;
			if(fileSize >= 100 && fileSize <= 1000) return fileSize ;
			else return 0 ;
		}
		catch(Exception e)
		{
			return 0 ;
		}
	}
	public static long getAccessLogTo(Properties properties) 
	{
		// Without properties the log reads as not single-file, so readLogContent then decides by
		// the file size alone.
		if(properties == null) return 0 ;
		if(CommonMethodClass.getNeedBooleanValue(properties,"access.log.singlefile",false)) return 1 ;
		else return 0 ;
	}
	
	/**
	 * Picks the read path: logto 1 gives one file; logto 0 with filesize 0 also gives one file;
	 * logto 0 with filesize 500 reads the base file and its numbered siblings.
	 */
	private static String [] readLogContent(String logfilename,long logto,long filesize,int gamount,String keywords) throws IOException
	{
		
		if(logto != 0)
		{
			return readSingleLogFile(logfilename,gamount,keywords) ;
		}
		else if(filesize == 0)
		{
			return readSingleLogFile(logfilename,gamount,keywords) ;
		}
		else
		{
			return readRotatedLogFiles(logfilename,gamount,keywords) ;
		}
		
	}
	
	// getErrorContent
	public static String [] getErrorContent(int gamount,String keywords) throws IOException
	{
   	Properties properties = null ;
		try
		{
			properties = GetMethodClass.LoadServerProperties() ;
		}
		catch(IOException ioexception)
		{
			// Same fallback to defaults as getAccessContent.
			properties = null ;
		}
		return readLogContent(getErrorFileName(properties),getErrorLogTo(properties),getErrorFileSize(properties),gamount,keywords) ;
	}
	
	public static boolean getErrorEnableLog(Properties properties)
   {
   	return CommonMethodClass.getNeedBooleanValue(properties,"error.log.enable",false) ;
   }
	public static String getErrorFileName(Properties properties)
	{
		// Defaults to <home>/logs/error.log when the key is missing or blank.
		String filename = (properties == null) ? null : properties.getProperty("error.log.filename") ;
		String returnfilename ;
		if(filename != null)
		{
			filename = filename.trim() ;
			if(filename.equals("")) 
			{
				returnfilename = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").append(File.separator).append("error.log").toString() ;
			}
			else
			{
			  returnfilename = filename ;
			}
		}
		else
		{
			returnfilename = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").append(File.separator).append("error.log").toString() ;
		}
		return returnfilename ;
	}
	public static long getErrorFileSize(Properties properties)
	{
		long fileSize ;
		try
		{
			// Same rule as getAccessFileSize: only 100..1000 is kept, anything else or a parse
			// failure gives 0.
			fileSize = CommonMethodClass.getNeedLongValue(properties,"error.log.filesize",0,true,0,false,0,false) ;
			if(fileSize == 0) return 0 ;
			if(fileSize >= 100 && fileSize <= 1000) return fileSize ;
			else return 0 ;
		}
		catch(Exception e)
		{
			return 0 ;
		}
	}
	public static long getErrorLogTo(Properties properties) 
	{
		if(properties == null) return 0 ;
		if(CommonMethodClass.getNeedBooleanValue(properties,"error.log.singlefile",false)) return 1 ;
		else return 0 ;
	}
	
	private static String [] readSingleLogFile(String logfilename,int gamount,String keywords) throws IOException
	{
		File logfile = new File(logfilename) ;
		try
		{
			// The check runs before the stream opens, so a missing or unreadable file ends the
			// call with the helper's IOException.
			CommonMethodClass.FileExistAndCanRead(logfile) ;
		}
		catch(IOException ioexception)
		{
			throw ioexception ;
		}
		FileInputStream fis = new FileInputStream(logfile) ;
		String [] SA ;
		try
		{
			SA = readFilteredLines(gamount,keywords,fis) ;
		}
		finally
		{
			// The stream is closed even when reading throws.
			fis.close() ;
		}
		return SA ;
	}
	
	/**
	 * Collects up to gamount newest lines across the base file and files named <name>.1 to
	 * <name>.9, then joins them into one array.
	 */
	private static String [] readRotatedLogFiles(String logfilename,int gamount,String keywords) throws IOException
	{
		int i = 0 ;
		File logfile = null ;
	  FileInputStream fis = null ;
		
		int readamount = 0 ;
		
		// i runs from 0 to 9: 0 is the base file, 1 to 9 the numbered files.
		int MAX_LOG_NUMBER = 10 ;
		HalcVector CompileSection = new HalcVector(MAX_LOG_NUMBER) ;
		
		// read the base file, then <name>.1, <name>.2, ... until enough lines are read
		while(true)
		{
			// Stops once enough non-empty lines have been counted, so later numbered files are not
			// opened.
			if(readamount >= gamount) break ;
			try
			{
				if(i == 0)
				{
					logfile = new File(logfilename) ;
				}
				else
				{
					logfile = new File(new StringBuffer(logfilename).append(".").append(i).toString()) ;
				}
				// A missing or unreadable file is skipped and the next number is still tried, e.g.
				// with <name>.2 missing, <name>.3 is read.
				CommonMethodClass.FileExistAndCanRead(logfile) ;
			}
			catch(IOException ioexception)
			{
				i++ ;
				if(i < MAX_LOG_NUMBER) continue ;
				break ;
			}
			
			// now read this file
			try
			{
				fis = new FileInputStream(logfile) ;
				// Only the remaining amount is asked for, e.g. with gamount 100 and 60 lines
				// already counted, the next file is asked for 40.
				CompileSection.addElement(readFilteredLines(gamount - readamount,keywords,fis)) ;
				// EntryNumber must be read right here, before another readFilteredLines call
				// resets it; it counts non-empty lines before filtering, so filtered-out lines
				// still count toward gamount.
				readamount += EntryNumber ;
				// If reading throws, the catch closes the stream and this file adds no section,
				// but the search goes on.
				fis.close() ;
			}
			catch(IOException ioexception)
			{
				try
				{
					if(fis != null) 
					{
						fis.close() ;
					}
				}
				catch(IOException ioe)
				{
				}
			}
	
			i++ ;
			if(i < MAX_LOG_NUMBER) continue ;
			else break ;
		}
		
		int millsectionamount = CompileSection.size() ;
		// No file could be read at all.
		if(millsectionamount == 0) return null ; 
		int readrecord = 0 ;
		int currentfilerecord = 0 ;
		String [] section ;
		// Sums section lengths; a null section, from an empty or fully filtered file, adds
		// nothing.
		for(i = 0 ; i < millsectionamount ; i++)
		{
			section = (String []) CompileSection.elementAt(i) ;
			if(section != null)
			{
				currentfilerecord = section.length ;
				readrecord += currentfilerecord ;
			}
		}
		// Every section was null.
		if(readrecord == 0) return null ;
		String []MioCompileGroup = new String[readrecord] ;
		int n = 0 ;
		// Sections are joined from the last file read back to the base file, each in its own
		// order: base [x,y] and <name>.1 [u,v] give [u,v,x,y]; the total never exceeds gamount,
		// since each section holds at most what was still asked for.
		for(int j = millsectionamount - 1 ; j >= 0 ; j--)
		{
			section = (String []) CompileSection.elementAt(j) ;
			if(section != null)
			{
				currentfilerecord = section.length ;
				for(i = 0 ; i < currentfilerecord ; i++)
				{
					MioCompileGroup[n] = section[i] ;
					n++ ;
				}
			}
		}
		return MioCompileGroup ;
	}
	
	// getScriptContent
	public static String [] getScriptContent(int gamount,String keywords) throws IOException
	{
   	Properties properties = null ;
		try
		{
			properties = GetMethodClass.LoadServerProperties() ;
		}
		catch(IOException ioexception)
		{
			properties = null ;
		}
		// Same flow as getAccessContent, with the script log settings.
		return readLogContent(getScriptFileName(properties),getScriptLogTo(properties),getScriptFileSize(properties),gamount,keywords) ;
	}
	
	public static boolean getScriptEnableLog(Properties properties)
   {
   	return CommonMethodClass.getNeedBooleanValue(properties,"script.log.enable",false) ;
   }
	public static String getScriptFileName(Properties properties)
	{
		// Defaults to <home>/logs/script.log when the key is missing or blank.
		String filename = (properties == null) ? null : properties.getProperty("script.log.filename") ;
		String returnfilename ;
		if(filename != null)
		{
			filename = filename.trim() ;
			if(filename.equals("")) 
			{
				returnfilename = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").append(File.separator).append("script.log").toString() ;
			}
			else
			{
			  returnfilename = filename ;
			}
		}
		else
		{
			returnfilename = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("logs").append(File.separator).append("script.log").toString() ;
		}
		return returnfilename ;
	}
	public static long getScriptFileSize(Properties properties)
	{
		long fileSize ;
		try
		{
			// Same range rule as the other size getters.
			fileSize = CommonMethodClass.getNeedLongValue(properties,"script.log.filesize",0,true,0,false,0,false) ;
			if(fileSize == 0) return 0 ;
			if(fileSize >= 100 && fileSize <= 1000) return fileSize ;
			else return 0 ;
		}
		catch(Exception e)
		{
			return 0 ;
		}
	}
	public static long getScriptLogTo(Properties properties) 
	{
		if(properties == null) return 0 ;
		if(CommonMethodClass.getNeedBooleanValue(properties,"script.log.singlefile",false)) return 1 ;
		else return 0 ;
	}
	
	/**
	 * Returns the last gamount non-empty, trimmed lines of the stream in file order, keeping those
	 * that contain FilterString, or null when none remain; the caller keeps ownership of the
	 * stream.
	 */
	private static final String [] readFilteredLines(int gamount,String FilterString,InputStream fis) throws IOException
	{
		// init EntryNumber
		EntryNumber = 0 ;
		
		if(fis == null) return null ;
		// Null for gamount of 0 or less, after EntryNumber was already reset to 0.
		if(gamount <= 0) return null ;
		
		// initial capacity of the ring buffer is at most 200
		HalcVector filemillsection ;
		// The capacity is only a starting size; the buffer never holds more than gamount lines.
		if(gamount < 200) 
		{
			filemillsection = new HalcVector(gamount) ;
		}
		else
		{
			filemillsection = new HalcVector(200) ;
		}
		String oneline ;
		int gindex = 0 ;
		String tempstr ;
		int count2 = 0 ;
		DataInputStream fr = new DataInputStream(fis) ;
		// keep the last gamount non-empty lines in filemillsection, used as a ring buffer
		boolean loop = false ;
		int startindex = 0 ;
		
		while(!loop)
		{
			oneline = fr.readLine() ;
			if(oneline == null)
			{
				loop = true ;
				continue ;
			}
			// Lines are stored trimmed, and whitespace-only lines are neither stored nor counted.
			tempstr = oneline.trim() ;
			if(!tempstr.equals(""))
			{
				gindex++ ;
				// Until gamount lines are stored the buffer is only appended to.
				if(gindex <= gamount)
				{
					// now put into filemillsection index - gindex
					startindex = gindex - 1 ;
					filemillsection.addElement(tempstr) ;
				}
				else
				{
					// now put into filemillsection index mod (gamount)
					count2 = gindex % gamount ;
					if(count2 == 0)
					{
						startindex = gamount - 1 ;
					}
					else
					{
						startindex = count2 - 1 ;
					}
					filemillsection.setElementAt(tempstr,startindex) ;
				}
			}
		}
		// Counts every non-empty line in the stream, not just the kept ones, e.g. 500 for a
		// 500-line file read with gamount 100.
		EntryNumber = gindex ;
		
		startindex = 0 ;
		int count = filemillsection.size() ;
		// Zero only when the stream had no non-empty line.
		if(count == 0) return null ;
		
		// now delete lines that do not contain FilterString
		boolean filter = !FilterString.equals("") ;
		int deleteamount = 0 ;
		if(filter)
		{
			for(int i = 0 ; i < count ; i++)
			{
				tempstr = (String) filemillsection.elementAt(i) ;
				if(tempstr.indexOf(FilterString) ==  -1)
				{
					deleteamount++ ;
					// Null marks a dropped line so that the copy loops below skip it.
					filemillsection.setElementAt(null,i) ;
				}
			}
		}
		
		// now copy from filemillsection each 
		int reserve = count - deleteamount ;
		// Every buffered line was filtered out.
		if(reserve <= 0) return null ;
		String [] SA = new String[reserve] ;
		int k = 0 ;
	  count2 = 0 ;
		
		// When the buffer never wrapped, slot order is already file order.
		if(gindex <= gamount)
		{
			count2 = 0 ;
			for(k = 0 ; k < count ; k++)
			{
				tempstr = (String) filemillsection.elementAt(k) ;
				if(tempstr != null)
				{
					SA[count2] = tempstr ;
					count2++ ;
				}
			}
		}
		else
		{
			// the buffer wrapped: the oldest line is at gindex % gamount
			startindex = gindex % gamount ;
			
			k = startindex ;
			count2 = 0 ;
			
			// With gamount 3 and lines a to e the buffer is [d,e,c] and startindex is 5 % 3 = 2,
			// so this loop copies c and the next copies d, e.
			for(k = startindex ; k < count ; k++)
			{
				tempstr = (String) filemillsection.elementAt(k) ;
				if(tempstr != null)
				{
					SA[count2] = tempstr ;
					count2++ ;
				}				
			}
			for(k = 0 ; k < startindex ; k++)
			{
				tempstr = (String) filemillsection.elementAt(k) ;
				if(tempstr != null)
				{
					SA[count2] = tempstr ;
					count2++ ;
				}				
			}
		}
		return SA ;
	}
}
