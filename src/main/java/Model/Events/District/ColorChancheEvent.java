/*
 * Event that carries a color and an int id; getEnableState returns the id, which callers compare
 * with ENABLE_COLOR or DISABLE_COLOR.
 */
package Model.Events.District;

import java.awt.Color;
import java.util.EventObject;

public class ColorChancheEvent extends EventObject
{
    public final static int ENABLE_COLOR = 3652498;
    public final static int DISABLE_COLOR = 8942563;
    private int id = 0;
    private Color color = null;

    public ColorChancheEvent(Object  source, int id, Color color)
     {
        super(source);
        this.id =  id;
        this.color = color;
     }

    public int getEnableState()
    {
        return this.id;
    }

    public Color getColor()
      {
        return this.color;
      }


}
