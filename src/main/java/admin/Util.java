/*
 * Static helpers for an applet-based admin UI. They split text on line breaks, word-wrap it to a
 * pixel width with FontMetrics, search and index-sort string arrays, split byte arrays on a
 * delimiter, and convert between comma-separated name=value text and flat name/value arrays.
 * WordWrapString first splits text with ConversionString, then wraps each line through WString,
 * which hands any word wider than the width to SubString. getNeedDimension sizes an area for the
 * wrapped lines, and getScrollLocation centres a rectangle on the screen. The class has no fields,
 * and every method except ShowPage and ShowStatus is static synchronized, so those calls serialize
 * on the Util class object.
 */
package admin;

import util.vect.HalcVector;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Util{

	//用于扫描并处理字符串中的“\r”、“\n”、“\r\n”
	public synchronized static String [] ConversionString(String s){
		// Null and empty input both give a one-element array holding "", and the general path
		// always adds a tail line, so callers always get at least one element.
		if(s == null){
			String lines[] = new String[1];
			lines[0] = "";
			return lines;
			}
		if(s.equals("")){
			String lines[] = new String[1];
			lines[0] = "";
			return lines;
			}
		
		//ssf分别用于存放“S”的子串
		HalcVector ssf = new HalcVector();
		int start = 0, index = -1;
		int n;
		
		//n等于字符串“s”的长度
		n = s.length();
		for(int i=0;i<n;i++){
			char ch;
			
			//从字符串“s”中逐个取出每个字符
			ch = s.charAt(i);
			
			/*如果字符是“\r”或者“\n”，则
			 *则字符串“s”的start到i-1位置的
			 *字符组成的字符串存放进ssf
			 */	
			if(ch == '\r' || ch == '\n'){
				String line = null;
				index = i;
				if(index == start)
					line = "";
				else
					line = s.substring(start, index);
				ssf.addElement(line);
				start = i + 1;
				
				//如果字符“\r”后面紧随字符“\n”，则其后字符不在存放进ssf中，使运行指针i指向其后的字符
				if(ch == '\r' && (i<n-1 && s.charAt(i+1) == '\n')){
					// Skipping the '\n' right after a '\r' makes "\r\n" one break, so "a\r\nb"
					// gives ["a","b"], while "a\n\rb" gives ["a","","b"] because the reversed pair
					// counts as two breaks.
					i++;
					start++;
					}
			}
	   	}
		
		/*将字符串“s”中start以后的字符串放入ssf中
		 **/
		String line = null;
		// The tail is added even when it is empty, so a trailing break gives a final empty line:
		// "a\n" yields ["a",""].
		index = n;
		if(index == start){
			line = "";
		}
		else{
			line = s.substring(start, index);
		}
		ssf.addElement(line);
		
		String lines[] = new String[ssf.size()];
		for(int i=0;i<lines.length;i++){
			lines[i] = (String)(ssf.elementAt(i));
		}
		return lines;
	}

	/**
	 * Returns the count of entries that compare strictly less than fromTo, which is the insertion
	 * point in a sorted array, before any equal entries. For example, {"a","c","e"} with "d" gives
	 * 2. Null arguments or any null entry give -1, and ignoreLetter compares lowercase forms of
	 * both sides.
	 */
	public synchronized static int FindInsertPort(String circs [], String fromTo, boolean ignoreLetter){
		int count;
		
		if(circs == null || fromTo == null)
			return -1;
		count = circs.length;
       	if(ignoreLetter)
       		fromTo = fromTo.toLowerCase();
       	int position = 0;
       	
       	for(int i=0;i<count;i++){
       		String entry = circs[i];
       		if(entry == null)
       			return -1;
       		if(ignoreLetter)
       			entry = entry.toLowerCase();
       		if(entry.compareTo(fromTo) < 0)
       			position ++;
       	}
       	
       	return position;
	}
	
	/**
	 * Linear search that returns the first index holding n. It returns -1 when the array is null
	 * or has no match.
	 */
	public synchronized static int FormArrayFindIndex(int an [], int n){
		if(an == null)
			return -1;
		int len = an.length;
		for(int i=0;i<len;i++){
			if(an[i] == n)
				return i;
		}
		return -1;
	}

	/**
	 * Returns the first index whose entry equals s, with or without case, and skips null entries.
	 * It returns -1 for a null s, a null or empty array, or no match.
	 */
	public synchronized static int FromArrayFindElement(String s, String ss[], boolean ignoreLetter){
		if(s == null)
			return -1;
		if(ss == null)
			return -1;
		int n = ss.length;
		if(n == 0)
			return -1;
		int value;
		value = -1;
		for(int i=0;i<n;i++){
			if(ss[i] == null)
				continue;
			if(ignoreLetter){
				if(ss[i].equalsIgnoreCase(s)){
					value = i;
					break;
				}
			}
			else{
				if(ss[i].equals(s)){
					value = i;
					break;
				}
			}
				
		}
		return value;
	}
	
	/**
	 * Reads the row count from IA[0], then takes columns 0 and 1 of the first count rows of S2A.
	 * S2A must have at least that many rows, each with two entries. Each row becomes a new {name,
	 * class} String pair in the result, and a count of 0 gives an empty vector. The CException
	 * codes are 1 for a null argument, 2 for a missing count, 4 for a negative count, 5 for a null
	 * name and 6 for a null class.
	 */
	public synchronized static HalcVector HashtableToServletNameAndClass(MessageReceiveClass mrc) throws CException{
		if(mrc == null)
			throw new CException(1, "Parameter is null");
		if(mrc.IA == null || mrc.IA.length<1)
			throw new CException(2, "Don't provide 'count' parameter");
		int count = (int)(mrc.IA[0]);
		if(count < 0)
			throw new CException(4, "Count can't less than zero");
		HalcVector result = new HalcVector(count + 1);
		
		for(int i=0;i<count;i++){
			String servletName = mrc.S2A[i][0];
			String servletClass = mrc.S2A[i][1];
			if(servletName == null)
				throw new CException(5, "Don't provide servlet name");
			if(servletClass == null)
				throw new CException(6, "Don't provide servlet class");
			String sa [] = new String[2];
			sa[0] = new String(servletName);
			sa[1] = new String(servletClass);
			result.addElement(sa);
		}
		return result;
	}

	/**
	 * Splits r on the delimiter byte b. Runs of delimiters collapse, and leading and trailing ones
	 * are dropped, so no piece is ever empty. For example, {b,1,2,b,b,3} gives {{1,2},{3}}. It
	 * returns null when r is null, empty or made only of delimiters.
	 */
	public synchronized static byte [][] SeparateByteArray(byte r[], byte b){
		if(r == null)
			return null;
		int len = r.length;
		if(len == 0)
			return null;
		boolean foundStart = false;
		int start;
		
		//将r[]中开头若干分隔字节b去掉
		for(start=0;start<len;start++){
			if(r[start] != b){
				foundStart = true;
				break;
			}
		}
		if(foundStart == false)
			return null;
		int ch = start, i;
		// Scanning starts one past start because r[start] is already known not to be a delimiter.
		ch++;
		boolean hasTail = true;
		HalcVector vector = new HalcVector(10);
		for(i=ch;i<len;i++){
			if(r[i] == b){
				int l = i - start;
				byte piece[] = new byte[l];
				System.arraycopy(r, start, piece, 0, l);
				vector.addElement(piece);
				
				foundStart = false;
				for(start=i+1;start<len;start++){
					if(r[start] != b){
						foundStart = true;
						break;
					}
				}
				if(foundStart == false){
					// The array ends in delimiters, so the last piece has already been copied and
					// no tail must be added after the loop.
					hasTail = false;
					break;
				}
				// Sets the scan to resume just after the first byte of the new piece. The loop's
				// i++ brings i back to ch.
				ch = start;
				ch ++;
				//循环末尾的i++会使i指向ch
				i = ch - 1;
			}
		}
		if(hasTail){
			int l = len - start;
			byte piece[] = new byte[l];
			System.arraycopy(r, start, piece, 0, l);
			vector.addElement(piece);
		}
		len = vector.size();
		if(len == 0)
			return null;
		byte result[][] = new byte[len][];
		for(i=0;i<len;i++){
			result[i] = (byte [])(vector.elementAt(i));
		}
		
		return result;
	}

	public static int ShowPage(Applet app, String srcName, String window){
		return ShowPage(app, srcName, window, true);
	}

	/**
	 * Keeps the document base's protocol, host and port. When isSamePath is set, srcName is
	 * prefixed with the base's whole file part, including any file name, with no separator added.
	 * It returns 0 once showDocument is called and 1 if building the URL or reaching the applet
	 * context throws.
	 */
	public static int ShowPage(Applet app, String srcName, String window, boolean isSamePath){
		URL url = app.getDocumentBase();
		String protocol = url.getProtocol();
		String host = url.getHost();
		int port = url.getPort();
		String file = url.getFile();
		if(isSamePath)
			srcName = file + srcName;
		try{
			url = new URL(protocol, host, port, srcName);
			app.getAppletContext().showDocument(url, window);
			return 0;
		}
		catch(Throwable t){
			return 1;
		}
	}
	
	/**
	 * A null message becomes an empty status line. It returns 0 or 1 in the same way as ShowPage.
	 */
	public static int ShowStatus(Applet app, String s){
		if(s == null)
			s = "";
		try{
			app.getAppletContext().showStatus(s);
			return 0;
		}
		catch(Throwable t){
			return 1;
		}
	}

	/*对字符串数组“ss”选择排序之后，返回新的下标数组
	 **/
	public synchronized static int [] SortString(String ss [], boolean ignoreLetter){
		if(ss == null)
			return null;
		int n = ss.length;
		if(n == 0)
			return (new int[0]);
		
		/*如果字符串数组ss中有任何一个元素为null，
		 *则返回null
		 */
		for(int i=0;i<n;i++)
			if(ss[i] == null)
				return null;
		
		/*这里真正排序的是字符串数组的新副本
		 **/
		String sf [] = new String[n];
		
		/*下标数组是本函数的返回数组，
		 **/
		int index [] = new int [n];
		// Comparisons use these copies, lowercased when case is ignored, so ss itself is never
		// changed.
		for(int i=0;i<n;i++){
			if(ignoreLetter)
				sf[i] = ss[i].toLowerCase();
			else
				sf[i] = new String(ss[i]);
			index[i] = i;
		}
		String smallest = null;
		int minIndex = 0;
		// Selection sort that swaps only indices. Each pass finds the smallest remaining string by
		// position and swaps its index forward. For example, {"b","a","c"} returns {1,0,2}, so
		// result[k] is the position in ss of the k-th smallest string. Any null entry gives null.
		for(int i=0;i<n-1;i++){
			smallest = sf[index[i]];
			minIndex = i;
			for(int j=i+1;j<n;j++){
				if(sf[index[j]].compareTo(smallest)<0){
					smallest = sf[index[j]];
					minIndex = j;
				}
			}
			if(minIndex != i){
				int swap = index[i];
				index[i] = index[minIndex];
				index[minIndex] = swap;
			}
		}
		return index;
	}
	
	public synchronized static byte [] StringBufferToByteArray(StringBuffer sb){
		if(sb == null)
			return null;
		int nLen = sb.length();
		byte b [] = new byte[nLen];
		for(int i=0;i<nLen;i++)
			b[i] = (byte)((sb.charAt(i))&0x00FF);
		return b;
	}
	
	/*将字符串以每个字符转化为一个字节的数组形式返回
	 **/
	public synchronized static byte [] StringToByteArray(String temp)
	{
		// Same low-byte truncation as StringBufferToByteArray, applied to a String.
		if(temp == null)
			return null;
		int nLen = temp.length();
		byte b [] = new byte[nLen];
		for(int i=0;i<nLen;i++)
			b[i]=(byte)((temp.charAt(i))&0x00FF);
		return b;
	}
	
	/*将参数中一系列name=value用逗号分隔的字符串转化为“name,value”数组形式
	 **/
	public synchronized static String [] StringToInitProperty(String s){
		// Only the first '=' in a token splits it, so any later '=' stays in the value. Tokens
		// without '=' or starting with '=' are dropped, and empty tokens between commas never
		// appear. For example, "a=1,b=,=x,c" gives ["a","1","b",""].
		if(s == null)
			return new String[0];
		if(s.length() == 0)
			return new String[0];
		StringTokenizer st = new StringTokenizer(s, ",");
		int n = st.countTokens();
		if(n == 0)
			return new String[0];
		
		//entry 为若干“name=value”构成的数组
		String entry [] = new String[n];
		for(int i=0;i<n;i++)
			entry[i] = st.nextToken();
		// Each token adds at most two elements, a name and a value.
		HalcVector vector = new HalcVector(n<<1);
		
		int index;
		String name, value;
		for(int i=0;i<n;i++){
			if(entry[i] == null)
				continue;
			index=entry[i].indexOf("=");
			if(index == -1 || index == 0)
				continue;
			name = entry[i].substring(0, index);
			value = entry[i].substring(index+1, entry[i].length());
			vector.addElement(name);
			vector.addElement(value);
		}
		
		n = vector.size();
		if(n == 0)
			return new String[0];
		String ss [] = new String[n];
		for(int i=0;i<n;i++)
			ss[i] = (String)(vector.elementAt(i));
		return ss;
	}

	/*将宽度超过一行的单个字串按宽度切分为若干子串
	 **/
	private synchronized static HalcVector SubString(FontMetrics fm, int width, String s){
		HalcVector vector = new HalcVector(10);
		int len, from, to;
		len = s.length();
		if(len == 1){
			vector.addElement(s);
			return vector;
		}
		from = 0;
		to = from + 1;
		while(to <= len){
			String piece = s.substring(from, to);
			int pieceWidth = fm.stringWidth(piece);
			if(pieceWidth == width){
				//子串正好占满一行
				vector.addElement(piece);
				from = to;
				to++;
			}
			
			else if(pieceWidth < width){
				to ++;
			}
			
			else{
				//子串超出一行，取少一个字符的子串
				int end = to - 1;
				//如果只有一个字符也超出一行，则单独放入该字符
				if(from == end){
					end = to;
					vector.addElement(s.substring(from, end));
					from = to;
					to ++;
				}
				
				else{
					vector.addElement(s.substring(from, end));
					// The value of to stays the same, so the next pass measures the character that
					// overflowed as the first char of a new piece.
					from = to - 1;
				}
			}
		}
		if(from<len){
			//表示left串
			vector.addElement(s.substring(from, len));
		}
		return vector;
	}
	
	/**
	 * Breaks time into [year, month, day, hour 0-23, minute, second] in the default time zone. The
	 * month is Calendar's zero-based value, so January is 0.
	 */
	public synchronized static int [] TimeParse(long time){
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		calendar.setTime(date);
		int year = calendar.get(calendar.YEAR);
		int month = calendar.get(calendar.MONTH);
		int day = calendar.get(calendar.DAY_OF_MONTH);
		int hour = calendar.get(calendar.HOUR_OF_DAY);
		int minute = calendar.get(calendar.MINUTE);
		int second = calendar.get(calendar.SECOND);
		int result [] = new int[6];
		result[0] = year;
		result[1] = month;
		result[2] = day;
		result[3] = hour;
		result[4] = minute;
		result[5] = second;
		return result;
	}

	/**
	 * Each element must be a String[], and only entry 0 is kept. With the vector from
	 * HashtableToServletNameAndClass, this gives the servlet names.
	 */
	public synchronized static String [] VectorToStringArray(HalcVector vector){
		if(vector == null)
			return null;
		int len = vector.size();
		String s [] = new String[len];
		for(int i=0;i<len;i++){
			String [] sa = (String [])(vector.elementAt(i));
			s[i] = sa[0];
		}
		return s;
	}

	/*将一行字符串按宽度“nWidth”折行
	 **/
	private synchronized static HalcVector WString(FontMetrics fm, int nWidth, String sString){
		HalcVector vString = new HalcVector(10);
		
		/*考察用以显示字符串的区域宽度变量“nWidth”，如果
		 *这个宽度变量已经超过或者等于相应字符串的宽度，
		 *则以此字符串构成单元素向量并返回，否则对字符串
		 *折行并返回。
		 **/
		int stringLen;
		if(sString == null)
			return vString;
		if(sString.equals("")){
			vString.addElement("");
			return vString;
		}
		stringLen = fm.stringWidth(sString);
		if(stringLen <= nWidth){
			vString.addElement(sString);
			return vString;
		}
		StringTokenizer st = new StringTokenizer(sString);
		int index = 0, len = st.countTokens();
		// No tokens means the line is only whitespace yet wider than nWidth, so it becomes one
		// empty line.
		if(len == 0){
			vString.addElement("");
			return vString;
		}
		String s [] = new String[len];
		while(st.hasMoreTokens()){
			//将“sString”中的各个有效字串切出存放在“s”中
			s[index] = st.nextToken();
			index++;
		}
		if(nWidth<=0){
			char [] ch = new char[1];
			for(int i=0;i<len;i++){
				//对“s[i]”切出有效字符，然后添入“vString”
				if(s[i] == null)
					continue;
				int len2 = s[i].length();
				for(int j=0;j<len2;j++){
					ch[0] = s[i].charAt(j);
					vString.addElement(new String(ch));
				}
			}
			return vString;
		}
		int nIndex = -1;
		//将所有"s[]"的元素以一个空格连成一个字符串并测量其宽度，如果能放入“nWidth”范围，
		//则返回该字符串。否则从每个元素开始，逐个累加其后的元素，直到超出“nWidth”为止，
		//每次累加得到的一行放入“vString”中。
		StringBuffer buf = new StringBuffer(sString.length());
		for(int i=0;i<len-1;i++){
			buf.append(s[i]);
			buf.append(" ");
		}
		buf.append(s[len-1]);
		
		// Re-joining tokens with single spaces collapses runs of whitespace, which can make a line
		// that was too wide fit.
		sString = buf.toString();
		stringLen = fm.stringWidth(sString);
		if(stringLen <= nWidth){
			vString.addElement(sString);
			return vString;
		}
		
		for(int i=0;i<len;i++){
			int nUseWidth;
			boolean lineOpen;
			if(s[i] == null)
				continue;
			if(s[i].equals("")){
				vString.addElement("");
				continue;
			}
			nUseWidth = fm.stringWidth(s[i]);
			// A token that exactly fills the width takes a line of its own.
			if(nUseWidth == nWidth)
				//包括该元素的刚好能够充满一行
				vString.addElement(s[i]);
			else if(nUseWidth > nWidth){
				//如果该元素宽度超过一行，则将该元素按宽度切分后放入“vString”中
				HalcVector charVector = SubString(fm, nWidth, s[i]);
				int slen = charVector.size();
				for(int j=0;j<slen;j++)
					vString.addElement(charVector.elementAt(j));
			}
			else{
				//如果从该元素开始的若干个元素累计能够填入一行
				//将该元素的索引保留在“nIndex”中
				nIndex = i;
				buf = new StringBuffer(sString.length());
				
				//本行第一个元素及其后的空格
				buf.append(s[i]);
				buf.append(" ");
				//下面以此条件测量字符串“buf”宽度，判断该字符串长度在不在“nWidth”范围之内
				lineOpen = true;
				//作为下一个s[]元素的候选索引号
					i++;
				// Adds tokens one at a time and measures the line without its trailing space. An
				// exact fit emits the line and consumes the token. An overflow emits tokens
				// nIndex..i-1 and leaves i on the overflowing token. Otherwise a space is added
				// and the next token is tried. For example, with width 50, 20px tokens
				// "aa","bb","cc" and a 5px space, "aa bb" (45) is emitted, and the i-- at the end
				// lets "cc" begin the next line.
				while((i<len) && lineOpen){
					buf.append(s[i]);
					nUseWidth = fm.stringWidth(buf.toString());
					if(nUseWidth == nWidth){
						vString.addElement(buf.toString());
						lineOpen = false;
						i++;
					}
					else if(nUseWidth > nWidth){
						int index2 = i - 1;
						if(index2 != nIndex){
							buf = new StringBuffer(sString.length());
							for(int k=nIndex;k<index2;k++){
								buf.append(s[k]);
								buf.append(" ");
							}
							buf.append(s[index2]);
							vString.addElement(buf.toString());
						}
						else
							vString.addElement(s[index2]);
						lineOpen = false;
					}
					else{
						buf.append(" ");
						i++;
					}
						
				}
				// The tokens ran out before the line filled, so tokens nIndex..len-1 are emitted
				// as the last line.
				if(lineOpen){
					int index2 = i - 1;
					if(index2 != nIndex){
						buf = new StringBuffer(sString.length());
						for(int k=nIndex;k<index2;k++){
							buf.append(s[k]);
							buf.append(" ");
						}
						buf.append(s[index2]);
						vString.addElement(buf.toString());
					}
					else
						vString.addElement(s[index2]);
				}
				//外层循环的i++会使下一次从尚未放入的元素开始
				i--;
			}
		}
		return vString;
	}
	
	/*按宽度“nWidth”对字符串进行折行处理
	 **/
	public synchronized static String [] WordWrapString(FontMetrics fm, int nWidth, String sString){
		if(sString == null || sString.equals("")){
			String result_s[] = new String[1];
			result_s[0] = "";
			return result_s;
		}
		
		/*按字符串"sString"中出现的"\r"、"\n"、"\r\n"将其拆分为多行
		 */
		String s[] = ConversionString(sString);
		if(s == null){
			String result_s[] = new String[1];
			result_s[0] = "";
			return result_s;
		}
		
		int n = s.length;
		HalcVector vString = new HalcVector(20);
		
		/*对每个"s[]"元素分别折行
		 */
		for(int i=0;i<n;i++){
			// Each line from ConversionString is wrapped on its own, so explicit breaks always
			// start new lines, and empty lines stay as "" entries.
			HalcVector vForWString = WString(fm, nWidth, s[i]);
			int n2 = vForWString.size();
			for(int j=0;j<n2;j++){
				Object obj = vForWString.elementAt(j);
				vString.addElement(obj);
			}
		}
		int m = vString.size();
		if(m == 0){
			String result_s[] = new String[1];
			result_s[0] = "";
			return result_s;
		}
		String result_s[] = new String[m];
		for(int i=0;i<m;i++){
			result_s[i] = (String)(vString.elementAt(i));
		}
		return result_s;
	}

	/**
	 * Reverses StringToInitProperty by joining pairs as "name=value,". A null value becomes empty,
	 * and with an odd count the last name gets an empty value, so {"a","1","b"} gives "a=1,b=". A
	 * null or empty name throws CException carrying the 1-based pair number.
	 */
	public synchronized static String getInitStringFromString(String s [])
				throws CException{
		if(s == null)
			return "";
		int n = s.length;
		if(n == 0)
			return "";
		boolean isOdd;
		isOdd = false;
		// When the count is odd, the last name gets an empty value.
		if(n%2 != 0)
			isOdd = true;
		int count = n / 2;
		StringBuffer buf = new StringBuffer(100);
		for(int i=0;i<count;i++){
			String name = s[2*i];
			String value = s[2*i+1];
			if((name==null || name.equals("")))
				throw new CException(i+1, "");
			if(value == null)
				value = "";
			buf.append(name);
			buf.append("=");
			buf.append(value);
			buf.append(",");
		}
		
		//元素个数为奇数时，最后一个名称对应空值
		if(isOdd == true){
			String name = s[n-1];
			if((name==null || name.equals("")))
				throw new CException((n/2) + 1,"");
			buf.append(name);
			buf.append("=");
			buf.append("");
			buf.append(",");
		}
		//用来去掉多余的末尾的“，”
		buf.setLength(buf.length() - 1);
		return buf.toString();
	}
	
	/*fm是图形界面中字体指向信息，ss是字符串数组
	 *函数分别测量行高和行宽。行高等于行数乘以fm.getHeight()
	 *行宽等于最长（宽）的元素的宽度
	 **/
	public synchronized static Dimension getNeedDimension(FontMetrics fm, String ss []){
		if(ss == null)
			return new Dimension(0, 0);
		if(ss.length == 0)
			return new Dimension(0, 0);
		
		int n, width = 0, height;
		n = ss.length;
		// The height uses the array length, so null and empty entries still count as lines even
		// though they are left out of the width.
		height = fm.getHeight() * n;
		for(int i=0;i<n;i++){
			if(ss[i] == null)
				continue;
			if(ss[i].equals(""))
				continue;
			int temp = fm.stringWidth(ss[i]);
			if(temp > width)
				width = temp;
		}
		return new Dimension(width, height);
	}
	
	/**
	 * Centres a rectangle of the given size on the screen using integer division. For example,
	 * 400x300 on 1024x768 gives (312,234). Sizes larger than the screen give negative offsets.
	 */
	public synchronized static Rectangle getScrollLocation(int nScrWidth, int nScrHeight){
		Dimension dim;
		dim = Toolkit.getDefaultToolkit().getScreenSize();
		int nTop, nLeft;
		int nFrmWidth, nFrmHeight;
		nFrmWidth = dim.width;
		nFrmHeight = dim.height;
		nLeft = (nFrmWidth - nScrWidth ) / 2;
		nTop = (nFrmHeight - nScrHeight) / 2;
		Rectangle r = new Rectangle(nLeft, nTop, nScrWidth, nScrHeight);
		return r;
	}
	}
