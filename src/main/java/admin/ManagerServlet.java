/*
 * Receives one serialized message object in a POST body, runs it through GetMethodClass.doGet or
 * SetMethodClass.doSet, and writes the reply object back serialized. Any failure while reading the
 * request or while dispatching becomes a MessageReceiveClass with succ 2 and an error text, so the
 * client always gets a reply object unless serializing the reply itself fails. The reply is built
 * in memory first so its length can be set on the response before any byte is written.
 */
package admin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.StreamCorruptedException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Under SingleThreadModel the container does not run two requests at once through one instance.
 */
public class ManagerServlet extends HttpServlet implements SingleThreadModel
{
	// the classes of the console's messages; an array passes by its element type
	private static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
		"admin.MessageSendClass;admin.Base_Info;admin.Application_Info;admin.RootApplication_Info;admin.Application_Error_Info;"
		+ "admin.ApplicationMust_Info;admin.Change_Info;admin.Common_File_Info;admin.ConsoleRoot_Info;admin.NodeAndSubNode_Info;"
		+ "admin.Real_Path_Info;admin.Real_Path_Error_Info;java.lang.String;!*") ;

	/**
	 * Works in three stages: parse the request, dispatch it unless parsing failed, then serialize
	 * and send the reply.
	 */
	private static void handleRequest(HttpServletRequest request, HttpServletResponse response, ManagerServlet servlet) throws ServletException,IOException
	{
		boolean iniexception = false ;
		MessageSendClass msendclass = null ;
		MessageReceiveClass mrecclass = null ;
	
		byte [] result ;
		
		try
		{
		   ServletInputStream inputstream ;
		   try
		   {
		     inputstream = request.getInputStream() ;
		   }
		   catch(Exception exception)
		   {
		     throw new IOException("Can not get inputstream.") ;
		   }
		   ObjectInputStream ois ;
		   try
		   {
		     ois = new ObjectInputStream(inputstream) ;
		     // The filter is set before readObject so that every class in the stream, nested ones
		     // included, is checked against the list.
		     ois.setObjectInputFilter(MESSAGE_CLASSES) ;
		   }
		   catch(StreamCorruptedException streamcorruptedexception)
		   {
		     throw new IOException("StreamCorruptedException.") ;
		   }
		   catch(IOException ioexception)
		   {
		     throw new IOException("IOException.") ;
		   }
		   Object business ;
		   try
		   {
		     business = ois.readObject() ;
		     ois.close() ;
		   }
		   catch(ClassNotFoundException classnotfoundexception)
		   {
		     throw new IOException("ClassNotFoundException.") ;
		   }
		   catch(InvalidClassException invalidclassexception)
		   {
		     throw new IOException("InvalidClassException.") ;
		   }
		   catch(StreamCorruptedException streamcorruptedexception)
		   {
		     throw new IOException("StreamCorruptedException.") ;
		   }
		   catch(OptionalDataException optionaldataexception)
		   {
		     throw new IOException("OptionalDataException.") ;
		   }
		   catch(IOException ioexception)
	     {
	     	throw new IOException("IOException.") ;
	     }
		   // The filter also admits the other listed types, so this narrows the top-level object
		   // to MessageSendClass.
		   if(!(business instanceof MessageSendClass))
		   {
		     throw new IOException("The type of class is not admin.MessageSendClass.") ;
		   }
		   msendclass = (MessageSendClass) business ;
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace() ;
			mrecclass = new MessageReceiveClass() ;
			mrecclass.succ = 2 ;
			mrecclass.CommMessage = ioexception.getMessage() ;
			// Marks the parse failure so dispatch is skipped and this error reply is sent instead.
			iniexception = true ;
		}
		
		if(!iniexception)
		{
			try
			{
				mrecclass = dispatchMessage(msendclass,request,response,servlet) ;
			}
			catch(Throwable e)
			{
				e.printStackTrace() ;
				mrecclass = new MessageReceiveClass() ;
				mrecclass.succ = 2 ;
				// Any Throwable from dispatch, errors included, is turned into a reply whose text
				// starts with the exception's class name.
				mrecclass.CommMessage = e.toString() ;
			}
		}
		
		// now write result to outputstream
		try
		{
			ObjectOutputStream oos ;
			// Buffering the reply gives its exact size for setContentLength; 4 KB is only the
			// starting size.
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream(4*1024) ;
			try
			{
				oos = new ObjectOutputStream(bytestream) ;			
			}
			catch(IOException ioexception)
			{
				throw new IOException("Internal Error,Can not create ObjectOutputStream.") ;
			}
			
			try
			{
				oos.writeObject(mrecclass) ;
			}
			catch(InvalidClassException invalidclassexception)
			{
			  throw new IOException("InvalidClassException.") ;
			}
			catch(NotSerializableException notserializableException)
			{
				throw new IOException("NotSerializableException.") ;
			}
			catch(IOException ioexception)
			{
				throw new IOException("IOException.") ;
			}
			result = bytestream.toByteArray() ;
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace() ;
			// When the reply cannot be serialized nothing is written and the IOException goes to
			// the container.
			throw ioexception ;
		}
		
		int length = result.length ;
		
		response.setContentType("application/octet-stream") ;
		response.setContentLength(length) ;
		
		OutputStream os = response.getOutputStream() ;
		os.write(result) ;
		os.flush() ;
		os.close() ;
	}
	
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
   	handleRequest(request,response,this) ;
  }

	private static MessageReceiveClass dispatchMessage(MessageSendClass msendclass,HttpServletRequest request,HttpServletResponse response, ManagerServlet servlet) throws ServletException, IOException
  {
  
  	MessageReceiveClass mrc = null ;
  	
  	// Method 0 goes to doGet and 1 to doSet; any other value leaves mrc null.
  	if(msendclass.method == 0)
  	{
  		mrc = GetMethodClass.doGet(msendclass,request,response,servlet) ;
  	}
  	else if(msendclass.method == 1)
  	{
   		mrc = SetMethodClass.doSet(msendclass,request,response,servlet) ;
   	}
   	
   	 // fall back to an empty reply
   	 if(mrc == null)
   	 {
   	 	mrc = new MessageReceiveClass() ;	
   	 }
   	 
   	 return mrc ;
  }
  
  public void init(ServletConfig config) throws ServletException 
  {
  	super.init(config) ;  	
  }
}
