package nodes;

/** A text node; its text is kept as parsed (entities already decoded). */
public class TextNode extends Node {
    public final String text;

    public TextNode(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    /** Whether the accumulated text ends in a space (so no second separating space is added). */
    public static boolean endsWithSpace(StringBuilder sb) {
        return sb.length() != 0 && sb.charAt(sb.length() - 1) == ' ';
    }
}
