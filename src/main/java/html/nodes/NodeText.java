package html.nodes;

/**
 * Collects a node tree's text.
 */
public final class NodeText {

    private NodeText() {
    }

    /** Appends a text node's text; a block element (p, div, br, li) ends a line. */
    public static void appendText(DomNode node, StringBuilder out) {
        if (node.tag == null) {
            if (node.text != null) out.append(node.text);
        } else if (node.tag.equals("br") || node.tag.equals("p") || node.tag.equals("div") || node.tag.equals("li")) {
            if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') out.append('\n');
        }
    }
}
