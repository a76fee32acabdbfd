package unnamed;

import halc.datatype.halcarr;
import halc.datatype.halctype;

/**
 * A Symbol represents an entry in the
 * symbol table.
 */

public class Symbol implements Cloneable, EngineConstants {

	public String name;

	public halctype value;

	public int type; // The type of the variable

	public Scope scope;

	public Symbol parent;

	public Symbol child;

	public int index = -1;

	public boolean visible;

	/**
	 * Constructor
	 * 
	 * @param nom
	 *            String (Symbol name)
	 */
	public Symbol(String nom) {
		super();
		this.name = nom;
		this.scope = null;
		this.index = -1;
		this.visible = true;

	} // END constructor

	/**
	 * The copy gets an unset value (type 64), except type 55 values, which are shared.
	 */
	public Object clone() {
		try {
			Symbol sym = (Symbol) super.clone();
			sym.name = this.name;

			// Reset the sym's value to an unset one
				if (this.value != null) {
					if (this.type == 55) {
						// Type 55 values are shared, not copied
						sym.value = this.value;
					} else {
						byte dt = VariantConverter.getBaseType(this.value);
						Object ob = this.value.obj;
						// sym.type already equals this.type from super.clone. An array is copied
						// with its bounds and the copy's slots are reset, so the original's
						// elements are left untouched.
						if (dt == 16 && sym.type >= 1001) {					
							sym.value = (halctype) this.value.clone();
							halcarr array = (halcarr) sym.value.obj;
							int size = HalcArrayUtil.elementCount(array);
							// For arrays, reset their elements as well
							for (int i = 0; i < size; i++) {
								if (array.array[i] != null) {
									array.array[i] = new halctype();
									array.array[i].type = 64;
								}
							}
						} else {
							sym.value = new halctype();
							sym.value.type = 64;
						}
					}
				} else {
					sym.value = new halctype();
					sym.value.type = 64;
				}

			sym.type = this.type;
			if (this.scope != null) {
				// The scope is copied through Scope.clone, which shares its variable and flag
				// vectors.
				sym.scope = (Scope) this.scope.clone();
			} else {
				sym.scope = null;
			}
			sym.index = this.index;
			sym.visible = this.visible;

			return sym;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	} // END clone

	// Clears this Symbol's value, scope, name and index
	public void reset() {
		// type and visible are left unchanged.
		this.value = null;
		this.scope = null;
		this.name = null;
		this.index = -1;
	}

} // END Symbol
