/*
 * Shows an SVG map on a Batik canvas and keeps the map's DOM in step with the district list and
 * its locations. loadDistricts and loadLocations build polygon and circle elements with click
 * actions. A run of paintDistrictPoint calls, rubber-banded by paintMoveLine, collects vertices
 * that paintDistrictPolygon turns into a district through the inner drawPolygon runnable. Location
 * events from the LocationEventMulticaster move, rename, recolor or remove markers and a selection
 * frame. Changes to the live document are queued through schedule on Batik's update manager queue,
 * so the document must be loaded first. The doc, svgRoot, polyInWork and pointNodes fields carry
 * state between calls.
 */
package Model.SVG;

import Model.District;
import Model.DistrictList;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Project.DistrictInterface;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.DistrictInputDialogs;
import View.Utilities.ProcessingBar;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.batik.bridge.ViewBox;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.AbstractPanInteractor;
import org.apache.batik.swing.svg.JSVGComponent;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.batik.swing.svg.SVGUserAgent;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;

/**
 * Diese Klasse stellt eine Darstellungsklasse für die in der Apache-Bibliothek
 * <i>org.apache.batik.swing</i> enthaltene Klasse <i>JSVGCanvas</i> da.
 * <p>
 * Sie bildet den Arbeitscontainer für eine SVG-Karte.
 */
public class SvgCanvas extends JSVGCanvas implements DistrictInterface, TreeLocationListener, Printable {

    /**
     * Document element of doc, reassigned by most entry points before use; the event handlers and
     * their queued runnables read it as last set, so one of the loaders must have run first.
     */
    private Element svgRoot;
    /**
     * Namespace passed to every createElementNS call here, so created elements are real SVG
     * elements that Batik renders.
     */
    private String svgNS = "http://www.w3.org/2000/svg";
    private SVGDocument doc;
    /**
     * Last vertex of the polygon being drawn, in document coordinates; while it is non-null,
     * paintMoveLine queues updates of the rubber-band line, and paintDistrictPolygon sets it back
     * to null.
     */
    private Point2D point;
    /**
     * Latest mouse position in document coordinates, set by paintMoveLine; paintDistrictPoint uses
     * it as the far end of each new red line.
     */
    private double xpos, ypos;
    /**
     * Vertices collected so far for a new district; non-null means a polygon is being drawn, and
     * it is set to null when the polygon is handed to drawPolygon or dropped.
     */
    private PolyInWork polyInWork;
    /**
     * Red marker circles and lines added straight under the root for the polygon in progress, kept
     * so they can all be removed together.
     */
    private NodeVector pointNodes;
    private DistrictTree2 disTree;
    /**
     * District whose locations this canvas shows; an empty value makes loadLocations do nothing,
     * and location events for other districts are ignored by comparing against it.
     */
    private String districtName = "";
    private String loggerName = "";
    /**
     * Click actions of location circles, keyed by the location coordinates written as "x:y", the
     * same text used as the circle id.
     */
    private HashMap<String, OnClickLocationAction> locationListener = null;
    /**
     * Click actions of district polygons, keyed by the district's polygon point string;
     * paintDistrictPolygon uses the key to detach the action of a polygon it replaces.
     */
    private HashMap<String, OnClickDistrictAction> districtListener = null;
    /**
     * Static, so one progress bar is shared by all instances; each constructor that creates a new
     * bar first stops the one referenced here.
     */
    private static ProcessingBar processBar;
    private SvgDropTarget2 dropTarget = null;
    /**
     * Passed unchanged to every OnClickDistrictAction created by this canvas.
     */
    private int dayVersion = 0;
    /**
     * When true, paint draws a red crosshair and the logger name over the map.
     */
    private boolean kreuzFlag = false;
    /**
     * Cached map image for printing; set back to null whenever a location is deleted or recolored
     * so that initPrinting renders it again.
     */
    private BufferedImage printImage;
    /**
     * Read by the replacement pan interactor each time an interaction starts, so mouse panning is
     * only possible while it is true.
     */
    private boolean moveMapFlag;

    /** Dieser Konstruktor wird zur Darstellung von Bezirken, auf einer im Projektfenster angezeigen
     *  SVG-Karte benötigt.
     * @param path (String); In diesem Übergabeparameter wird der Dateipfad übergeben,
     * von welchem die SVG-Karte geladen werden soll.
     * @param dayVersion (int), wird an die Klick-Aktionen der Bezirke weitergereicht. */
    public SvgCanvas(String path, int dayVersion) {

        // Plain Batik canvas with default user agent and interactors.
        super();

        this.dayVersion = dayVersion;
        String langValue;

        // Stops a still running bar before the static reference is overwritten; otherwise that bar
        // would keep running with nothing left to stop it.
        if (processBar != null) {

            processBar.stopProcessingBar();
        }
        langValue = LocationTransform.getInstance().
                getLangValueAsHTML("SvgCanvasLoadMap", "lade Kartenmaterial");
        processBar = new ProcessingBar("");
        processBar.start();
        processBar.setLabel(langValue);

        // A dynamic document gives the canvas an update manager, which schedule needs to queue DOM
        // changes after loading.
        this.setDocumentState(JSVGComponent.ALWAYS_DYNAMIC);
        // Batik loads the file in the background, so getSVGDocument can still be null when the
        // constructor returns; loadDistricts must wait until loading has finished.
        this.setURI(new java.io.File(path).toURI().toString());

        locationListener = new HashMap<String, OnClickLocationAction>();
        districtListener = new HashMap<String, OnClickDistrictAction>();

        // Installs the pan interactor that obeys moveMapFlag; panning starts switched off.
        replacePanInteractor();
        moveMapFlag = false;
    }

    /**
     * Serializes doc with the SVG-to-SVG transcoder into a file named after name with the ".svg"
     * ending at the root of drive c:; any exception is caught and ignored, so the caller gets no
     * sign of failure.
     */
    private void saveDocument(Document doc, String name) {
        SVGTranscoder t = new SVGTranscoder();
        TranscoderInput input = new TranscoderInput(doc);
        try {

            OutputStream ostream = new FileOutputStream("c:" + "/" + name + ".svg");
            OutputStreamWriter writer = new OutputStreamWriter(ostream);
            TranscoderOutput output = new TranscoderOutput(writer);
            t.transcode(input, output);
            ostream.flush();
            ostream.close();
        } catch (Exception ex) {
        }
    }

    /** Diese Methode lädt fertig gezeichnete Bezirke aus dem Datenmodell in das eine im
     * Projektfenster angezeigte SVG-Karte.
     * Dabei werden die von den Bezirken belegten Farben im übergebenen ColorChooser gesperrt. */
    public void loadDistricts(ColorChooser cc) {

        // Records whether the Districts group has to be created and attached, which decides which
        // queued runnable finishes the work.
        boolean groupIsNew = false;
        processBar.setLabel("zeichne Bezirke");
        // With no districts there is nothing to draw, and the else branch only stops the progress
        // bar.
        if (DistrictList.getInstance().size() > 0) {

            // Refreshes doc and svgRoot, which the queued runnables below read.
            doc = this.getSVGDocument();
            svgRoot = doc.getDocumentElement();

            Enumeration en = DistrictList.getInstance().elements();

            Element districtGroup = doc.getElementById("Districts");
            // Final copy of the group found in the map, captured by the second runnable; null when
            // the map has no Districts group.
            final Element existingGroup = districtGroup;

            // Either way the new polygons are collected in a detached group first; only the step
            // that touches the live tree is queued.
            if (districtGroup == null) {
                districtGroup = doc.createElementNS(svgNS, "g");
                districtGroup.setAttribute("id", "Districts");
                groupIsNew = true;
            } else {
                // die Karte hat die Gruppe schon: die Bezirke kommen erst im UpdateManager hinein
                districtGroup = doc.createElementNS(svgNS, "g");
            }

            while (en.hasMoreElements()) {
                District dis = (District) en.nextElement();
                // Skips districts without a polygon and any whose name is already an element id,
                // so a second call adds no duplicates; for example, once a polygon with id "North"
                // exists, the district "North" is passed over.
                if (dis.getPosition() != null && (doc.getElementById(dis.getName()) == null)) {

                    // The id is the district name; paintDistrictPolygon later finds and removes
                    // the polygon by this id.
                    Element disPolygon = doc.createElementNS(svgNS, "polygon");
                    disPolygon.setAttribute("id", dis.getName());
                    disPolygon.setAttribute("points", dis.getPolygonPoints());
                    disPolygon.setAttribute("style", "fill-opacity:0.6; fill:" + dis.getColorString() + ";");

                    OnClickDistrictAction action = new OnClickDistrictAction(doc, dis, svgNS, doc, dayVersion);
                    // Stored under the polygon point string; two districts with the same point
                    // string would leave only the later action in the map.
                    districtListener.put(dis.getPolygonPoints(), action);

                    EventTarget deTarget = (EventTarget) disPolygon;
                    deTarget.addEventListener("click", action, false);
                    districtGroup.appendChild(disPolygon);

                    // Marks the district's color as taken in the chooser so it is not offered for
                    // a new district.
                    cc.getColorChoice(dis.getColor()).setEnable(false);

                }
            }
            // A new group is attached as a whole, after which every action in the map, including
            // those registered earlier, is given the document, and the bar is stopped.
            if (groupIsNew) {

                final Element group = districtGroup;
                schedule(new Runnable() {

                    public void run() {
                        svgRoot.appendChild(group);

                        for (Iterator it = districtListener.values().iterator(); it.hasNext();) {
                            OnClickDistrictAction atc = (OnClickDistrictAction) it.next();
                            atc.setSVGDocument(doc);
                        }

                        // getProcessBar reads the static field when the runnable runs, so it stops
                        // whichever bar is current then.
                        getProcessBar().stopProcessingBar();
                    }
                });
            } else {

                final Element group = districtGroup;
                schedule(new Runnable() {

                    public void run() {
                        // appendChild takes a node out of its old parent, so moving the first
                        // child until none is left empties the holder into the existing group.
                        while (group.getFirstChild() != null) {
                            existingGroup.appendChild(group.getFirstChild());
                        }

                        getProcessBar().stopProcessingBar();
                    }
                });
            }

        } else {
            // Without districts the bar is stopped here, since no runnable will do it.
            processBar.stopProcessingBar();
        }
    }

    /** Diese Methode lädt Standorte eines Bezirkes aus dem DatenModeell in eine im.
     * Projektfenster angezeigte SVG-Karte. */
    public void loadLocations() {

        boolean groupIsNew = false;

        // Requires a selected district and a non-empty district list; otherwise nothing is loaded.
        if (!districtName.equals("") && DistrictList.getInstance().size() > 0) {

            doc = this.getSVGDocument();
            svgRoot = doc.getDocumentElement();

            District dis = null;
            Enumeration en = DistrictList.getInstance().elements();
            // Linear search by name; dis is set back to null after each miss, so it stays null
            // when no district matches instead of holding the last one.
            while (en.hasMoreElements()) {
                dis = (District) en.nextElement();
                if (dis.getName().equals(districtName)) {

                    break;
                }
                dis = null;
            }
            if (dis != null) {

                // When the Locations group already exists, new circles are appended to it directly
                // from this thread; only a newly built group is attached through schedule.
                Element locationGroup = doc.getElementById("Locations");

                if (locationGroup == null) {
                    locationGroup = doc.createElementNS(svgNS, "g");
                    locationGroup.setAttribute("id", "Locations");
                    groupIsNew = true;
                }

                for (Location loc : dis.getLocations().values()) {
                    // Skips locations without a position and any whose "x:y" id already exists, so
                    // repeated calls do not add duplicate circles.
                    if (loc.hasPosition() && doc.getElementById((loc.getPosition().getX() + ":" + loc.getPosition().getY())) == null) {

                        Element loca = doc.createElementNS(svgNS, "circle");
                        loca.setAttribute("id", (loc.getPosition().getX() + ":" + loc.getPosition().getY()));
                        loca.setAttribute("cx", new Double(loc.getPosition().getX()).toString());
                        loca.setAttribute("cy", new Double(loc.getPosition().getY()).toString());
                        // Radius of 3 in document units, drawn semi-transparent with the
                        // location's state color.
                        loca.setAttribute("r", "3");
                        loca.setAttribute("style", "fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:" + loc.getColorString() + ";");
                        EventTarget deTarget = (EventTarget) loca;

                        // The action receives whatever disTree holds now, so setDistrictTree has
                        // to be called before loadLocations for the actions to get a tree.
                        OnClickLocationAction action = new OnClickLocationAction(
                                loc.getDistrict().getName(),
                                loc.getName(),
                                disTree);
                        // Key built from the same coordinates as the circle id; renameLocation and
                        // deleteLocationSucceeded look actions up by it.
                        locationListener.put((new Double(loc.getPosition().getX()).toString() + ":" + new Double(loc.getPosition().getY()).toString()), action);

                        deTarget.addEventListener("click", action, false);
                        locationGroup.appendChild(loca);
                    }
                }
                // An existing group is already live and needs no scheduling.
                if (groupIsNew) {
                    final Element group = locationGroup;
                    schedule(new Runnable() {

                        public void run() {
                            svgRoot.appendChild(group);
                        }
                    });
                }
            }
        }
    }

    /** Dieser Konstruktor wird zur Darstellung von Bezirken auf einer SVG-Karte benötigt,
     *  die mit einem eigenen SVGUserAgent geladen wird.
     * @param agent (SVGUserAgent); siehe org.apache.batik.swing.JSVGCanvas
     * @param eventsEnabled (boolean); siehe org.apache.batik.swing.JSVGCanvas
     * @param selectableText (boolean); siehe org.apache.batik.swing.JSVGCanvas
     * @param path (String); In diesem Übergabeparameter wird der Dateipfad übergeben,
     * von welchem die SVG-Karte geladen werden soll.
     * @param dayVersion (int), wird an die Klick-Aktionen der Bezirke weitergereicht. */
    public SvgCanvas(SVGUserAgent agent, boolean eventsEnabled, boolean selectableText, String path, int dayVersion) {

        // Batik constructor taking a custom user agent and the event and text-selection switches;
        // unlike the other two constructors this one creates no progress bar.
        super(agent, eventsEnabled, selectableText);
        this.dayVersion = dayVersion;
        this.setDocumentState(JSVGComponent.ALWAYS_DYNAMIC);
        this.setURI(new java.io.File(path).toURI().toString());

        locationListener = new HashMap<String, OnClickLocationAction>();
        districtListener = new HashMap<String, OnClickDistrictAction>();

        // When Batik starts dispatching the SVG load event, initSVGDocument is called to size the
        // root element to the component.
        this.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {

            public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {

                initSVGDocument();
            }
        });

        replacePanInteractor();
        moveMapFlag = false;
    }

    /** Dieser Konstruktor zeigt ein bereits geladenes SVGDocument an und registriert
     *  die SVG-Karte als TreeLocationListener.
     * @param doc (SVGDocument), anzuzeigendes Dokument.
     * @param districtName (String), Name des Bezirkes, dessen Standorte dargestellt werden.
     * @param dayVersion (int), wird an die Klick-Aktionen der Bezirke weitergereicht. */
    public SvgCanvas(SVGDocument doc, String districtName, int dayVersion) {

        // No explicit super call, so the default JSVGCanvas constructor runs first.
        this.dayVersion = dayVersion;
        if (processBar != null) {
            processBar.stopProcessingBar();
        }
        String langValue = LocationTransform.getInstance().
                getLangValueAsHTML("SvgCanvasLoadMap", "lade Kartenmaterial");
        processBar = new ProcessingBar("");
        processBar.start();
        processBar.setLabel(langValue);

        // Registers this canvas with the shared multicaster so the location event methods below
        // are called; clear unregisters it.
        addTreeLocationListener(this);

        this.districtName = districtName;

        locationListener = new HashMap<String, OnClickLocationAction>();
        districtListener = new HashMap<String, OnClickDistrictAction>();

        // Drop target bound to this canvas; only this constructor creates one.
        dropTarget = new SvgDropTarget2(this);
        this.setDocumentState(JSVGComponent.ALWAYS_DYNAMIC);
        // Shows an already built document; like the other constructors it switches to dynamic mode
        // first so the update manager is available.
        this.setSVGDocument(doc);

        replacePanInteractor();
        moveMapFlag = false;
    }

    /** Bestimmt ob die SVG-Karte manuell mit der Maus verschoben werden kann.
     * @return (boolean), true (manuelles verschieben der Karte mit der Maus möglich),
     * false (manuelles verschieben der Karte mit der Maus nicht möglich). */
    public boolean isMoveMapFlag() {
        return moveMapFlag;
    }

    /** Setzt den Parameter, welcher das manuelle verschieben der SVG-Karte ermöglicht.
     * @param moveMapFlag (boolean), true (manuelles verschieben der Karte mit der Maus möglich),
     * false (manuelles verschieben der Karte mit der Maus nicht möglich). */
    public void setMoveMapFlag(boolean moveMapFlag) {
        this.moveMapFlag = moveMapFlag;
    }

    /** Übergibt ein SVGDokument, dessen Inhalt in die SVG-Karte geladen wird.
     * @param doc (SVGDocument), org.w3c.dom.svg.SVGDocument; */
    public void setNewCanvas(SVGDocument doc) {
        // The state is set before the document so the new document is also handled as dynamic.
        this.setDocumentState(JSVGComponent.ALWAYS_DYNAMIC);
        this.setSVGDocument(doc);
    }

    /** Übernimmt die Referenz auf den Bezirksbaum, welcher den Klick-Aktionen
     * der Standorte übergeben wird.
     * @param disTree (DistrictTree2) */
    public void setDistrictTree(DistrictTree2 disTree) {
        this.disTree = disTree;
    }

    /** Gibt eine Referenz auf den DistrictTree zurück.
     * @return (DistrictTree2) */
    public DistrictTree2 getDistrictTree() {
        return disTree;
    }

    /**
     * Removes every node in nv from the root; each node must be a direct child of the root, as
     * paintDistrictPoint appends them.
     */
    private void removePoints(NodeVector nv) {

        svgRoot = doc.getDocumentElement();

        // The count is read once, so exactly that many nodes are taken from nv and removed.
        int size = nv.getLength();
        while (size > 0) {
            svgRoot.removeChild(nv.remove());
            size--;
        }
        // Asks Swing to refresh the component after the removal.
        this.updateUI();

    }

    /** Entfernt alle aktuell als zur Erstellung des Bezirkes dargestellten Punkte von
     * der SVG-Karte. */
    public void clearPoints() {

        // Only acts while a polygon is in progress, then drops both the vertices and the marker
        // list.
        if (isPolygonPainting()) {
            removePoints(pointNodes);
            polyInWork = null;
            pointNodes = null;
        }

    }

    /** Abfrage ob derzeit ein Polygon eines Bezirkes auf der SVG-Karte gezeichnet wird.
     * @return (boolean), true (lage auf der SVG-Karte ein zu bebilden des Polygon),
     * false (lag auf der SVG-Karte kein zu bebidlendes Polygon vor). */
    public boolean isPolygonPainting() {
        if (polyInWork != null) {
            return true;
        }
        return false;
    }

    /** Übergibt einen Punkt welcher als "Knoten" in einem Polygon dient und auf der SVG-Karte
     * dargestellt wird.
     * <br>Durch die jedesmalige Übergabe von Punkten, werden die Punkte mit kleinen roten
     * Verbindungslinien noliniert.
     * @param point (Point); Koordinaten des in dem Polygon dargestellten Punktes; java.awt.Point */
    public void paintDistrictPoint(final Point point) {

        // Refreshes doc and svgRoot, which the queued runnable uses.
        doc = this.getSVGDocument();
        svgRoot = doc.getDocumentElement();

        try {
            // The viewBox transform maps document coordinates to component pixels, so its inverse
            // maps the mouse point back; for a scale of 2 and a shift of 10 in x, the pixel (110,
            // 50) becomes (50, 25).
            AffineTransform at = this.getViewBoxTransform();
            final Point2D p2d = at.createInverse().transform(point, null);
            // Storing the vertex lets paintMoveLine start moving the rubber-band line.
            this.point = p2d;

            if (polyInWork == null) {
                polyInWork = new PolyInWork();
            }
            // Vertices are stored as int, so 50.7 becomes 50; the red marker below uses the
            // unrounded value and may sit up to one unit away from the stored vertex.
            polyInWork.addPoint((int) (p2d.getX()), (int) (p2d.getY()));

            // The marker and line are added on Batik's update thread, because they change the live
            // document.
            schedule(new Runnable() {

                public void run() {

                    Element markP = doc.createElementNS(svgNS, "circle");
                    markP.setAttributeNS(null, "cx", new Double(p2d.getX()).toString());
                    markP.setAttributeNS(null, "cy", new Double(p2d.getY()).toString());
                    markP.setAttributeNS(null, "r", "1");
                    markP.setAttributeNS(null, "style", "fill-opacity:0.4; stroke:red; fill:red;");
                    svgRoot.appendChild(markP);

                    // The marker list is created on first use inside the runnable.
                    if (pointNodes == null) {
                        pointNodes = new NodeVector();
                    }
                    pointNodes.addNode(markP);

                    // Line from the new vertex to the last known mouse position; it is appended
                    // last so paintMoveLine, which only edits the root's last child, keeps moving
                    // its far end, and the previous line stays ending at where the mouse was when
                    // this vertex was added.
                    Element l = doc.createElementNS(svgNS, "line");
                    l.setAttributeNS(null, "x1", (new Double(p2d.getX())).toString());
                    l.setAttributeNS(null, "y1", (new Double(p2d.getY())).toString());
                    l.setAttributeNS(null, "x2", (new Double(xpos)).toString());
                    l.setAttributeNS(null, "y2", (new Double(ypos)).toString());

                    l.setAttributeNS(null, "style", "stroke:red; stroke-width:1;");
                    svgRoot.appendChild(l);
                    pointNodes.addNode(l);

                }
            });

        } catch (NoninvertibleTransformException ex) {

            // With a non-invertible transform the click is logged and no vertex is added.
            ProgramProperties.getInstance().loggException("SvgCanvas paintDistrictPoint Methode", ex);
        }

    }

    /** Übernimmt die Vertices eines PolyInWork, welches ein Bezirk auf der
     * SVG-Karte darstellt.
     * <br>Besitzt die Klasse PolyInWork mindestens drei Vertices, dann wird
     * ein Bezirk, in dem durch den PolyInWork beschriebenen Sinn, erzeugt.
     * @param cg (ColorChoice), Bezirksfarbe */
    public void paintDistrictPolygon(final ColorChoice cg) {

        // The local districtName hides the field of the same name for the rest of this method.
        String currendProjectName,
                districtName;

        doc = this.getSVGDocument();
        svgRoot = doc.getDocumentElement();

        // Does nothing when no vertex has been placed.
        if (polyInWork != null) {

            // npoints is the vertex count of the polygon; fewer than three cannot enclose an area
            // and leads to the error branch at the end.
            if (polyInWork.npoints >= 3) {
                String langValueOk = LocationTransform.getInstance().
                        getLangValue("OkButton", "OK");
                String langValueChancelButton = LocationTransform.getInstance()
                        .getLangValue("ChancelButton", "Abbrechen");
                String langValueAddDistrictNameTitel = LocationTransform.getInstance()
                        .getLangValue("AddDistrictNameTitel", "Eingabe Bezirksname");
                String langValueFrameTitel = LocationTransform.getInstance()
                        .getLangValue("FrameTitel", "Loggerzuordnung");

                // Current project name from the program properties, cast to String and handed to
                // drawPolygon for a new District.
                currendProjectName = (String) ProgramProperties.getInstance()
                        .get("Currentprojectname");

                Object[] possibilities = new Object[2];
                possibilities[0] = langValueOk;
                possibilities[1] = langValueChancelButton;

                districtName = "";

                // The dialog receives OK and Cancel labels and all existing districts; a null
                // result means the user cancelled.
                districtName = (String) DistrictInputDialogs.showInputDialog(langValueAddDistrictNameTitel,
                        langValueFrameTitel,
                        possibilities,
                        DistrictList.getInstance().toArray());

                // Cancel discards the drawing: markers are removed and the polygon state is reset.
                if (districtName == null) {
                    point = null;

                    removePoints(pointNodes);
                    polyInWork = null;
                    pointNodes = null;
                } else {

                    // Trimmed, so a name of only spaces counts as empty and goes to the error
                    // branch.
                    districtName = districtName.trim();

                    if (!districtName.equals("")) {

                        // An existing name leads to redrawing that district rather than creating a
                        // new one.
                        if (DistrictList.getInstance().existDistrictName(districtName)) {

                            Iterator iterator = DistrictList.getInstance().iterator();
                            boolean hit = false;
                            District dis = null;
                            while (iterator.hasNext()) {
                                dis = (District) iterator.next();
                                if (dis.getName().equals(districtName)) {
                                    hit = true;
                                    break;
                                }
                            }
                            // Continues only when the loop really found the district, not just
                            // when the last one visited is non-null.
                            if (dis != null && hit) {

                                // folgend: Meldung gibt Überschreibung des Bezirkes frei: dann wird der bestehende Bezirk glöscht

                                if (dis.getPosition() == null) {

                                    // The position is changed inside a transaction so the
                                    // persistence manager records it.
                                    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
                                    pm.currentTransaction().begin();

                                    dis.setPosition(polyInWork);

                                    point = null;

                                    // The runnable receives the current vertex and marker objects;
                                    // the fields are cleared right after, so new clicks start a
                                    // fresh polygon while the queued drawPolygon still holds the
                                    // old ones.
                                    schedule(new drawPolygon(doc, svgRoot, dis.getColorString(), dis.getColor(), polyInWork, pointNodes, svgNS, currendProjectName, dis));
                                    polyInWork = null;
                                    pointNodes = null;

                                    // Commits on this thread, before the queued drawPolygon has
                                    // drawn anything.
                                    pm.currentTransaction().commit();

                                    this.updateUI();

                                } else {

                                    String langValueOk2 = LocationTransform.getInstance().
                                            getLangValue(
                                            "OkButton", "OK");
                                    String langValueChancelButton2 = LocationTransform.getInstance()
                                            .getLangValue(
                                            "ChancelButton", "Abbrechen");

                                    String langValueF = LocationTransform.getInstance().
                                            getLangValue("CanvasAlertDublicateDistrict",
                                            "Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt.");

                                    String langValueF1 = LocationTransform.getInstance().
                                            getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler");

                                    // Choosing the first button, OK, replaces the district's
                                    // existing polygon.
                                    Object[] buttons = {langValueOk2, langValueChancelButton2};
                                    int n = JOptionPane.showOptionDialog(null,
                                            langValueF,
                                            langValueF1 + " - " + dis.getName(),
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.WARNING_MESSAGE,
                                            null,
                                            buttons,
                                            buttons[0]);

                                    if (n == 0) {


                                        // Looks for the old polygon among the Districts group's
                                        // children by its id, which is the district name; nd is
                                        // set back to null after each miss.
                                        Node n2 = doc.getElementById("Districts");
                                        if (n2 != null) {
                                            NodeList nl = n2.getChildNodes();
                                            Node nd = null;
                                            if (nl != null) {

                                                for (int i = 0; i < nl.getLength(); i++) {

                                                    nd = nl.item(i);

                                                    if (nd.getAttributes().getNamedItem("id") != null) {

                                                        if (nd.getAttributes().getNamedItem("id").getNodeValue().equals(dis.getName())) {

                                                            break;
                                                        }
                                                    }
                                                    nd = null;
                                                }
                                                if (nd != null) {
                                                    Element elm = (Element) n2.removeChild(nd);
                                                    EventTarget deTarget = (EventTarget) elm;
                                                    // The action is taken out under the old polygon
                                                    // point string; this must happen before setPosition
                                                    // below, which changes what getPolygonPoints
                                                    // returns.
                                                    OnClickDistrictAction action = districtListener.remove(dis.getPolygonPoints());
                                                    if (action != null) {
                                                        deTarget.removeEventListener("click", action, false);
                                                        elm = null;
                                                        action = null;
                                                        deTarget = null;
                                                    }

                                                }
                                            }
                                            nl = null;
                                            nd = null;
                                        }
                                        n2 = null;

                                        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
                                        pm.currentTransaction().begin();
                                        // Assigns the new polygon inside a transaction, as in the
                                        // branch for districts without a polygon.
                                        dis.setPosition(polyInWork);

                                        point = null;

                                        schedule(new drawPolygon(doc, svgRoot, dis.getColorString(), dis.getColor(), polyInWork, pointNodes, svgNS, currendProjectName, dis));
                                        polyInWork = null;
                                        pointNodes = null;

                                        pm.currentTransaction().commit();
                                        // Refreshes the district list object from the persistence
                                        // manager after the commit.
                                        pm.refreshAll(DistrictList.getInstance());

                                        // Empties the panels that were showing data of the
                                        // replaced district.
                                        GuiSelectedDistrict.getInstance().clearPanel();
                                        GuiValueList.getInstance().clearPanel();
                                        GuiChart.getInstance().clearPanel();

                                    }
                                    // Runs whether or not the user confirmed; after Cancel the
                                    // vertices and markers stay, so drawing continues.
                                    this.updateUI();
                                }
                            }
                        } else {

                            // A new name: drawPolygon's name constructor makes registerListeners
                            // create and store a new District with the chosen color.
                            point = null;

                            schedule(new drawPolygon(doc, svgRoot, cg.getStringColor(), cg.getColor(), polyInWork, pointNodes, svgNS, currendProjectName, districtName));

                            // The chosen color is marked as taken so it is not offered again.
                            cg.setEnable(false);
                            polyInWork = null;
                            pointNodes = null;
                        }
                    } else {
                        // An empty name re-enables the color and shows an error; the vertices stay
                        // so the user can try again.
                        cg.setEnable(true);

                        String langValueF1 = LocationTransform.getInstance().
                                getLangValue("CanvasAlertEmptyDistrictFrameText", "Benennungsfehler");

                        String langValueF = LocationTransform.getInstance().
                                getLangValue("CanvasAlertEmptyDistrict",
                                "Achtung!\nJeder Bezirk muss einen Namen im Projekt haben; Bezirke ohne Namen sind nicht zulässig.");
                        JOptionPane.showMessageDialog(null,
                                langValueF,
                                langValueF1,
                                JOptionPane.ERROR_MESSAGE);



                    }
                }
            } else {
                // Too few vertices: the color is re-enabled and an error shown, while the vertices
                // stay so more can be added.
                cg.setEnable(true);

                String langValueScgCanvasAlertFrameText = LocationTransform.getInstance()
                        .getLangValue("ScgCanvasAlertFrameText", "Achtung!");
                String langValueScgCanvasAlertPolygondraw = LocationTransform.getInstance()
                        .getLangValue("ScgCanvasAlertPolygondraw", "Ein Bezirk benötigt mindestens drei Eckpunkte.");
                JOptionPane.showMessageDialog(null,
                        langValueScgCanvasAlertPolygondraw,
                        langValueScgCanvasAlertFrameText,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * <p>Methode die erforderlich ist um eine rote Linie zum jeweils letzten Punkt zu zeichnen
     * wenn die Maus bewegt wir.
     * @param point (Point); aktuelle Mausposition. */
    public void paintMoveLine(final Point point) {

        try {
            // Same inverse transform as in paintDistrictPoint, so the line end uses the same
            // coordinate space as the vertices.
            AffineTransform at = this.getViewBoxTransform();
            final Point2D p2d = at.createInverse().transform(point, null);
            // Stored even before the first vertex, so the first line drawn by paintDistrictPoint
            // starts at the current mouse position.
            xpos = p2d.getX();
            ypos = p2d.getY();
            // Only queues an update after at least one vertex has been placed.
            if (this.point != null) {
                schedule(new Runnable() {

                    public void run() {
                        svgRoot = doc.getDocumentElement();
                        // Only the root's last child is edited, and only when it is the line; if
                        // any other element was appended after the line, the rubber band stops
                        // moving.
                        if (svgRoot.getLastChild().getLocalName() == "line") {
                            svgRoot.getLastChild().getAttributes().getNamedItem("x2").setNodeValue((new Double(xpos)).toString());
                            svgRoot.getLastChild().getAttributes().getNamedItem("y2").setNodeValue((new Double(ypos)).toString());
                        }
                    }
                });
            }
        } catch (NoninvertibleTransformException ex) {

            // A non-invertible transform is logged and the line is left as it was.
            ProgramProperties.getInstance().loggException("SvgCanvas paintDistrictPoint Methode", ex);
        }

    }

    /**
     * Setzt beim Laden der SVG-Karte Breite und Höhe des Wurzelelements auf die Größe
     * der Komponente und fügt kurzzeitig ein Hilfselement ein, das direkt im Anschluss
     * wieder gelöscht wird. */
    public void initSVGDocument() {

        // Local copies hide the doc and svgRoot fields, which this method leaves unchanged.
        final SVGDocument doc = this.getSVGDocument();
        final Element svgRoot = doc.getDocumentElement();

        schedule(new Runnable() {

            public void run() {
                // Root width and height become the component size in pixels, so an 800 by 600
                // canvas gives "800.0" and "600.0".
                svgRoot.setAttributeNS(null, "width", (new Double(getSize().getWidth()).toString()));
                svgRoot.setAttributeNS(null, "height", (new Double(getSize().getHeight()).toString()));

                Element markP = doc.createElementNS(svgNS, "circle");
                markP.setAttribute("cx", new Double(0).toString());
                markP.setAttribute("cy", new Double(0).toString());
                markP.setAttribute("r", "1");
                markP.setAttribute("style", "fill-opacity:0.1; stroke:red; fill:red;");
                svgRoot.appendChild(markP);
                svgRoot.removeChild(markP);

            }
        });

    }

    /** Bindet eine Aktion zum vergrößern des SVG-Bildes an einen betimmten Button.
     * @param b (JButton) aufnehmender Button für die ZoomIn-Aktion. */
    public void zoomIn(JButton b) {
        // The button takes the canvas's own ZoomIn action from its action map, including that
        // action's text and icon.
        b.setAction(this.getActionMap().get("ZoomIn"));
    }

    /** Bindet eine Aktion zum verkleinern des SVG-Bildes an einen betimmten Button.
     * @param b (JButton) aufnehmender Button für die ZoomOut-Aktion. */
    public void zoomOut(JButton b) {
        // Same as zoomIn with the ZoomOut action.
        b.setAction(this.getActionMap().get("ZoomOut"));
    }

    private void schedule(Runnable r) {
        // The update manager exists only once a dynamic document has been built, so this must not
        // be called before loading finishes; Batik runs the Runnable later on its update thread.
        getUpdateManager().getUpdateRunnableQueue().invokeLater(r);
    }

    /** Übernityt einen TreeLocationListener in diesen Zusammenhang,
     * um auf Ereignisse auf dem Standortregister reagieren zu können.
     * @param l (TreeLocationListener), Listener welcher nur auf auf
     * den DisctrictTree der SVG-Bildes oder auf den LocationTree des
     * Bezirkes bezogene Ereignisse reagiert. */
    public void addTreeLocationListener(TreeLocationListener l) {
        // Adds the listener to the program-wide multicaster, so it receives location events from
        // every source.
        LocationEventMulticaster.getInstance().add(l);
    }

    /** loescht einen TreeLocationListener in diesen Zusammenhang,
     * um auf Ereignisse auf dem Standortregister reagieren zu können.
     * @param l (TreeLocationListener), Listener welcher nur auf auf
     * den DisctrictTree der SVG-Bildes oder auf den LocationTree des
     * Bezirkes bezogene Ereignisse reagiert. */
    public void removeTreeLocationListener(TreeLocationListener l) {
        // Removes the listener from the program-wide multicaster; clear calls this for the canvas
        // itself.
        LocationEventMulticaster.getInstance().remove(l);
    }

    /** Diese Methode wird auf das Löschen eins Standortes reagieren, und, wenn der
     * Bezirk in diesem SVG-Bild angezeigt wird, diesen Standort von der Karte entfernen.
     * @param e (DeleteLocationEvent), */
    public void deleteLocationSucceeded(final DeleteLocationEvent e) {

        // Reacts only when the deleted location belongs to the district shown here.
        String dis = e.getDistrict();
        if (this.districtName.equals(dis)) {

            // The print image still shows the deleted location, so it is discarded.
            printImage = null;

            // Finds the Locations group among all g elements; nd is set back to null after each
            // miss so a failed search leaves it null.
            NodeList nl = svgRoot.getElementsByTagName("g");
            Node nd = null;
            for (int i = 0; i < nl.getLength(); i++) {

                nd = nl.item(i);

                if (nd.getAttributes().getNamedItem("id") != null) {

                    if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")) {

                        break;
                    }
                }
                nd = null;
            }
            if (nd != null) {
                nl = nd.getChildNodes();
                Node nd2 = null;

                // Within the group, finds the circle whose id equals the event's coordinate text.
                for (int i = 0; i < nl.getLength(); i++) {

                    nd2 = nl.item(i);

                    if (nd2.getAttributes().getNamedItem("id") != null) {

                        if (nd2.getAttributes().getNamedItem("id").getNodeValue().equals(e.getCoortinates())) {

                            break;
                        }
                    }
                    nd2 = null;
                }
                if (nd2 != null) {

                    // Takes the click action out of the map under the same coordinate key and
                    // detaches it from the circle.
                    OnClickLocationAction action = locationListener.remove(e.getCoortinates());

                    EventTarget deTarget = (EventTarget) nd2;
                    deTarget.removeEventListener("click", action, false);
                    // The circle is removed directly on the calling thread; only the frame removal
                    // below is queued.
                    nd.removeChild(nd2);
                    // The selection frame is also removed, since it may have marked the deleted
                    // location.
                    schedule(new Runnable() {

                        public void run() {

                            NodeList nl = svgRoot.getElementsByTagName("g");
                            Node nd = null;
                            for (int i = 0; i < nl.getLength(); i++) {

                                nd = nl.item(i);

                                if (nd.getAttributes().getNamedItem("id") != null) {

                                    if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")) {

                                        break;
                                    }
                                }
                                nd = null;
                            }
                            if (nd != null) {
                                svgRoot.removeChild(nd);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shifts the view so the document point (x, y) lands at the component center, but only while
     * the document is zoomed.
     */
    private void movetoLocationIncludeZoom(double x, double y) {

        double zoom = getSVGDocument().getRootElement().getCurrentScale();
        // At a scale of exactly 1 the view is not moved.
        if (zoom != 1.0) {

            // In the screen transform, a and d are the scales and e and f the offsets, so the
            // document point (x, y) appears at (a*x+e, d*y+f).
            double aScal = getSVGDocument().getRootElement().getScreenCTM().getA();
            double dScal = getSVGDocument().getRootElement().getScreenCTM().getD();
            double xOrig = getSVGDocument().getRootElement().getScreenCTM().getE();
            double yOrig = getSVGDocument().getRootElement().getScreenCTM().getF();


            double mitteFenstX = this.getWidth() / 2.0;
            double mitteFenstY = this.getHeight() / 2.0;

            // With a=d=2, e=f=0, a 800 by 600 canvas and point (100, 50), the point appears at
            // (200, 100), giving a shift of (200, 200) to reach (400, 300).
            double bewegX = mitteFenstX - (aScal * x) - xOrig;
            double bewegY = mitteFenstY - (dScal * y) - yOrig;

            AffineTransform at = getRenderingTransform();

            // translate acts before the transform's scale, so the pixel shift is divided by the
            // zoom; in the example (200, 200) becomes (100, 100), which the scale of 2 turns back
            // into 200 pixels.
            at.translate(bewegX / zoom, bewegY / zoom);
            setRenderingTransform(at);
        }
    }

    /** Setzt einen Standort innerhalb eines, vom TreeLocationListener
     * übergebenen Bezirkes als selectiert. <i>select</i>
     * Setzt dabei einen entsprechenden roten Rahmen um das jeweilige
     * ausgewählte Element.
     * Ist kein Standort übergeben, oder hat der Standort keine Position,
     * wird der Rahmen entfernt. <i>deselect</i>
     * @param e (SelectLocationEvent), Ereignis mit dem ausgewählten Standort. */
    public void selectLocation(final SelectLocationEvent e) {

        if (e.getLocation() != null) {

            Location l = e.getLocation();

            // The logger name is what paint draws in the middle while the crosshair is on; without
            // a logger it becomes empty and is not drawn.
            if (l != null && l.getAcousticLogger() != null) {
                loggerName = l.getAcousticLogger().toString();
            } else {
                loggerName = "";
            }

            final String locationName = l.getName();

            // The position is written as "x:y" and parsed back; a location without a position
            // gives "0:0".
            String ds = "";

            if (l.hasPosition()) {

                ds = l.getPosition().getX() + ":" + l.getPosition().getY();
                // Centers the map on the location when zoomed.
                movetoLocationIncludeZoom(l.getPosition().getX(), l.getPosition().getY());

            } else {

                ds = "0:0";
            }

            // Splits at the first colon, so "12.5:7.0" gives x 12.5 and y 7.0.
            int iPos = ds.indexOf(':');
            final double x = (new Double(ds.substring(0, iPos)));
            final double y = (new Double(ds.substring(iPos + 1)));


            // Only locations of the district shown here get a frame.
            if (e.getLocation().getDistrict().getName().equals(districtName)) {

                // With no frame present one is created, but only for a location with a position;
                // otherwise nothing changes.
                if (doc.getElementById("selectionframe") == null) {
                    // wenn kein Rahmen existiert

                    if (l.hasPosition()) {
                        schedule(new Runnable() {

                            public void run() {

                                // The frame is a group with id "selectionframe", whose first child
                                // is the rectangle and last child the text; the update branches
                                // below rely on this order.
                                Element tt = doc.createElementNS(svgNS, "g");
                                tt.setAttributeNS(null, "id", "selectionframe");

                                Element r1 = doc.createElementNS(svgNS, "rect");

                                // A 15 by 15 rectangle centered on the location with corner radius
                                // 7, nearly a circle; for a location at (100, 50) it starts at
                                // (92.5, 42.5).
                                r1.setAttribute("x", new Double((x - 7.5)).toString());
                                r1.setAttribute("y", new Double((y - 7.5)).toString());
                                r1.setAttribute("width", "15");
                                r1.setAttribute("height", "15");
                                r1.setAttribute("rx", "7");
                                r1.setAttribute("style", "fill-opacity:0.3; stroke:red; stroke-width:2; stroke-dasharray:5,2; fill: khaki;");

                                Element txt = doc.createElementNS(svgNS, "text");
                                txt.appendChild(doc.createTextNode(locationName));
                                // The label sits two units above the rectangle, at y 40.5 in the
                                // same example, in font size 5.
                                txt.setAttribute("x", new Double((x - 7.5)).toString());
                                txt.setAttribute("y", new Double((y - 9.5)).toString());
                                txt.setAttribute("font-size", "5");

                                tt.appendChild(r1);
                                tt.appendChild(txt);
                                svgRoot.appendChild(tt);

                            }
                        });

                        if (l.hasAcousticLogger()) {
                            if (e.isDisCchangedFlag()) {
                            }
                        } else if (e.isDisCchangedFlag()) {
                        }
                        l = null;
                    }
                } else {

                    // wenn nur von einem Standort zu einem anderen Standort auf der SVG gewechselt wird

                    if (l.hasPosition()) {
                        schedule(new Runnable() {

                            public void run() {

                                // When a frame exists, it is moved to the new location instead of
                                // a second one being created.
                                NodeList nl = svgRoot.getElementsByTagName("g");
                                Node nd = null;
                                for (int i = 0; i < nl.getLength(); i++) {

                                    nd = nl.item(i);

                                    if (nd.getAttributes().getNamedItem("id") != null) {

                                        if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")) {

                                            break;
                                        }
                                    }
                                    nd = null;
                                }
                                if (nd != null) {
                                    // The rectangle is the frame's first child, and the label's
                                    // text node is the last child of its last child.
                                    nd.getFirstChild().getAttributes().getNamedItem("x").setNodeValue(new Double((x - 7.5)).toString());
                                    nd.getFirstChild().getAttributes().getNamedItem("y").setNodeValue(new Double((y - 7.5)).toString());
                                    nd.getLastChild().getLastChild().setNodeValue(locationName);
                                    nd.getLastChild().getAttributes().getNamedItem("x").setNodeValue(new Double((x - 7.5)).toString());
                                    nd.getLastChild().getAttributes().getNamedItem("y").setNodeValue(new Double((y - 9.5)).toString());
                                }
                            }
                        });
                        if (l.hasAcousticLogger()) {
                            if (e.isDisCchangedFlag()) {
                            }
                        } else if (e.isDisCchangedFlag()) {
                        }
                        l = null;
                    } else {

                        // A location without a position clears the detail panel and removes the
                        // frame.
                        GuiDetail.getInstance().clearPanel();

                        // Löschen des Rahmens
                        schedule(new Runnable() {

                            public void run() {
                                NodeList nl = svgRoot.getElementsByTagName("g");
                                Node nd = null;
                                for (int i = 0; i < nl.getLength(); i++) {

                                    nd = nl.item(i);

                                    if (nd.getAttributes().getNamedItem("id") != null) {

                                        if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")) {

                                            break;
                                        }
                                    }
                                    nd = null;
                                }
                                if (nd != null) {
                                    svgRoot.removeChild(nd);
                                }
                            }
                        });
                        l = null;
                    }
                }
            }
        } else {
            // An event without a location also means deselect: the detail panel is cleared and the
            // frame removed.
            GuiDetail.getInstance().clearPanel();
            schedule(new Runnable() {

                public void run() {

                    NodeList nl = svgRoot.getElementsByTagName("g");
                    Node nd = null;
                    for (int i = 0; i < nl.getLength(); i++) {

                        nd = nl.item(i);

                        if (nd.getAttributes().getNamedItem("id") != null) {

                            if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")) {

                                break;
                            }
                        }
                        nd = null;
                    }
                    if (nd != null) {
                        svgRoot.removeChild(nd);
                    }
                }
            });
        }
    }

    /** Diese Methode wird auf das Umbennen eines Standortes reagieren, und, wenn der
     * Bezirk in diesem SVG-Bild angezeigt wird, den Namenseintrag des Standortes
     * von der SVG-Karte entsprechend anpassen.
     * @param e (RenameLocationEvent), */
    public void renameLocation(final RenameLocationEvent e) {

        String dis = e.getLocation().getDistrict().getName();
        // Only located locations of the shown district have a circle and a click action to update.
        if (this.districtName.equals(dis) && e.getLocation().hasPosition()) {

            double x, y;
            x = e.getLocation().getPosition().getX();
            y = e.getLocation().getPosition().getY();

            final String name = e.getLocation().getName();

            // Looks the click action up under the same "x:y" key used by loadLocations and gives
            // it the new name.
            OnClickLocationAction action = locationListener.get(x + ":" + y);

            action.setLocationName(name);


            // The circle ids hold coordinates and stay unchanged; only the selection frame's
            // label, if a frame exists, gets the new name.
            schedule(new Runnable() {

                public void run() {
                    NodeList nl = svgRoot.getElementsByTagName("g");
                    Node nd = null;
                    for (int i = 0; i < nl.getLength(); i++) {

                        nd = nl.item(i);

                        if (nd.getAttributes().getNamedItem("id") != null) {

                            if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")) {

                                break;
                            }
                        }
                        nd = null;
                    }
                    if (nd != null) {
                        nd.getLastChild().getLastChild().setNodeValue(name);
                    }
                }
            });
        }
    }

    /** Übergibt das ActionListener Register für den Standort.
     * @return (HashMap<String, OnClickLocationAction>) */
    public HashMap<String, OnClickLocationAction> getLocationListener() {
        // Returns the map itself, so callers see later changes; after clear it returns null.
        return locationListener;
    }

    /** Übergibt das ActionListener Register für den Bezirk.
     * @return (HashMap<String, OnClickDistrictAction>), */
    public HashMap<String, OnClickDistrictAction> getDistrictListener() {
        // Returns the map itself; after clear it returns null.
        return districtListener;
    }

    /** Gibt die ProcessingBar zurück, welche während des Darstellens der SVG-Karte angezeigt wird.
     * @return (ProcessingBar), */
    public ProcessingBar getProcessBar() {
        // Static bar shared by all instances.
        return processBar;
    }

    /** Löscht alle Wert des SVG-Bildobjekt's.
     * <br>Wie eine Selbstzerstör Methode, welche zum Beispiel beim erzeugen
     * eines neuen Objektes dieses Typs verwendet werden kann um stetig
     * "frische" Objekt Werte zu bekommen. */
    public void clear() {

        // Unregisters first so the multicaster no longer calls handlers on a canvas whose fields
        // are about to become null.
        removeTreeLocationListener(this);

        if (this.disTree != null) {

            this.disTree.clear();

            this.disTree = null;
        }

        // After clear, districtName and both maps are null, so the loaders and event methods must
        // not be called on this instance again.
        if (this.districtName != null) {

            this.districtName = null;

        }
        if (this.locationListener != null) {

            this.locationListener.clear();

            this.locationListener = null;

        }
        if (this.districtListener != null) {

            this.districtListener.clear();

            this.districtListener = null;

        }
        if (this.dropTarget != null) {

            this.dropTarget = null;

        }

        // Detaches the document from the canvas before the references to it are dropped.
        this.setSVGDocument(null);
        svgRoot = null;
        doc = null;
        polyInWork = null;
        printImage = null;
        pointNodes = null;

        // Removes any child components and asks the JVM for a garbage collection.
        this.removeAll();
        System.gc();
    }

    /** Gibt die Zoomfaktor von der SVG-Datei zurück.
     * @return (int), Faktor. */
    public int getZoomFactor() {
        // The cast truncates, so a scale of 1.5 gives 1 and a scale of 0.5 gives 0.
        return (int) this.getSVGDocument().getRootElement().getCurrentScale();
    }

    /** Rechnet einen Punkt der Komponente über die Umkehrung der aktuellen
     * ViewBox-Transformation in Dokumentkoordinaten der SVG-Datei um.
     * @param p - (Point), klassenunabhängiger Punkt.
     * @return (Point2D), Document relativer Mauskoordinatenpunkt; (0, 0) falls
     * die Transformation nicht umkehrbar ist. */
    public Point2D getDocumentCoordinates(final Point p) {
        Point2D p2d = null;

        try {
            AffineTransform at = this.getViewBoxTransform();
            p2d = at.createInverse().transform(p, null);
        } catch (NoninvertibleTransformException ex) {
            p2d = new Point(0, 0);
        }

        return p2d;
    }

    /** Aktualisiert die Farbe eines Standortes auf der SVG-Karte, wenn dessen Zustand
     * im aktuell dargestellten Bezirk neu berechnet wurde.
     * @param cse (CalculateLocationStateEvent), */
    public void calculateLocationState(final CalculateLocationStateEvent cse) {

        // Only located locations have a circle to recolor.
        if (cse.getLocation() != null && cse.getLocation().hasPosition()) {

            String dis = cse.getLocation().getDistrict().getName();
            if (this.districtName.equals(dis)) {

                // The print image shows the old color, so it is discarded.
                printImage = null;

                double x, y;
                x = cse.getLocation().getPosition().getX();
                y = cse.getLocation().getPosition().getY();

                final String locColor = cse.getLocation().getColorString();

                // Same two-step search as in deleteLocationSucceeded: first the Locations group,
                // then the circle whose id is "x:y".
                NodeList nl = svgRoot.getElementsByTagName("g");
                Node nd = null;
                for (int i = 0; i < nl.getLength(); i++) {

                    nd = nl.item(i);

                    if (nd.getAttributes().getNamedItem("id") != null) {

                        if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")) {

                            break;
                        }
                    }
                    nd = null;
                }
                if (nd != null) {
                    nl = nd.getChildNodes();
                    Node nd2 = null;

                    for (int i = 0; i < nl.getLength(); i++) {

                        nd2 = nl.item(i);

                        if (nd2.getAttributes().getNamedItem("id") != null) {

                            if (nd2.getAttributes().getNamedItem("id").getNodeValue().equals(x + ":" + y)) {

                                break;
                            }
                        }
                        nd2 = null;
                    }
                    if (nd2 != null) {

                        final Element elm2 = (Element) nd2;
                        // The whole style is rewritten with the same opacity and stroke as in
                        // loadLocations, so only the fill color changes.
                        schedule(new Runnable() {

                            public void run() {
                                elm2.getAttributeNode("style").setValue("fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:" + locColor + ";");
                            }
                        });
                        if (GuiDetail.getInstance().getLocationPoint() != null) {
                            if (GuiDetail.getInstance().getLocationPoint().equals(cse.getLocation().getPosition())) {
                                if (cse.getLocation().hasAcousticLogger()) {
                                } else {
                                }
                            }
                        } else {
                        }
                    }
                }
            }
        }
    }

    /** Setzt die ProcessingBar, welche während des Darstellens der SVG-Karte angezeigt wird.
     * @param argProcessBar (ProcessingBar), */
    public void setProcessBar(ProcessingBar argProcessBar) {

        // Static field, so the bar is replaced for all instances.
        processBar = argProcessBar;
    }

    /** Erlaubt die Darstellung eines Fadenkreuzes, und die Anzeige des Schaltern
     * eines Standortes auf der SVG-Karte.
     * @param kreuzFlag (boolean), true = darstellen, false = nicht darstellen */
    public void setKreuzFlag(boolean kreuzFlag) {
        this.kreuzFlag = kreuzFlag;
    }

    /** Setzt das Bildobjekt das die SVG-Karte im fertig geladenen Zustand beinhaltet.
     * @param printImage (BufferedImage), java.awt.image.BufferedImage */
    public void setPrintImage(BufferedImage printImage) {
        this.printImage = printImage;
    }

    /** Abfrage ob das Fadenkreuz dargestellt wird.
     * @return (boolean), true (Fadenkreutz wird dargestellt), false (Fadenkreutz wird
     * nicht dargestellt). */
    public boolean isKreuzFlag() {
        return kreuzFlag;
    }

    /** Gibt das Bildobjekt zurück, welches die SVG-Karte für den Druck repräsentiert.
     * @return (BufferedImage), SVG-karte als Image.  */
    public BufferedImage getPrintImage() {
        return printImage;
    }

    /** Zeichnet die SVG-Karte und, falls das Fadenkreuz aktiviert ist, den Loggernamen
     * sowie ein rotes Fadenkreuz in der Mitte der Komponente. */
    public void paint(Graphics g) {

        // Batik draws the map first; the crosshair and name are painted on top of it.
        super.paint(g);

        if (kreuzFlag) {

            Graphics2D g2d = (Graphics2D) g;

            if (!loggerName.equalsIgnoreCase("")) {
                Font font = new Font(
                        "Arial",
                        Font.BOLD,
                        45);

                g2d.setColor(Color.BLACK);
                g2d.setFont(font);
                FontMetrics fm = this.getFontMetrics(g2d.getFont());

                // Centers the name: x is the middle minus half the text width, and y adds the
                // ascent to the top of a box centered vertically; on an 800 pixel wide canvas a
                // 200 pixel wide name starts at x 300.
                int x = (this.getWidth() / 2) - (fm.stringWidth(loggerName) / 2);
                int y = (this.getHeight() / 2) - (fm.getHeight() / 2) + fm.getAscent();

                g2d.drawString(loggerName, x, y);
            }

            g2d.setColor(Color.red);

            // Two red lines cross at the component center, one vertical and one horizontal.
            g2d.drawLine((this.getWidth() / 2), 0, (this.getWidth() / 2), (this.getHeight()));
            g2d.drawLine(0, (this.getHeight() / 2), (this.getWidth()), (this.getHeight() / 2));

        }
    }

    /** Methode welche, derzeit nicht verwendet wird, um eine vorhandene Skalierung
     * der Darstellung auf 1.0 zurückzusetzen; dabei wird das Fadenkreuz ausgeblendet. */
    private void testAndSetDocScale() {
        AffineTransform at = this.getRenderingTransform();

        if (doc != null && at != null) {

            double scalX = at.getScaleX();
            double scalY = at.getScaleY();

            if (scalX != 1.0 || scalY != 1.0) {

                // setToScale replaces the whole transform, so any shift from panning is dropped as
                // well as the zoom.
                at.setToScale(1.0, 1.0);
                this.setRenderingTransform(at);

                kreuzFlag = false;

            }
        }
    }

    private BufferedImage getImageFromSVG(float wi, float he) {
        // Returns null when no document is shown or when either page size is zero or negative.
        if ((doc == null) || (wi <= 0) || (he <= 0)) {
            return null;
        } else {

            // A deep copy is rendered, so transcoding never touches the live document Batik is
            // showing.
            SVGDocument doc2 = (SVGDocument) doc.cloneNode(true);

            String viewBoxDef = doc2.getRootElement().getAttribute("viewBox");

            // DOM getAttribute returns an empty string for a missing attribute, so a map without a
            // viewBox cannot be rendered here and gives null.
            if (viewBoxDef.trim().equals("")) {

                return null;
            } else {

                // The viewBox gives min-x, min-y, width and height; "0 0 500 300" yields the area
                // (0, 0, 500, 300).
                float[] aFloatPageArray = ViewBox.parseViewBoxAttribute(null, viewBoxDef, null);

                if (aFloatPageArray.length >= 4) {

                    try {
                        Rectangle aoi = new Rectangle(
                                (int) aFloatPageArray[0],
                                (int) aFloatPageArray[1],
                                (int) aFloatPageArray[2],
                                (int) aFloatPageArray[3]);

                        PrintTranscoder pt = new PrintTranscoder();
                        pt.addTranscodingHint(PrintTranscoder.KEY_PAGE_WIDTH, new Float(wi));
                        pt.addTranscodingHint(PrintTranscoder.KEY_PAGE_HEIGHT, new Float(he));
                        pt.addTranscodingHint(PrintTranscoder.KEY_AOI, aoi);

                        TranscoderInput transcoderInput = new TranscoderInput(doc2);
                        // The image is rendered at four times the viewBox size, so the example
                        // gives 2000 by 1200 pixels, at the highest JPEG quality setting.
                        BufferedImageTranscoder t = new BufferedImageTranscoder();
                        t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(1));
                        t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, new Float(4 * aFloatPageArray[2]));
                        t.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, new Float(4 * aFloatPageArray[3]));
                        t.addTranscodingHint(JPEGTranscoder.KEY_AOI, aoi);

                        // A null output is passed; the rendered image is read back from the
                        // transcoder with getImage.
                        t.transcode(transcoderInput, null);
                        return t.getImage();

                    } catch (Exception ex) {
                        // Any transcoding exception results in null.
                        return null;

                    }

                } else {
                    return null;
                }
            }
        }
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {

        // Prints a single page, and only when an image has already been produced.
        if (printImage != null && pageFormat.getPaper() != null && pageIndex == 0) {

            // Draws on a copy of the graphics context, which is disposed afterwards so the
            // caller's context is unchanged.
            Graphics2D g2d = (Graphics2D) g.create();
            Paper paper = pageFormat.getPaper();

            // Scale factors that would fit the image to the imageable width and height of the
            // paper.
            double scaleWidth = paper.getImageableWidth() / printImage.getWidth(null);
            double scaleHeight = paper.getImageableHeight() / printImage.getHeight(null);

            AffineTransform trans = new AffineTransform();

            trans.translate(paper.getImageableX(), paper.getImageableY());

            double offset = pageIndex * paper.getImageableHeight();
            trans.translate(0, -offset);
            // The smaller factor is used for both axes, keeping the aspect ratio; a 2000 by 1200
            // image on a 468 by 648 area gives 0.234 and 0.54, so the image is printed 468 by
            // about 281.
            if (scaleHeight <= scaleWidth) {

                trans.scale(scaleHeight, scaleHeight);

            } else {
                trans.scale(scaleWidth, scaleWidth);

            }

            g2d.drawImage(printImage, trans, null);
            g2d.dispose();


            return Printable.PAGE_EXISTS;
        } else {
            return Printable.NO_SUCH_PAGE;
        }
    }

    /**
     * Starts a thread to build the image when none is cached and returns without waiting; the
     * result reflects printImage at that moment, so an image built by that thread is only reported
     * by a later call.
     */
    public synchronized boolean initPrinting() {

        if (this.printImage == null) {

            (new ImageSVGWrapperThread(this, districtName)).start();
        }

        return (this.printImage != null ? true : false);
    }

    /**
     * Swaps Batik's pan interactor for one that starts only while moveMapFlag is true; the flag is
     * read at each interaction start, so setMoveMapFlag takes effect at once.
     */
    private void replacePanInteractor() {

        this.getInteractors().remove(this.panInteractor);
        this.panInteractor = new AbstractPanInteractor() {

            @Override
            public boolean startInteraction(InputEvent ie) {
                return moveMapFlag;
            }
        };
        this.getInteractors().add(this.panInteractor);
    }

    /**
     *<p>
     * <i>drawPolygon</i> ist die Subklasse für die Methode <i>paintDistrictPolygon()</i>
     * <p>
     * und wird verwendet um Polygone auf der SVG-Karte zu zeichnen.
     */
    private class drawPolygon implements Runnable {

        /**
         * Copies of the outer values taken when the runnable is made, so later clearing of
         * polyInWork and pointNodes in the outer class does not affect the drawing.
         */
        private SVGDocument docRun;
        private Element svgRootRun;
        private String coler;
        private String svgNSRun;
        private PolyInWork polyInWorkRun;
        private NodeVector nv;
        private Color objColor = null;
        private String currendProjectName = "";
        private String districtName = "";
        /**
         * Null for a new district, created from districtName in registerListeners, and set for a
         * district that already exists.
         */
        private District dis = null;

        /**
         * Constructor for a new district, identified only by its name.
         */
        protected drawPolygon(SVGDocument docRun,
                Element svgRootRun,
                String coler,
                Color objColor,
                PolyInWork polyInWorkRun,
                NodeVector nv,
                String svgNSRun,
                String currendProjectName,
                String districtName) {

            this.docRun = docRun;
            this.svgRootRun = svgRootRun;
            this.coler = coler;
            this.polyInWorkRun = polyInWorkRun;
            this.svgNSRun = svgNSRun;
            this.nv = nv;
            this.objColor = objColor;
            this.currendProjectName = currendProjectName;
            this.districtName = districtName;
        }

        /**
         * Constructor for an existing district; the name is taken from the district.
         */
        protected drawPolygon(SVGDocument docRun,
                Element svgRootRun,
                String coler,
                Color objColor,
                PolyInWork polyInWorkRun,
                NodeVector nv,
                String svgNSRun,
                String currendProjectName,
                District dis) {

            this.docRun = docRun;
            this.svgRootRun = svgRootRun;
            this.coler = coler;
            this.polyInWorkRun = polyInWorkRun;
            this.svgNSRun = svgNSRun;
            this.nv = nv;
            this.objColor = objColor;
            this.currendProjectName = currendProjectName;
            this.districtName = dis.getName();
            this.dis = dis;
        }

        /**
         * Same removal as the outer removePoints, but from docRun's root and without a UI refresh.
         */
        private void removePoints(NodeVector nv) {

            svgRootRun = docRun.getDocumentElement();

            int size = nv.getLength();
            while (size > 0) {
                svgRootRun.removeChild(nv.remove());
                size--;
            }
        }

        private void registerListeners(Element disPolygon, String currendProjectName, String districtName, Polygon polyInWorkRun) {

            // New district: the District object is created, listed, given a click action and made
            // persistent in one transaction.
            if (this.dis == null) {

                PersistenceManager persistenceManager = ProgramProperties.getInstance().getPersistenceManager();

                Transaction transaction = persistenceManager.currentTransaction();
                transaction.begin();
                District district = new District(currendProjectName, districtName, polyInWorkRun, objColor);
                DistrictList.getInstance().add(district);

                EventTarget deTarget = (EventTarget) disPolygon;

                OnClickDistrictAction action = new OnClickDistrictAction(docRun, district, svgNSRun, docRun, dayVersion);
                deTarget.addEventListener("click", action, false);
                try {
                    persistenceManager.makePersistent(district);
                    transaction.commit();
                } catch (RuntimeException ex) {
                    // nicht gespeichert: der Bezirk kommt wieder aus der Liste und von der Karte
                    if (transaction.isActive()) {
                        transaction.rollback();
                    }
                    DistrictList.getInstance().remove(district);
                    disPolygon.getParentNode().removeChild(disPolygon);
                    // Runs on the Swing thread, since this code runs on Batik's update thread
                    // while the color chooser is Swing state; the color becomes selectable again.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            ColorChooser.getInstance().getColorChoice(objColor).setEnable(true);
                        }
                    });
                    ProgramProperties.getInstance().loggException("SvgCanvas drawPolygon Methode", ex);
                    // Returns before the action is stored, so the removed polygon has no entry in
                    // districtListener.
                    return;
                }

                if (action != null) {
                    action.setSVGDocument(docRun);
                    // Stored under the new district's polygon point string, matching the key used
                    // by loadDistricts.
                    districtListener.put(district.getPolygonPoints(), action);
                }

            } else {

                // wird aufgerufen beim erzeugen des Bezirkes, jedoch nur
                // wenn es sich um einen vorhandenen Bezirk und nicht einen komplett neu zu erzeugen handelt.

                EventTarget deTarget = (EventTarget) disPolygon;

                // Existing district: only a new click action is attached and stored under the
                // district's current polygon point string, which already reflects the new
                // position.
                OnClickDistrictAction action = new OnClickDistrictAction(docRun, this.dis, svgNSRun, docRun, dayVersion);
                deTarget.addEventListener("click", action, false);

                if (action != null) {
                    action.setSVGDocument(docRun);
                    districtListener.put(this.dis.getPolygonPoints(), action);
                }
            }
        }

        /**
         * Already running on the update queue, this queues a second step that does the actual DOM
         * work.
         */
        public void run() {

            schedule(new Runnable() {

                public void run() {
                    // Searches the root's g elements for the Districts group; nd stays null when
                    // there is none.
                    NodeList nl = svgRoot.getElementsByTagName("g");
                    Node nd = null;
                    for (int i = 0; i < nl.getLength(); i++) {

                        nd = nl.item(i);

                        if (nd.getAttributes().getNamedItem("id") != null) {

                            if (nd.getAttributes().getNamedItem("id").getNodeValue().equals("Districts")) {

                                break;
                            }
                        }
                        nd = null;
                    }
                    if (nd == null) {
                        // No group yet: a new Districts group holding the polygon is appended to
                        // the root.
                        Element districtGroup = docRun.createElementNS(svgNS, "g");
                        districtGroup.setAttribute("id", "Districts");

                        Element r1 = docRun.createElementNS(svgNSRun, "polygon");
                        // The polygon id is the district name, which paintDistrictPolygon uses to
                        // find it when the district is redrawn.
                        r1.setAttribute("id", districtName);
                        r1.setAttribute("points", polyInWorkRun.getPoints());
                        r1.setAttribute("style", "fill-opacity:0.6; fill:" + coler + ";");
                        districtGroup.appendChild(r1);
                        svgRoot.appendChild(districtGroup);

                        removePoints(nv);
                        registerListeners(r1, currendProjectName, districtName, polyInWorkRun);

                    } else {

                        // The group exists: the polygon is appended to it.
                        Element r1 = docRun.createElementNS(svgNSRun, "polygon");

                        r1.setAttribute("id", districtName);
                        r1.setAttributeNS(null, "points", polyInWorkRun.getPoints());
                        r1.setAttributeNS(null, "style", "fill-opacity:0.6; fill:" + coler + ";");
                        nd.appendChild(r1);
                        // The red markers and lines are removed once the real polygon is in place,
                        // then the click action is registered.
                        removePoints(nv);

                        registerListeners(r1, currendProjectName, districtName, polyInWorkRun);
                    }
                }
            });
        }
    }
}
