package unnamed;

/**
 * Holds a TextSpan. This object can be cloned (shallow copy).
 */

public class StateHolder implements Cloneable {
	public TextSpan span = new TextSpan();

	public Object clone() {
		try {
			// Shallow copy: the copy shares the same TextSpan as the original.
			return (StateHolder)super.clone();
		} catch (CloneNotSupportedException err) {
			// Not reached, since this class implements Cloneable.
			return null;
		}
	}
}
