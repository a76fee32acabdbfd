/*
 * Static helpers for an installer: stream copying, wildcard file-name filtering, a reversible
 * character-swap scramble, folder removal, class-path lookup, sorting and parsing of entry
 * strings. The entry-string methods share one layout, read from the end of each string: the name
 * before the last '$', a decimal size between the last '$' and the last '*', type characters at
 * small offsets after that '*', a '|'-separated group list running from three characters after '*'
 * to the last ':', and a file count after the last ':'. For example "core$1200*ABbase|extra:7" has
 * name core, size 1200, 'A' and 'B' at offsets 1 and 2, groups base and extra, and count 7. The
 * pattern used by accept is static state set by beforeGoing.
 */
package hc.ins;

import hc.util.SysInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class ExpressionSolver{
   /**
    * Return codes of CopyToStream.
    */
   public static final int SUCCESS = 0;
   public static final int ERRORINPUT = 1;
   public static final int ERROROUTPUT = 2;
   /**
    * BIGINING and END mark progress inside CopyToStream; END shares the value 1 with ERRORINPUT,
    * so a failure while reading returns ERRORINPUT.
    */
   private static final int BIGINING = 0;
   private static final int END = 1;
   /**
    * Value InputStream.read returns at end of stream.
    */
   private static final int EOF = -1;

   /**
    * Reassigned by every accept call; it is static, so all callers share it.
    */
   static StringTokenizer tokens;
   /**
    * Wildcard pattern read by accept; null until beforeGoing runs, and accept needs it set.
    */
   static String FilterText = null;
   ExpressionSolver(){
   boolean isWindows = (System.getProperty("os.name").toUpperCase().indexOf("WIND") == -1) ? false : true;

   }
   /**
    * Copies all bytes from in to out through 512-byte buffered reads and flushes once at the end;
    * neither stream is closed. Before each step state records which side is active, so the catch
    * returns 1 for a read failure and ERROROUTPUT for a write failure, while a normal end returns
    * SUCCESS.
    */
   public static int CopyToStream(InputStream in,OutputStream out) {
      int state = BIGINING;
      final int bufferSize= 512;
      byte[] buf = new byte[bufferSize];

      int eof = 0;
      int bytes = 0;
      FilterInputStream bi=null;
      BufferedOutputStream bo=null;
      try{
         state = END;
         bi= new BufferedInputStream(in);
         state = ERROROUTPUT;
         bo = new BufferedOutputStream(out);
         while (true){
            state = END;
            bytes = bi.read(buf);
            if (bytes==EOF)
               break;
            state = ERROROUTPUT;
            bo.write(buf,0,bytes);
         }
         bo.flush();
      }catch( Exception e1){
         return state;
      }
      return SUCCESS;
   }
   /** Matches name case-insensitively against the FilterText pattern ('*' and '?' wildcards); directories always match. **/
   public static boolean accept( File f,String name){
         File t=new File(f.toString()+File.separator+name);
         if (t.isDirectory() == true) return true;
         name = name.toUpperCase();
         String Temp = FilterText.toUpperCase();
         String tbuf="";
         String base="";
         boolean isTrue=true;
         int prePoi=0;
         boolean findSth = false;
         String star = "";
         // With returnDelims true each '*' comes back as its own token between the literal parts,
         // so "*.TXT" gives "*" and then ".TXT".
         tokens = new StringTokenizer(Temp,"*",true);
         while(tokens.hasMoreTokens() == true){
             Temp = tokens.nextToken().toUpperCase();
             // Once a '*' has been seen, findSth stays true for the rest of the pattern, letting
             // every later part float.
             if (Temp.compareTo("*") == 0){
                findSth = true;
                continue;
             }
             int end;
             // After a '*' the part may start anywhere from prePoi to the last position where it
             // still fits; without one it must start exactly at prePoi.
             if (findSth == true) end = name.length()- Temp.length() +1;
             else end = prePoi + 1;
             isTrue = false;
             if (Temp.length() > name.length()) break;
             // A last part that follows a '*' is tried only at the end of the name, so "*.TXT"
             // tests the final four characters.
             if (findSth == true && tokens.hasMoreTokens() == false && end - 1 > prePoi) prePoi = end - 1;
             for(int i = prePoi; i < end; i++){
               StringBuffer sb = new StringBuffer(Temp);
               // Each '?' in the part takes the name's character at that spot, so only the literal
               // characters decide the compare.
               tbuf = name.substring(i, i + Temp.length());
               for (int index = 0; index < Temp.length(); index++){
                  if (Temp.charAt(index) == '?') sb.setCharAt(index,tbuf.charAt(index));
               }
               prePoi++;
               if (sb.toString().compareTo(tbuf) == 0) {isTrue = true; break;}
             }
             // prePoi was bumped once per tried start; adding the part length minus one leaves it
             // just past the match. Tracing "*.TXT" with "A.TXT": end is 2, prePoi jumps to 1, the
             // match at 1 sets prePoi to 2 and then to 5, equal to the name length, so the final
             // check passes.
             prePoi= prePoi + Temp.length()-1;
             if (!isTrue) break;
         }
         // unless the pattern ends with '*', the last matched part must end the name
         if (isTrue && Temp.compareTo("*") != 0 && (name.endsWith(tbuf) != true || name.length() != prePoi) && tbuf.compareTo("") != 0) isTrue = false;
      return isTrue;
   }
   /**
    * Returns a new array one longer than detialN with appStr at the end, treating null as empty;
    * each call copies the whole array. Callers start from null, so they return null when nothing
    * was added.
    */
   public static String[] appStr(String[] detialN,String appStr){
         if (detialN == null) detialN = new String[0];
         String OldStr[] = detialN;
         detialN = new String[detialN.length + 1];
         System.arraycopy(OldStr,0,detialN,0,OldStr.length);
         detialN[OldStr.length] = appStr;
      return detialN;
   }
   /**
    * Sets the pattern accept reads; call it before accept.
    */
   public static void beforeGoing(String filter){
      FilterText = filter;
   }
   /** Undoes encrypt by replaying its character swaps in reverse order. **/
   public static String decrypt(String code){
      // Null passes through; an empty string skips the loop and comes back empty.
      if (code == null) return null;
      StringBuffer sb = new StringBuffer(code);
      int Long = sb.length();
      int P = Long + (Long % 2 == 0 ? 0:1);
      int Q = Long/ 2 + (Long % 2 == 0 ? 1:0);
      int N = Long;
      int long1 = 0,long2 = 0;
      // Each swap is its own inverse, so walking Cnt from N down to 1 with the same index formulas
      // as encrypt restores the input.
      for (int Cnt = N; Cnt >= 1 ; Cnt--) {
         long1 = P * Cnt  + (Cnt % 2 == 0 ? 1:0);
         long2 = Q * Cnt  + (Cnt % 2 == 0 ? 1:1);
         int Long1 = long1 % Long;
         int Long2 = long2 % Long;
         char ch = sb.charAt(Long1);
         sb.setCharAt(Long1,sb.charAt(Long2));
         sb.setCharAt(Long2,ch);
      }
   return sb.toString();
   }
   /**
    * Deletes a file (and its folder once that is empty), or a folder with the folders below it
    * that hold no files. Files inside a folder stay: the uninstaller lists each file it deletes.
    */
   public static void delDirWithFile(String dir) {
      boolean havedir = true;
      File[] subFiles = null;
      File file = new File(dir);
      String[] fList = file.list();
      // list returns null when dir is not a folder, such as a plain file; that branch deletes it
      // and then tries its parent folder.
      if (fList != null){
         if (fList.length != 0)
            for (int i=0; i<fList.length; i++){
               // Subfolders are handled first, so a folder they leave empty can be removed below.
               if (new File(dir+ File.separator +fList[i]).isDirectory()){
                  delDirWithFile(dir + File.separator +fList[i]);
               }
               // havedir turns false once any direct child is a plain file.
               if (new File(dir + File.separator+fList[i]).isFile()) if (havedir) havedir = false;
            }
         // File.delete removes only empty folders and reports failure by returning false, which is
         // ignored here, so a folder whose children remain stays; the other branch also tries the
         // parent folder.
         if (fList.length == 0 || havedir) file.delete();
         else {file.delete(); file = new File(file.getPath().substring(0,file.getPath().lastIndexOf(File.separator))); file.delete();}
      }else {file.delete(); file = new File(file.getPath().substring(0,file.getPath().lastIndexOf(File.separator))); file.delete();}
   }
   /** Scrambles the string by swapping character pairs derived from its length. **/
   protected static String encrypt(String code){
      // A null code throws here, unlike decrypt; an empty one skips the loop.
      StringBuffer sb = new StringBuffer(code);
      int Long = sb.length();
      // P is the length rounded up to even and Q is half the length, plus one when even; both
      // positions are taken modulo the length. For length 4, P is 4 and Q is 3: Cnt 2 swaps 1 and
      // 3, Cnt 3 swaps 0 and 2, and Cnt 1 and 4 hit one index twice, so "abcd" becomes "adcb" and
      // then "cdab".
      int P = Long + (Long % 2 == 0 ? 0:1);
      int Q = Long/ 2 + (Long % 2 == 0 ? 1:0);
      int N = Long;
      int long1 =0,long2 = 0;
      for (int Cnt = 1; Cnt <= N ; Cnt++) {
         long1 = P * Cnt  + (Cnt % 2 == 0 ? 1:0);
         long2 = Q * Cnt  + (Cnt % 2 == 0 ? 1:1);
         int Long1 = long1 % Long;
         int Long2 = long2 % Long;
         char ch = sb.charAt(Long1);
         sb.setCharAt(Long1,sb.charAt(Long2));
         sb.setCharAt(Long2,ch);
      }
      return sb.toString();
   }
   /**
    * True when an element of group equals the name part of name, the text before its last '$';
    * name must contain a '$'.
    */
   public static boolean exists(String[] group,String name){
      boolean isExist= false;
      for(int i = 0; i < group.length; i++){
         if (group[i].compareTo(name.substring(0,name.lastIndexOf("$"))) == 0) {
            isExist = true;
            break;
         }
      }
      return isExist;
   }
   /**
    * True when any group in the entry's '|'-separated list equals an element of group, or when the
    * list is empty, meaning the character three past the last '*' is already the ':'. For
    * "core$1200*ABbase|extra:7" the list is "base|extra".
    */
   public static boolean exists2(String[] group,String name){
      String groupList = name.substring(name.lastIndexOf("*") + 3,name.lastIndexOf(":"));
      StringTokenizer groups = null;
      if (name.charAt(name.lastIndexOf("*") + 3) == ':') return true;
      groups = new StringTokenizer(groupList,"|");
      String groupName = "";
      while(groups.hasMoreElements() == true) {
         groupName = groups.nextToken();
         for(int i = 0; i < group.length; i++){
            if (group[i].compareTo(groupName) == 0) return true;
         }
      }
      return false;
   }
   /**
    * Returns the class-path entry at zero-based index pos; StringTokenizer throws
    * NoSuchElementException when there are not that many entries.
    */
   public static String getAbsolutPath(int pos){
      String classPath = System.getProperty("java.class.path");
      StringTokenizer tokens = new StringTokenizer(classPath, File.pathSeparator);
      String entry= "";
      for(int i = 0; i < pos; i++)
         tokens.nextToken();
      entry = tokens.nextToken();
      return entry;
   }
   /**
    * Reads the stream to its end into a buffer that doubles whenever full, then trims to the exact
    * count; the stream is left open. For 1300 bytes the buffer grows from 512 to 1024 to 2048 and
    * 1300 bytes come back.
    */
   public static byte[] getByteArray( InputStream totaljar ) throws IOException {
      int bufferSize = 512;
      byte[] buf = new byte[bufferSize];
      byte[] byteCode;
      int bytes = 0;
      while( true ) {
         if( bytes == buf.length ) {
            byte[] oldBuf = buf;
            buf = new byte[oldBuf.length*2];
            System.arraycopy( oldBuf, 0, buf, 0, bytes );
         }
         int read = totaljar.read( buf, bytes, buf.length-bytes );
         if( read < 0 )
            break;
         bytes += read;
      }
      byteCode = new byte[bytes];
      System.arraycopy( buf, 0, byteCode, 0, bytes );
     return byteCode;
   }
   /**
    * Name parts of entries whose group list matches BlocksGroup, as decided by exists2; null when
    * none match.
    */
   public static String[] getCustomGroup(String [] detailName,String[] BlocksGroup){
      String block[]=null;
      for(int i = 0; i < detailName.length; i++){
         if (exists2(BlocksGroup,detailName[i]) == true) {
            block = appStr(block,(detailName[i].substring(0,detailName[i].lastIndexOf("$"))));
         }
      }
      return block;
   }
   /**
    * Sums the sizes of entries whose name is not in BlocksGroup, the complement of
    * getExistGroupSize.
    */
   public static long getCustomGroupSize(String [] detailName,String[] BlocksGroup){
      long count=0;
      for(int i = 0; i < detailName.length; i++){
         if (exists(BlocksGroup,detailName[i]) == false) {
            count+=Long.valueOf(detailName[i].substring(detailName[i].lastIndexOf("$") + 1,detailName[i].lastIndexOf("*")).toString()).longValue();
         }
      }
      return count;
   }
   /**
    * The argument is not used; the path comes from SysInfo for the hc.util.SysInfo class name.
    */
   public static String getDir(String s)
   {
        return SysInfo.getPathByClassName("hc.util.SysInfo");
   }
   /**
    * Sums the sizes of entries whose name is in BlocksGroup; each size must parse as a long.
    */
   public static long getExistGroupSize(String [] detailName,String[] BlocksGroup){
      long count=0;
      for(int i = 0; i < detailName.length; i++){
         if (exists(BlocksGroup,detailName[i]) == true) {
            count += Long.valueOf(detailName[i].substring(detailName[i].lastIndexOf("$")+1,detailName[i].lastIndexOf("*")).toString()).longValue();
         }
      }
      return count;
   }
   /**
    * Digits are appended as text; each other character adds its char code to the number so far,
    * and the sum becomes the new text. "7a" gives 7 + 97 = 104, and "a" alone gives 97 + 97 = 194.
    * Digits after the last other character go into the text but not into result, so "1a2" returns
    * 98, while "12" with no other character is parsed at the end to 12. An empty param leaves
    * tmpint null and the final parse throws.
    */
   public static long getIntFromPass(String param){
      String tmpint = null;
      long result= 0;
      for (int i = 0; i < param.length(); i++){
         char c = param.charAt(i);
         Character num1 = new Character(c);
         int num = Character.digit(c,10);
         if (num < 0 || num > 9){
            if (tmpint == null) tmpint = String.valueOf(result + c);
            result =  Long.valueOf(tmpint).longValue() + c;
            tmpint = String.valueOf(result);
         }else {
            if (tmpint == null) tmpint = String.valueOf(c);
            else tmpint = tmpint + String.valueOf(c);
         }
      }
      if (result == 0L) result = Long.valueOf(tmpint).longValue();
      return result;
   }
   /**
    * Name parts of all entries in order; null for an empty array.
    */
   public static String[] getName(String[] detailName){
      String[] newName=null;
      for(int i = 0; i < detailName.length; i++){
          newName = appStr(newName,(detailName[i].substring(0,detailName[i].lastIndexOf("$"))));
      }
      return newName;
   }
   /**
    * Sums the file counts after the last ':' of entries whose name is in BlocksGroup; an entry
    * ending in ':' adds nothing.
    */
   public static int getNoFile(String [] detailName,String[] BlocksGroup){
      int NoFile=0;
      for(int i = 0; i < detailName.length; i++){
         if (exists(BlocksGroup,detailName[i]) == true) {
            int start= detailName[i].lastIndexOf(":");
            if (start + 1 < detailName[i].length()) NoFile+= Integer.valueOf(detailName[i].substring(start + 1)).intValue();
         }
      }
      return NoFile;
   }
   /**
    * Name parts of entries whose character num places after the last '*' differs from type; null
    * when every entry matches.
    */
   public static String[] getTypeExcludedGroup(String [] detailName,char type,int num){
      String block[]=null;
      for(int i = 0; i < detailName.length; i++)
      {
         if (detailName[i].charAt(detailName[i].lastIndexOf("*") + num) != type)
            block = appStr(block,detailName[i].substring(0,detailName[i].lastIndexOf("$")));
      }
      return block;
   }
   /**
    * Name parts of entries whose character num places after the last '*' equals type; with the
    * layout example, num 1 and type 'A' select core.
    */
   public static String[] getTypeGroup(String [] detailName,char type,int num){
      String block[]=null;
      for(int i = 0; i < detailName.length; i++){
         if (detailName[i].charAt(detailName[i].lastIndexOf("*") + num) == type || detailName[i].charAt(detailName[i].lastIndexOf("*") + num) == type) block = appStr(block,detailName[i].substring(0,detailName[i].lastIndexOf("$")));
      }
      return block;
   }
   /**
    * Returns the first element whose last path component equals that of name, so with '/' as
    * separator "lib/a.jar" matches "/tmp/a.jar"; null when none does.
    */
   public static String isExistInArray(String[] TestArray,String name){
      for(int i = 0; i < TestArray.length ; i++){
         if (pickFileName(TestArray[i]).compareTo(pickFileName(name)) == 0) return TestArray[i];
      }
      return null;
   }
   /**
    * Text after the last File.separator, or the whole string when there is none.
    */
   public static String pickFileName(String JarName){
      String fileName=null;
      int separatorIndex=JarName.lastIndexOf(File.separator);
      if (separatorIndex != -1) fileName = JarName.substring(separatorIndex+1,JarName.length());
      else fileName=JarName;
      return fileName;
   }
   /**
    * Sorts the range start..end, both inclusive, in place around the middle element and returns
    * the same array.
    */
   public static int[] quickSort_String(int [] detailName,int start,int end) {
      int i=start,j=end;
      if(i>=j)
         return detailName;
      int member=detailName[(i+j)/2];
      while(i<j){
        while(i<j&&(detailName[i]) < ((member)) )
           i++;
         while(i<j&&(detailName[j]) > ((member)) )
            j--;
         if(i<j){
            int temp=(detailName[i]);
            detailName[i]=detailName[j];
            detailName[j]=temp;
            // Stepping j past an equal pair keeps equal values from being swapped back and forth
            // without progress.
            if (detailName[i] == detailName[j]) j--;
         }
      }
      i=j<i ? j : i;
      j=j<i ? i : j;
      detailName=quickSort_String(detailName,start,i);
      // When the meeting point is start, the right call begins one later so it does not repeat the
      // whole range.
      detailName=quickSort_String(detailName,(i==start ? i+1 : i),end);
      return detailName;
   }
   /**
    * Same sort for strings, comparing upper-cased copies, so order ignores case and "b" and "B"
    * count as equal.
    */
   public static String[] quickSort_String(String [] detailName,int start,int end) {
      int i=start,j=end;
      if(i>=j)
         return detailName;
      String member=detailName[(i+j)/2];
      while(i<j){
        while(i<j&&(detailName[i].toUpperCase()).compareTo(member.toUpperCase()) < 0 )
           i++;
         while(i<j&&(detailName[j].toUpperCase()).compareTo(member.toUpperCase()) > 0 )
            j--;
         if(i<j){
            String temp=detailName[i];
            detailName[i]=detailName[j];
            detailName[j]=temp;
            if ((detailName[i].toUpperCase()).compareTo(detailName[j].toUpperCase()) == 0) j--;
         }
      }
      i=j<i ? j : i;
      j=j<i ? i : j;
      detailName=quickSort_String(detailName,start,i);
      detailName=quickSort_String(detailName,(i==start ? i+1 : i),end);
      return detailName;
   }
   /**
    * Replaces the first occurrence again and again, searching from the start each time, so text
    * formed by a replacement is replaced too: ("aab", "ab", "b") gives "ab" and then "b".
    */
   public static String replaceString(String source, String objString, String newString ){
      int start = 0;
      while(source.indexOf(objString) != -1){
         start = source.indexOf(objString);
         source = source.substring(0,start) + newString + source.substring(start + objString.length());
      }
      return source;
   }

   /**
    * Sums the sizes of entries whose character num places after the last '*' equals type.
    */
   public static long typeSize(String [] detailName,char type,int num){
      long count=0;
      for(int i = 0; i < detailName.length; i++)
      {
         if(detailName[i].charAt(detailName[i].lastIndexOf("*") + num)==type || detailName[i].charAt(detailName[i].lastIndexOf("*") + num)==type )
         {count+=Long.valueOf(detailName[i].substring(detailName[i].lastIndexOf("$")+1,detailName[i].lastIndexOf("*")).toString()).longValue();}
      }
      return count;
   }
}
