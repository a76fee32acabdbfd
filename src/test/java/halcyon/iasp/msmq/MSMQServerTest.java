package halcyon.iasp.msmq;

import static org.junit.Assert.assertEquals;

import halc.com.halcwrap;
import halc.datatype.halctype;

import java.io.File;

import org.junit.Test;

import servlet.http.util.SysInfo;

/**
 * Server.CreateObject("MSMQ.MSMQQueueInfo"): the vendor class named by HOME's msmq.properties,
 * wrapped for the page.
 */
public class MSMQServerTest {
	@Test
	public void createsVendorClassAndCallsIt() throws Exception {
		SysInfo.homePath = new File("home").getAbsolutePath();
		halcwrap info = new MSMQServer().lookupWrapper("MSMQ.MSMQQueueInfo");
		halctype path = new halctype();
		path.type = 12;
		path.s = ".\\orders";
		info.setProp("PathName", path);
		assertEquals(".\\orders", info.getProp("PathName").s);
	}
}
