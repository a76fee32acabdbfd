/*
 * Presents one mail message to scripts as an object with named properties and two actions, Delete
 * and Send, backed by a JavaMail MimeMessage held in mimeMessage. The constructor taking a
 * MimeMessage reads importance, the Content-* headers and the body text into fields up front; the
 * one taking only a Messages creates an empty message and appends it to the parent's folder.
 * getProp and setProp map a property name to its position in propertyNames and call the matching
 * getter or setter, and setters write to the MIME message before updating the cached field.
 * MessagingException becomes error 65535 and an unknown name error 438.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import script.dT.basicData;

import util.hcstr.hcstring;

public class Message
  implements halcwrap, basicData
{
  /**
   * Positions here are the case numbers in getProp and setProp, so inserting or reordering names
   * changes which getter or setter a name reaches. Reading Delete or Send runs that action.
   */
  public static String[] propertyNames = { 
    "Application", 
    "Attachments", 
    "Class", 
    "ContentBase", 
    "ContentID", 
    "ContentLocation", 
    "Delete", 
    "HTMLText", 
    "Importance", 
    "MessageFormat", 
    "Parent", 
    "Recipients", 
    "Send", 
    "Sender", 
    "Session", 
    "Size", 
    "Subject", 
    "Text", 
    "TimeReceived", 
    "TimeSent" };

  /**
   * Returned by getPropNames; it is propertyNames without Delete and Send, the two entries that
   * act instead of returning a value.
   */
  public static String[] readOnlyPropertyNames = { 
    "Application", 
    "Attachments", 
    "Class", 
    "ContentBase", 
    "ContentID", 
    "ContentLocation", 
    "HTMLText", 
    "Importance", 
    "MessageFormat", 
    "Parent", 
    "Recipients", 
    "Sender", 
    "Session", 
    "Size", 
    "Subject", 
    "Text", 
    "TimeReceived", 
    "TimeSent" };

  /**
   * Listed by getMethodNames; the one-argument invokeM also accepts Recipients.
   */
  public static String[] methodNames = { "Delete", "Send" };
  public MimeMessage mimeMessage;
  public String application;
  public Attachments attachments;
  /**
   * Set to 3 by every constructor and returned as the Class property.
   */
  public int objectClass;
  public String contentBase;
  public String contentId;
  public String contentLocation;
  public String htmlText;
  /**
   * Holds CdoLow, CdoNormal or CdoHigh when set by a constructor; setimportance stores any int it
   * is given.
   */
  public int importance;
  public int messageFormat;
  public Messages parent;
  public Recipients recipients;
  public AddressEntry sender;
  public Session session;
  public int size;
  public String subject;
  public String text;
  public String timeReceived;
  public String timeSent;
  /**
   * Importance values used by the X-Priority mapping in the constructor and in setimportance.
   */
  public static final int CdoLow = 0;
  public static final int CdoNormal = 1;
  public static final int CdoHigh = 2;
  /**
   * Message formats; every constructor sets messageFormat to CdoMime, and only setmessageformat
   * changes it.
   */
  public static final int CdoMime = 0;

  public static final int CdoText = 1;
  public int refCount = 0;

  /**
   * Leaves mimeMessage, parent, recipients and sender null, so properties that read the MIME
   * message or these objects need one of the other constructors.
   */
  public Message(Session s, MimeMultipart m)
    throws MessagingException, Exception
  {
    this.application = "Collaboration Data Objects for NTS";

    this.session = s;
    this.attachments = null;
    this.objectClass = 3;
    this.importance = 1;
    this.messageFormat = 0;
  }

  public Message(Session s, Messages f)
    throws MessagingException, Exception
  {
    // The new empty message is appended to the folder of f's parent at once, before any header or
    // body is set.
    this.mimeMessage = new MimeMessage(s.getSession());
    javax.mail.Message[] tmp = new javax.mail.Message[1];
    tmp[0] = this.mimeMessage;
    f.getparent().getFolder().appendMessages(tmp);

    this.application = "Collaboration Data Objects for NTS";
    this.session = s;
    this.parent = f;

    this.attachments = null;
    this.objectClass = 3;
    this.importance = 1;
    this.messageFormat = 0;

    // Recipients and the sender are built with this message; attachments stay null.
    this.recipients = new Recipients(this.session, this);
    this.sender = new AddressEntry(this.session, this);
  }

  /**
   * Importance, the Content-* headers and the body are read once here, while size, subject and the
   * dates are read from the MIME message again on each get.
   */
  public Message(Session s, Messages f, MimeMessage m) throws MessagingException, IOException, Exception
  {
    this.mimeMessage = m;

    this.application = "Collaboration Data Objects for NTS";
    this.session = s;
    this.parent = f;

    this.objectClass = 3;

    // Only the first character of X-Priority is used: 1 and 2 map to high (2), 4 and 5 map to low
    // (0), and any other value, empty or not a digit, is treated as normal (1).
    String[] xpriority = m.getHeader("X-Priority");
    if (xpriority == null) {
      this.importance = 1;
    } else switch (parsePriority(xpriority[0])) {
      case 1:
      case 2:
        this.importance = 2;

        break;
      case 4:
      case 5:
        this.importance = 0;

        break;
      default:
        this.importance = 1;
      }

    // getHeader with ';' joins repeated header values with that delimiter and gives null when the
    // header is absent, which getProp then reports as type 1.
    this.contentBase = m.getHeader("Content-Base", ";");
    this.contentLocation = m.getHeader("Content-Location", ";");
    this.contentId = m.getHeader("Content-ID", ";");

    this.messageFormat = 0;

    Object message = m.getContent();

    // Both fields start null so extractText can tell when it has found a part; a body of any other
    // kind leaves them null.
    this.text = (this.htmlText = null);
    if ((message instanceof String)) {
      this.text = (this.htmlText = (String)message);
    }

    if ((message instanceof MimeMultipart)) {
      extractText((MimeMultipart)message);
    }

    // Only text/html stream bodies are read; the parameters after ';' are removed first. The bytes
    // are decoded with the charset parameter, or UTF-8 when none is usable.
    if ((message instanceof InputStream)) {
      try {
      String contentType = m.getContentType();
      int paramStart = contentType.indexOf(";");

      if (paramStart != -1) contentType = contentType.substring(0, paramStart);
      // The match is exact and case-sensitive: 'text/html; charset=ISO-8859-1' becomes 'text/html'
      // and is read, while 'TEXT/HTML' or 'text/plain' is skipped; the finally block closes the
      // stream either way.
      if (contentType.equals("text/html"))
      {
        ByteArrayOutputStream headerInfo = new ByteArrayOutputStream();
        InputStream is = (InputStream)message;

        // Copies the stream byte by byte until read returns -1.
        while (true) {
          int ch;
          if ((ch = is.read()) == -1) break;
          headerInfo.write(ch);
        }

        this.text = (this.htmlText = decodeBody(headerInfo.toByteArray(), m.getContentType()));
      }
      } finally {
        ((InputStream)message).close();
      }

    }

    // Built last, each given this message after its fields are set.
    this.recipients = new Recipients(this.session, this);
    this.attachments = new Attachments(this.session, this);
    this.sender = new AddressEntry(this.session, this);
  }

  public void Delete()
    throws MessagingException
  {
    this.parent.Delete(this);
  }

  // Takes the first plain string part found, searching nested multiparts depth-first
  private void extractText(MimeMultipart m) throws MessagingException, IOException
  {
    int n = m.getCount();
    BodyPart bp;
    String t = null;
    MimeMultipart mp = null;

    // A String part sets both text and htmlText and ends the loop; parts of other kinds, such as
    // streams, are skipped.
    for (int i = 0; i < n; ++i) {
      bp = m.getBodyPart(i);
      Object content = bp.getContent();

      if ((content instanceof String)) {
        this.htmlText = (this.text = (String)content);
        break;
      }

      if ((content instanceof MimeMultipart)) {
        mp = (MimeMultipart)content;
        extractText(mp);

        // This check relies on text being null before the top-level call, which the constructor
        // ensures; a match found in a nested multipart stops the outer loop as well.
        if (this.text != null)
          break;
      }
    }
  }

  // Returns the first digit of an X-Priority value, or 3 (normal) when it is empty or not a digit.
  private static int parsePriority(String value) {
    try {
      // An empty value makes substring throw and a non-digit makes parseInt throw, both
      // RuntimeException: '2 (High)' gives 2, while ' 1' with a leading space gives 3.
      return Integer.parseInt(value.substring(0, 1));
    } catch (RuntimeException ex) {
      return 3;
    }
  }

  // Decodes body bytes with the charset named in the content type, or UTF-8 otherwise.
  private static String decodeBody(byte[] bytes, String contentType) {
    try {
      // A content type ContentType cannot parse, or a charset new String does not support, throws
      // and falls through to UTF-8; MimeUtility.javaCharset turns the MIME charset name into its
      // Java name.
      String cs = new ContentType(contentType).getParameter("charset");
      if (cs != null) return new String(bytes, MimeUtility.javaCharset(cs));
    } catch (Exception ex) {
    }
    return new String(bytes, Charset.forName("UTF-8"));
  }

  public MimeMessage GetHandle()
  {
    return this.mimeMessage;
  }
  public void Send() throws MessagingException {
    // The header is set on each send; Transport.send saves changes and sends to the recipients in
    // the message headers through the message's own session.
    this.mimeMessage.setHeader("X-Mailer", "Example Mailer Inc");
    Transport.send(this.mimeMessage);
  }

  /**
   * Only marks the message in its folder; in JavaMail a message flagged DELETED is removed when
   * the folder is expunged.
   */
  public void SetDeletedFlag(boolean flag)
    throws MessagingException
  {
    ((javax.mail.Message)this.mimeMessage).setFlag(Flags.Flag.DELETED, flag);
  }

  public void addRef(int i) {
    this.refCount += i;
  }
  public void destroy() {
  }
  /**
   * The subject is returned as type 12. If reading it fails, error 65535 is raised.
   */
  public halctype getDeftProp() throws halcexcep {
    halctype ret = new halctype();
    try

    {
      String sub = getsubject();

      ret.type = 12;

      ret.s = sub;
    }
    catch (MessagingException ex)
    {
      throw new halcexcep(65535, 
        "Message Object", 
        "halc.resource.ObjRuntmErrRes");
    }
    return ret;
  }

  public String[] getMethodNames() {
    return methodNames;
  }
  public Object getObject() {
    return this;
  }
  public halctype getProp(String propName) throws halcexcep {
    halctype ret = new halctype();

    // The name's position in propertyNames picks the case; -1 reaches default and error 438.
    int offset = hcstring.findstring(propertyNames, propName);

    try
    {
      switch (offset) {
      case 0: {
        String s = getapplication();

        ret.type = 12;

        ret.s = s;

        break;
      }
      case 1: {
        Attachments m = getattachments();

        ret.type = 32;

        ret.obj = m;

        break;
      }
      case 2: {
        int i = getclass();

        ret.type = 4;

        ret.d = i;

        break;
      }
      case 3: {
        String s = getcontentbase();

        // A missing header gives type 1 with no string, rather than an empty string.
        if (s == null) {
          ret.type = 1; } else {
          ret.type = 12;

          ret.s = s;
        }

        break;
      }
      case 4: {
        String s = getcontentid();

        if (s == null) {
          ret.type = 1; } else {
          ret.type = 12;

          ret.s = s;
        }

        break;
      }
      case 5: {
        String s = getcontentlocation();

        if (s == null) {
          ret.type = 1; } else {
          ret.type = 12;

          ret.s = s;
        }

        break;
      }
      // Reading Delete removes the message through its parent and returns type 1.
      case 6:
        Delete();

        ret.type = 1;

        break;
      case 7: {
        String s = gethtmltext();

        ret.type = 12;

        ret.s = s;

        break;
      }
      case 8: {
        int i = getimportance();

        ret.type = 4;

        ret.d = i;

        break;
      }
      case 9: {
        int i = getmessageformat();

        ret.type = 4;

        ret.d = i;

        break;
      }
      case 10: {
        Messages m = getparent();

        ret.type = 32;

        ret.obj = m;

        break;
      }
      case 11: {
        Recipients m = getrecipients();

        ret.type = 32;

        ret.obj = m;

        break;
      }
      // Reading Send sends the message and returns type 1.
      case 12:
        Send();

        ret.type = 1;

        break;
      case 13: {
        AddressEntry a = getsender();

        ret.type = 32;

        ret.obj = a;

        break;
      }
      case 14: {
        Session s = getsession();

        ret.type = 32;

        ret.obj = s;

        break;
      }
      case 15: {
        int i = getsize();

        ret.type = 5;

        ret.d = i;

        break;
      }
      case 16: {
        String s = getsubject();

        ret.type = 12;

        ret.s = s;

        break;
      }
      case 17: {
        String s = gettext();

        ret.type = 12;

        ret.s = s;

        break;
      }
      case 18: {
        String s = gettimereceived();

        ret.type = 12;

        ret.s = s;

        break;
      }
      case 19: {
        String s = gettimesent();

        ret.type = 12;

        ret.s = s;

        break;
      }
      default:
        throw new halcexcep(438, 
          "Message Object", 
          "halc.resource.ObjRuntmErrRes");
      }
    } catch (MessagingException ex) {
      throw new halcexcep(65535, 
        "Message Object", 
        "halc.resource.ObjRuntmErrRes");
    }
    return ret;
  }

  public String[] getPropNames() {
    return readOnlyPropertyNames;
  }

  public String getTypeName()
  {
    return "Message";
  }

  public String getapplication() {
    return this.application;
  }

  public Attachments getattachments() {
    return this.attachments;
  }

  public int getclass() {
    return this.objectClass;
  }

  public String getcontentbase() {
    return this.contentBase;
  }

  public String getcontentid() throws MessagingException
  {
    return this.contentId;
  }

  public String getcontentlocation() {
    return this.contentLocation;
  }

  public String gethtmltext()
  {
    return this.htmlText;
  }

  public int getimportance() {
    return this.importance;
  }

  public int getmessageformat() {
    return this.messageFormat;
  }

  public Messages getparent() {
    return this.parent;
  }

  public Recipients getrecipients() {
    return this.recipients;
  }

  public AddressEntry getsender() {
    return this.sender;
  }

  public Session getsession() {
    return this.session;
  }

  public int getsize()
    throws MessagingException
  {
    // Read from the MIME message on each call; JavaMail returns -1 when the size cannot be
    // determined.
    this.size = this.mimeMessage.getSize();

    return this.size;
  }

  public String getsubject() throws MessagingException {
    // Refreshed from the MIME message on every read, so a subject set elsewhere on mimeMessage is
    // seen here.
    this.subject = this.mimeMessage.getSubject();

    return this.subject;
  }

  public String gettext() {
    return this.text;
  }

  public String gettimereceived() throws MessagingException {
    // Returned in Date.toString form; with no received date the sent time is returned instead.
    Date d = this.mimeMessage.getReceivedDate();

    if (d != null) {
      this.timeReceived = d.toString();
      return this.timeReceived;
    }

    return gettimesent();
  }

  public String gettimesent()
    throws MessagingException
  {
    // Falls back to the received date; when neither date is present the value from an earlier call
    // is kept, or '' on the first call.
    Date d = this.mimeMessage.getSentDate();

    if (d != null)
      this.timeSent = d.toString();
    else {
      d = this.mimeMessage.getReceivedDate();
      if (d != null)
        this.timeSent = d.toString();
    }
    if (this.timeSent == null) {
      this.timeSent = "";
    }
    return this.timeSent;
  }

  public boolean hasDefProp() {
    return false;
  }

  public boolean hasRef()
  {
    return this.refCount > 0;
  }

  public halctype invokeM(String methodName, halctype argument) throws halcexcep
  {
    halctype ret = new halctype();
    try
    {
      // Names are compared ignoring case; Recipients takes the argument as an index and returns
      // the Recipient found there.
      if (methodName.equalsIgnoreCase("Recipients")) {
        ret.type = 32;

        ret.obj = recipients(pubopt.toInt(argument));
      }
      else if (methodName.equalsIgnoreCase("Delete")) {
        Delete();

        ret.type = 1;
      }
      else if (methodName.equalsIgnoreCase("Send")) {
        Send();

        ret.type = 1;
      } else {
        throw new halcexcep(438, 
          "Message Object", 
          "halc.resource.ObjRuntmErrRes");
      }
    }
    catch (MessagingException ex) {
      throw new halcexcep(65535, 
        "Message Object", 
        "halc.resource.ObjRuntmErrRes");
    }
    return ret;
  }

  public halctype invokeM(String methodName, halctype[] indeces) throws halcexcep
  {
    throw new halcexcep(438, 
      "Message Object", 
      "halc.resource.ObjRuntmErrRes");
  }

  public Recipient recipients(int i) throws halcexcep {
    // getItem returns a wrapped value whose obj field holds the Recipient.
    halctype args = (halctype)this.recipients.getItem(i);

    return (Recipient)args.obj;
  }

  public void setDeftProp(halctype newProp) throws halcexcep {
    throw new halcexcep(65535, 
      "Message Object", 
      "halc.resource.ObjRuntmErrRes");
  }
  public void setProp(String propName, halctype newProp) throws halcexcep {
    int offset = hcstring.findstring(propertyNames, propName);
    try
    {
      switch (offset) {
      case 3:
        // Settable names go to setters that write through to mimeMessage; ContentID and read-only
        // names such as Size fall to default and error 438.
        setcontentbase(pubopt.toString(newProp));

        break;
      case 5:
        setcontentlocation(pubopt.toString(newProp));

        break;
      case 7:
        sethtmltext(pubopt.toString(newProp));

        break;
      case 8:
        setimportance(pubopt.toInt(newProp));

        break;
      case 9:
        setmessageformat(pubopt.toInt(newProp));

        break;
      case 11:
        // The new value must wrap, through halcwrap.getObject, a Recipients; only the field is
        // replaced, not the MIME headers.
        setrecipients((Recipients)((halcwrap)newProp.obj).getObject());

        break;
      case 16:
        setsubject(pubopt.toString(newProp));

        break;
      case 17:
        settext(pubopt.toString(newProp));

        break;
      default:
        throw new halcexcep(438, 
          "Message Object", 
          "halc.resource.ObjRuntmErrRes");
      }
    } catch (MessagingException ex) {
      throw new halcexcep(65535, 
        "Message Object", 
        "halc.resource.ObjRuntmErrRes");
    }
  }

  public void setProp(String propName, halctype[] indeces) throws halcexcep {
    throw new halcexcep(438, 
      "Message Object", 
      "halc.resource.ObjRuntmErrRes");
  }

  public void setapplication(String newProp)
  {
  }
  public void setattachments(Attachments newProp) {
  }
  public void setclass(int newProp) {
  }

  public void setcontentbase(String newProp)
    throws MessagingException
  {
    // The header is written before the field, so a MessagingException leaves the cached value
    // unchanged.
    this.mimeMessage.setHeader("Content-Base", newProp);

    this.contentBase = newProp;
  }

  public void setcontentid(String newProp)
    throws MessagingException
  {
  }

  public void setcontentlocation(String newProp)
    throws MessagingException
  {
    this.mimeMessage.setHeader("Content-Location", newProp);

    this.contentLocation = newProp;
  }

  /**
   * Replaces the whole body, including any multipart content; with a null charset JavaMail picks
   * one suited to the text.
   */
  public void sethtmltext(String newProp)
    throws MessagingException
  {
    // The body is set as text/html; text and htmlText stay the same.
    this.mimeMessage.setText(newProp, null, "html");
    this.text = (this.htmlText = newProp);
  }

  public void setimportance(int newProp)
    throws MessagingException
  {
    // 0 writes X-Priority 5, 2 writes 1, and normal (1) removes the header.
    switch (newProp) {
    // Values other than 0, 1 and 2 leave the header as it is but are still stored in importance.
    case 0:
      this.mimeMessage.setHeader("X-Priority", "5");

      break;
    case 2:
      this.mimeMessage.setHeader("X-Priority", "1");
      break;
    case 1:
      this.mimeMessage.removeHeader("X-Priority");
    }
    this.importance = newProp;
  }

  public void setmessageformat(int newProp)
  {
    // Only the field changes; the MIME message is not altered.
    this.messageFormat = newProp;
  }

  public void setparent(Messages newProp) {
  }
  public void setrecipients(Recipients newProp) {
    this.recipients = newProp;
  }
  public void setsender(AddressEntry newProp) {
  }
  public void setsession(Session newProp) {
  }
  public void setsize(int newProp) {
  }
  public void setsubject(String newProp) throws MessagingException {
    this.mimeMessage.setSubject(newProp);

    this.subject = newProp;
  }

  public void settext(String newProp)
    throws MessagingException
  {
    // Replaces the body with plain text, so an earlier HTML body is gone, and htmlText is set to
    // the same plain string.
    this.mimeMessage.setText(newProp);

    this.text = (this.htmlText = newProp);
  }

  public void settimereceived(String newProp)
  {
  }

  public void settimesent(String newProp)
  {
  }
}
