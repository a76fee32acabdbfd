/*
 * Stand-in for the location agent server of the ORB the program was written for. A plain servant:
 * main runs it in an ORB listening on loopback and writes its reference to a file, which the
 * clients give as their "LocationService" initial reference (ORBInitRef.LocationService=file:...).
 * A CORBA server registers its object instances with register(), in its own process or through
 * Agent.register from another; the agent answers the two queries of Agent.
 */
package com.visigenic.vbroker.ObjLocation;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

public class AgentServant extends Servant implements InvokeHandler
{
	private final Map<String, List<org.omg.CORBA.Object>> instances = new LinkedHashMap<>();

	/** Runs the agent on loopback and writes its reference to the file named (agent.ior). */
	public static void main(String[] args) throws Exception
	{
		Properties props = new Properties();
		props.setProperty("OAIAddr", "127.0.0.1");
		ORB orb = ORB.init(new String[0], props);
		POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		root.the_POAManager().activate();
		String ior = orb.object_to_string(root.servant_to_reference(new AgentServant()));
		Files.write(Paths.get(args.length > 0 ? args[0] : "agent.ior"), ior.getBytes("US-ASCII"));
		orb.run();
	}

	/** Records an instance of the interface with this repository id. */
	public synchronized void register(String repository_id, org.omg.CORBA.Object obj)
	{
		instances.computeIfAbsent(repository_id, k -> new ArrayList<>()).add(obj);
	}

	public String[] _all_interfaces(POA poa, byte[] objectId)
	{
		return new String[] { AgentHelper.id() };
	}

	public synchronized OutputStream _invoke(String op, InputStream in, ResponseHandler rh)
	{
		OutputStream out;
		if (op.equals("all_repository_ids"))
		{
			out = rh.createReply();
			StringSeqHelper.write(out, instances.keySet().toArray(new String[0]));
		}
		else if (op.equals("all_instances"))
		{
			List<org.omg.CORBA.Object> objs = instances.get(in.read_string());
			out = rh.createReply();
			out.write_long(objs == null ? 0 : objs.size());
			if (objs != null)
				for (org.omg.CORBA.Object o : objs)
					out.write_Object(o);
		}
		else if (op.equals("register"))
		{
			register(in.read_string(), in.read_Object());
			out = rh.createReply();
		}
		else
			throw new BAD_OPERATION(op);
		return out;
	}
}
