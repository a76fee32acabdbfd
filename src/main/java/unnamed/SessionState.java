/*
 * Holds the state of one license session: error status, connection defaults, timers, a chain of
 * buffers and feature lists. The constructor builds a chain of MAX_POOL buffers and fills
 * ConnectionInfo and TimerSettings with defaults. setStatus, isOk and errorText work on the error
 * fields, and errorText turns a negative code into an index into the message table.
 */
package unnamed;

public class SessionState {
	public static final int MAX_POOL = 5,
			STATE_INIT = 0x0065,
			STATE_READY = 0x0000066;
	/**
	 * *	set of error messages for operations
	 */
	public static final String[] ERROR_MESSAGES = {"",
			"Cannot find license file",
			"Invalid license file syntax",
			"No server for this feature",
			"Licensed number of users already reached",
			"No such feature exists",
			"",
			"No socket connection to license manager server",
			"Invalid license key (inconsistent license key)",
			"Invalid host",
			"Feature has expired",
			"Invalid date format in license file",
			"Invalid returned data from license server",
			"No SERVER lines in license file",
			"Cannot find SERVER hostname in network database",
			"Cannot connect to license server",
			"Cannot read data from license server",
			"Cannot write data to license server",
			"License server does not support this feature",
			"",
			"License server busy (no majority)",
			"License file does not support this version",
			"Feature checkin failure detected at license server",
			"License server temporarily busy (new server connecting)",
			"Users are queued for this feature",
			"License server does not support this version of this feature",
			"Request for more licenses than this feature supports",
			"",
			"",
			"",
			"Cannot read license file",
			"Feature start date is in the future",
			"",
			"Bad encryption handshake with daemon",
			"",
			"In the queue for this feature",
			"Feature database corrupted in daemon",
			"Duplicate selection mismatch for this feature",
			"User/host on EXCLUDE list for feature",
			"User/host not on INCLUDE list for feature",
			"",
			"",
			"Invalid parameter",
			"",
			"Invalid FLEXlm key data supplied",
			"",
			"",
			"Clock setting check not available in daemon",
			"FLEXlm platform not enabled",
			"",
			"FLEXlm key data has expired",
			"",
			"FLEXlm vendor daemon did not respond within timeout interval",
			"Checkout request rejected by vendor-defined checkout filter",
			"",
			"",
			"",
			"socket() call failed",
			"",
			"Message checksum failure",
			"Server message checksum failure",
			"Cannot read license file data from server",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"Invalid TZ environment variable",
			"",
			"",
			"",
			"",
			"",
			"Bad version number - must be floating point number, with no letters",
			"",
			"",
			"",
			"",
			"Invalid PACKAGE line in license file",
			"FLEXlm version of client newer than server",
			"",
			"",
			"License object already in use",
			"Checkout exceeds MAX specified in options file",
			"System clock has been set back",
			"This platform not authorized by license"};
	public SessionConfig config;
	public ConnectionInfo options;
	/**
	 * savedError holds a failure that LicenseSession reported as success, so lastError and
	 * errorText can still show it.
	 */
	public int errorDetail, errorSubcode, savedError;
	public int state;
	public static final int NONE = -1,
			OK = 0,
			FLAG_ON = 0x01;
	/**
	 * After construction, the five chained buffers hang from poolTail and pool is null; spare is a
	 * separate buffer outside the chain.
	 */
	public ChunkBuffer poolTail, spare, pool;
	public int mode, attempts;
	public int errorCode;
	public TimerSettings timers;
	public String feature;
	public static final int DEFAULT_LEVEL = SessionState.FLAG_ON,
			FLAG_ONE = 0x01,
			FLAG_TWO = 0x02,
			FLAG_FOUR = 0x04,
			FLAG_EIGHT = 0x08,
			FLAG_SIXTEEN = 0x10;
	public int flagBits;
	public LicenseSession owner;
	public Request pending;
	public byte statusByte;
	public Crypto crypto;
	public int sequence, retries;
	/**
	 * Sized to 150 bytes by the constructor.
	 */
	public byte[] buffer;
	public static final String EMPTY = "";
	public Request request;
	public String[] serverNames;
	public FeatureEntry[] features;
	public int[] counts;
	public int lastRun;
	public String[] featureNames;
	public short version;

	public SessionState(String clsName, SessionConfig _config) {
		feature = clsName;
		config = _config;
		options = new ConnectionInfo();
		timers = new TimerSettings();
		// build a chain of buffers..
		ChunkBuffer prev = null, curr;
		// Each new buffer is linked after the previous one, and the first becomes the head.
		for (int i = 0; i < MAX_POOL; i++) {
			curr = new ChunkBuffer();
			if (prev == null)
				pool = curr;
			else
				prev.next = curr;
			prev = curr;
		}
		// The finished chain moves to poolTail and pool is cleared, so pool starts empty.
		poolTail = pool;
		pool = null;

		spare = new ChunkBuffer();
		state = STATE_READY;


		feature = new String(feature);
		attempts = 0;
		buffer = new byte[150];

		// default connection settings..
		options.kind = 0x00065;
		// Connection defaults are port number and interval 1, max size 3 and port 7200.
		options.portNumber = SessionState.FLAG_ON;
		options.interval = SessionState.FLAG_ON;
		options.maxSize = 3;
		options.port = 7200;
		// LicenseSession may later set heartbeat, heartbeatCount and graceSeconds to -1 from its
		// checkout flags.
		timers.heartbeat = 120;
		timers.heartbeatCount = 60;
		timers.graceSeconds = 5;
		timers.idleSeconds = 10;
		timers.retryLimit = 1;
		// The bits are ORed in, so any other bits in optionFlags stay as they are.
		timers.optionFlags |= TimerSettings.FLAG_WRITE;
		timers.optionFlags |= TimerSettings.FLAG_EXEC;
		// All three status fields are still 0 here, so a new session starts with isOk true.
		setStatus(errorCode, errorDetail, errorSubcode);
	}


	// reset features..
	public void reset() {
		// Drops feature and request data, leaving the error status, timers and buffers as they
		// are.
		featureNames = null;
		serverNames = null;
		features = null;
		pending = null;
		request = null;
	}


	public void setStatus(int errCode, int detail, int subCode) {
		errorCode = errCode;
		errorDetail = detail;
		errorSubcode = subCode;
	}


	public boolean isOk() {
		if (errorCode != 0) {
			return false;
		}
		return true;
	}


	public String errorText() {
		String str = "";
		// error codes are negative indexes into the message table
		int id = -1 * errorCode;
		// The table index is the negated code, so -4 selects entry 4, "Licensed number of users
		// already reached". Positive codes and codes past the table give "Error out of Range", and
		// empty entries give only the numbers.
		if (id > 0 && id < ERROR_MESSAGES.length) {
			str = ERROR_MESSAGES[id];
		} else if (id == 0) {
			str = "No Error";
		} else {
			str = "Error out of Range";
		}
		// For code -4 with detail 286, the message is followed by "(-4,286)" and a newline.
		return str + "(" + errorCode + "," + errorDetail + ")" + "\n";
	}


	public void printError(String blah) {
		// Prints the caller's prefix, a space and errorText, which already ends in a newline.
		System.out.print(blah + " " + errorText());
	}
}
