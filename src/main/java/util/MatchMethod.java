/*
 * Picks which reflected constructor or method to call for a list of script values, converts those
 * values into Java arguments, and converts Java values back into script values. setConstructors or
 * setMethods must supply the candidates before find runs, because find reads that field directly.
 * find keeps the candidates whose parameter count equals the argument count and scores each one by
 * how many parameter types typeMatches accepts. It then fills the caller's argument array through
 * toJavaValue for the winner. typeClasses, typeCodes, carr and vctype are parallel lookup tables
 * that map Java classes and array class names to the numeric codes used by every conversion, and
 * the static Class fields are loaded by loadClass on first use and reused after that.
 */
package util;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import script.dT.basicData;

import unnamed.BeanObjectWrapper;

import util.vect.HalcVector;

/**
 * Each instance holds one candidate set, while the conversion tables and cached classes are static
 * and shared by all instances.
 */
public class MatchMethod implements basicData{

    /**
     * Codes for char and long, used in typeCodes and vctype and as case labels in the conversion
     * switches.
     */
    public static final  byte CHAR_TYPE = 18;
    public static final  byte LONG_TYPE = 19;

    /**
     * Parallel to typeCodes: typeClassIndex finds a parameter class here, and the same index in
     * typeCodes gives its code, e.g. Integer.TYPE at index 3 gives 5. The conditionals load String
     * and Object into stringClass and objectClass while this array is built.
     */
    public static Class[] typeClasses = {Boolean.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE,
                        Float.TYPE, Double.TYPE, MatchMethod.stringClass != null ? MatchMethod.stringClass : (MatchMethod.stringClass = loadClass("java.lang.String")),
                        Character.TYPE, Long.TYPE, MatchMethod.objectClass != null ? MatchMethod.objectClass : (MatchMethod.objectClass = loadClass("java.lang.Object"))};

    /**
     * Codes at the same positions as typeClasses; String maps to 12 and Object to 32, and callers
     * also use 32 for any class not listed.
     */
    public static int[] typeCodes = { 2, 3, 4, 5, 6,
                       7, 12, CHAR_TYPE, LONG_TYPE, 32};

    /**
     * Names of one-dimensional primitive, String and Object array classes; an index found here
     * selects the code at the same position in vctype, e.g. "[I" at index 3 gives 5 and "[C" at
     * index 6 gives CHAR_TYPE.
     */
    public static String[] carr = {"[Z", "[B", "[S", "[I", "[F", "[D", "[C", "[J",
                                    "[Ljava.lang.String;", "[Ljava.lang.Object;"};

    /**
     * Ordered to match carr, not typeClasses: char and long come before String here, so an index
     * from one table must not be used in the other.
     */
    public static int []vctype={ 2, 3, 4, 5, 6,
                       7, CHAR_TYPE, LONG_TYPE, 12, 32};

    /**
     * One of these must be set before findConstructor or findMethod is called, because find reads
     * its length without a null check.
     */
    public Constructor[] constructors = null;
    public Method[] methods = null;

    /**
     * Class caches: each comparison below loads its class on first use and reuses it afterwards.
     */
    public static Class stringClass;
    public static Class objectClass;

    public static Class byteClass;
    public static Class characterClass;
    public static Class shortClass;
    public static Class integerClass;
    public static Class longClass;
    public static Class floatClass;
    public static Class doubleClass;
    public static Class booleanClass;



    /**
     * Converts one script value to a Java object for paramType. A class listed in typeClasses
     * picks a fixed conversion from its code; any other class, Object included, takes code 32 and
     * converts by the script value's own type. For example, an int parameter gets an Integer from
     * pubopt.toInt. Boxed classes such as Integer are not in typeClasses, so an Integer parameter
     * goes through the code 32 branch.
     */
    private Object toJavaValue(Class paramType, halctype arg) throws halcexcep{

	int index = typeClassIndex(paramType);
	int paramTypeCode = (index == -1)? 32: typeCodes[index];
	Object theObject = null;

	switch(paramTypeCode){
	    case 2:
		// Any nonzero value becomes true and zero becomes false.
		theObject = new Boolean(pubopt.toDouble(arg) != 0.0);
		break;
	    case 3:
		// The narrowing cast truncates and wraps instead of failing, e.g. 300.7 becomes 300 and
		// then the byte 44.
		theObject = new Byte((byte)pubopt.toDouble(arg));
		break;
	    case 4:
		theObject = new Short((short)pubopt.toDouble(arg));
		break;
	    case 5:
		theObject = new Integer(pubopt.toInt(arg));
		break;
	    case 6:
		theObject = new Float((float)pubopt.toDouble(arg));
		break;
	    case 7:
		theObject = new Double(pubopt.toDouble(arg));
		break;
	    case 12:
		theObject = pubopt.toString(arg);
		break;
	    case CHAR_TYPE:
		theObject = new Character((char)pubopt.toInt(arg));
		break;
	    case LONG_TYPE:
		theObject = new Long(pubopt.toLong(arg));
		break;
	    case 32:
		// generic Object parameter: convert according to the script value's own type
		switch(pubopt.getTrueType(arg.type)){
		    case 2:
			theObject = new Boolean(pubopt.toDouble(arg) != 0.0);
			break;
		    case 3:
			theObject = new Byte((byte)pubopt.toInt(arg));
			break;
		    case 4:
			theObject = new Short((short)pubopt.toInt(arg));
			break;
		    case 5:
			theObject = new Integer(pubopt.toInt(arg));
			break;
		    case 6:
			theObject = new Float((float)pubopt.toDouble(arg));
			break;
		    case 7:
		    case 8:
			theObject = new Double(pubopt.toDouble(arg));
			break;
		    // Codes 9 and 12 pass the string field through as it is, without pubopt.toString.
		    case 9:
		    case 12:
			theObject = arg.s;
			break;
		    // Codes 11, 13 and 14 give a null argument.
		    case 11:
		    case 13:
		    case 14:
			theObject = null;
			break;
		    // Array values: processArr chooses the element type from paramType.
		    case 16:
		    case 17:
			theObject = processArr(paramType, arg);
			break;
		    default:
			// Every remaining code must hold a halcwrap in obj, otherwise the cast raises
			// ClassCastException.
			theObject = ((halcwrap)arg.obj).getObject();
			break;
		}
	}
	return theObject;
    }


    /**
     * Sets the type code and a zero value that match a Java class, so no instance is needed. Short
     * and Character both map to 4, and Integer and Long to 5. String gets 13 rather than the 12
     * used by the Object overload, and an array class gets 16 with no contents. Classes are
     * compared by equality, so a primitive class such as int.class falls through to 11.
     */
    public void CreateHalctype(halctype value, Class theClass){
	if (theClass.equals( byteClass != null ? byteClass: (byteClass = loadClass("java.lang.Byte")) ) ) {
	    value.type = 3;
	    value.d = 0;
	}
	else if (theClass.equals(characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character")))) {
	    value.type = 4;
	    value.d = 0;
	}
	else if (theClass.equals(shortClass != null ? shortClass : (shortClass = loadClass("java.lang.Short")))) {
	    value.type = 4;
	    value.d = 0;
	}
	else if (theClass.equals(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))) {
	    value.type = 5;
	    value.d = 0;
	}
	else if (theClass.equals(longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))) {
	    value.type = 5;
	    value.d = 0;
	}
	else if (theClass.equals(floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float")))) {
	    value.type = 6;
	    value.d = 0;
	}
	else if (theClass.equals(doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))) {
	    value.type = 7;
	    value.d = 0;
	}
	else if (theClass.equals(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) {
	    value.type = 2;
	    value.d = 0;
	}
	else if(theClass.equals(stringClass != null ? stringClass: (stringClass = loadClass("java.lang.String")))){
	    value.type = 13;
	}
	else if(theClass.getName().startsWith("[")){
	    value.type = 16;
	    value.obj = null;
	}
	else {
	    value.type = 11;
	}
    }


    /**
     * Stores a Java value in a script value: boxed numbers and Boolean set type and d, String sets
     * s, arrays become array values and any other object is wrapped. A null target gets code 11.
     * Long goes through doubleValue, so values above 2^53 lose precision; 2^53+1 is stored as
     * 2^53.
     */
    public void CreateHalctype(halctype value, Object target){

	if(target == null){
	    value.type = 11;
	    return;
	}

	Class theClass = target.getClass();

	if (theClass.equals(byteClass != null? byteClass: (byteClass = loadClass("java.lang.Byte")) ) ){
	    value.type = 3;
	    value.d = (double) ((Byte) target).byteValue();
	}
	else if (theClass.equals(characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character")))) {
	    value.type = 4;
	    value.d = (double) ((Character) target).charValue();
	}
	else if (theClass.equals(shortClass != null ? shortClass : (shortClass = loadClass("java.lang.Short")))) {
	    value.type = 4;
	    value.d = (double) ((Short) target).shortValue();
	}
	else if (theClass.equals(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))) {
	    value.type = 5;
	    value.d = (double) ((Integer) target).intValue();
	}
	else if(theClass.equals(longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))) {
	    value.type = 5;
	    value.d = ((Long) target).doubleValue();
	}
	else if (theClass.equals(floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float")))) {
	    value.type = 6;
	    value.d = (double) ((Float) target).floatValue();
	}
	else if (theClass.equals(doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))) {
	    value.type = 7;
	    value.d = (Double) target;
	}
	else if (theClass.equals(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")))) {
	    value.type = 2;
	    // true is stored as -1 and false as 0, and toJavaValue reads any nonzero value back as
	    // true.
	    value.d = ((Boolean) target).booleanValue()? -1 : 0;
	}
	else if(theClass.equals(stringClass != null? stringClass: (stringClass = loadClass("java.lang.String")))){
	    value.type = 12;
	    value.s = (String) target;
	}
	else{
	    // Code 32 stays only for objects that are not arrays; arrays change it to 16 or 17 below.
	    value.type = 32;
	    if(target.getClass().getName().startsWith("[")){
		value.type = 16;
		int i = 0, len = carr.length, code;
		String name = target.getClass().getName();

		while(i < len && !name.equals(carr[i])) i++;
		code = (i < len)? vctype[i]: 32;

		// large byte arrays are passed through as raw bytes
		if (code == 3){
		    byte[] arr = (byte[])target;
		    // Only byte arrays longer than 200 elements keep the Java array itself under code 17,
		    // which processArr hands back unchanged; shorter ones are copied element by element.
		    if(arr.length > 200){
			value.type = 17;
			value.obj = target;
			return;
		    }
		}
		// Returning here keeps arrays out of the BeanObjectWrapper assignment below.
		value.obj = (Object) generalHalcarr(target, code);
		return;
	    }
	    value.obj = (Object) new BeanObjectWrapper(target);
	}
    }

    /**
     * Turns a missing class into an Error instead of a checked exception, so the method can be
     * called inside field initialisers and conditional expressions.
     */
    public static Class loadClass(String s){
	try{
	    return Class.forName(s);
	} catch(ClassNotFoundException e){
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }


	/**
	 * Picks an overload and fills arrayObjects with converted arguments, returning the Constructor
	 * or Method, or null when none fits. arrayObjects needs at least args.length slots.
	 */
	public Object find(boolean isConstructor, halctype[] args, Object arrayObjects[]) throws halcexcep {
		Object determinedObject = null;
		Object nextSpareObject = null;
		HalcVector spareObjects = new HalcVector();
		int N = (isConstructor) ? constructors.length : methods.length;
		int numberOfParameters = args.length;
		// Null when the candidate array is empty.
		if (N == 0)
			return null;

		for (int i = 0; i < N; i++) {
			Class paramTypes[] = (isConstructor) ? constructors[i].getParameterTypes() : methods[i].getParameterTypes();
			if (paramTypes.length == numberOfParameters) {
				// With a single candidate of the right count, conversion happens at once and any
				// halcexcep propagates without scoring; i is 0 here because N is 1.
				if (N == 1) {
					for (int j = 0; j < numberOfParameters; j++)
						arrayObjects[j] = toJavaValue(paramTypes[j], args[j]);
					return (isConstructor) ? constructors[0] : methods[0];
				}
				if (isConstructor)
					spareObjects.addElement(constructors[i]);
				else
					spareObjects.addElement(methods[i]);
			}
		}
		/* decide the better, using the our type to java typemap rule */
		int size = spareObjects.size();
		// Null when no candidate has the right parameter count.
		if (size == 0)
			return null;
		int theSortSpareObjects[] = new int[size];
		int max = 0, maxIndex = -1;

		for (int i = 0; i < size; i++)
			theSortSpareObjects[i] = 0;
		// Scores each candidate by counting the arguments whose script type typeMatches accepts
		// for the parameter's code, e.g. argument types 5 and 12 score 2 against (int, String) and
		// 1 against (double, String).
		for (int i = 0; i < numberOfParameters; i++) {
			for (int j = 0; j < size; j++) {
				Class paramTypes[];
				if (isConstructor)
					paramTypes = ((Constructor) spareObjects.elementAt(j)).getParameterTypes();
				else
					paramTypes = ((Method) spareObjects.elementAt(j)).getParameterTypes();
				byte theType = pubopt.getTrueType(args[i].type);
				int index = typeClassIndex(paramTypes[i]);
				// A class outside typeClasses, including boxed types and arrays, scores as 32, and
				// only a script value of type 32 matches that.
				int aJavaCode = (index == -1)? 32 : typeCodes[index];
				if (typeMatches((int) theType, aJavaCode))
					theSortSpareObjects[j]++;
			}
		}

		// Keeps the highest score, and the strict comparison keeps the earliest candidate on a
		// tie, e.g. scores 1, 2, 2 select index 1.
		max = theSortSpareObjects[0];
		maxIndex = 0;

		for (int i = 0; i < size-1; i++) {
			if (max < theSortSpareObjects[i+1]) {
				max = theSortSpareObjects[i+1];
				maxIndex = i+1;
			}
		}

		// A best score of zero means no argument matched anywhere, so selection falls through to
		// trial conversion.
		if (max == 0)
			maxIndex = -1;
		if (maxIndex > -1) {
			Object theMethod = spareObjects.elementAt(maxIndex);
			Class paramTypes[] = (isConstructor) ? ((Constructor) theMethod).getParameterTypes() :
			          ((Method) theMethod).getParameterTypes();
			// Conversion errors here propagate, unlike in the trial loop below.
			for (int i = 0; i < numberOfParameters; i++)
				arrayObjects[i] = toJavaValue(paramTypes[i], args[i]);
			return theMethod;
		}
		/* if can not determinated , just get one of the spare objects, may be right */
		for (int i = 0; i < size; i++) {
			// Takes the first candidate whose arguments all convert without an exception; a
			// candidate that converts fully rewrites every slot before it is returned.
			Object theMethod = spareObjects.elementAt(i);
			Class paramTypes[] = (isConstructor) ? ((Constructor) theMethod).getParameterTypes() : ((Method) theMethod).getParameterTypes();
			boolean isRight = true;
			for (int j = 0; j < numberOfParameters && isRight; j++) {
				try {
					arrayObjects[j] = toJavaValue(paramTypes[j], args[j]);
				} catch (Exception e) {
					isRight = false;
				}
			}
			if (isRight)
				return theMethod;
		}
		// Null when each candidate failed at least one conversion.
		return null;
	}

    /**
     * Position of the class name in carr, or -1, which callers turn into code 32.
     */
    private int arrayCodeIndex(Class theClass){
	int i = 0, len = carr.length;
	String name = theClass.getName();
	while(i < len && !carr[i].equals(name)) i++;
	return (i < len)? i: -1;
    }


    /**
     * Position of theClass in typeClasses, or -1; the match is by equality, so int.class is found
     * but Integer.class is not.
     */
    private int typeClassIndex(Class theClass){
	int i = 0, len = typeClasses.length;

	while(i < len && !typeClasses[i].equals(theClass)) i++;
	return (i < len)? i: -1;
    }


    /**
     * Casts find's result, and a null result stays null.
     */
    public Constructor findConstructor(halctype [] args, Object[] arrayPtr) throws halcexcep{
	return (Constructor) find(true, args, arrayPtr);
    }

    public Method findMethod(halctype[] args, Object[] arrayObjects) throws halcexcep {
		return (Method) find(false, args, arrayObjects);
	}
    /**
     * Collects the methods whose name equals funcName ignoring case, in array order, so every
     * overload becomes a candidate; an empty vector means none matched.
     */
    public HalcVector findmeth(Method[] methods, String funcName) {
		int n = methods.length;
		HalcVector methodVec = new HalcVector();

		for (int i = 0; i < n; i++) {
			if (methods[i].getName().equalsIgnoreCase(funcName))
				methodVec.addElement(methods[i]);
		}
		return methodVec;
	}


    /**
     * Copies a Java array into a one-dimensional script array whose elements carry the code given
     * by theType, with sub[0] holding the last index. char elements are stored as 4 and long
     * elements as 5, the same codes CreateHalctype uses for Character and Long. A code with no
     * case leaves array null and sub[0] at -1.
     */
    public halcarr generalHalcarr(Object theObject, int theType ){
	halcarr vector = new halcarr();
	halctype [] halcTypeArr = null;
	int index = 0;

	switch( theType ) {
	case 2 :
	    boolean []arr = (boolean[]) theObject;
	    index = arr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<arr.length; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 2;
		halcTypeArr[i].d = arr[i] ? -1 : 0;
	    }
	    break;
	case 3 :
	    byte [] byteArr = (byte[]) theObject;
	    index = byteArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<byteArr.length;  i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 3;
		halcTypeArr[i].d = byteArr[i];
	    }
	    break;
	case 4 :
	    short [] shortArr = (short[]) theObject;
	    index = shortArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<shortArr.length;  i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 4;
		halcTypeArr[i].d = shortArr[i];
	    }
	    break;
	case 5 :
	    int []intArr = (int[]) theObject;
	    index = intArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<intArr.length; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 5;
		halcTypeArr[i].d = intArr[i];
	    }
	    break;
	case 6 :
	    float []floatArr = (float[]) theObject;
	    index = floatArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<floatArr.length; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 6;
		halcTypeArr[i].d = floatArr[i];
	    }
	    break;
	case 7 :
	    double []doubleArr = (double[]) theObject;
	    index = doubleArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<doubleArr.length; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 7;
		halcTypeArr[i].d = doubleArr[i];
	    }
	    break;
	case 12 :
	    String []stringArr = (String[]) theObject;
	    index = stringArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<stringArr.length; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 12;
		halcTypeArr[i].s = stringArr[i];
	    }
	    break;
	case CHAR_TYPE :
	    char []charArr = (char[]) theObject;
	    index = charArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<index; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 4;
		halcTypeArr[i].d = (int)(charArr[i]);
	    }
	    break;
	case LONG_TYPE :
	    long []longArr = (long[]) theObject;
	    index = longArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<index; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 5;
		halcTypeArr[i].d = longArr[i];
	    }
	    break;
	case 32 :
	    Object []objectArr = (Object[]) theObject;
	    index = objectArr.length;
	    halcTypeArr = new halctype[index];
	    for(int i=0; i<index; i++){
		halcTypeArr[i] = new halctype();
		halcTypeArr[i].type = 32;
		// Each element is wrapped as it is rather than converted by type.
		halcTypeArr[i].obj = new BeanObjectWrapper(objectArr[i]);
	    }
	    break;
	}
	// sub[0] is the length minus one, e.g. 4 for five elements and -1 for an empty array.
	vector.dim = 1;
	vector.array = halcTypeArr;
	vector.sub = new int[1];
	vector.sub[0] = index - 1;
	return vector;

    }


    /**
     * Decides whether a script type code can feed a Java parameter code. Equal codes always match;
     * integer-like parameters accept 3 to 5, float and double accept 6 and 7, and boolean accepts
     * 3 to 7. For example, type 6 matches a double parameter but not an int one.
     */
    private boolean typeMatches( int aHALCType, int aJavaCode ) {
	if ( aHALCType == aJavaCode ) return true;

	switch ( aJavaCode ) {
        case 5:
        case CHAR_TYPE:
        case LONG_TYPE:
        case 4:
        case 3:
            if ( aHALCType >= 3 && aHALCType <= 5 ) return true;  /* halc number type int */
            break;
        case 6:
        case 7:
            if ( aHALCType >= 6 && aHALCType <= 7 ) return true;
            break;
        case 2:
            if ( aHALCType >= 3 && aHALCType <= 7 ) return true;
            break;
        default:
            break;
	}
	return false;
    }


    /**
     * Builds a Java array for paramClass from a script array value; code 17 returns the stored
     * byte array directly. Only dim 1 is converted, the element type comes from carr and vctype,
     * and a class not in carr gives Object[]. Null elements become false, zero, an empty string or
     * '\0' in typed arrays and stay null in Object[].
     */
    public Object processArr(Class paramClass, halctype from) throws halcexcep {
	if(pubopt.getTrueType(from.type) == 17)
	    return (byte[]) from.obj;

	halcarr vector = (halcarr) from.obj;
	halctype [] halctypeArr = vector.array;
	int tmpCode = arrayCodeIndex(paramClass), index;
	int arrayCode = (tmpCode == -1)? 32: vctype[tmpCode];
	if(vector.dim == 1){
	    // The length comes from the element array, not from sub.
	    index = vector.array.length;
	    switch(arrayCode){
		case 2:
		    {
			boolean[] boolArr = new boolean[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				boolArr[i] = pubopt.toDouble(halctypeArr[i]) != 0 ? true : false;
			    else
				boolArr[i] = false;
			return (Object) boolArr;
		    }
		case 3:
		    {
			byte[] byteArr = new byte[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				byteArr[i] = (byte)pubopt.toDouble(halctypeArr[i]);
			    else
				byteArr[i] = 0;
			return (Object) byteArr;
		    }
		case 4:
		    {
			short[] shortArr = new short[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				shortArr[i] = (short)pubopt.toDouble(halctypeArr[i]);
			    else
				shortArr[i] = 0;
			return (Object) shortArr;
		    }
		case 5:
		    {
			int[] intArr = new int[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				intArr[i] = pubopt.toInt(halctypeArr[i]);
			    else
				intArr[i] = 0;
			return (Object) intArr;
		    }
		case 6:
		    {
			float[] floatArr = new float[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				floatArr[i] = (float)pubopt.toDouble(halctypeArr[i]);
			    else
				floatArr[i] = 0.0f;
			return (Object) floatArr;
		    }
		case 7:
		    {
			double[] doubleArr = new double[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				doubleArr[i] = pubopt.toDouble(halctypeArr[i]);
			    else
				doubleArr[i] = 0;
			return (Object) doubleArr;
		    }
		case 12:
		    {
			String[] stringArr = new String[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				stringArr[i] = pubopt.toString(halctypeArr[i]);
			    else
				stringArr[i] = "";
			return (Object) stringArr;
		    }
		case CHAR_TYPE:
		    {
			char[] charArr = new char[index];
			for(int i=0; i<index; i++)
			    if (halctypeArr[i] != null)
				charArr[i] = (char) pubopt.toInt(halctypeArr[i]);
			    else
				charArr[i] = '\0';
			return (Object) charArr;
		    }
		case LONG_TYPE:
		    {
			long[] longArr = new long[index];
			for (int i = 0; i < index; i++)
			    if (halctypeArr[i] != null)
				longArr[i] = pubopt.toLong(halctypeArr[i]);
			    else
				longArr[i] = 0L;
			return (Object) longArr;
		    }
		case 32:
		    {
			Object[] objArr = new Object[index];
			for(int i=0; i<index; i++){
			    if (halctypeArr[i] == null)
				continue;
			    // Each element is boxed by its own script type, as in the code 32 branch of
			    // toJavaValue; codes with no case here go to the halcwrap default.
			    switch(pubopt.getTrueType(halctypeArr[i].type)){
				case 2:
				    objArr[i] = new Boolean(pubopt.toDouble(halctypeArr[i]) != 0? true: false);
				    break;
				case 5:
				    objArr[i] = new Integer(pubopt.toInt(halctypeArr[i]));
				    break;
				case 4:
				    objArr[i] = new Short((short)pubopt.toInt(halctypeArr[i]));
				    break;
				case 3:
				    objArr[i] = new Byte((byte) pubopt.toInt(halctypeArr[i]));
				    break;
				case 6:
				    objArr[i] = new Float((float)pubopt.toDouble(halctypeArr[i]));
				    break;
				case 7:
				case 8:
				    objArr[i] = new Double(pubopt.toDouble(halctypeArr[i]));
				    break;
				case 12:
				case 9:
				    objArr[i] = halctypeArr[i].s;
				    break;
				case 16:
				    // A nested array is converted using the same target type as its parent array.
				    objArr[i] = processArr(paramClass, halctypeArr[i]);
				    break;
				default:
				    objArr[i] = ((halcwrap)halctypeArr[i].obj).getObject();
			    }
			}
			return (Object) objArr;
		    }
	    }
	}
	// Reached when dim is not 1.
	return null;
    }

    /* Constructor's interface functions */
    public void setConstructors(Constructor[] theConstructor) {
	// The array is kept by reference, so find sees any later change the caller makes to it.
	constructors = theConstructor;
    }
    /*  Method's interface functions */
    public void setMethods(Method[] theMethod) {
	methods = theMethod;
    }
}
