/*
 * Keeps the ordered columns of a Generic_Recordset as a Generic_Field array with a count, and
 * resolves them by position or by case-insensitive name. Append and Delete refuse to run while the
 * parent's state is 1, and they rebuild the array through a Vector, so a delete shifts the
 * positions of later fields. Each getField lookup points the returned field's fields reference
 * back at this collection, which the field needs to reach parentdy for its value checks; a freshly
 * appended field has no such link until it is fetched.
 */
package HADO.GenericADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

public class Generic_Fields implements ADOFields {

	public int reservedCount = 0;

    /**
     * Number of entries in Field; each Append and Delete keeps it equal to Field.length, which
     * getCount reports.
     */
    public int count = 0;

    public Generic_Field[] Field = null ;

    /**
     * Owning recordset; Append and Delete read its state, and each field reaches it through its
     * fields reference.
     */
    public Generic_Recordset parentdy = null;

    public Generic_Fields() {

    }

    public Generic_Fields(Generic_Recordset parentdy) {
        this.parentdy = parentdy;
    }

    /**
     * Rejects a null or blank name with 3001, and a name FindName already resolves with 3367. The
     * check strips qualifiers, but the stored name is the trimmed input: e.g. appending "t.id"
     * fails when "id" exists, and is otherwise stored as "t.id".
     */
    public void Append(String F_Name, int dataType, int fldSize, int fldAttr) throws ADOException {
       
       if(parentdy.getState() == 1L) {
       		throw new ADOException(3219,"The operation requested by the application is not allowed "
                                +"in this context.");
       }
       
       if(F_Name == null) {
       		throw new ADOException(3001,"The Application is using arguments that are of the wrong "
       	                     +"type ,are out of acceptable range,or are in conflict with one another.");
       }
       String FName = F_Name.trim();
       
       if(FName.equals("")) {
       		throw new ADOException(3001,"The Application is using arguments that are of the wrong "
       					 +"type ,are out of acceptable range,or are in conflict with one another.");
       }
       int i= FindName(FName);
       if(i != -1)
       {
		  throw new ADOException(3367,"Field already exit");
	   }
	   
	   // Builds the enlarged array: the old fields keep their positions, and the new one goes
	   // last, at index count-1 after the increment.
	   Vector myfields = new Vector(count + 1);
		for(i = 0 ;i< count ; i++) {
	   	myfields.addElement(Field[i]);
	   }

        Generic_Field field = new Generic_Field();
		field.name=FName;
        field.definedSize = fldSize;
        field.type = dataType;
        field.attributes = fldAttr;
        myfields.addElement(field);
		count++;
        Field = new Generic_Field[count];
		int ll = myfields.size();
		for(i=0;i<ll;i++) {
			Field[i] = (Generic_Field)myfields.elementAt(i);
	    }

    }

    /**
     * Also sets actualSize from fldSize, as well as definedSize; attributes stay 0.
     */
    public void Append(String F_Name, int dataType, int fldSize) throws ADOException {
        
        if(parentdy.getState() == 1L) {
       			throw new ADOException(3219,"The operation requested by the application is not allowed "
                                +"in this context.");           
        }        
                  
       if(F_Name == null) {
       		throw new ADOException(3001,"The Application is using arguments that are of the wrong "
                   			 +"type ,are out of acceptable range,or are in conflict with one another.");
       }
       
       String FName = F_Name.trim();
       if(FName.equals("")) {
  				throw new ADOException(3001,"The Application is using arguments that are of the wrong "
  		                 +"type ,are out of acceptable range,or are in conflict with one another.");
       }

       Vector myfields = new Vector(count + 1);
       for(int i = 0 ;i< count ; i++) {
       	myfields.addElement(Field[i]);
       }
       
       Generic_Field field = new Generic_Field();
       field.name = FName;
       field.actualSize = fldSize;
       field.definedSize = fldSize;
       field.type = dataType;
      
           myfields.addElement(field);
		  count++;
          Field = new Generic_Field[count];
	   	 int ll = myfields.size();
	   	 for(int i=0;i<ll;i++) {
			Field[i] = (Generic_Field)myfields.elementAt(i);		
	  	}
	 	
    }

    /**
     * Resets every field's working value and changed flag; actualSize and originalValue are left
     * as they were.
     */
    public void clearValues() {
        for (int i = 0; i < count; i++) {
            Field[i].value = null;
            Field[i].changed = false;
        }
    }

	/**
	 * Removes the field at Index, and later fields move down one position. Index must be in
	 * 0..count-1, else 3265.
	 */
	public void Delete(int Index) throws ADOException {
		
		if(parentdy.getState() == 1L) {
        	throw new ADOException(3219,"VALROREX.fields.Delete");                             	
        }
		if(Index < 0 || Index >= count) {
			throw new ADOException(3265,"VALROREX.fields.Delete");    
        }

        Vector myfields = new Vector(count);
		for(int i = 0 ;i< count ; i++) {
			myfields.addElement(Field[i]);
		}
        myfields.removeElementAt(Index);
        count--;
        Field = new Generic_Field[count];
        int ll = myfields.size();
		for(int i=0;i<ll;i++) {
			Field[i] = (Generic_Field)myfields.elementAt(i);
		}
    }

    /**
     * Resolves through FindName, so a qualified name such as "t.id" deletes the field named "id".
     */
    public void Delete(String F_Name) throws ADOException {
		
		if(parentdy.getState() == 1L) {
        	throw new ADOException(3219,"VALROREX.fields.Delete");                             	
        }

        int Index = FindName(F_Name);
        if(Index == -1) {
			throw new ADOException(3265,"VALROREX.fields.Delete");    
        }
        
        Delete(Index);

    }

	/**
	 * Trims, keeps only the text after the last dot (e.g. "db.t.col" becomes "col"), and returns
	 * the first case-insensitive match, or -1.
	 */
	public int FindName(String F_Name) throws ADOException {
		String Name ;
		int dot=0;
        int Index = -1;
        Name = F_Name.trim();

        // Strip qualifiers such as "table.column"
        dot = Name.indexOf('.');
        while (dot != -1) {
            Name = Name.substring(dot + 1);
            dot = Name.indexOf('.');
        }

		for (int i = 0; i < count; i++) {
            if (Field[i].name.equalsIgnoreCase(Name)) {
                Index = i;
                break;
            }
        }

        return (Index);
    }

    public ADOField Item(int index) throws ADOException {
        return getField(index);
    }

    /**
     * Sets the value through Generic_Field.setValue, so all its recordset checks and conversions
     * apply, then returns the same field.
     */
    public ADOField Item(int index, String vname) throws ADOException {
        Generic_Field f1 = (Generic_Field) getField(index);
        f1.setValue((Object) vname);
        return ((ADOField) f1);
    }

    public ADOField Item(String fieldName) throws ADOException {
        return getField(fieldName);
    }

    public ADOField Item(String fieldName, String vname) throws ADOException {
        Generic_Field f1 = (Generic_Field) getField(fieldName);
        f1.setValue((Object) vname);
        return ((ADOField) f1);
    }

    /**
     * Only checks that a parent recordset exists (91 otherwise); the field list is not reloaded.
     */
    public void Refresh() throws ADOException {
       if(parentdy == null) {
       		throw new ADOException(91,null);       		
       }
    }

    public void clearFields() {
        Field = null;
        count = 0;
    }

    public void destroy() {
    }

    /**
     * Reports Field.length, which matches count because every rebuild sizes the array to count; a
     * null array gives 0.
     */
    public int getCount() throws ADOException {
       if(Field == null) {
       		return 0;
       }
       else {
        return (Field.length);
       }
    }

    /**
     * Indices above getCount()-1 fail with 3265. The field's fields link is reset to this
     * collection on each access.
     */
    public ADOField getField(int idx) throws ADOException {
        if (idx > getCount() - 1) {
            throw new ADOException( 3265, "ADO could not find the object in the collection corresponding to the name or "
            		+ "ordinal refrence requested by the application");
        }
        Field[idx].fields = this;
        return (ADOField) Field[idx];
    }

    /**
     * A null or empty name gives 94. An exact case-insensitive match wins first; otherwise the
     * name is retried with qualifiers stripped, so "orders.id" finds a field literally named
     * "orders.id" before one named "id". Unlike FindName, the input is not trimmed.
     */
    public ADOField getField(String f_name) throws ADOException {
		if((f_name == null)||(f_name.equals(""))) {
			throw new ADOException(94,null);
		}
        for(int i=0;i<count;i++) {
        	if(Field[i].name.equalsIgnoreCase(f_name)) {
        		Field[i].fields = this;
                return (ADOField)Field[i];
        	}
        }
        // Retry without qualifiers such as "table.column"
        int dot = f_name.indexOf('.');
        while (dot != -1) {
            f_name = f_name.substring(dot + 1);
            dot = f_name.indexOf('.');
        }
        for(int i=0;i<count;i++) {
            if(Field[i].name.equalsIgnoreCase(f_name)) {
            		Field[i].fields = this;
                    return (ADOField)Field[i];
            }
        }
        throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or "
        		+ "ordinal refrence requested by the application");
    }

    /**
     * The count follows the array, so direct assignment always throws 3219.
     */
    public void setCount(int ivalue) throws ADOException {
        throw new ADOException(3219,"The operation requested by the application is not allowed "
                                +"in this context.");
                                
    }
}
