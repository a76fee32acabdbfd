/*
 * Wraps one halctype value with a name, flags, tag and an optional PropertyBag, and hands that
 * value out converted through DateConverter and VariantDateConverter. attachProperties grows the
 * bag by one ValueList per call.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

public class HalcValueHolder implements CompilerConstants, Cloneable
{
	public String name;
	public halctype value;
	public halctype halValue;
	public int flags;
	/**
	 * Stays null until attachProperties first runs.
	 */
	public PropertyBag properties = null;
	// properties: Additional Properties
	public int tag = -1;

	public HalcValueHolder() {
		this.name = null;
		this.value = null;
		this.halValue = null;
		this.tag = -1;
		this.properties = null;
	}

	public HalcValueHolder(halctype value)
	{
		this.value = value;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares value and properties with the
	 * original; any exception returns null instead.
	 */
	public Object clone()
	{
		try {
			return super.clone();
		} catch (Exception ex) {
		}
		return null;
	}

	public halctype getHalValue() {
		return this.value;
	}

	public boolean getBoolean() throws halcexcep {
		return DateConverter.toBoolean(this.value);
	}

	public double getDouble() throws halcexcep {
		return DateConverter.toNumber(this.value);
	}

	public String getString() throws halcexcep {
		return DateConverter.toStringValue(this.value);
	}

	public double getCurrency() throws halcexcep {
		return VariantDateConverter.toVariantDays(this.value);
	}

	public byte getByte() {
		return DateConverter.getBaseType(this.value);
	}

	public halctype getDefaultProperty() throws halcexcep {
		// Throws ClassCastException unless value.obj is a halcwrap.
		return ((halcwrap)this.value.obj).getDeftProp();
	}

	public boolean isNumeric() {
		return this.value.type < 16;
	}

	public void attachProperties(ValueList values) {
		// A null list becomes an empty one, so each call adds exactly one entry; the first call
		// builds a bag with hasDefault false.
		if (values == null)
			values = new ValueList();
		if (this.properties == null)
			this.properties = new PropertyBag(values);
		else
			this.properties.add(values);
	}
}
