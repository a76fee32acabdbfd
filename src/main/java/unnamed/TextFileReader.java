package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

public class TextFileReader {
//variable declarations
public       TextFileReader parent;
public          int              state;
public static int STATE_NONE,
  STATE_FILE = 1,
  STATE_URL = 3;
public              RandomAccessFile file;
public              String url;
      
//method declarations
// A name containing '@' is remembered as a URL; any other name is opened as a local file.
public int open(String name) {
  int erret = 0;//NoError
  if (name.indexOf('@') == -1) {
    close();
    try {
      file = new RandomAccessFile(name, "r");
    }
    catch (IOException    fe) { erret = 1; }
    catch (SecurityException fse) { erret = 1; }
    // The state is set to STATE_FILE even when opening failed, so callers must check the returned
    // error code, where 1 means the file could not be opened.
    state = STATE_FILE;
    }
    else {//url
    close();
    url = name;
  state = STATE_URL;
  }
  return erret;//NoError
}
 /**
  * Any I/O failure is swallowed, so the file position may stay unchanged without notice. With no
  * open file (a URL, or a failed open) it does nothing.
  */
 public void seek(int position) {
  if (file == null) return;
  try {
  file.seek(position);
  }
  catch(IOException ignore) {}
 }
 public void close() {
  if (file != null) {
  try
{
file.close();
  }
   catch(IOException ignore){}
  }
  file = null;
 }
 /**
  * Returns null at end of file and also when reading fails or no file is open, so the cases look
  * alike.
  */
 public String readLine() {
  String s = null;
  if (file == null) return s;
  try {
     s = file.readLine();
  }
  catch(IOException ie){}
  return s;
  }
public TextFileReader() {state = STATE_NONE;}
};
