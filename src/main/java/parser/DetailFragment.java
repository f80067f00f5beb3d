package parser;

import java.util.Arrays;
import java.util.List;

/** An HTML tag: its lower-case name and whether it is a block element. */
public final class DetailFragment {
    private static final List<String> PRESERVE_WHITESPACE = Arrays.asList("pre", "plaintext", "title", "textarea");

    public final String name;
    public final boolean isBlock;

    public DetailFragment(String name, boolean isBlock) {
        this.name = name;
        this.isBlock = isBlock;
    }

    public boolean preservesWhitespace() {
        return PRESERVE_WHITESPACE.contains(name);
    }
}
