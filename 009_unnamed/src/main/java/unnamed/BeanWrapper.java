/*
 * Exposes an arbitrary Java object to scripts through reflection. The constructor collects the
 * object's bean properties, default property index and methods through Introspector, and takes its
 * public static final fields as read-only constants. getProp looks up a name case-insensitively
 * among properties, then constants, then zero-argument methods, and turns the Java result into a
 * halctype according to its declared type. setProp converts a halctype back to the property's Java
 * type and calls the setter, while invokeM picks an overload through the shared ReflectionBridge2
 * converter and stores the result through it.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import script.dT.basicData;

public class BeanWrapper implements halcwrap, basicData {

	public Object target;

	public MethodDescriptor[] methods = null;
	public PropertyDescriptor[] properties = null;
	public Field[] constants = null;

	/**
	 * Index into properties of the bean's default property, or -1 when the BeanInfo names none;
	 * getDeftProp, setDeftProp and hasDefProp depend on it.
	 */
	public int defaultPropIndex = 0;

	/**
	 * invokeM installs candidate overloads on this converter with setMethods right before
	 * findMethod, so those two calls depend on each other's order.
	 */
	public ReflectionBridge2 converter = new ReflectionBridge2 ();

	public BeanWrapper (Object target) {
		this.target = target;

		Class cB = target.getClass();

		// Any introspection failure is caught silently, and the arrays not yet assigned stay null.
		try {
			BeanInfo b = Introspector.getBeanInfo (cB);

			if (b != null) {

				properties = b.getPropertyDescriptors ();
				defaultPropIndex = b.getDefaultPropertyIndex ();

				methods = b.getMethodDescriptors ();
			}
			Field vb[] = cB.getFields ();
			ObjectList oL = new ObjectList ();

			for (int i = 0; i < vb.length; i++) {
				int mod = vb[i].getModifiers ();

				// Only fields that are both static and final become constants. setProp never looks
				// at them, so scripts can read them but not assign them.
				if (Modifier.isFinal (mod) && Modifier.isStatic (mod))
					oL.add (vb[i]);
			}

			int l = oL.size ();
			constants = new Field [l];

			for (int i = 0; i < l; i++)
				constants[i] = (Field)oL.get (i);

		} catch (Exception e) { }
	}

	public void addRef (int val) { }

	public void destroy () { }

	/**
	 * Case-insensitive linear search that returns the first match or -1.
	 */
	private int findFieldIndex (String name) {
		int c = -1;

		int l = constants.length;

		for (int i = 0; i < l; i++)
			if (constants[i].getName ().equalsIgnoreCase (name)) {

				c = i;
				break;
			}
		return c;
	}

	/**
	 * Case-insensitive linear search that returns the first match or -1.
	 */
	private int findPropertyIndex (String name) {
		int c = -1;
		int l = properties.length;

		for (int i = 0; i < l; i++)
			if (properties[i].getName ().equalsIgnoreCase (name)) {
				c = i;
				break;
			}
		return c;
	}

	public halctype getDeftProp () throws halcexcep {
		// Without a default property, reading fails with error 65535 rather than indexing
		// properties with -1.
		if (defaultPropIndex == -1)
			throw new halcexcep (65535, "User object", "halc.resource.ObjRuntmErrRes");

		return getProp (properties[defaultPropIndex].getName ());
	}

	public String[] getMethodNames () {
		int l = methods.length;
		String[] names = new String [l];
		for (int i = 0; i < l; i++)
			names[i] = methods[i].getName ();

		// Names are sorted, so their order does not follow the methods array.
		StringUtil.sort (names);

		return names;
	}

	public Object getObject () {
		return target;
	}

	public halctype getProp (String name) throws halcexcep {

		halctype property = new halctype ();

		int c = findPropertyIndex (name);
		int f = -1;

		if (c == -1)
			f = findFieldIndex (name);
		
		// If the name is neither a property nor a constant, the first matching zero-argument
		// method is called; if none matches, error 438 is raised.
		if (c == -1 && f == -1) {
			for (int i = 0; i < methods.length; i++) {

				Method m = methods[i].getMethod ();

				if (m.getName ().equalsIgnoreCase (name) && m.getParameterTypes ().length == 0) {

					// If the call throws, the trace is printed and the still-empty property is
					// returned instead of an error.
					try {
						Object vb = m.invoke (target, null);
						converter.storeObject (property, vb);
					}
                    catch (Exception e) {
						e.printStackTrace ();
                    }

					return property;
                }
            }
			throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
		}

		Method getter = null;
		Field field = null;

		Object vb = null;
		Class returnType = null;

		if (c != -1) {

			getter = properties[c].getReadMethod ();
			returnType = properties[c].getPropertyType ();

		} else {

			field = constants[f];
			returnType = field.getType ();
		}

		// Each primitive type maps to a fixed type code with the number in d; char and short share
		// code 4, and int and long share code 5.
		try {
            if (returnType.equals (Byte.TYPE)) {

				property.type = 3;
				property.d = c != -1 ?
									((Byte)getter.invoke (target, null)).byteValue () :
									field.getByte (target);
            } else if (returnType.equals (Character.TYPE)) {

				property.type = 4;
				property.d = c != -1 ?
									((Character)getter.invoke (target, null)).charValue () :
									field.getChar (target);

            } else if (returnType.equals (Short.TYPE)) {

				property.type = 4;
				property.d = c != -1 ?
								((Short)getter.invoke (target, null)).shortValue () :
								field.getShort (target);

            } else if (returnType.equals (Integer.TYPE)) {

				property.type = 5;
				property.d = c != -1 ?
								((Integer)getter.invoke (target, null)).intValue () :
								field.getInt (target);

			} else if (returnType.equals (Long.TYPE)) {

				property.type = 5;
				property.d = c != -1 ?
									((Long)getter.invoke (target, null)).doubleValue() :
									field.getLong (target);

			} else if (returnType.equals (Float.TYPE)) {

				property.type = 6;
				property.d = c != -1 ?
								((Float)getter.invoke (target, null)).floatValue () :
								field.getFloat (target);

			} else if (returnType.equals (Double.TYPE)) {

				property.type = 7;
				property.d = c != -1 ?
									((Double)getter.invoke (target, null)).doubleValue () :
									field.getDouble (target);

			} else if (returnType.equals (Boolean.TYPE)) {

				// Booleans are stored as -1 for true and 0 for false.
				property.type = 2;

				if (c != -1) {
					property.d = ((Boolean)getter.invoke (target, null)).booleanValue () ?
								-1 : 0;
            } else {
					property.d = field.getBoolean (target) ? -1 : 0;
			}
			} else if (returnType.equals (String.class)) {

				property.type = 12;
				property.s = c != -1 ?
									(String)getter.invoke (target, null) :
									(String)field.get (target);

			} else if (target instanceof String && returnType.isAssignableFrom (String.class)) {

				property.type = 12;
				property.s = c != -1 ?
									(String)getter.invoke (target, null) :
									(String)field.get (target);

            } else {

				property.type = 32;
				vb = c != -1 ?
							getter.invoke (target, null) :
							field.get (target);

                // For an array, the value's runtime class name is looked up in
                // ReflectionBridge2.arrayDescriptors to get the element code, which defaults to 32
                // when the name is not listed.
                if (returnType.getName ().startsWith ("[")) {

					property.type = 16;
					int l = ReflectionBridge2.arrayDescriptors.length;

					String objectClass = vb.getClass ().getName ();

                    int i = 0;

					while (i < l && !objectClass.equals (ReflectionBridge2.arrayDescriptors[i]))
						i++;
					
					int type = 32;

                    if (i < l)
						type = ReflectionBridge2.arrayTypeCodes[i];

                    if (type == 3) {

						byte[] by = (byte[])vb;
						// large byte arrays are handed over as they are instead of being wrapped
						if(by.length>200){
							property.type = 17;
							property.obj = by;
							return property;

						}
					}

					property.obj = converter.wrapArray (vb, type);

                } else if (vb instanceof String) {
					property.type = 12;
					property.s = (String)vb;
                } else {

					// Any other object is wrapped in a new BeanWrapper, so nested objects follow
					// the same lookup rules.
					property.obj = new BeanWrapper (vb);
				}
			}

		} catch (Exception e) {
			// A reflection or cast failure in any branch is printed and then reported as error
			// 438.
			e.printStackTrace ();
			throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
		}

		return property;
	}

	public String[] getPropNames () {

		int l = properties.length;
		String[] names = new String [l];

		for (int i = 0; i < l; i++)
			names[i] = properties[i].getName ();

		StringUtil.sort (names);
		return names;
	}

	public String getTypeName () {
		return " ";
	}

	public boolean hasDefProp () {

		return defaultPropIndex == -1 ? false : true;
	}

	public boolean hasRef () {
		return false;
	}

	/**
	 * A null argument means a call with no arguments, so only zero-argument methods are tried, and
	 * a call that throws returns an empty value. A non-null argument goes into a one-element array
	 * for the array form.
	 */
	public halctype invokeM (String name, halctype obj) throws halcexcep {

		if (obj == null) {

			halctype property = new halctype ();

			for (int i = 0; i < methods.length; i++) {

				Method m = methods[i].getMethod ();

				if (m.getName ().equalsIgnoreCase (name) && m.getParameterTypes ().length == 0) {
					try {

						Object vb = m.invoke (target, null);
						converter.storeObject (property, vb);

					} catch (Exception e) {
						e.printStackTrace ();
                    }
					return property;
                }
            }
			throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");

        }
		halctype[] objs = new halctype[1];
		objs[0] = obj;

		return invokeM (name, objs);
	}

    public halctype invokeM(String name, halctype[] objs) throws halcexcep {

        // Every introspected method is passed to the converter to be filtered by name. The matches
        // become its candidate set, and findMethod then picks one, given ghalcObjs (sized like
        // objs) as the argument array later passed to invoke.
        Method allM[] = new Method[methods.length];

        for (int i = 0; i < methods.length; i++)

            allM[i] = methods[i].getMethod();

        Vector mL = converter.findMethodsByName(allM, name);

        int size = mL.size();

        if (size == -1) return null;
        Method[] meths = new Method[size];
		for (int i = 0; i < size; i++) 
			meths[i] = (Method)mL.elementAt (i); 
		converter.setMethods (meths);
        halctype property = new halctype ();

        Object ghalcObjs[] = new Object[objs.length];
        Method meth;
        Object vb;
        meth = converter.findMethod(objs, ghalcObjs);

        try {
			
            // Any failure here, including a null method, is printed and reported as error 438.
            vb = meth.invoke(target, ghalcObjs);
			converter.storeObject (property, vb);

        } catch (Exception e) {
			e.printStackTrace();
            throw new halcexcep(438, 
								"User Object", 
								"halc.resource.ObjRuntmErrRes");
        }
        return property;
    }

    public void setDeftProp(halctype obj) throws halcexcep {

        if (defaultPropIndex == -1)
            throw new halcexcep(65535,
                                "User object",
                                "halc.resource.ObjRuntmErrRes");
        setProp(properties[defaultPropIndex].getName(), obj);
    }

    public void setProp(String name, halctype obj) throws halcexcep {

        // Only bean properties can be set; constants and unknown names raise error 438.
        int c = findPropertyIndex(name);
        if (c == -1)
            throw new halcexcep(438,
                                "User Object", 
								"halc.resource.ObjRuntmErrRes");
        Method setter = properties[c].getWriteMethod();
        Object objs[] = new Object[1];
        Class type = properties[c].getPropertyType();

        // The property's declared type drives the conversion. Primitives and String use the pubopt
        // converters, and a boolean is true for any nonzero number, so 2.5 gives true and 0 gives
        // false.
        if (type.equals (Byte.TYPE)) {
			objs[0] = new Byte ((byte)pubopt.toInt (obj));
		}
		else if (type.equals (Character.TYPE)) {
			objs[0] = new Character ((char)pubopt.toInt (obj));
		}
		else if (type.equals (Short.TYPE)) {
			objs[0] = new Short ((short)pubopt.toInt (obj));
		}
		else if (type.equals (Integer.TYPE)) {
			objs[0] = new Integer (pubopt.toInt (obj));
		}
		else if (type.equals (Long.TYPE)) {
			objs[0] = new Long (pubopt.toLong (obj));
		}
		else if (type.equals (Float.TYPE)) {
			objs[0] = new Float ((float)pubopt.toDouble (obj));
		}
		else if (type.equals (Double.TYPE)) {
			objs[0] = new Double (pubopt.toDouble (obj));
		}
        else if (type.equals (Boolean.TYPE)) {
			objs[0] = new Boolean (pubopt.toDouble (obj) == 0 ? false : true);
		}
		else if (type.equals (String.class)) {
			objs[0] = pubopt.toString (obj);
		} else {
            // For a parameter of type Object, the script value's own base type chooses the boxed
            // Java type. Arrays of base code 16 go through toJavaArray, and anything else is
            // unwrapped from its halcwrap.
            if (type.equals (Object.class)) {

                switch (pubopt.getTrueType (obj.type)) {
                    case 3 :
						objs[0] = new Byte ((byte)pubopt.toInt (obj));
						break;
                    case 4 :
						objs[0] = new Short ((short)pubopt.toInt (obj));
						break;
                    case 5 :
						objs[0] = new Integer (pubopt.toInt (obj));
						break;
                    case 6 :
						objs[0] = new Float ((float)pubopt.toDouble (obj));
						break;
                    case 7 :
                    case 8 : 
						objs[0] = new Double (pubopt.toDouble (obj));
						break;
                    case 2 : 
						objs[0] = new Boolean (pubopt.toDouble (obj) == 0 ? false : true);
						break;
                    case 9 :
                    case 12 : 
						objs[0] = obj.s;
						break;
                    case 16 :
						objs[0] = converter.toJavaArray (obj);
						break;
                    default : objs[0] = ((halcwrap)obj.obj).getObject ();
                }
            } else {

				// For other reference types only arrays are converted; any other value must hold a
				// halcwrap, and its wrapped object is passed.
				if (pubopt.getTrueType (obj.type) == 16) {

					objs[0] = converter.toJavaArray (obj);

                } else {
					objs[0] = ((halcwrap)obj.obj).getObject ();
				}
			}
		}
        try {
			// A read-only property (no setter) or a failing setter raises 438.
			setter.invoke (target, objs);
		} catch (Exception e) {
			throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
        }
    }

    public void setProp (String propName, halctype[] objs) throws halcexcep {

	}
}
