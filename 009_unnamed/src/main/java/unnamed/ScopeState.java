/*
 * Bundles three java.util.Stack objects, created empty, with four Block2 scope references that
 * start null.
 */
package unnamed;

import java.util.Stack;

public class ScopeState {

	public Stack operandStack;

	public Stack jumpStack;

	public Stack scopeStack;

	public Block2 currentScope;

	public Block2 functionScope;

	public Block2 loopScope;

	public Block2 withScope;

	public ScopeState() {
		operandStack = new Stack();
		jumpStack = new Stack();
		scopeStack = new Stack();
	}

}
