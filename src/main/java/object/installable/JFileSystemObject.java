package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import script.dT.basicData;

import util.hcstr.hcstring;

/**
 * Scripting.FileSystemObject: the entry to the File, Folder, Drive and TextStream objects, and
 * the platform facts (separator, operating system) those objects share.
 */
public class JFileSystemObject implements halcwrap, basicData, SecureAddon {
	public static String osName = System.getProperty("os.name");
	public static boolean IsWinSys = osName.startsWith("Windows");
	public static boolean isLinux = osName.startsWith("Linux");
	public static boolean isSolaris = osName.startsWith("SunOS") || osName.startsWith("Solaris");
	public static String separator = File.separator;
	public static char separatorchar = File.separatorChar;

	public static final int WindowsFolder = 0;
	public static final int SystemFolder = 1;
	public static final int TemporaryFolder = 2;

	/**
	 * Both tables are searched by hcstring.findstring, so they stay in case-insensitive order;
	 * the case numbers of getProp and invokeM follow it.
	 */
	public static String[] propNames = { "Drives", "GetTempName" };
	public static String[] methodNames = { "BuildPath", "CopyFile", "CopyFolder", "CreateFolder",
			"CreateTextFile", "DeleteFile", "DeleteFolder", "DriveExists", "FileExists",
			"FolderExists", "GetAbsolutePathName", "GetBaseName", "GetDrive", "GetDriveName",
			"GetExtensionName", "GetFile", "GetFileName", "GetFolder", "GetParentFolderName",
			"GetSpecialFolder", "GetTempName", "MoveFile", "MoveFolder", "OpenTextFile" };

	public PermissionManager m_mgr = null;
	public int refCount = 0;

	/**
	 * "C:" for "C:\dir\f.txt", "\\host\share" for a UNC path, "" where the path names no drive
	 * (every path off Windows).
	 */
	public static String GetDriveName(String path) {
		if (!IsWinSys || path == null) return "";
		path = path.replace('/', '\\');
		if (path.length() >= 2 && path.charAt(1) == ':') return path.substring(0, 2);
		if (path.startsWith("\\\\")) {
			int host = path.indexOf('\\', 2);
			if (host == -1) return path;
			int share = path.indexOf('\\', host + 1);
			return share == -1 ? path : path.substring(0, share);
		}
		return "";
	}

	/**
	 * The text after the last '.' of the last path component, "" when it has none.
	 */
	public static String GetExtensionName(String path) {
		String name = GetFileName(path);
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot + 1);
	}

	/**
	 * The last component of a path, without a trailing separator.
	 */
	public static String GetFileName(String path) {
		path = stripSeparator(path);
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf(separatorchar));
		return path.substring(pos + 1);
	}

	public static String GetBaseName(String path) {
		String name = GetFileName(path);
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}

	public static String GetParentFolderName(String path) {
		path = stripSeparator(path);
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf(separatorchar));
		return pos == -1 ? "" : path.substring(0, pos);
	}

	private static String stripSeparator(String path) {
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith(separator)))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	public String BuildPath(String path, String name) {
		if (path.length() == 0 || path.endsWith(separator) || path.endsWith("/")) return path + name;
		return path + separator + name;
	}

	public String GetAbsolutePathName(String path) {
		return new File(path).getAbsolutePath();
	}

	/**
	 * A name such as "rad1A2B3.tmp", not yet used in the current folder.
	 */
	public String GetTempName() {
		Random random = new Random();
		String name;
		do {
			name = "rad" + Integer.toHexString(0x10000 + random.nextInt(0xF0000)).toUpperCase() + ".tmp";
		} while (new File(name).exists());
		return name;
	}

	public boolean FileExists(String path) {
		return new JFile(path).IsExists();
	}

	public boolean FolderExists(String path) {
		return new JFolder(path).IsExists();
	}

	public boolean DriveExists(String drive) {
		return new JDrive(drive).IsExists();
	}

	public JFile GetFile(String path) throws halcexcep {
		JFile file = new JFile(path);
		if (!file.IsExists()) throw new halcexcep(53, "Runtime error", "halc.resource.ObjRuntmErrRes");
		file.setPermissionManager(m_mgr);
		return file;
	}

	public JFolder GetFolder(String path) throws halcexcep {
		JFolder folder = new JFolder(path);
		if (!folder.IsExists()) throw new halcexcep(76, "Runtime error", "halc.resource.ObjRuntmErrRes");
		folder.setPermissionManager(m_mgr);
		return folder;
	}

	public JDrive GetDrive(String drive) throws halcexcep {
		JDrive jd = new JDrive(drive);
		if (!jd.IsExists()) throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
		return jd;
	}

	/**
	 * 0 is the Windows folder, 1 the system folder, 2 the folder for temporary files.
	 */
	public JFolder GetSpecialFolder(int which) throws halcexcep {
		String path;
		switch (which) {
			case WindowsFolder:
				path = IsWinSys ? System.getenv("SystemRoot") : "/";
				break;
			case SystemFolder:
				path = IsWinSys ? System.getenv("SystemRoot") + "\\System32" : "/bin";
				break;
			case TemporaryFolder:
				path = System.getProperty("java.io.tmpdir");
				break;
			default:
				throw new halcexcep(5, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
		return GetFolder(path);
	}

	/**
	 * The drives of this machine; each item is a Drive object keyed by its path.
	 */
	public JDrives getDrives() throws halcexcep {
		JDrives drives = new JDrives();
		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			halctype key = new halctype();
			key.type = 12;
			key.s = roots[i].getPath();
			halctype value = new halctype();
			value.type = 32;
			value.obj = new JDrive(GetDriveName(roots[i].getPath()).length() > 0
					? GetDriveName(roots[i].getPath()) : roots[i].getPath());
			drives.setItem(key, value);
		}
		return drives;
	}

	public void CopyFile(String source, String dest, boolean overwrite) throws halcexcep {
		JFile file = new JFile(source);
		file.setPermissionManager(m_mgr);
		file.Copy(dest, overwrite);
	}

	public void CopyFolder(String source, String dest, boolean overwrite) throws halcexcep {
		JFolder folder = new JFolder(source);
		folder.setPermissionManager(m_mgr);
		folder.Copy(dest, overwrite);
	}

	public void MoveFile(String source, String dest) throws halcexcep {
		JFile file = new JFile(source);
		file.setPermissionManager(m_mgr);
		file.Move(dest);
	}

	public void MoveFolder(String source, String dest) throws halcexcep {
		JFolder folder = new JFolder(source);
		folder.setPermissionManager(m_mgr);
		folder.Move(dest);
	}

	public void DeleteFile(String path, boolean force) throws halcexcep {
		JFile file = new JFile(path);
		if (!file.IsExists()) throw new halcexcep(53, "Runtime error", "halc.resource.ObjRuntmErrRes");
		file.setPermissionManager(m_mgr);
		file.Delete(force);
	}

	public void DeleteFolder(String path, boolean force) throws halcexcep {
		JFolder folder = new JFolder(path);
		folder.setPermissionManager(m_mgr);
		folder.Delete(force);
	}

	public JFolder CreateFolder(String path) throws halcexcep {
		JFolder folder = new JFolder(path);
		if (new File(path).exists()) throw new halcexcep(58, "Runtime error", "halc.resource.ObjRuntmErrRes");
		try {
			if (m_mgr != null) m_mgr.checkWrite(GetParentFolderName(folder.path));
		} catch (SecurityException se) {
			throw new halcexcep(65526, se.getMessage());
		}
		folder.Create();
		if (!folder.IsExists()) throw new halcexcep(76, "Runtime error", "halc.resource.ObjRuntmErrRes");
		folder.setPermissionManager(m_mgr);
		return folder;
	}

	/**
	 * Overwrites an existing file unless overwrite is false, which then raises error 58.
	 */
	public JTextStream CreateTextFile(String path, boolean overwrite) throws halcexcep {
		if (!overwrite && new File(path).exists())
			throw new halcexcep(58, "Runtime error", "halc.resource.ObjRuntmErrRes");
		JFile file = new JFile(path);
		file.setPermissionManager(m_mgr);
		return file.OpenAsTextStream(JFile.ForWriting);
	}

	/**
	 * mode is ForReading, ForWriting or ForAppending. A missing file raises error 53 unless create
	 * is true, which makes it empty first.
	 */
	public JTextStream OpenTextFile(String path, int mode, boolean create, int format) throws halcexcep {
		JFile file = new JFile(path);
		if (!file.IsExists()) {
			if (!create) throw new halcexcep(53, "Runtime error", "halc.resource.ObjRuntmErrRes");
			try {
				if (m_mgr != null) m_mgr.checkWrite(path);
				new File(path).createNewFile();
			} catch (SecurityException se) {
				throw new halcexcep(65526, se.getMessage());
			} catch (IOException e) {
				throw new halcexcep(76, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}
		}
		file.setPermissionManager(m_mgr);
		return file.OpenAsTextStream(mode, format);
	}

	/* Plain Java for what the native file library answered: attributes and dates of a path. */

	public static int attributesOf(String path) {
		File f = new File(path);
		int attr = JFile.Normal;
		if (!f.canWrite()) attr |= JFile.ReadOnly;
		if (f.isHidden()) attr |= JFile.Hidden;
		if (f.isDirectory()) attr |= JFile.Directory;
		else attr |= JFile.Archive;
		return attr;
	}

	/**
	 * Only ReadOnly can be set through java.io; the other bits are read from the file system.
	 */
	public static void setAttributesOf(String path, int attributes) {
		new File(path).setWritable((attributes & JFile.ReadOnly) == 0);
	}

	/**
	 * Year, month, day, hour, minute and second in local time, as the date formatters of JFile
	 * and JFolder read them. which is "creationTime", "lastAccessTime" or "lastModifiedTime".
	 */
	public static int[] dateOf(String path, String which) {
		long millis;
		try {
			BasicFileAttributes attrs = Files.readAttributes(new File(path).toPath(),
					BasicFileAttributes.class);
			FileTime time = which.equals("creationTime") ? attrs.creationTime()
					: which.equals("lastAccessTime") ? attrs.lastAccessTime() : attrs.lastModifiedTime();
			millis = time.toMillis();
		} catch (IOException e) {
			millis = new File(path).lastModified();
		}
		Calendar cal = new GregorianCalendar();
		cal.setTimeInMillis(millis);
		return new int[] { cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND) };
	}

	/* halcwrap */

	public void addRef(int i) {
		refCount += i;
	}

	public void destroy() {
	}

	public halctype getDeftProp() throws halcexcep {
		throw new halcexcep(65535, "FileSystemObject", "halc.resource.ObjRuntmErrRes");
	}

	public String[] getMethodNames() {
		return methodNames;
	}

	public Object getObject() {
		return this;
	}

	public halctype getProp(String name) throws halcexcep {
		halctype ret = new halctype();
		switch (hcstring.findstring(propNames, name)) {
			case 0:
				ret.type = 32;
				ret.obj = getDrives();
				break;
			case 1:
				ret.type = 12;
				ret.s = GetTempName();
				break;
			default:
				throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		}
		return ret;
	}

	public String[] getPropNames() {
		return propNames;
	}

	public String getTypeName() {
		return "FileSystemObject";
	}

	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef() {
		return refCount != 0;
	}

	public halctype invokeM(String name, halctype arg) throws halcexcep {
		return invokeM(name, new halctype[] { arg });
	}

	/**
	 * Arguments left out take the defaults of FileSystemObject: overwrite true for CopyFile,
	 * CopyFolder and CreateTextFile, force false for the deletes, ForReading and no create for
	 * OpenTextFile.
	 */
	public halctype invokeM(String name, halctype[] args) throws halcexcep {
		halctype ret = new halctype();
		int n = args.length;
		String a0 = n > 0 ? pubopt.toString(args[0]) : "";
		String a1 = n > 1 ? pubopt.toString(args[1]) : "";
		int index = hcstring.findstring(methodNames, name);
		if (index == -1) throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		// Every method but GetTempName takes at least one argument; BuildPath, the copies and
		// the moves take two.
		int needed = (index <= 2 || index == 21 || index == 22) ? 2 : index == 20 ? 0 : 1;
		if (n < needed) throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
		ret.type = 1;
		switch (index) {
			case 0:
				return string(BuildPath(a0, a1));
			case 1:
				CopyFile(a0, a1, n < 3 || pubopt.toInt(args[2]) != 0);
				break;
			case 2:
				CopyFolder(a0, a1, n < 3 || pubopt.toInt(args[2]) != 0);
				break;
			case 3:
				return object(CreateFolder(a0));
			case 4:
				return object(CreateTextFile(a0, n < 2 || pubopt.toInt(args[1]) != 0));
			case 5:
				DeleteFile(a0, n > 1 && pubopt.toInt(args[1]) != 0);
				break;
			case 6:
				DeleteFolder(a0, n > 1 && pubopt.toInt(args[1]) != 0);
				break;
			case 7:
				return bool(DriveExists(a0));
			case 8:
				return bool(FileExists(a0));
			case 9:
				return bool(FolderExists(a0));
			case 10:
				return string(GetAbsolutePathName(a0));
			case 11:
				return string(GetBaseName(a0));
			case 12:
				return object(GetDrive(a0));
			case 13:
				return string(GetDriveName(a0));
			case 14:
				return string(GetExtensionName(a0));
			case 15:
				return object(GetFile(a0));
			case 16:
				return string(GetFileName(a0));
			case 17:
				return object(GetFolder(a0));
			case 18:
				return string(GetParentFolderName(a0));
			case 19:
				return object(GetSpecialFolder(pubopt.toInt(args[0])));
			case 20:
				return string(GetTempName());
			case 21:
				MoveFile(a0, a1);
				break;
			case 22:
				MoveFolder(a0, a1);
				break;
			case 23:
				return object(OpenTextFile(a0, n > 1 ? pubopt.toInt(args[1]) : JFile.ForReading,
						n > 2 && pubopt.toInt(args[2]) != 0,
						n > 3 ? pubopt.toInt(args[3]) : JFile.TristateFalse));
		}
		return ret;
	}

	private static halctype string(String s) {
		halctype ret = new halctype();
		ret.type = 12;
		ret.s = s;
		return ret;
	}

	private static halctype bool(boolean b) {
		halctype ret = new halctype();
		ret.type = 2;
		ret.d = b ? -1 : 0;
		return ret;
	}

	private static halctype object(Object o) {
		halctype ret = new halctype();
		ret.type = 32;
		ret.obj = o;
		return ret;
	}

	public void setDeftProp(halctype item) throws halcexcep {
		throw new halcexcep(65535, "FileSystemObject", "halc.resource.ObjRuntmErrRes");
	}

	public void setPermissionManager(PermissionManager mgr) {
		m_mgr = mgr;
	}

	public void setProp(String name, halctype item) throws halcexcep {
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public void setProp(String name, halctype[] item) throws halcexcep {
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
}
