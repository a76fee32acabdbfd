package unnamed;

/**
 * One operator of a Find criteria as HADO.HADOOracle.FINDER splits it: LIKE, AND, OR or a
 * comparison, by the FINDER's OP_ codes.
 */
public class Criterion {
	public int operator;
}
