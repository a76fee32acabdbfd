/*
 * Plain holder for cursor state: BOF, EOF and current OIDNODE references, SQL text and key arrays;
 * Generic_Field tests BOFOidNode.Next for following records.
 */
package HADO.GenericADO;

import java.util.Vector;

public class CURSORLIB
{
	public OIDNODE BOFOidNode = null ;
	public OIDNODE EOFOidNode = null ;
	public OIDNODE CurrentOidNode = null ;
	public String name = null ;	
	public Vector IndexNames = null ;	
	public String SQLA = null;
	public boolean Is_Key_cursorlib = false ;
	public String DynSQL = null;
	public long rowid = 0 ;
	public int[] keyType = null ;
	public int[] keyIndex = null ;
	public CURSORLIB()
	{
		
	}
}
