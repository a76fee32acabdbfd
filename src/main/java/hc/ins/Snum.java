/*
 * verifySerialNumber splits a serial into fields and takes a base value from its second field. It
 * then steps up from that base by an increment that findIncreament derives from the stored license
 * string, until it meets or passes the sum of the last two fields. setPassword must run before
 * verification. writeHeader and writeToFileSnum add the header text, the current time and a number
 * derived from the password, either to the end of a plain file or, through a temporary copy of an
 * archive, to the end of one named entry. saveSerNr writes a serial to a file after creating its
 * parent folders.
 */
package hc.ins;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/*
 * Checks serial numbers against the license string and appends
 * license headers to a class file or to an entry of an archive.
 */
public class Snum {
  static boolean debug = false;
  String licenseString;
  public Snum() { 
  }
  // Builds a ten-digit check value from the given number string
  long chkFunction1(String okay, String PassString) {
    // Whatever okay holds on entry, it is replaced here by a fixed digit string that is used only
    // as padding.
    okay = "13524";
    long NumInt;
    long val;
    long result;
    long CheckSum;
    // PassString must parse as a long; otherwise NumberFormatException is thrown, and
    // verifySerialNumber passes it on to its caller.
    NumInt = Long.valueOf(PassString).longValue();
    result = (NumInt * 7);
    String hc = Long.toString(result);
    if (hc.startsWith("0")) {
      hc = hc.substring(1);
    }
    // Pads the product to five digits from the fixed string, then appends how many digits were
    // added as the sixth digit.
    int length5 = 5 - hc.length();
    hc = hc + okay.substring(0, 5 - hc.length());
    val = length5;
    hc = hc + Long.toString(val);
    // Appends the sum of the fifth and sixth digits, then repeats digits four and five, and
    // finally pads to ten digits from the fixed string.
    CheckSum = Long.valueOf(hc.substring(4, 5)) + Long.valueOf(hc.substring(5, 6));		hc = hc + Long.toString(CheckSum);		hc = hc + hc.substring(3, 5);
    hc = hc + okay.substring(0, 10 - hc.length());
    return Long.valueOf(hc);
  }  long chkFunction2(String PassString, String S1) {
    return 0;
  } 
 int getFunctionNo(String SerialNO) {	
	
		return 0;
	}  int findIncreament(long CheckSum) throws NumberFormatException {
    String G4 = new String();
    String G3 = new String();
    String G1 = new String();
    long CS = new Long(0).longValue();
    // Multiplies by 8/5 with integer division, adds 3, then folds the result to two digits. For
    // 100: 100*8/5+3 = 163, and 1+63 = 64.
    G4 = String.valueOf(((CheckSum * 8) / 5) + 3);
    // Reduce to at most two digits by adding the leading digit to the rest
    while (G4.length() > 2) {
      G3 = String.valueOf(G4.charAt(0));
      G1 = G4.substring(1, G4.length());
      G4 = String.valueOf(Integer.parseInt(G3) + Integer.parseInt(G1));
    }
    return Integer.parseInt(G4);
  }  static boolean createDirs(String nm) {
    File f = new File(nm);
    if (!f.exists()) {
      try {
              f.mkdirs();
             }
      catch (SecurityException e) {
        System.err.println("can not create directory '" + nm + "'");
        return false;
      }
    }
    else {
      if (!f.isDirectory()) {
        System.err.println("can not create directory '" + nm + "'");
        return false;
      }
    }
    return true;
  }  public static boolean saveSerNr(String filename, String serNum) {
    File f;
            //Save the serial number to the given file
    int l = filename.lastIndexOf(File.separator);
    if (l == -1) {
      f = new File("." + File.separator);
    }
    else {
      f = new File(filename.substring(0, l + 1));
    }
    if (!createDirs(f.getPath())) {
      return false;
    }
    f = new File(filename);
    // Deleting first matters because "rw" mode does not truncate, so a shorter serial would leave
    // old bytes after it.
    if (f.exists()) {
      f.delete();
    }
    try {
      RandomAccessFile fout = new RandomAccessFile(f, "rw");
      fout.seek(0);
      fout.writeBytes(serNum);
      fout.close();
    }
    catch (Exception e) {
      // Any I/O failure while writing gives false.
      return false;
    }
              
    return true;
  } 
public boolean verifySerialNumber(String SerialNO) 
		 {
		       int i = 0;
		       int fno = 0;
		       long CNT = new Long(0).longValue();
		       long vall = 0;
		       int incNO = 0;
		       Long x = new Long(0);
		                // Serials shorter than 17 chars are rejected. Chars 0 to 3 form S1 and
		                // chars 5 to 8 form S2; the chars at 4 and 9 are not read.
		                if (SerialNO.length() < 17) return false;
		         String S1 = new String(SerialNO.substring(0, 4));
		                String S2 = new String(SerialNO.substring(5, 9));
		      // Relies on setPassword having stored the license string first.
		      long NumInt = new Long(ExpressionSolver.getIntFromPass(licenseString));
				Long K1=new Long(0);Integer K2=new Integer(0);
		                try{
		                // Chars 10 and 11, and chars 12 to the end, must parse as numbers; any
		                // other text rejects the serial.
		                K1=Long.valueOf(SerialNO.substring(12, SerialNO.length()));
		                K2=Integer.valueOf(SerialNO.substring(10, 12));
		          }catch(NumberFormatException e){
		            return false;
		            }
		                
		                 // getFunctionNo as shown returns 0, so fno is 1 and chkFunction1 supplies
		                 // the base value.
		                 int FNO = getFunctionNo(S1);
		       if (FNO <= 4)
		                        fno = 1; //the first function
		                else if  (FNO > 4)
		                        fno = 2; 
		                switch (fno){
		                case 1:
		                        CNT = chkFunction1(S1, S2);
		                        break;
		                case 2:
		                        CNT = chkFunction2(S1, S2);
		                break;
		      }
		        		try {
		        incNO = findIncreament(NumInt); //find the increment no.
		          vall = CNT + ((NumInt-1) * incNO);
		                // The serial is accepted when K1 plus K2 equals CNT plus a whole number of
		                // incNO steps. val2 steps upward until it reaches or passes that sum.
		                long withPass = Long.parseLong(String.valueOf(K1+K2));
		                long val2 = CNT;
                	while (val2 <= withPass) {
        	                if (withPass == val2)
        	                    return true;
        	                else
        	                    val2 = val2 + incNO;
        	            }
		        }
		           catch (Exception e) {
		                // Any exception from findIncreament or the stepping rejects the serial.
		                return false;
		        }
		        return false;
		    }  public void setPassword(String pa){
	
		licenseString = pa;
	}  public static boolean writeHeader(String argv0, String CRCFileName,
                                      String header, String Pass, boolean chkS) {
    // There are three cases. A folder must contain Snum.class and may not have an entry name. A
    // plain file with no entry name gets the header appended directly. Otherwise the file must be
    // an archive that contains the named entry, and it is rewritten.
    File i = new File(argv0);
    String CRCEntry =  CRCFileName;
    if (i.isDirectory()) {
    	//If i is a folder and there is an entry then error
    	if (CRCEntry != null && CRCEntry.length() == 0) CRCEntry = null;
       	if (CRCEntry != null) {
    		if (debug) System.out.println("Cannot search for Entry "+CRCEntry+" in a directory"+ i);
    		return false;
    	}
    	File snum = new File(argv0+File.separator+"Snum.class");
        boolean exist = snum.exists();
        if (!exist) {
        	if(debug) System.out.println("file '"+argv0+File.separator+"Snum.class"+"' not found");
        	return false;
        }
        else { // A file type Snum.class exists in the folder , add to it
	         return writeToFileSnum(header, Pass, snum);
        }
    }
	if (CRCEntry != null && CRCEntry.length() == 0) CRCEntry = null;

	if (!i.exists()) {
		if (debug) System.out.println("File " + i + " does not exist");
		return false;
	}

	if (!i.isFile()) return false;
    // True when no entry name was given; it chooses the plain-file branch at the end.
    boolean chkSum = CRCEntry == null;

    if (!chkSum) {
		ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(i);
            if (debug) System.out.println("Valid Zip File");
        }
        catch (ZipException e) {
        	if(debug) System.out.println("Not a valid ZipFile");
            return false;

        }
		catch (IOException e) {
			return false;
		}

    // The archive is opened only to confirm the entry exists, and is closed again before it is
    // streamed and copied.
    if (zipFile.getEntry(CRCEntry) == null) {

            if (debug) System.out.println("File " + i +
                    " does not contain the required Entry " + CRCEntry);

			try{
				zipFile.close();
			}
			catch (IOException ioe) {
				if (debug) System.out.println("Cannot close ZipFile" + zipFile);
				return false;
			}
              return false;
        }
        try {
            zipFile.close();
        	zipFile = null;
       		chkSum = false;
        }
        catch (IOException ioe) {
			if (debug) System.out.println("Cannot close ZipFile" + zipFile);
                 return false;
        }
		ZipInputStream in = null;
		String tmpZip = null;
		ZipOutputStream out = null;
		try {
			in = new ZipInputStream(new BufferedInputStream(new FileInputStream(i), 1024));
			// The copy goes to the first ii<j>.tmp name in the archive's folder that does not
			// exist yet, so existing files are skipped.
			File tmpFile = new File(new File(i.getParent()).getAbsolutePath() +
			File.separator + "ii");
			int j = 0;
			while (true) {
				if (!(new File(tmpFile + String.valueOf(j) + ".tmp")).exists()) break;
				else ++j;
			}
			tmpFile = new File(tmpFile + String.valueOf(j) + ".tmp");
            tmpZip = tmpFile.getPath();
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmpZip), 1024));
		}
		catch (Exception e) {
			return false;

        }
		ZipEntry entry = null;
		String name;
		name = CRCEntry;

		ZipEntry newEntry = null;
		byte[] buffer = new byte[1024];
		try {
			// Each entry is copied with its name and time. Only after the named entry's data are
			// the header, the current time and the password-derived number written, so they end up
			// at the end of that entry.
			while ((entry = in.getNextEntry()) != null) {
				DataInputStream iis = new DataInputStream(new BufferedInputStream(in, 1024));
				//copy the entry
				long timeStamp = entry.getTime();
				newEntry = new ZipEntry(entry.getName());
				if (timeStamp != -1) newEntry.setTime(timeStamp);
				out.putNextEntry(newEntry);
				int read = 0;
				// read returns -1 at the end of the current entry, so each copy stops at its own
				// entry.
				while ((read = iis.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				if (entry.getName().equals(name)) {
					//write the dates
					Long currentDate = new Long(System.currentTimeMillis());
					long head = ExpressionSolver.getIntFromPass(Pass);

					// iout is left open, since closing it would close out before the other entries
					// are written.
					DataOutputStream iout = new DataOutputStream(out);
					iout.writeBytes(header);
					iout.writeLong(currentDate.longValue());
					iout.writeLong(head);
				}
				out.closeEntry();
			}
        }
        catch (Exception e) {
	if (debug) System.out.println("EHSANLL" + e.getMessage() + "Error");
		 return false;
       }
		try {
			in.close();
			out.close();
        }
        catch(Exception e) {
		if (debug) System.out.println("Error in closing Files");
		     return false;
       	}
   		File f = new File(tmpZip);
        try {
   			// The original must be deleted before the temporary copy can take its name. If the
   			// rename then fails, false is returned and the content exists only in the temporary
   			// file.
   			if (!i.delete()) {
   				return false;
   			}
   			if(!f.renameTo(i)) return false;
        }
        catch(SecurityException e) {
        	return false;
        }
		 return true;
	}
	else {
	    // This is the plain-file case, reached when no entry name was given.
	    File snum = i;
        if (!snum.exists()) {
         	if(debug) System.out.println("file '"+argv0+File.separator+"Snum.class"+"' not found");
		     return false;
		 }
		if (CRCEntry != null) {
    		if (debug) System.out.println("Cannot search for Entry "+CRCEntry+" in a normal file"+ i);
    		return false;
    	}
		 return writeToFileSnum(header, Pass, snum);
	}
}

/**
 * Cuts Pass at its last '|' before deriving the number, while the archive branch uses Pass whole.
 * It then appends at the file's current length: the header as one byte per char (the low byte),
 * then two 8-byte big-endian longs, the current time in milliseconds and the derived number.
 */
static boolean writeToFileSnum(String header, String Pass, File f)  {
		 

    if (Pass.lastIndexOf("|") != -1) {
        Pass = Pass.substring(0,Pass.lastIndexOf("|"));
    }
		long head = ExpressionSolver.getIntFromPass(Pass);
	         
long passInteger = 0;	
try {
		passInteger = Long.parseLong(String.valueOf(head));
	} catch (Exception e) {
		e.printStackTrace();
		return false;
	}
	
		    try {
		         RandomAccessFile fout = new RandomAccessFile(f, "rw");
		         fout.seek(f.length());
	             fout.writeBytes(header);
	             fout.writeLong(System.currentTimeMillis());
	             fout.writeLong(passInteger);    
	             fout.close();
		    }
		    catch (Exception e) {
		     return false;
		    }

		    return true;
  }}
