/*
 * Deletes setup.dll, and also the _IBITMP folder under the user's home if the first argument is
 * "0", after a two-second pause, and prints each result to stdout. Any other argument deletes
 * nothing.
 */
import java.io.File;

public class Cleaner {
    public static void main(String[] args) {
        // Get home directory.
        String tmpDir = System.getProperty("user.home") + File.separator + "_IBITMP";
        
        // Construct names.
        String setupDll  = tmpDir + File.separator + "setup.dll";
        
        // Construct files needed to be deleted.
        String[] files = null;
        // The DLL is listed before its folder because File.delete removes only an empty directory.
        // With "1" the folder stays.
        if (args[0].compareTo("0") == 0 ) {
            files = new String[2];
            files[0] = setupDll;
            files[1] = tmpDir;
        }
        else if (args[0].compareTo("1") == 0 ) {
            files = new String[1];
            files[0] = setupDll;
        }
        
        // Wait before removing the files.
        try {
            // An interrupt only cuts the pause short, and deletion still goes ahead.
            Thread.sleep(2000);
        }
        catch (InterruptedException e) {
        }
        
        // Remove all files.
        if (files != null) {
            removeTmpFiles(files);
        }
    }
    
    /**
     * Remove the given temporary files.
     * @param argFiles set of files.
     */
    public static void removeTmpFiles(String[] argFiles) {
        for (int i = 0; i < argFiles.length; i++) {
            File file = new File(argFiles[i]);
            try {
                // A missing file or a non-empty folder makes delete return false, which prints the
                // failure message. A SecurityException skips that entry silently and the loop
                // moves on.
                boolean deleted = file.delete();
                if (!deleted) {
                    System.out.println("Can not delete '" + argFiles[i] + "'");
                }
                else {
                    System.out.println("'" + argFiles[i] + "' deleted");
                }
            }
            catch (SecurityException ex) {
            }
        }
    }
}
