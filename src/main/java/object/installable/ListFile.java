/*
 * Parses a text file in which each line holds a URL, optionally followed by a description, into
 * the parallel vectors URLlist and deslist. Entries at the same index belong together. All parsing
 * happens in the constructor, and a missing or unreadable file raises error 65532.
 */
package object.installable;

import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import util.vect.HalcVector;

public class ListFile {
	
     public HalcVector entries=null;
     public HalcVector URLlist=null ;
     public HalcVector deslist=null;
	 public int count=0;
     /**
      * Holds each line as it is read; after a successful parse it is null, because the loop stops
      * on a null line.
      */
     public String currentLine;
	
	 public ListFile(String filename) throws halcexcep
	 {
	  
   	  
	   	   entries=new HalcVector();
	   	   URLlist=new HalcVector();
           deslist=new HalcVector();
		   count=0;
		   try {
		      File f = new File(filename);
			  BufferedReader r = new BufferedReader(new FileReader(f));
			  try {
			  while ((currentLine = r.readLine()) != null) 
			  {
			  		 
			  		 // Blank and whitespace-only lines are skipped and add nothing to either
			  		 // vector.
			  		 if (currentLine.trim().length()>0)
				     {
				      currentLine=currentLine.trim();
				      int tabIndex = currentLine.indexOf('\t');
				      // The first tab splits the line, and the first space is used only when there
				      // is no tab. For example, "a.html\tMy page" gives the URL "a.html" and the
				      // description "My page".
				      if(tabIndex==-1) tabIndex=currentLine.indexOf(' ');
				      if (tabIndex !=-1)  // its a "url des" line
				       {
                              String url = currentLine.substring(0, tabIndex).trim();
				            String des= currentLine.substring(tabIndex).trim();
                          URLlist.addElement(url);
					      deslist.addElement(des);
				       }
				      else  { 
				      	// its a url line
	                          String url = currentLine;
	                          // With no separator, the whole trimmed line is the URL and the
	                          // description is empty, which keeps both vectors the same length.
	                          String des="";
	                          URLlist.addElement(url);
						      deslist.addElement(des); 
					        
	                   }
			  }
		 }
			  } finally {
        // The reader is closed even when readLine throws, before that error is turned into error
        // 65532.
        r.close();
			  }
	   } catch (FileNotFoundException ee) {
		    throw new halcexcep(65532,"ListLink object","halc.resource.ObjRuntmErrRes"); 
    	 } 
         catch (IOException ee) {
    		throw new halcexcep(65532,"ListLink object","halc.resource.ObjRuntmErrRes"); 
         }
  };
  public HalcVector getDeslist(){return deslist;};
  public HalcVector getURLlist(){return URLlist;};


}
