/*
 * Keeps the error list that Item and getCount read; append and Clear both reset count alongside
 * the vector so the two stay in step.
 */
package HADO;

import MiriRix.ADOError;
import MiriRix.ADOErrors;
import MiriRix.ADOException;

import java.util.Vector;

public class HErrors implements ADOErrors {
	
	public Vector items = null;
	public int count = 0;
	
	/**
	 * The short argument is ignored; the vector is created on the first append, so Clear before
	 * that does nothing.
	 */
	public HErrors( short destroyable ) {
	}

	public HErrors(){
	}
	
	public void Clear() {
		if ( items != null ) {
            items.removeAllElements();
            count = 0;
		}
	}

	/**
	 * Lookup by name always returns null.
	 */
	public ADOError Item( String Name ) {
		return null;
	}
	
	/**
	 * Valid positions run from 0 to count-1, so any position on an empty list raises 3265.
	 */
	public ADOError Item( int Position ) throws ADOException {
		if ( ( Position < 0 || Position >= count ) ) {
			throw new ADOException( 3265 ,"VALROREX.ERRORS" );
		}

		return (ADOError)items.elementAt( Position ) ;
	}
	
	public void Refresh() throws ADOException {
	}

	public void destroy(){
	}
	
	public int getCount() throws ADOException {
		return count;
	}
	
	public void setCount(int c) throws ADOException {
		throw new ADOException( 3219 , "VALROREX.ERRORS" );
	}
	
	// only the most recent error is kept
	public void append( ADOError er ){
		if ( items == null ) {
            items = new Vector();
		}
		else {
            items.removeAllElements();
            count = 0;
		}
		items.addElement(er);
		count++;
	}
}
