/*
 * Implements a script array stored in one flat halctype array, where sub holds the upper bound of
 * each of dim dimensions, so dimension i has sub[i] + 1 slots starting at 0. The single-subscript
 * getItem and setItem check against sub[0] and address the flat array directly. The
 * multi-subscript forms check the subscript count and upper bounds, then map the subscripts to a
 * flat slot. Scripts reach the array through getProp and both invokeM overloads, which dispatch on
 * a name; bound queries wrap the array in a halctype and delegate to VariantOps.
 */
package halc.datatype;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.exception.halcexcep;

import script.dT.basicData;

import unnamed.ScriptGlobals;
import unnamed.ScriptArray;
import unnamed.VariantConverter;
import unnamed.HalcArrayUtil;
import unnamed.VariantOps;

import util.enum_.halcenum;

public class halcarr extends Object implements Cloneable, basicData, halcwrap, halccollection {

	/**
	 * Number of dimensions; clone multiplies this many extents to find how many slots to
	 * deep-copy.
	 */
	public int dim;
	public halctype[] array;
	/**
	 * Upper bound of each dimension; its length must equal the subscript count in the
	 * multi-subscript getItem and setItem.
	 */
	public int[] sub;
	public ScriptGlobals ctoreg;

	public halcarr() {
	}

	public void addRef(int refCount) {
	}

	/**
	 * Copies the flat array, then replaces each non-null element within the product of extents
	 * with its own halctype clone; any slots past that product keep shared references. Example:
	 * dim 2 with sub {2,1} gives 3 * 2 = 6 slots.
	 */
	public Object clone() {
		try {
			halcarr copy = (halcarr) super.clone();
			copy.array = array.clone();

			int end = 1;
			for (int i = 0; i < dim; i++)
				end *= (sub[i] + 1);

			for (int i = 0; i < end; i++) {
				if (array[i] != null) {
					copy.array[i] = (halctype) array[i].clone();
				}
			}

			copy.sub = sub.clone();
			copy.dim = dim;
			return (copy);
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public void destroy() {
	}

	public halctype getDeftProp() throws halcexcep {
		return null;
	}

	public halctype getItem(halctype subscript) throws halcexcep {
		// Both bounds are checked, then the subscript is truncated: with sub[0] = 3, a
		// subscript of 2.7 reads slot 2.
		if ((int) subscript.d < 0 || subscript.d > sub[0])
			throw new halcexcep(9, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");
		halctype item = new halctype();
		int index = (int) subscript.d;
		// Returns the stored element itself, so changes made to it are seen by the array, and it
		// is null for an unset slot.
		return array[index];
	}

	/**
	 * Requires one subscript per dimension, each no greater than its upper bound, then truncates
	 * them to int for HalcArrayUtil.getElementAt. Example: sub {2,2} with subscripts (3,0) raises
	 * error 9.
	 */
	public halctype getItem(halctype[] subscripts) throws halcexcep {
		halctype temp = new halctype();
		int len;
		int[] varsub;

		len = subscripts.length;

		if (len != sub.length)
			throw new halcexcep(9, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");

		for (int i = 0; i < len; i++)
			if (subscripts[i].d > sub[i])
				throw new halcexcep(9, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");

		len = subscripts.length;
		varsub = new int[len];
		for (int i = 0; i < len; i++)
			varsub[i] = (int) subscripts[i].d;

		return HalcArrayUtil.getElementAt(this, varsub);

	}

	public String[] getMethodNames() {
		return null;
	}

	public Object getObject() {
		return null;
	}

	/**
	 * Answers dimensions, lbound, ubound and toArray by exact, case-sensitive name; getItem raises
	 * 449 and any other name yields a fresh halctype of type 1. Every Throwable is rethrown
	 * unchanged.
	 */
	public halctype getProp(String propName) throws halcexcep {
		try {
			halctype result = null;
			halctype arrayVariant = new halctype();
			arrayVariant.obj = this;
			arrayVariant.type = 80;
			if (propName.compareTo("dimensions") == 0) {
				result = new halctype();
				result.type = 4;
				result.d = dim;
			} else if (propName.compareTo("lbound") == 0) {
				result = VariantOps.getLowerBound(arrayVariant);
			} else if (propName.compareTo("ubound") == 0) {
				result = VariantOps.getUpperBound(arrayVariant);
			} else if (propName.compareTo("toArray") == 0) {
				halctype[] elements = new halctype[array.length];
				// array.clone copies only the element references, so the script array shares the
				// element objects.
				elements = array.clone();
				result = new halctype();
				new ScriptArray(ctoreg, elements, result);
			} else if (propName.compareTo("getItem") == 0) {
				throw new halcexcep(449, "ijscript.object.JVBarr", "halc.resource.ijsRunErrRes");
			}
			if (result == null) {
				result = new halctype();
				result.type = 1;
			}
			return result;
		} catch (Throwable ex1) {
			throw sneakyThrow(ex1);
		}
	}

	public String[] getPropNames() {
		return null;
	}

	public String getTypeName() {
		return null;
	}

	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef() {
		return false;
	}

	/**
	 * Dispatches on the exact name: a null name raises 440; ubound and lbound give the overall
	 * bound without an argument and that dimension's bound with one; getItem rounds its argument
	 * to a short; unknown names raise 438.
	 */
	public halctype invokeM(String MethodName, halctype pvargPostVar) throws halcexcep {
		try {
			if (MethodName == null)
				throw new halcexcep(440, null, null);
			halctype arrayVariant = new halctype();
			arrayVariant.obj = this;
			arrayVariant.type = 80;
			halctype result = new halctype();

			if (MethodName.equals("ubound")) {
				if (pvargPostVar == null)
					return VariantOps.getUpperBound(arrayVariant);
				else
					return VariantOps.getUpperBoundOfDimension(arrayVariant, pvargPostVar);

			} else if (MethodName.equals("lbound")) {
				if (pvargPostVar == null)
					return VariantOps.getLowerBound(arrayVariant);
				else
					return VariantOps.getBound(arrayVariant, pvargPostVar);
			} else if (MethodName.equals("toArray")) {
				halctype[] elements = new halctype[array.length];
				elements = array.clone();
				new ScriptArray(ctoreg, elements, result);
				return result;
			} else if (MethodName.equals("getItem")) {
				return pubopt.getArrayElement(VariantConverter.toShortRounded(pvargPostVar), arrayVariant);
			} else if (MethodName.equals("dimensions")) {
				result.d = dim;
				result.type = 4;
				return result;
			}

			throw new halcexcep(438, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");
		} catch (Throwable ex1) {
			throw sneakyThrow(ex1);
		}
	}

	/**
	 * For setItem the last argument is the value and the rest are subscripts, so (1, 2, v) stores
	 * v at subscripts (1, 2); with exactly two arguments the single-subscript path checked against
	 * sub[0] is used.
	 */
	public halctype invokeM(String MethodName, halctype post[]) throws halcexcep {
		halctype result = new halctype();

		if (MethodName.compareTo("getItem") == 0) {
			result = getItem(post);

		} else if (MethodName.compareTo("setItem") == 0) {
			if (post.length == 2)
				setItem(post[0], post[1]);
			else {
				int ln = post.length - 1;
				halctype[] subscripts = new halctype[ln];
				for (int i = 0; i < ln; i++) {
					subscripts[i] = post[i];
				}
				setItem(subscripts, post[ln]);
			}
		} else {
			throw new halcexcep(438, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");
		}
		return result;
	}

	/**
	 * Enumerates every slot of the flat array in storage order, null slots included.
	 */
	public halcenum newEnum() throws halcexcep {
		halcenum items;
		int length;
		items = new halcenum();
		length = array.length;

		for (int i = 0; i < length; i++) {
			items.add(array[i]);
		}
		return items;
	}

	public void setCtoreg(ScriptGlobals ctoreg) {
		this.ctoreg = ctoreg;
	}

	public void setDeftProp(halctype item) throws halcexcep {
	}

	/**
	 * Stores the value by reference at the truncated index, so a subscript of 1.9 with sub[0] = 3
	 * writes slot 1.
	 */
	public void setItem(halctype subscript, halctype value) throws halcexcep {
		if ((int) subscript.d < 0 || subscript.d > sub[0])
			throw new halcexcep(9, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");
		int index = (int) subscript.d;
		array[index] = value;
	}

	public void setItem(halctype[] subscripts, halctype item) throws halcexcep {
		int tindex, currIndex, div;
		int len;
		len = subscripts.length;

		if (len != this.sub.length)
			throw new halcexcep(9, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");

		for (int i = 0; i < len; i++)
			if (subscripts[i].d > this.sub[i])
				throw new halcexcep(9, "halc.datatype.halcarr", "halc.resource.ijsRunErrRes");
		// Each subscript is scaled by the extents of the dimensions before it, the layout that
		// getItem reads (HalcArrayUtil): bounds {2,2} with subscripts (1,2) give slot
		// 1 + 3 * 2 = 7; a single subscript maps to itself.
		tindex = 0;
		div = 1;
		for (int j = 0; j < len; j++) {
			tindex += (int) subscripts[j].d * div;
			div *= this.sub[j] + 1;
		}
		currIndex = tindex;

		array[currIndex] = item;
	}

	public void setProp(String propName, halctype item) throws halcexcep {
	}

	public void setProp(String propName, halctype[] item) throws halcexcep {
	}

	public String toString() {
		return "";
	}

	/**
	 * Rethrows the Throwable unchanged: the cast to T is erased, so checked exceptions need no
	 * declaration, and the return type lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
		throw (T) exception;
	}
}
