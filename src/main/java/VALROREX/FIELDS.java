/*
 * Wraps an ADO fields collection so a script host can reach it by name through the halcwrap
 * interface. invokeM, getProp and setProp match names case-insensitively, convert halctype
 * arguments with pubopt, call the typed methods, and turn each ADOException into a halcexcep
 * through raise. An item is chosen by name when the argument's true type is 12 and by position
 * otherwise. Each item comes back as a new FIELD wrapper that shares the owning recordset's
 * permission manager. Append and Delete also replace the recordset's fields reference with a fresh
 * wrapper, so the recordset and this collection share that state.
 */
package VALROREX;

import MiriRix.ADOException;
import MiriRix.ADOFields;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import unnamed.VariantConverter;

import util.enum_.halcenum;

public class FIELDS implements halcwrap, halccollection{
	/**
	 * Every call delegates to this collection; the no-argument constructor raises before it could
	 * be left null in a usable object.
	 */
	public ADOFields fields=null;
	public RECORDSET recordset=null;
	/**
	 * Always raises error 177, so a usable FIELDS comes only from the two-argument constructor
	 * with an existing collection and recordset.
	 */
	public FIELDS() throws halcexcep{
		raise(new ADOException(177,"object.buildin.server"));
	}
	public FIELDS(ADOFields fields,RECORDSET recordset){
		this.fields=fields;
		this.recordset=recordset;
	}

	public void Append(String Name,int Type,int DefinedSize)
							throws ADOException{
		// Delegates with attribute 0; the four-argument overload already rebuilds the recordset's
		// wrapper, and this one rebuilds it once more afterwards.
		Append(Name,Type,DefinedSize,0);
      recordset.fields=new FIELDS(recordset.recordset.getFields(),recordset);
	}
	public void Append(String Name,int Type,int DefinedSize,int Attrib)
							throws ADOException{
		// Type 0 is refused before it reaches the collection, so Append("X",0,10) raises
		// -2146825287 and leaves the fields unchanged.
		if (Type==0) throw new ADOException(-2146825287);
		fields.Append(Name,Type,DefinedSize,Attrib);
      // Replaces the owning recordset's fields wrapper with one built from the recordset's current
      // ADO fields, so later lookups through the recordset see the change; both Delete overloads
      // do the same.
      recordset.fields=new FIELDS(recordset.recordset.getFields(),recordset);
	}
	public void Delete(int Index) throws ADOException{
		fields.Delete(Index);
      recordset.fields=new FIELDS(recordset.recordset.getFields(),recordset);
	}
	public void Delete(String Index) throws ADOException{
		fields.Delete(Index);
      recordset.fields=new FIELDS(recordset.recordset.getFields(),recordset);
	}
	public FIELD Item(int index) throws ADOException{
		// Each call builds a new FIELD wrapper and nothing is cached, so two lookups of the same
		// index give two distinct objects.
		return new FIELD(fields.Item(index),recordset.permissionManager);
	}
	public FIELD Item(String index) throws ADOException{
		return new FIELD(fields.Item(index),recordset.permissionManager);
	}
	public void Refresh() throws ADOException{
		fields.Refresh();
	}

public String[] getMethodNames(){
	return new String[]{
		"Append","Delete","Item","Refresh"
	};
}
/**
 * Order matters because invokeM switches on the index of the matched name: 0 Append, 1 Delete, 2
 * Item, 3 Refresh.
 */
public String[] methodNames={
	"Append","Delete","Item","Refresh"
};
/**
 *	Count　プロパティの実装
 *	@return		int−フィールドの数
 */
public int getCount() throws ADOException{
	return fields.getCount();
}
/**
 * No reference counting is kept here: addRef and destroy do nothing, and hasRef always reports a
 * live reference.
 */
public void addRef(int count){}
public boolean hasRef(){
	return true;
}
public void destroy(){}
/**
 *	プロパティアクセス
 *	@return		halctype−Count,Refresh
 */
public halctype getProp(String propName) throws halcexcep{
	try{
		// Count is returned as a number with variant code 5, and Refresh is accepted as a property
		// read that refreshes and then yields null.
		if (propName.equalsIgnoreCase("Count")){
			return VariantConverter.fromNumber(getCount(),(byte)5);
		}
		else if(propName.equalsIgnoreCase("Refresh")){
			Refresh();
		}
		else raise(new ADOException(-2146827850,"VALROREX.Fields."+propName));
	}catch(ADOException e){
		raise(e);
	}
	return null;
}
public String[] getPropNames(){
	return new String[]{
		"Count"
	};
}
/**
 *	Countプロパティの保存（常にエラー）
 *	@param	count-設定する値
 */
public void setCount(int count) throws ADOException{
	throw new ADOException(3219,"VALROREX.FIELDS");
}
/**
 *	メソッドアクセス
 *	@param	halctype-引数
 */
public halctype invokeM(String methodName,halctype arg) throws halcexcep{
	try{
		int numMethod=-1;
		byte type=0;
		// With no argument the type stays 0, so the positional branches below are taken.
		if (arg!=null) type=pubopt.getTrueType(arg.type);
		for(int i=0;i<methodNames.length;i++){
			if (methodName.equalsIgnoreCase(methodNames[i])){
				numMethod=i;
				break;
			}
		}
		switch(numMethod){
			case 0://Append
				// raiseNotOptional always throws, so a single-argument Append never reaches
				// Delete.
				raiseNotOptional();
			//case 0 falls through to Delete intentionally
			case 1://Delete
				// An argument of true type 12 selects by name through its string form, and any
				// other type is converted to an int position.
				if (type==12) Delete(pubopt.toString(arg));
				else Delete(pubopt.toInt(arg));
			return null;
			case 2://Item
				if (type==12) return VariantConverter.fromObject(Item(pubopt.toString(arg)));
				else return VariantConverter.fromObject(Item(pubopt.toInt(arg)));
			case 3://Refresh
				Refresh();
			return null;
		}
		raise(new ADOException(-2146827850,"VALROREX.Fields."+methodName));
	}catch(ADOException e){
		raise(e);
	}
	return null;
}
/**
 *	メソッドアクセス
 *	@param	halctype[]-引数
 */
public halctype invokeM(String methodName,halctype[] args) throws halcexcep{
	try{
		int numMethod=-1;
		for(int i=0;i<methodNames.length;i++){
			if (methodName.equalsIgnoreCase(methodNames[i])){
				numMethod=i;
				break;
			}
		}
		switch(numMethod){
			case 0://Append
				// More than four arguments raises 41001 and exactly one raises not-optional, so
				// both a name and a type must be given.
				if (args.length>4) throw new ADOException(41001,"VALROREX.Fields.Append");
				if (args.length==1) raiseNotOptional();
				//check arguments type
				String fieldName="";int type=0,size=0,attribute=0;
				byte type0=pubopt.getTrueType(args[0].type);
				byte type1=pubopt.getTrueType(args[1].type);
				if (type0==14) raiseNotOptional();
				else fieldName=pubopt.toString(args[0]);
				if (type1==14) raiseNotOptional();
				else type=pubopt.toInt(args[1]);
				if (args.length>=3){
					byte type2=pubopt.getTrueType(args[2].type);
					// A type-14 third argument defaults the size to 4, while an omitted one leaves
					// it 0; for example, Append("ID",3) becomes Append("ID",3,0,0).
					if (type2==14) size=4;
					else size=pubopt.toInt(args[2]);
				}
				if (args.length>=4){
					byte type3=pubopt.getTrueType(args[3].type);
					// Unlike the size, a type-14 attribute is not defaulted and raises
					// not-optional.
					if (type3==14) raiseNotOptional();
					else attribute=pubopt.toInt(args[3]);
				}
				Append(fieldName,type,size,attribute);
			return null;
			case 2://Item
				// Item with one argument returns the field; with two it assigns args[1] to the
				// field chosen by args[0]. Delete and Refresh have no array form and end in the
				// error below.
				if (args.length>2) throw new ADOException(41001,"VALROREX.Fields.Item");
				if (args.length==0) raiseNotOptional();
				if (args.length==1) return getItem(args[0]);
				setItem(args[0],args[1]);
			return null;
		}
		raise(new ADOException(-2146827850,"VALROREX.Fields."+methodName));
	}catch(ADOException e){
		raise(e);
	}
	return null;
}

/**
 *	エラーを例外に変換して送出
 *	@param	ADOException-ADOエラーを表す例外
 *	@exception　halcexcep-変換された例外
 */
private void raise(ADOException e) throws halcexcep{
	// Carries the ADO code, source and message into the host exception; it always throws, so the
	// trailing return null in each caller is never reached.
	halcexcep ex=new halcexcep(e.getErrorCode(),e.getSource(),null);
	ex.setMessage(e.getMessage());
	throw ex;
}
private void raiseNotOptional() throws halcexcep{
	ADOException adoex=new ADOException(-2147217887,"VALROREX.Fields");
	//Argument not optional.
	adoex.setMessage("Argument not optional.");
	raise(adoex);
}
/**
 *	デフォルトプロパティ/メソッドアクセス
 *	@return		halctype										
 */
public halctype getDeftProp(){return null;}
/**
 *	デフォルトプロパティ/メソッドアクセス
 *	@param	arg-引数。ない時はnull。
 */
public void setDeftProp(halctype arg){}
/**
 *	デフォルトプロパティ/メソッドアクセス
 *	@return　boolean
 */
public boolean hasDefProp(){return false;}

/**
 *	その他のwrapperに公開しなくてはいけないメソッド
 *	@return　halcenum
 */
public halcenum newEnum() throws halcexcep{
	try{
		halcenum e=new halcenum();
		// Count is read again on each pass, and each element is a fresh FIELD wrapper converted to
		// a variant, in position order.
		for(int i=0;i<fields.getCount();i++){
			e.add(VariantConverter.fromObject(Item(i)));
		}
		return e;
	}catch( ADOException ado ){
 		raise(ado);
 	}
 	return null;
}
/**
 *	getItem
 *	@param	arg halctype
 *	@return　halctype
 */
public halctype getItem(halctype arg) throws halcexcep{
	try{
		// Uses the same name-or-position rule as Item in invokeM: true type 12 looks up by string
		// and anything else by int.
		if (pubopt.getTrueType(arg.type)==12)
			return VariantConverter.fromObject(Item(pubopt.toString(arg)));
		return VariantConverter.fromObject(Item(pubopt.toInt(arg)));
	}catch (ADOException e){
		raise(e);
	}
	return null;
}
/**
 *	setItem
 *	@param	index halctype,value halctype
 */
public void setItem(halctype index,halctype value) throws halcexcep{
	try{
		// The value always reaches FIELD.setValue as its string form, whatever its variant type.
		if (pubopt.getTrueType(index.type)==12)
			Item(pubopt.toString(index)).setValue(pubopt.toString(value));
		else
			Item(pubopt.toInt(index)).setValue(pubopt.toString(value));
	}catch (ADOException e){
		raise(e);
	}
}
/**
 *	setプロパティアクセス
 *	@param	arg						
 */
public void setProp(String propName,halctype arg) throws halcexcep{
	try{
		if (propName.equalsIgnoreCase("Count")){
			// setCount always throws 3219, so assigning Count fails with that code.
			setCount(pubopt.toInt(arg));
		}
		else raise(new ADOException(-2146827850,"VALROREX.Fields."+propName));
	}catch(ADOException e){
		raise(e);
	}
}
/**
 *	setプロパティアクセス
 *	@param	args						
 */
public void setProp(String itemName,halctype[] args) throws halcexcep{
	try{
		if (itemName.equalsIgnoreCase("Item")){
			// Only an exact pair of index and value is applied; any other argument count for Item
			// returns without effect or error.
			if (args.length==2)
				if (pubopt.getTrueType(args[0].type)==12)
					Item(pubopt.toString(args[0])).setValue(pubopt.toString(args[1]));
				else
					Item(pubopt.toInt(args[0])).setValue(pubopt.toString(args[1]));
		}
		else raise(new ADOException(-2146827850,"VALROREX.Fields."+itemName));
	}catch(ADOException e){
		raise(e);
	}
}
public Object getObject(){
	return this;
}
public String getTypeName(){
	return "Fields";
}
}
