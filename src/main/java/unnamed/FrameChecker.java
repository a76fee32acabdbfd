package unnamed;

/**
 * Returns a checked-out feature to the licence server and closes the connection.
 */
public class FrameChecker {

	/**
	 * Sends a checkin ('I') for the feature when a connection is open; returns the session status.
	 */
	public static int verifyRecord(SessionState session, String feature, int flags) {
		if (session == null)
			return 0;
		if (session.options.socket != null && feature != null) {
			MessageCodec codec = new MessageCodec();
			byte[] bytes = feature.getBytes();
			System.arraycopy(bytes, 0, codec.buffer, 2, Math.min(bytes.length, MessageCodec.PACKET_SIZE - 3));
			codec.sendCommand(session, (byte) 'I');
		}
		StateUtil.handleReceiveFailure(session, 0);
		return session.errorCode;
	}
}
