package hc.ins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Installs with setup from target/setup.jar, then runs java -cp UnInstall.jar UnInstall. Needs a display (xvfb-run -a). */
public class UnInstallTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesInstalledFiles() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File inst = SetupTest.install(tmp.getRoot());
        File unInstall = new File(inst, "UnInstall.jar");
        File own = new File(inst, "www/own.asp");
        java.nio.file.Files.write(own.toPath(), "kept".getBytes());
        SetupTest.run(tmp.getRoot(), "press:Yes;press:Finish", unInstall, "UnInstall");
        assertFalse(new File(inst, "classes").exists());
        assertFalse(new File(inst, "lib").exists());
        assertFalse(new File(inst, "start-server.sh").exists());
        assertFalse(new File(inst, "jndi").exists());
        assertFalse(new File(inst, "bin").exists());
        assertEquals(0, unInstall.length());
        assertTrue("a file that setup did not install stays", own.isFile());
    }
}
