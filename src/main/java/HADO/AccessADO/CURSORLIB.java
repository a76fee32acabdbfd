package HADO.AccessADO;

import java.io.Serializable;
import java.util.Vector;

public class CURSORLIB implements Serializable{

	public OIDNODE BOFOidNode;
	public OIDNODE EOFOidNode;
	public OIDNODE CurrentOidNode;  

	public String name;  // User's cursor name
	public String SQLA;  // Sql statement  
	public Vector vColname; // store preprocess sql column name
	public boolean Is_Key_cursorlib; //true key cursor or false dynamic cursor 
	public String  DynSQL       ; // dynamic cursor backup sql

	public long rowid;
	public CURSORLIB()
	{
		BOFOidNode = null;
		EOFOidNode = null;
		CurrentOidNode = null;
		name = null;
		SQLA = null;
		vColname = null;
		Is_Key_cursorlib = false;
		DynSQL = null;
		rowid = 0;
	}
}
