/*
 * Builds SnakeYAML node trees from Java objects by picking a Represent for each value.
 * representData first returns a node already built for the same object, compared by identity.
 * Otherwise it tries, in order, the null representer, an exact-class representer, the first multi
 * representer whose type matches, and a representer stored under the null key. representMapping
 * and representSequence read objectToRepresent, the object most recently passed to representData,
 * and record their node under it before recursing, because each child call overwrites that field.
 * A collection gets flow style only when every element is a plain scalar, unless defaultFlowStyle
 * forces a style.
 */
package yaml.represent;

import org.yaml.snakeyaml.DumperOptions.FlowStyle;
import org.yaml.snakeyaml.DumperOptions.ScalarStyle;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.serializer.AnchorGenerator;
import org.yaml.snakeyaml.serializer.NumberAnchorGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseRepresenter {
   public Represent nullRepresenter;
   public Object objectToRepresent;
   public AnchorGenerator anchors;
   public final HashMap classRepresenters = new HashMap();
   public final LinkedHashMap multiRepresenters = new LinkedHashMap();
   public ScalarStyle defaultScalarStyle = ScalarStyle.PLAIN;
   public FlowStyle defaultFlowStyle = FlowStyle.AUTO;
   public final RepresentationMap representedObjects = new RepresentationMap();
   public boolean explicitRoot = false;

   public static ScalarNode createScalarNode(Tag tag, String value, ScalarStyle style) {
      // The node is marked implicit and has no start or end marks.
      return new ScalarNode(tag, true, value, null, null, style);
   }

   public final AnchorGenerator getAnchorGenerator() {
      if (this.anchors == null) {
         // Created on first use, counting anchors from 0.
         this.anchors = new NumberAnchorGenerator(0);
      }

      return this.anchors;
   }

   public final Node representData(Object data) {
      this.objectToRepresent = data;
      IdentityHashMap represented = this.representedObjects;
      // Lookup is by identity, so an equal but distinct object gets its own node; a repeat gets
      // the AnchorNode wrapper that RepresentationMap stored.
      if (represented.containsKey(data)) {
         return (Node)represented.get(this.objectToRepresent);
      }
      if (data == null) {
         return this.nullRepresenter.representData(null);
      }

      Class type = data.getClass();
      Object representer;
      if (this.classRepresenters.containsKey(type)) {
         representer = this.classRepresenters.get(type);
      } else {
         // multiRepresenters keeps insertion order, so when several registered types match, such
         // as Number and Object for an Integer, the one registered first wins.
         for (Class candidate : (Set<Class>)this.multiRepresenters.keySet()) {
            if (candidate != null && candidate.isInstance(data)) {
               return ((Represent)this.multiRepresenters.get(candidate)).representData(data);
            }
         }

         // Fallback: a null key in multiRepresenters is preferred over one in classRepresenters.
         representer = this.multiRepresenters.containsKey(null) ? this.multiRepresenters.get(null) : this.classRepresenters.get(null);
      }

      return ((Represent)representer).representData(data);
   }

   public final MappingNode representMapping(Tag tag, Map mapping) {

      int mappingSize = mapping.size();
      ArrayList list = new ArrayList(mappingSize);
      MappingNode mappingNode = new MappingNode(tag, true, list, null, null, FlowStyle.AUTO);
      // Registered before the entries are represented, so an entry that refers back to this map
      // finds this node instead of recursing without end.
      this.representedObjects.put(this.objectToRepresent, mappingNode);
      boolean isFlowStyle = true;

      for (Map.Entry entry : (Set<Map.Entry>)mapping.entrySet()) {
         Node keyNode = this.representData(entry.getKey());
         Node valueNode = this.representData(entry.getValue());
         // A single non-scalar or non-plain key or value forces block style under AUTO: {a: 1, b:
         // [2]} is block because [2] is a sequence, while an empty map stays flow.
         if (!(keyNode instanceof ScalarNode) || !((ScalarNode)keyNode).isPlain()) {
            isFlowStyle = false;
         }

         if (!(valueNode instanceof ScalarNode) || !((ScalarNode)valueNode).isPlain()) {
            isFlowStyle = false;
         }

         list.add(new NodeTuple(keyNode, valueNode));
      }

      FlowStyle flowStyle = this.defaultFlowStyle;
      if (flowStyle != FlowStyle.AUTO) {
         mappingNode.setFlowStyle(flowStyle);
      } else {
         mappingNode.setFlowStyle(isFlowStyle ? FlowStyle.FLOW : FlowStyle.BLOCK);
      }

      return mappingNode;
   }

   public final SequenceNode representSequence(Tag tag, Iterable iterable) {
      // Sets only the initial list capacity; a non-List iterable starts at 10 and the list grows
      // as needed.
      int sequenceSize = 10;
      if (iterable instanceof List) {
         sequenceSize = ((List)iterable).size();
      }

      ArrayList list = new ArrayList(sequenceSize);
      SequenceNode sequenceNode = new SequenceNode(tag, true, list, null, null, FlowStyle.AUTO);
      // Registered early, as in representMapping, so a sequence that contains itself resolves to
      // this node.
      this.representedObjects.put(this.objectToRepresent, sequenceNode);
      boolean isFlowStyle = true;

      for (Object item : iterable) {
         Node itemNode = this.representData(item);
         if (!(itemNode instanceof ScalarNode) || !((ScalarNode)itemNode).isPlain()) {
            isFlowStyle = false;
         }

         list.add(itemNode);
      }

      FlowStyle flowStyle = this.defaultFlowStyle;
      if (flowStyle != FlowStyle.AUTO) {
         sequenceNode.setFlowStyle(flowStyle);
      } else {
         sequenceNode.setFlowStyle(isFlowStyle ? FlowStyle.FLOW : FlowStyle.BLOCK);
      }

      return sequenceNode;
   }
}
