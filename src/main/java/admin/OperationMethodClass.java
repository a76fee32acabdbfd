package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import util.vect.HalcVector;

public class OperationMethodClass {
	
	public static void ChangeUserNameAndPassWord(String INUserName,String InPassWord,int NeedSave) throws Exception
	{
		String NewName="",NewPassWord="";
		if (NeedSave==0)
		{
			NewName=INUserName;
			NewPassWord=InPassWord;
		}
		else if (NeedSave==1)
		{
			NewName=getUserNamePassword()[0];
			NewPassWord=InPassWord;
		}
		else
		{
			String[] Content=getUserNamePassword();
			NewName=INUserName;
			NewPassWord=Content[1];
		}
		saveUserNamePassword(NewName,NewPassWord);
	}//end ChangeUserNameAndPassWord

	public static int GetAdminPort()
	{
		Properties Prop=null;
		try{
			Prop=GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			Prop=null;
		}
		long port=9095;
		try{
			port=CommonMethodClass.getNeedLongValue(Prop,"server.port",9095L,true,0L,false,0L,false);
		}
		catch(Exception e)
		{
			port=9095;
		}
		return (int)port;
	}//end GetAdminPort
	
	public static void SaveClassPath(int OSFlag,String InHomePathName,String InNewClassPath) throws Exception
	{
		/* SaveClassPath Remark:
		   Search java call for service moudle(subject with -classpath or -cp condition)
		   if find it then 
		   	    if find -classpath condition
				   then refresh class path content
				   else (find -cp condition) 
				   then refresh class path content
		   else return
		*/
		if (OSFlag==0)
			//windows
			updateClassPath("start-server.bat",InHomePathName,OSFlag,InNewClassPath);
		else updateClassPath("start-server.sh",InHomePathName,OSFlag,InNewClassPath);
	}
	
	public static void SaveHeapsize(int OSFlag,String InHomePathName,String InNewMxHeapsize,String InNewMsHeapsize) throws Exception
	{
		/* SaveHeapsize Remark:(Java heapsize in windows exists two version "-mx??m" and "-Xmx??m")
		   Use NeedAddMx to tell set up Mx heapsize condition,then execute things as follow
		   Search java heapsize(subject with -mx? or -Xmx? condition)
		   if find it then 
		   	    if find -mx? condition
				   then refresh heapsize content
				   else if it is need param
				   	then modify java call for service add -mx? condition
				   	     refresh heapsize content
		   else (do one same thing)
		   
		   Use NeedAddMs to tell set up Ms heapsize condition,then execute things as follow
		   Search java heapsize(subject with -ms? or -Xms? condition)
		   if find it then 
		   	    if find -ms? condition
				   then refresh require heapsize content
				   else if it is need param
				   	then modify java call for service add -ms? condition
				   	     refresh require heapsize content
		   else (do one same thing)
		*/
		if (OSFlag==0)
			//windows
			updateHeapSize("start-server.bat",InHomePathName,InNewMxHeapsize,InNewMsHeapsize,OSFlag);
		else updateHeapSize("start-server.sh",InHomePathName,InNewMxHeapsize,InNewMsHeapsize,OSFlag);
	}

	private static void saveUserNamePassword(String InUserName,String InPassWord) throws Exception
	{
		byte tmp[]=InUserName.getBytes();
		byte tmp1[]=InPassWord.getBytes();

		byte Content[]=CommonMethodClass.ContentConvert(tmp);
		byte Content1[]=CommonMethodClass.ContentConvert(tmp1);
		
		int len=Content.length,len1=Content1.length;

		String UserFile=new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("user").toString();

		FileOutputStream UserOut=null;
		try{
			UserOut=CommonMethodClass.getFileOutputStreamAndCanWrite(new File(UserFile));
		}
		catch(IOException e)
		{
			throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e.getMessage()).toString());
		}

		try{
			ObjectOutputStream ObjOut=new ObjectOutputStream(UserOut);
	
			ObjOut.writeInt(len);
			ObjOut.writeInt(len1);
			ObjOut.write(Content);
			ObjOut.write(Content1);
	
			ObjOut.flush();
			ObjOut.close();
			UserOut.close();
		}
		catch(Throwable e)
		{
			try{
				if (UserOut!=null) UserOut.close();
			}
			catch(IOException v){}
			throw new Exception(ResourceMessage.getResourceMessage(11));
		}
	}

	private static void updateHeapSize(String InCallServerFile,String InHomePathName,String InNewMxHeapsize,String InNewMsHeapsize,int OSFlag) throws Exception
	{
		/* SaveHeapsize Remark:(Java heapsize in windows exists two version "-mx??m" and "-Xmx??m")
		   Use NeedAddMx to tell set up Mx heapsize condition,then execute things as follow
		   Search java heapsize(subject with -mx? or -Xmx? condition)
		   if find it then 
		   	    if find -mx? condition
				   then refresh heapsize content
				   else if it is need param
				   	then modify java call for service add -mx? condition
				   	     refresh heapsize content
		   else (do one same thing)
		   
		   Use NeedAddMs to tell set up Ms heapsize condition,then execute things as follow
		   Search java heapsize(subject with -ms? or -Xms? condition)
		   if find it then 
		   	    if find -ms? condition
				   then refresh require heapsize content
				   else if it is need param
				   	then modify java call for service add -ms? condition
				   	     refresh require heapsize content
		   else (do one same thing)
		*/

		boolean NeedAddMx=false;
		if (InNewMxHeapsize.equals("")) NeedAddMx=true;
		boolean NeedAddMs=false;
		if (InNewMsHeapsize.equals("")) NeedAddMs=true;
		
		File InFile=new File(InHomePathName,InCallServerFile);
		if (InFile.isDirectory()) throw new IOException(new StringBuffer("'").append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(9)).toString());
		if (!InFile.canWrite()) throw new IOException(new StringBuffer("'").append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());
	
		//read File Content
		HalcVector FileContent=null;
		FileContent=getFileContent(InFile);

		int len=FileContent.size();
		String line;
		int i=0;
		Token lineTokens;
		int num=0;
		boolean FindServerCall=false,NotNeedSaveFile=true;
		for (i=len-1;i>=0;i--)
		{
			line=(String)FileContent.elementAt(i);
			if (OSFlag==1 && line.trim().indexOf('#')==0) continue;
			if (line.indexOf("servlet.http.HttpServer")==-1) continue;

			if (OSFlag==0) lineTokens=new Token('"',line);
			else lineTokens=new Token('a',line,false);
			num=lineTokens.TokenLength();
			if (num>=2 && lineTokens.value[num-1].equals("servlet.http.HttpServer"))
			{
				//Find java call for http server module,it may be last line,so num>=2
				//Search where is java call
				String JavaCall=lineTokens.value[0];

				if (OSFlag==0)
				{
					JavaCall=JavaCall.toLowerCase();
					if (JavaCall.equals("rem")) continue;	//annotate info,jump it
				}

				String JavaCallValue=JavaCall;// name pure java call name

				int PathSeparatorPos=0,argIndex,j;
				String tmpstr;
				PathSeparatorPos=JavaCall.lastIndexOf(System.getProperty("file.separator"));
				if (PathSeparatorPos<0) JavaCallValue=JavaCall;
				else if (PathSeparatorPos==JavaCall.length()-1) continue;//search next java call
				else JavaCallValue=JavaCall.substring(PathSeparatorPos+1,JavaCall.length());
				int JavaType=-1;

				if (JavaCallValue.startsWith("java")) JavaType=0;
				else if (JavaCallValue.startsWith("jre")) JavaType=1;

				if (JavaType<0) continue;
				FindServerCall=true;

				//check has -mx? condition or not
				boolean FindMxCondition=false;
				String mxOption="-mx";
				for (argIndex=1;argIndex<num-1;argIndex++)
				{
					tmpstr=lineTokens.value[argIndex];
					if (tmpstr.startsWith(mxOption))
					{
						FindMxCondition=true;
						break;
					}
				}
				if (!FindMxCondition && JavaType==0)
				{
					mxOption="-Xmx";
					for (argIndex=1;argIndex<num-1;argIndex++)
					{
						tmpstr=lineTokens.value[argIndex];
						if (tmpstr.startsWith(mxOption))
						{
							FindMxCondition=true;
							break;
						}
					}
				}
				

				if (FindMxCondition)
				{
					//Find -mx? or -Xmx? parameter
					//Need remove or modify
					if (NeedAddMx)
					{
						//otherwise need remove
						StringBuffer NewFileContent=new StringBuffer(line.length());
						for(j=0;j<num;j++)
						{
							if (j==argIndex) continue;
							NewFileContent.append(lineTokens.value[j]);
							NewFileContent.append(" ");
						}
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
					}
					else
					{
						//modify it
						StringBuffer NewFileContent=new StringBuffer(line.length()+InNewMxHeapsize.length()+20);
						for(j=0;j<num;j++)
						{
							if (j==argIndex)
								NewFileContent.append(new StringBuffer(" -mx").append(InNewMxHeapsize).append(" ").toString());
							else
							{
								NewFileContent.append(lineTokens.value[j]);
								NewFileContent.append(" ");
							}
						}
						//modify FileContent
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
					}
				}
				else//not exists -mx? condition
				{
					if (!NeedAddMx)
					{
						//need add -mx? parameter
						StringBuffer NewFileContent=new StringBuffer(line.length()+InNewMxHeapsize.length()+10);
						NewFileContent.append(lineTokens.value[0]);
						NewFileContent.append(new StringBuffer(" -mx").append(InNewMxHeapsize).append(" ").toString());
						for(argIndex=1;argIndex<num;argIndex++)
						{
							NewFileContent.append(" ");
							NewFileContent.append(lineTokens.value[argIndex]);
						}
						//modify FileContent
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
					}
				}//end if (FindMxCondition)

				if (!NotNeedSaveFile)
				{
					line=(String)FileContent.elementAt(i);
					if (OSFlag==0) lineTokens=new Token('"',line);
					else lineTokens=new Token('a',line,false);
					num=lineTokens.TokenLength();
				}

				//check has -ms? condition or not
				boolean FindMsCondition=false;
				String msOption="-ms";
				for (argIndex=1;argIndex<num-1;argIndex++)
				{
					tmpstr=lineTokens.value[argIndex];
					if (tmpstr.startsWith(msOption))
					{
						FindMsCondition=true;
						break;
					}
				}
				if (!FindMsCondition && JavaType==0)
				{
					msOption="-Xms";
					for (argIndex=1;argIndex<num-1;argIndex++)
					{
						tmpstr=lineTokens.value[argIndex];
						if (tmpstr.startsWith(msOption))
						{
							FindMsCondition=true;
							break;
						}
					}
				}

				if (FindMsCondition)
				{
					//Find -ms? or -Xms? parameter
					//Need remove or modify
					if (NeedAddMs)
					{
						//otherwise need remove
						StringBuffer NewFileContent=new StringBuffer(line.length());
						for(j=0;j<num;j++)
						{
							if (j==argIndex) continue;
							NewFileContent.append(lineTokens.value[j]);
							NewFileContent.append(" ");
						}
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
					}
					else
					{
						//modify it
						StringBuffer NewFileContent=new StringBuffer(line.length()+InNewMsHeapsize.length()+10);
						for(j=0;j<num;j++)
						{
							if (j==argIndex)
								NewFileContent.append(new StringBuffer(" -ms").append(InNewMsHeapsize).append(" ").toString());
							else
							{
								NewFileContent.append(lineTokens.value[j]);
								NewFileContent.append(" ");
							}
						}
						//modify FileContent
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
					}
				}
				else//not exists -ms? condition
				{
					if (!NeedAddMs)
					{
						//need add -ms? parameter
						StringBuffer NewFileContent=new StringBuffer(line.length()+InNewMsHeapsize.length()+10);
						NewFileContent.append(lineTokens.value[0]);
						NewFileContent.append(new StringBuffer(" -ms").append(InNewMsHeapsize).append(" ").toString());
						for(argIndex=1;argIndex<num;argIndex++)
						{
							NewFileContent.append(" ");
							NewFileContent.append(lineTokens.value[argIndex]);
						}
						//modify FileContent
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
					}
				}//end if (FindMsCondition)

				break;
				
			}//end ;
		}//end for (i=len-1;i>=0;i--)

		if (FindServerCall)
		{
			//Find it
			if (!NotNeedSaveFile)
			{
				FileOutputStream out=null;
				try{
					String linesep=System.getProperty("line.separator");
					StringBuffer outstr=new StringBuffer(150*len);
					for(i=0;i<len;i++)
					{
						outstr.append((String)FileContent.elementAt(i));
						if (i!=len-1) outstr.append(linesep);
					}
					byte byteoutstr[]=outstr.toString().getBytes();

					out=CommonMethodClass.getFileOutputStreamAndCanWrite(InFile);

					out.write(byteoutstr);
					out.flush();
					out.close();
				}
				catch(IOException e)
				{
					try{
						if (out!=null) out.close();
					}
					catch(IOException v){}
					throw e;
				}
			} // end if (!NotNeedSaveFile)
		} // end if (FindServerCall)
		else throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51))).append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
	}
	
	public static HalcVector StringToIPVector(String instr,String separator,String IPSeparator)
	{
		if (instr==null) return null;
		StringTokenizer tmp=new StringTokenizer(instr,separator);
		HalcVector items=new HalcVector(50);
		while(tmp.hasMoreTokens())
		{
			items.addElement(tmp.nextToken());
		}

		int validnum=items.size();
		if (validnum==0) return null;

		HalcVector addresses=new HalcVector(validnum);
		String tmpinfo;
		int i=0;
		for (i=0;i<validnum;i++)
		{
			tmpinfo=(String)items.elementAt(i);
			int values[]=parseIpAddress(tmpinfo,IPSeparator);
			if (values==null) continue;
			addresses.addElement(values);
		}
		return addresses;
	}

	private static int[] parseIpAddress(String Inputstr,String separator)
	{
		/* parseIpAddress Remark:                                                    */
		/*   separator,the itmes collect normal not have this character         */
		if (Inputstr==null) return null;
		HalcVector items=new HalcVector(4);
		
		StringTokenizer tmp=new StringTokenizer(Inputstr,separator);
		while(tmp.hasMoreTokens())
		{
			items.addElement(tmp.nextToken());
		}

		if (items.size()!=4) return null;

		int value[]=new int[4];
		String instr="";
		int i=0,tmpvalue=0;
		for (i=0;i<4;i++)
		{
			instr=(String)items.elementAt(i);
			try{
				tmpvalue=Integer.parseInt(instr);
			}
			catch(Exception e)
			{
				return null;
			}
			value[i]=tmpvalue;
		}
		return value;
	}

	public static long getAccessType()
	{
		Properties Prop=null;
		try{
			Prop=GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			Prop=null;
		}
		long type=0;
		try{
			type=CommonMethodClass.getNeedLongValue(Prop,"access_type",0L,true,1L,true,0L,true);
		}
		catch(Exception e)
		{
			type=0;
		}
		return type;
	}//end getAccessType

	public static String[] getAllServletName(Properties Prop)
	{
		/* getAllServletName Remark:                                                 */
		/*   This method return all servlet name in array list                    */
		if (Prop==null) return new String[0];
		
		/*  Search all proprety info,it must can find servlet name info such as    */
		/* servlet.xxx.code,and xxx is servlet name                                  */
		int num=Prop.size();
		if (num==0) return new String[0];
		String Names[]=new String[num];
		Object obj;
		int i=0,numvalue=0;
		String tmp;
		for (Enumeration Keys=Prop.keys();Keys.hasMoreElements();)
		{
			obj=Keys.nextElement();
			if (!(obj instanceof String)) continue;
			tmp=(String)obj;
			if (tmp.length()<=13) continue;	//can not find serverlet name
			Names[numvalue]=tmp;
			numvalue++;
		}

		num=numvalue;
		if (num==0) return new String[0];
		String instr;
		HalcVector tmpname=new HalcVector(num);
		for (i=0;i<num;i++)
		{
			instr=Names[i];
			if (instr.startsWith("servlet.") && instr.endsWith(".code")) tmpname.addElement(instr);
		}

		num=tmpname.size();
		if (num==0) return new String[0];
		String value[]=new String[num];
		for (i=0;i<num;i++)
		{
			instr=(String)tmpname.elementAt(i);

			//"servlet."--8 characters       ".code"--5 characters
			value[i]=instr.substring(8,instr.length()-5);
		}
		return value;
	}//end getAllServletName

	public static HalcVector getFileContent(File InFile) throws Exception
	{
		CommonMethodClass.FileExistAndCanRead(InFile);
		int length=(int)InFile.length();
		if (length<0) throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(45))).append(InFile.getAbsolutePath()).append("'").toString());
		if (length==0) throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(49))).append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(50)).toString());
		
		byte Content[]=new byte[length];
		RandomAccessFile In=null;
		try{
			In=new RandomAccessFile(InFile,"r");
			In.readFully(Content);
			In.close();
			In=null;
		}
		catch(IOException e)
		{
			try{
				if (In!=null) In.close();
			}
			catch(IOException v){}
			throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(46))).append(InFile.getAbsolutePath()).append("'").toString());
		}

		String instr="";
		try{
			instr=new String(Content);
		}
		catch(Throwable e)
		{
			throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(47))).append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(48)).toString());
		}
		HalcVector FileContent=null;
		AdminToken temp=new AdminToken(instr);
		FileContent=temp.getVector();
		return FileContent;
	}//end getFileContent

	public static String[] getHeapSize(int OSFlag,String InHomePathName) throws Exception
	{
		String CallServerFile;
		if (OSFlag==0) CallServerFile="start-server.bat";
		else CallServerFile="start-server.sh";
		String[] values=readHeapSettings(OSFlag,InHomePathName,CallServerFile);
		return values;
	}//end getHeapSize
	
	public static HalcVector getIPList()
	{
		String IPFile=new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("ip").toString();
		FileInputStream In=null;
	
		String ipstring=""; 
		try{
			In=new FileInputStream(IPFile);
			ObjectInputStream ObjIn=new ObjectInputStream(In);

			int valid=ObjIn.readInt();
			if (valid==0)
			{
				ObjIn.close();
				In.close();
				return null;
			}

			int len=ObjIn.readInt();
			byte Content[]=new byte[len];

			ObjIn.readFully(Content);
			byte bytevalue[]=CommonMethodClass.ContentConvert(Content);
			ipstring=new String(bytevalue);
			ObjIn.close();
			In.close();
		}
		catch(Throwable e)
		{
			try{
				if (In!=null) In.close();
			}
			catch(IOException v){}
			return null;
		}
		HalcVector iplineopen=null;
		iplineopen=StringToIPVector(ipstring,"\r\n\t",".\r\n\t");
		return iplineopen;
	}//end getIPList

	public static synchronized int getProxyPort()
	{
		Properties Prop=null;
		try{
			Prop=GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			Prop=null;
		}
		long port=9098;
		try{
			port=CommonMethodClass.getNeedLongValue(Prop,"ProxyPort",9098L,true,0L,false,0L,false);
		}
		catch(Exception e)
		{
			port=9098;
		}
		return (int)port;
	}//end getProxyPort

	public static String getServiceClassPath(int OSFlag,String InHomePathName) throws Exception
	{
		if (OSFlag==0)//windows
		{
			String value=readClassPath("start-server.bat",InHomePathName,OSFlag);
			if (value.equals("")) return value;
			int len=value.length();
			if (len<=1) return value;

			if (value.charAt(0)=='"' && value.charAt(len-1)=='"')
				value=value.substring(1,len-1);
			return value;
		}
		else if (OSFlag==1)//unix
			return readClassPath("start-server.sh",InHomePathName,OSFlag);
		else return "";
	}//end getServiceClassPath

	public static String[] getUserNamePassword()
	{
		String UserFile=new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("user").toString();

		String DefUserName="admin";
		String DefPassWord="admin";

		FileInputStream UserIn=null;

		int len=0,len1=0;
		String UserName=DefUserName;;
		String PassWord=DefPassWord;
		try{
			UserIn=new FileInputStream(UserFile);
			ObjectInputStream ObjIn=new ObjectInputStream(UserIn);

			len=ObjIn.readInt();
			len1=ObjIn.readInt();
			byte Content[]=new byte[len];
			byte Content1[]=new byte[len1];

			ObjIn.readFully(Content);
			ObjIn.readFully(Content1);
			ObjIn.close();
			UserIn.close();

			byte tmp[]=CommonMethodClass.ContentConvert(Content);
			byte tmp1[]=CommonMethodClass.ContentConvert(Content1);

			UserName=new String(tmp);
			PassWord=new String(tmp1);

			if (UserName==null) UserName=DefUserName;
			UserName=UserName.trim();
			if (UserName.equals("")) UserName=DefUserName;
	
			if (PassWord==null) PassWord=DefPassWord;
			PassWord=PassWord.trim();
			if (PassWord.equals("")) PassWord=DefPassWord;
		} // end global try
		catch(Throwable e)
		{
			try{
				if (UserIn!=null) UserIn.close();
			}
			catch(IOException v){}
			UserName=DefUserName;
			PassWord=DefPassWord;
		}
		String[] strvalue=new String[2];
		strvalue[0]=UserName;strvalue[1]=PassWord;
		return strvalue;
	}//end getUserNamePassword

	private static String readClassPath(String InCallServerFile,String InHomePathName,int OSFlag) throws Exception
	{
		File InFile=new File(InHomePathName,InCallServerFile);
		//read File Content
		HalcVector FileContent=null;
		FileContent=getFileContent(InFile);
		int len=FileContent.size();
		String line;
		int i=0;
		Token lineTokens;
		int argIndex=0,num=0;
		boolean FindServerCall=false;
		for (i=len-1;i>=0;i--)
		{
			line=(String)FileContent.elementAt(i);
			if (OSFlag==1 && line.trim().indexOf('#')==0) continue;
			if (line.indexOf("servlet.http.HttpServer")==-1) continue;

			if (OSFlag==0) lineTokens=new Token('"',line);
			else lineTokens=new Token('a',line,false);

			num=lineTokens.TokenLength();
			if (num>=2 && lineTokens.value[num-1].equals("servlet.http.HttpServer"))
			{
				//Find java call for http server module,it may be last line,so num>=2
				//Search where is java call
				String JavaCall=lineTokens.value[0];
				if (OSFlag==0)
				{
					JavaCall=JavaCall.toLowerCase();
					if (JavaCall.equals("rem")) continue;	//annotate info,jump it
				}

				String JavaCallValue=JavaCall;// name pure java call name
				int PathSeparatorPos=0;
				String tmpstr;
				PathSeparatorPos=JavaCall.lastIndexOf(System.getProperty("file.separator"));
				if (PathSeparatorPos<0) JavaCallValue=JavaCall;
				else if (PathSeparatorPos==JavaCall.length()-1) continue;//search next java call
				else JavaCallValue=JavaCall.substring(PathSeparatorPos+1,JavaCall.length());
				int JavaType=-1;
				if (JavaCallValue.startsWith("java")) JavaType=0;
				else if (JavaCallValue.startsWith("jre")) JavaType=1;
				if (JavaType<0) continue;
				FindServerCall=true;
				
				//check has -classpath or -cp condition or not
				boolean FindClassPathCondition=false;
				String cpOption=(JavaType==0)?"-classpath":"-cp";
				for (argIndex=1;argIndex<num-2;argIndex++)
				{
					tmpstr=lineTokens.value[argIndex];
					if (tmpstr.equals(cpOption))
					{
						FindClassPathCondition=true;
						break;
					}
				}
				if (!FindClassPathCondition && JavaType==0)
				{
					cpOption="-cp";
					for (argIndex=1;argIndex<num-2;argIndex++)
					{
						tmpstr=lineTokens.value[argIndex];
						if (tmpstr.equals(cpOption))
						{
							FindClassPathCondition=true;
							break;
						}
					}
				}
				if (FindClassPathCondition)
					return lineTokens.value[argIndex+1];
				else return "";
			}//end ;
		}//end for (i=len-1;i>=0;i--)

		if (FindServerCall)
		{
			//Find it
			return "";
		} else throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51))).append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
	}

	private static String[] readHeapSettings(int OSFlag,String InHomePathName,String InCallServerFile) throws Exception
	{
		//Drection as follow:
		/* GetHeapsize Remark:(Java heapsize in windows exists two version "-mx??m" and "-Xmx??m")
		   Search java heapsize(subject with -mx? or -Xmx? condition)
		   if find it then 
		   	    if find -mx? condition
				   then get need heapsize content
				   else
				   then return empty heapsize content
		   else throw exception
		   
		   Search java heapsize(subject with -ms? or -Xms? condition)
		   if find it then 
		   	    if find -ms? condition
				   then get need heapsize content
				   else
				   then return empty heapsize content
		   else throw exception
		*/

		File InFile=new File(InHomePathName,InCallServerFile);
		//read File Content
		HalcVector FileContent=null;
		FileContent=getFileContent(InFile);

		int len=FileContent.size();
		String line;
		Token lineTokens;
		int i=0,mxIndex=0;
		for (i=len-1;i>=0;i--)
		{
			line=(String)FileContent.elementAt(i);
			if (OSFlag==1 && line.trim().indexOf('#')==0) continue;
			if (line.indexOf("servlet.http.HttpServer")==-1) continue;

			if (OSFlag==0) lineTokens=new Token('"',line);
			else lineTokens=new Token('a',line,false);
			int num=lineTokens.TokenLength();
			if (num>=2 && lineTokens.value[num-1].equals("servlet.http.HttpServer"))
			{
				//Find java call for http server module,it may be last line,so num>=2
				//Search where is java call
				String JavaCall=lineTokens.value[0];

				if (OSFlag==0)
				{
					JavaCall=JavaCall.toLowerCase();
					if (JavaCall.equals("rem")) continue;	//annotate info,jump it
				}

				String JavaCallValue=JavaCall;// name pure java call name
				int PathSeparatorPos=0,msIndex;
				String tmpstr;
				PathSeparatorPos=JavaCall.lastIndexOf(System.getProperty("file.separator"));
				if (PathSeparatorPos<0) JavaCallValue=JavaCall;
				else if (PathSeparatorPos==JavaCall.length()-1) continue;//search next java call
				else JavaCallValue=JavaCall.substring(PathSeparatorPos+1,JavaCall.length());
				int JavaType=-1;
				if (JavaCallValue.startsWith("java")) JavaType=0;
				else if (JavaCallValue.startsWith("jre")) JavaType=1;
				if (JavaType<0) continue;

				//check has -mx? condition or not
				boolean FindMxCondition=false;
				String mxOption="-mx";
				for (mxIndex=1;mxIndex<num-1;mxIndex++)
				{
					tmpstr=lineTokens.value[mxIndex];
					if (tmpstr.startsWith(mxOption))
					{
						FindMxCondition=true;
						break;
					}
				}
				if (!FindMxCondition && JavaType==0)
				{
					mxOption="-Xmx";
					for (mxIndex=1;mxIndex<num-1;mxIndex++)
					{
						tmpstr=lineTokens.value[mxIndex];
						if (tmpstr.startsWith(mxOption))
						{
							FindMxCondition=true;
							break;
						}
					}
				}
				String MxHeapsize="";
				if (FindMxCondition)
				{
					tmpstr=lineTokens.value[mxIndex];
					MxHeapsize=tmpstr.substring(mxOption.length(),tmpstr.length());
				}

				boolean FindMsCondition=false;
				String msOption="-ms";
				for (msIndex=1;msIndex<num-1;msIndex++)
				{
					tmpstr=lineTokens.value[msIndex];
					if (tmpstr.startsWith(msOption))
					{
						FindMsCondition=true;
						break;
					}
				}
				if (!FindMsCondition && JavaType==0)
				{
					msOption="-Xms";
					for (msIndex=1;msIndex<num-1;msIndex++)
					{
						tmpstr=lineTokens.value[msIndex];
						if (tmpstr.startsWith(msOption))
						{
							FindMsCondition=true;
							break;
						}
					}
				}
				String MsHeapsize="";
				if (FindMsCondition)
				{
					tmpstr=lineTokens.value[msIndex];
					MsHeapsize=tmpstr.substring(msOption.length(),tmpstr.length());
				}
				
				String[] values=new String[3];
				if (FindMxCondition && FindMsCondition) values[0]="0";
				else if (FindMxCondition) values[0]="1";
				else if (FindMsCondition) values[0]="2";
				else values[0]="3";
				values[1]=MxHeapsize;
				values[2]=MsHeapsize;
				return values;
			}//end ;
		}//end for (i=len-1;i>=0;i--)
		
		throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51))).append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
	}//end GetHeapsize

	public static void setIPList(HalcVector IPList,long type) throws Exception
	{
		/* setIPList Remark:                                                          */
		/*   if IPList==null then ip list empty                                      */
		/*   if IPList.size()==0 then ip list empty                                  */
		byte Content[]=null;
		int validnum=0,i=0;
		boolean NeedWriteIP=false;

		//Ready for write
		if (IPList==null || IPList.size()==0) NeedWriteIP=false;
		else
		{
			validnum=1;
			NeedWriteIP=true;
			int len=IPList.size();
			StringBuffer tmp=new StringBuffer(len*16);

			int value[];
			for (i=0;i<len;i++)
			{
				value=(int[])IPList.elementAt(i);
				tmp.append(String.valueOf(value[0]));
				tmp.append(".");
				tmp.append(String.valueOf(value[1]));
				tmp.append(".");
				tmp.append(String.valueOf(value[2]));
				tmp.append(".");
				tmp.append(String.valueOf(value[3]));
				tmp.append("\n");
			}
			String tmpstr=tmp.toString();
			tmp=null;
			byte tmpbyte[]=tmpstr.getBytes();
			tmpstr=null;
			Content=tmpbyte;
			tmpbyte=null;
		}

		String IPFile=new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("properties").append(File.separator).append("data").append(File.separator).append("ip").toString();

		//write flag of access_type for properties file
		Properties Prop=null;
		try{
			Prop=GetMethodClass.LoadServerProperties();
		}
		catch(IOException e)
		{
			// a server.properties that exists but can't be read is not saved over
			if (SetMethodClass.propertiesFileExists("server.properties"))
				throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e.getMessage()).toString());
			Prop=null;
		}
		FileOutputStream IPOut=null;
		try{
			IPOut=CommonMethodClass.getFileOutputStreamAndCanWrite(new File(IPFile));
			IPFile=null;
		}
		catch(IOException e)
		{
			throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e.getMessage()).toString());
		}
		if (Prop==null) Prop=new Properties();
		Prop.put("access_type",String.valueOf(type));
		
		try{
			CommonMethodClass.FileExistAndCanWrite(new File(new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(File.separator).append("properties").append(File.separator).append("server.properties").toString()));
		}
		catch(IOException e)
		{
			throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e.getMessage()).toString());
		}

		//write IP list
		if (!NeedWriteIP)
		{
			//rewrite whole data file,no need add Content
			try{
				ObjectOutputStream ObjOut=new ObjectOutputStream(IPOut);
				ObjOut.writeInt(validnum);
				ObjOut.flush();
				ObjOut.close();
				IPOut.close();
			}
			catch(Throwable e)
			{
				try{
					if (IPOut!=null) IPOut.close();
				}
				catch(IOException v){} 
				throw new Exception(ResourceMessage.getResourceMessage(11));
			}

		}
		else
		{
			//handle byte array String after ready properties for ip list
			byte IPContent[]=CommonMethodClass.ContentConvert(Content);
			Content=null;
			try{
				ObjectOutputStream ObjOut=new ObjectOutputStream(IPOut);
	
				ObjOut.writeInt(validnum);
				ObjOut.writeInt(IPContent.length);
				ObjOut.write(IPContent);
				ObjOut.flush();
				ObjOut.close();
				IPOut.close();
			}
			catch(Throwable e)
			{
				try{
					if (IPOut!=null) IPOut.close();
				}
				catch(IOException v){} 
				throw new Exception(ResourceMessage.getResourceMessage(11));
			}
		}

		try{
			GetMethodClass.SaveServerProperties(Prop);//save properties for ip list and allow read method
		}
		catch(IOException e)
		{
			throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(10))).append(e.getMessage()).toString());
		}
	}//end setIPList

	private static void updateClassPath(String InCallServerFile,String InHomePathName,int OSFlag,String InNewClassPath) throws Exception
	{
		// Classpath Remark:
		//	if InNewClassPath=="" then
		//	    if find -classpath condition
		//		then remove it
		//		     remove if condition parameter
		//	    else if find -cp condition
		//		then remove it
		//		     remove if condition parameter
		//  else what need classpath
		//	    if find -classpath condition
		//		then modify class path content for this condition
		//		else 
		//		then add -classpath condition and class path content

		File InFile=new File(InHomePathName,InCallServerFile);
		if (InFile.isDirectory()) throw new IOException(new StringBuffer("'").append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(9)).toString());
		if (!InFile.canWrite()) throw new IOException(new StringBuffer("'").append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());

		//read File Content
		HalcVector FileContent=null;
		FileContent=getFileContent(InFile);
		int len=FileContent.size();
		String line;
		Token lineTokens;
		int i=0,argIndex=0,num=0;
		boolean FindServerCall=false,NotNeedSaveFile=true;
		for (i=len-1;i>=0;i--)
		{
			line=(String)FileContent.elementAt(i);
			if (OSFlag==1 && line.trim().indexOf('#')==0) continue;
			if (line.indexOf("servlet.http.HttpServer")==-1) continue;
			//Find java call for http server module,it may be last line,so num>=2
			//Search where is java call
			if (OSFlag==0) lineTokens=new Token('"',line);
			else lineTokens=new Token('a',line,false);
			num=lineTokens.TokenLength();
			if (num>=2 && lineTokens.value[num-1].equals("servlet.http.HttpServer"))
			{
				//Find java call for http server module,it may be last line,so num>=2
				//Search where is java call
				String JavaCall=lineTokens.value[0];

				if (OSFlag==0)
				{
					JavaCall=JavaCall.toLowerCase();
					if (JavaCall.equals("rem")) continue;	//annotate info,jump it
				}

				String JavaCallValue=JavaCall;// name pure java call name
				int PathSeparatorPos=0,j;
				String tmpstr;
				PathSeparatorPos=JavaCall.lastIndexOf(System.getProperty("file.separator"));
				if (PathSeparatorPos<0) JavaCallValue=JavaCall;
				else if (PathSeparatorPos==JavaCall.length()-1) continue;//search next java call
				else JavaCallValue=JavaCall.substring(PathSeparatorPos+1,JavaCall.length());
				int JavaType=-1;
				if (JavaCallValue.startsWith("java")) JavaType=0;
				else if (JavaCallValue.startsWith("jre")) JavaType=1;
				if (JavaType<0) continue;
				FindServerCall=true;
				
				//check has -classpath or -cp condition or not
				boolean FindClassPathCondition=false;
				String cpOption=(JavaType==0)?"-classpath":"-cp";
				for (argIndex=1;argIndex<num-2;argIndex++)
				{
					tmpstr=lineTokens.value[argIndex];
					if (tmpstr.equals(cpOption))
					{
						FindClassPathCondition=true;
						break;
					}
				}
				if (!FindClassPathCondition && JavaType==0)
				{
					cpOption="-cp";
					for (argIndex=1;argIndex<num-2;argIndex++)
					{
						tmpstr=lineTokens.value[argIndex];
						if (tmpstr.equals(cpOption))
						{
							FindClassPathCondition=true;
							break;
						}
					}
				}

				if (!FindClassPathCondition)
				{
					//no class path condition or content
					//so need add java call and arg for these condition
					if (InNewClassPath.equals("")) break;//if wanted correct class path is empty then can cover
					
					StringBuffer NewFileContent=new StringBuffer(line.length()+InNewClassPath.length()+20);
					NewFileContent.append(lineTokens.value[0]);
					if (OSFlag==0)
					{
						if (JavaType==0)
							NewFileContent.append(new StringBuffer(" -classpath \"").append(InNewClassPath).append("\" ").toString());
						else
							NewFileContent.append(new StringBuffer(" -cp \"").append(InNewClassPath).append("\" ").toString());
					} // end (OSFlag==0)
					else
					{
						if (JavaType==0)
							NewFileContent.append(new StringBuffer(" -classpath ").append(InNewClassPath).append(" ").toString());
						else
							NewFileContent.append(new StringBuffer(" -cp ").append(InNewClassPath).append(" ").toString());
					}//end else
					for (argIndex=1;argIndex<num;argIndex++)
					{
						NewFileContent.append(" ");
						NewFileContent.append(lineTokens.value[argIndex]);
					}
					FileContent.setElementAt(NewFileContent.toString(),i);
					NotNeedSaveFile=false;
					break;
				}
				else
				{
					//FindClassPathCondition is true
					if (InNewClassPath.equals(""))
					{
						StringBuffer NewFileContent=new StringBuffer(line.length());
						for (j=0;j<num;j++)
						{
							if (j!=argIndex && j!=argIndex+1)
							{
								NewFileContent.append(lineTokens.value[j]);
								NewFileContent.append(" ");
							}
						}
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
						break;
					}
					else
					{
						StringBuffer NewFileContent=new StringBuffer(line.length()+InNewClassPath.length()+20);
						for (j=0;j<num;j++)
						{
							if (j==argIndex)
							{
								if (OSFlag==0)
								{
									if (JavaType==0)
										NewFileContent.append(new StringBuffer(" -classpath \"").append(InNewClassPath).append("\" ").toString());
									else
										NewFileContent.append(new StringBuffer(" -cp \"").append(InNewClassPath).append("\" ").toString());
								} // end (OSFlag==0)
								else
								{
									if (JavaType==0)
										NewFileContent.append(new StringBuffer(" -classpath ").append(InNewClassPath).append(" ").toString());
									else
										NewFileContent.append(new StringBuffer(" -cp ").append(InNewClassPath).append(" ").toString());
								}//end else
							}
							else if (j==argIndex+1)
								continue;
							else
							{
								NewFileContent.append(lineTokens.value[j]);
								NewFileContent.append(" ");
							}
						} // end for
						FileContent.setElementAt(NewFileContent.toString(),i);
						NotNeedSaveFile=false;
						break;
					}//end else if (InNewClassPath.equals(""))
				}//end else if (!FindClassPathCondition)
			}//end ;
		}//end for (i=len-1;i>=0;i--)

		if (FindServerCall)
		{
			//Find it
			if (!NotNeedSaveFile)
			{
				FileOutputStream out=null;
				try{
					String linesep=System.getProperty("line.separator");
					StringBuffer outstr=new StringBuffer(150*len);
					for(i=0;i<len;i++)
					{
						outstr.append((String)FileContent.elementAt(i));
						if (i!=len-1) outstr.append(linesep);
					}
					byte byteoutstr[]=outstr.toString().getBytes();
			
					out=CommonMethodClass.getFileOutputStreamAndCanWrite(InFile);
			
					out.write(byteoutstr);
					out.flush();
					out.close();
			
				}
				catch(IOException e)
				{
					try{
						if (out!=null) out.close();
					}
					catch(IOException v){} 
					throw e;
				}
			} // end if (!NotNeedSaveFile)
		} // end if (FindServerCall)
		else throw new Exception(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(51))).append(InFile.getAbsolutePath()).append(ResourceMessage.getResourceMessage(52)).toString());
		
	}/*end updateClassPath*/
	
	public static int testAuth(String host,String user,String password)
	{
		/*=================================================================*/
		/*  1=no permission,2=user or password error                   */
		/*=================================================================*/
		//can not access host check
		int UserOrPasswordErr=2,NoPermission=1;
		if (!isAllowedHost(host))
		{
			//can not access,therefore return NoPermission
			return NoPermission;
		}
		
		//authenticate
		String[] value;
		value=getUserNamePassword();
		String TrultUserName=value[0];
		String TrultPassWord=value[1];

		if (!TrultUserName.equals(user))
		{
			return UserOrPasswordErr;
		}
		else if (!TrultPassWord.equals(password))
		{
			return UserOrPasswordErr;
		}
		return 0;// authenticate ok
	} //end testAuth

	private static boolean isAddressMatch(int i1,int i2,int i3,int i4,InetAddress address)
	{
		if (address==null) return false;
		byte addressbyte[]=address.getAddress();
		byte byte1=addressbyte[0];
		byte byte2=addressbyte[1];
		byte byte3=addressbyte[2];
		byte byte4=addressbyte[3];
		return (i1==(byte1&0xFF) && i2==(byte2&0xFF) && i3==(byte3&0xFF) && i4==(byte4&0xFF));
	}

	private static boolean isAllowedHost(String host)
	{
		InetAddress address;
		try{
			address=InetAddress.getByName(host);
		}
		catch(UnknownHostException e)
		{
			return false;
		}
		byte addressbyte[]=address.getAddress();
		byte byte1=addressbyte[0];
		byte byte2=addressbyte[1];
		byte byte3=addressbyte[2];
		byte byte4=addressbyte[3];

		int i1=byte1&0xFF;
		int i2=byte2&0xFF;
		int i3=byte3&0xFF;
		int i4=byte4&0xFF;

		//Step 1 : check local machine
		if (i1==127 && i2==0 && i3==0 && i4==1) return true;
		
		InetAddress MyInfo=null;
		try{
			MyInfo=InetAddress.getLocalHost();
		}
		catch(UnknownHostException e)
		{
			MyInfo=null;
		}
		if (isAddressMatch(i1,i2,i3,i4,MyInfo)) return true;

		//Step 2 : check limit zone
		HalcVector IPList=null;
		if (getAccessType()==0)
		{
			//allow lan
			IPList=getIPList();//cache ip list
			if (IPList==null) return true;//no any block ip,so can access admin
			//search block ip,when find it then return false
			int len=IPList.size();
			int value[];
			boolean InvalidType=false;
			for (int k=0;k<len;k++)
			{
				Object obj=IPList.elementAt(k);
				if (obj==null || !(obj instanceof int[])) continue;
				value=(int[])obj;
				InvalidType=(value.length!=4);
				if (InvalidType) continue;
				if (i1==value[0] && i2==value[1] && i3==value[2] && i4==value[3]) return false;
			}
			return true;//can not find any one matchable block ip,so can access
		}
		else
		{
			//block lan
			IPList=getIPList();//cache ip list
			if (IPList==null) return false;//no valid any one ip,so can not access admin
			//search logon ip,when find it then return true
			int len=IPList.size();
			int value[];
			boolean InvalidType=false;
			for (int k=0;k<len;k++)
			{
				Object obj=IPList.elementAt(k);
				if (obj==null || !(obj instanceof int[])) continue;
				value=(int[])obj;
				InvalidType=(value.length!=4);
				if (InvalidType) continue;
				if (i1==value[0] && i2==value[1] && i3==value[2] && i4==value[3]) return true;
			}
			return false;//can not find any one matchable logon ip,so can not access
		}
	}//end isAllowedHost
	
}//end OperationMethodClass
