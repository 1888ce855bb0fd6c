// Stand-in for de.java.print.PageFormatDinA4 (third-party print library, not on Maven Central):
// a java.awt.print.PageFormat on DIN A4 paper (595 x 842 pt) with 1.5 cm margins.
package de.java.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class PageFormatDinA4 extends PageFormat {

    public PageFormatDinA4() {
        super();
        Paper paper = new Paper();
        double margin = 42.5;
        paper.setSize(595.0, 842.0);
        paper.setImageableArea(margin, margin, 595.0 - 2 * margin, 842.0 - 2 * margin);
        setPaper(paper);
    }
}
