/*
 * Single shared dispatcher for location events that is itself a TreeLocationListener. Each of its
 * four callbacks forwards the event to every registered listener in the order they were added.
 * Listeners join through add and leave through remove on the instance returned by getInstance.
 */
package Model.Events.SelectedDistrict;

import java.util.Vector;

public class LocationEventMulticaster implements TreeLocationListener
{
    protected Vector<TreeLocationListener> listener = new Vector<TreeLocationListener>();
    private static LocationEventMulticaster instance = null;

    private LocationEventMulticaster()
    {
    }

    public static synchronized LocationEventMulticaster getInstance()
    {
        if(instance == null)
         {
           instance = new LocationEventMulticaster();
         }
        return instance;
    }

    public void remove(TreeLocationListener listener)
    {
        this.listener.remove(listener);
    }

    public void deleteLocationSucceeded(DeleteLocationEvent event)
    {
       // All event kinds share one list, so every listener receives delete, select, rename and
       // state events alike.
       for(int i = 0; i<this.listener.size(); i++)
        {
        ( this.listener.elementAt(i)).deleteLocationSucceeded(event);
        }
    }

     public void selectLocation(SelectLocationEvent event)
    {
      for(int i = 0; i<this.listener.size(); i++)
        {
        ( this.listener.elementAt(i)).selectLocation(event);
        }
    }

    public void renameLocation(RenameLocationEvent event)
    {
       for(int i = 0; i<this.listener.size(); i++)
        {
        ( this.listener.elementAt(i)).renameLocation(event);
        }
    }

    /**
     * Duplicates, judged by equals, are skipped, so each listener receives an event once per
     * dispatch.
     */
    public void add(TreeLocationListener listener)
    {
       if (!this.listener.contains(listener))
       {
        this.listener.addElement(listener);
       }
    }

    public void calculateLocationState(CalculateLocationStateEvent event)
    {
       for(int i = 0; i<this.listener.size(); i++)
        {
        ( this.listener.elementAt(i)).calculateLocationState(event);
        }
    }
}
