package HADO.InformixADO;

public class OIDNODE
{
	public OIDNODE Prev = null ;
	public OIDNODE Next = null ;
	public Object Oid = null ;
	public boolean beFiltered = false;
	
	public int index = 0 ;

	public OIDNODE(Object value)
	{
		Prev=null;
		Next=null;
		Oid = value ;
	}
}
