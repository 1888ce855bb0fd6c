/*
 * Backs a Swing table of daily levels with one row per event and one column per date. The columns
 * come from a sorted map of dates to German medium date text. Each event adds its receive date
 * plus the 13 earlier days for a 14-day event, or 14 for a 21-day event. Entries are only ever
 * added, so the column set grows to the union of all events' dates. Rows are shown newest first,
 * and each cell asks the event for its level on the column's date unless the serial's reset date
 * falls after that day. Every add extends the columns and fires a structure change.
 */
package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Description: Tablemodel zur Verwaltung der Werte-Darstellung.        <br>
 * </p>                                                                    <br>
 */

public class LcdValueTableModel extends AbstractTableModel {
    /**
     * Events in arrival order; display row r reads index size-1-r.
     */
    private Vector<Object> value = null;
    /**
     * Column dates in the order given by OnlyDateComparator; a key's position gives the column
     * index and its value gives the title.
     */
    private SortedMap<Date, String> map = null;
    /**
     * Serial number to reset date; while null, every cell shows the event's own level.
     */
    private HashMap<Integer, Date>  resetDates;

    public LcdValueTableModel() {
        super();
        this.value = new Vector<Object>();
        this.map = new TreeMap<Date, String>(new OnlyDateComparator());
    }

    /**
     * Uses the given vector itself as storage, with no null check, and builds columns from every
     * event in it. Unlike buildHeader and buildHeaderForAll, it does not check hasLevel.
     */
    public LcdValueTableModel(Vector<Object> value) {
        super();
        this.value = value;
        this.map = new TreeMap<Date, String>(new OnlyDateComparator());
        DateFormat groessererFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
        Calendar calendar = null;
        Date aktDate = null;
        Object dat = null;
        // Walks the events newest first; the order does not affect the columns because the map
        // keeps its keys sorted.
        for(int d = 0; d < this.value.size(); d++) {
            dat = this.value.get((this.value.size() -1) - d);
            if(dat instanceof LcdEventData14) {
                aktDate = ((LcdEventData14) dat).getReciveTime();
                calendar = new GregorianCalendar();
                calendar.setTime(aktDate);
                if(this.map != null && !this.map.containsKey(aktDate)) {
                    this.map.put(aktDate, groessererFormatter.format(aktDate));
                }
                // i runs from 1 to 13, adding 13 earlier days for 14 dates in total with the
                // receive date; e.g. a receive date on the 20th adds the 7th through the 19th.
                for(int i = 1; i < 14; i++) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    calendar.setTime(calendar.getTime());
                    if(this.map != null && !this.map.containsKey(calendar.getTime())) {
                        this.map.put(calendar.getTime(), groessererFormatter.format(calendar.getTime()));
                    }
                }
            }
            else if(dat instanceof LcdEventData21) {
                aktDate = ((LcdEventData21) dat).getReciveTime();
                calendar = new GregorianCalendar();
                calendar.setTime(aktDate);
                if(this.map != null && !this.map.containsKey(aktDate)) {
                    this.map.put(aktDate, groessererFormatter.format(aktDate));
                }
                // i runs from 1 to 14, adding 14 earlier days for 15 dates in total.
                for(int i = 1; i < 15; i++) {
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    calendar.setTime(calendar.getTime());
                    if(this.map != null && !this.map.containsKey(calendar.getTime())) {
                        this.map.put(calendar.getTime(), groessererFormatter.format(calendar.getTime()));
                    }
                }
            }
        }
    }

    /**
     * Adds columns only for the last appended event, which is the one addLoggerValue has just
     * added, and only if it has level data; existing columns are kept.
     */
    private void buildHeader(){
        Date aktDate;
        Calendar calendar;
        DateFormat groessererFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
        if(this.value != null && this.value.size() > 0) {
            Object dat = this.value.lastElement();
            if(dat != null) {
                if(dat instanceof LcdEventData14) {
                    LcdEventData14 data = (LcdEventData14) dat;
                    aktDate = data.getReciveTime();
                    if(data.hasLevel()){
                        if(this.map != null && !this.map.containsKey(aktDate)){
                            this.map.put(aktDate, groessererFormatter.format(aktDate));
                        }
                        calendar = new GregorianCalendar();
                        calendar.setTime(aktDate);
                        for(int i = 1; i < 14; i++){
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            calendar.setTime(calendar.getTime());
                            if(this.map != null && !this.map.containsKey(calendar.getTime())){
                                this.map.put(calendar.getTime(), groessererFormatter.format(calendar.getTime()));
                            }
                        }
                    }
                }
                else if(dat instanceof LcdEventData21) {
                    LcdEventData21 data = (LcdEventData21) dat;
                    if(data.hasLevel()){
                        aktDate = data.getReciveTime();
                        if(this.map != null && !this.map.containsKey(aktDate)){
                            this.map.put(aktDate, groessererFormatter.format(aktDate));
                        }
                        calendar = new GregorianCalendar();
                        calendar.setTime(aktDate);
                        for(int i = 1; i < 15; i++){
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            calendar.setTime(calendar.getTime());
                            if(this.map != null && !this.map.containsKey(calendar.getTime())){
                                this.map.put(calendar.getTime(), groessererFormatter.format(calendar.getTime()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 112 for days before the serial's reset date, which is above 100, so getValueAt shows
     * "----". Otherwise it returns the event's own level for that day. Date.after is strict, so a
     * reset date equal to the day still shows the real level.
     */
    private int getValueForDate(Date day, LcdEventData14 loggerEvent){
        int value;
        Integer key = new Integer(loggerEvent.getSerialNumber());
        if( this.resetDates != null && this.resetDates.containsKey(key) ){
            Date resetDate = this.resetDates.get(key);
            if( resetDate != null && resetDate.after(day) ) {
                value = 112;
            }
            else {
                value = loggerEvent.getLevelForDate(day);
            }
        }
        else {
            value = loggerEvent.getLevelForDate(day);
        }
        return value;
    }

    /**
     * Same rule as the 14-day overload, for 21-day events.
     */
    private int getValueForDate(Date day, LcdEventData21 loggerEvent){
        int value;
        Integer key = new Integer(loggerEvent.getSerialNumber());
        if( this.resetDates != null && this.resetDates.containsKey(key) ){
            Date resetDate = this.resetDates.get(key);
            if( resetDate != null && resetDate.after(day) ) {
                value = 112;
            }
            else {
                value = loggerEvent.getLevelForDate(day);
            }
        }
        else {
            value = loggerEvent.getLevelForDate(day);
        }
        return value;
    }

    /**
     * Appends the event, or moves it to the end when an equal one is held, so it becomes the top
     * row. It then extends the columns and fires a structure change because the column set may
     * have grown. It returns false only when value is null.
     */
    public boolean addLoggerValue(LcdEventData14 loggerValue){

        boolean erg = false;

        if(this.value != null){
            if(this.value.size() <= 0){
                erg = this.value.add(loggerValue);
                this.buildHeader();
                this.fireTableStructureChanged();
            }
            else {
                if(!this.value.contains(loggerValue)){
                    erg = this.value.add(loggerValue);
                    this.buildHeader();
                    this.fireTableStructureChanged();
                }
                else {
                    this.value.remove(loggerValue);
                    erg = this.value.add(loggerValue);
                    this.buildHeader();
                    this.fireTableStructureChanged();
                }
            }
        }
        return erg;
    }

    /**
     * 21-day counterpart of the method above, with identical handling.
     */
    public boolean addLoggerValue(LcdEventData21 loggerValue){

        boolean erg = false;

        if(this.value != null){
            if(this.value.size() <= 0){
                erg = this.value.add(loggerValue);
                this.buildHeader();
                this.fireTableStructureChanged();
            }
            else {
                if(!this.value.contains(loggerValue)){
                    erg = this.value.add(loggerValue);
                    this.buildHeader();
                    this.fireTableStructureChanged();
                }
                else {
                    this.value.remove(loggerValue);
                    erg = this.value.add(loggerValue);
                    this.buildHeader();
                    this.fireTableStructureChanged();
                }
            }
        }
        return erg;
    }

    /**
     * Bulk add that fires no per-item events and ignores objects of other types. Unlike
     * addLoggerValue, it rebuilds columns from every held event, then fires a single structure
     * change.
     */
    public void addLoggerValues(Object[] loggerValues){
        if(loggerValues != null && loggerValues.length > 0){
            for(int i = 0; i < loggerValues.length; i++){
                if(loggerValues[i] instanceof LcdEventData14 || loggerValues[i] instanceof LcdEventData21){
                    if(this.value.size() <= 0){
                        this.value.add(loggerValues[i]);
                    } else {
                        if(!this.value.contains(loggerValues[i])){
                            this.value.add(loggerValues[i]);
                        }
                        else {
                            this.value.remove(loggerValues[i]);
                            this.value.add(loggerValues[i]);
                        }
                    }
                }
            }
            this.buildHeaderForAll();
            this.fireTableStructureChanged();
        }
    }

    public Vector<Object> getModelData(){
        return this.value;
    }

    /**
     * Returns a new vector of titles in column order.
     */
    public Vector<String> getHeaderData(){
        return new Vector<String>(this.map.values());
    }

    public int getColumnCount() {
        if( this.map != null && !this.map.isEmpty() ) return this.map.size();
        else return 0;
    }

    public int getRowCount() {
        if( this.value != null && this.value.size() > 0) return this.value.size();
        else return 0;
    }

    /**
     * The column index picks the date at that position in the map's key order. Levels outside 0 to
     * 100, including the 112 from a reset date, show as "----". The key array is rebuilt on every
     * cell call.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if( this.value != null && rowIndex < this.value.size())  {
            Object dat = this.value.get((this.value.size() -1) - rowIndex);
            if(dat != null){
                if(dat instanceof LcdEventData14){
                    LcdEventData14 tempData = (LcdEventData14) dat;
                    int level = this.getValueForDate((Date) this.map.keySet().toArray()[columnIndex], tempData);
                    if(level > 100 || level < 0) return "----";
                    else return new Integer(level).toString();
                }
                else if(dat instanceof LcdEventData21){
                    LcdEventData21 tempData = (LcdEventData21) dat;
                    int level = this.getValueForDate((Date) this.map.keySet().toArray()[columnIndex], tempData);
                    if(level > 100 || level < 0) return "----";
                    else return new Integer(level).toString();
                }
                else return "----";
            }
            else return "----";
        }
        return "----";
    }

    /**
     * Takes the title at the same position as getValueAt's date, since values() and keySet()
     * iterate in the same key order.
     */
    public String getColumnName(int arg0) {
        if( this.map != null && arg0 < this.map.size() ) {
            return this.map.values().toArray()[arg0].toString();
        }
        else return "";
    }

    /**
     * Every cell is read-only.
     */
    public boolean isCellEditable(int arg0, int arg1) {
        return false;
    }

    /**
     * Keeps the given map reference as is and fires no table event.
     */
    public void setResetDates(HashMap<Integer, Date> resetDates) {
        this.resetDates = resetDates;
    }

    /**
     * Works like buildHeader but covers every held event that has level data. One calendar is
     * reused and reset by setTime for each event.
     */
    private void buildHeaderForAll(){
        Date aktDate;
        Calendar calendar;
        DateFormat groessererFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
        if(this.value != null && this.value.size() > 0) {
            calendar = new GregorianCalendar();
            Object dat;
            for(Iterator<Object> j = this.value.iterator(); j.hasNext();){
                dat = j.next();
                if(dat instanceof LcdEventData14) {
                    LcdEventData14 data = (LcdEventData14) dat;
                    if(data.hasLevel()){
                        aktDate = data.getReciveTime();
                        if(this.map != null && !this.map.containsKey(aktDate)){
                            this.map.put(aktDate, groessererFormatter.format(aktDate));
                        }
                        calendar.setTime(aktDate);
                        for(int i = 1; i < 14; i++){
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            calendar.setTime(calendar.getTime());
                            if(this.map != null && !this.map.containsKey(calendar.getTime())){
                                this.map.put(calendar.getTime(), groessererFormatter.format(calendar.getTime()));
                            }
                        }
                    }
                }
                else if(dat instanceof LcdEventData21) {
                    LcdEventData21 data = (LcdEventData21) dat;
                    if(data.hasLevel()){
                        aktDate = data.getReciveTime();
                        if(this.map != null && !this.map.containsKey(aktDate)){
                            this.map.put(aktDate, groessererFormatter.format(aktDate));
                        }
                        calendar.setTime(aktDate);
                        for(int i = 1; i < 15; i++){
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            calendar.setTime(calendar.getTime());
                            if(this.map != null && !this.map.containsKey(calendar.getTime())){
                                this.map.put(calendar.getTime(), groessererFormatter.format(calendar.getTime()));
                            }
                        }
                    }
                }
            }
        }
    }

}
