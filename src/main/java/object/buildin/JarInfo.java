package object.buildin;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.lang.reflect.Constructor;
import java.util.Vector;

import util.MatchMethod;

/**
 * A jar loaded by JarLoader: the classes it holds, by index or name, their bean descriptions and
 * new instances of them.
 */
public class JarInfo {
	public ClassLoader loader;
	public Vector names;

	public JarInfo(ClassLoader loader, Vector names) {
		this.loader = loader;
		this.names = names;
	}

	public int getCount() {
		return names.size();
	}

	public String getName(int index) {
		return (String) names.elementAt(index);
	}

	public BeanInfo getBeanInfo(int index) throws halcexcep {
		return getBeanInfo(getName(index));
	}

	public BeanInfo getBeanInfo(String className) throws halcexcep {
		try {
			return Introspector.getBeanInfo(loader.loadClass(className));
		} catch (Exception e) {
			throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * The descriptions of every class in the jar, in the order of getName.
	 */
	public BeanInfo[] getBeanInfo() throws halcexcep {
		BeanInfo[] infos = new BeanInfo[getCount()];
		for (int i = 0; i < infos.length; i++)
			infos[i] = getBeanInfo(i);
		return infos;
	}

	public Object getInstance(String className) throws halcexcep {
		try {
			return loader.loadClass(className).newInstance();
		} catch (Exception e) {
			throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
		}
	}

	/**
	 * Creates the class through the public constructor that fits the script values, as
	 * Server.CreateObject does for a class on the class path.
	 */
	public Object getInstance(String className, halctype[] parms) throws halcexcep {
		try {
			MatchMethod matchMethod = new MatchMethod();
			Object[] args = new Object[parms.length];
			matchMethod.setConstructors(loader.loadClass(className).getConstructors());
			Constructor cons = matchMethod.findConstructor(parms, args);
			return cons.newInstance(args);
		} catch (Exception e) {
			throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
		}
	}
}
