/*
 * Marks the host's response as ended, then either hands the message to the host's logNotice() when
 * the interpreter is inside a call, or builds an HTML report page and writes it through the host's
 * Response object. The page names the code label and line where execution stood. That entry is
 * read from one of three places: the lexer on top of the frame stack for a compact frame, the
 * current frame's program lines, or the last global symbol. When that entry is a CodeBlock instead
 * of a CodeLabel, the failed cast sends control to a fallback that reads the block's name and
 * level. setContext() must run before writeErrorPage(), since every step reads the context.
 */
package unnamed;

import halc.resource.ibsCompilerErr;

import object.buildin.response;

public class ErrorPageWriter {
    /**
     * Interpreter whose host, frame, frame stack and global code locate the error; while it is
     * null, writeErrorPage() throws NullPointerException on its first line.
     */
    public Interpreter context;
    
    /*
     * Writes an error page describing a compilation error,
     * using the passed in message to describe the error.
     * 
     * If the interpreter is inside a call, the message is
     * passed to the host's logNotice() method instead.
     */
    public void writeErrorPage(String errMsg) {
        
        String line = null;
        String message = null;
        response responseObj;
        
        
        context.host.setEnded( true );
        
        
        // Inside a call no page is written; the message only goes to the host's notice log.
        if ( context.inCall ) {
            context.host.logNotice( errMsg );
        }
        else {
            String errNo;
            CodeLabel label;
            
            
            responseObj = (response) context.host.getObject( "Response" );
            context.host.setEnded( true );
            
            
            try {
                // The frame's program lines are indexed by depth - 1, so depth counts from 1: at
                // depth 3 the entry at index 2 is used. Global code uses the last symbol, index
                // count - 1.
                if ( context.frame != null ) {
                    if (context.frame.compact) {
                            // take the line from the lexer on top of the frame stack
                        label = (CodeLabel)((BasicLexer) context.frameStack.peek()).programLines.get(context.depth - 1);
                    }
                    else {
                            // take the line from the current frame
                        label = (CodeLabel) context.frame.programLines.get(context.depth -1);
                    }
                }
                else {  
                        // take the line from the global code
                    label = (CodeLabel) context.globalCode.symbols.getById(context.globalCode.count - 1);
                }
                
                if (context.frame == null) {
                    // global code label
                    line = 
                        errMsg
                        + "<p>" + label.getName() 
                        + "  line " + (label.startPos + context.globalCode.baseLine)
                        + "<p>";
                }
                else {
                    // local code label
                    line = 
                        errMsg 
                        + "<p>" + label.getName() 
                        + "  line " + (label.startPos + context.frame.blockIndex)
                        + "<p>";
                }
                
            }
            catch (ClassCastException e) {
                
                // Reached when the chosen entry is not a CodeLabel; the entry is re-read as a
                // CodeBlock, indexed by the lexer's or frame's blockIndex instead of depth - 1,
                // and the block's level is printed as the line.
                CodeBlock codeblock;
                
                if (context.frame == null) {
                    codeblock = (CodeBlock) context.globalCode.symbols.getById(context.globalCode.count - 1);
                }
                else if (context.frame.compact) {
                    BasicLexer lexer = (BasicLexer) context.frameStack.peek();
                    
                    codeblock = (CodeBlock)(lexer.programLines.get(lexer.blockIndex));
                }
                else {
                    codeblock = (CodeBlock) context.frame.programLines.get(context.frame.blockIndex);
                }
                
                line = 
                    errMsg 
                    + "<p>" + codeblock.name 
                    + "  line " + codeblock.level
                    + "<p>";
                
            }
            
            // The error number shown in the page heading is derived from the message text itself.
            errNo = ibsCompilerErr.getErrNo( errMsg );
            
            message = "<HTML/><TITLE/>Compilation Error Report Page. </TITLE><BODY/>"
                        + "<p>VBScript compilation error " + errNo + " :"
                        + "<p><p>";
            message += line;
            message += "<p><br><p></BODY></HTML>";
            
            
            // Content type is set before the body is written, and End() finishes the response
            // after the page.
            try {
                responseObj.setContentType( "text/html" );
                responseObj.Write( message );
                responseObj.End();
            }
            catch( Exception e ) {
                // failures while writing the page are ignored
            }
        }
    }

    
    //==================================================
    // SETTER METHODS
    //==================================================
    public void setContext( Interpreter interpreterObj ) {
        // Must be called before writeErrorPage(), which reads this interpreter throughout.
        context = interpreterObj;
    }

}
