package Model;

import Model.Utilities.DatabaseUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Test support: makes sure the schema aza100 exists (running dbscript/ as root, the way
 * DatabaseUtilities.setupDB does for the program) and removes the rows a test left behind.
 */
public final class TestDatabase {

    private static final String ROOT_URL = "jdbc:mysql://localhost/";

    private TestDatabase() {
    }

    public static void prepare() throws Exception {
        // the settings folder ~/AcmeSoft is made with mkdir: the (test) home must exist
        new File(System.getProperty("user.home")).mkdirs();
        // Setup runs only when the district table is missing. An existing schema and its rows are
        // reused.
        if (!tableExists("district")) {
            // Order matters: the schema is created from the mysql database first, then tables,
            // then keys inside aza100.
            DatabaseUtilities.setupDB(new File("dbscript/createDb.sql"), "root", "", "mysql");
            DatabaseUtilities.setupDB(new File("dbscript/createTables.sql"), "root", "", "aza100");
            DatabaseUtilities.setupDB(new File("dbscript/setKeys.sql"), "root", "", "aza100");
        }
    }

    private static boolean tableExists(String table) throws Exception {
        Connection con = DriverManager.getConnection(ROOT_URL + "information_schema", "root", "");
        try {
            ResultSet rs = con.createStatement().executeQuery(
                    "SELECT 1 FROM TABLES WHERE TABLE_SCHEMA = 'aza100' AND TABLE_NAME = '" + table + "'");
            return rs.next();
        } finally {
            con.close();
        }
    }

    /** Deletes the districts of the project and the loggers (stored serial numbers) with all rows on them. */
    public static void delete(String projectName, int... storedSerials) throws Exception {
        // Starting the list with -1 keeps the IN list from ever being empty. For example,
        // delete(p, 9911) gives "(-1,9911)" and delete(p) gives "(-1)".
        StringBuilder serials = new StringBuilder("-1");
        for (int s : storedSerials) {
            serials.append(',').append(s);
        }
        String p = "'" + projectName + "'";
        String in = "(" + serials + ")";
        Connection con = DriverManager.getConnection(ROOT_URL + "aza100", "root", "");
        try {
            Statement st = con.createStatement();
            // With checks off, rows can be removed in any order. They are switched back on at the
            // end.
            st.execute("SET FOREIGN_KEY_CHECKS = 0");
            st.execute("DELETE FROM measuredvalue WHERE DISTRICT_PROJECTNAME = " + p + " OR LOG_SERIALNUMBER IN " + in);
            // The join needs the location rows, so link rows are removed before their locations.
            st.execute("DELETE v FROM locat_values v JOIN location l ON v.OID_VALUE = l.OID WHERE l.DISTRICT_PROJECTNAME = " + p);
            st.execute("DELETE FROM location WHERE DISTRICT_PROJECTNAME = " + p + " OR ACOUSTICLOGGER_SERIALNUMBER IN " + in);
            st.execute("DELETE FROM distr_values WHERE PROJECTNAME_VALUE = " + p);
            st.execute("DELETE FROM acous_values WHERE SERIALNUMBER_VALUE IN " + in);
            st.execute("DELETE FROM lastr_readedobjects WHERE SERIALNUMBER_VALUE IN " + in);
            st.execute("DELETE FROM district WHERE PROJECTNAME = " + p);
            st.execute("DELETE FROM acousticlogger WHERE SERIALNUMBER IN " + in);
            st.execute("SET FOREIGN_KEY_CHECKS = 1");
        } finally {
            con.close();
        }
    }
}
