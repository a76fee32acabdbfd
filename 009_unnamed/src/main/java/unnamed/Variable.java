package unnamed;

import halc.datatype.halcarr;
import halc.datatype.halctype;

public class Variable implements Cloneable, Constants {
	public String name;

	public halctype value;

	public int type;

	public ExecFrame frame;

	public Variable parent;

	public Variable child;

	public int index = -1;

	public boolean active;

	/**
	 * Type 55 shares its value with the clone. Other types get a fresh tag-64 value, except arrays
	 * (base tag 16 with type 1001 or more). An array clone gets a copy of the array with its
	 * bounds, and the copy's non-null elements are replaced by fresh tag-64 values, leaving the
	 * original's untouched. A null value also becomes a fresh tag-64 value. Returns null if cloning
	 * fails.
	 */
	public Object clone() {
		try {
			Variable variable = (Variable) super.clone();
			variable.name = name;
			if (value != null) {
				if (type == 55) {
					variable.value = value;
				} else {
					byte tag = DateConverter.getBaseType(value);
					Object data = value.obj;

					if ((tag == 16) && (variable.type >= 1001)) {
						variable.value = (halctype) value.clone();
						halcarr array = (halcarr) variable.value.obj;
						int size = ArrayOps.length(array);

						for (int n = 0; n < size; n++) {
							if (array.array[n] != null) {
								array.array[n] = new halctype();
								array.array[n].type = 64;
							}
						}
					} else {
						variable.value = new halctype();
						variable.value.type = 64;
					}
				}
			} else {
				variable.value = new halctype();
				variable.value.type = 64;
			}
			variable.type = type;
			variable.frame = frame;
			variable.index = index;
			variable.active = active;

			return variable;
		} catch (Exception exc) {
			return null;
		}
	}

	public void reset() {
		value = null;
		frame = null;
		name = null;
		index = -1;
	}

	public Variable(String name) {
		this.name = name;

		frame = null;
		index = -1;

		active = true;
	}

}
