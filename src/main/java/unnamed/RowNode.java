package unnamed;

import java.util.Vector;

/**
 * One cached row of HADO.ADOSQLSvr.SQLSvrRecordset: its column values, its neighbours in the
 * RowBuffer list and whether it was deleted.
 */
public class RowNode {
	public Vector values;
	public RowNode next;
	public RowNode previous;
	public boolean deleted;

	public RowNode(Vector values) {
		this.values = values;
	}
}
