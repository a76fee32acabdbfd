package object.installable;

import static org.junit.Assert.assertEquals;
import unnamed.VariantConverter;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;

import object.buildin.server;

import org.junit.Test;

/**
 * Scripting.Dictionary as a page reaches it: Server.CreateObject, then the script calls.
 */
public class DictionaryComponentTest {
	static halctype str(String s) {
		return VariantConverter.fromString(s);
	}

	@Test
	public void addExistsItemKeysRemove() throws Exception {
		halcwrap dict = (halcwrap) new server().CreateObject("Scripting.Dictionary", null);
		dict.invokeM("Add", new halctype[] { str("a"), str("Athens") });
		dict.invokeM("Add", new halctype[] { str("b"), str("Belgrade") });

		assertEquals(2, (int) dict.getProp("Count").d);
		assertEquals(-1, (int) dict.invokeM("Exists", str("a")).d);
		assertEquals(0, (int) dict.invokeM("Exists", str("z")).d);
		assertEquals("Belgrade", dict.invokeM("Item", str("b")).s);
		halcarr keys = (halcarr) dict.invokeM("Keys", str("")).obj;
		assertEquals(1, keys.sub[0]);
		assertEquals("a", keys.array[0].s);

		dict.invokeM("Remove", str("a"));
		assertEquals(1, (int) dict.getProp("Count").d);
		dict.invokeM("RemoveAll", str(""));
		assertEquals(0, (int) dict.getProp("Count").d);
	}
}
