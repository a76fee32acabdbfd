/*
 * Holds one tree node with its kind, text, label, level, character span and line span, plus a
 * children vector, an attribute stack and parent and sibling links that start null for the builder
 * to set.
 */
package unnamed;

import util.vect.HalcVector;

public class TreeNode
{
  public String text;
  public String label;
  public ObjectStack attributes;
  public HalcVector children;
  public int kind;
  public int level;
  public int start;
  public int end;
  public int startLine;
  public int endLine;
  public TreeNode parent;
  public TreeNode prev;
  public TreeNode next;
  
  /**
   * Constructor for TreeNode.
   */
  public TreeNode(
	int kind,
	int startLine,
	int end,
	int endLine,
	int start,
	String text	
  )
  {
	// Arguments arrive as kind, startLine, end, endLine, start, text, so start comes after end in
	// the call.
	this.kind = kind;
	this.level = 0;
	this.start = start;
	this.startLine = startLine;
	this.end = end;
	this.endLine = endLine;
	this.parent = null;
	this.prev = null;
	this.next = null;
	this.children = new HalcVector();
	this.attributes = new ObjectStack();
	this.label = "";
	this.text = text;

  }

}
