package Model.CreateDB;

/**
 * <p>Fehler eines Kommandozeilenprogramms (mysqldump, mysql): der Text,
 * den das Programm auf seinen Fehlerkanal geschrieben hat.</p>
 */
public class CommandLineException extends Exception {

    /**
     * The message is the only content; no exit code or cause is kept.
     */
    public CommandLineException(String message) {
        super(message);
    }
}
