package HADO.GenericADO;
import MiriRix.ADOException;
import MiriRix.ADORecordset;
import MiriRix.synchro;

import HADO.ADOTools;
import HADO.HConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Recordset loaded from a saved file or URL, in either a binary layout or XML. Each row is a
 * Vector of field values held in an OIDNODE, and the nodes are doubly linked between BOF and EOF
 * nodes in CursorLib.
 */
public class Generic_Recordset implements ADORecordset, synchro {
   public Vector rows = null;
   
   public long bookmark = -1;
   
   public HConnection connection = null;
   
   public boolean eof = false;
   
   public String cachedQuery = null;
   
   public long cursorLocation = 2;

   public long cursorType = 0;

   public long State = 0;
   public long options = 0;
   
   public Generic_Fields fields = null;
   
   public CURSORLIB CursorLib = null;
   public long RecordCount = 0;
    
    
   /**
    * Holds a binary field value as a byte array together with its length.
    */
   public class fdSet{
      public Object Val = null;
      public int StreamLen = 0;

      public int Type;
      public String   Name;
      public int SQLType;
      public int index = 0;
   };	
    
    
    /**
     * Reads exactly len bytes into a new array. It rejects a negative length, and readFully throws
     * if the input ends early. Memory grows in 8192-byte chunks as data actually arrives, rather
     * than being allocated up front from the declared length. For example, len 20000 is read as
     * 8192, 8192 and 3616.
     */
    private static byte[] readBlock(DataInput in, int len) throws IOException{
        if( len < 0 ){
            throw new IOException("Invalid field length: " + len);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[8192];
        int remaining = len;
        while( remaining > 0 ){
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    /**
     * Loads rows from a local path or a URL. It returns true when a local file was found or a URL
     * was read, and false otherwise. An empty path throws.
     */
    private boolean OpenFromPath(String path) throws ADOException{
     
        
        // A recordset that already has a connection is not loaded from a path.
        if( this.connection != null ) return false;

        if(path.equals("")){
            throw new ADOException(-2146824579,"VALROREX.RECORDSET.Open");
        }
        
        String sysContext; 
        char sysLabel;
        
        sysContext = System.getProperty("file.separator");
        sysLabel = sysContext.charAt(0);
        String fileName = path.trim().replace('\\',sysLabel);
        boolean xml = false;    // true when the path is an http url
        boolean isURL = false;  // if ture : the path is a url format
        String temp = fileName.toLowerCase();
        // Only a scheme of exactly four letters, with ':' at index 4 such as "http:" or "file:",
        // counts as a URL. xml is set only for "http". This test runs after backslashes have been
        // turned into the platform separator.
        if(temp.length()>4){
            if(temp.charAt(4) == ':'){
                isURL = true;
                if( temp.substring(0,4).equals("http")){
                    xml = true;
                }
            }
        }
        
        // These cursor settings are applied before any reading, so they stay set even when the
        // open fails.
        cursorLocation = 3;
        cursorType = 3;
        options = 8;
        
        // An existing local file is read here. A missing file returns false.
        if( isURL == false){    // 如果是本地文件系统，那么使用文件访问的方法去访问数据源

            File file = null;

            temp = fileName.toLowerCase();
            // A bare file name with no separator is resolved against the working directory.
            if( temp.indexOf("/") != -1 || temp.indexOf(java.io.File.separator) != -1 ){
                file = new File(fileName);
            }else{
                fileName = System.getProperty("user.dir")+java.io.File.separator + fileName;
                file = new File(fileName);
            }

            // A directory raises error 75 rather than returning false.
            if( file.isDirectory() ){
                throw new ADOException(75,"Path or File access error");
            }
            
            if( file.exists() && file.isFile() ){

                try{

                    RandomAccessFile raf = new RandomAccessFile(file,"r");

                    byte tb1 = raf.readByte();
                    byte tb2 = raf.readByte();
                    byte tb3 = raf.readByte();
                    byte tb4 = raf.readByte();
                    char ch1 = (char)tb1;
                    char ch2 = (char)tb2;
                    char ch3 = (char)tb3;
                    char ch4 = (char)tb4;

                    // A file that does not start with the bytes "<xml" is read as the binary
                    // layout.
                    if( ch1 != '<' || ch2 != 'x' || ch3 != 'm' || ch4 != 'l'){
                        //
                        //    reading fields info    
                        //

                        raf.skipBytes(55);
                        int fieldNumbers = raf.readShort();

                        // Multi-byte values from readShort, readInt and readLong are always passed
                        // through the intel helpers before use.
                        fieldNumbers = Generic_Recordset.intelShort(fieldNumbers);

                        this.initFields(fieldNumbers);

                        raf.skipBytes(69);
                        fields.Field = new Generic_Field[fieldNumbers];

                        String fieldName = null;
                        for( int i = 0; i < fieldNumbers; i++ ){

                            raf.skipBytes(8);

                            fields.Field[i] = new Generic_Field();

                            int fieldNameLength = raf.readShort();
                            fieldNameLength = Generic_Recordset.intelShort(fieldNameLength);
                            if( fieldNameLength < 0 ){
                                throw new IOException("Invalid field name length: " + fieldNameLength);
                            }

                            char[] temp2 = new char[fieldNameLength];

                            for(int j = 0; j < fieldNameLength; j++){
                                temp2[j] = (char)Generic_Recordset.intelShort(raf.readShort());
                            }

                            fieldName = new String(temp2);
                            fields.Field[i].name = fieldName ;

                            // The name occupies 2n bytes and is read as 16-bit units, then 2n + 6
                            // more bytes sized from the same length are skipped. For n = 4 that is
                            // 8 bytes read and 14 skipped.
                            raf.skipBytes(fieldNameLength*2+6);

                            int type = raf.readShort();
                            type = Generic_Recordset.intelShort(type);
                            fields.Field[i].type = type;

                            int length = raf.readShort();
                            length = Generic_Recordset.intelShort(length);
                            fields.Field[i].definedSize = length;
                            fields.Field[i].actualSize = length;

                            fields.Field[i].parentfds = fields;

                            // The descriptor trailer is 28 bytes for types 200 and 129 and 24
                            // bytes for every other type. The next descriptor only lines up if
                            // this matches the file.
                            if( fields.Item(i).getType() != 200 && fields.Item(i).getType() != 129 ){
                                raf.skipBytes(24);
                            }else{
                                raf.skipBytes(28);
                            }                                                               
                        }

                        //
                        //  reading records data
                        //

                        java.util.Vector data;
                        boolean eof = false; 

                        int nf = fields.count;
                        int rn = 0;
                        RecordCount = 0;

                        CursorLib = new CURSORLIB();
                        (CursorLib).name = fileName;
                        (CursorLib).BOFOidNode = null;
                        (CursorLib).EOFOidNode = null;

                        OIDNODE TmpNode,EndOidNode;

                        // a trailing byte 15 at the end of the file marks the end of the records
                        if(raf.readByte() == 15 && raf.getFilePointer() == raf.length()){ 
                            eof = true;
                        }else{
                            raf.seek( raf.getFilePointer() - 1 );
                            eof = false;
                        }

                        EndOidNode = null;
                        while( !eof ){

                            data = new java.util.Vector(nf);

                            for(rn = 0; rn < nf; rn++){
                                switch(fields.Field[rn].type){

                                    case 2:     // adSmallInt
                                                data.addElement(Integer.toString(Generic_Recordset.intelShort(raf.readShort())));
                                                break;
                                    case 3:     // adInteger
                                                data.addElement(Integer.toString(Generic_Recordset.intelInt(raf.readInt())));
                                                break;

                                    // All four of these types take 8 bytes in the file and are
                                    // read as a double, then stored as its decimal text.
                                    case 4:     // adSingle
                                    case 5:     // adDouble
                                    case 6:     // adCurrency
                                    case 131:   // adNumeric
                                                data.addElement(Double.toString(Double.longBitsToDouble(Generic_Recordset.intelLong(raf.readLong()))));
                                                break;
                                    case 200:
                                    case 129:
                                    case 8:     // adBSTR
                                                // Each string has a one-byte length, so a string
                                                // holds at most 127 bytes, since a negative length
                                                // is rejected. Each byte becomes one char.
                                                byte tLen = raf.readByte();
                                                if( tLen < 0 ){
                                                    throw new IOException("Invalid field length: " + tLen);
                                                }
                                                char[] desc = new char[tLen];
                                                for(int x = 0; x < tLen; x++){
                                                    desc[x] = (char)raf.readByte();
                                                }
                                                data.addElement(new String(desc));
                                                break;
                                    case 11:    // adBoolean
                                                // Zero is stored as "0" and any other byte as "-1".
                                                tLen = raf.readByte();
                                                if( tLen == 0 ){
                                                    data.addElement(Integer.toString(0));
                                                }else{
                                                    data.addElement(Integer.toString(-1));
                                                }
                                                break; 

                                    case 205:
                                    case 204:
                                    case 201:
                                    case 128:   // bytes object

                                                // The 4-byte length is checked by readBlock. The
                                                // payload is kept as raw bytes inside an fdSet, with
                                                // the length stored alongside it.
                                                int tLenB = intelInt(raf.readInt());
                                                byte[] byets = Generic_Recordset.readBlock(raf, tLenB);
                                                fdSet fdset = new fdSet();
                                                fdset.StreamLen = tLenB;
                                                fdset.Val = (Object)byets;
                                                data.addElement(fdset);
                                                break;
                                    case 16:    // adTinyInt
                                                data.addElement(Byte.toString(raf.readByte()));
                                                break;
                                    case 20:    // adBigInt
                                                data.addElement(Long.toString(Generic_Recordset.intelLong(raf.readLong())));
                                                break;

                                    case 135:
                                                // The value is eight 16-bit numbers, and the last
                                                // two are read only to stay aligned. There is no
                                                // zero padding: 1,2,3,4,5,6 gives "1-2-3 4:5:6". An
                                                // all-zero value is stored as null instead of text.
                                                int year = Generic_Recordset.intelShort(raf.readShort());
                                                int month = Generic_Recordset.intelShort(raf.readShort());
                                                int day = Generic_Recordset.intelShort(raf.readShort());

                                                int hour =  Generic_Recordset.intelShort(raf.readShort());
                                                int minute =  Generic_Recordset.intelShort(raf.readShort());
                                                int second =  Generic_Recordset.intelShort(raf.readShort());
                                                // milliseconds, not used
                                                raf.readShort();
                                                raf.readShort();
                                                StringBuffer tempS = new StringBuffer("");
                                                tempS = tempS.append(year).append("-").append(month).append("-").append(day);
                                                tempS = tempS.append(" ").append(hour);
                                                tempS = tempS.append(":").append(minute).append(":").append(second);

                                                if( tempS.toString().equals("0-0-0 0:0:0") ){
                                                    data.addElement(null);
                                                }else{
                                                    data.addElement(tempS.toString());
                                                }

                                                break;
                                    // Any other type code stops the whole open, with an exception
                                    // that names Save as its source.
                                    default:    ADOException ee;
                                                ee = new ADOException(0, "VALROREX.RECORDSET.Save");
                                                ee.setMessage("Don't support the type of field in Save or Open a file .");
                                                throw ee;
                                }
                            }
                            RecordCount++;
                            TmpNode = new OIDNODE(data);
                            // The BOF and EOF nodes are created only with the first record. With
                            // no records, CursorLib keeps null ends and no current node.
                            if( RecordCount == 1) {
                                CursorLib.BOFOidNode = new OIDNODE(null);
                                CursorLib.EOFOidNode = new OIDNODE(null);
                                CursorLib.BOFOidNode.Next = TmpNode;
                            }else{
                                TmpNode.Prev = EndOidNode;
                                EndOidNode.Next = TmpNode;
                            }
                            EndOidNode = TmpNode;

                            if(raf.readByte() == 15 && raf.getFilePointer() == raf.length()){ 
                                eof = true;
                            }else{
                                raf.seek( raf.getFilePointer() - 1 );
                                eof = false;
                            }
                       }

                        // Sets the current node to the first record and links the EOF node back to
                        // the last record. This happens only when at least one record was read.
                        if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                            CursorLib.EOFOidNode.Prev = EndOidNode;
                            CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                        }

                        this.refreshPaging();

                    }else{  // xml file 
                        
                        int position_fx = 0;
                        String line = null;
                        
                        // skip the header lines
                        raf.readLine();
                        raf.readLine();
                        raf.readLine();
                        raf.readLine();
                        raf.readLine();
                        line = raf.readLine();
                        
                        java.util.Vector tempVector = new java.util.Vector();
                        java.util.Vector nameVector = new java.util.Vector();
                       
                        if(line.indexOf("s:ElementType") != -1){

                            line = raf.readLine();

                            while(line.indexOf("<s:AttributeType") != -1){
                                //
                                //  store each attributes info into fields.Field[num]
                                //
                                Generic_Field fields_Filed = new Generic_Field();
                                fields_Filed.parentfds = this.fields;
                                // getting field's name
                                position_fx = line.indexOf(" name=");
                                if( position_fx != -1){
                                    String TmpS = line.substring(position_fx);
                                    int p1 = TmpS.indexOf("'");
                                    nameVector.addElement(TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1));
                                }
                                // getting field's attributes
                                position_fx = line.indexOf("rs:nullable=");
                                if( position_fx != -1){
                                    String TmpS = line.substring(position_fx);
                                    int p1 = TmpS.indexOf("'");

                                    // A nullable column gets 32 and 64 added to its attributes.
                                    if(TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1).equals("true")){
                                        fields_Filed.attributes += 32;
                                        fields_Filed.attributes += 64;
                                    }
                                }

                                // getting field's name
                                position_fx = line.indexOf("rs:basecolumn=");
                                if( position_fx != -1){
                                    String TmpS = line.substring(position_fx);
                                    int p1 = TmpS.indexOf("'");
                                    TmpS =    TmpS.substring(p1+1);
                                    fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                                }else{
                                    line = raf.readLine();

                                    position_fx = line.indexOf("rs:basecolumn=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        int p1 = TmpS.indexOf("'");
                                        TmpS =    TmpS.substring(p1+1);
                                        fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                                    }   

                                }

                                line = raf.readLine();
                                // Only a following <s:datatype line sets type, actualSize and
                                // precision. Otherwise the field keeps the defaults from
                                // Generic_Field.
                                if( line.indexOf("<s:datatype") != -1){
                                    int p1 = 0;
                                    // reading field's data type
                                    position_fx = line.indexOf("dt:type=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        p1 = TmpS.indexOf("'");
                                        TmpS = TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1);

                                        ADOTools tool = new ADOTools();

                                        fields_Filed.type = tool.getFieldType(TmpS);
                                    }

                                    position_fx = line.indexOf("dt:maxLength=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        p1 = TmpS.indexOf("'");
                                        TmpS = TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1);

                                        fields_Filed.actualSize = Integer.valueOf(TmpS);
                                    } 
                                    position_fx = line.indexOf("rs:precision=");
                                    if( position_fx != -1){
                                        String TmpS = line.substring(position_fx);
                                        p1 = TmpS.indexOf("'");
                                        TmpS = TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1);
                                        fields_Filed.precision = Integer.valueOf(TmpS);
                                    }
                                }

                                tempVector.addElement(fields_Filed);                                    

                                // Two lines close the attribute before the next AttributeType line
                                // is tested.
                                line = raf.readLine();
                                line = raf.readLine();
                            }
                        }
                        
                        int numberOfFields = tempVector.size();
                        this.initFields(numberOfFields);
                        fields.Field = new Generic_Field[numberOfFields];
                        
                        String[] colNames = new String[numberOfFields];
                        // get fields attributes
                        for(int l = 0; l < numberOfFields; l++ )
                        {
                            fields.Field[l] = (Generic_Field)tempVector.elementAt(l);
                            colNames[l] = nameVector.elementAt(l).toString(); 
                        }
                        // The third line after the schema must contain rs:data, or no records are
                        // loaded even though State becomes 1.
                        line = raf.readLine();
                        line = raf.readLine();
                        line = raf.readLine();
                        if( line.indexOf("rs:data") != -1 ){
                            RecordCount = 0;
                            CursorLib = new CURSORLIB();
                            (CursorLib).name = fileName;
                            (CursorLib).BOFOidNode = null;
                            (CursorLib).EOFOidNode = null;
                            line = raf.readLine();

                            OIDNODE TmpNode,EndOidNode = null;


                            // Only a line equal to "</rs:data>" ends the rows, with no surrounding
                            // whitespace allowed.
                            while( !line.equals("</rs:data>") ){
                                
                                java.util.Vector data = new java.util.Vector(numberOfFields);

                                for (int l = 0; l < numberOfFields; l++)
                                {
                                    int p1 = 0;
                                    // The column is found by plain substring search, and the first
                                    // occurrence wins. Its value is the text between the next two
                                    // single quotes.
                                    position_fx = line.indexOf(colNames[l]);
                                    if( position_fx != -1){
                                        String value = line.substring(position_fx);
                                        p1 = value.indexOf("'");
                                        value = value.substring(p1+1,value.substring(p1+1).indexOf("'")+p1+1);
                                        data.addElement(value);
                                    }else{
                                        // A missing attribute adds null, so every row keeps one
                                        // entry per field.
                                        data.addElement(null); // cause of fields count was same as cols count
                                    }

                                }

                                RecordCount++;
                                TmpNode = new OIDNODE(data);
                                if( RecordCount == 1) {
                                    CursorLib.BOFOidNode = new OIDNODE(null);
                                    CursorLib.EOFOidNode = new OIDNODE(null);
                                    CursorLib.BOFOidNode.Next = TmpNode;
                                }else{
                                    TmpNode.Prev = EndOidNode;
                                    EndOidNode.Next = TmpNode;
                                }
                                EndOidNode = TmpNode;

                                line = raf.readLine();
                            }

                            if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                                CursorLib.EOFOidNode.Prev = EndOidNode;
                                CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                            }

                            this.refreshPaging();

                        }
                    }
                    this.State = 1;
                    return true;

                }catch(IOException ioErr){
                    ioErr.printStackTrace();
                }
                return true;
            }

            return false;
        }

        //get from url
        DataInputStream dis = null;
        
        try{
            URL url = new URL(fileName);
            
            URLConnection urlconn = null;
            urlconn = url.openConnection();
            urlconn.setDoInput(true);
        
            InputStream getS = urlconn.getInputStream();
            dis = new DataInputStream(getS);
            int pointer = 0;
            byte tb1 = dis.readByte();
            byte tb2 = dis.readByte();
            byte tb3 = dis.readByte();
            byte tb4 = dis.readByte();
        
            pointer += 4;
            
            char ch1 = (char)tb1;
            char ch2 = (char)tb2;
            char ch3 = (char)tb3;
            char ch4 = (char)tb4;
            
            if( ch1 != '<' || ch2 != 'x' || ch3 != 'm' || ch4 != 'l'){
                dis.skipBytes(55);
                int fieldNumbers = dis.readShort();
                // pointer counts every byte taken from the stream so far: 4 marker bytes plus 55
                // skipped plus 2 for the field count. After the 69 below it reaches 130 before the
                // first field descriptor.
                pointer += 55+2;
                
                fieldNumbers = Generic_Recordset.intelShort(fieldNumbers);

                this.initFields(fieldNumbers);

                dis.skipBytes(69);
                
                pointer += 69;
                
                fields.Field = new Generic_Field[fieldNumbers];  

                String fieldName = null;
                // Each descriptor adds 8 + 2 + 2n + (2n + 6) + 2 + 2 + trailer to pointer, where n
                // is the name length. With n = 3 and a 24-byte trailer that is 8+2+6+12+2+2+24 =
                // 56 bytes.
                for( int i = 0; i < fieldNumbers; i++ ){

                    dis.skipBytes(8);
                    pointer += 8;

                    fields.Field[i] = new Generic_Field();

                    int fieldNameLength = dis.readShort();
                    pointer += 2;
                    fieldNameLength = Generic_Recordset.intelShort(fieldNameLength);
                    if( fieldNameLength < 0 ){
                        throw new IOException("Invalid field name length: " + fieldNameLength);
                    }

                    char[] temp2 = new char[fieldNameLength];

                    for(int j = 0; j < fieldNameLength; j++){
                        temp2[j] = (char)Generic_Recordset.intelShort(dis.readShort());
                    }
                    pointer += fieldNameLength*2;

                    fieldName = new String(temp2);
                    fields.Field[i].name = fieldName ;

                    dis.skipBytes(fieldNameLength*2+6);
                    pointer += fieldNameLength*2+6;

                    int type = dis.readShort();
                    pointer += 2;
                    type = Generic_Recordset.intelShort(type);
                    fields.Field[i].type = type;

                    int length = dis.readShort();
                    pointer += 2;
                    length = Generic_Recordset.intelShort(length);
                    fields.Field[i].definedSize = length;
                    fields.Field[i].actualSize = length;

                    fields.Field[i].parentfds = fields;

                    if( fields.Item(i).getType() != 200 && fields.Item(i).getType() != 129 ){
                        dis.skipBytes(24);
                        pointer+=24;
                    }else{
                        dis.skipBytes(28);
                        pointer+=28;
                    }                                                               
                }

                java.util.Vector data;
                boolean eof = false; 

                int nf = fields.count;
                int rn = 0;
                RecordCount = 0;

                CursorLib = new CURSORLIB();
                (CursorLib).name = fileName;
                (CursorLib).BOFOidNode = null;
                (CursorLib).EOFOidNode = null;

                OIDNODE TmpNode,EndOidNode;

                // the stream cannot seek back, so it is reopened and skipped up to the next record
                if(dis.readByte() == 15 && dis.read() == -1){ 
                    eof = true;
                }else{
                    InputStream getS1 = url.openConnection().getInputStream();
                    dis = new DataInputStream(getS1);
                    eof = false;
                }

                EndOidNode = null;
                while( !eof ){

                    // The stream is reopened for every record, so each pass skips the pointer
                    // count of bytes already consumed to land on the next unread record. Every
                    // case below must add exactly the bytes it reads to pointer, or the next
                    // record starts misaligned. The resource must return the same bytes on every
                    // open.
                    dis.skipBytes(pointer);
                    data = new java.util.Vector(nf);

                    for(rn = 0; rn < nf; rn++){
                        switch(fields.Field[rn].type){

                            case 2:     // adSmallInt
                                        data.addElement(Integer.toString(Generic_Recordset.intelShort(dis.readShort())));
                                        pointer += 2;
                                        break;
                            case 3:     // adInteger
                                        data.addElement(Integer.toString(Generic_Recordset.intelInt(dis.readInt())));
                                        pointer += 4;
                                        break;

                            case 4:     // adSingle
                            case 5:     // adDouble
                            case 6:     // adCurrency
                            case 131:   // adNumeric
                                        data.addElement(Double.toString(Double.longBitsToDouble(Generic_Recordset.intelLong(dis.readLong()))));
                                        pointer += 8;
                                        break;
                            case 200:
                            case 129:
                            case 8:     // adBSTR
                                        byte tLen = dis.readByte();
                                        if( tLen < 0 ){
                                            throw new IOException("Invalid field length: " + tLen);
                                        }
                                        char[] desc = new char[tLen];
                                        for(int x = 0; x < tLen; x++){
                                            desc[x] = (char)dis.readByte();
                                        }
                                        data.addElement(new String(desc));
                                        // One length byte plus the string bytes: a 5-byte string
                                        // adds 6.
                                        pointer += 1 + tLen;
                                        break;
                            case 11:    // adBoolean
                                        tLen = dis.readByte();
                                        if( tLen == 0 ){
                                            data.addElement(Integer.toString(0));
                                        }else{
                                            data.addElement(Integer.toString(-1));
                                        }
                                        pointer++;
                                        break; 

                            case 205:
                            case 204:
                            case 201:
                            case 128:   // bytes object

                                    int tLenB = intelInt(dis.readInt());
                                    byte[] byets = Generic_Recordset.readBlock(dis, tLenB);
                                    fdSet fdset = new fdSet();
                                    fdset.StreamLen = tLenB;
                                    fdset.Val = (Object)byets;
                                    data.addElement(fdset);
                                    // Four length bytes plus the payload.
                                    pointer += 4+tLenB;
                                    break;
                            case 16:    // adTinyInt
                                        byte r = dis.readByte();
                                        data.addElement(Byte.toString(r));
                                        pointer++;
                                        break;

                            case 20:    // adBigInt
                                        long big = Generic_Recordset.intelLong(dis.readLong());
                                        data.addElement(Long.toString(big));
                                        pointer += 8;
                                        break;


                            case 135:
                                        int year = Generic_Recordset.intelShort(dis.readShort());
                                        int month = Generic_Recordset.intelShort(dis.readShort());
                                        int day = Generic_Recordset.intelShort(dis.readShort());

                                        int hour =  Generic_Recordset.intelShort(dis.readShort());
                                        int minute =  Generic_Recordset.intelShort(dis.readShort());
                                        int second =  Generic_Recordset.intelShort(dis.readShort());
                                        // milliseconds, not used
                                        dis.readShort();
                                        dis.readShort();
                                        StringBuffer tempS = new StringBuffer("");
                                        tempS = tempS.append(year).append("-").append(month).append("-").append(day);
                                        tempS = tempS.append(" ").append(hour);
                                        tempS = tempS.append(":").append(minute).append(":").append(second);
                                        if( tempS.toString().equals("0-0-0 0:0:0") ){
                                            data.addElement(null);
                                        }else{
                                            data.addElement(tempS.toString());
                                        }
                                        // Eight 16-bit values make 16 bytes.
                                        pointer += 16;
                                        break;
                            default:    ADOException ee;
                                        ee = new ADOException(0, "VALROREX.RECORDSET.Save");
                                        ee.setMessage("Don't support the type of field in Save or Open a file .");
                                        throw ee;
                        }
                    }
                    RecordCount++;
                    TmpNode = new OIDNODE(data);
                    if( RecordCount == 1) {
                        CursorLib.BOFOidNode = new OIDNODE(null);
                        CursorLib.EOFOidNode = new OIDNODE(null);
                        CursorLib.BOFOidNode.Next = TmpNode;
                    }else{
                        TmpNode.Prev = EndOidNode;
                        EndOidNode.Next = TmpNode;
                    }
                    EndOidNode = TmpNode;
                    if(dis.readByte() == 15 && dis.read() == -1){ 
                        eof = true;
                    }else{
                        InputStream getS1 = url.openConnection().getInputStream();
                        dis = new DataInputStream(getS1);
                        eof = false;
                    }
                }

                if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                    CursorLib.EOFOidNode.Prev = EndOidNode;
                    CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                }

                this.refreshPaging();
                this.State = 1;
                return true;

            }else{  // xml

                int position_fx = 0;
                String line = null;

                // The four marker bytes were already read through the unbuffered DataInputStream
                // on this same stream. The reader therefore starts right after "<xml", and the
                // rest of that first line still counts as one of the six header lines.
                BufferedReader rd = new BufferedReader(new InputStreamReader(getS));
                // skip the header lines
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();
                
                line = rd.readLine();
            
                java.util.Vector tempVector = new java.util.Vector();
                java.util.Vector nameVector = new java.util.Vector();
           
                if(line.indexOf("s:ElementType") != -1){

                    line = rd.readLine();

                    while(line.indexOf("<s:AttributeType") != -1){
                    //
                    //  store each attributes info into fields.Field[num]
                    //
                        Generic_Field fields_Filed = new Generic_Field();
                        fields_Filed.parentfds = this.fields;
                        // getting field's name
                        position_fx = line.indexOf(" name=");
                        if( position_fx != -1){
                            String TmpS = line.substring(position_fx);
                            int p1 = TmpS.indexOf("'");
                            nameVector.addElement(TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1));
                        }
                        // getting field's attributes
                        position_fx = line.indexOf("rs:nullable=");
                        if( position_fx != -1){
                            String TmpS = line.substring(position_fx);
                            int p1 = TmpS.indexOf("'");

                            if(TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1).equals("true")){
                                fields_Filed.attributes += 32;
                                fields_Filed.attributes += 64;
                            }
                        }

                        // getting field's name
                        position_fx = line.indexOf("rs:basecolumn=");
                        if( position_fx != -1){
                            String TmpS = line.substring(position_fx);
                            int p1 = TmpS.indexOf("'");
                            TmpS = TmpS.substring(p1+1);
                            fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                        }else{
                            line = rd.readLine();
                            position_fx = line.indexOf("rs:basecolumn=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                int p1 = TmpS.indexOf("'");
                                TmpS = TmpS.substring(p1+1);
                                fields_Filed.name = TmpS.substring(0,TmpS.indexOf("'"));
                            }   

                        }

                        line = rd.readLine();
                        if( line.indexOf("<s:datatype") != -1){
                            int p1 = 0;
                // reading field's data type
                            position_fx = line.indexOf("dt:type=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                p1 = TmpS.indexOf("'");
                                TmpS = TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1);

                                ADOTools tool = new ADOTools();

                                fields_Filed.type = tool.getFieldType(TmpS);
                            }

                            position_fx = line.indexOf("dt:maxLength=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                p1 = TmpS.indexOf("'");
                                TmpS = TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1);

                                fields_Filed.actualSize = Integer.valueOf(TmpS);
                            } 
                            position_fx = line.indexOf("rs:precision=");
                            if( position_fx != -1){
                                String TmpS = line.substring(position_fx);
                                p1 = TmpS.indexOf("'");
                                TmpS = TmpS.substring(p1+1,TmpS.substring(p1+1).indexOf("'")+p1+1);
                                fields_Filed.precision = Integer.valueOf(TmpS);
                            }
                        }

                        tempVector.addElement(fields_Filed);                                    

                        line = rd.readLine();
                        line = rd.readLine();
                    }
                }

                int numberOfFields = tempVector.size();
                this.initFields(numberOfFields);
                fields.Field = new Generic_Field[numberOfFields];
            
                String[] colNames = new String[numberOfFields];
            // get fields attributes
                for(int l = 0; l < numberOfFields; l++ )
                {
                    fields.Field[l] = (Generic_Field)tempVector.elementAt(l);
                    colNames[l] = nameVector.elementAt(l).toString(); 
                }
                line = rd.readLine();
                line = rd.readLine();
                line = rd.readLine();

                if( line.indexOf("rs:data") != -1 ){
                    RecordCount = 0;
                    CursorLib = new CURSORLIB();
                    (CursorLib).name = fileName;
                    (CursorLib).BOFOidNode = null;
                    (CursorLib).EOFOidNode = null;
                    line = rd.readLine();

                    OIDNODE TmpNode,EndOidNode = null;


                    while( !line.equals("</rs:data>") ){
                    
                        java.util.Vector data = new java.util.Vector(numberOfFields);

                        for (int l = 0; l < numberOfFields; l++)
                        {
                            int p1 = 0;
                            position_fx = line.indexOf(colNames[l]);
                            if( position_fx != -1){
                                String value = line.substring(position_fx);
                                p1 = value.indexOf("'");
                                value = value.substring(p1+1,value.substring(p1+1).indexOf("'")+p1+1);
                                data.addElement(value);
                            }else{
                                data.addElement(null); // cause of fields count was same as cols count
                            }

                        }

                        RecordCount++;
                        TmpNode = new OIDNODE(data);
                        if( RecordCount == 1) {
                            CursorLib.BOFOidNode = new OIDNODE(null);
                            CursorLib.EOFOidNode = new OIDNODE(null);
                            CursorLib.BOFOidNode.Next = TmpNode;
                        }else{
                            TmpNode.Prev = EndOidNode;
                            EndOidNode.Next = TmpNode;
                        }
                        EndOidNode = TmpNode;

                        line = rd.readLine();
                    }

                    if( CursorLib.BOFOidNode != null && CursorLib.BOFOidNode.Next != null){
                        CursorLib.EOFOidNode.Prev = EndOidNode;
                        CursorLib.CurrentOidNode = (CursorLib.BOFOidNode).Next;
                    }

                    this.refreshPaging();
                }

                this.State = 1;
                return true;
            }
        }catch(Exception localEx){
            return false;
        }
    } 	

}
