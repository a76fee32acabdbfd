package unnamed;

import java.io.IOException;

/**
 * Session helpers for the licence client.
 */
public class StateUtil {

	/**
	 * A failed read leaves the connection unusable, so it is closed and later sends report -7.
	 */
	public static void handleReceiveFailure(SessionState state, int reason) {
		if (state.options.socket == null)
			return;
		try {
			state.options.socket.close();
		} catch (IOException e) {
		}
		state.options.socket = null;
	}
}
