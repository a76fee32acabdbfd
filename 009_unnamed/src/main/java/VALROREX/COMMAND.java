/*
 * Wraps an ADOCommand so a script host can drive it by name through the halcwrap and
 * halccollection interfaces. getProp, setProp and invokeM look up a name case-insensitively in
 * propertyNames or methodNames, then convert halctype arguments with pubopt, call the typed Java
 * methods and wrap results with DateConverter. Every ADOException on those paths is turned into a
 * halcexcep by rethrow. The command shares a CONNECTION with other objects through addRef and
 * hasRef counting, and pushes connection, command text and command type changes to each RECORDSET
 * registered with setRecordset.
 */
package VALROREX;

import MiriRix.ADOCommand;
import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.HCommand;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Vector;

import unnamed.PermissionAware;
import unnamed.ScriptSecurityManager;
import unnamed.DateConverter;
import unnamed.ValueEnumerator;
import unnamed.PoolableObject;

public class COMMAND implements halcwrap, halccollection, PoolableObject, PermissionAware {
/**
 * Underlying command that nearly every accessor delegates to; destroy() releases it.
 */
public ADOCommand adoCommand;
/**
 * RECORDSETs added by setRecordset; after destroy() this is null, so destroy must be the last call
 * made on the command.
 */
public Vector recordsets=new Vector();
/**
 * Overwritten with a fresh PARAMETERS wrapper by each call to getItem, setItem and newEnum.
 */
public PARAMETERS currentParameters;
/**
 * Shared connection wrapper whose reference count this command adjusts; null when none was set, or
 * after conClose or releaseConnection.
 */
public CONNECTION connection=null;
	/**
	 * Changed only through addRef; hasRef reports whether it is nonzero.
	 */
	public int refCount=0;
public ScriptSecurityManager permissionManager;
/**
 * The index of a name here is the case number used in both getProp and setProp, so reordering this
 * array means updating both switches; for example "Prepared" is index 4.
 */
public String propertyNames[]={"ActiveConnection","CommandText","CommandTimeout","CommandType","Prepared","State","Parameters","Properties","Cancel","CreateParameter","Execute","Name"};
/**
 * Indexes 0 to 4 select invokeM cases; the array overload of invokeM acts only on indexes 1 and 2.
 */
public String methodNames[]={"Cancel","CreateParameter","Execute","Properties","Parameters"};


public COMMAND(){
adoCommand = new HCommand();
}
/**
 * Wraps the command's active connection in a new CONNECTION without calling addRef on it; any
 * exception while doing so leaves connection null.
 */
public COMMAND(ADOCommand ado){
adoCommand = ado;
try{
connection = new CONNECTION(ado.getActiveConnection());
}catch (Exception e){
//no connection
}
}
public void Activate(){}
public boolean CanBePooled(){return false;}
public void Cancel() throws ADOException{
adoCommand.Cancel();
}
/**
 * Each CreateParameter overload forwards its arguments unchanged and wraps the result in a new
 * PARAMETER.
 */
public PARAMETER CreateParameter() throws ADOException{
return new PARAMETER(adoCommand.CreateParameter());
}
public PARAMETER CreateParameter(String p) throws ADOException{
return new PARAMETER(adoCommand.CreateParameter(p));
}
public PARAMETER CreateParameter(String p, int i) throws ADOException{
return new PARAMETER(adoCommand.CreateParameter(p, i));
}
public PARAMETER CreateParameter(String p, int i, int j) throws ADOException{
return new PARAMETER(adoCommand.CreateParameter(p, i, j));
}
public PARAMETER CreateParameter(String p, int i, int j, int s) throws ADOException{
return new PARAMETER(adoCommand.CreateParameter(p, i, j, s));
}
public PARAMETER CreateParameter(String p, int i, int j, int s, String v) throws ADOException{
return new PARAMETER(adoCommand.CreateParameter(p, i, j, s, v));
}
public void DeActivate(){}
public RECORDSET Execute() throws ADOException{
return Execute(0);
}
public RECORDSET Execute(long options) throws ADOException{
ADORecordset rs = adoCommand.Execute(options);
// The new recordset is given this command's connection so both share it.
return new RECORDSET(rs, connection);
}
public RECORDSET Execute(long options, halctype parameter) throws ADOException, halcexcep{
return Execute(options, parameter, getCommandType());
}
public RECORDSET Execute(long options, halctype parameter, long commandType) throws ADOException, halcexcep{

	// A halctype of type 32 holding a PARAMETERS has its obj replaced in place by the inner
	// parameters field, so the caller's halctype is changed before it is converted.
	if (parameter!=null && parameter.type==32 && parameter.obj instanceof PARAMETERS){
		parameter.obj = ((PARAMETERS)parameter.obj).parameters;
	}
ADORecordset rs = adoCommand.Execute(options, toArguments(parameter,false), commandType);
return new RECORDSET(rs, connection);
}
public PARAMETER Parameters(int i) throws ADOException{
return new PARAMETER(adoCommand.Parameters(i));
}
public void Parameters(int i, String s) throws ADOException{
adoCommand.Parameters(i, s);
}
public PARAMETER Parameters(String p) throws ADOException{
return new PARAMETER(adoCommand.Parameters(p));
}
public void Parameters(String p, String s) throws ADOException{
adoCommand.Parameters(p, s);
}
/**
 * A new PROPERTIES collection is built on each call before the lookup.
 */
public PROPERTY Properties(int i) throws ADOException, halcexcep{
return getProperties().Item(i);
}
public PROPERTY Properties(String p) throws ADOException, halcexcep{
return getProperties().Item(p);
}
/**
 * Adds i, which may be negative, to the count.
 */
public void addRef(int i){refCount+=i;}
/**
 * Drops the reference without touching the connection's count or destroying it.
 */
public void conClose(){connection=null;}

/**
 * Converts a halctype into the Object array passed to adoCommand.Execute; null input gives null.
 * With ret false, true type 13 or 1 gives {null}, 17 gives one byte array, 16 converts each
 * element, and anything else gives one string.
 */
private Object toArguments(halctype h,boolean ret) throws ADOException, halcexcep{
Object result[]=null;
if (h==null) return null;
// Types are normalized with getTrueType before every comparison, for the value and for each array
// element.
byte t = pubopt.getTrueType(h.type);
        // With ret true only string and integer conversions are allowed: true type 12 gives one
        // string, types 3 to 7 give one Integer, and 16 converts each element the same way.
        if (ret) {
            if (t == 12) {
            	result=new Object[1];
            	result[0] = pubopt.toString(h);
            } else {
                if (t == 3 || t == 5 || t == 4 || t == 6 || t == 7) {
                	result=new Object[1];
                	result[0] = new Integer(pubopt.toInt(h));
                } else {
                    if (t == 16) {
                        int maxNumber = pubopt.getMaxNumber(h);
                        result=new Object[maxNumber];
                        for (int i = 0; i < maxNumber; i++) {
                            halctype element=pubopt.getArrayElement(i,h);
                            byte t1 = pubopt.getTrueType(element.type);
                            if (t1 == 12) {
                            	result[i] = pubopt.toString(pubopt.getArrayElement(i,h));
                            }else{
                                if (t1 == 3 || t1 == 5 || t1 == 4 || t1 == 6 || t1 == 7){
                                	result[i]= new Integer(pubopt.toInt(pubopt.getArrayElement(i,h)));
                                }else{
                                    // Any other element type in an array aborts the whole
                                    // conversion with error 3265.
                                    throw new halcexcep(3265, "VALROREX.RecordSet.Update", "halc.resource.ADORuntmErrRes");
                                }
                            }
                        }
                    } else {
                        // rethrow always throws, so this branch never reaches the trace loop.
                        rethrow(new ADOException(3265, "VALROREX.RecordSet.Update"));
                    }
                }
            }
        } else {
            if (t == 13 || t == 1) {
            	result=new Object[1];
            	result[0] = null;
            } else {
                if (t == 17) {
                	result=new Object[1];
                	result[0] = pubopt.toByteArray(h);
                } else {
                    if (t == 16) {
                        int maxNumber = pubopt.getMaxNumber(h);
                        result= new Object[maxNumber];
                        // Example: an array whose elements have true types 1, 17 and 12 becomes
                        // {null, byte[], String}; a nested array element (16) throws 3265 instead.
                        for (int i = 0; i < maxNumber; i++) {
                            halctype element=pubopt.getArrayElement(i,h);
                            byte t1 = pubopt.getTrueType(element.type);
                            if (t1 == 13 || t1 == 1) {
                            	result[i] = null;
                            }else{
                                if (t1 == 17) {
                                	result[i]= pubopt.toByteArray(pubopt.getArrayElement(i,h));
                                }else{
					                if (t1== 16){
					                    throw new halcexcep(3265, "VALROREX.RecordSet.Update", "halc.resource.ADORuntmErrRes");
					                }else{
					                	result[i]= pubopt.toString(pubopt.getArrayElement(i,h));
					                }
                                }
                            }
                        }
                    } else {
                    	result=new Object[1];
                    	result[0]= pubopt.toString(h);
                    }
                }
            }
        }
if (result!=null){
		// trace has an empty body, so this loop produces no output.
		for (int i=0;i<result.length;i++) trace("\tfieldIndex=="+result[i]);
}
return result;

}
/**
 * Gives up one reference on the shared connection and destroys it once no references remain, then
 * destroys the ADO command and empties and drops the recordset list.
 */
public void destroy(){
if (connection!= null) {
connection.addRef(-1);
if (!connection.hasRef()) connection.destroy();
}
adoCommand.destroy();
recordsets.removeAllElements();
recordsets=null;
}
/**
 * Returns the cached wrapper rather than asking adoCommand.
 */
public CONNECTION getActiveConnection() throws ADOException{
return connection;
}
public String getCommandText() throws ADOException{
return adoCommand.getCommandText();
}
public long getCommandTimeout() throws ADOException{
return adoCommand.getCommandTimeout();
}
public int getCommandType() throws ADOException{
return adoCommand.getCommandType();
}
public int getCountRecordsAffected(){
return adoCommand.getCountRecordsAffected();
}
/**
 * There is no default property; reads always fail with code 438.
 */
public halctype getDeftProp() throws halcexcep{
	throw new halcexcep(438,null,null);
}
/**
 * Looks up a parameter by name when the key's true type is 12, otherwise by integer index. rethrow
 * always throws, so the final return null is reached only on paths that have already thrown.
 */
public halctype getItem(halctype h) throws halcexcep{
	try{
	byte t = pubopt.getTrueType(h.type);
	currentParameters=getParameters();
	if (currentParameters!=null){
	if (t == 12) {
		return (halctype)DateConverter.wrapObject(currentParameters.Item(pubopt.toString(h)));
	}else{
		return (halctype)DateConverter.wrapObject(currentParameters.Item(pubopt.toInt(h)));
	}
	}else{
		throw new ADOException(3265, "VALROREX.COMMAND.getItem");
	}
	}catch (ADOException e){
		rethrow(e);
	}
return null;
	
}
/**
 * Reports three names, fewer than methodNames holds.
 */
public String[] getMethodNames(){
	String names[] = {"Cancel","CreateParameter","Execute"};
	return names;
}
public String getName() throws ADOException{
return adoCommand.getName();
}
public Object getObject(){return this;}
/**
 * Builds a new PARAMETERS wrapper on each call, so the result reflects the command's current
 * parameters.
 */
public PARAMETERS getParameters() throws ADOException{
	trace("command. getParameters==");
return new PARAMETERS(adoCommand.getParameters());
}
public boolean getPrepared() throws ADOException{
return adoCommand.getPrepared();
}
/**
 * Scans propertyNames until a case-insensitive match; an unknown name runs past the end, and the
 * resulting ArrayIndexOutOfBoundsException (or a NullPointerException for a null name) is reported
 * as error -2146827850 with source "VALROREX.Command." plus the name.
 */
public halctype getProp(String s) throws halcexcep {
halctype result=null;
int i = -1;
try {
do {
i++;
}
while (!s.equalsIgnoreCase(propertyNames[i]));
}catch (Exception e){
rethrow(new ADOException(-2146827850, "VALROREX.Command."+s));
}
try{
switch (i){
case 0:
result = (halctype)DateConverter.wrapObject(getActiveConnection());
break;
case 1:
result = (halctype)DateConverter.makeString(getCommandText());
break;
case 2:
result=(halctype)DateConverter.makeTypedValue(getCommandTimeout(), (byte) 5);
break;
case 3:
result=(halctype)DateConverter.makeTypedValue(getCommandType(), (byte) 5);
break;
case 4:
// Prepared is reported as -1.0 for true and 0.0 for false, both with type code 2.
if (getPrepared()) result=(halctype)DateConverter.makeTypedValue(-1.0, (byte) 2);
else result=(halctype)DateConverter.makeTypedValue(0.0, (byte) 2);
break;
case 5:
result=(halctype)DateConverter.makeTypedValue(getState(), (byte) 5);
break;
case 6:
result=(halctype)DateConverter.wrapObject(getParameters());
break;
case 7:
result = (halctype)DateConverter.wrapObject(getProperties());
break;
// Reading "Cancel" runs the cancel and returns null; indexes 9 and 10 likewise create a parameter
// or execute.
case 8:
Cancel();
break;
case 9:
result= DateConverter.wrapObject(CreateParameter());
break;
case 10:
result= DateConverter.wrapObject(Execute());
break;
case 11:
result=(halctype)DateConverter.makeString(getName());
break;
}
}catch (ADOException e){
rethrow(e);
}
return result;
}
/**
 * Lists seven names, a subset of propertyNames.
 */
public String[] getPropNames(){
String result[]={"ActiveConnection","CommandText","CommandTimeout","CommandType","Prepared","State","Name"};
return result;
}
public PROPERTIES getProperties() throws ADOException, halcexcep{
	return new PROPERTIES(this);
}
public long getState() throws ADOException{
return adoCommand.getState();
}
public String getTypeName(){return "Command";}
public boolean hasDefProp(){return false;}
/**
 * True for any nonzero count, negative included.
 */
public boolean hasRef(){
if (refCount==0) return false;
return true;
}
/**
 * Uses the same name lookup as getProp, against methodNames; t stays 0 when no argument is given.
 */
public halctype invokeM(String name, halctype h) throws halcexcep{
	int i = -1;
	halctype result=null;
	byte t=0;
	if (h!=null){
		t=pubopt.getTrueType(h.type);
	}
	try{
		do{
			i++;
		}while (!name.equalsIgnoreCase(methodNames[i]));
	}catch (Exception e){
		rethrow(new ADOException(-2146827850, "VALROREX.Command."+name));
	}
	try{
		switch(i){
			case 0:Cancel();
				break;
			case 1://createParameter
				if (h==null) {
						result=(halctype)DateConverter.wrapObject(CreateParameter());
				}else{
						result=(halctype)DateConverter.wrapObject(CreateParameter(pubopt.toString(h)));
				}
				break;
			case 2:
				if (h==null){
						result=(halctype)DateConverter.wrapObject(Execute());
				}else{
					// When an argument is present it is not passed to Execute; it acts as an
					// output slot and receives the records-affected count with type 5, but only
					// when that count is nonzero. True type 13 or 11 is rejected with -2147352571.
					if (t!=13&&t!=11){
						result=(halctype)DateConverter.wrapObject(Execute(0));
						if (getCountRecordsAffected()!=0){
							h.d=getCountRecordsAffected();
							h.type=5;
						}
					}else{
						throw new ADOException(-2147352571, "VALROREX.COMMAND.Execute");
					}
				}
				break;
		   case 3:
				if (t==12){
					result=(halctype)DateConverter.wrapObject(Properties(pubopt.toString(h)));
				}else{
					result=(halctype)DateConverter.wrapObject(Properties(pubopt.toInt(h)));
				}
				break;
		   case 4:
				// Properties and Parameters take a name when the argument's true type is 12,
				// otherwise an integer index.
				if (t==12){
					result=(halctype)DateConverter.wrapObject(Parameters(pubopt.toString(h)));
				}else{
					result=(halctype)DateConverter.wrapObject(Parameters(pubopt.toInt(h)));
				}
		}
	}catch (ADOException e){
		rethrow(e);
	}
return result;
}
/**
 * Only CreateParameter and Execute are handled; any other matched name returns null.
 */
public halctype invokeM(String s, halctype h[]) throws halcexcep{
int i = -1;
halctype result=null;
try {
do {
i++;
}
while (!s.equalsIgnoreCase(methodNames[i]));
}
catch (Exception e) {
rethrow(new ADOException(-2146827850, "VALROREX.Command."+s));
}
try{
switch(i){
	case 1:
		//CreateParameter
		if (h.length>5) {
					throw new ADOException(41001, "VALROREX.Command.CreateParameter");
		}else{
					String name="";
					String value=null;
					int type=3;
					int dierction=1;
					int size=0;
					if (h[0].type!=14)name=pubopt.toString(h[0]);
					if (h[1].type!=14)type=pubopt.toInt(h[1]);
					if (h.length>=3 && h[2].type!=14)dierction=pubopt.toInt(h[2]);
					if (h.length>=4 && h[3].type!=14)size=pubopt.toInt(h[3]);
					if (h.length>=5 && h[4].type!=14)value=pubopt.toString(h[4]);
			return (halctype)DateConverter.wrapObject(CreateParameter(name,type,dierction,size,value));
		}
	case 2:
		//execute
			 if ( h.length>3){
			        throw new ADOException( 41001,"VALROREX.Command.Execute");
			 }else{
					long optionExecute=-1;
					if (h[0].type!=14) optionExecute=pubopt.toLong(h[0]);
					halctype ht=null;
					// The second argument selects the parameters: type 11 gives 3001, type 1 gives
					// 3708, types 14 and 13 mean no parameters, and anything else is passed
					// through.
					if (h[1].type==11){
						throw new ADOException(3001, "VALROREX.Execute");
					}else{
						if (h[1].type==1){
							throw new ADOException(3708, "VALROREX.Execute");
						}else{
							if (h[1].type!=14&&h[1].type!=13) ht=h[1];
						}
					}
					long commandType=getCommandType();
					// A third argument overrides the command type read from adoCommand.
					if (h.length==3) commandType=pubopt.toLong(h[2]);
					result=(halctype)DateConverter.wrapObject(Execute(optionExecute,ht,commandType));
					// Unlike the single-argument form, the first argument is always overwritten
					// with the records-affected count, even when it is zero.
					h[0].d=getCountRecordsAffected();
					h[0].type=5;
				 }
	}
}catch (ADOException e){
	rethrow(e);
}
return result;
}
/**
 * Builds a snapshot enumerator holding each parameter wrapped at the moment of the call.
 */
public ValueEnumerator newEnum() throws halcexcep{
try{
	currentParameters=getParameters();
	if (currentParameters!=null){
		ValueEnumerator enumerator = new ValueEnumerator();
		int count = (int) currentParameters.getCount();
		for (int i = 0; i < count; i++) {
			enumerator.add((halctype)DateConverter.wrapObject(currentParameters.Item(i)));
			}
		return enumerator;
	}else throw new ADOException(3265, "VALROREX.RECORDSET.Item");
}catch (ADOException e){
	rethrow(e);
	return null;
	}
}
// tracing output is disabled
private void trace(String s){
}
/**
 * Gives up this command's reference, destroys the connection when none remain, and clears the
 * field.
 */
private void releaseConnection(){
if (connection!=null){
connection.addRef(-1);
if (!connection.hasRef()) connection.destroy();
connection=null;
}
}
/**
 * Switching to a different connection first releases the old one; passing the current connection
 * again adds another reference. A null argument only detaches adoCommand and keeps the cached
 * field. In both cases each registered recordset receives the argument.
 */
public void setActiveConnection(CONNECTION conn) throws ADOException{
if (conn!=null) {
	if (conn!=connection) releaseConnection();
	connection =conn;
	connection.addRef(1);
	connection.setCommand(this);
	adoCommand.setActiveConnection(conn.connection);
}
else adoCommand.setActiveConnection(null);
int i = recordsets.size();
for (int j = 0; j < i; j++) {
	RECORDSET recordset = (RECORDSET) recordsets.elementAt(j);
	recordset.setActiveConnection(conn);
}
}
/**
 * The new connection gets this command's permission manager before opening; if Open throws,
 * nothing is attached.
 */
public void setActiveConnection(String s) throws ADOException, halcexcep{
	CONNECTION conn = new CONNECTION();
	conn.setPermissionManager(permissionManager);
	conn.Open(s);
	setActiveConnection(conn);
}
public void setCommandText(String s) throws ADOException{
	adoCommand.setCommandText(s);
	
	int i = recordsets.size();
	for (int j = 0; j < i; j++) {
	RECORDSET recordset = (RECORDSET) recordsets.elementAt(j);
	// Each registered recordset takes the new text as its source.
	recordset.setSource(s);
	}
}
public void setCommandTimeout(long l) throws ADOException{
adoCommand.setCommandTimeout(l);
}
public void setCommandType(int i) throws ADOException{
	adoCommand.setCommandType(i);
	int ijk = recordsets.size();
	for (int j = 0; j < ijk; j++) {
		RECORDSET recordset = (RECORDSET) recordsets.elementAt(j);
		// Each registered recordset takes the same command type.
		recordset.setCommandType(i);
	}
}
public void setDeftProp(halctype h) throws halcexcep{
	throw new halcexcep(438,null,null);
}
/**
 * The value is always converted to a string; a lookup that returns null is silently ignored.
 */
public void setItem(halctype h, halctype h1) throws halcexcep{
try{
	currentParameters=getParameters();
	if (currentParameters!=null){
		byte t = pubopt.getTrueType(h.type);
		if (t == 12) {
		PARAMETER p=currentParameters.Item(pubopt.toString(h));
		if (p!=null)p.setValue(pubopt.toString(h1));
		}else{
		PARAMETER p=currentParameters.Item(pubopt.toInt(h));
		if (p!=null)p.setValue(pubopt.toString(h1));
		}
	}else{
		throw new ADOException(3265, "VALROREX.COMMAND.Parameters");
	}
}catch (ADOException e){
	rethrow(e);
	}
}
public void setName(String s) throws ADOException{
adoCommand.setName(s);
}
/**
 * Replacing the collection is rejected with 3218; setState does the same, and setProperties uses
 * code 5.
 */
public void setParameters(PARAMETERS p) throws ADOException{
	throw new ADOException(3218, "VALROREX.COMMAND");
}
public void setPermissionManager(ScriptSecurityManager s) {permissionManager=s;}
public void setPrepared(boolean flag) throws ADOException{
	adoCommand.setPrepared(flag);
}
/**
 * Uses the same lookup as getProp; t stays 0 when h is null.
 */
public void setProp(String s, halctype h) throws halcexcep{
int i=-1;
byte t=0;
try {
do {
i++;
}

while (!s.equalsIgnoreCase(propertyNames[i]));
}
catch (Exception e) {

rethrow(new ADOException(-2146827850, "VALROREX.Command."+s));
}
try{
if (h!=null)t=pubopt.getTrueType(h.type);
switch (i){
	case 0:
	    // ActiveConnection accepts true type 12 (opened as a connection string), 32 (used as a
	    // CONNECTION) or 11 (detach and release); anything else gives 3001.
	    if (t==12) setActiveConnection(pubopt.toString(h));
	    else if (t==32) setActiveConnection((CONNECTION)h.obj);
			    else if (t==11) {adoCommand.setActiveConnection(null); releaseConnection();}
			    	   else throw new ADOException( 3001,"VALROREX.COMMAND.AcitveConnection");
			   break;
	case 1:
			   if (t==13||t==11) throw new ADOException( -2147352571,"VALROREX.COMMAND.CommandText");
			   else setCommandText(pubopt.toString(h));
			   break;
	case 2:
			   setCommandTimeout(pubopt.toLong(h));
			   break;
	case 3:
			   setCommandType(pubopt.toInt(h));
			   break;
	case 4:
			   // Any nonzero value means true, so the -1 that getProp reports sets it back to
			   // true.
			   if (pubopt.toInt(h)==0)  setPrepared(false);
			   else setPrepared(true);
			   break;
	case 5:
			   setState(pubopt.toLong(h));
			   break;
	case 6:
			   setParameters((PARAMETERS)h.obj);
			   break;
	case 7:
			   setProperties((PROPERTIES)h.obj);
			   break;
	// Indexes 8 to 10 match a name but have no case, so writing them does nothing.
	case 11:
			   if (t==13||t==11) throw new ADOException( -2147352571,"VALROREX.COMMAND.Name");
			   else setName(pubopt.toString(h));
			   break;
	}
}catch (ADOException e){
rethrow(e);
}
}
/**
 * Only "Parameters" with exactly two arguments is accepted: the first is a name when its true type
 * is 12, otherwise an index, and the second is converted to the string value.
 */
public void setProp(String s, halctype h[]) throws halcexcep {
	try{
		if (s.equalsIgnoreCase("Parameters")&&h.length==2){
			if (pubopt.getTrueType(h[0].type)==12)	Parameters(pubopt.toString(h[0]),pubopt.toString(h[1]));
			else Parameters(pubopt.toInt(h[0]),pubopt.toString(h[1]));
		}else{
			rethrow(new ADOException(-2146827850, "VALROREX.Command."+s));
		}
	}catch (ADOException e){
	rethrow(e);
	}
}
public void setProperties(PROPERTIES p) throws ADOException{
	throw new ADOException(5, "VALROREX.COMMAND");
}
/**
 * Appends without a duplicate check, so a recordset added twice receives each update twice.
 */
public void setRecordset(RECORDSET recordset){
	recordsets.addElement(recordset);
}
public void setState(long l) throws ADOException{
	throw new ADOException(3218, "VALROREX.COMMAND");
}
/**
 * Copies the code, source and message into a halcexcep and always throws it.
 */
private void rethrow(ADOException e) throws halcexcep{
halcexcep result=new halcexcep(e.getErrorCode(),e.getSource(),null);
result.setMessage(e.getMessage());
throw result;
}
}
