package lava.security.des;

import lava.security.IBlockCipher64;

/**
 * k-bit cipher feedback decoder (FIPS 81 CFB), the inverse of DesCfbEncoder: the register takes in
 * each ciphertext unit read.
 */
public final class DesCfbDecoder extends DesFbCoder
{
    public DesCfbDecoder(final IBlockCipher64 engine, final int k, final long initialValue)
    {
        super(engine, k, initialValue);
    }

    public int continueTransform(Object input, Object output, int length)
    {
        final long[] in = (long[]) input;
        final long[] out = (long[]) output;
        for (int i = 0; i < length; i++)
        {
            // CFB decoding uses the engine's encrypt, never decrypt.
            engine.encrypt(register, scratch, 1);
            long unit = in[i] & mask;
            out[i] = ((scratch[0] >>> unusedBits) ^ unit) & mask;
            // Feeding in the ciphertext unit that was read keeps this register equal to the
            // encoder's.
            register[0] = blockWidth == 64 ? unit : register[0] << blockWidth | unit;
        }
        return length;
    }
}
