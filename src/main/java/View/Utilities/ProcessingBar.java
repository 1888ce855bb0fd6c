package View.Utilities;

/**
 * A processing bar shown while a long job runs; it closes when the job
 * calls stopProcessingBar().
 */
public class ProcessingBar extends ProcessingBarV2 {

    public ProcessingBar(String description) {
        // All behaviour comes from ProcessingBarV2; only its second argument is fixed to false.
        super(description, false);
    }
}
