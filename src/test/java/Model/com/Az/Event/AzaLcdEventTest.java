/*
 * Builds receiver frames byte by byte and checks how AzaLcdEvent and AzaLcdSpecialEvent decode
 * them. It covers the 24-byte frame that keeps bit 7 in the level, the older 14- and 21-day frames
 * with masked levels, the refused one-day frame and the programming frame. Each frame reaches the
 * parser as a string of one char per byte.
 */
package Model.com.Az.Event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The frame rules of serial.md §2.3 as AzaLcdEvent and AzaLcdSpecialEvent parse them. */
public class AzaLcdEventTest {

    /**
     * Keeps the low 8 bits of each value, so every char lies in 0..255.
     */
    private static String text(int... bytes) {
        StringBuilder s = new StringBuilder();
        for (int b : bytes) {
            s.append((char) (b & 0xFF));
        }
        return s.toString();
    }

    /**
     * The serial goes big-endian into bytes 2 and 3 (1201 = 4 * 256 + 177) and levels 20..33 into
     * bytes 4 to 17. Low, high, amplification, hour and minute follow.
     */
    private static int[] lokal200(int serial) {
        int[] f = new int[24];
        f[0] = 0xD9;
        f[1] = 0xDD;
        f[2] = serial / 256;
        f[3] = serial % 256;
        for (int i = 0; i < 14; i++) {
            f[4 + i] = 20 + i;
        }
        f[6] = 0x80 | 22;   // day 2, bad quality
        f[18] = 11;
        f[19] = 44;
        f[20] = 1;
        f[21] = 8;
        f[22] = 30;
        f[23] = 0xBE;
        return f;
    }

    @Test
    public void lokal200FrameKeepsBit7InTheLevelAndGivesQualityOne() {
        AzaLcdEvent event = new AzaLcdEvent(this, text(lokal200(1201)));
        assertTrue(event.isValid());
        LcdEventData14 d = (LcdEventData14) event.getDataObject();
        assertEquals(1201, d.getSerialNumber());
        assertEquals("1201", d.getInfo());
        assertEquals(20, d.getLevel(0));
        assertEquals(0, d.getQuality(0));
        // 0x80 | 22 is 150. This frame keeps bit 7 in the level and reports it as quality 1.
        assertEquals(0x80 | 22, d.getLevel(2));
        assertEquals(1, d.getQuality(2));
        assertEquals(11, d.getActualLow());
        assertEquals(44, d.getActualHigh());
        assertEquals(1, d.getAmply());
        assertEquals(0, d.getBaseLevel());
        Calendar c = Calendar.getInstance();
        c.setTime(d.getReciveTime());
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
        assertEquals(AzaLcdEvent.FOURTEEN_DAY_VERSION, d.getDayVersion());
    }

    @Test
    public void framesTooShortOrWithASerialAbove3999AreInvalid() {
        // 4000 = 15 * 256 + 160 is refused as a serial. A good frame cut to 23 bytes fails on
        // length alone.
        int[] f = lokal200(4000);
        assertFalse(new AzaLcdEvent(this, text(f)).isValid());
        int[] shortFrame = new int[23];
        System.arraycopy(lokal200(1201), 0, shortFrame, 0, 23);
        assertFalse(new AzaLcdEvent(this, text(shortFrame)).isValid());
    }

    @Test
    public void old14DayFrameMasksLevelsAndGivesQuality128() {
        int[] f = new int[53];
        f[0] = 0xB1;
        f[1] = 0xDD;
        f[2] = 9;
        f[3] = 15;
        for (int i = 0; i < 14; i++) {
            f[4 + i] = 30 + i;
        }
        // Bit 7 is masked off both level 1 and the low value, giving level 31 with quality 128 and
        // low 12.
        f[5] = 0x80 | 31;
        f[18] = 0x80 | 12;
        f[19] = 50;
        f[20] = 0x06;       // leak state = & 3 = 2
        f[22] = 0x10;       // amplification bit 4
        String info = "Hauptstrasse 12          ";
        for (int i = 0; i < 25; i++) {
            f[23 + i] = info.charAt(i);
        }
        // In this layout the serial sits in bytes 49 and 50, followed by the base level in byte
        // 51.
        f[49] = 1202 / 256;
        f[50] = 1202 % 256;
        f[51] = 7;
        f[52] = 0xC8;
        AzaLcdEvent event = new AzaLcdEvent(this, text(f));
        assertTrue(event.isValid());
        LcdEventData14 d = (LcdEventData14) event.getDataObject();
        assertEquals(1202, d.getSerialNumber());
        assertEquals(31, d.getLevel(1));
        assertEquals(128, d.getQuality(1));
        assertEquals(0, d.getQuality(0));
        assertEquals(12, d.getActualLow());
        assertEquals(2, d.getLeakState());
        assertEquals(1, d.getAmply());
        assertEquals(7, d.getBaseLevel());
        assertEquals(info, d.getInfo());
        assertEquals(AzaLcdEvent.FOURTEEN_DAY_VERSION, d.getDayVersion());
    }

    @Test
    public void old21DayFrameSpreadsNineBytesOverSixteenSlots() {
        int[] f = new int[46];
        f[0] = 0xB1;
        f[1] = 0xDF;
        f[2] = 7;
        f[3] = 45;
        for (int i = 0; i < 9; i++) {
            f[4 + i] = 40 + i;
        }
        f[13] = 5;
        f[14] = 9;
        f[15] = 1;
        f[17] = 0;
        for (int i = 0; i < 24; i++) {
            f[18 + i] = 'A';
        }
        f[43] = 1204 / 256;
        f[44] = 1204 % 256;
        f[45] = 0xC8;
        AzaLcdEvent event = new AzaLcdEvent(this, text(f));
        assertTrue(event.isValid());
        LcdEventData21 d = (LcdEventData21) event.getDataObject();
        assertEquals(1204, d.getSerialNumber());
        // slotByte[s] is the frame byte whose value slot s must carry. Bytes 4 to 7 fill one slot
        // each, bytes 8, 9 and 10 two slots each, byte 11 five slots, and byte 12 the last slot.
        // Levels 40..48 all differ, so any wrong mapping shows.
        int[] slotByte = {4, 5, 6, 7, 8, 8, 9, 9, 10, 10, 11, 11, 11, 11, 11, 12};
        for (int slot = 0; slot < 16; slot++) {
            assertEquals("slot " + slot, f[slotByte[slot]], d.getLevel(slot));
        }
        assertEquals(1, d.getLeakState());
        assertEquals(24, d.getInfo().length());
        assertEquals(AzaLcdEvent.TWENTYONE_DAY_VERSION, d.getDayVersion());
    }

    @Test
    public void oneDayFramesAreRejected() {
        int[] f = new int[34];
        f[0] = 0xB1;
        f[1] = 0xDB;
        // A 34-byte frame with this header is refused; only the header and the last byte are set
        // here.
        f[33] = 0xC8;
        assertFalse(new AzaLcdEvent(this, text(f)).isValid());
    }

    @Test
    public void programmingFrameGivesModeAndTimeFromFiveSecondTicks() {
        // Time counts five-second ticks, twelve per minute. 10:02 is 602 * 12 = 7224 ticks, sent
        // big-endian as 28 and 56.
        int ticks = (10 * 60 + 2) * 12;
        int[] f = new int[23];
        f[0] = 0xD9;
        f[1] = 0xDF;
        f[2] = 1203 / 256;
        f[3] = 1203 % 256;
        f[4] = 3;
        f[5] = ticks / 256;
        f[6] = ticks % 256;
        f[7] = 50;
        f[8] = 8;
        f[9] = 20;
        f[10] = 5;
        f[22] = 0xDB;
        AzaLcdSpecialEvent event = new AzaLcdSpecialEvent(this, text(f));
        assertTrue(event.isValid());
        LcdSpecialEventData14 d = (LcdSpecialEventData14) event.getDataObject();
        assertEquals(1203, d.getSerialNumber());
        assertEquals(3, d.getMode());
        Calendar c = Calendar.getInstance();
        c.setTime(d.getDateTime());
        assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(2, c.get(Calendar.MINUTE));
        // Sets bit 7 in the flag and the battery bytes. Masking with 0xFF compares their unsigned
        // values whether the getters return a byte or an int.
        f[7] = 200;
        f[8] = 128;     // FUNK_OFF: bit 7 set in the flag (and in the battery) still makes a valid frame
        AzaLcdSpecialEvent funkOff = new AzaLcdSpecialEvent(this, text(f));
        assertTrue(funkOff.isValid());
        d = (LcdSpecialEventData14) funkOff.getDataObject();
        assertEquals(LcdSpecialEventData14.FLAG_FUNK_OFF, d.getFlag() & 0xFF);
        assertEquals(200, d.getBat() & 0xFF);
    }
}
