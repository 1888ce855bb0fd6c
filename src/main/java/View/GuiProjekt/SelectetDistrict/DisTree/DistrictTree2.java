package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Bezirksbaum: der Bezirk als Wurzel, seine Standorte als Blätter.
 * <br>Standorte werden hier angelegt, umbenannt und gelöscht; die Auswahl eines
 * Standortes, das Umbenennen und das Löschen werden über den
 * LocationEventMulticaster an die Karten gemeldet. Ein Standortknoten kann auf die
 * Karte gezogen werden (die Drop-Ziele der Karten lesen die Auswahl des Baumes).
 */
public class DistrictTree2 extends JTree implements TreeSelectionListener {

    private District district;
    private DefaultMutableTreeNode root;

    public DistrictTree2(District district) {
        this.district = district;
        // The root holds the District; every child is a Location leaf created with allowsChildren
        // false.
        root = new DefaultMutableTreeNode(district);
        setModel(new DefaultTreeModel(root));
        loadLocations();
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setDragEnabled(true);
        addTreeSelectionListener(this);
        // Shows the names rather than the toString() of the user objects.
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                Object user = ((DefaultMutableTreeNode) value).getUserObject();
                if (user instanceof Location) {
                    value = ((Location) user).getName();
                } else if (user instanceof District) {
                    value = ((District) user).getName();
                }
                return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            }
        });
    }

    /** Baut die Standortknoten aus den Standorten des Bezirkes neu auf. */
    public void loadLocations() {
        root.removeAllChildren();
        List<Location> locations = new ArrayList<Location>(district.getLocations().values());
        // Sorted by the natural order of Location. Nodes added later by addLocation go at the end
        // until the next reload.
        Collections.sort(locations);
        for (Location loc : locations) {
            root.add(new DefaultMutableTreeNode(loc, false));
        }
        ((DefaultTreeModel) getModel()).reload();
    }

    public boolean isDistrict(DefaultMutableTreeNode node) {
        return node != null && node.getUserObject() instanceof District;
    }

    public boolean isLocation(DefaultMutableTreeNode node) {
        return node != null && node.getUserObject() instanceof Location;
    }

    /** Sucht unter <i>root</i> den Knoten des Standortes mit dem Namen <i>name</i>. */
    public DefaultMutableTreeNode getLocation(DefaultMutableTreeNode root, String name) {
        // Searches only the direct children of root and matches the name exactly, including case.
        // Returns null when nothing matches.
        for (Enumeration en = root.children(); en.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            if (isLocation(node) && ((Location) node.getUserObject()).getName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    public District getDistrict() {
        return district;
    }

    /** @return (Location), ausgewählter Standort oder null. */
    public Location getSelectedLocation() {
        // Null both when nothing is selected and when the district root is selected.
        TreePath path = getSelectionPath();
        if (path != null && isLocation((DefaultMutableTreeNode) path.getLastPathComponent())) {
            return (Location) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        }
        return null;
    }

    /** Meldet die Auswahl eines Standortes (oder null) an die Karten. */
    public void valueChanged(TreeSelectionEvent e) {
        // Also fires on deselection, with a null location, so the maps can drop their marking.
        LocationEventMulticaster.getInstance().selectLocation(
                new SelectLocationEvent(this, SelectLocationEvent.SELECT_LOCATION_SUCCEEDED, getSelectedLocation(), false));
    }

    /** @return (boolean), true, wenn der Bezirk schon einen Standort dieses Namens hat. */
    public boolean existLocationName(String name) {
        // Compares ignoring case, unlike getLocation, which matches the exact name.
        for (Location loc : district.getLocations().values()) {
            if (loc.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Legt einen neuen Standort (ohne Lage, blau = ohne Logger) an und wählt ihn aus. */
    public Location addLocation(String name) {
        // Callers check existLocationName first, because the map is keyed by name and put would
        // replace an existing entry under that key.
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        Location loc = new Location(name, district, Color.blue);
        pm.makePersistent(loc);
        district.getLocations().put(name, loc);
        pm.currentTransaction().commit();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(loc, false);
        ((DefaultTreeModel) getModel()).insertNodeInto(node, root, root.getChildCount());
        // Selecting the new node fires valueChanged, so the maps learn of it at once.
        setSelectionPath(new TreePath(node.getPath()));
        return loc;
    }

    /** Benennt einen Standort um und meldet das an die Karten. */
    public void renameLocation(Location loc, String name) {
        // The map is keyed by name, so the entry must be removed under the old name before setName
        // and put back under the new one. The node is then looked up by the new name.
        String oldName = loc.getName();
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        district.getLocations().remove(oldName);
        loc.setName(name);
        district.getLocations().put(name, loc);
        pm.currentTransaction().commit();
        ((DefaultTreeModel) getModel()).nodeChanged(getLocation(root, name));
        LocationEventMulticaster.getInstance().renameLocation(
                new RenameLocationEvent(this, RenameLocationEvent.RENAME_LOCATION_SUCCEEDED, loc, oldName));
    }

    /** Löscht einen Standort; seine Markierung verschwindet von der Karte. */
    public void deleteLocation(Location loc) {
        // The node is looked up while the location still has its name and is still stored.
        DefaultMutableTreeNode node = getLocation(root, loc.getName());
        // Clearing fires a null selection to the maps before the location goes away.
        clearSelection();
        // Only a placed location has a marking to remove. It is identified by its position, x then
        // y joined by ':', together with the district name.
        if (loc.hasPosition()) {
            LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this,
                    DeleteLocationEvent.DELETE_LOCATION_SUCCEEDED,
                    loc.getPosition().getX() + ":" + loc.getPosition().getY(), district.getName()));
        }
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        district.getLocations().remove(loc.getName());
        pm.deletePersistent(loc);
        pm.currentTransaction().commit();
        if (node != null) {
            ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
        }
    }

    /**
     * Nimmt die Messwerte des Loggers, die noch in keinem Bezirk sind, in den Bezirk und setzt
     * den Logger auf den Standort; der Standort bekommt die Farbe seines Zustandes.
     * @param dayVersion (int), Tagesversion des Projekts (1, 14 oder 21). */
    public void setLogger(Location loc, AcousticLogger logger, int dayVersion) {
        // Attaches the logger and moves into this district only those of its values that have no
        // district yet; values already in a district keep it. :ttl is bound to logger.
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        Query q = pm.newQuery(MeasuredValue.class, "log == :ttl && district == null");
        Collection values = (Collection) q.execute(logger);
        for (Object value : values) {
            ((MeasuredValue) value).setDistrict(district);
        }
        q.close(values);
        loc.setAcousticLogger(logger);
        // This must be committed before setLocationState, because a JDO transaction cannot begin
        // while it is still active.
        pm.currentTransaction().commit();
        setLocationState(loc, new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), 0, dayVersion));
    }

    /** Nimmt den Logger vom Standort; der Standort ist wieder blau (ohne Logger). */
    public void removeLogger(Location loc) {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        loc.deleteAcousticLogger();
        // Committed here for the same reason, since setLocationState begins its own transaction.
        pm.currentTransaction().commit();
        setLocationState(loc, Color.blue);
    }

    /** Speichert die Farbe des Standortes und meldet den neuen Zustand an die Karten. */
    private void setLocationState(Location loc, Color color) {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        loc.setColor(color);
        pm.currentTransaction().commit();
        // The tree node is refreshed only if it exists; the event to the maps is sent either way.
        DefaultMutableTreeNode node = getLocation(root, loc.getName());
        if (node != null) {
            ((DefaultTreeModel) getModel()).nodeChanged(node);
        }
        LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 0, loc));
    }

    /** Löst den Baum von Bezirk und Listenern. */
    public void clear() {
        removeTreeSelectionListener(this);
        root.removeAllChildren();
        // After this the tree has no district, and methods that read it must not be called.
        district = null;
    }
}
