/*
 * Builds and sends one SMTP e-mail through JavaMail from settings that a script host fills in by
 * name. The host reaches it through getProp, setProp and invokeM, which map names to positions in
 * PropertyArray and MethodArray and pass values as HalcType. Setters and Add methods keep text,
 * flags and ';'-joined address lists in fields until SendMail turns them into a MimeMessage inside
 * SendMail_timeout, covering headers, sender and recipients, an optionally wrapped body and file
 * attachments. On Linux the send runs on the calling thread; elsewhere a send thread races a timer
 * thread of _TimeOut seconds while the caller spins on noWait. The result is a boolean, and any
 * failure text is left in _Response.
 */
package ObdeMex;

import halc.com.IASPCom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import runtime.datatype.HalcType;
import runtime.exception.HalcExcep;
import runtime.halccom.HalcWrap;
import runtime.util.PublicOpt;

import util.HcString;

/**
 * Runnable is used only by SendMail, which starts two threads on this same object and lets run
 * tell them apart by thread name.
 */
public class Mailer implements IASPCom,Runnable,HalcWrap  {
	private static final String alias = "iASP_Mail 1.000";
	private Vector _AttachmentNames;
	private String _BodyText;
	private String _CharSet;
	private boolean _ConfirmRead;
	private String _ContentType;
	private String _CustomCharSet;
	private String _DateTime;
	private String _Encoding;
	private String _FromName;
	private String _FromAddress;
	private boolean _IgnoreMalformedAddress;
	private boolean _IgnoreRecipientErrors;
	private boolean _Live;
	private String _Organization;
	private String _PGPParams;
	private String _PGPPath;
	private int _Priority;
	private String _RemoteHost;
	private String _ReplyTo;
	private String _Response;
	private boolean _ReturnReceipt;
	private String _SMTPLog;
	private String _Subject;
	private boolean _SuppressMsgBody;
	private int _TimeOut;
	private boolean _Urgent;
	private boolean _UseMSMailHeaders;
	private String _Version;
	private boolean _WordWrap;
	private int _WordWrapLen;


	/**
	 * Semicolon-joined address lists read at send time; the Add methods test them against "" to
	 * decide between storing the first entry and appending with ';'.
	 */
	private String fromaddresses = "";
	private String ccs = "";
	private String bccs = "";
	private String recipients = "";
	private String replytos = "";
	private String attachments = "";
	private String extraheader = "";
	/**
	 * Fixed once at construction as epoch milliseconds; getExpires reports it and no code in this
	 * class changes it.
	 */
	private long expire = Date.parse("12/31/2000");
	private PrintStream oldout = null;
	private Thread timeout_;
	private Thread sendmail_;
	/**
	 * Shared between the worker threads and SendMail: sendmail_successful carries the outcome, and
	 * noWait is the flag wait_ polls to learn that one thread has finished.
	 */
	private boolean sendmail_successful;
	private boolean noWait;
	private boolean isMsOs;
	/**
	 * Body actually sent, copied from _BodyText and wrapped by wrapstart just before the body
	 * parts are built.
	 */
	private String MailText = "";
	
	/**
	 * Display names kept parallel to recipients, ccs and bccs, so the i-th name belongs to the
	 * i-th address.
	 */
	private String personal = "";
	private String personalcc = "";
	private String Personalbcc = "";


	private static final String charset1 = "us-Ascii";
	private static final String charset2 = "iso-8859-1";

	private static final String encode1 = "UUEncoded";
	private static final String encode2 = "MIME";
	private MimeMessage m_MimeMsg; //MIME MESSAGE
	
	private Properties props = null;
	private Session session_in;
	
	private MimeMultipart mmp = new MimeMultipart();
	
	/**
	 * An entry's position here is the case number in getProp and setProp, so inserting or
	 * reordering entries shifts every later case; it also lists actions such as clear* and
	 * sendmail that Props does not advertise.
	 */
	private static String PropertyArray[] = {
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
	};

	/**
	 * Positions 0 to 12 are the cases of the single-argument invokeM; the two-argument Add methods
	 * are absent because they go through the array overload.
	 */
	private static String MethodArray[] = {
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
	};
	/**
	 * Default property value, written by setDeftProp and returned by getDeftProp.
	 */
	String def_ = "";

	/**
	 * Names reported to the host by getPropNames, and the Methods list below by getMethodNames;
	 * these lists are separate from the lookup arrays above.
	 */
	private static String Props[]={"bodytext","charset","confirmread","contenttype","customcharset","datetime","encoding","expires","fromaddress","fromname","ignoremalformedaddress",
							"ignorerecipienterrors","live","organization","pgpparams","pgppath","priority","remotehost","replyto","response","returnreceipt","smtplog",
							"subject","suppressmsgbody","timeout","urgent","usemsmailheaders","version","wordwrap","wordwraplen" 	};

	private static String Methods[]={"AddAttachment","AddBCC","AddCC","AddExtraHeader","AddRecipient","ClearAllRecipients","ClearAttachments","ClearBCCs",
							"ClearBodyText","ClearCCs","ClearExtraHeaders","ClearRecipients","EncodeHeader","GetBodyTextFromFile","GetTempPath","SendMail"};
		
	/**
	 * The charset and encoding literals are the same strings as charset1 and encode2, and Java
	 * interns equal literals, so getCharSet returns 1 and getEncoding returns 2 before any setter
	 * runs. Priority 3 counts as normal and adds no X-Priority header. _SuppressMsgBody starts
	 * true, so setting only an SMTPLog path is enough to turn on send logging.
	 */
	public Mailer() {
		_AttachmentNames = new Vector();
		_BodyText = ""; 
		_CharSet ="us-Ascii";
		_ConfirmRead = false;
		_ContentType = "text/plain";
		_CustomCharSet = "";
		_DateTime = "";
		_Encoding = "MIME";
		_FromName = "";
		_FromAddress = "";
		_IgnoreMalformedAddress = false;
		_IgnoreRecipientErrors = true;
		_Organization = "";
		_Priority = 3;
		_RemoteHost = "";
		_ReplyTo = "";
		_Response = null;
		_ReturnReceipt = false;
		_SMTPLog = "";
		_Subject = "";
		_SuppressMsgBody = true;
		_TimeOut = 60;
		_Urgent = false;
		_UseMSMailHeaders = true;
		_Version = " ASPMail 1.0 ,Acme Corp.";
		_WordWrap = false;
		_WordWrapLen = 70;
	}

	/**
	 * An empty path is ignored; other paths are not checked until send time, when an unreadable
	 * one is skipped.
	 */
	public void AddAttachment(String path) {
		if(path.length() == 0)
			return;
		_AttachmentNames.addElement(path);
	}

	/**
	 * Unless _IgnoreMalformedAddress is set, every ';'-separated part must contain '@'; on
	 * rejection nothing is stored and _Response holds the message. Address and name are appended
	 * together so the two lists stay aligned, e.g. AddBCC("Ann","a@x") then AddBCC("Bob","b@y")
	 * leaves bccs "a@x;b@y" and Personalbcc "Ann;Bob".
	 */
	public boolean AddBCC(String Personalbcc,String addresses) {
		if(!_IgnoreMalformedAddress&&(!checkAT(addresses))){
			
			_Response="Your recipients address is not correct:Don't include '@'. ";
			return false;}
		if(bccs == "")
        {
            bccs = addresses;
            this.Personalbcc = Personalbcc;
        }
        else
        {
            bccs = new StringBuffer(bccs).append(";").append(addresses).toString();
            this.Personalbcc = new StringBuffer(this.Personalbcc).append(";").append(Personalbcc).toString();
        }
		return true;
	}

	/**
	 * Same validation and parallel appending as AddBCC, applied to the CC list and its names.
	 */
	public boolean AddCC(String personalcc, String addresses) {
		if(!_IgnoreMalformedAddress&&(!checkAT(addresses))){
			
			_Response="Your recipients address is not correct:Don't include '@'. ";
			return false;}
		if(ccs == "")
        {
            ccs = addresses;
            this.personalcc = personalcc;
        }
        else
        {
            ccs = new StringBuffer(ccs).append(";").append(addresses).toString();
            this.personalcc = new StringBuffer(this.personalcc).append(";").append(personalcc).toString();
        }
		return true;
	}

	/**
	 * Replaces any earlier value, so only one extra header is kept; at send time it is split at
	 * its first ':' into name and value.
	 */
	public boolean AddExtraHeader(String extraheader) {
		this.extraheader = extraheader;
		return true;
	}

	/**
	 * Same validation and parallel appending as AddBCC, applied to the To list and its names.
	 */
	public boolean AddRecipient(String personal, String addresses) {
		if(!_IgnoreMalformedAddress&&(!checkAT(addresses))){
			
			_Response="Your recipients address is not correct:Don't include '@'. ";
			return false;}
		if(recipients == "")
        {
            recipients = addresses;
            this.personal = personal;
        }
        else
        {
            recipients = new StringBuffer(recipients).append(";").append(addresses).toString();
            this.personal = new StringBuffer(this.personal).append(";").append(personal).toString();
        }
		return true;
   }
	
	/**
	 * Passes an empty display name so the names list still gains a slot and stays aligned with the
	 * addresses.
	 */
	public void Addrecipient(String addresses)
	{
		AddRecipient("",addresses);
	}

	
    /**
     * Each ';'-separated part goes through the InternetAddress constructor, which throws
     * AddressException on text it cannot parse; that aborts the whole send in SendMail_timeout.
     */
    private Address[] AnalyseAddress(String str) throws AddressException
    {
        String addr[] = AnalyseString(str);
        Address addresses[] = new Address[addr.length];
        int i = 0;
        int j = addresses.length;
        for(; i < j; i++)
            addresses[i] = new InternetAddress(addr[i]);

        return addresses;
    }
	
    /**
     * Every sender address receives the same _FromName. An exception for one entry is swallowed,
     * leaving that slot with whatever had already been set on it.
     */
    private InternetAddress[] AnalyseAddress_fromename() throws Exception{
        String addr[] = AnalyseString(fromaddresses);
        int count = addr.length;
        InternetAddress result[] = new InternetAddress[count];
        for(int i = 0; i < count; i++)
            try
            {
                result[i] = new InternetAddress();
                result[i].setAddress(addr[i]);
                result[i].setPersonal(_FromName);
            }
            catch(Exception e) { }

        return result;
    }
	
    /**
     * Pairs the i-th address with the i-th name. If the names list has fewer parts, personals[i]
     * throws, the exception is caught, and the entry keeps its address with no display name.
     */
    private InternetAddress [] AnalyseAddress_personal(String addresses,String personal)
		throws Exception{
		String addr[]=AnalyseString(addresses);
		String personals[]=AnalyseString(personal);
		InternetAddress result[]=new InternetAddress[addr.length];
		for(int i=0,j=addr.length;i<j;i++)
		{	try{
				result[i]=new InternetAddress();
				result[i].setAddress(addr[i]);
				result[i].setPersonal(personals[i]);
			}catch(Exception e){	}
		}
	 return result;
	}
	
	/**
	 * Splits on ';' with no trimming, keeping empty pieces: "a;;b" gives ["a","","b"], and ""
	 * gives [""], a single empty piece.
	 */
	private String[] AnalyseString(String phrase)
	{
		int count = 0;
		int strlen = phrase.length();
		for(int i = 0; i < strlen; i++)
			if(phrase.charAt(i) == ';')
				count++;

		// n separators always yield n+1 pieces, so the array is sized exactly for them.
		String str[] = new String[count + 1];
		String tempstr = phrase;
		int n = 0;
		do
		{
			int pos = tempstr.indexOf(";");
			if(pos == -1)
			{
				str[n] = tempstr;
			} else
			{
				str[n] = tempstr.substring(0, pos);
				tempstr = tempstr.substring(pos + 1);
			}
			n++;
		} while(n - 1 != count);
		return str;
	}
	
	/**
	 * Clears all three recipient lists and their names; sender, reply-to, body and attachments are
	 * kept.
	 */
	public void ClearAllRecipients() throws MessagingException
	{
	  ccs = "";
      bccs = "";
        recipients = "";
        personal = "";
        personalcc = "";
        Personalbcc = "";
	}

	public void ClearAttachments()
	{
		_AttachmentNames.removeAllElements();

	}

	public void ClearBCCs() throws MessagingException
	{
		 bccs = "";
		 Personalbcc = "";
	   }

	public void ClearBodyText()
	{
		_BodyText = "";
	}

	public void ClearCCs() throws MessagingException
	{
		 ccs = "";
        personalcc = "";
	}

	public void ClearExtraHeaders()
	{
		extraheader = "";
	}

	public void ClearRecipients() throws MessagingException
	{
		recipients = "";
        personal = "";
	}
	
	/**
	 * A path that cannot be deleted is left in place without any report.
	 */
	private void Delete(String path)
    {
        try
        {
            File f = new File(path);
            f.delete();
        }
        catch(Exception e) { }
    }

	/**
	 * MimeUtility.encodeText leaves plain ASCII unchanged and encodes other text as an RFC 2047
	 * encoded word; if the encoding is unsupported, the raw text is returned.
	 */
	public String EncodeHeader(String headertext)
	{
		
		String encodedcontent = null;
		try
		{
			encodedcontent = MimeUtility.encodeText(headertext);
		}
		catch(UnsupportedEncodingException e)
		{
			encodedcontent = headertext;
		}
		return encodedcontent;
	}
	
	/**
	 * Replaces System.out for the whole process, so anything printed by any thread during the
	 * send, including the JavaMail session debug trace, goes to the log file. oldout must be saved
	 * here for RestoreOut, and the file is overwritten on each call.
	 */
	private void ModifyOut(String logpath) throws IOException
    {
        File logFile = new File(logpath);
        FileOutputStream fos = new FileOutputStream(logFile);
        PrintStream print = new PrintStream(fos);
        oldout = System.out;
        System.setOut(print);
    }
	
	/**
	 * Each line read is followed by the platform line separator, so a non-empty result always ends
	 * with one. RandomAccessFile.readLine turns each byte into one char. Any failure, such as a
	 * missing file, returns "".
	 */
	public String ReadFromFile(String filepath)
	{
		String result = "";
		String line_sep = System.getProperty("line.separator");
		try
		{
			RandomAccessFile fobj = new RandomAccessFile(filepath, "r");
			fobj.seek(0L);
			String thisline = "";
			StringBuffer inputline = new StringBuffer("");
			do
			{
				if((thisline = fobj.readLine()) == null)
					break;
				inputline.append(thisline);
				inputline.append(line_sep);
			} while(true);
			result = inputline.toString();
			fobj.close();
		}
		catch(Exception e) { }
		return result;
	}

	private void RestoreOut() throws IOException
    {
        System.setOut(oldout);
    }

	/**
	 * On Linux the send runs directly on the caller's thread, with no timeout. Elsewhere the
	 * caller blocks in wait_ until either the send thread or the timer thread sets noWait.
	 */
	public boolean SendMail()
	{
		
		String os;
		os = System.getProperty("os.name");
	    if(os.toLowerCase().startsWith("linux"))
	    {	
	        try
	        {	
	        	sendmail_successful=SendMail_timeout();
	        } catch(Exception e)
	        { 
	        }  
	    } else{
	    	// Must be reset before the threads start; otherwise a true left over from an earlier
	    	// send would let wait_ return at once.
	    	noWait=false;
	    	timeout_=new Thread(this,"timeout_");
	    	sendmail_=new Thread(this,"sendmail_");
        	timeout_.start();
        	sendmail_.start();
        	wait_();
	    }
		return sendmail_successful;
	}
	
	/**
	 * Builds the message in a fixed order: host and session, optional log redirect, headers,
	 * sender and recipients, subject, wrapped body, then either a multipart with attachments or a
	 * single body, and finally Transport.send. Any exception along the way returns false with its
	 * message in _Response.
	 */
	public boolean SendMail_timeout() throws Exception {
		boolean success = true;
	
		try {
			// Writes mail.smtp.host into the JVM-wide system properties;
			// Session.getDefaultInstance returns the shared default session once one exists.
			props = System.getProperties();
			props.put("mail.smtp.host", getSMTPHost());
			session_in = Session.getDefaultInstance(props,null);
			// Logging happens only while both a log path is set and _SuppressMsgBody is true; the
			// finally block undoes it.
			if(_SuppressMsgBody && _SMTPLog!="") 
	        {	session_in.setDebug(true);
	            ModifyOut(_SMTPLog);
	        }
			
			m_MimeMsg = new MimeMessage(session_in);
			
			// The text must contain ':'. Without one, pos is -1, substring throws, and the send
			// fails through the outer catch. For "X-Tag:abc" the header name is "X-Tag" and the
			// value is "abc".
			if(extraheader!="") {
				String headerName="", headerValue="";
				int pos=extraheader.indexOf(":");
				headerName=extraheader.substring(0,pos);
				headerValue=extraheader.substring(pos+1);
				m_MimeMsg.setHeader(headerName,headerValue);
			}
			if(_DateTime!="") { m_MimeMsg.setHeader("Date",_DateTime); }
			// Both headers carry the raw fromaddresses string, which may be several ';'-joined
			// addresses.
			if(_ConfirmRead) { m_MimeMsg.setHeader("X-Confirm-Reading-To",fromaddresses); }
			if(_ReturnReceipt) { m_MimeMsg.setHeader("Return-Receipt-To",fromaddresses); }
			if(_Urgent) { m_MimeMsg.setHeader("Priority","Urgent"); } 
			_UseMSMailHeaders = true;//always forced on before sending
			// Maps _Priority to a word: 5 gives "High", 1 gives "Low", and 3 gives "Normal".
			if(_UseMSMailHeaders==true) {
				String importance = "Normal";
				if(_Priority>3) importance="High";
				if(_Priority<3) importance="Low";
				m_MimeMsg.setHeader("X-MSMail-Priority",importance);
			}
			if(_Organization!="") m_MimeMsg.setHeader("Organization",_Organization);
			if(_ContentType!="") m_MimeMsg.setHeader("Content-Type",_ContentType);
			else m_MimeMsg.setHeader("Content-Type","multipart/mixed");
			// Only a non-default priority is written out as a number, e.g. 5 becomes "X-Priority:
			// 5".
			if(_Priority!=3) m_MimeMsg.setHeader("X-Priority",String.valueOf(_Priority));
			m_MimeMsg.setHeader("X-Mailer","Acme Corp. 19981116");
			
			// With a from name every sender gets it as display name; otherwise the addresses are
			// parsed strictly by AnalyseAddress.
			if(fromaddresses!="" && _FromName!="" ) {
				m_MimeMsg.addFrom(AnalyseAddress_fromename());
			} else if(fromaddresses!="") {
				m_MimeMsg.addFrom(AnalyseAddress(fromaddresses));
			}
			
			// Names are matched to addresses by position through AnalyseAddress_personal.
			if(recipients!="") { m_MimeMsg.addRecipients(Message.RecipientType.TO,AnalyseAddress_personal(recipients,personal)); }
			if(ccs!="") { m_MimeMsg.addRecipients(Message.RecipientType.CC,AnalyseAddress_personal(ccs,personalcc)); }
			if (bccs!="") { m_MimeMsg.addRecipients(Message.RecipientType.BCC,AnalyseAddress_personal(bccs,Personalbcc)); }
			if(replytos.length()!=0)
			{
				m_MimeMsg.setReplyTo(AnalyseAddress(replytos));
			}
			m_MimeMsg.setSubject(_Subject);
			
			// Must run before the body is built, because it fills MailText from _BodyText.
			wrapstart();	
			
			// With attachments, the text part comes first, then one part per file; a custom
			// charset takes precedence over _CharSet.
			if(_AttachmentNames.size() != 0){
				mmp = new MimeMultipart();
				MimeBodyPart itpm = new MimeBodyPart();
				if(_CustomCharSet!="") { itpm.setText(MailText,_CustomCharSet); }
				else if(_CharSet!=""){ itpm.setText(MailText,_CharSet); }
				else itpm.setText(MailText);
				mmp.addBodyPart(itpm);
				m_MimeMsg.setContent(mmp);
			
				int size = _AttachmentNames.size();
				for(int count = 0;count < size;count++) {
					try {
						MimeBodyPart mbp = new MimeBodyPart();
						String path = (String)_AttachmentNames.elementAt(count);
						int pos = 0;
						// The file name is whatever follows the last separator: "/tmp/a.txt" gives
						// pos 4 and fname "a.txt", and a path without a separator gives pos -1 and
						// the whole path.
						pos = path.lastIndexOf(File.separator);
						String dir_path = path.substring(0,pos+1);
						String fname = path.substring(pos+1);
						FileDataSource fds = new FileDataSource(path);
						mbp.setDataHandler(new DataHandler(fds));
						mbp.setFileName(fname);
						mmp.addBodyPart(mbp);
					} catch(Exception e) {  }
				}
			} else {
				// Content types other than text/plain are sent as raw data of that type, so the
				// charset settings apply only to plain text.
				if(!_ContentType.toLowerCase().equals("text/plain")) {
					m_MimeMsg.setDataHandler(new DataHandler(new ByteArrayDataSource(MailText.toString(),_ContentType)));
				}
				else if(_CustomCharSet!="") { m_MimeMsg.setText(MailText,_CustomCharSet); } 
				else if(_CharSet!=""){ m_MimeMsg.setText(MailText,_CharSet); }
				else m_MimeMsg.setText(MailText);
			}
			Transport.send(m_MimeMsg);
		} catch (Exception e) {
			success = false;
    		this._Response = e.getMessage();
		}finally{
			// Clears both settings after restoring System.out, so the next send is not logged
			// unless a log path and the suppress flag are set again.
			if(_SuppressMsgBody && _SMTPLog!="") 
            {	session_in.setDebug(false);
                RestoreOut();
                _SuppressMsgBody = false;
                _SMTPLog = "";
            }	
		}
		return success;
	}
	
	
	/**
	 * Counts columns, resetting at '\r' or '\n'. When a line reaches wrap_Length it breaks after a
	 * space, or inserts a separator before the last space. For "aaaa bbbb" with length 6, the
	 * column hits 6 at the first 'b', the separator goes in before index 4, and the result is
	 * "aaaa", a separator, then " bbbb". Input no longer than wrap_Length is returned unchanged.
	 */
	public String WrapLength(String inputString, int wrap_Length) 
    {
		String wrappedString = "";
		StringBuffer outputString = new StringBuffer();
		String lineSeparator = System.getProperty("line.separator");
		int length = inputString.length();
		int column = 0;
		char lastChar;
		
		//if inputString is no longer than wrap_Length, done
		if(length <= wrap_Length) { return inputString; }
		
		for(int count = 0; count < length; count++) {
			lastChar = inputString.charAt(count);
			outputString.append(lastChar);   // append it to outputString
			
			// increment column # if character is not a crlf char
			if(lastChar == '\r' ||  lastChar == '\n') { column = 0; } 
			else { column++; }
			
			if(column == wrap_Length) {
				// see if char is space or word break char
				if(lastChar == ' ') {
					//if is space then we're at a word boundary. append crlf.
					outputString.append(lineSeparator);
					column = 0; // make sure we reset the column counter
				}
				
				if(lastChar != ' ') {
					String localString = outputString.toString();
					int end_index_to_find = 0;
					int index_of = 0;

					// find the last blank space before the end
					end_index_to_find = localString.lastIndexOf(' ');
					 
					 // retrieve space and crlf chars
					String cr_lf = new String(lineSeparator);
					// Needs a space at index 2 or later; otherwise the start index is negative,
					// substring throws, and SendMail_timeout reports the send as failed.
					localString = localString.substring(end_index_to_find - 2);
					index_of = localString.indexOf(cr_lf);
					// did we find a crlf char?
					if(index_of != -1) column = 0;
					else {
						// if not crlf found, then insert our own at end of last blank space
						localString = outputString.toString();
						int lastBlank = localString.lastIndexOf(' ');
						// Inserting before the space moves that space to the start of the next
						// line.
						outputString.insert(lastBlank,lineSeparator);
						column = 0;
					}
				}
			}
		}
		wrappedString = outputString.toString();
		return wrappedString;
	}
	    
	public void addRef(int j){}
	/**
	 * Every part must contain '@'; an empty string splits into one empty part and is therefore
	 * rejected.
	 */
	private boolean checkAT(String addresses) {
        String addr[]=AnalyseString(addresses);
        for(int i=0,j=addr.length;i<j;i++){
        	if(addr[i].indexOf("@")==-1)
        		return false;
        }
        return true;
    }
	public void destroy(){}
	public final String getAlias() {
		return alias;
	}
	
	public String getBodyText() {
		return _BodyText;
	}

	/**
	 * The shorter overloads neither delete the file nor pass the third flag.
	 */
	public void getBodyTextFromFile(String filepath) {
		getBodyTextFromFile(filepath, false, false);
	}

	public void getBodyTextFromFile(String filepath, boolean deletefile) 
	{
		getBodyTextFromFile(filepath, deletefile, false);
	}

	/**
	 * Appends the file's text to any existing body rather than replacing it, and deletes the file
	 * afterwards if asked.
	 */
	public void getBodyTextFromFile(String filepath, boolean deletefile, boolean includecontentbody)
	{
		
		String mailbody = "";
		
		mailbody =  ReadFromFile(filepath);
		
		_BodyText = new StringBuffer(_BodyText).append(mailbody).toString();

		if(deletefile)
			Delete(filepath);
	}

	/**
	 * Compares references with the two constants: 1 and 2 for them, 0 for any other string object,
	 * even one with equal text.
	 */
	public int getCharSet() {
		if(_CharSet == charset1)
            return 1;
        if(_CharSet == charset2)
            return 2;
        else
            return 0;		
	}

	public boolean getConfirmRead() {
		return _ConfirmRead;
	}

	public String getContentType() {
		return _ContentType;
	}
	
	public String getCustomCharSet() {
		return _CustomCharSet;
	}

	public String getDateTime() {
		return _DateTime;
	}

    /**
     * Returns the default property string with type code 9.
     */
    public HalcType getDeftProp()
        throws HalcExcep
    {
        HalcType loc = new HalcType();
        loc.obj = def_;
        loc.type = 9;
        return loc;
    }
	
	/**
	 * Same reference test as getCharSet: 1 for encode1, 2 for encode2, 0 otherwise.
	 */
	public int getEncoding() {
		if(_Encoding == encode1)
			return 1;
		if(_Encoding == encode2)
			return 2;
		else
			return 0;
	}

	public long getExpires() {
		return expire;
	}

	public String getFromAddress() {
		return _FromAddress;
	}

	public String getFromName() {
		return _FromName;
	}

	public boolean getIgnoreMalformedAddress() {
		return _IgnoreMalformedAddress;
	}

	public boolean getIgnoreRecipientErrors() {
		return _IgnoreRecipientErrors;
	}

	public boolean getLive() {
		return _Live;
	}
	
	public String[] getMethodNames() {
		return Methods;
	}

	public Object getObject() {
		return null;
	}

	public String getOrganization() {
		return _Organization;
	}

	public String getPGPParams() {
		return _PGPParams;
	}

	public String getPGPPath() {
		return _PGPPath;
	}

	public int getPriority() {
		return _Priority;
	}

    /**
     * Looks up the name in PropertyArray as given, unlike setProp, which lowercases it first.
     * Strings are returned in obj with type 9, numbers in l with type 3, and flags in l as -1 or 0
     * with type 1.
     */
    public HalcType getProp(String name)
        throws HalcExcep
    {
      
        int id = -1;
        HalcType loc;
	        try{
	        loc = new HalcType();
	        id = HcString.findstring(PropertyArray,name);
	        loc.type = 9;
	        
        
	        // An unknown name (id -1) skips the switch and yields null.
	        if(id != -1)
            switch(id)
            {
            case 0: // 'bodytext'
                loc.obj = getBodyText();
                return loc;

            case 1: // 'charset
                loc.type = 3;
                loc.l = getCharSet();
                return loc;

            // Reading a clear* name performs that action; the break then leads to a null result.
            case 2: // 'clearallrecipients'
                ClearAllRecipients();
                break;

            case 3: // 'clearattachments'
                ClearAttachments();
                break;

            case 4: // 'clearbccs'
                ClearBCCs();
                break;

            case 5: // 'clearbodytext'
                ClearBodyText();
                break;

            case 6: // 'clearccs'
                ClearCCs();
                break;

            case 7: // 'clearextraheaders'
                ClearExtraHeaders();
                break;

            case 8: // 'clearrecipients'
                ClearRecipients();
                break;
				
            case 9: // 'confirmread'
				loc.type = 1;
				if(getConfirmRead()){
					loc.l = -1;
				}
				else {
					loc.l = 0;
				}
				return loc;
								
            case 10: // 'contenttype'
                loc.obj = getContentType();
                return loc;
                
            case 13: // 'encoding'
                loc.type = 3;
                loc.l = getEncoding();
                return loc;
				
            case 11: // 'customcharset'
                loc.obj = getCustomCharSet();
                return loc;

            case 12: // 'datetime'
                loc.obj = getDateTime();
                return loc;

            case 14: // 'expires'
                loc.type = 8;
                loc.l = getExpires();
                // falls through: the from address is also stored in obj

            case 15: // 'fromaddress'
                loc.obj = getFromAddress();
                return loc;

            case 16: // 'fromname'
                loc.obj = getFromName();
                return loc;

            case 17: // 'gettemppath'
                HalcType t = new HalcType();
                t.type = 9;
                t.obj = getTempPath();
                return t;
				
            case 18: // 'ignoremalformedaddress'
				loc.type = 1;
				if(getIgnoreMalformedAddress()){
					loc.l = -1;
				}
				else {
					loc.l = 0;
				}
				return loc;
								
            case 19: // 'ignorerecipienterrors'
				loc.type = 1;
				if(getIgnoreRecipientErrors()){
					loc.l = -1;
				}
				else {
					loc.l = 0;
				}
				return loc;
				
            case 20: // 'live'
                break;

            case 21: // 'organization'
                loc.obj = getOrganization();
                return loc;

            case 22: // 'pgpparams'
                break;

            case 23: // 'pgppath'
                break;

            case 24: // 'priority'
                loc.type = 3;
                loc.l = getPriority();
                return loc;

            case 25: // 'remotehost'
                loc.obj = getRemoteHost();
                return loc;

            case 26: // 'replyto'
                loc.obj = getReplyTo();
                return loc;

            case 27: // 'response'
                loc.obj = getResponse();
                return loc;
				
            case 28: // 'returnreceipt'
				loc.type = 1;
				if(getReturnReceipt()){
					loc.l = -1;
				}
				else {
					loc.l = 0;
				}
				return loc;
								
            // Reading this property sends the mail and returns the outcome as -1 or 0.
            case 29: // 'sendmail'
				HalcType t2=new HalcType();
				boolean b=false;
				try{	b=SendMail();
				}catch(Exception e){
					    t2.type=1;
						t2.l=0;
						return t2; // false..
				}//end catch	
				t2.type=1;
				if(b){
					t2.l=-1;//true
				}
				else
					t2.l=0;//false
				return t2;
				
            case 30: // 'smtplog'
                loc.obj = getSMTPLog();
                return loc;

            case 31: // 'subject'
                loc.obj = getSubject();
                return loc;
				
            case 32: // 'suppressmsgbody'
				loc.type = 1;
				if(getSuppressMsgBody()){
					loc.l = -1;
				}
				else {
					loc.l = 0;
				}
				return loc;
				
            case 33: // 'timeout'
                loc.type = 3;
                loc.l = getTimeOut();
				return loc;
				
            case 34: // 'urgent'
			loc.type = 1;
			if(getUrgent())
				loc.l = -1;
			else
				loc.l = 0;
			return loc;
			
		case 35: // 'usemsmailheaders'
			loc.type  = 1;
			if(getUseMSMailHeaders())
				loc.l = -1;
			else
				loc.l = 0;
			return loc;
			
		case 36: // 'version'
			loc.obj = getVersion();
			return loc;
			
		case 37: // 'wordwrap'
			loc.type = 1;
			if(getWordWrap())
				loc.l = -1;
			else
				loc.l = 0;
			return loc;
			
		case 38: // 'wordwraplen'
			loc.type = 3;
			loc.l = getWordWrapLen();
			return loc;
			
            }
	        } catch (Exception me) {
	        	// Any exception thrown while reading, such as one from a clear action, is rethrown
	        	// as HalcExcep 438.
	        	throw new HalcExcep(438,"VBScript runtime error","runtime.resource.ObjRuntmErrRes");	
	        }
		return null;
	}
	
	public String[] getPropNames() {
		return Props;
	}

	public String getRemoteHost() {
		return _RemoteHost;
	}

	public String getReplyTo() {
		return _ReplyTo;
	}

	public String getResponse() {
		return _Response;
	}

	public boolean getReturnReceipt() {
		return _ReturnReceipt;
	}
	
	/**
	 * Tries to connect to each ';'-separated host in turn and returns the last one: "h1;h2" gives
	 * "h2", and an empty setting gives "".
	 */
	private String getSMTPHost()
	{
		String smtpHostName = "";
		props = System.getProperties();
		String remoteHostList[] = AnalyseString(_RemoteHost);
		int size_remoteHostList = remoteHostList.length;
		// every host is tried; the last host in the list is the one used
		for(int i = 0; i < size_remoteHostList; i++)
		{
			String smtphost = remoteHostList[i];
			props.put("mail.smtp.host", smtphost);
			session_in = Session.getDefaultInstance(props, null);

			try{	Transport transport = session_in.getTransport();
				((Service)transport).connect();
			}catch (Exception e){	}
			
			smtpHostName = remoteHostList[i];
			// Leaves no session behind; SendMail_timeout creates its own right after this returns.
			session_in = null;
		}

		return smtpHostName;
	}

	public String getSMTPLog() {
		return _SMTPLog;
	}

	public String getSubject() {
		return _Subject;
	}

	public boolean getSuppressMsgBody() {
		return _SuppressMsgBody;
	}
	
	public String getTempPath() {
		return "";
	}

	public int getTimeOut() {
		return _TimeOut;
	}

	public String getTypeName() {
		return "iASPMail";
	}

	public boolean getUrgent() {
		return _Urgent;
	}
	
	public boolean getUseMSMailHeaders() {
		return _UseMSMailHeaders;
	}
	
	public String getVersion() {
		return _Version;
	}
	
	public boolean getWordWrap() {
		return _WordWrap;
	}

	public int getWordWrapLen() {
		return _WordWrapLen;
	}
	
	public boolean hasDefProp(){

		return true;
	}
    public boolean hasRef(){
    	return true;
    }
	/**
	 * Dispatches by position in MethodArray; actions return type 0, while EncodeHeader and
	 * GetTempPath return a string with type 9. An unknown name throws HalcExcep 438.
	 */
	public HalcType invokeM(String methodname, HalcType par)
        throws HalcExcep
    {
        HalcType loc = new HalcType();
        switch(HcString.findstring(MethodArray,methodname))
        {
        case 0: // 'AddAttachment'
            AddAttachment(PublicOpt.toString(par));
            loc.type = 0;
            break;

        case 1: // 'AddExtraHeader'
            AddExtraHeader(PublicOpt.toString(par));
            loc.type = 0;
            break;

        case 2: // 'ClearAllRecipients'
            try
            {
                ClearAllRecipients();
            }
            catch(Exception e) { }
            loc.type = 0;
            break;

        case 3: // 'ClearAttachments'
            ClearAttachments();
            loc.type = 0;
            break;

        case 4: // 'ClearBCCs'
            try
            {
                ClearBCCs();
            }
            catch(Exception e) { }
            loc.type = 0;
            break;

        case 5: // 'ClearBodyText'
            ClearBodyText();
            loc.type = 0;
            break;

        case 6: // 'ClearCCs'
            try
            {
                ClearCCs();
            }
            catch(Exception e) { }
            loc.type = 0;
            break;

        case 7: // 'ClearExtraHeaders'
            ClearExtraHeaders();
            loc.type = 0;
            break;

        case 8: // 'ClearRecipients'
            try
            {
                ClearRecipients();
            }
            catch(Exception e) { }
            loc.type = 0;
            break;

        case 9: // 'EncodeHeader'
            HalcType t = new HalcType();
            t.obj = EncodeHeader(PublicOpt.toString(par));
            t.type = 9;
            return t;

        case 10: // 'GetBodyTextFromFile'
            getBodyTextFromFile(PublicOpt.toString(par));
            loc.type = 0;
            break;

        case 11: // 'GetTempPath'
            t = new HalcType();
            t.type = 9;
            t.obj = getTempPath();
            return t;

        case 12: // 'SendMail'
        	
        	int res = -100;
            if(SendMail())
                res = -1;
            else
                res = 0;
            loc.type = 1;
            // This case puts -1 or 0 into d, whereas getProp's sendmail case uses l.
            loc.d = res;
            break;

        default:
            throw new HalcExcep(438,"VBScript runtime error","runtime.resource.ObjRuntmErrRes");
        }
		return loc;
	}
	
    /**
     * Handles the methods that take several arguments; each Add method needs exactly two (display
     * name, then address) or throws HalcExcep 450. Only an exception yields 0; an address rejected
     * by the '@' check still reports -1, and its reason stays in _Response.
     */
    public HalcType invokeM(String methodname, HalcType parm[])
        throws HalcExcep
    {
        HalcType loc = new HalcType();
        if(methodname.equalsIgnoreCase("addrecipient"))//AddRecipient
        {
            if(parm.length != 2)
                throw new HalcExcep(450,"VBScript runtime error","runtime.resource.ObjRuntmErrRes");
            try
            {
                AddRecipient(PublicOpt.toString(parm[0]),PublicOpt.toString(parm[1]));
            }
            catch(Exception e)
            {
                loc.type = 1;
                loc.l = 0; //false
                return loc;
            }
            loc.type = 1;
            loc.l = -1; //True
            return loc;
        }
        if(methodname.equalsIgnoreCase("addcc"))//ADDCC
        {
            if(parm.length != 2)
                throw new HalcExcep(450,"VBScript runtime error","runtime.resource.ObjRuntmErrRes");
            try
            {
                AddCC(PublicOpt.toString(parm[0]),PublicOpt.toString(parm[1]));
            }
            catch(Exception e)
            {
                loc.type = 1;
                loc.l = 0; //false
                return loc;
            }
            loc.type = 1;
            loc.l = -1; //True
            return loc;
        }
        if(methodname.equalsIgnoreCase("addbcc"))//AddBCC
        {
            if(parm.length != 2)
                throw new HalcExcep(450,"VBScript runtime error","runtime.resource.ObjRuntmErrRes");
            try
            {
                AddBCC(PublicOpt.toString(parm[0]),PublicOpt.toString(parm[1]));
            }
            catch(Exception e)
            {
                loc.type = 1;
                loc.l = 0; //false
                return loc;
            }
            loc.type = 1;
            loc.l = -1; //True
            return loc;
        }
        
        // Accepts 2 or 3 arguments; with 0 or 1 nothing is read, more than 3 throws 450, and null
        // is returned in every accepted case.
        if(methodname.equalsIgnoreCase("getbodytextfromfile"))//getBodyTextFromFile() 
        {
            if(parm.length > 3)
                throw new HalcExcep(450,"VBScript runtime error","runtime.resource.ObjRuntmErrRes");
            if(parm.length == 2)
            {
                String s1 = PublicOpt.toString(parm[0]);
                String s3 = PublicOpt.toString(parm[1]);
                boolean flag;
                // A flag becomes true only when the string returned is the interned literal "True"
                // itself, since == compares references.
                if(s3 == "True")
                    flag = true;
                else
                    flag = false;
                getBodyTextFromFile(s1,flag);
            }
            if(parm.length == 3)
            {
                String s2 = PublicOpt.toString(parm[0]);
                String s4 = PublicOpt.toString(parm[1]);
                String s5 = PublicOpt.toString(parm[2]);
                boolean flag1;
                if(s4 == "True")
                    flag1 = true;
                else
                    flag1 = false;
                boolean flag2;
                if(s5 == "True")
                    flag2 = true;
                else
                    flag2 = false;
                getBodyTextFromFile(s2,flag1,flag2);
            }
            return null;
        }
        // Any other method name throws HalcExcep 438.
        throw new HalcExcep(438,"VBScript runtime error", "runtime.resource.ObjRuntmErrRes");
    }
	
	public HalcType invokeMeth(String methodname, HalcType par)
			throws HalcExcep {
		return null;
	}
	
	public HalcType invokeMeth(String methodname, HalcType parm[])throws HalcExcep {
		return null;
	}
    /**
     * Both worker threads run this method and branch on their thread name; whichever finishes
     * first stops the other and sets noWait.
     */
    public void run(){
    	if((Thread.currentThread().getName()).equals("timeout_")){
    		try{
    			// _TimeOut is in seconds, so the default of 60 sleeps 60000 ms before the send is
    			// abandoned and _Response becomes "timeout".
    			Thread.sleep(_TimeOut*1000);
    			sendmail_.stop();
    			noWait=true;
    			sendmail_successful=false;
    			_Response="timeout";
    		}catch(Exception e){}
    	}
    	
    	if((Thread.currentThread().getName()).equals("sendmail_")){
    		
    		try{
    			sendmail_successful=SendMail_timeout();
    			// Once the send completes, the timer is stopped so it cannot overwrite the result
    			// or _Response afterwards.
    			timeout_.stop();
    			noWait=true;
    		}catch(Exception e){}
    	}
    }
	/**
	 * Appends rather than replaces; assigning the body twice concatenates the two texts.
	 */
	public void setBodyText(String bodytext){
		_BodyText = new StringBuffer(_BodyText).append(bodytext).toString();
	}
	
	/**
	 * Only codes 1 and 2 change the charset; any other value leaves it as it was.
	 */
	public void setCharSet(int l) {
		if (l == 1)
			_CharSet = charset1;
		if (l == 2)
			_CharSet = charset2;
	}

	public void setConfirmRead(boolean confirmread) {
		_ConfirmRead = confirmread;
	}

	public void setContentType(String contenttype) {
		_ContentType = contenttype;
	}

	public void setCustomCharSet(String inval) throws MessagingException {
		_CustomCharSet = inval;
	}

	public void setDateTime(String datetime) throws Exception {
		_DateTime = datetime;
	}
	
	public void setDeftProp(HalcType p) 
		throws HalcExcep {
		def_ = PublicOpt.toString(p);
	}

	/**
	 * Only codes 1 and 2 change the encoding; any other value leaves it as it was.
	 */
	public void setEncoding(int encoding) {
		if (encoding == 1)
			_Encoding = encode1;
		if (encoding == 2)
			_Encoding = encode2;
	}

	public void setExpires(String obj) {
	}

	/**
	 * Also sets fromaddresses, the list actually used at send time, which may hold several
	 * ';'-joined addresses.
	 */
	public void setFromAddress(String fromaddress) {
		_FromAddress = fromaddress;
		fromaddresses = fromaddress;
	}

	public void setFromName(String fromname) {
		_FromName = fromname;
	}

	public void setIgnoreMalformedAddress(boolean value) {
		_IgnoreMalformedAddress = value;
	}

	public void setIgnoreRecipientErrors(boolean ignorerecipienterrrors) {
		_IgnoreRecipientErrors = ignorerecipienterrrors;
	}

	public void setLive(boolean val) {
		_Live = val;
	}

	public void setOrganization(String organization)
	{
		_Organization = organization;
	}

	public void setPGPParams(String pgpparams)
	{
		_PGPParams = pgpparams;
	}

	public void setPGPPath(String pgppath)
	{
		_PGPPath = pgppath;
	}

	public void setPriority(int priority)
	{
		_Priority = priority;
	}

    /**
     * Lowercases the name before looking it up in PropertyArray. An unknown name is ignored; a
     * known name with no case here, such as sendmail or expires, reaches the default and throws
     * 438.
     */
    public void setProp(String name, HalcType par) throws HalcExcep
    {
        String lowercase = HcString.tolowcase(name);
        int propId = HcString.findstring(PropertyArray, lowercase);
        if(propId == -1) return;
        switch(propId) {	
        case 0: // bodytext
        	setBodyText(PublicOpt.toString(par));
			break;
			
        case 1: // charset
        	setCharSet(PublicOpt.toInt(par));
			break;
        
        case 9: // confirmread
			// Only the exact "True" or "False" strings from PublicOpt.toString change the flag;
			// any other value leaves it unchanged.
			if(PublicOpt.toString(par) == "True"){
				setConfirmRead(true);
			}
			else if(PublicOpt.toString(par) == "False"){
				setConfirmRead(false);
			}
			break;
			
	case 10: // contenttype
		setContentType(PublicOpt.toString(par));
		break;
		
	case 11: // customcharset
		try {
			setCustomCharSet(PublicOpt.toString(par));
		} catch (Exception e) { 
		}
		break;
		
	case 12: // datetime
		try {
			setDateTime(PublicOpt.toString(par));
		} catch (Exception e) {
		}
		break;
		
	case 13: // encoding
		setEncoding(PublicOpt.toInt(par));
		break;
		
	case 15: // fromaddress
		setFromAddress(PublicOpt.toString(par));
		break;
		
	case 16: // fromname
		setFromName(PublicOpt.toString(par));
		break;
		
	case 18:// ignoremalformedaddress
		if(PublicOpt.toString(par) == "True"){
			setIgnoreMalformedAddress(true);
		}
		else if(PublicOpt.toString(par) == "False"){
			setIgnoreMalformedAddress(false);
		}
		break;
		
	case 19://ignorerecipienterrors
		if(PublicOpt.toString(par) == "True"){
			setIgnoreRecipientErrors(true);
		}
		else if(PublicOpt.toString(par) == "False"){
			setIgnoreRecipientErrors(false);
		}
		break;
		
	case 21: // organization
		setOrganization(PublicOpt.toString(par));
		break;
		
	case 22:// pgpparams
        break;
				
	case 23://pgppath
		break;
	
	case 24://priority
		setPriority(PublicOpt.toInt(par));
		break;
		
	case 25://remotehost
		setRemoteHost(PublicOpt.toString(par));
		break;
		
	case 26://replyto
		setReplyTo(PublicOpt.toString(par));
		break;
		
	case 27://response
		setResponse(PublicOpt.toString(par));
		break;
		
	case 28: // returnreceipt
		if(PublicOpt.toString(par) == "True"){
			setReturnReceipt(true);
		}
		else if(PublicOpt.toString(par) == "False"){
			setReturnReceipt(false);
		}
		break;
		
	case 30: // smtplog
		setSMTPLog(PublicOpt.toString(par));
		break;
		
	case 31: // subject
		try {
			setSubject(PublicOpt.toString(par));
		} catch (Exception e) {
		}
		break;
		
	case 32: // suppressmsgbody
		if(PublicOpt.toString(par) == "True"){
			setSuppressMsgBody(true);
		}
		else if(PublicOpt.toString(par) == "False"){
			setSuppressMsgBody(false);
		}
		break;
	
	case 33: // timeout
		setTimeOut(PublicOpt.toInt(par));
		break;
		
	case 34: // urgent
		if(PublicOpt.toString(par) == "True"){
			setUrgent(true);
		}
		else if(PublicOpt.toString(par) == "False"){
			setUrgent(false);
		}
		break;
		
	case 35: // useMSMailHeaders
		if(PublicOpt.toString(par) == "True"){
			setUseMSMailHeaders(true);
		}
		else if(PublicOpt.toString(par) == "False"){
			setUseMSMailHeaders(false);
		}
		break;
		
	case 36: // version
		setVersion(PublicOpt.toString(par));
		break;
		
	case 37: // wordwrap
		if(PublicOpt.toString(par) == "True"){
			setWordWrap(true);
		}
		else if(PublicOpt.toString(par) == "False"){
			setWordWrap(false);
		}
		break;
		
	case 38: //wordwraplen
		setWordWrapLen(PublicOpt.toInt(par));
		break;

	default:
			throw new HalcExcep(438,"VBScript runtime error", "runtime.resource.ObjRuntmErrRes");
		}
    }

	public void setProp(String name, HalcType par[]) 
		throws HalcExcep {
		throw new HalcExcep(438,"VBScript runtime error", "runtime.resource.ObjRuntmErrRes");
	}
	
	public void setRemoteHost(String remotehost) {
		_RemoteHost = remotehost;
	}

	/**
	 * Also sets replytos, which SendMail_timeout parses as ';'-joined addresses for the Reply-To
	 * header.
	 */
	public void setReplyTo(String replyto) {
		_ReplyTo = replyto;
		replytos = replyto;
	}
 
	public void setResponse(String response)
	{
		_Response = response;
	}

	public void setReturnReceipt(boolean returnreceipt)
	{
		_ReturnReceipt = returnreceipt;
	}

	public void setSMTPLog(String smtplog)
	{
		_SMTPLog = smtplog;
	}

	public void setSubject(String subject) throws MessagingException
	{
		_Subject = subject;
	}

	public void setSuppressMsgBody(boolean suppress)
	{
		_SuppressMsgBody = suppress;
	}

	private void setTextBodypart()
	{
		
	}

	public void setTimeOut(int timeout)
	{
		_TimeOut = timeout;
	}

	public void setUrgent(boolean urgent)
	{
		_Urgent = urgent;
	}

	public void setUseMSMailHeaders(boolean usemsmailheaders)
	{
		_UseMSMailHeaders = usemsmailheaders;
	}

	public void setVersion(String version)
	{
		
	}

	public void setWordWrap(boolean wordwrap)
	{
		_WordWrap = wordwrap;
	}
	
	public void setWordWrapLen(int wordwraplen)
	{
		_WordWrapLen = wordwraplen;
	}
	
	/**
	 * Re-reads noWait under this object's monitor on each pass until a worker thread sets it; it
	 * only ever returns true.
	 */
	private boolean wait_(){
		for (;;){
			synchronized(this){
				if (noWait) return true;
			}
		
		}
	}
	/**
	 * Wrapping applies only when enabled with a length of at least 5; otherwise the body is sent
	 * exactly as stored.
	 */
	private void wrapstart(){
		MailText=_BodyText;
		if(_WordWrap && _WordWrapLen>=5) {
			String tempstring="";
			MailText=WrapLength(_BodyText,_WordWrapLen);
		}
	}
}
