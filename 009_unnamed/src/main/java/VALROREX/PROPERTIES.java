/*
 * Wraps an ADOProperties collection so the halc scripting layer can reach it through name-based
 * getProp, setProp and invokeM dispatch. One constructor wraps an existing collection. The
 * halcwrap constructors create a fresh HProperties, keep the source object as parent and fill it
 * either by Assgn or by Submit. Assgn copies each readable property of the source except
 * nested-object names, assigning a numeric type code and attribute flags to each copy. Refresh
 * re-runs Assgn on the stored parent, which only the halcwrap constructors set. ADOException
 * failures reach script callers as halcexcep through rethrowAsHalc.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOProperties;

import HADO.HProperties;
import HADO.HProperty;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.DateConverter;
import unnamed.ValueEnumerator;

public class PROPERTIES implements halcwrap, halccollection {
	public ADOProperties adoProperties = null;
	public halcwrap parent = null;
	public int refCount = 0;

	/**
	 * Always raises error 177, so usable instances come only from the other constructors.
	 */
	public PROPERTIES() throws halcexcep {
		rethrowAsHalc(new ADOException(177, "object.buildin.server"));
	}

	public PROPERTIES(ADOProperties p) {
		this.adoProperties = p;
	}

	public PROPERTIES(halcwrap obj) throws ADOException, halcexcep {
		this.parent = obj;
		this.adoProperties = new HProperties();
		this.Assgn(obj);
	}

	/**
	 * Fills the collection through Submit with the async flag and name list instead of Assgn;
	 * parent is still kept so Refresh can later rebuild through Assgn.
	 */
	public PROPERTIES(halcwrap obj, boolean async, String[] names)
			throws ADOException, halcexcep {
		this.parent = obj;
		this.adoProperties = new HProperties();
		this.adoProperties.Submit(obj, async, names);
	}

	public void Assgn(halcwrap obj) throws ADOException, halcexcep {
		int i = 0;
		HProperty prop = null;
		// The source's string form is used further down only to choose attribute flags by
		// substring match.
		String cls = String.valueOf(obj);

		// Called before any Append, so each Assgn (including one from Refresh) refills from the
		// source's current state.
		this.adoProperties.destroy();
		String[] names = obj.getPropNames();
		String[] nameList = names;
		int i0 = nameList.length;

		for(int i1 = 0; i1 < i0; i1++) {
			String name = nameList[i1];
			// Names that refer to nested objects are skipped, compared without regard to case.
			if(!name.equalsIgnoreCase("activeconnection") && !name
					.equalsIgnoreCase("recordset") && !name
					.equalsIgnoreCase("activecommand") && !name
					.equalsIgnoreCase("fields") && !name
					.equalsIgnoreCase("parameters") && !name
					.equalsIgnoreCase("properties")) {
				prop = new HProperty();
				prop.setName(name);
				halctype value = null;

				// A failing getProp is swallowed and treated like a null value, so that one
				// property is left out instead of aborting the whole copy.
				try {
					value = obj.getProp(name);
				} catch (Exception e) {
					value = null;
				}

				if(value != null) {
					prop.setValue(pubopt.toString(value));
					byte type = pubopt.getTrueType(value.type);
					// Text equal to true or false after trimming, in any case, forces type 2
					// whatever the value's own type is, and the text Not Support forces -100.
					if(pubopt.toString(value).trim().equalsIgnoreCase("false")
							|| pubopt.toString(value).trim().equalsIgnoreCase("true")) {
						type = 2;
					}

					if(pubopt.toString(value).trim().equalsIgnoreCase("Not Support")) {
						type = -100;
					}

					short adoType;
					// Maps the type code to the stored type; -100, 0, 1 and every unlisted code
					// give 12, so a value that reads " TRUE " gets type 2 and then 11.
					switch(type) {
						case -100:
							adoType = 12;
							break;
						case 0:
							adoType = 12;
							break;
						case 1:
							adoType = 12;
							break;
						case 2:
							adoType = 11;
							break;
						case 3:
							adoType = 17;
							break;
						case 4:
							adoType = 2;
							break;
						case 5:
							adoType = 3;
							break;
						case 6:
							adoType = 4;
							break;
						case 7:
							adoType = 5;
							break;
						case 9:
							adoType = 7;
							break;
						case 12:
							adoType = 8;
							break;
						case 32:
							adoType = 9;
							break;
						default:
							adoType = 12;
					}

					// A source whose string form contains "field" gets 1; otherwise one containing
					// "connection" gets 1573 when the stored type is 8 and 513 for other types;
					// anything else gets 0. "field" is tested first, so a string with both words
					// gets 1.
					long attr = 0L;
					if(cls.toLowerCase().indexOf("field") != -1) {
						attr = 1L;
					} else if(cls.toLowerCase().indexOf("connection") != -1) {
						if(adoType == 8) {
							attr = 1573L;
						} else {
							attr = 513L;
						}
					}

					prop.setAttributes(attr);
					prop.setType(adoType);
					this.adoProperties.Append(prop, obj);
				}
			}
		}
	}

	/**
	 * Both Item overloads build a new PROPERTY wrapper on every call around whatever the
	 * collection returns.
	 */
	public PROPERTY Item(int index) throws ADOException {
		return new PROPERTY(this.adoProperties.Item(index));
	}

	public PROPERTY Item(String name) throws ADOException {
		return new PROPERTY(this.adoProperties.Item(name));
	}

	public void Refresh() throws ADOException, halcexcep {
		this.Assgn(this.parent);
	}

	/**
	 * cc may be negative; hasRef reports true while the running total is nonzero.
	 */
	public void addRef(int cc) {
		this.refCount += cc;
	}

	public void destroy() {
		this.adoProperties.destroy();
	}

	public int getCount() throws ADOException {
		return this.adoProperties.getCount();
	}

	/**
	 * There is no default property: this returns null and hasDefProp answers false.
	 */
	public halctype getDeftProp() throws halcexcep {
		return null;
	}

	/**
	 * The key is treated as a name when its true type is 12 and converted to an int index
	 * otherwise; invokeM, setItem and both setProp overloads use the same rule.
	 */
	public halctype getItem(halctype t) throws halcexcep {
		try {
			return pubopt.getTrueType(t.type) == 12 ? DateConverter
					.wrapObject(this.Item(pubopt.toString(t)))
					: DateConverter.wrapObject(this.Item(pubopt.toInt(t)));
		} catch (ADOException e) {
			rethrowAsHalc(e);
			return null;
		}
	}

	public String[] getMethodNames() {
		return new String[]{"Item", "Refresh"};
	}

	public Object getObject() {
		return this;
	}

	/**
	 * Count comes back tagged with type 5; names other than the ones handled end in error
	 * -2146827850 with source "VALROREX.Properties." plus the name.
	 */
	public halctype getProp(String s) throws halcexcep {
		try {
			if(s.equalsIgnoreCase("count")) {
				return DateConverter.makeTypedValue(this.getCount(), (byte)5);
			}

			if(s.equalsIgnoreCase("Refresh")) {
				this.Refresh();
			}

			rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
					.append("VALROREX.Properties.").append(s).toString()));
		} catch (ADOException e) {
			rethrowAsHalc(e);
		}

		return null;
	}

	public String[] getPropNames() {
		return new String[]{"Count"};
	}

	public String getTypeName() {
		return "Properties";
	}

	public boolean hasDefProp() {
		return false;
	}

	public boolean hasRef() {
		return this.refCount != 0;
	}

	/**
	 * Handles Item, which returns the wrapped PROPERTY, and Refresh, which returns null; any other
	 * name raises -2146827850.
	 */
	public halctype invokeM(String s, halctype t) throws halcexcep {
		try {
			if(s.equalsIgnoreCase("Item")) {
				return pubopt.getTrueType(t.type) == 12 ? DateConverter
						.wrapObject(this.Item(pubopt.toString(t)))
						: DateConverter.wrapObject(this.Item(pubopt.toInt(t)));
			}

			if(s.equalsIgnoreCase("Refresh")) {
				this.Refresh();
				return null;
			}

			rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
					.append("VALROREX.Properties.").append(s).toString()));
		} catch (ADOException e) {
			rethrowAsHalc(e);
		}

		return null;
	}

	/**
	 * No method takes several arguments, so every call raises -2146827850.
	 */
	public halctype invokeM(String s, halctype[] ts) throws halcexcep {
		rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
				.append("VALROREX.Properties.").append(s).toString()));
		return null;
	}

	/**
	 * Takes a snapshot: each item is wrapped and added in index order, with the count re-read on
	 * every pass.
	 */
	public ValueEnumerator newEnum() throws halcexcep {
		try {
			ValueEnumerator e = new ValueEnumerator();

			for(int e1 = 0; e1 < this.getCount(); ++e1) {
				e.add(DateConverter.wrapObject(this.Item(e1)));
			}

			return e;
		} catch (ADOException e2) {
			rethrowAsHalc(e2);
			return null;
		}
	}

	/**
	 * Always throws error 91, so setProp("Count") with a type-5 value ends in that error, while a
	 * value of any other type is ignored.
	 */
	public void setCount(int i) throws ADOException {
		throw new ADOException(91, null);
	}

	public void setDeftProp(halctype halctype) throws halcexcep {
	}

	/**
	 * The new value is stored as text; if the lookup returns null, nothing is written.
	 */
	public void setItem(halctype s, halctype value) throws halcexcep {
		try {
			PROPERTY e = null;
			e = pubopt.getTrueType(s.type) == 12 ? this.Item(pubopt.toString(s))
					: this.Item(pubopt.toInt(s));
			if(e != null) {
				e.setValue(pubopt.toString(value));
			}
		} catch (ADOException e1) {
			rethrowAsHalc(e1);
		}

	}

	public void setProp(String s, halctype halctype) throws halcexcep {
		try {
			if(s.equalsIgnoreCase("Count")) {
				if(pubopt.getTrueType(halctype.type) == 5) {
					this.setCount(pubopt.toInt(halctype));
				}
			} else {
				rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
						.append("VALROREX.Properties.").append(s).toString()));
			}
		} catch (ADOException e) {
			rethrowAsHalc(e);
		}

	}

	/**
	 * Only Item with exactly two arguments does anything, taking the key first and the value
	 * second; other argument counts are ignored.
	 */
	public void setProp(String s, halctype[] t) throws halcexcep {
		try {
			if(s.equalsIgnoreCase("Item")) {
				if(t.length == 2) {
					if(pubopt.getTrueType(t[0].type) == 12) {
						this.Item(pubopt.toString(t[0])).setValue(pubopt.toString(t[1]));
					} else {
						this.Item(pubopt.toInt(t[0])).setValue(pubopt.toString(t[1]));
					}
				}
			} else {
				rethrowAsHalc(new ADOException(-2146827850, new StringBuffer()
						.append("VALROREX.Properties.").append(s).toString()));
			}
		} catch (ADOException e) {
			rethrowAsHalc(e);
		}

	}

	/**
	 * Copies the error code, source and message into a halcexcep and always throws it. The return
	 * statements after its calls never run and are there only because Java requires a return
	 * value.
	 */
	private void rethrowAsHalc(ADOException e) throws halcexcep {
		halcexcep ty = new halcexcep(e.getErrorCode(), e.getSource(), null);
		ty.setMessage(e.getMessage());
		throw ty;
	}
}
