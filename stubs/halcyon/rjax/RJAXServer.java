/*
 * Stand-in for the bridge host, the Windows program that runs COM/ActiveX objects for RJAX
 * clients (it cannot be had here). One instance is one client session: DirectAdapter loads it by
 * name in process, RJAXRMIServer and RJAXHTTPServer put sessions behind RMI and HTTP on loopback.
 * It answers the service types of RJAXData for plain Java objects registered under ProgIDs:
 * connect (19, users from the setting rjax.users "uid:pwd,...", any login when unset), create (4),
 * destroy (5), method (6), put (7) and get (8) by reflection, case ignored as in COM ("Name" is
 * getName/isName/setName), object list (11), interface description (12), disconnect (13), events
 * (20, 21: the object's JavaBeans addXxxListener methods stand for its connection points), valid
 * check (24) and transactions (34 new, 31 create in, 33 commit, 32 abort, 35 destroy). A DLL call
 * (9, 10) names a Java class as the library and calls its public static method.
 */
package halcyon.rjax;

import halcyon.rjax.comm.DirectEventInterface;
import halcyon.rjax.comm.Service;

import hs.types.OleArray;
import hs.types.Variant;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

public class RJAXServer implements Service
{
	/** ProgID -> Java class name. */
	static final Hashtable progIDs = new Hashtable();
	static
	{
		progIDs.put("HSDemo.Process", "halcyon.rjax.HSDemoProcess");
		progIDs.put("HSDemo.DemoCreateObject", "sunw.demo.buttons.DemoCreateObject");
		progIDs.put("HSDemo.Button", "javax.swing.JButton");
	}
	/** object, event and transaction ids are unique in the host, as COM pointers are. */
	static int lastID;

	Hashtable objects = new Hashtable();		// id -> object
	Hashtable sinks = new Hashtable();			// event pointer -> Object[]{object id, Vector of Object[]{remove method, listener}}
	Hashtable transactions = new Hashtable();	// transaction id -> Vector of object ids, while open
	Vector aborted = new Vector();				// ids of objects dropped by an aborted transaction
	DirectEventInterface propagator;

	static class Fault extends Exception
	{
		byte code;
		Fault(byte code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	static synchronized int nextID()
	{
		return ++lastID;
	}

	public void setEventPropagator(DirectEventInterface propagator)
	{
		this.propagator = propagator;
	}

	public synchronized Object service(Object obj)
	{
		if (obj instanceof RJAXData[])
		{
			RJAXData[] dat = (RJAXData[]) obj;
			for (int i = 0; i < dat.length; i++)
				if (dat[i] != null) answer(dat[i]);
			return dat;
		}
		answer((RJAXData) obj);
		return obj;
	}

	public synchronized void release(Object obj)
	{
		for (Enumeration e = new Vector(sinks.keySet()).elements(); e.hasMoreElements();)
			removeSink((Integer) e.nextElement());
		objects.clear();
		transactions.clear();
	}

	void answer(RJAXData d)
	{
		d.setIsServer(true);
		d.setErr(Err.SUCCESS);
		try
		{
			switch (d.getServiceType())
			{
			case Constants.PWDUID_CHECK:
				login(d.getUid(), d.getPwd());
				break;
			case Constants.CLOSE_SESSION:
				release(null);
				break;
			case Constants.OLE_CREATE_S:
				d.setObjectID(create(d.getObjectName()));
				break;
			case Constants.OLE_DESTROY:
				lookup(d.getObjectID());
				destroy(new Integer(d.getObjectID()));
				break;
			case Constants.OLE_METHOD_S:
				d.setPropertyValue(toVariant(call(lookup(d.getObjectID()), d.getMethodName(), d.getParams()), d));
				break;
			case Constants.OLE_SET_PROP_S_O:
				call(lookup(d.getObjectID()), "set" + d.getPropertyName(), d.getParams());
				break;
			case Constants.OLE_GET_PROP_S:
				d.setPropertyValue(toVariant(getProperty(lookup(d.getObjectID()), d.getPropertyName(), d.getParams()), d));
				break;
			case Constants.DLL_SUB:
			case Constants.DLL_FUNC:
				Object ret = call(libraryClass(d.getLibraryName()), null, d.getMethodName(), d.getParams());
				if (d.getServiceType() == Constants.DLL_FUNC) d.setPropertyValue(toVariant(ret, d));
				break;
			case Constants.OLE_AUTOMATION_OBJECT_LIST:
				String[] list = new String[progIDs.size()];
				Enumeration e = progIDs.keys();
				for (int i = 0; e.hasMoreElements(); i++) list[i] = (String) e.nextElement();
				Arrays.sort(list);
				d.setValReturn(list);
				break;
			case Constants.OLE_ACTIVEX_INFO:
				d.setValReturn(describe(registered(d.getOleControlName())));
				break;
			case Constants.ADD_ACTIVEX_EVENT:
				d.setPort(addSink(d.getObjectID()));
				break;
			case Constants.REMOVE_ACTIVEX_EVENT:
				if (sinks.get(new Integer(d.getPort())) == null) throw new Fault(Err.INVALID_PARAM, "no such event sink");
				removeSink(new Integer(d.getPort()));
				break;
			case Constants.ACTIVEX_VALID:
				if (objects.get(new Integer(d.getObjectID())) == null) d.setErr(Err.OBJECT_NOT_CREATED);
				break;
			case Constants.MTS_NEW_TRANSACTION:
				Integer tx = new Integer(nextID());
				transactions.put(tx, new Vector());
				d.setObjectID(tx.intValue());
				break;
			case Constants.MTS_CREATE_OBJECT:
				d.setPropertyValue(new Variant(createInTransaction(d.getObjectID(), d.getObjectName())));
				break;
			case Constants.MTS_ABORT:
			case Constants.MTS_COMMIT:
			case Constants.MTS_DISTROY:
				endTransaction(d.getObjectID(), d.getServiceType() == Constants.MTS_ABORT);
				break;
			default:
				throw new Fault(Err.SERVICE_NOT_FOUND, "service " + d.getServiceType() + " not served");
			}
		}
		catch (Fault f)
		{
			d.setErr(f.code);
			d.setErrorMessage(f.getMessage());
		}
	}

	void login(String uid, String pwd) throws Fault
	{
		String users = System.getProperty("rjax.users");
		if (users == null) return;
		String[] pairs = users.split(",");
		for (int i = 0; i < pairs.length; i++)
		{
			int at = pairs[i].indexOf(':');
			if (at > 0 && pairs[i].substring(0, at).equals(uid))
			{
				if (pairs[i].substring(at + 1).equals(pwd)) return;
				throw new Fault(Err.INVALID_PWD, "invalid password");
			}
		}
		throw new Fault(Err.INVALID_UID, "invalid user");
	}

	static Class registered(String progID) throws Fault
	{
		String name = progID == null ? null : (String) progIDs.get(progID);
		if (name == null) throw new Fault(Err.REGDB_E_CLASSNOTREG, "class not registered: " + progID);
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new Fault(Err.CO_E_DLLNOTFOUND, e.toString());
		}
	}

	static Class libraryClass(String name) throws Fault
	{
		try
		{
			return Class.forName(name);
		}
		catch (Exception e)
		{
			throw new Fault(Err.CO_E_DLLNOTFOUND, "library not found: " + name);
		}
	}

	int create(String progID) throws Fault
	{
		Object o;
		try
		{
			o = registered(progID).getDeclaredConstructor().newInstance();
		}
		catch (Fault f)
		{
			throw f;
		}
		catch (Exception e)
		{
			throw new Fault(Err.ERROR_IN_CREATING_OBJECT, e.toString());
		}
		return register(o);
	}

	int register(Object o)
	{
		int id = nextID();
		objects.put(new Integer(id), o);
		return id;
	}

	Object lookup(int id) throws Fault
	{
		Object o = objects.get(new Integer(id));
		if (o != null) return o;
		if (aborted.contains(new Integer(id))) throw new Fault(Err.CONTEXT_E_ABORTED, "transaction aborted");
		throw new Fault(Err.OBJECT_NOT_FOUND, "object not found");
	}

	void destroy(Integer id)
	{
		for (Enumeration e = new Vector(sinks.keySet()).elements(); e.hasMoreElements();)
		{
			Integer pointer = (Integer) e.nextElement();
			if (((Object[]) sinks.get(pointer))[0].equals(id)) removeSink(pointer);
		}
		objects.remove(id);
	}

	RJAXData createInTransaction(int tx, String progID) throws Fault
	{
		Vector members = (Vector) transactions.get(new Integer(tx));
		if (members == null) throw new Fault(Err.TRANSACTION_ABORTED, "no open transaction");
		int id = create(progID);
		members.addElement(new Integer(id));
		RJAXData child = new RJAXData();
		child.setObjectID(id);
		child.setObjectName(progID);
		child.setRoot(String.valueOf(tx));
		child.setAsChildOfLocalObj(true);
		return child;
	}

	/** Abort drops the objects made in the transaction; commit and destroy leave them in use. */
	void endTransaction(int tx, boolean abort) throws Fault
	{
		Vector members = (Vector) transactions.remove(new Integer(tx));
		if (members == null) throw new Fault(Err.UNEXPECTED_REQUEST, "no open transaction");
		if (!abort) return;
		for (int i = 0; i < members.size(); i++)
		{
			destroy((Integer) members.elementAt(i));
			aborted.addElement(members.elementAt(i));
		}
	}

	Object getProperty(Object target, String name, Vector params) throws Fault
	{
		try
		{
			return call(target, "get" + name, params);
		}
		catch (Fault f)
		{
			if (f.code != Err.DISP_E_UNKNOWNNAME) throw f;
			return call(target, "is" + name, params);
		}
	}

	Object call(Object target, String name, Vector params) throws Fault
	{
		return call(target.getClass(), target, name, params);
	}

	/** Picks the public method of that name (case ignored) whose parameters take the Variants. */
	Object call(Class cls, Object target, String name, Vector params) throws Fault
	{
		int n = params == null ? 0 : params.size();
		Method[] methods = cls.getMethods();
		byte code = Err.DISP_E_UNKNOWNNAME;
		for (int i = 0; i < methods.length; i++)
		{
			Class[] types = methods[i].getParameterTypes();
			if (!methods[i].getName().equalsIgnoreCase(name)) continue;
			if (types.length != n)
			{
				if (code == Err.DISP_E_UNKNOWNNAME) code = Err.DISP_E_BADPARAMCOUNT;
				continue;
			}
			Object[] args = new Object[n];
			try
			{
				for (int j = 0; j < n; j++)
					args[j] = toJava((Variant) params.elementAt(j), types[j]);
			}
			catch (Fault f)
			{
				code = f.code;
				continue;
			}
			try
			{
				return methods[i].invoke(target, args);
			}
			catch (InvocationTargetException e)
			{
				throw new Fault(Err.DISP_E_EXCEPTION, String.valueOf(e.getCause()));
			}
			catch (Exception e)
			{
				throw new Fault(Err.DISP_E_EXCEPTION, e.toString());
			}
		}
		throw new Fault(code, name);
	}

	Object toJava(Variant v, Class t) throws Fault
	{
		if (t == Variant.class) return v;
		Object o = v.getData();
		if (o instanceof Variant) return toJava((Variant) o, t);
		if (o instanceof RJAXData) o = lookup(((RJAXData) o).getObjectID());
		if (t.isPrimitive())
		{
			if (o == null) throw new Fault(Err.DISP_E_TYPEMISMATCH, "null for " + t);
			t = box(t);
		}
		if (o instanceof Number)
		{
			Number num = (Number) o;
			if (t == Integer.class) return new Integer(num.intValue());
			if (t == Long.class) return new Long(num.longValue());
			if (t == Short.class) return new Short(num.shortValue());
			if (t == Byte.class) return new Byte(num.byteValue());
			if (t == Float.class) return new Float(num.floatValue());
			if (t == Double.class) return new Double(num.doubleValue());
		}
		if (t == String.class && o != null) return String.valueOf(o);
		if (o == null || t.isInstance(o)) return o;
		throw new Fault(Err.DISP_E_TYPEMISMATCH, o.getClass().getName() + " for " + t.getName());
	}

	static Class box(Class t)
	{
		if (t == int.class) return Integer.class;
		if (t == long.class) return Long.class;
		if (t == short.class) return Short.class;
		if (t == byte.class) return Byte.class;
		if (t == float.class) return Float.class;
		if (t == double.class) return Double.class;
		if (t == char.class) return Character.class;
		return Boolean.class;
	}

	/** A plain value as a Variant; null when the value is an object of its own. */
	static Variant simple(Object o)
	{
		if (o == null) return new Variant();
		if (o instanceof Variant) return (Variant) o;
		if (o instanceof Boolean) return new Variant(((Boolean) o).booleanValue(), false);
		if (o instanceof Byte) return new Variant(((Byte) o).byteValue(), false);
		if (o instanceof Short) return new Variant(((Short) o).shortValue(), false);
		if (o instanceof Integer) return new Variant(((Integer) o).intValue(), false);
		if (o instanceof Long && ((Long) o).intValue() == ((Long) o).longValue()) return new Variant(((Long) o).intValue(), false);
		if (o instanceof Float) return new Variant(((Float) o).floatValue(), false);
		if (o instanceof Number) return new Variant(((Number) o).doubleValue(), false);
		if (o instanceof String || o instanceof Character) return new Variant(o.toString(), false);
		return null;
	}

	/** Arrays and collections come back as an OleArray of Variants, other objects as children. */
	Variant toVariant(Object o, RJAXData parent)
	{
		Variant v = simple(o);
		if (v != null) return v;
		if (o instanceof Collection) o = ((Collection) o).toArray();
		if (o.getClass().isArray())
		{
			int n = Array.getLength(o);
			try
			{
				OleArray arr = new OleArray(Variant.VT_VARIANT, new int[] { n });
				for (int i = 0; i < n; i++)
					arr.setArrayElement(toVariant(Array.get(o, i), parent), new int[] { i });
				return new Variant(arr);
			}
			catch (hs.types.TypeMismatchException e)
			{
				throw new IllegalStateException(e);
			}
		}
		RJAXData child = new RJAXData();
		child.setObjectID(register(o));
		child.setObjectName(o.getClass().getName());
		child.setRoot(parent.getRoot());
		child.setAsChildOfGlobalObj(parent.isGlobalObject() || parent.isChildOfGlobalObj());
		child.setAsChildOfLocalObj(!child.isChildOfGlobalObj());
		return new Variant(child);
	}

	/** VT code of a Java type, as the interface description gives it. */
	static short vt(Class t)
	{
		if (t == void.class) return 24;
		if (t == boolean.class || t == Boolean.class) return Variant.VT_BOOL;
		if (t == byte.class || t == Byte.class) return Variant.VT_UI1;
		if (t == short.class || t == Short.class) return Variant.VT_I2;
		if (t == int.class || t == Integer.class) return Variant.VT_I4;
		if (t == float.class || t == Float.class) return Variant.VT_R4;
		if (t == double.class || t == Double.class) return Variant.VT_R8;
		if (t == String.class) return Variant.VT_BSTR;
		if (t.isArray() || Collection.class.isAssignableFrom(t)) return (short) (Variant.VT_ARRAY | Variant.VT_VARIANT);
		if (t == Variant.class || t == Object.class || t.isPrimitive() || Number.class.isAssignableFrom(t)) return Variant.VT_VARIANT;
		return Variant.VT_DISPATCH;
	}

	/** Bean getters (28) and setters (27) as properties, the other public methods as methods (29). */
	static Vector describe(Class cls)
	{
		Vector infos = new Vector();
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Method m = methods[i];
			if (m.getDeclaringClass() == Object.class) continue;
			String name = m.getName();
			Class[] types = m.getParameterTypes();
			Class ret = m.getReturnType();
			ActiveXMethodInfo info = new ActiveXMethodInfo();
			if (name.length() > 3 && name.startsWith("get") && types.length == 0 && ret != void.class)
			{
				info.setMethodType((short) 28);
				name = name.substring(3);
			}
			else if (name.length() > 2 && name.startsWith("is") && types.length == 0 && ret == boolean.class)
			{
				info.setMethodType((short) 28);
				name = name.substring(2);
			}
			else if (name.length() > 3 && name.startsWith("set") && types.length == 1 && ret == void.class)
			{
				info.setMethodType((short) 27);
				name = name.substring(3);
			}
			else
				info.setMethodType((short) 29);
			info.setMethodName(name);
			info.setMethodReturnType(vt(ret), false);
			for (int j = 0; j < types.length; j++)
			{
				info.addMethodParameters(vt(types[j]), "arg" + j, false);
				info.addParametersNames("arg" + j);
			}
			info.setNoOfParams(types.length);
			infos.addElement(info);
		}
		return infos;
	}

	int addSink(final int id) throws Fault
	{
		Object target = lookup(id);
		Vector listeners = new Vector();
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			String name = methods[i].getName();
			final Class[] types = methods[i].getParameterTypes();
			if (!name.startsWith("add") || !name.endsWith("Listener") || types.length != 1 || !EventListener.class.isAssignableFrom(types[0]) || !types[0].isInterface())
				continue;
			try
			{
				Method remove = target.getClass().getMethod("remove" + name.substring(3), types);
				Object listener = Proxy.newProxyInstance(RJAXServer.class.getClassLoader(), types, new InvocationHandler()
				{
					public Object invoke(Object proxy, Method m, Object[] args)
					{
						if (m.getName().equals("equals")) return Boolean.valueOf(proxy == args[0]);
						if (m.getName().equals("hashCode")) return new Integer(System.identityHashCode(proxy));
						if (m.getName().equals("toString")) return "event sink of " + id;
						Variant[] vars = new Variant[args == null ? 0 : args.length];
						for (int j = 0; j < vars.length; j++)
						{
							vars[j] = simple(args[j]);
							if (vars[j] == null) vars[j] = new Variant(String.valueOf(args[j]), false);
						}
						if (propagator != null)
							propagator.notify(new AXEvent(id, types[0].getName(), Arrays.asList(types[0].getMethods()).indexOf(m), m.getName(), vars));
						return null;
					}
				});
				methods[i].invoke(target, new Object[] { listener });
				listeners.addElement(new Object[] { remove, listener });
			}
			catch (Exception e)
			{
				// a listener the object has no remove method for, or refuses, is left out
			}
		}
		Integer pointer = new Integer(nextID());
		sinks.put(pointer, new Object[] { new Integer(id), listeners });
		return pointer.intValue();
	}

	void removeSink(Integer pointer)
	{
		Object[] sink = (Object[]) sinks.remove(pointer);
		Object target = objects.get(sink[0]);
		Vector listeners = (Vector) sink[1];
		for (int i = 0; target != null && i < listeners.size(); i++)
		{
			Object[] l = (Object[]) listeners.elementAt(i);
			try
			{
				((Method) l[0]).invoke(target, new Object[] { l[1] });
			}
			catch (Exception e)
			{
			}
		}
	}

	/** Starts a front: RJAXServer rmi|http port */
	public static void main(String[] args) throws Exception
	{
		int port = Integer.parseInt(args[1]);
		if (args[0].equalsIgnoreCase("rmi"))
			RJAXRMIServer.start(port);
		else
			RJAXHTTPServer.start(port);
		System.out.println("RJAX host on 127.0.0.1:" + port + " (" + args[0] + ")");
	}
}
