/*
 * Listener contract for receiving district colour change events.
 */
package Model.Events.District;

import java.util.EventListener;

public interface ColorChancheEventListener extends EventListener
{
    public void handelColorChancheEvent(ColorChancheEvent event);
}
