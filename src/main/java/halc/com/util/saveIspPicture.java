package halc.com.util;

import halc.exception.halcexcep;

import java.awt.Frame;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes one AWT image as a GIF87a stream. All encoder state is held in static fields, so only
 * one encode may run at a time.
 */
public class saveIspPicture
{
  public static Frame frame=new java.awt.Frame();
	public static int             reservedCodes = 2;
	public static short           emptyCode     = -1;
	public static short           nullPrefix    = -1;
	public static int             maxCodeBits   = 12;
	public static int             maxCodes      = 1 << maxCodeBits;
	public static byte[]          suffixes      = new byte [maxCodes];
	public static short[]         prefixes      = new short[maxCodes];
	/**
	 * 9973 is prime, so stepping by 2039 modulo 9973 visits every slot. The table is larger than
	 * the 4096 possible codes, so probing always finds an empty slot.
	 */
	public static short           hashSize      = 9973;
	public static short           hashStep      = 2039;
	public static short[]         hashTable     = new short[hashSize];
	public static short           nextCode;
	public static byte[]          indexedPixels;
	public static short           width;
	public static short           height;
	public static byte[]          colorTable;
	public static int             colorTableSize;
	public static byte            packedFields;
	public static byte            blockType;
	public static byte            backgroundIndex;
	public static byte            pixelAspectRatio;
	public static short           imageLeft;
	public static short           imageTop;
	public static byte[]          packetBuffer  = new byte[256];
	public static int             packetLength  = 0;
	/**
	 * Number of bits still free in the current packet byte. 8 means the byte is untouched.
	 */
	public static int             bitOffset     = 8;

	/**
	 * Adds a (prefix, suffix) pair to the LZW string table.
	 * Returns 65535 when the table is full.
	 */
	public static int addEntry(short tempPrefix, byte tempSuffix) {
		// encodeLzw reads 65535 as larger than any code mask. A full table therefore forces the
		// code width up and then a clear.
		if (nextCode >= maxCodes) return 65535;

		int index = hash(tempPrefix, tempSuffix);

		while ( hashTable[index]  !=  emptyCode )
			index = (index + hashStep) % hashSize;

		hashTable[index] = nextCode;
		suffixes[nextCode] = tempSuffix;
		// Root entries keep prefix -1. findEntry answers them directly from the suffix, without a
		// hash lookup.
		prefixes[nextCode] = (tempPrefix != emptyCode) ? tempPrefix : nullPrefix;

		return nextCode++;
	}

	/**
	 * Bits needed to hold indices 0..value-1, with a minimum of 1. For example, 16 gives 4, 5
	 * gives 3, 1 gives 1, and 0 gives 0.
	 */
	public static byte bitsNeeded(int value) {

		byte bitsneeded = 1;

		if (value-- == 0)
			return 0;

		while ((value >>= 1) != 0)
			bitsneeded++;

		return bitsneeded;
	}

	public static void resetTable(int initBits) {
		int numCodes;
		int i;

		nextCode = 0;

		for (i = 0; i < hashSize; i++)
			hashTable[i] = emptyCode;

		// Adds the roots plus the clear and end codes, so the first new code is clearCode+2. With
		// initBits 4 that is 18 entries, and code 18 comes next.
		numCodes = (1 << initBits) + reservedCodes;

		for (i = 0; i < numCodes; i++)
			addEntry((short)-1, (byte)i);

	}

	/**
	 * Looks up the code for a (prefix, suffix) pair, or -1 if not present.
	 */
	public static short findEntry(short prefix, byte suffix) {
		if ( prefix == emptyCode )
			return ((short)suffix);

		short treeTip;

		int index = hash(prefix, suffix);

		while ((treeTip = hashTable[index]) != emptyCode) {
			if ((prefixes[treeTip] == prefix) && (suffixes[treeTip] == suffix))
				return treeTip;

			index = (index + hashStep) % hashSize;
		}

		return(-1);
	}

	public static void flushPacket(OutputStream os) throws IOException {

		// A partly filled last byte still has to be sent, so it counts toward the sub-block
		// length.
		int packetTotalSize = packetLength + ((bitOffset == 8) ? 0 : 1);

		if (packetTotalSize> 0) {
		    os.write(packetTotalSize);
		    os.write(packetBuffer,0,packetTotalSize);
		    packetBuffer[0] = 0;
		    packetLength    = 0;
		    bitOffset       = 8;
		}
	}

	public static void extractPixels(Image img) {

		// Dimensions are cast to short, because GIF stores them as 16-bit values.
		width  = (short)img.getWidth(null);
		height = (short)img.getHeight(null);
		int size = width * height;
		int[] pixels = new int[size];
		PixelGrabber grabber = new PixelGrabber(img,0,0, width, height, pixels, 0, width);
		try {
		    if (!grabber.grabPixels())
		        System.out.println("Grabber returned false: " + grabber.status());
		}
		catch (InterruptedException i) { }

		byte[][] r = new byte[width][height];
		byte[][] g = new byte[width][height];
		byte[][] b = new byte[width][height];
		int pixCount = 0;

		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {
			  // PixelGrabber delivers default ARGB ints. Alpha is dropped here.
			  r[x][y] = (byte)((pixels[pixCount] >> 16) & 0xff);
				g[x][y] = (byte)((pixels[pixCount] >>  8) & 0xff);
				b[x][y] = (byte)((pixels[pixCount]) & 0xff);
				pixCount++;
			}
		}
		buildPalette(r, g, b);
	}

	public static int hash(short prefix, byte suffix) {
		// Mixes suffix and prefix into 16 bits before the modulo. The mask keeps a negative prefix
		// from giving a negative index.
		int tempKey = ((short)(suffix << 8) ^ prefix);
		return (tempKey & 0xFFFF) % hashSize;
	}

	public static void encodeLzw(OutputStream outs, int minimumBits, byte[] bitmapBuf) throws IOException {

		int     nextPixel;
		short   prefix      = -1;
		short   initBits    = (short)minimumBits;
		// Example: with minimumBits 4, clear is 16, end is 17, and codes start at 5 bits wide.
		int     clearCode   = 1 << minimumBits;
		int     endOfInfo   = clearCode+1;
		int     bitsPerCode = initBits+1;
		int     codeMask    = (1 << bitsPerCode) - 1;

		resetTable(initBits);
		// The stream must open with a clear code at the initial width.
		writeBits(outs, clearCode, bitsPerCode);

		for(int i = 0; i < bitmapBuf.length; i++ ) {

			nextPixel=(int)bitmapBuf[ i];
			short tempCode;

			if ((tempCode = findEntry(prefix, (byte)nextPixel)) != -1) {
				prefix=tempCode;
			} else {
				writeBits(outs, prefix, bitsPerCode);

				// When a new code no longer fits the current mask, the width grows. Past 12 bits,
				// a clear is sent at the old width and the table restarts.
				if ( addEntry(prefix,(byte)nextPixel) > codeMask ) {
					bitsPerCode++;
					if ( bitsPerCode > 12 ) {
						writeBits(outs, clearCode, bitsPerCode-1);
						resetTable(initBits);
						bitsPerCode = initBits + 1;
					}
					codeMask = (1 << bitsPerCode) - 1;
				}
				// Masking with 0xFF keeps the new prefix an unsigned palette index, 0..255.
				prefix = (short)((short)nextPixel & (short)0xFF);
			}
		}

		if (prefix != -1)
			writeBits(outs, prefix, bitsPerCode);

		writeBits(outs, endOfInfo, bitsPerCode);
		flushPacket(outs);
	}

	public static void writeGif(OutputStream outs, Image img) {
	  try {
			extractPixels(img);
			writeGifStream(outs);
		}
		catch (Exception e){ throw new RuntimeException(e); }
	}

	public static void writeGifStream(OutputStream os) throws IOException {

		// HEADER BLOCK
    writeString(os,"GIF87a");
	  writeShort(os, width);
	  writeShort(os,height);

		// LOGICAL SCREEN DESCRIPTOR BLOCK
		setColorTableSize((byte)(bitsNeeded(colorTableSize) - 1));
		setGlobalColorFlag((byte)1);
	  setReservedFlag((byte)0);
		// A value of 7 declares 8 bits per primary colour.
		setColorResolution((byte)7);
		backgroundIndex  = (byte)0x00;
	  pixelAspectRatio = (byte)0x00;
	  os.write(packedFields);
	  os.write(backgroundIndex);
		os.write(pixelAspectRatio);

		// GLOBAL COLOR TABLE
	  os.write(colorTable,0,colorTable.length);

    // IMAGE DESCRIPTOR BLOCK
	  blockType        = (byte)0x2C;
		imageLeft        = (short)0;
		imageTop         = (short)0;
		// The setters only OR bits in, so the field must be zeroed here. The screen descriptor's
		// packed byte has to be written before this line.
		packedFields     = (byte)0;
		setLocalColorTableSize((byte)0);
		setDisposalMethod((byte)0);
		setSortFlag((byte)0);
		setInterlaceFlag((byte)0);
		setLocalColorFlag((byte)0);
		os.write(blockType);
		writeShort(os,imageLeft);
		writeShort(os,imageTop);
		writeShort(os,width);
		writeShort(os,height);
		os.write(packedFields);

		// IMAGE DATA BLOCK
		byte minBits = bitsNeeded(colorTableSize);
		// GIF does not allow a minimum code size below 2, so 1 is raised to 2.
		if ( minBits == 1 ) minBits++;
		os.write(minBits);
    encodeLzw(os, minBits, indexedPixels);
		os.write((byte)0x0); // append block terminator

		// GIF TERMINATOR Block
		blockType = (byte)0x3B;
		os.write(blockType);
		os.flush();
	}

	public static void setColorResolution(byte nybble) {
		packedFields |= (nybble & 0x07) << 4;
	}

	public static void setGlobalColorFlag(byte bit) {
		packedFields |= (bit & 0x1) << 7;
	}

	public static void setColorTableSize(byte nybble) {
		packedFields |= (nybble & 0x07);
	}

	public static void setInterlaceFlag(byte bit) {
		packedFields |= (bit & 0x1) << 6;
	}

	public static void setLocalColorFlag(byte bit) {
		packedFields |= (bit & 0x1) << 7;
	}

	public static void setLocalColorTableSize(byte nybble) {
		packedFields |= (nybble & 0x07);
	}

	public static void setDisposalMethod(byte nybble) {
		packedFields |= (nybble & 0x3) << 3;
	}

	public static void setSortFlag(byte bit) {
		packedFields |= (bit & 0x1) << 5;
	}

	public static void setReservedFlag(byte nybble) {
		packedFields |= (nybble & 0x1) << 3;
	}

	/**
	 * Builds the global color table from the RGB planes and maps every
	 * pixel to its index in that table.
	 */
	public static void buildPalette(byte[][] r, byte[][] g, byte[][] b) {
		// Build global color table

		indexedPixels = new byte[ width * height ];
		colorTable    = new byte[ 256 * 3 ];
		int colorCount=0;
		int colorIndex;
		int rowStart;

		// Pixels are scanned column by column, but their indices are stored row-major at
		// y*width+x. Palette entries are added in the order colours are first met.
		for ( int x = 0; x < width; x++ ) {
			for ( int y = 0; y < height; y++ ) {
				int entry;
				for ( entry = 0; entry < colorCount; entry++) {
					if (colorTable[entry*3] != r[x][y]) continue;
				  if (colorTable[entry*3+1] != g[x][y]) continue;
					if (colorTable[entry*3+2] != b[x][y]) continue;
					break;
				}
  				colorIndex = entry;

				rowStart = y * width;
				indexedPixels[rowStart + x] = (byte)colorIndex;
				if ( colorIndex == colorCount ) {
					colorTable[colorCount*3] = r[x][y];
					colorTable[colorCount*3+1] = g[x][y];
					colorTable[colorCount*3+2] = b[x][y];
					colorCount++;
				}
			}
		}
		// The table is rounded up to a power of two, with a minimum of 2 entries. For example, 5
		// colours gives 8 entries, or 24 bytes.
		colorTableSize = 1 << bitsNeeded(colorCount);
		byte[] tempTable = new byte[colorTableSize*3];
		System.arraycopy(colorTable,0,tempTable,0,(colorTableSize*3));
		colorTable = tempTable;
	}

	/**
	 * Appends numBits bits of data to the current data sub-block,
	 * writing out full sub-blocks as they fill up.
	 */
	public static void writeBits(OutputStream os, int data, int numBits) throws IOException  {

	  int  bitsWritten = 0;
		int  maxPacketSize = 0xFF;
		do {
			// A sub-block holds at most 255 bytes. It is sent when its 255th byte is full, as a
			// length byte of 255 followed by the data.
			if ( (packetLength == (maxPacketSize - 1)) && (bitOffset == 0) || (packetLength > (maxPacketSize - 1))  ) {
				os.write(maxPacketSize);
			  os.write(packetBuffer,0,maxPacketSize);
			  packetBuffer[0] = 0;
			  packetLength    = 0;
			  bitOffset       = 8;
			}

			if ( numBits <=  bitOffset ) {
				// Bits are packed least-significant first, starting at the lowest free bit of the
				// current byte.
				packetBuffer[packetLength] |= (data & ((1 << numBits)-1) ) << (8 - bitOffset);
				bitsWritten += numBits;
				bitOffset -= numBits;
				numBits    = 0;
			} else {
				// If the code does not fit, the free bits are filled with its low bits and the
				// rest carry into the next byte. For example, a 9-bit code into an empty byte
				// leaves bitOffset at 7 in the following byte.
				packetBuffer[packetLength] |= (data & ((1 << bitOffset)-1) ) << (8 - bitOffset);
				bitsWritten += bitOffset;
				data      >>= bitOffset;
				numBits     -= bitOffset;
				packetBuffer[++packetLength] = 0; // increment packetLength
				bitOffset   = 8;
			}
		} while ( numBits != 0 );

	}

  public static void writeString( OutputStream os, String str ) throws IOException  {
    for (int i = 0; i < str.length(); i++ )
		  os.write((byte)str.charAt(i));
  }

  public static void writeShort( OutputStream os, short value ) throws IOException {
	  // GIF integers are little-endian, so the low byte is written first.
	  os.write( value & 0xFF);
	  os.write((value >> 8) & 0xFF);
  }

public static void saveImage(final Image img, String fileString, final int imageType) throws halcexcep
{
		try {
      // Process filename & append extension, depending on file format if necessary
			if ( imageType == 1 ) {
				if (fileString.toLowerCase().endsWith(".jpg")) {
					//do nothing
				} else if ( extIndex(fileString) != -1 ) {
          // Everything from the first dot of the file name is replaced. For example, "a.b.png"
          // saved as type 1 becomes "a.jpg".
          fileString = fileString.substring(0,extIndex(fileString)) + ".jpg";
        } else {
					fileString = fileString + ".jpg";
				}
			} else if ( imageType == 2 ) {
				if (fileString.toLowerCase().endsWith(".bmp")) {
					//do nothing
				} else if ( extIndex(fileString) != -1 ) {
          fileString = fileString.substring(0,extIndex(fileString)) + ".bmp";
        } else {
					fileString = fileString + ".bmp";
				}
			} else if ( imageType == 3 ) {
				if (fileString.toLowerCase().endsWith(".png")) {
					//do nothing
				} else if ( extIndex(fileString) != -1 ) {
          fileString = fileString.substring(0,extIndex(fileString)) + ".png";
        } else {
					fileString = fileString + ".png";
				}
			} else if ( imageType == 5 ) {
				if (fileString.toLowerCase().endsWith(".gif")) {
          //do nothing
        } else if ( extIndex(fileString) != -1 ) {
          fileString = fileString.substring(0,extIndex(fileString)) + ".gif";
        } else {
          fileString = fileString + ".gif";
        }
			}

			FileOutputStream fos = new FileOutputStream(fileString);
			OutputStream bos = new BufferedOutputStream(fos);

			try {
				// The Jimi class must be loadable for every format, including GIF, which uses this
				// class's own encoder.
				Class.forName("com.sun.jimi.core.Jimi");
			} catch (ClassNotFoundException cnfe) {
				bos.close();
				fos.close();
				throw new halcexcep(80, "halc.com.util.saveIspPicture","halc.com.util.CompErrRes");
			}

			if (fileString.toLowerCase().endsWith(".bmp")) {
				try {
					com.sun.jimi.core.Jimi.putImage("image/bmp",img,bos);
				}
				catch (Exception e) {
					try {
						bos.close();
						fos.close();
					}
					catch (IOException ioex) {}

					System.out.println("Image write failed Error: " + e);
					throw e;
				}
			}
			else if (fileString.toLowerCase().endsWith(".jpg")) {
				try {
					com.sun.jimi.core.Jimi.putImage("image/jpeg",img,bos);
				}
				catch (Exception e) {
					try {
						bos.close();
						fos.close();
					}
					catch (IOException ioex) {}

					System.out.println("Image write failed Error: " + e);
					throw e;
				}
			}
			else if (fileString.toLowerCase().endsWith(".png")) {
				try {
					com.sun.jimi.core.Jimi.putImage("image/png",img,bos);
				}
				catch (Exception e) {
					try {
						bos.close();
						fos.close();
					}
					catch (IOException ioex) {
            //do nothing
          }

					System.out.println("Image write failed Error: " + e);
					throw e;
				}
			}
			else if (fileString.toLowerCase().endsWith(".gif")) {
				try {
					saveIspPicture.writeGif(bos, img);
				} catch (Exception e) {
					try {
						bos.close();
						fos.close();
					}
					catch (IOException ioex) {}
					throw e;
				}
			}

			bos.close();
			fos.close();
		} catch (halcexcep he) {
			throw he;
		} catch (Exception bex) {
			throw new RuntimeException(bex);
		}
}

	private static int extIndex(String path) {
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.indexOf('.', sep + 1);
	}

	public static void writeUnsignedShort(int value, OutputStream outs) throws IOException {

		outs.write(value & 0xFF);
		outs.write((value & 0xFF00) >> 8);
	}

}
