/*
 * Checks that Trash moves one project's measured values dated before a given day into
 * trash_measuredvalue and that clearing the trash empties it without touching measuredvalue. setUp
 * opens a JDBC connection from the program properties, creates the trash table from the update
 * script, clears leftovers through tearDown, then inserts two districts and three values. The
 * levels helper turns a table's LEVEL0 column into a string so that each step can be checked in
 * one assertion.
 */
package View.GuiMoveMeasurement;

import static org.junit.Assert.assertEquals;

import Model.Properties.ProgramProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Moving a project's measured values before a date into the trash, and emptying it (needs aza100 on localhost).
 */
public class TrashTest {

    private Connection con;

    @Before
    public void setUp() throws Exception {
        new File(System.getProperty("user.home")).mkdirs();
        ProgramProperties p = ProgramProperties.getInstance();
        con = DriverManager.getConnection(p.getProperty("javax.jdo.option.ConnectionURL"),
                p.getProperty("javax.jdo.option.ConnectionUserName"), p.getProperty("javax.jdo.option.ConnectionPassword"));
        Statement st = con.createStatement();
        // Only lines beginning with CREATE are run, so each CREATE statement in the script must
        // sit on a single line; any other lines are ignored.
        for (String line : Files.readAllLines(Paths.get("dbscript/update/createTrash.sql"))) {
            if (line.startsWith("CREATE")) {
                st.execute(line);
            }
        }
        // Rows left by an earlier run that stopped halfway are removed before inserting, so the
        // three INSERTed values are the only rows with these project names.
        tearDown();
        st.execute("INSERT INTO district (NAME0, PROJECTNAME) VALUES ('Nord', 'TrashTest'), ('Nord', 'TrashTestOther')");
        st.execute("INSERT INTO measuredvalue (DISTRICT_NAME0, DISTRICT_PROJECTNAME, LEVEL0, LEVELHISTORY, QUALITY, REINFORCEMENT, SELECTIONDAY) VALUES "
                + "('Nord', 'TrashTest', 10, 0, 0, 0, '2020-01-31 23:00:00'), ('Nord', 'TrashTest', 20, 0, 0, 0, '2020-02-01 00:00:00'), "
                + "('Nord', 'TrashTestOther', 30, 0, 0, 0, '2020-01-15 00:00:00')");
    }

    @After
    public void tearDown() throws Exception {
        Statement st = con.createStatement();
        st.execute("DELETE FROM measuredvalue WHERE DISTRICT_PROJECTNAME LIKE 'TrashTest%'");
        st.execute("DELETE FROM trash_measuredvalue WHERE DISTRICT_PROJECTNAME LIKE 'TrashTest%'");
        st.execute("DELETE FROM district WHERE PROJECTNAME LIKE 'TrashTest%'");
    }

    /**
     * Returns the LEVEL0 values of rows whose project name starts with TrashTest, sorted and
     * joined by single spaces (for example "20 30"); a table with no such rows gives "".
     */
    private String levels(String table) throws Exception {
        ResultSet rs = con.createStatement().executeQuery("SELECT LEVEL0 FROM " + table
                + " WHERE DISTRICT_PROJECTNAME LIKE 'TrashTest%' ORDER BY LEVEL0");
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            sb.append(rs.getInt(1)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void movesOnlyTheProjectsValuesBeforeTheDateAndClearsThem() throws Exception {
        // GregorianCalendar months count from zero, so (2020, 1, 1) is 1 February 2020 at
        // midnight. Level 10 (31 January, 23:00) is before it and moves; level 20 falls exactly on
        // the date and stays; level 30 belongs to TrashTestOther and stays.
        Trash.getInstance().moveMeasureValuesInTrash("TrashTest", new GregorianCalendar(2020, 1, 1).getTime());
        assertEquals("20 30", levels("measuredvalue"));
        assertEquals("10", levels("trash_measuredvalue"));

        Trash.getInstance().clearTrash();
        assertEquals("", levels("trash_measuredvalue"));
        assertEquals("20 30", levels("measuredvalue"));
    }
}
