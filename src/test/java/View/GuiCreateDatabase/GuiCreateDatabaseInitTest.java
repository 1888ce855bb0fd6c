/*
 * Starts each dialog run on a server with no aza100 schema. openOnEmptyServer expects the
 * GuiMessageInitDb1 prompt first and then types an account. The init test waits for the dialog's
 * log marker and counts the created tables against CREATE TABLE in the scripts. It then checks the
 * stored connection account, the utf8 charset, and a JDO store and load. Other tests cover the
 * update path on an existing database, a failing script statement, and a wrong password that
 * leaves no schema. tearDown reinitialises the database for the other test classes.
 */
package View.GuiCreateDatabase;

import static View.GuiCreateDatabase.DbDialogSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.CreateDB.Change.ChangeDatabaseCharSet;
import Model.District;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import java.awt.Color;
import java.awt.Polygon;
import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Collection;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.Query;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dialog on a server without the schema aza100: it asks for the administrator account
 * and runs dbscript/ (the path Main's start and the menu take). Run under flock /tmp/db.lock.
 */
public class GuiCreateDatabaseInitTest {

    @BeforeClass
    public static void setUp() throws Exception {
        prepareHome();
        createAdmin();
        // the program starts on a server without the schema
        sql("DROP DATABASE IF EXISTS aza100");
        // The tests later read the connection settings that the dialog stores in this properties
        // object.
        assertNotNull(ProgramProperties.getInstance());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        initDatabase();
    }

    private GuiCreateDatabase openOnEmptyServer(String password) throws Exception {
        // Every call drops the schema first, so each dialog sees an empty server.
        sql("DROP DATABASE IF EXISTS aza100");
        GuiCreateDatabase[] dialog = new GuiCreateDatabase[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new GuiCreateDatabase());
        assertEquals(LocationTransform.getInstance().getLangValue("GuiMessageInitDb1", ""), answer(0));
        typeAccount(ADMIN, password);
        return dialog[0];
    }

    @Test
    public void initialisesAnEmptyServer() throws Exception {
        GuiCreateDatabase dialog = openOnEmptyServer(ADMIN_PW);
        JTextArea out = find(dialog, JTextArea.class, a -> true);
        // Polls the dialog's text area up to 60 s for its end marker.
        for (int i = 0; i < 600 && !out.getText().contains("end Database initalization"); i++) {
            Thread.sleep(100);
        }
        assertTrue(out.getText(), out.getText().contains("end Database initalization"));
        int tables = 0;
        for (File script : new File[] { new File("dbscript/createTables.sql"),
                new File("dbscript/update/createTrash.sql") }) {
            // Splitting on "CREATE TABLE" gives one more piece than there are occurrences, so a
            // script with 3 statements yields 4 pieces and adds 3.
            tables += Files.readString(script.toPath()).split("CREATE TABLE").length - 1;
        }
        assertEquals("[" + tables + "]", query("SELECT COUNT(*) FROM information_schema.tables"
                + " WHERE table_schema = 'aza100'").toString());
        // The account the dialog stored in the properties must be able to read the new schema.
        String user = ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName");
        String password = ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword");
        ChangeDatabaseCharSet check = new ChangeDatabaseCharSet();
        assertTrue(check.isDatabaseInit(user, password, "aza100"));
        assertTrue(check.getSchemataCharset(user, password, "aza100").startsWith("utf8"));
        dialog.dispose();

        // the program then stores and loads data (a new PMF, as at the next start)
        PersistenceManagerFactory pmf = JDOHelper.getPersistenceManagerFactory(ProgramProperties.getInstance());
        PersistenceManager pm = pmf.getPersistenceManager();
        pm.currentTransaction().begin();
        pm.makePersistent(new District("Init", "Nord", new Polygon(), Color.RED));
        pm.currentTransaction().commit();
        pm.close();
        pm = pmf.getPersistenceManager();
        Query q = pm.newQuery(District.class, "projectName == :name");
        // The query for project name Init returns the one district just stored, whose string form
        // is Nord.
        assertEquals("[Nord]", ((Collection<?>) q.execute("Init")).toString());
        pm.close();
        pmf.close();
    }

    @Test
    public void updateRunsTheUpdateScriptsOnAnExistingDatabase() throws Exception {
        initDatabase();
        createAdmin();
        // The update scripts must recreate this table.
        sql("DROP TABLE aza100.trash_measuredvalue");
        assertEquals("[]", query("SHOW TABLES FROM aza100 LIKE 'trash_measuredvalue'").toString());
        GuiCreateDatabase[] dialog = new GuiCreateDatabase[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new GuiCreateDatabase());
        LocationTransform lang = LocationTransform.getInstance();
        // update before an account is chosen: nothing runs, the dialog stays closable
        click(dialog[0], lang.getLangValue("GuiCreateDatabaseUpdateButton", ""));
        Thread.sleep(500);
        assertTrue(find(dialog[0], AbstractButton.class, b -> b.getText().equals(
                lang.getLangValue("GuiCreateDatabaseCloseButton", ""))).isEnabled());
        click(dialog[0], lang.getLangValue("GuiCreateDatabaseUserButton", ""));
        typeAccount(ADMIN, ADMIN_PW);
        click(dialog[0], lang.getLangValue("GuiCreateDatabaseUpdateButton", ""));
        JTextArea out = find(dialog[0], JTextArea.class, a -> true);
        for (int i = 0; i < 600 && !out.getText().contains("end Database update"); i++) {
            Thread.sleep(100);
        }
        assertTrue(out.getText(), out.getText().contains("Test if Database user exist: true"));
        assertEquals("[trash_measuredvalue]", query("SHOW TABLES FROM aza100 LIKE 'trash_measuredvalue'").toString());
        dialog[0].dispose();
    }

    @Test
    public void aFailingScriptStatementIsReported() throws Exception {
        // the keys of setKeys.sql on a schema without the tables
        sql("DROP DATABASE IF EXISTS aza100", "CREATE DATABASE aza100");
        try {
            DatabaseUtilities.setupDB(new File("dbscript/setKeys.sql"), ADMIN, ADMIN_PW, "aza100");
            fail("no error reported");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("acousticlogger"));
        }
    }

    @Test
    public void wrongPasswordShowsTheDatabaseError() throws Exception {
        GuiCreateDatabase dialog = openOnEmptyServer("wrong");
        // The second prompt carries the failure text followed by the server's access-denied
        // message, and no schema may have been created.
        String message = answer(0);
        assertTrue(message, message.startsWith(LocationTransform.getInstance().getLangValue(
                "GuiCreateDatabaseDatabaseFailMessage", "")));
        assertTrue(message, message.contains("Access denied for user '" + ADMIN + "'"));
        assertEquals("[]", query("SHOW DATABASES LIKE 'aza100'").toString());
        dialog.dispose();
    }
}
