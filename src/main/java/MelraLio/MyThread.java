/*
 * Runs a command under a time limit and reports a status string in the volatile result field,
 * which Execute.ExecuteWinAppAndWait polls. setCommand and setTimeout must come before DoAndWait,
 * which starts the process in preDo and, only if that worked, starts two threads on this same
 * Runnable that run tells apart by name. The "_exec" thread drains the output through
 * Execute.readOutput, waits for exit and posts "0", then interrupts the watchdog. The "_timeout"
 * thread sleeps for the timeout in milliseconds, then posts "258", interrupts "_exec" and destroys
 * the process. preDo posts "2" when the process cannot be started.
 */
package MelraLio;

import java.io.IOException;
import java.io.InputStream;

public class MyThread implements Runnable
{
    public Thread _timeout;
    public Thread _exec;
    /**
     * volatile so the polling thread sees statuses written by the worker threads; null means no
     * status yet.
     */
    public volatile String result = null;
    public int timeout;
    public Process pro = null;
    public String comm = null;
    public Runtime p;
    public boolean succeeded = false;

    /**
     * Returns as soon as the threads are started; the waiting is left to a caller polling
     * getResult.
     */
    public void DoAndWait()
    {
        boolean exists = preDo ( );

        if (exists)
        {
            _timeout = new Thread (this, "_timeout");
            _timeout.start();
            _exec = new Thread (this, "_exec");
            _exec.start();
        }
    }

    public byte[] getByteArray(InputStream is) throws IOException
    {
        byte[] buf = new byte[512];
        int len = 0;
        while (true)
        {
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

    public String getResult()
    {
        return this.result;
    }

    public boolean preDo ( )
    {
        try
        {
            p = java.lang.Runtime.getRuntime();
            pro = p.exec(comm);

            return true;
        }
        catch (Throwable e)
        {
        	  result = "2";
            return false;
        }
    }

    public void run()
    {
        Thread thread = Thread.currentThread ();

        // The two threads are told apart only by the names given in DoAndWait, so those names must
        // stay in step.
        if (thread.getName ().equals ("_timeout"))
        {
            try
            {
                // An interrupt from "_exec" finishing first throws here and skips the kill; a
                // negative timeout also throws and is swallowed the same way.
                Thread.sleep (timeout);
                if (pro != null)
                {
                    result = "258";
                    _exec.interrupt();
                    pro.destroy();
                }
                if (_exec.isAlive())
                    _exec.interrupt();
            }
            catch (Exception e)
            {
            }
        }
        else if (thread.getName().equals ("_exec"))
        {
            try
            {
                succeeded = test ();
                _timeout.interrupt();
            }
            catch (Exception e)
            {
                e.printStackTrace ();
            }

            if (succeeded)
                result = "0";
        }
    }

    public void setCommand(String command)
    {
        this.comm = command;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Uses the process preDo already started, draining and discarding its output so it cannot
     * block on a full pipe; any failure, including an interrupt while waiting, returns false.
     */
    public boolean test()
    {
        try
        {
            p = java.lang.Runtime.getRuntime();
            if (pro == null)
                pro = p.exec(comm);
            try
            {
                Execute.readOutput(pro.getInputStream(), pro.getErrorStream());
                pro.waitFor();
            }
            finally
            {
                pro.getInputStream().close();
                pro.getErrorStream().close();
                pro.getOutputStream().close();
            }
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }
}
