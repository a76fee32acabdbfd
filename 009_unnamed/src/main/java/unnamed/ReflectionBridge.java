package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import script.dT.basicData;

/**
 * Bridges HALC values and Java reflection: converts values in both
 * directions and picks the constructor or method that fits the arguments.
 */
public class ReflectionBridge implements basicData {
	// Internal type codes for char and long values.
	public static final byte CHAR_TYPE=(byte)18, LONG_TYPE=(byte)19;

	// Java classes of the parameter types that get a dedicated conversion,
	// with the Object class last.
	public static Class[] PRIMITIVE_CLASSES = {
		Boolean.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE,
		Float.TYPE, Double.TYPE,
		ReflectionBridge.stringClass!=null?ReflectionBridge.stringClass
		  :(ReflectionBridge.stringClass=loadClassByName("java.lang.String")), Character.TYPE, 
		Long.TYPE,
		ReflectionBridge.objectClass!=null?ReflectionBridge.objectClass
		  :(ReflectionBridge.objectClass=loadClassByName("java.lang.Object"))
	};

	// HALC type codes matching the Java classes above entry by entry.
	public static int[] TYPE_CODES = {
		2, 3, 4, 5,
		6, 7, 12, CHAR_TYPE, LONG_TYPE, 
		32
	};

	// Array descriptors for arrays that we expect to get as input for Java
	// methods and constructors. If the array isn't an anticipated type of
	// array, then we'll remap it to an Object[] array.
	public static String[] ARRAY_DESCRIPTORS = {
		"[Z", "[B", "[S", "[I", "[F", "[D", "[C", "[J",
		"[Ljava.lang.String;", "[Ljava.lang.Object;"
	};

	// HALC element type codes matching ARRAY_DESCRIPTORS entry by entry.
	public static int[] ARRAY_TYPE_CODES = {
		2, 3, 4, 5,
		6, 7, CHAR_TYPE, LONG_TYPE, 12, 
		32,
	};

	// The candidate constructors and methods
	public Constructor[] constructors=null;
	public Method[] methods=null;

	// Cached Class objects of String, Object and the wrapper types
	public static Class stringClass, objectClass, byteClass, characterClass, shortClass,
		integerClass, longClass, floatClass, doubleClass, booleanClass;

	// Converts a HALC value to a Java object for the given parameter type.
	private Object convertToJava(Class type, halctype obj) throws halcexcep {
		// Classes not listed in PRIMITIVE_CLASSES, including wrapper classes such as Integer, fall
		// to code 32, so the value's own HALC type picks the Java result.
		int primitiveIdx = indexOfPrimitive(type);
		int typeCode = (primitiveIdx==-1?32:TYPE_CODES[primitiveIdx]);
		Object result=null;

		switch(typeCode) {
			case 2:
				// Any nonzero value is true, so the -1 that storeValue writes for true converts
				// back to true.
				result = new Boolean(pubopt.toDouble(obj)==0?false:true);
				break;
			case 3:
				// Narrowing goes through int and keeps the low eight bits, e.g. 300.0 becomes 44.
				result = new Byte((byte)pubopt.toDouble(obj));
				break;
			case 4:
				result = new Short((short)pubopt.toDouble(obj));
				break;
			case 5:
				result = new Integer(pubopt.toInt(obj));
				break;
			case 6:
				result = new Float((float)pubopt.toDouble(obj));
				break;
			case 7:
				result = new Double(pubopt.toDouble(obj));
				break;
			case 12:
				result = pubopt.toString(obj);
				break;
			case CHAR_TYPE:
				result = new Character((char)pubopt.toInt(obj));
				break;
			case LONG_TYPE:
				result = new Long(pubopt.toLong(obj));
				break;
			case 32:	
				// For an Object parameter, the Java type follows the HALC value's own type rather
				// than the parameter.
				switch(pubopt.getTrueType(obj.type)) {
					case 2:
						result = new Boolean(pubopt.toDouble(obj)==0?false:true);
						break;
					case 3:
						result = new Byte((byte)pubopt.toInt(obj));
						break;
					case 4:
						result = new Short((short)pubopt.toInt(obj));
						break;
					case 5:
						result = new Integer(pubopt.toInt(obj));
						break;
					case 6:
						result = new Float((float)pubopt.toDouble(obj));
						break;
					case 7: case 8:
						result = new Double(pubopt.toDouble(obj));
						break;
					// Types 9 and 12 pass the string field through unchanged.
					case 9: case 12:
						result = obj.s;
						break;
					case 16: case 17:
						// Arrays, including type 17 raw byte arrays, go through extractValue.
						result = extractValue(obj);
						break;
					default:
						// Every other type is expected to hold a halcwrap in obj; anything else
						// fails the cast.
						result = ((halcwrap)obj.obj).getObject();
						break;
				}
				break;
		}
		return result;
	}

	/**
	 * This method converts a Java object type to a halctype value. For arrays, it
	 * builds a halcarr array using individual halctype values.
	 */
	public void storeValue(halctype src,Object obj) {
		Class objClass;			// The class that corresponds to the object to convert

		// A null object leaves src unchanged.
		if(obj==null) return;
		objClass = obj.getClass();

		// Each wrapper Class is loaded once on first use and cached in its static field.
		if(objClass.equals(byteClass!=null?byteClass
		  :(byteClass=loadClassByName("java.lang.Byte")))) {
			src.type = 3;
			src.d = ((Byte)obj).byteValue();
		}
		else if(objClass.equals(characterClass!=null?characterClass
		  :(characterClass=loadClassByName("java.lang.Character")))) {
			// A Character is stored under the short type code, so it comes back as a number, e.g.
			// 'A' as 65.
			src.type = 4;
			src.d = ((Character)obj).charValue();
		}
		else if(objClass.equals(shortClass!=null?shortClass
		  :(shortClass=loadClassByName("java.lang.Short")))) {
			src.type = 4;
			src.d = ((Short)obj).shortValue();
		}
		else if(objClass.equals(integerClass!=null?integerClass
		  :(integerClass=loadClassByName("java.lang.Integer")))) {
			src.type = 5;
			src.d = ((Integer)obj).intValue();
		}
		else if(objClass.equals(longClass!=null?longClass
		  :(longClass=loadClassByName("java.lang.Long")))) {
			// A long is held as a double under the int code; magnitudes above 2^53 are rounded.
			src.type = 5;
			src.d = ((Long)obj).doubleValue();
		}
		else if(objClass.equals(floatClass!=null?floatClass
		  :(floatClass=loadClassByName("java.lang.Float")))) {
			src.type = 6;
			src.d = ((Float)obj).floatValue();
		}
		else if(objClass.equals(doubleClass!=null?doubleClass
		  :(doubleClass=loadClassByName("java.lang.Double")))) {
			src.type = 7;
			src.d = ((Double)obj).doubleValue();
		}
		else if(objClass.equals(booleanClass!=null?booleanClass
		  :(booleanClass=loadClassByName("java.lang.Boolean")))) {
			src.type = 2;
			// True is stored as -1 and false as 0.
			src.d = ((Boolean)obj).booleanValue()==true?-1:0;
		}
		else if(objClass.equals(stringClass!=null?stringClass
		  :(stringClass=loadClassByName("java.lang.String")))) {
			src.type = 12;
			src.s = (String)obj;
		}
		else {
			// any other object is wrapped
			src.type = 32;

			// Only array class names begin with "[".
			if(obj.getClass().getName().startsWith("[")) {
				int index,
					total = ARRAY_DESCRIPTORS.length;
				int typeCode;
				String testName = obj.getClass().getName();
				src.type = 16;	// array

				// Finds the descriptor index; no match gives 32, e.g. "[[I" is treated as an
				// Object[] of int[] rows.
				for(index=0;index<total&&!testName.equals(ARRAY_DESCRIPTORS[index]);++index);
				typeCode = index<total?ARRAY_TYPE_CODES[index]:32;
					// Byte arrays of more than 200 elements are kept raw as type 17 instead of one
					// halctype per byte.
					if(typeCode==3) { 
						byte[] b = (byte[])obj;
					if(b.length>200) {
						src.type = 17;
						src.obj = b;
						return;
					}
				}
			
				// We will load an array of remote Objects
				src.obj = wrapArray(obj,typeCode);
			}
			else {
				src.obj = new BeanObjectWrapper(obj);
			}
		}
	}

	// provide method access to Class.forName()
	public static Class loadClassByName(String name) {
		try {
			// The checked exception becomes an Error so the static initialisers can call this.
			return Class.forName(name);
		}
		catch(ClassNotFoundException errstat) {
			throw new NoClassDefFoundError(errstat.getMessage());
		}
	}

	/**
	 * This method determines which member to execute: the constructor
	 * (isConst) or method whose parameters best fit the given HALC values.
	 * The converted arguments are stored in args. Returns null if no
	 * member fits.
	 */
	public Object resolveMember(boolean isConst, halctype types[], Object[] args) 
	  throws halcexcep {
		Class[] paramTypes;
		Object candidate=null;
		int i, typeCode;
		int numScores;
		int[] scores;
		int bestScore=0;	// The best match score we've found so far
		int lastBest=-1;	// The index of the last best score we've found
		ObjectList candidates = new ObjectList();

		// Get a list of candidate constructors or method -- 
		// lists only those taking the correct number of arguments.
		int totalCandidates = (isConst?constructors.length:methods.length);
		int primIndex, totalParams=types.length;
	
		numScores=0;
		// With no members at all there is nothing to match.
		if(totalCandidates==0) return null;

		for(i=0;i<totalCandidates;++i) {
			// check if the pcount is the same as our input
			paramTypes = (isConst?constructors[i].getParameterTypes()
			  :methods[i].getParameterTypes());
			if(paramTypes.length==totalParams) {
				// if only one candidate, take it now and convert the arg types into 
				// a valid object.
				if(totalCandidates==1) {
					for(i=0;i<totalParams;++i) {
						args[i]=convertToJava(paramTypes[i],types[i]);
					}
			
					return (isConst?constructors[0]:methods[0]);
				}	
	  	
				if(isConst) candidates.add(constructors[i]);
				else candidates.add(methods[i]);
			}
		}
	
		// The number of candidates with a matching parameter count
		numScores = candidates.size();
		scores = new int[numScores];

		// Check for the best match, based on parameter types.
		for(i=0;i<totalParams;++i) {
			for(numScores=0; numScores<scores.length; ++numScores) {
				paramTypes = (isConst
				  ?((Constructor)candidates.get(numScores)).getParameterTypes()
				  :((Method)candidates.get(numScores)).getParameterTypes());
				typeCode = pubopt.getTrueType(types[i].type);
				primIndex = indexOfPrimitive(paramTypes[i]);
				primIndex = (primIndex==-1?32:TYPE_CODES[primIndex]);
				if(isCompatible(typeCode,primIndex)) {
					++scores[numScores];
				}
			}
		}
		for(numScores=0; numScores<scores.length; ++numScores) {
			if(scores[numScores]>bestScore) {
				lastBest = numScores;
				bestScore = scores[numScores];
			}
		}

		// If we have a "best" candidate, then let's return it.
		if(lastBest!=-1) {
			candidate = candidates.get(lastBest);
			paramTypes = (isConst
			  ?((Constructor)candidate).getParameterTypes()
			  :((Method)candidate).getParameterTypes());
			for(i=0; i<totalParams; ++i) {
				args[i]=convertToJava(paramTypes[i],types[i]);
			}
			return candidate;
		}

		// If we have no scorecard compatibility, then we 'cross fingers'
		// and just see if we can convert all of the arguments into the
		// parameter types.
		for(numScores=0;numScores<candidates.size();++numScores) {
			candidate = candidates.get(numScores);
			paramTypes = (isConst
			  ?((Constructor)candidate).getParameterTypes()
			  :((Method)candidate).getParameterTypes());

      boolean isOkay=true;
      for(i=0;i<totalParams;++i) {
      	try {
          args[i]=convertToJava(paramTypes[i],types[i]);
        }
        catch(Exception errstat) {
        	isOkay=false;
        	break;
        }
      }
      if(isOkay==true) {
        return candidate;
      }
    }
		
		// No candidate fits.
		return null;
	}

	/**
	 * Return the index into PRIMITIVE_CLASSES of the given class,
	 * -1 if there is none.
	 */
	private int indexOfPrimitive(Class primitive) {
		// Uses equals on Class objects, so Integer.class does not match Integer.TYPE.
		for(int count=0,sz=PRIMITIVE_CLASSES.length;count<sz;++count) {
			if(PRIMITIVE_CLASSES[count].equals(primitive)) return count;
		}
		return -1;
	}

	/**
	 * This method finds a constructor
	 */
	public Constructor findConstructor(halctype types[], Object args[]) 
	  throws halcexcep {
		return ((Constructor)resolveMember(true,types,args));
	}

	/**
	 * This method finds a method
	 * If the method is overloaded, then we have to find the correct overloaded
	 * method.
	 */
	public Method findMethod(halctype types[], Object args[]) throws halcexcep {
		return ((Method)resolveMember(false,types,args));
	}

	/**
	 * Find all of the methods in the methods array whose name matches the
	 * given name, ignoring case.
	 * This list of matching methods is returned as an ObjectList object.
	 */
	public ObjectList findMethodsByName(Method[] methods,String name) {
		int count, sz = methods.length;
		ObjectList retval = new ObjectList();
		for(count=0; count<sz; ++count) {
			// Names match ignoring case; no match gives an empty list.
			if(methods[count].getName().equalsIgnoreCase(name))
			retval.add(methods[count]);
		}
		return retval;
	}

	/**
	 * This method wraps a Java array into a one-dimensional HALC array.
	 * The type argument is the HALC type code of the array's elements;
	 * Object elements are each wrapped in a BeanObjectWrapper.
	 */
	public halcarr wrapArray(Object origlist,int type) {
		halcarr retarray = new halcarr();
		halctype hold[] = null;
		int sz=0, count;
		switch(type) {
			// Each element, whatever its class, is wrapped as an object value.
			case 32:
				hold = new halctype [ sz= ((Object[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 32;
					hold [ count ] .obj = new BeanObjectWrapper
					  (((Object[])origlist)[ (int)count]) ;
				}
				break;
			case 3:
				hold = new halctype [ sz= ((byte[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 3;
					hold [ count ] .d = (int)((byte[])origlist)[ count ];
				}
				break;
			case CHAR_TYPE:
				hold = new halctype [ sz= ((char[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					// Chars are stored under the short code, as in storeValue.
					hold [ count ] .type = 4;
					hold [ count ] .d = ((char[])origlist)[ count ];
				}
				break;
			case LONG_TYPE:
				hold = new halctype [ sz= ((long[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 5;
					// The long is boxed to reach doubleValue; values above 2^53 round.
					hold [ count ] .d= 
						((Number)(((long[])origlist)[ count ])).doubleValue();
				}
				break;
			case 2:
				hold = new halctype [ sz= ((boolean[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 2;
					// True is stored as -1, matching storeValue.
					hold [ count ] .d = ((boolean[])origlist)[ count ]==true?-1:0;
				}
				break;
			case 4:
				hold = new halctype [ sz= ((short[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 4;
					hold [ count ] .d = ((short[])origlist)[ count ];
				}
				break;
			case 5:
				hold = new halctype [ sz= ((int[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 5;
					hold [ count ] .d = ((int[])origlist)[ count ];
				}
				break;
			case 6:
				hold = new halctype [ sz= ((float[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 6;
					hold [ count ] .d = ((float[])origlist)[ count ];
				}
				break;
			case 7:
				hold = new halctype [ sz= ((double[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 7;
					hold [ count ] .d = ((double[])origlist)[ count ];
				}
				break;
			case 12:
				hold = new halctype [ sz= ((String[])origlist).length ];
				for(count=0; count<sz; ++count) {
					hold [ count ] = new halctype();
					hold [ count ] .type = 12;
					hold [ count ] .s = ((String[])origlist)[ count ];
				}
				break;
			// An unknown type leaves array null and size 0.
			default:
				break;
		}
		retarray.dim = 1;
		retarray.array = hold;

		retarray.sub = new int[1];
		// sub holds the highest index, not the length: 5 elements give 4, an empty array gives -1.
		retarray.sub[0] = (int)(sz-1);
		return retarray;
	}
  /**
   * This method determines if a HALC value type (type1) may be passed
   * for a parameter of type type2: equal types always match, a boolean
   * parameter takes any number type, the integral parameter types take
   * byte, short and int values, and float and double take each other.
   */
	private boolean isCompatible(int type1,int type2) {
		// simplest case, type equality
		if(type1==type2) return true;

		switch(type2) {
			case 2:
				// A boolean parameter takes any number from byte to double.
				if(type1>=3&&type1<=7) return true;
				break;
			case 4:
			case 5:
			case CHAR_TYPE:
			case 3:
			case LONG_TYPE:
				// Integral parameters, char and long included, take byte, short and int values
				// only.
				if(type1>=3&&type1<=5) return true;
				break;
			case 6:
			case 7:
				if(type1>=6&&type1<=7) return true;
				break;
		}
		return false;
	}

	/**
	 * Converts a HALC array value back to Java. A large byte array is
	 * returned as byte[], a one-dimensional array as Object[]; any other
	 * array gives null.
	 */
	public Object extractValue(halctype obj) throws halcexcep {
		// Type 17 holds a raw byte[], returned as is.
		if(pubopt.getTrueType(obj.type)==17) {
			return (byte[])obj.obj;
		}

		//otherwise it is a normal array
		halcarr origobj = (halcarr)obj.obj;
		halctype orighold[] = origobj.array;

		// Only one-dimensional arrays are converted; others return null.
		if(origobj.dim==1) {
			int sz = origobj.array.length;
			Object[] hold = new Object [ sz ];

			for(int count=0; count<sz; ++count) {
				// Element types not listed below leave a null entry.
				switch(pubopt.getTrueType( orighold[ count ] .type) ) {
					case 12:
					case 9:
						hold [ count ] = pubopt.toString(orighold [ count ] );
						break;
					case 2:
						if(pubopt.toDouble(orighold[ count ] )==0)
							hold[ count ] = new Boolean(false);
						else hold[ count ] = new Boolean(true);
						break;
					// Byte elements come back as Short.
					case 3:
						hold[ count ] = new Short(
							(short)pubopt.toDouble(orighold [ count ] ));
						break;
					case 4:
						hold[ count ] = new Short(
							(short)pubopt.toDouble(orighold [ count ] ));
						break;
					case 5:
						hold[ count ] = new Integer(
							(int)pubopt.toDouble(orighold [ count ] ));
						break;
					case 6:
						hold[ count ] = new Float(
							(float)pubopt.toDouble(orighold [ count ] ));
						break;
					case 7:
						hold[ count ] = new Double(pubopt.toDouble(orighold [ count ] ));
						break;
					case 8:
						hold[ count ] = new Double(pubopt.toDouble(orighold [ count ] ));
						break;
					case 32:
						hold[ count ] = ((halcwrap)( orighold[ count ] .obj)).getObject();
						break;
				}
			}
		return hold;
		}
		return null;
	}

	/**
	 * This object sets the array of constructors that are to be examined
	 * when invoking a constructor for parameter compatibility.
	 */
	public void setConstructors(Constructor[] constructors) {
		this.constructors = constructors;
	}

	/**
	 * This method sets the array of methods that are to be examined when 
	 * invoking a method for parameter compatibility.
	 */
	public void setMethods(Method[] methods) {
		this.methods = methods;
	}
}
