package HADO.HADOOracle;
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
 * Recordset loaded from a file or URL holding either an XML form (first bytes "<xml") or a binary
 * form. Records are kept as a doubly linked chain of OIDNODE values in CursorLib, with a data-less
 * sentinel at each end.
 */
public class OraRecordSet implements ADORecordset
{
	public Vector dataVector = null;
	public boolean activeFlag = false;
	public boolean changedFlag = false;
	public long startIndex = -1L;
	public long endIndex = -1L;
	public HConnection connection = null;
	/**
	 * Set to 1 by loadFromSource after a successful XML or binary load.
	 */
	public long openState = 0L;
	public OraFields fields = null;
	public CURSORLIB CursorLib = null;
	public long RecordCount = 0L;

	/**
	 * Reads exactly length bytes in 8192-byte chunks, because a single read may return fewer
	 * bytes. A negative length or a stream that ends early throws EOFException. The output buffer
	 * starts at no more than 8192 bytes, so a large declared length does not allocate up front.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException
	{
		if (length < 0)
			throw new EOFException();
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buf = new byte[8192];
		int remaining = length;
		while (remaining > 0)
		{
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Returns false when a connection is already set, when a local file does not exist, or when
	 * any exception occurs in the URL branch. A null source throws NullPointerException at the
	 * equals call.
	 */
	private boolean loadFromSource(String source) throws ADOException
	{
		//Load the data from the file or URL specified by the String 'source'.
		//XML files and binary files are both supported.
		if(null!=connection)
			return false;
		// An empty source is rejected, but a source of only blanks passes this check, because
		// trimming happens afterwards.
		if( source.equals("") )
		{
			throw new ADOException(-2146824579,
						"VALROREX.RECORDSET.Open");
		}
			
		// Replace backslashes with the platform file separator
		char src=System.getProperty("file.separator").charAt(0); 
		source = source.trim().replace('\\',src);
		String lwSource;
		boolean isXml  = false;
		boolean isHttp = false;
		
		//Check whether the source is a URL.
		lwSource = source.toLowerCase();		
		// Only a scheme of exactly four letters is detected, since the colon must be at index 4,
		// as in "http:" or "file:". Such a source is read through URL rather than File.
		if(lwSource.length() >4 && (lwSource.charAt(4) == ':'))
		{
			isXml = true;
			if( lwSource.substring(0,4).equals("http") )
				isHttp = true;
		}
		
		//if the file is local
		File inFile = null;
		//if file is from http
		URL url = null;
		URLConnection conn = null;
		InputStream dis = null;
		DataInputStream dis2;
		
		if(!isXml)//local file
		{
			// A bare name with no separator is resolved against user.dir, so "a.xml" becomes
			// user.dir + separator + "a.xml".
			if(lwSource.indexOf("/")==-1&&lwSource.indexOf(File.separator)==-1)
				source = (new StringBuffer(String.valueOf(System.getProperty("user.dir")))).append(File.separator).append(source).toString();
			File file = new File(source);
			if(file.isDirectory())
				throw new ADOException(75, "Path or File access error");
			
			if ((file.exists()) && (file.isFile()))  
			{
			try 
			{
				// Init a RandomAccessFile to read a file. 
				RandomAccessFile RAFile = new RandomAccessFile(file,"r");
				// Judge if it is a xml file 
				byte char1;
				byte char2;
				byte char3;
				byte char4;						
				char1 = RAFile.readByte();
				char2 = RAFile.readByte();
				char3 = RAFile.readByte();
				char4 = RAFile.readByte();
				// it is a xml file
				if ((char)char1 == '<' && (char)char2 == 'x' && (char)char3 == 'm' && (char)char4 == 'l')
				{
					// The four bytes already read belong to the first line, so the first readLine
					// below finishes that line. The next four skip whole lines, and the sixth line
					// must hold s:ElementType, or no fields are read.
					String readLine;
					// A Row length
					int rowLength=0;
					
					// Skip the header lines
					RAFile.readLine();
					RAFile.readLine();
					RAFile.readLine();								
					RAFile.readLine();
					RAFile.readLine();									
					// Read "<s:ElementType ..." 
					readLine = RAFile.readLine();							
					// Get all fileds
					OraField field = null;
					Vector vFields = new Vector();
					Vector vFdName = new Vector();
					
					if (readLine.indexOf("s:ElementType") != -1)
					{
						// Read "<s:att" 
						readLine = RAFile.readLine();
						// Each attribute uses one line, or two when basecolumn is on a following
						// line, then the datatype line, then two more reads. The last of those
						// must start the next attribute for the loop to continue.
						while (readLine.indexOf("<s:AttributeType") != -1)
						{									
							int start;
							int last;
							field = new OraField();
							field.parentfds = fields;
								
							// Get field name 
							start = readLine.indexOf(" name=");
							// Every attribute line must carry name=. The names are collected
							// separately, and the copy loop after this one expects one name per
							// field.
							if(start!=-1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");	
								vFdName.addElement(part.substring(0, last));
							}													
							// Get field nullable 
							start = readLine.indexOf("rs:nullable=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sNullable = part.substring(0, last);
								if (sNullable.equals("true"))
								{
									field.attributes += 32;
									field.attributes += 64;
								}
							}
								
							// Get field baseColumn 
							start = readLine.indexOf("rs:basecolumn=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sBaseColumn = part.substring(0, last);
								field.fieldName = sBaseColumn;
							}
							else
							{
								// Read "...rs:basecolumn=...." 
								readLine = RAFile.readLine();
								start = readLine.indexOf("rs:basecolumn=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sBaseColumn = part.substring(0, last);
									field.fieldName = sBaseColumn;
								}
							}

							// Read "<s:datatype..." 
							readLine = RAFile.readLine();
							if (readLine.indexOf("<s:datatype") != -1)
							{
								// Get field type 
								start = readLine.indexOf("dt:type=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sType = part.substring(0, last);
									field.type = new ADOTools().getFieldType(sType);
								}
								
								// Get the field actual size 
								start = readLine.indexOf("dt:maxLength=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sSize = part.substring(0, last);									
									// Integer.valueOf throws NumberFormatException, which is not
									// an IOException, so a bad maxLength or precision escapes this
									// method.
									field.actualSize = Integer.valueOf(sSize);
								}
									
								// Get the field precision 
								start = readLine.indexOf("rs:precision=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sPrecision = part.substring(0, last);
									field.precision = Integer.valueOf(sPrecision);
								}										
							}
							vFields.addElement(field);
							//Prepare for next Field
							readLine = RAFile.readLine();
							//<s:Attribute
							readLine = RAFile.readLine();
						}
					}
					
					int fdCount = vFields.size();
					this.initFields(fdCount);					
					fields.items = new OraField[fdCount];
					String[] fdName = new String[fdCount];
					for(int i=0;i<fdCount;i++)
					{
						fields.items[i] = (OraField)vFields.elementAt(i);
						// elementAt fails if fewer names than fields were found.
						fdName[i]=vFdName.elementAt(i).toString();
							
					}
					// Skip two lines
					readLine = RAFile.readLine();
					readLine = RAFile.readLine();
					//s:data
					readLine = RAFile.readLine();
										
					if (readLine.indexOf("rs:data") != -1)
					{
						RecordCount = 0L;
						this.CursorLib = new CURSORLIB();
						this.CursorLib.bookmark = source;
						this.CursorLib.firstNode = null;
						this.CursorLib.lastNode = null;
						//xml record
						readLine = RAFile.readLine();										
						OIDNODE tmpNode = null;
						// The loop stops only on a line exactly equal to "</rs:data>". If the file
						// ends first, readLine returns null and equals throws
						// NullPointerException.
						while(!readLine.equals("</rs:data>"))
						{
							// For Record
							Vector vFdValues = new Vector(fdCount);
							for (int col = 0; col < fdCount; col++) 
							{
								// Takes the first occurrence of the field name anywhere in the row
								// line, and the value is the text between the next pair of single
								// quotes. A field missing from the row is stored as null.
								int iFdXPosition = readLine.indexOf(fdName[col]);
								if(iFdXPosition!=-1)
								{
									String part = readLine.substring(iFdXPosition);
									iFdXPosition = part.indexOf("'");
									part = part.substring(iFdXPosition+1);
									int last = part.indexOf("'");
									vFdValues.addElement(part.substring(0,last));
								}
									// The field value is null.
								else
									vFdValues.addElement(null);
							}
								
							RecordCount++;
							OIDNODE recNode = new OIDNODE(vFdValues);
							// The two sentinels are created only when the first record arrives.
							// firstNode.Next points to the first record and lastNode.Prev to the
							// last.
							if (RecordCount == 1)
							{
								this.CursorLib.firstNode = new OIDNODE(null);
								this.CursorLib.lastNode = new OIDNODE(null);
								this.CursorLib.firstNode.Next = recNode;
							}
							else
							{
								recNode.Prev = tmpNode;
								tmpNode.Next = recNode;
							}
								tmpNode = recNode;
							//Prepare for next record
							readLine = RAFile.readLine();
						}
						// With no records, firstNode stays null and currentNode is left unchanged.
						if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
						{
							this.CursorLib.lastNode.Prev = tmpNode;
							this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
						}
							
						this.updatePaging();
					}
					//Set openState 
					this.openState = 1L;
					return true;
				}
				// it is not XML file.
				else
				{
					boolean adHorizon = false; 
					
					// The four bytes already read plus 55 skipped put the 2-byte field count at
					// offset 59. After it and the 69 skipped bytes, the first field descriptor
					// starts at offset 130.
					RAFile.skipBytes(55);
					// read two bytes
					int IfieldCount=this.intelShort(RAFile.readShort());
					if (IfieldCount < 0)
						throw new EOFException();
					
					this.initFields(IfieldCount);
					
					RAFile.skipBytes(69);
						
					OraField field = null;
					fields.items = new OraField[IfieldCount];
					for (int j = 0; j < IfieldCount; j++)
					{
						//The file has 8 bytes about each item,I just
						//want to skip then.	
						RAFile.skipBytes(8);
						fields.items[j] = new OraField();
						//Name's length
						int iTemp=this.intelShort(RAFile.readShort());
						// Rejects a name length larger than the bytes left in the file before
						// allocating the char array.
						if (iTemp < 0 || 2L*iTemp > RAFile.length() - RAFile.getFilePointer())
							throw new EOFException();
						//Name
						char[] iaFieldChars = new char[iTemp];
						for(int x=0; x < iTemp; ++x)
							iaFieldChars[x]=(char)this.intelShort(RAFile.readShort());
						fields.items[j].fieldName = new String(iaFieldChars);
						
						//skip 6 bytes + 2 bytes per name character
						RAFile.skipBytes(6+2*iTemp);
						//Type	
						fields.items[j].type = this.intelShort(RAFile.readShort());
						//Defined size 	
						fields.items[j].definedSize = this.intelShort(RAFile.readShort());
							
						fields.items[j].actualSize = fields.items[j].definedSize;
						//Parent collection
						fields.items[j].parentfds = fields;
						//types 200 and 129 have a longer descriptor
						if( fields.Item(j).getType()!=200
								&& fields.Item(j).getType()!=129 )
							RAFile.skipBytes(24);
						else
							RAFile.skipBytes(28);
					}
					
					int row=0;
					int col=0;
					int col_count = fields.fieldCount;
					Object fieldValue;
					
					//Initialize the Data
					RecordCount = 0L;
					this.CursorLib = new CURSORLIB();
					this.CursorLib.bookmark = source;
					this.CursorLib.firstNode = null;
					this.CursorLib.lastNode = null;
					
					// The end is a single 0x0F byte that is also the last byte of the file. A
					// record that merely starts with 0x0F is not taken as the end, and the pointer
					// is moved back one byte.
					if(  RAFile.readByte()==(byte)0x0F && RAFile.getFilePointer()==RAFile.length()) //end-of-file marker
						adHorizon=true;
					else
						RAFile.seek(RAFile.getFilePointer()-1);
					
					
					OIDNODE tmpNode = null;
					while(!adHorizon)
					{
						int iItem;
						col=0;
						Vector vec =new Vector(col_count);						
						while(col<col_count)
						{
							switch (fields.items[col].type)
							{
							case 2:	//2-byte integer
								iItem = this.intelShort(RAFile.readShort());
								fieldValue = Integer.toString(iItem);
								vec.addElement(fieldValue);
								break;
							case 3:	//4-byte integer
								fieldValue = Integer.toString(this.intelInt(RAFile.readInt()));
								vec.addElement(fieldValue);
								break;
							case 4:
							case 5:
							case 6:
							case 131:	//8-byte floating point
								fieldValue = Double.toString(Double.longBitsToDouble(this.intelLong(RAFile.readLong())));
								vec.addElement(fieldValue);
								break;
							case 8:
							case 129:
							case 200:	//1-byte length followed by the characters
								// The length byte is signed, so lengths 128 to 255 come out
								// negative and are rejected. Strings longer than 127 characters
								// cannot be read.
								int avLength2 = RAFile.readByte();
								if (avLength2 < 0)
									throw new EOFException();
								char[] strTmp = new char[avLength2];
								for(int i = 0; i < avLength2; ++i)
									strTmp[i] = (char)( RAFile.readByte());
								fieldValue = new String(strTmp);
								vec.addElement(fieldValue);
								break;
							case 11:		//if false,'0' else'-1'
								iItem = RAFile.readByte();
								// Any nonzero byte is read as true and stored as "-1".
								fieldValue = (iItem==0)?Integer.toString(0):Integer.toString(-1);
								vec.addElement(fieldValue);
								break;
							case 16:	//1-byte integer
								fieldValue= Byte.toString(RAFile.readByte());
								vec.addElement(fieldValue);
								break;
							case 20:	//8-byte integer
								fieldValue = Long.toString(this.intelLong(RAFile.readLong()));
								vec.addElement(fieldValue);
								break;
							case 128:
							case 201:
							case 204:
							case 205:	//4-byte length followed by the bytes
								int avLengthBin = this.intelInt(RAFile.readInt());
								// Rejects a length larger than the bytes left in the file before
								// allocating the byte array.
								if (avLengthBin < 0 || avLengthBin > RAFile.length() - RAFile.getFilePointer())
									throw new EOFException();
								byte[] abTmp = new byte[avLengthBin];
								for(int i=0;i<avLengthBin;i++)
									abTmp[i] = RAFile.readByte();
								fieldValue=new fdSet();
								((fdSet)fieldValue).Size = avLengthBin;
								((fdSet)fieldValue).Val = abTmp;
								vec.addElement(fieldValue);
								break;
							case 135: //date and time, 16 bytes
								int av_year = this.intelShort(RAFile.readShort());
								int av_month = this.intelShort(RAFile.readShort());
								int av_day = this.intelShort(RAFile.readShort());
								int av_hour = this.intelShort(RAFile.readShort());
								int av_minute = this.intelShort(RAFile.readShort());
								int av_second = this.intelShort(RAFile.readShort());
								// These two values are not used but must still be read, so the
								// next field starts 16 bytes after the first one.
								short av_day_of_week = RAFile.readShort();
								short av_day_of_year = RAFile.readShort();
								fieldValue = new String(av_year+"-"+av_month+"-"+av_day+" "+av_hour+":"+av_minute+":"+av_second);
								if(fieldValue.equals("0-0-0 0:0:0")) 
									fieldValue=null;//an empty date is stored as null
								vec.addElement(fieldValue);
								break;												
							default:
								// ADOException is not an IOException, so an unknown type passes
								// through the catch below and out of this method.
								ADOException aoe = new ADOException(0, "VALROREX.RECORDSET.Save");
								aoe.setMessage("Don't support the type of field in Save or Open a file .");
								throw aoe;
							}//switch
							col++;
						}//inner while
						
						RecordCount++;
						OIDNODE recNode = new OIDNODE(vec);//add a node
						if (RecordCount == 1)
						{
							this.CursorLib.firstNode = new OIDNODE(null);
							this.CursorLib.lastNode = new OIDNODE(null);
							this.CursorLib.firstNode.Next = recNode;
						}
						else
						{
							recNode.Prev = tmpNode;
							tmpNode.Next = recNode;
						}
						tmpNode = recNode;
						
						if(  RAFile.readByte()==(byte)0x0F && RAFile.getFilePointer()==RAFile.length()) //end-of-file marker
							adHorizon=true;
						else
							RAFile.seek(RAFile.getFilePointer()-1);
					}//outside while
					
					if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
					{
						this.CursorLib.lastNode.Prev = tmpNode;
						this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
					}
					
					this.updatePaging();
					//Set openState 
					this.openState = 1L;
					return true;
				}//else END "NOT XML FORMAT"
			}//TRY
			catch (IOException ioe){
				return true;
			}
		}//if 
		else   //Didn't find the file.
			return false;
		}//File
		else//read from a URL
		{
			try 
			{
				url = new URL(source);					
				conn = url.openConnection();
				conn.setDoInput(true);		
				// DataInputStream has no buffer of its own, so the raw stream dis continues right
				// after the four bytes read through dis2.
				dis = conn.getInputStream(); 				
				dis2 = new DataInputStream(dis);
				// if the file is xml read by this segment of codes
				int xmlLen = 0;
				byte char1;
				byte char2;
				byte char3;
				byte char4;						
				char1 = dis2.readByte();
				char2 = dis2.readByte();
				char3 = dis2.readByte();
				char4 = dis2.readByte();
				// the 4 bytes already read
				int adfd = 4;
				// it is a xml file
				if ((char)char1 == '<' && (char)char2 == 'x' && (char)char3 == 'm' && (char)char4 == 'l')
				{
					String readLine;
					// A Row length
					int rowLength=0;
					// Reads the rest of the stream as text, with the same line layout as the local
					// XML branch.
					BufferedReader in = new BufferedReader(new InputStreamReader(dis));
					// Skip the header lines
					in.readLine();
					in.readLine();
					in.readLine();								
					in.readLine();
					in.readLine();									
					// Read "<s:ElementType ..." 
					readLine = in.readLine();							
					// Get all fileds
					OraField field = null;
					Vector vFields = new Vector();
					Vector vFdName = new Vector();

					if (readLine.indexOf("s:ElementType") != -1)
					{
						// Read "<s:att" 
						readLine = in.readLine();
						while (readLine.indexOf("<s:AttributeType") != -1)
						{								
							int start;
							int last;
							field = new OraField();
							field.parentfds = fields;
								
							// Get field name 
							start = readLine.indexOf(" name=");
							if(start!=-1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");	
								vFdName.addElement(part.substring(0, last));
							}													
							// Get field nullable 
							start = readLine.indexOf("rs:nullable=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sNullable = part.substring(0, last);
								if (sNullable.equals("true"))
								{
									field.attributes += 32;
									field.attributes += 64;
								}
							}
								
							// Get field baseColumn 
							start = readLine.indexOf("rs:basecolumn=");
							if (start != -1)
							{
								String part = readLine.substring(start);
								start = part.indexOf("'");
								part = part.substring(start+1);
								last = part.indexOf("'");																				
								String sBaseColumn = part.substring(0, last);
								field.fieldName = sBaseColumn;
							}
							else
							{
								// Read "...rs:basecolumn=...." 
								readLine = in.readLine();
								start = readLine.indexOf("rs:basecolumn=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sBaseColumn = part.substring(0, last);
									field.fieldName = sBaseColumn;
								}
							}

							// Read "<s:datatype..." 
							readLine = in.readLine();
							if (readLine.indexOf("<s:datatype") != -1)
							{
								// Get field type 
								start = readLine.indexOf("dt:type=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sType = part.substring(0, last);
									field.type = new ADOTools().getFieldType(sType);
								}
								
								// Get the field actual size 
								start = readLine.indexOf("dt:maxLength=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sSize = part.substring(0, last);									
									field.actualSize = Integer.valueOf(sSize);
								}
									
								// Get the field precision 
								start = readLine.indexOf("rs:precision=");
								if (start != -1)
								{
									String part = readLine.substring(start);
									start = part.indexOf("'");
									part = part.substring(start+1);
									last = part.indexOf("'");																				
									String sPrecision = part.substring(0, last);
									field.precision = Integer.valueOf(sPrecision);
								}										
							}
							vFields.addElement(field);
							//Prepare for next Field
							readLine = in.readLine();
							//<s:Attribute
							readLine = in.readLine();
						}
					}
						
					int fdCount = vFields.size();
					this.initFields(fdCount);					
					fields.items = new OraField[fdCount];
					String[] fdName = new String[fdCount];
					for(int i=0;i<fdCount;i++)
					{
						fields.items[i] = (OraField)vFields.elementAt(i);
						fdName[i]=vFdName.elementAt(i).toString();
							
					}
					// Skip two lines
					readLine = in.readLine();
					readLine = in.readLine();
					//s:data
					readLine = in.readLine();
										
					if (readLine.indexOf("rs:data") != -1)
					{
						RecordCount = 0L;
						this.CursorLib = new CURSORLIB();
						this.CursorLib.bookmark = source;
						this.CursorLib.firstNode = null;
						this.CursorLib.lastNode = null;
						//xml record
						readLine = in.readLine();										
						OIDNODE tmpNode = null;
						while(!readLine.equals("</rs:data>"))
						{
							// For Record
							Vector vFdValues = new Vector(fdCount);
							for (int col = 0; col < fdCount; col++) 
							{
								int iFdXPosition = readLine.indexOf(fdName[col]);
								if(iFdXPosition!=-1)
								{
									String part = readLine.substring(iFdXPosition);
									iFdXPosition = part.indexOf("'");
									part = part.substring(iFdXPosition+1);
									int last = part.indexOf("'");
									vFdValues.addElement(part.substring(0,last));
								}
									// The field value is null.
								else
									vFdValues.addElement(null);
							}
								
							RecordCount++;
							OIDNODE recNode = new OIDNODE(vFdValues);
							if (RecordCount == 1)
							{
								this.CursorLib.firstNode = new OIDNODE(null);
								this.CursorLib.lastNode = new OIDNODE(null);
								this.CursorLib.firstNode.Next = recNode;
							}
							else
							{
								recNode.Prev = tmpNode;
								tmpNode.Next = recNode;
							}
								tmpNode = recNode;
							//Prepare for next record
							readLine = in.readLine();
						}
						if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
						{
							this.CursorLib.lastNode.Prev = tmpNode;
							this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
						}
							
						this.updatePaging();
					}
					//Set openState 
					this.openState = 1L;
					return true;
				}
				// if the file is not xml read by this segment of codes
				boolean adHorizon = false; 
		
				dis2.skipBytes(55);
				// read two bytes
				int IfieldCount = intelShort(dis2.readShort());
				if (IfieldCount < 0)
					throw new EOFException();
					
				// adfd counts bytes consumed from the start of the stream. It is 130 when the
				// field descriptors begin.
				adfd+=55; 
				adfd+=2;
					
				this.initFields(IfieldCount);
					
				//read 69 bytes ---we need't them
				dis2.skipBytes(69);
				adfd+=69;
					
					
				OraField field = null;
				fields.items = new OraField[IfieldCount];
				for (int j = 0; j < IfieldCount; j++)
				{
					//The file has 8 bytes about each item,I just
					//want to skip then.	
					dis2.skipBytes(8);
					adfd+=8;
					fields.items[j] = new OraField();
					//Name's length
					int iTemp=intelShort(dis2.readShort());
					// Unlike the local branch, the name length is not compared with the remaining
					// size, because a stream's length is unknown.
					if (iTemp < 0)
						throw new EOFException();
					adfd += 2;
					//Name
					char[] iaFieldChars = new char[iTemp];
					for(int x=0; x < iTemp; ++x)
						iaFieldChars[x]=(char)intelShort(dis2.readShort());
					fields.items[j].fieldName = new String(iaFieldChars);
						
					adfd+=2*iTemp;
					//skip 6 bytes + 2 bytes per name character
					dis2.skipBytes(6+2*iTemp);
					adfd+=6+2*iTemp;
					//Type	
					fields.items[j].type=intelShort(dis2.readShort());
					adfd +=2;
					//Defined size 	
					fields.items[j].definedSize=intelShort(dis2.readShort());
					adfd +=2;
						
					fields.items[j].actualSize = fields.items[j].definedSize;
					//Parent collection
					fields.items[j].parentfds = fields;
					//types 200 and 129 have a longer descriptor
					if( fields.Item(j).getType() != 200 && fields.Item(j).getType() != 129 )
					{
						dis2.skipBytes(24);
						adfd+=24;
					}else
					{
						dis2.skipBytes(28);
						adfd +=28;
					}				
				}
	
				int row=0;
				int col=0;
				int col_count = fields.fieldCount;
				Object fieldValue;
					
				//Initialize the Data
				RecordCount = 0L;
				this.CursorLib = new CURSORLIB();
				this.CursorLib.bookmark = source;
				this.CursorLib.firstNode = null;
				this.CursorLib.lastNode = null;
					
				// read() runs only after a 0x0F byte, to check that the marker is the last byte of
				// the stream.
				if(  dis2.readByte()==(byte)0x0F && dis2.read()==-1) //end-of-file marker
					adHorizon=true;
				else
				{
					// reopen the stream; the loop skips back to the record position
					InputStream new_dis = url.openConnection().getInputStream();						
					dis2 = new DataInputStream(new_dis);
				}
					
					
				OIDNODE tmpNode = null;
				while(!adHorizon)
				{
					int iItem;						
						
					// Moves the freshly opened stream forward by adfd bytes before reading the
					// next record.
					dis2.skipBytes(adfd);
					col=0;
					Vector vec =new Vector(col_count);						
					while(col<col_count)
					{
						switch (fields.items[col].type)
						{
						case 2:	//2-byte integer
							iItem = intelShort(dis2.readShort());
							fieldValue = Integer.toString(iItem);
							vec.addElement(fieldValue);
							adfd+=2;
							break;
						case 3:	//4-byte integer
							fieldValue = Integer.toString(intelInt(dis2.readInt()));
							vec.addElement(fieldValue);
							adfd+=4;
							break;
						case 4:
						case 5:
						case 6:
						case 131:	//8-byte floating point
							fieldValue = Double.toString(Double.longBitsToDouble(intelLong(dis2.readLong())));
							vec.addElement(fieldValue);
							adfd+=8;
							break;
						case 8:
						case 129:
						case 200:	//1-byte length followed by the characters
								int avLength2 = dis2.readByte();
								if (avLength2 < 0)
									throw new EOFException();
								char[] strTmp = new char[avLength2];
								for(int i = 0; i < avLength2; ++i)
									strTmp[i] = (char)( dis2.readByte());
								fieldValue = new String(strTmp);
								vec.addElement(fieldValue);
								adfd += avLength2+1;
								break;
						case 11:		//if false,'0' else'-1'
							iItem = dis2.readByte();
							fieldValue = (iItem==0)?Integer.toString(0):Integer.toString(-1);
							vec.addElement(fieldValue);
							adfd++;
							break;
						case 16:	//1-byte integer
							fieldValue= Byte.toString(dis2.readByte());
							vec.addElement(fieldValue);
							adfd++;
							break;
						case 20:	//8-byte integer
							fieldValue = Long.toString(intelLong(dis2.readLong()));
							vec.addElement(fieldValue);
							adfd+=8;
							break;
						case 128:
						case 201:
						case 204:
						case 205:	//4-byte length followed by the bytes
							int avLengthBin = intelInt(dis2.readInt());
							// Uses readBytes so a negative length or a short stream raises
							// EOFException instead of allocating a large array.
							byte[] abTmp = readBytes(dis2, avLengthBin);
							fieldValue=new fdSet();
							((fdSet)fieldValue).Size = avLengthBin;
							((fdSet)fieldValue).Val = abTmp;
							vec.addElement(fieldValue);
							adfd += 4+avLengthBin;
							break;
						case 135: //date and time, 16 bytes
							int av_year = intelShort(dis2.readShort());
							int av_month = intelShort(dis2.readShort());
							int av_day = intelShort(dis2.readShort());
							int av_hour = intelShort(dis2.readShort());
							int av_minute = intelShort(dis2.readShort());
							int av_second = intelShort(dis2.readShort());
							short av_day_of_week = dis2.readShort();
							short av_day_of_year = dis2.readShort();
							fieldValue = new String(av_year+"-"+av_month+"-"+av_day+" "+av_hour+":"+av_minute+":"+av_second);
							if(fieldValue.equals("0-0-0 0:0:0")) 
								fieldValue=null;//an empty date is stored as null
							vec.addElement(fieldValue);
							adfd += 16;
							break;												
						default:
							ADOException aoe = new ADOException(0, "VALROREX.RECORDSET.Save");
							aoe.setMessage("Don't support the type of field in Save or Open a file .");
							throw aoe;
						}//switch
						col++;
					}//inner while
						
					RecordCount++;
					OIDNODE recNode = new OIDNODE(vec);//add a node
					if (RecordCount == 1)
					{
						this.CursorLib.firstNode = new OIDNODE(null);
						this.CursorLib.lastNode = new OIDNODE(null);
						this.CursorLib.firstNode.Next = recNode;
					}
					else
					{
						recNode.Prev = tmpNode;
						tmpNode.Next = recNode;
					}
					tmpNode = recNode;
						
					if(  dis2.readByte()==(byte)0x0F && dis2.read()==-1) //end-of-file marker
						adHorizon=true;
					else
					{
							InputStream new_dis = url.openConnection().getInputStream();
								
							dis2 = new DataInputStream(new_dis);
					}
					adfd--;
				}//outside while
					
				if (this.CursorLib.firstNode != null && this.CursorLib.firstNode.Next != null)
				{
					this.CursorLib.lastNode.Prev = tmpNode;
					this.CursorLib.currentNode = this.CursorLib.firstNode.Next;
				}
					
				this.updatePaging();
				//Set openState 
				this.openState = 1L;
				return true;
			} catch (Exception ex) {return false;}
		}			
	}
	
}
