package Model;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Position eines Messortes, serialisierbar (wird als Ganzes gespeichert).
 */
public class SerializPoint extends Point2D.Double implements Serializable {

	private static final long serialVersionUID = 1L;

	public SerializPoint() {
		super();
	}

	public SerializPoint(Point2D point) {
		// Copies only the coordinates. A null point throws NullPointerException.
		super(point.getX(), point.getY());
	}
}
