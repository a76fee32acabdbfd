/*
 * Runs a TCP proxy that spreads HTTP requests over backend servers listed in a properties file.
 * main calls init, which reads the file, collects the iaspserver entries into urls, recreates a
 * table through JdbcStore when DatabaseDriver is non-empty, binds the listening socket and starts
 * ten threads that all run the accept loop. Each accepted client gets a subThread, which starts a
 * DataThread to read the request, pick a backend from the Cookie header or in rotation, rewrite
 * the Host header and send it on. The subThread then copies the backend's reply back to the
 * client. The shared rotation index serverID is changed only while holding the lock on
 * thisBalance.
 */
package Distributive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import servlet.http.util.SysInfo;

import unnamed.JdbcStore;

/**
 * Owns the backend list and rotation index that every DataThread shares; run is the accept loop
 * executed by the ten threads from init on the one serverSocket.
 */
public class LoadBalanceServer implements Runnable
{
    
  /**
   * Backend addresses as host or host:port, in the order Properties.propertyNames yields them,
   * which is not the file order; set in init before any thread starts.
   */
  public String[] urls = null;
  /**
   * Index of the next backend for rotation, read and advanced only inside nextUrl under the lock.
   */
  public int serverID = 0;
  public ServerSocket serverSocket = null;
  /**
   * Set to this in init and used only as the lock object in nextUrl.
   */
  public LoadBalanceServer thisBalance = null;
  
  /**
   * Returns at once when the driver entry is empty; any failure while opening the store or
   * recreating the table is caught and ignored, so startup continues.
   */
  private void create_Table(Object[] dbinfo){
    if(dbinfo[0].equals("")) return;
    try{
      JdbcStore statestore = new JdbcStore(dbinfo);
      statestore.recreateTable();
      statestore.close();
    }catch(Exception x){}
  }
  
  private void init()
  { 
    InputStream in = null;
    Properties p = null;
    try
    {
      // The path is the home path, then properties, then loadbalance.properties, joined with the
      // platform separator.
      String path = new StringBuffer().append(SysInfo.getHomePath()).append(File.separator).append("properties").append(File.separator).append("loadbalance.properties").toString();
      File file = new File(path);
      in = new FileInputStream(file);
      p = new Properties();
      p.load(in);
    }catch(Exception ex){
      ex.printStackTrace();
    }finally{
      try{
        if(in != null) in.close();
      }catch(IOException e){}
    }
    // dbarr holds driver, URL, user and password in that order, each "" until its key is seen;
    // this is the array create_Table passes to JdbcStore.
    Vector vt = new Vector();
    Object[] dbarr = new Object[] {"","","",""};
    // Port 80 stays when LoadBalanceServerProxyPort is absent or not a number.
    int nLoadBalanceServerProxyPort = 80;
    String loadBalanceServerHost = null;
    for(Enumeration en = p.propertyNames();en.hasMoreElements();){
      String key = (String)en.nextElement();
      // Any key whose lower-cased form starts with iaspserver counts, e.g. iaspServer1 or
      // IASPSERVER_b, and entries with empty values are dropped; the other keys are matched
      // ignoring case.
      if(key.toLowerCase().startsWith("iaspserver")){
        if(!p.getProperty(key).equals("")){ 
          vt.addElement(p.getProperty(key));
        }
      }else if(key.equalsIgnoreCase("DatabaseDriver")){
        dbarr[0]= p.getProperty(key);
      }else if(key.equalsIgnoreCase("DatabaseURL")){
        dbarr[1]= p.getProperty(key);
      }else if(key.equalsIgnoreCase("DatabaseUSER")){
        dbarr[2]= p.getProperty(key);
      }else if(key.equalsIgnoreCase("DatabasePASS")){
        dbarr[3]= p.getProperty(key);
      }else if(key.equalsIgnoreCase("LoadBalanceServerHost")){
        loadBalanceServerHost = p.getProperty(key);
      }else if(key.equalsIgnoreCase("LoadBalanceServerProxyPort")){
       try{
         nLoadBalanceServerProxyPort = new Integer(p.getProperty(key)).intValue();
       }catch(Exception ex){}///default port is 80
      }
    }
    
    int len = vt.size();
    if(len > 0){
      urls = new String[len];
      vt.copyInto(urls);//get the iaspServer url[]
      // The table is recreated on every start, before the socket is bound.
      create_Table(dbarr);
      // These are set before any thread starts, so nextUrl always finds a lock object and an index
      // in range.
      thisBalance = this;
      serverID = 0;
      try
      {
        // The second argument is the accept backlog; without LoadBalanceServerHost it listens on
        // loopback.
        serverSocket = new ServerSocket(nLoadBalanceServerProxyPort, 100000, InetAddress.getByName(loadBalanceServerHost));
        System.out.println("LoadBalance server started");
      }
      catch(Exception exp)
      {
        // If the port cannot be bound, init returns here and no accept thread runs.
        System.out.println(exp.getMessage());
        return;
      }
      // All ten threads block in accept on the same socket, and each connection is taken by
      // exactly one of them.
      for(int i = 0; i < 10; i++)
      {
        Thread thread = new Thread(this);
        thread.start();
      }
     }else{
       System.out.println("Please set iaspServer parameters.");  
     }
  }

  public static void main(String args[])
  {
    LoadBalanceServer server = new LoadBalanceServer();
    server.init();
  }

  /**
   * Hands each client to a new subThread so this thread goes straight back to accept; an exception
   * from accept is printed and the loop resumes.
   */
  public void run()
  {
    Socket socket = null;
    do
      try
      {
        do
        {
          Socket client = serverSocket.accept();
          subThread handler = new subThread(client);
          handler.start();
        } while(true);
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    while(true);
  }

  /**
   * Serves one client: it starts a DataThread on the client input, waits for it, relays the
   * backend response to the client and then closes everything.
   */
  class subThread extends Thread
  {
    public final LoadBalanceServer balance;
    public Socket clientSocket;
    public DataThread dataThread;

    public subThread(Socket socket)
    {
      balance = LoadBalanceServer.this;
      clientSocket = null;
      dataThread = null;
      clientSocket = socket;
    }

    public void run()
    {
      try
      {
        DataInputStream clientIn = new DataInputStream(clientSocket.getInputStream());
        DataOutputStream clientOut = new DataOutputStream(clientSocket.getOutputStream());
        dataThread = balance.new DataThread(clientIn);
        dataThread.start();
        // Polls every 100 ms; finished turns true once the first complete header has been
        // forwarded or reading has ended, so relaying can start while later body chunks are still
        // being sent.
        do
        {
          if(dataThread.isFinished())
            break;
          sleep(100L);
        } while(true);
        // If the request ended before its header was complete, no backend was chosen and this
        // stream is null; the read then throws, and the finally block closes the sockets.
        DataInputStream responseIn = dataThread.getResponseStream();
        byte buffer[] = new byte[1024];
        int len = 0;
        // Copies until the backend's stream ends, flushing each block so the client gets data as
        // it arrives.
        while ((len = responseIn.read(buffer)) > 0)
        {
          clientOut.write(buffer, 0, len);
          clientOut.flush();
        }
        
        clientIn.close();
        clientOut.close();
        return;
      }
      catch(Exception ex) { }
      finally
      {
        // Closes the backend socket and stops the DataThread, which may still be reading the
        // client.
        dataThread.close();
        try
        {
          if(clientSocket != null)
            clientSocket.close();
        }
        catch(Exception ex) { }
        stop();
      }
    }
  }

  /**
   * Reads the client request, chooses the backend and writes the request to it; subThread collects
   * the result through responseStream and finished.
   */
  class DataThread extends Thread
  {
    public final LoadBalanceServer balance;
    public DataInputStream clientStream;
    public DataInputStream responseStream;
    public Socket backendSocket;
    public String currentUrl;
    public boolean finished;

    public DataThread(DataInputStream stream)
    {
      balance = LoadBalanceServer.this;
      clientStream = null;
      responseStream = null;
      backendSocket = null;
      currentUrl = null;
      finished = false;
      clientStream = stream;
    }

    /**
     * Each call wraps the backend socket's streams anew and replaces responseStream; writeBytes
     * sends the low byte of each char, matching the ISO-8859-1 decoding in run, and write errors
     * are ignored.
     */
    private void forward(String s)
    {
      try
      {
        responseStream = new DataInputStream(backendSocket.getInputStream());
        DataOutputStream out = new DataOutputStream(backendSocket.getOutputStream());
        out.writeBytes(s);
        out.flush();
      }catch(Exception ex) { }
    }

    public boolean isFinished()
    {
      return finished;
    }

    public void close()
    {
      try
      {
        if(backendSocket != null)
          backendSocket.close();
      }
      catch(Exception ex) { }
      stop();
    }

    /**
     * Returns the entry at serverID and advances it with wrap-around, e.g. with 3 urls the index
     * goes 0, 1, 2, 0; holding the lock keeps two threads from reading and advancing the same
     * index at once.
     */
    private String nextUrl()
    {
      String url = "";
      synchronized(balance.thisBalance)
      {
        url = balance.urls[balance.serverID];
        balance.serverID = (balance.serverID + 1) % balance.urls.length;
      }
      return url;
    }

    public DataInputStream getResponseStream()
    {
      return responseStream;
    }

    private Socket selectServer(String req)
    {
      // The backend is taken from the Cookie line. For "Cookie: sid=x:host1:8080", the part after
      // the first ':' is "host1:8080", and cutting at the next ':' gives "host1". That is matched
      // against the host part of each url and replaced by the full entry, "host1:8080". A name
      // with no match is not used, and the next url in rotation is taken instead.
      int len = req.indexOf("Cookie: ");
      String url = "";
      if(len != -1)
      {
        try
        {
          String cookie = req.substring(len + 8);
          // If no CRLF follows the cookie, substring throws and the catch leaves url empty, so
          // rotation decides.
          cookie = cookie.substring(cookie.indexOf(":") + 1, cookie.indexOf("\r\n"));
          if(cookie.indexOf(":") != -1)
          {
            cookie = cookie.substring(0, cookie.indexOf(":"));
            int idx = -1;
            String hostPart = "";
            for(int i = 0; i < balance.urls.length; i++)
            {
              idx = balance.urls[i].indexOf(":");
              if(idx != -1)
                hostPart = balance.urls[i].substring(0, idx);
              else
                hostPart = balance.urls[i];
              if(cookie.equals(hostPart))
              {
                url = balance.urls[i];
                break;
              }
            }
          }
        }
        catch(Exception ex){}
      }
      if(url.equals(""))
        url = nextUrl();
      Socket socket = null;
      // Each failed connection moves on to the next url in rotation, so this loops until some
      // backend accepts.
      for(; (socket = openSocket(url)) == null; url = nextUrl());
      // Keeps the chosen entry, host with optional port, for rewriteHost.
      currentUrl = url;
      return socket;
    }

    public String rewriteHost(String req, String newHost)
    {
      // The request needs the blank line that ends the header; one with no Host line is left as
      // is. Every occurrence of the old Host value in the header, not just the Host line, is
      // replaced; the body is left as is.
      String head = req.substring(0, req.indexOf("\r\n\r\n") + 4);
      String requestBody  = req.substring(req.indexOf("\r\n\r\n") + 4);
      if(head.indexOf("Host: ") == -1)
        return req;
      // For "GET / HTTP/1.0\r\nHost: lb:80\r\n\r\n" and newHost "host1:8080", hostName is "lb:80"
      // and the header comes back with "Host: host1:8080".
      String tempstring = head.substring(head.indexOf("Host: ") + 6);
      String hostName = tempstring.substring(0, tempstring.indexOf("\r\n"));
      return new StringBuffer().append(replaceAll(head, hostName, newHost)).append(requestBody).toString();
    }

    public String replaceAll(String source, String oldString, String dstString)
    {
      String result = source;
      if(oldString.equals(dstString))
        return source;
      // Example: replaceAll("a.b.a", "a", "xy") first gives "xy.b.a", then searches from index 2,
      // finds the 'a' at 5 and gives "xy.b.xy"; the next search from 7 finds nothing.
      int i = source.indexOf(oldString);
      int j = oldString.length();
      String before = "";
      String after = "";
      // continue searching after the inserted text so it is not matched again
      for(; i != -1; i = source.indexOf(oldString, before.length() + dstString.length()))
      {
        before = source.substring(0, i);
        after = source.substring(i + j);
        result = new StringBuffer().append(before).append(dstString).append(after).toString();
        source = result;
      }

      return result;
    }

    public void run()
    {
      byte buffer[] = new byte[1024];
      int cnt = 0;
      boolean firstChunk = true;
      try
      {
        String reqStr = null;
        String head = "";
        int pos = 0;
        // A header split over reads, e.g. "GET / HTTP/1.1\r\nHo" then "st: lb\r\n\r\n", is joined
        // through head, and nothing is sent until the blank line appears.
        while ((pos = clientStream.read(buffer)) > 0)
        {
          // forward writes the low byte of each char, so each byte is read as the char of its value
          reqStr = new String(buffer, 0, pos, "ISO-8859-1");
          // The chunks up to the blank line that ends the header pick the backend and have their
          // Host rewritten. Later chunks go to the same backend unchanged.
          if(firstChunk)
          {
            reqStr = head + reqStr;
            if(reqStr.indexOf("\r\n\r\n") == -1)
            {
              head = reqStr;
              continue;
            }
            backendSocket = selectServer(reqStr);
            reqStr = rewriteHost(reqStr, currentUrl);
            forward(reqStr);
            firstChunk = false;
          } else
          {
            forward(reqStr);
          }
          // Set after each forwarded chunk, so subThread may start relaying after the first one.
          finished = true;
        }
      }
      catch(Exception ex){}
      finally
      {
        // Also set when reading ends or throws, so the waiting subThread stops polling.
        finished = true;
      }
    }

    /**
     * Splits at the first ':'; a missing or non-numeric port means 80, e.g. "host1:8080" connects
     * to host1 on 8080 and "host1:abc" to host1 on 80. Returns null on a failed connection, which
     * makes selectServer try the next url.
     */
    private Socket openSocket(String s)
    {
      int idx = 80;
      int len = s.indexOf(":");
      if(len != -1)
      {
        try
        {
          idx = (new Integer(s.substring(len + 1))).intValue();
        }
        catch(NumberFormatException ex) { }
        s = s.substring(0, len);
      }
      Socket socket = null;
      try
      {
        socket =  new Socket(s, idx);
      }
      catch(Exception ex)
      {
        socket = null;
      }
      return socket;
    }

  }

}
