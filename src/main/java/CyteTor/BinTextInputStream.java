package CyteTor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BinTextInputStream extends BufferedInputStream
{
  protected Object lock;
                                                                    
  public BinTextInputStream(InputStream in)
  {
    super(in);
    lock = in;   
  }
  public BinTextInputStream(InputStream in, int size)
  {
    super(in, size);
    lock = in;    
  }  
  /**
   * Lee una línea terminada en \n, \r o \r\n y la devuelve sin el terminador,
   * tomando los bytes tal como vienen del stream.<p>
   * Devuelve null al final del stream; una línea vacía da una cadena vacía.
   */
  public String readLine () throws IOException
  {
    synchronized(lock){
      byte []result = new byte [0], tmp;
      if (this.in == null){
        throw new IOException ("Stream not opened");
      }
      while(true){
        byte c = -1;
        boolean eol = false;
        if (pos >= count){
          if (read () == -1){
            if (result.length > 0){
              return new String(result);
            }
            return null;
          }else{
            pos--;
          }
        }
        int i;
        for (i=this.pos;i<this.count;i++){
          c = this.buf[i];
          if (c == '\n' || c == '\r'){
            eol=true;
            break;
          }
        }
        tmp = result;
        result = new byte [i - this.pos + tmp.length];
        System.arraycopy (tmp, 0, result, 0, tmp.length);
        System.arraycopy (this.buf, this.pos, result, tmp.length, i - this.pos);
        this.pos = i;
        if (eol == true){
          this.pos++;
          if (c == '\r'){
            // Tras un \r se descarta un \n inmediato (fin de línea CRLF).
            if (this.pos >= count){
              // El \r cerraba el buffer: se lee el byte siguiente y se
              // devuelve al buffer si no es \n.
              int next = read();
              if (next != -1 && next != '\n'){
                this.pos--;
              }
            }else if (buf[pos]=='\n'){
              this.pos++;
            }
          }
          break;
        }else{
          continue;
        }
      }
      return new String (result);
    }         
  }
}
