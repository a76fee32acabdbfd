/*
 * Walks a HalcVector's backing array from slot zero up to its current element count, returning one
 * element per call and throwing NoSuchElementException once past the end.
 */
package hsm.awt;

import util.vect.HalcVector;
import java.util.Enumeration;
import java.util.NoSuchElementException;

final public class VectorEnumerator implements Enumeration {
    public HalcVector vector;
    public int        index;

    public VectorEnumerator( HalcVector v ) {
        vector = v;
        index = 0;
    }

    public boolean hasMoreElements() {
        return index < vector.elementCount;
    }

    public Object  nextElement() {
	if( index < vector.elementCount ) {
		// Post-increment returns the current slot, then advances the cursor.
		return vector.elementData[ index++ ];
	    }
	throw new NoSuchElementException( "VectorEnumerator" );
    }
}
