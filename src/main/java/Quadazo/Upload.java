/*
 * Receives a multipart/form-data request, copies the whole request body into a numbered cache file
 * in the working directory, and then scans that file. The scan stores each form field as an
 * UploadedItem and each file part as an UploadedFile that holds the byte offsets of its content
 * inside the cache file. save runs that whole pipeline through init and then copies each file
 * part's byte range into a target directory. During that copy, saving chooses the destination name
 * (adding "(n)" when overwriting is off) and actualSave writes at most maxSize bytes. The results
 * are recorded back on the matching UploadedFile through setRunTime, which uses the shared copying
 * flag. UploadedFile can later copy or move its bytes elsewhere or store them in a database
 * record, and fromDataBase writes a queried column back to a file.
 */
package Quadazo;

import halc.com.IASPCom;
import halc.com.IASPContext;
import halc.com.RequestInterface;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class Upload extends IASPContext implements Serializable, IASPCom, SecureAddon {

    /**
     * Request wrapper; init fetches it lazily from getRequest when it is still null.
     */
    private RequestInterface req = null;    
    /**
     * Number of bytes the two-array appendArray overload takes from its source; init declares a
     * local count that shadows this field.
     */
    private int count = 0;
    /**
     * Per-file byte cap: actualSave truncates output to it (or skips the file when reject is set),
     * and toDataBase reads no more than this many bytes.
     */
    private int maxSize = 1048576; //1mb    
    /**
     * Destination path of the write in progress; each saving overload sets it immediately before
     * calling actualSave, which opens it.
     */
    private String serverName = null;
    /**
     * Save directory used by the five-argument saving; starts as the working directory and is
     * replaced by save. UploadedFile declares its own path field, which shadows this one inside
     * the inner class.
     */
    private String path = System.getProperty("user.dir");
    private byte[] tempData = null;
    private String[] ss = null;
    /**
     * File parts in request order, grown one slot per part by appendArray; stays null when the
     * request has no file part with a Content-Type header.
     */
    private UploadedFile[] fileArr = null;
    private UploadedFile fileObj = null;
    /**
     * Form fields in request order, built the same way as fileArr.
     */
    private UploadedItem[] dictArr = null;
    private UploadedItem dictObj = null;
    private String originalFileName = null;
    /**
     * When false, saving never replaces an existing file and instead tries name(1).ext,
     * name(2).ext and so on until it finds a free name.
     */
    private boolean overWriteFiles = true;
    /**
     * Directory given to the last save, already normalised; move deletes its file from here after
     * copying.
     */
    private String lastSavePath = null;
    /**
     * The five-argument saving and move reset this flag, and setRunTime sets it. save counts a
     * part only when the flag became set, and while it is set, later copies no longer overwrite a
     * file's recorded path.
     */
    private boolean copying = false;
    /**
     * Set through setMaxSize; when true, actualSave skips an oversized part entirely instead of
     * truncating it.
     */
    private boolean reject = false;
    private PermissionManager pMgr;
    InputStream is = null;
    /**
     * Shared by all instances; init increments it under the class lock so concurrent uploads get
     * distinct cache names such as cache0.tmp, cache1.tmp.
     */
    private static int casheCount = 0;
    /**
     * Name of this instance's cache file under user.dir, read by getFileAttributes, actualSave and
     * toDataBase.
     */
    String namef = null;
    /**
     * Set by getPosE when it meets the closing boundary or the end of the cache file;
     * getFileAttributes then stops scanning.
     */
    boolean end_of_req = false;

    /**
     * Destination stream opened by actualSave and nulled in its finally block, so each call starts
     * with a fresh stream.
     */
    FileOutputStream fos;

    /**
     * One uploaded file part. posB and posE locate its content in the cache file. Instances built
     * without an Upload (the no-argument or name constructor) are placeholders returned by failed
     * lookups: their getters yield "" or -1, and copy, move and delete do nothing.
     */
    public class UploadedFile {

        /**
         * posB is the offset of the first content byte; posE is the offset just past the last one,
         * so posE - posB is the content length.
         */
        private int posB = 0;
        private int posE = 0;
        private Upload up = null;
        /**
         * originalSize is the part's length in the request; size is the number of bytes actualSave
         * really wrote, which is smaller when maxSize truncated it.
         */
        private int originalSize = 0;
        private int size = 0;
        private String name = "";
        /**
         * Full path of the saved copy, filled in by setRunTime.
         */
        private String path = "";
        private String originalPath = "";
        private String originalFileName = "";
        java.sql.Connection con = null;
        java.sql.ResultSet rs = null;
        java.sql.Statement stmt = null;
        java.sql.PreparedStatement upload = null;
        
        public UploadedFile() {
        }

        public UploadedFile(Upload up_i) {
            up = up_i;
        }

        public UploadedFile(String name_i) {
            name = name_i;
        }

        public void copy(String path_i) {
            copy(path_i, true);
        }

        public void copy(String path_i, boolean overWrite) {
            if (up == null) {
                return;
            }
            // Parts submitted without a chosen file have an empty originalFileName and are never
            // written.
            if (originalFileName.equals("")) {
                return;
            }
            // Normalises both slash styles to the platform separator and drops one trailing
            // separator so the join below does not double it, e.g. "out/docs/" becomes "out" + sep
            // + "docs".
            String dir = path_i.replace('\\', File.separator.charAt(0)).replace('/', File.separator.charAt(0));
            if (dir.endsWith(File.separator) && path.length() > 0) {
                dir = dir.substring(0, dir.length() - 1);
            }
            // Stored on the outer Upload because saving reads the flag from there; the setting
            // stays in force for later saves.
            up.overWriteFiles = overWrite;
            // The four-argument saving takes the complete target path and passes this part's name
            // to actualSave, where setRunTime uses it to find the part again.
            saving(posB, posE, name, dir + File.separator + originalFileName);
        }

        public void copyVirtual(String path_i) {
            copy(path_i);
        }

        public void copyVirtual(String path_i, boolean b) {
            copy(path_i, b);
        }

        public void delete() {
            if (up == null) {
                return;
            }
            try {
                // Removes whatever file path currently records; File.delete reports a missing file
                // by returning false rather than throwing.
                File fileo = new File(path);
                fileo.delete();
            } catch (Exception ex) {
                System.out.println("Exception in Delete :" + ex.getMessage());
            }
        }

        public String extractFileName() {
            if (up == null) {
                return "";
            }
            return originalFileName;
        }

        public String extractFolderName() {
            if (up == null) {
                return "";
            }
            // Everything before the last separator of the saved path, e.g. "/srv/up/a.txt" gives
            // "/srv/up".
            return path.substring(0, path.lastIndexOf(File.separator));
        }

        public String getName() {
            if (up == null) {
                return "";
            }
            return name;
        }

        public String getOriginalPath() {
            if (up == null) {
                return "";
            }
            return originalPath;
        }

        public int getOriginalSize() {
            if (up == null) {
                return -1;
            }
            return originalSize;
        }

        public String getPath() {
            if (up == null) {
                return "";
            }
            return path;
        }

        public int getSize() {
            if (up == null) {
                return -1;
            }
            return size;
        }

        public void move(String dir) {
            if (up == null) {
                return;
            }
            // Clearing copying lets setRunTime record the new location as this file's path during
            // the copy.
            up.copying = false;
            copy(dir);
            // After the copy, removes the file of the same name from the directory passed to the
            // last save.
            File fileo = new File(lastSavePath + File.separator + extractFileName());
            if (fileo.exists()) {
                fileo.delete();
            }
        }

        public void moveVirtual(String path_i) {
            // delete acts on path after the copy; copy changes path only while copying is false.
            copyVirtual(path_i);
            delete();
        }

        public void toDataBase(String dsn, String sql) {
            try {
            	
                // Reopens the cache file and skips to this part's first content byte.
                FileInputStream fileis = new FileInputStream(System.getProperty("user.dir") + File.separator + namef);
                long actSize = (long) fileis.skip(posB);
                byte[] tinyBuffer = null;
                int read = 0;
                int partialSize = 0;
                int locRead = 0;
                int totalRead = 0;
                int readSize = 0;
                // Reads the whole part when it is shorter than maxSize, otherwise only its first
                // maxSize bytes, e.g. a 3000-byte part with the default cap yields a 3000-byte
                // buffer.
                if(maxSize > posE - posB) {
                    tinyBuffer = new byte[posE - posB];
                    fileis.read(tinyBuffer, 0, posE - posB);
                } else {
                    tinyBuffer = new byte[maxSize];
                    fileis.read(tinyBuffer, 0, maxSize);
                }
                fileis.close();
                // Only two statement shapes are recognised, which are parsed by position; any
                // other statement does nothing.
                sql = sql.trim();
                if (sql.toLowerCase().startsWith("insert")) {
                	
                    int startCol = sql.indexOf("(");
                    // Offset 12 is the length of "insert into ", so "insert into docs (id,data)
                    // values (5,?)" yields table "docs", columns "id,data" and values "5,?".
                    String table = sql.substring(12, startCol).trim().trim();
                    String colId = sql.substring(startCol + 1, sql.indexOf(")", startCol)).trim().trim();
                    startCol = sql.toLowerCase().indexOf("values");
                    startCol = sql.toLowerCase().indexOf("(", startCol);
                    String colName = sql.substring(startCol + 1, sql.indexOf(")", startCol)).trim().trim();
                    // Columns and values are paired by position after splitting on commas, so a
                    // comma inside a value splits it. A shorter value list makes nextToken throw,
                    // which the outer catch reports.
                    StringTokenizer columnTokens = new StringTokenizer(colId, ",", false);
                    StringTokenizer valueTokens = new StringTokenizer(colName, ",", false);
                    VALROREX.RECORDSET recordset = new VALROREX.RECORDSET();
                    recordset.Open(table, dsn, 2L, 3L);
                    recordset.AddNew();
                    String token = null;
                    while (columnTokens.hasMoreTokens()) {
                        token = columnTokens.nextToken().trim();
                        String valueToken = valueTokens.nextToken().trim();
                        // a "?" placeholder receives the uploaded file content
                        if (valueToken.equals("?")) {
                            // Fields whose halcType is 17 receive the raw bytes; other fields
                            // receive the bytes decoded as a String in the platform default
                            // charset.
                            recordset.Fields(token).setValue(recordset.Fields(token).halcType == 17 ? tinyBuffer : new String(tinyBuffer));
                        } else {
                            // Any other value is assigned as literal text, quotes included.
                            recordset.Fields(token).setValue(valueToken);
                        }
                    }
                    recordset.Update();
                    recordset.Close();
                    
                } else if (sql.startsWith("update")) {

                    int startName = sql.indexOf("set");
                    String table = sql.substring(6, startName).trim();
                    int startCol = sql.indexOf("=");
                    String col = sql.substring(startName + 3, startCol).trim();
                    startName = sql.indexOf("where");
                    String val = sql.substring(startCol + 1, startName).trim();
                    startCol = sql.indexOf("=", startName);
                    String col_catch = sql.substring(startName + 5, startCol);
                    String val_catch = sql.substring(startCol + 1);
                    VALROREX.RECORDSET recordset = new VALROREX.RECORDSET();
                    recordset.setCursorType(1);
                    recordset.setLockType(2);
                    // Selects the rows matching the where clause, and MoveFirst makes only the
                    // first of them receive the file content, in the single column named after
                    // "set".
                    recordset.Open("Select * From " + table + " where " + col_catch + " = " + val_catch, dsn);
                    recordset.MoveFirst();
                    recordset.Fields(col).setValue(recordset.Fields(col).halcType == 17 ? tinyBuffer : new String(tinyBuffer));
                    recordset.Update();
                    recordset.Close();
                    
                }
            } catch (Exception e) {
                // Failures are only printed, so the caller gets no signal that nothing was stored.
                System.out.println("Exception in Blob " + e.toString());                
            }
        }
    }

    /**
     * One form field; the no-argument instance returned by failed lookups has an empty name and
     * value.
     */
    public class UploadedItem {

        private String name = "";
        private String value = "";

        public UploadedItem() {
        }

        public UploadedItem(String name_1, String value_1) {
            name = name_1;
            value = value_1;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Returns a new array one element longer; because getPosE appends byte by byte, a long content
     * line costs copying that grows with the square of its length.
     */
    private byte[] appendArray(byte[] orginalArr, byte value) {
        if (orginalArr == null) {
            orginalArr = new byte[0];
        }
        byte[] resultArr = new byte[orginalArr.length + 1];
        System.arraycopy(orginalArr, 0, resultArr, 0, orginalArr.length);
        resultArr[orginalArr.length] = value;
        return resultArr;
    }

    /**
     * Takes count bytes (the field, not value.length) from value and appends them after the
     * original contents.
     */
    private byte[] appendArray(byte[] orginalArr, byte[] value) {
        if (orginalArr == null) {
            orginalArr = new byte[value.length];
        }
        byte[] resultArr = new byte[orginalArr.length + count];
        System.arraycopy(orginalArr, 0, resultArr, 0, orginalArr.length);
        System.arraycopy(value, 0, resultArr, orginalArr.length, count);
        return resultArr;
    }

    /**
     * Appends the first size bytes of value; a null original counts as empty.
     */
    private byte[] appendArray(byte[] orginalArr, byte[] value, int size) {
        if (orginalArr == null) {
            orginalArr = new byte[0];
        }
        byte[] resultArr = new byte[orginalArr.length + size];
        System.arraycopy(orginalArr, 0, resultArr, 0, orginalArr.length);
        System.arraycopy(value, 0, resultArr, orginalArr.length, size);
        return resultArr;
    }

    private String[] appendArray(String[] orgarr, String value) {
        if (orgarr == null) {
            orgarr = new String[0];
        }
        String[] resultarr = new String[orgarr.length + 1];
        System.arraycopy(orgarr, 0, resultarr, 0, orgarr.length);
        resultarr[orgarr.length] = value;
        return resultarr;
    }

    private UploadedFile[] appendArray(UploadedFile[] orgarr, UploadedFile value) {
        if (orgarr == null) {
            orgarr = new UploadedFile[0];
        }
        UploadedFile[] resultarr = new UploadedFile[orgarr.length + 1];
        System.arraycopy(orgarr, 0, resultarr, 0, orgarr.length);
        resultarr[orgarr.length] = value;
        return resultarr;
    }

    private UploadedItem[] appendArray(UploadedItem[] orgarr, UploadedItem value) {
        if (orgarr == null) {
            orgarr = new UploadedItem[0];
        }
        UploadedItem[] resultarr = new UploadedItem[orgarr.length + 1];
        System.arraycopy(orgarr, 0, resultarr, 0, orgarr.length);
        resultarr[orgarr.length] = value;
        return resultarr;
    }

    public UploadedFile[] files() {
        if (fileArr == null) {
            return new UploadedFile[0];
        }
        return fileArr;
    }

    /**
     * Indexes are 1-based: files(1) is the first part, and 0, negatives or indexes past the end
     * return an empty placeholder.
     */
    public UploadedFile files(int index) {
        if (fileArr != null) {
            if (fileArr.length >= index && index > 0) {
                return fileArr[index - 1];
            } else {
                return (new UploadedFile());
            }
        } else {
            return (new UploadedFile());
        }
    }

    /**
     * Matches the form field name case-insensitively; when names repeat, the first part wins.
     */
    public UploadedFile files(String str) {
        if (fileArr != null) {
            for (int i = 0; i < fileArr.length; i++) {
                if (fileArr[i].name.equalsIgnoreCase(str)) {
                    return (fileArr[i]);
                }
            }
            return (new UploadedFile());
        } else {
            return (new UploadedFile());
        }
    }

    public UploadedItem[] form() {
        if (dictArr == null) {
            return new UploadedItem[0];
        }
        return dictArr;
    }

    /**
     * Same 1-based lookup as files(int), over form fields.
     */
    public UploadedItem form(int index) {
        if (dictArr != null) {
            if (dictArr.length >= index && index > 0) {
                return dictArr[index - 1];
            } else {
                return (new UploadedItem());
            }
        } else {
            return (new UploadedItem());
        }
    }

    /**
     * Case-insensitive lookup by field name; the first match wins.
     */
    public UploadedItem form(String str) {
        if (dictArr != null) {
            for (int i = 0; i < dictArr.length; i++) {
                if (dictArr[i].name.equalsIgnoreCase(str)) {
                    return (dictArr[i]);
                }
            }
            return (new UploadedItem());
        } else {
            return (new UploadedItem());
        }
    }

    public void fromDataBase(String dsn, String sql, String path) {        
        byte[] blobData = null;
        java.io.FileOutputStream fos = null;
        try {
            // the dsn is an ADO connection string, as in toDataBase
            VALROREX.RECORDSET recordset = new VALROREX.RECORDSET();
            // The result column is read from the recordset's current row after Open.
            recordset.Open(sql, dsn);
            Object value = recordset.Fields(0).getValue();
            // Binary values are written as they are; any other value is converted with toString
            // and encoded in the platform default charset. A null value throws, which the catch
            // reports.
            blobData = value instanceof byte[] ? (byte[]) value : value.toString().getBytes();
            recordset.Close();
            // The path parameter shadows the field, so the target is exactly the given file,
            // created or truncated.
            fos = new java.io.FileOutputStream(path);
            fos.write(blobData);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            System.out.println("Exception in fromDataBase " + e.toString());
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    public String getAlias() {
        return "iASP_Upload 1.000";
    }

    /**
     * Parses the multipart body cached in the temp file, collecting form
     * fields and the byte positions of each uploaded file.
     */
    private void getFileAttributes(String temp) {
        BufferedReader in = null;
        try {
            String strLine = "";
            String tmpStrLine = "";
            String fileName = null;
            String contentType = null;
            String contentDisposition = null;
            String name = null;
            String dataBoundary = null;
            String value = null;
            String partName = null;
            // The closing delimiter: temp is "--" plus the boundary, so this is "--boundary--".
            String boundaryLine = temp + "--";
            int lineCount = 0;
            int lineCount_1 = 0;
            int lineCount_2 = 0;
            in = new BufferedReader(new FileReader(System.getProperty("user.dir") + File.separator + namef, StandardCharsets.ISO_8859_1),16384);
            // The first line is the opening delimiter; its length starts the offset count.
            strLine = in.readLine();
            lineCount += (strLine.length() + 2);
            // lineCount_1 == 0 forces at least one pass, and the loop otherwise runs until the
            // closing delimiter.
            while(lineCount_1 == 0 || !strLine.trim().equals(boundaryLine)) {
                boolean isField = false;
                lineCount_1++;
                value = "";
                strLine = in.readLine();
                lineCount += (strLine.length() + 2);
                if (strLine.trim().equals(boundaryLine)) {
                    break;                    
                }
                // The header name is matched case-insensitively; other lines between parts are
                // skipped.
                if (strLine.toUpperCase().indexOf("CONTENT-DISPOSITION:") != -1) {                		 
                    contentDisposition = strLine.substring(strLine.indexOf(":") + 1, strLine.indexOf(";"));
                    if (strLine.toUpperCase().indexOf("FILENAME=") != -1) {
                        // For name="doc"; filename="C:\tmp\a.txt" this takes doc from between
                        // name=" and the quote before the last semicolon. The file name becomes
                        // C:\tmp\a.txt with separators normalised and quotes blanked and trimmed,
                        // and partName becomes a.txt.
                        name = strLine.substring(strLine.indexOf("name=") + 6, strLine.lastIndexOf(";") - 1);
                        fileName = strLine.substring(strLine.indexOf("filename=") + 9);
                        fileName = fileName.replace('\\', File.separator.charAt(0));
                        fileName = fileName.replace('/', File.separator.charAt(0));
                        fileName = fileName.replace('"', ' ');
                        fileName = fileName.trim();
                        partName = fileName;
                        int index = fileName.lastIndexOf(File.separator);
                        if (index != -1 && index < fileName.length()) {
                            partName = fileName.substring(index + 1);
                        }
                    } else {
                        isField = true;
                        // Without a filename, the field name runs from after name=" to the last
                        // quote on the line.
                        name = strLine.substring(strLine.indexOf("name=") + 6, strLine.lastIndexOf("\""));
                        name = name.trim();
                    }
                    if (isField) {
                        // Skips the blank line that ends the field's headers.
                        strLine = in.readLine();
                        lineCount += (strLine.length() + 2);
                        do {
                            strLine = in.readLine();
                            lineCount += (strLine.length() + 2);
                            if (strLine.indexOf(temp) == -1) {
                                // A value spread over several lines is joined with single spaces,
                                // so line breaks in a textarea become spaces.
                                value = value.equals("") ? strLine : value + " " + strLine;
                            }
                            else {
                                break;
                            }
                        } while (true);
                        dictObj = new UploadedItem(name, value);
                        dictArr = appendArray(dictArr, dictObj);
                        // The delimiter line that ended the value is already consumed, so the next
                        // pass starts at the following part's headers.
                        continue;
                    }
                    strLine = in.readLine();
                    lineCount += (strLine.length() + 2);
                    // An optional Content-Transfer-Encoding line may come before Content-Type.
                    if (strLine.toUpperCase().indexOf("CONTENT-TRANSFER-ENCODING:") != -1) {
                        contentType = strLine.substring(strLine.indexOf(":") + 1);
                        strLine = in.readLine();                        
                        lineCount += (strLine.length() + 2);
                    }
                    // A file part without a Content-Type line is not recorded.
                    if (strLine.toUpperCase().indexOf("CONTENT-TYPE:") != -1) {
                        lineCount_1++;
                        String dataType = strLine.substring(strLine.indexOf(":") + 1);
                        // Consumes the blank line after the headers, so startPoint is the offset
                        // of the first content byte.
                        strLine = in.readLine();                        
                        lineCount += (strLine.length() + 2);
                        int startPoint = lineCount; 
                        // getPosE reads from the same reader, leaving it just past the next
                        // delimiter.
                        int endPoint = getPosE(startPoint, temp, in);
                        // Drops the CRLF that precedes the delimiter, e.g. a delimiter starting at
                        // 212 gives an end of 210 for content that starts at 200, so originalSize
                        // is 10.
                        endPoint = endPoint - 2;
                        fileObj = new Upload.UploadedFile(this);
                        fileObj.name = name.trim();
                        fileObj.originalFileName = partName.trim();
                        fileObj.originalPath = fileName.trim();
                        fileObj.originalSize = endPoint - startPoint;
                        fileObj.posB = startPoint;
                        fileObj.posE = endPoint;
                        fileArr = appendArray(fileArr, fileObj);
                        // Resynchronises the running offset from the delimiter position found by
                        // getPosE, because getPosE consumed characters directly instead of through
                        // readLine.
                        lineCount = endPoint + (temp.length() + 2);                        
                        // getPosE has already consumed the closing delimiter or reached end of
                        // file, so the while test would never see it.
                        if(end_of_req) {
                            break;
                        }
                    }
                }
            }
            in.close();
            in = null;            
            partName = null;
            strLine = null;
        } catch (Exception ePLJ) {
            // Parts recorded before the failure stay in fileArr and dictArr.
            System.out.println("Excepion in getting File Attributes: " + ePLJ.toString());
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean getOverWriteFiles() {
        return overWriteFiles;
    }

    /**
     * Reads on from the given offset until the next boundary line and
     * returns the offset where that boundary starts.
     */
    private int getPosE(int start, String boundaryString, BufferedReader in) {
        int boundaryStringLength = boundaryString.length();
        String line = "";        
        String tmp = "";
        char ch;
        int size = 0;
        int readSize = 0;
        int talSize = 0;
        int posE = 0;
        int ind = -2;
        byte[] lineBytes = null;
        try {
            // Starts at start and counts one per character read, so after reading the byte at
            // offset k, pos equals k + 1.
            ind = -1;            
            int prod = 0;
            int pos = start;
            int readCount = 0;
            while (true) {
                byte rep = 1;
                int c = in.read();
                // At the end of the stream without a delimiter, posE stays 0 and the scan is
                // marked finished.
                if (c == -1) {
                    end_of_req = true;
                    break;
                }
                ch = (char) c;
                pos++;
                // A line break ends a candidate line. Only lines exactly as long as the delimiter,
                // or the delimiter plus "--", are turned into strings and compared.
                if (ch == '\n' || ch == '\r') {
                    if (rep == 0) {
                        ch = (char) in.read();
                        pos++;
                        lineBytes = appendArray(lineBytes, (byte) ch);
                    } else {
                        ch = 1;
                        if (lineBytes != null) {
                            if (lineBytes.length == boundaryStringLength || lineBytes.length == (boundaryStringLength + 2)) {
                                line = new String(lineBytes);
                                rep = 0;
                                // The closing form is tested first because the plain delimiter is
                                // a prefix of it.
                                if ((ind = line.indexOf(boundaryString + "--")) != -1) {
                                    // Reading the CR after "--abc--" (L = 5) at offset 219 gives
                                    // pos 220, and 220 - 8 = 212 is the offset where the delimiter
                                    // starts.
                                    posE = (pos - (boundaryStringLength + 3));
                                    end_of_req = true;
                                    break;
                                }
                                if ((ind = line.indexOf(boundaryString)) != -1) {
                                    // For "--abc" starting at 212, the CR is at 217, pos is 218,
                                    // and 218 - 6 = 212, the delimiter's first byte.
                                    posE = pos - (boundaryStringLength + 1);
                                    break;
                                }
                            }
                            // Any other line is discarded, so bytes are kept only for the line
                            // being read.
                            lineBytes = null;
                        }
                    }
                } else {
                    lineBytes = appendArray(lineBytes, (byte) ch);
                }
                ch = 0;
            }
        } catch (Exception e) {
            System.out.println("Exception in getPosE " + e.toString());
        }
        boundaryString = null;
        line = null;        
        tmp = null;
        lineBytes = null;
        return posE;
    }

    protected void init() {
        String temp = null;
        String dataType = null;
        String boundary = null;
        String boundaryString = null;
        int size = 0;
        try {
            if (req == null) {
                // Taken from the surrounding IASPContext on first use and reused afterwards.
                req = getRequest();
            }
            HttpServletRequest requ = req.getRequest();
            is = requ.getInputStream();
            // A missing length header makes new Integer(null) throw NumberFormatException, and the
            // outer catch ends init before anything is cached.
            String contentLength = requ.getHeader("CONTENT_LENGTH");
            String contentType = requ.getHeader("CONTENT_TYPE");            
            // Everything after "boundary=" is the boundary, e.g. "multipart/form-data;
            // boundary=XyZ" gives "XyZ" and the delimiter "--XyZ".
            boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
            boundaryString = "--" + boundary.trim();
            // 2 MiB read buffer for copying the body.
            byte[] buffer = new byte[(1024*2*1024)];
            int pos = 0;
            int prod = (new Integer(contentLength)).intValue();
            int count = 0;           
            // the request body is cached in a temp file under the working directory
            synchronized (Upload.class) {
                namef = "cache" + new Integer(casheCount).toString() + ".tmp";
                casheCount++;
            }
            File file=new File(System.getProperty("user.dir") + File.separator + namef);
            // Removes a leftover file of the same name before writing.
            if(file.exists())
            	file.delete();
            FileOutputStream fos = new FileOutputStream(System.getProperty("user.dir") + File.separator + namef);
            BufferedOutputStream bout=new BufferedOutputStream(fos,32768);
            try {
                // Copies until read returns -1; reads that return zero bytes write nothing.
                do {
                    count = is.read(buffer);
                    if (count > 0) {
                        bout.write(buffer,0,count);
                    }
                } while (count != -1);
                bout.flush();
            } finally {
                bout.close();
                fos.close();
                is.close();
            }
            bout = null;
            // Parsing starts only after the cache file is complete and closed, because
            // getFileAttributes opens it separately.
            getFileAttributes(boundaryString);
            is = null;
            buffer = null;
        } catch (Exception e) {            
            System.out.println(e.toString());
        }
    }

    /**
     * Runs the whole pipeline and returns how many parts were written. Each part with a file name
     * is saved under its original name in the given directory, e.g. save("/srv/up/") writes into
     * "/srv/up".
     */
    public int save(String path_i) {
        int size2 = 0;
        init();
        String dir = path_i.replace('\\', File.separator.charAt(0)).replace('/', File.separator.charAt(0));
        if (dir.endsWith(File.separator) && dir.length() > 0) {
            dir = dir.substring(0, dir.length() - 1);
        }
        // The five-argument saving builds targets from this field.
        path = dir;
        lastSavePath = dir;
        if (fileArr == null) {
            return 0;
        }
        for (int i = 0; i < fileArr.length; i++) {
            try {
                // Parts submitted without a chosen file are skipped.
                if (!(fileArr[i].originalFileName.equals(""))) {
                    saving(fileArr[i].posB, fileArr[i].posE, fileArr[i].originalFileName, fileArr[i].name, 0);
                    // The five-argument saving clears copying first, so the flag reflects only
                    // this part; a part rejected for size leaves it false and is not counted.
                    if (copying) {
                        size2++;
                    }
                }
            } catch (Exception ex) {              
                return size2;
            }
        }
        return size2;
    }

    public int saveAsVirtual(String path_i) {
        return save(path_i);
    }

    /**
     * str is the part name handed on to setRunTime, and str_1 is the complete target path.
     */
    protected void saving(int posB, int posE, String str, String str_1) {
        try {
            serverName = str_1;
            if ((new File(serverName)).exists()) {
                if (overWriteFiles == false) {
                    int index_i = 1;
                    while (true) {
                        String part2 = null;
                        // Splits at the first dot, or at the end when there is none; the "(n)"
                        // counter is inserted before that point.
                        int dot = serverName.indexOf(".") != -1 ? serverName.indexOf(".") : serverName.length();
                        if (index_i == 1) {
                            part2 = serverName.substring(0, dot);
                        } else {
                            // From the second try on, the name already holds "(n)", so it is cut
                            // back at "(" before the next number is added, e.g. a(1).txt becomes
                            // a(2).txt.
                            part2 = serverName.substring(0, serverName.indexOf("("));
                        }
                        String part1 = serverName.substring(dot);
                        str_1 = part2 + "(" + (new Integer(index_i)).toString() + ")" + part1;
                        serverName = str_1;
                        if (!(new File(serverName)).exists()) {
                            actualSave(posB, posE, str);
                            break;
                        }
                        index_i++;
                    }
                } else {
                    actualSave(posB, posE, str);
                }
            } else {
                actualSave(posB, posE, str);
            }
        } catch (Exception ePLJ) {
            System.out.println("Exception in writing to te file " + ePLJ.getMessage());
        }
    }

    /**
     * str is the original file name, str_1 the part name; the last parameter only distinguishes
     * this overload from the four-argument one. The target is always path + separator + file name.
     */
    protected void saving(int posB, int posE, String str, String str_1, int nothing) {
        try {
            // Cleared so that setRunTime records this save's path and save can tell whether the
            // write happened.
            copying = false;
            serverName = path + File.separator + str;
            if ((new File(serverName)).exists()) {
                if (overWriteFiles == false) {
                    int index_i = 1;
                    while (true) {
                        String part2 = null;
                        // For archive.tar.gz the first dot gives archive(1).tar.gz, then
                        // archive(2).tar.gz.
                        int dot = str.indexOf(".") != -1 ? str.indexOf(".") : str.length();
                        if (index_i == 1) {
                            part2 = str.substring(0, dot);
                        } else {
                            part2 = str.substring(0, str.indexOf("("));
                        }
                        String part1 = str.substring(dot);
                        str = part2 + "(" + (new Integer(index_i)).toString() + ")" + part1;
                        serverName = path + File.separator + str;
                        if (!(new File(serverName)).exists()) {
                            actualSave(posB, posE, str_1);
                            break;
                        }
                        index_i++;
                    }
                } else {
                    actualSave(posB, posE, str_1);
                }
            } else {
                actualSave(posB, posE, str_1);
            }
        } catch (Exception ePLJ) {
            System.out.println("Exception in writing to te file " + ePLJ.getMessage());
        }
    }

    public void setMaxSize(int size) {
        setMaxSize(size, false);
    }

    /**
     * The flag chooses whether parts over size_i are skipped (true) or truncated to size_i bytes
     * (false).
     */
    public void setMaxSize(int size_i, boolean bool) {
        reject = bool;
        maxSize = size_i;
    }

    public void setOverWriteFiles(boolean value) {
        overWriteFiles = value;
    }

    public void setPermissionManager(PermissionManager theMgr) {
        pMgr = theMgr;
    }

    private void setRunTime(int size_i, String fname, String fpath) {
        // Updates only the first part whose name matches, case-insensitively.
        for (int i = 0; i < fileArr.length; i++) {
            if (fileArr[i].name.equalsIgnoreCase(fname)) {
                fileArr[i].size = size_i;
                if (!copying) {
                    // The path is recorded only while copying is false, so a later copy keeps the
                    // original location unless move cleared the flag first.
                    fileArr[i].path = fpath;
                }
                // Marks the write as recorded, which is what save counts.
                copying = true;
                break;
            }
        }
    }

    
    /**
     * Copies the bytes between posB and posE of the cache file to serverName,
     * writing at most maxSize bytes.
     */
    protected void actualSave(int posB, int posE, String name) {
        {
        	int bufSize = 0;
            int size = 1;            
            int actWrite = 0;
            int actReadTot = 0;
            boolean first = true;
            int readLength=0;
            int readsize=0;
            int locRead=0;
            int locSize=0;
            byte[] tinyBuffer=null;
            FileInputStream filein=null;
           
                    try {                    	
                    	// An oversized part under reject returns before any file is created and
                    	// before setRunTime, so it is not counted as saved.
                    	if((posE - posB) > maxSize && reject) {
                            return;
                        }
                    				
                    	// 512 KiB buffers on both the cache-file input and the destination output.
                    	bufSize = 512*1024;
                        // Opening the destination creates or truncates it before any byte is
                        // copied.
                        fos = new FileOutputStream(serverName.trim());
                        filein=new FileInputStream(System.getProperty("user.dir") + File.separator + namef);
                        int skip=0;                        
                        byte[] buffer=null;
                        int actLength=0;
                        // Positions the cache-file input at the part's first content byte.
                        skip=(int)filein.skip(posB);
                        BufferedOutputStream bout=new BufferedOutputStream(fos,bufSize);
                        BufferedInputStream bin=new BufferedInputStream(filein,bufSize);
                        // While more than 128 KiB of the part remains, the copy proceeds in 128
                        // KiB chunks.
                        int cacheLength=1024*128;
                        while(true)
                        {
                        	// The counter goes 2, 3, 4 and resets to 1, so System.gc is requested
                        	// after every third full chunk.
                        	size++;
	                        if(cacheLength < (posE-posB-actReadTot))
	                        {
	                        	buffer=new byte[cacheLength];	                        		                        	
	                        	readsize=bin.read(buffer,0,cacheLength);                        		                        	                        	
	                        	actReadTot+=readsize;	                        	
	                        	// While the running total stays within maxSize the whole chunk is
	                        	// written; otherwise only the bytes that bring the output up to
	                        	// exactly maxSize are written.
	                        	if(actReadTot <= maxSize)
	                        	{	                        		
	                        		bout.write(buffer);
	                        		actWrite+=readsize;
	                        		first=false;
	                        		tinyBuffer=null; 
	                        		if(size==4)
	                        		{	                        			
	                        			System.gc();
	                        			size=1;
	                        		}
	                        		continue;
	                        	}else
	                        	{
	                        		// When the cap is smaller than a chunk, the very first chunk
	                        		// already exceeds it, so exactly maxSize bytes are written,
	                        		// e.g. 1000 bytes from a 131072-byte chunk.
	                        		if(maxSize < cacheLength)
		                        	{
	                        			bout.write(buffer,0,maxSize);
	                        			actWrite +=maxSize;
		                        	}else
		                        	{
		                        		// With maxSize 300000, the third chunk raises the total
		                        		// from 262144 to 393216, so 300000 - 262144 = 37856 bytes
		                        		// are written.
		                        		bout.write(buffer,0,(maxSize-(actReadTot-readsize)));		                        		
		                        		actWrite +=(maxSize-(actReadTot-readsize));
		                        	}	                        		
	                        		break;                        		
	                        	}                        		
	                        }
	                        else
	                        {	                        		                        			                        	
	                        	// Reached when 128 KiB or less remains. With no chunk written yet,
	                        	// the whole part is read at once, e.g. a 5000-byte part under the
	                        	// default cap is written in full.
	                        	if(first)
	                        	{
	                        		buffer=new byte[posE-posB];	                        		                        	
		                        	readsize=bin.read(buffer,0,posE-posB);
		                        	if(readsize<=maxSize)
		                        	{
		                        		bout.write(buffer,0,readsize);
		                        		bout.flush();
		                        		actWrite +=readsize;
		                        	}else
		                        	{
		                        		bout.write(buffer,0,maxSize);
		                        		bout.flush();
		                        		actWrite +=maxSize;
		                        	}
	                        	}else
	                        	{
	                        		// Reads the remainder left after the full chunks and applies
	                        		// the same cap arithmetic.
	                        		buffer=new byte[(posE-posB)-actReadTot];	                        		                        	
		                        	readsize=bin.read(buffer,0,(posE-posB)-actReadTot);			                        	                        	
		                        	actReadTot+=readsize;			                        	
		                        	if(actReadTot <= maxSize)
		                        	{
		                        		bout.write(buffer);
		                        		bout.flush();
		                        		actWrite+=readsize;
		                        	}else
		                        	{
		                        		bout.write(buffer,0,(maxSize-(actReadTot-readsize)));
		                        		bout.flush();
		                        		actWrite +=(maxSize-(actReadTot-readsize));
		                        	}	                        		                        			                        		
	                        	}	                        		                        	                        		                        	
	                        	break;
	                        }
                        }//while
                        // Reports the bytes written and the trimmed path that was actually opened,
                        // keyed by the part name.
                        setRunTime(actWrite, name,serverName.trim());
                        buffer=null;
                        bout.close();                            
                        bin.close();	                        		                        
                        filein.close();
                        fos.flush();
                        fos.close();
                        filein = null;
                        bin = null;
                        fos=null;
                        bout=null;
                            
                       }
                       catch(Exception e)
                       {
                           System.out.println("Error in actualSaving...!"+e.toString());
                       }
                       finally
                       {
                           // Closes the streams when an exception interrupts the copy, and nulls
                           // the shared fos so the next call starts clean.
                           try { if (filein != null) filein.close(); } catch (Exception e) {}
                           try { if (fos != null) fos.close(); } catch (Exception e) {}
                           fos = null;
                       }
        }    
    }
}
