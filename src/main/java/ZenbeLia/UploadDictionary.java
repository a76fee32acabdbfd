package ZenbeLia;

import VALROREX.FIELD;

public class UploadDictionary {

	   /**
	    * Every accessor forwards to saf with tag as the key. With the no-argument constructor, saf
	    * is null and every method call throws NullPointerException.
	    */
	   SAFile saf=null;
	   /**
	    * When the one-argument constructor is used, tag stays null and that null is what gets
	    * passed to each SAFile call.
	    */
	   String tag=null;
	protected String value=null;;
	protected String name=null;;
	protected String contentDisposition=null;
	protected String contentTransferEncoding=null;
	protected String contentType=null;
	protected String serverName=null;
	protected String userFileName=null;
	protected String originalFileName=null;
	protected int totalBytes=0;
	protected boolean isEmpty=true;
	protected String MIMEVer=null;
	protected String dateLastModified=null;
	protected String dateLastModifiedUTC= null;
	protected int posB=0;
	protected int posE=0;
		
	
	public UploadDictionary(){
	
	}	
	public UploadDictionary(SAFile ref) {
		 saf=ref;
	
	}
	public UploadDictionary(SAFile ref,String tagName) {
		 saf=ref;
		tag=tagName;
	
	}

    /**
     * This only prints a message. It does not call super.finalize().
     */
    public void finalize(){
    	System.out.println("inside finalize UploadDictionary");
   
    }
	/**
	 * Property to return the ContentDisposition of the form call for the first file.
	 * @return String
	 */
	public String getContentDisposition() {
		  
		return saf.getContentDisposition(tag);
	}

	/**
	 * Property to return the ContentTransferEncoding of the form call.
	 * @return String
	 */
	public String getContentTransferEncoding() {
		return saf.getContentTransferEncoding(tag);
	}

	/**
	 * Property to return the ContentType of the first file.
	 * @return String
	 */
	public String getContentType() {
		return saf.getContentType(tag);
	}

	/**
	 * Returns the number of files uploaded.
	 * @return int
	 */
	public int getCount() {
		// The count comes from the SAFile as a whole, not from this tag.
		return saf.getCount();
	}

	/**
	 * Gets the date/time stamp for when the file was uploaded to the server.
	 * The time is localized to the server.
	 * @return String
	 */
	public String getDateLastModified() {
		 
		return saf.getDateLastModified(tag);
	}

	/**
	 * Gets the UTC date/time stamp for when the file was uploaded to the server.
	 * @return String
	 */
	public String getDateLastModifiedUTC() {
		return saf.getDateLastModifiedUTC(tag);
	}
	/**
	 * Property indicates if the last form call returned a file.
	 * If true, it means no file was uploaded. If false, field being picked is a file field.
	 * @return boolean
	 */
	public boolean getIsEmpty() {
		return saf.getIsEmpty(tag);
	}

	/**
	 * Property returns the contents of the current item being enumerated as a result of the
	 * last 'form()' call.
	 * @return String
	 */
	public String getItem() {
		return saf.getItem(tag);
		
	}

	/**
	 * Property returns the contents of the file or item in a form field.
	 * @return String
	 * @param: name
	 */
	public String getItem(String name) {
		// This looks up the item by the given name rather than by this dictionary's tag.
		return saf.getItem(name);
	}

	
	/**
	 * Property returns the version of data encoding used in the uploaded file.
	 * @return String
	 */
	public String getMIMEVersion() {
		
		return saf.getMIMEVersion(tag);
	}

	/**
	 * Property returns the file name of the sender of the file that is to
	 * be uploaded to the server. This may not be the same relative path of the file on the client.
	 * @return String
	 */
	public String getServerName() {
		
		return saf.getServerName(tag);
	}

	/**
	 * Property returns total bytes of the file being transferred.
	 * File must exist.
	 * @return int
	 */
	public int getTotalBytes() {
		
		return saf.getTotalBytes(tag);
	}

	/**
	 * Property returns the file name on the sender's computer that is to be uploaded to
	 * the server. This may not be the same relative path of the file on user's system.
	 * @return String
	 */
	public String getUserFileName() {
		
		return saf.getUserFileName(tag);
		
	}


	/**
	 * Saves the file to the current directory.
	 */
	public void save() {
		saf.save(tag);
	}

	/**
	 * Specifies the path at which to save the uploaded file.
	 * @param: path
	 */
	public void saveAs(String path) {
		saf.saveAs(path,tag);
	}

	/**
	 * Saves an uploaded file as a binary object in the FIELD object.
	 * This can be used to store files in a SQL database.
	 * @param: blob
	 */
	public void saveAsBlob(FIELD blob) {
		   saf.saveAsBlob(blob,tag);
		
	}

	/**
	 * Saves an uploaded file as a binary object in the body text.
	 * This can be used to store files in a virtual location.
	 */
	public void saveInVirtual() {
		   // The second argument is fixed at 0, which selects the overload that takes a tag and an
		   // int instead of two strings.
		   saf.saveInVirtual(tag,0);
	}
	/**
	 * Saves an uploaded file in the virtual location named by refName.
	 * @param refName
	 */
	public void saveInVirtual(String refName) {
		// refName comes first and tag second, the reverse of saveAs.
		saf.saveInVirtual(refName,tag);
	}
}
