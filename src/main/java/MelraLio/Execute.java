/*
 * Runs an external command line built from Application and Parameters and returns a string
 * describing the outcome. A script host reaches it by name: getProp, setProp and invokeM look
 * names up in PROP_NAMES and METHOD_NAMES. ExecuteDosApp runs the command and waits, returning
 * stdout and stderr as text; commands starting with "cmd " first go through preDeal and
 * parseCommand, which rewrite the switch, may run the inner program themselves, and report back
 * through the displayed, failed and direct flags. ExecuteWinApp starts the process without
 * waiting, and ExecuteWinAppAndWait hands the command and TimeOut to a MyThread and polls it until
 * it posts a status code. Each of the three calls the permission manager's checkExec first when
 * one is set, and the process, stream and flag fields are shared by all calls on one instance.
 */
package MelraLio;

import halc.com.IASPCom;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.IOException;
import java.io.InputStream;

import object.buildin.server;

import script.dT.basicData;

import util.vect.HalcVector;
import halc.com.security.SecureAddon;
import halc.com.security.PermissionManager;
import util.hcstr.hcstring;

/**
 * This class is a command executor which can invoke an external executable & batch
 * file such as PERL, PYTHON, BATCH, etc.
 */
public class Execute implements SecureAddon, IASPCom, halcwrap, basicData
{
    /**
     * Returned by getAlias.
     */
    public static final String VERSION = "iASP_Exec 1.000";
		/**
		 * Permission manager
		 */
    public PermissionManager m_mgr = null;
    // declare variable in the beanInfo as public for Beans,
    // and add the setms & getms method for these variable
    public String Application = null;
    /**
     * Appended after Application with two spaces when non-null; "perl" and "x.pl" give "perl
     * x.pl", which Runtime.exec(String) splits on whitespace, so the extra space is harmless.
     */
    public String Parameters = null;
    /**
     * Milliseconds handed to MyThread, whose watchdog sleeps this long before destroying the
     * process; ExecuteDosApp and ExecuteWinApp do not use it.
     */
    public int TimeOut = 0;
    public boolean ShowWindow = false;
    /**
     * Written by ExecuteDosApp, ExecuteWinApp and preDeal and closed by closeStreams; each run
     * replaces them with its own process and pipes.
     */
    public Process process;
    public Runtime runtime;
    public InputStream stdout;
    public InputStream stderr;
    public boolean running;
    public server server;

    /**
     * Flags set only to true by preDeal and parseCommand: displayed means preDeal already ran the
     * command and its return value is the answer, failed means the "cmd" switch was rejected and
     * the return value is error text, direct means parseCommand got input without the "cmd "
     * prefix.
     */
    public boolean displayed = false;
    public boolean failed = false;
    public boolean direct = false;

    /**
     * Positions in this array are the case numbers in getProp and setProp, so reordering it needs
     * both switches changed; the three execute names are listed so that reading them as properties
     * runs the command.
     */
    public static String[] PROP_NAMES = {
        "Application",
        "ExecuteDosApp",
        "ExecuteWinApp",
        "ExecuteWinAppAndWait",
        "Parameters",
        "ShowWindow",
        "TimeOut"
    };
    /**
     * Positions here are the case numbers in invokeM.
     */
    public static String[] METHOD_NAMES = {
        "ExecuteDosApp",
        "ExecuteWinApp",
        "ExecuteWinAppAndWait"
    };
    /**
     * Changed through addRef; hasRef reports whether the total is above zero.
     */
    public int refCount = 0;

    /**
     * This method will invoke an external Dos application.
     */
    public String ExecuteDosApp() throws halcexcep
    {
        // The flags are never cleared elsewhere, so without this reset a previous run's displayed
        // or failed would short-circuit this one.
        displayed = false;
        failed = false;
        direct = false;
        String result = null;
        // Application must be set: when it is null, concat or preDeal's trim throws a
        // NullPointerException that this method does not catch.
        String command = Application;
        try
        {
            // A null manager means no check; a SecurityException is rethrown as a halcexcep
            // carrying its message, before anything is started.
            if (m_mgr != null)
                m_mgr.checkExec();
        }
        catch (SecurityException e)
        {
            throw new halcexcep(65526,e.getMessage());
        }

        if (Parameters != null) {
            command = command.concat("  ").concat(Parameters);
        }

        // For commands starting with "cmd ", preDeal may already run the inner program and set
        // displayed, or set failed; otherwise it only trims.
        String prepared = preDeal(command);

        if (displayed)
            return prepared;
        if (failed)
            return prepared;

        String output = null;
        running = true;
        try
        {
            // Runtime.exec(String) starts the program directly without a shell, so pipes or
            // redirection in the text are passed on as plain arguments.
            runtime = java.lang.Runtime.getRuntime();
            process = runtime.exec(prepared);
            stdout = process.getInputStream();
            stderr = process.getErrorStream();

            if ((process != null) && (stdout == null))
            {
                result="can not display the result";
                return result;
            }

            // Both pipes are drained before waitFor so a child with a lot of output cannot block
            // on a full pipe; the text is stdout followed by stderr.
            output = readOutput(stdout, stderr); // stderr is read alongside stdout

            // The exit code is not inspected; only the captured text decides the result.
            process.waitFor();
        }
        catch (Throwable e)
        {
            // Any failure, including a missing executable or an interrupt while waiting, is
            // reported with this fixed text instead of an exception.
            result = "can not creat process";
            return result;
        }
        finally
        {
            // Runs on every exit from the try, including the early returns, closing the child's
            // three pipes.
            closeStreams();
        }

        // output is non-null here because every failure path has already returned; an empty
        // capture becomes a fixed success message.
        if (output.length()==0)
          result = "have done sucessful";
        else
          result = output;

        return result;
    }

    /**
     * This method will invoke an external Win application.
     */
    public String ExecuteWinApp() throws halcexcep
    {
        String result = null;
        String command = Application;
        try
        {
            if (m_mgr != null)
                m_mgr.checkExec();
        }
        catch (SecurityException e)
        {
            throw new halcexcep(65526,e.getMessage());
        }

        if (Parameters != null) {
            command = command.concat("  ").concat(Parameters);
        }
        try
        {
            runtime = java.lang.Runtime.getRuntime();
            // The string goes to exec as is: unlike ExecuteDosApp there is no preDeal step, and
            // the child's output pipes are never read.
            process = runtime.exec(command);

            // The program is left running: this call does not wait for it.
            if (process != null) {
                return "ok";
            }
        }
        catch (Throwable ex)
        {
            // Any failure to start, whatever its cause, is reported with this fixed text.
            return "File not found";
        }
        return result;
    }

    /**
     * This method will invoke an external Win application.
     */
    public String ExecuteWinAppAndWait() throws halcexcep
    {
        String result = null;
        String command = Application;

        try
        {
            if (m_mgr != null)
                m_mgr.checkExec();
        }
        catch (SecurityException e)
        {
            throw new halcexcep(65526,e.getMessage());
        }

        if (Parameters != null) {
            command = command.concat("  ").concat(Parameters);
        }

        // DoAndWait starts the process at once; if that fails, MyThread posts "2" and starts no
        // threads.
        MyThread _thread = null;
        _thread = new MyThread();
        _thread.setCommand(command);
        _thread.setTimeout(TimeOut);
        _thread.DoAndWait();

        // Spins on MyThread's volatile result until it posts "0" for a finished run, "258" when
        // the timeout fired, or "2" when the process could not be started.
        while (true)
        {
            result = _thread.getResult();
            if (result != null)
                break;
        }
        return result;
    }

    /**
     * A negative count lowers the total.
     */
    public void addRef(int count)
    {
        this.refCount += count;
    }

    /**
     * Called by preDeal with a trimmed command that begins "cmd "; it rewrites the switch so the
     * text after "cmd" carries "/c" at the switch position, or sets failed and returns error text.
     */
    private String parseCommand(String command)
      throws halcexcep
    {
       // Input without the prefix is marked direct and returned unchanged after the exec check.
       if (! command.startsWith("cmd "))
       {
           direct = true;

           try
           {
               if (m_mgr != null)
                   m_mgr.checkExec();
           }
           catch (SecurityException e)
           {
               throw new halcexcep(65526,e.getMessage());
          }

         return command;
       }

       // rest keeps the space after "cmd", so every letter position in it is at least 1, and
       // position 1 is the first character after "cmd ".
       String rest = command.substring(3);
        try
        {
            if (m_mgr != null)
                m_mgr.checkExec();
        }
        catch (SecurityException e)
        {
            throw new halcexcep(65526,e.getMessage());
        }

        String error = "can not creat process";
        	int[] switchPositions = new int[4];
        	// The earliest c, C, k or K anywhere in rest counts as the switch letter; in "cmd echo
        	// x" that is the c of echo, preceded by e, so the call is rejected.
        	switchPositions[0] = rest.indexOf('c');
        	switchPositions[1] = rest.indexOf('C');
        	switchPositions[2] = rest.indexOf('k');
        	switchPositions[3] = rest.indexOf('K');

        int min = minIndex(switchPositions);
        // With no such letter, the whole command, prefix included, goes back to preDeal unchanged.
        if (min == -1 )
          return command;

        // A letter directly after "cmd " has no slash before it, as in "cmd c:\a.bat", so it is
        // rejected.
        if (min == 1)
        {
          failed = true;
          return error;
        }

        String parsed = null;
        char ch = rest.charAt(min-1);

        if ((ch != '\\') && (ch !=  '/'))
        {
            failed = true;
            return error;
        }


        // Example: "cmd \K dir" gives rest " \K dir" and min 2, and this step makes " /K dir";
        // when a slash is already present, command.substring(3) is the same text as rest.
        if (ch == '\\')
            parsed = rest.substring(0, min-1).concat("/").concat(rest.substring(min));
        else
			      parsed = command.substring(3);

        // Upper-case C and either k become a lower-case c, so " /K dir" ends as " /c dir", which
        // preDeal then splits on "/c".
        if ((parsed.charAt(min) == 'k') || (parsed.charAt(min) =='K') || (parsed.charAt(min) =='C'))
    			parsed = parsed.substring(0, min).concat("c").concat(parsed.substring(min+1));

        return parsed;
    }

    /**
     * Reads stderr on a helper thread while the caller reads stdout, joins, then decodes both with
     * the platform default charset, stdout first; MyThread.test uses it too.
     */
    static String readOutput(InputStream out, final InputStream err)
      throws IOException, InterruptedException
    {
        // A one-element array lets the anonymous thread hand its bytes back through a captured
        // final variable; join makes the write visible here.
        final byte[][] errBuf = new byte[1][];
        Thread errReader = new Thread()
        {
            public void run()
            {
                // A read error on stderr gives an empty contribution instead of failing the call.
                try { errBuf[0] = getByteArray(err); }
                catch (IOException e) { errBuf[0] = new byte[0]; }
            }
        };
        errReader.start();
        byte[] outBytes = getByteArray(out);
        errReader.join();
        return new String(outBytes, 0, outBytes.length).concat(new String(errBuf[0], 0, errBuf[0].length));
    }

    /**
     * Each close is guarded separately so one failing stream does not stop the others; the third
     * closes the child's standard input.
     */
    private void closeStreams()
    {
        try { if (stdout != null) stdout.close(); } catch (IOException e) { }
        try { if (stderr != null) stderr.close(); } catch (IOException e) { }
        try { if (process != null) process.getOutputStream().close(); } catch (IOException e) { }
    }

    /**
     * Only drops the stream references; it neither closes them nor stops the process.
     */
    public void destroy()
    {
        stdout = null;
        stderr = null;
    }

    public final String getAlias()
    {
        return VERSION;
    }

    /**
     * Gets the value of Application
     */
    public String getApplication()
    {
        return Application;
    }

    /**
     * Reads until read returns -1, doubling the buffer whenever it is full, then copies out
     * exactly len bytes; for 1300 bytes the buffer grows 512, 1024, 2048 and a 1300-byte array is
     * returned.
     */
    public static byte[] getByteArray(InputStream is) throws IOException
    {
        byte[] buf = new byte[512];
        int len = 0;
        while (true)
        {
            // Growing before each read keeps the requested length above zero, so read cannot
            // return 0 and stall the loop.
            if (len == buf.length)
            {
                byte[] bigger = new byte[buf.length * 2];
                System.arraycopy(buf, 0, bigger, 0, len);
                buf = bigger;
            }

            int n = is.read(buf, len, buf.length - len);
            if (n < 0)
            {
                break;
            }
            len += n;
        }
        byte[] trimmed = new byte[len];
        System.arraycopy(buf, 0, trimmed, 0, len);
        buf = null;
        return trimmed;
    }

    /**
     * There is no default property, matching hasDefProp, so this always throws.
     */
    public halctype getDeftProp() throws halcexcep
    {
        throw new halcexcep(65535,"IASP_Exec object", "halc.resource.ObjRuntmErrRes");
    }

    public String[] getMethodNames()
    {
        return METHOD_NAMES;
    }

    public Object getObject()
    {
        return null;
    }

    /**
     * Gets the value of Parameters
     */
    public String getParameters()
    {
        return Parameters;
    }

    /**
     * Reading one of the three execute names runs that command and returns its result string; an
     * index matching no case returns the halctype unfilled.
     */
    public halctype getProp(String propName)
      throws halcexcep
    {
        halctype ht = new halctype();
        switch (hcstring.findstring(PROP_NAMES, propName))
        {
            case 0: // Application
                    ht.type = 12;
                    ht.s = getApplication();
                break;
            case 1: // ExecuteDosApp
                    ht.type = 12;
                    ht.s = ExecuteDosApp();
                break;
            case 2: // ExecuteWinApp
                    ht.type = 12;
                    ht.s = ExecuteWinApp();
                break;
            case 3: // ExecuteWinAppAndWait
                    ht.type = 12;
                    ht.s = ExecuteWinAppAndWait();
                break;
            case 4: // Parameters
                    ht.type = 12;
                    ht.s = getParameters();
                break;
            // True is encoded as -1.0 and false as 0.0, matching setProp.
            case 5: // ShowWindow
                    ht.type = 2;
                    if (getShowWindow())
                        ht.d = -1.0;
                    else
                        ht.d = 0.0;
                break;
            case 6: // TimeOut
                    ht.type = 4;
                    ht.d = getTimeOut();
                break;
        }
        return ht;
    }

    public String[] getPropNames()
    {
        return PROP_NAMES;
    }

    /**
     * Gets the value of ShowWindow
     */
    public boolean getShowWindow()
    {
        return ShowWindow;
    }

    /**
     * Gets the value of TimeOut
     */
    public int getTimeOut()
    {
        return TimeOut;
    }

    public String getTypeName()
    {
        return "iMelraLio";
    }

    public boolean hasDefProp()
    {
        return false;
    }

    public boolean hasRef()
    {
        return (this.refCount > 0);
    }

    /**
     * inParam is ignored, since the methods read Application, Parameters and TimeOut; an unmatched
     * name returns an unfilled halctype.
     */
    public halctype invokeM(String methodName,
      halctype inParam) throws halcexcep
    {
        halctype ret = new halctype();
        switch (hcstring.findstring(METHOD_NAMES, methodName))
        {
            case 0: // ExecuteDosApp
                    String execSt = ExecuteDosApp();
                    ret.type = 12;
                    ret.s = execSt;
                break;
            case 1: // ExecuteWinApp
                    execSt = ExecuteWinApp();
                    ret.type = 12;
                    ret.s = execSt;
                break;
            case 2: // ExecuteWinAppAndWait
                    execSt = ExecuteWinAppAndWait();
                    ret.type = 12;
                    ret.s = execSt;
                break;
        }
        return ret;
    }

    /**
     * The array form returns null.
     */
    public halctype invokeM(String methodName,
      halctype[] inParams)
    {
        halctype ret = null;
        return ret;
    }


    /**
     * Returns the smallest strictly positive value, or -1 when there is none; indexOf results of
     * -1 and 0 are both skipped, so {5, -1, 2, -1} gives 2.
     */
    private int minIndex ( int[] values )
    {
       int len = values.length;
       int val = -1;

       HalcVector arr = new HalcVector();
       for ( int z = 0; z < len; z++ )
       {
         if ( values[z] > 0)
           arr.addElement(new Integer(values[z]));
       }

       int count = arr.size ();
       if ( count == 0 )
         return -1;

       int[] vals = new int[count];

       for ( int z = 0; z < count; z++ )
       {
         vals[z] = ((Integer)arr.elementAt(z)).intValue();
         if ( z == 0 )
           val = vals[0];
         else if ( vals[z] < val )
           val = vals[z];
       }

       return val;
    }

    /**
     * Ordinary commands come back trimmed; "cmd " commands may be run here with displayed set, or
     * come back as parseCommand's error text with failed set.
     */
    public String preDeal(String command) throws halcexcep
    {
      String trimmed = command.trim();
      String prefix = "cmd ";

      if (!trimmed.startsWith(prefix))
        return trimmed;

      String commandLine = trimmed.substring(3);
      commandLine = parseCommand(trimmed);

      if (failed)
        return commandLine;
      if (direct)
      {
        return commandLine;
      }
      String parsed = commandLine;
      // Keeps only the text after the first "/c", so " /c dir" runs as " dir"; with no "/c", as
      // when parseCommand found no switch letter, the whole string runs.
      commandLine = commandLine.substring(commandLine.indexOf("/c") < 0 ? 0 : commandLine.indexOf("/c") + 2);
      String result = null;

        try
        {
            runtime = java.lang.Runtime.getRuntime();
            process = runtime.exec(commandLine);
            stdout = process.getInputStream();
            stderr = process.getErrorStream();

            if ((process != null) && (stdout == null))
            {
                result = "can not display result";

                displayed = true;

                return result;
            }

            result = readOutput(stdout, stderr); // stderr is read alongside stdout

            process.waitFor();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // If the inner program cannot be started directly, the "cmd " prefix is put back, as
            // in "cmd  /c dir", and with neither flag set ExecuteDosApp runs that string itself.
            return prefix.concat(parsed);
        }
        finally
        {
            closeStreams();
        }

        // Tells ExecuteDosApp that this output is the final answer and no second run is needed.
        displayed = true;
        return result;

    }

    /**
     * Sets the value of Application
     */
    public void setApplication(String Application)
    {
        this.Application = Application;
    }

    public void setDeftProp(halctype newVal) throws halcexcep
    {
        throw new halcexcep(65535,"IASP_Exec object", "halc.resource.ObjRuntmErrRes");
    }

    /**
     * Sets the value of Parameters
     */
    public void setParameters(String Parameters)
    {
        this.Parameters = Parameters;
    }

    /**
     * Passing null disables every exec check.
     */
    public void setPermissionManager(PermissionManager m)
    {
        m_mgr = m;
    }

    /**
     * The three execute names have no case here, so writing them, or an unmatched name, has no
     * effect.
     */
    public void setProp(String propName,
      halctype newVal) throws halcexcep
    {
        switch (hcstring.findstring(PROP_NAMES, propName))
        {
            case 0: // Application
                    setApplication(pubopt.toString(newVal));
                break;
            case 4: // Parameters
                    setParameters(pubopt.toString(newVal));
                break;
            case 5: // ShowWindow
                    // Only an exact -1.0 sets true; any other value, including 1.0, sets false.
                    if (newVal.d == -1.0)
                        setShowWindow(true);
                    else
                        setShowWindow(false);
                break;
            case 6: // TimeOut
                    setTimeOut(pubopt.toInt(newVal));
                break;
        }
    }

    public void setProp(String propName,
      halctype[] param)
    {
    }

    /**
     * Sets the value of ShowWindow
     */
    public void setShowWindow(boolean ShowWindow)
    {
        this.ShowWindow = ShowWindow;
    }

    /**
     * Sets the value of TimeOut
     */
    public void setTimeOut(int TimeOut)
    {
        this.TimeOut = TimeOut;
    }
}
