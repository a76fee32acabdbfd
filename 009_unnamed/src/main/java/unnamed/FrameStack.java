/*
 * Keeps up to 500 HalcValueHolder frames in a fixed array, with count always one past the top
 * index.
 */
package unnamed;

public class FrameStack {

public HalcValueHolder[] frames = new HalcValueHolder[500];
public int count = 0;


public FrameStack( )
{}

public boolean isEmpty( )
{
	if( count <= 0 )
		return true;
	else
		return false;
}

public HalcValueHolder peek( )
{
	return frames[(count - 1)];
}

public HalcValueHolder pop( )
{
	// An empty stack yields a fresh holder instead of failing.
	if( count == 0 )
		return new HalcValueHolder( );

	HalcValueHolder frm = frames[--count];
	return frm;
}

public void push( HalcValueHolder svm )  throws Exception
{
	if( count > 499 )
		throw new Exception( );

	frames[count++] = svm;
}

public int size( )
{
	return count;
}

}
