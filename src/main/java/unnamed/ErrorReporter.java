/*
 * Builds an HTML error page for a script's compile errors, runtime errors, interpreter errors and
 * other exceptions, marks the script host as aborted, and writes the page through the host's
 * Response object, or to standard output when no Response is found. The compile and runtime
 * reports take their position from the ParserContext passed to the constructor. The interpreter
 * and exception reports read the current tree node of the ScriptExecutor2 given to setRuntime, so
 * the matching field must be set before those reports are called.
 */
package unnamed;

import halc.exception.halcexcep;
import halc.resource.ijsCompilerErr;

import object.buildin.response;

public class ErrorReporter {
public ParserContext environment=null;
public ScriptExecutor2 runtime=null;
/**
 * Set to true once a report has been written, or in reportException once an evaluation error has
 * been passed back to the host.
 */
public boolean finished = false;


public ErrorReporter() {
}
public ErrorReporter(ParserContext environment) {
  this.environment = environment;
}
public void reportErrorCode(int errCode){
  String errMessage="";
  try {
   // The code becomes its message text, and reportCompileError later recovers the error number
   // from that text through getErrNo.
   errMessage = ijsCompilerErr.getErrMsg(errCode);
   reportCompileError(errMessage);
  }
  catch (Exception ex) {
   ex.printStackTrace();
  }
}
 public void reportRuntimeError(halcexcep errorcode){
  environment.runtime.host.setAborted(true);
  CodeUnit currUnit = environment.currentUnit.unit;
  response Resp = (object.buildin.response)environment.runtime.host.lookupObject("Response");

  // Here the line number comes from the current code unit, while reportCompileError takes it from
  // the parser's line info.
  String reportPosition = errorcode.getDescription()  + "<p>" + environment.lineInfo.getSourceName() + ",  line " + currUnit.lineNumber ;
  String reportHeader = "<HTML/><TITLE/>runtime Error Report Page. </TITLE><BODY/>"
      + "<p>Halcyon JScript runtime error " + errorcode.getNumber() + " :" + "<p><p>";
  String reportFinish = "<p><br><p></BODY></HTML>";

  if ( Resp != null){
  try {
   Resp.WriteLog(reportHeader + reportPosition + reportFinish);
  }
  catch (Exception ex) {
   ex.printStackTrace();
  }
  }
  else    System.out.println(reportHeader + reportPosition + reportFinish);
  // finished is set before End, so it stays true even when End throws, as it does on a null
  // Response; that exception is caught and ignored.
  try {
   finished =true;
   Resp.End();
  }
  catch (Exception ex) {
  }
}
public void reportCompileError(String errorMessage) {

  environment.runtime.host.setAborted(true);
  response Resp = (object.buildin.response)environment.runtime.host.lookupObject("Response");

  String reportPosition = errorMessage + "<p>" + environment.lineInfo.getSourceName() + ",  line " + environment.lineInfo.getLineNumber() ;
  String reportHeader = "<HTML/><TITLE/>Compilation Error Report Page. </TITLE><BODY/>"
      + "<p>Halcyon JScript compilation error " + ijsCompilerErr.getErrNo(errorMessage) + " :" + "<p><p>";
  String reportFinish = "<p><br><p></BODY></HTML>";

  if ( Resp != null){
  try {
   Resp.WriteLog(reportHeader + reportPosition + reportFinish);
  }
  catch (Exception ex) {
   ex.printStackTrace();
  }
  }
  else  System.out.println(reportHeader + reportPosition + reportFinish);
  try {
   finished=true;
   Resp.End();
  }
  catch (Exception ex) {
  }
  }

public void reportInterpreterError(String errorMessage) {

  runtime.context.host.setAborted(true);
  TreeNode node = runtime.currentBlock;

  response Resp = (object.buildin.response)runtime.context.host.lookupObject("Response");

  String reportHeader =   "<HTML/><TITLE/>RunTime Error Report Page. </TITLE><BODY/>";
  String reportDisc =  "<p>Halcyon JScript runtime error" + " " + 2786 + "<p>" + "Interpreter error" + "<p>" ;
  String reportPosition = node.text + ", Line " + node.start + "<p>";
  String reportFinish = "<p><br><p>"+ "</BODY>" + "</HTML>";
try
{
  // If WriteLog throws, control jumps to the catch and skips the finished flag, which then stays
  // false.
  if (Resp != null) Resp.WriteLog(reportHeader + reportDisc + reportPosition + reportFinish);
  else System.out.println(reportHeader + reportDisc + reportPosition + reportFinish);
  finished=true;
  Resp.End();
 }
 catch(Exception r){ }
}

public void reportException(Exception e){
  halcexcep he = null;
  try {
  // An exception that is not a halcexcep leaves he null, and the page then reports an internal
  // error with no number.
  he = (halcexcep) e;
  }
  catch(ClassCastException cce){
  }
  // an error of the debugger's own evaluation goes back to it, and the page goes on
  if (runtime.context.evaluating) {
    runtime.context.host.handleEvent(he != null ? he.getDescription() : String.valueOf(e));
    finished = true;
    return;
  }
  runtime.context.host.setAborted(true);
  TreeNode node = runtime.currentBlock;

  response Resp = (object.buildin.response)runtime.context.host.lookupObject("Response");

  String reportHeader = "<HTML/><TITLE/>RunTime Error Report Page. </TITLE><BODY/>";
  String reportDisc ;
  if(he!=null)
    reportDisc =  reportHeader + "<p>Halcyon JScript runtime error " + he.getNumber() + "<p>" + he.getDescription() + "<p>";
  else
    reportDisc =  reportHeader + "<p>Halcyon JScript runtime error " + "<p>" +" Internal error! <p>" ;

  // Each string adds to the one before it, so reportFinish ends up holding the whole page.
  String reportPosition = reportDisc + node.text + ", Line " + node.start + "<p>";
  String reportFinish = reportPosition + "<p><br><p>"+ "</BODY>" + "</HTML>";

try
{
  if (Resp != null) Resp.WriteLog(reportFinish);
  else System.out.println(reportFinish);
  finished=true;
  Resp.End();
 }
 catch(Exception r){ }
}

public void setRuntime(ScriptExecutor2 runtime) {
  this.runtime = runtime;
}

}
