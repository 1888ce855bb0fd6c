package Model.Project;

import static org.junit.Assert.assertEquals;

import Model.District;
import Model.Location;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * State colours of calculateState for 14- and 21-day loggers from their stored values
 * (reinforcement 1 = low, no base level): no leak green, possible leak orange, leak red,
 * no values: the location keeps its colour.
 */
public class CalculateLocationStateTest {

    private static District district;

    @BeforeClass
    public static void project() {
        // There is one district per class run, under a unique project name, so runs don't share
        // locations.
        district = Readings.district(Readings.unique("state"), "Nord");
    }

    /**
     * A level below zero stores no values, so the location keeps the blue it was created with.
     * Every call makes a fresh location so results don't mix.
     */
    private Color state(int dayVersion, int level) {
        Location loc = Readings.location(district, Readings.unique("L"));
        if (level >= 0) {
            int[] levels = new int[dayVersion];
            java.util.Arrays.fill(levels, level);
            // Every day gets the same level with reinforcement 1. For example, dayVersion 14 and
            // level 8 give 14 values of 8.
            Readings.assign(Readings.receive(dayVersion, 1, levels), district, loc);
        }
        return new CalculateLocationState().calculateState(loc, 0, 0, dayVersion);
    }

    @Test
    public void fourteenDayLogger() {
        assertEquals(Color.green, state(14, 5));
        assertEquals(Color.orange, state(14, 8));
        assertEquals(Color.red, state(14, 40));
        assertEquals(Color.blue, state(14, -1));
    }

    @Test
    public void twentyOneDayLogger() {
        assertEquals(Color.green, state(21, 5));
        assertEquals(Color.orange, state(21, 8));
        assertEquals(Color.red, state(21, 40));
        assertEquals(Color.blue, state(21, -1));
    }

    @Test
    public void oneDayLocationWithoutValuesKeepsColour() {
        assertEquals(Color.blue, state(1, -1));
    }

    /** 16 values as a 21-day receiver frame gives (LcdInfoTableModel): changes at day 14 and 15 weigh 1. */
    @Test
    public void longHistoryBeyondTheWeightTable() {
        // There are 16 entries, all 10 except index 14. That one change alone must give
        // POSSIBLE_LEAK.
        int[] levels = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 40, 10};
        assertEquals(CalculateLocationState.POSSIBLE_LEAK,
                new CalculateLocationState().calculateLeakState(levels, new int[16], 1, 0, 0));
    }
}
