/*
 * Script-facing mail object: scripts set address, subject, body and header properties, add file
 * attachments with AttachFile or AttachURL, then call Send, which builds a MIME message and hands
 * it to JavaMail's Transport. Property and method names arrive as strings and are resolved by
 * case-insensitive binary search into propKeys or methodKeys, and each array position is the case
 * number in getProp, setProp and invokeM. State builds up on the instance across calls:
 * attachments and custom headers collect until sendMessage reads them, and session and message
 * hold the last message built. File reads go through an optional permission manager set by
 * setPermissionManager.
 */
package object.installable;

import halc.com.halcwrap;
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

import unnamed.AppConfig;
import unnamed.CaseInsensitiveStrings;
import unnamed.ObjectList;
import unnamed.PermissionAware;
import unnamed.ScriptSecurityManager;

public class NewMail implements halcwrap,
                               basicData,
                               PermissionAware{

    
    // Properties
    public static String[] propKeys = {"Bcc","Body","BodyFormat","Cc","ContentBase","ContentLocation","From",
                      "Importance","MailFormat","Send","Subject","To","Version"};

    /**
     * Names reported to the scripting host by getPropNames; lookups never search this array but
     * propKeys above, which lists Send where this lists Value. propKeys must stay sorted
     * case-insensitively for the binary search, and each of its indexes is a case label in getProp
     * and setProp, so inserting a name shifts every later case.
     */
    public static String[] propNames = {
                   "Bcc","Body","BodyFormat","Cc","ContentBase","ContentLocation","From",
                   "Importance","MailFormat","Subject","To","Value","Version"};

    // Methods
    public static String [] methodKeys = {"AttachFile","AttachURL","Send","SetLocaleIDs"};
                    
    /**
     * Returned only by getMethodNames; invokeM resolves names against methodKeys, kept sorted
     * case-insensitively, whose indexes 0 to 3 are its case labels.
     */
    public static String [] methodNames = {"AttachFile","AttatchURL","Send","SetLocaleIDs"};

    /**
     * Replaced on every sendMessage call, so after a send this holds the message just built.
     */
    public MimeMessage message;
    /**
     * MimeBodyParts from AttachFile and AttachURL, sent after the body part in the order added;
     * nothing in this class empties it, so every later Send on the same object includes them
     * again.
     */
    public ObjectList attachments;
    /**
     * Custom header name and value pairs stored by setvalue. sendMessage sets them before its own
     * headers, so a custom header sharing a name with one set later, such as Content-Location,
     * X-Priority or X-Mailer, is replaced.
     */
    public AppConfig headers;

    // Properties
    public String bcc;
    public String body;
    /**
     * A value of 0 (OFF_A) sends the body as text/html; any other value keeps the plain text type
     * that setText gives.
     */
    public int bodyFormat;
    public String cc;
    public String contentBase;
    public String contentLocation;
    public String from;
    /**
     * CdoHigh and CdoLow map to X-Priority 1 and 5; any other value, including CdoNormal, adds no
     * priority header.
     */
    public int importance;
    public int mailFormat;
    public String subject;
    public String to;
    public String value;
    public String version;

    // Enumerations
    public static final int OFF_A=0;
    public static final int ON_A=1;

    public static final int OFF_B=0;
    public static final int ON_B=1;

    public static final int CdoLow=0;
    public static final int CdoNormal=1;
    public static final int CdoHigh=2;

    public static final int CdoEncodingUUencode=0;
    public static final int CdoEncodingBase64=1;
   
    public javax.mail.Session session = null;
    /**
     * When null, checkRead lets every path through.
     */
    public ScriptSecurityManager m_mgr = null;

    /**
     * Adjusted by addRef; hasRef reports whether it is above zero.
     */
    public int refCount = 0;
   
    /**
     * Defaults give a plain text body of normal importance; body starts empty, so a Send with no
     * body set sends empty text, while from, to and subject start null and from and to must be set
     * before sending.
     */
    public NewMail(){
        bodyFormat = ON_A;
        mailFormat = OFF_A;

        importance = CdoNormal;

        body = new String();
    
        attachments = new ObjectList();
        headers = new AppConfig();
        version = "Beta 2";
    }

    /**
     * Attaches the file under its own name: the text after the last platform separator becomes the
     * file name, e.g. with '/' as separator, /data/report.pdf is attached as report.pdf. With no
     * separator lastIndexOf gives -1, so the whole path is used.
     */
    public void AttachFile(String fspec)
        throws MessagingException
    {
        AttachFile(fspec, 
                       fspec.substring(
                              fspec.lastIndexOf(File.separator) + 1));
    }

    /**
     * The first argument is the path read from disk and the second the file name shown to the
     * recipient; the three-argument form declares them in the same order.
     */
    public void AttachFile(String fspec, String source)
        throws MessagingException
    {
        AttachFile(fspec, source, CdoEncodingUUencode);
    }

    /**
     * Read permission is checked before the part is built, so a denied path throws and adds
     * nothing to the list. FileDataSource only opens the file when its data is read, so a missing
     * file surfaces when the message is sent, not here.
     */
    public void AttachFile(String source, String fspec, int encoding)
        throws MessagingException
    {
        checkRead(source);

        MimeBodyPart part = new MimeBodyPart();

        FileDataSource fileDataSource = new FileDataSource(source);
        part.setDataHandler(new DataHandler(fileDataSource));
        part.setFileName(fspec);

        attachments.add(part);
    }

    /**
     * Attaches a local file carrying a Content-Location header and no Content-Base.
     */
    public void AttachURL(String source, String contentLocation)
        throws MessagingException
    {
        AttachURL(source, contentLocation, null);
    }

    public void AttachURL(String source, String contentLocation, String contentBase)
        throws MessagingException
    {
        AttachURL(source, contentLocation, contentBase, CdoEncodingUUencode);
    }

    /**
     * Unlike AttachFile, the attachment file name is the whole source path, and the part carries a
     * Content-Location header plus Content-Base when one is given.
     */
    public void AttachURL(String source, String contentLocation, String contentBase, int encoding)
        throws MessagingException
    {
        checkRead(source);

        MimeBodyPart part = new MimeBodyPart();

        FileDataSource dataSource = new FileDataSource(source);
        part.setDataHandler(new DataHandler(dataSource));
        part.setFileName(source);
        
        if(contentBase != null){
            part.setHeader("Content-Base",contentBase);
        }

        part.setHeader("Content-Location",contentLocation);        

        attachments.add(part);
    }
    
    // An attached file is read from the server's disk, so the application's permission manager
    // must allow reading it, as it must for the file objects.
    private void checkRead(String path)
        throws MessagingException
    {
        if(m_mgr != null){
            try{
                m_mgr.checkRead(path);
            }catch(SecurityException e){
                // Rethrowing as MessagingException routes a denied read through the same catch
                // blocks as mail failures, which turn it into script error 65535.
                throw new MessagingException(e.getMessage());
            }
        }
    }

    /**
     * Each piece from ParseString goes through InternetAddress, so the first malformed entry
     * throws AddressException and no array is returned.
     */
    public Address[] ParseAddress(String addrList)
        throws AddressException
    {

        String[] addresses = ParseString(addrList);
        Address[] destinations = new Address[addresses.length];

        int count = addresses.length;

        for( int i = 0; i < count; i++){
            destinations[i] = new InternetAddress(addresses[i]);
        }
        return( destinations );
    }

    /**
     * Sizes the result by counting semicolons, drops one trailing semicolon so it yields no empty
     * last entry, then cuts at each remaining semicolon. Example: "a@x;b@y;" has 2 semicolons;
     * removing the trailing one leaves "a@x;b@y" and ctr 1, so 2 slots hold "a@x" and "b@y".
     * Pieces are not trimmed, and two adjacent semicolons give an empty entry.
     */
    public String [] ParseString(String addrList){

        int ctr = 0;
        
        int count = addrList.length();
        for(int i = 0; i < count; i++){
            if( addrList.charAt(i) == ';' ){
                ctr++;
            }
        }

        if(ctr > 0 && addrList.endsWith(";")){
            addrList = addrList.substring(0, addrList.length() - 1);
            ctr--;
        }
        String[] addresses = new String[ctr + 1];

        int ptr = 0;
        String buff = addrList;
        String strAddr = "";
        int current = 0;

        // Runs at least once, so text with no semicolon still fills slot 0; the pass that finds no
        // semicolon stores the remainder and ends the loop.
        do{
            current = buff.indexOf(";");

            if(current == -1){
                addresses[ptr] = buff;
            } else {
                strAddr = buff.substring(0,current);
                addresses[ptr] = strAddr;
                buff = buff.substring(current + 1);                
            }
            ptr = ptr + 1;

        }while ( current != -1);
        return( addresses );

    }
   
    /**
     * Each Send overload passes its own arguments and takes the rest from the properties; with no
     * arguments all five values come from fields.
     */
    public void Send()
        throws MessagingException
    {
        sendMessage( from, to, subject, body, importance );
    }

    public void Send(String from)
        throws MessagingException
    {
        sendMessage( from, to, subject, body, importance );
    }


    public void Send(String from, String to)
        throws MessagingException
    {
        sendMessage( from, to, subject, body, importance );
    }

    public void Send(String from, String to, String subject)
        throws MessagingException
    {
        sendMessage( from, to, subject, body, importance );
    }

    public void Send(String from, String to, String subject, String body)
        throws MessagingException
    {
        sendMessage( from, to, subject, body, importance );
    }

    public void Send(String from, String to, String subject, String body, int importance)
        throws MessagingException
    {
        sendMessage( from, to, subject, body, importance );
    }

    
    /**
     * Synchronized because it replaces the shared session and message fields and reads the
     * attachment and header lists. from and to must be non-null: the host search calls indexOf on
     * from, and ParseAddress calls length on to.
     */
    private synchronized void sendMessage(String from,
                                          String to,
                                          String subject,
                                          String body,
                                          int importance)
        throws MessagingException
    {

        // Sender's domain: everything after the first @, or the whole string when there is no @,
        // since indexOf gives -1 and -1 + 1 is 0.
        String A = from.substring(from.indexOf("@") + 1);
        String addr = "";
        String hostname = null;

        boolean resolved = true;

        // Look for a resolvable SMTP host: sender domain, recipient domain,
        // then a public fallback; use localhost if none resolves.
        try{
            addr = A;
            hostname = new StringBuffer("smtp.").append(A).toString();

            InetAddress.getAllByName(hostname);
        } catch(Exception ee){
            try{
                hostname = addr;

                InetAddress.getAllByName(hostname);
            } catch(Exception ef){
                try{
                    // Next come the recipient's domain, taken the same way from the To string,
                    // with and then without the smtp. prefix.
                    hostname = to.substring(to.indexOf("@") + 1);

                    A = hostname;

                    hostname = new StringBuffer("smtp.").append(hostname).toString();
                    InetAddress.getAllByName(hostname);
                } catch(Exception eg){
                    try{
                        hostname = A;

                        InetAddress.getAllByName(hostname);
                    } catch(Exception eh){
                        try{
                            // Two fixed public host names are tried last.
                            hostname = "smtp.hotmail.com";

                            InetAddress.getAllByName(hostname);
                        } catch(Exception ei){
                            try{
                                hostname = "hotmail.com";

                                InetAddress.getAllByName(hostname);
                            } catch(Exception ej){
                                resolved = false;
                            }
                        }
                    }
                }
            }
        }

        // hostname is assigned before each lookup, so it is never null here; localhost is used
        // only when all six lookups fail.
        if(hostname == null || !resolved){
            hostname = "localhost";
        }
       
        // System properties serve as defaults, so other mail settings given to the JVM still apply
        // while mail.smtp.host is set for this send.
        Properties props = new Properties(System.getProperties());
        props.put("mail.smtp.host",hostname);
        
        // A new session on each send, so each message uses the host chosen above; no authenticator
        // is given.
        session = javax.mail.Session.getInstance(props, null);

        message = new MimeMessage(session);

        // Add the headers
        Enumeration en = headers.keys();
        String text;

        while(en.hasMoreElements()){

            text = (String) en.nextElement();
            message.setHeader(text, ((String)headers.get(text)));
        }

        // This and every later setHeader call replaces any custom header of the same name set in
        // the loop above.
        if( contentBase != null ){
            message.setHeader("Content-Base",contentBase);
        }

        if( contentLocation != null ){
            message.setHeader("Content-Location",contentLocation);
        }

        message.setFrom(new InternetAddress(from));
        // To is required; Bcc and Cc are added only when set, and setbcc and setcc ignore empty
        // strings, so these stay null until a real value is assigned.
        message.setRecipients(Message.RecipientType.TO,ParseAddress(to));

        if(bcc != null){
            message.setRecipients(Message.RecipientType.BCC,ParseAddress(bcc));
        }

        if(cc != null){
            message.setRecipients(Message.RecipientType.CC,ParseAddress(cc));
        }
            
        message.setSubject(subject);
        
        /* Set Importance */
        switch (importance){
        case CdoHigh:
            message.setHeader("X-Priority","1");
            break;
        case CdoLow:
            message.setHeader("X-Priority","5");
            break;
        }

        // Create the message part
        if(attachments.size() != 0){

            // With attachments the message becomes multipart: the body text is the first part,
            // followed by each stored attachment in insertion order.
            Multipart multipart = new MimeMultipart();
            MimeBodyPart part = new MimeBodyPart();

            part.setText(body);
            
            // bodyFormat 0 selects HTML; the header replaces the text/plain type that setText
            // assigned.
            if(bodyFormat == OFF_A){
                part.setHeader("Content-Type","text/html");
            }

            multipart.addBodyPart(part);

            int partCount = attachments.size();
            for( int i = 0; i < partCount; i++){
                multipart.addBodyPart((MimeBodyPart) attachments.get(i));
            }

            message.setContent(multipart);
        } else {
            // No attachments, just text.
            message.setText(body);

            // Same rule for a single-part message, applied to the message itself.
            if(bodyFormat == OFF_A){
                message.setHeader("Content-Type","text/html");
            }
        }
        // Set last, so it replaces any X-Mailer supplied through setvalue.
        message.setHeader("X-Mailer","Acme Mailer");

        // Transport.send saves the message's changes and connects to the session's mail.smtp.host;
        // failures propagate as MessagingException.
        Transport.send(message);
                
    }    


    /**
     * The locale ID is accepted and ignored.
     */
    public void SetLocaleIDs(int p1){
        
    }

    public void addRef(int by) {
        refCount += by;
    }
    public void destroy() {
        
    }

    /**
     * There is no default property, so reading it, like writing it in setDeftProp, raises error
     * 65535.
     */
    public halctype getDeftProp() throws halcexcep {
        throw new halcexcep(65535,"Newmail Object","halc.resource.ObjRuntmErrRes");
    }

    public String[] getMethodNames() {
        return( methodNames );
    }
    
    public java.lang.Object getObject() {
        return( this );
    }

    /**
     * Resolves the name in propKeys and copies the field into a halctype: string fields go to s
     * tagged 12, int fields to d tagged 4. Index 9 (Send) sends the message and returns a result
     * tagged 1 with no value. Any index without a case raises error 438, and a MessagingException
     * from sending becomes error 65535.
     */
    public halctype getProp(String name) throws halcexcep {

        halctype ret = new halctype();
        int idx = CaseInsensitiveStrings.binarySearch(propKeys,name);

        try{
            switch(idx){
            case 0:
                String bcc = getbcc();
                ret.s = bcc;
                ret.type = 12;
                break;
            case 1:
                String body = getbody();
                ret.s = body;
                ret.type = 12;
                break;
            case 2:
                int bodyformat = getbodyformat();
                ret.d = bodyformat;
                ret.type = 4;
                break;

            case 3:
                String cc = getcc();
                ret.s = cc;
                ret.type = 12;
                break;
            case 4:
                String contentbase = getcontentbase();
                ret.s = contentbase;
                ret.type = 12;
                break;
            case 5:
                String contentlocation = getcontentlocation();
                ret.s = contentlocation;
                ret.type = 12;
                break;
            case 6:
                String from = getfrom();
                ret.s = from;
                ret.type = 12;
                break;
            case 7:
                int importance = getimportance();
                ret.d = importance;
                ret.type = 4;
                break;
            case 8:
                int mailformat = getmailformat();
                ret.d = mailformat;
                ret.type = 4;
                break;
            case 9:
                Send();
                ret.type = 1;
                break;
            case 10:
                String subject = getsubject();
                ret.s = subject;
                ret.type = 12;
                break;
            case 11:
                ret.type = 12;
                String to = getto();
                ret.s = to;
                break;
            case 12:
                ret.type = 12;
                String version = getversion();
                ret.s = version;
                break;
            default:
                throw new halcexcep(438,"Newmail Object","halc.resource.ObjRuntmErrRes");
            }
        } catch (MessagingException ee){
            throw new halcexcep(65535,"Newmail Object","halc.resource.ObjRuntmErrRes");
            
        }

        return( ret );
    }

    public String[] getPropNames() {
        return( propNames );
    }

    public String getTypeName() {
        return( "NewMail" );
    }

    public String getbcc() {
        return( this.bcc );
    }

    public String getbody() {
        return( body );
    }

    public int getbodyformat() {
        return( bodyFormat );
    }

    public String getcc() {
        return( cc );
    }

    public String getcontentbase() {
        return( contentBase );
    }

    public String getcontentlocation() {
        return( contentLocation );
    }

    public String getfrom() {
        return( from );
    }

    public int getimportance() {
        return( importance );
    }

    public int getmailformat() {
        return( mailFormat );
    }

    public String getsubject() {
        return( subject );
    }

    public String getto() {
        return( to );
    }

    public String getvalue(String name) {
        return( null );
    }

    public String getversion() {
        return( version );
    }

    public boolean hasDefProp() {
        return( false );
    }

    public boolean hasRef() {
        return( refCount > 0 );
    }

    /**
     * Single-argument calls, with the value converted by pubopt. Send with a null argument uses
     * every stored property; otherwise the argument is the sender. Any MessagingException,
     * including a denied file read, becomes error 65535.
     */
    public halctype invokeM(String name, halctype param) throws halcexcep {

        halctype ret = new halctype();
        int idx = CaseInsensitiveStrings.binarySearch(methodKeys,name);
        try{
            switch(idx){
            case 0:
                AttachFile(pubopt.toString(param));
                ret.type = 1;
                break;
            case 1:
                AttachFile(pubopt.toString(param));
                ret.type = 1;
                break;
            case 2:
                if(param != null)
                    Send(pubopt.toString(param));
                else
                    Send();
                ret.type = 1;
                break;
            case 3:
                SetLocaleIDs(pubopt.toInt(param));
                ret.type = 1;
                break;

            case 4:
                String value = getvalue(pubopt.toString(param));
                ret.s = value;
                ret.type = 12;
                break;
            default:
                throw new halcexcep(438,"Newmail Object","halc.resource.ObjRuntmErrRes");
            }
        } catch(MessagingException ex){
            throw new halcexcep(65535,"Newmail Object","halc.resource.ObjRuntmErrRes");
            
        }
        return( ret );
    }

    /**
     * Dispatches on both the method index and the argument count: AttachFile takes 2 or 3,
     * AttachURL 2 to 4 and Send 2 to 5, and any other count raises error 450. SetLocaleIDs has no
     * case here, so calling it with an argument array raises 438.
     */
    public halctype invokeM(String name, halctype[] params) throws halcexcep {
        halctype ret = new halctype();
        int idx = CaseInsensitiveStrings.binarySearch(methodKeys,name);
        try{
            switch(idx){
            case 0:
                switch(params.length){
                case 2:
                    AttachFile(pubopt.toString(params[0]),
                               pubopt.toString(params[1]));
                    ret.type = 1;
                    break;
                case 3:
                    AttachFile(pubopt.toString(params[0]),
                               pubopt.toString(params[1]),
                               pubopt.toInt(params[2]));
                    ret.type = 1;
                    break;
                default:
                    throw new halcexcep(450,"Newmail Object","halc.resource.ObjRuntmErrRes");
                }
                break;
            case 1:
                switch(params.length){
                case 2:
                    AttachURL(pubopt.toString(params[0]),
                               pubopt.toString(params[1]));
                    ret.type = 1;
                    break;
                
                case 3:
                    AttachURL(pubopt.toString(params[0]),
                               pubopt.toString(params[1]),
                               pubopt.toString(params[2]));
                    ret.type = 1;
                    break;
                
                case 4:
                    AttachURL(pubopt.toString(params[0]),
                               pubopt.toString(params[1]),
                               pubopt.toString(params[2]),
                               pubopt.toInt(params[3]));
                    ret.type = 1;
                    break;
                
                default:
                    throw new halcexcep(450,"Newmail Object","halc.resource.ObjRuntmErrRes");
                }
                break;
            case 2:
                switch(params.length){
                case 2:
                    Send(pubopt.toString(params[0]),
                         pubopt.toString(params[1]));
                    ret.type = 1;
                    break;
                
                case 3:
                    Send(pubopt.toString(params[0]),
                         pubopt.toString(params[1]),
                         pubopt.toString(params[2]));
                    ret.type = 1;
                    break;
                
                case 4:
                    Send(pubopt.toString(params[0]),
                         pubopt.toString(params[1]),
                         pubopt.toString(params[2]),
                         pubopt.toString(params[3]));
                    ret.type = 1;
                    break;
                
                case 5:
                    Send(pubopt.toString(params[0]),
                         pubopt.toString(params[1]),
                         pubopt.toString(params[2]),
                         pubopt.toString(params[3]),
                         pubopt.toInt(params[4]));
                    ret.type = 1;
                    break;
                
                default:
                    throw new halcexcep(450,"Newmail Object","halc.resource.ObjRuntmErrRes");
                }
                break;

            default:
                throw new halcexcep(438,"Newmail Object","halc.resource.ObjRuntmErrRes");
            }
        } catch(MessagingException ex){
            throw new halcexcep(65535,"Newmail Object","halc.resource.ObjRuntmErrRes");
        }
        return( ret );
    }

    public void setDeftProp(halctype prop) throws halcexcep {
        throw new halcexcep(65535,"Newmail Object","halc.resource.ObjRuntmErrRes");
    }

    /***********************************
     * Sets the permission manager
     */
    public void setPermissionManager( ScriptSecurityManager asec)
    {
        m_mgr = asec;
    }

    /**
     * Converts the value and calls the matching setter. Indexes 9 (Send) and 12 (Version) have no
     * case, so writing them raises 438. A MessagingException from a setter is caught and dropped,
     * so the call returns normally.
     */
    public void setProp(String name, halctype prop) throws halcexcep {
        int idx = CaseInsensitiveStrings.binarySearch(propKeys,name);
        try{
            switch(idx){
            case 0:
                setbcc(pubopt.toString(prop));
                break;
            case 1:
                setbody(pubopt.toString(prop));
                break;
            case 2:
                setbodyformat(pubopt.toInt(prop));
                break;

            case 3:
                setcc(pubopt.toString(prop));
                break;
            case 4:
                setcontentbase(pubopt.toString(prop));
                break;
            case 5:
                setcontentlocation(pubopt.toString(prop));
                break;
            case 6:
                setfrom(pubopt.toString(prop));
                break;
            case 7:
                setimportance(pubopt.toInt(prop));
                break;
            case 8:
                setmailformat(pubopt.toInt(prop));
                break;
            case 10:
                setsubject(pubopt.toString(prop));
                break;
            case 11:
                setto(pubopt.toString(prop));
                break;
            
            default:
                throw new halcexcep(438,"Newmail Object","halc.resource.ObjRuntmErrRes");
            }
        } catch(MessagingException ex){
            
        }
    }

    /**
     * Indexed assignment for Value alone: params[0] is the header name and params[1] its value,
     * applied on the next send. Any other name raises 438.
     */
    public void setProp(String name, halctype[] params) throws halcexcep {
        if( name.equalsIgnoreCase("Value")){
            try{
                setvalue(pubopt.toString(params[0]), pubopt.toString(params[1]));
            } catch(MessagingException ex){

            }
        } else {
            throw new halcexcep(438,"Newmail Object","halc.resource.ObjRuntmErrRes");
        }
    }

    /**
     * Null or empty input leaves the current Bcc untouched, so once set it cannot be cleared back
     * to null through this setter.
     */
    public void setbcc(String bcc) throws MessagingException {
        if((bcc == null) || bcc.equals("")){
            return;
        } else {
            this.bcc = bcc;
        }
    }

    public void setbody(String body) {
        this.body = body;
    }

    public void setbodyformat(int bodyFormat) {
        this.bodyFormat = bodyFormat;
    }

    /**
     * Same rule as setbcc: null or empty input keeps the existing Cc.
     */
    public void setcc(String cc) throws MessagingException {
        if((cc == null) || cc.equals("")){
            return;
        } else {
            this.cc = cc;
        }
    }

    public void setcontentbase(String contentBase) throws MessagingException {
        this.contentBase = contentBase;
    }

    public void setcontentlocation(String contentLocation) throws MessagingException {
        this.contentLocation = contentLocation;
    }

    public void setfrom(String from) throws MessagingException {
        this.from = from;
    }

    public void setimportance(int importance) throws MessagingException {
        this.importance = importance;
    }

    public void setmailformat(int mailFormat) {
        this.mailFormat = mailFormat;
    }

    public void setsubject(String subject) throws MessagingException {
        this.subject = subject;
    }

    public void setto(String to) throws MessagingException {
        this.to = to;
    }

    /**
     * The header is only stored here; sendMessage applies it on the next send.
     */
    public void setvalue(String headerName, String headerValue)
        throws MessagingException
    {
        headers.put(headerName,headerValue);
    }

    public void setversion(String version) {
        // The version is fixed in the constructor.
    }

}
