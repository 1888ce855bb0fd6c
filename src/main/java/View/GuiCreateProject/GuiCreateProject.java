/*
 * Collects a project name, one of four map modes, an optional map file and a day version, then
 * starts project creation. The constructor builds the form and shows it. actionPerformed sends OK
 * to createProject and the "..." button to choosePicture. Clicks on the radio buttons enable or
 * disable the file controls. createProject checks, in order: a non-empty name; for map modes, an
 * existing file of the chosen type; and that the name is neither in the database nor already a
 * folder in the working directory. Each failure shows a message and keeps the dialog open. Only on
 * success is the dialog disposed and CreateNewProject run.
 */
package View.GuiCreateProject;

import Model.CreateProject.CreateNewProject;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog zum Anlegen eines neuen Projektes: Projektname, Karte (SVG, JPG oder
 * keine Karte = Tabellenansicht) und Tagesversion.
 * <br>Der Name darf noch nicht in der Datenbank vorkommen; danach wird das Projekt
 * mit {@link CreateNewProject} angelegt und angezeigt.
 */
public class GuiCreateProject extends JDialog implements ActionListener {

    /**
     * Index-aligned with the three entries added to dayVersionBox. createProject looks up the
     * selected index here, so both lists must keep the same order and length. For example, the
     * preselected index 1 yields "FOURTEEN_DAY_VERSION".
     */
    private static final String[] DAY_VERSIONS = {"ONE_DAY_VERSION", "FOURTEEN_DAY_VERSION", "TWENTYONE_DAY_VERSION"};

    private JTextField nameField = new JTextField(25);
    private JTextField pictureField = new JTextField(25);
    private JButton pictureButton = new JButton("...");
    private JRadioButton svgRadio = new JRadioButton();
    private JRadioButton jpgRadio = new JRadioButton();
    private JRadioButton svgTableRadio = new JRadioButton();
    private JRadioButton jpgTableRadio = new JRadioButton();
    private JComboBox<String> dayVersionBox = new JComboBox<String>();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();

    /**
     * Erzeugt den Dialog und zeigt ihn an.
     * @param owner (Frame), aufrufendes Fenster.
     * @param modal (boolean), modaler Dialog. */
    public GuiCreateProject(Frame owner, boolean modal) {
        super(owner, modal);
        LocationTransform lt = LocationTransform.getInstance();
        setTitle(lt.getLangValue("GuiCreateProjectTitel", "Neues Projekt anlegen"));

        svgRadio.setText(lt.getLangValue("GuiCreateProjectSvgMap", "SVG-Karte"));
        jpgRadio.setText(lt.getLangValue("GuiCreateProjectJpgMap", "JPG-Karte"));
        svgTableRadio.setText(lt.getLangValue("GuiCreateProjectSvgTable", "ohne Karte (Tabelle, SVG-Version)"));
        jpgTableRadio.setText(lt.getLangValue("GuiCreateProjectJpgTable", "ohne Karte (Tabelle, JPG-Version)"));
        // The group keeps exactly one mode selected at a time. SVG map is the starting choice,
        // which matches the file controls being enabled at start.
        ButtonGroup group = new ButtonGroup();
        group.add(svgRadio);
        group.add(jpgRadio);
        group.add(svgTableRadio);
        group.add(jpgTableRadio);
        svgRadio.setSelected(true);
        // Radio clicks reach the final else branch of actionPerformed, which enables or disables
        // the file controls.
        svgRadio.addActionListener(this);
        jpgRadio.addActionListener(this);
        svgTableRadio.addActionListener(this);
        jpgTableRadio.addActionListener(this);

        dayVersionBox.addItem(lt.getLangValue("GuiCreateProjectOneDay", "1-Tages-Version"));
        dayVersionBox.addItem(lt.getLangValue("GuiCreateProjectFourteenDay", "14-Tages-Version"));
        dayVersionBox.addItem(lt.getLangValue("GuiCreateProjectTwentyoneDay", "21-Tages-Version"));
        // Preselects the 14-day version.
        dayVersionBox.setSelectedIndex(1);

        okButton.setText(lt.getLangValue("OkButton", "OK"));
        cancelButton.setText(lt.getLangValue("ChancelButton", "Abbrechen"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        pictureButton.addActionListener(this);

        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0; c.gridy = 0;
        form.add(new JLabel(lt.getLangValue("GuiCreateProjectName", "Projektname:")), c);
        // Spans columns 1 and 2 so that the name field lines up with the row holding the picture
        // field and its button.
        c.gridx = 1; c.gridwidth = 2;
        form.add(nameField, c);
        c.gridx = 0; c.gridy = 1; c.gridwidth = 1;
        form.add(new JLabel(lt.getLangValue("GuiCreateProjectMap", "Karte:")), c);
        JPanel radios = new JPanel(new GridBagLayout());
        GridBagConstraints r = new GridBagConstraints();
        r.anchor = GridBagConstraints.WEST;
        // With gridx fixed at 0 and gridy left at RELATIVE, each radio button is placed below the
        // previous one, giving a vertical list.
        r.gridx = 0;
        radios.add(svgRadio, r);
        radios.add(jpgRadio, r);
        radios.add(svgTableRadio, r);
        radios.add(jpgTableRadio, r);
        c.gridx = 1; c.gridwidth = 2;
        form.add(radios, c);
        c.gridx = 0; c.gridy = 2; c.gridwidth = 1;
        form.add(new JLabel(lt.getLangValue("GuiCreateProjectPicture", "Kartendatei:")), c);
        c.gridx = 1;
        form.add(pictureField, c);
        c.gridx = 2;
        form.add(pictureButton, c);
        c.gridx = 0; c.gridy = 3;
        form.add(new JLabel(lt.getLangValue("GuiCreateProjectDayVersion", "Version:")), c);
        c.gridx = 1; c.gridwidth = 2;
        form.add(dayVersionBox, c);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in a text field runs createProject through the OK button.
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            createProject();
        } else if (e.getSource() == cancelButton) {
            dispose();
        } else if (e.getSource() == pictureButton) {
            choosePicture();
        } else {
            // Only the SVG and JPG map modes use a map file. Both table modes disable the path
            // field and its button.
            boolean map = svgRadio.isSelected() || jpgRadio.isSelected();
            pictureField.setEnabled(map);
            pictureButton.setEnabled(map);
        }
    }

    /**
     * Both JPG modes give the jpg filter and everything else gives svg. The filter is also handed
     * to CreateNewProject, so the table modes still carry a file type.
     */
    private ExtensionFileFilter getFileFilter() {
        if (jpgRadio.isSelected() || jpgTableRadio.isSelected()) {
            return new ExtensionFileFilter("jpg", "JPG Images");
        }
        return new ExtensionFileFilter("svg", "SVG Images");
    }

    private void choosePicture() {
        // Starts in the last stored opening path. An empty default gives JFileChooser's default
        // directory.
        String start = ProgramProperties.getInstance().getProperty("LastOpeningPath", "");
        JFileChooser fc = new JFileChooser(start);
        // Shows only the filter for the current mode, without the all-files option.
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(getFileFilter());
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Only copies the path. createProject validates it.
            pictureField.setText(fc.getSelectedFile().getPath());
        }
    }

    private void createProject() {
        LocationTransform lt = LocationTransform.getInstance();
        String title = lt.getLangValue("GuiCreateProjectErrorTitel", "Projekt anlegen");
        String name = nameField.getText().trim();
        // The name is trimmed first, so a name made only of spaces is rejected too.
        if (name.equals("")) {
            JOptionPane.showMessageDialog(this, lt.getLangValue("GuiCreateProjectEmptyName", "Bitte geben Sie einen Projektnamen ein."), title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean map = svgRadio.isSelected() || jpgRadio.isSelected();
        // Stays null for the table modes and is passed to CreateNewProject that way.
        String picture = null;
        if (map) {
            picture = pictureField.getText().trim();
            // isFile rejects directories, which the filter itself would accept. The extension
            // check ignores case, so "karte.SVG" passes in SVG mode but fails in JPG mode.
            if (picture.equals("") || !new File(picture).isFile() || !getFileFilter().accept(new File(picture))) {
                JOptionPane.showMessageDialog(this, lt.getLangValue("GuiCreateProjectNoPicture", "Bitte wählen Sie eine Kartendatei des gewählten Typs."), title, JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // The candidate project folder is the name as a direct subfolder of the working directory.
        File folder = new File(ProgramProperties.getWorkingDirectory() + ProgramProperties.getInstance().getFileSepperator() + name);
        boolean nameInDb;
        try {
            nameInDb = DatabaseUtilities.isProjectNameInDb(name);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiCreateProject createProject Methode", ex);
            JOptionPane.showMessageDialog(this, lt.getLangValue("LoadProjectDatabaseFailMessage", "Achtung!\nEs war dem Programm nicht möglich eine Verbindung zur Datenbank auf zu bauen."), title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Either an entry in the database or an existing folder blocks the name.
        if (nameInDb || folder.exists()) {
            JOptionPane.showMessageDialog(this, lt.getLangValue("GuiCreateProjectNameExists", "Achtung!\nEin Projekt mit diesem Namen existiert bereits."), title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog is closed before creation starts, and run is called directly on the current
        // thread.
        dispose();
        new CreateNewProject(picture, name, getFileFilter(), DAY_VERSIONS[dayVersionBox.getSelectedIndex()]).run();
    }
}
