/*
 * Acts as a plain FTP client that downloads or uploads one file per call, opening a fresh control
 * connection to port 21 each time and tearing everything down through doCleanUp before returning.
 * FtpGetFile and FtpPutFile share one sequence: optional permission checks, makeControlConnection,
 * Authentication and setMode, then an active-mode PORT handshake. In that handshake this object,
 * as a Runnable, accepts the server's data connection on a background thread while an InnerClass
 * thread reads the next control reply. The connection objects, port bytes and serverResponse are
 * instance fields shared by those threads, so an instance can run only one transfer at a time.
 * Failures return false and leave a code in ERR, read through getLastError.
 */
package TorleRa;

import halc.com.IASPCom;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FTP implements Runnable,IASPCom,SecureAddon
{
   
   /**
    * Consulted before network and file access; while it is unset the calls throw
    * NullPointerException, which each caller catches before carrying on without any check.
    */
   private PermissionManager pMgr;
   
   
   private	String					alias					= "iASP_Inet 1.000";
   private	boolean					debug					= false;
   private 	Socket        				clientForControlConnection= null,clientForDataConnection=null;
   private 	ServerSocket				serverForDataConnection	= null;
   private	PrintWriter 				oStreamForControlConnection	= null;
   private	BufferedReader 				iStreamForControlConnection	= null;
   private	OutputStream 				oStreamForDataConnection= null;
   private	InputStream 				iStreamForDataConnection= null;
   private 	int 					PortForControlConnection= 21;
   private 	int 					PortForDataConnection	= 0;
   /**
    * High and low byte of the local data port; makeControlConnection sets them from the control
    * socket's local port plus one, and each failed bind raises the high byte, moving the port up
    * by 256.
    */
   private 	int 					firstEightBitsValue	= 0x04;
   private 	int 					lastEightBitsValue	= 0;
   /**
    * Last control line read; the InnerClass thread also writes it, and the transfer loops branch
    * on its first characters.
    */
   private 	String 					serverResponse		= null;
   private 	Thread 					dataConnection,responseReader;
   /**
    * Outcome code of the last call, one of the constants below; reset to NO_ERROR only after the
    * permission checks pass.
    */
   public 	byte					ERR			= 0;
   public static final byte NO_ERROR			= 0;
   public static final byte UNKNOWN_HOST			= 1;
   public static final byte USER_CANNOT_LOGIN		= 2;
   public static final byte REMOTEFILE_NOT_FOUND		= 3;
   public static final byte LOCALFILE_NOT_FOUND		= 4;
   public static final byte INVALID_PATH			= 5;
   public static final byte ACCESS_DENIED			= 6;
   public static final byte INVALID_MODE			= 7;
   public static final byte ACTION_NOT_PERMITTED		= 8;
   public static final byte PERMISSION_DENIED		= 9;
   
   
   /**
    * Sends USER and reads one reply without checking it, then sends PASS and reads lines until a
    * decision. A 230 line whose fourth character is not '-' ends a successful multi-line reply and
    * yields true, while a 530 line sets USER_CANNOT_LOGIN. Other lines, such as continuation
    * lines, are skipped. Any exception yields false, including the NullPointerException when
    * readLine returns null at end of stream and a line too short for the substring calls.
    */
   private boolean Authentication(String uName,String uPwd)
   {
      oStreamForControlConnection.println("user "+uName);
      oStreamForControlConnection.flush();
      try
      {
         while(!(iStreamForControlConnection.ready()));
         serverResponse	=	iStreamForControlConnection.readLine();		//331 - user name ok,need password
      }
      catch(Exception ex)
      {
         return false;
      }
      oStreamForControlConnection.println("pass "+uPwd);
      oStreamForControlConnection.flush();
      do
      {
         try
         {
            serverResponse	=	iStreamForControlConnection.readLine();
            if(serverResponse.substring(0,3).compareTo("230")==0)
            {
               if(serverResponse.substring(3,4).compareTo("-")!=0)
                  return true;
            }
            else
            {
               if(serverResponse.substring(0,3).compareTo("530")==0)
               {
                  ERR = USER_CANNOT_LOGIN;
                  return false;
               }
            }
         }
         catch(Exception ex)
         {
            return false;
         }
      }while(true);
   }
   
   public void FTP()
   {
   }
   
   /**
    * Downloads remoteFileName into localFileName; mode 1 is ASCII and 2 is binary. Returns false
    * when the local file exists and overwriting is off. The local file is opened only once the
    * data connection is up, so a failed login or a missing remote file leaves an existing file as
    * it was.
    */
   public boolean FtpGetFile(String rHost,String uName,String uPwd,String remoteFileName,String localFileName,boolean overWriteLocalFileIfExists,int mode)
   {
      try
      {
         pMgr.checkNetworkAccess();
         pMgr.checkWrite(localFileName);
      }
      catch(NullPointerException nex)
      {
         if(debug)
            System.out.println("Permission Manager not set");
      }
      catch(SecurityException ex)
      {
         ERR = PERMISSION_DENIED;
         return false;
      }
      ERR	= NO_ERROR;
      File localFile ;
      byte[] readBuf = new byte[1024];
      int numBytes;
      OutputStream localWriter = null;
      lastEightBitsValue++;
      localFile = new File(localFileName);
      if(localFile.exists() && overWriteLocalFileIfExists==false)
      {
         doCleanUp();
         return false;
      }
      try
      {
         if(makeControlConnection(rHost)==false)
         {
            doCleanUp();
            return false;
         }
         if(Authentication(uName,uPwd)==false)
         {
            doCleanUp();
            return false;
         }
         if(setMode(mode)==false)
         {
            doCleanUp();
            return false;
         }
      }
      catch(Exception glex)
      {
         doCleanUp();
         return false;
      }
      // retry the data connection on the next port pair until the transfer is set up
      while(true)
      {
         try
         {
            // A new Thread is built on every pass because a Thread can be started only once; it
            // runs run(), which waits in accept on serverForDataConnection.
            dataConnection	=	new Thread(this);
            // Example: a control socket on local port 50000 gives bytes 195 and 81, so the data
            // port is 195*256+81 = 50001.
            PortForDataConnection  = (firstEightBitsValue*256)+lastEightBitsValue;
            do
            {
               try
               {
                  serverForDataConnection = new ServerSocket(PortForDataConnection);
                  break;
               }
               catch(Exception ne)
               {
                  // While the port is taken, the high byte keeps rising, so 50001 becomes 50257,
                  // then 50513, until a bind succeeds.
                  firstEightBitsValue++;
                  PortForDataConnection  = (firstEightBitsValue*256)+lastEightBitsValue;
               }
            }
            while(true);
            
            // PORT needs the address and port as six comma-separated decimals, a,b,c,d,195,81 for
            // port 50001; the reply is read but not checked.
            String myHost	=	InetAddress.getLocalHost().getHostAddress().replace('.',',');
            oStreamForControlConnection.println("PORT "+myHost+","+new Integer(firstEightBitsValue).toString()+","+new Integer(lastEightBitsValue).toString());
            oStreamForControlConnection.flush();
            while(!(iStreamForControlConnection.ready()));
            serverResponse	=	iStreamForControlConnection.readLine();
            oStreamForControlConnection.println("retr "+remoteFileName);
            oStreamForControlConnection.flush();
            while(!(iStreamForControlConnection.ready()));
            serverResponse	=	iStreamForControlConnection.readLine();
            
            
            // Only a 550 reply to RETR counts as a missing remote file; any other reply goes on to
            // the race below.
            if(serverResponse.substring(0,3).compareTo("550")==0)
            {
               ERR = REMOTEFILE_NOT_FOUND;
               doCleanUp();
               return false;
            }
            // Two threads race: responseReader stores the next control line in serverResponse
            // while dataConnection waits for the server to connect, and the loop below spins until
            // either one ends.
            responseReader	=	new Thread(new InnerClass());
            responseReader.start();
            dataConnection.start();
            while(dataConnection.isAlive() == true && responseReader.isAlive() == true );
            // The server connected first, so the transfer goes ahead.
            if(!dataConnection.isAlive())
            {
               responseReader.interrupt();
               dataConnection.interrupt();
               break;
            }
            // The reply arrived first; 226 means the server has finished sending, so this waits
            // for the accept to finish and then goes ahead.
            if(serverResponse.substring(0,3).compareTo("226")==0)
            {
               while(dataConnection.isAlive());
               break;
            }
            else
            {
               // Any other reply drops this listener and retries one high byte higher. Interrupt
               // does not unblock accept, so the old thread ends only when the close makes accept
               // throw.
               dataConnection.interrupt();
               serverForDataConnection.close();
               serverForDataConnection = null;
               firstEightBitsValue++;
               responseReader.interrupt();
            }
         }
         catch(Exception glex)
         {
            doCleanUp();
            return false;
         }
         
      }
      try
      {
         // Copies the data stream in 1024-byte chunks until the server closes it and read returns
         // -1.
         iStreamForDataConnection	=	clientForDataConnection.getInputStream();
         localWriter	=	null;
         try
         {
            localWriter = new FileOutputStream(localFileName);
         }
         catch(Exception fnex)
         {
            ERR	=	LOCALFILE_NOT_FOUND;
            doCleanUp();
            return false;
         }
         while (( numBytes = iStreamForDataConnection.read(readBuf)) != -1 )
         {
            localWriter.write(readBuf,0,numBytes);
         }
         
         localWriter.close();
      }
      catch(Exception err)
      {
         try
         {
            if(localWriter!=null)
               localWriter.close();
         }
         catch(Exception cex)
         {}
         doCleanUp();
         return false;
      }
      // doCleanUp also runs on success, so no socket stays open between calls.
      doCleanUp();
      System.gc();
      return true;
   }
   
   /**
    * Uploads localFileName as remoteFileName, with the same mode values and handshake as
    * FtpGetFile. The whole file is read into one array before STOR, using a single read call.
    */
   public boolean FtpPutFile(String rHost,String uName,String uPwd,String remoteFileName,String localFileName,int mode)
   {
      try
      {
         pMgr.checkNetworkAccess();
         pMgr.checkRead(localFileName);
      }
      catch(NullPointerException nex)
      {
         if(debug)
            System.out.println("Permission Manager not set");
      }
      catch(SecurityException ex)
      {
         ERR = PERMISSION_DENIED;
         return false;
      }
      try
      {
         ERR	= NO_ERROR;
         File localFile ;
         byte[] readBuf;
         FileInputStream localReader;
         lastEightBitsValue++;
         if(makeControlConnection(rHost)==false)
         {
            doCleanUp();
            return false;
         }
         if(Authentication(uName,uPwd)==false)
         {
            doCleanUp();
            return false;
         }
         if(setMode(mode)==false)
         {
            doCleanUp();
            return false;
         }
         localFile	=	new File(localFileName);
         // length is taken before the existence check; for a missing file File.length gives 0, and
         // the file is rejected just below.
         long length = localFile.length();
         if (!localFile.exists())
         {
            ERR = LOCALFILE_NOT_FOUND;
            doCleanUp();
            return false;
         }
         readBuf	=	new byte[(int)length];
         localReader	=	new FileInputStream(localFileName);
         localReader.read(readBuf);
         localReader.close();
         while(true)
         {
            dataConnection	=	new Thread(this);
            PortForDataConnection  = (firstEightBitsValue*256)+lastEightBitsValue;
            do
            {
               try
               {
                  serverForDataConnection = new ServerSocket(PortForDataConnection);
                  break;
               }
               catch(Exception ne)
               {
                  firstEightBitsValue++;
                  PortForDataConnection  = (firstEightBitsValue*256)+lastEightBitsValue;
               }
            }
            while(true);
            
            String myHost	=	InetAddress.getLocalHost().getHostAddress().replace('.',',');
            oStreamForControlConnection.println("PORT "+myHost+","+new Integer(firstEightBitsValue).toString()+","+new Integer(lastEightBitsValue).toString());
            oStreamForControlConnection.flush();
            while(!(iStreamForControlConnection.ready()));
            serverResponse	=	iStreamForControlConnection.readLine();
            oStreamForControlConnection.println("stor "+remoteFileName);
            oStreamForControlConnection.flush();
            while(!(iStreamForControlConnection.ready()));
            serverResponse	=	iStreamForControlConnection.readLine();
            // Any 55x reply to STOR, such as 550 or 553, counts as not permitted.
            if(serverResponse.substring(0,2).compareTo("55")==0)
            {
               ERR = ACTION_NOT_PERMITTED;
               doCleanUp();
               return false;
            }
            responseReader	=	new Thread(new InnerClass());
            responseReader.start();
            dataConnection.start();
            while(dataConnection.isAlive() == true && responseReader.isAlive() == true);
            if(!dataConnection.isAlive())
            {
               responseReader.interrupt();
               dataConnection.interrupt();
               break;
            }
            else
            {
               dataConnection.interrupt();
               serverForDataConnection.close();
               serverForDataConnection = null;
               firstEightBitsValue++;
               responseReader.interrupt();
            }
         }
         
         // Closing the data stream tells the server the file has ended; the final control reply is
         // then read but not checked.
         oStreamForDataConnection	=	clientForDataConnection.getOutputStream();
         oStreamForDataConnection.write(readBuf);
         oStreamForDataConnection.flush();
         oStreamForDataConnection.close();
         while(!(iStreamForControlConnection.ready()));
         serverResponse	=	iStreamForControlConnection.readLine();
         
         
      }
      catch(Exception err)
      {
         doCleanUp();
         return false;
      }
      doCleanUp();
      return true;
   }
   
   
   /**
    * Closes and nulls the control streams, control socket, data streams, data socket and listener,
    * in that order. One try block covers all of them, so an exception from any close skips the
    * closes after it and is swallowed.
    */
   private void doCleanUp()
   {
      try
      {
         if(oStreamForControlConnection!=null)
         {
            oStreamForControlConnection.close();
            oStreamForControlConnection	=	null;
         }
         if(iStreamForControlConnection!=null)
         {
            iStreamForControlConnection.close();
            iStreamForControlConnection	=	null;
         }
         if(clientForControlConnection!=null)
         {
            clientForControlConnection.close();
            clientForControlConnection	=	null;
         }
         if(oStreamForDataConnection!=null)
         {
            oStreamForDataConnection.flush();
            oStreamForDataConnection.close();
            oStreamForDataConnection	=	null;
         }
         if(iStreamForDataConnection!=null)
         {
            iStreamForDataConnection.close();
            iStreamForDataConnection	=	null;
         }
         if(clientForDataConnection!=null)
         {
            clientForDataConnection.close();
            clientForDataConnection	=	null;
         }
         if(serverForDataConnection!=null)
         {
            serverForDataConnection.close();
            serverForDataConnection	= null;
         }
      }
      catch(Exception err)
      {}
   }
   
   
   public String getAlias()
   {
      return alias;
   }
   
   /**
    * Returns ERR widened to long.
    */
   public long getLastError()
   {
      return ERR;
   }
   
   
   /**
    * Checks network permission, connects to port 21, derives the data port bytes from the local
    * control port plus one, and reads the server's greeting without checking it. Any exception,
    * not only an unknown host, sets UNKNOWN_HOST.
    */
   private boolean makeControlConnection(String rHost)
   {
      try
      {
         pMgr.checkNetworkAccess();
      }
      catch(NullPointerException nex)
      {
         if(debug)
            System.out.println("Permission Manager not set");
      }
      catch(SecurityException ex)
      {
         ERR = PERMISSION_DENIED;
         return false;
      }
      try
      {
         clientForControlConnection	=	new Socket(rHost,PortForControlConnection);
         firstEightBitsValue	=	(clientForControlConnection.getLocalPort()+1) / 256;
         lastEightBitsValue	=	(clientForControlConnection.getLocalPort()+1) % 256;
         oStreamForControlConnection	=	new PrintWriter(clientForControlConnection.getOutputStream());
         oStreamForControlConnection.flush();
         iStreamForControlConnection	=	new BufferedReader(new InputStreamReader(clientForControlConnection.getInputStream()));
         while(!(iStreamForControlConnection.ready()));
         serverResponse	=	iStreamForControlConnection.readLine();
         return true;
      }
      catch(Exception ex)
      {
         
         ERR	=	UNKNOWN_HOST;
         return false;
      }
   }
   
   
   /**
    * Body of the dataConnection thread: blocks until the server opens the data connection and
    * stores it. An exception, such as the one thrown when the listener is closed, leaves
    * clientForDataConnection unchanged.
    */
   public void run()
   {
      try
      {
         clientForDataConnection = serverForDataConnection.accept();
      }
      catch(Exception ex)
      {}
   }
   
   /**
    * Maps 2 to TYPE I (binary) and 1 to TYPE A (ASCII), and any other value sets INVALID_MODE. The
    * reply is read but its code is ignored, and a failed read still returns true.
    */
   private boolean setMode( int transferMode)
   {
      if ( transferMode == 2 )
         oStreamForControlConnection.println("Type I");
      else if ( transferMode == 1)
         oStreamForControlConnection.println("Type A");
      else
      {
         ERR	=	INVALID_MODE;
         return false;
      }
      oStreamForControlConnection.flush();
      try
      {
         while(!(iStreamForControlConnection.ready()));
         serverResponse	=	iStreamForControlConnection.readLine();
      }
      catch(Exception ne)
      {}
      return true;
   }
   
   /**
    * Prints a trace line on each call; the manager then applies to every later transfer on this
    * instance.
    */
   public void setPermissionManager(PermissionManager pMgr)
   {
      System.out.println("setPermissionManager");
      this.pMgr = pMgr;
   }
   
   /**
    * Reads one control reply into the shared serverResponse. Polling ready() with an interrupt
    * check lets the transfer loops stop this thread, since a blocked readLine on a socket does not
    * respond to interrupt.
    */
   public class InnerClass implements Runnable
   {
      public void run()
      {
         try
         {
            while(!(iStreamForControlConnection.ready()))
               if(Thread.currentThread().isInterrupted())
                  return;
            
            serverResponse	=	iStreamForControlConnection.readLine();
         }
         catch(Exception ne)
         {}
      }
   }
   
}
