/*
 * Plain holder of a value with its name, type codes, nullability, stream length, blob and index.
 */
package HADO.InformixADO;

public class fdSet{
	public Object		Val=null;
	public int			Type;
	public String		Name=null;
	public int			SQLType;
	public boolean		nullable=false;
	/**
	 * Starts at -1 until a length is assigned.
	 */
	public int			StreamLen=-1;
	public Object		LongBlob=null;
	public int 		index=0;
}
