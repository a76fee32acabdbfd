/*
 * Holds a shared table of error texts for Active Server Page processing, and turns one of them
 * into an HTML fragment for output. The title and the message array are public static fields that
 * are not final, so any caller can change them, and every later call to formatError reads their
 * values at that time. Messages carry their own HTML markup, mostly "<p>" breaks, and some split a
 * heading from its detail with a semicolon or comma rather than markup. The array has 31 entries,
 * so valid indexes run from 0 to 30, and each "_ERR_n" marker names the index of the entry below
 * it. formatError is the only code here that reads the table; it picks an entry by index and wraps
 * it with the title, the file name and a line number.
 */
package unnamed;

/**
 * AspErrors contains the various messages and errors generated when processing
 * an Active Server page.
 */
public class AspErrors {

	/**
	 * The title attribute contains the text placed before any error message.
	 */
	public static String errorTitle = "Halcyon Active Server Pages error";

	/**
	 * The messages attribute contains the error messages indexed by error number.
	 */
	public static String[] messages = {

	"Unknown scripting language;The scripting language is not found on the server<p>",

	"Missing Language attribute;The required Language attribute of the Script tag is missing<p>",

	"Halcyon VBScript compilation error;Expected statement<p>",

	"Invalid Scope in object tag , The object instance 'MyInfo' cannot have Application or Session scope. "
	    + "To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>",

  "Page Command Out Of Order ,The @ command must be the first command within the Active Server Page.<p> ",

  "Invalid Scope in object tag,The object instance 'MyInfo1' cannot have Application or Session scope. "
	    + "To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>",

  "Include file not found<p>",

  "Invalid File attribute,<p><p>File attribute cannot start with forward slash or back slash.<p>",

  "Missing close of script delimiter <p>The Script block lacks the close of script tag (%>).<p>",

  //_ERR_9
  "Missing Classid or Progid attribute<p> The object instance  requires a valid Classid"
      + " or Progid in the object tag<p>",

  //_ERR_10
  "Invalid Scope in object tag <p>Object scope must be Page, Session or Application<p>",

  //_ERR_11
  "Invalid Scope in object tag<p>The object instance 'MyAda' cannot have Application or "
      + "Session scope. To create the object instance with Session or Application scope,"
      + " place the Object tag in the Global.asa file<p>",

  //_ERR_12
  "Missing Language attribute<p>The required Language attribute of the Script tag is missing<p>",

  //_ERR_13
  "Missing Id attribute<p> The required Id attribute of the Object tag is missing<p>",

  //_ERR_14
  "Page Command Out Of Order<p>The @ command must be the first command within the Active Server Page<p>",

	//_ERR_15
	"Script blocks must be one of the allowed Global.asa procedures. Script directives within "
	    + "<% ... %> are not allowed within the global.asa file. The allowed procedure names are "
	    + "Application_OnStart, Application_OnEnd, Session_OnStart, or Session_OnEnd",

  //_ERR_16
  "Invalid @ Command directive ",

  //_ERR_17
  "Page Command Repeated<p>The @ command can only be used once within the Active Server Page.",

  //_ERR_18
  "Missing close of script tag<p>The Script block lacks the close of script tag (&lt;/SCRIPT&gt;) or close of tag symbol (>)",

  //_ERR_19
  "Missing close of attribute <p>The value of the 'language' attribute has no closing delimiter",

  //_ERR_20
  "Missing close of HTML comment <p> The HTML comment or server-side include lacks the close tag (-->)",

	//_ERR_21
  "Missing close of attribute <p> The value of the 'runat' or 'server' attribute has no closing delimiter",

	//_ERR_22
	"Object tag Unterminated string constant ",

  //_ERR_23
  "Script tag Unterminated string constant ",

  //_ERR_24
  "The value of the 'ID','CLASSID', 'PROGID', 'RUNAT' or 'SCOPE' attribute has no closing delimiter",

  //_ERR_25
  "Missing close of object tag <p>The Object block lacks the close of object tag (</OBJECT>) or close of tag symbol (>)",

  //_ERR_26
  "Invalid @ Command directive <p>The specified  option is unknown or invalid.",

  //_ERR_27
  "Missing close of script delimiter <p> The Script block lacks the close of script tag (%>",

  //_ERR_28
  "Missing close of HTML comment <p>The HTML comment or server-side include lacks the close tag (-->).",

  //_ERR_29
  "Missing close of script tag <p>The Script block lacks the close of script tag (&lt;/SCRIPT&gt;) or close of tag symbol (>).",

  //_ERR_30
  "Cyclic Include  <p> Please check include files for other Include statements." };

  /**
   * Formats the error message for output to HTML.
   *
   * @param index index of message
   */
  public static String formatError(int index, String fileName, int line) {		
  	return errorTitle + "<BR><BR> " + fileName + " ,Line " + (line + 1) + "<p>"	+ messages[index];
  }
}
