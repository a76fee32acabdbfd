/*
 * Implements string functions over halctype values: forward and backward search, left, right and
 * middle extraction, replacement, joining array elements, trimming, case conversion, repetition
 * and comparison. Each public method reads the base type of its arguments through
 * VariantConverter.getBaseType and either throws a halcexcep with a numeric code or returns a
 * result whose only set field is type 13. Surviving arguments are converted to String or int
 * through VariantConverter and DateValueConverter, and the answer is a new halctype with type 12
 * for text or type 5 or 4 for numbers. Positions are 1-based, and 0 means no match. The byte
 * variants treat each char as two bytes, halving byte positions into char positions, and some of
 * them regroup bytes across neighbouring chars. Short overloads supply a default start of 1 and a
 * compare mode of 0, then delegate to the full forms.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.hcstr.hcstring;

/**
 * Holds only static methods and declares no fields, so calls share no state and can be made in any
 * order.
 */
public class TextFunctions {
	
	/**
	 * Builds a start of 1.0 with type 5 and a compare of 0.0 with type 4, so the search is
	 * case-sensitive from the first char.
	 */
	public static halctype find(halctype expression,halctype search)
				throws halcexcep{
		
		halctype start = new halctype();
		start.d=1.0;
		start.type=5;
		halctype compare = new halctype();
		compare.d = 0.0;
		compare.type = 4;
		return findWithCase(start,expression,search,compare);
	}
	
	/**
	 * Keeps the caller's start but fixes the compare mode at 0, so matching is exact on chars.
	 */
	public static halctype findFrom(halctype start,halctype expression,halctype search)
				throws halcexcep {
		
		halctype compare = new halctype();
		compare.d = 0.0;
		compare.type = 4;
		return findWithCase(start,expression,search,compare);
	}
	
	/**
	 * Returns the 1-based position of search inside expression at or after start, or 0 when start
	 * lies beyond the text or nothing matches. The result always has type 5 unless expression or
	 * search has type 13.
	 */
	public static halctype findWithCase(halctype start,halctype expression,halctype search,halctype compare)
				throws halcexcep {
		
		int position = 0;
		String text = "";
	    String searchText = "";
	    halctype result = new halctype();
	    int compareMode;
	    // The mode is rounded half-even and range-checked before any argument type is looked at,
	    // so a mode of 2 throws code 5 even when another argument would fail a type check.
	    compareMode = VariantConverter.roundHalfEven(DateValueConverter.toNumber(compare));
	    if ( (compareMode!=0) && (compareMode!=1) )  
	    	throw new halcexcep(5,null,null);
	    short startType=(short)VariantConverter.getBaseType(start);
	    short expressionType=(short)VariantConverter.getBaseType(expression);
	    short searchType=(short)VariantConverter.getBaseType(search);
	    short compareType=(short)VariantConverter.getBaseType(compare);
	    // The type checks run in a fixed order across all four arguments: type 14 gives code 13,
	    // then type 11 gives code 91, and only after that is type 13 examined.
	    if (startType == 14 || expressionType == 14 || searchType == 14 || compareType == 14 )
	      throw new halcexcep(13,null,null);
	    if (startType == 11 || expressionType == 11 || searchType == 11 || compareType == 11 )
	      throw new halcexcep(91,null,null);
	    // Type 13 is an error for start and compare, but for expression or search it produces a
	    // type-13 result instead.
	    if ( ( startType == 13 ) || ( compareType == 13 ) )
	      throw new halcexcep(94,null,null);
	    if(expressionType==13 ){
	    	result.type=13;
	    	return result;
	    }
	    text = VariantConverter.toStringValue(expression);
	    if(searchType==13 ){
	    	result.type=13;
	    	return result;
	    }
	    searchText = VariantConverter.toStringValue(search);
	    position = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
	    // The start must round to 1 through 65535. A start of 0.4 rounds to 0 and throws code 5.
	    if( ( position <= 0 ) || ( position > 65535 ) )
	      throw new halcexcep(5,null,null);
	    // A start one past the end already counts as beyond the text. For "abc", a start of 4
	    // gives 0 without searching.
	    if ( position > text.length() ) {
	      position = 0;
	    } else {
	    	 // With mode 1, both strings pass through hcstring.tolowcase before the search, so the
	    	 // returned index refers to the lower-cased copy.
	    	 if ( compareMode != 0 ) {
	         text = hcstring.tolowcase( text );
	         searchText = hcstring.tolowcase( searchText ); 
	       }
	      // indexOf takes a 0-based index, hence position - 1, and the +1 turns both a hit and -1
	      // back into the 1-based form. For "abcabc", search "bc" and start 3, indexOf from 2
	      // gives 4 and the result is 5. An empty search returns the start itself.
	      position = ( text.indexOf( searchText, position - 1 ) ) + 1;
	      
	    }
	    result.d=position;
	    result.type=5;
	    return result;
	}
	
	/**
	 * This is the byte-position counterpart of find, with a start of byte 1 and compare mode 0.
	 */
	public static halctype findBytes(halctype expression,halctype search)
				throws halcexcep{
		
		halctype start = new halctype();
		start.d=1.0;
		start.type=5;
		halctype compare = new halctype();
		compare.d = 0.0;
		compare.type = 4;
		return findBytesWithCase(start,expression,search,compare);
	}
	
	/**
	 * Passes the caller's byte start through and fixes the compare mode at 0.
	 */
	public static halctype findBytesFrom(halctype start,halctype expression,halctype search)
				throws halcexcep {
		
		halctype compare = new halctype();
		compare.d = 0.0;
		compare.type = 4;
		return findBytesWithCase(start,expression,search,compare);
	}
	
	/**
	 * Works like findWithCase, but start and result are byte positions, with each char counted as
	 * two bytes. The byte start is mapped to a char index, the search runs on chars, and a hit is
	 * mapped back to the first byte of the matching char.
	 */
	public static halctype findBytesWithCase(halctype start,halctype expression,halctype search,halctype compare)
				throws halcexcep {
		
		int position = 0;
		String text = "";
	    String searchText = "";
	    halctype result = new halctype();
	    int compareMode;
	    // The mode is validated to 0 or 1, but no lower-casing follows in this method, so matching
	    // is always exact on chars.
	    compareMode = VariantConverter.roundHalfEven(DateValueConverter.toNumber(compare));
	    if ( (compareMode!=0) && (compareMode!=1) )  
	    	throw new halcexcep(5,null,null);
	    short startType=(short)VariantConverter.getBaseType(start);
	    short expressionType=(short)VariantConverter.getBaseType(expression);
	    short searchType=(short)VariantConverter.getBaseType(search);
	    short compareType=(short)VariantConverter.getBaseType(compare);
	    if (startType == 14 || expressionType == 14 || searchType == 14 || compareType == 14 )
	      throw new halcexcep(13,null,null);
	    if (startType == 11 || expressionType == 11 || searchType == 11 || compareType == 11 )
	      throw new halcexcep(91,null,null);
	    if ( ( startType == 13 ) || ( compareType == 13 ) )
	      throw new halcexcep(94,null,null);
	    if(expressionType==13 ){
	    	result.type=13;
	    	return result;
	    }
	    text = VariantConverter.toStringValue(expression);
	    if(searchType==13 ){
	    	result.type=13;
	    	return result;
	    }
	    searchText = VariantConverter.toStringValue(search);
	    position = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
	    // An even byte maps to b/2 + 1 and an odd byte to (b + 1)/2. Bytes 1, 2, 3 and 4 map to
	    // chars 1, 2, 2 and 3. A start inside a char's second byte therefore begins at the next
	    // char.
	    if ( position % 2 == 0 )
	      position = ( position / 2 ) + 1;
	    else
	      position = ( position + 1 ) / 2;
	    // The range check uses the converted char position. A byte start of 0 maps to char 1 and
	    // passes, while -1 maps to 0 and throws code 5.
	    if( ( position <= 0 ) || ( position > 65535 ) )
	      throw new halcexcep(5,null,null);
	    if ( position > text.length() ) {
	      position = 0;
	    } else {
	      position = ( text.indexOf( searchText, position - 1 ) ) + 1;
	    }
	    // Char position p becomes byte 2p - 1, the first byte of that char. A match at char 3
	    // reports byte 5, and 0 stays 0.
	    if ( position == 0 )
	      position = 0;
	    else
	      position = ( 2 * position ) - 1;
	    result.d=position;
	    result.type=5;
	    return result;
	}
	
	/**
	 * Returns the 1-based position of the last occurrence of search in expression. Here type 13 in
	 * either argument throws code 94 instead of giving a type-13 result.
	 */
	public static halctype findLast(halctype expression,halctype search)
				throws halcexcep {
		
		String text = "";
		String searchText = "";
		halctype result = new halctype();
		short expressionType = (short)VariantConverter.getBaseType(expression);
		short searchType = (short)VariantConverter.getBaseType(search);
		if (expressionType == 14 || searchType == 14 )
		      throw new halcexcep(13,null,null);
		if (expressionType == 11 || searchType == 11 )
		      throw new halcexcep(91,null,null);
		if(expressionType == 13 || searchType == 13){
			throw new halcexcep(94,null,null);
		}
		text = VariantConverter.toStringValue(expression);
		// Empty text answers 0 before search is even converted.
		if((text.length() ) == 0 ){
			result.d=0;
			result.type=5;
			return result;
		}
		searchText = VariantConverter.toStringValue(search);
		// An empty search reports the text length. For "hello", the result is 5.
		if(searchText.length() == 0){
			result.d=text.length();
			result.type=5;
			return result;
		}
		// For "abcabc" and "bc", lastIndexOf gives 4, so the result is 5.
		result.d = (text.lastIndexOf(searchText))+1;
		result.type=5;
		return result;
	}
	
	/**
	 * The start comes last in the argument list here. It must be -1, which searches the whole
	 * text, or a positive position that caps where a match may end.
	 */
	public static halctype findLastFrom(halctype expression,halctype search,halctype start)
				throws halcexcep {
		
		String text = "";
		String searchText = "";
		int startPos = -1;
		int textLength = -1;
		int searchLength = -1;
		halctype result = new halctype();
		short expressionType = (short)VariantConverter.getBaseType(expression);
		short searchType = (short)VariantConverter.getBaseType(search);
		short startType = (short)VariantConverter.getBaseType(start);
		if (expressionType == 14 || searchType == 14 || startType == 14 )
		      throw new halcexcep(13,null,null);
		if (expressionType == 11 || searchType == 11 || startType == 11)
		      throw new halcexcep(91,null,null);
		if(expressionType == 13 || searchType == 13 || startType == 13){
			throw new halcexcep(94,null,null);
		}
		text = VariantConverter.toStringValue(expression);
		searchText = VariantConverter.toStringValue(search);
		startPos = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
	    // Zero and values below -1 throw code 5, with the message tagged "instrRev" through
	    // setDynamicMessage before the throw.
	    if ( startPos == 0 || startPos < -1 ) {
	        halcexcep msg_exception = new halcexcep(5,null,null);
	        msg_exception.setDynamicMessage( "instrRev" );
	        throw msg_exception;
	      }
	    textLength = text.length();
	    searchLength = searchText.length();
	    // An empty search returns the start position itself when it lies within the text, and 0
	    // when it does not.
	    if ( searchLength == 0 ) {
	      if ( startPos <= textLength ) {
	        result.d=startPos;
	        result.type=5;
	        return result;
	      } else {
	        result.d=0.0;
	        result.type=5;
	        return result;
	      }
	    } else if ( startPos > textLength ) {
	      result.d=0.0;
	      result.type=5;
	      return result;
	    } else {
	      // -1 searches the whole string
	      if ( startPos != -1) {
	        // Keeps only the first startPos chars, so a match must end at or before position
	        // startPos. For "abcabc" with startPos 5 and search "bc", the result is 2, not 5.
	        text = text.substring(0,startPos);
	      }
	      // After truncation the text can be shorter than the search. "abc" cut to 2 chars cannot
	      // hold "abc", so the result is 0.
	      if( searchLength > text.length() ) {
	        result.d=0.0;
	        result.type=5;
	        return result;
	      } else {
	        result.d=(text.lastIndexOf(searchText))+1;
	        result.type=5;
	        return result;
	      }
	    }
	}
	
	/**
	 * Adds a compare mode to findLastFrom and caps start at 65535. Type 13 in any of the four
	 * arguments throws code 94.
	 */
	public static halctype findLastWithCase(halctype expression,halctype search,halctype start,halctype compare)
				throws halcexcep {
		
		int startPos = -1;
		int textLength = -1;
		int searchLength = -1;
		halctype result = new halctype();
		String text = "";
		String searchText = "";
		int compareMode = -1;
		short expressionType = (short)VariantConverter.getBaseType(expression);
		short searchType = (short)VariantConverter.getBaseType(search);
		short startType = (short)VariantConverter.getBaseType(start);
		short compareType = (short)VariantConverter.getBaseType(compare);
		if (expressionType == 14 || searchType == 14 || startType == 14 || compareType == 14)
			throw new halcexcep(13,null,null);
		if (expressionType == 11 || searchType == 11 || startType == 11 || compareType == 11)
			throw new halcexcep(91,null,null);
		if(expressionType == 13 || searchType == 13 || startType == 13 || compareType == 13){
			throw new halcexcep(94,null,null);
		}
		text = VariantConverter.toStringValue(expression);
		searchText = VariantConverter.toStringValue(search);
		startPos = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		if (startPos == 0 || startPos < -1 || startPos > 65535){
			halcexcep msg_exception = new halcexcep(5,null,null);
	        msg_exception.setDynamicMessage( "instrRev" );
	        throw msg_exception;
	     }
		// The mode is checked after start, so a bad start reports first. Only 0 and 1 are
		// accepted.
		compareMode = VariantConverter.roundHalfEven(DateValueConverter.toNumber(compare));
	    if ( compareMode < 0 || compareMode > 1)
	      throw new halcexcep(5,null,null);
	    textLength = text.length();
	    searchLength = searchText.length();
	    // These branches follow the same rules as findLastFrom: an empty search echoes a start
	    // within the text, and a start past the end gives 0.
	    if ( searchLength == 0 ) {
	    	if ( startPos <= textLength) {
	    		result.d=startPos;
	    		result.type=5;
	    		return result;
	    	} else {
	    		result.d=0;
	    		result.type=5;
	    		return result;
	    	}
	    } else if ( startPos > textLength ) {
	    		result.d = 0;
	    		result.type=5;
	    		return result;
	    } else {
	    	// -1 searches the whole string
	    	if ( startPos != -1 ) {
	    		text = text.substring(0,startPos);
	    	}
	    	// The length check runs on the truncated text before any lower-casing.
	    	if ( searchLength > text.length() ) {
	    		result.d = 0;
	    		result.type=5;
	        	return result;
	        } 
	    	// Lower-casing happens after truncation, so the cut point is measured on the original
	    	// text.
	    	if ( compareMode > 0 ) {
	    			text = (hcstring.tolowcase( text ));
	    			searchText = (hcstring.tolowcase( searchText ));
	    	}
	        result.d = ( text.lastIndexOf( searchText ) ) + 1;
	        result.type=5;
	        return result;
	    }
	    
	}
	
	/**
	 * Joins the elements of an array value with single spaces and returns type 12. Only base type
	 * 16 is accepted; type 13 throws 94, type 11 throws 91, and any other type throws 13.
	 */
	public static halctype joinWithSpaces(halctype list)
				throws halcexcep {
		
		String joined = null;
	    int lastIndex,last; 
	    int markerCount=0; 
	    halctype result = new halctype();
	    short vt = (short)VariantConverter.getBaseType(list);
	    if (vt==13){
	    	throw new halcexcep(94,null,null);
	    }
	    if(vt==11){
	    	throw new halcexcep(91,null,null);
	    }
	    if(vt!=16){
	    	throw new halcexcep(13,null,null);
	    }
	    // The array is read through HalcArrayUtil.elementCount and getElement, and the index runs
	    // from 0 to count - 1.
	    halcarr array=(halcarr)list.obj;
	    // For an empty array, last is -1, the loop never runs and joined stays null, which the
	    // final assignment turns into "".
	    lastIndex = (HalcArrayUtil.elementCount(array)-1);
	    last = lastIndex;
	// Every element except the last gets a trailing separator. A marker element adds a bare
	// separator and is counted in markerCount.
	for(int s=0;s<=last;s++)  {
	  String piece = null;  
	  // The last element gets no trailing separator. A marker there contributes its own text only
	  // when an earlier marker was counted, and contributes nothing otherwise.
	  if(s==last){
		 halctype element = HalcArrayUtil.getElement(array,s);
	       if ( ( markerCount >= 1 ) && ( isMarker( element )  ) ){
	         piece = VariantConverter.toStringValue((HalcArrayUtil.getElement(
	        		 (halcarr)list.obj,s)));
	         markerCount--;
	       } else if ( ( markerCount < 1 ) && ( isMarker( element ) ) ){
		         piece = "";
	       } else{
	    	 piece = VariantConverter.toStringValue(HalcArrayUtil.getElement
	    			 (array,s));
	       }
		} 
	  else if(isMarker(HalcArrayUtil.getElement(array,s)))
	   {
	     // A marker before the end contributes only a space, and its own text is dropped.
	     markerCount++;
	     piece=" ";
	   }
	   else 
	   {
	     // For ["a","b","c"], the pieces are "a ", "b " and "c", giving "a b c".
	     piece=
	         VariantConverter.toStringValue(HalcArrayUtil.getElement
	        		 (array,s))+" ";
	   }
	   if(piece != null)
	    {  
		      // Element type 13 is rejected here, after piece has already been built from it.
		      if ( VariantConverter.getBaseType
		    		  (HalcArrayUtil.getElement(array,s)) 
		    		  == 13 ) {
		        halcexcep msg_exception = 
		        		new halcexcep(13,null,null);
		        msg_exception.
		        setDynamicMessage( "join" );
		        throw msg_exception;
		      } else 
		      {
		        // Every branch above sets piece to a non-null string, so joined is non-null from
		        // index 0 on.
		        if ( s == 0 )
		        {
		          joined = piece;
		        }
		        else
		        {
		          joined = joined.concat(piece);
		        }
		      }
	    	
	    }	        
	}
      // markerCount / 2 is integer division before Math.round, so 3 markers give 1 and 4 give 2.
      markerCount = Math.round(markerCount/2);
    String strToReturn = new String();
    // Appends one space for each remaining half-counted marker after the joined text.
    for ( int s=0; s < markerCount; s++ ) { 
      strToReturn = strToReturn.concat(" ");
    }
    result.s=((joined == null ? "" : joined)+strToReturn);
    result.type=12;
    return result;
	}
	
	/**
	 * Joins the array elements with the string form of delimiter. The delimiter is type-checked
	 * before the list.
	 */
	public static halctype joinWith(halctype list,halctype delimiter)
				throws halcexcep {
		
		String joined = "";
		halctype value = null;
		// padChar is the '\0' char, used for the trailing padding in both return branches.
		Character padChar = new Character( '\0' );
		int markerCount = 0;
		int last = 0;
		int scanStart = 0;
		// Stays 0 when the last non-empty element is not a marker, or when the array has no
		// non-empty element.
		int lastMarkerIndex = 0;
		short vt = (short)VariantConverter.getBaseType(delimiter);
		if(vt==13){
			throw new halcexcep(94,null,null);
		}
		if(vt==11){
			throw new halcexcep(91,null,null);
		}
		vt = (short)VariantConverter.getBaseType(list);
		if(vt==13){
			throw new halcexcep(94,null,null);
		}
		if(vt==11){
			throw new halcexcep(91,null,null);
		}
		if(vt!=16){
			throw new halcexcep(13,null,null);
		}
	    halcarr array=(halcarr)list.obj;
	    last = (HalcArrayUtil.elementCount(array)-1);
	    scanStart = last;
	    // find the last non-empty element and remember it when it is a marker
	    for ( int rh = scanStart; rh >= 0; rh-- ) {
	      value = HalcArrayUtil.getElement(array,rh);
	      if ( VariantConverter.toStringValue(value).equals("") ) {
	        continue;
	      } else if ( isMarker( value ) ) {
	        lastMarkerIndex = rh;
	        break;
	      } else {
	        break;
	      }
	    }
	  for(int s=0;s<=last;s++)  {
	    String piece = null;
		if(s==last){
	       value = HalcArrayUtil.getElement(array,s);
	       // The last element takes the same three cases as in joinWithSpaces: a marker with
	       // earlier markers adds its text, a marker alone adds nothing, and anything else adds
	       // its string without a delimiter.
	       if ( ( markerCount >= 1 ) && ( isMarker( value ) ) ) {
	         piece = 
	         VariantConverter.toStringValue(
	        		 HalcArrayUtil.getElement(array,s));
	         markerCount--;
	       } else if ( ( markerCount < 1 ) && ( isMarker( value ) ) ) {
		       piece = "";
	       }
	       else {
	    	 piece = VariantConverter.toStringValue(
		         HalcArrayUtil.getElement(array,s));
	       }
		} 
	   else if( isMarker(HalcArrayUtil.getElement(array,s)))
	            {
	              markerCount++;
	              // A marker before the end contributes the delimiter alone.
	              piece=(VariantConverter.toStringValue( delimiter ));
	            }
	            else {
	              // For ["a","b"] with "-", the pieces are "a-" and "b", giving "a-b".
	              piece=(VariantConverter.toStringValue
	                  ( HalcArrayUtil.getElement(array,s) )+
	            		  VariantConverter.toStringValue( delimiter ));
	     }
	   if(piece != null) {  
		     int vartype=(short)VariantConverter.
		    		 		getBaseType(HalcArrayUtil.getElement(array,s));
		     if ( vartype== 13 ) {
		        halcexcep msg_exception = 
		        		new halcexcep(13,null,null);
		        msg_exception.
		        	setDynamicMessage( "join" );
		        throw msg_exception;
		      } else {
		        if ( s == 0 ) {
		          joined = piece;
		        } else {
		          joined = joined.
		        		  concat( piece );
		        }
		      }
	   }          
	}
	value = new halctype();
	// With a non-empty delimiter, half the marker count, by integer division, is appended as '\0'
	// chars.
	if ( (VariantConverter.toStringValue(delimiter)).length() != 0) {
      markerCount = Math.round( markerCount / 2 );
      String strToReturn = new String();
      for ( int s = 0; s < markerCount; s++ ) {
          strToReturn = strToReturn.concat( (String.valueOf( padChar )) );
      }
      value.s=(joined+strToReturn);
      value.type=12;
      return value;            
    }
    else 
    {
    	// With an empty delimiter, a last non-empty marker that sits strictly between index 0 and
    	// the last index has its text appended after the join. It also costs two from markerCount
    	// before halving.
    	String markerText = new String();
        if ( (lastMarkerIndex != 0) && (lastMarkerIndex != last) ) {
          // For example, 4 counted markers drop to 2 here and then halve to 1 pad char.
          markerCount -= 2;
          markerText = VariantConverter.toStringValue( HalcArrayUtil.getElement(array,lastMarkerIndex) );
        } else {
          markerText = "";
        }
        markerCount = Math.round( markerCount / 2 );
        String strToReturn = new String();
        for ( int s = 0; s < markerCount; s++ ) {
          strToReturn = strToReturn.concat(  (String.valueOf( padChar )) );
        }
        value.s=((joined+markerText+strToReturn));
        value.type=12;
        return value;            
    }
            
	}
	
	/**
	 * Lower-cases the string form of any type in the listed cases through hcstring.tolowcase. Type
	 * 13 returns a type-13 result, type 11 throws 91, and any other type throws 13.
	 */
	public static halctype lower(halctype expression)
				throws halcexcep {
		
		String text = "";
		halctype result = new halctype();
		short mvt = (short)VariantConverter.getBaseType(expression);
		
		if(mvt == 13){
			result.type=13;
			return result;
		}
		switch(mvt) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 12:
		case 32:
		case 64:
			text = VariantConverter.toStringValue(expression);
			// A null string form is reported as code 94 before any lower-casing is attempted.
			if ( text == null)
				throw new halcexcep(94,null,null);
			result.s=(hcstring.tolowcase( text ));
			result.type=12;
			return result;
		case 11:
			throw new halcexcep(91,null,null);
		default:
			throw new halcexcep(13,null,null);
		}
	}
	
	/**
	 * Returns the char count as type 5. An object-like value is first replaced by its default
	 * property.
	 */
	public static halctype length2(halctype expression)
				throws halcexcep {
		
	    short mvt = (short)VariantConverter.getBaseType(expression);
	    halctype result = new halctype();
	    if (VariantConverter.isObjectLike(expression)) {
	      // Unwrapping goes through the halcwrap stored in obj, and the base type is re-read from
	      // the unwrapped value so the later checks apply to it.
	      expression = ((halcwrap)expression.obj).getDeftProp() ;
	      mvt=(short)VariantConverter.getBaseType(expression);
	    }
	    // Base type 14 is rejected, and so is base type 16 when the raw type field is 64 or more.
	    // Both throw code 13.
	    if ((mvt==14)||((mvt==16)&&(expression.type>=64)))
	    {
	      throw new halcexcep(13,null,null);
	    }
	    if(mvt==11){
	    		throw new halcexcep(91,null,null);
	    }
	    if(mvt==13) {
	    	result.type=13;
	    }
	    else {
	    	// charCount does the counting and may itself throw for types it does not list.
	    	result.d=charCount(expression);
	    	result.type=5;
	    }
	    return result;
	}
	
	/**
	 * Follows length2 exactly but doubles the count, so "abc" reports 6 bytes.
	 */
	public static halctype lengthBytes(halctype expression)
				throws halcexcep {
		
		short mvt=(short)VariantConverter.getBaseType(expression);
		halctype result = new halctype();
		if (VariantConverter.isObjectLike(expression)) {
		      expression = ((halcwrap)expression.obj).getDeftProp() ;
		      mvt=(short)VariantConverter.getBaseType(expression);
		}
		if ((mvt==14)||((mvt==16)&&(expression.type>=64)))
		{
		       throw new halcexcep(13,null,null);
		}
		if(mvt==11){
		      throw new halcexcep(91,null,null);
		}
		if(mvt==13) {
			result.type=13;
		}
		else {
			// Each char is counted as two bytes, with no regard to its actual value.
			result.d=(2 * (charCount(expression)));
			result.type=5;
		}
		return result;
	}
	
	/**
	 * Removes leading ' ' chars only. Tabs and other whitespace stay.
	 */
	public static halctype trimLeft(halctype expression)
				throws halcexcep {
		
		short mvt=(short)VariantConverter.getBaseType(expression);
		halctype result = new halctype();
		if(mvt==13) {
			result.type=13;
			return result;
		}
		String blankstr = null;
		blankstr = VariantConverter.toStringValue(expression);
		if(!blankstr.equals("")){
		  int index = 0;
		  // index stops at the first char that is not a space. For "  ab", it stops at 2.
		  while((index < blankstr.length()) && (blankstr.charAt(index) == ' ')){
		    index++;
		  }
		  // An all-space string leaves index equal to the length and yields "".
		  blankstr = ((index) == blankstr.length()) ? 
				  	 "":blankstr.substring(index);
		}
		else  {
		  blankstr = "";
		}
		result.s=(blankstr);
		result.type=12;
		return result;
	}
	
	/**
	 * Returns the length of a value's string form. It is used by length2 and lengthBytes.
	 */
	public static int charCount(halctype expression)
				throws halcexcep {
		
		int  length = 0;
	    // Raw types strictly between 32 and 64 skip the base-type switch and are converted to a
	    // string directly.
	    if ((expression.type > 32) && (expression.type < 64))
	      length = (VariantConverter.toStringValue( expression )).length() ;
	    else {
		    switch((short)VariantConverter.getBaseType(expression)){
		    // Base types 1 and 64 count as length 0 without conversion.
		    case 1:
		    case 64:
		      break;
		    case 2:
		    case 3:
		    case 4:
		    case 5:
		    case 6:
		    case 7:
		    case 8:
		    case 9:
		    case 12:
		      length = (VariantConverter.toStringValue( expression )).length() ;
		      break;
		    case 18:
		    case 32:
		      // Types 18 and 32 are measured through the wrapper's default property. A null
		      // wrapper throws code 91.
		      halcwrap wrapper=(halcwrap)expression.obj;
		      if(wrapper == null){
		    	throw new halcexcep(91,null,null);
		      }
		      length= (VariantConverter.toStringValue(wrapper.getDeftProp())).length();
		      break;
		    default:
		    	throw new halcexcep(13,null,null);
		    }
	    }
	    return length;
	}
	
	/**
	 * Returns the first length chars of expression. A type-13 length throws 94, while a type-13
	 * expression returns a type-13 result.
	 */
	public static halctype left(halctype expression,halctype length)
				throws halcexcep {
		
		int count = 0;
		if ((short)VariantConverter.getBaseType(length) == 13)
			throw new halcexcep(94,null,null);
		count = VariantConverter.roundHalfEven(DateValueConverter.toNumber(length));
		// The count is range-checked before the expression type is read, so a bad count reports
		// first.
		if( ( count < 0 ) || ( count > 65535 ) ) 
			throw new halcexcep(5,null,null);
		short mvt=(short)VariantConverter.getBaseType(expression);
		if(mvt==14)
			throw new halcexcep(13,null,null);
		halctype result = new halctype();
		String text="";
		if(mvt==13) {
			result.type=13;
			return result;
		}
		text = VariantConverter.toStringValue( expression );
		if ( count == 0 ) {
	      result.s=("");
	      result.type=12;
	    } else {
	      // A count at or beyond the text length returns the whole text. For "abc" with 5, the
	      // result is "abc".
	      if ( count >= text.length() ) {
	        result.s=(text);
	        result.type=12;
	      } else {
	        result.s=(text.substring( 0, count ));
	        result.type=12;
	      }
	    }
		return result;
	}
	
	/**
	 * Takes the first length bytes, with each char counted as two bytes, so the char count rounds
	 * up: 4 bytes keep 2 chars and 5 bytes keep 3.
	 */
	public static halctype leftBytes(halctype expression,halctype length)
				throws halcexcep {
		
		int byteCount = 0;int count=0;
		if ((short)VariantConverter.getBaseType(length) == 13)
			throw new halcexcep(94,null,null);
		byteCount = VariantConverter.roundHalfEven(DateValueConverter.toNumber(length));
		// Negative byte counts map to negative char counts, -3 to -1 for example, and fail the
		// range check.
		if ( byteCount % 2 == 0 )
			count = ( byteCount / 2 );
		else
			count = ( ( byteCount + 1 ) / 2 );
		if( ( count < 0 ) || ( count > 65535 ) )
			throw new halcexcep(5,null,null);
		short mvt=(short)VariantConverter.getBaseType(expression);
		if(mvt==14)
			throw new halcexcep(13,null,null);
		halctype result = new halctype();
		String text="";
		if(mvt==13){
			result.type=13;
			return result;
		}
		text=(VariantConverter.toStringValue( expression ));
		if ( count == 0 ) {
	      result.s=("");
	      result.type=12;
	    } else if ( count > text.length() ) {
	      result.s=(text);
	      result.type=12;
	    } else {
	      if ( byteCount % 2 == 0 ) {
	        result.s=(text.substring( 0, count ));
	        result.type=12;
	      } else {
	        // an odd byte count keeps only the low byte of the last char
	        int lowByte=((text).charAt( count - 1 )) & 255;
	        result.s=(text.substring( 0, count - 1 )+
	        		(char)lowByte);
	        result.type=12;
	      }
	    }
		return result;
}
	
	/**
	 * Returns the text from char start to the end. A start past the end gives "". No argument
	 * types are checked here; midFromAny adds those checks.
	 */
	public static halctype midFrom(halctype expression,halctype start)
				throws halcexcep {
		
		int startPos = 0;
		String text = "";
		halctype result;
		startPos = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		// The start must round to 1 through 65535, and substring takes it 0-based as startPos - 1.
		if( ( startPos <= 0 ) || ( startPos > 65535 ) )
			throw new halcexcep(5,null,null);
	    text=(VariantConverter.toStringValue( expression ));
	    if( startPos > text.length() ){
	    	text="";
	    } else {
	    	text=((text).substring( startPos - 1 ));
	    }
	    result = new halctype();
	    result.s=(text);
	    result.type=12;
	    return result;
	}
	
	/**
	 * Returns count chars from char start. Both numbers are converted and range-checked before the
	 * text is read.
	 */
	public static halctype mid(halctype expression,halctype start,halctype length)
				throws halcexcep {
		
		String text = "";
		int startPos=0;int count=0;halctype result;
		startPos = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		count = VariantConverter.roundHalfEven(DateValueConverter.toNumber(length));
		if( ( startPos <= 0 ) || ( startPos > 65535 ) )
		    throw new halcexcep(5,null,null);
		if( ( count < 0 ) || ( count > 65535 ) )
		    throw new halcexcep(5,null,null);
		text=(VariantConverter.toStringValue( expression ));
		if( startPos > text.length() ) {
			text="";
		} else {
			// A count at least as long as the whole text always takes the rest from start.
			if ( count < text.length() ) {
				// A length that would run past the end is clamped to the end. For "hello" with
				// startPos 2 and count 3, the result is "ell". With count 9, it is "ello".
				if ( startPos + count > text.length() ) {
					text=((text).substring( startPos - 1 ));
				}else {
					text=(text).substring( startPos - 1, count + startPos - 1 );
				}
			} else {
				text= ((text).substring( startPos - 1 ));
			}
		}
		result = new halctype();
		result.s=(text);
		result.type=12;
		return result;
	}
	
	/**
	 * Guards midFrom with type checks. For start, type 13 throws 94, type 11 throws 91, and types
	 * 16 and 14 throw 13. A type-13 expression gives a type-13 result.
	 */
	public static halctype midFromAny(halctype expression,halctype start)
				throws halcexcep {
		
		short startType=(short)VariantConverter.getBaseType(start);
		if(startType==13)
		   throw new halcexcep(94,null,null);
		if(startType==11)
		   throw new halcexcep(91,null,null);
		if(startType==16||startType==14) {
		   throw new halcexcep(13,null,null);
		}
		short expressionType=(short)VariantConverter.getBaseType(expression);
		halctype result = new halctype();
		if(expressionType==13) {
			result.type=13;
		    return result;
		}
		if(expressionType==11) {
		    throw new halcexcep(91,null,null);
		}
		if(expressionType==16||expressionType==14) {
		    throw new halcexcep(13,null,null);
		}
		return midFrom(expression,start);
	}
	
	/**
	 * Checks only type 13: on length or start it throws 94, and on expression it gives a type-13
	 * result. Everything else is left to mid.
	 */
	public static halctype midAny(halctype expression,halctype start,halctype length)
				throws halcexcep {
		
		int vartype = 0;
		vartype = (int)VariantConverter.getBaseType(length);
		if(vartype==13){
			throw new halcexcep(94,null,null);
		}
		vartype = (int)VariantConverter.getBaseType( start );
	    if(vartype==13)  {
	      throw new halcexcep(94,null,null);
	    }
	    vartype = (int)VariantConverter.getBaseType( expression );
	    halctype result = new halctype();
	    if(vartype==13)
	    {
	      result.type=13;
	      return result;
	    }
	    return mid( expression, start, length );
	}
	
	/**
	 * Returns the text from a byte start to the end. An odd byte start aligns with a char's first
	 * byte and is a plain substring. An even start begins at a char's second byte, so the bytes
	 * are regrouped.
	 */
	public static halctype midBytes(halctype expression,halctype start)
				throws halcexcep {
		
		String text = "";
		int startByte = 0;int startPos=0;halctype result;
		startByte = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		// In this branch the byte start is odd, so the char is (b + 1)/2. Byte 3 maps to char 2.
		if ( startByte % 2 != 0 ) {
			if ( startByte % 2 == 0 )
				startPos = startByte / 2;
			else
				startPos = ( startByte + 1 ) / 2;
			if( ( startPos <= 0 ) ||( startPos > 65535 ) )
				throw new halcexcep(5,null,null);
			text=(VariantConverter.toStringValue( expression ));
			if( startPos > text.length() )
				text="";
			else
				text=(text).substring( startPos - 1 );
			result = new halctype();
			result.s=(text);
			result.type=12;
			return result;
		} 
		else {
			int textLength=0;
			// An even byte b maps to char b/2, the char whose second byte begins the result. Byte
			// 4 gives char 2, and byte 0 gives 0, which throws code 5.
			if ( startByte % 2 == 0 )
				startPos = startByte / 2;
			else
				startPos = ( startByte + 1 ) / 2;
			if( ( startPos <= 0 ) || (startPos > 65535 ) ) 
				throw new halcexcep(5,null,null);
			text=(VariantConverter.toStringValue( expression ));
			// The array is sized to the full text, but only the first textLength slots, after the
			// substring is taken, go into the result.
			char[] shifted=new char[text.length()];
			if( startPos > text.length() )
				text="";
			else {
			    // The substring has at least one char here, because startPos is no greater than
			    // the length, so textLength - 1 below is never negative.
			    text = ( (text.substring(startPos-1)));
			    textLength = text.length();
			    int[] lowBytes=new int[textLength];
			    int[] highBytes=new int[textLength];
			    for (int s = 0; s < textLength; s++) {
			      lowBytes[s] = ((text).charAt( s )) & 255;
			       highBytes[s] = ((text).charAt( s )) >>> 8;
			     }
			     // shift by one byte: low byte of the next char becomes the high byte
			     for (int s = 0, ty = 1; s < textLength - 1; s++, ty++) {
			       // Each output char takes the next char's low byte as its high byte and its own
			       // high byte as its low byte. For chars 0x4142 and 0x4344, the first output is
			       // 0x4441.
			       int combined = (lowBytes[ty] << 8) + highBytes[s];
			       shifted[s] = (char)(combined);
			     }
			     // The final output char holds only the last high byte. In that example it is
			     // 0x43.
			     shifted[textLength - 1] = (char)highBytes[textLength - 1];
			     text = (new String( shifted, 0, textLength ));              
			}
			result = new halctype();
			result.s=(text);
			result.type=12;
			return result;
		}
	}
	
	/**
	 * Takes a byte start and a byte length and maps both to chars by rounding up. An odd start
	 * behaves like mid on chars. An even start regroups the bytes as midBytes does.
	 */
	public static halctype midBytesCount(halctype expression,halctype start,halctype length)
				throws halcexcep {
		
		String text = "";
		int startByte=0;int byteCount=0;
		int startPos=0;int count=0;int ty=0;int tj=0;halctype result=null;
		startByte = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		if ( startByte % 2 == 0 )
			startPos = startByte / 2;
		else
			startPos = ( startByte + 1 ) / 2;
		byteCount = VariantConverter.roundHalfEven(DateValueConverter.toNumber(length));
		if ( byteCount % 2 == 0 )
			count = byteCount / 2;
		else
			count = ( byteCount + 1 ) / 2;
		if( ( startPos <= 0 ) || ( startPos > 65535 ) ) 
			throw new halcexcep(5,null,null);
		// Both converted values must lie in range before the text is read. Byte count -3 maps to
		// -1 and throws code 5.
		if( ( count < 0 ) || ( count > 65535 ) )
			throw new halcexcep(5,null,null);
		text=(VariantConverter.toStringValue( expression ));
		char[] shifted=new char[text.length()];
		// An odd byte start uses exactly the clamping rules of mid on the char positions.
		if ( startByte % 2 != 0 ) {
			if ( startPos > text.length() ) {
				text="";
			}
			else {
				if ( count < text.length() ) {
					if ( startPos + count > text.length() ) {
						text=(text).substring( startPos - 1 );
					}else {
						text=(text).substring( startPos - 1, count + startPos - 1 );
					}
				}
				else {
					text=(text).substring( startPos - 1 );
				}
			}
			result = new halctype();
			result.s=(text);
			result.type=12;
			return result;
		} 
		else {
			if( startPos > text.length() )
				text="";
			else {
				if ( count < text.length() ) { 
					// When the range runs past the end, everything from startPos onwards is
					// regrouped, and the trailing lone high byte is kept.
					if ( startPos + count > text.length() ) {
						text = (text).substring( startPos - 1 );
						int textLength = text.length();
						int[] lowBytes=new int[textLength];
						int[] highBytes=new int[textLength];
						for (int s = 0; s < textLength; s++) {
					       lowBytes[s] = ((text).charAt( s )) & 255;
					       highBytes[s] = ((text).charAt( s )) >>> 8;
					    }
					    ty = 0;tj = 1;
					    while (ty < textLength - 1) {
					      shifted[ty] = (char)((lowBytes[tj] << 8) + highBytes[ty]);
					      ty++;
					      tj++;
					    }
					    shifted[textLength - 1] = (char)highBytes[textLength - 1];
					    text = (new String( shifted, 0, textLength ));              
					} else {
						ty = startPos - 1;
						// The end index depends on the parity of the byte count. With startPos 2 and
						// count 3, an even byteCount gives end 5 and an odd byteCount gives end 4.
						if ( byteCount % 2 == 0 )
							tj = count + startPos;
						else
							tj = count + ty;
						text = (text).substring( ty, tj );
						int textLength = text.length();
						int[] lowBytes=new int[textLength];
						int[] highBytes=new int[textLength];
						for (int s = 0; s < textLength; s++) {
					       lowBytes[s] = ((text).charAt( s )) & 255;
					       highBytes[s] = ((text).charAt( s )) >>> 8;
					    }
					    ty = 0;tj = 1;
					    while (ty < textLength - 1) {
					      shifted[ty] = (char)((lowBytes[tj] << 8) + highBytes[ty]);
					      ty++;
					      tj++;
					    }
					    // With startPos 2 and count 2, an odd byteCount of 3 takes 2 chars and
					    // keeps the lone high byte, giving 2 output chars. An even byteCount of 4
					    // takes 3 chars and drops the last slot, also giving 2 output chars.
					    if ( byteCount % 2 != 0 ) {
					      shifted[textLength - 1] = (char)highBytes[textLength - 1];
					      text = (new String( shifted, 0, textLength ));              
					    } else {
					      text = (new String( shifted, 0, textLength - 1 ));              
					    }
					}
				} else {
					// A count no shorter than the text regroups the whole remainder, just as
					// midBytes does.
					text = ((text).substring( startPos - 1 ));
					int textLength = text.length();
					int[] lowBytes=new int[textLength];
					int[] highBytes=new int[textLength];
					for (int s = 0; s < textLength; s++) {
				       lowBytes[s] = ((text).charAt( s )) & 255;
				       highBytes[s] = ((text).charAt( s )) >>> 8;
				    }
				    ty = 0;tj = 1;
				    while (ty < textLength - 1) {
				      shifted[ty] = (char)((lowBytes[tj] << 8) + highBytes[ty]);
				      ty++;
				      tj++;
				    }
				    shifted[textLength - 1] = (char)highBytes[textLength - 1];
				    text = (new String( shifted, 0, textLength ));              
				}
			}
			result = new halctype();
			result.s=(text);
			result.type=12;
			return result;
		}
	}
	
	/**
	 * Guards midBytes with the same checks that midFromAny applies before midFrom.
	 */
	public static halctype midBytesAny(halctype expression,halctype start)
				throws halcexcep {
		
		int vartype = 0;halctype result;
		vartype = (int)VariantConverter.getBaseType(start);
		if(vartype==13){
			throw new halcexcep(94,null,null);
		}
		if(vartype==11){
			throw new halcexcep(91,null,null);
		}
		if (( vartype == 16 ) || ( vartype == 14 ) ){
			throw new halcexcep(13,null,null);
		}
		vartype = (int)VariantConverter.getBaseType( expression );
		
		if( vartype==13 ) {      
			result = new halctype();
			result.type=13;
			return result;
		}
		if(vartype==11){
			throw new halcexcep(91,null,null);
		}
		if( vartype == 16 || vartype == 14 ) {
			throw new halcexcep(13,null,null);
		}
	    return midBytes( expression, start );
}
	
	/**
	 * Checks only type 13: on length or start it throws 94, and on expression it gives a type-13
	 * result. The rest is left to midBytesCount.
	 */
	public static halctype midBytesCountAny(halctype expression,halctype start,halctype length)
				throws halcexcep {
		
		int vartype = 0;halctype result;
		vartype = (int)VariantConverter.getBaseType( length );
		if(vartype==13){
			throw new halcexcep(94,null,null);
		}
		vartype = (int)VariantConverter.getBaseType( start );
		if(vartype==13){
			throw new halcexcep(94,null,null);
		}
		vartype = (int)VariantConverter.getBaseType( expression );
		result = new halctype();
		if(vartype==13) {
			result.type=13;
			return result;
		}
		return midBytesCount( expression, start, length );
}
	
	/**
	 * Replaces every non-overlapping occurrence of search, scanning left to right. Type 11 in any
	 * argument throws 91 and type 13 throws 94; the type-11 check runs first.
	 */
	public static halctype replace(halctype expression,halctype search,halctype replacement)
				throws halcexcep {
		
		String text = "";String searchText = "";int matchAt = 0;
		short expressionType=(short)VariantConverter.getBaseType(expression);
		short searchType=(short)VariantConverter.getBaseType(search);
		short replacementType=(short)VariantConverter.getBaseType(replacement);
		if( (expressionType == 11) || (searchType == 11) || (replacementType == 11))
		    throw new halcexcep(91,null,null);
		if((expressionType == 13) || (searchType == 13) || (replacementType == 13))
			throw new halcexcep(94,null,null);  
		text=VariantConverter.toStringValue(expression);
		searchText=VariantConverter.toStringValue(search);
		String replacementText=VariantConverter.toStringValue(replacement);
		halctype result = new halctype();
		// Empty text gives "" before the search is inspected.
		if (text.length() == 0 ) {
		    result.s=("");
		    result.type=12;
		    return result;
		}
		// Comparing case-insensitively with "" only tests for emptiness, so an empty search
		// returns the text unchanged.
		if(searchText.equalsIgnoreCase("")){
		    result.s=(text);
		    result.type=12;
		    return result;
		}
		
		StringBuffer output = new StringBuffer();
		matchAt = (text.indexOf( searchText ));
		while(matchAt!=-1)
		{
			// For "aXbXc" with X replaced by "-", the output grows to "a-" and then "a-b-", and
			// the remaining "c" is appended after the loop.
			output.append( (text.substring( 0, matchAt ))).append( replacementText );
			// Searching continues only in what follows the match, so replacement text is never
			// rescanned. Replacing "a" with "aa" still ends.
			text=(text).substring( matchAt + searchText.length() );
			if(text==null)
				break;
			matchAt = (text.indexOf(searchText));
		}
		if(text != null){
			output.append( (text) );
		}
		result.s=(output.toString());
		result.type=12;
		return result;
	}
	
	/**
	 * Works like replace but drops the text before start from the result. For "abcabc" with "b"
	 * replaced by "x" from start 3, the result is "caxc".
	 */
	public static halctype replaceFrom(halctype expression,halctype search,halctype replacement,halctype start)
				throws halcexcep {
		
		String text = "";String searchText = "";int startPos = 0;int matchAt = 0;
		short expressionType=(short)VariantConverter.getBaseType(expression);
		short searchType=(short)VariantConverter.getBaseType(search);
		short replacementType=(short)VariantConverter.getBaseType(replacement);
		short startType=(short)VariantConverter.getBaseType(start);
		if( (expressionType == 11) || (searchType == 11) 
			|| (replacementType == 11) || (startType == 11))
		    throw new halcexcep(91,null,null);
		if((expressionType == 13) || (searchType == 13) 
				|| (replacementType == 13) || (startType == 13))
			throw new halcexcep(94,null,null);
		startPos = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		// Zero and negative starts are rejected here.
		if ( startPos <= 0 )
			throw new halcexcep(5,null,null);
		text=VariantConverter.toStringValue(expression);
		halctype result = new halctype();
		if ( startPos > text.length()) {
			result.s=(""); 
			result.type=12;
			return result;
		}
		
		if ( text.length() == 0) {
		    result.s=(""); 
		    result.type=12;
		    return result;
		}
		text=((text).substring( startPos - 1 ));
		searchText=VariantConverter.toStringValue(search);
		// An empty search returns the text already cut at start, not the full input.
		if(searchText.equalsIgnoreCase("")){ 
		    result.s=(text);
		    result.type=12;
		    return result;
		}
		String replacementText=VariantConverter.toStringValue(replacement);
		
		StringBuffer output = new StringBuffer();
		matchAt = text.indexOf( searchText );
		while(matchAt!=-1)
		{
			output.append( (text.substring( 0, matchAt )) ).append( replacementText );
			text=text.substring( matchAt + searchText.length() );
			if(text==null)
				break;
			matchAt = (text.indexOf(searchText));
		}
		if(text != null)
			output.append( ( text ) );
		result.s=(output.toString());
		result.type=12;
		return result;
	}
	
	/**
	 * Like replaceFrom, but it stops after count replacements. A count of 0 returns the text cut
	 * at start.
	 */
	public static halctype replaceLimited(halctype expression,halctype search,halctype replacement,halctype start,halctype count)
				throws halcexcep {
		
		String text = "";String searchText = "";halctype result=null;
		int countLeft = 0;int matchAt = 0;int startPos = 0;
		short expressionType=(short)VariantConverter.getBaseType(expression);
		short searchType=(short)VariantConverter.getBaseType(search);
		short replacementType=(short)VariantConverter.getBaseType(replacement);
		short startType=(short)VariantConverter.getBaseType(start);
		short countType=(short)VariantConverter.getBaseType(count);
		if( (expressionType == 11) || (searchType == 11) || (replacementType == 11) || (startType == 11) || (countType==11))
		    throw new halcexcep(91,null,null);
		if((expressionType == 13) || (searchType == 13) || (replacementType == 13) || (startType == 13) ||(countType==13))
			throw new halcexcep(94,null,null);
		startPos = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		if ( startPos == 0 )
			throw new halcexcep(5,null,null);
		countLeft = VariantConverter.roundHalfEven(DateValueConverter.toNumber(count));
		// -1 is the only negative count accepted, and values below it throw code 5.
		if ( countLeft < -1 )
			throw new halcexcep(5,null,null);
		text=VariantConverter.toStringValue(expression);
		result=new halctype();
		if ( startPos > text.length()) {
			result.s=(""); 
			result.type=12;
			return result;
		}
		if ( text.length() == 0) {
		    result.s=(""); 
		    result.type=12;
		    return result;
		}
		text=((text).substring( startPos - 1 ));
		if ( countLeft == 0 ){
		    result.s=(text);
		    result.type=12;
		    return result;
		}
		searchText=VariantConverter.toStringValue(search);
		if(searchText.equalsIgnoreCase("")){
		    result.s=(text);
		    result.type=12;
		    return result;
		}
		String replacementText=VariantConverter.toStringValue(replacement);
		StringBuffer output=new StringBuffer();
		matchAt = text.indexOf(searchText);
		// a count of -1 replaces every occurrence
		while(matchAt!=-1)
		{ 
			output.append( (( text.substring( 0, matchAt ) ) )).append( replacementText );
			text = (( text.substring( matchAt + searchText.length() ) ));
			// From -1 the counter moves to -2, -3 and so on, never reaching 0, so only the end of
			// matches stops the loop. With count 2, replacing "a" with "b" in "aaaa" gives "bbaa".
			countLeft=countLeft-1;
			if (text==null || countLeft==0) 
				break;
			matchAt = text.indexOf(searchText);
		}
		
		if(text != null){
			output.append(text); 
		}
		result.s=(output.toString());
		result.type=12;
		return result;
	}
	
	/**
	 * Adds a compare mode to replaceLimited: 0 matches exactly and 1 matches after lower-casing.
	 * The output always keeps the original text around each replacement.
	 */
	public static halctype replaceLimitedWithCase(halctype expression,halctype search,halctype replacement,halctype start,
				halctype count,halctype compare)
				throws halcexcep {
		
		String text = "";String searchText = "";int startPos=0;
		int countLeft = 0;int matchAt = 0;int compareMode=0;
		short expressionType=(short)VariantConverter.getBaseType(expression);
		short searchType=(short)VariantConverter.getBaseType(search);
		short replacementType=(short)VariantConverter.getBaseType(replacement);
		short startType=(short)VariantConverter.getBaseType(start);
		short countType=(short)VariantConverter.getBaseType(count);
		short compareType=(short)VariantConverter.getBaseType(compare);
		// All six arguments are checked for type 14 first, then type 11, then type 13.
		if((expressionType == 14) || (searchType == 14) || (replacementType == 14) || (startType == 14) ||(countType==14)|| (compareType==14))
			throw new halcexcep(13,null,null);
		if( (expressionType == 11) || (searchType == 11) || (replacementType == 11) || (startType == 11) || (countType==11)|| (compareType==11))
		    throw new halcexcep(91,null,null);
		if((expressionType == 13) || (searchType == 13) || (replacementType == 13) || (startType == 13) ||(countType==13)|| (compareType==13))
			throw new halcexcep(94,null,null);
		// The mode is validated before start and count, so a bad mode reports first.
		compareMode = VariantConverter.roundHalfEven(DateValueConverter.toNumber(compare));
		if (compareMode < 0 || compareMode > 1 )
			throw new halcexcep(5,null,null);
		startPos = VariantConverter.roundHalfEven(DateValueConverter.toNumber(start));
		if ( startPos == 0 )
			throw new halcexcep(5,null,null);
		countLeft = VariantConverter.roundHalfEven(DateValueConverter.toNumber(count));
		if ( countLeft < -1 )
			throw new halcexcep(5,null,null);
		text=VariantConverter.toStringValue(expression);
		halctype result = new halctype();
		if ( startPos > text.length()) {
			result.s=(""); 
			result.type=12;
			return result;
		}
		if ( text.length() == 0) {
		    result.s=(""); 
		    result.type=12;
		    return result;
		}
		text=((text).substring( startPos - 1 ));
		if ( countLeft == 0 ){
		    result.s=(text);
		    result.type=12;
		    return result;
		}
		searchText=VariantConverter.toStringValue(search);
		if(searchText.equalsIgnoreCase("")){
		    result.s=(text);
		    result.type=12;
		    return result;
		}
		String replacementText=VariantConverter.toStringValue(replacement);
		StringBuffer output=new StringBuffer();
		// searchedText is the copy searched in; it is lower-cased for a case-insensitive compare
		String searchedText=text;
		if(compareMode > 0){
			searchedText=(hcstring.tolowcase(text));
			searchText=(hcstring.tolowcase(searchText));
		}
		matchAt = searchedText.indexOf(searchText);
		while(matchAt!=-1)
		{ 
			// matchAt is found in searchedText but used to cut text. This relies on tolowcase
			// keeping the string length unchanged.
			output.append( (( text.substring( 0, matchAt )) )).append( replacementText );
			text = (( text.substring( matchAt + searchText.length() ) ));
			// searchedText is rebuilt from the remaining text each pass, so it stays aligned index
			// for index with text.
			searchedText = (( text ));
			if(compareMode > 0){
				searchedText = hcstring.tolowcase(searchedText);
			}
			countLeft=countLeft-1;
			if (text==null || countLeft==0) 
				break;
			matchAt = searchedText.indexOf(searchText);
		}
		if(text != null){
			output.append(text); 
		}
		result.s=(output.toString());
		result.type=12;
		return result;
	}
	
	/**
	 * Returns the last length chars. For "hello" with 3, the result is "llo".
	 */
	public static halctype right(halctype expression,halctype length)
				throws halcexcep {
		
		String text = "";
		int count = 0;
		halctype result = new halctype();
		if ((short)VariantConverter.getBaseType(length) == 13) {
		    throw new halcexcep(94,null,null);
		  }
		  count = VariantConverter.roundHalfEven(DateValueConverter.toNumber(length));
		  // The count is range-checked before the expression type is read, as in left.
		  if( ( count < 0 ) || ( count > 65535 ) ) {
		    throw new halcexcep(5,null,null);
		  }
		  if((VariantConverter.getBaseType(expression)) == 13) {
			  result.type=13;
			  return result;
		  }
		  text = ( ( VariantConverter.toStringValue( expression ) ) );
		  if ( count == 0 ) {
			  result.s=("");
			  result.type=12;
		  } else if ( count >= text.length()) {
			  result.s=(text);
			  result.type=12;
		  } else { 
			result.s=(text.substring( text.length() - count)); 
			result.type=12;
		  }
		  return result;
	}
	
	/**
	 * Takes the last length bytes, rounding up to chars. An odd byte count regroups bytes within
	 * the tail, as midBytes does.
	 */
	public static halctype rightBytes(halctype expression,halctype length)
				throws halcexcep {
		
		String text = "";
		int count = 0;
		halctype result = new halctype();
		if ((short)VariantConverter.getBaseType(length) == 13) 
			throw new halcexcep(94,null,null);
		int byteCount = VariantConverter.roundHalfEven(DateValueConverter.toNumber(length));
		if ( byteCount % 2 == 0 )
			count = ( byteCount / 2 );
		else
			count = ( ( byteCount + 1 ) / 2 );
		if( ( count < 0 ) || ( count > 65535 ) )
			throw new halcexcep(5,null,null);
		if((VariantConverter.getBaseType(expression)) == 13) {
			result.type=13;
			return result;
		}
		text = ( VariantConverter.toStringValue( expression ) );
		if ( count == 0 ) {
			result.s=("");
			result.type=12;
		} else if ( count > text.length()) {
			result.s=(text);  
			result.type=12;
		} else {  
			if ( byteCount % 2 == 0 ) {
				result.s=(text.substring( text.length() - count ));
				result.type=12;
			} else {
				String sub = text.substring( text.length() - count );
				int tailLength = sub.length();
				int[] lowBytes=new int[tailLength];
				int[] highBytes=new int[tailLength];
				char[] shifted=new char[text.length()];
				// The loop fills both arrays from the end, but each slot depends only on its own
				// char, so the order does not change the values.
				for (int s = tailLength - 1; s >= 0; s--) {
					lowBytes[s] = ((sub).charAt( s )) & 255;
					highBytes[s] = ((sub).charAt( s )) >>> 8;
				}
				// shift by one byte: low byte of the next char becomes the high byte
				int ty = tailLength - 1,tj = ty;
				// tj starts at the last index and falls with s, so slot s pairs the low byte of
				// char s + 1 with the high byte of char s. For tail 0x4142 and 0x4344, slot 0
				// becomes 0x4441 and slot 1 becomes 0x43.
				for (int s = ty - 1; s >= 0; s--) {
					int combined = (lowBytes[tj--] << 8) + highBytes[s];
					shifted[s] = (char)(combined);
				}
				shifted[ty] = (char)highBytes[ty];
				result.s=(new String( shifted, 0, tailLength ));  
				result.type=12;
			}
		}
		return result;
	}
	
	/**
	 * Removes trailing ' ' chars only.
	 */
	public static halctype trimRight(halctype expression)
				throws halcexcep {
		
		short mvt=(short)VariantConverter.getBaseType(expression);
		halctype result = new halctype();
		if(mvt==13) {
			result.type=13;
			return result;
		}
		String blankstr = "";
		blankstr = VariantConverter.toStringValue(expression);
		if ( blankstr.equals("") )  {
			blankstr = "";
		} else   {
			int size = blankstr.length() ;
			// For "ab  ", size drops from 4 to 2 and stops at 'b', giving "ab". For "   ", size
			// reaches 0 and the result is "".
			while ( ( blankstr.charAt( size - 1 ) == ' ' )
					&& ( --size != 0 ) );
			if ( size == 0 ) {
				blankstr = "";
			} else  {
				blankstr = (blankstr).substring( 0, size );
			}
		}
		result.s=(blankstr);
		result.type=12;
		return result;
	}
	
	public static halctype repeatSpaces(halctype number)
				throws halcexcep {
		
		int count = 0;
		double countValue=0;
		 halctype result;
		 StringBuffer blankstr = new StringBuffer();
		  countValue=0;
		  switch ((int)VariantConverter.getBaseType( number )) {
		  case 1:
		  case 2:
		  case 3:
		  case 4:
		  case 5:
		  case 6:
		  case 7:
		  case 8:
		  case 64:
			  countValue = VariantConverter.toDouble(number);
			  break;
		  case 9:
			  countValue = DateValueConverter.toNumber(number);
			  break;
		  case 11:
			  throw new halcexcep(91,null,null);
		  case 13:
			  throw new halcexcep(94,null,null);
		  // A non-numeric type-12 string has no break, so it falls through to default and throws
		  // code 13.
		  case 12:
			  if ( VariantConverter.isNumericString(number.s) ) {
				  countValue = VariantConverter.parseNumber(number.s);      
				  break;
			  }
		  default:
		      throw new halcexcep(13,null,null);       
		  }
		  // The range is checked on the unrounded double, so 65535.4 passes and rounds to 65535,
		  // while -0.4 fails.
		  if ( ( countValue < 0 ) || ( countValue > 65535 ) )
			  throw new halcexcep(5,null,null);
		  count = VariantConverter.roundHalfEven( countValue );
		  for ( int rh = 1; rh <= count; rh++ )
			  blankstr.append(" ");
		  result = new halctype();
		  result.s=(blankstr.toString());
		  result.type=12;
		  return result;
	}
	
	/**
	 * Returns -1, 0 or 1 with type 4, based on String.compareTo of the two string forms. Type 13
	 * in either argument gives a type-13 result.
	 */
	public static halctype compare(halctype first,halctype second)
				throws halcexcep {
		
		int order = 0;int sign=0;
		halctype result;
		result=new halctype();
		short tmp1 = (short)VariantConverter.getBaseType( first );
		short tmp2 = (short)VariantConverter.getBaseType( second );
		if ( tmp1 == 14 || tmp2 == 14 )
			throw new halcexcep(13,null,null);
		if ( tmp1 == 11 || tmp2 == 11 )
			throw new halcexcep(91,null,null);
		if ( (tmp1 == 13) || (tmp2 == 13) ) 
			result.type=13;	
		else {
			// Only the sign of the compareTo result is kept, as -1, 0 or 1.
			order = ( VariantConverter.toStringValue(  first ).compareTo( VariantConverter.toStringValue(  second ) ) );
			if(order>0)
     		    sign=1;
       		else if(order<0)
       			sign=-1;
			result.d=sign;
			result.type=4;
		}
		return result;
	}
	
	/**
	 * Returns -1, 0 or 1 with type 4. The compare argument is examined only when neither value has
	 * type 13.
	 */
	public static halctype compareWithMode(halctype first,halctype second,halctype compare)
				throws halcexcep {
		 
		int compareMode = 0;int sign=0;
		halctype result = null;
		String firstText="";String secondText="";
		result = new halctype();
		short tmp1 = (short)VariantConverter.getBaseType( first );
		short tmp2 = (short)VariantConverter.getBaseType( second );
		if ( (tmp1 == 14) || (tmp2 == 14) )
			throw new halcexcep(13,null,null);
		if ( (tmp1 == 11) || (tmp2 == 11) )
			throw new halcexcep(91,null,null);
		if ( (tmp1 == 13) || (tmp2 == 13) ) {
			result.type=13;
		} else { 
			firstText = VariantConverter.toStringValue( first );
			secondText  = VariantConverter.toStringValue( second );
			tmp1 =  (short)VariantConverter.getBaseType( compare );
			if ( tmp1 == 14 )
				throw new halcexcep(13,null,null);
			if ( tmp1 == 13 )
				throw new halcexcep(94,null,null);
			// The mode is rounded half-even. Mode 1 compares the lower-cased strings, so "ABC" and
			// "abc" give 0.
			compareMode = VariantConverter.roundHalfEven(DateValueConverter.toNumber(compare));  
			// 0 compares binary, 1 compares text; any other mode gives 0
			if ( compareMode == 0 ) {
				sign = firstText.compareTo( secondText ) ;
				if(sign>0)
					sign=1;
				else if(sign<0)
					sign=-1;
			} else if ( compareMode == 1 ) {
				sign = (hcstring.tolowcase(firstText)).compareTo((hcstring.tolowcase(secondText)));
				if(sign>0)
					sign=1;
				else if(sign<0)
					sign=-1;
			} 
			result.d = sign;
			result.type=4;
		}
		return result;
	}
	 
 	/**
 	 * Builds a string of count copies of one char. The char is the first char of a string
 	 * argument, or else a numeric code reduced modulo 256. Only repeat calls it.
 	 */
 	private static halctype  
 				repeatChar(halctype  number,  halctype character)
 				throws halcexcep { 
 		
 		StringBuffer repeated=null;
 		char fillChar=0;
 		double countValue=0;
 		short mvt=(short)VariantConverter.getBaseType( number );
		  if( mvt == 14 )       
		    throw new halcexcep(13,null,null); 
		  if( mvt == 13 )       
		    throw new halcexcep(94,null,null); 
		  if( mvt == 11 )       
		    throw new halcexcep(91,null,null); 
		  countValue=0;  
		  countValue = ((mvt == 9)?( DateValueConverter.toNumber(
				  				number) ):( VariantConverter.toDouble(number) ));  
		  // The count must be at least 0 and below 0x7fffffff before rounding.
		  if ( ( countValue < 0 ) || ( countValue >= 0x7fffffff ) )
		    throw new halcexcep(5,null,null);
		  int count =  VariantConverter.roundHalfEven( countValue );  
		  int charCode = 0;
		  mvt=(short)VariantConverter.getBaseType( character );
		  switch ( mvt )  {   
		  case 2:
		  case 5:            
		  case 3:
		  case 4:
		  case 6:
		  case 9:
		  case 7:
		  case 8:
		    // Numeric char codes are rounded half-even through DateValueConverter.
		    charCode = VariantConverter.roundHalfEven(DateValueConverter.toNumber(character));     
		    break;
		  case 1:
		  case 64:
		    // Types 1 and 64 use char code 0.
		    charCode = 0;
		    break;
		  case 12:
		  case 32:
		    // Only the first char is used, and an empty string throws code 5. With count 3 and
		    // "xyz", the result is "xxx".
		    String charText = VariantConverter.toStringValue(character);  
		    if ( charText.length() == 0 )  
		      throw new halcexcep(5,null,null);
		    if ( ( count >= 0 ) && ( charText != null ) ) {
		      if ( count > 0x7fffffff )     
		        throw new halcexcep(14,null,null);
		      fillChar = charText.charAt( 0 );
		      if ( count == 0 )           
		        repeated = new StringBuffer("");
		      else {            
		    	 repeated = new StringBuffer( count );
		         for (int rh = 0; rh < count; rh++)
		           repeated.append( fillChar );
		      }
		    } else {
		      halcexcep msg_exception = 
		    		  new halcexcep(8,null,null);
		      throw msg_exception;
		    }
		    break;
		  default:
		    throw new halcexcep(13,null,null);   
		  }
		  // Numeric and empty arguments build the result here. The string case has already filled
		  // repeated.
		  if ( ( mvt != 12 ) && ( mvt != 32 ) ) { 
		    // Codes outside -32768 to 32767 throw code 6 before any reduction.
		    if ( charCode < -32768 || charCode > 32767) {
		      throw new halcexcep(6,null,null);
		    }
		    // the character code is taken modulo 256
		    if ( charCode >= 0 )
		    	fillChar = ((char)(charCode % 256));
		    else {
		    	// A negative code wraps into the 0 to 255 range. -1 gives -1 % 256 = -1, so the
		    	// char is 256 - 1 = 255. A positive 321 gives 65.
		    	fillChar = ((char)(256 - (Math.abs(charCode % 256))));
		    }
		    if( count != 0 ) {    
		      repeated = new StringBuffer( count );
		      for ( int rh = 0; rh < count; rh++ )
		        repeated.append(fillChar);
		    }  else
		      repeated = new StringBuffer("");
		  }
		  halctype result=new halctype();
		  result.s=(repeated.toString());
		  result.type=12;
		  return result;
 	}
	
	/**
	 * Checks the character argument for types 13 and 11, then hands both values to repeatChar,
	 * which checks the count.
	 */
	public static halctype repeat(halctype number,halctype character)
				throws halcexcep {
		
		short vartype=0;halctype rv=new halctype();
		 vartype = (short)VariantConverter.getBaseType(character);      
		  if ( vartype == 13 )
		    throw new halcexcep(94,null,null);
		  if ( vartype == 11 )
		    throw new halcexcep(91,null,null);
		  return repeatChar( number, character ); 
	}
	 
	/**
	 * Reverses the string form with StringBuffer.reverse. Type 13 throws 94, and empty text gives
	 * "".
	 */
	public static halctype reverse2(halctype expression)
				throws halcexcep {
	 
		String text = null;halctype result = new halctype();
		if ( (short)VariantConverter.getBaseType(expression) == 13 )
			throw new halcexcep(94,null,null);
		text = VariantConverter.toStringValue(expression);
		if ( ( (text) ).length() == 0 ) {
		    result.s=(""); 
		    result.type=12;
		    return result;
		}
		result.s=(( new StringBuffer(text) ).reverse( ).toString());
		result.type=12;
		return result;
	}
	
	/**
	 * String.trim removes every leading and trailing char up to U+0020, tabs and newlines
	 * included, so it strips more than trimLeft or trimRight.
	 */
	public static halctype trim2(halctype expression)
				throws halcexcep {
		
		short vartype = 0;
		vartype = (short)VariantConverter.getBaseType(expression);
		halctype result = new halctype();
		if(vartype == 13) {
			result.type=13;
		    return result;
		}
		result.s=(VariantConverter.toStringValue(expression).trim( ));
		result.type=12;
		return result;
	}
	
	/**
	 * Upper-cases with String.toUpperCase in the default locale, whereas lower goes through
	 * hcstring.tolowcase. The type handling matches lower.
	 */
	public static halctype upper(halctype expression)
				throws halcexcep {
		
		halctype result = new halctype();
		String blankstr = "";
		short mvt=(short)VariantConverter.getBaseType(expression);
		if(mvt == 13) {
			result.type=13;
			return result;
		}
		switch(mvt) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 12:
		case 32:
		case 64:
			blankstr = VariantConverter.toStringValue(expression);
			if ( blankstr == null)
				throw new halcexcep(94,null,null);
			result.s=(blankstr.toUpperCase( ));
			result.type=12;
			return result;
		case 11:
			throw new halcexcep(91,null,null);
		default:
			throw new halcexcep(13,null,null);
		}
	}
	
	/**
	 * fromIndex is a 0-based start. The result is 1-based, with 0 meaning no match. searchText
	 * must be non-empty because its first char is read.
	 */
	public static int indexOfIgnoreCase(String text,String searchText,int fromIndex){
		
		int position = 0;int textLength=0;int searchLength=0;
		int lowerFirst=0;int letterFirst=0;
		char firstChar;
		char otherCase;
		textLength = text.length();
		searchLength = searchText.length();
		// A search text that cannot fit from fromIndex onwards fails at once.
		if ( ( searchLength + fromIndex ) > textLength )
			return 0;
		firstChar = searchText.charAt( 0 );
		// ASCII 97 to 122 are the lower-case letters and 65 to 90 the upper-case ones.
		if ( ( 97 <= firstChar ) && ( 122 >= firstChar ) ) {
			lowerFirst = 1;
		}
		// a letter is looked for in both cases
		if ( ( lowerFirst != 0 ) || ( ( 65 <= firstChar ) && ( 90 >= firstChar ) ) ) {
			letterFirst = 1;
		}
		// The scan starts at fromIndex and moves forward one candidate at a time.
		position = fromIndex;
		if ( lowerFirst != 0 ) {
			// Flips an ASCII letter by 32 to its other case. For a non-letter letterFirst stays 0 and
			// otherCase is never used.
			otherCase = (char)(firstChar - 32);
		} else {
			otherCase = (char)(firstChar + 32);
		}
		do {
			if ( letterFirst != 0 ) {
				// Both case forms of the first char are searched, and the nearer hit is taken. A
				// form that is absent, reported as -1, loses to the other.
				int first = text.indexOf( firstChar, position );
				int second = text.indexOf( otherCase, position );
				if ( first == -1 ) {
					position = second;
				}
				else if ( second == -1 ) {
					position = first;
				}
				else {
					if ( first > second )
						position = second;
					else
						position = first;
	 			 }
			}  
			else	
				position = text.indexOf( firstChar, position );
			// A first char that is missing, or one found too close to the end to fit the whole
			// search, ends the search with 0.
			if ( ( position == -1 ) || ( ( position + searchLength ) > textLength ) ) 
				return 0;
	       // Each candidate is confirmed with equalsIgnoreCase, and a miss resumes one char later.
	       // For "xAbab" and "ab" from 0, candidate 1 holds "Ab", so the result is 2.
	       if ( text.substring( position, position + searchLength ).equalsIgnoreCase( searchText )  )
	          return position + 1;
	       else
	          position = position + 1;        
	   } while ( true );  
	}
	
	// marker element: a string value whose numeric slot holds a fixed sentinel
	private static boolean isMarker(halctype value){
		
		// Both tests must hold. d is compared with == against the exact double, so any other d
		// makes an ordinary type-12 element.
		if((VariantConverter.getBaseType(value)==12)&&
		   (value.d==0.67728266)) {
		  return(true);
		}else {
		  return(false);
		}	
	}
}
