/*
 * Streams a list of text rows as one run of characters, giving each row's text followed by the
 * system line separator, so a line-oriented parser can read it with read() and ask getCurrentRow()
 * which row it is in. The constructor loads row 0, and read() walks currentCol through the row
 * text and then its separator before loading the next row. Rows are cast to String, and a null or
 * empty list yields no characters.
 */
package admin;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ObjectList;

public class PropertiesInputStream extends InputStream 
{
  public ObjectList lines;
  public int currentRow;
  public int currentCol;
  public int rowCount;

  public String currentLine;
  /**
   * Holds the row's length plus lineSeparatorLength, so columns past the text index into the
   * separator; row "ab" with separator "\n" gives 3.
   */
  public int currentLineLength;

  public String lineSeparator;
  public int lineSeparatorLength;
  
  /**
   * Once true, every read() returns -1; it is set by close(), after the last row's separator, or
   * when there are no rows.
   */
  public boolean endOfInput = false;
  

  public PropertiesInputStream(ObjectList lines)
  {
    if(lines == null)
      endOfInput = true;
    else
    {
      lineSeparator = System.getProperty("line.separator");
      lineSeparatorLength = lineSeparator.length();
      
      this.lines = lines;

      rowCount = this.lines.size();
      currentRow = 0;
      currentCol = 0;

      if(rowCount <= 0)
        endOfInput = true;
      else
      {
        currentLine = (String) this.lines.elementAt(currentRow);
        currentLineLength = currentLine.length();
        currentLineLength += lineSeparatorLength;
      }
    }
  }
  
  public final int available() throws IOException
  {
    return 0;
  }
  
  public final void close() throws IOException
  {
    endOfInput = true;
  }
  
  public final int getCurrentCol()
  {
    return currentCol;
  }
  
  public final int getCurrentRow()
  {
    return currentRow;
  }

  /**
   * Marking is not supported: mark does nothing and reset always throws.
   */
  public final synchronized void mark(int readAheadLimit)
  {
    return;
  }
  
  public final boolean markSupported()
  {
    return false;
  }
  
  /**
   * Returns one char value per call rather than a byte. With rows "ab" and "c" and separator "\n",
   * the reads give 'a', 'b', '\n', 'c', '\n', then -1; reading a row's final separator char
   * already advances currentRow, so getCurrentRow() then names the next row.
   */
  public final int read() throws IOException
  {
    if(endOfInput)
      return -1;

    if(currentCol < currentLineLength) 
    {
      if(currentCol < (currentLineLength-lineSeparatorLength) ) //inside the non lineSeparator part
      {
        currentCol++;
        return currentLine.charAt(currentCol-1);
      } 
      else //inside the lineSeparator part
      {
        // The offset into the separator is currentCol minus the text length; an empty row comes
        // straight here at column 0.
        char lineSeparatorIndex = lineSeparator.charAt( currentCol-(currentLineLength-lineSeparatorLength) );
        currentCol++;
        if(currentCol >= currentLineLength) //the final char of lineSeparator
        {  
          currentRow++;
          if(currentRow >= rowCount) 
            endOfInput = true;
          else 
          {
            currentCol = 0;
            currentLine = (String) lines.elementAt(currentRow);
            currentLineLength = currentLine.length();
            currentLineLength += lineSeparatorLength;
          }
        }
        return lineSeparatorIndex;

      } //currentCol < currentLineLength-lineSeparatorLength
    } //currentCol < currentLineLength

    //current line exhausted, move on to the next one
    currentRow++;
    if(currentRow >= rowCount) 
      endOfInput = true;
    else 
    {
      currentCol = 0;
      currentLine = (String) lines.elementAt(currentRow);
      currentLineLength = currentLine.length();
      currentLineLength += lineSeparatorLength;
    }
    
    if(endOfInput)
      return -1;

    if(currentCol < (currentLineLength-lineSeparatorLength) ) //inside the non lineSeparator part
    {
      currentCol++;
      return currentLine.charAt(currentCol-1);
    } 
    else //inside the lineSeparator part
    {
      char lineSeparatorIndex = lineSeparator.charAt( currentCol-(currentLineLength-lineSeparatorLength) );
      currentCol++;
      if(currentCol >= currentLineLength) //the final char of lineSeparator
      {  
        currentRow++;
        if(currentRow >= rowCount) 
          endOfInput = true;
        else 
        {
          currentCol = 0;
          currentLine = (String) lines.elementAt(currentRow);
          currentLineLength = currentLine.length();
          currentLineLength += lineSeparatorLength;
        }
      }
      return lineSeparatorIndex;
    }
  }
  
  public final int read(byte[] buffer) throws IOException
  {
    return read(buffer, 0, buffer.length);
  }

  /**
   * Fills at most len bytes from off by repeated read() and returns how many were stored; it
   * returns -1 only when the first read is at end, and 0 when len is not positive.
   */
  public final int read(byte[] buffer, int off, int len) throws IOException
  {

    if (len <= 0) 
      return 0;

    int c = read();
    if (c == -1) 
      return -1;

    // The cast keeps only the low 8 bits of each char.
    buffer[off] = (byte)c;

    int i = 1;
    try {
      for (; i < len ; i++) {
      c = read();
      if (c == -1) 
      break;
      if (buffer != null) buffer[off+i] = (byte)c;
      }
    } catch (IOException ee) {
    }
    return i;
  }
  
  public final synchronized void reset() throws IOException
  {
    throw new IOException("mark/reset not supported");
  }
  
  /**
   * Reads one char at a time, so it returns fewer than n only at end of input; a non-positive n
   * skips nothing.
   */
  public final long skip(long n) throws IOException
  {
    long skipped = 0;
    while (skipped < n && read() != -1)
      skipped++;
    return skipped;
  }  
}
