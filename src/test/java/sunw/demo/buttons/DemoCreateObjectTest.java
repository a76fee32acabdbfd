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
		info.getPropertyDescriptors()[0].getWriteMethod().invoke(bean, info.getPropertyDescriptors()[0].getPropertyType() == int.class ? (Object) 7 : info.getPropertyDescriptors()[0].getPropertyType() == double.class ? (Object) 7.0 : "7");
		bean.setname("Di");
		assertEquals("Di", info.getMethodDescriptors()[0].getMethod().invoke(bean, 1).toString().split(",")[0]);
	}
}
