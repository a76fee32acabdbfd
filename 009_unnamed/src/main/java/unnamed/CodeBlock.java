/*
 * Holds a named list of Instructions with a depth level and a read cursor. nextOp reads and
 * advances without a bounds check, while nextOpOrNull returns null once the cursor passes the last
 * op; resetCursor rewinds to 0. clone copies every Instruction.
 */
package unnamed;

public class CodeBlock implements Cloneable {
	public int level;

	public String name;

	public ObjectList ops = null;

	public int cursor = 0;

	public int start = -1;

	public int end = -1;

	public int lineNumber;

	public void addOp(Instruction aObject) {
		ops.add(aObject);
	}

	public Instruction nextOp() {
		return (Instruction) ops.get(cursor++);
	}

	public Instruction nextOpOrNull() {
		if (cursor < ops.size()) {
			return (Instruction) ops.get(cursor++);
		}

		return null;
	}

	public void resetCursor() {
		cursor = 0;
	}

	public int getEnd() {
		return end;
	}

	public int getStart() {
		return start;
	}

	public CodeBlock(int depth, int lineNumber, String name) {
		// level is stored as depth + 1, which is why clone passes level - 1 to keep the copy at
		// the same level.
		level = depth + 1;
		this.lineNumber = lineNumber;
		this.name = name;
		ops = new ObjectList();
	}

	public Object clone() {
		try {
			CodeBlock block = new CodeBlock(level - 1, lineNumber, name);
			// The copy takes end but not start or cursor, so its start is -1 and its cursor is 0.
			block.end = end;

			int total = ops.size();
			for (int j = 0; j < total; j++) {
				block.ops.add(((Instruction) ops.get(j)).clone());
			}

			return block;
		} catch (Exception exc) {
			// Any failure while cloning an Instruction yields null instead of a partial block.
			return null;
		}
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

}
