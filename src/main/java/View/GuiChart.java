package View;

import Model.AcousticLogger;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import View.Utilities.WorkspaceLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.swing.JInternalFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimePeriodAnchor;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Das GuiChart zeigt den Pegelverlauf des gewählten Messorts: die Pegel seines Loggers
 * im Bezirk über die Tage der Tagesversion (1, 14 oder 21), der neueste Tag rechts.
 * Es hört über den LocationEventMulticaster auf die Auswahl eines Standortes im Bezirksbaum
 * und auf neue Zustände (Logger gesetzt oder entfernt).
 * Singleton, direkte Unterklasse von JInternalFrame (nur so wird der Titel von
 * LocationTransform beim Sprachwechsel neu gesetzt).
 */
public class GuiChart extends JInternalFrame implements TreeLocationListener {

    private static GuiChart instance = null;
    /** Der gezeigte Standort oder null. */
    private Location location = null;
    private TimeSeriesCollection dataset = new TimeSeriesCollection();
    private JFreeChart chart;
    private ChartPanel chartPanel;

    /** Lage je Arbeitsbereich (0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2): x, y, Breite, Höhe als Anteil des Desktops. */
    private static final double[][] POSITION = {{0.2, 0.6, 0.5, 0.4}, {0.3, 0.65, 0.7, 0.35}};

    private GuiChart() {
        // The frame is resizable, not closable, maximizable and iconifiable. The title is set and
        // registered right after so LocationTransform can replace it on a language change.
        super("", true, false, true, true);
        setTitle(LocationTransform.getInstance().getLangValue("GuiChartTitel", "Diagramm"));
        LocationTransform.getInstance().addItem(this, "GuiChartTitel");
        PeriodAxis dayAxis = new PeriodAxis(LocationTransform.getInstance().getLangValue("GuiChartDayAxis", "Tag"));
        LocationTransform.getInstance().addItem(dayAxis, "GuiChartDayAxis");
        dayAxis.setLabelInfo(new PeriodAxisLabelInfo[] {new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d")),
            new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MMM yyyy"))});
        NumberAxis levelAxis = new NumberAxis(LocationTransform.getInstance().getLangValue("GuiChartLevelAxis", "Pegel"));
        LocationTransform.getInstance().addItem(levelAxis, "GuiChartLevelAxis");
        // The fixed 0–100 range turns off auto-ranging. Levels outside it fall off the plot.
        levelAxis.setRange(0.0, 100.0);
        // Each day's value is plotted at the middle of that day, so points sit between the day
        // ticks.
        dataset.setXPosition(TimePeriodAnchor.MIDDLE);
        XYPlot plot = new XYPlot(dataset, dayAxis, levelAxis, new XYLineAndShapeRenderer(true, true));
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(Color.GRAY);
        // The frame has no chart title and no legend. showLocation sets the title once a location
        // is drawn.
        chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        chartPanel = new ChartPanel(chart);
        // The singleton registers with the multicaster exactly once, when it is first created.
        LocationEventMulticaster.getInstance().add(this);
    }

    /**
     * Creation is lazy and synchronized so concurrent callers still get a single instance and a
     * single registration.
     */
    public static synchronized GuiChart getInstance() {
        if (instance == null) {
            instance = new GuiChart();
        }
        return instance;
    }

    /**
     * Entfernt den Inhalt des Fensters.
     */
    public void clearPanel() {
        // Clearing resets location too. Callers that keep showing something must set it again
        // afterwards.
        location = null;
        dataset.removeAllSeries();
        getContentPane().removeAll();
        getContentPane().validate();
        repaint();
    }

    /**
     * Stellt das Fenster für den Arbeitsbereich view wieder her und legt es auf seine Anfangslage.
     */
    public void setInitPosition(int view) {
        // view must be 0 or 1 to index POSITION.
        WorkspaceLayout.restore(this, POSITION[view]);
        setVisible(true);
    }

    /**
     * Passt die Lage des Fensters im Arbeitsbereich view an die Größe des Desktops an.
     */
    public void resizePosition(int view, Dimension dim) {
        WorkspaceLayout.place(this, POSITION[view], dim);
    }

    /**
     * Zeigt die Pegel des Loggers am Standort loc über die Tage seiner Tagesversion;
     * ohne Standort oder Logger bleibt das Fenster leer.
     */
    private void showLocation(Location loc) {
        // clearPanel runs first because it nulls location. Assigning afterwards keeps the location
        // even when nothing can be drawn, so a later calculateLocationState can redraw once a
        // logger is set.
        clearPanel();
        location = loc;
        if (loc == null || !loc.hasAcousticLogger()) {
            return;
        }
        AcousticLogger logger = loc.getAcousticLogger();
        TimeSeries series = new TimeSeries(loc.getName());
        Iterator<MeasuredValue> it = logger.getMeasuredValuesMap(loc.getDistrict(), logger.getDayVersion()).values().iterator();
        while (it.hasNext()) {
            MeasuredValue mv = it.next();
            // A second value for the same day replaces the first. TimeSeries keeps its items
            // sorted by day, so the map's iteration order does not matter.
            series.addOrUpdate(new Day(mv.getSelectionDay()), mv.getLevel());
        }
        dataset.addSeries(series);
        chart.setTitle(loc.getName() + " - " + logger.getSerialNumber());
        // Index 0 is the only series, because clearPanel removed all earlier ones.
        chart.getXYPlot().getRenderer().setSeriesPaint(0, loc.getColor());
        getContentPane().add(chartPanel, BorderLayout.CENTER);
        getContentPane().validate();
        repaint();
    }

    public void selectLocation(SelectLocationEvent event) {
        showLocation(event.getLocation());
    }

    /** Logger gesetzt oder entfernt: der gezeigte Standort wird neu gezeichnet. */
    public void calculateLocationState(CalculateLocationStateEvent event) {
        // Events for other locations are ignored. Only the location on display is redrawn.
        if (location != null && location.equals(event.getLocation())) {
            showLocation(event.getLocation());
        }
    }

    public void renameLocation(RenameLocationEvent event) {
        if (location != null && location.equals(event.getLocation())) {
            showLocation(event.getLocation());
        }
    }

    /** Der Bezirksbaum hebt vor dem Löschen die Auswahl auf (selectLocation mit null). */
    public void deleteLocationSucceeded(DeleteLocationEvent event) {
    }
}
