package SellaNex;

import halc.com.IASPCom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;

import hs.util.encoding.base64encoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.nntp.NNTPClient;
import org.apache.commons.net.nntp.NewsgroupInfo;

/**
 * iASP_NNTP component: Conn, the news reader that ConnBeanInfo describes. It connects to a news
 * server, lists and selects groups, reads article headers, bodies and attachments (through
 * AttachmentInfo) and posts articles. The NNTP protocol itself is handed to commons-net's
 * NNTPClient.
 */
public class Conn implements IASPCom, SecureAddon {

	private static final String alias = "iASP_NNTP 1.000";
	private static final String version = "1.000";
	private static final String[] charSets = { "us-ascii", "iso-8859-1" };

	private PermissionManager pMgr = null;
	private NNTPClient client = null;
	private PrintWriter log = null;

	// settings
	private String server = "";
	private String userName = "";
	private String password = "";
	private int timeOut = 60;
	private String nntpLog = "";
	private String attachmentDirectory = System.getProperty("user.dir");
	private boolean suppressMsgBody = false;
	private int charSet = 1;
	private String customCharSet = "";
	private String contentType = "text/plain";
	private int encoding = 2;
	private boolean wordWrap = false;
	private int wordWrapLen = 76;
	private String pgpPath = "";
	private String pgpParams = "";

	// the article read or to be posted
	private String bodyText = "";
	private String dateTime = "";
	private String distribution = "";
	private String expirationDate = "";
	private String expires = "";
	private String followUpTo = "";
	private String fromName = "";
	private String fromAddress = "";
	private String groups = "";
	private String organization = "";
	private String references = "";
	private String replyTo = "";
	private String subject = "";
	private String messageID = "";
	private int lines = 0;
	private String[][] headers = new String[0][];

	// the selected group
	private int firstArticle = 0;
	private int lastArticle = 0;
	private int totalArticles = 0;
	private int currentArticle = 0;

	// attachments of the article read, files to attach to the article posted
	private Vector attachments = new Vector();
	private AttachmentInfo attachment = null;
	private Vector attachFiles = new Vector();

	/**
	 * Connects to Server ("host" or "host:port", port 119 by default) and logs in when UserName
	 * is set.
	 */
	public boolean Connect() {
		Disconnect();
		try {
			if (pMgr != null) pMgr.checkNetworkAccess();
			String host = server.trim();
			int port = NNTPClient.DEFAULT_PORT;
			int i = host.lastIndexOf(':');
			if (i != -1) {
				port = Integer.parseInt(host.substring(i + 1).trim());
				host = host.substring(0, i);
			}
			client = new NNTPClient();
			client.setDefaultTimeout(timeOut * 1000);
			if (nntpLog.length() > 0) {
				log = new PrintWriter(new FileWriter(nntpLog, true), true);
				client.addProtocolCommandListener(new PrintCommandListener(log, true));
			}
			client.connect(host, port);
			client.setSoTimeout(timeOut * 1000);
			if (userName.length() > 0 && !client.authenticate(userName, password)) {
				Disconnect();
				return false;
			}
			return true;
		} catch (Exception e) {
			Disconnect();
			return false;
		}
	}

	public void Disconnect() {
		try {
			if (client != null && client.isConnected()) {
				try {
					client.logout();
				} finally {
					client.disconnect();
				}
			}
		} catch (IOException e) {
		}
		if (log != null) log.close();
		log = null;
	}

	/**
	 * Selects a group: FirstArticle, LastArticle and TotalArticles describe it, and the current
	 * article is its first.
	 */
	public boolean SelectGroup(String group) {
		try {
			NewsgroupInfo info = new NewsgroupInfo();
			if (!isConnected() || !client.selectNewsgroup(group, info)) return false;
			firstArticle = (int) info.getFirstArticleLong();
			lastArticle = (int) info.getLastArticleLong();
			totalArticles = (int) info.getArticleCountLong();
			currentArticle = firstArticle;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads the headers of an article of the selected group. */
	public boolean GetArticleHeader(int number) {
		try {
			if (!isConnected()) return false;
			BufferedReader in = client.retrieveArticleHeader((long) number);
			if (in == null) return false;
			readHeaders(in);
			in.close();
			currentArticle = number;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads a whole article: its headers, then, unless SuppressMsgBody is set, its body text and
	 * attachments.
	 */
	public boolean GetArticle(int number) {
		try {
			if (!isConnected()) return false;
			BufferedReader in = suppressMsgBody ? client.retrieveArticleHeader((long) number)
					: client.retrieveArticle((long) number);
			if (in == null) return false;
			readHeaders(in);
			bodyText = "";
			attachments = new Vector();
			attachment = null;
			if (!suppressMsgBody) readBody(in);
			in.close();
			currentArticle = number;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A header of the article read, "" when it has none. */
	public String GetHeaderField(String name) {
		for (int i = 0; i < headers.length; i++) {
			if (headers[i][0].equalsIgnoreCase(name.trim())) return headers[i][1];
		}
		return "";
	}

	/** Makes attachment index (1-based) of the article read the one the Att* properties show. */
	public boolean GetAttachmentInfo(int index) {
		if (index <= 0 || index > attachments.size()) return false;
		attachment = (AttachmentInfo) attachments.elementAt(index - 1);
		return true;
	}

	/** Saves attachment index (1-based) under its own name in AttachmentDirectory. */
	public boolean SaveAttachment(int index) {
		if (!GetAttachmentInfo(index)) return false;
		try {
			File f = new File(attachmentDirectory, new File(attachment.getAttFileName()).getName());
			if (pMgr != null) pMgr.checkWrite(f.getPath());
			byte[] data = attachment.getFileContent();
			if (attachment.isBase64Encode()) data = Base64.getMimeDecoder().decode(data);
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Adds a file to the attachments of the next article posted. */
	public void AddAttachment(String fileName) {
		attachFiles.addElement(fileName);
	}

	public void ClearAttachments() {
		attachFiles = new Vector();
	}

	/** Posts an article from FromName/FromAddress, Groups, Subject, BodyText and the attachments. */
	public boolean PostArticle() {
		try {
			if (!isConnected()) return false;
			String charset = customCharSet.length() > 0 ? customCharSet : charSets[charSet == 2 ? 1 : 0];
			StringBuffer msg = new StringBuffer();
			header(msg, "From", fromName.length() > 0 ? "\"" + fromName + "\" <" + fromAddress + ">" : fromAddress);
			header(msg, "Newsgroups", groups);
			header(msg, "Subject", subject);
			header(msg, "Date", dateTime);
			header(msg, "Organization", organization);
			header(msg, "Reply-To", replyTo);
			header(msg, "Followup-To", followUpTo);
			header(msg, "Distribution", distribution);
			header(msg, "References", references);
			header(msg, "Expires", expirationDate);
			String text = wordWrap ? wrap(bodyText, wordWrapLen) : bodyText;
			if (attachFiles.size() == 0) {
				header(msg, "Content-Type", contentType + "; charset=" + charset);
				msg.append("\r\n").append(text).append("\r\n");
			} else {
				String boundary = "----=_NextPart_" + System.currentTimeMillis();
				header(msg, "MIME-Version", "1.0");
				header(msg, "Content-Type", "multipart/mixed;\r\n\tboundary=\"" + boundary + "\"");
				msg.append("\r\n--").append(boundary).append("\r\n");
				msg.append("Content-Type: ").append(contentType).append(";\r\n\tcharset=\"").append(charset).append("\"\r\n\r\n");
				msg.append(text).append("\r\n");
				for (int i = 0; i < attachFiles.size(); i++) {
					File f = new File((String) attachFiles.elementAt(i));
					if (pMgr != null) pMgr.checkRead(f.getPath());
					msg.append("\r\n--").append(boundary).append("\r\n");
					msg.append("Content-Type: application/octet-stream;\r\n\tname=\"").append(f.getName()).append("\"\r\n");
					msg.append("Content-Transfer-Encoding: base64\r\n");
					msg.append("Content-Disposition: attachment;\r\n\tfilename=\"").append(f.getName()).append("\"\r\n\r\n");
					String data = new String(base64encoder.encode(Files.readAllBytes(f.toPath())));
					for (int j = 0; j < data.length(); j += 76)
						msg.append(data, j, Math.min(j + 76, data.length())).append("\r\n");
				}
				msg.append("\r\n--").append(boundary).append("--\r\n");
			}
			Writer out = client.postArticle();
			if (out == null) return false;
			out.write(msg.toString());
			out.close();
			return client.completePendingCommand();
		} catch (Exception e) {
			return false;
		}
	}

	private static void header(StringBuffer msg, String name, String value) {
		if (value != null && value.length() > 0) msg.append(name).append(": ").append(value).append("\r\n");
	}

	/** Breaks lines longer than len at the last space before len. */
	private static String wrap(String text, int len) {
		StringBuffer out = new StringBuffer();
		String[] paras = text.split("\r?\n", -1);
		for (int p = 0; p < paras.length; p++) {
			String line = paras[p];
			while (len > 0 && line.length() > len) {
				int cut = line.lastIndexOf(' ', len);
				if (cut <= 0) cut = len;
				out.append(line, 0, cut).append("\r\n");
				line = line.substring(cut).trim();
			}
			out.append(line);
			if (p < paras.length - 1) out.append("\r\n");
		}
		return out.toString();
	}

	/** Reads header lines (joining folded ones) up to the blank line and fills the properties. */
	private void readHeaders(BufferedReader in) throws IOException {
		Vector v = new Vector();
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			if ((line.startsWith(" ") || line.startsWith("\t")) && v.size() > 0) {
				String[] last = (String[]) v.lastElement();
				last[1] = last[1] + " " + line.trim();
			} else if (line.indexOf(':') != -1) {
				v.addElement(new String[] { line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim() });
			}
		}
		headers = new String[v.size()][];
		v.copyInto(headers);
		subject = GetHeaderField("Subject");
		dateTime = GetHeaderField("Date");
		messageID = GetHeaderField("Message-ID");
		groups = GetHeaderField("Newsgroups");
		organization = GetHeaderField("Organization");
		references = GetHeaderField("References");
		replyTo = GetHeaderField("Reply-To");
		followUpTo = GetHeaderField("Followup-To");
		distribution = GetHeaderField("Distribution");
		expires = GetHeaderField("Expires");
		try {
			lines = Integer.parseInt(GetHeaderField("Lines"));
		} catch (NumberFormatException e) {
			lines = 0;
		}
		String from = GetHeaderField("From");
		int lt = from.indexOf('<');
		if (lt != -1 && from.indexOf('>', lt) != -1) {
			fromAddress = from.substring(lt + 1, from.indexOf('>', lt)).trim();
			fromName = from.substring(0, lt).replace('"', ' ').trim();
		} else {
			fromAddress = from;
			fromName = "";
		}
	}

	/**
	 * Reads the body: a multipart body gives its first part without a file name as BodyText and
	 * each part with one as an attachment.
	 */
	private void readBody(BufferedReader in) throws IOException {
		String type = GetHeaderField("Content-Type");
		int b = type.toLowerCase().indexOf("boundary=");
		StringBuffer body = new StringBuffer();
		String line;
		if (b == -1) {
			while ((line = in.readLine()) != null) body.append(line).append("\r\n");
			bodyText = body.toString();
			return;
		}
		String boundary = type.substring(b + 9).replace('"', ' ').trim();
		if (boundary.indexOf(';') != -1) boundary = boundary.substring(0, boundary.indexOf(';')).trim();
		StringBuffer part = null;
		boolean textFound = false;
		while ((line = in.readLine()) != null) {
			if (line.startsWith("--" + boundary)) {
				if (part != null) {
					String p = part.toString();
					if (p.toUpperCase().indexOf("FILENAME") != -1) {
						AttachmentInfo info = new AttachmentInfo();
						info.setAttachmentInfo(p);
						attachments.addElement(info);
					} else if (!textFound) {
						textFound = true;
						int start = p.indexOf("\n\n");
						bodyText = start == -1 ? "" : p.substring(start + 2).replaceAll("\n", "\r\n").trim();
					}
				}
				if (line.startsWith("--" + boundary + "--")) break;
				part = new StringBuffer();
			} else if (part != null) {
				part.append(line).append("\n");
			}
		}
	}

	public String getAlias() {
		return alias;
	}

	public void setPermissionManager(PermissionManager pMgr) {
		this.pMgr = pMgr;
	}

	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	/** The groups on the server, as the LIST command gives them. */
	public String[] getAllNewsgroups() {
		try {
			if (!isConnected()) return new String[0];
			NewsgroupInfo[] list = client.listNewsgroups();
			if (list == null) return new String[0];
			String[] names = new String[list.length];
			for (int i = 0; i < list.length; i++) names[i] = list[i].getNewsgroup();
			return names;
		} catch (IOException e) {
			return new String[0];
		}
	}

	public String getResponse() {
		return client == null ? "" : client.getReplyString().trim();
	}

	public String getAttContentType() {
		return attachment == null ? "" : attachment.getAttContentType();
	}

	public String getAttFileName() {
		return attachment == null ? "" : attachment.getAttFileName();
	}

	public int getAttFileSize() {
		return attachment == null ? 0 : attachment.getAttFileSize();
	}

	public int getAttachmentCount() {
		return attachments.size();
	}

	public String getAttachmentDirectory() {
		return attachmentDirectory;
	}

	public void setAttachmentDirectory(String value) {
		attachmentDirectory = value;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(String value) {
		bodyText = value;
	}

	public int getCharSet() {
		return charSet;
	}

	public void setCharSet(int value) {
		charSet = value;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String value) {
		contentType = value;
	}

	public int getCurrentArticle() {
		return currentArticle;
	}

	public String getCustomCharSet() {
		return customCharSet;
	}

	public void setCustomCharSet(String value) {
		customCharSet = value;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String value) {
		dateTime = value;
	}

	public String getDistribution() {
		return distribution;
	}

	public void setDistribution(String value) {
		distribution = value;
	}

	public int getEncoding() {
		return encoding;
	}

	public void setEncoding(int value) {
		encoding = value;
	}

	public String getExpires() {
		return expires;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String value) {
		expirationDate = value;
	}

	public int getFirstArticle() {
		return firstArticle;
	}

	public String getFollowUpTo() {
		return followUpTo;
	}

	public void setFollowUpTo(String value) {
		followUpTo = value;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String value) {
		fromName = value;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String value) {
		fromAddress = value;
	}

	public String getGroups() {
		return groups;
	}

	public void setGroups(String value) {
		groups = value;
	}

	public int getLastArticle() {
		return lastArticle;
	}

	public int getLines() {
		return lines;
	}

	public String getMessageID() {
		return messageID;
	}

	public String getNNTPLog() {
		return nntpLog;
	}

	public void setNNTPLog(String value) {
		nntpLog = value;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String value) {
		organization = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
	}

	public String getPGPPath() {
		return pgpPath;
	}

	public void setPGPPath(String value) {
		pgpPath = value;
	}

	public String getPGPParams() {
		return pgpParams;
	}

	public void setPGPParams(String value) {
		pgpParams = value;
	}

	public String getReferences() {
		return references;
	}

	public void setReferences(String value) {
		references = value;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String value) {
		replyTo = value;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String value) {
		server = value;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String value) {
		subject = value;
	}

	public boolean isSuppressMsgBody() {
		return suppressMsgBody;
	}

	public void setSuppressMsgBody(boolean value) {
		suppressMsgBody = value;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int value) {
		timeOut = value;
	}

	public int getTotalArticles() {
		return totalArticles;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		userName = value;
	}

	public String getVersion() {
		return version;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean value) {
		wordWrap = value;
	}

	public int getWordWrapLen() {
		return wordWrapLen;
	}

	public void setWordWrapLen(int value) {
		wordWrapLen = value;
	}
}
