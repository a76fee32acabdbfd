package HADO.ADOMysql;

import MiriRix.ADOException;
import MiriRix.Data;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import unnamed.ByteSegment;
import unnamed.RowBuffer;

/** Static helper methods for the MySQL driver classes. */
public class MysqlTools
{
	public final int code0 = 0;

	public final int code1 = 1;

	public final int code2 = 2;

	public final int code3 = 3;

	public final int code4 = 4;

	public final int code5 = 5;

	public final int code6 = 6;

	public final int code7 = 7;

	public final int code8 = 8;

	public final int code9 = 9;

	public final int code10 = 10;

	/**
	* Normalizes an SQL string before it is executed.
	*
	* <p>Strips trailing semicolons and collapses runs of two or more
	* consecutive spaces into one. String literals enclosed in single or
	* double quotation marks are left untouched.</p>
	*
	* @param sql The SQL string to normalize.
	*
	* @return The normalized SQL string.
	*/
	public static String normalizeSql( String sql )
	{
	StringBuffer	result	= new StringBuffer( );
	String		token;
	int		pos;
	int		end;
	int		start;
	char		current;
	boolean		leading	= false;

		end = sql.length( );

		// Trailing semicolons are cut first, so end bounds every scan below: "SELECT 1;;" becomes
		// "SELECT 1". A semicolon followed by a space is not at the end and stays.
		while( (end > 0) && (sql.charAt( end - 1 ) == ';') )
			end--;

		sql	= sql.substring( 0, end );
		pos	= 0;

		while( pos < end )
			{
			current = sql.charAt( pos );

			if( current == '\'' )
				{
				// Literals are copied verbatim, so a doubled quote such as 'it''s' survives as two
				// adjacent literals. A quote with no closing mark makes charAt run past the string
				// and throw StringIndexOutOfBoundsException.
				start	= pos;
				pos++;

				// Scan to the closing single quotation mark.
				for( current = sql.charAt( pos ); current != '\''; current = sql.charAt( pos ) )
					{
					pos++;
					}

				// Include the closing single quotation mark.
				pos++;

				token = sql.substring( start, pos );
				}
			else if( current == '"' )
				{
				start	= pos;
				pos++;

				// Scan to the closing double quotation mark.
				for( current = sql.charAt( pos ); current != '"'; current = sql.charAt( pos ) )
					{
					pos++;
					}

				// Include the closing double quotation mark.
				pos++;

				token = sql.substring( start, pos );
				}
			else if( current == ' ' )
				{
				// A run of spaces is written as one space: "a   b" becomes "a b". Only ' ' counts;
				// tabs and line breaks are copied inside word tokens.
				leading	= true;
				start	= pos;
				pos++;

				while( leading && (pos < end) )
					{
					if( sql.charAt( pos ) == ' ' )
						{
						pos++;
						}
					else
						{
						leading = false;
						}
					}

				token = " ";
				}
			else if( current == '(' )
				{
				token = "(";
				pos++;
				}
			else if( current == ')' )
				{
				token = ")";
				pos++;
				}
			else
				{
				// A word stops at a space, quote or parenthesis, so in x='a' the literal is still
				// scanned as one quoted token.
				start	= pos;
				leading = true;
				pos++;

				while( leading && (pos < end) )
					{
					current = sql.charAt( pos );

					if( (current == ' ') || (current == '\'') || (current == '"') || (current == '(') || (current == ')') )
						{
						leading = false;
						}
					else
						{
						pos++;
						}
					}

				token = sql.substring( start, pos );
				}

			result.append( token );
			}

		return( result.toString( ) );
	}

	/**
	* Binds a parameter of the given ADO data type to a prepared statement.
	*
	* @param pstmt The prepared statement.
	* @param type The ADO data type.
	* @param index The parameter index.
	* @param value The actual parameter value.
	*
	* @exception SQLException
	*/
	public static void bindParameter( PreparedStatement pstmt, int type, int index, Object value )
	throws SQLException
	{
		// type is an ADO data type code. Numeric codes bind value.toString() after unwrapDollar,
		// so "$12" binds 12. Text that does not parse throws NumberFormatException, which is
		// unchecked and not wrapped in SQLException.
		switch( type )
			{
			case 2 :

				if( value == null )
					{
					pstmt.setNull( index, Types.SMALLINT );
					}
				else
					{
					// Short.valueOf rejects fractions and values outside -32768 to 32767.
					pstmt.setShort( index, Short.valueOf( unwrapDollar( value.toString( ) ) ).shortValue( ) );
					}

				break;
			case 3 :

				if( value == null )
					{
					pstmt.setNull( index, Types.INTEGER );
					}
				else
					{
					pstmt.setInt( index, Integer.valueOf( unwrapDollar( value.toString( ) ) ).intValue( ) );
					}

				break;
			case 4 :

				if( value == null )
					{
					pstmt.setNull( index, Types.FLOAT );
					}
				else
					{
					pstmt.setFloat( index, Float.valueOf( unwrapDollar( value.toString( ) ) ).floatValue( ) );
					}

				break;
			// Codes 5 and 6 both bind as double.
			case 5 :
			case 6 :

				if( value == null )
					{
					pstmt.setNull( index, Types.DOUBLE );
					}
				else
					{
					pstmt.setDouble( index, Double.valueOf( unwrapDollar( value.toString( ) ) ).doubleValue( ) );
					}

				break;
			case 7 :

				if( value == null )
					{
					pstmt.setNull( index, Types.DATE );

					break;
					}

				// Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException for
				// anything else.
				pstmt.setDate( index, Date.valueOf( value.toString( ) ) );
				break;
			case 11 :

				if( value == null )
					{
					pstmt.setNull( index, Types.BIT );
					}
				else
					{
					// Any text except "0" binds true, so "1", "-1" and "false" all bind true.
					pstmt.setBoolean( index, (!(unwrapDollar( value.toString( ) ).trim( ).equals( "0" )) ) );
					}

				break;
			case 14 :
			case 131 :

				if( value == null )
					{
					pstmt.setNull( index, Types.DOUBLE );
					}
				else
					{
					// BigDecimal keeps the decimal digits exactly; the value never passes through
					// a double.
					pstmt.setBigDecimal( index, new BigDecimal( unwrapDollar( value.toString( ) ) ) );
					}

				break;
			case 16 :

				if( value == null )
					{
					pstmt.setNull( index, Types.TINYINT );
					}
				else
					{
					pstmt.setByte( index, Byte.parseByte( unwrapDollar( value.toString( ) ) ) );
					}

				break;
			case 20 :

				if( value == null )
					{
					pstmt.setNull( index, Types.BIGINT );
					}
				else
					{
					pstmt.setLong( index, Long.valueOf( unwrapDollar( value.toString( ) ) ).longValue( ) );
					}

				break;
			case 128 :
			case 204 :

				if( value == null )
					{
					pstmt.setNull( index, (type == 128) ? Types.BINARY : Types.VARBINARY );
					}
				else
					{
					// Binary codes need value to be a byte[]; any other object throws
					// ClassCastException.
					pstmt.setBytes( index, (byte[]) value );
					}

				break;
			case 129 :
			case 200 :

				if( value == null )
					{
					pstmt.setNull( index, (type == 129) ? Types.CHAR : Types.VARCHAR );
					}
				else
					{
					// Text binds as given, without unwrapDollar, so "$5" stays "$5".
					pstmt.setString( index, value.toString( ) );
					}

				break;
			case 134 :

				if( value == null )
					{
					pstmt.setNull( index, Types.TIME );

					break;
					}

				// Time.valueOf needs hh:mm:ss.
				pstmt.setTime( index, Time.valueOf( value.toString( ) ) );
				break;
			case 135 :

				if( value == null )
					{
					pstmt.setNull( index, Types.TIMESTAMP );

					break;
					}

				// Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss, with optional fractional seconds.
				pstmt.setTimestamp( index, Timestamp.valueOf( value.toString( ) ) );
				break;
			case 201 :

				if( value == null )
					{
					pstmt.setNull( index, Types.LONGVARCHAR );
					}
				else
					{
					// value must be a byte[], and the declared stream length is the full array
					// length.
					byte[] buf = (byte[]) value;
					pstmt.setAsciiStream( index, (new MysqlInpubStream( buf )), buf.length );
					}

				break;
			case 205 :

				if( value == null )
					{
					pstmt.setNull( index, Types.LONGVARBINARY );
					}
				else
					{
					byte[] buf = (byte[]) value;
					pstmt.setBinaryStream( index, (new MysqlInpubStream( buf )), buf.length );
					}

				break;
			default :
				// Codes not listed leave the conversion to setObject, and a null value is passed
				// on as is.
				pstmt.setObject( index, value );
				break;
			}
	}

	/**
	* Tells if the field value matches the specified comparison criteria.
	*
	* @param field The field.
	* @param op The comparison operator.
	* @param val The value to compare with.
	* @param type The kind of value as returned by <code>parseCriterion</code>.
	*
	* @exception ADOException
	*/
	public static boolean matchesCondition( MysqlField field, StringBuffer op, StringBuffer val, int type )
	throws ADOException
	{
	// Columns fall into three groups: text and binary columns compare as strings, date and time
	// columns as timestamps, and all others as doubles. type says how val was written: 0 null, 1
	// quoted, 2 in #, 8 octal, 16 hexadecimal, 10 number.
	String		fieldText	= null;
	double		critNumber	= 0;
	double		fieldNumber	= 0;
	// op holds a single operator code from parseCriterion: 0 =, 1 <=, 2 >=, 3 <>, 4 <, 5 >, 6
	// like. A buffer with no code makes parseInt throw NumberFormatException.
	int		opr	= Integer.parseInt( op.toString( ) );
	String		value	= val.toString( );
	Timestamp	critDate	= null;
	Timestamp	fieldDate	= null;

		// Text and binary columns are compared as strings below.
		if( (field.type != 129) && (field.type != 200) && (field.type != 130) && (field.type != 202)
			 && (field.type != 201) && (field.type != 203) && (field.type != 128) && (field.type != 204)
			 && (field.type != 205) )
			{
			// Boolean columns never match.
			if( (field.type == 11) )
				{
				return( false );
				}

			// Numeric columns.
			if( (field.type != 7) && (field.type != 133) && (field.type != 134) && (field.type != 135) )
				{
				// A null numeric field matches only "= null". Every other operator, "<> null"
				// included, gives false.
				if( (field.value == null) )
					{
					if( (type == 0) && (opr == 0) )
						{
						return( true );
						}

					return( false );
					}

				try
					{
					fieldNumber = new Double( field.value.toString( ) ).doubleValue( );
					}
				catch( Exception e )
					{
					throw( new ADOException( 13, "VALROREX.RECORDSET" ) );
					}

				// Octal and hexadecimal values arrive without their &O or &H prefix: "&H1F"
				// reaches here as "1F" and compares as 31.
				if( (type == 8) )
					{
					critNumber = MysqlTools.parseOctal( value );
					}
				else if( (type == 16) )
					{
					critNumber = MysqlTools.parseHex( value );
					}
				else
					{
					try
						{
						// Quoted and # values are parsed as doubles too. So is the word null when
						// the field is not null, which throws error 13 instead of returning false.
						critNumber = new Double( value ).doubleValue( );
						}
					catch( Exception e )
						{
						throw( new ADOException( 13, "VALROREX.RECORDSET" ) );
						}
					}

				switch( opr )
					{
					case 0 :	// =

						if( fieldNumber == critNumber )
							{
							return( true );
							}

						return( false );
					case 1 :	// <=

						if( fieldNumber <= critNumber )
							{
							return( true );
							}

						return( false );
					case 2 :	// >=

						if( fieldNumber >= critNumber )
							{
							return( true );
							}

						return( false );
					case 3 :	// <>

						if( fieldNumber != critNumber )
							{
							return( true );
							}

						return( false );
					case 4 :	// <

						if( fieldNumber < critNumber )
							{
							return( true );
							}

						return( false );
					case 5 :	// >

						if( fieldNumber > critNumber )
							{
							return( true );
							}

						return( false );
					case 6 :	// like
						throw( new ADOException( 13, "VALROREX.RECORDSET" ) );
					default :
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				}

			// Date and time columns.
			if( (type != 8) && (type != 10) && (type != 16) )
				{
				// Dates compare only against null, quoted or # values. A number, octal or
				// hexadecimal value falls through to error 3001 below.
				if( (field.value == null) )
					{
					if( (type == 0) && (opr == 0) )
						{
						return( true );
						}

					return( false );
					}

				critDate = MysqlTools.parseTimestamp( value );
				// field.value holds a Date, a Time or a Timestamp here; a Date or Time is
				// widened to a Timestamp.
				fieldDate = (field.value instanceof Timestamp) ? (Timestamp)(field.value) : new Timestamp( ((java.util.Date)(field.value)).getTime( ) );

				switch( opr )
					{
					case 0 :	// =

						if( fieldDate.equals( critDate ) )
							{
							return( true );
							}

						return( false );
					case 1 :	// <=

						if( fieldDate.before( critDate ) || fieldDate.equals( critDate ) )
							{
							return( true );
							}

						return( false );
					case 2 :	// >=

						if( fieldDate.after( critDate ) || fieldDate.equals( critDate ) )
							{
							return( true );
							}

						return( false );
					case 3 :	// <>

						if( !(fieldDate.equals( critDate )) )
							{
							return( true );
							}

						return( false );
					case 4 :	// <

						if( fieldDate.before( critDate ) )
							{
							return( true );
							}

						return( false );
					case 5 :	// >

						if( fieldDate.after( critDate ) )
							{
							return( true );
							}

						return( false );
					case 6 :	// like
					{
						// On dates LIKE only tests equality. A '*' before the end gives false, a
						// '_' before the end throws, and even a trailing '*' or '_' throws, so
						// only a pattern without wildcards reaches the comparison.
						int len = value.length( );
						int star = value.indexOf( "*" );

						if( !((star == -1) || (star == (len - 1))) )
							{
							return( false );
							}

						int under = value.indexOf( "_" );

						if( (under != -1) && (under != (len - 1)) )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						if( (star != -1) || (under != -1) )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						if( fieldDate.equals( critDate ) )
							{
							return( true );
							}

						return( false );
					}
					default :
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				}

			throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
			}

		// Text and binary columns take only null, quoted or # values. A number, octal or
		// hexadecimal value ends in error 3001, so name = 5 is rejected while name = '5' works.
		if( (type != 8) && (type != 10) && (type != 16) )
			{
			if( (field.value == null) )
				{
				if( (type == 0) && (opr == 0) )
					{
					return( true );
					}

				return( false );
				}
			else if( (field.type == 201) || (field.type == 203) || (field.type == 128)
					 || (field.type == 204) || (field.type == 205) )
				{
				// Byte columns are decoded with the platform default charset before comparing.
				fieldText = new String( (byte[]) field.value );
				}
			else
				{
				fieldText = field.value.toString( );
				}

			switch( opr )
				{
				case 0 :	// =

					// = and <> ignore case, while <, >, <= and >= use compareTo. compareTo orders
					// by UTF-16 code unit, so every uppercase ASCII letter sorts before every
					// lowercase one.
					if( fieldText.equalsIgnoreCase( value ) )
						{
						return( true );
						}

					return( false );
				case 1 :	// <=

					if( (fieldText.compareTo( value ) <= 0) || fieldText.equalsIgnoreCase( value ) )
						{
						return( true );
						}

					return( false );
				case 2 :	// >=

					if( (fieldText.compareTo( value ) > 0) || fieldText.equalsIgnoreCase( value ) )
						{
						return( true );
						}

					return( false );
				case 3 :	// <>

					if( !(fieldText.equalsIgnoreCase( value )) )
						{
						return( true );
						}

					return( false );
				case 4 :	// <

					if( fieldText.compareTo( value ) < 0 )
						{
						return( true );
						}

					return( false );
				case 5 :	// >

					if( fieldText.compareTo( value ) > 0 )
						{
						return( true );
						}

					return( false );
				case 6 :	// like
				{
					// LIKE allows one wildcard, '*' or '_', and only as the last character;
					// anywhere else the row does not match. The rest is a case-sensitive substring
					// test, not a prefix test: "ab*" and "ab" both match "cabd".
					int len = value.length( );
					int star = value.indexOf( "*" );

					if( (star != -1) && (star != (len - 1)) )
						{
						return( false );
						}

					int under = value.indexOf( "_" );

					if( (under != -1) && (under != (len - 1)) )
						{
						return( false );
						}

					// Drop the trailing wildcard.
					if( (star != -1) || (under != -1) )
						{
						value = value.substring( 0, len - 1 );
						}

					if( fieldText.indexOf( value ) != -1 )
						{
						return( true );
						}

					return( false );
				}
				default :
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
				}
			}

		throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
	}

	/**
	* Parses a month name or abbreviation.
	*
	* @param str The uppercase month name to parse.
	*
	* @return The month number.
	*
	* @exception ADOException
	*/
	private static int parseMonth( String str )
	throws ADOException
	{
	String [ ]	longmonths	= { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" };
	String [ ]	shortmonths	= { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

		// Compare as uppercase strings.
		for( int i = 0; i < 12; i++ )
			{
			// str must start with the three-letter abbreviation and be a prefix of the full name:
			// "SEPT" gives 9 and "MARCH" gives 3, while "MA" and "MAYBE" throw. The input must
			// already be uppercase.
			if( (str.indexOf( shortmonths[ i ] ) == 0) && (longmonths[ i ].indexOf( str ) == 0) )
				{
				return( i + 1 );
				}
			}

	throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
	}

	/**
	* Formats a date, time or timestamp value as month/day/year with a
	* 12-hour clock.
	*
	* @param obj The column value.
	*
	* @return The formatted string.
	*/
	public static String formatDateTime( Object obj )
	{
	int			year		= 0;
	int			month		= 0;
	int			day			= 0;
	int			hour		= 0;
	// The parsing relies on the toString forms: yyyy-mm-dd for Date, hh:mm:ss for Time and
	// yyyy-mm-dd hh:mm:ss.f for Timestamp. A null obj throws NullPointerException.
	String		time		= obj.toString( );
	StringBuffer	buf			= new StringBuffer( );

	String	ampm	= " AM";

		// Check if date
		if( (obj instanceof Date) )
			{
			int i	= time.indexOf( "-" );
			// A year of 1985 is printed as 85; 1930 and 2000 are printed in full.
			year = Integer.valueOf( time.substring( 0, i ) );

			// Years from 1931 to 1999 are written with two digits.
			if( (year > 1930) && (year < 2000) )
				{
				// Subtract 1900.
				year -= 1900;
				}

			String a = time.substring( i + 1 );
			i		= a.indexOf( "-" );
			// Integer.valueOf drops leading zeros, so a month of 07 prints as 7.
			month	= Integer.valueOf( a.substring( 0, i) );
			day		= Integer.valueOf( a.substring( i + 1 ) );

			// Format timestamp.
			buf.append( month ).append( "/" ).append( day ).append( "/" ).append( year );
			}
		// Check if time
		else if( (obj instanceof Time) )
			{
			// A Time has no date, so today's date from the default time zone is printed.
			// Calendar.MONTH counts from 0, hence the +1.
			Calendar date	= new GregorianCalendar( );
			year	= date.get( Calendar.YEAR );
			month	= date.get( Calendar.MONTH );
			day		= date.get( Calendar.DATE );

			// Format timestamp.
			buf.append( month + 1 ).append( "/" ).append( day ).append( "/" ).append( year ).append( " " );

			int i	= time.indexOf( ":" );
			hour	= Integer.valueOf( time.substring( 0, i ) );

			// Hours from 12 on are PM.
			if( (hour >= 12) )
				{
				// For example, 13:05:00 becomes 1:05:00 PM.
				if( (hour > 12) )
					{
					hour	-= 12;
					}

				ampm	= " PM";
				}

			// Hour 0 is written as 00, so 00:15:00 gives 00:15:00 AM.
			if( (hour == 0) )
				{
				buf.append( "00" );
				}
			else
				{
				// Only the hour is rewritten. The text from the first colon on is copied, so
				// minutes and seconds keep their leading zeros.
				buf.append( hour );
				}

			// Get the time from the hour to the end.
			buf.append( time.substring( i ) );

			// Append AM or PM.
			buf.append( ampm );
			}
		else
			{
			// It is a timestamp.
			int i	= time.indexOf( "-" );
			year	= Integer.valueOf( time.substring( 0, i ) );

			// Years from 1931 to 1999 are written with two digits.
			if( (year > 1930) && (year < 2000) )
				{
				// Subtract 1900.
				year -= 1900;
				}

			String a = time.substring( i + 1 );
			i			= a.indexOf( "-" );
			month		= Integer.valueOf( a.substring( 0, i ) );
			a			= a.substring( i + 1 );
			i			= a.indexOf( " " );
			day			= Integer.valueOf( a.substring( 0, i ) );

			// Format timestamp.
			buf.append( month ).append( "/" ).append( day ).append( "/" ).append( year ).append( " " );

			a	= a.substring( i + 1 );
			i	= a.indexOf( ":" );
			hour	= Integer.valueOf( a.substring( 0, i ) );

			// Hours from 12 on are PM.
			if( (hour >= 12) )
				{
				if( (hour > 12) )
					{
					hour	-= 12;
					}

				ampm	= " PM";
				}

			if( (hour == 0) )
				{
				buf.append( "00" );
				}
			else
				{
				buf.append( hour );
				}

			// Timestamp.toString always has a fractional part, at least ".0". The text from the
			// colon up to the dot is kept: 14:05:09.0 gives 2:05:09 PM.
			String b = null;

			// Check if fractional seconds
			if( (a.indexOf( "." ) != -1) )
				{
				// Drop the fractional seconds.
				b = a.substring( i, a.indexOf( "." ) );
				}
			else
				{
				b = a.substring( i );
				}

			buf.append( b );

			// Append AM or PM.
			buf.append( ampm );
			}

	return( buf.toString( ) );
	}

	/**
	* Reads column values from a result set into the fields of a table.
	*
	* @param rs The result set.
	* @param fields The table's fields.
	*
	* @exception SQLException
	*/
	public static void readFieldValues( ResultSet rs, MysqlFields fields )
	throws SQLException
	{
		// JDBC numbers columns from 1, so fields must be in the result set's column order.
		final int sz = fields.count;

		for( int i = 0; i < sz; i++ )
			{
			MysqlField f = fields.items[ i ];
			// Reading a row clears chunkStarted, the flag bindChangedFields uses to pick changed
			// fields, so every field counts as unchanged after a read.
			f.chunkStarted = false;

			if( (f.type == 205) )
				{
				InputStream is = rs.getBinaryStream( i + 1 );

				if( (is != null) )
					{
					// Long columns are read in full into a byte[]. A zero-length value is stored
					// as null with actualSize 0. readStream returns an empty array after an
					// IOException, so a failed read is stored the same way.
					f.value = MysqlTools.readStream( is );
					f.actualSize = ((byte[])(f.value)).length;

					if( (f.actualSize == 0) )
						{
						f.value = null;
						}
					}
				else
					{
					f.value = null;
					f.actualSize = 0;
					}

				f.chunkOffset = 0;
				}
			else if( (f.type == 201) )
				{
				InputStream is = rs.getAsciiStream( i + 1 );

				if( (is != null) )
					{
					f.value = MysqlTools.readStream( is );
					f.actualSize = ((byte[])f.value).length;

					if( (f.actualSize == 0) )
						{
						f.value = null;
						}
					}
				else
					{
					f.value = null;
					f.actualSize = 0;
					}

				f.chunkOffset = 0;
				}
			else if( (f.type == 203) )
				{
				InputStream is = rs.getUnicodeStream( i + 1 );

				if( (is != null) )
					{
					f.value = MysqlTools.readStream( is );
					f.actualSize = ((byte[])f.value).length;

					if( (f.actualSize == 0) )
						{
						f.value = null;
						}
					}
				else
					{
					f.value = null;
					f.actualSize = 0;
					}

				f.chunkOffset = 0;
				}
			else if( (f.type == 204) || (f.type == 128) || (f.type == 72) )
				{
				try
					{
					f.value = rs.getBytes( i + 1 );

					if( (f.value != null) )
						{
						f.actualSize = ((byte[]) f.value).length;
						}
					else
						{
						f.actualSize = 0;
						}
					}
				catch( NegativeArraySizeException e )
					{
					f.actualSize = 0;
					}
				}
			else if( (f.type == 7) || (f.type == 133) )
				{
				// Codes 7 and 133 are both read as java.sql.Date.
				f.value = rs.getDate( i + 1 );
				}
			else if( (f.type == 134) )
				{
				f.value = rs.getTime( i + 1 );
				}
			else if( (f.type == 135) )
				{
				f.value = rs.getTimestamp( i + 1 );
				}
			else
				{
				// Every other type, numbers and booleans included, is kept as a String;
				// bindParameter and matchesCondition parse it from that text.
				f.value = rs.getString( i + 1 );
				}

			// originalValue holds the value exactly as it was read for this row.
			f.originalValue = f.value;
			}
	}

	/**
	* Converts a string to a timestamp.
	*
	* @param value The string containing the timestamp.
	*
	* @return A valid <code>Timestamp</code> instance.
	*
	* @exception ADOException
	*/
	public static Timestamp parseTimestamp( String value )
	throws ADOException
	{
		// The null and empty test runs before trim, so a blank string passes it and ends in the
		// same error further on.
		if( (value == null) || (value.equals( "" )) )
			{
			throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
			}

	value = value.trim( );

		// Try to treat this as a JDBC timestamp.
		try
			{
			// Text in the JDBC form yyyy-mm-dd hh:mm:ss[.f] is returned directly; any other form
			// goes through the parse below.
			return( Timestamp.valueOf( value ) );
			}
		// This is not a JDBC timestamp.
		catch( Exception nfe )
			{
			boolean			bnexc = false;
			StringBuffer	buf = new StringBuffer( );

			try
				{
				// Try to treat this as a number. If not a number
				// this will cause an exception.
				Double asdouble = null;

				try
					{
					// A value that parses as a number is taken as a serial day count and is
					// handled in the last branch.
					asdouble = new Double( value );
					}
				catch( NumberFormatException nfe2 )
					{
					bnexc = true;
					}

				// This is not a number.
				if( (bnexc) )
					{
					// Uppercasing lets AM, PM and month names match in any case.
					String uvalue = value.toUpperCase( );

					int				meridiem	= -1;	// -1 none, 0 AM, 1 PM
					String			time	= null;
					String			date	= null;
					int				i		= -1;
					int				j		= -1;
					int				l		= uvalue.length( );

					// Test for AM.
					if( ((i = uvalue.indexOf( "AM" )) != -1) )
						{
						// AM must be at end.
						if( i != (l - 2) )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						meridiem	= 0;
						uvalue	= uvalue.substring( 0, l - 2 );
						}
					// Test for PM
					else if( (i = uvalue.indexOf( "PM" )) != -1 )
						{
						if( i != (l-2) )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						meridiem	= 1;
						uvalue	= uvalue.substring( 0, l-2 );
						}

					// If we have AM or PM, trim the uvalue.
					if( (meridiem != -1) )
						{
						// uvalue is already two characters shorter, so this only trims: "9:30 PM"
						// becomes "9:30".
						uvalue = uvalue.substring( 0, l-2 ).trim( );
						}

					// Check for colons.
					if( (i = uvalue.indexOf( ":" )) != -1 )
						{
						// Colon can not be the at front.
						if( i == 0 )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}
						// Colon is near the front, we have only a time.
						else if( i <= 2 )
							{
							// A colon at index 1 or 2 means the whole text is a time, as in "9:30"
							// or "10:30:15", and a colon at index 3 or 4 throws. From index 5 on,
							// the last space before the colon splits the date from the time, as in
							// "5/6/99 10:30".
							time = uvalue;
							}
						else if( i >= 5 && (i != (l-1)) )
							{
							// A space before the colon separates date and time.
							if( (j = uvalue.substring( 0, i ).trim( ).lastIndexOf( " " )) == -1 )
								{
								time = uvalue;
								}
							else
								{
								date	= uvalue.substring( 0, j ).trim( );
								time	= uvalue.substring( j + 1 ).trim( );
								}
							}
						else
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}
						}
					// No colon, all date
					else
						{
						date = uvalue;
						}

					int		timehr		= 0;
					int		timemin		= 0;
					int		timesec		= 0;

					// Process date
					if( (date != null) )
						{
						// Pad the date around slashes.
						StringBuffer padded	= new StringBuffer( );

						while( date.indexOf( "/" ) != -1 )
							{
							// Spaces around each "/" are removed, and the same is done below for
							// "-" and ",": "5 / 6 / 99" becomes "5/6/99". The separators
							// themselves stay for the split below.
							padded.append( date.substring( 0, i = date.indexOf( "/" ) ).trim( ) + "/" );
							date = date.substring( i + 1 ).trim( );
							}

						date = padded.append( date ).toString( );
						padded = new StringBuffer( );

						// Pad the date around dashes.
						while( date.indexOf( "-" ) != -1 )
							{
							padded.append( date.substring( 0, i = date.indexOf( "-" ) ).trim( ) + "-" );
							date = date.substring( i + 1 ).trim( );
							}

						date = padded.append( date ).toString( );
						padded = new StringBuffer( );

						// Pad the date around commas.
						while( date.indexOf( "," ) != -1 )
							{
							padded.append( date.substring( 0, i = date.indexOf( "," ) ).trim( ) + "," );
							date = date.substring( i + 1 ).trim( );
							}

						// Pad last date.
						date = padded.append( date ).toString( );

						// With AM or PM and no time, the last token is the hour.
						if( (meridiem != -1) && (time == null) )
							{
							// With AM or PM but no colon, the token after the last space is the
							// hour: "5/6/99 3 PM" gives date "5/6/99" and hour 3. That token may
							// not hold "/", "-" or ","; with no space at all, as in "3 PM", the
							// value throws.
							i	= date.lastIndexOf( " " );
							j	= date.lastIndexOf( "/" );
							int k = date.lastIndexOf( "-" );
							int m = date.lastIndexOf( "," );

							if( i == -1 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							// If we have others following the space, then error.
							if( (Math.max( i, j ) > i) )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							if( (Math.max( i, k ) > i) )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							if( (Math.max( i, m ) > i) )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							String hr = date.substring( i + 1).trim( );
							date = date.substring( 0, i );

							try
								{
								timehr = Integer.parseInt( hr );
								}
							catch( NumberFormatException nfe2 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							// Check hours.
							if( timehr < 0 || timehr > 23 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}
							else if( timehr == 0 )
								{
								timehr = 12;
								}
							else if( timehr > 12 )
								{
								timehr -= 12;
								}
							}

						// Uppercase it.
						date = date.toUpperCase( );

						// Split the date at spaces, slashes, dashes and commas.
						String tmp = null;
						Vector datebrk = new Vector( );

						int k = date.indexOf( "/" );
						int l2 = date.indexOf( "-" );
						int m = date.indexOf( "," );
						int n = date.indexOf( " " );

						// Math.min returns -1 when one of the two separators is missing, so the
						// max then picks the other. q ends as the first separator present, or -1
						// when there is none: in "JAN 5,99" q is 3.
						int o = Math.min( n, k );

						if( o == -1 )
							{
							o = Math.max( n, k );
							}

						int p = Math.min( l2, m );

						if( p == -1 )
							{
							p = Math.max( l2, m );
							}

						int q = Math.min( o, p );

						if( q == -1 )
							{
							q = Math.max( o, p );
							}

						// Split the date up.
						while( q > 0 )
							{
							datebrk.addElement( date.substring( 0, q ).trim( ) );
							date = date.substring( q + 1).trim( );

							n = date.indexOf( " " );
							k = date.indexOf( "/" );
							l2 = date.indexOf( "-" );
							m = date.indexOf( "," );

							o = Math.min( n, k );

							if( o == -1 )
								{
								o = Math.max( n, k );
								}

							p = Math.min( l2, m );

							if( p == -1 )
								{
								p = Math.max( l2, m );
								}

							q = Math.min( o, p );

							if( q == -1 )
								{
								q = Math.max( o, p );
								}
							}

						// A separator at the front is an error.
						if( q == 0 )
							{
							// q is 0 only when a separator begins the remaining text, as with two
							// separators in a row: "5//6" throws.
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}
						else
							{
							// Add last date token.
							datebrk.addElement( date );
							}

						// Check date size.
						if( (q = datebrk.size( )) < 2 || q > 3 )
							{
							// A date needs two or three parts, as in "5/6" or "5/6/99"; one part
							// or four parts throw.
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						// Position of a month name, -1 if none.
						int	monthPos	= -1;
						int [ ]	ele		= new int[ q ];

						for( k = 0; k < q; k++ )
							{
							tmp = datebrk.elementAt( k ).toString( );

							try
								{
								// Get element.
								ele[ k ] = Integer.parseInt( tmp );
								}
							// Not a number.
							catch( NumberFormatException nfe2 )
								{
								// Only one month name and not in last place.
								if( monthPos != -1 || k == 2 )
									{
									throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
									}

								// We try for the month name format.
								ele[ k ] = MysqlTools.parseMonth( tmp );

								// monthPos records where the month name stood: 0 for "JAN 5", 1 for "5
								// JAN".
								monthPos = k;
								}
							}

						// This is a date of two elements in the current year.
						if( q == 2 )
							{
							if( ele[ 0 ] < 1 || ele[ 1 ] < 1 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							// A two-part date takes the current year from the default calendar,
							// and February allows 29 days whenever that year is divisible by 4.
							// 25/12 is read as day 25 of month 12, while 3/4 is month 3, day 4.
							int year = new GregorianCalendar( ).get( Calendar.YEAR );

							// Write the year.
							buf.append( year );

							// This is an all digit date.
							if( monthPos == -1 )
								{
								// The first element is a day.
								if( ele[ 0 ] > 12 )
									{
									// Month must be valid, otherwise error.
									if( ele[ 1 ] > 12 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}
									// February
									else if( ele[ 1 ] == 2 )
										{
										// Days for a leap year.
										if( year % 4 == 0 )
											{
											if( ele[ 0 ] > 29 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// Regular February.
										else if( ele[ 0 ] > 28 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 31 day months.
									else if( ele[ 1 ] == 1 || ele[ 1 ] == 3 || ele[ 1 ] == 5
													 || ele[ 1 ] == 7 || ele[ 1 ] == 8 || ele[ 1 ] == 10
													 || ele[ 1 ] == 12 )
										{
										if( ele[ 0 ] > 31 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 30 day months.
									else if( ele[ 0 ] > 30 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}

									buf.append( "-" );
									buf.append( ele[ 1 ] );
									buf.append( "-" );
									buf.append( ele[ 0 ] );
									}
								// The first element is the month.
								else
									{
									// February
									if( ele[ 0 ] == 2 )
										{
										// Days for a leap year.
										if( year % 4 == 0 )
											{
											if( ele[ 1 ] > 29 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// Regular February.
										else if( ele[ 1 ] > 28 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 31 day months.
									else if( ele[ 0 ] == 1 || ele[ 0 ] == 3 || ele[ 0 ] == 5
													 || ele[ 0 ] == 7 || ele[ 0 ] == 8 || ele[ 0 ] == 10
													 || ele[ 0 ] == 12 )
										{
										if( ele[ 1 ] > 31 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 30 day months.
									else if( ele[ 1 ] > 30 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}

									buf.append( "-" );
									buf.append( ele[ 0 ] );
									buf.append( "-" );
									buf.append( ele[ 1 ] );
									}
								}
							// The first element is a month name.
							else if( monthPos == 0 )
								{
								// February
								if( ele[ 0 ] == 2 )
									{
									// Days for a leap year.
									if( year % 4 == 0 )
										{
										if( ele[ 1 ] > 29 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// Regular February.
									else if( ele[ 1 ] > 28 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}
									}
								// 31 day months.
								else if( ele[ 0 ] == 1 || ele[ 0 ] == 3 || ele[ 0 ] == 5
												 || ele[ 0 ] == 7 || ele[ 0 ] == 8 || ele[ 0 ] == 10
												 || ele[ 0 ] == 12 )
									{
									if( ele[ 1 ] > 31 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}
									}
								// 30 day months.
								else if( ele[ 1 ] > 30 )
									{
									throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
									}

								buf.append( "-" );
								buf.append( ele[ 0 ] );
								buf.append( "-" );
								buf.append( ele[ 1 ] );
								}
							// The second element is a month name.
							else if( monthPos == 1 )
								{
								// February
								if( ele[ 1 ] == 2 )
									{
									// Days for a leap year.
									if( year % 4 == 0 )
										{
										if( ele[ 0 ] > 29 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// Regular February.
									else if( ele[ 0 ] > 28 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}
									}
								// 31 day months.
								else if( ele[ 1 ] == 1 || ele[ 1 ] == 3 || ele[ 1 ] == 5
												 || ele[ 1 ] == 7 || ele[ 1 ] == 8 || ele[ 1 ] == 10
												 || ele[ 1 ] == 12 )
									{
									if( ele[ 0 ] > 31 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}
									}
								// 30 day months.
								else if( ele[ 0 ] > 30 )
									{
									throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
									}

								buf.append( "-" );
								buf.append( ele[ 1 ] );
								buf.append( "-" );
								buf.append( ele[ 0 ] );
								}
							}
						// This is a date of three elements.
						else
							{
							// All elements must be positive.
							if( ele[ 0 ] < 0 || ele[ 1 ] < 0 || ele[ 2 ] < 0 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							// All numeric date.
							if( monthPos == -1 )
								{
								// The last element may be a day.
								if( ele[ 2 ] != 0 && ele[ 2 ] <= 31 )
									{
									// Both outer parts are 1 to 31 here, so neither is clearly a
									// year. The last part is read as a two-digit year with 1900
									// added, which always gives a year from 1901 to 1931: 25/12/5
									// gives 1905-12-25 and 3/4/5 gives 1905-3-4.
									if( ele[ 0 ] != 0 && ele[ 0 ] <= 31 )
										{
										// The first element is a day.
										if( ele[ 0 ] > 12 )
											{
											if( ele[ 1 ] == 0 || ele[ 1 ] > 12 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											// February
											else if( ele[ 1 ] == 2 )
												{
												// Too many days, so the first element is the year.
												if( ele[ 0 ] > 29 )
													{
													// A first part of 30 or 31 cannot be a February day,
													// so it is taken as the year instead: 30/2/10 gives
													// 1930-2-10.
													if( ele[ 2 ] > 28 )
														{
														throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
														}

													buf.append( 1900 + ele[ 0 ] );
													buf.append( "-" );
													buf.append( ele[ 1 ] );
													buf.append( "-" );
													buf.append( ele[ 2 ] );
													}
												else
													{
													// Only allow the 29th of February for
													// leap years.
													if( (ele[ 0 ] == 29) && ((ele[ 2 ] + 1900) % 4 != 0) )
														{
														throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
														}

													buf.append( 1900 + ele[ 2 ] );
													buf.append( "-" );
													buf.append( ele[ 1 ] );
													buf.append( "-" );
													buf.append( ele[ 0 ] );
													}
												}
											// 30 day months.
											else if( ele[ 1 ] != 1 && ele[ 1 ] != 3 && ele[ 1 ] != 5
															 && ele[ 1 ] != 7 && ele[ 1 ] != 8 && ele[ 1 ] != 10
															 && ele[ 1 ] != 12 )
												{
												// A 31st is not a day here, so it is the year.
												if( ele[ 0 ] == 31 )
													{
													// A 31st is not a day in a 30-day month, so 31
													// becomes the year: 31/4/5 gives 1931-4-5.
													buf.append( 1900 + ele[ 0 ] );
													buf.append( "-" );
													buf.append( ele[ 1 ] );
													buf.append( "-" );
													buf.append( ele[ 2 ] );
													}
												else
													{
													buf.append( 1900 + ele[ 2 ] );
													buf.append( "-" );
													buf.append( ele[ 1 ] );
													buf.append( "-" );
													buf.append( ele[ 0 ] );
													}
												}
											// 31 day months.
											else
												{
												buf.append( 1900 + ele[ 2 ] );
												buf.append( "-" );
												buf.append( ele[ 1 ] );
												buf.append( "-" );
												buf.append( ele[ 0 ] );
												}
											}
										// The first element is the month.
										else
											{
											// The middle part is the day here, and it is only
											// checked against the month when it is above 12.
											if( ele[ 1 ] < 1 || ele[ 1 ] > 31 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}

											ele[ 2 ] += 1900;

											if( ele[ 1 ] > 12 )
												{
												// February
												if( ele[ 0 ] == 2 )
													{
													// Days for a leap year.
													if( ele[ 2 ] % 4 == 0 )
														{
														if( ele[ 1 ] > 29 )
															{
															throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
															}
														}
													// Regular February.
													else if( ele[ 1 ] > 28 )
														{
														throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
														}
													}
												// 31 day months.
												else if( ele[ 0 ] == 1 || ele[ 0 ] == 3 || ele[ 0 ] == 5
																 || ele[ 0 ] == 7 || ele[ 0 ] == 8 || ele[ 0 ] == 10
																 || ele[ 0 ] == 12 )
													{
													if( ele[ 1 ] > 31 )
														{
														throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
														}
													}
												// 30 day months.
												else if( ele[ 1 ] > 30 )
													{
													throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
													}
												}

											buf.append( ele[ 2 ] );
											buf.append( "-" );
											buf.append( ele[ 0 ] );
											buf.append( "-" );
											buf.append( ele[ 1 ] );
											}
										}
									// The first element is the year.
									else
										{
										// The first part is 0 or above 31, so it is the year:
										// 99/12/25 gives 1999-12-25 and a first part of 0 gives
										// 1900.
										if( ele[ 1 ] == 0 || ele[ 1 ] > 12 || ele[ 0 ] > 9999 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}

										if( ele[ 0 ] < 100 )
											{
											ele[ 0 ] += 1900;
											}

										buf.append( ele[ 0 ] );

										// February
										if( ele[ 1 ] == 2 )
											{
											// Days for a leap year.
											if( ele[ 0 ] % 4 == 0 )
												{
												if( ele[ 2 ] > 29 )
													{
													throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
													}
												}
											// Regular February.
											else if( ele[ 2 ] > 28 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// 31 day months.
										else if( ele[ 1 ] == 1 || ele[ 1 ] == 3 || ele[ 1 ] == 5
														 || ele[ 1 ] == 7 || ele[ 1 ] == 8 || ele[ 1 ] == 10
														 || ele[ 1 ] == 12 )
											{
											if( ele[ 2 ] > 31 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// 30 day months.
										else if( ele[ 2 ] > 30 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}

										buf.append( "-" );
										buf.append( ele[ 1 ] );
										buf.append( "-" );
										buf.append( ele[ 2 ] );
										}
									}
								// The last element is the year.
								else
									{
									// The last part is 0 or above 31, so it is the year. 5/25/99
									// and 25/5/99 both give 1999-5-25; when both of the first two
									// parts are 12 or less, the month comes first, so 5/6/99 gives
									// 1999-5-6.
									if( ele[ 0 ] == 0 || ele[ 1 ] == 0 || ele[ 2 ] > 9999 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}

									if( ele[ 2 ] < 100 )
										{
										ele[ 2 ] += 1900;
										}

									buf.append( ele[ 2 ] );

									// The second element is a day.
									if( ele[ 1 ] > 12 )
										{
										if( ele[ 0 ] > 12 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}

										// February
										if( ele[ 0 ] == 2 )
											{
											// Days for a leap year.
											if( ele[ 2 ] % 4 == 0 )
												{
												if( ele[ 1 ] > 29 )
													{
													throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
													}
												}
											// Regular February.
											else if( ele[ 1 ] > 28 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// 31 day months.
										else if( ele[ 0 ] == 1 || ele[ 0 ] == 3 || ele[ 0 ] == 5
														 || ele[ 0 ] == 7 || ele[ 0 ] == 8 || ele[ 0 ] == 10
														 || ele[ 0 ] == 12 )
											{
											if( ele[ 1 ] > 31 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// 30 day months.
										else if( ele[ 1 ] > 30 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}

										buf.append( "-" );
										buf.append( ele[ 0 ] );
										buf.append( "-" );
										buf.append( ele[ 1 ] );
										}
									// Both could be months, take month first.
									else if( ele[ 0 ] <= 12 )
										{
										buf.append( "-" );
										buf.append( ele[ 0 ] );
										buf.append( "-" );
										buf.append( ele[ 1 ] );
										}
									// The first element is a day.
									else
										{
										// February
										if( ele[ 1 ] == 2 )
											{
											// Days for a leap year.
											if( ele[ 2 ] % 4 == 0 )
												{
												if( ele[ 0 ] > 29 )
													{
													throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
													}
												}
											// Regular February.
											else if( ele[ 0 ] > 28 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// 31 day months.
										else if( ele[ 1 ] == 1 || ele[ 1 ] == 3 || ele[ 1 ] == 5
														 || ele[ 1 ] == 7 || ele[ 1 ] == 8 || ele[ 1 ] == 10
														 || ele[ 1 ] == 12 )
											{
											if( ele[ 0 ] > 31 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// 30 day months.
										else if( ele[ 0 ] > 30 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}

										buf.append( "-" );
										buf.append( ele[ 1 ] );
										buf.append( "-" );
										buf.append( ele[ 0 ] );
										}
									}
								}
							// The first element is a month name.
							else if( monthPos == 0 )
								{
								// Check the day.
								if( ele[ 2 ] > 9999 || ele[ 1 ] < 1 )
									{
									throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
									}

								// A two-digit year gets 1900 added: JAN 5 99 gives 1999-1-5.
								if( ele[ 2 ] < 100 )
									{
									ele[ 2 ] += 1900;
									}

								// Append year.
								buf.append( ele[ 2 ] );

								// Append month.
								buf.append( "-" );
								buf.append( ele[ 0 ] );

								// February
								if( ele[ 0 ] == 2 )
									{
									// Days for a leap year.
									if( ele[ 2 ] % 4 == 0 )
										{
										if( ele[ 1 ] > 29 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// Regular February.
									else if( ele[ 1 ] > 28 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}
									}
								// 31 day months.
								else if( ele[ 0 ] == 1 || ele[ 0 ] == 3 || ele[ 0 ] == 5
												 || ele[ 0 ] == 7 || ele[ 0 ] == 8 || ele[ 0 ] == 10
												 || ele[ 0 ] == 12 )
									{
									if( ele[ 1 ] > 31 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}
									}
								// 30 day months.
								else if( ele[ 1 ] > 30 )
									{
									throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
									}

								// Append day.
								buf.append( "-" );
								buf.append( ele[ 1 ] );
								}
							// The second element is a month name.
							else if( monthPos == 1 )
								{
								// The first element is the year.
								if( ele[ 0 ] > 31 )
									{
									// A first part above 31 is the year: 99 JAN 5 gives 1999-1-5.
									// Otherwise the first part is the day, and 5 JAN 99 gives the
									// same.
									if( ele[ 0 ] > 9999 || ele[ 2 ] < 1 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}

									if( ele[ 0 ] < 100 )
										{
										ele[ 0 ] += 1900;
										}

									// Get and append the year.
									buf.append( ele[ 0 ] );

									// Get and append the month.
									buf.append( "-" );
									buf.append( ele[ 1 ] );

									// February
									if( ele[ 1 ] == 2 )
										{
										// Days for a leap year.
										if( ele[ 0 ] % 4 == 0 )
											{
											if( ele[ 2 ] > 29 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// Regular February.
										else if( ele[ 2 ] > 28 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 31 day months.
									else if( ele[ 1 ] == 1 || ele[ 1 ] == 3 || ele[ 1 ] == 5
													 || ele[ 1 ] == 7 || ele[ 1 ] == 8 || ele[ 1 ] == 10
													 || ele[ 1 ] == 12 )
										{
										if( ele[ 2 ] > 31 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 30 day months.
									else if( ele[ 2 ] > 30 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}

									// Print the day.
									buf.append( "-" );
									buf.append( ele[ 2 ] );
									}
								// The last element is the year.
								else
									{
									if( ele[ 2 ] > 9999 || ele[ 0 ] < 1 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}

									if( ele[ 2 ] < 100 )
										{
										ele[ 2 ] += 1900;
										}

									// Get and append to the year.
									buf.append( ele[ 2 ] );

									// Get and append the month.
									buf.append( "-" );
									buf.append( ele[ 1 ] );

									// February
									if( ele[ 1 ] == 2 )
										{
										// Days for a leap year.
										if( ele[ 2 ] % 4 == 0 )
											{
											if( ele[ 0 ] > 29 )
												{
												throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
												}
											}
										// Regular February.
										else if( ele[ 0 ] > 28 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 31 day months.
									else if( ele[ 1 ] == 1 || ele[ 1 ] == 3 || ele[ 1 ] == 5
													 || ele[ 1 ] == 7 || ele[ 1 ] == 8 || ele[ 1 ] == 10
													 || ele[ 1 ] == 12 )
										{
										if( ele[ 0 ] > 31 )
											{
											throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
											}
										}
									// 30 day months.
									else if( ele[ 0 ] > 30 )
										{
										throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
										}

									// Print the day.
									buf.append( "-" );
									buf.append( ele[ 0 ] );
									}
								}
							}
						}

					// Time was specified.
					if( (time != null) )
						{
						i = time.indexOf( ":" );
						String tmp = time.substring( 0, i ).trim( );

						try
							{
							timehr = Integer.parseInt( tmp );
							}
						catch( NumberFormatException nfe2 )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						// Check hours.
						if( timehr < 0 || timehr > 23 )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}
						else if( (timehr == 0) && (meridiem == 1) )
							{
							timehr = 12;
							}
						else if( timehr > 12 )
							{
							timehr -= 12;

							// Without AM or PM, an hour after 12 is PM.
							if( meridiem == -1 )
								{
								meridiem = 1;
								}
							}

						// Process minutes.
						time = time.substring( i + 1 ).trim( );

						// Extract minutes.
						if( (i = time.indexOf( ":" )) != -1 )
							{
							// A trailing colon, as in "10:30:", throws.
							if( i == (time.length( ) - 1) )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							tmp = time.substring( 0, i ).trim( );

							try
								{
								timemin = Integer.parseInt( tmp );
								}
							catch( NumberFormatException nfe2 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							if( timemin < 0 || timemin > 59 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							// Process seconds.
							tmp = time.substring( i + 1 );
							}
						else
							{
							// With no second colon there are no seconds, so "10:30" gives 10:30:0.
							try
								{
								timemin = Integer.parseInt( time );
								}
							catch( NumberFormatException nfe2 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							if( timemin < 0 || timemin > 59 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							// No seconds.
							tmp = null;
							}

						if( tmp != null )
							{
							try
								{
								timesec = Integer.parseInt( tmp );
								}
							catch( NumberFormatException nfe2 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}

							if( timesec < 0 || timesec > 59 )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}
							}
						}

					// Append timehour.
					buf.append( " " );

					// A PM marker, whether given or set for hours above 12, adds 12 back: "2:05
					// PM" and "14:05" both give hour 14. With no date part, buf holds only the
					// time, which Timestamp.valueOf rejects, so a time alone such as "10:30" ends
					// in the exception thrown when the built text is parsed.
					if( (meridiem == 1) )
						{
						buf.append( (timehr % 12) + 12 );
						}
					else
						{
						buf.append( timehr );
						}

					// Append a colon.
					buf.append( ":" );

					// Append minutes.
					buf.append( timemin );

					// Append a colon.
					buf.append( ":" );

					// Append seconds.
					buf.append( timesec );

					// Append fractional seconds.
					buf.append( ".0" );
					}
				else
					{
					// This is a serial day number with a fractional time.
					final int daysinmonths[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

					// floatValue keeps 24 significant bits, so for day counts from 32768 to 65535
					// the fraction is held in steps of 1/256 day, 5.625 minutes, and the time
					// fields below have that resolution.
					float	flt			= asdouble.floatValue( );
					int		month		= 1;
					int		day;
					int		hour;
					int		minutes;
					int		seconds;

					// Days from the base date.
					int dy	= asdouble.intValue( ) - 1;
					// Get the year.
					int yr	= dy / 365;
					// Get the number of days offset.
					int rem	= dy % 365;
					// Get the offset for the number of leap years.
					int lp	= yr / 4;

					if( (dy >= 0) )
						{
						// We calculate the date by adding days.
						if( (rem > lp) )
							{
							day = rem - lp;
							}
						else
							{
							yr--;
							day = rem + (365 - yr / 4);
							}

						// Get the leap modulo.
						int md = yr % 4;

						// Count the months.
						for( int i = 0; i < 12; i++ )
							{
							// Got a different month.
							if( (day >= daysinmonths[ i ]) )
								{
								// Increment the month.
								month++;

								// February outside a leap year.
								if( (md != 3) && (i == 1) )
									{
									// Subtract 28 days.
									day -= 28;
									}
								else
									{
									// Subtract number of days.
									day -= daysinmonths[ i ];
									}
								}
							else
								{
								if( (md == 3) || (i != 1) || (day != 28) )
									{
									break;
									}

								day -= 28;
								}
							}

						// Is the month 0?
						if( (month == 0) )
							{
							month = 12;
							}

						// Is the day 0?
						if( (day == 0) )
							{
							// It's the last day of the month.
							if( (month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10) || (month == 12) )
								{
								day = 31;
								}
							else if( (month == 2) )
								{
								// 29 days for leap year.
								if( (md == 3) )
									{
									day = 29;
									}
								else
									{
									day = 28;
									}
								}
							else
								{
								// 30 day months.
								day = 30;
								}
							}

						// Append current year with 1900 to the timestamp.
						buf.append( 1900 + yr );

						// Calculate the time.
						flt		= (flt - (dy + 1) ) * 24.0f;
						// The fraction of the day is scaled to hours, then minutes, then seconds,
						// each truncated: a fraction of .75 gives 18:0:0.
						hour	= (int) flt;
						flt		= (flt - (float) hour) * 60.0f;
						minutes	= (int) flt;
						flt		= (flt - (float) minutes) * 60.0f;
						seconds	= (int) flt;
						}
					// period before base date.
					else
						{
						// Counts below the base go backwards from December. The year is written as
						// 1899 + yr, with yr zero or negative.
						int absrem = Math.abs( rem );
						int abslp = Math.abs( lp );
						int left;

						// We calculate the date by subtracting days.
						if( (absrem > abslp) )
							{
							left = absrem - abslp;
							}
						else
							{
							yr++;
							left = absrem + (365 - Math.abs( yr / 4 ));
							}

						// Get the leap modulo.
						int md = Math.abs( yr % 4 );

						// Initialize month to December.
						month = 12;

						// Count the months backwards.
						for( int i = 11; i > 0; i-- )
							{
							// Got a different month.
							if( (left >= daysinmonths[ i ]) )
								{
								// Decrement the month.
								month--;

								// February outside a leap year.
								if( (md != 3) && (i == 1) )
									{
									// Subtract 28 days.
									left = left - 28;
									}
								else
									{
									// Subtract number of days.
									left = left - daysinmonths[ i ];
									}
								}
							else
								{
								if( (md == 3) || (i != 1) || (left != 28) )
									{
									break;
									}

								left -= 28;
								}
							}

						// Count back from the last day of the month.
						if( (month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10) || (month == 12) )
							{
							day = 31 - left;
							}
						else if( (month == 2) )
							{
							// 29 days for leap year.
							if( (md == 3) )
								{
								day = 29 - left;
								}
							else
								{
								day = 28 - left;
								}
							}
						else
							{
							// 30 day months.
							day = 30 - left;
							}

						buf.append( 1899 + yr );

						// Calculate the time.
						flt = (flt - (float)(dy + 1)) * 24.0f;
						hour = (int) flt;
						flt = (flt - (float) hour);
						// The (int) cast truncates toward zero, so negative fractions give
						// negative parts, and abs() turns them positive.
						hour = Math.abs( hour );
						flt = flt * 60.0f;
						minutes = (int) flt;
						flt = (flt - (float) minutes);
						minutes = Math.abs( minutes );
						flt = flt * 60.0f;
						seconds = (int) flt;
						seconds = Math.abs( seconds );
						}

					buf.append( "-" );

					// Append month.
					buf.append( month );

					buf.append( "-" );

					// Append day of month.
					buf.append( day );

					buf.append( " " );

					// Append hour of day.
					buf.append( hour );

					buf.append( ":" );

					// Append minute of hour.
					buf.append( minutes );

					buf.append( ":" );

					// Append second of minute.
					buf.append( seconds );

					// Append fractional seconds.
					buf.append( ".0" );
					}

				// Create timestamp and return it.
				try
					{
					return( Timestamp.valueOf( buf.toString( ) ) );
					}
				catch( Exception e )
					{
					throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
					}
				}
			catch( ADOException e )
				{
				// Only ADOException is caught here; it is printed to standard error and rethrown
				// unchanged.
				e.printStackTrace( );
				throw( e );
				}
			}
	}

	/**
	* Binds all fields that are not auto increment to a prepared statement.
	*
	* @param statement The prepared statement.
	* @param fields The table's fields.
	*
	* @exception SQLException
	*/
	public static void bindFields( PreparedStatement statement, MysqlFields fields )
	throws SQLException
	{
		final int sz = fields.count;
		MysqlField field = null;
		int index = 0;

		// Parameter indexes count only fields that are not auto increment, so the statement's
		// placeholders must list those columns in field order.
		for( int i = 0; i < sz; i++ )
			{
			field = fields.items[ i ];

			if( (field.autoIncrement == false) )
				{
				++index;
				MysqlTools.bindParameter( statement, field.type, index, field.value );
				}
			}
	}

	/**
	* Binds the fields that have changed to a prepared statement from
	* a table.
	*
	* @param statement The prepared statement.
	* @param fields The table's fields.
	*
	* @exception SQLException
	*/
	public static void bindChangedFields( PreparedStatement statement, MysqlFields fields )
	throws SQLException
	{
		final int sz = fields.count;
		MysqlField f = null;
		int index = 0;

		for( int i = 0; i < sz; i++ )
			{
			f = fields.items[ i ];

			// A field counts as changed while chunkStarted is true. The flag is cleared as the
			// field is bound, so a second call binds nothing until fields are marked again.
			if( (f.chunkStarted == true) && (f.autoIncrement == false) )
				{
				f.chunkStarted = false;
				++index;
				MysqlTools.bindParameter( statement, f.type, index, f.value );
				}
			}
	}

	/**
	* Binds the non-null values of the provided <code>RowBuffer</code>
	* instance to a <code>PreparedStatement</code>, skipping long text
	* and long binary columns.
	*
	* @param statement The prepared statement.
	* @param rowcursor The row cursor.
	* @param offset The offset to set the parameter indices at.
	*
	* @exception SQLException
	*/
	public static void bindRecord( PreparedStatement statement, RowBuffer rowcursor, int offset )
	throws SQLException
	{
	Vector	v	= rowcursor.current.values;
	final int sz = rowcursor.columnTypes.length;

	// The first index is offset + 1. Null values and codes 201, 203 and 205 are skipped without
	// using an index, so the statement must have placeholders only for the values that are bound.
	int index = (0 + offset);

		for( int i = 0; i < sz; i++ )
			{
			if( (v.elementAt( i ) != null) && (rowcursor.columnTypes[ i ] != 201) && (rowcursor.columnTypes[ i ] != 203) && (rowcursor.columnTypes[ i ] != 205) )
				{
				MysqlTools.bindParameter( statement, rowcursor.columnTypes[ i ], ++index, v.elementAt( i ) );
				}
			}
	}

	/**
	* Converts a JDBC data type to an ADO data type.
	*
	* @param type The JDBC data type.
	*
	* @return A valid ADO data type, otherwise -10 for error.
	*/
	public static int toAdoType( int type )
	{
		// FLOAT and DOUBLE both map to 5, NUMERIC and DECIMAL both map to 131, and DATE maps to
		// 133.
		switch( type )
			{
			case Types.BIT :
				return( 11 );
			case Types.TINYINT :
				return( 16 );
			case Types.BIGINT :
				return( 20 );
			case Types.LONGVARBINARY :
				return( 205 );
			case Types.VARBINARY :
				return( 204 );
			case Types.BINARY :
				return( 128 );
			case Types.LONGVARCHAR :
				return( 201 );
			case Types.NULL :
				return( 0 );
			case Types.CHAR :
				return( 129 );
			case Types.NUMERIC :
				return( 131 );
			case Types.DECIMAL :
				return( 131 );
			case Types.INTEGER :
				return( 3 );
			case Types.SMALLINT :
				return( 2 );
			case Types.FLOAT :
				return( 5 );
			case Types.REAL :
				return( 4 );
			case Types.DOUBLE :
				return( 5 );
			case Types.VARCHAR :
				return( 200 );
			case Types.DATE :
				return( 133 );
			case Types.TIME :
				return( 134 );
			case Types.TIMESTAMP :
				return( 135 );
			default :
				// -10 marks a JDBC type with no mapping, such as Types.CLOB.
				return( -10 );
			}
	}

	/**
	* Reads all bytes from the input stream and closes it.
	*
	* @param is The input stream to read.
	*
	* @return An array containing all bytes from the input stream, or an
	* empty array if reading failed.
	*/
	public static byte[] readStream( InputStream is )
	{
	Vector		v	= new Vector( );
	byte []		buf	= new byte[ 1024 ];
	int			bytes_read	= 0;
	int			total_read	= 0;
	byte [ ]	ret	= null;

		try
			{
			// Each read is copied into its own segment because buf is reused. The total is summed
			// so the result can be allocated once.
			while( (bytes_read = is.read( buf ) ) != -1)
				{
				ByteSegment bs = new ByteSegment( );
				bs.bytes = new byte[ bytes_read ];
				System.arraycopy( buf, 0, bs.bytes, 0, bytes_read );
				// offset holds this segment's length, not a start position; the copy loop below
				// uses it as the byte count.
				bs.offset = bytes_read;
				v.addElement( bs );
				total_read += bytes_read;
				}

			// Close the stream.
			is.close( );

			// Create byte array for chunk.
			ret	= new byte[ total_read ];
			int	offset	= 0;

			// Copy memory chunks into array.
			for( int i = 0; i < v.size( ); i++ )
				{
				ByteSegment bs = (ByteSegment) v.elementAt( i );
				System.arraycopy( bs.bytes, 0, ret, offset, bs.offset );
				offset += bs.offset;
				}
			}
		catch( IOException e )
			{
			// An IOException, whether from a read or from the close above, discards any bytes
			// already read and returns an empty array.
			try
				{
				is.close( );
				}
			catch( IOException ioe ){ }

			// Empty array.
			ret = new byte[ 0 ];
			}

	return( ret );
	}

	/**
	* Creates a new data object holding a value and the data type that
	* matches the given ADO data type.
	*
	* @param what The ADO data type.
	* @param val The value of the data.
	*
	* @return A valid data instance.
	*
	* @exception ADOException
	*/
	public static Object createData( int what, Object val )
	throws ADOException
	{
	int		type;

		// Several ADO codes share one Data type; an unknown code gets 17, the same as the binary
		// codes.
		switch( what )
			{
			case 2 :
			case 16 :
			case 17 :
			case 18 :
				type = 4;
				break;
			case 3 :
			case 19 :
			case 20 :
			case 21 :
				type = 5;
				break;
			case 4 :
				type = 6;
				break;
			case 5 :
			case 14 :
				type = 7;
				break;
			case 6 :
				type = 8;
				break;
			case 7 :
			case 133 :
			case 134 :
			case 135 :
				type = 9;
				break;
			case 8 :
			case 129 :
			case 130 :
			case 200 :
			case 201 :
			case 202 :
			case 203 :
				type = 12;
				break;
			case 11 :
				type = 2;
				break;
			case 72 :
			case 128 :
			case 204 :
			case 205 :
				type = 17;
				break;
			default :
				type = 17;
				break;
			}

	Data d = new Data( );
	d.type = (byte) type;
	d.val = val;

	return( d );
	}

	/**
	* Converts an ADO data type to a JDBC data type.
	*
	* @param type The ADO data type.
	*
	* @return A JDBC data type, otherwise if unknown, <code>Types.OTHER</code>.
	*/
	public static int toJdbcType( int type )
	{
		// 72, 130, 202 and 203 return literal numbers rather than Types constants. The -10
		// returned for 203 is also the value toAdoType uses for an unknown type.
		switch( type )
			{
			case 0 :
				return( Types.NULL );
			case 2 :
				return( Types.SMALLINT );
			case 3 :
				return( Types.INTEGER );
			case 4 :
				return( Types.REAL );
			case 5 :
				return( Types.DOUBLE );
			case 6 :
			case 14 :
				return( Types.DECIMAL );
			case 7 :
				return( Types.DATE );
			case 11 :
				return( Types.BIT );
			case 16 :
				return( Types.TINYINT );
			case 20 :
				return( Types.BIGINT );
			case 72 :
				return( -11 );
			case 128 :
				return( Types.BINARY );
			case 129 :
				return( Types.CHAR );
			case 130 :
				return( -8 );
			case 131 :
				return( Types.NUMERIC );
			case 134 :
				return( Types.TIME );
			case 135 :
				return( Types.TIMESTAMP );
			case 200 :
				return( Types.VARCHAR );
			case 201 :
				return( Types.LONGVARCHAR );
			case 202 :
				return( -9 );
			case 203 :
				return( -10 );
			case 204 :
				return( Types.VARBINARY );
			case 205 :
				return( Types.LONGVARBINARY );
			default :
				return( Types.OTHER );
			}
	}

	/**
	* Parses one entry of a comma-separated list into its dot-separated
	* name parts and an optional alias.
	*
	* @param str The entry to parse.
	* @param names Storage for the name parts.
	* @param aliases Storage for the alias, or null if there is none.
	*/
	public static void parseColumnList( String str, Vector names, Vector aliases )
	{
	int i = -1;
	int j = 0;

		// An empty entry adds nothing. Any other entry adds exactly one alias, possibly null, but
		// one name per dot-separated part, so names and aliases do not stay index-aligned: "db.tbl
		// t" adds names "db." and "tbl" and alias "t".
		if( (str.length( ) < 1) )
			{
			return;
			}

	char c = str.charAt( 0 );
	String part = null;

		// 34 and 91 are the char codes of '"' and '['. The name runs to the first '"' or, when
		// there is none, to the first ']'; with neither, substring(-1) throws
		// StringIndexOutOfBoundsException.
		if( (c == 34) || (c == 91) )
			{
			part = str.substring( 1 );

			if( (i = part.indexOf( "\"" )) == -1 )
				{
				i = part.indexOf( "]" );
				}

			// Text after the closing mark is the alias: "[my tbl] t" gives name "my tbl" and alias
			// "t". A dot inside the brackets still splits the name.
			if( (part.substring( i ).trim( ).length( ) > 1) )
				{
				aliases.addElement( part.substring( i + 1 ).trim( ) );
				}
			else
				{
				aliases.addElement( null );
				}

			str = part.substring( 0, i );
			}
		else
			{
			// Anything after the first space is the alias.
			if( (i = str.indexOf( " " ) ) != -1 )
				{
				if( (str.substring( i ).trim( ).length( ) > 0) )
					{
					aliases.addElement( str.substring( i ).trim( ) );
					}
				else
					{
					aliases.addElement( null );
					}

				str = str.substring( 0, i );
				}
			else
				{
				aliases.addElement( null );
				}
			}

		// Split the name at its dots.
		while( (i = str.indexOf( "." ) ) != -1 )
			{
			part = str.substring( 0, i );
			str = str.substring( i + 1 );

			// An empty part, from a leading dot or "..", is dropped: "db..tbl" gives "db." and
			// "tbl".
			if( (i > 0) )
				{
				// Remove leading spaces and
				// semicolons.
				j = 0;

				// A part made only of spaces or semicolons runs charAt past its end and throws
				// StringIndexOutOfBoundsException.
				char ch = part.charAt( j );

				while( (ch == ' ') || (ch == ';') )
					{
					ch = part.charAt( ++j );
					}

				part = part.substring( j );

				// Remove trailing spaces and
				// semicolons.
				j = part.length( ) - 1;

				ch = part.charAt( j );

				while( (ch == ' ') || (ch == ';') )
					{
					ch = part.charAt( --j );
					}

				// Add part.
				part = part.substring( 0, j + 1 );

				// Add separator
				part = part + ".";

				// Add it to vector.
				names.addElement( part );
				}
			}

		// Remove leading spaces and
		// semicolons.
		j = 0;

		char ch = str.charAt( j );

		while( (ch == ' ') || (ch == ';') )
			{
			ch = str.charAt( ++j );
			}

		str = str.substring( j );

		// Remove trailing spaces and
		// semicolons.
		j = str.length( ) - 1;

		ch = str.charAt( j );

		while( (ch == ' ') || (ch == ';') )
			{
			ch = str.charAt( --j );
			}

		// Add part.
		str = str.substring( 0, j + 1 );

		// Add name.
		names.addElement( str );
	}

	/**
	* Return <code>true</code> if <code>toCheck</code> is a letter.
	*
	* @param toCheck The character to check.
	*
	* @return <code>true</code> if <code>toCheck</code> is a letter.
	*/
	public static boolean isAsciiLetter( char toCheck )
	{
	// Only ASCII letters count, so buildWhereClause rejects with error 3001 a column name that
	// starts with any other letter or with '_'.
	return( ((toCheck >= 'a') && (toCheck <= 'z')) || ((toCheck >= 'A') && (toCheck <= 'Z')) );
	}

	/**
	* Converts a hexadecimal number to an integer.
	*
	* @param val The hexadecimal string.
	*
	* @return The integer representation of the provided hexadecimal number.
	*
	* @exception ADOException
	*/
	public static int parseHex( String val )
	throws ADOException
	{
		try
			{
			// parseInt accepts a leading sign and throws above Integer.MAX_VALUE: "7FFFFFFF" is
			// the largest accepted value, and "80000000" gives error 13.
			return( Integer.parseInt( val, 16 ) );
			}
		catch( Exception e )
			{
			throw( new ADOException( 13, "VALROREX.RECORDSET" ) );
			}
	}

	/**
	* Converts an octal number to an integer.
	*
	* @param val The octal string.
	*
	* @return The integer representation of the provided octal number.
	*
	* @exception ADOException
	*/
	public static int parseOctal( String val )
	throws ADOException
	{
		try
			{
			// The largest accepted value is "17777777777"; a digit 8 or 9 gives error 13.
			return( Integer.parseInt( val, 8 ) );
			}
		catch( Exception e )
			{
			throw( new ADOException( 13, "VALROREX.RECORDSET" ) );
			}
	}

	/**
	* Return <code>true</code> if <code>toCheck</code> is a digit.
	*
	* @param toCheck The character to check.
	*
	* @return <code>true</code> if <code>toCheck</code> is a digit.
	*/
	public static boolean isAsciiDigit( char toCheck )
	{
	// Only '0' to '9' count; other Unicode digits are not accepted.
	return( (toCheck >= '0') && (toCheck <= '9') );
	}

	/**
	* Builds an SQL WHERE-clause from a filter expression, checking the
	* column names against the given fields.
	*
	* @param expression The expression to process.
	* @param f The fields to use.
	*
	* @return The SQL condition string.
	*
	* @exception ADOException
	*/
	public static String buildWhereClause( String expression, MysqlFields f )
	throws ADOException
	{
	// The scan is a state machine. col_done, op_done and val_done track the condition being read
	// and are reset once all three are set. value holds the last operator: 0 =, 1 <=, 2 >=, 3 <>,
	// 4 <, 5 >, 6 like, 9 and, 10 or. The expression is copied to sb as it is read, with values
	// rewritten as SQL literals; no WHERE keyword is added.
	int			opPos			= -1;
	int			start			= 0;
	int			i			= 0;
	int			value		= -1;	// operator of the current condition
	int			pa			= 0;	// number of open parens
	int			asz			= expression.length( );
	int			ty			= -1;	// column type to test
	boolean		col_done	= false;
	boolean		val_done	= false;
	boolean		op_done		= false;
	boolean		or_done		= false;
	String		tst			= null;
	String		temp		= null;
	StringBuffer sb		= new StringBuffer( );
	char		c;

		while( i < asz )
			{
			// Get character
			c = expression.charAt( i );

			// Check for ( then it starts a new expression.
			if( (c == '(') )
				{
				// If we have a column but no operator, it is an exception.
				if( (col_done == true) && (op_done == false) && (val_done == false) )
					{
					// A '(' may open a group before a column or between conditions, but not
					// between a column and its operator.
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				++pa;

				++i;

				sb.append( c );
				}
			// Check for ) then it ends an expression.
			else if( (c == ')') )
				{
				// We have a column and operator, but no value,
				// this is an error.
				if( (col_done == true) && (op_done == true) && (val_done == false) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				// An AND or OR without a following column is an error.
				else if( ((value == 10) || (value == 9)) && (col_done == false) )
					{
					// A closing parenthesis right after AND or OR throws; value stays 9 or 10
					// until an operator replaces it.
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// If number of parens < 0, error.
				--pa;

				// pa counts open parentheses. Closing more than are open throws at once, and any
				// left open throw after the scan.
				if( (pa < 0) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				++i;

				sb.append( c );
				}
			// A word is a keyword or a column name.
			else if( (isAsciiLetter( c ) == true) )
				{
				// Get the start.
				start = i;

				// Skip over the word.
				while( (isAsciiLetter( c ) == true) || (isAsciiDigit( c ) == true) || (c == '_') )
					{
					++i;

					// If not at the end...
					if( (i != asz) )
						{
						// Get next character.
						c = expression.charAt( i );
						}
					// Stop if we are at the end.
					else
						{
						break;
						}
					}

				// Extract the string.
				temp = expression.substring( start, i );

				// Check if it is an OR keyword.
				if( (temp.equalsIgnoreCase( "or" ) == true) )
					{
					// A condition must not be open.
					if( (col_done == true) || (op_done == true) || (val_done == true) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					// Check if previous is (. If it is, it is an error.
					tst = expression.substring( 0, start ).trim( );

					if( (tst.charAt( tst.length( ) - 1 ) == '(') )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					// If number of parens < 0, error.
					if( (pa < 0) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					value = 10;

					// or_done is never cleared during the scan, so an AND anywhere after an OR
					// throws 3001, even inside a new parenthesis group: "a = 1 or (b = 2 and c =
					// 3)" is rejected.
					or_done = true;
					}
				// Check if it is an AND keyword
				else if( (temp.equalsIgnoreCase( "and" ) == true) )
					{
					// A condition must not be open, and AND may not
					// follow an OR.
					if( (col_done == true) || (op_done == true) || (val_done == true)
							|| (or_done == true) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					// Check if previous is (. If it is, it is an error.
					tst = expression.substring( 0, start ).trim( );

					if( (tst.charAt( tst.length( ) - 1 ) == '(') )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					// If number of parens < 0, error.
					if( (pa < 0) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					value = 9;
					}
				// Check if it is a LIKE keyword.
				else if( (temp.equalsIgnoreCase( "like" ) == true) )
					{
					// LIKE must follow a column.
					if( (col_done == false) || (op_done == true) || (val_done == true) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					value = 6;

					op_done = true;
					}
				// Check if it is a column name.
				else if( (col_done == false) )
					{
					boolean found = false;

					for( int k = 0; k < f.count; k++ )
						{
						// Column names match case-insensitively. The first match sets ty, which
						// picks the literal rules for the value.
						if( (temp.equalsIgnoreCase( f.items[ k ].name ) == true) )
							{
							found = true;
							ty = f.items[ k ].type;
							break;
							}
						}

					if( (found == false) )
						{
						// An unknown column gives error 3265.
						throw( new ADOException( 3265, "VALROREX.RECORDSET" ) );
						}

					// Count the parens around the column name. Closing
					// parens are counted with the opening ones.
					int opens = 0;
					int closes = 0;
					char ch;

					tst = expression.substring( 0, start );

					int k = tst.length( ) - 1;

					if( (k >= 0) && (k < tst.length( )) )
						{
						for( ch = tst.charAt( k ); (ch == ' ') || (ch == '('); ch = tst.charAt( k ) )
							{
							if( (ch == '(') )
								{
								opens++;
								}

							if( (--k < 0) )
								{
								break;
								}
							}
						}

					if( (i < asz) )
						{
						tst = expression.substring( i );

						int m = 0;

						if( (m < tst.length( )) )
							{
							for( ch = tst.charAt( m ); (ch == ' ') || (ch == ')'); ch = tst.charAt( m ) )
								{
								if( (ch == ')') )
									{
									opens++;
									}

								m++;

								if( (m == tst.length( )) )
									{
									break;
									}
								}
							}
						}

					if( (opens < closes) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					col_done = true;
					}
				// The only word that can follow an operator is
				// the NULL keyword.
				else if( (op_done == true) && (val_done == false) &&
							(temp.equalsIgnoreCase( "null" ) == true) )
					{
					// After an operator, NULL is the only word accepted as a value; any other
					// word, such as TRUE, throws error 3001.
					val_done = true;
					}
				// It must be invalid.
				else
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				if( (val_done == true) )
					{
					// "= null" becomes "is null".
					if( (value == 0) )
						{
						// "= null" is rewritten from the last '=': "a = null" becomes "a  is null
						// ", and the extra spaces are harmless.
						tst = sb.toString( );

						opPos = tst.lastIndexOf( "=" );

						tst = tst.substring( 0, opPos );
						sb = new StringBuffer( tst );
						sb.append( " is null " );
						}
					// Comparison operators.
					else if( (value > 0) && (value < 6) )
						{
						// With <, >, <=, >= or <> the word null is copied as written; LIKE null
						// throws 3001.
						sb.append( temp );
						}
					else
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}
					}
				else
					{
					// Append discovered token.
					sb.append( temp );
					}
				}
			// Copy runs of spaces.
			else if( (c == ' ') )
				{
				// Get the start.
				start = i;

				// Skip all spaces.
				while( (c == ' ') )
					{
					++i;

					// If not at the end...
					if( (i != asz) )
						{
						// Get next character.
						c = expression.charAt( i );
						}
					// Stop if we are at the end.
					else
						{
						break;
						}
					}

				// Append spaces
				sb.append( expression.substring( start, i ) );
				}
			// Check for =
			else if( (c == '=') )
				{
				// An operator must follow a column.
				if( (col_done == false) || (op_done == true) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				++i;

				value = 0;
				op_done = true;

				sb.append( c );
				}
			// Check for <
			else if( (c == '<') )
				{
				// An operator must follow a column.
				if( (col_done == false) || (op_done == true) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				sb.append( c );

				// Skip over the <.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Check if <=
				if( (c == '=') )
					{
					value = 1;

					sb.append( c );

					// Skip over the =.
					++i;
					}
				// Check if <>
				else if( (c == '>') )
					{
					value = 3;

					sb.append( c );

					// Skip over the >.
					++i;
					}
				// It is singular.
				else
					{
					value = 4;
					}

				op_done = true;
				}
			// Check for !
			else if( (c == '!') )
				{
				// An operator must follow a column.
				if( (col_done == false) || (op_done == true) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				sb.append( c );

				// Skip over the !.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Check if !=
				if( (c == '=') )
					{
					value = 3;

					sb.append( c );

					// Skip over the =.
					++i;

					op_done = true;
					}
				}
			// Check for >
			else if( (c == '>') )
				{
				// An operator must follow a column.
				if( (col_done == false) || (op_done == true) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				sb.append( c );

				// Skip over the >.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Check if >=
				if( (c == '=') )
					{
					value = 2;

					sb.append( c );

					// Skip over the =.
					++i;
					}
				// It is singular.
				else
					{
					value = 5;
					}

				op_done = true;
				}
			// An unquoted value starting with a digit.
			else if( (isAsciiDigit( c ) == true) )
				{
				// A value must follow a column and an operator.
				if( (col_done == false) || (op_done == false) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Get start
				start = i;

				// Write out '
				sb.append( '\'' );

				// Skip the text to find the end.
				while( (c != ' ') && (c != ')') )
					{
					++i;

					// If not at the end
					if( (i != asz) )
						{
						// Get next character.
						c = expression.charAt( i );
						}
					// Stop if we are at the end.
					else
						{
						break;
						}
					}

				// An unquoted value runs to the next space or ')', so "5/6/99" is one value. It is
				// written inside single quotes: "n = 5" becomes "n = '5'".
				temp = expression.substring( start, i );

				// Numeric types.
				if( (ty == 16) || (ty == 2) || (ty == 3) || (ty == 20) || (ty == 17) || (ty == 18) || (ty == 19)
						|| (ty == 21) || (ty == 4) || (ty == 5) || (ty == 6) || (ty == 14) || (ty == 131) || (ty == 11) )
					{
					try
						{
						// Try to get number.
						new Double( temp ).doubleValue( );
						// Parsing as a double only validates; the text is copied as written, so
						// "1e3" stays "1e3".
						sb.append( temp );
						}
					catch( NumberFormatException ee )
						{
						// Only LIKE allows a trailing wildcard.
						if( (value != 6) )
							{
							// Outside LIKE, a value that is not a number throws. With LIKE, one
							// trailing '*' or '_' is allowed and kept: "n like 12*" becomes "n
							// like '12*'".
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						int len = temp.length( );

						char lastc = temp.charAt( len - 1 );

						if( (lastc != '*') && (lastc != '_') )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}

						try
							{
							// Try to parse without the wildcard.
							new Double( temp.substring( 0, len - 1 ) ).doubleValue( );

							sb.append( temp );
							}
						catch( NumberFormatException ee2 )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}
						}
					}
				// Timestamp type.
				else if( (ty == 7) || (ty == 133) || (ty == 134) || (ty == 135) )
					{
					// A LIKE with a trailing wildcard compares the
					// rest, without one it becomes an = comparison.
					if( (value == 6) )
						{
						int len = temp.length( );

						char lastc = temp.charAt( len - 1 );

						if( (lastc != '*') && (lastc != '_') )
							{
							tst = sb.toString( );

							opPos = lastIndexOfIgnoreCase( tst, " like " );
							tst = tst.substring( 0, opPos );
							sb = new StringBuffer( tst );
							// The opening quote, written before the value was scanned, is cut off
							// together with " like ", so this replacement writes it back; a LIKE
							// with no trailing wildcard becomes an = comparison.
							sb.append( " = '" );
							}
						else
							{
							// With a trailing wildcard the operator stays LIKE and only the
							// wildcard is dropped.
							temp = temp.substring( 0, len - 1 );
							}
						}

					// Throws if the timestamp cannot be parsed.
					MysqlTools.parseTimestamp( temp );

					// The parsed timestamp is thrown away; the text as the user wrote it, not a
					// normalized form, goes into the SQL.
					sb.append( escapeLiteral( temp ) );
					}
				else
					{
					sb.append( escapeLiteral( temp ) );
					}

				// Finish encoding statement.
				sb.append( '\'' );

				val_done = true;
				}
			// Check for $ value
			else if( (c == '$') )
				{
				// A value must follow a column and an operator.
				if( (col_done == false) || (op_done == false) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Skip over the $.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Get start
				start = i;

				// Skip the text to find the end.
				while( (c != ' ') && (c != ')') )
					{
					++i;

					// If not at the end
					if( (i != asz) )
						{
						// Get next character.
						c = expression.charAt( i );
						}
					// Stop if we are at the end.
					else
						{
						break;
						}
					}

				temp = expression.substring( start, i );

				// Dates cannot be given as $ values.
				if( (ty == 7) || (ty == 133) || (ty == 134) || (ty == 135) )
					{
					throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
					}

				// Numeric types.
				if( (ty == 16) || (ty == 2) || (ty == 3) || (ty == 20) || (ty == 17) || (ty == 18) || (ty == 19)
						|| (ty == 21) || (ty == 4) || (ty == 5) || (ty == 6) || (ty == 14) || (ty == 131) || (ty == 11) )
					{
					try
						{
						// Try to get number.
						new Double( temp ).doubleValue( );
						// For numeric columns the $ is kept and the value is not quoted: "n = $12"
						// stays "n = $12".
						sb.append( "$" + temp );
						}
					catch( NumberFormatException ee )
						{
						throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
						}
					}
				// Text types
				else if( (ty == 129) || (ty == 200) || (ty == 130) || (ty == 202) || (ty == 201) || (ty == 203) )
					{
					// For text columns the $ stays inside the quotes.
					sb.append( "'$" + escapeLiteral( temp ) + "'" );
					}
				else
					{
					// All other column types drop the $ and quote the rest.
					sb.append( '\'' );
					sb.append( escapeLiteral( temp ) );
					sb.append( '\'' );
					}

				val_done = true;
				}
			// Check for &
			else if( (c == '&') )
				{
				// A value must follow a column and an operator.
				if( (col_done == false) || (op_done == false) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Skip over the &.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Get start
				start = i;

				// Skip the text to find the end.
				while( (c != ' ') && (c != ')') )
					{
					++i;

					// If not at the end
					if( (i != asz) )
						{
						// Get next character.
						c = expression.charAt( i );
						}
					// Stop if we are at the end.
					else
						{
						break;
						}
					}

				temp = expression.substring( start, i );

				// Dates cannot be given as & values.
				if( (ty == 7) || (ty == 133) || (ty == 134) || (ty == 135) )
					{
					throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
					}

				// Numeric types.
				if( (ty == 16) || (ty == 2) || (ty == 3) || (ty == 20) || (ty == 17) || (ty == 18) || (ty == 19)
						|| (ty == 21) || (ty == 4) || (ty == 5) || (ty == 6) || (ty == 14) || (ty == 131) || (ty == 11) )
					{
					// &H1F gives 31 and &O17 gives 15, and &17 with no letter is read as octal,
					// also 15. The result is written as a decimal number.
					char firstc = temp.charAt( 0 );

					if( (firstc == 'o') || (firstc == 'O') )
						{
						sb.append( MysqlTools.parseOctal( temp.substring( 1 ) ) );
						}
					else if( (firstc == 'H') || (firstc == 'h') )
						{
						sb.append( MysqlTools.parseHex( temp.substring( 1 ) ) );
						}
					else
						{
						sb.append( MysqlTools.parseOctal( temp ) );
						}
					}
				else
					{
					// For non-numeric columns the & is dropped and the rest is quoted.
					sb.append( '\'' );
					sb.append( escapeLiteral( temp ) );
					sb.append( '\'' );
					}

				val_done = true;
				}
			// Open single quote character.
			else if( (c == '\'') )
				{
				// A value must follow a column and an operator.
				if( (col_done == false) || (op_done == false) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Skip over the '.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Get start
				start = i;

				// Skip the text to find the end.
				while( (c != '\'') )
					{
					++i;

					// If not at the end
					if( (i != asz) )
						{
						// Get next character.
						c = expression.charAt( i );
						}
					// Stop if we are at the end.
					else
						{
						break;
						}
					}

				// The value ends at the next quote, with no escape for a doubled quote: in 'it''s'
				// the second quoted value throws 3001. A missing closing quote takes the rest of
				// the expression.
				temp = expression.substring( start, i );

				// Go to next character if not at end.
				if( (i < asz) )
					{
					// Skip the ending ' character.
					++i;
					}

				// Timestamp type.
				if( (ty == 7) || (ty == 133) || (ty == 134) || (ty == 135) )
					{
					// A LIKE with a trailing wildcard compares the
					// rest, without one it becomes an = comparison.
					if( (value == 6) )
						{
						int len = temp.length( );

						char lastc = temp.charAt( len - 1 );

						if( (lastc != '*') && (lastc != '_') )
							{
							tst = sb.toString( );

							opPos = lastIndexOfIgnoreCase( tst, " like " );
							tst = tst.substring( 0, opPos );
							sb = new StringBuffer( tst );
							// No quote is written here, unlike the unquoted case: this value's
							// opening quote is appended after this rewrite.
							sb.append( " = " );
							}
						else
							{
							temp = temp.substring( 0, len - 1 );
							}
						}

					// Throws if the timestamp cannot be parsed.
					MysqlTools.parseTimestamp( temp );

					sb.append( '\'' );
					sb.append( escapeLiteral( temp ) );
					sb.append( '\'' );
					}
				// Numeric types.
				else if( (ty == 16) || (ty == 2) || (ty == 3) || (ty == 20) || (ty == 17) || (ty == 18) || (ty == 19)
						|| (ty == 21) || (ty == 4) || (ty == 5) || (ty == 6) || (ty == 14) || (ty == 131) || (ty == 11) )
					{
					// A leading & gives an octal or hexadecimal number.
					if( (temp.charAt( 0 ) == '&') )
						{
						// Inside quotes, '&' followed by a letter works as it does unquoted:
						// '&H1F' gives 31. With plain digits the rest is read as a decimal number,
						// so '&17' gives 17.
						String digits = temp.substring( 1 );
						char firstc = digits.charAt( 0 );

						if( (firstc == 'o') || (firstc == 'O') )
							{
							sb.append( MysqlTools.parseOctal( digits.substring( 1 ) ) );
							}
						else if( (firstc == 'H') || (firstc == 'h') )
							{
							sb.append( MysqlTools.parseHex( digits.substring( 1 ) ) );
							}
						else
							{
							try
								{
								new Double( digits ).doubleValue( );
								sb.append( digits );
								}
							catch( NumberFormatException ee )
								{
								throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
								}
							}
						}
					else
						{
						try
							{
							// Try to get number.
							new Double( temp ).doubleValue( );
							sb.append( temp );
							}
						catch( NumberFormatException ee )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}
						}
					}
				else
					{
					sb.append( '\'' );

					sb.append( escapeLiteral( temp ) );

					sb.append( '\'' );
					}

				val_done = true;
				}
			// A value enclosed in #.
			else if( (c == '#') )
				{
				// A value must follow a column and an operator.
				if( (col_done == false) || (op_done == false) || (val_done == true) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Skip over the #.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Get start
				start = i;

				// Skip the text to find the end.
				while( (c != '#') )
					{
					++i;

					// If not at the end
					if( (i != asz) )
						{
						// Get next character.
						c = expression.charAt( i );
						}
					// Stop if we are at the end.
					else
						{
						break;
						}
					}

				temp = expression.substring( start, i );

				// Go to next character if not at end.
				if( (i < asz) )
					{
					// Skip the ending # character.
					++i;
					}

				// Timestamp type.
				if( (ty == 7) || (ty == 133) || (ty == 134) || (ty == 135) )
					{
					// A LIKE with a trailing wildcard compares the
					// rest, without one it becomes an = comparison.
					if( (value == 6) )
						{
						int len = temp.length( );

						char lastc = temp.charAt( len - 1 );

						if( (lastc != '*') && (lastc != '_') )
							{
							tst = sb.toString( );

							opPos = lastIndexOfIgnoreCase( tst, " like " );
							tst = tst.substring( 0, opPos );
							sb = new StringBuffer( tst );
							sb.append( " = " );
							}
						else
							{
							temp = temp.substring( 0, len - 1 );
							}
						}

					// Throws if the timestamp cannot be parsed.
					MysqlTools.parseTimestamp( temp );

					// Date values in # are sent in single quotes: #5/6/99# becomes '5/6/99'.
					sb.append( '\'' );
					sb.append( escapeLiteral( temp ) );
					sb.append( '\'' );
					}
				// Numeric types.
				else if( (ty == 16) || (ty == 2) || (ty == 3) || (ty == 20) || (ty == 17) || (ty == 18) || (ty == 19)
						|| (ty == 21) || (ty == 4) || (ty == 5) || (ty == 6) || (ty == 14) || (ty == 131) || (ty == 11) )
					{
					// A leading & gives an octal or hexadecimal number.
					if( (temp.charAt( 0 ) == '&') )
						{
						String digits = temp.substring( 1 );
						char firstc = digits.charAt( 0 );

						if( (firstc == 'o') || (firstc == 'O') )
							{
							sb.append( MysqlTools.parseOctal( digits.substring( 1 ) ) );
							}
						else if( (firstc == 'H') || (firstc == 'h') )
							{
							sb.append( MysqlTools.parseHex( digits.substring( 1 ) ) );
							}
						else
							{
							// Here, digits after & with no letter are read as octal: #&17# gives
							// 15.
							sb.append( MysqlTools.parseOctal( digits ) );
							}
						}
					else
						{
						try
							{
							// Try to get number.
							new Double( temp ).doubleValue( );
							sb.append( temp );
							}
						catch( NumberFormatException ee )
							{
							throw( new ADOException( -2147352571, "VALROREX.RECORDSET" ) );
							}
						}
					}
				else
					{
					sb.append( '\'' );

					sb.append( escapeLiteral( temp ) );

					sb.append( '\'' );
					}

				val_done = true;
				}
			// Abort, error.
			else
				{
				throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
				}

			// A complete condition starts a new one.
			if( (col_done == true) && (op_done == true) && (val_done == true) )
				{
				// A finished condition clears all three flags, so the next word is read as a new
				// column or as AND or OR.
				col_done = false;
				op_done = false;
				val_done = false;
				}
			}

		// Unbalanced parens.
		if( (pa != 0) )
			{
			throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
			}

	return( sb.toString( ) );
	}

	/**
	* Splits a criterion of the form <i>column operator value</i> into
	* its parts.
	*
	* @param expression The criterion to process.
	* @param column Storage for the column name.
	* @param op Storage for the operator code.
	* @param value Storage for the value.
	*
	* @return The kind of value: 0 for NULL, 1 for a quoted string, 2 for
	* a value in #, 8 for octal, 16 for hexadecimal, 10 for a number, or
	* -1 if there is no value.
	*
	* @exception ADOException
	*/
	public static int parseCriterion( String expression, StringBuffer column, StringBuffer op, StringBuffer value )
	throws ADOException
	{
	// Reads a single condition, column operator value, with no AND, OR or parentheses. Results are
	// appended to column, op and value, so callers pass empty buffers; op receives one digit using
	// the codes matchesCondition reads.
	int			asz			= expression.length( );
	int			i			= 0;
	int			j			= 0;
	int			type		= -1;	// Criterion type.
	boolean		col_done	= false;
	boolean		op_done		= false;
	boolean		val_done	= false;
	char		c;

		while( i < asz )
			{
			// Get character
			c = expression.charAt( i );

			// A word is the column name or a keyword.
			if( (MysqlTools.isAsciiLetter( c ) == true) && (val_done == false) )
				{
				// Get the start.
				j = i;

				// Skip over the word.
				++i;
				c = expression.charAt( i );

				while( ((MysqlTools.isAsciiLetter( c ) == true) || (MysqlTools.isAsciiDigit( c ) == true) || (c == '_'))
				&& (i < asz) )
					{
					++i;

					if( (i < asz) )
						{
						c = expression.charAt( i );
						}
					}

				// Extract the string.
				String temp = expression.substring( j, i );

				// The first word is the column name.
				if( (col_done == false) )
					{
					column.append( temp );

					col_done = true;
					}
				// Check if the LIKE operator was referenced.
				else if( (temp.equalsIgnoreCase( "like" ) == true) )
					{
					// We cannot have more than one operator.
					if( (op_done == true) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					op.append( 6 );

					op_done = true;
					}
				// Anything else must follow an operator.
				else if( (op_done == false) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				else if( (temp.equalsIgnoreCase( "null" ) == true) )
					{
					value.append( temp );

					val_done = true;

					type = 0;
					}
				// Invalid state. It is an error.
				else
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				}
			// Skip spaces.
			else if( (c == ' ') )
				{
				++i;
				c = expression.charAt( i );

				while( (c == ' ') && (i < asz) )
					{
					++i;
					c = expression.charAt( i );
					}
				}
			// Check for =
			else if( (c == '=') && (op_done == false) )
				{
				// We cannot have an = sign if we did not
				// define a column.
				if( (col_done == false) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Skip the = sign.
				++i;

				op.append( 0 );

				op_done = true;
				}
			// Check for <
			else if( (c == '<') && (op_done == false) )
				{
				// We cannot have an operator if we did not
				// define a column.
				if( (col_done == false) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Skip over the <.
				++i;

				// Get next character.
				c = expression.charAt( i );

				// Check if <=
				if( (c == '=') )
					{
					op.append( 1 );

					// Skip over the =.
					++i;
					}
				// Check if <>
				else if( (c == '>') )
					{
					op.append( 3 );

					// Skip over the >.
					++i;
					}
				// It is singular.
				else
					{
					op.append( 4 );
					}

				op_done = true;
				}
			// Check for >
			else if( (c == '>') )
				{
				// We cannot have an operator if we did not
				// define a column.
				if( (col_done == false) )
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}

				// Skip over the >.
				++i;

				// Check if >=
				if( (expression.charAt( i ) == '=') )
					{
					// Skip over the =.
					++i;

					if( (op_done == true) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					op.append( 2 );
					}
				// It is singular.
				else
					{
					if( (op_done == true) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					op.append( 5 );
					}

				op_done = true;
				}
			// A number runs to the end.
			else if( (MysqlTools.isAsciiDigit( c ) == true) && (val_done == false) )
				{
				// We can only have a value if we have a
				// column and operator.
				if( (col_done == true) && (op_done == true) )
					{
					// A number takes everything from its first digit to the end of the expression,
					// unchecked: "a = 5 abc" stores "5 abc", which matchesCondition then rejects
					// with error 13.
					type = 10;

					// Get the start.
					j = i;

					// Skip the text to find the end.
					i = asz;

					value.append( expression.substring( j, i ) );

					val_done = true;
					}
				else
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				}
			// Open single quote character.
			else if( (c == '\'') && (val_done == false) )
				{
				// We can only have a value if we have a
				// column and operator.
				if( (col_done == true) && (op_done == true) )
					{
					// Skip the opening quote.
					i++;

					// The closing quote must be the last character.
					if( (expression.indexOf( "'", i ) != (asz - 1)) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					// Reaching here means the next quote is the last character, so a value holding
					// a quote, such as 'it''s', has already thrown 3001. The quotes are not
					// stored.
					type = 1;

					value.append( expression.substring( i, asz - 1 ) );

					i = asz;

					val_done = true;
					}
				else
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				}
			// A value enclosed in #.
			else if( (c == '#') && (val_done == false) )
				{
				// We can only have a value if we have a
				// column and operator.
				if( (col_done == true) && (op_done == true) )
					{
					// Skip the opening #.
					i++;

					// The closing # must be the last character.
					if( (expression.indexOf( "#", i ) != (asz - 1)) )
						{
						throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
						}

					type = 2;

					value.append( expression.substring( i, asz - 1 ) );

					i = asz;

					val_done = true;
					}
				else
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				}
			// Value is an octal or hexadecimal number.
			else if( (c == '&') && (val_done == false) )
				{
				// We can only have a value if we have a
				// column and operator.
				if( (col_done == true) && (op_done == true) )
					{
					// &H1F stores "1F" with type 16; &O17 and &17 both store "17" with type 8.
					type = 8;

					// Increase i
					i++;

					// Get the character after & sign.
					c = expression.charAt( i );

					// Octal or hexadecimal signifier
					if( (c == 'o') || (c == 'O') || (c == 'H') || (c == 'h') )
						{
						if( (c == 'H') || (c == 'h') )
							{
							type = 16;
							}

						// Skip the signifier.
						i++;

						c = expression.charAt( i );
						}

					// Get the start.
					j = i;

					i = asz;

					value.append( expression.substring( j, i ) );

					val_done = true;
					}
				else
					{
					throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
					}
				}
			// Abort, error.
			else
				{
				throw( new ADOException( 3001, "VALROREX.RECORDSET" ) );
				}
			}

	// -1 means no value was read, as for "a =".
	return( type );
	}

	/**
	* Parses the table list after FROM in a SELECT statement.
	*
	* @param sql The SQL string to parse.
	* @param names Storage for the table name parts.
	* @param aliases Storage for the table aliases.
	*
	* @return <code>true</code> if the select list contains an aggregate function.
	*/
	public static boolean parseSelectClause( String sql, Vector names, Vector aliases )
	{
	// Aggregates are found by substring, so any select-list word after a space that starts with
	// AVG, COUNT, MIN, SUM or MAX counts: "SELECT COUNTRY FROM t" returns true.
	boolean	agregate	= false;

	// Trim sql
	sql = sql.trim( );
	// Indexes found in usql are also used on sql, which works only while uppercasing keeps the
	// length; a character such as 'ß', which uppercases to "SS", shifts them. " FROM " needs a
	// space on both sides; without it indexOf is -1 and substring throws
	// StringIndexOutOfBoundsException.
	String usql = sql.toUpperCase( );

	// Section
	String section = usql.substring( 0, usql.indexOf( " FROM " ) );

	// Look for aggregates
	if( (section.indexOf( " AVG" ) != -1) || (section.indexOf( " COUNT" ) != -1)
	|| (section.indexOf( " MIN" ) != -1) || (section.indexOf( " SUM" ) != -1)
	|| (section.indexOf( " MAX" ) != -1) )
		{
		// There is an aggregate.
		agregate = true;
		}

	// Set section offset
	int x = usql.indexOf( " FROM " );

	// Keep the part after FROM.
	sql		= sql.substring( x + 6 );
	usql	= usql.substring( x + 6 );

	// Cut the table list at the first clause that follows it.
	int i = -1;

	// The keywords are tried in this order, and the first one found anywhere sets the cut, even
	// when another keyword comes earlier in the text: "t WHERE x IN (SELECT y FROM u JOIN v)" is
	// cut at JOIN, not at WHERE.
	if( (i = usql.indexOf( " WITH " )) != -1 )
		{
		// Get the token.
		sql = sql.substring( 0, i );
		}
	// Look for INNER
	else if( (i = usql.indexOf( " INNER " )) != -1 )
		{
		// Get the token.
		sql = sql.substring( 0, i );
		}
	// Look for FULL OUTER
	else if( (i = usql.indexOf( " FULL OUTER " )) != -1 )
		{
		// Get the token.
		sql = sql.substring( 0, i );
		}
	// Look for LEFT OUTER
	else if( (i = usql.indexOf( " LEFT OUTER " )) != -1 )
		{
		// Get the token.
		sql = sql.substring( 0, i );
		}
	// Look for RIGHT OUTER
	else if( (i = usql.indexOf( " RIGHT OUTER " )) != -1 )
		{
		// Get the token.
		sql = sql.substring( 0, i );
		}
	// Look for CROSS
	else if( (i = usql.indexOf( " CROSS JOIN " )) != -1 )
		{
		// Get the token.
		sql = sql.substring( 0, i );
		}
	// Look for JOIN
	else if( (i = usql.indexOf( " JOIN " )) != -1 )
		{
		// Get the token.
		sql = sql.substring( 0, i );
		}
	// A where clause.
	else if( (i = usql.indexOf( " WHERE " )) != -1 )
		{
		sql = sql.substring( 0, i );
		}
	// A GROUP BY keyword.
	else if( (i = usql.indexOf( " GROUP BY " )) != -1 )
		{
		sql = sql.substring( 0, i );
		}
	// A HAVING keyword.
	else if( (i = usql.indexOf( " HAVING " )) != -1 )
		{
		sql = sql.substring( 0, i );
		}
	// An ORDER BY keyword.
	else if( (i = usql.indexOf( " ORDER BY " )) != -1 )
		{
		sql = sql.substring( 0, i );
		}
	// A COMPUTE keyword.
	else if( (i = usql.indexOf( " COMPUTE " )) != -1 )
		{
		sql = sql.substring( 0, i );
		}
	// A FOR BROWSE keyword.
	else if( (i = usql.indexOf( " FOR BROWSE" )) != -1 )
		{
		sql = sql.substring( 0, i );
		}

	// Process each comma-separated entry.
	while( (i = sql.indexOf( "," )) != -1 )
		{
		// The split ignores brackets and quotes, so a comma inside [a,b] splits the name.
		MysqlTools.parseColumnList( sql.substring( 0, i ).trim( ), names, aliases );

		// Get the ending.
		sql = sql.substring( i + 1 );
		}

	// Process the last entry.
	MysqlTools.parseColumnList( sql.trim( ), names, aliases );

	return( agregate );
	}

	/**
	* Removes a leading or else a trailing $ from a numeric string.
	*
	* @param str The SQL number string to process.
	*
	* @return An SQL string to use for numerical queries.
	*/
	public static String unwrapDollar( String str )
	{
	// Only one $ is removed, the leading one first: "$12" and "12$" give "12", and "$12$" gives
	// "12$". A lone "$" is returned as is.
	str = str.trim( );

	int len = str.length( );

	// String must be at least 2 characters.
	if( (len < 2) )
		{
		return( str );
		}

	// Leading $.
	if( (str.charAt( 0 ) == '$') )
		{
		str = str.substring( 1 );
		}
	// Ending $.
	else if( (str.charAt( len - 1 ) == '$') )
		{
		str = str.substring( 0, len - 1 );
		}

	return( str );
	}

	/**
	* Doubles single quotation marks and backslashes so that the text can
	* be placed inside a quoted SQL string literal.
	*
	* @param str The text to place inside the literal.
	*
	* @return The text with quotation marks and backslashes doubled.
	*/
	private static String escapeLiteral( String str )
	{
	StringBuffer buf = new StringBuffer( str.length( ) );

		for( int i = 0; i < str.length( ); i++ )
			{
			char ch = str.charAt( i );

			// MySQL treats a backslash in a string literal as an escape by default, so backslashes
			// are doubled along with quotes: it's becomes it''s, and a\b becomes a\\b.
			if( (ch == '\'') || (ch == '\\') )
				{
				buf.append( ch );
				}

			buf.append( ch );
			}

	return( buf.toString( ) );
	}

	/**
	* Finds the last occurrence of a string, ignoring case.
	*
	* @param str The string to search.
	* @param sub The string to find.
	*
	* @return The index of the last occurrence, or -1 if there is none.
	*/
	private static int lastIndexOfIgnoreCase( String str, String sub )
	{
		for( int i = str.length( ) - sub.length( ); i >= 0; i-- )
			{
			if( str.regionMatches( true, i, sub, 0, sub.length( ) ) )
				{
				return( i );
				}
			}

	return( -1 );
	}
}
