package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.District.DistrictPanel;
import View.Utilities.WorkspaceLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;

/**
 * Das GuiDistrict zeigt die Karte oder Tabelle des Projekts mit seinen Bezirken.
 * Singleton, direkte Unterklasse von JInternalFrame (nur so wird der Titel von
 * LocationTransform beim Sprachwechsel neu gesetzt).
 */
public class GuiDistrict extends JInternalFrame {

    private static GuiDistrict instance = null;
    private DistrictPanel panel = null;

    /** Lage je Arbeitsbereich (0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2): x, y, Breite, Höhe als Anteil des Desktops. */
    private static final double[][] POSITION = {{0.0, 0.0, 0.4, 0.6}, {0.0, 0.0, 0.3, 0.5}};

    private GuiDistrict() {
        super("", true, false, true, true);
        setTitle(LocationTransform.getInstance().getLangValue("GuiDistrictTitel", "Bezirke"));
        LocationTransform.getInstance().addItem(this, "GuiDistrictTitel");
    }

    public static synchronized GuiDistrict getInstance() {
        if (instance == null) {
            instance = new GuiDistrict();
        }
        return instance;
    }

    /**
     * Zeigt die Karte oder Tabelle des Projekts; ein vorher gezeigtes Panel wird freigegeben.
     */
    public void setDistrictPannel(DistrictPanel panel) {
        // The old panel is cleared first, so its map, listeners and colours are released before
        // the new one is shown.
        clearPanel();
        this.panel = panel;
        // panel must not be null, because Container.add rejects null.
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().validate();
        repaint();
    }

    /**
     * Entfernt den Inhalt des Fensters.
     */
    public void clearPanel() {
        if (panel != null) {
            // clear() runs before the reference is dropped. A second clearPanel() call finds null
            // and only empties the pane.
            panel.clear();
            panel = null;
        }
        getContentPane().removeAll();
        getContentPane().validate();
        repaint();
    }

    /**
     * Stellt das Fenster für den Arbeitsbereich view wieder her und legt es auf seine Anfangslage.
     */
    public void setInitPosition(int view) {
        WorkspaceLayout.restore(this, POSITION[view]);
        // Unlike GuiDetail, this window is visible in both workspaces.
        setVisible(true);
    }

    /**
     * Passt die Lage des Fensters im Arbeitsbereich view an die Größe des Desktops an.
     */
    public void resizePosition(int view, Dimension dim) {
        WorkspaceLayout.place(this, POSITION[view], dim);
    }
}
