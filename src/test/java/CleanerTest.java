import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * java -cp target/setup.jar Cleaner 0 removes setup.dll and the temporary folder that setup made
 * in the user's home.
 */
public class CleanerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesSetupDllAndTempFolder() throws Exception
    {
        File dir = new File(tmp.getRoot(), "_IBITMP");
        dir.mkdir();
        assertTrue(new File(dir, "setup.dll").createNewFile());
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + tmp.getRoot(),
            "-cp", "target/setup.jar", "Cleaner", "0").inheritIO().start();
        assertTrue(p.waitFor() == 0);
        assertFalse(dir.exists());
    }
}
