/*
 * Shows the project's districts in a two-column table of name and location count, with a toolbar
 * to add or delete a district. The table model reads straight from the shared DistrictList, so a
 * row number is also a position in that list, and each change to the list is followed by
 * fireTableDataChanged. Adding asks for a name, rejects empty or already used names, persists the
 * new District in a JDO transaction and then appends it to the list. Selecting a row opens that
 * district in GuiSelectedDistrict, and clear() detaches the selection listener before the panel is
 * emptied.
 */
package View.GuiProjekt.District;

import Model.District;
import Model.DistrictList;
import Model.JPG.OnClickDistrictAction;
import Model.Language.LocationTransform;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Projektfenster ohne Karte: die Bezirke des Projektes als Tabelle.
 * <br>Bezirke werden hier angelegt und gelöscht; die Auswahl einer Zeile öffnet den
 * Bezirk im Fenster GuiSelectedDistrict.
 */
public class GuiTablePanel extends DistrictPanel implements ActionListener, ListSelectionListener {

    /**
     * Shared list of the project's districts; the table model reads it on every call, so a row
     * number is always a position in this list.
     */
    private DistrictList districts;
    /**
     * Passed unchanged to every OnClickDistrictAction and district panel this class creates.
     */
    private int dayVersion;
    /**
     * Compared with "Jpg_Map_Version" in valueChanged to choose how a district is opened; any
     * other value opens a GuiTabelSelectedDistrictPanel.
     */
    private String mapVersion;
    private DistrictTableModel model = new DistrictTableModel();
    private JTable table = new JTable(model);
    private JButton newButton = new JButton();
    private JButton deleteButton = new JButton();

    /**
     * @param districts (DistrictList), Bezirke des Projektes.
     * @param dayVersion (int), Tagesversion 1, 14 oder 21.
     * @param mapVersion (String), "Svg_Map_Version" oder "Jpg_Map_Version". */
    public GuiTablePanel(DistrictList districts, int dayVersion, String mapVersion) {
        this.districts = districts;
        this.dayVersion = dayVersion;
        this.mapVersion = mapVersion;

        LocationTransform lt = LocationTransform.getInstance();
        newButton.setText(lt.getLangValue("GuiTablePanelNewDistrict", "Neuer Bezirk"));
        deleteButton.setText(lt.getLangValue("DistrictPanelRemoveDistrict", "Bezirk löschen"));
        newButton.addActionListener(this);
        deleteButton.addActionListener(this);

        // With single selection, getSelectedRow names the one district that valueChanged opens and
        // deleteDistrict targets.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(newButton);
        bar.add(deleteButton);

        // Called once the panel is built; newDistrict calls it again after the list grows.
        rememberDistrictColors();
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == newButton) {
            newDistrict();
        } else if (e.getSource() == deleteButton) {
            deleteDistrict();
        }
    }

    /**
     * Checks the name first; each rejected input returns before anything is persisted or the table
     * changes.
     */
    private void newDistrict() {
        LocationTransform lt = LocationTransform.getInstance();
        String name = JOptionPane.showInputDialog(this,
                lt.getLangValue("ScgCanvasDistrictNameInsert", "Bitte geben Sie den Namen des Bezirks ein."),
                lt.getLangValue("AddDistrictNameTitel", "Eingabe Bezirksname"), JOptionPane.QUESTION_MESSAGE);
        // A null result means the dialog was cancelled or closed.
        if (name == null) {
            return;
        }
        // Blanks at both ends are dropped before both checks, so "  Nord " is stored and compared
        // as "Nord", and a name of only spaces counts as empty.
        name = name.trim();
        if (name.equals("")) {
            JOptionPane.showMessageDialog(null,
                    lt.getLangValue("CanvasAlertEmptyDistrict", "Achtung!\nJeder Bezirk muss einen Namen im Projekt haben; Bezirke ohne Namen sind nicht zulässig."),
                    lt.getLangValue("CanvasAlertEmptyDistrictFrameText", "Benennungsfehler"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (districts.existDistrictName(name)) {
            JOptionPane.showMessageDialog(null,
                    lt.getLangValue("CanvasAlertDublicateDistrict", "Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt."),
                    lt.getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The new district takes the color currently picked in the shared ColorChooser.
        ColorChoice choice = ColorChooser.getInstance().getChosenColor();
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // Creation and makePersistent run inside one transaction; the district joins the in-memory
        // list only after commit returns, so if commit throws, the table is left unchanged.
        Transaction tx = pm.currentTransaction();
        tx.begin();
        // The owning project is read from the "Currentprojectname" program property; the third
        // constructor argument is passed as null.
        District dis = new District((String) ProgramProperties.getInstance().get("Currentprojectname"), name, null, choice.getColor());
        pm.makePersistent(dis);
        tx.commit();
        districts.add(dis);
        rememberDistrictColors();
        // Disables the ColorChoice that was just used for this district.
        choice.setEnable(false);
        // Makes the table re-read the row count from districts, so the new row appears.
        model.fireTableDataChanged();
    }

    /**
     * Acts on the selected row only; with nothing selected, getSelectedRow gives -1 and the method
     * returns without asking.
     */
    private void deleteDistrict() {
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        District dis = districts.get(row);
        LocationTransform lt = LocationTransform.getInstance();
        Object[] options = {lt.getLangValue("OkButton", "OK"), lt.getLangValue("ChancelButton", "Abbrechen")};
        int n = JOptionPane.showOptionDialog(null,
                lt.getLangValue("OnClickDistrictActionWarningText", "Achtung!\nSie sind in Begriff einen Bezirk zu löschen."),
                lt.getLangValue("OnClickDistrictActionFrameText", "Daten werden gelöscht") + " - " + dis.getName(),
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        // Index 0 is the OK option; Cancel gives 1 and closing the dialog gives
        // JOptionPane.CLOSED_OPTION, and both leave the district alone.
        if (n == 0) {
            // Cleared first so the selection event it fires sees row -1 and valueChanged does not
            // reopen the district being deleted.
            table.clearSelection();
            new OnClickDistrictAction(dis, null, dayVersion).setNull();
            // Empties the shared selected-district window, which may still show this district.
            GuiSelectedDistrict.getInstance().clearPanel();
            model.fireTableDataChanged();
        }
    }

    /** Öffnet den gewählten Bezirk (JPG-Version: dessen Bild, sofern geladen). */
    public void valueChanged(ListSelectionEvent e) {
        int row = table.getSelectedRow();
        // Skips intermediate events while the selection is still changing, and the event fired
        // when the selection is cleared.
        if (e.getValueIsAdjusting() || row < 0) {
            return;
        }
        District dis = districts.get(row);
        if (mapVersion.equals("Jpg_Map_Version")) {
            new OnClickDistrictAction(dis, null, dayVersion).handelEvent(null);
        } else {
            GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(dis, dayVersion, mapVersion));
        }
    }

    public void clear() {
        // Detached first, so selection changes during teardown no longer open districts.
        table.getSelectionModel().removeListSelectionListener(this);
        enableDistrictColors();
        removeAll();
    }

    /**
     * Read-only view over districts: row i is districts.get(i), column 0 holds its name and column
     * 1 its location count.
     */
    private class DistrictTableModel extends AbstractTableModel {

        public int getRowCount() {
            return districts.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            if (column == 0) {
                return LocationTransform.getInstance().getLangValue("GuiTablePanelDistrict", "Bezirk");
            }
            return LocationTransform.getInstance().getLangValue("GuiTablePanelLocations", "Standorte");
        }

        public Object getValueAt(int row, int column) {
            District dis = districts.get(row);
            if (column == 0) {
                return dis.getName();
            }
            // Counts the entries of the district's location map; for example, a district with
            // three locations shows 3.
            return Integer.valueOf(dis.getLocations().values().size());
        }
    }
}
