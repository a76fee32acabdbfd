/*
 * Encodes bytes as base64 text: each group of three input bytes becomes four characters looked up
 * in the codes table, the result is broken into 76-character lines, and '=' padding is then
 * written over the final characters. The string overload turns text into bytes first, and main
 * encodes one command-line argument.
 */
package hs.util.encoding;

public class base64encoder {
    /**
     * Sixty-four output characters, indexed by a 6-bit value from 0 to 63.
     */
    static byte[] codes = {
              65,    66,    67,    68,    69,    70,    71,    72,
              73,    74,    75,    76,    77,    78,    79,    80,
              81,    82,    83,    84,    85,    86,    87,    88,
              89,    90,    97,    98,    99,   100,   101,   102,
             103,   104,   105,   106,   107,   108,   109,   110,
             111,   112,   113,   114,   115,   116,   117,   118,
             119,   120,   121,   122,    48,    49,    50,    51,
              52,    53,    54,    55,    56,    57,    43,    47};
   
    /** Base64 encode String
    *
    *  @param String: The string to encode
    *  @return encoded String
    **/
   public static String encode(String str) {
   	// getBytes uses the platform default charset, so the same string can encode differently on
   	// different systems.
   	byte[] ba = str.getBytes();
	        return new String(encode(ba));
   }

    /**  is a Base64 Encoder
    *
    *  @param byte[]: The bytes to encode
    *  @return bytes with base64 encoded data
    **/
   public static byte[] encode(byte[] ba) {
           if (ba==null) return null;
           // Four output characters for every started group of three bytes, e.g. 5 input bytes
           // give ceil(5/3)*4 = 8.
           byte[] ea = new byte[(int)Math.ceil((double)ba.length/3)*4];
           int hl, ix=0, ox=0;
           byte[] intArr = new byte[3];
           int iECnt = 0;
           int mask = 63;
           
           while (ix<ba.length) {
                   hl=ba.length-ix;
                   // Only the last group can be short; it is zero-filled, and iECnt records how
                   // many bytes (1 or 2) were missing so they can be padded later.
                   if (hl<=2) {
                           System.arraycopy(ba, ix, intArr, 0, hl);
                           for (int i=hl; i<3; i++) intArr[i]=0;
                           iECnt = 3-hl;
                   } else {
                           System.arraycopy(ba, ix, intArr, 0, 3);
                   }
                   ix+=3;
                   // Masking with 0xff stops negative bytes from sign-extending; the shifts of 18,
                   // 12, 6 and 0 below then take four 6-bit fields from high to low.
                   int x = ((intArr[0]&0xff)<<16)+((intArr[1]&0xff)<<8)+(intArr[2]&0xff);
                   for (int i=0; i<4; i++) {
                           int f = (3-i)*6;
                           ea[ox++] = codes[((x&(mask<<f))>>f)];
                   }
           }
           if (ea.length>76) {
                   //split every 76 codes in new line
                   int nlines = ea.length/76;
                   // One newline goes after each full 76-character row, e.g. 160 characters give 2
                   // rows and 162 bytes; when the length is a multiple of 76 the text ends with a
                   // newline.
                   byte[] interim = new byte[ea.length+nlines];
                   int row=0;
                   int offset;
                   for (row=0; row<nlines; row++) {
                           offset=row*76;
                           System.arraycopy(ea, offset, interim, offset+row, 76);
                           interim[offset+row+76]=(byte)'\n';
                   }
                   offset=row*76;
                   if (offset<ea.length) {
                           System.arraycopy(ea, offset, interim, offset+row, ea.length-offset);
                   }
                   ea = interim;
           }
           //pad with '=' if needed
           for (int i=0; i<iECnt; i++) {
                   // Padding overwrites the last iECnt encoded characters and steps past a
                   // trailing newline, e.g. 4 input bytes end in two '='.
                   ea[ea.length-1-i-(ea[ea.length-1]=='\n'?1:0)]='=';
           }
           return ea;
   }

   
    public static void main(String args[]) {
        try {
        	// A missing argument throws here and falls through to the usage message.
        	System.out.println(encode(args[0]));
        } catch (Exception e) {
        	e.printStackTrace();
        	System.out.println("***********************");
        	System.out.println("Usage: java "+
        	"hs.util.encoding.base64encoder"+
        	" <string>");
        }
    }
}
