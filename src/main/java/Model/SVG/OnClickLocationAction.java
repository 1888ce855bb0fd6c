package Model.SVG;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Click listener for a location marker. It selects the tree node named locationName and gives the
 * tree the focus.
 */
public class OnClickLocationAction implements EventListener
{
	private DistrictTree2 tree;
	private String locationName="";
	private String districtName="";
	/**
	 * Konstruktor
	 * @param districtName String
	 * @param locationName String
	 * @param tree DistrictTree2
	 */
	public OnClickLocationAction(String districtName,String locationName, DistrictTree2 tree) 
	{
		this.locationName=locationName;
		this.tree=tree;
		this.districtName=districtName;
	}

	public void handleEvent(Event evt) 
	{
	  // Nothing happens unless the tree root is a district, or when no node has this name.
	  if(tree.isDistrict((DefaultMutableTreeNode)tree.getModel().getRoot()))
	  {
		DefaultMutableTreeNode node=tree.getLocation((DefaultMutableTreeNode)tree.getModel().getRoot(),locationName);
		if(node!=null)
		{
		tree.requestFocusInWindow();
		tree.setSelectionPath(new TreePath(node.getPath()));
		}
	  }
	}
	/**
	 * Setzt einen Ortnamen
	 * @param locationName String
	 */
	public void setLocationName(String locationName)
	{
		this.locationName = locationName;
	}
	/**
	 * Setzt einen Bezirknamen
	 * @param districtName String
	 */
	public void setDistrictName(String districtName)
	{
		this.districtName = districtName;
	}
	/**
	 * Gibt den derzeitigen Ortsnamen zurück
	 * @return String
	 */
	public String getLocationName()
	{
		return locationName;
	}
	/**
	 * Gibt den derzeitigen Bezirknamen zurück
	 * @return String
	 */
	public String getDistrictName()
	{
		return districtName;
	}	
}
