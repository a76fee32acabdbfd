/*
 * Holds one member entry built by RJAX.getObjectInterface; its public fields are filled directly.
 */
package halcyon.rjax;

public class Property
{
	public String name;
	public short	[]	param;
	public short	ret;
	public short	flag;
}
