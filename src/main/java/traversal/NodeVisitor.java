package traversal;

import nodes.Node;

/** Visits a node tree depth first: head when a node is entered, tail when it is left. */
public interface NodeVisitor {
    void head(Node node, int depth);

    void tail(Node node, int depth);
}
