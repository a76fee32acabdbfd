/*
 * Packs files into a setup archive and installs from one. For packing, openZip(ZIP) opens an
 * output archive, writeInfFile stores the setting lines as the first entry, zipFileWithGroup or
 * zipFile copy files in, and closeZip(ZIP) finishes. For installing, Init reads settings, images
 * and shortcuts from the archive. openZip(UNZIP) opens it for sequential reading and starts
 * UnInstall.jarTemp with a SetupInf log entry; Install extracts the selected groups and logs each
 * path through writeLine, and writeClass then appends the uninstall classes and closes that
 * archive. Every failure is reported to the process listener, so addProcessListener must be called
 * before anything else.
 */
package hc.ins;

import hc.util.MsgBox;
import hc.util.StrFunc;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zip
{
	public final static int UNZIP=1;
	public final static int ZIP=0;
	/**
	 * Once the user picks "yes to all" or "no to all", Install stops asking for the rest of the
	 * run.
	 */
	boolean YesToAll=false;
	boolean NoToAll=false;
	FileInputStream io; // input stream of file
	/**
	 * Set by setGroup and read by check, so it must be set before Install runs.
	 */
	String[] group =null; // group of files in an entry to zip/unzip
	/**
	 * writeClass copies each of these into the uninstall archive under the same name, and each
	 * must exist in JarFileName.
	 */
	String[] uninstallEntries={"UnInstall.class","hc/ins/Show_pic.class","123PICTURE","hc/ins/ExpressionSolver.class",
	"hc/ins/Progress.class","hc/ins/newProgress.class","hc/util/SysInfo.class",
	"hc/util/MsgBox.class","connector/MsgBox.class","unnamed/ImageCanvas.class","unnamed/WrappedTextCanvas.class"}; // Entries for uninstall
	char OldSep; // path separator on which the zip was created
	ShortcutList Slist=null; // list of all shortcuts
	String JarFileName=null;
	String UnInstallDir=null; // path to Uninstall directory
	byte[] buff=new byte[1024];
	int state;
	ZipEntry Entry=null;
	FileOutputStream fo=null,foU; // for a individual file and for Uninstall.jar
	ZipOutputStream zo=null;
	ZipInputStream zi=null;
	FileInputStream fi=null;
	/**
	 * Index 0 holds the image from 123PICTURE and index 1 the one from 123PICTURE2, filled by
	 * Init.
	 */
	Image[] image=new Image[2];
	BufferedWriter logWriter;
	String name=null;
	String ver=null;
	boolean readShortcuts=false;
	/**
	 * Init hands the first four entries to TXT and decodes the last two as images by index (4 and
	 * 5), so the order matters.
	 */
	String[] setupEntries={"123SETUPINF","123R","123L","123REG","123PICTURE","123PICTURE2"};
	ZipFile setupArchive=null;
	public final int OB=18;
	/**
	 * Grows by one line for each writeLine call, in log order.
	 */
	String[] Values=null; // all lines written to the log
	Frame parent=null;
	/**
	 * Increased by each UNZIP openZip and never reset here.
	 */
	int noOfEntry=0;
	int currentmode=ZIP;
	/**
	 * The archive path last given to openZip, used only in error messages.
	 */
	String target=null;
	Vector pro=null;
	process processListener;
	public Zip(Frame parent)
	{
		this.parent=parent;
		pro=new Vector(1);
	}
	/**
	 * Packs a setup archive: java hc.ins.Zip SETUP.JAR INFFILE HOME. The lines of INFFILE up to the
	 * first empty one are the settings setup reads; a group under FILESINFO is written NAME*FLAGS
	 * and gets its size and file count here. Each later line is an entry ENTRY:PATH, PATH under
	 * HOME; an entry NAME*GROUP whose path is a folder adds each file below it as NAME/FILE*GROUP.
	 */
	public static void main(String[] args) throws IOException
	{
		// The settings part runs up to the first empty line, so the file must contain one.
		java.util.List lines=java.nio.file.Files.readAllLines(new File(args[1]).toPath());
		Vector inf=new Vector(lines.subList(0,lines.indexOf("")));
		Vector entries=new Vector();
		java.util.Hashtable sizes=new java.util.Hashtable();
		// Each entry line is split at its first colon: the name before it, and the path after it
		// resolved under HOME.
		for(int i=inf.size()+1;i<lines.size();i++)
		{
			String line=(String)lines.get(i);
			addEntries(entries,sizes,line.substring(0,line.indexOf(":")),new File(args[2],line.substring(line.indexOf(":")+1)));
		}
		// Rewrites each group line from FILESINFO to "!!!"; e.g. "APP*3" whose entries total 1500
		// bytes in 2 files becomes "APP$1500*3:2", and a group with no entries gets 0 and 0.
		for(int i=inf.indexOf("FILESINFO")+1;!inf.elementAt(i).equals("!!!");i++)
		{
			String group=(String)inf.elementAt(i);
			long[] size=(long[])sizes.get(group.substring(0,group.indexOf("*")));
			if(size==null)
				size=new long[2];
			inf.setElementAt(group.substring(0,group.indexOf("*"))+"$"+size[0]+group.substring(group.indexOf("*"))+":"+size[1],i);
		}
		Zip zip=new Zip(null);
		// Error and alert throw, so packing stops at the first problem.
		zip.addProcessListener(new process()
		{
			public void TXT(InputStream is,String CAE) { }
			public void Error(String str) { throw new IllegalStateException(str); }
			public void alert(String str) { throw new IllegalStateException(str); }
			public void signal(String str) { }
		});
		// The settings entry is written before any file entry.
		zip.openZip(args[0],ZIP);
		zip.writeInfFile(inf);
		zip.zipFileWithGroup(entries);
		zip.closeZip(ZIP);
	}
	// sizes holds each group's byte count and file count
	static void addEntries(Vector entries,java.util.Hashtable sizes,String name,File f)
	{
		// The group is the part after the last star, e.g. "lib*APP" on a folder holding a.jar
		// gives "lib/a.jar*APP". The names are sorted so the entry order does not depend on the
		// listing order.
		int star=name.lastIndexOf("*");
		if(f.isDirectory())
		{
			String[] files=f.list();
			java.util.Arrays.sort(files);
			for(int i=0;i<files.length;i++)
				addEntries(entries,sizes,name.substring(0,star)+"/"+files[i]+name.substring(star),new File(f,files[i]));
			return;
		}
		entries.addElement(name+":"+f.getPath());
		// Only names with a star count toward a group's size and file count.
		if(star==-1)
			return;
		long[] size=(long[])sizes.get(name.substring(star+1));
		if(size==null)
			sizes.put(name.substring(star+1),size=new long[2]);
		size[0]+=f.length();
		size[1]++;
	}
	public void DoZipClass()
	{
		writeClass();
	}
	/**
	 * setupArchive stays open after this so extractFiles can read from it, and closeZipFile closes
	 * it.
	 */
	public void Init(String FileName,String JarPath)
	{
		InputStream in;
		InputStream is=null;
		byte[] b=null;
		int i;
		ZipEntry entry;
		// open the jar file and make it ready to read
		JarFileName=FileName;
		in=null;
		try
		{
			setupArchive=new ZipFile(FileName);
		}
		catch(IOException e)
		{
			if (!FileName.endsWith(File.separator))
				processListener.Error("Error on opening archive file: "+FileName);
			else
				processListener.Error("Classpath not set to the archive file or application error, make sure you are executing the product from archive file");
		}
		// first read only inf strings
		for(i=0;i<setupEntries.length-2;i++)
		{
			entry=setupArchive.getEntry(setupEntries[i]);
			if(entry!=null)
			{
				try
				{
					in=setupArchive.getInputStream(entry);
				}
				catch (IOException e)
				{
					processListener.Error("Error on reading archive file: "+FileName);
				}
				processListener.TXT(in,setupEntries[i]);
			}
		}
		// fetch all images
		for(i=4;i<6;i++)
		{
			entry=setupArchive.getEntry(setupEntries[i]);
			if(entry!=null)
			{
				try
				{
					is=setupArchive.getInputStream(entry);
				}
				catch (IOException e)
				{
					processListener.Error("Error on reading archive file: "+FileName);
				}
			}
			try
			{
				b=ExpressionSolver.getByteArray(is);
			}
			catch (IOException e)
			{
				processListener.Error("Error on reading archive file: "+FileName);
			}
			image[i-4]=Toolkit.getDefaultToolkit().createImage(b,0,b.length);
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				processListener.Error("Errror on closing archive file: "+FileName);
			}
		}
		// Only when setShortcut(true) was called: reads the ShortcutList that SaveShortcut
		// serialised into the SHORTCUT entry.
		if(readShortcuts)
		{
			// also read the shortcut list
			entry=setupArchive.getEntry("SHORTCUT");
			ObjectInputStream din=null;
			if(entry==null)
				processListener.Error("Illegal Jar file for Setup");
			try
			{
				din=new ObjectInputStream(setupArchive.getInputStream(entry));
				Slist=(ShortcutList)din.readObject();
			}
			catch (IOException e)
			{
				processListener.Error("Error on reading archive file: "+FileName);
			}
			catch(ClassNotFoundException e)
			{
				processListener.Error("Not a valid archive file: "+FileName);
			}
			// now close the file
			try
			{
				din.close();
			}
			catch (IOException e)
			{
				processListener.Error("Errror on closing archive file: "+FileName);
			}
		}
	}

	// Now install here
	public void Install(String path) // here path contains the root path to install
	{
		int eno;
		int starIndex;
		int answer=MsgBox.YES;
		String filePath=null;
		// write name, version and install path to the log
		writeLine(name);
		writeLine(ver);
		writeLine(path);

		
		while (true)
		{
			try
			{
				Entry=zi.getNextEntry();
			}
			catch (IOException e1)
			{
				processListener.Error("Error on reading archive file: "+target);
			}
			if(Entry==null) // NO MORE ENTRY
				break;
			filePath=Entry.getName();
			starIndex=filePath.lastIndexOf("*");
			// Entries without a star, such as the settings and image entries, are not installed.
			if(starIndex==-1)
				continue;
			// extract anything before the last *
			filePath=filePath.substring(0,starIndex).replace('/',File.separatorChar);
			String base;
			// The 11-character prefix is replaced by the user's home folder, which then serves as
			// the base for the containment check.
			if (filePath.startsWith("%USER_HOME%"))
			{
				base=System.getProperty("user.home");
				filePath=  base +File.separator+ filePath.substring(11);
			}
			else
			{
				base=path;
				filePath = path + (File.separator)+ filePath;
			}
			// overwrite query
			if (check(Entry.getName().substring(Entry.getName().lastIndexOf("*")+1,Entry.getName().length())))
			{
				// Stops names such as "../x" or symbolic links from writing outside the base
				// folder.
				if(!isInsideDir(base+File.separator,filePath))
				{
					processListener.alert("can not copy file "+filePath+", it lies outside "+base);
					processListener.signal(" ");
					continue;
				}
				answer=MsgBox.YES;
				// The prompt appears only for a file that already exists while neither "all"
				// answer has been given.
				if(!NoToAll&&!YesToAll&&(new File(filePath)).exists())
				{
					// answers: YES, YES_TO_ALL, NO, NO_TO_ALL or CANCEL
					answer=MsgBox.MessageBox(parent,parent.getTitle(),"File "+filePath+" already exists, do you want to overwrite the existing one",MsgBox.YES|MsgBox.YES_TO_ALL|MsgBox.NO|MsgBox.NO_TO_ALL|MsgBox.CANCEL,MsgBox.INFORMATION);
					if(answer==MsgBox.NO_TO_ALL)
						NoToAll=true;
					else if (answer==MsgBox.YES_TO_ALL)
						YesToAll=true;
					// CANCEL asks whether to abort; "yes" ends the program, otherwise the
					// overwrite question is repeated until another answer is given.
					while(answer==MsgBox.CANCEL)
					{
						if(MsgBox.MessageBox(parent,parent.getTitle(),"Abort installation ?",MsgBox.YES|MsgBox.NO,MsgBox.INFORMATION)==MsgBox.YES)
							System.exit(0);
						answer=MsgBox.MessageBox(parent,parent.getTitle(),"File "+filePath+" already exists, do you want to overwrite the existing one",MsgBox.YES|MsgBox.YES_TO_ALL|MsgBox.NO|MsgBox.NO_TO_ALL|MsgBox.CANCEL,MsgBox.INFORMATION);
						if(answer==MsgBox.NO_TO_ALL)
							NoToAll=true;
						else if (answer==MsgBox.YES_TO_ALL)
							YesToAll=true;
					}
				}
				// Every selected path is logged, whether or not it is written in the end.
				writeLine(filePath);
				// Written unless the answer was NO, or "no to all" is active and the file exists.
				if (answer!=MsgBox.NO&&!(NoToAll&&(new File(filePath)).exists()))
				{
					// also create directory from filePath
					(new File(filePath.substring(0,filePath.lastIndexOf(File.separator)))).mkdirs();
					try
					{
						fo=new FileOutputStream(filePath);
					}
					catch(IOException e)
					{
						// show meassages about failer and continue
						processListener.alert("can not copy file "+filePath+". If "+filePath+" exists already and is read-only, change its attribute and run Setup again.");
						continue;
					}
					// read from the zi till done and write it to fo
					if ((eno=ExpressionSolver.CopyToStream(zi,fo))!=ExpressionSolver.SUCCESS)
					{
						if(eno==ExpressionSolver.ERRORINPUT)
							processListener.Error("Error on reading archive File: "+target);
						else if (eno==ExpressionSolver.ERROROUTPUT)
							processListener.alert("Can not write in file "+filePath);
					}
					try
					{
						if (fo!=null)
						{
							// eno records which close was running, so the message names the right
							// file.
							eno=2;
							fo.close();
							eno=1;
							zi.closeEntry();
						}
					}
					catch(IOException e2)
					{

						if(eno==2)
							processListener.alert("Error on closing file: "+filePath);
						else
							processListener.alert("Error on closing archive: "+target);
					}
					// get only name & send
					processListener.signal(pickFileName(filePath));
				}
				else // user has pressed no or no to all
				{
					processListener.signal(" ");
				}
			}
		}
	}
	/**
	 * Canonical paths resolve ".." and links. The trailing separator keeps "/opt/app2" from
	 * counting as inside "/opt/app", and any IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir,String file)
	{
		try
		{
			String d=new File(dir).getCanonicalPath();
			String f=new File(file).getCanonicalPath();
			if(!d.endsWith(File.separator))
				d=d+File.separator;
			return f.startsWith(d);
		}
		catch(IOException e)
		{
			return false;
		}
	}
	/**
	 * Writes the list as the serialised SHORTCUT entry that Init reads back.
	 */
	public void SaveShortcut(ShortcutList list)
	{
		try
		{
			zo.putNextEntry(new ZipEntry("SHORTCUT"));
		}
		catch(IOException e)
		{
			processListener.Error("Duplicate entry SHORTCUT or writing error in prj file");
		}
		try
		{
			new ObjectOutputStream(zo).writeObject(list);
		}
		catch(IOException e)
		{
			processListener.Error("Error in writing Enrty: SHORTCUT");
		}
		processListener.signal("SHORTCUT");
	}
	public void addProcessListener(process Process)
	{
		processListener=Process;
	}
	/**
	 * Exact, case-sensitive match against each group name.
	 */
	public boolean check(String str)
	{
		for(int i=0;i<group.length;i++)
			if(group[i].compareTo(str)==0)
				return true;
		return false;
	}
	/**
	 * Returns false only for an unknown mode. In UNZIP mode fo is the last file extracted; the
	 * uninstall archive is closed by writeClass instead.
	 */
	public boolean closeZip(int mode)
	{
		if(mode!=ZIP&&mode!=UNZIP)
			return false;
		if(mode==ZIP)
		{
			try
			{
				if (zo!=null)
					zo.close();
			}
			catch(IOException e)
			{
				processListener.Error("Error on closing archive file: "+target);
			}
			try
			{
				if (fo!=null)
					fo.close();
			}
			catch(IOException e1)
			{
				processListener.Error("Error on closing archive file: "+target);

			}
		}
		else
		{
			try
			{
				if(zi!=null)
					zi.close();
				if(fi!=null)
					fi.close();
			}
			catch (IOException e2)
			{
				processListener.Error("Error on closing archive file: "+target);
			}
			try
			{
				if (fo!=null)
				{
					System.out.println("3");
					fo.close();
				}
			}
			catch(IOException e3)
			{
				processListener.Error("Error in closing file: "+UnInstallDir+File.separator+"UnInstall.jar");
			}
		}
		return true;
	}
	public void closeZipFile()
	{
		try
		{
			setupArchive.close();
		}
		catch (IOException e)
		{
			processListener.Error("Error in closing Archive");
		}
	}
	/**
	 * Copies the named entries from setupArchive, opened by Init, into path under the same names.
	 * A failure alerts and moves on to the next name, and the result is false if any name failed.
	 */
	public boolean extractFiles(String[] group,String path)
	{
		int eno=-1;
		InputStream InStr=null;
		boolean status=true;
		for(int i=0;i<group.length;i++)
		{
			Entry=setupArchive.getEntry(group[i]);
			if(Entry==null)
			{
				processListener.alert("file '"+group[i]+"' not found in archive: "+JarFileName);
				status=false;
				continue;
			}
			try
			{
				InStr=setupArchive.getInputStream(Entry);
			}
			catch(IOException e)
			{
				processListener.alert("Can not read archive: "+JarFileName);
				status=false;
				continue;
			}
			try
			{
				fo=new FileOutputStream(path+File.separator+group[i]);
			}
			catch (IOException e)
			{
				processListener.alert("can not open file '"+path+File.separator+group[i]+"'");
				status=false;
				continue;
			}
			if ((eno=ExpressionSolver.CopyToStream(InStr,fo))!=ExpressionSolver.SUCCESS)
			{
				if(eno==ExpressionSolver.ERRORINPUT)
				{
					processListener.alert("Can not read archive: "+JarFileName);
					status=false;
				}
				else if (eno==ExpressionSolver.ERROROUTPUT)
				{
					processListener.alert("Can not write in file '"+path+File.separator+group[i]+"'");
					status=false;
				}
			}
			try
			{
				fo.close();
			}
			catch(IOException e)
			{
				processListener.alert("Can not close file '"+path+File.separator+group[i]+"'");
				status=false;
			}
		}
		return status;
	}
	/**
	 * 1 selects the first image; any other number selects the second.
	 */
	public Image getImage(int no)
	{
		if(no==1)
			return image[0];
		return image[1];
	}
	public int getNoOfFiles()
	{
		return noOfEntry;
	}
	public ShortcutList getShortcut()
	{
		return Slist;
	}
	public String[] getValues()
	{
		return Values;
	}
	public boolean openZip(String JarPath,int mode)
	{
		// A single space serves as the uninstall folder, which only UNZIP mode uses.
		return openZip(JarPath,mode," ");
	}
	public boolean openZip(String JarPath,int mode,String UnInstallDir)
	{
		if(mode!=ZIP&&mode!=UNZIP)
			return false;
		target=JarPath;
		this.UnInstallDir=UnInstallDir;
		// The entries are counted with ZipFile first, to give the total for progress, and the
		// archive is then reopened as a stream for Install.
		if(mode!=ZIP)
		{
			// count total entries in jar
			ZipFile archive=null;
			try
			{
				archive=new ZipFile(JarPath);
			}
			catch(IOException e)
			{
				processListener.Error("Error on opening archive: "+JarPath);
			}
			Enumeration entries=archive.entries();
			while(entries.hasMoreElements())
			{
				noOfEntry++;
				entries.nextElement();
			}
			try
			{
				archive.close();
			}
			catch(IOException e2)
			{
				processListener.Error("Error on closing archive: "+JarPath);
			}
			// open the file to read and extract entries to current Install
			try
			{
				fi=new FileInputStream(JarPath);
			}
			catch (IOException e)
			{
				if (!JarPath.endsWith(File.separator))
					processListener.Error("Error on opening file: "+JarPath);
				else
					processListener.Error("Classpath not set to the archive file, make sure you are executing the product from archive file");
			}
			zi=new ZipInputStream(fi);
			// open the Uninstall file to write
			// create uninstall dir if does not exists
			(new File(UnInstallDir)).mkdirs();
			try
			{
				foU=new FileOutputStream(UnInstallDir+File.separator+"UnInstall.jarTemp");
			}
			catch(IOException e1)
			{
				processListener.Error("Error in creating file: "+UnInstallDir+File.separator+"UnInstall.jar");
			}
			// Each writeLine line lands in the SetupInf entry through logWriter; writeClass later
			// adds entries to this same zo.
			zo=new ZipOutputStream(foU);
			// create entry for setup inf
			try
			{
				zo.putNextEntry(new ZipEntry("SetupInf"));
			}
			catch(IOException e4)
			{
				processListener.Error("Error on writing archive file: "+UnInstallDir+File.separator+"UnInstall.jar");
			}
			logWriter=new BufferedWriter(new OutputStreamWriter(zo));
			return true;
		}
		else
		{
			// ZIP mode: zo writes straight to the new archive file.
			try
			{
				fo=new FileOutputStream(JarPath);
			}
			catch(IOException e)
			{
				processListener.Error("Error in opening file: "+JarPath);
			}
			zo=new ZipOutputStream(fo);
			return true;
		}
	}
	/**
	 * Tries the platform separator first, then "/", since entry names use "/"; e.g. "lib/a.jar"
	 * gives "a.jar", and a name with neither is returned unchanged.
	 */
	public String pickFileName(String file)
	{
		int i=-1;
		String str;
		if( (i=file.lastIndexOf(File.separator))!=-1)
		{
			str=file.substring(i+1,file.length());
			return str;
		}
		else if( (i=file.lastIndexOf("/"))!=-1)
		{
			str=file.substring(i+1,file.length());
			return str;
		}
		str=file;
		return str;
	}
	public void setAppNameVer(String name,String ver)
	{
		this.name=name;
		this.ver=ver;
	}
	public void setGroup(String[] Group)
	{
		group=Group;
	}
	public void setJarFileName(String path)
	{
		JarFileName=path;
	}
	public void setPathSeparator(char Separator)
	{
		OldSep=Separator;
	}
	public void setShortcut(boolean val)
	{
		readShortcuts=val;
	}
	/**
	 * Needs openZip(UNZIP) and JarFileName. It copies each uninstall entry into zo and then closes
	 * zo and foU, so writeLine must not be called after it.
	 */
	public void writeClass()
	{
		int eno=-1;
		ZipFile archive=null;
		ZipEntry ze;
		InputStream Ip=null;
		byte[] b=new byte[1024];
		int sno=0;
		try
		{
			archive=new ZipFile(JarFileName);
		}
		catch (IOException e)
		{
			processListener.Error("Errror on opening "+JarFileName);
		}
		for(int i=0;i<uninstallEntries.length;i++)
		{
			ze=archive.getEntry(uninstallEntries[i]);
			if (ze==null)
				processListener.Error("Not find system file "+uninstallEntries[i]+", Install aborted");
			try
			{
				Ip=archive.getInputStream(ze);
			}
			catch(IOException e1)
			{
				processListener.Error("Error in reading jar file: "+JarFileName);
			}
			try
			{
				zo.putNextEntry(new ZipEntry(uninstallEntries[i]));
			}
			catch (IOException e3)
			{
				processListener.alert("Error in writing log entry in jar: "+uninstallEntries[i]+".\nIt is recomended to exit Setup");
			}
			if ((eno=ExpressionSolver.CopyToStream(Ip,zo))!=ExpressionSolver.SUCCESS)
			{
				if(eno==ExpressionSolver.ERRORINPUT)
					processListener.alert("Error in reading jar file: "+JarFileName+", it is recomended to exit setup");
				else if (eno==ExpressionSolver.ERROROUTPUT)
					processListener.alert("Error in writing file: "+UnInstallDir+File.separator+"UnInstall.jar"+", it is recomended to abort setup");
			}
			try
			{
				Ip.close();
			}
			catch(IOException e4)
			{
				processListener.alert("Error in closing jar file: "+JarFileName);
			}
		}
		try
		{
			zo.close();
			foU.close();
		}
		catch(IOException e)
		{
			processListener.alert("Error in closing file: "+UnInstallDir+File.separator+"UnInstall.jar, this will cause UnInstallation file corrupted");
		}
		closeArchive(archive);
	}
	/**
	 * Each line is passed through ExpressionSolver.encrypt and written with writeUTF (a length
	 * prefix, then modified UTF-8).
	 */
	public void writeInfFile(Vector Inf)
	{
		String[] str=null;
		try
		{
			zo.putNextEntry(new ZipEntry("123SETUPINF"));
		}
		catch(IOException e)
		{
			processListener.Error("Error on writing archive entry: 123SETUPINF");
		}
		DataOutputStream out=null;
		try
		{
			out=new DataOutputStream(new BufferedOutputStream(zo));
			for(int i=0;i<Inf.size();i++)
			{
				out.writeUTF(ExpressionSolver.encrypt((String)Inf.elementAt(i)));
			}
		}
		catch(IOException e)
		{
			processListener.Error("Error on writing archive entry: 123SETUPINF");
		}
		try
		{
			// The buffer must be flushed before closeEntry or the end of the data is lost; out is
			// not closed because that would close zo.
			out.flush();
			zo.closeEntry();
		}
		catch (IOException e1)
		{
			processListener.Error("Error on closing archive entry: 123SETUPINF");
		}
	}
	public void writeLine(String str)
	{
		Values=ExpressionSolver.appStr(Values,str);
		try
		{
			logWriter.write(str);
			logWriter.newLine();
			// So the log in the uninstall archive is complete up to the last line written.
			logWriter.flush(); // DATA LOSS IN MIDDLE MUST BE AVOIDED
		}
		catch(IOException e)
		{
			processListener.alert("Error on writing log file, this may cause UnInstall.jar corrupted.\nIt is recomended to exit Setup");
		}
	}
	/**
	 * Copies the named entries from JarFileName into zo under the same names. It needs fo, set by
	 * openZip(ZIP), and returns false without copying if fo is null.
	 */
	public boolean zipFile(String[] group)
	{
		int eno=-1;
		InputStream in=null;
		ZipFile archive=null;
		try
		{
			archive=new ZipFile(JarFileName);
		}
		catch (IOException e)
		{
		if (!JarFileName.endsWith(File.separator))
			processListener.Error("Error on opening archive: "+JarFileName);
		else
			processListener.Error("Classpath not set to the jar file, make you are executing the product from jar");
		}
		if(fo==null)
		{
			closeArchive(archive);
			return false;
		}
		for(int i=0;i<group.length;i++)
		{
			ZipEntry ze=archive.getEntry(group[i]);
			if (ze==null)
				processListener.Error("System file "+group[i]+" not found or may be corrupted in "+JarFileName);
			try
			{
				in=archive.getInputStream(ze);
			}
			catch(IOException e1)
			{
				processListener.Error("Error on opening archive entry: "+group[i]+" in "+JarFileName);
			}

			// create entry
			Entry=new ZipEntry(ze.getName());
			try
			{
				zo.putNextEntry(Entry);
			}
			catch(IOException e2)
			{
				processListener.Error("Duplication of file in same group or error in writing zip file entry: "+group[i]);
			}
			if ((eno=ExpressionSolver.CopyToStream(in,zo))!=ExpressionSolver.SUCCESS)
			{
				if(eno==ExpressionSolver.ERRORINPUT)
					processListener.Error("Error on reading archive: "+JarFileName);
				else if (eno==ExpressionSolver.ERROROUTPUT)
					processListener.Error("Error on writing archive file: "+target);
			}
			try
			{
				eno=1;
				in.close();
				eno=2;
				zo.closeEntry();
			}
			catch(IOException e)
			{
				if(eno==1)
					processListener.Error("Error in closing archive: "+JarFileName);
				else
					processListener.Error("Error in closing Archive: "+target);
			}
			// send only name to be printed
			processListener.signal(pickFileName(group[i]));
		}
		closeArchive(archive);
		return true;
	}
	/**
	 * A null archive is ignored.
	 */
	private void closeArchive(ZipFile archive)
	{
		if(archive==null)
			return;
		try
		{
			archive.close();
		}
		catch(IOException e)
		{
			processListener.Error("Error in closing archive: "+JarFileName);
		}
	}
	// entries in vector are of kind key:filename
	public void zipFileWithGroup(Vector group)
	{
		int eno;
		eno=-1;
		int total=0;
		String entryName;
		String filePath;
		for(int i=0,j=group.size();i<j;i++)
		{
			entryName=(String)group.elementAt(i);
			entryName=entryName.substring(0,entryName.indexOf(":"));
			// Separators are turned into "/", which Install maps back to the local separator.
			entryName=StrFunc.replace(entryName,File.separator,"/");
			// also turn backslashes into forward slashes
			entryName=StrFunc.replace(entryName,"\\","/");
			filePath=((String)group.elementAt(i));
			filePath=filePath.substring(filePath.indexOf(":")+1,filePath.length());
			try
			{
				io=new FileInputStream(filePath);
			}
			catch (FileNotFoundException e)
			{
				processListener.Error("File:"+filePath+" not found");
			}
			Entry=new ZipEntry(entryName);
			try
			{
				zo.putNextEntry(Entry);
			}
			catch(IOException e1)
			{
				processListener.Error("Error on writing archive entry:"+entryName);
			}
			if ((eno=ExpressionSolver.CopyToStream(io,zo))!=ExpressionSolver.SUCCESS)
			{
				if(eno==ExpressionSolver.ERRORINPUT)
					processListener.Error("Error on reading file: "+filePath);
				else if (eno==ExpressionSolver.ERROROUTPUT)
					processListener.Error("Error on writing archive file: "+target);
			}
			try
			{
				eno=1;
				io.close();
				eno=2;
				zo.closeEntry();
			}
			catch(IOException e2)
			{
				if(eno==1)
					processListener.Error("Error on closing file: "+filePath);
				else
					processListener.Error("Error on closing archive: "+target);
			}
			// remove the path of input file & send
			processListener.signal(pickFileName(filePath));
		}
	}
}
