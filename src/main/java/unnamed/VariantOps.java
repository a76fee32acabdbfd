/*
 * Implements script built-in functions over halctype variant values: array creation, substring
 * filtering, splitting, type tests, array bounds and colour packing. Most methods read the base
 * type code of each argument through VariantConverter, reject unsupported codes by throwing
 * halcexcep with a numeric code, convert the rest to strings or numbers, and return a new halctype
 * whose type field marks the kind of result. The filter and split methods share one pattern: they
 * collect result strings in a HalcVector, then build a one-dimensional halcarr whose upper bound
 * is the count minus one and fill it through VariantConverter.assignAtIndices. Boolean results use
 * -1 for true and 0 for false. The class declares no fields, so calls share no state.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.awt.Color;

import script.dT.basicData;

import util.hcstr.hcstring;

public class VariantOps implements basicData {
	/**
	 * Wraps the given elements as a one-dimensional array value. The upper bound is the length
	 * minus one, so three elements give bound 2, and null gives bound -1 with an empty backing
	 * array. The elements array itself becomes the backing store, replacing whatever fromIntArray
	 * allocated, so later writes through either reference are seen by the other.
	 */
	public static halctype newArray(halctype[] elements) throws halcexcep {
		int[] index = new int[1];
		index[0] = elements == null ? -1 : elements.length - 1;
		halctype arr = VariantConverter.fromIntArray(index);
		if (elements == null) ((halcarr) arr.obj).array = new halctype[0];
		else ((halcarr) arr.obj).array = elements;

		return arr;
	}
	/**
	 * Returns the string form of each element of the array argument that contains the search text,
	 * case-sensitively and in input order. Base type 11 fails with error 91, base type 13 with
	 * error 95, and a first argument whose base type is not 16 fails with error 13 tagged
	 * "filter". An empty search text matches every element because indexOf of an empty string is
	 * 0. Kept elements are stored as strings even if they were numbers.
	 */
	public static halctype filterContains(halctype InHalcArr, halctype srch) throws halcexcep {
		halctype ret;
		
		int i, j;
		halctype temp;
		halcarr isa, osa;
		short inParamMina = (short)VariantConverter.getBaseType(InHalcArr);
		short srchMina = (short)VariantConverter.getBaseType(srch);
		if(inParamMina == 11 || srchMina == 11)
			throw new halcexcep(91,null,null);
		if(inParamMina == 13 || srchMina == 13)
			throw new halcexcep(95,null,null);
		if(inParamMina != 16)
			{
				halcexcep toss = new halcexcep(13,null,null);
				toss.setDynamicMessage("filter");
				throw toss;
			}
		isa = (halcarr)InHalcArr.obj;

		String ekRstr = VariantConverter.toStringValue(srch);
		
		util.vect.HalcVector backArr = new util.vect.HalcVector();

		int ekLen = HalcArrayUtil.elementCount(isa);
		for(i = 0 ; i < ekLen ; ++i )
		{
			String rekStr = VariantConverter.toStringValue(HalcArrayUtil.getElement(isa, i));
			if(rekStr.indexOf(ekRstr)!=-1) backArr.addElement(rekStr);
		}

		// With no matches the upper bound becomes -1 and the backing array has length 0, so the
		// fill loop is skipped and an empty array is returned.
		i = backArr.size()-1;
		ret= new halctype();
			osa= new halcarr();
			osa.sub = new int[1];
			osa.sub[0] = i;
			osa.dim = 1;
			osa.array = new halctype[i+1];
		ret.obj = osa;
		ret.type = 16;
		int[] indices = new int[1];
		// Fills from the last index down. Each entry is a fresh string value of type 12 placed at
		// the same index it had in backArr, so order is preserved.
		for (j = i ; j >= 0 ; --j)
		{
		    String item = backArr.elementAt(j).toString();
			indices[0] = j;
			temp = new halctype();
			temp.s = item;
			temp.type = 12;
			VariantConverter.assignAtIndices(ret,indices,temp);
		}
		
		return ret;
	}
	
	/**
	 * Works like filterContains, but the third argument picks the sense. When it converts to true,
	 * elements containing the search text are kept; when it converts to false, elements that lack
	 * it are kept. With an empty search text, true keeps everything and false keeps nothing.
	 */
	public static halctype filterMatching(halctype InHalcArr, halctype srch , halctype Incld) throws halcexcep {
		halctype ret;
		
		
		int i, j;
		halctype temp;
		halcarr isa, osa;
		short inParamMina = (short)VariantConverter.getBaseType(InHalcArr);
		short srchMina = (short)VariantConverter.getBaseType(srch);
		short inclMina = (short)VariantConverter.getBaseType(Incld);
		if(inParamMina == 11 || srchMina == 11 || inclMina == 11)
			throw new halcexcep(91,null,null);
		if(inParamMina == 13 || srchMina == 13 || inclMina == 13)
			throw new halcexcep(95,null,null);
		if(inParamMina != 16)
			{
				halcexcep toss = new halcexcep(13,null,null);
				toss.setDynamicMessage("filter");
				throw toss;
			}
		isa = (halcarr)InHalcArr.obj;

		String ekRstr = VariantConverter.toStringValue(srch);
		
		util.vect.HalcVector backArr = new util.vect.HalcVector();

		int ekLen = HalcArrayUtil.elementCount(isa);
		for(i = 0 ; i < ekLen ; ++i )
		{
			String rekStr = VariantConverter.toStringValue(HalcArrayUtil.getElement(isa, i));
			// toBoolean turns the include flag into -1 or 0, matching the two switch cases. The
			// flag is converted again for every element.
			int includeMode = VariantConverter.toBoolean(Incld)?-1:0;
			switch (includeMode) {
				case -1:
				{
					if(rekStr.indexOf(ekRstr)!=-1) backArr.addElement(rekStr);
					break;
				}
				case 0:
				{
					if(rekStr.indexOf(ekRstr)==-1) backArr.addElement(rekStr);
					break;
				}
			}
		}

		i = backArr.size()-1;
		ret= new halctype();
			osa= new halcarr();
			osa.sub = new int[1];
			osa.sub[0] = i;
			osa.dim = 1;
			osa.array = new halctype[i+1];
		ret.obj = osa;
		ret.type = 16;
		int[] indices = new int[1];
		for (j = i ; j >= 0 ; --j)
		{
		    String item = backArr.elementAt(j).toString();
			indices[0] = j;
			temp = new halctype();
			temp.s = item;
			temp.type = 12;
			VariantConverter.assignAtIndices(ret,indices,temp);
		}
		
		return ret;
	}

	/**
	 * Extends filterMatching with a compare argument. 0 compares exactly, any positive value
	 * compares lowercased copies, and a negative value fails with error 5. Kept elements keep
	 * their original case, since only the lowered copies are searched. For example, "Apple" and
	 * "grape" searched for "AP" with include true give ["Apple", "grape"] under compare 1 and an
	 * empty array under compare 0.
	 */
	public static halctype filterIgnoringCase(halctype InHalcArr, halctype srch , halctype Incld, halctype Compare) throws halcexcep {
		halctype ret;
		
		int i, j;
		halctype temp;
		halcarr isa, osa;
		short inParamMina = (short)VariantConverter.getBaseType(InHalcArr);
		short srchMina = (short)VariantConverter.getBaseType(srch);
		short inclMina = (short)VariantConverter.getBaseType(Incld);
		short comMina = (short)VariantConverter.getBaseType(Compare);
		if(inParamMina == 11 || srchMina == 11 || inclMina == 11 || comMina == 11 )
			throw new halcexcep(91,null,null);
		if(inParamMina == 13 || srchMina == 13 || inclMina == 13 || comMina == 13)
			throw new halcexcep(95,null,null);
		if(inParamMina != 16)
			{
				halcexcep toss = new halcexcep(13,null,null);
				toss.setDynamicMessage("filter");
				throw toss;
			}
		isa = (halcarr)InHalcArr.obj;

		String ekRstr = VariantConverter.toStringValue(srch);
		
		util.vect.HalcVector backArr = new util.vect.HalcVector();

		int ekLen = HalcArrayUtil.elementCount(isa);
		// The compare mode is checked once before the loop, so a negative mode fails even when the
		// array is empty.
		int compy = VariantConverter.toInt(Compare);
		if (compy < 0) 
			throw new halcexcep(5,null,null);
		for(i = 0 ; i < ekLen ; ++i )
		{
			String rekStr = VariantConverter.toStringValue(HalcArrayUtil.getElement(isa, i));
			int includeMode = VariantConverter.toBoolean(Incld)?-1:0;
			String a = "" ;
			String b = "" ;
			// a positive compare mode matches case-insensitively
			if(compy>0) {
				a = hcstring.tolowcase(rekStr);
				b = hcstring.tolowcase(ekRstr);
			}else {
				a=rekStr;
				b=ekRstr;
			}
			
			switch (includeMode) {
				case -1:
				{
					if(a.indexOf(b)!=-1) backArr.addElement(rekStr);
					break;
				}
				case 0:
				{
					if(a.indexOf(b)==-1) backArr.addElement(rekStr);
					break;
				}
				default:{
				}
				
			}
		}

		i = backArr.size()-1;
		ret= new halctype();
			osa= new halcarr();
			osa.sub = new int[1];
			osa.sub[0] = i;
			osa.dim = 1;
			osa.array = new halctype[i+1];
		ret.obj = osa;
		ret.type = 16;
		
		int[] indices = new int[1];
		
		for (j = i ; j >= 0 ; --j)
		{
		    String item = backArr.elementAt(j).toString();
			indices[0] = j;
			temp = new halctype();
			temp.s = item;
			temp.type = 12;
			VariantConverter.assignAtIndices(ret,indices,temp);
		}
		
		return ret;
	}

	/**
	 * Ignores its argument and returns a fresh value of type 11 that holds no object.
	 */
	public static halctype newNothing(halctype dummy) throws halcexcep {
		halctype retInput = new halctype();
		retInput.type = 11;
		return retInput;
	}

	/**
	 * Returns a type-2 value that is -1 only when the base type is 16, the same code every array
	 * check in this class requires.
	 */
	public static halctype isArray(halctype InVal) throws halcexcep {
		short INpa = (short)VariantConverter.getBaseType(InVal);
		halctype retIsarr = new halctype();
		// VB booleans: True is -1, False is 0
		retIsarr.d = INpa == 16  ? -1 : 0;
		retIsarr.type= 2;
		return retIsarr;
	}

	/**
	 * Returns -1 when the base type is 1 or 64, the two codes typeName reports as "Empty", and 0
	 * otherwise. For an object-like value the type of its default value is tested instead, so an
	 * object whose default value is empty counts as empty.
	 */
	public static halctype isEmpty(halctype InVal) throws halcexcep {
		halctype retInput = new halctype();
		short INpa = (short)VariantConverter.getBaseType(InVal);
		if(VariantConverter.isObjectLike(InVal))
			try{
				INpa = (short)VariantConverter.getBaseType(VariantConverter.getDefaultValue(InVal));
			}catch(Exception e){
				// the object's default value could not be read; keep the object's own type
			}
		retInput.type = 2;
		retInput.d = (INpa == 1 || INpa == 64) ? -1 : 0;
		return retInput;
	}

	/**
	 * Returns -1 only for base type 13. A base-type-32 value wrapping an object with a default
	 * property is judged by that property, recursively, so nested defaults are followed. A
	 * base-type-32 value with a null object yields 0.
	 */
	public static halctype isNull(halctype InVal) throws halcexcep {
		halctype retInput = new halctype();
		short INpa = (short)VariantConverter.getBaseType(InVal);
		if(INpa == 32)
			if((InVal.obj!=null) && ((halcwrap)InVal.obj).hasDefProp())
				return isNull(((halcwrap)InVal.obj).getDeftProp());
		retInput.type = 2;

		retInput.d = (INpa == 13) ? -1 : 0;
		return retInput;
	}

	/**
	 * Codes 1 to 8 and 64 count as numeric without looking at the value, so an Empty value counts
	 * too. Strings are judged by isNumericString, codes 9 and 13 are never numeric, and any other
	 * code fails with error 13. An object-like argument is first replaced by its default value. A
	 * null object fails with error 91, and a ClassCastException while reading the default becomes
	 * error 13.
	 */
	public static halctype isNumeric(halctype InVal) throws halcexcep {
		boolean isNum = true;
		short INpa = (short)VariantConverter.getBaseType(InVal);

		// objects are judged by their default value
		if (VariantConverter.isObjectLike(InVal))
			if(InVal.obj != null) {
				try {
					InVal = VariantConverter.getDefaultValue(InVal);
					INpa = (short)VariantConverter.getBaseType(InVal);
				}catch (java.lang.ClassCastException ce) {
					throw new halcexcep(13,null,null);
				}
			}
			else {
				throw new halcexcep(91,null,null);
			}    
			
		switch(INpa){
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 64:
				isNum = true;
				break;
			case 12:
				isNum = VariantConverter.isNumericString(VariantConverter.toStringValue(InVal));
				break;
			case 9:
			case 13:
				isNum = false;
				break;
			default:
				{
					throw new halcexcep(13,null,null);
				}
		}

		halctype result = new halctype();
		result.type= 2;
		result.d = isNum?-1:0;
		return result;
	}

	/**
	 * Returns -1 when isObjectLike accepts the value and 0 otherwise, as a type-2 value.
	 */
	public static halctype isObject(halctype InVal) throws halcexcep {
		short INpa = (short)VariantConverter.getBaseType(InVal);
		halctype retIsarr = new halctype();
		retIsarr.d = VariantConverter.isObjectLike(InVal) ? -1 : 0;
		retIsarr.type= 2;
		return retIsarr;
	}

	/**
	 * Accepts only base type 16, failing with error 13 otherwise, and returns 0 as a type-5 value.
	 * The arrays built in this class all start at index 0.
	 */
	public static halctype getLowerBound(halctype Indat) throws halcexcep {
		short inDat = (short)VariantConverter.getBaseType(Indat);
		if(inDat!=16) throw new halcexcep(13,null,null);
		halctype lowBound = new halctype();
		lowBound.d = (inDat==16) ? 0 : 0;
		lowBound.type = 5;
		return lowBound;
	}
	/**
	 * Validates the dimension argument and returns 0 for any valid one. The dimension passes
	 * through roundHalfEven, with a date first turned into its OLE date number. It must lie
	 * between 1 and the array's dim field, or error 9 is raised, so dimension 2 on a
	 * one-dimensional array fails. Code 13 gives error 94, code 14 error 13 and code 11 error 91.
	 */
	public static halctype getBound(halctype InArr , halctype InDim) throws halcexcep {
		double hiBound = 0;
		short inArr = (short)VariantConverter.getBaseType(InArr);
		if(inArr!=16) throw new halcexcep(13,null,null);
		short inDim = (short)VariantConverter.getBaseType(InDim);
		switch(inDim)
		{
			case 9: 
				hiBound = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(InDim));
				break;
			case 13: throw new halcexcep(94,null,null); 
			case 14: throw new halcexcep(13,null,null);
			case 11: throw new halcexcep(91,null,null);
			default: 
				hiBound = VariantConverter.roundHalfEven(VariantConverter.toNumber(InDim));
		}
		if( hiBound <= 0 || ((halcarr)InArr.obj).dim < hiBound)
			throw new halcexcep(9,null,null);
		halctype lowBound = new halctype();
		lowBound.d = (inArr == 16) ? 0 : 0;
		lowBound.type = 5;
		return lowBound;
	}

	/**
	 * Packs three components into one colour number. Each argument is rounded to an int, with
	 * dates converted through their OLE date number. A component above 32767 fails with error 6, a
	 * negative one with error 5, and values from 256 to 32767 are clamped to 255. The overflow
	 * test runs first, so 40000 alongside a negative component still reports error 6.
	 */
	public static halctype rgbColor(halctype r , halctype g, halctype b) throws halcexcep {
		short rSmina = (short)VariantConverter.getBaseType(r);
		short gSmina = (short)VariantConverter.getBaseType(g);
		short bSmina = (short)VariantConverter.getBaseType(b);
		// Null and Error arguments fail; everything else is converted and range checked
		if(rSmina == 13 | gSmina == 13 | bSmina == 13)
			throw new halcexcep(94,null,null);
		if(rSmina == 14 | gSmina == 14 | bSmina == 14)
			throw new halcexcep(13,null,null);
		int rIN;
		switch(rSmina){
			case 9: 
				rIN = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(r));
				break;
			default: rIN = VariantConverter.roundHalfEven(VariantConverter.toNumber(r));
		}
		int gIN;
		switch(gSmina){
			case 9: 
				gIN = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(g));
				break;
			default: gIN = VariantConverter.roundHalfEven(VariantConverter.toNumber(g));
		}
		int bIN;
		switch(bSmina){
			case 9: 
				bIN = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(b));
				break;
			default: bIN = VariantConverter.roundHalfEven(VariantConverter.toNumber(b));
		}

		if( rIN >32767 | gIN >32767| bIN >32767) throw new halcexcep(6,null,null);
		if( rIN < 0 | gIN < 0 | bIN < 0) throw new halcexcep(5,null,null);
		if( rIN > 255) rIN = 255;
		if( gIN > 255) gIN = 255;
		if( bIN > 255) bIN = 255;
			
		// VB colour value: red in the low byte, blue in the high byte
		String rekStr = Integer.toHexString(new Color(rIN,gIN,bIN).getRGB()).substring(2);
		// Swaps the outer byte pairs, so RRGGBB becomes BBGGRR. "0000ff" becomes "ff0000", which
		// parses to 16711680, while pure red gives 255.
		rekStr = rekStr.substring(4)+rekStr.substring(2, 4)+rekStr.substring(0, 2);
		int colorValue = Integer.parseInt(rekStr,16);
		halctype outputer = new halctype();
		outputer.d = colorValue;
		outputer.type= 5;
		return outputer;
	}
	/**
	 * Delegates to split with a single space as delimiter, so all checks and results are split's.
	 */
	public static halctype splitBySpace(halctype toSplit) throws halcexcep {
		halctype space = new halctype();
		space.s = " ";
		space.type= 12;
        return split(toSplit, space);
	}
	/**
	 * Cuts the string form of the first argument at each occurrence of the delimiter's string form
	 * and returns the pieces as a string array. Base type 11 fails with error 91 and base type 13
	 * with error 95. For example, "a,b," split at "," gives ["a", "b", ""] and "a,,b" gives ["a",
	 * "", "b"]. Input without the delimiter, the empty string included, gives one element.
	 */
	public static halctype split(halctype toSplit, halctype wichSplit) throws halcexcep {
		
		
		halctype ret;
		int i, j;
		halctype temp;
		halcarr  osa;
		short inParamMina = (short)VariantConverter.getBaseType(toSplit);
		short srchMina = (short)VariantConverter.getBaseType(wichSplit);
		if(inParamMina == 11 || srchMina == 11)
			throw new halcexcep(91,null,null);
		if(inParamMina == 13 || srchMina == 13)
			throw new halcexcep(95,null,null);

		String ekRstr = VariantConverter.toStringValue(wichSplit);
		String forParse = VariantConverter.toStringValue(toSplit);

		// an empty delimiter leaves the string whole
		int tPos = ekRstr.length() == 0 ? -1 : forParse.indexOf(ekRstr);
		
		util.vect.HalcVector backArr = new util.vect.HalcVector();
		int ekLen = ekRstr.length();
		while(tPos!=-1)
		{
			 backArr.addElement(forParse.substring(0, tPos) );
			// When the delimiter ends the remaining text, the trailing empty piece is recorded and
			// forParse is cleared, so the append after the loop adds nothing more.
			if(tPos+ekLen==forParse.length()) {
				backArr.addElement("");
				forParse=null;
				break;
			}
			forParse = forParse.substring(tPos+ekLen);
			tPos = forParse.indexOf(ekRstr );
		}
		if(forParse!=null) 
		backArr.addElement(forParse);

		i = backArr.size()-1;
		ret= new halctype();
			osa= new halcarr();
			osa.sub = new int[1];
			osa.sub[0] = i;
			osa.dim = 1;
			osa.array = new halctype[i+1];
		ret.obj = osa;
		ret.type = 16;
		int[] indices = new int[1];
		temp = null;
		for (j = i ; j >= 0 ; --j)
		{
		    String item = backArr.elementAt(j).toString();
			temp = new halctype();
			temp.s = item;
			temp.type = 12;
			
			indices[0] = j;
			VariantConverter.assignAtIndices(ret,indices,temp);
		}
		
		return ret;
	}
	/**
	 * Works like split but caps the number of pieces. -1 means unlimited, 1 returns the whole
	 * string as the only element, 0 fails with error 9 and anything below -1 fails with error 5.
	 * With limit 2, "a,b,c" split at "," gives ["a", "b,c"]: the unsplit rest becomes the last
	 * element.
	 */
	public static halctype splitLimit(halctype toSplit, halctype wichSplit, halctype limit) throws halcexcep {
		
		
		halctype ret;
		int i, j;
		halctype temp;
		halcarr  osa;
		short inParamMina = (short)VariantConverter.getBaseType(toSplit);
		short srchMina = (short)VariantConverter.getBaseType(wichSplit);
		short limitMina = (short)VariantConverter.getBaseType(limit);
		if(inParamMina == 11 || srchMina == 11 || limitMina == 11)
			throw new halcexcep(91,null,null);
		if(inParamMina == 13 || srchMina == 13|| limitMina == 13)
			throw new halcexcep(95,null,null);

		String ekRstr = VariantConverter.toStringValue(wichSplit);
		String forParse = VariantConverter.toStringValue(toSplit);
		int limitCount = VariantConverter.toInt(limit);
		if(limitCount < -1) throw new halcexcep(5,null,null);
		if(limitCount == 0) throw new halcexcep(9,null,null);
		util.vect.HalcVector backArr = new util.vect.HalcVector();
		// a limit of -1 means no limit
		if(limitCount != 1)
		{
			int tPos = ekRstr.length() == 0 ? -1 : forParse.indexOf(ekRstr);
			
			int ekLen = ekRstr.length();
			while(tPos!=-1)
			{
				int lengthBeforeCut = forParse.length();
	
				 backArr.addElement(forParse.substring(0, tPos) );
				forParse = forParse.substring(tPos+ekLen);
				// Once limit minus one pieces have been cut, the loop stops and the remaining text
				// is appended unsplit after it. This test runs before the end-of-string test, so
				// "a," with limit 2 yields ["a", ""] through that append.
				if( (backArr.size() >= (limitCount-1)) && (limitCount != -1) ) break;
				// lengthBeforeCut holds the length from before this cut, so this tests whether the
				// delimiter ended the string.
				if(tPos+ekLen==lengthBeforeCut) {
					backArr.addElement("");
					forParse=null;
					break;
				}
				tPos = forParse.indexOf(ekRstr );
				
			}
			if(forParse!=null) 
			backArr.addElement(forParse);
	
		}
		else
		{
			backArr.addElement(forParse);
		}
		i = backArr.size()-1;
		ret= new halctype();
			osa= new halcarr();
			osa.sub = new int[1];
			osa.sub[0] = i;
			osa.dim = 1;
			osa.array = new halctype[i+1];
		ret.obj = osa;
		ret.type = 16;
		int[] indices = new int[1];
		temp = null;
		for (j = i ; j >= 0 ; --j)
		{
		    String item = backArr.elementAt(j).toString();
			temp = new halctype();
			temp.s = item;
			temp.type = 12;
			
			indices[0] = j;
			VariantConverter.assignAtIndices(ret,indices,temp);
		}
		
		return ret;
	}
	
	/**
	 * Works like splitLimit, plus a compare argument that must be 0 (exact) or 1
	 * (case-insensitive); any other value raises error 5, as does a limit below -1. Searches run
	 * on a lowered copy, but cuts are made in the original. So "aXbxc" split at "x" gives ["a",
	 * "b", "c"] under compare 1 and ["aXb", "c"] under compare 0.
	 */
	public static halctype splitIgnoringCase(halctype toSplit, halctype wichSplit, halctype limit, halctype compare) throws halcexcep {
		
		
		halctype ret;
		int i, j;
		halctype temp;
		halcarr  osa;
		short inParamMina = (short)VariantConverter.getBaseType(toSplit);
		short srchMina = (short)VariantConverter.getBaseType(wichSplit);
		short limitMina = (short)VariantConverter.getBaseType(limit);
		short compMina = (short)VariantConverter.getBaseType(compare);
		if(inParamMina == 11 || srchMina == 11 || limitMina == 11 || compMina == 11)
			throw new halcexcep(91,null,null);
		if(inParamMina == 13 || srchMina == 13|| limitMina == 13 || compMina == 13)
			throw new halcexcep(95,null,null);

		String ekRstr = VariantConverter.toStringValue(wichSplit);
		String forParse = VariantConverter.toStringValue(toSplit);
		int a = VariantConverter.toInt(compare);
		int limitCount = VariantConverter.toInt(limit);
		if( (a!=1) && (a!=0) || limitCount < -1 ) throw new halcexcep(5,null,null);
		if(limitCount == 0) throw new halcexcep(9,null,null);
		util.vect.HalcVector backArr = new util.vect.HalcVector();
		if(limitCount != 1)
		{
			int tPos;
			String testy = "";
			String findStr = "";
			// compare mode 1 matches case-insensitively
			if(a>0) {
				testy = hcstring.tolowcase(forParse);
				findStr = hcstring.tolowcase(ekRstr);
			} else {
				testy = forParse;
				findStr = ekRstr;
			}
			// Positions found in testy are used to cut forParse, so the lowered copy must keep the
			// original's length for the cuts to line up.
			tPos = findStr.length() == 0 ? -1 : testy.indexOf(findStr);
			
			int ekLen = ekRstr.length();
			while(tPos!=-1)
			{
				int lengthBeforeCut = forParse.length();
	
				 backArr.addElement(forParse.substring(0, tPos) );
				forParse = forParse.substring(tPos+ekLen);
				if( (backArr.size() >= (limitCount-1)) && (limitCount != -1) ) break;
				if(tPos+ekLen==lengthBeforeCut) {
					backArr.addElement("");
					forParse=null;
					break;
				}
				// The search copy is rebuilt from the shortened forParse after each cut, so its
				// positions match the original again.
				if(a>0) testy = hcstring.tolowcase(forParse); else testy = forParse; 
				tPos = testy.indexOf(findStr );
				
			}
			if(forParse!=null) 
			backArr.addElement(forParse);
	
		}
		else
		{
			backArr.addElement(forParse);
		}
		i = backArr.size()-1;
		ret= new halctype();
			osa= new halcarr();
			osa.sub = new int[1];
			osa.sub[0] = i;
			osa.dim = 1;
			osa.array = new halctype[i+1];
		ret.obj = osa;
		ret.type = 16;
		int[] indices = new int[1];
		temp = null;
		for (j = i ; j >= 0 ; --j)
		{
		    String item = backArr.elementAt(j).toString();
			temp = new halctype();
			temp.s = item;
			temp.type = 12;
			
			indices[0] = j;
			VariantConverter.assignAtIndices(ret,indices,temp);
		}
		
		return ret;
	}

	/**
	 * Returns the display name of the value's type as a string value. Raw type codes 15, 18 to 31
	 * and 33 to 63 return a fixed type-info name before the base type is read. Otherwise the base
	 * type picks a name. Codes 11, 18 and 32 take the wrapped object's getTypeName, or "Nothing"
	 * when there is no object. Unknown codes fail with error 13.
	 */
	public static halctype typeName(halctype inVar) throws halcexcep {
		short inType = (short)inVar.type;
		boolean isObj = inType > 32 && inType < 64 || inType > 17 && inType < 32 || inType == 15;

        if(isObj) { 
			halctype retoutTypName = new halctype();
			retoutTypName.s = "JScriptTypeInfo";
			retoutTypName.type= 12;
			return retoutTypName;
		} 

			String retStr = "";
			short myTyp = (short)VariantConverter.getBaseType(inVar); 
			switch(myTyp){

				case 1:
				case 64: retStr = "Empty"; break; 
				case 2: retStr = "Boolean"; break;
				case 3: retStr = "Byte"; break;
				case 4: retStr = "Integer"; break;
				case 5: retStr = "Long"; break;
				case 6: retStr = "Single"; break;
				case 7: retStr = "Double"; break;
				case 8: retStr = "Currency"; break; 
				case 9: retStr = "Date"; break;
				case 11:
				case 18:
				case 32:
					if(inVar.obj == null) {
						retStr = "Nothing"; break;
					}
					retStr = ((halcwrap)inVar.obj).getTypeName(); break;
				case 12: retStr = "String"; break; 
				case 13: retStr = "Null"; break; 
				case 14: retStr = "Error"; break; 
				case 16: retStr = "Variant()"; break;
				case 17: retStr = "Byte()"; break;
				default:
					throw new halcexcep(13,null,null);
				}

			halctype retTypName = new halctype();
			retTypName.s = retStr;
			retTypName.type= 12;
			return retTypName;
	}
	/**
	 * Returns the first dimension's upper bound, sub[0], as a type-5 value. A three-piece split
	 * result gives 2, and an empty filter result gives -1. If the array object is null, the d
	 * field is not set.
	 */
	public static halctype getUpperBound(halctype InArr) throws halcexcep {
		short arrMina = (short)VariantConverter.getBaseType(InArr);
		if(arrMina!=16) throw new halcexcep(13,null,null);
		halctype hiBound = new halctype();
		if(InArr.obj!=null)
		hiBound.d = ((halcarr)InArr.obj).sub[0];
		hiBound.type = 5;
		return hiBound;
	}
	/**
	 * Returns the upper bound of a 1-based dimension, so dimension 2 of an array whose sub is {3,
	 * 5} gives 5. The dimension is converted and range-checked as in getBound, with error 9
	 * outside 1 to dim. A null array object skips both the check and the lookup.
	 */
	public static halctype getUpperBoundOfDimension(halctype InArr , halctype InDim) throws halcexcep {
		int hiBound = 0;
		

		short arrMina = (short)VariantConverter.getBaseType(InArr);
		halctype retThis = new halctype();
		if(arrMina!=16) throw new halcexcep(13,null,null);
		if(InArr.obj!=null){
			halcarr arr= (halcarr)InArr.obj;

			short inDim = (short)VariantConverter.getBaseType(InDim);
			switch(inDim)
			{
				case 14: throw new halcexcep(13,null,null);
				case 13: throw new halcexcep(94,null,null);
				case 11: throw new halcexcep(91,null,null);
				case 9: 
					hiBound = VariantConverter.roundHalfEven(DateValueConverter.toOleDate(InDim));
					break;
				default: 
					hiBound = VariantConverter.roundHalfEven(VariantConverter.toNumber(InDim));
			}
			if( (arr.dim < hiBound) | (hiBound<=0) )
				throw new halcexcep(9,null,null); 
			retThis.d = arr.sub[hiBound-1];
		}
		retThis.type = 5;

		return retThis;
	}
	
	/**
	 * Maps the base type code to the number this function reports, returned as a type-4 value.
	 * Object-like values with a default property are described by that property's type. For
	 * example, code 12 yields 8, and code 16 yields 8192 | 12, which is 8204. Unknown codes fail
	 * with error 13.
	 */
	public static halctype getVarType(halctype Indat) throws halcexcep {
		short inDat = (short)VariantConverter.getBaseType(Indat);
		
		short varType = 0;
		// objects report the type of their default property
		if(VariantConverter.isObjectLike(Indat))
			if( (Indat.obj!=null) && (((halcwrap)Indat.obj).hasDefProp())) 
				inDat = (short)VariantConverter.getBaseType(((halcwrap)Indat.obj).getDeftProp());
		
		switch(inDat)
		{
			case 1:
			case 64: varType = 0;break;
			case 2: varType=11; break;
			case 3: varType=17; break;
			case 4: varType=2; break;
			case 5: varType=3; break;
			case 6: varType=4; break;
			case 7: varType=5; break;
			case 8: varType=6; break;
			case 9: varType=7; break;
			case 11:
			case 32: varType=9;break;
			case 12: varType=8; break;
			case 13: varType=1; break;
			case 14: varType=10; break;
			case 16:
				// array of variants
				varType=8192 | 12; break;
			default:
				throw new halcexcep(13,null,null);
		}
		halctype outputer = new halctype();
		outputer.d=varType;
		outputer.type= 4;
		
		return outputer;
	}
	
	
	
}
