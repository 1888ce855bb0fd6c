/*
 * Prints the current JFreeChart of a chart panel as vector drawing. It reuses the header from
 * ChartBufferdImagePrintable.printHeader and draws the chart into the rectangle below the shared
 * HEADER_HEIGHT. Like the image variant, it reports every page index as existing.
 */
package Model.Print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.jfree.chart.ChartPanel;

/**
 * Druckt das aktuelle Diagramm eines ChartPanels als Vektorgrafik mit Kopfzeile.<br>
 */
public class ChartPrintable implements Printable {

    private final ChartPanel chartPanel;
    private final String title;
    private final String pageWord;

    public ChartPrintable(ChartPanel chartPanel, String title, String pageWord) {
        this.chartPanel = chartPanel;
        this.title = title;
        this.pageWord = pageWord;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        Graphics2D g2 = (Graphics2D) graphics;
        int x = (int) pageFormat.getImageableX();
        int y = (int) pageFormat.getImageableY();
        int width = (int) pageFormat.getImageableWidth();
        int height = (int) pageFormat.getImageableHeight();
        ChartBufferdImagePrintable.printHeader(g2, x, y, width, title, pageWord + (pageIndex + 1));
        // With no panel or no chart, only the header is printed.
        if (chartPanel != null && chartPanel.getChart() != null) {
            int top = ChartBufferdImagePrintable.HEADER_HEIGHT;
            // The chart is drawn straight into the printer graphics. With an imageable height of
            // 700 it gets 639 points below the header.
            chartPanel.getChart().draw(g2, new Rectangle2D.Double(x, y + top, width, height - top));
        }
        return PAGE_EXISTS;
    }
}
