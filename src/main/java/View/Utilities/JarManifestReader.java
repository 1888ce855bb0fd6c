/*
 * Fills a panel for the given dialog with three parts: the location the classes were loaded from,
 * a read-only table of the manifest's main attributes, and a close button. The location comes from
 * the class's protection domain. readManifest opens that location as a jar file, or, when it is a
 * directory, reads META-INF/MANIFEST.MF inside it. When no manifest is found, a message label
 * takes the table's place. The constructor also sets the dialog title, and the button disposes
 * that dialog.
 */
package View.Utilities;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Zeigt die Hauptattribute aus dem Manifest (META-INF/MANIFEST.MF) der laufenden jar-Datei.
 * Der Schließen-Knopf schließt den übergebenen Dialog.
 */
public class JarManifestReader extends JPanel implements ActionListener {

    /**
     * The dialog hosting this panel; actionPerformed disposes it.
     */
    private JDialog dialog;
    private JButton closeButton;

    public JarManifestReader(JDialog dialog) {
        super(new BorderLayout());
        this.dialog = dialog;
        LocationTransform lt = LocationTransform.getInstance();
        dialog.setTitle(lt.getLangValue("JarManifestReaderTitel", "Manifest"));

        // Null when the location cannot be turned into a file. In that case the path label stays
        // empty and readManifest returns null.
        File source = getCodeSource();
        JLabel pathLabel = new JLabel(source == null ? "" : source.getPath());
        pathLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(pathLabel, BorderLayout.NORTH);

        Manifest manifest = readManifest(source);
        if (manifest == null) {
            JLabel noManifest = new JLabel(lt.getLangValue("JarManifestReaderNoManifest", "Kein Manifest gefunden."));
            noManifest.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            add(noManifest, BorderLayout.CENTER);
        } else {
            DefaultTableModel model = new DefaultTableModel(new Object[]{
                lt.getLangValue("JarManifestReaderAttribute", "Attribut"),
                lt.getLangValue("JarManifestReaderValue", "Wert")}, 0) {

                // Overridden so no cell can be edited and the attribute table stays read-only.
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            for (Map.Entry<Object, Object> entry : manifest.getMainAttributes().entrySet()) {
                model.addRow(new Object[]{entry.getKey().toString(), entry.getValue()});
            }
            JTable table = new JTable(model);
            JScrollPane scrollPane = new JScrollPane(table);
            // The height grows with the rows plus 40 px for the header and is capped at 300. For
            // example, 5 rows of 16 px give 120, and 20 rows give 300.
            scrollPane.setPreferredSize(new Dimension(450, Math.min(300, 40 + model.getRowCount() * table.getRowHeight())));
            add(scrollPane, BorderLayout.CENTER);
        }

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        closeButton = new JButton(lt.getLangValue("GuiCreateDatabaseCloseButton", "Schließen"));
        closeButton.addActionListener(this);
        buttonPanel.add(closeButton);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Die jar-Datei (oder das Klassenverzeichnis), aus der das Programm geladen wurde.
     */
    private File getCodeSource() {
        try {
            // A failure anywhere in this chain, such as a URI that is not a file URI, is logged
            // and yields null.
            return new File(JarManifestReader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            ProgramProperties.getInstance().loggException("JarManifestReader getCodeSource Methode", e);
            return null;
        }
    }

    private Manifest readManifest(File source) {
        if (source == null) {
            return null;
        }
        try {
            // A plain file is opened as a jar. JarFile.getManifest returns null when the jar has
            // no manifest.
            if (source.isFile()) {
                JarFile jar = new JarFile(source);
                try {
                    return jar.getManifest();
                } finally {
                    // Closed in finally, so the jar handle is released even when reading the
                    // manifest throws.
                    jar.close();
                }
            }
            // A directory of unpacked classes may hold the manifest as an ordinary file.
            File file = new File(source, "META-INF/MANIFEST.MF");
            if (file.isFile()) {
                InputStream in = new FileInputStream(file);
                try {
                    return new Manifest(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            // I/O errors are logged and fall through to null, so the panel shows the no-manifest
            // label.
            ProgramProperties.getInstance().loggException("JarManifestReader readManifest Methode", e);
        }
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        // Only the close button is handled; events from any other source are ignored.
        if (e.getSource() == closeButton) {
            dialog.dispose();
        }
    }
}
