/*
 * Builds new arrays whose elements are moved by a signed number of places, one overload per
 * primitive type and one for Object arrays, leaving the input untouched. rotateCopy wraps elements
 * that fall off one end around to the other, using two System.arraycopy calls that meet at a split
 * point derived from the shift. shiftCopy instead drops the elements that fall off and leaves the
 * vacated slots at the new array's default value. The methods share no state and are independent
 * of call order.
 */
package lava.array;

import java.lang.reflect.Array;

import lava.math.MathToolbox;

/**
 * efficient methods for shifting and rotating elements in arrays. <br>
 * <br>
 *
 **/

public class ArrayShifter {

   /** returns a new rotated copy of initial array. Elements are rotated
    toward higher indexes by the places parameter, wrapping around to the
    start; negative values rotate the other way. The initial array is not
    altered by this method. <br>
    <br>
    **/

   public static final byte[] rotateCopy(byte[] bytes, int places) {
      // normalize shift amt
         final int vecSize = bytes.length;
         // The shift is negated because the first copy below starts reading the source at places:
         // rotating toward higher indexes by k means the new first element comes from index
         // length-k. For length 5 and places 2, if mod maps -2 into 0..4 as 3, reading starts at
         // index 3.
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final byte[] buff = new byte[vecSize];
      // top
         final int localAmt = vecSize - places;
         // Both copies need places to lie between 0 and vecSize, otherwise localAmt or places is a
         // negative length and arraycopy throws. Worked through for {a,b,c,d,e} rotated by 2:
         // places becomes 3 and localAmt is 2, so this copy puts d,e at 0..1 and the next puts
         // a,b,c at 2..4, giving {d,e,a,b,c}.
         System.arraycopy(bytes,places,buff,0,localAmt);
      // bottom
         System.arraycopy(bytes,0,buff,localAmt,places);
      // return
         return buff;
   }

   /**
    * Same two-copy rotation as the byte version. Only the element type changes, so a change to the
    * split logic must be repeated in every rotateCopy overload.
    */
   public static final char[] rotateCopy(char[] vector, int places) {
      // normalize shift amt
         final int vecSize = vector.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final char[] buff = new char[vecSize];
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(vector,places,buff,0,localAmt);
      // bottom
         System.arraycopy(vector,0,buff,localAmt,places);
      // return
         return buff;
   }

   public static final double[] rotateCopy(double[] vector, int places) {
      // normalize shift amt
         final int vecSize = vector.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final double[] buff = new double[vecSize];
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(vector,places,buff,0,localAmt);
      // bottom
         System.arraycopy(vector,0,buff,localAmt,places);
      // return
         return buff;
   }

   public static final float[] rotateCopy(float[] vector, int places) {
      // normalize shift amt
         final int vecSize = vector.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final float[] buff = new float[vecSize];
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(vector,places,buff,0,localAmt);
      // bottom
         System.arraycopy(vector,0,buff,localAmt,places);
      // return
         return buff;
   }

   public static final int[] rotateCopy(int[] vector, int places) {
      // normalize shift amt
         final int vecSize = vector.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final int[] buff = new int[vecSize];
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(vector,places,buff,0,localAmt);
      // bottom
         System.arraycopy(vector,0,buff,localAmt,places);
      // return
         return buff;
   }

   public static final long[] rotateCopy(long[] vector, int places) {
      // normalize shift amt
         final int vecSize = vector.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final long[] buff = new long[vecSize];
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(vector,places,buff,0,localAmt);
      // bottom
         System.arraycopy(vector,0,buff,localAmt,places);
      // return
         return buff;
   }

   /**
    * The buffer is made with Array.newInstance from the source's runtime component type, so a
    * String[] input yields a String[] that callers can cast back. Elements are moved by reference
    * into the new array, not duplicated.
    */
   public static final Object[] rotateCopy(Object[] array, int places) {
      // normalize shift amt
         final int vecSize = array.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final Object[] buff = (Object[])Array.newInstance(array.getClass().getComponentType(),vecSize);
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(array,places,buff,0,localAmt);
      // bottom
         System.arraycopy(array,0,buff,localAmt,places);
      // return
         return buff;
   }

   public static final short[] rotateCopy(short[] vector, int places) {
      // normalize shift amt
         final int vecSize = vector.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final short[] buff = new short[vecSize];
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(vector,places,buff,0,localAmt);
      // bottom
         System.arraycopy(vector,0,buff,localAmt,places);
      // return
         return buff;
   }

   /**
    * Boolean version of the same rotation, with the same requirement that the normalized places
    * lie between 0 and the length.
    */
   public static final boolean[] rotateCopy(boolean[] vector, int places) {
      // normalize shift amt
         final int vecSize = vector.length;
         places = -places;
         places = MathToolbox.mod(places,0,vecSize);
      // initial
         final boolean[] buff = new boolean[vecSize];
      // top
         final int localAmt = vecSize - places;
         System.arraycopy(vector,places,buff,0,localAmt);
      // bottom
         System.arraycopy(vector,0,buff,localAmt,places);
      // return
         return buff;
   }

   /**
    * Unlike rotateCopy, elements pushed past either end are lost, and the slots they leave keep
    * the fresh array's default of zero. For {1,2,3,4}, places 1 gives {0,1,2,3} and places -1
    * gives {2,3,4,0}; places 0 gives a plain copy.
    */
   public static final byte[] shiftCopy(byte[] bytes, int places) {
      // initial
         final int len = bytes.length;
         byte[] buff = new byte[len];
      // calc
         if (places>=0){
            // Clamping to len turns any shift at least as long as the array into a zero-length
            // copy. The result is then all default values rather than an out-of-range arraycopy.
            if (places>len) places = len;
            // copy memory
               System.arraycopy(bytes,0,buff,places,len-places);
         }
         else if (places<0){
            // For a negative shift the magnitude becomes the read offset: elements from index
            // places onward are copied to the front. With len 4 and places -3, only the last
            // element lands at index 0.
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(bytes,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   /**
    * Same clamp-and-copy shift as the byte version, with vacated chars left as zero.
    */
   public static final char[] shiftCopy(char[] vector, int places) {
      // initial
         final int len = vector.length;
         char[] buff = new char[len];
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   /**
    * Vacated slots hold 0.0, since only the surviving range is copied into the new array.
    */
   public static final double[] shiftCopy(double[] vector, int places) {
      // initial
         final int len = vector.length;
         double[] buff = new double[len];
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   public static final float[] shiftCopy(float[] vector, int places) {
      // initial
         final int len = vector.length;
         float[] buff = new float[len];
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   /**
    * Shifting by the full length or more returns an array of zeros of the same length.
    */
   public static final int[] shiftCopy(int[] vector, int places) {
      // initial
         final int len = vector.length;
         int[] buff = new int[len];
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   public static final long[] shiftCopy(long[] vector, int places) {
      // initial
         final int len = vector.length;
         long[] buff = new long[len];
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   /**
    * The result keeps the input's runtime component type through reflection. Slots uncovered by
    * the shift are null, so callers must be ready for null elements at the front or back.
    */
   public static final Object[] shiftCopy(Object[] vector, int places) {
      // initial
         final int len = vector.length;
         Object[] buff = (Object[])Array.newInstance(vector.getClass().getComponentType(),len);
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   public static final short[] shiftCopy(short[] vector, int places) {
      // initial
         final int len = vector.length;
         short[] buff = new short[len];
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

   /**
    * Uncovered slots are false, because a new boolean array starts all false.
    */
   public static final boolean[] shiftCopy(boolean[] vector, int places) {
      // initial
         final int len = vector.length;
         boolean[] buff = new boolean[len];
      // calc
         if (places>=0){
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,0,buff,places,len-places);
         }
         else if (places<0){
            places = -places;
            if (places>len) places = len;
            // copy memory
               System.arraycopy(vector,places,buff,0,len-places);
         }
      // return
         return buff;
   }

}
