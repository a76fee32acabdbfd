/*
 * CException subtype that passes a numeric code and a message straight to its parent constructor.
 */
package admin;

public class ServerShutDownException extends CException
{
	public ServerShutDownException(int code, String message)
    {
		super(code, message);
	}
}
