/*
 * Gives scripts a response object that sends text and bytes to a servlet output stream, or to a
 * local file when built from a path, and that scripts reach by name through invokeM, getProp and
 * setProp. Those dispatchers look the name up in propNameTable or methodNameTable and run the
 * matching Write, BinaryWrite, Flush, cookie or header method. Output either goes out at once or
 * is held in outputBuffer and chunks until Flush or End, depending on buffered. The committed
 * flag, set once bytes reach the client, makes header, status, redirect and cookie setters refuse
 * with error 65529, and isEnd records End, Redirect or a failed write. reinit prepares an existing
 * instance for another servlet request.
 */
package object.buildin;

import admin.LogContent;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import script.dT.basicData;

import unnamed.CaseInsensitiveStrings;
import unnamed.HttpResponseImpl;
import unnamed.ObjectList;

public class response implements halcwrap, basicData
{
    public HttpServletResponse servletResponse;
    /**
     * When true, Write and BinaryWrite hold output in outputBuffer and chunks until Flush or End;
     * when false each call writes to outputStream at once.
     */
    public boolean buffered = false;
    public boolean cacheControl;
    public String charset;
    public String contentType = "text/html";
    public int expires;
    public double expiresAbsolute;
    public collection cookieList;
    public boolean clientConnected;
    public String pics;
    public String status = "200 OK";

    public FileOutputStream HtmlFile;
    /**
     * Text written since the last BinaryWrite or Flush; null when nothing is pending.
     */
    public StringBuffer outputBuffer = null;
    public ObjectList chunks = null;
    public ServletOutputStream outputStream = null;
    /**
     * Set only by the path constructor; Write then sends text to HtmlFile and skips the servlet
     * stream.
     */
    public boolean In_Dos = false;
    /**
     * Blocks that WriteBlock picks by number.
     */
    public String[] Htmls ;
    /**
     * Set by End and Redirect, and whenever a write or flush to outputStream throws.
     */
    public boolean isEnd = false;
    /**
     * True once bytes have been sent to the client or Redirect has run; turning buffering on
     * resets it to false.
     */
    public boolean committed = false;
    public LogContent logContent;
    public int count;

    public session session = null;

    /**
     * The position of each name is the case number in getProp and setProp, so inserting or
     * reordering entries requires renumbering both switches.
     */
    public String[] propNameTable = {"Buffer",
      "CacheControl",
      "Charset",
      "Clear",
      "ContentType",
      "Cookies",
      "End",
      "Expires",
      "ExpiresAbsolute",
      "Flush",
      "IsClientConnected",
      "Pics",
      "Status"};

    /**
     * The position of each name is the case number in the single-argument invokeM.
     */
    public String[] methodNameTable = {"AddHeader",
      "AppendToLog",
      "BinaryWrite",
      "Clear",
      "cookies",
      "End",
      "Expires",
      "Flush",
      "Redirect",
      "Write",
      "WriteBlock"};

    /**
     * servletRequest is not used; if the stream cannot be opened a message is printed and
     * outputStream stays null.
     */
    public response(HttpServletRequest servletRequest, HttpServletResponse servletResponse)
    {
        this.servletResponse = servletResponse;
        count = 0;

        cookieList = new collection();
        try
        {
            outputStream = this.servletResponse.getOutputStream();
        }
        catch (IOException io)
        {
            System.out.println("Can't open output stream");
        }
        In_Dos = false;

    }

    /**
     * Opens the named file for Write; if opening fails, HtmlFile stays null.
     */
    public response(String maihtm)
    {
        try
        {
            HtmlFile = new FileOutputStream(maihtm);
        }
        catch (Exception e) {}
        In_Dos = true;
    }

    /**
     * Resets flags for a new request and takes its stream; charset, pics, status, Htmls,
     * outputBuffer and chunks keep their previous values.
     */
    public void reinit(HttpServletRequest servletRequest, HttpServletResponse servletResponse)
    {
        buffered = false;
        cacheControl = false;
        contentType = "text/html";

        expires = 0;
        expiresAbsolute = 0;
        clientConnected = false;
        count = 0;
        In_Dos = false;
        isEnd = false;
        committed = false;

        this.servletResponse = servletResponse;

        try
        {
            // After freeUnused cookieList is null, so clear throws and the catch builds a fresh
            // collection.
            cookieList.clear();
        }
        catch (java.lang.NullPointerException ne)
        {

            cookieList = new collection();
        }

        try
        {
            outputStream = this.servletResponse.getOutputStream();
        }
        catch (IOException io)
        {
            outputStream = null;
            System.out.println("Can't open output stream");
        }

    }

    public void setLogContent(LogContent logContent)
    {
        this.logContent = logContent;
    }

    /**
     * Appends s to a log file described by logContent; any failure is printed and the text is
     * dropped.
     */
    public void WriteLog(String s)
    {
        try
        {
            // With logging off the text goes to the response through Write instead of a file.
            if (!logContent.EnableLog)
            {
                Write(s);
                return;
            }
            File logFile;
            RandomAccessFile randomfile = null;
            logFile = new File(logContent.LogFileName);

            if (logContent.LogTo == 1)
            {
                // Single file mode: with FileSize 1000 and a 1000-byte file, the file is deleted
                // and a new one is started, so older entries are lost.
                if (logFile.length() >= logContent.FileSize) logFile.delete();
                randomfile = new RandomAccessFile(logFile, "rw");
                randomfile.seek(logFile.length());
            }
            else
            { // multiple files: use the first numbered file that is missing or not yet full
                int i = 0;

                String logFilePrefix = logContent.LogFileName.concat(".");

                // Finds the first numbered file that is missing or below FileSize; with FileSize
                // 1000, a 1000-byte name.0 and a 400-byte name.1, the text goes to name.1.
                for (i = 0; ; i++)
                {
                    logFile = new File(logFilePrefix.concat((new Integer(i)).toString()));
                    if (logFile.exists())
                    { // exists
                        if (logFile.length() < logContent.FileSize) break;
                    } else break;
                }
                randomfile = new RandomAccessFile(logFile, "rw");
                randomfile.seek(logFile.length());
            }
            try
            {
                // Bytes use the platform default charset; the finally block closes the file even
                // when the write fails.
                randomfile.write(s.getBytes());
            }
            finally
            {
                randomfile.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void AddHeader(String name, String value)
        throws halcexcep
    {

        // Headers cannot change once bytes have been sent.
        if (committed)
        { //already committed, can not do anything.
            throw new halcexcep(65529, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
        servletResponse.setHeader(name, value);

    }

    public void AppendToLog(String logEntry)
        throws halcexcep
    {
        // the entry is inspected but not written anywhere
        logEntry.length();
        logEntry.indexOf(",");
    }

    public void BinaryWrite(byte[] byteString)
        throws halcexcep
    {
        // In buffered mode the bytes are held until Flush, behind the text written before them.
        // Otherwise they are written at once and the response counts as committed.
        if (buffered)
        {
            if (chunks == null)
            {
                chunks = new ObjectList(5);
            }
            // Pending text is moved into chunks first, so Write("a"), BinaryWrite(b), Write("c")
            // leaves chunks holding "a" then b, with "c" still in outputBuffer.
            if (outputBuffer != null)
            {
                chunks.add(outputBuffer);
                outputBuffer = null;
            }
            chunks.add(byteString);
        }
        else
        {
            try
            {
                outputStream.write(byteString);
                // Only a write that completes marks the response committed; a failed one sets
                // isEnd instead.
                committed = true;
            }
            catch (Exception e)
            {
                isEnd = true;
            }
        }
    } // End of function BinaryWrite

//----------------------------------------------------------------//    
    public void BinaryWrite(String mirac)
        throws halcexcep
    {
        // Converts with the platform default charset, not charset.
        byte a[] = mirac.getBytes();
        BinaryWrite(a);
    }
//---------------------------------------------------------------// 
    public void Clear()
        throws halcexcep
    {
        // Drops all held text and bytes; unbuffered output has already been sent, so error 65530
        // is raised instead.
        if (buffered)
        {
            outputBuffer = null;
            chunks = null;
        }
        else
        {
            throw new halcexcep(65530, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    public void End()
        throws halcexcep
    {

        // In unbuffered mode Flush throws, the catch swallows it and committed is left unchanged;
        // isEnd is set in every case.
        try
        {
            outputStream.flush();
            Flush();
            committed = true;
        }
        catch (Exception e)
        {
        }
        isEnd = true;

    }

    // As in Write, buffered text takes the bytes of the Charset that was set.
    private void writeText(String text)
        throws IOException
    {
        // An unknown charset name makes getBytes throw, which Flush turns into isEnd.
        if (charset != null)
            outputStream.write(text.getBytes(charset));
        else
            outputStream.print(text);
    }

    /**
     * Sends all held output in call order, then empties the buffers.
     */
    public void Flush()
        throws halcexcep
    {

        // chunks holds binary chunks and the text written before each of them, in call order; the
        // text written after the last BinaryWrite follows.
        if (buffered)
        {

            try
            {
                int i, j;
                if (chunks != null)
                {
                    j = chunks.size();
                    for (i = 0; i < j; i++)
                    {
                        Object hosb = chunks.get(i);
                        // Byte arrays from BinaryWrite are sent raw; StringBuffer entries go
                        // through writeText.
                        if (hosb instanceof byte[])
                            outputStream.write((byte[]) hosb);
                        else
                            writeText(hosb.toString());
                    }

                }
                if (outputBuffer != null)
                {
                    writeText(outputBuffer.toString());
                }
                outputStream.flush();

                committed = true;
                // The buffers are cleared only after every write succeeded; on failure they stay
                // and isEnd is set.
                chunks = null;
                outputBuffer = null;
            }
            catch (Exception e)
            {
                isEnd = true;
            }

        }
        else
        {
            throw new halcexcep(65530, "Response Object", "halc.resource.ObjRuntmErrRes");  // for flush
        }

    }

    /**
     * Sends a redirect and marks the session's end page, provided no bytes have been committed
     * yet.
     */
    public void Redirect(String URL)
        throws halcexcep
    {
        if (committed)
        {
            throw new halcexcep(65529, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
        try
        {
            if (session != null)
            {
                session.setEndPage(true);
            }
            // Any exception here is swallowed, and the flags below are then left unchanged.
            servletResponse.sendRedirect(URL);
            outputStream.flush();
            committed = true;
            chunks = null;
            outputBuffer = null;
            isEnd = true;
        }
        catch (Exception e) {}
    }

    public void Write(double W)
        throws Exception
    {
        // Numbers and booleans are written as their Java text, for example 2.5 as "2.5" and true
        // as "true".
        Write((new Double(W)).toString());
    }

    public void Write(long W)
        throws Exception
    {
        Write((new Long(W)).toString());
    }

    public void Write(boolean W)
        throws Exception
    {
        Write((new Boolean(W)).toString());
    }

    public void Write(Object W)
        throws Exception
    {
        // Multi-value objects and cookies are written as their value, not their toString text.
        if (W instanceof multivalues)
        {
            multivalues mv = (multivalues) W;
            Write(mv.getValue());
        }
        else if (W instanceof cookie)
        { //deal with cookie value!
            cookie cie = (cookie) W;
            Write(cie.getValue());
        }
        else
        {
            Write(W.toString());
        }
    }

    public void Write(String W)
        throws halcexcep
    {
        try
        {
            // File mode keeps only the low 8 bits of each char: 'é' (0xE9) stays 0xE9, but '€'
            // (0x20AC) becomes 0xAC. charset is ignored here, and if the write throws, control
            // falls through to the servlet paths below.
            if (In_Dos)
            {
                int Length = 0;
                if (W != null)
                {
                    Length = W.length();
                }
                byte[] thing = new byte[Length];
                for (int i = 0; i < Length; i++)
                {
                    thing[i] = (byte) (W.charAt(i));
                }
                HtmlFile.write(thing);
                return;
            }
        }
        catch (java.lang.Exception e) {}

        // A null String is skipped, since StringBuffer.append would add the four characters
        // "null". The unbuffered path writes nothing for null.
        if (buffered)
        {
            // The buffer starts with a capacity of 1024 and grows as needed.
            if (outputBuffer == null)
            {
                outputBuffer = new StringBuffer(1024);
            }
            if (W != null)
            {
                outputBuffer.append(W);
            }
        }
        else
        {
            try
            {
                // Set before writing, so the response counts as committed even when the write then
                // fails.
                committed = true;
                int Length = 0;
                if (W != null)
                {
                    Length = W.length();
                }
                byte[] thing = new byte[Length];
                for (int i = 0; i < Length; i++)
                {
                    // Low-byte conversion as in file mode, replaced by the charset encoding when
                    // one is set; with "UTF-8", "é" becomes 0xC3 0xA9, and without a charset it
                    // becomes 0xE9.
                    thing[i] = (byte) (W.charAt(i));
                }
                if (charset != null && W != null)
                {
                    thing = W.getBytes(charset);
                }
                outputStream.write(thing);
            }
            catch (Exception e)
            {
                isEnd = true;
            }
        }

    }

    /**
     * Writes one of the blocks in Htmls chosen by the number in WB.
     */
    public void WriteBlock(String WB)
    {
        try
        {
            // "2" writes Htmls[2]; text that is not a number or an index that is out of range is
            // printed to System.out and nothing is written.
            int iwd = (new Integer(WB)).intValue();
            Write(Htmls[iwd]);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
        }
    }

    public collection getCookies()
    {
        return cookieList;
    }

    public void setCookies(collection cookies)
    {
        cookieList = cookies;
    }

    /**
     * Looks a cookie up by name, creating one with an empty value and registering it with the
     * servlet response when it is absent, so the caller always gets a cookie back.
     */
    public Object cookies(String name)
        throws halcexcep
    {
        Object cr = cookieList.getItem(name);
        if (cr == null)
        {
            cookie cie = new cookie(name, "");
            cookieList.setItem(name, cie);
            cr = cie;
            servletResponse.addCookie(cie);
        }
        return cr;
    }

    /**
     * Returns whatever the collection holds at index.
     */
    public Object cookies(int index)
        throws halcexcep
    {
        return cookieList.getItem(index);
    }

    /**
     * Sets an existing cookie by index; an index with no cookie is ignored.
     */
    public void cookies(int index, String value)
        throws halcexcep
    {
        if (committed)
        {
            throw new halcexcep(65529, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
        Object cr = cookieList.getItem(index);
        if (cr != null)
        {
            ((cookie) cr).setValue(value);
        }
    }

    /**
     * Sets a cookie's value by name, creating and registering a new cookie when the name is
     * unknown.
     */
    public void cookies(String name, String value)
        throws halcexcep
    {
        if (committed)
        {
            throw new halcexcep(65529, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
        Object cr = cookieList.getItem(name);
        if (cr != null)
        { //the cookie exists
            ((cookie) cr).setValue(value);
        }
        else
        {               // the cookie does not exist, created a new one.
            cookie cie = new cookie(name, value);
            cookieList.setItem(name, cie);
            cr = cie;
            servletResponse.addCookie(cie);
        }
    }

    /**
     * Any value other than "true", case-insensitive, turns buffering off; turning it on after
     * output has been committed raises 65529.
     */
    public void setBuffer(String bf)
        throws halcexcep
    {
        buffered = bf.equalsIgnoreCase("true");
        if (committed)
        {

            if (buffered)
            {
                throw new halcexcep(65529, "Response Object", "halc.resource.ObjRuntmErrRes");
            }

        } // Response has already been sent out, no way to reverse.

        if (buffered)
        {
            // Turning buffering on starts a fresh unsent state, so header and status setters work
            // again.
            committed = false;
        }

    }

    public String getBuffer()
    {
        // Scripts see the upper-case strings "TRUE" and "FALSE".
        return (buffered ? "TRUE" : "FALSE");
    }

    public void setCacheControl(boolean cc)
    {
        cacheControl = cc;
    }

    public boolean getCacheControl()
    {
        return cacheControl;
    }

    public void setCharset(String chset)
    {
        charset = chset;
    }

    public String getCharset()
    {
        return charset;
    }

    /**
     * Reports the servlet response's isCommitted state; if the response is not an
     * HttpResponseImpl, the last stored value is returned.
     */
    public boolean getIsClientConnected()
    {
        try
        {
            clientConnected = ((HttpResponseImpl) servletResponse).isCommitted();
        }
        catch (Exception e) {}
        return clientConnected;
    }

    public void setIsClientConnected(boolean stat)
    {
        clientConnected = stat;
    }

    /**
     * Applied to the servlet response at once, and also kept for getProp.
     */
    public void setContentType(String newType)
    {
        contentType = newType;
        servletResponse.setContentType(newType);
    }

    public String getContentType()
    {
        return contentType;
    }

    /**
     * Sent immediately as a PICS-label header.
     */
    public void setPics(String label)
    {
        servletResponse.setHeader("PICS-label", label);
        pics = label;
    }

    public String getPics()
    {
        return pics;
    }

    public void setStatus(String st)
        throws halcexcep
    {
        if (committed)
        {
            throw new halcexcep(65529, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
        // "404 Not Found" gives code 404 and message "Not Found". A value with no space makes
        // substring(0, -1) throw, which becomes error 438. status keeps its previous value
        // then.
        int subst = st.indexOf(" ");
        try
        {
            // substring(subst) starts with the space, so trim removes it from the message.
            servletResponse.setStatus((new Integer(st.substring(0, subst))).intValue(), st.substring(subst).trim());
            status = st;
        }
        catch (Exception e)
        {
            throw new halcexcep(438, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    public String getStatus()
    {
        return status;
    }

    public void setExpires(int t)
    {
        expires = t;
    }

    public int getExpires()
    {
        return expires;
    }

    public void setExpiresAbsolute(double t)
    {
        expiresAbsolute = t;
    }

    public double getExpiresAbsolute()
    {
        return expiresAbsolute;
    }

    /**
     * Closes the file opened by the path constructor; errors, including a null HtmlFile, are
     * ignored.
     */
    public void close()
    {
        try
        {
            HtmlFile.close();
        }
        catch (Exception eo) {}
    }

    /**
     * Redirect uses this session to mark the end page.
     */
    public void setSession(session ses)
    {
        session = ses;
    }

    /**
     * Runs a one-argument method named by the script and returns its result; AddHeader takes two
     * arguments and is served by the array overload.
     */
    public halctype invokeM(String methodname, halctype bas)
        throws halcexcep
    {

        int direction = CaseInsensitiveStrings.indexOf(methodNameTable, methodname);
        halctype resultTC = new halctype();
        byte truebastype = 0;
        // With a null argument truebastype stays 0.
        if (bas != null)
        {
            truebastype = pubopt.getTrueType(bas.type);
        }
        if (direction != -1)
        {
            switch (direction)
            {
            case 1: // AppendToLog
                resultTC.type = 1;
                AppendToLog(pubopt.toString(bas));
                break;
            case 2: // BinaryWrite
                {
                    halctype bastmp = bas;
                    // Follows default properties while the value is tagged 32, stopping at an
                    // object that has none.
                    while (pubopt.getTrueType(bastmp.type) == 32)
                    {
                        if ( ((halcwrap) bastmp.obj).hasDefProp())
                        {
                            bastmp = ( (halcwrap) bastmp.obj).getDeftProp();
                        }
                        else
                        {
                            break;
                        }
                    }
                    bas = bastmp;
                    truebastype = pubopt.getTrueType(bas.type);
                    resultTC.type = 1;
                    byte[] b;
                    if (truebastype == 17)
                    {
                        b = (byte[]) bas.obj;
                    }
                    else if (truebastype == 16)
                    {
                        halctype[] htc = ((halcarr) bas.obj).array;
                        b = new byte[htc.length];
                        // Each element is cut to a byte: 300 becomes 44, and -1 becomes 0xFF.
                        for (int i = 0; i < b.length; i++)
                        {
                            b[i] = (byte) pubopt.toInt(htc[i]);
                        }
                    }
                    else
                    {
                        // Any other value is sent as its string form in the platform default
                        // charset.
                        b = pubopt.toString(bas).getBytes();
                    }
                    BinaryWrite(b);
                    break;
                }
            case 3: // Clear
                resultTC.type = 1;
                Clear();
                break;
            case 4: // cookies
                int ltSize = 1;
                resultTC.type = 32;
                // The tag of the innermost default value decides between lookup by name, for tag
                // 12, and lookup by index.
                if (truebastype == 32)
                {
                    halctype bastmp = bas;
                    while (pubopt.getTrueType(bastmp.type) == 32)
                    {
                        if ( ((halcwrap) bastmp.obj).hasDefProp())
                        {
                            bastmp = ( (halcwrap) bastmp.obj).getDeftProp();
                        }
                        else
                        {
                            break;
                        }
                    }
                    if (bastmp == null) throw new halcexcep(438, null, null);
                    if (pubopt.getTrueType(bastmp.type) != 12)
                    {
                        resultTC.obj = cookies(pubopt.toInt(bas));
                    }
                    else
                    {
                        resultTC.obj = cookies(pubopt.toString(bas));
                    }
                }
                else if (truebastype != 12)
                {
                    resultTC.obj = cookies(pubopt.toInt(bas));
                }
                else
                {
                    resultTC.obj = cookies(pubopt.toString(bas));
                }
                break;
            case 5: // End
                resultTC.type = 1;
                End();
                break;
            case 6: // Expires
                // The method form only reads expires and returns it.
                resultTC.type = 4;
                resultTC.d = getExpires();
                break;
            case 7: // Flush
                resultTC.type = 1;
                Flush();
                break;
            case 8: // Redirect
                resultTC.type = 1;
                Redirect(pubopt.toString(bas));
                break;
            case 9: // Write
                resultTC.type = 1;
                String s;
                if (truebastype == 17)
                {
                    byte[] b = (byte[]) bas.obj;
                    // Byte arrays are decoded with the platform default charset.
                    s = new String(b);
                }
                else
                {
                    s = pubopt.toString(bas);
                }
                if (s != null)
                {
                    // output stops at the first NUL character
                    int index = s.indexOf("\0");
                    // For "ab\0cd" index is 2, so only "ab" is written.
                    if (index != -1)
                    {
                        s = s.substring(0, index);
                    }
                }
                Write(s);
                break;

            case 10: // WriteBlock
                resultTC.type = 1;
                WriteBlock(pubopt.toString(bas));
                break;
            }
            return resultTC;
        }
        throw new halcexcep(438, "Response Object", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Only AddHeader is accepted, with exactly two arguments; any other count raises 450.
     */
    public halctype invokeM(String methodname, halctype[] bas)
        throws halcexcep
    {

        halctype resultTC = new halctype();
        resultTC.type = 1;
        if (methodname.equalsIgnoreCase("AddHeader"))
        {
            if (bas.length != 2)
            {
                throw new halcexcep(450, "Response Object", "halc.resource.ObjRuntmErrRes"); // number of parameters not qualified.
            }
            AddHeader(pubopt.toString(bas[0]), pubopt.toString(bas[1]));
            return resultTC;
        }
        throw new halcexcep(438, "Response Object", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Reads a property by name; an unknown name raises 438.
     */
    public halctype getProp(String propname)
        throws halcexcep
    {
        int direction = CaseInsensitiveStrings.indexOf(propNameTable, propname);
        halctype retval = new halctype();

        if (direction != -1)
        {
            switch (direction)
            {
            case 0: //Buffer
                retval.type = 12;
                retval.s = getBuffer();
                break;
            case 1: //CacheControl
                retval.type = 2;
                // Booleans are returned as -1 for true and 0 for false.
                retval.d = (double) (getCacheControl() ? -1 : 0);
                break;
            case 2: //Charset
                retval.type = 12;
                retval.s = getCharset();
                break;
            case 3: //Clear
                retval.type = 1;
                // Reading Clear, End or Flush performs that action and returns an empty result.
                Clear();
                break;
            case 4: //ContentType
                retval.type = 12;
                retval.s = getContentType();
                break;
            case 5: //Cookies
                retval.type = 32;
                retval.obj = (Object) getCookies();
                break;
            case 6: //End
                retval.type = 1;
                End();
                break;
            case 7: //Expires
                retval.type = 4;
                retval.d = (double) getExpires();
                break;
            case 8: //ExpiresAbsolute
                retval.type = 9;
                retval.d = getExpiresAbsolute();
                break;
            case 9: //Flush
                retval.type = 1;
                Flush();
                break;
            case 10: //IsClientConnected
                retval.type = 2;
                retval.d = getIsClientConnected() ? -1 : 0;
                break;
            case 11: //Pics
                retval.type = 12;
                retval.s = getPics();
                break;
            case 12: //Status
                retval.type = 12;
                retval.s = getStatus();
                break;
            }
            return retval;
        }
        throw new halcexcep(438, "Response Object", "halc.resource.ObjRuntmErrRes"); // property undefined
    }

    /**
     * Sets a property by name; Clear, End and Flush, at indexes 3, 6 and 9, have no case, so
     * assigning them does nothing and raises no error.
     */
    public void setProp(String propname, halctype bas)
        throws halcexcep
    {

        int direction = CaseInsensitiveStrings.indexOf(propNameTable, propname);
        if (direction != -1)
        {
            switch (direction)
            {
            case 0: //Buffer
                setBuffer(pubopt.toString(bas));
                break;
            case 1: //CacheControl
                setCacheControl(pubopt.toDouble(bas) != 0);
                break;
            case 2: //Charset
                setCharset(pubopt.toString(bas));
                break;
            case 4: //ContentType
                setContentType(pubopt.toString(bas));
                break;
            case 5: //Cookies
                // The value must already hold a collection object.
                setCookies((collection) bas.obj);
                break;
            case 7: //Expires
                setExpires((int) (pubopt.toDouble(bas)));
                break;
            // Tags below 32 become 9, above 64 become 73, and from 33 to 64 become 41, while
            // exactly 32 is kept: tag 5 becomes 9, 40 becomes 41 and 70 becomes 73.
            case 8: //ExpiresAbsolute
                // retag the value as the matching date type
                if (bas.type < 32)
                {
                    bas.type = 9;
                }
                else
                {
                    if (bas.type > 64)
                    {
                        bas.type = 73;
                    }
                    else
                    {
                        if (bas.type > 32) bas.type = 41;
                    }
                }
                setExpiresAbsolute(pubopt.toDouble(bas));
                break;
            case 10: //IsClientConnected
                // Any nonzero number sets the flag to true.
                setIsClientConnected(pubopt.toDouble(bas) == 0 ? false : true);
                break;
            case 11: //Pics
                setPics(pubopt.toString(bas));
                break;
            case 12: //Status
                setStatus(pubopt.toString(bas));
                break;
            }
            return;
        }
        throw new halcexcep(438, "Response Object", "halc.resource.ObjRuntmErrRes"); // property does not exist.
    }

    /**
     * Handles cookies(key) = value, with bas[0] as the key and bas[1] as the value; other names
     * raise 438.
     */
    public void setProp(String propname, halctype[] bas)
        throws halcexcep
    {
        if (propname.equalsIgnoreCase("cookies"))
        {
            byte type = pubopt.getTrueType(bas[0].type);
            if (type == 32)
            {
                halctype bastmp = bas[0];
                while (pubopt.getTrueType(bastmp.type) == 32)
                {
                    if ( ((halcwrap) bastmp.obj).hasDefProp())
                    {
                        bastmp = ( (halcwrap) bastmp.obj).getDeftProp();
                    }
                    else
                    {
                        break;
                    }
                }
                if (bastmp == null) throw new halcexcep(438, null, null);
                // Here the unwrapped value itself supplies the key, by index unless it is tagged
                // 12.
                if (pubopt.getTrueType(bastmp.type) != 12)
                {
                    cookies(pubopt.toInt(bastmp), pubopt.toString(bas[1]));
                }
                else
                {
                    cookies(pubopt.toString(bastmp), pubopt.toString(bas[1]));
                }
            }
            else
            {
                if (type != 12)
                {
                    cookies(pubopt.toInt(bas[0]), pubopt.toString(bas[1]));
                }
                else
                {
                    cookies(pubopt.toString(bas[0]), pubopt.toString(bas[1]));
                }
            }
        }
        else
        {
            throw new halcexcep(438, "Response Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    /**
     * This list omits the "cookies" and "Expires" entries that invokeM also accepts.
     */
    public String[] getMethodNames()
    {
        return new String[] {"AddHeader",
            "AppendToLog",
            "BinaryWrite",
            "Clear",
            "End",
            "Flush",
            "Redirect",
            "Write",
            "WriteBlock"};
    }

    /**
     * This list omits Clear, Cookies, End and Flush, which getProp also accepts.
     */
    public String[] getPropNames()
    {
        return new String[] {"Buffer",
            "CacheControl",
            "Charset",
            "ContentType",
            "Expires",
            "ExpiresAbsolute",
            "IsClientConnected",
            "Pics",
            "Status"};
    }

    /**
     * Drops references after a request; reinit later rebuilds cookieList, outputStream and
     * contentType, but charset and pics stay null.
     */
    public void freeUnused()
    {
        charset = null;
        contentType = null;
        pics = null;
        status = "200 OK";
        outputBuffer = null;
        chunks = null;
        HtmlFile = null;
        servletResponse = null;
        cookieList = null;
        outputStream = null;
    }

    public halctype getDeftProp()
        throws halcexcep
    {
        // There is no default property; since hasDefProp returns false, the unwrapping loops in
        // invokeM and setProp stop at this object.
        throw new halcexcep(65535, "Response object", "halc.resource.ObjRuntmErrRes");
    }

    public void setDeftProp(halctype h)
        throws halcexcep
    {
        throw new halcexcep(65535, "Response object", "halc.resource.ObjRuntmErrRes");
    }

    public boolean hasDefProp()
    {
        return false;
    }

    public String getTypeName()
    {
        return "IResponse";
    }

    public Object getObject()
    {
        // The wrapper and the wrapped object are the same instance.
        return this;
    }

    public boolean hasRef()
    {
        return false;
    }

    public void destroy()
    {
    }

    public void addRef(int type)
    {
    }

    public String[] getHtmls()
    {
        return Htmls;
    }

    public void setHtmls(String[] htmls)
    {
        Htmls = htmls;
    }

}
