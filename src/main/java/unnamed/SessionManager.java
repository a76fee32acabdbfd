package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import servlet.http.ExtraSession;
import servlet.http.util.SysInfo;

/**
 * Background thread that discards sessions idle longer than their timeout, checking every
 * invalidation interval; the constructor starts it, so the manager begins sweeping as soon as it
 * is built.
 */
public class SessionManager extends Thread implements HttpSessionContext{ 

	// Counter to ensure uniqueness of session ids
	public int idCounter;
	
	// The local address
	public InetAddress localAddress;
	
	public byte[] serverId;

	// The base 32 alphabet
	public static final char[] BASE32_ALPHABET = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5' };


	// The bit masks used during generation of base 32 tokens from bytes
	public static final int[] BIT_MASKS;
	static {
		// Index n holds a mask of the low bits taken from the following byte; only indices 1 to 4
		// are read, as curBit - 3 with curBit 4 to 7.
		int[] bitMasks = new int[5];
		bitMasks[0] = 0;
		bitMasks[1] = 1;
		bitMasks[2] = 3;
		bitMasks[3] = 7;
		bitMasks[4] = 31;
		BIT_MASKS = bitMasks;
	}

	// Source of unpredictable bits mixed into session ids
	private static final SecureRandom RANDOM = new SecureRandom();

	public Hashtable sessions;
	public long maxSessions = 512;
	public long invalidationInterval = 5000;
	public long timeout = 1800000;
	public Properties config;
	public boolean persistent = false;
	public String host = "127.0.0.1";    //default used for plain servlets
	public String port = "9098";
	
	/**
	 * Order matters: settings come first because the session table and the sweeping thread depend
	 * on them. A missing or unreadable sessions file silently yields an empty table.
	 */
	public SessionManager(Properties config) {
		super();
		this.config = config;
		maxSessions = getMaxSessions();
		invalidationInterval = getInvalidationInterval();
		timeout = getTimeout2();
		persistent  = isPersistent();
		if(persistent) {
			FileInputStream fin = null;
			ObjectInputStream s = null;
			try {
				fin = new FileInputStream(SysInfo.getHomePath()+File.separator+"logs"+File.separator+"sessions.ser");
				s = new ObjectInputStream(fin);
				this.sessions = (Hashtable) s.readObject();
				ExtraSession session = null;
				Enumeration<ExtraSession> vals = sessions.elements();
				while(vals.hasMoreElements()) {
					session = vals.nextElement();
					// Deserialized sessions have no link back to this manager, so the context and
					// bindings are restored before use.
					session.setContext(this);
					session.bindAll();
				}
			} catch (Exception x) {
				sessions = new Hashtable();  //fresh instance	
			}
			finally {
				try {
				if(fin != null) { fin.close(); }
				} catch (Exception ignore) {}
			}
		}
		else {
			sessions = new Hashtable();
		}
		// These overwrite the field defaults; either one can end up null when the property is
		// absent, and that null then appears as text in every session id.
		port = config.getProperty("ProxyPort");
		host = config.getProperty("ProxyHost");
		try {
			// The local IPv4 address replaces the ProxyHost setting whenever it resolves; only the
			// first four bytes are read, so an IPv6 address yields just its leading bytes.
			byte[] address = InetAddress.getLocalHost().getAddress();
			if(address != null) {
				host = ""+(address[0]&0xff)+"."+(address[1]&0xff)+"."+(address[2]&0xff)+"."+(address[3]&0xff);
			}
		} catch (Exception ignore) {}
		// Must run before start(), since generateId reads serverId.
		initServerId();
		//init timer
		this.start();
	}
	
	
	
	/**
	 * Encodes the given bytes as base 32 characters
	 * 
	 * @param data
	 *            Input bytes
	 * 
	 * @return Base32String
	 */
	public String encode(byte[] data) {
		int curBit = 0;
		int curByte = 0;
		// Five bits per character, e.g. 14 bytes = 112 bits gives 22 characters, rounded up to 23
		// because 22 is not a multiple of 5.
		char[] chars = new char[(data.length * 8) / 5];

		if ((chars.length % 5) != 0) {
			chars = new char[chars.length + 1];
		}

		int pos = 0;

		while (curByte < data.length) {
			int thisVal = 0;
			// With curBit 3 or less the 5 bits fit inside the current byte; otherwise they
			// straddle into the next byte, which is treated as zero past the end.
			if (curBit <= 3) {
				thisVal = (data[curByte] >> (3 - curBit)) & 31;
			} else {
				thisVal = (data[curByte] << (curBit - 3));
				if ((curByte + 1) < data.length) {
					thisVal |= (data[curByte + 1] >> (8 - (curBit - 3)))
							& BIT_MASKS[curBit - 3];
				}
				thisVal &= 0x1F;
			}
			chars[pos++] = BASE32_ALPHABET[thisVal];

			curBit += 5;
			if (curBit >= 8) {
				curByte++;
				curBit -= 8;
			}
		}
		return new String(chars);
	}

	
	/**
	 * Generates a base 32 encoded session id
	 * from the counter, the time and the server id
	 */
	public String generateId() {
		// Only the first 8 bytes are overwritten; bytes 8 to 13 hold the address and server
		// counter from initServerId XORed with random bits, so they cannot be predicted.
		byte[] buf = new byte[serverId.length];
		System.arraycopy(serverId, 0, buf, 0, serverId.length);
		for (int i = 8; i < buf.length; i++)
			buf[i] ^= (byte) RANDOM.nextInt();

		int pos = 0;

		int temp = nextCounter();
		int tempCounter = temp;

		long now = System.currentTimeMillis();
		int tempMod = 39;
		// Counter and both halves of the time are folded with multiplier 39, then XORed with
		// random bits so the first four bytes cannot be predicted.
		temp = ((temp * tempMod) + (int) ((now >> 32) & 4294967295L));
		temp = ((temp * tempMod) + (int) (now & 4294967295L));
		temp ^= RANDOM.nextInt();

		buf[pos++] = (byte) ((temp >> 24) & 0xFF);
		buf[pos++] = (byte) ((temp >> 16) & 0xFF);
		buf[pos++] = (byte) ((temp >> 8) & 0xFF);
		buf[pos++] = (byte) (temp & 0xFF);
		// The raw counter fills bytes 4 to 7, so ids from one manager differ even if the mixed
		// bytes collide.
		buf[pos++] = (byte) ((tempCounter >> 24) & 0xFF);
		buf[pos++] = (byte) ((tempCounter >> 16) & 0xFF);
		buf[pos++] = (byte) ((tempCounter >> 8) & 0xFF);
		buf[pos++] = (byte) (tempCounter & 0xFF);

		return encode(buf);
	}

	/**
	 * Returns next counter for generating session id
	 */
	public synchronized int nextCounter() {
		return idCounter++;
	}
	
	public Enumeration getIds() {
		return sessions.keys();
	}
	
	/**
	 * Returns local address to be used in SID
	 */
	public InetAddress getLocalAddress() {
		// Double-checked lazy initialization; the result stays null if even the loopback lookup
		// fails.
		if (localAddress == null) {
			synchronized (this) {
				if (localAddress == null) {
					try {
						localAddress = InetAddress.getLocalHost();
					} catch (UnknownHostException ex) {
						try {
							localAddress = InetAddress.getByName("127.0.0.1");
						} catch (UnknownHostException ex2) {
						}
					}
				}
			}
		}
		return (localAddress);
	}
	
	/**
	 * Obtain the maximum number of active sessions allowed
	 */
	public long getMaxSessions() {
		// The absent-setting default is 1024, not the field's 512; a malformed value also falls
		// back to 1024.
		long defaultVal = 1024;
		String sVal = config.getProperty("session.maxnumber");
		if(sVal == null || sVal.trim().length() == 0) {
			return defaultVal;
		}
		else {
			try {
				defaultVal = Long.parseLong(sVal);
			} catch (NumberFormatException nfe) {
			} 
			return defaultVal;
		}
	}
	
	/**
	 * Get session from memory
	 * @param id
	 */
	public HttpSession getSession(String id) {
		return (HttpSession) sessions.get(id);
	}
	
	
	/**
	 * Get Cookie name for session cookie
	 * Default: <code>sessionid</code>
	 */
	public String getCookieName() {
		String val = this.config.getProperty("session.cookie.name");
		if(val == null) return "sessionid";
		else return val;
	}
	/**
	 * Get Cookie path for session cookie
	 * Default: <code>/</code>
	 */
	public String getCookiePath() {
		String val = this.config.getProperty("session.cookie.path");
		if(val == null) return "/";
		else return val;
	}
	/**
	 * Get Cookie domain for session cookie
	 * Default: <code>null</code>
	 */
	public String getCookieDomain() {
		return config.getProperty("session.cookie.domain");
	}
	
	/**
	 * Is this session cookie secure
	 * @return <code>true</code> for a secure cookie
	 * <code>false</code> in the default case 
	 */
	public boolean isCookieSecure() {
		try {
			return (new Boolean(config.getProperty("session.cookie.secure"))).booleanValue();
		}
		catch (Exception x) { return false; }
	}
	
	/**
	 * Get the cookie maxage
	 * Default -1
	 */
	public int getCookieMaxAge() {
		try {
			return Integer.parseInt(config.getProperty("session.cookie.maxage"));
		}
		catch (Exception x) {
			return -1;
		}
	}
	
	/**
	 * Get Cookie comment for session cookie
	 * Default: Servlet Engine Session Tracking Cookie
	 */
	public String getCookieComment() {
		String val = this.config.getProperty("session.cookie.comment");
		if(val == null) return "Servlet Engine Session Tracking Cookie";
		else return val;
	}
	
	
	//ms for sessions
	public long getInvalidationInterval() {
		long defaultVal = 10000;
		// The key is read with this spelling, so configuration files must match it.
		String sVal = config.getProperty("session.inavalidationinterval");
		if(sVal == null || sVal.trim().length() == 0) {
			return defaultVal;
		}
		else {
			try {
				defaultVal = Long.parseLong(sVal);
			} catch (NumberFormatException nfe) {
			} 
			return defaultVal;
		}
	}
	
	//ms for sessions default 30 mins
	public long getTimeout2() {
		long defaultVal = 1800000;
		String sVal = config.getProperty("session.timeout");
		if(sVal == null || sVal.trim().length() == 0) {
			return defaultVal;
		}
		else {
			try {
				defaultVal = Long.parseLong(sVal);
			} catch (NumberFormatException nfe) {
			} 
			return defaultVal;
		}
	}
	
	
	/**
	 * Default false
	 */
	public boolean isPersistent() {
		String cachePersistence = config.getProperty("session.persistence");
		return (cachePersistence != null && cachePersistence.equals("true"));
	}
	
	/**
	 * The base server id for this instance;
	 * 14 bytes
	 */
	public void initServerId() {
		// Layout: bytes 0-7 are filled per id, 8-11 hold the IPv4 address and 12-13 a server
		// counter that is always 0 here.
		serverId = new byte[14];

		int pos = 8;
		System.arraycopy(this.getLocalAddress().getAddress(), 0, serverId, pos,
				4);
		pos += 4;

		int mask = 0;
		mask = 65535;

		int serverCounter = 0;
		serverId[pos++] = (byte) ((serverCounter >> 8) & mask);
		serverId[pos++] = (byte) (serverCounter & mask);
	}
	
	private synchronized void invalidateExpired() {
		Enumeration<HttpSession> vals = this.sessions.elements();
		while(vals.hasMoreElements()) {
			HttpSession se = vals.nextElement();
			long li = ((ExtraSession) se).getLastAccessedTime();
			// Expired once idle longer than that session's own timeout, e.g. timeout 1800000 means
			// 30 minutes without access.
			if( (System.currentTimeMillis() - ((ExtraSession) se).getTimeout()) > li)  {
				this.removeSessionById(se.getId());
			}
		}
		vals = null;
	}
	
	/**
	 * Remove a session manager entry
	 * @param sid
	 */
	public void removeSession(String sid) {
		if(this.getSession(sid) != null) {
			sessions.remove(sid);
		}
	}
	
	/**
	 * Thread method to check the sessions for inactive ones
	 */
	public void run() {
		// Loops forever; a failed sweep is swallowed so that the sweeping never stops.
		while(true) {
			try {
				Thread.sleep(this.invalidationInterval);
				this.invalidateExpired();
				
			} catch (Exception e) {
			}
			 
		}
	}
	
	/**
	 * Writes the sessions to disk when persistence is enabled
	 */
	public void saveSessions() {
		// Values that cannot be serialized are stripped and the bindings released before writing;
		// the live sessions are changed even if the write fails.
		if(persistent) {
			Enumeration vals = null;
			vals = this.sessions.keys();
			ExtraSession se = null;
			//unbind everything
			while(vals.hasMoreElements()) {
				se = (ExtraSession) getSession((String) vals.nextElement());
				se.removeNonSerializables();
				se.unbindAll();
			}
			FileOutputStream fout = null;
			ObjectOutputStream os = null;
			try {
				fout = new FileOutputStream(SysInfo.getHomePath()+File.separator+"logs"+File.separator+"sessions.ser");
				os = new ObjectOutputStream(fout);
				
					os.writeObject(this.sessions);
					os.flush();
			} catch (Exception hmm) {
			}
			finally {
				try {
					if(fout != null) {
						fout.close();
					}
				} catch (Exception ignore) {}
			}
		}
				
	}
	
	/**
	 * At capacity one session is evicted first, so the table grows past maxSessions by at most one
	 * entry per call.
	 */
	public synchronized String addSession(HttpSession se) {
		//check if we can add or not
		if(this.sessions.size() >= this.maxSessions)  {
		
				this.evictSession();
		}	
		String tempId = generateId();
		tempId = tempId + ":" + host + ":" + port;
		sessions.put(tempId, se);
		((ExtraSession) se).setTimeout(timeout);
		return tempId;
	}
	
	/**
	 * Evicts the session last accessed longest ago
	 */
	private synchronized void evictSession() {
		 long now = System.currentTimeMillis();
		 String current = null;
		 Enumeration<ExtraSession> vals = this.sessions.elements();
		 ExtraSession session = null;
		while(vals.hasMoreElements()) {
				session = vals.nextElement();
				if(session.getLastAccessedTime() < now) {
					now = session.getLastAccessedTime();
					current = ((HttpSession) session).getId();
				}
		}
		vals = null;
		session = null;
		if(current != null) {
			this.removeSessionById(current);
		}
	}
	
	public synchronized void removeSessionById(Object sid) {
		// Each value is removed individually so that unbinding takes place before the session is
		// timed out.
		HttpSession o = (HttpSession) this.sessions.remove(sid);
		if(o != null) {
			String[] values = o.getValueNames();
			for(int i = 0 ; i < values.length; i++) {
				o.removeValue(values[i]);
			}
			((ExtraSession) o).timeOut();
		}
	}

}
