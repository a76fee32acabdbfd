package HADO.ADOSQLSvr;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.SyncroMethods;

import HADO.ADOTools;
import HADO.HConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import unnamed.RowBuffer;
import unnamed.RowNode2;

/**
 * Recordset that can be filled from a saved XML or binary source on disk or behind a URL; rows are
 * kept as Vectors in a doubly linked list held by rowCache.
 */
public class SQLSvrRecordset implements ADORecordset, SyncroMethods {
    public long absolutePage = -1;

    public long position = -1;

    public HConnection connection = null;
    public boolean bof = false;

    /**
     * After a load, 0 selects moveCursor, 2 synchronizeAt and any other value moveCursorStatic.
     */
    public long cursorType = 0;

    public long pageCount2 = -1;
    /**
     * Rows per page; used here only to derive pageCount2 after a load.
     */
    public long pageSize = 10;
    public long recordCount = -1;
    /**
     * openSource sets this to 1 once a source has been read.
     */
    public long state = 0;

    public SQLSvrFields fields = null;

    public Statement statement = null;

    /**
     * Rows from the last load, as RowNode2 entries between the sentinels nodeLeft and nodeRight,
     * each holding one Vector of column values.
     */
    public RowBuffer rowCache = null;

    private boolean openSource(String txt) throws ADOException {
        // With a connection set, the source is not read as a file or URL and false is returned.
        if (connection != null)
            return false;

        // Only an exactly empty string is rejected here; a string of spaces passes and is trimmed
        // below.
        if (txt.equals(""))
            throw new ADOException(-2146824579, "VALROREX.RECORDSET.Open");

        char c = System.getProperty("file.separator").charAt(0);
        // Backslashes become the platform separator, so Windows-style paths also resolve on other
        // systems.
        String strFile = txt.trim().replace('\\', c);
        String strTmp = strFile.toLowerCase();

        // a scheme prefix such as "http:" marks the source as a URL
        boolean bURL = false, bHttp = false;
        if ((strTmp.length() > 4)
                && (strTmp.charAt(4) == ':')) {
            bURL = true;
            if (strTmp.substring(0, 4).equals("http"))
                bHttp = true;
        }

        File FileTmp = null;
        if (bURL == false) {
            // A bare name with neither separator is resolved against user.dir: "a.xml" becomes
            // user.dir + separator + "a.xml".
            if ((strTmp.indexOf("/") == -1)
                    && (strTmp.indexOf(File.separator) == -1))
                strFile = System.getProperty("user.dir") + File.separator + strFile;

            FileTmp = new File(strFile);
            // A directory is an error, while a missing or non-regular file only makes openSource
            // return false.
            if (FileTmp.isDirectory()) {
                throw new ADOException(75, "Path or File access error");
            }
            if (!((FileTmp.exists())
                    && (FileTmp.isFile())))
                return false;
        }
        if (bURL != true) {
            RandomAccessFile myfile = null;
            try {
                myfile = new RandomAccessFile(FileTmp, "r");

                int i = 0;

                // The first four bytes choose the layout: "<xml" means the XML text form, anything
                // else the binary form. A file shorter than four bytes ends in EOFException.
                byte[] bftmp = new byte[4];
                bftmp[0] = myfile.readByte();
                bftmp[1] = myfile.readByte();
                bftmp[2] = myfile.readByte();
                bftmp[3] = myfile.readByte();
                boolean bXML = false;
                if ((char)bftmp[0] == '<'
                        && (char)bftmp[1] == 'x'
                        && (char)bftmp[2] == 'm'
                        && (char)bftmp[3] == 'l')
                    bXML = true;

                if (bXML) {
                    // skip the header lines before the schema element
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    // Five readLine calls consume the rest of the first line and the next four, so
                    // the sixth line must carry s:ElementType; otherwise no fields are parsed and
                    // the load continues with zero columns.
                    String st = myfile.readLine();

                    Vector vFields = new Vector();
                    Vector vNames = new Vector();
                    if (st.indexOf("s:ElementType") != -1) {
                        st = myfile.readLine();
                        // Values are taken by finding the key, then the text between the next two
                        // single quotes: name='c1' yields c1. Only single-quoted values are read.
                        while (st.indexOf("<s:AttributeType") != -1) {
                            SQLSvrField tmpField = new SQLSvrField();
                            tmpField.fields = fields;

                            int iTmp = st.indexOf(" name=");
                            if (iTmp != -1) {
                                String st1 = st.substring(iTmp);
                                int i1 = st1.indexOf("\'");
                                String st2 = st1.substring(i1 + 1);
                                int i2 = st2.indexOf("\'");
                                // vNames and vFields are matched by index later, so each
                                // AttributeType line needs a name attribute.
                                vNames.addElement(st1.substring(i1 + 1, i2 + i1 + 1));
                            }

                            iTmp = st.indexOf("rs:nullable=");
                            if (iTmp != -1) {
                                String st1 = st.substring(iTmp);
                                int i1 = st1.indexOf("\'");
                                String st2 = st1.substring(i1 + 1);
                                int i2 = st2.indexOf("\'");
                                st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                if (st2.equals("true")) {
                                    // nullable='true' sets both attribute bits 32 and 64; any
                                    // other value leaves attributes unchanged.
                                    tmpField.attributes += 32;
                                    tmpField.attributes += 64;
                                }
                            }

                            // The field name comes from rs:basecolumn on this line or, failing
                            // that, on the next one; if neither has it, name stays unset.
                            iTmp = st.indexOf("rs:basecolumn=");
                            if (iTmp != -1) {
                                st = st.substring(iTmp);
                                int i1 = st.indexOf("\'");
                                String st2 = st.substring(i1 + 1);
                                int i2 = st2.indexOf("\'");
                                tmpField.name = st2.substring(0, i2);
                            } else {
                                st = myfile.readLine();
                                iTmp = st.indexOf("rs:basecolumn=");
                                if (iTmp != -1) {
                                    st = st.substring(iTmp);
                                    int i1 = st.indexOf("\'");
                                    String st2 = st.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    tmpField.name = st2.substring(0, i2);
                                }
                            }

                            // The following line must be the s:datatype element for type,
                            // maxLength and precision to be read; a non-numeric maxLength or
                            // precision makes Integer.valueOf throw NumberFormatException.
                            st = myfile.readLine();
                            if (st.indexOf("<s:datatype") != -1) {
                                iTmp = st.indexOf("dt:type=");
                                if (iTmp != -1) {
                                    String st1 = st.substring(iTmp);
                                    int i1 = st1.indexOf("\'");
                                    String st2 = st1.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                    tmpField.type = new ADOTools().getFieldType(st2);
                                }

                                iTmp = st.indexOf("dt:maxLength=");
                                if (iTmp != -1) {
                                    String st1 = st.substring(iTmp);
                                    int i1 = st1.indexOf("\'");
                                    String st2 = st1.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                    tmpField.actualSize = Integer.valueOf(st2);
                                }

                                iTmp = st.indexOf("rs:precision=");
                                if (iTmp != -1) {
                                    String st1 = st.substring(iTmp);
                                    int i1 = st1.indexOf("\'");
                                    String st2 = st1.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                    tmpField.precision = Integer.valueOf(st2);
                                }
                            }

                            vFields.addElement(tmpField);
                            // Two more lines are consumed per attribute block, so the next
                            // AttributeType must start exactly two lines later; any other layout
                            // ends the loop.
                            st = myfile.readLine();
                            st = myfile.readLine();
                        }
                    }

                    // Field order follows the AttributeType order; pstrFields keeps the name
                    // attribute used to find each value in the row lines.
                    long iCount2 = vFields.size();
                    fields = new SQLSvrFields();
                    fields.count = (int) iCount2;
                    fields.recordset = this;
                    fields.items = new SQLSvrField[fields.count];
                    String[] pstrFields = new String[(int) iCount2];
                    for (int l = 0; l < iCount2; l++) {
                        fields.items[l] = (SQLSvrField) vFields.elementAt(l);
                        pstrFields[l] = vNames.elementAt(l).toString();
                    }


                    // Three lines are skipped; the third must contain rs:data, or no rows are
                    // loaded and recordCount and rowCache keep their previous values.
                    st = myfile.readLine();
                    st = myfile.readLine();
                    st = myfile.readLine();
                    if (st.indexOf("rs:data") != -1) {
                        recordCount = 0;
                        rowCache = new RowBuffer();
                        rowCache.nodeLeft = null;
                        rowCache.nodeRight = null;
                        rowCache.strFileName = strFile;

                        st = myfile.readLine();
                        RowNode2 curNode = null;
                        // Rows end at a line that is exactly </rs:data>, with no leading spaces.
                        while (!st.equals("</rs:data>")) {
                            Vector newRow = new Vector((int) iCount2);
                            for (int k = 0; k < iCount2; k++) {
                                // The column name is found by plain substring search on the whole
                                // row line, and its value is the next single-quoted text after the
                                // first match. A missing attribute stores null so every row keeps
                                // one entry per field.
                                int ii = st.indexOf(pstrFields[k]);
                                if (ii != -1) {
                                    String st1 = st.substring(ii);
                                    int iTmp = st1.indexOf("\'");
                                    String st2 = st1.substring(iTmp + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(iTmp + 1, i2 + iTmp + 1);
                                    newRow.addElement(st2);
                                } else
                                    newRow.addElement(null);
                            }
                            recordCount++;
                            RowNode2 rn2Tmp = new RowNode2(newRow);
                            // nodeLeft and nodeRight are data-less sentinels created with the
                            // first row; nodeLeft.next points at the first row and each later row
                            // links back to its predecessor.
                            if (recordCount == 1) {
                                rowCache.nodeLeft = new RowNode2(null);
                                rowCache.nodeRight = new RowNode2(null);
                                rowCache.nodeLeft.next = rn2Tmp;
                                curNode = rn2Tmp;
                            } else {
                                rn2Tmp.back = curNode;
                                curNode.next = rn2Tmp;
                                curNode = rn2Tmp;
                            }
                            st = myfile.readLine();
                        }
                        // Only runs when at least one row was read: nodeRight.back is set to the
                        // last row and the current position to the first. The last row's next link
                        // is not set to nodeRight here. With no rows both sentinels stay null.
                        if (rowCache.nodeLeft != null)
                            if (rowCache.nodeLeft.next != null) {
                                rowCache.nodeRight.back = curNode;
                                rowCache.rowCurPos = rowCache.nodeLeft.next;
                            }

                        // Page count is recordCount divided by pageSize, rounded up: 25 rows with
                        // pageSize 10 give 3 pages, 20 rows give 2. Zero rows still count as one
                        // page.
                        if (pageSize >= recordCount)
                            pageCount2 = 1;
                        else {
                            if ((recordCount % pageSize) > 0)
                                pageCount2 = (recordCount / pageSize) + 1;
                            else
                                pageCount2 = recordCount / pageSize;
                        }

                        if (cursorType == 0)
                            moveCursor(12, true);
                        else if (cursorType == 2) {
                            try {
                                synchronizeAt(12);
                            } catch (ADOException e) {
                                // Close failures are ignored so the caller sees the original
                                // ADOException; statement is only nulled when close succeeds.
                                try {
                                    statement.close();
                                    statement = null;
                                } catch (SQLException f) {
                                }
                                throw e;
                            }
                        } else {
                            moveCursorStatic(12);
                        }
                    }

                    // Set even when no schema or rs:data section was found.
                    state = 1;
                } else {
                    // Binary layout: the field count is a two-byte value 59 bytes in (4 already
                    // read plus 55 skipped), passed through intelShort like every multi-byte value
                    // below.
                    myfile.skipBytes(55);
                    i = myfile.readShort();
                    // A negative count is rejected before it sizes the field array.
                    int iCount2 = intelShort(i);
                    if (iCount2 < 0)
                        throw new IOException("Invalid field count");

                    fields = new SQLSvrFields();
                    fields.count = (int) iCount2;
                    fields.recordset = this;

                    myfile.skipBytes(69);

                    fields.items = new SQLSvrField[fields.count];
                    // Each descriptor: 8 skipped bytes, a two-byte name length in characters, two
                    // bytes per character, a variable skip, a two-byte type, a two-byte defined
                    // size and a type-dependent tail.
                    for (int j = 0; j < fields.count; j++) {
                        myfile.skipBytes(4 + 4);

                        fields.items[j] = new SQLSvrField();

                        int iTemp = 0;
                        iTemp = myfile.readShort();
                        iTemp = intelShort(iTemp);
                        int iLen = iTemp;
                        // A name needs 2*iLen bytes, so a length larger than what remains in the
                        // file is rejected before the char array is allocated.
                        if (iLen < 0 || (long) iLen * 2 > myfile.length() - myfile.getFilePointer())
                            throw new IOException("Invalid field name length");
                        char[] stTmp = new char[iLen];
                        for (int k = 0; k < iLen; k++) {
                            iTemp = myfile.readShort();
                            iTemp = intelShort(iTemp);

                            stTmp[k] = (char) iTemp;
                        }
                        fields.items[j].name = new String(stTmp);

                        // Skips 6 + 2*iLen bytes after the name, e.g. 14 for a four-character
                        // name.
                        myfile.skipBytes(7 + iLen * 2 - 1);

                        iTemp = myfile.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].type = iTemp;

                        iTemp = myfile.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].definedSize = iTemp;
                        fields.items[j].actualSize = fields.items[j].definedSize;
                        fields.items[j].fields = fields;

                        // Types 200 and 129 have 28 trailing descriptor bytes, every other type
                        // 24.
                        if ((fields.Item(j).getType() != 200)
                                && (fields.Item(j).getType() != 129))
                            myfile.skipBytes(21 + 3);
                        else
                            myfile.skipBytes(31 - 3);
                    }

                    int numbOfRows = 0;
                    int propsPerRecord = fields.count;
                    recordCount = 0;

                    rowCache = new RowBuffer();
                    rowCache.nodeLeft = null;
                    rowCache.nodeRight = null;
                    rowCache.strFileName = strFile;
                    // a trailing byte 15 at the end of the file ends the rows
                    boolean readAll = true;
                    if ((myfile.readByte() != 15)
                            || (myfile.getFilePointer() != myfile.length())) {
                        readAll = false;
                        // Not the final marker: step back one byte so it is read again as the
                        // first byte of the next row.
                        myfile.seek(myfile.getFilePointer() - 1);
                    }

                    RowNode2 curNode = null;
                    while (!readAll) {
                        Vector newRow = new Vector(propsPerRecord);
                        for (int k = 0; k < propsPerRecord; k++) {
                            // Each case must consume exactly the bytes its type occupies, since
                            // the next column starts right after; fixed-size types carry no length
                            // or delimiter.
                            switch (fields.items[k].type) {
                            case 20:
                                newRow.addElement(Long.toString(intelLong(myfile
                                        .readLong())));
                                break;
                            case 3:
                                int iTmp = myfile.readInt();
                                iTmp = intelInt(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                break;
                            case 2:
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                break;
                            case 11:
                                int iTmp2 = myfile.readByte();
                                if (iTmp2 == 0)
                                    newRow.addElement(Integer.toString(0));
                                else
                                    newRow.addElement(Integer.toString(-1));
                                break;
                            // All four type codes are read as an 8-byte double, so values come
                            // back in Double.toString form, such as "1.5" or "1.0E10".
                            case 4:
                            case 5:
                            case 6:
                            case 131:
                                long lTmp = myfile.readLong();
                                lTmp = intelLong(lTmp);
                                newRow.addElement(Double
                                        .toString(Double.longBitsToDouble(lTmp)));
                                break;
                            // Eight two-byte values: the first six become year-month-day
                            // hour:minute:second without zero padding, so a month of 3 appears as
                            // "3"; the last two are read and dropped. All six zero means no value
                            // and stores null.
                            case 135:
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp3 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp4 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp5 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp6 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp7 = iTmp;
                                iTmp = myfile.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp8 = iTmp;
                                myfile.readShort();
                                myfile.readShort();
                                String st = Integer.toString(iTmp3);
                                st = st + "-";
                                st = st + Integer.toString(iTmp4);
                                st = st + "-";
                                st = st + Integer.toString(iTmp5);
                                st = st + " ";
                                st = st + Integer.toString(iTmp6);
                                st = st + ":";
                                st = st + Integer.toString(iTmp7);
                                st = st + ":";
                                st = st + Integer.toString(iTmp8);
                                if (st.equals("0-0-0 0:0:0"))
                                    newRow.addElement(null);
                                else
                                    newRow.addElement(st);
                                break;
                            case 8:
                            case 129:
                            case 200:
                                // The length is one signed byte, so only lengths 0 to 127 are
                                // accepted. Each byte is widened to a char with sign extension, so
                                // only bytes 0 to 127 map to the same character.
                                iTmp = myfile.readByte();
                                if (iTmp < 0)
                                    throw new IOException("Invalid field length");
                                char[] stTmp2 = new char[iTmp];
                                for (int kk = 0; kk < iTmp; kk++) {
                                    iTmp2 = myfile.readByte();
                                    stTmp2[kk] = (char) iTmp2;
                                }
                                newRow.addElement(new String(stTmp2));
                                break;
                            case 128:
                            case 201:
                            case 204:
                            case 205:
                                // Four-byte length, checked against the bytes left in the file
                                // before the array is allocated. These columns are stored as byte
                                // arrays, unlike the strings of every other type, so row vectors
                                // mix element types.
                                iTmp = myfile.readInt();
                                iTmp = intelInt(iTmp);
                                if (iTmp < 0 || iTmp > myfile.length() - myfile.getFilePointer())
                                    throw new IOException("Invalid field length");
                                byte[] b = new byte[iTmp];
                                for (int kk = 0; kk < iTmp; kk++)
                                    b[kk] = myfile.readByte();
                                newRow.addElement(b);
                                break;
                            case 16:
                                newRow.addElement(Byte.toString(myfile.readByte()));
                                break;
                            // An unknown type code aborts the load with an ADOException; it is not
                            // an IOException, so it leaves openSource instead of being absorbed by
                            // the catch below, after fields has already been replaced.
                            default:
                                ADOException e = new ADOException(0,
                                        "VALROREX.RECORDSET.Save");
                                e.setMessage("Don't support the type of field in Save or Open a file .");
                                throw e;
                            }
                        }
                        recordCount++;
                        RowNode2 rn2Tmp = new RowNode2(newRow);
                        if (recordCount == 1) {
                            rowCache.nodeLeft = new RowNode2(null);
                            rowCache.nodeRight = new RowNode2(null);
                            rowCache.nodeLeft.next = rn2Tmp;
                            curNode = rn2Tmp;
                        } else {
                            rn2Tmp.back = curNode;
                            curNode.next = rn2Tmp;
                            curNode = rn2Tmp;
                        }
                        if ((myfile.readByte() != 15)
                                || (myfile.getFilePointer() != myfile.length())) {
                            readAll = false;
                            myfile.seek(myfile.getFilePointer() - 1);
                        } else
                            readAll = true;
                    }

                    if (rowCache.nodeLeft != null)
                        if (rowCache.nodeLeft.next != null) {
                            rowCache.nodeRight.back = curNode;
                            rowCache.rowCurPos = rowCache.nodeLeft.next;
                        }

                    if (pageSize >= recordCount)
                        pageCount2 = 1;
                    else {
                        if ((recordCount % pageSize) > 0)
                            pageCount2 = (recordCount / pageSize) + 1;
                        else
                            pageCount2 = recordCount / pageSize;
                    }

                    if (cursorType == 0)
                        moveCursor(12, true);
                    else if (cursorType == 2) {
                        try {
                            synchronizeAt(12);
                        } catch (ADOException e) {
                            try {
                                statement.close();
                                statement = null;
                            } catch (SQLException f) {
                            }
                            throw e;
                        }
                    } else {
                        moveCursorStatic(12);
                    }

                    state = 1;
                }
            } catch (IOException e) {
            }
        } else {
            BufferedReader myfile = null;
            URL url2 = null;
            URLConnection urlcon = null;
            try {
                url2 = new URL(strFile);
                urlcon = url2.openConnection();

                urlcon.setDoInput(true);
                InputStream myStream = urlcon.getInputStream();
                DataInputStream myRandomStream = new DataInputStream(myStream);

                int i = 0;
                byte[] bftmp = new byte[4];
                bftmp[0] = myRandomStream.readByte();
                bftmp[1] = myRandomStream.readByte();
                bftmp[2] = myRandomStream.readByte();
                bftmp[3] = myRandomStream.readByte();
                boolean bXML = false;
                // i counts bytes consumed from the start of the stream; the four layout bytes come
                // first.
                i = 4;
                if ((char)bftmp[0] == '<'
                        && (char)bftmp[1] == 'x'
                        && (char)bftmp[2] == 'm'
                        && (char)bftmp[3] == 'l')
                    bXML = true;

                if (bXML) {
                    // DataInputStream reads straight from myStream without buffering, so this
                    // reader starts right after the four bytes already consumed, in the middle of
                    // the first line.
                    myfile = new BufferedReader(new InputStreamReader(myStream));

                    // skip the header lines before the schema element
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    myfile.readLine();
                    String st = myfile.readLine();

                    Vector vFields = new Vector();
                    Vector vNames = new Vector();
                    if (st.indexOf("s:ElementType") != -1) {
                        st = myfile.readLine();
                        while (st.indexOf("<s:AttributeType") != -1) {
                            SQLSvrField tmpField = new SQLSvrField();
                            tmpField.fields = fields;

                            int iTmp = st.indexOf(" name=");
                            if (iTmp != -1) {
                                String st1 = st.substring(iTmp);
                                int i1 = st1.indexOf("\'");
                                String st2 = st1.substring(i1 + 1);
                                int i2 = st2.indexOf("\'");
                                vNames.addElement(st1.substring(i1 + 1, i2 + i1 + 1));
                            }

                            iTmp = st.indexOf("rs:nullable=");
                            if (iTmp != -1) {
                                String st1 = st.substring(iTmp);
                                int i1 = st1.indexOf("\'");
                                String st2 = st1.substring(i1 + 1);
                                int i2 = st2.indexOf("\'");
                                st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                if (st2.equals("true")) {
                                    tmpField.attributes += 32;
                                    tmpField.attributes += 64;
                                }
                            }

                            iTmp = st.indexOf("rs:basecolumn=");
                            if (iTmp != -1) {
                                st = st.substring(iTmp);
                                int i1 = st.indexOf("\'");
                                String st2 = st.substring(i1 + 1);
                                int i2 = st2.indexOf("\'");
                                tmpField.name = st2.substring(0, i2);
                            } else {
                                st = myfile.readLine();
                                iTmp = st.indexOf("rs:basecolumn=");
                                if (iTmp != -1) {
                                    st = st.substring(iTmp);
                                    int i1 = st.indexOf("\'");
                                    String st2 = st.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    tmpField.name = st2.substring(0, i2);
                                }
                            }

                            st = myfile.readLine();
                            if (st.indexOf("<s:datatype") != -1) {
                                iTmp = st.indexOf("dt:type=");
                                if (iTmp != -1) {
                                    String st1 = st.substring(iTmp);
                                    int i1 = st1.indexOf("\'");
                                    String st2 = st1.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                    tmpField.type = new ADOTools().getFieldType(st2);
                                }

                                iTmp = st.indexOf("dt:maxLength=");
                                if (iTmp != -1) {
                                    String st1 = st.substring(iTmp);
                                    int i1 = st1.indexOf("\'");
                                    String st2 = st1.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                    tmpField.actualSize = Integer.valueOf(st2);
                                }

                                iTmp = st.indexOf("rs:precision=");
                                if (iTmp != -1) {
                                    String st1 = st.substring(iTmp);
                                    int i1 = st1.indexOf("\'");
                                    String st2 = st1.substring(i1 + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(i1 + 1, i2 + i1 + 1);
                                    tmpField.precision = Integer.valueOf(st2);
                                }
                            }

                            vFields.addElement(tmpField);
                            st = myfile.readLine();
                            st = myfile.readLine();
                        }
                    }

                    long iCount2 = vFields.size();
                    fields = new SQLSvrFields();
                    fields.count = (int) iCount2;
                    fields.recordset = this;
                    fields.items = new SQLSvrField[fields.count];
                    String[] pstrFields = new String[(int) iCount2];
                    for (int l = 0; l < iCount2; l++) {
                        fields.items[l] = (SQLSvrField) vFields.elementAt(l);
                        pstrFields[l] = vNames.elementAt(l).toString();
                    }


                    st = myfile.readLine();
                    st = myfile.readLine();
                    st = myfile.readLine();
                    if (st.indexOf("rs:data") != -1) {
                        recordCount = 0;

                        rowCache = new RowBuffer();
                        rowCache.nodeLeft = null;
                        rowCache.nodeRight = null;
                        rowCache.strFileName = strFile;

                        st = myfile.readLine();
                        RowNode2 curNode = null;
                        while (!st.equals("</rs:data>")) {
                            Vector newRow = new Vector((int) iCount2);
                            for (int k = 0; k < iCount2; k++) {
                                int ii = st.indexOf(pstrFields[k]);
                                if (ii != -1) {
                                    String st1 = st.substring(ii);
                                    int iTmp = st1.indexOf("\'");
                                    String st2 = st1.substring(iTmp + 1);
                                    int i2 = st2.indexOf("\'");
                                    st2 = st1.substring(iTmp + 1, i2 + iTmp + 1);
                                    newRow.addElement(st2);
                                } else
                                    newRow.addElement(null);
                            }
                            recordCount++;
                            RowNode2 rn2Tmp = new RowNode2(newRow);
                            if (recordCount == 1) {
                                rowCache.nodeLeft = new RowNode2(null);
                                rowCache.nodeRight = new RowNode2(null);
                                rowCache.nodeLeft.next = rn2Tmp;
                                curNode = rn2Tmp;
                            } else {
                                rn2Tmp.back = curNode;
                                curNode.next = rn2Tmp;
                                curNode = rn2Tmp;
                            }
                            st = myfile.readLine();
                        }
                        if (rowCache.nodeLeft != null)
                            if (rowCache.nodeLeft.next != null) {
                                rowCache.nodeRight.back = curNode;
                                rowCache.rowCurPos = rowCache.nodeLeft.next;
                            }

                        if (pageSize >= recordCount)
                            pageCount2 = 1;
                        else {
                            if ((recordCount % pageSize) > 0)
                                pageCount2 = (recordCount / pageSize) + 1;
                            else
                                pageCount2 = recordCount / pageSize;
                        }

                        if (cursorType == 0)
                            moveCursor(12, true);
                        else if (cursorType == 2) {
                            try {
                                synchronizeAt(12);
                            } catch (ADOException e) {
                                try {
                                    statement.close();
                                    statement = null;
                                } catch (SQLException f) {
                                }
                                throw e;
                            }
                        } else {
                            moveCursorStatic(12);
                        }
                    }

                    state = 1;
                } else {
                    myRandomStream.skipBytes(55);
                    int iCount2 = intelShort(myRandomStream.readShort());
                    if (iCount2 < 0)
                        throw new IOException("Invalid field count");

                    fields = new SQLSvrFields();
                    fields.count = (int) iCount2;
                    fields.recordset = this;

                    myRandomStream.skipBytes(69);
                    // i tracks the byte offset, since the stream cannot seek back
                    i += 55 + 2 + 69;

                    // At this point i is 4 + 55 + 2 + 69 = 130, the offset of the first field
                    // descriptor; the file branch reaches the same offset by reading.
                    fields.items = new SQLSvrField[fields.count];
                    for (int j = 0; j < fields.count; j++) {
                        myRandomStream.skipBytes(4 + 4);

                        fields.items[j] = new SQLSvrField();

                        int iTemp = 0;
                        iTemp = myRandomStream.readShort();
                        iTemp = intelShort(iTemp);
                        int iLen = iTemp;
                        // The stream's length is unknown, so only a negative name length is
                        // rejected here.
                        if (iLen < 0)
                            throw new IOException("Invalid field name length");
                        char[] stTmp = new char[iLen];
                        for (int k = 0; k < iLen; k++) {
                            iTemp = myRandomStream.readShort();
                            iTemp = intelShort(iTemp);
                            stTmp[k] = (char) iTemp;
                        }
                        fields.items[j].name = new String(stTmp);

                        myRandomStream.skipBytes(7 + iLen * 2 - 1);

                        iTemp = myRandomStream.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].type = iTemp;

                        iTemp = myRandomStream.readShort();
                        iTemp = intelShort(iTemp);
                        fields.items[j].definedSize = iTemp;
                        fields.items[j].actualSize = fields.items[j].definedSize;
                        fields.items[j].fields = fields;

                        if ((fields.Item(j).getType() != 200) &&
                                (fields.Item(j).getType() != 129)) {
                            myRandomStream.skipBytes(21 + 3);
                            // Bytes this field descriptor took: 8 skipped, 2 for the length,
                            // 2*iLen of name, 6 + 2*iLen skipped after it, 2 for type, 2 for size,
                            // then 24 trailing bytes. For a three-character name that is 8 + 2 + 6
                            // + 12 + 2 + 2 + 24 = 56.
                            i += 8 + 2 + iLen * 2 + 6 + iLen * 2 + 2 + 2 + 24;
                        } else {
                            myRandomStream.skipBytes(31 - 3);
                            // Same count with 28 trailing bytes for types 200 and 129; a
                            // three-character name gives 60.
                            i += 8 + 2 + iLen * 2 + 6 + iLen * 2 + 2 + 2 + 28;
                        }
                    }

                    int numbOfRows = 0;
                    int propsPerRecord;
                    propsPerRecord = fields.count;
                    recordCount = 0;

                    rowCache = new RowBuffer();
                    rowCache.nodeLeft = null;
                    rowCache.nodeRight = null;
                    rowCache.strFileName = strFile;

                    // a byte 15 followed by the end of the stream ends the rows;
                    // otherwise the stream is reopened and skipped to offset i
                    boolean readAll = true;
                    if ((myRandomStream.readByte() != 15)
                            || (myRandomStream.read() != -1)) {
                        readAll = false;
                        // Checking for the end consumed two bytes that cannot be pushed back, so a
                        // new connection is opened and read from its start; a load of n rows
                        // therefore opens the URL n + 1 times.
                        myStream = url2.openConnection().getInputStream();
                        myRandomStream = new DataInputStream(myStream);
                    } else
                        readAll = true;

                    RowNode2 curNode = null;
                    while (!readAll) {
                        // Each pass starts on a freshly opened stream, so the row begins i bytes
                        // in; i must equal exactly the bytes consumed before this row, header and
                        // all earlier rows included.
                        myRandomStream.skipBytes(i);
                        Vector newRow = new Vector(propsPerRecord);
                        for (int k = 0; k < propsPerRecord; k++) {
                            switch (fields.items[k].type) {
                            case 20:
                                newRow.addElement(Long.toString(intelLong(myRandomStream
                                        .readLong())));
                                // i advances by the bytes each column consumed, so the next
                                // reopened stream can skip past this row.
                                i += 8;
                                break;
                            case 3:
                                int iTmp = myRandomStream.readInt();
                                iTmp = intelInt(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                i += 4;
                                break;
                            case 2:
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                newRow.addElement(Integer.toString(iTmp));
                                i += 2;
                                break;
                            case 11:
                                int iTmp2 = myRandomStream.readByte();
                                if (iTmp2 == 0)
                                    newRow.addElement(Integer.toString(0));
                                else
                                    newRow.addElement(Integer.toString(-1));
                                i += 1;
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 131:
                                long lTmp = myRandomStream.readLong();
                                lTmp = intelLong(lTmp);
                                newRow.addElement(Double
                                        .toString(Double.longBitsToDouble(lTmp)));
                                i += 8;
                                break;
                            case 135:
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp3 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp4 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp5 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp6 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp7 = iTmp;
                                iTmp = myRandomStream.readShort();
                                iTmp = intelShort(iTmp);
                                int iTmp8 = iTmp;
                                myRandomStream.readShort();
                                myRandomStream.readShort();
                                String st = Integer.toString(iTmp3);
                                st = st + "-";
                                st = st + Integer.toString(iTmp4);
                                st = st + "-";
                                st = st + Integer.toString(iTmp5);
                                st = st + " ";
                                st = st + Integer.toString(iTmp6);
                                st = st + ":";
                                st = st + Integer.toString(iTmp7);
                                st = st + ":";
                                st = st + Integer.toString(iTmp8);
                                if (st.equals("0-0-0 0:0:0"))
                                    newRow.addElement(null);
                                else
                                    newRow.addElement(st);
                                // Eight two-byte values.
                                i += 16;
                                break;
                            case 8:
                            case 129:
                            case 200:
                                iTmp = myRandomStream.readByte();
                                if (iTmp < 0)
                                    throw new IOException("Invalid field length");
                                char[] stTmp2 = new char[iTmp];
                                for (int kk = 0; kk < iTmp; kk++) {
                                    iTmp2 = myRandomStream.readByte();
                                    stTmp2[kk] = (char) iTmp2;
                                }
                                newRow.addElement(new String(stTmp2));
                                // One length byte plus the characters.
                                i += 1 + iTmp;
                                break;
                            case 128:
                            case 201:
                            case 204:
                            case 205:
                                iTmp = myRandomStream.readInt();
                                iTmp = intelInt(iTmp);
                                // readBytes grows its buffer as data arrives, so an oversized
                                // length ends in EOFException instead of a large upfront
                                // allocation.
                                byte[] b = readBytes(myRandomStream, iTmp);
                                newRow.addElement(b);
                                // Four length bytes plus the data.
                                i += 4 + iTmp;
                                break;
                            case 16:
                                newRow.addElement(Byte.toString(myRandomStream
                                        .readByte()));
                                i += 1;
                                break;
                            default:
                                ADOException e = new ADOException(0,
                                        "VALROREX.RECORDSET.Save");
                                e.setMessage("Don't support the type of field in Save or Open a file .");
                                throw e;
                            }
                        }
                        recordCount++;
                        RowNode2 rn2Tmp = new RowNode2(newRow);
                        if (recordCount == 1) {
                            rowCache.nodeLeft = new RowNode2(null);
                            rowCache.nodeRight = new RowNode2(null);
                            rowCache.nodeLeft.next = rn2Tmp;
                            curNode = rn2Tmp;
                        } else {
                            rn2Tmp.back = curNode;
                            curNode.next = rn2Tmp;
                            curNode = rn2Tmp;
                        }

                        if ((myRandomStream.readByte() != 15)
                                || (myRandomStream.read() != -1)) {
                            readAll = false;
                            myStream = url2.openConnection().getInputStream();
                            myRandomStream = new DataInputStream(myStream);
                        } else
                            readAll = true;
                    }

                    if (rowCache.nodeLeft != null)
                        if (rowCache.nodeLeft.next != null) {
                            rowCache.nodeRight.back = curNode;
                            rowCache.rowCurPos = rowCache.nodeLeft.next;
                        }

                    if (pageSize >= recordCount)
                        pageCount2 = 1;
                    else {
                        if ((recordCount % pageSize) > 0)
                            pageCount2 = (recordCount / pageSize) + 1;
                        else
                            pageCount2 = recordCount / pageSize;
                    }

                    if (cursorType == 0)
                        moveCursor(12, true);
                    else if (cursorType == 2) {
                        try {
                            synchronizeAt(12);
                        } catch (ADOException e) {
                            try {
                                statement.close();
                                statement = null;
                            } catch (SQLException f) {
                            }
                            throw e;
                        }
                    } else {
                        moveCursorStatic(12);
                    }

                    state = 1;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads exactly len bytes, looping because read may return fewer than asked. Negative len
     * throws IOException, zero returns an empty array, and an early end of stream throws
     * EOFException. The output buffer starts at no more than 8192 bytes.
     */
    private static byte[] readBytes(DataInputStream in, int len) throws IOException {
        if (len < 0)
            throw new IOException("Invalid field length");
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] buf = new byte[8192];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
