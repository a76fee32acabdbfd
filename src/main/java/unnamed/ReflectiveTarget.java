/*
 * Exposes an arbitrary Java object to the halc scripting layer through reflection. The constructor
 * caches the target's public methods and fields. getProp and setProp find fields by
 * case-insensitive name and convert between the field's Java type and a halctype type code.
 * invokeM picks a public method by name and arguments through the shared MatchMethod and wraps its
 * result. Property reads fall back to a no-argument method of the same name, failures surface as
 * halcexcep 438, and the static String and Object class caches are filled on first use.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import script.dT.basicData;

import util.MatchMethod;
import util.vect.HalcVector;

// Wrapper for a Java object to be used in halc


public class ReflectiveTarget implements halcwrap, basicData {


	public Object target;
	public Class targetClass;
	/**
	 * Shared by every array-form invokeM call, which loads it with that call's candidate methods
	 * before matching.
	 */
	public MatchMethod matcher = new MatchMethod();
	/**
	 * Cached once; getPropNames and getMethodNames query the class again instead of using these
	 * arrays.
	 */
	public Method methods[] = null;
	public Field fields [] = null;



	public ReflectiveTarget(Object target) {
		this.target = target;
		targetClass = target.getClass();
		// grab a list of public methods..
		try {       
			// If either lookup throws, the exception is ignored and the arrays keep whatever was
			// assigned so far.
			methods = targetClass.getMethods();
			fields = targetClass.getFields();
		} catch (Exception e) {}
	}


	public void destroy() {


	}


	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError, so the lazy caches can call it
	 * inside a condition expression.
	 */
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	public String getTypeName() {
		return targetClass.getName();
	}


	public void addRef(int amt) {


	}


	public boolean hasRef() {
		return false;
	}


	public Object getObject() {
		return target;
	}
	/**
	 * Filled on the first comparison with a String or Object field in getProp or setProp, then
	 * reused.
	 */
	public static Class stringType, objectType;

	// get the property with this name.. 
	public halctype getProp(String propName) throws halcexcep {
		halctype result = new halctype();
		// Field names match ignoring case. With no matching field, the first public no-argument
		// method whose name matches is invoked and its result converted. For example, "name" reads
		// a name() method when there is no name field.
		int out = findFieldIndex(propName);
		if (out == -1) {    // property field not found..  

			// fall back to a method without parameters..
			int len1 = methods.length;
			for (int i = 0; i < len1; i++) {
				Method m = methods[i];
				if (m.getName().equalsIgnoreCase(propName) && (m.getParameterTypes().length == 0)) {
					try {
						Object oIsSame = m.invoke(target, null);
						// a null result is described by the return type..
						if (oIsSame == null) {
							Class returnType = m.getReturnType();
							matcher.CreateHalctype(result, returnType);
						} else
							matcher.CreateHalctype(result, oIsSame);
					} catch (Exception e) {
						throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
					}
					return result;
				}
			}
			// Neither a field nor a no-argument method matched the name.
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
		try {
			Field f = fields[out];
			Class type = f.getType();
			// Primitives map to type codes with the value in d: byte 3, char and short 4, int and
			// long 5, float 6 and double 7.
			if (type.equals(byte.class)) {
				result.type = 3;
				result.d = f.getByte(target);
			} else if (type.equals(char.class)) {
				result.type = 4;
				result.d = f.getChar(target);
			} else if (type.equals(short.class)) {
				result.type = 4;
				result.d = f.getShort(target);
			} else if (type.equals(int.class)) {
				result.type = 5;
				result.d = f.getInt(target);
			} else if (type.equals(long.class)) {
				result.type = 5;
				result.d = f.getLong(target);
			} else if (type.equals(float.class)) {
				result.type = 6;
				result.d = f.getFloat(target);
			} else if (type.equals(double.class)) {
				result.type = 7;
				result.d = f.getDouble(target);
			} else if (type.equals(boolean.class)) {
				// booleans are passed as -1 (true) or 0 (false)..
				result.type = 2;
				result.d = (f.getBoolean(target)) ? -1 : 0;
			} else if (type.equals(stringType != null ? stringType : (stringType = loadClass("java.lang.String")))) {
				result.type = 12;
				result.s = (String) f.get(target);
			}

			// other types..
			else {
				// Type 32 is the default for other objects. Non-null arrays switch to 16 below,
				// and everything else, null included, is wrapped in a BeanObjectWrapper.
				result.type = 32;
				Object oReal = f.get(target);

				// arrays..
				if (oReal != null && type.getName().startsWith("[")) {

					result.type = 16;
					// look up the element type of the array..
					int len1 = MatchMethod.carr.length;
					// carr and vctype are parallel tables: the array's runtime class name is
					// searched in carr, and the matching vctype entry gives the element type, or
					// 32 when nothing matches.
					int i;
					String className = oReal.getClass().getName();
					for (i = 0; i < len1; i++)
						if (className.equals(MatchMethod.carr[i]))
							break;
					int vtype = 32;
					if (i < len1)
						vtype = MatchMethod.vctype[i];
					// When vtype is 3 the value is treated as a byte array.
					if (vtype == 3) {
						// large byte arrays are passed on unconverted..
						byte b [] = (byte []) oReal;
						int buflen = b.length;
						// A byte array longer than 200 elements goes back raw with type 17. Arrays
						// of 200 or fewer go through generalHalcarr like other arrays.
						if (buflen > 200) {
							result.type = 17;
							result.obj = b;
							return result;
						}
					}
					result.obj = matcher.generalHalcarr(oReal, vtype);
				} else
					result.obj = new BeanObjectWrapper(oReal);
			}
		} catch (Exception e) {
			// Any reflection or cast failure while reading becomes halcexcep 438.
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
		return result;
	}


	public String [] getPropNames() {
		// Reads the fields from the class afresh and sorts their names with StringUtil.sort.
		Field f[] = targetClass.getFields();
		int len = f.length;
		String s[] = new String[len];
		for (int i = 0; i < len; i++) {
			s[i] = f[i].getName();
		}
		StringUtil.sort(s);
		return s;
	}


	public String [] getMethodNames() {
		// Overloaded methods appear once per overload, so the sorted list can hold repeated names.
		Method m [] = targetClass.getMethods();
		int len = m.length;
		String s[] = new String[len];
		for (int i = 0; i < len; i++) {
			s[i] = m[i].getName();
		}
		StringUtil.sort(s);
		return s;
	}

	public void setProp(String propName, halctype in) throws halcexcep {
		// look up field..
		int out = findFieldIndex(propName);
		// Unknown names fail with 438; unlike getProp, there is no method fallback.
		if (out == -1)
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		// Any conversion or assignment error is swallowed by the final catch, so a failed write
		// leaves the field unchanged and raises nothing.
		try {
			Field f = fields[out];
			Class ftype = f.getType();
			// Values are converted with pubopt and narrowed by casts, so 300 written to a byte
			// field stores 44.
			if (ftype.equals(byte.class)) {
				f.setByte(target, (byte) pubopt.toInt(in));
			} else if (ftype.equals(char.class)) {
				f.setChar(target, (char) pubopt.toInt(in));
			} else if (ftype.equals(short.class)) {
				f.setShort(target, (short) pubopt.toInt(in));
			} else if (ftype.equals(int.class)) {
				f.setInt(target, pubopt.toInt(in));
			} else if (ftype.equals(long.class)) {
				f.setLong(target, pubopt.toLong(in));
			} else if (ftype.equals(float.class)) {
				f.setFloat(target, (float) pubopt.toDouble(in));
			} else if (ftype.equals(double.class)) {
				f.setDouble(target, pubopt.toDouble(in));
			} else if (ftype.equals(boolean.class)) {
				// Any nonzero value stores true.
				f.setBoolean(target, (pubopt.toDouble(in) != 0));
			} else if (ftype.equals(stringType != null ? stringType : (stringType = loadClass("java.lang.String")))) {
				f.set(target, pubopt.toString(in));
			} else if (ftype.equals(objectType != null ? objectType : (objectType = loadClass("java.lang.Object")))) {
				// an Object field takes a value matching the incoming type..
				switch (pubopt.getTrueType(in.type)) {
					// The incoming type picks the boxed value: 2 gives Boolean, 3 Byte, 4 Short, 5
					// Integer, 6 Float, 7 and 8 Double, and 9 and 12 the string in s. 11, 13 and
					// 14 give null, 16 gives an array built by processArr, and anything else the
					// object unwrapped from obj.
					case 2:
						f.set(target, new Boolean(pubopt.toDouble(in) != 0));
						break;
					case 3:
						f.set(target, new Byte((byte) pubopt.toInt(in)));
						break;
					case 4:
						f.set(target, new Short((short) pubopt.toInt(in)));
						break;
					case 5:
						f.set(target, new Integer(pubopt.toInt(in)));
						break;
					case 6:
						f.set(target, new Float((float) pubopt.toDouble(in)));
						break;
					case 7:
					case 8:
						f.set(target, new Double(pubopt.toDouble(in)));
						break;
					case 9:
					case 12:
						f.set(target, in.s);
						break;
					case 11:
					case 13:
					case 14:
						f.set(target, null);
						break;
					case 16:
						f.set(target, matcher.processArr(ftype, in));
						break;
					default:
						// Expects obj to implement halcwrap; any other value throws and the write
						// is dropped.
						f.set(target, ((halcwrap) in.obj).getObject());
						break;
				}
			}
			else {
				// arrays are converted..
				if (pubopt.getTrueType(in.type) == 16) {
					// Other field types accept an array (type 16) converted to the field's type,
					// or else a wrapped object unwrapped with getObject.
					f.set(target, matcher.processArr(ftype, in));
				} else
					// must be some kind of object..
					f.set(target, ((halcwrap) in.obj).getObject());
			}
		} catch (Exception e) {}
	}


	/**
	 * The array form of setProp ignores its arguments.
	 */
	public void setProp(String propName, halctype in[]) throws halcexcep {
	}


	public halctype invokeM(String methodname, halctype in) throws halcexcep {
		// With no argument, only no-argument methods qualify, and the first case-insensitive name
		// match is invoked. A non-null argument is put in a one-element array and routed to the
		// array overload.
		if (in == null) {
			halctype result = new halctype();
			int len1 = methods.length;
			for (int i = 0; i < len1; i++) {
				Method m = methods[i];
				if (m.getName().equalsIgnoreCase(methodname) && (m.getParameterTypes().length == 0)) {
					try {
						Object oIsSame = m.invoke(target, null);
						// a null result is described by the return type..
						if (oIsSame == null) {
							Class returnType = m.getReturnType();
							matcher.CreateHalctype(result, returnType);
						} else
							matcher.CreateHalctype(result, oIsSame);
					} catch (Exception e) {
						throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
					}
					return result;
				}
			}
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		} else {
			// drop it to a halctype array..
			halctype invocation[] = new halctype[1];
			invocation[0] = in;
			return invokeM(methodname, invocation);
		}
	}


	public halctype invokeM(String methodname, halctype in []) throws halcexcep {
		// collect the methods with this name..
		HalcVector newMethodsV = matcher.findmeth(methods, methodname);
		// The methods with this name are copied into an array and given to matcher as the
		// candidates for this call.
		int numberM = newMethodsV.size();
		if (numberM == -1)
			return null;
		Method newMethods[] = new Method[numberM];
		for (int i = 0; i < numberM; i++)
			newMethods[i] = (Method) newMethodsV.elementAt(i);
		matcher.setMethods(newMethods);
		halctype realInt = new halctype();
		// callArgs has one slot per incoming value and is passed to findMethod; the method it
		// chooses is invoked with that array.
		Object callArgs [] = new Object[in.length];
		Method m = null;
		// pick the method matching the arguments..  
		m = matcher.findMethod(in, callArgs);
		Object o = null;
		try {
			o = m.invoke(target, callArgs);
			// A null result is typed from the declared return type, as in getProp.
			if (o == null) {
				Class returnType = m.getReturnType();
				matcher.CreateHalctype(realInt, returnType);
			} else
				matcher.CreateHalctype(realInt, o);
			return realInt;
		} catch (Exception e) {}


		// Any failure in invocation or conversion ends here with 438, including when no method was
		// chosen.
		throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
	}


	/**
	 * Returns the index of the first field whose name equals s ignoring case, or -1.
	 */
	private int findFieldIndex(String s) {
		int out = -1;
		int len1 = fields.length;
		for (int i = 0; i < len1; i++) {
			if (fields[i].getName().equalsIgnoreCase(s)) {
				out = i;
				break;
			}
		}
		return out;
	}


	public boolean hasDefProp() {
		return false;
	}


	public halctype getDeftProp() {
		// return the string of the data..
		halctype result = new halctype();
		result.type = 12;
		// The default property is the target's toString text as type 12, even though hasDefProp
		// returns false.
		result.s = target.toString();
		return result;
	}


	public void setDeftProp(halctype in_val) throws halcexcep {
		// Writing the default property always fails, with code 65535.
		throw new halcexcep(65535, "User object", "halc.resource.ObjRuntmErrRes");
	}
}
