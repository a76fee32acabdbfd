/*
 * Wraps an ADOProperties collection for dynamic access through halcwrap and halccollection. It
 * holds either a supplied ADOProperties or a new HProperties that Submit fills from an owner
 * object. Typed Item lookups delegate to the collection and return new PROPERTY wrappers. getItem,
 * setItem, invokeM and setProp choose name or index lookup by whether the argument's true type
 * code is 12. ADOExceptions are converted to halcexcep by raise, and Count stays read-only because
 * setCount always throws.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOProperties;

import HADO.HProperties;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.VariantConverter;

import util.enum_.halcenum;

public class PROPERTIES implements halcwrap,halccollection
{
	/**
	 * Set by both constructors that do not throw; destroy and every lookup go through it.
	 */
	public ADOProperties properties;

	// the object the properties were submitted from
	public halcwrap owner;

	// references to this object
	public int refCount = 0;


	public PROPERTIES() throws halcexcep
	{
		// Always throws, so instances come only from the other two constructors.
		raise(new ADOException(177, "object.buildin.server"));
	}

    public PROPERTIES(ADOProperties p)
    {
        this.properties = p;
    }

	/**
	 * Submit receives the same owner, isCollect flag and field names; an ADOException from Submit
	 * propagates unconverted, as the throws clause allows.
	 */
	public PROPERTIES(halcwrap owner, boolean isCollect, String[] fieldNames) throws ADOException,halcexcep
	{
		this.owner = owner;
		this.properties = new HProperties();
		this.properties.Submit(owner,isCollect,fieldNames);
	}
	
	public PROPERTY Item(int i) throws ADOException
	{
		return new PROPERTY(properties.Item( i ));
	}

	public PROPERTY Item(String s) throws ADOException
	{
		return new PROPERTY(properties.Item( s ));
	}

	/**
	 * Does nothing, so calling Refresh through getProp or invokeM only returns null.
	 */
	public void Refresh() throws ADOException, halcexcep
	{
		
	}


	public void addRef(int count)
	{
		refCount +=count;
	}

	public void destroy()
	{
		properties.destroy();
	}

	/**
	 * Returns an int, which getProp widens to long for the number wrapper.
	 */
	public int getCount() throws ADOException
	{
		return properties.getCount( );
	}

	public halctype getDeftProp() throws halcexcep { return null; }

	public halctype getItem(halctype index) throws halcexcep
	{
		try {
			if(pubopt.getTrueType(index.type) == 12)
			{
				return (VariantConverter.fromObject(this.Item(pubopt.toString(index))));
			}
			else
			{
				return (VariantConverter.fromObject(this.Item(pubopt.toInt(index))));
			}
		} catch(ADOException e) {
			raise(e); return null;
		}
	}

	public String[] getMethodNames()
	{
		return new String[]{"Item","Refresh"};
	}

	public Object getObject()
	{
		return this;
	}

	public halctype getProp(String propertyName) throws halcexcep
	{
		try{
			// Matching is case-insensitive, and the count is wrapped with number type code 5.
			if(propertyName.equalsIgnoreCase("count"))
				return (VariantConverter.fromNumber((long)this.getCount(),(byte)5));			
			else if( propertyName.equalsIgnoreCase("Refresh") ){ this.Refresh(); return null;}
			else raise(new ADOException(-2146827850, "VALROREX.Properties." + propertyName));
		} catch(ADOException e) {
			raise(e); return null;
		}
		// Not reached in practice, since every branch above returns or throws.
		return null;
	}

	public String[] getPropNames()
	{
		return new String[]{"Count"};
	}

	public String getTypeName()
	{
		return "Properties";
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
				if(methodName.equalsIgnoreCase("Item"))
				{
					// arg is dereferenced here, so Item needs a non-null argument.
					if(pubopt.getTrueType(arg.type) == 12)
					{
						return (VariantConverter.fromObject(this.Item(pubopt.toString(arg))));
					}
					else
					{
						return (VariantConverter.fromObject(this.Item(pubopt.toInt(arg))));
					}
				}
				else if(methodName.equalsIgnoreCase("Refresh")){this.Refresh(); return null;}
				raise(new ADOException(-2146827850, "VALROREX.Properties." + methodName));
		} catch(ADOException e) {
			raise(e);
		}
		return null;
	}

	public halctype invokeM(String methodName, halctype[] args) throws halcexcep
	{
		// No method accepts an argument array; every call raises the same code that an unknown
		// name gets.
		raise(new ADOException(-2146827850, "VALROREX.Properties." + methodName));
		return null;
	}

	public halcenum newEnum() throws halcexcep
	{
		try{
			halcenum henum = new halcenum();
			// The count is read again on each pass; indexes run from 0 to count minus 1.
			for(int i=0; i < this.getCount(); i++)
			{
				henum.add(VariantConverter.fromObject(this.Item(i)));
			}
			return henum;
		} catch(ADOException e) {
			raise(e); return null;
		}
	}

	public void setCount(int value) throws ADOException
	{
		// Always throws, so Count cannot be assigned through setProp.
		throw new ADOException( 91, null );
	}

	public void setDeftProp(halctype value) throws halcexcep {}

	public void setItem(halctype holder, halctype value) throws halcexcep
	{
		try
		{
			PROPERTY itemHolder = null;
			// Type code 12 looks the entry up by name, otherwise by int index; the new value is
			// stored in its string form.
			if( pubopt.getTrueType(holder.type) == 12 )
			{
				itemHolder = this.Item(pubopt.toString(holder));
			}
			else
			{
				itemHolder = this.Item(pubopt.toInt(holder));
			}
			// Skips setValue when the lookup gave null.
			if( itemHolder != null )
				itemHolder.setValue(pubopt.toString(value));
		} catch(ADOException e) {
			raise(e);
		}
	}

	public void setProp(String propertyName, halctype value) throws halcexcep
	{
		try{
			if( propertyName.equalsIgnoreCase("Count") ){
				byte m_type = pubopt.getTrueType(value.type);
				// Only type code 5 reaches setCount, which then throws; other codes are ignored.
				if( m_type == 5 )
					setCount(pubopt.toInt(value));
			}
			else raise(new ADOException(-2146827850, "VALROREX.Properties." + propertyName));
		} catch(ADOException e) {
			raise(e);
		}
	}

	public void setProp(String propertyName, halctype[] values) throws halcexcep
	{
		try {
			if(propertyName.equalsIgnoreCase("Item")) {
				// Exactly two values are needed: the first picks the entry and the second becomes
				// its string value. Other lengths do nothing.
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
			}
			else raise(new ADOException(-2146827850, "VALROREX.Properties." + propertyName));
		} catch(ADOException e) {
			raise(e);
		}
	}

	private void raise( ADOException e ) throws halcexcep
	{
		halcexcep oe = new halcexcep(e.getErrorCode(), e.getSource(), null);
		oe.setMessage(e.getMessage());
		throw oe;
	}

}
