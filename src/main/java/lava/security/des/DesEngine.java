/*
 * Encrypts and decrypts 64-bit blocks with a 16-round Feistel network that draws on the subkey
 * arrays of a DesKey and eight 64-entry lookup tables. The public encrypt and decrypt methods pass
 * to a dispatcher. It checks the runtime types of input and output (byte, short, int or long
 * arrays) and picks one of sixteen loops. Each loop packs the source into two 32-bit halves, calls
 * desBlock, and writes the 64-bit result back in big-endian order. desBlock can apply a bit
 * permutation before the rounds and its inverse after them, each governed by a constructor flag,
 * and it calls feistel twice per unrolled step. All fields are final and set in the constructor,
 * and each call works only on its arguments and locals.
 */
package lava.security.des;

import lava.security.IBlockCipher64;

public final class DesEngine implements IBlockCipher64
{
    /**
     * Supplies the encrypt and decrypt subkey arrays. desBlock reads indices 0 to 15 of each, so
     * every array must hold at least 16 entries.
     */
    private final DesKey key;
    /**
     * When encrypting, decides whether the forward permutation is applied before the rounds. When
     * decrypting, it instead decides whether the inverse permutation is applied at the end. A
     * block encrypted and then decrypted with the same flags therefore returns to its input.
     */
    private final boolean initialPermutation;
    /**
     * When encrypting, decides whether the inverse permutation follows the rounds. When
     * decrypting, it decides whether the forward permutation comes first, which undoes the inverse
     * that encryption ended with.
     */
    private final boolean finalPermutation;

    /**
     * Both permutations are on in this form.
     */
    public DesEngine(DesKey key)
    {
        this(key, true, true);
    }

    /**
     * Flags are stored as given; the fields describe how decryption swaps their roles.
     */
    public DesEngine(DesKey key, boolean initialPermutation, boolean finalPermutation)
    {
        this.key = key;
        this.initialPermutation = initialPermutation;
        this.finalPermutation = finalPermutation;
    }


    /**
     * Transforms one block given as left half l and right half r, and returns the result with its
     * first half in the upper 32 bits. Example: the long block 0x0123456789ABCDEF arrives as l =
     * 0x01234567 and r = 0x89ABCDEF, and the returned long splits back the same way, so every
     * caller shares one layout.
     */
    long desBlock(boolean encrypt, int l, int r)
    {
        int tmp1, tmp2; // scratch variables

        // Encryption tests initialPermutation here and decryption tests finalPermutation, because
        // decryption must first undo whatever encryption did last.
        if (encrypt ? initialPermutation : finalPermutation)
        {
            // initial permutation

            tmp1 = (l & 0x01000000) >>> 24 |
                   (r & 0x01000000) >>> 20 |
                   (l & 0x04000000) >>> 18 |
                   (l & 0x00010000) >>> 15 |
                   (r & 0x04000000) >>> 14 |
                   (l & 0x10000000) >>> 12 |
                   (r & 0x00010000) >>> 11 |
                   (l & 0x00040000) >>> 9 |
                   (r & 0x10000000) >>> 8 |
                   (l & 0x40000100) >>> 6 |
                   (r & 0x00040000) >>> 5 |
                   (l & 0x00100000) >>> 3 |
                   (r & 0x40000100) >>> 2 |
                   (l & 0x00000400) |
                   (r & 0x00100000) << 1 |
                   (l & 0x00400001) << 3 |
                   (r & 0x00000400) << 4 |
                   (l & 0x00001000) << 6 |
                   (r & 0x00400001) << 7 |
                   (l & 0x00000004) << 9 |
                   (r & 0x00001000) << 10 |
                   (l & 0x00004000) << 12 |
                   (r & 0x00000004) << 13 |
                   (l & 0x00000010) << 15 |
                   (r & 0x00004000) << 16 |
                   (r & 0x00000010) << 19 |
                   (l & 0x00000040) << 21 |
                   (r & 0x00000040) << 25;

            // Each term moves selected bits of l or r with one mask and one shift. A mask with two
            // set bits moves both bits the same distance in a single term.
            tmp2 = (l & 0x02000000) >>> 25 |
                   (r & 0x02000000) >>> 21 |
                   (l & 0x08000000) >>> 19 |
                   (l & 0x00020000) >>> 16 |
                   (r & 0x08000000) >>> 15 |
                   (l & 0x20000000) >>> 13 |
                   (r & 0x00020000) >>> 12 |
                   (l & 0x00080000) >>> 10 |
                   (r & 0x20000000) >>> 9 |
                   (l & 0x80000200) >>> 7 |
                   (r & 0x00080000) >>> 6 |
                   (l & 0x00200000) >>> 4 |
                   (r & 0x80000200) >>> 3 |
                   (l & 0x00000800) >>> 1 |
                   (r & 0x00200000) |
                   (l & 0x00800002) << 2 |
                   (r & 0x00000800) << 3;
            tmp2 |= (l & 0x00002000) << 5 |
                    (r & 0x00800002) << 6 |
                    (l & 0x00000008) << 8 |
                    (r & 0x00002000) << 9 |
                    (l & 0x00008000) << 11 |
                    (r & 0x00000008) << 12 |
                    (l & 0x00000020) << 14;
            tmp2 |= (r & 0x00008000) << 15 |
                    (r & 0x00000020) << 18 |
                    (l & 0x00000080) << 20 |
                    (r & 0x00000080) << 24;

            // Both results are built from the original l and r before either is overwritten;
            // writing l first would change the input that tmp2 still reads.
            l = tmp1;
            r = tmp2;
        }

        // auxiliary variable to get subkey
        final int subKeys1[];
        final int subKeys2[];

        // Encryption and decryption share the round code and differ only in which pair of key
        // arrays feeds it. Index i of the first array pairs with index i of the second for round i
        // + 1.
        if (encrypt)
        {
            subKeys1 = key.encryptKeys1;
            subKeys2 = key.encryptKeys2;
        }
        else
        {
            subKeys1 = key.decryptKeys1;
            subKeys2 = key.decryptKeys2;
        }

        // lt and rt take turns as the updated half, so no swap is needed between rounds: each line
        // XORs one half with the round function of the newest other half.
        int lt, rt;

        // First pair: lt = l ^ f(r, K0), then rt = r ^ f(lt, K1). The copies into l and r let the
        // next pair repeat the same form, so sixteen rounds unroll into eight pairs.
        lt = l ^ feistel(r, subKeys1[0], subKeys2[0]);
        rt = r ^ feistel(lt, subKeys1[1], subKeys2[1]);
        l = lt;
        r = rt;

        lt = l ^ feistel(r, subKeys1[2], subKeys2[2]);
        rt = r ^ feistel(lt, subKeys1[3], subKeys2[3]);
        l = lt;
        r = rt;

        lt = l ^ feistel(r, subKeys1[4], subKeys2[4]);
        rt = r ^ feistel(lt, subKeys1[5], subKeys2[5]);
        l = lt;
        r = rt;

        lt = l ^ feistel(r, subKeys1[6], subKeys2[6]);
        rt = r ^ feistel(lt, subKeys1[7], subKeys2[7]);
        l = lt;
        r = rt;

        lt = l ^ feistel(r, subKeys1[8], subKeys2[8]);
        rt = r ^ feistel(lt, subKeys1[9], subKeys2[9]);
        l = lt;
        r = rt;

        lt = l ^ feistel(r, subKeys1[10], subKeys2[10]);
        rt = r ^ feistel(lt, subKeys1[11], subKeys2[11]);
        l = lt;
        r = rt;

        lt = l ^ feistel(r, subKeys1[12], subKeys2[12]);
        rt = r ^ feistel(lt, subKeys1[13], subKeys2[13]);
        l = lt;
        r = rt;

        // The last pair skips the copy back into l and r; lt and rt are used directly below.
        lt = l ^ feistel(r, subKeys1[14], subKeys2[14]);
        rt = r ^ feistel(lt, subKeys1[15], subKeys2[15]);

        // Mirrors the test before the rounds. The inverse ends encryption when finalPermutation is
        // set, and ends decryption when initialPermutation is set.
        if (encrypt ? finalPermutation : initialPermutation)
        {
            // inverse initial permutation

            tmp1 = (rt & 0x08000000) >>> 21 | (lt & 0x08000000) >>> 20 |
                   (rt & 0x00080000) >>> 15 | (lt & 0x00080000) >>> 14 |
                   (rt & 0x04000000) >>> 12 | (lt & 0x04000000) >>> 11 |
                   (rt & 0x00000800) >>> 9 | (lt & 0x00000800) >>> 8 |
                   (rt & 0x00040000) >>> 6 | (lt & 0x00040000) >>> 5;
            tmp1 |= (rt & 0x02000008) >>> 3 | (lt & 0x02000008) >>> 2 |
                    (rt & 0x00000400) | (lt & 0x00000400) << 1 |
                    (rt & 0x00020000) << 3 | (lt & 0x00020000) << 4;
            tmp1 |= (rt & 0x01000004) << 6 | (lt & 0x01000004) << 7 |
                    (rt & 0x00000200) << 9 | (lt & 0x00000200) << 10 |
                    (rt & 0x00010000) << 12 | (lt & 0x00010000) << 13 |
                    (rt & 0x00000002) << 15 | (lt & 0x00000002) << 16 |
                    (rt & 0x00000100) << 18 | (lt & 0x00000100) << 19 |
                    (rt & 0x00000001) << 24 | (lt & 0x00000001) << 25;

            tmp2 = (rt & 0x80000000) >>> 25 | (lt & 0x80000000) >>> 24 |
                   (rt & 0x00800000) >>> 19 | (lt & 0x00800000) >>> 18 |
                   (rt & 0x40000000) >>> 16 | (lt & 0x40000000) >>> 15 |
                   (rt & 0x00008000) >>> 13 | (lt & 0x00008000) >>> 12 |
                   (rt & 0x00400000) >>> 10 | (lt & 0x00400000) >>> 9 |
                   (rt & 0x20000080) >>> 7 | (lt & 0x20000080) >>> 6 |
                   (rt & 0x00004000) >>> 4 | (lt & 0x00004000) >>> 3 |
                   (rt & 0x00200000) >>> 1 | (lt & 0x00200000) |
                   (rt & 0x10000040) << 2 | (lt & 0x10000040) << 3 |
                   (rt & 0x00002000) << 5 | (lt & 0x00002000) << 6 |
                   (rt & 0x00100000) << 8 | (lt & 0x00100000) << 9;
            tmp2 |= (rt & 0x00000020) << 11 | (lt & 0x00000020) << 12 |
                    (rt & 0x00001000) << 14 | (lt & 0x00001000) << 15 |
                    (rt & 0x00000010) << 20 | (lt & 0x00000010) << 21;

            // tmp1 becomes the upper output half and tmp2 the lower, because the return places rt
            // high.
            rt = tmp1;
            lt = tmp2;
        }

        // rt goes high and lt low, the opposite of the l, r input order. This exchange of halves
        // after the last round lets the same round sequence decrypt when fed the decryption
        // subkeys. Masking lt with 0xFFFFFFFFL stops its sign from filling the upper 32 bits;
        // without it, lt = -1 would turn the whole result into -1.
        return ((long) rt) << 32 | (lt & 0xFFFFFFFFL);
    }

    /**
     * Round function. Expands the 32-bit half r into eight overlapping 6-bit groups, XORs them
     * with 48 subkey bits held as two 24-bit words, and looks up each group in its own 64-entry
     * table.
     */
    private static int feistel(int r, int k1, int k2)
    {
        // expansion of r: t feeds tables 4..7, u feeds tables 0..3
        int t =   (r & 0x001F8000) >>> 15 |
                  (r & 0x01F80000) >>> 13 |
                  (r & 0x1F800000) >>> 11 |
                  (r & 0xF8000000) >>> 9 |
                  (r & 1) << 23;
        // u holds the other four windows, starting at bits 31 (wrapping on to bits 0 to 4), 3, 7
        // and 11. Across t and u every window overlaps its neighbours by two bits; the window
        // covering bits 11 to 16 meets t's window that starts at bit 15.
        int u =   (r & 0x80000000) >>> 31 |
                  (r & 0x0000001F) << 1 |
                  (r & 0x000001F8) << 3 |
                  (r & 0x00001F80) << 5 |
                  (r & 0x0001F800) << 7;
        // k1 pairs with t and k2 with u. Each subkey word must therefore carry its 24 key bits in
        // the same four 6-bit groups, with the lowest group feeding table 4 or table 0.
        int g = t ^ k1;
        int h = u ^ k2;
        // Each group, masked to 0..63, indexes one table. OR merges the eight results, which
        // relies on each table setting only output bits the other tables leave clear.
        return SBoxTables.tables[0][h & 0x003F] |
                  SBoxTables.tables[1][(h >>> 6) & 0x003F] |
                  SBoxTables.tables[2][(h >>> 12) & 0x003F] |
                  SBoxTables.tables[3][(h >>> 18) & 0x003F] |
                  SBoxTables.tables[4][g & 0x003F] |
                  SBoxTables.tables[5][(g >>> 6) & 0x003F] |
                  SBoxTables.tables[6][(g >>> 12) & 0x003F] |
                  SBoxTables.tables[7][(g >>> 18) & 0x003F];
    }



    /**
     * Chooses a typed loop from the runtime array types. length counts elements of input, not
     * bytes or blocks. Negative length is rejected before any type test, and zero length writes
     * nothing. A null or unsupported input fails with IllegalArgumentException("input"), since
     * instanceof is false for null; output is checked the same way once the input type has
     * matched.
     */
    private void crypt(final boolean encrypt,
                       final Object input, final Object output, int length)
    {
        if (length < 0)
        {
            throw new IllegalArgumentException("length=" + length);
        }

        if (input instanceof byte[])
        {
            if (output instanceof byte[])
            {
                crypt(encrypt, (byte[]) input, (byte[]) output, length);
            }
            else if (output instanceof int[])
            {
                crypt(encrypt, (byte[]) input, (int[]) output, length);
            }
            else if (output instanceof long[])
            {
                crypt(encrypt, (byte[]) input, (long[]) output, length);
            }
            else if (output instanceof short[])
            {
                crypt(encrypt, (byte[]) input, (short[]) output, length);
            }
            else
            {
                throw new IllegalArgumentException("output");
            }
        }
        else if (input instanceof int[])
        {
            if (output instanceof int[])
            {
                crypt(encrypt, (int[]) input, (int[]) output, length);
            }
            else if (output instanceof byte[])
            {
                crypt(encrypt, (int[]) input, (byte[]) output, length);
            }
            else if (output instanceof long[])
            {
                crypt(encrypt, (int[]) input, (long[]) output, length);
            }
            else if (output instanceof short[])
            {
                crypt(encrypt, (int[]) input, (short[]) output, length);
            }
            else
            {
                throw new IllegalArgumentException("output");
            }
        }
        else if (input instanceof long[])
        {
            if (output instanceof long[])
            {
                crypt(encrypt, (long[]) input, (long[]) output, length);
            }
            else if (output instanceof int[])
            {
                crypt(encrypt, (long[]) input, (int[]) output, length);
            }
            else if (output instanceof byte[])
            {
                crypt(encrypt, (long[]) input, (byte[]) output, length);
            }
            else if (output instanceof short[])
            {
                crypt(encrypt, (long[]) input, (short[]) output, length);
            }
            else
            {
                throw new IllegalArgumentException("output");
            }
        }
        else if (input instanceof short[])
        {
            if (output instanceof short[])
            {
                crypt(encrypt, (short[]) input, (short[]) output, length);
            }
            else if (output instanceof byte[])
            {
                crypt(encrypt, (short[]) input, (byte[]) output, length);
            }
            else if (output instanceof int[])
            {
                crypt(encrypt, (short[]) input, (int[]) output, length);
            }
            else if (output instanceof long[])
            {
                crypt(encrypt, (short[]) input, (long[]) output, length);
            }
            else
            {
                throw new IllegalArgumentException("output");
            }
        }
        else
        {
            throw new IllegalArgumentException("input");
        }
    }

    /**
     * Big-endian: bytes 0 to 3 of each 8-byte block form l, bytes 4 to 7 form r, and the result is
     * written back in the same order. length should be a multiple of 8, because a shorter tail
     * still makes the loop read a full 8 bytes from pos.
     */
    private void crypt(final boolean encrypt, final byte[] s, final byte[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            // Only the lower bytes are masked. Byte 0x80 widens to 0xFFFFFF80, and & 0xFF cuts it
            // to 0x80 before shifting. The top byte needs no mask because << 24 drops its
            // sign-extension bits.
            long res = desBlock(encrypt,
                                s[pos] << 24 |
                                (s[pos + 1] & 0xFF) << 16 |
                                (s[pos + 2] & 0xFF) << 8 |
                                (s[pos + 3] & 0xFF),
                                s[pos + 4] << 24 |
                                (s[pos + 5] & 0xFF) << 16 |
                                (s[pos + 6] & 0xFF) << 8 |
                                (s[pos + 7] & 0xFF));
            // h is the first output half. Each (byte) cast keeps only the low 8 bits of its shift,
            // so >> and >>> give the same bytes here.
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (byte) (h >> 24);
            d[posw + 1] = (byte) (h >> 16);
            d[posw + 2] = (byte) (h >> 8);
            d[posw + 3] = (byte) h;
            d[posw + 4] = (byte) (l >> 24);
            d[posw + 5] = (byte) (l >> 16);
            d[posw + 6] = (byte) (l >> 8);
            d[posw + 7] = (byte) l;
            // Each block is fully read into desBlock's arguments before any byte is written, so
            // input and output may be the same array.
            pos += 8;
            posw += 8;
        }
    }

    /**
     * Each 8-byte block yields two ints, upper half first, so output needs length / 4 ints; for
     * example, length 16 fills d[0] to d[3].
     */
    private void crypt(final boolean encrypt, final byte[] s, final int[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos] << 24 |
                                (s[pos + 1] & 0xFF) << 16 |
                                (s[pos + 2] & 0xFF) << 8 |
                                (s[pos + 3] & 0xFF),
                                s[pos + 4] << 24 |
                                (s[pos + 5] & 0xFF) << 16 |
                                (s[pos + 6] & 0xFF) << 8 |
                                (s[pos + 7] & 0xFF));
            d[posw] = (int) (res >> 32);
            d[posw + 1] = (int) res;
            pos += 8;
            posw += 2;
        }
    }

    /**
     * Writes one long per 8 bytes with the first half in its upper 32 bits, the same layout the
     * long-input loops read.
     */
    private void crypt(final boolean encrypt, final byte[] s, final long[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos] << 24 |
                                (s[pos + 1] & 0xFF) << 16 |
                                (s[pos + 2] & 0xFF) << 8 |
                                (s[pos + 3] & 0xFF),
                                s[pos + 4] << 24 |
                                (s[pos + 5] & 0xFF) << 16 |
                                (s[pos + 6] & 0xFF) << 8 |
                                (s[pos + 7] & 0xFF));
            d[posw] = res;
            pos += 8;
            posw++;
        }
    }

    /**
     * Writes four shorts per block, each half split into its upper and lower 16 bits; (short)
     * keeps the low 16 bits of each shift.
     */
    private void crypt(final boolean encrypt, final byte[] s, final short[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos] << 24 |
                                (s[pos + 1] & 0xFF) << 16 |
                                (s[pos + 2] & 0xFF) << 8 |
                                (s[pos + 3] & 0xFF),
                                s[pos + 4] << 24 |
                                (s[pos + 5] & 0xFF) << 16 |
                                (s[pos + 6] & 0xFF) << 8 |
                                (s[pos + 7] & 0xFF));
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (short) (h >> 16);
            d[posw + 1] = (short) h;
            d[posw + 2] = (short) (l >> 16);
            d[posw + 3] = (short) l;
            pos += 8;
            posw += 4;
        }
    }

    /**
     * Input ints are taken two per block as l and r. length counts ints and should be even; for
     * example, length 4 gives two blocks and 16 output bytes.
     */
    private void crypt(final boolean encrypt, final int[] s, final byte[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos],
                                s[pos + 1]);
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (byte) (h >> 24);
            d[posw + 1] = (byte) (h >> 16);
            d[posw + 2] = (byte) (h >> 8);
            d[posw + 3] = (byte) h;
            d[posw + 4] = (byte) (l >> 24);
            d[posw + 5] = (byte) (l >> 16);
            d[posw + 6] = (byte) (l >> 8);
            d[posw + 7] = (byte) l;
            pos += 2;
            posw += 8;
        }
    }

    /**
     * One cursor serves both arrays because each block is two ints in and two ints out. Both
     * inputs are read before either output is written, so s and d may be the same array.
     */
    private void crypt(final boolean encrypt, final int[] s, final int[] d, final int length)
    {
        int pos = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos],
                                s[pos + 1]);
            d[pos] = (int) (res >> 32);
            d[pos + 1] = (int) res;
            pos += 2;
        }
    }

    /**
     * Packs each pair of ints into one long, so the output index advances by one for every two
     * inputs.
     */
    private void crypt(final boolean encrypt, final int[] s, final long[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos],
                                s[pos + 1]);
            d[posw] = res;
            pos += 2;
            posw++;
        }
    }

    /**
     * Takes two ints in and writes four shorts out per block, so d needs twice length elements.
     */
    private void crypt(final boolean encrypt, final int[] s, final short[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos],
                                s[pos + 1]);
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (short) (h >> 16);
            d[posw + 1] = (short) h;
            d[posw + 2] = (short) (l >> 16);
            d[posw + 3] = (short) l;
            pos += 2;
            posw += 4;
        }
    }

    /**
     * Each long is one block. Its upper 32 bits, taken by shift and int cast, become l, and its
     * low 32 bits become r; length counts longs.
     */
    private void crypt(final boolean encrypt, final long[] s, final byte[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                (int) (s[pos] >> 32),
                                (int) s[pos]);
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (byte) (h >> 24);
            d[posw + 1] = (byte) (h >> 16);
            d[posw + 2] = (byte) (h >> 8);
            d[posw + 3] = (byte) h;
            d[posw + 4] = (byte) (l >> 24);
            d[posw + 5] = (byte) (l >> 16);
            d[posw + 6] = (byte) (l >> 8);
            d[posw + 7] = (byte) l;
            pos++;
            posw += 8;
        }
    }

    /**
     * Reads one long in and writes two ints out per block, upper half first.
     */
    private void crypt(final boolean encrypt, final long[] s, final int[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                (int) (s[pos] >> 32),
                                (int) s[pos]);
            d[posw] = (int) (res >> 32);
            d[posw + 1] = (int) res;
            pos++;
            posw += 2;
        }
    }

    /**
     * The returned long already has the input's block layout, so it is stored unchanged at the
     * same index. s[pos] is read before d[pos] is written, so the same array may serve as both.
     */
    private void crypt(final boolean encrypt, final long[] s, final long[] d, final int length)
    {
        int pos = 0;
        while (pos < length)
        {
            d[pos] = desBlock(encrypt,
                              (int) (s[pos] >> 32),
                              (int) s[pos]);
            pos++;
        }
    }

    /**
     * Writes each long's result as four shorts, upper half first.
     */
    private void crypt(final boolean encrypt, final long[] s, final short[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                (int) (s[pos] >> 32),
                                (int) s[pos]);
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (short) (h >> 16);
            d[posw + 1] = (short) (h);
            d[posw + 2] = (short) (l >> 16);
            d[posw + 3] = (short) l;
            pos++;
            posw += 4;
        }
    }

    /**
     * Four shorts make one block. Because & binds tighter than |, s[pos + 1] & 0xFFFF is masked
     * before the OR, which keeps a negative second short from setting the upper 16 bits: 0x8000
     * widens to 0xFFFF8000 and is cut to 0x00008000.
     */
    private void crypt(final boolean encrypt, final short[] s, final byte[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos] << 16 | s[pos + 1] & 0xFFFF,
                                s[pos + 2] << 16 | s[pos + 3] & 0xFFFF);
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (byte) (h >> 24);
            d[posw + 1] = (byte) (h >> 16);
            d[posw + 2] = (byte) (h >> 8);
            d[posw + 3] = (byte) h;
            d[posw + 4] = (byte) (l >> 24);
            d[posw + 5] = (byte) (l >> 16);
            d[posw + 6] = (byte) (l >> 8);
            d[posw + 7] = (byte) l;
            pos += 4;
            posw += 8;
        }
    }

    /**
     * length counts shorts and should be a multiple of 4; each block writes two ints.
     */
    private void crypt(final boolean encrypt, final short[] s, final int[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos] << 16 | s[pos + 1] & 0xFFFF,
                                s[pos + 2] << 16 | s[pos + 3] & 0xFFFF);
            d[posw] = (int) (res >> 32);
            d[posw + 1] = (int) res;
            pos += 4;
            posw += 2;
        }
    }

    /**
     * Packs each group of four shorts into one long.
     */
    private void crypt(final boolean encrypt, final short[] s, final long[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos] << 16 | s[pos + 1] & 0xFFFF,
                                s[pos + 2] << 16 | s[pos + 3] & 0xFFFF);
            d[posw] = res;

            pos += 4;
            posw++;
        }
    }

    /**
     * Four shorts go in and four come out, with both cursors advancing together. The block is read
     * before it is written, so s and d may be the same array.
     */
    private void crypt(final boolean encrypt, final short[] s, final short[] d, final int length)
    {
        int pos = 0;
        int posw = 0;
        while (pos < length)
        {
            long res = desBlock(encrypt,
                                s[pos] << 16 | s[pos + 1] & 0xFFFF,
                                s[pos + 2] << 16 | s[pos + 3] & 0xFFFF);
            int h = (int) (res >> 32);
            int l = (int) res;
            d[posw] = (short) (h >> 16);
            d[posw + 1] = (short) (h);
            d[posw + 2] = (short) (l >> 16);
            d[posw + 3] = (short) l;
            pos += 4;
            posw += 4;
        }
    }

    /**
     * Follows the same argument rules as encrypt, but uses the key's decrypt subkey arrays and the
     * swapped permutation flags.
     */
    public final void decrypt(Object input, Object output, int length)
    {
        crypt(false, input, output, length);
    }

    /**
     * Encrypts length elements of input into output. Both must be byte, short, int or long arrays,
     * and output must have room for every whole block produced.
     */
    public final void encrypt(Object input, Object output, int length)
    {
        crypt(true, input, output, length);
    }
}
