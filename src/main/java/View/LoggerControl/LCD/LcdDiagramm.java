package View.LoggerControl.LCD;

import Model.Language.LocationTransform;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Balkendiagramm der Tagespegel des gewählten Loggers (ältester Tag links).<br>
 * Tage ohne Wert (Pegel über 100) und Tage vor dem Resetdatum bleiben leer;
 * Tage mit schlechter Messqualität werden grau gezeichnet.
 */
public class LcdDiagramm extends JPanel {

    private static final Color COLOR_GOOD = new Color(40, 90, 200);
    private static final Color COLOR_BAD = Color.LIGHT_GRAY;

    private final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    private final JFreeChart chart;
    private final ChartPanel chartPanel;
    private final QualityBarRenderer renderer = new QualityBarRenderer();
    private HashMap<Integer, Date> resetDates;
    private boolean chartSet;

    public LcdDiagramm() {
        super(new BorderLayout());
        String dayLabel = LocationTransform.getInstance().getLangValue("LcdDiagrammDayAxis", "Tag");
        String levelLabel = LocationTransform.getInstance().getLangValue("LcdDiagrammLevelAxis", "Pegel");
        chart = ChartFactory.createBarChart(null, dayLabel, levelLabel, dataset, PlotOrientation.VERTICAL, false, false, false);
        CategoryPlot plot = chart.getCategoryPlot();
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setShadowVisible(false);
        plot.setRenderer(renderer);
        plot.getRangeAxis().setRange(0.0, 100.0);
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(Color.GRAY);
        chartPanel = new ChartPanel(chart);
        chartPanel.setPopupMenu(null);
        this.add(chartPanel, BorderLayout.CENTER);
    }

    public void setResetDates(HashMap<Integer, Date> resetDates) {
        this.resetDates = resetDates;
    }

    public void setChart(LcdEventData14 data) {
        if (data != null) {
            fillDataset(data.getSerialNumber(), data.getReciveTime(), data.getLevelArray(), data.getQualityArray(), 14);
        }
    }

    public void setChart(LcdEventData21 data) {
        if (data != null) {
            // wie die Wertetabelle: 15 Tage
            fillDataset(data.getSerialNumber(), data.getReciveTime(), data.getLevelArray(), data.getQualityArray(), 15);
        }
    }

    private void fillDataset(int serial, Date receiveTime, short[] levels, short[] quality, int days) {
        dataset.clear();
        Date resetDate = (resetDates != null) ? resetDates.get(Integer.valueOf(serial)) : null;
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, new Locale("de", "DE"));
        boolean[] bad = new boolean[days];
        for (int i = days - 1; i >= 0; i--) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(receiveTime);
            cal.add(Calendar.DAY_OF_MONTH, -i);
            Date day = cal.getTime();
            Number value = null;
            if (i < levels.length && levels[i] >= 0 && levels[i] <= 100 && (resetDate == null || !resetDate.after(day))) {
                value = Integer.valueOf(levels[i]);
                bad[days - 1 - i] = quality != null && i < quality.length && quality[i] != 0;
            }
            dataset.addValue(value, "level", df.format(day));
        }
        renderer.bad = bad;
        chartSet = true;
    }

    public void clear() {
        dataset.clear();
        chartSet = false;
    }

    public boolean isChartSet() {
        return chartSet;
    }

    /**
     * Das aktuelle Diagramm als Bild (für den Druck).
     */
    public BufferedImage getBufferedImage(int width, int height) {
        return chart.createBufferedImage(width, height);
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    /** Balkenfarbe nach Messqualität */
    private static class QualityBarRenderer extends BarRenderer {
        private boolean[] bad = new boolean[0];

        public Paint getItemPaint(int row, int column) {
            return (column < bad.length && bad[column]) ? COLOR_BAD : COLOR_GOOD;
        }
    }
}
