/*
 * Builds tables of named constants, keyed by lower-cased name, from one of three sources: the
 * public final fields of a Java class, a type library file read by a native method, or a type
 * library named by a GUID string. loadConstants picks the source from its arguments. getConstants
 * is a shortcut for the path form and loadConstantsOf for the GUID form. The native library is
 * loaded in the static initializer, and only on Windows.
 */
package unnamed;

import halc.exception.halcexcep;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import util.hash.HalcHashtable;

public class ConstantLoader
{
	public static Class stringClass;
	public static boolean enabled = true;

	static 
	{
		try
		{
			String os = System.getProperty("os.name");
			// A loading failure is printed and not rethrown, so the class still initializes.
			if(os.toLowerCase().indexOf("win") != -1)
			{
				System.loadLibrary("IaspTypeLib");
			}
		}
		catch(Throwable ex)
		{
			System.out.println(ex);
		}
	}

	public static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			// A missing class becomes an unchecked error, so callers need no checked handler;
			// readFieldConstants uses this to resolve the String class once and then keeps it in
			// stringClass.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// Collects the public final fields of the given class, keyed by lower-cased field name
	public static HalcHashtable readFieldConstants(String classname)
	{
		try
		{
			// Any failure in loading or reading the class is printed, and null is returned instead
			// of a table.
			Class cls = Class.forName(classname);
			// An instance is made when a public no-argument constructor exists; otherwise only
			// static fields are read.
			Object hc = null;
			try
			{
				hc = cls.newInstance();
			}
			catch(Exception ex)
			{
			}
			HalcHashtable table = new HalcHashtable();

			String str = new String();
			Field fields[] = cls.getDeclaredFields();

			for(int i = 0;i < fields.length;i++)
			{
				Class fieldType = fields[i].getType();

				// Finality and publicness are checked through the modifier bits.
				if(!Modifier.isFinal(fields[i].getModifiers()) || !Modifier.isPublic(fields[i].getModifiers())) continue;
				// Instance fields need the instance built above. Without one they are skipped, and
				// hc stays null, which reflection accepts for static fields.
				if(hc == null && !Modifier.isStatic(fields[i].getModifiers())) continue;
					// Only short, int, boolean, long, float, double and String fields are stored;
					// other types are ignored. Names that differ only by case map to one key, and
					// the field read later wins.
					if(fieldType == Short.TYPE)
					{
						table.put(fields[i].getName().toLowerCase(), new Short(fields[i].getShort(hc)));
					}
					else if(fieldType == Integer.TYPE)
					{
						table.put(fields[i].getName().toLowerCase(), new Integer(fields[i].getInt(hc)));
					}
					else if(fieldType == Boolean.TYPE)
					{
						table.put(fields[i].getName().toLowerCase(), new Boolean(fields[i].getBoolean(hc)));
					}
					else if(fieldType == Long.TYPE)
					{
						table.put(fields[i].getName().toLowerCase(), new Long(fields[i].getLong(hc)));
					}
					else if(fieldType == Float.TYPE)
					{
						table.put(fields[i].getName().toLowerCase(), new Float(fields[i].getFloat(hc)));
					}
					else if(fieldType == Double.TYPE)
					{
						table.put(fields[i].getName().toLowerCase(), new Double(fields[i].getDouble(hc)));
					}
					else if(fieldType == (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))))
					{
						// A null String constant is skipped.
						str = (String)fields[i].get(hc);
						if(str != null)
							table.put(fields[i].getName().toLowerCase(), new String(str));
					}
			}
			return table;
		}
		catch(Exception ex)
		{
			System.out.println(ex);
			return null;
		}
	}

	/**
	 * loadConstants passes guidFlag true with the eleven GUID numbers and a null tlb, or guidFlag
	 * false with the path and a null guid.
	 */
	public native static HalcHashtable getConst(String tlb, boolean guidFlag, long guid[], short major, short minor, short lcid);

	public static HalcHashtable getConstants(String path)
		throws halcexcep
	{
		// Path lookup with zero major, minor and locale numbers.
		return loadConstants(path, null, (short)0, (short)0, (short)0);
	}

	public static HalcHashtable loadConstants(String path, String guid, short major, short minor, short lcid)
		throws halcexcep
	{
		// With no path, the GUID string is parsed into eleven numbers for the native reader.
		if (path == null && guid != null)
		{
			String testString = new String(guid);
			long[] guidLongs = new long[11];
			int i = 0;

			String straw = "";
			int j = 0;
			int k = 0;
			int ind = 0;

			// drop the last dash, then split the first three groups at dashes and the rest into hex byte pairs
			straw = testString.trim();
			k = straw.lastIndexOf("-");
			j = straw.length();
			// For aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee this gives
			// aaaaaaaa-bbbb-cccc-ddddeeeeeeeeeeee. The loop then reads aaaaaaaa, bbbb and cccc,
			// followed by the eight pairs dd, dd, ee, ee, ee, ee, ee and ee, which fills all
			// eleven slots.
			straw = (new StringBuffer(String.valueOf(straw.substring(0, k)))).append(straw.substring(k + 1, j)).toString();

			j = 0;
			String testString2 = new String(straw);
			ind = 0;
			k = 0;
			while (j < testString2.length() && k < testString2.length())
			{
				String strr;

				if (ind < 3)
				{
					j = testString2.indexOf("-", k);
					strr = testString2.substring(k, j);
					k = j + 1;
					ind++;
				}
				else
				{
					j = k + 2;
					strr = testString2.substring(k, j);
					k = j;
				}

				long subx = 0L;
				try
				{
					// An unparsable group is printed and the GUID is rejected with a null result.
					subx = Long.parseLong(strr, 16);
				}
				catch(Exception ex)
				{
					System.out.println(ex);
					return null;
				}
				guidLongs[i] = subx;
				i++;
			}
		
			return getConst(path, true, guidLongs, major, minor, lcid);
		}
		else if (path != null)
		{
			// A path containing .class names a Java class; for example, pkg.Consts.class is read
			// as class pkg.Consts.
			int pos = path.indexOf(".class");
			if (pos != -1)
				return readFieldConstants(path.substring(0, pos));

			String testString = new String(path);
			// Only the file name after the last separator is checked, and '/' is tried when the
			// platform separator is absent.
			pos = testString.lastIndexOf(File.separator);
			if (pos == -1)
				pos = testString.lastIndexOf('/');

			if (pos != -1)
				testString = testString.substring(pos + 1, testString.length());
			// This file name, in any case, is served from a Java constants class instead of the
			// native reader, so it works on every OS.
			if (testString.equalsIgnoreCase("msado15.dll"))
				return readFieldConstants("HADO.ADOConst");

			String os = System.getProperty("os.name");
			// Off Windows, a name containing .dll raises halcexcep 1025, and any other file gives
			// null.
			if (os.toLowerCase().indexOf("win") == -1)
			{
				if (testString.indexOf(".dll") != -1)
					throw new halcexcep(1025, null, null);
				else
					return null;
			}

			return getConst(path, false, null, major, minor, lcid);
		}
		else
		{
			// When both path and guid are null, the result is null.
			return null;
		}
	}

	public static HalcHashtable loadConstantsOf(String type, short major, short minor, short lcid)
		throws halcexcep
	{
		// type is passed as the GUID string.
		return loadConstants(null, type, major, minor, lcid);
	}
}
