/*
 * Holds the running state of one script page: the built-in objects map and collected HTML chunks
 * inherited from PageContextImpl, the two script engines reached through AspPageParser, and the
 * debugger's call stack and stepping flags. Each request goes through beginRequest, which installs
 * a new Request object, reinitialises Response and Server, and selects the first engine. Script
 * code resolves names through lookupObject and lookupGlobal and calls functions through
 * callMethod. While debugState.busy is set, handleInclude and reset push and pop call frames, and
 * handlePage decides at each line whether to pause through the Debugger listener. Script errors go
 * to onPageEvent or abort, and both end the response.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import object.buildin.application;
import object.buildin.request;
import object.buildin.response;
import object.buildin.server;
import object.buildin.session;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

public class SourceState extends PageContextImpl
{
    /**
     * Maps each name given to createObject to its class string; getProgIds returns it.
     */
    public HalcHashtable objectClasses = new HalcHashtable();
    //engine wrapper
    public AspPageParser engines;
    /**
     * Engine selector: 0 makes lookupObject match names ignoring case and makes setPageIndex pick
     * VBScript; callMethod changes it only for the duration of one call.
     */
    public int scriptIndex;
    /**
     * Set by abort and setAborted, read by isAborted.
     */
    public boolean stopped = false;
    //第二个解释器
    public boolean secondEngine = false;
    /**
     * Returned by isCaseSensitive and set by setCaseSensitive; nothing else in this class reads
     * it.
     */
    public boolean enabled = true;
    //callStack，“VBScript global code“，”JScript global code“ and the pushed frame names
    public Stack stack = new Stack();
    public Debugger listener;
    //breakpoint read only
    public BreakpointManager breakpoints;
    //error message set by abort
    public String errorMessage;
    //call stack names mapped to their language
    public HalcHashtable callStackNames = new HalcHashtable();
    /**
     * Must be set through setDebugState before setPageIndex, handlePage, reset or handleInclude
     * run, since each reads debugState.busy.
     */
    public DebugServer debugState;
    public String pageName,filePath,pageUrl,rootDir;
    /**
     * line holds the file position from the last onPageEvent; callDepth rises in handleInclude and
     * falls in reset.
     */
    public int line, callDepth;
    //internal use
    public boolean stepping,stepOut;
	public int stepDepth,depth;
	public String language = "VBScript";
    /**
     * errorShown makes only the first error write the debugger page and a confirm dialog; later
     * errors get a plain alert.
     */
    public boolean errorShown,running = false;
    public String globalName;
    
    
    public void setDefaultLanguage(String info)
    {
    }
    
    public Stack getStack()
    {
        return(stack);
    }
    
    public boolean isAborted()
    {
        return(stopped);
    }
    
    /**
     * Adds eight slots and copies the existing chunks, so an array of length 8 becomes 16 with
     * entries 0 to 7 kept.
     */
    public void growHtmls()
    {
        String newHtmls[] = new String[htmls.length+8];
        System.arraycopy(htmls, 0, newHtmls, 0, htmls.length);
        htmls = newHtmls;
    }
    
    public boolean isBuffered()
    {
        return(true);
    }
    
    /**
     * Replaces any existing file with a fixed HTML page that embeds the debugger applet; write
     * failures are swallowed, so the page can be missing without notice.
     */
    public void writeDebuggerPage(String jaspRide)
	{
	 File pageFile = new File(jaspRide);
	 if(pageFile.exists())
	 	pageFile.delete();
	   try
	   {
	   	FileWriter outputContent = new FileWriter(jaspRide,false);
			 PrintWriter textWriter = new PrintWriter(outputContent);
				String toBeWritten = "<html>\n";
				toBeWritten = toBeWritten + "<head>\n";
				toBeWritten = toBeWritten + "<title>I-ASP Debugger</title>\n";
				toBeWritten = toBeWritten + "</head>\n";
				toBeWritten = toBeWritten + "<body bgcolor=\"#c0c0c0\">\n<p>";
				toBeWritten = toBeWritten + "\n";
				toBeWritten = toBeWritten + "<applet archive=\"iaspide.jar\"  code=\"remoteide.ide.MainMenu.class\"";
				toBeWritten = toBeWritten + "\n width=\"535\" height=\"460\" align=top>";
				toBeWritten = toBeWritten + "\n</applet>\n</p>\n</body>\n</html>\n";
				textWriter.println(toBeWritten);
				textWriter.close();  
	   }
	   catch(Exception error)
	   {
	   	
	   }
	}
    
    public void setObject(String name,Object value)
    {
        objects.put(name,value);
    }

    /**
     * Returns the slot index of the stored chunk: with htmlCount 3 and a full array of length 3,
     * the array grows to 11, the chunk goes to slot 3, and 3 is returned.
     */
    public int addHtml(String html)
    {
        if (htmls.length == htmlCount)
            growHtmls();;
        htmls[htmlCount++] = html;
        return(htmlCount-1);
    }
    
    /**
     * Needs a "Server" object in objects; if creation throws, the trace is printed and neither map
     * is updated.
     */
    public void createObject(String name,String clazz)
    {
        try
        {
            Object value=((object.buildin.server)objects.get("Server")).CreateObject(clazz,null);
            objects.put(name,value);
            objectClasses.put(name,clazz);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * When the primary engine's getErrorCount equals engineIndex, the secondary engine is used, or
     * null is returned if there is none; otherwise the primary is used, unless secondEngine is
     * set, which yields null.
     */
    public halctype callMethod(int engineIndex,String name, halctype[] args, boolean literai)  throws halcexcep
    {
        int oldAlt = scriptIndex;
        halctype result=null;
        try
        {
        if (engines.primaryEngine.getErrorCount()==engineIndex)
        {
            if (engines.secondaryEngine==null)
                return(null);
                scriptIndex = engines.secondaryEngine.getErrorCount();
                result = engines.secondaryEngine.invoke(name,args, literai);
        }
        else
        {
            if (secondEngine)
                return(null);
            scriptIndex = engines.primaryEngine.getErrorCount();;
            result = engines.primaryEngine.invoke(name,args, literai);
        }
        }
        finally
        {
        // Restoring in finally keeps scriptIndex unchanged even when invoke throws.
        scriptIndex = oldAlt;
        }
        return(result);
    }
    
    /**
     * Drops the per-request Request object; a "Response" object must exist, or the cast call
     * fails.
     */
    public void releaseResources()
    {
    	objects.remove("Request");
        ((response)lookupObject("Response")).freeUnused();
    }

    /**
     * With scriptIndex 0, a key matching ignoring case is found first, so "response" finds
     * "Response". Missing names then fall back to the Application's staticobjects, then to the
     * Session's if one exists. Null is returned when all three miss.
     */
    public Object lookupObject(String name)
    {
        if (scriptIndex == 0)
        {

            Enumeration keys=objects.keys();
            while( keys.hasMoreElements())
            {
                String oldKey = (String)keys.nextElement();
                if (oldKey.equalsIgnoreCase(name))
                {
                    name = oldKey;
                    break;
                }
            }
        }
        Object result = objects.get(name);
        if (result ==null)
        {
            // A missing Application object makes invokeM throw, which is caught and leaves the
            // result null.
            application app = (application)objects.get("Application");
            halctype arg = new halctype();
            arg.s=name;
            arg.type=12;
            try
            {
                result = app.invokeM("staticobjects",arg).obj;
            }
            catch (Exception ie)
            {
            }
        }
        if (result ==null)
        {
            session sess = (session)objects.get("Session");
            if (sess!=null)
            {
                halctype arg = new halctype();
                arg.s=name;
                arg.type=12;
                try
                {
                    result = sess.invokeM("staticobjects",arg).obj;
                }
                catch (Exception ie)
                {
                }
            }
        }
        return(result);
    }
    
    public int getLine()
    {
        return(line);
    }
    
    public String getErrorMessage()
    {
        return(errorMessage);
    }
    
    /**
     * Reads the whole file as bytes and decodes them with the platform default charset; a missing
     * file or any read error gives "".
     */
    public String readFile(String filePath)
	{
		File afile = new File(filePath);
		
		if(afile.exists())
		{
			RandomAccessFile dangquian = null;
			try
			{
				dangquian = new RandomAccessFile(filePath,"r");
				int fileLength = (int)(dangquian.length());
				byte[] b = new byte[fileLength];
				dangquian.readFully(b,0,fileLength);
				dangquian.close();
				return new String(b);
			}
			catch(Exception s)
			{
			}
			finally
			{
				if (dangquian != null)
				{
					try
					{
						dangquian.close();
					}
					catch(Exception c)
					{
					}
				}
			}
		}
		
		return "";
	}
    
    /**
     * The secondEngine flag picks which engine's results are returned.
     */
    public HalcVector getEngineState()
    {
        if (secondEngine)
            return(engines.secondaryEngine.getResults());
        return(engines.primaryEngine.getResults());
    }
    
    /**
     * Type libraries take precedence over application objects with the same name.
     */
    public Object lookupGlobal(String name)
    {
        HalcHashtable builtin = engines.typeLibs;
        Object found = builtin.get(name);
        if (found==null)
            found = engines.applicationObjects.get(name);
        return(found);
    }
    
    public HalcHashtable getProgIds()
    {
        return(objectClasses);
    }
    
    public boolean isCaseSensitive()
    {
        return(enabled);
    }
    
     public String readPageSource()
    {
        return(readFile(filePath));
    }
    
    
     public HalcHashtable getCallStackNames()
    {
        return(callStackNames);
    }

    public String getPageName()
    {
    	return pageName;
    }

    /**
     * Called per script line; returns at once unless debugState.busy. Request type 7 ends the
     * response, and types 4, 5, 8 and 12 return without pausing. Pausing means
     * listener.clearAndWait, after which stepDepth records the depth. Any exception is swallowed.
     */
    public void handlePage(int codeLine)
    {
        if (!debugState.busy)
            return;
        int request=-1;
        try
        {
            int type = debugState.requestType;
            if (type==7)
            {
                response responseObj = (response)objects.get("Response");
                debugState.currentLine=-1;
                responseObj.End();
                return;
            }
            if ((type==4) || (type==5) ||
                (type==8) || (type==12))
                return;
            if (codeLine>=0)
                debugState.currentLine=codeLine;
            //设置单步调试
            int tempBreak = breakpoints.rowIndex;
            // The one-shot row in breakpoints is hit only when it is positive, and it is cleared
            // to -1 so it fires once.
            if ((tempBreak>0) && (tempBreak==codeLine))
            {
                breakpoints.rowIndex=-1;
                if (stepping)
                    stepping = false;
                listener.clearAndWait();
                stepDepth=callDepth;
            }
            else if ((type!=1) && !isBreakpoint(codeLine))
            {
                // Type 2 pauses only outside a freshly entered frame, because handleInclude sets
                // stepping.
                if ((type==2) && !stepping)
                {
                    listener.clearAndWait();
                    stepDepth=callDepth;
                }
                else if ((type==3) && stepOut)
                {
                    listener.clearAndWait();
                    stepDepth--;
                }
            }
            else
            {
                if (isBreakpoint(codeLine) || stepping)
                    stepping = false;
                listener.clearAndWait();
                stepDepth = callDepth;
                depth = callDepth;
            }
            // Cleared so a step-out request pauses at only the first line after the frame returns.
            stepOut = false;
        }
        catch (Exception generault)
        {
        }
    }
    
    
     public void setPageName(String value)
    {
        pageName = value;
    }
    
     public void setDebugState(DebugServer value)
    {
        debugState = value;
    }
    
     /**
      * Mirrors the flag into the breakpoint manager when one is set.
      */
     public void setGlobalFile(boolean strictMode)
    {
        secondEngine= strictMode;
        if (breakpoints!=null)
            breakpoints.useAlternate=strictMode;
    }
    
     public void setCaseSensitive(boolean caseSens)
    {
        enabled = caseSens;
    }
    
     /**
      * scriptIndex always changes, but the language and call stack are updated only while
      * debugging: 0 gives "VBScript global code", any other value gives "JScript global code". The
      * first call pushes that frame; later calls overwrite the bottom frame when the name is not
      * already on the stack.
      */
     public void setPageIndex(int type)
    {
        scriptIndex = type;
        if (!debugState.busy)
            return;
        if (scriptIndex==0)
            language="VBScript";
        else
            language="JScript";
        globalName=language+" global code";
        if (callStackNames.isEmpty())
        {
            stack.push(globalName);
            callStackNames.put(globalName,language);
        }
        else if (stack.search(globalName)==-1)
        {
            stack.setElementAt(globalName,0);
            callStackNames.put(globalName,language);
        }
    }
    
     public void setAborted(boolean value)
    {
        stopped = value;
    }
    
     public void setCompiler(AspPageParser engines)
    {
        this.engines = engines;
    }
    
    public void setBreakpoints(BreakpointManager breakpoints)
    {
        this.breakpoints = breakpoints;
    }
    //pop the current call stack frame
     public void reset()
    {
        if (debugState.busy)
        {
            Object old = stack.pop();
            callDepth--;
            if (!stepping)
                depth--;
            if ((depth>=callDepth) || (callDepth==0))
                stepping = false;
            if (stepDepth>callDepth)
                stepOut = true;
        }
    }
    //push a call stack frame
     public void handleInclude(String object)
    {
        if (debugState.busy)
        {
            stack.push(object);
            callStackNames.put(object,language);
            callDepth++;
            stepping = true;
        }
    }

     public void handleEvent(String error)
    {
        if (breakpoints!=null)
            breakpoints.setLastError(error);
    }
    
     public void setListener(Debugger listener)
    {
        this.listener = listener;
    }
    
     /**
      * Each entry is created through createObject, so a failing class is skipped and the rest
      * still load.
      */
     public void loadProgIds(HalcHashtable objectList)
    {
        Enumeration keys=objectList.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            createObject(key,(String)objectList.get(key));
        }
    }
    //path of the page source
     public void setFilePath(String thepath)
    {
        filePath=thepath;
    }

     public void setPageUrl(String pageU)
    {
        pageUrl= pageU;
    }
    //break point
     public boolean isBreakpoint(int line)
    {
        HalcVector values=breakpoints.getValues();
        if ((values!=null) && (values.contains(new Integer(line))))
            return(true);
        return(false);
    }
    
   
     /**
      * Hands the whole array, including unused trailing slots, to the Response object.
      */
     public void flushHtmls()
    {
        ((response)objects.get("Response")).setHtmls(htmls);
    }
     //每次HTTP request要创建一个新的Request
     public void beginRequest(HttpServletRequest request, HttpServletResponse response)
    {
        object.buildin.request requestObj = new object.buildin.request(request,response);     
    	setObject("Request",requestObj);

       	((response)lookupObject("Response")).reinit(request,response);
     
        server sObj = (server)lookupObject("Server");
         sObj.reinit(request,response);
         sObj.setRequest( requestObj);
        setPageIndex(0);
    }
    
    public void onPageEvent(int filePos,int line,String text,String object)
    {
        // the error text is placed inside a JavaScript string literal
        String safeText = String.valueOf(text).replace("\\","\\\\").replace("\"","\\\"").replace("\r","\\r").replace("\n","\\n").replace("</","<\\/");
        // Backslashes are escaped first so the backslashes added later are not doubled, and "</"
        // is split so the text cannot close the script element.
        try
        {
            running = true;
            // The line field gets filePos, while the line parameter is shown as the code value.
            this.line = filePos;
            debugState.currentSource = this;
            response responseObj = (response)objects.get("Response");
            if (!errorShown)
            {
            	// pageUrl is extended on the first error only, because errorShown blocks this
            	// branch afterwards; rootDir must already be set.
            	pageUrl+="jasp.html";
		   		rootDir = rootDir.replace('/',File.separatorChar);
		   		writeDebuggerPage(rootDir+File.separator+"ride"+File.separator+"jasp.html");
                String toBeWritten = "<SCRIPT LANGUAGE = \"JavaScript\">\n if (confirm(\"";
                toBeWritten =  toBeWritten + "An error has occurred in the script  \\r\\r";
                toBeWritten = toBeWritten + " Line   :  " + this.line +"\\r\\r";
                toBeWritten = toBeWritten +" Error   :  " + safeText;
                toBeWritten = toBeWritten +"\\r\\r Code  : " + line;
                toBeWritten = toBeWritten +"\\r\\r\\rDo you want to debug the current page?       \\r";
                toBeWritten = toBeWritten +"\")) \n open(\""+pageUrl+"\")\n </SCRIPT>\n";        
                errorShown = true;
                responseObj.Write(toBeWritten);
                	          	
            }
            else
            {
                String toBeWritten = "<SCRIPT LANGUAGE=\"JavaScript\">\n alert(\"";
                toBeWritten =  toBeWritten + "An error has occurred in the script  \\r\\r";
                toBeWritten = toBeWritten + " Line   :  " + this.line +"\\r";
                toBeWritten = toBeWritten +" Error   :  " + safeText;
                toBeWritten = toBeWritten +"\\r\\r Code  : " + line;
                toBeWritten = toBeWritten +"\\r\\r\")\n </SCRIPT>\n";
                responseObj.Write(toBeWritten);
            }
            // Ending the response stops further output after the dialog script.
            responseObj.End();
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Records the message, marks the page stopped, releases the engines' lexer, then logs the text
     * and ends the response; failures are printed, not thrown.
     */
    public void abort(String text)
    {
        try
        {
            
            errorMessage = text;
            stopped = true;
            engines.releaseLexer();
            response responseObj = (response)objects.get("Response");
            responseObj.WriteLog(text);
            responseObj.End();
        }
        catch (Exception generault)
        {
            generault.printStackTrace();
        }
    }
}
