package View.GuiProjekt.District;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;

import javax.swing.JPanel;

/**
 * Gemeinsamer Typ der Inhalte des Projektfensters GuiDistrict
 * (SVG-Karte, JPG-Karte oder Tabelle der Bezirke).
 */
public abstract class DistrictPanel extends JPanel {

    /** Gibt Karte, Listener und belegte Farben frei, wenn das Panel ersetzt oder geschlossen wird. */
    public abstract void clear();

    /** Gibt die von den Bezirken des Projektes belegten Farben im ColorChooser wieder frei. */
    protected void enableDistrictColors() {
        for (District dis : DistrictList.getInstance()) {
            if (dis.getColor() != null) {
                ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(
                        new ColorChancheEvent(this, ColorChancheEvent.ENABLE_COLOR, dis.getColor()));
            }
        }
    }
}
