package text;

/** Starts a StringBuilder on the given text. */
public final class RenderTypes {

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }
}
