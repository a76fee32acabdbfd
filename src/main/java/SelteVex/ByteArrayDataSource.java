package SelteVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

//Internal helper class for handling byte array to DataSource

class ByteArrayDataSource implements DataSource
      {

      /**
       * Holds the whole payload in memory; it stays null when the stream constructor hit an
       * IOException.
       */
      private byte          data[];
      private String        type;
      private IOException   readError;

      /**
       * Copies the stream one byte at a time until -1. On an IOException data stays null, and any
       * later getInputStream call throws with that IOException as its cause.
       */
      ByteArrayDataSource(InputStream is, String type)
         {
         this.type = type;
         try
            {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1)
               os.write(ch);

            data = os.toByteArray();
            return;
            }
          catch (IOException ioex)
            {
            readError = ioex;
            return;
            }
         }

      ByteArrayDataSource(String data, String type)
         {
         try
            {
            // ISO-8859-1 gives one byte per char; for example "abc" becomes three bytes.
            this.data = data.getBytes("iso-8859-1");

            }
          catch(UnsupportedEncodingException ex)
            {}
         ;

         this.type = type;
         }
      ByteArrayDataSource(byte[] data, String type)
         {
         // Keeps a reference to the caller's array without copying it.
         this.data = data;
         this.type = type;
         }

      public String getContentType()
         {
         return type;
         }

      public InputStream getInputStream() throws IOException
         {
         // Each call wraps the same bytes in a new stream, so repeated reads start from the
         // beginning.
         if (data == null)
            throw new IOException("no data", readError);

         return new ByteArrayInputStream(data);
         }

      public String getName()
         {
         return "dummy";
         }

      /**
       * Writing is not supported; this source only supplies content.
       */
      public OutputStream getOutputStream() throws IOException
         {
         throw new IOException("cannot do this");
         }
}



/**
 * end of class ByteArrayDataSource 
 **/
