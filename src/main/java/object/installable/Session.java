/*
 * Wraps a JavaMail POP3 connection as a script-facing Session object. LogonSMTP fills the
 * descriptive fields, opens a POP3 store, picks the Inbox and Outbox folders out of the store's
 * listing and wraps each in a Folder. Logoff clears those fields and closes the folders and the
 * store. Script callers reach all of this through getProp, setProp and the two invokeM overloads,
 * which match names without regard to case and pack results into halctype values. The javax.mail
 * fields hold the connection state that LogonSMTP creates and Logoff releases.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.net.InetAddress;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Store;

import util.hcstr.hcstring;

public class Session implements halcwrap,  halc.com.security.SecureAddon {

	public String applicationName;
	public int classId;
	public Folder inboxFolder;
	public int messageFormat;
	public String name;
	public Folder outboxFolder;
	public Object parent;
	public Session session;
	public String version;
	public static final int CdoMime = 0;
	public static final int CdoText = 1;
	public static final int CdoDefaultFolderInbox = 1;
	public static final int CdoDefaultFolderOutbox = 2;
	public static final String NoInit = "CdoE_NOT_INITIALIZED";
	public static final int CdoAddressEntry = 8;
	public static final int CdoAttachment = 5;
	public static final int CdoAttachments = 18;
	public static final int CdoFolder = 2;
	public static final int CdoMsg = 3;
	public static final int CdoMessages = 16;
	public static final int CdoRecipient = 4;
	public static final int CdoRecipients = 17;
	public static final int CdoSession = 0;
	public static final String transportProtocol = "smtp";
	public javax.mail.Session activeSession;
	/**
	 * Each name's index here is the propId that getProp and setProp switch on, so the order must
	 * match their case labels: "inbox" is 2 and "version" is 9. Because "logoff" is in this list,
	 * reading it as a property logs off.
	 */
	public String[] propertyNames = {"application", "class", "inbox",
									  "logoff", "messageformat", "name",
									  "outbox", "parent", "session","version"};
	/**
	 * addRef adds its argument here, and hasRef is true only while the count is above zero.
	 */
	public int refCount = 0;
	public PermissionManager m_mgr = null;
	public javax.mail.Session mailSession = null;
	public Store store = null;
	public javax.mail.Folder mailOutbox = null;
	public javax.mail.Folder mailInbox  = null;
	public javax.mail.Folder defaultFolder = null;

    // Session methods

	public Folder GetDefaultFolder(int folderType) {

		// Both folders are null until LogonSMTP has run and again after Logoff; any folderType
		// other than 1 or 2 also gives null.
		if (folderType==CdoDefaultFolderInbox)
			return this.inboxFolder;

		if (folderType==CdoDefaultFolderOutbox)
			return this.outboxFolder;

		return null;
	}

	public void Logoff() throws MessagingException {

		this.applicationName = null;
		// -1 marks classId and messageFormat as unset; version is not reset.
		this.classId = -1;
		this.inboxFolder = null;
		this.messageFormat = -1;
		this.name = null;
		this.outboxFolder = null;
		this.parent = null;
		this.session = null;

		// close(true) expunges messages flagged deleted before closing, and only folders that are
		// open are closed; a MessagingException from any close propagates and skips the steps
		// after it.
		if (this.mailOutbox != null && this.mailOutbox.isOpen()) 	this.mailOutbox.close(true);
		if (this.mailInbox != null && this.mailInbox.isOpen()) 	this.mailInbox.close(true);
		if (this.defaultFolder != null && this.defaultFolder.isOpen())this.defaultFolder.close(true);

		// The store is closed after its folders.
		if (this.store != null) this.store.close();

		this.activeSession = null;
		this.mailSession = null;
	}

	/**
	 * profileInfo must have the form user@domain. Without an '@', indexOf gives -1 and
	 * substring(0,-1) throws, which surfaces as "Unable to connect to mail store"; a null
	 * profileInfo takes the same path.
	 */
	public synchronized void LogonSMTP(String name, String profileInfo, String password)
										throws MessagingException {

		try {

			this.parent  	 	  = null;
			this.applicationName = "Collaboration Data Objects for NTS version 1.2";
			this.classId 		  = this.CdoSession;
			this.version 		  = "1.2";
			this.name 			  = name;
			this.messageFormat 	  = this.CdoText;
			this.session 		  = this;
			javax.mail.Folder[] folders = {};
			String smtpServer = "";
			String smtpUserName = "";
			String smtpPassword = password,
				   popServer,
				   userName,
				   domain,
				   defaultstore = null;
			int i,at;

			try {


			 	// These are the JVM-wide system properties, so the values put here stay set for
			 	// all later sessions in the process.
			 	Properties props = System.getProperties();

			 	props.put("mail.transport.protocol", this.transportProtocol);
				props.put("mail.store.protocol","pop3");
				props.put("mail.smtp.class","com.sun.mail.smtp.SMTPTransport");
				props.put("mail.pop3.class","com.sun.mail.pop3.POP3Store");
			 	props.put("mail.smtp.host", smtpServer);
			 	props.put("mail.smtp.user", smtpUserName);
			 	props.put("mail.from", name);

				// Establish connection, get access to folders
				this.mailSession = javax.mail.Session.getInstance(props, null);

				at         = profileInfo.indexOf('@');
				domain     = profileInfo.substring(at+1);
				popServer  = "pop.".concat(domain);
				userName   = profileInfo.substring(0,at);

				this.activeSession = this.mailSession;

				// A store left connected by an earlier logon is closed before it is replaced.
				if (this.store != null && this.store.isConnected()) this.store.close();
				this.store = this.mailSession.getStore("pop3");

				try {

					// If pop.<domain> does not resolve or its connect fails, the catch retries
					// against the bare domain. A failure on that retry goes to the outer catch.
					InetAddress.getByName(popServer);
					this.store.connect(popServer, userName, smtpPassword);

				} catch(Exception e) {

					//if pop server is not found use domain name
					this.store.connect(domain, userName, smtpPassword);
				}

				if (defaultstore != null)
					this.defaultFolder = this.store.getFolder(defaultstore);

				else
					this.defaultFolder = this.store.getDefaultFolder();

           		// "%" lists only the direct children of the default folder, not deeper levels.
           		folders = this.defaultFolder.list("%");

			} catch (Exception e){ throw new MessagingException("Unable to connect to mail store", e); }

       		// Names are matched case-sensitively against "Outbox" and "INBOX", and the last match
       		// wins. Neither field is cleared beforehand, so if nothing matches it keeps any value
       		// from an earlier logon.
       		for (i = 0; i < folders.length; i++){

       			if (folders[i].getName().equals("Outbox"))

       				this.mailOutbox = folders[i];

       			else if (folders[i].getName().equals("INBOX"))

       				this.mailInbox = folders[i];
       		}

       		// The Inbox wrapper is built even when mailInbox is null.
       		this.inboxFolder = new Folder(this);
			this.inboxFolder.setFolder(this.mailInbox);
			this.inboxFolder.setname("Inbox");

			this.outboxFolder = new Folder(this);
			// When the listing has no Outbox, a folder of that name is created to hold messages.
			if (this.mailOutbox == null){

				this.mailOutbox = this.store.getFolder("Outbox");
                this.mailOutbox.create(javax.mail.Folder.HOLDS_MESSAGES);
            }

			this.outboxFolder.setFolder(this.mailOutbox);
			this.outboxFolder.setname("Outbox");

		} catch (MessagingException e){ throw e;
		} catch (Exception e){ throw new MessagingException("Logon failed", e); }
	}

	/**
	 * The locale is accepted and ignored.
	 */
	public void SetLocaleIDs(int locale) {}

    // halcwrap methods

    public void addRef(int i){ this.refCount += i; }

    /**
     * Any exception from Logoff is discarded.
     */
    public void destroy() {try {Logoff();} catch(Exception e){} }

    /**
     * Uses type code 12 with the s field, the same pairing getProp uses for the application, name
     * and version properties.
     */
    public halctype getDeftProp() throws halcexcep{

		halctype ht = new halctype();
		ht.type = 12 ;
		ht.s 	= getdefault();
		return ht;
	}

    public String[] getMethodNames(){

		String[] methodNames= new String[4];
		methodNames[0] = "GetDefaultFolder" ;
		methodNames[1] = "Logoff" ;
		methodNames[2] = "LogonSMTP" ;
		methodNames[3] = "SetLocaleIDs";
		return methodNames;
	}

    public Object getObject() {return this;}

    public halctype getProp(String property) throws halcexcep{

		int propId = -1;
		halctype halct=null;
		// Lowercasing lets findstring match the lowercase entries in propertyNames; a result of -1
		// means no match, and the method then returns null instead of throwing.
		property = hcstring.tolowcase(property);

		propId = hcstring.findstring(propertyNames, property);
		halct = new halctype();
		if (propId == -1)
			return null;
		switch(propId){

			case 0: halct.type = 12 ;
					halct.s 	= getapplication();
					break;
			case 1: halct.type = 4 ;
					halct.d 	= getclass();
					break;
			case 2: halct.type = 32 ;
				    halct.obj   = getinbox();
					break;
			// Reading "logoff" runs Logoff, drops any error and returns null.
			case 3: try {Logoff();} catch(Exception e){}
					return null;
			case 4: halct.type = 4 ;
				    halct.d   = getmessageformat();
					break;
			case 5: halct.type = 12 ;
				    halct.s   = getname();
					break;
			case 6: halct.type = 32 ;
				    halct.obj   = getoutbox();
					break;
			// "parent" sets only the type code and carries no value.
			case 7: halct.type = 11;
					break;
			case 8: halct.type = 32 ;
				    halct.obj = getsession();
				    break;
			case 9: halct.type = 12 ;
				    halct.s   = getversion();
			        break;
			default: throw new halcexcep(438, "Session Object",
					 "halc.resource.ObjRuntmErrRes");
		}
		return halct;
	}

    public String[] getPropNames(){

		// Lists nine of the ten names in propertyNames, leaving out "logoff".
		return new String[]{"application", "class", "inbox", "messageformat", "name",
							"outbox", "parent", "session", "version"};
	}

	public javax.mail.Session getSession(){

        return this.activeSession;
    }

    public String getTypeName(){return "Session";}

    public String getapplication() {return this.applicationName; }

    public int getclass(){return this.classId; }

    public String getdefault() {return this.name;}

    public Folder getinbox(){return this.inboxFolder;}

    public int getmessageformat(){return this.messageFormat;}

    public String getname() {return this.name; }

    public Folder getoutbox(){ return this.outboxFolder;}

    public Object getparent(){ return this.parent;}

    public Session getsession(){  return this.session; }

    public String getversion() { return this.version; }

    public boolean hasDefProp() { return true; }

    public boolean hasRef(){

        if (this.refCount > 0) return true;
        else return false;
    }

    /**
     * Only GetDefaultFolder returns a value. SetLocaleIDs, Logoff and unknown names all return
     * null, and errors from Logoff are dropped.
     */
    public halctype invokeM(String methName, halctype param) throws halcexcep{

        halctype ht = new halctype();

		if(methName.equalsIgnoreCase("getdefaultfolder")){

			ht.type = 32 ;
			ht.obj   = GetDefaultFolder(pubopt.toInt(param));
			return ht;
		}
		else if(methName.equalsIgnoreCase("setlocaleids")){

			SetLocaleIDs(pubopt.toInt(param));
		}
		else if(methName.equalsIgnoreCase("Logoff")){

            try {
				Logoff();

			} catch(Exception e) {}
        }
		return null;
    }

	/**
	 * With two params the password is empty; with three or more, the third is used and the rest
	 * are ignored. Fewer than two makes params[1] throw inside the try. Every failure, including
	 * connection errors, becomes the same halcexcep with code 65535, so the cause is lost. Any
	 * other method name returns null.
	 */
	public halctype invokeM(String methName, halctype[] params) throws halcexcep{

		if(methName.equalsIgnoreCase("logonsmtp")){

            try {

                if(params.length == 2)
                    LogonSMTP(pubopt.toString(params[0]), pubopt.toString(params[1]), "");
                else
                    LogonSMTP(pubopt.toString(params[0]), pubopt.toString(params[1]), pubopt.toString(params[2]));

            } catch(Exception e) {
                throw new halcexcep(65535, "Session Object", "halc.resource.ObjRuntmErrRes");
            }

            return null;

        } else return null;

	}

    /**
     * setname has an empty body, so assigning the default property leaves name unchanged.
     */
    public void setDeftProp(halctype value) throws halcexcep{ setname(pubopt.toString(value)); }

    public void setPermissionManager(PermissionManager mgr) { m_mgr = mgr; }

    /**
     * Only "messageformat" changes state. "inbox", "outbox" and "name" go to setters with empty
     * bodies, "session" is accepted and ignored, and unknown names return silently. The remaining
     * names ("application", "class", "logoff", "parent", "version") reach the default branch and
     * throw 438.
     */
    public void setProp(String property, halctype value) throws halcexcep{

		int propId = -1;
		property = hcstring.tolowcase(property);
		propId = hcstring.findstring(propertyNames, property);
		if (propId == -1)
			return;
		switch(propId){

			// A value whose obj is not a Folder is skipped without error.
			case 2: if(value.obj instanceof Folder){

						setinbox((Folder)value.obj);
					}
					break;
			case 4: setmessageformat(pubopt.toInt(value));
					break;
			case 5: setname(pubopt.toString(value));
					break;
			case 6: if(value.obj instanceof Folder){

						setoutbox((Folder)value.obj);
					}
					break;
			case 8: break;
			default: throw new halcexcep(438, "Session Object", "halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * Assigning with an array of values always fails with 438.
	 */
	public void setProp(String property, halctype[] values) throws halcexcep{

		throw new halcexcep(438, "Session Object", "halc.resource.ObjRuntmErrRes");
	}

	public void setapplication(String applicationName) {}

    public void setclass(int classId) {}

	/**
	 * Setting the default this way always throws 65535.
	 */
	public void setdefault() throws halcexcep{ throw new halcexcep(65535, "session object",
						   "halc.resource.ObjRuntmErrRes"); }

	public void setinbox(Folder inboxFolder){}

	public void setmessageformat(int messageFormat){ this.messageFormat = messageFormat; }

	public void setname(String name) {}

	public void setoutbox(Folder outboxFolder) {}

	public void setparent(Object parent){}

	public void setsession(Session session) {}

	public void setversion(String version) {}
}
