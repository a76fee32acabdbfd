/*
 * Wraps one ADOProperty so the halc layer can read and write its Name, Type, Value and Attributes
 * by name, while the typed getters and setters pass straight through to adoProperty. getProp and
 * setProp find the requested name's position in propNames and switch on that index, so the array
 * order decides which case handles which name. A null value is returned as a halctype of type 1
 * rather than as null. The value also serves as the default property. The object has no callable
 * methods.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOProperty;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;

public class PROPERTY implements halcwrap {
	public int refCount = 0;
	public ADOProperty adoProperty;
	/**
	 * The order here, not the alphabetical list from getPropNames, drives the switch indexes 0 to
	 * 3 in getProp and setProp, so reordering it changes which accessor each name reaches.
	 */
	public String[] propNames = new String[]{"name", "type", "value",
			"attributes"};

	/**
	 * Always raises error 177; instances are built around an existing ADOProperty instead.
	 */
	public PROPERTY() throws halcexcep {
		rethrowAsHalc(new ADOException(177, "object.buildin.server"));
	}

	public PROPERTY(ADOProperty p) {
		this.adoProperty = p;
	}

	public void addRef(int cc) {
		this.refCount += cc;
	}

	public void stub(int cc) {
	}

	public void destroy() {
		this.adoProperty.destroy();
	}

	public long getAttributes() throws ADOException {
		return this.adoProperty.getAttributes();
	}

	/**
	 * Same result as getProp("value"): the value as a string, or a type-1 halctype when the value
	 * is null.
	 */
	public halctype getDeftProp() throws halcexcep {
		try {
			if(this.getValue() != null) {
				return DateConverter.makeString(this.getValue());
			} else {
				halctype e = new halctype();
				e.type = 1;
				return e;
			}
		} catch (ADOException e) {
			rethrowAsHalc(e);
			return null;
		}
	}

	public String[] getMethodNames() {
		return null;
	}

	public String getName() throws ADOException {
		return this.adoProperty.getName();
	}

	public Object getObject() {
		return this;
	}

	/**
	 * i starts at -1 and is pre-incremented, so each index from 0 to length-1 is tried exactly
	 * once. For example, "VALUE" matches at i=2 and returns the value, and a name matching none of
	 * them raises -2146827850 with source "VALROREX.Property." plus the name.
	 */
	public halctype getProp(String s) throws halcexcep {
		try {
			int i = -1;

			do {
				if(this.propNames[++i].equalsIgnoreCase(s)) {
					switch(i) {
						case 0:
							return DateConverter.makeString(this.getName());
						case 1:
							// Type is tagged 4 and attributes 5 when handed back to the halc
							// layer.
							return DateConverter.makeTypedValue(this.getType(), (byte)4);
						case 2:
							if(this.getValue() != null) {
								return DateConverter.makeString(this.getValue());
							}

							halctype e = new halctype();
							e.type = 1;
							return e;
						case 3:
							return DateConverter.makeTypedValue(this.getAttributes(), (byte)5);
						default:
							return null;
					}
				}
			} while(i < this.propNames.length - 1);

			throw new ADOException(-2146827850, new StringBuffer()
					.append("VALROREX.Property.").append(s).toString());
		} catch (ADOException e1) {
			rethrowAsHalc(e1);
			return null;
		}
	}

	public String[] getPropNames() {
		return new String[]{"Attributes", "Name", "Type", "Value"};
	}

	public int getType() throws ADOException {
		return this.adoProperty.getType();
	}

	public String getTypeName() {
		return "Property";
	}

	public String getValue() throws ADOException {
		return this.adoProperty.getValue();
	}

	public boolean hasDefProp() {
		return true;
	}

	public boolean hasRef() {
		return this.refCount != 0;
	}

	/**
	 * Both invokeM overloads always raise -2146827850, in line with getMethodNames returning null.
	 */
	public halctype invokeM(String s, halctype halctype) throws halcexcep {
		rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
				.append("VALROREX.Property.").append(s).toString()));
		return null;
	}

	public halctype invokeM(String s, halctype[] as) throws halcexcep {
		rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
				.append("VALROREX.Property.").append(s).toString()));
		return null;
	}

	public void setAttributes(long i) throws ADOException {
		this.adoProperty.setAttributes(i);
	}

	/**
	 * Any incoming halctype is converted to text before being stored as the value.
	 */
	public void setDeftProp(halctype halctype) throws halcexcep {
		try {
			this.setValue(pubopt.toString(halctype));
		} catch (ADOException e) {
			rethrowAsHalc(e);
		}

	}

	public void setName(String s) throws ADOException {
		this.adoProperty.setName(s);
	}

	/**
	 * Uses the same index lookup as getProp; Name and Value are written as text, Type as an int
	 * and Attributes as a long.
	 */
	public void setProp(String s, halctype halctype) throws halcexcep {
		try {
			int i = -1;

			do {
				if(this.propNames[++i].equalsIgnoreCase(s)) {
					switch(i) {
						case 0:
							this.setName(pubopt.toString(halctype));
							return;
						case 1:
							this.setType(pubopt.toInt(halctype));
							return;
						case 2:
							this.setValue(pubopt.toString(halctype));
							return;
						case 3:
							this.setAttributes(pubopt.toLong(halctype));
							return;
						default:
							rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
									.append("VALROREX.Property.").append(s).toString()));
							return;
					}
				}
			} while(i < this.propNames.length - 1);

		} catch (ADOException e) {
			rethrowAsHalc(e);
		}

	}

	/**
	 * Indexed assignment is not supported, so every call raises -2146827850.
	 */
	public void setProp(String s, halctype[] as) throws halcexcep {
		rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
				.append("VALROREX.Property.").append(s).toString()));
	}

	public void setType(int i) throws ADOException {
		this.adoProperty.setType(i);
	}

	public void setValue(String s) throws ADOException {
		this.adoProperty.setValue(s);
	}

	private void rethrowAsHalc(ADOException e) throws halcexcep {
		halcexcep ty = new halcexcep(e.getErrorCode(), e.getSource(), null);
		ty.setMessage(e.getMessage());
		throw ty;
	}
}
