/*
 * Keeps XMLDOMNode wrappers for the entries of a W3C NamedNodeMap in a Vector, aligned with the
 * DOM map by position, with length counting the live entries. item and nextNode share a cursor:
 * item moves it, nextNode reads at it and then advances, and reset sets it back to 0. Removals and
 * setNamedItem change the DOM map and the cache together so their positions stay aligned.
 * setNamedNodeMap resyncs an existing cache against a map position by position.
 */
package Halcyon;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLDOMNamedNodeMap {

  private NamedNodeMap namedNodeMap = null;
  /**
   * Cursor shared by item, nextNode and reset.
   */
  private long index = 0;
  /**
   * Loops and bounds checks use this count, not the Vector's size, so entries left beyond it are
   * never returned.
   */
  private long length = 0;

  private Vector NameMap = new Vector();

  public XMLDOMNamedNodeMap(NamedNodeMap namedNodeMap) {

    // create this attributes
    this.namedNodeMap = namedNodeMap;

    if(this.namedNodeMap != null) {

      length = this.namedNodeMap.getLength();

      for(int i=0;i<length;i++) {

        Node node = this.namedNodeMap.item(i);
        NameMap.addElement(DOMNodeType.getNodeObject(null, node));
      }
    }
  }

  /**
   * Compares entries by position. For example, with 2 cached wrappers and a map of 3, slots 0 and
   * 1 are replaced only if they wrap a different node object, and slot 2 is appended. If the new
   * map is shorter, the extra wrappers stay in the Vector but lie beyond length.
   */
  public void setNamedNodeMap(NamedNodeMap namedNodeMap) {
    // index of the last cached element
    int vectorLength = NameMap.size() - 1;

    this.namedNodeMap = namedNodeMap;

    if(this.namedNodeMap != null) {

      length = this.namedNodeMap.getLength();

      for(int i=0;i<length;i++) {

        Node node = this.namedNodeMap.item(i);
        // nodes beyond the cache are appended
        if(i > vectorLength) {
          NameMap.addElement(DOMNodeType.getNodeObject(null,node));
          this.namedNodeMap.setNamedItem(node);
        }
        // cached entries that no longer match are replaced
        else {
          if(((XMLDOMNode)NameMap.elementAt(i)).node != node) {
            NameMap.setElementAt(DOMNodeType.getNodeObject(null,node),i);
          }
        }
      }
    }
  }

  public NamedNodeMap getNamedNodeMap() {
    return namedNodeMap;
  }

  public long getlength() {
    return length;
  }

  /**
   * An index at or past length returns null and leaves the cursor where it was.
   */
  public Object item(long index) {
    Object result = null;
    if(index < length) {
      this.index = index;
      result = NameMap.elementAt((int)index);
    }
    return result;
  }
  /**
   * Each entry is cast to XMLDOMAttribute, so the map must hold attribute wrappers. The scan
   * returns the first entry whose name matches exactly, or null.
   */
  public XMLDOMNode getNamedItem(String name) {

    for(int i=0;i<length;i++) {
      XMLDOMAttribute attr = (XMLDOMAttribute)NameMap.elementAt(i);
      if(attr.getName().equals(name)) {
        return attr;
      }
    }
    return null;

  }
  public Object getQualifiedItem(String namespaceURI, String localName) {
    // not supported
    return null;
  }
  /**
   * Returns the entry at the cursor, then advances it; after item(1), nextNode returns entry 1 and
   * leaves the cursor at 2.
   */
  public Object nextNode() {
    Object result = null;
    if(index < length) {
      result = NameMap.elementAt((int)index++);
    }
    return result;
  }
  /**
   * Removes the first matching wrapper from the cache and the same name from the DOM map,
   * shrinking length by one; returns null if no name matches.
   */
  public Object removeNamedItem(String name) {

    for(int i=0;i<length;i++) {
      XMLDOMAttribute attr = (XMLDOMAttribute)NameMap.elementAt(i);
      if(attr.getName().equals(name)) {
        NameMap.removeElementAt(i);
        namedNodeMap.removeNamedItem(name);
        length--;
        return attr;
      }
    }
    return null;
  }

  public Object removeQualifiedItem(String namespaceURI, String localName) {
    Node node = null;
    XMLDOMNode domNode = null;

    if(namedNodeMap != null) {
      // The cached wrapper is found by the identity of the node the DOM returns; if nothing was
      // removed, the method returns null and the cache is left unchanged.
      node = namedNodeMap.removeNamedItem(namespaceURI);
    }
    if(node != null) {
      domNode = (XMLDOMNode)DOMNodeType.getNodeObject(null, (Node)node);
      int i = indexOfNode(node);
      if(i >= 0) {
        NameMap.removeElementAt(i);
        length--;
      }
    }
    return domNode;
  }

  /**
   * Index of the cached wrapper that holds node, compared by identity, or -1.
   */
  private int indexOfNode(Node node) {
    for(int i=0;i<length;i++) {
      if(((XMLDOMNode)NameMap.elementAt(i)).node == node) {
        return i;
      }
    }
    return -1;
  }

  public void reset() {
    index = 0;
  }

  /**
   * The cache grows by one unless the DOM map replaces an existing node. The DOM map receives
   * the node only when one is bound.
   */
  public Object setNamedItem(XMLDOMNode arg) {
    Object result = null;
    Object entityReference = null;

    Node node = arg.node;
    Node replaced = null;
    if(namedNodeMap != null) {
      replaced = namedNodeMap.setNamedItem(node);
    }
    // If the DOM map replaced a node with the same name, its cached wrapper is found by identity
    // and overwritten in place. For example, setting a new "a" when "a" is cached at slot 0 leaves
    // length unchanged.
    int i = replaced == null ? -1 : indexOfNode(replaced);
    if(i >= 0) {
      NameMap.setElementAt(arg, i);
    } else {
      // Inserts at length rather than at the end of the Vector, so any stale wrappers past length
      // stay behind the live entries.
      NameMap.insertElementAt(arg, (int)length);
      length++;
    }
    result = arg;
    return result;
  }
}
