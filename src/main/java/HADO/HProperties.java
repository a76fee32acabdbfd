/*
 * Holds the property list of a connection, recordset, command or field owner, choosing the kind by
 * searching the lower-cased String.valueOf of the owner for those words. Submit clears the list,
 * gets names and types from Hobjpro, sets each HProperty's type, value and attributes by owner
 * kind, and passes each one to Append, which also sets count. Index lookups are bounded by count
 * rather than by the list size, and name lookups ignore case.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import java.util.Vector;

public class HProperties implements ADOProperties
{
	public Hobjpro objectInfo =new Hobjpro();
	public Vector vProp=null;
	public
	int count=0;

	public HProperties()
	{

	}
	public HProperties(Object o)throws ADOException
	{
		Assgn( o);
	}
	/**
	 * count is not incremented per element. It is set to a total chosen by the owner's
	 * String.valueOf text. The checks run in order, so a later match overrides an earlier one.
	 */
	public void Append(ADOProperty p,Object o)throws ADOException
	{
		if(vProp==null)
			vProp=new Vector();
		vProp.addElement(p) ;

		String s =String.valueOf(o);
		s=s.toLowerCase().trim();

		// the property count depends on the kind of owning object
		if(s.indexOf("connection")!=-1)
		{count=vProp.size();}

		if((s.indexOf("record")!=-1)||
				(s.indexOf("command")!=-1))
		{count=77;}

		if(s.indexOf("field")!=-1)
		 {count=vProp.size();}
	}
	public void Assgn(Object o)throws ADOException
	{
	}

	/**
	 * Valid indexes run from 0 to count-1.
	 */
	public ADOProperty Item(int idx)throws ADOException
	{
		if((idx<0)||(idx+1>this.count))
			 throw new ADOException(3265,"VALROREX.PROPERTIES");
		return (ADOProperty)vProp.elementAt(idx);
	}

	/**
	 * Returns the first case-insensitive match, and raises an exception when the list is null or
	 * holds no match.
	 */
	public ADOProperty Item(String idx)throws ADOException
	{
		int i=0;
		if(vProp==null)
			throw new ADOException(3265,"VALROREX.PROPERTIES");
		int ap=vProp.size();
		for(i=0;i<(ap);i++)
		{
			if(((HProperty)vProp.elementAt(i)).name.equalsIgnoreCase(idx))
			{
				return (ADOProperty)vProp.elementAt(i);
			}
		}
		if(i==(vProp.size()))
			throw new ADOException(3265,"VALROREX.PROPERTIES");

		return null;
	}
	public void Refresh()throws ADOException
	{
	}

	/**
	 * vProperties runs parallel to the returned names and is read unless the owner is a connection
	 * with flg false. Entries are rewritten in the caller's array for field owners and for type-11
	 * record or command entries.
	 */
	public void Submit(Object o, boolean flg ,String[] vProperties)
	throws ADOException
	 {
		HProperty property;
		String[] namestoRet=null;
		int 	 [] typestoRet=null;
		int i;
		String s=String.valueOf(o);
		// Clears only the list; count is reset by the Append calls below.
		this.destroy();

		namestoRet=	objectInfo.ObjproName(o,flg);
		typestoRet=	objectInfo.ObjProType( o,flg);
		for (i=0;i<namestoRet.length;i++)
		{
			property =new HProperty();
			property.setName(namestoRet[i]);

			if(s.toLowerCase().trim().indexOf("connection")!=-1)
			{
				if(!flg)
				{
						property.setType(typestoRet[i]);
						property.setAttributes(1573L);
						// A connection with flg false gets "empty" everywhere except entry 12,
						// which gets "Not support".
						if (i==12)
							property.setValue("Not support");
						else
							property.setValue("empty");
				}
				else
				{
					property.setValue(vProperties[i]);
					property.setType(typestoRet[i]);
						if(typestoRet[i]==8)
							property.setAttributes(1573L);
						else
							property.setAttributes(513L);
				}
			}
			else
			if((s.toLowerCase().trim().indexOf("record")!=-1)||
				(s.toLowerCase().trim().indexOf("command")!=-1))
			{
				property.setType(typestoRet[i]);
				if((typestoRet[i]==11)&&
				(vProperties[i]=="Not support"))
										vProperties[i]="True";
				property.setValue(vProperties[i]);
				if(typestoRet[i]==11)
						property.setAttributes(1573L);
				else
					property.setAttributes(513L);
			}
			else
			if(s.toLowerCase().trim().indexOf("field")!=-1)
			{
				 property.setType(typestoRet[i]);
				 // For field owners, a null value becomes "Null" unless the type is 2, and type 11
				 // always becomes "False".
				 if(typestoRet[i]!=2)
					if(vProperties[i]==null)vProperties[i]="Null";
				 if(typestoRet[i]==11)vProperties[i]="False";
				 property.setValue(vProperties[i]);
				 property.setAttributes(1L);
			}
			Append(property,o);
		}
		return;
	 }

	 public void destroy()
	 {vProp=null;}

	public int  getCount()throws ADOException
	{	 return count;	 }


	 public ADOProperty getProperty(int idx)
	 throws ADOException
	 {
	 	if((idx<0)||(idx+1>this.count))
		     throw new ADOException (3265,"VALROREX.PROPERTIES");
	 		 return (ADOProperty)vProp.elementAt(idx);
	 }
	 public ADOProperty getProperty(String idx)
	 throws ADOException
	 {
	 	int i=0;
	 	int ap =vProp.size();
		for(i=0;i<(ap);i++)
			if((((HProperty)vProp.elementAt(i)).name.equalsIgnoreCase(idx)))
				return (ADOProperty)vProp.elementAt(i);
		if(i==vProp.size())
			throw new ADOException(3265,"VALROREX.PROPERTIES");
		return null;
	 }
	  public void setCount(int c)throws ADOException
	  {this.count=c;}


}
