/*
 * Holds a parser's block, name and pending stacks plus references to the global, current, function
 * and active code blocks; the scopes start null.
 */
package unnamed;

import java.util.Stack;

public class ParserState {
	public Stack blockStack;
	public Stack nameStack;
	public CodeBlock globalScope;
	public CodeBlock currentScope;
	public CodeBlock functionScope;
	public Stack pendingStack;
	public CodeBlock activeScope;	
	public ParserState(){
		blockStack = new Stack();
      nameStack = new Stack();
		pendingStack=new Stack();
	}
}
