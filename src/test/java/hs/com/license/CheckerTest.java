package hs.com.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import licenseserver.RefusingLicenseServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.LicenseSession;

public class CheckerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void mainReportsUnlicensed() {
        PrintStream saved = System.out, savedErr = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        System.setErr(new PrintStream(err, true));
        try {
            Checker.main(new String[0]); // loads the class: its version comes from the iasp bundle
        } finally {
            System.setOut(saved);
            System.setErr(savedErr);
        }
        assertTrue(buf.toString(), buf.toString().contains("licensed? NO"));
        assertEquals("", err.toString());
    }

    @Test
    public void checkoutAgainstRefusingServerFails() throws Exception {
        RefusingLicenseServer server = new RefusingLicenseServer(0);
        try {
            File lic = dir.newFile("license.dat");
            Files.write(lic.toPath(), ("SERVER 127.0.0.1 ANY " + server.getPort() + "\n").getBytes());
            LicenseSession session = new LicenseSession("vendor", 1, 0, 1, 2, 3, 4);
            assertEquals(-5, session.checkout(1, "feature", "1.0", 1, lic.getPath()));
            assertTrue(session.errorText(), session.errorText().startsWith("No such feature exists(-5,"));
        } finally {
            server.close();
        }
    }

    @Test
    public void checkoutWithoutLicenseFileFails() throws Exception {
        LicenseSession session = new LicenseSession("vendor", 1, 0, 1, 2, 3, 4);
        assertEquals(-1, session.checkout(1, "feature", "1.0", 1, new File(dir.getRoot(), "none.dat").getPath()));
    }
}
