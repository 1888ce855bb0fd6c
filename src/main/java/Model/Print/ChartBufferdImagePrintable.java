/*
 * Prints a finished chart image below a header. print reads the imageable area of the page, draws
 * the header through printHeader, then stretches the image into the space below HEADER_HEIGHT. The
 * static printHeader is also called by ChartPrintable, so both printables share one header layout.
 */
package Model.Print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Druckt ein fertiges Diagrammbild mit Kopfzeile (Logger links, Seitenzahl rechts).<br>
 * Der Kopf belegt die oberen 61 Punkte des druckbaren Bereichs.
 */
public class ChartBufferdImagePrintable implements Printable {

    /** Höhe des Kopfbereichs in Punkten */
    public static final int HEADER_HEIGHT = 61;

    private final BufferedImage image;
    private final String title;
    /**
     * Put in front of the page number with no space added, so any separator must be part of this
     * text.
     */
    private final String pageWord;

    public ChartBufferdImagePrintable(BufferedImage image, String title, String pageWord) {
        this.image = image;
        this.title = title;
        this.pageWord = pageWord;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        Graphics2D g2 = (Graphics2D) graphics;
        int x = (int) pageFormat.getImageableX();
        int y = (int) pageFormat.getImageableY();
        int width = (int) pageFormat.getImageableWidth();
        int height = (int) pageFormat.getImageableHeight();
        // pageIndex counts from zero, so the first page is labelled pageWord followed by "1".
        printHeader(g2, x, y, width, title, pageWord + (pageIndex + 1));
        if (image != null) {
            // The image is stretched to the full remaining width and height, so its aspect ratio
            // is not kept.
            g2.drawImage(image, x, y + HEADER_HEIGHT, width, height - HEADER_HEIGHT, null);
        }
        // PAGE_EXISTS comes back for every index, so the number of pages must be set by the
        // caller, for example through a Pageable.
        return PAGE_EXISTS;
    }

    static void printHeader(Graphics2D g2, int x, int y, int width, String title, String page) {
        g2.setColor(java.awt.Color.BLACK);
        g2.setFont(new Font("SansSerif", Font.BOLD, 14));
        g2.drawString(title != null ? title : "", x, y + 20);
        g2.setFont(new Font("SansSerif", Font.PLAIN, 10));
        // Right-aligns the page text: with width 500 and a text 40 points wide, it starts at x +
        // 460. Its baseline matches the title's, and the rule at y + 30 stays inside the 61-point
        // header.
        int pageWidth = g2.getFontMetrics().stringWidth(page);
        g2.drawString(page, x + width - pageWidth, y + 20);
        g2.drawLine(x, y + 30, x + width, y + 30);
    }
}
