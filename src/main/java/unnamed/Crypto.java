package unnamed;

/**
 * Checks the licence server's grant for a session. A grant is signed with the vendor's key data,
 * which this client does not hold, so no grant is accepted: a session without a connection reports
 * -7, any other session -8 (inconsistent license key).
 */
public class Crypto {

	public static int validate(SessionState state) {
		if (state.errorCode != 0)
			return state.errorCode;
		if (state.options.socket == null)
			state.setStatus(-7, 85, 0);
		else
			state.setStatus(-8, 289, 0);
		return state.errorCode;
	}
}
