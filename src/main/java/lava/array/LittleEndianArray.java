/*
 * Packs narrower little-endian units into wider primitives (the concat methods) and unpacks wider
 * primitives back into narrower units (the split methods), so the first element or byte always
 * maps to the least significant bits. Every method is static and keeps no state: it reads length
 * source elements from offset, writes from destOffset onward, and returns the destination. When
 * the caller passes null, it allocates one sized destOffset plus the converted count. Offsets are
 * advanced only in local copies, so the caller's variables are unchanged.
 */
package lava.array;

public final class LittleEndianArray
{

//basic long/int/char/shorts -> byte
    //no split(byte, offset, length), copy(...)

    //2byte
//    ba -> ca e2,**
    public static final char[] concat(byte[] bites, int offset, char[] dest, int destOffset, int length)
    {
        if (dest == null) {
            // With a null dest, length source bytes yield length / 2 chars; for example,
            // destOffset 3 and length 8 give a 7-slot array whose slots 3 to 6 are filled.
            dest = new char[destOffset + length / 2];
        }
        // Each pass steps i by two and consumes two bytes, so an even length reads exactly length
        // bytes.
        for (int i = 0; i < length; i += 2) {
            // Masking with 0xFF stops sign extension: byte 0x80 widens to 0xFFFFFF80 but masks to
            // 0x80. Bytes 0x34 then 0x12 give char 0x1234.
            dest[destOffset++] = (char)
                ((bites[offset++] & 0xFF)
                        | ((bites[offset++] & 0xFF) << 8));
        }
        return dest;
    }

    //4byte
//    ba -> ia e4,**
    public static final int[] concat(byte[] bites, int offset, int[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new int[destOffset + length / 4];
        }
        for (int i = 0; i < length; i += 4) {
            // Byte 0 lands in bits 0-7 and byte 3 in bits 24-31; for example, 0x78, 0x56, 0x34,
            // 0x12 yield 0x12345678.
            dest[destOffset++] =
                (bites[offset++] & 0xFF)
                        | ((bites[offset++] & 0xFF) << 8)
                        | ((bites[offset++] & 0xFF) << 16)
                        | ((bites[offset++] & 0xFF) << 24);
        }
        return dest;
    }

    //8byte
//    ba -> la e8
    public static final long[] concat(byte[] bites, int offset, long[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new long[destOffset + length / 8];
        }
        for (int i = 0; i < length; i += 8) {
            // Each byte is widened to long before masking and shifting, because an int shift by 32
            // or more uses only the shift amount mod 32 and would fold bytes back into the low
            // half.
            dest[destOffset++] =
                ((long)bites[offset++] & 0xFFl)
                        | (((long)bites[offset++] & 0xFFl) << 8)
                        | (((long)bites[offset++] & 0xFFl) << 16)
                        | (((long)bites[offset++] & 0xFFl) << 24)
                        | (((long)bites[offset++] & 0xFFl) << 32)
                        | (((long)bites[offset++] & 0xFFl) << 40)
                        | (((long)bites[offset++] & 0xFFl) << 48)
                        | (((long)bites[offset++] & 0xFFl) << 56);
        }
        return dest;
    }

    //2byte
//    ba -> sa es2,*
    public static final short[] concat(byte[] bites, int offset, short[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new short[destOffset + length / 2];
        }
        for (int i = 0; i < length; i += 2) {
            // Same pairing as the char form; the final cast keeps the 16 assembled bits, so bytes
            // 0x00 then 0x80 give short -32768.
            dest[destOffset++] = (short)
                ((bites[offset++] & 0xFF)
                        | ((bites[offset++] & 0xFF) << 8));
        }
        return dest;
    }

//    ca -> ia ec2,*
    public static final int[] concat(char[] chars, int offset, int[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new int[destOffset + length / 2];
        }
        for (int i = 0; i < length; i += 2) {
            // The first char supplies the low 16 bits and the second the high 16; for example,
            // chars 0x5678 and 0x1234 give int 0x12345678.
            dest[destOffset++] = (chars[offset++] & 0xFFFF)
                                | ((chars[offset++] & 0xFFFF) << 16);
        }
        return dest;
    }

//    ca -> la ec4,*
    public static final long[] concat(char[] chars, int offset, long[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new long[destOffset + length / 4];
        }
        for (int i = 0; i < length; i += 4) {
            // Masking into a long with 0xFFFFL before shifting lets each char reach bits 32-63, so
            // four chars fill one long.
            dest[destOffset++] = (chars[offset++] & 0xFFFFL)
                                | ((chars[offset++] & 0xFFFFL) << 16)
                                | ((chars[offset++] & 0xFFFFL) << 32)
                                | ((chars[offset++] & 0xFFFFL) << 48);
        }
        return dest;
    }

//    ia -> la ec2,*
    public static final long[] concat(int[] ints, int offset, long[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new long[destOffset + length / 2];
        }
        for (int i = 0; i < length; i += 2) {
            // Without the 0xFFFFFFFFL mask, a negative low int would sign-extend and set every
            // upper bit, hiding the high int OR'ed onto it; for example, ints -1 and 0 give
            // 0x00000000FFFFFFFFL.
            dest[destOffset++] = (ints[offset++] & 0xFFFFFFFFL)
                                | ((ints[offset++] & 0xFFFFFFFFL) << 32);
        }
        return dest;
    }

    //4byte
//    sa -> ia es2,*
    public static final int[] concat(short[] shorts, int offset, int[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new int[destOffset + length / 2];
        }
        for (int i = 0; i < length; i += 2) {
            // Shorts sign-extend when widened, so 0xFFFF is needed on the low half: shorts -1 and
            // 0 give int 0x0000FFFF rather than -1.
            dest[destOffset++] = (shorts[offset++] & 0xFFFF)
                                | ((shorts[offset++] & 0xFFFF) << 16);
        }
        return dest;
    }

    //8byte
//    sa -> la es4,**
    public static final long[] concat(short[] shorts, int offset, long[] dest, int destOffset, int length)
    {
        if (dest == null) {
            dest = new long[destOffset + length / 4];
        }
        for (int i = 0; i < length; i += 4) {
            // The same masking keeps each of the four shorts in its own 16-bit lane of the long.
            dest[destOffset++] = (shorts[offset++] & 0xFFFFL)
                                | ((shorts[offset++] & 0xFFFFL) << 16)
                                | ((shorts[offset++] & 0xFFFFL) << 32)
                                | ((shorts[offset++] & 0xFFFFL) << 48);
        }
        return dest;
    }


    //2byte
//    ca -> ba es2,*
    public static final byte[] split(char[] src, int srcOffset, byte[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            // Here length counts source chars, each producing two bytes, so the new buffer holds
            // bufferOffset + length * 2.
            buffer = new byte[bufferOffset + length * 2];
        }
        for (int i = 0; i < length; i++) {
            // The byte cast keeps only the low 8 bits, so char 0x1234 writes 0x34 and then 0x12.
            buffer[bufferOffset++] = (byte)src[srcOffset];
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 8);   //missing mask
            srcOffset++;
        }
        return buffer;
    }

    //4byte
//    ia -> ba es4,**
    public static final byte[] split(int[] src, int srcOffset, byte[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new byte[bufferOffset + length * 4];
        }
        for (int i = 0; i < length; i++) {
            // Each cast to byte keeps the low 8 bits after the shift, so sign bits copied in by >>
            // never reach the output; int 0x12345678 writes 0x78, 0x56, 0x34, 0x12.
            buffer[bufferOffset++] = (byte)src[srcOffset];
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 8);   //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 16);   //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 24);   //missing mask
            srcOffset++;
        }
        return buffer;
    }

//    ia -> ca es2,*
    public static final char[] split(int[] src, int srcOffset, char[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new char[bufferOffset + length * 2];
        }
        for (int i = 0; i < length; i++) {
            // Low half first: int 0x12345678 writes char 0x5678 and then 0x1234.
            buffer[bufferOffset++] = (char)src[srcOffset];
            buffer[bufferOffset++] = (char)(src[srcOffset] >> 16);   //missing mask
            srcOffset++;
        }
        return buffer;
    }


//    ia -> sa es2,*
    public static final short[] split(int[] src, int srcOffset, short[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new short[bufferOffset + length * 2];
        }
        for (int i = 0; i < length; i++) {
            // The short cast drops everything above bit 15, so int -1 writes two shorts of -1.
            buffer[bufferOffset++] = (short)src[srcOffset];
            buffer[bufferOffset++] = (short)(src[srcOffset] >> 16);   //missing mask
            srcOffset++;
        }
        return buffer;
    }


    //8byte
//    la -> ba es8,**
    public static final byte[] split(long[] src, int srcOffset, byte[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new byte[bufferOffset + length * 8];
        }
        for (int i = 0; i < length; i++) {
            // Eight bytes per long, lowest first; each cast discards the bits above the shifted
            // byte.
            buffer[bufferOffset++] = (byte)src[srcOffset];
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 8);   //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 16);  //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 24);  //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 32);   //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 40);   //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 48);  //missing mask
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 56);  //missing mask
            srcOffset++;
        }
        return buffer;
    }

//    la -> ca es4,**
    public static final char[] split(long[] src, int srcOffset, char[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new char[bufferOffset + length * 4];
        }
        for (int i = 0; i < length; i++) {
            // Four chars per long, lowest 16 bits first, so 0x1111222233334444L writes 0x4444,
            // 0x3333, 0x2222, 0x1111.
            buffer[bufferOffset++] = (char)src[srcOffset];
            buffer[bufferOffset++] = (char)(src[srcOffset] >> 16);  //missing mask
            buffer[bufferOffset++] = (char)(src[srcOffset] >> 32);  //missing mask
            buffer[bufferOffset++] = (char)(src[srcOffset] >> 48);  //missing mask
            srcOffset++;
        }
        return buffer;
    }

//    la -> ia es2,**
    public static final int[] split(long[] src, int srcOffset, int[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new int[bufferOffset + length * 2];
        }
        for (int i = 0; i < length; i++) {
            // The int cast keeps bits 0-31; the second write takes bits 32-63.
            buffer[bufferOffset++] = (int)src[srcOffset];
            buffer[bufferOffset++] = (int)(src[srcOffset] >> 32);    //missing mask
            srcOffset++;
        }
        return buffer;
    }

//    la -> sa es4,**
    public static final short[] split(long[] src, int srcOffset, short[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new short[bufferOffset + length * 4];
        }
        for (int i = 0; i < length; i++) {
            buffer[bufferOffset++] = (short)src[srcOffset];
            buffer[bufferOffset++] = (short)(src[srcOffset] >> 16);   //missing mask
            buffer[bufferOffset++] = (short)(src[srcOffset] >> 32);   //missing mask
            buffer[bufferOffset++] = (short)(src[srcOffset] >> 48);   //missing mask
            srcOffset++;
        }
        return buffer;
    }

//    sa -> ba es2,*
    public static final byte[] split(short[] src, int srcOffset, byte[] buffer, int bufferOffset, int length)
    {
        if (buffer == null) {
            buffer = new byte[bufferOffset + length * 2];
        }
        for (int i = 0; i < length; i++) {
            // Short 0x1234 writes 0x34 and then 0x12; for a negative short, >> 8 still leaves its
            // high byte in bits 0-7.
            buffer[bufferOffset++] = (byte)src[srcOffset];
            buffer[bufferOffset++] = (byte)(src[srcOffset] >> 8);   //missing mask
            srcOffset++;
        }
        return buffer;
    }

}
