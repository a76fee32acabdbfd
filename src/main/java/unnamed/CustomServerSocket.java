/*
 * Server socket whose accept returns each connection as a PushbackSocket; implAccept connects that
 * socket, and the constructors pass port, backlog and bind address through.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CustomServerSocket extends ServerSocket {

  public CustomServerSocket(int port, int count) 
   throws IOException {
    super(port, count);
  }
  public CustomServerSocket(int port, int count, InetAddress address)
    throws IOException {
    super(port, count,address);
  }
  public Socket accept() throws IOException {
    PushbackSocket socket = new PushbackSocket();
    implAccept(socket);
    return socket;
  }
}
