package halcyon.rjax.bean.ui;

import halcyon.rjax.ClassGenerator;
import halcyon.rjax.RJAX;

import java.util.Vector;

/**
 * The bean generator: reads the interface of an object from the bridge and has ClassGenerator
 * write a bean class, its BeanInfo, a manifest and a batch file for it, with f showing the
 * progress.
 */
public class BeanGenPlus
{
	public static StatusBar f;

	public static void main(String[] args)
	{
		if (args.length < 7)
		{
			System.out.println("usage: BeanGenPlus <host> <port> <uid> <pwd> <comm adapter> <ProgID> <output path> [package]");
			return;
		}
		RJAX rjax = new RJAX();
		rjax.setCommunicationAdapter(args[4]);
		rjax.setUserID(args[2]);
		rjax.setPassword(args[3]);
		if (!rjax.connect(args[0], Integer.parseInt(args[1])))
		{
			System.out.println("RJAX: " + rjax.getRJAXData().getErrorMessage());
			return;
		}
		rjax.getObjectInterface(args[5]);
		Vector info = new Vector();
		info.addElement(rjax.getRJAXData().getValReturn());
		f = new StatusBar("R-JAX Bean Generator: " + args[5], 4 * info.size());
		f.setVisible(true);
		new ClassGenerator(args[5], info, args[6], rjax, args.length > 7 ? args[7] : null, f);
		rjax.disconnect();
	}
}
