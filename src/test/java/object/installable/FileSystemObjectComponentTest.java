package object.installable;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.nio.file.Files;

import object.buildin.server;

import org.junit.Test;

/**
 * Scripting.FileSystemObject with its File, Folder and TextStream objects, called as a script
 * calls them.
 */
public class FileSystemObjectComponentTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	static halctype num(int n) {
		halctype h = new halctype();
		h.type = 4;
		h.d = n;
		return h;
	}

	static halcwrap obj(halctype h) {
		assertEquals(32, h.type);
		return (halcwrap) h.obj;
	}

	@Test
	public void writeReadCopyMoveDelete() throws Exception {
		String dir = Files.createTempDirectory("fso").toString();
		String a = dir + "/a.txt", b = dir + "/b.txt", sub = dir + "/sub";
		halcwrap fso = (halcwrap) new server().CreateObject("Scripting.FileSystemObject", null);

		halcwrap out = obj(fso.invokeM("CreateTextFile", new halctype[] { str(a), num(-1) }));
		out.invokeM("WriteLine", str("first"));
		out.invokeM("Write", str("second"));
		out.getProp("Close");

		halcwrap in = obj(fso.invokeM("OpenTextFile", new halctype[] { str(a), num(1) }));
		assertEquals("first", in.getProp("ReadLine").s);
		assertEquals("second", in.getProp("ReadAll").s);
		assertEquals(-1, (int) in.getProp("AtEndOfStream").d);
		in.getProp("Close");

		halcwrap app = obj(fso.invokeM("OpenTextFile", new halctype[] { str(a), num(8) }));
		app.invokeM("Write", str("!"));
		app.getProp("Close");
		assertEquals("first\nsecond!", new String(Files.readAllBytes(new File(a).toPath())));

		fso.invokeM("CopyFile", new halctype[] { str(a), str(b) });
		halcwrap again = obj(fso.invokeM("CreateTextFile", new halctype[] { str(a), num(-1) }));
		again.invokeM("Write", str("new"));
		again.getProp("Close");
		assertEquals("new", new String(Files.readAllBytes(new File(a).toPath())));

		assertEquals(-1, (int) fso.invokeM("FileExists", str(b)).d);
		obj(fso.invokeM("CreateFolder", str(sub)));
		fso.invokeM("MoveFile", new halctype[] { str(b), str(sub) });
		assertFalse(new File(b).exists());

		halcwrap folder = obj(fso.invokeM("GetFolder", str(sub)));
		assertEquals(1, (int) obj(folder.getProp("Files")).getProp("Count").d);
		halcwrap file = obj(fso.invokeM("GetFile", str(sub + "/b.txt")));
		assertEquals("b.txt", file.getProp("Name").s);
		assertEquals(13, (int) file.getProp("Size").d);
		assertEquals("txt", fso.invokeM("GetExtensionName", str(sub + "/b.txt")).s);
		assertTrue((((int) file.getProp("Attributes").d) & JFile.ReadOnly) == 0);
		file.invokeM("Move", str(sub + "/c.txt"));
		assertEquals("c.txt", file.getProp("Name").s);

		fso.invokeM("DeleteFolder", str(sub));
		assertEquals(0, (int) fso.invokeM("FolderExists", str(sub)).d);
	}

	@Test
	public void moveThatCannotCopyKeepsTheSource() throws Exception {
		String dir = Files.createTempDirectory("fso").toString();
		Files.write(new File(dir, "a.txt").toPath(), "kept".getBytes());
		halcwrap fso = (halcwrap) new server().CreateObject("Scripting.FileSystemObject", null);
		halcwrap file = obj(fso.invokeM("GetFile", str(dir + "/a.txt")));
		try {
			file.invokeM("Move", str(dir + "/none/a.txt"));
			fail("no error raised");
		} catch (halcexcep e) {
			assertEquals("kept", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
		}
	}

	@Test
	public void datesOfARemovedFolderRaiseAnError() throws Exception {
		String sub = Files.createTempDirectory("fso") + "/sub";
		halcwrap fso = (halcwrap) new server().CreateObject("Scripting.FileSystemObject", null);
		halcwrap folder = obj(fso.invokeM("CreateFolder", str(sub)));
		new File(sub).delete();
		try {
			folder.getProp("DateCreated");
			fail("no error raised");
		} catch (halcexcep e) {
			assertEquals(76, e.errorNumber);
		}
	}

	@Test
	public void openingARemovedFileRaisesAnError() throws Exception {
		File gone = File.createTempFile("fso", ".txt");
		halcwrap fso = (halcwrap) new server().CreateObject("Scripting.FileSystemObject", null);
		halcwrap file = obj(fso.invokeM("GetFile", str(gone.getPath())));
		gone.delete();
		try {
			file.getProp("OpenAsTextStream");
			fail("no error raised");
		} catch (halcexcep e) {
			assertEquals(424, e.errorNumber);
		}
	}

	@Test
	public void openingMissingFileRaisesFileNotFound() throws Exception {
		halcwrap fso = (halcwrap) new server().CreateObject("Scripting.FileSystemObject", null);
		try {
			fso.invokeM("OpenTextFile", str(Files.createTempDirectory("fso") + "/none.txt"));
			fail("no error raised");
		} catch (halcexcep e) {
			assertEquals(53, e.errorNumber);
		}
	}
}
