package hs.types;

import static org.junit.Assert.assertEquals;

import halcyon.rjax.RJAX;

import org.junit.Test;

/** IDispatchImpl.Invoke puts, gets and calls through the bridge, and Release destroys. */
public class IDispatchImplTest
{
	@Test
	public void invoke() throws Exception
	{
		RJAX rjax = new RJAX();
		rjax.setCommunicationAdapter("halcyon.rjax.comm.DirectAdapter");
		rjax.connect("127.0.0.1", 0);
		IDispatch disp = new IDispatchImpl(rjax, "HSDemo.DemoCreateObject", false);
		disp.Invoke("Name", (short) 0x1b, new Variant[] { new Variant("Ed", false) }, null);
		Variant name = new Variant();
		disp.Invoke("Name", (short) 0x1c, null, name);
		assertEquals("Ed", name.strVal());
		Variant message = new Variant();
		disp.Invoke("RepeatMessage", (short) 0x1d, new Variant[] { new Variant(1, false) }, message);
		assertEquals("Ed, , 0, , 0.0\n", message.strVal());
		disp.Release();
		assertEquals(false, disp.getActiveX().isValid());
	}
}
