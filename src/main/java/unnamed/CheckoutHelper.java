package unnamed;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Checks a feature out from the licence server that the licence file's SERVER line names
 * ("SERVER host hostid [port]"). The request goes out as one MessageCodec packet; the server
 * answers with a grant ('1') or a refusal ('N' with its negative code in the first payload byte).
 */
public class CheckoutHelper {

	/**
	 * Returns 0 on success, else the negative code that is also left in the session's status. The
	 * licence file is the one LicenseSession.checkout was given as its last argument.
	 */
	public static int checkout(SessionState session, String feature, String version, int count,
			int mode, SessionConfig config, int flags) {
		session.setStatus(0, 0, 0);
		if (session.options.socket == null && connect(session) != 0) {
			return session.errorCode;
		}
		MessageCodec codec = new MessageCodec();
		String[] fields = { feature, version, session.owner.userName(), session.owner.hostName(),
				String.valueOf(count), String.valueOf(mode) };
		int pos = 2;
		for (int i = 0; i < fields.length; i++) {
			byte[] bytes = fields[i].getBytes();
			int n = Math.min(bytes.length, MessageCodec.PACKET_SIZE - 1 - pos);
			System.arraycopy(bytes, 0, codec.buffer, pos, n);
			pos += n + 1;
		}
		if (codec.sendCommand(session, MessageCodec.COMMAND_UPPER_O) == 0) {
			StateUtil.handleReceiveFailure(session, 0);
			return session.errorCode;
		}
		byte reply = codec.exchange(session, -9999);
		if (reply == MessageCodec.COMMAND_ACK) {
			Crypto.validate(session);
		} else if (session.errorCode == 0) {
			session.setStatus(reply == MessageCodec.COMMAND_UPPER_N && codec.buffer[0] < 0 ? codec.buffer[0] : -12, 287, 0);
		}
		if (session.errorCode != 0) {
			StateUtil.handleReceiveFailure(session, 0);
		}
		return session.errorCode;
	}

	// Reads the SERVER line, checks its hostid against this machine and opens the connection.
	private static int connect(SessionState session) {
		String[] server = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(session.timers.userName));
			String line;
			while (server == null && (line = reader.readLine()) != null) {
				StringTokenizer tokens = new StringTokenizer(line);
				if (tokens.countTokens() >= 3 && tokens.nextToken().equalsIgnoreCase("SERVER")) {
					server = new String[] { tokens.nextToken(), tokens.nextToken(),
							tokens.hasMoreTokens() ? tokens.nextToken() : null };
				}
			}
		} catch (FileNotFoundException e) {
			session.setStatus(-1, 359, 0);
			return session.errorCode;
		} catch (Exception e) {
			session.setStatus(-30, 360, 0);
			return session.errorCode;
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
		if (server == null) {
			session.setStatus(-13, 361, 0);
			return session.errorCode;
		}
		AccessSpec hostids = AccessSpec.parseList(session, server[1], 0);
		if (hostids != null && AccessSpec.checkAccess(session, hostids) != 0) {
			return session.errorCode;
		}
		session.options.hostName = server[0];
		try {
			if (server[2] != null)
				session.options.port = Integer.parseInt(server[2]);
		} catch (NumberFormatException e) {
			session.setStatus(-2, 362, 0);
			return session.errorCode;
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(session.options.hostName, session.options.port),
					session.timers.idleSeconds * 1000);
			socket.setSoTimeout((session.timers.receiveTimeout > 0 ? session.timers.receiveTimeout : 7) * 1000);
		} catch (UnknownHostException e) {
			session.setStatus(-14, 363, 0);
			return session.errorCode;
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e2) {
			}
			session.setStatus(-15, 364, 0);
			return session.errorCode;
		}
		session.options.socket = socket;
		return 0;
	}
}
