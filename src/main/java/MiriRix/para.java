package MiriRix;

import HADO.HCommand;

/**
 * Argument holder for HConnection.synchroExecute: the caller fills the slots that the
 * operation number reads.
 */
public class para {
	public String s1 = null;
	public String s2 = null;
	public String s3 = null;
	public int i1;
	public int i2;
	public long l1;
	public long l2;
	public Object o1 = null;
	public Object o2 = null;
	public HCommand com = null;
}
