package CyteTor;

import halc.com.IASPCom;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class Conn implements IASPCom
{
  private final static String alias = "iASP_Sock 1.000";
  public final String getAlias() { return alias; }
  
  public final static byte ERROR_IN_SOCKET = 0;
  public final static byte CONNECTION_RESET = 1;
  public final static byte ERROR_IN_REINTIALIZATION = 2;
  public final static byte ERROR_IN_READING = 3;
  public final static byte HOST_NOT_FOUND = 4;
  public final static byte ERROR_IN_WRITING = 5;
  public final static byte HOST_NOT_DEFINE = 6;
  public final static byte NO_CONNECTION_STABLISHED = 7;
  public final static byte INVALID_BYTES_LENGTH = 8;
  public final static byte READ_TIMEOUT = 9;
  protected boolean connected = false;
  /**
   * Holds the last failure code. No method resets it, so read it only after a call reports
   * failure.
   */
  public byte error = -1;
  protected int port = 110;
  protected String remoteHost;
  protected int timeOut= 60;
  protected float version = 1;
  private Socket socket;
  private BufferedWriter bw;
  private BinTextInputStream is;
  
  public Conn() {
  }
  
  public boolean Open() {
  	if (connected)
  		return true;
  	
    try {
      if (remoteHost == null ) {
        error = HOST_NOT_DEFINE;
        return false;
      }
      socket = new Socket(remoteHost, port);
      // Applies the stored timeout, in seconds, to the new socket.
      setTimeout(timeOut);
      is = new BinTextInputStream(socket.getInputStream());
      bw = new BufferedWriter(new OutputStreamWriter(
		  										socket.getOutputStream()));
	  connected = true;
    } catch (UnknownHostException e) {
      // Caught before IOException, its superclass, so an unresolved host gets its own code.
      error = HOST_NOT_FOUND;
    }
    catch (IOException e1)  {
      error = ERROR_IN_SOCKET;
      // The socket may exist even though getting its streams failed, so close it rather than leave
      // it open.
      if (socket != null) {
		try {
  	  		socket.close();
	    	socket = null;
		}
		catch (Exception e2) {
	  		socket = null;	
		}
      }
	}
    return connected;
  }
  
  public void setRemoteHost(String RH) { remoteHost = RH; }
  public String getRemoteHost() { return remoteHost; }
  public float getVersion() { return version; }
  public void setPort(int p) { port = p; }
  public int getPort() { return port; }
  // Timeout is given in seconds
  public void setTimeout(int t) { 
  	if (socket != null)
  	try {
		// Converts seconds to milliseconds, so 60 becomes 60000. Without a socket only the value
		// is kept, and Open applies it later. On failure timeOut keeps its old value.
		socket.setSoTimeout(t*1000);
  	}
  	catch (SocketException e) {
  		error = ERROR_IN_SOCKET;
  		return;
  	}
  	timeOut = t; 
  }
  public int getTimeout() { return timeOut; }
  public boolean isConnected() { return connected; }
  public int getError() { return error; }
  
  public String ReadLn()
  {
  	String aLine = null;
  	try {
  	  aLine = is.readLine();	
  	}
  	catch (InterruptedIOException e)  {
      // Socket read timeouts arrive as InterruptedIOException, so this catch must come before the
      // IOException one. Any error returns null.
      error = READ_TIMEOUT;
    }
  	catch (IOException e) {
  	  error = ERROR_IN_READING;	
  	}
	return aLine;  	
  }
   
  public Object ReadBytes (int ByteCount)
  {
  	if (ByteCount < 0) {
	    error = INVALID_BYTES_LENGTH;	
  		return null;
  	}

	byte[] bytes = new byte[ByteCount];
  	if (socket == null) {
  		error = NO_CONNECTION_STABLISHED;
  		return bytes;
  	}
  	try {
  		// One read may fill only part of the array. The rest stays zero, and the array is still
  		// ByteCount long.
  		is.read(bytes);
  	}
  	catch (InterruptedIOException e) {
      error = READ_TIMEOUT;	
  	}
  	catch (IOException e) {
      error = ERROR_IN_READING;	
  	}
	return bytes;	
  }

  public String ReadBytesAsString (int ByteCount)
  {
  	if (ByteCount < 0) {
	    error = INVALID_BYTES_LENGTH;	
  		return null;
  	}
  	String str = new String();
	byte[] bytes = new byte[ByteCount];
  	if (socket == null) {
  		error = NO_CONNECTION_STABLISHED;
  		return str;
  	}
  	try {
  		is.read(bytes);
  	}
  	catch (InterruptedIOException e) {
      error = READ_TIMEOUT;			
  	}
  	catch (IOException e) {
      error = ERROR_IN_READING;
  	}
	// Decodes the whole array with the default charset, unfilled zero bytes included.
	return new String(bytes);
  }
   
  public boolean Write (String ABuffer)
  {
  	if (socket == null) {
  		error = NO_CONNECTION_STABLISHED;
  		return false;
  	}
  	try {
		// Any exception, including one from a null buffer, maps to ERROR_IN_WRITING. Flushing
		// sends each write at once.
		bw.write(ABuffer,0,ABuffer.length());
		bw.flush();
		return true;
	}
  	catch (Exception e) {
	  	error = ERROR_IN_WRITING;
  	}
  	return false;
  }
  
  public boolean WriteLn (String ABuffer)
  {
  	if (socket == null) {
  		error = NO_CONNECTION_STABLISHED;
  		return false;
  	}
  	try {
		// Length plus two covers the appended CR and LF, so "QUIT" writes 6 chars.
		bw.write(ABuffer+"\r\n",0,ABuffer.length()+2);
		bw.flush();
		return true;
	}
  	catch (IOException e) {
	  	error = ERROR_IN_WRITING;
  	}
  	return false;
  }  

  public void Close()
  {
  	if (socket == null) {
  		error = NO_CONNECTION_STABLISHED;
  		return;
  	}
  	try {
		socket.close();
		// Nulled before the streams close, so later calls report NO_CONNECTION_STABLISHED even if
		// those closes fail.
		socket = null;
		is.close();
		bw.close();
  	}
  	catch (IOException e) {
  		error = ERROR_IN_REINTIALIZATION;
  	}
  }
}
