package welrevik;

import static org.junit.Assert.assertEquals;

import com.visigenic.vbroker.ObjLocation.AgentHelper;
import com.visigenic.vbroker.ObjLocation.AgentServant;

import java.io.File;
import java.nio.file.Files;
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

import servlet.http.PageServer;

/**
 * Server.CreateObject("<name>") on a page for a name that is no class: the instance of that name
 * that a CORBA server (this JVM) registered with the location agent (started by its main in its own
 * JVM), called through the dynamic invocation interface as its interface description gives.
 */
public class WelreVikTest {
	static final String ID = "IDL:test/Calculator:1.0";
	static ORB orb;
	static Process agent;
	static PageServer pages;

	/** A CORBA server's object: "long add(in long a, in long b)" and "string name()". */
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
			if (req.operation().equals("name")) {
				req.arguments(orb.create_list(0));
				Any name = orb.create_any();
				name.insert_string("Calculator");
				req.set_result(name);
				return;
			}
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
			OperationDescription name = new OperationDescription("name", ID + "/name", ID, "1.0",
					orb.get_primitive_tc(TCKind.tk_string), OperationMode.OP_NORMAL, new String[0],
					new ParameterDescription[0], new org.omg.CORBA.ExceptionDescription[0]);
			Any result = orb.create_any();
			FullInterfaceDescriptionHelper.insert(result, new FullInterfaceDescription("Calculator", ID, "",
					"1.0", new OperationDescription[] { add, name }, new org.omg.CORBA.AttributeDescription[0],
					new String[0], orb.create_interface_tc(ID, "Calculator")));
			req.set_result(result);
		}
	}

	@BeforeClass
	public static void startAgentServerAndPages() throws Exception {
		File ior = new File(Files.createTempDirectory("agent").toFile(), "agent.ior");
		agent = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), AgentServant.class.getName(), ior.getPath()).inheritIO().start();
		for (int i = 0; i < 300 && ior.length() == 0; i++) Thread.sleep(50);

		Properties props = new Properties();
		props.setProperty("OAIAddr", "127.0.0.1");
		orb = ORB.init(new String[0], props);
		POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		root.the_POAManager().activate();
		POA named = root.create_POA("named", root.the_POAManager(),
				new org.omg.CORBA.Policy[] { root.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID) });
		org.omg.CORBA.Object def = root.servant_to_reference(new CalculatorDef());
		named.activate_object_with_id("Calculator".getBytes(), new Calculator(def));
		AgentHelper.narrow(orb.string_to_object(ior.toURI().toString())).register(ID,
				named.id_to_reference("Calculator".getBytes()));
		new Thread(orb::run).start();

		pages = new PageServer("corbahome", 22520, 22521);
		pages.page("calc.asp", "<% Set calc = Server.CreateObject(\"calculator\")\nResponse.Write calc.add(2, 40) %>");
		pages.page("name.asp", "<% Set calc = Server.CreateObject(\"calculator\")\nResponse.Write calc.name %>");
		pages.start("", "-DORBInitRef.LocationService=" + ior.toURI());
	}

	@AfterClass
	public static void stopServers() throws Exception {
		pages.stop();
		orb.shutdown(true);
		orb.destroy();
		agent.destroy();
	}

	@Test
	public void pageCreatesInstanceRegisteredFromAnotherProcessAndCallsIt() throws Exception {
		assertEquals("42", pages.fetch("/calc.asp"));
	}

	@Test
	public void operationReturningAStringRunsAndGivesItsResult() throws Exception {
		assertEquals("Calculator", pages.fetch("/name.asp"));
	}
}
