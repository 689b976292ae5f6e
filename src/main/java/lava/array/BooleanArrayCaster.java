/*
 * Converts arrays between boolean[] and the numeric and Object array types, element by element,
 * using offsets and a count like System.arraycopy. Into boolean, any non-zero number and any
 * non-null Object become true. Out of boolean, true becomes 1 and false becomes 0 in the target
 * type. Every method rejects a negative length, returns null for a null source, and allocates the
 * destination when it is null.
 */
package lava.array;

/**
 * casting methods for converting various arrays to & from boolean[]. <br>
 * <br>
 *
 **/

public abstract class BooleanArrayCaster extends ArrayCaster {

   public static final boolean[] toBooleans(byte[]   src,int srcPos,boolean[] dest,int destPos,int length) {
      // The length check comes before the null-source check, so a negative length throws even when
      // src is null.
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      // A null source yields null even if a destination array was supplied, and that array is left
      // unchanged.
      if (src==null)    return null;
      // The new array is sized destPos+length, so the written slots destPos to destPos+length-1
      // always fit and the slots before destPos stay false.
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]!=0;
      }
      return dest;
   }

   public static final boolean[] toBooleans(char[]   src,int srcPos,boolean[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]!=0;
      }
      return dest;
   }

   public static final boolean[] toBooleans(double[] src,int srcPos,boolean[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         // Only exact zero gives false: -0.0 compares equal to 0 and gives false, while NaN is
         // never equal to 0 and gives true.
         dest[destPos+x] = src[srcPos+x]!=0;
      }
      return dest;
   }

   public static final boolean[] toBooleans(float[]  src,int srcPos,boolean[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]!=0;
      }
      return dest;
   }

   public static final boolean[] toBooleans(int[]    src,int srcPos,boolean[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]!=0;
      }
      return dest;
   }

   public static final boolean[] toBooleans(long[]   src,int srcPos,boolean[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]!=0;
      }
      return dest;
   }

   public static final boolean[] toBooleans(Object[] src,int srcPos,boolean[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         // Only null maps to false; any object, including a Boolean holding false, maps to true.
         dest[destPos+x] = src[srcPos+x]!=null;
      }
      return dest;
   }

   public static final boolean[] toBooleans(short[]  src,int srcPos,boolean[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new boolean[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]!=0;
      }
      return dest;
   }

   public static final byte[] toBytes(boolean[] src,int srcPos,byte[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new byte[destPos+length];
      for (int x=0;x<length;x++) {
         // true becomes 1, false becomes 0, so converting back to booleans restores the input.
         dest[destPos+x] = src[srcPos+x]?(byte)0x01:(byte)0x00;
      }
      return dest;
   }

   public static final char[] toChars(boolean[] src,int srcPos,char[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new char[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]?(char)0x0001:(char)0;
      }
      return dest;
   }

   public static final double[] toDoubles(boolean[] src,int srcPos,double[] dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new double[destPos+length];
      for (int x=0;x<length;x++) {
         // Produces exactly 1.0 or 0.0, so toBooleans on the result gives back the same pattern.
         dest[destPos+x] = src[srcPos+x]?1d:0;
      }
      return dest;
   }

   public static final float[]  toFloats(boolean[] src,int srcPos,float[]  dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new float[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]?1f:0;
      }
      return dest;
   }

   public static final int[]    toInts(boolean[] src,int srcPos,int[]    dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new int[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]?1:0;
      }
      return dest;
   }

   public static final long[]   toLongs(boolean[] src,int srcPos,long[]   dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new long[destPos+length];
      for (int x=0;x<length;x++) {
         dest[destPos+x] = src[srcPos+x]?1l:0l;
      }
      return dest;
   }

   public static final short[]  toShorts(boolean[] src,int srcPos,short[]  dest,int destPos,int length) {
      if (length<0)  throw new IllegalArgumentException("amt=="+length);
      if (src==null)    return null;
      if (dest==null) dest = new short[destPos+length];
      for (int x=0;x<length;x++) {
         // The explicit short casts are needed because the conditional's int literals would
         // otherwise not narrow inside the ternary.
         dest[destPos+x] = src[srcPos+x]?(short)1:(short)0;
      }
      return dest;
   }

}
