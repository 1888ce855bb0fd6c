package View.LoggerControl.LCD;

import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;

/**
 * Empfänger der Loggerdaten vom LCD Empfänger (AZALcdConnection).<br>
 */
public interface GuiLcdEvent {

    /**
     * Neue Loggerwerte wurden empfangen.
     */
    void reciveLcdEvent(AzaLcdEvent event);

    /**
     * Ein Programmierdatensatz wurde empfangen.
     */
    void receiveLcdSpecialEvent(AzaLcdSpecialEvent event);
}
