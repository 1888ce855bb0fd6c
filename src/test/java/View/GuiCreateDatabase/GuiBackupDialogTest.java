/*
 * Initialises aza100, adds one district, sets the tool path and a recent project, and writes a
 * project file into the working directory. Through GuiCreateDatabase it picks the administrator
 * account, waits for the Backup button and opens GuiBackupDialog. A backup to a zip file in the
 * temp directory comes first. Next, a restore from a file that is no backup must report an error
 * and keep the data folder. Last, the table is emptied and the project file deleted, and a restore
 * must bring both back and clear the recent project. tearDown reinitialises the database.
 */
package View.GuiCreateDatabase;

import static View.GuiCreateDatabase.DbDialogSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiBackupDialog;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Backup of aza100 and the data folder to a file, then restore from it, through the
 * dialog's Backup / Restore button. Run under flock /tmp/db.lock.
 */
public class GuiBackupDialogTest {

    private static final String ROWS = "SELECT NAME0, PROJECTNAME FROM aza100.district";

    @BeforeClass
    public static void setUp() throws Exception {
        prepareHome();
        initDatabase();
        createAdmin();
        sql("INSERT INTO aza100.district (NAME0, PROJECTNAME) VALUES ('Süd', 'Straße')");
        ProgramProperties.getInstance().setProperty("MySQLServerPath", "/usr/bin");
        ProgramProperties.getInstance().setProperty("LastOpenProjectNameOne", "Straße");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        initDatabase();
    }

    @Test
    public void backupAndRestoreBringTheDataBack() throws Exception {
        LocationTransform lang = LocationTransform.getInstance();
        // Straße.fls sits inside a Straße folder, matching the recent project name set in setUp.
        File project = new File(ProgramProperties.getWorkingDirectory(), "Straße/Straße.fls");
        project.getParentFile().mkdirs();
        Files.writeString(project.toPath(), "ProjectName=Straße\n");
        File backupFile = new File(System.getProperty("java.io.tmpdir"), "aza100-backup-test.zip");
        // Deletes any file left from an earlier run, so the size check reflects this backup only.
        backupFile.delete();

        // The one-element array lets the lambda on the event thread hand the dialog back.
        GuiCreateDatabase[] dialog = new GuiCreateDatabase[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new GuiCreateDatabase());
        click(dialog[0], lang.getLangValue("GuiCreateDatabaseUserButton", ""));
        typeAccount(ADMIN, ADMIN_PW);
        AbstractButton backupButton = find(dialog[0], AbstractButton.class,
                b -> b.getText().equals(lang.getLangValue("GuiCreateDatabaseBackupButton", "")));
        // The button is enabled only after the account is accepted; waits up to 5 s.
        for (int i = 0; i < 50 && !backupButton.isEnabled(); i++) {
            Thread.sleep(100);
        }
        click(backupButton);
        GuiBackupDialog backup = await(GuiBackupDialog.class, d -> true);

        click(backup, lang.getLangValue("GuiCreDatabBackupBackupButton", ""));
        // isShowing narrows the match to the "..." button currently visible in the chosen mode.
        click(find(backup, AbstractButton.class, b -> b.isShowing() && b.getText().equals("...")));
        chooseFile(backupFile);
        click(backup, lang.getLangValue("GuiCreDatabBackupStartBackupButton", ""));
        assertEquals(lang.getLangValue("GuiCreDatabBackupMsgBackupErstellt", ""), answer(0));
        assertTrue(backupFile.length() > 0);

        // a file that is no backup: an error, and the data folder stays as it is
        File noBackup = File.createTempFile("noBackup", ".zip");
        Files.writeString(noBackup.toPath(), "no backup");
        click(backup, lang.getLangValue("GuiCreDatabBackupRestButton", ""));
        click(find(backup, AbstractButton.class, b -> b.isShowing() && b.getText().equals("...")));
        chooseFile(noBackup);
        click(backup, lang.getLangValue("GuiCreDatabBackupStartRestButton", ""));
        // Two prompts come before the error: the first button of one, then the second of the next,
        // as in the real restore below.
        answer(0);
        answer(1);
        assertEquals(lang.getLangValue("GuiCreDatabBackupMsgChooseBackupname", ""), answer(0));
        assertTrue(project.exists());
        noBackup.delete();

        sql("DELETE FROM aza100.district");
        project.delete();
        click(backup, lang.getLangValue("GuiCreDatabBackupRestButton", ""));
        click(find(backup, AbstractButton.class, b -> b.isShowing() && b.getText().equals("...")));
        chooseFile(backupFile);
        click(backup, lang.getLangValue("GuiCreDatabBackupStartRestButton", ""));
        answer(0); // the data folder is emptied: OK
        answer(1); // keep the current settings file: No
        // the restore ends with backupActionPerformed, which clears the recent projects
        for (int i = 0; i < 300 && !"".equals(ProgramProperties.getInstance()
                .getProperty("LastOpenProjectNameOne")); i++) {
            Thread.sleep(100);
        }

        assertEquals("[Süd|Straße]", query(ROWS).toString());
        assertEquals("ProjectName=Straße\n", Files.readString(project.toPath()));
        assertEquals("", ProgramProperties.getInstance().getProperty("LastOpenProjectNameOne"));
        // The working copy Backup.sql must not be left behind after the restore.
        assertFalse(new File(ProgramProperties.getWorkingDirectory(), "Backup.sql").exists());
        backup.dispose();
        dialog[0].dispose();
        backupFile.delete();
    }
}
