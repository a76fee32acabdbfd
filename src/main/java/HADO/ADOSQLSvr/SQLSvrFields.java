/*
 * Keeps a recordset's fields in an array in append order, with count holding its length. Append
 * and Delete rebuild that array through a Vector and are refused while the owning recordset's
 * state is 1, so recordset must be assigned before either is called. Name lookups ignore case, and
 * FindName also drops any dotted qualifier before comparing.
 */
package HADO.ADOSQLSvr;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

public class SQLSvrFields implements ADOFields
{
    public int count = 0;
	/**
	 * Stays null until the first Append; because count starts at 0, the loops never read it before
	 * then.
	 */
	public SQLSvrField[] items = null;
    
    // internal use only
    public SQLSvrRecordset recordset = null;	
    
    public void Append (String name, int type, int definedSize)
        throws ADOException
    {
        Append (name, type, definedSize, 0);
    }

    public void Append (String name, int type, int definedSize, int attrib)
        throws ADOException
    {        
        if (this.recordset.state == 1L)
            throw new ADOException (3219,"VALROREX.FIELDS");

        if (name == null || name.trim().equals(""))
            throw new ADOException (3001,"VALROREX.fields.Append");
        
        boolean found = false;
            
        // The duplicate check ignores case, so an existing "ID" blocks appending "id".
        for (int i = 0; i < this.count; i++)
        {
            if(name.equalsIgnoreCase (this.items[i].name)) 
            {
                found = true;
                break;
            }
        }

        // a field with this name already exists
        if (found == true)
            throw new ADOException (3267,"VALROREX.FIELDS");
        
        
        SQLSvrField[] old = this.items;
        Vector array = new Vector (this.count + 1);

        // transfer the existing items and the values to array
    	for (int i = 0; i < count; i++) 
        {
            array.addElement (this.items [i]);
    	}

        SQLSvrField field = new SQLSvrField ();
        
        field.name = name;
        field.definedSize = definedSize;
        field.type = type;
        field.attributes = attrib;
    
        array.addElement (field);        
        count = count + 1;

        // The array is replaced with a new one exactly count long, with the new field last.
        this.items = new SQLSvrField [count];

        // transfer values from the Vector array to the object array
        for (int i = 0; i < count; i++)
        {    
            this.items [i] = (SQLSvrField) array.elementAt (i);
        }
    }
    
    public void Delete (int index)
        throws ADOException
    {		
        if (this.recordset.state == 1L)
            throw new ADOException (3219,"VALROREX.FIELDS");

        // -1, the not-found result of FindName, becomes error 3265. Any other out-of-range index
        // makes Vector.removeElementAt throw ArrayIndexOutOfBoundsException.
        if (index == -1)
            throw new ADOException (3265, "VALROREX.fields.Delete");

        Vector array = new Vector (this.count);

        // transfer the existing items and the values to array
    	for (int i = 0; i < count; i++) 
        {
            array.addElement (this.items [i]);
    	}

    	array.removeElementAt (index);

        count = count - 1;
        this.items = new SQLSvrField [count];

        int size = array.size ();

        // transfer values from the Vector array to the object array
        for (int i = 0; i < size; i++)
            this.items [i] = (SQLSvrField) array.elementAt (i);
    }

    public void Delete (String name)
        throws ADOException
    {
        if (this.recordset.state == 1L)
            throw new ADOException (3219,"VALROREX.FIELDS");
            
        if (name == null || name.trim().equals(""))
            throw new ADOException (3001,"VALROREX.fields.Append");

        // Resolving through FindName means a qualified name such as "t.Col" deletes "Col".
        int i = FindName (name); 
		
		Delete (i);
    }

	/**
	 * Returns the index of the field whose name matches the last dotted part, or -1 when there is
	 * none. For example, "dbo.Orders.Id" is compared as "Id".
	 */
	public int FindName (String name)
		throws ADOException
	{
		name = name.trim ();

		int n = -1;			
			
		// strip any qualifier before the last '.'
		int index = name.indexOf ('.');
			
		while (index != -1)
		{
			name = name.substring (index + 1);			
			index = name.indexOf ('.');
		}

   		for (int i = 0; i < this.count; i++)
   		{
   			if (this.items[i].name.equalsIgnoreCase (name))
   				return i;
   		}
 
		return n;
	}   
    
    public ADOField Item (int index)
        throws ADOException
    {
        // Valid indexes run from 0 to count - 1; anything else, including an empty collection,
        // gives 3265.
        if (index >= 0 && index <= this.count - 1)
            return this.items[index];
        else
            throw new ADOException (3265,"VALROREX.FIELDS");
    }
    
    /**
     * Compares the whole name without case and without stripping qualifiers, unlike FindName; a
     * null or unknown name gives 3265.
     */
    public ADOField Item (String name)
        throws ADOException
    {
    	if (name == null)
            throw new ADOException (3265,"VALROREX.FIELDS");

		int i = 0;
							
        while (i < this.count && !name.equalsIgnoreCase(this.items[i].name))
        {
			i = i + 1;
		}
        
        if (i < this.count)
            return this.items[i];
        else
            throw new ADOException (3265,"VALROREX.FIELDS");
    }
    
    public void Refresh ()
        throws ADOException
    {
    }
    
    public void reset (int reserved)
    {
    }

    public void destroy ()
    {
    }

    public int getCount ()
        throws ADOException
    {
        return this.count;
    }
    
    public ADOField getField (int index)
        throws ADOException
    {
        return this.Item (index);
    }
    public ADOField getField (String name)
        throws ADOException
    {
        return this.Item (name);
    }
    
    public void setCount (int count)
        throws ADOException
    {
        // The count only changes through Append and Delete, so setting it directly is always
        // refused.
        throw new ADOException (41001,"VALROREX.FIELDS");
    }
    
}
