package html.select;

import html.nodes.DomNode;

/**
 * Walks a node tree depth first: visitStart when a node is entered, visitEnd when it is left.
 */
public interface TreeVisitor {

    void visitStart(DomNode node, int depth);

    void visitEnd(DomNode node, int depth);
}
