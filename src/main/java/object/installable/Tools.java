package object.installable;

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

import object.buildin.server;

import util.vect.HalcVector;

public class Tools implements halcwrap, halc.com.security.SecureAddon{

	public static String[] propNames = new String[0];
	public static String[] methodNames= new String[5];
	public server server=null;
	public boolean isMac = false;
	public int refCount = 0;
	public PermissionManager m_mgr = null;

	static {

		methodNames[0]= "FileExists";
		methodNames[1]= "Owner";
		methodNames[2]= "PluginExists";
		methodNames[3]= "ProcessForm";
		methodNames[4]= "Random";
	}

	public Tools(){}

	public Tools(server server){

		if (System.getProperty("os.name").startsWith("Mac"))
			this.isMac = true;

		this.server=server;
	}

    // Tools methods

	public boolean FileExists(String filePath) throws Exception{

		File f = new File(resolvePath(filePath));

		return f.exists();
	}

	public int Owner(){

		if(isMac)
			return -1;
		else
			return 0;
	}

	public boolean PluginExists(String plugin){

		if(isMac)
			return false;
		else
			return false;
	}

    // Creates or modifies a file on the web server or local hard disk, depending on
    // where PrjFileName resides, with the contents of HTMLFileName as html.

	public void ProcessForm(String PrjFileName, String HTMLFileName, String sInsPos) {

		int     i=0, n, nOffset;
		Object  data=null, parsed_data=null, obj=null;
		Object  PrjFileData=null;

		HalcVector vtEmbedTags=new HalcVector();
		HalcVector vtHtmlSplits=new HalcVector();
		String  sInsPatt="", sInsPos2="",sHtmlData="", PrjFileDataStr="", sReservedExpr="";
		int     nReservedExprs=0, nInsMode=0;
		int     nStart=0, nEnd=0, nEtags=0;
		String  sInsPattern="";

		if(sInsPos!=null)
			sInsPattern=sInsPos;

		String sPrjFile = resolvePath(PrjFileName);
		String sHtmlFile= resolvePath(HTMLFileName);
		BufferedReader br=null;
		BufferedWriter out=null;

		try{

			//read HTML-form File, splitting up its embedded-tags (like <%EmbTag%>)
			br=new BufferedReader(new FileReader(sHtmlFile));
			//first, read the whole file
			while (( data = br.readLine()) != null)
				sHtmlData+= data+"\n";

			br.close();
			parsed_data=sHtmlData;
			i=nStart=nEnd=0;

			String remaining;
			remaining = (String)parsed_data;
			while(remaining.indexOf("<%%")!=-1){

				nStart=remaining.indexOf("<%%");
				nEnd=remaining.indexOf("%%>", nStart+3);
				if(nStart!=-1 && nEnd!=-1){

					nEtags=1;
					//push up  this read element
					vtHtmlSplits.addElement(remaining.substring(0,nStart));
					//then grab it embedded tag and push too
					vtEmbedTags.addElement("<%"+remaining.substring(nStart+3 ,nEnd)+"%>");
				}
				//then remove the parsed string from thi previous
				remaining = (String)parsed_data;
				remaining = remaining.substring(nEnd+3);
				parsed_data=remaining;
			}
			vtHtmlSplits.addElement(remaining);
			// the form text is the pieces with each embedded tag put back as <% ... %>
			sHtmlData="";
			for(n=0;n<vtEmbedTags.size();n++)
				sHtmlData+=(String)vtHtmlSplits.elementAt(n)+(String)vtEmbedTags.elementAt(n);
			sHtmlData+=(String)vtHtmlSplits.lastElement();
			//now read the given Project File
			if (new File(sPrjFile).exists()){

				br=new BufferedReader(new FileReader(sPrjFile));
				//read the whole file
				while (( data = br.readLine()) != null)
					PrjFileDataStr+= data+"\n";

				br.close();
			}

			//check if he want to make html appending o replace
			if(sInsPos != null){

				//check if he want only to append these new html to the beggining
				if(sInsPos.trim().startsWith("*")){

					//set up patterns to search to substitute them!!!
					nInsMode=1;// allways before
					sInsPattern=sInsPos.substring(1);//mez el asterisco

				}else if(sInsPos.trim().endsWith("*")){

					//Find where to append/replace this file
					sInsPattern=sInsPos.substring(0,sInsPos.length()-2);//mez el asterisco

				}
				//Here we process finally the pattern search
				if(PrjFileDataStr.indexOf(sInsPattern)!=-1){

					//get the location in string
					nOffset = (PrjFileDataStr.indexOf(sInsPattern));
					//insert where specified (before- after)
					if(nInsMode==1)//BEFORE
						PrjFileDataStr = PrjFileDataStr.substring(0, nOffset) +
										 sHtmlData+PrjFileDataStr.substring(nOffset);

					else//AFTER
						PrjFileDataStr = PrjFileDataStr.substring(0, nOffset+sInsPattern.length()+1)
						+sHtmlData+PrjFileDataStr.substring(nOffset+1+sInsPattern.length());
				}

			}else//no insert position: append at the end
				PrjFileDataStr = PrjFileDataStr +
								 sHtmlData;

			//write this changes to disk
			out = new BufferedWriter(new FileWriter(sPrjFile));
			out.write(PrjFileDataStr);
			out.flush();
			out.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try { if (br != null) br.close(); } catch (Exception ex) {}
			try { if (out != null) out.close(); } catch (Exception ex) {}
		}
	}

	public short Random(){

		double value = Math.random() * 32767.0D;
		return (short)java.lang.Math.abs(value);
	}

    // halcwrap methods

	public void addRef(int i){

		this.refCount += i;
	}

    public void destroy(){}

	public halctype getDeftProp() throws halcexcep{

		throw new halcexcep(65535, "Tools object", "halc.resource.ObjRuntmErrRes");
	}

    public String[] getMethodNames(){

		return methodNames;
	}

	public Object getObject(){

		return this;
	}

	public halctype getProp(String property) throws halcexcep{

		halctype ht = new halctype();

		if(property.equalsIgnoreCase("Random")){

			ht.type =4;
			ht.d    =Random();
			return ht;

		}else if(property.equalsIgnoreCase("Owner")){

			ht.type =4;
			ht.d    =Owner();
			return ht;

		} else throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public String[] getPropNames(){

		return propNames;
	}

	public String getTypeName(){

		return "Tools";
	}

	public boolean hasDefProp(){

		return false;
	}

	public boolean hasRef(){

	    if (refCount==0)
	    	return false;
	    else
			return true;
	}

	public halctype invokeM(String methName, halctype param) throws halcexcep{

		halctype ht = new halctype();

		if(methName.equalsIgnoreCase("FileExists")){

			ht.type =2 ;
			try
			{
				boolean b = FileExists(pubopt.toString(param));
				if(b)
					ht.d =-1;
				else
					ht.d=0;
			}catch(Exception e)
			{
				throw new halcexcep(53, "Runtime error", "halc.resource.ObjRuntmErrRes");
			}

			return ht;

		}else if(methName.equalsIgnoreCase("PluginExists")){

			ht.type =2 ;
			if(PluginExists(pubopt.toString(param)))
				ht.d=-1;
			else
				ht.d= 0;

			return ht;

		}else if(methName.equalsIgnoreCase("Random")){

			ht.type =4;
			ht.d    =Random();
			return ht;

		}else if(methName.equalsIgnoreCase("Owner")){

			ht.type =4;
			ht.d    =Owner();
			return ht;
		}
		throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}

	public halctype invokeM(String methName, halctype[] params) throws halcexcep{

		if(methName.equalsIgnoreCase("ProcessForm")){

			if(params.length==2){

				ProcessForm(pubopt.toString(params[0]),
							pubopt.toString(params[1]),
							null);
				return null;

			}else {

				if(params.length<3)
					throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
				ProcessForm(pubopt.toString(params[0]),
							pubopt.toString(params[1]),
							pubopt.toString(params[2]));
				return null;
			}
		}else throw new halcexcep(450, "Runtime error", "halc.resource.ObjRuntmErrRes");
	}


	private String resolvePath(String path)
	{

		 String srvPath = path.trim();
		 String ret = null;
		 try
		 {
		 	if(srvPath.indexOf(":")!=-1)//is an absolute path
		 	{
		 				ret=srvPath;
		 	}else
		 	{
		 		ret=server.MapPath(srvPath);
		 	}
		  }catch(Exception e){ throw new RuntimeException(e); }
		  return ret.trim();
	}


	public void setDeftProp(halctype h) throws halcexcep{

		throw new halcexcep(65535, "Tools object", "halc.resource.ObjRuntmErrRes");
	}

	public void setPermissionManager(PermissionManager mgr){

		this.m_mgr = mgr;
	}

	public void setProp(String property, halctype prop) throws halcexcep{}

	public void setProp(String property, halctype[] prop) throws halcexcep{}
}
