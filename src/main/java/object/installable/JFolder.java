package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import script.dT.basicData;

import unnamed.VariantConverter;

import util.hcstr.hcstring;

public class JFolder implements halcwrap, basicData, SecureAddon
{
	//the folder on disk
	public File file;

	//methods and properties
	public static String[] propertyNames ={ "Attributes", "DateCreated",
			"DateLastAccessed", "DateLastModified", "Delete", "Drive", "Files",
			"IsRootFolder", "Name", "ParentFolder", "Path", "ShortName",
			"ShortPath", "Size", "SubFolders", "Type" };

	public static String[] methodNames = { "Copy", "CreateTextFile", "Delete",
			"Move" };

	//class locals - property locals
	public int attributes;
	public GregorianCalendar dateCreated, dateLastAccessed, dateLastModified;
	public String drive = "";
	public JFiles files;
	public boolean isRootFolder;
	public String name = "";
	public String parentFolder = "";
	public String path = "";
	public String shortName = "";
	public String shortPath = "";
	public long size;
	public JFolders subFolders;

	//File Attributes mask for setAttributes()
	public static final int Normal = 0;
	public static final int ReadOnly = 1;
	public static final int Hidden = 2;
	public static final int Sys = 4;
	public static final int Volume = 8;
	public static final int Directory = 16;
	public static final int Archive = 32;
	public static final int Alias = 64;
	public static final int Compressed = 128;

	//permission checks for file access
	public PermissionManager m_mgr = null;

	//garbage collection references counting
	public int refCount = 0;

	public JFolder(String folderSpec)
	{
		//constructor code - convert normal windows folder spec
		//to a folder spec we can process

		folderSpec = folderSpec.trim();
		if (!folderSpec.equals("/"))
		{
			int len = folderSpec.length();
			if (folderSpec.charAt(len - 1) == JFileSystemObject.separatorchar)
				folderSpec = folderSpec.substring(0, len - 1);
			if (folderSpec.endsWith("."))
			{
				int idx = folderSpec.lastIndexOf(JFileSystemObject.separator);
				if (idx != -1)
					folderSpec = folderSpec.substring(0, idx);
				else
					folderSpec = folderSpec.substring(0, folderSpec.indexOf("."));
			}
			if (folderSpec.endsWith(":"))
				folderSpec += "\\";
		}
		file = new File(folderSpec);
		subFolders = new JFolders();
		files = new JFiles();
		path = file.getAbsolutePath();
	}

	//Solaris native accessors
	public String SunGetDateCreated(String folderPath) { return formatDate(NativeGetDateCreated(folderPath)); }
	public String SunGetDateLastAccessed(String folderPath) { return formatDate(NativeGetDateLastAccessed(folderPath)); }
	public String SunGetDateLastModified(String folderPath) { return formatDate(NativeGetDateLastModified(folderPath)); }
	public int SunGetAttributes(String folderPath) { return JFileSystemObject.attributesOf(folderPath); }
	public void SunSetAttributes(String folderPath, int attributes) { JFileSystemObject.setAttributesOf(folderPath, attributes); }

	//Linux native accessors
	public String LinuxGetDateCreated(String folderPath) { return formatDate(NativeGetDateCreated(folderPath)); }
	public String LinuxGetDateLastAccessed(String folderPath) { return formatDate(NativeGetDateLastAccessed(folderPath)); }
	public String LinuxGetDateLastModified(String folderPath) { return formatDate(NativeGetDateLastModified(folderPath)); }
	public int LinuxGetAttributes(String folderPath) { return JFileSystemObject.attributesOf(folderPath); }
	public void LinuxSetAttributes(String folderPath, int attributes) { JFileSystemObject.setAttributesOf(folderPath, attributes); }

	//methods

	public void Copy(String dest) throws halcexcep
	{
		Copy(dest, true);
	}

	public void Copy(String dest, boolean overwrite) throws halcexcep
	{
		// enable forward slash / running on windows.
		if (JFileSystemObject.IsWinSys && (dest.indexOf('/') != -1)
				&& (dest.indexOf('\\') == -1))
		{
			dest = dest.replace('/', '\\');
		}

		try
		{
			if (!IsExists()) //spec is no good or no access to the the object
				throw new halcexcep(76, "Runtime error",
						"halc.resource.ObjRuntmErrRes");

			File destFile = null;

			//build the destination folder path
			if (dest.endsWith(JFileSystemObject.separator))
			{
				//a blank name is taken from the path
				String folderName = getName();
				if (folderName.trim().length() == 0)
				{
					String fromPath = folderName;
					if (path.endsWith(JFileSystemObject.separator))
						fromPath = path.substring(0, path.length() - 1);
					fromPath = fromPath.substring(fromPath.lastIndexOf(JFileSystemObject.separator) + 1);
					folderName = fromPath;
				}
				dest = dest + folderName;
			}
			destFile = new File(dest);

			try
			{
				if (this.m_mgr != null)
					this.m_mgr.checkWrite(dest);
			}
			catch (java.lang.SecurityException se)
			{
				throw new halcexcep(0xfff6, se.getMessage());
			}

			//can we overwrite an existing folder
			if (!overwrite && destFile.exists())
				throw new halcexcep(58, "Runtime error",
						"halc.resource.ObjRuntmErrRes");
			if (!destFile.exists())
			{
				//create the destination folder if it is missing
				destFile.mkdirs();
			}

			//copy the files
			File sourceFile = null;
			JFolder jf = null;
			JFile j = null;
			String list[] = file.list();
			int size = list.length;
			for (int i = 0; i < size; i++)
			{
				sourceFile = new File(getPath(), list[i]);
				if (sourceFile.isDirectory())
				{
					jf = new JFolder(sourceFile.getAbsolutePath());
					jf.Copy(dest + JFileSystemObject.separator, true);
				}
				else
				{
					j = new JFile(sourceFile.getAbsolutePath());
					j.Copy(dest + JFileSystemObject.separator, true);
				}
			}
			if (JFileSystemObject.IsWinSys)
				NativeSetAttributes(dest, getAttributes());
		}
		catch (Throwable t)
		{
			if (t instanceof halcexcep)
				throw (halcexcep) t;
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		}
	}//end Copy()

	public void Create() throws halcexcep
	{
		file.mkdirs();
	}//end Create()

	public JTextStream CreateTextFile(String filename) throws halcexcep
	{
		return CreateTextFile(filename, false);
	}

	public JTextStream CreateTextFile(String filename, boolean overwrite)
			throws halcexcep
	{
		// enable forward slash / running on windows.
		if (JFileSystemObject.IsWinSys && (filename.indexOf('/') != -1)
				&& (filename.indexOf('\\') == -1))
		{
			filename = filename.replace('/', '\\');
		}

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkWrite(filename);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		if (!overwrite && new File(filename).exists())
			throw new halcexcep(58, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		JFile f = new JFile(filename);
		JTextStream t;
		// open mode 2 when overwriting, 8 otherwise
		if (overwrite)
		{
			t = f.OpenAsTextStream(2);
		}
		else
		{
			t = f.OpenAsTextStream(8);
		}
		return t;
	}//end CreateTextFile()

	public JTextStream CreateTextFile(String filename, boolean overwrite,
			boolean unicode) throws halcexcep
	{
		return CreateTextFile(filename, overwrite);
	}//end CreateTextFile()

	public void Delete() throws halcexcep
	{
		Delete(false);
	}

	public void Delete(boolean force) throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkWrite(path);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		if (force)
			if (JFileSystemObject.IsWinSys)
				setAttributes(getAttributes() & (~1 & ~4));
		File sourceFile = null;
		JFolder jf = null;
		JFile j = null;
		String list[] = file.list();
		int size = list.length;
		for (int i = 0; i < size; i++)
		{
			sourceFile = new File(getPath(), list[i]);
			if (sourceFile.isDirectory())
			{
				jf = new JFolder(sourceFile.getAbsolutePath());
				jf.Delete(force);
			}
			else
			{
				j = new JFile(sourceFile.getAbsolutePath());
				j.Delete(force);
			}
		}
		if (!file.delete())
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
	}

	public boolean IsExists()
	{
		// a path containing ":w" is never treated as existing
		if (path.indexOf(":w") != -1)
		{
			return false;
		}

		return (file.exists() && file.isDirectory());
	}//end IsExists()

	public void Move(String dest) throws halcexcep
	{
		String sourcePath = path, fldmove;

		// enable forward slash / running on windows.
		if (JFileSystemObject.IsWinSys && (dest.indexOf('/') != -1)
				&& (dest.indexOf('\\') == -1))
		{
			dest = dest.replace('/', '\\');
		}

		if (sourcePath.endsWith(JFileSystemObject.separator))
			sourcePath = sourcePath.substring(0, sourcePath.length() - 1);
		fldmove = sourcePath.substring(sourcePath
				.lastIndexOf(JFileSystemObject.separator));
		String newPath = dest;
		if (dest.endsWith(JFileSystemObject.separator))
			newPath = dest + (fldmove.substring(1));
		Copy(dest, true);

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkWrite(dest);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		Delete(true);
		if (newPath.endsWith(JFileSystemObject.separator))
			newPath = newPath.substring(0, newPath.length() - 1);
		file = new File(newPath);
		path = newPath;
	}

	//property accessors
	public int NativeGetAttributes(String folderPath) { return JFileSystemObject.attributesOf(folderPath); }
	public String NativeGetShortName(String folderPath) { return new File(folderPath).getName(); }
	public String NativeGetShortPath(String folderPath) { return new File(folderPath).getAbsolutePath(); }
	public void NativeSetAttributes(String folderPath, int attributes) { JFileSystemObject.setAttributesOf(folderPath, attributes); }

	public int[] NativeGetDateCreated(String folderPath) { return JFileSystemObject.dateOf(folderPath, "creationTime"); }
	public int[] NativeGetDateLastAccessed(String folderPath) { return JFileSystemObject.dateOf(folderPath, "lastAccessTime"); }
	public int[] NativeGetDateLastModified(String folderPath) { return JFileSystemObject.dateOf(folderPath, "lastModifiedTime"); }

	public void addRef(int amountToAdd)
	{
		this.refCount += amountToAdd;
	}

	public void destroy()
	{
	}

	public int getAttributes() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		this.attributes = NativeGetAttributes(path);
		return this.attributes;
	}//end getAttributes()


	public int getAttributesUnix() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(53, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		if (JFileSystemObject.isLinux)
			return LinuxGetAttributes(path);
		else if (JFileSystemObject.isSolaris)
			return SunGetAttributes(path);
		else
			return 0;
	}//end getAttributesUnix()

	public String getDateCreated() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		int dateArray[] = NativeGetDateCreated(path);	
		return formatDate(dateArray);
	}

	public String getDateCreatedUnix() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(53, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if (JFileSystemObject.isLinux)
			return LinuxGetDateCreated(path);
		else if (JFileSystemObject.isSolaris)
			return SunGetDateCreated(path);
		else
			return "";
	}

	public String getDateLastAccessed() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		int dateArray[] = NativeGetDateLastAccessed(path);	
		return formatDate(dateArray);
	}

	public String getDateLastAccessedUnix() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(53, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if (JFileSystemObject.isLinux)
			return LinuxGetDateLastAccessed(path);
		else if (JFileSystemObject.isSolaris)
			return SunGetDateLastAccessed(path);
		else
			return "";
	}
	
	public long getDateLastModified() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
			
		long tzOffsetInMilliseconds = 0;
		
		try 
		{
			// last modified time plus the local time zone offset
			tzOffsetInMilliseconds = file.lastModified();
			Calendar cal = new GregorianCalendar();
			tzOffsetInMilliseconds += cal.get(Calendar.ZONE_OFFSET);
		}
		catch(Exception e)
		{
			// swallow any exception
		}
			
		return tzOffsetInMilliseconds;
	}

	public String getDateLastModifiedUnix() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(53, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if (JFileSystemObject.isLinux)
			return LinuxGetDateLastModified(path);
		else if (JFileSystemObject.isSolaris)
			return SunGetDateLastModified(path);
		else
			return "";
	}
	
	public halctype getDeftProp() throws halcexcep
	{
		halctype ht = new halctype();
		ht.type = 12;
		ht.s = path;
		return ht;
	}

	public String getDrive() throws halcexcep
	{
		drive = JFileSystemObject.GetDriveName(getPath());
		return drive;
	}//end getDrive()

	public JFiles getFiles() throws IOException, halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkRead(path);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		//get list of files in folder stuff them into files object
		files.RemoveAll();
		File f = null;
		halctype key = null;
		halctype value = null;
		String list[] = file.list();
		int size = list.length;
		for (int i = 0; i < size; i++)
		{
			f = new File(getPath(), list[i]);
			// non existent files can be returned, this check prevents
			// those from being added
			if (f.exists() && f.isFile())
			{
				key = new halctype();
				key.type = 12;
				key.s = list[i];
				value = new halctype();
				value.type = 32;
				//make a new jfile for each file in the folder
				value.obj = new JFile(getPath() + JFileSystemObject.separator
						+ list[i]);
				files.setItem(key, value);
			}
		}
		return files;
	}//end getFiles()

	public boolean getIsRootFolder() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkRead(path);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		if (path.equals("/") || path.equalsIgnoreCase(getDrive() + "\\"))
			isRootFolder = true;
		else
			isRootFolder = false;
		return isRootFolder;
	}//end getIsRootFolder()

	public String[] getMethodNames()
	{
		return methodNames;
	}

	public String getName() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkRead(path);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		name = file.getName();
		if (name.trim().length() == 0)
		{
			String fromPath = name;
			if (path.endsWith(JFileSystemObject.separator))
				fromPath = path.substring(0, path.length() - 1);
			fromPath = fromPath.substring(fromPath.lastIndexOf(JFileSystemObject.separator) + 1);
			name = fromPath;
		}
		return name;
	}//end getName()

	public Object getObject()
	{
		return null;
	}//end getObject()

	public String getParentFolder() throws halcexcep
	{
		// drop a trailing separator before looking for the parent
		String folderPath = getPath();
		if (folderPath.endsWith(JFileSystemObject.separator))
			folderPath = folderPath.substring(0, folderPath.length() - 1);

		// NetWare uses the forward slash
		int j = -1;
		String osName = System.getProperty("os.name");
		if (osName.startsWith("NetWare"))
			j = folderPath.lastIndexOf("/");
		else
			j = folderPath.lastIndexOf(JFileSystemObject.separator);

		// no separator: the folder has no parent
		if (j == -1)
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		parentFolder = folderPath.substring(0, j);

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkRead(parentFolder);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		return parentFolder;
	}//end getParentFolder()

	public String getPath() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		// make sure it path ends with a whack for \ like \\ when it is a drive root (c:\)
		if (JFileSystemObject.IsWinSys)
			if (path.endsWith(":"))
				path = path + "\\";
		return path;
	}//end getPath()

	public halctype getProp(String prop) throws halcexcep
	{
		halctype ret = new halctype();
		int propID;
		propID = hcstring.findstring(propertyNames, prop);
		switch (propID)
		{
		case 0: //Attributes
			if (JFileSystemObject.IsWinSys)
			{
				int atts = getAttributes();
				ret.type = 4;
				ret.d = atts;
				break;
			}
			ret.type = 4;
			ret.d = getAttributesUnix();
			break;
		case 1: //DateCreated
			if (JFileSystemObject.IsWinSys)
			{
				try
				{
					// days since 1899-12-30 to milliseconds since 1970
					ret.d = VariantConverter.parseDate(getDateCreated())
							* 8.64E07 - 2.2091616E12;
				}
				catch (Exception e)
				{
					throw new halcexcep(76, "Runtime error",
							"halc.resource.ObjRuntmErrRes");
				}
				ret.type = 9;
				break;
			}
			ret.type = 9;
			try
			{
				ret.d = getDateLastModified();
			}
			catch (Exception e)
			{
				throw new halcexcep(76, "Runtime error",
						"halc.resource.ObjRuntmErrRes");
			}
			break;
		case 2: //DateLastAccessed
			if (JFileSystemObject.IsWinSys)
			{
				try
				{
					// days since 1899-12-30 to milliseconds since 1970
					ret.d = VariantConverter.parseDate(getDateLastAccessed())
							* 8.64E07 - 2.2091616E12;
				}
				catch (Exception e)
				{
					throw new halcexcep(76, "Runtime error",
							"halc.resource.ObjRuntmErrRes");
				}
				ret.type = 9;
				break;
			}
			ret.type = 9;
			try
			{
				ret.d = getDateLastModified();
			}
			catch (Exception e)
			{
				throw new halcexcep(76, "Runtime error",
						"halc.resource.ObjRuntmErrRes");
			}
			break;
		case 3: //DateLastModified
			ret.type = 9;
			ret.d = getDateLastModified();
			break;
		case 4: //Delete
			Delete();
			ret.type = 1;
			break;
		case 5: //Drive
			String drv = getDrive();
			ret.type = 12;
			ret.s = drv;
			break;
		case 6: //Files
			try
			{
				JFiles fs = getFiles();
				if (fs != null)
				{
					ret.type = 32;
					ret.obj = fs;
					break;
				}
				ret.type = 1;
				break;
			}
			catch (Exception e)
			{
				throw new halcexcep(450, "Runtime error",
						"halc.resource.ObjRuntmErrRes");
			}
		case 7: //IsRootFolder
			boolean root = getIsRootFolder();
			ret.type = 2;
			if (root)
				ret.d = -1.0;
			else
				ret.d = 0.0;
			break;
		case 8: //Name
			String nm = getName();
			ret.type = 12;
			ret.s = nm;
			break;
		case 9: //ParentFolder
			String parent = getParentFolder();
			ret.type = 12;
			ret.s = parent;
			break;
		case 10: //Path
			String pth = getPath();
			ret.type = 12;
			ret.s = pth;
			break;
		case 11: //ShortName
			String sName = getShortName();
			ret.type = 12;
			ret.s = sName;
			break;
		case 12: //ShortPath
			String sPath = getShortPath();
			ret.type = 12;
			ret.s = sPath;
			break;
		case 13: //Size
			long sz = getSize();
			ret.type = 5;
			ret.d = sz;
			break;
		case 14: //SubFolders
			JFolders folders = getSubFolders();
			if (folders != null)
			{
				ret.type = 32;
				ret.obj = folders;
				break;
			}
			ret.type = 1;
			break;
		case 15: //Type
			ret.type = 12;
			ret.s = "File Folder";
			break;
		default:
			throw new halcexcep(438, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		}
		return ret;
	}//end getProp()

	public String[] getPropNames()
	{
		return propertyNames;
	}

	public String getShortName() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if (!JFileSystemObject.IsWinSys)
			return getName();
		shortName = NativeGetShortName(getPath());
		return shortName;
	}//end getShortName()

	public String getShortPath() throws halcexcep
	{
		if (!IsExists())	//spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		if (!JFileSystemObject.IsWinSys)
			return getPath();
		shortPath = NativeGetShortPath(getPath());
		return shortPath;
	}//end getShortPath()

	public long getSize() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		size = 0;
		File sourceFile = null;
		JFolder jf = null;
		String list[] = file.list();
		int siz = list.length;
		for (int i = 0; i < siz; i++)
		{
			sourceFile = new File(getPath(), list[i]);
			if (sourceFile.isFile())
				size += sourceFile.length();
			else
			{
				jf = new JFolder(sourceFile.getAbsolutePath());
				size += jf.getSize();
			}
		}
		return size;
	}

	// date method
	private String formatDate(int[] d)
	{
		String year = "1";
		String dd = "1";
		String mm = "70";
		String hh = "12";
		String min = "00";
		String ss = "00";
		String ampm = "AM";

		year = Integer.toString(d[0]);
		dd = Integer.toString(d[1]);
		mm = Integer.toString(d[2]);

		boolean amFlag = true;
		if (d[3] >= 12) amFlag = false;
		hh = d[3] % 12 == 0 ? "12" : Integer.toString(d[3] % 12);

		min = Integer.toString(d[4]);  //getting minute
		ss = Integer.toString(d[5]);  //getting second
		ampm = amFlag ? "AM" : "PM";

		// assemble the date with a 12-hour clock
		return dd + "/" + mm + "/" + year + " " + hh + ":" + min + ":" + ss
				+ " " + ampm;
	}

	public JFolders getSubFolders() throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		subFolders.RemoveAll();
		File f = null;
		halctype key = null;
		halctype value = null;
		String list[] = file.list();
		int sz = list.length;
		for (int i = 0; i < sz; i++)
		{
			f = new File(getPath(), list[i]);
			// non existent files can be returned, this check prevents
			// those from being added
			if (f.exists() && f.isDirectory())
			{
				try
				{
					if (this.m_mgr != null)
						this.m_mgr.checkRead(f.getPath());
				}
				catch (java.lang.SecurityException se)
				{
					throw new halcexcep(0xfff6, se.getMessage());
				}

				key = new halctype();
				value = new halctype();
				key.s = list[i];
				key.type = 12;
				value.type = 32;
				//make a new jfolder for each subfolder
				value.obj = new JFolder(getPath() + JFileSystemObject.separator
						+ list[i]);
				subFolders.setItem(key, value);
			}
		}
		return subFolders;
	}//end getSubFolders()

	public String getTypeName()
	{
		return "Folder";
	}

	public boolean hasDefProp()
	{
		return false;
	}

	public boolean hasRef()
	{
		if (this.refCount == 0)
			return false;
		else
			return true;
	}

	public halctype invokeM(String inM, halctype p) throws halcexcep
	{
		halctype ret = new halctype();
		int mID;

		mID = hcstring.findstring(methodNames, inM);
		switch (mID)
		{
		case 0: //Copy
			Copy(pubopt.toString(p));
			ret.type = 1;
			break;
		case 1: //CreateTextFile
			JTextStream t = CreateTextFile(pubopt.toString(p));
			ret.type = 32;
			ret.obj = t;
			break;
		case 2: //Delete
			if (pubopt.toInt(p) == 0)
				Delete(false);
			else
				Delete(true);
			break;
		case 3: //Move
			Move(pubopt.toString(p));
			ret.type = 1;
			break;
		default:
			throw new halcexcep(438, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		}
		return ret;
	}//end invokeM()

	public halctype invokeM(String inM, halctype p[]) throws halcexcep
	{
		halctype h = new halctype();
		JTextStream ts = null;
		if (inM.equalsIgnoreCase(methodNames[1]))
		{ //CreateTextFile
			switch (p.length)
			{
			case 2: //fname string; overwrite bool
				if (pubopt.toInt(p[1]) == 0)
					ts = CreateTextFile(p[0].s, false);
				else
					ts = CreateTextFile(p[0].s, true);
				h.type = 32;
				h.obj = ts;
				return h;
			case 3: //fname string; overwrite bool; unicode bool
				boolean overwrite, unicode;
				if (pubopt.toInt(p[1]) == 0)
					overwrite = false;
				else
					overwrite = true;
				if (pubopt.toInt(p[2]) == 0)
					unicode = false;
				else
					unicode = true;
				ts = CreateTextFile(p[0].s, overwrite, unicode);
				h.type = 32;
				h.obj = ts;
				return h;
			}
		}
		else if (inM.equalsIgnoreCase(methodNames[0]) && p.length == 2)
		{ //Copy(string, bool)
			boolean overwrite;
			if (pubopt.toInt(p[1]) == 0)
				overwrite = false;
			else
				overwrite = true;
			Copy(pubopt.toString(p[0]), overwrite);
			h.type = 1;
			return h;
		}
		throw new halcexcep(438, "Runtime error",
				"halc.resource.ObjRuntmErrRes");
	}//end invokeM()

	public void setAttributes(int newAtts) throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		NativeSetAttributes(path, newAtts);
		attributes = newAtts;
	}//end setAttributes()

	public void setAttributesUnix(int newAtts) throws halcexcep
	{
		if (!IsExists()) //spec is no good or no access to the the object
			throw new halcexcep(53, "Runtime error",
					"halc.resource.ObjRuntmErrRes");

		if (JFileSystemObject.isLinux){
			LinuxSetAttributes(path, newAtts);
		}
		else if (JFileSystemObject.isSolaris)
			SunSetAttributes(path, newAtts);
	}//end setAttributesUnix()

	public void setDeftProp(halctype v) throws halcexcep
	{
		// the default property of a folder object can't be set
		throw new halcexcep(65535, "Folder Object",
				"halc.resource.ObjRuntmErrRes");
	}

	public void setName(String newName) throws halcexcep
	{
		// enable forward slash / running on windows.
		if (JFileSystemObject.IsWinSys)
			if ((newName.indexOf('/') != -1) && (newName.indexOf('\\') == -1))
			{
				newName = newName.replace('/', '\\');
			}

		try
		{
			if (this.m_mgr != null)
				this.m_mgr.checkWrite(path);
		}
		catch (java.lang.SecurityException se)
		{
			throw new halcexcep(0xfff6, se.getMessage());
		}

		// manual strip off file path and construct new path of the same folder.
		String oldpath = getPath();
		String newPath = oldpath.substring(0, oldpath
				.lastIndexOf(JFileSystemObject.separator) + 1)
				+ newName;

		File newfile = new File(newPath);
		if (!file.renameTo(newfile))
			throw new halcexcep(76, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		file = newfile;
		path = newfile.getAbsolutePath();
		name = newName;
	}//end setName()

	public void setPermissionManager(PermissionManager pm)
	{
		this.m_mgr = pm;
	}//end setPermissionManager()

	public void setProp(String prop, halctype p) throws halcexcep
	{
		int propID;
		propID = hcstring.findstring(propertyNames, prop);
		switch (propID)
		{
		case 0: //attributes
			if (JFileSystemObject.IsWinSys)
				setAttributes(pubopt.toInt(p));
			else
				setAttributesUnix(pubopt.toInt(p));
			break;
		case 8: //name
			setName(pubopt.toString(p));
			break;
		default:
			throw new halcexcep(438, "Runtime error",
					"halc.resource.ObjRuntmErrRes");
		}
	}//end setProp()

	public void setProp(String s, halctype o[]) throws halcexcep
	{
	}//end setProp()
} //end class JFolder
