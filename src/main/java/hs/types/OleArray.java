/*
 * Holds a multi-dimensional array of OLE values as nested Java arrays. bounds gives each
 * dimension's size, and init builds data as Object[] levels that end in a typed leaf array chosen
 * by dataType. Each setter checks that its value type matches dataType and that the index has one
 * entry per dimension. It then calls get, which follows every index entry but the last down to a
 * leaf array, and the last entry selects the slot. elementAt walks the same path and boxes the
 * slot through createObject.
 */
package hs.types;

import java.io.Serializable;

public class OleArray implements Serializable {
	
	/**
	 * One of the Variant VT_ constants. It selects the leaf array type in redim and the boxing in
	 * createObject.
	 */
	public short dataType;
	public Object data;
	/**
	 * The size of each dimension, outermost first. The caller's array is stored by reference.
	 */
	public int[] bounds;

	static final long serialVersionUID = 6126542929182285254L;

	/**
	 * Leaves bounds and data null, so the element methods need them assigned before use.
	 */
	public OleArray() {
	}

	public OleArray(short dtype, int[] dims) throws TypeMismatchException {
		// VT_EMPTY and VT_NULL are rejected because a typed leaf array cannot be built for them.
		if (dtype == Variant.VT_EMPTY || dtype == Variant.VT_NULL)
			throw new TypeMismatchException("VT_EMPTY and VT_NULL are not allowed data type for OleArray element");
		// bounds needs at least one entry; with none, init leaves data null.
		dataType = dtype;
		bounds = dims;
		init();
	}
	
	/**
	 * Wraps the given array directly as a one-dimensional VT_UI1 array without copying it.
	 */
	public OleArray(byte[] bytes) {
	    this.dataType = Variant.VT_UI1;
	    data = bytes;
	    // One dimension of bytes.length matches the layout init builds for a single VT_UI1
	    // dimension, so get and elementAt work on this array.
	    this.bounds = new int[1];
	    this.bounds[0] = bytes.length;
	}
	
	/**
	 * Returns null instead of throwing when dtype is VT_EMPTY or VT_NULL.
	 */
	public static OleArray OleArrayCreate(short dtype, int[] dims) {
		OleArray array = null;
		try {
			array = new OleArray(dtype, dims);
		} catch (TypeMismatchException e) {}
		return array;
	}

	/**
	 * The one-slot holder lets the outermost level be built by the same redim code that fills
	 * inner levels. With a single dimension, data is the leaf array itself, so bounds {4} with
	 * VT_R8 gives a double[4].
	 */
	void init() {
		Object[] temp = new Object[1];
		redim(temp, 0);
		data = temp[0];
	}

	/**
	 * Replaces bounds and rebuilds data from scratch, so all stored elements are lost and slots
	 * return to zero, false or null.
	 */
	void redim(int[] dims) {
		bounds = dims;
		init();
	}

	/**
	 * Every dimension but the last becomes an Object[] of bounds[dim] entries, and the last one
	 * becomes a typed leaf array. For example, dataType VT_I4 with bounds {2,3} gives an Object[2]
	 * holding two int[3].
	 */
	void redim(Object[] array, int dim) {
		// Recursion only passes dims up to the last index, so this is reached only when bounds is
		// empty.
		if (dim > bounds.length - 1)
			return;
		if (dim == bounds.length - 1) {
			switch (dataType) {
			case Variant.VT_I2:
				for (int i = 0; i < array.length; i++)
					array[i] = new short[bounds[dim]];

				break;

			// VT_I4, VT_UNKNOWN and VT_DISPATCH share int[] leaves, and createObject turns
			// VT_DISPATCH and VT_UNKNOWN into Variants.
			case Variant.VT_I4:
			case Variant.VT_UNKNOWN:
			case Variant.VT_DISPATCH:
				for (int i = 0; i < array.length; i++)
					array[i] = new int[bounds[dim]];

				break;

			case Variant.VT_R4:
				for (int i = 0; i < array.length; i++)
					array[i] = new float[bounds[dim]];

				break;

			case Variant.VT_R8:
				for (int i = 0; i < array.length; i++)
					array[i] = new double[bounds[dim]];

				break;

			case Variant.VT_BOOL:
				for (int i = 0; i < array.length; i++)
					array[i] = new boolean[bounds[dim]];

				break;

			case Variant.VT_UI1:
				for (int i = 0; i < array.length; i++)
					array[i] = new byte[bounds[dim]];

				break;

			case Variant.VT_VARIANT:
				for (int i = 0; i < array.length; i++)
					array[i] = new Variant[bounds[dim]];

				break;

			case Variant.VT_BSTR:
				for (int i = 0; i < array.length; i++)
					array[i] = new String[bounds[dim]];

				break;

			case Variant.VT_DATE:
				for (int i = 0; i < array.length; i++)
					array[i] = new HsDate[bounds[dim]];

				break;

			case Variant.VT_CY:
				for (int i = 0; i < array.length; i++)
					array[i] = new HsCurrency[bounds[dim]];

				break;

			// VT_ERROR gets no leaf array, so its leaf slots stay null and elementAt returns null
			// for it.
			case Variant.VT_ERROR:
				break;

			case Variant.VT_EMPTY:
			case Variant.VT_NULL:
			// Leaf slots start null and are read back unchanged by the default case in
			// createObject.
			default:
				for (int i = 0; i < array.length; i++)
					array[i] = new Object[bounds[dim]];

				break;
			}
		} else {
			// Each slot gets a fresh Object[] for the next dimension, which the recursive call
			// then fills.
			for (int i = 0; i < array.length; i++) {
				array[i] = new Object[bounds[dim]];
				redim((Object[]) array[i], dim + 1);
			}

			return;
		}
	}

	public int[] getDimension() {
		return bounds;
	}

	public short getType() {
		short type = 0;
		try {
			type = dataType;
		} catch (Exception exception) {
		}
		return type;
	}

	/**
	 * Counts VT_UNKNOWN and VT_DISPATCH, because isNumber includes them since their leaves are
	 * int[].
	 */
	boolean isElementPrimitive() {
		return isNumber() || dataType == Variant.VT_BOOL;
	}

	boolean isNumber() {
		return dataType == Variant.VT_I2 || dataType == Variant.VT_I4 || dataType == Variant.VT_R4
				|| dataType == Variant.VT_R8 || dataType == Variant.VT_UI1 || dataType == Variant.VT_UNKNOWN
				|| dataType == Variant.VT_DISPATCH;
	}

	/**
	 * Returns the leaf array, not the element. For bounds {2,3} and at {1,2}, one step reaches
	 * data[1], an int[3], and the caller then uses index 2. With one dimension the loop does not
	 * run and data itself is returned. Index values are not range-checked, so an out-of-range
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	Object get(int[] at) {
		Object dat = data;
		int dim = bounds.length - 1;
		int i = 0;
		for (i = 0; i < dim; i++)
			dat = ((Object[]) dat)[at[i]];

		return dat;
	}

	public void setArrayElement(short s, int[] at) throws TypeMismatchException {
		// A type mismatch and a wrong index length raise the same exception and message.
		if (dataType != Variant.VT_I2 || at.length != bounds.length)
			throw new TypeMismatchException("not a short value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((short[]) dat)[n] = s;
		return;
	}

	public void setArrayElement(int i, int[] at) throws TypeMismatchException {
		// && binds tighter than ||, so this throws when dataType is none of the three int-backed
		// types, or when the index length differs from the rank.
		if (dataType != Variant.VT_I4 && dataType != Variant.VT_UNKNOWN && dataType != Variant.VT_DISPATCH
				|| at.length != bounds.length)
			throw new TypeMismatchException("not a int value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((int[]) dat)[n] = i;
		return;
	}

	public void setArrayElement(float f, int[] at) throws TypeMismatchException {
		if (dataType != Variant.VT_R4 || at.length != bounds.length)
			throw new TypeMismatchException("not a float value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((float[]) dat)[n] = f;
		return;
	}

	public void setArrayElement(double d, int[] at) throws TypeMismatchException {
		if (dataType != Variant.VT_R8 || at.length != bounds.length)
			throw new TypeMismatchException("not a double value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((double[]) dat)[n] = d;
		return;
	}

	public void setArrayElement(boolean b, int[] at) throws TypeMismatchException {
		if (dataType != Variant.VT_BOOL || at.length != bounds.length)
			throw new TypeMismatchException("not a boolean value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((boolean[]) dat)[n] = b;
		return;
	}

	public void setArrayElement(String obj, int[] at) throws TypeMismatchException {
		if (dataType != Variant.VT_BSTR || at.length != bounds.length)
			throw new TypeMismatchException("not a String value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((String[]) dat)[n] = obj;
		return;
	}

	/**
	 * Stores the Variant reference itself in the slot.
	 */
	public void setArrayElement(Variant obj, int[] at) throws TypeMismatchException {
		if (dataType != Variant.VT_VARIANT || at.length != bounds.length)
			throw new TypeMismatchException("not a Variant value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((Variant[]) dat)[n] = obj;
		return;
	}

	public void setArrayElement(HsDate date, int[] at) throws TypeMismatchException {
		if (dataType != Variant.VT_DATE || at.length != bounds.length)
			throw new TypeMismatchException("not a Hsdate value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((HsDate[]) dat)[n] = date;
		return;
	}

	public void setArrayElement(HsCurrency obj, int[] at) throws TypeMismatchException {
		if (dataType != Variant.VT_CY || at.length != bounds.length)
			throw new TypeMismatchException("not a Currency value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((HsCurrency[]) dat)[n] = obj;
		return;
	}

	/**
	 * Returns null on a wrong index length instead of throwing as the setters do. Out-of-range
	 * index values still throw.
	 */
	public Object elementAt(int[] at) {
	
		if (at.length != bounds.length) 
			return null;
		Object dat = get(at);
		int n = at[at.length - 1];
		return createObject(dat, n);
	}
	
	/**
	 * Throws ClassCastException unless data holds a byte[], which only happens for a
	 * one-dimensional VT_UI1 array.
	 */
	public byte[] byteArray() { 
	    return (byte[])data;		    
	}
	
    
	/**
	 * Boxes a primitive slot into its wrapper type. The int slots of VT_DISPATCH and VT_UNKNOWN
	 * become Variants through the Variant factories.
	 */
	Object createObject(Object dat, int n) {
		Object v = null;
		switch (dataType) {
		case Variant.VT_I2:
			v = new Short(((short[]) dat)[n]);
			break;

		case Variant.VT_I4:
			v = new Integer(((int[]) dat)[n]);
			break;

		case Variant.VT_R4:
			v = new Float(((float[]) dat)[n]);
			break;

		case Variant.VT_R8:
			v = new Double(((double[]) dat)[n]);
			break;

		case Variant.VT_BOOL:
			v = new Boolean(((boolean[]) dat)[n]);
			break;

		case Variant.VT_UI1:
			v = new Byte(((byte[]) dat)[n]);
			break;

		case Variant.VT_DISPATCH:
			v = Variant.newDispatch(((int[]) dat)[n], false);
			break;

		case Variant.VT_UNKNOWN:
			v = Variant.newUnknown(((int[]) dat)[n], false);
			break;

		// VT_ERROR leaves have no array, so null is returned without touching dat.
		case Variant.VT_ERROR:
			break;

		case Variant.VT_EMPTY:
		case Variant.VT_NULL:
		case Variant.VT_VARIANT:
		default:
			// String[], HsDate[], HsCurrency[] and Variant[] leaves pass this cast by array
			// covariance, so the stored reference comes back unchanged.
			v = ((Object[]) dat)[n];
			break;
		}
		return v;
	}
	

}
