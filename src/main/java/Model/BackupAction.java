/*
 * Event object that carries an integer state code from its source; RESTORE_DONE is the code for a
 * finished restore, and any other code is passed through unchecked.
 */
package Model;

import java.util.EventObject;

/**
 * <p>Ereignis des Backupdialogs; 10001: eine Wiederherstellung ist abgeschlossen.</p>
 */
public class BackupAction extends EventObject {

    public static final int RESTORE_DONE = 10001;

    private int eventState;

    public BackupAction(Object source, int eventState) {
        super(source);
        this.eventState = eventState;
    }

    public int getEventState() {
        return eventState;
    }
}
