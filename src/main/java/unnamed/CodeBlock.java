/*
 * Holds one named block of code: its vector of values plus integer start and end positions, all
 * set once by the constructor.
 */
package unnamed;

import util.vect.HalcVector;

public class CodeBlock {
	public HalcVector values;
	public String name;
	public int start;
	public int end;

	public CodeBlock(HalcVector values, int start, int end, String name) {
		this.values = values;
		this.start = start;
		this.end = end;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
	
	public HalcVector getValues() {
		return this.values;
	}
}
