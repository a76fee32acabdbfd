/*
 * Encodes AWT images as an animated GIF89a file. SaveGIF runs GIFEncoder on the first image so
 * width_, height_ and numColors_ can size the logical screen, then SavePicture writes the header,
 * an optional loop extension and each frame via LoadImage, which re-runs GIFEncoder to rebuild
 * pixels_ and colors_ before writing a delay block, image descriptor, local color table and LZW
 * data. LZWCompress keeps its string table in strChr_, strNxt_ and strHsh_ and passes codes to
 * WriteBits, whose buffer_, index_ and bitsLeft_ carry partial bytes across calls until Flush
 * sends the rest.
 */
package lanvador;

import PrinoLor.AnimatorImage;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import runtime.exception.HalcExcep;

public class AnimatorGif
{
    /**
     * The caller's array itself is stored, and LoadImage nulls its entries as frames are written.
     */
    AnimatorImage[] animatorimage = null;

    int offwidth = 0;

    int offheight = 0;

    private final int RES_CODES = 2;

    /**
     * Marks an empty hash slot; it shares the value -1 with NEXT_FIRST, which is also passed as
     * the no-prefix index.
     */
    private final short HASH_FREE = -1;

    private final short NEXT_FIRST = -1;

    private final int MAXBITS = 12;

    private final int MAXSTR = (1 << MAXBITS);

    /**
     * Open-addressing table size and probe step: a probe moves HASHSTEP slots forward modulo
     * HASHSIZE until it reaches a free or matching slot.
     */
    private final short HASHSIZE = 9973;

    private final short HASHSTEP = 2039;

    /**
     * Packed flag byte for the screen and image descriptors; the Set methods only OR bits in, so
     * each header zeroes it first.
     */
    private byte byte_;

    public byte separator_;

    public byte backgroundColorIndex_;

    public byte pixelAspectRatio_;

    public short leftPosition_;

    public short topPosition_;

    /**
     * Indexed by code together with strNxt_: strChr_ holds a string's last byte and strNxt_ the
     * code of its prefix, or NEXT_FIRST for one-byte strings.
     */
    byte strChr_[] = new byte[MAXSTR];

    short strNxt_[] = new short[MAXSTR];

    short strHsh_[] = new short[HASHSIZE];

    short numStrings_;

    short width_;

    short height_;

    int numColors_;

    /**
     * Sub-block being filled; 256 slots let index_ step to 255 before the full 255-byte block is
     * sent.
     */
    byte[] buffer_ = new byte[256];

    int index_ = 0;

    int bitsLeft_ = 8;

    byte pixels_[];

    byte[] colors_;

    /**
     * Count of distinct colors actually found, whereas numColors_ is rounded up to a power of two.
     */
    int allColor = 0;

    /**
     * Stores a new string as prefix code plus byte in the first free slot on its probe chain and
     * returns its code; once MAXSTR codes exist it stores nothing and returns 0xffff, which
     * exceeds every max_code_value in LZWCompress and so forces the table reset there.
     */
    public int AddCharString(short index, byte b)
    {
        int hshidx;

        if (numStrings_ >= MAXSTR)
            return 0xffff;

        hshidx = Hash(index, b);
        while (strHsh_[hshidx] != HASH_FREE)
            hshidx = (hshidx + HASHSTEP) % HASHSIZE;

        strHsh_[hshidx] = (short) numStrings_;
        strChr_[numStrings_] = b;
        strNxt_[numStrings_] = (index != HASH_FREE) ? index : NEXT_FIRST;

        return (numStrings_++);
    }

    /**
     * Detaches the images from the AnimatorImage entries, records the first frame's size and
     * writes the GIF to the named file; any failure is rethrown as a RuntimeException.
     */
    public void AnimatorGif(String _strFileName, AnimatorImage[] animatorimage, boolean loop)
    {
        this.animatorimage = animatorimage;
        Image[] imagetemp = new Image[animatorimage.length];
        for (int i = 0; i < animatorimage.length; i++)
        {
            imagetemp[i] = animatorimage[i].image;
            animatorimage[i].image = null;
        }
        try
        {
            BufferedOutputStream out = null;
            offwidth = imagetemp[0].getWidth(null);
            offheight = imagetemp[0].getHeight(null);
            out = new BufferedOutputStream(new FileOutputStream(_strFileName));
            SaveGIF(out, imagetemp, loop);
            out = null;
            imagetemp = null;
        }
        catch (Exception _e)
        {
            throw new RuntimeException(_e);
        }
    }

    /**
     * Returns the bits needed to index n values: 0 for 0, 1 for 1 or 2, otherwise ceil(log2 n).
     * For n = 5, n becomes 4, which shifts to 2, then 1, then 0, so ret ends at 3.
     */
    public byte BitsNeeded(int n)
    {
        byte ret = 1;

        if (n-- == 0)
            return 0;

        while ((n >>= 1) != 0)
            ++ret;

        return ret;
    }

    /**
     * Frees every hash slot and re-adds the root strings: 2^codesize single bytes plus the clear
     * and end codes, so with codesize 2 codes 0 to 5 are taken and the next new string gets 6.
     */
    public void ClearTable(int codesize)
    {
        numStrings_ = 0;

        for (int q = 0; q < HASHSIZE; q++)
            strHsh_[q] = HASH_FREE;

        int w = (1 << codesize) + RES_CODES;

        for (int q = 0; q < w; q++)
            AddCharString(NEXT_FIRST, (byte) q);
    }

    /**
     * Walks the same probe chain AddCharString used, stopping at the first free slot; returns
     * 0xFFFF cast to short, that is -1, when the string is absent.
     */
    public short FindCharString(short index, byte b)
    {
        int hshidx;
        short entry;

        // With no prefix, the one-byte string's code is the byte itself widened to a short, so no
        // lookup is needed.
        if (index == HASH_FREE)
            return (short) b;

        hshidx = Hash(index, b);

        while ((entry = strHsh_[hshidx]) != HASH_FREE)
        {
            if ((int) strNxt_[entry] == (int) index && (int) strChr_[entry] == b)
                return (short) entry;

            hshidx = (hshidx + HASHSTEP) % HASHSIZE;
        }
        return (short) 0xFFFF;
    }

    /**
     * Sends what remains in buffer_ as a last sub-block, counting the current byte only if some of
     * its bits are used, and resets the bit state for the next frame.
     */
    public void Flush(OutputStream out) throws IOException
    {
        int obi = index_ + ((bitsLeft_ == 8) ? 0 : 1);

        if (obi > 0)
        {
            out.write(obi);
            out.write(buffer_, 0, obi);
            buffer_[0] = 0;
            index_ = 0;
            bitsLeft_ = 8;
        }
    }

    /**
     * Grabs the image's ARGB pixels, splits them into red, green and blue planes indexed
     * [column][row], dropping alpha, and hands them to ToIndexedColor, which sets pixels_, colors_
     * and numColors_.
     */
    void GIFEncoder(Image input_image) throws HalcExcep
    {
        width_ = (short) input_image.getWidth(null);
        height_ = (short) input_image.getHeight(null);
        int[] argb = new int[width_ * height_];
        PixelGrabber pg = new PixelGrabber(input_image, 0, 0, width_, height_, argb, 0, width_);
        try
        {
            // An interrupted grab is ignored and a failed one only printed, so argb may stay
            // partly zero.
            if (pg.grabPixels() != true)
            {
                System.out.println("Grabber returned false: " + pg.status());
            }
        }
        catch (InterruptedException e)
        {
        }
        int pos = 0;

        byte[][] pdata = new byte[width_][height_];
        byte[][] pdata1 = new byte[width_][height_];
        byte[][] pdata2 = new byte[width_][height_];
        for (int i = 0; i < height_; i++)
            for (int j = 0; j < width_; j++)
            {
                pdata[j][i] = (byte) ((argb[pos] >> 16) & 0xFF);
                pdata1[j][i] = (byte) ((argb[pos] >> 8) & 0xFF);
                pdata2[j][i] = (byte) ((argb[pos]) & 0xFF);
                pos++;
            }

        ToIndexedColor(pdata, pdata1, pdata2);
        argb = null;
        pdata = null;
        pdata1 = null;
        pdata2 = null;
    }

    /**
     * Mixes byte and prefix into 16 bits and reduces modulo HASHSIZE, giving a slot from 0 to
     * 9972.
     */
    public int Hash(short index, byte lastbyte)
    {
        return (((short) ((lastbyte << 8) ^ index) & 0xFFFF) % HASHSIZE);
    }

    /**
     * Emits variable-width LZW codes: a clear code first, then the longest known string at each
     * step, then the pending string and the end code. With code_size 2, clear is 4 and end is 5,
     * codes start 3 bits wide, codes 6 and 7 fit, and adding code 8 widens them to 4 bits.
     */
    void LZWCompress(OutputStream out, int code_size, byte bFile[]) throws IOException
    {
        short index;
        byte c;
        int clearcode = (1 << code_size);
        int endcode = clearcode + 1;
        int root_size = code_size;
        code_size++;
        int max_code_value = (1 << code_size) - 1;
        index = -1;
        ClearTable(code_size - 1);
        WriteBits(out, clearcode, code_size);
        for (int q = 0; q < bFile.length; q++)
        {
            c = bFile[q];
            short ni;
            if ((ni = FindCharString(index, c)) != -1)
            {
                index = ni;
            }
            else
            {
                WriteBits(out, index, code_size);
                // Past MAXBITS the clear code goes out at the old 12-bit width and the table
                // restarts from the root size.
                if (AddCharString(index, c) > max_code_value)
                {
                    code_size++;
                    if (code_size > MAXBITS)
                    {
                        WriteBits(out, clearcode, code_size - 1);
                        ClearTable(root_size);
                        code_size = root_size + 1;
                    }
                    max_code_value = (1 << code_size) - 1;
                }
                // The byte that broke the match starts the next string, taken as its unsigned
                // value.
                index = (short) ((short) c & 0xFF);
            }
        }
        if (index != -1)
        {
            WriteBits(out, index, code_size);
        }

        WriteBits(out, endcode, code_size);
        Flush(out);
    }

    /**
     * Writes each frame as a graphic control extension, image descriptor, local color table and
     * LZW data. An exception in one frame is printed and the loop moves on, leaving any bytes
     * already written for that frame in the stream.
     */
    void LoadImage(OutputStream out, Image[] input_image)
    {
        for (int i = 0; i < input_image.length; i++)
        {
            try
            {
                GIFEncoder(input_image[i]);
                // 写入扩充部分的前缀信息
                out.write(0x21);
                // Block size 4, a zero flag byte, then the delay, an index byte 0xFF and the block
                // terminator.
                out.write(0xF9);
                out.write(0x04);
                out.write(0x00);
                WriteWord(out, (short) animatorimage[i].intDelay);
                out.write(0xFF);
                out.write(0x00);
                // 写入图象头信息
                separator_ = 0x2C;
                leftPosition_ = 0;
                topPosition_ = 0;
                byte_ = 0x00;
                // The size field is log2 of the entry count minus one: 5 colors round to
                // numColors_ 8, BitsNeeded(8) is 3, so the field is 2 and the table holds 2^(2+1)
                // = 8 entries, matching colors_.length / 3.
                SetLocalColorTableSize((byte) (BitsNeeded(numColors_) - 1));
                SetReserved((byte) 0);
                SetShortFlag((byte) 0);
                SetInterlaceFlag((byte) 0);
                SetLocalColorTableFlag((byte) 1);
                out.write(separator_);
                WriteWord(out, leftPosition_);
                WriteWord(out, topPosition_);
                WriteWord(out, width_);
                WriteWord(out, height_);
                out.write(byte_);
                // 写入图象颜色信息
                out.write(colors_, 0, colors_.length);
                // Minimum LZW code size; GIF does not allow 1, so a two-color palette uses 2.
                byte ret = BitsNeeded(numColors_);
                if (ret == 1)
                    ret++;
                out.write(ret);
                // 写入图象数据信息
                LZWCompress(out, ret, pixels_);
                // A zero-length sub-block ends the image data.
                out.write(0);
                // 释放对象
                input_image[i] = null;
                animatorimage[i] = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return;
    }

    // this function saves the pictures as GIF format to output stream.
    public void SaveGIF(OutputStream os, Image[] pic, boolean loop)
    {
        try
        {
            // The first frame is encoded here only so SavePicture can size the logical screen.
            GIFEncoder(pic[0]);
            SavePicture(os, pic, loop);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                os.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Writes the signature and logical screen descriptor from the first frame's state, the loop
     * extension if asked, every frame, and then the 0x3B trailer byte.
     */
    void SavePicture(OutputStream out, Image[] input_image, boolean loop) throws IOException
    {
        WriteString(out, "GIF89a");

        WriteWord(out, width_);
        WriteWord(out, height_);
        byte_ = 0x00;
        SetGlobalColorTableSize((byte) (BitsNeeded(numColors_) - 1));
        // No global color table is written, since each frame carries a local one, though the size
        // field is still filled in.
        SetGlobalColorTableFlag((byte) 0);
        SetSortFlag((byte) 0);
        SetColorResolution((byte) 7);
        backgroundColorIndex_ = 0;
        pixelAspectRatio_ = 0;
        out.write(byte_);
        out.write(backgroundColorIndex_);
        out.write(pixelAspectRatio_);
        if (loop)
        {
            // Application extension whose 3-byte sub-block holds 1, then a zero loop count that
            // makes viewers repeat forever, then the terminator.
            out.write(0x21);
            out.write(0xff);
            out.write(0x0b);
            WriteString(out, "NETSCAPE2.0");
            out.write(0x03);
            out.write(0x01);
            out.write(0x00);
            out.write(0x00);
            out.write(0x00);
        }
        LoadImage(out, input_image);
        separator_ = 0x3B;
        out.write(separator_);
        WriteWord(out, leftPosition_);
        WriteWord(out, topPosition_);
        WriteWord(out, (short) 0);
        WriteWord(out, (short) 0);
        out.write(byte_);
        out.flush();

    }

    /**
     * Each Set method masks its argument to the field width and ORs it into byte_ at that field's
     * bit position; none clears bits set earlier.
     */
    public void SetColorResolution(byte colorres)
    {
        byte_ |= ((colorres & 0x07) << 4);
    }

    public void SetGlobalColorTableFlag(byte globalflag)
    {
        byte_ |= ((globalflag & 0x01) << 7);
    }

    public void SetGlobalColorTableSize(byte size)
    {
        byte_ |= (size & 0x07);
    }

    public void SetInterlaceFlag(byte locflag)
    {
        byte_ |= ((locflag & 0x01) << 6);
    }

    public void SetLocalColorTableFlag(byte locflag)
    {
        byte_ |= ((locflag & 0x01) << 7);
    }

    public void SetLocalColorTableSize(byte locsize)
    {
        byte_ |= (locsize & 0x07);
    }

    public void SetReserved(byte reserved)
    {
        byte_ |= ((reserved & 0x03) << 3);
    }

    public void SetShortFlag(byte locflag)
    {
        byte_ |= ((locflag & 0x01) << 5);
    }

    public void SetSortFlag(byte sortflag)
    {
        byte_ |= ((sortflag & 0x01) << 3);
    }

    /**
     * Builds the palette by linear search: each pixel takes the index of the first matching RGB
     * triple, and new colors are appended at k. Because y walks columns and x walks rows, pixels_
     * is filled row-major at row * width + column.
     */
    void ToIndexedColor(byte pdata[][], byte pdata1[][], byte pdata2[][]) throws HalcExcep
    {
        int k = 0;
        pixels_ = new byte[width_ * height_];
        colors_ = new byte[256 * 3];

        for (int y = 0; y < width_; y++)
            for (int x = 0; x < height_; x++)
            {
                int q;
                for (q = 0; q < k; q++)
                    if (colors_[(q * 3)] == pdata[y][x] && colors_[(q * 3) + 1] == pdata1[y][x] && colors_[(q * 3) + 2] == pdata2[y][x])
                        break;

                // q reaches 256 only when the palette already has 256 colors and this one is new,
                // which raises error 82.
                if (q > 255)
                    throw new HalcExcep(82, "lanvador.AnimatorGif", "lanvador.CompErrRes");

                pixels_[(x * width_) + y] = (byte) q;
                if (q == k)
                {
                    colors_[(q * 3)] = pdata[y][x];
                    colors_[(q * 3) + 1] = pdata1[y][x];
                    colors_[(q * 3) + 2] = pdata2[y][x];
                    k++;
                }
            }
        allColor = k;
        // Rounds the palette up to a power of two, e.g. 5 colors to 8 and 1 color to 2; the padded
        // entries stay zero.
        numColors_ = 1 << BitsNeeded(k);

        byte[] rgb = new byte[numColors_ * 3];
        System.arraycopy(colors_, 0, rgb, 0, numColors_ * 3);
        colors_ = rgb;
    }

    /**
     * Appends the low numbits of bits to buffer_, least significant first, spilling into the next
     * byte as needed. From an empty byte: 4 in 3 bits gives 0x04, 6 in 3 bits makes it 0x34, and 5
     * in 3 bits puts its low 2 bits on top for 0x74 while its last bit starts the next byte.
     */
    public void WriteBits(OutputStream out, int bits, int numbits) throws IOException
    {
        int bitsWritten = 0;
        int ret = 255;
        while (true)
        {
            // The block is full when bytes 0 to 254 are used: index 254 with no bits left, or
            // index 255 after the else branch stepped past it.
            if ((index_ == 254 && bitsLeft_ == 0) || index_ > 254)
            {
                out.write(ret);
                out.write(buffer_, 0, ret);
                buffer_[0] = 0;
                index_ = 0;
                bitsLeft_ = 8;
            }
            if (numbits <= bitsLeft_)
            {
                buffer_[index_] |= (bits & ((1 << numbits) - 1)) << (8 - bitsLeft_);
                bitsWritten += numbits;
                bitsLeft_ -= numbits;
                numbits = 0;
            }
            else
            {
                // When bitsLeft_ is 0 this ORs nothing and only advances to a fresh byte.
                buffer_[index_] |= (bits & ((1 << bitsLeft_) - 1)) << (8 - bitsLeft_);
                bitsWritten += bitsLeft_;
                bits >>= bitsLeft_;
                numbits -= bitsLeft_;
                buffer_[++index_] = 0;
                bitsLeft_ = 8;
            }
            if (numbits == 0)
                break;
        }
    }

    public void WriteString(OutputStream out, String str) throws IOException
    {
        for (int q = 0; q < str.length(); q++)
            out.write((byte) str.charAt(q));
    }

    /**
     * Little-endian 16-bit word, low byte first, as GIF stores all sizes and positions.
     */
    public void WriteWord(OutputStream out, short w) throws IOException
    {
        out.write(w & 0xFF);
        out.write((w >> 8) & 0xFF);
    }

    /**
     * Maps an image onto the current palette without changing it, using width_ and height_ and the
     * same row-major order as pixels_; a color outside the first allColor entries gets index
     * allColor and a console message.
     */
    public byte[] getPixls(Image input_image)
    {
        int[] argb = new int[width_ * height_];
        PixelGrabber pg = new PixelGrabber(input_image, 0, 0, width_, height_, argb, 0, width_);
        try
        {
            if (pg.grabPixels() != true)
            {
                System.out.println("Grabber returned false: " + pg.status());
            }
        }
        catch (InterruptedException e)
        {
        }
        int pos = 0;

        byte[][] pdata = new byte[width_][height_];
        byte[][] pdata1 = new byte[width_][height_];
        byte[][] pdata2 = new byte[width_][height_];
        for (int i = 0; i < height_; i++)
            for (int j = 0; j < width_; j++)
            {
                pdata[j][i] = (byte) ((argb[pos] >> 16) & 0xFF);
                pdata1[j][i] = (byte) ((argb[pos] >> 8) & 0xFF);
                pdata2[j][i] = (byte) ((argb[pos]) & 0xFF);
                pos++;
            }

        byte[] p = new byte[width_ * height_];
        for (int i = 0; i < width_; i++)
            for (int j = 0; j < height_; j++)
            {
                int q;
                for (q = 0; q < allColor; q++)
                {
                    if (colors_[(q * 3)] == pdata[i][j] && colors_[(q * 3) + 1] == pdata1[i][j] && colors_[(q * 3) + 2] == pdata2[i][j])
                    {
                        break;
                    }
                }
                if (q == allColor)
                    System.out.println("out the ColorPattle!");
                p[(j * width_) + i] = (byte) q;
            }

        return p;
    }

    /**
     * Reverses the byte order of a 32-bit int, e.g. 0x11223344 becomes 0x44332211.
     */
    protected int intelInt(int i)
    {
        return ((i & 0xff) << 24) + ((i & 0xff00) << 8) + ((i & 0xff0000) >> 8) + (((i >> 24) & 0xff));
    }

    /**
     * Swaps the two low bytes, e.g. 0x1234 becomes 0x3412; higher bits are dropped.
     */
    protected int intelShort(int i)
    {
        return (((i >> 8) & 0xff) + ((i << 8) & 0xff00));
    }

    /**
     * Blocks until the image finishes loading; the new Frame serves only as the component that
     * MediaTracker requires.
     */
    public static void waitForImage(Image img)
    {
        MediaTracker tr = new MediaTracker(new Frame("test1"));
        try
        {
            tr.addImage(img, 0);
            tr.waitForAll();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

}
