/*
 * Serves an InputStream over a byte array given at construction. position advances with each read,
 * and once it reaches limit every read returns -1.
 */
package HADO.ADOMysql;

import java.io.IOException;
import java.io.InputStream;

public class MysqlInpubStream extends InputStream {
    /**
     * The caller's array is kept by reference, so later changes to it show through reads.
     */
    public byte[] buffer = null;
    public int position = 0;
    public int limit;
    
    public MysqlInpubStream(byte[] value){
        super();
        buffer = value;
        limit = value.length;
    }
       
    public int read() throws IOException{
        int byteVal = -1;
        if(position >= limit)
            return byteVal;
        byte[] valueBuf = new byte[1];
        valueBuf[0] = buffer[position]; 
        position+=1;
        // return the byte as an unsigned value
        byteVal = valueBuf[0] & 0xFF;
        return byteVal;
    }
    
    public int read(byte[] value) throws IOException{
        int readedLen = -1;
        if(value==null){
            throw new IOException("Input null buffer.");
        }
        if(position >= limit)
            return readedLen;
        readedLen = value.length;
        if((limit-position) < value.length)
            readedLen = limit - position;
        System.arraycopy(buffer, position, value, 0, readedLen);
        position+=readedLen;
        return readedLen;
    }
    
    public int read(byte[] value, int offset, int len) throws IOException{
        int readedLen = -1;
        if(value==null){
            throw new IOException("Input null buffer.");
        }
        if(position >= limit)
            return readedLen;
        // The count is the smallest of the array length, len and the bytes remaining. Example: 10
        // bytes remaining with len 4 copies 4 bytes.
        readedLen = value.length<len?value.length:len;
        if((limit-position) < readedLen)
            readedLen = limit - position;
        System.arraycopy(buffer, position, value, offset, readedLen);
        position+=readedLen;
        return readedLen;
    }
}
