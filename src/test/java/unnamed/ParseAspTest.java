package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseAspTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void rendersVbScriptPageToHtmlFile() throws Exception {
        File inc = dir.newFile("head.inc");
        Files.write(inc.toPath(), "<h1><%= title %></h1>\n".getBytes());
        File asp = dir.newFile("page.asp");
        Files.write(asp.toPath(), ("<% title = \"Hi\" %>\n"
                + "<!--#include file=\"head.inc\"-->\n"
                + "<ul><% For i = 1 To 3 %><li><%= i * 2 %></li><% Next %></ul>\n"
                + "<% If Len(title) = 2 Then Response.Write(UCase(title)) %>\n").getBytes());
        File html = new File(dir.getRoot(), "page.html");

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("<h1>Hi</h1>"));
        assertTrue(out, out.contains("<ul><li>2</li><li>4</li><li>6</li></ul>"));
        assertTrue(out, out.contains("HI"));
    }

    /** Script errors offline: the engines' error reports go to the HTML file with the page's line. */
    @Test
    public void writesErrorReportsOffline() throws Exception {
        File vb = dir.newFile("vb.asp"), js = dir.newFile("js.asp");
        Files.write(vb.toPath(), "<html><% Response.Write \"before\"\nx = 1 / 0\ny = 2 %></html>".getBytes());
        Files.write(js.toPath(), "<%@ LANGUAGE=\"JScript\" %>\n<html><%\nvar b = (2 + ;\n%></html>".getBytes());
        File vbHtml = new File(dir.getRoot(), "vb.html"), jsHtml = new File(dir.getRoot(), "js.html");

        parseAsp.main(new String[] { vb.getPath(), vbHtml.getPath() });
        parseAsp.main(new String[] { js.getPath(), jsHtml.getPath() });

        String out = new String(Files.readAllBytes(vbHtml.toPath()));
        assertTrue(out, out.startsWith("<html>before") && out.contains("Division by zero") && out.contains("line 2"));
        out = new String(Files.readAllBytes(jsHtml.toPath()));
        assertTrue(out, out.contains("JScript compilation error") && out.contains("js.asp,  line 3"));
    }

    /** A number whose last kept digits carry keeps its size; a Single rounds at its point. */
    @Test
    public void writesNumbersWhoseLastDigitsCarry() throws Exception {
        File asp = dir.newFile("num.asp"), html = new File(dir.getRoot(), "num.html");
        Files.write(asp.toPath(), "<p><%= 2.3 * 100 %>|<%= 13 / 3 * 30000000 %>|<%= CSng(1234567.5) %></p>".getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("<p>230|130000000|1234568</p>"));
    }

    /**
     * A time literal at 12 PM stays noon and one at 12 AM is midnight; a date compares with a
     * date string by its value.
     */
    @Test
    public void comparesDatesWithDateStrings() throws Exception {
        File asp = dir.newFile("date.asp"), html = new File(dir.getRoot(), "date.html");
        Files.write(asp.toPath(), "<p><%= #12:30 PM# %>|<%= #12:30 AM# %>|<%= CDate(\"1/1/2000\") = \"1/1/2000\" %>|<%= #1/1/2000# < \"1/2/2000\" %></p>".getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("<p>12:30:00 PM|12:30:00 AM|True|True</p>"));
    }

    /** A negative base to a fractional power raises error 5; a Byte difference below 0 widens. */
    @Test
    public void raisesAndWidensArithmeticResults() throws Exception {
        File asp = dir.newFile("arith.asp"), html = new File(dir.getRoot(), "arith.html");
        Files.write(asp.toPath(), "<% On Error Resume Next\nx = (-8) ^ 1.5\nResponse.Write Err.Number & \"|\" & TypeName(CByte(3) - CByte(5)) & \"|\" & (-8) ^ 2 %>".getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("5|Integer|64"));
    }

    /** Err.Raise with a source: Err.Source reports that source. */
    @Test
    public void errSourceIsTheRaisedSource() throws Exception {
        File asp = dir.newFile("src.asp"), html = new File(dir.getRoot(), "src.html");
        Files.write(asp.toPath(), "<% On Error Resume Next\nErr.Raise 5, \"MyApp\"\nResponse.Write Err.Source & \"|\" & Err.Number %>".getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("MyApp|5"));
    }

    /** A JScript statement ends where its block ends; two in one block on one line still need a ';'. */
    @Test
    public void endsAJScriptStatementAtItsBlocksEnd() throws Exception {
        File js = dir.newFile("end.asp"), bad = dir.newFile("bad.asp");
        Files.write(js.toPath(), ("<%@ Language=JScript %>\n<% var a = 1, b = \"x\" %>\n"
                + "<b><%= a %>-<%= b %></b>\n<% Response.Write(b) %> tail\n").getBytes());
        Files.write(bad.toPath(), "<%@ Language=JScript %>\n<p>x</p>\n<% var a = 1 var b = 2 %>\n".getBytes());
        File jsHtml = new File(dir.getRoot(), "end.html"), badHtml = new File(dir.getRoot(), "bad.html");

        parseAsp.main(new String[] { js.getPath(), jsHtml.getPath() });
        parseAsp.main(new String[] { bad.getPath(), badHtml.getPath() });

        String out = new String(Files.readAllBytes(jsHtml.toPath()));
        assertTrue(out, out.contains("<b>1-x</b>\nx tail"));
        out = new String(Files.readAllBytes(badHtml.toPath()));
        assertTrue(out, out.contains("Expected ';'") && out.contains("bad.asp,  line 3"));
    }

    /** An error after a server script block opened on its tag's line reports the page's line. */
    @Test
    public void countsLinesOfAScriptBlock() throws Exception {
        File asp = dir.newFile("blk.asp"), html = new File(dir.getRoot(), "blk.html");
        Files.write(asp.toPath(), ("<script runat=\"server\" language=\"vbscript\">Sub Foo()\nEnd Sub\n</script>\n"
                + "<p>a</p>\n<% x = 1 / 0 %>\n").getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("Division by zero") && out.contains("line 5"));
    }

    /** Without parentheses a negative amount keeps its sign; a rounded fraction keeps its digit. */
    @Test
    public void formatsNegativeCurrencyAndRoundedFractions() throws Exception {
        File asp = dir.newFile("fmt.asp"), html = new File(dir.getRoot(), "fmt.html");
        Files.write(asp.toPath(), "<p><%= FormatCurrency(-5, 2, -1, 0) %>|<%= FormatNumber(0.999, 2, 0) %></p>".getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("<p>-$5.00|1.00</p>"));
    }

    /** A comment after a named Const value and the code after a member named rem are kept. */
    @Test
    public void keepsCodeAfterConstCommentAndRemMember() throws Exception {
        File asp = dir.newFile("keep.asp"), html = new File(dir.getRoot(), "keep.html");
        Files.write(asp.toPath(), ("<% Const a = True ' say \"hi\nOn Error Resume Next\n"
                + "Set d = CreateObject(\"Scripting.Dictionary\")\nx = d.rem : Response.Write \"[\" & a & \"]\" %>").getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("[True]"));
    }

    /** A block left open is reported once. */
    @Test
    public void reportsAnUnclosedBlockOnce() throws Exception {
        File asp = dir.newFile("open.asp"), html = new File(dir.getRoot(), "open.html");
        Files.write(asp.toPath(), "<%\nIf 1 = 1 Then\nResponse.Write \"x\"\n%>\n".getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.indexOf("Expected 'End'") >= 0 && out.indexOf("Expected 'End'") == out.lastIndexOf("Expected 'End'"));
    }

    /** Oct of a number past the 32-bit range raises an overflow as Hex does. */
    @Test
    public void octOfANumberPastTheLongRangeOverflows() throws Exception {
        File asp = dir.newFile("oct.asp"), html = new File(dir.getRoot(), "oct.html");
        Files.write(asp.toPath(), "<% On Error Resume Next\nx = Hex(1E10)\nResponse.Write Err.Number & \"|\"\nErr.Clear\nx = Oct(1E10)\nResponse.Write Err.Number & \"|\" & Oct(8) %>".getBytes());

        parseAsp.main(new String[] { asp.getPath(), html.getPath() });

        String out = new String(Files.readAllBytes(html.toPath()));
        assertTrue(out, out.contains("6|6|10"));
    }
}
