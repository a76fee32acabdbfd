package unnamed;

import halc.resource.ibsCompilerErr;

import object.buildin.response;

public class ErrorReport {

    public Interpreter2 context;

    /**
     * Report a compilation error to the client as an HTML page,
     * or log it when in quiet mode.
     *
     * @param problem the error message
     */
    public void reportError(String problem) {
        // Quiet mode only logs; the response is neither written nor ended.
        if (context.quietMode) {
            context.scriptContext.logNotice(problem);
            return;

        } // if

        Span span;
        Block2 block;

        response http = (response) context.scriptContext.getObject("response");
        // The script is marked ended before the page is written, even if writing fails.
        context.scriptContext.setEnded(true);
        String message;
        try {
            // When the symbol before lastIndex is not a Span, the location comes instead from a
            // Block2 looked up by scanner position.
            span = (Span) context.scanner.symbolTable.getById(context.lastIndex - 1);
            message = problem + "<p>" + span.getLabel() + "  line " + (span.start + context.scanner.position) + "<p>";

        } catch (ClassCastException e) {
            block = (Block2) context.scanner.symbolTable.getById(context.scanner.position - 1);
            message = problem + "<p>" + block.name + "  line " + block.depth + "<p>";

        }
        // Send the error message stuff back to the client
        String title = "<HTML/><TITLE/>Compilation Error Report Page. </TITLE><BODY/>";
        title += "<p>VBScript compilation error " + ibsCompilerErr.getErrNo(problem) + " :";
        title += "<p><p>";
        message = title + message;
        problem = "<p><br><p></BODY></HTML>";
        // Write failures are ignored.
        try {
            http.setContentType("text/html");
            http.Write(message + problem);
            http.End();

        } catch (Exception ex) {
        }

    } // reportError

    public void setContext(Interpreter2 context) {
        this.context = context;
    } // setContext


} //this class
