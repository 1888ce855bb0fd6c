package Model.Print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * Eine Folge von Druckseiten; jede Seite hat ihr Printable und ihr Seitenformat.<br>
 */
public class MyPageable implements Pageable {

    /**
     * Both vectors grow together, so index i in each describes the same page.
     */
    private final Vector<Printable> printables = new Vector<Printable>();
    private final Vector<PageFormat> formats = new Vector<PageFormat>();

    public MyPageable() {
    }

    /**
     * Hängt numPages Seiten an, die das Printable druckt.
     */
    public void append(Printable painter, PageFormat page, int numPages) {
        // Adds one entry per page. A numPages of zero or less adds nothing.
        for (int i = 0; i < numPages; i++) {
            printables.add(painter);
            formats.add(page);
        }
    }

    public int getNumberOfPages() {
        return printables.size();
    }

    /**
     * An index outside 0..getNumberOfPages()-1 throws from Vector.get.
     */
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        return formats.get(pageIndex);
    }

    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        return printables.get(pageIndex);
    }
}
