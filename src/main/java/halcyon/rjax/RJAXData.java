/*
 * Carries one request or one reply between the two ends of the bridge, and writes it to or reads
 * it from an object stream. The isServer flag picks the role: a client writes request fields and
 * reads reply fields, and a server does the opposite, so send and receive must stay mirror images
 * for every service type. Each message starts with the service type byte. For most services it
 * then carries flags, root and parameters, followed by fields for that service. A client reading a
 * reply updates its own by-reference and array parameters in place, so its params must still hold
 * the request's variants in their original order.
 */
package halcyon.rjax;

import hs.types.Variant;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
*<br><br>
* Contains implementation details and data exchanged between rJAX and JAXBridge<br>
*/
public class RJAXData implements Externalizable
{
	static final long serialVersionUID = -8785565582937075520L;
	private String name;
	private Vector params = new Vector();
	private String host;
	/**
	 * Default port until a successful ADD_ACTIVEX_EVENT reply read on the client side overwrites
	 * it.
	 */
	private int port = 1099;
	private int objectID = -1;
	private String libraryName;
	/**
	 * Shared slot behind getPropertyValue, getValReturn and both setters. Depending on the service
	 * it holds a Variant, an AXEvent or whatever readObject returned.
	 */
	private Object value;
	private String errorMessage;
	/**
	 * Starts as SUCCESS, so a request that never gets a reply still reports success.
	 */
	private byte errno = Err.SUCCESS;
	private byte serviceType = -1;
	private byte index = -1;//not used right now
	private byte eventType = -1;
	private String serviceName;
	private String commAdapter;
	/**
	 * Selects which half of each service layout send and receive use; writeExternal and
	 * readExternal flip it across the stream.
	 */
	private boolean isServer = false; 
	private String pwd = "";
	private String  uid = "";
	private byte comInst = -1;
	private short returnType = -1;
	private String root = "";
	private String objName = "";
	/**
	 * Bit set built from the four masks below. It is only sent for services that carry flags and
	 * root, which excludes DLL_SUB and DLL_FUNC.
	 */
	private byte flags;
	private boolean processed = false;
	private boolean traCreated = false;
	/**
	 * Each mask is one bit, so the four states combine freely; for example flags 0x05 means global
	 * and local at once.
	 */
	private final byte IS_GLOBAL = 0x01;
	private final byte IS_CHILD_GLOBAL = 0x02;
	private final byte IS_LOCAL = 0x04;
	private final byte IS_CHILD_LOCAL = 0x08;
	
	/**
	 *This is used to identify child activex obj from 
	 global context.
	 <br>*/
	public String getRoot()
	{
		return root;
	}
	
	/**
	 * Sets the name of the root object.
	 <br>*/
	public void setRoot(String rootName)
	{
		root = rootName;
	}

	public boolean isChildOfGlobalObj()
	{
		// All masks are below 0x80, so the masked byte never turns negative and a test for greater
		// than zero is enough.
		return (flags & IS_CHILD_GLOBAL) > 0;
	}

	public void setAsChildOfGlobalObj(boolean flag)
	{
		// Sets or clears only the IS_CHILD_GLOBAL bit and keeps the others. For example, flags
		// 0x01 becomes 0x03 when set and returns to 0x01 when cleared. The cast is needed because
		// the bit arithmetic is done in int.
		flags = (byte)(flag?flags|IS_CHILD_GLOBAL:flags & ~IS_CHILD_GLOBAL);
	}

	public boolean isChildOfLocalObj()
	{
		return (flags & IS_CHILD_LOCAL) > 0;
	}

	public void setAsChildOfLocalObj(boolean flag)
	{
		flags = (byte)(flag?flags|IS_CHILD_LOCAL:flags & ~IS_CHILD_LOCAL);
	}
	/**
	 *Is dev request processed?
	 <br>*/
	public boolean isProcessed()
	{
		return processed;
	}
	/**
	 *Sets true if dev request has been completed.
	 <br>*/
	public void setProcessed(boolean flag)
	{
		processed = flag;
	}
	
	public boolean isGlobalObject()
	{
		return (flags & IS_GLOBAL) > 0;
	}

	public void setAsGlobalObject(boolean flag)
	{
		flags = (byte)(flag?flags | IS_GLOBAL:flags & ~IS_GLOBAL);
	}
	
	public boolean isLocalObject()
	{
		return (flags & IS_LOCAL) > 0;
	}

	public void setAsLocalObject(boolean flag)
	{
		flags = (byte)(flag?flags | IS_LOCAL:flags & ~IS_LOCAL);
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;	
	}

	public String getServiceName()
	{
		return this.serviceName;	
	}

	public void setServiceType(byte serviceType)
	{
		this.serviceType = serviceType;	
	}

	public byte getServiceType()
	{
		return  this.serviceType;	
	}

	/**
	 * The single name field also backs getPropertyName and getOleControlName, and it carries the
	 * info name for OLE_ACTIVEX_INFO. Setting any of them replaces the others.
	 */
	public String getMethodName()
	{
		return name; 
	}

	protected void setMethodName(String name)
	{
		this.name = name;
	}

	public String getPropertyName()
	{
		return name; 
	}

	protected void setPropertyName(String name)
	{
		this.name = name;
	}

	public Vector getParams()
	{
		return params;
	}

	protected void setReturnType(short returnType)
	{
		this.returnType = returnType;
	}

	protected short getReturnType()
	{
		return returnType;
	}

	/**
	 * Appends each variant in array order, and a null array adds nothing. Position matters because
	 * replies are matched to parameters by index, not by name.
	 */
	protected void addParam(hs.types.Variant[] param)
	{
		if (param == null) return;
		else
		{
			for (int i = 0; i < param.length; i++)
				params.addElement(param[i]);		
		}
	}

	/**
	 * Replaces the vector outright. A null here makes send write a zero count and lets a
	 * client-side receive skip parameter reading.
	 */
	public void setParam(Vector params)
	{ 
		this.params = params;
	}

	public Object getPropertyValue()
	{ 
		return value;
	}

	protected void setPropertyValue(hs.types.Variant propertyValue)
	{ 
		value = propertyValue;
	}

	public String getHost()
	{ 
		return host;
	}

	public void setHost(String host)
	{ 
		this.host = host;
	}

	public int getObjectID()
	{ 
		return objectID;
	}

	public void setObjectID(int objectID)
	{ 
		this.objectID = objectID;
	}

	public String getLibraryName()
	{ 
		return libraryName;
	}

	protected void setLibraryName(String libraryName)
	{ 
		this.libraryName = libraryName;
	}

	public Object getValReturn()
	{ 
		return value;
	}

	protected void setValReturn(Object value)
	{ 
		this.value = value;
	}

	public String getObjectName()
	{ 
		return objName;
	}

	public void setObjectName(String name)
	{ 
		objName = name;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErr(byte errno)
	{ 
		this.errno = errno;
	}

	public byte getErr()
	{ 
		return errno;
	}

	public int getNoOfParams()
	{
		return params.size(); 
	}
	
	public int getPort()
	{
		return port;
	}
	
	public void setPort(int port)
	{
		this.port =port;
	}
	
	
	protected byte getEventType()
	{
		return eventType;
	}
	
	protected void setEventType(byte event)
	{
		eventType = event;
	}
	
	protected void setCommAdapter(String commAdapter)
	{
		this.commAdapter = commAdapter;	
	}
	
	protected String getCommAdapter()
	{
		return commAdapter;	
	}
	
	protected void setOleControlName(String name)
	{
		this.name = name;
	}
	
	protected String getOleControlName()
	{
		return name;
	}
	
	protected void setParams(Vector params)
	{
		this.params = params;
	}
	
	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}
	
	public String getPwd()
	{
		return pwd;	
	}
	
	public void setUid(String uid)
	{
		this.uid = uid;	
	}
	
	public String getUid()
	{
		return uid;	
	}
	
	public byte getComInstruction()
	{
		return comInst;
	}
	
	protected void setComInstruction(byte comInst)
	{
		this.comInst = comInst;
	}
	
	public void setIsServer(boolean isServer)
	{
		this.isServer = isServer;
	}
	
	public void setIsTraCreated(boolean traCreated)
	{
		this.traCreated = traCreated;	
	}
	
	public boolean isTraCreated()
	{
		return traCreated;
	}
	
	/**
	 *Writes data to stream.
	 <br>*/
	public void writeExternal(ObjectOutput out) throws IOException
	{ 
		// Writes the opposite of this object's role. A client, which has isServer false, writes
		// true, so the object rebuilt on the other side reads as a server.
		out.writeBoolean(!isServer);
		send(out);
	}

	/**
	 * Reads data from stream.
	 <br>*/
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{ 
		// Takes its role from the flag written by the sender, before receive decides which fields
		// to read.
		isServer = in.readBoolean();
		receive(in);
	}

	/**
	 * Writes the request or reply to the stream.
	 * @param out ObjectOutput.
	 * <br>*/
	public void send(ObjectOutput out) throws IOException, ClassCastException
	{
		// Written first because receive reads it to choose the rest of the layout.
		out.writeByte(serviceType);
		// these services carry no flags, root or parameters
		if (serviceType != Constants.OLE_AUTOMATION_OBJECT_LIST && serviceType != Constants.OLE_ACTIVEX_INFO
				&& serviceType != Constants.PWDUID_CHECK && serviceType != Constants.CLOSE_SESSION
				&& serviceType != Constants.MTS_COMMIT && serviceType != Constants.MTS_ABORT
				&& serviceType != Constants.MTS_CREATE_OBJECT && serviceType != Constants.MTS_NEW_TRANSACTION)
		{
			// DLL calls skip flags and root but still carry parameters.
			if (serviceType != Constants.DLL_SUB && serviceType != Constants.DLL_FUNC)
			{
				out.writeByte(flags);
				out.writeUTF(root);
			}
			// A server reply sends back only parameters typed VT_BYREF or VT_ARRAY, with no count.
			// The client's receive walks its own vector in the same order to match them.
			if (isServer)
			{
				if (params != null && params.size() > 0)
				{
					Vector valReturn = new Vector();
					int size = params.size();
					Variant temp;
					short type;
					// only parameters flagged VT_BYREF or VT_ARRAY are sent back
					for (int index = 0; index < size; index++)
					{
						temp = (Variant) params.elementAt(index);
						type = temp.getType();
						if ((type & Variant.VT_BYREF) == Variant.VT_BYREF ||
						 	(type & Variant.VT_ARRAY) == Variant.VT_ARRAY)
						 	temp.send(out);
					}
				}
			}
			else
			{
				if (params != null && params.size() > 0)
				{
					// The count fits in one signed byte, so at most 127 parameters survive the
					// round trip.
					out.writeByte((byte)params.size());
					int size = params.size();
					for (int index = 0; index < size; index++)
					{
						((Variant) params.elementAt(index)).send(out);
					}
				}
				else
				out.writeByte((byte)0);
			}
		}
		switch (serviceType)
		{
			case Constants.OLE_CREATE_S :
				if (isServer)
				{
					out.writeByte(errno);
					// The object ID follows only on success; otherwise the reply ends after errno.
					if (errno == Err.SUCCESS) out.writeInt(objectID);
				}
				else
				{
					out.writeUTF(objName);
				}
			break;
			case Constants.OLE_DESTROY :
				if (isServer) out.writeByte(errno);
				else
				{
					out.writeInt(objectID);
					out.writeUTF(objName);
					out.writeBoolean(traCreated);
				}
			break;
			case Constants.OLE_METHOD_S :
			case Constants.OLE_GET_PROP_S :
				if (isServer)
				{
					out.writeByte(errno);
					if (errno == Err.SUCCESS)
					{
						// Substitutes an empty Variant so that a successful reply always carries
						// one Variant, which receive always reads.
						if (value == null) value = new Variant();
						((Variant)value).send(out);
					}
					else if (errno == Err.DISP_E_EXCEPTION) out.writeUTF(errorMessage);
				}
				else
				{
					out.writeInt(objectID);
					out.writeUTF(objName);
					out.writeUTF(name);
				}	
			break;
			case Constants.OLE_SET_PROP_S_O :
				if (isServer)
				{
					out.writeByte(errno);
					if (errno == Err.DISP_E_EXCEPTION) out.writeUTF(errorMessage);
				}
				else
				{
					out.writeInt(objectID);
					out.writeUTF(objName);
					out.writeUTF(name);
				}
			break;
			case Constants.DLL_SUB :
				if (isServer) out.writeByte(errno);
				else
				{
					out.writeUTF(name);
					out.writeUTF(libraryName);
				}
			break;
			case Constants.DLL_FUNC :
				if (isServer)
				{
					out.writeByte(errno);
					if (errno == Err.SUCCESS)
					{
						if (value == null) value = new Variant();
						((Variant)value).send(out);
					}
				}
				else
				{
					out.writeUTF(name);
					out.writeUTF(libraryName);
					out.writeShort(returnType);
				}
			break;
			case Constants.OLE_AUTOMATION_OBJECT_LIST :
				if (isServer)
				{
					out.writeByte(errno);
					// Uses Java serialization for the whole value, matched by readObject in
					// receive.
					if (errno == Err.SUCCESS) out.writeObject(value);
				}
			break;
			case Constants.OLE_ACTIVEX_INFO :
				if (isServer)
				{
					out.writeByte(errno);
					if (errno == Err.SUCCESS) out.writeObject(value);
				}
				else
				{
					out.writeUTF(name);
				}
			break;
			case Constants.CLOSE_SESSION :
				if (isServer)
				{
					// The server writes errno here and then falls into the ADD_ACTIVEX_EVENT case,
					// which writes errno again and then the port on success. receive reads the
					// same sequence, so both must change together.
					out.writeByte(errno);
				}
				// falls through
			case Constants.ADD_ACTIVEX_EVENT :
				if (isServer)
				{
					out.writeByte(errno);
					if (errno == Err.SUCCESS) out.writeInt(port);
				}
				else
				{
					out.writeInt(objectID);
					out.writeUTF(objName);
				}
			break;
			case Constants.PWDUID_CHECK :
				if (isServer) out.writeByte(errno);
				else
				{
					out.writeUTF(pwd);
					out.writeUTF(uid);
				}
			break;
			case Constants.REMOVE_ACTIVEX_EVENT :
				if (isServer)
				{
					out.writeByte(errno);
				}
				else
				{
					out.writeInt(objectID);
					out.writeUTF(objName);
					out.writeInt(port);
				}
			break;
			case Constants.ACTIVEX_EVENT :
						// Only a server sends this message, and value must then hold an AXEvent.
						if (isServer)  ((AXEvent)value).send(out);
			break;
			case Constants.ACTIVEX_VALID :
				if (isServer) out.writeByte(errno);
				else
				{
					out.writeInt(objectID);
					out.writeUTF(objName);
				}
			break;
			case Constants.MTS_CREATE_OBJECT :
				if (isServer)
				{
					out.writeByte(errno);
				}
				// Both roles write the object ID here, between the server's errno and the client's
				// objName or the server's Variant.
				out.writeInt(objectID);
				if (!isServer) out.writeUTF(objName);
				else
				{
					// On success, value must already be a Variant, because it is not null-checked
					// here as it is for method calls.
					if (errno == Err.SUCCESS) ((Variant)value).send(out);
				}
			break;
			case Constants.MTS_ABORT :
			case Constants.MTS_COMMIT :
			case Constants.MTS_NEW_TRANSACTION :
			case Constants.MTS_DISTROY :
				if (isServer)
				{
					out.writeByte(errno);
				}
				// Both directions carry the object ID. MTS_DISTROY is not in the exclusion list
				// above, so unlike the other three it also carries flags, root and parameters.
				out.writeInt(objectID);
			break;
			}	
			out.flush();
		}

	/**
	 * Reads the request or reply from the stream.
	 * @param in ObjectInput.
	 * <br>*/
	public void receive(ObjectInput in) throws IOException, ClassNotFoundException
	{	
		// Overwrites any service type set before, since the stream decides the layout.
		serviceType = in.readByte();
		int noOfParams = 0;
		// these services carry no flags, root or parameters
		if (serviceType != Constants.OLE_AUTOMATION_OBJECT_LIST && serviceType != Constants.OLE_ACTIVEX_INFO
				&& serviceType != Constants.PWDUID_CHECK && serviceType != Constants.CLOSE_SESSION
				&& serviceType != Constants.MTS_COMMIT && serviceType != Constants.MTS_ABORT
				&& serviceType != Constants.MTS_CREATE_OBJECT && serviceType != Constants.MTS_NEW_TRANSACTION)
		{
			if (serviceType != Constants.DLL_SUB && serviceType != Constants.DLL_FUNC)
			{
				flags = in.readByte();
				root = in.readUTF();
			}
			// A server reads the count the client wrote. A client has no count on the wire and
			// uses the size of its own params.
			if (isServer) noOfParams = in.readByte();
			else if (params != null)
			{
				noOfParams = params.size();
			}
			if (isServer)
			{	
				// Server side builds a fresh vector, discarding any parameters held before.
				params = new Vector();
				Variant var;
				for (int index = 0; index < noOfParams; index++)
				{
					var = new Variant();
					var.receive(in);
					params.addElement(var);
				}
			}
			else
			{
				Variant var;
				short type;
				for (int index = 0; index < noOfParams; index++)
				{
					// Updates the client's existing variants in place. Parameters that are not
					// by-reference and not arrays are skipped, because the server did not send
					// them.
					var = (Variant) params.elementAt(index);
					type = var.getType();
					if ((type & Variant.VT_BYREF) == Variant.VT_BYREF ||
						 (type & Variant.VT_ARRAY) == Variant.VT_ARRAY)
						var.receive(in);
				}
			}
		}
	
		switch (serviceType)
		{
			case Constants.OLE_CREATE_S :
				if (!isServer)
				{
					errno = in.readByte();
					// Mirrors send: the object ID is present only when errno is SUCCESS.
					if (errno == Err.SUCCESS) objectID = in.readInt();
				}
				else
				{
					objName = in.readUTF();
				}
			break;
			case Constants.OLE_DESTROY :
				if (!isServer) errno = in.readByte();
				else
				{
					objectID = in.readInt();
					objName = in.readUTF();
					traCreated = in.readBoolean();
				}
			break;
			case Constants.OLE_METHOD_S :
			case Constants.OLE_GET_PROP_S :
				if (!isServer)
				{
					errno = in.readByte();
					if (errno == Err.SUCCESS)
					{
						// Allocates a new Variant for each reply and does not reuse the earlier
						// value.
						value = new Variant();
						((Variant)value).receive(in);
					}
					else if (errno == Err.DISP_E_EXCEPTION) errorMessage = in.readUTF();
				}
				else
				{
					objectID = in.readInt();
					objName = in.readUTF();
					name = in.readUTF();
				}
			break;
			case Constants.OLE_SET_PROP_S_O :
				if (!isServer)
				{
					errno = in.readByte();
					if (errno == Err.DISP_E_EXCEPTION) errorMessage = in.readUTF();
				}
				else
				{
					objectID = in.readInt();
					objName = in.readUTF();
					name = in.readUTF();
				}
			break;
			case Constants.DLL_SUB :
				if (!isServer) errno = in.readByte();
				else
				{
					name = in.readUTF();
					libraryName = in.readUTF();
				}
			break;
			case Constants.DLL_FUNC :
				if (!isServer)
				{
					errno = in.readByte();
					if (errno == Err.SUCCESS)
					{
						value = new Variant();
						((Variant)value).receive(in);
					}
				}
				else
				{
					name = in.readUTF();
					libraryName = in.readUTF();
					returnType = in.readShort();
				}
			break;
			case Constants.OLE_AUTOMATION_OBJECT_LIST :
				if (!isServer)
				{
					errno = in.readByte();
					if (errno == Err.SUCCESS) value = in.readObject();
				}
			break;
			case Constants.OLE_ACTIVEX_INFO :
				if (!isServer)
				{
					errno = in.readByte();
					if (errno == Err.SUCCESS) value = in.readObject();
				}
				else
				{
					name = in.readUTF();
				}
			break;
			case Constants.CLOSE_SESSION :
				if (!isServer)
				{
					// First errno of the CLOSE_SESSION reply. The case then falls through to read
					// the second errno and the port.
					errno = in.readByte();
				}
				// falls through
			case Constants.ADD_ACTIVEX_EVENT :
				if (!isServer)
				{
					errno = in.readByte();
					if (errno == Err.SUCCESS) port = in.readInt();
				}
				else
				{
					objectID = in.readInt();
					objName = in.readUTF();
				}
			break;
			case Constants.PWDUID_CHECK :
				if (!isServer) errno = in.readByte();
				else
				{
					pwd = in.readUTF();
					uid = in.readUTF();
				}
			break;
			case Constants.REMOVE_ACTIVEX_EVENT :
				if (!isServer)
				{
					errno = in.readByte();
				}
				else
				{
					objectID = in.readInt();
					objName = in.readUTF();
					port = in.readInt();
				}
			break;
			case Constants.ACTIVEX_EVENT :
				if (!isServer)
				{
					AXEvent event = new AXEvent();
					event.receive(in);
					value = event;
				}
			break;
			case Constants.ACTIVEX_VALID :
				if (!isServer) errno = in.readByte();
				else
				{
					objectID = in.readInt();
					objName  = in.readUTF();
				}
			break;
			case Constants.MTS_CREATE_OBJECT :
				if (!isServer)
				{
					errno  = in.readByte();
				}
				// Read in the same position as in send, before objName or the result Variant.
				objectID = in.readInt();
				if (isServer) objName = in.readUTF();
				else
				{	
					if (errno == Err.SUCCESS)
					{
						value = new Variant();
						((Variant)value).receive(in);
					}
				}
			break;
			case Constants.MTS_ABORT :
			case Constants.MTS_COMMIT :
			case Constants.MTS_NEW_TRANSACTION :
			case Constants.MTS_DISTROY :
				if (!isServer)
				{
					errno = in.readByte();
				}
				objectID = in.readInt();
			break;
		}
	}
}
