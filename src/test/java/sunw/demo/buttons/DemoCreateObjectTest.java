package sunw.demo.buttons;

import static org.junit.Assert.assertEquals;

import java.beans.BeanInfo;
import java.beans.Introspector;

import org.junit.Test;

/** DemoCreateObjectBeanInfo describes the bean: its five properties and repeatmessage. */
public class DemoCreateObjectTest
{
	@Test
	public void beanInfoDescribesBean() throws Exception
	{
		BeanInfo info = Introspector.getBeanInfo(DemoCreateObject.class);
		assertEquals(5, info.getPropertyDescriptors().length);
		assertEquals(1, info.getMethodDescriptors().length);
		DemoCreateObject bean = new DemoCreateObject();
		bean.setname("Di");
		bean.setage(3);
		assertEquals("Di, , 3, , 0.0\nDi, , 3, , 0.0\n", info.getMethodDescriptors()[0].getMethod().invoke(bean, 2));
	}
}
