package html.nodes;

/**
 * A node of a parsed HTML tree: an element (with a tag name) or a text node (tag null, with text).
 */
public class DomNode {
    public final String tag;
    public final String text;
    public DomNode(String tag, String text) {
        this.tag = tag;
        this.text = text;
    }
}
