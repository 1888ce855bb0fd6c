package View.Utilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Lage der fünf Fenster des Desktops in den beiden Arbeitsbereichen: je Fenster und Arbeitsbereich
 * die Anteile (x, y, Breite, Höhe) an der Größe des Desktops.
 */
public final class WorkspaceLayout {

    private WorkspaceLayout() {
    }

    /**
     * Stellt das Fenster wieder her und legt es auf seine Anfangslage (Bildschirmgröße).
     */
    public static void restore(JInternalFrame frame, double[] position) {
        try {
            // A veto is ignored and the frame is placed anyway.
            frame.setIcon(false);
            frame.setMaximum(false);
        } catch (PropertyVetoException e) {
        }
        // Uses the screen size, not the desktop size, as the base.
        place(frame, position, Toolkit.getDefaultToolkit().getScreenSize());
    }

    /**
     * Passt die Lage des Fensters an die Größe des Desktops an.
     */
    public static void place(JInternalFrame frame, double[] p, Dimension dim) {
        // Skipped so that a desktop not yet laid out does not shrink frames to nothing.
        if (dim.width <= 0 || dim.height <= 0) {
            return;
        }
        // p needs four fractions. For example, {0.5, 0, 0.5, 1} on a 1200 x 800 desktop gives
        // bounds (600, 0, 600, 800).
        frame.setBounds((int) (p[0] * dim.width), (int) (p[1] * dim.height), (int) (p[2] * dim.width), (int) (p[3] * dim.height));
    }
}
