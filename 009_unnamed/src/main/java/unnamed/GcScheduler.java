/*
 * Batches garbage-collection requests: callers raise a pending counter through requestGc, and one
 * low-priority background thread waits on this object's monitor until the counter reaches the
 * threshold, then resets it and calls System.gc.
 */
package unnamed;

/**
 * A Scheduler that made a call to System.gc() after thresold  reaches
 */
public class GcScheduler implements Runnable
{
  public int threshold = 1;
  public int pending = 0;
  public Thread thread = null;

  public GcScheduler(int threshold)
  {
    this.threshold = threshold;
  }

  public synchronized void requestGc()
  {
    pending++;
    synchronized(this)
    {
      this.notify();
    }
  }

  public void run()
  {
    while(true)
    {
      synchronized(this)
      {
        // Re-checking after every wakeup means notifications below the threshold never collect;
        // with threshold 50, only the 50th request triggers System.gc.
        while(pending < threshold)
        {
          try
          {
            this.wait();
          }
          catch(InterruptedException ex) {}
        }
        pending = 0;
      }
      System.gc();
    }
  }

  public void start()
  {
    if(thread != null)
    {
      if(thread.isAlive())
      {
        return;
      }
      thread = null;
    }

    thread = new Thread(this);
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  @SuppressWarnings("deprecation")
public void stop()
  {
    if(thread != null)
    {
      if(thread.isAlive())
      {
        thread.stop();
      }
      else
      {
        thread = null;
      }
      System.gc();
    }
  }
}
