package Model.com.Az.Event;

/**
 * Wird benachrichtigt, wenn die Einstellungen der seriellen Schnittstelle geaendert wurden.
 */
public interface ComPortChangeEventListener {

    public void comPortParameterChaned(ComPortChangeEvent e);
}
