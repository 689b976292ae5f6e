/*
 * Compares DesCfbEncoder output with the JDK's DES cipher in CFB mode, using the same key and IV,
 * for 8-bit and 64-bit units. It checks that DesCfbDecoder restores the input and that
 * beginTransform restarts an encoder. It also checks that bad widths and a null engine are
 * rejected.
 */
package lava.security.des;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lava.security.ITextTransform;

import org.junit.Test;

public class DesCfbTest
{
    private static final long KEY = 0x0123456789ABCDEFL;
    private static final long IV = 0x1234567890ABCDEFL;
    /**
     * 24 bytes, a multiple of 8, so CFB with NoPadding accepts it and it splits into three longs.
     */
    private static final byte[] PLAIN = "Now is the time for all ".getBytes();

    @Test
    public void cfb8MatchesTheJdkAndDecodesBack() throws Exception
    {
        byte[] expected = jdk("DES/CFB8/NoPadding", PLAIN);
        long[] units = new long[PLAIN.length];
        for (int i = 0; i < units.length; i++) {
            // The mask keeps each unit in 0..255, the low k = 8 bits the coders work on.
            units[i] = PLAIN[i] & 0xFF;
        }
        long[] cipher = new long[units.length];
        ITextTransform encoder = new DesCfbEncoder(engine(), 8, IV);
        // The text is encoded in two calls, 10 units then the rest; matching the JDK's single pass
        // shows the register carries over between calls.
        encoder.continueTransform(units, cipher, 10);
        long[] rest = new long[units.length - 10];
        encoder.continueTransform(java.util.Arrays.copyOfRange(units, 10, units.length), rest,
                rest.length);
        System.arraycopy(rest, 0, cipher, 10, rest.length);
        long[] expectedUnits = new long[expected.length];
        for (int i = 0; i < expected.length; i++) {
            expectedUnits[i] = expected[i] & 0xFF;
        }
        assertArrayEquals(expectedUnits, cipher);

        long[] plain = new long[units.length];
        new DesCfbDecoder(engine(), 8, IV).continueTransform(cipher, plain, cipher.length);
        assertArrayEquals(units, plain);
    }

    @Test
    public void cfb64MatchesTheJdkAndBeginTransformRestarts() throws Exception
    {
        long[] units = new long[3];
        // ByteBuffer is big-endian, so the first byte lands in the high bits, the same order the
        // JDK cipher and DesKey use.
        ByteBuffer.wrap(PLAIN).asLongBuffer().get(units);
        long[] expected = new long[3];
        ByteBuffer.wrap(jdk("DES/CFB/NoPadding", PLAIN)).asLongBuffer().get(expected);

        DesCfbEncoder encoder = new DesCfbEncoder(engine(), 64, IV);
        long[] cipher = new long[3];
        encoder.continueTransform(units, cipher, 3);
        assertArrayEquals(expected, cipher);
        // Resets the register to the IV, so the second run must repeat the same ciphertext.
        encoder.beginTransform();
        long[] again = new long[3];
        encoder.continueTransform(units, again, 3);
        assertArrayEquals(expected, again);

        long[] plain = new long[3];
        new DesCfbDecoder(engine(), 64, IV).continueTransform(cipher, plain, 3);
        assertArrayEquals(units, plain);
    }

    @Test
    public void rejectsBadWidthsAndAMissingEngine()
    {
        // k must lie in 1..64, so 0 and 65 are rejected; a null engine gives NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> new DesCfbEncoder(engine(), 0, IV));
        assertThrows(IllegalArgumentException.class, () -> new DesCfbDecoder(engine(), 65, IV));
        assertThrows(NullPointerException.class, () -> new DesCfbEncoder(null, 8, IV));
    }

    private static DesEngine engine()
    {
        return new DesEngine(new DesKey(KEY));
    }

    private static byte[] jdk(String transformation, byte[] input) throws Exception
    {
        Cipher cipher = Cipher.getInstance(transformation);
        // Key and IV are written big-endian into 8-byte arrays, the same layout as their long
        // forms.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(ByteBuffer.allocate(8).putLong(KEY).array(), "DES"),
                new IvParameterSpec(ByteBuffer.allocate(8).putLong(IV).array()));
        return cipher.doFinal(input);
    }
}
