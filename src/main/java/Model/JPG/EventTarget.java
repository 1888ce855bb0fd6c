/*
 * Holds the shape, color, listener key and logger serial number for one marker on a plan image,
 * and answers whether a point hits it. Each constructor sets one shape (polygon or ellipse) and
 * leaves the other null. The setPosition overloads can later set the second one as well.
 * addJpgEventListener registers with the shared multicaster and keeps the key it returns, and
 * removeJpgEventListener resets that key to -1.
 */
package Model.JPG;

import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.JpgEventMulticaster;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

/**
 * Diese Klasse bildet einen Zusammenschluss aus den JPG-relevanten Daten zu einem Geraet im Plan. 
 * Sie dient dem Speichern von Daten zu den Events.
 * 
 * Diese Klasse ist in der Lage zu entscheiden welche der unterstuetzten Formen die Position des Geraets
 * gespeichert haben muss.
 */
public class EventTarget 
{
	private Polygon positionPoly = null;
	private Ellipse2D postionElips = null;
	private Color color = null;
	/**
	 * Stays -1 while no listener is registered here.
	 */
	private int eventListKey = -1;
	/**
	 * Stays -1 unless setLoggerSerialnumber is called, for example when the location has an
	 * acoustic logger.
	 */
	private int loggerSerialnumber = -1;
	
	public EventTarget(Polygon poly, Color color)
	{
		this.positionPoly = poly;
		this.color = color;
	}
	
	public EventTarget(Ellipse2D.Float elips, Color color)
	{
		this.postionElips = elips;
		this.color = color;
	}
	
	public void addJpgEventListener(JpgEventListener listner)
	{
		// Only the latest key is kept, so a second call overwrites the first key.
		this.eventListKey = JpgEventMulticaster.getInstance().add(listner);
	}
	
	public void removeJpgEventListener(JpgEventListener listner)
	{
		JpgEventMulticaster.getInstance().remove(listner);
		this.eventListKey = -1;
	}
	
	public void setPosition(Polygon newPoly){
		this.positionPoly = newPoly;
	}
	
	public void setPosition(Ellipse2D.Float newElips)
	{
		this.postionElips = newElips;
	}
	
	public void setColor(Color newColor)
	{
		this.color = newColor;
	}
	
	public void setLoggerSerialnumber(int newSerialNumber)
	{
		this.loggerSerialnumber = newSerialNumber;
	}
	
	public Polygon getPolygon(){
		return this.positionPoly;
	}
	
	public Ellipse2D getEllipse()
	{
		return this.postionElips;
	}
	
	public boolean isPolygon(){
		if(this.positionPoly != null)
			return true;
		return false;
	}
	
	public boolean isElipse()
	{
		if(this.postionElips != null)
			return true;
		return false;
	}
	
	public Color getColor(){
		return this.color;
	}
	
	public int getEventListKey(){
		return this.eventListKey;
	}
	
	public int getLoggerSerialnumber(){
		return this.loggerSerialnumber;
	}
	
	/**
	 * The polygon is tested first, and the ellipse only when the polygon is null. With neither
	 * shape set, the result is false.
	 */
	public boolean isPointIn(Point point)
	{
		if(this.positionPoly != null)
		{
			if(this.positionPoly.contains(point))
				return true;
			else
				return false;
		}
		else
			if(this.postionElips != null)
			{
				if(this.postionElips.contains(point))
					return true;
				else
					return false;
			}
			else
				return false;
	}
	
	public boolean equals(Object other){
	  if(this == other)
		  return true;
	  
	  if(!(other instanceof EventTarget))
		  return false;
	  
	  EventTarget otherS = (EventTarget) other;
	  
	  // Color and shapes are compared by reference, so distinct but equal-valued objects make the
	  // targets unequal.
	  if( this.color != otherS.color)
		  return false;
	  if( this.positionPoly != otherS.positionPoly)
		  return false;
	  if( this.postionElips != otherS.postionElips)
		  return false;
	  
	  return true;
	}
}
