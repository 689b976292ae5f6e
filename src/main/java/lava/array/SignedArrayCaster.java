/*
 * Converts floating-point arrays to signed byte or short arrays by truncating each value toward
 * zero and clamping it to the target type's range. All four methods share one pattern: reject a
 * negative length, return null for a null source, allocate a destination of destOffset + length
 * when none is given, then convert element by element into it.
 */
package lava.array;

public abstract class SignedArrayCaster extends ArrayCaster
{

    public static byte[] toBytes(double[] nums, int offset, byte[] dest, int destOffset, int length)
    {
        // The length check runs before the null check, so a negative length throws even when the
        // source is null.
        if (length < 0) {
            throw new IllegalArgumentException("amt==" + length);
        }
        if (nums == null) {
            return null;
        }
        if (dest == null) {
            dest = new byte[destOffset + length];
        }

        for (int i = 0; i < length; i++) {
            // The int cast truncates toward zero, saturates at the int limits and turns NaN into
            // 0; the clamp then bounds the result, so 300.7 becomes 127, -1.9 becomes -1 and
            // -500.0 becomes -128.
            int num = (int) nums[offset + i];
            if (num > Byte.MAX_VALUE) {
                num = Byte.MAX_VALUE;
            } else if (num < Byte.MIN_VALUE) {
                num = Byte.MIN_VALUE;
            }
            dest[destOffset + i] = (byte)num;
        }
        return dest;
    }


    public static byte[] toBytes(float[] floats, int index, byte[] dest, int destOffset, int amt)
    {
        if (amt < 0) {
            throw new IllegalArgumentException("amt==" + amt);
        }
        if (floats == null) {
            return null;
        }
        if (dest == null) {
            dest = new byte[destOffset + amt];
        }

        for (int i = 0; i < amt; i++) {
            // Float input follows the same rule: 128.0f clamps to 127, and 0.99f truncates to 0.
            int num = (int) floats[index + i];
            if (num > Byte.MAX_VALUE) {
                num = Byte.MAX_VALUE;
            } else if (num < Byte.MIN_VALUE) {
                num = Byte.MIN_VALUE;
            }
            dest[destOffset + i] = (byte) num;
        }
        return dest;
    }


    public static short[] toShorts(double[] src, int offset, short[] dest, int destOffset, int length)
    {
        if (length < 0) {
            throw new IllegalArgumentException("amt==" + length);
        }
        if (src == null) {
            return null;
        }
        if (dest == null) {
            dest = new short[destOffset + length];
        }
        for (int i = 0; i < length; i++) {
            // Same clamp at the short limits: 40000.0 becomes 32767 and -40000.5 becomes -32768.
            int num = (int) src[offset + i];
            if (num > Short.MAX_VALUE) {
                num = Short.MAX_VALUE;
            } else if (num < Short.MIN_VALUE) {
                num = Short.MIN_VALUE;
            }
            dest[destOffset + i] = (short) num;
        }
        return dest;
    }


    public static short[] toShorts(float[] src, int offset, short[] dest, int destOffset, int length)
    {
        if (length < 0) {
            throw new IllegalArgumentException("amt==" + length);
        }
        if (src == null) {
            return null;
        }
        if (dest == null) {
            dest = new short[destOffset + length];
        }
        for (int i = 0; i < length; i++) {
            int num = (int) src[offset + i];
            if (num > Short.MAX_VALUE) {
                num = Short.MAX_VALUE;
            } else if (num < Short.MIN_VALUE) {
                num = Short.MIN_VALUE;
            }
            dest[destOffset + i] = (short) num;
        }
        return dest;
    }

}
