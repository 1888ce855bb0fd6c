package Model.com.Az.Event;

import java.util.Date;

/**
 * Holds one special event. Every field starts as -1 or null, meaning "not set", and isInit
 * requires all of them to be set.
 */
public class LcdSpecialEventData14 {
    private int serialNumber;
    private Date dateTime;
    private byte mode;
    private short bat;
    private short minPegel;
    private short calibrationNumber;
    private short Flag;

    /**
     * Mode codes run from 0 to 12. setMode stores any byte without checking it against this list.
     */
    public static final byte MODE_NO_SWITSCHING = 0;
    public static final byte MODE_LOGGER_ON_OFF = 1;
    public static final byte MODE_SWITCH_ON_OFF = 2;
    public static final byte MODE_SHOW_TIME = 3;
    public static final byte MODE_CHANGE_HOUR_POSSIBLE = 4;
    public static final byte MODE_CHANGE_MINUTE_POSSIBLE = 5;
    public static final byte MODE_SHOW_TIME_1 = 6;
    public static final byte MODE_SHOW_TIME_2 = 7;
    public static final byte MODE_CHANGE_TEST_POSSIBLE = 8;
    public static final byte MODE_TEST_ACTIVATED = 9;
    public static final byte MODE_CHANGE_AMPLYFI_POSSIBLE = 10;
    public static final byte MODE_AMPLYFI_CHANGED = 11;
    public static final byte MODE_PROGRAMMING_END = 12;

    /**
     * Each flag is a single bit from 1 to 128, so all eight fit in one byte. Test a flag with
     * (getFlag() & FLAG_X) != 0. This still works when bit 128 makes the returned byte negative.
     */
    public final static int FLAG_INT_1 = 1;
    public final static int FLAG_SAVE = 2;
    public final static int FLAG_INT_0 = 4;
    public final static int FLAG_LOGGER_ON = 8;
    public final static int FLAG_EXT_RESET = 16;
    public final static int FLAG_TEST_MESSUNG = 32;
    public final static int FLAG_AMPLI = 64;
    public final static int FLAG_FUNK_OFF = 128;

    /**
     * Konstruktor
     */
    public LcdSpecialEventData14() {
        this.serialNumber = -1;
        this.dateTime = null;
        this.mode = -1;
        this.Flag = -1;
        this.bat = -1;
        this.minPegel = -1;
        this.calibrationNumber = -1;
    }

    /**
     * Methode is das Objekt vollständig initialisiert
     */
    public boolean isInit(){
        // mode is a signed byte, so a mode byte of 128 or more is negative here and isInit reports
        // the object as not initialised.
        if(this.serialNumber>-1&&this.mode>-1&&this.Flag>-1&&this.bat>-1&&this.minPegel>-1
           &&this.calibrationNumber>-1&&this.dateTime!=null){
            return true;
        }
        return false;
    }

    /**
     * Methode setzt die Seriennumer
     *
     * @param serialNumber
     */
    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Methode setzt dem DateTime
     *
     * @param dateTime
     */
    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Methode setzt den Modus
     *
     * @param mode
     */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Methode setzt den Batteriespannung
     *
     * @param bat
     */
    public void setBat(byte bat) {
        // The & 0xFF stores the byte unsigned. For example, byte -56 becomes 200 and so passes the
        // > -1 check in isInit.
        this.bat = (short) (bat & 0xFF);
    }

    /**
     * Methode setzt den Minimal Pegel
     *
     * @param minPegel
     */
    public void setMinPegel(short minPegel) {
        this.minPegel = minPegel;
    }

    /**
     * Methode setzt den Kallibration Nummer
     *
     * @param calibrationNumber
     */
    public void setCalibrationNumber(short calibrationNumber) {
        this.calibrationNumber = calibrationNumber;
    }

    /**
     * Methode setzt den Flag mit den Programmierdaten
     * @param flag
     */
    public void setFlag(byte flag) {
        // Stored unsigned like bat, so a flag byte with bit 128 set (for example 0x81) becomes 129
        // rather than a negative value.
        this.Flag = (short) (flag & 0xFF);
    }

    /**
     * Methode liefert die Seriennumer
     *
     * @return
     */
    public int getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Methode liefert das DateTime
     *
     * @return
     */
    public Date getDateTime() {
        return this.dateTime;
    }

    /**
     * Methode liefert den Modus
     *
     * @return
     */
    public byte getMode() {
        return this.mode;
    }

    /**
     * Methode liefert den Batterie Spannung
     *
     * @return
     */
    public byte getBat() {
        // The cast returns the signed byte again: a stored 200 comes back as -56. Callers need &
        // 0xFF to get 200.
        return (byte) this.bat;
    }

    /**
     * Methode liefert den Minmal Pegel
     *
     * @return
     */
    public short getMinPegel() {
        return this.minPegel;
    }

    /**
     * Methode liefert die Kallibration Nummer
     *
     * @return
     */
    public short getCalibrationNumber() {
        return this.calibrationNumber;
    }

    /**
     * Methode liefert den Flag mit den Programdaten
     * @return
     */
    public byte getFlag() {
        return (byte) this.Flag;
    }

}
