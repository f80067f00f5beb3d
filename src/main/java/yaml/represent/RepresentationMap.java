package yaml.represent;

import java.util.IdentityHashMap;

import org.yaml.snakeyaml.nodes.AnchorNode;
import org.yaml.snakeyaml.nodes.Node;

/**
 * Keys are compared by identity, so only the same instance maps to a stored node, not merely an
 * equal one.
 */
public final class RepresentationMap extends IdentityHashMap {
   // Every stored node is wrapped so that repeated objects are emitted as anchors.
   @Override
   public final Object put(Object key, Object value) {
      Node node = (Node)value;
      // The previous value returned is the earlier wrapper; value must be a Node.
      return (Node)super.put(key, new AnchorNode(node));
   }
}
