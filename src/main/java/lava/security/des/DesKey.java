package lava.security.des;

/**
 * A DES key with its 16 round subkeys (FIPS 46-3 key schedule). Each 48-bit subkey K is kept as
 * K >>> 24 in the keys1 arrays and K & 0xFFFFFF in the keys2 arrays, the halves DesEngine.feistel
 * XORs into the expansion; the decrypt arrays hold the subkeys in reverse round order.
 */
public final class DesKey
{
    private static final int[] PC1 = {
        57, 49, 41, 33, 25, 17,  9,
         1, 58, 50, 42, 34, 26, 18,
        10,  2, 59, 51, 43, 35, 27,
        19, 11,  3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15,
         7, 62, 54, 46, 38, 30, 22,
        14,  6, 61, 53, 45, 37, 29,
        21, 13,  5, 28, 20, 12,  4,
    };

    private static final int[] PC2 = {
        14, 17, 11, 24,  1,  5,
         3, 28, 15,  6, 21, 10,
        23, 19, 12,  4, 26,  8,
        16,  7, 27, 20, 13,  2,
        41, 52, 31, 37, 47, 55,
        30, 40, 51, 45, 33, 48,
        44, 49, 39, 56, 34, 53,
        46, 42, 50, 36, 29, 32,
    };

    private static final int[] ROTATIONS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};

    final int[] encryptKeys1 = new int[16];
    final int[] encryptKeys2 = new int[16];
    final int[] decryptKeys1 = new int[16];
    final int[] decryptKeys2 = new int[16];

    /**
     * key holds the 8 key bytes, the first in the high bits; the parity bits are ignored.
     */
    public DesKey(long key)
    {
        long cd = 0;
        for (int i = 0; i < 56; i++)
        {
            // PC1 numbers key bits 1..64 from the most significant, so bit n is key >>> (64 - n).
            cd = cd << 1 | (key >>> (64 - PC1[i])) & 1;
        }
        // C is the first 28 selected bits and D the last 28.
        int c = (int) (cd >>> 28);
        int d = (int) cd & 0xFFFFFFF;
        for (int round = 0; round < 16; round++)
        {
            int s = ROTATIONS[round];
            // This rotates left within 28 bits. The ROTATIONS entries sum to 28, so C and D come
            // back to their start after 16 rounds.
            c = (c << s | c >>> (28 - s)) & 0xFFFFFFF;
            d = (d << s | d >>> (28 - s)) & 0xFFFFFFF;
            cd = (long) c << 28 | d;
            long subkey = 0;
            for (int i = 0; i < 48; i++)
            {
                // PC2 numbers CD bits 1..56 from the most significant.
                subkey = subkey << 1 | (cd >>> (56 - PC2[i])) & 1;
            }
            // Decryption round 0 uses encryption subkey 15.
            encryptKeys1[round] = decryptKeys1[15 - round] = (int) (subkey >>> 24);
            encryptKeys2[round] = decryptKeys2[15 - round] = (int) subkey & 0xFFFFFF;
        }
    }
}
