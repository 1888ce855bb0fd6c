/*
 * Wizard dialog with three cards (info, backup, restore) switched through a CardLayout. Every
 * button reports to the one actionPerformed, which checks the chosen file, runs the job under a
 * wait cursor and shows any error in a message box. Backup runs mysqldump into the dump file, zips
 * the whole data folder into the target and deletes the dump. Restore first checks the archive for
 * the dump, then empties the data folder, unpacks the archive, replays the dump through mysql and
 * deletes it. Paths are read from the Pfade singleton when a job starts, and all texts stay empty
 * until their setters are called.
 */
package View;

import Model.BackupAction;
import Model.Pfade;
import Model.Properties.ProgramProperties;

import interfaces.BackupActionListener;
import interfaces.ChangeFilePathInterface;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * <p>Assistent für Sicherung und Wiederherstellung: die Datenbank (mysqldump) und das
 * Datenverzeichnis des Programms werden in eine Datei gepackt, die der Benutzer wählt,
 * und aus einer solchen Datei wiederhergestellt. Nach einer Wiederherstellung
 * erhält der BackupActionListener ein BackupAction mit dem Zustand 10001.</p>
 * <p>Die Pfade kommen aus {@link Pfade}: Serververzeichnis (mysqldump, mysql), Skript zum
 * Anlegen von Datenbank und Benutzer, Datei des Datenbankauszugs im Datenverzeichnis und
 * das Datenverzeichnis selbst.</p>
 */
public class GuiBackupDialog extends JDialog implements ActionListener {

    /**
     * Card names used both to register the three panels and to show them.
     */
    private static final String INFO = "info";
    private static final String BACKUP = "backup";
    private static final String RESTORE = "restore";

    private String schema;
    private String user;
    private String password;
    private String version;
    /**
     * May stay null; the file chooser then starts in the user's home folder and no folder is
     * remembered.
     */
    private ChangeFilePathInterface choosenPath;
    private BackupActionListener backupActionListener;

    private CardLayout cards = new CardLayout();
    private JPanel cardPanel = new JPanel(cards);
    private JButton backupButton = new JButton();
    private JButton restoreButton = new JButton();
    private JButton abbrechenButton = new JButton();
    private JLabel infoLabel = new JLabel();
    private JLabel backupTextLabel = new JLabel();
    private JTextField backupFileField = new JTextField(30);
    private JButton backupChooseButton = new JButton("...");
    private JButton startBackupButton = new JButton();
    private JButton backupZurueckButton = new JButton();
    private JLabel restoreTextLabel = new JLabel();
    private JTextField restoreFileField = new JTextField(30);
    private JButton restoreChooseButton = new JButton("...");
    private JButton startRestoreButton = new JButton();
    private JButton restoreZurueckButton = new JButton();

    /**
     * These message texts are empty until set and are shown exactly as given.
     */
    private String msgOverwriteFiles = "";
    private String msgSetBackupName = "";
    private String msgBackupErstellt = "";
    private String msgChooseBackupname = "";
    private String msgQuestionAzaProperties = "";
    private String info = "";
    private String attention = "";
    /**
     * Set by the second question before each restore. When false, the .properties files at the top
     * of the data folder are kept and the same entries in the archive are skipped.
     */
    private boolean replaceSettings = false;

    public GuiBackupDialog(Dialog owner, boolean modal, String schema, String user,
            String password, String version) {
        super(owner, modal);
        this.schema = schema;
        this.user = user;
        this.password = password;
        this.version = version;

        // The navigation buttons sit in one column placed NORTH, so they keep their height instead
        // of stretching.
        JPanel navigation = new JPanel(new GridLayout(0, 1, 5, 10));
        navigation.add(backupButton);
        navigation.add(restoreButton);
        JPanel west = new JPanel(new BorderLayout());
        west.add(navigation, BorderLayout.NORTH);

        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.add(infoLabel, BorderLayout.NORTH);
        cardPanel.add(infoPanel, INFO);
        cardPanel.add(filePanel(backupTextLabel, backupFileField, backupChooseButton,
                startBackupButton, backupZurueckButton), BACKUP);
        cardPanel.add(filePanel(restoreTextLabel, restoreFileField, restoreChooseButton,
                startRestoreButton, restoreZurueckButton), RESTORE);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(abbrechenButton);

        JPanel main = new JPanel(new BorderLayout(15, 15));
        main.add(west, BorderLayout.WEST);
        main.add(cardPanel, BorderLayout.CENTER);
        main.add(south, BorderLayout.SOUTH);
        getContentPane().add(main);

        // Every button shares this listener; actionPerformed tells them apart by object identity,
        // so a new button must be added here and to that method.
        JButton[] buttons = { backupButton, restoreButton, abbrechenButton,
                backupChooseButton, startBackupButton, backupZurueckButton,
                restoreChooseButton, startRestoreButton, restoreZurueckButton };
        for (JButton b : buttons) {
            b.addActionListener(this);
        }
        // Paths can only be entered through the file chooser.
        backupFileField.setEditable(false);
        restoreFileField.setEditable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Builds one file card: the text across two columns, then the path field, which takes all
     * extra width, with the choose button, then the start and back buttons.
     */
    private JPanel filePanel(JLabel text, JTextField field, JButton choose, JButton start,
            JButton back) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 0;
        panel.add(text, c);
        c.gridwidth = 1;
        c.gridy = 1;
        c.weightx = 1;
        panel.add(field, c);
        c.gridx = 1;
        c.weightx = 0;
        panel.add(choose, c);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(start);
        buttons.add(back);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        panel.add(buttons, c);
        return panel;
    }

    /**
     * Always reopens on the info card; pack runs before positioning, so centring on the owner uses
     * the final size.
     */
    public void showDialog() {
        cards.show(cardPanel, INFO);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Runs on the event thread, so a backup or restore blocks the dialog until it ends.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == abbrechenButton) {
            dispose();
        } else if (source == backupButton) {
            cards.show(cardPanel, BACKUP);
        } else if (source == restoreButton) {
            cards.show(cardPanel, RESTORE);
        } else if (source == backupZurueckButton || source == restoreZurueckButton) {
            cards.show(cardPanel, INFO);
        } else if (source == backupChooseButton) {
            chooseFile(backupFileField, true);
        } else if (source == restoreChooseButton) {
            chooseFile(restoreFileField, false);
        } else if (source == startBackupButton) {
            // An empty path only shows a warning; nothing is run.
            if (backupFileField.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, msgSetBackupName, attention,
                        JOptionPane.WARNING_MESSAGE);
            } else if (runWithWaitCursor(true)) {
                // Shown only when runWithWaitCursor returns true; after an error the backup card
                // stays open with its path.
                JOptionPane.showMessageDialog(this, msgBackupErstellt, info,
                        JOptionPane.INFORMATION_MESSAGE);
                cards.show(cardPanel, INFO);
            }
        } else if (source == startRestoreButton) {
            if (restoreFileField.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, msgChooseBackupname, attention,
                        JOptionPane.WARNING_MESSAGE);
            } else if (JOptionPane.showConfirmDialog(this, msgOverwriteFiles, attention,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                    == JOptionPane.OK_OPTION) {
                // Asked only after the overwrite confirmation; answering no or closing the
                // question both keep the current settings files.
                replaceSettings = JOptionPane.showConfirmDialog(this,
                        msgQuestionAzaProperties, attention, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
                // The listener is told only after a restore that threw nothing.
                if (runWithWaitCursor(false)) {
                    cards.show(cardPanel, INFO);
                    if (backupActionListener != null) {
                        backupActionListener.backupActionPerformed(new BackupAction(this,
                                BackupAction.RESTORE_DONE));
                    }
                }
            }
        }
    }

    private void chooseFile(JTextField field, boolean save) {
        // Starts in the remembered folder if a path provider was set.
        String startPath = choosenPath != null ? choosenPath.getFileChooserPath()
                : System.getProperty("user.home");
        JFileChooser chooser = new JFileChooser(startPath);
        chooser.setMultiSelectionEnabled(false);
        int action = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (action == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            File file = chooser.getSelectedFile();
            field.setText(file.getAbsolutePath());
            // Stores the chosen file's folder so the next chooser opens there.
            if (choosenPath != null && file.getParent() != null) {
                choosenPath.setFileChooserPath(file.getParent());
            }
            // Packs again so the dialog grows to fit a long path.
            pack();
        }
    }

    /**
     * führt Sicherung oder Wiederherstellung aus; Fehler werden gemeldet
     */
    private boolean runWithWaitCursor(boolean backup) {
        // Runs the job on the calling thread under a wait cursor and returns true only if it threw
        // nothing. The finally block resets the cursor even on failure.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            if (backup) {
                backup(new File(backupFileField.getText().trim()));
            } else {
                restore(new File(restoreFileField.getText().trim()));
            }
            return true;
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiBackupDialog", ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), attention,
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Datenbankauszug in das Datenverzeichnis, dann das ganze Verzeichnis in die Datei
     */
    private void backup(File target) throws IOException, InterruptedException {
        // Builds the mysqldump call. --databases puts the create and use statements for the schema
        // in the dump, --add-drop-database drops the schema first when it is replayed, and
        // --hex-blob writes binary columns as hex.
        Pfade pfade = Pfade.getInstance();
        File folder = new File(pfade.getbackupVerzeichniss());
        File dump = new File(pfade.getbackupPfad());
        List<String> command = new ArrayList<String>();
        command.add(pfade.getsqlServerPfad() + File.separator + "mysqldump");
        command.add("--user=" + user);
        command.add("--password=" + password);
        command.add("--hex-blob");
        command.add("--add-drop-database");
        command.add("--default-character-set=utf8");
        command.add("--databases");
        command.add(schema);
        try {
            // The dump is written to the dump file, which lies inside the data folder, so the zip
            // below takes it along.
            runTool(command, null, dump);
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target));
            try {
                zip.setComment("AZA 100 " + version);
                // Entry names start relative to the data folder, with an empty prefix.
                addToZip(zip, folder, "", target);
            } finally {
                zip.close();
            }
        } finally {
            // The dump is deleted even if the dump or the zip failed, so it does not stay in the
            // data folder.
            dump.delete();
        }
    }

    private void addToZip(ZipOutputStream zip, File dir, String prefix, File target)
            throws IOException {
        // listFiles returns null for a missing or unreadable folder; nothing is added then.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion builds names with "/" such as "sub/a.txt". Folders get no entry of
                // their own, so empty folders are not saved.
                addToZip(zip, file, prefix + file.getName() + "/", target);
            } else if (!file.getCanonicalFile().equals(target.getCanonicalFile())) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /**
     * Datenverzeichnis leeren und aus der Datei füllen, Datenbank aus dem Auszug einspielen
     */
    private void restore(File source) throws IOException, InterruptedException {
        // Restores in three steps: check the archive, replace the folder contents, replay the
        // database.
        Pfade pfade = Pfade.getInstance();
        File folder = new File(pfade.getbackupVerzeichniss());
        File dump = new File(pfade.getbackupPfad());
        // erst die ganze Datei lesen: ein Archiv mit dem Datenbankauszug, sonst bleibt das Datenverzeichnis unberührt
        boolean hasDump = false;
        // Reading every entry to its end means a truncated or damaged archive fails here, before
        // anything is deleted.
        ZipInputStream check = new ZipInputStream(new FileInputStream(source));
        try {
            ZipEntry entry;
            while ((entry = check.getNextEntry()) != null) {
                // The dump name must match a whole entry name, so only a dump at the top of the
                // archive counts, not one inside a subfolder.
                hasDump = hasDump || entry.getName().equals(dump.getName());
                check.transferTo(OutputStream.nullOutputStream());
            }
        } finally {
            check.close();
        }
        if (!hasDump) {
            throw new IOException(msgChooseBackupname);
        }
        // Deletes every top-level item recursively, except settings files when they are to be
        // kept.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (replaceSettings || !isSettingsFile(file.getName())) {
                    delete(file);
                }
            }
        }
        ZipInputStream zip = new ZipInputStream(new FileInputStream(source));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Folder entries are skipped, because their parents are created below with mkdirs.
                if (entry.isDirectory()
                        || (!replaceSettings && isSettingsFile(entry.getName()))) {
                    continue;
                }
                File file = new File(folder, entry.getName());
                file.getParentFile().mkdirs();
                // Copies only the current entry's bytes, since the zip stream ends each entry
                // separately; kept settings files would be overwritten, but their entries were
                // skipped above.
                Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            zip.close();
        }
        try {
            String mysql = pfade.getsqlServerPfad() + File.separator + "mysql";
            File script = new File(pfade.getdbScriptPfad());
            List<String> command = new ArrayList<String>();
            command.add(mysql);
            command.add("--user=" + user);
            command.add("--password=" + password);
            command.add("--default-character-set=utf8");
            // The script runs only if it exists. --force lets mysql go on past errors, such as a
            // database or user that already exists.
            if (script.exists()) {
                // Datenbank und Benutzer anlegen, falls der Server leer ist
                List<String> create = new ArrayList<String>(command);
                create.add("--force");
                runTool(create, script, null);
            }
            // The dump is fed to mysql as standard input.
            runTool(command, dump, null);
        } finally {
            dump.delete();
        }
        if (replaceSettings) {
            // The program settings are reloaded only when the archive's settings files replaced
            // the current ones.
            ProgramProperties.getInstance().loadProperties();
        }
    }

    /** Einstellungsdatei im Hauptverzeichnis des Datenverzeichnisses */
    private boolean isSettingsFile(String name) {
        // "aza100.properties" counts, "sub/x.properties" does not; only top-level names ending in
        // .properties match.
        return name.indexOf('/') < 0 && name.endsWith(".properties");
    }

    private void delete(File file) {
        // Children are deleted first, because File.delete does not remove a non-empty folder;
        // failed deletes are ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * startet ein Programm des Servers; Rückgabewert ungleich 0 ist ein Fehler mit
     * dem Text, den das Programm auf den Fehlerkanal geschrieben hat
     */
    private void runTool(List<String> command, File input, File output)
            throws IOException, InterruptedException {
        // Runs the tool directly from the argument list, without a shell; input and output may
        // each be redirected to a file.
        ProcessBuilder builder = new ProcessBuilder(command);
        if (input != null) {
            builder.redirectInput(input);
        }
        if (output != null) {
            builder.redirectOutput(output);
        } else {
            // Without an output file, standard output is discarded, so the process does not stall
            // on a full output pipe.
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        Process p = builder.start();
        InputStream err = p.getErrorStream();
        // The whole error output is read before waitFor, so the process cannot block on a full
        // error pipe.
        String errorText = new String(err.readAllBytes(), StandardCharsets.UTF_8).trim();
        err.close();
        // A non-zero exit code becomes an IOException carrying the tool's error text.
        if (p.waitFor() != 0) {
            throw new IOException(errorText);
        }
    }

    public void setChoosenPath(ChangeFilePathInterface choosenPath) {
        this.choosenPath = choosenPath;
    }

    public void setBackupActionListener(BackupActionListener backupActionListener) {
        this.backupActionListener = backupActionListener;
    }

    /**
     * This and the following setters each fill one button, label or message text; the dialog sets
     * none of them itself.
     */
    public void setAbbrechenButton(String text) {
        abbrechenButton.setText(text);
    }

    public void setbackuptext(String text) {
        backupTextLabel.setText(text);
    }

    public void setBackupButton(String text) {
        backupButton.setText(text);
    }

    public void setStartBackupButton(String text) {
        startBackupButton.setText(text);
    }

    public void setBackupZurueckButton(String text) {
        backupZurueckButton.setText(text);
    }

    public void setRestoretext(String text) {
        restoreTextLabel.setText(text);
    }

    public void setRestoreButton(String text) {
        restoreButton.setText(text);
    }

    public void setStartRestoreButton(String text) {
        startRestoreButton.setText(text);
    }

    public void setRestoreZurueckButton(String text) {
        restoreZurueckButton.setText(text);
    }

    public void setmsgOverwriteFiles(String text) {
        msgOverwriteFiles = text;
    }

    public void setmsgSetBackupName(String text) {
        msgSetBackupName = text;
    }

    public void setmsgBackupErstellt(String text) {
        msgBackupErstellt = text;
    }

    public void setmsgChooseBackupname(String text) {
        msgChooseBackupname = text;
    }

    public void setInfoLabel(String text) {
        infoLabel.setText(text);
    }

    public void setinfo(String text) {
        // The info text is also the dialog title and the title of the success message.
        info = text;
        setTitle(text);
    }

    public void setattention(String text) {
        attention = text;
    }

    public void setMsgQuestionAzaProperties(String text) {
        msgQuestionAzaProperties = text;
    }
}
