/*
 * Builds an HTML error page for a script error message and writes it through the host's "Response"
 * object, after marking the host as aborted. It finds the failing code block in one of three
 * places: the top lexer on the context stack when the current context's flag is set, the current
 * context itself, or the code loader's current line when there is no current context. The page
 * shows the block's name and a line number. When the element found is not a CodeBlock, the failed
 * cast switches to a SourceLine, which gives the name and number directly. setContext must be
 * called first, since every step reads context.
 */
package unnamed;

import halc.resource.ibsCompilerErr;

import object.buildin.response;

/**
 * Reports script errors by writing an HTML error page to the
 * Response object of the engine.
 */

public class ErrorReporter2 {
    public VbScriptEngine context;
    public boolean reported = false;

    /**
     * ots serves as both the message shown on the page and the key passed to
     * ibsCompilerErr.getErrNo for the error number in the heading.
     */
    public void reportError(String ots) {
    Thread.currentThread().dumpStack();
        response response;
      // Both flags are set before any lookup, so they stay set even if building the page later
      // throws.
      context.host.setAborted(true);
      reported = true;

      String pageName;
      String pageBegin;
      String pageEnd;
      CodeBlock as=null;
      response= (response) context.host.lookupObject("Response");
      try{
          if(context.currentContext!=null){
              if (context.currentContext.flag) {

                  // The segment list is indexed by callDepth-1, so callDepth must be at least 1
                  // here and on the next branch.
                  as=(CodeBlock)((Lexer)context.contextStack.peek()).segments.elementAt(context.callDepth-1);

              }else {
                  as=(CodeBlock)context.currentContext.segments.elementAt(context.callDepth-1);
              }
          }else{
              as=(CodeBlock)context.codeLoader.lines.elementAt(context.codeLoader.lineIndex-1);
          }

          if(context.currentContext==null){
            pageName=new StringBuffer(String.valueOf(ots))
                .append("<p>")
                .append(as.getName())
                .append("  line ")
                .append(as.start+context.codeLoader.tokenIndex)
                .append("<p>")
                .toString();
          }else{
            // Here the offset is the current context's elementIndex instead of the loader's token
            // index.
            pageName=new StringBuffer(String.valueOf(ots))
                .append("<p>")
                .append(as.getName())
                .append("  line ")
                .append(as.start+context.currentContext.elementIndex)
                .append("<p>")
                .toString();
          }
      }catch(ClassCastException cce){
          // This path indexes the same segment lists by elementIndex, not callDepth-1, and reads
          // the SourceLine's own name and number without adding an offset.
          SourceLine  ln= null;
          if(context.currentContext.flag){
              Lexer  srcS=(Lexer)context.contextStack.peek();
              ln=(SourceLine)srcS.segments.elementAt(srcS.elementIndex);
          }else{
              ln=(SourceLine)context.currentContext.segments.elementAt(context.currentContext.elementIndex);
          }
          pageName=new StringBuffer(String.valueOf(ots))
                .append("<p>")
                .append(ln.name)
                .append("  line ")
                .append(ln.number)
                .append("<p>")
                .toString();
      }
      // The heading carries the numeric code that ibsCompilerErr derives from the same message
      // text.
      pageBegin=new StringBuffer("<HTML/><TITLE/>Compilation Error Report Page. </TITLE><BODY/><p>")
                .append("VBScript compilation error ")
                .append(ibsCompilerErr.getErrNo(ots))
                .append(" :").
                append("<p><p>")
                .toString();

      pageEnd= "<p><br><p></BODY></HTML>";
       // The content type is set before the body is written, and End finishes the response; any
       // exception from these three calls is ignored.
       try {
         response.setContentType("text/html");
         response.Write(new StringBuffer(pageBegin).append(pageName).append(pageEnd).toString());
         response.End();
       }
       catch (Exception ex) {}
    }
    public void setContext(VbScriptEngine context) {
      this.context = context;
    }

}
