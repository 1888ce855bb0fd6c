package View.GuiMoveMeasurement;

import Model.Properties.ProgramProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.jdo.datastore.JDOConnection;

/**
 * Der Papierkorb für Messwerte: moveMeasureValuesInTrash verschiebt die Messwerte eines
 * Projekts, die vor einem Datum liegen, aus der Tabelle measuredvalue in die Tabelle
 * trash_measuredvalue (dbscript/update/createTrash.sql); clearTrash löscht den Papierkorb endgültig.
 */
public class Trash {

    private static Trash instance = null;

    private Trash() {
    }

    public static synchronized Trash getInstance() {
        if (instance == null) {
            instance = new Trash();
        }
        return instance;
    }

    /**
     * Verschiebt alle Messwerte aller Bezirke des Projekts, deren Messtag vor dem Datum liegt, in den Papierkorb.
     */
    public void moveMeasureValuesInTrash(String projectName, Date date) {
        // Both statements use the same condition and parameters, so the DELETE removes exactly the
        // rows the INSERT copied.
        String where = " WHERE DISTRICT_PROJECTNAME = ? AND SELECTIONDAY < ?";
        // INSERT first, DELETE second. SELECT * requires trash_measuredvalue to have the same
        // columns in the same order as measuredvalue.
        execute(new String[]{"INSERT INTO trash_measuredvalue SELECT * FROM measuredvalue" + where,
            "DELETE FROM measuredvalue" + where}, projectName, new Timestamp(date.getTime()));
        // die verschobenen Messwerte dürfen nicht im Cache des PersistenceManagers bleiben (refreshAll)
        ProgramProperties.getInstance().getPersistenceManager().evictAll();
    }

    /**
     * Löscht alle Messwerte im Papierkorb endgültig.
     */
    public void clearTrash() {
        // null parameters mean nothing is bound. This statement has no placeholders.
        execute(new String[]{"DELETE FROM trash_measuredvalue"}, null, null);
    }

    /**
     * Führt die Anweisungen über die Verbindung des PersistenceManagers in einer Transaktion aus.
     */
    private void execute(String[] statements, String projectName, Timestamp date) {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Transaction tx = pm.currentTransaction();
        try {
            tx.begin();
            JDOConnection jdoConnection = pm.getDataStoreConnection();
            try {
                Connection con = (Connection) jdoConnection.getNativeConnection();
                for (int i = 0; i < statements.length; i++) {
                    PreparedStatement ps = con.prepareStatement(statements[i]);
                    try {
                        // Parameters are bound only when projectName is given, and date must then
                        // be non-null.
                        if (projectName != null) {
                            ps.setString(1, projectName);
                            ps.setTimestamp(2, date);
                        }
                        ps.executeUpdate();
                    } finally {
                        ps.close();
                    }
                }
            } finally {
                // The native connection is handed back before commit.
                jdoConnection.close();
            }
            tx.commit();
        } catch (SQLException e) {
            ProgramProperties.getInstance().loggException("Trash execute Methode", e);
        } finally {
            // Any path that does not reach commit rolls back, so a failed DELETE also undoes the
            // INSERT.
            if (tx.isActive()) {
                tx.rollback();
            }
        }
    }
}
