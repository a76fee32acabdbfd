/*
 * Base64-encodes bytes or a string with the standard alphabet and '=' padding, then wraps the
 * result with a newline after every 76 characters. main encodes its first command-line argument.
 */
package hs.util.encoding;

public class base64encoder {
		
	public static byte[] codes = { 
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
        'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};
	
	public static String encode(String str){
		// getBytes uses the platform default charset, so non-ASCII text can encode differently
		// from one platform to another.
		byte[] inBytes = str.getBytes();
		byte[] outBytes = encode(inBytes);
		return new String(outBytes);
	}
		
	public static byte[] encode(byte[] input){
        int offset = 0;
        int outIndex = 0;
        int bits, sixBits = 0x3f;
        int pad = 0;
        if (input == null) return null;
        byte tempArray[] = new byte[3];
        // Gives four output characters per started group of three bytes: 5 input bytes give
        // ceil(5/3)*4 = 8.
        int output_length = (int) Math.ceil((double) input.length / 3) * 4;
        byte output[] = new byte[output_length];
        
        while(offset < input.length){
	    	int lengthleft = input.length-offset;
	    	// A short final group is zero-filled, and pad records how many of its characters
	    	// become '='. For example, "M" encodes to "TQ==".
	    	if (lengthleft<=2){
		    	System.arraycopy(input, offset, tempArray, 0, lengthleft);
		    	for (int i = lengthleft; i < 3; i++) {
					tempArray[i] = (byte)0;
				}
				pad = 3-lengthleft; 
	    	}else{
		    	System.arraycopy(input, offset, tempArray, 0, 3);
		 	}
	    	offset += 3;
			// Packs three bytes into 24 bits; each loop step masks and shifts out one 6-bit index,
			// highest first.
			bits = (((tempArray[0] & 0xff) << 16) + ((tempArray[1] & 0xff) << 8) + (tempArray[2] & 0xff));
			for (int i = 0; i < 4; i++) {
				output[outIndex++] = codes[(bits & (sixBits << (3 - i) * 6)) >> ((3 - i) * 6)];
			}
		}	    	
		
		for (int i = 0; i < pad; i++){
			output[output.length-1-i] =(byte) '=';
		}
		
        // break the output into lines of 76 characters
        if (output.length > 76){
            // 160 characters give len 2, so out has 162 bytes, with newlines at indexes 76 and 153
            // and the last 8 characters copied after them. A length that is an exact multiple of
            // 76 ends with a newline.
            int len = (int) (output.length / 76);
            byte out[] = new byte[output.length + len];
            int i=0, outPos = 0;
            for (i=0; i<len; i++){
                System.arraycopy(output, i*76, out, outPos, 76 );
                out[outPos+76] =  (byte)'\n';
                outPos += 77;
            }
            if (i*76 < output.length) {
                System.arraycopy(output, i*76, out, outPos, output.length-i*76);
            }
            output = out;
        }
		
		return output;
	}
  
	public static void main(String[] args) {
		try{
			// A missing argument throws ArrayIndexOutOfBoundsException, which is caught here to
			// print the usage line.
			System.out.println(encode(args[0]));
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("***********************");
			System.out.println("Usage: java hs.util.encoding.base64encoder <string>");
		}
	}
	  
}
