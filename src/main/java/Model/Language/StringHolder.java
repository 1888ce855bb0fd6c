package Model.Language;

/**
 * Holds a text that LocationTransform relabels on a language switch.
 */
public final class StringHolder {

    private String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the current text, so views that render toString show the relabelled value.
     */
    @Override
    public String toString() {
        return text;
    }
}
