package View.GuiProjekt.District;

import Model.JPG.JpgCanvas;
import Model.Project.ColorChooser;

/**
 * Projektkarte eines JPG-Projektes (JpgCanvas) mit Werkzeugleiste.
 * <br>Das Bild ist beim Erzeugen der JpgCanvas bereits geladen, die gespeicherten
 * Bezirke werden sofort gezeichnet.
 */
public class GuiJPGDistrictPanel extends MapDistrictPanel {

    /**
     * These flags are static, so they are shared by all JPG panels, outlive a replaced panel and
     * are separate from the SVG panel's flags.
     */
    private static boolean createDistrictFlag = false;
    private static boolean removeDistrictFlag = false;

    public GuiJPGDistrictPanel(JpgCanvas jpgCanvas, int dayVersion) {
        super(jpgCanvas);
        // Districts are drawn at once, since the image is already loaded.
        jpgCanvas.loadDistricts(ColorChooser.getInstance());
    }

    /** @return (boolean), true, wenn der Modus "Bezirk zeichnen" aktiv ist. */
    public static boolean getCreateDistrictFlag() {
        return createDistrictFlag;
    }

    /** @return (boolean), true, wenn der Modus "Bezirk löschen" aktiv ist. */
    public static boolean getRemoveDistrictFlag() {
        return removeDistrictFlag;
    }

    protected boolean getCreateFlag() {
        return createDistrictFlag;
    }

    /**
     * These setters write the static fields, so the modes show up in getCreateDistrictFlag and
     * getRemoveDistrictFlag from anywhere.
     */
    protected void setCreateFlag(boolean flag) {
        createDistrictFlag = flag;
    }

    protected void setRemoveFlag(boolean flag) {
        removeDistrictFlag = flag;
    }
}
