package unnamed;

/**
 * Thrown by an LRWP connection when it is used in the wrong state.
 */
public class TextException extends RuntimeException
{
	public TextException(String message)
	{
		super(message);
	}
}
