package TorleRa;

import static org.junit.Assert.assertArrayEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertEquals;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * TorleRa.FTP as a page reaches it through Server.CreateObject, against an FTP server on port 21
 * of the loopback host.
 */
public class FtpComponentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FakeFtpServer ftpd;
	private UnixFakeFileSystem fs;

	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	@Before
	public void startServer() {
		ftpd = new FakeFtpServer() {
			{
				serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			}
		};
		ftpd.setServerControlPort(21);
		ftpd.addUserAccount(new UserAccount("page", "secret", "/site"));
		fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/site"));
		ftpd.setFileSystem(fs);
		ftpd.start();
		while (!ftpd.isStarted()) Thread.yield();
	}

	@After
	public void stopServer() {
		ftpd.stop();
	}

	private halctype put(halcwrap ftp, String remote, File local, int mode) throws Exception {
		return ftp.invokeM("FtpPutFile", new halctype[] { str("127.0.0.1"), str("page"), str("secret"),
				str(remote), str(local.getPath()), num(mode) });
	}

	private halctype get(halcwrap ftp, String remote, File local, int mode) throws Exception {
		halctype yes = num(-1);
		yes.type = 2;
		return ftp.invokeM("FtpGetFile", new halctype[] { str("127.0.0.1"), str("page"), str("secret"),
				str(remote), str(local.getPath()), yes, num(mode) });
	}

	@Test
	public void putsAndGetsBinaryAndTextFiles() throws Exception {
		halcwrap ftp = (halcwrap) new server().CreateObject("TorleRa.FTP", null);
		byte[] bin = new byte[3000];
		for (int i = 0; i < bin.length; i++) bin[i] = (byte) (i * 7);
		File binUp = tmp.newFile("up.bin");
		Files.write(binUp.toPath(), bin);
		File txtUp = tmp.newFile("up.txt");
		Files.write(txtUp.toPath(), "first line\nsecond line\n".getBytes("ASCII"));

		assertEquals(-1, (int) put(ftp, "/site/a.bin", binUp, 2).d);
		assertEquals(-1, (int) put(ftp, "/site/a.txt", txtUp, 1).d);
		assertEquals(0, (int) ftp.invokeM("getLastError", new halctype[0]).d);

		File binDown = new File(tmp.getRoot(), "down.bin");
		File txtDown = new File(tmp.getRoot(), "down.txt");
		assertEquals(-1, (int) get(ftp, "/site/a.bin", binDown, 2).d);
		assertEquals(-1, (int) get(ftp, "/site/a.txt", txtDown, 1).d);
		assertArrayEquals(bin, Files.readAllBytes(binDown.toPath()));
		assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(txtDown.toPath()), "ASCII").replace("\r\n", "\n"));
	}

	@Test
	public void putsAnEmptyFile() throws Exception {
		halcwrap ftp = (halcwrap) new server().CreateObject("TorleRa.FTP", null);
		File empty = tmp.newFile("empty.txt");
		assertEquals(-1, (int) put(ftp, "/site/empty.txt", empty, 1).d);
		assertEquals(0, (int) ftp.invokeM("getLastError", new halctype[0]).d);
		assertEquals(0, ((FileEntry) fs.getEntry("/site/empty.txt")).getSize());
	}

	@Test
	public void missingRemoteFileSetsItsError() throws Exception {
		halcwrap ftp = (halcwrap) new server().CreateObject("TorleRa.FTP", null);
		assertEquals(0, (int) get(ftp, "/site/none.bin", new File(tmp.getRoot(), "x"), 2).d);
		assertEquals(FTP.REMOTEFILE_NOT_FOUND, (int) ftp.invokeM("getLastError", new halctype[0]).d);
	}
}
