/*
 * Pool worker that loops accepting sockets from its ThreadPool and reads a leading int tag to
 * decide where the request text comes from. It then parses that text with a RequestReader and runs
 * the named servlet using this thread's reused request and response objects. A failure while
 * processing a socket, or a fatal accept error, ends the loop through the pool's workerFinished.
 * That call removes the worker and refills the pool to its minimum.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;

import javax.servlet.Servlet;

import servlet.http.HttpServer;

/**
 * Handles the http connection and delegates the request to the servlet
 */
public class WorkerThread extends Thread implements Releasable
{
  /** The thread pool that we belong to */
  public ThreadPool pool;
  /**
   * Static counter used only to number thread names; each construction bumps it.
   */
  public static int count = 1;
  public HttpResponseImpl response = new HttpResponseImpl();
  public RequestImpl request = new RequestImpl();
  public HttpServer server;
  public long startTime = 0;
  
  public WorkerThread(HttpServer server, ThreadPool pool)
  {
    super(pool,"iASP trhead"+count);
    count++;
    this.server = server;
    this.pool = pool;
  }

  public void release()
  {
    this.response = null;
    this.request = null;
    if(this.isAlive())
    {
      this.stop();
    }
  }

  /**
   * Both objects are rebound to the new sink and linked to each other before the servlet runs.
   * They are unlinked after flushing so the next connection on this thread starts without them.
   */
  public void service(OutputSink socket,Servlet servlet) throws Exception
  {
    this.response.recycle(socket);
    this.request.reset(socket);
    this.request.setParameters(this.server.getParameters());
    this.request.setSessionTracker(this.response);
    this.response.setRequest(this.request);
    servlet.service(this.request,this.response);
    this.response.flushBuffer();
    this.request.setSessionTracker((HttpResponseImpl)null);
    this.response.setRequest((RequestImpl)null);
  }

  public void handleRequest(Socket socket,String stream) throws Exception
  {
    RequestReader requestReader = new RequestReader(socket,stream);

    if(this.server.isAccessLogEnabled())
    {
      this.server.writeAccessLog(this.server.getAccessLog(),requestReader.getAccessLogEntry());
    }

    String servletName = requestReader.getServletName();
    // A request that names no servlet, or an unknown one, ends here without a servlet reply.
    if(servletName ==null)
    {
    	return;
    }
    Servlet servlet = this.server.getServlet(servletName);

   if(servlet == null)
   {
   	 return;
   }

    try
    {
      this.service(requestReader,servlet);
    }
    finally
    {
      // Records elapsed whole seconds since processSocket started in slot 9, even if the servlet
      // throws; 2500 ms gives 2.
      long endTime = System.currentTimeMillis();
      requestReader.setValue(9,(int)((endTime-this.startTime)/1000));
    }
    requestReader.finish();
    
	this.pool.gcScheduler.requestGc();
    servlet = null;
  }

  public void processSocket(Socket socket) throws Exception
  {
  	startTime = System.currentTimeMillis();
    socket.setSoTimeout(this.server.getTimeout()*1000);
    DataInputStream clientInputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream(),HttpServer.bufferSize));
    switch(clientInputStream.readInt())
    {
      case -4:
        this.handleRequest(socket,HttpServer.getCustomProtocolRequest());
        break;
      case -3:
        this.handleRequest(socket,HttpServer.getHttpProtocolRequest());
        break;
      case -2:
      case -1:
        // Tags -1 and -2 shut the server down only when the peer is loopback or the socket's own
        // local address; otherwise the connection is just closed.
        if(!socket.getInetAddress().isLoopbackAddress() && !socket.getInetAddress().equals(socket.getLocalAddress()))
        {
          socket.close();
          return;
        }
        sendBoolean(socket,false);
        socket.close();
        HttpServer.shutdown();
        break;
      default:
        // Any other tag is followed by an int byte count of at most 32767 and then that many
        // bytes, decoded with the platform charset; a count of zero gives "".
        int contentLength = clientInputStream.readInt();
        if(contentLength > 32767)
        {
          socket.close();
          return;
        }

        byte[] streamArray = new byte[contentLength];
        if(contentLength > 0)
        {
          clientInputStream.readFully(streamArray,0,contentLength);
        }

        this.handleRequest(socket,(contentLength > 0) ? new String(streamArray) : "");
        break;
    }
  }

  public void run()
  {
    Socket socket = null;
    while(true)
    {
      boolean socketReturn = false;
      // Accept timeouts and non-IO exceptions retry, while other IOExceptions and Errors retire
      // this worker.
      try
      {
        socket = this.pool.acceptSocket();
        socket.setTcpNoDelay(true);
      }
      catch(InterruptedIOException iioe)
      {
        // timeout exception
        continue;
      }
      catch(IOException ex)
      {
        this.pool.workerFinished(this);
        return;
      }
      catch(Exception ex)
      {
        continue;
      }
      catch(Error er)
      {
        this.pool.workerFinished(this);
        return;
      }
      try
      {
        processSocket(socket);
        socketReturn = true;
      }
      catch(Exception ex)
      {
        //error, stop this thread
      }
      finally
      {
        try
        {
          socket.close();
        }
        catch(IOException ioe){}

        // The worker keeps looping only when processSocket returned normally.
        if (!socketReturn)
        {
          this.pool.workerFinished(this);
          return;
        }
      }
    }
  }

  private void sendBoolean(Socket socket, boolean value)
                                throws IOException
  {
    OutputStream os = socket.getOutputStream();
    DataOutputStream dos = new DataOutputStream(os);
    dos.writeBoolean(value);
  }
}
