/*
 * Checks DesEngine three ways: against a known single-block answer, against the JDK's DES in ECB
 * mode without padding for inputs and outputs of differing element widths, and for round-tripping
 * with both boolean flags false. All array data is split and rejoined big-endian, which is
 * ByteBuffer's default order.
 */
package lava.security.des;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DesEngineTest
{
    @Test
    public void fipsWorkedExample()
    {
        DesEngine engine = new DesEngine(new DesKey(0x133457799BBCDFF1L));
        long[] block = {0x0123456789ABCDEFL};
        long[] out = new long[1];
        engine.encrypt(block, out, 1);
        assertEquals(0x85E813540F0AB405L, out[0]);
        engine.decrypt(out, block, 1);
        assertEquals(0x0123456789ABCDEFL, block[0]);
    }

    @Test
    public void matchesTheJdkInEveryArrayForm() throws Exception
    {
        // A fixed seed keeps the four random key and plaintext pairs the same on every run.
        Random random = new Random(46);
        for (int n = 0; n < 4; n++) {
            byte[] keyBytes = new byte[8];
            byte[] plain = new byte[16];
            random.nextBytes(keyBytes);
            random.nextBytes(plain);
            Cipher jdk = Cipher.getInstance("DES/ECB/NoPadding");
            jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            byte[] expected = jdk.doFinal(plain);

            // The key long is the eight key bytes read big-endian, so the first byte becomes the
            // most significant.
            DesEngine engine = new DesEngine(new DesKey(ByteBuffer.wrap(keyBytes).getLong()));
            ByteBuffer in = ByteBuffer.wrap(plain);
            short[] shorts = new short[8];
            int[] ints = new int[4];
            long[] longs = new long[2];
            // Each view starts at the parent buffer's position zero, because reading through a
            // view leaves that position unchanged, so all three arrays hold the same 16 bytes.
            in.asShortBuffer().get(shorts);
            in.asIntBuffer().get(ints);
            in.asLongBuffer().get(longs);

            byte[] fromBytes = new byte[16];
            engine.encrypt(plain, fromBytes, 16);
            assertArrayEquals(expected, fromBytes);

            int[] intsOut = new int[4];
            // The count passed is the input's element count (8 shorts here), and input and output
            // types differ, so every call covers the same 16 bytes across a change of width.
            engine.encrypt(shorts, intsOut, 8);
            assertArrayEquals(expected, toBytes(intsOut));

            long[] longsOut = new long[2];
            engine.encrypt(ints, longsOut, 4);
            assertArrayEquals(expected, toBytes(longsOut));

            short[] shortsOut = new short[8];
            engine.encrypt(longs, shortsOut, 2);
            assertArrayEquals(expected, toBytes(shortsOut));

            byte[] back = new byte[16];
            engine.decrypt(longsOut, back, 2);
            assertArrayEquals(plain, back);
        }
    }

    @Test
    public void withoutPermutationsDecryptStillInvertsEncrypt()
    {
        DesEngine engine = new DesEngine(new DesKey(0x0E329232EA6D0D73L), false, false);
        long[] block = {0x8787878787878787L, 0x0123456789ABCDEFL};
        long[] out = new long[2];
        long[] back = new long[2];
        // Only the round trip is checked; no expected ciphertext is asserted with these flags.
        engine.encrypt(block, out, 2);
        engine.decrypt(out, back, 2);
        assertArrayEquals(block, back);
    }

    private static byte[] toBytes(Object array)
    {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        // Any array that is neither short[] nor int[] is cast to long[]; the fixed 16-byte buffer
        // matches the two-block plaintext.
        if (array instanceof short[]) {
            buffer.asShortBuffer().put((short[]) array);
        } else if (array instanceof int[]) {
            buffer.asIntBuffer().put((int[]) array);
        } else {
            buffer.asLongBuffer().put((long[]) array);
        }
        return buffer.array();
    }
}
