/*
 * Builds and sends one email through JavaMail for a script host that reaches it only by name.
 * setProp and getProp look names up in allProps and switch on the position found, and the invokeM
 * overloads do the same with invokeNames or with direct name tests. Setters and the Add and Clear
 * methods store state in public fields, such as ';'-joined recipient lists, attachment paths,
 * headers and body text. SendMail reads all of that state in SendMail_timeout, which picks an SMTP
 * host, assembles a MimeMessage and sends it. Outside Linux the send runs on a worker thread raced
 * against a timeout thread, and the caller waits until one of them sets done.
 */
package SelteVex;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import object.installable.JFileSystemObject;
import object.installable.JFolder;

import unnamed.aj;
import unnamed.co;
import unnamed.cx;

/**
 * One instance holds one message being composed. It is also its own Runnable, and run tells the
 * send thread and the timeout thread apart only by the names SendMail gives them.
 */
public class Mailer
        implements Runnable, IASPCom, halcwrap, aj {


    /**
     * Returned unchanged by getAlias.
     */
    public static final String ALIAS = "iASP_Mail 1.000";

    public co m_mgr = null;

    /**
     * Holds attachment file paths as Strings in the order they were added. SendMail_timeout casts
     * each element back to String and turns it into one body part.
     */
    public Vector attachments;
    public String bodyText;
    /**
     * setCharSet only ever stores one of the two CHARSET_ constants. When customCharSet is not
     * empty it takes precedence over this field, and when both are empty setText is called without
     * a charset.
     */
    public String charSet;
    public boolean confirmRead;
    public String contentType;
    public String customCharSet;
    /**
     * The constructor fills this with the creation time, so unless DateTime is set, the sent date
     * is when the component was made rather than when it sends.
     */
    public Date dateTime;
    public String encoding;
    public String fromName;
    public String fromAddress;
    /**
     * When false, AddRecipient, AddCC and AddBCC refuse any address list in which some
     * ';'-separated entry lacks an '@'.
     */
    public boolean ignoreMalformedAddress;
    public boolean ignoreRecipientErrors;
    public boolean live;
    public String organization;
    public String pgpPath;
    public String pgpParams;
    /**
     * 3 is the neutral value. Values above 3 map to an X-MSMail-Priority of High and values below
     * 3 map to Low. Any value other than 3 also adds an X-Priority header carrying the raw number.
     */
    public int priority;
    public String remoteHost;
    public String replyTo;
    /**
     * Holds the last error text for the host: the rejection message from the Add methods, the
     * JavaMail exception message after a failed send, or "timeout" from the watcher thread. It
     * stays null until one of these is written.
     */
    public String response;
    public boolean returnReceipt;
    /**
     * Path of a file that receives the JavaMail debug trace of the next send. SendMail_timeout
     * clears it after that send, so it must be set again for each logged send.
     */
    public String smtpLog;
    public String subject;
    /**
     * Acts together with a non-empty smtpLog as the switch that turns on SMTP logging. It starts
     * true, and SendMail_timeout sets it to false after a logged send.
     */
    public boolean suppressMsgBody;
    /**
     * Seconds the timeout thread sleeps before giving up on the send; it is only used outside
     * Linux. For example, the default 60 gives a sleep of 60000 ms.
     */
    public int timeOut;
    public boolean urgent;
    public boolean useMsMailHeaders;
    public String version;
    /**
     * Wrapping happens only when this is true and wordWrapLen is at least 5; see prepareBody.
     */
    public boolean wordWrap;
    public int wordWrapLen;



    /**
     * The From address that SendMail_timeout actually uses, also written into the
     * read-confirmation and receipt headers. setFromAddress keeps it equal to fromAddress.
     */
    public String sender = "";
    /**
     * Each address list is ';'-joined and paired by position with the names list beside it, so the
     * nth address gets the nth name when the message is built.
     */
    public String ccAddrs = "";
    public String ccNames = "";
    public String bccAddrs = "";
    public String bccNames = "";
    public String toAddrs = "";
    public String toNames = "";
    /**
     * Copy of replyTo written by setReplyTo; this copy is the one SendMail_timeout reads.
     */
    public String replyAddr = "";
    public String unusedText = "";
    /**
     * Holds a single "Name:Value" string. AddExtraHeader replaces it, so only the last value set
     * is sent.
     */
    public String extraHeader = "";
    public long expires = Date.parse("12/31/2000");
    /**
     * Holds System.out as it was before redirectOut, so that restoreOut can put it back.
     */
    public PrintStream savedOut = null;

    /**
     * Both threads are created anew by each non-Linux SendMail. Whichever thread finishes first
     * interrupts the other.
     */
    public Thread timeoutThread, sendThread;

    /**
     * waitForSend polls done. sendResult carries the outcome from the worker threads back to
     * SendMail.
     */
    public boolean sendResult, done, unusedFlag;

    /**
     * Body text after optional wrapping, rebuilt by prepareBody on every send.
     */
    public String finalBody = "";

    /**
     * getCharSet and getEncoding report these constants to the host as the numbers 1 and 2, and
     * setCharSet and setEncoding map those numbers back to the constants.
     */
    public static final String CHARSET_US_ASCII = "us-Ascii",
            CHARSET_ISO_8859_1 = "iso-8859-1",
            ENCODING_UUENCODED = "UUEncoded",
            ENCODING_MIME = "MIME";

    /**
     * These are per-send JavaMail objects. SendMail_timeout replaces them on each call, and
     * destroy drops them.
     */
    public MimeMessage message;
    public Properties props = null;
    public Session session;
    public MimeMultipart multipart = new MimeMultipart();

    /**
     * Sets the starting state of a fresh component. suppressMsgBody starts true, so setting
     * SMTPLog alone is enough to log the next send.
     */
    public Mailer()
    {
        attachments = new Vector();
        bodyText = "";
        charSet = CHARSET_US_ASCII;
        confirmRead = false;
        contentType = "text/plain";
        customCharSet = "";
        dateTime = new Date();
        encoding = ENCODING_MIME;
        fromName = "";
        fromAddress = "";
        ignoreMalformedAddress = false;
        ignoreRecipientErrors = true;
        organization = "";
        priority = 3;
        remoteHost = "";
        replyTo = "";
        response = null;
        returnReceipt = false;
        smtpLog = "";
        subject = "";
        suppressMsgBody = true;
        timeOut = 60;
        urgent = false;
        useMsMailHeaders = true;
        version = " ASPMail 1.0 ,Example Vendor Co.";
        wordWrap = false;
        wordWrapLen = 70;
    }

    /**
     * Empty paths are dropped. Any other path is stored exactly as given and is only used when
     * SendMail builds the message.
     */
    public void AddAttachment(String f)
    {
        if(f.length()==0)
            return;
        attachments.addElement(f);
    }

    /**
     * Appends one address and its display name to the BCC lists, so the two lists stay paired by
     * position. With ignoreMalformedAddress false, the argument is split on ';' and rejected if
     * any part lacks '@'; in that case response is set and nothing is added. Example:
     * AddBCC("Ann","a@x") followed by AddBCC("","b@y") gives bccAddrs "a@x;b@y" and bccNames
     * "Ann;", which still splits into two names.
     */
    public boolean AddBCC(String bName, String bAddr)
    {
        if(ignoreMalformedAddress==false && !allHaveAt(bAddr))
        {
            response = "Your recipients address is not correct:Don't include '@'. ";
            return false;
        }
        if(bccAddrs == "")
        {
            bccAddrs = bAddr;
            bccNames = bName;
        }
        else
        {
            bccAddrs = bccAddrs + ";" + bAddr;
            bccNames = bccNames + ";" + bName;
        }
        return true;
    }

    /**
     * Applies the same '@' check and the same paired appending as AddBCC, but to the CC address
     * and name lists.
     */
    public boolean AddCC(String cName, String cAddr)
    {
        if(ignoreMalformedAddress==false && !allHaveAt(cAddr))
        {
            response = "Your recipients address is not correct:Don't include '@'. ";
            return false;
        }
        if(ccAddrs == "")
        {
            ccAddrs = cAddr;
            ccNames = cName;
        }
        else
        {
            ccAddrs = ccAddrs + ";" + cAddr;
            ccNames = ccNames + ";" + cName;
        }
        return true;
    }

    /**
     * Always reports success. The value is not checked here; SendMail_timeout uses it only when it
     * contains a colon.
     */
    public boolean  AddExtraHeader(String v) {
        extraHeader = v;
        return true;
    }



    /**
     * Applies the same rules to the To lists. The two-argument invokeM turns its result into -1
     * when the address was added and 0 when it was refused.
     */
    public boolean AddRecipient(String sName, String sAddr)
    {
        if(ignoreMalformedAddress==false && !allHaveAt(sAddr))
        {
            response = "Your recipients address is not correct:Don't include '@'. ";
            return false;
        }
        if(toAddrs == "")
        {
            toAddrs = sAddr;
            toNames = sName;
        }
        else
        {
            toAddrs = toAddrs + ";" + sAddr;
            toNames = toNames + ";" + sName;
        }
        return true;
    }

    /**
     * Adds the address with an empty name and discards the success result.
     */
    public void Addrecipient(String sAddr)
    {
        this.AddRecipient(  "", sAddr  );
    }


    /**
     * Parses every ';'-separated entry with the strict InternetAddress constructor, so one
     * unparsable entry throws AddressException and ends the whole send in SendMail_timeout's
     * catch. Used for a From address without a display name and for Reply-To.
     */
    private Address[] toAddresses(String list)
            throws AddressException {
        String[] emailList = splitAddresses(list);
        Address[] address = new Address[emailList.length];

        for(int i = 0, end = emailList.length; i < end; i++) {
            address[i] = new InternetAddress(emailList[i]);
        }

        return address;
    }



    /**
     * Builds one From address for each ';'-separated entry of sender, each carrying fromName as
     * its personal name. Errors are caught per entry after the object has been created, so an
     * entry whose setPersonal call throws still keeps its address.
     */
    private InternetAddress[] senderAddresses()
            throws Exception {

        String[] emailList = splitAddresses(sender);
        int count = emailList.length;

        InternetAddress[] address = new InternetAddress[count];

        for(int i = 0; i < count; i++) {
            try {
                address[i] = new InternetAddress();
                address[i].setAddress(emailList[i]);
                address[i].setPersonal(fromName);
            } catch(Exception ignore) {/*Invalid email*/}
        }

        return address;
    }




    /**
     * Pairs the nth address with the nth name. If names has fewer entries than list, indexing
     * names throws inside the try, and that entry keeps its address but gets no personal name.
     * Names beyond the number of addresses are never read.
     */
    private InternetAddress [] toAddresses(String list, String nameList)
            throws Exception {

        String[] emailList = splitAddresses(list);
        int count = emailList.length;

        String[] names = splitAddresses(nameList);
        InternetAddress[] address = new InternetAddress[count];

        for(int i = 0; i < count; i++) {
            try {
                address[i] = new InternetAddress();
                address[i].setAddress(emailList[i]);
                address[i].setPersonal(names[i]);
            } catch(Exception ignore) {/*Invalid email*/}
        }

        return address;
    }


    /**
     * Splits on every ';' without trimming and returns one element more than the number of
     * separators. Examples: "a@x;b@y" gives ["a@x","b@y"], "a@x;" gives ["a@x",""], and "" gives
     * [""]. The result therefore always has at least one element, and a space after a ';' stays at
     * the start of the next entry.
     */
    private String[] splitAddresses(String s) {
        int semiCount = 0;
        int length = s.length();
        // Counting the separators first sizes the array so that the loop below fills every slot
        // exactly once.
        for (int ndx = 0; ndx < length; ndx++) {
            if (s.charAt(ndx) == ';') semiCount++;
        }
        String add[] = new String[semiCount + 1];
        String tmp = s;

        int i = 0;
        int semi;

        // The do-while runs at least once, which is why an empty string still yields one empty
        // entry.
        do {
            semi = tmp.indexOf(";");
            if (semi == -1) {
                add[i] = tmp;
            } else {
                add[i] = tmp.substring(0, semi);
                tmp = tmp.substring(semi + 1);
            }
            i++;
        } while (semi != -1);

        return add;
    }





    /**
     * Empties the To, CC and BCC address lists. Once an address list is empty, SendMail_timeout
     * skips that recipient type entirely.
     */
    public void ClearAllRecipients()
            throws MessagingException
    {
        ccAddrs = "" ;
        bccAddrs = "" ;
        toAddrs = "" ;

    }

    public void ClearAttachments()
    {
        attachments.removeAllElements();
    }

    public void ClearBCCs()
            throws MessagingException
    {
       bccAddrs = "" ;

    }

    public void ClearBodyText()
    {
        bodyText = "";
    }

    /**
     * Clears both CC lists, so later AddCC calls start pairing names from position zero again.
     */
    public void ClearCCs()
            throws MessagingException
    {
        ccAddrs = "" ;
        ccNames =""   ;

    }

    public void ClearExtraHeaders()
    {
        extraHeader = "";
    }

    /**
     * Clears both To lists, so later AddRecipient calls start pairing names from position zero
     * again.
     */
    public void ClearRecipients()
            throws MessagingException
    {
        toAddrs = "" ;
        toNames = ""  ;
    }

    /**
     * Deletes on a best-effort basis: File.delete signals failure by returning false, and both
     * that result and any exception are ignored.
     */
    private void deleteFile(String fileName)
    {
        try
        {
            File f = new File(fileName);
            f.delete();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * MimeUtility.encodeText returns pure ASCII text unchanged and encodes other text for use in a
     * mail header. If the encoding is not supported, the input is returned as it is.
     */
    public String EncodeHeader(String s)
    {
        String tmp = null;

        try {
            tmp = MimeUtility.encodeText( s );
        } catch(UnsupportedEncodingException uee) {
            tmp = s;
        }

        return tmp;
    }

    public void GetBodyTextFromFile(String filename)
    {
        this.GetBodyTextFromFile(filename, false, false);
    }

    public void GetBodyTextFromFile(String filename, boolean delFile)
    {
        this.GetBodyTextFromFile(filename, delFile, false);
    }

    /**
     * Appends the file's text to bodyText instead of replacing it, then deletes the file when
     * delFile is true. An unreadable file adds nothing to the body, but it is still deleted when
     * delFile is true.
     */
    public void GetBodyTextFromFile(String filename, boolean delFile, boolean maintainFormat)
    {
        String tmpBodyText = "";
        tmpBodyText = ReadFromFile(filename);
        bodyText = bodyText + tmpBodyText;
        if(delFile)
            deleteFile(filename);
    }

    public int GetPriority()
    {
        return priority;
    }

    /**
     * Asks a new JFileSystemObject for special folder 2 and returns that folder's path.
     */
    public String GetTempPath()
            throws halcexcep
    {
        JFolder f = new JFileSystemObject().GetSpecialFolder(2);
        String st = "";
        return f.getPath();
    }


    /**
     * The file stream opened by redirectOut, kept so that restoreOut can close it.
     */
    private PrintStream logStream = null;

    /**
     * Replaces System.out for the whole JVM, not just for this component, so while a logged send
     * runs, all output printed through System.out in the process goes to this file. The file is
     * truncated when it is opened. The finally block in SendMail_timeout pairs each call with
     * restoreOut.
     */
    private void redirectOut(String name) throws IOException {
        File smtpLogFile = new File(name);
        FileOutputStream out = new FileOutputStream(smtpLogFile);
        PrintStream ps = new PrintStream(out);
        logStream = ps;

        savedOut = System.out;
        System.setOut(ps);
    }




    /**
     * Reads the file line by line and joins the lines with the platform line separator, adding one
     * after the last line as well, so a file that ends without a newline gains one.
     * RandomAccessFile.readLine turns each byte into one char, so multi-byte text is not decoded.
     * Any failure returns an empty string, because data is only assigned after the loop finishes.
     */
    public String ReadFromFile(String fileName)
    {
        String data = "";
        String lineSep = System.getProperty("line.separator");
        try
        {
            RandomAccessFile raFile = new RandomAccessFile(fileName, "r");

            raFile.seek(0);
            String line = "";
            StringBuffer buf = new StringBuffer("");
            while((line = raFile.readLine()) != null)
            {
                buf.append(line);
                buf.append(lineSep);
            }
            data = buf.toString();
            raFile.close();
        }
        catch(Exception e)
        {
        }
        return data;
    }




    /**
     * Puts the saved System.out back and closes the log file. It depends on savedOut having been
     * captured by an earlier redirectOut.
     */
    private void restoreOut() throws IOException {
        System.setOut(savedOut);
        if(logStream != null) {
            logStream.close();
            logStream = null;
        }
    }

    /**
     * Send this mail
     */
    public boolean SendMail() {
        // Outside Linux the send is raced against a timeout. Both threads run this object's run
        // method, which tells them apart by the names given here, so these names must match the
        // ones run checks. On Linux the send runs on the caller's thread with no timeout, and if
        // it throws, sendResult is not assigned.
        if( System.getProperty("os.name").toLowerCase().startsWith("linux") == false ) {
            // done must be reset before the threads start; otherwise a flag left over from the
            // previous send would end the wait at once.
            done = false;
            timeoutThread = new Thread(this, "timeout_");
            sendThread = new Thread(this, "sendmail_");
            timeoutThread.start();
            sendThread.start();

            waitForSend();
        }
        else {
            try {
                sendResult = SendMail_timeout();
            } catch(Exception e) {}
        }

        // After a timeout, the watcher thread has stored false and response reads "timeout".
        return sendResult;
    }



    /**
     * Performs the actual send and returns true only if Transport.send completes. Every exception
     * inside the try is caught: its message goes into response and false is returned. The steps
     * run in a fixed order: choose the host, create the session, start optional logging, set
     * headers, add addresses, set the subject, prepare the body, set the content, and send.
     */
    public boolean SendMail_timeout() throws Exception {
        boolean sent = true;


        try {


            // These are the JVM-wide system properties, so the chosen host becomes visible to
            // every other JavaMail user in the process.
            props = System.getProperties();

            // findSmtpHost first probes each host in remoteHost with a test connection; only then
            // is the session for the real send created.
            props.put("mail.smtp.host", findSmtpHost());
            session = Session.getDefaultInstance(props, null);


            // Logging applies to this send only. The matching finally block turns debug off,
            // restores System.out and clears both settings.
            if(suppressMsgBody && smtpLog != "") {
                session.setDebug(true);
                redirectOut(smtpLog);
            }



            message = new MimeMessage(session);





            // Splits at the first colon and keeps any space after it as part of the value.
            // Example: "X-Tag: abc" becomes the name "X-Tag" and the value " abc". A value without
            // a colon is not sent.
            if (extraHeader != "" && extraHeader.indexOf(":") != -1) {
                String key = "";
                String val = "";
                int semi = extraHeader.indexOf(":");
                key = extraHeader.substring(0, semi);
                val = extraHeader.substring(semi+1);

                message.setHeader(key, val);
            }



            if(dateTime != null)
                message.setSentDate(dateTime);


            // Both receipt headers are addressed to sender, so without a From address they carry
            // an empty value.
            if(confirmRead)
                message.setHeader("X-Confirm-Reading-To", sender);


            if(returnReceipt)
                message.setHeader("Return-Receipt-To", sender);



            if(urgent)
                message.setHeader("Priority", "Urgent");





            useMsMailHeaders = true;
            if(useMsMailHeaders != false) {
                // Maps the numeric priority to one of three labels. Example: priority 5 gives
                // "High", 1 gives "Low", and the default 3 gives "Normal".
                String msPriority = "Normal";
                if(priority > 3){
                    msPriority = "High";
                }
                if(priority < 3){
                    msPriority = "Low";
                }

                message.setHeader("X-MSMail-Priority", msPriority);
            }


            if(organization != "")
                message.setHeader("Organization", organization);

            // An empty contentType falls back to multipart/mixed for this header. The body branch
            // further down tests contentType separately.
            if (contentType != "") {
                message.setHeader("Content-Type", contentType);
            }
            else {
                message.setHeader("Content-Type", "multipart/mixed");
            }


            // The default priority 3 adds no X-Priority header. Any other value, such as 1, is
            // written as its decimal text.
            if(priority != 3)
                message.setHeader("X-Priority", String.valueOf(priority));


            message.setHeader("X-Mailer", "Example Vendor Co. 19981116");





            // With a display name, the sender entries go through senderAddresses, which tolerates
            // entries that fail. Without a display name, the strict parser is used, and a bad
            // address fails the send. An empty sender adds no From address here.
            if (sender != "" && fromName != "") {
                message.addFrom( this.senderAddresses() );
            }
            else if (sender != "") {
                message.addFrom( this.toAddresses(sender));
            }


            // Each recipient type is added only when its address list is not empty, with its names
            // list matched to the addresses by position.
            if(toAddrs != "")
                message.addRecipients(Message.RecipientType.TO, this.toAddresses( toAddrs, toNames ));


            if(ccAddrs != "")
                message.addRecipients(Message.RecipientType.CC, this.toAddresses( ccAddrs, ccNames));


            if(bccAddrs != "")
                message.addRecipients(Message.RecipientType.BCC, this.toAddresses( bccAddrs, bccNames));



            // replyAddr, not replyTo, is read here; setReplyTo keeps the two equal.
            if(replyAddr.length() != 0) {
                message.setReplyTo(this.toAddresses(replyAddr));
            }



            // setSubject encodes non-ASCII text using the platform default charset.
            message.setSubject(subject);



            // Add the body, taking into account the 'wordWrap' setting
            prepareBody();




            // With attachments, the body becomes the first part of a new multipart and each file
            // follows as its own part. The multipart is created anew, so parts from an earlier
            // send are not carried over.
            if(attachments.size() != 0) {
                MimeBodyPart mbp1 = new MimeBodyPart();
                // customCharSet takes precedence over charSet; when both are empty, setText
                // chooses the charset itself.
                if(customCharSet != "") {
                    mbp1.setText(finalBody, customCharSet);
                } else {
                    if(charSet != "")
                        mbp1.setText(finalBody, charSet);
                    else
                        mbp1.setText(finalBody);
                }


                multipart = new MimeMultipart();
                // The multipart is set as the content before the files are added. The file parts
                // still end up in the message because they are added to this same multipart
                // object.
                multipart.addBodyPart(mbp1);


                message.setContent(multipart);


                int ct = attachments.size();
                for(int i = 0; i < ct; i++) {
                    // An exception while setting up one attachment drops only that part; the rest
                    // of the message is still sent.
                    try {
                        MimeBodyPart mbp = new MimeBodyPart();
                        String filename = (String)attachments.elementAt(i);
                        // The stored path is split at its last platform separator, and only the
                        // text after it becomes the attachment's file name. Example with '/' as
                        // the separator: "/tmp/a.pdf" is named "a.pdf". A path with no separator
                        // keeps its whole text, because lastIndexOf returns -1 and substring(0) is
                        // taken.
                        int ndx = filename.lastIndexOf(File.separator);
                        String filePath = filename.substring(0, ndx + 1);
                        String name = filename.substring(ndx + 1);
                        FileDataSource fds = new FileDataSource(filename);
                        mbp.setDataHandler( new DataHandler(fds) );
                        mbp.setFileName( name );


                        multipart.addBodyPart(mbp);
                    } catch(Exception ex) {/*Couldn't add attachment*/}
                }
            }
            else {

                // Without attachments, any content type other than text/plain (compared ignoring
                // case) wraps finalBody and contentType in a ByteArrayDataSource for the message's
                // DataHandler. Plain text goes through setText, choosing the charset in the same
                // order as above.
                if(!contentType.toLowerCase().equals("text/plain"))
                    message.setDataHandler( new DataHandler(new ByteArrayDataSource(finalBody.toString(), contentType)) );
                else
                    if(customCharSet != "") {
                        message.setText(finalBody, customCharSet);
                    } else {
                        if(charSet != "")
                            message.setText(finalBody, charSet);
                        else
                            message.setText(finalBody);
                    }
            }


            // Send the message!
            Transport.send(message);



        } catch(Exception e) {
            // On error return the javamail message
            e.printStackTrace();
            // Only the exception's message reaches the host, through response. printStackTrace
            // writes to System.err, which redirectOut does not change.
            response = e.getMessage();
            sent = false;
        } finally {

            // This runs even after a failed send, so System.out is put back. Because
            // suppressMsgBody and smtpLog are cleared, the next send is logged only if both are
            // set again.
            if(suppressMsgBody && smtpLog != "") {
                session.setDebug(false);
                restoreOut();
                suppressMsgBody = false;
                smtpLog = "";
            }
        }

        return sent;

    }






    /**
     * No range check is made here; any int is stored and then mapped by the rules in
     * SendMail_timeout.
     */
    public void SetPriority(int i)
    {
        priority = i;
    }



    /**
     * Inserts line separators so that runs of text between newlines break near maxLen, preferring
     * the last space seen. Text no longer than maxLen is returned unchanged. The counter resets at
     * every CR or LF in the input. When the counter reaches maxLen on a space, a separator goes
     * after that space. Otherwise one goes in front of the last space seen, unless there is no
     * space or a separator already follows it.
     */
    public String WrapLength(String data, int maxLen)
    {
        String nl = "";
        StringBuffer sb = new StringBuffer( );
        String lineSep = System.getProperty("line.separator");
        int len = data.length();
        int charCount = 0;
        if(len <= maxLen)
            return data;
        for(int i=0; i<len; i++)
        {
            char ch = data.charAt(i);
            sb.append(ch);

            if((ch!='\r') && (ch!='\n'))
                charCount++;
            else
                charCount = 0;
            // Example with maxLen 8 and the text "aaaa bbbbbb": the eighth counted character is
            // the 'b' at index 7 and the last space is at index 4. A separator is therefore
            // inserted before that space, giving "aaaa", then a separator, then " bbbbbb".
            if(charCount == maxLen)
            {
                if(ch==' ')
                {
                    sb.append(lineSep);
                    charCount = 0;
                }
                if(ch!=' ')
                {
                    String bufStr = sb.toString();
                    int ind = bufStr.lastIndexOf(' ');
                    String crlf = new String(lineSep);
                    // ind1 decides whether a break already exists. With no space at all, it is set
                    // to 0, so nothing is inserted and the counter just resets, which keeps a long
                    // word whole. Otherwise it looks for a separator starting two characters
                    // before that space.
                    int ind1 = (ind < 0) ? 0 : bufStr.substring(Math.max(ind - 2, 0)).indexOf(crlf);
                    if(ind1 == -1)
                    {
                        sb.insert(ind, lineSep);
                        charCount = 0;
                    }
                    else
                    {
                        charCount = 0;
                    }
                }
            }

        }
        nl = sb.toString();

        return nl;
    }

    /**
     * A reference count that addRef changes by the given amount, which may be negative; hasRef
     * reports whether it is above zero.
     */
    public int refCount = 0;

    public void addRef(int i) {
        refCount += i;
    }

    /**
     * Returns true only if every ';'-separated entry contains '@'. An empty list splits into one
     * empty entry and is therefore rejected, and so is a list with a trailing ';'.
     */
    private boolean allHaveAt(String list)
    {
        String[] rcpt = null;
        rcpt = splitAddresses(list);
        for(int i=0, ct=rcpt.length; i < ct; i++) {
            if(rcpt[i].indexOf("@") == -1) return false;
        }

        return true;
    }

    /** Frees all resources of this class.
     */
    public void destroy() {
        // Drops the per-send JavaMail objects and the attachment paths, while recipient lists,
        // body and headers stay set. A later SendMail still works, because it recreates message
        // and session, and creates a new multipart when there are attachments.
        attachments.removeAllElements();

        message = null;
        props = null;
        session = null;
        multipart = null;
    }

    /** Gets the alias (or name) of this component
     * @return The alias String
     */
    public final String getAlias() {
        return this.ALIAS ;
    }




    public String getBodyText()
    {
        return bodyText;
    }


    /**
     * Reports 1 for the us-ascii constant, 2 for the iso-8859-1 constant and 0 for anything else,
     * so the constructor's default reads as 1.
     */
    public int getCharSet()
    {
        if(charSet == CHARSET_US_ASCII)
        return 1;

         if(charSet == CHARSET_ISO_8859_1)
        return 2;

        return 0;
    }


    public boolean getConfirmRead() {
        return confirmRead;
    }



    public String getContentType() {
        return contentType;
    }


    public String getCustomCharSet() {
        return customCharSet;
    }


    public Date getDateTime() {
        return dateTime;
    }


    /**
     * This component has no default property; always throws.
     */
    public halctype getDeftProp() throws halcexcep {

        throw new halcexcep(65535,
                "VBScript runtime error",
                "halc.resource.ObjRuntmErrRes");


    }


    /**
     * Uses the same mapping as getCharSet: 1 for UUEncoded, 2 for MIME and 0 otherwise, so the
     * default reads as 2.
     */
    public int getEncoding() {
        if(encoding == ENCODING_UUENCODED)
                return 1;

        if(encoding == ENCODING_MIME)
                return 2;

        return 0;
    }


    public long getExpires() {
        return expires;
    }


    public String getFromAddress() {
        return fromAddress;
    }


    public String getFromName() {
        return fromName;
    }



    public boolean getIgnoreMalformedAddress() {
        return ignoreMalformedAddress;
    }


    public boolean getIgnoreRecipientErrors() {
        return ignoreRecipientErrors;
    }




    public boolean getLive() {
        return live;
    }

    public String[] getMethodNames() {
        return methodNames;
    }

    /** Gets an unique identifier for this object instance.
     */
    public Object getObject() {
        return this;
    }


    public String getOrganization() {
        return organization;
    }


    public String getPGPParams() {
        return pgpParams;
    }


    public String getPGPPath() {
        return pgpPath;
    }

    /** Tests and gets a property of the component.
     */
    public halctype getProp(String props) throws halcexcep {
        // Property reads and zero-argument method calls share the allProps table: the code
        // switches on the position found, so each name's place in allProps must match its PROPID_
        // or METHODID_ constant. Unmatched names return null. Any exception, including one thrown
        // by a Clear method or GetTempPath, is turned into halcexcep 438.
        try {
            halctype rc = new halctype();
            int propVal = cx.a(allProps, props);
                // This is set before the lookup. The string cases keep this type, and the other
                // cases overwrite it.
                rc.type = 12;
            if(propVal == -1) return null;

            switch(propVal) {
                case PROPID_BodyText :
                    // Read Property <BodyText>
                    rc.s = getBodyText();
                    return rc;

                case PROPID_CharSet :
                    // Read Property <CharSet>
                    rc.type = 4;
                    rc.d = getCharSet();
                    return rc;

                // Method names found in allProps run as calls when read, and the host receives
                // null.
                case METHODID_ClearAllRecipients :
                    // Method Call <ClearAllRecipients>
                    ClearAllRecipients();
                    return null;

                case METHODID_ClearAttachments :
                    // Method Call <ClearAttachments>
                    ClearAttachments();
                    return null;

                case METHODID_ClearBCCs :
                    // Method Call <ClearBCCs>
                    ClearBCCs();
                    return null;

                case METHODID_ClearBodyText :
                    // Method Call <ClearBodyText>
                    ClearBodyText();
                    return null;

                case METHODID_ClearCCs :
                    // Method Call <ClearCCs>
                    ClearCCs();
                    return null;

                case METHODID_ClearExtraHeaders :
                    // Method Call <ClearExtraHeaders>
                    ClearExtraHeaders();
                    return null;

                case METHODID_ClearRecipients :
                    // Method Call <ClearRecipients>
                    ClearRecipients();
                    return null;

                // ConfirmRead and SuppressMsgBody report true as 1, while the other flag
                // properties below report true as -1.
                case PROPID_ConfirmRead :
                    // Read Property <ConfirmRead>
                    rc.type = 2;
                    if(getConfirmRead())
                        rc.d = 1;
                    else
                        rc.d = 0;
                    return rc;

                case PROPID_ContentType :
                    // Read Property <ContentType>
                    rc.s = getContentType();
                    return rc;

                case PROPID_CustomCharSet :
                    // Read Property <CustomCharSet>
                    rc.s = getCustomCharSet();
                    return rc;

                // Example: in a zone two hours ahead of UTC, the offset adds 7,200,000 ms to
                // getTime().
                case PROPID_DATE :
                    rc.type = 9;
                    // local milliseconds from 1970-01-01, as the script runtime holds a date
                    rc.d = dateTime.getTime() + TimeZone.getDefault().getOffset(dateTime.getTime());
                    return rc;

                case PROPID_Encoding :
                    // Read Property <Encoding>
                    rc.type = 4;
                    rc.d = getEncoding();
                    return rc;

                // Reported with the same type as DateTime, but it holds the raw milliseconds of
                // the expires field, with no zone offset added.
                case PROPID_Expires :
                    // Read Property <Expires>
                    rc.type = 9;
                    rc.d = getExpires();
                    return rc;

                case PROPID_FromAddress :
                    // Read Property <FromAddress>
                    rc.s = getFromAddress();
                    return rc;

                case PROPID_FromName :
                    // Read Property <FromName>
                    rc.s = getFromName();
                    return rc;

                case METHODID_GetTempPath :
                    // Method Call <GetTempPath>
                    halctype ret = new halctype();
                    ret.type = 12;
                    ret.s = GetTempPath();
                    return ret;

                case PROPID_IgnoreMalformedAddress :
                    // Read Property <IgnoreMalformedAddress>
                    rc.type = 2;
                    if(getIgnoreMalformedAddress())
                        rc.d = -1L;
                    else
                        rc.d = 0;
                    return rc;

                case PROPID_IgnoreRecipientErrors :
                    // Read Property <IgnoreRecipientErrors>
                    rc.type = 2;
                    if(getIgnoreRecipientErrors())
                        rc.d = -1L;
                    else
                        rc.d = 0;
                    return rc;

                case PROPID_Organization :
                    // Read Property <Organization>
                    rc.s = getOrganization();
                    return rc;

                case PROPID_Priority :
                    // Read Property <Priority>
                    rc.type = 4;
                    rc.d = GetPriority();
                    return rc;

                case PROPID_RemoteHost :
                    // Read Property <RemoteHost>
                    rc.s = getRemoteHost();
                    return rc;

                case PROPID_ReplyTo :
                    // Read Property <ReplyTo>
                    rc.s = getReplyTo();
                    return rc;

                case PROPID_Response :
                    // Read Property <Response>
                    rc.s = getResponse();
                    return rc;

                case PROPID_ReturnReceipt :
                    // Read Property <ReturnReceipt>
                    rc.type = 2;
                    if(getReturnReceipt())
                        rc.d = -1L;
                    else
                        rc.d = 0;
                    return rc;

                // SendMail's boolean becomes -1 for sent and 0 for failed or timed out. An
                // exception from SendMail is also returned as 0 rather than as an error.
                case METHODID_SendMail :
                    // Method Call <SendMail>
                    halctype returnVal = new halctype();
                    int result;
                    try
                    {
                        boolean sendResult = SendMail();

                        if(sendResult)
                            result = -1;
                        else
                            result = 0;
                    }
                    catch(Exception e)
                    {
                        returnVal.type = 2;
                        returnVal.d = 0;
                        return returnVal;
                    }
                    returnVal.type = 2;
                    returnVal.d = result;
                    return returnVal;

                case PROPID_SMTPLog :
                    // Read Property <SMTPLog>
                    rc.s = getSMTPLog();
                    return rc;

                case PROPID_SUBJECT :
                    // Read Property <SUBJECT>
                    rc.s = getSubject();
                    return rc;

                case PROPID_SuppressMsgBody :
                    // Read Property <SuppressMsgBody>
                    rc.type = 2;
                    if(getSuppressMsgBody())
                        rc.d = 1;
                    else
                        rc.d = 0;
                    return rc;

                case PROPID_TimeOut :
                    // Read Property <TimeOut>
                    rc.type = 4;
                    rc.d = getTimeOut();
                    return rc;

                case PROPID_Urgent :
                    // Read Property <Urgent>
                    rc.type = 2;
                    if(getUrgent())
                        rc.d = -1L;
                    else
                        rc.d = 0;
                    return rc;

                case PROPID_UseMsMailHeaders :
                    // Read Property <UseMsMailHeaders>
                    rc.type = 2;
                    if(getUseMSMailHeaders())
                        rc.d = -1L;
                    else
                        rc.d = 0;
                    return rc;

                case PROPID_Version :
                    // Read Property <Version>
                    rc.s = getVersion();
                    return rc;

                case PROPID_WordWrap :
                    // Read Property <WordWrap>
                    rc.type = 2;
                    if(getWordWrap())
                        rc.d = -1L;
                    else
                        rc.d = 0;
                    return rc;

                case PROPID_WordWrapLen :
                    // Read Property <WordWrapLen>
                    rc.type = 4;
                    rc.d = getWordWrapLen();
                    return rc;
            }
            // Reached for allProps entries that have no case here; the host reads them as null.
            return null;
        } catch(Exception e) {
            throw new halcexcep(438,
                    "VBScript runtime error",
                    "halc.resource.ObjRuntmErrRes");
        }
    }

    public String[] getPropNames() {
        return propNames;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public String getReplyTo() {
        return replyTo;
    }


    public String getResponse() {
        return response;
    }


    public boolean getReturnReceipt() {
        return returnReceipt;
    }


/**
 * Treats remoteHost as a ';'-separated list and tries a real connect to each host in order,
 * closing every transport it opens. It returns the first host that connects, or the last host
 * tried if none does; an empty remoteHost yields one empty host name. It also writes each
 * candidate host into the system properties.
 */
private String findSmtpHost() {
        props = System.getProperties();

        String []hosts = splitAddresses(remoteHost);
        String host = "";

        // Every probe runs inside SendMail_timeout, so outside Linux the time spent probing counts
        // against timeOut.
        for(int i=0,ct=hosts.length; i < ct; i++) {
            props.put("mail.smtp.host", hosts[i]);

            session = Session.getDefaultInstance(props, null);

            boolean connected = false;
            Transport transport = null;
            try {
                transport = session.getTransport();
                transport.connect();
                connected = true;
            } catch(Exception ignore) {
            } finally {
                try {
                    if(transport != null) transport.close();
                } catch(Exception ignore) {}
            }

            // The first host that accepts a connection is taken, else the last one
            host = hosts[i];
            // session is cleared after each probe so that SendMail_timeout creates its own session
            // afterwards.
            session = null;
            if(connected) break;
        }

        return host;

    }




    public String getSMTPLog() {
        return smtpLog;
    }


    public String getSubject() {
        return subject;
    }


    public boolean getSuppressMsgBody() {
        return suppressMsgBody;
    }


    public int getTimeOut() {
        return timeOut;
    }


    public String getTypeName() {
        return "iASPMail";
    }


    public boolean getUrgent() {
        return urgent;
    }


    public boolean getUseMSMailHeaders() {
        return useMsMailHeaders;
    }


    public String getVersion() {
        return version;
    }


    public boolean getWordWrap() {
        return wordWrap;
    }


    public int getWordWrapLen() {
        return wordWrapLen;
    }

    /**
     * Tell wheter the component has a default property
     */
    public boolean hasDefProp() {
        return false;
    }

    public boolean hasRef() {
        return refCount > 0;
    }

    /** Calls a method with a single argument.
     */
    public halctype invokeM(String methodName, halctype methodArgs)
            throws halcexcep
    {
        // The argument is converted with pubopt.toString, and the method name is looked up in
        // invokeNames; the INVOKEID_ constants must follow that array's order. Calls that produce
        // no value return type 1 with nothing else set, GetTempPath and EncodeHeader return a
        // string, and SendMail returns -1 or 0. Names not in the table throw halcexcep 438.
        halctype methodVal = new halctype();
        switch(cx.a(invokeNames,methodName)) {
            case INVOKEID_AddAttachment :
                AddAttachment(
                        pubopt.toString(methodArgs)
                );

                methodVal.type = 1;
                return methodVal;

            case INVOKEID_AddExtraHeader :
                AddExtraHeader(
                        pubopt.toString(methodArgs)
                );

                methodVal.type = 1;
                return methodVal;

            // The Clear methods ignore the argument, and their declared MessagingException is
            // caught and dropped.
            case INVOKEID_ClearAllRecipients :
                try {
                    ClearAllRecipients();
                } catch(Exception e) {/*ignore*/}
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_ClearAttachments :
                ClearAttachments();
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_ClearBCCs :
                try {
                    ClearBCCs();
                } catch(Exception e) {/*ignore*/}
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_ClearBodyText :
                ClearBodyText();
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_ClearCCs :
                try {
                    ClearCCs();
                } catch(Exception e) {/*ignore*/}
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_ClearExtraHeaders :
                ClearExtraHeaders();
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_ClearRecipients :
                try {
                    ClearRecipients();
                } catch(Exception e) {/*ignore*/}
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_EncodeHeader :
                methodVal.s = EncodeHeader(
                        pubopt.toString(methodArgs)
                );
                methodVal.type = 12;
                return methodVal;
            // In the one-argument form the file is read but never deleted.
            case INVOKEID_GetBodyTextFromFile:
                GetBodyTextFromFile(
                        pubopt.toString(methodArgs)
                );
                methodVal.type = 1;
                return methodVal;

            case INVOKEID_GetTempPath:
                methodVal.type = 12;
                methodVal.s = GetTempPath();
                return methodVal;

            // Maps the result the same way as the getProp path: -1 for sent and 0 for not sent.
            // The initial -100 is always replaced.
            case INVOKEID_SendMail:
                int result = -100;
                boolean sendResult = SendMail();
                
                if(sendResult)
                    result = -1;
                else
                    result = 0;
                methodVal.type = 2;
                methodVal.d = result;
                return methodVal;

            default :
                throw new halcexcep(438,
                        "VBScript runtime error",
                        "halc.resource.ObjRuntmErrRes");
        }
    }

    /** Calls a method.
     * 'methodArgs' is the list of arguments for the method.
     */
    public halctype invokeM(String methodName, halctype[] methodArgs)
            throws halcexcep {
        // Handles the methods that take two or three arguments, matched by name ignoring case
        // instead of through a table. AddRecipient, AddCC and AddBCC need exactly two arguments,
        // name first and address second. They return -1 when the address was added and 0 when it
        // was refused or an error occurred. A wrong argument count throws halcexcep 450, and
        // unknown names throw 438.
        halctype methodVal = new halctype();
        if(methodName.equalsIgnoreCase("addrecipient")) {
            if(methodArgs.length != 2) { // Argument count unmatched
                throw new halcexcep(450,
                        "VBScript runtime error",
                        "halc.resource.ObjRuntmErrRes");
            }

                boolean added = false;
                try{
                    added = AddRecipient(
                                pubopt.toString(methodArgs[0]),
                                pubopt.toString(methodArgs[1])
                        );
                }catch(Exception e){
                    methodVal.type = 2;
                    methodVal.d = 0;
                    return methodVal;
                }
                methodVal.type = 2;
                methodVal.d = added ? -1 : 0;
                return methodVal;
        }

            else if(methodName.equalsIgnoreCase("addcc")) {
                if(methodArgs.length != 2) { // Argument count unmatched
                    throw new halcexcep(450,
                            "VBScript runtime error",
                            "halc.resource.ObjRuntmErrRes");
                }

                boolean added = false;
                try{
                    added = AddCC(
                                pubopt.toString(methodArgs[0]),
                                pubopt.toString(methodArgs[1])
                        );
                }catch(Exception e){
                    methodVal.type = 2;
                    methodVal.d = 0;
                    return methodVal;
                }
                methodVal.type = 2;
                methodVal.d = added ? -1 : 0;
                return methodVal;
            }

            else if(methodName.equalsIgnoreCase("addbcc")) {
                if(methodArgs.length != 2) { // Argument count unmatched
                    throw new halcexcep(450,
                            "VBScript runtime error",
                            "halc.resource.ObjRuntmErrRes");
                }

                boolean added = false;
                try{
                    added = AddBCC(
                                pubopt.toString(methodArgs[0]),
                                pubopt.toString(methodArgs[1])
                        );
                }catch(Exception e){
                    methodVal.type = 2;
                    methodVal.d = 0;
                    return methodVal;
                }
                methodVal.type = 2;
                methodVal.d = added ? -1 : 0;
                return methodVal;
            }

            else if(methodName.equalsIgnoreCase("getbodytextfromfile")) {
                // Accepts the file name, the delete flag and optionally the format flag. More than
                // three arguments throw 450, while zero or one argument falls through to 438
                // below.
                if(methodArgs.length > 3)
                { // Argument count unmatched
                    throw new halcexcep(450,
                            "VBScript runtime error",
                            "halc.resource.ObjRuntmErrRes");
                }
                // With two arguments, the format flag defaults to false.
                if(methodArgs.length == 2)
                {
                    boolean delFile = false;
                    String filename = pubopt.toString(methodArgs[0]);
                    String dFile = pubopt.toString(methodArgs[1]);
                     if(dFile == "True")
                         delFile = true;
                     else
                         delFile = false;

                    GetBodyTextFromFile(
                           filename,
                           delFile
            );
                    methodVal.type = 1;
                    return methodVal;
                }

                if(methodArgs.length == 3)
                {
                    boolean delFile = false;
                    boolean maintainFormat = false;
                    String filename = pubopt.toString(methodArgs[0]);
                    String dFile = pubopt.toString(methodArgs[1]);
                    String mFormat = pubopt.toString(methodArgs[2]);

                    if(dFile == "True")
                         delFile = true;
                     else
                         delFile = false;
                     if(mFormat == "True")
                         maintainFormat = true;
                     else
                         maintainFormat = false;

                    GetBodyTextFromFile(
                            filename,
                            delFile,
                            maintainFormat
                    );
                    methodVal.type = 1;
                    return methodVal;
                }
                // Reached only with zero or one argument.
                throw new halcexcep(438,
                        "VBScript runtime error",
                        "halc.resource.ObjRuntmErrRes");
            }
            throw new halcexcep(438,
                    "VBScript runtime error",
                    "halc.resource.ObjRuntmErrRes");
    }




    /**
     * Runs as the body of both threads that SendMail starts, choosing its branch by thread name.
     * The timeout thread sleeps timeOut seconds, then interrupts the send thread and records a
     * failed send with response "timeout". The send thread stores SendMail_timeout's result and
     * then interrupts the watcher.
     */
    public void run()
    {
        if(Thread.currentThread().getName().equals("timeout_"))
        {
            try {
                // Example: the default 60 sleeps for 60000 ms, and a timeOut of 0 wakes at once.
                Thread.sleep(timeOut * 1000);
                sendThread.interrupt();
                done = true;
                sendResult = false;
                response = "timeout";
            } catch(Exception e) {
                // An interrupted sleep means the send thread finished first, so only done is set
                // and the send's result stands.
                done = true;
            }
        }


        // The result is stored before the watcher is interrupted and done is set, so the value is
        // already in place when waitForSend returns.
        if(Thread.currentThread().getName().equals("sendmail_"))
        {
            try {
                sendResult = SendMail_timeout();
                timeoutThread.interrupt();
                done = true;
            } catch(Exception e) {
                done = true;
            }
        }
    }


    /**
     * Appends rather than replaces, so setting BodyText twice joins both values; ClearBodyText is
     * needed to start over.
     */
    public void setBodyText(String bt)
    {
        bodyText = bodyText + bt;
    }


    /**
     * Only 1 and 2 change the charset; any other number leaves it as it was.
     */
    public void setCharSet(int i)
    {
        if(i == 1)
             charSet = CHARSET_US_ASCII;

         if(i == 2)
        charSet = CHARSET_ISO_8859_1;

    }


    public void setConfirmRead(boolean b) {
        confirmRead = b;
    }


    public void setContentType(String s) {
        contentType = s;
    }


    public void setCustomCharSet(String s)
            throws MessagingException
    {
        customCharSet = s;
    }


    public void setDateTime(Date i)
            throws Exception
    {
        dateTime = i;
    }




    public void setDeftProp(halctype defProp) throws halcexcep {
        throw new halcexcep(65535,
                "VBScript runtime error",
                "halc.resource.ObjRuntmErrRes");

    }


    /**
     * Only 1 and 2 change the encoding; any other number leaves it as it was.
     */
    public void setEncoding(int i)
    {
        if(i== 1)
            encoding = ENCODING_UUENCODED;

        if(i== 2)
            encoding = ENCODING_MIME;

    }


   public void setExpires(String d)
   {
   }

    /**
     * Also copies the value into sender, the field that SendMail_timeout and the receipt headers
     * read.
     */
    public void setFromAddress(String s)
    {
        fromAddress = s;
        sender = fromAddress;
    }

    public void setFromName(String s)
    {
        fromName = s;
    }




    public void setIgnoreMalformedAddress(boolean b) {
        ignoreMalformedAddress = b;
    }


    public void setIgnoreRecipientErrors(boolean b) {
        ignoreRecipientErrors = b;
    }




    public void setLive(boolean b)
    {
        live = b;
    }


    public void setOrganization(String s)
    {
        organization = s;
    }


    public void setPGPParams(String s)
    {
        pgpParams = s;
    }


    public void setPGPPath(String s)
    {
        pgpPath = s;
    }

    public void setPermissionManager(co mgr) {
        m_mgr = mgr;
    }

    /** Tests and sets a property of the component.
     */
    public void setProp(String props, halctype val) throws halcexcep
    {



        // The name passes through cx.a before the allProps lookup. Unknown names return without
        // error. Known names with no case here, such as the method entries, reach the default
        // branch and throw halcexcep 438.
        String uCaseId = cx.a(props);
        int propVal = cx.a(allProps, uCaseId);
        if(propVal == -1) return;

        switch(propVal)
        {
                // BodyText appends to the existing text through setBodyText.
                case PROPID_BodyText:
                    setBodyText(
                            pubopt.toString(
                                    val
                            )
                    );
                    return;

                // CharSet and Encoding take the numbers 1 and 2, the same values getProp reports.
                case PROPID_CharSet:
                    setCharSet(
                            pubopt.toInt(
                                    val
                            )
                    );
                    return;

                case PROPID_ConfirmRead:

                    if(pubopt.toString(val) == "True")
                        setConfirmRead(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setConfirmRead(  false  );



                    return;



                case PROPID_ContentType:

                    setContentType(
                            pubopt.toString(val)
                    );

                    return;


                case PROPID_CustomCharSet:

                    try
                    {
                        setCustomCharSet(
                            pubopt.toString(val)
                        );
                    }
                    catch(Exception e){ }
                    return;




                // Values whose true type is 9, the type getProp uses for DateTime, are taken as
                // milliseconds. Anything else is parsed as text with Date.parse. A parse failure
                // leaves dateTime unchanged, and a null value does nothing.
                case PROPID_DATE:

                    try
                    {

                        if( val != null ) {
                            if( pubopt.getTrueType( val.type )==9 ) {
                                setDateTime(new Date((long) val.d));
                            }
                            else {
                                setDateTime(new Date(Date.parse(pubopt.toString(val))));
                            }
                        }
                    }
                    catch(Exception e){ }
                    return;





                case PROPID_Encoding:

                    setEncoding(
                            pubopt.toInt(val)
                    );

                    return;




                case PROPID_FromAddress:

                    setFromAddress(
                        pubopt.toString(val)
                    );

                    return;




                case PROPID_FromName:

                    setFromName(
                        pubopt.toString(val)
                    );

                    return;




                case PROPID_IgnoreMalformedAddress:

                    if(pubopt.toString(val) == "True")
                        setIgnoreMalformedAddress(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setIgnoreMalformedAddress(  false  );



                    return;




                case PROPID_IgnoreRecipientErrors:

                    if(pubopt.toString(val) == "True")
                        setIgnoreRecipientErrors(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setIgnoreRecipientErrors(  false  );



                    return;





                case PROPID_Organization:

                    setOrganization(
                        pubopt.toString(val)
                    );

                    return;




                // PGP settings are accepted but ignored
                case PROPID_PGPParams:
                case PROPID_PGPPath:

                    return;




                // Any integer is accepted; the mapping to header labels happens in
                // SendMail_timeout.
                case PROPID_Priority:

                    SetPriority(
                            pubopt.toInt(val)
                    );

                    return;




                case PROPID_RemoteHost:

                    setRemoteHost(
                        pubopt.toString(val)
                    );

                    return;





                case PROPID_ReplyTo:

                    setReplyTo(
                        pubopt.toString(val)
                    );

                    return;




                // The host can overwrite response, for example to empty it before the next send.
                case PROPID_Response:

                    setResponse(
                        pubopt.toString(val)
                    );

                    return;



                case PROPID_ReturnReceipt:

                    if(pubopt.toString(val) == "True")
                        setReturnReceipt(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setReturnReceipt(  false  );



                    return;




                case PROPID_SMTPLog:

                    setSMTPLog(
                        pubopt.toString(val)
                    );

                    return;




                case PROPID_SUBJECT:

                try
                {
                    setSubject(
                        pubopt.toString(val)
                    );
                }
                catch(Exception e){ }
                    return;




                case PROPID_SuppressMsgBody:

                    if(pubopt.toString(val) == "True")
                        setSuppressMsgBody(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setSuppressMsgBody(  false  );



                    return;




                // The value is in seconds and is multiplied by 1000 in run.
                case PROPID_TimeOut:

                    setTimeOut(
                            pubopt.toInt(val)
                    );

                    return;




                case PROPID_Urgent:

                    if(pubopt.toString(val) == "True")
                        setUrgent(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setUrgent(  false  );



                    return;




                case PROPID_UseMsMailHeaders:

                    if(pubopt.toString(val) == "True")
                        setUseMSMailHeaders(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setUseMSMailHeaders(  false  );



                    return;




                case PROPID_Version:

                    setVersion(
                        pubopt.toString(val)
                    );

                    return;




                case PROPID_WordWrap:

                    if(pubopt.toString(val) == "True")
                        setWordWrap(  true  );
                    else
                    if(pubopt.toString(val) == "False")
                        setWordWrap(  false  );



                    return;



                // Values below 5 are stored, but prepareBody then leaves the text unwrapped.
                case PROPID_WordWrapLen:

                    setWordWrapLen(
                            pubopt.toInt(val)
                    );



                    return;


                default:

                throw new halcexcep(438,
                    "VBScript runtime error",
                    "halc.resource.ObjRuntmErrRes");
        }
    }


    /** Tests and sets a property of the component.
     */
    public void setProp(String props, halctype[] val) throws halcexcep {
        // Array-valued properties are not supported.

         throw new halcexcep(438,
                "VBScript runtime error",
                "halc.resource.ObjRuntmErrRes");
    }


    public void setRemoteHost(String s)
    {
        remoteHost = s;
    }

    /**
     * Keeps replyAddr equal to replyTo: replyTo is what getProp reports, and replyAddr is what the
     * send reads.
     */
    public void setReplyTo(String s)
    {
        replyTo = s;
        replyAddr = replyTo;
    }


    public void setResponse(String s)
    {
        response = s;
    }


    public void setReturnReceipt(boolean b) {
        returnReceipt = b;

    }

    public void setSMTPLog(String s)
    {
        smtpLog = s;
    }

    public void setSubject(String s)
            throws MessagingException
    {
        subject = s;
    }




    public void setSuppressMsgBody(boolean b)
    {
        suppressMsgBody = b;
    }

    private void noop() {
    }

    public void setTimeOut(int i)
    {
        timeOut = i;
    }




    public void setUrgent(boolean b)
    {
        urgent = b;
    }


    public void setUseMSMailHeaders(boolean b)
    {
        useMsMailHeaders = b;
    }


  public void setVersion(String s)
  {
      // setting value has no effect
  }


    public void setWordWrap(boolean b) {
        wordWrap = b;
    }


    public void setWordWrapLen(int i) {
        wordWrapLen = i;
    }







    /**
     * Loops on done until one of the two worker threads sets it, taking this object's lock for
     * each check. Since it returns only then, SendMail cannot return before either the send or the
     * timeout has ended.
     */
    private boolean waitForSend() {
        boolean result = false;

        while(true) {
            synchronized(this) {
                if(done) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }




    /**
     * Copies bodyText into finalBody and wraps it with WrapLength only when wordWrap is on and
     * wordWrapLen is at least 5. Example: a wordWrapLen of 4 sends the text unwrapped, while 70
     * breaks lines near 70 characters.
     */
    private void prepareBody()
    {
        finalBody = "";
        finalBody = bodyText;
        if(wordWrap && wordWrapLen >=5) {
            finalBody = "";
            finalBody = WrapLength(bodyText, wordWrapLen);
        }
    }








    /**
     * Holds the lower-case names of every readable or settable entry, methods included. Each
     * PROPID_ or METHODID_ constant below is a position in this array, so inserting a name means
     * renumbering every constant after it. invokeNames feeds the one-argument invokeM the same way
     * through the INVOKEID_ constants. propNames and methodNames are returned by getPropNames and
     * getMethodNames.
     */
    public static String allProps[] = {
            "bodytext",
            "charset",
            "clearallrecipients",
            "clearattachments",
            "clearbccs",
            "clearbodytext",
            "clearccs",
            "clearextraheaders",
            "clearrecipients",
            "confirmread",
            "contenttype",
            "customcharset",
            "datetime",
            "encoding",
            "expires",
            "fromaddress",
            "fromname",
            "gettemppath",
            "ignoremalformedaddress",
            "ignorerecipienterrors",
            "live",
            "organization",
            "pgpparams",
            "pgppath",
            "priority",
            "remotehost",
            "replyto",
            "response",
            "returnreceipt",
            "sendmail",
            "smtplog",
            "subject",
            "suppressmsgbody",
            "timeout",
            "urgent",
            "usemsmailheaders",
            "version",
            "wordwrap",
            "wordwraplen"
    }, invokeNames[] = {
            "AddAttachment",
            "AddExtraHeader",
            "ClearAllRecipients",
            "ClearAttachments",
            "ClearBCCs",
            "ClearBodyText",
            "ClearCCs",
            "ClearExtraHeaders",
            "ClearRecipients",
            "EncodeHeader",
            "GetBodyTextFromFile",
            "GetTempPath",
            "SendMail"
    },
    propNames[] = {
            "bodytext",
            "charset",
            "confirmread",
            "contenttype",
            "customcharset",
            "datetime",
            "encoding",
            "expires",
            "fromaddress",
            "fromname",
            "ignoremalformedaddress",
            "ignorerecipienterrors",
            "live",
            "organization",
            "pgpparams",
            "pgppath",
            "priority",
            "remotehost",
            "replyto",
            "response",
            "returnreceipt",
            "smtplog",
            "subject",
            "suppressmsgbody",
            "timeout",
            "urgent",
            "usemsmailheaders",
            "version",
            "wordwrap",
            "wordwraplen"
    }, methodNames[] = {
            "AddAttachment",
            "AddBCC",
            "AddCC",
            "AddExtraHeader",
            "AddRecipient",
            "ClearAllRecipients",
            "ClearAttachments",
            "ClearBCCs",
            "ClearBodyText",
            "ClearCCs",
            "ClearExtraHeaders",
            "ClearRecipients",
            "EncodeHeader",
            "GetBodyTextFromFile",
            "GetTempPath",
            "SendMail"
    };
    // Indices into allProps
    private static final int
            PROPID_BodyText = 0,
            PROPID_CharSet = 1,
            METHODID_ClearAllRecipients = 2,
            METHODID_ClearAttachments = 3,
            METHODID_ClearBCCs = 4,
            METHODID_ClearBodyText = 5,
            METHODID_ClearCCs = 6,
            METHODID_ClearExtraHeaders = 7,
            METHODID_ClearRecipients = 8,
            PROPID_ConfirmRead = 9,
            PROPID_ContentType = 10,
            PROPID_CustomCharSet = 11,
            PROPID_DATE = 12,
            PROPID_Encoding = 13,
            PROPID_Expires = 14,
            PROPID_FromAddress = 15,
            PROPID_FromName = 16,
            METHODID_GetTempPath = 17,
            PROPID_IgnoreMalformedAddress = 18,
            PROPID_IgnoreRecipientErrors = 19,
            PROPID_Organization = 21,
            PROPID_PGPParams = 22,
            PROPID_PGPPath = 23,
            PROPID_Priority = 24,
            PROPID_RemoteHost = 25,
            PROPID_ReplyTo = 26,
            PROPID_Response = 27,
            PROPID_ReturnReceipt = 28,
            METHODID_SendMail = 29,
            PROPID_SMTPLog = 30,
            PROPID_SUBJECT = 31,
            PROPID_SuppressMsgBody = 32,
            PROPID_TimeOut = 33,
            PROPID_Urgent = 34,
            PROPID_UseMsMailHeaders = 35,
            PROPID_Version = 36,
            PROPID_WordWrap = 37,
            PROPID_WordWrapLen = 38,
            // Indices into invokeNames
            INVOKEID_AddAttachment = 0,
            INVOKEID_AddExtraHeader = 1,
            INVOKEID_ClearAllRecipients = 2,
            INVOKEID_ClearAttachments = 3,
            INVOKEID_ClearBCCs = 4,
            INVOKEID_ClearBodyText = 5,
            INVOKEID_ClearCCs = 6,
            INVOKEID_ClearExtraHeaders = 7,
            INVOKEID_ClearRecipients = 8,
            INVOKEID_EncodeHeader = 9,
            INVOKEID_GetBodyTextFromFile = 10,
            INVOKEID_GetTempPath = 11,
            INVOKEID_SendMail = 12;
}
