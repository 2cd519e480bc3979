/*
 * Returns its input unchanged; checkActivation passes its preference key through it.
 */
package browser.app.core;

public final class StringDecoder {

    // The outer decoder of the hidden strings: it is not written here and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }
}
