/*
 * Builds HTML error text for page processing: formatError joins a fixed title, the file name and a
 * one-based line number, then appends the message picked by index from errorMessages. Callers
 * supply the zero-based line and the index; the parser in this document uses indices 0, 8, 12, 19,
 * 20, 25, 28 and 29.
 */
package unnamed;

public class ErrorMessages {
  /**
   * Shared prefix of every formatted error; as a public static field, a change here affects all
   * later messages.
   */
  public static String errorTitle = "Lumora Active Server Pages error";
  /**
   * Order matters: formatError picks an entry by position, so inserting or removing one shifts
   * every later error number that callers rely on. The 32 entries, indices 0 to 31, are HTML
   * fragments that use <p> for breaks, and some use &lt; escapes.
   */
  public static String[] errorMessages = {
      "Unknown scripting language;The scripting language is not found on the server<p>",
      "Missing Language attribute;The required Language attribute of the Script tag is missing<p>",
      "Lumora VBScript compilation error;Expected statement<p>",
      "Invalid Scope in object tag , The object instance 'MyInfo' cannot have Application or Session scope. To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>",
      "Page Command Out Of Order ,The @ command must be the first command within the Active Server Page.<p> ",
      "Invalid Scope in object tag,The object instance 'MyInfo1' cannot have Application or Session scope. To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>",
      "Include file not found<p>",
      "Invalid File attribute,<p><p>File attribute cannot start with forward slash or back slash.<p>",
      "Missing close of script delimiter <p>The Script block lacks the close of script tag (%>).<p>",
      "Missing Classid or Progid attribute<p> The object instance  requires a valid Classid or Progid in the object tag<p>",
      "Invalid Scope in object tag <p>Object scope must be Page, Session or Application<p>",
      "Invalid Scope in object tag<p>The object instance 'MyAda' cannot have Application or Session scope. To create the object instance with Session or Application scope, place the Object tag in the Global.asa file<p>",
      "Missing Language attribute<p>The required Language attribute of the Script tag is missing<p>",
      "Missing Id attribute<p> The required Id attribute of the Object tag is missing<p>",
      "Page Command Out Of Order<p>The @ command must be the first command within the Active Server Page<p>",
      "Script blocks must be one of the allowed Global.asa procedures. Script directives within <% ... %> are not allowed within the global.asa file. The allowed procedure names are Application_OnStart, Application_OnEnd, Session_OnStart, or Session_OnEnd",
      "Invalid @ Command directive ",
      "Page Command Repeated<p>The @ command can only be used once within the Active Server Page.",
      "Missing close of script tag<p>The Script block lacks the close of script tag (&lt;/SCRIPT&gt;) or close of tag symbol (>)",
      "Missing close of attribute <p>The value of the 'language' attribute has no closing delimiter",
      "Missing close of HTML comment <p> The HTML comment or server-side include lacks the close tag (-->)",
      "Missing close of attribute <p> The value of the 'runat' or 'server' attribute has no closing delimiter",
      "Object tag Unterminated string constant ",
      "Script tag Unterminated string constant ",
      "The value of the 'ID','CLASSID', 'PROGID', 'RUNAT' or 'SCOPE' attribute has no closing delimiter",
      "Missing close of object tag <p>The Object block lacks the close of object tag (</OBJECT>) or close of tag symbol (>)",
      "Invalid @ Command directive <p>The specified  option is unknown or invalid.",
      "Missing close of script delimiter <p> The Script block lacks the close of script tag (%>",
      "Missing close of HTML comment <p>The HTML comment or server-side include lacks the close tag (-->).",
      "Missing close of script tag <p>The Script block lacks the close of script tag (&lt;/SCRIPT&gt;) or close of tag symbol (>).",
      "Cyclic Include  <p> Please check include files for other Include statements.",
      "Invalid CodePage:The specified code page attribute is invalid."
  };

  public static String formatError(int errnum, String fileName, int lineNumber) {
  // Title, file and line are separated by HTML line and paragraph tags, so the result is meant to
  // be written into a page.
  String error = errorTitle + "<BR><BR> " + fileName + " ,Line " + (lineNumber + 1) + "<p>";
       error += errorMessages[errnum];
       return error;
  }
}
