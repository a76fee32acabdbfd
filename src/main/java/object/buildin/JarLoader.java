package object.buildin;

import halc.exception.halcexcep;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Opens a jar add-in named to Server.CreateObject: a class loader over the jar and the names of
 * the classes it holds.
 */
public class JarLoader {

	public static JarInfo loadJar(String path) throws halcexcep {
		try {
			File file = new File(path);
			Vector names = new Vector();
			JarFile jar = new JarFile(file);
			try {
				for (Enumeration e = jar.entries(); e.hasMoreElements();) {
					String entry = ((JarEntry) e.nextElement()).getName();
					if (entry.endsWith(".class") && entry.indexOf('$') == -1)
						names.addElement(entry.substring(0, entry.length() - 6).replace('/', '.'));
				}
			} finally {
				jar.close();
			}
			ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() },
					JarLoader.class.getClassLoader());
			return new JarInfo(loader, names);
		} catch (Exception e) {
			throw new halcexcep(65531, "Server Object", "halc.resource.ObjRuntmErrRes");
		}
	}
}
