package halcyon.iasp.ejb;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import script.dT.basicData;

import servlet.http.util.SysInfo;

import util.MatchMethod;
import util.vect.HalcVector;

/**
 * Reflection wrapper exposing public fields as properties and public methods as callable methods,
 * with names matched ignoring case.
 */
public class EJBWrapper
	implements halcwrap, basicData
{

	/*
	 * Construct an EJBWrapper around the given object.
	 * @param  instance The new instance to include in this wrapper
	 */
	public EJBWrapper (Object instance)
	{
		this.wrappedObject = instance;
		// also may be an array!
		targetClass = instance.getClass();
		// Only public members, inherited ones included. If this throws, fields stays null and no
		// field is ever found.
		try	{methods = targetClass.getMethods();fields = targetClass.getFields();}
		catch(Exception e) { e.printStackTrace();}		
	}

	public void destroy ()
	{
		return;
	}

									/**
									 * Always throws; this wrapper has no default property.
									 */
	public halctype getDeftProp ()
		throws halcexcep
	{
		throw new halcexcep(65535, "User object", "halc.resource.ObjRuntmErrRes");
	}

	public void setDeftProp (halctype value)
		throws halcexcep
	{
		throw new halcexcep(65535, "User object", "halc.resource.ObjRuntmErrRes");
	}

													/**
													 * Gets the sorted names of the public methods of the
													 * wrapped object's class.
													 */
	public String[] getMethodNames ()
	{
		Method[] methods = targetClass.getMethods();
		int len = methods.length;
		String[] snames = new String[len];
		for (int i=0;i<len;i++ ) snames[i] = methods[i].getName();
		// Each overload contributes its name, so a name can appear more than once.
		SysInfo.sortStrings(snames);
		return snames;
	}

	public Object getObject ()
	{
		return wrappedObject;
	}

	/**
	 * Gets a public field of the wrapped object by name, or the
	 * result of a public no-argument method of that name if there
	 * is no such field.
	 * 
	 * @param  propName  name of the property.
	 * @return halctype  the value of the property.
	 * @throws halcexcep if neither a field nor a method is found.
	 */
	public halctype getProp (String propName)
		throws halcexcep
	{
		halctype retval = new halctype();
		// A field takes precedence over a method of the same name.
		int findex = findFieldIndex(propName);
		
		if (findex == -1) // try deal as a method.
		{
			int len = methods.length;
			for (int i=0;i<len;i++)
			{
				Method ftarget = methods[i];
				if (ftarget.getName().equalsIgnoreCase(propName)
					&& ftarget.getParameterTypes().length == 0)
				{
					try
					{
						// The first zero-argument match wins. An exception from the call is
						// dropped and retval is returned as far as it was filled.
						Object referent = ftarget.invoke(wrappedObject,null);
						methodMatcher.CreateHalctype(retval,referent);
					}
					catch(Exception ex)	{};
					return retval;
				}
			}
		//  return a script exception - object does not exist.
		throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}
		try
		{
			Field target = fields[findex];
			Class stype = target.getType();
			// number
			if (stype.equals(byte.class)) 
			{
				retval.type = 3;
				retval.d = target.getByte(wrappedObject);
			}
			else if (stype.equals(char.class))
			{
				retval.type = 4;
				// A char is read as its code: 'A' gives 65.
				retval.d = target.getChar(wrappedObject);
			}
			else if (stype.equals(short.class))
			{
				retval.type = 4;
				retval.d = target.getShort(wrappedObject);			
			}
			else if (stype.equals(int.class))
			{
				retval.type = 5; 
				retval.d = target.getInt(wrappedObject);
			}
			else if (stype.equals(long.class))
			{
				retval.type = 5; 
				retval.d = target.getLong(wrappedObject);			
			}
			else if (stype.equals(float.class))
			{
				retval.type = 6; 
				retval.d = target.getFloat(wrappedObject);			
			}
			else if (stype.equals(double.class))
			{
				retval.type = 7; 
				retval.d = target.getDouble(wrappedObject);			
			}	
			else if (stype.equals(boolean.class))
			{
				retval.type = 2;
				// true is stored as -1 and false as 0.
				retval.d = target.getBoolean(wrappedObject) ? -1 : 0;
			}
			else if (stype.equals(stringClass != null ? stringClass :
				(stringClass = classForName("java.lang.String"))))
			{
				retval.type = 12;
				retval.s = (String)target.get(wrappedObject);
			}			
			else // guess non basic, say object; maybe limit this to any refernece.
			{
				retval.type = 32;
				Object fieldValue = target.get(wrappedObject);
				// Array type names start with "["; the element code is the entry in
				// MatchMethod.vctype at the runtime class name's position in MatchMethod.carr, or
				// 32 when the name is not listed.
				if ( stype.getName().startsWith("[") )
				{ // array
					retval.type = 16; 
					int clen = MatchMethod.carr.length;
					String theClassName = fieldValue.getClass().getName();
					int i = 0;
					while (i < clen)
					{
						if (theClassName.equals(MatchMethod.carr[i]))
						break;
						else
						i++;
					}
					int elementType;
					elementType = (i < clen) ? MatchMethod.vctype[i] :
									32;	
					// large byte arrays are passed through unconverted
					if ( elementType == 3 )
					{
						byte[] abyte = (byte[])fieldValue;
						if (abyte.length > 200)
						{
							retval.type = 17;
							retval.obj  = abyte;
							return retval;
						}
					}						
					retval.obj = methodMatcher.generalHalcarr(fieldValue,elementType);
				}
				else
				retval.obj = new EJBWrapper(fieldValue);
			}
		}	
		catch(Exception ex)	{};
		// A null array or object field throws inside the try; the type code set before it is kept
		// and obj stays unset.
		return retval; 
	}

										/**
										 * Gets the sorted names of the public fields of the
										 * wrapped object's class.
										 */
	public String[] getPropNames ()
	{
		// return the public fields only
		Field[] fields = targetClass.getFields();
		int len = fields.length;
		String[] sname = new String[len];
		for (int i=0;i<len;i++ ) sname[i] = fields[i].getName();
		SysInfo.sortStrings(sname);
		return sname;
	}

	/**
	 * Returns a blank type name.
	 */
	public String getTypeName ()
	{
		return " ";
	}

	/**
	 * Checks if this object has a default property.
	 */
	public boolean hasDefProp ()
	{
		return false;
	}

					 /**
					  * Check whether this object has a reference to all Web objects.
					  *              
					  * @return boolean always false
					  */
	public boolean hasRef ()
	{
		return false;
	}

													/**
													 * Sets a public field of the wrapped object by name.
													 * 
													 * @param  propname  name of the property.
													 * @param  value  The value to which the property must be set.
													 * @throws halcexcep if there is no such field.
													 */
	public void setProp (String propname,halctype value)
		throws halcexcep
	{
		int findex = findFieldIndex(propname);
		if (findex == -1)
		{
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");	
		}
		else
		{
			try
			{
				// Narrowing casts wrap: 300 stored into a byte field gives 44. A boolean field
				// becomes true for any nonzero value, so -1 and 0.5 both set it. Any failure, a
				// wrong value type included, is ignored.
				Field target = fields[findex];
				Class stype = target.getType();
				// number
				if (stype.equals(byte.class))
				target.setByte(wrappedObject,(byte)pubopt.toInt(value));
				else if (stype.equals(char.class))
				target.setChar(wrappedObject,(char)pubopt.toInt(value));
				else if (stype.equals(short.class))
				target.setShort(wrappedObject,(short)pubopt.toInt(value));
				else if (stype.equals(int.class))
				target.setInt(wrappedObject,pubopt.toInt(value));
				else if (stype.equals(long.class))
				target.setLong(wrappedObject,pubopt.toLong(value));
				else if (stype.equals(float.class))
				target.setFloat(wrappedObject,(float)pubopt.toDouble(value));
				else if (stype.equals(double.class))
				target.setDouble(wrappedObject,pubopt.toDouble(value));	
				else if (stype.equals(boolean.class))
				target.setBoolean(wrappedObject,pubopt.toDouble(value) != 0);
				else if (stype.equals(stringClass != null ? stringClass :
				(stringClass = classForName("java.lang.String"))))
				target.set(wrappedObject,pubopt.toString(value));
				else // guess non basic, say object; maybe limit this to any refernece.
				{
					// value.obj must be a halcwrap; its wrapped object, not the wrapper, is
					// stored.
					Object valWObject = ((halcwrap)value.obj).getObject();
					target.set(wrappedObject,valWObject);
				}
			}
			catch(Exception e)
			{
			}																								
		}	
	}

					 /**
					 * Setting indexed properties is not supported; does nothing.
					 */
	public void setProp (String index,halctype[] values)
		throws halcexcep
	{						
	}

	public halctype invokeM(String methodName, halctype args)
		throws halcexcep
	{
		// A null argument selects a zero-parameter method; any other value is passed on as a
		// one-element array.
		if (args == null) // no params.
		{
			halctype retval = new halctype();
			int len = methods.length;
			for (int i=0;i<len;i++)
			{
				Method ftarget = methods[i];
				if (ftarget.getName().equalsIgnoreCase(methodName)
					&& ftarget.getParameterTypes().length == 0)
				{
					try
					{
						Object referent = ftarget.invoke(wrappedObject,null);
						methodMatcher.CreateHalctype(retval,referent);
					}
					catch(Exception ex)	{ ex.printStackTrace();};
					return retval;
				}
			}
			//  return a script exception - object does not exist.
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		}	 
		halctype[] iargs= new halctype[] {args};			
		return invokeM(methodName,iargs);		
	}

									/**
									 * Invokes a method on this object. The invokeM method returns the invocation 
									 * results as a halctype object. The invocation can have zero or more parameters 
									 * represented as an array of halctype objects.
									 * @param  methodName  name of the method to invoke.
									 * @param  args  halctype objects that make up the parameters to this method.
									 * @return halctype holding the result of the call.
									 */
	public halctype invokeM(String methodName, halctype[] args)
		throws halcexcep
	{
		// narrow the matcher to the methods with this name
		HalcVector candidates = methodMatcher.findmeth(methods,methodName);
		int len = candidates.size();
		if (len == 0)
			throw new halcexcep(438, "User Object", "halc.resource.ObjRuntmErrRes");
		// setMethods must come before findMethod: the matcher keeps the candidate list, so calls
		// on one wrapper share that state.
		Method[] candidateMethods = new Method[len];
		for (int i=0;i<len;i++) { candidateMethods[i] = (Method)candidates.elementAt(i); }
		methodMatcher.setMethods(candidateMethods);

		halctype retval = new halctype();
		Object[] parameters = new Object[args.length];
		Object returned = null;
		// findMethod picks an overload for args and fills parameters with the converted values.
		Method chosen = methodMatcher.findMethod(args,parameters);
		try
		{
			// If no overload matched or the call throws, the result is built from a null returned
			// value, the same as a method returning null.
			returned = chosen.invoke(wrappedObject,parameters);
			methodMatcher.CreateHalctype(retval,returned);
		}
		catch(Exception ex)
		{
			methodMatcher.CreateHalctype(retval,returned); 
		};
		return retval;
	}

	/**
	 * Reference counting is not used; does nothing.
	 */
	public void addRef (int number) 
	{
	}

								/**
								 * In order to get a Class from its name, one must use
								 * forName in the Class class, which can throw a 
								 * ClassNotFoundException. In order to make the code
								 * more readable, this utility method is provided.
								 * @param name The class to find.
								 * @return The Class instance.
								 */
	public static Class classForName(String name)
	{
		try
		{
			// Rethrown as an Error so callers need no checked handler.
			return Class.forName(name);
		}    
		catch (ClassNotFoundException e)
		{
																			// NoClassDefFoundError is more approprieate for this condition
																			// and it can be initialised from a message string.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

																/**
																 * Find the index into the field array for the field named.
																 * @param fieldName		name of field.
																 * @return the index or -1 if there is no such field with that name.
																 */
	private int findFieldIndex(String fieldName)
	{
		// First case-insensitive match in getFields order; -1 when fields could not be read.
		int findex = -1;
		if (fields == null)
			return findex;
		int len = fields.length;
		for (int i=0;i<len;i++ )
		{
			if (fields[i].getName().equalsIgnoreCase(fieldName))
			{
				findex = i;
				break;
			}
		}
		return findex;
	}

	public Object wrappedObject; 
	public Class targetClass;
	public MatchMethod methodMatcher = new MatchMethod();
	public Method[] methods = null;
	public Field[] fields = null;
	/**
	 * Shared by all instances and filled on the first String comparison.
	 */
	public static Class stringClass = null;
}
