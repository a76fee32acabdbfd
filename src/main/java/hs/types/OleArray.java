package hs.types;

import java.io.Serializable;

public class OleArray implements Serializable {
	
	public short dataType;
	public Object data;
	public int[] bounds;

	static final long serialVersionUID = 6126542929182285254L;

	public OleArray() {
	}

	public OleArray(short dtype, int[] dims) throws TypeMismatchException {
		// Types 0 and 1 are rejected because a typed leaf array cannot be built for them.
		if (dtype == 0 || dtype == 1)
			throw new TypeMismatchException("VT_EMPTY and VT_NULL are not allowed data type for OleArray element");
		dataType = dtype;
		bounds = dims;
		init();
	}
	
	/**
	 * Wraps the given array directly as a one-dimensional type 17 array without copying it.
	 */
	public OleArray(byte[] bytes) {
	    this.dataType = 0x11;
	    data = bytes;
	    this.bounds = new int[1];
	    this.bounds[0] = bytes.length;
	}
	
	/**
	 * Returns null instead of throwing when dtype is 0 or 1.
	 */
	public static OleArray OleArrayCreate(short dtype, int[] dims) {
		OleArray oe = null;
		try {
			oe = new OleArray(dtype, dims);
		} catch (TypeMismatchException e) {}
		return oe;
	}

	/**
	 * Allocates the nested storage through a one-slot holder so redim can fill slot 0 like any
	 * other level; data ends up as the outermost array.
	 */
	void init() {
		Object[] temp = new Object[1];
		redim(temp, 0);
		data = temp[0];
	}

	void redim(int[] dims) {
		bounds = dims;
		init();
	}

	/**
	 * Every dimension but the last becomes an Object[] of bounds[dim] entries, and the last one
	 * becomes a typed leaf array. For example, dataType 3 with bounds {2,3} gives an Object[2]
	 * holding two int[3].
	 */
	void redim(Object[] array, int dim) {
		if (dim > bounds.length - 1)
			return;
		if (dim == bounds.length - 1) {
			switch (dataType) {
			case 2:
				for (int i = 0; i < array.length; i++)
					array[i] = new short[bounds[dim]];

				break;

			// Types 3, 13 and 9 share int[] leaves, and createObject turns 9 and 13 into Variants.
			case 3:
			case 13:
			case 9:
				for (int i = 0; i < array.length; i++)
					array[i] = new int[bounds[dim]];

				break;

			case 4:
				for (int i = 0; i < array.length; i++)
					array[i] = new float[bounds[dim]];

				break;

			case 5:
				for (int i = 0; i < array.length; i++)
					array[i] = new double[bounds[dim]];

				break;

			case 11:
				for (int i = 0; i < array.length; i++)
					array[i] = new boolean[bounds[dim]];

				break;

			case 17:
				for (int i = 0; i < array.length; i++)
					array[i] = new byte[bounds[dim]];

				break;

			case 12:
				for (int i = 0; i < array.length; i++)
					array[i] = new Variant[bounds[dim]];

				break;

			case 8:
				for (int i = 0; i < array.length; i++)
					array[i] = new String[bounds[dim]];

				break;

			case 7:
				for (int i = 0; i < array.length; i++)
					array[i] = new HsDate[bounds[dim]];

				break;

			case 6:
				for (int i = 0; i < array.length; i++)
					array[i] = new HsCurrency[bounds[dim]];

				break;

			// Type 10 gets no leaf array, so its leaf slots stay null and elementAt returns null
			// for it.
			case 10:
				break;

			case 0:
			case 1:
			default:
				for (int i = 0; i < array.length; i++)
					array[i] = new Object[bounds[dim]];

				break;
			}
		} else {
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

	boolean isElementPrimitive() {
		return isNumber() || dataType == 11;
	}

	boolean isNumber() {
		return dataType == 2 || dataType == 3 || dataType == 4 || dataType == 5 || dataType == 17 || dataType == 13 || dataType == 9;
	}

	/**
	 * Walks every index except the last and returns the leaf array, so the caller applies the last
	 * index itself. Indices out of range throw ArrayIndexOutOfBoundsException.
	 */
	Object get(int[] at) {
		Object dat = data;
		int dim = bounds.length - 1;
		int i = 0;
		for (i = 0; i < dim; i++)
			dat = ((Object[]) dat)[at[i]];

		return dat;
	}

	/**
	 * Each setter requires a matching dataType and one index per dimension; otherwise it throws
	 * TypeMismatchException before touching data.
	 */
	public void setArrayElement(short s, int[] at) throws TypeMismatchException {
		if (dataType != 2 || at.length != bounds.length)
			throw new TypeMismatchException("not a short value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((short[]) dat)[n] = s;
		return;
	}

	public void setArrayElement(int i, int[] at) throws TypeMismatchException {
		if (dataType != 3 && dataType != 13 && dataType != 9 || at.length != bounds.length)
			throw new TypeMismatchException("not a int value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((int[]) dat)[n] = i;
		return;
	}

	public void setArrayElement(float f, int[] at) throws TypeMismatchException {
		if (dataType != 4 || at.length != bounds.length)
			throw new TypeMismatchException("not a float value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((float[]) dat)[n] = f;
		return;
	}

	public void setArrayElement(double d, int[] at) throws TypeMismatchException {
		if (dataType != 5 || at.length != bounds.length)
			throw new TypeMismatchException("not a double value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((double[]) dat)[n] = d;
		return;
	}

	public void setArrayElement(boolean b, int[] at) throws TypeMismatchException {
		if (dataType != 11 || at.length != bounds.length)
			throw new TypeMismatchException("not a boolean value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((boolean[]) dat)[n] = b;
		return;
	}

	public void setArrayElement(String obj, int[] at) throws TypeMismatchException {
		if (dataType != 8 || at.length != bounds.length)
			throw new TypeMismatchException("not a String value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((String[]) dat)[n] = obj;
		return;
	}

	public void setArrayElement(Variant obj, int[] at) throws TypeMismatchException {
		if (dataType != 12 || at.length != bounds.length)
			throw new TypeMismatchException("not a Variant value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((Variant[]) dat)[n] = obj;
		return;
	}

	public void setArrayElement(HsDate date, int[] at) throws TypeMismatchException {
		if (dataType != 7 || at.length != bounds.length)
			throw new TypeMismatchException("not a Hsdate value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((HsDate[]) dat)[n] = date;
		return;
	}

	public void setArrayElement(HsCurrency obj, int[] at) throws TypeMismatchException {
		if (dataType != 6 || at.length != bounds.length)
			throw new TypeMismatchException("not a Currency value");
		Object dat = get(at);
		int n = at[at.length - 1];
		((HsCurrency[]) dat)[n] = obj;
		return;
	}

	/**
	 * Returns null when the index count differs from the dimension count, and primitive leaves
	 * come back boxed.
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
	 * one-dimensional type 17 array.
	 */
	public byte[] byteArray() { 
	    return (byte[])data;		    
	}
	
    
	Object createObject(Object dat, int n) {
		Object v = null;
		switch (dataType) {
		case 2:
			v = new Short(((short[]) dat)[n]);
			break;

		case 3:
			v = new Integer(((int[]) dat)[n]);
			break;

		case 4:
			v = new Float(((float[]) dat)[n]);
			break;

		case 5:
			v = new Double(((double[]) dat)[n]);
			break;

		case 11:
			v = new Boolean(((boolean[]) dat)[n]);
			break;

		case 17:
			v = new Byte(((byte[]) dat)[n]);
			break;

		case 9:
			v = Variant.newDispatch(((int[]) dat)[n], false);
			break;

		case 13:
			v = Variant.newUnknown(((int[]) dat)[n], false);
			break;

		case 10:
			break;

		case 0:
		case 1:
		case 12:
		default:
			v = ((Object[]) dat)[n];
			break;
		}
		return v;
	}
	

}
