/*
 * Listener contract with one callback that receives a TargetEvent.
 */
package Model.Events.JpgEvents;

import java.util.EventListener;

public interface JpgEventListener extends EventListener
{
    public void handelEvent(TargetEvent jpgEvent);
}
