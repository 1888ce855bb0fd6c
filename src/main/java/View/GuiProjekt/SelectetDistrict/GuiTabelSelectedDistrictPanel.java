package View.GuiProjekt.SelectetDistrict;

import Model.District;
import Model.JPG.JpgLoadPicture;
import Model.JPG.OnClickDistrictAction;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiSelectedDistrict;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Geöffneter Bezirk ohne Karte bzw. in Tabellenansicht: die Standorte des Bezirkes
 * als Tabelle und der Bezirksbaum.
 * <br>In JPG-Projekten kann hier ein Bild für den Bezirk geladen werden.
 */
public class GuiTabelSelectedDistrictPanel extends SelectedDistrictPanel implements TreeModelListener {

    private String mapVersion;
    private LocationTableModel model = new LocationTableModel();
    private List<Location> rows = new ArrayList<Location>();
    private JButton pictureButton = new JButton();
    private JButton mapButton = new JButton();

    public GuiTabelSelectedDistrictPanel(final District district, int dayVersion, String mapVersion) {
        super(district, dayVersion);
        this.mapVersion = mapVersion;
        LocationTransform lt = LocationTransform.getInstance();
        pictureButton.setText(lt.getLangValue("SelectedDistrictLoadPicture", "Bild laden"));
        mapButton.setText(lt.getLangValue("SelectedDistrictMapView", "Kartenansicht"));
        ActionListener tools = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == pictureButton) {
                    loadPicture(GuiTabelSelectedDistrictPanel.this, new OnClickDistrictAction(district, null, GuiTabelSelectedDistrictPanel.this.dayVersion));
                } else if (e.getSource() == mapButton) {
                    showMap();
                }
            }
        };
        pictureButton.addActionListener(tools);
        mapButton.addActionListener(tools);
        if (mapVersion.equals("Jpg_Map_Version")) {
            toolBar.add(pictureButton);
        }
        if (hasMap()) {
            toolBar.add(mapButton);
        }
        tree.getModel().addTreeModelListener(this);
        updateData();
        setView(new JScrollPane(new JTable(model)));
    }

    /** @return (boolean), true, wenn der Bezirk eine Karte hat (SVG: Polygon auf der Projektkarte, JPG: eigenes Bild). */
    private boolean hasMap() {
        if (mapVersion.equals("Jpg_Map_Version")) {
            return ProjectProperties.getInstance().hasPicture(district.getName());
        }
        String pic = ProjectProperties.getInstance().getProperty("PojectPic", "");
        return district.getPosition() != null && !pic.startsWith("----none----");
    }

    /**
     * Lädt über einen Dateidialog ein Bild für den Bezirk (JpgLoadPicture) und zeigt es an.
     * @param parent (Component), Elternkomponente des Dialogs.
     * @param handler (OnClickDistrictAction), Klick-Aktion des Bezirkes. */
    static void loadPicture(Component parent, OnClickDistrictAction handler) {
        JFileChooser fc = new JFileChooser(ProgramProperties.getInstance().getProperty("LastOpeningPath", ""));
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(new ExtensionFileFilter("jpg", "JPG Images"));
        if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            String name = handler.getDistrict().getName();
            JpgLoadPicture loader = new JpgLoadPicture(fc.getSelectedFile().getPath(), handler);
            try {
                ProjectProperties.getInstance().setProperty("District" + name + "Viewing", "MAP_VIEWING");
                ProjectProperties.getInstance().saveProperties();
            } catch (Exception ex) {
                ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel loadPicture Methode", ex);
            }
            loader.run();
        }
    }

    /** Schaltet den Bezirk auf Kartenansicht; SVG: der nächste Klick auf den Bezirk öffnet die Karte. */
    private void showMap() {
        try {
            ProjectProperties.getInstance().setProperty("District" + district.getName() + "Viewing", "MAP_VIEWING");
            ProjectProperties.getInstance().saveProperties();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel showMap Methode", ex);
        }
        if (mapVersion.equals("Jpg_Map_Version")) {
            new OnClickDistrictAction(district, null, dayVersion).handelEvent(null);
        } else {
            GuiSelectedDistrict.getInstance().clearPanel();
        }
    }

    public void updateData() {
        rows = new ArrayList<Location>(district.getLocations().values());
        Collections.sort(rows);
        model.fireTableDataChanged();
    }

    /** Ohne Karte gibt es keinen Kartendruck. */
    public void actionPrintMapButton() {
    }

    public void clear() {
        tree.getModel().removeTreeModelListener(this);
        tree.clear();
        removeAll();
    }

    public void treeNodesChanged(TreeModelEvent e) {
        updateData();
    }

    public void treeNodesInserted(TreeModelEvent e) {
        updateData();
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        updateData();
    }

    public void treeStructureChanged(TreeModelEvent e) {
        updateData();
    }

    private class LocationTableModel extends AbstractTableModel {

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 3;
        }

        public String getColumnName(int column) {
            LocationTransform lt = LocationTransform.getInstance();
            if (column == 0) {
                return lt.getLangValue("SelectedDistrictLocationName", "Standort:");
            } else if (column == 1) {
                return lt.getLangValue("SelectedDistrictLogger", "Logger");
            }
            return lt.getLangValue("SelectedDistrictBaseNoise", "Grundgeräusch:");
        }

        public Object getValueAt(int row, int column) {
            Location loc = rows.get(row);
            if (column == 0) {
                return loc.getName();
            } else if (column == 1) {
                return loc.hasAcousticLogger() ? String.valueOf(loc.getAcousticLogger().getSerialNumber()) : "";
            }
            return Integer.valueOf(loc.getBaseLevel());
        }
    }
}
