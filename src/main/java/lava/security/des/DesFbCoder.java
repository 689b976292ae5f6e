/*
 * Holds shared state for subclasses that transform data in units of k bits with a 64-bit block
 * cipher: a register reset to a fixed starting value, a scratch block, and a mask for the low k
 * bits. Input and output widths both report k.
 */
package lava.security.des;

import lava.security.IBlockCipher64;
import lava.security.ITextTransform;

public abstract class DesFbCoder implements ITextTransform
{

    final IBlockCipher64 engine;
    final long initialValue;
    final int blockWidth;
    final int unusedBits;
    final long mask;
    final long[] register = new long[1];
    final long[] scratch = new long[1];


    DesFbCoder(final IBlockCipher64 engine, final int k, final long initialValue)
    {
        if (engine == null)
        {
            throw new NullPointerException("engine");
        }
        if (k < 1 || k > 64)
        {
            throw new IllegalArgumentException("k=" + k);
        }
        this.engine = engine;
        this.blockWidth = k;
        this.initialValue = initialValue;
        this.unusedBits = 64 - k;
        // Keeps the low k bits: k = 8 gives unusedBits 56 and mask 0xFF, while k = 64 shifts by
        // zero and keeps all bits.
        this.mask = -1L >>> unusedBits;
        beginTransform();
    }


    //--ITextTransform
    public final void beginTransform()
    {
        register[0] = initialValue;
    }

    public final int completeTransform(Object output)
    {
        // Nothing is held back, so completion writes no output.
        return 0;
    }

    public abstract int continueTransform(Object input, Object output, int length);

    public final int getTransformInputWidth()
    {
        return blockWidth;
    }

    public final int getTransformOutputWidth()
    {
        return blockWidth;
    }

}
