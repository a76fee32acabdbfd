/*
 * Static, synchronized helpers that keep a registry of named applications and their settings on
 * disk, all placed relative to the install path that initEnvironment finds. ParseFileName splits
 * paths into segment arrays, with the drive letter first on Windows, and ParseArrayToRealPath
 * joins them back. LookforNearApplicationNameByParseDir maps such an array to the registered
 * application whose path is the longest matching prefix. The registry is serialized to
 * comm/appmust.pro, each application's settings to content/<name>.pro behind a memory cache, and
 * the root settings to comm/root.pro, while per-setting .cha files list the applications that
 * override a root value instead of inheriting it. Name and path comparisons ignore case only when
 * Os is 0, and most mutators check that the shared files are writable before writing and report
 * the outcome as numeric codes in OperationResult.
 */
package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import unnamed.ObjectList;

/**
 * Every method except isValidApplicationName is synchronized and static, so they share the lock of
 * the class object, and the public static fields below act as process-wide state that any caller
 * can read or reset.
 */
public class ApplicationUtil {
	
	//当前管理工具安装的路径
	public static String installedPath=null;
	/**
	 * Stays -1 until initEnvironment runs, then becomes 0 when the os.name property begins with
	 * "Win" in any case and 1 otherwise; ComSubDirOrFile reads it without initialising, so while
	 * it is still -1 that method compares case-sensitively.
	 */
	public static int Os=-1;
	/**
	 * Set only on Windows, from the first character of installedPath; ParseFileName uses it as the
	 * drive segment for a path that has no leading letter, colon and separator.
	 */
	public static char Drive_Name;
	
	/**
	 * Fills Os and installedPath independently, so a later call still fills installedPath if it
	 * was set back to null. Drive_Name is taken from installedPath only in the same step and only
	 * when Os is 0, so a Windows home path is expected to begin with its drive letter, e.g.
	 * "C:\tool" gives 'C'.
	 */
	private static final synchronized void initEnvironment() {
		if(Os==-1) {
		  //初始化操作系统类型
		  final String FileSystem=System.getProperty("os.name");
		  // The length guard keeps substring from throwing on an os.name shorter than three
		  // characters; both "Windows" and "WINDOWS" give 0 because the comparison ignores case.
		  if(FileSystem.length()>=3&&(FileSystem.substring(0,3).equalsIgnoreCase("Win"))) Os=0;
		  else Os=1;
		}
		if(installedPath==null) {
			installedPath=ResourceMessage.getHomePath();
			if(Os==0) {
				Drive_Name=installedPath.charAt(0);
			}
		}
	}
	
	//返回 0 不匹配, 1 as位于该Application目录之下, 2 as就是该Application的目录
	private static final synchronized int matchParsePath(ApplicationMust_Info mi,String[] as) {
		if(Os==-1) initEnvironment();
		if(as==null) return 0;
		if(mi==null) return 0;
		String[] s=mi.parsePath;
		if(s==null) return 0;
		final int length1=s.length;
		final int length2=as.length;
		// A registered path with more segments than the query can't be its ancestor, and this
		// early exit also keeps the loop from indexing past the end of as.
		if(length1>length2) return 0;
		for(int i=0; i<length1; i++) {
			if(Os==0) {
				if(s[i].equalsIgnoreCase(as[i])==false) return 0;
			}else {
				if(s[i].equals(as[i])==false) return 0;
			}
		}
		if(length1==length2) return 2;
		else return 1;
	}
	
	/**
	 * True when each element of parent equals the element at the same index of child, so parent is
	 * a prefix of child or equal to it; an empty parent matches any child, and a null element
	 * within the compared range gives false.
	 */
	public final static synchronized boolean ComSubDirOrFile(String[] parent,String[] child) {
		if(parent==null||child==null) return false;
		final int length=parent.length;
		if(length>child.length) return false;
		if(Os==0) {
			for(int i=0; i<length; i++) {
				String s1=parent[i];
				String s2=child[i];
				if(s1==null||s2==null) return false;
				if(!s1.equalsIgnoreCase(s2)) return false;
			}
			return true;
		}
		for(int i=0; i<length; i++) {
			String s1=parent[i];
			String s2=child[i];
			if(s1==null||s2==null) return false;
			if(!s1.equals(s2)) return false;
		}
		return true;
	}
	
	//as的第一个字符串为盘符
	public final static synchronized String ParseArrayToRealPath(String[] as) {
		if(Os==-1) initEnvironment();
		if(as==null) return "";
		final int length=as.length;
		final char separatorChar=File.separatorChar;
		if(length==0) {
		  if(Os==0) {
			return "";
		  }else {
			char[] c=new char[1];
			c[0]=separatorChar;
			return new String(c);
		  }
		}
		if(Os==0) {
		  //windows
		  String s=as[0];
		  if(s==null) return "";
		  // A first segment that is not exactly one character yields "", a path that new
		  // File("").exists() rejects, so AddOneApplicationByNameAndPathName turns it into code 3.
		  if(s.length()!=1) return "";
		  StringBuffer sb=new StringBuffer(length*15);
		  sb.append(s).append(":").append(separatorChar);
		  if(length==1) return sb.toString();
		  // Null or empty middle segments are skipped so they add no doubled separators; the last
		  // segment is appended after the loop with no trailing separator.
		  for(int i=1; i<length-1; i++) {
			s=as[i];
			if(s==null) continue;
			if(s.equals("")) continue;
			sb.append(s).append(separatorChar);
		  }
		  sb.append(as[length-1]);
		  return sb.toString();
		} else {
			//unix and linux
			StringBuffer sb=new StringBuffer(length*15);
			sb.append(separatorChar);
			if(length==0) return sb.toString();
			String s;
			// Starts at index 0 because Unix arrays carry no drive segment; the leading separator
			// was already appended above.
			for(int i=0; i<length-1; i++) {
				s=as[i];
				if(s==null) continue;
				if(s.equals("")) continue;
				sb.append(s).append(separatorChar);
			}
			sb.append(as[length-1]);
			return sb.toString();
		}
	}
	
	//LookforNearApplicationNameByFileName使用
	public static final synchronized OperationResult LookforNearApplicationNameByParseDir(ApplicationMust_Info[] miarray,String[] as) {
		if(Os==-1) initEnvironment();
		if(as==null) return null;
		// On Windows an empty array lacks the drive segment and can't match anything; on other
		// systems it stands for the root directory and goes on to the comparison.
		if((as.length==0)&&(Os==0)) return null;
		if(miarray==null) return null;
		final int length=miarray.length;
		if(length==0) return null;
		//最接近的路径,所以必须所有的都检查完，没有2的情况才可以使用最接近的路径
		ObjectList v=new ObjectList(length);
		int match;
		for(int i=0; i<length; i++) {
			match=matchParsePath(miarray[i],as);
			if(match==2) {
				OperationResult or=new OperationResult();
				or.applicationname=miarray[i].name;
				or.mustinfo=miarray[i];
				return or;
			}else if(match==1) {
				v.add(new Integer(i));
			}
		}
		int size=v.size();
		if(size==0) return null;
		// Example: registered paths {C,web} and {C,web,shop} both prefix {C,web,shop,a.asp}, with
		// lengths 2 and 3, so the second wins; on equal lengths the strict comparison keeps the
		// entry found first.
		int maxi=-1,maxlength=-1;
		//在size不为零的情况下,maxi一定不是缺省值-1;
		ApplicationMust_Info mi=null;
		for(int i=0; i<size; i++) {
			int j=(Integer)v.get(i);
			mi=miarray[j];
			if(mi.parsePath.length>maxlength) {
				maxlength=mi.parsePath.length;
				maxi=j;
			}
		}
		OperationResult or=new OperationResult();
		or.applicationname=miarray[maxi].name;
		or.mustinfo=miarray[maxi];
		return or;
	}
	
	/**
	 * Converts both '/' and '\' to File.separatorChar, resolves a relative name against
	 * installedPath, then splits on the separator. On Windows the result always begins with a
	 * one-character drive segment, e.g. "web/a.asp" with installedPath C:\tool gives
	 * {"C","tool","web","a.asp"}; elsewhere the root is dropped, so /usr/web gives {"usr","web"}.
	 * Empty segments from doubled separators vanish, "." and ".." stay as written because getPath
	 * does not normalise, and null or empty input gives an empty array.
	 */
	public final static synchronized String[] ParseFileName(String s) {
		if(Os==-1) initEnvironment();
		if(s==null) return new String[0];
		if(s.equals("")) return new String[0];
		final char separatorChar=File.separatorChar;
		s=s.replace('/',separatorChar);
		s=s.replace('\\',separatorChar);
		//s转化为绝对路径存储在p中
		File f=new File(s);
		//f有可能是相对路径
		if(!f.isAbsolute()) {
		   // Relative names resolve against installedPath rather than the working directory of the
		   // process.
		   f=new File(installedPath,s);
		}
		String p=f.getPath();
		if(p==null) return new String[0];
		if(p.equals("")) return new String[0];
		//判断路径是否以盘符开头
		char ch1,ch2,ch3;
		boolean winfs=false;
		if(Os==0) {
		  if(p.length()>=3) {
			ch1=p.charAt(0);
			ch2=p.charAt(1);
			ch3=p.charAt(2);
			// Only the exact form letter, colon, separator counts as a drive prefix; any other
			// absolute form falls to the else branch and borrows Drive_Name, with its leading
			// names kept as ordinary segments.
			if(((ch1>='a'&&ch1<='z')||(ch1>='A'&&ch1<='Z'))&&
			   ch2==':'&&
			   ch3==separatorChar) winfs=true;
		  }
		}
		if(Os==0) {
		  char c;
		  if(winfs) {
			  final int length=p.length();
			  c=p.charAt(0);
			  // Removes "C:" so the tokenizer sees only separators and names; the letter, in the
			  // case it was typed, is kept separately in c.
			  p=p.substring(2,length);
		  } else {
			  //没有盘符时使用安装路径的盘符
			  c=Drive_Name;
		  }
		  char[] charArray=new char[1];
		  charArray[0]=separatorChar;
		  String sep=new String(charArray);
		  // With returnDelims false the separators never come back as tokens and consecutive
		  // separators give no empty token, so the null and empty checks inside the loop never
		  // skip anything.
		  StringTokenizer st=new StringTokenizer(p,sep,false);
		  String temp;
		  ObjectList v=new ObjectList(20);
		  while(st.hasMoreTokens()) {
			  temp=st.nextToken();
			  if(temp==null) continue;
			  if(temp.equals("")) continue;
			  v.add(temp);
		  }
		  final int size=v.size();
		  // One slot longer than the token count because slot 0 holds the drive letter.
		  String[] ss=new String[size+1];
		  charArray[0]=c;
		  ss[0]=new String(charArray);
		  for(int i=1; i<size+1; i++) {
			  ss[i]=(String)v.get(i-1);
		  }
		  return ss;
		} else {
		 	//unix and linux
		 	char[] charArray=new char[1];
		 	charArray[0]=separatorChar;
		  	String sep=new String(charArray);
		  	StringTokenizer st=new StringTokenizer(p,sep,false);
		  	String temp;
		  	ObjectList v=new ObjectList(20);
		  	while(st.hasMoreTokens()) {
			  temp=st.nextToken();
			  if(temp==null) continue;
			  if(temp.equals("")) continue;
			  v.add(temp);
		  	}
		  	final int size=v.size();
		  	// A bare "/" produces no tokens and an empty array, which ParseArrayToRealPath turns
		  	// back into "/".
		  	if(size==0) return new String[0];
		  	String[] ss=new String[size];
		  	for(int i=0; i<size; i++) {
				ss[i]=(String)v.get(i);
		  	}
		  	return ss;
		}
	}
	//连续两个斜杠将会被去掉
	public final static synchronized OperationResult LookforNearApplicationNameByFileName(String s,boolean isfile) {
		if(s==null) return null;
		if(s.equals("")) return null;
		String[] as=ParseFileName(s);
		String[] nas;
		if(!isfile) {
			final int length=as.length;
			if(length<1) return null;
			// On Windows the array always holds at least the drive segment, so only a Unix root
			// path reaches this null return.
			nas=new String[length-1];
			for(int i=0; i<length-1; i++) nas[i]=as[i];
		} else {
			nas=as;
		}
		ApplicationMust_Info[] miarray=getApplicationMust_Info();
		if(miarray==null) return null;
		if(miarray.length==0) return null;
		return LookforNearApplicationNameByParseDir(miarray,nas);
	}

	/**
	 * Lazily built directory prefixes ending in a separator:
	 * <installedPath>/<ApplicationRootPath>/content/ and the same with comm/. Several methods
	 * build them on first use with the same expression, so a change of layout has to be made in
	 * each of those places.
	 */
	public static String ApplicationContent_Path=null;
	public static String ApplicationComm_Path=null;
	
	/**
	 * Builds content/<name>.properties, the default per-application security file that
	 * getSecurityFileName also uses when sec_filename is blank.
	 */
	private static final synchronized String getContentFilePath(String ApplicationName) {
		final char separatorChar=File.separatorChar;
		if(ApplicationContent_Path==null) {
		   ApplicationContent_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("content").append(separatorChar).toString();
		}
		return new StringBuffer(ApplicationContent_Path).append(ApplicationName).append(".properties").toString();
	}
	//OperationResult.succ
	//0     成功
	//1     ApplicationName或路径为null或"",或ApplicationName含有路径分隔符
	//2     路径无法解析
	//3     路径不存在
	//4     路径不是目录
	//5     在appmust.pro文件中已经有这个ApplicationName了
	//6     该路径已经被另一个Application使用
	//7     IOException(检查或写入文件)
	//8     删除旧文件时发生IOException
	public final static synchronized OperationResult AddOneApplicationByNameAndPathName(String ApplicationName,String Path) {
		OperationResult or=new OperationResult();
		if(ApplicationName==null) {
			or.succ=1;
			return or;
		}
		if(Path==null) {
			or.succ=1;
			return or;
		}
		//去掉前后空格
		ApplicationName=ApplicationName.trim();
		//去掉前后空格
		Path=Path.trim();
		if(ApplicationName.equals("")) {
			or.succ=1;
			return or;
		}
		if(!isValidApplicationName(ApplicationName)) {
			or.succ=1;
			return or;
		}
		if(Path.equals("")) {
			or.succ=1;
			return or;
		}
		// The path is split and rebuilt so that relative paths resolve against installedPath and
		// separators become uniform before the existence check, e.g. "web" with installedPath
		// /opt/tool becomes /opt/tool/web.
		String as[]=ParseFileName(Path);
		// On Unix an empty array means the root directory and is accepted; on Windows it can only
		// mean the name produced no path.
		if((Os==0)&&(as.length==0)) {
			or.succ=2;
			return or;
		}
		String realpath=ParseArrayToRealPath(as);
		File f=new File(realpath);
		if(!f.exists()) {
			or.succ=3;
			or.CommMessage=realpath;
			return or;
		}
		if(!f.isDirectory()) {
			or.succ=4;
			or.CommMessage=realpath;
			return or;
		}
		//满足了全部条件,创建ApplicationMust_Info
		ApplicationMust_Info mi=new ApplicationMust_Info();
		mi.name=new String(ApplicationName);
		mi.realpath=new String(realpath);
		mi.parsePath=as;
		//判断ApplicationName对应的Application是否已经存在
		ApplicationMust_Info[] miarray=getApplicationMust_Info();
		if((miarray!=null)&&(miarray.length!=0)) {
			int length=miarray.length;
			boolean found=false;
			String miaName;
			for(int i=0; i<length; i++) {
				miaName=miarray[i].name;
				if(Os==0) {
					//Windows 
					if(ApplicationName.equalsIgnoreCase(miaName)) {
						found=true;
						break;
					}
				}else {
					//Linux(Unix)
					if(ApplicationName.equals(miaName)) {
						found=true;
						break;
					}
				}
			}
			if(found) {
				or.succ=5;
				return or;
			}
		}
		//判断两个或者两个以上的Application对应的路径相同
		if((miarray!=null)&&(miarray.length!=0)) {
			int length=miarray.length;
			boolean found=false;
			String miaRealPath;
			int index=-1;
			for(int i=0; i<length; i++) {
				// Rebuilt path strings are compared, ignoring case only on Windows; on a clash the
				// name of the application already holding that directory goes back in CommMessage.
				miaRealPath=miarray[i].realpath;
				if(Os==0) {
					//Windows
					if(realpath.equalsIgnoreCase(miaRealPath)) {
						found=true;
						index=i;
						break;
					}
				}else {
					//Linux(Unix)
					if(realpath.equals(miaRealPath)) {
						found=true;
						index=i;
						break;
					}
				}
			}
			if(found) {
				or.succ=6;
				or.CommMessage=miarray[index].name;
				return or;
			}
		}
		// Runs before any deletion or write, so an unwritable shared file stops the operation with
		// code 7 and nothing on disk changed.
		try {
			CommFileExistAndCanWrite();
		} catch(IOException e) {
			or.succ=7;
			or.CommMessage=e.getMessage();
			return or;
		}
		if(ApplicationContent_Path==null) {
		   final char separatorChar=File.separatorChar;
		   ApplicationContent_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("content").append(separatorChar).toString();
		}
		// readApplicationInfo deserialises this file; removing any old copy means the new
		// application starts from a default Application_Info.
		String ApplicationPro_Path=new StringBuffer(ApplicationContent_Path).append(ApplicationName).append(".pro").toString();
		File F_ApplicationPro_Path=new File(ApplicationPro_Path);
		try {
			ServiceUtil.DeleteFileOrDir(F_ApplicationPro_Path);
		} catch(IOException e) {
			or.succ=8;
			or.CommMessage=e.getMessage();
			return or;
		}
		//删除可能存在的属性文件
		String ApplicationContent_Path=getContentFilePath(ApplicationName);
		File F_ApplicationContent_Path=new File(ApplicationContent_Path);
		try {
			ServiceUtil.DeleteFileOrDir(F_ApplicationContent_Path);
		} catch(IOException e) {
			or.succ=8;
			or.CommMessage=e.getMessage();
			return or;
		}
		//删除结束
		ApplicationMust_Info[] newmiarray;
		// The new record goes at the end, so earlier entries keep their positions in the saved
		// array.
		if((miarray==null)||(miarray.length==0)) {
			newmiarray=new ApplicationMust_Info[1];
			newmiarray[0]=mi;
		} else {
			int length=miarray.length;
			newmiarray=new ApplicationMust_Info[length+1];
			System.arraycopy(miarray,0,newmiarray,0,length);
			newmiarray[length]=mi;
		}
		try {
			SaveApplicationMust_Info(newmiarray);
		} catch(IOException e) {
			or.succ=7;
			or.CommMessage=e.getMessage();
			return or;
		}
		//满足了全部条件,创建ApplicationMust_Info成功
		or.succ=0;
		or.filename=new String[2];
		or.filename[0]=ApplicationName;
		or.filename[1]=realpath;
		return or;
	}
	/**
	 * Rejects names containing '/', '\' or the platform separator, because the name becomes a file
	 * name under content/ and such a name would point into a subdirectory; e.g. "a/b" would map to
	 * content/a/b.pro.
	 */
	private static boolean isValidApplicationName(String name) {
		return name.indexOf('/')<0&&name.indexOf('\\')<0&&name.indexOf(File.separatorChar)<0;
	}
	/**
	 * Trims s, resolves it against the home path when relative, and returns the absolute path once
	 * ServiceUtil.FileExistAndCanWrite accepts it; null or blank input throws IOException carrying
	 * a resource message.
	 */
	private static final synchronized String resolveAbsolutePath(String s) throws IOException {
		String Illegal_RealPath=ResourceMessage.getResourceMessage(64);
		if(s==null) {
			//不合法的路径
			throw new IOException(Illegal_RealPath);
		}
		s=s.trim();
		if(s.equals("")) {
			throw new IOException(Illegal_RealPath);
		}
		File f=new File(s);
		if(!f.isAbsolute()) f=new File(ResourceMessage.getHomePath(),s);
		s=f.getAbsolutePath();
		ServiceUtil.FileExistAndCanWrite(new File(s));
		return s;
	}
	/**
	 * Full paths of appmust.pro, root.pro, the rules file and the root security file, built on
	 * first use and then reused, so changing installedPath afterwards does not move them.
	 */
	public static String AppMust_FileName=null;
	public static String ApplicationProperties_FileName=null;
	public static String MapRuleFileName=null;
	public static String SecurityFileName=null;
	
	/**
	 * Last registry array read or saved. getApplicationMust_Info returns it without touching the
	 * disk only while mustInfosLoaded is false; every assignment of the flag in this class sets it
	 * to true, so each call shown here rereads appmust.pro.
	 */
	public static ApplicationMust_Info[] cachedMustInfos=null;
	public static boolean mustInfosLoaded=true;
	
	/**
	 * Last root settings read from or written to root.pro; loadRootApplicationInfo replaces it on
	 * each call and saveRootProperties sets it to the object it saved.
	 */
	public static RootApplication_Info storeApplicationRootInfo=null;
	/**
	 * Created by initMemoryInformation on first use and shared by the cache helpers below.
	 */
	public static MemoryInformation memoryInformation=null;
	
	/**
	 * Reads a long flag and then, only when the flag is non-zero, an ApplicationMust_Info[],
	 * matching what SaveApplicationMust_Info writes. A missing file, a zero flag, another object
	 * type or any read error all give null, so a caller sees an empty registry and a damaged file
	 * the same way.
	 */
	public final static synchronized ApplicationMust_Info[] getApplicationMust_Info() {
		if(!mustInfosLoaded) return cachedMustInfos;
		mustInfosLoaded=true;
		if(Os==-1) initEnvironment();
		if(AppMust_FileName==null) {
			final char separatorChar=File.separatorChar;
			AppMust_FileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("comm").append(separatorChar).append("appmust.pro").toString();
		}
		FileInputStream fis;
		try {
			// Catching Throwable turns a missing or unreadable file into a null registry instead
			// of an exception.
			fis=new FileInputStream(AppMust_FileName);
		} catch(Throwable t) {
			cachedMustInfos=null;
			return null;
		}
		//文件已经存在了,如果读文件中的对象时发生了异常,那么该文件被破坏了
		try {
			try {
				ObjectInputStream ois=new ObjectInputStream(fis);
				long l=ois.readLong();
				if(l==0) {
					ois.close();
					fis.close();
					cachedMustInfos=null;
					return null;
				} else {
					Object o=ois.readObject();
					if(o instanceof ApplicationMust_Info[]) {
						ApplicationMust_Info [] s=(ApplicationMust_Info [])o;
						ois.close();
						fis.close();
						cachedMustInfos=s;
						return s;
					} else {
						ois.close();
						fis.close();
						cachedMustInfos=null;
						return null;
					}
				}
			} catch(Throwable t) {
				fis.close();
				cachedMustInfos=null;
				return null;
			}
		} catch(IOException e) {
			cachedMustInfos=null;
			return null;
		}
	}
	
	/**
	 * Writes flag 0 with no array for a null or empty registry, otherwise flag 1 followed by the
	 * array, then updates the cache, storing null for an empty registry just as a reread would. On
	 * a write failure the stream is closed, a generic resource message is thrown and the cache
	 * keeps its old value.
	 */
	public final static synchronized void SaveApplicationMust_Info(ApplicationMust_Info[] miarray) throws IOException {
		if(Os==-1) initEnvironment();
		if(AppMust_FileName==null) {
			final char separatorChar=File.separatorChar;
			AppMust_FileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("comm").append(separatorChar).append("appmust.pro").toString();
		}
		int length=0;
		if(miarray!=null) length=miarray.length;
		long l;
		if(length==0) l=0;
		else l=1;
		if(l==0) miarray=null;
		FileOutputStream fos=ServiceUtil.getFileOutputStreamAndCanWrite(new File(AppMust_FileName));
		try {
			ObjectOutputStream oos=new ObjectOutputStream(fos);
			oos.writeLong(l);
			if(l==1) oos.writeObject(miarray);
			oos.flush();
			oos.close();
			fos.close();
		} catch(Throwable t) {
			fos.close();
			throw new IOException(ResourceMessage.getResourceMessage(8));
		}
		mustInfosLoaded=true;
		cachedMustInfos=miarray;
	}
	
	/**
	 * Linear scan of the registry that ignores case only when Os is 0; name must not be null,
	 * while a record with a null name simply doesn't match.
	 */
	public final static synchronized ApplicationMust_Info getApplicationMust_InfoByName(String name) {
		ApplicationMust_Info[] miarray=getApplicationMust_Info();
		if(miarray==null) return null;
		int length=miarray.length;
		if(length==0) return null;
		for(int i=0; i<length; i++) {
			ApplicationMust_Info mi=miarray[i];
			if(Os==0) {
				if(name.equalsIgnoreCase(mi.name)) {
					return mi;
				}
			}else {
				if(name.equals(mi.name)) {
					return mi;
				}
			}
		}
		return null;
	}
	
	/**
	 * Turns Properties into a 2 x n array with keys in row 0 and values in row 1, both trimmed,
	 * dropping pairs blank on either side. The columns are then reordered by the index array
	 * ServiceUtil.SortString returns for the keys, e.g. keys {b,a} with indexes {1,0} become
	 * {a,b}; a null or empty index array leaves them unordered. Empty input gives String[2][0],
	 * never null.
	 */
	private final static synchronized String[][] propertiesToArray(Properties p) {
		if(p==null) return new String[2][0];
		if(p.isEmpty()) return new String[2][0];
		int size=p.size();
		if(size<1) return new String[2][0];
		ObjectList key=new ObjectList(size);
		ObjectList value=new ObjectList(size);
		Enumeration e=p.propertyNames();
		while(e.hasMoreElements()) {
			String s=(String)e.nextElement();
			String k=p.getProperty(s);
			if((s!=null)&&(k!=null)) {
				s=s.trim();
				k=k.trim();
				if(s.equals("")||k.equals("")) continue;
				key.add(s);
				value.add(k);
			}
		}
		size=key.size();
		if(size<1) return new String[2][0];
		String[][] result=new String[2][size];
		for(int i=0; i<size; i++) {
			result[0][i]=(String)key.get(i);
			result[1][i]=(String)value.get(i);
		}
		int[] sort=ServiceUtil.SortString(result[0],true);
		if(sort!=null) {
			int length=sort.length;
			if(length>0) {
				String[][] real_result=new String[2][length];
				for(int i=0; i<length; i++) {
					int j=sort[i];
					real_result[0][i]=result[0][j];
					real_result[1][i]=result[1][j];
				}
				return real_result;
			} else return result;
		} else return result;
	}
	
	/**
	 * Sets MapRuleFileName if it is still null, but the rules themselves come from
	 * ServiceUtil.getRulesProperties, which receives no path here.
	 */
	private final static synchronized String[][] loadRules() {
		if(MapRuleFileName==null) {
			char separatorChar=File.separatorChar;
			MapRuleFileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
								  append("properties").append(separatorChar).
								  append("rules.properties").toString();
		}
		Properties p=ServiceUtil.getRulesProperties();
		return propertiesToArray(p);
	}
	
	/**
	 * Uses info.sec_filename when it is non-blank; otherwise the root gets
	 * <installedPath>/properties/security.properties and an application gets
	 * content/<name>.properties. A relative result is resolved against the home path and the
	 * absolute path is returned; info must not be null.
	 */
	private final static synchronized String getSecurityFileName(boolean root,String name,Application_Info info) {
		final char separatorChar=File.separatorChar;
		if(Os==-1) initEnvironment();
		String retsfname;
		if(root) {
			String sf_name=info.sec_filename;
			boolean isnull=false;
			if(sf_name==null) isnull=true;
			else {
				sf_name=sf_name.trim();
				if(sf_name.equals("")) isnull=true;
			}
			if(isnull) {
				retsfname=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
								  append("properties").append(separatorChar).
								  append("security.properties").toString();
			} else {
				retsfname=sf_name;
			}
		} else {
			String sf_name=info.sec_filename;
			boolean isnull=false;
			if(sf_name==null) isnull=true;
			else {
				sf_name=sf_name.trim();
				if(sf_name.equals("")) isnull=true;
			}
			if(isnull) {
				if(ApplicationContent_Path==null) {
					ApplicationContent_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
											append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
											append("content").append(separatorChar).toString();
				}
				retsfname=new StringBuffer(ApplicationContent_Path).append(name).append(".properties").toString();
			} else {
				retsfname=sf_name;
			}
		}
		File f=new File(retsfname);
		if(!f.isAbsolute()) {
			f=new File(ResourceMessage.getHomePath(),retsfname);
		}
		return f.getAbsolutePath();
	}
	
	/**
	 * Only the literal opposite of the default, ignoring case and surrounding spaces, changes the
	 * result. With default true, "FALSE " gives false but "no" gives true; with default false only
	 * "true" gives true.
	 */
	public final static synchronized boolean getBooleanValueFromProperties(Properties p,String name,boolean defaultvalue) {
		if(p==null) return defaultvalue;
		if(name==null) return defaultvalue;
		String values=p.getProperty(name);
		if(values==null) return defaultvalue;
		values=values.trim();
		if(defaultvalue) {
			if(values.equalsIgnoreCase("false")) return false;
			else return true;
		} else {
			if(values.equalsIgnoreCase("true")) return true;
			else return false;
		}
	}
	
	/**
	 * A missing or unreadable file behaves like an empty one, so each flag takes its default:
	 * UnrestrictedAccess true, the other six false, and AllowAccess true for a root. Directory
	 * lists left unset fall back to info.realpath, and then to "" if that is null as well.
	 */
	private final static synchronized void loadSecurityProperties(String path,Application_Info info) {
		if(path==null) return;
		if(info==null) return;
		String tmppath=path.trim();
		Properties p;
		try {
			p=ServiceUtil.LoadProperties(tmppath);
		} catch(IOException e) {
			p=null;
		}
		if(p==null) {
			//没有文件,或者是读IOException异常
			p=new Properties();
		}
		info.sec_un=getBooleanValueFromProperties(p,"UnrestrictedAccess",true);
		info.sec_exe=getBooleanValueFromProperties(p,"Execution",false);
		info.sec_link=getBooleanValueFromProperties(p,"DatabaseAccess",false);
		info.sec_fw=getBooleanValueFromProperties(p,"FileWrite",false);
		info.sec_fr=getBooleanValueFromProperties(p,"FileRead",false);
		info.sec_net=getBooleanValueFromProperties(p,"NetworkAccess",false);
		info.sec_java=getBooleanValueFromProperties(p,"JavaClassAccess",false);
		// getProperty returns null only for an absent key, so a key present with a blank value
		// stays "" instead of falling back to realpath.
		info.sec_fw_dir=p.getProperty("FileWriteDirectories");
		if(info.sec_fw_dir==null) info.sec_fw_dir=info.realpath;
		else info.sec_fw_dir=info.sec_fw_dir.trim();
		if(info.sec_fw_dir==null) info.sec_fw_dir="";
		info.sec_fr_dir=p.getProperty("FileReadDirectories");
		if(info.sec_fr_dir==null) info.sec_fr_dir=info.realpath;
		else info.sec_fr_dir=info.sec_fr_dir.trim();
		if(info.sec_fr_dir==null) info.sec_fr_dir="";
		if(info instanceof RootApplication_Info) {
			RootApplication_Info rinfo=(RootApplication_Info)info;
			rinfo.root_exec=getBooleanValueFromProperties(p,"AllowAccess",true);
		}
	}
	
	/**
	 * Loads the existing file first so keys this method doesn't manage survive, overwrites its own
	 * keys with info's values and saves. sec_fw_dir and sec_fr_dir must be non-null here, because
	 * Properties, being a Hashtable, rejects null values in put.
	 */
	private final static synchronized void saveSecurityProperties(String path,Application_Info info) throws IOException {
		  if(path==null) return;
		  if(info==null) return;
		  String tmppath=path.trim();
		  Properties p;
		  try {
		    p=ServiceUtil.LoadProperties(tmppath);
		  } catch(IOException e) {
			p=null;
		  }
		  if(p==null) {
			 //没有文件,或者是读IOException异常
			 p=new Properties();
		  }
		  p.put("UnrestrictedAccess",String.valueOf(info.sec_un));
		  p.put("Execution",String.valueOf(info.sec_exe));
		  p.put("DatabaseAccess",String.valueOf(info.sec_link));
		  p.put("FileWrite",String.valueOf(info.sec_fw));
		  p.put("FileRead",String.valueOf(info.sec_fr));
		  p.put("NetworkAccess",String.valueOf(info.sec_net));
		  p.put("JavaClassAccess",String.valueOf(info.sec_java));
		  p.put("FileWriteDirectories",info.sec_fw_dir);
		  p.put("FileReadDirectories",info.sec_fr_dir);
		  if(info instanceof RootApplication_Info) {
			  p.put("AllowAccess",String.valueOf(((RootApplication_Info)info).root_exec));
		  }
		  ServiceUtil.SaveProperties(tmppath,p);
	}
	
	/**
	 * Maps a path to its nearest registered application, merges inherited root settings and
	 * converts the result to an ApplicationContent; returns null when no registered application
	 * contains the path.
	 */
	public final static synchronized ApplicationContent getApplicationContentByFilePathName(String filepath,boolean isfile){
		OperationResult or=LookforNearApplicationNameByFileName(filepath,isfile);
		if(or==null) return null;
		ApplicationMust_Info mi=or.mustinfo;
		Application_Info info=getApplicationNodeInfoByName(or.applicationname,mi);
		ApplicationContent content=ApplicationContentToApplication_Info(info);
		return content;
	}
	
	
	//---------------------------------------------------------------------------------------------------------------
	private final static synchronized void cacheApplicationInfo(Application_Info info) {
		if(memoryInformation==null) initMemoryInformation();
		memoryInformation.AddorChangeValue(info);
	}
	private final static synchronized Application_Info getFromMemory(String name) {
		if(memoryInformation==null) initMemoryInformation();
		return memoryInformation.ReturnApplication(name);
	}
	private final static synchronized void removeFromMemory(String name) {
		if(memoryInformation==null) initMemoryInformation();
		memoryInformation.DeleteValue(name);
	}
	/**
	 * Reads the root settings first because the cache is constructed from the root's maa value;
	 * the second argument is true only when Os is not 0.
	 */
	private final static synchronized void initMemoryInformation() {
		if(memoryInformation==null) {
			RootApplication_Info aroot=ServerManagerGetApplication_Info();
			initEnvironment();
			if(Os==0) {
				//windows
				memoryInformation=new MemoryInformation(aroot.maa,false);
			}else {
				//linux or unix
				memoryInformation=new MemoryInformation(aroot.maa,true);
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	
	private final static synchronized void writeApplicationInfo(String contentpropPath,Application_Info info) throws IOException {
		FileOutputStream fos=ServiceUtil.getFileOutputStreamAndCanWrite(new File(contentpropPath));
		try {
			ObjectOutputStream oos=new ObjectOutputStream(fos);
			oos.writeObject(info);
			oos.flush();
			oos.close();
			fos.close();
			cacheApplicationInfo(info);
		} catch(Throwable t) {
			fos.close();
			String cause=ResourceMessage.getResourceMessage(8);
			throw new IOException(cause);
		}
	}
	
	/**
	 * Cache first, then disk; readApplicationInfo is called with ret_null false, so the result is
	 * never null and a missing file yields a default Application_Info, which is cached as well.
	 */
	private final static synchronized Application_Info loadApplicationInfo(String name) {
			Application_Info info=getFromMemory(name);
			if(info==null) {
				info=readApplicationInfo(name,false);
				if(info!=null) cacheApplicationInfo(info);
			}
			return info;
	}
	
	/**
	 * Deserialises content/<name>.pro. With ret_null true a missing file, another object type or a
	 * read error gives null; with false each of those gives a new default Application_Info
	 * instead.
	 */
	private final static synchronized Application_Info readApplicationInfo(String name,boolean ret_null) {
			if(Os==-1) initEnvironment();
			if(ApplicationContent_Path==null) {
			   final char separatorChar=File.separatorChar;
			   ApplicationContent_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("content").append(separatorChar).toString();
			}
			String propath=new StringBuffer(ApplicationContent_Path).append(name).append(".pro").toString();
			File proFile=new File(propath);
			FileInputStream fis;
			try {
				fis=new FileInputStream(proFile);
			} catch(Throwable t) {
				if(ret_null) {
					return null;
				}
				return new Application_Info(); 
			}
			try {
				try {
					ObjectInputStream ois=new ObjectInputStream(fis);
					Object o=ois.readObject();
					if(o instanceof Application_Info) {
						Application_Info info=(Application_Info)o;
						ois.close();
						fis.close();
						return info;
					} else {
						ois.close();
						fis.close();
						if(ret_null) {
							return null;
						}
						return new Application_Info();
					}
				} catch(Throwable t) {
					fis.close();
					if(ret_null) return null;
					return new Application_Info();
				}
			} catch(IOException e) {
				if(ret_null) return null;
				return new Application_Info();
			}
	}
	
	/**
	 * Same lookup as getApplicationMust_InfoByName, but returns null for a null or empty name and
	 * skips records whose name is null.
	 */
	public final static synchronized ApplicationMust_Info ApplicationExistByName(String value) {
			if(value==null) return null;
			if(value.equals("")) return null;
			ApplicationMust_Info[] miarray=getApplicationMust_Info();
			if(miarray==null) return null;
			final int length=miarray.length;
			if(length==0) return null;
			for(int i=0; i<length; i++) {
				ApplicationMust_Info m_i=miarray[i];
				String m_iName=m_i.name;
				if(m_iName!=null) {
					if(Os==0) {
						//Windows
						if(m_iName.equalsIgnoreCase(value)) return m_i;
					}else {
						//Linux(Unix)
						if(m_iName.equals(value)) return m_i;
					}
				}
			}
			return null;
	}
	
	//未单独设置(继承)的属性取根的值
	public final static synchronized Application_Info getApplicationNodeInfoByName(String name,ApplicationMust_Info mi) {
		Application_Info info=getFromMemory(name);
		if(info==null) {
			info=loadApplicationInfo(name);
			if(info!=null) cacheApplicationInfo(info);
		}
		// The root is fetched at most once, on the first inherited field, since each
		// ServerManagerGetApplication_Info call rereads root.pro and the rules.
		Application_Info root=null;
		//检查Application_Info
		if(info.esh) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.es=root.es;
		}
		if(info.sth) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.st=root.st;
		}
		if(info.msh) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.ms=root.ms;
		}
		if(info.ebh) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.eb=root.eb;
		}
		if(info.eph) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.ep=root.ep;
		}
		if(info.lah) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.la=root.la;
		}
		if(info.lath) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.lat=root.lat;
		}
		if(info.poh) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.po=root.po;
		}
		if(info.deh) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.de=root.de;
		}
		if(info.loh) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.lo=root.lo;
		}
		if(info.maph) {
			if(root==null) root=ServerManagerGetApplication_Info();
			info.map=root.map;
		}
		info.an=mi.name;
		info.realpath=mi.realpath;
		//设置安全的属性
		info.sec_filename=getSecurityFileName(false,name,info);
		loadSecurityProperties(info.sec_filename,info);
		String applicationpath=info.realpath;
		File applicationFile=new File(applicationpath);
		boolean errorresult=false;
		String serverinfomsg=null;
		// Only existence and being a directory are checked; on failure every field set above is
		// copied so the caller still gets the settings together with the message.
		if(!applicationFile.exists()) {
			errorresult=true;
			serverinfomsg=ResourceMessage.getResourceMessage(7)+applicationpath+ResourceMessage.getResourceMessage(4);
		}else {
			if(!applicationFile.isDirectory()) {
				errorresult=true;
				serverinfomsg="\'"+applicationpath+ResourceMessage.getResourceMessage(9);
			}
		}
		if(errorresult) {
			Application_Error_Info aei=new Application_Error_Info();
			aei.realpath=info.realpath;
			aei.an=info.an;
			aei.es=info.es;
			aei.esh=info.esh;
			aei.st=info.st;
			aei.sth=info.sth;
			aei.ms=info.ms;
			aei.msh=info.msh;
			aei.eb=info.eb;
			aei.ebh=info.ebh;
			aei.ep=info.ep;
			aei.eph=info.eph;
			aei.la=info.la;
			aei.lah=info.lah;
			aei.lat=info.lat;
			aei.lath=info.lath;
			aei.po=info.po;
			aei.poh=info.poh;
			aei.de=info.de;
			aei.deh=info.deh;
			aei.lo=info.lo;
			aei.loh=info.loh;
			aei.map=info.map;
			aei.maph=info.maph;
			aei.sec_un=info.sec_un;
			aei.sec_unh=info.sec_unh;
			aei.sec_exe=info.sec_exe;
			aei.sec_exeh=info.sec_exeh;
			aei.sec_link=info.sec_link;
			aei.sec_linkh=info.sec_linkh;
			aei.sec_sw=info.sec_sw;
			aei.sec_swh=info.sec_swh;
			aei.sec_sr=info.sec_sr;
			aei.sec_srh=info.sec_srh;
			aei.sec_fw=info.sec_fw;
			aei.sec_fwh=info.sec_fwh;
			aei.sec_fr=info.sec_fr;
			aei.sec_frh=info.sec_frh;
			aei.sec_net=info.sec_net;
			aei.sec_neth=info.sec_neth;
			aei.sec_java=info.sec_java;
			aei.sec_javah=info.sec_javah;
			aei.sec_filename=info.sec_filename;
			aei.sec_fw_dir=info.sec_fw_dir;
			aei.sec_fr_dir=info.sec_fr_dir;
			aei.es_String=serverinfomsg;
			return aei;
		}
		return info;
	}
	/**
	 * Returns null for an unregistered name, otherwise the merged settings from
	 * getApplicationNodeInfoByName.
	 */
	public final static synchronized Application_Info getApplicationNodeInfoByNameAndTest(String name) {
		ApplicationMust_Info mi=ApplicationExistByName(name);
		if(mi!=null) return getApplicationNodeInfoByName(name,mi);
		return null;
	}
	
	/**
	 * Reads root.pro; any failure, from a missing file to another object type, gives a fresh
	 * RootApplication_Info, and every result is also kept in storeApplicationRootInfo.
	 */
	private final static synchronized RootApplication_Info loadRootApplicationInfo() {
		if(Os==-1) initEnvironment();
		final char separatorChar=File.separatorChar;
		if(ApplicationProperties_FileName==null) {
			ApplicationProperties_FileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							   append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							   append("comm").append(separatorChar).
							   append("root.pro").toString();
		}
		FileInputStream fis;
		try {
			fis=new FileInputStream(ApplicationProperties_FileName);
		} catch(Throwable t) {
			storeApplicationRootInfo=new RootApplication_Info();
			return storeApplicationRootInfo;
		}
		//文件已经存在了,如果读文件中的对象时发生了异常,那么该文件被破坏了
		try {
			try {
				ObjectInputStream ois=new ObjectInputStream(fis);
				Object o=ois.readObject();
				if(o instanceof RootApplication_Info) {
					RootApplication_Info info=(RootApplication_Info)o;
					ois.close();
					fis.close();
					storeApplicationRootInfo=info;
					return storeApplicationRootInfo;
				} else {
					ois.close();
					fis.close();
					storeApplicationRootInfo=new RootApplication_Info();
					return storeApplicationRootInfo;
				}
			} catch(Throwable t) {
				fis.close();
				storeApplicationRootInfo=new RootApplication_Info();
				return storeApplicationRootInfo;
			}
		} catch(IOException e) {
			storeApplicationRootInfo=new RootApplication_Info();
			return storeApplicationRootInfo;
		}
	}
	
	public final static synchronized ConsoleRoot_Info ReturnConsoleRootInfo(boolean isWindows) {
			return new ConsoleRoot_Info();
	}
	/**
	 * For each field whose h-flag is still set, the constant written beside it replaces the stored
	 * value; rules and security properties are then loaded, every flag is cleared, and the values
	 * are copied into a fresh object whose flags are all set to true.
	 */
	public final static synchronized RootApplication_Info ServerManagerGetApplication_Info() {
			RootApplication_Info info=loadRootApplicationInfo();
			if(info.esh) info.es=1;
			if(info.sth) info.st=20L;
			if(info.msh) info.ms=100L;
			if(info.ebh) info.eb=0;
			if(info.eph) info.ep=1;
			if(info.lah) info.la=0;
			if(info.lath) info.lat=90L;
			if(info.poh) info.po=10L;
			if(info.deh) info.de=0;
			if(info.loh) info.lo=0;
			if(info.maph) info.map=PublicStaticVariable.Default_Map;
			if(info.maah) info.maa=10L;
			if(info.sec_unh) info.sec_un=true;
			if(info.sec_exeh) info.sec_exe=false;
			if(info.sec_linkh) info.sec_link=false;
			if(info.sec_swh) info.sec_sw=false;
			if(info.sec_srh) info.sec_sr=false;
			if(info.sec_fwh) info.sec_fw=false;
			if(info.sec_frh) info.sec_fr=false;
			if(info.sec_neth) info.sec_net=false;
			if(info.sec_javah) info.sec_java=false;
			// The rules are reloaded on each call regardless of smh.
			info.sm=loadRules();
			info.sec_filename=getSecurityFileName(true,"",info);
			SecurityFileName=info.sec_filename;
			// This assigns all sec_ flags except sec_sw and sec_sr unconditionally, so for the
			// others the file, or its built-in defaults, wins over the constants set above.
			loadSecurityProperties(info.sec_filename,info);
			// info is the same object now held in storeApplicationRootInfo, so the cleared flags
			// and replaced values stay there; returning a copy keeps later field edits by callers
			// from reaching it, though array fields are shared references.
			info.esh=false;info.sth=false;info.msh=false;info.ebh=false;info.eph=false;info.lah=false;info.lath=false;
			info.poh=false;info.deh=false;info.loh=false;info.maph=false;info.maah=false;info.smh=false;
			info.sec_unh=false;info.sec_exeh=false;info.sec_linkh=false;info.sec_swh=false;
			info.sec_srh=false;info.sec_fwh=false;info.sec_frh=false;
			info.sec_neth=false;info.sec_javah=false;
			RootApplication_Info newInfo=new RootApplication_Info();
			newInfo.realpath=info.realpath;
			newInfo.an=info.an;newInfo.es=info.es;newInfo.st=info.st;newInfo.ms=info.ms;newInfo.eb=info.eb;
			newInfo.ep=info.ep;newInfo.la=info.la;newInfo.lat=info.lat;newInfo.po=info.po;newInfo.de=info.de;
			newInfo.lo=info.lo;newInfo.map=info.map;newInfo.maa=info.maa;newInfo.sm=info.sm;newInfo.sec_un=info.sec_un;
			newInfo.sec_exe=info.sec_exe;newInfo.sec_link=info.sec_link;newInfo.sec_sw=info.sec_sw;newInfo.sec_sr=info.sec_sr;
			newInfo.sec_fw=info.sec_fw;newInfo.sec_fr=info.sec_fr;newInfo.sec_net=info.sec_net;
			newInfo.sec_java=info.sec_java;
			newInfo.sec_filename=info.sec_filename;
			newInfo.sec_fw_dir=info.sec_fw_dir;
			newInfo.sec_fr_dir=info.sec_fr_dir;
			newInfo.root_exec=info.root_exec;
			newInfo.esh=true;newInfo.sth=true;newInfo.msh=true;
			newInfo.ebh=true;newInfo.eph=true;newInfo.lah=true;
			newInfo.lath=true;newInfo.poh=true;newInfo.deh=true;
			newInfo.loh=true;newInfo.maph=true;newInfo.maah=true;
			newInfo.smh=true;newInfo.sec_unh=true;
			newInfo.sec_exeh=true;newInfo.sec_linkh=true;
			newInfo.sec_swh=true;newInfo.sec_srh=true;
			newInfo.sec_fwh=true;newInfo.sec_frh=true;
			newInfo.sec_neth=true;newInfo.sec_javah=true;
			return newInfo;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	private final static synchronized String[][] saveMapRules(String[][] maprules) throws IOException {
		if(MapRuleFileName==null) {
			char separatorChar=File.separatorChar;
			MapRuleFileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append("properties").append(separatorChar).
							  append("rules.properties").toString();
		}
		int length=0;
		if(maprules!=null) {
			if(maprules.length==0) length=0;
			else {
				if(maprules[0]==null) {
					length=0;
				}else {
					length=maprules[0].length;
				}
			}
		}
		Properties p=new Properties();
		for(int i=0; i<length; i++) {
			String name=maprules[0][i];
			String value=maprules[1][i];
			if((name==null)||(value==null)) continue;
			name=name.trim();
			value=value.trim();
			if(name.equals("")||value.equals("")) continue;
			p.put(name,value);
		}
		ServiceUtil.setRulesProperties(p);
		maprules=propertiesToArray(p);
		return maprules;
	}
	/**
	 * Returns an Application_Info with name and path when the registered directory exists and is a
	 * directory; otherwise an Application_Error_Info whose es_String joins the path with one of
	 * two resource messages.
	 */
	private final static synchronized Base_Info createBaseInfo(ApplicationMust_Info mi) {
			String applicationpath=new String(mi.realpath);
			File key=new File(applicationpath);
			if(!key.exists()) {
				Application_Error_Info aei=new Application_Error_Info();
				aei.an=mi.name;
				aei.realpath=mi.realpath;
				aei.es_String=applicationpath+ResourceMessage.getResourceMessage(0);
				return aei;
			}
			if(key.isDirectory()) {
				Application_Info value=new Application_Info();
				value.an=mi.name;
				value.realpath=mi.realpath;
				return value;
			}else {
				Application_Error_Info aei=new Application_Error_Info();
				aei.an=mi.name;
				aei.realpath=mi.realpath;
				aei.es_String=applicationpath+ResourceMessage.getResourceMessage(1);
				return aei;
			}
	}
	/**
	 * One entry per registered application in registry order; returns null instead of an empty
	 * array when none are registered.
	 */
	public final static synchronized Base_Info[] ReturnAllApplicationUnderConsoleRoot() {
			ApplicationMust_Info[] miarray=getApplicationMust_Info();
			if(miarray==null) return null;
			int length=miarray.length;
			if(length==0) return null;
			Base_Info[] returnable=new Base_Info[length];
			for(int i=0; i<length; i++) {
				returnable[i]=createBaseInfo(miarray[i]);
			}
			return returnable;
	}
	
	/**
	 * Numeric switches become booleans with 0 meaning false and any other value true, la 0 and 1
	 * select VBScript and JScript with anything else giving Unknown, and st is multiplied by
	 * 60000, so 20 becomes 1200000. Missing name and path fall back to "iASP" and the home path.
	 */
	public final static synchronized ApplicationContent ApplicationContentToApplication_Info(Application_Info info){
			ApplicationContent content=new ApplicationContent();
			content.ApplicationName=info.an;
			content.RealPath=info.realpath;
			if(content.ApplicationName==null) content.ApplicationName="iASP";
			if(content.RealPath==null) content.RealPath=ResourceMessage.getHomePath();
			if(info.es==0) content.SessionState=false;
			else content.SessionState=true;
			content.SessionTimeOut=info.st*60*1000l;
			content.MaxSession=info.ms;
			if(info.eb==0) content.EnabledBuffer=false;
			else content.EnabledBuffer=true;
			if(info.ep==0) content.EnabledParent=false;
			else content.EnabledParent=true;
			if(info.la==0) content.DefaultLanguage="VBScript";
			else if(info.la==1) content.DefaultLanguage="JScript";
			else content.DefaultLanguage="Unknown";
			content.ScriptTimeOut=info.lat;
			content.PoolSize=info.po;
			if(info.de==0) content.EnabledDebug=false;
			else content.EnabledDebug=true;
			if(info.lo==0) content.LogInFile=false;
			else content.LogInFile=true;
			content.Map=info.map;
			boolean root_exec;
			if(info instanceof RootApplication_Info) {
				RootApplication_Info rai=(RootApplication_Info)info;
				root_exec=rai.root_exec;
			} else {
				root_exec=true;
			}
			// Only a RootApplication_Info whose root_exec is false is refused; the exception is
			// thrown before the permission manager is built, so no content is returned.
			if(!root_exec) throw new SecurityException(ResourceMessage.getResourceMessage(66));
			IaspPermissionManager pmanager=new IaspPermissionManager(info.sec_fw_dir,
                                                                     info.sec_fr_dir,
                                                                     info.sec_un,
                                                                     info.sec_exe,
                                                                     info.sec_link,
                                                                     info.sec_fw,
                                                                     info.sec_fr,
                                                                     info.sec_net,
                                                                     info.sec_java);
			content.securitymanager=pmanager;
			return content;
	}
	/**
	 * Codes differ from AddOneApplicationByNameAndPathName: 0 for success and also for a null or
	 * empty name, 1 not registered, 2 a file deletion failed, 3 a shared-file check, registry save
	 * or .cha update failed. Order: security file, .pro file, registry entry, then the name is
	 * removed from each .cha list and from the memory cache.
	 */
	public final static synchronized OperationResult DeleteOneNodeByName(String name) {
			OperationResult or=new OperationResult();
			if(name==null) {
				//不合法的名字
				or.succ=0;
				return or;
			}
			if(name.equals("")) {
				or.succ=0;
				return or;
			}
			ApplicationMust_Info[] marray=getApplicationMust_Info();
			if(marray==null) {
				//不存在
				or.succ=1;
				return or;
			}
			int length=marray.length;
			if(length==0) {
				//不存在
				or.succ=1;
				return or;
			}
			int index=-1;
			boolean found=false;
			for(int i=0; i<length; i++) {
					ApplicationMust_Info mi=marray[i];
					if(mi.name!=null) {
						if(Os==0) {
							//Windows
							if(mi.name.equalsIgnoreCase(name)) {
								index=i;
								found=true;
								break;
							}
						}else {
							//Linux(Unix)
							if(mi.name.equals(name)) {
								index=i;
								found=true;
								break;
							}
						}
					}
			}
			if(!found) {
				//不存在
				or.succ=1;
				return or;
			}
			try {
				CommFileExistAndCanWrite();
			} catch(IOException e) {
				or.succ=3;
				or.CommMessage=e.getMessage();
				return or;
			}
			if(ApplicationContent_Path==null) {
			   final char separatorChar=File.separatorChar;
			   ApplicationContent_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("content").append(separatorChar).toString();
			}
			// The security file path comes from the merged settings so a custom sec_filename is
			// honoured, and it is read before the registry entry is removed because
			// getApplicationNodeInfoByNameAndTest needs that entry.
			Application_Info app_info=getApplicationNodeInfoByNameAndTest(name);
			if(app_info!=null) {
				String sec_fn=getSecurityFileName(false,name,app_info);
				File secFile=new File(sec_fn);
				try {
					ServiceUtil.DeleteFileOrDir(secFile);
				} catch(IOException e) {
					or.succ=2;
					or.CommMessage=e.getMessage();
					return or;
				}
			}
			String ApplicationPro_Path=new StringBuffer(ApplicationContent_Path).append(name).append(".pro").toString();
			File F_ApplicationPro_Path=new File(ApplicationPro_Path);
			try {
				ServiceUtil.DeleteFileOrDir(F_ApplicationPro_Path);
			} catch(IOException e) {
				or.succ=2;
				or.CommMessage=e.getMessage();
				return or;
			}
			// Builds the registry without element index. Example: length 4 and index 1 copy
			// element 0, then elements 2..3 into slots 1..2; with length 1 the array is empty and
			// SaveApplicationMust_Info writes flag 0.
			ApplicationMust_Info[] newmarray=new ApplicationMust_Info[length-1];
			if(length!=1) {
				if(index==0) {
					System.arraycopy(marray,1,newmarray,0,length-1);
				}else if(index==length-1) {
					System.arraycopy(marray,0,newmarray,0,length-1);
				}else {
					System.arraycopy(marray,0,newmarray,0,index);
					System.arraycopy(marray,index+1,newmarray,index,length-index-1);
				}
			}
			try {
				SaveApplicationMust_Info(newmarray);
			} catch(IOException e) {
				or.succ=3;
				or.CommMessage=e.getMessage();
				return or;
			}
			if(Os==-1) initEnvironment();
			if(ApplicationComm_Path==null) {
			   final char separatorChar=File.separatorChar;
			   ApplicationComm_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("comm").append(separatorChar).toString();
			}
			// The removed application may appear in any of these twenty override lists, so each
			// one is processed; the same names appear in CommFileExistAndCanWrite,
			// SaveOneApplicationProperties and the index switches.
			String[] change_Path=new String[]{new StringBuffer(ApplicationComm_Path).append("session.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("sessiontimeout.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("maxsession.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("buffer.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("parent.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("language.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("languagetimeout.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("poolsize.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("debug.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("logfile.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("mapfile.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("unrestricted.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("execution.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("linkaccess.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("systempropertywrite.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("systempropertyread.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("filewrite.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("fileread.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("networkaccess.cha").toString(),
											new StringBuffer(ApplicationComm_Path).append("javaclassaccess.cha").toString()};
			try {
				length=change_Path.length;
				for(int i=0; i<length; i++) {
					DeleteChangeInfoByNameAndFileName(name,change_Path[i]);		
				}
			} catch(IOException e) {
				or.succ=3;
				or.CommMessage=e.getMessage();
				return or;
			}
			//删除内存中这个项目的映像
			removeFromMemory(name);
			or.succ=0;
			return or;
	}
	
	/**
	 * Index 0 returns the root settings; 1 and 2 take the last backslash-separated token of
	 * filePath as the application name and return its merged settings. succ is 0 when found, 1 for
	 * another index or no token, 3 for an unregistered name.
	 */
	public final static synchronized void GetOneNodeMoreInformation(long nodeIndex,String filePath,MessageReceiveClass mrc) {
		switch((int)nodeIndex) {
			 case 0:
				//ServerManager			
				RootApplication_Info rootInfo=ServerManagerGetApplication_Info();
				mrc.info=rootInfo;
				mrc.succ=0;
				return;
			 case 1:
			 case 2:
			 		// The path is split on backslashes on every platform, so "\Root\shop" yields
			 		// the name "shop".
			 		StringTokenizer st=new StringTokenizer(filePath,"\\",false);
			 		String name=null;
			 		while(st.hasMoreTokens()) {
			 			name=st.nextToken();
			 		}
			 		//NodeIsRoot
					if(name==null) {
						mrc.succ=1;
						return;
					}
					Application_Info info=getApplicationNodeInfoByNameAndTest(name);
					if(info==null) {
						//DirNotFound
						mrc.succ=3;
						return;
					}
					mrc.info=info;
					mrc.succ=0;
					return;
			default:
					//NodeIndexWrong
					mrc.succ=1;
					return;
		}
	}
	
	/**
	 * succ 1 when the path is missing, 2 when it is not a directory, 0 otherwise. Entries that are
	 * neither a file nor a directory are left out, empty groups stay null instead of becoming
	 * empty arrays, and a null from File.list counts as an empty listing.
	 */
	private final static synchronized OperationResult listDirectory(String listPath) {
		OperationResult re=new OperationResult();
		File f=new File(listPath);
		if(!f.exists()) {
			//文件目录不存在
			re.succ=1;
			return re;
		}
		if(!f.isDirectory()) {
			//不是一个目录
			re.succ=2;
			return re;
		}
		String[] ss=f.list();
		if(ss==null) {
			//成功了,没有文件或文件夹
			re.succ=0;
			return re;
		}
		int length=ss.length;
		if(length==0) {
			//成功了,没有文件或文件夹
			re.succ=0;
			return re;
		}
		ObjectList file=new ObjectList(length);
		ObjectList dir=new ObjectList(length);
		File temp;
		for(int i=0; i<length; i++) {
			temp=new File(listPath,ss[i]);
			if(temp.isFile()) {
				file.add(ss[i]);
			}else if(temp.isDirectory()) {
				dir.add(ss[i]);
			}
		}
		length=dir.size();
		if(length!=0) {
			re.subdirname=new String[length];
			for(int i=0; i<length; i++) {
				re.subdirname[i]=(String)dir.get(i);
			}
		}else {
			re.subdirname=null;
		}
		length=file.size();
		if(length!=0) {
			re.filename=new String[length];
			for(int i=0; i<length; i++) {
				re.filename[i]=(String)file.get(i);
			}
		}else {
			re.filename=null;
		}
		re.succ=0;
		return re;
	}
	
	/**
	 * Index 0 lists every registered application as a child of the root; other indexes go to
	 * getNodeResultByIndex.
	 */
	private final static synchronized OperationResult getNodeResult(long indexNode,String filePath) {
		OperationResult re=new OperationResult();
		int nodeIndex=(int)indexNode;
		if(nodeIndex==0) {
			re.succ=0;
			re.nodeandsubnodecontent=new NodeAndSubNode_Info();
			re.nodeandsubnodecontent.sub=ReturnAllApplicationUnderConsoleRoot();
			re.nodeandsubnodecontent.file=null;
			return re;
		}
		return getNodeResultByIndex(nodeIndex,filePath);
	}
	
	/**
	 * Indexes 1 and 2 list the application's own directory, named by the last token. Indexes 3 and
	 * 4 take token 1 as the application and join tokens 2 onward under its realpath, so
	 * "\Root\shop\img\icons" lists <realpath>/img/icons. succ: 0 listed, 1 bad index or too few
	 * tokens, 2 missing, 3 not a directory, 4 unregistered with the name in CommMessage.
	 */
	private final static synchronized OperationResult getNodeResultByIndex(int nodeIndex,String filePath) {
		OperationResult re=new OperationResult();
		switch(nodeIndex) {
			 case 1:
			 case 2: {
			 		StringTokenizer st=new StringTokenizer(filePath,"\\",false);
			 		String name=null;
			 		while(st.hasMoreTokens()) {
			 			name=st.nextToken();
			 		}
			 		//NodeIsRoot
					if(name==null) {
						re.succ=1;
						return re;
					}
					ApplicationMust_Info mi=getApplicationMust_InfoByName(name);
					if(mi==null) {
						//Application不存在
						re.succ=4;
						re.CommMessage=name;
						return re;
					}
					String path=mi.realpath;
					OperationResult tmp=listDirectory(path);
					if(tmp.succ==1) {
						re.succ=2;
						re.CommMessage=path;
						return re;
					} else if(tmp.succ==2) {
						re.succ=3;
						re.CommMessage=path;
						return re;
					}
					re.succ=0;
					re.realpath=path;
					re.applicationname=name;
					re.filename=tmp.filename;
					re.subdirname=tmp.subdirname;
					return re;
			 }
			 case 3:
			 case 4: {
			 			ObjectList tokens=new ObjectList(25);
			 			StringTokenizer st=new StringTokenizer(filePath,"\\",false);
			 			while(st.hasMoreTokens()) {
			 				tokens.add(st.nextToken());
			 			}
			 			int length=tokens.size();
			 			// Fewer than three tokens leave no subdirectory part after the root and
			 			// application tokens.
			 			if(length<3) {
			 				//NodeNotExist
			 				re.succ=1;
			 				return re;
			 			}
			 			String name=(String)tokens.get(1);
			 			ApplicationMust_Info mi=getApplicationMust_InfoByName(name);
			 			if(mi==null) {
			 				//Application不存在
							re.succ=4;
							re.CommMessage=name;
							return re;
			 			}
			 			String realpath=mi.realpath;
			 			StringBuffer tempsb=new StringBuffer(length*15);
			 			char fs=File.separatorChar;
			 			// Segments are joined with the platform separator even though filePath
			 			// used backslashes, so the relative path suits the host file system.
			 			for(int i=2; i<length-1; i++) {
			 				tempsb.append((String)tokens.get(i));
			 				tempsb.append(fs);
			 			}
			 			tempsb.append((String)tokens.get(length-1));
			 			String lastdirlongpath=tempsb.toString();
			 			realpath=new File(realpath,lastdirlongpath).getPath();
			 			OperationResult tmp=listDirectory(realpath);
			 			if(tmp.succ==1) {
							re.succ=2;
							re.CommMessage=realpath;
							return re;
						} else if(tmp.succ==2) {
							re.succ=3;
							re.CommMessage=realpath;
							return re;
						}
						re.succ=0;
						re.realpath=realpath;
						re.applicationname=name;
						re.filename=tmp.filename;
						re.subdirname=tmp.subdirname;
						return re;
			 }
			default:
					//NodeIndexWrong
					re.succ=1;
					return re;
		}
	}
	
	/**
	 * Translates getNodeResult's codes: 0 fills sub with one Real_Path_Info per subdirectory and
	 * file with one Common_File_Info per file; 1 stays 1; 2, 3 and 4 become 3 with a message built
	 * from resource texts. For index 0 only info is set, and mrc.succ keeps whatever it held.
	 */
	public final static synchronized void CurrentSelectedNodeLessInformation(long indexNode,String filePath,MessageReceiveClass mrc) {
		OperationResult re=getNodeResult(indexNode,filePath);
		if(indexNode==0) {
			mrc.info=re.nodeandsubnodecontent;
			return;
		}
		//正确时
		if(re.succ==0) {
			NodeAndSubNode_Info nodeandsubnodecontent=new NodeAndSubNode_Info();
			int length=0;
			String[] s=re.subdirname;
			if(s!=null) {
				length=s.length;
				if(length!=0) {
					nodeandsubnodecontent.sub=new Base_Info[length];
					for(int i=0; i<length; i++) {
						nodeandsubnodecontent.sub[i]=new Real_Path_Info();
						((Real_Path_Info)nodeandsubnodecontent.sub[i]).name=s[i];
					}
				}
			}
			s=re.filename;
			if(s!=null) {
				length=s.length;
				if(length!=0) {
					nodeandsubnodecontent.file=new Common_File_Info[length];
					for(int i=0; i<length; i++) {
						nodeandsubnodecontent.file[i]=new Common_File_Info();
						nodeandsubnodecontent.file[i].fn=s[i];
					}
				}
			}
			mrc.succ=0;
			mrc.info=nodeandsubnodecontent;
			return;
		}
		if(re.succ==1) {
			mrc.succ=1;
			mrc.CommMessage=ResourceMessage.getResourceMessage(2);
			return;
		}
		if(re.succ==4) {
			mrc.succ=3;
			mrc.CommMessage=ResourceMessage.getResourceMessage(3)+re.CommMessage+ResourceMessage.getResourceMessage(4);
			return;
		}
		if(re.succ==2) {
			mrc.succ=3;
			mrc.CommMessage=re.CommMessage+ResourceMessage.getResourceMessage(5);
			return;
		}
		if(re.succ==3) {
			mrc.succ=3;
			mrc.CommMessage=re.CommMessage+ResourceMessage.getResourceMessage(6);
			return;
		}
		mrc.succ=1;
		mrc.CommMessage=ResourceMessage.getResourceMessage(2);
	}
	
	/**
	 * Like CurrentSelectedNodeLessInformation, but index 0 also attaches a ConsoleRoot_Info and
	 * sets succ 0, and success attaches a node object: an Application_Info holding realpath for
	 * indexes 1 and 2, a blank Real_Path_Info for 3 and 4. Error codes 4, 2 and 3 also record the
	 * inner code in IA and the name or path in SA.
	 */
	public final static synchronized void RefreshOneNodeLessInformation(long indexNode,String filePath,MessageReceiveClass mrc) {
		OperationResult re=getNodeResult(indexNode,filePath);
		int nodeIndex=(int)indexNode;
		if(nodeIndex==0) {
			NodeAndSubNode_Info nodeandsubnodecontent=re.nodeandsubnodecontent;
			nodeandsubnodecontent.my=new ConsoleRoot_Info();
			mrc.info=nodeandsubnodecontent;
			mrc.succ=0;
			return;
		}
		//正确时
		if(re.succ==0) {
			NodeAndSubNode_Info nodeandsubnodecontent=new NodeAndSubNode_Info();
			int length=0;
			String[] s=re.subdirname;
			if(s!=null) {
				length=s.length;
				if(length!=0) {
					nodeandsubnodecontent.sub=new Base_Info[length];
					for(int i=0; i<length; i++) {
						nodeandsubnodecontent.sub[i]=new Real_Path_Info();
						((Real_Path_Info)nodeandsubnodecontent.sub[i]).name=s[i];
					}
				}
			}
			s=re.filename;
			if(s!=null) {
				length=s.length;
				if(length!=0) {
					nodeandsubnodecontent.file=new Common_File_Info[length];
					for(int i=0; i<length; i++) {
						nodeandsubnodecontent.file[i]=new Common_File_Info();
						nodeandsubnodecontent.file[i].fn=s[i];
					}
				}
			}
			if(nodeIndex==1||nodeIndex==2) {
				Application_Info my=new Application_Info();
				my.realpath=re.realpath;
				nodeandsubnodecontent.my=my;
			}
			else if(nodeIndex==3||nodeIndex==4) {
				Real_Path_Info my=new Real_Path_Info();
				nodeandsubnodecontent.my=my;
			}
			mrc.info=nodeandsubnodecontent;
			mrc.succ=0;
			return;
		}
		if(re.succ==1) {
			mrc.succ=1;
			mrc.CommMessage=ResourceMessage.getResourceMessage(2);
			return;
		}
		if(re.succ==4) {
			mrc.IA=new long[1];
			mrc.IA[0]=1;
			mrc.SA=new String[1];
			mrc.SA[0]=re.CommMessage;
			mrc.succ=3;
			mrc.CommMessage=ResourceMessage.getResourceMessage(3)+re.CommMessage+ResourceMessage.getResourceMessage(4);
			return;
		}
		if(re.succ==2) {
			mrc.IA=new long[1];
			mrc.IA[0]=2;
			mrc.SA=new String[1];
			mrc.SA[0]=re.CommMessage;
			mrc.succ=3;
			mrc.CommMessage=ResourceMessage.getResourceMessage(7)+re.CommMessage+ResourceMessage.getResourceMessage(4);
			return;
		}
		if(re.succ==3) {
			mrc.IA=new long[1];
			mrc.IA[0]=3;
			mrc.SA=new String[1];
			mrc.SA[0]=re.CommMessage;
			mrc.succ=3;
			mrc.CommMessage=re.CommMessage+ResourceMessage.getResourceMessage(6);
			return;
		}
		mrc.succ=1;
		mrc.CommMessage=ResourceMessage.getResourceMessage(2);
	}
	
	//检查comm文件夹中的文件,规则文件和安全文件是否可写
	public final static synchronized void CommFileExistAndCanWrite() throws IOException {
		  if(Os==-1) initEnvironment();
		  final char separatorChar=File.separatorChar;
		  if(ApplicationComm_Path==null) {
			ApplicationComm_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
								append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
								append("comm").append(separatorChar).toString();
		  }
		  if(MapRuleFileName==null) {
			  MapRuleFileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append("properties").append(separatorChar).
							  append("rules.properties").toString();
		  }
		  if(SecurityFileName==null) {
			  RootApplication_Info root=ServerManagerGetApplication_Info();
			  SecurityFileName=getSecurityFileName(true,"",root);
		  }
		  String[] file=new String[14+6+4];
		  file[0]=new StringBuffer(ApplicationComm_Path).append("root.pro").toString();
		  file[1]=new StringBuffer(ApplicationComm_Path).append("appmust.pro").toString();
		  file[2]=new StringBuffer(ApplicationComm_Path).append("session.cha").toString();
		  file[3]=new StringBuffer(ApplicationComm_Path).append("sessiontimeout.cha").toString();
		  file[4]=new StringBuffer(ApplicationComm_Path).append("maxsession.cha").toString();
		  file[5]=new StringBuffer(ApplicationComm_Path).append("buffer.cha").toString();
		  file[6]=new StringBuffer(ApplicationComm_Path).append("parent.cha").toString();
		  file[7]=new StringBuffer(ApplicationComm_Path).append("language.cha").toString();
		  file[8]=new StringBuffer(ApplicationComm_Path).append("languagetimeout.cha").toString();
		  file[9]=new StringBuffer(ApplicationComm_Path).append("poolsize.cha").toString();
		  file[10]=new StringBuffer(ApplicationComm_Path).append("debug.cha").toString();
		  file[11]=new StringBuffer(ApplicationComm_Path).append("logfile.cha").toString();
		  file[12]=new StringBuffer(ApplicationComm_Path).append("mapfile.cha").toString();
		  file[13]=new StringBuffer(ApplicationComm_Path).append("unrestricted.cha").toString();
		  file[14]=new StringBuffer(ApplicationComm_Path).append("execution.cha").toString();
		  file[15]=new StringBuffer(ApplicationComm_Path).append("linkaccess.cha").toString();
		  file[16]=new StringBuffer(ApplicationComm_Path).append("systempropertywrite.cha").toString();
		  file[17]=new StringBuffer(ApplicationComm_Path).append("systempropertyread.cha").toString();
		  file[18]=new StringBuffer(ApplicationComm_Path).append("filewrite.cha").toString();
		  file[19]=new StringBuffer(ApplicationComm_Path).append("fileread.cha").toString();
		  file[20]=new StringBuffer(ApplicationComm_Path).append("networkaccess.cha").toString();
		  file[21]=new StringBuffer(ApplicationComm_Path).append("javaclassaccess.cha").toString();
		  file[22]=MapRuleFileName;
		  file[23]=SecurityFileName;
		  int length=file.length;
		  File f;
		  for(int i=0; i<length; i++) {
			  f=new File(file[i]);
			  ServiceUtil.FileExistAndCanWrite(f);
		  }
	}
	
	/**
	 * Reads a long flag and then, only when it is non-zero, a Change_Info. Returns null for a
	 * missing or unreadable file, a zero flag, another type or an empty name list, so a non-null
	 * result always has at least one entry in AppName.
	 */
	public final static synchronized Change_Info GetChangeInfoByFileName(String fileName) {
		FileInputStream fis;
		try {
			fis=new FileInputStream(fileName);
		} catch(Throwable t) {
			return null;
		}
		try {
			try {
				ObjectInputStream ois=new ObjectInputStream(fis);
				if(ois.readLong()==0) {
					ois.close();
					fis.close();
					return null;
				}
				Object o=ois.readObject();
				if(o instanceof Change_Info) {
					Change_Info ci=(Change_Info)o;
					ois.close();
					fis.close();
					if(ci.AppName==null) return null;
					if(ci.AppName.length==0) return null;
					return ci;
				}
				ois.close();
				fis.close();
				return null;
			} catch(Throwable t) {
				fis.close();
				return null;
			}
		} catch(IOException e) {
			return null;
		}
	}
	
	/**
	 * Writes flag 0 alone for null or an empty name list, so passing null empties the file;
	 * otherwise flag 1 followed by the object.
	 */
	public final static synchronized void SaveChangeInfoByFileName(Change_Info ci,String fileName) throws IOException {
		long l;
		if(ci==null) {
			l=0;
		} else {
			String[] ns=ci.AppName;
			if(ns==null) l=0;
			else if(ns.length==0) l=0;
			else l=1;
		}
		FileOutputStream fos=ServiceUtil.getFileOutputStreamAndCanWrite(new File(fileName));
		try {
			ObjectOutputStream oos=new ObjectOutputStream(fos);
			oos.writeLong(l);
			if(l==1) oos.writeObject(ci);
			oos.flush();
			oos.close();
			fos.close();
		} catch(Throwable t) {
			fos.close();
			throw new IOException(ResourceMessage.getResourceMessage(8));
		}
	}
	
	/**
	 * Adds name to the list in fileName unless it is already there, ignoring case on Windows; an
	 * existing entry returns without writing, and a missing file starts a new one-entry list.
	 */
	public final static synchronized void AddChangeInfoByNameAndFileName(String name,String fileName) throws IOException {
		if(Os==-1) initEnvironment();
		Change_Info ci=GetChangeInfoByFileName(fileName);
		if(ci!=null) {
			if(ci.AppName==null) {
				ci.AppName=new String[1];
				ci.AppName[0]=name;
			} else {
				int length=ci.AppName.length;
				if(length!=0) {
					boolean found=false;
					for(int i=0; i<length; i++) {
						String appName=ci.AppName[i];
						if(appName!=null) {
							if(Os==0) {
								if(appName.equalsIgnoreCase(name)) {
									found=true;
									break;
								}
							} else {
								if(appName.equals(name)) {
									found=true;
									break;
								}
							}
						}
					}
					if(found) return;
					String[] ns=ci.AppName;
					ci.AppName=new String[length+1];
					System.arraycopy(ns,0,ci.AppName,0,length);
					ci.AppName[length]=name;
				} else {
					ci.AppName=new String[1];
					ci.AppName[0]=name;
				}
			}
		} else {
			ci=new Change_Info();
			ci.AppName=new String[1];
			ci.AppName[0]=name;
		}
		SaveChangeInfoByFileName(ci,fileName);
	}
	
	/**
	 * Removes the first matching name and rewrites the file only when one was found; removing the
	 * last entry sets AppName to null, which SaveChangeInfoByFileName stores as flag 0. Example:
	 * {a,b,c} without b copies a, then c into slot 1.
	 */
	public final static synchronized void DeleteChangeInfoByNameAndFileName(String name,String fileName) throws IOException {
		if(Os==-1) initEnvironment();
		Change_Info ci=GetChangeInfoByFileName(fileName);
		boolean found=false;
		if(ci!=null) {
			String[] ns=ci.AppName;
			if(ns!=null) {
				int length=ns.length;
				if(length!=0) {
					int index=-1;
					for(int i=0; i<length; i++) {
						String appName=ns[i];
						if(Os==0) {
							if(appName.equalsIgnoreCase(name)) {
								index=i;
								found=true;
								break;
							}
						} else {
							if(appName.equals(name)) {
								index=i;
								found=true;
								break;
							}
						}
					}
					if(found) {
						if(length==1) {
							ci.AppName=null;
						} else {
							ci.AppName=new String[length-1];
							if(index==0) {
								System.arraycopy(ns,1,ci.AppName,0,length-1);
							} else if(index==length-1) {
								System.arraycopy(ns,0,ci.AppName,0,length-1);
							} else {
								System.arraycopy(ns,0,ci.AppName,0,index);
								System.arraycopy(ns,index+1,ci.AppName,index,length-index-1);
							}
						}
					}
				}
			}
		}
		if(found) SaveChangeInfoByFileName(ci,fileName);
	}
	
	/**
	 * Index 0 saves the root, so info must then be a RootApplication_Info or the cast throws
	 * ClassCastException; 1 and 2 save an application; any other index gives code 3.
	 */
	public final static synchronized OperationResult SetOneNodeProperties(String name,long nodeIndex,Application_Info info) {
		if(nodeIndex==0) return ServerManagerSaveRootProperties((RootApplication_Info)info);
		if(nodeIndex!=1&&nodeIndex!=2) {
			OperationResult or=new OperationResult();
			or.succ=3;
			return or;
		}
		return SaveOneApplicationProperties(info,name);
	}
	
	/**
	 * succ: 3 bad arguments or map rows, 8 not registered, 9 security or .pro file unwritable, 10
	 * shared files unwritable, 4 or 5 a map target missing or not a file, 11 a .cha update failed,
	 * 13 a write failed, 0 done. On success setpropertynewvalue holds a Base_Info showing whether
	 * the application directory still exists.
	 */
	public final static synchronized OperationResult SaveOneApplicationProperties(Application_Info info,String name) {
		OperationResult or=new OperationResult();
		if(info==null) {
			or.succ=3;
			return or;
		}
		if(name==null) {
			or.succ=3;
			return or;
		}
		if(name.equals("")) {
			or.succ=3;
			return or;
		}
		ApplicationMust_Info[] miarray=getApplicationMust_Info();
		if(miarray==null) {
			or.succ=8;
			return or;
		}
		int length=miarray.length;
		if(length==0) {
			or.succ=8;
			return or;
		}
		ApplicationMust_Info mi=null;
		boolean found=false;
		for(int i=0; i<length; i++) {
			mi=miarray[i];
			String miName=mi.name;
			if(miName!=null) {
				if(Os==0) {
					if(miName.equalsIgnoreCase(name)) {
						found=true;
						break;
					}
				} else {
					if(miName.equals(name)) {
						found=true;
						break;
					}
				}
			}
		}
		if(!found) {
			or.succ=8;
			return or;
		}
		if(ApplicationContent_Path==null) {
		   final char separatorChar=File.separatorChar;
		   ApplicationContent_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("content").append(separatorChar).toString();
		}
		String sec_fn=getSecurityFileName(false,name,info);
		File security_file=new File(sec_fn);
		try {
			ServiceUtil.FileExistAndCanWrite(security_file);
		} catch(IOException e) {
			or.succ=9;
			or.CommMessage=e.getMessage();
			return or;
		}
		String ApplicationPro_Path=new StringBuffer(ApplicationContent_Path).append(name).append(".pro").toString();
		File F_ApplicationPro_Path=new File(ApplicationPro_Path);
		try {
			ServiceUtil.FileExistAndCanWrite(F_ApplicationPro_Path);
		} catch(IOException e) {
			or.succ=9;
			or.CommMessage=e.getMessage();
			return or;
		}
		try {
			CommFileExistAndCanWrite();
		} catch(IOException e) {
			or.succ=10;
			or.CommMessage=e.getMessage();
			return or;
		}
		// Map rows are checked only when the application sets its own map: each row needs three
		// entries, and entry 1 is resolved and written back into the row, so the saved settings
		// hold absolute paths. An empty map array is stored as null.
		if(info.maph==false&&info.map!=null) {
			int maplength=info.map.length;
			if(maplength!=0) {
				String[] String_Array;
				for(int i=0; i<maplength; i++) {
					String_Array=info.map[i];
					//验证正确性
					if(String_Array==null) {
						or.succ=3;
						return or;
					}
					if(String_Array.length!=3) {
						or.succ=3;
						return or;
					}
					if(String_Array[1]==null) {
						or.succ=3;
						return or;
					}
					if(String_Array[1].equals("")) {
						or.succ=3;
						return or;
					}
					// Example: "maps/a.map" with installedPath /opt/tool becomes
					// /opt/tool/maps/a.map, which must then exist as a regular file.
					String realpath=ParseArrayToRealPath(ParseFileName(String_Array[1]));
					String_Array[1]=new String(realpath);
					File f=new File(realpath);
					if(!f.exists()) {
						//文件目录不存在
						or.succ=4;
						or.CommMessage=new String(realpath);
						return or;
					}
					if(!f.isFile()) {
						//不是一个文件
						or.succ=5;
						or.CommMessage=new String(realpath);
						return or;
					}
				}
			} else {
				info.map=null;
			}
		}
		//changed: 单独设置的属性, inherited: 继承根的属性
		ObjectList changed=new ObjectList(25);
		ObjectList inherited=new ObjectList(25);
		if(info.esh) inherited.add(new StringBuffer(ApplicationComm_Path).append("session.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("session.cha").toString());
		if(info.sth) inherited.add(new StringBuffer(ApplicationComm_Path).append("sessiontimeout.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("sessiontimeout.cha").toString());
		if(info.msh) inherited.add(new StringBuffer(ApplicationComm_Path).append("maxsession.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("maxsession.cha").toString());
		if(info.ebh) inherited.add(new StringBuffer(ApplicationComm_Path).append("buffer.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("buffer.cha").toString());
		if(info.eph) inherited.add(new StringBuffer(ApplicationComm_Path).append("parent.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("parent.cha").toString());
		if(info.lah) inherited.add(new StringBuffer(ApplicationComm_Path).append("language.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("language.cha").toString());
		if(info.lath) inherited.add(new StringBuffer(ApplicationComm_Path).append("languagetimeout.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("languagetimeout.cha").toString());
		if(info.poh) inherited.add(new StringBuffer(ApplicationComm_Path).append("poolsize.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("poolsize.cha").toString());
		if(info.deh) inherited.add(new StringBuffer(ApplicationComm_Path).append("debug.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("debug.cha").toString());
		if(info.loh) inherited.add(new StringBuffer(ApplicationComm_Path).append("logfile.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("logfile.cha").toString());
		if(info.maph) inherited.add(new StringBuffer(ApplicationComm_Path).append("mapfile.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("mapfile.cha").toString());
		if(info.sec_unh) inherited.add(new StringBuffer(ApplicationComm_Path).append("unrestricted.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("unrestricted.cha").toString());
		if(info.sec_exeh) inherited.add(new StringBuffer(ApplicationComm_Path).append("execution.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("execution.cha").toString());
		if(info.sec_linkh) inherited.add(new StringBuffer(ApplicationComm_Path).append("linkaccess.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("linkaccess.cha").toString());
		if(info.sec_swh) inherited.add(new StringBuffer(ApplicationComm_Path).append("systempropertywrite.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("systempropertywrite.cha").toString());
		if(info.sec_srh) inherited.add(new StringBuffer(ApplicationComm_Path).append("systempropertyread.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("systempropertyread.cha").toString());
		if(info.sec_fwh) inherited.add(new StringBuffer(ApplicationComm_Path).append("filewrite.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("filewrite.cha").toString());
		if(info.sec_frh) inherited.add(new StringBuffer(ApplicationComm_Path).append("fileread.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("fileread.cha").toString());
		if(info.sec_neth) inherited.add(new StringBuffer(ApplicationComm_Path).append("networkaccess.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("networkaccess.cha").toString());
		if(info.sec_javah) inherited.add(new StringBuffer(ApplicationComm_Path).append("javaclassaccess.cha").toString());
		else changed.add(new StringBuffer(ApplicationComm_Path).append("javaclassaccess.cha").toString());
		int changedCount=changed.size();
		int inheritedCount=inherited.size();
		// Removals run before additions, and a failure partway leaves the lists already processed
		// changed while the .pro file still holds the old settings.
		for(int i=0; i<inheritedCount; i++) {
			try {
				DeleteChangeInfoByNameAndFileName(name,(String)inherited.get(i));
			} catch(IOException e) {
				or.succ=11;
				or.CommMessage=e.getMessage();
				return or;
			}
		}
		if(changedCount!=0) {
			for(int i=0; i<changedCount; i++) {
				String change_file=(String)changed.get(i);
				try {
					AddChangeInfoByNameAndFileName(name,change_file);
				} catch(IOException e) {
					or.succ=11;
					or.CommMessage=e.getMessage();
					return or;
				}
			}
		}
		// The resolved security file name is stored before writing, so the .pro file and the
		// security file agree on where the security settings live.
		info.sec_filename=sec_fn;
		try {
			writeApplicationInfo(ApplicationPro_Path,info);
		} catch(IOException e) {
			or.succ=13;
			or.CommMessage=e.getMessage();
			return or;
		}
		try {
			saveSecurityProperties(sec_fn,info);
		} catch(IOException e) {
			or.succ=13;
			or.CommMessage=e.getMessage();
			return or;
		}
		or.succ=0;
		// mi is the entry the search loop stopped on, so the existence check uses the registered
		// directory rather than anything in info.
		String applicationpath=mi.realpath;
		File applicationFile=new File(applicationpath);
		if(!applicationFile.exists()) {
			Application_Error_Info aei=new Application_Error_Info();
			aei.an=mi.name;
			aei.realpath=applicationpath;
			aei.es_String=ResourceMessage.getResourceMessage(7)+applicationpath+ResourceMessage.getResourceMessage(4);
			or.setpropertynewvalue=aei;
		} else if(!applicationFile.isDirectory()) {
			Application_Error_Info aei=new Application_Error_Info();
			aei.an=mi.name;
			aei.realpath=applicationpath;
			aei.es_String="\'"+applicationpath+ResourceMessage.getResourceMessage(9);
			or.setpropertynewvalue=aei;
		} else {
			Application_Info value=new Application_Info();
			value.an=mi.name;
			value.realpath=applicationpath;
			or.setpropertynewvalue=value;
		}
		return or;
	}
	
	//******************begin******************
	public final static synchronized OperationResult ServerManagerSaveRootProperties(RootApplication_Info rain) {
		OperationResult or=saveRootProperties(rain);
		if(or.succ!=1) return or;
		ObjectList v=or.rootpropertieschangeindex;
		if(v==null) {
			or.succ=0;
			return or;
		}
		int length=v.size();
		if(length==0) {
			or.succ=0;
			return or;
		}
		if(ApplicationComm_Path==null) {
		   final char separatorChar=File.separatorChar;
		   ApplicationComm_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("comm").append(separatorChar).toString();
		}
		// Each position pairs a field index with the applications overriding it, null when the
		// .cha file is missing or empty.
		or.changepropertyindex=new int[length];
		or.changepropertyappname=new String[length][];
		int i=0;
		for(; i<length; i++) {
			int j=(Integer)v.get(i);
			String s=null;
			switch(j) {
				case 1:
					s=new StringBuffer(ApplicationComm_Path).append("session.cha").toString();
					break;
				case 2:
					s=new StringBuffer(ApplicationComm_Path).append("sessiontimeout.cha").toString();
					break;
				case 3:
					s=new StringBuffer(ApplicationComm_Path).append("maxsession.cha").toString();
					break;
				case 4:
					s=new StringBuffer(ApplicationComm_Path).append("buffer.cha").toString();
					break;
				case 5:
					s=new StringBuffer(ApplicationComm_Path).append("parent.cha").toString();
					break;
				case 6:
					s=new StringBuffer(ApplicationComm_Path).append("language.cha").toString();
					break;
				case 7:
					s=new StringBuffer(ApplicationComm_Path).append("languagetimeout.cha").toString();
					break;
				case 8:
					s=new StringBuffer(ApplicationComm_Path).append("poolsize.cha").toString();
					break;
				case 9:
					s=new StringBuffer(ApplicationComm_Path).append("debug.cha").toString();
					break;
				case 10:
					s=new StringBuffer(ApplicationComm_Path).append("logfile.cha").toString();
					break;
				case 11:
					s=new StringBuffer(ApplicationComm_Path).append("mapfile.cha").toString();
					break;
				case 12:
					s=new StringBuffer(ApplicationComm_Path).append("unrestricted.cha").toString();
					break;
				case 13:
					s=new StringBuffer(ApplicationComm_Path).append("execution.cha").toString();
					break;
				case 14:
					s=new StringBuffer(ApplicationComm_Path).append("linkaccess.cha").toString();
					break;
				case 15:
					s=new StringBuffer(ApplicationComm_Path).append("systempropertywrite.cha").toString();
					break;
				case 16:
					s=new StringBuffer(ApplicationComm_Path).append("systempropertyread.cha").toString();
					break;
				case 17:
					s=new StringBuffer(ApplicationComm_Path).append("filewrite.cha").toString();
					break;
				case 18:
					s=new StringBuffer(ApplicationComm_Path).append("fileread.cha").toString();
					break;
				case 19:
					s=new StringBuffer(ApplicationComm_Path).append("networkaccess.cha").toString();
					break;
				case 20:
					s=new StringBuffer(ApplicationComm_Path).append("javaclassaccess.cha").toString();
					break;
			}
			if(s==null) {
				or.succ=3;
				return or;
			}
			or.changepropertyindex[i]=j;
			Change_Info ci=GetChangeInfoByFileName(s);
			if(ci==null) {
				or.changepropertyappname[i]=null;
			}
			else {
				or.changepropertyappname[i]=ci.AppName;
			}
		}
		or.rootpropertieschangeindex=null;
		return or;
	}
	//判断合法性以及固定本体属性
	private final static synchronized OperationResult saveRootProperties(RootApplication_Info rain) {
		OperationResult or=new OperationResult();
		if(rain==null) {
			or.succ=3;
			return or;
		}
		if(Os==-1) initEnvironment();
		if(rain.maph==false&&rain.map!=null) {
			int length=rain.map.length;
			if(length!=0) {
			  String[] String_Array;
			  for(int i=0; i<length; i++) {
					  String_Array=rain.map[i];
					  //验证正确性
					  if(String_Array==null) {
						  //不合法的内容
						  or.succ=3;
						  return or;
					  }
					  if(String_Array.length!=3) {
						  //不合法的内容
						  or.succ=3;
						  return or;
					  }
					  if(String_Array[1]==null) {
						  //不合法的内容
						  or.succ=3;
						  return or;
					  }
					  if(String_Array[1].equals("")) {
						  //不合法的内容
						  or.succ=3;
						  return or;
					  }
					  // Unlike SaveOneApplicationProperties, the resolved path is only checked
					  // here and not written back into the row.
					  String realpath=ParseArrayToRealPath(ParseFileName(String_Array[1]));
					  File f=new File(realpath);
					  if(!f.exists()) {
						  //文件目录不存在
						  or.succ=4;
						  or.CommMessage=new String(realpath);
						  return or;
					  }
					  if(!f.isFile()) {
						  //不是一个文件
						  or.succ=5;
						  or.CommMessage=new String(realpath);
						  return or;
					  }
				}
			}else {
				rain.map=null;
			}
		}
		// Example: esh and lah false with the rest true collects indexes {1,6} and the method ends
		// with succ 1; with all eleven true the list becomes null and succ is 0.
		boolean no_sub_one=true;
		or.rootpropertieschangeindex=new ObjectList(25);
		if(rain.esh==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(1));
		}
		if(rain.sth==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(2));
		}
		if(rain.msh==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(3));
		}
		if(rain.ebh==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(4));
		}
		if(rain.eph==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(5));
		}
		if(rain.lah==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(6));
		}
		if(rain.lath==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(7));
		}
		if(rain.poh==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(8));
		}
		if(rain.deh==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(9));
		}
		if(rain.loh==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(10));
		}
		if(rain.maph==false) {
				no_sub_one=false;
				or.rootpropertieschangeindex.add(new Integer(11));
		}
		if(no_sub_one) or.rootpropertieschangeindex=null;
		if(ApplicationProperties_FileName==null) {
		   final char separatorChar=File.separatorChar;
		   ApplicationProperties_FileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("comm").append(separatorChar).
							  append("root.pro").toString();
		}
		if(MapRuleFileName==null) {
		  final char separatorChar=File.separatorChar;
		  MapRuleFileName=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append("properties").append(separatorChar).
							  append("rules.properties").toString();
		}
		String sf_fn=getSecurityFileName(true,"",rain);
		File maprule_file=new File(MapRuleFileName);
		boolean fwmap;
		// smh true leaves the rules file alone, neither checked for writing nor saved.
		if(rain.smh) fwmap=false;
		else fwmap=true;
		if(fwmap) {
			try {
				ServiceUtil.FileExistAndCanWrite(maprule_file);
			} catch(IOException e) {
				or.succ=6;
				or.CommMessage=e.getMessage();
				return or;
			}
		}
		File security_file=new File(sf_fn);
		try {
			ServiceUtil.FileExistAndCanWrite(security_file);
		} catch(IOException e) {
			or.succ=6;
			or.CommMessage=e.getMessage();
			return or;
		}
		try {
			CommFileExistAndCanWrite();
		} catch(IOException e) {
			or.succ=6;
			or.CommMessage=e.getMessage();
			return or;
		}
		// root.pro is opened for writing only after all checks have passed.
		File fl=new File(ApplicationProperties_FileName);
		FileOutputStream fos;
		try {
			fos=ServiceUtil.getFileOutputStreamAndCanWrite(fl);
		} catch(IOException e) {
			or.succ=6;
			or.CommMessage=e.getMessage();
			return or;
		}
		// The root has nothing to inherit from, so every flag is stored false;
		// ServerManagerGetApplication_Info keeps stored values only for fields whose flag is
		// false.
		rain.esh=false;
		rain.sth=false;
		rain.msh=false;
		rain.ebh=false;
		rain.eph=false;
		rain.lah=false;
		rain.lath=false;
		rain.poh=false;
		rain.deh=false;
		rain.loh=false;
		rain.maph=false;
		rain.maah=false;
		rain.smh=false;
		rain.sec_unh=false;
		rain.sec_exeh=false;
		rain.sec_linkh=false;
		rain.sec_swh=false;
		rain.sec_srh=false;
		rain.sec_fwh=false;
		rain.sec_frh=false;
		rain.sec_neth=false;
		rain.sec_javah=false;
		rain.sec_filename=sf_fn;
		SecurityFileName=sf_fn;
		try {
			try {
				ObjectOutputStream oos=new ObjectOutputStream(fos);
				oos.writeObject(rain);
				oos.flush();
				oos.close();
				fos.close();
			} catch(Throwable t) {
				fos.close();
				or.succ=7;
				String cause=ResourceMessage.getResourceMessage(8);
				or.CommMessage=cause;
				return or;
			}
		} catch(IOException e) {
			or.succ=7;
			or.CommMessage=ResourceMessage.getResourceMessage(8);
			return or;
		}
		if(fwmap) {
			try {
				 rain.sm=saveMapRules(rain.sm);
			} catch(IOException e) {
				or.succ=6;
				or.CommMessage=e.getMessage();
				return or;
			}
		}
		try {
			saveSecurityProperties(sf_fn,rain);
		} catch(IOException e) {
			or.succ=6;
			or.CommMessage=e.getMessage();
			return or;
		}
		// The caller's object itself becomes the stored root, so later changes to it by the caller
		// show up in storeApplicationRootInfo.
		storeApplicationRootInfo=rain;
		if(no_sub_one) {
			or.succ=0;
		}
		else {
			or.succ=1;
		}
		return or;
	}
	//******************end******************
	
	public final static synchronized OperationResult doSetInheritProperty(int symbol,String[] ss) {
		OperationResult or=new OperationResult();
		if(ss==null) {
			or.succ=0;
			return or;
		}
		int length=ss.length;
		if(length==0) {
			or.succ=0;
			return or;
		}
		int yesno=0;
		String temp;
		for(int i=0; i<length; i++) {
			temp=ss[i];
			if(temp==null) {
				yesno++;
			}else if(temp.equals("")||!isValidApplicationName(temp)) {
				yesno++;
			}
		}
		// Example: {"a", "", null, "b/c"} has three invalid names, so objname becomes {"a"}; if
		// all four were invalid the method would return here.
		if(yesno==length) {
			or.succ=0;
			return or;
		}
		String[] objname;
		if(yesno!=0) {
		   objname=new String[length-yesno];
		   int j=0;
		   for(int i=0; i<length; i++) {
				temp=ss[i];
				if(temp!=null&&!temp.equals("")&&isValidApplicationName(temp)) {
					 objname[j++]=temp;
				}
			}
		} else {
			objname=ss;
		}
		length=objname.length;
		if(ApplicationContent_Path==null) {
		   final char separatorChar=File.separatorChar;
		   ApplicationContent_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("content").append(separatorChar).toString();
		}
		String[] App_fn=new String[length];
		for(int i=0; i<length; i++) {
			App_fn[i]=new StringBuffer(ApplicationContent_Path).append(objname[i]).append(".pro").toString();
		}
		if(ApplicationComm_Path==null) {
		   final char separatorChar=File.separatorChar;
		   ApplicationComm_Path=new StringBuffer(String.valueOf(installedPath)).append(separatorChar).
							  append(PublicStaticVariable.ApplicationRootPath).append(separatorChar).
							  append("comm").append(separatorChar).toString();
		}
		String[] change_path=new String[1];
		switch(symbol) {
			case 1:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("session.cha").toString();
				break;
			case 2:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("sessiontimeout.cha").toString();
				break;
			case 3:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("maxsession.cha").toString();
				break;
			case 4:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("buffer.cha").toString();
				break;
			case 5:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("parent.cha").toString();
				break;
			case 6:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("language.cha").toString();
				break;
			case 7:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("languagetimeout.cha").toString();
				break;
			case 8:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("poolsize.cha").toString();
				break;
			case 9:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("debug.cha").toString();
				break;
			case 10:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("logfile.cha").toString();
				break;
			case 11:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("mapfile.cha").toString();
				break;
			case 12:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("unrestricted.cha").toString();
				break;
			case 13:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("execution.cha").toString();
				break;
			case 14:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("linkaccess.cha").toString();
				break;
			case 15:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("systempropertywrite.cha").toString();
				break;
			case 16:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("systempropertyread.cha").toString();
				break;
			case 17:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("filewrite.cha").toString();
				break;
			case 18:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("fileread.cha").toString();
				break;
			case 19:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("networkaccess.cha").toString();
				break;
			case 20:
				change_path[0]=new StringBuffer(ApplicationComm_Path).append("javaclassaccess.cha").toString();
				break;
			default:
				or.succ=0;
				return or;
		}
		File f1=new File(change_path[0]);
		try {
			// All files are checked before anything is written, so an unwritable file stops the
			// method with nothing changed.
			ServiceUtil.FileExistAndCanWriteOrDontExistOrIsDirectory(f1);
		} catch(IOException e) {
			or.succ=4;
			or.CommMessage=e.getMessage();
			return or;
		}
		File f2;
		for(int i=0; i<length; i++) {
			f2=new File(App_fn[i]);
			try {
				ServiceUtil.FileExistAndCanWriteOrDontExistOrIsDirectory(f2);
			} catch(IOException e) {
				or.succ=3;
				or.CommMessage=e.getMessage();
				return or;
			}
		}
		Change_Info ci=GetChangeInfoByFileName(change_path[0]);
		// GetChangeInfoByFileName never returns an empty list, so ns is non-null here. Example:
		// list {a,b,c} with objname {b} marks index 1 and keeps {a,c}; if every entry matches, ci
		// becomes null and the file is rewritten with flag 0.
		if(ci!=null) {
			String[] ns=ci.AppName;
			int ns_len=ns.length;
			boolean[] there=new boolean[ns_len];
			for(int i=0; i<ns_len; i++) {
				there[i]=false;
			}
			int there_count=0;
			String change_name;
			for(int i=0; i<ns_len; i++) {
				change_name=ns[i];
				for(int j=0; j<length; j++) {
					if(Os==0) {
						if(change_name.equalsIgnoreCase(objname[j])) {
							there[i]=true;
							there_count++;
							break;
						}
					} else {
						if(change_name.equals(objname[j])) {
							there[i]=true;
							there_count++;
							break;
						}
					}
				}
			}
			if(there_count!=0) {
				if(there_count!=ns_len) {
					ci.AppName=new String[ns_len-there_count];
					int k=0;
					for(int i=0; i<ns_len; i++) {
						if(there[i]==false) ci.AppName[k++]=ns[i];
					}
				} else {
					ci=null;
				}
				try {
					SaveChangeInfoByFileName(ci,change_path[0]);
				} catch(IOException e) {
					or.succ=4;
					or.CommMessage=e.getMessage();
					return or;
				}
			}
		}
		Application_Info info;
		for(int i=0; i<length; i++) {
			info=getFromMemory(objname[i]);
			// Applications whose .pro file is missing or unreadable are skipped, because
			// readApplicationInfo with ret_null true returns null instead of a default.
			if(info==null) {
				info=readApplicationInfo(objname[i],true);
				if(info!=null) cacheApplicationInfo(info);
			}
			if(info!=null){
				switch(symbol) {
					case 1:
						info.esh=true;
						break;
					case 2:
						info.sth=true;
						break;
					case 3:
						info.msh=true;
						break;
					case 4:
						info.ebh=true;
						break;
					case 5:
						info.eph=true;
						break;
					case 6:
						info.lah=true;
						break;
					case 7:
						info.lath=true;
						break;
					case 8:
						info.poh=true;
						break;
					case 9:
						info.deh=true;
						break;
					case 10:
						info.loh=true;
						break;
					case 11:
						info.maph=true;
						break;
					case 12:
						info.sec_unh=true;
						break;
					case 13:
						info.sec_exeh=true;
						break;
					case 14:
						info.sec_linkh=true;
						break;
					case 15:
						info.sec_swh=true;
						break;
					case 16:
						info.sec_srh=true;
						break;
					case 17:
						info.sec_fwh=true;
						break;
					case 18:
						info.sec_frh=true;
						break;
					case 19:
						info.sec_neth=true;
						break;
					case 20:
						info.sec_javah=true;
						break;
					default:
						or.succ=0;
						return or;
				}
				try {
					writeApplicationInfo(App_fn[i],info);
				} catch(IOException e) {
					or.succ=3;
					or.CommMessage=e.getMessage();
					return or;
				}
			}
		}
		or.succ=0;
		return or;
	}
	
}
