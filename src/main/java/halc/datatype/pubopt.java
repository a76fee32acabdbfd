/*
 * Converts the script runtime's tagged values into Java doubles, ints, longs, strings and byte
 * arrays, and builds an array value from a byte array. The values are halctype objects that carry
 * a byte type code plus d, s and obj payloads. Each converter reads the type byte by range and bit
 * mask. Codes that stand for wrapper objects are resolved through halcwrap.getDeftProp, and the
 * converter then recurses on the returned value. toString hands single and double values to
 * sng2str and dbl2str, which round the digit text from String.valueOf by carrying decimal digits
 * leftward; toInt and toLong use Round for some codes, and all methods are static with no shared
 * state.
 */
package halc.datatype;

import halc.com.halcwrap;
import halc.exception.halcexcep;

import java.math.BigDecimal;

import script.dT.basicData;

import unnamed.DateValueConverter;
import unnamed.ScriptArray;
import unnamed.ScriptDate;
import unnamed.HalcArrayUtil;

public class pubopt implements basicData{
	
	/**
	 * Rounds half to even on the magnitude, then restores the sign. dec is the fraction of |d|.
	 * Only a fraction above one half, or exactly one half over an odd integer part, steps away
	 * from zero. So 2.5 gives 2, 3.5 gives 4, -2.5 gives -2 and -3.5 gives -4, and both 0 and -0.0
	 * give 0.
	 */
	public static int Round(double d){
		double dec=Math.abs(d)-(int)Math.abs(d); 
		if (dec>0.5 ||(dec==0.5&&(int)Math.abs(d)%2!=0)) return (d>0)?(int)Math.abs(d)+1:-(int)Math.abs(d)-1;
		return (d>0)?(int)Math.abs(d):-(int)Math.abs(d);
	}


	/**
	 * Renders a double as text, cutting its digit string to 16 characters (17 with a minus sign)
	 * and rounding on the next character. It starts from String.valueOf(d), and the labelled block
	 * checkOverFlow handles one of four ranges: |d| of at least 1e15, at least 1e7, strictly
	 * between 1 and 1e7, and below 1. The end of the method strips trailing zeros and a bare
	 * point, then appends any exponent tail.
	 */
	public static String dbl2str(double d){
		int sign=0; int offset=0;
		int exceptPos=-1; int tempPosBak=0,tempPos=0;
		boolean hasExceptPos=false;
		String exceptTail=" ";

		// NaN and the infinities map to fixed tokens before any digit handling, because their text
		// has no digits to round.
		if (String.valueOf(d).equals("NaN"))	  return "1.#QNAN";
		if (String.valueOf(d).equals("Infinity")) return "1.#INF";
		if (String.valueOf(d).equals("-Infinity")) return "-1.#INF";

		String sValueTempString=String.valueOf(d);

		checkOverFlow:
		{
			// For |d| of at least 1e15, String.valueOf gives E notation such as 1.5E20. The
			// mantissa is split off, offset holds the exponent magnitude and exceptTail becomes
			// E+20.
			if (d>=1e+15D || d<=-1e+15D){
				exceptPos=sValueTempString.indexOf("E");
				if (exceptPos!=-1){
					offset=Math.abs(Integer.valueOf(sValueTempString.substring(exceptPos+1,sValueTempString.length())).intValue());
					if (d>1D || d<-1D) exceptTail=sValueTempString.substring(exceptPos,exceptPos+1)+"+"+sValueTempString.substring(exceptPos+1,sValueTempString.length());
					else exceptTail=sValueTempString.substring(exceptPos,sValueTempString.length());
					sValueTempString=sValueTempString.substring(0,exceptPos);

					if (d>0d){
						// A mantissa longer than 16 characters (17 with the minus sign) holds more
						// than 15 digits, so it is rounded at index 16 (17).
						if (sValueTempString.length()>16) hasExceptPos=true;
					}else{
						if (sValueTempString.length()>17) hasExceptPos=true;
					}
				}
				if (hasExceptPos){
					if (d>0d)
						tempPos=16;
					else
						tempPos=17;
					char tempEnd=sValueTempString.charAt(tempPos);
					// A dropped digit from 5 to 9 raises the last kept digit. tempVal is that
					// digit plus one, and a value of 10 means a carry has to ripple left through
					// the string.
					if (tempEnd>='5'&&tempEnd<='9'){
						int tempVal=Integer.valueOf(String.valueOf(sValueTempString.charAt(tempPos-1))).intValue()+1;
						boolean bPeriod=false;int iPeriodAfter=0;
						if (tempVal==10){
							// Each pass rebuilds the string as everything before i plus the
							// incremented digit, which also drops every character to its right.
							// The point is skipped but sets bPeriod, and each digit carried into
							// left of the point counts in iPeriodAfter. Once the carry is
							// absorbed, the else arm re-appends the last digit and stops.
							for (int i=tempPos-2;i>=0;i--){
								if (tempVal==10){
									char cContentChar=sValueTempString.charAt(i);
									if (cContentChar=='.')
										bPeriod=true;
									else{
										if (bPeriod)
											iPeriodAfter=iPeriodAfter+1;
										//要注意CONTENT可能是一个非数字,要做异常处理
										String sContentBak=String.valueOf(Integer.valueOf(String.valueOf(cContentChar)).intValue()+1);
										sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i))).append(sContentBak).toString();
										tempVal=Integer.valueOf(sContentBak).intValue();
									}
								}else{
									sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i+1))).append(String.valueOf(tempVal)).toString();
									tempVal=0;
									break;
								}
							}
							//进位越过小数点时调整指数
							if (tempVal!=10) iPeriodAfter=0;
							// Take a mantissa 9.999999999999998 with exponent 15. It carries all
							// the way to "10", so iPeriodAfter is 1, the tail becomes E+16 and the
							// trailing 0 is cut, giving 1E+16. When the carry stops earlier,
							// iPeriodAfter was reset and the exponent is rebuilt unchanged.
							tempPosBak=offset+iPeriodAfter;
							if (d>=1D || d<=-1D)
								exceptTail=new StringBuffer("E+").append(String.valueOf(tempPosBak)).toString();
							else
								exceptTail=new StringBuffer("E-").append(String.valueOf(tempPosBak)).toString();
							sValueTempString=sValueTempString.substring(0,sValueTempString.length()-iPeriodAfter);
						}else{
							// Without a carry, the last kept digit is replaced by tempVal and
							// everything after it is dropped.
							sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,tempPos-1))).append(String.valueOf((tempVal))).toString();
							tempVal=0;
						}
					}else{
						// A dropped digit below 5 just truncates the mantissa to the allowed
						// width.
						sValueTempString=sValueTempString.substring(0,tempPos);
					}
				}
				break checkOverFlow;
			}

			// For 1e7 up to 1e15, String.valueOf still uses E notation, so the exponent is folded
			// back into a plain number. The point is removed, then zeros are padded up to
			// tempPosBak+offset characters, or the point is re-inserted at that index. For
			// example, 1.2345E7 becomes 12345 padded to 12345000, and 1.2345678912E8 becomes
			// 123456789.12.
			if (d>=1e+07D || d<=-1e+07D){
				if ((exceptPos=sValueTempString.indexOf("E"))!=-1){
					int expValue=Integer.valueOf(sValueTempString.substring(exceptPos+1,sValueTempString.length())).intValue();
					sValueTempString=sValueTempString.substring(0,exceptPos);
					offset=Math.abs(expValue);
				}
				tempPosBak=sValueTempString.indexOf(".");
				if (tempPosBak!=-1){
					StringBuffer sValueTemp=new StringBuffer(new StringBuffer(String.valueOf(sValueTempString.substring(0,tempPosBak)))
						.append(sValueTempString.substring(tempPosBak+1,sValueTempString.length())).toString());
					tempPos=sValueTemp.length();
					StringBuffer sValueTemp2=new StringBuffer(sValueTemp.toString());
					if (tempPosBak+offset>tempPos-1){
						for (;tempPos<tempPosBak+offset;tempPos++){
							sValueTemp2=sValueTemp2.append("0");
						}
					}else{
						sValueTemp2=sValueTemp2.insert(tempPosBak+offset,'.');
					}
					sValueTempString=sValueTemp2.toString();
					// Only numbers with a fraction can exceed this width here. Integers below 1e15
					// have at most 15 digits.
					if (d>0D){
						if (sValueTempString.length()>16) hasExceptPos=true;
					}else{
						if (sValueTempString.length()>17) hasExceptPos=true;
					}
					if (hasExceptPos){
						if (d>0d)
							tempPos=16;
						else
							tempPos=17;
						char tempEnd=sValueTempString.charAt(tempPos);
						if (tempEnd>='5'&&tempEnd<='9'){
							char cContentChar=sValueTempString.charAt(tempPos-1);
							int tempVal=0,iPeriodAfter=0;boolean bPeriod=false;
							if (cContentChar!='.') tempVal=Integer.valueOf(String.valueOf(cContentChar)).intValue()+1;
							else{	//舍入位前为小数点时,取小数点前一位
								cContentChar=sValueTempString.charAt(tempPos-2);
								tempPos=tempPos-1;bPeriod=true;iPeriodAfter=1;
								tempVal=Integer.valueOf(String.valueOf(cContentChar)).intValue()+1;
							}
							if (tempVal==10){
								for (int i=tempPos-2;i>=0;i--){
									if (tempVal==10){
										cContentChar=sValueTempString.charAt(i);
										if (cContentChar=='.')
											bPeriod=true;
										else{
											if (bPeriod)
												iPeriodAfter=iPeriodAfter+1;

											String sContentBak=String.valueOf(Integer.valueOf(String.valueOf(cContentChar)).intValue()+1);
											sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i))).append(sContentBak).toString();
											tempVal=Integer.valueOf(sContentBak).intValue();
										}
									}else{
										sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i+1))).append(String.valueOf(tempVal)).toString();
										tempVal=0;
										break;
									}
								}
								tempPosBak=offset+iPeriodAfter;
								for (int k=1;k<iPeriodAfter;k++) sValueTempString=sValueTempString+"0";
							}else{
								// For example, 123456789012345.6 drops the 6 after the point and
								// raises the last integer digit, giving 123456789012346 with no
								// point.
								sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,tempPos-1))).append(String.valueOf((tempVal))).toString();
								tempVal=0;
							}
						}else{
							sValueTempString=sValueTempString.substring(0,tempPos);
						}
					}
				}
				break checkOverFlow;
			}

			// Exactly 1 and -1 fall through to the last branch, which leaves them alone, and the
			// final trim turns 1.0 into 1. In this range String.valueOf prints plain decimals, so
			// only the width check and the carry apply.
			if ((d>1) && (d<1e+07) || (d<-1) && (d>-1e+07)){
				tempPos=0;
				if (d>0)
				{if (sValueTempString.length()>16)
					tempPos=1;}
				else
				{if (sValueTempString.length()>17)
					tempPos=1;}
					if (tempPos!=0){
						char tempEnd;
						if (d>0)
							tempPos=16;
						else
							tempPos=17;
						tempEnd=sValueTempString.charAt(tempPos);
						if (tempEnd>='5'&&tempEnd<='9'){
							int tempVal=Integer.valueOf(String.valueOf(sValueTempString.charAt(tempPos-1))).intValue()+1;
							boolean bPeriod=false;int iPeriodAfter=0;
							if (tempVal==10){
								// The loop ends either when the carry is absorbed or when i passes
								// the leading digit. In both cases the statement after it
								// re-appends tempVal after the prefix, so 9.999999999999998
								// becomes 10.
								int i=tempPos-2;
								while (true){
									//所有位都进位时保留当前结果
									if (i<0) break;
									if (tempVal!=10) break;
									char cContentChar=sValueTempString.charAt(i);
									if (cContentChar=='.')
										bPeriod=true;
									else{
										if (bPeriod)
											iPeriodAfter=iPeriodAfter+1;

										String sContentBak=String.valueOf(Integer.valueOf(String.valueOf(cContentChar)).intValue()+1);
										sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i))).append(sContentBak).toString();
										tempVal=Integer.valueOf(sContentBak).intValue();
									}
									i--;
								}
								sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i+1))).append(String.valueOf(tempVal)).toString();
								for (int k=1;k<iPeriodAfter;k++) sValueTempString=sValueTempString+"0";
							}else{
								sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,tempPos-1))).append(String.valueOf(tempVal)).toString();
							}
						}else{
							sValueTempString=sValueTempString.substring(0,tempPos);
						}
					}
			}
			else{
				// Values below 1 in magnitude, including 0, land here. String.valueOf uses E
				// notation below 1e-3 (for example 1.5E-5), so the mantissa is split off and
				// exceptTail keeps the negative exponent.
				if (d<1D && d>-1D){
					tempPos=0;
					if (sValueTempString.indexOf("E")!=-1){
						exceptPos=sValueTempString.indexOf("E");
						if (d>1||d<-1){
							exceptTail=sValueTempString.substring(exceptPos,exceptPos+1)+"+"+sValueTempString.substring(exceptPos+1,sValueTempString.length());
						}else
							exceptTail=sValueTempString.substring(exceptPos,sValueTempString.length());
						offset=Math.abs(Integer.valueOf(sValueTempString.substring(exceptPos+1,sValueTempString.length())).intValue());
						sValueTempString=sValueTempString.substring(0,exceptPos);

						// tempPos becomes 1 when the expanded decimal will still fit. The mantissa
						// length plus offset may reach 18 (19 when negative) for a whole mantissa
						// such as 1.0, whose .0 is stripped later, and 16 (17) otherwise.
						if (d>0){
							if (Double.valueOf(sValueTempString).doubleValue()-(int)(Double.valueOf(sValueTempString).doubleValue())==0D){
								if (sValueTempString.length()+offset<=18)
									tempPos=1;
							}else{
								if (sValueTempString.length()+offset<=16)
									tempPos=1;
							}
						}else{
							if (Double.valueOf(sValueTempString).doubleValue()-(int)(Double.valueOf(sValueTempString).doubleValue())==0D){
								if (sValueTempString.length()+offset<=19)
									tempPos=1;
							}else{
								if (sValueTempString.length()+offset<=17)
									tempPos=1;
							}
						}

						// Single-digit exponents are zero-padded. So 1.2345678901234567E-5, too
						// long to expand, keeps the form E-05.
						if (offset<10)
							exceptTail=new StringBuffer("E-0").append(String.valueOf(offset)).toString();
					}

					//位数足够时展开为普通小数
					if (tempPos==1){
						// Take mantissa 1.5 with offset 5. The sign is set aside, the point
						// removed (15), 0. prefixed (0.15) and offset-1 zeros inserted after the
						// point, giving 0.000015. The emptied exceptTail then drops the exponent.
						if (d<0) sValueTempString=sValueTempString.substring(1,sValueTempString.length());
						int pointPos=sValueTempString.indexOf(".");
						if (pointPos!=-1){
							String sValueTemp=new StringBuffer(String.valueOf(sValueTempString.substring(0,pointPos)))
								.append(sValueTempString.substring(pointPos+1,sValueTempString.length())).toString();
							sValueTemp=new StringBuffer("0.").append(sValueTemp).toString();
							StringBuffer sValueTemp2=new StringBuffer(sValueTemp);
							for (int i=2;i<=offset;i++) 
								sValueTemp2=sValueTemp2.insert(i,"0");
							sValueTempString=sValueTemp2.toString();
							if (d<0) sValueTempString=new StringBuffer("-").append(sValueTempString).toString();
							exceptTail="";
						}
					}
					// Trailing zeros and then a bare point are stripped before the width check. So
					// 1.0E-4, expanded to 0.00010, becomes 0.0001, and 0.0 becomes 0.
					int flagTemp=0;
					sign=sValueTempString.length();
					if (sValueTempString.substring(sign-1,sign).equalsIgnoreCase("0")){
						sValueTempString=sValueTempString.substring(0,sign-1);
						flagTemp=1;
					}
					if (sValueTempString.indexOf(".")!=-1){
						while (flagTemp!=0){
							sign=sValueTempString.length();
							if (sValueTempString.substring(sign-1,sign).equalsIgnoreCase("0"))
								sValueTempString=sValueTempString.substring(0,sign-1);
							else if (sValueTempString.substring(sign-1,sign).equalsIgnoreCase(".")){
								sValueTempString=sValueTempString.substring(0,sign-1);
								flagTemp=0;
							}else
								flagTemp=0;
						}
					}
					flagTemp=0;
					// The width is 16 (17 negative) for text that parses to at least 1 in
					// magnitude, which is an unexpanded mantissa. It is 17 (18 negative) for 0.xxx
					// text. Both keep 15 digits.
					if (d>0){
						if (sValueTempString.length()>16 && Math.abs(Double.valueOf(sValueTempString).doubleValue())>=1)
							{tempPos=16;flagTemp=1;}
						else if (sValueTempString.length()>17)
							{tempPos=17;flagTemp=1;}
					}
					else{
						if (sValueTempString.length()>17 && Math.abs(Double.valueOf(sValueTempString).doubleValue())>=1)
							{tempPos=17;flagTemp=1;}
						else if (sValueTempString.length()>18)
							{tempPos=18;flagTemp=1;}
					}
					if (flagTemp==1){
						char tempEnd=sValueTempString.charAt(tempPos);
						if (tempEnd>='5'&&tempEnd<='9'){
							int tempVal=Integer.valueOf(String.valueOf(sValueTempString.charAt(tempPos-1))).intValue()+1;
							boolean bPeriod=false;int iPeriodAfter=0;
							if (tempVal==10){
								int i=tempPos-2;
								while (true){
									//所有位都进位时保留当前结果
									if (i<0) break checkOverFlow;
									if (tempVal!=10) break;
									char cContentChar=sValueTempString.charAt(i);
									if (cContentChar=='.')
										bPeriod=true;
									else{
										if (bPeriod)
											iPeriodAfter=iPeriodAfter+1;
										String sContentBak=String.valueOf(Integer.valueOf(String.valueOf(cContentChar)).intValue()+1);
										sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i))).append(sContentBak).toString();
										tempVal=Integer.valueOf(sContentBak).intValue();
									}
									i--;
								}
								sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i+1))).append(String.valueOf(tempVal)).toString();
							}else{
								sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,tempPos-1))).append(String.valueOf((tempVal))).toString();
							}
						}else{
							sValueTempString=sValueTempString.substring(0,tempPos);
						}
					}
				}
			}
		}//End of checkoverflow

		// This final cleanup applies to every range and runs before the exponent is appended, so
		// it acts on the mantissa. When a point is present and the last character is 0, zeros are
		// removed one at a time and then the point itself, for example 12.000 to 12.
		sign=0;
		int signPos=sValueTempString.length();
		if (sValueTempString.indexOf(".")!=-1){
			if (sValueTempString.substring(signPos-1,signPos).equalsIgnoreCase("0")){
				sValueTempString=sValueTempString.substring(0,signPos-1);
				sign=1;
			}
			while (sign!=0){
				signPos=sValueTempString.length();
				if (sValueTempString.substring(signPos-1,signPos).equalsIgnoreCase("0"))
					sValueTempString=sValueTempString.substring(0,signPos-1);
				else if (sValueTempString.substring(signPos-1,signPos).equalsIgnoreCase(".")){
					sValueTempString=sValueTempString.substring(0,signPos-1);
					sign=0;
				}else
					sign=0;
			}
		}

		//trim
		sValueTempString=sValueTempString.trim();
		// Trimming turns the initial single-space exceptTail into an empty suffix when no branch
		// set an exponent.
		exceptTail=exceptTail.trim();
		
		// For example, mantissa 1.5 and tail E+20 give 1.5E+20.
		return new StringBuffer(String.valueOf(sValueTempString)).append(exceptTail).toString();
	}

	/**
	 * Index must lie in 0..getMaxNumber-1. getMaxNumber throws error 13 on a null array before the
	 * null check here is reached.
	 */
	public static halctype getArrayElement(int index,halctype ht) throws halcexcep{
		if (getMaxNumber(ht)<=index || index<0) throw new halcexcep(9,null,null);
		if (ht.obj==null) return null;

		// halcarr elements are read through HalcArrayUtil. Any other non-null obj is cast to
		// ScriptArray, whose getItem takes the index boxed as a halctype.
		if (ht.obj instanceof halcarr) return HalcArrayUtil.getElement((halcarr)ht.obj, index);
		else{	//ScriptArray
			// Code 4 is one of the integer codes that the converters read straight from d, so the
			// index travels as a plain number.
			halctype htIndex=new halctype();
			htIndex.type=4;
			htIndex.d=index;
			return ((ScriptArray)ht.obj).getItem(htIndex);
		}
	}

	/**
	 * Takes one subscript per dimension. It returns null when there is no array object or when the
	 * object is not a halcarr, and this method makes no bounds check of its own.
	 */
	public static halctype getArrayElement(int[] index,halctype ht) throws halcexcep{
		if (ht.obj==null) return null;
		if (ht.obj instanceof halcarr) return HalcArrayUtil.getElementAt((halcarr)ht.obj, index);
		else return null;
	}

	/**
	 * Returns the element count for a halcarr; any other object is cast to ScriptArray and its
	 * capacity is returned. A missing object raises error 13.
	 */
	public static int getMaxNumber(halctype ht) throws halcexcep{
		if (ht.obj==null) throw new halcexcep(13,null,null);
		if (ht.obj instanceof halcarr) return HalcArrayUtil.elementCount((halcarr)ht.obj);
		else return ((ScriptArray)ht.obj).elementCapacity();
	}

	/**
	 * 强制转换数据类型为31支持类型之一
	 */
	public static byte getTrueType(byte p1){
		byte result=p1;
		// Codes up to 32 pass through, except 18 to 31, which collapse to 15. Codes 65 to 127 keep
		// their low six bits, with 18 remapped to 32, so 82 becomes 32 and 67 becomes 3. 64
		// becomes 1, and 33 to 63 keep their low five bits, so 40 becomes 8. Negative bytes count
		// as up to 32 and pass through unchanged.
		if (p1<=32){
			if (p1>17 && p1<32) result=15;	//VAR->OBJ
		}else if (p1>64){
			byte sign=63;
			if ((byte)(p1&sign)==18) result=32;	//byte((p1 and sign))->var|byref
			else result=(byte)(p1&sign);
		}else if (p1==64)
				result=1;
			else
				result=(byte)(p1&31);
		return result;
	}
	
    private static String formatWithScale(double input) { 
    	
        BigDecimal value = new BigDecimal(input); 
        BigDecimal one = new BigDecimal(1.0); 

        double mDouble=Math.abs(input);
        int scale=0;
        while(mDouble>1.0){
                scale++;
                mDouble=mDouble/10;
        }
        
        return String.valueOf(value.divide(one, 
        16-scale-1, 
        BigDecimal.ROUND_CEILING).doubleValue()); 
	} 

	public static void main(String[] args) {
		  double value=-0.0012345678923456787;
		  System.out.println(pubopt.dbl2str(-0.0001));
	 }

	/**
	 * Renders a float as text. Whole values go through int. Tiny values whose E-notation mantissa
	 * is a single digit get a fixed-point form. Everything else is cut to eight characters (nine
	 * with a minus sign) with a carry-based round, and any exponent is kept as E+n or E-n.
	 */
	static public String sng2str(float value){
        String exCept="";
		int signPos=0;
		String sValueTempString=String.valueOf(value);

		int posExcept=sValueTempString.indexOf("E");
		if (value==(int)value)
			return String.valueOf((int)value);
		// The float bounds are compared as doubles here. E notation appears only below 1e-3, so
		// values from 1e-3 up to 0.01 skip the inner block and are returned as String.valueOf
		// printed them.
		if ((value>=1e-07F && value<0.01D) || (value<=-1e-07F && value>-0.01D)){
			if (posExcept!=-1){
				double sngOffset=Math.abs(Integer.valueOf(sValueTempString.substring(posExcept+1,sValueTempString.length())).intValue());
				sValueTempString=sValueTempString.substring(0,posExcept);
				signPos=sValueTempString.length();
				posExcept=0;
				// A mantissa of three characters (four when negative) ending in 0 is a single
				// digit such as 1.0. For example, 1.0E-4 keeps 1, gets four leading zeros (00001)
				// and a point after the first, giving 0.0001; a minus sign stays in front.
				if ((value>0 && signPos==3) || (value<0 && signPos==4)) posExcept=1;
				if (posExcept==1){
					if (sValueTempString.substring(signPos-1,signPos).equalsIgnoreCase("0")){
						StringBuffer sValueTemp=new StringBuffer(sValueTempString.substring(0,signPos-2));
						for (int i=0;i<sngOffset;i++){
							if (value>0)
								sValueTemp=sValueTemp.insert(0,"0");
							else
								sValueTemp=sValueTemp.insert(1,"0");
						}
						if (value>0) sValueTemp.insert(1,".");
						else sValueTemp.insert(2,".");
						return sValueTemp.toString();
					}
				}
			}
		}else{
			int decimals=0;//小数后的有效位
			int bNeg=(value>=0)?0:1;
			String relEx="";
			if (posExcept!=-1){
				// relEx holds the exponent part, with a plus added for magnitudes of at least 1.
				// So 1.5E10 gives E+10 and ends up as 1.5E+10.
				relEx=sValueTempString.substring(posExcept,sValueTempString.length());
				if (value>=1 || value<=-1){
					relEx=sValueTempString.substring(posExcept,posExcept+1)+"+"+sValueTempString.substring(posExcept+1,sValueTempString.length());
				}
				sValueTempString=sValueTempString.substring(0,posExcept);
			}

			signPos=sValueTempString.length();
			// One trailing zero is stripped, and then a bare point, which turns a mantissa such as
			// 1.0 into 1.
			if (sValueTempString.substring(signPos-1,signPos).equalsIgnoreCase("0")){
				sValueTempString=sValueTempString.substring(0,signPos-1);
				signPos=sValueTempString.length();
				if (sValueTempString.substring(signPos-1,signPos).equalsIgnoreCase("."))
					sValueTempString=sValueTempString.substring(0,signPos-1);
			}
			int pointPos=sValueTempString.indexOf(".");
			if (pointPos!=-1){
				// decimals is chosen so that pointPos+decimals is 8 (9 with a minus sign), and
				// that index is the first dropped character. For example, 123.45678 has its point
				// at 3, so decimals is 5 and the character at index 8 decides rounding.
				if (bNeg!=0)
					decimals=9-pointPos;
				else
					decimals=8-pointPos;
				if (decimals<=0)//整数,非小数
					sValueTempString=sValueTempString.substring(0,pointPos);
				else{
					// A string that already fits within that width keeps every digit and just gets
					// its exponent back.
					if (decimals+pointPos>sValueTempString.length()-1)
						sValueTempString=sValueTempString+relEx;
					else{//判断是否四舍五入：
						// Rounding is done only for plain decimals. A mantissa taken from E
						// notation keeps all its digits and only gets relEx appended.
						if (posExcept==-1){
							String sExtendStr="";
							//前面已去尾,如：959500
							decimals=pointPos+decimals;
							char tempEnd=sValueTempString.charAt(decimals);
							if (tempEnd>='5'&&tempEnd<='9'){
								// When the last kept character is the point, the value is rounded
								// half away from zero as a whole number instead. For example,
								// 1234567.5 gives 1234568.
								if (sValueTempString.charAt(decimals-1)=='.') return String.valueOf((long)(value+(value>0?0.5:-0.5)));
								int tempVal=Integer.valueOf(String.valueOf(sValueTempString.charAt(decimals-1))).intValue()+1;
								int iPeriodAfter=0;boolean bPeriod=false;
								// This is the same leftward carry as in dbl2str. For 123.45678,
								// the dropped 8 raises the 7 to 8, the carry stops at once in the
								// else arm, and the result is 123.4568.
								for (int i=decimals-2;i>=0;i--){
									if (tempVal==10){
										char cContentChar=sValueTempString.charAt(i);
										if (cContentChar=='.')
											bPeriod=true;
										else{
											if (bPeriod) iPeriodAfter=iPeriodAfter+1;
											String sContentBak=String.valueOf(Integer.valueOf(String.valueOf(cContentChar)).intValue()+1);
											sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i))).append(sContentBak).toString();
											tempVal=Integer.valueOf(sContentBak).intValue();
										}
									}else{
										sValueTempString=new StringBuffer(String.valueOf(sValueTempString.substring(0,i+1))).append(String.valueOf(tempVal)).toString();
										tempVal=0;
										sValueTempString=new StringBuffer(sValueTempString).toString();
										for (int k=0;k<(iPeriodAfter-1);k++)
											sExtendStr=sExtendStr+ "0";
										sValueTempString=new StringBuffer(sValueTempString).append(sExtendStr).toString();
										sExtendStr="";
										break;
									}
								}
							}
							sValueTempString=sValueTempString+relEx;
						}else{
							sValueTempString=sValueTempString+relEx;
						}
					}
				}
			}else
				sValueTempString=sValueTempString+relEx;
		}

		return sValueTempString;
	}

	/**
	 * Converts each element of a halcarr through toInt and keeps only the low eight bits, so 300
	 * becomes 44. Null slots stay 0, and the result is as long as the backing array; toHalcArray
	 * builds the reverse.
	 */
	static public byte[] toByteArray(halctype ht) throws halcexcep{
		halcarr ha=(halcarr)ht.obj;
		halctype[] arr=ha.array;

		int len=arr.length;
		byte[] result=new byte[len];
		for (int i=len-1;i>=0;i--){
			if (arr[i]==null) continue;
			else result[i]=(byte)toInt(arr[i]);
		}
		return result;
	}

	/**
	 * Dispatches on the type byte in four ranges. Below 32 the code is used as is, above 64 only
	 * the low six bits count, 64 itself gives 0, and 32 to 63 use the low five bits. Number and
	 * boolean codes return d, dates in the outer ranges go through DateValueConverter.toOleDate,
	 * and strings parse with Double.valueOf, where a failure becomes error 13. Null input and
	 * codes with no case give 0.
	 */
	static public double toDouble(halctype ht) throws halcexcep{
		if (ht==null) return 0d;
		else{
			byte value2=ht.type;

			if (ht.type<32){
				switch(value2){
				//Simple
					case 1	://空字符
					{
						return 0d;
					}
					case 2	://布尔
					{
						return ht.d;
					}
					case 7	: case 6	://符点
					{
						return ht.d;
					}
					case 8	://double
					{
						return ht.d;
					}
					case 3	: case 4	: case 5	: //整数，短
					{
						return ht.d;
					}
					case 11	://Object
					{
						return 0d;
					}
					case 9	://日期小数
					{
						return DateValueConverter.toOleDate(ht);
					}
					case 12	://字符串小数
					{
						try{
							return Double.valueOf(ht.s).doubleValue();
						}catch(Exception err){
							throw new halcexcep(13,null,null);
						}
					}
					case 13	://null
					{
						return 0d;
					}
				}
			}else if (ht.type>64){
				byte value3=63;	//all type data
				switch((byte)(value2&value3)){
					case 2	://布尔
					{
						return ht.d;
					}
					case 7	: case 6	://符点
					{
						return ht.d;
					}
					case 8	://double
					{
						return ht.d;
					}
					case 3	: case 4	: case 5	: //整数，短
					{
						return ht.d;
					}
					case 9	://日期小数
					{
						return DateValueConverter.toOleDate(ht);
					}
					case 12	://字符串小数
					{
						try{
							return Double.valueOf(ht.s).doubleValue();
						}catch(Exception err){
							throw new halcexcep(13,null,null);
						}
					}
					case 18	://byref|var
					case 32	: //byref|var
					{
						// After masking, codes 18 and 32 are wrapper objects. Their default
						// property is converted by recursion, so nested wrappers unwind one level
						// per call, and a missing property raises error 438.
						halcwrap hc=(halcwrap)ht.obj;
						halctype htHC=hc.getDeftProp();
						if (htHC==null) throw new halcexcep(438,null,null);
						return pubopt.toDouble(htHC);
					}
					case 1	://空字符
					{
						return 0d;
					}
					case 11	://Object
					{
						return 0d;
					}
					case 13	://null数字
					{
						return 0d;
					}
					case 16	://halcarr
					{
						return 0d;
					}
					case 14	:
					{
						return 0d;
					}
				}
			}else if (ht.type==64){
				return 0d;
			}else{
				// Type 32 masks to 0 here, so it takes the wrapper path. Type 41 masks to 9 and
				// returns d directly, without the date converter.
				byte value4=31;	//32-1=31
				switch((byte)(value2&value4)){
					case 2	://布尔
					{
						return ht.d;
					}
					case 7	: //符点
					{
						return ht.d;
					}
					case 5	: //整数
					{
						return ht.d;
					}
					case 9	://日期小数
					{
						return ht.d;
					}
					case 1	://空字符
					{
						return 0d;
					}
					case 13	://null数字
					{
						return 0d;
					}
					case 15	://
					{
						return 0d;
					}
					case 0	://ObjKey
					{
						halcwrap hc=(halcwrap)ht.obj;
						halctype htHC=hc.getDeftProp();
						if (htHC==null) throw new halcexcep(438,null,null);
						return pubopt.toDouble(htHC);
					}
				}
			}
			return 0d;
		}
	}

	/**
	 * 反向转换
	 */
	static public halctype toHalcArray(byte[] data) throws halcexcep{
		// Builds a one-dimensional halcarr value of type 16. Each element has type 67, which the
		// converters mask to code 3, and holds one byte as d, with its sign kept, so 0xFF is
		// stored as -1. sub[0] stores the upper bound len-1, so an empty input gives -1.
		int len=data.length;
		halctype[] arr=new halctype[len];
		halctype ht=null;
		for (int i=len-1;i>=0;i--){
			ht=new halctype();
			ht.type=67;
			ht.d=data[i];
			arr[i]=ht;
			ht=null;
		}
		halctype result=new halctype();
		result.type=16;
		halcarr ha=new halcarr();
		ha.dim=1;
		ha.sub=new int[1];
		ha.sub[0]=len-1;
		ha.array=arr;
		result.obj=ha;
		return result;
	}

	static public int toInt(halctype ht) throws halcexcep{
		if (ht==null) return 0;
		else{
			byte value2=ht.type;

			if (ht.type<32){
				switch(value2){
				//Simple
					case 1	://空字符
					{
						return 0;
					}
					case 2	://布尔
					{
						return (int)ht.d;
					}
					case 7	: case 6	://符点
					{
						return Round(ht.d);
					}
					case 8	://double
					{
						return (int)ht.d; 
					}
					case 3	: case 4	: case 5	: //整数，短
					{
						return (int)ht.d;
					}
					case 11	://Object
					{
						return 0;
					}
					case 9	://日期小数
					{
						return (int)DateValueConverter.toOleDate(ht);
					}
					case 12	://字符串小数
					{
						try{
							return Integer.valueOf(ht.s).intValue();
						}catch(Exception err){
							throw new halcexcep(13,null,null);
						}
					}
					case 13	://null
					{
						return 0;
					}
				}
			}else if (ht.type>64){
				byte value3=63;	//all type data
				switch((byte)(value2&value3)){
					case 2	://布尔
					{
						return (int)ht.d;
					}
					case 8	://double
					{
						return (int)ht.d;
					}
					case 3	: case 4	: case 5	: case 6	: case 7	: //整数，短，符点
					{
						return (int)ht.d;
					}
					case 9	://日期小数
					{
						return (int)DateValueConverter.toOleDate(ht);
					}
					case 12	://字符串小数
					{
						try{
							return Integer.valueOf(ht.s).intValue();
						}catch(Exception err){
							throw new halcexcep(13,null,null);
						}
					}
					case 18	://byref|var
					case 32	: //byref|var
					{
						halcwrap hc=(halcwrap)ht.obj;
						halctype htHC=hc.getDeftProp();
						if (htHC==null) throw new halcexcep(438,null,null);
						return pubopt.toInt(htHC);
					}
					case 1	://空字符
					{
						return 0;
					}
					case 11	://Object
					{
						return 0;
					}
					case 13	://null数字
					{
						return 0;
					}
					case 16	://halcarr
					{
						return 0;
					}
					case 14	:
					{
						return 0;
					}
				}
			}else if (ht.type==64){
				return 0;
			}else{
				byte value4=31;	//32-1=31
				switch((byte)(value2&value4)){
					case 2	://布尔
					{
						return (int)ht.d;
					}
					case 7	: //符点
					{
						return (int)ht.d;
					}
					case 5	: //整数
					{
						return (int)ht.d;
					}
					case 9	://日期小数
					{
						return (int)ht.d;
					}
					case 1	://空字符
					{
						return 0;
					}
					case 13	://null数字
					{
						return 0;
					}
					case 15	://
					{
						return 0;
					}
					case 0	://ObjKey
					{
						halcwrap hc=(halcwrap)ht.obj;
						halctype htHC=hc.getDeftProp();
						if (htHC==null) throw new halcexcep(438,null,null);
						return pubopt.toInt(htHC);
					}
				}
			}
			return 0;
		}
	}

	/**
	 * Below 32 and above 64, codes 6, 7 and 8 round through Round, which works in int. Integer
	 * codes cast d straight to long, and strings parse with Long.valueOf, where a failure becomes
	 * error 13.
	 */
	static public long toLong(halctype ht) throws halcexcep{
		if (ht==null) return 0;
		else{
			byte value2=ht.type;

			if (ht.type<32){
				switch(value2){
				//Simple
					case 1	://空字符
					{
						return 0;
					}
					case 2	://布尔
					{
						return (long)ht.d;
					}
					case 7	: case 6	://符点
					{
						return Round(ht.d);
					}
					case 8	://double
					{
						return Round(ht.d);
					}
					case 3	: case 4	: case 5	: //整数，短
					{
						return (long)ht.d;
					}
					case 11	://Object
					{
						return 0;
					}
					case 9	://日期小数
					{
						return (long)DateValueConverter.toOleDate(ht);
					}
					case 12	://字符串小数
					{
						try{
							return Long.valueOf(ht.s).longValue();
						}catch(Exception err){
							throw new halcexcep(13,null,null);
						}
					}
					case 13	://null
					{
						return 0;
					}
				}
			}else if (ht.type>64){
				byte value3=63;	//all type data
				switch((byte)(value2&value3)){
					case 2	://布尔
					{
						return (long)ht.d;
					}
					case 7	: case 6	://符点
					{
						return Round(ht.d);
					}
					case 8	://double
					{
						return Round(ht.d);
					}
					case 3	: case 4	: case 5	: //整数，短
					{
						return (long)ht.d;
					}
					case 9	://日期小数
					{
						return (long)DateValueConverter.toOleDate(ht);
					}
					case 12	://字符串小数
					{
						try{
							return Long.valueOf(ht.s).longValue();
						}catch(Exception err){
							throw new halcexcep(13,null,null);
						}
					}
					case 18	://byref|var
					case 32	: //byref|var
					{
						halcwrap hc=(halcwrap)ht.obj;
						halctype htHC=hc.getDeftProp();
						if (htHC==null) throw new halcexcep(438,null,null);
						return pubopt.toLong(htHC);
					}
					case 1	://空字符
					{
						return 0;
					}
					case 11	://Object
					{
						return 0;
					}
					case 13	://null数字
					{
						return 0;
					}
					case 16	://halcarr
					{
						return 0;
					}
					case 14	:
					{
						return 0;
					}
				}
			}else if (ht.type==64){
				return 0;
			}else{
				byte value4=31;	//32-1=31
				switch((byte)(value2&value4)){
					case 2	://布尔
					{
						return (long)ht.d;
					}
					case 7	: //符点
					{
						return (long)ht.d;
					}
					case 5	: //整数
					{
						return (long)ht.d;
					}
					case 9	://日期小数
					{
						return (long)ht.d;
					}
					case 1	://空字符
					{
						return 0;
					}
					case 13	://null数字
					{
						return 0;
					}
					case 15	://
					{
						return 0;
					}
					case 0	://ObjKey
					{
						halcwrap hc=(halcwrap)ht.obj;
						halctype htHC=hc.getDeftProp();
						if (htHC==null) throw new halcexcep(438,null,null);
						return pubopt.toLong(htHC);
					}
				}
			}
			return 0;
		}
	}

	/**
	 * Gives the text form of a value. Booleans print False for 0 and True otherwise. Singles go
	 * through sng2str, doubles through dbl2str and integer codes print without a fraction. Wrapped
	 * values recurse on their default property. Null input gives an empty string, and a code that
	 * matches no case in the first or third range yields null.
	 */
	static public String toString(halctype ht) throws halcexcep{
		if (ht==null) return "";
		else{
			byte value=ht.type;
			byte value2=ht.type;
			// Because 0.0 == -0.0 in Java, this maps both zeros to +0.0, so a negative zero never
			// prints as -0.
			double valueD=(ht.d!=-0d)?ht.d:0d;

			if (ht.type<=32){
				// Codes up to 32 are first normalised by getTrueType. So 18 to 31 arrive as 15 and
				// print through obj.toString, while 32 reaches the wrapper case.
				switch (getTrueType(ht.type)){
				//Simple
					case 1	://空字符
					{
						return "";
					}
					case 2	://布尔
					{
						if (valueD==0d) return "False";
						else return "True";
					}
					case 6	://符点
					{
						return sng2str((float)valueD);
					}
					case 7	: case 8	://double
					{
						// An s of -NaN marks a negative NaN, which dbl2str alone would print as
						// 1.#QNAN.
						if (ht.s!=null && ht.s.equals("-NaN")) return "-1.#QNAN";
						return dbl2str(valueD);
					}
					case 3	: case 4	: //整数，短
					{
						// Codes 3 and 4 both narrow to short here, while above 64 code 4 narrows
						// to int. For example, 70000 prints as 4464 here.
						return String.valueOf(((short)valueD));
					}
					case 5	: //整数
					{
						return String.valueOf(((long)valueD));
					}
					case 12	://字符串
					{
						return ht.s;
					}
					case 14	://Object
					{
						halcwrap hc=(halcwrap)ht.obj;
						// Code 14 asks the wrapper to run its toString method and converts
						// whatever value comes back. A null reply raises error 438.
						halctype htStr=hc.invokeM("toString", (halctype)null);
						if (htStr==null) throw new halcexcep(438,null,null);
						return pubopt.toString(htStr);
					}
					case 13	://null数字
					{
						return "";
					}
					case 9	://日期
					{
						return DateValueConverter.formatDateValue(ht.d);
					}
					case 15	://
					{
						return ht.obj.toString();
					}
					case 17	://byte[]
					{
						// The bytes are decoded with the platform default charset.
						return new String((byte[])ht.obj);
					}
					case 16	://ScriptArray
					{
						ScriptArray sa=(ScriptArray)ht.obj;
						return sa.toString();
					}
					case 11	://Object
					{
						throw new halcexcep(438,null,null);
					}
					case 18	://var
					case 32	:
					{
						halcwrap hc=(halcwrap)ht.obj;
						halctype htReal=hc.getDeftProp();
						if (htReal==null) throw new halcexcep(438,null,null);
						else{
							return pubopt.toString(htReal);
						}
					}
				}
			}else if (ht.type>64){
				byte value3=63;	//all type data
				// Above 64 the flag bit is masked off. Codes with no case, such as 14 or 16, fall
				// to the default, which prints whole values without .0: 3.0 gives 3 and 2.5 gives
				// 2.5.
				switch((byte)(value&value3)){
					case 2	://布尔
					{
						if (valueD==0d) return "False";
						else return "True";
					}
					case 6	://符点
					{
						return sng2str((float)valueD);
					}
					case 7	: case 8	://double
					{
						return dbl2str(valueD);
					}
					case 3	: //短整数
					{
						return String.valueOf(((short)valueD));
					}
					case 4	: //整数
					{
						return String.valueOf(((int)valueD));
					}
					case 5	: //整数
					{
						return String.valueOf(((long)valueD));
					}
					case 12	://字符串
					{
						return ht.s;
					}
					case 1	://空字符
					{
						return "";
					}
					case 9	:
					{
						return DateValueConverter.formatDateValue(ht.d);
					}
					case 11	://Object
					{
						throw new halcexcep(438,null,null);
					}
					case 13	://null数字
					{
						return "";
					}
					case 18	://var
					case 32	:
					{
						halcwrap hc=(halcwrap)ht.obj;
						halctype htReal=hc.getDeftProp();
						if (htReal==null) throw new halcexcep(438,null,null);
						else{
							return pubopt.toString(htReal);
						}
					}
					default:
					{
						if (valueD==(long)valueD)
							return String.valueOf((long)valueD);
						else
							return String.valueOf(valueD);
					}
				}
			}else if (ht.type==64){
				return "";
			}else{
				byte value4=31;	//32-1=31
				switch((byte)(value2&value4)){
					case 2	://布尔
					{
						if (valueD==0d) return "False";
						else return "True";
					}
					case 5	: //整数
					{
						return String.valueOf((long)(valueD));
					}
					case 7	: //符点
					{
						if (ht.s!=null && ht.s.equals("-NaN")) return "-1.#QNAN";
						return dbl2str(valueD);
					}
					case 9	:	//日期
					{
						// Code 41 (a date in the 32 to 63 range) uses the ScriptDate object's own
						// text rather than formatting d.
						return ((ScriptDate)ht.obj).toString();
					}
					case 13	://null数字
					{
						return "";
					}
					case 12	://字符串
					{
						// A string in this range prefers the text of obj and falls back to s only
						// when obj is missing.
						if (ht.obj==null) return ht.s;
						else return ht.obj.toString();
					}
					case 16	://ScriptArray
					{
						ScriptArray sa=(ScriptArray)ht.obj;
						return sa.toString();
					}
					case 15	://
					{
						return ht.obj.toString();
					}
					case 1	://空字符
					{
						return "";
					}
				}
			}
			// Reached when no case matched in a range that has no default, for example code 10.
			return null;
		}
	}
}
