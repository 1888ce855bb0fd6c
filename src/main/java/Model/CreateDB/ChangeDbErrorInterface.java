/*
 * Callback set through which the character set change reports each kind of failure, one method per
 * exception type, and finally its completion with a flag telling whether anything was changed.
 */
package Model.CreateDB;

import java.io.IOException;
import java.sql.SQLException;

/**
 * <p>Rückmeldungen der Zeichensatzumstellung (ChangeDatabaseCharSet) an den Dialog.</p>
 */
public interface ChangeDbErrorInterface {

    public void fireConnectionSettingsException(Exception ex);

    public void fireInterruptedException(InterruptedException ex);

    public void fireIOException(IOException ex);

    public void fireCommandLineException(CommandLineException ex);

    public void fireSQLException(SQLException ex);

    public void fireClassNotFoundException(ClassNotFoundException ex);

    public void fireChangeDbCompleted(boolean isChanged);
}
