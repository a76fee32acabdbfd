/*
 * Wraps one file path as a scriptable file object. Property reads and writes arrive by name
 * through getProp and setProp, and method calls arrive through invokeM; each is dispatched by its
 * index in propNames or methodNames to a getter, setter or file operation. The fields file, path
 * and givenPath are set together in the constructor and again after Move or setName, so later
 * calls act on the new location. When a PermissionManager is attached, read checks go against
 * givenPath and write checks go against the target's parent folder, and any SecurityException is
 * rethrown as a halcexcep. Platform-specific work goes to JFileSystemObject helpers, chosen by its
 * IsWinSys, isLinux and isSolaris flags.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.GregorianCalendar;

import script.dT.basicData;

import unnamed.VariantConverter;

import util.hcstr.hcstring;

/**
 * File properties and methods for the FileSystemObject object.
 * File properties: Attributes, DateCreated, DateLastAccessed, DateLastModified, Delete,
 * Drive, Name, OpenAsTextStream, ParentFolder, Path, ShortName, ShortPath, Size, Type.
 * @see object.installable.JFileSystemObject
 */
public class JFile implements halcwrap
                , basicData
         ,SecureAddon
{
        /**
         * The order of this array is the contract with getProp and setProp, because the index
         * found for a name is the case number: Attributes is 0, Name is 6 and Type is 13.
         * Inserting or reordering entries shifts every case.
         */
        public static String[] propNames = {"Attributes", "DateCreated", "DateLastAccessed", "DateLastModified", "Delete",
                                                "Drive", "Name", "OpenAsTextStream", "ParentFolder", "Path", "ShortName",
                                                 "ShortPath", "Size", "Type"};
        /**
         * The indexes here drive invokeM(String, halctype): Copy is 0, Delete is 1, Move is 2 and
         * OpenAsTextStream is 3.
         */
        public static String[] methodNames = {"Copy", "Delete","Move" ,"OpenAsTextStream"};
        /**
         * Parallel to fileTypeDescriptions: getType pairs extension i with description i, so both
         * arrays must keep the same length and order. For example, exe at 9 and com at 13 both map
         * to Execute File.
         */
        public static String[] fileExtensions = {"zip", "htm", "html", "gif", "jpg", "txt", "doc", "java", "bat", "exe", "bmp", "asp", "asa", "com","class","dll","ini"};
        public static String[] fileTypeDescriptions = {"Zip compress file", "Hypertext Markup Language document", "Hypertext Markup Language document", "Gif image",
            "JPEG image", "Text Document", "Document file", "Java source file", "Dos batch file", "Execute File", "Windows Bitmap Image",
                                                                "Active Server Page Document", "Active Server Page Global Document", "Execute File", "Java Class File", "Dynamic Link Library File", "Initialize File"};
      /**
       * Holds the current location; Move and setName replace it, so existence, size and date
       * checks follow the file after it is moved or renamed.
       */
      public File file;
      /**
       * Holds the value last read by getAttributes or last written by setAttributes; nothing else
       * refreshes it.
       */
      public int attributes;
      public GregorianCalendar dateCreatedCalendar, dateLastAccessedCalendar, dateLastModifiedCalendar;
      /**
       * Apart from path, which the constructor sets, each string starts empty and holds whatever
       * its getter last returned.
       */
      public String drive = "", name = "", parentFolder = "", path = "", shortName = "", shortPath = "";
      /**
       * Refreshed only when getSize runs.
       */
      public long size;
      public String type = "";
      /**
       * Attribute bits that are combined with OR, so ReadOnly plus Hidden is 0x3. Delete(true)
       * writes Normal to clear every bit before deleting.
       */
      public static final int Normal = 0x0;
      public static final int ReadOnly = 0x1;
      public static final int Hidden = 0x2;
      public static final int Sys = 0x4;
      public static final int Volume = 0x8;
      public static final int Directory = 0x10;
      public static final int Archive = 0x20;
      public static final int Alias = 0x40;
      public static final int Compressed = 0x80;

      /**
       * Open modes for OpenAsTextStream. Only ForReading gets a read check; any other value,
       * including ForWriting and ForAppending, gets a write check on the parent folder.
       */
      public static final int ForReading = 1;
      public static final int ForWriting = 2;
      public static final int ForAppending = 8;
      /**
       * Format codes for OpenAsTextStream(int,int). Only TristateTrue passes true to JTextStream;
       * TristateUseDefault and TristateFalse both pass false.
       */
      public static final int TristateUseDefault = -2;
      public static final  int TristateTrue = -1;
      public static final int TristateFalse = 0;
      /**
       * the file path used to create the file object.
       */
      public String givenPath = "";
 /**
  * While this is null, no permission check is made anywhere in this class.
  */
 public PermissionManager m_mgr = null;
 /**
  * addRef adjusts this count and hasRef tests it. Any nonzero total, negative included, counts as
  * referenced.
  */
 public int refCount = 0;
/**
 * create the JFile object.
 * @param spath input path.
 */
      public JFile(String spath)
      {
        // Blanks around the path are dropped before givenPath and the File are built, so spath
        // must not be null. Because path is absolute, a relative input resolves against the
        // process working directory.
        String tmpPath = spath.trim();
        givenPath = tmpPath;
        file = new File(tmpPath);
        path = file.getAbsolutePath();
      }
      /**
       * copy the current file to a given path. it is the same as Copy(spath,true).
       * @param spath the destination path.
       * @exception halc.exception.halcexcep when the current file does not exist or the destination folder is invalid.
       * @see #Copy(String,boolean)
       */
      public void Copy(String spath)throws halc.exception.halcexcep
      {
        Copy(spath,true);
      }
      /**
       * copy current file to a given path.
       * @param spath the destination path.
       * @param overwrite true means to overwrite an existing file, otherwise it wont.
       * @exception halc.exception.halcexcep when the current file does not exist, the destination folder is invalid
       *            or the target file exists and overwrite is false.
       */
      public void Copy(String spath, boolean overwrite)throws halc.exception.halcexcep
      {
        // The source must be an existing regular file; a directory also fails with error 53.
        if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
        // On Windows, a path written only with forward slashes is converted so the
        // trailing-separator test below can see it. A path that mixes both kinds of slash is left
        // unchanged.
        if(JFileSystemObject.IsWinSys && spath.indexOf('/') != -1 && spath.indexOf('\\') == -1) spath = spath.replace('/','\\');
        // A trailing separator marks a folder target: C:\tmp\ with source a.txt becomes
        // C:\tmp\a.txt. That folder must already exist, or error 76 is thrown. An empty spath
        // makes charAt throw StringIndexOutOfBoundsException.
        if(spath.charAt(spath.length()-1) == JFileSystemObject.separatorchar)
        {
           if(!new File(spath).isDirectory()) throw new halcexcep(76,"Runtime error","halc.resource.ObjRuntmErrRes");
           spath = spath + getName();
        }
        // The read check uses givenPath, the path as supplied, rather than the absolute path.
        if(m_mgr != null)
        {
          try
          {
            m_mgr.checkRead(givenPath);
          }catch(SecurityException se){
            throw new halcexcep(65526,se.getMessage());
          }
        }
        // Write access to the destination's parent folder is checked before any byte is written.
        checkWriteAccess(spath);
        File destFile = new File(spath);
        // When overwrite is false, only an existing regular file blocks the copy, with error 58;
        // an existing folder at that path does not.
        if(overwrite == false && destFile.isFile()) throw new halcexcep(58,"Runtime error","halc.resource.ObjRuntmErrRes");
        RandomAccessFile dstFile = null;
        RandomAccessFile srcFile = null;
        try
        {
          srcFile = new RandomAccessFile(path,"r");
          // Deleting first lets the copy start from an empty file. Opening with "rw" alone does
          // not truncate, so a longer old file would keep its bytes beyond the new length.
          if(destFile.exists() && destFile.isFile()) destFile.delete();
          dstFile = new RandomAccessFile(spath,"rw");
          // Copies in 64 KiB chunks. Each write uses exactly len bytes, so a short final read is
          // not padded.
          byte[] buffer = new byte[65536];
          int len;
          while((len = srcFile.read(buffer)) != -1) dstFile.write(buffer,0,len);
        }catch(Exception ex){
         // Any I/O failure, including an open failure, becomes error 65526 carrying the
         // exception's message.
         throw new halcexcep(65526,ex.getMessage());
        }finally{
         // The destination is closed before the source. Close failures are swallowed, so they
         // neither replace an earlier exception nor turn a finished copy into an error.
         try{
           if(dstFile != null) dstFile.close();
           if(srcFile != null) srcFile.close();
         }catch(Exception ex){
           ex = null;
         }
        }
        // Only on Windows are the attribute bits copied to the new file; getAttributes reads them
        // from the source path.
        if(!JFileSystemObject.IsWinSys) return;
        NativeSetAttributes(spath,getAttributes());
      }
      /**
       * delete current file without resetting its attributes.
       * it is the same as Delete(false).
       * @exception halc.exception.halcexcep when the file does not exist.
       * @see #Delete(boolean)
       */
      public void Delete()throws halc.exception.halcexcep
      {
        Delete(false);
      }
      /**
       * delete current file, and clear its rw permission by giving resetAttributes
       * @param resetAttributes true means to reset the rw permission at first, hence you can delete a readonly file.
       * @exception halc.exception.halcexcep when the file does not exist.
       */
      public void Delete(boolean resetAttributes)throws halc.exception.halcexcep
      {
          // A missing file raises error 58 here, where most getters raise 53.
          if(!IsExists()) throw new halcexcep(58,"Runtime error","halc.resource.ObjRuntmErrRes");
          // Write access is checked on the folder that holds the file.
          checkWriteAccess(file.getPath());
          // Clearing to Normal removes the read-only bit, so a read-only file can then be deleted;
          // on other systems the flag has no effect.
          if(resetAttributes && JFileSystemObject.IsWinSys) setAttributes(Normal);//reset to normal only for windows system
          // When File.delete returns false, error 65526 is raised with the file's path as its
          // message.
          if(!file.delete()) throw new halcexcep(65526,file.getPath());
      }
      /**
       * check whether the object's path(filename) is exists or not.
       * a directory is not a file.
       */
      public boolean IsExists()
      {
          // Every method guarded by this check rejects directories as well as missing paths.
          return (file.exists() && !file.isDirectory());
      }
      /**
       * Does nothing when no manager is set. Otherwise it checks write permission on the folder
       * that would hold target, not on target itself.
       */
      private void checkWriteAccess(String target)throws halc.exception.halcexcep
      {
          if(m_mgr == null) return;
          try
          {
            int pos = target.lastIndexOf(JFileSystemObject.separator);
            // The folder is found by cutting at the last JFileSystemObject.separator. With no
            // separator, it falls back to the absolute parent from java.io.File.
            String parentDir = (pos != -1) ? target.substring(0,pos) : new File(target).getAbsoluteFile().getParent();
            // For example, C:\a.txt cuts to C:, and the backslash added here turns it into C:\, so
            // the drive root is checked.
            if(pos != -1 && JFileSystemObject.IsWinSys && parentDir.endsWith(":")) parentDir = parentDir + "\\";
            m_mgr.checkWrite(parentDir);
          }catch(SecurityException se){
            throw new halcexcep(65526,se.getMessage());
          }
      }
      /**
       * get file attributes under linux system.
       */
      public int LinuxGetAttributes(String filename) { return JFileSystemObject.attributesOf(filename); }
      /**
       * get file last created date time under linux system.
       */
      public String LinuxGetDateCreated(String filename) { return formatDate(NativeGetDateCreated(filename)); }
      /**
       * get file last access date time under linux system.
       */
      public String LinuxGetDateLastAccessed(String filename) { return formatDate(NativeGetDateLastAccessed(filename)); }
      /**
       * get file last modify date time under linux system.
       */
      public String LinuxGetDateLastModified(String filename) { return formatDate(NativeGetDateLastModified(filename)); }
      /**
       * set file attributes under linux system.
       */
      public void LinuxSetAttributes(String filename, int attributes) { JFileSystemObject.setAttributesOf(filename, attributes); }
      /**
       * moves current file to another location on disk without overwriting an existing file.
       * @param spath target folder name, or the file's new path.
       * @exception halc.exception.halcexcep when the file cann't be copied or deleted.
       */
      public void Move(String spath)throws halc.exception.halcexcep
      {
          String newPath = "";
          // Slash normalisation for Windows, as in Copy.
          if(JFileSystemObject.IsWinSys && spath.indexOf('/') != -1 && spath.indexOf('\\') == -1) spath = spath.replace('/','\\');
          // An existing folder without a trailing separator gets one, so Copy treats it as a
          // folder target and the new path becomes folder plus file name.
          if(new File(spath).isDirectory() && !spath.endsWith(JFileSystemObject.separator)) spath = spath + JFileSystemObject.separator;
          // Overwrite is off, so an existing target file stops the move with error 58 before the
          // source is touched.
          Copy(spath,false);
          // getName still reads the source here, which exists until the Delete below.
          if(spath.endsWith(JFileSystemObject.separator)) newPath = spath + getName();
          else newPath = spath;
          // The source is deleted only after the copy succeeds, and reset is on, so a read-only
          // source can be removed on Windows. If this throws, the copy stays and the fields still
          // point at the source.
          Delete(true);
          // The fields are repointed last, so this object follows the moved file.
          file = new File(newPath);
          path = file.getAbsolutePath();
          givenPath = newPath;
      }
          /**
           * get file attributes under windows system.
           */
      public int NativeGetAttributes(String filename) { return JFileSystemObject.attributesOf(filename); }
      /**
       * get file last created date time under windows system.
       */
      public int[] NativeGetDateCreated(String filename) { return JFileSystemObject.dateOf(filename, "creationTime"); }
      /**
       * get file last access date time under windows system.
       */
      public int[] NativeGetDateLastAccessed(String filename) { return JFileSystemObject.dateOf(filename, "lastAccessTime"); }
      /**
       * get file last modify date time under windows system.
       */
      public int[] NativeGetDateLastModified(String filename) { return JFileSystemObject.dateOf(filename, "lastModifiedTime"); }
      /**
       * get file short name under windows system.
       */
      public String NativeGetShortName(String filename) { return new File(filename).getName(); }
      /**
       * get file short path under windows system.
       */
      public String NativeGetShortPath(String filename) { return new File(filename).getAbsolutePath(); }
      /**
       * set file attributes under windows system.
       */
      public void NativeSetAttributes(String filename, int attributes) { JFileSystemObject.setAttributesOf(filename, attributes); }
      /**
       * open current file as text stream with the default permission.
       * @see #OpenAsTextStream(int)
       *      #OpenAsTextStream(int,int)
       */
      public JTextStream OpenAsTextStream()throws halc.exception.halcexcep
      {
          try
          {
            if(m_mgr != null) m_mgr.checkRead(givenPath);
          }catch(SecurityException se){
            throw new halcexcep(65526,se.getMessage());
          }
          // Opens the absolute path using JTextStream's default mode.
          return new JTextStream(path);
      }
      /**
       * open current file as text stream with given permission.
       * @param perm valid values are ForReading,ForWriting,ForAppending.
       * @exception halc.exception.halcexcep when the permission manager denies access.
       *
       * @see #OpenAsTextStream(int,int)
       */
      public JTextStream OpenAsTextStream(int perm)throws halc.exception.halcexcep
      {
          // Only ForReading counts as a read. Any other perm, including values outside the listed
          // constants, takes the write-check branch.
          if(perm == ForReading)
          {
          	try
            {
          		if(m_mgr != null) m_mgr.checkRead(givenPath);
            }catch(SecurityException se){
          	  throw new halcexcep(65526,se.getMessage());
            }
          }else{
          	try
            {
          	  if(m_mgr != null)
              {
          		// Derives the parent folder the same way checkWriteAccess does, but from
          		// givenPath.
          		int pos = givenPath.lastIndexOf(JFileSystemObject.separator);
          		String parentDir = (pos != -1) ? givenPath.substring(0,pos) : new File(givenPath).getAbsoluteFile().getParent();
          		if(pos != -1 && JFileSystemObject.IsWinSys && parentDir.endsWith(":")) parentDir = parentDir + "\\";
          		m_mgr.checkWrite(parentDir);
              }
          	}catch(SecurityException se){
          	  throw new halcexcep(65526,se.getMessage());
          	}
          }
          // perm is passed through unchanged.
          return new JTextStream(path,perm);
      }
      /**
       * open current file as text stream with given permission.
       * @param perm valid values are ForReading,ForWriting,ForAppending.
       * @param format valid values are TristateTrue, TristateFalse, TristateUseDefault.
       * @exception halc.exception.halcexcep when the permission manager denies access.
       *
       * @see #OpenAsTextStream(int)
       */
      public JTextStream OpenAsTextStream(int perm,int format)throws halc.exception.halcexcep
      {
          if(perm == ForReading)
          {
          	try
            {
          		if(m_mgr != null) m_mgr.checkRead(givenPath);
            }catch(SecurityException se){
          	  throw new halcexcep(65526,se.getMessage());
            }
          }else{
          	try
          	{
          		if(m_mgr != null)
                {
          			int pos = givenPath.lastIndexOf(JFileSystemObject.separator);
          			String parentDir = (pos != -1) ? givenPath.substring(0,pos) : new File(givenPath).getAbsoluteFile().getParent();
          			if(pos != -1 && JFileSystemObject.IsWinSys && parentDir.endsWith(":")) parentDir = parentDir + "\\";
          	    	m_mgr.checkWrite(parentDir);
                }
          	}catch(SecurityException se){
          	   throw new halcexcep(65526,se.getMessage());
          	}
          }
          JTextStream jts = null;
          // Any format value outside the three listed constants leaves jts null, and null is
          // returned.
          switch(format)
          {
            case TristateUseDefault:
                jts = new JTextStream(path,perm,false);
                break;
            case TristateTrue:
               jts = new JTextStream(path,perm,true);
               break;
            case TristateFalse:
               jts = new JTextStream(path,perm,false);
               break;
          }
          return jts;
      }
      /**
       * get file attributes in bit var under sun system.
       */
      public int SunGetAttributes(String filename) { return JFileSystemObject.attributesOf(filename); }
      /**
       * get file last created date time under sun system.
       */
      public String SunGetDateCreated(String filename) { return formatDate(NativeGetDateCreated(filename)); }
      /**
       * get file last access date time under sun system.
       */
      public String SunGetDateLastAccessed(String filename) { return formatDate(NativeGetDateLastAccessed(filename)); }
      /**
       * get file last modifydate time under sun system.
       */
      public String SunGetDateLastModified(String filename) { return formatDate(NativeGetDateLastModified(filename)); }
      /**
       * set file attributes under sun system.
       */
      public void SunSetAttributes(String filename, int attributes) { JFileSystemObject.setAttributesOf(filename, attributes); }
    /**
     * the file added as a ref.
     */
    public void addRef(int i)
    {
        // A negative i releases references; the sum is not clamped.
        refCount += i;
    }
    /**
     * destroy the file.
     */
    public void destroy()
    {
    }
    /**
     * Reads fresh bits from the absolute path on each call and caches them. Copy uses this to
     * carry the source's bits to the new file.
     */
    public int getAttributes()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            attributes = NativeGetAttributes(path);
        return attributes;
    }
    /**
     * Linux is tested before Solaris; on any other platform this returns 0 without reading the
     * file.
     */
    public int getAttributesUnix()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            if(JFileSystemObject.isLinux)
                return LinuxGetAttributes(path);
            if(JFileSystemObject.isSolaris)
               return SunGetAttributes(path);
            return 0;
    }
    public String getDateCreated()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            // formatDate turns the six-part array from NativeGetDateCreated into text.
            return formatDate(NativeGetDateCreated(path));
    }
    /**
     * Returns an empty string on systems that are neither Linux nor Solaris.
     */
    public String getDateCreatedUnix()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            if(JFileSystemObject.isLinux)
               return LinuxGetDateCreated(path);
            if(JFileSystemObject.isSolaris)
                return SunGetDateCreated(path);
            return "";
    }
    public String getDateLastAccessed()throws halc.exception.halcexcep
    {
             if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
             // Same text form as getDateCreated, built from the last-access array.
             return formatDate(NativeGetDateLastAccessed(path));
    }
    public String getDateLastAccessedUnix()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
               if(JFileSystemObject.isLinux)
               return LinuxGetDateLastAccessed(path);
            if(JFileSystemObject.isSolaris)
              return SunGetDateLastAccessed(path);
            return "";
    }
    /**
     * Returns epoch milliseconds shifted by the default zone's raw offset. For a zone at UTC+2 the
     * result is 7200000 above File.lastModified, and ZONE_OFFSET leaves out daylight saving. If
     * anything in the try block throws, the value is returned as far as it got.
     */
    public long getDateLastModified()throws halc.exception.halcexcep
    {
           if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
           long ldate = 0;
           try
           {
                 ldate = file.lastModified();
                 GregorianCalendar gc = new GregorianCalendar();
                    //now include timezone
                    ldate += gc.get(gc.ZONE_OFFSET);
           }catch(Exception ex){
                    ex = null;
            }
            return ldate;
    }
    /**
     * Returns an empty string on systems that are neither Linux nor Solaris.
     */
    public String getDateLastModifiedUnix()throws halc.exception.halcexcep
    {
           if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
        if(JFileSystemObject.isLinux)
           return LinuxGetDateLastModified(path);
        if(JFileSystemObject.isSolaris)
           return SunGetDateLastModified(path);
        return "";
    }
    /**
     * get default property(file's path) of the JFile object.
     */
    public halctype getDeftProp()throws halc.exception.halcexcep
    {
            // Type code 12 pairs with the string in s, matching how getProp returns string
            // properties. This reads path directly, without getPath's existence check.
            halctype ret = new halctype();
            ret.type = 12;
            ret.s = path;
            return ret;
    }
	public String getDrive()throws halc.exception.halcexcep
    {
            // Goes through getPath, so a missing file fails with error 53 before the drive name is
            // taken.
            drive = JFileSystemObject.GetDriveName(getPath());
            return drive;
    }
    public String[] getMethodNames()
    {
            return methodNames;
    }
	public java.lang.String getName()throws halc.exception.halcexcep
    {
            // Raises error 58 rather than 53 for a missing file.
            if(!IsExists()) throw new halcexcep(58,"Runtime error","halc.resource.ObjRuntmErrRes");
            name = file.getName();
            if(name != null)
            {
                // File.getName already drops the folder part, so this cut and trim apply only when
                // the name still contains JFileSystemObject.separator.
                int pos = name.lastIndexOf(JFileSystemObject.separator);
                if(pos != -1) name = name.substring(pos+1).trim();
            }
            return name;
    }
    /**
     * get JFile object itself.
     */
    public Object getObject()
    {
            return this;
    }
    public String getParentFolder()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            String spath = getPath();
            int pos = -1;
            // On NetWare the cut is at '/'; elsewhere it is at JFileSystemObject.separator. With a
            // backslash separator, C:\dir\a.txt gives C:\dir, and C:\a.txt gives C: without a
            // backslash.
            if(System.getProperty("os.name").startsWith("NetWare"))
                pos = spath.lastIndexOf("/");
            else
                pos = spath.lastIndexOf(JFileSystemObject.separator);
            parentFolder = spath.substring(0,pos);
            return parentFolder;
    }
    public String getPath()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            // The added backslash is stored back into path, so the change lasts beyond this call.
            if(JFileSystemObject.IsWinSys && path.endsWith(":")) path = path + "\\";
            return path;
    }
    public halctype getProp(java.lang.String propname)throws halc.exception.halcexcep
    {
            halctype ret = new halctype();
            String text = "";
            // The index found for propname selects the case; any name not in propNames reaches
            // default and error 438.
            switch(hcstring.findstring(propNames,propname))
            {
                case 0://Attributes
                      // Both branches return type code 4 with the bits in d; only the
                      // platform-specific getter differs.
                      if(JFileSystemObject.IsWinSys)
                      {
                         int attr = getAttributes();
                         ret.type = 4;
                         ret.d = attr;
                      }else{
                         ret.type = 4;
                         ret.d = getAttributesUnix();
                      }
                      break;
                 case 1:
                        // On Windows, the creation-date text is parsed to days and converted.
                        // Elsewhere, the adjusted last-modified milliseconds stand in. Either way,
                        // a failure is swallowed, and type 9 is still set with d unchanged.
                        if(JFileSystemObject.IsWinSys)
                        {
                           text = getDateCreated();
                            try
                            {
                                //days since 1899-12-30 converted to milliseconds since 1970-01-01
                                ret.d = VariantConverter.parseDate(text) * 86400000d - 2209161600000d;
                            }catch(Exception ex){
                                ex = null;
                            }
                            ret.type = 9;
                        }else
                        {
                           ret.type = 9;
                           try
                           {
                               ret.d = getDateLastModified();
                            }catch(Exception ex){
                                ex = null;
                            }
                        }
                         break;
                 case 2:
                        // Follows the same pattern as case 1, using the last-access text on
                        // Windows and last-modified milliseconds elsewhere.
                        if(JFileSystemObject.IsWinSys)
                        {
                            try
                            {
                                //days since 1899-12-30 converted to milliseconds since 1970-01-01
                                ret.d = VariantConverter.parseDate(getDateLastAccessed()) * 86400000d - 2209161600000d;
                            }catch(Exception ex){
                                ex = null;
                            }
                            ret.type = 9;
                        }else{
                          ret.type = 9;
                           try
                           {
                               ret.d = getDateLastModified();
                            }catch(Exception ex){
                                ex = null;
                            }
                        }
                            break;
                        case 3:
                              ret.type = 9;
                              // Not wrapped in a catch, so a halcexcep from getDateLastModified
                              // reaches the caller.
                              ret.d = getDateLastModified();
                              break;
                        case 4:
                              // Reading the Delete property removes the file without resetting
                              // attributes, and returns type 1 with no value.
                              Delete();
                              ret.type = 1;
                              break;
                        case 5:
                              text = getDrive();
                              ret.type = 12;
                              ret.s = text;
                              break;
                         case 6:
                               text = getName();
                               ret.type = 12;
                               ret.s = text;
                               break;
                        case 7:
                              // The read check runs inside OpenAsTextStream; type 32 carries the
                              // stream in obj.
                              JTextStream jts = OpenAsTextStream();
                              ret.type = 32;
                              ret.obj = jts;
                              break;
                        case 8:
                              text = getParentFolder();
                              ret.type = 12;
                              ret.s = text;
                              break;
                        case 9:
                              text = getPath();
                              ret.type = 12;
                              ret.s = text;
                              break;
                        case 10:
                              text = getShortName();
                              ret.type = 12;
                              ret.s = text;
                              break;
                        case 11:
                              text = getShortPath();
                              ret.type = 12;
                              ret.s = text;
                              break;
                        case 12:
                              // The byte count is returned as type 5 in the double field d.
                              long fileSize = getSize();
                              ret.type = 5;
                              ret.d = fileSize;
                              break;
                        case 13:
                              text = getType();
                              ret.type = 12;
                              ret.s = text;
                              break;
                default:
                         throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
            }
            return ret;
    }
    public String[] getPropNames()
    {
            return propNames;
    }
    public String getShortName()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            // Outside Windows this falls back to getName. On Windows it is File.getName of the
            // fixed path, so it matches the long name.
            if(!JFileSystemObject.IsWinSys) return getName();
            shortName = NativeGetShortName(getPath());
            return shortName;
    }
    public String getShortPath()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            // Outside Windows this falls back to getPath. On Windows it is the absolute path of
            // getPath's result.
            if(!JFileSystemObject.IsWinSys) return getPath();
        shortPath = NativeGetShortPath(getPath());
        return shortPath;
    }
    public long getSize()throws halc.exception.halcexcep
    {
            if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
            // File.length is read fresh and cached in size.
            size = file.length();
            return size;
    }
    /**
     * Expects at least six ints: year, month, day, hour from 0 to 23, minute and second. Hour 0
     * becomes 12 AM, 12 becomes 12 PM and 14 becomes 2 PM. Minutes and seconds are not
     * zero-padded, so hour 14, minute 5, second 9 gives 2:5:9 PM.
     */
    private String formatDate(int[] dates)
    {
            String sdefault = "1/1/70 12:00:00 AM";
            int ihbr = 12;
            String syear = Integer.toString(dates[0]);
            String smonth = Integer.toString(dates[1]);
            String sday = Integer.toString(dates[2]);
            boolean bam = true;
            if(dates[3] >= 12) bam = false;
            ihbr = dates[3] % 12;
            if(ihbr == 0) ihbr = 12;
            int imin = dates[4];
            String smin = Integer.toString(imin);
            int isec = dates[5];
            String ssec = Integer.toString(isec);
            String sa = "AM";
            if(bam == false) sa = "PM";
            // The "+ +" applies unary plus to ihbr, which then joins the text as its decimal
            // number.
            return smonth + "/" + sday + "/" + syear + " " + + ihbr + ":" + smin + ":" + ssec + " " + sa;
    }
	public java.lang.String getType()throws halc.exception.halcexcep
    {
        int len = fileExtensions.length;
        // This local named file holds the extension and shadows the field. getName raises error 58
        // for a missing file.
        String file = JFileSystemObject.GetExtensionName(getName());
        type = "";
        for(int i = 0; i < len; i++)
        {
            // The comparison ignores case, so REPORT.TXT matches txt and gives Text Document.
            if(file.equalsIgnoreCase(fileExtensions[i]))
            {
                type = fileTypeDescriptions[i];
                break;
            }
        }
        // When no extension matches, type is still empty here, and this fallback text is returned.
        if(type == null || type.length() == 0) type = "Not Recoginzed File";
        return type;
    }
    /**
     * get file type name.
     */
    public String getTypeName()
    {
      return "File";
    }
    /**
     * return false - there is no default property defined for JFile object.
     */
    public boolean hasDefProp()
    {
        return false;
    }
    /**
     * check whether there is an user or not?
     */
    public boolean hasRef()
    {
        if(refCount == 0) return false;
        return true;
    }
      public halctype invokeM(String methodName, halctype param)throws halc.exception.halcexcep
      {
        halctype ret = new halctype();
        switch(hcstring.findstring(methodNames,methodName))
        {
            case 0:
                // Copy with one argument overwrites an existing target.
                Copy(pubopt.toString(param));
                ret.type = 1;
                break;
            case 1:
                // A zero parameter deletes without resetting attributes; any other value resets
                // them first.
                if(pubopt.toInt(param) == 0) Delete(false);
                else Delete(true);
                break;
            case 2:
                  // Move never overwrites an existing target file.
                  Move(pubopt.toString(param));
                  ret.type = 1;
                  break;
            case 3:
                  // The parameter gives the open mode; the format is left to JTextStream's
                  // default.
                  JTextStream jts = OpenAsTextStream(pubopt.toInt(param));
                  ret.type = 32;
                  ret.obj = jts;
                  break;
               default:
                  throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
        }
        return ret;
    }
    public halctype invokeM(String methodName, halctype[] param)throws halc.exception.halcexcep
    {
        halctype ret = new halctype();
        // Names are compared without regard to case here, and only Copy and OpenAsTextStream are
        // accepted. For Copy, param must hold at least two elements, and a nonzero second element
        // turns overwrite on.
        if(methodName.equalsIgnoreCase("copy"))
        {
            if(pubopt.toInt(param[1]) != 0) Copy(pubopt.toString(param[0]),true);
            else Copy(pubopt.toString(param[0]),false);
            ret.type = 1;
            return ret;
        }else if(methodName.equalsIgnoreCase("OpenAsTextStream"))
        {
            // Exactly two parameters open the stream with a mode and a format, and more than two
            // raise error 450. Fewer than two fall through to error 438.
            if(param.length == 2)
             {
                JTextStream jts = OpenAsTextStream(pubopt.toInt(param[0]),pubopt.toInt(param[1]));
                ret.type = 32;
                ret.obj = jts;
                return ret;
            }else if(param.length > 2)
            {//OpenAsTextStream Method expected at most 2 parameters
                throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
            }
        }
        throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
    public void setAttributes(int attributes)throws halc.exception.halcexcep
    {
          if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
          // The bits are written to the file first and cached only if that call returns.
          NativeSetAttributes(path,attributes);
          this.attributes = attributes;
    }
    public void setAttributesUnix(int attributes)throws halc.exception.halcexcep
    {
          if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
          // On a system that is neither Linux nor Solaris, this returns silently after the
          // existence check.
          if(JFileSystemObject.isLinux)
          {
             LinuxSetAttributes(path,attributes);
          }
          else if(JFileSystemObject.isSolaris)
          {
             SunSetAttributes(path,attributes);
          }
    }
    public void setDeftProp(halctype prop)throws halc.exception.halcexcep
    {
        // There is no writable default property, so every call raises error 65535.
        throw new halcexcep(65535,"File Object","halc.resource.ObjRuntmErrRes");
    }
    public void setName(java.lang.String name)throws halc.exception.halcexcep
    {
        if(!IsExists()) throw new halcexcep(53,"Runtime error","halc.resource.ObjRuntmErrRes");
        // Slash normalisation for Windows, as in Copy.
        if(JFileSystemObject.IsWinSys && name.indexOf('/') != -1 && name.indexOf('\\') == -1) name = name.replace('/','\\');
        String path = getPath();
        int pos = path.lastIndexOf(JFileSystemObject.separator);
        String target = path.substring(0,pos + 1) + name;
        // Both the current and the new parent folder must allow writing.
        checkWriteAccess(path);
        checkWriteAccess(target);
        File renamed = new File(target);
       // If renameTo returns false, error 65526 is raised with the target as its message, and the
       // fields keep the old location.
       if(!file.renameTo(renamed)) throw new halcexcep(65526,target);
       // The fields are updated only after a successful rename, so later calls use the new name.
       file = renamed;
       this.path = renamed.getAbsolutePath();
       givenPath = target;
       this.name = name;
    }
    
    /**
     * set secure manager object.
     */
    public void setPermissionManager(PermissionManager mgr)
    {
      m_mgr = mgr;
    }
    public void setProp(java.lang.String proname, halctype propvalue)throws halc.exception.halcexcep
    {
             // A null value raises error 450 before the property name is looked up.
             if(propvalue == null) throw new halc.exception.halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
            // Only Attributes (0) and Name (6) are writable. Every other name, listed or not,
            // raises error 438.
            switch(hcstring.findstring(propNames,proname))
            {
               case 0:
                      if(JFileSystemObject.IsWinSys)
                          setAttributes(pubopt.toInt(propvalue));
                      else setAttributesUnix(pubopt.toInt(propvalue));
                      break;
              case 6:
                      setName(pubopt.toString(propvalue));
                      break;
              default:
                      throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
            }
    }
    public void setProp(java.lang.String proname, halctype[] propvalue)throws halc.exception.halcexcep
    {
            // Properties take a single value, so the array form always raises error 438.
            throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
    }
	}
