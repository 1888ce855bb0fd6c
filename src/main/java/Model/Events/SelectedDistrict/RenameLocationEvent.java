/*
 * Event reporting a renamed location; it carries the Location, the name it had before, and an id
 * such as RENAME_LOCATION_SUCCEEDED.
 */
package Model.Events.SelectedDistrict;

import Model.Location;

import java.util.EventObject;

public class RenameLocationEvent extends EventObject
{
    public final static int RENAME_LOCATION_SUCCEEDED = 652498;

    private int id;
    private Location location =null;
    private String locationOldName = "";

    public RenameLocationEvent (Object source, int id, Location location, String locationOldName)
    {
       super(source);
       this.id = id;
       this.location = location;
       this.locationOldName = locationOldName;
    }

    /**
     * Package-private id accessor, so code outside this package sees only the location and the old
     * name.
     */
    int getID()
    {
      return this.id;
    }

    public Location getLocation()
    {
      return this.location;
    }

    public String getLocationOldName()
     {
       return this.locationOldName;
     }

}
