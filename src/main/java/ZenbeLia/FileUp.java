package ZenbeLia;

import halc.com.IASPCom;
import halc.com.IASPContext;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

/**
 * Class descriptor of the ZenbeLia FileUp component.
 * The component extends halc.com.IASPContext and implements halc.com.IASPCom and java.io.Serializable.
 * 
 */

public class FileUp extends IASPContext implements java.io.Serializable, IASPCom {
	

	/**
	 * Starts at 0 so that getError() defers to the SAFile error until a transfer method records
	 * a failure.
	 */
	private int error=0;
	java.sql.Connection con=null;
	java.sql.ResultSet rs=null;
	java.sql.Statement stmt=null;

	
	private SAFile safile=null;
	private halc.com.RequestInterface req=null;
	private halc.com.ResponseInterface resp=null;

	private FileUp self;
	private java.io.BufferedReader buf;
    private HttpServletRequest ser;
	private String content;
    private boolean isTransfer=false;
	/**
	 * Constructor for the class.
	 */
	public FileUp() {
		super();
		// No request exists at construction; each method that reads the upload passes in the
		// current request first.
		safile= new SAFile(null);
	}

	/**
	 * Deletes the file specified in the last Form call.
	 */
	public void delete() {
   	   safile.delete();
		
	}

	/**
	 * Deletes the specified file.
	 * @parm: fileName
	 */
	public void delete(java.lang.String fileName) {
	   safile.delete(fileName);
	   
	}

	/**
	 * Flushes the internal cache of the object.
	 */
	public void flush() {
      // The request is handed to the SAFile before every read or save, so each call works on the
      // request current at that moment.
      safile.setRequestObject(this.getRequest());
	  safile.flush();
		
	}

	/**
	 * Returns a file based on the last Form call.
	 * @return UploadDictionary
	 */
	public UploadDictionary form() {
	      safile.setRequestObject(this.getRequest());
		  return safile.form();
	}

	/**
	 * Returns a file based on the tag parameter.
	 * @return UploadDictionary
	 * @param: idx
	 */
	public UploadDictionary form(java.lang.String idx) {
		  safile.setRequestObject(this.getRequest());
		  return safile.form(idx);
		  
	}

	/**
	 * Returns a file based on the name parameter.
	 * If no file is found, it returns the contents of the tag parameter.
	 * @return java.lang.String
	 * @param: name
	 */
	public java.lang.String formEx(java.lang.String name) {
		  safile.setRequestObject(this.getRequest());
		  return safile.formEx(name);
		
	}

	/**
	 * Property to return the alias containing the path information.
	 * @return java.lang.String
	 */
	public java.lang.String getAlias() {
		  return safile.getAlias();
		
	}

	/**
	 * Property to return the ContentDisposition of the last form()
	 * @return java.lang.String
	 */
	public java.lang.String getContentDisposition() {
		  return safile.getContentDisposition();
		
	}

	/**
	 * Property to return the ContentTransferEncoding of the last form()
	 * @return java.lang.String
	 */
	public java.lang.String getContentTransferEncoding() {
		  return safile.getContentTransferEncoding();
		
	}

	/**
	 * Property to return the ContentType of the last form()
	 * @return java.lang.String
	 */
	public java.lang.String getContentType() {
		  return safile.getContentType();
	}

	/**
	 * Returns the number of files uploaded.
	 * @return int
	 */
	public int getCount() {
		  return safile.getCount();
		
	}

	/**
	 * Gets the date/time stamp for when the file was uploaded to the server.
	 * The time is localized to the server.
	 * @return java.lang.String
	 */
	public java.lang.String getDateLastModified() {
		  return safile.getDateLastModified();
		
	}

	/**
	 * Gets the UTC date/time stamp for when the file was uploaded to the
	 * server.
	 * @return java.lang.String
	 */
	public java.lang.String getDateLastModifiedUTC() {
		  return safile.getDateLastModifiedUTC();
	}

	/**
	 * Property to return  the error code of last invoked methid.
	 * error = 0, when the last operation was successful and no error was encountered.
	 * error = 1, when the last operation encountered an error.
	 * @return int
	 */
	public int getError() {
	  // A value of 1 (after a failed transfer) is returned as is; otherwise the SAFile error is
	  // returned.
	  if(error!=1)	
	    return safile.getError();
	  else	
		return error;	
	}

	/**
	 * Property indicates if the last form call returned a file.
	 * If true, it means no file was uploaded. If false, field being picked is a file field.
	 * @return boolean
	 */
	public boolean getIsEmpty() {
		  return safile.getIsEmpty();
		
	}

	/**
	 * Property kept for the bean; always returns an empty string.
	 * @return java.lang.String
	 */
	public java.lang.String getItem() {
		return "";
	}

	/**
	 * Method returns the contents of a file or form field based on the
	 * specified index parameter of the last "form(java.lang.String y)" call.
	 * @return java.lang.String
	 * @param: idx
	 */
	public java.lang.String getItem(java.lang.String idx) {
		  return safile.getItem(idx);
	}

	/**
	 * Property returns the maximum bytes property.
	 * @return int
	 */
	public int getMaxBytes() {
		  return safile.getMaxBytes();
	}

	/**
	 * Property reads the overwrite temp files flag of the last executed method.
	 * @return boolean
	 */
	public boolean getOverWriteFiles() {
		  return safile.getOverWriteFiles();
	}

	/**
	 * Property returns the file name containing path information.
	 * @return java.lang.String
	 */
	public java.lang.String getPath() {
		   return safile.getPath();
		
	}

	/**
	 * Property returns the file name of the sender of the file that is to
	 * be uploaded to the server.
	 * @return java.lang.String
	 */
	public java.lang.String getServerName() {
		   return safile.getServerName();
		
	}

	/**
	 * Property returns total bytes of the file being transferred.
	 * @return long
	 */
	public long getTotalBytes() {
		  return safile.getTotalBytes();
		
	}

	/**
	 * Property reads the setting of the last date modified flag of the last executed method. If
	 * set file, its date last modified is transferred else the current date of the 
	 * system is transferred.
	 * @return boolean
	 */
	public boolean getUseDateLastModified() {
		  return safile.getUseDateLastModified();
		
	}

	/**
	 * Property returns the file name on the sender's computer that is to be uploaded to
	 * the server.
	 * @return java.lang.String
	 */
	public java.lang.String getUserFileName() {
		  return safile.getUserFileName();
		
	}

	/**
	 * Saves the file to the current directory.
	 */
	public void save() {
          safile.setRequestObject(this.getRequest());
		  safile.save();
		
	}

	/**
	 * Specifies the path at which to save the uploaded file.
	 * @param: path
	 */
	public void saveAs(java.lang.String path) {
		  safile.setRequestObject(this.getRequest());
		  safile.saveAs(path);
		
	}

	/**
	 * Saves an uploaded file as a binary object in the FIELD object.
	 * This can be used to store files in a SQL database.
	 * @param: blob
	 */
	public void saveAsBlob(VALROREX.FIELD blob) {
		  safile.setRequestObject(this.getRequest());
		  safile.saveAsBlob(blob);
	}

	/**
	 * Saves the uploaded file in a virtual location.
	 */
	public void saveInVirtual() {
		  safile.setRequestObject(this.getRequest());
		  safile.saveInVirtual();
	}

	/**
	 * Saves an uploaded file as a binary object in the body text.
	 * This can be used to store files in a virtual location.
	 * @param: idx
	 */
	public void saveInVirtual(java.lang.String idx) {
		  safile.setRequestObject(this.getRequest());
		  safile.saveInVirtual(idx);
	}

	/**
	 * Property to specify the max. amount of bytes to upload to the server.
	 * @param: newMaxBytes
	 */
	public void setMaxBytes(int newMaxBytes) {
		   safile.setMaxBytes(newMaxBytes);
	}

	/**
	 * Property to set the overwrite temp files flag.
	 * @param: newOverWriteFiles
	 */
	public void setOverWriteFiles(boolean newOverWriteFiles) {
		   safile.setOverWriteFiles(newOverWriteFiles);
	}

	/**
	 * Property to specify the local filename and path of the uploaded file.
	 * Setting this object overrides the any methods that control the location on  the
	 * where the uploaded file is to be saved on the server.
	 * @param: newPath
	 */
	public void setPath(java.lang.String newPath) {
		
		// Null is rejected here, before it reaches the SAFile.
		if (newPath == null){
			throw new java.lang.NullPointerException("Null Path not Allowed");
		}
		
		safile.setPath(newPath);
	}

	/**
	 * Property indicates whether the date last modified of the uploaded file is
	 * transferred to the server along with the file or date of the server's system is
	 * transferred to the server along with the file.
	 * If set to true then the date of last modification of the file is recorded on the server
	 * otherwise the current date of the server is recorded on the date of transfer
	 * and the date of last modification on the server.
	 * @param: newUseDateLastModified
	 */
	public void setUseDateLastModified(boolean newUseDateLastModified) {
		   safile.setUseDateLastModified(newUseDateLastModified);
	}

	/**
	 * Writes the contents of the database field to the response.
	 * @param: field
	 */
	public void transferBlob(VALROREX.FIELD field) {
		// Any failure, including a null or non-byte[] field value, is caught and recorded as error
		// 1.
		try {
		 resp=this.getResponse();
         
		 // The bytes are written as they are, so binary content arrives unchanged.
		 ((object.buildin.response)resp).BinaryWrite(java.util.Objects.requireNonNull((byte[])field.getValue()));
		 
         // Set only after the write returns, so a failed write leaves error at 1.
         error=0;
		}catch(Exception e){
			error=1;
		    System.out.println("Exception "+e.toString());
		}
		
	}

	/**
	 * Writes the contents of the named file to the response.
	 * @param: fileName
	 */
	public void transferFile(java.lang.String fileName) {
		java.io.FileInputStream fin;
        try {
            fin = new java.io.FileInputStream(fileName);
            byte contents[];
            try {
                // The buffer is sized from the file length cast to int and filled by a single read
                // call.
                contents = new byte[((int)(new File(fileName).length()))];
                fin.read(contents);
            } finally {
                // Closing in finally releases the stream even if the read throws.
                fin.close();
            }
            String str= new String(contents);
         try{
          resp=this.getResponse();
          // The response is looked up on each call rather than kept from an earlier one.
          ((object.buildin.response)resp).BinaryWrite(contents);
          error=0;
         }catch(Exception e){
        	 error =1;
        	    System.out.println("Response Exception"+e.toString());
         	}

            
        }catch(java.io.FileNotFoundException fnfe) {
        	
        	error =1;
		    System.out.println("FileNotFoundException "+" "+fnfe.getMessage());
    
		  
        
        }
        catch(Exception e){
        	// Any other failure, including IO errors during read or close, also records error 1.
        	error =1;
		    System.out.println("Exception ****   "+ e.getMessage());
    
        }
	   

	
    }
}
