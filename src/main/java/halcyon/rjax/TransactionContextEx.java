/*
 * Wraps one bridge-side transaction identified by an ID. The constructor sends MTS_NEW_TRANSACTION
 * and keeps the returned object ID, and every later call sends that ID with an abort, commit,
 * create or destroy request. Any reply whose errno is not SUCCESS is thrown as an ActiveXException
 * that carries that code.
 */
package halcyon.rjax;

import hs.types.Variant;

/**
 * Lets user run ActiveX objects within a protected transactional environment using JAXBridge as<br>
 * Transaction manager.
 * <br>
*/
public class TransactionContextEx 
{
	/**
	 * Stays -1 only if construction fails, in which case the constructor throws and no instance is
	 * returned.
	 */
	int id = -1;
	RJAX rjax;
	
	public TransactionContextEx(RJAX rjax)
	{
		this.rjax = rjax;
		RJAXData data = new RJAXData();
		data.setServiceType(Constants.MTS_NEW_TRANSACTION);
		data = rjax.sendRequest(data);
		if (data.getErr() != Err.SUCCESS)
		{
			ActiveXException rEx = new ActiveXException("Failed To Create TransactionEx Object",data.getErr());
			throw rEx;
		}
		id = data.getObjectID();
	}
	/**
	 Abort current transaction.<br>
	 <br>*/
	public void setAbort()
	{
		RJAXData data = new RJAXData();
		data.setObjectID(id);
		data.setServiceType(Constants.MTS_ABORT);
		data = rjax.sendRequest(data);
		if (data.getErr() != Err.SUCCESS)
		{
			ActiveXException rEx = new ActiveXException("Abort Failed",data.getErr());
			throw rEx;
		}
	}
	/**
	 * Commit current transaction.
	 <br>*/
	public void setComplete()
	{
		RJAXData data = new RJAXData();
		data.setServiceType(Constants.MTS_COMMIT);
		data.setObjectID(id);
		data = rjax.sendRequest(data);
		if (data.getErr() != Err.SUCCESS)
		{
			ActiveXException rEx = new ActiveXException("Commit Failed",data.getErr());
			throw rEx;
		}
	}
	
	public ActiveX createInstance(String progID)
	{
		RJAXData data = new RJAXData();
		data.setObjectID(id);
		data.setServiceType(Constants.MTS_CREATE_OBJECT);
		data.setObjectName(progID);
		// Marks the request as client-side, so send writes objectID and then the progID as
		// objName.
		data.setIsServer(false);
		data = rjax.sendRequest(data);
		if (data.getErr() != Err.SUCCESS)
		{
			ActiveXException rEx = new ActiveXException("Failed To Create Object",data.getErr());
			throw rEx;
		}
		// A successful reply carries a Variant whose data is itself an RJAXData. The new object's
		// ID is taken from that inner RJAXData, not from the outer reply.
		Variant temp = (Variant)data.getPropertyValue();
		data = (RJAXData)temp.getData();
		return new ActiveX(rjax,String.valueOf(id),progID,data.getObjectID(),false,false,false,true,true);
	}
	
	public void destroy()
	{
		RJAXData data = new RJAXData();
		data.setObjectID(id);
		data.setServiceType(Constants.MTS_DISTROY);
		data = rjax.sendRequest(data);
		if (data.getErr() != Err.SUCCESS)
		{
			ActiveXException rEx = new ActiveXException("Failed to destroy",data.getErr());
			throw rEx;
		}
	}
}
