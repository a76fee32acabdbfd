/*
 * Acts as the script-facing response object of an ASP-style page engine. It sends page text and
 * bytes to the servlet output stream or, when built from a file name, to an HTML file. With Buffer
 * on, Write and BinaryWrite only queue data until Flush, End or Clear decide its fate. Script code
 * reaches it by name: getProp, setProp and invokeM look the name up in propNames or methodNames
 * and switch on its position to the typed methods. The flags committed and isEnd are shared across
 * calls; once output is committed, header, status, cookie and redirect changes are refused. It
 * also manages response cookies and appends lines to log files.
 */
package object.buildin;

import admin.LogContent;

import halc.com.ResponseInterface;
import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import script.dT.basicData;

import servlet.http.AspServletResponse;
import servlet.http.util.SysInfo;

import unnamed.DateValueConverter;
import unnamed.HttpDate;

import util.hcstr.hcstring;
import util.vect.HalcVector;

public class response implements halcwrap, basicData, ResponseInterface {

     /**
      * When true, Write and BinaryWrite only queue into pendingText and pendingBinary; nothing
      * reaches the stream until Flush or End.
      */
     public boolean bufferEnabled=false;
     public boolean cacheControl;
     public String contentType="text/html";
     public String charset;
     public String pics;
     public String status="200 OK";
     public int expires;
     public double expiresAbsolute;
     public boolean isClientConnected;
     /**
      * Cookies created through the cookies methods, keyed by name and also reachable by index.
      */
     public collection cookieStore;
     public HttpServletResponse httpResponse;
     /**
      * Text written since the last BinaryWrite; it is moved into pendingBinary whenever a binary
      * chunk is queued after it.
      */
     public StringBuffer pendingText=null;
     public int pendingCount=0;
     /**
      * Queue of StringBuffer text and byte[] chunks kept in call order for Flush to replay.
      */
     public HalcVector pendingBinary=null;
     public ServletOutputStream outputStream=null;
     /**
      * Offline mode, set only by the file-name constructor: Write goes to HtmlFile, and
      * content-type and Expires changes skip the servlet response.
      */
     public boolean In_Dos=false;
     public FileOutputStream HtmlFile;
     public String[] Htmls;
     /**
      * Set by End and Redirect, and whenever writing to the stream or a log fails.
      */
     public boolean isEnd=false;
     /**
      * Becomes true once bytes reach the stream; AddHeader, Redirect, setStatus, setBuffer and the
      * cookie setters check it.
      */
     public boolean committed=false;
     public LogContent LC;
     public session ss=null;
     public HttpServletRequest request=null;
     /**
      * The position of each name is the case number used by getProp and setProp, so reordering
      * this array changes which property a name reaches.
      */
     public String[] propNames = { "Buffer", "CacheControl", "Charset", "Clear", "ContentType", "Cookies", "End", "Expires",
               "ExpiresAbsolute", "Flush", "IsClientConnected", "Pics", "Status" };
     /**
      * The position of each name is the case number used in invokeM(String, halctype); a reorder
      * would dispatch names to the wrong methods.
      */
     public String[] methodNames = { "AddHeader", "AppendToLog", "BinaryWrite", "Clear", "cookies", "End", "Expires", "Flush",
               "Redirect", "Write", "WriteBlock" };


     /**
      * If the servlet output stream cannot be obtained, the object starts with isEnd already set
      * and a null stream.
      */
     public response( HttpServletRequest request, HttpServletResponse response ) {

          this.httpResponse = response;
          this.request = request;

          cookieStore=new collection();
          try{
               outputStream = httpResponse.getOutputStream();
          }catch( IOException e){
               System.gc();
               e.printStackTrace();
               isEnd = true;
          }
     }


     /**
      * An open failure is swallowed, leaving HtmlFile null; the object is in offline mode either
      * way.
      */
     public response( String fileName ) {
          try{
               HtmlFile=new FileOutputStream( fileName );
          }
          catch ( Exception e ) {
          }
          In_Dos=true;
     }

     public void AddHeader( String name, String value ) throws halcexcep {
          // Headers can still be set after output when buffering is off; only buffered, committed
          // output is refused, with error 65529.
          if ( committed && bufferEnabled ) {
               throw new halcexcep( 65529, "Response Object","halc.resource.ObjRuntmErrRes" );
          }
          httpResponse.setHeader( name, value );
     }


     /**
      * Appends one line to a daily file under the home path's logs folder, named "ex" plus
      * two-digit year, month and day. For example, getYear() 105 becomes 5 and then "05", and
      * month index 2 becomes "03".
      */
     public void AppendToLog( String s ) throws halcexcep {
               Date dt = new Date();
               String fid = "ex";
               int year = dt.getYear();
               // getYear counts from 1900, so subtracting 100 once turns 100-199 into a two-digit
               // year.
               if ( year >= 100 ) {
                    year = year - 100;
               }
               String FL = String.valueOf( year );
               if ( FL.length() == 1 ) {
                    FL = ( "0" ).concat( FL );
               }
               FL = fid.concat( FL );

               String M = String.valueOf( dt.getMonth() + 1 );
               if ( M.length() == 1 ) {
                    M = ( "0" ).concat( M );
               }
               FL = FL.concat( M );

               String D = String.valueOf( dt.getDate() );
               if ( D.length() == 1 ) {
                    D = ( "0" ).concat( D );
               }
               FL = FL.concat( D );

               fid = FL.concat( ".log" );

               String logFile = String.valueOf( SysInfo.getHomePath() ).concat( File.separator ).concat( "logs" ).concat( File.separator ).concat( fid );
               String src = s;

               int len = src.length();
               int t = src.indexOf( "," );


               try {

                    File log = new File( logFile );
                    // Mode "rw" creates the file if it is absent; the seek to its current length
                    // makes each write append. Any I/O error is swallowed, so a failed log line is
                    // silently lost.
                    RandomAccessFile fo = new RandomAccessFile( log, "rw" );

                    if ( log.exists() ) {
                         fo.seek( log.length() );
                    }
                    try {
                         fo.write( src.getBytes() );
                         fo.write( '\n' );
                    } finally {
                         fo.close();
                    }

               }
               catch ( Exception e ) {
               }

          }



     /**
      * The string becomes bytes in the platform default encoding, not in the Charset property.
      */
     public void BinaryWrite( String data ) throws halcexcep {
          BinaryWrite( data.getBytes() );
     }

     public void BinaryWrite( byte[] data ) throws halcexcep {
          // In buffered mode each byte array is queued as it is, behind the text written before
          // it, so Flush keeps the order of the Write and BinaryWrite calls.
          if ( bufferEnabled == true ) {
               // The queue is created lazily with an initial capacity of 5.
               if ( pendingBinary == null ) {
                    pendingBinary = new HalcVector( 5 );
               }
               if ( pendingText != null ) {
                    pendingBinary.addElement( pendingText );
                    pendingText = null;
               }
               pendingBinary.addElement( data );
          }
          else {
               try {
                    // Unbuffered bytes go straight out and commit the response; a write failure
                    // ends the page through isEnd.
                    outputStream.write( data );
                    committed=true;
               } catch (Exception e1) {
                    System.gc();
                    e1.printStackTrace();
                    isEnd=true;
               }
          }
     }

     /**
      * Discards everything queued since the last Flush. Without buffering there is nothing to
      * discard, and error 65530 is thrown.
      */
     public void Clear() throws halcexcep 
     {

          if ( bufferEnabled ) 
          {

               pendingText = null;
               pendingBinary=null;
          } else {
               throw new halcexcep( 65530, "Response Object","halc.resource.ObjRuntmErrRes" );
          }

     }

     /**
      * The stream is flushed before the queue is written, and Flush flushes again afterwards. With
      * buffering off, Flush throws, but the catch-all still lets End mark the page finished.
      */
     public void End() throws halcexcep 
     {


          try{
               outputStream.flush();

               this.Flush();

               committed=true;

           }catch(Exception e){}        

          isEnd=true;

     }

     // Print under system type 7; otherwise the bytes of the Charset that was set, or of the
     // default encoding.
     private void writeText( String text ) throws IOException {
          if ( SysInfo.getSysType() == 7 )
               outputStream.print( text );
          else
               outputStream.write( charset == null ? text.getBytes() : text.getBytes( charset ) );
     }

     /**
      * Buffering must be on, or error 65530 is thrown.
      */
     public void Flush() throws halcexcep {

          if ( bufferEnabled == false ) {
               throw new halcexcep( 65530, "Response Object","halc.resource.ObjRuntmErrRes" );
          }

          try {

               // The queue holds binary chunks and the text written before each of them, in call
               // order; the text written after the last BinaryWrite follows.
               if ( pendingBinary != null ) {
                    int size = pendingBinary.size();
                    for ( int i = 0; i < size; i++ ) {
                         Object chunk = pendingBinary.elementAt( i );
                         if ( chunk instanceof byte[] )
                              outputStream.write( (byte[])chunk );
                         else
                              writeText( chunk.toString() );
                    }
               }

               if ( pendingText != null ) {
                    writeText( pendingText.toString() );
               }

               // The queues are cleared only after this flush succeeds. If writing throws, the
               // queued data stays in place and isEnd is set instead.
               outputStream.flush();

               committed=true;
               pendingBinary=null;
               pendingText = null;

          } catch ( Exception e ) {
               System.gc();
               e.printStackTrace();
               isEnd = true;
          }
     }

     /**
      * Like AddHeader, this refuses only when buffered output is already committed. It also marks
      * the session's end page.
      */
     public void Redirect( String url ) throws halcexcep {

          if ( committed && bufferEnabled ) {
               throw new halcexcep( 65529, "Response Object","halc.resource.ObjRuntmErrRes" );
          }
          try {
               if(ss!=null) ss.setEndPage(true);
               httpResponse.sendRedirect( url );

               // On success the queues are dropped, so buffered text never follows the redirect.
               // Any exception is swallowed and leaves isEnd unchanged.
               outputStream.flush();

               committed=true;
               pendingBinary=null;
               pendingText = null;

               isEnd=true;
          }
          catch ( Exception e ) {
          }

     }

     public void Write( double data ) throws Exception 
     {
          Write( String.valueOf( data ) );
     }
     public void Write( long data ) throws Exception {
          Write( String.valueOf( data ) );
     }
     public void Write( Object data ) throws Exception
     {
          // A multivalues or cookie is written as its value; any other object is written through
          // toString. A null object throws from toString.
          if ( data instanceof multivalues ) 
          {
               Write( ( ( multivalues )data ).getValue() );
          } 
          else 
          {
               if ( data instanceof cookie ) {
                    Write( ( ( cookie )data ).getValue() );
               } else {
                    Write( data.toString() );
               }
          }
     }

     public void Write( String data ) throws halcexcep
     {
          // Offline (parseAsp) the page goes to the HTML file, one byte per char.
          if ( In_Dos )
          {
               try
               {
                    // Each char keeps only its low 8 bits. If the file write throws, control falls
                    // through to the buffered or stream path below.
                    byte[] thing = new byte[ data == null ? 0 : data.length() ];
                    for ( int i = 0; i < thing.length; i++ )
                         thing[i] = (byte) data.charAt( i );
                    HtmlFile.write( thing );
                    return;
               }
               catch ( Exception e ) {}
          }
          // A null String writes nothing in either mode.
          if ( data == null )
               return;
          if ( bufferEnabled == true ) 
          {
               if ( pendingText == null ) 
               {
                    // The buffer starts at 1024 chars and grows as text is appended.
                    pendingText = new StringBuffer( 1024 );
               }

               pendingText.append( data );


          } 
          else 
          {
               
               try 
               {
                    
                    // Unbuffered text commits the response at once. A failure is printed and sets
                    // isEnd, and is not thrown to the script.
                    writeText( data );
                    
                    committed=true;

               } 
               catch ( Exception e1 ) 
               {
                    System.gc();
                    e1.printStackTrace();
                    isEnd = true;
               }

          }

     }

     public void Write( boolean data ) throws Exception 
     {
          Write( String.valueOf( data ) );
     }

     /**
      * The argument is a decimal index into Htmls; for example "3" writes Htmls[3]. A non-number
      * or an out-of-range index prints a trace and ends the page.
      */
     public void WriteBlock( String data ) {

          try {
               Write( Htmls[ ( new Integer( data ) ).intValue() ] );
          } catch ( Exception e ) {
               e.printStackTrace( System.out );
               isEnd = true;
          }

     }

     public void WriteLog( String data ) 
     {

          try 
          {

               // With logging disabled, the text goes to the page through Write instead of a file.
               if ( LC.EnableLog == false ) 
               {
                    Write( data );
               } 
               else 
               {
                    File file;
                    RandomAccessFile fo;
                    int i = 0;
                    // Any LogTo other than 1 rotates through numbered files: the first name.i that
                    // is missing or smaller than FileSize is chosen. For example, if name.0 is
                    // full and name.1 holds 200 of 1000 bytes, name.1 receives the data.
                    if ( LC.LogTo != 1 ) 
                    {
                         while ( true ) 
                         {
                              file = new File( LC.LogFileName.concat( "." ).concat( ( new Integer( i ) ).toString() ) );
                              if ( file.exists() && file.length() >= LC.FileSize ) 
                              {
                                   i++;
                              } else {
                                   break;
                              }
                         }
                         fo = new RandomAccessFile( file, "rw" );
                         fo.seek( file.length() );
                    } else 
                    {
                         // With LogTo equal to 1, a single file is deleted once it reaches
                         // FileSize and then starts again empty.
                         file = new File( LC.LogFileName );
                         if ( file.length() >= LC.FileSize ) 
                         {
                              file.delete();
                         }
                         fo = new RandomAccessFile( file, "rw" );
                         fo.seek( file.length() );
                    }
                    try {
                         // Bytes use the platform default encoding and no newline is added, unlike
                         // AppendToLog.
                         fo.write( data.getBytes() );
                    } finally {
                         fo.close();
                    }

               }
          } 
          catch ( Exception e ) 
          {
               e.printStackTrace();
               isEnd = true;
          }

     }

     public void addRef( int hc ) {
     }
     /**
      * Closes the offline HTML file; errors, including a null HtmlFile, are ignored.
      */
     public void close() {
          try{
               HtmlFile.close();
          }catch(Exception e){}
     }
     /**
      * Looks up a cookie by position in cookieStore.
      */
     public Object cookies( int index ) throws halcexcep {

          return cookieStore.getItem( index );
     }
     /**
      * Refused once anything is committed, whether or not buffering is on. An index with no cookie
      * is ignored.
      */
     public void  cookies( int index, String value ) throws halcexcep {

          if ( committed ) {
               throw new halcexcep( 65529, "Response Object","halc.resource.ObjRuntmErrRes" );
          }

          Object c = cookieStore.getItem( index );
          if ( c != null ) {
               ( ( cookie )c ).setValue( value );
          }

     }
     /**
      * Reading an unknown name creates an empty cookie, stores it and adds it to the response. A
      * later setValue on the returned object therefore changes a cookie already attached.
      */
     public Object cookies( String key ) throws halcexcep 
     {

          Object c=cookieStore.getItem( key );
          if ( c == null ) 
          {
               c = new cookie( key, "" );

               String uri = "/";

               // the cookie path is the first segment of the request URI when the URI has a second one
               String rURI = request.getRequestURI();
               int fSlash = -1;
               int sSlash = -1;
               if ( rURI != null && rURI.startsWith( "/" ) ) 
               {
                    fSlash = rURI.indexOf( "/", 1 );
                    sSlash = fSlash;
                    if ( sSlash != -1 ) 
                    {
                         sSlash = rURI.indexOf( "/", sSlash + 1 );
                    }
               }

               // For example, "/app/dir/page.asp" gives fSlash 4 and sSlash 8, so the path is
               // "/app". "/app/page.asp" leaves sSlash -1, so the path stays "/".
               if ( sSlash != -1 ) 
               {

                    uri = rURI.substring( 0, fSlash );
               }

               ( ( Cookie )c ).setPath( uri );

               cookieStore.setItem( key, c );

               httpResponse.addCookie( ( Cookie )c );
          }
          return c;
     }


     /**
      * Updates the stored cookie if one exists; otherwise creates it with the same path rule as
      * cookies(String). Any failure, including the committed check, is printed and not rethrown.
      */
     public void cookies( String name, String value ) throws halcexcep {
          try 
          {
               if (committed)
               {
               throw new halcexcep( 65529, "Response Object","halc.resource.ObjRuntmErrRes" );
               }

               Object c=cookieStore.getItem( name );

               if ( c != null ) {
                    ( ( cookie )c ).setValue( value );
               } else 
               {

                    Cookie cookie = new cookie( name, value );

                    String uri = "/";
                    String rURI = request.getRequestURI();
                    int fSlash = -1;
                    int sSlash = -1;

                    if ( rURI != null && rURI.startsWith( "/" ) ) {
                         fSlash = rURI.indexOf( "/", 1 );
                         sSlash = fSlash;
                         if ( sSlash != -1 ) {
                              sSlash = rURI.indexOf( "/", sSlash + 1 );
                         }
                    }

                    if ( sSlash != -1 ) {
                         uri = rURI.substring( 0, fSlash );
                    }

                    cookie.setPath( uri );

                    cookieStore.setItem( name, cookie );


                    httpResponse.addCookie( cookie );
               }
          } catch ( Exception e ) {
               e.printStackTrace();
          }

     }

     public void destroy() {

     }
     /**
      * Drops references to the servlet response, stream, cookies and queued data, and resets
      * status to "200 OK". The object needs reinit before it writes again.
      */
     public void freeUnused() {


          charset=null;
          contentType=null;
          pics=null;
          status="200 OK";
          pendingText = null;
          pendingBinary=null;
          HtmlFile=null;


          httpResponse=null;
          cookieStore=null;
          outputStream=null;
     }

     /**
      * Buffer is reported as the strings "TRUE" or "FALSE", not as a boolean.
      */
     public String getBuffer() {
          return bufferEnabled?"TRUE":"FALSE";
     }
     public boolean getCacheControl() {
          return cacheControl;
     }
     public String getCharset() {
          return charset;
     }
     public String getContentType() {
          return contentType;
     }
     public collection getCookies() {
          return cookieStore;
     }
     /**
      * Returns a new empty cookie with the key as its name; it is neither stored nor added to the
      * response.
      */
     public cookie getCookies(Object key){
          return new cookie(key.toString(),"");
     }
     /**
      * The object has no default property, matching hasDefProp returning false, so error 65535 is
      * thrown.
      */
     public halctype getDeftProp() throws halcexcep 
     {
           throw new halcexcep( 65535, "Response object","halc.resource.ObjRuntmErrRes" );
     }
     public int getExpires() {
          return expires;
     }
     public double getExpiresAbsolute() {
          return expiresAbsolute;
     }
     public String[] getHtmls() {
          return Htmls;
     }
     /**
      * The keep-alive flag is read only when the servlet response is an AspServletResponse.
      * Otherwise the exception is ignored and the last stored value is returned.
      */
     public boolean getIsClientConnected() {
          try{
               isClientConnected = ((AspServletResponse)httpResponse).getKeepAlive();
          }catch( Exception e ){
          }
          return isClientConnected;
     }
     /**
      * These nine names are a subset of methodNames; cookies and Expires are absent here but still
      * dispatch in invokeM.
      */
     public String[] getMethodNames() {
          return new String[] {
               "AddHeader",
               "AppendToLog",
               "BinaryWrite",
               "Clear",
               "End",
               "Flush",
               "Redirect",
               "Write",
               "WriteBlock"
          };
     }
     public Object getObject() {
          return this;
     }
     public String getPics() {
          return pics;
     }
     /**
      * Each case fills the result's type tag and the matching field. Booleans come back as -1 for
      * true and 0 for false. Clear, End and Flush run their action and return an empty result. An
      * unknown name throws 438.
      */
     public halctype getProp(String name) throws halcexcep {
          int index = hcstring.findstring( propNames, name );
          halctype result = new halctype();
          if ( index != -1 ) {
               switch ( index ) {
                    case 0:
                      result.type = 12;
                      result.s = getBuffer();
                      break;
                    case 1:
                      result.type = 2;
                      result.d = getCacheControl() ? -1 : 0;
                      break;
                    case 2:
                      result.type = 12;
                      result.s = getCharset();
                      break;
                    case 3:
                      result.type = 1;
                      Clear();
                      break;
                    case 4:
                      result.type = 12;
                      result.s = getContentType();
                      break;
                    case 5:
                      result.type = 32;
                      result.obj = getCookies();
                      break;
                    case 6:
                      result.type = 1;
                      End();
                      break;
                    case 7:
                      result.type = 4;
                      result.d = getExpires();
                      break;
                    case 8:
                      result.type = 9;
                      result.d = getExpiresAbsolute();
                      break;
                    case 9:
                      result.type = 1;
                      Flush();
                      break;
                    case 10:
                      result.type = 2;
                      result.d = getIsClientConnected() ? -1 : 0;
                      break;
                    case 11:
                      result.type = 12;
                      result.s = getPics();
                      break;
                    case 12:
                      result.type = 12;
                      result.s = getStatus();
                      break;
               }
          } else {
               throw new halcexcep( 438, "Response Object","halc.resource.ObjRuntmErrRes" );
          }
          return result;
     }
     /**
      * Lists nine of the thirteen propNames, leaving out the action-like Clear, End and Flush and
      * the Cookies collection.
      */
     public String[] getPropNames() {
          return new String[] {
                   "Buffer",
                   "CacheControl",
                   "Charset",
                   "ContentType",
                   "Expires",
                   "ExpiresAbsolute",
                   "IsClientConnected",
                   "Pics",
                   "Status"
               };
     }
     public String getStatus() {
          return status;
     }
     public String getTypeName() {
          return "IResponse";
     }
     public boolean hasDefProp() {
          return false;
     }
     public boolean hasRef() {
          return false;
     }
     /**
      * values may be null for calls without an argument; trueType stays 0 then. Each case number
      * is the position of the method name in methodNames, and an unknown name throws 438.
      */
     public halctype invokeM( String name, halctype values ) throws halcexcep 
     {
          int index = hcstring.findstring( methodNames, name );
          halctype result = new halctype();
          byte trueType = 0;
          if ( values != null ) 
          {
               trueType = pubopt.getTrueType( values.type );
          }
          if ( index != -1 ) 
          {
               switch ( index ) 
               {
                    case 0:
         break;
                    case 1:
                         result.type = 1;
                         AppendToLog( pubopt.toString( values ) );
                         break;
                    case 2:
                         // follow default properties down to the underlying value
                         while ( pubopt.getTrueType( values.type ) == 32 && ( (halcwrap)values.obj ).hasDefProp() ) 
                         {
                              values = ( (halcwrap)values.obj ).getDeftProp();
                         }
                         trueType = pubopt.getTrueType( values.type );
                         result.type = 1;



                       // A raw byte array is written as it is. An array value has each element
                       // converted to an int and narrowed to a byte, so 300 becomes 44. Anything
                       // else is written as its string form.
                       if ( trueType == 17 ) 
                       {
                            BinaryWrite( (byte[])( values.obj ) );

                       }
                       else if ( trueType == 16 ) 
                            {
                            halctype[] bytes = ( (halcarr)values.obj ).array;
                            int len = bytes.length;
                            byte[] mybytes = new byte[ len ];
                            for ( int i = 0; i < len; i++ ) 
                            {
                                 mybytes[ i ] = ( byte ) ( pubopt.toInt( bytes[ i ] ) );
                            }
                            BinaryWrite( mybytes );
                       } 
                       else 
                       {
                            BinaryWrite( pubopt.toString( values ) );
                       }

                         break;
                    case 3:
                         result.type = 1;
                         Clear();
                         break;
                    case 4:
                         result.type = 32;
                         // An object argument is first resolved through default properties. A
                         // string key selects a cookie by name; any other type selects it by
                         // index.
                         if ( trueType == 32 )
                         {
                              halctype resolved = values;
                              while ( pubopt.getTrueType( resolved.type ) == 32 && ( (halcwrap)resolved.obj ).hasDefProp() ) 
                              {
                                   resolved = ( (halcwrap)resolved.obj ).getDeftProp();
                              }
                              if(resolved==null) throw new halcexcep( 438, null,null );
                              if(pubopt.getTrueType(resolved.type)!=12)
                              result.obj = cookies(pubopt.toInt(values));
                              else
                              result.obj = cookies(pubopt.toString(values));
                         } 
                         else 
                         {
                              if ( trueType != 12 ) 
                              {
                                   result.obj = cookies( pubopt.toInt( values ) );
                              } else 
                              {
                                   result.obj = cookies( pubopt.toString( values ) );
                              }
                         }
                         break;
                    case 5:
                         result.type = 1;
                         End();
                         break;
                    // Expires called as a method only reads the current value in minutes.
                    case 6:
                         result.type = 4;
                         result.d = getExpires();
                         break;
                    case 7:
                         result.type = 1;
                         Flush();
                         break;
                    case 8:
                         result.type = 1;
                         Redirect( pubopt.toString( values ) );
                         break;
                    case 9:
                         result.type = 1;
                         String write_data = "";
                         
                         // Raw bytes are decoded with the platform default charset before writing.
                         if(trueType == 17 )                         
                         {
                              write_data = new String( (byte[])(values.obj) );
                         }else
                         {
                              write_data = pubopt.toString( values );
                         }
                        
                         if ( write_data!=null )
                         {
                         // Text is cut at the first NUL character, so "ab\0cd" writes only "ab".
                         int nulPos = write_data.indexOf( "\0" );
                         if ( nulPos != -1 )
                         {
                              write_data = write_data.substring( 0, nulPos );
                         }

                         }
                         
                         Write( write_data );
                         break;
                    case 10:
                         result.type = 1;
                         WriteBlock( pubopt.toString( values ) );
                         break;
               }
          } 
          else 
          {
              throw new halcexcep( 438, "Response Object","halc.resource.ObjRuntmErrRes" );
          }
          return result;
     }


   /**
    * Only AddHeader is served by this overload; it needs exactly two arguments or error 450 is
    * thrown. Any other name throws 438.
    */
   public halctype invokeM(String name, halctype[] values)  throws halcexcep{

           halctype result = new halctype();
           result.type=1;
       if(name.equalsIgnoreCase("AddHeader")){
             if(values.length!=2) throw new halcexcep(450,"Response Object","halc.resource.ObjRuntmErrRes");
             AddHeader(pubopt.toString(values[0]),pubopt.toString(values[1]));
       }else{
             throw new halcexcep(438,"Response Object","halc.resource.ObjRuntmErrRes");
          }


       return result;
   }


     /**
      * Prepares the object for another request. cookieStore is emptied, or recreated if freeUnused
      * had set it to null. A missing output stream leaves outputStream null and only prints a
      * message.
      */
     public void reinit( HttpServletRequest request, HttpServletResponse response ) 
     {

          bufferEnabled=false;
          cacheControl=false;
          contentType="text/html";
          expires=0;
          expiresAbsolute=0.0;
          isClientConnected = false;
          pendingCount = 0;
          In_Dos=false;
          isEnd=false;
          committed=false;

          this.httpResponse = response;
          this.request = request;

          try{
               cookieStore.clear();
          }catch(java.lang.NullPointerException e1){
               cookieStore = new collection();
          }

          try{
               outputStream = httpResponse.getOutputStream();
          }catch( IOException e2)
          {
               outputStream = null;
               System.out.println("Can't open output stream");
          }

     }

     /**
      * Only "true", ignoring case, enables buffering; any other string disables it. The flag is
      * assigned before the committed check, so a refused call still leaves buffering on.
      */
     public void setBuffer(String buffer) throws halcexcep 
     {

          bufferEnabled=buffer.equalsIgnoreCase( "true" );

          if ( committed && bufferEnabled ) 
          {
               throw new halcexcep( 65529, "Response Object","halc.resource.ObjRuntmErrRes" );
          }
          if ( bufferEnabled ) 
          {
               committed = false;
          }
     }

     public void setCacheControl( boolean cacheControl ) {
          this.cacheControl = cacheControl;
     }
     /**
      * Reapplies the current content type so the charset takes effect in the header at once. For
      * example, "text/html" with "utf-8" becomes "text/html; charset=utf-8".
      */
     public void setCharset( String charset ) {
          this.charset = charset;
          setContentType( contentType );
     }
     public void setContentType( String contentType ) 
     {
          this.contentType = contentType;
          // offline (parseAsp) there is no servlet response; a Charset is appended to the type
          if ( !In_Dos )
               httpResponse.setContentType( charset == null ? contentType : contentType + "; charset=" + charset );
     }
     public void setCookies( collection cookies ) {
          this.cookieStore = cookies;
     }
     public void setDeftProp( halctype values ) throws halcexcep 
     {
          throw new halcexcep( 65535, "Response object","halc.resource.ObjRuntmErrRes" );
     }
     /**
      * For example, 5 sets the Expires header to now plus 300000 ms. The long literal keeps large
      * minute counts from overflowing int arithmetic.
      */
     public void setExpires( int expires ) {
          this.expires = expires;
          // minutes from now
          setExpiresHeader( System.currentTimeMillis() + expires * 60000L );
     }
     public void setExpiresAbsolute( double expiresAbsolute ) {
          this.expiresAbsolute = expiresAbsolute;
          // a date value counts days of local time from 1899-12-30
          long local = (long)( ( expiresAbsolute - DateValueConverter.oleDateOffsetDays ) * DateValueConverter.msPerDay );
          // The local-time milliseconds are shifted by the default zone's offset to get the UTC
          // instant the header needs.
          setExpiresHeader( local - TimeZone.getDefault().getOffset( local ) );
     }
     /**
      * Formats the instant with HttpDate; offline mode stores the value but sends no header.
      */
     private void setExpiresHeader( long time ) {
          if ( !In_Dos )
               httpResponse.setHeader( "Expires", new HttpDate( time ).toString() );
     }
     public void setHtmls( String[] Htmls ) {
          this.Htmls = Htmls;
     }
     public void setIsClientConnected( boolean isClientConnected ) {
          this.isClientConnected = isClientConnected;
     }
     public void setLogContent( LogContent LC ) {
          this.LC = LC;
     }

     /**
      * Sends a PICS-label header, then records the value.
      */
     public void setPics(String pics){
          httpResponse.setHeader("PICS-label",pics);
          this.pics = pics;
     }

     /**
      * Indexes 3, 6 and 9 (Clear, End, Flush) have no case here, so assigning to them does
      * nothing. Unknown names throw 438.
      */
     public void setProp( String name, halctype values ) throws halcexcep 
     {

          int index = hcstring.findstring( propNames, name );
          if ( index != -1 ) 
          {
               switch ( index ) 
               {
                    case 0:
                         setBuffer( pubopt.toString( values ) );
                         break;
                    case 1:
                         // Any nonzero numeric value turns CacheControl on.
                         setCacheControl( pubopt.toDouble(values)==0.0?false:true );
                         break;
                    case 2:
                         setCharset( pubopt.toString( values ) );
                         break;
                    case 4:
                         setContentType( pubopt.toString( values ) );
                         break;
                    case 5:
                         setCookies( (collection)( values.obj ) );
                         break;
                    case 7:
                         setExpires( ( int )pubopt.toDouble( values ) );
                         break;
                    case 8:
                         // The type tag of the caller's halctype is rewritten in place before
                         // conversion to a double, so the argument object is changed.
                         if ( ( values.type ) < 32 ) 
                         {
                              values.type = 9;
                         } 
                         else if ( values.type > 64 ) 
                         {
                              values.type = 73;
                         } 
                         else if ( values.type > 32 ) 
                              {
                              values.type = 41;
                         }
                         setExpiresAbsolute( pubopt.toDouble( values ) );
                         break;
                    case 10:
                         setIsClientConnected( pubopt.toDouble(values)==0.0 );
                         break;
                    case 11:
                         setPics(pubopt.toString( values ));
                         break;
                    case 12:
                         setStatus( pubopt.toString( values ) );
                         break;
               }
          } 
          else 
          {
               throw new halcexcep( 438, "Response Object","halc.resource.ObjRuntmErrRes" );
          }

     }


   /**
    * Handles assignment of the form cookies(key) = value. values[0] is the key and values[1] the
    * new text. An object key is first resolved through default properties.
    */
   public void setProp(String name, halctype[] values)  throws halcexcep {
          if(name.equalsIgnoreCase("cookies")){
              byte trueType=pubopt.getTrueType(values[0].type);
              if(trueType==32){
                 halctype key=values[0];
                 while(pubopt.getTrueType(key.type)==32 && ((halcwrap)key.obj).hasDefProp()){
                     key=((halcwrap)key.obj).getDeftProp();
                 }
                 if(key==null) throw new halcexcep(438,null,null);
                 if(pubopt.getTrueType(key.type)!=12){
                     cookies(pubopt.toInt(key),pubopt.toString(values[1]) );
                 }else{
                       cookies(pubopt.toString(key),pubopt.toString(values[1]) );
                 }
              }else{
                    if(trueType!=12){
                        cookies(pubopt.toInt(values[0]),pubopt.toString(values[1]) );
                    }else{
                      cookies(pubopt.toString(values[0]),pubopt.toString(values[1]) );
                    }
              }

          }else{throw new halcexcep(438,"Response Object","halc.resource.ObjRuntmErrRes");}

   }





     public void setSession( session s ) {
          ss=s;
     }
     /**
      * The status text must be a code, a space and a reason. For example, "404 Not Found" sends
      * code 404 with reason "Not Found".
      */
     public void setStatus( String status ) throws halcexcep 
     {

          if ( committed && bufferEnabled ) 
          {
               throw new halcexcep( 65529, "Response Object","halc.resource.ObjRuntmErrRes" );
          }
          // The field is assigned only once the header is parsed, so a malformed status keeps
          // the previous one.
          int indx = status.indexOf( " " );
          try 
          {
           // A value without a space, or with a non-numeric code, throws inside this try and is
           // reported as error 438.
           httpResponse.setStatus( new Integer( status.substring( 0, indx ) ), status.substring( indx ).trim() );
           this.status = status;

          }
          catch ( Exception e ) 
          {
                          throw new halcexcep( 438, "Response Object","halc.resource.ObjRuntmErrRes" );

          }

     }

}
