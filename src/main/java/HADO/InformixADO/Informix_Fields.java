package HADO.InformixADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

/**
 * Represents a collection of Field objects.
 * <br><br>
 * Fields represents a collection of Field objects that you 
 * can access by index or name.
 */
public class Informix_Fields implements ADOFields{

	public Informix_Field[]	Field	=null;
	public Informix_Recordset	parentdy	=null;
	public int unusedA=0;
	public int fieldCount=0;
	
	/**
	 * Appends a field to the variable dynamic array defined for this class.
	 * @param name The name of field.
	 * @param type The type of field.
	 * @param actualSize The physical size (bytes) of field.
	 */
	public void Append(String name, int type, int actualSize)throws ADOException{
		if(parentdy.getState()==1L)
			throw new ADOException(3219,"VALROREX.fields.Append");

		if(name==null)
			throw new ADOException(3001,"VALROREX.fields.Append");
		name=name.trim();
		if(name.equals(""))
			throw new ADOException(3001,"VALROREX.fields.Append");

		Vector	o=new Vector(fieldCount+1);
		for(int i=0;i<fieldCount;i++)
			o.addElement(Field[i]);

		Informix_Field	f=new Informix_Field();
		f.name=name;
		f.actualSize=actualSize;
		f.type=type;
		o.addElement(f);

		fieldCount++;
		Field=new Informix_Field[fieldCount];
		for(int i=0,l=o.size();i<l;i++)
			Field[i]=(Informix_Field)o.elementAt(i);
	}


	/**
	 * Appends a field to the variable dynamic array defined for this class.
	 * @param name The name of field.
	 * @param type The type of field.
	 * @param definedSize The maximum size (bytes) of field.
	 * @param attributes The attributes of field.
	 */
	public void Append(String name, int type, int definedSize,int attributes)throws ADOException {
		if(parentdy.getState()==1L)
			throw new ADOException(3219,"VALROREX.fields.Append");

		if(name==null)
			throw new ADOException(3001,"VALROREX.fields.Append");
		name=name.trim();
		if(name.equals(""))
			throw new ADOException(3001,"VALROREX.fields.Append");
		if(FindName(name)!=-1)
			throw new ADOException(3367,"VALROREX.fields.Append");
	
		Vector	o=new Vector(fieldCount+1);
		for(int i=0;i<fieldCount;i++) 
			o.addElement(Field[i]);

		Informix_Field	f=new Informix_Field();
		f.name=name;
		f.definedSize=definedSize;
		f.type=type;
		f.attributes=attributes;
		o.addElement(f);

		fieldCount++;
		Field=new Informix_Field[fieldCount];
		for(int i=0,l=o.size();i<l;i++)
			Field[i]=(Informix_Field)o.elementAt(i);
	}

	/**
	 * Deletes a field at the specified location.
	 * @param index The index of field.
	 */
	public void Delete(int index)throws ADOException {
		if(parentdy.getState()==1L)
			throw new ADOException(3219,"VALROREX.fields.Delete");

		if(index==-1)
			throw new ADOException(3265,"VALROREX.fields.Delete");

		Vector	o=new Vector(fieldCount);
		for(int i=0;i<fieldCount;i++)
			o.addElement(Field[i]);

		o.removeElementAt(index);

		fieldCount--;
		Field=new Informix_Field[fieldCount];
		for(int i=0,l=o.size();i<l;i++)
			Field[i]=(Informix_Field)o.elementAt(i);
	}

	/**
	 * Deletes a field by its name.
	 * @param name The name of field.
	 */
	public void Delete(String name)throws ADOException{
		if(parentdy.getState()==1L)
			throw new ADOException(3219,"VALROREX.fields.Delete");
		int i=FindName(name); 
		if(i==-1)
			throw new ADOException(3265,"VALROREX.fields.Delete");
		Delete(i); 
	}

	/**
	 * Returns the index by its name.
	 * @param name The name of field.
	 */
	public int FindName(String name)throws ADOException{
		int index=-1;
		name=name.trim();
		int i=name.indexOf('.');
		while(i!=-1){ 
			name=name.substring(i+1);
			i=name.indexOf('.');
		}
		for(int t=0;t<fieldCount;t++)
			if(Field[t].name.equalsIgnoreCase(name)){
				index=t;
				break;
			}
		return index;	
	}


	/**
	 * Returns the field by its index.
	 * @param index Name, Ordinal, Or Variant The name or ordinal number of a Field object.
	 */
	public ADOField Item(int index)throws ADOException{
		return getField(index);
	}
	
	public ADOField Item(int index,String name)throws ADOException{
		Informix_Field f=(Informix_Field)getField(index);
		f.setValue(name);
		return(ADOField)f;
	}

	/**
	 * Returns the field by its name.
	 * @param name Name, Ordinal, Or Variant The name or ordinal number of a Field object.
	 */
	public ADOField Item(String name)throws ADOException{
		return getField(name);
	}
		
	public ADOField Item(String name,String value)throws ADOException{
		Informix_Field f=(Informix_Field)getField(name);
		f.setValue(value);
		return f;
	}

	public void Refresh()throws ADOException{
		if(parentdy==null)
			throw new ADOException(91,null);
	}
	
	public void	destroy(){
	}

	/**
	 * Returns the number of fields in the Fields collection.
	 */
	public int getCount() throws ADOException{
		if(Field==null)
			return 0;
		return(Field.length);
	}
	
	public ADOField getField(int index)throws ADOException{
		if(index<0 || index>getCount()-1)
			throw new ADOException(3265,"VALROREX.fields");
		Field[index].parentfds=this;	
		return Field[index]; 
	}

	public ADOField getField(String name)throws ADOException{
		if((name==null)||(name.equals("")))
			throw new ADOException(94,null)
;		for(int i=0;i<fieldCount;i++)
			if(Field[i].name.equalsIgnoreCase(name)){
				Field[i].parentfds=this;
				return Field[i];
			}
		// retry without any table prefix
		int i=name.indexOf('.');
		while(i!=-1){
			name=name.substring(i+1);
			i=name.indexOf('.');
		}
		for(int t=0;t<fieldCount;t++)
			if(Field[t].name.equalsIgnoreCase(name)){
				Field[t].parentfds=this;
				return Field[t];
			}
		throw new ADOException(3265,"VALROREX.fields");
	}


	public void  setCount(int count) throws ADOException{
		throw new ADOException(3219,"VALROREX.fields");
	}
}
