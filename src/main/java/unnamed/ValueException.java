package unnamed;

/**
 * Thrown by an LRWP connection when it is used in the wrong state.
 */
public class ValueException extends RuntimeException
{
	public ValueException(String message)
	{
		super(message);
	}
}
