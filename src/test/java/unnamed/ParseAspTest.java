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
}
