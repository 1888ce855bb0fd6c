/*
 * Builds aza100 the way an older schema looked (latin1 tables, key columns widened to
 * varchar(255)) and fills it with rows containing non-ASCII letters. It then opens
 * GuiCreateDatabase and answers its prompts in the order it asks: a message, the administrator
 * account, a message, the mysqldump file chooser and a final message. Afterwards the rows must be
 * unchanged, the columns utf8mb3 with varchar(100) keys, and the chosen directory stored. A second
 * run calls ChangeDatabaseCharSet directly with a listener proxy that records calls, through a
 * mysqldump wrapper that writes a warning to stderr.
 */
package View.GuiCreateDatabase;

import static View.GuiCreateDatabase.DbDialogSupport.*;
import static org.junit.Assert.assertEquals;

import Model.CreateDB.ChangeDbErrorInterface;
import Model.CreateDB.Change.ChangeDatabaseCharSet;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A latin1 database is converted at the dialog's start: administrator account, the MySQL
 * path chooser (MySQLServerPath), mysqldump, conversion, mysql. Run under flock /tmp/db.lock.
 */
public class ChangeDatabaseCharSetTest {

    /**
     * The LEFT JOIN keeps a district that has no location, whose location columns come back as
     * null. ORDER BY makes the list order stable, with Nord before Süd.
     */
    private static final String ROWS = "SELECT d.NAME0, d.PROJECTNAME, l.NAME0, l.BASELEVEL FROM aza100.district d"
            + " LEFT JOIN aza100.location l ON l.DISTRICT_NAME0 = d.NAME0 ORDER BY d.NAME0";

    @BeforeClass
    public static void setUp() throws Exception {
        prepareHome();
        createAdmin();
        // leave the shared database initialised, also when the dialog ends the program
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                initDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        // the tables as an old program made them: latin1, key columns varchar(255)
        File tables = File.createTempFile("latin1Tables", ".sql");
        Files.writeString(tables.toPath(), Files.readString(Path.of("dbscript/createTables.sql"))
                .replace("CHARSET=utf8", "CHARSET=latin1").replace("VARCHAR(100)", "VARCHAR(255)"));
        sql("DROP DATABASE IF EXISTS aza100", "CREATE DATABASE aza100 CHARACTER SET latin1");
        mysql(tables.getPath(), "aza100");
        // Keys are applied only after the tables that they reference exist.
        mysql("dbscript/setKeys.sql", "aza100");
        tables.delete();
        sql("INSERT INTO aza100.district (NAME0, PROJECTNAME) VALUES ('Süd', 'Straße'), ('Nord', 'Hafen')",
                "INSERT INTO aza100.location (BASELEVEL, DISTRICT_NAME0, DISTRICT_PROJECTNAME, NAME0)"
                        + " VALUES (7, 'Süd', 'Straße', 'Schöne Aue')");
        // With the stored path removed, the dialog must ask for it through the file chooser.
        ProgramProperties.getInstance().remove("MySQLServerPath");
    }

    @Test
    public void convertsLatin1ToUtf8WithTheRowsIntact() throws Exception {
        List<String> before = query(ROWS);
        // query joins the columns with "|" and prints SQL NULL as "null", so Nord, which has no
        // location, reads Nord|Hafen|null|null.
        assertEquals("[Nord|Hafen|null|null, Süd|Straße|Schöne Aue|7]", before.toString());
        assertEquals("[latin1]", query("SELECT DISTINCT character_set_name FROM information_schema.columns"
                + " WHERE table_schema = 'aza100' AND character_set_name IS NOT NULL").toString());

        SwingUtilities.invokeAndWait(() -> new GuiCreateDatabase());
        LocationTransform lang = LocationTransform.getInstance();
        // Each answer(0) presses the first button and returns the message text, so the prompts
        // must appear in exactly this order.
        assertEquals(lang.getLangValue("GuiMessageUtf8Change1", ""), answer(0));
        typeAccount(ADMIN, ADMIN_PW);
        assertEquals(lang.getLangValue("GuiMessageUtf8Change3", ""), answer(0));
        chooseFile(new File("/usr/bin/mysqldump"));
        assertEquals(lang.getLangValue("GuiMessageUtf8Change6", ""), answer(0));

        // The chooser selected /usr/bin/mysqldump, and only its directory is stored.
        assertEquals("/usr/bin", ProgramProperties.getInstance().getProperty("MySQLServerPath"));
        assertEquals(before, query(ROWS));
        assertEquals("[utf8mb3]", query("SELECT DISTINCT character_set_name FROM information_schema.columns"
                + " WHERE table_schema = 'aza100' AND character_set_name IS NOT NULL").toString());
        assertEquals("[varchar(100)]", query("SELECT DISTINCT column_type FROM information_schema.columns"
                + " WHERE table_schema = 'aza100' AND table_name = 'district'"
                + " AND column_name IN ('NAME0', 'PROJECTNAME')").toString());

        // the change with no values to replace, its dump tool warning on the error stream (as MySQL's does)
        File bin = Files.createTempDirectory("mysqlbin").toFile();
        File dump = new File(bin, "mysqldump");
        // The wrapper prints a warning on stderr and then execs the real tool with the same
        // arguments. Output on stderr alone must not make the change fail.
        Files.writeString(dump.toPath(), "#!/bin/sh\necho 'mysqldump: [Warning] Using a password on the command line"
                + " interface can be insecure.' >&2\nexec /usr/bin/mysqldump \"$@\"\n");
        dump.setExecutable(true);
        // The symlink lets one directory serve both mysqldump and mysql.
        Files.createSymbolicLink(new File(bin, "mysql").toPath(), Path.of("/usr/bin/mysql"));
        List<String> calls = new ArrayList<String>();
        // Every listener call is recorded as its method name plus its arguments, and null is
        // returned to the caller.
        ChangeDatabaseCharSet change = new ChangeDatabaseCharSet((ChangeDbErrorInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { ChangeDbErrorInterface.class }, (p, m, args) -> {
                    calls.add(m.getName() + Arrays.toString(args));
                    return null;
                }));
        change.setMySqlServerPath(bin.getPath());
        change.setDatabaseSchema("aza100");
        change.setDatabaseUser(ADMIN);
        change.setDatabaseUserPassword(ADMIN_PW);
        change.run();
        // Exactly one call is expected: the completion event with true.
        assertEquals("[fireChangeDbCompleted[true]]", calls.toString());
        assertEquals(before, query(ROWS));
        // The files are removed before the directory, because deleting a non-empty directory
        // fails.
        dump.delete();
        new File(bin, "mysql").delete();
        bin.delete();
    }
}
