/*
 * Shows an opened district of an SVG project: the district's SvgCanvas, with zoom, move, print and
 * table-view buttons on the superclass tool bar beside the district tree. Locations can only be
 * drawn once Batik's UpdateManager exists, so loadLocations is tried both from the managerStarted
 * callback and from updateData. The locationsLoaded flag lets only the first successful attempt
 * draw them. Printing takes two calls: the first asks the canvas to build a print image, and a
 * later call prints it. The table button saves TABLE_VIEWING for this district and swaps the panel
 * in GuiSelectedDistrict.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.District;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.OnClickDistrictAction;
import Model.SVG.SvgCanvas;

import View.GuiSelectedDistrict;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.apache.batik.bridge.UpdateManagerAdapter;
import org.apache.batik.bridge.UpdateManagerEvent;

/**
 * Geöffneter Bezirk eines SVG-Projektes: die auf den Bezirk beschnittene Karte
 * (SvgCanvas) mit seinen Standorten und der Bezirksbaum.
 */
public class GuiSvgSelectedDistrictPanel extends SelectedDistrictPanel {

    private SvgCanvas svgCanvas;
    private OnClickDistrictAction action;
    /**
     * Set once the locations are drawn and never reset, so later calls to loadLocations do
     * nothing.
     */
    private boolean locationsLoaded = false;
    /**
     * True between the call that started building the print image and the next call of
     * actionPrintMapButton.
     */
    private boolean printRequested = false;
    private JButton zoomInButton = new JButton();
    private JButton zoomOutButton = new JButton();
    private JToggleButton moveButton = new JToggleButton();
    private JButton printButton = new JButton();
    private JButton tableButton = new JButton();

    public GuiSvgSelectedDistrictPanel(final SvgCanvas svgCanvas, District district, OnClickDistrictAction action, int dayVersion) {
        super(district, dayVersion);
        this.svgCanvas = svgCanvas;
        this.action = action;
        svgCanvas.setDistrictTree(tree);
        // die Karte wird beim Einpassen in das Fenster nach dem Laden nicht zusätzlich verschoben
        svgCanvas.setRecenterOnResize(false);

        LocationTransform lt = LocationTransform.getInstance();
        svgCanvas.zoomIn(zoomInButton);
        svgCanvas.zoomOut(zoomOutButton);
        zoomInButton.setText("+");
        zoomOutButton.setText("-");
        moveButton.setText(lt.getLangValue("DistrictPanelMoveMap", "Karte verschieben"));
        printButton.setText(lt.getLangValue("SelectedDistrictPrint", "Drucken"));
        tableButton.setText(lt.getLangValue("SelectedDistrictTableView", "Tabellenansicht"));
        ActionListener tools = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == moveButton) {
                    svgCanvas.setMoveMapFlag(moveButton.isSelected());
                } else if (e.getSource() == printButton) {
                    actionPrintMapButton();
                } else if (e.getSource() == tableButton) {
                    showTable();
                }
            }
        };
        moveButton.addActionListener(tools);
        printButton.addActionListener(tools);
        tableButton.addActionListener(tools);
        toolBar.add(zoomInButton);
        toolBar.add(zoomOutButton);
        toolBar.add(moveButton);
        toolBar.add(printButton);
        toolBar.add(tableButton);

        // managerStarted fires once the canvas accepts dynamic updates, the earliest point at
        // which locations can be drawn.
        svgCanvas.addUpdateManagerListener(new UpdateManagerAdapter() {
            public void managerStarted(UpdateManagerEvent e) {
                loadLocations();
                // die erste Darstellung kann noch für die Karte ohne Fenstergröße eingepasst sein
                svgCanvas.setRenderingTransform(svgCanvas.getRenderingTransform());
            }
        });
        setView(svgCanvas);
    }

    /** Zeichnet die Standorte, sobald die Karte dynamisch bearbeitet werden kann (einmal). */
    private synchronized void loadLocations() {
        // Synchronized because managerStarted runs on Batik's update thread while updateData may
        // be called from another thread; without an update manager the call does nothing and a
        // later caller retries.
        if (!locationsLoaded && svgCanvas.getUpdateManager() != null) {
            locationsLoaded = true;
            svgCanvas.loadLocations();
            // The progress bar is stopped only here, after the locations are drawn.
            svgCanvas.getProcessBar().stopProcessingBar();
        }
    }

    public void updateData() {
        tree.loadLocations();
        // Rebuilds the tree, and draws the locations if the map has become ready but they are not
        // yet drawn.
        loadLocations();
    }

    /** Erzeugt das Druckbild (ImageSVGWrapperThread ruft diese Methode danach erneut auf) und druckt es. */
    public void actionPrintMapButton() {
        // Example: the first click finds no image, so it sets printRequested and starts
        // initPrinting, and the next call finds the image and prints. If that next call still
        // finds no image, printRequested is reset, so a further click starts over.
        if (svgCanvas.getPrintImage() != null) {
            printRequested = false;
            PrinterJob job = PrinterJob.getPrinterJob();
            // die Karte auf eine Seite
            Book book = new Book();
            // The canvas is the Printable of a one-page Book in the default page format; a
            // cancelled dialog prints nothing.
            book.append(svgCanvas, job.defaultPage());
            job.setPageable(book);
            if (job.printDialog()) {
                try {
                    job.print();
                } catch (Exception ex) {
                    ProgramProperties.getInstance().loggException("GuiSvgSelectedDistrictPanel actionPrintMapButton Methode", ex);
                }
            }
        } else if (!printRequested) {
            printRequested = true;
            svgCanvas.initPrinting();
        } else {
            printRequested = false;
        }
    }

    private void showTable() {
        try {
            // The key contains the district name; for example, district "Nord" gives
            // "DistrictNordViewing". A failed save is only logged, and the view still switches.
            ProjectProperties.getInstance().setProperty("District" + district.getName() + "Viewing", "TABLE_VIEWING");
            ProjectProperties.getInstance().saveProperties();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSvgSelectedDistrictPanel showTable Methode", ex);
        }
        GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(district, dayVersion, "Svg_Map_Version"));
    }

    public void clear() {
        // Releases the opening action before the canvas is cleared and the components are removed.
        action.onClickDistrictClear();
        svgCanvas.clear();
        removeAll();
    }
}
