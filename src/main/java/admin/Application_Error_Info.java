/*
 * Application settings record extended with a single error string field.
 */
package admin;

import java.io.Serializable;

public class Application_Error_Info extends admin.Application_Info
	implements
		Serializable
{

	// 系列化唯一标识
	public static final long serialVersionUID = 8L;

	public String es_String;

}
