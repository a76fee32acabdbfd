/*
 * Exposes an e-mail composer to scripts. The script engine reads and writes properties through
 * getProp and setProp, and calls methods through invokeM; each of these finds the name's position
 * in propLookup or methodLookup and switches on it to reach the matching getter, setter, attach or
 * send method. Recipients, subject, body, format and importance collect in fields, attached parts
 * in attachments and custom headers in headers, until a Send overload passes them to sendMail.
 * sendMail picks an SMTP host, builds a MimeMessage from that state and hands it to Transport.
 * When setPermissionManager has supplied a manager, each file named for attachment is first
 * checked against it for read access.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import script.dT.basicData;

import util.hash.HalcHashtable;
import util.hcstr.hcstring;
import util.vect.HalcVector;

//	NewMail object - implements CDONTS methods

public class NewMail implements halcwrap, basicData, SecureAddon {
    /**
     * Names accepted by getProp and setProp. The switch cases in both are positions in this array,
     * so inserting or reordering a name shifts every case after it. Reading the Send entry mails
     * the message.
     */
    public static String propLookup[] = { "Bcc", "Body", "BodyFormat", "Cc",
            "ContentBase", "ContentLocation", "From", "Importance",
            "MailFormat", "Send", "Subject", "To", "Version" };

    /**
     * Names reported by getPropNames. Unlike propLookup, it lists Value, which only the array form
     * of setProp handles, and it leaves out Send.
     */
    public static String propNames[] = { "Bcc", "Body", "BodyFormat", "Cc",
            "ContentBase", "ContentLocation", "From", "Importance",
            "MailFormat", "Subject", "To", "Value", "Version" };

    /**
     * Names accepted by both invokeM forms, whose switch cases are positions in this array: for
     * example, Send is case 2 and SetLocaleIDs is case 3.
     */
    public static String methodLookup[] = { "AttachFile", "AttachURL", "Send",
            "SetLocaleIDs" };

    /**
     * Names reported by getMethodNames; dispatch in invokeM uses methodLookup, not this array.
     */
    public static String methodNames[] = { "AttachFile", "AttatchURL", "Send",
            "SetLocaleIDs" };

    /**
     * The message built by the most recent sendMail call, replaced on each send.
     */
    public MimeMessage message;

    /**
     * MimeBodyPart objects added by AttachFile and AttachURL, appended after the body part in the
     * order attached. Nothing in this class removes them, so a second send from the same object
     * carries them again.
     */
    public HalcVector attachments;

    /**
     * Extra header names mapped to values, filled by setvalue. They are copied onto each message
     * before the other headers, so a later setHeader of the same name in sendMail replaces the
     * custom value.
     */
    public HalcHashtable headers;

    /**
     * Semicolon-separated BCC list; it stays null until setbcc receives a non-empty value.
     */
    public String bcc;

    public String body;

    /**
     * BODY_FORMAT_HTML sends the body as text/html; any other value keeps the plain text set by
     * setText.
     */
    public int bodyFormat;

    public String cc;

    public String contentBase;

    public String contentLocation;

    public String from;

    /**
     * CdoHigh or CdoLow add an X-Priority header when a send uses this field; other values add
     * none.
     */
    public int importance;

    public int mailFormat;

    public String subject;

    public String to;

    /**
     * Fixed by the constructor and read through the Version property.
     */
    public String version;

    public static final int BODY_FORMAT_HTML = 0;

    public static final int BODY_FORMAT_TEXT = 1;

    public static final int MAIL_FORMAT_MIME = 0;

    public static final int MAIL_FORMAT_TEXT = 1;

    public static final int CdoLow = 0;

    public static final int CdoNormal = 1;

    public static final int CdoHigh = 2;

    /**
     * Encoding codes accepted by the attach overloads; the shorter overloads pass
     * CdoEncodingUUencode.
     */
    public static final int CdoEncodingUUencode = 0;

    public static final int CdoEncodingBase64 = 1;

    /**
     * Session of the latest send, built by sendMail from its own Properties so that each send uses
     * the host chosen at that moment.
     */
    public javax.mail.Session session = null;

    /**
     * Null until setPermissionManager is called; while it is null, checkRead lets every path
     * through.
     */
    public PermissionManager m_mgr = null;

    /**
     * Script reference count adjusted by addRef; hasRef reports whether it is above zero.
     */
    public int refCount = 0;

    /**
     * Defaults are a plain-text body in MIME format with normal importance, and an empty body, so
     * Send without a Body sends empty text.
     */
    public NewMail() {
        bodyFormat = BODY_FORMAT_TEXT;

        mailFormat = MAIL_FORMAT_MIME;

        importance = CdoNormal;

        body = "";
        attachments = new HalcVector();

        headers = new HalcHashtable();

        version = "Beta 2";
    }

    /**
     * Uses the part of source after the last File.separator as the attachment name. For example,
     * "/tmp/report.pdf" gives "report.pdf" where the separator is "/". With no separator,
     * lastIndexOf gives -1, so the whole string is used.
     */
    public void AttachFile(String source) throws MessagingException {
        AttachFile(source, source.substring(source
                .lastIndexOf(File.separator) + 1));
    }

    public void AttachFile(String source, String contentBase)
            throws MessagingException {
        AttachFile(source, contentBase, CdoEncodingUUencode);
    }

    /**
     * The read check comes first, so a denied path never becomes a part. FileDataSource does not
     * open the file here; its content is read when Transport.send writes the message out, so a
     * missing file only fails at send time.
     */
    public void AttachFile(String source, String contentBase, int encoding)
            throws MessagingException {
        checkRead(source);

        MimeBodyPart messageBodyPart = new MimeBodyPart();

        FileDataSource fds = new FileDataSource(source);

        messageBodyPart.setDataHandler(new DataHandler(fds));

        // Here contentBase becomes the attachment's file name, not a Content-Base header.
        messageBodyPart.setFileName(contentBase);

        attachments.addElement(messageBodyPart);
    }

    public void AttachURL(String contentId, String contentLocation)
            throws MessagingException {
        AttachURL(contentId, contentLocation, null);
    }

    public void AttachURL(String contentId, String contentLocation,
            String contentBase) throws MessagingException {
        AttachURL(contentId, contentLocation, contentBase, CdoEncodingUUencode);
    }

    /**
     * contentId serves both as the local file path that is checked and read, and as the part's
     * file name. contentLocation always becomes a Content-Location header. Content-Base is added
     * only when contentBase is non-null, and the two-argument overload passes null.
     */
    public void AttachURL(String contentId, String contentLocation,
            String contentBase, int encoding) throws MessagingException {
        checkRead(contentId);

        MimeBodyPart messageBodyPart = new MimeBodyPart();

        FileDataSource fds = new FileDataSource(contentId);

        messageBodyPart.setDataHandler(new DataHandler(fds));

        messageBodyPart.setFileName(contentId);

        if (contentBase != null)
            messageBodyPart.setHeader("Content-Base", contentBase);

        messageBodyPart.setHeader("Content-Location", contentLocation);

        attachments.addElement(messageBodyPart);
    }

    // An attached file is read from the server's disk, so the application's permission manager
    // must allow reading it, as it must for the file objects.
    private void checkRead(String path) throws MessagingException {
        if (m_mgr != null) {
            try {
                m_mgr.checkRead(path);
            }
            catch (SecurityException e) {
                // The SecurityException is rewrapped so callers see the same MessagingException
                // type as other attach failures, which invokeM turns into error 65535.
                throw new MessagingException(e.getMessage());
            }
        }
    }

    /**
     * Splits the list with ParseString and builds one InternetAddress per piece. A malformed piece
     * throws AddressException, a MessagingException, so sendMail stops before anything is sent.
     */
    public Address[] ParseAddress(String addresses) throws AddressException {
        String split[] = ParseString(addresses);

        Address toAddress[] = new Address[split.length];

        // Each piece is parsed as it stands, including any spaces around it and any empty piece
        // left by a doubled ';'.
        for (int i = 0, length = split.length; i < length; i++)
            toAddress[i] = new InternetAddress(split[i]);

        return toAddress;
    }

    /**
     * Splits on ';' without trimming, sizing the array by first counting separators. One trailing
     * ';' is dropped so it yields no empty entry: "a;b;" has two separators, becomes "a;b" with a
     * count of 1, and returns {"a", "b"}. Only one trailing ';' is removed, so "a;;" returns {"a",
     * ""}. A list with no ';' is returned as its only entry.
     */
    public String[] ParseString(String list) {
        int i = 0, j = 0;
        for (int ct = 0, length = list.length(); ct < length; ct++)
            if (list.charAt(ct) == ';')
                i++;
        if (i > 0 && list.endsWith(";")) {
            list = list.substring(0, list.length() - 1);
            i--;
        }
        String parts[] = new String[i + 1];
        String rest;
        // Each pass takes the text before the next ';' and keeps the rest; the pass that finds
        // none stores the remainder and ends, filling as many entries as the array was sized for.
        for (rest = list;;) {
            i = rest.indexOf(";");
            if (i == -1)
                parts[j] = rest;
            else {
                parts[j] = rest.substring(0, i);
                rest = rest.substring(i + 1);
            }
            j++;
            if (i == -1)
                break;
        }
        return parts;
    }

    /**
     * Sends with the stored fields. The overloads below use their arguments in place of the fields
     * of the same name; any field not given is read as it stands.
     */
    public void Send() throws MessagingException {
        sendMail(from, to, subject, body, importance);
    }

    public void Send(String from) throws MessagingException {
        sendMail(from, to, subject, body, importance);
    }

    public void Send(String from, String to) throws MessagingException {
        sendMail(from, to, subject, body, importance);
    }

    public void Send(String from, String to, String subject)
            throws MessagingException {
        sendMail(from, to, subject, body, importance);
    }

    /**
     * message replaces the Body field for this send only.
     */
    public void Send(String from, String to, String subject, String message)
            throws MessagingException {
        sendMail(from, to, subject, message, importance);
    }

    /**
     * priority replaces the Importance field for this send only.
     */
    public void Send(String from, String to, String subject, String message,
            int priority) throws MessagingException {
        sendMail(from, to, subject, message, priority);
    }

    /**
     * Synchronized so that two sends on one object cannot interleave their writes to session and
     * message.
     */
    private synchronized void sendMail(String from, String to, String subject,
            String message, int priority) throws MessagingException {
        String host = "";

        boolean found = true;

        // Takes the smtp entry of CDOInterface.props, loading the properties once when they are
        // still null, and keeps it if the name resolves. If reading or resolving fails, two fixed
        // host names are tried in turn; when neither resolves, found becomes false.
        try {
            if (CDOInterface.props == null)
                CDOInterface.loadProps();

            // A missing smtp entry leaves host null. getAllByName(null) returns the loopback
            // address without throwing, so that case skips the fallbacks and reaches the null test
            // below.
            host = CDOInterface.props.getProperty("smtp");

            InetAddress.getAllByName(host);
        }
        catch (Exception e) {
            try {
                host = "smtp.hotmail.com";

                InetAddress.getAllByName(host);
            }
            catch (Exception f) {
                try {
                    host = "hotmail.com";

                    InetAddress.getAllByName(host);
                }
                catch (Exception g) {
                    found = false;
                }
            }
        }

        // A null host and a total failure of all three lookups both end at localhost.
        if ((host == null) || (found == false))
            host = "localhost";

        // Set the host smtp address

        Properties props = new Properties(System.getProperties());

        // System properties act only as defaults here, so the host set here wins over any
        // mail.smtp.host given to the JVM.
        props.put("mail.smtp.host", host);

        // create a Session of its own, so other instances keep their host

        session = javax.mail.Session.getInstance(props, null);

        // create a message

        this.message = new MimeMessage(session);

        // Custom headers go on first. The Content-Base, Content-Location, X-Priority, Content-Type
        // and X-Mailer headers set after them replace any custom header of the same name.
        Enumeration keys = headers.keys();

        String key = null;

        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();

            this.message.setHeader(key, (String) headers.get(key));
        }

        // These headers go on the message itself, separately from the same headers that AttachURL
        // puts on its parts.
        if (contentBase != null)
            this.message.setHeader("Content-Base", contentBase);

        if (contentLocation != null)
            this.message.setHeader("Content-Location", contentLocation);

        // A malformed From throws AddressException here, before any recipient is set.
        InternetAddress fromAddress = new InternetAddress(from);

        this.message.setFrom(fromAddress);

        // To must be non-null here, because ParseString reads its length; Bcc and Cc are added
        // only when set.
        Address toAddress[] = ParseAddress(to);

        this.message.setRecipients(Message.RecipientType.TO, toAddress);

        if (bcc != null)
            this.message.setRecipients(Message.RecipientType.BCC,
                    ParseAddress(bcc));

        if (cc != null)
            this.message.setRecipients(Message.RecipientType.CC,
                    ParseAddress(cc));

        this.message.setSubject(subject);

        // Maps priority to X-Priority: CdoHigh gives "1" and CdoLow gives "5". CdoNormal, or any
        // other value, adds no header.
        switch (priority) {
        case CdoHigh:
            this.message.setHeader("X-Priority", "1");
            break;

        case CdoNormal:
            break;

        case CdoLow:
            this.message.setHeader("X-Priority", "5");
            break;

        default:
            break;
        }

        // With attachments, the body becomes the first part of a multipart and each attachment
        // follows in the order added. Without them, the text is the message's whole content.
        if (attachments.size() != 0) {
            Multipart multiPart = new MimeMultipart();

            MimeBodyPart messageBody = new MimeBodyPart();

            messageBody.setText(message);

            // setText left this part as text/plain; replacing Content-Type is what makes an HTML
            // body render as HTML. The else branch does the same on the message itself.
            if (bodyFormat == BODY_FORMAT_HTML) {
                messageBody.setHeader("Content-Type", "text/html");
            }

            multiPart.addBodyPart(messageBody);

            int size = attachments.size();

            for (int i = 0; i < size; i++) {
                MimeBodyPart attachment = (MimeBodyPart) attachments
                        .elementAt(i);

                multiPart.addBodyPart(attachment);
            }

            // A MimeMultipart created without a subtype is multipart/mixed.
            this.message.setContent(multiPart);
        }
        else {
            this.message.setText(message);

            if (bodyFormat == BODY_FORMAT_HTML) {
                this.message.setHeader("Content-Type", "text/html");
            }
        }

        // Set last, so it overrides any X-Mailer supplied through setvalue.
        this.message.setHeader("X-Mailer", "Example Mail Agent");

        // mail the message

        Transport.send(this.message);
    }

    // not implemented
    public void SetLocaleIDs(int LCID) {

    }

    /**
     * Adds word, which may be negative to release references.
     */
    public void addRef(int word) {
        refCount = refCount + word;
    }

    public void destroy() {

    }

    /**
     * NewMail has no default property, so reading one fails with error 65535.
     */
    public halctype getDeftProp() throws halcexcep {
        throw (new halcexcep(65535, "Newmail Object",
                "halc.resource.ObjRuntmErrRes"));
    }

    public String[] getMethodNames() {
        return methodNames;
    }

    public Object getObject() {
        return this;
    }

    /**
     * String properties come back in s with type 12, and numeric ones in d with type 4. Reading
     * Send mails the message and returns type 1 with no value. A send failure becomes error 65535,
     * and an unrecognised name raises error 438.
     */
    public halctype getProp(String property) throws halcexcep {
        halctype returnVal = new halctype();

        // cases are indices into propLookup
        switch (hcstring.findstring(propLookup, property)) {
        case 0: {
            String propVal = getbcc();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 1: {
            String propVal = getbody();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 2: {
            int propVal = getbodyformat();

            returnVal.type = 4;

            returnVal.d = propVal;

            break;
        }

        case 3: {
            String propVal = getcc();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 4: {
            String propVal = getcontentbase();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 5: {
            String propVal = getcontentlocation();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 6: {
            String propVal = getfrom();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 7: {
            int propVal = getimportance();

            returnVal.type = 4;

            returnVal.d = propVal;

            break;
        }

        case 8: {
            int propVal = getmailformat();

            returnVal.type = 4;

            returnVal.d = propVal;

            break;
        }

        case 9:
            try {
                Send();

                returnVal.type = 1;
            }
            catch (MessagingException e) {
                throw (new halcexcep(65535, "Newmail Object",
                        "halc.resource.ObjRuntmErrRes"));
            }

            break;

        case 10: {
            String propVal = getsubject();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 11: {
            String propVal = getto();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        case 12: {
            String propVal = getversion();

            returnVal.type = 12;

            returnVal.s = propVal;

            break;
        }

        default:
            throw (new halcexcep(438, "Newmail Object",
                    "halc.resource.ObjRuntmErrRes"));
        }

        return returnVal;
    }

    public String[] getPropNames() {
        return propNames;
    }

    public String getTypeName() {
        return "NewMail";
    }

    public String getbcc() {
        return bcc;
    }

    public String getbody() {
        return body;
    }

    public int getbodyformat() {
        return bodyFormat;
    }

    public String getcc() {
        return cc;
    }

    public String getcontentbase() {
        return contentBase;
    }

    public String getcontentlocation() {
        return contentLocation;
    }

    public String getfrom() {
        return from;
    }

    public int getimportance() {
        return importance;
    }

    public int getmailformat() {
        return mailFormat;
    }

    public String getsubject() {
        return subject;
    }

    public String getto() {
        return to;
    }

    public String getvalue(String name) {
        return null;
    }

    public String getversion() {
        return version;
    }

    public boolean hasDefProp() {
        return false;
    }

    public boolean hasRef() {
        if (refCount > 0)
            return true;
        else
            return false;
    }

    /**
     * Single-argument form of a method call. For Send, a non-null param is the From address and a
     * null param sends with the stored fields. AttachFile takes the path, and SetLocaleIDs takes
     * the number. An attach or send failure becomes error 65535, and an unrecognised name raises
     * error 438.
     */
    public halctype invokeM(String method, halctype param)
            throws halcexcep {
        halctype returnVal = new halctype();

        // cases are indices into methodLookup
        switch (hcstring.findstring(methodLookup, method)) {
        case 0:
            try {
                AttachFile(pubopt.toString(param));

                returnVal.type = 1;
            }
            catch (MessagingException e) {
                throw (new halcexcep(65535, "Newmail Object",
                        "halc.resource.ObjRuntmErrRes"));
            }

            break;

        case 1:
            try {
                AttachFile(pubopt.toString(param));

                returnVal.type = 1;
            }
            catch (MessagingException e) {
                throw (new halcexcep(65535, "Newmail Object",
                        "halc.resource.ObjRuntmErrRes"));
            }

            break;

        case 3:
            SetLocaleIDs(pubopt.toInt(param));

            returnVal.type = 1;

            break;

        case 2:

            if (param != null) {
                try {
                    Send(pubopt.toString(param));
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }
            }
            else {
                try {
                    Send();
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }
            }

            returnVal.type = 1;

            break;

        case 4: {
            String methodResult = getvalue(pubopt.toString(param));

            returnVal.type = 12;

            returnVal.s = methodResult;

            break;
        }

        default:
            throw (new halcexcep(438, "Newmail Object",
                    "halc.resource.ObjRuntmErrRes"));
        }

        return returnVal;
    }

    /**
     * Multi-argument form, where the argument count picks the overload: AttachFile accepts 2 or 3,
     * AttachURL 2 to 4, and Send 2 to 5 arguments, in the order of those overloads' parameters.
     * Any other count raises error 450. SetLocaleIDs has no case here and falls through to error
     * 438.
     */
    public halctype invokeM(String method, halctype params[])
            throws halcexcep {
        halctype returnVal = new halctype();

        // cases are indices into methodLookup
        switch (hcstring.findstring(methodLookup, method)) {
        case 0:

            switch (params.length) {
            case 2:

                try {
                    AttachFile(pubopt.toString(params[0]), pubopt
                            .toString(params[1]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            case 3:

                try {
                    AttachFile(pubopt.toString(params[0]), pubopt
                            .toString(params[1]), pubopt.toInt(params[2]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            default:
                throw (new halcexcep(450, "Newmail Object",
                        "halc.resource.ObjRuntmErrRes"));
            }

            break;

        case 1:

            switch (params.length) {
            case 2:

                try {
                    AttachURL(pubopt.toString(params[0]), pubopt
                            .toString(params[1]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            case 3:

                try {
                    AttachURL(pubopt.toString(params[0]), pubopt
                            .toString(params[1]), pubopt.toString(params[2]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            case 4:

                try {
                    AttachURL(pubopt.toString(params[0]), pubopt
                            .toString(params[1]), pubopt.toString(params[2]),
                            pubopt.toInt(params[3]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            default:
                throw (new halcexcep(450, "Newmail Object",
                        "halc.resource.ObjRuntmErrRes"));
            }

            break;

        case 2:

            switch (params.length) {
            case 2:

                try {
                    Send(pubopt.toString(params[0]), pubopt.toString(params[1]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            case 3:

                try {
                    Send(pubopt.toString(params[0]), pubopt.toString(params[1]),
                            pubopt.toString(params[2]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            case 4:

                try {
                    Send(pubopt.toString(params[0]), pubopt.toString(params[1]),
                            pubopt.toString(params[2]), pubopt
                                    .toString(params[3]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            case 5:

                try {
                    Send(pubopt.toString(params[0]), pubopt.toString(params[1]),
                            pubopt.toString(params[2]), pubopt
                                    .toString(params[3]), pubopt.toInt(params[4]));

                    returnVal.type = 1;
                }
                catch (MessagingException e) {
                    throw (new halcexcep(65535, "Newmail Object",
                            "halc.resource.ObjRuntmErrRes"));
                }

                break;

            default:
                throw (new halcexcep(450, "Newmail Object",
                        "halc.resource.ObjRuntmErrRes"));
            }

            break;

        default:
            throw (new halcexcep(438, "Newmail Object",
                    "halc.resource.ObjRuntmErrRes"));
        }

        return returnVal;
    }

    public void setDeftProp(halctype val) throws halcexcep {
        throw (new halcexcep(65535, "Newmail Object",
                "halc.resource.ObjRuntmErrRes"));
    }

    /**
     * Must be called before AttachFile or AttachURL for their paths to be checked; parts attached
     * earlier were not checked.
     */
    public void setPermissionManager(PermissionManager mgr) {
        m_mgr = mgr;
    }

    /**
     * Writes go through the setters, whose declared MessagingException is caught and dropped. Send
     * and Version, cases 9 and 12, have no case here and raise error 438 like unknown names.
     */
    public void setProp(String property, halctype value)
            throws halcexcep {
        // cases are indices into propLookup
        switch (hcstring.findstring(propLookup, property)) {
        case 0:
            try {
                setbcc(pubopt.toString(value));
            }
            catch (MessagingException e) {
            }

            break;

        case 1:

            setbody(pubopt.toString(value));

            break;

        case 2:

            // BodyFormat selects HTML or plain text
            setbodyformat(pubopt.toInt(value));

            break;

        case 3:

            try {
                setcc(pubopt.toString(value));
            }
            catch (MessagingException e) {
            }

            break;

        case 4:

            try {
                setcontentbase(pubopt.toString(value));
            }
            catch (MessagingException e) {
            }

            break;

        case 5:

            try {
                setcontentlocation(pubopt.toString(value));
            }
            catch (MessagingException e) {
            }

            break;

        case 6:

            try {
                setfrom(pubopt.toString(value));
            }
            catch (MessagingException e) {
            }

            break;

        case 7:

            try {
                setimportance(pubopt.toInt(value));
            }
            catch (MessagingException e) {
            }

            break;

        case 8:

            setmailformat(pubopt.toInt(value));

            break;

        case 10:

            try {
                setsubject(pubopt.toString(value));
            }
            catch (MessagingException e) {
            }

            break;

        case 11:

            try {
                setto(pubopt.toString(value));
            }
            catch (MessagingException e) {
            }

            break;

        default:
            throw (new halcexcep(438, "Newmail Object",
                    "halc.resource.ObjRuntmErrRes"));
        }
    }

    /**
     * Only Value takes an array. value[0] is the header name and value[1] its value, stored by
     * setvalue for the next send, so the array needs at least two elements.
     */
    public void setProp(String property, halctype value[])
            throws halcexcep {
        if (property.equalsIgnoreCase("Value")) {
            try {
                setvalue(pubopt.toString(value[0]), pubopt.toString(value[1]));
            }
            catch (MessagingException e) {
            }
        }
        else
            throw (new halcexcep(438, "Newmail Object",
                    "halc.resource.ObjRuntmErrRes"));
    }

    /**
     * Null or empty input is ignored, so Bcc cannot be cleared back to null once set.
     */
    public void setbcc(String bcc) throws MessagingException {
        if (bcc == null || bcc.length() == 0)
            return;
        this.bcc = bcc;
    }

    public void setbody(String body) {
        this.body = body;
    }

    /**
     * Any int is stored; only BODY_FORMAT_HTML changes what sendMail produces.
     */
    public void setbodyformat(int format) {
        bodyFormat = format;
    }

    /**
     * As with setbcc, null or empty input leaves the previous list in place.
     */
    public void setcc(String cc) throws MessagingException {
        if (cc == null || cc.length() == 0)
            return;
        this.cc = cc;
    }

    public void setcontentbase(String base) throws MessagingException {
        contentBase = base;
    }

    public void setcontentlocation(String location) throws MessagingException {
        contentLocation = location;
    }

    public void setfrom(String from) throws MessagingException {
        this.from = from;
    }

    public void setimportance(int importance) throws MessagingException {
        this.importance = importance;
    }

    public void setmailformat(int format) {
        mailFormat = format;
    }

    public void setsubject(String subject) throws MessagingException {
        this.subject = subject;
    }

    public void setto(String to) throws MessagingException {
        this.to = to;
    }

    public void setvalue(String name, String value) throws MessagingException {
        headers.put(name, value);
    }

    public void setversion(String version) {

    }
}
