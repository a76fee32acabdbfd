/*
 * Wraps a POP3 mailbox as a scriptable object: a script host reads and writes named properties and
 * calls named methods through getProp, setProp and invokeM, which look names up in fixed tables
 * and dispatch to the public methods. The usual order is to set RemoteHost, UserName, Password and
 * MailDirectory, then call OpenPop3, which connects, opens the inbox read-write and caches the
 * message count. GetPopHeader or GetPopHeaders then fill a nine-column summary table, and Retrieve
 * loads one message into the per-message fields and collects its attachments, which
 * GetAttachmentInfo and SaveAttachment index. ClosePop3 expunges deleted messages and disconnects.
 * When Pop3Log is set, System.out is redirected to a log file for the whole process while the
 * connection is open.
 */
package ZalviVik;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import script.dT.basicData;

import util.hcstr.hcstring;
import util.vect.HalcVector;

public class Mailer implements IASPCom, halcwrap, basicData, SecureAddon {
    /**
     * Returned unchanged by getAlias.
     */
    private static final String alias = "iASP_Pop3 1.000";
    
    public PermissionManager m_mgr = null;
    private java.lang.String m_AttContentType;
    private java.lang.String m_AttFileName;
    /**
     * Count of decoded bytes in the attachment last chosen with GetAttachmentInfo, measured by
     * reading its whole stream.
     */
    private int m_AttFileSize;
    private int m_AttachmentCount;
    private java.lang.String m_BodyText;
    private java.lang.String m_CC;
    private java.lang.String m_Error;
    /**
     * 1 when the retrieved message has no Mime-Version header, 2 when it has one; 2 is also the
     * initial value.
     */
    private int m_Encoding;
    private java.lang.String m_FromAddress;
    private java.lang.String m_FromName;
    private java.lang.String m_MailDirectory;
    /**
     * Set once by OpenPop3 and used as the upper bound for every 1-based message number; later
     * changes to the mailbox during the session are not picked up.
     */
    private int m_MessageCount;
    private java.lang.String m_MessageID;
    /**
     * One row per summarised message with exactly nine cells each; the layout of the cells is set
     * by FillMessageInfoArray.
     */
    private halctype[][] m_MessageInfo;
    private java.lang.String m_Password;
    private java.lang.String m_Pop3Log;
    /**
     * 0, 1 or 2, derived from the X-Priority header by setPriority; Retrieve resets it to 0 before
     * reading a message.
     */
    private int m_Priority;
    private java.lang.String m_Recipients;
    private java.lang.String m_RemoteHost;
    private boolean m_ReturnReceipt;
    private java.lang.String m_Subject;
    private int m_TimeOut;
    private java.lang.String m_UserName;
    /**
     * Store and folder are non-null only between a successful OpenPop3 and ClosePop3 (or destroy);
     * every mailbox method checks m_folder before use.
     */
    private javax.mail.Store m_store;
    private javax.mail.Session m_session;
    private javax.mail.Folder m_folder;
    /**
     * The message loaded by the last Retrieve; GetHeaderField reads from it.
     */
    private javax.mail.internet.MimeMessage m_message;
    /**
     * Non-null only when the last retrieved message had multipart content; GetAttachmentInfo and
     * SaveAttachmentToFile refuse to work without it.
     */
    private javax.mail.internet.MimeMultipart m_multipart;
    /**
     * Holds the top-level MimeBodyPart objects whose disposition is "attachment", in part order,
     * rebuilt on each multipart Retrieve; script-side attachment numbers are 1-based indexes into
     * it.
     */
    private HalcVector m_attachments;
    /**
     * Non-null only while System.out is redirected to the log; it keeps the stream to put back in
     * RestoreOutStream.
     */
    private PrintStream m_oldstream;
    private PrintStream m_logstream;
    /**
     * True before the first OpenPop3 and after a successful ClosePop3; OpenPop3 refuses to run
     * while it is false.
     */
    private boolean m_IsClose;
    /**
     * Reference count adjusted by addRef and tested by hasRef.
     */
    private int ref = 0;

    //*********************properties***************************************
    static String[] Props = {
        "AttContentType", "AttFileName", "AttFileSize", "AttachmentCount", "BodyText", 
        "CC", "Error", "Encoding", "FromAddress", "FromName", 
        "MailDirectory", "MessageCount", "MessageID", "MessageInfo", "Password", 
        "Pop3Log", "Priority", "Recipients", "RemoteHost", "ReturnReceipt", 
        "Subject", "TimeOut", "UserName", "Version"};
    
    //*********************methods***************************************
    static String[] Methods = {"ClosePop3", "Delete", "EraseFile", "GetAttachmentInfo", 
        "GetHeaderField", "GetPopHeader", "GetPopHeaders", "OpenPop3", "Retrieve", 
        "RetrieveToFile","RetrieveToMemory","SaveAttachment","SaveAttachmentToFile"};
    
    /**
     * Lookup table for getProp and setProp, where the case labels are positions in this array, for
     * example 13 for MessageCount and 25 for UserName. It also lists ClosePop3, GetPopHeaders and
     * OpenPop3, so reading those names as properties runs the action. Changing the order here
     * means renumbering every case.
     */
    static String[] Ps = {
        "AttachmentCount", "AttContentType", "AttFileName", "AttFileSize", "BodyText", 
        "CC", "ClosePop3", "Encoding", "Error", "FromAddress", 
        "FromName", "GetPopHeaders", "MailDirectory", "MessageCount", "MessageID", 
        "MessageInfo", "OpenPop3", "Password", "Pop3Log", "Priority", 
        "Recipients", "RemoteHost", "ReturnReceipt", "Subject", "TimeOut", 
        "UserName", "Version"};
            
    /**
     * Defaults must be set before the session exists because later calls rely on m_attachments and
     * the initial m_IsClose of true.
     */
    public Mailer() {
        InitProperties();
        InitSession();
    }
    
    //*********************methods***************************************

    public int ClosePop3() {
        // Putting System.out back first means the log file is closed even if closing the folder or
        // store then fails.
        RestoreOutStream();
        try {
            if (m_folder != null) {
                // Passing true expunges, so messages flagged by Delete are removed from the server
                // only at this point.
                m_folder.close(true);
                m_folder = null;
            }
            if (m_store != null) {
                ((Service) m_store).close();
                m_store = null;
            }
        } catch (javax.mail.MessagingException e) {
            m_Error = e.getMessage();
            return 0;
        }
        // Only reached when both closes succeed; after a failure m_IsClose keeps its earlier value
        // and the method returns 0.
        m_IsClose = true;
        return 1;
    }

    /**
     * Joins the bare addresses (personal names dropped), each followed by a space, so two
     * addresses give "a@x b@y " with a trailing space; a null array gives "".
     */
    private String CombinateAddress(InternetAddress[] f) {
        if (f == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (InternetAddress address : f) {
            sb.append(address.getAddress());
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Only sets the DELETED flag; the message stays until ClosePop3 closes the folder with
     * expunge.
     */
    public boolean Delete(int number) {
        if (m_folder == null) {
            m_Error = "You must call OpenPop3 first";
            return false;
        }
        // Message numbers are 1-based, so valid values run from 1 to m_MessageCount; 0 and
        // negatives are rejected as well as numbers past the count.
        if ((number > m_MessageCount) || (number <= 0)) {
            m_Error = "No such message";
            return false;
        }
        try {
            ((javax.mail.internet.MimeMessage) m_folder.getMessage(number)).setFlag(javax.mail.Flags.Flag.DELETED, true);
        } catch (javax.mail.MessagingException e) {
            m_Error = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * A relative name resolves against the process working directory, not m_MailDirectory; returns
     * false when the file is missing or cannot be deleted.
     */
    public boolean EraseFile(String filename) {
        java.io.File f = new java.io.File(filename);
        return f.delete();
    }

    /**
     * Fills one nine-cell row: 0 message number, 1 subject, 2 adjusted sent time, 3 first From
     * address, 4 its personal name, 5 To list, 6 Reply-To list, 7 size in bytes, 8 first Status
     * header value.
     */
    private void FillMessageInfoArray(MimeMessage msg, halctype[] info, int count) throws javax.mail.MessagingException {
        // Every cell is created before any header is read, so if a lookup below throws, the
        // remaining cells are still present, just without values.
        for (int i = 0; i < 9; i++) {
            info[i] = new halctype();
        }

        try {
            Object status = null;
            info[0].type = 5;
            info[0].d = count;
            info[1].type = 12;
            info[1].s = msg.getSubject();
            info[2].type = 9;
            // sent date shifted by the local zone offset
            Date sent = msg.getSentDate();
            // Adds the raw zone offset (without daylight saving) of the default time zone to the
            // UTC millisecond time, e.g. a zone of UTC+1 adds 3,600,000 ms; a message with no Date
            // header stores 0.
            info[2].d = (sent == null) ? 0 : sent.getTime() + new GregorianCalendar().get(GregorianCalendar.ZONE_OFFSET);
            InternetAddress[] addresses = (InternetAddress[]) msg.getFrom();
            // Guards both the address and the personal name cells, which become "" when there is
            // no From header.
            boolean hasFrom = addresses != null && addresses.length > 0;
            info[3].type = 12;
            info[3].s = hasFrom ? addresses[0].getAddress() : "";
            info[4].type = 12;
            info[4].s = hasFrom ? addresses[0].getPersonal() : "";
            addresses = (InternetAddress[]) msg.getRecipients(Message.RecipientType.TO);
            info[5].type = 12;
            info[5].s = CombinateAddress(addresses);
            addresses = (InternetAddress[]) msg.getReplyTo();
            info[6].type = 12;
            info[6].s = CombinateAddress(addresses);
            info[7].type = 5;
            info[7].d = msg.getSize();
            info[8].type = 12;
            // getHeader returns every value of the header; only the first is kept.
            status = msg.getHeader("Status");
            if (status != null) {
                info[8].s = ((java.lang.String[]) status)[0];
            } else {
                info[8].s = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Searches the parts depth-first for the body text and stores it in m_BodyText, stopping at
     * the first match; returns false when no part qualifies, leaving m_BodyText unchanged.
     */
    private boolean FindText(MimeMultipart multipart) throws javax.mail.MessagingException, java.io.IOException {

        boolean result = false;
        int count = multipart.getCount();
        InputStream in = null;
        for (int i = 0; i < count; i++) {
            BodyPart bp = multipart.getBodyPart(i);
            // Parts with any Content-Disposition, such as attachments or inline parts, are skipped
            // as body candidates.
            if (bp.getDisposition() == null) {
                Object content = bp.getContent();
                // A text part whose handler yields a String is taken as-is, whatever its exact
                // text subtype.
                if (content instanceof String) {
                    m_BodyText = (java.lang.String) content;
                    return true;
                }
                if (content instanceof MimeMultipart) {
                    if (FindText((MimeMultipart) content)) {
                        return true;
                    }
                }
                // Raw streams are accepted only for text/html; the type is compared after dropping
                // its parameters, e.g. "text/html; charset=utf-8" becomes "text/html".
                if (content instanceof InputStream) {
                    String type = bp.getContentType();
                    int pos = type.indexOf(";");
                    if (pos != -1) {
                        type = type.substring(0, pos);
                    }
                    if (type.equals("text/html")) {
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        in = (InputStream) content;
                        int ch = 0;
                        while ((ch = in.read()) != -1) {
                            bout.write(ch);
                        }
                        // The full content type still carries the charset parameter that
                        // decodeText needs.
                        m_BodyText = decodeText(bout.toByteArray(), bp.getContentType());
                        return true;
                    }
                }
            }
        }
        return result;

    }

    /**
     * Decodes with the charset parameter of the content type, mapped from its MIME name to a Java
     * name; with no charset, an unparseable type or an unknown charset it falls back to the
     * platform default.
     */
    private static String decodeText(byte[] data, String contentType) {
        try {
            String cs = new javax.mail.internet.ContentType(contentType).getParameter("charset");
            if (cs != null) {
                return new String(data, javax.mail.internet.MimeUtility.javaCharset(cs));
            }
        } catch (Exception e) {
        }
        return new String(data);
    }

    /**
     * Fills AttContentType, AttFileName and AttFileSize for one attachment of the last retrieved
     * message and returns 1, or 0 with m_Error set; index is 1-based.
     */
    public int GetAttachmentInfo(int index) {
        if (m_multipart == null) {
            m_Error = "No attachment in this message";
            return 0;
        }
        if ((index > m_AttachmentCount) || (index <= 0)) {
            m_Error = "No such attachment";
            return 0;
        }

        Object mp = null;
        try {
            // Script indexes start at 1 and the vector at 0, so attachment 1 is element 0.
            mp = m_attachments.elementAt(index - 1);
            setAttContentType(((javax.mail.internet.MimeBodyPart) mp).getContentType());
            setAttFileName(((javax.mail.internet.MimeBodyPart) mp).getFileName());
            // Reads the whole attachment to count its bytes, so the cost grows with attachment
            // size.
            setAttFileSize((javax.mail.internet.MimeBodyPart) mp);
        } catch (MessagingException e) {
            m_Error = e.getMessage();
            return 0;
        }

        return 1;

    }

    /**
     * Works on the message from the last Retrieve and returns "" both on error and when the header
     * is absent.
     */
    public String GetHeaderField(String name) {
        String header = null;
        if (m_message == null) {
            m_Error = "You must call Retrieve first";
            return "";
        }
        try {
            // With a null delimiter only the first occurrence of a repeated header is returned.
            header = m_message.getHeader(name, null);
        } catch (MessagingException e) {
            m_Error = e.getMessage();
            return "";
        }
        if (header == null) {
            return "";
        }
        return header;
    }

    /**
     * Replaces m_MessageInfo with a single row for one message, so any earlier table from
     * GetPopHeaders is dropped.
     */
    public boolean GetPopHeader(int MessageNo) {
        try {
            if (m_folder == null) {
                m_Error = "You must call OpenPop3 first";
                return false;
            }
            if ((MessageNo > m_MessageCount) || MessageNo <= 0) {
                m_Error = "No such message";
                return false;
            }

            MimeMessage msg = (MimeMessage) m_folder.getMessage(MessageNo);
            // Row 0 holds the data, while the row's first cell still records the real message
            // number.
            m_MessageInfo = new halctype[1][9];
            FillMessageInfoArray(msg, m_MessageInfo[0], MessageNo);
        } catch (MessagingException e) {
            m_Error = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds m_MessageInfo with one row per message; row i describes message i + 1, e.g. row 0
     * is message 1.
     */
    public boolean GetPopHeaders() {
        try {
            if (m_folder == null) {
                m_Error = "You must call OpenPop3 first";
                return false;
            }
            // Sized from the count cached at open, not from the array returned by getMessages.
            m_MessageInfo = new halctype[m_MessageCount][9];
            Message[] messages = m_folder.getMessages();
            for (int i = 0; i < m_MessageCount; i++) {
                FillMessageInfoArray((MimeMessage) messages[i], m_MessageInfo[i], i + 1);
            }
        } catch (MessagingException e) {
            m_Error = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Resets the script-visible properties and the internal state; also called only from the
     * constructor.
     */
    private void InitProperties() {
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
        m_Priority = 0;
        m_Recipients = "";
        // Default connection target used when the script sets no RemoteHost or UserName.
        m_RemoteHost = "localhost";
        m_ReturnReceipt = false;
        m_Subject = "";
        m_TimeOut = 0;
        m_UserName = "popuser";

        //*********************Internal data*************************************
        m_store = null;
        m_folder = null;
        m_multipart = null;
        m_attachments = new HalcVector();
        m_oldstream = null;
        m_IsClose = true;

    }

    /**
     * Builds a new session from the JVM system properties with no authenticator; credentials are
     * passed explicitly at connect time.
     */
    private void InitSession() {
        m_session = Session.getInstance(System.getProperties(), null);
    }

    /**
     * Sends the session's debug trace to the file Pop3Log inside MailDirectory by enabling debug
     * output and swapping System.out, the default target of that trace; with an empty Pop3Log
     * nothing is redirected.
     */
    private void ModifyOutStream() {
        // Closes any log from an earlier session before a new one is opened, so at most one log
        // stream is held.
        RestoreOutStream();
        if ("".equals(m_Pop3Log)) {
            return;
        }

        try {
            java.io.File f = new File(m_MailDirectory, m_Pop3Log);
            FileOutputStream fouts = new FileOutputStream(f);
            PrintStream ps = new PrintStream(fouts);
            // The old stream is saved before System.setOut so RestoreOutStream can put it back;
            // this swap affects every thread in the JVM.
            m_oldstream = System.out;
            m_logstream = ps;
            m_session.setDebug(true);
            System.setOut(ps);
        } catch (java.io.IOException e) {
            // A log that cannot be created only sets m_Error; OpenPop3 still goes on to connect.
            m_Error = "Path not found";
        }
    }

    /**
     * Connects to m_RemoteHost with m_UserName and m_Password, opens the inbox and caches the
     * message count; returns false with m_Error set on any failure, after releasing the store
     * where one was connected.
     */
    public boolean OpenPop3() {
        if (m_IsClose != true) {
            m_Error = "Pop3 server is already open";
            return false;
        }
        ModifyOutStream();
        try {
            m_store = m_session.getStore("pop3");
            ((Service) m_store).connect(m_RemoteHost, m_UserName, m_Password);
            m_folder = m_store.getFolder("inbox");
            // When the inbox does not exist the already connected store is closed so no connection
            // is left open.
            if (!m_folder.exists()) {
                m_Error = "Cannt found your mailbox";
                m_folder = null;
                CloseStore();
                return false;
            }
            // Read-write mode lets Delete set the DELETED flag and lets the later close expunge.
            m_folder.open(Folder.READ_WRITE);
            m_MessageCount = m_folder.getMessageCount();
        } catch (NoSuchProviderException e) {
            m_Error = "No pop3 provider,ensure pop3.jar is in your classpath";
            m_folder = null;
            return false;
        } catch (AuthenticationFailedException e) {
            m_Error = "Host not found or password is incorrect";
            CloseStore();
            return false;
        } catch (MessagingException e) {
            m_Error = "Connect to host failure";
            CloseStore();
            return false;
        }
        // Marks the session open only after every step succeeded, so a failed open can be retried
        // at once.
        m_IsClose = false;
        return true;
    }

    /**
     * Closes and clears the store while ignoring close errors; used on open failures where a
     * message is already in m_Error.
     */
    private void CloseStore() {
        try {
            if (m_store != null) {
                ((Service) m_store).close();
            }
        } catch (MessagingException e) {
        }
        m_store = null;
    }

    /**
     * Does nothing unless a redirection is active; otherwise turns session debugging off, puts
     * back the saved System.out and closes the log file.
     */
    private void RestoreOutStream() {
        if (m_oldstream == null) {
            return;
        }
        m_session.setDebug(false);
        System.setOut(m_oldstream);
        m_oldstream = null;
        if (m_logstream != null) {
            m_logstream.close();
            m_logstream = null;
        }
    }

    /**
     * Loads one message (1-based) into the per-message fields: sender, ID, priority, CC,
     * recipients, receipt flag, subject, body text and the attachment list. Returns false with
     * m_Error set on failure.
     */
    public boolean Retrieve(int MessageNo) {
        try {
            if (m_folder == null) {
                m_Error = "Cannt found your mailbox";
                return false;
            }
            if (!m_folder.exists()) {
                m_Error = "Cannt found your mailbox";
                return false;
            }
            if ((MessageNo > m_MessageCount) || (MessageNo <= 0)) {
                m_Error = "No such message";
                return false;
            }

            m_message = (MimeMessage) m_folder.getMessage(MessageNo);
            // These fields are cleared first because their setters return early on missing
            // headers, which would otherwise keep values from the previous message.
            m_BodyText = "";
            m_FromAddress = "";
            m_FromName = "";
            m_Priority = 0;
            m_ReturnReceipt = false;
            setEncoding(m_message.getHeader("Mime-Version", null));
            setFromAddressAndName(m_message.getFrom());
            setMessageID(m_message.getMessageID());
            setPriority(m_message.getHeader("X-Priority"));
            setCC(m_message.getRecipients(Message.RecipientType.CC));
            setRecipients(m_message.getRecipients(Message.RecipientType.TO));
            setReturnReceipt(m_message.getHeader("Return-Receipt-To"));
            setSubject(m_message.getSubject());
            // Cleared so that for a non-multipart message GetAttachmentInfo and
            // SaveAttachmentToFile report that there are no attachments.
            m_multipart = null;
            m_AttachmentCount = 0;
            // The handler decides the content class: a String for text parts, a MimeMultipart for
            // multipart messages, or an InputStream for other types.
            Object content = m_message.getContent();

            if (content instanceof String) {
                m_BodyText = (java.lang.String) content;
            }

            if (content instanceof MimeMultipart) {
                m_multipart = (MimeMultipart) content;
                // The attachment list is built before the body search, and both walk the same
                // multipart.
                setAttachmentCount(m_multipart);
                FindText(m_multipart);
            }
            // A single-part body delivered as a stream is used only when it is text/html; any
            // other type leaves m_BodyText as "".
            if (content instanceof InputStream) {
                String type = m_message.getContentType();
                int pos = type.indexOf(";");
                if (pos != -1) {
                    type = type.substring(0, pos);
                }
                if (type.equals("text/html")) {
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    InputStream in = (InputStream) content;
                    int ch = 0;
                    while ((ch = in.read()) != -1) {
                        bout.write(ch);
                    }
                    m_BodyText = decodeText(bout.toByteArray(), m_message.getContentType());
                    return true;
                }
            }

            return true;

        } catch (javax.mail.MessagingException e) {
            m_Error = e.getMessage();
            return false;
        } catch (java.io.IOException e) {
            m_Error = "Mail transfer error";
            return false;
        }
    }

    /**
     * Writes the complete raw message, headers included, to a file; a name containing ':' is used
     * as given, e.g. "C:\mail\a.eml", and any other name is placed inside m_MailDirectory.
     */
    public boolean RetrieveToFile(int MessageNo, String filename) {
        if (m_folder == null) {
            m_Error = "You must call OpenPop3 first";
            return false;
        }
        if ((MessageNo > m_MessageCount) || (MessageNo <= 0)) {
            m_Error = "No such message";
            return false;
        }
        FileOutputStream fouts = null;
        try {
            java.io.File f = null;
            if (filename.indexOf(":") != -1) {
                f = new File(filename);
            } else {
                f = new File(m_MailDirectory, filename);
            }
            MimeMessage msg = (MimeMessage) m_folder.getMessage(MessageNo);
            fouts = new FileOutputStream(f);
            // writeTo outputs the message as stored on the server, with no attachment decoding.
            msg.writeTo(fouts);
        } catch (javax.mail.MessagingException e) {
            m_Error = "No such message";
            return false;
        } catch (java.io.IOException e) {
            m_Error = "Path not found";
            return false;
        } finally {
            if (fouts != null) {
                try {
                    fouts.flush();
                    fouts.close();
                } catch (java.io.IOException io) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the complete raw message as a string, or "" with m_Error set; the bytes are turned
     * into text with the platform default charset.
     */
    public java.lang.String RetrieveToMemory(int MessageNo) {
        if (m_folder == null) {
            m_Error = "You must call OpenPop3 first";
            return "";
        }
        if ((MessageNo > m_MessageCount) || (MessageNo <= 0)) {
            m_Error = "No such message";
            return "";
        }
        try {
            MimeMessage msg = (MimeMessage) m_folder.getMessage(MessageNo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            msg.writeTo(baos);
            baos.flush();
            return baos.toString();
        } catch (javax.mail.MessagingException e) {
            m_Error = "No such message";
            return "";
        } catch (java.io.IOException e) {
            m_Error = e.getMessage();
            return "";
        }

    }

    /**
     * Saves attachment MessageNo of the last retrieved message into m_MailDirectory under the
     * attachment's own file name; the directory passed as the filename argument is not read in
     * that branch.
     */
    public boolean SaveAttachment(int MessageNo) {
        return SaveAttachmentToFile(MessageNo, m_MailDirectory,true);
    }

    /**
     * Saves attachment MessageNo under a name chosen by the caller, using the same ':' rule as
     * RetrieveToFile.
     */
    public boolean SaveAttachmentToFile(int MessageNo, String filename) {
        return SaveAttachmentToFile(MessageNo,filename,false);
    }
    
    
    /**
     * Common writer for both public forms; index is the 1-based attachment number and isDefault
     * chooses the file name from the attachment itself.
     */
    private boolean SaveAttachmentToFile(int index, String filename, boolean isDefault) {
        if (m_multipart == null) {
            m_Error = "No attachment in this message";
            return false;
        }
        if ((index > m_AttachmentCount) || (index <= 0)) {
            m_Error = "No such attachment";
            return false;
        }
        try {
            Object mp = m_attachments.elementAt(index - 1);
            File f = null;
            if (isDefault) {
                // The name comes from the message, so only its last path segment is kept by
                // baseFileName before joining it to m_MailDirectory.
                String name = ((javax.mail.internet.MimeBodyPart) mp).getFileName();
                if (name == null) {
                    name = "";
                }
                f = new File(m_MailDirectory, baseFileName(name));
            } else if (filename.indexOf(":") != -1) {
                f = new File(filename);
            } else {
                f = new File(m_MailDirectory, filename);
            }
            javax.mail.internet.MimeBodyPart bp = (javax.mail.internet.MimeBodyPart) mp;
            // Mode "rw" creates the file when missing and opens it for writing when present.
            java.io.RandomAccessFile raf = new RandomAccessFile(f, "rw");
            InputStream in = null;
            try {
                // Truncating first stops a longer existing file from keeping trailing bytes after
                // the new content.
                raf.setLength(0);
                in = bp.getInputStream();
                int c = 0;
                while ((c = in.read()) != -1) {
                    raf.writeByte(c);
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
                raf.close();
            }
        } catch (javax.mail.MessagingException e) {
            m_Error = e.getMessage();
            return false;
        } catch (java.io.IOException e) {
            m_Error = "Path not find";
            return false;
        }
        return true;
    }
   
    /**
     * Keeps only the text after the last '/', '\' or ':' and rejects "." and ".." by returning "".
     */
    private static String baseFileName(String name) {
        // For "C:\tmp\a.txt" the last separator is the '\' before "a.txt", so pos points there and
        // the result is "a.txt"; for "../x" it is "x".
        int pos = Math.max(name.lastIndexOf('/'), Math.max(name.lastIndexOf('\\'), name.lastIndexOf(':')));
        String base = name.substring(pos + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    /**
     * Adds i, which may be negative, to the reference count read by hasRef.
     */
    public void addRef(int i) {
        ref = ref + i;
    }

    /**
     * Releases the folder with expunge and the store when a session is open, ignoring close
     * errors; unlike ClosePop3 it does not change m_IsClose or put System.out back.
     */
    public void destroy() {
        if (m_IsClose != true) {
            try {

                if (m_folder != null) {
                    m_folder.close(true);
                    m_folder = null;
                }
                if (m_store != null) {
                    ((Service) m_store).close();
                    m_store = null;
                }
            } catch (javax.mail.MessagingException e) {
            }

        }
    }

    /**
     * Same release as destroy, run by the garbage collector for an object whose session was left
     * open.
     */
    protected void finalize() {
        if (m_IsClose != true) {
            try {

                if (m_folder != null) {
                    m_folder.close(true);
                    m_folder = null;
                }
                if (m_store != null) {
                    ((Service) m_store).close();
                    m_store = null;
                }
            } catch (javax.mail.MessagingException e) {
            }
        }
    }

    public final String getAlias() {
        return alias;
    }
    
    public java.lang.String getAttContentType() {
        return m_AttContentType;
    }
    
    public java.lang.String getAttFileName() {
        return m_AttFileName;
    }
    
    public int getAttFileSize() {
        return m_AttFileSize;
    }
    
    public int getAttachmentCount() {
        return m_AttachmentCount;
    }
    
    public java.lang.String getBodyText() {
        return m_BodyText;
    }
    
    public java.lang.String getCC() {
        return m_CC;
    }
    
    /**
     * Always throws, matching hasDefProp returning false.
     */
    public halctype getDeftProp() throws halcexcep {
        throw new halcexcep(65535, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");

    }
    
    public int getEncoding() {
        return m_Encoding;
    }
    
    public java.lang.String getError() {
        return m_Error;
    }
    
    public java.lang.String getFromAddress() {
        return m_FromAddress;
    }
    
    public java.lang.String getFromName() {
        return m_FromName;
    }
    
    public java.lang.String getMailDirectory() {
        return m_MailDirectory;
    }
    
    public int getMessageCount() {
        return m_MessageCount;
    }
    
    public java.lang.String getMessageID() {
        return m_MessageID;
    }

    /**
     * Converts the summary table into plain Java values: cells of type 5 become Integer, 12 become
     * String and 9 become Date; cells of any other type stay null, and with no table the result
     * has zero rows.
     */
    public Object[][] getMessageInfo() {
        int count = (m_MessageInfo == null) ? 0 : m_MessageInfo.length;
        Object[][] info = new Object[count][9];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 9; j++) {
                if (m_MessageInfo[i][j].type == 5) {
                    // The cast keeps only the integer part; message size and number both fit in an
                    // int.
                    info[i][j] = new Integer((int) m_MessageInfo[i][j].d);
                }
                if (m_MessageInfo[i][j].type == 12) {
                    info[i][j] = m_MessageInfo[i][j].s;
                }
                if (m_MessageInfo[i][j].type == 9) {
                    info[i][j] = new Date((long) m_MessageInfo[i][j].d);
                }
            }
        }
        return info;
    }
    
    /**
     * Returns the internal table itself, which getProp reads directly.
     */
    public halctype[][] getMessageInfo1() {
        return m_MessageInfo;
    }
    
    public String[] getMethodNames() {
        return Methods;
    }
    
    public Object getObject() {
        return this;
    }
    
    public java.lang.String getPassword() {
        return m_Password;
    }
    
    public java.lang.String getPop3Log() {
        return m_Pop3Log;
    }
    
    public int getPriority() {
        return m_Priority;
    }

    /**
     * Returns the named property wrapped in a halctype; names outside Ps, and names in Ps without
     * a case here, throw.
     */
    public halctype getProp(String name) throws halcexcep {
        halctype ret = new halctype();
        switch (hcstring.findstring(Ps, name)) {
            case 13: {
                ret.type = 4;
                ret.d = getMessageCount();
                break;
            }
            case 16: {
                ret.type = 2;
                // Reading OpenPop3, ClosePop3 or GetPopHeaders performs the action and reports its
                // result.
                if (OpenPop3()) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 6: {
                ret.type = 4;
                ret.d = ClosePop3();
                break;
            }
            case 0: {
                ret.type = 4;
                ret.d = getAttachmentCount();
                break;
            }
            case 8: {
                ret.type = 12;
                ret.s = getError();
                break;
            }
            case 7: {
                ret.type = 4;
                ret.d = getEncoding();
                break;
            }
            case 1: {
                ret.type = 12;
                ret.s = getAttContentType();
                break;
            }
            case 2: {
                ret.type = 12;
                ret.s = getAttFileName();
                break;
            }
            case 3: {
                ret.type = 5;
                ret.d = getAttFileSize();
                break;
            }
            case 15: {
                halctype[][] info = getMessageInfo1();
                // With no table yet, only the type is set and no array is attached.
                if (info == null) {
                    ret.type = 64;
                    break;
                }
                int size = info.length;
                halcarr arr = new halcarr();
                ret.type = 16;
                // Builds a two-dimensional array whose upper bounds are size - 1 and 8, so two
                // messages give bounds 1 and 8; with an empty table sub[0] becomes -1.
                arr.dim = 2;
                arr.sub = new int[2];
                arr.sub[0] = size - 1;
                arr.sub[1] = 8;
                arr.array = new halctype[size * 9];
                int index = 0;
                // Copies column by column: cell (j, i) lands at index i * size + j, so with two
                // messages the order is info[0][0], info[1][0], info[0][1], info[1][1], and so on.
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < size; j++) {
                        arr.array[index] = info[j][i];
                        index++;
                    }
                }

                ret.obj = arr;
                break;
            }
            case 4: {
                ret.type = 12;
                ret.s = getBodyText();
                break;
            }
            case 5: {
                ret.type = 12;
                ret.s = getCC();
                break;
            }
            case 9: {
                ret.type = 12;
                ret.s = getFromAddress();
                break;
            }
            case 10: {
                ret.type = 12;
                ret.s = getFromName();
                break;
            }
            case 11: {
                ret.type = 2;
                if (GetPopHeaders()) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 12: {
                ret.type = 12;
                ret.s = getMailDirectory();
                break;
            }
            case 14: {
                ret.type = 12;
                ret.s = getMessageID();
                break;
            }
            case 17: {
                ret.type = 12;
                ret.s = getPassword();
                break;
            }
            case 18: {
                ret.type = 12;
                ret.s = getPop3Log();
                break;
            }
            case 19: {
                ret.type = 4;
                ret.d = getPriority();
                break;
            }
            case 20: {
                ret.type = 12;
                ret.s = getRecipients();
                break;
            }
            case 21: {
                ret.type = 12;
                ret.s = getRemoteHost();
                break;
            }
            case 22: {
                ret.type = 2;
                if (getReturnReceipt()) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 23: {
                ret.type = 12;
                ret.s = getSubject();
                break;
            }
            case 24: {
                ret.type = 4;
                ret.d = getTimeOut();
                break;
            }
            case 25: {
                ret.type = 12;
                ret.s = getUserName();
                break;
            }
            case 26: {
                ret.type = 12;
                ret.s = getVersion();
                break;
            }
            default:
                throw new halcexcep(438, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");
        }
        return ret;
    }
    
    public String[] getPropNames() {
        return Props;
    }
    
    public java.lang.String getRecipients() {
        return m_Recipients;
    }
    
    public java.lang.String getRemoteHost() {
        return m_RemoteHost;
    }
    
    public boolean getReturnReceipt() {
        return m_ReturnReceipt;
    }
    
    public java.lang.String getSubject() {
        return m_Subject;
    }
    
    public int getTimeOut() {
        return m_TimeOut;
    }
    
    public java.lang.String getTypeName() {
        return "iASPPOP3";
    }
    
    public java.lang.String getUserName() {
        return m_UserName;
    }
    
    public java.lang.String getVersion() {
        return "1.0";
    }
    
    /**
     * No default property, so getDeftProp and setDeftProp throw.
     */
    public boolean hasDefProp() {
        return false;
    }
    
    /**
     * True while the count from addRef is non-zero, including negative totals.
     */
    public boolean hasRef() {
        if (ref == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dispatches single-argument method calls; each case label is the position of the name in
     * Methods, and boolean results are returned as 1 or 0.
     */
    public halctype invokeM(String name, halctype arg) throws halcexcep {
        halctype ret = new halctype();
        switch (hcstring.findstring(Methods, name)) {
            case 11: {
                int index = pubopt.toInt(arg);
                ret.type = 2;
                if (SaveAttachment(index) == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 2: {
                String filename = pubopt.toString(arg);
                ret.type = 2;
                if (EraseFile(filename) == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 0: {
                ret.type = 4;
                ret.d = ClosePop3();
                break;
            }
            case 1: {
                int index = pubopt.toInt(arg);
                ret.type = 2;
                if (Delete(index) == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 3: {
                int index = pubopt.toInt(arg);
                ret.type = 4;
                ret.d = GetAttachmentInfo(index);
                break;
            }
            case 8: {
                int index = pubopt.toInt(arg);
                ret.type = 2;
                if (Retrieve(index) == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 5: {
                int index = pubopt.toInt(arg);
                ret.type = 2;
                if (GetPopHeader(index) == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 7: {
                ret.type = 2;
                if (OpenPop3() == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 6: {
                ret.type = 2;
                if (GetPopHeaders() == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 10: {
                int messageIndex=pubopt.toInt(arg);
                ret.type=12;
                ret.s=RetrieveToMemory(messageIndex);
                break;
            }
            case 4: {
                String headerName=pubopt.toString(arg);
                ret.type=12;
                ret.s=GetHeaderField(headerName);
                break;
            }
            // RetrieveToFile and SaveAttachmentToFile take two arguments, so called through this
            // overload they fall here and throw.
            default:
                throw new halcexcep(438, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");

        }
        return ret;

    }
    
    /**
     * Handles the two-argument methods only; both expect exactly a message or attachment number
     * followed by a file name.
     */
    public halctype invokeM(String name, halctype[] arg0) throws halcexcep {
        halctype ret = new halctype();
        switch (hcstring.findstring(Methods, name)) {
            case 9:     //RetrieveToFile
            {
                // The argument count is checked before any conversion so a wrong count never
                // reaches the mailbox code.
                if (arg0.length != 2) {
                    throw new halcexcep(438, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");
                }
                int index = pubopt.toInt(arg0[0]);
                String filename = pubopt.toString(arg0[1]);
                ret.type = 2;
                if (RetrieveToFile(index, filename) == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }
            case 12:        //SaveAttachmentToFile
            {
                if (arg0.length != 2) {
                    throw new halcexcep(438, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");
                }
                int index = pubopt.toInt(arg0[0]);
                String filename = pubopt.toString(arg0[1]);
                boolean saved = SaveAttachmentToFile(index, filename);
                ret.type = 2;
                if (saved == true) {
                    ret.d = 1;
                } else {
                    ret.d = 0;
                }
                break;
            }

            default:    //unknown method
            {
                throw new halcexcep(438, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");
            }
        }
        return ret;

    }
    
    /**
     * Drops the parameters, e.g. "image/png; name=a.png" becomes "image/png"; a null type becomes
     * "".
     */
    private void setAttContentType(java.lang.String type) {
        if (type == null) {
            m_AttContentType = "";
            return;
        }
        int pos = type.indexOf(";");
        if (pos != -1) {
            m_AttContentType = type.substring(0, pos);
        } else {
            m_AttContentType = type;
        }
    }
    
    private void setAttFileName(java.lang.String filename) {
        if (filename == null) {
            m_AttFileName = "";
            return;
        }
        m_AttFileName = filename;
    }
    
    /**
     * On a read error the previous m_AttFileSize is kept and only m_Error changes.
     */
    private void setAttFileSize(javax.mail.internet.MimeBodyPart mp) {
        try {
            InputStream in = mp.getInputStream();
            try {
                int size = 0;
                while (in.read() != -1) {
                    size++;
                }
                m_AttFileSize = size;
            } finally {
                in.close();
            }
        } catch (javax.mail.MessagingException e) {
            m_Error = e.getMessage();
        } catch (java.io.IOException e) {
            m_Error = e.getMessage();
        }
    }
    
    /**
     * Collects only top-level parts whose disposition is "attachment", compared
     * case-insensitively; inline parts and parts inside nested multiparts are not listed. If
     * reading the parts fails, the count covers whatever was collected before the error.
     */
    private void setAttachmentCount(MimeMultipart multipart) {
        m_attachments.removeAllElements();
        try {
            int count = multipart.getCount();
            Object Dis = null;
            for (int i = 0; i < count; i++) {
                Dis = (javax.mail.internet.MimeBodyPart) multipart.getBodyPart(i);
                String file = ((javax.mail.internet.MimeBodyPart) Dis).getDisposition();
                if (file == null) {
                    continue;
                } else if (file.equalsIgnoreCase("attachment")) {
                    m_attachments.addElement(Dis);
                }
            }
        } catch (javax.mail.MessagingException e) {
        }
        m_AttachmentCount = m_attachments.size();
    }
    
    private void setCC(Address[] address) {
        m_CC = CombinateAddress((InternetAddress[]) address);
    }
    
    public void setDeftProp(halctype d) throws halcexcep {
        throw new halcexcep(65535, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");
    }
    
    /**
     * Only the presence of Mime-Version matters, not its value.
     */
    private void setEncoding(String s) {
        if (s == null) {
            m_Encoding = 1;
        } else {
            m_Encoding = 2;
        }
    }
    
    /**
     * Uses only the first From address; a missing name or address becomes "", and a null array
     * leaves the values Retrieve cleared.
     */
    private void setFromAddressAndName(Address addr[]) {
        if (addr == null) {
            return;
        }
        InternetAddress address = (InternetAddress) addr[0];
        m_FromAddress = address.getAddress();
        if (m_FromAddress == null) {
            m_FromAddress = "";
        }
        m_FromName = address.getPersonal();
        if (m_FromName == null) {
            m_FromName = "";
        }
    }
    
    public void setMailDirectory(java.lang.String name) {
        m_MailDirectory = name;
    }
    
    private void setMessageID(java.lang.String id) {
        if (id == null) {
            m_MessageID = "";
            return;
        }
        m_MessageID = id;
    }
    
    public void setPassword(java.lang.String password) {
        m_Password = password;
    }
    
    public void setPermissionManager(halc.com.security.PermissionManager mgr) {
        m_mgr = mgr;
    }
    
    public void setPop3Log(java.lang.String popLog) {
        m_Pop3Log = popLog;
    }
    
    /**
     * Maps the first character of the first X-Priority value: "1" gives 2, "3" gives 1, "5" and
     * any other digit give 0. A non-digit or an empty value throws inside the try and leaves the 0
     * set by Retrieve.
     */
    private void setPriority(String[] priority) {
        if (priority == null) {
            return;
        }
        try {
            String prio = priority[0].substring(0, 1);
            switch (new Integer(prio)) {
                case 1:
                    m_Priority = 2;
                    break;
                case 5:
                    m_Priority = 0;
                    break;
                case 3:
                    m_Priority = 1;
                    break;
                default:
                    m_Priority = 0;
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only Password, Pop3Log, RemoteHost, UserName, MailDirectory and TimeOut can be set,
     * addressed by their positions in Ps; any other name throws.
     */
    public void setProp(String name, halctype val) throws halcexcep {
        switch (hcstring.findstring(Ps, name)) {
            case 17: {
                java.lang.String password = pubopt.toString(val);
                setPassword(password);
                break;
            }
            case 18: {
                java.lang.String log = pubopt.toString(val);
                setPop3Log(log);
                break;
            }
            case 21: {
                java.lang.String host = pubopt.toString(val);
                setRemoteHost(host);
                break;
            }
            case 25: {
                java.lang.String user = pubopt.toString(val);
                setUserName(user);
                break;
            }
            case 12: {
                java.lang.String dir = pubopt.toString(val);
                setMailDirectory(dir);
                break;
            }
            case 24: {
                int TimeOut = pubopt.toInt(val);
                setTimeOut(TimeOut);
                break;
            }
            default:
                throw new halcexcep(438, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");
        }
    }
    
    /**
     * Array-valued assignment is not supported and always throws.
     */
    public void setProp(java.lang.String name, halctype[] arg1) throws halcexcep {
        throw new halcexcep(65535, "IASP_POP3 Object", "halc.resource.ObjRuntmErrRes");
    }
    
    private void setRecipients(Address[] address) {
        m_Recipients = CombinateAddress((InternetAddress[]) address);
    }
    
    public void setRemoteHost(java.lang.String host) {
        m_RemoteHost = host;
    }
    
    /**
     * True when the Return-Receipt-To header has at least one value; its address is not stored.
     */
    private void setReturnReceipt(String[] rec) {
        if (rec == null) {
            return;
        }
        try {
            m_ReturnReceipt = rec.length > 0;
        } catch (Exception e) {
        }
    }
    
    private void setSubject(java.lang.String subject) {
        if (subject == null) {
            m_Subject = "";
        } else {
            m_Subject = subject;
        }
    }
    
    /**
     * Stored as given and returned by getTimeOut.
     */
    public void setTimeOut(int TimeOut) {
        m_TimeOut = TimeOut;
    }
    
    public void setUserName(java.lang.String name) {
        m_UserName = name;
    }
}
