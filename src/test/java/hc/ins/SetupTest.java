package hc.ins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import servlet.http.PageServer;
import webmodule.WebServerModule;

/**
 * Runs setup from the build's target/setup.jar (packed by hc.ins.Zip from setup.inf) as
 * java -cp setup.jar setup, its screens worked by InstallerDriver. Needs a display (xvfb-run -a).
 */
public class SetupTest
{
    static final File SETUP_JAR = new File("target/setup.jar");
    static final File SETUP_INF = new File("src/main/setup/setup.inf");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void needsDisplay()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test(timeout = 300000)
    public void installsThePageServer() throws Exception
    {
        File inst = install(tmp.getRoot());
        assertTrue(new File(inst, "classes/servlet/http/HttpServer.class").isFile());
        assertTrue(new File(inst, "admin/docs/features/admin.html").isFile());
        assertTrue(new File(inst, "logs").isDirectory());
        assertTrue(new File(inst, "bin/apache/linux/1.3.12/mod_iasp.so").isFile());
        assertTrue(new File(inst, "bin/nsapi/linux/iasp.so").isFile());
        // the installed start-server.sh serves a page on the test's own ports
        File settings = new File(inst, "properties/server.properties");
        Files.write(settings.toPath(), new String(Files.readAllBytes(settings.toPath())).replaceAll("ProxyPort=\\d+", "ProxyPort=22690").getBytes());
        Files.write(new File(inst, "www/sum.asp").toPath(), ("<% Response.Write \"sum \" & (1+2)\n"
            + "Set g = Server.CreateObject(\"ejb.files:Shop.Greeting\")\nResponse.Write \" \" & g.concat(\" world\") %>").getBytes());
        Process server = new ProcessBuilder("sh", new File(inst, "start-server.sh").getPath()).inheritIO().start();
        WebServerModule front = new WebServerModule("127.0.0.1", 22691, "127.0.0.1", 22690, new File(inst, "www"));
        front.rules.setProperty("*.asp", "jaspServlet");
        front.start();
        try
        {
            for (int i = 0; i < 300 && !PageServer.listening(22690); i++) Thread.sleep(100);
            try (InputStream in = new URL("http://127.0.0.1:22691/sum.asp").openStream())
            {
                assertEquals("sum 3 Hello world", new String(in.readAllBytes()).trim());
            }
        }
        finally
        {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", inst + "/classes:" + inst + "/lib/*",
                "servlet.http.HttpServerControl").inheritIO().start().waitFor(20, TimeUnit.SECONDS);
            if (!server.waitFor(20, TimeUnit.SECONDS))
                server.destroy();
            front.stop();
        }
    }

    @Test
    public void refusesWrongSerial() throws Exception
    {
        // setup.inf asking for a serial on the user screen, packed by hc.ins.Zip with the start script alone
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(SETUP_INF.toPath()))
            if (!line.contains("*Server:") || line.startsWith("start-server.sh"))
                lines.add(line);
        lines.set(lines.indexOf("USERSELECTINFO") + 1, "TTFFTFFFFT");
        lines.addAll(lines.indexOf("FILESINFO"), List.of("SERIALENABLE", "LicenseHeader", "ABC", "PassWord", "1234"));
        File dir = tmp.getRoot();
        File inf = new File(dir, "setup.inf");
        Files.write(inf.toPath(), lines);
        File jar = new File(dir, "setup.jar");
        Zip.main(new String[] {jar.getPath(), inf.getPath(), "target"});
        String out = run(dir, "press:Yes;press:Next;type:2:ABC-0000-0000-0000-000;press:Next;answer:OK;"
            + "press:Cancel;answer:Yes", jar, "setup");
        assertTrue(out, out.contains("MSG Serial number not correct"));
    }

    @Test
    public void installsIntoTheFolderTypedWithATrailingBlank() throws Exception
    {
        File inst = new File(tmp.getRoot(), "inst");
        run(tmp.getRoot(), "press:Yes;press:Next;type:0:" + inst + " ;press:Next;answer:Yes;press:Install;press:Finish", SETUP_JAR, "setup");
        assertTrue(new File(inst, "classes/servlet/http/HttpServer.class").isFile());
    }

    @Test
    public void noToAllStillInstallsMissingFiles() throws Exception
    {
        // setup again over an install that lost its start script; "No to all" keeps the files there
        File inst = install(tmp.getRoot());
        File script = new File(inst, "start-server.sh");
        assertTrue(script.delete());
        run(tmp.getRoot(), "press:Yes;press:Next;type:0:" + inst + ";press:Next;press:Install;answer:No to all;press:Finish", SETUP_JAR, "setup");
        assertTrue(script.isFile());
    }

    @Test
    public void installsFromAFolderWithASpace() throws Exception
    {
        File dir = tmp.newFolder("my setup");
        File jar = new File(dir, "setup.jar");
        Files.copy(SETUP_JAR.toPath(), jar.toPath());
        assertTrue(new File(install(dir, jar), "classes/servlet/http/HttpServer.class").isFile());
    }

    /** Installs the page server from target/setup.jar into dir/inst and returns that folder. */
    static File install(File dir) throws Exception
    {
        return install(dir, SETUP_JAR);
    }

    static File install(File dir, File jar) throws Exception
    {
        File inst = new File(dir, "inst");
        run(dir, "press:Yes;press:Next;type:0:" + inst + ";press:Next;answer:Yes;press:Install;press:Finish", jar, "setup");
        return inst;
    }

    /** Runs java -cp jar mainClass with InstallerDriver working the steps; returns its output. */
    static String run(File dir, String steps, File jar, String mainClass) throws Exception
    {
        File agent = new File(dir, "driver.jar");
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().putValue("Premain-Class", InstallerDriver.class.getName());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(agent.toPath()), mf);
             InputStream in = InstallerDriver.class.getResourceAsStream("InstallerDriver.class"))
        {
            out.putNextEntry(new ZipEntry("hc/ins/InstallerDriver.class"));
            in.transferTo(out);
        }
        File log = new File(dir, mainClass + ".log");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-javaagent:" + agent + "=" + steps, "-cp", jar.getAbsolutePath(), mainClass)
            .directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor();
        String out = new String(Files.readAllBytes(log.toPath()));
        assertTrue(out, ended && p.exitValue() == 0);
        return out;
    }
}
