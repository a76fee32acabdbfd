/*
 * Relays application and session start/end events to two listeners, the one set by addInterp first
 * and the one set by addSubInterp second, and lets the first stop the second by returning true.
 * Each event method returns true whatever either listener returns.
 */
package object.buildin;

import unnamed.PageProcessor;

/*无论有无model页面，Listener作为默认监听器调度*/

public class Listener
implements appEventListener
{
  public appEventListener Interp;//model page
  public appEventListener SubInterp;//normal page

  public Listener()
  {}

  //处理方法
  public boolean Application_OnEnd()
  {
    boolean backvalue=false;
    if (this.Interp != null)
    {
      backvalue = Interp.Application_OnEnd();
    }
    // Runs when Interp is null or returned false; SubInterp's own result is dropped.
    if(SubInterp!=null && backvalue==false)
      SubInterp.Application_OnEnd();

    return true;
  }

  public boolean Application_OnStart()
  {
    boolean backvalue=false;
    if (this.Interp != null)
    {
      backvalue = Interp.Application_OnStart();
    }
    if(SubInterp!=null  && backvalue==false)
      SubInterp.Application_OnStart();
    return true;
  }


  public boolean Session_OnEnd()
  {
    boolean backvalue=false;
    if (this.Interp != null)
    {
      backvalue = Interp.Session_OnEnd();
    }
    if(SubInterp!=null  && backvalue==false)
      SubInterp.Session_OnEnd();
    return true;
  }


  public boolean Session_OnStart()
  {
    boolean backvalue=false;
    if (this.Interp != null)
    {
      backvalue = Interp.Session_OnStart();
    }
    if(SubInterp!=null && backvalue==false)
      SubInterp.Session_OnStart();
    return true;
  }

  public void addInterp(appEventListener Interp)
  {
    this.Interp = Interp;
  }

  public void addSubInterp(appEventListener SubInterp)
  {
    this.SubInterp = SubInterp;
  }

  /**
   * Prefers Interp over SubInterp and returns null when neither is set; the cast throws
   * ClassCastException if the chosen listener is not a PageProcessor.
   */
  public PageProcessor getInterp()
  {
    if(this.Interp!=null)
      return (PageProcessor)Interp;
    if(SubInterp!= null)
      return (PageProcessor)SubInterp;
    else
      return null;
  }
}
