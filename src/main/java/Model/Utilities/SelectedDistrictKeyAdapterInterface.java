package Model.Utilities;

/**
 * Wird von SelectedDistrictKeyAdapter aufgerufen, wenn in einem überwachten
 * Textfeld die Eingabetaste gedrückt wurde.
 */
public interface SelectedDistrictKeyAdapterInterface {

    /**
     * source is the text field in which Enter was pressed.
     */
    void enterTyped(Object source);
}
