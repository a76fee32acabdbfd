import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Cleaner removes setup.dll and the temporary folder that setup made in the user's home. */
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
        String home = System.getProperty("user.home");
        System.setProperty("user.home", tmp.getRoot().getPath());
        try
        {
            Cleaner.main(new String[] {"0"});
        }
        finally
        {
            System.setProperty("user.home", home);
        }
        assertFalse(dir.exists());
    }
}
