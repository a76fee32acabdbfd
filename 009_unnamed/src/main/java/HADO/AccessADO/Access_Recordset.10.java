package HADO.AccessADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;

import HADO.ADOTools;
import HADO.HConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

/**
 * Recordset implementation for Access data.
 */
public class Access_Recordset implements ADORecordset {

	public long  absolutePosition = -1;
	public boolean eof2           = false;
	public long  cursorPosition   = 0;
	public long  State            = 0;    // State: open or close.

	public HConnection connection    = null; // Connection associated with the recordset.
	

	public Access_Fields fields        = null; // Gets information about the fields of this recordset.

	public ADOTools tools         = new ADOTools();
	
	public CURSORLIB CursorLib = null;  // used for CURSOR
	
	public long RecordCount = 0;        // how much record in this set
	
	/**
	 * Reads size bytes from the stream, growing the buffer as data arrives.
	 */
	private static byte[] readBlock(DataInputStream in, int size) throws IOException {
		// A negative size is rejected; a size of 0 returns an empty array without reading.
		if (size < 0) throw new IOException("Invalid field length");
		// Initial capacity is capped at 8192, so a large declared size allocates only as bytes
		// really arrive.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] buf = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			// The stream ended before size bytes were read.
			if (n < 0) throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	
	/**
	 * Opens the recordset from a saved XML or binary file, or from a URL,
	 * when no connection is set. Returns false when a connection is set,
	 * the file does not exist or the URL can't be read.
	 */
	private boolean isTableName(String tableName) throws ADOException {
		// Files and URLs are opened only when no connection is set; with a connection the method
		// returns false at once and touches no field.
		if (connection != null) return false;
		
		if (tableName.equals("")) throw new ADOException(-2146824579, "VALROREX.RECORDSET.Open");
		
		
		char fs = System.getProperty("file.separator").charAt(0);
		// Backslashes become the platform separator before any test, so a Windows-style path also
		// works where the separator is "/".
		tableName = tableName.trim().replace('\\', fs);	// convert "\" to file.separator character
		boolean isURL = false;
		boolean isPath = false;
		
		String lwfn = tableName.toLowerCase();
		// Only a scheme of exactly four letters, such as http or file, puts ':' at index 4 and
		// counts as a URL; anything else is handled as a file path.
		if (lwfn.length() > 4 && lwfn.charAt(4) == ':') {		// check for $protocol:// in URL format (http and file)
			isURL = true;
			String prot = lwfn.substring(0, 4);
			if (prot.equals("http")) {
				isPath = true;
			}
		}
		
		
		File file = null;
		
		// construct a file handle
		if (! isURL) {
			// A bare name with no separator is resolved against the working directory.
			if (lwfn.indexOf("/") == -1 && lwfn.indexOf(File.separator) == -1) {	// no path separator: use the working directory
				String cwd = System.getProperty("user.dir");
				tableName = cwd + File.separator + tableName;
			}
			file = new File(tableName);
			
			if ( file.isDirectory() )
				throw new ADOException (75, "Path or File access error");
				
			// A missing file returns false rather than throwing; a directory throws instead.
			if (!file.exists()) return false;
		}
		
		if (!isURL) {	// Open file
			if (! file.isFile()) return false;

			try{
				RandomAccessFile   fd = new RandomAccessFile(file, "r");
				
				//Read first 4 bytes to judge file type
				byte ch1,ch2,ch3,ch4;
				ch1 = fd.readByte();
				ch2 = fd.readByte();
				ch3 = fd.readByte();
				ch4 = fd.readByte();
				
				
				// Only a file whose first four bytes are literally "<xml" is parsed as XML; every
				// other file is read as binary.
				if ((char)ch1 =='<'&& (char)ch2 =='x' && (char)ch3 =='m' &&  (char)ch4 =='l'){ /*if the file is XML format*/
					int PS =0;
					String Line = "";
					
					// The first readLine returns the rest of the line whose first four bytes were
					// already read, so these five calls end on the fifth line of the file.
					fd.readLine();fd.readLine();fd.readLine();fd.readLine();fd.readLine();
					
					Line = fd.readLine();    // <s:ElementType ....>
					
					
					Vector fieldInfo = new Vector();
					Vector fieldName = new Vector();
					
					Access_Field field = null;
					
					if (Line.indexOf("s:ElementType") !=-1){  // <s:ElementType>
						
						// Each attribute is expected to span a fixed set of lines: the
						// AttributeType line, an optional line holding rs:basecolumn, the
						// s:datatype line, then the closing tag. The loop stops at the first line
						// without "<s:AttributeType".
						for (Line = fd.readLine(); Line.indexOf("<s:AttributeType") !=-1; Line = fd.readLine()){ /*<s:AttributeType>*/
							field = new Access_Field();
							field.parentfds = fields;
							
							/*name*/
							PS =Line.indexOf(" name=");
							if (PS !=-1){
								String Name = Line.substring(PS);
								PS = Name.indexOf("'");
								Name = Name.substring(PS+1);
								PS =Name.indexOf("'");
								fieldName.addElement(Name.substring(0,PS));
							}
							
							/*Attributes*/
							PS =Line.indexOf("rs:nullable=");
							if (PS !=-1){
								String Attributes = Line.substring(PS);
								PS = Attributes.indexOf("'");
								Attributes = Attributes.substring(PS+1);
								PS =Attributes.indexOf("'");
								Attributes = Attributes.substring(0,PS);
								
								if (Attributes.equals("true")) {
									field.attributes += 0x20;
									field.attributes += 0x40;
								}
							}
							
							String nextAttr = "";
							PS = Line.indexOf("rs:basecolumn=");
							
							if (PS !=-1){ 
								//we can get "rs:basecolumn" in <s:AttributeType>,so we can get field name
								nextAttr = Line.substring(PS);
								nextAttr = nextAttr.substring(nextAttr.indexOf("'")+1);
								field.name =nextAttr.substring(0,nextAttr.indexOf("'"));
							}
							
							else {	// we can't get "rs:basecolumn" in <s:AttributeType>,so we can go on searching it. 
								// When the basecolumn is not on the AttributeType line, one extra
								// line is consumed here looking for it.
								String Name="";
								
								Line = fd.readLine();
								PS = Line.indexOf("rs:basecolumn=");
								if (PS != -1){
									Name = Line.substring(PS);
									Name = Name.substring(Name.indexOf("'")+1);
									field.name =Name.substring(0,Name.indexOf("'"));
								}
							}
							Line = fd.readLine();    // read the next line to judge whether this line is <s:datatype> or not.
							if (Line.indexOf("<s:datatype") !=-1) { /*<s:datatype>*/
								String tempType="";
								PS =Line.indexOf("dt:type=");
								if (PS !=-1){
									tempType = Line.substring(PS);
									PS = tempType.indexOf("'");
									tempType = tempType.substring(PS+1);
									PS =tempType.indexOf("'");
									tempType = tempType.substring(0,PS);
									
									field.type =tools.getFieldType(tempType);
									
								}

								
								PS =Line.indexOf("dt:maxLength=");
								if (PS !=-1){
									String Length = Line.substring(PS);
									PS = Length.indexOf("'");
									Length = Length.substring(PS+1);
									PS =Length.indexOf("'");
									Length = Length.substring(0,PS);
									
									field.actualSize =Integer.valueOf(Length);
								}
								
								PS =Line.indexOf("rs:precision=");
								if (PS !=-1){
									String Precision = Line.substring(PS);
									PS = Precision.indexOf("'");
									Precision = Precision.substring(PS+1);
									PS =Precision.indexOf("'");
									Precision = Precision.substring(0,PS);
									
									field.precision = Integer.valueOf(Precision);
								}
								
							}
							
							fieldInfo.addElement(field);
							
							// This read keeps the loop aligned to the fixed line pattern; the loop
							// test then runs on the line after the closing tag.
							Line = fd.readLine();  // should be </s:AttributeType>
						}
					}
					
					
					
					//set fields data.
					int count = fieldInfo.size();
					
					allocateFields(count);
					fields.Field = new Access_Field[count];
					
					String names[] = new String[count];
					for(int i=0;i<count;i++){
						fields.Field[i]=(Access_Field)fieldInfo.elementAt(i);
						names[i] = fieldName.elementAt(i).toString();
					}
					
					
					
					// Two lines are skipped between the schema and the data section.
					Line = fd.readLine();
					Line = fd.readLine();
					Line = fd.readLine();    // should be <rs:data>
					if (Line.indexOf("rs:data") !=-1){ /* <rs:data>*/
						
						
						RecordCount = 0;
						CursorLib = new CURSORLIB();
						CursorLib.name = tableName;
						CursorLib.BOFOidNode = null;
						CursorLib.EOFOidNode = null;
						Line = fd.readLine();  // first <z:row  ..../> or </rs:data>
						
						OIDNODE p = null;
						OIDNODE q;
						
						while (!Line.equals("</rs:data>")){
							Vector fieldText = new Vector(count);
							for(int i =0;i<count;i++){
								// A row is matched to a field by the first occurrence of that
								// field's name on the line; a name not found gives a null value
								// for that column.
								PS = Line.indexOf(names[i]);
								if (PS !=-1){
									String Text = Line.substring(PS);
									PS = Text.indexOf("'");
									Text = Text.substring(PS+1);
									PS =Text.indexOf("'");
									
									fieldText.addElement(Text.substring(0,PS));
								}else{
									fieldText.addElement(null);
								}
								
							}		
							
							// The next line is read before the node is linked. The loop ends only
							// on a line that is exactly "</rs:data>", with no surrounding spaces.
							Line = fd.readLine();  //  <z:row  ..../>  or </rs:data>
							RecordCount++;
							q = new OIDNODE(fieldText);
							// The BOF and EOF sentinels are created only when the first row
							// arrives. With zero rows both stay null and CurrentOidNode is never
							// set.
							if (RecordCount==1){				// this is the head node of the list
								CursorLib.BOFOidNode = new OIDNODE(null);
								CursorLib.EOFOidNode = new OIDNODE(null);
								CursorLib.BOFOidNode.Next=q;
							} else {
							q.Prev = p;
							p.Next = q;
							}
							p = q;
						}	
						
						// The EOF sentinel only points back to the last row; the last row's Next
						// stays null.
						if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
							CursorLib.EOFOidNode.Prev = p;
							CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
						}
						updatePageState();
						
					}
					
					// State becomes 1 even when no rs:data line was found and no rows were read.
					State = 1;
					return true;

				}else{ /*otherwise the file is in binary format*/
				
				// Read fields data from the binary file.
				
				//Read 2 bytes stored column numbers to get the column info (55-56).
				fd.skipBytes(55);
				// The column count is the value at offset 55, as returned by intelShort; a
				// negative value is rejected.
				int count = intelShort(fd.readShort());
				if (count < 0) throw new IOException("Invalid column count");
				allocateFields(count);
				
				//Skip 69 bytes to the first column description.
				fd.skipBytes(69);
				
				int Len=0;
				
				fields.Field = new Access_Field[count];
				
				for(int i=0;i<count;i++){
					
					// Each column descriptor starts with 8 bytes that are skipped, then the length
					// of the name in 2-byte units.
					fd.skipBytes(8);
					fields.Field[i] = new Access_Field();
					
					// Read field name first.				
					Len = intelShort(fd.readShort());
					if (Len < 0) throw new IOException("Invalid field name length");
					char[] temp = new char[Len];
					for (int j=0;j<Len;j++){
						temp[j] = (char)intelShort(fd.readShort());
					}
					
					fields.Field[i].name = new String(temp);
					
					// Read field type and save.
					fd.skipBytes(6+2*Len);
					
					fields.Field[i].type = intelShort(fd.readShort());
					
					// Read field length.
					fields.Field[i].definedSize=intelShort(fd.readShort());
					
					fields.Field[i].actualSize=fields.Field[i].definedSize;
					
					fields.Field[i].parentfds=fields;
					
					// Columns of type 200 or 129 carry 4 more trailing descriptor bytes than the
					// others (28 instead of 24).
					if((fields.Item(i).getType() == 200)||(fields.Item(i).getType() == 129)){
						fd.skipBytes(24+4);
					}
					else{
						fd.skipBytes(24);
					}
				}
				
				// Read all data from file and save it in a vector.
				
				int colNumber = fields.Count; 
				int tempSize=0;
				
				
				// Initializing
				RecordCount = 0;
				CursorLib = new CURSORLIB();
				CursorLib.name = tableName;
				
				CursorLib.BOFOidNode = null;
				CursorLib.EOFOidNode = null;
				
				// A 0x0f byte at the very end of the file closes the records.
				byte Judge;
				boolean flag = false;
				Judge = fd.readByte(); 
				// Records end only when a 0x0f byte is also the last byte of the file. Any other
				// byte is pushed back with seek so it is read as data. A 0x0f right after the
				// descriptors gives an empty set.
				if  (Judge==0x0f &&  fd.getFilePointer()==fd.length())
					flag = true;
				else
					fd.seek(fd.getFilePointer()-1);
				
				
				OIDNODE p = null;
				OIDNODE q;
				
				while (flag == false){
					Vector v = new Vector(colNumber);
					
					for(int i =0;i<colNumber;i++){
						switch (fields.Field[i].type){
							
							//Read the value of numeric field as short.	
							case 2:		
								v.addElement(Integer.toString(intelShort(fd.readShort())));
								break;
								
							//Read the value of numeric field as integer.	
							case 3:
								v.addElement(Integer.toString(intelInt(fd.readInt())));
								break;
								
							//Read the value of numeric field as long.	
							case 20:
								v.addElement(Long.toString(intelLong(fd.readLong())));
								break;
								
							//Read bit field value and save it as boolean.	
							case 11:
								// Bit fields are stored as the text "0" or "-1".
								if (fd.readByte()==0)
									v.addElement(Integer.toString(0));
								else 
									v.addElement(Integer.toString(-1));
								break;
								
							//Read the value of numeric field as byte.	
							case 16:		
								v.addElement(Byte.toString(fd.readByte()));
								break;
								
							//Read the value of  field as a double.	
							case 4:
							case 5:				
							case 6:
							case 131:		    			
								v.addElement(Double.toString(Double.longBitsToDouble(intelLong(fd.readLong()))));
								break;
								
							case 8:
							case 129:
							case 200:
								// The length is one signed byte, so a string holds at most 127
								// bytes; a byte of 128 or more reads as negative and is rejected.
								Len = fd.readByte();
								if (Len < 0) throw new IOException("Invalid field length");
								char[] Str = new char[Len];
								for(int j=0;j<Len;j++){
									Str[j]=(char)fd.readByte();
								}
								v.addElement(new String(Str));
								break;
								
							case 135:
								int year = intelShort(fd.readShort());
								int month = intelShort(fd.readShort());
								int day = intelShort(fd.readShort());
								int hour = intelShort(fd.readShort());
								int minute = intelShort(fd.readShort());
								int second = intelShort(fd.readShort());
								// two more shorts follow the date and time
								fd.readShort();
								fd.readShort();
								
								String date_string = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
								// An all-zero date and time is stored as null, not as a string.
								if (date_string.equals("0-0-0 0:0:0")){
									v.addElement(null);
								}else{
									v.addElement(date_string);
								}
								break;
								
							case 128:
							case 201:
							case 204:
							case 205:
								fdSet tempFS=new fdSet();
								tempSize=intelInt(fd.readInt());
								// The declared length is checked against the bytes left in the
								// file before the array is allocated.
								if (tempSize < 0 || tempSize > fd.length() - fd.getFilePointer())
									throw new IOException("Invalid field length");
								
								byte[] tempBuf= new byte[tempSize];
								for(int j=0;j<tempSize;j++){
									tempBuf[j]=fd.readByte();
								}
								tempFS.Val=tempBuf;
								tempFS.StreamLen=tempSize;
								v.addElement(tempFS);
								break;
								
							//Unknown types..	
							default:
								// ADOException is not an IOException, so an unknown type escapes
								// the catch below and leaves the method. In the URL branch the
								// same exception is caught and the method returns false.
								ADOException e=new ADOException(0,"VALROREX.RECORDSET.Save");
								e.setMessage("Don't support the type of field in Save or Open a file .");
								throw e;
						}//end switch the type.
					}//end insert items to vector "v".
					
					RecordCount++;
			
					q = new OIDNODE(v);
					if (RecordCount==1){				// this is the head node of the list
						CursorLib.BOFOidNode = new OIDNODE(null);
						CursorLib.EOFOidNode = new OIDNODE(null);
						CursorLib.BOFOidNode.Next=q;
					} else {
					q.Prev = p;
					p.Next = q;
					}
					p = q;
					
					Judge = fd.readByte(); 
					if  (Judge==(byte)0xf  &&  fd.getFilePointer()==fd.length())
						flag = true;
					else{
						flag = false;
						fd.seek(fd.getFilePointer()-1);
					}
				}//end of getting all records data.
				if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
					CursorLib.EOFOidNode.Prev = p;
					CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
				}
				updatePageState();
				
				
				State = 1;
				return true;
			
				
			}
				
			}
			catch(IOException ie){
			 		// An IOException, including a file cut short, is only printed. The method
			 		// still returns true, and State keeps whatever value it had before.
			 		ie.printStackTrace();	
			}
			return true;
			
		
		}
		
		else {	// Open URL
			
			
			try {
			
				URL myurl = new URL(tableName);
				URLConnection urlC = myurl.openConnection();
				urlC.setDoInput(true);
				InputStream urlInput =  urlC.getInputStream();
				DataInputStream urlIn = new DataInputStream(urlInput);
				int urlIndex=0;
				byte urlCh1,urlCh2,urlCh3,urlCh4;
				urlCh1=urlIn.readByte();urlIndex++;
				urlCh2=urlIn.readByte();urlIndex++;
				urlCh3=urlIn.readByte();urlIndex++;
				urlCh4=urlIn.readByte();urlIndex++;
			
				
		
				
				if ((char)urlCh1 =='<'&& (char)urlCh2 =='x' && (char)urlCh3 =='m' &&  (char)urlCh4 =='l'){ /*if the file is XML format*/
					int PS =0;
					String Line = "";
					// The reader wraps the same stream after its first four bytes were read, so
					// its first line is the rest of that first line.
					BufferedReader urlReader =new BufferedReader(new InputStreamReader(urlInput));
					urlReader.readLine();urlReader.readLine();urlReader.readLine();urlReader.readLine();urlReader.readLine();
					
					
					Line = urlReader.readLine();    // <s:ElementType ....>
					
					
					Vector fieldInfo = new Vector();
					Vector fieldName = new Vector();
					
					Access_Field field = null;
					
					if (Line.indexOf("s:ElementType") !=-1){  // <s:ElementType>
						
						for (Line = urlReader.readLine(); Line.indexOf("<s:AttributeType") !=-1; Line = urlReader.readLine()){ /*<s:AttributeType>*/
							field = new Access_Field();
							field.parentfds = fields;
							
							/*name*/
							PS =Line.indexOf(" name=");
							if (PS !=-1){
								String Name = Line.substring(PS);
								PS = Name.indexOf("'");
								Name = Name.substring(PS+1);
								PS =Name.indexOf("'");
								fieldName.addElement(Name.substring(0,PS));
							}
							
							/*Attributes*/
							PS =Line.indexOf("rs:nullable=");
							if (PS !=-1){
								String Attributes = Line.substring(PS);
								PS = Attributes.indexOf("'");
								Attributes = Attributes.substring(PS+1);
								PS =Attributes.indexOf("'");
								Attributes = Attributes.substring(0,PS);
								
								if (Attributes.equals("true")) {
									field.attributes += 0x20;
									field.attributes += 0x40;
								}
							}
							
							String nextAttr = "";
							PS = Line.indexOf("rs:basecolumn=");
							
							if (PS !=-1){ 
								//we can get "rs:basecolumn" in <s:AttributeType>,so we can get field name
								nextAttr = Line.substring(PS);
								nextAttr = nextAttr.substring(nextAttr.indexOf("'")+1);
								field.name =nextAttr.substring(0,nextAttr.indexOf("'"));
							}
							
							else {	// we can't get "rs:basecolumn" in <s:AttributeType>,so we can go on searching it. 
								String Name="";
								
								Line = urlReader.readLine();
								PS = Line.indexOf("rs:basecolumn=");
								if (PS != -1){
									Name = Line.substring(PS);
									Name = Name.substring(Name.indexOf("'")+1);
									field.name =Name.substring(0,Name.indexOf("'"));
								}
							}
							Line = urlReader.readLine();    // <s:datatype> or </s:AttributeType>
							if (Line.indexOf("<s:datatype") !=-1) { /*<s:datatype>*/
								String tempType="";
								PS =Line.indexOf("dt:type=");
								if (PS !=-1){
									tempType = Line.substring(PS);
									PS = tempType.indexOf("'");
									tempType = tempType.substring(PS+1);
									PS =tempType.indexOf("'");
									tempType = tempType.substring(0,PS);
									
									field.type =tools.getFieldType(tempType);
									
								}

								
								PS =Line.indexOf("dt:maxLength=");
								if (PS !=-1){
									String Length = Line.substring(PS);
									PS = Length.indexOf("'");
									Length = Length.substring(PS+1);
									PS =Length.indexOf("'");
									Length = Length.substring(0,PS);
									
									field.actualSize =Integer.valueOf(Length);
								}
								
								PS =Line.indexOf("rs:precision=");
								if (PS !=-1){
									String Precision = Line.substring(PS);
									PS = Precision.indexOf("'");
									Precision = Precision.substring(PS+1);
									PS =Precision.indexOf("'");
									Precision = Precision.substring(0,PS);
									
									field.precision = Integer.valueOf(Precision);
								}
								
							}
							
							fieldInfo.addElement(field);
							
							Line = urlReader.readLine();  // should be </s:AttributeType>
						}
					}
					
					
					
					//set fields data.
					int count = fieldInfo.size();
					
					allocateFields(count);
					fields.Field = new Access_Field[count];
					
					String names[] = new String[count];
					for(int i=0;i<count;i++){
						fields.Field[i]=(Access_Field)fieldInfo.elementAt(i);
						names[i] = fieldName.elementAt(i).toString();
					}
					
					
					
					Line = urlReader.readLine();
					Line = urlReader.readLine();
					Line = urlReader.readLine();    // should be <rs:data>
					if (Line.indexOf("rs:data") !=-1){ /* <rs:data>*/
						
						
						RecordCount = 0;
						CursorLib = new CURSORLIB();
						CursorLib.name = tableName;
						CursorLib.BOFOidNode = null;
						CursorLib.EOFOidNode = null;
						Line = urlReader.readLine();  // first <z:row  ..../> or </rs:data>
						
						OIDNODE p = null;
						OIDNODE q;
						
						while (!Line.equals("</rs:data>")){
							Vector fieldText = new Vector(count);
							for(int i =0;i<count;i++){
								PS = Line.indexOf(names[i]);
								if (PS !=-1){
									String Text = Line.substring(PS);
									PS = Text.indexOf("'");
									Text = Text.substring(PS+1);
									PS =Text.indexOf("'");
									
									fieldText.addElement(Text.substring(0,PS));
								}else{
									fieldText.addElement(null);
								}
								
							}		
							
							Line = urlReader.readLine();  //  <z:row  ..../>  or </rs:data>
							RecordCount++;
							q = new OIDNODE(fieldText);
							if (RecordCount==1){				// this is the head node of the list
								CursorLib.BOFOidNode = new OIDNODE(null);
								CursorLib.EOFOidNode = new OIDNODE(null);
								CursorLib.BOFOidNode.Next=q;
							} else {
							q.Prev = p;
							p.Next = q;
							}
							p = q;
						}	
						
						if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
							CursorLib.EOFOidNode.Prev = p;
							CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
						}
						updatePageState();
					}
					
					State = 1;
					return true;

				}else{ /*otherwise the file is in binary format*/
				
				// Read fields data from the binary file.
				
				//Read 2 bytes stored column numbers to get the column info (55-56).
				urlIn.skipBytes(55);
				int count = intelShort(urlIn.readShort());
				if (count < 0) throw new IOException("Invalid column count");
				allocateFields(count);
				
				//Skip 69 bytes to the first column description.
				urlIn.skipBytes(69);
				
				int Len=0;
				// urlIndex tracks the absolute offset in the stream
				urlIndex += 55 + 2 + 69;
				
				fields.Field = new Access_Field[count];
				
				
				for(int i=0;i<count;i++){
					
					urlIn.skipBytes(8);
					fields.Field[i] = new Access_Field();
					
					// Read field name first.				
					Len = intelShort(urlIn.readShort());
					if (Len < 0) throw new IOException("Invalid field name length");
					char[] temp = new char[Len];
					for (int j=0;j<Len;j++){
						temp[j] = (char)intelShort(urlIn.readShort());
					}
					
					fields.Field[i].name = new String(temp);
					
					// Read field type and save.
					urlIn.skipBytes(6+2*Len);
					fields.Field[i].type = intelShort(urlIn.readShort());
					
					// Read field length.
					fields.Field[i].definedSize=intelShort(urlIn.readShort());
					
					fields.Field[i].actualSize=fields.Field[i].definedSize;
					fields.Field[i].parentfds=fields;
					
					if((fields.Item(i).getType() == 200)||(fields.Item(i).getType() == 129)){
						urlIn.skipBytes(24+4);
						// Per column this is 8 skipped + 2 length + 2*Len name + 6 + 2*Len skipped
						// + 2 type + 2 size + the trailing bytes. With Len=3 and 24 trailing bytes
						// that adds 56.
						urlIndex =urlIndex+8+2+2*Len+6+2*Len+2+2+28;
					}
					else{
						urlIn.skipBytes(24);
						urlIndex =urlIndex+8+2+2*Len+6+2*Len+2+2+24;
					}
				}
				
				// Read all data from file and save it in a vector.
				
				int colNumber = fields.Count; 
				int tempSize=0;
				
				
						RecordCount = 0;
						CursorLib = new CURSORLIB();
						CursorLib.name = tableName;
						
						CursorLib.BOFOidNode = null;
						CursorLib.EOFOidNode = null;
				
				// A 0x0f byte at the very end of the stream closes the records;
				// otherwise reopen the stream to read from the start again.
				byte Judge;
				boolean flag = false;
				Judge = urlIn.readByte(); 
				// A stream cannot seek back. When the byte read is not an end marker, the
				// connection is reopened, and skipBytes(urlIndex) at the top of the loop moves to
				// the start of the next record.
				if  (Judge==0x0f &&  urlIn.read()==-1)
					flag = true;
				else{
					flag = false;
					urlC = myurl.openConnection();
					urlInput =  urlC.getInputStream();		
					urlIn = new DataInputStream(urlInput);
				}
				
				 OIDNODE p = null;
				 OIDNODE q= null;
				
				while (flag == false){
					// Skip to the offset of current record.
					urlIn.skipBytes(urlIndex);
					
					Vector v = new Vector(colNumber);
					
					for(int i =0;i<colNumber;i++){
						switch (fields.Field[i].type){
							//Read the value of numeric field as short.	
							case 2:		
								v.addElement(Integer.toString(intelShort(urlIn.readShort())));
								urlIndex +=2;
								break;
							//Read the value of numeric field as integer.	
							case 3:
								v.addElement(Integer.toString(intelInt(urlIn.readInt())));
								urlIndex +=4;
								break;
							//Read the value of numeric field as long.	
							case 20:
								v.addElement(Long.toString(intelLong(urlIn.readLong())));
								urlIndex +=8;
								break;
							//Read bit field value and save it as boolean.	
							case 11:
								if (urlIn.readByte()==0)
									v.addElement(Integer.toString(0));
								else 
									v.addElement(Integer.toString(-1));
								urlIndex +=1;
								break;
							//Read the value of numeric field as byte.	
							case 16:		
								v.addElement(Byte.toString(urlIn.readByte()));
								urlIndex +=1;
								break;
							//Read the value of  field as a double.	
							case 4:
							case 5:				
							case 6:
							case 131:
								v.addElement(Double.toString(Double.longBitsToDouble(intelLong(urlIn.readLong()))));
								urlIndex +=8;
								break;
							case 8:
							case 129:
							case 200:
								Len = urlIn.readByte(); 
								if (Len < 0) throw new IOException("Invalid field length");
								char[] Str = new char[Len];
								for(int j=0;j<Len;j++){
									Str[j]=(char)urlIn.readByte();
								}
								v.addElement(new String(Str));
								// One length byte plus Len character bytes.
								urlIndex =urlIndex + 1 +Len;	
								break;
							case 135:
								int year = intelShort(urlIn.readShort());
								int month = intelShort(urlIn.readShort());
								int day = intelShort(urlIn.readShort());
								int hour = intelShort(urlIn.readShort());
								int minute = intelShort(urlIn.readShort());
								int second = intelShort(urlIn.readShort());
								// two more shorts follow the date and time
								urlIn.readShort();
								urlIn.readShort();
								
								String date_string = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
								if (date_string.equals("0-0-0 0:0:0")){
									v.addElement(null);
								}
								else{
									v.addElement(date_string);
								}
									// Six date and time shorts plus the two trailing shorts make
									// 16 bytes.
									urlIndex +=16;
									break;
							case 128:
							case 201:
							case 204:
							case 205:
								fdSet tempFS=new fdSet();
								tempSize=intelInt(urlIn.readInt());
								
								// The stream length is unknown, so the declared size is read
								// through readBlock. readBlock grows its buffer as data arrives
								// and fails on a negative size or an early end.
								byte[] tempBuf= readBlock(urlIn, tempSize);
								tempFS.Val=tempBuf;
								tempFS.StreamLen=tempSize;
								v.addElement(tempFS);
								// The 4-byte length prefix plus the payload.
								urlIndex = urlIndex + 4 + tempSize;
								break;
							//Unknown types..	
							default:
								ADOException e=new ADOException(0,"VALROREX.RECORDSET.Save");
								e.setMessage("Don't support the type of field in Save or Open a file .");
								throw e;
						}//end switch the type.
					}//end insert items to vector "v".
					
					RecordCount++;
			
					q = new OIDNODE(v);
					if (RecordCount==1){				// this is the head node of the list
						CursorLib.BOFOidNode = new OIDNODE(null);
						CursorLib.EOFOidNode = new OIDNODE(null);
						CursorLib.BOFOidNode.Next=q;
					} else {
					q.Prev = p;
					p.Next = q;
					}
					p = q;
					
					Judge = urlIn.readByte(); 
					// Both the marker byte and one more byte are consumed by this test. The reopen
					// below starts from offset 0 again, so nothing consumed here is lost.
					if  (Judge==0x0f &&  urlIn.read()==-1)
						flag = true;
					else{
						flag = false;
						urlC = myurl.openConnection();
						urlInput =  urlC.getInputStream();		
						urlIn = new DataInputStream(urlInput);
					}
				}//end of getting all records data.
				if (CursorLib.BOFOidNode!= null && CursorLib.BOFOidNode.Next!=null) {
					CursorLib.EOFOidNode.Prev = p;
					CursorLib.CurrentOidNode = CursorLib.BOFOidNode.Next;
				}
				updatePageState();
				
			}
				
				// State is set only after the whole stream has been parsed.
				State = 1;
				return true;
			} catch (Exception e) {
				return false;
			}
		}		
	}



}
