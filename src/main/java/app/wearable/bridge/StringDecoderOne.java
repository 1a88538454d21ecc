package app.wearable.bridge;

/**
 * Decodes nothing: the library's strings stay encoded. Returns the prefix followed by the chars,
 * interned, since execute compares the names with ==.
 */
public final class StringDecoderOne {
    private StringDecoderOne() {
    }

    /**
     * With no chars, the interned prefix alone is returned.
     */
    public static String decode(String prefix, char... chars) {
        return (prefix + new String(chars)).intern();
    }
}
