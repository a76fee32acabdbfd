/*
 * Holds a script array of one or more dimensions in the flat array field, where sub[i] is the
 * upper bound of dimension i, so that dimension has sub[i]+1 slots. Items are read and written
 * through getItem and setItem, either directly or by name through invokeM. getProp and invokeM
 * also report bounds and dimension count through ScriptBuiltins and build a JArr copy with
 * registry. For those calls the array is wrapped in a temporary halctype whose obj is this and
 * whose type is 80. clone copies the storage and every stored item.
 */
package halc.datatype;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.exception.halcexcep;

import ijscript.object.JArr;

import script.dT.basicData;

import unnamed.ArrayOps;
import unnamed.DateConverter;
import unnamed.GlobalScope;
import unnamed.ScriptBuiltins;
import unnamed.ValueEnumerator;

public class halcarr implements Cloneable,basicData, halcwrap, halccollection
{
	public int dim;
	public	halctype []array;
	public	int []sub;
	public GlobalScope registry;
	
	/**
	 * Counts slots from dim and sub, for example dim 2 with sub {2,3} gives 3*4 = 12, and replaces
	 * each non-null slot in the shallow array copy with its own clone, so the copy shares no
	 * items.
	 */
	public Object clone()
	{
		try
		{
			halcarr arr = (halcarr)super.clone();
			arr.array = (halctype [])(array.clone());
			int cnt=1;
			for(int i=0;i<dim;i++)
				cnt *= (sub[i]+1);
			for(int i=0;i<cnt;i++)
			{
				if(array[i]!=null)
					arr.array[i] = (halctype)array[i].clone();
			}
			arr.sub = (int[])(sub.clone());
			arr.dim = dim;
			return arr;
		}
		catch(CloneNotSupportedException e)
		{
		}
		return null;
	}

	public halcarr(){}
	public void destroy(){}
	
	public void addRef(int cnt)
	{
	}
	/**
	 * This registry is later passed to JArr when toArray is requested.
	 */
	public void setCtoreg(GlobalScope ctoreg)
	{
		registry = ctoreg;
	}
	
	public boolean hasRef()
	{
		return false;
	}

//---------------------------------------------
// halccolection
//---------------------------------------------

	public void setItem(halctype index,halctype obj) throws halcexcep 
	{
		// Only the upper bound of the first dimension is checked, and it is compared before
		// truncation: with sub[0] = 2, an index of 2.5 is rejected though it would truncate to 2.
		if(index.d > sub[0])
			throw new halcexcep(9,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
		int idx = (int)index.d;
		array[idx] = obj;
	}

	public void setItem(halctype[] index,halctype obj) throws halcexcep 
    { 
		// The number of indices must equal sub.length, and each index is checked against its own
		// bound.
		int len = index.length;
		if(len!=sub.length)
			throw new halcexcep(9,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
		for(int i=0;i<len;i++)
		{
			if(index[i].d > sub[i])
				throw new halcexcep(9,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
		}
		// The first index varies fastest, the layout that getItem reads.
		int step=1;
		// For sub {2,3} and indices (1,2): idx = 1 and step becomes 3, then idx = 1 + 2*3 = 7.
		int idx = 0;
		for(int i=0;i<len;i++)
		{
			idx = idx + (int)index[i].d * step;
			step = step * (sub[i]+1);
		}
		array[idx] = obj;
    }


	public halctype getItem(halctype index) throws halcexcep 
	{
		if(index.d > sub[0])
			throw new halcexcep(9,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
		// The new halctype is discarded: the stored item itself is returned, not a copy, and a
		// slot never set gives null.
		halctype obj = new halctype();
		int idx=(int)index.d;
		obj=array[idx];
		return obj; 
	}

	public halctype getItem(halctype[] index) throws halcexcep 
    { 
		halctype obj=new halctype();
		int len = index.length;
		if(len!=sub.length)
			throw new halcexcep(9,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
		for(int i=0;i<len;i++)
		{
			if(index[i].d > sub[i])
				throw new halcexcep(9,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
		}
		// Indices are truncated to ints only after the bound checks, and the lookup is left to
		// ArrayOps.
		int[] positions = new int[index.length];
		for (int i = 0, n = index.length; i < n; i++)
			positions[i] = (int) index[i].d;
		return ArrayOps.elementAtIndices(this, positions);
    }

	public ValueEnumerator newEnum() throws halcexcep
	{
		// Every slot is added in storage order, first index fastest, and empty slots go in as
		// null.
		ValueEnumerator ve = new ValueEnumerator();
		int len = array.length;
		for(int i=0;i<len;i++)
		{
			ve.add(array[i]);
		}
		return ve;
	}

//---------------------------------------------
// basicData
//---------------------------------------------
	
	
	public halctype getProp( String name ) throws halcexcep
	{
		// Names match exactly and by case; any name not handled yields a new halctype of type 1
		// rather than an error.
		halctype result = null;
		halctype tempres = new halctype();
		
		tempres.obj = this;
		tempres.type = 80;
		
		if( name.compareTo("dimensions") == 0 )
		{
			result = new halctype();
			result.type = 4;
			result.d = dim;
		}	
		else if( name.compareTo( "lbound" ) == 0 )
		{
			result = ScriptBuiltins.lowerBound( tempres );
		}
		else if( name.compareTo( "ubound" ) == 0 )
		{
			result = ScriptBuiltins.upperBound( tempres );
		}
		else if( name.compareTo( "toArray" ) == 0 )
		{
			result = new halctype();
			halctype []l = new halctype [array.length];
			// The copy is shallow, so the JArr built into result shares its items with this array.
			halctype []temparr = (halctype [])array.clone();
			new JArr( registry, temparr, result );
		}
		else if( name.compareTo( "getItem" ) == 0 )
		{
			throw new halcexcep(449, "ijscript.object.JVBarr", "halc.resource.ijsRunErrRes");
		}
		
		if ( result == null )
		{
			result = new halctype();
			result.type = 1;
		}
		
		return result;
	}


	public void setProp( String name, halctype obj ) throws halcexcep
	{
	}
	
	public String toString()
	{
		return "";
	}
	
	public halctype invokeM( String name, halctype arg1 ) throws halcexcep
	{
		// Unlike getProp, any name not listed below throws error 438; a null name throws 440
		// first.
		if( name == null )
			throw new halcexcep( 440, null, null );

		halctype result = new halctype();
		halctype tempres = new halctype();
		tempres.obj = this;
		tempres.type = 80;
		
		if( name.equals("ubound") )
		{
			// With an argument, the bound of that one dimension is returned; without one, the
			// result of the whole-array form.
			if( arg1 != null )
				result = ScriptBuiltins.upperBoundOfDimension( tempres, arg1 );
			else
				result = ScriptBuiltins.upperBound( tempres );
		}
		else if( name.equals("lbound") )
		{
			if( arg1 != null )
				result = ScriptBuiltins.lowerBoundOfDimension( tempres, arg1 );
			else
				result = ScriptBuiltins.lowerBound( tempres );
		}
		else if( name.equals("toArray") )
		{
			halctype []l = new halctype [array.length];
			halctype []temparr = (halctype [])array.clone();
			new JArr( registry, temparr, result );
		}
		else if( name.equals("getItem") )
		{
			// This does not call this class's getItem: the argument is converted with
			// DateConverter and combined with the wrapped array through DateConverter.assign.
			result = DateConverter.assign( tempres, DateConverter.toShortTruncated( arg1 ) );
		}
		else if( name.equals("dimensions") )
		{
			result.d = dim;
			result.type = 4;
		}
		else
			throw new halcexcep(438,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
	
		return result;
	}

	public halctype invokeM( String name, halctype[] arg1 ) throws halcexcep
	{
		halctype result = new halctype();
		// getItem treats every argument as an index. For setItem the last argument is the value
		// and the rest are indices, so (1, 2, v) stores v at indices 1 and 2, while exactly two
		// arguments use the single-index form and its first-dimension check.
		if( name.compareTo("getItem") == 0 )
		{
			result = getItem(arg1);
		}
		else if( name.compareTo("setItem") == 0 )
		{
			if( arg1.length == 2 )
				setItem( arg1[0], arg1[1] );
			else
			{
				int aslen = arg1.length - 1;
				halctype []indices = new halctype [aslen];
				for( int i = 0; i < aslen; i++ )
					indices[i] = arg1[i];
				setItem( indices, arg1[aslen] );
			}
		}
		else
		throw new halcexcep(438,"halc.datatype.halcarr","halc.resource.ijsRunErrRes");
		
		return result;
		
	}
	
	public String[] getPropNames()
	{
		return null;
	}
	
	public String[] getMethodNames()
	{
		return null;
	}

	public boolean hasDefProp()
	{
		return false;
	}
	
	public halctype getDeftProp() throws halcexcep
	{
		return null;
	}
	
	public void setDeftProp( halctype arg1 ) throws halcexcep
	{
	}
	
	public Object getObject()
	{
		return null;
	}
	
	public String getTypeName()
	{
		return null;
	}
	
	public void setProp( String name, halctype[] obj ) throws halcexcep
	{
	}
}
