/*
 * Loads a list file into two parallel lists, so each non-blank trimmed line gives one entry in
 * urlList and one in deslist at the same index. The text before the first tab, or before the first
 * space when there is no tab, is the URL; the rest, trimmed, is the description. A line with
 * neither gives an empty description.
 */
package object.installable;

import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import unnamed.ObjectList;

public class ListFile {
    
    public ObjectList spareList = null;
    
    public ObjectList urlList = null;
    
    public ObjectList deslist = null;
    
    public int lineCount = 0;
    
    public String currentLine;
    
    public ListFile(String listfile)throws halcexcep{
        spareList = new ObjectList();
        urlList = new ObjectList();
        deslist = new ObjectList();
        int pos = 0;
        try {
            File currentFile = new File(listfile);
            BufferedReader fileIn = new BufferedReader(new FileReader(currentFile));
            // currentLine is null once the loop ends. For "page.html  Main page" the first space
            // is at index 9, giving "page.html" and "Main page".
            while((currentLine = fileIn.readLine()) != null){
                currentLine = currentLine.trim();
                if(currentLine.length() > 0){
                    pos = currentLine.indexOf((int) '\t');
                    if (pos == -1)
                        pos = currentLine.indexOf((int)' ');
                    if(pos != -1){
                        urlList.add( currentLine.substring(0, pos).trim());
                        deslist.add( currentLine.substring(pos).trim());
                    }
                    else{
                    	urlList.add( currentLine);
                        deslist.add("");
                    }
               }
            }
            fileIn.close();
        }
        catch(java.io.FileNotFoundException fex){
        	throw new halcexcep(65532, "ListLink object", "halc.resource.ObjRuntmErrRes");
        }
        catch(java.io.IOException ioe){
        	throw new halcexcep(65532, "ListLink object", "halc.resource.ObjRuntmErrRes");
        }

    }

    public ObjectList getDeslist()    {
        return deslist;
    }
    
    public ObjectList getURLlist(){
        return urlList;
    }

}
