/*
 * Lets the user place or move a location on a district's SVG canvas by dragging it from the
 * district tree. A drag is accepted only when the tree's selected node is a location and the
 * pointer, mapped back through the inverse viewBox transform, lies inside the district's polygon.
 * On drop, the mapped point is stored as the location's position in a JDO transaction. A circle
 * marker is then added to the "Locations" group on Batik's update queue, with a click listener
 * registered in the canvas's map under an "x:y" key. The location is then selected. For an already
 * placed location, a delete event for its old key is sent first.
 */
package Model.SVG;

import Model.District;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Location;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;

public class SvgDropTarget2 implements DropTargetListener {

    /**
     * Constructing the DropTarget with the canvas and this listener registers it as the canvas's
     * drop target, so the field only keeps a reference to it.
     */
    DropTarget target=null;
    SvgCanvas can=null;
    
    public SvgDropTarget2(SvgCanvas can)
    {
    	this.can=can;
    	target=new DropTarget(this.can, this);
    }
    
    /**
     * The dragged item is taken from the tree's current selection, not from the transferable, so a
     * node must be selected while dragging.
     */
    private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDragEvent dtde) 
    {
        return((DefaultMutableTreeNode)can.getDistrictTree().getSelectionPath().getLastPathComponent());
    }

    /**
     * hole den Knoten um zu sehen was für eine Art es ist
     * @param dtde DropTargetDropEvent
     * @return DefaultMutableTreeNode
     */
    private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDropEvent dtde) 
    {
        return((DefaultMutableTreeNode)can.getDistrictTree().getSelectionPath().getLastPathComponent());
    }
	/**
	 * Nothing happens on enter; dragOver decides acceptance on every move.
	 */
	public void dragEnter(DropTargetDragEvent dtde) {
		
	}

	public void dragExit(DropTargetEvent dte) {
		
	}

	public void dragOver(DropTargetDragEvent dtde) 
	{
	    DefaultMutableTreeNode oldNode = getOldNodeForEvent(dtde);
	    // Only location nodes may be dropped. Districts or other tree nodes are rejected
	    // regardless of position.
	    if(can.getDistrictTree().isLocation(oldNode))
	    {
	    if(isInDistrict(dtde.getLocation(),can.getDistrictTree()))
	    {
	    	dtde.acceptDrag(DnDConstants.ACTION_COPY);
	    }
	    else
	    {
	    	// da der Ort nicht in den Bezirk hinein gezogen wurde
	    	// wird der drop abgewiesen
	    	dtde.rejectDrag();	
	    }
	    }
	    else
	    {
	    	// denn es ist kein Ort
	    	dtde.rejectDrag();
	    	
	    }
	}
	@Override
	public void drop(final DropTargetDropEvent dtde) 
	{
		// drop repeats the dragOver checks, because acceptance during the drag does not carry over
		// to the drop event.
		final DefaultMutableTreeNode oldNode = getOldNodeForEvent(dtde);
		if((can.getDistrictTree().isLocation(oldNode))&&isInDistrict(dtde.getLocation(),can.getDistrictTree()))
		{
			PersistenceManager pm=ProgramProperties.getInstance().getPersistenceManager();
			Location location=(Location)oldNode.getUserObject();
			// A location without a position is placed for the first time. One that already has a
			// position is moved in the else-if branch, and a null user object is rejected.
			if(location!=null&&(!location.hasPosition()))
			{
				Transaction tx=pm.currentTransaction();
				final Location loc=location;
				tx.begin();
				
				Point point=dtde.getLocation();
				final SVGDocument doc=can.getSVGDocument();
				final Element svgRoot = doc.getDocumentElement();
				AffineTransform trans;
		        	try 
		        	{
						// The viewBox transform maps document units to screen pixels, so its
						// inverse maps the drop pixel back. Example: scale 2 with offset (10,10)
						// turns pixel (50,30) into ((50-10)/2, (30-10)/2) = (20,10).
						trans = can.getViewBoxTransform().createInverse();
					} catch (NoninvertibleTransformException e) 
					{
						dtde.rejectDrop();
						return;
					}
					final Point2D rasterP=trans.transform(point, null);
					// The source is a java.awt.Point rather than a Point2D.Double, so transform
					// allocates a Point2D.Float, which is what this cast relies on.
					loc.setPosition((Point2D.Float)rasterP);
                	dtde.acceptDrop(DnDConstants.ACTION_COPY);
                	dtde.dropComplete(true);
            		tx.commit();
            		can.getDistrictTree().updateUI();
					// DOM changes to a document Batik is rendering run on its update queue, so the
					// marker is added later on that thread and not on the drop thread.
					can.getUpdateManager().getUpdateRunnableQueue(). 
						invokeLater(new Runnable()
					{
					public void run()
					{
					NodeList g = svgRoot.getElementsByTagName("g");	
				        Node g1 = null;
				        for (int i = 0; i < g.getLength(); i++) 
				        {
				            g1 = g.item(i);
				            if ((g1.getAttributes().getNamedItem("id") != null) &&
				                    (g1.getAttributes().getNamedItem("id").getNodeValue().equals("Locations"))) 
				            {
				            	break;
				            }

				            g1 = null;
				        }
				        if(g1!=null)
				        {
							Element g2 = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
			                // The id and the listener key at the put call below both use the "x:y"
			                // form of the stored position. A later move sends a delete event under
			                // that same string.
			                g2.setAttribute("id", loc.getPosition().getX()+":"+loc.getPosition().getY());
			                g2.setAttribute("cx", new Double(rasterP.getX()).toString());
			                g2.setAttribute("cy", new Double(rasterP.getY()).toString());
			                // Fixed marker radius in document units, independent of zoom.
			                g2.setAttribute("r", "3");
			                g2.setAttribute("style", "fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:" + loc.getColorString() + ";");
			                g1.appendChild(g2);			                
			                OnClickLocationAction act=
			                new OnClickLocationAction(loc.getDistrict().getName(),loc.getName(),can.getDistrictTree());
			                can.getLocationListener().put(new Double(loc.getPosition().getX())+":"+new Double(loc.getPosition().getY()),
				                act);
			                ((EventTarget)g2).addEventListener("click", act, false);
			                can.selectLocation(new SelectLocationEvent(this,SelectLocationEvent.SELECT_LOCATION_SUCCEEDED,loc,false));
				        }			            
					}
                	});
            		
            		// Returns right after scheduling, so the marker appears only when the update
            		// queue runs the task.
            		return;
			    }
			else if(location!=null&&location.hasPosition())
			{
				 // The delete event is sent before setPosition, because its key must be built from
				 // the old position.
				 LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this,DeleteLocationEvent.DELETE_LOCATION_SUCCEEDED,location.getPosition().getX()+":"+location.getPosition().getY(),location.getDistrict().getName()));	
				final Location loc=location;
				Transaction t=pm.currentTransaction();
				t.begin();
				Point point=dtde.getLocation();
	        	final SVGDocument doc=can.getSVGDocument();
	        	final Element svgRoot = doc.getDocumentElement();
	        	AffineTransform trans;
	        	try 
	        	{
					trans = can.getViewBoxTransform().createInverse();
				} catch (NoninvertibleTransformException e) 
				{
					dtde.rejectDrop();
					return;
				}
				final Point2D rasterP=trans.transform(point, null);

				loc.setPosition((Point2D.Float)rasterP);
				
				// Marks the position field as modified, so the commit writes the new point.
				JDOHelper.makeDirty(loc,"position");

				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				dtde.dropComplete(true);
                t.commit();
                // Reloads the persistent instances held by this manager from the datastore after
                // the commit.
                pm.refreshAll();
                can.getUpdateManager().getUpdateRunnableQueue(). 
				invokeLater(new Runnable()
        	{
        	public void run()
        	{
            
                NodeList g = svgRoot.getElementsByTagName("g");	
		        Node g1 = null;
		        for (int i = 0; i < g.getLength(); i++) 
		        {
		            g1 = g.item(i);
		            if ((g1.getAttributes().getNamedItem("id") != null) &&
		                    (g1.getAttributes().getNamedItem("id").getNodeValue().equals("Locations"))) 
		            {
		            	break;
		            }

		            g1 = null;
		        }
		        if(g1!=null)
		        {
					Element g2 = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
	                g2.setAttribute("id", loc.getPosition().getX()+":"+loc.getPosition().getY());
	                g2.setAttribute("cx", new Double(rasterP.getX()).toString());
	                g2.setAttribute("cy", new Double(rasterP.getY()).toString());
	                g2.setAttribute("r", "3");
	                g2.setAttribute("style", "fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:" + loc.getColorString() + ";");
	                g1.appendChild(g2);			                
	                OnClickLocationAction act=
	                new OnClickLocationAction(loc.getDistrict().getName(),loc.getName(),can.getDistrictTree());
	                can.getLocationListener().put(new Double(loc.getPosition().getX())+":"+new Double(loc.getPosition().getY()),
		                act);
		                ((EventTarget)g2).addEventListener("click", act, false);
		                can.selectLocation(new SelectLocationEvent(this,SelectLocationEvent.SELECT_LOCATION_SUCCEEDED,loc,false));
			        }
		            
			}
	               });
                can.setPrintImage(null);
			}
			else
			{
				// Reached only when the selected node's user object is null.
				dtde.rejectDrop();
			}
		}
		else
		{
			dtde.rejectDrop();
		}
		
	}
	public void dropActionChanged(DropTargetDragEvent dtde) {
		
	}

	/**
	 * Applies the same inverse viewBox mapping as drop. It returns false when the transform cannot
	 * be inverted or the tree has no district; otherwise it returns whether the district's shape
	 * contains the mapped point.
	 */
	public boolean isInDistrict(Point point,DistrictTree2 tree2)
	{
	    	AffineTransform trans;
		try {
			trans = can.getViewBoxTransform().createInverse();
		} catch (NoninvertibleTransformException e) {
			return false;
		}
		Point2D rasterP=trans.transform(point, null);
		
		District district=tree2.getDistrict();
		if(district==null)
		{
			return false;
		}
		else
		{
			if(district.getPosition().contains(rasterP))
			{
			return true;
			}
			else
			{
				return false;
			}
		}
	}


}
