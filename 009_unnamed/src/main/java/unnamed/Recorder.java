/*
 * Collects HalcValueHolder values alongside a parallel list of Boolean flags, adding one flag per
 * value.
 */
package unnamed;

public class Recorder implements CompilerConstants{

	public ObjectList values;
	public ObjectList flags;
	public boolean done;
	public ObjectList target;
	public SymbolTable2 state = new SymbolTable2();



	public Recorder( )
	{
		values = new ObjectList(4);
		flags = new ObjectList(4);
	}


	public void record( HalcValueHolder value, boolean inverse )
	{
		values.add( value );
		// The stored flag is the opposite of inverse, so record(v, true) adds false.
		if( inverse == true )
			flags.add( new Boolean(false) );
		else
			flags.add( new Boolean(true) );
	}

	public boolean isDone( )
	{
		return done;
	}

	public int getCount( )
	{
		// Counts values, which matches the flag count because record adds one of each.
		return values.size( );
	}

	public ObjectList getTarget( )
	{
		return target;
	}

	public void setDone( boolean success )
	{
		done = success;
	}

	public void setTarget( ObjectList list )
	{
		target = list;
	}
}
