package unnamed;

import static org.junit.Assert.assertEquals;

import halc.datatype.halctype;

import org.junit.Test;

/** Releasing a table clears every value it holds, also past a name that was never given one. */
public class SymbolTableTest {

    @Test
    public void aSymbolWithNoValueYetDoesNotStopTheRelease() {
        SymbolTable table = new SymbolTable();
        Symbol a = table.addSymbol("a", 1);
        table.addSymbol("b", 1);
        a.value = new halctype();
        a.value.type = 12;
        a.value.s = "x";
        table.releaseSlots();
        assertEquals(64, a.value.type);

        a.value.type = 12;
        table.releaseAll();
        assertEquals(64, a.value.type);
    }
}
