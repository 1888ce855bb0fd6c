package View.Utilities.php;

/**
 * Fehler beim Aufbereiten oder Senden der Loggerdaten an den Web-Server.<br>
 */
public class PhpPostException extends Exception {

    /**
     * The message is the only content; no cause is kept.
     */
    public PhpPostException(String message) {
        super(message);
    }
}
