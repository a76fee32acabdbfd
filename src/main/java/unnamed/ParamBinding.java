package unnamed;

/**
 * Ties a placeholder of a generated statement (paramIndex, 1-based) to the field whose value
 * is bound there (columnIndex), for HADO.HADOOracle.OraRecordSet.
 */
public class ParamBinding {
	public int paramIndex;
	public int columnIndex;
}
