package Model.Project;

import java.awt.Point;

import javax.swing.JButton;

/**
 * Gemeinsame Schnittstelle der Karten (SVG und JPG), auf welchen Bezirke
 * gezeichnet und dargestellt werden.
 */
public interface DistrictInterface {

    void paintDistrictPoint(Point point);

    void paintDistrictPolygon(ColorChoice cg);

    void paintMoveLine(Point point);

    void clearPoints();

    boolean isPolygonPainting();

    void zoomIn(JButton b);

    void zoomOut(JButton b);

    boolean isMoveMapFlag();

    void setMoveMapFlag(boolean moveMapFlag);

    void clear();
}
