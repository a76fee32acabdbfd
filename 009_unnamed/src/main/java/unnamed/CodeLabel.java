/*
 * Records a range from startPos to endPos inside a target ObjectList, optionally named; the
 * three-argument constructor leaves name null.
 */
package unnamed;

public class CodeLabel {

	public String name;

	public ObjectList target;

	public int startPos;

	public int endPos;

	public String getName() {
		return name;
	}

	public ObjectList getTarget() {
		return target;
	}

	public CodeLabel(ObjectList target, int startPos, int endPos) {
		this.target = target;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public CodeLabel(ObjectList target, int startPos, int endPos, String name) {
		this.target = target;
		this.startPos = startPos;
		this.endPos = endPos;
		this.name = name;
	}

}
