/*
 * Prepares a print image of one district's SVG map, with device serial numbers drawn in, then
 * opens the print dialog. The constructor deep-clones the canvas document, so later text
 * insertions never reach the displayed map. run shows a shared progress bar and calls
 * setSerialnumbers, which finds the district by name and passes each located logger to
 * paintLocationSer to append a text element. It then renders the clone, cropped to its viewBox,
 * into an image handed to the canvas, and finally stops the bar and triggers the panel's print
 * action.
 */
package Model.SVG;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Location;

import View.GuiSelectedDistrict;
import View.Utilities.ProcessingBar;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Enumeration;

import org.apache.batik.bridge.ViewBox;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * ImageSVGWrapper zeichnet auf der Basis des ImageSVGWrapper-SVG-Docs die Seriennummern ein.
 */
public class ImageSVGWrapperThread extends Thread implements java.lang.Runnable
{
    /**
     * Deep copy of the canvas document; all serial-number text is added here, not to the shown
     * map.
     */
    private SVGDocument svgDoc;
    private SvgCanvas svgCanvas;
    private String svgNS = "http://www.w3.org/2000/svg";
    private String viewBoxParams;
    private String districtName;
    /**
     * Static, so one progress bar is shared by every instance of this thread.
     */
    private static ProcessingBar processBar;

    /**
     * Konstruktor fuer den ImageSVGWrapperThread
     * @param svgCanvas SvgCanvas
     * @param districtName String
     */
    public ImageSVGWrapperThread(SvgCanvas svgCanvas, String districtName)
    {
        this.svgCanvas = svgCanvas;
        // Duplizieren des SVGDocuments fuer den Druck.
        svgDoc = (SVGDocument) svgCanvas.getSVGDocument().cloneNode(true);
        this.districtName = districtName;
    }

    /**
     * Startet die Methode, welche die Seriennummern in das SVG-Bild eintraegt.
     */
    public void run()
    {
        String str = LocationTransform.getInstance().getLangValueAsHTML("ImageSVGWrapperThreadInitPrint", "initialisiere Druckvorlage");
        // A bar left over from an earlier print run is stopped before a new one replaces it in the
        // shared field.
        if (ImageSVGWrapperThread.processBar != null)
        {
            ImageSVGWrapperThread.processBar.stopProcessingBar();
        }
        ImageSVGWrapperThread.processBar = new ProcessingBar("");
        ImageSVGWrapperThread.processBar.start();
        ImageSVGWrapperThread.processBar.setLabel(str);
        // Ueberpruefen, ob das Canvas einen Inhalt hat.
        if (svgDoc != null)
        {
            // Einfuegen der Seriennummern in das SVG-Dokument.
            setSerialnumbers();
            // Die ViewBox-Parameter auslesen
            viewBoxParams = svgDoc.getRootElement().getAttribute("viewBox");
            // An empty or blank viewBox skips rendering, and the canvas keeps whatever print image
            // it already had.
            if (!viewBoxParams.trim().equals(""))
            {
                float[] viewBoxValue = ViewBox.parseViewBoxAttribute(null, viewBoxParams, null);
                // Fewer than four numbers cannot describe x, y, width and height, so rendering is
                // skipped.
                if (viewBoxValue.length >= 4)
                {
                    try
                    {
                        // Casting truncates the floats; a viewBox "0.5 0 200.7 100" gives the
                        // rectangle (0, 0, 200, 100).
                        Rectangle rect = new Rectangle((int) viewBoxValue[0], (int) viewBoxValue[1],
                            (int) viewBoxValue[2], (int) viewBoxValue[3]);
                        // Erzeugung des Temps fuer den Druck
                        PrintTranscoder printTranscoder = new PrintTranscoder();
                        // Seitengroesse fuer den Druck.
                        printTranscoder.addTranscodingHint(PrintTranscoder.KEY_PAGE_WIDTH,
                            new Float(1500));
                        printTranscoder.addTranscodingHint(PrintTranscoder.KEY_PAGE_HEIGHT,
                            new Float(1500));
                        // Reduzierung des Bildes auf den initialen ViewBox-Parametern.
                        printTranscoder.addTranscodingHint(PrintTranscoder.KEY_AOI, rect);

                        // Setzen des SVG-Input-Docs in den Transcoder
                        TranscoderInput input = new TranscoderInput(svgDoc);

                        // Der Image-Zeichner
                        BufferedImageTranscoder myImageTranscoder = new BufferedImageTranscoder();

                        // Die Variablen fuer den Print des SVG-Bildes
                        myImageTranscoder.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(1.0F));
                        // Die Bildgroesse wird nochmals vergroessert.
                        myImageTranscoder.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, new Float(viewBoxValue[2] * 4F));
                        // The output is four times the viewBox size, so for a 200 by 100 viewBox
                        // the image is 800 by 400 pixels.
                        myImageTranscoder.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, new Float(viewBoxValue[3] * 4F));

                        // Reduzierung des Bildes auf die ViewBox.
                        myImageTranscoder.addTranscodingHint(JPEGTranscoder.KEY_AOI, rect);

                        // Das SVG-Doc wird in das aktuelle Print-Bild geschrieben.
                        myImageTranscoder.transcode(input, null);
                        if (svgCanvas != null)
                        {
                            svgCanvas.setPrintImage(myImageTranscoder.getImage());
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any rendering failure leaves the canvas with a null print image.
                        if (svgCanvas != null)
                        {
                            svgCanvas.setPrintImage(null);
                        }
                    }
                }
            }
        }
        if (ImageSVGWrapperThread.processBar != null)
        {
            ImageSVGWrapperThread.processBar.stopProcessingBar();
        }
        // Runs even when svgDoc was null or rendering failed, so the print action still fires in
        // those cases.
        if (GuiSelectedDistrict.getInstance().getPanel() != null)
        {
            // Nunmehr wird der Druck-Dialog aufgerufen.
            GuiSelectedDistrict.getInstance().getPanel().actionPrintMapButton();
        }
    }

    /**
     * Setzt die Seriennummer in das SVG-Bild als Text an die entsprechende Geraete-Position.
     */
    private void setSerialnumbers()
    {
        District district = null;
        // Nothing is drawn for a null document, a blank district name or an empty district list.
        if (svgDoc == null || districtName.trim().equals("") || DistrictList.getInstance().size() <= 0)
        {
            return;
        }
        Enumeration e = DistrictList.getInstance().elements();
        // Linear search for the first district whose name equals districtName exactly.
        while (e.hasMoreElements())
        {
            district = (District) e.nextElement();
            if (district.getName().equals(districtName))
            {
                break;
            }
            // Reset after each mismatch, so when no name matches the loop ends with district still
            // null.
            district = null;
        }
        if (district != null)
        {
            for (Location location : district.getLocations().values())
            {
                AcousticLogger acousticLogger = location.getAcousticLogger();
                // Only locations with a position and an attached logger get a label.
                if (location.hasPosition() && acousticLogger != null)
                {
                    paintLocationSer(location, acousticLogger.getSerialNumber());
                }
            }
        }
    }

    /**
     * Zeichnet zu der Position die Geraete-Seriennummer als Text ein.
     * @param location Location
     * @param serialNumber int
     */
    private void paintLocationSer(Location location, int serialNumber)
    {
        double x;
        double y;
        String pos;
        int i;
        if (location != null && svgCanvas != null)
        {
            // The coordinates are joined as "x:y" and split again at the first colon, then parsed
            // back to doubles.
            pos = location.getPosition().getX() + ":" + location.getPosition().getY();
            i = pos.indexOf(':');
            x = new Double(pos.substring(0, i)).doubleValue();
            y = new Double(pos.substring(i + 1)).doubleValue();

            FontMetrics fontMetrics = svgCanvas.getFontMetrics(new Font("Arial", Font.PLAIN, 3));
            // Centres the label horizontally using integer division: with a string width of 7 and
            // x of 50.6, x becomes 50 - 3 = 47.
            x = ((int) x - fontMetrics.stringWidth(serialNumber + "") / 2);
            // Moves y from the anchor point to a text baseline so the label is roughly centred
            // vertically on it.
            y = ((int) y - fontMetrics.getHeight() / 2 + fontMetrics.getAscent());
            Element element = svgDoc.createElementNS(svgNS, "text");
            element.appendChild(svgDoc.createTextNode(serialNumber + ""));
            element.setAttribute("x", new Double(x).toString());
            element.setAttribute("y", new Double(y).toString());
            element.setAttribute("style", "font-family:Arial; font-size:4.0;");
            // Appended as the last child of the root element, so each label is drawn above the
            // existing map content.
            svgDoc.getDocumentElement().appendChild(element);
        }
    }
}
