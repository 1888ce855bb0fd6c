package Model.JPG;

import Model.AcousticLogger;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Location;
import Model.Properties.ProgramProperties;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Ellipse2D;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Dieser Drop-Target-Handler wird fuer die Klasse JPGCanvas verwendet. <br>
 * 
 *  Die Verantwortlichkeiten dieser Klasse ist die Koordination <br>
 *  zwischen dem TargetHandler (Picture) und dem Model.
 *  
 * Die Aenderungen an den Locations werden in Transaktionen des PersistenceManagers ausgefuehrt.
 */

public class JpgDropTarget implements DropTargetListener 
{
	DropTarget target = null;
	JpgCanvas can = null;
	
	public JpgDropTarget(JpgCanvas c)
	{
		this.can = c;
		this.target = new DropTarget( can, this );
	}
	
	private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDragEvent e)
	{
		// A node must be selected in the district tree, because the dragged item is read from the
		// tree selection and not from the transferable.
		TreePath path = can.getDistrictTree().getSelectionPath();
		DefaultMutableTreeNode old = (DefaultMutableTreeNode) path.getLastPathComponent();
		
		return old;
	}
	
	private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDropEvent e)
	{
		TreePath path = can.getDistrictTree().getSelectionPath();
		DefaultMutableTreeNode old = (DefaultMutableTreeNode) path.getLastPathComponent();
		
		return old;
	}
	
	
	/**
	 * Diese Methode ueberschreibt die DragEnter Methode die nichts macht.
	 */
	public void dragEnter(DropTargetDragEvent e) {
	}
	
	/**
	 * Diese Methode ueberschreibt die DragExit Methode die nichts macht.
	 */
	public void dragExit(DropTargetEvent e){
		
	}
	
	/**
	 * Diese Methode ueberschreibt die DragOver Methode und akzeptiert den Drag nur
	 * fuer eine Location ueber dem Bild.
	 */
	public void dragOver(DropTargetDragEvent e) {
		DefaultMutableTreeNode old = this.getOldNodeForEvent(e);
		// Only a Location node over the image accepts the drag, and only as a copy.
		if(can.getDistrictTree().isLocation(old) && can.isPointOverImage(e.getLocation()) )
			e.acceptDrag(DnDConstants.ACTION_COPY);
		else 
			e.rejectDrag();
	}
	
	/**
	 * Diese Methode ueberschreibt die Drop Methode
	 */
	public void drop(DropTargetDropEvent e) {
		
		DefaultMutableTreeNode old = this.getOldNodeForEvent(e);
		// Both checks are always evaluated because of the single |; the cursor is reset before the
		// drop is rejected.
		if ((can.getDistrictTree().isLocation(old) == false) | (can.isPointOverImage(e.getLocation()) == false)){
			can.setCursor(Cursor.getDefaultCursor());
			e.rejectDrop();
			return;
		}
		
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

		//Objekt holen
		Location loc = (Location) old.getUserObject();
		// A Location without a position is being placed for the first time.
		if( loc != null && loc.hasPosition() == false)
		{//punkt wird auf der Karte gedroppt
			pm.currentTransaction().begin();
			
			//Setze die Position und erzeuge akzeptanz
			loc.setPosition( can.getTransformedPoint(e.getLocation()) );
			OnClickLocationAction lisner = new OnClickLocationAction(loc.getDistrict().getName(), loc.getName(), can.getDistrictTree());
			// This is a 30x30 circle centred on the position, e.g. position (100,200) gives bounds
			// (85,185,30,30).
			Ellipse2D.Float circle = new Ellipse2D.Float((float)loc.getPosition().getX()-15, (float)loc.getPosition().getY()-15, 30, 30);  
			EventTarget et = new EventTarget(circle,loc.getColor());
			et.addJpgEventListener(lisner);
			AcousticLogger logger = loc.getAcousticLogger();
			if(logger != null){
				et.setLoggerSerialnumber(logger.getSerialNumber());
			}
			// The listener key is "x:y" built from doubles, e.g. "100.0:200.0"; the delete event
			// for a moved location builds its key the same way.
			can.getLocationListener().put(new Double(loc.getPosition().getX())+":"+new Double(loc.getPosition().getY()) , lisner);
			
			can.addEventTarget(et);		
			can.updateUI();
			can.setCursor(Cursor.getDefaultCursor());
			e.acceptDrop(DnDConstants.ACTION_COPY);
			e.dropComplete(true);
			
			//neue Location markieren
			can.selectLocation(new SelectLocationEvent( this, SelectLocationEvent.SELECT_LOCATION_SUCCEEDED, loc, false));
			// In this branch the commit comes after the marker, the UI update and the selection.
			pm.currentTransaction().commit();
			can.getDistrictTree().updateUI();
		}
		else// wenn es eine alte location ist
			if (loc != null && loc.hasPosition() == true)
			{
				//alte Markierung entfernen
				LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this, DeleteLocationEvent.DELETE_LOCATION_SUCCEEDED, (loc.getPosition().getX()+":"+loc.getPosition().getY()), loc.getDistrict().getName()));
				
				//jetzt wird der Drop erlaubt
				pm.currentTransaction().begin();
				//Setze die Position und erzeuge akzeptanz
				loc.setPosition( can.getTransformedPoint(e.getLocation()) );
				// Marks position as dirty so the commit writes it even if JDO does not detect the
				// change by itself.
				JDOHelper.makeDirty(loc, "position");
				e.acceptDrop(DnDConstants.ACTION_COPY);
				e.dropComplete(true);
				pm.currentTransaction().commit();
				// Reloads the persistent instances after the commit, before the new position is
				// read for the marker.
				pm.refreshAll();
				
				// The old marker was already removed under the old "x:y" key before the move; here
				// the new one is built the same way as in the first-placement branch.
				OnClickLocationAction lisner = new OnClickLocationAction(loc.getDistrict().getName(), loc.getName(), can.getDistrictTree());
				Ellipse2D.Float circle = new Ellipse2D.Float((float)loc.getPosition().getX()-15, (float)loc.getPosition().getY()-15, 30, 30);  
				EventTarget et = new EventTarget(circle,loc.getColor());
				et.addJpgEventListener(lisner);
				AcousticLogger logger = loc.getAcousticLogger();
				if(logger != null){
					et.setLoggerSerialnumber(logger.getSerialNumber());
				}
				can.getLocationListener().put(new Double(loc.getPosition().getX())+":"+new Double(loc.getPosition().getY()) , lisner);
				
				can.addEventTarget(et);		
				can.updateUI();
				can.setCursor(Cursor.getDefaultCursor());
				
				//neue Location markieren
				can.selectLocation(new SelectLocationEvent( this, SelectLocationEvent.SELECT_LOCATION_SUCCEEDED, loc, false));
				
			}else{
				// Reached only when the selected node holds no Location object.
				can.setCursor(Cursor.getDefaultCursor());
				e.rejectDrop();
			}
	}	
	
	/**
	 * Diese Methode ueberschreibt die DragActionChanged Methode die nichts macht.
	 */
	public void dropActionChanged(DropTargetDragEvent e) {
		
	}
	
	
}
