package ZenbeLia;

import VALROREX.FIELD;

import halc.com.IASPCom;
import halc.com.IASPContext;
import halc.com.RequestInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;

/**<pre>class : SAFile .java
 *extends : IASPContext
 *implements : halc.com.IASPCom
 *
 *purpose : upload the files from client to server by parsing the http request &
 *          facilitates to store them on the server.
 *</pre> */
public class SAFile  extends IASPContext implements IASPCom  { 
	/**casheCount is used to name the cacheFile(temporary file) uniquely.   */
	private static int casheCount = 0;
	
	private static int[] available = null;
	
	/**store the name of file on server. */
	private String serverName = null;
	
	private String MIMEVer=null;
	
	/**path stores the directory in which uploaded files are saved, by default user.dir.  */
	private String path=System.getProperty("user.dir");
	
	/**totalBytes stores bytes saved on server.   */
	private int totalBytes=0;
	
	/**overWriteFiles is boolean value to overwrite the existing file on server.   */
	private boolean overWriteFiles=true;
	
	/**maxBytes = maximum bytes allowed by server     */
	private int maxBytes=1048576;
	
	private int count=0;
	
	private boolean isEmpty=true;
	
	private long dateLastModified=-1;
	private long ateLastModifiedUTC=-1;
	
	/**useDateLastModified flag enables the dateLastModified getters.  */
	private boolean useDateLastModified=false;
	
	/**req is the reference to RequestInterface.  */
	private RequestInterface req=null;
	
	private byte[] tempData=null;
	private String dateU=null;
	private String pathV = null;
	private String targetUser="All";
	private String namef=null;
	
	private String[] ss=null;
	
	/**counter is used to name the temporary files created by createTemp(). */
	private int counter=0;
	
	/**error is a flag to determine is error occured.  for error=0 indicates that no error has occured.
	 * error is accessed through its accessor method getError(); */
	private int error=1;
	private int tmp = 0;
	
	
	private boolean initCalled = false;
	private boolean setPathOnce = false;
	
	private boolean end_of_req=false;
	
	private FileOutputStream fos;
	
	
	private InputStream is=null;
	private Connection con = null;
	private ResultSet rs=null;
	private Statement stmt=null;

	private UploadDictionary up;
	
	
	/**upObj refers to UploadDictionary class and upArr is an Array of UploadDictionary Class. */
	private UploadDictionary upObj;
	private UploadDictionary[] upArr;
	
	/**class constructor Initialise error with 0.  */
	public SAFile(){
		try{
			error=0;	
		}catch(Exception e){
			error=1;
			System.out.println("Exception in constructor :"+e.toString());
		}	
		
	}
	

   /**<p>
	 * SAFile Constructor
	 * Assigns the request object to the pvt variable
	 * @param req request object instance
    */	
public SAFile(RequestInterface req){
	this.req=req;
	try{
		error=0;	
	}catch(Exception e){
		error=1;
		System.out.println("Exception in constructor :"+e.toString());
	}
		
}

protected void actualSave(int startPos,int endPos,String originalFileName,String fileName){
	int storeDataL=0;
	int jCounter = 1;  // counter
	int firstChunk = 1;
	int len = 0;
	byte[] temp=null;		

	totalBytes=0;
	FileInputStream fis=null;
	try{
// 		Create execute file output stream to write all the data saved as temporary file
		fos=new FileOutputStream(serverName);
//		Cache file is used by using file input stream to read all the data from it.
		fis=new FileInputStream(System.getProperty("user.dir")+File.separator+namef);
		int bytesSkip = (int)fis.skip(startPos);
		int chunkSize = 128 * 1024 ;
		int bufSz=512*1024;
        //	step1: wrapping the file input stream with the buffered input stream
		BufferedOutputStream out = new BufferedOutputStream(fos, bufSz);
		BufferedInputStream bufferedIn=new BufferedInputStream(fis,bufSz);
		while(true){
			jCounter++;
			if(  ((endPos - startPos) - storeDataL) > chunkSize){      //checking condition
				//  the chunk of reqest is read
				temp=new byte[chunkSize]; 
				len = bufferedIn.read(temp, 0, chunkSize);
				storeDataL=storeDataL+len;
				if(storeDataL <= maxBytes){
					out.write(temp);
					
					totalBytes=totalBytes+len;
					firstChunk=0;
					if(jCounter == 4){
						System.gc();
						jCounter = 1;
					}
				}
				else{
					if(maxBytes < chunkSize){
						out.write(temp, 0, maxBytes);
						totalBytes=totalBytes+maxBytes;
					}else{
						out.write(temp, 0,(maxBytes -(storeDataL-len))); 
						totalBytes = totalBytes+maxBytes -(storeDataL-len);
					}
					firstChunk=1;
					break;
				}
			}
			else{ 
				// all  the other part which are <= chunk Size
				if(firstChunk==1){  
					// the first chunk of request is thus read
					temp=new byte[endPos - startPos];
					len = bufferedIn.read(temp, 0, endPos - startPos);
					if (len <= (maxBytes)) {
							out.write(temp, 0, len);
							out.flush();
							totalBytes = totalBytes + len;
					} else {
						out.write(temp, 0, maxBytes);
						out.flush();
						totalBytes = totalBytes + maxBytes;
					}  
				} 
				else{  // the non first chunk of request
				 	   // read the request accordingly
					temp=new byte[endPos-startPos-storeDataL]; 
					len = bufferedIn.read(temp, 0, (endPos-startPos-storeDataL));
					storeDataL=storeDataL+len;
					if (storeDataL <= maxBytes) {
						out.write(temp);
						out.flush();
						totalBytes = totalBytes + len;
					} else {
						out.write(temp, 0, (maxBytes - (storeDataL - len)));
						out.flush();
						totalBytes = totalBytes + maxBytes - (storeDataL - len);
					}
				}
				break;
			}
		}    
		setRunTimePropInDictionary(totalBytes,fileName,serverName);
		totalBytes=maxBytes;
		
		out.close();      //steps to close the streams and to make the object free to be gc
		bufferedIn.close();
		fis.close();
		fos.flush();
		fos.close();
		fos=null;
	}catch(Exception e){
		error=1;
		System.out.println("Error in actualSaving...!"+e.toString());
		
	}
	finally{
		try{ if(fis!=null) fis.close(); }catch(Exception e){}
		try{ if(fos!=null) fos.close(); }catch(Exception e){}
		fos=null;
	}
}
private byte[] appendArray(byte[] Array,byte elem){
	int len =0;
	
	if(Array==null){
		Array = new byte[len];
	}
	int strLength = Array.length;
	int strLen=strLength+1;
	byte[] temp = new byte [strLen];
	System.arraycopy(Array,0,temp,0,Array.length);
	temp[Array.length]=elem;
	return temp;
}
private UploadDictionary[] appendArray(UploadDictionary[] Array,UploadDictionary elem){
	int len =0;
		
	if(Array==null){
		Array = new UploadDictionary[len];
	}
	int strLength = Array.length;
	int strLen=strLength+1;
	UploadDictionary[] temp = new UploadDictionary [strLen];
	System.arraycopy(Array,0,temp,0,Array.length);
	temp[Array.length]=elem;
	return temp;
}
private String[] appendArray(String[] Array,String elem){
	int len =0;
		
	if(Array==null){
		Array = new String[len];
	}
	int strLength = Array.length;
	int strLen=strLength+1;
	String[] temp = new String [strLen];
	System.arraycopy(Array,0,temp,0,Array.length);
	temp[Array.length]=elem;
	return temp;
}

/**
 * create() creates an empty file in the given virtual path.
 * @param virtualPath to make the file.
*/
public void create(String virtualPath){
	String path2=null;
	String path1=null;
	String virtualPath1=null;
	FileOutputStream fosVirtual=null;
	File filePath2Create=null;
	error=1;
	try{
		if(virtualPath.startsWith(File.separator)){
			path2=path+virtualPath;
			virtualPath1=virtualPath.substring(0,virtualPath.lastIndexOf(File.separator));
			path1=path+virtualPath1;
		}else {
			path2=path+File.separator+virtualPath;
			path1=path;
		}
		filePath2Create =new File(path1);
		if(!filePath2Create.exists()){
			filePath2Create.mkdirs();
		}
		fosVirtual=new FileOutputStream(path2);
		fosVirtual.flush();
		fosVirtual.close();
		error=0;
	}catch(Exception e){
		error=1;
		System.out.println("Exception in creating the file"+e.getMessage());
	}
}

/**
 * createTemp() creates an empty file in temporary path & returns the temporary path
 * for this file.
 * @return tempFilePath.
*/
public String createTemp(){
		FileOutputStream fosTemp=null;
		String tempFilePath=null;
		try{
			error=1;
			tempFilePath=path+ File.separator +"Iasp_#" +new Integer(counter).toString() + ".tmp";
			fosTemp=new FileOutputStream(tempFilePath);
			fosTemp.flush();
			fosTemp.close();
			counter++;
			error=0;
		}catch(Exception e){
			error=1;
			System.out.println("Temp. File not Created");	
		}
	return tempFilePath;
}

/**
 * delete() deletes the file last saved on the server (serverName).
*/
public void delete(){
	File delFile=new File(serverName);
	if(delFile.delete()){
		error=0;
	}else{
		error=1;
	}
}



/**
 * delete() deletes the file as per the given path
 * @param virtualPath.
*/
public void delete(String virtualPath){
	File delFile=new File(virtualPath);
	if(delFile.delete()){
		error=0;
	}else{
		error=1;
	}
}

private void deleteCacheFile(){
 try{
 	String cacheFileName = System.getProperty("user.dir")+ File.separator + namef;
	File cacheFile  = new File(cacheFileName);
	if(cacheFile.exists()) 
		cacheFile.delete();
 }catch(Exception e){
 	System.out.println("Exception in deleting cache file "+e.toString());
 }
}
public void finalize(){
	try {
	upObj = null;
	upArr = null;
	up = null;
	System.gc();
	deleteCacheFile();
	}catch(Exception e){System.out.println("Exception finalize SAFile:"+e.toString());}
	
}

/**
 * flush() releases the request input stream.
*/
public void flush(){
   error=1;
   is=null;
   error=0;
}
/**
 * form() parse the http requset , set all the attributes & return the object
 * of UploadDictionary class.
 * @return UploadDictionary.
*/
public UploadDictionary form(){
	init();
	error=1;	
	up= new UploadDictionary(this); 
	error=(upArr != null) ? 0 : 1;
	return up; 
}
/**
 * form(name) parse the http requset , set all the attributes & return the object
 * of UploadDictionary specific to that file name.
 * @param fileName.
 * @return UploadDictionary.
*/
public UploadDictionary form(String fileName){
	init();
	error=1;	
	up= new UploadDictionary(this,fileName); 
	error=(upArr != null) ? 0 : 1;
	return up; 
}

/**
 * formEx() checks if there is corresponding value of that name if
 * there then it adds that value to the set of name else just skip that name
 *  
 * @param name  a String that filters list of values of correspnding names.
 * @return  String with "," separated values of "name".
*/
public  String formEx(String name)
{
	init();
	String valueOfElement= "";
	
	for(int fe=0; fe<upArr.length;fe++){
		String currentName = upArr[fe].name;
		if(currentName.equalsIgnoreCase(name)){
			valueOfElement = valueOfElement.concat(upArr[fe].value +",");
		}	
	}		
	if(valueOfElement.length() > 0){
		valueOfElement = valueOfElement.substring(0,valueOfElement.length() - 1);		
	}
	
	 return  valueOfElement;
}
/**
 * getAlias() returns the string iASP_FileUp 1.000.
 * @return iASP_FileUp 1.000.
*/
public String getAlias(){
	return "iASP_FileUp 1.000";
}
/**
 * getContentDisposition() returns the contentDisposition of the current file 
 * @return contentDisposition.
*/

public String getContentDisposition() {
	return upArr[firstFileIndex()].contentDisposition;
}



 /** getContentDisposition(name) is protected version which takes name of file
	*
	* @ param name String
	* @ return value String
	*/
protected String getContentDisposition(String name){
	String value=null;	
	for(int i=0;i<upArr.length;i++){
			if(upArr[i].name.equalsIgnoreCase(name)){
				value = upArr[i].contentDisposition;
				break;
			}
	}
	return value;
}
/**
 * getContentTransferEncoding() returns the content Transfer Encoding of the files.
 * @return String.
*/
public  String getContentTransferEncoding(){
	return upArr[firstFileIndex()].contentTransferEncoding;
}

protected String getContentTransferEncoding(String name){
	String value=null;	
	for(int i=0;i<upArr.length;i++){
			if(upArr[i].name.equalsIgnoreCase(name)){
				value = upArr[i].contentTransferEncoding;
				break;
			}
	}
	return value;
}

/**
 * getContentType() returns the contentType of the corresponding file.
 * @return String. 
*/
public String getContentType() {
	return upArr[firstFileIndex()].contentType;
	 
}
/**
 * getContentType() returns the contentType of the corresponding file as per the name.
 * @param String Name.
 * @return String. 
*/
protected String getContentType(String name) {
	String value=null;	
	for(int i=0;i<upArr.length;i++){
			if(upArr[i].name.equalsIgnoreCase(name)){
				value = upArr[i].contentType;
				break;
			}
	}
	return value;
}
/**
 * getCount() returns the number of distinct form field names.
 * @return int. 
*/
public  int getCount(){
	String name =null;
	
	String[] finalElementNames=null;
	
	for (int j = 0; j < upArr.length; j++){
		name = upArr[j].name;
			
		if (!isThere(name,finalElementNames)) {
			finalElementNames = appendArray(finalElementNames,name);
		}
	}
	return finalElementNames.length;
}
/**
 * getDateLastModified() returns the Date header of the request recorded
 * for the first file, if useDateLastModified is set; otherwise null.
 * @return String.
*/
public String getDateLastModified(){
	if(useDateLastModified){
		return upArr[firstFileIndex()].dateLastModified;
	}
	return null;
}

protected String getDateLastModified(String name) {
	String value =null;
		for(int i=0;i<upArr.length;i++){
			if(upArr[i].name.equalsIgnoreCase(name)){
				value = upArr[i].dateLastModified;
				break;
			}
		}
		return value;	
}
/**
 * getDateLastModifiedUTC() returns the Date header of the request recorded
 * for the first file, if useDateLastModified is set; otherwise null.
 * @return String.
*/
public String getDateLastModifiedUTC(){
	if(useDateLastModified){
		return upArr[firstFileIndex()].dateLastModifiedUTC;
	}
	return null;
}

protected String getDateLastModifiedUTC(String name){
	String value =null;
	for(int i=0;i<upArr.length;i++){
			if(upArr[i].name.equalsIgnoreCase(name)){
				value = upArr[i].dateLastModifiedUTC;
				break;
			}
	}
	return value;
}
/**
 * getError() gives the status of the previous operation.
 * 0 indicates the success.
 * others indicate the failure.
 * @return int.
*/
public  int getError(){
	return error;
}

private void getFileAttributes(String boundary){
	
	String endBoundaryPattern=null;
	BufferedReader reader = null;
	try{
		String line=null;
		String contentType = null;
		String contentDisposition=null;
		String name  = null;
		String baseName  = null;
		String quotedFileName  = null;
		String fieldName  = null;
		String transferEncoding = null;
		endBoundaryPattern = boundary+"--";
		int noOfBytesRead=0;
		int m=0;
		reader = new BufferedReader(new FileReader(System.getProperty("user.dir")+ File.separator + namef, StandardCharsets.ISO_8859_1),16*1024);
		while(true)
		{
			line = reader.readLine();
			m=line.length();
			
			noOfBytesRead=noOfBytesRead+m+2;//\r\n
			if(line.trim().equals(endBoundaryPattern))
			{
				break;
				
			}
			else if(line.toUpperCase().indexOf("CONTENT-DISPOSITION:") != -1){
				contentDisposition = line.substring(line.indexOf(":")+1,line.indexOf(";"));
				if((line.toUpperCase().indexOf("FILENAME=")) == -1){
					// plain form field: skip the blank line, then read its value
					fieldName=line.substring(line.indexOf("name=")+6,line.lastIndexOf("\"")).trim();
					line=reader.readLine();
					m=line.length();
					noOfBytesRead=noOfBytesRead+m+2;
					line=reader.readLine();
					m=line.length();
					noOfBytesRead=noOfBytesRead+m+2;
					//set the corresponding upDictionary values
					upObj = new UploadDictionary();
					upObj.name = fieldName;
					upObj.value = line.trim();
					upObj.contentDisposition = contentDisposition;
					upArr = appendArray(upArr,upObj);
				}else{	
					name=line.substring(line.indexOf("name=")+6,line.lastIndexOf(";")-1);
					quotedFileName=line.substring(line.indexOf("filename=")+9);
					// base name only: strip the client path and the leading quote
					baseName=quotedFileName.substring(Math.max(Math.max(quotedFileName.lastIndexOf("\\"), quotedFileName.lastIndexOf("/")), 0)+1, quotedFileName.lastIndexOf("\"")); 
					line=reader.readLine();
					m=line.length();
					noOfBytesRead=noOfBytesRead+m+2;//\r\n
					if(line.toUpperCase().indexOf("CONTENT-TRANSFER-ENCODING:") != -1){
							transferEncoding = line.substring(line.indexOf(":")+1);
							line=reader.readLine();
							m=line.length();
							noOfBytesRead=noOfBytesRead+m+2;
					}
					if(line.toUpperCase().indexOf("CONTENT-TYPE:") != -1){
							contentType = line.substring(line.indexOf(":")+1).trim();
							line=reader.readLine();
							m=line.length();
							noOfBytesRead=noOfBytesRead+m+2;
							int posB=0,posE=0;
							posB=noOfBytesRead;
							posE=getPosE(posB,boundary,reader);
							posE=posE-2;					
							//set the corresponding upDictionary	values
							upObj = new UploadDictionary();
							upObj.contentDisposition = contentDisposition;
							upObj.contentType = contentType;
							upObj.userFileName = quotedFileName.substring(1,quotedFileName.length()-1);
							upObj.originalFileName = baseName;
							upObj.name = name;
							upObj.value = quotedFileName;
							if (posE-posB == 0){
								isEmpty = true;
							}
							else{
								isEmpty = false;
							}
							upObj.isEmpty = isEmpty;
							upObj.MIMEVer = MIMEVer;							
						
							upObj.dateLastModified = dateU;
					
							upObj.dateLastModifiedUTC = dateU;
						
							upObj.posB=posB;
							upObj.posE=posE;
							upArr = appendArray(upArr,upObj);
							noOfBytesRead=posE+boundary.length()+2;
							if(end_of_req)
								break;
					}
				}
			}
		}
		reader.close();
		reader=null;
	}catch(Exception e){
		System.out.println("Excepion in getting File Attributes: "+e.toString());
		try{ if(reader!=null) reader.close(); }catch(Exception ex){}
	}
}
/**
 * getIsEmpty() checks file is empty or not.
 * if isEmpty return true else false
 * @return true / false.
*/
public boolean getIsEmpty(){
	int f = firstFileIndex();
	if (upArr[f].posB-upArr[f].posE == 0){
		return true;
	}
	return false;
}

protected boolean getIsEmpty(String name){
	boolean value=true ;
	
		for(int i=0;i<upArr.length;i++){
			if(upArr[i].name.equalsIgnoreCase(name)){
				if (upArr[i].posE-upArr[i].posB == 0){
					value = true;
				}
				else{
					value = false;
				}
				break;
			}
		}
		return value;
}
/**
 * getItem() gets the value of associated field name's remaining 
 * informatiion along with the name of the file.
 * @param name
 * @return String.
*/
public String getItem(String name){
	String value=null;
	
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name)){
			value=upArr[i].value;
			break;
		}
	}
	return value;
}
/**
 * getMIMEVersion() Gets the MIME version used to create the Form.
 * @return String.
*/
public String getMIMEVersion(){
	return upArr[firstFileIndex()].MIMEVer;
}
protected String getMIMEVersion(String name){
	String value=null;
	
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name)){
			value=upArr[i].MIMEVer;
			break;
		}
	}
	return value;

}
/**
 * getMaxBytes() Gets the Maximum Number of Bytes to be saved on the server.
 * @return int.
*/
public int getMaxBytes(){
	return maxBytes;
}
/**
 * getOverWriteFiles() Gets true if the file are to be overwritten.
 * @return boolean.
*/
public boolean getOverWriteFiles(){
	return overWriteFiles;
}
/**
 * getPath() Gets the Path to the file directory.
 * if not set, the current directory in which the parser is running is returned.
 * @return String.
*/
public String getPath(){
	return path;
}

private int getPosE(int i,String boundary, BufferedReader br)
{
	int boundaryLength = boundary.length();
	int size = 0;
	String temp="";
	int posE = 0;
	byte lineBytes[] = null;
	int k=-1;
	int endPos = i;
	try {
	while(true)
		{
			boolean lineTerminated;
			lineTerminated = true;
			k=br.read();
			if(k == -1)
				break;
			endPos++;
			 if(k == 10 || k == 13)
		    {
				if(lineTerminated==false)//previous line did not terminate with \r\n
				{
					 k=br.read();
					 endPos++;
					 lineBytes=appendArray(lineBytes,(byte)k);
					 continue;
				}
				lineTerminated=true;
				size=0;
			    if(lineBytes != null)					
					size = lineBytes.length;
					
				if(size == boundaryLength || size == boundaryLength+2)//+2 is for "\r\n" 
				{
					temp = new String(lineBytes);
					int str_stop = -1;
					if(((str_stop = temp.indexOf(boundary+"--")) != -1))
					{
						posE = endPos-(boundaryLength+3);
						end_of_req=true;
						break;
					}
					else if(((str_stop = temp.indexOf(boundary)) != -1))
					{
						posE = endPos-(boundaryLength+1);
				    	break;
					}
					lineBytes = null;
					temp=null;
				}
				lineBytes = null;
				temp=null;
				
			}
			else
			{
				lineBytes=appendArray(lineBytes,(byte)k);
			}
		}
	}catch(Exception e){System.out.println("Exception in getPosE "+e.toString());}
	lineBytes = null;
	return posE;
}

/**
 * getServerName() Gets the path plus file name of the current uploaded file
 * on the server.
 * @return String.
*/
public String getServerName(){
	return upArr[firstFileIndex()].serverName;
}
protected String getServerName(String name){
	String value=null;
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name)){
			value=upArr[i].serverName;
			break;
		}
	}
	return value;
}
/**
 * getTotalBytes() Gets the number of bytes actually transferred.
 * @return int
*/
public int getTotalBytes() {
	return upArr[firstFileIndex()].totalBytes;
}
protected int getTotalBytes(String name){
	int value=0;
	
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name)){
			value=upArr[i].totalBytes;
			break;
		}
	}
	return value;
}

/**
 * getUseDateLastModified() gets true if the user has specified date last modified
 * for the file being uploaded.
 * @return boolean
*/
public boolean getUseDateLastModified(){
	return useDateLastModified;
}
public String getUserFileName(){
	return upArr[firstFileIndex()].userFileName;
}
protected String getUserFileName(String name){
	String value=null;
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name)){
			value=upArr[i].userFileName;
			break;
		}
	}
	return value;
}


/**<p>
 * init() copies the request body to a cache file and parses its parts; runs only once.
*/	
protected void init(){
if(!initCalled){
	String contentType=null;
						
	try {
		if(req ==null){
			// fall back to the request held by the IASPContext
			req=getRequest();
		}
		HttpServletRequest request=null;
		request=req.getRequest();
		is=request.getInputStream();
			
		dateU  = request.getHeader("Date");
			
		MIMEVer  = request.getHeader("MIME-Version");
		String contentLengthA = request.getHeader("CONTENT_LENGTH");
		contentType = request.getHeader("CONTENT_TYPE"); // REQUEST HEADER
		String boundary = contentType.substring(contentType.indexOf("boundary=")+9);
		String endBoundaryPattern1 = "--"+boundary.trim();
				
		int requestLength = new Integer(contentLengthA).intValue(); 
		int bytesInLastRead = 0;
		int bufferCapacity = 1024* 1024*2;
		byte[]  buffer = new byte[bufferCapacity];
		int bytesJustRead;

		synchronized(SAFile.class){
		namef = "cache" + new Integer(casheCount).toString() + ".tmp";
		casheCount++;
		}
		File temp = new File(System.getProperty("user.dir")+ File.separator +namef);
		if(temp.exists()){
			temp.delete();
		}
		FileOutputStream  fos=new FileOutputStream(System.getProperty("user.dir")+ File.separator +namef);
 		BufferedOutputStream out = null;

		out= new BufferedOutputStream(fos,32 * 1024);
	try{

	do{  
		   bytesJustRead = is.read(buffer);
		   if(bytesJustRead == -1){
				break;
		   }
		   bytesInLastRead = bytesJustRead; 
		   out.write(buffer,0,bytesInLastRead);
	   }while(true);
	out.flush();
	}finally{
	out.close();
	fos.close();
	is.close();
	}
	buffer=null;initCalled = true;
	is = null;
	temp = null;
	fos = null;
	out = null;
	getFileAttributes(endBoundaryPattern1);
	} catch (Exception e) {
		System.out.println("Exception:"+e.toString());

	}
}
}

protected boolean isThere(String fileName,String[] strArray){
	boolean thereExists = false;
	
	if(strArray != null){
		for(int i=0; i<strArray.length; i++){
			if(strArray[i].equals(fileName)){
				thereExists = true;
				break;
			}
		}
	}else {
		return thereExists;
	}
return thereExists;
}
/**
 * save() saves the file in the path specified by setPath() or the default
 * path.
*/
public void save(){
	init();
	error=1;
	pathV = null;
	int f = firstFileIndex();
	if(upArr[f].serverName != null){
		File temp = new File(upArr[f].serverName);
		if(temp.exists()){
			temp.delete();
		}
	}
	error=0;
	saving(upArr[f].posB,upArr[f].posE,upArr[f].originalFileName,upArr[f].name);
}

private int firstFileIndex(){
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].originalFileName != null){
			return i;
		}
	}
	return 0;
}

protected  void save(String name)
{
	init();
	error=1;
	pathV = null;
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name)){			
			error=0;
			saving(upArr[i].posB,upArr[i].posE,upArr[i].originalFileName,upArr[i].name);
			break;
		}
	}
}

/**
 * saveAs(name) saves the file as per the name in the path specified by setPath()
 * or the default path.
 * @param name
*/
public void saveAs(String name){
	init();
	error=1;
	pathV = null;
	int f = firstFileIndex();
	if(upArr[f].serverName != null){
		File temp = new File(upArr[f].serverName);
		if(temp.exists()){
			temp.delete();
		}
	}
	error=0;
	saving(upArr[f].posB,upArr[f].posE,name,upArr[f].name);
	
}
protected void saveAs(String name1,String name2){
	
	init();
	error=1;
	pathV = null;
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name2)){			
			error=0;
			saving(upArr[i].posB,upArr[i].posE,name1,upArr[i].name);
			break;
		}
	}
}

/**
 * saveAsBlob() stores the content of the first uploaded file in the given field.
*/

public void saveAsBlob(FIELD blobField){
	
	try{
		init();
		FileInputStream fisBlob;
		fisBlob = new FileInputStream(System.getProperty("user.dir")+File.separator+namef);
		try{
		int f = firstFileIndex();
		fisBlob.skip(upArr[f].posB);
		byte[] b = new byte[upArr[f].posE-upArr[f].posB];
		fisBlob.read(b, 0, b.length);
		blobField.setValue(blobField.halcType == 17 ? b : new String(b));
		}finally{
		fisBlob.close();
		}
		error = 0;					    	  	 
	}catch(Exception e){System.out.println("Exception in Blob "+e.toString());}
}

public void saveAsBlob(FIELD blobField,String name){
	try{
		error = 1;
		init();
		FileInputStream fisBlob;
		fisBlob = new FileInputStream(System.getProperty("user.dir")+File.separator+namef);
		byte[] b = null;
		try{
		int j = 0; 
		for(j=0;j<upArr.length;j++){			
			if(upArr[j].name.equalsIgnoreCase(name)){		
				break;
			}
		}
		fisBlob.skip(upArr[j].posB);
		b = new byte[upArr[j].posE-upArr[j].posB];
		fisBlob.read(b, 0, b.length);
		}finally{
		fisBlob.close();
		}
		blobField.setValue(blobField.halcType == 17 ? b : new String(b));				
		error = 0;					    	  	 
	}catch(Exception e){System.out.println("Exception in Blob "+e.toString());}
}
/**
 * saveInVirtual() saves the file in the current path.
*/
public void saveInVirtual(){
	saveInVirtual(System.getProperty("user.dir"));
}

 /**
  * saveInVirtual() saves the file in the path specified by the argument.
 * @param virtualPath */
public void saveInVirtual(String virtualPath){
		
	init();
	error=1;
	pathV=virtualPath;
	int f = firstFileIndex();
	error=0;
	saving(upArr[f].posB,upArr[f].posE,upArr[f].originalFileName,upArr[f].name);
	}

protected void saveInVirtual(String name1,int some){
	saveInVirtual(System.getProperty("user.dir"),name1);
}
protected void saveInVirtual(String virtualPath,String name_field){
		
	init();
	error=1;
	pathV=virtualPath;
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(name_field)){			
			error=0;
			saving(upArr[i].posB,upArr[i].posE,upArr[i].originalFileName,upArr[i].name);
			break;
		}
	}
	
}

protected void saving(int startPos,int endPos,String fileName,String fieldName){
	try{
		if(pathV != null){
			serverName= pathV+File.separator+fileName;
		}else {
			serverName= path+File.separator+fileName;
		}
		File temp=new File(serverName);
		if(temp.exists()){
			if(overWriteFiles){
				actualSave(startPos,endPos,fileName,fieldName);
			}	
		}else {
			actualSave(startPos,endPos,fileName,fieldName);
		}
	}catch(Exception e){
		System.out.println("Exception in writing to te file "+e.getMessage());
	}
}

/**
 * setMaxBytes() sets the maximum number of bytes that can be saved on server.
 * @param maxbytes
*/
public void setMaxBytes(int maxBytes){
	this.maxBytes=maxBytes;
}
/**
 * setOverWriterFiles() sets the value for overwrite the files.
 * @param boolean
*/
public void setOverWriteFiles(boolean overWriteFiles){
	
	this.overWriteFiles=overWriteFiles;
}
/**
 * setPath() sets the directory for saved files; only the first call takes effect.
*/
public void setPath(String virtualPath){
	if(!setPathOnce){
		this.path=virtualPath;
		setPathOnce = true;
	}
}

protected RequestInterface setRequestObject(RequestInterface req){
	
	error = 1;
	this.req = req;
	error=0;		
	return req;
}
/**
 * setRunTimePropInDictionary() records the saved byte count and the server
 * file name for the entry with the given field name.
 */

private void setRunTimePropInDictionary(int j_val,String filename, String serverName){
	for(int i=0;i<upArr.length;i++){
		if(upArr[i].name.equalsIgnoreCase(filename)){	
			upArr[i].totalBytes=j_val;	
			upArr[i].serverName=serverName;
			break;
		}
	}	
}
/**
 * setUseDateLastModified() enables the dateLastModified and
 * dateLastModifiedUTC getters.
 * @param boolean.
*/
public void setUseDateLastModified(boolean useDateLastModified){
	this.useDateLastModified=useDateLastModified;	
}

}
