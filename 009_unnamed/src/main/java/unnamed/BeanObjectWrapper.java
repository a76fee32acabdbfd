/*
 * Exposes an arbitrary Java object to the halc scripting layer through the halcwrap interface,
 * using JavaBeans introspection of the target's runtime class. The constructor caches the property
 * and method descriptors, the default property index and the public static final fields. Every
 * later lookup walks these cached arrays with case-insensitive name matching. Reads convert Java
 * values into a halctype by declared type, wrapping nested objects in a new BeanObjectWrapper and
 * arrays through ReflectionBridge. Writes convert halctype values back through pubopt before
 * calling the property's setter, and method calls pick candidates by name and then invoke the
 * method returned by the converter's findMethod.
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

import script.dT.basicData;

/**
 * Failures surface as halcexcep with code 438 for a missing member or a failed access or call, and
 * 65535 when a default property is asked for but none exists.
 */
public class BeanObjectWrapper implements halcwrap, basicData {
	/**
	 * Every getter, setter and method call is invoked on this object, and getObject hands it back
	 * as is.
	 */
	public Object									target;
	/**
	 * These arrays are filled once by the constructor and stay null if introspection throws before
	 * they are assigned.
	 */
	public MethodDescriptor[]					methodDescriptors		= null;
	public PropertyDescriptor[]				propertyDescriptors	= null;
	public Field[]								fields					= null;
	/**
	 * Index into propertyDescriptors, or -1 when introspection reported no default property;
	 * getDeftProp, setDeftProp and hasDefProp all test for -1.
	 */
	public int										defaultPropIndex		= -1;
	/**
	 * A converter per wrapper, used for return values, array wrapping, value extraction and the
	 * method lookup in invokeM.
	 */
	public ReflectionBridge					converter				= new ReflectionBridge();

	/**
	 * These are resolved lazily through classForName on the first String or Object comparison,
	 * then shared by every instance of this class.
	 */
	public static Class							stringClass				= null;
	public static Class							objectClass				= null;
	
public				BeanObjectWrapper (Object trg) {
	target = trg;
	// trg must not be null, since getClass runs before the try; a subclass instance exposes the
	// subclass's properties because introspection uses the runtime class.
	Class targetClass = trg.getClass();
	try {
		BeanInfo beaninfo = Introspector.getBeanInfo(targetClass);
		if (beaninfo != null) {
			propertyDescriptors = beaninfo.getPropertyDescriptors();
			defaultPropIndex = beaninfo.getDefaultPropertyIndex();
			methodDescriptors = beaninfo.getMethodDescriptors();
		}

		// only public static final fields are exposed as properties
		Field publics[] = targetClass.getFields();
		// Matches are collected in a list first because their count is only known after the loop.
		ObjectList fieldsVector = new ObjectList();		
		for (int i = 0 ; i < publics.length ; ++i) {
			int nmods = publics[i].getModifiers();
			if (Modifier.isFinal(nmods) && Modifier.isStatic(nmods))
				fieldsVector.add (publics[i]);
		}
		int fieldsN = fieldsVector.size();
		fields = new Field[fieldsN];
		for (int i = 0 ; i < fieldsN ; ++i)
			fields[i] = (Field)fieldsVector.get(i);
	}
	catch (Exception ex) {};
	}

/**
 * Reference counting is not tracked here: addRef and destroy do nothing and hasRef returns false.
 */
public	void	addRef				(int type) {};

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy String
 * and Object lookups in getProp and setProp need no checked handling.
 */
public static Class classForName	(String className) {
	try { return (Class.forName(className)); }
	catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
}

public	void	destroy				() {};

/**
 * Linear, case-insensitive search of the cached static final fields; the first match wins and -1
 * means none, so "max" finds a field named MAX.
 */
private int findFieldIndex (String propName) {
	int index = -1;
	int propN = fields.length;
	for (int i = 0 ; i < propN ; ++i)
		if (fields[i].getName().equalsIgnoreCase(propName)) {
			index = i;
			break;
		}
	return index;
}

/**
 * Same search over bean properties; getProp tries this first, so a property hides a field whose
 * name differs only in case.
 */
private int findPropertyIndex (String propName) {
	int index = -1;
	int propN = propertyDescriptors.length;
	for (int i = 0 ; i < propN ; ++i)
		if (propertyDescriptors[i].getName().equalsIgnoreCase(propName)) {
			index = i;
			break;
		}
	return index;
}

/**
 * Delegates by name, so the default property is read through the same lookup order as getProp.
 */
public halctype		getDeftProp		() throws halcexcep {
	if (defaultPropIndex == -1)
		throw new halcexcep (65535, "User object", "halc.resource.ObjRuntmErrRes");
	return getProp(propertyDescriptors[defaultPropIndex].getName());
	}

/**
 * Overloaded methods have one descriptor each, so a name can repeat in the sorted result.
 */
public String[]		getMethodNames	() {
	int methodN = methodDescriptors.length;
	String methodNames[] = new String[methodN];
	for (int i = 0 ; i < methodN ; ++i)
		methodNames[i] = methodDescriptors[i].getName();
	StringUtil.sort(methodNames);
	return methodNames;
}

public Object		getObject		() { return target; }

/**
 * Lookup order is bean property, then public static final field, then a public method with no
 * parameters. Exception 438 is thrown when all three miss or when the fallback method fails.
 */
public halctype		getProp			(String propName) throws halcexcep {
	// A fresh halctype per call; the branches below fill its type plus d, s or obj.
	halctype result = new halctype();
	int propIndex = findPropertyIndex(propName);
	int fieldIndex = -1;
	// The field search runs only when no property matched, so fieldIndex stays -1 whenever
	// propIndex is set.
	if (propIndex == -1)
		fieldIndex = findFieldIndex (propName);
	if (propIndex == -1 && fieldIndex == -1) {
		// fall back to a parameterless method of that name
		for (int i = 0 ; i < methodDescriptors.length ; ++i) {
			Method method = methodDescriptors[i].getMethod();
			if (method.getName().equalsIgnoreCase(propName) && method.getParameterTypes().length == 0) {
				try { converter.storeValue(result, method.invoke(target, null)); }
				catch (Exception ex) { throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes"); }
				return result;
			}
		} 
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
	}
	else {
		Method	propMtdGet = null;
		Field	propField = null;
		Object	objResultHCF = null;
		Class	propClass = null;
		// Each type case below reads through either the getter or the field, chosen again by
		// testing propIndex.
		if (propIndex != -1) {
			propMtdGet = propertyDescriptors[propIndex].getReadMethod();
			propClass = propertyDescriptors[propIndex].getPropertyType();
		}
		else {
			propField = fields[fieldIndex];
			propClass = propField.getType();
		}
		try {
			// Primitives land in result.d as a double: byte gives code 3, char and short 4, int
			// and long 5, float 6, double 7.
			if (propClass.equals(byte.class)) {
				result.type = 3;
				result.d = (double) (propIndex != -1 ? ((Byte)propMtdGet.invoke(target, null)).byteValue() : propField.getByte (target));
				}
			else if (propClass.equals(char.class)) {
				result.type = 4;
				result.d = (double) (propIndex != -1 ? ((Character)propMtdGet.invoke(target, null)).charValue() : propField.getChar (target));
				}
			else if (propClass.equals(short.class)) {
				result.type = 4;
				result.d = (double) (propIndex != -1 ? ((Short)propMtdGet.invoke(target, null)).shortValue() : propField.getShort (target));
				}
			else if (propClass.equals(int.class)) {
				result.type = 5;
				result.d = (double) (propIndex != -1 ? ((Integer)propMtdGet.invoke(target, null)).intValue() : propField.getInt (target));
				}
			else if (propClass.equals(long.class)) {
				result.type = 5;
				// A long above 2^53 in magnitude rounds in the double, e.g. 9007199254740993 is
				// stored as 9007199254740992.
				result.d = (double) (propIndex != -1 ? ((Long)propMtdGet.invoke(target, null)).doubleValue() : propField.getLong (target));
				}
			else if (propClass.equals(float.class)) {
				result.type = 6;
				result.d = (double) (propIndex != -1 ? ((Float)propMtdGet.invoke(target, null)).floatValue() : propField.getFloat (target));
				}
			else if (propClass.equals(double.class)) {
				result.type = 7;
				result.d = propIndex != -1 ? ((Double)propMtdGet.invoke(target, null)).doubleValue() : propField.getDouble (target);
				}
			else if (propClass.equals(boolean.class)) {
				// true is represented as -1
				result.type = 2;
				if (propIndex != -1)
					result.d = ((Boolean)propMtdGet.invoke(target, null)).booleanValue() ? (double) -1 : (double) 0;
				else
					result.d = propField.getBoolean(target) ? (double) -1 : (double) 0;
				}
			else if (propClass.equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
				// Strings keep their value in result.s rather than d, with code 12.
				result.type = 12;
				result.s = (String) (propIndex != -1 ? (String)propMtdGet.invoke(target, null) : (String)propField.get (target));
				}
			else {
				// Any other type starts as code 32 and is changed below when the declared type is
				// an array.
				result.type = 32;
				objResultHCF = (propIndex != -1 ? propMtdGet.invoke(target, null) : propField.get(target));
				// JVM class names of array types begin with '[', e.g. "[I" for int[].
				if (propClass.getName().startsWith("[")) {
					result.type = 16;
					int types_n = ReflectionBridge.ARRAY_DESCRIPTORS.length;
					int ai = 0;
					// The runtime class name of the value, not the declared type, is matched
					// against ARRAY_DESCRIPTORS; ARRAY_TYPE_CODES is read at the same index, and
					// 32 is used when nothing matches.
					String conrcn = objResultHCF.getClass().getName();
					while (ai < types_n && !conrcn.equals(ReflectionBridge.ARRAY_DESCRIPTORS[ai])) ai++;
					int dataType = ai < types_n ? ReflectionBridge.ARRAY_TYPE_CODES[ai] : 32;
					// large byte arrays are passed on unconverted
					if (dataType == 3 && ((byte[])objResultHCF).length > 200)
						{
						// Example: a code-3 array of 500 elements is returned raw under code 17,
						// while one of 150 goes through wrapArray under code 16; the byte[] cast
						// relies on code 3 being paired with a byte array descriptor.
						result.type = 17;
						result.obj = objResultHCF;
						}
					else result.obj = converter.wrapArray(objResultHCF, dataType);
					// Returns early so the array is not also wrapped in a BeanObjectWrapper.
					return result;
					}
				// Non-array objects are wrapped recursively, so a script can read their properties
				// in turn.
				result.obj = new BeanObjectWrapper(objResultHCF);
				}
			}
		catch (Exception ex) { 
			}
		}
	return result;
}

/**
 * Lists bean property names only; the static final fields and parameterless methods that getProp
 * also reads are not included.
 */
public String[]		getPropNames	() {
	int propN = propertyDescriptors.length;
	String propNames[] = new String[propN];
	for (int i = 0 ; i < propN ; ++i)
		propNames[i] = propertyDescriptors[i].getName();
	StringUtil.sort(propNames);
	return propNames;
}

public String		getTypeName		() { return ""; }

public boolean		hasDefProp		() {
	if (defaultPropIndex == -1)
		return false;
	return true;
}

public boolean		hasRef			() { return false;	}

public halctype		invokeM			(String methodName, halctype parameter) throws halcexcep {
	// A null parameter means a call with no arguments, so only a zero-parameter method matched by
	// name ignoring case qualifies.
	if (parameter == null) {
		halctype result = new halctype();
		for (int i = 0 ; i < methodDescriptors.length ; ++i) {
			Method method = methodDescriptors[i].getMethod();
			if (method.getName().equalsIgnoreCase(methodName) && method.getParameterTypes().length == 0) {
				try { converter.storeValue(result, method.invoke(target, null)); }
				catch (Exception ex) { throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes"); }
				return result;
			}
		} 
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
	}
	// A single argument is wrapped in a one-element array and handled by the array overload.
	halctype temp_array[] = new halctype[1];
	temp_array[0] = parameter;
	return invokeM(methodName, temp_array);
}

public halctype		invokeM			(String methodHCF, halctype parameter[]) throws halcexcep {
	// The descriptors' Method objects are gathered so the converter can filter them by name.
	Method methodNames[] = new Method[methodDescriptors.length];
	for (int i = 0 ; i < methodDescriptors.length ; ++i)
		methodNames[i] = methodDescriptors[i].getMethod();
	ObjectList methodsVector = converter.findMethodsByName(methodNames, methodHCF);
	int methodsN = methodsVector.size();
	if (methodsN == -1)
		return null;
	Method methods[] = new Method[methodsN];
	for (int i = 0 ; i < methodsN ; ++i) methods[i] = (Method) methodsVector.get(i);
	// Candidates are passed with setMethods before findMethod is called; findMethod gets the
	// script arguments and givenParameters, which then serves as the argument list of invoke.
	converter.setMethods(methods);
	halctype		result = new halctype();
	Object			givenParameters[] = new Object[parameter.length];
	Object			parameterReg = null;
	Method method = converter.findMethod(parameter, givenParameters);
	// Any exception from invoke, including one thrown inside the target method, is reported as
	// 438.
	try { converter.storeValue(result, method.invoke(target, givenParameters)); }
	catch (Exception ex) { 
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
	return result;
}

/**
 * Mirrors getDeftProp: 65535 without a default property, otherwise an ordinary setProp by name.
 */
public void			setDeftProp		(halctype newValue) throws halcexcep {
	if (defaultPropIndex == -1)
		throw new halcexcep (65535, "User object", "halc.resource.ObjRuntmErrRes");
	setProp (propertyDescriptors[defaultPropIndex].getName(), newValue);
}

/**
 * Writes bean properties only, so the static final fields readable through getProp give 438 here;
 * the value is converted by the property's declared type and passed to its write method.
 */
public void			setProp			(String propHCF, halctype newValue) throws halcexcep {
	int propIndex = findPropertyIndex(propHCF);
	if (propIndex == -1)
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
	Method mtd_set = propertyDescriptors[propIndex].getWriteMethod();
	Object value[] = new Object[1];
	Class propClassHCF = propertyDescriptors[propIndex].getPropertyType();
	// Narrowing casts wrap rather than fail, e.g. a value that pubopt.toInt turns into 300 becomes
	// the byte 44; booleans are true for any nonzero double.
	if (propClassHCF.equals(byte.class))
		value[0] = new Byte((byte)pubopt.toInt(newValue));
	else if (propClassHCF.equals(char.class))
		value[0] = new Character((char)pubopt.toInt(newValue));
	else if (propClassHCF.equals(short.class))
		value[0] = new Short((short)pubopt.toInt(newValue));
	else if (propClassHCF.equals(int.class)) 
		value[0] = new Integer(pubopt.toInt(newValue));
	else if (propClassHCF.equals(long.class))
		value[0] = new Long(pubopt.toLong(newValue));
	else if (propClassHCF.equals(float.class))
		value[0] = new Float((float)pubopt.toDouble(newValue));
	else if (propClassHCF.equals(double.class))
		value[0] = new Double(pubopt.toDouble(newValue));
	else if (propClassHCF.equals(boolean.class)) 
		value[0] = new Boolean(pubopt.toDouble(newValue) != 0);
	else if (propClassHCF.equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) 
		value[0] = pubopt.toString (newValue);
	else if (propClassHCF.equals(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
		// For a property declared as Object the boxed type follows the value's own code: 12 and 9
		// take the string, 8 and 7 become Double, 16 goes through extractValue, and any other code
		// must carry a halcwrap in obj.
		switch (pubopt.getTrueType (newValue.type)) {
			case 12:
			case 9:	value[0] = newValue.s;									break;
			case 2:	value[0] = new Boolean(pubopt.toDouble(newValue) != 0);break;
			case 3:	value[0] = new Byte((byte)pubopt.toInt(newValue));break;
			case 4:	value[0] = new Short((short)pubopt.toInt(newValue));break;
			case 5:	value[0] = new Integer(pubopt.toInt(newValue));	break;
			case 6:	value[0] = new Float((float)pubopt.toDouble(newValue));break;
			case 8:
			case 7:	value[0] = new Double(pubopt.toDouble(newValue));	break;
			case 16: value[0] = converter.extractValue(newValue);				break;
			default: value[0] = ((halcwrap)newValue.obj).getObject();			break;
			}
		}
	else { 
		// Other reference types accept an array value (code 16) or a wrapped object; obj must
		// implement halcwrap, otherwise the cast throws before the setter runs.
		if (pubopt.getTrueType (newValue.type) == 16)
			value[0] = converter.extractValue(newValue);
		else value[0] = ((halcwrap)newValue.obj).getObject();
	}
	// A read-only property has a null write method, so the call throws inside this try and is
	// reported as 438, like a failing setter.
	try { mtd_set.invoke(target, value); } catch (Exception e) { throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes"); }
}

public void			setProp			(String propName, halctype parameter[]) throws halcexcep {}
};
