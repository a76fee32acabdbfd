/*
 * Stand-in for the location agent server of the ORB the program was written for. A plain servant:
 * activate it in a POA of an ORB listening on loopback and give its reference to the clients as
 * their "LocationService" initial reference (ORBInitRef.LocationService). A CORBA server
 * registers its object instances with register(); the agent answers the two queries of Agent.
 */
package com.visigenic.vbroker.ObjLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public class AgentServant extends Servant implements InvokeHandler
{
	private final Map<String, List<org.omg.CORBA.Object>> instances = new LinkedHashMap<>();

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
		else
			throw new BAD_OPERATION(op);
		return out;
	}
}
