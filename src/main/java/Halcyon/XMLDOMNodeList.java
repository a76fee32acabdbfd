package Halcyon;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Growable array of XMLDOMNode wrappers with a cursor used by item() and nextNode(). length counts
 * the filled slots; nodeSize tracks the array capacity.
 */
public class XMLDOMNodeList {

    private long index = 0;
    /**
     * Starting capacity when children are added one at a time to an empty list. ensureCapacity
     * doubles it, e.g. 4, 8, 16.
     */
    private long nodeSize = 4;
    private XMLDOMNode[] List = null;
    private long length = 0;

    /** Default constructor **/
    public XMLDOMNodeList() {
    }

    /**
     * Whitespace-only text nodes are skipped. length can therefore end below the DOM list's length
     * while the array keeps the full size, with null trailing slots.
     */
    public XMLDOMNodeList( XMLDOMNode parent, NodeList list ) {
        XMLDOMNode node;
        Text txtNode;

        if ( list == null ) {
            return;
        }

        // Unless it's a whitespace node then...
        nodeSize = list.getLength();
        List = new XMLDOMNode[( int )nodeSize];
        for ( int i = 0; i < nodeSize; i++ ) {
            Node Child = list.item( i );

            if ( Child != null ) {
                // Check to see if it's a whitespace node
                if ( Child.getNodeType() == Node.TEXT_NODE ) {
                    txtNode = ( Text )Child;
                    if ( txtNode.getData().trim().length() == 0 ) {
                        continue;
                    }
                }
            }
            node = DOMNodeType.getNodeObject( parent, Child );
            if ( node != null ) {
                // Kept nodes are packed toward the front: the wrapper goes into slot length, not
                // slot i.
                List[( int )( length++ )] = node;
            }
        }
    }

    /**
     * With noWhiteSpace true, every node is wrapped at its own index, whitespace included. length
     * then equals the DOM list's length even if a wrapper comes back null.
     */
    public XMLDOMNodeList( XMLDOMNode parent, NodeList list, boolean noWhiteSpace ) {
        XMLDOMNode node;
        Text txtNode;

        if ( list == null ) {
            return;
        }

        // Unless it's a whitespace node then...
        if ( noWhiteSpace ) {
            nodeSize = length = list.getLength();
            List = new XMLDOMNode[( int )length];

            for ( int i = 0; i < length; i++ ) {
                node = DOMNodeType.getNodeObject( parent, list.item( i ) );

                if ( node != null ) {
                    List[i] = node;
                }
            }
        }
        else {
            nodeSize = list.getLength();
            List = new XMLDOMNode[( int )nodeSize];
            for ( int i = 0; i < nodeSize; i++ ) {
                Node Child = list.item( i );

                if ( Child != null ) {
                    // Check to see if it's a whitespace node
                    if ( Child.getNodeType() == Node.TEXT_NODE ) {
                        txtNode = ( Text )Child;
                        if ( txtNode.getData().trim().length() == 0 ) {
                            continue;
                        }
                    }
                }
                node = DOMNodeType.getNodeObject( parent, Child );
                if ( node != null ) {
                    List[( int )( length++ )] = node;
                }
            }
        }
    }

    /**
     * length is reset before the null check, so a null list leaves the list empty. item() bounds
     * by length, so the old array's entries are no longer reachable.
     */
    public void setNodeList( XMLDOMNode parent, NodeList list, boolean noWhiteSpace ) {
        XMLDOMNode node;
        Text txtNode;

        length = 0;
        if ( list == null ) {
            return;
        }

        // Unless it's a whitespace node then...
        if ( noWhiteSpace ) {
            nodeSize = length = list.getLength();
            List = new XMLDOMNode[( int )length];

            for ( int i = 0; i < length; i++ ) {
                Node N = list.item( i );

                // Check to see if we need to clear or add.
                if ( List[i] == null ) {
                    node = DOMNodeType.getNodeObject( parent, list.item( i ) );
                    if ( node != null ) {
                        List[i] = node;
                    }
                }
                else {

                    // Check to see if the node is the same node already there
                    if ( List[i].node != N ) {
                        node = DOMNodeType.getNodeObject( parent, list.item( i ) );

                        if ( node != null ) {
                            List[i] = node;
                        }
                    }
                }
            }
        }
        else {
            nodeSize = list.getLength();

            List = new XMLDOMNode[( int )nodeSize];
            for ( int i = 0; i < nodeSize; i++ ) {
                Node Child = list.item( i );

                if ( Child != null ) {
                    // Check to see if it's a whitespace node
                    if ( Child.getNodeType() == Node.TEXT_NODE ) {
                        txtNode = ( Text )Child;
                        if ( txtNode.getData().trim().length() == 0 ) {
                            continue;
                        }
                    }
                }
                if ( ( List[( int )length] == null ) ||
                        ( List[( int )length].node != Child ) ) {
                    node = DOMNodeType.getNodeObject( parent, Child );
                    if ( node != null ) {
                        List[( int )( length++ )] = node;
                    }
                }
            }
        }
    }

    public void setNodeList( XMLDOMNode parent, NodeList list ) {
        Text txtNode;

        // Same reset as above: a null list empties the view even though the old array is kept.
        length = 0;
        if ( list == null ) {
            return;
        }

        // Unless it's a whitespace node then...
        nodeSize = list.getLength();

        List = new XMLDOMNode[( int )nodeSize];
        for ( int i = 0; i < nodeSize; i++ ) {
            Node Child = list.item( i );

            if ( Child != null ) {
                // Check to see if it's a whitespace node
                if ( Child.getNodeType() == Node.TEXT_NODE ) {
                    txtNode = ( Text )Child;
                    if ( txtNode.getData().trim().length() == 0 ) {
                        continue;
                    }
                }
            }


            // Check to see if the node is the same node already there
            if ( ( List[( int )length] == null ) ||
                    ( List[( int )length].node != Child ) ) {
                XMLDOMNode node = DOMNodeType.getNodeObject( parent, Child );
                if ( node != null ) {
                    List[( int )( length++ )] = node;
                }
            }
        }
    }

    public long getlength() {
        return this.length;
    }


    /**
     * Out-of-range rows, including any row on an empty list, return null and leave the cursor
     * unchanged. A valid row also moves the cursor to that row.
     */
    public XMLDOMNode item( long row ) {
        XMLDOMNode T = null;

        if ( row >= 0 && row < length ) {
            this.index = row;
            if ( List != null ) {
                T = List[( int )row];
            }
        }

        return T;
    }

    /**
     * Returns the entry at the cursor and then advances the cursor. item() and reset() also move
     * this cursor.
     */
    public XMLDOMNode nextNode() {
        XMLDOMNode T = null;

        if ( List != null && ( index < length ) ) {
            T = List[( int )( index++ )];
        }

        return T;
    }

    /**
     * Compares by reference, not equals(), so only the same wrapper object is found. Returns -1
     * when it is absent.
     */
    public int indexOf( Object o ) {
        long i;

        for ( i = 0; i < length; i++ ) {
            if ( List[( int )i] == o ) {
                return ( int )i;
            }
        }
        return -1;
    }


    public void reset() {
        this.index = 0;
    }

    /**
     * Finds the wrapper of node among these entries and their children's lists, depth first, or
     * returns null. Unlike item(), it leaves every cursor where it was.
     */
    XMLDOMNode find( Node node ) {
        for ( int i = 0; i < length; i++ ) {
            XMLDOMNode found = List[i];

            if ( found != null && found.node != node ) {
                found = found.getchildNodes() == null ? null : found.getchildNodes().find( node );
            }
            if ( found != null ) {
                return found;
            }
        }
        return null;
    }

    /**
     * Drops the array. The next addChild reallocates it at the current nodeSize.
     */
    public void removeAll() {
        List = null;
        length = 0;
        index = 0;
    }

    /**
     * Capacity is checked before the write. E.g. with nodeSize 4 and length 4, the array grows to
     * 8 and the new node goes into slot 4.
     */
    public void addChild( XMLDOMNode node ) {
        if ( List == null ) {
            this.List = new XMLDOMNode[( int )nodeSize];
        }
        ensureCapacity();
        List[( int )( length++ )] = node;
    }

    public void addChild( XMLDOMNode parent, Node Child ) {
        if ( List == null ) {
            List = new XMLDOMNode[( int )nodeSize];
        }
        ensureCapacity();
        // The slot is filled only when getNodeObject returns a wrapper. A null result leaves
        // length unchanged.
        XMLDOMNode node = DOMNodeType.getNodeObject( parent, Child );
        if ( node != null ) {
            List[( int )( length++ )] = node;
        }
    }

    /**
     * Truncates the list to index and writes there, so entries after index are no longer counted.
     * If the wrapper at index already holds Child, it is kept and counted.
     */
    public void setChild( XMLDOMNode parent, Node Child, int index ) {
        length = index;
        if ( List == null ) {
            List = new XMLDOMNode[( int )nodeSize];
        }
        ensureCapacity();
        if ( ( List[( int )length] == null ) ||
                ( List[( int )length].node != Child ) ) {
            XMLDOMNode node = DOMNodeType.getNodeObject( parent, Child );
            if ( node != null ) {
                List[( int )( length++ )] = node;
            }
        }
        else {
            length++;
        }
    }

    /**
     * When full, copies the nodeSize existing slots into an array twice as large, at least 4 (a
     * list built from an empty DOM list starts at 0). This relies on the array length equalling
     * nodeSize.
     */
    void ensureCapacity() {
        if ( length >= nodeSize ) {
            XMLDOMNode oldList[] = this.List;

            List = new XMLDOMNode[( int )Math.max( nodeSize * 2, 4 )];

            System.arraycopy( oldList, 0, this.List, 0, ( int )nodeSize );
            nodeSize = List.length;
        }
    }
}
