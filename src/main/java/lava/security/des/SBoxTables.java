package lava.security.des;

/**
 * The DES S-boxes joined with the permutation P, as DesEngine.feistel reads them. tables[0..3]
 * serve S8, S7, S6, S5 and tables[4..7] serve S4, S3, S2, S1. Entry v of a table is the box's
 * 4-bit output for the 6-bit input v, put in the box's own nibble (S1 the top one) and then
 * permuted by P.
 */
final class SBoxTables
{
    /**
     * FIPS 46-3 S1..S8, one hex digit an entry, four rows of 16 columns each.
     */
    private static final String[] SBOXES = {
        "E4D12FB83A6C5907" + "0F74E2D1A6CB9538" + "41E8D62BFC973A50" + "FC8249175B3EA06D",
        "F18E6B34972DC05A" + "3D47F28EC01A69B5" + "0E7BA4D158C6932F" + "D8A13F42B67C05E9",
        "A09E63F51DC7B428" + "D709346A285ECBF1" + "D6498F30B12C5AE7" + "1AD069874FE3B52C",
        "7DE3069A1285BC4F" + "D8B56F03472C1AE9" + "A690CB7DF13E5284" + "3F06A1D8945BC72E",
        "2C417AB6853FD0E9" + "EB2C47D150FA3986" + "421BAD78F9C5630E" + "B8C71E2D6F09A453",
        "C1AF92680D34E75B" + "AF427C9561DE0B38" + "9EF528C3704A1DB6" + "432C95FABE17608D",
        "4B2EF08D3C975A61" + "D0B7491AE35C2F86" + "14BDC37EAF680592" + "6BD814A7950FE23C",
        "D2846FB1A93E50C7" + "1FD8A374C56B0E92" + "7B419CE206ADF358" + "21E74A8DFC90356B",
    };

    /**
     * FIPS 46-3 P: output bit i is input bit P[i], bit 1 the most significant.
     */
    private static final int[] P = {
        16,  7, 20, 21, 29, 12, 28, 17,
         1, 15, 23, 26,  5, 18, 31, 10,
         2,  8, 24, 14, 32, 27,  3,  9,
        19, 13, 30,  6, 22, 11,  4, 25,
    };

    /**
     * Each box fills its own nibble and P is a bit permutation, so combining the eight entries by
     * XOR or OR gives P of the full S output.
     */
    static final int[][] tables = new int[8][64];

    static
    {
        for (int i = 0; i < 8; i++)
        {
            int box = 7 - i;    // tables[i] serves S(8 - i)
            for (int v = 0; v < 64; v++)
            {
                // The row is the input's first and last bits and the column the middle four, so v
                // = 0b100011 gives row 3, column 1.
                int row = (v >>> 4) & 2 | v & 1;
                int column = (v >>> 1) & 0xF;
                // Each box string holds 64 hex digits in row-major order.
                int s = Character.digit(SBOXES[box].charAt(row * 16 + column), 16);
                // box 0 is S1 and is shifted 28 bits into the top nibble; S8 stays in the bottom
                // one.
                int word = s << (4 * (7 - box));
                int permuted = 0;
                for (int bit = 0; bit < 32; bit++)
                {
                    // Output bit i, counted from the top, takes input bit P[i].
                    permuted |= ((word >>> (32 - P[bit])) & 1) << (31 - bit);
                }
                tables[i][v] = permuted;
            }
        }
    }

    private SBoxTables()
    {
    }
}
