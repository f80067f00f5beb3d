package nodes;

/** Text taken over as is (a CDATA section): its whitespace is never normalised. */
public class RawTextNode extends TextNode {
    public RawTextNode(String text) {
        super(text);
    }
}
