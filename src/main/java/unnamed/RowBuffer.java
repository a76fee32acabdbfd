package unnamed;

/**
 * The row cache of HADO.ADOSQLSvr.SQLSvrRecordset: a list of RowNode between the sentinels head
 * and tail, the current row, the column layout and the SQL the rows came from.
 */
public class RowBuffer {
	public RowNode head;
	public RowNode tail;
	public RowNode current;
	public String[] columnNames;
	public int[] columnTypes;
	public String sql;
	public StringBuffer whereBase;
	public String strFileName;
	public boolean complexSelect;
	public boolean rowMissing;
	public boolean readOnly;
	public boolean keepInserted;
	public boolean hasKeyInfo;
}
