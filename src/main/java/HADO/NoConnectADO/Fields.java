package HADO.NoConnectADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

public class Fields implements ADOFields{

	public Field[] Field = null;
	public Recordset parentdy = null;
	public int unusedA = 0; 
	public int fieldCount = 0;
	
	public Fields(){}
	
	public Fields(Recordset parentdy){
		this.parentdy=parentdy;
	}
	
	/**
	 * Appends a field to the variable dynamic array defined for this class.
	 * @param name The name of field.
	 * @param type The type of field.
	 * @param definedSize The maximum size (bytes) of field.
	 */
	public void Append(String name, int type, int definedSize)throws ADOException{
			if(parentdy.getState()==1L){
				throw new ADOException(3219,"VALROREX.fields.Append");
				}
			if(name==null){
				throw new ADOException(3001,"VALROREX.fields.Append");
				}
			name=name.trim();
			if(name.equals("")){
				throw new ADOException(3001,"VALROREX.fields.Append");
				}
			if(FindName(name)!=-1){
				throw new ADOException(3367,"VALROREX.fields.Append");
				}
				
			//on Fabrique	un	field
			
			Vector	o=new Vector(fieldCount+1);
			for(int i=0;i<fieldCount;i++){
				o.addElement(Field[i]);
			}

			Field	f=new Field();
			f.name=name;
			f.definedSize=definedSize;
			f.type=type;
			o.addElement(f);

			fieldCount++;
			Field=new Field[fieldCount];
			for(int i=0,l=o.size();i<l;i++){
				Field[i]=(Field)o.elementAt(i);
				}
	}
	
	
	/**
	 * Appends a field to the variable dynamic array defined for this class.
	 * @param name The name of field.
	 * @param type The type of field.
	 * @param definedSize The maximum size (bytes) of field.
	 * @param attributes The attributes of field.
	 */
	public void Append(String name, int type, int definedSize,int attributes)throws ADOException{
		if(parentdy.getState()==1L)
			throw new ADOException(3219,"VALROREX.fields.Append");

		if(name==null)
			throw new ADOException(3001,"VALROREX.fields.Append");
		name=name.trim();
		if(name.equals(""))
			throw new ADOException(3001,"VALROREX.fields.Append");
		if(FindName(name)!=-1){
			throw new ADOException(3367,"VALROREX.fields.Append");
		}
		Vector	o=new Vector(fieldCount+1);
		for(int i=0;i<fieldCount;i++) 
			o.addElement(Field[i]);

		Field	f=new Field();
		f.name=name;
		f.definedSize=definedSize;
		f.type=type;
		f.attributes=attributes;
		o.addElement(f);

		fieldCount++;
		Field=new Field[fieldCount];
		for(int i=0,l=o.size();i<l;i++)
			Field[i]=(Field)o.elementAt(i);
	}
	
	/**
	 * Deletes a field at the specified location.
	 * @param index The index of field.
	 */
	public void Delete(int index)throws ADOException{
		if(parentdy.getState()==1L)
			throw new ADOException(3219,"VALROREX.fields.Delete");

		if(index<0 || index>=fieldCount)
			throw new ADOException(3265,"VALROREX.fields.Delete");

		Vector	o=new Vector(fieldCount);
		for(int i=0;i<fieldCount;i++){
			o.addElement(Field[i]);
		}

		o.removeElementAt(index);

		fieldCount--;
		Field=new Field[fieldCount];
		for(int i=0,l=o.size();i<l;i++){
			Field[i]=(Field)o.elementAt(i);
		}
	}
	
	/**
	 * Deletes a field by its name.
	 * @param name The name of field.
	 */
	public void Delete(String name)throws ADOException{
		if(parentdy.getState()==1L){
			throw new ADOException(3219,"VALROREX.fields.Delete");
			}
		int i=findIndexByName(name);
		if(i==-1)
			throw new ADOException(3265,"VALROREX.fields.Delete");
		Delete(i);
	}
	
	public int FindName(String name) throws ADOException{
		int index = -1;
			name=name.trim();
			int i=name.indexOf('.');
			
			while(i!=-1){ 
			name=name.substring(i+1);
			i=name.indexOf('.');
			}
			int t;
			for(t=0;t<fieldCount;t++)
				if(Field[t].name.equalsIgnoreCase(name)){
					return t;
				}
			return index;	
	}
	
	private int findIndexByName(String name) throws ADOException{
		int index = -1;
			name=name.trim();
			int sizz=(Field==null) ? 0 : Field.length;
			int i=name.indexOf('.');
			
			while(i!=-1){ 
			name=name.substring(i+1);
			i=name.indexOf('.');
			}
			int t;
			for(t=0;t<sizz;t++){
				if(Field[t].name.equalsIgnoreCase(name)){
					return t;
				}
			}
			return index;	
	}
	
	
	/**
	 * Returns the field by its index.
	 * @param arg The ordinal number of a Field object.
	 */
	public ADOField Item(int arg)throws ADOException{
		return getField(arg);
	}
	
	public ADOField Item(int arg,String arg1)throws ADOException{
		Field f=(Field)getField(arg);
		f.setValue(arg1);
		return(ADOField)f;
	}
	
	/**
	 * Returns the field by its name.
	 * @param name Name The name of a Field object.
	 */
	public ADOField Item(String name)throws ADOException{
		return getField(name);
	}
	
	public ADOField Item(String arg,String arg1)throws ADOException{
		Field f=(Field)getField(arg);
		f.setValue(arg1);
		return(ADOField)f;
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
	
	/**
	 * Returns the field at the given index.
	 */
	public ADOField getField(int arg)throws ADOException{ 
		if(arg<0 || arg>getCount()-1)
			throw new ADOException(3265,"VALROREX.fields");
		Field[arg].parentfds=this;	
		return Field[arg];
	}

	public ADOField getField(String name)throws ADOException { 
		if(	(name==null) 
		||	(name.equals(""))
		){
			throw new ADOException(94,null);
		}
		else{
			for(int i=0;i<fieldCount;i++){
				if(Field[i].name.equalsIgnoreCase(name)){
					Field[i].parentfds=this;
				return(Field[i]);
				}
			}
			// retry without any table prefix
			int i=name.indexOf('.');
			while(i!=-1){ 
				name=name.substring(i+1);
				i=name.indexOf('.');
			}
			int t;
			for(t=0;t<fieldCount;t++)
				if(Field[t].name.equalsIgnoreCase(name)){
					Field[t].parentfds=this;
					return(Field[t]);
				}
			throw new	ADOException(3265,"VALROREX.fields");
		}
		
	}
	
	private void trace(String s){
	
	}
	public void   setCount(int count) throws ADOException{
		throw new ADOException(3219,"VALROREX.fields");
	}

}
