package CyteTor;

import halc.com.IASPCom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**Componente iASP_Sock: Clase Conn.

Clase Conn.
  Componente TCP/IP.
  Actúa como un cliente TCP/IP.
  No posee cifrado de datos, por lo que la comunicación de los datos se realiza
  en plano. No debe ser utilizado en aplicaciones en las cuales se intercambien
  datos que no deban ser interceptados.

This class is able to read and write bytes or lines from a socket.<br>
Check if connection has been established

@see CyteTor.BinTextInputStream
*/

public class Conn implements IASPCom, SecureAddon {

  private static final String alias = "iASP_Sock 1.000";
  private PermissionManager pMgr;

  public static final byte    ERROR_IN_SOCKET=0,
                              CONNECTION_RESET=1,
                              ERROR_IN_REINTIALIZATION=2,
                              ERROR_IN_READING=3,
                              HOST_NOT_FOUND=4,
                              ERROR_IN_WRITING=5,
                              HOST_NOT_DEFINE=6,
                              NO_CONNECTION_STABLISHED=7,
                              INVALID_BYTES_LENGTH=8,
                              READ_TIMEOUT=9,
                              PERMISSION_DENIED=10;
  protected boolean connected=false;
  public  byte error=-1;
  protected int port=110;
  protected String remoteHost=null;
  protected int timeOut=60;       // Segundos 
  protected float version = 1.0f; // Versión del componente. 
  private   Socket socket=null;
  private   BufferedWriter bw;
  private   BinTextInputStream is;
/**
 * Closes the connection
 */
public void Close() {

   if(socket ==null) {
      error=NO_CONNECTION_STABLISHED;
      return;
   }
   try  {
      socket.close();
      socket = null;
      connected = false;
      is.close();
      bw.close();
   } catch( IOException e ) {
      error=ERROR_IN_REINTIALIZATION;
   }

}

/**
 * Opens the connection
 */
public boolean Open() {
  try{
    // >>> Firma para control de acceso.
    pMgr.checkNetworkAccess();
  }catch(NullPointerException ne){
    // Sin PermissionManager asignado se permite el acceso.
  }catch( SecurityException e ) {
    // Acceso a la red denegado.
    error = PERMISSION_DENIED;
    return(false);
  }
  // Ya está conectado, avisa. (tal vez otro objeto usó la misma referencia al
  // componente)
  if(connected ==true)  return(true);
  try   {
    if (remoteHost==null) {
        error=HOST_NOT_DEFINE;
        return(false);
    }
    socket = new Socket(remoteHost,port);  // puede lanzar UnknowHostException e IOException
    setTimeout(timeOut);
    is=new BinTextInputStream(socket.getInputStream());
    bw=new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
    connected = true;
  } catch(UnknownHostException e) {
    error=HOST_NOT_FOUND;
  } catch(IOException e) {
    error=ERROR_IN_SOCKET;
    if(socket!=null) try {
      socket.close();
      socket = null;
    } catch(Exception e2) {
       socket =null;
    }
  }
  return(connected);
}

/**
 * Reads Bytes from socket
 * @param bytes: number of bytes to read
 * @return byte[] If the length's larger than the actually
 * amount of bytes, the rest of the array of <code>bytes</code>
 * length stays empty; null if <code>bytes</code> is negative
 */
public Object ReadBytes(int bytes) {
  if (bytes < 0) {
    error=INVALID_BYTES_LENGTH;
    return(null);
  }
  byte []buffer = new byte[bytes];
  if (socket ==null) {
    error=NO_CONNECTION_STABLISHED;
    return(buffer);
  }
  try
  {
    is.read(buffer);
  } catch(InterruptedIOException e) {
        error=READ_TIMEOUT;
  } catch(IOException e) {
    error=ERROR_IN_READING;;
  }
  return(buffer);
}

/**
 * Reads Bytes from socket
 * @param bytes: number of bytes to read
 * @return String built from an array of <code>bytes</code> length. If the
 * length's larger than the actually amount of bytes, the rest of the array
 * stays empty; null if <code>bytes</code> is negative
 */
public String ReadBytesAsString(int bytes) {
  if (bytes < 0) {
    error=INVALID_BYTES_LENGTH;
    return(null);
  }
  byte []buffer = new byte[bytes];
  if (socket ==null) {
    error=NO_CONNECTION_STABLISHED;
    return(new String());
  }
  try {
    is.read(buffer);
  } catch(InterruptedIOException e) {
        error=READ_TIMEOUT;
  } catch(IOException e) {
    error=ERROR_IN_READING;;
  }
  return(new String(buffer));
}

/**
 * Read a line ending in \n, \r or \r\n from the socket.
 * @return String
 */
public String ReadLn()
{
  String line = "";
  if (socket ==null) {
    error=NO_CONNECTION_STABLISHED;
    return(line);
  }
  try {
    line = is.readLine();
  } catch(InterruptedIOException e) {
    error=READ_TIMEOUT;
  } catch(IOException e) {
    error=ERROR_IN_READING;
  }
  return(line);
}

/**
 * Writes the string to the socket.
 * @param s  the string to write.
 */
public boolean Write(String s) {
  if (socket ==null)
  {
    error=NO_CONNECTION_STABLISHED;
    return(false);
  }
  try {
    bw.write(s,0,s.length());
    bw.flush();
    return(true);
  } catch(Exception e) {
    error=ERROR_IN_WRITING;
  }
  return(false);
}

/**
 * Write a line to de socket, attached it a CRLF (\r\n)
 * @param s  the string to write.
 */
public boolean WriteLn(String s) {
  if (socket ==null)
  {
    error=NO_CONNECTION_STABLISHED;
    return(false);
  }
  try {
    bw.write(s+"\r\n",0,s.length()+2);
    bw.flush();
    return(true);
  } catch(IOException e) {
    error=ERROR_IN_WRITING;;
  }
  return(false);
}

/**
 * @return Componente registered version.
 */
public final String  getAlias() {
    return(alias);
}


/**
 * @return returns an error, if thrown. Otherwise it returns -1.
 */
public int     getError() {
    return(error);
}

/**
 * @return Port on the Host to connect to.
 */
public int getPort()
{
  return(port); } /**
 * @return Host to connect.
 */
public String getRemoteHost()
{
  return(remoteHost); } /**
 * @return the timeout in seconds
 */
public int getTimeout()
{
  return(timeOut); } /**
 * @return the version of the componente Conn (Socket Client).
 */
public float getVersion()
{
  return(version);
}

/**
 * @return true, if has the conection with the host otherwise (yet the instance has been create, but it has not been initialized)
 */
public boolean isConnected()
{
  return(connected); } /**
 * Asigna el "PermissionManager" que controla el acceso a la red.
 * @param pMgr el PermissionsManager que se recibirá por medio de un setXXX
 * @see halc.com.security.PermissionManager
 */
public void setPermissionManager(PermissionManager pMgr)
{
  this.pMgr=pMgr;
}

/**
 *
 * Set the port on the Host to connect to.
 */
public void setPort(int port)
{
  this.port = port;
}

/**
 *
 * Set the Host to connect.
 */
public void setRemoteHost(String remoteHost)
{
  this.remoteHost = remoteHost;
}

/**
 * Set the timeout
 * @param timeout  the wait time (in seconds) before return the error.
 */
public void setTimeout(int timeout) {
  if(socket!=null) try {
    socket.setSoTimeout(timeout*1000);
  } catch(SocketException e) {
    error=ERROR_IN_SOCKET;
    return;
  }
  timeOut=timeout;
}
}
