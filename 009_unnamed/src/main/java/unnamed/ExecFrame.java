/*
 * Holds one execution frame: CodeBlocks, a local SymbolTable, a finished flag, and the values and
 * flags lists, which pushValue grows together so entry i of each belongs to one push.
 */
package unnamed;

public class ExecFrame implements Constants {

	public boolean finished;

	public ObjectList blocks;

	public ObjectList values;

	public ObjectList flags;

	public SymbolTable locals;

	public ExecFrame() {
		locals = new SymbolTable();
		values = new ObjectList(4);
		flags = new ObjectList(4);
	}

	public void pushValue(AccessNode obj, boolean accessible) {
		values.add(obj);

		// The stored flag is the inverse of accessible: true marks a value pushed as not
		// accessible.
		if (accessible) {
			flags.add(new Boolean(false));
		} else {
			flags.add(new Boolean(true));
		}
	}

	public boolean getFinished() {
		return finished;
	}

	public ObjectList getBlocks() {
		return blocks;
	}

	/**
	 * Clones every block and the locals but gives the copy the same values and flags lists, so
	 * pushes on either frame appear in both. blocks must be set first, because the constructor
	 * leaves it null.
	 */
	public ExecFrame copy() {
		ExecFrame frame = new ExecFrame();
		frame.blocks = new ObjectList();

		int size = blocks.size();
		for (int i = 0; i < size; i++) {
			frame.blocks.add(((CodeBlock) blocks.get(i)).clone());
			((CodeBlock) frame.blocks.get(i)).resetCursor();
		}

		frame.locals = (SymbolTable) locals.clone();
		frame.finished = finished;
		frame.flags = flags;
		frame.values = values;

		return frame;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setBlocks(ObjectList blocks) {
		this.blocks = blocks;
	}

	public int size() {
		return values.size();
	}

}
