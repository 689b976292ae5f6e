package lava.security;

/**
 * A stream transform fed in units of getTransformInputWidth() bits, giving units of
 * getTransformOutputWidth() bits.
 */
public interface ITextTransform
{
    /**
     * Restarts the stream, so encoding the same input again gives the same output.
     */
    void beginTransform();

    int continueTransform(Object input, Object output, int length);

    int completeTransform(Object output);

    int getTransformInputWidth();

    int getTransformOutputWidth();
}
