/*
 * Server socket that hands out each accepted connection as a PushbackSocket: accept creates an
 * unconnected PushbackSocket and lets implAccept attach the incoming connection to it.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A ServerSocket whose accepted connections are PushbackSockets
 */
public class CustomServerSocket extends ServerSocket
{
  public CustomServerSocket(int port, int backlog) throws IOException
  {
    super(port,backlog);
  }

  public CustomServerSocket(int port, int backlog, InetAddress ipa) throws IOException
  {
    super(port,backlog,ipa);
  }

  public Socket accept() throws IOException
  {
    Socket stub = new PushbackSocket();
    implAccept(stub);
    return(stub);
  }
}
