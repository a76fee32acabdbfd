package HADO.AccessADO;

import java.io.Serializable;
import java.util.Vector;

public class CURFDS implements Serializable{

	public Vector vfd  = null; 
	
	/**
	 * Operation performed on this record.
	 */
	public int Operation;
	
	public OIDNODE oldOid = null;

}
