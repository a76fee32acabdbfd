/*
 * Wraps a JavaMail POP3 store as a scripting object. OpenPop3 connects with RemoteHost, UserName
 * and Password, opens the inbox and records its message count; later header, retrieve, delete and
 * save calls address messages by 1-based index up to that count. Retrieve loads one message into
 * the m_ fields (sender, recipients, subject, body text, attachment list), which property reads,
 * GetHeaderField and the attachment calls then use, while GetPopHeader and GetPopHeaders fill a
 * nine-column header table instead. The runtime reaches the object through getProp, setProp and
 * invokeM, which find names by position in the static name tables and box results in HalcType
 * values, using -1 for true and 0 for false. ClosePop3 expunges messages marked by Delete and
 * undoes the System.out redirection made for Pop3Log.
 */
package GaltaRix;

import halc.com.IASPCom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import runtime.datatype.HalcArray;
import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;
import runtime.util.PublicOpt;

import util.HalcVector;
import util.HcString;

/**
 * One instance holds one POP3 connection and the state of the last retrieved message. None of its
 * state is synchronized, and its log redirection changes the process-wide System.out.
 */
public class Mailer implements IASPCom, HalcWrap
{
	/**
	 * The four attachment fields that follow are set only by GetAttachmentInfo, for the attachment
	 * it was last asked about.
	 */
	private String m_AttContentType;
	private String m_AttFileName;
	private int m_AttFileSize;
	/**
	 * Counts the top-level parts with an attachment disposition in the last retrieved multipart
	 * message, and bounds the 1-based attachment index.
	 */
	private int m_AttachmentCount;
	private String m_BodyText;
	private String m_CC;
	private String m_Error;
	/**
	 * Set to 2 when the retrieved message has a Mime-Version header and to 1 when it has none.
	 */
	private int m_Encoding;
	private String m_FromAddress;
	private String m_FromName;
	private String m_MailDirectory;
	/**
	 * Inbox size read once in OpenPop3; every index check compares against this snapshot rather
	 * than the live folder.
	 */
	private int m_MessageCount;
	private String m_MessageID;
	/**
	 * Header table with one row per message and nine columns, filled by GetPopHeader or
	 * GetPopHeaders; null until one of them runs.
	 */
	private HalcType m_MessageInfo[][];
	private String m_Password;
	private String m_Pop3Log;
	/**
	 * Mapped from the X-Priority header by setPriority; it starts at 3 and keeps its value when a
	 * message has no such header.
	 */
	private int m_Priority;
	private String m_Recipients;
	private String m_RemoteHost;
	private boolean m_ReturnReceipt;
	private String m_Subject;
	private int m_TimeOut;
	private String m_UserName;
	/**
	 * Non-null from a successful OpenPop3 until ClosePop3.
	 */
	private Store m_store;
	private Session m_session;
	private Folder m_folder;
	/**
	 * The message last loaded by Retrieve; GetHeaderField reads from it.
	 */
	private MimeMessage m_message;
	private MimeMultipart m_multipart;
	/**
	 * Attachment parts of m_multipart in body order; position n-1 holds attachment n.
	 */
	private HalcVector m_attachments;
	/**
	 * System.out as it was before ModifyOutStream redirected it. It is non-null only while a log
	 * is active.
	 */
	private PrintStream m_oldstream;
	/**
	 * True while no connection is open; OpenPop3 refuses to run while it is false.
	 */
	private boolean m_IsClose;
	/**
	 * Counter shared by all instances and changed only through addRef.
	 */
	private static int ref = 0;
	private static final String alias = "iASP_Pop3 1.000";

	static {
		// Published property names returned by getPropNames; dispatch uses Ps instead.
		String temp[] = {
			"AttContentType", "AttFileName", "AttFileSize", "AttachmentCount", "BodyText", "CC", 
			"Error", "Encoding", "FromAddress", "FromName", "MailDirectory", "MessageCount", 
			"MessageID", "MessageInfo", "Password", "Pop3Log", "Priority", "Recipients", 
			"RemoteHost", "ReturnReceipt", "Subject", "TimeOut", "UserName", "Version"
		};
		Props = temp;
		// invokeM switches on a name's position in this array, so reordering it changes which
		// method each case calls.
		String temp1[] = {
			"ClosePop3", "Delete", "EraseFile", "GetAttachmentInfo", "GetHeaderField", "GetPopHeader", 
			"GetPopHeaders", "OpenPop3", "Retrieve", "RetrieveToFile", "RetrieveToMemory", "SaveAttachment", 
			"SaveAttachmentToFile"
		};
		Methods = temp1;
		// Names for getProp and setProp, in the order their switch cases use, from AttachmentCount
		// at 0 to Version at 26. ClosePop3, GetPopHeaders and OpenPop3 are listed here too, so
		// reading them as properties runs those actions.
		String temp2[] = {
			"AttachmentCount", "AttContentType", "AttFileName", "AttFileSize", "BodyText", "CC", "ClosePop3", "Encoding", 
			"Error", "FromAddress", "FromName", "GetPopHeaders", "MailDirectory", "MessageCount", "MessageID", "MessageInfo", 
			"OpenPop3", "Password", "Pop3Log", "Priority", "Recipients", "RemoteHost", "ReturnReceipt", "Subject", 
			"TimeOut", "UserName", "Version"
		};
		Ps = temp2;
	}

	static String Props[];
	static String Methods[];
	static String Ps[];

    /**
     * Resets every property to its default, then binds the mail session.
     */
    public Mailer()
    {
        InitProperties();
        InitSession();
    }

    /**
     * Restores the log redirection first, so it is undone even when closing fails. Closing the
     * folder with true expunges messages marked by Delete. Returns 1 on success, or 0 with m_Error
     * set; on failure m_IsClose keeps its old value.
     */
    public int ClosePop3()
    {
        RestoreOutStream();
        try
        {
            if(m_folder != null)
            {
                m_folder.close(true);
                m_folder = null;
            }
            if(m_store != null)
            {
                m_store.close();
                m_store = null;
            }
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return 0;
        }
        m_IsClose = true;
        return 1;
    }

    /**
     * Joins the bare addresses and drops display names, with each address followed by one space:
     * two addresses give "a@x b@y " with a trailing space, and null gives an empty string.
     */
    private String CombinateAddress(InternetAddress addrs[])
    {
        if(addrs == null)
            return "";
        StringBuffer temp = new StringBuffer();
        InternetAddress addrList[] = addrs;
        int i = 0;
        for(int j = addrList.length; i < j; i++)
        {
            InternetAddress addr = addrList[i];
            temp.append(addr.getAddress());
            temp.append(' ');
        }

        return temp.toString();
    }

    /**
     * Only sets the DELETED flag. The message leaves the server when ClosePop3 closes the folder
     * with expunge. The index must be in 1..m_MessageCount.
     */
    public boolean Delete(int index)
    {
        if(m_folder == null)
        {
            m_Error = "You must call OpenPop3 first";
            return false;
        }
        if(index > m_MessageCount || index <= 0)
        {
            m_Error = "No such message";
            return false;
        }
        try
        {
            MimeMessage msg = (MimeMessage)m_folder.getMessage(index);
            msg.setFlag(Flags.Flag.DELETED, true);
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Deletes the path exactly as given, not resolved against MailDirectory. Returns false when
     * File.delete fails.
     */
    public boolean EraseFile(String filepath)
    {
        File f = new File(filepath);
        return f.delete();
    }

    /**
     * Writes one row of nine cells: 0 index, 1 subject, 2 sent time in milliseconds, 3 sender
     * address, 4 sender name, 5 To list, 6 Reply-To list, 7 size from getSize, 8 first Status
     * header or an empty string. param needs at least nine slots, and each of them is replaced
     * with a new HalcType. Only the first From address is used.
     */
    private void FillMessageInfoArray(MimeMessage mailmsg, HalcType param[], int index)
        throws MessagingException
    {
        for(int i = 0; i < 9; i++)
            param[i] = new HalcType();

        String strarray[] = null;
        param[0].type = 3;
        param[0].l = index;
        param[1].type = 9;
        param[1].obj = mailmsg.getSubject();
        param[2].type = 8;
        Calendar cal = new GregorianCalendar();
        cal.setTime(mailmsg.getSentDate());
        // shift the sent time by the local zone and DST offsets
        long temp = ((long)cal.get(15) + (long)cal.get(16)) + mailmsg.getSentDate().getTime();
        // The result is local wall-clock milliseconds rather than UTC: in a zone at +1 hour with
        // DST active, each offset is 3,600,000, so 7,200,000 is added.
        param[2].l = temp;
        InternetAddress addrs[] = (InternetAddress[])mailmsg.getFrom();
        param[3].type = 9;
        param[3].obj = addrs[0].getAddress();
        param[4].type = 9;
        param[4].obj = addrs[0].getPersonal();
        InternetAddress addrs2[] = (InternetAddress[])mailmsg.getRecipients(Message.RecipientType.TO);
        param[5].type = 9;
        param[5].obj = CombinateAddress(addrs2);
        InternetAddress addrs3[] = (InternetAddress[])mailmsg.getReplyTo();
        param[6].type = 9;
        param[6].obj = CombinateAddress(addrs3);
        param[7].type = 3;
        param[7].l = mailmsg.getSize();
        param[8].type = 9;
        // getHeader returns null when the header is absent, and the branch turns that into an
        // empty string.
        strarray = mailmsg.getHeader("Status");
        if(strarray != null)
            param[8].obj = strarray[0];
        else
            param[8].obj = "";
    }

    /**
     * Searches the parts depth-first for body text, stops at the first match and returns true.
     * Parts with any Content-Disposition are skipped. String content is taken at once, a nested
     * multipart is searched recursively, and stream content is taken only when its type, cut at
     * the first ';', is exactly text/html.
     */
    private boolean FindText(MimeMultipart mlp)
        throws MessagingException, IOException
    {
        int count = mlp.getCount();
        MimeMultipart mlpsub = null;
        InputStream istream = null;
        for(int i = 0; i < count; i++)
        {
            BodyPart bp = mlp.getBodyPart(i);
            if(bp.getDisposition() != null)
                continue;
            Object content = bp.getContent();
            if(content instanceof String)
            {
                m_BodyText = (String)content;
                return true;
            }
            if((content instanceof MimeMultipart) && FindText((mlpsub = (MimeMultipart)content)))
                return true;
            if(!(content instanceof InputStream))
                continue;
            String type = bp.getContentType();
            int pos = type.indexOf(";");
            if(pos != -1)
                type = type.substring(0, pos);
            if(!type.equals("text/html"))
                continue;
            StringBuffer temp = new StringBuffer();
            istream = (InputStream)content;
            int ch;
            // Each byte becomes the char of the same value, so multi-byte characters are not
            // decoded as text.
            while((ch = istream.read()) != -1)
                temp.append((char)ch);
            m_BodyText = temp.toString();
            return true;
        }

        return false;
    }

    /**
     * Copies the type, file name and size of the 1-based attachment into the Att properties and
     * returns 1, or returns 0 with m_Error set. It needs an earlier Retrieve of a multipart
     * message. A null type or name leaves the previous value in place.
     */
    public int GetAttachmentInfo(int index)
    {
        if(m_multipart == null)
        {
            m_Error = "No attachment in this message";
            return 0;
        }
        if(index > m_AttachmentCount || index <= 0)
        {
            m_Error = "No such attachment";
            return 0;
        }
        MimeBodyPart p = null;
        try
        {
            p = (MimeBodyPart)m_attachments.elementAt(index - 1);
            setAttContentType(p.getContentType());
            setAttFileName(p.getFileName());
            setAttFileSize(p);
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return 0;
        }
        return 1;
    }

    /**
     * Reads from the message last loaded by Retrieve. With a null delimiter, JavaMail returns only
     * the first value of a repeated header, and a missing header yields an empty string.
     */
    public String GetHeaderField(String fieldname)
    {
        String temp = null;
        try
        {
            temp = m_message.getHeader(fieldname, null);
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return "";
        }
        if(temp == null)
            return "";
        else
            return temp;
    }

    /**
     * Replaces the header table with a single row for the given message. The row's first cell
     * carries the message number, while the row itself is always at table index 0.
     */
    public boolean GetPopHeader(int index)
    {
        if(m_folder == null)
        {
            m_Error = "You must call OpenPop3 first";
            return false;
        }
        if(index > m_MessageCount || index <= 0)
        {
            m_Error = "No such message";
            return false;
        }
        MimeMessage mlm = null;
        try
        {
            mlm = (MimeMessage)m_folder.getMessage(index);
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return false;
        }
        // The table is replaced before it is filled, so a failure part way through leaves a partly
        // filled row instead of the previous table.
        m_MessageInfo = new HalcType[1][9];
        try
        {
            FillMessageInfoArray(mlm, m_MessageInfo[0], index);
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Fetches every message in the folder and fills one row for each, with row i holding message
     * i+1. The loop runs to the count taken in OpenPop3, so the folder's message array must be at
     * least that long.
     */
    public boolean GetPopHeaders()
    {
        if(m_folder == null)
        {
            m_Error = "You must call OpenPop3 first";
            return false;
        }
        // With an empty inbox this makes a zero-row table rather than null.
        m_MessageInfo = new HalcType[m_MessageCount][9];
        try
        {
            Message temp[] = m_folder.getMessages();
            for(int i = 0; i < m_MessageCount; i++)
                FillMessageInfoArray((MimeMessage)temp[i], m_MessageInfo[i], i + 1);

        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Defaults are RemoteHost localhost, UserName popuser, Priority 3 and Encoding 2. m_IsClose
     * starts true so the first OpenPop3 may run. m_MessageCount and m_message keep their Java
     * defaults.
     */
    private void InitProperties()
    {
        m_AttContentType = "";
        m_AttFileName = "";
        m_AttFileSize = 0;
        m_AttachmentCount = 0;
        m_BodyText = "";
        m_CC = "";
        m_Error = "";
        m_Encoding = 2;
        m_FromAddress = "";
        m_FromName = "";
        m_MailDirectory = "";
        m_MessageID = "";
        m_MessageInfo = null;
        m_Password = "";
        m_Pop3Log = "";
        m_Priority = 3;
        m_Recipients = "";
        m_RemoteHost = "localhost";
        m_ReturnReceipt = false;
        m_Subject = "";
        m_TimeOut = 0;
        m_UserName = "popuser";
        m_store = null;
        m_folder = null;
        m_multipart = null;
        m_attachments = new HalcVector();
        m_oldstream = null;
        m_IsClose = true;
    }

    /**
     * Session.getDefaultInstance hands back the one process-wide default session, built from the
     * system properties on the first call. Later instances therefore share it, including its debug
     * flag.
     */
    private void InitSession()
    {
        Properties props = System.getProperties();
        m_session = Session.getDefaultInstance(props, null);
    }

    /**
     * Does nothing when Pop3Log is empty. Otherwise it opens the log relative to MailDirectory,
     * truncating old content, turns on session debug and points System.out at the file, so the
     * protocol trace JavaMail prints to System.out lands there. Output from every other thread is
     * captured too until RestoreOutStream runs. If the file cannot be opened, only m_Error is set
     * and the connection goes ahead without a log.
     */
    private void ModifyOutStream()
    {
        PrintStream temp = null;
        if("".equals(m_Pop3Log))
            return;
        try
        {
            File f = new File(m_MailDirectory, m_Pop3Log);
            FileOutputStream outstream = new FileOutputStream(f);
            temp = new PrintStream(outstream);
            // The old stream is saved before the swap. RestoreOutStream puts it back, and a
            // non-null value marks an active redirection.
            m_oldstream = System.out;
            m_session.setDebug(true);
            System.setOut(temp);
        }
        catch(IOException ex)
        {
            m_Error = "Path not found";
        }
    }

    /**
     * Connects to the pop3 store, opens the inbox and records its message count. The log is set up
     * before connecting, so the login exchange is traced. Fails with m_Error set if a connection
     * is already open. On any failure m_IsClose stays true, and a redirection already made lasts
     * until ClosePop3.
     */
    public boolean OpenPop3()
    {
        if(!m_IsClose)
        {
            m_Error = "Pop3 server is already open";
            return false;
        }
        ModifyOutStream();
        try
        {
            m_store = m_session.getStore("pop3");
            m_store.connect(m_RemoteHost, m_UserName, m_Password);
            m_folder = m_store.getFolder("inbox");
            if(!m_folder.exists())
            {
                m_Error = "Cannt found your mailbox";
                m_folder = null;
                return false;
            }
            // Mode 2 is Folder.READ_WRITE, which Delete needs in order to set flags.
            m_folder.open(2);
            m_MessageCount = m_folder.getMessageCount();
        }
        catch(NoSuchProviderException ex)
        {
            m_Error = "No pop3 provider,ensure pop3.jar is in your classpath";
            m_folder = null;
            return false;
        }
        catch(AuthenticationFailedException ex)
        {
            m_Error = "Host not found or password is incorrect";
            return false;
        }
        catch(MessagingException e)
        {
            m_Error = "Connect to host failure";
            return false;
        }
        // The connection is marked open only after every step has succeeded.
        m_IsClose = false;
        return true;
    }

    /**
     * Turns session debug off and puts back the saved System.out. Clearing m_oldstream makes a
     * second call do nothing.
     */
    private void RestoreOutStream()
    {
        if(m_oldstream == null)
        {
            return;
        } else
        {
            m_session.setDebug(false);
            System.setOut(m_oldstream);
            m_oldstream = null;
            return;
        }
    }

    /**
     * Loads message i (1-based) and fills the per-message properties from it; it needs OpenPop3
     * first. A String body is used as it is. A multipart body gives the attachment list and the
     * first text part found by FindText. A stream body is read only when its type is text/html.
     * m_message stays set for GetHeaderField. Returns false with m_Error set on a folder or I/O
     * failure.
     */
    public boolean Retrieve(int i)
    {
        try
        {
            if(m_folder == null)
            {
                m_Error = "Cannt found your mailbox";
                return false;
            }
            if(!m_folder.exists())
            {
                m_Error = "Cannt found your mailbox";
                return false;
            }
            if(i > m_MessageCount || i <= 0)
            {
                m_Error = "No such message";
                return false;
            }
            m_message = (MimeMessage)m_folder.getMessage(i);
            setEncoding(m_message.getHeader("Mime-Version", null));
            setFromAddressAndName(m_message.getFrom());
            setMessageID(m_message.getMessageID());
            setPriority(m_message.getHeader("X-Priority"));
            setCC(m_message.getRecipients(Message.RecipientType.CC));
            setRecipients(m_message.getRecipients(Message.RecipientType.TO));
            setReturnReceipt(m_message.getHeader("Return-Receipt-To"));
            setSubject(m_message.getSubject());
            // Cleared before the content is examined, so the attachment calls never act on parts
            // of an earlier message.
            m_multipart = null;
            m_AttachmentCount = 0;
            Object body = m_message.getContent();
            if(body instanceof String)
                m_BodyText = (String)body;
            if(body instanceof MimeMultipart)
            {
                m_multipart = (MimeMultipart)body;
                // Attachments are listed before the text search. Both walk the same multipart, but
                // only top-level parts become attachments.
                setAttachmentCount(m_multipart);
                FindText(m_multipart);
            }
            if(body instanceof InputStream)
            {
                String type = m_message.getContentType();
                int pos = type.indexOf(";");
                if(pos != -1)
                    type = type.substring(0, pos);
                if(type.equals("text/html"))
                {
                    StringBuffer temp = new StringBuffer();
                    int ch;
                    InputStream istream = (InputStream)body;
                    while((ch = istream.read()) != -1)
                        temp.append((char)ch);
                    m_BodyText = temp.toString();
                }
            }
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return false;
        }
        catch(IOException ex)
        {
            m_Error = "Mail transfer error";
            return false;
        }
        return true;
    }

    /**
     * Writes the raw message, headers and body, to a file and overwrites any existing file. A path
     * with no ':' is taken relative to MailDirectory, so "a.eml" becomes MailDirectory/a.eml,
     * while "C:\\in\\a.eml" is used as given.
     */
    public boolean RetrieveToFile(int index, String filepath)
    {
        if(m_folder == null)
        {
            m_Error = "You must call OpenPop3 first";
            return false;
        }
        if(index > m_MessageCount || index <= 0)
        {
            m_Error = "No such message";
            return false;
        }
        File f = null;
        MimeMessage msg = null;
        FileOutputStream out = null;
        boolean flag = true;
        try
        {
            if(filepath.indexOf(":") == -1)
                f = new File(m_MailDirectory, filepath);
            else
                f = new File(filepath);
            msg = (MimeMessage)m_folder.getMessage(index);
            out = new FileOutputStream(f);
            msg.writeTo(out);
        }
        catch(MessagingException e)
        {
            m_Error = "No such message";
            flag = false;
        }
        catch(IOException e)
        {
            m_Error = "Path not found";
            flag = false;
        }
        finally
        {
            // The stream is flushed and closed in every case. A failing close returns false even
            // when the write worked.
            try
            {
                if(out != null)
                {
                    out.flush();
                    out.close();
                }
            }
            catch(IOException ex)
            {
                return false;
            }
        }
        return flag;
    }

    /**
     * Returns the raw message as a string, decoded by ByteArrayOutputStream.toString with the
     * platform default charset. On failure it returns an empty string and sets m_Error.
     */
    public String RetrieveToMemory(int index)
    {
        if(m_folder == null)
        {
            m_Error = "You must call OpenPop3 first";
            return "";
        }
        if(index > m_MessageCount || index <= 0)
        {
            m_Error = "No such message";
            return "";
        }
        try
        {
            MimeMessage mm = (MimeMessage)m_folder.getMessage(index);
            ByteArrayOutputStream str = new ByteArrayOutputStream();
            mm.writeTo(str);
            str.flush();
            return str.toString();
        }
        catch(MessagingException e)
        {
            m_Error = "No such message";
        }
        catch(IOException ex)
        {
            m_Error = ex.getMessage();
        }
        return "";
    }

    /**
     * Saves into MailDirectory under the attachment's own file name.
     */
    public boolean SaveAttachment(int index)
    {
        return SaveAttachmentToFile(index, m_MailDirectory, true);
    }

    /**
     * Saves under a path the caller gives, resolved by the same ':' rule as RetrieveToFile.
     */
    public boolean SaveAttachmentToFile(int index, String filepath)
    {
        return SaveAttachmentToFile(index, filepath, false);
    }

    /**
     * When flag is true, the name comes from the attachment and filepath is ignored; when false,
     * filepath is used. The decoded bytes of the part are copied one at a time.
     */
    private boolean SaveAttachmentToFile(int index, String filepath, boolean flag)
    {
        if(m_multipart == null)
        {
            m_Error = "No attachment in this message";
            return false;
        }
        if(index > m_AttachmentCount || index <= 0)
        {
            m_Error = "No such attachment";
            return false;
        }
        MimeBodyPart p = null;
        File temp = null;
        try
        {
            p = (MimeBodyPart)m_attachments.elementAt(index - 1);
            if(flag)
            {
                String name = p.getFileName();
                if(name == null)
                    name = "";
                temp = new File(m_MailDirectory, name);
                // The name must resolve to a file directly inside MailDirectory. "../x" or "sub/x"
                // give a different parent and are rejected. A null name becomes "", whose File is
                // MailDirectory itself; its parent is the directory above, so it is rejected too.
                File parent = temp.getCanonicalFile().getParentFile();
                if(parent == null || !parent.equals(new File(m_MailDirectory, ".").getCanonicalFile()))
                {
                    m_Error = "Invalid attachment file name";
                    return false;
                }
            } else
            if(filepath.indexOf(":") == -1)
                temp = new File(m_MailDirectory, filepath);
            else
                temp = new File(filepath);
            RandomAccessFile randomfile = new RandomAccessFile(temp, "rw");
            // Truncates first, so a longer existing file keeps no old bytes past the new end.
            randomfile.setLength(0);
            InputStream istream = p.getInputStream();
            int ch;
            while((ch = istream.read()) != -1)
                randomfile.writeByte(ch);
            randomfile.close();
        }
        catch(MessagingException e)
        {
            m_Error = e.getMessage();
            return false;
        }
        catch(IOException ex)
        {
            m_Error = "Path not find";
            return false;
        }
        return true;
    }

	/**
	 * Adds i to the class-wide counter, so calls from all instances count together; a negative i
	 * lowers it.
	 */
	public void addRef(int i)
	{
		ref += i;
	}

		@Override
	public void destroy() {}

	/**
	 * If a connection is still open when the object is collected, closes the folder and store and
	 * expunges deleted messages like ClosePop3. It leaves System.out alone and ignores errors.
	 */
	@Override
	protected void finalize()
	{
		if(m_IsClose != true)
			try
			{
				if(m_folder != null)
				{
					m_folder.close(true);
					m_folder = null;
				}
				if(m_store != null)
				{
					m_store.close();
					m_store = null;
				}
			}
			catch(MessagingException e) { }
	}

	public final String getAlias()
	{
		return "iASP_Pop3 1.000";
	}

	public String getAttContentType()
	{
		return m_AttContentType;
	}

	public String getAttFileName()
	{
		return m_AttFileName;
	}

	public int getAttFileSize()
	{
		return m_AttFileSize;
	}

	public int getAttachmentCount()
	{
		return m_AttachmentCount;
	}

	public String getBodyText()
	{
		return m_BodyText;
	}

	public String getCC()
	{
		return m_CC;
	}

			@Override
	public HalcType getDeftProp()
		throws HalcExcep
	{
		throw new HalcExcep(65535, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
	}

	public int getEncoding()
	{
		return m_Encoding;
	}

	public String getError()
	{
		return m_Error;
	}

	public String getFromAddress()
	{
		return m_FromAddress;
	}

	public String getFromName()
	{
		return m_FromName;
	}

	public String getMailDirectory()
	{
		return m_MailDirectory;
	}

	public int getMessageCount()
	{
		return m_MessageCount;
	}

	public String getMessageID()
	{
		return m_MessageID;
	}

		/**
		 * Copies the table into plain Objects. Only cells with code 4 or code 9 are set; cells
		 * with other codes stay null.
		 */
		@SuppressWarnings("boxing")
	public Object[][] getMessageInfo()
	{
		// Rows come from the header table, which holds 1 row after GetPopHeader and none before
		// any header call.
		int count = m_MessageInfo == null ? 0 : m_MessageInfo.length;
		Object returnarray[][] = new Object[count][9];
		for(int i = 0; i < count; i++)
		{
			for(int j = 0; j < 9; j++)
			{
				if(m_MessageInfo[i][j].type == 4)
					returnarray[i][j] = new Integer((int)m_MessageInfo[i][j].d);
				if(m_MessageInfo[i][j].type == 9)
					returnarray[i][j] = m_MessageInfo[i][j].obj;
			}

		}

		return returnarray;
	}

	/**
	 * Returns the table itself, not a copy, so changes the caller makes reach m_MessageInfo.
	 */
	public HalcType[][] getMessageInfo1()
	{
		return m_MessageInfo;
	}

			@Override
	public String[] getMethodNames()
	{
		return Methods;
	}

	public Object getObject()
	{
		return this;
	}

	public String getPassword()
	{
		return m_Password;
	}

	public String getPop3Log()
	{
		return m_Pop3Log;
	}

	public int getPriority()
	{
		return m_Priority;
	}

			/**
			 * Each case number matches the name's position in Ps. Numbers go in l with code 3,
			 * strings in obj with code 9, and booleans in l with code 1, as -1 for true and 0 for
			 * false. Reading ClosePop3, GetPopHeaders or OpenPop3 performs the action.
			 */
			@Override
	public HalcType getProp(String _prop)
		throws HalcExcep
	{
		HalcType temp = new HalcType();
		switch(HcString.findstring(Ps, _prop))
		{
		case 0:
			temp.type = 3;
			temp.l = getAttachmentCount();
			break;

		case 1:
			temp.type = 9;
			temp.obj = getAttContentType();
			break;

		case 2:
			temp.type = 9;
			temp.obj = getAttFileName();
			break;

		case 3:
			temp.type = 3;
			temp.l = getAttFileSize();
			break;

		case 4:
			temp.type = 9;
			temp.obj = getBodyText();
			break;

		case 5:
			temp.type = 9;
			temp.obj = getCC();
			break;

		case 6:
			temp.type = 3;
			temp.l = ClosePop3();
			break;

		case 7:
			temp.type = 3;
			temp.l = getEncoding();
			break;

		case 8:
			temp.type = 9;
			temp.obj = getError();
			break;

		case 9:
			temp.type = 9;
			temp.obj = getFromAddress();
			break;

		case 10:
			temp.type = 9;
			temp.obj = getFromName();
			break;

		case 11:
			temp.type = 1;
			temp.l = GetPopHeaders() ? -1 : 0;
			break;

		case 12:
			temp.type = 9;
			temp.obj = getMailDirectory();
			break;

		case 13:
			temp.type = 3;
			temp.l = getMessageCount();
			break;

		case 14:
			temp.type = 9;
			temp.obj = getMessageID();
			break;

		case 15:
			{
				HalcType tempatrix[][] = getMessageInfo1();
				if(tempatrix == null)
				{
					// When no table exists yet, the result is code 64 instead of an array.
					temp.type = 64;
					break;
				}
				int i = tempatrix.length;
				HalcArray temparr = new HalcArray();
				temp.type = 13;
				temparr.dim = 2;
				temparr.sub = new int[2];
				// sub holds upper bounds, not lengths: with 3 messages it is {2, 8}. ht then has
				// 27 cells, and row k, column j sits at j*3+k, so the sender address of row 1 is
				// at 3*3+1 = 10.
				temparr.sub[0] = i - 1;
				temparr.sub[1] = 8;
				HalcType ht[] = temparr.array = new HalcType[9 * i];
				int index = 0;
				// flatten the message table column by column
				for(int j = 0; j < 9; j++)
				{
					for(int k = 0; k < i; k++)
					{
						ht[index] = tempatrix[k][j];
						index++;
					}

				}

				temp.obj = temparr;
			}
			break;

		case 16:
			temp.type = 1;
			temp.l = OpenPop3() ? -1 : 0;
			break;

		case 17:
			temp.type = 9;
			temp.obj = getPassword();
			break;

		case 18:
			temp.type = 9;
			temp.obj = getPop3Log();
			break;

		case 19:
			temp.type = 3;
			temp.l = getPriority();
			break;

		case 20:
			temp.type = 9;
			temp.obj = getRecipients();
			break;

		case 21:
			temp.type = 9;
			temp.obj = getRemoteHost();
			break;

		case 22:
			temp.type = 1;
			temp.l = getReturnReceipt() ? -1 : 0;
			break;

		case 23:
			temp.type = 9;
			temp.obj = getSubject();
			break;

		case 24:
			temp.type = 3;
			temp.l = getTimeOut();
			break;

		case 25:
			temp.type = 9;
			temp.obj = getUserName();
			break;

		case 26:
			temp.type = 9;
			temp.obj = getVersion();
			break;

		default:
			throw new HalcExcep(438, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
		}
		return temp;
	}

			@Override
	public String[] getPropNames()
	{
		return Props;
	}

	public String getRecipients()
	{
		return m_Recipients;
	}

	public String getRemoteHost()
	{
		return m_RemoteHost;
	}

	public boolean getReturnReceipt()
	{
		return m_ReturnReceipt;
	}

	public String getSubject()
	{
		return m_Subject;
	}

	public int getTimeOut()
	{
		return m_TimeOut;
	}

	public String getTypeName()
	{
		return "iASPPOP3";
	}

	public String getUserName()
	{
		return m_UserName;
	}

	public String getVersion()
	{
		return "1.0";
	}

			@Override
	public boolean hasDefProp()
	{
		return false;
	}

			@Override
	public boolean hasRef()
	{
		return ref != 0;
	}

			/**
			 * Dispatches on the method's position in Methods. RetrieveToFile, SaveAttachmentToFile
			 * and unknown names throw error 438 here, since the first two take two arguments.
			 */
			@Override
	public HalcType invokeM(String meth, HalcType param)
		throws HalcExcep
	{
		HalcType flag = new HalcType();
		switch(HcString.findstring(Methods, meth))
		{
		case 0:
			flag.type = 3;
			flag.l = ClosePop3();
			break;

		case 1:
			flag.type = 1;
			flag.l = Delete(PublicOpt.toInt(param)) ? -1 : 0;
			break;

		case 2:
			flag.type = 1;
			flag.l = EraseFile(PublicOpt.toString(param)) ? -1 : 0;
			break;

		case 3:
			flag.type = 3;
			flag.l = GetAttachmentInfo(PublicOpt.toInt(param));
			break;

		case 4:
			flag.type = 9;
			flag.obj = GetHeaderField(PublicOpt.toString(param));
			break;

		case 5:
			flag.type = 1;
			flag.l = GetPopHeader(PublicOpt.toInt(param)) ? -1 : 0;
			break;

		case 6:
			flag.type = 1;
			flag.l = GetPopHeaders() ? -1 : 0;
			break;

		case 7:
			flag.type = 1;
			flag.l = OpenPop3() ? -1 : 0;
			break;

		case 8:
			flag.type = 1;
			flag.l = Retrieve(PublicOpt.toInt(param)) ? -1 : 0;
			break;

		case 9:
		default:
			throw new HalcExcep(438, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");

		case 10:
			flag.type = 9;
			flag.obj = RetrieveToMemory(PublicOpt.toInt(param));
			break;

		case 11:
			flag.type = 1;
			flag.l = SaveAttachment(PublicOpt.toInt(param)) ? -1 : 0;
			break;
		}
		return flag;
	}

			/**
			 * Handles the two-argument methods after checking that exactly two arguments were
			 * passed. MessageInfo is not among the names in Methods, so it reaches the default
			 * branch and reads one cell of the header table with a 1-based row and column. For
			 * example, ("MessageInfo", [2, 4]) returns m_MessageInfo[1][3], the sender name of the
			 * second row, with code 32. Any other name throws.
			 */
			@Override
	public HalcType invokeM(String meth, HalcType param[])
		throws HalcExcep
	{
		HalcType flag = new HalcType();
		switch(HcString.findstring(Methods, meth))
		{
		case 9:
			if(param.length != 2)
				throw new HalcExcep(438, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
			flag.type = 1;
			flag.l = RetrieveToFile(PublicOpt.toInt(param[0]), PublicOpt.toString(param[1])) ? -1 : 0;
			break;

		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 10:
		case 11:
		default:
			if(meth.equalsIgnoreCase("MessageInfo"))
			{
				flag.obj = m_MessageInfo[PublicOpt.toInt(param[0]) - 1][PublicOpt.toInt(param[1]) - 1];
				flag.type = 32;
				break;
			} else
			{
				throw new HalcExcep(438, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
			}

		case 12:
			if(param.length != 2)
				throw new HalcExcep(438, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
			flag.l = SaveAttachmentToFile(PublicOpt.toInt(param[0]), PublicOpt.toString(param[1])) ? -1 : 0;
			break;
		}
		return flag;
	}

			@Override
	public HalcType invokeMeth(String s, HalcType ahalctype[])
		throws HalcExcep
	{
		return null;
	}

			@Override
	public HalcType invokeMeth(String s, HalcType halctype)
		throws HalcExcep
	{
		return null;
	}

	/**
	 * Keeps only the media type, so "text/plain; charset=us-ascii" becomes "text/plain". Null
	 * leaves the previous value.
	 */
	private void setAttContentType(String str)
	{
		if(str == null)
		{
			String s = "";
			return;
		}
		int pos = str.indexOf(";");
		if(pos != -1)
			m_AttContentType = str.substring(0, pos);
		else
			m_AttContentType = str;
	}

	private void setAttFileName(String str)
	{
		if(str == null)
		{
			String s = "";
			return;
		} else
		{
			m_AttFileName = str;
			return;
		}
	}

	/**
	 * Takes the size from available() on the part's decoded stream. On error it sets m_Error, and
	 * the previous size stays.
	 */
	private void setAttFileSize(MimeBodyPart p)
	{
		try
		{
			m_AttFileSize = p.getInputStream().available();
		}
		catch(MessagingException e)
		{
			m_Error = e.getMessage();
		}
		catch(IOException ex)
		{
			m_Error = ex.getMessage();
		}
	}

	/**
	 * Lists only top-level parts whose disposition equals "attachment", ignoring case; inline
	 * parts and parts of nested multiparts are not counted. A MessagingException ends the scan
	 * early and keeps the parts found so far.
	 */
	private void setAttachmentCount(MimeMultipart mlp)
	{
		m_attachments.removeAllElements();
		try
		{
			int count = mlp.getCount();
			MimeBodyPart bp = null;
			for(int i = 0; i < count; i++)
			{
				bp = (MimeBodyPart)mlp.getBodyPart(i);
				String disposition = bp.getDisposition();
				if(disposition != null && disposition.equalsIgnoreCase(Part.ATTACHMENT))
					m_attachments.addElement(bp);
			}

		}
		catch(MessagingException messagingexception) { }
		m_AttachmentCount = m_attachments.size();
	}

	private void setCC(Address addr[])
	{
		m_CC = CombinateAddress((InternetAddress[])addr);
	}

			@Override
	public void setDeftProp(HalcType s)
		throws HalcExcep
	{
		throw new HalcExcep(65535, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
	}

	private void setEncoding(String str)
	{
		if(str == null)
			m_Encoding = 1;
		else
			m_Encoding = 2;
	}

	/**
	 * Uses only the first From address. With no From header the previous sender stays, while a
	 * null address or name becomes an empty string.
	 */
	private void setFromAddressAndName(Address addr[])
	{
		if(addr == null)
			return;
		InternetAddress temp = (InternetAddress)addr[0];
		m_FromAddress = temp.getAddress();
		if(m_FromAddress == null)
			m_FromAddress = "";
		m_FromName = temp.getPersonal();
		if(m_FromName == null)
			m_FromName = "";
	}

	public void setMailDirectory(String path)
	{
		m_MailDirectory = path;
	}

	private void setMessageID(String id)
	{
		if(id == null)
			m_MessageID = "";
		else
			m_MessageID = id;
	}

	public void setPassword(String s)
	{
		m_Password = s;
	}

	public void setPop3Log(String path)
	{
		m_Pop3Log = path;
	}

	/**
	 * Maps the first character of the first X-Priority value: 1 gives 2, 3 gives 1, and 5 or any
	 * other digit gives 0, so "1 (Highest)" yields 2. A non-digit first character or an empty
	 * value throws inside the try and leaves m_Priority unchanged.
	 */
	private void setPriority(String x_priority[])
	{
		if(x_priority == null)
			return;
		try
		{
			String temp = x_priority[0].substring(0, 1);
			switch(new Integer(temp))
			{
			case 1:
				m_Priority = 2;
				break;

			case 3:
				m_Priority = 1;
				break;

			case 5:
				m_Priority = 0;
				break;

			default:
				m_Priority = 0;
				break;
			}
		}
		catch(Exception exception) { }
	}

			/**
			 * Only MailDirectory, Password, Pop3Log, RemoteHost, TimeOut and UserName can be
			 * written; every other name, known or not, throws error 438. Host, user, password and
			 * log are read only by OpenPop3, so changing them while connected affects only the
			 * next connection.
			 */
			@Override
	public void setProp(String _prop, HalcType param)
		throws HalcExcep
	{
		switch(HcString.findstring(Ps, _prop))
		{
		case 12:
			setMailDirectory(PublicOpt.toString(param));
			break;

		case 17:
			setPassword(PublicOpt.toString(param));
			break;

		case 18:
			setPop3Log(PublicOpt.toString(param));
			break;

		case 21:
			setRemoteHost(PublicOpt.toString(param));
			break;

		case 24:
			setTimeOut(PublicOpt.toInt(param));
			break;

		case 25:
			setUserName(PublicOpt.toString(param));
			break;

		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 15:
		case 16:
		case 19:
		case 20:
		case 22:
		case 23:
		default:
			throw new HalcExcep(438, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
		}
	}

			@Override
	public void setProp(String _prop, HalcType param[])
		throws HalcExcep
	{
		throw new HalcExcep(65535, "Asppop3 Object", "runtime.resource.ObjRuntmErrRes");
	}

	private void setRecipients(Address addr[])
	{
		m_Recipients = CombinateAddress((InternetAddress[])addr);
	}

	public void setRemoteHost(String host)
	{
		m_RemoteHost = host;
	}

	/**
	 * Any Return-Receipt-To header sets true. With no such header, the earlier value stays.
	 */
	private void setReturnReceipt(String field[])
	{
		if(field == null)
			return;
		try
		{
			m_ReturnReceipt = field.length > 0;
		}
		catch(Exception exception) { }
	}

	private void setSubject(String str)
	{
		if(str == null)
			m_Subject = "";
		else
			m_Subject = str;
	}

	public void setTimeOut(int i)
	{
		m_TimeOut = i;
	}

	public void setUserName(String uname)
	{
		m_UserName = uname;
	}
}
