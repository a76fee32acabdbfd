/*
 * Holds one column's value, name, type codes, stream length and long-blob data, with a modified
 * flag.
 */
package HADO.AccessADO;

import java.io.Serializable;

public class fdSet implements Serializable {
	public Object Val;
	public int Type;
	public String Name;
	public int SQLType;
	public int StreamLen;
	/**
	 * =true该field已被修改
	 */
	public boolean modified;
	public Object LongBlob;
	public fdSet(){
		Val=null;
		Name=null;
		modified=false;
		LongBlob=null;
	}
}
