package unnamed;

/**
 * Hand-over between a page thread and the debug server thread. The page parks at a line
 * (clearAndWait) until the debug server lets it go on; the debug server waits for the page
 * to park (awaitSignal), or lets it go and waits until it parks again or ends (signalAndWait).
 */
public class Debugger
{
  public boolean parked = false;
  public int events = 0;

  // page thread: stop here until the debug server signals
  public synchronized void clearAndWait()
  {
    parked = true;
    events++;
    notifyAll();
    try
    {
      while (parked)
        wait();
    }
    catch (InterruptedException e)
    {
    }
  }

  // page thread: the page has ended
  public synchronized void notifyWaiters()
  {
    events++;
    notifyAll();
  }

  public synchronized void awaitSignal()
  {
    try
    {
      while (!parked)
        wait();
    }
    catch (InterruptedException e)
    {
    }
  }

  public synchronized void signal()
  {
    parked = false;
    notifyAll();
  }

  public synchronized void signalAndWait()
  {
    int seen = events;
    parked = false;
    notifyAll();
    try
    {
      while (events == seen)
        wait();
    }
    catch (InterruptedException e)
    {
    }
  }
}
