/*
 * Converts script values held in halctype into boolean, number and text forms, and wraps Java
 * objects as halctype. getKind folds the type byte first so each switch sees a basic kind.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;

import script.dT.basicData;

// Type codes: 1 undefined, 2 boolean, 5 and 7 numbers, 12 string, 13 null, 15 multi, 32 object
public class ValueConversions implements basicData
{


public static byte getKind( halctype hvh )
{
	// Types above 32 keep their low five bits, so 37 becomes 5; types 16 to 31 become 15, and 32
	// itself passes through.
	if( hvh.type > 0x20 )

		return (byte)( hvh.type & 31 );

	else if (hvh.type > 15 && hvh.type < 0x20 )

		return 15;
	else
		return hvh.type;

}


private static halctype newNumber( double nbr, byte type )
{
halctype ret = new halctype( );
ret.d = nbr;
ret.type = type;
return ret;
}


private static halctype newObject( Object o )
{
halctype ret = new halctype( );
ret.obj = (halcwrap)o;
ret.type = 32;
return ret;
}


private static halctype newString( String str )
{
halctype ret = new halctype( );
ret.s = str;
ret.type = 12;
return ret;
}


public static halctype toBoolean( halctype hvh )
{
	halctype ret = new halctype( );

	switch( getKind( hvh ) )
	{
		case 1:
		case 13:

			ret.d = 0.0;
			break;

		case 2:

			ret = hvh;
			break;

		case 5:
		case 7:

			// NaN is detected through its string form; zero and NaN are false, and any other
			// number is true.
			double b = ( hvh.d == 0 ||
				String.valueOf( hvh.d ).compareTo( "NaN" ) == 0 )
				? 0.0 : 1.0;
			ret.d = b;
			break;

		case 12:

			b = (hvh.s.compareTo("") == 0)  ? 0.0 : 1.0;
			ret.d = b;
			break;

		case 32:

			ret.d = 1.0;
			break;
	}

	ret.type = 2;
	return ret;

}


/**
 * Matches exact class names; Integer and Long get type 5, and any other object must be a halcwrap
 * or the cast throws.
 */
public static halctype fromJavaObject( Object obj )
{
String cls = obj.getClass( ).getName( );

// A Long beyond 2^53 can lose precision when it is stored as a double.
if( cls.compareTo( "java.lang.Integer" ) == 0 )

	return newNumber( ((Integer)obj).intValue( ), (byte) 5 );

else if( cls.compareTo( "java.lang.Long" ) == 0 )

	return newNumber( ((Long)obj).longValue( ), (byte) 5 );

else if ( cls.compareTo( "java.lang.String" ) == 0 )

	return newString( ((String)obj).toString( ) );

else
	return newObject( obj );
}


public static halctype toNumber( halctype hvh )
{
	halctype ret = new halctype( );

	switch( getKind( hvh ) )
	{
		case 1:

			ret.d = Double.NaN;
			break;

		case 2:

			ret.d = hvh.d;
			break;

		case 13:

			ret.d = 0.0;
			break;

		case 5:
		case 7:

			// ret is the input here, so setting the type below retypes the caller's own value to
			// 7.
			ret = hvh;
			break;

		case 12:

			double sd;
			try
			{
				// Text that does not parse, such as 12px or an empty string, becomes NaN.
				sd = Double.valueOf( hvh.s ).doubleValue( );

			} catch( NumberFormatException nfex )
			{
				sd = Double.NaN;
			}
			ret.d = sd;
			break;

		case 32:
		case 15:

			try
			{
				// Objects and kind 15 convert through their default property; if that throws, the
				// trace is printed and ret stays the fresh holder.
				ret = toNumber( ((halcwrap)hvh.obj).getDeftProp( ) );

			}catch( Exception ex ){ ex.printStackTrace( ); }
			break;
	}

	ret.type = 7;
	return ret;

}

public static halctype toText( halctype hvh )
{

	halctype ret = new halctype( );
	switch( getKind( hvh ) ){

		case 1:
			ret.s = "undefined";
			break;

		case 2:
			ret.s  = (hvh.d == 0 ) ? "false" : "true";
			break;

		case 5:
		case 7:
			// Numbers print in double form, so 5 becomes 5.0.
			ret.s = String.valueOf( hvh.d );
			break;

		case 12:

			// As in toNumber, the input itself is returned, with its type set to 12.
			ret = hvh;
			break;

		case 13:
			ret.s = "null";
			break;

		case 32:

			try
			{
				ret = toText( ((halcwrap)hvh.obj).getDeftProp( ) );

			}catch( Exception ex ){ ex.printStackTrace( ); }
			break;
	}
	ret.type = 12;
	return ret;

}

}
