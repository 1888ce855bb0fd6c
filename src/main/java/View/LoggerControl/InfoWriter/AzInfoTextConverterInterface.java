package View.LoggerControl.InfoWriter;

/**
 * Wandelt den Infotext eines Loggers in die Bytes des Loggerzeichensatzes um.<br>
 */
public interface AzInfoTextConverterInterface {

    byte[] convertInfotext(String infotext);
}
