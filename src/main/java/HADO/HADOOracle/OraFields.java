/*
 * Keeps the ordered OraField entries of an OraRecordSet in an array, with fieldCount as its used
 * length. The Append and Delete overloads rebuild that array by copying it into a Vector and back,
 * and they refuse any change while the record set's openState is 1. Name lookups ignore case:
 * FindName compares only the text after the last dot, while getField tries the whole name first.
 * getField sets parentfds on each field it returns to this collection, and the Item overloads go
 * through it, some setting a value first.
 */
package HADO.HADOOracle;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

public class OraFields implements ADOFields
{	public OraField	items[]	= null;
	/**
	 * Loops over items stop at this count rather than at the array length.
	 */
	public int					fieldCount;
	/**
	 * Every Append and Delete reads its openState first, so it must be set before they are called;
	 * Refresh and Delete(String) also work through it.
	 */
	public OraRecordSet			recordSet	= null;
	public int					cursor		= 0;

	/**
	 * The name is trimmed and must be nonblank and differ, ignoring case, from every existing
	 * name; a listed type is refused because this form gives no size. Example: Append(" Id ",3)
	 * stores "Id", and a later Append("ID",3) throws 3367.
	 */
	public void Append(String name, int DataType) throws ADOException
	{	if (recordSet.openState==1L)
			throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

		if (name==null)
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		String Name=name.trim();
		if (Name.equals(""))
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		// these types need a defined size
		if (DataType==8 ||
			DataType==129 ||
			DataType==200 ||
			DataType==201 ||
			DataType==130 ||
			DataType==203 ||
			DataType==128 ||
			DataType==204 ||
			DataType==205)
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		// Existing entries are copied in order while duplicates are checked, so a throw leaves
		// items and fieldCount as they were.
		Vector newItems=new Vector(fieldCount+1);
		for (int i=0;i<fieldCount;i++)
		{	if (items[i].fieldName.equalsIgnoreCase(Name))
			throw new ADOException(3367,"Field name already exit.");

			newItems.addElement(items[i]);
		}

		OraField field=new OraField();
		field.fieldName=Name;
		field.type=DataType;

		newItems.addElement(field);
		fieldCount++;
		// A new array sized to the new count is filled from the Vector, so the added field lands
		// last.
		items=new OraField[fieldCount];

		int size=newItems.size();
		for (int i=0;i<size;i++)
			items[i]=(OraField)newItems.elementAt(i);
	}

	/**
	 * Same checks as the two-argument form, but it stores DefinedSize as actualSize; listed types
	 * need it to be positive, and other types accept any value, zero or negative included.
	 */
	public void Append(String name, int DataType, int DefinedSize) throws ADOException
	{	if (recordSet.openState==1L)
			throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

		if (name==null)
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		String Name=name.trim();
		if (Name.equals(""))
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		if ((DataType==8 ||
		 	DataType==129 ||
			DataType==200 ||
			DataType==201 ||
			DataType==130 ||
			DataType==203 ||
			DataType==128 ||
			DataType==204 ||
			DataType==205)
			&& (DefinedSize <= 0))
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		Vector newItems=new Vector(fieldCount+1);
		for (int i=0;i<fieldCount;i++)
		{	if (items[i].fieldName.equalsIgnoreCase(Name))
				throw new ADOException(3367,"Field name already exit.");
			newItems.addElement(items[i]);
		}

		OraField field=new OraField();
		field.fieldName=Name;
		field.actualSize=DefinedSize;
		field.type=DataType;

		newItems.addElement(field);
		fieldCount++;
		items=new OraField[fieldCount];

		int size=newItems.size();
		for (int i=0;i<size;i++)
			items[i]=(OraField)newItems.elementAt(i);
	}

	/**
	 * Also stores FieldAttributes as given in attributes; the checks and copying match the
	 * three-argument form.
	 */
	public void Append(String name,int DataType, int DefinedSize, int FieldAttributes) throws ADOException
	{	if (recordSet.openState==1L)
			throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

		if (name==null)
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		String Name=name.trim();
		if (Name.equals(""))
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		if ( (DataType==8 ||
		  	DataType==129 ||
			DataType==200 ||
			DataType==201 ||
			DataType==130 ||
			DataType==203 ||
			DataType==128 ||
			DataType==204 ||
			DataType==205 )
			&& (DefinedSize <= 0))
			throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

		Vector newItems=new Vector(fieldCount+1);
		for (int i=0;i<fieldCount;i++)
		{	if (items[i].fieldName.equalsIgnoreCase(Name))
				throw new ADOException(3367,"Field name already exit.");
			newItems.addElement(items[i]);
		}

		OraField field=new OraField();
		field.fieldName=Name;
		field.actualSize=DefinedSize;
		field.type=DataType;
		field.attributes=FieldAttributes;

		newItems.addElement(field);
		fieldCount++;
		items=new OraField[fieldCount];

		int size=newItems.size();
		for (int i=0;i<size;i++)
			items[i]=(OraField)newItems.elementAt(i);
	}

	/**
	 * Removes by position, which must be 0 to fieldCount-1. Example: with three fields, Delete(1)
	 * moves the former items 0 and 2 to positions 0 and 1.
	 */
	public void Delete(int Index) throws ADOException
	{	if (recordSet.openState==1L)
			throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

		if ((Index < 0) || (Index >= fieldCount))
			throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

		Vector newItems=new Vector(fieldCount);
		for (int i=0;i<fieldCount;i++)
			newItems.addElement(items[i]);

		newItems.removeElementAt(Index);
		fieldCount--;
		items=new OraField[fieldCount];

		int size=newItems.size();
		for (int i=0;i<size;i++)
			items[i]=(OraField)newItems.elementAt(i);
	}

	public void Delete(String name) throws ADOException
	{	if (recordSet.openState==1L)
			throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");

		// The position comes from the record set's own fields collection, matched on the full name
		// and then on the text after the last dot, and is then removed from this object's array.
		int Index=OraTools.findRecordFieldIndex(recordSet,name);
		if (Index==-1)
			throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

		Vector newItems=new Vector(fieldCount);
		for (int i=0;i<fieldCount;i++)
			newItems.addElement(items[i]);

		newItems.removeElementAt(Index);
		fieldCount--;

		items=new OraField[fieldCount];

		int size=newItems.size();
		for (int i=0;i<size;i++)
			items[i]=(OraField)newItems.elementAt(i);
	}

	/**
	 * Returns the first matching position or -1; only the text after the last dot is compared, so
	 * "EMP.NAME" and "NAME" both find a field named "name".
	 */
	public int FindName(String name) throws ADOException
	{	int Index=-1;
		String findName=name.trim();
		int pos=findName.indexOf('.');
		while (pos != -1)
		{	findName=findName.substring(pos + 1);
			pos=findName.indexOf('.');
		}

		for (int i=0;i<fieldCount;i++)
		{	if (items[i].fieldName.equalsIgnoreCase(findName))
			{	Index=i;
				break;
			}
		}
		return Index;
	}

	public ADOField Item(int Index) throws ADOException
	{	return getField(Index);
	}

	/**
	 * getField raises any index error before a value is set; the value goes through
	 * OraField.setValue and the same field is returned.
	 */
	public ADOField Item(int Index,String value) throws ADOException
	{	OraField field=(OraField)getField(Index);
		field.setValue(value);
		return field;
	}

	public ADOField Item(String name) throws ADOException
	{	return getField(name);
	}

	public ADOField Item(String name,String value) throws ADOException
	{	OraField field=(OraField)getField(name);
		field.setValue(value);
		return field;
	}

	/**
	 * Reloads through the record set's Requery and throws error 91 when no record set is attached.
	 */
	public void Refresh() throws ADOException
	{	if (recordSet==null)
			throw new ADOException(91,null);
		recordSet.Requery();
	}

	public void destroy()
	{;
	}

	/**
	 * Reports the array length rather than fieldCount; the two agree after Append and Delete
	 * because both size items to fieldCount.
	 */
	public int getCount() throws ADOException
	{	if (items == null)
			return 0;
		else
			return items.length;
	}

	/**
	 * Accepts 0 to getCount()-1 and stamps parentfds so the field refers back to this collection.
	 */
	public ADOField getField(int Index) throws ADOException
	{	if ((Index < 0) || (Index > (getCount() - 1)))
			throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

		items[Index].parentfds=this;
		return items[Index];
	}

	/**
	 * The name as given is tried first, so a stored name containing a dot can still match; only
	 * after that are qualifiers stripped. Example: "T.COL" matches a field "t.col" on the first
	 * pass, or else "col" on the second. A null or empty name throws 3265.
	 */
	public ADOField getField(String name) throws ADOException
	{	if ((name == null) || (name.equals("")))
			throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

		for (int i=0;i<fieldCount;i++)
			if (items[i].fieldName.equalsIgnoreCase(name))
			{	items[i].parentfds=this;
				return items[i];
			}

		// retry with the name stripped of any qualifier
		int pos=name.indexOf('.');
		while (pos != -1)
		{	name=name.substring(pos + 1);
			pos=name.indexOf('.');
		}

		for (int i=0;i<fieldCount;i++)
			if (items[i].fieldName.equalsIgnoreCase(name))
			{	items[i].parentfds=this;
				return items[i];
			}

		throw new ADOException(3265,"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

	}

	/**
	 * The count changes only through Append and Delete, so a direct set is refused with 3219.
	 */
	public void setCount(int F1) throws ADOException
	{	throw new ADOException(3219,"The operation requested by the application is not allowed in this context.");
	}

}
