/*
 * Event reporting a deleted location by its coordinate string and district name, with an id such
 * as DELETE_LOCATION_SUCCEEDED; LocationEventMulticaster passes it to listeners.
 */
package Model.Events.SelectedDistrict;

import java.util.EventObject;

public class DeleteLocationEvent extends EventObject
{
   public final static int  DELETE_LOCATION_SUCCEEDED = 12496;

   protected int id =0;
   private String coortinats;
   private String district = "";

   public DeleteLocationEvent(Object source, int id, String coortinats, String districtName)
    {
      super(source);
      this.id = id;
      this.coortinats= coortinats;
      this.district= districtName;
    }

   /**
    * Package-private, so only classes in this package can read the id.
    */
   int getID ()
   {
     return this.id ;
   }

   public String getCoortinates()
   {
     return this.coortinats;
   }

    public String getDistrict()
   {
     return this.district;
    }

}
