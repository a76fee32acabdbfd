package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class TcpWebServerConnection implements CgiRequest
{
	public static final int FIELD_LENGTH = 9;
	public static final byte DELIMITER = (byte)'\377';
	public static final char DELIMITER_CHAR = '\377';
	public String host="localhost";
	public int port = 81;
	public boolean connected = false;
	public boolean authenticated = false;
	public String statusMessage="Looking good so far";
	public Socket socket = null;
	public DataInputStream input = null;
	public DataOutputStream output = null;
	public byte[] requestData = null;
	public byte[] request = null;
	public Hashtable environment = null;

    public TcpWebServerConnection() { }
	public TcpWebServerConnection( String host ) {
		this.host = host;
	}
	public TcpWebServerConnection( String host, int port ) {
		this.host = host;
		this.port = port;
	}
	public boolean connect( String scriptName, String extraInfo, String accessKey )
	{
        int BUFFER_SIZE = 1024;
		statusMessage = "Looking good so far";
		connected = false;
		requestData = null;
		request = null;
		environment = null;
		try {
			if( input != null ) {
				input.close();
			}
			if( output != null ) {
				output.close();
			}
			if( socket != null ) {
				socket.close();
			}
		} catch( Exception err ) {
			statusMessage = "Cannot close old connection: "+err.toString();
			return false;
		}
		input = null;
		output = null;
		socket = null;
		try {
			try {
				socket = new Socket(host, port);
				socket.setSoTimeout( 0 );
				socket.setTcpNoDelay( true );
			} catch( Exception err ) {
				statusMessage = "Cannot connect to web server: "+err.toString();
				throw err;
			}
			try {
				input = new DataInputStream( socket.getInputStream() );
			} catch( Exception err ) {
				statusMessage = "Cannot establish input stream: "+err.toString();
				throw err;
			}
			try {
				output = new DataOutputStream( socket.getOutputStream() );
			} catch( Exception err ) {
				statusMessage = "Cannot establish output stream: "+err.toString();
				throw err;
			}
			/* LRWP 2 Subscribe message:
				\3772.0\377<Script path>\377[Extra info]\377
			*/
			byte[] scriptBytes = scriptName.getBytes();
			byte[] extraBytes = (extraInfo != null) ? extraInfo.getBytes() : new byte[0];
			byte[] subscribe = new byte[ 7 + scriptBytes.length + extraBytes.length ];
			subscribe[0] = DELIMITER;
			subscribe[1] = '2';
			subscribe[2] = '.';
			subscribe[3] = '0';
			subscribe[4] = DELIMITER;
			System.arraycopy( scriptBytes, 0, subscribe, 5, scriptBytes.length );
			subscribe[ 5 + scriptBytes.length ] = DELIMITER;
			if( extraInfo != null ) {
				System.arraycopy( extraBytes, 0, subscribe, 5+scriptBytes.length+1, extraBytes.length );
			}
			subscribe[ 5 + scriptBytes.length + 1 + extraBytes.length ] = DELIMITER;
			try {
				output.write( subscribe, 0, subscribe.length );
				output.flush();
			} catch( Exception err ) {
				statusMessage = "Cannot send LRWP subscription: "+err.toString();
				throw err;
			}
			byte[] response = new byte[BUFFER_SIZE];
			int responseLength = 0;
			try {
				while( true ) {
					int i;
					responseLength += input.read( response, responseLength, response.length - responseLength );
					String responseStart = new String( response, 0, 5 );
					if( responseStart.startsWith( "OK" ) ) {
						break;
					} else if( responseStart.startsWith( "ERROR" ) ) {
						break;
					}
					for( i=0; i < responseLength; i++ ) {
						if( response[i] == DELIMITER ) {
							break;
						}
					}
					// Stop reading once a delimiter has arrived
					if( i < responseLength ) {
						break;
					}
				}
			} catch( Exception err ) {
				statusMessage = "Could not read response: "+err.toString();
				throw err;
			}
			String str = new String( response, 0, responseLength, "ISO-8859-1" );
			if( str.equals("OK") ) {
				// go ahead and report an error if an LRWP 1 server is selected...
				statusMessage = "Attempting LRWP 2 connection to LRWP 1 Server";
				throw new RuntimeException( "LRWP 1 Server" );
			} else if( str.startsWith("ERROR") ) {
				// LRWP 2 not recognized by this site
				statusMessage = "Attempted LRWP 2 connection to LRWP 1 Server: "+str;
				throw new RuntimeException( "LRWP 1 Server" );
			} else if( str.startsWith( "CHALLENGE"+DELIMITER_CHAR ) ) {
				// Authentication required...
				if( accessKey == null ) {
					statusMessage = "LRWP Authentication required; no access key";
					throw new RuntimeException( "Need Authentication" );
				} else {
					byte[] challenge = new byte[ FIELD_LENGTH ];
					int receivedChallenge = 0;
					int challengeLength = 0;
					int receivedKey = 0;
					byte[] plainTextKey = null;
					/** The response will be:
					 	[9] The length of the challenge string, as decimal digits
						[?] The number of bytes specified by "length of challenge string"
					*/
					if( str.length() > 11 ) {
						int pos2 = 11 + FIELD_LENGTH;
						if( str.length() < pos2 ) {
							pos2 = str.length();
						}
						byte[] temp = str.substring( 11, pos2 ).getBytes();
						if( temp.length > 0 ) {
							System.arraycopy( temp, 0, challenge, 0, temp.length );
						}
						receivedKey = temp.length;
						if( str.length() > (pos2+1) ) {
							challengeLength = Integer.parseInt( new String( challenge ) );
							plainTextKey = new byte[ challengeLength ];
							// Total available to copy (less old delimiter...)
							receivedChallenge = str.length() - (pos2+1);
							if( receivedChallenge > plainTextKey.length ) {
								receivedChallenge = plainTextKey.length;
							}
							System.arraycopy( response, pos2+1, plainTextKey, 0, receivedChallenge );
						}
					}
					try {
						// fill in the rest...
						if( receivedKey < FIELD_LENGTH ) {
							input.readFully( challenge, receivedKey, challenge.length - receivedKey );
							challengeLength = Integer.parseInt( new String( challenge ) );
						}
						if( plainTextKey == null ) {
							plainTextKey = new byte[ challengeLength ];
						}
						if( receivedChallenge < challengeLength ) {
							input.readFully( plainTextKey, receivedChallenge, challengeLength-receivedChallenge );
						}
					} catch( Exception err ) {
						statusMessage = "Could not read challenge: "+err.toString();
						throw err;
					}
					// The challenge is XOR'ed with the access key
					byte[] challengeResponse = accessKey.getBytes();
					for( int i=0; i < plainTextKey.length; i++ ) {
						plainTextKey[i] ^= challengeResponse[ i % challengeResponse.length ];
					}
					try {
						// Send the length field followed by the scrambled challenge
						output.write( challenge, 0, challenge.length );
						output.write( plainTextKey, 0, plainTextKey.length );
						output.flush();
					} catch( Exception err ) {
						statusMessage = "Cannot send LRWP challenge response: "+err.toString();
						throw err;
					}
					int read;
					try {
						read = input.read( response );
					} catch( Exception err ) {
						statusMessage = "Could not read response: "+err.toString();
						throw err;
					}
					str = new String( response, 0, read, "ISO-8859-1" );
					/*
					 * Should get back OK message now...
					 */
				}
			}
			if( new String( response, 0, 5 ).startsWith("OK") && response[2] == DELIMITER ) {
				/* LRWP 2 success case:
					 "OK" + DELIMITER
				*/
				connected = true;
				authenticated = true;
			} else if( str.startsWith("REJECTED"+DELIMITER_CHAR) ) {
				// Subscription refused for some reason...
				/*	 status + delimiter + A quoted string to appear on the status line (one page)      */
				int startQuote = str.indexOf( DELIMITER_CHAR );
				int endQuote = str.lastIndexOf( DELIMITER_CHAR );
				if( endQuote <= startQuote ) {
					int read;
					// may not have got that portion of the message yet...
					byte[] temp = new byte[ BUFFER_SIZE ];
					int pos2 = 0;
					try {
						while( true ) {
							read = input.read( temp, pos2, temp.length-pos2 );
							if( read < 0 ) {
								break;
							}
							pos2 += read;
							int i;
							for( i = 0; i < pos2; i++ ) {
								if( temp[i] == DELIMITER ) {
									break;
								}
							}
							// Stop reading once a delimiter has arrived
							if( i < pos2 ) {
								break;
							}
						}
					} catch( Exception err ) {
						statusMessage = "Could not read rejection message: "+err.toString();
						throw err;
					}
					str += new String( temp, 0, pos2, "ISO-8859-1" );
					startQuote = str.indexOf( DELIMITER_CHAR );
					endQuote = str.lastIndexOf( DELIMITER_CHAR );
					if( endQuote <= startQuote ) {
						endQuote = str.length();
					}
				}
				statusMessage = "Subscription Refused: "+str.substring( startQuote+1, endQuote );
				throw new RuntimeException( "Subscription Refused" );
			} else {
				statusMessage = "Protocol Not Implemented Correctly";
				throw new RuntimeException( "Implementation Error" );
			}
		} catch( Exception err ) {
			if( statusMessage == null || statusMessage.equals( "Looking good so far" ) ) {
				statusMessage = "Unexpected exception: "+err;
			}
			// Allow subsequent re-requests...
			try {
				if( input != null ) {
					input.close();
				}
				if( output != null ) {
					output.close();
				}
				if( socket != null ) {
					socket.close();
				}
			} catch( Exception err2 ) { }
			input = null;
			output = null;
			socket = null;
			return false;
		}
		// We have success!
		return true;
	}
	public void disconnect()
	{
		// just terminate the connection...
		if( ! connected ) {
			return;
		}
		try {
			input.close();
			output.flush();
			output.close();
		} catch( Exception err ) {
		}
		try {
			socket.close();
		} catch( Exception err ) {
		}
		connected = false;
	}
	public String getStatusMessage() {
		return statusMessage;
	}
	public Hashtable getEnvironment() throws TextException
	{
		if( ! connected ) {
			throw new ValueException( "Never connected or have disconnected" );
		}
		if( request == null ) {
			throw new TextException( "No request environment present" );
		}
		if( environment == null ) {
			environment = parseEnvironment( request );
		}
		return environment;
	}
	public byte[] getRequestData() throws TextException
	{
		if( ! connected ) {
			throw new ValueException( "Never connected or have disconnected" );
		}
		if( request == null ) {
			throw new TextException( "No request active at present" );
		}
		return requestData;
	}
	public static void main( String args[] ) {
		String script = ".asp";
		String host = "localhost";
		String extras = null;
		int port = 81;
		String key = null;
		if( args.length > 0 ) {
			script = args[0];
		}
		if( args.length > 1 ) {
			host = args[1];
		}
		if( args.length > 2 ) {
			try {
				port = Integer.parseInt( args[2] );
			} catch( NumberFormatException err ) {
				err.printStackTrace();
			}
		}
		if( args.length > 3 ) {
			extras = args[3];
		}
		if( args.length > 4 ) {
			key = args[4];
		}
		CgiRequest server = new TcpWebServerConnection( host, port );
		if( ! server.connect( script, extras, key ) ) {
			System.out.println( "Could not connect to web server" );
			System.out.println( "Error was: "+server.getStatusMessage() );
			System.exit( -1 );
		}
		for( int i=1; i < 10; i++ ) {
			String text = null;
			if( ! server.receiveRequest() ) {
				System.out.println( "Error accepting request: "+server.getStatusMessage() );
				break;
			}
			text = "Content-type: text/html\n\nResponse "+i+"<hr><TABLE BORDER=1 CELLPADDING=5 CELLSPACING=0><TR><TD BGCOLOR=bbbbbb><B>Server Variable</B></TD><TD BGCOLOR=bbbbbb><B>Value</B></TD></TR>";
			Hashtable environment = server.getEnvironment();
			Enumeration keys = environment.keys();
			while( keys.hasMoreElements() ) {
				String variableName = (String) keys.nextElement();
				text += "<TR><TD>"+variableName+"</td><td>"+environment.get(variableName)+"</td></tr>";
			}
			if( ! server.sendResponse( (text+"</table>").getBytes() ) ) {
				System.out.println( "Error sending response: "+server.getStatusMessage() );
				break;
			}
		}
		server.disconnect();
	}

	private Hashtable parseEnvironment( byte[] environ )
	{
		if( environ == null ) {
			return null;
		}
		int numEnviron = environ.length / 60;
		Hashtable environment = new Hashtable( numEnviron );
		int	startPos = 0;
		int keyStart = 0;
		int keyEnd = 0;		// pointer to an = sign
		int valueStart = 0;
		int valueEnd = 0;
		while( startPos < environ.length ) {
			for( keyEnd = keyStart; keyEnd < environ.length; keyEnd++ ) {
				if( environ[keyEnd] == '=' ) {
					break;
				} else if( environ[keyEnd] == 0 ) {
					break;
				}
			}
			if( keyEnd < environ.length && environ[keyEnd] == '=' ) {
				valueStart = keyEnd + 1;
				valueEnd = valueStart;
				keyEnd -= 1;  // Back up to before the = sign
				for( valueEnd = valueStart; valueEnd < environ.length; valueEnd++ ) {
					if( environ[valueEnd] == 0 ) {
						break;
					}
				}
				if( valueEnd < environ.length && environ[valueEnd] == 0 ) {
					valueEnd -= 1;	// Back up to before the terminal \0
				} else if( valueEnd >= environ.length ) {
					valueEnd = environ.length - 1;
				}
				environment.put( new String( environ, startPos, keyEnd-startPos+1 ), new String( environ, valueStart, 1+valueEnd-valueStart ) );
				startPos = valueEnd + 2;	// Now we are pointing past the \0\0 terminal (if any)
				valueStart = startPos;
				keyStart = startPos;
				keyEnd = startPos;
			} else {
				// Invalid code passed in...
				break;
			}
		}
		return environment;
	}
	/**
	 * Send a response to the user's browser.  Only sends the given bytes.
	 * @param response  The bytes to send to the browser
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public boolean sendResponse( byte[] response ) {
		return sendResponse( response, 0, response.length-1 );
	}
	/**
	 * Send a response to the user's browser.  Sends the bytes from a starting
	 * index to the end of the array.
	 * @param response  The bytes to send to the browser
	 * @param startIndex  The index for the first byte to send
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public boolean sendResponse( byte[] response, int startIndex ) {
		return sendResponse( response, startIndex, response.length-1 );
	}
	/**
	 * Send a response to the user's browser.  Sends a segment of the bytes to send
	 * @param response  The bytes to send to the browser
	 * @param startIndex  The index for the first byte to send
	 * @param endIndex  The index for the last byte to send.
	 * @exception ValueException  If never connected or have disconnected.
	 * @exception TextException  If no request is currently active.
	 */
	public boolean sendResponse( byte[] response, int startIndex, int endIndex ) {
		// The length field holds at most FIELD_LENGTH digits
		if( ! connected ) {
			throw new ValueException( "Never connected, or have disconnected" );
		}
		if( request == null ) {
			throw new TextException( "No request in progress to respond to" );
		}
		int declaredLength = (endIndex-startIndex)+1;
		String sLen = String.valueOf( declaredLength );
		byte[] temp = new byte[ FIELD_LENGTH ];
		for( int i=0; i < temp.length; i++ ) {
			temp[i] = (byte)'0';
		}
		System.arraycopy( sLen.getBytes(), 0, temp, FIELD_LENGTH - sLen.length(), sLen.getBytes().length );
		try {
			output.write( temp, 0, temp.length );
			output.write( response, startIndex, declaredLength );
			output.flush();
		} catch( Exception err ) {
			statusMessage = "SendResponse error: "+err.toString();
			return false;
		}
		request = null;
		requestData = null;
		environment = null;
		return true;
	}
	/**
	 * Read the next request from the connection.  Once you have extracted
	 * the web page/CGI request you must send a response before getting the next
	 * request.
	 * @return True if a request has been received
	 * @exception ValueException  If never connected or have disconnected.
	 */
	public boolean receiveRequest() throws ValueException {
		statusMessage = "Looking good so far";
		if( ! connected ) {
			throw new ValueException( "Never connected, or have disconnected" );
		}
		if( (requestData != null) || (request != null) ) {
			statusMessage = "Connection already in progress";
			return false;
		}

		/** The request will be:
		 	[9] The length of the request environment string, as decimal digits
			[?] The number of bytes specified by "length of environment string"
			[9] The length of the request data string, as decimal digits
			[?] The number of bytes specified by "length of request data string"
		*/
		byte[] temp = new byte[ FIELD_LENGTH ];
		try {
			input.readFully( temp,  0,  temp.length );
			request = new byte[ Integer.parseInt( new String( temp ) ) ];
			input.readFully( request,  0,  request.length );
			input.readFully( temp, 0, temp.length );
			int length = Integer.parseInt( new String( temp ) );
			if( length > 0 ) {
				requestData = new byte[ length ];
				input.readFully( requestData, 0, requestData.length );
			}
		} catch( Exception err ) {
			statusMessage = "Error receiving request: "+err.toString();
			return false;
		}
		return true;
	}
}
