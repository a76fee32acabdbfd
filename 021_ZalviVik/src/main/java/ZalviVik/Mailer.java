/*
 * Exposes a POP3 mailbox, read through JavaMail, as a scriptable object whose properties and
 * methods a script host reaches by name through getProp, setProp and invokeM. A caller first sets
 * RemoteHost, UserName, Password and optionally MailDirectory and Pop3Log, then calls OpenPop3,
 * which connects, opens the inbox and records the message count. After that, GetPopHeader or
 * GetPopHeaders fill header rows, Retrieve loads one message into the public fields and the
 * attachment list, and GetAttachmentInfo or SaveAttachment work on that list. ClosePop3 expunges
 * messages flagged by Delete and disconnects. Failures return false, 0 or "" and leave a text in
 * error.
 */
package ZalviVik;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import script.dT.basicData;

import unnamed.ah;
import unnamed.aj;
import unnamed.co;
import unnamed.cx;

/**
 * Each instance holds at most one POP3 connection and the last retrieved message, all in public
 * fields that the script bridge and the public methods share.
 */
public class Mailer implements IASPCom, halcwrap, basicData, aj {
	/**
	 * Fields must be reset before the session is fetched, because redirectOutput and OpenPop3 both
	 * use session.
	 */
	public Mailer() {
		initFields();
		initSession();
    }

	/**
	 * Output is restored first, so the log file is closed even when closing the mailbox fails.
	 * folder.close(true) expunges messages flagged by Delete. The method returns 1 on success, and
	 * also when nothing is open. It returns 0 with error set on a MessagingException, in which
	 * case closed keeps its value.
	 */
	public int ClosePop3() {
		restoreOutput();

		try {
			if (folder != null) {
				folder.close(true);
				folder = null;
			}

			if (store != null) {
				store.close();
				store = null;
			}

		} catch (MessagingException me) {
			error = me.getMessage();

			return 0;
		}

		closed = true;

		return 1;

	}

	/**
	 * Each address is followed by one space, so two addresses give "a@x b@y " with a trailing
	 * space. A null array gives "".
	 */
	private String joinAddresses(InternetAddress[] addresses) {
		if (addresses == null)
			return "";

		StringBuffer sb = new StringBuffer();

		for (InternetAddress addr : addresses) {
			sb.append(addr.getAddress());
			sb.append(' ');
		}

		return sb.toString();

	}

	/**
	 * msgNum is 1-based and is checked against the count taken at OpenPop3. The message is only
	 * flagged; it is removed when the folder is closed with expunge in ClosePop3, destroy or
	 * finalize.
	 */
	public boolean Delete(int msgNum) {
		if (folder == null) {
			error = "You must call OpenPop3 first";
			return false;
		}

		if ((msgNum > messageCount) || (msgNum <= 0)) {
			error = "No such message";
			return false;
		}

		try {
			MimeMessage msg = (MimeMessage) folder.getMessage(msgNum);
			msg.setFlag(Flags.Flag.DELETED, true);
			return true;
		} catch (MessagingException me) {
			error = me.getMessage();
			return false;
		}

	}

	/**
	 * A relative name resolves against the process working directory, not mailDirectory. The
	 * result is whatever File.delete reports.
	 */
	public boolean EraseFile(String fileName) {
		File f = new File(fileName);
		return f.delete();

	}

	/**
	 * Fills a 9-slot row with the message number, subject, sent time in milliseconds, first sender
	 * address, first sender personal name, TO list, Reply-To list, size and first Status header.
	 * Any exception ends the filling silently, and later slots stay as freshly created.
	 */
	private void fillHeaderInfo(MimeMessage msg, halctype[] row, int index)
			throws MessagingException {
		// Every slot is created before any header is read, so the row never holds null even if a
		// header read throws; getMessageInfo reads .type from every slot.
		for (int i = 0; i < 9; i++)
			row[i] = new halctype();

		try {
			Object obj = null;
			Date dt;
			InternetAddress[] iaa;

			row[0].type = 5;
			row[0].d = index;

			row[1].type = 12;
			row[1].s = msg.getSubject();

			row[2].type = 9;
			dt = msg.getSentDate();
			// Without a Date header, slot 2 keeps its type but its d is never assigned.
			if (dt != null)
				row[2].d = dt.getTime();

			iaa = (InternetAddress[]) msg.getFrom();
			row[3].type = 12;
			row[3].s = (iaa != null && iaa.length > 0) ? iaa[0].getAddress() : "";

			row[4].type = 12;
			row[4].s = (iaa != null && iaa.length > 0) ? iaa[0].getPersonal() : "";

			iaa = (InternetAddress[]) msg.getRecipients(javax.mail.Message.RecipientType.TO);
			row[5].type = 12;
			row[5].s = joinAddresses(iaa);

			iaa = (InternetAddress[]) msg.getReplyTo();
			row[6].type = 12;
			row[6].s = joinAddresses(iaa);

			row[7].type = 5;
			row[7].d = msg.getSize();

			row[8].type = 12;
			String[] status = msg.getHeader("Status");
			// getHeader returns every Status value; only the first is kept.
			if (status != null)
				row[8].s = status[0];
			else
				row[8].s = "";

		} catch (Exception e) {
		}
	}

	/**
	 * Searches depth-first through parts that have no Content-Disposition. A String body is taken
	 * at once, a nested multipart is searched recursively, and a raw stream counts only when its
	 * type is text/html. The first match is stored in bodyText and the method returns true;
	 * otherwise it returns false and bodyText is left unchanged. For example, if the first part is
	 * a nested multipart holding plain text, that text wins over any later top-level part.
	 */
	private boolean findBodyText(MimeMultipart mm) throws MessagingException,
			IOException {
		int mmlen = mm.getCount();
		String ct = null;
		Object obj = null;
		for (int i = 0; i < mmlen; i++) {
			BodyPart mbp = mm.getBodyPart(i);

			// Parts with any disposition, including inline, are skipped here.
			if (mbp.getDisposition() == null) {
				obj = mbp.getContent();
				if (obj instanceof String) {
					bodyText = (String) obj;
					return true;
				}

				if (obj instanceof MimeMultipart) {
					if (findBodyText((MimeMultipart) obj))
						return true;
				} else if (obj instanceof InputStream) {
					ct = mbp.getContentType();

					// Parameters after ';' are dropped, so "text/html; charset=utf-8" compares as
					// "text/html". The comparison is case-sensitive.
					int p = ct.indexOf(";");
					if (p != -1)
						ct = ct.substring(0, p);
					if (ct.equals("text/html")) {
						StringBuffer sb = new StringBuffer();
						InputStream is = (InputStream) obj;
						while (true) {
							int b = is.read();
							if (b == -1)
								break;
							// Each byte becomes one char of the same value, with no charset
							// decoding.
							sb.append((char) b);
						}
						bodyText = sb.toString();
						return true;

					}

				}

			}

		}

		return false;

	}

	/**
	 * attNum is 1-based and is limited by attachmentCount from the last Retrieve. On success the
	 * part's type, name and decoded size go into attContentType, attFileName and attFileSize, and
	 * the method returns 1.
	 */
	public int GetAttachmentInfo(int attNum) {
		if (attachments == null) {
			error = "No attachment in this message";
			return 0;
		}

		if ((attNum > attachmentCount) || (attNum <= 0)) {
			error = "No such attachment";
			return 0;
		}
		Object obj = null;
		try {
			// The script number is 1-based and the list index is 0-based, so attachment 1 is at
			// position 0.
			MimeBodyPart msp = (MimeBodyPart) attachments.a(attNum - 1);
			setAttContentType(msp.getContentType());
			setAttFileName(msp.getFileName());
			recordAttachmentSize(msp);
			return 1;
		} catch (MessagingException me) {
			error = me.getMessage();
		}
		return 0;

	}

	public String GetHeaderField(String name) {
		try {
			Object nullStr = null;
			// With a null delimiter, JavaMail returns only the first value of a repeated header.
			// The header is read from the message loaded by the last Retrieve, and a missing
			// header gives "".
			String result = message.getHeader(name, null);
			if (result == null)
				return "";
			else
				return result;
		} catch (MessagingException me) {
			error = me.getMessage();
		}
		return "";

	}

	public boolean GetPopHeader(int msgNum) {
		try {
			if (folder == null) {
				error = "You must call OpenPop3 first";
				return false;
			}
			if ((msgNum > messageCount) || (msgNum <= 0)) {
				error = "No such message";
				return false;
			}

			MimeMessage msg = (MimeMessage) folder.getMessage(msgNum);
			// Replaces any earlier rows with a single row. Slot 0 of that row holds msgNum itself,
			// not 1.
			messageInfo = new halctype[1][9];
			fillHeaderInfo(msg, messageInfo[0], msgNum);

			return true;

		} catch (MessagingException me) {
			error = me.getMessage();

			return false;

		}

	}

	public boolean GetPopHeaders() {
		try {
			if (folder == null) {
				error = "You must call OpenPop3 first";
				return false;

			}

			// One row is built per message, in order, and slot 0 holds the 1-based number. For
			// example, a messageCount of 3 gives rows numbered 1, 2 and 3. The array size comes
			// from the count taken at OpenPop3.
			messageInfo = new halctype[messageCount][9];
			Message[] msg = folder.getMessages();
			for (int i = 0; i < messageCount; i++) {
				fillHeaderInfo((MimeMessage) msg[i], messageInfo[i], i + 1);
			}

			return true;

		} catch (MessagingException me) {
			error = me.getMessage();
		}

		return false;

	}

	/**
	 * Defaults: encoding 2, priority 3, host localhost. closed starts as true, so the first
	 * OpenPop3 is allowed. attachments gets an instance here, so it is non-null after
	 * construction.
	 */
	private void initFields() {
		attContentType = "";
		attFileName = "";
		attFileSize = 0;
		attachmentCount = 0;
		bodyText = "";
		cc = "";
		error = "";
		encoding = 2;
		fromAddress = "";
		fromName = "";
		mailDirectory = "";
		messageId = "";
		messageInfo = null;
		password = "";
		pop3Log = "";
		priority = 3;
		recipients = "";
		remoteHost = "localhost";
		returnReceipt = false;
		subject = "";
		timeOut = 0;
		userName = "uping";
		store = null;
		folder = null;
		multipart = null;
		attachments = new ah();
		savedOut = null;
		closed = true;

	}

	private void initSession() {
		Properties props;

		props = System.getProperties();
		// getDefaultInstance returns the JVM-wide default session, so the debug flag that
		// redirectOutput sets applies to that shared session.
		session = Session.getDefaultInstance(props, null);

	}

	// Sends the JavaMail debug output to the POP3 log file, if one is set.
	private void redirectOutput() {
		// Any earlier redirection is undone first, so savedOut always holds the real console
		// stream and not an older log stream.
		restoreOutput();
		if ("".equals(pop3Log)) {
			return;

		}

		try {
			// The log file is created or truncated in mailDirectory on each OpenPop3.
			File pop3logFile = new File(mailDirectory, pop3Log);
			FileOutputStream out = new FileOutputStream(pop3logFile);
			PrintStream printOut = new PrintStream(out);
			// savedOut must be captured before System.setOut, or restoreOutput could not put the
			// console back.
			savedOut = System.out;
			logOut = printOut;
			session.setDebug(true);
			System.setOut(printOut);

		} catch (IOException ioe) {
			// If the file cannot be opened, nothing has been redirected yet and OpenPop3 still
			// goes on to connect.
			error = "Path not found";
		}

	}

	public boolean OpenPop3() {
		// Only one connection per instance: closed must be true, which holds after construction or
		// after a ClosePop3 that succeeded.
		if (!closed) {
			error = "Pop3 server is already open";
			return false;
		}

		redirectOutput();
		try {
			store = session.getStore("pop3");
			store.connect(remoteHost, userName, password);
			folder = store.getFolder("inbox");

			// A missing inbox closes the store and clears folder, so the object is back in its
			// closed state.
			if (folder.exists() == false) {
				error = "Cannt found your mailbox";
				folder = null;
				closeStore();
				return false;
			}

			// Mode 2 is Folder.READ_WRITE, which the DELETED flags set by Delete need in order to
			// be written back on close.
			folder.open(2);
			// The count is taken once here; every later range check uses this value, not a fresh
			// one.
			messageCount = folder.getMessageCount();

		} catch (NoSuchProviderException nspe) {
			error = "No pop3 provider,ensure pop3.jar is in your classpath";
			folder = null;
			return false;
		} catch (javax.mail.AuthenticationFailedException afe) {
			error = "Host not found or password is incorrect";
			closeStore();
			return false;
		} catch (MessagingException e) {
			error = "Connect to host failure";
			closeStore();
			return false;
		}

		// closed turns false only once the folder is open and counted; every failure path above
		// leaves it true.
		closed = false;
		return true;

	}

	/**
	 * Close errors are ignored and store is always cleared, so a later OpenPop3 starts fresh.
	 */
	private void closeStore() {
		try {
			if (store != null)
				store.close();
		} catch (MessagingException me) {
		}
		store = null;
	}

	private void restoreOutput() {
		// Does nothing when no redirection is active, which makes repeated calls harmless.
		if (savedOut == null) {
			return;

		}

		session.setDebug(false);
		System.setOut(savedOut);
		// savedOut is cleared before logOut is closed, so a second call returns at the null check
		// above.
		savedOut = null;
		logOut.close();

	}

	/**
	 * Loads one message into the public fields; GetHeaderField, GetAttachmentInfo and
	 * SaveAttachment then work on it. Headers are read first, then the content. A String becomes
	 * bodyText, a multipart yields attachments and a body search, and a text/html stream is read
	 * byte by byte. Header setters that get null (From, X-Priority, Return-Receipt-To) keep the
	 * values from the previous message.
	 */
	public boolean Retrieve(int msgNum) {
		try {
			if (folder == null) {
				error = "Cannt found your mailbox";
				return false;
			}

			if (folder.exists() == false) {
				error = "Cannt found your mailbox";
				return false;
			}

			if ((msgNum > messageCount) || (msgNum <= 0)) {
				error = "No such message";
				return false;
			}

			message = (MimeMessage) folder.getMessage(msgNum);
			// Only the presence of Mime-Version matters: absent gives encoding 1, and any value
			// gives 2.
			setEncoding(message.getHeader("Mime-Version", null));
			setFrom(message.getFrom());
			setMessageId(message.getMessageID());
			setPriority(message.getHeader("X-Priority"));
			setCc(message.getRecipients(javax.mail.Message.RecipientType.CC));
			setRecipients(message.getRecipients(javax.mail.Message.RecipientType.TO));
			setReturnReceipt(message.getHeader("Return-Receipt-To"));
			setSubject(message.getSubject());

			// attachmentCount is zeroed before content is inspected, so for a non-multipart
			// message every attachment number fails the range check, whatever attachments still
			// holds.
			multipart = null;
			attachmentCount = 0;
			bodyText = "";

			Object obj = message.getContent();
			if (obj instanceof String)
				bodyText = (String) obj;

			if (obj instanceof MimeMultipart) {
				multipart = (MimeMultipart) obj;
				collectAttachments(multipart);
				findBodyText(multipart);
			}

			if (obj instanceof InputStream) {
				String ct = message.getContentType();

				int p = ct.indexOf(";");

				if (p != -1)
					ct = ct.substring(0, p);

				if (ct.equals("text/html")) {
					StringBuffer sb = new StringBuffer();
					InputStream is = (InputStream) obj;

					while (true) {
						int b = is.read();

						if (b == -1)
							break;

						sb.append((char) b);

					}

					bodyText = sb.toString();
					return true;

				}

			}

			return true;

		} catch (MessagingException me) {
			error = me.getMessage();

			return false;

		} catch (IOException ioe) {
			error = "Mail transfer error";

			return false;

		}

	}

	public boolean RetrieveToFile(int msgNum, String fname) {
		if (folder == null) {
			error = "You must call OpenPop3 first";

			return false;

		}

		if ((msgNum > messageCount) || (msgNum <= 0)) {
			error = "No such message";

			return false;

		}
		FileOutputStream output = null;
		try {
			File destFile = null;
			// A name containing ':' is used as given, so "C:\\mail\\a.eml" stays as it is, while
			// "a.eml" becomes a file inside mailDirectory.
			if (fname.indexOf(":") != -1)
				destFile = new File(fname);
			else
				destFile = new File(mailDirectory, fname);
			MimeMessage mMessage = (MimeMessage) folder.getMessage(msgNum);
			output = new FileOutputStream(destFile);
			// Writes the raw message source as held by JavaMail, headers included.
			mMessage.writeTo(output);
			return true;

		} catch (MessagingException me) {
			error = "No such message";

			return false;

		} catch (IOException ioe) {
			error = "Path not found";

			return false;

		} finally {
			// If flush or close fails, the return in finally replaces the true from the try block
			// with false.
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e1) {
					return false;
				}
			}
		}

	}

	public String RetrieveToMemory(int msgNum) {
		if (folder == null) {
			error = "You must call OpenPop3 first";

			return "";

		}

		if ((msgNum > messageCount) || (msgNum <= 0)) {
			error = "No such message";

			return "";

		}

		try {
			MimeMessage msg = (MimeMessage) folder.getMessage(msgNum);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			msg.writeTo(baos);
			baos.flush();
			// The raw bytes are turned into text with the platform default charset.
			return baos.toString();

		} catch (MessagingException me) {
			error = "No such message";

			return "";

		} catch (IOException ioe) {
			error = ioe.getMessage();

			return "";

		}

	}

	public boolean SaveAttachment(int attNum) {
		// The mailDirectory argument is ignored by saveAttachment when useDef is true; the part's
		// own file name decides the target.
		return saveAttachment(attNum, mailDirectory, true);

	}

	public boolean SaveAttachmentToFile(int attNum, String fname) {
		return saveAttachment(attNum, fname, false);

	}

	/**
	 * useDef true takes the part's file name reduced to its last path element, so "dir/x.pdf" is
	 * saved as x.pdf in mailDirectory. useDef false uses fname, with the same ':' rule as
	 * RetrieveToFile. The decoded bytes are copied one at a time.
	 */
	private boolean saveAttachment(int attNum, String fname, boolean useDef) {
		if (attachments == null) {
			error = "No attachment in this message";

			return false;

		}

		if ((attNum > attachmentCount) || (attNum <= 0)) {
			error = "No such attachment";

			return false;

		}

		try {
			MimeBodyPart msp = (MimeBodyPart) attachments.a(attNum - 1);

			File destFile = null;
			if (useDef) {
				String nm = msp.getFileName();
				if (nm == null)
					nm = "";
				nm = new File(nm).getName();
				destFile = new File(mailDirectory, nm);
			} else {
				if (fname.indexOf(":") != -1)
					destFile = new File(fname);
				else
					destFile = new File(mailDirectory, fname);
			}
			RandomAccessFile rf = new RandomAccessFile(destFile, "rw");
			InputStream is = null;
			try {
				// RandomAccessFile in "rw" mode does not truncate, so without setLength(0) a
				// shorter attachment would leave the tail of an older file.
				rf.setLength(0);
				is = msp.getInputStream();
				while (true) {
					int b = is.read();
					if (b == -1)
						break;
					rf.writeByte(b);

				}

			} finally {
				// The nested finally closes the file even when closing the input stream throws.
				try {
					if (is != null)
						is.close();
				} finally {
					rf.close();
				}
			}
			return true;

		} catch (MessagingException me) {
			error = me.getMessage();

		} catch (IOException ioe) {
			error = "Path not find";

		}

		return false;

	}

	public void addRef(int n) {
		// n may be negative; hasRef reports true while the sum is nonzero.
		refCount += n;
	}

	/**
	 * Closes the mailbox, expunging flagged messages, only while the object is open. Errors are
	 * ignored, and neither closed nor the log redirection is changed.
	 */
	public void destroy() {
		if (closed == false) {
			try {
				if (folder != null) {
					folder.close(true);
					folder = null;
				}

				if (store != null) {
					store.close();
					store = null;

				}

			} catch (MessagingException mex) {

			}

		}

	}

	/**
	 * The same cleanup as destroy, run by the garbage collector if the object is still open.
	 */
	public void finalize() {
		if (closed == false) {
			try {
				if (folder != null) {
					folder.close(true);
					folder = null;
				}

				if (store != null) {
					store.close();
					store = null;

				}

			} catch (MessagingException mex) {

			}

		}

	}

	public final String getAlias() {
		return "iASP_POP3 1.000";

	}

	public String getAttContentType() {
		return attContentType;

	}

	public String getAttFileName() {
		return attFileName;

	}

	public int getAttFileSize() {
		return attFileSize;

	}

	public int getAttachmentCount() {
		return attachmentCount;

	}

	public String getBodyText() {
		return bodyText;

	}

	public String getCC() {
		return cc;

	}

	public halctype getDeftProp() throws halcexcep {
		// Always throws, which matches hasDefProp returning false.
		throw new halcexcep(65535,"IASP_POP3 Object","halc.resource.ObjRuntmErrRes");

	}

	public int getEncoding() {
		return encoding;

	}

	public String getError() {
		return error;

	}

	public String getFromAddress() {
		return fromAddress;

	}

	public String getFromName() {
		return fromName;

	}

	public String getMailDirectory() {
		return mailDirectory;

	}

	public int getMessageCount() {
		return messageCount;

	}

	public String getMessageID() {
		return messageId;

	}

	/**
	 * Turns each halctype slot into a Java object: type 5 becomes an Integer, 12 a String and 9 a
	 * Date built from milliseconds. Slots of other types stay null. Before any headers are
	 * fetched, it returns an empty array with 0 rows.
	 */
	public Object[][] getMessageInfo() {
		if (messageInfo == null)
			return new Object[0][9];
		Object[][] iobj = new Object[messageInfo.length][9];
		for (int i = 0; i < messageInfo.length; i++) {
			for (int j = 0; j < 9; j++) {
				if (messageInfo[i][j].type == 5)
					iobj[i][j] = new Integer((int) messageInfo[i][j].d);
				if (messageInfo[i][j].type == 12)
					iobj[i][j] = messageInfo[i][j].s;
				if (messageInfo[i][j].type == 9)
					iobj[i][j] = new Date((long) messageInfo[i][j].d);
			}
		}
		return iobj;
	}

	public halctype[][] getMessageInfo1() {
		// Returns the internal array itself, so changes by the caller affect later reads.
		return messageInfo;

	}

	public String[] getMethodNames() {
		return METHOD_NAMES;

	}

	public Object getObject() {
		return this;

	}

	public String getPassword() {
		return password;

	}

	public String getPop3Log() {
		return pop3Log;

	}

	public int getPriority() {
		return priority;

	}

	public halctype getProp(String aName) throws halcexcep {
		halctype rType = new halctype();
		// Each case calls the member whose name sits at the same position in PROP_LOOKUP_NAMES;
		// for example case 0 is AttachmentCount and case 26 is Version. Reading ClosePop3,
		// GetPopHeaders or OpenPop3 as a property performs that action.
		switch (cx.a(PROP_LOOKUP_NAMES, aName)) {
		case 0:
			rType.type = 4;
			rType.d = getAttachmentCount();
			break;
		case 1:
			rType.type = 12;
			rType.s = getAttContentType();
			break;
		case 2:
			rType.type = 12;
			rType.s = getAttFileName();
			break;
		case 3:
			rType.type = 5;
			rType.d = getAttFileSize();
			break;
		case 4:
			rType.type = 12;
			rType.s = getBodyText();
			break;
		case 5:
			rType.type = 12;
			rType.s = getCC();
			break;
		case 6:
			rType.type = 4;
			rType.d = ClosePop3();
			break;
		case 7:
			rType.type = 4;
			rType.d = getEncoding();
			break;
		case 8:
			rType.type = 12;
			rType.s = getError();
			break;
		case 9:
			rType.type = 12;
			rType.s = getFromAddress();
			break;
		case 10:
			rType.type = 12;
			rType.s = getFromName();
			break;
		case 11:
			rType.type = 2;
			if (GetPopHeaders()) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 12:
			rType.type = 12;
			rType.s = getMailDirectory();
			break;
		case 13:
			rType.type = 4;
			rType.d = getMessageCount();
			break;
		case 14:
			rType.type = 12;
			rType.s = getMessageID();
			break;
		case 15:
			halctype[][] mInfo = getMessageInfo1();
			// Before any header fetch there is no array, so only the type is set and obj stays
			// unset.
			if (mInfo == null) {
				rType.type = 64;
				break;
			}
			int msgCount = mInfo.length;
			halctype[] darr = new halctype[msgCount * 9];
			halcarr iarr = new halcarr();
			rType.type = 16;
			iarr.dim = 2;
			iarr.sub = new int[2];
			// sub holds upper bounds, not lengths: for 3 messages they are 2 and 8. With zero
			// rows, sub[0] becomes -1 and the array is empty.
			iarr.sub[0] = msgCount - 1;
			iarr.sub[1] = 8;
			iarr.array = darr;
			// The script array is filled column by column.
			int cnt = 0;
			// Row i, slot j lands at j*msgCount+i; with 2 messages the order is row1 slot0, row2
			// slot0, row1 slot1 and so on.
			for (int j = 0; j < 9; j++) {
				for (int i = 0; i < msgCount; i++) {
					iarr.array[cnt] = mInfo[i][j];

					cnt++;
				}
			}

			rType.obj = iarr;
			break;
		case 16:
			rType.type = 2;
			if (OpenPop3()) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 17:
			rType.type = 12;
			rType.s = getPassword();
			break;
		case 18:
			rType.type = 12;
			rType.s = getPop3Log();
			break;
		case 19:
			rType.type = 4;
			rType.d = getPriority();
			break;
		case 20:
			rType.type = 12;
			rType.s = getRecipients();
			break;
		case 21:
			rType.type = 12;
			rType.s = getRemoteHost();
			break;
		case 22:
			rType.type = 2;
			if (getReturnReceipt()) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 23:
			rType.type = 12;
			rType.s = getSubject();
			break;
		case 24:
			rType.type = 4;
			rType.d = getTimeOut();
			break;
		case 25:
			rType.type = 12;
			rType.s = getUserName();
			break;
		case 26:
			rType.type = 12;
			rType.s = getVersion();
			break;
		default:
			// Any name not matched above is rejected with code 438.
			throw new halcexcep(438, "IASP_POP3 Object",
					"halc.resource.ObjRuntmErrRes");
		}
		return rType;

	}

	public String[] getPropNames() {
		// PROP_NAMES lacks the ClosePop3, GetPopHeaders and OpenPop3 entries that
		// PROP_LOOKUP_NAMES holds.
		return PROP_NAMES;

	}

	public String getRecipients() {
		return recipients;

	}

	public String getRemoteHost() {
		return remoteHost;

	}

	public boolean getReturnReceipt() {
		return returnReceipt;

	}

	public String getSubject() {
		return subject;

	}

	public int getTimeOut() {
		return timeOut;

	}

	public String getTypeName() {
		return "iASPPOP3";

	}

	public String getUserName() {
		return userName;

	}

	public String getVersion() {
		return "1.0";

	}

	public boolean hasDefProp() {
		return false;

	}

	public boolean hasRef() {
		if (refCount == 0)
			return false;
		return true;
	}

	public halctype invokeM(String aName, halctype p1) throws halcexcep {
		halctype rType = new halctype();
		// Cases follow positions in METHOD_NAMES. Boolean results become d 1 or 0. RetrieveToFile
		// (position 9) and SaveAttachmentToFile (position 12) take two arguments and are handled
		// by the array overload.
		switch (cx.a(METHOD_NAMES, aName)) {
		case 0:
			rType.type = 4;
			rType.d = ClosePop3();
			break;
		case 1:
			rType.type = 2;
			if (Delete(pubopt.toInt(p1))) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 2:
			rType.type = 2;
			if (EraseFile(pubopt.toString(p1))) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 3:
			rType.type = 4;
			rType.d = GetAttachmentInfo(pubopt.toInt(p1));
			break;
		case 4:
			rType.type = 12;
			rType.s = GetHeaderField(pubopt.toString(p1));
			break;
		case 5:
			rType.type = 2;
			if (GetPopHeader(pubopt.toInt(p1))) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 6:
			rType.type = 2;
			if (GetPopHeaders()) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 7:
			rType.type = 2;
			if (OpenPop3()) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 8:
			rType.type = 2;
			if (Retrieve(pubopt.toInt(p1))) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 10:
			rType.type = 12;
			rType.s = RetrieveToMemory(pubopt.toInt(p1));
			break;
		case 11:
			rType.type = 2;
			if (SaveAttachment(pubopt.toInt(p1))) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		default:
			throw new halcexcep(438, "IASP_POP3 Object",
					"halc.resource.ObjRuntmErrRes");
		}
		return rType;

	}

	public halctype invokeM(String aName, halctype[] p) throws halcexcep {
		halctype rType = new halctype();
		// Only the two-argument methods are accepted here, and only with exactly two arguments;
		// anything else throws 438.
		switch (cx.a(METHOD_NAMES, aName)) {
		case 9:
			if (p.length != 2)
				throw new halcexcep(438, "IASP_POP3 Object",
						"halc.resource.ObjRuntmErrRes");
			rType.type = 2;
			if (RetrieveToFile(pubopt.toInt(p[0]), pubopt.toString(p[1]))) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		case 12:
			if (p.length != 2)
				throw new halcexcep(438, "IASP_POP3 Object",
						"halc.resource.ObjRuntmErrRes");
			rType.type = 2;
			if (SaveAttachmentToFile(pubopt.toInt(p[0]), pubopt
					.toString(p[1]))) {
				rType.d = 1;
			} else {
				rType.d = 0;
			}
			break;
		default:
			throw new halcexcep(438, "IASP_POP3 Object",
					"halc.resource.ObjRuntmErrRes");
		}
		return rType;

	}

	private void setAttContentType(String ct) {
		// A null type leaves attContentType as it was. Otherwise parameters after ';' are dropped.
		if (ct == null) {
			String cn = "";
			return;
		}

		int p = ct.indexOf(";");
		if (p != -1)
			attContentType = ct.substring(0, p);
		else
			attContentType = ct;

	}

	private void setAttFileName(String fn) {
		if (fn == null) {
			attFileName = "";
			return;
		}
		attFileName = fn;

	}

	/**
	 * The size is the decoded byte count, found by reading the stream to its end; 8 base64
	 * characters decode to 6 bytes and give 6. On an error, attFileSize keeps its earlier value
	 * and error is set.
	 */
	private void recordAttachmentSize(MimeBodyPart msp) {
		try {
			InputStream is = msp.getInputStream();
			try {
				int size = 0;
				while (is.read() != -1)
					size++;
				attFileSize = size;
			} finally {
				is.close();
			}
		} catch (MessagingException me) {
			error = me.getMessage();
		} catch (IOException ioe) {
			error = ioe.getMessage();
		}
	}

	private void collectAttachments(MimeMultipart mm) {
		// Only top-level parts whose disposition is "attachment", in any case, are added. Parts
		// with no disposition or marked inline are skipped, and nested multiparts are not
		// searched. A MessagingException ends the scan, and attachmentCount is still taken from
		// attachments afterwards.
		attachments.f();
		try {
			int mmLimit = mm.getCount();
			MimeBodyPart mbp = null;
			for (int i = 0; i < mmLimit; i++) {
				mbp = (MimeBodyPart) mm.getBodyPart(i);
				String disposition = mbp.getDisposition();
				if ((disposition == null)
						|| !disposition.equalsIgnoreCase("attachment"))
					continue;
				attachments.a(mbp);
			}

		} catch (MessagingException me) {
		}
		attachmentCount = attachments.g();

	}

	private void setCc(Address[] adrs) {
		cc = joinAddresses((InternetAddress[]) adrs);

	}

	public void setDeftProp(halctype p1) throws halcexcep {
		throw new halcexcep(65535,"IASP_POP3 Object","halc.resource.ObjRuntmErrRes");

	}

	private void setEncoding(String version) {
		if (version == null)
			encoding = 1;
		else
			encoding = 2;

	}

	/**
	 * Only the first sender is used. A null array keeps the previous fromAddress and fromName, and
	 * a null address or name inside becomes "".
	 */
	private void setFrom(Address[] adrs) {
		if (adrs == null)
			return;

		InternetAddress ia = (InternetAddress) adrs[0];
		fromAddress = ia.getAddress();

		if (fromAddress == null)
			fromAddress = "";

		fromName = ia.getPersonal();

		if (fromName == null)
			fromName = "";

	}

	public void setMailDirectory(String mailPath) {
		mailDirectory = mailPath;

	}

	private void setMessageId(String id) {
		if (id == null) {
			messageId = "";
			return;
		}
		messageId = id;

	}

	public void setPassword(String pwd) {
		password = pwd;

	}

	public void setPermissionManager(co aMgr) {
		m_mgr = aMgr;

	}

	public void setPop3Log(String fname) {
		pop3Log = fname;

	}

	/**
	 * Only the first character of the first X-Priority value counts, so "2 (High)" gives 2.
	 * Missing headers, non-digits and values outside 1 to 5 leave priority unchanged.
	 */
	private void setPriority(String[] pri) {
		if (pri == null)
			return;

		try {
			String rpri = pri[0];
			String p1char = rpri.substring(0, 1);
			int p1 = new Integer(p1char).intValue();
			if ((p1 >= 1) && (p1 <= 5))
				priority = p1;

		} catch (Exception e) {
		}

	}

	public void setProp(String aName, halctype p1) throws halcexcep {
		// Only MailDirectory, Password, Pop3Log, RemoteHost, TimeOut and UserName can be written;
		// every other name throws 438.
		switch (cx.a(PROP_LOOKUP_NAMES, aName)) {
		case 12:
			setMailDirectory(pubopt.toString(p1));
			break;
		case 17:
			setPassword(pubopt.toString(p1));
			break;
		case 18:
			setPop3Log(pubopt.toString(p1));
			break;
		case 21:
			setRemoteHost(pubopt.toString(p1));
			break;
		case 24:
			setTimeOut(pubopt.toInt(p1));
			break;
		case 25:
			setUserName(pubopt.toString(p1));
			break;
		default:
			throw new halcexcep(438, "IASP_POP3 Object",
					"halc.resource.ObjRuntmErrRes");
		}
	}

	public void setProp(String aName, halctype[] p) throws halcexcep {
		// Properties never take several arguments, so this overload always throws.
		throw new halcexcep(65535,"IASP_POP3 Object","halc.resource.ObjRuntmErrRes");

	}

	private void setRecipients(Address[] adrs) {
		recipients = joinAddresses((InternetAddress[]) adrs);

	}

	public void setRemoteHost(String hostName) {
		remoteHost = hostName;

	}

	/**
	 * A present header sets true. A missing header leaves the value unchanged, so after one
	 * message with the header it stays true for later ones.
	 */
	private void setReturnReceipt(String[] pri) {
		if (pri == null)
			return;

		try {
			boolean b = pri.length > 0;
			returnReceipt = b;

		} catch (Exception e) {
		}

	}

	private void setSubject(String subj) {
		if (subj == null) {
			subject = "";
			return;
		}
		subject = subj;

	}

	public void setTimeOut(int to) {
		timeOut = to;

	}

	public void setUserName(String user) {
		userName = user;

	}

	public int refCount = 0;
	public static final String ALIAS = "iASP_POP3 1.000";
	public co m_mgr = null;
	public String attContentType;
	public String attFileName;
	public int attFileSize;
	public int attachmentCount;
	public String bodyText;
	public String cc;
	public String error;
	public int encoding;
	public String fromAddress;
	public String fromName;
	public String mailDirectory;
	/**
	 * Set once by OpenPop3 and used for every message-number range check until the next open.
	 */
	public int messageCount;
	public String messageId;
	/**
	 * One 9-slot row per message, in the layout fillHeaderInfo writes; null until a header fetch.
	 */
	public halctype[][] messageInfo;
	public String password;
	public String pop3Log;
	public int priority;
	public String recipients;
	public String remoteHost;
	public boolean returnReceipt;
	public String subject;
	public int timeOut;
	public String userName;
	public Store store;
	public Session session;
	public Folder folder;
	public MimeMessage message;
	public MimeMultipart multipart;
	public ah attachments;
	/**
	 * Non-null only while System.out is redirected to the POP3 log.
	 */
	public PrintStream savedOut;
	public PrintStream logOut;
	/**
	 * True when no mailbox connection is open; OpenPop3 refuses to run while it is false.
	 */
	public boolean closed;
	public static String[] PROP_NAMES = { "AttContentType", "AttFileName",
			"AttFileSize", "AttachmentCount", "BodyText", "CC", "Error",
			"Encoding", "FromAddress", "FromName", "MailDirectory",
			"MessageCount", "MessageID", "MessageInfo", "Password", "Pop3Log",
			"Priority", "Recipients", "RemoteHost", "ReturnReceipt", "Subject",
			"TimeOut", "UserName", "Version" };
	/**
	 * Positions in this array are the case numbers used by both invokeM overloads.
	 */
	public static String[] METHOD_NAMES = { "ClosePop3", "Delete",
			"EraseFile", "GetAttachmentInfo", "GetHeaderField",
			"GetPopHeader", "GetPopHeaders", "OpenPop3", "Retrieve",
			"RetrieveToFile", "RetrieveToMemory", "SaveAttachment",
			"SaveAttachmentToFile" };
	/**
	 * Positions in this array are the case numbers used by getProp and setProp, so its order must
	 * match their switches.
	 */
	public static String[] PROP_LOOKUP_NAMES = {  "AttachmentCount",
			"AttContentType", "AttFileName", "AttFileSize", "BodyText", "CC",
			"ClosePop3", "Encoding", "Error", "FromAddress", "FromName",
			"GetPopHeaders", "MailDirectory", "MessageCount", "MessageID",
			"MessageInfo", "OpenPop3", "Password", "Pop3Log", "Priority",
			"Recipients", "RemoteHost", "ReturnReceipt", "Subject",
			"TimeOut", "UserName", "Version" };


}
