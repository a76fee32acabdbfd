/*
 * Pairs an ObjectList with start and end bounds and an optional label; the three-argument
 * constructor leaves the label null.
 */
package unnamed;

public class Span {

public ObjectList items;
public String label;
public int start;
public int end;



public Span( ObjectList objList, int start, int end )
{
this.items = objList;
this.start = start;
this.end = end;
}

public Span( ObjectList objList, int start, int end, String label )
{
this.items = objList;
this.start = start;
this.end = end;
this.label = label;
}

public String getLabel( )
{
return label;
}

public ObjectList getItems( )
{
return items;
}

}
