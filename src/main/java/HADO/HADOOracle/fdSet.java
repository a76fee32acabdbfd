/*
 * Serializable holder for a value with its name, two type codes and size.
 */
package HADO.HADOOracle;

import java.io.Serializable;

public class fdSet implements Serializable
{	public Object Val = null;
	public int    Type;
	public String Name = null;
	public int    SQLType;
	public int    Size;
}
