/*
 * Splits an admin request string into lines, treating CR, LF or CRLF as line ends, and keeps the
 * lines in order in a HalcVector. The constructor does all the splitting, and getString and
 * getVector then read the stored tokens, giving an empty result when the input was null.
 */
package admin;

import util.vect.HalcVector;

// for break request string into token string
public class AdminToken{
	public HalcVector	tokens=null;
	public AdminToken(String adminInString)
	{
		int     crPos=0;
		int	lfPos=0;
		int	crlfPos=0;
		int	position=0;
		int	length=0;
		int	estimatedNumberTokens	= 0;

		if( adminInString==null ) {
			tokens	= null;
			return;
		}
		// Starting capacity assumes roughly one token per 30 characters, with a minimum of 1.
		estimatedNumberTokens	= adminInString.length() / 30;
		if ( estimatedNumberTokens<1 ) {
			estimatedNumberTokens	= 1;
		}
		tokens	= new HalcVector(estimatedNumberTokens);

		// ordering of '\r','\n','\r\n' ?
		while( true ) {
			crPos	= adminInString.indexOf( '\r', 0 );
			lfPos	= adminInString.indexOf( '\n', 0 );
			crlfPos	= adminInString.indexOf( "\r\n", 0 );
			if( (crPos<0) && (lfPos<0) ) {
				//case 1:
				tokens.addElement( adminInString );
				break;
			}
			// Chooses the earliest line end: position 0 means CRLF, 1 means a lone CR and 2 means
			// LF. For "a\r\nb", crPos=1, lfPos=2 and crlfPos=1, so position is 0, "a" is stored
			// and "b" remains.
			if( (crPos>=0) && (lfPos>=0) ) {
				if( lfPos < crPos ) {
					//case 2:
					position	= 2;
				} else {
					if( crlfPos<0 ) {
						//case 3:
						position	= 1;
					} else {
						if( crlfPos==crPos ) {
							//case 4:
							position	= 0;
						} else {
							//case 5:
							position	= 1;
						}
					}
				}
			} else if( crPos>=0 ) {
				//case 6:
				position	= 1;
			} else {
				//case 7:
				position	= 2;
			}
			length		= adminInString.length();
			if( position==0 ) {
				if( crlfPos==0 ) {
					tokens.addElement("");
				} else {
					tokens.addElement( adminInString.substring(0,crlfPos) );
				}
				// A line end that closes the string stops the loop without adding an empty token,
				// so "a\n" yields only "a".
				if( length==(crlfPos+2) ) break;
				adminInString	= adminInString.substring( crlfPos+2, length );
			} else if( position==1 ) {
				if( crPos==0 ) {
					tokens.addElement("");
				} else {
					tokens.addElement( adminInString.substring(0,crPos) );
				}
				if( length==(crPos+1) ) break;
				adminInString	= adminInString.substring( crPos+1, length );
			} else {
				if( lfPos==0 ) {
					tokens.addElement("");
				} else {
					tokens.addElement( adminInString.substring(0,lfPos) );
				}
				if( length==(lfPos+1) ) break;
				adminInString	= adminInString.substring( lfPos+1, length );
			}
		} // while( true )
	}

	// the returned String array != null
	public synchronized String[] getString(){
		int	lengthOfTokens	= 0;
		String[]	returnStrings	= null;
		if( tokens==null ) {
			returnStrings	= new String[0];
		} else {
			lengthOfTokens	= tokens.size();
			returnStrings	= new String[lengthOfTokens];
			for( int i=0; i<lengthOfTokens; i++ ) {
				returnStrings[i]	= (String)tokens.elementAt(i);
			}
		}
		return( returnStrings );
	}
	// the returned vector != null
	public synchronized HalcVector getVector(){
		if( tokens==null ) {
			return( new HalcVector(1) );
		} else {
			// Returns the stored vector itself, so changes made by the caller also show up in
			// later getString results.
			return( tokens );
		}
	}
}
