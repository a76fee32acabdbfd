/*
 * Stand-in for the vendor's licence-manager daemon that unnamed.CheckoutHelper talks to on the
 * host and port of the licence file's SERVER line. The real daemon can't be had; this one listens
 * on loopback and answers every checkout packet with a refusal ('N', code -5 "No such feature
 * exists"). It never grants a licence.
 */
package licenseserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.MessageCodec;

public class RefusingLicenseServer implements Runnable {
	public ServerSocket serverSocket;

	public RefusingLicenseServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "RefusingLicenseServer");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				InputStream in = socket.getInputStream();
				OutputStream out = socket.getOutputStream();
				byte[] packet = new byte[MessageCodec.PACKET_SIZE];
				while (readPacket(in, packet)) {
					if (packet[0] != MessageCodec.COMMAND_UPPER_O)
						continue;
					byte[] reply = new byte[MessageCodec.PACKET_SIZE];
					reply[0] = MessageCodec.COMMAND_UPPER_N;
					reply[2] = (byte) -5;
					MessageCodec.stampChecksum(reply);
					out.write(reply);
					out.flush();
				}
			} catch (IOException e) {
			}
		}
	}

	private static boolean readPacket(InputStream in, byte[] packet) throws IOException {
		int got = 0;
		while (got < packet.length) {
			int n = in.read(packet, got, packet.length - got);
			if (n < 0)
				return false;
			got += n;
		}
		return true;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public static void main(String[] args) throws Exception {
		RefusingLicenseServer server = new RefusingLicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 7200);
		System.out.println("licence server stand-in refusing on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
