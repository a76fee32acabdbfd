/*
 * Plain mutable tree node: each Node links to its ParentNode and keeps a HalcVector of children
 * created with argument 5, plus caption, class, image, layout offsets and display flags. Many
 * fields start at -1, empty or false. It has no methods, so its fields are read and written
 * directly.
 */
package admin;

import util.vect.HalcVector;

import java.awt.Rectangle;

public class Node {
	public int Image=-1;
	public String Caption="";
	public String Class="";
	public boolean UseClass=true;
	public String ToolCaption="";
	public int ToolImage=-1;
	public int ID=-1;
	public String different="none";
	public int level=-1;
	public boolean display=false;
	public Node ParentNode=null;
	public HalcVector ChildNode=new HalcVector(5);
	public int Number=-1;
	public boolean displayIndentation=false;
	public int IndentationBegin=-1;
	public boolean displayImage=false;
	public int ImageBegin=-1;
	public boolean displayCaption=false;
	public int CaptionBegin=-1;
	public int CaptionLength=-1;
	public int Begin=0;
	public int Length=0;
	public boolean expand=false;
	public int SameFirstNodeNumber=-1;
	public int ExpandedRow=-1;
	public int drawStyle=-1;
	public int MinuStyle=-1;

	public int sameColNextSpace=0;
	public int saveColPreSpace=0;

	public Rectangle canvasRectangle=null;

	public int firstLevelNumber=-1;

	public Object ClassObject=null;
}
