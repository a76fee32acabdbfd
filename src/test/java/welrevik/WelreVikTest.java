package welrevik;

import static org.junit.Assert.assertEquals;

import com.visigenic.vbroker.ObjLocation.AgentServant;

import halc.com.halcwrap;
import halc.datatype.halctype;

import halcyon.iasp.ejb.EJBObject;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ARG_IN;
import org.omg.CORBA.Any;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ORB;
import org.omg.CORBA.OperationDescription;
import org.omg.CORBA.OperationMode;
import org.omg.CORBA.ParameterDescription;
import org.omg.CORBA.ParameterMode;
import org.omg.CORBA.ServerRequest;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.InterfaceDefPackage.FullInterfaceDescription;
import org.omg.CORBA.InterfaceDefPackage.FullInterfaceDescriptionHelper;
import org.omg.PortableServer.DynamicImplementation;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Server.CreateObject("<name>") for a name that is no class: the instance of that name found
 * through the location agent on loopback, called through the dynamic invocation interface as its
 * interface description gives.
 */
public class WelreVikTest {
	static final String ID = "IDL:test/Calculator:1.0";
	static ORB orb;

	/** A CORBA server's object: "long add(in long a, in long b)". */
	static class Calculator extends DynamicImplementation {
		final org.omg.CORBA.Object description;

		Calculator(org.omg.CORBA.Object description) {
			this.description = description;
		}

		public String[] _all_interfaces(POA poa, byte[] id) {
			return new String[] { ID };
		}

		public org.omg.CORBA.Object _get_interface_def() {
			return description;
		}

		public void invoke(ServerRequest req) {
			NVList args = orb.create_list(2);
			for (String name : new String[] { "a", "b" }) {
				Any a = orb.create_any();
				a.type(orb.get_primitive_tc(TCKind.tk_long));
				args.add_value(name, a, ARG_IN.value);
			}
			req.arguments(args);
			Any result = orb.create_any();
			try {
				result.insert_long(args.item(0).value().extract_long() + args.item(1).value().extract_long());
			} catch (org.omg.CORBA.Bounds e) {
				throw new org.omg.CORBA.BAD_PARAM();
			}
			req.set_result(result);
		}
	}

	/** The interface repository's entry for Calculator: answers describe_interface. */
	static class CalculatorDef extends DynamicImplementation {
		public String[] _all_interfaces(POA poa, byte[] id) {
			return new String[] { "IDL:omg.org/CORBA/InterfaceDef:1.0" };
		}

		public void invoke(ServerRequest req) {
			req.arguments(orb.create_list(0));
			TypeCode lng = orb.get_primitive_tc(TCKind.tk_long);
			ParameterDescription[] params = {
					new ParameterDescription("a", lng, null, ParameterMode.PARAM_IN),
					new ParameterDescription("b", lng, null, ParameterMode.PARAM_IN) };
			OperationDescription add = new OperationDescription("add", ID + "/add", ID, "1.0", lng,
					OperationMode.OP_NORMAL, new String[0], params, new org.omg.CORBA.ExceptionDescription[0]);
			Any result = orb.create_any();
			FullInterfaceDescriptionHelper.insert(result, new FullInterfaceDescription("Calculator", ID, "",
					"1.0", new OperationDescription[] { add }, new org.omg.CORBA.AttributeDescription[0],
					new String[0], orb.create_interface_tc(ID, "Calculator")));
			req.set_result(result);
		}
	}

	@BeforeClass
	public static void startAgentAndServer() throws Exception {
		Properties props = new Properties();
		props.setProperty("OAIAddr", "127.0.0.1");
		orb = ORB.init(new String[0], props);
		POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		root.the_POAManager().activate();
		POA named = root.create_POA("named", root.the_POAManager(),
				new org.omg.CORBA.Policy[] { root.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID) });

		AgentServant agent = new AgentServant();
		org.omg.CORBA.Object def = root.servant_to_reference(new CalculatorDef());
		named.activate_object_with_id("Calculator".getBytes(), new Calculator(def));
		agent.register(ID, named.id_to_reference("Calculator".getBytes()));
		System.setProperty("ORBInitRef.LocationService", orb.object_to_string(root.servant_to_reference(agent)));
		new Thread(orb::run).start();
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("ORBInitRef.LocationService");
		orb.shutdown(true);
		orb.destroy();
	}

	@Test
	public void createsInstanceByNameAndCallsIt() throws Exception {
		halcwrap calc = new EJBObject().CreateCorbaObject("calculator");
		halctype a = new halctype(), b = new halctype();
		a.type = b.type = 5;
		a.d = 2;
		b.d = 40;
		assertEquals(42, (int) calc.invokeM("add", new halctype[] { a, b }).d);
	}
}
