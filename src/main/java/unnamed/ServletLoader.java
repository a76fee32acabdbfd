/*
 * Class loader that finds servlet classes under one directory, either as loose .class files or
 * inside jar or zip archives, and keeps the servlet instances it creates. getServlet and
 * loadAndInit go through loadClass, which tries this loader's cache, then the system class loader,
 * then loadClassFile, then loadClassFromJar, and caches each class it defines in loadedClasses.
 * File modification times are recorded in the static classTimestamps table so isStale can compare
 * them later. Archive names collected in the static jarPaths vector are searched by every
 * instance.
 */
package unnamed;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;

/**
 * A class loader is responsible for loading Servlet classes. 
 * When instructed (by the servlet's container), it loads the class, and
 * returns an instance of that class.
 */
public class ServletLoader extends ClassLoader
{
	/**
	 * Shared by all loaders. Keys are class names, or archive paths when added by loadJar, and
	 * values are Long modification times in milliseconds.
	 */
	public static Hashtable 	classTimestamps = new Hashtable();
	public Hashtable     	loadedClasses = new Hashtable();
	public Hashtable		loadedServlets = new Hashtable();
	public String			classPath;
	/**
	 * Archive names appended by loadJar and loadClassFromJar and searched newest first. The same
	 * name can be appended more than once.
	 */
	public static Vector jarPaths = new Vector();
	/**
	 * String class, looked up the first time applyInitParameters needs it and then kept.
	 */
	public static Class classClass;
	   
	public ServletLoader(String classPath)
	{
		this.classPath = classPath;
	}
	
	public static Class classForName(String className)
	{
		try { return Class.forName(className); } catch (ClassNotFoundException e)
		{ throw new NoClassDefFoundError(e.getMessage()); }
	}
	
	public Enumeration getServletNames()
	{
		return loadedServlets.keys();
	}
	
	public Enumeration getServlets()
	{
		return loadedServlets.elements();
	}
	
	/**
	 * Sets bean properties from init parameters. For each property with a public setter and an
	 * init parameter of the same decapitalized name, the string is converted to String or a
	 * primitive type and the setter is invoked; for example "count"="30" with setCount(int) passes
	 * 30. Properties of any other type are skipped, and any failure, such as "abc" for an int,
	 * becomes an UnavailableException.
	 */
	public static void applyInitParameters(javax.servlet.Servlet servlet, ServletConfig config) throws UnavailableException
	{
		try
		{
			BeanInfo exampleBean = Introspector.getBeanInfo(servlet.getClass());
			PropertyDescriptor[] descriptors = exampleBean.getPropertyDescriptors();
			for(int i=0; i<(descriptors).length;i++)
			{
				String value = config.getInitParameter(Introspector.decapitalize(descriptors[i].getName()));
				if (value!=null)
				{
					Method method = descriptors[i].getWriteMethod();
					if (method==null || !Modifier.isPublic(method.getModifiers())); else
					{
						Class ptype = descriptors[i].getPropertyType();
						Object[] argument = new Object[1];
						if (ptype.equals( ((classClass==null) ? (classClass=classForName("java.lang.String")) : classClass)   ))
						{
							argument[0] = value;
						}
						else if (ptype.equals(Boolean.TYPE))
						{
							// Only "true", in any letter case, gives true; "yes" gives false.
							argument[0] = new Boolean(value);
						}
						else if (ptype.equals(Byte.TYPE))
						{
							argument[0] = new Byte(value);
						}
						else if (ptype.equals(Short.TYPE))
						{
							argument[0] = new Short(value);
						}
						else if (ptype.equals(Integer.TYPE))
						{
							argument[0] = new Integer(value);
						}
						else if (ptype.equals(Long.TYPE))
						{
							argument[0] = new Long(value);
						}
						else if (ptype.equals(Float.TYPE))
						{
							argument[0] = new Float(value);
						} else if (ptype.equals(Double.TYPE))
						{
							argument[0] = new Double(value);
						}
						else continue;
						method.invoke(servlet, argument);
					}
				}
			}
		}
		catch (Exception e)
		{ throw new UnavailableException(servlet, e.getMessage()); }
	}
	
	/**
	 * Tries the class file, then SimpleName.jar, then SimpleName.zip under classPath, e.g.
	 * "a.b.Foo" tries "a/b/Foo.class", "Foo.jar", "Foo.zip". The class is stale when the found
	 * file's time differs from the time recorded under the class name; no file or no record gives
	 * false.
	 */
	public synchronized boolean isStale(String className)
	{
		File file = null;
		String fname = className.replace('.', File.separatorChar) + ".class";
		String dir = classPath;
		file = new File(dir, fname);
		
		if (!file.exists())
		{
			fname = className.substring(className.lastIndexOf(".")+1) + ".jar";
			file = new File(dir,fname);
			if (!file.exists())
			{
				fname = className.substring(className.lastIndexOf(".")+1) + ".zip";	
				file = new File(dir,fname);
			}
		}
		
		if(file != null && file.exists())
		{
			long timestamp = file.lastModified();
			Long old = (Long)classTimestamps.get(className);
			
			if (old == null)
				return false;
			return (timestamp != old.longValue());
		}
		return false;
	}
	
	public Class loadClassFile(String name,String classPath)
	{
		File file = null;
		String fname = name.replace('.', File.separatorChar) + ".class";
		file = new File(classPath, fname);
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(file);
		}
		catch(FileNotFoundException notfound)
		{
			return null;
		}
		
		// The whole file is read into one array. A -1 read before the array is full, or any
		// IOException, gives null.
		int length = (int)file.length();
		byte[] data = new byte[length];
		try
		{
			int pos = 0;
			while (pos < length)
			{
				int count = is.read(data, pos, length - pos);
				if (count==-1) return null;
				pos += count;
			}
		}
		catch(IOException e)
		{
			return null;
		}
		finally
		{
			try { is.close(); } catch(IOException e) {}
		}
		
		// The time is recorded before defineClass so isStale can compare against it later;
		// defineClass throws if the bytes are not a valid class.
		classTimestamps.put(name, new Long(file.lastModified()));
		
		return defineClass(name, data, 0, length);
	}
	
	/**
	 * A class the system loader finds is returned at once, before the resolveit step, and never
	 * enters loadedClasses; only classes found under classPath are cached.
	 */
	public synchronized Class loadClass(String name, boolean resolveit) throws ClassNotFoundException
	{
		Class c = (Class) loadedClasses.get(name);
		if (c==null)
		{
			try
			{
				return findSystemClass(name);
			}
			catch(ClassNotFoundException e)
			{
				c = loadClassFile(name,classPath);	
				if(c == null) 	{
					c = loadClassFromJar(name,classPath);
				}
				if (c==null) throw new ClassNotFoundException();
				if (!name.equals(c.getName())) throw new ClassFormatError();
				loadedClasses.put(name, c);
			}
		}

		if (resolveit)
		{
			resolveClass(c);
		}
		return c;
	}

	/**
	 * 把指定的Jar路径加入到jarPaths中，并定义其中所有的类。
	 * @return 文件存在且可打开时返回true
	 */
	public boolean loadJar(String path) 
	{
		// Any existing file that opens as a zip is added to jarPaths and reported as true, even
		// when some of its entries fail to read or define, because those failures are swallowed.
		ZipFile fileJar = null;
		ZipEntry zipEntry = null;
		InputStream in = null;
		File file = new File(path);
		if(file.exists()) {
			try {
				fileJar = new ZipFile(file);
			}catch (Exception e) {
				return false;
		
			}
			jarPaths.addElement(path);
			try {
				Enumeration num = fileJar.entries();
				while (num.hasMoreElements()) {
					zipEntry = (ZipEntry) num.nextElement();
					if (zipEntry.isDirectory()) {	
					}else {
						// Each non-directory entry is read whole and class entries not yet loaded
						// are defined; entries that read short are skipped.
						byte[] data = new byte[(int)(zipEntry.getSize())];
						try{
							in = fileJar.getInputStream(zipEntry);
							int pos = 0;
							boolean x = true;
							while (pos < data.length)
							{
								int count = in.read(data, pos, data.length - pos);
								if (count<=0) 
								{
									x = false;break;
								}
								pos += count;
							}
							String cname = zipEntry.getName();
							// Only fully read entries ending in .class are defined, and only when
							// the derived name ("a/b/Foo.class" becomes "a.b.Foo") is not cached
							// yet. The cache key comes from the defined class itself.
							if (x && cname.endsWith(".class")) {
								cname = cname.substring(0, cname.length()-6).replace('/', '.');
								if (loadedClasses.get(cname) == null) {
									Class c = defineClass(data,0,data.length);
									loadedClasses.put(c.getName(), c);
								}
							}
						}catch(IOException e) {
	
						}
					}
				}
			}catch(Exception e) {}
			finally {
		 	   try { fileJar.close(); } catch(Exception e) {}
			}
			classTimestamps.put(path, new Long(file.lastModified()));
			return true;
		}
		else
		return false;
	}
	
	/**
	 * Adds SimpleName.jar, or failing that SimpleName.zip, under path to jarPaths if the file
	 * exists, then searches every listed archive from newest to oldest for the entry. For example,
	 * "com.x.Foo" looks for "com/x/Foo.class" starting with "Foo.jar". Returns null when no
	 * archive holds the entry or the entry reads short.
	 */
	private Class loadClassFromJar(String className, String path ) {
		//查找指定的class在path下以zip或jar存在的文件，并把这个文件名加入到
		//vector中。
	 	ZipFile fileJar = null;
	 	ZipEntry zipEntry = null;
	 	String targetClassName = className.replace('.','/') + ".class";
	 	String jarName = "";
	 	
	  //use the name as the jar name and find it 
		if(className.indexOf(".") != -1) {
			jarName = "" + className.substring(className.lastIndexOf(".")+1) + ".jar";
		}else {
			jarName = className + ".jar";	
		}
		
		File jarFile = new File(path,jarName);
		
		if(jarFile.exists()) {
	 		jarPaths.addElement(jarName);
		}else{
			if(className.indexOf(".") != -1) {
				jarName = "" + className.substring(className.lastIndexOf(".")+1) + ".zip";
			}else {
				jarName = className + ".zip";
			}
			jarFile = new File(path,jarName);
			if(jarFile.exists()) {
				jarPaths.addElement(jarName);
			}
		}
		
		int count = jarPaths.size();
		ZipEntry target_temp = null;
	 	for(int i=count-1;i>=0;i--) {
	  		try {
	   			jarName = (String)jarPaths.elementAt(i);
	   			jarFile = new File(path,jarName);
	   			// Names added here are relative to path, while paths from loadJar may be absolute,
	   			// so the name is tried on its own when path gives no file.
	   			if (!jarFile.exists()) jarFile = new File(jarName);
	   			fileJar = new ZipFile(jarFile);
	   			target_temp = fileJar.getEntry(targetClassName);
	   			// On a hit the archive stays open for the read below and is closed in the finally
	   			// block; on a miss it is closed before the next archive is tried.
	   			if(target_temp != null) {
	   				zipEntry = target_temp;
	   				break;
	   			}else {
	   				fileJar.close();
	   				fileJar = null;
	   				target_temp = null;
	   			}
	  		}catch(Exception e) {
	   			target_temp = null;
	  		}
	 	}
	
	 	if(target_temp == null)	return null;
	
	 	byte[] bit_data = new byte[(int)(zipEntry.getSize())];
	 	InputStream jar_in;
	 	int offset=0;
	 	try 
	 	{
	 	 jar_in = fileJar.getInputStream(zipEntry);
	 
	 	 while(offset < bit_data.length) {
	   		int bytesLeft = bit_data.length - offset;
	
	   		int b = jar_in.read(bit_data,offset,bytesLeft);
	   		if (b <= 0) { return null; }
	   		offset+=b;
	  	 }
	 
	 	}catch (IOException e)
	 	{
	 		return null;
	 	}
		finally 
		{
	  	 	try { fileJar.close(); } catch(Exception e) {}
		}
	
	 	// jarFile still refers to the archive that held the entry, so its time is stored under the
	 	// class name for isStale.
	 	classTimestamps.put(className, new Long(jarFile.lastModified()));
	 	return defineClass(bit_data,0,bit_data.length);
	}
	
	/**
	 * Returns the cached instance if there is one. Otherwise it loads and resolves the class,
	 * creates an instance through the no-argument constructor and caches it without calling init.
	 * Load, access, instantiation and cast failures give null.
	 */
	public synchronized Servlet getServlet(String className) throws ServletException
	{
		Servlet servlet = (Servlet)loadedServlets.get(className);
		if (servlet!=null) return servlet;
		try
		{
			Class servletClass = loadClass(className, true);
			servlet = (Servlet)servletClass.newInstance();
		}
		catch(InstantiationException e)
		{ return null; }
		catch(IllegalAccessException e)
		{ return null; }
		catch(ClassNotFoundException e)
		{ return null; }
		catch(ClassCastException e)
		{ return null; }
		
		loadedServlets.put(className, servlet);
		return servlet;
	}
	
	/**
	 * Class names whose cached instance has been through init in loadAndInit.
	 */
	private Hashtable initServlets = new Hashtable();

	/**
	 * Ensures init has run: an instance that getServlet cached but never initialised is reused and
	 * initialised here. Init parameters are applied as bean properties before init(config), and
	 * the instance is cached only after init returns, so a failing init keeps a new instance out
	 * of the cache.
	 */
	public synchronized Servlet loadAndInit(String className, ServletConfig config) throws ServletException
	{
		Servlet servlet = (Servlet) loadedServlets.get(className);
		if (servlet!=null && initServlets.get(className)!=null) return servlet;
		if (servlet==null) try
		{
			Class servletClass = loadClass(className, true);
			servlet = (Servlet) servletClass.newInstance();
		}
		catch(InstantiationException e)
		{ return null; }
		catch(IllegalAccessException e)
		{ return null; }
		catch(ClassNotFoundException e)
		{ return null; }
		catch(ClassCastException e)
		{ return null; }
		
		applyInitParameters(servlet, config);
		servlet.init(config);
		initServlets.put(className, Boolean.TRUE);
		
		loadedServlets.put(className, servlet);
		return servlet;
	}
	
	/**
	 * Calls destroy, then drops the instance, its timestamp and its init mark. The Class stays in
	 * loadedClasses, so a later load creates a new instance of that same Class.
	 */
	public void unloadServlet(ServletContext app, String name) throws ServletException
	{
		Servlet servlet = (Servlet) loadedServlets.get(name);
		if (servlet==null) throw new ServletException("Servlet not loaded.");
		servlet.destroy();
		Enumeration e = loadedServlets.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			if (key.equals(name))
			{
				loadedServlets.remove(key);
				break;
			}
		}
		classTimestamps.remove(name);
		initServlets.remove(name);
	}
}
