package unnamed;

import admin.ApplicationInterface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

import javax.servlet.Servlet;

import servlet.http.AspServletRequest;
import servlet.http.AspServletResponse;
import servlet.http.HttpServer;

/**
 * Worker thread that accepts connections from the pool and serves them.
 */
public class PoolWorker extends Thread implements Releasable {

  public EndpointThreadPool pool;

  public static int workerCounter = 1;
  public RemoteRequest remoteRequest = null;
  public AspServletResponse response = new AspServletResponse();
  public AspServletRequest request = new AspServletRequest();
  public HttpServer server = null;
  public long startTime = 0L;

  public PoolWorker(HttpServer server, final EndpointThreadPool pool) {
    super(pool, new StringBuffer(
          "iASP trhead")
          .append(workerCounter).toString());
    workerCounter++;
    this.server = server;
    this.pool = pool;
  }

  public void release() {
    response = null;
    request = null;
    if (this.isAlive()) {
      stop();
    }
  }


  public void runServlet(HttpResponse connect, javax.servlet.Servlet servlet)  throws Exception{

   response.reset(connect);
   request.reset(connect);
   request.setSessionContext(server.getDefaultContext());
   request.setResponse(response);
   response.setRequest(request);
   servlet.service(request, response);
   response.finish();


    request.setResponse(null);
   response.setRequest(null);

  }

  public void handleRequest(Socket socket, String content) throws Exception {
    remoteRequest = new RemoteRequest(socket, content);


    if (server.isAccessLogEnabled()) {
      server.appendToFile(server.getAccessFileName(),
                                        remoteRequest.formatLogLine());
    }

    String servletPath = remoteRequest.getServletPath();

    if (servletPath == null) {
      throw new Exception("Don't find the Servlet that you requested, please check servlets.properties and rules.properties file.");
    }
    Servlet servlet = server.getServlet(servletPath);
    if (servlet == null) {
      throw new Exception("Don't find the Servlet that you requested, please check servlets.properties and rules.properties file.");
    }

    try {
      runServlet(remoteRequest, servlet);
    }
    finally {

      long endTime = System.currentTimeMillis();
      int elapsed = (int) ((endTime - startTime) / 1000);

      try {
        remoteRequest.sendStatusCode(9, elapsed);
      }
      finally {
        remoteRequest.release();
        pool.gcScheduler.signal();
        remoteRequest = null;
      }
    }
  }

  public void readRequest(Socket socket) throws Exception {

    startTime = System.currentTimeMillis();
    int timeout = server.getTimeout();
    socket.setSoTimeout(1000 * timeout);

    DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.
        getInputStream(), HttpServer.bufferSize));

    int msg = dis.readInt();
    if ((msg == -1 || msg == -2 || msg == -3 || msg == -100)
        && !socket.getInetAddress().isLoopbackAddress()
        && !socket.getInetAddress().equals(socket.getLocalAddress())) {
      socket.close();
      return;
    }

    switch (msg) {
      default:
        //regular request: content length followed by the content
        int contentLength = dis.readInt();

        if (contentLength > 0x7fff) {
          socket.close();
          break;
        }
        byte[] requestContent = new byte[contentLength];
        if (contentLength > 0)
          dis.readFully(requestContent, 0, contentLength);
        handleRequest(socket, contentLength > 0 ? new String(requestContent) :
                      "");
        break;
      case -3:
        sendStatus(socket, HttpServer.restartServer());
        break;
      case -2:
        HttpServer.shutdown(); // no more requests reach this server while it exits
        sendStatus(socket, false);
        socket.close();
        HttpServer.exitServer();
        break;
      case -1:
        sendStatus(socket, false);
        socket.close();
        HttpServer.exitServer();
        break;
      case -100:
        sendStatus(socket,ApplicationInterface.ApplicationPropertiesChanged());
        break;
      case -4:
        sendStatus(socket, HttpServer.isStopped());
        break;
    }
  }

  public void run() {

    while (true) {

      Socket socket = null;

      boolean success = false;
      try {

        socket = pool.acceptSocket(); //blocking call serverSocket accepts
        socket.setTcpNoDelay(true); //make sure that comm is not buffered
      }
      catch (InterruptedIOException e) //timed out, so may be ok
      {
        continue; //loop again
      }
      catch (IOException e) {
        pool.releaseWorker(this);
        return;
      }
      catch (Exception e) {
        continue;
      }
      catch (Error err) {
        pool.releaseWorker(this);
        return;
      }

      try {

        readRequest(socket);

        success = true;
      }
      catch (Throwable t) {
        // a connection closed before any request, as the watchdog's probe does, is no error
        if (!(t instanceof EOFException))
          t.printStackTrace();
      }
      finally {
        try{ if( socket != null ) socket.close();}catch (java.io.IOException e1){}
        if (!success) {
          pool.releaseWorker(this);
          return;
        }
      } //listening for more jobs each time we finish here
    }
  }


  private void sendStatus(Socket socket, boolean status) throws IOException {
    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
    dos.writeBoolean(status);
  }
}
