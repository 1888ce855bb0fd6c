// Stand-in for de.java.print.PrintableWrapper (third-party print library, not on Maven Central):
// turns one Printable into a Pageable; the page count is found by printing into a scratch image
// until the Printable answers NO_SUCH_PAGE.
package de.java.print;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class PrintableWrapper implements Pageable {

    private final Printable printable;
    private final PageFormat pageFormat;
    private int pages = -1;

    public PrintableWrapper(Printable printable, PageFormat pageFormat) {
        this.printable = printable;
        this.pageFormat = pageFormat;
    }

    public int getNumberOfPages() {
        if (pages < 0) {
            BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            int n = 0;
            try {
                while (n < 1000) {
                    Graphics2D g = scratch.createGraphics();
                    int r = printable.print(g, pageFormat, n);
                    g.dispose();
                    if (r != Printable.PAGE_EXISTS) {
                        break;
                    }
                    n++;
                }
            } catch (PrinterException e) {
                // bis hierher gedruckte Seiten zählen
            }
            pages = n;
        }
        return pages;
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) {
        return printable;
    }
}
