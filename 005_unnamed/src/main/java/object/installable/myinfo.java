/*
 * Keeps a process-wide table of tagged text lines, loaded once from myinfo.xml in the home
 * directory, and lets script code read and write them by tag name, by position, or by tag plus
 * occurrence number. The static block reads each line into the shared entries list. It records the
 * first position of each tag in keyIndex and gives repeated tags numbered keys in indexedKeys.
 * Each getter strips a line to the text between its first ">" and last "<", and the setters
 * rewrite or append lines of the same shape. All instances share these static tables, and finalize
 * writes them back to the file.
 */
package object.installable;

import halc.com.halccollection;
import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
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

import servlet.http.util.SysInfo;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class myinfo implements Serializable,halcwrap,halccollection,SecureAddon
{
	public static String xmlPath=new StringBuffer(String.valueOf(SysInfo.getHomePath())).append(File.separator).append("myinfo.xml").toString();
	public static File xmlFile=null;

	public static String[] propNames=new String[0];
	public static String[] methodNames=new String[0];

	/**
	 * Holds two kinds of keys: a bare tag mapped to the highest occurrence number recorded, and a
	 * tag plus number such as "phone0" or "phone1" mapped to a position in entries.
	 */
	public static Hashtable indexedKeys=new Hashtable();
	/**
	 * Raw lines in file order, such as "<Name>Bob</>". Positions stored in both tables point into
	 * this list, so the code here only replaces or appends lines and never removes them.
	 */
	public static HalcVector entries=new HalcVector();
	/**
	 * Maps a lowercased tag to the position of its first line; later duplicates from the file go
	 * only into indexedKeys.
	 */
	public static Hashtable keyIndex=new Hashtable();
	/**
	 * Counts the lines kept during loading, so it always equals the position the current line
	 * takes in entries.
	 */
	public static int entryCount=0;

	public PermissionManager m_mgr=null;
	public	int	refCount=0;

	static
	{
		xmlFile=new File(xmlPath);
		// If reading fails part way, the lines already read stay in memory, but xmlFile becomes
		// null.
		try
		{
			if (xmlFile.exists())
			{
				BufferedReader xml=new BufferedReader(new FileReader(xmlFile));
				String line=null;

				while((line=xml.readLine())!=null)
				{
					line=line.trim();
					if(line.length()>0 && line.indexOf(">")>0)
					{
						// Every stored line needs a "<" first and a ">" after it. A line
						// without ">" is skipped, and the lines after it are still read.
						String hashKey=line.substring(1,line.indexOf(">")).trim().toLowerCase();

						// Skips the <XML> wrapper lines that saveXml writes, along with any tag
						// whose name contains "xml".
						if(hashKey.indexOf("xml")==-1)
						{
							if(keyIndex.containsKey(hashKey))
							{
								// With "phone" lines at positions 3 and 7, the first duplicate
								// stores phone0->3, phone1->7 and phone->1; a third line at 9
								// raises phone to 2 and adds phone2->9.
								if(indexedKeys.containsKey(hashKey))
								{
									Integer keyCount=(Integer)indexedKeys.get(hashKey);

									keyCount=new Integer(keyCount.intValue()+1);

									indexedKeys.put(hashKey,keyCount);
									indexedKeys.put(new StringBuffer(String.valueOf(hashKey)).append(keyCount.toString()).toString(),new Integer(entryCount));
								}
								else
								{
									indexedKeys.put(new StringBuffer(String.valueOf(hashKey)).append("0").toString(),keyIndex.get(hashKey));
									indexedKeys.put(new StringBuffer(String.valueOf(hashKey)).append("1").toString(),new Integer(entryCount));
									indexedKeys.put(hashKey,new Integer(1));
								}
							}
							else
								keyIndex.put(hashKey,new Integer(entryCount));

							entries.addElement(line);
							entryCount++;
						}
					}
				}
			}
		}
		catch(Exception e)
		{ xmlFile=null; }
	}

    public	void addRef(int iRef)                                  //利用引用计数实现垃圾回收
		{
		refCount+=iRef;
		}
    public	void destroy()
		{
		//没有本地资源需要释放
		}
	/**
	 * Each instance that is collected rewrites the whole file from the shared table, not just its
	 * own changes.
	 */
	public void finalize() throws Throwable
	{
		this.saveXml();
		super.finalize();
	}
	/**
	 * Returns an empty result of type 1, the same type the lookups below return when nothing is
	 * found.
	 */
	public halctype getDeftProp() throws halcexcep
	{
		halctype result=new halctype();

		result.type=1;

		return result;
	}
	public synchronized halctype getItem(halctype index) throws halcexcep
	{
		int type=pubopt.getTrueType(index.type);

		String tmp="";
		halctype result=new halctype();

		// A non-string index is used directly as a position in entries. A string is matched
		// case-insensitively through keyIndex, which only reaches the first line with that tag.
		if(type!=12)
			tmp=(String)entries.elementAt(pubopt.toInt(index));
		else
		{
			Integer key=(Integer)keyIndex.get(pubopt.toString(index).toLowerCase());
			tmp=key==null?null:(String)entries.elementAt(key.intValue());
		}
		if(tmp!=null)
		{
			// Keeps the text after the first ">" up to the last "<", so "<Name>Bob</>" gives
			// "Bob".
			tmp=tmp.substring(tmp.indexOf(">")+1,tmp.lastIndexOf("<"));
			result.type=12;
			result.s=tmp;

			return result;
		}

		result.type=1;

		return result;
	}
	public String[] getMethodNames()
	{
		return methodNames;
	}
	public Object getObject()
	{
		return this;
	}
	/**
	 * Reads only the first line with the given tag; later repeats of the tag are reached through
	 * invokeM.
	 */
	public synchronized halctype getProp(String name) throws halcexcep
	{
		halctype result=new halctype();
		String index=name.toLowerCase().trim();
		// An unknown name gives a null Integer here and returns type 1.
		Integer i=(Integer)keyIndex.get(index);
		String tmp=i==null?null:(String)entries.elementAt(i.intValue());

		if(tmp!=null)
		{
			tmp=tmp.substring(tmp.indexOf(">")+1,tmp.lastIndexOf("<"));
			result.type=12;
			result.s=tmp;

			return result;
		}

		result.type=1;

		return result;
	}
	public String[] getPropNames()
	{
		return propNames;
	}
	public String getTypeName()
	{
		return "MyInfo";
	}
	public boolean hasDefProp()
	{
		return false;
	}
	public boolean	hasRef()
		{
		if(refCount==0)
			return	false;
		else
			return	true;
		}
	/**
	 * Reads one occurrence of a repeated tag: name "Phone" with parameter 1 looks up "phone1",
	 * which is the second <phone> line. A tag seen only once at load has no numbered key, so
	 * parameter 0 returns type 1 for it.
	 */
	public synchronized halctype invokeM(String name,halctype param) throws halcexcep
	{
		halctype result=new halctype();
		String methodName=name.toLowerCase().trim();
		int	i=pubopt.toInt(param);
		String methodItem=new StringBuffer(String.valueOf(methodName)).append(Integer.toString(i)).toString();
		Integer key=(Integer)indexedKeys.get(methodItem);
		String tmp=key==null?null:(String)entries.elementAt(key.intValue());

		if(tmp!=null)
		{
			tmp=tmp.substring(tmp.indexOf(">")+1,tmp.lastIndexOf("<"));
			result.type=12;
			result.s=tmp;

			return result;
		}

		result.type=1;

		return result;
	}
	public halctype invokeM(String name,halctype[] param) throws halcexcep
	{
		return null;
	}
	/**
	 * Yields one string item per entry in list order, including duplicates and empty placeholders,
	 * each stripped to its inner text.
	 */
	public synchronized halcenum newEnum() throws halcexcep
	{
		halcenum myNew=new halcenum();
		int i;
		int itemCount=entries.size();

		if(itemCount<1) return myNew;

		String tmp="";

		// Starts at 0, so every entry is listed.
		for(i=0;i<itemCount;i++)
		{
			tmp=(String)entries.elementAt(i);

			halctype newItem=new halctype();

			newItem.type=12;
			if(tmp!=null)
			{
				tmp=tmp.substring(tmp.indexOf(">")+1,tmp.lastIndexOf("<"));
				newItem.s=tmp;
			}
			else
			{
				newItem.s="";
			}
			myNew.add(newItem);
		}

		return myNew;
	}
	public void setDeftProp(halctype parm) throws halcexcep
	{
		throw new halcexcep(65535, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}
	public synchronized void setItem(halctype index,halctype data) throws halcexcep
	{
		int indexType=pubopt.getTrueType(index.type);

		String tmp=null;
		String itemIndex=null;

		// A position at or past the end of entries is ignored. Inside the range, the line keeps
		// its opening tag and gets the new value plus a "</>" closing tag.
		if(indexType!=12)
		{
			int i=pubopt.toInt(index);
			if(i<entries.size())
			{
				tmp=((String)entries.elementAt(i)).trim();
				tmp=new StringBuffer(String.valueOf(tmp.substring(0,tmp.indexOf(">")+1))).append(pubopt.toString(data)).append("</>").toString();
				entries.setElementAt(tmp,i);
			}
		}
		else
		{
			itemIndex=pubopt.toString(index).toLowerCase();
			// The stored line uses the index text as given, while the lookup key is lowercased. So
			// "Name" and "NAME" share one slot, and the tag takes the latest spelling.
			tmp=new StringBuffer("<").append(pubopt.toString(index)).append(">").append(pubopt.toString(data)).append("</>").toString();
			if(keyIndex.containsKey(itemIndex))
			{
				Integer i=(Integer)keyIndex.get(itemIndex);
				entries.setElementAt(tmp,i.intValue());
			}
			else
			{
				keyIndex.put(itemIndex,new Integer(entries.size()));
				entries.addElement(tmp);
			}
		}
	}
	public	void	setPermissionManager(PermissionManager mgr)
		{
		m_mgr=mgr;
		}
	/**
	 * Boolean strings are stored as -1 and 0, so "True" set here reads back as "-1".
	 */
	public synchronized void setProp(String name,halctype param ) throws halcexcep
	{
		String index=name.toLowerCase().trim();
		String tmp=pubopt.toString(param).trim();
		if(tmp.equalsIgnoreCase("True"))
			tmp="-1";
		else if(tmp.equalsIgnoreCase("False"))
			tmp="0";
		tmp=new StringBuffer("<").append(name).append(">").append(tmp).append("</>").toString();
		synchronized(myinfo.class)
		{
		if(keyIndex.containsKey(index))
			entries.setElementAt(tmp,((Integer)keyIndex.get(index)).intValue());
		else
		{
			int count=entries.size();

			keyIndex.put(index,new Integer(count));
			entries.addElement(tmp);
		}
		}
	}
	/**
	 * Writes occurrence param[0] of a repeated tag, with value param[1] trimmed and lowercased.
	 * The bare name in indexedKeys keeps the last occurrence number written here.
	 */
	public synchronized void setProp(String name,halctype[] param) throws halcexcep
	{
		String index=name.toLowerCase();
		int itemIndex=pubopt.toInt((halctype)param[0]);
		int itemCount=entries.size();
		String item=pubopt.toString((halctype)param[1]).trim().toLowerCase();

		String indexedItem=new StringBuffer(String.valueOf(index)).append(Integer.toString(itemIndex)).toString();
		String tmp=new StringBuffer("<").append(name).append(">").append(item).append("</>").toString();
		// On first use of a name, occurrences 0 to itemIndex are appended together. With itemIndex
		// 2 and 5 entries, positions 5 and 6 get empty lines and position 7 gets the value, mapped
		// as name0, name1 and name2. None of these goes into keyIndex, so getProp cannot find
		// them.
		if(!indexedKeys.containsKey(index))
		{
			indexedKeys.put(index,new Integer(itemIndex));

			// empty placeholders fill the slots before the requested index
			String preTmp=new StringBuffer("<").append(name).append(">").append("</>").toString();

			int i=0;
			String preItem=null;

			for(i=0;i<=itemIndex;i++)
			{
				preItem=new StringBuffer(String.valueOf(index)).append(Integer.toString(i)).toString();
				indexedKeys.put(preItem,new Integer(itemCount+i));
				if(i==itemIndex)
					preTmp=tmp;
				entries.addElement(preTmp);
			}
		}
		else
			if(!indexedKeys.containsKey(indexedItem))
			{
				int i;
				int j=((Integer)indexedKeys.get(index)).intValue();

				for(i=j+1;i<itemIndex;i++)
				{
					indexedItem=new StringBuffer(String.valueOf(index)).append(Integer.toString(i)).toString();
					if(!indexedKeys.containsKey(indexedItem))
					{
						indexedKeys.put(indexedItem,new Integer(itemCount));
						entries.addElement(new StringBuffer("<").append(name).append(">").append("</>").toString());
						itemCount++;
					}
				}
				indexedItem=new StringBuffer(String.valueOf(index)).append(Integer.toString(itemIndex)).toString();
				indexedKeys.put(index,new Integer(itemIndex));
				indexedKeys.put(indexedItem,new Integer(itemCount));
				entries.addElement(tmp);
			}
			else
				entries.setElementAt(tmp,((Integer)indexedKeys.get(indexedItem)).intValue());
	}
	private void saveXml() throws Exception
	{
		String xml="";
		// A file that failed to load is left as it is.
		if(xmlFile==null) return;
		// Writes an <XML> line, every entry in order, then </XML>; the loader skips both wrapper
		// lines on the next start.
		BufferedWriter out=new BufferedWriter(new FileWriter(xmlPath));

		synchronized(this)
		{
			xml="<XML>\n";
			int i=0;
			for(i=0;i<entries.size();i++)
				xml=new StringBuffer(String.valueOf(xml)).append((String)entries.elementAt(i)).append("\n").toString();
			xml=new StringBuffer(String.valueOf(xml)).append("</XML>").toString();
			out.write(xml);
			out.flush();
			out.close();
		}
	}
}
