/*
 * Builds AppConfig tables of named constants from one of three sources: the public final fields of
 * a Java class read by reflection, a native lookup by library name, or a native lookup by a
 * dash-separated hex key split into eleven numbers. resolveConst picks the source, and
 * loadConstants and the four-argument resolveConst are shortcuts into it. The native lookups are
 * only reached on Windows, where the static initializer loads the library that getConst needs.
 */
package unnamed;

import halc.exception.halcexcep;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ConstantLoader {

public static boolean enabled = true;
/**
 * Caches the String class after its first lookup through classForName, so the type test in
 * readConstants resolves it once.
 */
public static Class class$java$lang$String;

static
{
	try{		
			// The native library is loaded only when os.name contains "win". Any failure,
			// including an UnsatisfiedLinkError, is printed and does not leave this initializer.
			if (System.getProperty("os.name").toLowerCase().indexOf("win") != -1)
				System.loadLibrary("IaspTypeLib");
	}
	catch(Throwable err)
	{
		System.out.println(err);
	}
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers need
 * not catch it.
 */
public static Class classForName(String className)
{
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e)
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}

/**
 * Returns null when the class cannot be loaded or instantiated, or when a field read fails; the
 * exception is only printed. The class needs an accessible no-argument constructor. Keys are the
 * field names lowercased, so MAX_ROWS is stored as max_rows.
 */
public static AppConfig readConstants(String constName)
{
	try
	{
		// Load the specified class (verify that it's there)
	    Class constClass = Class.forName(constName);
	    // With an instance, static and instance fields can both be read through the same get
	    // calls.
	    Object instance = constClass.newInstance();

		// and iterate over all the constants (final fields) defined therein
		AppConfig constList = new AppConfig();
		String name = new String();
		Field fields[] = constClass.getDeclaredFields();
		for (int index = 0; index < fields.length; index++)
		{
			Class fieldType = fields[index].getType();
	            // The field modifiers are checked, so this picks up final fields. Only short,
	            // int, boolean, long, float, double and String are copied; other types are
	            // skipped.
	            if (Modifier.isFinal(fields[index].getModifiers()) &&
	                 Modifier.isPublic(fields[index].getModifiers()))
		        {
					if (fieldType == Short.TYPE)
		                constList.put(fields[index].getName().toLowerCase(),
		                              new Short(fields[index].getShort(instance)));
	                else if (fieldType == Integer.TYPE)
		                constList.put(fields[index].getName().toLowerCase(),
		                              new Integer(fields[index].getInt(instance)));
		            else if (fieldType == Boolean.TYPE)
		                constList.put(fields[index].getName().toLowerCase(),
		                              new Boolean(fields[index].getBoolean(instance)));
		            else if (fieldType == Long.TYPE)
		                constList.put(fields[index].getName().toLowerCase(),
		                              new Long(fields[index].getLong(instance)));
		            else if (fieldType == Float.TYPE)
		                constList.put(fields[index].getName().toLowerCase(),
		                              new Float(fields[index].getFloat(instance)));
		            else if (fieldType == Double.TYPE)
		                constList.put(fields[index].getName().toLowerCase(),
		                              new Double(fields[index].getDouble(instance)));
		            else if (fieldType == (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String"))))
		                constList.put(fields[index].getName().toLowerCase(),
		                              new String((String)fields[index].get(instance)));
				}
		}
		return (constList);
	}
	catch(Exception err)
	{
		System.out.println(err);
	}
	return null;
}

/**
 * Implemented in the native library. resolveConst calls it either with a name and no key parts, or
 * with a null name, hasPackedKey true and the eleven parsed parts.
 */
public static native AppConfig getConst(String name, boolean hasPackedKey, long[] keyParts, short flags, short inSize, short outSize);

/**
 * Looks up by name alone, with zero flags and sizes.
 */
public static AppConfig loadConstants(String name) throws halcexcep
{
	return resolveConst(name, null, (short)0, (short)0, (short)0);
}

public static AppConfig resolveConst(String name, String hExOverDot, short flags, short inSize, short outSize) throws halcexcep
{
	if (name != null)
	{
	//find whether the input is a class
	int classPos=name.indexOf(".class");									
						
	// Example: "VALROREX.ADOConst.class" loads VALROREX.ADOConst by reflection.
	if (classPos != -1)
		return readConstants (name.substring(0,classPos));
		
	// if the file is not a class file find the server handle
	String searchName=new String(name);
	// Only the file name takes part in the msado15.dll and .dll tests; the directory is cut off at
	// the platform separator, else at '/'. Example: lib/msado15.dll gives msado15.dll.
	int lastSlash = searchName.lastIndexOf(File.separator);
	if (lastSlash == -1)
		lastSlash = searchName.lastIndexOf('/');
	if (lastSlash != -1)
		searchName = searchName.substring(lastSlash + 1, searchName.length());
	if(searchName.equalsIgnoreCase("msado15.dll"))
		return readConstants("VALROREX.ADOConst");							
				
	// Outside Windows a name containing .dll raises halcexcep 1025, and any other name gives null.
	if (System.getProperty("os.name").toLowerCase().indexOf("win") == -1)
	{
		if (searchName.indexOf(".dll")!=-1)
		{
			throw (new halcexcep(1025, null, null));
		}
		else
			return null;
	}
		
	// The native lookup gets the full name as passed in, not the shortened searchName.
	return getConst(name, false, null, flags, inSize, outSize);
	}
	else if (name == null && hExOverDot != null)
	{
		// Split the dash-separated hex key into numeric parts
		String dotString;
		dotString = new String (hExOverDot);
		
		long[] retval = new long[11];
		int index = 0;
		String portToConvert = "";
		
		int currentposition = 0;
		int keyword = 0;
		
		dotString=dotString.trim();
		// Only the last dash is removed. Example: 1A2B3C4D-5E6F-7081-92A3-B4C5D6E7F809 becomes
		// 1A2B3C4D-5E6F-7081-92A3B4C5D6E7F809.
		int len = dotString.lastIndexOf("-");
		int len2 = dotString.length();
		

		String part1 = dotString.substring(0, len);

		String part2 = dotString.substring(len + 1, len2);

		dotString = part1 + part2;
		
		dotString = new String (dotString);
		
		int position = 0;
		currentposition = 0;
		
		// The first three parts end at a dash, and after that the text is read two hex digits at a
		// time. The example above gives 1A2B3C4D, 5E6F, 7081, then 92, A3, B4, C5, D6, E7, F8 and
		// 09: eleven values, which fill retval exactly.
		while (position < dotString.length() && currentposition < dotString.length())
		{
			if ( keyword < 3 )
			{
				
				position = dotString.indexOf("-", currentposition);
				portToConvert = dotString.substring(currentposition, position);
				currentposition = position + 1;
				
				++keyword;
			}
			else
			{
				position = currentposition + 2;
				portToConvert = dotString.substring(currentposition, position);
				currentposition = position;
			}

			long l;
			try 
			{
				l = Long.parseLong(portToConvert, 16);
			} 
			catch (Exception e)
			{
				// An unparsable part is printed and the lookup gives null.
				System.out.println(e);
				return null;
			}

			retval[index] = l;
			++index;
		}



		// name is null on this path, so the native side gets only the key parts.
		return getConst(name, true, retval, flags, inSize, outSize);
	}
	else
		return null;
}

public static AppConfig resolveConst(String hex, short flags, short inSize, short outSize) throws halcexcep
{
	return resolveConst(null, hex, flags, inSize, outSize);
}

}
