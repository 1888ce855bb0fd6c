package Model.SVG;

import java.awt.Polygon;

/**
 * Polygon eines Bezirkes, welches gerade gezeichnet wird bzw. als Lage eines
 * Bezirkes gespeichert ist.
 */
public class PolyInWork extends Polygon {

    /** Gibt die Eckpunkte im Format des SVG-Attributes <i>points</i> zurück ("x,y x,y ..."). */
    public String getPoints() {
        // Example: the points (1,2) and (3,4) give "1,2 3,4". An empty polygon gives an empty
        // string.
        StringBuffer points = new StringBuffer();
        for (int i = 0; i < npoints; i++) {
            if (i > 0) {
                points.append(' ');
            }
            points.append(xpoints[i]).append(',').append(ypoints[i]);
        }
        return points.toString();
    }
}
