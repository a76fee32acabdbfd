/*
 * Holds one script value as a type tag with a number d, a string s and an object obj. clone gives
 * the copy its own string and, for array types, its own halcarr; it shares any other object.
 */
package halc.datatype;

import java.io.Serializable;

import unnamed.EngineConstants;

public class halctype implements Cloneable, EngineConstants, Serializable {

	public byte type;
	public double d;
	public String s;
	public Object obj;

	public Object clone() {
		try {
			halctype copy = (halctype) super.clone();

			copy.type = this.type;
			copy.d = this.d;

			if (this.s != null) {
				copy.s = new String(this.s);
			}

			// Only type 16 deep-copies; above 64 the flag is cleared, so type 80 deep-copies too.
			int newType = (type <= FLAG_BYREF ? type : (byte) (type & ~FLAG_BYREF));
			if (newType == 16) {
				try {
					// If this fails, copy.obj keeps the reference that super.clone copied.
					copy.obj = ((halcarr) this.obj).clone();
				} catch (Exception e) {
					// cloning NullObject
				}
			} else {
				copy.obj = this.obj;
			}
			return (copy);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

}
