/*
 * Listens on a loopback port and ends the process once a client connects and sends a four-byte
 * integer: it replies with boolean false and calls System.exit(0). As a Runnable, run() blocks in
 * its accept loop until then.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import servlet.http.HttpServer;

public class ShutdownListener
  implements Runnable
{
  public ServerSocket serverSocket = null;
  public Socket clientSocket = null;

  public int port;
  public int backlog;
  public int timeoutSeconds;

  public ShutdownListener(int port, int backlog, int timeoutSeconds) {
    this.port = port;
    this.backlog = backlog;
    this.timeoutSeconds = timeoutSeconds;
  }

  public void run() {
    try {
      this.serverSocket = new ServerSocket(this.port, this.backlog, InetAddress.getLoopbackAddress());
      // The timeout in seconds becomes milliseconds. Each accept that times out throws
      // SocketTimeoutException, an InterruptedIOException, and the loop retries; a timeout of 0
      // waits indefinitely.
      this.serverSocket.setSoTimeout(this.timeoutSeconds * 1000);
    } catch (IOException e) {
      // Failing to bind ends the process with status -1.
      System.exit(-1); }
    while (true)
    {
      try {
        this.clientSocket = this.serverSocket.accept();
      } catch (InterruptedIOException e) {
        continue; } catch (IOException e) {
        // Any other IOException, such as a closed socket, leaves the loop, and run returns without
        // exiting the process.
        break;
      } catch (Exception e) {
        continue; } catch (Error e) {
        System.exit(-1);
      }
      try {
        DataInputStream dis = new DataInputStream(new BufferedInputStream(this.clientSocket.getInputStream(), HttpServer.bufferSize));

        // Blocks until the client has sent four bytes.
        int b = dis.readInt();

        DataOutputStream dos = new DataOutputStream(this.clientSocket.getOutputStream());

        dos.writeBoolean(false);

        this.clientSocket.close();

        System.exit(0);
      } catch (IOException e) {
        // A failure during the exchange, such as the client closing before sending four bytes,
        // still exits with status 0.
        System.exit(0);
      }
    }
  }
}
