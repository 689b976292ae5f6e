package lava.security;

/**
 * A cipher over 64-bit blocks. input and output are byte[], short[], int[] or long[] arrays, and
 * length counts elements of the input, starting at index 0.
 */
public interface IBlockCipher64
{
    /**
     * The CFB coders here pass long[] arrays of length 1, one 64-bit block.
     */
    void encrypt(Object input, Object output, int length);

    void decrypt(Object input, Object output, int length);
}
