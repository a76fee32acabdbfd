package admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import util.hash.HalcHashtable;
import util.vect.HalcVector;

public class SaveProperties
{
  /**
   * Both the start and end rows pass through unchanged, and valueOnly has no effect on the result.
   */
  private static final int adjustRow(int row, boolean valueOnly)
  {
    //
    // Row numbers are used as they are.
    //

    return row;
  }

  private static final synchronized void loadProperties(HalcVector vector,
                                                        Properties result,
                                                        HalcHashtable keyRow) throws IOException
  {
    // Each call rebuilds the result from the given lines. For every key it records the inclusive
    // range of line rows its entry spans, so the caller can later blank or replace exactly those
    // lines.
    PropertiesInputStream in = new PropertiesInputStream(vector);
    
    char[] convtBuf = new char[80];
    int limit = 0;
    int keyLen = 0;
    
    int inRow = 0;
    int outRow = 0;
    
    int c = in.read();
    
    while (c != -1)
    {
      //
      // Row where the current entry starts
      //
      inRow = in.getCurrentRow();
        
      switch (c)
      {
        //
        // Ignore new line, carriage return, space, and tab
        //
        case '\n':
        case '\r':
        case ' ':
        case '\t':
          c = in.read();
          continue;
        
        //
        // Comment
        //
        case 33 : // an ascii character '!'
        case 35 : // an ascii character '#'
        {
          while (true)
          {
            c = in.read();
            if (c < 0 || c == '\n' || c == '\r')
              break;
          }
          continue;
        } // case 35
        default :
          break;
      }

      keyLen = 0;
      
      while (c >= 0)
      {
        // The key ends at the first separator or white space. As java.util.Properties reads it, a
        // backslash takes the next character into the key, so an escaped separator does not end it.
        if (c == '=' || c == ':' || c == ' ' || c == '\t' || c == '\n' || c == '\r')
        {
          break;
        }
        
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
        
        if (keyLen >= convtBuf.length)
        {
          char newBuffer[] = new char[convtBuf.length * 2];
          System.arraycopy(convtBuf,0,  newBuffer, 0, convtBuf.length);
          convtBuf = newBuffer;
        }
        convtBuf[keyLen++] = (char) c;
        c = in.read();
      }
      
      while (c == ' ' || c == '\t')
      {
        c = in.read();
      }
      
      // Only one '=' or ':' is consumed. A second one becomes the first character of the value.
      if (c == '=' || c == ':')
      {
        c = in.read();
      }
      
      while (c == ' ' || c == '\t')
      {
        c = in.read();
      }
      
      //
      // Key
      //

      String key = new String(convtBuf, 0, keyLen);

      limit = 0;

      while (c >= 0 && c != '\n' && c != '\r')
      {
        int next = 0;

        if (c == '\\')
        {
          c = in.read();
          switch (c)
          {
            // A backslash, CR and then some other character drops the backslash and the CR, and
            // the loop goes on with that character. When a newline, space or tab follows, control
            // falls into the '\n' case and that character is consumed as well.
            case '\r' :
            {
              c = in.read();
              if ((c == '\n' || c == ' ' || c == '\t') == false)
                continue;
              // line continuation, same as '\n'
            } // case '\r'
            
            case '\n' :
            {
              //
              // Line continuation: skip leading white space of the next line
              //
              while (true)
              {
                c = in.read();
                if ((c == ' ' || c == '\t') == false)
                  break;
              }
              continue;
            } // case '\n'
            
            case 'n' :  // an ascii character '\n'
            {
              c = '\n';
              next = in.read();
              break;
            } // case 'n'
            
            case 'r' : // an ascii character '\r'
            {
              c = '\r';
              next = in.read();
              break;
            } // case 'r'
            
            case 't' : // an ascii character '\t'
            {
              c = '\t';
              next = in.read();
              break;
            } // case 't'
            
            case 'u' :
            {
              int digit;
              do
              {
                digit = in.read();
              } while (digit == 'u');
              
              int value = 0;
              for (int i = 0; i < 4; i++)
              {
                next = in.read();
                boolean valueComputed = true;
                switch (digit)
                {
                  case '0' :
                  case '1' :
                  case '2' :
                  case '3' :
                  case '4' :
                  case '5' :
                  case '6' :
                  case '7' :
                  case '8' :
                  case '9' :
                  {
                    value = (value << 4) + digit - '0';
                    break;
                  }
                  case 'A' :
                  case 'B' :
                  case 'C' :
                  case 'D' :
                  case 'E' :
                  case 'F' :
                  {
                    value = (value << 4) + 10 + digit - 'A';
                    break;
                  }
                  case 'a' :
                  case 'b' :
                  case 'c' :
                  case 'd' :
                  case 'e' :
                  case 'f' :
                  {
                    value = (value << 4) + 10 + digit - 'a';
                    break;
                  }
                  default :
                      valueComputed = false;
                }
                if (valueComputed)
                {
                  digit = next;
                }
                else
                {
                  break;
                }
              } // for
              // The value is cast to char when stored, so only the low 16 bits are kept.
              c = value;
              break;
            } // case 'u'
            default :
            {
              //
              // Any other escaped character is taken as it is
              //
              next = in.read();
              break;
            } // default
          } // switch
        } // if (c == '\\')
        else
        {
          next = in.read();
        }
        
        if (limit >= convtBuf.length)
        {
          char newBuffer[] = new char[convtBuf.length * 2];
          System.arraycopy(convtBuf, 0, newBuffer, 0, convtBuf.length);
          convtBuf = newBuffer;
        }
        convtBuf[limit++] = (char) c;
        c = next;
      } // while

      String value = new String(convtBuf, 0 , limit);

      // Read after the value and its line end have been consumed. This gives the last row of the
      // entry, which the caller treats as inclusive.
      outRow = in.getCurrentRow();
      
      // For a duplicate key the later entry replaces both the value and the row range, so rows of
      // earlier duplicates are not tracked and are left in place.
      result.put(key, value);
      keyRow.put(key, new int[]{inRow, outRow});
    } // while
    return;
  }

  public static final synchronized void SavePropertiesValue(String fileName, Properties properties)
                    throws IOException
  {
    
    String OSName = System.getProperty("os.name");
    
    // Only on Windows is the existing file merged line by line, which keeps its comments and
    // order. On any other platform the whole file is rewritten by Properties.store, which drops
    // existing comments and order.
    if (!(OSName.length() >= 3 && OSName.substring(0, 3).equalsIgnoreCase("Win")))
    {
      FileOutputStream os = null;

      try
      {
        if (fileName == null)
          throw new IOException("Please provide a valid filename.");

        if (properties == null)
          throw new IOException("Internal error.");

        fileName = fileName.trim();

        os = CommonMethodClass.getFileOutputStreamAndCanWrite(new File(fileName));

        properties.store(os, "");
        
        os.close();
      }
      catch (IOException e1)
      {
        try {
          if (os != null)
            os.close();
        }
        catch (IOException e) {
          // Ignore
        }
        throw e1;
      }
    }
    else
    {
      //
      // Start of saving
      //
      FileOutputStream fileOutputStream = null;

      try
      {

        if (fileName == null)
          throw new IOException("Please provide a valid filename.");

        if (properties == null)
          throw new IOException("Internal error.");

        fileName = fileName.trim();

        //
        // Merge the properties in memory with the entries already in the file
        //

        //
        // Properties in the file
        //

        HalcVector propertiesReadByTokenFromFile = null;

        try
        {
          propertiesReadByTokenFromFile = readTokens(fileName);
        }
        catch (IOException ex)
        {
          // A missing or empty file gives no lines, so every key in memory is appended as a new
          // line. A file that holds data but can't be read is not overwritten.
          File oldFile = new File(fileName);
          if (oldFile.exists() && oldFile.length() > 0)
            throw ex;
          propertiesReadByTokenFromFile = new HalcVector(150);
        }

        Properties propertiesFromFile = new Properties();
        HalcHashtable entryRowsFromFile = new HalcHashtable(150);

        try
        {
          loadProperties(propertiesReadByTokenFromFile, propertiesFromFile, entryRowsFromFile);
        }
        catch (IOException ex)
        {
          // A parse failure discards partial results so that no row range refers to lines read
          // only partly.
          propertiesFromFile = new Properties();
          entryRowsFromFile = new HalcHashtable(150);
        }

        //
        // build Java array of properties in the file
        //

        int sizePropertiesFromFile = propertiesFromFile.size();
        String[] keysFromFile = new String[sizePropertiesFromFile];

        int index = 0;

        if (sizePropertiesFromFile > 0)
        {
          //
          // Collect the keys in the file
          //

          Enumeration e = propertiesFromFile.propertyNames();

          while (e.hasMoreElements())
          {
            keysFromFile[index] = (String) e.nextElement();
            index++;
          }
        }

        //
        // Properties in memory
        //

        Properties propertiesInMemory = properties;
        String[] keysInMemory = Collections.list(propertiesInMemory.propertyNames()).toArray(new String[0]);
        int sizePropertiesInMemory = keysInMemory.length;

        //
        // nothing to save if there is nothing in both the file and memory
        //

        if (sizePropertiesInMemory == 0 && sizePropertiesFromFile == 0)
        {
          return;
        }

        //
        // three lists: keys to be added, keys to be deleted, and keys whose value has changed
        //

        int expectedSize = sizePropertiesInMemory;

        if (sizePropertiesFromFile > sizePropertiesInMemory)
          expectedSize = sizePropertiesFromFile;

        HalcVector keysToBeAdded = new HalcVector(expectedSize);
        HalcVector keysToBeDeleted = new HalcVector(expectedSize);
        HalcVector keysWhoseValuesAreToBeChanged = new HalcVector(expectedSize);

        //
        // fill the three lists
        //

        if (sizePropertiesInMemory == 0)
        {
          for (int i = 0; i < sizePropertiesFromFile; i++) // Extra keys are to be deleted from the storage
          {
            keysToBeDeleted.addElement(keysFromFile[i]);
          }
        }
        else if (sizePropertiesFromFile == 0)
        {
          for (int i = 0; i < sizePropertiesInMemory; i++) // Extra keys need to be saved onto the storage
          {
            keysToBeAdded.addElement(keysInMemory[i]);
          }
        }
        else
        {
          // isFound[j] marks file keys matched by some key in memory; the unmatched ones are
          // deleted afterwards. The nested search makes this O(n*m).
          boolean[] isFound = new boolean[sizePropertiesFromFile];

          //
          // Initialize Java boolean array
          //

          for (int i = 0; i < sizePropertiesFromFile; i++)
          {
            isFound[i] = false;
          }

          //
          // accumulate keys to be added
          //

          for (int i = 0; i < sizePropertiesInMemory; i++)
          {
            String key = keysInMemory[i];
            int j = 0;
            boolean found = false;
            for (; j < sizePropertiesFromFile; j++) // Try to find Memory key whether FromFile keys have it or not
            {
              if (key.equals(keysFromFile[j]))
              {
                found = true;
                break;
              } // if (key.equals(keysFromFile[j]))
            } // for (; j< sizePropertiesFromFile; j++)
            if (found)
            {
              isFound[j] = true;

              //
              // Compare to see whether there's any value changes
              //

              String newValue = propertiesInMemory.getProperty(key);
              String oldValue = propertiesFromFile.getProperty(key);
              // Values are compared after unescaping on both sides, so a file entry written with
              // different escapes but the same value is left unchanged.
              if (!newValue.equals(oldValue))
              {
                // Memory key has different value from the value in the storage
                keysWhoseValuesAreToBeChanged.addElement(key);
              }
            } // if (found)
            else // This key is not found in the storage, Memory key is to be added onto the storage
            {
              keysToBeAdded.addElement(key);
            } // else
          } // for (int i=0; i < sizePropertiesInMemory; i++)

          for (int i = 0; i < sizePropertiesFromFile; i++)
          {
            if (isFound[i] == false) // This FromFile key is not found by Memory key, so delete it from FromFile
            {
              keysToBeDeleted.addElement(keysFromFile[i]);
            } // if (isFound[i] == false)
          } // for (int i = 0; i < sizePropertiesFromFile; i++)

        } // else (typical case)

        //
        // process
        //

        int sizeOfKeysToBeAdded = keysToBeAdded.size();
        int sizeOfKeysToBeDeleted = keysToBeDeleted.size();
        int sizeOfKeysWhoseValuesAreToBeChanged = keysWhoseValuesAreToBeChanged.size();

        //
        // return if there are nothing to save
        //

        if (sizeOfKeysToBeAdded == 0 &&
            sizeOfKeysToBeDeleted == 0 &&
            sizeOfKeysWhoseValuesAreToBeChanged == 0)
        {
          return;
        }

        String separator = System.getProperty("line.separator");

        //
        // Now modify propertiesReadByTokenFromFile
        //

        //
        // mark lines to be deleted
        //

        int size = propertiesReadByTokenFromFile.size();
        // Sized before lines are appended. Appended lines have indexes of at least flags.length
        // and are therefore never skipped.
        boolean[] flags = new boolean[size];
        for (int i = 0; i < size; i++)
        {
          flags[i] = false;
        }

        //
        // Deleting
        //

        if (sizeOfKeysToBeDeleted != 0)
        {
          for (int i = 0; i < sizeOfKeysToBeDeleted; i++)
          {
            String key = (String)keysToBeDeleted.elementAt(i);
            // Each key in this list came from keysFromFile, so its row range was recorded by
            // loadProperties.
            int[] locs = (int[])entryRowsFromFile.get(key);
            int start = locs[0]; // first row
            int end = locs[1]; // last row
            //
            // Mark
            //
            start = adjustRow(start, true); // Inclusive
            end = adjustRow(end, false); // Inclusive
            for (int j = start; j <= end; j++)
            {
              flags[j] = true;
            }
          } // for (int i=0; i<sizeOfKeysToBeDeleted; i++)
        } // Deleting

        //
        // Updating
        //

        if (sizeOfKeysWhoseValuesAreToBeChanged != 0)
        {
          for (int i = 0; i < sizeOfKeysWhoseValuesAreToBeChanged; i++)
          {
            String key = (String)keysWhoseValuesAreToBeChanged.elementAt(i);
            int[] locs = (int[])entryRowsFromFile.get(key);
            int start = locs[0]; // first row
            int end = locs[1]; // last row
            start = adjustRow(start, true); // Inclusive
            end = adjustRow(end, false); // Inclusive
            //
            // Mark
            //
            for (int j = start; j <= end; j++)
            {
              flags[j] = true;
            }
            // The entry's first row is reused for the rewritten "key=value" text. Its continuation
            // rows stay flagged and are removed, so a multi-line value collapses to one line.
            flags[start] = false; // keep the first row for the new entry
            String line = propertiesInMemory.getProperty(key);
            // Escaping can only make the text longer, so this size is a starting capacity and not
            // an exact length.
            StringBuffer sb = new StringBuffer(key.length() + 2 + line.length());
            appendEscaped(sb, key, true);
            sb.append("=");
            appendEscaped(sb, line, false);
            line = sb.toString();
            propertiesReadByTokenFromFile.setElementAt(line, start);
          } // for (int i=0; i<sizeOfKeysWhoseValuesAreToBeChanged; i++)
        } // Updating

        //
        // Inserting
        //

        if (sizeOfKeysToBeAdded != 0)
        {
          for (int i = 0; i < sizeOfKeysToBeAdded; i++)
          {
            String key = (String)keysToBeAdded.elementAt(i);
            String line = propertiesInMemory.getProperty(key);
            StringBuffer sb = new StringBuffer(key.length() + 2 + line.length());
            appendEscaped(sb, key, true);
            sb.append("=");
            appendEscaped(sb, line, false);
            line = sb.toString();
            // New entries are added after all existing lines, in the enumeration order of the
            // Properties object.
            propertiesReadByTokenFromFile.addElement(line);
          } // for (int i=0; i<sizeOfKeysToBeAdded; i++)
        } // Inserting

        //
        // Saving
        //

        size = propertiesReadByTokenFromFile.size();
        int size2 = flags.length;
        StringBuffer results = new StringBuffer(150 * size);
        for (int i = 0; i < size; i++)
        {
          String line = (String)propertiesReadByTokenFromFile.elementAt(i);
          if (i < size2 && flags[i] == true) // Skip it
          {
            continue;
          }
          
          results.append(line);
          
          // No separator follows the last line, so the file is written without a trailing line
          // end. If the last line is skipped, a separator may remain at the end.
          if (i != size - 1)
            results.append(separator);
        }

        byte[] iProperties = results.toString().getBytes();

        //
        // save it
        //

        fileOutputStream = CommonMethodClass.getFileOutputStreamAndCanWrite
                                                          (new File(fileName));

        fileOutputStream.write(iProperties);

        fileOutputStream.flush();
        fileOutputStream.close();
      } // try
      catch (IOException e1)
      {
        try
        {
          if (fileOutputStream != null)
            fileOutputStream.close();
        }
        catch (IOException e2)
        {
          //
          // ignore
          //
        }

        throw e1;

      } // catch (IOException e1)
      //
      // End of saving
      //

    } // else
  } // SavePropertiesValue

  /**
   * Escapes backslash, tab, newline, carriage return and a leading space, and in a key also every
   * space, '=', ':', '#' and '!', so that the line parses back to the same text under
   * loadProperties and java.util.Properties. A null string is written as the literal text NULL,
   * and a null buffer means nothing is written.
   */
  private static final synchronized void appendEscaped(StringBuffer sb, String s, boolean isKey)
  {
    if (sb == null)
    	return;
    
    if (s == null)
    	sb.append("NULL");
    else
    {
	    for (int i=0, len=s.length(); i<len; i++)
	    {
	    	char c = s.charAt(i);
	    	if (c == '\\')
	    	{
	    		sb.append('\\');
	    		sb.append('\\');
	    	}
	    	else if (c == ' ' && (i == 0 || isKey))
	    	{
	    		sb.append('\\');
	    		sb.append(' ');
	    	}
	    	else if (isKey && (c == '=' || c == ':' || c == '#' || c == '!'))
	    	{
	    		sb.append('\\');
	    		sb.append(c);
	    	}
	    	else if (c == '\t')
	    	{
	    		sb.append('\\');
	    		sb.append('t');
	    	}
	    	else if (c == '\n')
	    	{
	    		sb.append('\\');
	    		sb.append('n');
	    	}
	    	else if (c == '\r')
	    	{
	    		sb.append('\\');
	    		sb.append('r');
	    	}
	    	else
	    		sb.append(c);
	    }
    }
  } // appendEscaped

  private static final synchronized HalcVector readTokens(String fileName) throws IOException
  {

    //
    // Open the file, read the content into a Java String.
    //

    File file = new File(fileName);
    CommonMethodClass.FileExistAndCanRead(file);

    //
    // now read
    //

    String content = null;

    // The cast is to int, so a file of 2 GiB or more wraps around; any negative result is rejected
    // here.
    int length = (int)file.length();
    if (length < 0)
    {
      throw new
          IOException(ResourceMessage.
                      getResourceMessage(45) +
                      file.getAbsolutePath() + "'");
    }

    // An empty file is reported as an error. The caller catches it and treats the file as having
    // no lines.
    if (length == 0)
    {
      throw new IOException(ResourceMessage.
                            getResourceMessage(49) +
                            file.getAbsolutePath() +
                            ResourceMessage.
                            getResourceMessage(50));
    }

    byte[] bytes = new byte[length];

    RandomAccessFile r = null;

    try
    {
      r = new RandomAccessFile(file, "r");
      r.readFully(bytes);
      r.close();
    }
    catch (IOException e1)
    {
      try
      {
        if (r != null)
          r.close();
      }
      catch (IOException e2)
      {
        //
        // ignore
        //
      }
      throw new IOException(ResourceMessage.
                            getResourceMessage(46) +
                            file.getAbsolutePath() + "'");
    }

    //
    // Convert to string using the platform default charset
    //

    try
    {
      content = new String(bytes);
    }
    catch (Throwable e)
    {
      throw new IOException(ResourceMessage.
                            getResourceMessage(47) +
                            file.getAbsolutePath() +
                            ResourceMessage.
                            getResourceMessage(48));
    }

    // The content is split into lines by AdminToken. The row indexes recorded by loadProperties
    // refer to the elements of this vector.
    AdminToken token = new AdminToken(content);
    HalcVector result = token.getVector();
    return result;
  } // readTokens
} // class SaveProperties
