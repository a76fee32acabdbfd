package unnamed;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import servlet.http.HttpServer;
import servlet.http.util.SysInfo;

/**
 * Thread group that owns the worker threads accepting connections on the
 * server socket.
 */
public class EndpointThreadPool extends ThreadGroup {
  private final static String NAME = "iASP Proxy Server";
  public ServerSocket serverSocket;
  public Vector workers;
  public int minSpareThreads = 5;
  public static int maxThreads = 50;
  public int pendingAccepts; //sockets being waited on

  public static int threadCount;
  public HttpServer server;
  public boolean stopped;
  public GcScheduler gcScheduler = null;
  
  public static ThreadGroup instance = null;

  public EndpointThreadPool(HttpServer server) {
    super(NAME);
    workers = new Vector(50);

    minSpareThreads = server.minHandlers;
    maxThreads = server.maxHandlers;

    stopped = false;
    
    pendingAccepts = 0;
    threadCount = 0;
    
    this.server = server;
    this.serverSocket =HttpServer.serverSocket;
    
    if (gcScheduler == null)
        gcScheduler = new GcScheduler(50);
     gcScheduler.startThread();
     instance = this;
  }

  private synchronized void checkStopped() {
    if (stopped || threadCount > minSpareThreads) {
      Thread.currentThread().stop();
    }
  }

  private Thread newWorker() {
    if (isStopped()) {
      return null;
    }

    PoolWorker worker = new PoolWorker(server, this);
    workers.addElement(worker);
    return worker;
  }

  public synchronized void startMinThreads() {
    for (int i = 0; i < minSpareThreads; i++) {
      Thread t = newWorker();
      t.start();
      threadCount++;
    }
  }

  public synchronized int getPendingAccepts() {
    return pendingAccepts;
  }

  public int getMaxThreads() {
    return maxThreads;
  }

  public int getMinThreads() {
    return minSpareThreads;
  }

  public Socket acceptSocket() throws Exception {
    incrementPending();
    Socket socket = null;
    boolean pendingDone = false;
    try {
      socket = serverSocket.accept(); //this is the blocking call

      boolean spawn = decrementPendingAndSpawn();
      pendingDone = true;
      if (spawn) {
        Thread t = newWorker();
        if (t != null) {
          t.start();
        } else {
          synchronized (this) {
            threadCount--;
          }
        }
      }
    }
    catch (Exception e) {
      if (!pendingDone) {
        synchronized (this) {
          pendingAccepts--;
        }
      }
      closeQuietly(socket);
      throw e;
    }
    catch (Error err) {
      if (!pendingDone) {
        decrementPendingAndSpawn();
      }
      closeQuietly(socket);
      throw err;
    }
    return socket;
  }

  private static void closeQuietly(Socket socket) {
    if (socket != null) {
      try {
        socket.close();
      }
      catch (Exception ignore) {
      }
    }
  }

  public static synchronized int getThreadCount() {
    return threadCount;
  }

  public boolean isStopped() {
    return stopped;
  }

  public static boolean isLowMemory() {
    Runtime runtime = Runtime.getRuntime();
    int r = (int) ( (100 * runtime.freeMemory()) / runtime.totalMemory());

    //Windows uses a higher free-memory threshold than other systems.
    if (SysInfo.isWindows()) {
      if (r < 25) {
        return true;
      }
    } else {
      if (r < 20) {
        return true;
      }
    }

    return false;
  }

  private synchronized void incrementPending() {
    pendingAccepts++;
  }

  public synchronized void releaseWorker(PoolWorker worker) {
    workers.removeElement(worker);
    threadCount--;

    while (!isStopped() && threadCount < minSpareThreads) {
      Thread t = newWorker();
      t.start();
      threadCount++;
    }

    worker.release(); //release resources, since it would not be re-used.
    gcScheduler.signal();
  }

  private synchronized boolean decrementPendingAndSpawn() {
    boolean spawn = false;

    pendingAccepts--;

    if ( (pendingAccepts == 0) && !isStopped() && threadCount < maxThreads) {
      spawn = true;
      threadCount++;
    }
    return spawn;
  }

  public void setMaxThreads(final int max) {
    if (max < 0) {
      throw new IllegalArgumentException(
          "Endpoint maximum thread count must be positive");
    }
    maxThreads = max;
  }

  public void setMinThreads(final int min) {
    if (min < 0) {
      throw new IllegalArgumentException(
          "minimum thread count must be positive");
    }
    minSpareThreads =min;
  }

  public synchronized void stopAll() {
    stopped = true;
    for (Enumeration e = workers.elements(); e.hasMoreElements(); ) {
      PoolWorker worker = (PoolWorker) e.nextElement();
      worker.stop();
    }
  }
}
