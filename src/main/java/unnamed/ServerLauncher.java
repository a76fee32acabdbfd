/*
 * Starts the server as a separate Java process from a background thread. It picks a Java
 * executable and builds a class path from the runtime's core archives, the web server location, a
 * servlets folder and every entry in the home lib folder. It then launches servlet.http.HttpServer
 * with that class path. The launcher thread ends once the child is started, and the child shares
 * this process's input and output.
 */
package unnamed;

import java.io.File;

import servlet.http.util.SysInfo;

public class ServerLauncher extends Thread
{
	/**
	 * This is resolved once, when the class loads, and later appended to the class path.
	 */
	public static String webServerPath = SysInfo.getPathByClassName("servlet.webserver.WebHttpServer");

	public ServerLauncher()
	{
	}

	private static String getClasspath(String javaVM)
	{
		String option = " -classpath ";
		String javaName = javaVM;

		int index = javaName.lastIndexOf(File.separatorChar);
		if (index != -1)
			javaName = javaName.substring(index + 1);

		// Every listed name contains java, so the test comes down to that one substring:
		// /usr/bin/java gives " -classpath ", and any other launcher name gives " -cp ". run trims
		// the spaces.
		if (javaName.indexOf("java") == -1
			&& javaName.indexOf("javaw") == -1
			&& javaName.indexOf("java_g") == -1
			&& javaName.indexOf("javaw_g") == -1)
		{
			option = " -cp ";
		}
		return option;
	}

	private static String getLocalClassPath()
	{
		String libPath = "";
		String localPath;
		// Core classes come from classes.zip if present, otherwise rt.jar plus tools.jar from the
		// sibling lib folder, otherwise the launcher's own class path.
		if ((new File((new StringBuffer(String.valueOf(SysInfo.getJavaHome()))).append(File.separator).append("lib").append(File.separator).append("classes.zip").toString())).exists())
			localPath = (new StringBuffer(String.valueOf(SysInfo.getJavaHome()))).append(File.separator).append("lib").append(File.separator).append("classes.zip").toString();
		else
		if ((new File((new StringBuffer(String.valueOf(SysInfo.getJavaHome()))).append(File.separator).append("lib").append(File.separator).append("rt.jar").toString())).exists())
		{
			String rtJarName = (new StringBuffer(String.valueOf(SysInfo.getJavaHome()))).append(File.separator).append("lib").append(File.separator).append("rt.jar").toString();
			localPath = (new StringBuffer(String.valueOf(rtJarName))).append(File.pathSeparator).append(SysInfo.getJavaHome()).append(File.separator).append("..").append(File.separator).append("lib").append(File.separator).append("tools.jar").toString();
		}
		else
		{
			localPath = System.getProperty("java.class.path");
		}
		localPath = (new StringBuffer(String.valueOf(localPath))).append(File.pathSeparator).append(webServerPath).toString();
		localPath = (new StringBuffer(String.valueOf(localPath))).append(File.pathSeparator).append(SysInfo.getHomePath()).append(File.separator).append("servlets").toString();
		libPath = (new StringBuffer(String.valueOf(SysInfo.getHomePath()))).append(File.separator).append("lib").toString();
		File libDir = new File(libPath);
		// Every entry of the home lib folder, of any file type, is appended in the order list
		// returns; a missing folder adds nothing.
		if (libDir.exists() && libDir.isDirectory())
		{
			String jarList[] = libDir.list();
			if (jarList != null)
			{
				for (int i = 0; i < jarList.length; i++)
					localPath = (new StringBuffer(String.valueOf(localPath))).append(File.pathSeparator).append(libPath).append(File.separator).append(jarList[i]).toString();

			}
		}
		return localPath;
	}

	private static String getJavaVM()
	{
		// Solaris uses the JRE path; other systems use the default JVM.
		if (SysInfo.isSolaris())
			return SysInfo.getJREPath();
		else
			return SysInfo.getDefaultJVM();
	}

	public static void main(String args[])
	{
		ServerLauncher l = new ServerLauncher();
		l.start();
	}

	public void run()
	{
		System.out.println("iASP server started");

		String javaVM = getJavaVM();
		String classpath = getLocalClassPath();

		Process p = null;

		try
		{
			// The child process is started and not waited on; it writes to this process's output.
			// The VM name is lower-cased only for choosing the class path switch.
			p = new ProcessBuilder(javaVM, getClasspath(javaVM.toLowerCase()).trim(), classpath, "servlet.http.HttpServer").inheritIO().start();
		}
		catch(Exception ex)
		{
			System.err.println("iASP server failed to start: " + ex);
			ex.printStackTrace();
			if (p != null)
				p.destroy();
		}
	}
}
