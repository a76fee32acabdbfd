package admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 一些公共的方法。用于本包下。
 */
public class CommonMethodClass
{
	/**
	 * 把一个byte数组倒序，并且各项内容均取反。
	 */
	public static final byte [] ContentConvert(byte[] Content)
	{
		// Null in gives null out, and empty in gives a new empty array. The input array is never
		// changed.
		if (Content == null)
			return null;
		int Lens = Content.length;
		if (Lens == 0)
			return new byte[0];
		
		byte [] Bytes = new byte[Lens];
		int i;
		for (i=0; i<Lens; i++)
		{
			// Reads from the mirrored end, so index 0 takes the last input byte. For example
			// {0x01, 0x02} becomes {~0x02, ~0x01} = {0xFD, 0xFE}.
			Bytes[i] = Content[Lens - i - 1];
			// XOR with all ones flips every bit. The int result narrows back to a byte through
			// compound assignment, so it needs no cast.
			Bytes[i] ^= 0xffffffff;
		}
		
		return Bytes;	
	}

	/**
	 * 删除一个目录。参数是绝对路径。 <br>
	 * 要保证有删除文件夹权限。<br>
	 */
	public static final void DeleteDir(final File dir)
		throws IOException
	{
		if (! (dir.exists()))
		{
			return;
		}
		
		if (dir.isFile())
		{
			throw new IOException("'"+ dir.getAbsolutePath() + ResourceMessage.getResourceMessage(23));
		}
		
		if (! (dir.isDirectory()))
		{
			throw new IOException("'"+ dir.getAbsolutePath() + ResourceMessage.getResourceMessage(6));
		}
		
		// delete the dir.
		try
		{
			// delete() reports failure by returning false, not by throwing. The exists() check
			// below is what actually decides success.
			dir.delete();
		}
		catch (Throwable exx)
		{
		}
		
		// Only an empty directory can be removed by delete(), so a non-empty one ends up here and
		// throws.
		if (dir.exists())
		{
			throw new IOException("'"+ dir.getAbsolutePath() + ResourceMessage.getResourceMessage(22));
		}
	}

	/**
	 * 删除一个文件。参数是绝对路径。 <br>
	 * 要保证有删除文件权限。
	 */
	public static final void DeleteFile(final File FILE)
		throws IOException
	{
		if (! (FILE.exists()))
		{
			return;
		}
		
		if (FILE.isDirectory())
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(9));
		}
		
		if (! (FILE.isFile()))
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(20));
		}
		
		// delete the file.
		try
		{
			FILE.delete();
		}
		catch (Throwable exx)
		{
		}
		
		if (FILE.exists())
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(22));
		}
	}

	/**
	 * 删除文件/目录。参数是绝对路径。
	 */
	public static final void DeleteFileOrDir(final File FILE_OR_DIR)
		throws IOException
	{
		if (! (FILE_OR_DIR.exists()))
		{
			return;
		}
		
		// delete the file/dir.
		try
		{
			// No type check is made here, so this covers both files and empty directories. The
			// outcome is judged only by the exists() check that follows.
			FILE_OR_DIR.delete();
		}
		catch (Throwable exx)
		{
		}

		if (FILE_OR_DIR.exists())
		{
			throw new IOException("'"+ FILE_OR_DIR.getAbsolutePath() + ResourceMessage.getResourceMessage(22));
		}
	}

	/**
	 * 判断目录是否存在。如果不存在，则建立。 <br>
	 * 如果原来就是目录，或者新建成功，<br>
	 * 则返回绝对路径，否则抛出例外。 <br>
	 * 相对路径取 home路径之下。 <br>
	 * 可以输入 null/""，则取 home路径。
	 */
	public static final String DirMustExists(String Dirs)
		throws IOException
	{
		if (Dirs == null) // the home path.
		{
			return ResourceMessage.getHomePath();
		}
		Dirs = Dirs.trim();
		if (Dirs.equals("")) // the home path.
		{
			return ResourceMessage.getHomePath();
		}
		
		File Dir = new File(Dirs);
		// A relative path is resolved against the home path, not against the process working
		// directory.
		if (Dir.isAbsolute() == false)
			Dir = new File(ResourceMessage.getHomePath(), Dirs); // the relative-path is.
		String Path = Dir.getAbsolutePath();
		Dir = new File(Path);
		if (Dir.exists())
		{
			if (Dir.isDirectory())
			{
				return Path;
			}
			else if (Dir.isFile())
			{
				throw new IOException("'"+ Path + ResourceMessage.getResourceMessage(23));
			}
		}
		else
		{
			// newly create the dir.
			try
			{
				// maybe there's already a tree.
				Dir.mkdirs();
			}
			catch (Throwable exx)
			{
				String MSG = exx.getMessage();
				if ((MSG == null) || (MSG.equals("")))
				{
					throw new IOException(ResourceMessage.getResourceMessage(25) + Path + "'");
				}
				
				throw new IOException(ResourceMessage.getResourceMessage(25) + Path + ResourceMessage.getResourceMessage(28) + MSG);
			}
			
			// mkdirs() returns false rather than throwing on most failures, so these checks catch
			// a directory that was not created.
			if (!(Dir.exists()))
			{
				throw new IOException(ResourceMessage.getResourceMessage(25) + Path + "'");
			}
			
			if (!(Dir.isDirectory()))
			{
				throw new IOException(ResourceMessage.getResourceMessage(25) + Path + "'");
			}
		}
		
		return Path;
	}

	/**
	 * 判断文件是否存在。不存在则抛出Excpetion。<br>
	 * 该函数不判断权限。
	 */
	public static final void FileExist(final File FILE)
		throws IOException
	{
		if (! (FILE.exists()))
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(4));
		}
		
		if (FILE.isDirectory())
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(9));
		}
		
		if (! (FILE.isFile()))
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(20));
		}
	}

	/**
	 * 文件是否存在、并且可读。
	 */
	public static final void FileExistAndCanRead(final File FILE)
		throws IOException
	{
		FileExist(FILE);
		if (! (FILE.canRead()))
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(24));
		}
	}

	/**
	 * 文件是否可写。用于打开/新建INPUT/OUTPUT文件。 <br>
	 * 若 该文件若存在，则要可写；若不存在，则新建该文件，要保证有[所在路径的]写权限。
	 */
	public static final void FileExistAndCanWrite(final File FILE)
		throws IOException
	{
		// if exists.
		if (FILE.exists())
		{
			if (FILE.isDirectory())
			{
				throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(65));
			}
			
			if (! (FILE.isFile()))
			{
				throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(20));
			}
			
			if (! (FILE.canWrite()))
			{
				throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(21));
			}
		}
		else
		{
			// get the path of the file.
			String Path = FILE.getAbsoluteFile().getParent();
			// create the path if not exist.
			File Dir = new File(Path);
			
			// not dir,ok.
			if ((Dir.exists() == true) && (Dir.isFile() == true))
				throw new IOException(ResourceMessage.getResourceMessage(25) + Path + ResourceMessage.getResourceMessage(26));
			
			if (Dir.isDirectory() == false)
			{
				try
				{
					Dir.mkdirs();
				}
				catch (Throwable exx)
				{
					String MSG = exx.getMessage();
					if ((MSG == null) || (MSG.equals("")))
					{
						throw new IOException(ResourceMessage.getResourceMessage(25) + Path + "'");
					}
					
					throw new IOException(ResourceMessage.getResourceMessage(25) + Path + ResourceMessage.getResourceMessage(28) + MSG);
				}
				
				if ((Dir.exists() == false) || (Dir.isDirectory() == false))
				{
					throw new IOException(ResourceMessage.getResourceMessage(27) + Path + "'.");
				}
			} // the end of if (Dir.isDirectory() == false).

			// try to create the file.
			FileOutputStream OUT = null;
			try
			{
				// Creates the file empty so that write permission in the parent directory is
				// proven now, before the caller's real open.
				OUT = new FileOutputStream(FILE);
				OUT.write( new byte[0] );
				OUT.flush();
				OUT.close();
				OUT = null;
			}
			catch (IOException exx)
			{
				try
				{
					if (OUT != null)
						OUT.close();
				}
				catch (IOException exxx)
				{
				}
				
				throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(29));
			}
			
		} // the end of else.
	}

	/**
	 * 文件是否可写、且清空。用于打开/新建INPUT/OUTPUT文件。 <br>
	 * 该文件若存在，则要可写；若不存在，则新建该文件，要保证有[所在路径的]写权限。<br>
	 * 文件故在前也要一直有写权限。
	 */
	public static final void FileExistAndCanWriteAndEmpty(final File FILE)
		throws IOException
	{
		// if exists.
		FileExistAndCanWrite(FILE);
		FileOutputStream OUT = null;
		try
		{
			// Opening without append truncates an existing file to zero length, which is the
			// emptying step.
			OUT = new FileOutputStream(FILE);
			OUT.write( new byte[0] );
			OUT.flush();
			OUT.close();
			OUT = null;
		}
		catch (IOException exx)
		{
			try
			{
				if (OUT != null)
					OUT.close();
			}
			catch (IOException exxx)
			{
			}
			
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(21));
		}
		
	}

	/**
	 * 文件是否可写/不存在任何文件/文件夹。用于打开/新建OUTPUT文件。 <br>
	 * 该文件若存在，则要可写；若不存在，则新建该文件时必须要保证有权限。
	 */
	public static final void FileExistAndCanWriteOrDontExistOrIsDirectory(final File FILE)
		throws IOException
	{
		// if exists.
		if (FILE.exists())
		{
			//file or just a directory - don't check this.
			if (FILE.isDirectory() == true)
				return;			
			
			if (! (FILE.canWrite()))
			{
				throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(21));
			}
		}
	}

	/**
	 * Load the specified properties file.
	 */
	public static final Properties LoadProperties(final String FILE)
		throws IOException
	{
		File PropFile = null;
		FileInputStream IN = null;

		try
		{
			PropFile = new File(FILE);
			// Checked before opening so that the failure carries the existence and readability
			// messages instead of a bare stream error.
			FileExistAndCanRead(PropFile);
			IN = new FileInputStream(PropFile);
			
			Properties Props = new Properties();
			Props.load(IN);
			
			IN.close();
			IN = null;

			return Props;
		} // the end of try.
		catch (IOException exx)
		{
			// Closes the stream on a failed load, then rethrows the original exception unchanged.
			try
			{
				if (IN != null)
					IN.close();
			}
			catch (IOException exxx)
			{
			}
			
			throw exx;
		}
	}

	/**
	 * Overwrite the properties After updated it.
	 */
	public static final void SaveProperties(final String FILE, final Properties PROPERTIES)
		throws IOException
	{
		SaveProperties.SavePropertiesValue(FILE, PROPERTIES);
	}

	/**
	 * 排列字符串数组，最小-----最大。返回一个新的排列后的数组。<br>
	 * 坏处是：<br>
	 * 仍要多一个空间; <br>
	 * 且effeciency不高。
	 */
	public static synchronized String[] SortString(final String [] StrList)
	{
		// 0- judge the parameters.
		if (StrList == null)
			return null;

		// 1- get the sort.
		final int [] Cursors = sortIndexes(StrList, false);
		// An empty input returns null here, not an empty array, unlike the index-returning
		// overload.
		if (Cursors == null)
			return null;
		final int Lens = Cursors.length;
		if (Lens == 0)
			return null;
		
		// 2- construct the new string array.
		String NewStrs [] = new String[Lens];
		for (int i=0; i<Lens; i++)
		{
			NewStrs[i] = StrList[Cursors[i]];
		}
		
		// 3- done.
		return NewStrs;
	}

	/**
	 * 得到排列串的序列。最小-----最大。<br>
	 * @param StrList -- the string arrays.
	 * @param ToLower -- if true,then take as lower-case.
	 *                if false,case-sensive
	 */
	public static final int [] SortString(final String [] StrList,
	                                      final boolean ToLower)
	{
		// 0- judge the parameters.
		if (StrList == null)
			return null;

		// 1- get the sort.
		// 0- judge the length.
		final int Lens = StrList.length;
		if (Lens == 0)
			return new int[0]; // empty list.
		
		// 1- check null.
		for (int i=0; i<Lens; i++)
		{
			// A single null element makes the whole sort return null rather than skipping that
			// element.
			if (StrList[i] == null)
				return null;
		}
		
		String Contents[] = new String[Lens];
		int Cursors[] = new int[Lens];
		
		// 1.1 init the search array, and the cursor list.
		for (int i=0; i<Lens; i++)
		{
			if (ToLower)
			{
				Contents[i] = StrList[i].toLowerCase();
			}
			else
			{
				// The sort runs on a working copy, and Cursors holds the original indexes. The
				// caller's array is never reordered.
				Contents[i] = new String(StrList[i]);
			}
			Cursors[i] = i; // record the index.
		}
		
		// 1.2 sort(Selection). min ----> max.
		for (int i=0; i<Lens-1; i++)
		{
			int MinPos = i;
			String MinStr = Contents[Cursors[i]]; //according to the Cursors[].
		
			for (int j=i+1; j<Lens; j++)
			{
				String ChkStr = Contents[Cursors[j]]; // 用于比较的串。
				// Strict < keeps the first of equal strings as the minimum, but the swaps can
				// still reorder equal strings, so the sort is not stable.
				if (ChkStr.compareTo(MinStr) < 0)
				{
					MinPos = j;
					MinStr = ChkStr;
				}
			}
		
			if (MinPos != i) // exchange.
			{
				final int TMP = Cursors[i];
				Cursors[i] = Cursors[MinPos];
				Cursors[MinPos] = TMP;
			}
		} // the end of for i.

		// 2- done.
		return Cursors;
	}

	/**
	 * 得到排列串的序列。最小-----最大。用于 SortString(String [])。
	 */
	private static synchronized int [] sortIndexes(final String [] StrList,
	                                               final boolean ToLower)
	{
		if (StrList == null)
			return null;

		final int Lens = StrList.length;
		// Same algorithm as the public SortString(String[], boolean) overload. A change to one
		// should be mirrored in the other.
		if (Lens == 0)
			return new int[0]; // empty list.
		
		// check null.
		for (int i=0; i<Lens; i++)
		{
			if (StrList[i] == null)
				return null;
		}
		
		String Contents[] = new String[Lens];
		int Cursors[] = new int[Lens];
		
		for (int i=0; i<Lens; i++)
		{
			if (ToLower)
			{
				Contents[i] = StrList[i].toLowerCase();
			}
			else
			{
				Contents[i] = new String(StrList[i]);
			}
			Cursors[i] = i; // record the index.
		}
		
		// sort(Selection). min ----> max.
		for (int i=0; i<Lens-1; i++)
		{
			int MinPos = i;
			String MinStr = Contents[Cursors[i]];
		
			for (int j=i+1; j<Lens; j++)
			{
				String ChkStr = Contents[Cursors[j]];
				if (ChkStr.compareTo(MinStr) < 0)
				{
					MinPos = j;
					MinStr = ChkStr;
				}
			}
		
			if (MinPos != i) // exchange.
			{
				final int TMP = Cursors[i];
				Cursors[i] = Cursors[MinPos];
				Cursors[MinPos] = TMP;
			}
		}

		return Cursors;
	}

	/**
	 * 是否两个String 数组相等。
	 */
	public static final boolean StringArraySame(final String [] STRS1, final String [] STRS2)
	{
		if ((STRS1 == null) && (STRS2 == null))
			return true;
		if (STRS1 == null)
			return false;
		if (STRS2 == null)
			return false;
		
		final int LENS = STRS1.length;
		if (LENS != STRS2.length)
			return false;
		for (int i=0; i<LENS; i++)
		{
			String STR1 = STRS1[i];
			String STR2 = STRS2[i];
			
			if ((STR1 == null) && (STR2 == null))
				continue;
			if (STR1 == null)
				return false;
			if (STR2 == null)
				return false;

			if (STR1.equals(STR2) == false)
				return false;
		}
		
		return true;
	}

	/**
	 * 是否两个String 相等。
	 */
	public static final boolean TwoStringEquals(final String STR1, final String STR2)
	{
		if (STR1 == null)
		{
			if (STR2 == null)
				return true;
			else
				return false;
		}
		
		if (STR2 == null)
		{
			if (STR1 == null)
				return true;
			else
				return false;		
		}
		
		return STR1.equals(STR2);
	}

	/**
	 * 取得一个输出流--但要先判断合法性。用于打开/新建OUTPUT文件。 <br>
	 * 该文件若存在，则要可写；若不存在，则新建该文件，要保证有所在路径的写权限。
	 */
	public static final FileOutputStream getFileOutputStreamAndCanWrite(final File FILE)
	    throws IOException
	{
		// if exists.
		if (FILE.exists())
		{
			if (FILE.isDirectory())
			{
				throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(9));
			}
			
			if (! (FILE.canWrite()))
			{
				throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(21));
			}
		}
		else
		{
			// get the path of the file.
			String Path = FILE.getAbsoluteFile().getParent();
			// create the path if not exist.
			File Dir = new File(Path);
			
			// not dir,ok.
			if ((Dir.exists() == true) && (Dir.isFile() == true))
				throw new IOException(ResourceMessage.getResourceMessage(25) + Path + ResourceMessage.getResourceMessage(26));
			
			if (Dir.isDirectory() == false)
			{
				try
				{
					Dir.mkdirs();
				}
				catch (Throwable exx)
				{
					String MSG = exx.getMessage();
					if ((MSG == null) || (MSG.equals("")))
					{
						throw new IOException(ResourceMessage.getResourceMessage(27) + Path + "'.");
					}
					
					throw new IOException(ResourceMessage.getResourceMessage(27) + Path + ResourceMessage.getResourceMessage(28) + MSG);
				}
				
				if ((Dir.exists() == false) || (Dir.isDirectory() == false))
				{
					throw new IOException(ResourceMessage.getResourceMessage(27) + Path + "'.");
				}
			} // the end of if (Dir.isDirectory() == false).
		}
		
		FileOutputStream FOS = null;
		try
		{
			// Opening here truncates an existing file. The stream is returned open, and closing it
			// is the caller's duty.
			FOS = new FileOutputStream(FILE);
			return FOS;
		}
		catch (IOException exx)
		{
			throw new IOException("'"+ FILE.getAbsolutePath() + ResourceMessage.getResourceMessage(29));
		}
	}

	/**
	 * Get the boolean value into Properties according to the key.
	 */
	public static boolean getNeedBooleanValue(Properties CONF_PROPERTIES, String KeyX, boolean DefaultValue)
	{
		if (CONF_PROPERTIES == null)
		{
			return DefaultValue; // not this need.
		}
		
		if (KeyX == null)
		{
			return DefaultValue; // not this need.
		}
		
		String ValueS = CONF_PROPERTIES.getProperty(KeyX);
		if (ValueS == null)
		{
			return DefaultValue; // not this need.
		}
		
		ValueS = ValueS.trim();
		
		// The default decides the parse. With false, only "true" in any case gives true. With
		// true, only "false" in any case gives false, and any other text gives true.
		if (DefaultValue == false) // return true only if equals to "true".
		{
			if (ValueS.equalsIgnoreCase("true"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (ValueS.equalsIgnoreCase("false"))
			{
				return false;
			}
			else // not "false", return true.
			{
				return true;
			}
		}
	}

	/**
	 * Get the need long value.
	 * @param CONF_PROPERTIES -- the properties.
	 * @param KeyX -- the key.
	 * @param DefaultValue -- the default value.
	 * @param ToUseDefaultValue -- if true, return the default value instead of throwing.
	 * @param MaxValue -- the max limited value.
	 * @param ToLimitMax -- if to limit the max value.
	 * @param MinValue -- the min limited value.
	 * @param ToLimitMin -- if to limit the min value.
	 */
	public static long getNeedLongValue(Properties CONF_PROPERTIES, String KeyX, long DefaultValue,
										 boolean ToUseDefaultValue,
										 long MaxValue, boolean ToLimitMax,
										 long MinValue, boolean ToLimitMin
										)
		throws Exception
	{
		if (CONF_PROPERTIES == null)
		{
			if (ToUseDefaultValue)
				return DefaultValue;
			else
				throw new Exception("Error.");
		}
		
		if (KeyX == null)
		{
			if (ToUseDefaultValue)
				return DefaultValue;
			else
				throw new Exception("Error.");
		}

		// prepare the key.
		KeyX = KeyX.trim();
		if (KeyX.equals(""))
		{
			if (ToUseDefaultValue)
				return DefaultValue;
			else
				throw new Exception("Error.");
		}
		
		String ValueS = CONF_PROPERTIES.getProperty(KeyX);
		if (ValueS == null)
		{
			if (ToUseDefaultValue)
				return DefaultValue;
			else
				throw new Exception("Error.");
		}
		
		ValueS = ValueS.trim();
		
		long Value = 0;
		
		// value is long?
		try
		{
			// Overflowing or non-numeric text, such as "12x", lands in the catch. Limits apply
			// only after a successful parse.
			Value = Long.parseLong(ValueS);
		}
		catch (Throwable exx)
		{
			if (ToUseDefaultValue)
				return DefaultValue;
			else
				throw new Exception("Error.");
		}
		
		// check the min value.
		if (ToLimitMin)
		{
			// Both limits are inclusive: with Min 1 and Max 10, the values 1 and 10 are accepted.
			if (Value < MinValue)
			{
				if (ToUseDefaultValue)
					return DefaultValue;
				else
					throw new Exception("Error.");
			}
		}
		
		// check the max value.
		if (ToLimitMax)
		{
			if (Value > MaxValue)
			{
				if (ToUseDefaultValue)
					return DefaultValue;
				else
					throw new Exception("Error.");
			}
		}
		
		// the need value.
		return Value;
	}

	/**
	 * 判断两个文件名的目录从属关系。不检查文件的存在性。
	 */
	public static final boolean isSubDirOrFile(final String FullFileName, final String SubFileName)
	{
		if ((FullFileName == null) || (SubFileName == null))
			return false;
		String aFullFileName = FullFileName.trim();
		String aSubFileName = SubFileName.trim();
		
		// Blank names give false, never a match.
		if (aFullFileName.equals("") || aSubFileName.equals(""))
			return false;
		
		// 1- classify the file names.
		String[] FullParent = ApplicationUtil.ParseFileName(aFullFileName);
		String[] SubParent = ApplicationUtil.ParseFileName(aSubFileName);
		
		// 2- compare the two strings.
		return ApplicationUtil.ComSubDirOrFile(FullParent, SubParent);
	}

}
