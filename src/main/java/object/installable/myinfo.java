package object.installable;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Hashtable;

import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;

import servlet.http.util.SysInfo;

import util.enum_.halcenum;
import util.vect.HalcVector;

/**
 * All data sits in static fields loaded once with the class, so every instance reads and writes
 * the same lines.
 */
public class myinfo
implements Serializable, halcwrap, halccollection, SecureAddon {
	
	public PermissionManager m_mgr = null;
	
	public static String filePath = SysInfo.getHomePath()
	+ File.separator + "myinfo.xml";
	public static File file = null;
	public static String[] propNames = new String[ 0 ];
	public static String[] methodNames = new String[ 0 ];
	// 같은 이름이 여러 번 나오는 태그의 이름+번호별 위치
	public static Hashtable methodIndex = new Hashtable();
	public static HalcVector xmlLines = new HalcVector();
	// 각 속성이름을 색인할 인덱스
	public static Hashtable indexByName = new Hashtable();
	// 읽어들인 행의 수
	public static int indexNo = 0;
	
	static {
		
		file = new File( filePath );
		
		try {
			if (file.exists()) {

				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = null;
				
				// 한행씩 읽어들이면서 <XML>과 </XML> 이라는 묶음속에 있는 tag들의 이름과 index를 만들어 둔다.
				while((line = reader.readLine()) != null) {

					// trimming
					line = line.trim();
					if (line.length() > 0 && line.indexOf(">") > 0) {
						// The name is the text between the first character and the first '>'. A
						// line without '>' is skipped, and the lines after it are still read.
						String methodName = line.substring(1, line.indexOf(">")).trim().toLowerCase();

						// "<XML>", "</XML>"에 대한 무시
						if (methodName.indexOf("xml") == -1) {

							// For "<a>" at positions 0, 1 and 2: indexByName keeps a->0, and
							// methodIndex ends with a0->0, a1->1, a2->2 and a->2, the highest
							// ordinal.
							if (indexByName.containsKey(methodName)) {
								if(methodIndex.containsKey(methodName)) {
									Integer lastOrdinal = (Integer)methodIndex.get(methodName);
									int changeCount = lastOrdinal.intValue() + 1;

									methodIndex.put(methodName, new Integer(changeCount));
									methodIndex.put(methodName + Integer.toString(changeCount), new Integer(indexNo));
								} else {
									// indexing을 만들기 위해서 methodName + index를 이용해서 처리
									// methodName 자체에는 마지막 번호를, methodName + "0"에는 처음 나온 행의 위치를 둔다.
									methodIndex.put(methodName + "0", (Integer)indexByName.get(methodName));
									methodIndex.put(methodName + "1", new Integer(indexNo));
									methodIndex.put(methodName, new Integer(1));
								}
							} else {
								indexByName.put(methodName, new Integer(indexNo));
							}
							
							xmlLines.addElement(line);
							// During loading, indexNo always equals xmlLines.size().
							indexNo++;
						}
					}
				}
				reader.close();
			}
		} catch(Exception e) { file = null; }
	}
	
	public int refCount = 0;
	
	/*==============================================================================
	 Method
	 ==============================================================================*/
	
	public void addRef( int n )
	{
		refCount += n;
	}
	
	public void destroy() {
	}
	
	/**
	 * Writes the whole shared list whenever any instance is finalized.
	 */
	public void finalize()
	throws Throwable {
		// 최종적으로 파일에 데이터를 저장한다.
		saveToFile();
		super.finalize();
	}
	
	public halctype getDeftProp()
	throws halcexcep {
		halctype tempValue = new halctype();
		
		tempValue.type = 1;
		
		return tempValue;
	}
	
	public halctype getItem(halctype propIndex)
	throws halcexcep {
		synchronized (myinfo.class) {
		
		byte iVal = pubopt.getTrueType(propIndex.type);
		String tagLine = new String("");
		halctype tempValue = new halctype();
		
		if (iVal == 12) {
			// An unknown name gives a null Integer and returns type 1.
			Integer tempInt = (Integer)indexByName.get(pubopt.toString(propIndex).toLowerCase());
			tagLine = tempInt == null ? null : (String)xmlLines.elementAt(tempInt.intValue());
		} else {
			tagLine = (String)xmlLines.elementAt(pubopt.toInt(propIndex));
		}
		
		if (tagLine != null) {
			// 앞의 문자와 마지막 문자를 제거해야 한다.
			tagLine = tagLine.substring(tagLine.indexOf(">") + 1, tagLine.lastIndexOf("<"));
			
			tempValue = new halctype();
			tempValue.type = 12;
			tempValue.s = tagLine;
		} else {
			tempValue = new halctype();
			tempValue.type = 1;
		}
		
		return tempValue;
		}
	}
	
	public String[] getMethodNames() {
		return methodNames;
	}
	
	public Object getObject() {
		return this;
	}
	
	/**
	 * 이름에 해당하는 행을 찾아 태그 사이의 값을 돌려준다.
	 */
	public halctype getProp(String propName)
	throws halcexcep {
		synchronized (myinfo.class) {
		halctype returnValue = new halctype();
		String tagLine = new String("");
		
		propName = propName.toLowerCase();
		propName = propName.trim();
		
		Integer tempInt = (Integer)indexByName.get(propName);
		tagLine = tempInt == null ? null : (String)xmlLines.elementAt(tempInt.intValue());
		
		if (tagLine != null) {
			// 앞의 문자와 마지막 문자를 제거해야 한다.
			tagLine = tagLine.substring(tagLine.indexOf(">") + 1, tagLine.lastIndexOf("<"));
			
			returnValue = new halctype();
			returnValue.type = 12;
			returnValue.s = tagLine;
		} else {
			returnValue = new halctype();
			returnValue.type = 1;
		}
		
		return returnValue;
		}
	}
	
	public String[] getPropNames() {
		return propNames;
	}
	
	public String getTypeName() {
		return "MyInfo";
	}
	
	public boolean hasDefProp() {
		return false;
	}
	
	public boolean hasRef()
	{
		if (refCount == 0)
			return false;
		else
			return true;
	}
	
	public halctype invokeM(String methodName, halctype arg)
	throws halcexcep {
		synchronized (myinfo.class) {
		halctype returnValue = null;
		String tagLine = new String("");
		
		// 인자값이 해당메소드의 인덱스가 된다.
		methodName = methodName.toLowerCase();
		methodName = methodName.trim();
		int index = pubopt.toInt(arg);
		methodName = methodName + Integer.toString(index);

		// methodName은 indexByName을 이용하는 게 아니라 methodIndex를 이용한다.
		Integer tempInt = (Integer)methodIndex.get(methodName);
		tagLine = tempInt == null ? null : (String)xmlLines.elementAt(tempInt.intValue());
		
		if (tagLine != null) {
			// 앞의 문자와 마지막 문자를 제거해야 한다.
			tagLine = tagLine.substring(tagLine.indexOf(">") + 1, tagLine.lastIndexOf("<"));
			
			returnValue = new halctype();
			returnValue.type = 12;
			returnValue.s = tagLine;
		} else {
			returnValue = new halctype();
			returnValue.type = 1;
		}
		
		return returnValue;
		}
	}
	
	public halctype invokeM(String str, halctype[] arg)
	throws halcexcep {
		return null;
	}
	
	/**
	 * 각 행에서 태그 사이의 값을 열거한다.
	 */
	public halcenum newEnum()
	throws halcexcep {
		synchronized (myinfo.class) {
		halcenum vEnum = new halcenum();
		int limitIdx = xmlLines.size();
		String replacedData = "";
		
		if (limitIdx < 1)
			return vEnum;
		
		// 처리중인 값을 임시로 저장할 변수
		halctype tempValue = null;
		String line = "";
		
		// Values are collected from the first line on.
		for (int i=0; i<limitIdx; i++) {
			line = (String)xmlLines.elementAt(i);
			
			tempValue = new halctype();
			tempValue.type = 12;
			
			if (line != null)
				tempValue.s = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<"));
			else
				tempValue.s = "";
			
			vEnum.add(tempValue);
		}
		
		return vEnum;
		}
	}
	
	public void setDeftProp(halctype propValue)
	throws halcexcep {
		throw new halcexcep(65535, "Runtime error"
			, "halc.resource.ObjRuntmErrRes");
	}
	
	public void setItem(halctype propIndex, halctype propValue)
	throws halcexcep {
		synchronized (myinfo.class) {
		// 문자열이면 이름으로, 그 외에는 위치로 행을 찾는다.
		byte iVal = pubopt.getTrueType(propIndex.type);
		String line = null;
		String data = "";
		
		if (iVal == 12) {
			String name = pubopt.toString(propIndex).toLowerCase();
			// The tag keeps the caller's case while the key is lowercased. True and False are not
			// converted here.
			data = "<" + pubopt.toString(propIndex) + ">" + pubopt.toString(propValue) + "</>";
			
			// 만일 기존에 속성이 있는 경우는 그곳의 값을 바꾸고 그렇지 않은 경우는 새로 만들어서 추가한다.
			if (indexByName.containsKey(name)) {
				Integer idx = (Integer)indexByName.get(name);
				xmlLines.setElementAt(data, idx.intValue());
			} else {
				indexByName.put(name, new Integer(xmlLines.size()));
				xmlLines.addElement(data);
			}
		} else {
			int iCursor = pubopt.toInt(propIndex);
			
			// 기존의 데이터에 대해서 갯수안에 있어야 대체하려는 값이 의미가 있다.
			if (iCursor < xmlLines.size()) {
				line = (String)xmlLines.elementAt(iCursor);
				line = line.trim();
				
				data = line.substring(0, line.indexOf(">") + 1);
				
				data = data + pubopt.toString(propValue) + "</>";
				xmlLines.setElementAt(data, iCursor);
			}
		}
		}
	}
	
	public void setPermissionManager(PermissionManager in_mgr) {
		m_mgr = in_mgr;
	}
	
	public void setProp(String propName, halctype propValue)
	throws halcexcep {
		synchronized (myinfo.class) {
		// 데이터 원본에는 True, False를 -1, 0으로 변환시켜준다.
		// <XML>... 의 구조로 변환시킨다.
		String name = propName.toLowerCase();
		name = name.trim();
		
		String data = pubopt.toString(propValue);
		data = data.trim();
		
		// Booleans are stored as -1 and 0, matching the values browsertype produces.
		if (data.equalsIgnoreCase("True"))
			data = "-1";
		else if (data.equalsIgnoreCase("False"))
			data = "0";
		
		data = "<" + propName + ">" + data + "</>";
		
		if (myinfo.indexByName.containsKey(name)) {
			// 기존의 property 와 같은 이름을 지닌다면 이를 overwrite 해 준다.
			xmlLines.setElementAt(data, ((Integer)myinfo.indexByName.get(name)).intValue());
		} else {
			// A new name is appended, and its index is the size before the add.
			int i = xmlLines.size();
			// map에 삽입을 시도한다.
			myinfo.indexByName.put(name, new Integer(i));
			// 기존의 property 와 같은 이름이 없으면 새로 set 해 준다.
			xmlLines.addElement(data);
		}
		}
	}
	
	public void setProp(String propName, halctype[] propValue)
	throws halcexcep {
		synchronized (myinfo.class) {
		// propValue[0]은 인덱스값이고, propValue[1]은 데이터이다.
		String name = propName.toLowerCase();
		int idx = pubopt.toInt(propValue[0]);
		int limit = xmlLines.size();
		String tempData = pubopt.toString(propValue[1]).trim();
		String indexedName = name + Integer.toString(idx);
		// 여기서 methodIndex에 들어갈 이름과 ObjectList에 저장할 데이터는 다른 방식이 된다.
		String data = "<" + propName + ">" + tempData + "</>";
		
		// 일단은 (methodName)속성이 있는지 알아보는 작업
		if (!myinfo.methodIndex.containsKey(name)) {
			// methodName 자체에는 최대 인덱스를 둔다.
			myinfo.methodIndex.put(name, new Integer(idx));
			String tempLineData = "<" + propName + ">" + "</>";
			
			for (int i=0; i<=idx; i++) {
				// 만들때 methodName + Idx -> idx는 메소드의 인덱스값
				String tempName = name + Integer.toString(i);
				myinfo.methodIndex.put(tempName, new Integer(limit + i));
				
				// 최대 인덱스와 동일한 값이 나오지 않으면 계속 empty값으로 추가한다.
				if (i == idx) {
					tempLineData = data;
				}
				// ObjectList상에 저장
				xmlLines.addElement(tempLineData);
			}
		} else if (!myinfo.methodIndex.containsKey(indexedName)) {
			// 해당 인덱스가 없다면 최대 인덱스 이후부터 추가한다.
			String tempName = name;
			
			Integer tempInt = (Integer)methodIndex.get(name);
			int k = tempInt.intValue();
			
			// This fills the gap above the old highest ordinal. For example, highest 2, idx 5 and
			// 13 lines give name3->13 and name4->14 as empty lines, then name5->15 holding the
			// data.
			for (int i=k+1; i<idx; i++) {
				// 만들때 methodName + Idx -> idx는 메소드의 인덱스값
				tempName = name + Integer.toString(i);
				if (!myinfo.methodIndex.containsKey(tempName)) {
					myinfo.methodIndex.put(tempName, new Integer(limit));
					String tempLineData = "<" + propName + ">" + "</>";
					xmlLines.addElement(tempLineData);
					limit++;
				}
			}
			
			tempName = name + Integer.toString(idx);
			myinfo.methodIndex.put(name, new Integer(idx));
			myinfo.methodIndex.put(tempName, new Integer(limit));
			xmlLines.addElement(data);
		} else {
			// 해당 인덱스가 있다면 그 위치의 값을 바꾼다.
			xmlLines.setElementAt(data, ((Integer)myinfo.methodIndex.get(indexedName)).intValue());
		}
		}
	}
	
	/**
	 * The file is written as "<XML>", each stored line, then "</XML>". The wrapper is not in the
	 * list and loading skips it, so positions survive a save and reload. FileWriter empties the
	 * file when it opens, before the lock is taken. A file that failed to load is left as it is.
	 */
	private void saveToFile()
	throws Exception {
		String data = "";
		if (file == null) return;
		
		// 텍스트 파일에 저장한다.
		BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
		
		synchronized (this) {
			// 일단 <XML>으로 시작
			data = "<XML>\n";
			
			for (int i=0; i<xmlLines.size(); i++) {
				data = data + (String)xmlLines.elementAt(i) + "\n";
			}
			
			data = data + "</XML>";
			writer.write(data);
			writer.flush();
			writer.close();
		}
		
		data = "";
	}
}
