/*
 * Groups static helpers of two kinds. The first reaches the local database as root with an empty
 * password, over JDBC or by running the mysql client, to build and inspect aza100. The second
 * finds Swing components in showing windows and acts on them. await and awaitGone poll every 100
 * ms up to 600 times. click posts doClick with invokeLater and then flushes the queue, so a modal
 * dialog that it opens does not block the caller. answer, typeAccount and chooseFile each wait for
 * their prompt, act on it and wait until it is gone, so that the next helper cannot find the same
 * window again.
 */
package View.GuiCreateDatabase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test support for the database dialog: the MariaDB on localhost (as root, as the CI script
 * prepares it) and a hand that answers the dialogs the program opens.
 */
public class DbDialogSupport {

    /** the administrator account the tests type into GuiGetRootUser */
    public static final String ADMIN = "azaadmin";
    public static final String ADMIN_PW = "azaadmin-pw";

    public static void prepareHome() {
        new File(System.getProperty("user.home")).mkdirs();
    }

    /**
     * Runs the statements in order on one connection; the first failure throws and the rest are
     * skipped. No database is selected, so table names must be qualified with the schema.
     */
    public static void sql(String... statements) throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/", "root", "");
                Statement st = con.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /**
     * Joins each row's columns with "|" and appends a null column as "null". For example the row
     * (Nord, Hafen, NULL, NULL) becomes "Nord|Hafen|null|null".
     */
    public static List<String> query(String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost/", "root", "");
                Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    public static void createAdmin() throws Exception {
        // IF NOT EXISTS lets this be called again; the '%' host allows logins from any host.
        sql("CREATE USER IF NOT EXISTS '" + ADMIN + "'@'%' IDENTIFIED BY '" + ADMIN_PW + "'",
                "GRANT ALL PRIVILEGES ON *.* TO '" + ADMIN + "'@'%' WITH GRANT OPTION");
    }

    /** the database as .ci/run leaves it: dbscript/ run by root with the mysql client */
    public static void initDatabase() throws Exception {
        // Runs in a fixed order: drop, createDb.sql without a database argument, then tables, keys
        // and every update script. Last it drops the administrator, so createAdmin must be called
        // again after this.
        sql("DROP DATABASE IF EXISTS aza100");
        mysql("dbscript/createDb.sql", null);
        mysql("dbscript/createTables.sql", "aza100");
        mysql("dbscript/setKeys.sql", "aza100");
        for (File update : new File("dbscript/update").listFiles()) {
            mysql(update.getPath(), "aza100");
        }
        sql("DROP USER IF EXISTS '" + ADMIN + "'@'%'");
    }

    /**
     * Feeds the script to the mysql client as stdin, optionally naming the database. stderr is
     * merged into stdout so that the exception carries all the output. The output is read fully
     * before waitFor, so the child cannot stall on a full pipe.
     */
    public static void mysql(String script, String db) throws Exception {
        List<String> cmd = new ArrayList<String>(List.of("mysql", "-uroot"));
        if (db != null) {
            cmd.add(db);
        }
        Process p = new ProcessBuilder(cmd).redirectInput(new File(script))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException(script + ": " + out);
        }
    }

    // ---- the hand that answers dialogs ----

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Searches depth first and tests each child before its descendants, returning the first
        // match or null.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** waits (at most 60 s) for a showing window that holds a component of this type */
    public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws Exception {
        // About 60 s in all. The window itself is tested first, so a dialog type such as
        // GuiGetRootUser matches as a window before its children are searched.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    T found = type.isInstance(w) && test.test(type.cast(w)) ? type.cast(w)
                            : find(w, type, test);
                    if (found != null) {
                        return found;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with " + type.getSimpleName());
    }

    /** waits for a message box, presses its button with the given index, returns its text */
    public static String answer(int button) throws Exception {
        JOptionPane pane = await(JOptionPane.class, p -> true);
        String text = String.valueOf(pane.getMessage());
        // Takes the parent of the pane's first button, which is the button row, and clicks the
        // child at the given index. In a two-button pane, 1 therefore presses the second button.
        click(find(pane, AbstractButton.class, b -> true).getParent().getComponent(button));
        // Waiting until the pane is gone keeps the next answer from finding this same pane again.
        awaitGone(pane);
        return text;
    }

    public static void typeAccount(String user, String password) throws Exception {
        GuiGetRootUser dialog = await(GuiGetRootUser.class, d -> true);
        SwingUtilities.invokeAndWait(() -> {
            // JPasswordField extends JTextField, so the filter is needed to reach the plain
            // account field. The dialog must have a default button, or getDefaultButton returns
            // null.
            find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
            find(dialog, JPasswordField.class, f -> true).setText(password);
            dialog.getRootPane().getDefaultButton().doClick();
        });
        awaitGone(dialog);
    }

    public static void chooseFile(File file) throws Exception {
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            // approveSelection acts as if the user pressed the approve button, closing the chooser
            // with this file selected.
            chooser.approveSelection();
        });
        awaitGone(chooser);
    }

    /** presses a button; a modal dialog it opens is left open */
    public static void click(Component button) throws Exception {
        SwingUtilities.invokeLater(() -> ((AbstractButton) button).doClick());
        // If the click opened a modal dialog, this empty task runs inside that dialog's nested
        // loop, so the call returns while the dialog is still open.
        SwingUtilities.invokeAndWait(() -> { });
    }

    public static void click(Container root, String text) throws Exception {
        click(find(root, AbstractButton.class, b -> text.equals(b.getText())));
    }

    public static void awaitGone(Component c) throws Exception {
        // Gives up silently after about 60 s; a window that is still showing then makes the
        // caller's next step fail.
        for (int i = 0; i < 600 && c.isShowing(); i++) {
            Thread.sleep(100);
        }
    }
}
