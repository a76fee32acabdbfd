/*
 * Holds one column of an Informix recordset row: its metadata, its current value and, for the
 * large-object type codes 128, 201, 204 and 205, its content as a Vector of DataBlock chunks with
 * a running byte count in totalBytes. Large-object content is read lazily from the owning
 * recordset's JDBC ResultSet by loadChunksFromResultSet, replaced whole by setValue (from a byte
 * array, a String or a "$file:" path), extended by AppendChunk, and read back by GetChunk and
 * getValue through copyChunkBytes. getValue, setValue, GetChunk and AppendChunk all consult the
 * owning recordset, parentfds.parentdy, whose state, edit mode, cursor type and BOF/EOF position
 * decide which ADOException code is raised. Most metadata setters always throw; setType and
 * setDefinedSize work only once the field belongs to a Fields collection.
 */
package HADO.InformixADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.DataBlock;

/**
*  Field implementation of the Informix ADO
*/
public class Informix_Field implements ADOField{

	/**
	 * Owning Fields collection; its parentdy recordset supplies every state and position check, so
	 * a field with no parent fails most value calls.
	 */
	public Informix_Fields parentfds;	
	/**
	 * dirty marks the field as changed; appending stays true after an AppendChunk so later appends
	 * accumulate, and setValue clears it so the next append starts over; chunksLoaded makes
	 * loadChunksFromResultSet run once.
	 */
	public boolean dirty = false, appending = false,chunksLoaded = false;
	/**
	 * chunkOffset is the byte position used by GetChunk(int); each GetChunk that starts inside the
	 * data advances it by the requested count, and loadChunksFromResultSet resets it to 0.
	 */
	public int maxLength,chunkOffset = 0;
	/**
	 * chunks holds the large-object content as DataBlocks in order; in edit mode 2 new content
	 * goes to pendingChunks and chunks is pointed at that same Vector.
	 */
	public Vector chunks, pendingChunks;
	/**
	 * Sum of the DataBlock lengths in chunks; GetChunk treats 0 as "no content" and returns null.
	 */
	public long totalBytes;
	/**
	 * True from the start of loadChunksFromResultSet until the first chunk is stored, so it stays
	 * true when the column yields nothing.
	 */
	public boolean incomplete;
	public String name = "",dbName = null,schemaName = null,tableName = null;
	public int actualSize, type, attributes = 0, definedSize = 0, numericScale = 0;
	/**
	 * ordinal is zero-based; ResultSet calls use ordinal+1 because JDBC columns start at 1.
	 */
	public int precision = 0,ordinal = 0,chunkRead = 0;
	public Object originalValue = null, value = null, underlyingValue = null;
	public ADOProperties properties = null;
	/**
	 * When true, a type 201 column is read with getString into a single chunk instead of through
	 * an ASCII stream.
	 */
	public boolean useStringAccess = false;
	/**
	 * Non-null only while a "$file:" value is being read; getActualSize returns the cached
	 * actualSize while it is set.
	 */
	public FileInputStream fileStream = null;
	/**
	 * Source for lazy chunk loading; taken from the parent recordset on first use if none was
	 * assigned.
	 */
	public ResultSet resultSet = null;
	public boolean autoIncrement = false, uniqueIndex = false; 

	/**
	 * Adds one piece of large-object data: a String is stored one byte per character (the low 8
	 * bits of each char), a byte[] is stored as is; any other array type or non-String object
	 * fails its cast.
	 */
	public void AppendChunk(Object data) throws ADOException {
	// checks
		byte[] bi;
		// The checks run in this order, and every one after the null-recordset check calls
		// Tools.resetFieldFlags on the recordset before throwing.
		Informix_Recordset rs = parentfds.parentdy;
		if (rs == null) throw new ADOException(3420,"VALROREX.FIELD.AppendChunk");
		if (!rs.updatable) {
			Tools.resetFieldFlags(rs);
			throw new ADOException(3220,"VALROREX.FIELD.AppendChunk");
		}
		if ((data == null) || (data.equals(""))) {
			Tools.resetFieldFlags(rs);
			throw new ADOException(3001,"VALROREX.FIELD.AppendChunk");
		}
		if (type==204|| type==201 ||
					type==128||type==205) ;
		else {
			Tools.resetFieldFlags(rs);
			throw new ADOException(3259,"VALROREX.FIELD.AppendChunk");
		}
		// For cursor types other than 2, appending in edit mode 0 or 1 needs a current row: an
		// empty cursor list or a RecordCount of 0 raises 3021.
		if ((rs.cursorType != 2) && (rs.editMode == 1 || rs.editMode == 0)
				&& (rs.CursorLib.BOFOidNode.Next==null || rs.RecordCount==0 || rs.editMode == 4)) {
			Tools.resetFieldFlags(rs);
			throw new ADOException(3021,"VALROREX.FIELD.AppendChunk");
		}
		Vector chunkVector = null;
		// Edit mode 2 collects into pendingChunks; the first append of an edit in mode 1, or any
		// append in mode 0, clears chunks first; later appends keep adding to chunks.
		if (rs.editMode==2) {
			if (pendingChunks==null) pendingChunks = new Vector(5);
			chunkVector = pendingChunks;
		}else if (!appending && rs.editMode==1 || (rs.editMode==0)) {
			if (chunks==null) chunks = new Vector(5);
			if(chunks!=null)chunks.removeAllElements();
			chunkVector = chunks;
		}else{
			if (chunks==null) chunks = new Vector(5);
			chunkVector = chunks;
		}
		DataBlock aBlobChunk = new DataBlock();
		if (!data.getClass().isArray()){
			bi = new byte[((String)data).length()];
			aBlobChunk.length = ((String)data).length();
			int len = aBlobChunk.length;
			for(int i=0;i<len;i++){
				bi[i] = (byte)((String)data).charAt(i);		
			}
			aBlobChunk.data = bi;
		}else {
			bi = (byte[])data;
			aBlobChunk.data = bi;
			aBlobChunk.length = ((byte[])data).length;
		}
		chunkVector.addElement(aBlobChunk);
		
		// The first append sets the count and later ones add to it, e.g. appending "AB" then "CDE"
		// gives totalBytes 2 then 5.
		if (!appending) {
			totalBytes = aBlobChunk.length;
		} else totalBytes += aBlobChunk.length;
		// Keeps chunks pointing at the Vector just written, so in edit mode 2 reads see the
		// pending data.
		chunks = chunkVector;
		// Appending to an unedited row puts the recordset into edit mode 1.
		if (rs.editMode==0) {
			rs.editMode=1;
		}
		dirty = true;appending = true;
	}

	/**
	 * Copies length bytes into target starting at targetOffset, where offset counts from the first
	 * byte of the chunk at index chunkOffset; when the range crosses chunk boundaries it copies
	 * the tail of the current chunk and recurses on the next chunk with offset 0.
	 */
	public static void copyChunkBytes(final Vector chunks,final byte[] target,
				final int offset,final int length,int targetOffset,final int chunkOffset){
		// find the chunk that holds the offset
		int i,chunkLength = 0,total = 0,chunkStart = 0,j;
		DataBlock chunk = null;
		int chunckSize = chunks.size();
		// Sums chunk lengths until the running total passes offset, leaving chunk as the one
		// holding byte offset and total as the end of that chunk.
		for(i=chunkOffset;i<chunckSize;i++){
			chunk = (DataBlock)chunks.elementAt(i);
			total += chunk.length;
			if (offset < total) break;
		}
		if (chunk==null) return; //PRECONDITION FAILED
		// The whole range fits in this chunk, e.g. chunk lengths 4 and 4, offset 6, length 2: the
		// loop stops at the second chunk with total 8, start is 4-(8-6)=2, and bytes 2..3 of that
		// chunk are copied.
		if (total - offset >= length) {
			chunkLength = length;
			int start = chunk.length- (total - offset);j=0;
			for(j=0;j<chunkLength;j++){
				target[j+targetOffset] = chunk.data[start+j];
			}
			return;			
		}
		// Range spans chunks, e.g. lengths 4 and 4, offset 2, length 4: bytes 2..3 of the first
		// chunk fill target[0..1], then the recursion copies 2 bytes from the start of the second
		// chunk into target[2..3].
		chunkLength = total - offset;
		int start = chunk.length- chunkLength;
		for(j=0;j<chunkLength;j++){
			target[j+targetOffset] = chunk.data[start+j];
		}
		copyChunkBytes(chunks,target,0,length-chunkLength,targetOffset+j,i+1);
	}
			
	/**
	 * Joins all chunks into one String, decoding each chunk's bytes separately with the platform
	 * default charset; with no chunks it returns an empty string.
	 */
	public String chunksToString(){
		if (chunks == null) return "";
		StringBuffer sBuff = new StringBuffer();
		int chunkSize = chunks.size();	
		for (int i=0;i<chunkSize;i++){
			DataBlock aChunkBlob = (DataBlock)chunks.elementAt(i);
			sBuff.append(new String(aChunkBlob.data));
		}
		return sBuff.toString();
	}	

/**
 * Rejects values that cannot fit the column type before setValue stores them; types not listed
 * pass unchecked, and a value that passes always yields 0.
 */
public int validateValue(Object p_value) throws ADOException {
	switch(type) {
	case 16: 
	case 2:
	case 3:
	case 20:
	case 17:
	case 18: 
	case 19:
	case 21:
	case 4:
	case 5:
	case 6:
	case 14:
	case 131:
	case 11:
		// For the numeric, boolean and listed fixed-size types, arrays raise -2147352571 and a
		// blank string raises 13; the catch also turns any failure from toString, and the 13
		// thrown just above, into 13.
		if(p_value.getClass().isArray())throw new ADOException(
        -2147352571,"VALROREX.field.setValue");
        try{
	        if(p_value.toString().trim().equals(""))
				throw new ADOException(13,null);        
        }catch(Exception e){
			throw new ADOException(13,null);
        }		
		break;
    // For type 200 the text length must not exceed definedSize, e.g. with definedSize 5 the value
    // "abcdef" (6 characters) raises 3163.
    case 200 :
	    if(p_value.getClass().isArray())throw new ADOException(
        -2147352571,"VALROREX.field.setValue");
		String s_value = p_value.toString();
		if ((s_value!=null)&&(definedSize<s_value.length())) throw new ADOException(3163,"VALROREX.field");
	}
	return 0;
}

/**
 * Sequential read: passes the stored chunkOffset, which the two-argument form then advances, so
 * repeated calls return consecutive pieces.
 */
public Object GetChunk(int numBytes) throws ADOException {
	return GetChunk(chunkOffset,numBytes);
}

/**
 * Returns numBytes bytes starting at byte offset, or everything that remains when fewer are left;
 * type 201 returns a String and the others a byte array. Example with totalBytes 10 and repeated
 * GetChunk(4): offsets 0 and 4 return 4 bytes each, offset 8 returns the last 2, and offset 12
 * returns null.
 */
public Object GetChunk(int offset,int numBytes) throws ADOException {
	traceLog("getchunk=="+"offset="+offset +"\t"+"numbytes="+numBytes);
	byte[] newByteArray = null,newByteArrayW=null; int totalSize;
	if (numBytes<0) throw new ADOException(2004,
												"VALROREX.FIELD.GetChunk");
	Informix_Recordset rs = parentfds.parentdy;
	if (type==128||type==205||
					type==201||type==204) ;
	else throw new ADOException(3219,"VALROREX.FIELD.GetChunk");
	
	// checks
	if(rs.cursorType==2){		
		if(rs.editMode==4) 
		throw new ADOException(3201,"VALROREX.FIELD.GetChunk");
	}else if(rs.RecordCount==0 || rs.editMode == 4) {
		throw new ADOException(3201,"VALROREX.FIELD.GetChunk");
	}
	if (totalBytes==0) return null;
	totalSize = (int)totalBytes;
	traceLog("totalsize=="+totalSize+"\t"+"blob="+chunks);
	// An offset at or past the end returns null without changing chunkOffset.
	if (totalSize>offset){
		traceLog("11111111");
		chunkOffset = numBytes+ chunkOffset;
		if (totalSize<offset+numBytes){ // Blob smaller than requested lengthTarget
			traceLog("22222222");
			if (offset==0)	{
				//return totalSize bytes from offset 0
				newByteArray= new byte[totalSize];
				copyChunkBytes(chunks,newByteArray,offset,totalSize,0,0);
				// For type 205, when bytes 8 and 9 are 'B' and 'M', the first 8 bytes are dropped
				// from the returned array; this is done only for reads starting at offset 0.
				if (type==201)
					return new String(newByteArray);
				else if(type == 205 && newByteArray.length > 10 && newByteArray[8]=='B' && 
						newByteArray[9]=='M') {
					newByteArrayW = new byte[newByteArray.length-8];
					int k=0;
					for (int j=8;j<newByteArray.length;j++){
						newByteArrayW[k]=newByteArray[j];
						k++;
					}
					return newByteArrayW;
				}else return newByteArray;
			}else{// offset in the middle of total, all the rest
				traceLog("3333333");
				newByteArray = new byte[totalSize-offset];
				copyChunkBytes(chunks,newByteArray,offset,totalSize-offset,0,0);				
				if (type==201)
					return new String(newByteArray);
				else 
					return newByteArray;
			}
		}
		traceLog("44444444");
		newByteArray = new byte[numBytes];
		copyChunkBytes(chunks,newByteArray,offset,numBytes,0,0);				
		if (type==201)
			return new String(newByteArray);
		else if(type == 205 && numBytes > 10 && newByteArray[8]=='B' && newByteArray[9]=='M') {
			newByteArrayW = new byte[newByteArray.length-8];
			int k=0;
			for (int j = 8;j<newByteArray.length;j++){
				newByteArrayW[k]=newByteArray[j];
				k++;
			}
			return newByteArrayW;
		} else return newByteArray; 	
	}else return null;
}

public Informix_Field() {
}
	// Implementation of ADOField interface	
public ADOProperty Properties(int index) throws ADOException{
	// not supported
	return null;
}
public ADOProperty Properties(String name) throws ADOException{
// not supported
	return null;
}
public Object Value() throws ADOException{
	return value;
}
		
public void onTypeChanged( int newType ) {
	if(parentfds!=null && newType == 200) return;
}
	
public void destroy() {
}

/**
 * Throws 3021 unless the recordset is open and on a row; large-object types report totalBytes,
 * types 200 and 129 report the length of the String value, and other types report the stored
 * actualSize.
 */
public int getActualSize()throws ADOException {
	if (parentfds.parentdy.getState()==0||parentfds.parentdy.getEof() || parentfds.parentdy.getBof()) throw new ADOException(3021,"VALROREX.field");
	if (fileStream!=null) return actualSize;
	if (type==201 || type==205 || type==204 || type==128) actualSize = (int)totalBytes;
	else if(type==200 || type == 129){
		if (value!=null) return ((String)value).length();
		else return 0;
	}
	return actualSize;
}

public int getAttributes() throws ADOException{
	return attributes;	
}

public boolean getAutoIncrement() throws ADOException{
	return autoIncrement;
}

/**
 * Types 3 and 20 always report 4 and types 2 and 16 report 2, but only for a field that has a
 * parent; a detached field reports 0.
 */
public int getDefinedSize() throws ADOException{
	if (parentfds!=null) {
		if (type==3 || type==20) return ((4));
		if (type==2 || type==16) return ((2));
		return definedSize;
	}
	return 0;
}

public String getName() throws ADOException{
	if (name == null) return ""; 
	return name;
}

public int getNumericScale() throws ADOException{
	return numericScale;
}

/**
 * The cast means a non-String originalValue raises ClassCastException.
 */
public Object getOriginalValue() throws ADOException{
	return (String)originalValue;
}

public int getPrecision() throws ADOException{
	return precision;
}

public ADOProperties getProperties() throws ADOException{
	return null;
}

/**
 * A missing schema name is reported as the literal text "Null", not as a null reference;
 * getTableName and getdbName do the same.
 */
public String getSchemaName() throws ADOException{
	if ((schemaName==null)||(schemaName.equals(""))) return "Null";
	return schemaName;
}

public String getTableName() throws ADOException {
	if ((tableName==null)||(tableName.equals(""))) return "Null";
	return tableName;
}

public int getType() throws ADOException {
	return type;
}

/**
 * Checks recordset state and position only when a parent recordset exists, then returns
 * originalValue as a String.
 */
public Object getUnderlyingValue() throws ADOException{
	if (parentfds != null&&parentfds.parentdy != null) {
        if (parentfds.parentdy.getState()==0)
            throw new ADOException(3704,
                                        "VALROREX.field");
        if (parentfds.parentdy.getEof() || parentfds.parentdy.getBof())
            throw new ADOException(3021,
                                        "VALROREX.field");
    }
	return (String)originalValue;
}

public boolean getUniqueIndex() throws ADOException {
	return uniqueIndex;
}

/**
 * Reads the value for the current row after checking state (3704), edit mode 4 (4238) and BOF/EOF
 * (3021); a field with no parent recordset raises 3267.
 */
public Object getValue() throws ADOException {
    if (parentfds != null&&parentfds.parentdy!=null) {
        if(parentfds.parentdy.getState()==0)
            throw new ADOException(3704,"VALROREX.field");
        if(parentfds.parentdy.getEditMode()== 4)
            throw new ADOException(4238,"VALROREX.field");
        if(parentfds.parentdy.getEof() || parentfds.parentdy.getBof())
            throw new ADOException(3021,"VALROREX.field");
        if(type==201||type==204||
				type==128||type==205){
			if(type==201){
				// Type 201 rebuilds its text from the chunks on every call and caches it in value.
				value = chunksToString();
				return (String)value;
			}
			// Other large-object types read all bytes through GetChunk, which also advances
			// chunkOffset by totalBytes and returns null when there is no content.
			return GetChunk(0,(int)totalBytes);
		}else if(type==135||type==7||
					type==134){
			if(value!=null){
				return ADOTools.StampTovb(value.toString());
			}
			return null;
		} else if (type == 11) {
			if (value == null) return "0";
			else {
				if(value.toString().trim().equals("0")) 
					return "0";
				else 
					return "1";
			}
		}else{
			if (value == null) return "";
			return value.toString();
		}
    } else throw new ADOException(3267,"VALROREX.field"); 
}

public String getdbName() throws ADOException {
	if ((dbName==null)||(dbName.equals(""))) return "Null";
	return dbName;
}

/**
 * Loads a large-object column from the current ResultSet row into 1024-byte chunks once per field.
 * Type 201 is read as an ASCII stream, or with getString when useStringAccess is set; types 128,
 * 204 and 205 are read as a binary stream.
 */
public void loadChunksFromResultSet(){
	if (chunksLoaded) return; 
    chunkOffset = 0; int lengthTarget = 1024;
	if (!(type==204|| type==201 ||
					type==128 || type==205)) return;
	if (resultSet == null) 
		resultSet = parentfds.parentdy.getRs();
	try {
		// chunksLoaded is set before reading, so a failed read is not retried; IOException and
		// SQLException are dropped and the chunks read so far remain.
		chunksLoaded = true;InputStream is = null;
		incomplete = true;totalBytes=0;
		if(chunks==null)chunks = new Vector();else chunks.removeAllElements();
		
		if (type!=128 && type!=204 && type!=205){
				if (!useStringAccess) is = resultSet.getAsciiStream(ordinal+1);
				else {
					value = resultSet.getString(ordinal+1);
					if (value==null) return;
					String str = (String)value; int len = str.length();
					if(len==0)return;
					byte[] bytesArray = new byte[len];
					DataBlock newBlob = new DataBlock();
					newBlob.data = str.getBytes(); newBlob.length = len;
					totalBytes+=len;
					chunks.addElement(newBlob);
					incomplete = false;
					return;
				}
		}else is = resultSet.getBinaryStream(ordinal+1);
		if (is==null) return;
		byte[] buffer = new byte[lengthTarget]; int j;
		long bytesRead;int theRest = 0;
		while((bytesRead = is.read(buffer)) != -1) {
			DataBlock newBlob = new DataBlock();theRest++;
			// A short read is copied into an array of exactly bytesRead bytes; e.g. reads of 1024,
			// 1024 and 452 bytes give three chunks and totalBytes 2500.
			if (lengthTarget!=bytesRead){
			    int len;
			    len = (int)bytesRead;
			    newBlob.data = new byte[(int)bytesRead];
			    if (theRest==1) {//first pass
	        		// On the first read of type 205, bytes 8 and 9 equal to 'B' and 'M' cause the
	        		// first 8 bytes to be dropped, e.g. a full 1024-byte first read becomes a
	        		// 1016-byte chunk.
	        		if ((len>10)&&(type==205) && buffer[8]=='B' && buffer[9]=='M'){
	        			byte[] newb = new byte[(int)bytesRead-8];
	        			int k=0;
	        			for(j=8;j<len;j++){
	        				newb[k] = buffer[j]; k++;
	        			}
	        			newBlob.data = newb;
	        		}else {
			    		for(j=0;j<(int)bytesRead;j++)
							newBlob.data[j] = buffer[j];
	        		}	        			
        		} else {
					for(j=0;j<(int)bytesRead;j++)
        				newBlob.data[j] = buffer[j];
        		}
			} else{
				if (theRest==1) {
	        		if ((lengthTarget>10) && (type==205) && buffer[8]=='B' && buffer[9]=='M'){
	        			byte[] newb = new byte[(int)bytesRead-8];
	        			int k=0;
	        			for(j=8;j<buffer.length;j++){
	        				newb[k] = buffer[j]; k++;
	        			}
	        			newBlob.data = newb;
	        		} else newBlob.data = buffer;
				} else newBlob.data = buffer;
			    // A full read stores the buffer itself as the chunk, so a new buffer is needed or
			    // the next read would overwrite it.
			    buffer = new byte[lengthTarget];
			}
			newBlob.length = newBlob.data.length;
			chunks.addElement(newBlob);incomplete = false;
			totalBytes+=newBlob.length;
		}
		is.close();
	} catch(IOException ex){
	}catch (SQLException ex){
	}
}
/**
 * Discards its argument, so none of the traceLog calls produces output.
 */
private void traceLog(String s){
	return;
}

/**
 * actualSize is derived in getActualSize, so setting it always raises 3219.
 */
public void setActualSize(int actualsize) throws ADOException {
	throw new ADOException(3219,"VALROREX.field");
}
    
public void setAttributes(int attribute)throws ADOException{
	throw new ADOException(3219,"VALROREX.field");
}

/**
 * Only a field attached to a Fields collection accepts a new size; a detached one raises 3219, as
 * setType raises 3291.
 */
public void setDefinedSize(int length) throws ADOException {
	if (parentfds!=null) definedSize= length;
	else throw new ADOException(3219,"VALROREX.field");
}
    
public void setName(String name) throws ADOException {
	throw new ADOException(3291,"VALROREX.field");
}
    
public void setNumericScale(int newscale) throws ADOException {
	throw new ADOException(3219,"VALROREX.field");
}
    
public void setOriginalValue(Object orgvalue) throws ADOException {
	throw new ADOException(3218,"VALROREX.field");
}
    
public void setPrecision(int newprec) throws ADOException{
	throw new ADOException(3219,"VALROREX.field");
}
    
public void setProperties(ADOProperties adoproperties) throws ADOException {
	throw new ADOException(3219,"VALROREX.field");
}
public void setType(int theType) throws ADOException {
	if (parentfds!=null) type= theType;
	else throw new ADOException(3291,"VALROREX.field");
}
    
public void setUnderlyingValue(Object undervalue) 
		throws ADOException{
	throw new ADOException(3251,"VALROREX.field");
}
  
/**
 * Checks run in order: no parent recordset (91), closed (3265), edit mode 4 (4238), then BOF/EOF
 * while not editing (3251); a non-null value must then pass validateValue.
 */
public void setValue(Object newValue) throws ADOException {
	if ((parentfds == null) || (parentfds.parentdy == null)) 
				throw new ADOException(91,null);
	if (parentfds.parentdy.getState() == 0)
		throw new ADOException(3265,"VALROREX.field");
    if (parentfds.parentdy.getEditMode() == 4)
		throw new ADOException(4238, "VALROREX.field");
    if ((parentfds.parentdy.getEditMode() == 0) && (parentfds.parentdy.getEof() || parentfds.parentdy.getBof()))
		throw new ADOException(3251,"VALROREX.field");
    if (newValue != null) 
		validateValue(newValue);
	
	if (parentfds.parentdy.getEditMode() == 0)
		parentfds.parentdy.setEditMode(1L);	          
	// A new value replaces rather than extends, so appending is cleared and the next AppendChunk
	// starts a fresh chunk list.
	dirty = true;appending = false;
	
	// Edit mode 2 stores large-object data in pendingChunks; other modes rebuild chunks directly.
	if (parentfds.parentdy.getEditMode() == 2){
		switch(type){
			case 201:
			case 128:
			case 205:
			case 204:
			traceLog("informix set        11111111111");
			String strI = null;// if emty string an exception takes place
			if (newValue!=null)	strI = newValue.toString();
			traceLog("informix set        22222222");
			// A value longer than 6 characters beginning "$file:" names a file (the rest, trimmed)
			// whose whole content becomes one chunk; a missing path or a directory raises 4068 and
			// an IOException raises 4069.
			if ((strI!=null)&&(strI.length()>6)) {
				String pst = strI.substring(0,6);
				String front = strI.substring(6).trim();
				if (pst.equals("$file:")) {// get data from file
						try {
							File fl = new File(front);
							boolean exists = fl.exists();
							boolean isDir = fl.isDirectory();
							if ((!exists)||(isDir)) 
								throw new ADOException(4068, "VALROREX.CONNECTION.Open");							
							fileStream = new FileInputStream(fl);
							actualSize = (int)fl.length();
							DataBlock newChunk = new DataBlock();
							newChunk.length = actualSize;
							newChunk.data = new byte[newChunk.length];
							fileStream.read(newChunk.data, 0, actualSize); 
							fileStream.close(); fileStream = null;
							totalBytes = actualSize;
							if (pendingChunks==null)pendingChunks = new Vector();
							else pendingChunks.removeAllElements();
							pendingChunks.addElement(newChunk);
							chunks = pendingChunks;
							traceLog("...ActualSize="+actualSize+"\t"+".........."+pendingChunks);
							} catch (IOException e) {
								if (fileStream!=null) {
									try { fileStream.close(); } catch (IOException e2) {}
									fileStream = null;
								}
								throw new ADOException(4069, "VALROREX.CONNECTION.Open");
							}
						return;
					}
				// continue if str length is smaller than 7, not $file:...
				}  
				if (pendingChunks==null) pendingChunks = new Vector();
				else pendingChunks.removeAllElements();
				DataBlock newChunk = null;
				// Outside the "$file:" case, edit mode 2 rejects a null or empty value with 3001.
				if ((newValue==null)||(newValue.equals(""))) throw new ADOException(3001,"VALROREX.field.AppendChunk");
				if(newValue.getClass().isArray()){
					newChunk = new DataBlock();
					newChunk.data = (byte[])newValue; 
					newChunk.length = ((byte[])newValue).length;
					totalBytes = newChunk.length;
					pendingChunks.addElement(newChunk);
					chunks = pendingChunks;
				} else {
					String str = newValue.toString();
					if (!str.equals("")) {
						newChunk = new DataBlock();
						newChunk.data = new byte[str.length()];
						newChunk.length = str.length();
						for(int i=0;i<newChunk.length;i++){
							newChunk.data[i] = (byte)str.charAt(i);		
						}
						totalBytes = newChunk.length;
					}
					pendingChunks.addElement(newChunk);
					chunks = pendingChunks;
				}

				break;
			case 7: 
				value = ADOTools.vbTojava1(newValue,false);
				break;			
			case 135:
				value = ADOTools.vbTojava(newValue);
				break;			
			default: value = newValue;				
			}
	} else {
		// Outside edit mode 2, a null large-object value just drops the chunk list and returns.
		switch(type){
			case 201:
			case 204:
			case 128:
			case 205:

				String str = null;// if emty string an exception takes place
				if(newValue == null){
					chunks = null;
					return;
				}
				str = newValue.toString();
				if ((str!=null)&&(str.length()>6)) {
					String pst = str.substring(0,6);
					String front = str.substring(6).trim();
					if (pst.equals("$file:")) {// get data from file
							try {
								File fl = new File(front);
								boolean exists = fl.exists();
								boolean isDir = fl.isDirectory();
								if ((!exists)||(isDir)) 
									throw new ADOException(4068, "VALROREX.CONNECTION.Open");							
								fileStream = new FileInputStream(fl);
								actualSize = (int)fl.length();
								DataBlock newChunk = new DataBlock();
								newChunk.length = actualSize;
								newChunk.data = new byte[newChunk.length];
								fileStream.read(newChunk.data, 0, actualSize); 
								fileStream.close(); fileStream = null;
								totalBytes = actualSize;
								if (pendingChunks==null)pendingChunks = new Vector();
								else pendingChunks.removeAllElements();
								pendingChunks.addElement(newChunk);
								chunks = pendingChunks;
								traceLog("...ActualSize="+actualSize+"\t"+".........."+pendingChunks);
								} catch (IOException e) {
									if (fileStream!=null) {
										try { fileStream.close(); } catch (IOException e2) {}
										fileStream = null;
									}
									throw new ADOException(4069, "VALROREX.CONNECTION.Open");
								}
							return;
						}
					// continue if str length is smaller than 7, not $file:...
				}
				// Replaces the whole content with one chunk: a byte[] is kept as is, and a String
				// is stored one byte per character.
				if (chunks==null)chunks = new Vector();
				else chunks.removeAllElements();
				totalBytes = 0;
				DataBlock newChunk =new DataBlock();
				if (newValue!=null){// resplace the whole
					if (newValue.getClass().isArray()){
						newChunk.data = (byte[])newValue;
						newChunk.length = ((byte[])newValue).length;
					}else {
						str = newValue.toString();
						if (!str.equals("")) {
							newChunk.data = new byte[str.length()];
							newChunk.length = str.length();
							int strLen = str.length();
							for(int i=0;i<strLen;i++){
								newChunk.data[i] = (byte)str.charAt(i);		
							}
						}
					}
				}
				totalBytes = newChunk.length;
				chunks.addElement(newChunk);
				break;
			case 7:
				Object oldValue = value;
				value = ADOTools.vbTojava1(newValue,false);
				// For date types 7 and 135, dirty is cleared when the converted value equals the
				// old one as text, or when both are null or empty.
				if ((oldValue==null && (value==null || value.equals("")))
						|| (value!=null && value.equals(String.valueOf(oldValue)))) dirty = false;
				break;
			case 135:
				oldValue = value;
				value = ADOTools.vbTojava(newValue);
				if ((oldValue==null && (value==null || value.equals("")))
						|| (value!=null && value.equals(String.valueOf(oldValue)))) dirty = false;
				break;
			default:
			// Other types clear dirty when old and new are both null or empty, or when newValue is
			// the same object as value; an equal but separate object is still stored and stays
			// dirty.
			if (!(value==null && (newValue==null || newValue.equals("")))) {
				if (value!=newValue) value = newValue;	
				else dirty = false;				
			}
			else dirty = false;
			
			// A null value is stored as an empty string.
			if (value==null) value = ""; 
			}
		}
	}
}
