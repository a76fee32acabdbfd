/*
 * Bridges script values (halctype) and Java reflection. resolveMember picks a constructor or
 * method from the arrays given to setConstructors or setMethods by matching script argument types,
 * and fills maCopy with the converted Java arguments; storeObject turns a Java result back into a
 * halctype. Conversions in both directions go through the parallel tables typeClasses/typeCodes
 * and arrayDescriptors/arrayTypeCodes, with code 32 standing for any object not listed there.
 * Arrays pass through wrapArray and toJavaArray, while other objects are wrapped in BeanWrapper.
 * The candidate arrays must be set before findConstructor or findMethod, because resolveMember
 * reads their length directly.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import script.dT.basicData;

public class ReflectionBridge2
	implements basicData
	{
	/**
	 * Codes for char and long parameters, used as switch cases next to the numeric codes;
	 * storeObject and wrapArray write chars back as type 4 and longs as type 5, so a round trip
	 * does not keep these codes.
	 */
	public static final byte CHAR_CODE = (byte)0x12;
	public static final byte LONG_CODE = (byte)0x13;
//
// Type classes
//
	public static Class typeClasses[] = {
		Boolean.TYPE,					// 0 - Boolean
		Byte.TYPE,						// 1 - Byte
		Short.TYPE,						// 2 - Short
		Integer.TYPE,					// 3 - Integer
		Float.TYPE,						// 4 - Float
		Double.TYPE,					// 5 - Double
		ReflectionBridge2.stringClass != null ? ReflectionBridge2.stringClass :
			(ReflectionBridge2.stringClass =
			classForName("java.lang.String")),			// 6 - String
		Character.TYPE,					// 7 - Char
		Long.TYPE,						// 8 - long
		ReflectionBridge2.objectClass != null ? ReflectionBridge2.objectClass :
			(ReflectionBridge2.objectClass =
			classForName("java.lang.Object"))			// 9 - Object
	};
//
// Type codes corresponding to typeClasses array
//
	public static int typeCodes[] = {
		2,							// 0 - Boolean
		3,							// 1 - Byte
		4,							// 2 - Short
		5,							// 3 - Integer
		6,							// 4 - Float
		7,							// 5 - Double
		12,							// 6 - String
		CHAR_CODE,					// 7 - Char
		LONG_CODE,					// 8 - Long
		32							// 9 - Object
	};
//
// Descriptors of array types
//
	public static String arrayDescriptors[] = {
		"[Z",
		"[B",
		"[S",
		"[I",
		"[F",
		"[D",
		"[C",
		"[J",
		"[Ljava.lang.String;",
		"[Ljava.lang.Object;"
	};
//
// Codes of array element types
//
	public static int arrayTypeCodes[] = {
		2,
		3,
		4,
		5,
		6,
		7,
		CHAR_CODE,
		LONG_CODE,
		12,
		32
	};

	/**
	 * Candidates searched by resolveMember, null until setConstructors or setMethods is called.
	 * typeClasses and typeCodes are parallel by index, as are arrayDescriptors and arrayTypeCodes,
	 * so an entry added to one table must go at the same position in its partner.
	 */
	public Constructor constructors[] = null;
	public Method methods[] = null;
// Helpful classes
	public static Class stringClass, objectClass;
	/**
	 * Lazily filled by storeObject through classForName on first comparison; stringClass and
	 * objectClass are already set during static initialization, since the typeClasses initializer
	 * assigns them through the qualified name, which Java allows before their declaration.
	 */
	public static Class byteClass, characterClass, shortClass, integerClass,
		longClass, floatClass, doubleClass, booleanClass;

	private Object toJavaValue(Class paramType, halctype data)
		throws halcexcep
		{
		int ptypeIndex = typeCodeOf(paramType);
		int ptypeCode = 32;
		if( ptypeIndex != -1 )
			ptypeCode = typeCodes[ptypeIndex];
		Object obj = null;
		switch( ptypeCode )
			{
			case 2:
				obj = new Boolean(pubopt.toDouble(data) != 0);
				break;
			case 4:
				obj = new Short((short)pubopt.toDouble(data));
				break;
			case ReflectionBridge2.CHAR_CODE:
				// The char is cast from toInt, so 65 becomes 'A'.
				obj = new Character((char)pubopt.toInt(data));
				break;
			case 3:
				obj = new Byte((byte)pubopt.toDouble(data));
				break;
			case 5:
				obj = new Integer(pubopt.toInt(data));
				break;
			case ReflectionBridge2.LONG_CODE:
				obj = new Long(pubopt.toLong(data));
				break;
			case 7:
				obj = new Double(pubopt.toDouble(data));
				break;
			case 6:
				obj = new Float((float)pubopt.toDouble(data));
				break;
			case 12:
				obj = pubopt.toString(data);
				break;
			case 32:
				// True types 16 and 17 hold arrays; any other non-null obj must be a halcwrap, or
				// the cast throws ClassCastException.
				if( pubopt.getTrueType(data.type) == 16
					|| pubopt.getTrueType(data.type) == 17 )
					obj = toJavaArray(data);
			    else if( data.obj != null )
			        obj = ((halcwrap)data.obj).getObject();
				break;
			}
		return obj;
		}

/**
 *  Converts object to its halc type
 */
	public void storeObject(halctype where, Object o)
		{
		// Null becomes an empty object value of type 32. Character is stored as type 4 like Short,
		// and Long as type 5 through a double, so longs beyond 2^53 lose precision; Boolean true
		// becomes -1.
		Class oclass;
		if( o != null )
			oclass = o.getClass();
		else
			{
			where.type = 32;
			where.obj = null;
			return;
			}
		if( oclass.equals(
			byteClass != null ? byteClass :
				(byteClass = classForName("java.lang.Byte"))) )
			{
			where.type = 3;
			where.d = ((Byte)o).byteValue();
			}
		else if( oclass.equals(
			characterClass != null ? characterClass :
				(characterClass = classForName("java.lang.Character"))) )
			{
			where.type = 4;
			where.d = ((Character)o).charValue();
			}
		else if( oclass.equals(
			shortClass != null ? shortClass :
				(shortClass = classForName("java.lang.Short"))) )
			{
			where.type = 4;
			where.d = ((Short)o).shortValue();
			}
		else if( oclass.equals(
			integerClass != null ? integerClass :
				(integerClass = classForName("java.lang.Integer"))) )
			{
			where.type = 5;
			where.d = ((Integer)o).intValue();
			}
		else if( oclass.equals(
			ReflectionBridge2.longClass != null ? ReflectionBridge2.longClass :
				(ReflectionBridge2.longClass = classForName("java.lang.Long"))) )
			{
			where.type = 5;
			where.d = ((Long)o).doubleValue();
			}
		else if( oclass.equals(
			floatClass != null ? floatClass :
				(floatClass = classForName("java.lang.Float"))) )
			{
			where.type = 6;
			where.d = ((Float)o).floatValue();
			}
		else if( oclass.equals(
			doubleClass != null ? doubleClass :
				(doubleClass = classForName("java.lang.Double"))) )
			{
			where.type = 7;
			where.d = ((Double)o).doubleValue();
			}
		else if( oclass.equals(
			booleanClass != null ? booleanClass :
				(booleanClass = classForName("java.lang.Boolean"))) )
			{
			where.type = 2;
			where.d = ((Boolean)o).booleanValue() ? -1 : 0;
			}
		else if( oclass.equals(
			stringClass != null ? stringClass :
				(stringClass = classForName("java.lang.String"))) )
			{
			where.type = 12;
			where.s = (String)o;
			}
		else
			{
			if( o instanceof String )
				{
				where.type = 12;
				where.s = (String)o;
				return;
				}
			where.type = 32;
			// Array class names start with '['; a name not found in arrayDescriptors, such as a
			// multidimensional or Integer[] array, gets code 32, which wrapArray reads as
			// Object[].
			if( o.getClass().getName().startsWith("[") )
				{
				where.type = 16;
				int tindex = arrayDescriptors.length;
				String desc = o.getClass().getName();
				int index;
				for(index = 0; index < tindex; index++)
					{
					if( desc.equals(arrayDescriptors[index]) )
						break;
					}
				int rescode = 32;
				if( index < tindex )
					rescode = arrayTypeCodes[index];
				if( rescode == 3 )
					{
					// Large byte arrays are stored as they are
					byte arr[] = (byte [])o;
					// Byte arrays longer than 200 elements skip per-element wrapping and stay raw
					// as type 17, which toJavaArray returns unchanged.
					if( arr.length > 200 )
						{
						where.type = 17;
						where.obj = arr;
						return;
						}
					}
				where.obj = wrapArray( o, rescode );
				}
			else
				{
				where.obj = new BeanWrapper(o);
				}
			}
		}

	/**
	 * Turns ClassNotFoundException into an unchecked NoClassDefFoundError so lookups can sit
	 * inside field initializers and conditional expressions.
	 */
	public static Class classForName(String s)
		{
		try
			{
			return Class.forName(s);
			}
		catch( ClassNotFoundException e )
			{
			throw new NoClassDefFoundError(e.getMessage());
			}
		}

// Find matching member by its arguments
	public Object resolveMember( boolean isCtor, halctype methodArgs[],
		Object maCopy[] )
		throws halcexcep
		{
		// Chooses in three stages among members whose parameter count equals methodArgs.length: a
		// lone member that fits is taken at once; otherwise candidates are scored by how many
		// argument positions isCompatibleType accepts; if none scores above zero, each is tried by
		// full conversion. maCopy needs at least paramCount slots; null means no member matched.
		Object ret = null;
		Vector vect = new Vector();
	// Find methods with same number of parameters
		int maxlen, paramCount = methodArgs.length;
		maxlen = isCtor ? constructors.length : methods.length;
		if( maxlen == 0 )
			return null;
		for( int methodIndex = 0; methodIndex < maxlen; methodIndex++ )
			{
			Class paramTypes[] = (isCtor ? constructors[methodIndex].getParameterTypes()
				: methods[methodIndex].getParameterTypes());
			if( paramTypes.length == paramCount )
				{
				// Applies only when the whole array has one member; its arguments are converted
				// without a compatibility check, so a conversion error reaches the caller.
				if( maxlen == 1 ) // If only one member is present and its
								  // parameter count matches
				// return it without other search
					{
				// Do conversion of data to java values
					for( int paramCounter = 0; paramCounter < paramCount;
						paramCounter++ )
						maCopy[paramCounter] = toJavaValue(
							paramTypes[paramCounter],
							(halctype)methodArgs[paramCounter]);
					return isCtor ? constructors[0] : methods[0];
					}
				else
					{
			// Add method to list of possible methods
					if( isCtor )
						vect.addElement(constructors[methodIndex]);
					else
						vect.addElement(methods[methodIndex]);
					}
				} // End of if( paramCount == paramTypes.length )
			} // End of for( methodIndex = 0; methodIndex < maxlen;
															// methodIndex++ )
		maxlen = vect.size();
		// matchesTable[i] counts the argument positions where candidate i in vect accepts the
		// argument's true type. Example: arguments of types 5 and 12 score 2 against f(int,String)
		// and 1 against f(double,String), since isCompatibleType(5, 7) is false.
		int matchesTable[] = new int[maxlen];
		int maxArgs = 0, matchesMethod = -1;
		for( int matchCounter, argCounter = 0, paramCounter = 0;
			paramCounter < paramCount; paramCounter++ )
			{
			for( argCounter = 0;
				argCounter < maxlen; argCounter++ )
				{
				Class paramTypes[] = (isCtor ?
					((Constructor)vect.elementAt(argCounter)).getParameterTypes() :
					((Method)vect.elementAt(argCounter)).getParameterTypes());
				boolean methodMatches = false;
				// Find machine type of passed argument
				matchCounter = pubopt.getTrueType(
					methodArgs[paramCounter].type);
				int fMatchCode = typeCodeOf( paramTypes[paramCounter] );
				if( fMatchCode == -1 )
					fMatchCode = 32;
				else
					fMatchCode = typeCodes[fMatchCode];
				methodMatches |= isCompatibleType( matchCounter, fMatchCode );
				if( methodMatches )
					matchesTable[argCounter]++;
				} // End of for( argCounter = 0; argCounter < maxlen;
															// argCounter++ )
			}
		for( int argCounter = 0; argCounter < maxlen; argCounter++ )
			{
			// Strict comparison keeps the earliest candidate on ties, and since maxArgs starts at
			// 0 a zero score is never chosen; with no arguments every score is 0, so
			// zero-parameter calls reach the fallback loop.
			if( matchesTable[argCounter] > maxArgs )
				{
				maxArgs = matchesTable[argCounter];
				matchesMethod = argCounter;
				}
			}
		if( matchesMethod != -1 )
			{
		// Do conversion of passed data to java values
			ret = vect.elementAt(matchesMethod);
			Class paramTypes[] = (isCtor ? ((Constructor)ret).getParameterTypes()
				: ((Method)ret).getParameterTypes());
			for( int paramCounter = 0; paramCounter < paramCount;
				paramCounter++)
				maCopy[paramCounter] = toJavaValue(paramTypes[paramCounter],
					methodArgs[paramCounter]);
			return ret;
			}
		// Then try to find matching method one of brutal force
		ret = null;
		// Fallback: the first candidate whose arguments all convert without an exception wins. A
		// failed attempt can leave earlier maCopy slots filled; the next candidate overwrites them
		// from slot 0. A zero-parameter candidate converts nothing and is returned at once.
		for( int matchCounter = 0; matchCounter < maxlen; matchCounter++ )
			{
			ret = vect.elementAt(matchCounter);
			Class paramTypes[] = (isCtor ?
				((Constructor)ret).getParameterTypes() :
				((Method)ret).getParameterTypes());
			boolean matchesFully = true;
			for( int paramCounter = 0; paramCounter < paramCount;
				paramCounter++ )
				{
				try
					{
					maCopy[paramCounter] = toJavaValue(
						paramTypes[paramCounter],
						methodArgs[paramCounter]);
					}
				catch( Exception e )
					{
					matchesFully = false;
					break;
					}
				}
			if( matchesFully )
				return ret;
			}
		// Return null(no match) if nothing found
		return null;
		}

// Get index of a class in typeClasses, or -1 if it is not there
	private int typeCodeOf(Class fqcname)
		{
		// Returns the position in typeClasses, not the type code; callers map it through typeCodes
		// and use 32 for -1.
		int index, xi = typeClasses.length;
		for( index = 0; index < xi; index++ )
			{
			if( typeClasses[index].equals(fqcname) )
				return index;
			}
		return -1;
		}

// Find matching constructor and convert parameters
	public Constructor findConstructor(halctype methodArgs[],
		Object maCopy[])
		throws halcexcep
		{
		return ((Constructor)resolveMember(true, methodArgs,
			maCopy));
		}

// Find matching method and convert parameters
	public Method findMethod(halctype methodArgs[], Object maCopy[])
		throws halcexcep
		{
		return ((Method)resolveMember(false, methodArgs, maCopy));
		}

// Find methods by name and return as vector
	public Vector findMethodsByName(Method all[], String methodName)
		{
		int maxlen = all.length, methodIndex;
		Vector vect = new Vector();
		for( methodIndex = 0; methodIndex < maxlen; methodIndex++ )
			{
			// Comparison ignores case, so foo and FOO both match; order follows the input array,
			// and no match gives an empty Vector.
			if( all[methodIndex].getName().equalsIgnoreCase(methodName) )
				vect.addElement(all[methodIndex]);
			}
		return vect;
		}

	/**
	 *  Converts java array to halcarr
	 */
	public halcarr wrapArray(Object o, int type)
		{
		// Builds a one-dimensional halcarr with one halctype per element, using the same codes
		// storeObject gives single values. sub[0] holds the highest index, so three elements give
		// 2 and an empty array -1. A code outside the cases leaves the element array null and
		// sub[0] at -1.
		int count = 0;
		halcarr where = new halcarr();
		halctype items[] = null;
		switch(type)
			{
			case 2:
				boolean bets[] = (boolean [])o;
				count = bets.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 2;
					items[index].d = bets[index] ? -1 : 0;
					}
				break;
			case 3:
				byte bytes[] = (byte[])o;
				count = bytes.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 3;
					items[index].d = bytes[index];
					}
				break;
			case 4:
				short shorts[] = (short[])o;
				count = shorts.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 4;
					items[index].d = shorts[index];
					}
				break;
			case CHAR_CODE:
				count = ((char[])o).length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 4;
					items[index].d = ((char[])o)[index];
					}
				break;
			case LONG_CODE:
				long longs[] = (long[])o;
				count = longs.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 5;
					items[index].d = longs[index];
					}
				break;
			case 5:
				int dwords[] = (int[])o;
				count = dwords.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 5;
					items[index].d = dwords[index];
					}
				break;
			case 6:
				float flts[] = (float[])o;
				count = flts.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 6;
					items[index].d = flts[index];
					}
				break;
			case 7:
				double dbls[] = (double[])o;
				count = dbls.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 7;
					items[index].d = dbls[index];
					}
				break;
			case 12:
				String strs[] = (String[])o;
				count = strs.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 12;
					items[index].s = strs[index];
					}
				break;
			case 32:
				Object objs[] = (Object[])o;
				count = objs.length;
				items = new halctype[count];
				for(int index = 0; index < count; index++)
					{
					items[index] = new halctype();
					items[index].type = 32;
					// Elements are wrapped in BeanWrapper whatever their class, so strings or
					// numbers inside an Object[] stay objects.
					items[index].obj = new BeanWrapper(objs[index]);
					}
				break;
			}
		where.dim = 1;
		where.array = items;
		where.sub = new int[1];
		where.sub[0] = count - 1;
		return where;
		}

	private boolean isCompatibleType(int dataType, int argType)
		{
		// Besides exact matches, a boolean parameter accepts data types 3 to 7, the integral
		// parameters (byte, short, int, char, long) accept 3 to 5, and float and double accept 6
		// and 7; strings and objects need an exact match, so float data (6) does not fit an int
		// parameter (5).
		if( dataType == argType )
			return true;

		// if dataType != argType then consider them as compatible types if
		// dataType could be cast to argType
		switch( argType )
			{
			case 2:
				if( dataType >= 3 && dataType <= 7 )
					return true;
				break;
			case 3:
			case 4:
			case 5:
			case CHAR_CODE:
			case LONG_CODE:
				if( dataType >= 3 && dataType <= 5 )
					return true;
				break;
			case 6:
			case 7:
				if( dataType >= 6 && dataType <= 7 )
					return true;
			}
		return false;
		}

	public Object toJavaArray(halctype ht)
		throws halcexcep
		{
		// Type 17 is the raw byte array made by storeObject.
		if( pubopt.getTrueType(ht.type) == 17 )
			return ((byte [])ht.obj);
		halcarr where = (halcarr)ht.obj;
		halctype items[] = where.array;
		// Only one-dimensional arrays are converted; other dimensions return null. Elements are
		// boxed by their own true type, not a target type: 3 and 4 become Short, 5 Integer, 6
		// Float, 7 and 8 Double, 9 and 12 String, 32 is unwrapped, and other types leave the slot
		// null. The result is an Object[].
		if( where.dim == 1 )
			{
			int count = where.array.length;
			Object result[] = new Object[count];
			for(int index = 0; index < count; index++)
				{
				int ptype = pubopt.getTrueType(items[index].type);
				switch(ptype)
					{
					case 2:
						if( pubopt.toDouble(items[index]) == 0.0 )
							result[index] = new Boolean(false);
						else
							result[index] = new Boolean(true);
						break;
					case 3:
						result[index] = new Short((short)
							(int)pubopt.toDouble(items[index]));
						break;
					case 4:
						result[index] = new Short((short)
							(int)pubopt.toDouble(items[index]));
						break;
					case 5:
						result[index] = new Integer((int)
							pubopt.toDouble(items[index]));
						break;
					case 6:
						result[index] = new Float((float)
							pubopt.toDouble(items[index]));
						break;
					case 7:
						result[index] = new Double(
							pubopt.toDouble(items[index]));
						break;
					case 8:
						result[index] = new Double(
							pubopt.toDouble(items[index]));
						break;
					case 9:
						result[index] = pubopt.toString(items[index]);
						break;
					case 12:
						result[index] = pubopt.toString(items[index]);
						break;
					case 32:
						result[index] = ((halcwrap)items[index].obj).getObject();
					}
				}
			return result;
			}
		return null;
		}

   /**
    * Supplies the array findConstructor searches; it must be set before that call.
    */
   public void setConstructors(Constructor [] c)
		{
		constructors = c;
		}

	/**
	 * Supplies the array findMethod searches; it must be set before that call.
	 */
	public void setMethods(Method [] m)
		{
		methods = m;
		}

} // End of ReflectionBridge2 class
