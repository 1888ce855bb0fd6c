/*
 * Holds one 14-slot reading: receive time, 14 levels with matching quality values, actual low and
 * high, leak state, amply, info, serial number, base level and day version. The no-argument
 * constructor fills sentinel values (112 per level, 1 per quality, -1 for numbers, empty text),
 * and isInit() reports whether the scalar fields have since been filled. getLevelForDate maps a
 * calendar date to a slot by its day offset from the receive time. Equality and hash code both use
 * only the serial number.
 */
package Model.com.Az.Event;

import View.LoggerControl.LCD.OnlyDateComparator;

import java.text.DateFormat;
import java.util.Date;

public class LcdEventData14 {
	
	private Date reciveTime;
	private short[]  level;
	private short[] quality;
	private int  actualHigh;
	private int  actualLow;
	private int leakState;
	private int amply;
	private String info;
	private int serialNumber;
	private int baseLevel;
	private String dayVersion;
	
	/**
	 * The arrays are cloned, so the copy's levels can change independently of the source. The Date
	 * and the strings are shared references, and the source's arrays must be non-null.
	 */
	public LcdEventData14(LcdEventData14 lcdEventData14){
		this.reciveTime      =  lcdEventData14.getReciveTime();
		this.level           =  lcdEventData14.getLevelArray().clone();
		this.quality         =  lcdEventData14.getQualityArray().clone();
		this.actualHigh      =  lcdEventData14.getActualHigh();
		this.actualLow       =  lcdEventData14.getActualLow();
		this.leakState       =  lcdEventData14.getLeakState();
		this.amply           =  lcdEventData14.getAmply();
		this.info            =  lcdEventData14.getInfo();
		this.serialNumber    =  lcdEventData14.getSerialNumber();
		this.baseLevel       =  lcdEventData14.getBaseLevel();
		this.dayVersion      =  lcdEventData14.getDayVersion();

	}
	
	public LcdEventData14(){
		this.reciveTime      =  new Date();  
		this.level           =  new short[14];  
		this.quality         =  new short[14]; 
		for (int i=0;i<this.level.length;i++){
			this.level[i]=112;
		    this.quality[i]=1;
		}
		this.actualHigh      =  -1;    
		this.actualLow       =  -1;
		this.leakState       =  -1;
		this.amply           =  -1;
		this.info            =  "";
		this.serialNumber    =  -1;
		this.baseLevel       =  -1;
		this.dayVersion      =  "";
	}
	
	/**
	 * Only scalar fields are checked; levels, quality, info and day version may still hold their
	 * defaults.
	 */
	public boolean isInit(){
		if ((this.leakState>-1)&&
			(this.amply>-1)&&
			(this.serialNumber>-1)&&
			(this.baseLevel>-1) &&
			(this.actualHigh>-1)&&
			(this.actualLow>-1)			
				){
			   return true;	
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * Returns -1 when either date is null or the comparator ranks the receive time above the
	 * requested date. Otherwise the day offset from getDayOffset indexes level directly, so offset
	 * 3 returns level[3] and offsets outside 0 to 13 give -1.
	 */
	public int  getLevelForDate(Date requestDate){
		OnlyDateComparator dateComparator  = new OnlyDateComparator();
		if ((this.reciveTime==null)||
			(requestDate==null)    ||
			(dateComparator.compare(this.reciveTime,requestDate)>0)){
			return -1;
		}
		int diffDay=dateComparator.getDayOffset(this.getReciveTime(),requestDate);
		if ((this.level==null)||(this.level.length<=0)||(diffDay>=level.length)||(diffDay<0)){
			return -1;
		}
		else {
			return level[diffDay];
		}
	}
	
	public void setLeakState(int leakState){
		this.leakState=leakState;
	}	
	public void setAmply(int amply){
		this.amply=amply;
	}
	public void setInfo(String info){
		this.info=info;
	}
	public void setSerialNumber(int serialNumber){
		this.serialNumber=serialNumber;
	}
	public void setBaseLevel(int baseLevel){
		this.baseLevel=baseLevel;
	}
	public void setReciveTime(Date reciveTime){
		this.reciveTime=reciveTime;
	}
	public void setActualHigh(int actualHigh){
		this.actualHigh=actualHigh;
	}
	public void setActualLow(int actualLow){
		this.actualLow=actualLow;
	}		
	public void setDayVersion(String dayVersion){
		this.dayVersion=dayVersion;
	}
	/**
	 * Indices at or past the array length are ignored silently, while a negative index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLevel(int idx,short level){
		if (idx<this.level.length)this.level[idx]=level;
	}
	public void setQuality(int idx,short quality){
		if (idx<this.quality.length)this.quality[idx]=quality;
	}
	
	public int getLeakState(){
		return this.leakState;
	}	
	public int getAmply(){
		return this.amply;
	}
	public String getInfo(){
		return this.info;
	}
	public int  getSerialNumber(){
		return this.serialNumber;
	}
	public int  getBaseLevel(){
		return this.baseLevel;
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
	/**
	 * Returns -1 for an index at or past the length. A negative index throws.
	 */
	public int getLevel(int idx){
		if (idx<this.level.length)return this.level[idx];
		return -1;
	}
	/**
	 * Returns the internal array itself, so a caller writing into it changes this record.
	 */
	public short[] getLevelArray(){
		return this.level;
	}
	public int getQuality(int idx){
		if (idx<this.quality.length)return this.quality[idx];
		return -1;
	}
	public short[] getQualityArray(){
		return this.quality;
	}
	
	/**
	 * Becomes true once any slot differs from the default of 112, for example after a parser has
	 * written a level.
	 */
	public boolean hasLevel(){
		for (int i=0;i<this.level.length;i++){
			if (this.level[i]!=112){
				return true;
			}
		}
		return false;
	}
	
	
	
	public String toString(){		
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);
		String time="---";
		StringBuffer ret_value= new StringBuffer();
		try {			
			time   =  df.format(this.reciveTime);	
		}
		catch(Exception e){
			if (this.reciveTime!=null) time   =  this.reciveTime.toString();		
		}
		ret_value.append(time)
		.append("|")
		.append(this.serialNumber)
		.append("|")
		.append(this.leakState)
		.append("|")
		.append(this.baseLevel)
		.append("|")
		.append(this.amply)
		.append("|")
		.append(this.info)
		.append("|")
		.append(this.actualLow)
		.append("/")
		.append(this.actualHigh)
		.append("|");		
		// Appends one [level/quality] pair per slot, so each of the 14 slots appears in order.
		for (int i=0;i<this.level.length;i++){		
			ret_value.append("[")   
			.append(this.level[i])
			.append("/")
			.append(this.quality[i])
			.append("]")		
			.append("; ");
		}	
		return ret_value.toString();
	}
	
	/**
	 * Matches on the serial number alone, so two readings of the same serial at different times
	 * compare equal.
	 */
	public boolean equals(Object object) {		
		if (object instanceof LcdEventData14)
		 {
			if (((LcdEventData14)object).serialNumber==this.serialNumber){
				return true;
			}
			else {return false;}				
		}
		else {return false;}
	}
	
	/**
	 * Returns the serial number, consistent with equals, so equal records hash alike.
	 */
	public int hashCode() {
		return this.serialNumber;
	}
	
}
