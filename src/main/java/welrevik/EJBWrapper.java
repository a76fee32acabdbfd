package welrevik;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Hashtable;

import org.omg.CORBA.AttributeDescription;
import org.omg.CORBA.InterfaceDefPackage.FullInterfaceDescription;
import org.omg.CORBA.ORB;
import org.omg.CORBA.OperationDescription;
import org.omg.CORBA.Request;
import org.omg.CORBA.TCKind;

import script.dT.basicData;

/**
 * Dynamic-invocation wrapper over a CORBA object, driven by the interface description read once at
 * construction.
 */
public class EJBWrapper implements halcwrap ,basicData
{
	public Hashtable methods;
	public Hashtable attribute;
	public org.omg.CORBA.Object corbaObject;
	public ORB orb;

public EJBWrapper(org.omg.CORBA.Object obj,ORB IN_orb)
{
	corbaObject = obj;
	orb = IN_orb;
	methods = new Hashtable();
	attribute = new Hashtable();
	try
	{
		org.omg.CORBA.InterfaceDef idef = corbaObject._get_interface();
		FullInterfaceDescription  id = idef.describe_interface();
		OperationDescription[] op = id.operations;
		AttributeDescription[] at = id.attributes;
		// Operations are keyed by exact name; a repeated name keeps the last description.
		for(int i =0,j = op.length;i<j;i++)
		{
			methods.put(op[i].name,new MethodDescription(op[i]));
		}
		
		for(int i=0,j=at.length;i<j;i++)
		{
			// Attributes map name to TCKind; only the key set is consulted, by getProp.
			attribute.put(at[i].name, at[i].type.kind());
		}
	}
	catch(Exception e)
	{
		// On failure both tables stay empty, so every invocation finds no description and returns
		// null.
		System.out.println("get interface error :"+e);
	}

}


  public void destroy()
  {
	return ;
  }


  	/**
   * Returns null; this wrapper has no default property.
   */
  	public halctype getDeftProp() throws halcexcep
	{
	   	return null;
	}

	public void setDeftProp(halctype prop) throws halcexcep
	{
	}


	/**
   * Checks if this object has a default property.
   */
	public boolean hasDefProp()
	{
		return false;		
	}


	/**
   * Method names are not listed; returns null.
   */
	public String[] getMethodNames()
	{
		return null;
	}


  /**
   * Property names are not listed; returns null.
   */
	public String[] getPropNames()
	{
		return null;
	}


	/**
   * Returns a blank type name.
   */
	public String getTypeName()
	{
				return " ";
	}


	/**
	   * Setting properties is not supported; does nothing.
     */
  	public void setProp(String propName, halctype prop)
	        throws halcexcep
	{

	}


	/**
     * Gets a property by invoking the operation of that name.
     * Returns null for names listed as interface attributes.
     */
	public halctype getProp(String propName)
	        throws halcexcep
	{
		// With no attributes described, every name is tried as an operation; otherwise attribute
		// names give null and other names are invoked. The fresh halctype is the single argument,
		// and a zero-parameter operation never reads it.
		if (!attribute.isEmpty())
		{
			if(attribute.get(propName)==null)
			{
				return invokeM(propName,new halctype());
			}
			return null;
		}
		return invokeM(propName,new halctype());
	}


	/**
     * Setting properties is not supported; does nothing.
     */
	public void setProp(String propName, halctype[] prop)
	        throws halcexcep
	{
		return;
	}

	/**
	 * Returns null both when desc is null and when any step throws, so callers cannot tell an
	 * unknown method from a failed call.
	 */
	public halctype invokeMethod(Request request,MethodDescription desc,halctype[] args)
	{
		try
		{
		if(desc==null)
		{
			System.out.println("not founc method ");
			return null;
		}
		int argi = 0;
		// add the arguments in parameter order, leaving the description intact
		while(argi < desc.param.size())
		{
			// args needs at least one entry per described parameter; a shorter array throws inside
			// the try and gives null. A kind not listed below adds no argument.
			int i = ((TCKind)desc.param.elementAt(argi)).value();			
			halctype arg = args[argi];
			switch(i)
			{
				case TCKind._tk_short:
					// The cast keeps the low 16 bits: 70000 becomes 4464.
					request.add_in_arg().insert_short((short)(pubopt.toInt(arg)));
				break;
				case TCKind._tk_long:
					request.add_in_arg().insert_long(pubopt.toInt(arg));
				break;
				case TCKind._tk_longlong:
					request.add_in_arg().insert_longlong(pubopt.toLong(arg)) ;
				break;
				case TCKind._tk_float:
					request.add_in_arg().insert_float((float)pubopt.toDouble(arg));
				break;
				case TCKind._tk_double:
					request.add_in_arg().insert_double(pubopt.toDouble(arg));
				break;
				case TCKind._tk_boolean:
						// The value is truncated before the test, so 0.7 is sent as false.
						request.add_in_arg().insert_boolean((int)arg.d != 0);
				break;
				case TCKind._tk_string:
					request.add_in_arg().insert_string(pubopt.toString(arg));
				break;
				case TCKind._tk_objref:
					request.add_in_arg().insert_Object((org.omg.CORBA.Object)arg.obj);
				break;
			}
			argi++;
		}
		// The return type is set before invoke so the result can be extracted as that kind.
		int rt  = desc.returnType.value();
		halctype result = new halctype();
		switch(rt)
		{
			case TCKind._tk_short:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_short));
				request.invoke();
				result.d=request.result().value().extract_short();
				result.type = 3;
			break;
			case TCKind._tk_long:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_long));       
        request.invoke();
				result.type = 4;
				result.d = request.result().value().extract_long();
		  break;
			case TCKind._tk_longlong:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_longlong));       
        request.invoke();
				result.d=request.result().value().extract_longlong();
				result.type = 5;
		  break;
			case TCKind._tk_float:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_float));       
        request.invoke();
				result.d=request.result().value().extract_float();
				result.type = 6;
		  break;
			case TCKind._tk_double:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_double));       
        request.invoke();
				result.d=request.result().value().extract_double();
				result.type = 7;
		  break;
			case TCKind._tk_boolean:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_boolean));       
        request.invoke();
				// true becomes -1 and false 0, the same convention the field reader in
				// halcyon.iasp.ejb uses.
				if(request.result().value().extract_boolean())
					result.d = -1;
				else
					result.d = 0;
				result.type = 2;
		  break;
			case TCKind._tk_objref:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_objref));       
        request.invoke();
				org.omg.CORBA.Object s=request.result().value().extract_Object();
				// A nil reference still gets type 32, with obj left unset.
				if(s==null)
				{
					System.out.println("obj is null");
					result.type = 32 ;
					break;
					
				}
				// Returned references are wrapped in turn and share this ORB.
				result.obj=new EJBWrapper(s,orb);
				result.type = 32 ;
		  break;
			case TCKind._tk_void:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_void));
				request.invoke();
		  break;
			case TCKind._tk_string:
				request.set_return_type(orb.get_primitive_tc(TCKind.tk_string));
				request.invoke();
				result.s = request.result().value().extract_string();
				result.type = 12;
		  break;
		}
		return result;
	}
	catch(Exception e)
	{
			System.out.println("invoke is "+e);
			return null;
	}
	}

	/**
     * Invokes a method on this object with a single argument
     * and returns the result as a halctype object, or null if
     * the method is unknown or the call fails.
     */
	public halctype invokeM(String methodName, halctype arg)
	        throws halcexcep
	{
		// A new Request is built on every call, even when the name has no description.
		Request request = corbaObject._request(methodName);
		MethodDescription des = (MethodDescription)methods.get(methodName);
		return invokeMethod(request,des,new halctype[] {arg});
	}


	/**
     * Invokes a method on this object with an array of
     * arguments and returns the result as a halctype object,
     * or null if the method is unknown or the call fails.
     */
	public halctype invokeM(String methodName, halctype[] arg)
            throws halcexcep
	{
	Request request = corbaObject._request(methodName);
	MethodDescription des = (MethodDescription)methods.get(methodName);
	return  invokeMethod(request,des,arg);	
	}


	/**
     * The remote object is not exposed; returns null.
     */
	public Object getObject()
	{

		return null;
	}
		
	

	/**
	* Check whether the EJB wrapper has a reference
	* to all Web objects. This is used by the engine
	* to implement containment.
	* false - we don't have a reference
	* true  - we have a reference.
	*/
	public boolean hasRef()
	{
		return true;
	}
	/**
	* Reference counting is not used; does nothing.
	*/ 
	public void addRef(int number)
	{

	}
		

}
