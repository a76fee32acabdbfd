package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/**
 * Renders a VBScript page offline through parseAsp, so the page parser hands its script to the
 * engine, LalrParser parses it and the Interpreter runs what it recorded.
 */
public class VbScriptLalrParserTest {

    private static String render(String page) throws Exception {
        File asp = File.createTempFile("lalr", ".asp");
        File html = File.createTempFile("lalr", ".html");
        asp.deleteOnExit();
        html.deleteOnExit();
        Files.write(asp.toPath(), page.getBytes(StandardCharsets.ISO_8859_1));
        parseAsp.main(new String[] {asp.getPath(), html.getPath()});
        return new String(Files.readAllBytes(html.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void runsControlFlowProceduresAndArrays() throws Exception {
        String out = render("<html><%\r\n"
            + "Dim a, b(3), s, i, t\r\n"
            + "a = 5\r\n"
            + "If a > 3 Then\r\n  s = \"big\"\r\nElseIf a = 3 Then\r\n  s = \"three\"\r\n"
            + "Else\r\n  s = \"small\"\r\nEnd If\r\n"
            + "Response.Write s & \";\"\r\n"
            + "For i = 1 To 3\r\n  b(i) = i * 2\r\nNext\r\n"
            + "Response.Write b(1) & b(2) & b(3) & \";\"\r\n"
            + "t = \"\"\r\n"
            + "Do While a > 0\r\n  a = a - 1\r\n  If a = 2 Then Exit Do\r\n  t = t & a\r\nLoop\r\n"
            + "Response.Write t & \";\"\r\n"
            + "Select Case a\r\n  Case 1, 2\r\n    Response.Write \"sel\" & a & \";\"\r\n"
            + "  Case Else\r\n    Response.Write \"else;\"\r\nEnd Select\r\n"
            + "Sub Show(x, ByVal y)\r\n  Response.Write x & \"-\" & y & \";\"\r\nEnd Sub\r\n"
            + "Function Twice(n)\r\n  Twice = n * 2\r\nEnd Function\r\n"
            + "Show \"p\", Twice(4)\r\n"
            + "Call Show(Len(\"abc\"), 2 ^ 3)\r\n"
            + "%></html>");
        assertTrue(out, out.contains("<html>big;246;43;sel2;p-8;3-8;</html>"));
    }

    /** Class, Property Get/Let, Default, New and With reach the engine; End Class left out fails. */
    @Test
    public void runsClassesWithAndNew() throws Exception {
        String cls = "<%\r\nClass Pet\r\n  Private mName, mAge\r\n"
            + "  Private Sub Class_Initialize\r\n    mName = \"none\" : mAge = 1\r\n  End Sub\r\n"
            + "  Property Get Name : Name = mName : End Property\r\n"
            + "  Property Let Name(v) : mName = v : End Property\r\n"
            + "  Property Get Age : Age = mAge : End Property\r\n"
            + "  Property Let Age(v) : mAge = v : End Property\r\n"
            + "  Public Default Property Get Tag : Tag = mName & mAge : End Property\r\n"
            + "  Function Older(n) : mAge = mAge + n : Older = mAge : End Function\r\n";
        String out = render(cls + "End Class\r\n"
            + "Set a = New Pet : Set b = New Pet\r\n"
            + "a.Name = \"rex\"\r\n"
            + "With b\r\n  .Name = a.Name & \"2\" : .Age = .Older(2) + a.Age\r\nEnd With\r\n"
            + "Response.Write \"[\" & a & \";\" & b & \";\" & b.Name & \"a\" & vbLf & \"b]\"\r\n%>");
        assertTrue(out, out.contains("[rex1;rex24;rex2a\nb]"));
        out = render(cls + "Set a = New Pet\r\n%>");
        assertTrue(out, out.contains("Compilation Error Report Page") && out.contains("Expected 'End'")
            && out.contains("line 14"));
    }

    /** Operators, conversions and built-ins; a procedure fills an array passed by reference from its own. */
    @Test
    public void builtinsOperatorsAndByRefArraysGiveVbScriptsResults() throws Exception {
        String out = render("<%\r\n"
            + "Dim a(1)\r\nSub Fill(x)\r\n  Dim t(1)\r\n  t(1) = 5\r\n  x(0) = t(1)\r\nEnd Sub\r\nFill a\r\n"
            + "Response.Write \"[\" & (2 =< 3) & (4 =< 3) & Hour(CDate(\"12:30 AM\")) & Hour(CDate(\"12:30\")) & CLng(\"&hd\")\r\n"
            + "Response.Write DatePart(\"ww\", #1/6/2001#, 7) & DatePart(\"ww\", #1/6/2001#) & DatePart(\"ww\", #1/6/2001#, 0, 1)\r\n"
            + "Response.Write Join(Array(), \"-\") & StrComp(\"a\", ChrW(44032)) & StrComp(\"a\", ChrW(44032), 1) & Len(vbCr) & a(0) & \"]\"\r\n"
            + "%>");
        assertTrue(out, out.contains("[TrueFalse01213211-1-115]"));
    }

    @Test
    public void aStringConvertedTwiceInALocaleThatSwapsSeparatorsGivesOneNumber() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String out = render("<%\r\nFor i = 1 To 2\r\n  Response.Write \"[\" & CDbl(\"1,5\") & \"]\"\r\nNext\r\n"
                + "s = \"1,5\"\r\nResponse.Write \"[\" & CDbl(s) & \"]\"\r\n%>");
            assertTrue(out, out.contains("[1.5][1.5][1.5]"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aLocaleWithALanguageButNoCountryKeepsTheDecimalPoint() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            String out = render("<%\r\nResponse.Write \"[\" & CDbl(\"1.5\") & \"]\"\r\n%>");
            assertTrue(out, out.contains("[1.5]"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void indexesTheResultOfACall() throws Exception {
        String out = render("<%\r\n"
            + "x = Split(\"a,b,c\", \",\")(1)\r\n"
            + "y = Array(4, 5, 6)(2)\r\n"
            + "Response.Write \"[\" & x & y & Split(\"p,q\", \",\")(0) & \"]\"\r\n"
            + "%>");
        assertTrue(out, out.contains("[b6p]"));
    }
}
