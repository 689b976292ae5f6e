/*
 * Converts between arrays of narrow and wide primitive types in big-endian order: concat packs
 * each group of consecutive narrow elements into one wide element, first element in the highest
 * bits, and split unpacks each wide element into narrow ones, highest bits first. Each method
 * takes System.arraycopy-style source and destination offsets and a length counted in source
 * elements. When the destination is null it allocates one just large enough for destPos plus the
 * produced elements. Splitting and then concatenating with the same pair of types restores the
 * original values.
 */
package lava.array;

/**
 * casting methods for splitting,
 * concatenating and preserving bit order in data arrays. <br>
 * <br>
 *
 **/

public final class BigEndianArray {

   /**
    * Each step consumes two bytes and yields one char, so length is a byte count and the allocated
    * array holds length/2 chars past destPos.
    */
   public static final char[] concat(byte[]   src,int srcPos,char[]   dest,int destPos,int length) {
      if (dest==null) dest = new char[destPos+(length/2)];
      for (int x=0; x<length; x+=2, srcPos+=2) {
         // The &0xff masks stop negative bytes from sign-extending over the high bits. Bytes 0x12
         // and 0x34 give char 0x1234, and 0xFF, 0x01 give 0xFF01 rather than a value with all
         // upper bits set.
         dest[destPos++] = (char)(((src[srcPos]&0xff)<<8)|(src[srcPos+1]&0xff));
      }
      return dest;
   }

   public static final int[]  concat(byte[]   src,int srcPos,int[]    dest,int destPos,int length) {
      if (dest==null) dest = new int [destPos+(length/4)];
      for (int x=0; x<length; x+=4, srcPos+=4) {
         // Four bytes per int: bytes 0x01,0x02,0x03,0x04 pack to 0x01020304.
         dest[destPos++] = ((src[srcPos]&0xff)<<24)|((src[srcPos+1]&0xff)<<16)|((src[srcPos+2]&0xff)<<8)|(src[srcPos+3]&0xff);
      }
      return dest;
   }

   public static final long[] concat(byte[]   src,int srcPos,long[]   dest,int destPos,int length) {
      if (dest==null) dest = new long[destPos+(length/8)];
      for (int x=0; x<length; x+=8, srcPos+=8) {
         // Each byte is widened to long before shifting, because an int shifted by 56 would only
         // shift by 56 mod 32 and land in the wrong position.
         dest[destPos++]  = (((long)src[srcPos]&0xff)<<56)|(((long)src[srcPos+1]&0xff)<<48)|(((long)src[srcPos+2]&0xff)<<40)|(((long)src[srcPos+3]&0xff)<<32)|(((long)src[srcPos+4]&0xff)<<24)|(((long)src[srcPos+5]&0xff)<<16)|(((long)src[srcPos+6]&0xff)<<8)|((long)src[srcPos+7]&0xff);
      }
      return dest;
   }

   public static final short[] concat(byte[]   src,int srcPos,short[]  dest,int destPos,int length) {
      if (dest==null) dest = new short[destPos+(length/2)];
      for (int x=0; x<length; x+=2, srcPos+=2) {
         dest[destPos++] = (short)(((src[srcPos]&0xff)<<8)|(src[srcPos+1]&0xff));
      }
      return dest;
   }

   public static final int[]  concat(char[]   src,int srcPos,int[]    dest,int destPos,int length) {
      if (dest==null) dest = new int [destPos+(length/2)];
      for (int x=0; x<length; x+=2, srcPos+=2) {
         // Masking a char with 0xffff changes nothing, since char is unsigned; the mask only
         // matters in the short overloads, where it blocks sign extension.
         dest[destPos++] = ((src[srcPos]&0xffff)<<16)|(src[srcPos+1]&0xffff);
      }
      return dest;
   }

   public static final long[] concat(char[]   src,int srcPos,long[]   dest,int destPos,int length) {
      if (dest==null) dest = new long[destPos+(length/4)];
      for (int x=0; x<length; x+=4, srcPos+=4) {
         dest[destPos++] = (((long)src[srcPos]&0xffff)<<48)|(((long)src[srcPos+1]&0xffff)<<32)|(((long)src[srcPos+2]&0xffff)<<16)|(((long)src[srcPos+3]&0xffff));
      }
      return dest;
   }

   public static final long[] concat(int[]    src,int srcPos,long[]   dest,int destPos,int length) {
      if (dest==null) dest = new long[destPos+(length/2)];
      for (int x=0; x<length; x+=2, srcPos+=2) {
         // The 0xffffffffL mask keeps a negative low int from filling the upper 32 bits with ones:
         // ints 1 and -1 give 0x00000001FFFFFFFF.
         dest[destPos++] = (((long)src[srcPos]&0xffffffffL)<<32)|(((long)src[srcPos+1]&0xffffffffL));
      }
      return dest;
   }

   public static final int[]  concat(short[]  src,int srcPos,int[]    dest,int destPos,int length) {
      if (dest==null) dest = new int [destPos+(length/2)];
      for (int x=0; x<length; x+=2, srcPos+=2) {
         dest[destPos++] = ((src[srcPos]&0xffff)<<16)|(src[srcPos+1]&0xffff);
      }
      return dest;
   }

   public static final long[] concat(short[]  src,int srcPos,long[]   dest,int destPos,int length) {
      if (dest==null) dest = new long[destPos+(length/4)];
      for (int x=0; x<length; x+=4, srcPos+=4) {
         dest[destPos++] = (((long)src[srcPos]&0xffff)<<48)|(((long)src[srcPos+1]&0xffff)<<32)|(((long)src[srcPos+2]&0xffff)<<16)|(((long)src[srcPos+3]&0xffff));
      }
      return dest;
   }

   /**
    * length counts chars here, and each produces two bytes, so a null destination is sized
    * destPos+length*2.
    */
   public static final byte[] split(char[]   src,int srcPos,byte[]   dest,int destPos,int length) {
      if (dest==null) dest = new byte[destPos+(length*2)];
      for (int x=0; x<length; x++, srcPos++) {
         // The byte cast keeps only the low 8 bits, so shifting by 8 selects the high byte: char
         // 0x1234 yields 0x12 then 0x34.
         dest[destPos++] = (byte)(src[srcPos]>>8);
         dest[destPos++] = (byte)(src[srcPos]);
      }
      return dest;
   }

   public static final byte[] split(int[]    src,int srcPos,byte[]   dest,int destPos,int length) {
      if (dest==null) dest = new byte[destPos+(length*4)];
      for (int x=0; x<length; x++, srcPos++) {
         // The int 0x01020304 is written as 0x01,0x02,0x03,0x04, the highest byte first.
         dest[destPos++] = (byte)(src[srcPos]>>24);
         dest[destPos++] = (byte)(src[srcPos]>>16);
         dest[destPos++] = (byte)(src[srcPos]>>8);
         dest[destPos++] = (byte)(src[srcPos]);
      }
      return dest;
   }

   public static final char[] split(int[]    src,int srcPos,char[]   dest,int destPos,int length) {
      if (dest==null) dest = new char[destPos+(length*2)];
      for (int x=0; x<length; x++, srcPos++) {
         dest[destPos++] = (char)(src[srcPos]>>16);
         dest[destPos++] = (char)(src[srcPos]);
      }
      return dest;
   }

   public static final short[] split(int[]    src,int srcPos,short[]  dest,int destPos,int length) {
      if (dest==null) dest = new short[destPos+(length*2)];
      for (int x=0; x<length; x++, srcPos++) {
         dest[destPos++] = (short)(src[srcPos]>>16);
         dest[destPos++] = (short)(src[srcPos]);
      }
      return dest;
   }

   public static final byte[] split(long[]   src,int srcPos,byte[]   dest,int destPos,int length) {
      if (dest==null) dest = new byte[destPos+(length*8)];
      for (int x=0; x<length; x++, srcPos++) {
         dest[destPos++] = (byte)(src[srcPos]>>56);
         dest[destPos++] = (byte)(src[srcPos]>>48);
         dest[destPos++] = (byte)(src[srcPos]>>40);
         dest[destPos++] = (byte)(src[srcPos]>>32);
         dest[destPos++] = (byte)(src[srcPos]>>24);
         dest[destPos++] = (byte)(src[srcPos]>>16);
         dest[destPos++] = (byte)(src[srcPos]>>8);
         dest[destPos++] = (byte)(src[srcPos]);
      }
      return dest;
   }

   public static final char[] split(long[]   src,int srcPos,char[]   dest,int destPos,int length) {
      if (dest==null) dest = new char[destPos+(length*4)];
      for (int x=0; x<length; x++, srcPos++) {
         dest[destPos++] = (char)(src[srcPos]>>48);
         dest[destPos++] = (char)(src[srcPos]>>32);
         dest[destPos++] = (char)(src[srcPos]>>16);
         dest[destPos++] = (char)(src[srcPos]);
      }
      return dest;
   }

   public static final int[] split(long[]   src,int srcPos,int[]    dest,int destPos,int length) {
      if (dest==null) dest = new int[destPos+(length*2)];
      for (int x=0; x<length; x++, srcPos++) {
         // The arithmetic shift copies the sign into the discarded upper half, but the int cast
         // keeps only the low 32 bits, so the high word comes out exactly.
         dest[destPos++] = (int)(src[srcPos]>>32);
         dest[destPos++] = (int)(src[srcPos]);
      }
      return dest;
   }

   public static final short[] split(long[]   src,int srcPos,short[]  dest,int destPos,int length) {
      if (dest==null) dest = new short[destPos+(length*4)];
      for (int x=0; x<length; x++, srcPos++) {
         dest[destPos++] = (short)(src[srcPos]>>48);
         dest[destPos++] = (short)(src[srcPos]>>32);
         dest[destPos++] = (short)(src[srcPos]>>16);
         dest[destPos++] = (short)(src[srcPos]);
      }
      return dest;
   }

   /**
    * Short-to-byte split, the inverse of the byte-to-short concat: short 0x1234 becomes bytes
    * 0x12, 0x34.
    */
   public static final byte[] split(short[]  src,int srcPos,byte[]   dest,int destPos,int length) {
      if (dest==null) dest = new byte[destPos+(length*2)];
      for (int x=0; x<length; x++, srcPos++) {
         dest[destPos++] = (byte)(src[srcPos]>>8);
         dest[destPos++] = (byte)(src[srcPos]);
      }
      return dest;
   }

}
