package halcyon.demo;

import halcyon.rjax.ActiveX;
import halcyon.rjax.ActiveXException;
import halcyon.rjax.RJAX;

import hs.types.OleArray;
import hs.types.Variant;

import java.io.DataInputStream;

public class Proc
  {
  RJAX      rjax;
  ActiveX   proc;
  boolean   connected;

/**
 * Default constructor.
 */
  public Proc()
    {
    this.rjax = new RJAX();
    this.proc = null;
    this.connected = false;
    }

/**
 * Constructor.
 * @param host connection info
 * @param port connection info
 * @param uid connection info
 * @param pwd connection info
 * @param commAdapter connection info
 */
  public Proc(String host, int port, String uid, String pwd, String commAdapter)
    {
    this();

    init(host, port, uid, pwd, commAdapter);
    }


  public void init(String host, int port, String uid,
		   String pwd, String commAdapter)
  {
    System.out.println("JORDAN IS A GOOD BOY");
    // The password is masked in this trace; the other values are printed as given.
    System.out.println(host+", "+port+", "+uid+", "+"****"+", "+commAdapter);

    try
      {
      rjax.setHost(host);
      rjax.setPort(port);
      rjax.setUserID(uid);
      rjax.setPassword(pwd);
      rjax.setCommunicationAdapter(commAdapter);
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }

  }

/**
 * Connects to the RJAX server and creates the process object.  Called from
 *   all public methods to ensure that a connection is established/verified.
 */
  boolean connect()
    {
    // If already connected, return true without contacting the server again.
    boolean result = connected;

    // This loop runs at most once: every path either breaks or sets connected, which ends it.
    while (!connected)
      {
      if (!rjax.connect())
        break;

      // Set before getObject so that disconnect() in the catch also closes the RJAX link.
      connected = true;

      try
        {
      proc = rjax.getObject("HSDemo.Process", true);
      System.out.println("PROC "+proc);
        }
      catch (Exception e)
        {
        e.printStackTrace();
        disconnect();
        break;
        }

      // A null object disconnects and returns false, so the next call retries.
      if (proc == null)
        {
        disconnect();
        break;
        }

      result = true;
      }

    return result;
    }

  void disconnect()
    {
    if (connected)
      {
      if (proc != null)
        {
        try
          {
          proc.destroyObject();
          }
        catch (ActiveXException axe)
          {
          System.out.println(
              "ActiveX Error: [" +
              axe.getError() + "]  " +
              axe.getMessage() + "(see the Help for error table)" );

         // A failed destroy is only reported; the object reference is dropped and the RJAX link
         // closed below.
          }

        proc = null;
        }

      rjax.disconnect();

      connected = false;
      }
    }

/**
 * Invoked to have this class (and RJAX) release all links and connections to
 *   the server.
 */
  public void release()
    {
    disconnect();
    }

/**
 * Gets the IDs of the currently running processes.
 * @return the int array of current running processes
 */
  public int[] GetProcessIDs() {
    int IDs [] = null;

    try {
    // Each call connects lazily; any exception below disconnects, so the next call reconnects.
    if (!connect()) return(null);
    Variant result = proc.invokeMethod("GetProcessIDs", null);
    int range[] = new int[1];
    range[0] = 0;
    OleArray idArr = result.parray();
    // Only the first dimension is read; elementAt takes a one-element index array.
    int intSize = idArr.getDimension()[0];
System.out.println("Array : "+idArr);
    IDs = new int[intSize];
      for (int i=0; i<intSize; i++)
        {
        range[0] = i;
        IDs[i] = ((Variant)idArr.elementAt(range)).lVal();
        }
    }
    catch (Exception e) {
    e.printStackTrace();
    disconnect();
    }
    // Null on failure or when not connected; an empty array means no processes.
    return IDs;
  }

/**
 * This method is used get the current running process names.
 * @return the current running process names
 */
  public String[] GetProcessNames() {

    String names[] = null;

    try {
    if (!connect()) return(null);
    Variant result = proc.invokeMethod("GetProcessNames", null);
    OleArray nameArr = result.parray();
    int intSize = nameArr.getDimension()[0];
    int range[] = new int[1];
    range[0] = 0;
    names = new String[intSize];
    for (int i=0; i<intSize; i++) {
      range[0] = i;
      names[i] = ((Variant)nameArr.elementAt(range)).strVal();
      }
    }
    catch (Exception e) {
    e.printStackTrace();
    disconnect();
    }
    return names;
  }

/**
 * This methods gets the processes execute time.
 * @return the processes execute time
 */
  public int[] GetProcessExecuteTime() {
    int Processtime[] = null;

    try {
    if (!connect()) return(null);
    Variant result = proc.invokeMethod("GetProcessExecuteTime", null);
    OleArray timeArr = result.parray();
    int intSize = timeArr.getDimension()[0];
    int range[] = new int[1];
    range[0] = 0;
    Processtime = new int[intSize];
    for (int i=0; i<intSize; i++) {
      range[0] = i;
      Processtime[i] = ((Variant)timeArr.elementAt(range)).lVal();
      }
    }
    catch (Exception e){
    e.printStackTrace();
    disconnect();
    }
    return Processtime;
  }

/**
 * This methods gets the memory size of the running processes.
 * @return the memory size of the running processes
 */
  public int[] GetProcessMemorySize() {
    int ProcessSize[] = null;

    try {
    if (!connect()) return(null);
    Variant result = proc.invokeMethod("GetProcessMemorySize", null);
    OleArray timeArr = result.parray();
    int intSize = timeArr.getDimension()[0];
    int range[] = new int[1];
    ProcessSize = new int[intSize];
    for (int i=0; i<intSize; i++) {
      range[0] = i;
      ProcessSize[i] = ((Variant)timeArr.elementAt(range)).lVal();
      }
    }
    catch (Exception e){
    e.printStackTrace();
    disconnect();
    }
    return ProcessSize;
  }

/**
 * This method will kill the process of the specified ID passed as parameter.
 * @return true/false.
 */
  public boolean Kill(int procID) {
    try {
    if (!connect()) return(false);
    Variant vparams[] = new Variant[1];
    // Wraps procID in a Variant for the server-side Kill method; the result is read as a boolean.
    vparams[0] = new Variant(procID,false);
    Variant result = proc.invokeMethod("Kill", vparams);
    return(result.bool());
    }
    catch (Exception e){
    e.printStackTrace();
    disconnect();
    }
    return (false);
  }

/**
 * Main entry point for the 'Proc' class.  This method is only used for
 *   testing the class
 */
  public static void main(String[] args)
    {
    Proc p = null;

    // Exactly five arguments are required.
    if ((args.length > 5) || (args.length <5))
      {
      System.out.println("USAGE: Proc <host> <port> <userid> <password> <adapter>");
      System.exit(0);
      }

    try
      {
      p = new Proc();
      p.init( args[0], Integer.parseInt(args[1]), args[2], args[3], args[4]);

      int IDs[] = p.GetProcessIDs();
      int times[] = p.GetProcessExecuteTime();
      String names[] = p.GetProcessNames();
      int mems[] = p.GetProcessMemorySize();
      // Each call may return null, which throws here; the arrays are assumed to line up by index.
      System.out.println("IDs.length = "+IDs.length+
			 ", times.length = "+times.length+
			 ", names.length = "+names.length+
			 ", mems.length = "+mems.length+"");
      for (int i=0; i<IDs.length; i++)
        System.out.println(IDs[i]+", "+names[i]);
          System.out.print("Enter a process ID to kill: ");
          String retVal = (new DataInputStream(System.in)).readLine();
          p.Kill(Integer.parseInt(retVal));      
	  }
      catch (Exception e)
        {
        e.printStackTrace();
	System.out.println("*********");
	System.out.println("usage: java halcyon.demo.Proc <host> <port> <uid> <pwd> <comm adapter>");
        }
      finally
        {
        try
         {
         // If the Proc constructor threw, p is null; the catch prints that error.
         p.release();
         }
        catch (Exception e)
          {
          e.printStackTrace();
          }
        }
    }
  }
