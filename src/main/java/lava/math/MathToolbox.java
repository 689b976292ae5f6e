package lava.math;

/**
 * Integer helpers shared by the lava packages.
 */
public final class MathToolbox {

   /**
    * Returns the value in [min, max) that is congruent to value modulo (max - min); negative values
    * wrap, so mod(-2,0,5) is 3. When max equals min the range is empty and min is returned.
    */
   public static int mod(int value, int min, int max) {
      if (max == min) return min;
      // floorMod keeps negative differences in range, so value 7 in range 0..5 gives 2.
      return min + Math.floorMod(value - min, max - min);
   }

}
