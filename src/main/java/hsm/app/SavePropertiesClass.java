/*
 * Plain holder of public fields, with no behaviour of its own.
 */
package hsm.app;

public class SavePropertiesClass
{

	public boolean canClose;
	public int type;
	public int propertyindex[];
	public String appname[][];

}
