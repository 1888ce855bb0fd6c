package Model.SVG;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Einfache Warteschlange fuer Nodes, aus der die Nodes entfernt werden koennen und
 * neue hinzugefuegt werden.
 */
public class NodeVector
{
    /** Alle Elemente werden in einem Vector gesichert. */
    private Vector<Node> myNodeVector = new Vector<Node>();

    /**
     * Entfernt das erste Element aus dem Vector.
     * @return Node
     */
    public Node remove()
    {
        // First in, first out: addNode appends and remove takes index 0. Null is returned when the
        // queue is empty, but a null added via addNode also comes back as null.
        if (!myNodeVector.isEmpty())
        {
            return myNodeVector.remove(0);
        }
        return null;
    }

    /**
     * Node wird dem Vector hinzugefuegt.
     * @param node Node
     */
    public void addNode(Node node)
    {
        myNodeVector.addElement(node);
    }

    /**
     * getNode liefert das erste Element zurueck, ohne dieses zu loeschen.
     * @return Node
     */
    public Node getNode()
    {
        // Same as remove, but the node stays in the queue.
        if (!myNodeVector.isEmpty())
        {
            return myNodeVector.firstElement();
        }
        return null;
    }

    /**
     * Schnittstelle zur Vector-Laenge.
     * @return int
     */
    public int getLength()
    {
        return myNodeVector.size();
    }
}
