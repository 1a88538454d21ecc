package app.wearable.bridge;

/**
 * Decodes nothing: the library's strings stay encoded, and the key is 0.
 */
public final class StringDecoderTwo {
    private StringDecoderTwo() {
    }

    /**
     * Always 0.
     */
    public static int keyC() {
        return 0;
    }
}
