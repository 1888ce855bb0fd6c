/*
 * Puts a district map canvas under a toolbar for drawing and removing districts, choosing a color,
 * zooming and moving the map, while subclasses keep the create and remove modes behind three
 * abstract accessors. Every toolbar action ends by copying the create and remove toggle states
 * into those accessors, and the mouse listener on the canvas reads the create mode back through
 * getCreateFlag. Clicks add polygon points or close the polygon only while drawing is on and map
 * moving is off; pointer movement is passed on only while the canvas reports a polygon in
 * progress.
 */
package View.GuiProjekt.District;

import Model.Language.LocationTransform;
import Model.Project.ColorChooser;
import Model.Project.DistrictInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Projektkarte mit Werkzeugleiste: Bezirk zeichnen, Bezirk löschen, Farbwahl,
 * vergrößern, verkleinern und Karte verschieben.
 * <br>Im Zeichenmodus setzt ein Linksklick einen Eckpunkt, ein Doppelklick oder
 * ein Rechtsklick schließt den Bezirk ab; Ausschalten des Modus verwirft die Punkte.
 */
public abstract class MapDistrictPanel extends DistrictPanel implements ActionListener {

    /**
     * Both the component shown in the centre and the target of all drawing calls; the constructor
     * casts it to Component, so it must be one.
     */
    protected DistrictInterface canvas;
    private JToggleButton createButton = new JToggleButton();
    private JToggleButton removeButton = new JToggleButton();
    private JToggleButton moveButton = new JToggleButton();
    private JButton zoomInButton = new JButton();
    private JButton zoomOutButton = new JButton();

    protected MapDistrictPanel(DistrictInterface canvas) {
        this.canvas = canvas;
        // Both modes start switched off, matching the unselected toggle buttons.
        setCreateFlag(false);
        setRemoveFlag(false);

        LocationTransform lt = LocationTransform.getInstance();
        createButton.setText(lt.getLangValue("DistrictPanelCreateDistrict", "Bezirk zeichnen"));
        removeButton.setText(lt.getLangValue("DistrictPanelRemoveDistrict", "Bezirk löschen"));
        moveButton.setText(lt.getLangValue("DistrictPanelMoveMap", "Karte verschieben"));
        // The zoom buttons are handed to the canvas, which wires their behaviour; this panel only
        // sets their text and tooltips.
        canvas.zoomIn(zoomInButton);
        canvas.zoomOut(zoomOutButton);
        zoomInButton.setText("+");
        zoomOutButton.setText("-");
        zoomInButton.setToolTipText(lt.getLangValue("DistrictPanelZoomIn", "Vergrößern"));
        zoomOutButton.setToolTipText(lt.getLangValue("DistrictPanelZoomOut", "Verkleinern"));
        createButton.addActionListener(this);
        removeButton.addActionListener(this);
        moveButton.addActionListener(this);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(createButton);
        bar.add(removeButton);
        bar.add(ColorChooser.getInstance());
        bar.addSeparator();
        bar.add(zoomInButton);
        bar.add(zoomOutButton);
        bar.add(moveButton);

        MouseAdapter mouse = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Clicks are ignored unless drawing is on and map moving is off, so dragging the
                // map never adds points.
                if (!getCreateFlag() || MapDistrictPanel.this.canvas.isMoveMapFlag()) {
                    return;
                }
                rememberDistrictColors();
                // A double click first delivers an event with click count 1, so one more point is
                // added at that spot before this branch closes the polygon with the chosen color.
                if (SwingUtilities.isRightMouseButton(e) || e.getClickCount() == 2) {
                    MapDistrictPanel.this.canvas.paintDistrictPolygon(ColorChooser.getInstance().getChosenColor());
                    rememberDistrictColors();
                } else if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
                    MapDistrictPanel.this.canvas.paintDistrictPoint(e.getPoint());
                }
            }

            public void mouseMoved(MouseEvent e) {
                // Draws the line to the pointer only while a polygon is being drawn.
                if (getCreateFlag() && MapDistrictPanel.this.canvas.isPolygonPainting()) {
                    MapDistrictPanel.this.canvas.paintMoveLine(e.getPoint());
                }
            }
        };
        ((Component) canvas).addMouseListener(mouse);
        ((Component) canvas).addMouseMotionListener(mouse);

        rememberDistrictColors();
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add((Component) canvas, BorderLayout.CENTER);
    }

    protected abstract boolean getCreateFlag();

    protected abstract void setCreateFlag(boolean flag);

    protected abstract void setRemoveFlag(boolean flag);

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == createButton) {
            // Turning drawing on switches removing and map moving off, so only one mode is active;
            // turning it off discards the unfinished points.
            if (createButton.isSelected()) {
                removeButton.setSelected(false);
                moveButton.setSelected(false);
                canvas.setMoveMapFlag(false);
            } else {
                canvas.clearPoints();
            }
        } else if (e.getSource() == removeButton) {
            // Turning removing on switches drawing off and drops its pending points; map moving is
            // left as it is.
            if (removeButton.isSelected()) {
                createButton.setSelected(false);
                canvas.clearPoints();
            }
        } else if (e.getSource() == moveButton) {
            // Map moving changes neither the create nor the remove button; while it is on, the
            // mouse listener ignores clicks.
            canvas.setMoveMapFlag(moveButton.isSelected());
        }
        // Runs after every button; for example, pressing remove while drawing leaves create false
        // and remove true.
        setCreateFlag(createButton.isSelected());
        setRemoveFlag(removeButton.isSelected());
    }

    /** Setzt die Modi zurück, gibt die Farben der Bezirke wieder frei und leert die Karte. */
    public void clear() {
        setCreateFlag(false);
        setRemoveFlag(false);
        enableDistrictColors();
        canvas.clear();
        removeAll();
    }
}
