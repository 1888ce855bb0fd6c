package View.GuiProjekt.District;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.jdo.JDOHelper;
import javax.swing.JPanel;

/**
 * Gemeinsamer Typ der Inhalte des Projektfensters GuiDistrict
 * (SVG-Karte, JPG-Karte oder Tabelle der Bezirke).
 */
public abstract class DistrictPanel extends JPanel {

    /**
     * A Set, so each colour is released only once. Entries added earlier stay even after their
     * districts are gone.
     */
    private Set<Color> usedColors = new HashSet<Color>();

    /** Gibt Karte, Listener und belegte Farben frei, wenn das Panel ersetzt oder geschlossen wird. */
    public abstract void clear();

    /** Merkt sich die Farben der (nicht gelöschten) Bezirke des Projektes
     *  (aus einer Kopie der Liste: Batiks Thread fügt neue Bezirke währenddessen hinzu). */
    protected void rememberDistrictColors() {
        // This iterates over an array copy, so districts added concurrently cause no
        // ConcurrentModificationException.
        for (District dis : DistrictList.getInstance().toArray(new District[0])) {
            // Deleted districts and districts without a colour are skipped.
            if (!JDOHelper.isDeleted(dis) && dis.getColor() != null) {
                usedColors.add(dis.getColor());
            }
        }
    }

    /** Gibt die von den Bezirken des Projektes belegten Farben im ColorChooser wieder frei
     *  (auch die von Bezirken, die mit dem Projekt schon gelöscht sind). */
    protected void enableDistrictColors() {
        // Colours are collected again right before release, so districts added since the last call
        // are included.
        rememberDistrictColors();
        for (Color color : usedColors) {
            ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(
                    new ColorChancheEvent(this, ColorChancheEvent.ENABLE_COLOR, color));
        }
    }
}
