// Stand-in for de.java.print.TabelPrintable (third-party print library, not on Maven Central):
// prints a table given as column vectors with a header row, a title and "<pageWord> n" on each page;
// the columns share the page width, rows go on to further pages.
package de.java.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

public class TabelPrintable implements Printable {

    private final Vector[] columns;
    private final Vector<String> header;
    private final String title;
    private final String pageWord;

    public TabelPrintable(Vector[] columns, Vector<String> header, String title, String pageWord) {
        this.columns = columns;
        this.header = header;
        this.title = title;
        this.pageWord = pageWord;
    }

    private int getRowCount() {
        int rows = 0;
        for (Vector col : columns) {
            if (col != null) {
                rows = Math.max(rows, col.size());
            }
        }
        return rows;
    }

    public int print(Graphics graphics, PageFormat pf, int pageIndex) {
        Graphics2D g2 = (Graphics2D) graphics;
        Font font = new Font("SansSerif", Font.PLAIN, 7);
        g2.setFont(font);
        FontMetrics fm = g2.getFontMetrics();
        int rowHeight = fm.getHeight() + 2;
        int x = (int) pf.getImageableX();
        int y = (int) pf.getImageableY();
        int width = (int) pf.getImageableWidth();
        int height = (int) pf.getImageableHeight();
        int titleHeight = 30;
        int rowsPerPage = Math.max(1, (height - titleHeight) / rowHeight - 1);
        int rows = getRowCount();
        int pages = Math.max(1, (rows + rowsPerPage - 1) / rowsPerPage);
        if (pageIndex >= pages) {
            return NO_SUCH_PAGE;
        }
        g2.setColor(Color.BLACK);
        g2.setFont(new Font("SansSerif", Font.BOLD, 12));
        g2.drawString(title != null ? title : "", x, y + 15);
        String page = pageWord + " " + (pageIndex + 1);
        g2.setFont(font);
        g2.drawString(page, x + width - fm.stringWidth(page), y + 15);
        int colWidth = width / Math.max(1, columns.length);
        int rowY = y + titleHeight;
        for (int c = 0; c < columns.length; c++) {
            String h = c < header.size() ? header.get(c) : "";
            g2.drawString(h, x + c * colWidth + 1, rowY + fm.getAscent());
        }
        g2.drawLine(x, rowY + rowHeight - 1, x + width, rowY + rowHeight - 1);
        int first = pageIndex * rowsPerPage;
        for (int r = first; r < Math.min(rows, first + rowsPerPage); r++) {
            rowY += rowHeight;
            for (int c = 0; c < columns.length; c++) {
                Object v = (columns[c] != null && r < columns[c].size()) ? columns[c].get(r) : null;
                g2.drawString(v != null ? v.toString() : "", x + c * colWidth + 1, rowY + fm.getAscent());
            }
        }
        return PAGE_EXISTS;
    }
}
