package Model.com;

/**
 * Das Geraet hat innerhalb der Wartezeit nicht geantwortet.
 */
public class TimeoutException extends Exception {

    public TimeoutException(String message) {
        super(message);
    }
}
