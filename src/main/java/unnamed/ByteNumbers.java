package unnamed;

public class ByteNumbers {
    /** Compares version ids of the form "major" or "major.minor".
     Returns 0 if both are equal, otherwise the difference of the major numbers,
     or of the minor numbers when the major numbers are the same.
     */
    public static int compareVersions( SessionState session,String version0, String version1) {

        int  result=1;
        String ver1="", ver0="";
        ver1=version1;
        ver0=version0;
        int afterDot1 = 0, afterDot0 = 0;
        int major1,major0;
        int minor0 = 0, minor1 =0 ;

        // Identical strings are equal without parsing, so even non-numeric ids compare as 0.
        if(ver0.equals(ver1)) {result = 0;}
        else { int idx0=0, idx1=0;

            try {
        idx0 = ver0.indexOf('.');
         if(idx0 != -1) {
             ver0 = ver0.substring(0, idx0);
            afterDot0 = 1;
            }
         if( afterDot0 == 1) major0 =Integer.parseInt(ver0);
                else   {
                  major0 = Integer.parseInt(ver0);
                  minor0 = 0;  }


        idx1 = ver1.indexOf('.');
        if(idx1 != -1) {
            ver1 = ver1.substring(0, idx1);
            afterDot1 = 1;
        }
        if( afterDot1 == 1 )  major1 =Integer.parseInt(ver1);
        else        { major1 = Integer.parseInt(ver1);
                    minor1 = 0;   }


        // Example: "2.5" against "2.10" gives 2-2=0, then minors 5-10=-5.
        result = major0 - major1;
        if (result == 0) {
        if( afterDot0 == 1) {
            minor0 = Integer.parseInt(version0.substring(idx0+1));
        }
        if(afterDot1 == 1)  {
            minor1 = Integer.parseInt(version1.substring(idx1+1));
        }
         result = minor0-minor1;
        }
            }
      catch ( NumberFormatException nfe ) { System.out.println(nfe);}
      catch ( StringIndexOutOfBoundsException ie ) { System.out.println(ie);}
    }
    return result;
    }

    /** Parses a base-10 number representation from a block of bytes.
     Parse from 'offset' in the given data bytes.
     */
    public static int parseDecimal( byte[] data, int offset) {
        int        firstIndex;
        int        nextIndex;
        int        returnValue = 0;
        int        negCount=0;
        String decimal ="0123456789";
        // A leading '-' is skipped and the sign is applied after parsing the digits.
        if(data[offset] == '-' ) {++offset; negCount = 1; }
        firstIndex = offset;
        nextIndex = firstIndex;
        // The scan stops at the first non-digit byte and throws if the buffer ends before one is
        // found.
        while(decimal.indexOf((char)data[nextIndex]) != -1) {
            nextIndex = nextIndex + 1;}
        try {
        // A sign with no digits gives an empty string, so parseInt fails and Integer.MIN_VALUE is
        // returned.
        String strBt = new String(data,0,firstIndex,nextIndex-firstIndex);
        returnValue = Integer.parseInt(strBt);
        }
         catch(StringIndexOutOfBoundsException siobe) { return Integer.MIN_VALUE; }
         catch(NumberFormatException nfe) { return Integer.MIN_VALUE; }
        if(negCount == 1) returnValue *= -1;

        return returnValue;
    }

    public static int readInt(byte[] buffer, int offsetInBytes) {
     return parseDecimal(buffer, offsetInBytes);
    }
    /** Write a base-10 number representation into a block of bytes,
     followed by a zero byte. Write it from 'offsetInBytes' into the given data buffer.
     */
    public static void writeDecimal(byte[] dataBufferHolder, int offsetInBytes, int value) {
        int bufferLength;
        String number;
        int i;
        number = String.valueOf(value);
        bufferLength= number.length();
        for (i=0; i < bufferLength; ++i)
        {
            try {
                dataBufferHolder[offsetInBytes + i] = (byte)(number.charAt(i));
            }
            catch (StringIndexOutOfBoundsException ignore) {}
        }
        // The zero byte follows the digits, so the buffer needs room for length+1 bytes.
        dataBufferHolder[offsetInBytes + bufferLength] = 0;
        }

    /** Write hex character repr. of value at offsetInBytes
 */
    public static void writeHex(byte[] dataBufferHolder, int offsetInBytes, int value) {
        // Negative values keep a '-' sign, e.g. -255 is written as "-ff"; no terminating byte is
        // written.
        String u = Integer.toString(value,16);
        for(int i=0; i < u.length(); ++i) {
          try {dataBufferHolder[offsetInBytes + i] = (byte)u.charAt(i); 
          }
        catch (StringIndexOutOfBoundsException ignore){}
        }
        }
/**
 Write string into dataBufferHolder at position offsetValue,
 at most fittingForm + 1 characters.
 */
public static void writeString(byte[] dataBufferHolder, int offsetValue, String value
                           , int fittingForm) {
    int valueLength = value.length();
    if (valueLength < 1)    return ;
      for(int i = 0; i < valueLength; ++i) {
          // Writes at most fittingForm+1 characters, with no terminator; each char is cut down to
          // its low byte.
          if(i > fittingForm) return;
          dataBufferHolder[offsetValue + i] = (byte)value.charAt(i);
         }
}

}
