/*
 * Stand-in for the RMI front of the bridge host (see RJAXServer): binds "HSRJAX" in an RMI
 * registry on the given port, and every RMIServer.accepted hands out a session of its own.
 * Events of a session go to the client's RemoteMsgListener. RMI listens on loopback only.
 */
package halcyon.rjax;

import halcyon.rjax.comm.DirectEventInterface;
import halcyon.rjax.comm.RMIServer;
import halcyon.rjax.comm.RMIService;
import halcyon.rjax.comm.RemoteMsgListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

public class RJAXRMIServer implements RMIServer
{
	Registry registry;
	Vector sessions = new Vector();

	static class Loopback extends RMISocketFactory
	{
		public ServerSocket createServerSocket(int port) throws IOException
		{
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}

		public Socket createSocket(String host, int port) throws IOException
		{
			return new Socket(host, port);
		}
	}

	static class Session implements RMIService, DirectEventInterface
	{
		RJAXServer host = new RJAXServer();
		RemoteMsgListener listener;

		Session()
		{
			host.setEventPropagator(this);
		}

		public void addRemoteMsgListener(RemoteMsgListener listener)
		{
			this.listener = listener;
		}

		public Object service(Object obj)
		{
			return host.service(obj);
		}

		public void release(Object obj)
		{
			host.release(obj);
		}

		public void notify(AXEvent event)
		{
			try
			{
				if (listener != null) listener.notified(event);
			}
			catch (RemoteException e)
			{
				System.out.println("RJAX host: event not delivered: " + e);
			}
		}
	}

	public static synchronized RJAXRMIServer start(int port) throws IOException
	{
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		if (!(RMISocketFactory.getSocketFactory() instanceof Loopback))
			RMISocketFactory.setSocketFactory(new Loopback());
		RJAXRMIServer server = new RJAXRMIServer();
		server.registry = LocateRegistry.createRegistry(port);
		server.registry.rebind("HSRJAX", UnicastRemoteObject.exportObject(server, 0));
		return server;
	}

	public Object accepted(Object data) throws RemoteException
	{
		Session session = new Session();
		sessions.addElement(session);
		return UnicastRemoteObject.exportObject(session, 0);
	}

	public void stop()
	{
		try
		{
			for (int i = 0; i < sessions.size(); i++)
			{
				((Session) sessions.elementAt(i)).release(null);
				UnicastRemoteObject.unexportObject((Session) sessions.elementAt(i), true);
			}
			UnicastRemoteObject.unexportObject(this, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
		catch (RemoteException e)
		{
		}
	}
}
