/*
 * Starts, stops and queries a proxy server by opening a socket to host and port, sending one int
 * command and reading back a boolean. The static block sets host and port once. The three service
 * methods map the outcome of controlProxyServer to the codes 0, 1 or 2, and on an exception they
 * leave a readable text in the shared ServiceErrorString. Commands -2 and -3 are used to stop and
 * start, and -4 to query.
 */
package admin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;

import servlet.webserver.WebHttpServer;

public class ProxyMethodClass
{
//=========================================================================================================
	public static final int StartState=0;
	public static final int StopState=1;
    public static String ServiceErrorString="";
    public static int port=9098;
	public static String host = "127.0.0.1";
//=========================================================================================================
	static
	{
		// Runs once when the class loads, and any failure is swallowed, leaving the default port
		// 9098 and host 127.0.0.1. Even when server.properties exists, the port comes from
		// OperationMethodClass and the file supplies only ProxyHost.
		try
		{
			String path = ResourceMessage.getHomePath()+File.separator+ "properties" + File.separator +
				 			"server.properties";
			File configurationFile = new File(path);
			if(configurationFile.exists())
			{
			    InputStream inputStream =  new BufferedInputStream(new FileInputStream(configurationFile));
				Properties file = new Properties();
				file.load(inputStream);
				inputStream.close();
				port = OperationMethodClass.getProxyPort();
				String tmp = file.getProperty("ProxyHost");
	            if(tmp!=null)
	                host = tmp;
			}
		}
		catch(Throwable e) {}
	}
//=========================================================================================================	
	public static int RestartService()
	{
		try
		{
			// The stop result is ignored; only the start result decides between 0 and 1.
			controlProxyServer(-2);
			if (controlProxyServer(-3))
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		catch(Throwable erc)
		{
			String message = erc.getMessage();
			// Message 17 joins the exception class to its text; when there is no text, only the
			// class and a newline follow message 16.
			if(message!=null && !message.equals(""))
				ServiceErrorString = (ResourceMessage.getResourceMessage(16))+erc.getClass()+ResourceMessage.getResourceMessage(17)+erc.getMessage();
			else
				ServiceErrorString = (ResourceMessage.getResourceMessage(16))+erc.getClass()+"\n";
			return 2;
		}
	}
//=========================================================================================================	
    public static int StartService()
    {
		try
		{
			if (controlProxyServer(-3))
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		catch(Throwable erc)
		{
			String message = erc.getMessage();
			if(message!=null && !message.equals(""))
				ServiceErrorString = ResourceMessage.getResourceMessage(18)+erc.getClass()+ResourceMessage.getResourceMessage(17)+erc.getMessage();
			else
				ServiceErrorString = ResourceMessage.getResourceMessage(18)+erc.getClass()+"\n";
			return 2;
		}
    }
//=========================================================================================================	
	public static int StopService()
	{
		try
		{
			if (controlProxyServer(-2))
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		catch ( Throwable erc)
		{
			String message = erc.getMessage();
			if(message!=null && !message.equals(""))
				ServiceErrorString = ResourceMessage.getResourceMessage(19)+erc.getClass()+ResourceMessage.getResourceMessage(17)+erc.getMessage();
			else
				ServiceErrorString = ResourceMessage.getResourceMessage(19)+erc.getClass()+"\n";
			return 2;
		}
	}
//=========================================================================================================
	public static boolean controlProxyServer(int flag)
	{
		boolean state = false;
		Socket socket=null;
	    try
	    {
	        socket = new Socket(host,ProxyMethodClass.port);
	        DataOutputStream output  = new DataOutputStream( new BufferedOutputStream(socket.getOutputStream()));
		    output.writeInt(flag);
		    output.flush();
	        DataInputStream input= new DataInputStream(socket.getInputStream());
	        state = input.readBoolean();
			input.close();
			output.close();
			socket.close();
	    }
	    catch(Exception exp)
	    {
	        if(flag==-1 || flag==-2)
	        {
	            state = true;
	        }
	        try
	        {
	            if(socket!=null)
					socket.close();
	        }
	        catch(Exception ex)
	        {
	        }
     	    if(flag==-4)
	    	{
	    		state = true;
	    	}
	    	if(flag==-3)
	    	{
	    			WebHttpServer.startServerMonitor();
	    		state = true;
	    	}
	    }
	    return state;
	}
//=========================================================================================================	
	public static int getServiceState()
	{
		// A true from -4, whether the server's reply or the result of a failed connection, gives
		// 1; only an explicit false reply gives 0.
		if (controlProxyServer(-4))
		{
			return 1;
	    }
	    else
	    {
	        return 0;
	    }
	}

}
