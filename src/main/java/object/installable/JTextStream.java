/*
 * Wraps a RandomAccessFile as a script-visible text stream opened for reading, writing or
 * appending, and tracks the current line and column. Read and ReadAll decode bytes with the
 * platform default charset. Writes go through a PrintWriter into an in-memory buffer whose bytes
 * are copied to the file and then cleared. Read, ReadAll and Write call CalcLineAndCol, which
 * advances line and column from the text and peeks at the next byte to set atEndOfLine; ReadLine
 * and the WriteLine methods set the counters directly. getProp and invokeM map script names to
 * these methods by position in propNames and methodNames, and turn IOException into error 450.
 */
package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import script.dT.basicData;

import util.hcstr.hcstring;

public class JTextStream
  implements halcwrap,basicData
{
   /**
    * The writer only fills buffer; nothing reaches the file until the buffer bytes are copied by
    * Write or WriteLine.
    */
   public PrintWriter writer;
   public ByteArrayOutputStream buffer;
   public RandomAccessFile file;   
   public static String[] propNames=
   { "AtEndOfLine","AtEndOfStream","Close","Column",
     "Line","ReadAll","ReadBytes","ReadLine","SkipLine",
     "WriteLine" };
    
   public static String[] methodNames=
   { "Close","Read","ReadAll","ReadBytes","ReadLine",
     "Skip","SkipLine","Write","WriteBlankLines","WriteLine"  };
    
   public int refCount=0;
   /**
    * Both counters are 1-based and are reset to 1 by open.
    */
   public int column;
   public boolean atEndOfLine;
   public boolean atEndOfStream;
   public int line;
   public boolean create;
   public int mode;
  
   // A file that cannot be opened raises the error from open.
   public JTextStream(java.lang.String fileName) throws halcexcep
   {
      buffer=new ByteArrayOutputStream();
      writer=new PrintWriter(buffer);
      
      open(fileName, 1, false); // for reading
   };


   /**
    * The mode is handed to open unchanged; values other than 1, 2 and 8 leave the file closed
    * again.
    */
   public JTextStream(String fileName,
                      int mode) throws halcexcep
   {
      buffer=new ByteArrayOutputStream();
      writer=new PrintWriter(buffer);

      open(fileName, mode, false);
   };

   
   public JTextStream( java.lang.String fileName,
                       int mode,
                       boolean create) throws halcexcep
   {
      buffer=new ByteArrayOutputStream();
      writer=new PrintWriter(buffer);

      open(fileName, mode, create);
   };


   public void CalcLineAndCol(String chars) throws IOException
   {
	 int c;                    // position of found '\n'
	 int i=0;                  // position after the last '\n'
	 int lines=0;              // number of '\n' found
	 while (true) {
	   c= chars.indexOf('\n', i);
		  if (c==-1) break;
	      i=c+1;
		  lines++;
	 }

	 if (lines==0) {
		// add length of string to column
		column+=chars.length()-i;
		}
	 else {
		 column=(chars.length()-i)+1;
		 line+=lines;
	}

	// At the end of the stream atEndOfLine is true. Otherwise the next byte, and on Windows also
	// the one after it, is peeked to detect a line end. The seek back makes the peek consume
	// nothing.
	if (getAtEndOfStream()) {
	 this.atEndOfLine=true;
	} else {
	  long pos=file.getFilePointer();
	 this.atEndOfLine=false;
	 int ch=file.read();
	 if (ch=='\n') this.atEndOfLine=true;
	 if (JFileSystemObject.IsWinSys) {
	    int ch2=file.read();
	    if (ch=='\r' && ch2=='\n')
		  this.atEndOfLine=true;
	 }
	 file.seek(pos);
	}
   }


   /**
    * An IOException from closing the file is ignored, and the writer and buffer are still
    * released. Since the fields become null, Close must be the last call on the stream.
    */
   public void Close()
   {
     try {
	   file.close();
	   file=null;
    } catch (java.io.IOException caught) {}
    writer.close();
    writer=null;
    buffer=null;
   }



   // mode: 1 = for reading, 2 = for writing, 8 = for appending
   private void open(java.lang.String fileName,
                     int mode,
                     boolean create) throws halcexcep
   {
	   try {
	      this.mode=mode;
	      this.create=create;
		  column=1;
		  line=1;
          java.io.File f = new java.io.File(fileName);
          // Write mode deletes an existing file, so writing starts on an empty file; read and
          // append keep its contents.
          if(f.exists()){
             if(mode==2){
               f.delete();
             }
          }
          // Only read mode uses "r". Write and append use "rw", which creates the file when it is
          // missing.
          if(mode==1){
              file= new RandomAccessFile(fileName,"r");
          }else{
              file= new RandomAccessFile(fileName,"rw");
          }
          // A read stream starts with both flags false. A write or append stream starts at the end
          // of its file, so both flags are true. Append seeks past the existing bytes so that
          // writes extend them.
          switch(mode)
          {
             case 1:
                atEndOfLine=false;
                atEndOfStream=false;
                break;
                            
             case 2:
                atEndOfLine=true;
                atEndOfStream=true;
                break;
          
             case 8:
                atEndOfLine=true;
                atEndOfStream=true;
        	    file.seek(file.length());
                break;
                             
             default:
                file.close();
                return;
          }
       }catch(Exception ee){
          // Any failure while opening closes the file. Error 424 reaches the caller only when that
          // close itself throws, which includes the case where no file was ever assigned.
          try{
             file.close(); 
          }catch(Exception e1){
             throw new halcexcep(424, null, null);
          };
        
       };
   }


   
   
   public String Read(int numbChars) throws IOException
   {
	 String chars;
	 int c;
	  
     // Reads at most numbChars bytes in one call, so fewer may come back near the end. At end of
     // file read gives -1, which is turned into 0 and yields an empty string.
     if (numbChars==0) 
         return ""; 
	 byte[] buffer=new byte[numbChars];
	 c=file.read(buffer);
	 if (c<0) c=0;
  	 chars =new String(buffer,0,c);
	 
     CalcLineAndCol(chars);
     return chars;	 
   }


   public String ReadAll() throws halcexcep
   {
    
     int c;
     // The file is read in 64 KiB chunks and decoded as a whole. An IOException returns
     // whatever text was gathered so far.
     byte buf[] = new byte[1024*64];
     String AllText=new String();
     ByteArrayOutputStream all=new ByteArrayOutputStream();

      
     try{
       while((c=file.read(buf))!=-1)
       {
         all.write(buf,0,c);
       };
       // The bytes are decoded once as a whole, so a multi-byte character is never split at a 64
       // KiB boundary.
       AllText=new String(all.toByteArray());

       CalcLineAndCol(AllText);
    
     }catch(IOException ee){ AllText=new String(all.toByteArray()); };
     return AllText;
   } 



   public byte[] ReadBytes() throws halcexcep
   {
      try{
           // Takes every byte from the current position to the end. Line and column are not
           // updated here.
           int len =(int)(file.length()-file.getFilePointer());
	       byte buf[] = new byte[len];
	       file.readFully(buf);
	       return buf;
      }catch(IOException ee){};
      
      return new byte[0];
   }   
   

   public String ReadLine() throws halcexcep
   {
	 String chars="";
     int c;
	 long position=0;
	 long len=0;


	 // If the position or length query fails, both stay 0, and the check below then reports end of
	 // stream.
	 try {
	   position=file.getFilePointer();
	   len=file.length();
	 }catch(IOException exc){};

	 
	 // Reading at or past the last byte raises error 62 rather than returning an empty string.
	 if (position>=len)  // there´s nothing more to read
	   {
	     throw new halcexcep(62,"Runtime error","halc.resource.ObjRuntmErrRes");
	   }
	   
	 // Read until the next CR or LF (or EOF)
	 
	
     try{
       // RandomAccessFile.readLine maps each byte to one char and strips the line terminator;
       // those bytes are then decoded as Read and ReadAll decode them.
       chars=file.readLine();
       chars=new String(chars.getBytes("ISO-8859-1"));
       c=chars.indexOf('\r');
       if (c!=-1) 
       {
         if (c>0) 
            chars=chars.substring(0,c);
	     else if (c==0 && chars.length()>0)
		    chars=chars.substring(1);
	      else
	        chars="";
               
      }
     }catch(IOException ee){ throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes"); };
     // The line grows by one and the column resets to 1 whatever the length of the line.
     // atEndOfLine is cleared without the peek that CalcLineAndCol does.
     line++;
     column=1;
     atEndOfLine=false;	// We read until EOL, so AtEndOfLine is false.
     return chars;
   }
   

   public void Skip(int numbChars) throws IOException
   {
	 // Skipped text is read and dropped, so line, column and atEndOfLine move exactly as for Read.
	 Read(numbChars);
   }
   
   
   public void SkipLine() throws halcexcep
   {
	 // At end of stream this raises error 62, as ReadLine does.
	 ReadLine();
   }
   
   
   public void Write(java.lang.String chars) throws IOException
   {
	 writer.print(chars);
	 writer.flush();
	 file.write(buffer.toByteArray());
	 buffer.reset();
	 CalcLineAndCol(chars);
   }

   
   public void WriteBlankLines(int numbLines) throws IOException
   {
	 // A zero or negative count writes nothing; each blank line is one WriteLine call.
	 while (numbLines>0) 
	 {
	   WriteLine(); //  write a newline
	   numbLines--;
	  }
   }

   
   public void WriteLine() throws IOException
   {
	 // Using println() ensures that the platform-dependent newline
	 // combination is used.
	 writer.println();
	 writer.flush();
	 file.write(buffer.toByteArray());
	 buffer.reset();
	 // The counters are set directly rather than through CalcLineAndCol, so atEndOfLine keeps its
	 // previous value.
	 line++;
	 column=1;
   }
   

   public void WriteLine(java.lang.String chars) throws IOException
   {
	 writer.println(chars);
	 writer.flush();
	 file.write(buffer.toByteArray());
	 buffer.reset();
	 // Even when chars contains newlines, line grows by exactly one.
	 line++;
	 column=1;
   }


  public void addRef(int val){ refCount+=val;};
  public void destroy(){};
  
  public boolean getAtEndOfLine()
  {
    return atEndOfLine;
  };

  
  public boolean getAtEndOfStream()  throws IOException
  {
    // Recomputed from the file pointer and length on each call; the stored field is only as
    // current as the last call.
    if(file.getFilePointer()>=file.length())
    {
      atEndOfStream=true;
    }else{
      atEndOfStream=false;
    }
  
    return atEndOfStream;
  };
   

  public int getColumn(){ return column; };
  
  public halctype getDeftProp() throws halcexcep
  {
    halctype result=new halctype(); 

    result.type=12; // string
    // Returns the string "[Object]" even though hasDefProp reports false.
    result.s="[Object]";
    return result;     
  }; 


  public int getLine(){ return line;};
   
  public String[] getMethodNames() { return methodNames;  };
  public Object getObject(){ return null; };
   
  
  public halctype getProp( String tokenName ) throws halcexcep
  {

    int index=0;
    boolean atEnd=false;
    int number=0;
    halctype result=new halctype(); 
    // Case numbers follow the order of propNames. Entries 2 and 5 to 9 run the like-named methods,
    // so reading such a property closes, reads, skips or writes. Booleans come back with d set to
    // -1 for true and 0 for false.
    index=hcstring.findstring(propNames,tokenName)   ;
   
    try{
      switch(index)
      {
         case 0: 
          atEnd=getAtEndOfLine();
          result.type=2; // boolean
           if(atEnd) result.d=-1;
           else result.d=0;  
           return result;     
         
         
         case 1: 
           atEnd=getAtEndOfStream();
           result.type=2;
           if(atEnd) result.d=-1;
           else result.d=0;
           return result;
         
         
         case 2: 
             Close();
             result.type=1; // nothing to return
             return result;
           
         case 3: 
             number=getColumn();
             result.type=4; // integer
             result.d=number;
             return result;
           
         case 4: 
             number=getLine();
           
             result.type=4;
             result.d=number;
             return result;
           
         case 5:
             String content=ReadAll();
             result.type=12; // string
             result.s=content;
             return result;
         
         case 6:
              result.type=17; // byte array
              result.obj=ReadBytes();
              return result;
         

         case 7:
              String lineText=ReadLine();
              result.type=12;
              result.s=lineText;      
              return result;
           
         case 8:
             SkipLine();
             result.type=1;      
             return result;
           
         case 9:
            WriteLine();
            result.type=1; 
            return result;
        
        default:
            throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
      }
    }catch(IOException e){
       // Any IOException from the file becomes error 450; a halcexcep, such as error 62 from
       // ReadLine, is passed on unchanged.
       throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");

    }catch(halcexcep he){
       throw he;
    }
  };  


  public String[] getPropNames()
  { 
    return propNames;
  };
   
  public java.lang.String getTypeName()
  {
	 return "TextStream";  
  };
  
  public boolean hasDefProp(){return false;};  
  public boolean hasRef()
  {
      if( refCount==0) {
         return false;
      } else {
         return true;
      }
  };
      
   
  public halctype invokeM( String method, halctype arg ) throws halcexcep
  {
   
      halctype result=new halctype(); 
      String readText;

      String writeText;

      // Dispatches by position in methodNames. The argument is converted with pubopt.toInt for
      // Read, Skip and WriteBlankLines and with pubopt.toString for Write and WriteLine; the other
      // methods ignore it.
      int index= hcstring.findstring(methodNames,method);
      byte[] bytes;
    
      try{
         switch( index )
         {
           case 0: 
               Close();
               result.type=1; // nothing to return;
               return result;
          
          
           case 1: 
                readText = Read( pubopt.toInt(arg));
                result.type=12; // string
                result.s=readText;      
                return result;
          
          
           case 2: 
                String content=ReadAll();
                result.type=12;
                result.s=content;
                return result;
          
          
           case 3:
              bytes =ReadBytes();
              result.type=17; // byte array
              result.obj= bytes;
              return result;
               
               
           case 4: 
              String lineText=ReadLine();
              result.type=12;
              result.s=lineText;      
              return result;
          
               
           case 5: 
              Skip(pubopt.toInt(arg)); 
              result.type=1; 
              return result;
          

           case 6: 
              SkipLine();
              result.type=1;         
              return result;
          
           case 7: 
              writeText=pubopt.toString(arg);
              Write(writeText);
              result.type=1; 
              return result;
           
          
           case 8: 
             WriteBlankLines(pubopt.toInt(arg));
             result.type=1;      
             return result;
         
            case 9: 
               writeText=pubopt.toString(arg);
               WriteLine(writeText);
               result.type=1;
               return result;
         
            default:
                throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
        }
      }catch(IOException e){
         throw new halcexcep(450,"Runtime error","halc.resource.ObjRuntmErrRes");
      }catch(halcexcep he){
         throw he;
      }   
    
    // never here
  };  
   
   
   
  public halctype invokeM( String method, halctype[] altvv) throws halcexcep
  {
    // No method here takes several arguments, so every call in array form gets error 438.
    throw new halcexcep(438,"Runtime error","halc.resource.ObjRuntmErrRes");
  };
   

   // Simple manual test: writes the given text into the given file
  public static void main(String[] args) 
   {
       try {  
          // args[0] is the file name and args[1] the text. Mode 2 empties any existing file; the
          // text line is followed by six empty lines.
          JTextStream TS= new JTextStream( args[0], 2);
          TS.WriteLine(args[1]);
          TS.WriteLine();
		  TS.WriteBlankLines(5);
          TS.Close();
		} catch (Exception caught)
			{
			  caught.printStackTrace();   
    	      System.out.println("**********************************");
              System.out.println("usage: java object.installable.JTextStream filename text"); 
		};
  }
  
  public void setDeftProp(halctype value)  throws halcexcep
  {
     throw new halcexcep(65535,"TextStream Object","halc.resource.ObjRuntmErrRes");
  };
  
  public void setProp(java.lang.String pname, halctype value) throws halcexcep
  {
       // Every property is read-only, so any assignment raises error 438.
       throw new halcexcep(438,
           "Runtime error","halc.resource.ObjRuntmErrRes");
   };  
   
   
  public void setProp(java.lang.String pname, halctype[] values) throws halcexcep
  {
    throw new halcexcep(438,
            "Runtime error","halc.resource.ObjRuntmErrRes");
   };  

} // class
