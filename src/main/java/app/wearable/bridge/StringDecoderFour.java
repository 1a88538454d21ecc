package app.wearable.bridge;

/**
 * Decodes nothing: the library's strings stay encoded, and the key is 0.
 */
public final class StringDecoderFour {
    private StringDecoderFour() {
    }

    /**
     * Always 0.
     */
    public static int keyD() {
        return 0;
    }
}
