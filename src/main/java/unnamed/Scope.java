package unnamed;

import util.vect.HalcVector;

/**
 * A scope descriptor holds the variables in scope, the statements
 * inside the scope and its options table.
 */
public class Scope implements Cloneable, EngineConstants {

	/**
	 * flags runs parallel to elements at the same index. A true flag means the variable was
	 * instantiated locally.
	 */
	public HalcVector flags; // We keep track of whether or not each variable
								// instantiated locally or not
	public HalcVector elements; // Basic data-structure,
	// to determine what
	// is in scope
	public HalcVector subItems;  // the statements within the scope
  public SymbolTable options;  // options table of the scope
	public int version;  
	
	public Scope() {
		this.options = new SymbolTable();
		this.elements = new HalcVector(4);
		this.flags = new HalcVector(4);
	}

	/**
	 * Returns a copy of this scope descriptor.
	 */
	public Object clone() {
		return (this.copy());
	} // END clone

	/**
	 * Adds an element to the scope's listing of items in scope.
	 * 
	 * @param var
	 *            The variable currently in context
	 * @param global
	 *            True if it was global
	 */
	public void add(Variable var, boolean global) {
		// Appends to both vectors together so their indexes stay aligned. The stored flag is the
		// inverse of global.
		this.elements.addElement(var);
		if (global)
			this.flags.addElement(new Boolean(false));
		else
			this.flags.addElement(new Boolean(true));
	} // END add

	/**
	 * Statements and options are copied. flags and elements are shared with this scope, so an add
	 * on either scope shows in both.
	 */
	public Scope copy() {
		Scope newScope = new Scope();
		// Copy the statements too, each one rewound to its first item
		newScope.subItems = new HalcVector();
		// A null subItems list becomes an empty vector in the copy.
		if (this.subItems != null) {
			int itemLength = this.subItems.size();
			for (int i = 0; i < itemLength; i++) {
				// Each statement copy is rewound so the new scope runs it from its first item.
				newScope.subItems.addElement(((SourceLine) this.subItems.elementAt(i)).clone());
				((SourceLine) newScope.subItems.elementAt(i)).rewind();
			}
		}
		// Copy the Options Table too
		newScope.options = (SymbolTable) this.options.clone();
		// And the rest of us...
		newScope.version = this.version;
		newScope.flags = this.flags;
		newScope.elements = this.elements;

		return newScope;

	} // END copy

	/**
	 * Is the version 316 (ignoring an offset of 2000)?
	 */
	public boolean isVersion316() {
		// Values above 2000 carry an offset of 2000, so 2316 and 316 both qualify.
		if (this.version > 2000)
			return (this.version - 2000 == 316);
		else
			return (this.version == 316);
	}

	/**
	 * How many variables are in scope?
	 */
	public int size() {
		return elements.size();
	} // END size

	/**
	 * 2316 returns 316. Values 501..2000 all return 306, and 500 or below return as is.
	 */
	public int getVersion() {
		if (this.version > 2000)
			return this.version - 2000;
		else if (this.version > 500)
			return 306;
		else
			return this.version;
	} // END getVersion

	public HalcVector getSubItems() {
		return this.subItems;
	}

	public void setVersion(int v) {
		this.version = v;
	}

	public void setSubItems(HalcVector hv) {
		this.subItems = hv;
	}

} // END scope
