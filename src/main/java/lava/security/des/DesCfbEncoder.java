package lava.security.des;

import lava.security.IBlockCipher64;

/**
 * k-bit cipher feedback encoder (FIPS 81 CFB): input and output are long[], each element one k-bit
 * unit in its low k bits, and the register takes in each ciphertext unit written.
 */
public final class DesCfbEncoder extends DesFbCoder
{
    public DesCfbEncoder(final IBlockCipher64 engine, final int k, final long initialValue)
    {
        super(engine, k, initialValue);
    }

    public int continueTransform(Object input, Object output, int length)
    {
        final long[] in = (long[]) input;
        final long[] out = (long[]) output;
        for (int i = 0; i < length; i++)
        {
            engine.encrypt(register, scratch, 1);
            // The mask drops input bits above the unit width.
            long unit = ((scratch[0] >>> unusedBits) ^ in[i]) & mask;
            out[i] = unit;
            // A width of 64 replaces the register: Java takes long shift counts modulo 64, so <<
            // 64 would leave it unchanged.
            register[0] = blockWidth == 64 ? unit : register[0] << blockWidth | unit;
        }
        return length;
    }
}
