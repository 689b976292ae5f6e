/*
 * Checks the array casters. Boolean casts map nonzero and NaN to true and both zeros to false.
 * Signed casts truncate toward zero and then saturate. Unsigned reads do not sign-extend, and
 * unsigned writes clamp to the unsigned range. A negative length is rejected even when the source
 * is null, and a null source otherwise returns null without touching the destination.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ArrayCasterTest {

   @Test
   public void booleanCastMapsNonzeroToTrueAndBack() {
      // A null destination with destPos 1 is allocated with length 5, so slot 0 stays false.
      boolean[] flags = BooleanArrayCaster.toBooleans(new double[] {0, -0.0, 2.5, Double.NaN}, 0, null, 1, 4);
      assertArrayEquals(new boolean[] {false, false, false, true, true}, flags);
      assertArrayEquals(new int[] {0, 0, 0, 1, 1}, BooleanArrayCaster.toInts(flags, 0, null, 0, 5));
      // For Object sources, null maps to false and a boxed zero to true.
      assertArrayEquals(new boolean[] {false, true},
            BooleanArrayCaster.toBooleans(new Object[] {null, 0}, 0, null, 0, 2));
   }

   @Test
   public void signedCastTruncatesAndSaturates() {
      // -1e9 saturates to -128, and -2.9 truncates to -2 rather than rounding to -3.
      assertArrayEquals(new byte[] {127, -2, -128},
            SignedArrayCaster.toBytes(new double[] {300.7, -2.9, -1e9}, 0, null, 0, 3));
      assertArrayEquals(new short[] {32767, -32768},
            SignedArrayCaster.toShorts(new double[] {40000.0, -40000.0}, 0, null, 0, 2));
   }

   @Test
   public void unsignedCastReadsWithoutSignExtension() {
      assertArrayEquals(new int[] {255, 1},
            UnsignedArrayCaster.toInts(new byte[] {-1, 1}, 0, null, 0, 2));
      // Int -1 read unsigned is 2^32 - 1, with no sign extension.
      assertEquals(4294967295.0, UnsignedArrayCaster.toDoubles(new int[] {-1}, 0, null, 0, 1)[0], 0);
      assertEquals(65535.0, UnsignedArrayCaster.toDoubles(new short[] {-1}, 0, null, 0, 1)[0], 0);
      assertEquals(18446744073709551615.0,
            UnsignedArrayCaster.toDoubles(new long[] {-1L}, 0, null, 0, 1)[0], 0);
   }

   @Test
   public void unsignedCastClampsToTheUnsignedRange() {
      assertArrayEquals(new byte[] {0, (byte) 0xFF, 3},
            UnsignedArrayCaster.toBytes(new double[] {-2.5, 300.7, 3.9}, 0, null, 0, 3));
      // 1e12 clamps to 0xFFFFFFFF; 2147483648.0 fits the unsigned range and is stored as
      // 0x80000000.
      assertArrayEquals(new int[] {0xFFFFFFFF, 0x80000000, 0},
            UnsignedArrayCaster.toInts(new double[] {1e12, 2147483648.0, -5}, 0, null, 0, 3));
      // 1e19 is below 2^64, so its bit pattern, taken via BigInteger.longValue, is expected; 1e20
      // clamps to all ones; 7.5 truncates to 7.
      assertArrayEquals(new long[] {new java.math.BigInteger("10000000000000000000").longValue(), -1L, 7},
            UnsignedArrayCaster.toLongs(new double[] {1e19, 1e20, 7.5}, 0, null, 0, 3));
   }

   @Test
   public void negativeLengthThrowsEvenWithNullSource() {
      // The typed null picks the overload, so the length check does not depend on a source array.
      assertThrows(IllegalArgumentException.class, () -> UnsignedArrayCaster.toChars((byte[]) null, 0, null, 0, -1));
      assertThrows(IllegalArgumentException.class, () -> SignedArrayCaster.toShorts((float[]) null, 0, null, 0, -1));
      assertThrows(IllegalArgumentException.class, () -> BooleanArrayCaster.toBooleans((int[]) null, 0, null, 0, -1));
   }

   @Test
   public void nullSourceGivesNullAndLeavesDestAlone() {
      // dest starts as {9} so any write into it would show.
      byte[] dest = {9};
      assertNull(SignedArrayCaster.toBytes((double[]) null, 0, dest, 0, 1));
      assertNull(BooleanArrayCaster.toBytes(null, 0, dest, 0, 1));
      assertArrayEquals(new byte[] {9}, dest);
   }
}
