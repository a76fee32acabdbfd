package HADO.NoConnectADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;

public class Field implements ADOField{

	public Fields parentfds;
	public boolean dirty=false;
	public int flagB;
	public boolean flagC;
	public boolean changed=false;		//update change value 
	public String name="";				//le nom du field
	public int actualSize;
	public int attributes = 0;
	public int definedSize = 0;
	public int numericScale;
	public Object originalValue = null;
	public Object underlyingValue = null;
	public int precision = 0;
	public int type;
	public Object value = null;
	public int flagO = 0;
	public ADOProperties properties = null;
	public int flagQ = 0;				
	public boolean autoIncrement=false;
	public boolean uniqueIndex=false;
		
	
	/**
	 * Appends data to a large text or binary data 
	 * field of a Field object.
	 * @param data The data to append.
	 */
	public void	AppendChunk(Object data) throws ADOException{
		Recordset rs=this.parentfds.parentdy;
		if(rs==null)
			throw new ADOException(3420,"VALROREX.FIELD.AppendChunk");
		if(!rs.updatable)
			throw new ADOException(3220,"VALROREX.FIELD.AppendChunk");
		if (data==null)
			throw new ADOException(3001,"VALROREX.FIELD.AppendChunk");
		if((type!=204)
			&& (type !=201)
			&& (type !=128)
			&& (type!=205))
				throw new ADOException(3259,"VALROREX.FIELD.AppendChunk");	
		if(!((rs.editMode!=1L) && (rs.editMode!=0L)
			||	((rs.CursorLib.BOFOidNode.Next!=null)	//a record follows the BOF node
				&& (rs.RecordCount!=0))))
				throw new ADOException(3021,"VALROREX.FIELD.AppendChunk");
			
			// The first chunk of an edit replaces the value; later ones are appended to it.
			Object old=(rs.editMode!=0L && changed) ? value : null;
			if(data.getClass().getName().equals("[B")){
				value=appendBytes(old,(byte[])data);
				actualSize=((byte[])value).length;
			}
			else 
				if(data instanceof String){
					actualSize=((String)data).length();
					byte[]	b=new byte[actualSize];
					for(int i=0;i<actualSize;i++) 
						b[i]=(byte)((String)data).charAt(i);
					value=appendBytes(old,b);
					actualSize=((byte[])value).length;
			}
		if(rs.editMode==0L) 
			rs.editMode=1L;
		this.changed=true;
	}

	private static byte[] appendBytes(Object old, byte[] add){
		if(!(old instanceof byte[]))
			return add;
		byte[] prev=(byte[])old;
		byte[] r=new byte[prev.length+add.length];
		System.arraycopy(prev,0,r,0,prev.length);
		System.arraycopy(add,0,r,prev.length,add.length);
		return r;
	}

	/**
	 * Checks that a value can be stored in a field of this type.
	 */
	public int validateValue(Object value)throws ADOException{
		if(	(type==16)	||
			(type==2)	||
			(type==3)	||
			(type==20)	||
			(type==17)	||
			(type==18)	||
			(type==19)	||
			(type==21)	||
			(type==4)	||
			(type==5)	||
			(type==6)	||
			(type==14)	||
			(type==131)	||
			(type==11)){
			if(value.getClass().isArray())
				throw new ADOException(-2147352571,"VALROREX.field.setValue");
			try{
				if(value.toString().trim().equals("")){
					throw new ADOException(13,null);
					}
		  	}
			catch(Exception e){
				throw new ADOException(13,null);
			}
		}
		else{
			if(type==200){
				if(	value.getClass().isArray() )
					throw new ADOException(-2147352571,"VALROREX.field.setValue");
				else
					if(this.definedSize<value.toString().length())
					throw new ADOException(3163,"VALROREX.field");
			}
		}

		return 0;
	}
	


	/**
	 * Returns a variable to retrieve data from a large text 
	 * or binary data field.
	 * @param numbytes The number of bytes or characters to be retrieved.
	 * @return Object
	 */
	public Object GetChunk(int numbytes)throws ADOException{
		return GetChunk(0,numbytes);
	}
	

	/**
	 * Returns a variable to retrieve data from a large text 
	 * or binary data field.
	 * @param offset Offset The offset in bytes.
	 * @param numbytes The size of the chunk to retrieve in bytes. 
	 * @return Object
	 */
	public Object GetChunk(int offset,int numbytes)throws ADOException{
		Object obj=null;
		if(numbytes<0)
			throw new ADOException(2004,"VALROREX.FIELD.GetChunk");
		Recordset rs=this.parentfds.parentdy;
		if(rs==null)
			throw new ADOException(3420,"VALROREX.FIELD.GetChunk");
		boolean flagz=(type==128)
			||(type==205)
			||(type==201)
			||(type==204);
		if(!flagz)
			throw new ADOException(3219,"VALROREX.FIELD.GetChunk");
		if((rs.editMode!=4L) && ((rs.cursorType==2L
			)||(rs.RecordCount!=0))){
			if( (actualSize == 0)
			|| (actualSize < offset))
				return null;
			else{
				int realLen= (actualSize < offset+numbytes)?actualSize-offset:numbytes;
				trace("\tGetChunk.....offset="+offset+"\tnumbytes="+numbytes+"\treallen="+realLen);
				if(type==201)
					return new String((byte[])value).substring(offset,offset+realLen);
				else
				if(value.getClass().getName().equals("[B")){
					if(realLen==actualSize)
						return((byte[])value);
					else{
						byte[]	bytz=new byte[realLen];
						byte[] b=((byte[])value);
						for(int i=0;i<realLen;i++)
							bytz[i]=b[offset+i];
						return bytz;	
					}	
				}
				else
					return value;
			}
		}
		else
			throw new ADOException(3201,"VALROREX.FIELD.GetChunk");
	}
	

	/**
	 * Returns a property of this object; properties are not supported.
	 * @return null
	 * @param index Name, Ordinal, Or Variant The name or ordinal number of a Property object.
	 */
	public ADOProperty Properties(int index)throws ADOException{
		return null;
	}


	/**
	 * Returns a property of this object; properties are not supported.
	 * @return null
	 * @param index Name, Ordinal, Or Variant The name or ordinal number of a Property object.
	 */
	public ADOProperty Properties(String index)throws ADOException{
		return null;
	}

	/**
	 * Returns the value associated with the Field (VB)
	 * @return Object
	 */
	public Object Value()throws ADOException{
		return value;
	}
	
	public void validateSizeType(int fieldType) { 
		if(parentfds!=null){
			if (fieldType== 200) 
				return;
			}
	}
	
	public void	destroy() { 
	}

	/**
	 * Returns the size in bytes of the value in a Field object.
	 * @return int
	 */
	public int getActualSize()throws ADOException{
		if(	parentfds.parentdy.getState()==0L 
		||	parentfds.parentdy.getEof() 
		||	parentfds.parentdy.getBof())
				throw new ADOException(3021,"VALROREX.field");
			if(	(type==201) 
			||(type==205) 
			||(type==204) 
			||(type==128)) 
			return actualSize;
			else
			if(	(type==200) 
				|| 	(type==129)){
				if(value!=null)
				return ((String)value).length();
				else
				return 0;
				}
			else{
			return getDefinedSize();
			}
	}


	/**
	 * Returns the attributes of the Field object.
	 * @return int
	 */
	public int getAttributes()throws ADOException{
		return attributes;
	}

	public boolean getAutoIncrement()throws ADOException{

return autoIncrement;
}


	public int getDefinedSize()throws ADOException{
		int size;
		if(parentfds!=null){
			if(type==3){
				size=4;
			}
			else
			if(type==20){
				size=8;
			}
			else
				if((type==2) ||
					(type==16))
					size=2;
				else
					size=this.definedSize;
			return size;
		}
		else
		return 0;
	}


	public String	getName()throws ADOException{
		if (name==null) 
			return "";
		else
			return name;
	}

	public int getNumericScale()throws ADOException{
		return numericScale;
	}

	public Object getOriginalValue()throws ADOException{
		return(String)originalValue;
	}

	public int getPrecision()throws ADOException{
		return	precision;
	}

	public ADOProperties	getProperties()throws ADOException{
		return	null;
	}

	public String getSchemaName()throws ADOException{
		return "";
	}

	public String getTableName()throws ADOException{
		return "";
	}



	public int getType()throws ADOException{
		return type;
	}


	public Object getUnderlyingValue()throws ADOException{
		if(parentfds!=null && parentfds.parentdy!=null){
			if(parentfds.parentdy.State==0L)
				throw new ADOException(3704,"VALROREX.field");
			if(parentfds.parentdy.getEof() || parentfds.parentdy.getBof())
				throw new ADOException(3021,"VALROREX.field");
		}
		return(String)originalValue;
	}



	public boolean getUniqueIndex()throws ADOException{
		return uniqueIndex;
	}

		
	public Object getValue()throws ADOException{ 
		trace("getvalue == "+this.parentfds);
		Object returnObject=null;
		if(parentfds!=null && parentfds.parentdy!=null){
			if(parentfds.parentdy.getState()==0L)
				throw new ADOException(3704,"VALROREX.field");
			if(parentfds.parentdy.getEditMode()==4L)
				throw new ADOException(4238,"VALROREX.field");
			if(( parentfds.parentdy.getEof() 
				||	parentfds.parentdy.getBof()))
			throw new ADOException(3021,"VALROREX.field");
		}
		else // pas de  recordset associe a ce champ
		{
			throw new ADOException(3420,"VALROREX.FIELD");
		}
		trace("\tField .getValue==="+this.value);
		if(type==11) {
			if(value==null)
				returnObject="0";
			else
				returnObject=(((String)value).trim().equals("0")?"0":"1");
		}
		else
		//s'il n'y a rien dans la base le champ est null pour java
		if(value==null)
			returnObject=null;
		else{
			if(type==201)
			returnObject=new String((byte[])value);
			else
				if (type==135 || type==7 || type==134)
				returnObject
					=ADOTools.StampTovb(value.toString());
				else returnObject=value;
		}
		return	returnObject;
	}


	public String	getdbName()throws ADOException{
		return	"";
	}

	private void trace(String s){
	}

	public void	 setActualSize(int actualSize)throws ADOException{
		throw new ADOException(3219,"VALROREX.field");
	}

	public void setAttributes(int attributes)throws ADOException{
		throw new ADOException(3219,"VALROREX.field");
	}

	public void setDefinedSize(int definedSize)throws ADOException{
		if(parentfds!=null){
			this.definedSize=definedSize;
		}
		else
			throw new ADOException(3219,"VALROREX.field");		
	}

	public void setName(String	name)throws ADOException{
		throw new ADOException(3291,"VALROREX.field");
	}

	public void setNumericScale(int numericScale)throws ADOException	{
		throw new ADOException(3219,"VALROREX.field");
	}

	public void setOriginalValue(Object originalValue)throws ADOException	{
		throw new ADOException(3218,"VALROREX.field");
	}

	public void setPrecision(int precision)throws ADOException	{
		throw new ADOException(3219,"VALROREX.field");
	}

	public void setProperties(ADOProperties properties)throws ADOException	{
		throw new ADOException(3219,"VALROREX.field");
	}

	public void setType(int type)throws ADOException	{
		if(parentfds!=null)
			this.type=type;
		else
		throw new ADOException(3291,"VALROREX.field");
	}

	public void setUnderlyingValue(Object underlyingValue)throws ADOException	{
		throw new ADOException(3251,"VALROREX.field");
	}


	/**
	 * Sets the value associated with the Field.
	 * @param value With property setting
	 */
	public void setValue(Object value)throws ADOException{
		trace("\t***********field.......setValue=="+value);
	
		if(parentfds!=null && parentfds.parentdy!=null){
			if(parentfds.parentdy.getState()==0L){
				throw new ADOException(3704,"VALROREX.field");	// 3704
			}
			if(parentfds.parentdy.getEditMode()==4L){
				throw new ADOException(4238,"VALROREX.field");	//4238
			}
			if (parentfds.parentdy.getEditMode()==0L){
				if(parentfds.parentdy.getEof() || parentfds.parentdy.getBof())
				throw new ADOException(3251,"VALROREX.field");	
			}
		}
		else {
			throw new ADOException(91,null);
		}
		if ((value==null) &&(this.value==null))
			return;
		if(value!=null)
		{
		//même valeur ( String) ou Objet courant
			if(!((value==this.value)
				//les chaines vides
				|| ((this.value==null) && value.equals("")) 
			))
			{
				validateValue(value);
			}
			else 
				return;
		}
		
		if(parentfds.parentdy.getEditMode()==0L)
		parentfds.parentdy.editMode=1L;
		this.changed=true;
// on insere pas autre chose que du String,des Bytes dans la table
			switch(this.type){
				case 128					: 
				case 201				: 
				case 204					:
				case 205			:
				if(value!=null){
					if(value.getClass().getName().equals("[B")){
						actualSize=((byte[])value).length;
						this.value=value;	
					}
					else 
						if(value instanceof String)
						//peut être une chaine (bytes) ou $file:chemin (contenu du fichier)
							if( (((String)value).length()>6) 
							&& (((String)value).indexOf("$file:")!=-1) ){
						//:Ouverture d'un son ou d'une image
							String blobz=((String)value).substring(((String)value).indexOf("$file:")+6).trim();
							try{ 
								File ff=new File(blobz);
								if((!ff.exists()) || (ff.isDirectory()))
									throw new ADOException(4068,"VALROREX.CONNECTION.Open");
								actualSize=(int)ff.length();
								FileInputStream	fin=new FileInputStream(ff);
								byte[]	bb=new byte[actualSize];
								try{
									fin.read(bb,0,actualSize);
								}
								finally{
									fin.close();
								}
								this.value=bb;
							}
							catch (IOException e){
								throw new ADOException(4069,"VALROREX.CONNECTION.Open");
							}
							}
							else {
								actualSize=((String)value).length();
								byte[]	b=new byte[actualSize];
								for(int i=0;i<actualSize;i++) 
									b[i]=(byte)((String)value).charAt(i);
								this.value=b;
						}
					else
						throw new ADOException(3001,"VALROREX.FIELD.AppendChunk");
				}
				else{
					this.actualSize=0;
					this.value=null;
				}
				
				break;
								
				case 135				:
				{					
					if(value==null){
						this.value=null;
						break;
					}
					String str= value instanceof Timestamp ? value.toString() : ADOTools.vbTojava(value);
					

					if(str.equals(String.valueOf(this.value)))
						this.changed=false;
					else
						this.value=str;
					break;
				}
				
			default	:							this.value=value;
			}
	}


}
