package halc.com.util;

import SelmeRo.AnimatorImage;

import halc.exception.halcexcep;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AnimatorGif {
	// ~ Static/instance fields
	// 

	public AnimatorImage[] frames = null;

	public int width = 0;

	public int height = 0;

	public final int minCodeSize = 2;

	public final short noCode = -1;

	public final short noPrefix = -1;

	public final int maxBits = 12;

	public final int tableSize = 4096;

	public final short hashSize = 9973;

	public final short hashStep = 2039;

	public byte packed;

	public byte blockType;

	public byte backgroundIndex;

	public byte aspectRatio;

	public short left;

	public short top;

	public byte[] suffixes = new byte[tableSize];

	public short[] prefixes = new short[tableSize];

	public short[] hashTable = new short[hashSize];

	public short nextCode;

	public short imageWidth;

	public short imageHeight;

	public int paletteSize;

	public byte[] buffer = new byte[256];

	public int bufferLength = 0;
	public int bitsFree = 8;

	public byte[] pixelIndices;
	public byte[] colorTable;
	public int colorCount = 0;

	// ~ Methods
	// 

	public int addEntry(short prefix, byte suffix) {
		int hash;

		// Check to see if we've run out of table space

		if (nextCode >= tableSize) {
			// we should return an error condition;
			return 0xffff;
		}

		hash = hashKey(prefix, suffix);

		// Locate an empty entry (hash collision resolution)

		while (hashTable[hash] != noCode) {
			hash = (hash + hashStep) % hashSize;
		}

		// Add new entry

		hashTable[hash] = nextCode;
		suffixes[nextCode] = suffix;
		prefixes[nextCode] = (prefix != noCode) ? prefix : noPrefix;

		return (nextCode++);
	}

	public byte bitsNeeded(int n) {
		byte i = 1;

		if (n-- == 0)
			return 0;
		else
			for (;;) {
				n >>= 1;

				if (n == 0)
					break;

				++i;
			}

		return (i);
	}

	// 
	public void saveAnimation(String file, AnimatorImage[] ani, boolean loop) {
		frames = ani;
		Image[] frames = new Image[ani.length];
		for (int i = 0; i < ani.length; i++) {
			frames[i] = ani[i].image;
			ani[i].image = null;
		}

		try {
			OutputStream os;
			this.width = frames[0].getWidth(null);
			this.height = frames[0].getHeight(null);
			os = new BufferedOutputStream(new FileOutputStream(file));
			this.writeAnimation(os, frames, loop);
			os = null;
			frames = null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void initTable(int bits) {
		int code;
		int max;

		nextCode = 0;

		for (int i = 0; i < hashSize; i++) {
			hashTable[i] = noCode;
		}

		max = (1 << bits) + 2;

		for (code = 0; code < max; code++) {
			this.addEntry(noPrefix, (byte) code);
		}
	}

	public short findCode(short prefix, byte suffix) {
		short code;
		int hash;

		if (prefix == noPrefix)
			return ((short) suffix);

		hash = hashKey(prefix, suffix);

		while ((code = hashTable[hash]) != noCode) {
			if ((prefixes[code] == prefix) && (suffixes[code] == suffix))
				return code;

			hash = (hash + hashStep) % hashSize;
		}

		return (noCode);
	}

	public void flushBlock(OutputStream os) throws IOException {
		int i = bufferLength + ((bitsFree == 8) ? 0 : 1);

		if (i > 0) {
			os.write(i);
			os.write(buffer, 0, i);

			buffer[0] = 0;
			bufferLength = 0;
			bitsFree = 8;
		}
	}

	/**
	 * Reads the pixels of a frame and builds its local palette.
	 * 
	 * @param frame
	 * @throws halcexcep
	 */
	public void loadFrame(Image frame) throws halcexcep {
		this.imageWidth = (short) frame.getWidth(null);
		this.imageHeight = (short) frame.getHeight(null);

		int pix[] = new int[imageWidth * imageHeight];
		byte r[][] = new byte[imageWidth][imageHeight];
		byte g[][] = new byte[imageWidth][imageHeight];
		byte b[][] = new byte[imageWidth][imageHeight];

		PixelGrabber pg = new PixelGrabber(frame, 0, 0, imageWidth, imageHeight, pix, 0, imageWidth);
		try {
			if (!pg.grabPixels())
				System.out.println("Grabber returned false: " + pg.status());
		} catch (InterruptedException e) {
		}

		int index = 0;
		for (int y = 0; y < imageHeight; y++)
			for (int x = 0; x < imageWidth; x++) {
				r[x][y] = (byte) ((pix[index] >> 16) & 0xff);
				g[x][y] = (byte) ((pix[index] >> 8) & 0xff);
				b[x][y] = (byte) (pix[index] & 0xff);
				index++;
			}

		// create local palette
		buildPalette(r, g, b);

		r = null;
		g = null;
		b = null;
	}

	public int hashKey(short prefix, byte suffix) {
		return ((((short) (suffix << 8) ^ prefix) & 0xffff) % hashSize);
	}

	public void encodeLzw(OutputStream os, int initBits, byte[] pixels) throws IOException {
		short pixelCode;
		short prefix = noPrefix;
		byte pixel;

		int clearCode = 1 << initBits;
		int eofCode = clearCode + 1;
		int bits = initBits + 1;
		int mask = (1 << bits) - 1;

		this.initTable(initBits);

		this.writeBits(os, clearCode, bits);

		for (int i = 0; i < pixels.length; i++) {
			pixel = pixels[i];

			if ((pixelCode = findCode(prefix, pixel)) != noCode) {
				prefix = pixelCode;
			} else {
				this.writeBits(os, prefix, bits);

				// Add new code to table
				if (addEntry(prefix, pixel) > mask) {
					if (++bits > maxBits) {
						this.writeBits(os, clearCode, bits - 1);
						initTable(initBits);
						bits = initBits + 1;
					}

					mask = (1 << bits) - 1;
				}

				prefix = (short) ((short) pixel & 0xff);
			}
		} // for

		if (prefix != noPrefix) {
			this.writeBits(os, prefix, bits);
		}

		this.writeBits(os, eofCode, bits);
		this.flushBlock(os);
	}

	public void writeFrames(OutputStream os, Image[] images) {
		for (int i = 0; i < images.length; i++) {
			try {
				this.loadFrame(images[i]);

				// Write Graphic Control Extension	

				os.write(0x21);
				os.write(0xF9);
				os.write(4);

				os.write(0x00);

				writeShort(os, (short) frames[i].intDelay);

				os.write(0xFF);
				os.write(0x00);

				// Write Image Descriptor

				this.blockType = 0x2C;
				left = 0;
				top = 0;

				this.packed = 0;
				this.setLocalTableSize((byte) (this.bitsNeeded(paletteSize) - 1));
				this.setReserved((byte) 0);
				this.setSortFlag((byte) 0);
				this.setInterlaced((byte) 0);
				this.setLocalColorFlag((byte) 1);

				os.write(blockType);
				writeShort(os, left);
				writeShort(os, top);
				writeShort(os, imageWidth);
				writeShort(os, imageHeight);
				os.write(packed);

				os.write(colorTable, 0, colorTable.length);

				// Determine initial lzw code length

				byte initCodeLen = this.bitsNeeded(paletteSize);

				if (initCodeLen == 1)
					initCodeLen++;

				os.write(initCodeLen);

				// encode image data
				this.encodeLzw(os, initCodeLen, pixelIndices);
				os.write(0x0);

				images[i] = null;
				this.frames[i] = null;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	public void writeAnimation(OutputStream os, Image[] images, boolean looping) {
		try {
			this.loadFrame(images[0]);
			this.writeGifStream(os, images, looping);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				os.close();
			} catch (Exception ignored) {
			}
		}
	}

	public void writeGifStream(OutputStream os, Image[] images, boolean looping) throws IOException {
		// Write GIF file Header

		this.writeString(os, "GIF89a");

		// write Logical Screen Descriptor

		this.writeShort(os, imageWidth);
		this.writeShort(os, imageHeight);

		this.packed = 0;
		this.setColorResolution((byte) (this.bitsNeeded(paletteSize) - 1));
		this.setGlobalColorFlag((byte) 0);

		this.setTransparencyFlag((byte) 0);
		this.setDisposal((byte) 7);

		backgroundIndex = 0;
		aspectRatio = 0;

		os.write(packed);
		os.write(backgroundIndex);
		os.write(aspectRatio);

		// Write NETSCAPE2.0 Application Block
		if (looping) {
			os.write(0x21);
			os.write(0xff);
			os.write(0x0b);
			this.writeString(os, "NETSCAPE2.0");
			os.write(0x03);
			os.write(0x01);
			os.write(0);
			os.write(0);
			os.write(0);
		}

		// Write Image data
		this.writeFrames(os, images);

		// Write GIF Trailer

		this.blockType = 0x3b;
		os.write(blockType);

		os.flush();

	}

	public void setDisposal(byte disposal) {
		packed |= (disposal & 7) << 4;
	}

	public void setGlobalColorFlag(byte flag) {
		packed |= (flag & 1) << 7;
	}

	public void setColorResolution(byte val) {
		packed |= val & 7;
	}

	public void setInterlaced(byte flag) {
		packed |= (flag & 1) << 6;
	}

	public void setLocalColorFlag(byte flag) {
		packed |= (flag & 1) << 7;
	}

	public void setLocalTableSize(byte val) {
		packed |= val & 7;
	}

	public void setReserved(byte flag) {
		packed |= (flag & 3) << 3;
	}

	public void setSortFlag(byte flag) {
		packed |= (flag & 1) << 5;
	}

	public void setTransparencyFlag(byte flag) {
		packed |= (flag & 1) << 3;
	}

	/**
	 * Build the palette table. throw a halcexcep if get too much colors
	 * @param r
	 * @param g
	 * @param b
	 */
	public void buildPalette(byte r[][], byte g[][], byte b[][]) throws halcexcep {
		int i, j, index, usedColors;

		pixelIndices = new byte[imageWidth * imageHeight];
		colorTable = new byte[768];
		usedColors = 0;

		for (j = 0; j < imageWidth; j++) {
			for (i = 0; i < imageHeight; i++) {
				for (index = 0; index < usedColors; index++) {
					if ((colorTable[index * 3] == r[j][i]) && (colorTable[index * 3 + 1] == g[j][i]) && (colorTable[index * 3 + 2] == b[j][i]))
						break;
				}
				if (index > 255) { //out of scope, gif only support 256 color
					throw new halcexcep(82, "halc.com.util.AnimatorGif", "halc.com.util.CompErrRes");
				}
				pixelIndices[i * imageWidth + j] = (byte) index;

				if (index == usedColors) {
					// Unique color, added to color palette
					colorTable[index * 3] = r[j][i];
					colorTable[index * 3 + 1] = g[j][i];
					colorTable[index * 3 + 2] = b[j][i];
					usedColors++;
				}
			}
		}
		colorCount = usedColors;

		// paletteSize must be one of powers of 2, starting with 2, and must
		// not exceed 256 at present.
		paletteSize = 1 << this.bitsNeeded(usedColors);
		//copy colortable to generate the real palette
		byte[] palette = new byte[paletteSize * 3];
		System.arraycopy(colorTable, 0, palette, 0, paletteSize * 3);
		colorTable = palette;

	}

	public void writeBits(OutputStream os, int bits, int numBits) throws IOException {
		int bitsWritten = 0;
		int numBytes = 255;

		do {
			if (((bufferLength == 254) && (bitsFree == 0)) || (bufferLength > 254)) {
				os.write(numBytes);
				os.write(buffer, 0, numBytes);

				buffer[0] = 0;
				bufferLength = 0;
				bitsFree = 8;
			}

			if (numBits <= bitsFree) {
				buffer[bufferLength] |= (bits & ((1 << numBits) - 1)) << (8 - bitsFree);
				bitsWritten += numBits;
				bitsFree -= numBits;
				numBits = 0;
			} else {
				buffer[bufferLength] |= (bits & ((1 << bitsFree) - 1)) << (8 - bitsFree);
				bitsWritten += bitsFree;
				bits >>= bitsFree;
				numBits -= bitsFree;
				buffer[++bufferLength] = 0;
				bitsFree = 8;
			}
		} while (numBits != 0);
	}

	public void writeString(OutputStream os, String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			os.write((byte) s.charAt(i));
		}
	}

	public void writeShort(OutputStream os, short val) throws IOException {
		os.write(val & 0xff);
		os.write((val >> 8) & 0xff);
	}

	/**
	 * Maps the pixels of a frame to indices in the current color table.
	 * @param frame
	 * @return indext bytes
	 */

	public byte[] indexPixels(Image frame) {

		int pix[] = new int[imageWidth * imageHeight];
		byte r[][] = new byte[imageWidth][imageHeight];
		byte g[][] = new byte[imageWidth][imageHeight];
		byte b[][] = new byte[imageWidth][imageHeight];

		PixelGrabber pg = new PixelGrabber(frame, 0, 0, imageWidth, imageHeight, pix, 0, imageWidth);
		try {
			if (!pg.grabPixels())
				System.out.println("Grabber returned false: " + pg.status());
		} catch (InterruptedException e) {
		}

		int index = 0;
		for (int y = 0; y < imageHeight; y++)
			for (int x = 0; x < imageWidth; x++) {
				r[x][y] = (byte) ((pix[index] >> 16) & 0xff);
				g[x][y] = (byte) ((pix[index] >> 8) & 0xff);
				b[x][y] = (byte) (pix[index] & 0xff);
				index++;
			}
		pix = null;
		index = 0;
		byte[] indices = new byte[imageWidth * imageHeight];
		for (int i = 0; i < imageWidth; i++) {
			for (int j = 0; j < imageHeight; j++) {
				for (index = 0; index < colorCount; index++) {
					if ((colorTable[index * 3] == r[i][j]) && (colorTable[index * 3 + 1] == g[i][j]) && (colorTable[index * 3 + 2] == b[i][j]))
						break;
				}
				if (index == colorCount) //out of scope, gif only support 256 color
					System.out.println("out the ColorPattle!");

				indices[j * imageWidth + i] = (byte) index;
			}
		}
		r = null;
		g = null;
		b = null;
		return indices;
	}

	public int reverseInt(int i) {
		return ((i & 0xff) << 24)
		    + ((i & 0xff00) << 8)
		    + ((i & 0xff0000) >> 8)
		    + ((i >> 24) & 0xff);
	}

	public int reverseShort(int i) {
		return ((i >> 8) & 0xff)
		    + ((i << 8) & 0xff00);
	}

	/**
	 * Wait for an image to be loaded.
	 * 
	 */
	public static void waitForImage(Image image) {
		MediaTracker tracker = new MediaTracker(new Frame("test1"));
		try {
			tracker.addImage(image, 0);
			tracker.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
