/*
 * Single shared dispatcher that is itself a ColorChancheEventListener; it forwards each color
 * change event to every registered listener in the order they were added.
 */
package Model.Events.District;

import java.util.Vector;

public class ColorChancheEventMulticaster implements ColorChancheEventListener
{
   protected Vector<ColorChancheEventListener> listener = new Vector<ColorChancheEventListener>();
   private static ColorChancheEventMulticaster instance = null;

    private ColorChancheEventMulticaster()
    {
    }

    public static synchronized ColorChancheEventMulticaster getInstance()
    {
        if (instance == null)
        {
           instance = new ColorChancheEventMulticaster();
        }
        return instance;
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener added twice is still called only
     * once per event.
     */
    public void add(ColorChancheEventListener listener)
     {
        if (!this.listener.contains(listener))
        {
            this.listener.addElement(listener);
        }
     }

     public void remove(ColorChancheEventListener listener)
      {
          this.listener.remove(listener);
      }

      public void handelColorChancheEvent(ColorChancheEvent event)
      {
         for(int i=0; i<this.listener.size(); i++)
         {
             this.listener.elementAt(i).handelColorChancheEvent(event);
         }
      }

}
