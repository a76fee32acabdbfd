/*
 * Holds the request, response and server objects for one context; setBuiltInObj assigns all three
 * together, and each getter returns null until it is set.
 */
package halc.com;

public class IASPContext{

	public RequestInterface Request = null;
	public ResponseInterface Response = null;
	public Object Server = null;	

	public RequestInterface getRequest()
	{
		return Request;
	}

	public ResponseInterface getResponse()
	{
		return Response;
	}

	public Object getServer()
	{
		return Server;
	}

	public void setBuiltInObj(RequestInterface Request,ResponseInterface Response,Object Server)
	{
		this.Request = Request;
		this.Response = Response;
		this.Server = Server;
	}	
}
