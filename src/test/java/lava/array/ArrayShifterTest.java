/*
 * Rotation moves elements toward higher indexes and wraps modulo the length, while shifting fills
 * vacated slots with zero or null. Both return a new array of the same component type and leave
 * the input unchanged.
 */
package lava.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrayShifterTest {

   private static final int[] FIVE = {1, 2, 3, 4, 5};

   @Test
   public void rotateMovesTowardHigherIndexesAndWraps() {
      assertArrayEquals(new int[] {4, 5, 1, 2, 3}, ArrayShifter.rotateCopy(FIVE, 2));
      assertArrayEquals(new int[] {2, 3, 4, 5, 1}, ArrayShifter.rotateCopy(FIVE, -1));
      // 7 mod 5 is 2, so this equals rotating by 2.
      assertArrayEquals(new int[] {4, 5, 1, 2, 3}, ArrayShifter.rotateCopy(FIVE, 7));
      // FIVE is shared by every test, so its being unchanged shows the methods copied.
      assertArrayEquals(new int[] {1, 2, 3, 4, 5}, FIVE);
   }

   @Test
   public void rotateOfAnEmptyArrayIsEmpty() {
      assertEquals(0, ArrayShifter.rotateCopy(new byte[0], 3).length);
   }

   @Test
   public void shiftFillsVacatedSlotsWithZero() {
      assertArrayEquals(new int[] {0, 0, 1, 2, 3}, ArrayShifter.shiftCopy(FIVE, 2));
      assertArrayEquals(new int[] {3, 4, 5, 0, 0}, ArrayShifter.shiftCopy(FIVE, -2));
      // A distance of the length or more in either direction clears every slot.
      assertArrayEquals(new int[5], ArrayShifter.shiftCopy(FIVE, 9));
      assertArrayEquals(new int[5], ArrayShifter.shiftCopy(FIVE, -9));
   }

   @Test
   public void objectFormsKeepTheComponentType() {
      String[] abc = {"a", "b", "c"};
      // The Object form returns an Object, and the cast succeeds only because the String[] runtime
      // type is kept.
      String[] rotated = (String[]) ArrayShifter.rotateCopy(abc, 1);
      assertArrayEquals(new String[] {"c", "a", "b"}, rotated);
      String[] shifted = (String[]) ArrayShifter.shiftCopy(abc, -1);
      assertArrayEquals(new String[] {"b", "c", null}, shifted);
   }
}
