package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.exception.halcexcep;

/**
 * SymbolTable is a simple rendition of a generic symbol table. It
 * contains the names and symbols associated with the various variables
 * allocated by the program. The symbol table uses a binary tree
 * as the storage method behind the contents, and also keeps the
 * symbols in an array indexed by their id.
 */
public class SymbolTable2 implements CompilerConstants, Cloneable {

    /**
     * Names sorting before a node hang under child and those after it under sibling. Comparison
     * ignores case, so "Foo" and "foo" are one symbol.
     */
    public Symbol root = null;                      // root of the table
    public Interpreter2 context;                             // owning context of the symbol table
    public ObjectList code = null;
    /**
     * This is static and shared by all tables. It is also the growth step, so a full array of 8
     * grows to 16.
     */
    public static int initialCapacity = 8;
    public Symbol[] symbols = null;
    public int count = 0;


    public SymbolTable2() {
        root = null;
        code = new ObjectList();
        symbols = new Symbol[initialCapacity];
        count = 0;
    }

    /**
     * The tree, the code list and every stored symbol are cloned. Any exception yields null after
     * a stack trace.
     */
    public Object clone() {
        SymbolTable2 table;
        try {
            table = (SymbolTable2) super.clone();
            table.code = (ObjectList) code.clone();

            table.symbols = (Symbol[]) symbols.clone();
            for (int i = 0; i < symbols.length; i++) {
                if (symbols[i] != null) {
                    table.symbols[i] = (Symbol) symbols[i].clone();
                }
            }
            for (int i = 0; i < count; i++) {
                if (symbols[i] == null) continue;
                table.symbols[i].child = copyOf(symbols[i].child, table.symbols);
                table.symbols[i].sibling = copyOf(symbols[i].sibling, table.symbols);
                if (symbols[i] == root) table.root = table.symbols[i];
            }
            table.count = this.count;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return table;

    } // clone

    private Symbol copyOf(Symbol original, Symbol[] copies) {
        if (original == null) return null;
        for (int i = 0; i < count; i++)
            if (symbols[i] == original) return copies[i];
        return null;
    }


    /**
     * Define a new symbol within the symbol table. If a symbol by this name
     * is already defined, return it without creating anything new; an
     * enabled symbol is reported as redefined.
     */
    public Symbol define(String name, int scope) {
        if (root == null) {
            root = new Symbol(name);
            root.enabled = true;

            // An index is the array slot ORed with a scope flag: slot 2 in scope FLAG_1 gives
            // 8388610, and in any other scope 65538. getById strips the flag again.
            root.index = count;
            symbols[count++] = root;
            if (scope == FLAG_1) {
                root.index = root.index | FLAG_8388608;
            } else {
                root.index = root.index | FLAG_65536;
            }

            return (root);
        } // if

        Symbol parent = null, symbol = root;

        // Look for the symbol within the table. If not there, prepare to
        // add just before we hit the specified symbol

        int compare = 0;

        while (symbol != null) {
            parent = symbol;
            compare = CaseInsensitiveStrings.compareIgnoreCase(symbol.name, name);

            if (compare > 0)
                symbol = symbol.child;

            else if (compare < 0)
                symbol = symbol.sibling;

                // We found a match. Return the symbol
            else {
                // A duplicate consumes no slot. context must have been set if the existing symbol
                // is enabled.
                if (symbol.enabled)
                    context.errorReport.reportError("Name redefined");
                return symbol;
            } // else
        } // while

        // Create a new symbol and enable it
        Symbol child = new Symbol(name);
        child.enabled = true;
        child.index = count;

        //resize symbol table.
        if (count > symbols.length - 1) {
            Symbol oldSymbols[] = symbols;
            symbols = new Symbol[oldSymbols.length + initialCapacity];
            for (int i = 0; i < oldSymbols.length; i++)
                symbols[i] = oldSymbols[i];
            oldSymbols = null;

        }

        symbols[count++] = child;
        if (scope == FLAG_1) {
            child.index = child.index | FLAG_8388608;
        } else {
            child.index |= FLAG_65536;
        }

        // compare still holds the last comparison, so the new node goes on the side where the
        // search stopped.
        if (compare > 0)
            parent.child = child;
        else
            parent.sibling = child;
        return (compare > 0 ? parent.child : parent.sibling);

    } // define

    /**
     * Return the root of the global symbol table.
     */
    public Symbol getRoot() {
        return root;
    } // getRoot


    /**
     * Clear an array (vector)
     */
    private void clearArray(Symbol symbol) {
        // Only the elements are reset; the array object stays in place. Null elements are skipped.
        halcarr array = (halcarr) symbol.value.obj;

        int length = ArrayOps.length(array);
        for (int i = 0; i < length; i++) {
            if (array.array[i] == null) continue;
            array.array[i].s = null;
            array.array[i].type = FLAG_64;
            array.array[i].d = 0.0;
            array.array[i].obj = null;

        } //for
    } // clearArray


    /**
     * Clear an object symbol.
     */
    private void clearSymbol(Symbol symbol) {
        // FLAG_64 with zeroed number, string and object is the cleared state used for every symbol
        // and array element here.
        symbol.value.type = FLAG_64;
        symbol.value.d = 0.0;
        symbol.value.s = null;
        symbol.value.obj = null;
    } // clearSymbol


    /**
     * Find a specific symbol within the table and return it. If the symbol
     * was not found, then return null to the caller. This method calls the
     * find () function with the search beginning at the root.
     */
    public Symbol lookup(String key) {
        // Any exception during the search is swallowed and reported as not found.
        try {
            return find(root, key);
        } catch (Exception ex) {
        }
        return null;

    } // lookup


    /**
     * Walk the entire symbol table and release all symbols within the
     * table.
     */
    public void releaseAll() {
        if (root != null)
            release(root);
    } // releaseAll


    /**
     * Release a symbol together with its children and siblings.
     */
    public void release(Symbol symbol) {
        // The links are read first. Children and siblings are released before the node itself, and
        // the tree is not unlinked or resized afterwards.
        Symbol child = symbol.child;
        Symbol sibling = symbol.sibling;

        // Apply a recursive release to the children and sibling

        if (child != null)
            release(child);
        if (sibling != null)
            release(sibling);

        // Symbols of kind OP_55 keep their values.
        if (symbol.kind == OP_55 || symbol.value == null)
            return;

        // Arrays are cleared, objects are released once no longer
        // referenced, anything else is cleared

        byte basetype = DateConverter.getBaseType(symbol.value);

        try {
            Object element = symbol.value.obj;

            // FLAG_16 values are cleared: kinds below CODE_1001 as a single value, the rest
            // element by element.
            if (basetype == FLAG_16) {
                if (symbol.kind < 1001)
                    clearSymbol(symbol);
                else
                    clearArray(symbol);
            } // if
            else if (element != null) {
                ((halcwrap) element).addRef(-1);
                // Object values lose one reference and are destroyed only when none remain. A
                // value that is not a halcwrap is left untouched.
                if (!((halcwrap) element).hasRef())
                    ((halcwrap) element).destroy();
            } else
                clearSymbol(symbol);
        } catch (
            ClassCastException e) {
        }

    } // release


    /**
     * Return symbol by id.
     */
    public Symbol getById(int index) throws halcexcep {

        // Reverses the flag added by define: both 8388610 and 65538 give slot 2.
        if (index >= 8388608)
            index = index ^ FLAG_8388608;
        else
            index = index ^ FLAG_65536;

        // A negative result gives null; a slot past the array throws.
        return (index < 0) ? null : symbols[index];

    } // getById

    /**
     * Find locates a certain value within the symbol table and returns
     * the match to the caller. If a match was not found, the function
     * returns null.
     */
    public Symbol find(Symbol symbol, String key) {

        if (symbol == null)
            return (null);

        int compare;

        // A key that sorts before the name goes to child and one after goes to sibling, matching
        // define's layout.
        compare = CaseInsensitiveStrings.compareIgnoreCase(key, symbol.name);
        if (compare == 0)
            return symbol;

        if (compare < 0)
            return (find(symbol.child, key));
        else
            return (find(symbol.sibling, key));

    } // find


    public void setContext(Interpreter2 context) {
        this.context = context;
    } // setContext


} // SymbolTable2
