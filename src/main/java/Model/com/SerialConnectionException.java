package Model.com;

/**
 * Fehler beim Oeffnen oder Benutzen der seriellen Schnittstelle.
 */
public class SerialConnectionException extends Exception {

    /**
     * Carries only a message text, no cause.
     */
    public SerialConnectionException(String message) {
        super(message);
    }
}
