/*
 * Builds a panel with a centered placeholder label in an etched border and, below it, a
 * right-aligned button that hands closing to the given close operation. Both texts come from
 * LocationTransform.getLangValue, with a German default passed in.
 */
package View;

import Model.InterfaceCloseOperation;
import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Kartenbereich (GPS Karte) neben der Loggerliste.<br>
 * Er erhält keine Daten (owner ist das Fenster, in dem er liegt); der Schließen-Knopf gibt das Ausblenden an den Besitzer weiter.
 */
public class MainPanel extends JPanel {

    /**
     * The callback the close button runs; it may be null, in which case a click does nothing.
     */
    private final InterfaceCloseOperation closeOperation;

    public MainPanel(Window owner, InterfaceCloseOperation closeOperation) {
        super(new BorderLayout());
        this.closeOperation = closeOperation;
        LocationTransform lt = LocationTransform.getInstance();
        JLabel mapLabel = new JLabel(lt.getLangValue("MainPanelNoMap", "Keine Karte vorhanden"), SwingConstants.CENTER);
        mapLabel.setBorder(BorderFactory.createEtchedBorder());
        JButton closeButton = new JButton(lt.getLangValue("MainPanelClose", "Karte schließen"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Read through MainPanel.this when the button is clicked, so a null operation
                // turns the click into a no-op instead of throwing.
                if (MainPanel.this.closeOperation != null) {
                    MainPanel.this.closeOperation.close();
                }
            }
        });
        // The button sits in its own right-aligned FlowLayout panel, so it keeps its preferred
        // size instead of stretching across the whole SOUTH region.
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        this.add(mapLabel, BorderLayout.CENTER);
        this.add(buttons, BorderLayout.SOUTH);
    }
}
