/*
 * Static helpers for the admin code: checks that validate files and directories and throw
 * IOException with messages from ResourceMessage, plus loading and saving of Properties. The rules
 * file under the home path's properties directory is cached in shared static fields.
 * getRulesProperties loads it lazily and hands out clones, setRulesProperties writes it and
 * replaces the cache, and getCompilerMode reads it through getRulesProperties; all three are
 * static synchronized, so they share the class lock. Other helpers sort strings by index, compare
 * string arrays, pull servlet names from property keys, and keep the last lines of a stream as a
 * filtered array.
 */
package admin;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.ObjectList;

public class ServiceUtil {
	/**
	 * Count of non-empty lines read by the latest getStringFromAccessStream call, including lines
	 * later overwritten in its buffer; it is reset to 0 at the start of every call.
	 */
	public static int EntryNumber = 0;
	/**
	 * Set only after the rules file loads or is saved; while it is false, getRulesProperties tries
	 * to read the file again on every call.
	 */
	public static boolean rulesLoaded = false;
	/**
	 * Cached rules; callers are given clones and never this object, so edits to a returned copy do
	 * not reach the cache.
	 */
	public static Properties rulesCache = null;
	/**
	 * Built on first use as home path, separator, properties, separator, rules.properties, by
	 * whichever rules read or write runs first.
	 */
	public static String rulesFilePath = null;
	
	// Reverses the byte order and inverts every bit.
	public static final byte[] ContentConvert(byte[] bytes)
  {
    // A null input yields null and an empty input yields a fresh empty array.
    if (bytes == null)
      return null;
    int i = bytes.length;
    if (i == 0)
      return new byte[0];
    byte[] converted = new byte[i];
    for (int j = 0; j < i; j++)
    {
      // Element j takes the inverted byte from position length - 1 - j; for example {0x01, 0x02}
      // becomes {0xFD, 0xFE}, and applying the method twice gives back the input.
      converted[j] = (byte)(bytes[(i - j - 1)]^0xFFFFFFFF);
    }
    return converted;
  }

  public static final void DeleteDir(File file)
    throws IOException
  {
    // A missing path counts as already deleted and returns quietly.
    if (!file.exists())
      return;
    if (file.isFile())
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(23)).toString());
    if (file.isDirectory())
    {
      try
      {
        // File.delete reports failure by returning false rather than by throwing, so success is
        // judged by the exists check after it; a directory that still has entries is not removed
        // by File.delete and so ends in the exception.
        file.delete();
      }
      catch (Throwable e)
      {
      }
      if (file.exists())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(22)).toString());
    }
    else
    {
      // Reached for a path that exists but is neither a regular file nor a directory.
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(6)).toString());
    }
  }

  public static final void DeleteFile(File file)
    throws IOException
  {
    if (!file.exists())
      return;
    // Mirror of DeleteDir: a directory is rejected here and only a regular file is deleted.
    if (file.isDirectory())
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(9)).toString());
    if (file.isFile())
    {
      try
      {
        file.delete();
      }
      catch (Throwable e)
      {
      }
      if (file.exists())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(22)).toString());
    }
    else
    {
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(20)).toString());
    }
  }

  /**
   * Deletes whatever the path names without checking its kind; as in the other delete helpers,
   * failure is detected by the path still existing afterwards.
   */
  public static final void DeleteFileOrDir(File file)
    throws IOException
  {
    if (!file.exists())
      return;
    try
    {
      file.delete();
    }
    catch (Throwable e)
    {
    }
    if (file.exists())
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(22)).toString());
  }

  public static final String DirMustExists(String path)
    throws IOException
  {
    // Null or blank input falls back to the home path, which is returned as it is, without being
    // checked or created.
    if (path == null)
      return ResourceMessage.getHomePath();
    String str1 = path.trim();
    if (str1.equals(""))
      return ResourceMessage.getHomePath();
    File file = new File(str1);
    // A relative path is resolved against the home path rather than the working directory; for
    // example logs becomes <home>/logs.
    if (!file.isAbsolute())
      file = new File(ResourceMessage.getHomePath(), str1);
    String str2 = file.getAbsolutePath();
    file = new File(str2);
    if (file.exists())
    {
      if (file.isDirectory())
        return str2;
      if (file.isFile())
        throw new IOException(new StringBuffer("'").append(str2).append(ResourceMessage.getResourceMessage(23)).toString());
    }
    else
    {
      try
      {
        // mkdirs also creates missing parents, and it returns false instead of throwing on most
        // failures, so the exists and isDirectory check below is what catches those.
        file.mkdirs();
      }
      catch (Throwable e)
      {
        // The exception's own message is appended only when it has one.
        String str3 = e.getMessage();
        if ((str3 == null) || (str3.equals("")))
          throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(25))).append(str2).append("'").toString());
        throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(25))).append(str2).append(ResourceMessage.getResourceMessage(28)).append(str3).toString());
      }
      if ((!file.exists()) || (!file.isDirectory()))
        throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(25))).append(str2).append("'").toString());
    }
    return str2;
  }

  public static final void FileExist(File file)
    throws IOException
  {
    // Passes only for an existing regular file; a directory, any other kind of entry and a missing
    // path each throw with a different message.
    if (file.exists())
    {
      if (file.isDirectory())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(9)).toString());
      if (!file.isFile())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(20)).toString());
    }
    else
    {
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(4)).toString());
    }
  }

  public static final void FileExistAndCanRead(File file)
    throws IOException
  {
    FileExist(file);
    // Readability is checked only after FileExist has confirmed a regular file.
    if (!file.canRead())
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(24)).toString());
  }

  /**
   * For an existing file only writability is checked and the content is left alone; for a missing
   * file the parent directories are created and then an empty file, so on a normal return the file
   * exists.
   */
  public static final void FileExistAndCanWrite(File file)
    throws IOException
  {
    FileOutputStream stream = null;
    if (file.exists())
    {
      if (file.isDirectory())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(65)).toString());
      if (!file.isFile())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(20)).toString());
      if (!file.canWrite())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());
    }
    else
    {
      // getAbsoluteFile is used so that a bare relative name still has a parent directory to check
      // or create.
      String str = file.getAbsoluteFile().getParent();
      File parentDir = new File(str);
      if ((parentDir.exists()) && (parentDir.isFile()))
        throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(25))).append(str).append(ResourceMessage.getResourceMessage(26)).toString());
      if (!parentDir.isDirectory())
      {
        try
        {
          parentDir.mkdirs();
        }
        catch (Throwable e)
        {
          String str2 = e.getMessage();
          if ((str2 == null) || (str2.equals("")))
            throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(25))).append(str).append("'").toString());
          throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(25))).append(str).append(ResourceMessage.getResourceMessage(28)).append(str2).toString());
        }
        if ((!parentDir.exists()) || (!parentDir.isDirectory()))
          throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(27))).append(str).append("'.").toString());
      }
      try
      {
        // Opening and writing zero bytes creates the empty file and proves it can be written; on
        // failure the stream is closed in the catch before one IOException is thrown.
        stream = new FileOutputStream(file);
        stream.write(new byte[0]);
        stream.flush();
        stream.close();
      }
      catch (IOException e)
      {
        try
        {
          if (stream != null)
            stream.close();
        }
        catch (IOException e1)
        {
        }
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(29)).toString());
      }
    }
  }

  public static final void FileExistAndCanWriteAndEmpty(File file)
    throws IOException
  {
    // After the checks, opening the stream without append truncates the file to zero length, which
    // is what empties it.
    FileExistAndCanWrite(file);
    FileOutputStream stream = null;
    try
    {
      stream = new FileOutputStream(file);
      stream.write(new byte[0]);
      stream.flush();
      stream.close();
    }
    catch (IOException e)
    {
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (IOException e1)
      {
      }
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());
    }
  }

  public static final void FileExistAndCanWriteOrDontExistOrIsDirectory(File file)
    throws IOException
  {
    // Only an existing entry that is not a directory has to be writable; a missing path or a
    // directory passes.
    if (!file.exists())
      return;
    if (file.isDirectory())
      return;
    if (!file.canWrite())
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());
  }

  public static final Properties LoadProperties(String path)
    throws IOException
  {
    FileInputStream stream = null;
    try
    {
      File file = new File(path);
      // The checks run before opening, so a missing, non-file or unreadable path fails with its
      // specific message; any IOException, from the checks or from load, is rethrown unchanged
      // after the stream is closed.
      FileExistAndCanRead(file);
      stream=new FileInputStream (file);
      Properties properties =new Properties();
      properties.load(stream);
      stream.close();
      return properties;
    }
    catch (IOException e)
    {
      try
      {
        if (stream != null)
          stream.close();
      }
      catch (IOException e1)
      {
      }
      throw e;
    }
  }
  
  public static final void SaveProperties(String path, Properties properties)
    throws IOException
  {
	// Writing is handed entirely to SavePropertiesValue.
	SaveProperties.SavePropertiesValue(path, properties);
  }
  
  // Returns the indices of the strings in ascending order (selection sort).
  public static final int[] SortString(String[] strings, boolean ignoreCase)
  {
    // Null input, or any null element, gives null; an empty array gives an empty array.
    if (strings == null)
      return null;
    int i = strings.length;
    if (i == 0)
      return new int[0];
    for (int j = 0; j < i; j++)
    {
      if (strings[j] != null)
        continue;
      return null;
    }
    String[] keys = new String[i];
    int[] order = new int[i];
    for (int j = 0; j < i ; j++)
    {
      // With ignoreCase the keys are lowercased copies, and ordering is by String.compareTo on the
      // keys.
      if (ignoreCase)
        keys[j] = strings[j].toLowerCase();
      else
        keys[j] = new String(strings[j]);
      order[j] = j;
    }
    // Selection sort over the index array: each pass finds the smallest remaining key and swaps
    // its index into place, leaving the strings untouched. Example with ignoreCase on
    // {"b","A","a"}: keys {"b","a","a"}; pass 0 picks index 1, since the later "a" is not smaller,
    // giving {1,0,2}; pass 1 gives {1,2,0}.
    for (int j = 0; j < i - 1; j++)
    {
      String str = keys[order[j]];
      int k = j;
      for (int m = j + 1; m < i ; m++)
      {
        int n = order[m];
        // Only a strictly smaller key replaces the current minimum, so among equal keys the first
        // one met is kept.
        if (keys[n].compareTo(str) >= 0)
          continue;
        str = keys[n];
        k = m;
      }
      if (k == j)
        continue;
      int i1 = order[j];
      order[j] = order[k];
      order[k] = i1;
    }
    return order;
  }

  public static final boolean StringArraySame(String[] first, String[] second)
  {
    // Two nulls are equal and one null is not; elements compare by equals, with a null element
    // matching only a null at the same position.
    if ((first == null) && (second == null))
      return true;
    if (first == null)
      return false;
    if (second == null)
      return false;
    int i = first.length;
    if (i != second.length)
      return false;
    for (int j = 0; j < i; j++)
    {
      String str1 = first[j];
      String str2 = second[j];
      if ((str1 == null) && (str2 == null))
        continue;
      if (str1 == null)
        return false;
      if (str2 == null)
        return false;
      if (str1.equals(str2))
        continue;
      return false;
    }
    return true;
  }

  // Collects the names of all "servlet.<name>.code" keys.
  public static final String[] getAllServletName(Properties properties)
  {
    if (properties == null)
      return new String[0];
    int i = properties.size();
    if (i == 0)
      return new String[0];
    String[] keys = new String[i];
    int j = 0;
    Object key;
    String str1;
    String str2;
    for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements(); )
    {
      key = enumeration.nextElement();
      if (!(key instanceof String))
        continue;
      str1 = (String)key;
      i = str1.length();
      // First pass keeps only String keys longer than 13 characters, the combined length of the
      // servlet. prefix and the .code suffix, so at least one character remains between them.
      if (i <= 13)
        continue;
      keys[j] = str1;
      j++;
    }
    i = j;
    if (i == 0)
      return new String[0];
    ObjectList list = new ObjectList(i);
    int m;
    for (m = 0; m < i; m++)
    {
      str1 = keys[m];
      if (!str1.startsWith("servlet.")) 
    	continue;
      if (!str1.endsWith(".code"))
    	continue;
      list.add(str1);
    }
    m = list.size();
    if (m == 0)
      return new String[0];
    String[] names = new String[m];
    for (int n = 0; n < m; n++)
    {
      str2 = (String)list.get(n);
      // Strips the 8-character prefix and the 5-character suffix: servlet.foo.code yields foo. The
      // order of the names follows the Properties enumeration, which is unspecified.
      str2 = str2.substring(8, str2.length() - 5);
      names[n] = str2;
    }
    return names;
  }

  public static final synchronized int getCompilerMode()
    throws IOException
  {
    Properties properties = getRulesProperties();
    String sp1 = properties.getProperty("*.asp");
    String sp2 = properties.getProperty("*.ASP");
    String str1 = System.getProperty("os.name");
    String str2 = "jaspServlet";
    String str3 = "jaspDServlet";
    String str4 = "IspServlet";
    String str5;
    int i;
    // Windows is detected by an os.name starting with Win in any case; on other systems only the
    // lowercase *.asp key is read.
    if ((str1.length() >= 3) && (str1.substring(0, 3).equalsIgnoreCase("Win")))
      i = 0;
    else
      i = 1;
    if (i == 1)
    {
      if (sp1 == null)
        throw new IOException(ResourceMessage.getResourceMessage(57));
      str5 = sp1.trim();
      // The three servlet names map to modes 0, 1 and 2; any other value throws.
      if (str5.equals(str2))
        return 0;
      if (str5.equals(str3))
        return 1;
      if (str5.equals(str4))
        return 2;
      throw new IOException(ResourceMessage.getResourceMessage(58));
    }
    // On Windows either key may be present; if both are, their trimmed values must be equal.
    if ((sp1 == null) && (sp2 == null))
      throw new IOException(ResourceMessage.getResourceMessage(59));
    if (sp1 != null)
      sp1 = sp1.trim();
    if (sp2 != null)
      sp2 = sp2.trim();
    if ((sp1 != null) && (sp2 != null))
    {
      if (!sp1.equals(sp2))
        throw new IOException(ResourceMessage.getResourceMessage(60));
      str5 = sp1;
    }
    else if (sp1 != null)
      str5 = sp1;
    else
      str5 = sp2;
    if (str5.equals(str2))
      return 0;
    if (str5.equals(str3))
      return 1;
    if (str5.equals(str4))
      return 2;
    throw new IOException(ResourceMessage.getResourceMessage(58));
  }

  public static final FileOutputStream getFileOutputStreamAndCanWrite(File file)
    throws IOException
  {
    // Same checks and parent creation as FileExistAndCanWrite, but the opened stream is returned
    // and the caller must close it; opening truncates an existing file.
    if (file.exists())
    {
      if (file.isDirectory())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(9)).toString());
      if (!file.canWrite())
        throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(21)).toString());
    }
    else
    {
      String str = file.getParent();
      File parentDir = new File(str);
      if ((parentDir.exists()) && (parentDir.isFile()))
        throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(25))).append(str).append(ResourceMessage.getResourceMessage(26)).toString());
      if (!parentDir.isDirectory())
      {
        try
        {
          parentDir.mkdirs();
        }
        catch (Throwable e)
        {
          String str2 = e.getMessage();
          if ((str2 == null) || (str2.equals("")))
            throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(27))).append(str).append("'.").toString());
          throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(27))).append(str).append(ResourceMessage.getResourceMessage(28)).append(str2).toString());
        }
        if ((!parentDir.exists()) || (!parentDir.isDirectory()))
          throw new IOException(new StringBuffer(String.valueOf(ResourceMessage.getResourceMessage(27))).append(str).append("'.").toString());
      }
    }
    FileOutputStream stream = null;
    try
    {
      stream = new FileOutputStream(file);
    }
    catch (IOException e)
    {
      throw new IOException(new StringBuffer("'").append(file.getAbsolutePath()).append(ResourceMessage.getResourceMessage(29)).toString());
    }
    return stream;
  }

  // Looks up a property value with a case-insensitive key match.
  public static final String getPropertyFromProperties(Properties properties, String key)
  {
    if (key == null)
      return null;
    if (properties == null)
      return null;
    // Scans propertyNames, which includes default entries, and stops at the first name equal to
    // key ignoring case; for example key MIME finds a stored mime. If several names differ only in
    // case, enumeration order decides which one is used.
    Enumeration enumeration = properties.propertyNames();
    boolean found = false;
    String str1 = null;
    String str2 = null;
    while ((found==false) && (enumeration.hasMoreElements())) 
    {
      str1 = (String)enumeration.nextElement();
      if (key.equalsIgnoreCase(str1))
        found = true;
    }
    if (found)
      str2 = properties.getProperty(str1);
    return str2;
  }

  // Returns the stored key matching the given one case-insensitively, or the given key.
  public static final String getPropertyKey(Properties properties, String key)
  {
    if (properties == null)
      return key;
    // With no match, or with null properties, the given key is returned unchanged; key is
    // dereferenced, so it must be non-null whenever properties is non-null.
    Enumeration enumeration = properties.propertyNames();
    boolean found = false;
    String str1 = null;
    String str2 = null;
    while ((found == false) && (enumeration.hasMoreElements())) 
    {
      str1 = (String)enumeration.nextElement();
      if (key.equalsIgnoreCase(str1))
        found = true;
    }
    if (found)
      str2 = str1;
    else
      str2 = key;
    return str2;
  }
  
  public static final synchronized Properties getRulesProperties()
  {
    // The path is computed once and reused by later reads and writes.
    if (rulesFilePath == null)
    {
      char c = File.separatorChar;
      rulesFilePath = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(c).append("properties").append(c).append("rules.properties").toString();
    }
    // A clone is returned so callers can change their copy without touching the cache.
    if ((rulesLoaded) && (rulesCache != null))
      return (Properties)rulesCache.clone();
    try
    {
      rulesCache = LoadProperties(rulesFilePath);
    }
    catch (IOException e)
    {
      // Any read failure yields an empty Properties and leaves rulesLoaded false, so the file is
      // tried again on the next call.
      rulesCache = null;
    }
    if (rulesCache != null)
      rulesLoaded = true;
    if (rulesCache == null)
      return new Properties();
    return (Properties)rulesCache.clone();
  }

  // Keeps the last maxLines non-empty lines in a ring buffer, then drops those not containing the filter.
  public static final String[] getStringFromAccessStream(int maxLines, String filter, InputStream stream)
    throws IOException
  {
	int i1 = 0;
    // EntryNumber is reset before the argument checks, so it is 0 when null is returned for a null
    // stream or a non-positive maxLines.
    EntryNumber = 0;
    if (stream == null)
      return null;
    if (maxLines <= 0)
      return null;
    ObjectList list;
    // Only the initial capacity given to ObjectList is capped at 200.
    if (maxLines < 200)
      list = new ObjectList(maxLines);
    else
      list = new ObjectList(200);
    DataInputStream input = new DataInputStream(stream);
    boolean done = false;
    while (done == false)
    {
      // DataInputStream.readLine turns each byte into one char without a charset; blank lines are
      // skipped and not counted.
      String str1 = input.readLine();
      if (str1 == null)
      {
        done = true;
      }
      else
      {
        String str2 = str1.trim();
        if (!str2.equals(""))
        {
          i1++;
          // The first maxLines lines fill slots 0 to maxLines - 1; each later line number n
          // overwrites slot (n - 1) mod maxLines, which holds the oldest entry.
          if (i1 <= maxLines)
          {
            list.add(str2);
          }
          else
          {
            // Example with maxLines 3 and five lines a to e: d (n = 4) goes to slot 0 and e (n =
            // 5) to slot 1, leaving [d, e, c]; n = 6 would give 6 % 3 = 0, mapped to slot 2.
            int i2 = i1 % maxLines;
            if (i2 == 0)
              i2 = maxLines - 1;
            else
              i2--;
            list.set(str2, i2);
          }
        }
      }
    }
    EntryNumber = i1;
    int i2 = list.size();
    if (i2 == 0)
      return null;
    int i3 = 0;
    int i4;
    // An empty filter keeps every line; otherwise lines not containing it are set to null in place
    // and counted, so slot positions stay intact for the reordering below. filter must not be
    // null.
    if (!filter.equals(""))
      for (i4 = 0; i4 < i2 ; i4++)
      {
        String str1 = (String)list.get(i4);
        if (str1.indexOf(filter) != -1)
          continue;
        i3++;
        list.set(null, i4);
      }
    i4 = i2 - i3;
    // Null is returned when no line passes the filter.
    if (i4 <= 0)
      return null;
    String[] lines = new String[i4];
    int i5;
    Object item;
    // The buffer never wrapped, so slot order is already read order.
    if (i1 <= maxLines)
    {
      i5 = 0;
      for (int i6 = 0; i6 < i2 ; i6++)
      {
        item = list.get(i6);
        if (item == null)
          continue;
        lines[i5] = ((String)item);
        i5++;
      }
      return lines;
    }
    i5 = 0;
    // After wrapping, the oldest line sits at slot n mod maxLines; reading from there to the end
    // and then from slot 0 restores read order, so [d, e, c] with n = 5 starts at slot 2 and gives
    // c, d, e.
    int i6 = i1 % maxLines;
    for (int i7 = i6; i7 < i2 ; i7++)
    {
      item = list.get(i7);
      if (item==null)
        continue;
      lines[i5]=((String)item);
      i5++;
    }
    for (int i7 = 0; i7 < i6; i7++)
    {
      item = list.get(i7);
      if (item==null)
        continue;
      lines[i5]=((String)item);
      i5++;
    }
    return lines;
  }

  public static final boolean isSubDirOrFile(String first, String second)
  {
    // Null or blank arguments give false; otherwise both are parsed by
    // ApplicationUtil.ParseFileName and compared by ApplicationUtil.ComSubDirOrFile.
    if ((first == null) || (second == null))
      return false;
    String str1 = first.trim();
    String str2 = second.trim();
    if ((str1.equals("")) || (str2.equals("")))
      return false;
    return ApplicationUtil.ComSubDirOrFile(ApplicationUtil.ParseFileName(str1), ApplicationUtil.ParseFileName(str2));
  }

  public static final synchronized void setRulesProperties(Properties properties)
    throws IOException
  {
    if (properties == null)
      return;
    if (rulesFilePath == null)
    {
      char c = File.separatorChar;
      rulesFilePath = new StringBuffer(String.valueOf(ResourceMessage.getHomePath())).append(c).append("properties").append(c).append("rules.properties").toString();
    }
    // The file is written first, so if SaveProperties throws, the two outside fields and the cache
    // stay as they were.
    SaveProperties(rulesFilePath, properties);
    // Sets two static fields of other classes to null after each successful save.
    ServiceFunction.aspenginevalue = null;
    ApplicationUtil.storeApplicationRootInfo = null;
    rulesLoaded = true;
    // The cache takes a clone, so later changes to the caller's object do not alter it.
    rulesCache = (Properties)properties.clone();
  }
}
