package interfaces;

import Model.BackupAction;

/**
 * <p>Empfänger der Ereignisse des Backupdialogs.</p>
 */
public interface BackupActionListener {

    /**
     * Called once per dialog event, with ba describing that event.
     */
    public void backupActionPerformed(BackupAction ba);
}
