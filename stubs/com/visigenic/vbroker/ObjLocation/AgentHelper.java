/*
 * Stand-in for the helper of the location agent interface (see Agent): narrows a reference to an
 * Agent whose calls go to the remote AgentServant through the standard portable stub calls.
 */
package com.visigenic.vbroker.ObjLocation;

import org.omg.CORBA.StringSeqHelper;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public final class AgentHelper
{
	public static String id()
	{
		return "IDL:visigenic.com/ObjLocation/Agent:1.0";
	}

	/** Gives null for a null reference and for a reference that is not an Agent. */
	public static Agent narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null || obj instanceof Agent)
			return (Agent) obj;
		if (!obj._is_a(id()))
			return null;
		Stub stub = new Stub();
		stub._set_delegate(((ObjectImpl) obj)._get_delegate());
		return stub;
	}

	static final class Stub extends ObjectImpl implements Agent
	{
		public String[] _ids()
		{
			return new String[] { id() };
		}

		public String[] all_repository_ids()
		{
			InputStream in = call(_request("all_repository_ids", true));
			try
			{
				return StringSeqHelper.read(in);
			}
			finally
			{
				_releaseReply(in);
			}
		}

		public org.omg.CORBA.Object[] all_instances(String repository_id)
		{
			OutputStream out = _request("all_instances", true);
			out.write_string(repository_id);
			InputStream in = call(out);
			try
			{
				org.omg.CORBA.Object[] objs = new org.omg.CORBA.Object[in.read_long()];
				for (int i = 0; i < objs.length; i++)
					objs[i] = in.read_Object();
				return objs;
			}
			finally
			{
				_releaseReply(in);
			}
		}

		public void register(String repository_id, org.omg.CORBA.Object obj)
		{
			OutputStream out = _request("register", true);
			out.write_string(repository_id);
			out.write_Object(obj);
			_releaseReply(call(out));
		}

		private InputStream call(OutputStream out)
		{
			try
			{
				return _invoke(out);
			}
			catch (ApplicationException e)
			{
				throw new org.omg.CORBA.UNKNOWN(e.getId());
			}
			catch (RemarshalException e)
			{
				throw new org.omg.CORBA.TRANSIENT(e.toString());
			}
		}
	}
}
