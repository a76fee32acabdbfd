/*
 * Represents one drive for scripts, built from a name such as C or C:. The constructor normalizes
 * the name, confirms through IsExists that the drive is present, then fills path, driveLetter,
 * shareName, driveType and rootFolder. Space, file system, serial number, volume name and
 * readiness are read fresh on each request through the Native methods, which use java.io.File and
 * java.nio FileStore. getProp maps a property name to its getter by the name's index in propNames;
 * there are no script methods and no writable properties.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import script.dT.basicData;

import util.hcstr.hcstring;

/**
 * Script drive object. It is usable only on Windows, and each getter first checks that the drive
 * still exists, raising error 68 if not.
 */
public class JDrive implements halcwrap, basicData {
    /**
     * Order fixes getProp's switch index: FreeSpace is 4, VolumeName is 11.
     */
    public static String[] propNames   = { "AvailableSpace", "DriveLetter",
                                        "DriveType", "FileSystem", "FreeSpace",
                                        "IsReady", "Path", "RootFolder",
                                        "SerialNumber", "ShareName",
                                        "TotalSize", "VolumeName" };

    /**
     * MethodNames
     */
    public String[] methodNames = {};

    public long  availableSpace;

    public String driveLetter;

    public int   driveType;

    public String fileSystem;

    public long  freeSpace;

    public boolean isReady;

    public String path;

    public JFolder rootFolder;

    public int   serialNumber;

    public String shareName;

    public long  totalSize;

    public String volumeName;

    public int             refCount = 0;

    /**
     * If the drive is absent, construction still succeeds with only path set, and the checking
     * getters then raise 68.
     */
    public JDrive(String driveName) {
        initialize(driveName);
    }

    private void initialize(String driveName) {
        // A bare drive letter gets a colon appended.
        if (driveName.length() == 1) {
            driveName += ":";
        }
        // path holds the raw name at this point because IsExists reads it.
        path = driveName;
        if (!IsExists()) {
            return;
        }

        // Once the drive is confirmed, path is rebuilt from the drive name plus the separator,
        // leaving a trailing separator that getDeftProp strips.
        path = JFileSystemObject.GetDriveName(driveName)
                + JFileSystemObject.separator;

        // A path with no colon has no drive letter, so it is left empty.
        if (path.indexOf(':') == -1) {
            driveLetter = "";
        } else {
            driveLetter = path.substring(0, 1);
        }
        shareName = "";

        if (!JFileSystemObject.IsWinSys) {
            return;
        }

        // The native code is one higher than the script value: a native 3 becomes 2, while zero or
        // a negative code is kept as is.
        driveType = NativeGetDriveType(path);
        if (driveType > 0) {
            driveType--;
        }
        // A shifted type of 3 makes shareName the drive path; otherwise it stays empty.
        if (driveType == 3) {
            shareName = path;
        }
        rootFolder = new JFolder(path);
        isReady = true;
    }

    public boolean IsExists() {
        if (!JFileSystemObject.IsWinSys) {
            return false;
        }
        // The drive's length could not be more than 3 char(x:\/)
        if (path.length() > 3) {
            return false;
        }
        // A path with a colon maps its letter to a 1-based number, e.g. c: upper-cases to C and
        // gives 3; no colon leaves 0, which NativeCheckDrive counts as present.
        int index = 0;
        if (path.indexOf(':') != -1) {
            index = path.toUpperCase().charAt(0) - 'A' + 1;
        }
        if (NativeCheckDrive(index) == -1) {
            return false;
        }
        return true;
    }

    /**
     * -1 when drive num (1 for A, 3 for C; 0 for the current one) is not mounted.
     */
    public int NativeCheckDrive(int num) {
        // Zero is always present; otherwise the drive root is probed, e.g. num 3 checks C:\ and
        // returns 3 if it exists, else -1.
        if (num == 0) return 0;
        return new File((char) ('A' + num - 1) + ":\\").exists() ? num : -1;
    }

    /**
     * Space usable by this JVM, which can be below the free space that NativeGetFreeSpace reports.
     */
    public long NativeGetAvailableSpace(String path) { return new File(path).getUsableSpace(); }

    /**
     * Plain Java cannot tell removable, network or CD drives apart: every drive answers 3, which
     * scripts see as 2 (fixed).
     */
    public int NativeGetDriveType(String path) { return 3; }

    /**
     * FileStore type for the path, or an empty string when the store cannot be read.
     */
    public String NativeGetFileSystem(String path) { try { return Files.getFileStore(new File(path).toPath()).type(); } catch (IOException e) { return ""; } }

    public long NativeGetFreeSpace(String path) { return new File(path).getFreeSpace(); }

    /**
     * Reads the volume:vsn attribute from the FileStore; any failure, including a platform without
     * that attribute, gives 0.
     */
    public int NativeGetSerialNumber(String path) { try { return ((Integer) Files.getFileStore(new File(path).toPath()).getAttribute("volume:vsn")).intValue(); } catch (Exception e) { return 0; } }

    public long NativeGetTotalSize(String path) { return new File(path).getTotalSpace(); }

    public String NativeGetVolumeName(String path) { try { return Files.getFileStore(new File(path).toPath()).name(); } catch (IOException e) { return ""; } }

    public boolean NativeIsReady(String path) { return new File(path).exists(); }

    public void addRef(int x) {
        refCount = refCount + x;
    }

    public void destroy() {
    }

    public long getAvailableSpace() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (!JFileSystemObject.IsWinSys) {
            return 0;
        }
        availableSpace = NativeGetAvailableSpace(getPath());
        return availableSpace;
    }

    /**
     * Drops the last character of path, the separator initialize appended, leaving the drive name.
     */
    public halctype getDeftProp() throws halcexcep {
        halctype jt;
        int len = path.length();
        jt = new halctype();
        jt.type = 12;
        jt.s = path.substring(0, len - 1);
        return jt;
    }

    public String getDriveLetter() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        return driveLetter;
    }

    /**
     * Unlike the other getters it skips the existence check and returns the value fixed at
     * construction.
     */
    public int getDriveType() {
        return driveType;
    }

    public String getFileSystem() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (!JFileSystemObject.IsWinSys) {
            return "";
        }
        fileSystem = NativeGetFileSystem(getPath());
        return fileSystem;
    }

    public long getFreeSpace() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (!JFileSystemObject.IsWinSys) {
            return 0;
        }
        freeSpace = NativeGetFreeSpace(getPath());
        return freeSpace;
    }

    public boolean getIsReady() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (!JFileSystemObject.IsWinSys) {
            return true;
        }
        // isReady is refreshed on each read from whether the path still exists.
        isReady = NativeIsReady(getPath());
        return isReady;
    }

    public String[] getMethodNames() {
        return methodNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see halc.com.halcwrap#getObject()
     */
    public Object getObject() {
        return null;
    }

    /**
     * Other getters call this after their own IsExists check, so the existence probe runs twice
     * for those reads.
     */
    public String getPath() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        return path;
    }

    public halctype getProp(String propName) throws halcexcep {
        int idx;
        halctype jt = new halctype();
        idx = hcstring.findstring(propNames, propName);
        switch (idx) {
            case 0:
                long availableSpace = getAvailableSpace();
                // Sizes come back as type 5, whole numbers as type 4, strings as type 12 and the
                // root folder as type 32 with the object in obj.
                jt.type = 5;
                jt.d = availableSpace;
                break;
            case 1:
                String driveLetter = getDriveLetter();
                jt.type = 12;
                jt.s = driveLetter;
                break;
            case 2:
                int driveType = getDriveType();
                jt.type = 4;
                jt.d = driveType;
                break;
            case 3:
                String fileSystem = getFileSystem();
                jt.type = 12;
                jt.s = fileSystem;
                break;
            case 4:
                long freeSpace = getFreeSpace();
                jt.type = 5;
                jt.d = freeSpace;
                break;
            case 5:
                boolean b = getIsReady();
                // -1 encodes true and 0 false.
                jt.type = 2;
                if (b) {
                    jt.d = -1;
                } else {
                    jt.d = 0;
                }
                break;
            case 6:
                String path = this.getPath();
                jt.type = 12;
                jt.s = path;
                break;
            case 7:
                JFolder fd = this.getRootFolder();
                jt.type = 32;
                jt.obj = fd;
                break;
            case 8:
                int serialNumber = this.getSerialNumber();
                jt.type = 4;
                jt.d = serialNumber;
                break;
            case 9:
                String shareName = this.getShareName();
                jt.type = 12;
                jt.s = shareName;
                break;
            case 10:
                long totalSize = this.getTotalSize();
                jt.type = 5;
                jt.d = totalSize;
                break;
            case 11:
                String volumeName = this.getVolumeName();
                jt.type = 12;
                jt.s = volumeName;
                break;
            default:
                throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        return jt;
    }

    public String[] getPropNames() {
        return propNames;
    }

    public JFolder getRootFolder() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        // Returns the JFolder created once in initialize; it is not rebuilt here.
        return rootFolder;
    }

    public int getSerialNumber() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (!JFileSystemObject.IsWinSys) {
            return 0;
        }
        serialNumber = NativeGetSerialNumber(getPath());
        return serialNumber;
    }

    public String getShareName() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        // shareName is fixed at construction and not re-read.
        return shareName;
    }

    public long getTotalSize() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (!JFileSystemObject.IsWinSys) {
            return 0;
        }
        totalSize = NativeGetTotalSize(getPath());
        return totalSize;
    }

    public String getTypeName() {
        return "Drives";
    }

    public String getVolumeName() throws halcexcep {
        if (!IsExists()) {
            throw new halcexcep(68, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        if (!JFileSystemObject.IsWinSys) {
            return "";
        }
        volumeName = NativeGetVolumeName(getPath());
        return volumeName;
    }

    public boolean hasDefProp() {
        return false;
    }

    public boolean hasRef() {
        if (refCount == 0) {
            return false;
        }
        return true;

    }

    public halctype invokeM(String methodName, halctype jt)
            throws halcexcep {
        // methodNames is empty, so every call raises 438.
        throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    public halctype invokeM(String methodName, halctype[] args)
            throws halcexcep {
        throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    public void setDeftProp(halctype jt) throws halcexcep {
        throw new halcexcep(65535, "Drive Object", "halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String propName, halctype jt)
            throws halcexcep {
        // All properties are read-only; writes raise 438.
        throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    public void setProp(String propName, halctype[] args)
            throws halcexcep {
        throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }
}
