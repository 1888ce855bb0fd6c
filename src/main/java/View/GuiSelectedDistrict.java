package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.SelectetDistrict.SelectedDistrictPanel;
import View.Utilities.WorkspaceLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Das GuiSelectedDistrict zeigt den geöffneten Bezirk mit seinen Messorten.
 * Singleton, direkte Unterklasse von JInternalFrame (nur so wird der Titel von
 * LocationTransform beim Sprachwechsel neu gesetzt).
 */
public class GuiSelectedDistrict extends JInternalFrame {

    private static GuiSelectedDistrict instance = null;
    private SelectedDistrictPanel panel = null;

    /** Lage je Arbeitsbereich (0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2): x, y, Breite, Höhe als Anteil des Desktops. */
    private static final double[][] POSITION = {{0.4, 0.0, 0.6, 0.6}, {0.3, 0.0, 0.7, 0.65}};

    private GuiSelectedDistrict() {
        super("", true, false, true, true);
        setTitle(LocationTransform.getInstance().getLangValue("GuiSelectedDistrictTitel", "Ausgewählter Bezirk"));
        LocationTransform.getInstance().addItem(this, "GuiSelectedDistrictTitel");
    }

    public static synchronized GuiSelectedDistrict getInstance() {
        if (instance == null) {
            instance = new GuiSelectedDistrict();
        }
        return instance;
    }

    /**
     * Zeigt einen geöffneten Bezirk; ein vorher gezeigtes anderes Panel wird freigegeben.
     */
    public void setPanel(final SelectedDistrictPanel newPanel) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setPanel(newPanel);
                }
            });
            return;
        }
        if (newPanel != panel) {
            clearPanel();
            panel = newPanel;
            getContentPane().add(panel, BorderLayout.CENTER);
        }
        getContentPane().validate();
        repaint();
    }

    /**
     * Entfernt das Panel, wenn es gerade gezeigt wird (z.B. weil sein Bezirk gelöscht wurde).
     */
    public void removePanel(SelectedDistrictPanel oldPanel) {
        if (oldPanel != null && oldPanel == panel) {
            clearPanel();
        }
    }

    /**
     * Gibt das gezeigte Panel zurück oder null.
     */
    public SelectedDistrictPanel getPanel() {
        return panel;
    }

    /**
     * Entfernt den Inhalt des Fensters.
     */
    public void clearPanel() {
        if (panel != null) {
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
        setVisible(true);
    }

    /**
     * Passt die Lage des Fensters im Arbeitsbereich view an die Größe des Desktops an.
     */
    public void resizePosition(int view, Dimension dim) {
        WorkspaceLayout.place(this, POSITION[view], dim);
    }
}
