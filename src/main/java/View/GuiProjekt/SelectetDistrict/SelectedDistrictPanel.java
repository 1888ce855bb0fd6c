package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.SelectedDistrictKeyAdapter;
import Model.Utilities.SelectedDistrictKeyAdapterInterface;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.jdo.PersistenceManager;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Gemeinsamer Teil der Ansichten eines geöffneten Bezirkes im Fenster
 * GuiSelectedDistrict: links der Bezirksbaum mit den Feldern des gewählten
 * Standortes (Name, Grundgeräusch, Infotext), rechts Karte bzw. Tabelle der
 * jeweiligen Unterklasse mit ihrer Werkzeugleiste.
 */
public abstract class SelectedDistrictPanel extends JPanel implements SelectedDistrictKeyAdapterInterface, TreeSelectionListener, ActionListener {

    protected District district;
    protected int dayVersion;
    protected DistrictTree2 tree;
    protected JToolBar toolBar = new JToolBar();
    private JTextField nameField = new JTextField(15);
    private JTextField baseNoiseField = new JTextField(3);
    private JTextField infoTextField = new JTextField(15);
    private JButton newButton = new JButton();
    private JButton deleteButton = new JButton();
    /** Logger der Tagesversion des Projekts mit Messwerten, die noch in keinem Bezirk sind. */
    private JComboBox loggerBox = new JComboBox();
    private JButton setLoggerButton = new JButton();
    private JButton removeLoggerButton = new JButton();
    private JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    protected SelectedDistrictPanel(District district, int dayVersion) {
        this.district = district;
        this.dayVersion = dayVersion;
        tree = new DistrictTree2(district);
        tree.addTreeSelectionListener(this);

        LocationTransform lt = LocationTransform.getInstance();
        newButton.setText(lt.getLangValue("SelectedDistrictNewLocation", "Neuer Standort"));
        deleteButton.setText(lt.getLangValue("SelectedDistrictDeleteLocation", "Standort löschen"));
        newButton.addActionListener(this);
        deleteButton.addActionListener(this);
        setLoggerButton.setText(lt.getLangValue("SelectedDistrictSetLogger", "Logger setzen"));
        removeLoggerButton.setText(lt.getLangValue("SelectedDistrictRemoveLogger", "Logger entfernen"));
        setLoggerButton.addActionListener(this);
        removeLoggerButton.addActionListener(this);
        loggerBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus) {
                return super.getListCellRendererComponent(list, value == null ? "" : String.valueOf(((AcousticLogger) value).getSerialNumber()),
                        index, sel, focus);
            }
        });
        nameField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LISTEN_LOCATION_CHANGING, this));
        baseNoiseField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LISTEN_BASENOISE_CHANGING, this));
        infoTextField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LISTEN_INFOTEXT_CHANGING, this));

        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(new JLabel(lt.getLangValue("SelectedDistrictLocationName", "Standort:")));
        fields.add(nameField);
        fields.add(new JLabel(lt.getLangValue("SelectedDistrictBaseNoise", "Grundgeräusch:")));
        fields.add(baseNoiseField);
        fields.add(new JLabel(lt.getLangValue("SelectedDistrictInfoText", "Infotext:")));
        fields.add(infoTextField);
        JPanel buttons = new JPanel(new GridLayout(1, 2));
        buttons.add(newButton);
        buttons.add(deleteButton);
        fields.add(buttons);
        fields.add(new JLabel(lt.getLangValue("SelectedDistrictNewLogger", "Neue Logger:")));
        fields.add(loggerBox);
        fields.add(setLoggerButton);
        fields.add(removeLoggerButton);

        JPanel left = new JPanel(new BorderLayout());
        left.add(new JScrollPane(tree), BorderLayout.CENTER);
        left.add(fields, BorderLayout.SOUTH);

        toolBar.setFloatable(false);
        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);
        split.setLeftComponent(left);
        split.setDividerLocation(250);
        add(split, BorderLayout.CENTER);
        showLocation(null);
    }

    /** Setzt die Ansicht rechts vom Baum (Karte oder Tabelle). */
    protected void setView(Component view) {
        split.setRightComponent(view);
    }

    /** Aktualisiert Baum und Ansicht aus dem Datenmodell. */
    public abstract void updateData();

    /** Druckt die Karte des Bezirkes mit seinen Standorten. */
    public abstract void actionPrintMapButton();

    /** Gibt Karte, Baum und Klick-Aktion frei, wenn das Panel ersetzt oder geschlossen wird. */
    public abstract void clear();

    public District getDistrict() {
        return district;
    }

    public DistrictTree2 getDistrictTree() {
        return tree;
    }

    private void showLocation(Location loc) {
        nameField.setEnabled(loc != null);
        baseNoiseField.setEnabled(loc != null);
        infoTextField.setEnabled(loc != null && loc.hasAcousticLogger());
        deleteButton.setEnabled(loc != null);
        loggerBox.removeAllItems();
        AcousticLogger[] loggers = DatabaseUtilities.getLoggerFromDb(ProjectProperties.getInstance().getProperty("ProjectDayVersion", ""));
        for (int i = 0; loggers != null && i < loggers.length; i++) {
            loggerBox.addItem(loggers[i]);
        }
        setLoggerButton.setEnabled(loc != null && loggerBox.getItemCount() > 0);
        removeLoggerButton.setEnabled(loc != null && loc.hasAcousticLogger());
        nameField.setText(loc == null ? "" : loc.getName());
        baseNoiseField.setText(loc == null ? "" : String.valueOf(loc.getBaseLevel()));
        infoTextField.setText(loc != null && loc.hasAcousticLogger() ? loc.getAcousticLogger().getInfoText() : "");
    }

    public void valueChanged(TreeSelectionEvent e) {
        showLocation(tree.getSelectedLocation());
    }

    public void actionPerformed(ActionEvent e) {
        LocationTransform lt = LocationTransform.getInstance();
        if (e.getSource() == newButton) {
            String name = JOptionPane.showInputDialog(this,
                    lt.getLangValue("SelectedDistrictNewLocationName", "Name des neuen Standortes:"),
                    lt.getLangValue("SelectedDistrictNewLocation", "Neuer Standort"), JOptionPane.QUESTION_MESSAGE);
            if (name != null && checkLocationName(name.trim())) {
                tree.addLocation(name.trim());
            }
        } else if (e.getSource() == setLoggerButton) {
            tree.setLogger(tree.getSelectedLocation(), (AcousticLogger) loggerBox.getSelectedItem(), dayVersion);
            showLocation(tree.getSelectedLocation());
        } else if (e.getSource() == removeLoggerButton) {
            tree.removeLogger(tree.getSelectedLocation());
            showLocation(tree.getSelectedLocation());
        } else if (e.getSource() == deleteButton) {
            Location loc = tree.getSelectedLocation();
            if (loc != null && JOptionPane.showConfirmDialog(this,
                    lt.getLangValue("SelectedDistrictDeleteLocationQuestion", "Soll der Standort gelöscht werden?") + "\n" + loc.getName(),
                    lt.getLangValue("SelectedDistrictDeleteLocation", "Standort löschen"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                tree.deleteLocation(loc);
            }
        }
    }

    /** Prüft einen neuen Standortnamen: nicht leer, im Bezirk noch nicht vergeben. */
    private boolean checkLocationName(String name) {
        LocationTransform lt = LocationTransform.getInstance();
        String title = lt.getLangValue("CanvasAlertEmptyDistrictFrameText", "Benennungsfehler");
        if (name.equals("")) {
            JOptionPane.showMessageDialog(null, lt.getLangValue("SelectedDistrictEmptyLocationName", "Achtung!\nEin Standort muss einen Namen haben."), title, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (tree.existLocationName(name)) {
            JOptionPane.showMessageDialog(null, lt.getLangValue("SelectedDistrictDublicateLocation", "Achtung!\nEs existiert bereits ein Standort mit diesem Namen im Bezirk."), title, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Übernimmt Name, Grundgeräusch oder Infotext des gewählten Standortes (Eingabetaste). */
    public void enterTyped(Object source) {
        Location loc = tree.getSelectedLocation();
        if (loc == null) {
            return;
        }
        if (source == nameField) {
            String name = nameField.getText().trim();
            if (!name.equals(loc.getName()) && checkLocationName(name)) {
                tree.renameLocation(loc, name);
            }
            nameField.setText(loc.getName());
        } else {
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            pm.currentTransaction().begin();
            try {
                if (source == baseNoiseField && !baseNoiseField.getText().trim().equals("")) {
                    loc.setBaseLevel(Integer.parseInt(baseNoiseField.getText().trim()));
                } else if (source == infoTextField && loc.hasAcousticLogger()) {
                    loc.getAcousticLogger().setInfoText(infoTextField.getText());
                }
                pm.currentTransaction().commit();
            } catch (NumberFormatException ex) {
                // keine Zahl (z. B. eingefügter Text): nichts übernehmen, gespeicherten Wert wieder zeigen
                pm.currentTransaction().rollback();
                baseNoiseField.setText(String.valueOf(loc.getBaseLevel()));
            }
        }
    }
}
