/*
 * Wraps an ADOParameters collection so a dynamic caller can reach it by name through the halcwrap
 * and halccollection interfaces. Typed methods such as Append, Item and Delete forward straight to
 * the wrapped collection. getProp, setProp, getItem and invokeM take halctype arguments, choose
 * the string or integer overload by whether the argument's true type code is 12, and wrap results
 * with VariantConverter. Each ADOException caught on these paths is rethrown as a halcexcep by
 * raise.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOParameters;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.VariantConverter;

import util.enum_.halcenum;

public class PARAMETERS implements halcwrap, halccollection
{
	/**
	 * The wrapped collection that every typed method delegates to; only the one-argument
	 * constructor sets it.
	 */
	public ADOParameters parameters;

	// the information of it's invoke methods
	public String invokeNames[] = {"append", "item", "delete", "Refresh"};


	// references to this object
	public int refCount = 0;


	/**
	 * Always throws through raise, so an instance can only come from the constructor that takes an
	 * ADOParameters.
	 */
	public PARAMETERS() throws halcexcep
	{
		raise(new ADOException(177, "object.buildin.server"));
	}

    public PARAMETERS(ADOParameters p)
    {
        this.parameters = p;
    }

	public void Append(PARAMETER parameter) throws ADOException
	{
		// Passes the ADO object held by the given wrapper, not the wrapper itself.
		parameters.Append( parameter.parameter );
	}

	public void Delete(int i) throws ADOException
	{
		parameters.Delete( i );
	}

	public void Delete(String s) throws ADOException
	{
		parameters.Delete( s );
	}

	public PARAMETER Item(int i) throws ADOException
	{
		// Each call builds a new PARAMETER wrapper, so two lookups of the same entry give distinct
		// objects.
		return new PARAMETER(parameters.Item( i ));
	}

	public PARAMETER Item(String s) throws ADOException
	{
		return new PARAMETER(parameters.Item( s ));
	}

	public void Refresh() throws ADOException
	{
		parameters.Refresh( );
	}


	public void addRef(int count)
	{
		// count is added as given, so a negative value lowers the total; hasRef reports true for
		// any nonzero result.
		refCount +=count;
	}

	public void destroy()
	{
		parameters.destroy();
	}

	public long getCount() throws ADOException
	{
		return parameters.getCount( );
	}

	public halctype getDeftProp()
	{
		return null;
	}

	public halctype getItem(halctype index) throws halcexcep
	{
		try {
			// Type code 12 selects lookup by name; any other code is converted to an int index.
			if(pubopt.getTrueType(index.type) == 12)
			{
				return (VariantConverter.fromObject(this.Item(pubopt.toString(index))));
			}
			else
			{
				return (VariantConverter.fromObject(this.Item(pubopt.toInt(index))));
			}
		} catch(ADOException e) {
			// raise always throws, so this return only satisfies the compiler.
			raise(e); return null;
		}
	}

	/**
	* the method of it's prototype
	*/
	public String[] getMethodNames()
	{
		// This list is separate from invokeNames, so it has to be kept in step with what invokeM
		// actually dispatches.
		return new String[]{"Append","Delete","Item","Refresh"};
	}

	public Object getObject()
	{
		return this;
	}

	public halctype getProp(String propertyName) throws halcexcep
	{
		try{
			if( propertyName.equalsIgnoreCase("count") ){
				// Name matching is case-insensitive, and the count is wrapped with number type
				// code 5.
				return (VariantConverter.fromNumber(this.getCount(),(byte)5));
			}
			// Reading Refresh as a property runs Refresh and yields null.
			if( propertyName.equalsIgnoreCase("Refresh") ){
				this.Refresh();
				return null;
			}
			raise(new ADOException(-2146827850, "VALROREX.Parameters." + propertyName));
		} catch(ADOException e) {
			raise(e); return null;
		}
		// Not reached in practice, because every branch above either returns or throws through
		// raise.
		return null;
	}

	/**
	* the properties of it's prototype
	*/
	public String[] getPropNames()
	{
		return new String[]{"Count"};
	}

	public String getTypeName()
	{
		return "Parameters";
	}

	public boolean hasDefProp()
	{
		return false;
	}

	public boolean hasRef()
	{
		return refCount == 0 ? false : true;
	}

	public halctype invokeM(String methodName, halctype arg) throws halcexcep
	{
		try{
			// i starts at -1 to suit the pre-increment in the loop; m_type stays -1 when arg is
			// null, which sends Item and Delete down their integer branches.
			int i=-1; byte m_type = -1;
			if(arg != null)
			{
				m_type = pubopt.getTrueType(arg.type);
			}
			// The pre-increment makes the first name checked index 0, and i ends as the matched
			// position used by the switch below. An unknown name raises the unknown-member error.
			while(!invokeNames[++i].equalsIgnoreCase(methodName))
			{
				// stop at the last name instead of running past the array
				if(i >= invokeNames.length - 1) raise(new ADOException(-2146827850, "VALROREX.Parameters." + methodName));
			}
			switch(i)
			{
				// Append expects arg.obj to be a PARAMETER; any other object fails the cast with a
				// ClassCastException.
				case 0: this.Append((PARAMETER)arg.obj); return null;
				case 1:
					if(m_type == 12)
					{
						return (VariantConverter.fromObject(this.Item(pubopt.toString(arg))));
					}
					else
					{
						return (VariantConverter.fromObject(this.Item(pubopt.toInt(arg))));
					}
				case 2:
					if(m_type == 12)
					{
						this.Delete(pubopt.toString(arg)); return null;
					}
					else
					{
						this.Delete(pubopt.toInt(arg)); return null;
					}
				case 3: this.Refresh(); return null;
			}
			raise(new ADOException(-2146827850, "VALROREX.Parameters." + methodName));
		} catch(ADOException e) {
			raise(e);
		}
		return null;
	}

	public halctype invokeM(String methodName, halctype[] args) throws halcexcep
	{
		// No method accepts an argument array; every call raises the same error code that an
		// unknown name gets.
		raise(new ADOException(-2146827850, "VALROREX.Parameters." + methodName));
		return null;
	}

	public halcenum newEnum() throws halcexcep
	{
		try{
			halcenum henum = new halcenum();
			// getCount is read again on each pass; indexes run from 0 to count minus 1, and each
			// entry is wrapped before it is added.
			for(int i=0; i < this.getCount(); i++)
			{
				henum.add(VariantConverter.fromObject(this.Item(i)));
			}
			return henum;
		} catch(ADOException e) {
			raise(e); return null;
		}
	}

	public void setCount(long value) throws ADOException
	{
		// Always throws, so Count cannot be assigned.
		throw new ADOException( 3218, "VALROREX.PARAMETERS" );
	}

	public void setDeftProp(halctype value) {}

	public void setItem(halctype holder, halctype value) throws halcexcep {}

	public void setProp(String propertyName, halctype value) throws halcexcep
	{
		try{
			if( propertyName.equalsIgnoreCase("Count") ){
				byte m_type = pubopt.getTrueType(value.type);
				// Only type codes 3 to 5 reach setCount; any other code is ignored without error.
				if( m_type >= 3 && m_type <= 5 ){
					setCount(pubopt.toInt(value));
				}
			}else{
				raise(new ADOException(-2146827850, "VALROREX.Parameters." + propertyName));
			}
		} catch(ADOException e) {
			raise(e);
		}
	}

	public void setProp(String propertyName, halctype[] values) throws halcexcep
	{
		try {
			if(propertyName.equalsIgnoreCase("Item")) {
				// Exactly two values are handled: values[0] selects the entry by name or index,
				// and values[1] is stored as a string. Any other length does nothing.
				if(values.length == 2 )
				{
					if(pubopt.getTrueType(values[0].type) == 12)
					{
						this.Item(pubopt.toString(values[0])).setValue(pubopt.toString(values[1]));
					}
					else
					{
						this.Item(pubopt.toInt(values[0])).setValue(pubopt.toString(values[1]));
					}
				}
			}else {
				raise(new ADOException(-2146827850, "VALROREX.Parameters." + propertyName));
			}
		} catch(ADOException e) {
			raise(e);
		}
	}

	private void raise( ADOException e ) throws halcexcep
	{
		// Carries the ADO error code, source and message over to a halcexcep, with null as the
		// third constructor argument.
		halcexcep oe = new halcexcep(e.getErrorCode(), e.getSource(), null);
		oe.setMessage(e.getMessage());
		throw oe;
	}

}
