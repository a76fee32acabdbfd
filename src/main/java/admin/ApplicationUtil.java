/*
 * Keeps the stored configuration of hosted applications in step between disk and memory. The
 * stored pieces are a root settings record, a registry of application names and directories, one
 * settings file per application, per-property name lists in .cha files, and the security and rules
 * property files. The public methods add, delete, save, browse and look up applications by request
 * path, and they report outcomes as numeric succ codes in OperationResult or MessageReceiveClass.
 * An application property whose flag (the field name ending in h) is set takes the root record's
 * value in loadApplicationInfoFor; each .cha file is kept listing the applications whose matching
 * flag is clear. Paths, the OS kind and the caches are static fields filled lazily and reused, and
 * ClearAllValue drops the caches so the next read goes back to disk.
 */
package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import util.vect.HalcVector;

/**
 * Every method is static synchronized, so all of them share the class lock and nested calls
 * between them re-enter it. The public static fields below can still be written from outside
 * without that lock.
 */
public class ApplicationUtil
{
    /**
     * Built lazily by initMemoryInformation from the root record. Holds per-application settings
     * keyed by name; ClearAllValue sets it back to null.
     */
    public static MemoryInformation memoryInformation = null;
    /**
     * Root settings as last loaded by loadRootInfo or saved by saveRootApplication.
     * ServerManagerGetApplication_Info fills defaults into this object once per cache fill and
     * afterwards only hands out field-by-field copies of it.
     */
    public static RootApplication_Info rootApplicationInfo = null;
    /**
     * Registry as last read from or written to appmust.pro. An empty registry is held as null,
     * never as an empty array, because writeMustInfos swaps an empty array for null before caching
     * it.
     */
    public static ApplicationMust_Info[] applicationMustInfos = null;
    // true while appmust.pro still has to be read from disk
    public static boolean needsMustInfoReload = true;
    /**
     * Home path taken in initOsInfo. Every derived path below is built from it, so it must be set
     * before any of those paths is computed.
     */
    public static String installedPath = null;
    // -1 = not yet detected, 0 = Windows, 1 = other
    public static int Os = -1;
    /**
     * Set only on Windows, to the first character of installedPath. ParseFileName uses it as the
     * drive for paths that carry none.
     */
    public static char Drive_Name;
    /**
     * Full path of appmust.pro, built on first use by writeMustInfos or getApplicationMust_Info.
     */
    public static String appMustFilePath = null;
    /**
     * Full path of root.pro, built on first use and shared by saveRootApplication and
     * loadRootInfo.
     */
    public static String rootFilePath = null;
    /**
     * Content directory, ending in a separator. Application names are appended directly to it to
     * form the <name>.pro and <name>.properties paths.
     */
    public static String contentDirPath = null;
    /**
     * Comm directory, ending in a separator; it holds root.pro, appmust.pro and the .cha lists.
     * ensureConfigFiles fills it, and SaveOneApplicationProperties depends on that call having run
     * before it builds its .cha paths.
     */
    public static String commDirPath = null;
    /**
     * rules.properties under the installation's properties directory; filled by whichever method
     * needs it first.
     */
    public static String rulesFilePath = null ;
    /**
     * Absolute path of the root security file, as produced by resolveSecurityFilePath. It is
     * updated on every root save and on every root reload.
     */
    public static String securityFilePath = null;

    /**
     * Adds name to the list held in a .cha file unless it is already there, ignoring case on
     * Windows, and then rewrites the file. readChangeInfo gives null for a missing, empty or
     * unreadable file, in which case a new Change_Info holding only this name is written. Example:
     * the file lists {"a","b"} and name is "c", so the file ends up with {"a","b","c"}. On Windows
     * a name of "B" returns early and the file is not written at all. Write errors propagate as
     * IOException.
     */
    private static final synchronized void addAppNameToFile(String name, String filePath)
        throws IOException
    {

        // The case rule used in the loop depends on Os, so the OS is detected before any
        // comparison.
        if (Os == -1)
            initOsInfo();
        Change_Info changeInfo = readChangeInfo(filePath);
        if (changeInfo != null)
        {
            if (changeInfo.AppName == null)
            {
                changeInfo.AppName = new String[1];
                changeInfo.AppName[0] = name;
            } else
            {
                int len = changeInfo.AppName.length;
                if (len != 0)
                {
                    boolean found = false;
                    for (int i = 0; i < len; i++)
                    {
                        String appName = changeInfo.AppName[i];
                        // Null entries are skipped rather than compared, and they stay in the
                        // rewritten list.
                        if (appName != null)
                            if (Os == 0)
                            {
                                if (appName.equalsIgnoreCase(name))
                                {
                                    found = true;
                                    break;
                                }
                            } else
                            if (appName.equals(name))
                            {
                                found = true;
                                break;
                            }
                    }

                    if (found)
                        return;
                    // Grows the array by one slot and appends the name, keeping the existing
                    // order.
                    String oldNames[] = changeInfo.AppName;
                    changeInfo.AppName = new String[len + 1];
                    System.arraycopy(oldNames, 0, changeInfo.AppName, 0, len);
                    changeInfo.AppName[len] = name;
                } else
                {
                    changeInfo.AppName = new String[1];
                    changeInfo.AppName[0] = name;
                }
            }
        } else
        {
            changeInfo = new Change_Info();
            changeInfo.AppName = new String[1];
            changeInfo.AppName[0] = name;
        }
        writeChangeInfo(changeInfo, filePath);
    }

    /**
     * Registers a new application called nodeName with directory nodePath. The checks run in this
     * order and stop at the first failure: succ 1 for null or blank input, 2 when nothing parses
     * on Windows, 3 when the directory is missing, 4 when it is not a directory, 5 for a name
     * already registered. Then 6 for a directory another application already uses (CommMessage
     * holds that name), 7 when the config files or the registry write fail, 1 again when the name
     * would put its file outside the content directory, and 8 when stale files cannot be deleted.
     * On success succ is 0 and filename holds {name, rebuilt path}.
     */
    public static final synchronized OperationResult AddOneApplicationByNameAndPathName(String nodeName, String nodePath)
    {

        OperationResult result = new OperationResult();
        if (nodeName == null)
        {
            result.succ = 1;
            return result;
        }
        if (nodePath == null)
        {
            result.succ = 1;
            return result;
        }
        // Trimmed values are both checked and stored, so leading or trailing spaces never reach
        // the registry.
        String trimmedName = nodeName.trim();
        String trimmedPath = nodePath.trim();
        if (trimmedName.equals(""))
        {
            result.succ = 1;
            return result;
        }
        if (trimmedPath.equals(""))
        {
            result.succ = 1;
            return result;
        }
        // ParseFileName initialises Os on first use, so the Os test just below is meaningful. It
        // also takes a relative path against installedPath.
        String parsePath[] = ParseFileName(trimmedPath);
        if (Os == 0 && parsePath.length == 0)
        {
            result.succ = 2;
            return result;
        }
        // The path is rebuilt from its parsed parts so that stored paths share one form. Example
        // on Windows: "c:/web//shop" parses to {"c","web","shop"} and comes back as "c:\web\shop".
        // The duplicate-path check and the exists tests work on this rebuilt string.
        String realpath = joinPathParts(parsePath);
        File file = new File(realpath);
        if (!file.exists())
        {
            result.succ = 3;
            result.CommMessage = realpath;
            return result;
        }
        if (!file.isDirectory())
        {
            result.succ = 4;
            result.CommMessage = realpath;
            return result;
        }
        // parsePath is stored with the entry so findBestMatch can match request paths against it
        // without parsing again.
        ApplicationMust_Info addInfo = new ApplicationMust_Info();
        addInfo.name = new String(trimmedName);
        addInfo.realpath = new String(realpath);
        addInfo.parsePath = parsePath;
        // The name check runs before the path check, so a request that collides on both reports
        // succ 5.
        ApplicationMust_Info mustInfos[] = getApplicationMust_Info();
        if (mustInfos != null)
        {
            int count = mustInfos.length;
            if (count != 0)
            {
                boolean found = false;
                for (int i = 0; i < count; i++)
                {
                    String existingName = mustInfos[i].name;
                    if (Os == 0)
                    {
                        if (trimmedName.equalsIgnoreCase(existingName))
                        {
                            found = true;
                            break;
                        }
                    } else
                    if (trimmedName.equals(existingName))
                    {
                        found = true;
                        break;
                    }
                }

                if (found)
                {
                    result.succ = 5;
                    return result;
                }
            }
        }
        // Two applications may not share a directory; the rebuilt path is compared with each
        // stored realpath, ignoring case on Windows.
        if (mustInfos != null)
        {
            int count = mustInfos.length;
            if (count != 0)
            {
                boolean find = false;
                int position = -1;
                for (int i = 0; i < count; i++)
                {
                    String existingPath = mustInfos[i].realpath;
                    if (Os == 0)
                    {
                        if (realpath.equalsIgnoreCase(existingPath))
                        {
                            find = true;
                            position = i;
                            break;
                        }
                    } else
                    if (realpath.equals(existingPath))
                    {
                        find = true;
                        position = i;
                        break;
                    }
                }

                if (find)
                {
                    result.succ = 6;
                    result.CommMessage = mustInfos[position].name;
                    return result;
                }
            }
        }
        // Besides checking the files, this call fills commDirPath, rulesFilePath and
        // securityFilePath on first use.
        try
        {
            ensureConfigFiles();
        }
        catch (IOException e)
        {
            result.succ = 7;
            result.CommMessage = e.getMessage();
            return result;
        }
        if (contentDirPath == null)
        {
            char fileSeparatorChar = File.separatorChar;
            contentDirPath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparatorChar).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparatorChar).append("content").append(fileSeparatorChar).toString();
        }
        // The name is appended exactly as typed, so the result is checked against the content
        // directory after normalising. Example: a name of "../comm/root" normalises to a path
        // outside contentDirPath, and the method returns succ 1.
        String pathname = new StringBuffer(String.valueOf(contentDirPath)).append(trimmedName).append(".pro").toString();
        if (!isWithinDirectory(contentDirPath, pathname))
        {
            result.succ = 1;
            return result;
        }
        // Any leftover settings file and security file under this name are deleted, so the new
        // application starts with no stored settings from an earlier registration.
        File contentFile = new File(pathname);
        try
        {
            CommonMethodClass.DeleteFileOrDir(contentFile);
        }
        catch (IOException e)
        {
            result.succ = 8;
            result.CommMessage = e.getMessage();
            return result;
        }
        // getContentPropertiesPath gives the same <name>.properties path that
        // resolveSecurityFilePath uses by default for an application's security file.
        pathname = getContentPropertiesPath(trimmedName);
        File propertiesFile = new File(pathname);
        try
        {
            CommonMethodClass.DeleteFileOrDir(propertiesFile);
        }
        catch (IOException e)
        {
            result.succ = 8;
            result.CommMessage = e.getMessage();
            return result;
        }
        // A new array is built instead of changing the cached one. If the write fails, the cache
        // still holds the old registry, because writeMustInfos only installs the array after
        // writing it.
        ApplicationMust_Info newMustInfos[];
        if (mustInfos == null || mustInfos.length == 0)
        {
            newMustInfos = new ApplicationMust_Info[1];
            newMustInfos[0] = addInfo;
        } else
        {
            int length = mustInfos.length;
            newMustInfos = new ApplicationMust_Info[length + 1];
            System.arraycopy(mustInfos, 0, newMustInfos, 0, length);
            newMustInfos[length] = addInfo;
        }
        try
        {
            writeMustInfos(newMustInfos);
        } catch (IOException e)
        {
            result.succ = 7;
            result.CommMessage = e.getMessage();
            return result;
        }
        result.succ = 0;
        result.filename = new String[2];
        result.filename[0] = trimmedName;
        result.filename[1] = realpath;
        return result;
    }

    /**
     * Stores info in the memory cache, creating the cache from the root record first if it is not
     * built yet.
     */
    private static final synchronized void cacheApplicationInfo(Application_Info info)
    {
        if (memoryInformation == null)
            initMemoryInformation();
        memoryInformation.AddorChangeValue(info);
    }

    /**
     * Turns stored settings into the runtime ApplicationContent. Numeric flags become booleans (0
     * is false, any other value true), and st is multiplied by 60000, so 20 becomes 1,200,000
     * milliseconds. la values 0 and 1 pick the two language names written here; any other value
     * gives "Unknown". For a RootApplication_Info whose root_exec is false, the method throws
     * SecurityException with resource message 66 instead of returning. Any other Application_Info
     * type always passes that check.
     */
    public static final synchronized ApplicationContent ApplicationContentToApplication_Info(Application_Info info)
    {
        ApplicationContent content = new ApplicationContent();
        content.ApplicationName = info.an;
        content.RealPath = info.realpath;
        // A missing name falls back to the fixed name literal, and a missing directory falls back
        // to the home path.
        if (content.ApplicationName == null)
            content.ApplicationName = "iASP";
        if (content.RealPath == null)
            content.RealPath = ResourceMessage.getHomePath();
        if (info.es == 0)
            content.SessionState = false;
        else
            content.SessionState = true;
        content.SessionTimeOut = info.st * 60000L;
        content.MaxSession = info.ms;
        if (info.eb == 0)
            content.EnabledBuffer = false;
        else
            content.EnabledBuffer = true;
        if (info.ep == 0)
            content.EnabledParent = false;
        else
            content.EnabledParent = true;
        if (info.la == 0)
            content.DefaultLanguage = "VBScript";
        else
        if (info.la == 1)
            content.DefaultLanguage = "JScript";
        else
            content.DefaultLanguage = "Unknown";
        content.ScriptTimeOut = info.lat;
        content.PoolSize = info.po;
        if (info.de == 0)
            content.EnabledDebug = false;
        else
            content.EnabledDebug = true;
        if (info.lo == 0)
            content.LogInFile = false;
        else
            content.LogInFile = true;
        content.Map = info.map;
        content.CompilerMode = info.enginemode;
        content.CompilerUpdateMode = info.engineupdate;
        content.CompilerDirection = info.enginedir;
        content.CompilerPath = info.enginepath;
        // Only in compiler mode 1 are backslashes in the compiler path turned into forward
        // slashes; in other modes the path passes through unchanged.
        if (content.CompilerMode == 1)
            if (content.CompilerPath != null)
                content.CompilerPath = content.CompilerPath.replace('\\', '/');
        boolean rootExec = true;
        if (info instanceof RootApplication_Info)
        {
            RootApplication_Info rootInfo = (RootApplication_Info)info;
            rootExec = rootInfo.root_exec;
        }
        if (!rootExec)
        {
            throw new SecurityException(ResourceMessage.getResourceMessage(66));
        }
        // The permission manager receives the write and read directory lists first, then seven
        // access flags in the same order saveSecurityProperties writes them.
        content.securitymanager = new IaspPermissionManager(info.sec_fw_dir, info.sec_fr_dir, info.sec_un, info.sec_exe, info.sec_link, info.sec_fw, info.sec_fr, info.sec_net, info.sec_java);
        return content;
    }

    /**
     * Finds a registry entry by name, ignoring case on Windows. It returns null for a null or
     * empty name, an empty registry or no match, and entries with a null name are skipped.
     * getApplicationMust_Info sets Os when it reads the registry from disk.
     */
    private static final synchronized ApplicationMust_Info findApplicationMustInfo(String name)
    {
        if (name == null)
            return null;
        if (name.equals(""))
            return null;
        ApplicationMust_Info applicationMust_Info[] = getApplicationMust_Info();
        if (applicationMust_Info == null)
            return null;
        int count = applicationMust_Info.length;
        if (count == 0)
            return null;
        for (int i = 0; i < count; i++)
        {
            ApplicationMust_Info mustInfo = applicationMust_Info[i];
            String infoName = mustInfo.name;
            if (infoName == null)
                continue;
            if (Os == 0)
            {
                if (infoName.equalsIgnoreCase(name))
                    return mustInfo;
            } else
            if (infoName.equals(name))
                return mustInfo;
        }
        return null;
    }

    /**
     * Creates the memory cache, passing the root record's maa value, which is 10 when the record
     * had maah set at load time. ServerManagerGetApplication_Info is called here so the root
     * record is loaded first.
     */
    private static final synchronized void initMemoryInformation()
    {
        if (memoryInformation == null)
        {
            RootApplication_Info rootInfo = ServerManagerGetApplication_Info();
            memoryInformation = new MemoryInformation(rootInfo.maa, true);
        }
    }

    /**
     * Drops the cached root record and the memory cache, and marks the registry for rereading, so
     * the next access reads the files again. The resolved paths, installedPath and Os are kept.
     */
    public static final synchronized void ClearAllValue()
    {
        rootApplicationInfo = null;
        needsMustInfoReload = true;
        memoryInformation = null;
    }

    /**
     * Tells whether the first parsed path is a leading part of the second, comparing element by
     * element. Example: {"C","web"} against {"C","web","img"} gives true, and against {"C","www"}
     * gives false; equal arrays give true. Case is ignored only when Os is 0. This method does not
     * detect the OS itself, so before detection it compares case-sensitively. A null element on
     * either side gives false.
     */
    public static final synchronized boolean ComSubDirOrFile(String daPathParsePath[], String piPathParsePath[])
    {
        if (daPathParsePath == null || piPathParsePath == null)
            return false;
        // A longer first path can never be a prefix, so it is rejected before the loop.
        int length = daPathParsePath.length;
        if (length > piPathParsePath.length)
            return false;
        if (Os == 0)
        {
            for (int i = 0; i < length; i++)
            {
                String dirPart = daPathParsePath[i];
                String pathPart = piPathParsePath[i];
                if (dirPart == null || pathPart == null)
                    return false;
                if (!dirPart.equalsIgnoreCase(pathPart))
                    return false;
            }

        } else
        {
            for (int i = 0; i < length; i++)
            {
                String dirPart = daPathParsePath[i];
                String pathPart = piPathParsePath[i];
                if (dirPart == null || pathPart == null)
                    return false;
                if (!dirPart.equals(pathPart))
                    return false;
            }

        }
        return true;
    }

    /**
     * Passes every configuration file through FileExistAndCanWrite. That covers root.pro,
     * appmust.pro, 24 .cha lists, rules.properties and the root security file. The first
     * IOException ends the loop and reaches the caller. The method also fills commDirPath,
     * rulesFilePath and securityFilePath on first use, and later steps in the callers rely on
     * those fields.
     */
    private static final synchronized void ensureConfigFiles()
        throws IOException
    {
        if (Os == -1)
            initOsInfo();
        char sep = File.separatorChar;
        if (commDirPath == null)
            commDirPath = new StringBuffer(String.valueOf(installedPath)).append(sep).append(PublicStaticVariable.ApplicationRootPath).append(sep).append("comm").append(sep).toString();
        if (ApplicationUtil.rulesFilePath == null)
            ApplicationUtil.rulesFilePath = new StringBuffer(String.valueOf(installedPath)).append(sep).append("properties").append(sep).append("rules.properties").toString();
        // Resolving the root security path loads the root record through
        // ServerManagerGetApplication_Info if it is not cached yet.
        if (securityFilePath == null)
            securityFilePath = resolveSecurityFilePath(true,"",ServerManagerGetApplication_Info());
        // The 24 .cha names here must match those in DeleteOneNodeByName and
        // SaveOneApplicationProperties, and the index maps in ServerManagerSaveRootProperties and
        // doSetInheritProperty.
        String filepath[] = new String[28];
        filepath[0] = new StringBuffer(String.valueOf(commDirPath)).append("root.pro").toString();
        filepath[1] = new StringBuffer(String.valueOf(commDirPath)).append("appmust.pro").toString();
        filepath[2] = new StringBuffer(String.valueOf(commDirPath)).append("session.cha").toString();
        filepath[3] = new StringBuffer(String.valueOf(commDirPath)).append("sessiontimeout.cha").toString();
        filepath[4] = new StringBuffer(String.valueOf(commDirPath)).append("maxsession.cha").toString();
        filepath[5] = new StringBuffer(String.valueOf(commDirPath)).append("buffer.cha").toString();
        filepath[6] = new StringBuffer(String.valueOf(commDirPath)).append("parent.cha").toString();
        filepath[7] = new StringBuffer(String.valueOf(commDirPath)).append("language.cha").toString();
        filepath[8] = new StringBuffer(String.valueOf(commDirPath)).append("languagetimeout.cha").toString();
        filepath[9] = new StringBuffer(String.valueOf(commDirPath)).append("poolsize.cha").toString();
        filepath[10] = new StringBuffer(String.valueOf(commDirPath)).append("debug.cha").toString();
        filepath[11] = new StringBuffer(String.valueOf(commDirPath)).append("logfile.cha").toString();
        filepath[12] = new StringBuffer(String.valueOf(commDirPath)).append("mapfile.cha").toString();
        filepath[13] = new StringBuffer(String.valueOf(commDirPath)).append("unrestricted.cha").toString();
        filepath[14] = new StringBuffer(String.valueOf(commDirPath)).append("execution.cha").toString();
        filepath[15] = new StringBuffer(String.valueOf(commDirPath)).append("linkaccess.cha").toString();
        filepath[16] = new StringBuffer(String.valueOf(commDirPath)).append("systempropertywrite.cha").toString();
        filepath[17] = new StringBuffer(String.valueOf(commDirPath)).append("systempropertyread.cha").toString();
        filepath[18] = new StringBuffer(String.valueOf(commDirPath)).append("filewrite.cha").toString();
        filepath[19] = new StringBuffer(String.valueOf(commDirPath)).append("fileread.cha").toString();
        filepath[20] = new StringBuffer(String.valueOf(commDirPath)).append("networkaccess.cha").toString();
        filepath[21] = new StringBuffer(String.valueOf(commDirPath)).append("javaclassaccess.cha").toString();
        filepath[22] = new StringBuffer(String.valueOf(commDirPath)).append("compilermode.cha").toString();
        filepath[23] = new StringBuffer(String.valueOf(commDirPath)).append("compilerupdate.cha").toString();
        filepath[24] = new StringBuffer(String.valueOf(commDirPath)).append("compilerdir.cha").toString();
        filepath[25] = new StringBuffer(String.valueOf(commDirPath)).append("compilerpath.cha").toString();
        filepath[26] = ApplicationUtil.rulesFilePath;
        filepath[27] = securityFilePath;
        int j = filepath.length;
        for (int i = 0; i < j; i++)
        {
            File file = new File(filepath[i]);
            CommonMethodClass.FileExistAndCanWrite(file);
        }

    }

    /**
     * Fills mc with the children of a console node. For node 0, mc.info receives the list of all
     * applications and mc.succ is not set. For other nodes the getNodeResult codes are mapped: 0
     * builds a NodeAndSubNode_Info with one Real_Path_Info per subdirectory and one
     * Common_File_Info per file. Codes 4 (unknown application), 2 (missing) and 3 (not a
     * directory) become mc.succ 3 with a message built around CommMessage. Code 1 and any other
     * code become mc.succ 1 with resource message 2.
     */
    public static final synchronized void CurrentSelectedNodeLessInformation(long nodeid, String filename, MessageReceiveClass mc)
    {
        OperationResult result = getNodeResult(nodeid, filename);
        if (nodeid == 0L)
        {
            mc.info = result.nodeandsubnodecontent;
            return;
        }
        // Subdirectory and file arrays are filled only when non-empty, so an empty directory
        // yields a node whose sub and file stay unset.
        if (result.succ == 0)
        {
            NodeAndSubNode_Info info = new NodeAndSubNode_Info();
            String subdirNames[] = result.subdirname;
            if (subdirNames != null)
            {
                int j = subdirNames.length;
                if (j != 0)
                {
                    info.sub = new Base_Info[j];
                    for (int i = 0; i < j; i++)
                    {
                        info.sub[i] = new Real_Path_Info();
                        ((Real_Path_Info)info.sub[i]).name = subdirNames[i];
                    }

                }
            }
            String fileNames[] = result.filename;
            if (fileNames != null)
            {
                int j = fileNames.length;
                if (j != 0)
                {
                    info.file = new Common_File_Info[j];
                    for (int i = 0; i < j; i++)
                    {
                        info.file[i] = new Common_File_Info();
                        info.file[i].fn = fileNames[i];
                    }

                }
            }
            mc.succ = 0;
            mc.info = info;
            return;
        }
        if (result.succ == 1)
        {
            mc.succ = 1;
            mc.CommMessage = ResourceMessage.getResourceMessage(2);
            return;
        }
        // Code 4 carries the unknown application name, which is wrapped between resource messages
        // 3 and 4.
        if (result.succ == 4)
        {
            mc.succ = 3;
            mc.CommMessage = (new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(3)))).append(result.CommMessage).append(ResourceMessage.getResourceMessage(4)).toString();
            return;
        }
        if (result.succ == 2)
        {
            mc.succ = 3;
            mc.CommMessage = (new StringBuffer()).append(result.CommMessage).append(ResourceMessage.getResourceMessage(5)).toString();
            return;
        }
        if (result.succ == 3)
        {
            mc.succ = 3;
            mc.CommMessage = (new StringBuffer()).append(result.CommMessage).append(ResourceMessage.getResourceMessage(6)).toString();
            return;
        } else
        {
            mc.succ = 1;
            mc.CommMessage = ResourceMessage.getResourceMessage(2);
            return;
        }
    }

    /**
     * Removes name from a .cha list and rewrites the file only if the name was found. Removing the
     * last name stores null, which writeChangeInfo saves as the empty flag. readChangeInfo never
     * returns an empty list, so len is at least 1 whenever changeInfo is non-null.
     */
    private static final synchronized void removeAppNameFromFile(String name, String filePath)
        throws IOException
    {
        if (Os == -1)
            initOsInfo();
        Change_Info changeInfo = readChangeInfo(filePath);
        boolean found = false;
        if (changeInfo != null)
        {
            String oldNames[] = changeInfo.AppName;
            if (oldNames != null)
            {
                int len = oldNames.length;
                if (len != 0)
                {
                    int index = -1;
                    for (int i = 0; i < len; i++)
                    {
                        String appName = oldNames[i];
                        if (Os == 0)
                        {
                            if (appName.equalsIgnoreCase(name))
                            {
                                found = true;
                                index = i;
                                break;
                            }
                        } else
                        if (appName.equals(name))
                        {
                            found = true;
                            index = i;
                            break;
                        }
                    }

                    if (found)
                        if (len == 1)
                            changeInfo.AppName = null;
                        else
                        {
                            changeInfo.AppName = new String[len - 1];
                            // Three cases of copying. Example: {"a","b","c"} without "b" has index
                            // 1, so "a" is copied into slot 0 and "c" into slot 1 of a two-slot
                            // array.
                            if (index == 0)
                                System.arraycopy(oldNames, 1, changeInfo.AppName, 0, len - 1);
                            else
                            if (index == len - 1)
                                System.arraycopy(oldNames, 0, changeInfo.AppName, 0, len - 1);
                            else
                            {
                                System.arraycopy(oldNames, 0, changeInfo.AppName, 0, index);
                                System.arraycopy(oldNames, index + 1, changeInfo.AppName, index, len - index - 1);
                            }
                        }
                }
            }
        }
        if (found)
            writeChangeInfo(changeInfo, filePath);
    }

    /**
     * Unregisters an application and removes what belongs to it. A null or empty name returns succ
     * 0 with nothing done; an unregistered name gives 1. A security or settings file that cannot
     * be deleted gives 2, and a failure in the config check, the registry write or a .cha update
     * gives 3. The steps run as file deletions, then the registry rewrite, then the .cha cleanup,
     * then cache eviction, so a failure partway leaves the earlier steps in place.
     */
    public static final synchronized OperationResult DeleteOneNodeByName(String name)
    {
        OperationResult result = new OperationResult();
        if (name == null)
        {
            result.succ = 0;
            return result;
        }
        if (name.equals(""))
        {
            result.succ = 0;
            return result;
        }
        ApplicationMust_Info applicationMust_Info[] = getApplicationMust_Info();
        if (applicationMust_Info == null)
        {
            result.succ = 1;
            return result;
        }
        int count = applicationMust_Info.length;
        if (count == 0)
        {
            result.succ = 1;
            return result;
        }
        // The stored position is needed later to cut this entry out of the array.
        boolean find = false;
        int position = -1;
        for (int i = 0; i < count; i++)
        {
            String infoName = applicationMust_Info[i].name;
            if (infoName != null)
            {
                if (Os == 0)
                {
                    if (infoName.equalsIgnoreCase(name))
                    {
                        find = true;
                        position = i;
                        break;
                    }
                } else
                if (infoName.equals(name))
                {
                    find = true;
                    position = i;
                    break;
                }

            }
        }

        if (!find)
        {
            result.succ = 1;
            return result;
        }
        try
        {
            ensureConfigFiles();
        } catch (IOException e)
        {
            result.succ = 3;
            result.CommMessage = e.getMessage();
            return result;
        }
        if (contentDirPath == null)
        {
            char fileSeparatorChar = File.separatorChar;
            contentDirPath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparatorChar).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparatorChar).append("content").append(fileSeparatorChar).toString();
        }
        // Settings are loaded (and cached) here only to learn the security file path, which may be
        // a configured path rather than <name>.properties.
        Application_Info appInfo = getApplicationNodeInfoByNameAndTest(name);
        if (appInfo != null)
        {
            String secFilePath = resolveSecurityFilePath(false, name, appInfo);
            File secFile = new File(secFilePath);
            try
            {
                CommonMethodClass.DeleteFileOrDir(secFile);
            } catch (IOException e)
            {
                result.succ = 2;
                result.CommMessage = e.getMessage();
                return result;
            }
        }
        // The name was matched against the registry above, so this path only reaches names that
        // were accepted at registration.
        String pathname = new StringBuffer(String.valueOf(contentDirPath)).append(name).append(".pro").toString();
        File file = new File(pathname);
        try
        {
            CommonMethodClass.DeleteFileOrDir(file);
        } catch (IOException e)
        {
            result.succ = 2;
            result.CommMessage = e.getMessage();
            return result;
        }
        // Example: with count 4 and position 1, element 0 is copied, then elements 2 and 3 go into
        // slots 1 and 2. With count 1 the new array is empty, and writeMustInfos stores the empty
        // flag and caches null.
        ApplicationMust_Info newMusts[] = new ApplicationMust_Info[count - 1];
        if (count != 1)
        {
            if (position == 0)
                System.arraycopy(applicationMust_Info, 1, newMusts, 0, count - 1);
            else
            if (position == count - 1)
                System.arraycopy(applicationMust_Info, 0, newMusts, 0, count - 1);
            else
            {
                System.arraycopy(applicationMust_Info, 0, newMusts, 0, position);
                System.arraycopy(applicationMust_Info, position + 1, newMusts, position, count - position - 1);
            }
        }
        try
        {
            writeMustInfos(newMusts);
        } catch (IOException e)
        {
            result.succ = 3;
            result.CommMessage = e.getMessage();
            return result;
        }
        if (Os == -1)
            initOsInfo();
        if (commDirPath == null)
        {
            char fileSeparatorChar = File.separatorChar;
            commDirPath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparatorChar).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparatorChar).append("comm").append(fileSeparatorChar).toString();
        }
        // Every property list is cleaned, not just the ones the application used.
        // removeAppNameFromFile leaves a file unwritten when it does not hold the name.
        String path[] = new String[24];
        path[0] = new StringBuffer(String.valueOf(commDirPath)).append("session.cha").toString();
        path[1] = new StringBuffer(String.valueOf(commDirPath)).append("sessiontimeout.cha").toString();
        path[2] = new StringBuffer(String.valueOf(commDirPath)).append("maxsession.cha").toString();
        path[3] = new StringBuffer(String.valueOf(commDirPath)).append("buffer.cha").toString();
        path[4] = new StringBuffer(String.valueOf(commDirPath)).append("parent.cha").toString();
        path[5] = new StringBuffer(String.valueOf(commDirPath)).append("language.cha").toString();
        path[6] = new StringBuffer(String.valueOf(commDirPath)).append("languagetimeout.cha").toString();
        path[7] = new StringBuffer(String.valueOf(commDirPath)).append("poolsize.cha").toString();
        path[8] = new StringBuffer(String.valueOf(commDirPath)).append("debug.cha").toString();
        path[9] = new StringBuffer(String.valueOf(commDirPath)).append("logfile.cha").toString();
        path[10] = new StringBuffer(String.valueOf(commDirPath)).append("mapfile.cha").toString();
        path[11] = new StringBuffer(String.valueOf(commDirPath)).append("unrestricted.cha").toString();
        path[12] = new StringBuffer(String.valueOf(commDirPath)).append("execution.cha").toString();
        path[13] = new StringBuffer(String.valueOf(commDirPath)).append("linkaccess.cha").toString();
        path[14] = new StringBuffer(String.valueOf(commDirPath)).append("systempropertywrite.cha").toString();
        path[15] = new StringBuffer(String.valueOf(commDirPath)).append("systempropertyread.cha").toString();
        path[16] = new StringBuffer(String.valueOf(commDirPath)).append("filewrite.cha").toString();
        path[17] = new StringBuffer(String.valueOf(commDirPath)).append("fileread.cha").toString();
        path[18] = new StringBuffer(String.valueOf(commDirPath)).append("networkaccess.cha").toString();
        path[19] = new StringBuffer(String.valueOf(commDirPath)).append("javaclassaccess.cha").toString();
        path[20] = new StringBuffer(String.valueOf(commDirPath)).append("compilermode.cha").toString();
        path[21] = new StringBuffer(String.valueOf(commDirPath)).append("compilerupdate.cha").toString();
        path[22] = new StringBuffer(String.valueOf(commDirPath)).append("compilerdir.cha").toString();
        path[23] = new StringBuffer(String.valueOf(commDirPath)).append("compilerpath.cha").toString();
        int pathLen = path.length;
        for (int i = 0; i < pathLen; i++)
        {
            String aPath = path[i];
            try
            {
                removeAppNameFromFile(name, aPath);
            } catch (IOException e)
            {
                result.succ = 3;
                result.CommMessage = e.getMessage();
                return result;
            }
        }

        // The cache entry is evicted last, after the files no longer refer to the application.
        deleteCachedApplication(name);
        result.succ = 0;
        return result;
    }

    /**
     * Removes name's entry from the memory cache, creating the cache first if needed.
     */
    private static final synchronized void deleteCachedApplication(String name)
    {
        if (memoryInformation == null)
            initMemoryInformation();
        memoryInformation.DeleteValue(name);
    }

    /**
     * Turns a user-given path into an absolute one. Null or blank input throws IOException with
     * resource message 64. A relative path is taken against the home path, and the result goes
     * through FileExistAndCanWrite, whose IOException propagates.
     */
    private static final synchronized String resolveAbsolutePath(String path)
        throws IOException
    {
        if (path == null)
            throw new IOException(ResourceMessage.getResourceMessage(64));
        String value = path.trim();
        if (value.equals(""))
            throw new IOException(ResourceMessage.getResourceMessage(64));
        File file = new File(value);
        if (!file.isAbsolute())
            file = new File(ResourceMessage.getHomePath(), value);
        String resolvedPath = file.getAbsolutePath();
        File resolvedFile = new File(resolvedPath);
        CommonMethodClass.FileExistAndCanWrite(resolvedFile);
        return resolvedPath;
    }

    /**
     * Reads a .cha file, laid out as a long flag followed by a serialized Change_Info when the
     * flag is non-zero. It returns null when the file cannot be opened, the flag is 0, the object
     * is of another type, the name array is null or empty, or any other error occurs. Callers can
     * therefore treat null as "no names" and never receive an empty list.
     */
    private static final synchronized Change_Info readChangeInfo(String path)
    {
        FileInputStream input = null;
        try
        {
            input = new FileInputStream(path);
        }
        catch (Throwable tx)
        {
            return null;
        }
        // The outer catch only handles a failure of the close call inside the inner catch.
        try
        {
            try
            {
                ObjectInputStream objIn = new ObjectInputStream(input);
                long hasContent = objIn.readLong();
                if (hasContent == 0L)
                {
                    objIn.close();
                    input.close();
                    return null;
                }
                Object o;
                o = objIn.readObject();
                if (o instanceof Change_Info)
                {
                    Change_Info changeInfo = (Change_Info)o;
                    objIn.close();
                    input.close();
                    // An object with no names is reported as null, the same as an empty file.
                    if (changeInfo.AppName == null)
                        return null;
                    if (changeInfo.AppName.length == 0)
                        return null;
                    else
                        return changeInfo;
                }
                objIn.close();
                input.close();
                return null;
            }
            catch (Throwable e)
            {
                input.close();
                return null;
            }
        }
        catch (IOException ie)
        {
            return null;
        }
    }

    /**
     * Gives the full settings of a node. Node 0 yields a copy of the root record. Nodes 1 and 2
     * yield the effective settings of the application named by the last backslash-separated part
     * of filename; "Root\shop" gives "shop". succ is 1 for other ids or when no name can be taken,
     * 3 when the name is not registered, otherwise 0. The id is narrowed to int before the
     * comparisons.
     */
    public static final synchronized void GetOneNodeMoreInformation(long nodeid, String filename, MessageReceiveClass mc)
    {
        int nodeIndex = (int)nodeid;
        if (nodeIndex == 0)
        {
            mc.info = ServerManagerGetApplication_Info();
            mc.succ = 0;
            return;
        }
        if (nodeIndex == 1 || nodeIndex == 2)
        {
            StringTokenizer name = new StringTokenizer(filename, "\\", false);
            String singleName = null;
            // The empty-bodied loop keeps overwriting singleName. Afterwards it holds the last
            // token, or null when filename has no tokens, as with "" or "\\".
            for (; name.hasMoreTokens(); singleName = name.nextToken());
            if (singleName == null)
            {
                mc.succ = 1;
                return;
            }
            // A registered name always yields non-null settings, so succ 3 here means only that
            // the name is not in the registry.
            Application_Info info = getApplicationNodeInfoByNameAndTest(singleName);
            if (info == null)
            {
                mc.succ = 3;
                return;
            } else
            {
                mc.info = info;
                mc.succ = 0;
                return;
            }
        } else
        {
            mc.succ = 1;
            return;
        }
    }

    /**
     * Home path followed by "servlets"; used as the compiler path whenever none is set.
     */
    private static final synchronized String getServletsPath()
    {
        return new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("servlets").toString();
    }

    /**
     * Finds the application that serves a request path. With flag false the last part is dropped,
     * so the match uses the containing directory. On a non-Windows host,
     * "/srv/web/shop/index.page" becomes {"srv","web","shop"}. With flag true the whole path is
     * used. Null comes back for null or empty input, for a path with no parts when flag is false,
     * for an empty registry, or when no application matches.
     */
    private static final synchronized OperationResult getResultForPath(String foldername, boolean flag)
    {
        if (foldername == null)
            return null;
        if (foldername.equals(""))
            return null;
        String daPath[] = ParseFileName(foldername);
        String piPath[];
        // The copy keeps every part except the last, giving the parent directory's parts.
        if (!flag)
        {
            int len = daPath.length;
            if (len < 1)
                return null;
            piPath = new String[len - 1];
            for (int i = 0; i < len - 1; i++)
                piPath[i] = daPath[i];

        } else
        {
            piPath = daPath;
        }
        ApplicationMust_Info applicationMust_Info[] = getApplicationMust_Info();
        if (applicationMust_Info == null)
            return null;
        if (applicationMust_Info.length == 0)
            return null;
        OperationResult result = findBestMatch(applicationMust_Info, piPath);
        return result;
    }

    // exact match wins; otherwise the application with the deepest matching path prefix
    private static final synchronized OperationResult findBestMatch(ApplicationMust_Info musts[], String daPath[])
    {
        // Example: the registered paths are {"C","web"} and {"C","web","shop"}, and the request is
        // {"C","web","shop","img"}. Both are prefixes, and the second is longer, so it wins. On a
        // tie in length the earlier registry entry stays, because the comparison is strict. On
        // Windows an empty request path matches nothing. Elsewhere it can only match an
        // application registered at the filesystem root, whose parsePath is empty.
        if (Os == -1)
            initOsInfo();
        if (daPath == null)
            return null;
        if (daPath.length == 0 && Os == 0)
            return null;
        if (musts == null)
            return null;
        int len = musts.length;
        if (len == 0)
            return null;
        // Only the registry indexes of prefix matches are kept, so the longest one can be picked
        // in a second pass.
        HalcVector indexVector = new HalcVector(len);
        for (int i = 0; i < len; i++)
        {
            int depthMatch = matchPathDepth(musts[i], daPath);
            if (depthMatch == 2)
            {
                OperationResult result = new OperationResult();
                result.applicationname = musts[i].name;
                result.mustinfo = musts[i];
                return result;
            }
            if (depthMatch == 1)
                indexVector.addElement(new Integer(i));
        }

        int size = indexVector.size();
        if (size == 0)
            return null;
        int indexOfMax = -1;
        int values = -1;
        for (int i = 0; i < size; i++)
        {
            int value = ((Integer)indexVector.elementAt(i)).intValue();
            ApplicationMust_Info tempInfo = musts[value];
            // The longest stored parsePath among the prefix matches is the most specific
            // application.
            if (tempInfo.parsePath.length > values)
            {
                values = tempInfo.parsePath.length;
                indexOfMax = value;
            }
        }

        OperationResult result = new OperationResult();
        result.applicationname = musts[indexOfMax].name;
        result.mustinfo = musts[indexOfMax];
        return result;
    }

    /**
     * Rebuilds a path string from ParseFileName parts. On Windows, parts[0] must be a
     * one-character drive: {"C","web","shop"} gives "C:\web\shop", and {"C"} gives "C:\". A
     * missing or longer first part gives "". Elsewhere the parts are joined after a leading
     * separator, so {"srv","web"} gives "/srv/web" and no parts give "/". Null or empty middle
     * parts are skipped, and the last part is appended as it is.
     */
    private static final synchronized String joinPathParts(String parts[])
    {
        if (Os == -1)
            initOsInfo();
        if (parts == null)
            return "";
        int partCount = parts.length;
        char sep = File.separatorChar;
        // An empty array means the filesystem root on non-Windows hosts, but has no meaning on
        // Windows.
        if (partCount == 0)
        {
            if (Os == 0)
                return "";
            char sepChars[] = new char[1];
            sepChars[0] = sep;
            return new String(sepChars);
        }
        if (Os == 0)
        {
            String str = parts[0];
            if (str == null)
                return "";
            // The first part must be exactly one character so that appending ':' forms a drive
            // prefix.
            if (str.length() != 1)
                return "";
            StringBuffer pathSb = new StringBuffer(partCount * 15);
            pathSb.append(str);
            pathSb.append(':');
            pathSb.append(sep);
            if (partCount == 1)
                return pathSb.toString();
            for (int i = 1; i < partCount - 1; i++)
            {
                String part = parts[i];
                if (part == null)
                    continue;
                if (part.equals(""))
                    continue;
                pathSb.append(part);
                pathSb.append(sep);
            }

            pathSb.append(parts[partCount - 1]);
            return pathSb.toString();
        }
        StringBuffer pathSb = new StringBuffer(partCount * 15);
        pathSb.append(sep);
        if (partCount == 0)
            return pathSb.toString();
        for (int i = 0; i < partCount - 1; i++)
        {
            String part = parts[i];
            if (part == null)
                continue;
            if (part.equals(""))
                continue;
            pathSb.append(part);
            pathSb.append(sep);
        }

        pathSb.append(parts[partCount - 1]);
        return pathSb.toString();
    }

    /**
     * Splits a path into its non-empty name parts. Both kinds of slash are first turned into the
     * platform separator, and a relative path is taken against installedPath. On Windows the first
     * element is always a drive letter, taken from an "X:\" prefix or otherwise from Drive_Name;
     * "c:/web//shop" gives {"c","web","shop"}. Elsewhere "/srv/web/" gives {"srv","web"}, and "/"
     * gives an empty array. Null or empty input gives an empty array on either system.
     */
    public static final synchronized String[] ParseFileName(String path)
    {
        if (Os == -1)
            initOsInfo();
        if (path == null)
            return new String[0];
        if (path.equals(""))
            return new String[0];
        char sep = File.separatorChar;
        // Accepting both slash kinds lets console input typed with either separator parse the same
        // way.
        String name = path.replace('/', sep).replace('\\', sep);
        File file = new File(name);
        if (!file.isAbsolute())
            file = new File(installedPath, name);
        String realPath = file.getPath();
        if (realPath == null)
            return new String[0];
        if (realPath.equals(""))
            return new String[0];
        boolean hasDrive = false;
        if (Os == 0 && realPath.length() >= 3)
        {
            char drive = realPath.charAt(0);
            char colon = realPath.charAt(1);
            char slash = realPath.charAt(2);
            // Only a letter followed by a colon and the separator counts as a drive. substring(2)
            // keeps the leading separator, which the tokenizer then drops.
            if ((drive >= 'a' && drive <= 'z' || drive >= 'A' && drive <= 'Z') && colon == ':' && slash == sep)
                hasDrive = true;
        }
        if (Os == 0)
        {
            char drive;
            if (hasDrive)
            {
                int realPathLen = realPath.length();
                drive = realPath.charAt(0);
                realPath = realPath.substring(2, realPathLen);
            } else
            {
                // Paths without a drive, such as one starting with a single separator, are placed
                // on the installation's drive.
                drive = Drive_Name;
            }
            char dupy[] = new char[1];
            dupy[0] = sep;
            String sepString = new String(dupy);
            StringTokenizer st = new StringTokenizer(realPath, sepString, false);
            HalcVector vector = new HalcVector(20);
            while (st.hasMoreTokens())
            {
                String part = st.nextToken();
                if (part != null)
                    if (!part.equals(""))
                        vector.addElement(part);
            }
            // Adds one slot so the drive can sit at index 0, ahead of the name parts.
            int size = vector.size();
            size++;
            String parts[] = new String[size];
            dupy[0] = drive;
            parts[0] = new String(dupy);
            for (int i = 1; i < size; i++)
                parts[i] = (String)vector.elementAt(i - 1);

            return parts;
        }
        char dup[] = new char[1];
        dup[0] = sep;
        String sepString = new String(dup);
        StringTokenizer token = new StringTokenizer(realPath, sepString, false);
        HalcVector data = new HalcVector(20);
        while (token.hasMoreTokens())
        {
            String part = token.nextToken();
            if (part != null)
                if (!part.equals(""))
                    data.addElement(part);
        }
        int size = data.size();
        // No parts, as for "/", gives an empty array.
        if (size == 0)
            return new String[0];
        String out[] = new String[size];
        for (int i = 0; i < size; i++)
        {
            out[i] = (String)data.elementAt(i);
        }

        return out;
    }

    /**
     * Works like CurrentSelectedNodeLessInformation but also sets node.my and machine-readable
     * error details. Node 0 gets the application list with a ConsoleRoot_Info as its own entry,
     * and succ 0. On success, nodes 1 and 2 get an Application_Info carrying the listed directory,
     * and nodes 3 and 4 get a Real_Path_Info. For getNodeResult codes 4, 2 and 3, IA[0] is set to
     * 1, 2 or 3 and SA[0] to CommMessage, alongside a readable message.
     */
    public static final synchronized void RefreshOneNodeLessInformation(long nodeid, String filename, MessageReceiveClass mc)
    {
        OperationResult result = getNodeResult(nodeid, filename);
        int nodeIndex = (int)nodeid;
        if (nodeIndex == 0)
        {
            // For node 0, getNodeResult always builds nodeandsubnodecontent, so it is not null
            // here.
            NodeAndSubNode_Info nodeinfo = result.nodeandsubnodecontent;
            nodeinfo.my = new ConsoleRoot_Info();
            mc.info = nodeinfo;
            mc.succ = 0;
            return;
        }
        if (result.succ == 0)
        {
            NodeAndSubNode_Info node = new NodeAndSubNode_Info();
            String subdirNames[] = result.subdirname;
            if (subdirNames != null)
            {
                int j = subdirNames.length;
                if (j != 0)
                {
                    node.sub = new Base_Info[j];
                    for (int i = 0; i < j; i++)
                    {
                        node.sub[i] = new Real_Path_Info();
                        ((Real_Path_Info)node.sub[i]).name = subdirNames[i];
                    }

                }
            }
            String fileNames[] = result.filename;
            if (fileNames != null)
            {
                int j = fileNames.length;
                if (j != 0)
                {
                    node.file = new Common_File_Info[j];
                    for (int i = 0; i < j; i++)
                    {
                        node.file[i] = new Common_File_Info();
                        node.file[i].fn = fileNames[i];
                    }

                }
            }
            // Ids 1 and 2 are application nodes; 3 and 4 are folders inside an application.
            if (nodeIndex == 1 || nodeIndex == 2)
            {
                Application_Info appInfo = new Application_Info();
                appInfo.realpath = result.realpath;
                node.my = appInfo;
            } else
            if (nodeIndex == 3 || nodeIndex == 4)
                node.my = new Real_Path_Info();
            mc.info = node;
            mc.succ = 0;
            return;
        }
        if (result.succ == 1)
        {
            mc.succ = 1;
            mc.CommMessage = ResourceMessage.getResourceMessage(2);
            return;
        }
        if (result.succ == 4)
        {
            mc.IA = new long[1];
            mc.IA[0] = 1L;
            mc.SA = new String[1];
            mc.SA[0] = result.CommMessage;
            mc.succ = 3;
            mc.CommMessage = (new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(3)))).append(result.CommMessage).append(ResourceMessage.getResourceMessage(4)).toString();
            return;
        }
        // A missing directory uses resource message 7 as a prefix here, unlike the suffix form in
        // CurrentSelectedNodeLessInformation.
        if (result.succ == 2)
        {
            mc.IA = new long[1];
            mc.IA[0] = 2L;
            mc.SA = new String[1];
            mc.SA[0] = result.CommMessage;
            mc.succ = 3;
            mc.CommMessage = (new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(7)))).append(result.CommMessage).append(ResourceMessage.getResourceMessage(4)).toString();
            return;
        }
        if (result.succ == 3)
        {
            mc.IA = new long[1];
            mc.IA[0] = 3L;
            mc.SA = new String[1];
            mc.SA[0] = result.CommMessage;
            mc.succ = 3;
            mc.CommMessage = (new StringBuffer()).append(result.CommMessage).append(ResourceMessage.getResourceMessage(6)).toString();
            return;
        } else
        {
            mc.succ = 1;
            mc.CommMessage = ResourceMessage.getResourceMessage(2);
            return;
        }
    }

    /**
     * Lists every registered application as a Base_Info, in registry order, each checked against
     * the disk by toBaseInfo. Returns null when the registry is empty or unreadable.
     */
    public static final synchronized Base_Info[] ReturnAllApplicationUnderConsoleRoot()
    {
        ApplicationMust_Info applicationMust_Info[] = getApplicationMust_Info();
        if (applicationMust_Info == null)
            return null;
        int length = applicationMust_Info.length;
        if (length == 0)
            return null;
        Base_Info baseInfo[] = new Base_Info[length];
        for (int i = 0; i < length; i++)
        {
            baseInfo[i] = toBaseInfo(applicationMust_Info[i]);
        }

        return baseInfo;
    }

    /**
     * Looks up cached settings by name, creating the cache first if needed; returns null when
     * nothing is cached under that name.
     */
    private static final synchronized Application_Info getCachedApplicationInfo(String key)
    {
        if (memoryInformation == null)
            initMemoryInformation();
        return memoryInformation.ReturnApplication(key);
    }

    /**
     * Returns a new ConsoleRoot_Info on every call; the argument is not read.
     */
    public static final synchronized ConsoleRoot_Info ReturnConsoleRootInfo(boolean isvalid)
    {
        return new ConsoleRoot_Info();
    }

    /**
     * Rewrites appmust.pro as a long flag: 1 followed by the serialized array, or 0 alone for null
     * or empty input. Only after a successful write does it set applicationMustInfos and clear
     * needsMustInfoReload, so readers see the new registry without reading the file again. Any
     * failure closes the stream and throws IOException with resource message 8, leaving the cache
     * as it was.
     */
    private static final synchronized void writeMustInfos(ApplicationMust_Info infos[])
        throws IOException
    {
        if (Os == -1)
            initOsInfo();
        if (appMustFilePath == null)
        {
            char fileSeparator = File.separatorChar;
            appMustFilePath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparator).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparator).append("comm").append(fileSeparator).append("appmust.pro").toString();
        }
        long hasContent = 0L;
        int count = 0;
        if (infos != null)
        {
            count = infos.length;
        }
        if (count == 0)
        {
            hasContent = 0L;
        } else
        {
            hasContent = 1L;
        }
        // An empty array is cached as null, which is what getApplicationMust_Info returns for an
        // empty registry.
        if (hasContent == 0L)
        {
            infos = null;
        }
        File appFile = new File(appMustFilePath);
        // Opening goes through getFileOutputStreamAndCanWrite, and its IOException propagates
        // before anything is written.
        FileOutputStream output = CommonMethodClass.getFileOutputStreamAndCanWrite(appFile);
        try
        {
            ObjectOutputStream out = new ObjectOutputStream(output);
            out.writeLong(hasContent);
            if (hasContent == 1L)
            {
                out.writeObject(infos);
            }
            out.flush();
            out.close();
            output.close();
        }
        catch (Throwable e)
        {
            try
            {
                output.close();
            }
            catch (IOException ioError)
            {
                // ignore
            }
            throw new IOException(ResourceMessage.getResourceMessage(8));
        }
        needsMustInfoReload = false;
        ApplicationUtil.applicationMustInfos = infos;
    }

    /**
     * Serializes info alone, with no flag prefix, to pathFile, then puts it in the memory cache so
     * later reads get the same object. Any failure closes the stream and throws IOException with
     * resource message 8.
     */
    private static final synchronized void writeApplicationInfo(String pathFile, Application_Info info)
        throws IOException
    {
        File file = new File(pathFile);
        FileOutputStream outputstream = CommonMethodClass.getFileOutputStreamAndCanWrite(file);
        try
        {
            ObjectOutputStream objout = new ObjectOutputStream(outputstream);
            objout.writeObject(info);
            objout.flush();
            objout.close();
            outputstream.close();
            cacheApplicationInfo(info);
        }
        catch (Throwable ioex)
        {
            outputstream.close();
            throw new IOException(ResourceMessage.getResourceMessage(8));
        }
    }

    /**
     * Saves the root settings. A clear *h flag marks a changed property, and its index (1 to 11,
     * then 21 to 24) is collected for ServerManagerSaveRootProperties. The writable-file checks
     * run before root.pro is opened. Then every flag is cleared and root.pro is written, after
     * which the rules and security files are saved and the record is cached. succ is 3 for null
     * input, 100 for a bad compiler path, 6 for file checks or the rules/security saves, 7 for the
     * root.pro write, otherwise 1 if anything changed or 0.
     */
    private static final synchronized OperationResult saveRootApplication(RootApplication_Info info)
    {

        OperationResult result = new OperationResult();
        if (info == null)
        {
            result.succ = 3;
            return result;
        }
        if (Os == -1)
            initOsInfo();
        // The compiler path is validated only when its flag is clear and the mode is 1. A blank
        // path becomes null; otherwise DirMustExists replaces it with the value it returns, and
        // any failure there gives succ 100.
        if (!info.enginepathh)
            if (info.enginemode == 1)
                if (info.enginepath != null)
                {
                    info.enginepath = info.enginepath.trim();
                    if (info.enginepath.equals(""))
                        info.enginepath = null;
                    else
                        try
                        {
                            info.enginepath = CommonMethodClass.DirMustExists(info.enginepath);
                        }

                        catch (Throwable esi)
                        {
                            result.succ = 100;
                            result.CommMessage = esi.getMessage();
                            return result;
                        }
                }
        boolean isChange = false;
        result.rootpropertieschangeindex = new HalcVector(30);
        if (!info.esh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(1));
        }
        if (!info.sth)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(2));
        }
        if (!info.msh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(3));
        }
        if (!info.ebh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(4));
        }
        if (!info.eph)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(5));
        }
        if (!info.lah)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(6));
        }
        if (!info.lath)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(7));
        }
        if (!info.poh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(8));
        }
        if (!info.deh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(9));
        }
        if (!info.loh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(10));
        }
        if (!info.maph)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(11));
        }
        if (!info.enginemodeh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(21));
        }
        if (!info.engineupdateh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(22));
        }
        if (!info.enginedirh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(23));
        }
        if (!info.enginepathh)
        {
            isChange = true;
            result.rootpropertieschangeindex.addElement(new Integer(24));
        }
        // With no changes the vector is dropped, and succ ends up 0.
        if (!isChange)
            result.rootpropertieschangeindex = null;
        if (rootFilePath == null)
        {
            char fileSeparator = File.separatorChar;
            rootFilePath = (new StringBuffer(String.valueOf(installedPath))).append(fileSeparator).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparator).append("comm").append(fileSeparator).append("root.pro").toString();
        }
        if (ApplicationUtil.rulesFilePath == null)
        {
            char fileSeparator = File.separatorChar;
            ApplicationUtil.rulesFilePath = (new StringBuffer(String.valueOf(installedPath))).append(fileSeparator).append("properties").append(fileSeparator).append("rules.properties").toString();
        }
        // This local copy is also stored in sec_filename and in the static field of the same name
        // before writing.
        String securityFilePath = resolveSecurityFilePath(true,"",info);
        File rulesFile = new File(ApplicationUtil.rulesFilePath);
        // The rules file is only checked and saved when smh is clear.
        boolean saveRules = false;
        if (!info.smh)
        {
            saveRules = true;
        }
        if (saveRules)
        {
            try
            {
                CommonMethodClass.FileExistAndCanWrite(rulesFile);
            }
            catch (IOException e)
            {
                result.succ = 6;
                result.CommMessage = e.getMessage();
                return result;
            }
        }
        File secFile = new File(securityFilePath);
        try
        {
            CommonMethodClass.FileExistAndCanWrite(secFile);
        }
        catch (IOException e)
        {
            result.succ = 6;
            result.CommMessage = e.getMessage();
            return result;
        }
        try
        {
            ensureConfigFiles();
        }
        catch (IOException e)
        {
            result.succ = 6;
            result.CommMessage = e.getMessage();
            return result;
        }
        FileOutputStream output = null;
        File rootFile = new File(rootFilePath);
        try
        {
            output = CommonMethodClass.getFileOutputStreamAndCanWrite(rootFile);
        }
        catch (IOException e)
        {
            result.succ = 6;
            result.CommMessage = e.getMessage();
            return result;
        }
        // Flags are cleared before writing, so root.pro stores them all clear.
        // ServerManagerGetApplication_Info then applies no defaults over these values when it
        // loads the file later.
        info.esh = false;
        info.sth = false;
        info.msh = false;
        info.ebh = false;
        info.eph = false;
        info.lah = false;
        info.lath = false;
        info.poh = false;
        info.deh = false;
        info.loh = false;
        info.maph = false;
        info.maah = false;
        info.smh = false;
        info.enginemodeh = false;
        info.engineupdateh = false;
        info.enginedirh = false;
        info.enginepathh = false;
        info.sec_unh = false;
        info.sec_exeh = false;
        info.sec_linkh = false;
        info.sec_swh = false;
        info.sec_srh = false;
        info.sec_fwh = false;
        info.sec_frh = false;
        info.sec_neth = false;
        info.sec_javah = false;
        info.sec_filename = securityFilePath;
        ApplicationUtil.securityFilePath = securityFilePath;
        try
        {
            try
            {
                ObjectOutputStream outputStream = new ObjectOutputStream(output);
                outputStream.writeObject(info);
                outputStream.flush();
                outputStream.close();
                output.close();
            }
            catch (Throwable e)
            {
                output.close();
                result.succ = 7;
                result.CommMessage = ResourceMessage.getResourceMessage(8);
                return result;
            }
        }
        catch (IOException e)
        {
            result.succ = 7;
            result.CommMessage = ResourceMessage.getResourceMessage(8);
            return result;
        }
        if (saveRules)
        {
            try
            {
                // The stored table is replaced by the cleaned and sorted form that
                // saveRulesProperties returns.
                info.sm = saveRulesProperties(info.sm);
            }
            catch (IOException e)
            {
                result.succ = 6;
                result.CommMessage = e.getMessage();
                return result;
            }
        }
        try
        {
            saveSecurityProperties(securityFilePath, info);
        }
        catch (IOException e)
        {
            result.succ = 6;
            result.CommMessage = e.getMessage();
            return result;
        }
        // Caching the saved object means the next ServerManagerGetApplication_Info copies from it
        // without reading root.pro.
        rootApplicationInfo = info;
        if (isChange)
        {
            result.succ = 1;
        } else
        {
            result.succ = 0;
        }
        return result;
    }

    /**
     * Writes the security flags and the directory lists into the security properties file, keeping
     * any other keys already there. A file that cannot be loaded is replaced by a new set.
     * AllowAccess is written only for the root record. Null arguments do nothing, and
     * SaveProperties errors propagate.
     */
    private static final synchronized void saveSecurityProperties(String secFilePath, Application_Info info)
        throws IOException
    {
        if (secFilePath == null)
            return;
        if (info == null)
            return;
        secFilePath = secFilePath.trim();
        Properties properties = null;
        try
        {
            properties = CommonMethodClass.LoadProperties(secFilePath);
        }
        catch (IOException e)
        {
            properties = null;
        }
        if (properties == null)
            properties = new Properties();
        // Booleans are stored as their String.valueOf text, which loadSecurityProperties reads
        // back through getNeedBooleanValue.
        properties.put("UnrestrictedAccess", String.valueOf(info.sec_un));
        properties.put("Execution", String.valueOf(info.sec_exe));
        properties.put("DatabaseAccess", String.valueOf(info.sec_link));
        properties.put("FileWrite", String.valueOf(info.sec_fw));
        properties.put("FileRead", String.valueOf(info.sec_fr));
        properties.put("NetworkAccess", String.valueOf(info.sec_net));
        properties.put("JavaClassAccess", String.valueOf(info.sec_java));
        properties.put("FileWriteDirectories", info.sec_fw_dir);
        properties.put("FileReadDirectories", info.sec_fr_dir);
        if (info instanceof RootApplication_Info)
        {
            RootApplication_Info rootInfo = (RootApplication_Info)info;
            properties.put("AllowAccess", String.valueOf(rootInfo.root_exec));
        }
        CommonMethodClass.SaveProperties(secFilePath, properties);
    }

    /**
     * Writes a .cha file in the layout readChangeInfo expects: flag 1 and the object when there is
     * at least one name, otherwise flag 0 alone. Passing null therefore empties the list. Failures
     * close the stream and throw IOException with resource message 8.
     */
    private static final synchronized void writeChangeInfo(Change_Info info, String pathFile)
        throws IOException
    {
        long hasObject = 0L;
        if (info == null)
        {
            hasObject = 0L;
        } else
        {
            String appNames[] = info.AppName;
            if (appNames == null)
            {
                hasObject = 0L;
            } else
            {
                int len = appNames.length;
                if (len == 0)
                {
                    hasObject = 0L;
                } else
                {
                    hasObject = 1L;
                }
            }
        }
        File file = new File(pathFile);
        FileOutputStream outputstream = CommonMethodClass.getFileOutputStreamAndCanWrite(file);
        try
        {
            ObjectOutputStream objout = new ObjectOutputStream(outputstream);
            objout.writeLong(hasObject);
            if (hasObject == 1L)
            {
                objout.writeObject(info);
            }
            objout.flush();
            objout.close();
            outputstream.close();
        }
        catch (Throwable ioex)
        {
            outputstream.close();
            throw new IOException(ResourceMessage.getResourceMessage(8));
        }
    }

    /**
     * Saves one application's settings under nodeNewName, which must already be registered;
     * otherwise succ is 8, and null input gives 3. It then checks the security and settings files
     * (9) and the config files (10), and validates the compiler path (100). For each property it
     * adds the name to that property's .cha file when the flag is clear, or removes it when set
     * (11). Last it writes the settings and security files (13). On success, setpropertynewvalue
     * carries the name and directory, as an Application_Error_Info with a message if the directory
     * is missing or not a directory.
     */
    public static final synchronized OperationResult SaveOneApplicationProperties(Application_Info info, String nodeNewName)
    {
        OperationResult result = new OperationResult();
        if (info == null)
        {
            result.succ = 3;
            return result;
        }
        if (nodeNewName == null)
        {
            result.succ = 3;
            return result;
        }
        if (nodeNewName.equals(""))
        {
            result.succ = 3;
            return result;
        }
        ApplicationMust_Info applicationMust_Info[] = getApplicationMust_Info();
        if (applicationMust_Info == null)
        {
            result.succ = 8;
            return result;
        }
        int count = applicationMust_Info.length;
        if (count == 0)
        {
            result.succ = 8;
            return result;
        }
        ApplicationMust_Info findMustInfo = null;
        boolean find = false;
        // findMustInfo still holds the matched entry after the break; its directory is read at the
        // end.
        for (int i = 0; i < count; i++)
        {
            findMustInfo = applicationMust_Info[i];
            String infoName = findMustInfo.name;
            if (infoName != null)
                if (Os == 0)
                {
                    if (infoName.equalsIgnoreCase(nodeNewName))
                    {
                        find = true;
                        break;
                    }
                } else
                if (infoName.equals(nodeNewName))
                {
                    find = true;
                    break;
                }
        }

        if (!find)
        {
            result.succ = 8;
            return result;
        }
        if (contentDirPath == null)
        {
            char fileSeparatorChar = File.separatorChar;
            contentDirPath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparatorChar).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparatorChar).append("content").append(fileSeparatorChar).toString();
        }

        // With an empty sec_filename this is content/<name>.properties, the file
        // AddOneApplicationByNameAndPathName clears at registration.
        String secFilePath = resolveSecurityFilePath(false, nodeNewName, info);
        File secFile = new File(secFilePath);
        try
        {
            CommonMethodClass.FileExistAndCanWrite(secFile);
        }
        catch (IOException e)
        {
            result.succ = 9;
            result.CommMessage = e.getMessage();
            return result;
        }
        String pathFile = new StringBuffer(String.valueOf(contentDirPath)).append(nodeNewName).append(".pro").toString();
        File file = new File(pathFile);
        try
        {
            CommonMethodClass.FileExistAndCanWrite(file);
        }
        catch (IOException e)
        {
            result.succ = 9;
            result.CommMessage = e.getMessage();
            return result;
        }
        // The .cha paths below are built from commDirPath, which this call fills, so it must stay
        // ahead of them.
        try
        {
            ensureConfigFiles();
        } catch (IOException e)
        {
            result.succ = 10;
            result.CommMessage = e.getMessage();
            return result;
        }
        if (!info.enginepathh)
        {
            if (info.enginemode == 1)
            {
                if (info.enginepath != null)
                {
                    info.enginepath = info.enginepath.trim();
                    if (info.enginepath.equals(""))
                    {
                        info.enginepath = null;
                    } else
                    {
                        try
                        {
                            info.enginepath = CommonMethodClass.DirMustExists(info.enginepath);
                        }
                        catch (Throwable esi)
                        {
                            result.succ = 100;
                            result.CommMessage = esi.getMessage();
                            return result;
                        }
                    }
                }
            }
        }
        // Example: with only esh set, session.cha goes on the removal list and the other 23 files
        // on the addition list.
        HalcVector addPathVector = new HalcVector(30);
        HalcVector remPathVector = new HalcVector(30);
        if (info.esh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("session.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("session.cha").toString());
        }
        if (info.sth)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("sessiontimeout.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("sessiontimeout.cha").toString());
        }
        if (info.msh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("maxsession.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("maxsession.cha").toString());
        }
        if (info.ebh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("buffer.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("buffer.cha").toString());
        }
        if (info.eph)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("parent.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("parent.cha").toString());
        }
        if (info.lah)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("language.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("language.cha").toString());
        }
        if (info.lath)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("languagetimeout.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("languagetimeout.cha").toString());
        }
        if (info.poh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("poolsize.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("poolsize.cha").toString());
        }
        if (info.deh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("debug.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("debug.cha").toString());
        }
        if (info.loh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("logfile.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("logfile.cha").toString());
        }
        if (info.maph)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("mapfile.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("mapfile.cha").toString());
        }
        if (info.enginemodeh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilermode.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilermode.cha").toString());
        }
        if (info.engineupdateh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilerupdate.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilerupdate.cha").toString());
        }
        if (info.enginedirh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilerdir.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilerdir.cha").toString());
        }
        if (info.enginepathh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilerpath.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("compilerpath.cha").toString());
        }
        if (info.sec_unh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("unrestricted.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("unrestricted.cha").toString());
        }
        if (info.sec_exeh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("execution.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("execution.cha").toString());
        }
        if (info.sec_linkh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("linkaccess.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("linkaccess.cha").toString());
        }
        if (info.sec_swh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("systempropertywrite.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("systempropertywrite.cha").toString());
        }
        if (info.sec_srh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("systempropertyread.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("systempropertyread.cha").toString());
        }
        if (info.sec_fwh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("filewrite.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("filewrite.cha").toString());
        }
        if (info.sec_frh)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("fileread.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("fileread.cha").toString());
        }
        if (info.sec_neth)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("networkaccess.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("networkaccess.cha").toString());
        }
        if (info.sec_javah)
        {
            remPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("javaclassaccess.cha").toString());
        } else
        {
            addPathVector.addElement(new StringBuffer(String.valueOf(commDirPath)).append("javaclassaccess.cha").toString());
        }
        // Additions run before removals, and the first failure returns at once, leaving the files
        // already handled changed.
        int sizeAdd = addPathVector.size();
        int sizeRem = remPathVector.size();
        if (sizeAdd != 0)
        {
            for (int i = 0; i < sizeAdd; i++)
            {
                String addpath = (String)addPathVector.elementAt(i);
                try
                {
                    addAppNameToFile(nodeNewName, addpath);
                } catch (IOException e)
                {
                    result.succ = 11;
                    result.CommMessage = e.getMessage();
                    return result;
                }
            }

        }
        for (int i = 0; i < sizeRem; i++)
        {
            String rempath = (String)remPathVector.elementAt(i);
            try
            {
                removeAppNameFromFile(nodeNewName, rempath);
            } catch (IOException e)
            {
                result.succ = 11;
                result.CommMessage = e.getMessage();
                return result;
            }
        }
        // Storing the resolved path means later loads find the same security file.
        info.sec_filename = secFilePath;
        try
        {
            writeApplicationInfo(pathFile, info);
        }
        catch (IOException e)
        {
            result.succ = 13;
            result.CommMessage = e.getMessage();
            return result;
        }

        try
        {
            saveSecurityProperties(secFilePath, info);
        }
        catch (IOException e)
        {
            result.succ = 13;
            result.CommMessage = e.getMessage();
            return result;
        }
        result.succ = 0;
        // The reported status is based on the directory in the registry entry, not on
        // info.realpath.
        String realPath = findMustInfo.realpath;
        File dir = new File(realPath);
        if (!(dir.exists()))
        {
            Application_Error_Info errorInfo = new Application_Error_Info();
            errorInfo.an = findMustInfo.name;
            errorInfo.realpath = realPath;
            errorInfo.es_String = new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(7))).append(realPath).append(ResourceMessage.getResourceMessage(4)).toString();
            result.setpropertynewvalue = errorInfo;
        } else
        if (!(dir.isDirectory()))
        {
            Application_Error_Info errorInfo = new Application_Error_Info();
            errorInfo.an = findMustInfo.name;
            errorInfo.realpath = realPath;
            errorInfo.es_String = (new StringBuffer("'")).append(realPath).append(ResourceMessage.getResourceMessage(9)).toString();
            result.setpropertynewvalue = errorInfo;
        } else
        {
            Application_Info apInfoForAll = new Application_Info();
            apInfoForAll.an =  findMustInfo.name;
            apInfoForAll.realpath = realPath;
            result.setpropertynewvalue = apInfoForAll;
        }
        return result;
    }

    /**
     * Builds properties from the table rows {keys, values}, trimming both and dropping any pair
     * with a null or blank side. Example: keys {" a ","b",""} with values {"1","","3"} keep only
     * a=1. The result goes to CacheMethodClass.setRulesProperties and is returned in sorted array
     * form. inTable[1] must be at least as long as inTable[0]. rulesFilePath is only filled here,
     * not opened.
     */
    private static final synchronized String[][] saveRulesProperties(String inTable[][])
        throws IOException
    {
        if (ApplicationUtil.rulesFilePath == null)
        {
            char fileSeparator = File.separatorChar;
            ApplicationUtil.rulesFilePath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparator).append("properties").append(fileSeparator).append("rules.properties").toString();
        }
        int len = 0;
        if (inTable != null && inTable.length != 0)
        {
            String keys[] = inTable[0];
            if (keys != null)
                len = keys.length;
        }
        Properties properties = new Properties();
        for (int i = 0; i < len; i++)
        {
            String key = inTable[0][i];
            String value = inTable[1][i];
            if (key == null || value == null)
                continue;
            key = key.trim();
            value = value.trim();
            if (key.equals("") || value.equals(""))
            {
                continue;
            }
            properties.put(key, value);
        }

        CacheMethodClass.setRulesProperties(properties);
        return propertiesToArrays(properties);
    }

    /**
     * Returns a new copy of the root settings. On the first call after the cache is empty,
     * loadRootInfo reads root.pro, and each property whose *h flag is set takes a fixed value (es
     * 1, st 20, ms 100, po 10, maa 10, and so on). A blank compiler path becomes the servlets
     * path, rules and security settings are loaded, and the flags are cleared in the cached
     * object. The copy has every *h flag set, so saveRootApplication sees a property as changed
     * only where the caller clears its flag.
     */
    public static final synchronized RootApplication_Info ServerManagerGetApplication_Info()
    {
        RootApplication_Info rootInfo = null;
        if (rootApplicationInfo != null)
            rootInfo = rootApplicationInfo;
        else
        {
            rootInfo = loadRootInfo();
            if (rootInfo.esh)
                rootInfo.es = 1;
            if (rootInfo.sth)
                rootInfo.st = 20L;
            if (rootInfo.msh)
                rootInfo.ms = 100L;
            if (rootInfo.ebh)
                rootInfo.eb = 0;
            if (rootInfo.eph)
                rootInfo.ep = 1;
            if (rootInfo.lah)
                rootInfo.la = 0;
            if (rootInfo.lath)
                rootInfo.lat = 90L;
            if (rootInfo.poh)
                rootInfo.po = 10L;
            if (rootInfo.deh)
                rootInfo.de = 0;
            if (rootInfo.loh)
                rootInfo.lo = 0;
            if (rootInfo.maph)
                rootInfo.map = PublicStaticVariable.Default_Map;
            if (rootInfo.maah)
                rootInfo.maa = 10L;
            if (rootInfo.enginemodeh)
                rootInfo.enginemode = 0;
            if (rootInfo.engineupdateh)
                rootInfo.engineupdate = 0;
            if (rootInfo.enginedirh)
                rootInfo.enginedir = 0;
            if (rootInfo.enginepathh)
                rootInfo.enginepath = null;
            // Runs even when enginepathh was clear, so a stored blank path is also replaced.
            if (rootInfo.enginepath == null || rootInfo.enginepath.trim().equals(""))
            {
                rootInfo.enginepath = getServletsPath();
            }
            if (rootInfo.sec_unh)
                rootInfo.sec_un = true;
            if (rootInfo.sec_exeh)
                rootInfo.sec_exe = false;
            if (rootInfo.sec_linkh)
                rootInfo.sec_link = false;
            if (rootInfo.sec_swh)
                rootInfo.sec_sw = false;
            if (rootInfo.sec_srh)
                rootInfo.sec_sr = false;
            if (rootInfo.sec_fwh)
                rootInfo.sec_fw = false;
            if (rootInfo.sec_frh)
                rootInfo.sec_fr = false;
            if (rootInfo.sec_neth)
                rootInfo.sec_net = false;
            if (rootInfo.sec_javah)
                rootInfo.sec_java = false;
            // Rules come from the shared rules cache and replace any sm read from root.pro.
            rootInfo.sm = getRulesArray();
            String securityFilePath = resolveSecurityFilePath(true,"",rootInfo);
            rootInfo.sec_filename = securityFilePath;
            ApplicationUtil.securityFilePath = securityFilePath;
            // Values from the security file override the security fields read from root.pro.
            loadSecurityProperties(securityFilePath, rootInfo);
            rootInfo.esh = false;
            rootInfo.sth = false;
            rootInfo.msh = false;
            rootInfo.ebh = false;
            rootInfo.eph = false;
            rootInfo.lah = false;
            rootInfo.lath = false;
            rootInfo.poh = false;
            rootInfo.deh = false;
            rootInfo.loh = false;
            rootInfo.maph = false;
            rootInfo.enginemodeh = false;
            rootInfo.engineupdateh = false;
            rootInfo.enginedirh = false;
            rootInfo.enginepathh = false;
            rootInfo.maah = false;
            rootInfo.smh = false;
            rootInfo.sec_unh = false;
            rootInfo.sec_exeh = false;
            rootInfo.sec_linkh = false;
            rootInfo.sec_swh = false;
            rootInfo.sec_srh = false;
            rootInfo.sec_fwh = false;
            rootInfo.sec_frh = false;
            rootInfo.sec_neth = false;
            rootInfo.sec_javah = false;
        }
        // A new object is filled field by field, so setting fields on it leaves the cached
        // record's fields as they are.
        RootApplication_Info root = new RootApplication_Info();
        root.realpath = rootInfo.realpath;
        root.an = rootInfo.an;
        root.es = rootInfo.es;
        root.st = rootInfo.st;
        root.ms = rootInfo.ms;
        root.eb = rootInfo.eb;
        root.ep = rootInfo.ep;
        root.la = rootInfo.la;
        root.lat = rootInfo.lat;
        root.po = rootInfo.po;
        root.de = rootInfo.de;
        root.lo = rootInfo.lo;
        root.map = rootInfo.map;
        root.maa = rootInfo.maa;
        root.sm = rootInfo.sm;
        root.enginemode = rootInfo.enginemode;
        root.engineupdate = rootInfo.engineupdate;
        root.enginedir = rootInfo.enginedir;
        root.enginepath = rootInfo.enginepath;
        root.sec_un = rootInfo.sec_un;
        root.sec_exe = rootInfo.sec_exe;
        root.sec_link = rootInfo.sec_link;
        root.sec_sw = rootInfo.sec_sw;
        root.sec_sr = rootInfo.sec_sr;
        root.sec_fw = rootInfo.sec_fw;
        root.sec_fr = rootInfo.sec_fr;
        root.sec_net = rootInfo.sec_net;
        root.sec_java = rootInfo.sec_java;
        root.sec_filename = rootInfo.sec_filename;
        root.sec_fw_dir = rootInfo.sec_fw_dir;
        root.sec_fr_dir = rootInfo.sec_fr_dir;
        root.root_exec = rootInfo.root_exec;
        root.esh = true;
        root.sth = true;
        root.msh = true;
        root.ebh = true;
        root.eph = true;
        root.lah = true;
        root.lath = true;
        root.poh = true;
        root.deh = true;
        root.loh = true;
        root.maph = true;
        root.maah = true;
        root.smh = true;
        root.enginemodeh = true;
        root.engineupdateh = true;
        root.enginedirh = true;
        root.enginepathh = true;
        root.sec_unh = true;
        root.sec_exeh = true;
        root.sec_linkh = true;
        root.sec_swh = true;
        root.sec_srh = true;
        root.sec_fwh = true;
        root.sec_frh = true;
        root.sec_neth = true;
        root.sec_javah = true;
        return root;
    }

    /**
     * Saves the root record and, if properties changed, reports which applications keep their own
     * value for each changed property. changepropertyindex[i] holds the index and
     * changepropertyappname[i] the names read from that property's .cha file, or null when there
     * are none. Results other than succ 1 pass back unchanged, and an index with no file mapping
     * gives succ 3. On success succ stays 1 and the change-index vector is cleared.
     */
    public static final synchronized OperationResult ServerManagerSaveRootProperties(RootApplication_Info gm)
    {
        OperationResult result;
        result = saveRootApplication(gm);
        if (result.succ != 1)
            return result;
        HalcVector indexVector = result.rootpropertieschangeindex;
        if (indexVector == null)
        {
            result.succ = 0;
            return result;
        }
        int size = indexVector.size();
        if (size == 0)
        {
            result.succ = 0;
            return result;
        }
        if (commDirPath == null)
        {
            char fileSeparatorChar = File.separatorChar;
            commDirPath = (new StringBuffer(String.valueOf(installedPath))).append(fileSeparatorChar).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparatorChar).append("comm").append(fileSeparatorChar).toString();
        }
        result.changepropertyindex = new int[size];
        result.changepropertyappname = new String[size][];
        for (int i = 0; i < size; i++)
        {
            int index = ((Integer)indexVector.elementAt(i)).intValue();
            String filepath = null;
            // The index-to-file mapping is the same one doSetInheritProperty uses for setvitype.
            if (index == 1)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("session.cha").toString();
            } else
            if (index == 2)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("sessiontimeout.cha").toString();
            } else
            if (index == 3)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("maxsession.cha").toString();
            } else
            if (index == 4)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("buffer.cha").toString();
            } else
            if (index == 5)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("parent.cha").toString();
            } else
            if (index == 6)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("language.cha").toString();
            } else
            if (index == 7)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("languagetimeout.cha").toString();
            } else
            if (index == 8)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("poolsize.cha").toString();
            } else
            if (index == 9)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("debug.cha").toString();
            } else
            if (index == 10)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("logfile.cha").toString();
            } else
            if (index == 11)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("mapfile.cha").toString();
            } else
            if (index == 21)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilermode.cha").toString();
            } else
            if (index == 22)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilerupdate.cha").toString();
            } else
            if (index == 23)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilerdir.cha").toString();
            } else
            if (index == 24)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilerpath.cha").toString();
            } else
            if (index == 12)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("unrestricted.cha").toString();
            } else
            if (index == 13)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("execution.cha").toString();
            } else
            if (index == 14)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("linkaccess.cha").toString();
            } else
            if (index == 15)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("systempropertywrite.cha").toString();
            } else
            if (index == 16)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("systempropertyread.cha").toString();
            } else
            if (index == 17)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("filewrite.cha").toString();
            } else
            if (index == 18)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("fileread.cha").toString();
            } else
            if (index == 19)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("networkaccess.cha").toString();
            } else
            if (index == 20)
            {
                filepath = (new StringBuffer(String.valueOf(commDirPath))).append("javaclassaccess.cha").toString();
            }
            if (filepath == null)
            {
                result.succ = 3;
                return result;
            }
            result.changepropertyindex[i] = index;
            // The list is read after the root save, so it reflects the files as they are now.
            Change_Info sp = readChangeInfo(filepath);
            if (sp == null)
                result.changepropertyappname[i] = null;
            else
                result.changepropertyappname[i] = sp.AppName;
        }

        result.rootpropertieschangeindex = null;
        return result;
    }

    /**
     * Routes by node id. Id 0 saves the root record, so info must then be a RootApplication_Info
     * or the cast throws. Ids 1 and 2 save an application, and any other id gives succ 3.
     */
    public static final synchronized OperationResult SetOneNodeProperties(String nodeNewName, long nodeid, Application_Info info)
    {
        if (nodeid == 0L)
            return ServerManagerSaveRootProperties((RootApplication_Info)info);
        if (nodeid == 1L || nodeid == 2L)
            return SaveOneApplicationProperties(info, nodeNewName);
        OperationResult result = new OperationResult();
        result.succ = 3;
        return result;
    }

    // 0 = no prefix match, 1 = application path is a prefix, 2 = exact match
    private static final synchronized int matchPathDepth(ApplicationMust_Info info, String daPath[])
    {
        // Example with an application parsePath of {"C","web"}: a request of {"C","web"} gives 2,
        // {"C","web","shop"} gives 1, and {"C"} or {"D","web"} gives 0. An empty parsePath is a
        // prefix of every path.
        if (Os == -1)
            initOsInfo();
        if (daPath == null)
            return 0;
        if (info == null)
            return 0;
        String parsePath[] = info.parsePath;
        if (parsePath == null)
            return 0;
        int len = parsePath.length;
        int daPathLen = daPath.length;
        if (len > daPathLen)
            return 0;
        for (int i = 0; i < len; i++)
            if (Os == 0)
            {
                if (!parsePath[i].equalsIgnoreCase(daPath[i]))
                    return 0;
            } else
            if (!parsePath[i].equals(daPath[i]))
                return 0;

        if (len == daPathLen)
            return 2;
        else
            return 1;
    }

    /**
     * Makes the named applications take property setvitype from the root again. It removes them
     * from that property's .cha file and sets the property's flag in each one's settings file.
     * Null or empty names are dropped first, so {"a","","b",null} becomes {"a","b"}. succ 0 covers
     * success, nothing to do and an unknown setvitype. It is 4 when the .cha file fails its check
     * or write, and 3 when a settings file does.
     */
    public static final synchronized OperationResult doSetInheritProperty(int setvitype, String name[])
    {
        OperationResult result = new OperationResult();
        if (name == null)
        {
            result.succ = 0;
            return result;
        }
        int len = name.length;
        if (len == 0)
        {
            result.succ = 0;
            return result;
        }
        int count = 0;
        for (int i = 0; i < len; i++)
        {
            String appName = name[i];
            if (appName == null)
                count++;
            else
            if (appName.equals(""))
                count++;
        }

        if (count == len)
        {
            result.succ = 0;
            return result;
        }
        String names[];
        // A filtered copy is only built when something was dropped; otherwise the caller's array
        // is used directly.
        if (count != 0)
        {
            names = new String[len - count];
            int index = 0;
            for (int i = 0; i < len; i++)
            {
                String appName = name[i];
                if (appName == null)
                    continue;
                if (appName.equals(""))
                    continue;
                names[index] = appName;
                index++;
            }

        } else
        {
            names = name;
        }
        int putSize = len - count;
        if (contentDirPath == null)
        {
            char fileSeparatorChar = File.separatorChar;
            contentDirPath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparatorChar).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparatorChar).append("content").append(fileSeparatorChar).toString();
        }
        String files[] = new String[putSize];
        for (int i = 0; i < putSize; i++)
        {
            String appName = names[i];
            files[i] = new StringBuffer(String.valueOf(contentDirPath)).append(appName).append(".pro").toString();
        }

        if (commDirPath == null)
        {
            char fileSeparatorChar = File.separatorChar;
            commDirPath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparatorChar).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparatorChar).append("comm").append(fileSeparatorChar).toString();
        }
        String filepath = null;
        // The index-to-file mapping here matches ServerManagerSaveRootProperties.
        if (setvitype == 1)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("session.cha").toString();
        } else
        if (setvitype == 2)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("sessiontimeout.cha").toString();
        } else
        if (setvitype == 3)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("maxsession.cha").toString();
        } else
        if (setvitype == 4)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("buffer.cha").toString();
        } else
        if (setvitype == 5)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("parent.cha").toString();
        } else
        if (setvitype == 6)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("language.cha").toString();
        } else
        if (setvitype == 7)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("languagetimeout.cha").toString();
        } else
        if (setvitype == 8)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("poolsize.cha").toString();
        } else
        if (setvitype == 9)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("debug.cha").toString();
        } else
        if (setvitype == 10)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("logfile.cha").toString();
        } else
        if (setvitype == 11)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("mapfile.cha").toString();
        } else
        if (setvitype == 21)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilermode.cha").toString();
        } else
        if (setvitype == 22)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilerupdate.cha").toString();
        } else
        if (setvitype == 23)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilerdir.cha").toString();
        } else
        if (setvitype == 24)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("compilerpath.cha").toString();
        } else
        if (setvitype == 12)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("unrestricted.cha").toString();
        } else
        if (setvitype == 13)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("execution.cha").toString();
        } else
        if (setvitype == 14)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("linkaccess.cha").toString();
        } else
        if (setvitype == 15)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("systempropertywrite.cha").toString();
        } else
        if (setvitype == 16)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("systempropertyread.cha").toString();
        } else
        if (setvitype == 17)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("filewrite.cha").toString();
        } else
        if (setvitype == 18)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("fileread.cha").toString();
        } else
        if (setvitype == 19)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("networkaccess.cha").toString();
        } else
        if (setvitype == 20)
        {
            filepath = (new StringBuffer(String.valueOf(commDirPath))).append("javaclassaccess.cha").toString();
        } else
        {
            result.succ = 0;
            return result;
        }
        File file = new File(filepath);
        try
        {
            CommonMethodClass.FileExistAndCanWriteOrDontExistOrIsDirectory(file);
        }
        catch (IOException e)
        {
            result.succ = 4;
            result.CommMessage = e.getMessage();
            return result;
        }
        // Every settings file is checked before any file is changed, so a failing check here
        // changes nothing.
        for (int i = 0; i < putSize; i++)
        {
            String efile = files[i];
            File eefile = new File(efile);
            try
            {
                CommonMethodClass.FileExistAndCanWriteOrDontExistOrIsDirectory(eefile);
            }
            catch (IOException e)
            {
                result.succ = 3;
                result.CommMessage = e.getMessage();
                return result;
            }
        }

        // readChangeInfo never returns a null or empty name list, so appname.length is safe here.
        // Entries to delete are marked first. When all of them match, info becomes null and the
        // file is written with the empty flag; when none match, nothing is written.
        Change_Info info = readChangeInfo(filepath);
        if (info != null)
        {
            String appname[] = info.AppName;
            int appnameSize = appname.length;
            boolean isDelete[] = new boolean[appnameSize];
            for (int i = 0; i < appnameSize; i++)
            {
                isDelete[i] = false;
            }

            int rem = 0;
            for (int i = 0; i < appnameSize; i++)
            {
                String currName = appname[i];
                for (int j = 0; j < putSize; j++)
                {
                    String yearName = names[j];
                    if (Os == 0)
                    {
                        if (currName.equalsIgnoreCase(yearName))
                        {
                            isDelete[i] = true;
                            rem++;
                            break;
                        }
                    } else
                    if (currName.equals(yearName))
                    {
                        isDelete[i] = true;
                        rem++;
                        break;
                    }
                }

            }

            if (rem != 0)
            {
                if (rem != appnameSize)
                {
                    info.AppName = new String[appnameSize - rem];
                    int index = 0;
                    for (int i = 0; i < appnameSize; i++)
                    {
                        if (isDelete[i])
                            continue;
                        info.AppName[index] = appname[i];
                        index++;
                    }

                } else
                {
                    info = null;
                }
                try
                {
                    writeChangeInfo(info, filepath);
                } catch (IOException e)
                {
                    result.succ = 4;
                    result.CommMessage = e.getMessage();
                    return result;
                }
            }
        }
        // Cached settings are used first. With isnonull true, a missing settings file gives null,
        // and that name is skipped rather than having a file created for it.
        for (int i = 0; i < putSize; i++)
        {
            String currname = names[i];
            Application_Info inInfo = getCachedApplicationInfo(currname);
            if (inInfo == null)
            {
                inInfo = readApplicationInfo(currname, true);
                if (inInfo != null)
                    cacheApplicationInfo(inInfo);
            }
            if (inInfo == null)
                continue;
            if (setvitype == 1)
                inInfo.esh = true;
            else
            if (setvitype == 2)
                inInfo.sth = true;
            else
            if (setvitype == 3)
                inInfo.msh = true;
            else
            if (setvitype == 4)
                inInfo.ebh = true;
            else
            if (setvitype == 5)
                inInfo.eph = true;
            else
            if (setvitype == 6)
                inInfo.lah = true;
            else
            if (setvitype == 7)
                inInfo.lath = true;
            else
            if (setvitype == 8)
                inInfo.poh = true;
            else
            if (setvitype == 9)
                inInfo.deh = true;
            else
            if (setvitype == 10)
                inInfo.loh = true;
            else
            if (setvitype == 11)
                inInfo.maph = true;
            else
            if (setvitype == 21)
                inInfo.enginemodeh = true;
            else
            if (setvitype == 22)
                inInfo.engineupdateh = true;
            else
            if (setvitype == 23)
                inInfo.enginedirh = true;
            else
            if (setvitype == 24)
                inInfo.enginepathh = true;
            else
            if (setvitype == 12)
                inInfo.sec_unh = true;
            else
            if (setvitype == 13)
                inInfo.sec_exeh = true;
            else
            if (setvitype == 14)
                inInfo.sec_linkh = true;
            else
            if (setvitype == 15)
                inInfo.sec_swh = true;
            else
            if (setvitype == 16)
                inInfo.sec_srh = true;
            else
            if (setvitype == 17)
                inInfo.sec_fwh = true;
            else
            if (setvitype == 18)
                inInfo.sec_frh = true;
            else
            if (setvitype == 19)
                inInfo.sec_neth = true;
            else
            if (setvitype == 20)
                inInfo.sec_javah = true;
            else
            {
                result.succ = 0;
                return result;
            }
            try
            {
                // files[i] was built from names[i], so the settings go back to that application's
                // own file.
                writeApplicationInfo(files[i], inInfo);
            } catch (IOException e)
            {
                result.succ = 3;
                result.CommMessage = e.getMessage();
                return result;
            }
        }

        result.succ = 0;
        return result;
    }

    /**
     * Lists a directory. succ is 1 when it is missing, 2 when it is not a directory, otherwise 0,
     * with subdirname and filename holding the entry names, each null when empty. Entries that are
     * neither file nor directory are left out. A null from File.list gives succ 0 with both arrays
     * null.
     */
    private static final synchronized OperationResult listDirectory(String path)
    {
        OperationResult result = new OperationResult();
        File subFile = new File(path);
        if (!(subFile.exists()))
        {
            result.succ = 1;
            return result;
        }
        if (!(subFile.isDirectory()))
        {
            result.succ = 2;
            return result;
        }
        String name[] = subFile.list();
        if (name == null)
        {
            result.succ = 0;
            return result;
        }
        int len = name.length;
        if (len == 0)
        {
            result.succ = 0;
            return result;
        }
        HalcVector file = new HalcVector(len);
        HalcVector node = new HalcVector(len);
        for (int i = 0; i < len; i++)
        {
            File entry = new File(path, name[i]);
            if (entry.isFile())
                file.addElement(name[i]);
            else
            if (entry.isDirectory())
                node.addElement(name[i]);
        }

        int size = node.size();
        if (size != 0)
        {
            result.subdirname = new String[node.size()];
            for (int i = 0; i < size; i++)
            {
                result.subdirname[i] = (String)node.elementAt(i);
            }

        } else
        {
            result.subdirname = null;
        }
        int fileCount = file.size();
        if (fileCount != 0)
        {
            result.filename = new String[fileCount];
            for (int i = 0; i < fileCount; i++)
            {
                result.filename[i] = (String)file.elementAt(i);
            }

        } else
        {
            result.filename = null;
        }
        result.succ = 0;
        return result;
    }

    /**
     * Resolves a request path to the runtime content of the application serving it.
     * getResultForPath picks the application, loadApplicationInfoFor merges in the root values,
     * and the conversion can throw SecurityException for the root record. Returns null when no
     * registered application covers the path.
     */
    public static final synchronized ApplicationContent getApplicationContentByFilePathName(String foldername, boolean isnode)
    {
        OperationResult result = getResultForPath(foldername, isnode);
        if (result == null)
            return null;
        String nodeName = result.applicationname;
        ApplicationMust_Info info = result.mustinfo;
        Application_Info inInfo = loadApplicationInfoFor(nodeName, info);
        return ApplicationContentToApplication_Info(inInfo);
    }

    /**
     * Returns the registry, reading appmust.pro only when needsMustInfoReload is set. The flag is
     * cleared before reading, so a missing or unreadable file caches null and is not tried again
     * until ClearAllValue or writeMustInfos. The array returned is the cached one itself, and the
     * callers in this class build new arrays rather than changing it.
     */
    public static final synchronized ApplicationMust_Info[] getApplicationMust_Info()
    {
        if (!needsMustInfoReload)
            return applicationMustInfos;
        needsMustInfoReload = false;
        if (Os == -1)
            initOsInfo();
        if (appMustFilePath == null)
        {
            char fileSeparator = File.separatorChar;
            appMustFilePath = (new StringBuffer(String.valueOf(installedPath))).append(fileSeparator).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparator).append("comm").append(fileSeparator).append("appmust.pro").toString();
        }
        FileInputStream streamin = null;
        try
        {
            streamin = new FileInputStream(appMustFilePath);
        } catch (Throwable tx)
        {
            applicationMustInfos = null;
            return null;
        }
        try
        {
            try
            {
                ObjectInputStream objIn = new ObjectInputStream(streamin);
                // The flag long comes first, matching writeMustInfos; 0 means an empty registry
                // with no object after it.
                long hasContent = objIn.readLong();
                if (hasContent == 0L)
                {
                    objIn.close();
                    streamin.close();
                    applicationMustInfos = null;
                    return null;
                }
                Object o = objIn.readObject();
                if (o instanceof ApplicationMust_Info[])
                {
                    ApplicationMust_Info must[] = (ApplicationMust_Info[])o;
                    objIn.close();
                    streamin.close();
                    applicationMustInfos = must;
                    return must;
                } else
                {
                    objIn.close();
                    streamin.close();
                    applicationMustInfos = null;
                    return null;
                }
            }
            catch (Throwable tex2)
            {
                streamin.close();
                applicationMustInfos = null;
                return null;
            }
        }
        catch (IOException iex)
        {
            applicationMustInfos = null;
        }
        return null;
    }

    /**
     * Works like findApplicationMustInfo but has no guard for a null or empty name, so nodeName
     * must be non-null. Returns null when there is no match.
     */
    private static final synchronized ApplicationMust_Info lookupMustInfo(String nodeName)
    {
        ApplicationMust_Info infos[] = getApplicationMust_Info();
        if (infos == null)
            return null;
        int count = infos.length;
        if (count == 0)
            return null;
        for (int i = 0; i < count; i++)
        {
            ApplicationMust_Info info = infos[i];
            if (Os == 0)
            {
                if (nodeName.equalsIgnoreCase(info.name))
                    return info;
            } else
            if (nodeName.equals(info.name))
                return info;
        }

        return null;
    }

    /**
     * Produces the effective settings of a registered application. It starts from cached or read
     * settings, then copies from the root record every property whose *h flag is set. Each
     * ServerManagerGetApplication_Info call builds a new copy, so the root copy is fetched at most
     * once here. Name and directory always come from the registry entry. Security properties are
     * loaded only for settings that were not already cached.
     */
    private static final synchronized Application_Info loadApplicationInfoFor(String nodeName, ApplicationMust_Info info)
    {
        Application_Info inInfo = getCachedApplicationInfo(nodeName);
        boolean fromCache;
        if (inInfo == null)
        {
            // loadApplicationInfo reads with isnonull false, so a missing or unreadable file gives
            // a blank Application_Info and inInfo is never null below.
            inInfo = loadApplicationInfo(nodeName);
            if (inInfo != null)
                cacheApplicationInfo(inInfo);
            fromCache = false;
        } else
        {
            fromCache = true;
        }
        RootApplication_Info rootInfo = null;
        if (inInfo.esh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.es = rootInfo.es;
        }
        if (inInfo.sth)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.st = rootInfo.st;
        }
        if (inInfo.msh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.ms = rootInfo.ms;
        }
        if (inInfo.ebh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.eb = rootInfo.eb;
        }
        if (inInfo.eph)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.ep = rootInfo.ep;
        }
        if (inInfo.lah)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.la = rootInfo.la;
        }
        if (inInfo.lath)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.lat = rootInfo.lat;
        }
        if (inInfo.poh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.po = rootInfo.po;
        }
        if (inInfo.deh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.de = rootInfo.de;
        }
        if (inInfo.loh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.lo = rootInfo.lo;
        }
        if (inInfo.maph)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.map = rootInfo.map;
        }
        if (inInfo.enginemodeh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.enginemode = rootInfo.enginemode;
        }
        if (inInfo.engineupdateh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.engineupdate = rootInfo.engineupdate;
        }
        if (inInfo.enginedirh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.enginedir = rootInfo.enginedir;
        }
        if (inInfo.enginepathh)
        {
            if (rootInfo == null)
                rootInfo = ServerManagerGetApplication_Info();
            inInfo.enginepath = rootInfo.enginepath;
        }
        if (inInfo.enginepath == null || inInfo.enginepath.trim().equals(""))
        {
            inInfo.enginepath = getServletsPath();
        }
        // The registry is the authority for name and directory; values stored in the settings file
        // are overwritten.
        inInfo.an = info.name;
        inInfo.realpath = info.realpath;
        if (!fromCache)
        {
            inInfo.sec_filename = resolveSecurityFilePath(false, nodeName, inInfo);
            loadSecurityProperties(inInfo.sec_filename, inInfo);
        }
        boolean hasError = false;
        String errorString = null;
        String path = inInfo.realpath;
        File justfile = new File(path);
        if (!(justfile.exists()))
        {
            hasError = true;
            errorString = (new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(7)))).append(path).append(ResourceMessage.getResourceMessage(4)).toString();
        } else
        if (!(justfile.isDirectory()))
        {
            hasError = true;
            errorString = (new StringBuffer("'")).append(path).append(ResourceMessage.getResourceMessage(9)).toString();
        }
        // When the directory is missing or not a directory, a full copy is returned as an
        // Application_Error_Info with es_String set. Callers that show the error therefore still
        // see every value.
        if (hasError)
        {
            Application_Error_Info out = new Application_Error_Info();
            out.realpath = inInfo.realpath;
            out.an = inInfo.an;
            out.es = inInfo.es;
            out.esh = inInfo.esh;
            out.st = inInfo.st;
            out.sth = inInfo.sth;
            out.ms = inInfo.ms;
            out.msh = inInfo.msh;
            out.eb = inInfo.eb;
            out.ebh = inInfo.ebh;
            out.ep = inInfo.ep;
            out.eph = inInfo.eph;
            out.la = inInfo.la;
            out.lah = inInfo.lah;
            out.lat = inInfo.lat;
            out.lath = inInfo.lath;
            out.po = inInfo.po;
            out.poh = inInfo.poh;
            out.de = inInfo.de;
            out.deh = inInfo.deh;
            out.lo = inInfo.lo;
            out.loh = inInfo.loh;
            out.map = inInfo.map;
            out.maph = inInfo.maph;
            out.enginemode = inInfo.enginemode;
            out.enginemodeh = inInfo.enginemodeh;
            out.engineupdate = inInfo.engineupdate;
            out.engineupdateh = inInfo.engineupdateh;
            out.enginedir = inInfo.enginedir;
            out.enginedirh = inInfo.enginedirh;
            out.enginepath = inInfo.enginepath;
            out.enginepathh = inInfo.enginepathh;
            out.sec_un = inInfo.sec_un;
            out.sec_unh = inInfo.sec_unh;
            out.sec_exe = inInfo.sec_exe;
            out.sec_exeh = inInfo.sec_exeh;
            out.sec_link = inInfo.sec_link;
            out.sec_linkh = inInfo.sec_linkh;
            out.sec_sw = inInfo.sec_sw;
            out.sec_swh = inInfo.sec_swh;
            out.sec_sr = inInfo.sec_sr;
            out.sec_srh = inInfo.sec_srh;
            out.sec_fw = inInfo.sec_fw;
            out.sec_fwh = inInfo.sec_fwh;
            out.sec_fr = inInfo.sec_fr;
            out.sec_frh = inInfo.sec_frh;
            out.sec_net = inInfo.sec_net;
            out.sec_neth = inInfo.sec_neth;
            out.sec_java = inInfo.sec_java;
            out.sec_javah = inInfo.sec_javah;
            out.sec_filename = inInfo.sec_filename;
            out.sec_fw_dir = inInfo.sec_fw_dir;
            out.sec_fr_dir = inInfo.sec_fr_dir;
            out.es_String = errorString;
            return out;
        }
        else
        {
            return inInfo;
        }
    }

    /**
     * Looks up a registered application by name and returns its effective settings. Returns null
     * when the name is null, empty or not registered.
     */
    public static final synchronized Application_Info getApplicationNodeInfoByNameAndTest(String nodeName)
    {
        ApplicationMust_Info info = findApplicationMustInfo(nodeName);
        if (info != null)
            return loadApplicationInfoFor(nodeName, info);
        else
            return null;
    }

    /**
     * Uses cached settings when present; otherwise reads them with isnonull false and caches the
     * result.
     */
    private static final synchronized Application_Info loadApplicationInfo(String nodeName)
    {
        Application_Info inInfo = getCachedApplicationInfo(nodeName);
        if (inInfo == null)
        {
            inInfo = readApplicationInfo(nodeName, false);
            if (inInfo != null)
                cacheApplicationInfo(inInfo);
        }
        return inInfo;
    }

    /**
     * Reads content/<name>.pro, which holds a serialized Application_Info with no flag prefix. On
     * a missing file, another object type or any error, isnonull true gives null and isnonull
     * false gives a blank Application_Info.
     */
    private static final synchronized Application_Info readApplicationInfo(String nodeName, boolean isnonull)
    {
        if (Os == -1)
            initOsInfo();
        if (contentDirPath == null)
        {
            char fileSeparator = File.separatorChar;
            contentDirPath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparator).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparator).append("content").append(fileSeparator).toString();
        }
        String filepath = (new StringBuffer(String.valueOf(contentDirPath))).append(nodeName).append(".pro").toString();
        File file = new File(filepath);
        FileInputStream inputstream = null;
        try
        {
            inputstream = new FileInputStream(file);
        }
        catch (Throwable ffex)
        {
            if (isnonull)
                return null;
            else
                return new Application_Info();
        }
        try
        {
            ObjectInputStream objIn = new ObjectInputStream(inputstream);
            Object o = objIn.readObject();
            if (o instanceof Application_Info)
            {
                Application_Info out = (Application_Info)o;
                objIn.close();
                inputstream.close();
                return out;
            } else
            {
                objIn.close();
                inputstream.close();
                if (isnonull)
                    return null;
                else
                    return new Application_Info();
            }
        }
        catch (Throwable frx)
        {
            try
            {
                inputstream.close();
            }
            catch (IOException ioin)
            {
            }

            if (isnonull)
                return null;
            else
                return new Application_Info();
        }
    }

    /**
     * Builds the console entry for a registry item. A missing directory gives an
     * Application_Error_Info with resource message 0 appended, and a non-directory gives one with
     * message 1. Otherwise the result is an Application_Info with the name and path.
     */
    private static final synchronized Base_Info toBaseInfo(ApplicationMust_Info mainfo)
    {
        String realpath = new String(mainfo.realpath);
        File file = new File(realpath);
        if (!(file.exists()))
        {
            Application_Error_Info info = new Application_Error_Info();
            info.an = mainfo.name;
            info.realpath = mainfo.realpath;
            info.es_String = (new StringBuffer(String.valueOf(realpath))).append(ResourceMessage.getResourceMessage(0)).toString();
            return info;
        }
        if (!(file.isDirectory()))
        {
            Application_Error_Info info = new Application_Error_Info();
            info.an = mainfo.name;
            info.realpath = mainfo.realpath;
            info.es_String = (new StringBuffer(String.valueOf(realpath))).append(ResourceMessage.getResourceMessage(1)).toString();
            return info;
        } else
        {
            Application_Info info = new Application_Info();
            info.an = mainfo.name;
            info.realpath = mainfo.realpath;
            return info;
        }
    }

    /**
     * Returns the cached root record or reads root.pro. Any failure to open or read, or an object
     * of the wrong type, caches and returns a new blank RootApplication_Info, so callers never get
     * null. That blank record stays cached until ClearAllValue.
     */
    private static final synchronized RootApplication_Info loadRootInfo()
    {
        if (rootApplicationInfo != null)
            return rootApplicationInfo;
        if (Os == -1)
            initOsInfo();
        if (rootFilePath == null)
        {
            char fileSeparator = File.separatorChar;
            rootFilePath = (new StringBuffer(String.valueOf(installedPath))).append(fileSeparator).append(PublicStaticVariable.ApplicationRootPath).append(fileSeparator).append("comm").append(fileSeparator).append("root.pro").toString();
        }
        FileInputStream streamin = null;
        try
        {
            streamin = new FileInputStream(rootFilePath);
        } catch (Throwable tx)
        {
            rootApplicationInfo = new RootApplication_Info();
            return rootApplicationInfo;
        }
        try
        {
            try
            {
                ObjectInputStream objIn = new ObjectInputStream(streamin);
                Object o = objIn.readObject();
                if (o instanceof RootApplication_Info)
                {
                    RootApplication_Info out = (RootApplication_Info)o;
                    objIn.close();
                    streamin.close();
                    rootApplicationInfo = out;
                    return out;
                } else
                {
                    objIn.close();
                    streamin.close();
                    rootApplicationInfo = new RootApplication_Info();
                    return rootApplicationInfo;
                }
            }
            catch (Throwable tex2)
            {
                streamin.close();
                rootApplicationInfo = new RootApplication_Info();
                return rootApplicationInfo;
            }
        }
        catch (IOException iex)
        {
            rootApplicationInfo = new RootApplication_Info();
        }
        return rootApplicationInfo;
    }

    /**
     * Builds content/<name>.properties, filling contentDirPath first if needed.
     */
    private static final synchronized String getContentPropertiesPath(String nodeName)
    {
        char sep = File.separatorChar;
        if (contentDirPath == null)
            contentDirPath = (new StringBuffer(String.valueOf(installedPath))).append(sep).append(PublicStaticVariable.ApplicationRootPath).append(sep).append("content").append(sep).toString();
        return (new StringBuffer(String.valueOf(contentDirPath))).append(nodeName).append(".properties").toString();
    }

    // returns {keys, values}, sorted by key when a sort order is available
    private static final synchronized String[][] propertiesToArrays(Properties properties)
    {
        // Pairs whose key or value is null or blank after trimming are left out, so the two output
        // rows always have the same length.
        if (properties == null)
            return new String[2][0];
        if (properties.isEmpty())
            return new String[2][0];
        int size = properties.size();
        if (size < 1)
            return new String[2][0];
        HalcVector keyVector = new HalcVector(size);
        HalcVector valueVector = new HalcVector(size);
        Enumeration en = properties.propertyNames();
        while (en.hasMoreElements())
        {
            String key = (String)en.nextElement();
            String value = properties.getProperty(key);
            if (key == null || value == null)
                continue;
            key = key.trim();
            value = value.trim();
            if (key.equals("") || value.equals(""))
                continue;
            keyVector.addElement(key);
            valueVector.addElement(value);
        }
        int count = keyVector.size();
        if (count < 1)
        {
            return new String[2][0];
        }
        String out[][] = new String[2][count];
        for (int i = 0; i < count; i++)
        {
            out[0][i] = (String)keyVector.elementAt(i);
            out[1][i] = (String)valueVector.elementAt(i);
        }

        // The array SortString returns is used as a list of positions into out, so {1,0} would
        // swap the two columns. A null or empty result keeps the collected order.
        int temp[] = CommonMethodClass.SortString(out[0], true);
        if (temp == null)
            return out;
        int sSize = temp.length;
        if (sSize <= 0)
        {
            return out;
        } else
        {
            String newOut[][] = new String[2][sSize];
            for (int i = 0; i < sSize; i++)
            {
                int pos = temp[i];
                newOut[0][i] = out[0][pos];
                newOut[1][i] = out[1][pos];
            }

            return newOut;
        }
    }

    /**
     * Sets Os from the os.name property: any name starting with "Win", in any case, gives 0, and
     * anything else gives 1. installedPath is filled separately on the first call, and on Windows
     * its first character is taken as Drive_Name.
     */
    private static final synchronized void initOsInfo()
    {
        if (Os == -1)
        {
            String osname = System.getProperty("os.name");
            if (osname.length() >= 3 && osname.substring(0, 3).equalsIgnoreCase("Win"))
                Os = 0;
            else
                Os = 1;
        }
        if (installedPath == null)
        {
            installedPath = ResourceMessage.getHomePath();
            if (Os == 0)
                Drive_Name = installedPath.charAt(0);
        }
    }

    /**
     * Fills the security fields from the properties file. A missing or unloadable file means every
     * key takes its default: UnrestrictedAccess true and the six other access flags false. The
     * directory lists default to realpath, then to "" when that is null; values that are present
     * are trimmed. AllowAccess is read only for the root record and defaults to true.
     */
    private static final synchronized void loadSecurityProperties(String pathFile, Application_Info info)
    {
        if (pathFile == null)
            return;
        if (info == null)
            return;
        pathFile = pathFile.trim();
        Properties properties = null;
        try
        {
            properties = CommonMethodClass.LoadProperties(pathFile);
        }
        catch (IOException e)
        {
            properties = null;
        }
        if (properties == null)
            properties = new Properties();
        info.sec_un = CommonMethodClass.getNeedBooleanValue(properties, "UnrestrictedAccess", true);
        info.sec_exe = CommonMethodClass.getNeedBooleanValue(properties, "Execution", false);
        info.sec_link = CommonMethodClass.getNeedBooleanValue(properties, "DatabaseAccess", false);
        info.sec_fw = CommonMethodClass.getNeedBooleanValue(properties, "FileWrite", false);
        info.sec_fr = CommonMethodClass.getNeedBooleanValue(properties, "FileRead", false);
        info.sec_net = CommonMethodClass.getNeedBooleanValue(properties, "NetworkAccess", false);
        info.sec_java = CommonMethodClass.getNeedBooleanValue(properties, "JavaClassAccess", false);
        info.sec_fw_dir = properties.getProperty("FileWriteDirectories");
        if (info.sec_fw_dir == null)
        {
            info.sec_fw_dir = info.realpath;
        } else
        {
            info.sec_fw_dir = info.sec_fw_dir.trim();
        }
        if (info.sec_fw_dir == null)
        {
            info.sec_fw_dir = "";
        }
        info.sec_fr_dir = properties.getProperty("FileReadDirectories");
        if (info.sec_fr_dir == null)
        {
            info.sec_fr_dir = info.realpath;
        } else
        {
            info.sec_fr_dir = info.sec_fr_dir.trim();
        }
        if (info.sec_fr_dir == null)
        {
            info.sec_fr_dir = "";
        }
        if (info instanceof RootApplication_Info)
        {
            RootApplication_Info rootInfo = (RootApplication_Info)info;
            rootInfo.root_exec = CommonMethodClass.getNeedBooleanValue(properties, "AllowAccess", true);
        }
    }

    /**
     * Chooses the security file: info.sec_filename if it is non-blank after trimming. Otherwise it
     * is installedPath/properties/security.properties for the root, or
     * content/<nodeName>.properties for an application. A relative result is taken against the
     * home path, and the absolute form is returned.
     */
    private static final synchronized String resolveSecurityFilePath(boolean isRoot, String nodeName, Application_Info info)
    {
        char separatorChar = File.separatorChar;
        if (Os == -1)
            initOsInfo();
        String filepath;
        if (isRoot)
        {
            String configuredPath = info.sec_filename;
            boolean useDefaultSecurityPath = false;
            if (configuredPath == null)
            {
                useDefaultSecurityPath = true;
            } else
            {
                configuredPath = configuredPath.trim();
                if (configuredPath.equals(""))
                {
                    useDefaultSecurityPath = true;
                }
            }
            if (useDefaultSecurityPath)
            {
                filepath = (new StringBuffer(String.valueOf(installedPath))).append(separatorChar).append("properties").append(separatorChar).append("security.properties").toString();
            } else
            {
                filepath = configuredPath;
            }
        } else
        {
            String configuredPath = info.sec_filename;
            boolean useDefaultSecurityPath = false;
            if (configuredPath == null)
            {
                useDefaultSecurityPath = true;
            } else
            {
                configuredPath = configuredPath.trim();
                if (configuredPath.equals(""))
                {
                    useDefaultSecurityPath = true;
                }
            }
            if (useDefaultSecurityPath)
            {
                if (contentDirPath == null)
                {
                    contentDirPath = new StringBuffer(String.valueOf(installedPath)).append(separatorChar).append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).append("content").append(separatorChar).toString();
                }
                filepath = (new StringBuffer(String.valueOf(contentDirPath))).append(nodeName).append(".properties").toString();
            } else
            {
                filepath = configuredPath;
            }
        }
        File file = new File(filepath);
        if (!file.isAbsolute())
            file = new File(ResourceMessage.getHomePath(), filepath);
        filepath = file.getAbsolutePath();
        return filepath;
    }

    /**
     * True only when path lies at or under basePath after both are made absolute and "." and ".."
     * are normalised away. Path.startsWith compares whole name elements, so "/x/content2/a" does
     * not count as under "/x/content". A string that cannot be parsed as a path gives false.
     */
    private static final synchronized boolean isWithinDirectory(String basePath, String path)
    {
        try
        {
            Path base = Paths.get(basePath).toAbsolutePath().normalize();
            Path target = Paths.get(path).toAbsolutePath().normalize();
            return target.startsWith(base);
        }
        catch (InvalidPathException e)
        {
            return false;
        }
    }

    /**
     * Reads the rules from the shared rules cache and returns them as sorted {keys, values}
     * arrays; rulesFilePath is only filled here, not opened.
     */
    private static final synchronized String[][] getRulesArray()
    {
        if (rulesFilePath == null)
        {
            char fileSeparator = File.separatorChar;
            rulesFilePath = new StringBuffer(String.valueOf(installedPath)).append(fileSeparator).append("properties").append(fileSeparator).append("rules.properties").toString();
        }
        Properties properties = CacheMethodClass.getRulesProperties();
        return propertiesToArrays(properties);
    }

    /**
     * Node 0 gets succ 0 with the list of all applications and no files; any other id goes to
     * getNodeResultByIndex after narrowing to int.
     */
    private static final synchronized OperationResult getNodeResult(long nodeid, String filename)
    {
        OperationResult result = new OperationResult();
        int nodeInt = (int)nodeid;
        if (nodeInt == 0)
        {
            result.succ = 0;
            result.nodeandsubnodecontent = new NodeAndSubNode_Info();
            result.nodeandsubnodecontent.sub = ReturnAllApplicationUnderConsoleRoot();
            result.nodeandsubnodecontent.file = null;
            return result;
        } else
        {
            return getNodeResultByIndex(nodeInt, filename);
        }
    }

    /**
     * Lists the directory behind a node. For ids 1 and 2, the last backslash-separated part of
     * filename names the application, and its registered directory is listed. For ids 3 and 4, the
     * second part names the application and the parts from the third on form a subpath under its
     * directory. Example: "Root\shop\img\icons" lists <shop directory>/img/icons. succ is 1 for a
     * bad id, too few parts or a subpath outside the application, 4 for an unknown application, 2
     * for a missing directory, 3 for a non-directory, otherwise 0 with listings.
     */
    private static final synchronized OperationResult getNodeResultByIndex(int indexofid, String filename)
    {
        OperationResult result = new OperationResult();
        if (indexofid == 1 || indexofid == 2)
        {
            StringTokenizer name = new StringTokenizer(filename, "\\", false);
            String singleName = null;
            for (; name.hasMoreTokens(); singleName = name.nextToken());
            if (singleName == null)
            {
                result.succ = 1;
                return result;
            }
            ApplicationMust_Info info = lookupMustInfo(singleName);
            if (info == null)
            {
                result.succ = 4;
                result.CommMessage = singleName;
                return result;
            }
            String realpath = info.realpath;
            OperationResult tempresult = listDirectory(realpath);
            if (tempresult.succ == 1)
            {
                result.succ = 2;
                result.CommMessage = realpath;
                return result;
            }
            if (tempresult.succ == 2)
            {
                result.succ = 3;
                result.CommMessage = realpath;
                return result;
            } else
            {
                result.succ = 0;
                result.realpath = realpath;
                result.applicationname = singleName;
                result.filename = tempresult.filename;
                result.subdirname = tempresult.subdirname;
                return result;
            }
        }
        if (indexofid == 3 || indexofid == 4)
        {
            String subdircolumn = null;
            String subpath = null;
            HalcVector columns = new HalcVector(25);
            StringTokenizer st = new StringTokenizer(filename, "\\", false);
            while (st.hasMoreTokens())
                columns.addElement(st.nextToken());
            int size = columns.size();
            // At least three parts are needed: the console root, the application name and one
            // folder part.
            if (size < 3)
            {
                result.succ = 1;
                return result;
            }
            subdircolumn = (String)columns.elementAt(1);
            ApplicationMust_Info info = lookupMustInfo(subdircolumn);
            if (info == null)
            {
                result.succ = 4;
                result.CommMessage = subdircolumn;
                return result;
            }
            String realPath = info.realpath;
            StringBuffer subFB = new StringBuffer(size * 15);
            char sep = File.separatorChar;
            for (int i = 2; i < size - 1; i++)
            {
                subFB.append((String)columns.elementAt(i));
                subFB.append(sep);
            }

            subFB.append((String)columns.elementAt(size - 1));
            subpath = subFB.toString();
            // The subpath can contain ".." parts, so the joined path is checked to stay inside the
            // application's directory before it is listed.
            String name = (new File(realPath, subpath)).getPath();
            if (!isWithinDirectory(realPath, name))
            {
                result.succ = 1;
                return result;
            }
            OperationResult tempresult = listDirectory(name);
            if (tempresult.succ == 1)
            {
                result.succ = 2;
                result.CommMessage = name;
                return result;
            }
            if (tempresult.succ == 2)
            {
                result.succ = 3;
                result.CommMessage = name;
                return result;
            } else
            {
                result.succ = 0;
                result.realpath = name;
                result.applicationname = subdircolumn;
                result.filename = tempresult.filename;
                result.subdirname = tempresult.subdirname;
                return result;
            }
        } else
        {
            result.succ = 1;
            return result;
        }
    }
    
}
