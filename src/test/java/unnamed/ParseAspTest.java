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
}
