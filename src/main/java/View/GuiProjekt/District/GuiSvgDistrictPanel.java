package View.GuiProjekt.District;

import Model.Project.ColorChooser;
import Model.SVG.SvgCanvas;

import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.batik.bridge.UpdateManagerAdapter;
import org.apache.batik.bridge.UpdateManagerEvent;

/**
 * Projektkarte eines SVG-Projektes (SvgCanvas) mit Werkzeugleiste.
 * <br>Die gespeicherten Bezirke werden gezeichnet, sobald die Karte dynamisch
 * bearbeitet werden kann.
 */
public class GuiSvgDistrictPanel extends MapDistrictPanel {

    /**
     * These flags are static, so they are shared by all SVG panels and independent of the JPG
     * panel's flags.
     */
    private static boolean createDistrictFlag = false;
    private static boolean removeDistrictFlag = false;
    /**
     * This flag is per instance, so each new panel loads its districts once.
     */
    private boolean districtsLoaded = false;

    public GuiSvgDistrictPanel(final SvgCanvas svgCanvas, int dayVersion) {
        super(svgCanvas);
        // Batik allows changes to the document only once the update manager runs, so districts are
        // loaded here rather than in the constructor.
        svgCanvas.addUpdateManagerListener(new UpdateManagerAdapter() {
            public void managerStarted(UpdateManagerEvent e) {
                // The flag keeps a later managerStarted event from drawing the districts a second
                // time.
                if (!districtsLoaded) {
                    districtsLoaded = true;
                    svgCanvas.loadDistricts(ColorChooser.getInstance());
                }
            }
        });
        // If loading fails, managerStarted never comes, so the progress bar is stopped here so it
        // does not keep running.
        svgCanvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
            public void documentLoadingFailed(SVGDocumentLoaderEvent e) {
                svgCanvas.getProcessBar().stopProcessingBar();
            }
        });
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

    protected void setCreateFlag(boolean flag) {
        createDistrictFlag = flag;
    }

    protected void setRemoveFlag(boolean flag) {
        removeDistrictFlag = flag;
    }
}
