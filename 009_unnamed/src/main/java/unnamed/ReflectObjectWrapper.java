/*
 * Exposes an object to the halc scripting layer through plain reflection over its public fields
 * and methods, with no bean properties. The constructor caches Class.getMethods and
 * Class.getFields, which include inherited public members, static and instance alike. getProp and
 * setProp work on those fields directly, and reads fall back to parameterless methods. Nested
 * non-array objects read from a field are wrapped in a BeanObjectWrapper, and method calls go
 * through a ReflectionBridge instance just as in the bean wrapper; there is never a default
 * property.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import script.dT.basicData;

/**
 * Errors use the same halcexcep codes as BeanObjectWrapper: 438 for a missing member or failed
 * access, and 65535 for the absent default property.
 */
public class ReflectObjectWrapper implements halcwrap, basicData {
	public Object									target;
	/**
	 * getMethodNames and getPropNames query this class again on every call instead of using the
	 * cached arrays.
	 */
	public Class									targetClass;
	public ReflectionBridge					converter				= new ReflectionBridge();
	
	/**
	 * Filled by the constructor; left null if getMethods or getFields throws.
	 */
	public Method									methods[]				= null;
	public Field									fields[]				= null;

	/**
	 * Resolved lazily through classForName and shared by all instances, separately from the
	 * like-named fields of BeanObjectWrapper.
	 */
	public	static Class							stringClass				= null;
	public	static Class							objectClass				= null;

public				ReflectObjectWrapper(Object trg) {
	target = trg;
	targetClass = trg.getClass();
	try {
		methods = targetClass.getMethods();
		fields = targetClass.getFields();
		}
	catch (Exception ex) {};
	}

public	void	addRef				(int type) {};

public static Class classForName	(String className) {
	try { return (Class.forName(className)); }
	catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
}

public	void	destroy				() {};

/**
 * Case-insensitive linear search over every public field; with fields named count and Count, only
 * the one earlier in the cached array is reachable.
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
 * Always fails with 65535, in line with hasDefProp returning false.
 */
public halctype		getDeftProp		() throws halcexcep {
	throw new halcexcep (65535, "User object", "halc.resource.ObjRuntmErrRes");
}

public String[]		getMethodNames	() {
	// This local array shadows the cached field and is fetched fresh; inherited and overloaded
	// methods all appear, so names can repeat.
	Method[] methods = targetClass.getMethods();
	int methodN = methods.length;
	String methodNames[] = new String[methodN];
	for (int i = 0 ; i < methodN ; ++i)
		methodNames[i] = methods[i].getName();
	StringUtil.sort(methodNames);
	return methodNames;
}

public Object		getObject		() { return target; }

public halctype		getProp			(String propName) throws halcexcep {
	halctype result = new halctype();
	// Only fields are searched here, since this wrapper has no property step.
	int propIndex = findFieldIndex(propName);
	Object	objResultHCF = null;
	if (propIndex == -1) {
		// fall back to a parameterless method of that name
		for (int i = 0 ; i < methods.length ; ++i) {
			Method method = methods[i];
			if (method.getName().equalsIgnoreCase(propName) && method.getParameterTypes().length == 0) {
				// The first public zero-parameter method with that name is invoked; its result
				// goes through storeValue, and any failure becomes 438.
				try { objResultHCF = method.invoke(target, null);
					converter.storeValue(result, objResultHCF);
					}
				catch (Exception ex) {
					throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
					}
				return result;
			}
		} 
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
	}
	try {
		Field fld_get = fields[propIndex];
		Class propClassHCF = fld_get.getType();
		// Primitive fields use the typed Field getters, with the same codes as the bean wrapper;
		// e.g. an int field holding 7 yields type 5 and d 7.0.
		if (propClassHCF.equals(byte.class)) {
			result.type = 3;
			result.d = (double) fld_get.getByte	(target);
			}
		else if (propClassHCF.equals(char.class)) {
			result.type = 4;
			result.d = (double) fld_get.getChar	(target);
			}
		else if (propClassHCF.equals(short.class)) {
			result.type = 4;
			result.d = (double) fld_get.getShort	(target);
			}
		else if (propClassHCF.equals(int.class)) {
			result.type = 5;
			result.d = (double) fld_get.getInt		(target);
			}
		else if (propClassHCF.equals(long.class)) {
			result.type = 5;
			// Long values beyond 2^53 in magnitude lose precision in d.
			result.d = (double) fld_get.getLong	(target);
			}
		else if (propClassHCF.equals(float.class)) {
			result.type = 6;
			result.d = (double) fld_get.getFloat	(target);
			}
		else if (propClassHCF.equals(double.class)) {
			result.type = 7;
			result.d = fld_get.getDouble	(target);
			}
		else if (propClassHCF.equals(boolean.class)) {
			// true is represented as -1
			result.type = 2;
			result.d = 
				fld_get.getBoolean	(target) 
				? (double) -1 
				: (double) 0;
			}
		else if (propClassHCF.equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
			// A null String field leaves result.s null under code 12.
			result.type = 12;
			result.s = (String)fld_get.get (target);
			}
		else {
			// Other types start as code 32, and arrays switch to 16 or 17 below.
			result.type = 32;
			objResultHCF = fld_get.get(target);
			// A null array value skips this branch and goes on to the BeanObjectWrapper
			// constructor below.
			if (objResultHCF != null && propClassHCF.getName().startsWith("[")) {
				result.type = 16;
				int types_n = ReflectionBridge.ARRAY_DESCRIPTORS.length;
				int ai = 0;
				// The runtime class name is matched against ARRAY_DESCRIPTORS and ARRAY_TYPE_CODES
				// is read at the same index, with 32 when none matches.
				String conrcn = objResultHCF.getClass().getName();
				while (ai < types_n && !conrcn.equals(ReflectionBridge.ARRAY_DESCRIPTORS[ai])) ai++;
				int dataType = ai < types_n ? ReflectionBridge.ARRAY_TYPE_CODES[ai] : 32;
				// large byte arrays are passed on unconverted
				if (dataType == 3 && ((byte[])objResultHCF).length > 200)
					{
					// Example: a code-3 array of 201 elements is returned raw under 17, while 200
					// elements or fewer are converted by wrapArray.
					result.type = 17;
					result.obj = objResultHCF;
					}
				else result.obj = converter.wrapArray(objResultHCF, dataType);
				return result;
				}
			// Nested objects get the bean view, not another ReflectObjectWrapper.
			result.obj = new BeanObjectWrapper(objResultHCF);
			}
		}
	catch (Exception ex) { 
		// Any exception while reading or converting the field is reported as 438.
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
	return result;
}

public String[]		getPropNames	() {
	// Lists every public field, static or instance, which matches what getProp and setProp can
	// reach by field.
	Field fields[] = targetClass.getFields();
	int propN = fields.length;
	String propNames[] = new String[propN];
	for (int i = 0 ; i < propN ; ++i)
		propNames[i] = fields[i].getName();
	StringUtil.sort(propNames);
	return propNames;
}

public String		getTypeName		() { return ""; }

public boolean		hasDefProp		() {
	return false;
}

public boolean		hasRef			() { return false;	}

public halctype		invokeM			(String methodName, halctype parameter) throws halcexcep {
	// Same no-argument path as BeanObjectWrapper.invokeM, over the cached public methods.
	if (parameter == null) {
		halctype result = new halctype();
		for (int i = 0 ; i < methods.length ; ++i) {
			Method method = methods[i];
			if (method.getName().equalsIgnoreCase(methodName) && method.getParameterTypes().length == 0) {
				try { converter.storeValue(result, method.invoke(target, null)); }
				catch (Exception ex) {
					throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
					}
				return result;
			}
		} 
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
	}
	halctype temp_array[] = new halctype[1];
	temp_array[0] = parameter;
	return invokeM(methodName, temp_array);
}

public halctype		invokeM			(String methodHCF, halctype parameter[]) throws halcexcep {
	// The cached methods field is searched here; the next declaration shadows it with a local
	// array of the matching candidates for the rest of the method.
	ObjectList methodsVector = converter.findMethodsByName(methods, methodHCF);
	int methodsN = methodsVector.size();
	if (methodsN == -1)
		return null;
	Method methods[] = new Method[methodsN];
	for (int i = 0 ; i < methodsN ; ++i) methods[i] = (Method) methodsVector.get(i);
	// Candidates go to setMethods before findMethod, which also gets givenParameters; that array
	// then forms the argument list of invoke.
	converter.setMethods(methods);
	halctype		result = new halctype();
	Object			givenParameters[] = new Object[parameter.length];
	Object			parameterReg = null;
	Method method = converter.findMethod(parameter, givenParameters);
	try { converter.storeValue(result, method.invoke(target, givenParameters)); }
	catch (Exception ex) { 
		// Any invocation failure, including an exception thrown by the target method, becomes 438.
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
	return result;
}

public void			setDeftProp		(halctype newValue) throws halcexcep {
	throw new halcexcep (65535, "User object", "halc.resource.ObjRuntmErrRes");
}

/**
 * Writes public fields directly by their declared type, converting through pubopt; an unknown name
 * gives 438.
 */
public void			setProp			(String propHCF, halctype newValue) throws halcexcep {
	int propIndex = findFieldIndex(propHCF);
	if (propIndex == -1)
		throw new halcexcep (438, "User Object", "halc.resource.ObjRuntmErrRes");
	try {
		Field fld_set = fields[propIndex];
		Class propClassHCF = fld_set.getType();
		// Narrowing casts wrap, e.g. 300 stored into a byte field becomes 44; booleans are true
		// for any nonzero double.
		if (propClassHCF.equals(byte.class))
			fld_set.setByte	(target, (byte)pubopt.toInt(newValue));
		else if (propClassHCF.equals(char.class))
			fld_set.setChar	(target, (char)pubopt.toInt(newValue));
		else if (propClassHCF.equals(short.class))
			fld_set.setShort	(target, (short)pubopt.toInt(newValue));
		else if (propClassHCF.equals(int.class)) 
			fld_set.setInt		(target, pubopt.toInt(newValue));
		else if (propClassHCF.equals(long.class))
			fld_set.setLong	(target, pubopt.toLong(newValue));
		else if (propClassHCF.equals(float.class))
			fld_set.setFloat	(target, (float)pubopt.toDouble(newValue));
		else if (propClassHCF.equals(double.class))
			fld_set.setDouble	(target, pubopt.toDouble(newValue));
		else if (propClassHCF.equals(boolean.class)) 
			fld_set.setBoolean(target, pubopt.toDouble(newValue) != 0);
		else if (propClassHCF.equals(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
			fld_set.set			(target, pubopt.toString(newValue));
		else if (propClassHCF.equals(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
			// An Object-typed field gets a boxed value chosen by the value's code from
			// getTrueType, with the same mapping as BeanObjectWrapper.setProp.
			switch (pubopt.getTrueType (newValue.type)) {
				case 12:
				case 9:
					fld_set.set			(target, newValue.s);
					break;
				case 2:	
					fld_set.set			(target, new Boolean(pubopt.toDouble(newValue) != 0));
					break;
				case 3:	
					fld_set.set			(target, new Byte((byte)pubopt.toInt(newValue)));
					break;
				case 4:	
					fld_set.set			(target, new Short((short)pubopt.toInt(newValue)));
					break;
				case 5:
					fld_set.set			(target, new Integer(pubopt.toInt(newValue)));
					break;
				case 6:
					fld_set.set			(target, new Float((float)pubopt.toDouble(newValue)));
					break;
				case 8:
				case 7:
					fld_set.set			(target, new Double(pubopt.toDouble(newValue)));
					break;
				case 16:
					fld_set.set			(target, converter.extractValue(newValue));
					break;
				default:
					fld_set.set			(target, ((halcwrap)newValue.obj).getObject());
					break;
				}
			}
		else {
			// Other reference fields take either an array through extractValue (code 16) or the
			// object unwrapped from the halcwrap in obj.
			if (pubopt.getTrueType (newValue.type) == 16)
				fld_set.set			(target, converter.extractValue(newValue));
			else fld_set.set			(target, ((halcwrap)newValue.obj).getObject());
			}
		}
		catch (Exception ex) { }
}

public void			setProp			(String propName, halctype parameter[]) throws halcexcep {}
};
