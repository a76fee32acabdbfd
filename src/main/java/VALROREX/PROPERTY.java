/*
 * Wraps one ADOProperty and exposes its name, type, value and attributes to a dynamic caller
 * through halcwrap. Typed getters and setters delegate directly to the wrapped property. getProp
 * maps a case-insensitive name to one of them and wraps the result with VariantConverter, and the
 * default property reads or writes the value as a string. setProp and both invokeM overloads
 * always raise, so the only way to write by name is through the default property.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOProperty;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.VariantConverter;

public class PROPERTY implements halcwrap
{
	public int refCount = 0;
	/**
	 * The wrapped ADO property that every accessor and destroy delegate to.
	 */
	public ADOProperty property;

	// the names of it's attributes
	public String attributeNames[] = {"name", "type", "value", "attributes"};

	public PROPERTY() throws halcexcep
	{
		// Always throws, so an instance comes only from the ADOProperty constructor.
		raise(new ADOException(177, "object.buildin.server"));
	}

    public PROPERTY(ADOProperty p)
    {
        this.property = p;
    }

	public void addRef(int count)
	{
		refCount +=count;
	}

	/**
	* NO REF COUNT
	*/
	public void setRefCount(int count)
	{

	}

	public void destroy()
	{
		property.destroy();
	}

	public long getAttributes() throws ADOException
	{
		return property.getAttributes( );
	}

	public halctype getDeftProp() throws halcexcep
	{
		try {
			// A null value becomes a halctype with type code 1 rather than null; getValue is
			// called twice when the value is non-null.
			if( getValue()!=null ) return VariantConverter.fromString(getValue());
			else { halctype empty = new halctype(); empty.type = 1; return empty; }
		} catch(ADOException e) {
			raise(e); return null;
		}
	}

	public String[] getMethodNames()
	{
		// Returns null rather than an empty array, since no method can be invoked by name.
		return null;
	}

	public String getName() throws ADOException
	{
		return property.getName( );
	}

	public Object getObject()
	{
		return this;
	}

	public halctype getProp(String propName) throws halcexcep
	{
		try {
			// Starts at -1 for the pre-increment, and the matched position in attributeNames picks
			// the switch case, so reordering that array changes which getter answers.
			int i = -1;
			do
			{
				if (attributeNames[++i].equalsIgnoreCase(propName))
				{
					switch(i)
					{
						case 0/*"name"*/: return (VariantConverter.fromString(getName()));
						// Type is widened to long and wrapped with number type code 4, while
						// attributes below use code 5.
						case 1/*"type"*/: return (VariantConverter.fromNumber((long)getType(),(byte)4));
						case 2/*"value"*/: {
							if( getValue()!=null ) return VariantConverter.fromString(getValue());
							else { halctype empty = new halctype(); empty.type = 1; return empty; }
						}
						case 3/*"attributes"*/: return (VariantConverter.fromNumber(getAttributes(),(byte)5));
						default: return null;
					}
				}
			} while (i < attributeNames.length - 1);
			// For "Value", i becomes 2 on the third pass and the value case returns. For a name
			// such as "Size", all four checks fail and this throw runs, and the catch below
			// converts it to a halcexcep.
			throw new ADOException(-2146827850, "VALROREX.Property."+propName);
		} catch(ADOException e) {
			raise(e); return null;
		}
	}

	public String[] getPropNames()
	{
		// Listed in a different order from attributeNames; only attributeNames drives the lookup
		// in getProp.
		return new String[] { "Attributes","Name","Type","Value" };
	}

	public int getType() throws ADOException
	{
		return property.getType( );
	}

	public String getTypeName()
	{
		return "Property";
	}

	public String getValue() throws ADOException
	{
		return property.getValue( );
	}

	public boolean hasDefProp()
	{
		return true;
	}

	public boolean hasRef()
	{
		return refCount == 0 ? false : true;
	}

	public halctype invokeM(String methodName, halctype arg) throws halcexcep
	{	
		raise(new ADOException(-2146827850, "VALROREX.Property."+methodName));
		return null;
	}

	public halctype invokeM(String methodName, halctype[] args) throws halcexcep
	{
		raise(new ADOException(-2146827850, "VALROREX.Property."+methodName));
		return null;
	}

	public void setAttributes(long attributes) throws ADOException
	{
		property.setAttributes(attributes);
	}

	public void setDeftProp(halctype value) throws halcexcep
	{
		try {
			// The incoming halctype is converted to a string before it is stored.
			setValue(pubopt.toString(value));
		} catch(ADOException e) {
			raise(e);
		}
	}

	public void setName(String name) throws ADOException
	{
		property.setName( name );
	}

	public void setProp(String propName,halctype value) throws halcexcep
	{	
		raise(new ADOException(-2146827850, "VALROREX.Property."+propName));
	}

	public void setProp(String propName,halctype[] values) throws halcexcep
	{	
		raise(new ADOException(-2146827850, "VALROREX.Property."+propName));
	}

	public void setType(int type) throws ADOException
	{
		property.setType( type );
	}

	public void setValue(String value) throws ADOException
	{
		property.setValue( value );
	}

	private void raise( ADOException e ) throws halcexcep
	{
		halcexcep oe = new halcexcep(e.getErrorCode(), e.getSource(), null);
		oe.setMessage(e.getMessage());
		throw oe;
	}

}
