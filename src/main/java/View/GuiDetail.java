package View;

import Model.Language.LocationTransform;
import View.Utilities.WorkspaceLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * Das GuiDetail zeigt einen vergrößerten Ausschnitt um den gewählten Messort.
 * Es wird nur im Arbeitsbereich 1 angezeigt.
 * Singleton, direkte Unterklasse von JInternalFrame (nur so wird der Titel von
 * LocationTransform beim Sprachwechsel neu gesetzt).
 */
public class GuiDetail extends JInternalFrame {

    private static GuiDetail instance = null;
    /** Kantenlänge des gezeigten Kartenausschnitts in Bildpunkten. */
    private static final int DETAIL_SIZE = 200;
    private Point2D locationPoint = null;

    /** Lage je Arbeitsbereich (0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2): x, y, Breite, Höhe als Anteil des Desktops. */
    private static final double[][] POSITION = {{0.0, 0.6, 0.2, 0.4}, {0.0, 0.0, 0.0, 0.0}};

    private GuiDetail() {
        // Resizable, not closable, maximizable, iconifiable.
        super("", true, false, true, true);
        setTitle(LocationTransform.getInstance().getLangValue("GuiDetailTitel", "Detailansicht"));
        // The registration lets LocationTransform replace the title when the language changes.
        LocationTransform.getInstance().addItem(this, "GuiDetailTitel");
    }

    public static synchronized GuiDetail getInstance() {
        if (instance == null) {
            instance = new GuiDetail();
        }
        return instance;
    }

    /**
     * Entfernt den Inhalt des Fensters.
     */
    public void clearPanel() {
        locationPoint = null;
        getContentPane().removeAll();
        getContentPane().validate();
        repaint();
    }

    /**
     * Zeigt den vergrößerten Ausschnitt der Karte (mit den Markierungen des Overlays)
     * um den Messort und die Seriennummer des Loggers dort.
     */
    public void setPicture(final Image map, final BufferedImage overlay, final Point2D point, final String serial) {
        // The same point is captured by the painting panel, so every repaint centres on it.
        locationPoint = point;
        getContentPane().removeAll();
        getContentPane().add(new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Ausschnitt im Seitenverhältnis des Fensters, damit die Karte nicht verzerrt wird
                int w = DETAIL_SIZE * getWidth() / Math.max(1, Math.max(getWidth(), getHeight()));
                int h = DETAIL_SIZE * getHeight() / Math.max(1, Math.max(getWidth(), getHeight()));
                // This is the top left corner of the section, centred on the point.
                int x = (int) point.getX() - w / 2;
                int y = (int) point.getY() - h / 2;
                // nur der Teil des Ausschnitts, der im Bild liegt (Teile außerhalb des Bildes zeigten Reste anderer Fenster)
                Graphics2D section = (Graphics2D) g.create();
                // The section is scaled to fill the panel. In the example, 400/200 = 2 and 200/100
                // = 2.
                section.scale(getWidth() / (double) w, getHeight() / (double) h);
                section.translate(-x, -y);
                // The clip is in map coordinates because it comes after scale and translate.
                // Outside the image only the background painted by super remains.
                section.clipRect(0, 0, map.getWidth(null), map.getHeight(null));
                section.drawImage(map, 0, 0, null);
                // The overlay is drawn at the same origin, so its markers must use the map's pixel
                // coordinates.
                section.drawImage(overlay, 0, 0, null);
                section.dispose();
                g.setColor(Color.BLACK);
                g.setFont(new Font("Arial", Font.BOLD, 20));
                // This uses the unscaled g. The serial is centred horizontally with its baseline
                // at mid-height.
                g.drawString(serial, getWidth() / 2 - g.getFontMetrics().stringWidth(serial) / 2, getHeight() / 2);
            }
        }, BorderLayout.CENTER);
        getContentPane().validate();
        repaint();
    }

    /**
     * Gibt die Lage des gezeigten Messortes zurück oder null, wenn nichts gezeigt wird.
     */
    public Point2D getLocationPoint() {
        return locationPoint;
    }

    /**
     * Stellt das Fenster für den Arbeitsbereich view wieder her und legt es auf seine Anfangslage.
     */
    public void setInitPosition(int view) {
        // view must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
        WorkspaceLayout.restore(this, POSITION[view]);
        // The window is visible only in workspace 1 (view 0).
        setVisible(view == 0);
    }

    /**
     * Passt die Lage des Fensters im Arbeitsbereich view an die Größe des Desktops an.
     */
    public void resizePosition(int view, Dimension dim) {
        WorkspaceLayout.place(this, POSITION[view], dim);
    }
}
