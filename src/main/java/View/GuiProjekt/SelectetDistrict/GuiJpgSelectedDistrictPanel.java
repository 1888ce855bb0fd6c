/*
 * Shows an opened district of a JPG project. The superclass provides the district tree, the tool
 * bar and the view area, and this class adds the district's JpgCanvas with zoom, move, print,
 * load-picture and table-view buttons. The canvas is given the same tree before it loads its
 * locations, and then becomes the view. One anonymous listener routes the four action buttons; the
 * table button saves TABLE_VIEWING for this district and swaps the panel in GuiSelectedDistrict.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.District;
import Model.JPG.JpgCanvas;
import Model.JPG.OnClickDistrictAction;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import View.GuiSelectedDistrict;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Geöffneter Bezirk eines JPG-Projektes: das eigene Bild des Bezirkes (JpgCanvas)
 * mit seinen Standorten und der Bezirksbaum.
 */
public class GuiJpgSelectedDistrictPanel extends SelectedDistrictPanel {

    private JpgCanvas jpgCanvas;
    /**
     * The action that opened this district; it is passed on when a picture is loaded and released
     * in clear.
     */
    private OnClickDistrictAction action;
    private JButton zoomInButton = new JButton();
    private JButton zoomOutButton = new JButton();
    private JToggleButton moveButton = new JToggleButton();
    private JButton printButton = new JButton();
    private JButton pictureButton = new JButton();
    private JButton tableButton = new JButton();

    public GuiJpgSelectedDistrictPanel(District district, final JpgCanvas jpgCanvas, int dayVersion, final OnClickDistrictAction action) {
        super(district, dayVersion);
        this.jpgCanvas = jpgCanvas;
        this.action = action;
        // The tree is set before loadLocations, so the canvas loads its locations with the tree
        // already attached.
        jpgCanvas.setDistrictTree(tree);
        jpgCanvas.loadLocations();

        LocationTransform lt = LocationTransform.getInstance();
        jpgCanvas.zoomIn(zoomInButton);
        jpgCanvas.zoomOut(zoomOutButton);
        zoomInButton.setText("+");
        zoomOutButton.setText("-");
        moveButton.setText(lt.getLangValue("DistrictPanelMoveMap", "Karte verschieben"));
        printButton.setText(lt.getLangValue("SelectedDistrictPrint", "Drucken"));
        pictureButton.setText(lt.getLangValue("SelectedDistrictLoadPicture", "Bild laden"));
        tableButton.setText(lt.getLangValue("SelectedDistrictTableView", "Tabellenansicht"));
        ActionListener tools = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == moveButton) {
                    jpgCanvas.setMoveMapFlag(moveButton.isSelected());
                } else if (e.getSource() == printButton) {
                    actionPrintMapButton();
                } else if (e.getSource() == pictureButton) {
                    GuiTabelSelectedDistrictPanel.loadPicture(GuiJpgSelectedDistrictPanel.this, action);
                } else if (e.getSource() == tableButton) {
                    showTable();
                }
            }
        };
        moveButton.addActionListener(tools);
        printButton.addActionListener(tools);
        pictureButton.addActionListener(tools);
        tableButton.addActionListener(tools);
        toolBar.add(zoomInButton);
        toolBar.add(zoomOutButton);
        toolBar.add(moveButton);
        toolBar.add(printButton);
        toolBar.add(pictureButton);
        toolBar.add(tableButton);
        setView(jpgCanvas);
    }

    public void updateData() {
        tree.loadLocations();
    }

    public void actionPrintMapButton() {
        PrinterJob job = PrinterJob.getPrinterJob();
        // die Karte auf eine Seite
        Book book = new Book();
        // The canvas itself is the Printable of a one-page Book in the default page format.
        book.append(jpgCanvas, job.defaultPage());
        job.setPageable(book);
        // A cancelled print dialog prints nothing; print errors are logged and not rethrown.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (Exception ex) {
                ProgramProperties.getInstance().loggException("GuiJpgSelectedDistrictPanel actionPrintMapButton Methode", ex);
            }
        }
    }

    private void showTable() {
        try {
            // The key contains the district name; for example, district "Nord" gives
            // "DistrictNordViewing". A failed save is only logged, and the view still switches.
            ProjectProperties.getInstance().setProperty("District" + district.getName() + "Viewing", "TABLE_VIEWING");
            ProjectProperties.getInstance().saveProperties();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiJpgSelectedDistrictPanel showTable Methode", ex);
        }
        GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(district, dayVersion, "Jpg_Map_Version"));
    }

    public void clear() {
        // Releases the opening action before the canvas is cleared and the components are removed.
        action.onClickDistrictClear();
        jpgCanvas.clear();
        removeAll();
    }
}
