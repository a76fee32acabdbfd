/*
 * Runs one license checkout. The constructor packs the version and license counts into a
 * SessionConfig. checkout builds a fresh SessionState, validates it, sets timers from the flag
 * bits and calls CheckoutHelper, retrying once for certain error codes. It then records
 * featureKey. The status and error accessors read that session, so they need checkout to have run
 * and release not yet to have been called.
 */
package unnamed;

public class LicenseSession {

	public SessionState session;
	public SessionConfig config;
	public String featureName;
	public int checkoutFlags;

	public LicenseSession(String s, int verMaj, int verMin, int userLic, int hostLic, int demoLic, int JavaLic) {
		featureName = s;
		config = new SessionConfig(verMaj, verMin, userLic, hostLic, demoLic, JavaLic);
	}


	public int checkout(int checkoutL, String feature, String vNumString, int checkNumLicense, String userName) {
		session = new SessionState(featureName, config);
		if (!session.isOk()) {
			// initialization had error..
			return session.errorCode;
		}
		// A non-null featureKey means an earlier checkout on this object has not been released, so
		// the call fails with -86 and detail 407.
		if (featureKey != null) {
			session.setStatus(-86, 407, 0);
			return session.errorCode;
		} else {
			// register this object as the owner of the session...
			session.owner = this;
			// now validate... the code..
			ValidationCodec.validateCode(session, config, featureName);
		}
		if (session.errorCode != 0) {
			return session.errorCode;
		}
		int lCheckout; // checkout type..
		lCheckout = checkoutL;
		checkoutFlags = checkoutL;
		int count = 0;
		if (userName != null) {
			session.timers.userName = userName;
			session.timers.timeoutSeconds = 1;
		}
		// Bit 0x200 keeps the default grace period of 5 seconds; without it graceSeconds becomes
		// -1.
		if ((lCheckout & 0x200) == 0) {
			session.timers.graceSeconds = -1;
		}
		// Bit 0x100 turns off both heartbeat settings by setting them to -1, replacing the
		// defaults of 120 and 60.
		if ((lCheckout & 0x100) != 0) {
			session.timers.heartbeat = -1;
			session.timers.heartbeatCount = -1;
		}
		session.timers.idString = new String("JavaDisplay");
		// The low byte of the flags is the checkout type, and the first attempt passes count 0 as
		// its mode.
		int errorStat = CheckoutHelper.checkout(session, feature, vNumString, checkNumLicense, count, config, 16384);
		int modes = 0;
		// retry in another mode or after a transient failure..
		if (((errorStat == -4) || (errorStat == -24)) && (((lCheckout & 0xFF) == 3) || ((lCheckout & 0xFF) == 2))) {
			// For -4 or -24 under type 2 or 3, the retry passes mode 1 or 2 instead of 0. For
			// example, flags 0x203 failing with -4 retry with mode 2.
			switch (lCheckout & 0xFF) {
				case 2:
					modes = 1;
					break;
				case 3:
					modes = 2;
					break;
			}
			errorStat = CheckoutHelper.checkout(session, feature, vNumString, checkNumLicense, modes, config, 16384);
		} else if ((errorStat == -12) || (errorStat == -16) || (errorStat == -15) || (errorStat == -17) ||
				(errorStat == -20) || (errorStat == -33) || (errorStat == -52) || (errorStat == -57) ||
				(errorStat == -60) || (errorStat == -61)) {
			// These codes get exactly one more attempt, still with mode 0.
			errorStat = CheckoutHelper.checkout(session, feature, vNumString, checkNumLicense, modes, config, 16384);
		}
		// Set even when the checkout failed, so a second checkout is refused until release.
		featureKey = new String(feature);
		// Type 3 turns any failure into success, and type 4 does the same for any failure except
		// -4. The real code stays in savedError for lastError and errorText.
		switch (lCheckout & 0xFF) {
			case 3:
				/* no error.. */
				if (errorStat != 0) {
					session.savedError = session.errorCode;
					session.errorCode = 0;
					errorStat = 0;
				}
				break;
			case 4:
				/* queued not error.. */
				if (errorStat != 0 && errorStat != -4) {
					session.savedError = session.errorCode;
					session.errorCode = 0;
					errorStat = 0;
				}
				break;
		}
		/* if checkout failed with none of the above exceptions.. */
		if (errorStat != 0 && session.errorCode == 0) {
			// CheckoutHelper may already have set errorCode; the raw result is recorded with
			// detail 286 only when errorCode is still 0.
			session.setStatus(errorStat, 286, 0);
		}
		return errorStat;
	}


	/**
	 * Passes the key and 0 to FrameChecker.verifyRecord, then drops the session and key so a new
	 * checkout is accepted.
	 */
	public void release()
	{
		// release all lic..
		FrameChecker.verifyRecord(session, featureKey, 0);
		session = null;
		featureKey = null;
	}


	// read status..
	public int readStatus(int[] count, int feat) {
		// Delegates to MessageCodec.countRecent with the current session, so it needs a prior
		// checkout.
		return MessageCodec.countRecent(session, count, feat);
	}


	public boolean isOk() // is this ok
	{
		if (session.errorCode != 0) {
			return false;
		}
		return true;
	}


	public String errorText() {
		// Restores a code that checkout masked, so the text describes it. This also changes
		// errorCode, so statusCode and isOk report the failure afterwards.
		if (session.errorCode == 0 && session.savedError != 0)
			session.errorCode = session.savedError;
		return session.errorText();
	}


	public String lastError() {
		// Returns null when no failure was masked.
		if (session.savedError == 0)
			return null;
		return errorText();
	}


	public int statusCode() {
		return session.errorCode;
	}


	public int detailCode() {
		return session.errorDetail;
	}


	public String userName() {
		return "JavaUser";
	}


	public String hostName() {
		// Falls back to a fixed name when AccessSpec cannot supply the local host name.
		String name = AccessSpec.getLocalHostName();
		if (name == null) {
			return "JavaHost";
		}
		return name;
	}
	/**
	 * Non-null from any checkout that gets past validation until release clears it.
	 */
	public String featureKey;


	public String displayName() {
		return "";
	}

}
