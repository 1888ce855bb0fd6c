package Model;

/**
 * Schließen eines eingebetteten Fensterteils (z.B. der Karte) durch seinen Besitzer.<br>
 */
public interface InterfaceCloseOperation {

    /**
     * Called by the owner of the embedded part.
     */
    void close();
}
