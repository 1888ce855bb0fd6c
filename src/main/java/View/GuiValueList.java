package View;

import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import View.Utilities.WorkspaceLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Das GuiValueList listet die Messwerte des gewählten Messorts (alle Werte seines Loggers
 * im Bezirk, der neueste zuerst): Datum, Pegel, Qualität, Verstärkung.
 * Es hört über den LocationEventMulticaster auf die Auswahl eines Standortes im Bezirksbaum
 * und auf neue Zustände (Logger gesetzt oder entfernt).
 * Singleton, direkte Unterklasse von JInternalFrame (nur so wird der Titel von
 * LocationTransform beim Sprachwechsel neu gesetzt).
 */
public class GuiValueList extends JInternalFrame implements TreeLocationListener {

    private static GuiValueList instance = null;
    /** Der gezeigte Standort oder null. */
    private Location location = null;
    private DefaultTableModel model = new DefaultTableModel() {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private JScrollPane scrollPane = new JScrollPane(new JTable(model));

    /** Lage je Arbeitsbereich (0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2): x, y, Breite, Höhe als Anteil des Desktops. */
    private static final double[][] POSITION = {{0.7, 0.6, 0.3, 0.4}, {0.0, 0.5, 0.3, 0.5}};

    private GuiValueList() {
        super("", true, false, true, true);
        setTitle(LocationTransform.getInstance().getLangValue("GuiValueListTitel", "Messwerte"));
        LocationTransform.getInstance().addItem(this, "GuiValueListTitel");
        LocationTransform lt = LocationTransform.getInstance();
        model.setColumnIdentifiers(new Object[] {lt.getLangValue("GuiValueListDate", "Datum"), lt.getLangValue("GuiValueListLevel", "Pegel"),
            lt.getLangValue("GuiValueListQuality", "Qualität"), lt.getLangValue("GuiValueListReinforcement", "Verstärkung")});
        LocationEventMulticaster.getInstance().add(this);
    }

    public static synchronized GuiValueList getInstance() {
        if (instance == null) {
            instance = new GuiValueList();
        }
        return instance;
    }

    /**
     * Entfernt den Inhalt des Fensters.
     */
    public void clearPanel() {
        location = null;
        model.setRowCount(0);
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

    /**
     * Listet die Messwerte des Loggers am Standort loc im Bezirk;
     * ohne Standort oder Logger bleibt das Fenster leer.
     */
    private void showLocation(Location loc) {
        clearPanel();
        location = loc;
        if (loc == null || !loc.hasAcousticLogger()) {
            return;
        }
        Iterator<MeasuredValue> it = loc.getAcousticLogger().getMeasuredValuesMap(loc.getDistrict(), -1).values().iterator();
        while (it.hasNext()) {
            MeasuredValue mv = it.next();
            model.addRow(new Object[] {mv.getSelectionDayString(), Integer.valueOf(mv.getLevel()), Integer.valueOf(mv.getQuality()),
                Integer.valueOf(mv.getReinforcement())});
        }
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().validate();
        repaint();
    }

    public void selectLocation(SelectLocationEvent event) {
        showLocation(event.getLocation());
    }

    /** Logger gesetzt oder entfernt: die Liste des gezeigten Standortes wird neu gefüllt. */
    public void calculateLocationState(CalculateLocationStateEvent event) {
        if (location != null && location.equals(event.getLocation())) {
            showLocation(event.getLocation());
        }
    }

    public void renameLocation(RenameLocationEvent event) {
    }

    /** Der Bezirksbaum hebt vor dem Löschen die Auswahl auf (selectLocation mit null). */
    public void deleteLocationSucceeded(DeleteLocationEvent event) {
    }
}
