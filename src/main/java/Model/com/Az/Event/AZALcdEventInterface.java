package Model.com.Az.Event;

/**
 * Empfaenger der Ereignisse einer SerialEventConInterface-Verbindung.
 */
public interface AZALcdEventInterface {

    /**
     * Regular events and special events arrive through separate methods.
     */
    public void lcdEventRecived(AzaLcdEvent event);

    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent event);
}
