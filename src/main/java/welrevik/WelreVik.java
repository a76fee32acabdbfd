/*
 * Finds a CORBA object by name through a location agent. A single static client ORB is created
 * once under the class lock and then reused. The agent comes from "LocationService", and the
 * search goes through every instance of every repository id. It compares each instance's object
 * id, ignoring case, with the requested name. The first match is wrapped with the shared ORB, and
 * null is returned when there are no ids or no match.
 */
package welrevik;

import com.visigenic.vbroker.ObjLocation.Agent;
import com.visigenic.vbroker.ObjLocation.AgentHelper;

import halc.com.EJBinterface;
import halc.com.halcwrap;
import halc.exception.halcexcep;

import java.util.Properties;

import org.jacorb.poa.util.POAUtil;
import org.omg.CORBA.ORB;

public class WelreVik implements EJBinterface
{
	public halcwrap CreateCorbaObject(String ObjectName)throws halcexcep
	{
		try
   	{
    	Properties p = System.getProperties();
    	p.put("ORBservices", "com.visigenic.vbroker.ObjLocation");
    	System.setProperties(p);

	    String[] args = new String[1];
  	  args[0] = "ORBservices=\"com.visigenic.vbroker.ObjLocation\"";
    	// One client ORB serves every lookup; the wrappers handed out keep using it.
    	synchronized (WelreVik.class)
    	{
    		if (orb == null)
    			orb = ORB.init(args, null);
    	}
    	Object obj = null;

     	org.omg.CORBA.Object locationService = orb.resolve_initial_references("LocationService");
    	Agent agent = AgentHelper.narrow(locationService);
    	if (locationService == null || agent == null)
			{
				throw new halcexcep(1051, "Server.CreateObject", "halc.resource.iaspcorbaerr");
			}

    	String[] names = agent.all_repository_ids();
    	if(names == null)
    	{
						return null;
    	}
  		
  	
			// search every registered instance for one with the requested name
			for (int i=0; i < names.length; i++)
			{
      	org.omg.CORBA.Object[] instances = agent.all_instances(names[i]);
				if(instances==null)
				{
					continue;
				}
				
          	for (int j=0; j < instances.length; j++)
          	{
						String m = new String("");
         	 	String name = new String(POAUtil.extractOID(instances[j]));
						// The object id bytes are read as a String in the platform charset and
						// compared without regard to case.
						if(name.equalsIgnoreCase(ObjectName))
						{
							obj = instances[j];
							return new EJBWrapper(instances[j],orb);
						}

         }
			}

		 	return  null;
			}
		catch(Exception e)
		{
						// Any failure, including the ORB or agent being unavailable, is reported
						// as the same error 1051.
						throw new halcexcep(1051, "Server.CreateObject", "halc.resource.iaspcorbaerr");
		}
  }

	private static ORB orb;
}
