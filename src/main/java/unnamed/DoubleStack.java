/*
 * Growable stack of doubles where top is -1 when empty and booleans are stored as 1 or 0.
 */
package unnamed;

public class DoubleStack {
    public int capacity = 0;
    public static final int GROW_STEP = 10;
    public int top = -1;
	public double values[] = null;
	
	public DoubleStack() {
		capacity = 8;
		values = new double[capacity];
		top = -1;		
	}

	/**
	 * Reads the top slot without popping; any nonzero value counts as true. An empty stack indexes
	 * -1 and throws ArrayIndexOutOfBoundsException, as peek and pop do.
	 */
	public boolean isTrue() {
		return (values[top] != 0.0 ? true : false);
	}
	
	public boolean isEmpty() {
		return (top == -1);
	}

	public double peek(){		
		return values[top];	
	}
	
	public double pop() {
	    return values[top--];
	}
	
	public void push( double val ){
	    if ( top+1 >=  capacity )
	        grow();
	    values[++top] = val;
	}
	
	public void push( boolean val ){
	    if ( top+1 >=  capacity )
	        grow();
	    values[++top] = (val==true)? 1 : 0;
	}

	/**
	 * Each call adds GROW_STEP slots, so the default 8 becomes 18, then 28.
	 */
	private void grow(){
	    double val[] = values;
	    capacity += GROW_STEP;
	    values = new double[capacity];
	    System.arraycopy( val, 0, values, 0, val.length );
	}
	
	/**
	 * Only top is reset; old values stay in the array until they are overwritten.
	 */
	public void clear() {
	    top = -1;
	}

}
