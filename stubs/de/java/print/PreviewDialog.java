// Stand-in for de.java.print.PreviewDialog (third-party print library, not on Maven Central):
// a modal dialog that shows every page of a Pageable as an image (one below the other) and
// prints them with the "Drucken" button through java.awt.print.PrinterJob.
package de.java.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewDialog extends JDialog {

    private final Pageable pageable;
    private final JButton closeButton = new JButton("Close");
    private int pageCount;

    public PreviewDialog(String title, Frame owner, Pageable pageable) {
        super(owner, title, true);
        this.pageable = pageable;
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        pages.setBackground(Color.GRAY);
        int n = pageable.getNumberOfPages();
        for (int i = 0; i < n; i++) {
            JLabel page = new JLabel(new ImageIcon(renderPage(i)));
            page.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            page.setAlignmentX(0.5f);
            pages.add(page);
            pages.add(Box.createVerticalStrut(10));
            pageCount++;
        }
        JButton printButton = new JButton("Drucken");
        printButton.addActionListener(e -> printPages());
        closeButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(printButton);
        buttons.add(closeButton);
        getContentPane().setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(pages);
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(700, 800);
        setLocationRelativeTo(null);
    }

    /** Number of pages the dialog shows. */
    public int getPageCount() {
        return pageCount;
    }

    public void setTextForCloseButton(String text) {
        closeButton.setText(text);
    }

    private BufferedImage renderPage(int index) {
        PageFormat pf = pageable.getPageFormat(index);
        BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        try {
            Printable p = pageable.getPrintable(index);
            p.print(g, pf, index);
        } catch (PrinterException e) {
            g.setColor(Color.RED);
            g.drawString(e.getMessage(), 20, 20);
        }
        g.dispose();
        return img;
    }

    private void printPages() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(pageable);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
