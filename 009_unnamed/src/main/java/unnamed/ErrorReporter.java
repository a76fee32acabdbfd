/*
 * Turns compiler error codes, runtime exceptions and plain messages into HTML error report pages
 * for a script host. Each reporter first checks a deferErrors flag and, when it is set, only adds
 * the text to the host's error list and returns. Otherwise it puts the host in an error state,
 * builds a page from the current file name and line, logs it, sets errorReported and ends the
 * response. The two compilation-side methods read state from the CodeLoader given to the
 * constructor, and the other two read it from the ScriptRunner given to setRuntime.
 */
package unnamed;

import halc.exception.halcexcep;
import halc.resource.ijsCompilerErr;

import object.buildin.response;

public class ErrorReporter {
    
    public CodeLoader context;
    public ScriptRunner runtime;
    /**
     * Set just before the response is ended, so callers can tell that a report page was produced
     * rather than deferred.
     */
    public boolean errorReported;
    
    /**
     * Leaves context and runtime null, so both must be assigned before any reporter runs.
     */
    public ErrorReporter(){
        context = null;
        runtime = null;
        errorReported = false;
    }
    
    /**
     * Only context is set here; runtime stays null until setRuntime is called.
     */
    public ErrorReporter(CodeLoader context){
        this.context = context;
    }
    
    /**
     * Looks up the message text for the numeric code and delegates. Any exception from the lookup
     * or the report is printed and swallowed, so the caller carries on.
     */
    public void reportCompilerErrorCode(int error){
        try{
            reportCompilationError(ijsCompilerErr.getErrMsg(error));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public void reportRuntimeError(halcexcep ex){
        // errors are handed to the host instead of being rendered as a page
        if (context.scriptContext.deferErrors){
            context.scriptContext.host.addError(ex.getDescription());
            return;
        }
        
        context.scriptContext.host.setErrorState(true);
        
        // Runtime errors take their line from the lexer's current token, whereas compilation
        // errors ask the scanner for its current line.
        TokenInfo token = context.lexer.currentToken;
        SourceLocation loc = context.sourceTracker.location;
        
        // Looked up under the lowercase name "response", while the runtime-side methods ask for
        // "Response".
        response Response = (response)context.scriptContext.host.getObject("response");
        StringBuffer msg = new StringBuffer();
        msg.append(ex.getDescription());
        msg.append("<p>").append(loc.fileName).append(",  line ").append(token.line);
        
        StringBuffer debugMsg = new StringBuffer();
        debugMsg.append("<HTML/><TITLE/>");
        debugMsg.append("runtime Error Report Page. ");
        debugMsg.append("</TITLE><BODY/>");
        debugMsg.append("<p>Halcyon JScript runtime error ");
        debugMsg.append(ex.getNumber()).append(" :").append("<p><p>");
        
        StringBuffer endMsg = new StringBuffer();
        endMsg.append("<p><br><p>");
        endMsg.append("</BODY>");
        endMsg.append("</HTML>");
        
        // Without a response object the same page goes to standard output instead of the log.
        if (Response != null) {
            try{
                Response.WriteLog(debugMsg.append(msg).append(endMsg).toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            System.out.println(debugMsg.append(msg).append(endMsg).toString());
        }
        
        // errorReported is set before End, so it stays true even if End throws; any exception here
        // is silently dropped.
        try{
            errorReported = true;
            Response.End();
        }catch (Exception e){}
    }

    public void reportCompilationError(String errmsg){
        // errors are handed to the host instead of being rendered as a page
        if (context.scriptContext.deferErrors){
            context.scriptContext.host.addError(errmsg);
            return;
        }
        
        context.scriptContext.host.setErrorState(true);
        
        SourceLocation loc = context.sourceTracker.location;
        
        response Response = (response)context.scriptContext.host.getObject("response");
        StringBuffer msg = new StringBuffer();
        msg.append(errmsg);
        msg.append("<p>").append(loc.fileName).append(",  line ").append(context.scanner.currentLine());
        
        StringBuffer debugMsg = new StringBuffer();
        debugMsg.append("<HTML/><TITLE/>");
        debugMsg.append("Compilation Error Report Page. ");
        debugMsg.append("</TITLE><BODY/>");
        debugMsg.append("<p>Halcyon JScript compilation error ");
        // Only the message text is passed in, so the error number is recovered from that text.
        debugMsg.append(ijsCompilerErr.getErrNo(errmsg)).append(" :").append("<p><p>");
        
        StringBuffer endMsg = new StringBuffer();
        endMsg.append("<p><br><p>");
        endMsg.append("</BODY>");
        endMsg.append("</HTML>");
        
        if (Response != null) {
            try{
                Response.WriteLog(debugMsg.append(msg).append(endMsg).toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            System.out.println(debugMsg.append(msg).append(endMsg).toString());
        }
        
        try{
            errorReported = true;
            Response.End();
        }catch (Exception e){}
    }
    
    /**
     * Reports under the fixed number 2786. The page built below is not written anywhere; the
     * host's logError receives the line, number, message and file name instead.
     */
    public void reportRuntimeMessage(String message){
        if (runtime.context.deferErrors){
            runtime.context.host.addError(message);
            return;
        }
        
        runtime.context.host.setErrorState(true);
        
        // Position comes from the node the runtime is currently executing, not from the lexer or
        // scanner.
        SourceLocation loc = runtime.currentNode;
        
        response Response = (response)runtime.context.host.getObject("Response");
        StringBuffer debugMsg = new StringBuffer();
        debugMsg.append("<HTML/><TITLE/>");
        debugMsg.append("RunTime Error Report Page. ");
        debugMsg.append("</TITLE><BODY/>");
        debugMsg.append("<p>Halcyon JScript runtime error");
        debugMsg.append(" 2786");
        debugMsg.append("<p>");
        debugMsg.append(message);
        debugMsg.append("<p>");
        debugMsg.append(loc.fileName).append(", Line ");
        debugMsg.append(loc.line).append("<p>");
        
        StringBuffer endMsg = new StringBuffer();
        endMsg.append("<p><br><p>");
        endMsg.append("</BODY>");
        endMsg.append("</HTML>");
        
        try{
            runtime.context.host.logError(loc.line, 2786, message, loc.fileName);
            errorReported = true;
            Response.End();
        }catch (Exception e){}
        
    }
    
    /**
     * Accepts any exception and uses its number and description only when it is a halcexcep;
     * anything else is reported as an internal error.
     */
    public void reportException(Exception e){
        halcexcep ex = null;
        try{
            // A failed cast is caught and leaves ex null, which selects the internal-error text
            // below.
            ex = (halcexcep)e;
        }catch (java.lang.ClassCastException ce){}
        
        if (runtime.context.deferErrors){
            if (ex != null)
                runtime.context.host.addError(ex.getDescription());
            else
                runtime.context.host.addError("Internal error");
            return;
        }
        
        runtime.context.host.setErrorState(true);
        
        SourceLocation loc = runtime.currentNode;
        
        response Response = (response)runtime.context.host.getObject("Response");
        StringBuffer debugMsg = new StringBuffer("<HTML/><TITLE/>RunTime Error Report Page. </TITLE><BODY/>");
        if (ex != null){
            debugMsg.append("<p>Halcyon JScript runtime error ");
            debugMsg.append(ex.getNumber()).append("<p>");
            debugMsg.append(ex.getDescription()).append("<p>");
        }else{
            debugMsg.append("<p>Halcyon JScript runtime error ");
            debugMsg.append("<p>").append(" Internal error! <p>");
        }
        debugMsg.append(loc.fileName).append(", Line ");
        debugMsg.append(loc.line).append("<p>");
        
        StringBuffer endMsg = new StringBuffer();
        endMsg.append("<p><br><p>");
        endMsg.append("</BODY>");
        endMsg.append("</HTML>");
        
        try{
            // Unlike the compilation-side methods, there is no standard-output fallback, and a
            // failure to log or end is ignored.
            Response.WriteLog(debugMsg.append(endMsg).toString());
            errorReported = true;
            Response.End();
        }catch (Exception exx){}
    }
    
    /**
     * Must be called before reportRuntimeMessage or reportException, which read the host and
     * current position through this field.
     */
    public void setRuntime(ScriptRunner runtime){
        this.runtime = runtime;
    }
}
