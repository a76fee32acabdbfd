/*
 * Maps a name to a halcwrap; resolution may throw halcexcep.
 */
package unnamed;

import halc.com.halcwrap;
import halc.exception.halcexcep;

public interface WrapperResolver {
	public halcwrap resolve(String name) throws halcexcep;
}
