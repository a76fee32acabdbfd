package unnamed;

/**
 * Checks the vendor data a LicenseSession was built with before any checkout.
 */
public class ValidationCodec {

	/**
	 * Sets -42 (invalid parameter) when the vendor name or version is missing and -44 (invalid
	 * key data) when the key data is incomplete; leaves the status clear otherwise.
	 */
	public static void validateCode(SessionState session, SessionConfig config, String vendor) {
		if (vendor == null || vendor.length() == 0 || config == null || config.versionParts[0] == 0)
			session.setStatus(-42, 290, 0);
		else if (config.params == null || config.params.length != 4)
			session.setStatus(-44, 291, 0);
	}
}
