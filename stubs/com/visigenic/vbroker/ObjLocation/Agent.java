/*
 * Stand-in for the location agent interface of the ORB the program was written for (the agent that
 * knows which object instances run where). The two queries WelreVik makes are here, and register,
 * through which a CORBA server in another process makes its instances known; the servant behind it
 * is AgentServant, reached by the client ORB's "LocationService" initial reference.
 */
package com.visigenic.vbroker.ObjLocation;

public interface Agent extends org.omg.CORBA.Object
{
	/** Repository ids of every interface with registered instances. */
	String[] all_repository_ids();

	/** Registered instances of the interface with this repository id; empty when none. */
	org.omg.CORBA.Object[] all_instances(String repository_id);

	/** Records an instance of the interface with this repository id. */
	void register(String repository_id, org.omg.CORBA.Object obj);
}
