/*
 * Single shared registry that gives each JPG event listener an integer key and delivers an event
 * only to the listener whose key the event's target carries. add hands out keys from a counter
 * that only grows, so keys are not reused after remove. Targets store their key, and
 * getJpgEventListener and handelEvent look it up.
 */
package Model.Events.JpgEvents;

import Model.JPG.EventTarget;

import java.util.HashMap;
import java.util.Iterator;

public class JpgEventMulticaster implements JpgEventListener
{
    protected HashMap<Integer, JpgEventListener> listener = new HashMap<Integer, JpgEventListener>();
    private static JpgEventMulticaster instance = null;
    /**
     * A static counter; the first new listener gets key 1.
     */
    private static  int index = 0;

    private JpgEventMulticaster()
    {
    }

    public static synchronized JpgEventMulticaster getInstance()
    {
        if(instance == null)
        {
            instance = new JpgEventMulticaster();
        }
        return instance;
    }

    /**
     * Example: adding A returns 1, adding B returns 2, and adding A again returns 1 without
     * creating a new entry.
     */
    public int add(JpgEventListener listener)
    {
        if(!this.listener.containsValue(listener))
        {
            index++;
            this.listener.put(new Integer(index),listener);
            return index;
        }
        else
        {
            Iterator it = this.listener.keySet().iterator();
            Integer key = null;
             while (it.hasNext())
             {
                   key =(Integer) it.next();
                   if(listener.equals(this.listener.get(key)))
                   {
                      return key.intValue();
                   }
             }
        }
        return -1;
    }
          
    /**
     * Finds the key by scanning the entries for an equal listener and removes it; it returns the
     * removed listener, or null when none matches.
     */
    public JpgEventListener remove(JpgEventListener listener)
     {
         if(this.listener.containsValue(listener))
         {
          Iterator it = this.listener.keySet().iterator();
          Integer key = null;
          boolean isKeyFound = false;
          while (it.hasNext())
             {
              key = (Integer) it.next();
               if(listener.equals(this.listener.get(key)))
                {
                 isKeyFound = true;
                 break;
                }
             }

             if(key != null && isKeyFound == true)
             {
                return this.listener.remove(key);
             }
             else
             {
                return null;
             }
         }
         else
         {
         return null;
         }
     }

     public JpgEventListener getJpgEventListener(EventTarget target)
     {
       if(target.getEventListKey() > -1)
       {
         return this.listener.get(new Integer(target.getEventListKey()));
       }
        return null;
     }

     /**
      * A key of -1 or below means no listener, and the event is dropped. A non-negative key must
      * still be registered, because the result of the map lookup is called directly.
      */
     public void handelEvent(TargetEvent jpgEvent)
     {
         if(jpgEvent.getTarget().getEventListKey() > -1)
         {
           this.listener.get(new Integer(jpgEvent.getTarget().getEventListKey())).handelEvent(jpgEvent);
         }
     }
}
