package app.wearable.bridge;

/**
 * Decodes nothing: the library's strings stay encoded, and the key is 0.
 */
public final class StringDecoderSix {
    private StringDecoderSix() {
    }

    /**
     * Always 0.
     */
    public static int keyB() {
        return 0;
    }
}
