package unnamed;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import servlet.http.HttpServer;
import servlet.http.util.SysInfo;

/**
 * WorkerThread pool. Creates and manages WorkerThreads and the current pending connections
 * The WorkerThreads accept request from the server socket and hande the sevices.
 */
public class ThreadPool extends ThreadGroup
{
  /** The server socket the WorkerThreads accept connections from */
  public ServerSocket serverSocket;

  /** The WorkerThreads that populate the endpoint */
  public Vector threads;

  /** The minimum number of threads */
  public int minThreads = 5;

  /** The maximum number of threads */
  public static int maxThreads = 50;

  /** How many threads are waiting in accept */
  public int pending;


  /** Number of started WorkerThreads */
  public static int runningCount;

  /** The http server */
  public HttpServer server;
  
  public boolean stopping;
  
  public GcScheduler gcScheduler;
	
  //the running instance
  public static ThreadGroup instance = null;
  
  public ThreadPool(HttpServer server)
  {
    super("iASP Proxy Server");
    this.gcScheduler = null;
    
    this.threads = new Vector(50);
    
    this.minThreads = server.minThreads;
    this.maxThreads = server.maxThreads;
    this.stopping = false;
    this.pending = 0;
    this.runningCount = 0;
    this.server = server;

    this.serverSocket = HttpServer.serverSocket;
   
    if (this.gcScheduler == null) this.gcScheduler = new GcScheduler(50);    
    gcScheduler.start();
    ThreadPool.instance = this;
  }
  
  /**
   * Stops the current thread when the pool is stopping or runs more than the minimum number of threads
   */
  private synchronized void terminateIfStopping()
  {
    if (stopping || runningCount>minThreads )
      Thread.currentThread().stop();
  }
  
  /**
   * Create a new WorkerThread instance
   */
  private Thread createWorker()
  {
    if (	isStopping()) return null;
    WorkerThread thread = new WorkerThread(server,this);
    threads.addElement(thread);
    return(thread);
  }

  /** Create the minimum number of WorkerThreads */
  public synchronized void startWorkers()
  {
    for (int i=0;i<minThreads;i++) {
      createWorker().start();
      this.runningCount++;
    }
  }

  /** Gets the number of currently pending connections */
  public synchronized int getPending()
  {
    return(pending);
  }

  /** Gets the maximum number of WorkerThreads */
  public int getMaxThreads()
  {
    return(maxThreads);
  }

  /** Gets the minimum number of WorkerThreads  */
  public int getMinThreads()
  {
    return(minThreads);
  }

  /**
   * Accepts the next connection and starts another WorkerThread
   * when no other thread is left waiting in accept.
   */
  public Socket acceptSocket() throws Exception
  {
    incrementPending();
    try
    {
      Socket s = this.serverSocket.accept();

      boolean success = tryAddWorker();
      if (!isStopping() && success){
        createWorker().start();
      }

      return s;
    }
    catch (Exception ex)
    {
      decrementPending();
      throw ex;
    }
    catch (Error ex)
    {
      tryAddWorker();
      throw ex;
    }
  }

  public synchronized static int getRunningCount()
  {
    return(runningCount);
  }

  public boolean isStopping()
  {
    return(this.stopping);
  }

  public static boolean isLowMemory()
  {
    Runtime rt = Runtime.getRuntime();
    int availableMem = (int)(100L*rt.freeMemory() /rt.totalMemory());
    if (SysInfo.isWindowsFlag())
    {
      if( availableMem <25)
         return true;
    }else if (availableMem < 20)
    {
      return true;
    }
    return false;
  }

  private synchronized void incrementPending()
  {
    this.pending++;
  }

  private synchronized void decrementPending()
  {
    this.pending--;
  }

  public synchronized void workerFinished(WorkerThread thread)
  {
    threads.removeElement(thread);
    this.runningCount--;

    while (!isStopping() && runningCount < minThreads)
     {
      createWorker().start();
      this.runningCount++;
    }
    thread.release();
    //count towards the next scheduled GC
    gcScheduler.requestGc();
  }

  private synchronized boolean tryAddWorker()
  {
    this.pending--;

    if (this.pending==0 && !isStopping() && this.runningCount < this.maxThreads)
    {
      this.runningCount++;
      return(true);
    }else{

    return(false);
    }
  }

  public void setMaxThreads(int maxThreads)
  {
    if( maxThreads < 0)
    {
      throw new IllegalArgumentException("Endpoint maximum thread count " +
                                            "must be positive");
    }
    ThreadPool.maxThreads = maxThreads;
  }

  public void setMinThreads(int minThreads)
  {
    if( minThreads < 0)
    {
      throw new IllegalArgumentException("minimum thread count must be positive");
    }

    this.minThreads = minThreads;
  }
  
    /**
    * Stop the endpoints and all request processor threads.
    */
    @SuppressWarnings("deprecation")
	public synchronized void stopAll()
    {
      this.stopping = true;
      Enumeration e = threads.elements();
      while(e.hasMoreElements())
      {
        ((WorkerThread)e.nextElement()).stop();
      }
    }
}
