/*
 * Wraps a RandomAccessFile as a script-visible text stream. The constructors open the file in a
 * numbered mode, and every read and write moves the one shared file pointer. Read, ReadAll and
 * Write update the line, column and end-of-line fields through CalcLineAndCol, while ReadLine and
 * WriteLine set them directly. Script calls arrive through getProp and invokeM, which find the
 * name by a case-insensitive binary search over propNames or methodNames and run the matching
 * method by index. Inside them, I/O failures become error 450 and unknown names become error 438.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;
import java.io.RandomAccessFile;

import script.dT.basicData;

import unnamed.CaseInsensitiveStrings;

public class JTextStream implements halcwrap,
        basicData
{
    /**
     * Sorted case-insensitively because getProp looks names up with
     * CaseInsensitiveStrings.binarySearch. Each name's position is its case number in getProp's
     * switch, so adding or reordering entries means renumbering those cases.
     */
    public static String propNames[] =
    {
        "AtEndOfLine", "AtEndOfStream", 
        "Close", "Column", 
        "Line", "ReadAll", 
        "ReadBytes", "ReadLine", 
        "SkipLine", "WriteLine"
    };
    /**
     * Kept sorted for the binary search in invokeM(String, halctype); each index matches a case
     * there, from 0 for Close to 9 for WriteLine.
     */
    public static String methodNames[] =
    {
        "Close", "Read", 
        "ReadAll", "ReadBytes", 
        "ReadLine", "Skip", 
        "SkipLine", "Write", 
        "WriteBlankLines", "WriteLine"
    };
    /**
     * Set by CalcLineAndCol from a peek at the next bytes, cleared by ReadLine, and set to true by
     * open for modes 2 and 8.
     */
    public boolean atEndOfLine;
    /**
     * A cached value; getAtEndOfStream recomputes it from the pointer and the file length each
     * time it runs.
     */
    public boolean atEndOfStream;
    /**
     * Changed only by addRef; hasRef reports true for any non-zero value.
     */
    public int refCount=0;
    /**
     * Both counters start at 1 in open and are 1-based: after Write("ab") from a fresh line,
     * column is 1 + 2 = 3.
     */
    public int column;
    public int line;
    /**
     * The iomode given to open; only modes 1, 2 and 8 leave the file open.
     */
    public int mode;
    public boolean append;
    public java.io.RandomAccessFile file;

    /**
     * Advances line and column over text just read or written, then peeks ahead to refresh
     * atEndOfLine. With no newline, the column grows by the text length. Otherwise line grows by
     * the number of newlines and column restarts after the last one. For "ab\ncd" the last newline
     * is at index 2, so last_and_char_loc is 3, column becomes 5 - 3 + 1 = 3, and line rises by 1.
     * Only '\n' is counted.
     */
    public void CalcLineAndCol(String value)
            throws IOException
    {
        byte at_line_end_char;
        int last_and_char_loc = 0;
        int at_line_end_count = 0;
        int nloc = 0;
        while (true)
        {
            // Each match moves the search start past that newline, so the loop ends with
            // last_and_char_loc just after the last one.
            nloc = value.indexOf('\n', last_and_char_loc);
            if (nloc != -1)
            {
                at_line_end_count++;
                last_and_char_loc = nloc + 1;
            }
            else
                break;
        }

        if (at_line_end_count == 0)
            column += value.length() - last_and_char_loc;
        else
        {
            column = value.length() - last_and_char_loc + 1;
            line += at_line_end_count;
        }
        // At end of stream there is nothing to peek at, so the position counts as a line end.
        if (getAtEndOfStream() == true)
        {
            atEndOfLine = true;
        }
        else
        {
            // The peek consumes one or two bytes, so the pointer is saved here and restored by the
            // seek below; without that, the next read would skip those bytes.
            long t_offset = file.getFilePointer();
            atEndOfLine = false;
            at_line_end_char = (byte)file.read();
            if (at_line_end_char == 10)
                atEndOfLine = true;
            // On Windows a second byte is read so that a "\r\n" pair ahead also counts as a line
            // end; a '\n' ahead has already set the flag above.
            if (JFileSystemObject.IsWinSys)
            {
                byte at_line_end_char2 = (byte)file.read();
                if (at_line_end_char == '\r' && at_line_end_char2 == 10)
                    atEndOfLine = true;
            }
            file.seek(t_offset);
        }
    }

    /**
     * An IOException from close is ignored and the method returns normally.
     */
    public void Close()
    {
        try
        {
            file.close();
        }
        catch (IOException ioe)
        {
        }
    }

    /**
     * Mode 1 opens read-only and any other mode opens "rw". Mode 2 empties the file. Mode 8 reads
     * to the end first, so later writes land after the existing bytes. Any other unlisted mode closes the file again at
     * once.
     */
    private void open(String filename, int iomode, boolean create_if_not_exist)
            throws halcexcep
    {
        try
        {
            // Line and column restart at 1 on every open.
            mode = iomode;
            append = create_if_not_exist;
            column = 1;
            line = 1;
            // Mode "rw" creates the file when it does not exist, while "r" requires it to exist.
            if (iomode == 1)
            {
                file = new RandomAccessFile(filename, "r");
            }
            else
            {
                file = new RandomAccessFile(filename, "rw");
            }
            switch (mode)
            {
                case 1:
                    atEndOfLine = false;
                    atEndOfStream = false;
                    break;
                case 2:
                    file.setLength(0);
                    atEndOfLine = true;
                    atEndOfStream = true;
                    break;
                case 8:
                    atEndOfLine = true;
                    atEndOfStream = true;
                    // Reading everything moves the pointer to the end, and ReadAll also runs
                    // CalcLineAndCol, so line and column describe the end of the existing text.
                    String vtmp = ReadAll();
                    break;
                default:
                    file.close();
                    break;
            }
        }
        catch (Exception e)
        {
            // open runs only from the constructors, so if the RandomAccessFile could not be
            // created, file is still null. The close then fails as well, and that failure becomes
            // error 0x1a8. When close succeeds, the first exception is not rethrown.
            try
            {
                file.close();
            }
            catch (Exception f)
            {
                // 文件无法打开
                throw new halcexcep(0x1a8, null, null);
            }
        }

    }

    /**
     * Reads at most characters bytes and decodes them with the platform default charset, so the
     * string may hold fewer chars than bytes read. At end of file read returns -1, which Math.max
     * turns into an empty string. A count of 0 returns at once without touching the counters.
     */
    public String Read(int characters) throws IOException
    {
        String rv;
        if (characters == 0)
        {
            rv = "";
            return rv;
        }
        byte[] buf = new byte[characters];
        int bytesRead = file.read(buf);
        rv = new String(buf, 0, Math.max(bytesRead, 0));
        CalcLineAndCol(rv);
        return rv;
    }

    /**
     * Reads in 64 KiB chunks until read returns -1 and joins the decoded chunks, leaving the
     * pointer at the end of the file. An IOException stops the method and returns the text
     * gathered so far; when a read throws it, line and column are left as they were.
     */
    public String ReadAll()
            throws halcexcep
    {
        String rv = new String();
        byte[] buf = new byte[65536];
        try
        {
            while (true)
            {
                int bytesRead = file.read(buf);
                if (bytesRead != -1)
                {
                    String sout = new String(buf, 0, bytesRead);
                    rv = rv + sout;
                }
                else
                    break;
            }
            CalcLineAndCol(rv);
        }
        catch (IOException ioe)
        {
            //do nothing
        }
        return rv;
    }

    /**
     * The array holds what is left from the current pointer, filled by one read. Line and column
     * are not updated, and an IOException yields an empty array.
     */
    public byte[] ReadBytes()
            throws halcexcep
    {
        try
        {
            int bytecount;
            // The remaining byte count sizes the array, so at end of file the result is an empty
            // array.
            bytecount = (int) (file.length() - file.getFilePointer());
            byte[] f_holder = new byte[bytecount];
            file.read(f_holder);
            return f_holder;
        }
        catch (IOException ioe)
        {
            byte[] tmparray =
            {
                
            };
            return tmparray;
        }
    }

    /**
     * Returns the next line without its terminator, then moves line up by one and column back to
     * 1. At or past the end of the file it raises error 62 before reading, and an I/O failure
     * during the read becomes error 450. RandomAccessFile.readLine turns each byte into one char,
     * unlike Read, which decodes with the default charset.
     */
    public String ReadLine()
            throws halcexcep
    {
        boolean atEOF = false;
        long filepos = 0;
        long filelen = 0;
        try
        {
            // If the position or length cannot be read, both stay 0 and the check below treats the
            // stream as finished.
            filepos = file.getFilePointer();
            filelen = file.length();
        }
        catch (java.io.IOException e)
        {
        }

        if (filepos >= filelen)
            atEOF = true;
        if (atEOF == true)
        {
            throw new halcexcep(62, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }

        String retval = "";
        try
        {
            retval = file.readLine();
            //delete the \r char at the line end.
            int eolLocation;
            eolLocation = retval.indexOf('\r');
            if (eolLocation != -1)
            {
                if (eolLocation > 0)
                    retval = retval.substring(0, eolLocation);
                else if (eolLocation == 0 && retval.length() > 0)
                    retval = retval.substring(1);
                else
                    retval = "";
            }
        }
        catch (IOException ioe)
        {
            throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        line++;
        column = 1;
        atEndOfLine = false;
        return retval;
    }

    /**
     * Skips by reading and discarding, so the counters, atEndOfLine and any IOException behave
     * exactly as in Read.
     */
    public void Skip(int skipnum) throws IOException
    {
        String vtmp =Read(skipnum);
    }

    /**
     * Discards one line through ReadLine, including its line count and its error 62 at end of
     * file.
     */
    public void SkipLine()
            throws halcexcep
    {
        String vtmp =ReadLine();
    }

    /**
     * writeBytes keeps only the low eight bits of each char, then CalcLineAndCol counts the
     * newlines in the text. After writing at the end of the file, the peek finds end of stream and
     * sets atEndOfLine.
     */
    public void Write(String value)
            throws IOException
    {
        file.writeBytes(value);
        CalcLineAndCol(value);
    }

    /**
     * Each pass writes one empty line, so a count of 0 or less writes nothing.
     */
    public void WriteBlankLines(int count)
            throws IOException
    {
        for (int i = 0; i < count; i++)
        {
            WriteLine();
        }
    }

    public void WriteLine()
            throws IOException
    {
        // Passes an empty string, so only the platform line terminator is written.
        String ptr2 = new String();
        WriteLine(ptr2);
    }

    /**
     * Writes value followed by "\r\n" on Windows or "\n" elsewhere, then moves to the next line at
     * column 1. The counters are set directly instead of through CalcLineAndCol, so atEndOfLine is
     * not refreshed here.
     */
    public void WriteLine(String value)
            throws IOException
    {
        byte[] eol = new byte[2];
        if (JFileSystemObject.IsWinSys)
            eol = "\r\n".getBytes();
        else
            eol = "\n".getBytes();
        String ptr1 = new String(eol);
        value += ptr1;
        line++;
        column = 1;
        file.writeBytes(value);
    }


    /**
     * The constructors raise the error of a failed open. Mode defaults to 1.
     */
    public JTextStream(String sline) throws halcexcep
    {
        this.open(sline, 1, false);
    }

    public JTextStream(String sline, int iomode) throws halcexcep
    {
        this.open(sline, iomode, false);
    }

    /**
     * open stores lflag in the append field.
     */
    public JTextStream(String sline, int iomode, boolean lflag) throws halcexcep
    {
        this.open(sline, iomode, lflag);
    }

    /**
     * ref may be negative to drop references.
     */
    public void addRef(int ref)
    {
        refCount += ref;
    }

    public void destroy()
    {
        ;
    }

    public boolean getAtEndOfLine()
    {
        return atEndOfLine;
    }

    /**
     * Compares the current pointer with the file length on each call and stores the result, so the
     * atEndOfStream field is current only right after this runs.
     */
    public boolean getAtEndOfStream()
            throws IOException
    {
        if (file.getFilePointer() >= file.length())
        {
            atEndOfStream = true;
        }
        else
        {
            atEndOfStream = false;
        }
        return atEndOfStream;
    }

    public int getColumn()
    {
        return column;
    }

    /**
     * Always returns the fixed text "[Object]", not any file content.
     */
    public halctype getDeftProp()
            throws halcexcep
    {
        halctype tt = new halctype();
        tt.type = 12;

        tt.s = "[Object]";
        return tt;
    }

    public int getLine()
    {
        return line;
    }

    public String[] getMethodNames()
    {
        return JTextStream.methodNames;
    }

    public Object getObject()
    {
        return null;
    }

    /**
     * Reading a property can act on the file: ReadAll, ReadBytes, ReadLine and SkipLine move the
     * pointer, WriteLine writes a line end, and Close closes the file. True comes back as -1 and
     * false as 0. An IOException is recorded in l and turned into error 450 after the switch. A
     * halcexcep from a called method passes through unchanged.
     */
    public halctype getProp(String name)
            throws halcexcep
    {
        int propIndex;
        int l = 0;
        halctype tt = new halctype();
        boolean atEOL = false;
        int rIndex = -1;

        rIndex = CaseInsensitiveStrings.binarySearch(propNames, name);

        try
        {
            // Any index outside 0 to 9 falls to the default case and gives error 438.
            switch (rIndex)
            {
                case 0:
                    atEOL = this.getAtEndOfLine();
                    tt.type = 2;
                    if (atEOL == true)
                        tt.d = -1;
                    else
                        tt.d = 0;
                    break;
                case 1:
                    atEOL = this.getAtEndOfStream();
                    tt.type = 2;
                    if (atEOL == true)
                        tt.d = -1;
                    else
                        tt.d = 0;
                    break;
                case 2:
                    this.Close();
                    tt.type = 1;
                    break;
                case 3:
                    propIndex = 0;
                    propIndex = this.getColumn();
                    tt.type = 4;
                    tt.d = (double) (propIndex);
                    break;
                case 4:
                    propIndex = 0;
                    propIndex = this.getLine();
                    tt.type = 4;
                    tt.d = (double) (propIndex);
                    break;
                case 5:
                    String textTmp = this.ReadAll();
                    tt.type = 12;
                    tt.s = textTmp;
                    break;
                case 6:
                    byte[] reval = null;
                    reval = this.ReadBytes();
                    tt.type = 17;
                    tt.obj = reval;
                    break;
                case 7:
                    String vtmp1 = this.ReadLine();
                    tt.type = 12;
                    tt.s = vtmp1;
                    break;
                case 8:
                    this.SkipLine();
                    tt.type = 1;
                    break;
                case 9:
                    this.WriteLine();
                    tt.type = 1;
                    break;
                default:
                    throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
            }
        }
        catch (IOException e)
        {
        	l=4;  //操作文件时发生I/O错误。
        }
        catch (halcexcep e1)
        {
            throw e1;
        }
        
        if (l != 0) throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");   
        
        return tt;
    }

    public String[] getPropNames()
    {
        return JTextStream.propNames;
    }

    public String getTypeName()
    {
        return "TextStream";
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

    /**
     * Runs a method by name with one argument converted by pubopt. Read, Skip and WriteBlankLines
     * take it through toInt, Write and WriteLine take it through toString, and the rest ignore it.
     * An IOException becomes error 450 and an unknown name gives error 438.
     */
    public halctype invokeM(String name, halctype args)
            throws halcexcep
    {
        halctype tt = new halctype();
        int rindex = -1;

        rindex = CaseInsensitiveStrings.binarySearch(methodNames, name);
        try
        {
            switch (rindex)
            {
                case 0:
                    this.Close();
                    tt.type = 1;
                    break;
                case 1:
                    int propIndex = 0;
                    propIndex = pubopt.toInt(args);
                    String textTmp = this.Read(propIndex);
                    tt.type = 12;
                    tt.s = textTmp;
                    break;
                case 2:
                    String vtmp = this.ReadAll();
                    tt.type = 12;
                    tt.s = vtmp;
                    break;
                case 3:
                    byte[] reval = null;
                    reval = this.ReadBytes();
                    tt.type = 17;
                    tt.obj = reval;
                    break;
                case 4:
                    String vtmp1 = this.ReadLine();
                    tt.type = 12;
                    tt.s = vtmp1;
                    break;
                case 5:
                    this.Skip(pubopt.toInt(args));
                    tt.type = 1;
                    break;
                case 6:
                    this.SkipLine();
                    tt.type = 1;
                    break;
                case 7:
                    this.Write(pubopt.toString(args));
                    tt.type = 1;
                    break;
                case 8:
                    this.WriteBlankLines(pubopt.toInt(args));
                    tt.type = 1;
                    break;
                case 9:
                    this.WriteLine(pubopt.toString(args));
                    tt.type = 1;
                    break;
                default:
                    throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
            }
        }
        catch (IOException e)
        {
            throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
        }
        catch (halcexcep e1)
        {
            throw e1;
        }
        return tt;
    }

    /**
     * Calls with an argument array are not supported; every name gives error 438.
     */
    public halctype invokeM(String name, halctype[] args)
            throws halcexcep
    {
        throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * The default property cannot be set; this always raises 0xffff.
     */
    public void setDeftProp(halctype value)
            throws halcexcep
    {
        throw new halcexcep(0xffff, "TextStream Object", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * No property is writable, so both setProp forms raise 0x1b6 for any name.
     */
    public void setProp(String name, halctype value)
            throws halcexcep
    {
        throw new halcexcep(0x1b6, "Runtime error", "halc.resource.ObjRuntmErrRes");

    }

    public void setProp(String name, halctype[] args)
            throws halcexcep
    {
        throw new halcexcep(0x1b6, "Runtime error", "halc.resource.ObjRuntmErrRes");

    }

}
