/*
 * Holds one transmitter log record: serial number, leak state, amply value, info text, low/high
 * readings, a receive time and two 16-slot per-day arrays of level and quality. Every int field
 * starts at -1 and the strings start empty, so isInit can tell when a parser has filled all
 * required numbers through the setters. getLevelForDate turns a calendar date into a slot index
 * relative to the receive time. equals and hashCode make records with the same serial number
 * interchangeable.
 */
package Model.com.Az.Event;

import View.LoggerControl.LCD.OnlyDateComparator;

import java.text.DateFormat;
import java.util.Date;

/**
 * Diese Klasse speichert die Daten eines Transmitter LOG File
 *
 */
public class LcdEventData21 {
    private int leakState;
    private int amply;
    private String info;
    private int serialNumber;
    /**
     * Defaults to the construction time, so getLevelForDate and toString work before setReciveTime
     * is called; setReciveTime may still set it to null.
     */
    private Date reciveTime = new Date();
    private int actualHigh;
    private int actualLow;
    private String dayVersion;

    /**
     * Slot i of level and slot i of quality belong together; both arrays have 16 slots, which is
     * the bound every index check below tests against.
     */
    private short[] level = new short[16];
    private short[] quality = new short[16];

    /**
     * Konstruktor
     */
    public LcdEventData21() {
        // Every slot starts with level 112 and quality 1; hasLevel counts any slot not equal to
        // 112 as a real level, so a fresh record reports no levels.
        for (int i = 0; i < this.level.length; i++) {
            this.level[i] = 112;
            this.quality[i] = 1;
        }

        this.actualHigh = -1;
        this.actualLow = -1;
        this.leakState = -1;
        this.amply = -1;
        this.info = "";
        this.serialNumber = -1;
        this.dayVersion = "";
    }

    /**
     * Methode is das Objekt vollständig initialisiert
     */
    public boolean isInit(){
        // Only the five int fields are checked, and 0 counts as set; info, dayVersion, the receive
        // time and the arrays never hold back initialisation.
        if(this.leakState>-1&&this.amply>-1&&this.serialNumber>-1&&this.actualHigh>-1
           &&this.actualLow>-1){
            return true;
        }
        return false;
    }

    /**
     * Methode gibt einen Tageswert zu gewünschten Tag zurück
     * @param date
     * @return Tageswert oder -1
     */
    public int getLevelForDate(Date date){
        OnlyDateComparator onlyDateComparator = new OnlyDateComparator();
        // A null receive time, a null date, or a date that the comparator ranks before the receive
        // time all give -1 before any offset is computed.
        if(this.reciveTime==null||date==null||onlyDateComparator.compare(this.reciveTime,date)>0){
            return -1;
        }
        // The day offset from OnlyDateComparator is used directly as the slot index; any offset
        // outside 0..15, e.g. 16, falls through to -1.
        int index = onlyDateComparator.getDayOffset(this.reciveTime, date);

        if(this.level!=null&&this.level.length>0&&index<this.level.length&&index>=0){
            return this.level[index];
        }

        return -1;
    }

    /**
     * Methode setzt den LeakState
     *
     * @param leakState
     */
    public void setLeakState(int leakState) {
        this.leakState = leakState;
    }

    /**
     * Methode setzt den Amply-Wert
     *
     * @param amply
     */
    public void setAmply(int amply) {
        this.amply = amply;
    }

    /**
     * Methode setzt die Info
     *
     * @param info
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Methode setzt die Seriennumer
     *
     * @param serialNumber
     */
    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setReciveTime(Date reciveTime){
        this.reciveTime = reciveTime;
    }

    public void setActualHigh(int actualHigh){
        this.actualHigh = actualHigh;
    }

    public void setActualLow(int actualLow){
        this.actualLow = actualLow;
    }

    public void setDayVersion(String dayVersion){
        this.dayVersion = dayVersion;
    }

    public void setLevel(int dayLevel, short value){
        // Only the upper bound is checked: an index of 16 or more is ignored without error, and
        // the same holds for setQuality.
        if(dayLevel<this.level.length)
            this.level[dayLevel]=value;
    }

    public void setQuality(int dayLevel, short value){
        if(dayLevel<this.quality.length)
            this.quality[dayLevel]=value;
    }

    /**
     * Methode liefert den LeakState
     *
     * @return
     */
    public int getLeakState() {
        return this.leakState;
    }

    /**
     * Methode liefert den Amply-Wert
     *
     * @return
     */
    public int getAmply() {
        return this.amply;
    }

    /**
     * Methode liefert den Info
     *
     * @return
     */
    public String getInfo() {
        return this.info;
    }

    /**
     * Methode liefert die Seriennumer
     *
     * @return
     */
    public int getSerialNumber() {
        return this.serialNumber;
    }

    public Date getReciveTime(){
        return this.reciveTime;
    }

    public int getActualHigh(){
        return this.actualHigh;
    }

    public int getActualLow(){
        return this.actualLow;
    }

    public String getDayVersion(){
        return this.dayVersion;
    }

    public int getLevel(int dayLevel){
        // An index of 16 or more yields -1, the same value getLevelForDate returns when there is
        // no level.
        if(dayLevel<this.level.length)
            return this.level[dayLevel];
        else
            return -1;
    }

    public short[] getLevelArray(){
        // Returns the internal array itself, so changes made by the caller alter this record.
        return this.level;
    }

    public int getQuality(int dayLevel){
        if(dayLevel<this.quality.length)
            return this.quality[dayLevel];
        else
            return -1;
    }

    public short[] getQualityArray(){
        return this.quality;
    }

    public boolean hasLevel(){
        for(int i=0;i<level.length;i++){
            if(level[i]!=112)
                return true;
        }
        return false;
    }

    @Override
    public String toString() {

        DateFormat dateFormater = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

        StringBuffer strBuf = new StringBuffer();

        String time = "---";
        // A null receive time makes format throw; the catch then keeps "---". A non-null time that
        // fails to format falls back to Date.toString.
        try{
        	time = dateFormater.format(this.reciveTime);
        }catch(Exception e){
        	if(reciveTime!=null) time = reciveTime.toString();
        }
        
        strBuf.append(time).append("|").append(this.serialNumber).append("|");

        strBuf.append(this.leakState).append("|");

        strBuf.append(this.amply).append("|").append(this.info).append("|");
        // Low is written before high, e.g. "3/17|". Each slot then follows as "[level/quality]; ",
        // so an untouched slot prints as "[112/1]; ".
        strBuf.append(this.actualLow).append("/").append(this.actualHigh).append("|");        

        for(int i=0;i<this.level.length;i++){
            strBuf.append("[");
            strBuf.append(this.level[i]).append("/").append(this.quality[i]);
            strBuf.append("]").append("; ");
        }

        return strBuf.toString();
    }

    @Override
    public boolean equals(Object inputObj){
        // Equality uses only the serial number, so two records of one transmitter with different
        // times or levels are equal, and a HashSet keeps just one of them.
        if(inputObj instanceof LcdEventData21){
            if(((LcdEventData21)inputObj).serialNumber==this.serialNumber){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public int hashCode(){
        return this.serialNumber;
    }

}
