/*
 * concat packs consecutive narrow elements into wider ones, first element high in big-endian and
 * low in little-endian; split undoes it. length counts source elements, and a null destination is
 * allocated with destPos leading slots. The last test makes sure negative elements are masked
 * before packing.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndianArrayTest {

   private static final byte[] BYTES = {0x12, 0x34, 0x56, 0x78};

   @Test
   public void bigEndianPacksFirstByteHighAndSplitsBack() {
      // Length 4 counts bytes, giving one int.
      int[] ints = BigEndianArray.concat(BYTES, 0, (int[]) null, 0, 4);
      assertArrayEquals(new int[] {0x12345678}, ints);
      assertArrayEquals(BYTES, BigEndianArray.split(ints, 0, (byte[]) null, 0, 1));
   }

   @Test
   public void littleEndianPacksFirstByteLowAndSplitsBack() {
      int[] ints = LittleEndianArray.concat(BYTES, 0, (int[]) null, 0, 4);
      assertArrayEquals(new int[] {0x78563412}, ints);
      assertArrayEquals(BYTES, LittleEndianArray.split(ints, 0, (byte[]) null, 0, 1));
   }

   @Test
   public void nullDestIsAllocatedPastDestPos() {
      // destPos 2 with a null destination yields length 3, with slots 0 and 1 zero.
      assertArrayEquals(new int[] {0, 0, 0x12345678},
            BigEndianArray.concat(BYTES, 0, (int[]) null, 2, 4));
      assertArrayEquals(new byte[] {0, 0x78, 0x56, 0x34, 0x12},
            LittleEndianArray.split(new int[] {0x12345678}, 0, (byte[]) null, 1, 1));
   }

   @Test
   public void negativeElementsDoNotSignExtendIntoNeighbours() {
      byte[] ff = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 1};
      // Without masking, the 0xFF bytes would sign-extend and set the bits of later positions.
      assertEquals(0xFFFFFFFF00000001L, BigEndianArray.concat(ff, 0, (long[]) null, 0, 8)[0]);
      assertEquals(0x01000000FFFFFFFFL, LittleEndianArray.concat(ff, 0, (long[]) null, 0, 8)[0]);
      // -1 and 1 as shorts pack to 0xFFFF0001, not to all ones.
      assertArrayEquals(new int[] {0xFFFF0001},
            BigEndianArray.concat(new short[] {-1, 1}, 0, (int[]) null, 0, 2));
      assertArrayEquals(new long[] {0x00000001FFFFFFFFL},
            LittleEndianArray.concat(new int[] {-1, 1}, 0, (long[]) null, 0, 2));
   }
}
