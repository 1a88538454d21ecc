package app.wearable.bridge;

/**
 * Decodes nothing: the library's strings stay encoded, and the key is 0.
 */
public final class StringDecoderFive {
    private StringDecoderFive() {
    }

    /**
     * Always 0.
     */
    public static int keyA() {
        return 0;
    }
}
