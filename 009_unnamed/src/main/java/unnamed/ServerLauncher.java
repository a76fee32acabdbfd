/*
 * Runs servlet.http.HttpServer as a child Java process and restarts it whenever it exits, as long
 * as the static running flag is true. run builds the command line once from the Java executable, a
 * classpath option and the classpath. It then loops over exec and waitFor while two daemon threads
 * copy the child's output to this process's streams.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import servlet.http.util.SysInfo;

public class ServerLauncher extends Thread
{
	public static boolean running;
	public static String serverClass;
	static
	{
		running = true;
		serverClass=SysInfo.findClassLocation("servlet.webserver.WebHttpServer");
	}

	private static String classpathOption( String java)
	{
		String option=" -classpath ";

		int i=java.lastIndexOf(File.separatorChar);
		if(i!=-1)
			java=java.substring(i+1);
		// Any name containing java passes, which also covers the other three tests. Example:
		// /usr/bin/java gives -classpath, and a name like jre gives -cp.
		if(java.indexOf("java")!=-1 || java.indexOf("javaw")!=-1 || java.indexOf("java_g")!=-1 || java.indexOf("javaw_g")!=-1)
			return option;
		else
			return " -cp ";
	}

	private static String buildClasspath()
	{
		String classpath = "";

		String tClassPath;
		
		if(new File(SysInfo.getJavaHome()+File.separator+"lib"+File.separator+"classes.zip").exists())
		{
			classpath=SysInfo.getJavaHome()+File.separator+"lib"+File.separator+"classes.zip";
		}
		else if(new File(SysInfo.getJavaHome()+File.separator+"lib"+File.separator+"rt.jar").exists())
		{
			tClassPath=SysInfo.getJavaHome()+File.separator+"lib"+File.separator+"rt.jar";

			tClassPath+=File.pathSeparator +
				    SysInfo.getJavaHome()+File.separator+".."+File.separator+"lib"+File.separator+"tools.jar";
			classpath=tClassPath;
		}
		else
		{
			classpath=System.getProperty("java.class.path");
		}

		// The runtime classes come first, then the server location, the servlets directory and
		// every entry of the install lib directory, in list order.
		classpath += File.pathSeparator + ServerLauncher.serverClass;

 		classpath += File.pathSeparator + SysInfo.getInstallDirectory() + File.separator + "servlets";
		String libDir = SysInfo.getInstallDirectory() + File.separator + "lib";
		File fileLibDir = new File(libDir);

		if(fileLibDir.exists() && fileLibDir.isDirectory())
		{
			String[] files = fileLibDir.list();
			if (files != null)
			{
				for(int i = 0; i < files.length; i++)
				{
				     classpath += File.pathSeparator + libDir +File.separator +files[i];
				}
			}
		}
        // The whole path list is quoted when any part of it has a space.
        return quoteIfSpaced(classpath);
	}

	private static String getJavaCommand()
	{
		if(SysInfo.isSolarisFlag())
		{
			return SysInfo.findJreExecutable();
		}
		else
		{
			return SysInfo.findJavaExecutable();
		}
       
	}

	public static void main(String args[])
	{
		ServerLauncher launcher = new ServerLauncher();
		launcher.start();
	}

	/**
	 * Given a path this method will return the path double quoted if the path had spaces
	 * @param path File or directory path
	 */
	public static String quoteIfSpaced(String path)
	{
		String retVal = path;
		// Example: C:\My Server becomes "C:\My Server". A value that already starts and ends with
		// a quote is kept as it is.
		if ( (retVal.indexOf(" ") != -1) && (!path.startsWith("\"") || !path.endsWith("\"")))
			retVal = "\"" + retVal + "\"";
		return retVal;
	}

	private static void drain(final InputStream in, final PrintStream out)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					byte[] buf = new byte[4096];
					int n;
					while((n = in.read(buf)) != -1)
						out.write(buf, 0, n);
				}
				catch(Exception e)
				{
				}
			}
		};
		// Reading both pipes keeps the child from stalling on full output buffers. As daemons
		// these threads never keep the JVM alive, and a read error just ends the copy.
		t.setDaemon(true);
		t.start();
	}


	public void run()
	{
		String commandline;

		commandline = getJavaCommand();
		commandline+= classpathOption(commandline.toLowerCase());
		commandline +=	buildClasspath() + " servlet.http.HttpServer";

		Runtime rt = Runtime.getRuntime();
		Process server = null;
		while(ServerLauncher.running)
		{
			try
			{
				server = rt.exec(commandline);
				System.out.println("iASP server started");
				drain(server.getInputStream(), System.out);
				drain(server.getErrorStream(), System.err);
				// After a normal exit the loop restarts the server at once; only the exception
				// path waits one second. running is checked only between runs.
				server.waitFor();
			}
			catch(Exception err)
			{
				System.err.println(err);
				if(server!= null)
				{
					server.destroy();
			    }
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException ie)
				{
				}
			}
		}
	}
}
