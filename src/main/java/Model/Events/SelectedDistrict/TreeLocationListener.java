/*
 * Listener for location tree actions: deletions, selections, renames and state calculation
 * requests, each arriving with its own event type.
 */
package Model.Events.SelectedDistrict;

import java.util.EventListener;

public interface TreeLocationListener extends EventListener
{
    public void deleteLocationSucceeded(DeleteLocationEvent event);

    public void selectLocation(SelectLocationEvent event);

    public void renameLocation(RenameLocationEvent event);

    public void calculateLocationState(CalculateLocationStateEvent event);
}
