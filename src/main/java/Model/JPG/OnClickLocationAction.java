package Model.JPG;

import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.TargetEvent;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Ein Objekt dieser Klasse wird in Objekten der {@link EventTarget} 
 * Klasse gespeichert, um auf Mausklicks zu reagieren.
 * 
 */
public class OnClickLocationAction implements JpgEventListener
{
	/**
	 * Lokale Referenz zum Objekt der Klasse DistrictTree2
	 */
	private DistrictTree2 tree;

	/**
	 * Name des Locationobjekts, welches bei Klick ausgewählt wird
	 */
	private String locationName = "";

	/**
	 * Name des Districtobjketes, in welchem das Locationobjekt liegt
	 * 
	 */
	private String districtName = "";

	/**
	 * Konstruktor
	 * 
	 * @param districtName Name des Districtobjektes, in welchem das Locationobjekt liegt
	 * @param locationName Name des Locationobjekts, welches bei Klick ausgewählt wird
	 * @param tree Lokale Referenz zum Objekt der Klasse DistrictTree2
	 */
	public OnClickLocationAction(String districtName, String locationName, DistrictTree2 tree) 
	{

		//Lokale Variablesetzung
		this.locationName = locationName;
		this.tree = tree;
		this.districtName = districtName;
	}

	/**
	 * Event Handler für alle Events bei denen OnClickLocationAction als TargetListener gesetzt.
	 * 
	 * <br><br>Markiert den Knoten des Baums, der das Locationobjekt darstellt.
	 */
	@Override
	public void handelEvent(TargetEvent evt) 
	{
		// Locations are searched only when the root of the tree is a district node. Otherwise the
		// click does nothing.
		if (tree.isDistrict( (DefaultMutableTreeNode) tree.getModel().getRoot())) 
		{
			// Null means no node with this location name was found below the root, and the current
			// selection stays unchanged.
			DefaultMutableTreeNode selectedNode = tree.getLocation( (DefaultMutableTreeNode) tree.getModel().getRoot(), locationName);

			if (selectedNode != null) 
			{
				tree.requestFocusInWindow();
				// The path runs from the root down to the found node, which is the form
				// setSelectionPath expects.
				TreePath path = new TreePath(selectedNode.getPath());
				tree.setSelectionPath(path);
			}
		}
	}

	/**
	 * Setzt den Namen des {@link Location Objekts}
	 * 
	 * @param locationName Name des {@link Location Objekts}
	 */
	public void setLocationName(String locationName) 
	{
		this.locationName = locationName;
	}

	/**
	 * Setzt den Namen des {@link District Objekts}
	 * 
	 * @param districtName Name des {@link District Objekts}
	 */
	public void setDistrictName(String districtName) 
	{
		this.districtName = districtName;
	}

	/**
	 * Liefert den Namen des {@link Location Objekts}
	 * 
	 * @return den Namen des {@link Location Objekts}
	 */
	public String getLocationName() 
	{
		return locationName;
	}

	/**
	 * Liefert den Namen des {@link District Objekts}
	 * 
	 * @return den Namen des {@link District Objekts}
	 */
	public String getDistrictName() 
	{
		return districtName;
	}

	/**
	 * Prüft auf Gleichheit von obj mit diesem Objekt.
	 * True bei Referenzgleichheit oder wenn Location- und
	 * Districtname dieselben Referenzen sind, false sonst.
	 * 
	 * @param obj Das zutestende Objekt
	 * @return true oder false, je nach dem ob obj gleich diesem Objekt ist oder nicht.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (!(obj instanceof OnClickLocationAction))
			return false;
		final OnClickLocationAction other = (OnClickLocationAction) obj;
		if (locationName != other.locationName)
			return false;
		if (districtName != other.districtName)
			return false;

		return true;
	}
}
