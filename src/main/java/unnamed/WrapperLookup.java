/*
 * Declares a single lookup that returns the halcwrap for a name or throws halcexcep.
 */
package unnamed;

import halc.com.halcwrap;
import halc.exception.halcexcep;

public interface WrapperLookup 
{	
	public halcwrap lookupWrapper(String name) throws halcexcep;
}
