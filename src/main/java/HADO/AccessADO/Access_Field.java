/*
 * Holds one column of the current row of a recordset and serves it through the ADOField interface,
 * checking the owning recordset's state, edit mode and updatability before reads and writes. Long
 * and binary columns keep their bytes as a vector of DataBlock chunks: loadChunks fills it lazily
 * from the JDBC result set, GetChunk and getValue copy slices out of it through copyChunks, and
 * setValue and AppendChunk replace or extend it, using pendingChunks while the record is new. A
 * "$file:" value for such a column opens a file stream instead, and the file length becomes the
 * actual size. Other types keep one value object that setValue converts and compares, so an
 * unchanged value does not mark the field modified.
 */
package HADO.AccessADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOProperties;
import MiriRix.ADOProperty;

import HADO.ADOTools;
import HADO.HProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.DataBlock;

/*  Access_Field class is a Specific implementation for the JetEngine  of the VALROREX.Field interface.
*/

public class Access_Field implements ADOField
{
    /**
     * Owning collection; its parentdy recordset supplies the state, cursor, edit mode and result
     * set that nearly every method checks.
     */
    public Access_Fields parentfds;
    /**
     * Set by AppendChunk and cleared by setValue, so the first AppendChunk after a setValue starts
     * a new chunk list instead of extending the old one.
     */
    public boolean appending=false;
    public int chunkSize;
    /**
     * Byte blocks of a long or binary value, in order; getValue, GetChunk and getActualSize read
     * it as one run of totalSize bytes.
     */
    public Vector chunks;
    /**
     * Blocks collected while the record is new (edit mode 2); setValue and AppendChunk then point
     * chunks at this same vector.
     */
    public Vector pendingChunks;
    /**
     * Sum of the block lengths in chunks; GetChunk returns null when it is zero.
     */
    public long totalSize;
    public boolean partial;
    public boolean modified = false;
    /**
     * True once loadChunks has run for the current row; it and modified together stop a reload
     * from overwriting edited chunks.
     */
    public boolean loaded = false;
    /**
     * Read position for GetChunk(int); each GetChunk call that finds data advances it by the
     * requested count.
     */
    public int chunkOffset=0; // points to current postion in the offset
    public String dbName=null;
    public String schemaName=null;
    public String tableName=null;
    public String name = "";
    public int actualSize;
    public int attributes = 0;
    public int definedSize = 0;

    public int numericScale=0;
    public Object originalValue = null;
    public Object underlyingValue = null;
    public int precision=0;
    public int type;
    public Object value = "";

    /**
     * Column position; JDBC calls use ordinal + 1 because result set columns are numbered from 1.
     */
    public int ordinal=0;

    public HProperties properties=null;
    /**
     * Makes loadChunks read a type 201 column with getString in one step instead of through an
     * ASCII stream.
     */
    public boolean useGetString=false;
    public boolean autoIncrement=false;
    /**
     * Open file set by a "$file:" value; while it is set, getActualSize reports the file length.
     */
    public FileInputStream  fileStream=null;
    public boolean uniqueIndex=false;

    /**
     * Adds one block to a long or binary field and marks it modified. It rejects a closed-off
     * recordset, a read-only recordset, null or empty data, the wrong type, or no current record,
     * clearing the recordset's field flags before each of these throws.
     */
    public  void  AppendChunk(Object data)
        throws ADOException
    {
        DataBlock b = null;
        Vector v=null;
        // Taken before the checks because the null test on the recordset needs it.
        Access_Recordset rs= parentfds.parentdy;

       if (rs == null)  throw new ADOException(3265,
               "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application"); // check the recordset exists.

       if(!rs.updatable)
       {
       	Tools.clearFieldFlags(rs);
       	throw new ADOException(3220, "Recordset is read-only.");
       }
         if( data == null || data.equals(""))
         {
           Tools.clearFieldFlags(rs);
           throw new ADOException(3001,
                   "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another."); // check new value is not equal to null.
         }

        // only long and binary types (204, 201, 128, 205) take chunks
        if(type != 204 && type != 201 && type != 128 && type != 205)
        {
            Tools.clearFieldFlags(rs);
            throw new ADOException(3259, "Invalid field data type."); //  check field data type
         }

       // Outside cursor type 2, edit mode 0 or 1 needs a current row: an empty cursor list, a zero
       // record count, or edit mode 4 all count as no record.
       if(parentfds.parentdy.cursorType != 2 &&
           (parentfds.parentdy.editMode==1 || parentfds.parentdy.editMode==0)
             && (rs.CursorLib.BOFOidNode.Next==null || rs.RecordCount==0 || rs.editMode == 4))
       {
        Tools.clearFieldFlags(rs);
        throw new ADOException(3021,
                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
       }

       // edit mode 2: new record, chunks are kept apart until the record is added
       if(parentfds.parentdy.editMode==2)
       {
        // A new record collects blocks in pendingChunks so they stay apart from the loaded row
        // data.
        if (pendingChunks == null)  pendingChunks = new Vector(5);
         v = pendingChunks;
       }
       else if(!appending && parentfds.parentdy.editMode==1 || parentfds.parentdy.editMode==0)
		  {
                // In edit mode 0, or in mode 1 before any append, the list is emptied so this
                // first block replaces the old contents.
                if (chunks == null)  chunks = new Vector(5);
					v = chunks;
			     if(v != null) v.removeAllElements();
        }
       else
       {
         if (chunks == null)  chunks = new Vector(5);
           v = chunks;
      }
      b = new DataBlock();

       // A non-array value is converted to bytes by keeping the low 8 bits of each char; for
       // example "AB" becomes the two bytes 65 and 66.
       if( ! data.getClass().isArray())
       {   // be able also to receive string chunk
            String s = data.toString();
            b.data= new byte[s.length()];
            b.length = s.length();
            char[] cc = s.toCharArray();

            int le = b.length;
            for(int ii=0;ii < le;ii++)
                b.data[ii] = (byte) cc[ii];
        }
        else 
        {
            b.data = (byte[]) data;
            b.length = ((byte[])data).length;
        }
        
        v.addElement(b);
        // The first block restarts the total and later blocks add to it; for a new record the
        // first block is the one that leaves the vector with one entry. Appending 10 then 6 bytes
        // gives totalSize 16.
        if(parentfds.parentdy.editMode == 2 ? v.size() == 1 : ! appending)
          totalSize=b.length;
        else
         totalSize+= b.length;
 
        actualSize= (int) totalSize;
        // chunks is aimed at the vector just used, so in edit mode 2 it becomes the same object as
        // pendingChunks.
        chunks =  v;
		 // Appending on an unedited row starts an edit.
		 if(parentfds.parentdy.editMode == 0)
			rs.editMode= 1;
         modified = true;
        // Later appends now add to totalSize instead of restarting it.
        appending = true;
  }

    // copies chunkSize bytes starting at offset from the blocks (beginning with block siz) into buffer at pos
    public  static void copyChunks(Vector chunks,byte[] buffer,  int offset, int chunkSize , int pos, int siz)
    {

        // Copies chunkSize bytes into buffer starting at pos, beginning at byte offset counted
        // from block siz. It finds the block holding offset, copies what that block can give, and
        // recurses on the next block with offset 0 for the rest.
        DataBlock data = null;
        int s=0;
        int n;
        int o = 0;
        
        int size = chunks.size();
        int i;
        // Running total s stops at the first block whose end passes offset. With blocks of 4 and 4
        // bytes and offset 6, the loop stops at the second block with s = 8.
        for(i= siz;i < size;++i)
        {
            data = (DataBlock) chunks.elementAt(i);
            s += data.length;
            if(offset < s) break;
        }

        // An empty vector leaves data null and nothing is copied.
        if(data == null) return;

        // The whole request fits in this block: n is where offset falls inside it. Offset 6 with
        // blocks 4+4 gives n = 4 - (8 - 6) = 2.
        if( s - offset >= chunkSize)
        {
            n = data.length - (s - offset) ;
            for(int k=0;k< chunkSize; k++)
                buffer[ k + pos] = data.data[n + k];

            return;
        }

        // The request spills over: copy the s - offset bytes left in this block, then continue.
        // With blocks 4+4, offset 2 and chunkSize 4, bytes 2 and 3 of block 0 go to buffer 0 and
        // 1, then the call below copies bytes 0 and 1 of block 1 to buffer 2 and 3.
        n = data.length-(s- offset);
        for(o=0; o < s - offset ;o++)
            buffer[o + pos] = data.data[n + o];
        copyChunks(chunks,buffer,0,chunkSize - (s - offset),o + pos,i+1);
    }

    /**
     * Joins every block into one string, decoding each block's data array with the platform
     * default charset; no chunks gives "".
     */
    public String chunksAsString()
    {
        if(chunks==null) return ("");
        StringBuffer sb= new StringBuffer();
        DataBlock b;
        int l=chunks.size();
        for(int i=0;i< l;i++)
       {
          b=(DataBlock)chunks.elementAt(i);
          sb.append(new String(b.data));
       }
        return (sb.toString());
    }

    /**
     * Rejects values the field's type cannot hold, throwing instead of returning a code; the
     * return value is 0 whenever it returns.
     */
    public int checkValue(Object newValue)
        throws ADOException
    {
		// numeric and boolean types
		if(type== 16 || type==2 || type== 3 || type== 20 || type== 17 || type==18 || type== 19 || type== 21 ||
		  type== 4 || type==5 || type== 6 || type== 14 || type== 131 || type== 11)
		{
			  // Numeric and boolean types accept neither arrays nor blank text.
			  if(newValue.getClass().isArray()) throw new ADOException(0x80020005, "Type mismatch.");
              // The catch also catches the ADOException thrown just inside, so a blank value ends
              // with code 13 either way.
              try{
			  if(newValue.toString().trim().equals("")) throw new ADOException(13, "Type mismatch.");
			  }catch(Exception x){throw new ADOException(13, "Type mismatch.");}
		}
		else if (type == 200)
		{
			if(newValue.getClass().isArray()) throw new ADOException(0x80020005, "Type mismatch.");
			String s = newValue.toString();
			// Type 200 text longer than definedSize is refused; with definedSize 10, "hello world"
			// (11 chars) throws 3163.
			if(definedSize < s.length())
			  throw new ADOException(3163, "Can not perform operation; data too long for field.");
		}

          return 0;
    }

    /**
     * Sequential read: reads c bytes from the current chunkOffset, which that call then moves
     * forward.
     */
    public Object  GetChunk(int c)
        throws ADOException
    {
        return GetChunk(chunkOffset,c);
    }

    /**
     * Reads up to c bytes of a long or binary field starting at offSet, loading the row data first
     * if needed. Type 201 returns a String and other long types return bytes; offSet at or past
     * the end gives null.
     */
    public  Object  GetChunk(int offSet, int c)
        throws ADOException
    {
     // check the parameter here
     if(c < 0)
         throw new ADOException(3001,
                 "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
       Access_Recordset rs=parentfds.parentdy;
      
       if(type != 128 && type != 205 &&
               type != 201 &&  type != 204)
       {
       	  throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
        }
       
      // Both cursor branches apply the same rule: edit mode 4 has no current record.
      if(rs.cursorType==2)
      {
          if( rs.editMode == 4)
          	throw new ADOException(3201, "No Current Record.");
      }
      else
        if( rs.editMode == 4)
          	throw new ADOException(3201, "No Current Record.");
     
       // Loads only when the field is neither loaded nor modified, so edited chunks are not
       // replaced by the stored row.
       if(! loaded && ! modified)  loadChunks();
       	
      if( totalSize == 0 )  return null;

      byte[] nn=null;
      int le= (int)  totalSize ;
      if(le  >offSet)
      {
        // The offset moves by the requested count, even when fewer bytes remain.
        chunkOffset= chunkOffset + c;
          // The request runs past the end, so only the remaining bytes are returned. With
          // totalSize 100, offSet 90 and c 20, ten bytes come back from position 90.
          if(le  < offSet + c)
          {
           
            // From offset 0 the whole value is returned, and type 205 data longer than 10 bytes
            // with the matching values at bytes 8 and 9 loses its first 8 bytes.
            if(offSet==0)
            {
            	nn= new byte[le];
            	copyChunks(chunks,nn,offSet,le,0,0);
                if(type == 201)
                  return(new String(nn));
                  
               else if(type == 205 && le > 10 )
               {
               	if(nn[8] == 66 && nn[9] == 77)  // header present
               	{
               	  byte nr[]= new byte[nn.length - 8];
               	  int cordin=0;
               	  for(int x=8; x < nn.length; x++)
               	  {
               	  	nr[cordin]=nn[x];
               	  	cordin++;
               	  }
               	  return nr;
               	}
                  	
               }
               return nn;
            }

            // From a later offset the tail is returned without the header check.
            nn= new byte[le -offSet];
            copyChunks(chunks,nn,offSet,le - offSet,0,0);

              if(type == 201)
                  return (new String(nn));
            else return(nn); 
          }

           // The request fits: exactly c bytes are copied, with the same type 205 header strip
           // when c exceeds 10.
           nn= new byte[c];
           copyChunks(chunks,nn,offSet,c,0,0);
           if(type == 201) return(new String(nn));
           else if(type == 205 && c > 10)
           {
               	if(nn[8] == 66 && nn[9] == 77)  // header present
               	{
               	  byte nr[]= new byte[nn.length - 8];
               	  int cordin=0;
               	  for(int x=8; x < nn.length; x++)
               	  {
               	  	nr[cordin]=nn[x];
               	  	cordin++;
               	  }
               	  return nr;
               	}
                  	
           }
         return(nn);
    }
      else
       return null;
}



    /**
     * Creates the property collection on first use and rebinds it to this field on every call
     * before looking up the property by position.
     */
    public ADOProperty  Properties(int index)
        throws ADOException
    {
         if(properties==null)
         {
          properties= new HProperties();
         }
         properties.Assgn(this);
          return properties.Item(index);
    }

 



    /**
     * Same lazy creation and rebinding as the index form, but looks the property up by name.
     */
    public ADOProperty  Properties(String name)
        throws ADOException
    {
         if(properties==null) properties= new HProperties();
        properties.Assgn(this);
        return properties.Item(name);
    }



      /**
       * Returns the stored value as is, without the state checks or type conversions of getValue.
       */
      public Object Value()
           throws ADOException
      {
    
        return value;
       
     }

     public void onTypeChanged(int newType)
     {
     	if(fieldsAttached() && newType == 200)
     	{
     		return;
     	}
     }

     /**
      * True when the field belongs to a fields collection; setType and setDefinedSize apply the
      * same test to decide whether they may write.
      */
     private boolean fieldsAttached()
     {
     	return parentfds != null;
     }


     /**
      * Closes and forgets any "$file:" stream, ignoring close errors, so a new value can replace
      * it.
      */
     private void closeFileStream()
     {
     	if(fileStream != null)
     	{
     		try { fileStream.close(); } catch(IOException e) { }
     		fileStream = null;
     	}
     }

     public void destroy()
     {
     }

     /**
      * Size of the current value, needing an open recordset that is not at EOF or BOF.
      */
     public int getActualSize()
         throws ADOException
     {  

         if(parentfds.parentdy.State == 0 || parentfds.parentdy.eof2 || parentfds.parentdy.bof2)
             throw new ADOException(3021,
                     "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");

         // A "$file:" value reports the file length recorded by setValue.
         if(  fileStream!=null) return actualSize;
         // Long types load the row data if needed so actualSize reflects the stored bytes.
         if( type== 201 ||type== 205 ||type== 204 || type== 128)
           { if(!loaded)  loadChunks();
             return actualSize;
          }
         else
         {
            // Types 200 and 129 report the length of the value's text, or 0 when there is no
            // value.
            if(type == 200 || type == 129 ) 
                  if(value != null) 
                  {
                  	String v=value.toString();
                  	return v.length();
                  }
                  else  return 0;
         }

       return actualSize;
    }

    public int getAttributes()
         throws ADOException
    {
      return attributes;
    }

    public boolean getAutoIncrement() 
         throws ADOException
    {
       return autoIncrement;
    }
    /**
     * Detached fields report 0; types 3 and 20 report 4 and types 2 and 16 report 2, whatever
     * definedSize holds.
     */
    public   int getDefinedSize()
         throws ADOException
    {
      if(parentfds ==null) return 0;

     if(type==3 || type== 20)  return 4;
     else if(type== 2 || type== 16)  return 2;
     return definedSize;
    }

    /**
     * A null name is reported as the empty string.
     */
    public  String getName()
         throws ADOException
    {     
      if(name==null)  return "";
      return name;
    }
    public int getNumericScale()
         throws ADOException
    {
        return numericScale;
    }
    public Object getObject()
    {
    	return this;
    }
    public  Object getOriginalValue()
         throws ADOException
    {
    	return originalValue;
    }
    public int getPrecision()
         throws ADOException
    {
    	return precision;
    }

    public  ADOProperties  getProperties()
         throws ADOException
    {
        if(properties==null)
         {
          properties= new HProperties();
         }
         properties.Assgn(this);
          return properties;
    }

    /**
     * Unset or empty schema names are reported as the text "Null"; getTableName below follows the
     * same rule.
     */
    public  String   getSchemaName()
         throws ADOException
    {
         if(schemaName== null || schemaName.equals("")) return "Null";
           else return schemaName;
    }
    public  String   getTableName()
         throws ADOException
    {
       if(tableName== null || tableName.equals("")) return  "Null";
           else return tableName;
    }

    public int     getType()
         throws ADOException
    {
      return type;
    }
    /**
     * Returns the value as it was before editing; the closed and EOF/BOF checks apply only when
     * the field is attached to a recordset.
     */
    public  Object getUnderlyingValue()
         throws ADOException
    {
      if(parentfds != null && parentfds.parentdy != null)
        {
             if(parentfds.parentdy.State == 0)
                 throw new ADOException(3704,
                         "The operation requested by the Application is not allowed if the object is Closed.");
             if(parentfds.parentdy.eof2 || parentfds.parentdy.bof2)
                 throw new ADOException(3021,
                         "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        }           
      return originalValue;
    }
    public  boolean  getUniqueIndex()
         throws ADOException
    {
        return uniqueIndex;
    }

    //--------------------------------------

    public  Object getValue()
         throws ADOException
    { 
        
                  // Checks run in order: detached field (3265), closed recordset (3704), edit mode
                  // 4 (4238), then EOF or BOF (3021).
                  if(parentfds==null) throw  new ADOException(3265,
                          "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
                  if(parentfds.parentdy== null) throw  new ADOException(3265,
                          "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

                  if(parentfds.parentdy.State == 0)
                      throw  new ADOException(3704,
                              "The operation requested by the Application is not allowed if the object is Closed.");
                  if(parentfds.parentdy.editMode==4)
                      throw new ADOException(4238, "Maybe current record has been deleted or Updated.");

                    if(parentfds.parentdy.eof2 || parentfds.parentdy.bof2)
                        throw new ADOException(3021,
                                "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
              
                // Long types read from the chunks, loading them first unless already loaded or
                // edited.
                if( type==201 ||type== 204 ||type== 128 || type== 205)
                {
                  
                     if(!loaded && !modified)  loadChunks();
                     // Type 201 text is rebuilt from the chunks and stored back into value.
                     if(type== 201)
                     {
                   	 // do a late conversion only when get from db	
                         value = chunksAsString();
                         return value.toString();

                    }

                     // The full read goes through GetChunk, which moves chunkOffset, so the offset
                     // is saved and restored to leave a GetChunk sequence undisturbed.
                     int savedOffset = chunkOffset;
                     Object result = GetChunk(0,(int) totalSize);
                     chunkOffset = savedOffset;
                     return result;
                } // if long types

                else if(type == 135)
                {
                  // Type 135 values are converted from their stored text by ADOTools.StampTovb.
                  if(value == null) return null;
                  else

                  return(ADOTools.StampTovb(value.toString()));
                }
                else if(type == 11)

                {
                    // Type 11 values read as "1" unless null or the text "0", which read as "0";
                    // the value is cast to String here.
                    if( value != null && !((String) value).trim().equals("0"))  return "1";
                    else return "0";
                }

                  if(value ==null )    return null;

             return value.toString();	
    }

    /**
     * A null database name is reported as the text "Null".
     */
    public String   getdbName()
        throws ADOException
    {
         if(dbName=="" || dbName== null) return "Null";
          else
            return dbName;
    }

    // dim a vector to buffer it 
    public void loadChunks()
    {
      // Reads the current row's long or binary column into chunks as one block, once per load;
      // other types return at once.
      if(loaded)	return;
      // Resets the read position so GetChunk starts at the beginning of the freshly loaded data.
      chunkOffset= 0 ; // make sure offset start write  at zero
      int bufferSize=1024;
      InputStream	in = null;
       if(type != 204 && type != 201 && type != 128 && type != 205) return;

        try{
          // Marked loaded before reading; the catch blocks reset it so a failed read is tried
          // again next time.
          loaded= true;	
          partial=true;
          totalSize= 0;
          if(chunks != null)
           chunks.removeAllElements();
  	      chunks=new Vector();

	      // Binary types 128, 204 and 205 are read as a binary stream; type 201 uses an ASCII
	      // stream or getString.
	      if(type == 128 || type== 204 || type== 205)
	      {
        	in = parentfds.parentdy.resultSet.getBinaryStream(this.ordinal + 1);
	      }

          else
          {
           
           if(useGetString)
           {
           	// The getString path also stores the text in value and yields one block of the
           	// string's default-charset bytes; null or empty text leaves the chunks empty.
           	value= parentfds.parentdy.resultSet.getString(this.ordinal + 1);
           	if(value == null) return;
           	String ss= value.toString();
           	byte[] newByte;
           	int lens=ss.length();
           	if(lens ==0) return;
           	newByte=new byte[lens];
           	DataBlock b= new DataBlock();
           	b.data=ss.getBytes();
           	b.length=b.data.length;
           	totalSize += b.length;
           	chunks.addElement(b);
           	partial= false;
           	return;
           
           }

        	in = parentfds.parentdy.resultSet.getAsciiStream(this.ordinal+1);
          }

	    // A null stream leaves the field loaded with no data.
	    if(in == null) {
            return;
        }

		totalSize=0;
		Vector v= new Vector();
		// Each read fills a 1024-byte buffer and keeps only the bytes read; a 2500-byte column
		// gives pieces of 1024, 1024 and 452, totalSize 2500.
		byte b1[] = new byte[bufferSize ];
		int len = in.read(b1);

		while(len != -1)
		{
	      totalSize += len ;
	      byte bb[]= new byte[len];
	      System.arraycopy(b1,0,bb,0,len);
	      b1 = new byte[bufferSize];
	      v.addElement(bb);		

          len = in.read(b1);         
		}
		// An empty column leaves chunks empty and totalSize 0, so GetChunk returns null.
		if(totalSize==0) return;
	   actualSize=(int)totalSize;
	   // The pieces are concatenated into one array so the row is held as a single block.
	   byte b[] = new byte[(int) totalSize];
		int size = v.size();
		int pos = 0;
		for(int i = 0; i < size; i++)
		{
			byte[] bb = (byte[]) v.elementAt(i);
		
			if(i < size -1 )
			  System.arraycopy(bb,0,b,pos,bb.length);
			else 
			  System.arraycopy(bb,0,b,pos,bb.length);
			pos += bb.length;
		}

		in.close();
		DataBlock block = new DataBlock();
		block.length = (int) totalSize;
		block.data = b;
        chunks.removeAllElements();
		chunks.addElement(block);

		return ;
	}
  catch(IOException ex)
  {
  	loaded = false;
  	
  }
  catch(SQLException ex)
  {  		
  	loaded = false;
  	
  }

    }



    /**
     * actualSize cannot be assigned; it comes from the data. The setters below that only throw
     * likewise reject assignment.
     */
    public void  setActualSize(int i)
        throws ADOException
    {               
        throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
    }
    public  void  setAttributes(int i)
        throws ADOException
    { 
        throw new ADOException(3219, "The operation requested by the application is not allowed in this context."); 
     }

    /**
     * definedSize can be changed only while the field belongs to a collection.
     */
    public  void  setDefinedSize(int i)
        throws ADOException
     {    
            if(parentfds != null)
             definedSize=i;
            else
             throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
     }
    public  void  setName(String str)
        throws ADOException
     {       
         throw new ADOException(3291, "Can't assign to read_only property.");
     }
    public  void  setNumericScale(int i)
        throws ADOException
     {
            throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
     }
    public  void  setOriginalValue(Object obj)
        throws ADOException
     {
         throw new ADOException(3218, "Invalid use of  property.");
     }
    public  void  setPrecision(int i)
        throws ADOException
     { 
         throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
     }

    public  void setProperties(ADOProperties c)
        throws ADOException
     {
      throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");      
     }
    /**
     * The type can be changed only while the field belongs to a collection.
     */
    public  void   setType(int t)
        throws ADOException
  {
       
       if(parentfds != null)
         type=t;   
       else
         throw new ADOException(3291, "Can't assign to read_only property.");
 }
   public void setUnderlyingValue(Object obj)
          throws ADOException
   {       
     throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
   }

 /**
  * Assigns a new value and starts an edit on an unedited row, checking state in order: detached
  * (91), closed (3265), read-only (3251), edit mode 4 (4238), then EOF or BOF on an unedited row
  * (3021).
  */
 public void   setValue(Object val )
        throws ADOException
    { 
        if(parentfds ==null || parentfds.parentdy == null) throw  new ADOException(91, "Object variable or With block variable not set");
       
            Access_Recordset r=parentfds.parentdy;

		    if(r.State == 0)
			   throw  new ADOException(3265,
			           "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
			if(!r.updatable)
            {           
			   throw new ADOException(3251, "The operation requested by the application is not supported by the provider.");
            }

		    if(r.editMode==4)
                throw new ADOException(4238, "Maybe current record has been deleted or Updated.");

		 if(r.editMode==0 )
            {
               if(  r.eof2 || r.bof2)
                         throw new ADOException(3021,
                                 "Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");              
            }


	     // Null clears the value, chunks and any file stream, and still counts as a change.
	     if(val == null)
	    {

		    totalSize= 0 ; 
		    value=null;
		    chunks=null;
		    closeFileStream();
		
		    modified=true;
            if(parentfds.parentdy.editMode==0)
		         r.editMode= 1;
		 
             return;
	    }                   

            // Validation happens before any state changes, so a rejected value leaves the field
            // and edit mode untouched.
            checkValue(val);

            if(r.editMode==0 )
            {
              r.editMode= 1;              
		    } // begin edit

            modified=true;
             // Cleared so the next AppendChunk restarts the chunk list instead of extending this
             // value.
             appending=false;
          // New record (edit mode 2): long data goes into pendingChunks and other types are
          // converted and stored without the unchanged-value test.
          if(r.editMode == 2)
          {
           if(type==201 || type== 128 ||type==205 || type==204)
           {    
               String _x = val.toString();
              // A long-type value that is "$file:" followed by a path names a file, for example
              // "$file: /tmp/a.bin"; the path is trimmed.
              if(_x != null && _x.length() >6)
              {
                String Head = _x.substring(0,6);
                String Tail= _x.substring(6).trim();
                if(Head.equals("$file:"))
                {
                  // it is a file
                  try
                  {
                     File f = new File(Tail);
                     boolean exist = f.exists();
                     boolean b = f.isDirectory();
                     // A missing path or a directory is refused with 4068.
                     if(!exist || b)
                           throw new ADOException(4068, "Can't find specify file by the directory");
                  
                    closeFileStream();
                    // Any earlier stream is closed first; the file's length becomes actualSize,
                    // and the chunks are left as they were.
                    fileStream= new FileInputStream(f);
                    actualSize=(int) f.length();
                    return;
                  }
                  catch(IOException e)
                  {
                    // A failure opening the file is reported as 4069.
                    throw  new ADOException(4069, "Read spacify file occur error.");
                  }

               }
              }
             // clear the stack 
                   if(pendingChunks == null)
                      pendingChunks= new Vector();
		   
                  else   pendingChunks.removeAllElements();
                  
		      DataBlock b = new DataBlock();
                       // An empty value is refused for a new record.
                       if( val== null || val.equals(""))
                        throw new ADOException(3001,
                                "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
	            
                     // be able also to receive string chunk
                    
		        if( ! val.getClass().isArray())
			     {
        		        String s = val.toString();
                        b.data= new byte[s.length()];
		 		        b.length = s.length();
				 char[] cc = s.toCharArray();

                         int le=b.length;
                         for(int ii=0;ii < le;ii++)
				            b.data[ii] = (byte) cc[ii];
						
			           totalSize = b.length;
                       actualSize=(int) totalSize; 
                       // reference to pendingChunks  
                       pendingChunks.addElement(b);
			           // chunks and pendingChunks become the same vector, so reads see the new
			           // bytes.
			           chunks =  pendingChunks;
			           return;
			     }

                        b.data = (byte[]) val;
                        b.length = ((byte[])val).length;
                        totalSize = b.length;
                        actualSize=(int) totalSize;
                        pendingChunks.addElement(b);
                        chunks =  pendingChunks;
	          }// if(binary)
              else if(type == 135)
                    value= ADOTools.vbTojava(val);

                // handle boolean types here
               else if(type == 11)
                       value =  Tools.toAdoBoolean(val);

               else 
                       value=val;
             
            return;

          }
          else

          if(type==201 || type== 204 ||type==128 || type== 205)
          {
                  // An existing row accepts the same "$file:" form, with the same checks and error
                  // codes.
                  String _x = val.toString();
		    if(_x != null && _x.length() >6)
              {
                String Head = _x.substring(0,6);
                String Tail= _x.substring(6).trim();
                if(Head.equals("$file:"))
                {
                  // it is a file
                  try
                  {
                     File f = new File(Tail);
                     boolean exist = f.exists();
                     boolean b = f.isDirectory();
                     if(!exist || b)
                           throw new ADOException(4068, "Can't find specify file by the directory");               
                    closeFileStream();
                    fileStream= new FileInputStream(f);
                    actualSize=(int) f.length();
                    return;
                  }
                  catch(IOException e)
                  {
                    throw  new ADOException(4069, "Read spacify file occur error.");
                  }

              }
             }
             
              
                 // Any earlier chunks are discarded; an empty string leaves the block unfilled,
                 // which the code treats as a null value.
                 if(chunks ==null)
                      chunks= new Vector();
		   
                  else   chunks.removeAllElements();
                  totalSize=0;
		          DataBlock b = new DataBlock();
                 if( val != null)
                 {
		          if( ! val.getClass().isArray())
			     {
        		        String s = val.toString();                  
                        if(s.equals(""))
                        {    // consider it null for access
                  	    }
                        else
                        {
				            b.data= new byte[s.length()];
				            b.length = s.length();
                            char[] cc=s.toCharArray();
				            int le=b.length;
                            for(int ii=0;ii < le;ii++)
                               b.data[ii] = (byte) cc[ii];
                       }		
					
			         }
                  
                     else
		        {
				     b.data = (byte[]) val;
				     b.length = ((byte[])val).length;
                  }
                 }
                 // The block is added even when empty, so totalSize and actualSize take whatever
                 // length it holds.
                 totalSize = b.length;
                 actualSize=(int) totalSize;
                 chunks.addElement(b);
           }

          else  if(type == 135)
              {
                 // For type 135 the converted value is compared with the old one: modified is
                 // cleared when the old value was null and the new one is null or empty, or when
                 // the new value equals the old one's text.
                 Object oo=value;
                 value= ADOTools.vbTojava(val);
                 
                 if(oo == null  && (value== null || value.equals("")) || value.equals(String.valueOf(oo)))
                       modified = false;
              }


			else if(type == 11)
                  value =  Tools.toAdoBoolean(val);
                                   
                else 
               {
                 // Other types keep their old value, and clear modified, when the new text equals
                 // the old value's text; for example old "5" and new Integer 5 give "5" both ways,
                 // so nothing changes.
                 String VV=val.toString();

                 if(value==null && (VV==null || VV.equals(""))) { modified=false;}
                 else if(VV !=null && VV.equals(String.valueOf(value))) {modified=false;}
                 else value=val;
              }

         
    }

}
