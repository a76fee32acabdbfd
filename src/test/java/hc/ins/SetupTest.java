package hc.ins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs setup from a setup jar packed with the installer's own helpers (Zip.writeInfFile,
 * zipFileWithGroup, SaveShortcut) as java -cp setup.jar setup, its screens worked by
 * InstallerDriver. Needs a display (xvfb-run -a).
 */
public class SetupTest
{
    static final String[] CLASSES = {"setup.class", "setup$1.class", "SetupInf.class", "UnInstall.class",
        "Cleaner.class", "hc/ins/CusLabel.class", "hc/ins/ExpressionSolver.class", "hc/ins/Progress.class",
        "hc/ins/ShortcutItem.class", "hc/ins/ShortcutList.class", "hc/ins/Show_pic.class", "hc/ins/Snum.class",
        "hc/ins/Zip.class", "hc/ins/newProgress.class", "hc/ins/process.class", "hc/util/MsgBox.class",
        "hc/util/StrFunc.class", "hc/util/SysInfo.class", "connector/MsgBox.class", "unnamed/ImageCanvas.class",
        "unnamed/WrappedTextCanvas.class", "unnamed/StringUtil.class", "hs/win32/NewLink.class",
        "hs/win32/RegKey.class", "hs/win32/Registry.class"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void needsDisplay()
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void installsChosenComponents() throws Exception
    {
        File inst = install(tmp.getRoot());
        assertTrue(new File(inst, "bin/core.txt").isFile());
        assertTrue(new File(inst, "extra/x.txt").isFile());
        assertFalse(new File(inst, "doc/readme.txt").exists());
        File script = new File(inst, "runapp");
        assertTrue(script.canExecute());
        assertTrue(new String(Files.readAllBytes(script.toPath())).contains("-classpath " + inst + "/lib/app.jar Main"));
        try (ZipFile un = new ZipFile(new File(inst, "UnInstall.jar")))
        {
            assertTrue(un.getEntry("UnInstall.class") != null);
            String log = new String(un.getInputStream(un.getEntry("SetupInf")).readAllBytes());
            assertEquals(Arrays.asList("Demo", "Version 1.0", inst.getPath(), inst + "/bin/core.txt", inst + "/extra/x.txt",
                inst + "/runapp"), Arrays.asList(log.split("\n")));
        }
    }

    @Test
    public void refusesWrongSerial() throws Exception
    {
        File dir = tmp.getRoot();
        Vector inf = settings("TTFFTFFFFT", new File(dir, "inst"));
        inf.addAll(Arrays.asList("SERIALENABLE", "LicenseHeader", "ABC", "PassWord", "1234"));
        File jar = setupJar(dir, inf);
        String out = run(dir, "press:Yes;press:Next;type:2:ABC-0000-0000-0000-000;press:Next;answer:OK;"
            + "press:Cancel;answer:Yes", jar, "setup");
        assertTrue(out, out.contains("MSG Serial number not correct"));
        assertFalse(new File(dir, "inst").exists());
    }

    /** Installs the Custom choice of component Extras into dir/inst and returns that folder. */
    static File install(File dir) throws Exception
    {
        File inst = new File(dir, "inst");
        File jar = setupJar(dir, settings("TTTFFTTFTT", new File(dir, "default")));
        run(dir, "press:Yes;press:Next;press:Yes;type:0:" + inst + ";press:Next;answer:Yes;check:Custom;"
            + "press:Next;select:Extras;press:Next;press:Next;press:Install;press:Finish", jar, "setup");
        return inst;
    }

    static Vector settings(String screens, File defaultDir)
    {
        return new Vector(Arrays.asList("APPNAME", "Demo", "APPVER", "1.0", "ClassName", "hc.ins.Snum",
            "CDL", defaultDir.getPath(), "USERSELECTINFO", screens, "FILESEPARATOR", "/", "PATHSEPARATOR", ":",
            "FILESINFO", "Core$5*TC:1", "Docs$5*TxDocs:1", "Extras$5*xxExtras:1", "!!!",
            "Custom", "Docs", "Extras", "!"));
    }

    /** Packs the installer's classes, two pictures, a licence, three groups and a shortcut. */
    static File setupJar(File dir, Vector inf) throws Exception
    {
        File stage = new File(dir, "stage");
        Vector entries = new Vector();
        for (String name : CLASSES)
        {
            File f = new File(stage, name);
            f.getParentFile().mkdirs();
            try (InputStream in = SetupTest.class.getClassLoader().getResourceAsStream(name))
            {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            entries.add(name + ":" + f);
        }
        File pic = new File(stage, "pic.png");
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", pic);
        entries.add("123PICTURE:" + pic);
        entries.add("123PICTURE2:" + pic);
        entries.add("123L:" + text(stage, "licence.txt", "Licence terms"));
        entries.add("bin/core.txt*Core:" + text(stage, "core.txt", "core"));
        entries.add("doc/readme.txt*Docs:" + text(stage, "readme.txt", "docs"));
        entries.add("extra/x.txt*Extras:" + text(stage, "x.txt", "extra"));
        ShortcutList shortcuts = new ShortcutList();
        shortcuts.addShortCut("App", "%JVM%", "-cp %HOME%/lib/app.jar Main", null, "runapp", "%HOME%");

        File jar = new File(dir, "setup.jar");
        Zip zip = new Zip(null);
        zip.addProcessListener(new process()
        {
            public void TXT(InputStream is, String CAE) { }
            public void Error(String str) { throw new IllegalStateException(str); }
            public void alert(String str) { throw new IllegalStateException(str); }
            public void signal(String str) { }
        });
        zip.openZip(jar.getPath(), Zip.ZIP);
        zip.writeInfFile(inf);
        zip.zipFileWithGroup(entries);
        zip.SaveShortcut(shortcuts);
        zip.closeZip(Zip.ZIP);
        return jar;
    }

    static File text(File dir, String name, String content) throws Exception
    {
        File f = new File(dir, name);
        Files.write(f.toPath(), content.getBytes());
        return f;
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
            "-javaagent:" + agent + "=" + steps, "-cp", jar.getPath(), mainClass)
            .directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended)
            p.destroyForcibly().waitFor();
        String out = new String(Files.readAllBytes(log.toPath()));
        assertTrue(out, ended && p.exitValue() == 0);
        return out;
    }
}
