/*
 * Exposes an e-mail sender to a script host. Callers set properties and add addresses, attachments
 * and extra headers, either through the typed setters or by name through getProp, setProp and
 * invokeM, and then call SendMail. Addresses and their display names are stored as parallel
 * ';'-separated strings and are split apart only when the mail is sent. SendMail_timeout builds a
 * MimeMessage from all of this state, picks the SMTP host and can log the SMTP dialog to a file
 * before handing the message to Transport. On hosts other than Linux, SendMail runs that work
 * against a timer thread and busy-waits on a shared flag; on Linux it sends on the calling thread
 * with no timeout.
 */
package SelteVex;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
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
import javax.mail.Multipart;
import javax.mail.Service;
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

import util.hcstr.hcstring;

public class Mailer implements Runnable,IASPCom,halcwrap,SecureAddon {

	private static final String alias="iASP_Mail 1.000";

	/**
	 * Stored by setPermissionManager; nothing else in this class reads it.
	 */
	public PermissionManager m_mgr=null;
	//class variables declaration
	private Vector _AttachmentNames;
	private String _BodyText;
	private String _CharSet;
	private boolean _ConfirmRead;
	private String _ContentType;
	private String _CustomCharSet;
	private java.util.Date _DateTime;
	private String _Encoding;
	private String _FromName;
	private String _FromAddress;
	private boolean _IgnoreMalformedAddress;
	private boolean _IgnoreRecipientErrors;
	private boolean _Live;
	private String _Organization;
	private String _PGPPath;
	private String _PGPParams;
	private int _Priority;
	private String _RemoteHost;
	private String _ReplyTo;
	/**
	 * Holds the outcome text of the last failing step: an exception message from sending or file
	 * reading, the "timeout" marker, or the malformed-address message from the Add methods.
	 */
	private String _Response;//发送邮件的结果信息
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
	//class variables declaration
	private String fromaddresses="";
	private String ccs="";
	private String bccs="";
	/**
	 * The recipients, ccs and bccs fields are ';'-joined address lists. Each one is paired with a
	 * display-name list (personal, personalcc, Personalbcc) whose entries line up with it by
	 * position.
	 */
	private String recipients="";
	private String replytos="";
	private String attachments="";
	private String extraheader="";
	private long expire=Date.parse("12/31/2000");
	/**
	 * Stream opened by ModifyOut for the SMTP debug log; RestoreOut closes it and sets it back to
	 * null.
	 */
	private PrintStream logout = null;
	private Thread timeout_;
	private Thread sendmail_;
	/**
	 * Result shared between the sender thread, the timeout thread and SendMail; whichever thread
	 * writes it last decides what SendMail returns.
	 */
	private boolean sendmail_successful;
	/**
	 * Handshake flag: either worker thread sets it to true to end the busy loop in wait_, and
	 * SendMail clears it before starting them.
	 */
	private boolean noWait;//结束等待标志
	private boolean isMsOs;
	/**
	 * Body text actually sent; wrapstart rebuilds it from _BodyText before each send, wrapped or
	 * not.
	 */
	private String MailText="";//真正的邮件内容
	private String personal="";
	private String personalcc="";
	private String Personalbcc="";
	//用于内部参考
	private static final String charset1="us-Ascii";
	private static final String charset2="iso-8859-1";
	private static final String encode1="UUEncoded";
	private static final String encode2="MIME";
	private MimeMessage m_MimeMsg;//MIME邮件对象
	private Properties props=null;
    private Session session_in;
	private MimeMultipart mmp = new MimeMultipart();
	//用于IDispach属性、方法命与DISPID的对应关系
	private static String[] PropertyArray={"bodytext","charset","clearallrecipients","clearattachments","clearbccs","clearbodytext","clearccs","clearextraheaders","clearrecipients","confirmread","contenttype","customcharset","datetime","encoding","expires","fromaddress","fromname","gettemppath","ignoremalformedaddress","ignorerecipienterrors","live","organization","pgpparams","pgppath","priority","remotehost","replyto","response","returnreceipt","sendmail","smtplog","subject","suppressmsgbody","timeout","urgent","usemsmailheaders","version","wordwrap","wordwraplen"};
	/**
	 * The position of each name here is the case number in the single-argument invokeM; the
	 * add-address methods and the multi-argument GetBodyTextFromFile are handled by the array
	 * overload instead.
	 */
	private static String[] MethodArray={"AddAttachment","AddExtraHeader","ClearAllRecipients","ClearAttachments","ClearBCCs","ClearBodyText","ClearCCs","ClearExtraHeaders","ClearRecipients","EncodeHeader","GetBodyTextFromFile","GetTempPath","SendMail"};
	//对外公开的属性、方法名
	private static String[] Props={"bodytext","charset","confirmread","contenttype","customcharset","datetime","encoding","expires","fromaddress","fromname","ignoremalformedaddress","ignorerecipienterrors","live","organization","pgpparams","pgppath","priority","remotehost","replyto","response","returnreceipt","smtplog","subject","suppressmsgbody","timeout","urgent","usemsmailheaders","version","wordwrap","wordwraplen"};
	private static String[] Methods={"AddAttachment","AddBCC","AddCC","AddExtraHeader","AddRecipient","ClearAllRecipients","ClearAttachments","ClearBCCs","ClearBodyText","ClearCCs","ClearExtraHeaders","ClearRecipients","EncodeHeader","GetBodyTextFromFile","GetTempPath","SendMail"};
 	
	/**
	 * Reference count adjusted by addRef and tested by hasRef.
	 */
	int iRef=0;
	/**
	 * Sets the defaults: us-Ascii charset, MIME encoding, text/plain, priority 3 (Normal), a
	 * 60-second timeout and wrapping off at 70 columns. Recipient errors are ignored, and the
	 * suppress flag is on, so an SMTP log is written as soon as a log path is set.
	 */
	public Mailer() {
		//initial all variables
		_AttachmentNames=new Vector();
		_BodyText="";
 		_CharSet=charset1;
		_ConfirmRead=false;
		_ContentType="text/plain";
		_CustomCharSet="";
		_DateTime=new Date();
		_Encoding=encode2;
		_FromName="";
		_FromAddress="";
		_IgnoreMalformedAddress=false;
		_IgnoreRecipientErrors=true;
		_Organization="";
		_Priority=3;
		_RemoteHost="";
		_ReplyTo="";
		_Response=null;
		_ReturnReceipt=false;
		_SMTPLog="";
		_Subject="";
		_SuppressMsgBody=true;
		_TimeOut=60;//秒
		_Urgent=false;
		_UseMSMailHeaders=true;
		_Version=" ASPMail 1.0 ,Sample Vendor Co.";
		_WordWrap=false;
		_WordWrapLen=70;
	}

	public void AddAttachment(String LocalFile) {
		// An empty path is dropped here; a path to a missing or unreadable file is kept and only
		// skipped when the attachment is built during sending.
		if (LocalFile.length()==0) return;
		_AttachmentNames.addElement(LocalFile);
	}

	/**
	 * Unless malformed addresses are ignored, every ';'-separated piece of address must contain
	 * '@'. The address and the name are then appended to the BCC list and its name list, so that
	 * both grow by one entry in step.
	 */
	public boolean AddBCC(String personalName,String address) {
		if(!_IgnoreMalformedAddress)
			if(!checkAT(address)){
				_Response="Your recipients address is not correct:Don't include '@'. ";
				return false;
			}			
		if (bccs=="")
		{	
			bccs=address;
			Personalbcc=personalName;
		}
		else
		{
			bccs=bccs+";"+address;
			Personalbcc=Personalbcc+";"+personalName;
		}
		return true;
	}

	/**
	 * Same check and append as AddBCC, but into the CC list and its name list.
	 */
	public boolean AddCC(String personalName,String address) {
		if(!_IgnoreMalformedAddress)
			if(!checkAT(address)){
				_Response="Your recipients address is not correct:Don't include '@'. ";
				return false;
			}			
		if (ccs=="")
		{	
			ccs=address;
			personalcc=personalName;
		}
		else
		{
			ccs=ccs+";"+address;
			personalcc=personalcc+";"+personalName;
		}
		return true;
	}

	/**
	 * Headers build up as one newline-separated string; SendMail_timeout later splits it on '\n'
	 * and on the first ':' of each line.
	 */
	public boolean AddExtraHeader(String header) {
		if (extraheader.length()==0)
			extraheader=header;
		else
			extraheader=extraheader+"\n"+header;
		return true;
	}

	/**
	 * Same check and append as AddBCC, but into the To list and its name list. For example, adding
	 * ("Ann","a@x") and then ("Bob","b@y") leaves recipients "a@x;b@y" and personal "Ann;Bob".
	 */
	public boolean AddRecipient(String personalName,String address) {
		if(!_IgnoreMalformedAddress)
			if(!checkAT(address)){
				_Response="Your recipients address is not correct:Don't include '@'. ";
				return false;
			}			
		if (recipients=="")
		{	
			recipients=address;
			personal=personalName;
		}
		else
		{
			recipients=recipients+";"+address;
			personal=personal+";"+personalName;
		}
		return true;
	}

	/**
	 * Adds a To address with an empty display name, so the name list keeps one entry per address.
	 */
	public void Addrecipient(String recipient)
	{
		AddRecipient("", recipient);
	}

	/**
	 * Parses each ';'-separated piece with InternetAddress; a piece with bad syntax throws
	 * AddressException, which SendMail_timeout catches and reports as a failed send.
	 */
	private Address[] AnalyseAddress(String addresses) throws AddressException {
		String[] addrs=null;
		addrs=AnalyseString(addresses);
		int l=addrs.length;
		Address[] ads=new Address[l];
		for(int i=0;i<l;i++)
			ads[i]=new InternetAddress(addrs[i]);
		return ads;
	}
	//用于设置personal的
	private InternetAddress[] AnalyseAddress_fromename() throws Exception {
		String[] addrs=null;
		addrs=AnalyseString(fromaddresses);
		int l=addrs.length;
		InternetAddress[] ads=new InternetAddress[l];
		for(int i=0;i<l;i++)
		{
			try
			{
				ads[i]=new InternetAddress();
		        ads[i].setAddress(addrs[i]);
				ads[i].setPersonal(_FromName);
			}
			catch(Exception e)
			{
			}
		}
		return ads;
	}
	/**
	 * Pairs the i-th address with the i-th name. If the name list has fewer entries, the index
	 * error is swallowed after setAddress has run, so that entry keeps its address with no name.
	 */
	private InternetAddress[] AnalyseAddress_personal(String addresses,String name_personal) throws Exception {
		String[] addrs=null;
		addrs=AnalyseString(addresses);
		String[] personal=null;
		personal=AnalyseString(name_personal);
		int l=addrs.length;
		InternetAddress[] ads=new InternetAddress[l];
		for(int i=0;i<l;i++)
		{
			try
			{
				ads[i]=new InternetAddress();
				ads[i].setAddress(addrs[i]);
				ads[i].setPersonal(personal[i]);
			}
			catch(Exception e)
			{
			}
		}
		return ads;
	}

	/**
	 * Splits on every ';' into count+1 pieces, empty pieces included. For example, "a;b;" has two
	 * separators and gives ["a","b",""], and "" gives [""].
	 */
	private String[] AnalyseString(String addresses)
	{
		int count=0;
		int l=addresses.length();
		int i;
		for(i=0;i<l;i++)
			if(addresses.charAt(i)==';')
				count++;
		String[] addrs=new String[count+1];		
		int num=0;
		String addrs_temp=addresses;
		int point;
		do
		{
			point=addrs_temp.indexOf(";");
			if(point==-1) addrs[num]=addrs_temp;
			else
			{
				addrs[num]=addrs_temp.substring(0,point);
				addrs_temp=addrs_temp.substring(point+1);
			}
			num++;
		}while(point!=-1);
		return addrs;
	}
	
	/**
	 * Clears the three address lists but not their display-name lists.
	 */
	public void ClearAllRecipients() throws MessagingException {
		ccs="";
		bccs="";
		recipients="";
	}

	public void ClearAttachments() {
		_AttachmentNames.removeAllElements();
	}

	public void ClearBCCs() throws MessagingException {
		bccs="";
	}

	public void ClearBodyText() {
		_BodyText="";
	}

	public void ClearCCs() throws MessagingException {
		ccs="";
		personalcc="";
	}

	public void ClearExtraHeaders() {
		extraheader="";
	}

	public void ClearRecipients() throws MessagingException {
		recipients="";
		personal="";
	}

	/**
	 * Any failure to delete, including a missing file, is ignored.
	 */
	private void Delete(String filefullname) {
		try {
			File f=new File(filefullname);
			boolean isSuccess=f.delete();
	  	}
	 	catch (Exception e) {
	 	} 	 	
	}

	/**
	 * MimeUtility.encodeText returns pure ASCII text as it is and turns other text into an
	 * encoded-word; if the charset is not supported, the raw header is returned.
	 */
	public String EncodeHeader(String header) {
		String headersend=header;
		try {
			headersend=MimeUtility.encodeText(header);
		}
		catch (UnsupportedEncodingException e) {
			headersend=header;
		}
		return headersend;
	}

	public void GetBodyTextFromFile(String MyFile) {
		GetBodyTextFromFile(MyFile, false, false);
	}

	public void GetBodyTextFromFile(String MyFile, boolean DeleteAfter) {
		GetBodyTextFromFile(MyFile, DeleteAfter, false);
	}

	/**
	 * Appends the file's text to the current body instead of replacing it, and deletes the file
	 * afterwards if asked. If reading fails, an empty string is appended and _Response holds the
	 * error.
	 */
	public void GetBodyTextFromFile(String MyFile, boolean DeleteAfter, boolean useWideText) {
		String BodyText="";
	
		BodyText=ReadFromFile(MyFile);
		_BodyText=_BodyText+BodyText;	
		
		if (DeleteAfter) Delete(MyFile);
	}

	public int GetPriority() {
		return _Priority;
	}

	/**
	 * Returns the path of the folder that the file-system helper gives back for special folder 2.
	 */
	public String GetTempPath() throws halcexcep{
		JFileSystemObject fso=new JFileSystemObject();
		JFolder tempFolder=fso.GetSpecialFolder(2);
		String path="";
		path=tempFolder.getPath();
		return path;
	}
	
	/**
	 * Opens the log file and points the session's debug output at it. The stream is kept in logout
	 * so that RestoreOut can close it after the send.
	 */
	private void ModifyOut(String outfile) throws IOException{
		File f=new File(outfile);
		FileOutputStream fileOut=new FileOutputStream(f);
		PrintStream logStream=new PrintStream(fileOut);
		logout=logStream;
		session_in.setDebugOut(logStream);
	}

	/**
	 * Reads the file line by line and joins the lines with the platform line separator, which is
	 * appended after the last line as well.
	 */
	public String ReadFromFile(String src){
		String BodyText="";
		String lineSeparator=System.getProperty("line.separator");
		RandomAccessFile rfile=null;
		try
        {
			rfile=new RandomAccessFile(src, "r");
            rfile.seek(0);
			String line="";
			StringBuffer tempbuf=new StringBuffer("");
			while ((line=rfile.readLine())!=null)
			{
				// RandomAccessFile.readLine turns each byte into one char; getting the ISO-8859-1
				// bytes recovers the original bytes, and new String decodes them with the platform
				// default charset.
				tempbuf.append(new String(line.getBytes("ISO-8859-1")));
				tempbuf.append(lineSeparator);
			}
			BodyText=tempbuf.toString();
            rfile.close();
        }
		catch (Exception e)
        {
			// On failure the text built so far is discarded, the method returns "", and only the
			// exception message is kept in _Response.
			_Response=e.getMessage();
           
        }
		finally
		{
			if (rfile!=null)
				try { rfile.close(); } catch (IOException ce) { }
		}
		return BodyText;
	}



	private void RestoreOut() throws IOException{
		if (logout!=null)
		{
			logout.close();
			logout=null;
		}
	}

	/**
	 * Outside Linux, two threads both run run(): one sends and one sleeps for the timeout, and
	 * this thread spins in wait_ until either of them sets noWait. On Linux the send runs right
	 * here with no time limit, and any exception leaves the earlier value of sendmail_successful
	 * in place.
	 */
	public boolean SendMail() {
		if(!System.getProperty("os.name").toLowerCase().startsWith("linux"))
		{
		noWait=false;
		timeout_=new Thread(this,"timeout_");
		sendmail_=new Thread(this,"sendmail_");
		timeout_.start();
		sendmail_.start();
		wait_();
		}
		else
		{
			try
			{
				sendmail_successful=SendMail_timeout();
			}
			catch(Exception e)
			{
			}
		}
		return sendmail_successful;
	}
	/**
	 * Builds and sends one message from the current fields and returns false on any failure, with
	 * the exception message left in _Response.
	 */
	public boolean SendMail_timeout() throws Exception{
		boolean successful=true;
		try
		{
			props=new Properties(System.getProperties());
			// getSMTPHost probes every configured host before this session is created, so its use
			// of session_in does not clash with the assignment below.
			props.put("mail.smtp.host", getSMTPHost());
			session_in = Session.getInstance(props, null);
			// Debug logging is turned on only when a log path is set and the suppress flag is on;
			// the finally block below turns it off again.
			if (_SuppressMsgBody&&(_SMTPLog!=""))
			{
				session_in.setDebug(true);
				ModifyOut(_SMTPLog);
			}
			m_MimeMsg = new MimeMessage(session_in);
			if (extraheader != "") {
				String[] headers = extraheader.split("\n");
				for (int h = 0; h < headers.length; h++) {
				String 	name = "";
				String  value = "";
				// Each header is split at its first colon, and a line without a colon is skipped.
				// For example, "X-Tag: a:b" sets header "X-Tag" to " a:b".
				int     temp = headers[h].indexOf(":");
				if (temp == -1) continue;
				name  = headers[h].substring(0,temp);
		        value = headers[h].substring(temp+1);
				m_MimeMsg.setHeader(name,value);
				}
			}
			if (_DateTime != null)
			{
				m_MimeMsg.setSentDate(_DateTime);
			}
			//设置邮件头，根据选项确定
			//确认读
			if (_ConfirmRead)
			{
				// The read-confirmation and receipt headers use the raw from-address list, not the
				// address with its display name.
				m_MimeMsg.setHeader("X-Confirm-Reading-To",fromaddresses);
			}
			//返回阅读
			if (_ReturnReceipt)
			{
				m_MimeMsg.setHeader("Return-Receipt-To",fromaddresses);
			}
			//urgent
			if (_Urgent)
			{
				m_MimeMsg.setHeader("Priority","Urgent");
			}
			//the MS priority
			_UseMSMailHeaders=true;
			if (true!=false)
			{
				// Maps the 1 to 5 priority scale to a word: below 3 gives Low, above 3 gives High,
				// and exactly 3 stays Normal. For example, 5 gives "High".
				String _mspriority="Normal";						
				if (_Priority>3)
				{
					_mspriority="High";
				}
				if (_Priority<3){
					_mspriority="Low";
				}
				m_MimeMsg.setHeader("X-MSMail-Priority",_mspriority);
			}

			if (_Organization!="")
			{
				m_MimeMsg.setHeader("Organization",_Organization);
			}
			if (_ContentType!="")
				m_MimeMsg.setHeader("Content-Type",_ContentType);
			else 
				m_MimeMsg.setHeader("Content-Type","multipart/mixed");
			// X-Priority is written only when the priority differs from the default of 3.
			if (_Priority!=3)
				m_MimeMsg.setHeader("X-Priority",String.valueOf(_Priority));
			m_MimeMsg.setHeader("X-Mailer","Sample Vendor Co. 19981116");
			//设置邮件收发地址
			if((fromaddresses!="")&&(_FromName!=""))
				m_MimeMsg.addFrom(AnalyseAddress_fromename());
			else if(fromaddresses!="")
				m_MimeMsg.addFrom(AnalyseAddress(fromaddresses));
			if(recipients!=""){
				m_MimeMsg.addRecipients(Message.RecipientType.TO,AnalyseAddress_personal(recipients,personal));
			}
			if(ccs!=""){
				m_MimeMsg.addRecipients(Message.RecipientType.CC,AnalyseAddress_personal(ccs,personalcc));
			}
			if(bccs!=""){
				m_MimeMsg.addRecipients(Message.RecipientType.BCC,AnalyseAddress_personal(bccs,Personalbcc));
			}
			if (replytos.length() != 0)
			{
		   		m_MimeMsg.setReplyTo(AnalyseAddress(replytos));
			}
			m_MimeMsg.setSubject(_Subject);
			
			// wrapstart must run before MailText is used below, because it is what copies, and
			// possibly wraps, _BodyText into MailText.
			wrapstart();
			// With attachments the body becomes a multipart: the text part comes first, then one
			// part per file.
			if(_AttachmentNames.size()!=0) {
				mmp = new MimeMultipart();
				MimeBodyPart textBodypart = new MimeBodyPart();
				if (_CustomCharSet!="")
				{
					// Charset precedence is the custom charset first, then the chosen standard
					// charset, then the library default.
					textBodypart.setText(MailText, _CustomCharSet);//自定义字符集
				}
				else if(_CharSet!="")
				{
					textBodypart.setText(MailText, _CharSet);//指定字符集
				}
				else
					textBodypart.setText(MailText);
				mmp.addBodyPart(textBodypart);
				m_MimeMsg.setContent(mmp);//创建概要的MultiPart
				int attachmentCount=_AttachmentNames.size();
				for(int j=0;j<attachmentCount;j++)//增加单独的附件MultiPart
					{				
						try{
							MimeBodyPart attachBodypart = new MimeBodyPart();
							String tempfile=(String)_AttachmentNames.elementAt(j);
							// The attachment's name is the text after the last platform separator.
							// For example, "C:\\t\\a.txt" on Windows gives "a.txt", and a path
							// with no separator is used as it is.
							int index_1=tempfile.lastIndexOf(File.separator);
							String filepath=tempfile.substring(0,index_1+1);
							String filename=tempfile.substring(index_1+1);
							FileDataSource fds=new FileDataSource(tempfile);
							attachBodypart.setDataHandler(new DataHandler(fds));
							attachBodypart.setFileName(filename);
							mmp.addBodyPart(attachBodypart);
						}
						catch(Exception e){/* :Cann't get the attanhment.*/		
						}
					}
					
			}
			else
			{//没有附件
				// Any content type other than text/plain is set from the body string through a
				// data source of that type, so the charset fields have no effect on it.
				if (!_ContentType.toLowerCase().equals("text/plain"))//HTML and other...
					m_MimeMsg.setDataHandler(new DataHandler(new ByteArrayDataSource(MailText.toString(),_ContentType)));//除去text plain外，内容均以这种方式处理
				else//text/plain
				{
					if (_CustomCharSet!="")
					{
						m_MimeMsg.setText(MailText, _CustomCharSet);//自定义字符集
					}
					else if(_CharSet!="")
					{
						m_MimeMsg.setText(MailText, _CharSet);//指定字符集
					}
					else
						m_MimeMsg.setText(MailText);
				}
			}
			Transport.send(m_MimeMsg);
		}
		catch(Exception e)//邮件发送错误
		{
			_Response=e.getMessage();
			successful=false;
		}
		finally
		{
			// Once a logged send finishes, logging is switched off and both the log path and the
			// suppress flag are reset, so the next send writes no log unless they are set again.
			if (_SuppressMsgBody&&(_SMTPLog!=""))//恢复设置
			{
				session_in.setDebug(false);
				RestoreOut();
				_SuppressMsgBody=false;
				_SMTPLog="";
			}			
		}
		return successful;
	}
	
	public void SetPriority(int lPriority)
	{
		_Priority=lPriority;
	}
	
	/**
	 * Counts characters since the last CR or LF. When a line reaches the limit, a separator is
	 * added right after a space that lands at the limit; otherwise one is inserted before the last
	 * space in the text. For example, with a "\n" separator and a limit of 5, "ab cdefg" becomes
	 * "ab\n cdefg". The separator goes in at index 2, the count restarts at 3 for " cd", and at
	 * the next limit the space found is already just after a break, so only the count is reset.
	 */
	public String WrapLength(String OriginalText, int WrapAtCharacters) {
		String WrappedText="";
		StringBuffer tempbuf=new StringBuffer();
		String lineSeparator=System.getProperty("line.separator");
		int temp=0;
		int l_lenth=OriginalText.length();
		int left_lenth=0;
		boolean isRN=false;
		boolean isSpace=false;
		// Text no longer than the limit is returned unchanged, even if it holds long lines.
		if (l_lenth<=WrapAtCharacters)
			return OriginalText;
		else
		{
			for(int i=0;i<l_lenth;i++)
			{
				char temp_char=OriginalText.charAt(i);
				isSpace=false;
				isRN=false;
				tempbuf.append(temp_char);
				if ((temp_char=='\r')||(temp_char=='\n'))
				{
					left_lenth=0;
					isRN=true;
				}
				else
					left_lenth++;
				if(left_lenth==WrapAtCharacters)
				{	
					if(temp_char==' ')
						isSpace=true;
					if(isSpace)
					{
						tempbuf.append(lineSeparator);
						left_lenth=0;
					}
					isSpace=false;
					if(temp_char!=' ')
						isSpace=true;
					if(isSpace)
					{
						String strtemp=tempbuf.toString();
						int index_1=strtemp.lastIndexOf(' ');
						String br=new String(lineSeparator);
						if(index_1==-1)//没有可换行的空格
							left_lenth=0;
						else
						{
							// Looks from two characters before the last space for a separator;
							// finding one means that space already starts a wrapped line, so only
							// the count is reset to avoid breaking at the same spot twice.
							int index_2=strtemp.substring(Math.max(index_1-2,0)).indexOf(br);
							if(index_2!=-1)						
								left_lenth=0;
							else
							{
								tempbuf.insert(index_1,lineSeparator);
								// The new count is the number of characters after the inserted
								// separator, which carries the partial word over to the next line.
								left_lenth=tempbuf.length()-index_1-lineSeparator.length();
							}
						}
					}
					isSpace=false;
				}
			}			
		}
		WrappedText=tempbuf.toString();
		return WrappedText;
	}
	public void addRef(int count)
	{
		iRef+=count;
	}
	/**
	 * Returns false as soon as any ';'-separated piece lacks '@'. For example, "a@x;b" fails on
	 * "b".
	 */
	private boolean checkAT(String address)
	{
		Address[] addrs=null;
		String[] strs=AnalyseString(address);
		for(int i=0;i<strs.length;i++)
		{
			int str_index=strs[i].indexOf("@");
			if(str_index==-1) return false;
		}
		return true;
	}
	/**
	 * Drops the message, session and multipart references and empties the attachment list; the
	 * address lists and body text stay as they are.
	 */
	public void destroy()
	{
		_AttachmentNames.removeAllElements();
		m_MimeMsg=null;
		props=null;
	    session_in=null;
		mmp=null;
		
	}

	public final String getAlias() {
		return alias;
	}
	
	public String getBodyText() {
		return _BodyText;
	}

	/**
	 * Returns 1 for us-Ascii, 2 for iso-8859-1 and 0 for anything else.
	 */
	public int getCharSet() {
		int charSetIndex=0;
		if(_CharSet==charset1)
			charSetIndex=1;
		if(_CharSet==charset2)
			charSetIndex=2;
		return charSetIndex;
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

	public Date getDateTime() {
		return _DateTime;
	}

	/**
	 * Always throws, since the object reports no default property (see hasDefProp).
	 */
	public halctype getDeftProp() throws halcexcep{
		throw new halcexcep(65535,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
	}
	
	/**
	 * Returns 1 for UUEncoded, 2 for MIME and 0 otherwise.
	 */
	public int getEncoding() {
		int encodingIndex=0;
		if(_Encoding==encode1)
			encodingIndex=1;
		if(_Encoding==encode2)
			encodingIndex=2;
		return encodingIndex;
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
  		return this;	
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

	/**
	 * Looks up the name in PropertyArray without lowercasing it first. Several names run the
	 * matching Clear or Send action and return a value or null, and indexes with no case below
	 * fall through to the final return null. Any exception is rethrown as halcexcep 438.
	 */
	public halctype getProp(String name) throws halcexcep{
		try
        {
	    	halctype value = new halctype();
	    	int index=hcstring.findstring(PropertyArray,name);
			value.type=12;
	    	if(index!=-1)
	    	{
    		switch(index)
	    	{
				case 0://bodytext
					value.s=getBodyText();
					return value;
				case 1://charset
					value.type=4;
					value.d=getCharSet();
					return value;
				case 2://clearallrecipients
					ClearAllRecipients();
					return null;
				case 3://clearattachments
					ClearAttachments();
					return null;
				case 4://clearbccs
					ClearBCCs();
					return null;
				case 5://clearbodytext
					ClearBodyText();
					return null;
				case 6://clearccs
					ClearCCs();
					return null;
				case 7://clearextraheader
					ClearExtraHeaders();
					return null;
				case 8://clearrecipients
					ClearRecipients();
					return null;
				case 9://confirmread
					value.type=2;
					// Confirmread reports true as 1, while most other flags below report it as -1.
					if(getConfirmRead()) value.d=1;
					else value.d=0;
					return value;
				case 10://contenttype
					value.s=getContentType();
					return value;
				case 11://customcharset
					value.s=getCustomCharSet();
					return value;
				case 12://datetime
					value.type=9;
					long lt=_DateTime.getTime();
					// Adds the default zone's offset at that instant to the epoch milliseconds, so
					// the host receives the time as local wall-clock milliseconds.
					value.d=lt+TimeZone.getDefault().getOffset(lt);
					return value;
				case 13://encoding
					value.type=4;
					value.d=getEncoding();
					return value;
				case 14://expires
					value.type=9;
					value.d=getExpires();
					return value;
				case 15://fromaddress
					value.s=getFromAddress();
					return value;
				case 16://fromname
					value.s=getFromName();
					return value;					
				case 17://GetTempPath
					halctype result=new halctype();
					result.type=12;
					result.s=GetTempPath();
					return result;
				case 18://ignoremalformedaddress
					value.type=2;					
					if(getIgnoreMalformedAddress())
						value.d=-1;
					else value.d=0;
					return value;
				case 19://ignorerecipienterrors
					value.type=2;					
					boolean bool=getIgnoreRecipientErrors();
					if(bool)
						value.d=-1;
					else value.d=0;
					return value;
				case 21://Organization
					value.s=getOrganization();
					return value;
				case 24://priority
					value.type=4;
					value.d=GetPriority();
					return value;
				case 25://remotehost
					value.s=getRemoteHost();
					return value;
				case 26://replyto
					value.s=getReplyTo();
					return value;
				case 27://response
					value.s=getResponse();
					return value;
				case 28://returnreceipt
					value.type=2;					
					if(getReturnReceipt())
						value.d=-1;
					else value.d=0;
					return value;
				case 29://sendmail
					halctype sendResult=new halctype();
					boolean isSuccessful=false;
					try{
						// Runs a full send, with its timeout, from inside a property read; success
						// is reported as -1 and failure as 0.
						isSuccessful=SendMail();
					}
					catch(Exception e) {
						halctype result1=new halctype();
						result1.type=2;
						result1.d= new Double(0);
						return result1;
					}
					sendResult.type=2;
					if(isSuccessful)
						sendResult.d= -1;
					else sendResult.d= new Double(0);
					return sendResult;
				case 30://smtplog
					value.s=getSMTPLog();
					return value;
				case 31://subject
					value.s=getSubject();
					return value;
				case 32://suppressmsgbody
					value.type=2;					
					// Like confirmread, this flag reports true as 1 rather than -1.
					if(getSuppressMsgBody())
						value.d=1;
					else value.d=0;
					return value;
				case 33://timeout
					value.type=4;
					value.d=getTimeOut();
					return value;
				case 34://urgent
					value.type=2;					
					if(getUrgent())
						value.d=-1;
					else value.d=0;
					return value;
				case 35://getUseMSMailHeader
					value.type=2;					
					if(getUseMSMailHeaders())
						value.d=-1;
					else value.d=0;
					return value;
				case 36://getVersion
					value.s=getVersion();
					return value;
				case 37://getWordWrap
					value.type=2;					
					if(getWordWrap())
						value.d=-1;
					else value.d=0;
					return value;
				case 38://getWordWrapLength
					value.type=4;
					value.d=getWordWrapLen();
					return value;
	    	} 
	    	}
	    	else
	    		return null;
        } catch (Exception e)
        {
        	throw new halcexcep(438,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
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

	//选用最后一个能连接上的SMTP服务器
	private String getSMTPHost()
	{
		Properties props=new Properties(System.getProperties());
		String[] smtp=AnalyseString(_RemoteHost);
		int l=smtp.length;
		String getHost="";
		Transport transport;
		boolean isSmtpOK=true;
		for(int i=0;i<l;i++)
		{
			props.put("mail.smtp.host",smtp[i]);
			session_in = Session.getInstance(props, null);
			try{
				transport=session_in.getTransport();
				transport.connect();
				try { transport.close(); } catch (Exception ce) { }
			}
			catch(Exception e)
			{
				isSmtpOK=false;
			}
			if(isSmtpOK)
			{
				getHost=smtp[i];
				transport=null;
				session_in=null;
			}	
			isSmtpOK=true;
		}
		return getHost;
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
	
	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef() {
		// True while the net count from addRef is above zero.
		if(iRef>0)
			return true;
		return false;
	}
	/**
	 * Dispatches by the position of the name in MethodArray. Methods without a result return type
	 * 1 with no value; SendMail returns -1 for success and 0 for failure, and unknown names throw
	 * 438.
	 */
	public halctype invokeM(String name,halctype a) throws halcexcep{
		halctype result=new halctype();
		int index=hcstring.findstring(MethodArray,name);
        switch(index)
        {
            case 0://AddAttachment

             	AddAttachment(pubopt.toString(a));
     			result.type=1;
			    return result;
			case 1://AddExtraHeader
             	AddExtraHeader(pubopt.toString(a));
     			result.type=1;
				return result;
            case 2://ClearAllRecipients
                try{
                 	ClearAllRecipients();
                 }catch(Exception e){
                 }		  
			    result.type=1;
                return result;
            case 3://ClearAttachments
                ClearAttachments();
			    result.type=1;
                return result;
            case 4://ClearBCCs
                try{
                 	ClearBCCs();
                 }catch(Exception e){
                 }
			    result.type=1;
                return result;
            case 5://ClearBodyText
                ClearBodyText();
			    result.type=1;
                return result;
            case 6://ClearCCs
                try{
                 	ClearCCs();
                 }catch(Exception e){
                 }
			    result.type=1;
                return result;
            case 7://ClearExtraHeaders
                ClearExtraHeaders();
			    result.type=1;
                return result;
            case 8://ClearRecipients
                try{
                 	ClearRecipients();
                 }catch(Exception e){
                 }
			    result.type=1;
                return result;
            case 9://EncodeHeader
             	result.s=EncodeHeader(pubopt.toString(a));	
		      	result.type=12;
                return result;
            case 10://GetBodyTextFromFile
             	GetBodyTextFromFile(pubopt.toString(a));
			    result.type=1;
                return result;
            case 11://GetTempPath
             	result.type=12;
				result.s=GetTempPath();
				return result;
  			case 12://SendMail
				int sendResult=-100;
             	boolean isSuccessful=SendMail();
				if(isSuccessful)
					sendResult=-1;
				else sendResult=0;
		      	result.type=2;
                result.d=sendResult;
    			return result;
            default:
			    throw new halcexcep(438,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
		}
	}
	/**
	 * Multi-argument calls are matched by name, ignoring case. The add-address methods need
	 * exactly two arguments, or they throw 450, and return -1 if the address was added and 0
	 * otherwise.
	 */
	public halctype invokeM(String name,halctype a[]) throws halcexcep{
		halctype result=new halctype();
		if(name.equalsIgnoreCase("addrecipient"))
		{		
			if(a.length!=2)
				throw new halcexcep(450,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
			boolean added=false;
			try{
				added=AddRecipient(pubopt.toString(a[0]),pubopt.toString(a[1]));
			}
			catch(Exception e){
				result.type=2;
				result.d=0;
				return result;
			}
			result.type=2;
			result.d=added?-1:0;
			return result;
		}
		else if(name.equalsIgnoreCase("addcc"))
		{		
			if(a.length!=2)
				throw new halcexcep(450,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
			boolean added=false;
			try{
				added=AddCC(pubopt.toString(a[0]),pubopt.toString(a[1]));
			}
			catch(Exception e){
				result.type=2;
				result.d=0;
				return result;
			}
			result.type=2;
			result.d=added?-1:0;
			return result;
		}
		else if(name.equalsIgnoreCase("addbcc"))
		{
			if(a.length!=2)
				throw new halcexcep(450,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
			boolean added=false;
			try{
				added=AddBCC(pubopt.toString(a[0]),pubopt.toString(a[1]));
			}
			catch(Exception e){
				result.type=2;
				result.d=0;
				return result;
			}
			result.type=2;
			result.d=added?-1:0;
			return result;
		}
		else if(name.equalsIgnoreCase("getbodytextfromfile"))
		{
			// GetBodyTextFromFile takes two or three arguments here; more than three throws 450,
			// and one or none throws 438.
			if(a.length>3)
				throw new halcexcep(450,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
			if(a.length==2){
				String fileName=pubopt.toString(a[0]);
				String deleteText=pubopt.toString(a[1]);
				boolean deleteAfter=false;
				if(deleteText=="True")
					deleteAfter=true;
				else if(deleteText=="False")
					deleteAfter=false;
				GetBodyTextFromFile(fileName,deleteAfter);
			}
			else if(a.length==3){
				String fileName=pubopt.toString(a[0]);
				String deleteText=pubopt.toString(a[1]);
				String wideText=pubopt.toString(a[2]);
				boolean deleteAfter=false;
				if(deleteText=="True")
					deleteAfter=true;
				else if(deleteText=="False")
					deleteAfter=false;
				boolean useWideText=false;
				if(wideText=="True")
					useWideText=true;
				else if(deleteText=="False")
					useWideText=false;
				
				GetBodyTextFromFile(fileName,deleteAfter,useWideText);
			}
			else
				throw new halcexcep(438,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
			result.type=1;
			return result;
		}
		else{
			throw new halcexcep(438,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
		}
  	}
	/**
	 * Both worker threads run this method and pick their role by thread name.
	 */
	public void run()
	{
		if(Thread.currentThread().getName().equals("timeout_"))
		{
			try
			{
				// sleep is static, so this sleeps the timeout thread itself. If the timer runs
				// out, the send is marked failed with "timeout"; if the sender finishes first, its
				// interrupt throws out of the sleep and only noWait is set.
				timeout_.sleep(_TimeOut*1000);
				sendmail_.interrupt();
				noWait=true;
				sendmail_successful=false;
				_Response="timeout";
			}
			catch(Exception e)
			{
				noWait=true;
			}
		}
		if(Thread.currentThread().getName().equals("sendmail_"))
		{
			try
			{
				// Records the send result first, then stops the timer and releases wait_.
				sendmail_successful=this.SendMail_timeout();
				timeout_.interrupt();
				noWait=true;
			}
			catch(Exception e)
			{
				noWait=true;
			}
		}
	}

	public void setBodyText(String lBodyText) {
	 // Appends rather than replaces: setting the body twice concatenates the two texts until
	 // ClearBodyText empties it.
	 _BodyText=_BodyText+lBodyText;
	}

	/**
	 * Only 1 (us-Ascii) and 2 (iso-8859-1) change the charset; any other value leaves it as it
	 * was.
	 */
	public void setCharSet(int lCharSet) {
		if(lCharSet==1)
			_CharSet=charset1;
		if(lCharSet==2)
			_CharSet=charset2;
	}

	public void setConfirmRead(boolean bConfirmRead) {
		_ConfirmRead=bConfirmRead;
	}

	public void setContentType(String sContentType) {
		_ContentType=sContentType;
	}


	public void setCustomCharSet(String sCustomCharSet) throws MessagingException {
		_CustomCharSet=sCustomCharSet;
	}

	public void setDateTime(Date dDateTime) throws Exception{
		_DateTime=dDateTime;
	}
	public void setDeftProp(halctype v) throws halcexcep{
		throw new halcexcep(65535,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
	}
	
	/**
	 * Only 1 (UUEncoded) and 2 (MIME) change the encoding; any other value leaves it as it was.
	 */
	public void setEncoding(int lEncoding) {
		if(lEncoding==1)
			_Encoding=encode1;
		if(lEncoding==2)
			_Encoding=encode2;
	}

	public void setExpires(String strExpires)
	{
	}

	public void setFromAddress(String sFromAddress) {
		_FromAddress=sFromAddress;
		fromaddresses=sFromAddress;
	}

	public void setFromName(String sFromName) {
		_FromName=sFromName;
	}

	public void setIgnoreMalformedAddress(boolean bIgnoreMalformedAddress) {
		_IgnoreMalformedAddress=bIgnoreMalformedAddress;
	}

	public void setIgnoreRecipientErrors(boolean bIgnoreRecipientErrors) {
		_IgnoreRecipientErrors=bIgnoreRecipientErrors;
	}

	public void setLive(boolean bLive) {
		_Live=bLive;
	}

	public void setOrganization(String sOrganization) {
		_Organization=sOrganization;
	}

	public void setPGPParams(String sPGPParams) {
		_PGPParams=sPGPParams;
	}

	public void setPGPPath(String sPGPPath) {
		_PGPPath=sPGPPath;
	}
	public void setPermissionManager(PermissionManager lmgr_)
	{
		m_mgr = lmgr_;
	}

	/**
	 * The name is lowercased before the lookup, and an unknown name is ignored. Known properties
	 * with no case below, such as the clear actions, expires, gettemppath, live and sendmail,
	 * throw 438 through the default branch.
	 */
	public void setProp(String name,halctype a) throws halcexcep {
		name=hcstring.tolowcase(name);
		int index=hcstring.findstring(PropertyArray,name);
		if(index==-1) return;
        switch(index)
		{
		case  0://bodytext
			setBodyText(pubopt.toString(a));
			return;
		case  1://charset
			int charset=pubopt.toInt(a);
			setCharSet(charset);
			return;
		case  9://setconfirmread
			if(pubopt.toString(a)=="True")
				setConfirmRead(true);
			else if(pubopt.toString(a)=="False")
				setConfirmRead(false);
			return;
		case 10://contenttype
			String contenttype=pubopt.toString(a);
			setContentType(contenttype);
			return;
		case 11://customcharset
			try
			{
				String ccs=pubopt.toString(a);
				setCustomCharSet(ccs);
			}
			catch(Exception e){
				return;
			}
			return;
		case 12:
			try
			{
				if(a!=null)
				{
					long lt;
					String st;
					// A value of true type 9 is taken as epoch milliseconds; anything else is
					// parsed as date text. A parse failure leaves the date unchanged.
					if(pubopt.getTrueType(a.type)==9)
					{
						lt=(long) a.d;
						setDateTime(new Date(lt));
					}
					else{
						st=pubopt.toString(a);
						lt=Date.parse(st);
						setDateTime(new Date(lt));
					}
				}
			}
			catch(Exception e){
			}
			return;
		case 13://encoding
			int encoding=pubopt.toInt(a);
			setEncoding(encoding);
			return;
		case 15://fromaddress
			String fromaddr=pubopt.toString(a);
			setFromAddress(fromaddr);
			return;
		case 16://fromname
			String fromname=pubopt.toString(a);
			setFromName(fromname);
			return;
		case 18://setignoremalformedaddr
			if(pubopt.toString(a)=="True")
				setIgnoreMalformedAddress(true);
			else if(pubopt.toString(a)=="False")
				setIgnoreMalformedAddress(false);
			return;
		case 19://ignorerecipienterrors
			if(pubopt.toString(a)=="True")
				setIgnoreRecipientErrors(true);
			else if(pubopt.toString(a)=="False")
				setIgnoreRecipientErrors(false);
			return;
		case 21://setOrganization
			String cc=pubopt.toString(a);
			setOrganization(cc);
			return;
		case 22://pgpparams
		case 23://pgppath
			return;
		case 24://setPriority
			int ibo=pubopt.toInt(a);
			SetPriority(ibo);
			return;
		case 25://remotehost
			String remotehost=pubopt.toString(a);
			setRemoteHost(remotehost);
			return;
		case 26://replyto
			String replyto=pubopt.toString(a);
			setReplyTo(replyto);
			return;
		case 27://response
			String response=pubopt.toString(a);
			setResponse(response);
			return;
	    case 28://setreturnreceipt
			if(pubopt.toString(a)=="True")
				setReturnReceipt(true);
			else if(pubopt.toString(a)=="False")
				setReturnReceipt(false);
			return;
		case 30://smtplog
			String smtplog=pubopt.toString(a);
			setSMTPLog(smtplog);
			return;
	    case 31://subject
			try{
			 	String subject=pubopt.toString(a);
				setSubject(subject);
			}catch(Exception e){
				return;
			}
			return;			
	    case 32://setsuppressmsgbody
			if(pubopt.toString(a)=="True")
				setSuppressMsgBody(true);
			else if(pubopt.toString(a)=="False")
				setSuppressMsgBody(false);
			return;
  		case 33://timeout
			int timeout=pubopt.toInt(a);
			setTimeOut(timeout);
			return;
		case 34://urgent
			if(pubopt.toString(a)=="True")
				setUrgent(true);
			else if(pubopt.toString(a)=="False")
				setUrgent(false);
			return;
		case 35://setUseMSMailHeaders
			if(pubopt.toString(a)=="True")
				setUseMSMailHeaders(true);
			else if(pubopt.toString(a)=="False")
				setUseMSMailHeaders(false);
			return;
		case 36://version
			String version=pubopt.toString(a);
			setVersion(version);
			return;
		case 37://wordwrap
			if(pubopt.toString(a)=="True")
				setWordWrap(true);
			else if(pubopt.toString(a)=="False")
				setWordWrap(false);
			return;
  		case 38://wordwraplength
			int wordwraplen=pubopt.toInt(a);
			setWordWrapLen(wordwraplen);
			return;
   		default:
			throw new halcexcep(438,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
		}
	}

	public void setProp(String name,halctype a[]) throws halcexcep{
		throw new halcexcep(438,"VBScript runtime error","halc.resource.ObjRuntmErrRes");
	}

	public void setRemoteHost(String sRemoteHost) {
		_RemoteHost=sRemoteHost;
	}
	/**
	 * Keeps replytos equal to _ReplyTo, because SendMail_timeout reads replytos to build the
	 * Reply-To header.
	 */
	public void setReplyTo(String sReplyTo) {
		_ReplyTo=sReplyTo;
		replytos=_ReplyTo;
	}

	public void setResponse(String sResponse) {
		_Response=sResponse;
	}

	public void setReturnReceipt(boolean bReturnReceipt) {
		_ReturnReceipt=bReturnReceipt;
	}

	public void setSMTPLog(String sSMTPLog) {
		_SMTPLog=sSMTPLog;
	}

	public void setSubject(String sSubject) throws MessagingException {
		_Subject=sSubject;
	}

	public void setSuppressMsgBody(boolean bSuppressMsgBody) {
		_SuppressMsgBody=bSuppressMsgBody;
	}
	
	private void setTextBodypart()
	{}

	public void setTimeOut(int lTimeOut) {
		_TimeOut=lTimeOut;
	}

	public void setUrgent(boolean bUrgent) {
		_Urgent=bUrgent;
	}

	public void setUseMSMailHeaders(boolean bUseMSMailHeaders) {
		_UseMSMailHeaders=bUseMSMailHeaders;
	}

	public void setVersion(String sVersion)
	{}

	public void setWordWrap(boolean bWordWrap) {
		_WordWrap=bWordWrap;
	}

	public void setWordWrapLen(int lWordWrapLen) {
		_WordWrapLen=lWordWrapLen;
	}
	/**
	 * Spins, checking noWait under this object's lock on every pass, until one of the worker
	 * threads in run sets it; it never returns false.
	 */
	private boolean wait_()
	{
		while(true)
		{
			synchronized(this)
			{
				if(noWait)
					break;
			}
		}
		return true;
	}
	/**
	 * Copies the body into MailText, wrapped only when wrapping is on and the width is at least 5.
	 */
	private void wrapstart()
	{
		MailText=_BodyText;
		if(_WordWrap&&(_WordWrapLen>=5))
		{
			String wraptemp="";
			MailText=WrapLength(_BodyText,_WordWrapLen);
		}
	}
}
