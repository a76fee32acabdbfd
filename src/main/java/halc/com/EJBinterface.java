package halc.com;

import halc.exception.halcexcep;

/**
 * Creates an object that stands on an EJB or CORBA server, by the name a page gives.
 */
public interface EJBinterface {
	public halcwrap CreateCorbaObject(String name) throws halcexcep;
}
