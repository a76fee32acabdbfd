package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Stack;

import object.buildin.response;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

/**
 * The page context of a page run under the debugging servlet: the engine reports each line
 * through handlePage, which stops the page at a breakpoint or step until the debug port
 * lets it go on.
 */
public class SourceState extends PageContextImpl
{
  public Stack stack = new Stack();
  public HalcHashtable callStackNames = new HalcHashtable();
  public Debugger listener;
  public BreakpointManager breakpoints;
  public DebugServer debugState;
  public String errorMessage;
  public String pageName, filePath, pageUrl, rootDir;
  public int line, callDepth, stepDepth, depth;
  public boolean stepping, stepOut, running = false;

  public String readPageSource()
  {
    try
    {
      RandomAccessFile file = new RandomAccessFile(new File(filePath), "r");
      byte[] b = new byte[(int)file.length()];
      file.readFully(b);
      file.close();
      return new String(b);
    }
    catch (Exception e)
    {
    }
    return "";
  }

  public HalcVector getEngineState()
  {
    return compiler.primaryEngine.getResults();
  }

  public void setFilePath(String path)
  {
    filePath = path;
  }

  public boolean isBreakpoint(int line)
  {
    HalcVector values = breakpoints.getValues();
    return values != null && values.contains(new Integer(line));
  }

  public void abort(String error)
  {
    errorMessage = error;
    super.abort(error);
  }

  // the engine reports the line it is about to run
  public void handlePage(int codeLine)
  {
    if (debugState == null || !debugState.busy)
      return;
    try
    {
      int type = debugState.requestType;
      if (type == 7)
      {
        debugState.currentLine = -1;
        ((response)objects.get("Response")).End();
        return;
      }
      if ((type == 4) || (type == 5) || (type == 8) || (type == 12))
        return;
      if (codeLine >= 0)
        debugState.currentLine = codeLine;
      line = codeLine;
      int tempBreak = breakpoints.rowIndex;
      if ((tempBreak > 0) && (tempBreak == codeLine))
      {
        breakpoints.rowIndex = -1;
        stepping = false;
        listener.clearAndWait();
        stepDepth = callDepth;
      }
      else if ((type != 1) && !isBreakpoint(codeLine))
      {
        if ((type == 2) && !stepping)
        {
          listener.clearAndWait();
          stepDepth = callDepth;
        }
        else if ((type == 3) && stepOut)
        {
          listener.clearAndWait();
          stepDepth--;
        }
      }
      else
      {
        stepping = false;
        listener.clearAndWait();
        stepDepth = callDepth;
        depth = callDepth;
      }
      stepOut = false;
    }
    catch (Exception e)
    {
    }
  }
}
