package halc.com;

import object.buildin.request;
import object.buildin.response;
import object.buildin.server;

/**
* This class creates a IASPContext object. Instances of this class is used to save built-in
* objects Request, Response and Server.
*
*/

public class IASPContext
{
	public request Request = null;
	public response Response = null;
	public server Server = null;

	/**
	* default constructor
	*/

	public IASPContext ()
	{}


	/**
	* Get Request object
	*/

	public request getRequest()
	{
		return Request;
	}


	/**
	* Get Response object
	*/


	public response getResponse()
	{
		return Response;
	}


	/**
	* Get Server object
	*/


	public server getServer()
	{
		return Server;
	}


	/**
	* save Request, Response, and Server built-in object
	*/

	public void setBuiltInObj (Object req, Object res, Object ser)
	{
		if (req != null)
			Request = (request)req;
		if (res != null)
			Response = (response)res;
		if (ser != null)
			Server = (server)ser;
	}
}
