/*
 * Prints a styled text document over several pages. The text is laid out once in a read-only
 * JTextPane as wide as the imageable area. For each page, print shifts the graphics up by that
 * many page heights and clips to one page height, so every call paints a different slice of the
 * same pane.
 */
package Model.Print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

/**
 * Druckt ein formatiertes Textdokument über mehrere Seiten.<br>
 * Die Seitenzahl ergibt sich aus der Höhe des Textes bei der Breite des druckbaren Bereichs.
 */
public class PrintDocument implements Printable {

    private final JTextPane textPane;
    private final PageFormat pageFormat;

    public PrintDocument(DefaultStyledDocument document, PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        this.textPane = new JTextPane(document);
        this.textPane.setEditable(false);
        int width = (int) pageFormat.getImageableWidth();
        // The very tall first size lets the pane lay out all the text at the fixed width. The
        // second call then shrinks it to its preferred height, so getHeight gives the full text
        // height.
        this.textPane.setSize(width, Integer.MAX_VALUE / 2);
        this.textPane.setSize(width, textPane.getPreferredSize().height);
    }

    public int getNumberOfPages() {
        int pageHeight = (int) pageFormat.getImageableHeight();
        int textHeight = textPane.getHeight();
        // Rounds up: text 1500 high on pages 700 high gives (1500 + 699) / 700 = 3 pages. Empty
        // text still yields one page.
        return Math.max(1, (textHeight + pageHeight - 1) / pageHeight);
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        if (pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        // A copy is used so that translate and clip do not affect the caller's graphics; it is
        // disposed after painting.
        Graphics2D g2 = (Graphics2D) graphics.create();
        int pageHeight = (int) format.getImageableHeight();
        // Moves page k's slice to the imageable origin: with page height 700, page 1 is shifted up
        // by 700.
        g2.translate(format.getImageableX(), format.getImageableY() - (double) pageIndex * pageHeight);
        // The clip is in the shifted coordinates and covers rows k * pageHeight up to one page
        // height further, so text from neighbouring pages is not painted.
        g2.setClip(0, pageIndex * pageHeight, (int) format.getImageableWidth(), pageHeight);
        textPane.print(g2);
        g2.dispose();
        return PAGE_EXISTS;
    }
}
