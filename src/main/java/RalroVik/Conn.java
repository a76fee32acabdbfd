/*
 * Sends one HTTP request over a raw socket and collects the response. The setters (setUrls,
 * setProxy, setRequestMethod and the rest) fill public fields such as Host, Port and fileName,
 * plus the request options. GetURL then calls init, writes the request line and headers, and reads
 * the status line, reopening the socket to follow a 302. It parses the header lines into headerArr
 * and gathers the body bytes into binaryData, which GetHeader, GetHREFs and the optional
 * SaveFileTo step use afterwards. Failures are stored as codes in the ERROR byte rather than
 * thrown, and GetURL will not send anything while ERROR is non-zero.
 */
package RalroVik;

import halc.com.IASPCom;
import halc.com.IASPContext;
import halc.com.RequestInterface;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;

import hs.util.encoding.base64encoder;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

/**
 * Each instance keeps its request and response state in fields, so one object serves one sequence
 * of calls. binaryData, headerArr, Headers and hrefs are only ever appended to by GetURL and
 * GetHREFs, so they keep growing across repeated calls on the same object.
 */
public class Conn extends IASPContext implements Serializable, IASPCom, SecureAddon  
{

	/**
	 * Opened in GetURL, replaced by a new socket on each followed 302, and closed in GetURL's
	 * finally block.
	 */
	Socket						sock = null;
	/**
	 * Gates most console output, but several println calls in GetURL, GetHREFs and getRef print
	 * whether or not this is set.
	 */
	boolean						debug = true;
	public URL					u;
	private InputStream			in = null;
	private PrintWriter			pw = null;
	private OutputStream		os = null;
	private RequestInterface	req = null;
	/**
	 * Rows of {name, value} that GetURL takes from the response header lines; GetHeader searches
	 * them in arrival order.
	 */
	String						headerArr[][] = null;
	/**
	 * Rows of {name, value} that AddExtraHeader appends and ClearExtraHeader drops as a whole.
	 */
	String						extraHeader[][] = null;
	private int					count = 0;
	/**
	 * Defaults for the Accept-Encoding, Accept-Language and Accept-Charset request headers; init
	 * overwrites the first two with the incoming servlet request's values when those are present.
	 */
	private String				encoding = "identity";
	private String				language = "en-us";
	private String				charSet = "iso-8859-1,*,utf-8";

//**********************************************************
// User Configurable Fields
//**********************************************************
	public String				Accept 	 = " application/vnd.ms-excel, application/msword, */* ";
	/**
	 * Passed through getEncodedAuthorization and sent after "Basic " on every request: as
	 * Authorization when connecting directly, or as Proxy-Authorization through a proxy.
	 */
	public String				Authorization 	 = " : ";
	/**
	 * Raw response body. The reader decodes as ISO-8859-1, which maps each byte to one char, so
	 * re-encoding each chunk gives back the bytes the server sent; later calls append to it.
	 */
	public byte[]				binaryData ;
	public String				ContentType 	 = "application/x-www-form-urlencoded";
	/**
	 * Holds one of the error codes below. Once it is non-zero, GetURL returns "" at once, so the
	 * first failure blocks all later requests until setError resets it.
	 */
	public byte	 			ERROR 			 = 0;
	/**
	 * Only status 302 is followed. Any other non-200 code except 404 ends the request.
	 */
	public boolean				FollowRedirects  = true;
	/**
	 * Header values joined with no separator; for example, values "text/html" and "close" give
	 * "text/htmlclose".
	 */
	public String				Headers 		 = "";
	public String				Host 			 = "";
	/**
	 * setUrls only changes this when the URL names a port, so a URL without one keeps whatever
	 * value was here before, 80 by default.
	 */
	public int				Port 			 = 80;
	public String				PostData 		 = "";
	public String				Protocol 	 = " HTTP/1.0 ";
	/**
	 * Expected as "host:port". A non-blank value makes GetURL send the full URL as the request
	 * target and use the Proxy-* headers.
	 */
	public String				Proxy 		 = "";
	public String				RequestMethod 	 = "GET";
	public String				Registered_User = "Sample Vendor";
	/**
	 * When non-blank and no error occurred, GetURL writes the whole binaryData here and returns ""
	 * instead of the body.
	 */
	public String				SaveFileTo 	 = "";
	/**
	 * Read timeout in milliseconds, handed to setSoTimeout; 0 leaves the socket's default blocking
	 * reads.
	 */
	public int 				TimeOut 		 = 0;	
	/**
	 * Kept as given so that setProxy can use the full URL as the request target.
	 */
	public String				Url 			 = "";
	public String				UserAgent 		 = "Mozilla/4.0 (compatible; MSIE 4.01; Windows 98)";
	public static final String	Version 		 = "1.000";
	public String				hrefs[]		 = null;
	private String				alias = "iASP_Http 1.000";
	/**
	 * Request target: path plus query from setUrls, the full Url from setProxy, or the path from a
	 * redirect's Location. It is null until one of these runs, and GetURL calls trim on it.
	 */
	private String 				fileName = null;

//***********************************************************
//	Error Codes
//***********************************************************
	public static final byte NO_ERROR						= 0;
	public static final byte ERROR_IN_PROCESSING_REQUEST 		= 1;
	public static final byte INVALID_HEADER_FIELD 			= 2;
	public static final byte INVALID_HTTP_REQUEST_METHOD 	= 3;
	public static final byte EMPTY_DATA_FIELD				= 4;
	public static final byte INVALID_PORT_OR_HOST			= 5;
	public static final byte INVALID_URL 					= 6;
	public static final byte PROXY_ERROR 					= 7;
	public static final byte TRANSFER_INTERRUPTED 			= 8;
	public static final byte ERROR_IN_SAVING_FILE 			= 9;
	public static final byte FILE_NOT_FOUND 				= 10;
	public static final byte FILE_MOVED 					= 11;
	public static final byte SECURITY_EXCEPTION 			= 12;

	/**
	 * Status code parsed from the latest status line, or -1 when it could not be parsed.
	 */
	private int	responseCode = 0;
	/**
	 * When set, it is asked before the socket opens and before the file write. A SecurityException
	 * from it becomes SECURITY_EXCEPTION instead of propagating.
	 */
	private PermissionManager pMgr = null;
	/**
	 * Shared by every instance. Once created it also replaces System.out, so all console output in
	 * the process goes to the log file.
	 */
	private static PrintStream debugLog = null;
	private String headerName[] = null;
	private String headerVal[] = null;

//***********************************************************
//	Constructor
//***********************************************************
  public Conn() 
  {
	// Only the first successful construction opens the append-mode log; locking on the class keeps
	// concurrent constructors from opening it twice. If opening fails, the message goes to the old
	// System.out and debugLog stays null, so the next instance tries again.
	try{
    	synchronized(Conn.class) {
    		if(debugLog == null) System.setOut(debugLog = new PrintStream(new FileOutputStream("iasphttpdebug.log", true)));
    	}
	}
	catch(Exception e){ System.out.println("Exception in File " + e.toString()); }

    if(debug) System.out.println("Inside Constructor");
  }  

//***********************************************************************************
// Add a user defined header 
//***********************************************************************************
  public void AddExtraHeader(String name, String value)
  {
	// Each call copies the rows into a new array one row longer; repeated names are kept, not
	// replaced.
	extraHeader = append2DArray(extraHeader, name, value);
  }

//***********************************************************************************
// Clear the user defined headers
//***********************************************************************************
  public void ClearExtraHeader()
  {
	extraHeader = null;
  }

//***********************************************************************************
// Get all the links in the document 
//***********************************************************************************
 public String[] GetHREFs() 
 {
	String line  = null;
	boolean searching = true;
	String token = null;
	int index = 0;
	int token_start = 0;
	int token_end = 0;
	boolean a_found = false;
	boolean token_found = false;

	// Needs a body from an earlier GetURL call; without one it records EMPTY_DATA_FIELD and
	// returns null, not an empty array.
	if(binaryData == null)
	{
		ERROR = EMPTY_DATA_FIELD;
		return null;
	}

	// Decoded with the platform default charset, unlike the ISO-8859-1 mapping used when the body
	// was read.
	line = new String(binaryData);

	// Each pass finds the first "href" in a lowercased copy of the remaining text and judges it.
	// It then cuts the text past that match, so the next pass lands on a later occurrence. The
	// loop stops when no "href" remains or a tag has no closing '>'.
	while(searching)
	{
		//*******************************************************
		//	Get the index of href
		//*******************************************************
		if( (index = lowerSameLength(line).indexOf("href")) != -1)
		{
			//***************************************************
			//	go back from the previous position
			//***************************************************
			for(int i = index; i > 0; i--)
			{
				// Walks left from "href" one char at a time. A '>' means the match lies outside a
				// tag. The first non-blank char must be 'a' in either case, and the next non-blank
				// char must be '<'. For "<a href" with the match at 3, the walk sees ' ', then
				// 'a', then '<' at i = 1, so token_start is 1, one past the '<'.
				String temp = line.substring(i-1,i);

				if(temp.compareTo(">") == 0)
				{
					// Reached on a '>', meaning the "href" is plain text; the match is cut away
					// and the search moves on.
					line = line.substring(index + 3);
					break;
				}

				if(temp.trim().compareTo("") != 0)
				{
					if(a_found || temp.compareToIgnoreCase("a") != 0)
					{
						if(a_found && temp.compareTo("<") == 0)
						{
							token_start = i;
							token_found = true;
							break;
						}
						else
						{
							// Any other non-blank char, or a second 'a' before the '<', means this
							// is not "<a href"; the match is dropped.
							line = line.substring(index + 4);
							break;
						}
					}
					else
						a_found = true;
				}
			}
				
			//******************************************************
			//	If token is present get it
			//******************************************************
			if(token_found)
			{	
			  // The token runs from the '<' (token_start - 1) through the first '>' after it, so
			  // quoted text containing '>' ends the token early.
			  if((token_end = line.indexOf(">", token_start)) != -1)
			  {
				token = line.substring(token_start - 1, token_end + 1);
				System.out.println("token :" + token);
				token_found = false;
				a_found = false;
				// Values that getRef cannot extract are skipped; the text is cut past the match
				// either way.
				String temp = getRef(token);
				if(temp != null)
				{
					hrefs = appendArray(hrefs, temp);
					line = line.substring(index + 10);
				}
				else
					line = line.substring(index + 10);
			  }else searching = false;
			}
			else
				line = line.substring(index + 2);
		}
		else
			searching = false;
	}
	System.out.println("In gethrefs :" + (hrefs == null ? 0 : hrefs.length));
	return hrefs;
 }

//***********************************************************************************
// Get the Header value
//***********************************************************************************
  public String GetHeader(String name)
  {
	// Both names are trimmed and compared without case, and the first matching row wins. Returns
	// null before any headers were parsed or when no row matches.
	String value = null;
	if(headerArr != null && headerArr.length > 0)
	{
		for(int i = 0; i < headerArr.length; i++)
		{
			if(headerArr[i][0].trim().equalsIgnoreCase(name.trim()))
			{
				value = headerArr[i][1];
				return value;
			}
		}
		return value;
	}
	else return value;
  } 	

//***********************************************************************************
// Get the data in the url
//***********************************************************************************
  public String GetURL() 
  {
	  // Runs first so the client's Accept-* values are copied in and a set proxy overrides Host,
	  // Port and fileName. This happens even when setUrls was called after setProxy.
	  init();
	String line = null;
	boolean requesting = true;
	boolean gotResponse = false;
	int i = 0;
	boolean first_Request = true;
	String tmp = null;
	URL url = null;
	String data = "";
	BufferedReader reader = null;

	if(debug) System.out.println("Inside GetURL host " + Host + " Port " + Port +" fileName " + fileName);
	try
	{
		// An error left by a setter or an earlier call stops the request before any network
		// access.
		if(ERROR != NO_ERROR) {
			return "";
		}	

		try{

			try{
				
				// A denied check only sets ERROR; the following ERROR test then skips the whole
				// exchange.
				if(pMgr != null){ pMgr.checkNetworkAccess(); }
			}catch(SecurityException e){ ERROR = SECURITY_EXCEPTION; }
		
			if(ERROR == NO_ERROR) {

				if(debug) System.out.println("Host:*&^ " + Host + " POrt*&^ " + Port);
				
				// An unknown host raises UnknownHostException, which the catch below records as
				// INVALID_PORT_OR_HOST.
				sock = new Socket(Host, Port);
		
				if(debug) System.out.println("After ###3 ");
		
		
				if(TimeOut != 0)
					sock.setSoTimeout(TimeOut);
		
				// One pass per request sent. A followed 302 swaps the socket and loops again;
				// every other outcome breaks out.
				while (requesting) {
					
					if(debug) System.out.println("bbbbbb ");
					// first_Request is never set to false, so each pass binds a new writer and,
					// below, a new reader to the current socket.
					if(first_Request) {
		 				os = sock.getOutputStream();
						pw = new PrintWriter(os);
				
						if(debug) System.out.println(" aaaaaaaa ");
					}	

					if(debug)System.out.println(RequestMethod.toUpperCase().trim() + " " + fileName.trim() + " " + " " + Protocol.trim() + " <<Marlow>>");

					// With a proxy, fileName holds the full URL, so the proxy receives an
					// absolute-form target; otherwise only the path and query are sent.
					pw.print(RequestMethod.toUpperCase().trim() + " " + fileName.trim() + " " + " " + Protocol.trim() + "\r\n");
					pw.flush();
				
					// A blank Proxy means a direct connection, which gets plain Connection and
					// Authorization headers.
					if(Proxy.trim().equalsIgnoreCase("")) {
						if(debug) System.out.println("Connection: close");
			
						// the body is read to the end of the stream, so the server must close it
						pw.print("Connection: close" + "\r\n");
						pw.flush();
			
						try{
							if(debug) System.out.println("Authorization: Basic ****");
							// Credentials are sent on every direct request; an exception from the
							// encoder is only logged, and the request continues without that
							// header line.
							pw.print("Authorization: Basic " + getEncodedAuthorization() + "\r\n");
							pw.flush();
						}catch(Exception e){ 	
							if(debug) System.out.println("New Exception  " + e.toString());
						}
					}
		 			else {
		 				pw.print("Proxy-Connection: close" + "\r\n");
						pw.flush();
		 				pw.print("Proxy-Authorization: Basic " + getEncodedAuthorization() + "\r\n");
						pw.flush();
		 			}
			 		if(debug) System.out.println("User-Agent: " + UserAgent);
		
					pw.print("User-Agent: " + UserAgent + "\r\n");
					pw.flush();
			
					if(Proxy.trim().equalsIgnoreCase("")) {
						if(debug) System.out.println("Host: " + Host);
						
						pw.print("Host: " + Host + "\r\n");
						pw.flush();	
		 			}
					else {
		 				// Behind a proxy the Host header comes from the full URL in fileName, with
		 				// the port added only when the URL names one; for example, a URL naming
		 				// port 8080 gives "host:8080".
		 				url = new URL(fileName);
						pw.print("Host: " + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "\r\n");
						pw.flush();
		 			}
		
			 		if(debug) System.out.println("Accept: " +  Accept.trim());
		
					pw.print("Accept: " +  Accept.trim() + "\r\n");
					pw.flush();
			// optional		
					if(debug) System.out.println("Accept-Encoding: " +  encoding);

					pw.print("Accept-Encoding: " +  encoding + "\r\n");
					pw.flush();	
			// optional
					if(debug) System.out.println("Accept-Language: " +  language.trim());

					pw.print("Accept-Language: " +  language.trim() + "\r\n");
					pw.flush();
			// optional
					if(debug) System.out.println("Accept-Charset: " +  charSet);

					pw.print("Accept-Charset: " +  charSet + "\r\n");
					pw.flush();
			
					// Only POST with a non-null PostData gets a body. Content-Length counts chars,
					// which matches the bytes sent only when the writer's default charset encodes
					// each char as one byte.
					if(RequestMethod.compareTo("POST") == 0 && PostData != null) {
						pw.print("Content-Type: " + ContentType + "\r\n");				
						pw.flush();
				
						pw.print("Content-Length: " + PostData.length() + "\r\n");
						pw.flush();
			
						System.out.println("If method == post " + PostData.length());
			
						pw.print("\r\n");
						pw.flush();
			
						// the body is exactly Content-Length bytes: a server that closes at once
						// resets a connection that still holds unread bytes
						pw.print(PostData);
						pw.flush();
			
						System.out.println(PostData);
					}	
					else
						pw.print("\r\n");
					pw.flush();
					
					pw.print("");
					pw.flush();
			
					if(debug) System.out.println("After sending data ");
				
					in = sock.getInputStream();
			
					if(first_Request) {
						if(debug) System.out.println("Getting inputstream ");
						// ISO-8859-1 maps each byte to exactly one char, which lets the body be
						// turned back into its original bytes further down.
						reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
					}
			
					// A closed connection gives null here; getResponseCode then fails inside its
					// own try and returns -1, which ends the loop.
					if ((line = reader.readLine()) == null) 
			 			if(debug) System.out.println ("*NULL*");
			
			
					if(debug) System.out.println("Befaore responseCode ");
		
					// Takes the text between the first two spaces; "HTTP/1.1 404 Not Found" gives
					// 404.
					responseCode = getResponseCode(line);
			
					if(debug) System.out.println("responseCode " + responseCode);

					// On 200 the reader sits just after the status line, ready for the header loop
					// below. A 404 records FILE_NOT_FOUND. Any code not handled here, including
					// 301 and -1, ends the loop with gotResponse still false.
					if(responseCode == 200){
					
				 		gotResponse = true;
					 	break;
					}
					else
					if(responseCode == 404){ ERROR = FILE_NOT_FOUND; break; }
					else
					if(responseCode == 302)
					{
						if(FollowRedirects)
						{
	            					// Reads the rest of the redirect response to its end before
	            					// pulling out the Location value.
	            					String loc = getLocation(reader);

							try
							{
								// An absolute Location replaces host, port and path, using the
								// scheme's default port when none is given. A relative one throws
								// here, and the raw value then becomes the path on the same host.
								url = new URL(loc);

						 		Host = url.getHost();
				 				Port = url.getPort();
				 				if(Port == -1)
				 					Port = url.getDefaultPort();
								fileName = url.getFile();
							}
							catch(MalformedURLException e)
							{
							  if(debug) System.out.println("MalFormedURLException " + e.toString());
								fileName = loc;
							}
							// The old connection was read to end of stream, so a new socket is
							// opened for the redirected request with the same timeout.
							sock.close();
							sock = new Socket(Host, Port);
							if(TimeOut != 0)
								sock.setSoTimeout(TimeOut);
							first_Request = true;
						}else{ ERROR = FILE_MOVED; requesting = false; break;}
					}
					else { 
						if(debug) System.out.println("else responseCode " + responseCode);
						requesting = false; 
						break; 
					}
				}
		
		 		if(gotResponse){
		
					// Each line containing a colon is split at the first colon; "Content-Type:
					// text/html" gives name "Content-Type" and value "text/html". Lines without a
					// colon are ignored, and the first blank line marks the start of the body.
					line = reader.readLine();
			
					while (line != null) {
						tmp = line;
		
						i = 0;
						if((i = tmp.indexOf(":")) != -1){
							String Name = tmp.substring(0, i);
						 	String Value = tmp.substring(i + 1).trim();
			
							headerArr = append2DArray(headerArr, Name, Value);
				
							Headers = Headers.concat(Value);
						}
		
			   			if(tmp.trim().compareTo("") == 0){
							// Remembers the old length, so data holds only this call's body while
							// binaryData keeps the bodies of earlier calls too.
							int start = (binaryData == null) ? 0 : binaryData.length;
							char cbuf[] = new char[4096];
							int n;
							// Reads in 4096-char chunks until end of stream, which depends on the
							// server closing the connection as the request asked.
							while((n = reader.read(cbuf)) != -1)
								binaryData = appendArray(binaryData, new String(cbuf, 0, n).getBytes("ISO-8859-1"));
							if(binaryData != null) data = new String(binaryData, start, binaryData.length - start);
							break;
						}
						line = reader.readLine();
						if(debug) System.out.println("Second Data " + line);
					}
					System.out.println("........Request Completed......... ");
				}else{ 	if(ERROR == NO_ERROR) ERROR = TRANSFER_INTERRUPTED; }
		
			 	pw.close();
				os.close();
			}
		}catch(UnknownHostException e){ ERROR = INVALID_PORT_OR_HOST; if(debug) System.out.println("INVALID_PORT_OR_HOST " + e.toString());}
	 		catch(Exception e2){ ERROR = INVALID_PORT_OR_HOST;  if(debug) System.out.println("in else INVALID_PORT_OR_HOST " + e2.toString());	}
			finally { try { if(sock != null) sock.close(); } catch(Exception e3) {} }

		// Runs only after an error-free transfer. It returns "" whether or not the write went
		// through; a null binaryData makes the write throw, which records ERROR_IN_SAVING_FILE.
		if(SaveFileTo.compareTo("") != 0 && ERROR == NO_ERROR) {
			try{
		
				try{
					if(pMgr != null) { pMgr.checkWrite(SaveFileTo); }
				}catch(SecurityException e){ ERROR = SECURITY_EXCEPTION; }
			
				if(ERROR == NO_ERROR) {
					FileOutputStream fileOut = new FileOutputStream(SaveFileTo);
					fileOut.write(binaryData);
					fileOut.close();
				}
				return "";
			}catch(Exception e) { ERROR = ERROR_IN_SAVING_FILE; }
		}

		// A HEAD request always returns "", while its headers stay available through GetHeader and
		// getHeaders.
		if(RequestMethod.compareTo("HEAD") == 0) return "";
		else
		return data;
	}catch(Exception e)
	{
		// Returns whatever body text was collected before the failure, possibly "".
		System.out.println("Exception in GetURL :" + e.toString());
		return data;
	}
  }	

//***********************************************************************************
// Return the given string unchanged
//***********************************************************************************
  public String URLDecode(String sddr_string)
  {
	return sddr_string;
  }

//***********************************************************************************
// Construct a encoded URL from the given URL
//***********************************************************************************
  public String URLEncode(String str)
  {
	// Uses the single-argument URLEncoder.encode, which applies the platform default charset; "a
	// b&c" becomes "a+b%26c".
	return URLEncoder.encode(str);
  }
  
//***********************************************************************************
// For Debugging 
//***********************************************************************************
  public void aa(){
	// Requires headerArr to be non-null, which means a GetURL call that parsed at least one header
	// line.
	for(int i = 0; i < headerArr.length; i++){
		System.out.println("Name  :" + headerArr[i][0]);
		System.out.println("Value :" + headerArr[i][1]);
	}
  }
  
//***********************************************************************************
// Small 2d Array implementation 
//***********************************************************************************
  private String[][] append2DArray(String arr[][], String Name, String Value){
  	// Never modifies its input: it returns a new array one row longer with the pair in the last
  	// row. A null input counts as empty, so null plus one pair gives a single row.
  	String	tmpmArr[][] = null;

  	if(arr == null) 
		arr = new String[0][0];

	tmpmArr = new String[arr.length + 1][2];
	System.arraycopy(arr,0,tmpmArr,0,arr.length);
	tmpmArr[arr.length][0] = Name;
	tmpmArr[arr.length][1] = Value; 

	return tmpmArr;
  }
  
//***********************************************************************************
// small Array implementation 
//***********************************************************************************
  private byte[] appendArray(byte head[], byte tail[]){
	// A null head counts as empty; tail must be non-null. The result is a new array holding head
	// followed by tail.
	byte tmpArr[] = null;
	
	if(head == null) 
		head = new byte[0];

	tmpArr = new byte[head.length + tail.length];
	System.arraycopy(head,0,tmpArr,0,head.length);

 	System.arraycopy(tail,0,tmpArr,head.length,tail.length);
	return tmpArr;
  }

//***********************************************************************************
// Very small 1d Array implementation 
//***********************************************************************************
  private String[] appendArray(String arr[], String str)
  {
  	// A null array counts as empty; the result is a new array one slot longer with str in the last
  	// slot.
  	String	tmpmArr[] = null;

  	if(arr == null) 
		arr = new String[0];

	tmpmArr = new String[arr.length + 1];
	System.arraycopy(arr,0,tmpmArr,0,arr.length);
	tmpmArr[arr.length] = str; 

	return tmpmArr;
  }
  
//***********************************************************************************
// Get the Accept parameter set in the conn class
//***********************************************************************************
  public String getAccept(){ return Accept; }

//***********************************************************************************
// Get the alias
//***********************************************************************************
  public String getAlias(){return alias;}

//***********************************************************************************
// Get the Auhorization set in the conn class
//***********************************************************************************
  public String getAuthorization(){ return Authorization; }	

//***********************************************************************************
// Get the content type set in the conn class
//***********************************************************************************
  public String getContentType(){ return ContentType; }	

//***********************************************************************************
// Get the Base64 encoded Authorisation
//***********************************************************************************
  private String getEncodedAuthorization() 
  {
	// The result goes after "Basic " in the Authorization or Proxy-Authorization header line.
	return base64encoder.encode(Authorization);
  }

//***********************************************************************************
// Get the error code 
//***********************************************************************************
  public byte getError() { return ERROR; }

//***********************************************************************************
// Get FollowRedirects 
//***********************************************************************************
  public boolean getFollowRedirects() { return FollowRedirects; }

//***********************************************************************************
// Get all appended headers 
//***********************************************************************************
  public String getHeaders() { return Headers; }

//***********************************************************************************
// Get the Host set in the conn class ( var Host )
//***********************************************************************************
  public String getHost() { return Host; }	

//***********************************************************************************
// Get the Location header in a redirected url
//***********************************************************************************
  private String getLocation(BufferedReader reader)
  {
	// Reads every remaining line (headers and body) into one string joined by spaces, then takes
	// the first "Location" in it, matched case-sensitively.
	String line = null;
	String data = "";
	int i = 0; 
	int index = 0, end = 0;

	try{
		while ((line = reader.readLine()) != null)
			data = data.concat(line + " ");
	
		if(debug) System.out.println("Completet Data " + data);
	
		if((i = data.indexOf("Location")) != -1)
		{
			// The value runs from after the colon up to the next space, searching from two chars
			// on to skip the space after the colon; "Location: /new Server: x" gives "/new".
			index = data.indexOf(":",i);
			end = data.indexOf(" ", index + 2);
			if(debug) System.out.println("Location " + data.substring(index, end).trim()); 
		}
   	 }catch(Exception e){ if(debug) System.out.println("Exception in getLocation " + e.toString()); }

	// With no Location in the text, both indexes stay 0, substring(1, 0) throws, and GetURL's
	// catch records INVALID_PORT_OR_HOST.
	return data.substring(index + 1, end).trim(); 
  }

//***********************************************************************************
// Get the port number set in the conn class ( var Port )
//***********************************************************************************
  public int getPort() { return Port; }

//***********************************************************************************
// GetPostData 
//***********************************************************************************
  public String getPostData() { return PostData; }	

//***********************************************************************************
// Get the Protocol used
//***********************************************************************************
  public String getProtocol() { return Protocol; }

//***********************************************************************************
// Get the proxy server
//***********************************************************************************
  public String getProxy() { return Proxy; }	

//***********************************************************************************
// Get the href from the Token
//***********************************************************************************
 private String getRef(String token)
 {
	// Parses one token such as <a href="x">. Searches run on a lowercased copy, while the value is
	// cut from the original token, so the link keeps its case.
	int index = 0;
	int a_index = 0; 
	int eq_index = 0;
	int first_index = 0;
	int last_index = 0;
	int prev_index = 0;
	int next_index = 0;
	System.out.println("In getref  :" + token);

	String lower = lowerSameLength(token);

        // Each test below allows only blank text between '<', 'a', "href" and '=', in that order;
        // "<area href=x>" fails because "rea" lies between 'a' and "href".
        if((index = lower.indexOf("<")) != -1)
	  if((a_index = lower.indexOf("a",index)) != -1 )
	  {
		if((lower.substring(index + 1, a_index + 1).trim()).compareTo("a") == 0)
		{

   		  if((index = lower.indexOf("href",index + 1)) != -1 )
		  {
			if((lower.substring(a_index + 1, index).trim()).compareTo("") == 0)
			{
			  		prev_index = index + 4;

				        if((eq_index = lower.indexOf("=",index + 4)) != -1 )
					{
						if((lower.substring(prev_index, eq_index).trim()).compareTo("") == 0)
						{
		
					  		// A double-quoted value is returned without its quotes if a '>'
					  		// follows the closing quote; <A HREF="Page.html"> gives "Page.html".
					  		if((first_index = lower.indexOf('\"',eq_index + 1)) != -1)
					  		{
					  			if((last_index = lower.indexOf('\"', first_index + 1)) != -1)
							    	{	
							   		String href = token.substring(first_index + 1, last_index);
					
								        if((next_index = lower.indexOf(">",last_index)) != -1)
									 return(href);
								}
								return null;
							}	
							else{
								// Without a double quote, everything from after '=' to the next
								// '>' is returned untrimmed; <a href=x target=y> gives "x
								// target=y", and single quotes stay in the result.
								if((next_index = lower.indexOf(">",eq_index)) != -1)
									return(token.substring(eq_index + 1, next_index));
								else return null;
							}
						}
						else return null;
					}
					else return null;
			}
			else return null;
		  }
		  else return null;
		}
		else return null;
	   }
	   else return null;
	return null;
 }

//***********************************************************************************
// Get the Registers user 
//***********************************************************************************
  public String getRegistered_User() { return Registered_User; }

//***********************************************************************************
// Lower case each character, keeping the length
//***********************************************************************************
  private static String lowerSameLength(String s)
  {
	// String.toLowerCase can change a string's length for some characters; lowering char by char
	// keeps positions found in the copy valid in the original.
	char c[] = s.toCharArray();
	for(int i = 0; i < c.length; i++)
		c[i] = Character.toLowerCase(c[i]);
	return new String(c);
  }

//***********************************************************************************
// Get the request method GET or POST or HEAD
//***********************************************************************************
  public String getRequestMethod() { return RequestMethod; } 

//***********************************************************************************
// Get the http response code
//***********************************************************************************
  private int getResponseCode(String data)
  {
	// Returns -1 when the line is null or has no second space; "HTTP/1.0 200" without a reason
	// phrase therefore gives -1.
	int responseCode = -1;

	if(debug) System.out.println("Inside responseString " + data);

	int space_index = 0;
	int last_index = -1;
		try{
			space_index = data.indexOf(" ");
     		if(debug) System.out.println("space index " + space_index);
			
			last_index = data.indexOf(" ",space_index + 1);
			if(debug) System.out.println("last Index " + last_index);
			
			// The text between the first and second space must parse as an integer, or the catch
			// below returns -1.
			int value = new Integer(data.substring(space_index + 1, last_index).trim()).intValue();
			
			responseCode = value;
		}catch(Exception e){ responseCode = -1; System.out.println("Exception in getResponseCode " + e.toString()); }
	return responseCode;
  }

//***********************************************************************************
// Get the path where the data has to be saved
//***********************************************************************************
  public String getSaveFileTo() { return SaveFileTo; }

//***********************************************************************************
// Get the time out set in the conn class
//***********************************************************************************
  public int getTimeOut() { return TimeOut; }	

//***********************************************************************************
// Get the Url set in the conn class
//***********************************************************************************
  public String getUrls() {	return Url; }	

//***********************************************************************************
// Get the user agent set in the conn class
//***********************************************************************************
  public String getUserAgent() { return UserAgent; }	

//***********************************************************************************
// Get the version of the bean
//***********************************************************************************
  public String getVersion() { return Version; }

//***********************************************************************************
// Intialize the variables
//***********************************************************************************
  public void init()
  {
	  if(debug) System.out.println("inside init");

	if(debug) System.out.println("qqqqqq1111 ");

	req = getRequest();

	if(debug) System.out.println("qqqqqqq2222 ");

	try{
		// Any exception here, such as a missing servlet request, is only logged, so the defaults
		// stay in place.
		HttpServletRequest request = req.getRequest();

		// Each header value, when present, replaces the matching default sent in the Accept-*
		// request headers.
		String acceptEncoding = request.getHeader("HTTP_ACCEPT_ENCODING");
		if(acceptEncoding != null) encoding = acceptEncoding;
		String acceptLanguage = request.getHeader("HTTP_ACCEPT_LANGUAGE");
		if(acceptLanguage != null) language = acceptLanguage;

		if(debug) System.out.println(" xxxxxxx ");

		if(Proxy.compareTo("") != 0) 
		{
			if(debug) System.out.println("in init if proxy");
			// Reapplying the proxy here makes Host, Port and fileName point at the proxy, whatever
			// order setUrls and setProxy were called in.
			setProxy(Proxy);
		}

	}catch(Exception e){ if(debug) System.out.println("Exception in init :" + e.toString()); }
  }

//***********************************************************************************
// Set the Accept parameter set in the conn class ( var Accept )
//***********************************************************************************
  public void setAccept(String value) { Accept = value; }  

//***********************************************************************************
// Set the Authrization parameter set in the conn class ( var Authrization )
//***********************************************************************************
  public void setAuthorization(String value) { Authorization = value; }	
  
//***********************************************************************************
// Set the ContentType parameter set in the conn class ( var ContentType )
//***********************************************************************************
  public void setContentType(String value) { ContentType = value; }	

//***********************************************************************************
// Set the error code
//***********************************************************************************
  public void setError(byte value){ ERROR = value; }			

//***********************************************************************************
// Set the  parameter set in the conn class ( var FollowRedirects )
//***********************************************************************************
  public void setFollowRedirects(boolean value){
	// Only affects 302 responses; with false, GetURL records FILE_MOVED.
	if(debug) System.out.println("FollowRedirects " + value);
	FollowRedirects = value; 
  }			

//***********************************************************************************
// Set all the headers
//***********************************************************************************
  public void setHeaders(String value){ Headers = value; }			
  
//***********************************************************************************
// Set the Host parameter
//***********************************************************************************
  public void setHost(String value) { Host = value; }	

//***********************************************************************************
// Set the PermissionManager
//***********************************************************************************
  public void setPermissionManager(PermissionManager pMgr) { this.pMgr = pMgr; }

//***********************************************************************************
// Set the  parameter set in the conn class ( var Port )
//***********************************************************************************
  public void setPort(int value) { Port = value; }	

//***********************************************************************************
// Set the  parameter set in the conn class ( var PostData )
//***********************************************************************************
  public void setPostData(String value)
  { 
	// A null value makes GetURL send a POST without any body.
	PostData = value;
	if(debug) System.out.println("In post data " + value);
  }									
  
//***********************************************************************************
// Set the Protocol parameter set in the conn class ( var Protocol )
//***********************************************************************************
  public void setProtocol(String value) { Protocol = value; }

//***********************************************************************************
// Set the proxy parameter set in the conn class ( var Proxy )
//***********************************************************************************
  public void setProxy(String value)
  { 
	int i = 0;

	if(debug) System.out.println("In Proxy ***");
	// Stored even when malformed, so GetURL still takes the proxy branch while ERROR holds
	// PROXY_ERROR.
	Proxy = value;
	if((i = value.indexOf(":")) != -1) 
	{
		// "proxyhost:3128" gives Host "proxyhost" and Port 3128. A non-numeric port throws
		// NumberFormatException to the caller; init catches it.
		Port = new Integer(value.trim().substring(i + 1).trim()).intValue();
		Host = value.substring(0,i).trim();
		// The full Url becomes the request target, as a proxy needs.
		fileName = Url;
	}
	else ERROR = PROXY_ERROR;
  }	

//***********************************************************************************
// Set the request method GET or HEAD or POST
//***********************************************************************************
  public void setRequestMethod(String value) { 
	// Accepts GET, POST and HEAD in any case and stores them uppercased. Any other value sets
	// INVALID_HTTP_REQUEST_METHOD and keeps the old method, which blocks GetURL until setError
	// clears it.
	if(value.toUpperCase().compareTo("GET") != 0 && value.toUpperCase().compareTo("POST") != 0 && value.toUpperCase().compareTo("HEAD") != 0)
	{ ERROR = INVALID_HTTP_REQUEST_METHOD;}
	else{	RequestMethod = value.toUpperCase(); 
		if(debug) System.out.println("The RequestMethod is 1 :- " + " " +  RequestMethod); 
	}
	if(debug) System.out.println("The RequestMethod Parameter is 1 :- " + " " +  value);
  }								

//***********************************************************************************
// Set the path where to save the data
//***********************************************************************************
  public void setSaveFileTo(String value) { SaveFileTo = value; }

//***********************************************************************************
// Set the  parameter set in the conn class ( var TimeOut )
//***********************************************************************************
  public void setTimeOut(int value) { TimeOut = value; }

//***********************************************************************************
// Set the  parameter set in the conn class ( var Url )
//***********************************************************************************
  public void setUrls(String value) { 
	if(debug) System.out.println("In get Url");
	// Url is stored even when parsing fails.
	Url = value; 

	try {
		u = new URL(value);
		Host = u.getHost();
		if(debug) System.out.println("hh " + Host);
		if(u.getPort() != -1)
			Port = u.getPort();

		fileName = u.getFile();
		if(debug) System.out.println("Host " + Host + " Port :" + Port + " FileName :" + fileName);
	}
	catch (Exception e) { ERROR = INVALID_URL; if(debug) System.out.println("Error in setUrl"); }
  }

//***********************************************************************************
// Set the  parameter set in the conn class ( var UserAgent )
//***********************************************************************************
  public void setUserAgent(String value) { UserAgent = value; }		
}
