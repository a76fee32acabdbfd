package unnamed;

/**
 * Provides a mechanism to coalesce the delivery of System.gc() calls
 */
public class GcScheduler  implements Runnable{
  public int maxCount = 1;
  public int pendingCount = 0;
  
  public Thread thread = null;
  /**
   * @param maxCount maximum number of raises before trigger
     */
  public GcScheduler(int maxCount) {
    this.maxCount = maxCount;
  }

  public synchronized void signal() {
    pendingCount++;
    {
      synchronized (this) {
        this.notify();
      }
    }
  }

  //runs the gc every time the counter hits the max
  public void run(){    
        while (true) {
           synchronized(this)
           {
             while( pendingCount < maxCount )
             {
               try {       
              this.wait();
            } catch (InterruptedException ex) {
              //just continue
            }
             }
             pendingCount = 0;
           }
    
           //run outside of any locks
           System.gc();
        }

      }
      
        public void startThread()
  {
    if (thread != null &&!thread.isAlive() )
    {
      thread = null;
    }

    if( thread == null )
    {
      thread = new Thread(this);
      thread.setPriority(1);
      thread.start();
    }
    
  }
  
  public void stopThread()
  {
    if( thread != null )
    {
      if( thread.isAlive() )
        thread.stop();
      else
        thread = null;        
      System.gc();
    }
  }
}
