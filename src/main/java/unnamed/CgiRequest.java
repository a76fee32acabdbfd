package unnamed;

import java.util.Hashtable;

/**
 * An HTTP request conforming to LRWP 2.
 */
public interface CgiRequest
{
	/**
	* Connects to the web server
	* @param scriptName  The name of the script to execute
	* @param extraInfo   Information to be passed to the server
	* @param accessKey	 The access key required to substantiate the connection, deny unauthorized connection
	* @return            Did the connection succeed?
	*/
	public boolean connect(String scriptName, String extraInfo, String accessKey);

	public void disconnect();

	/**
	 * Gives a text description of the status of a request, particularly in the case of
	 * errors
	 * @return  A text description of the status
	 */
	public String getStatusMessage();

	/**
	 * Get the environment variables that are keyed by a request.  Only supports textual
	 * data, keys are case-sensitive strings.
	 * @return  A hashtable that is keyed by a String with a String result.
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public Hashtable getEnvironment() throws TextException;

	/**
	 * Get the request data that was passed along with the request, or null
	 * if there was none.
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public byte[] getRequestData() throws TextException;

	/**
	 * Send a response to the user's browser.  Only sends the given bytes.
	 * @param bytes  The bytes to send to the browser
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public boolean sendResponse(byte[] bytes);

	/**
	 * Send a response to the user's browser.  Sends the bytes from a starting
	 * index to the end of the array.
	 * @param bytes  The bytes to send to the browser
	 * @param startIndex  The index for the first byte to send
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public boolean sendResponse(byte[] bytes, int startIndex);

	/**
	 * Send a response to the user's browser.  Sends a segment of the bytes to send
	 * @param bytes  The bytes to send to the browser
	 * @param startIndex  The index for the first byte to send
	 * @param endIndex  The index for the last byte to send.
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public boolean sendResponse(byte[] bytes, int startIndex, int endIndex);

	/**
	 * Read the next request from the connection.  Once you have extracted
	 * the web page/CGI request you must send a response before getting the next
	 * request.
	 * @return True if a request has been received
	 * @exception ValueException  If never connected or have disconnected.
	 */
	public boolean receiveRequest() throws ValueException;

};
