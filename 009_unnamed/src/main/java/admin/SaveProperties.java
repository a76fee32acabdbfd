/*
 * Rewrites a properties file so its entries match a given Properties table while keeping its other
 * rows in place. SavePropertiesValue reads the file into rows with readFileLines and parses them
 * with parseProperties into the old values plus a key-to-row-range table. It then sorts keys into
 * add, change and delete lists, drops deleted entries' rows, and replaces a changed entry's first
 * row while dropping the rest. Added entries are appended, and the rows are joined with the system
 * line separator and written back. Every method is static synchronized, so saves within one JVM
 * run one at a time.
 */
package admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.AppConfig;
import unnamed.ObjectList;

public class SaveProperties
{
 
  private static final int adjustIndex(int theIndex,boolean add)
  {
    return theIndex;
  }
  
  /**
   * Reads entries in the java.util.Properties text format from the rows. Each key and value goes
   * into props, and md gets an int pair: the row getCurrentRow() reports at the key's first
   * character and the row it reports once the value stops. Comment rows starting with '#' or '!'
   * and blank rows are skipped. A key given twice keeps the later value and row pair, leaving the
   * earlier rows as they are. One char buffer, doubled when full, serves both key and value.
   */
  private static final synchronized void parseProperties(ObjectList lines, Properties props, AppConfig md) throws IOException
  {
	  
    PropertiesInputStream in = new PropertiesInputStream(lines);
    int capacity = 80;
    char[] charString = new char[capacity];
    int c = in.read();
    while (true)
    {
      // Taken on every pass, but only the pass that reaches a key's first character keeps it,
      // because the comment and blank cases loop back.
      int lineStart = in.getCurrentRow();
      switch (c)
      {
        case '#':
        case '!':
          do
          {
            c = in.read();
          } while (c >= 0 && c != '\n' && c != '\r');
          continue;
        case -1:
          return;
        case '\n':
        case '\r':
        case ' ':
        case '\t':
          c = in.read();
          continue;
        default:
          break;
      }
      int count = 0;
      // The key ends at the first '=', ':', blank or line break. As java.util.Properties reads it, a
      // backslash takes the next character into the key, so an escaped separator does not end it.
      while (c >= 0 && c != '=' && c != ':' && c != ' ' && c != '\t' && c != '\n' && c != '\r')
      {
        if (c == '\\')
        {
          c = in.read();
          if (c < 0)
            break;
          if (c == 't')
            c = '\t';
          else if (c == 'n')
            c = '\n';
          else if (c == 'r')
            c = '\r';
        }
        if (count >= capacity)
        {
          capacity *= 2;
          char [] newTokens = new char[capacity];
          System.arraycopy(charString, 0, newTokens, 0, charString.length);
          charString = newTokens;
        }
        charString[count++] = (char) c;
        c = in.read();
      }
      while (c == ' ' || c == '\t')
      {
        c = in.read();
      }

      // At most one '=' or ':' separates key and value, so "k = v", "k:v" and "k v" all give key k
      // and value v.
      if (c == '=' || c == ':')
      {
        c = in.read();
      }
      while (c == ' ' || c == '\t')
      {
        c = in.read();
      }
      String key = new String(charString, 0, count);


      count = 0;
      while (c >= 0 && c != '\n' && c != '\r')
      {
        int next = 0;
        if (c == '\\')
        {
          // After a backslash, a line break joins the next row to the value and drops that row's
          // leading blanks. Backslash-n, -r and -t become control characters, backslash-u starts a
          // hex escape, and any other character is kept as it is.
          switch (c = in.read())
          {
            case '\n':
              //line continuation: skip the leading blanks of the next line
              do
              {
                c = in.read();
              } while(c == ' ' || c == '\t');
              continue;
            // After a backslash and carriage return, a following line feed or blank is dropped
            // along with the blanks after it; any other character continues the value.
            case '\r':
              c = in.read();
              if ((c != '\n') && (c != ' ') && (c != '\t'))
                continue;
              do
              {
                c = in.read();
              } while(c == ' ' || c == '\t');
              continue;
            case 'n':
              c = 10;
              next = in.read();
              break;
            case 'r':
              c = 13;
              next = in.read();
              break;
            case 't':
              c = 9;
              next = in.read();
              break;
            case 'u':
            {
              int digit;
              do
              {
                digit = in.read();
              } while(digit == 'u');
              // Extra 'u's are skipped, then up to four hex digits are folded in, four bits each:
              // 0041 gives ((0*16+0)*16+4)*16+1 = 65. next is read one step ahead, so after the
              // loop it holds the character after the last digit. A non-hex character ends the
              // loop early with the value built so far.
              int runicode = 0;
              hexLoop:
              for (int i = 0; i < 4; ++i)
              {
                next = in.read();
                switch(digit)
                {
                  case '0':
                  case '1':
                  case '2':
                  case '3':
                  case '4':
                  case '5':
                  case '6':
                  case '7':
                  case '8':
                  case '9':
                  runicode = (runicode << 4) + digit - 48;
                  break;
                  case 'A':
                  case 'B':
                  case 'C':
                  case 'D':
                  case 'E':
                  case 'F':
                  runicode = (runicode << 4) + 10 + digit - 65;
                  break;
                  case 'a':
                  case 'b':
                  case 'c':
                  case 'd':
                  case 'e':
                  case 'f':
                  runicode = (runicode << 4) + 10 + digit - 97;
                  break;
                  default:
                  break hexLoop;
                }
                digit = next;
              }
              c = runicode;
              break;
            }
            default:
              next = in.read();
              break;
          }
        }
        else
          next = in.read();
        // Doubles the shared buffer before the write that would overflow it, the same growth as in
        // the key loop.
        if (count >= capacity)
        {
          capacity *= 2;
          char [] newTokens = new char[capacity];
          System.arraycopy(charString, 0, newTokens, 0, charString.length);
          charString = newTokens;
        }
        charString[count++] = (char) c;
        c = next;
      }
      String value = new String(charString, 0, count);

      int lineEnd = in.getCurrentRow();

      props.put(key, value);
      
      int[] lineIndex = new int[2];
      lineIndex[0] = lineStart;
      lineIndex[1] = lineEnd;
      md.put(key, lineIndex);
    }
  }

  public final static synchronized void SavePropertiesValue(String absFileName, Properties newTable) throws IOException
  {

    FileOutputStream out = null;
    try
    {    
      if (absFileName == null)
      {
        throw new IOException("Please provide a valid filename.");
      }

      if (newTable == null)
      {
        throw new IOException("Internal error.");
      }

      absFileName = absFileName.trim();

      //read the existing file into lines
      ObjectList oldLine = null;

      int capacity = 150;

      try
      {
        oldLine = readFileLines(absFileName);

      }
      catch (IOException e)
      {
        //failed to locate the old file, creating a new empty list.
        File oldFile = new File(absFileName);
        // Any IOException from readFileLines, including the one it throws for a zero-length file,
        // leads to an empty row list unless the file exists and has content; in that case the
        // error is passed on.
        if (oldFile.exists() && oldFile.length() > 0)
          throw e;
        oldLine = new ObjectList(capacity);

      }
      //parse the old oldProperites

      Properties oldProperties = new Properties();
      AppConfig mappingTable = new AppConfig(capacity);
      try
      {
        parseProperties(oldLine,oldProperties,mappingTable);
      }
      catch (IOException e)
      {
        // If parsing fails, the old entries count as absent, so every new key is appended and the
        // old rows are kept.
        oldProperties = new Properties();
        mappingTable = new AppConfig(capacity);

      }

      //Create||Change||remove a ENTRY .

      int OldPropertyPairSize = oldProperties.size();
      String[] OldPropertyKey = new String[OldPropertyPairSize];
      if(OldPropertyPairSize>0)
      {

        Enumeration propsEnum = oldProperties.propertyNames();
        int elementIndex = 0;
        while (propsEnum.hasMoreElements())
        {
          String key = (String) propsEnum.nextElement();
          OldPropertyKey[elementIndex] = key;
          elementIndex++;
        }

      }

      String[] NewPropertyKey = Collections.list(newTable.propertyNames()).toArray(new String[0]);
      int NewPropertyPairSize = NewPropertyKey.length;

      if(NewPropertyPairSize == 0 && OldPropertyPairSize == 0)
        return;

      int maxCapacity=0;
      if(NewPropertyPairSize > OldPropertyPairSize)
        maxCapacity=NewPropertyPairSize;
      else
        maxCapacity=OldPropertyPairSize;

      ObjectList addList = new ObjectList(maxCapacity);
      ObjectList deleteList = new ObjectList(maxCapacity);
      ObjectList changeList = new ObjectList(maxCapacity);

      // Keys are compared by name. With old {a=1, b=2} and new {a=1, b=3, c=4}, a matches
      // unchanged, b goes to changeList, c goes to addList and nothing is deleted. When one side
      // is empty, every key of the other goes straight into one list.
      if(NewPropertyPairSize==0)
        for(int i=0;i<OldPropertyPairSize;i++)
          deleteList.addElement(OldPropertyKey[i]);

      else if(OldPropertyPairSize==0)
        for(int i=0;i<NewPropertyPairSize;i++)
          addList.addElement(NewPropertyKey[i]);
      else
      {

        // KeyStateTable[j] turns true when some new key matches old key j; those still false after
        // the scan are the deleted keys.
        boolean[] KeyStateTable = new boolean[OldPropertyPairSize];

        for(int i=0;i<OldPropertyPairSize;i++)
          KeyStateTable[i]=false;

        //The diff list comes here:
        for(int i=0;i<NewPropertyPairSize;i++)
        {

          String Key = NewPropertyKey[i];
          boolean BeFound=false;
          int j;
          for(j=0;j<OldPropertyPairSize;j++)
          {

            if(Key.equals(OldPropertyKey[j]))
            {
              BeFound=true;
              break;
            }
          }

          if(BeFound)
          {
            KeyStateTable[j]=true; //search successfully
            //if value changed, saved in changeList
            if(!newTable.getProperty(Key).equals(oldProperties.getProperty(Key)))
              changeList.addElement(Key);
          }
          else //search unsuccessfully
            addList.addElement(Key);

        }
        //Some old key search unsuccessfully, the old key is removed.
        for(int j=0;j<OldPropertyPairSize;j++)
          if(!KeyStateTable[j])
            deleteList.addElement(OldPropertyKey[j]);

      }

      int addListSize = addList.size();
      int deleteListSize = deleteList.size();
      int changeListSize = changeList.size();

      if(addListSize == 0 && deleteListSize == 0 && changeListSize == 0)
        return;

      int oldLineSize = oldLine.size();

      // oldLineTable[i] true means old row i is left out of the written file; rows appended later
      // lie beyond its length and are always written.
      boolean[] oldLineTable = new boolean[oldLineSize];
      for(int i=0;i<oldLineSize;i++)
        oldLineTable[i] = false;

      if(deleteListSize!=0)
      {
        for (int i = 0; i < deleteListSize; i++)
        {
          String DeleteKey = (String)deleteList.elementAt(i);

          // Every row from the entry's start row to its end row, both included, is marked for
          // removal.
          int[] lineIndex = (int[]) mappingTable.get(DeleteKey);

          int startIndex = lineIndex[0];
          int endIndex = lineIndex[1];

          startIndex = adjustIndex(startIndex, true);
          endIndex = adjustIndex(endIndex , false);

          for(int j=startIndex; j<=endIndex; j++)
            oldLineTable[j] = true;
      
        }
      }

      //replace the lines of the changed keys with their new entries
      if(changeListSize!=0)
      {
        for(int i=0;i<changeListSize;i++)
        {
          String changeKey = (String)changeList.elementAt(i);
          int[] lineIndex = (int[]) mappingTable.get(changeKey);

          int startIndex = lineIndex[0];
          int endIndex = lineIndex[1];

          startIndex = adjustIndex(startIndex, true);
          endIndex = adjustIndex(endIndex , false);

          for(int j=startIndex; j<=endIndex; j++)
            oldLineTable[j] = true;
            // This statement runs once, after the loop: the range's first row is unmarked again,
            // so it stays and is overwritten with the new entry text.
            oldLineTable[startIndex]=false;
          String value = newTable.getProperty(changeKey);  

          // New entries are written as key=value with backslash, tab, newline and carriage return
          // escaped, and in the key also blanks, '=', ':', '#' and '!'.
          StringBuffer entry = new StringBuffer(changeKey.length()+2+value.length());
      
          // Key "a b" with value x, tab, y gives the row a\ b=x\ty.
          appendEscaped(entry,changeKey,true);
          entry.append("=");
          appendEscaped(entry,value,false);
          
          oldLine.setElementAt(entry.toString(),startIndex);
        
        }
      }

      if(addListSize!=0)
      {
        for (int i=0; i<addListSize; i++)
        {

          String newKey = (String) addList.elementAt(i);
          String value = newTable.getProperty(newKey);

          StringBuffer entry = new StringBuffer(newKey.length()+2+value.length());
          appendEscaped(entry,newKey,true);
          entry.append("=");
          appendEscaped(entry,value,false);
          // Added entries go after all existing rows, in the order propertyNames() gave them.
          oldLine.addElement(entry.toString());
        }
      }
    
    //write line contains in oldLine to file
      int oldline_new_capacity = oldLine.size();
      int oldLineTable_size = oldLineTable.length;

      String newLineSeparator = System.getProperty("line.separator");
      StringBuffer fileData = new StringBuffer(oldline_new_capacity*capacity);

      for(int i=0;i<oldline_new_capacity;i++)
      {
        String Key = (String) oldLine.elementAt(i);
        // No separator is added after the row at the last index.
        if( (i < oldLineTable_size) && oldLineTable[i] )
        {
          continue;
        }

        fileData.append(Key);
        if (i != oldline_new_capacity-1)
              fileData.append(newLineSeparator);
      }
        
     
      byte[] b = (fileData.toString()).getBytes();

      out = ServiceUtil.getFileOutputStreamAndCanWrite(new File(absFileName));
      out.write(b);
      out.flush();
      out.close();
    }
    catch (IOException e)
    {
      // On failure the stream, if it was opened, is closed and the original exception is rethrown;
      // an error while closing is ignored.
      try
      {
        if(out != null)
          out.close();
        
      }
      catch (IOException ex)
      {
      }
      throw e;
    }
  }

  /**
   * In a key also escapes every blank, '=', ':', '#' and '!', so that java.util.Properties reads
   * the same key back. A null string is written as the literal text NULL.
   */
  private final static synchronized void appendEscaped(StringBuffer aBuffer, String aEscapeStr, boolean isKey)
  {
    
    // A null buffer makes this do nothing. A literal backslash is doubled so the reader does not
    // take it as the start of an escape.
    if(aBuffer == null)
      return;

    if(aEscapeStr == null)
    {
      aBuffer.append("NULL");
      return;
    }
    

    final int tot_len = aEscapeStr.length();
    char ch;
    for (int i = 0; i < tot_len; i++)
    {
      ch = aEscapeStr.charAt(i);
      if (ch == '\\') 
      {
        aBuffer.append('\\'); aBuffer.append('\\');
      }
      else if (isKey && (ch == ' ' || ch == '=' || ch == ':' || ch == '#' || ch == '!'))
      {
        aBuffer.append('\\'); aBuffer.append(ch);
      }
      else if (ch == '\t') 
      {
        aBuffer.append('\\'); aBuffer.append('t');
      }
      else if (ch == '\n') 
      {
        aBuffer.append('\\'); aBuffer.append('n');
      }
      else if (ch == '\r') 
      {
        aBuffer.append('\\'); aBuffer.append('r');
      }
      else 
      {
        aBuffer.append(ch);
      }
    }
  }
  
  
  
  /**
   *@param aAbsFileName - Absolute File Name.
   */
  private final static synchronized ObjectList readFileLines(String aAbsFileName) throws IOException{

    //the file must exist and be readable
    File fullDbFile = new File(aAbsFileName);

    RandomAccessFile f = null;

    ServiceUtil.FileExistAndCanRead(fullDbFile);

    final int fileSize = (int)fullDbFile.length();

    if( fileSize < 0 )
    {

      // Error texts come from numbered ResourceMessage entries with the file's absolute path
      // added.
      throw new IOException(ResourceMessage.getResourceMessage(45)+fullDbFile.getAbsolutePath()+"'");

    } else if( fileSize == 0 ){

      // A zero-length file throws here; SavePropertiesValue treats that as an empty file.
      throw new IOException(ResourceMessage.getResourceMessage(49)+fullDbFile.getAbsolutePath()+ResourceMessage.getResourceMessage(50));

    }
    
    final int bufLen = fileSize;

    final byte[] buf = new byte[bufLen];

    try
    {

      // readFully fills the buffer or throws; on any read error the file is closed and a new
      // IOException replaces the original.
      f = new RandomAccessFile(fullDbFile, "r");

      f.readFully(buf);

      f.close();

      f = null;

    }
    catch(IOException e)
    {

      try
      {

        if( f != null ) f.close();

      }
      catch(IOException ex)
      {
      }

      throw new IOException(ResourceMessage.getResourceMessage(46)+ fullDbFile.getAbsolutePath() + "'");

    }

    String answer=null;


    try
    {

      answer = new String(buf);

    }
    catch(Throwable t)
    {

      throw new IOException(ResourceMessage.getResourceMessage(47)+ fullDbFile.getAbsolutePath() + ResourceMessage.getResourceMessage(48));

    }
    
    f = null;

    // The whole file text, decoded with the platform default charset, is given to AdminToken, and
    // the ObjectList its getVector() returns is used as the file's rows.
    AdminToken ret = new AdminToken(answer);

    return ret.getVector();
  }


}
