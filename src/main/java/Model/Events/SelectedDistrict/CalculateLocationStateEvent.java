/*
 * Event that carries an integer id and the location whose state is to be calculated; listeners
 * read the location through getLocation.
 */
package Model.Events.SelectedDistrict;

import Model.Location;

import java.util.EventObject;

public class CalculateLocationStateEvent extends EventObject
{
    private int id;
    private Location location = null;

    public CalculateLocationStateEvent(Object source, int id, Location location)
    {
        super(source);
        this.id = id;
        this.location = location;
    }

    public Location getLocation()
    {
      return this.location;
    }
}
