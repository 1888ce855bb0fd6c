/*
 * Holds one decoded single-day reading: receive time, current and history level, quality, leak
 * state, info text, serial number and day version. The defaults mark a record as unset. isInit()
 * treats it as usable once leak state and serial number are non-negative and a day version is set.
 * equals compares serial numbers only, and toString renders one pipe-separated line.
 */
package Model.com.Az.Event;

import java.text.DateFormat;
import java.util.Date;

public class LcdEventData1 {
	
	private Date reciveTime  = new Date();
	private short level          = 112;
    private short historyLevel   = 112;
    private short  quality       = 1;
	private int leakState        = -1;
	private String info          ="";
	private int serialNumber     = -1;
	private String dayVersion    = "";    
	
		
	/**
	 * Levels and quality are not checked, so their defaults of 112 and 1 pass.
	 */
	public boolean isInit(){
		if ((this.leakState>-1)&&
			(this.serialNumber>-1)&&
			(!this.dayVersion.equals(""))
			){
			   return true;	
		}
		else{
			return false;
		}
	}
	
	public Date getReciveTime() {
		return reciveTime;
	}
	
	public void setReciveTime(Date reciveTime) {
		this.reciveTime = reciveTime;
	}
	
	public short getLevel() {
		return level;
	}
	
	public void setLevel(short level) {
		this.level = level;
	}
	
	public short getHistoryLevel() {		
		return historyLevel;
	}

	public void setHistoryLevel(short historyLevel) {
		this.historyLevel = historyLevel;
	}

	public short getQuality() {
		return quality;
	}
	
	public void setQuality(short quality) {
		this.quality = quality;
	}
	
	
	
	public int getLeakState() {
		return leakState;
	}
	
	public void setLeakState(int leakState) {
		this.leakState = leakState;
	}
	
	
	public int getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public String getDayVersion() {
		return dayVersion;
	}
	
	public void setDayVersion(String dayVersion) {
		this.dayVersion = dayVersion;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	/**
	 * Two records are equal whenever their serial numbers match, whatever their times or levels.
	 */
	public boolean equals(Object object) {		
		if (object instanceof LcdEventData1)
		 {
			if (((LcdEventData1)object).getSerialNumber()==this.serialNumber){
				return true;
			}
			else {return false;}				
		}
		else {return false;}
	}
	
	public String toString(){		
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);
		String time="---";
		StringBuffer ret_value= new StringBuffer();
		try {			
			time   =  df.format(this.reciveTime);	
		}
		catch(Exception e){
			if (this.reciveTime!=null){				
				time=this.reciveTime.toString();	
			}
			else{
				 this. level         =112;
				 this.historyLevel   =112;
				 this. quality       =1;
				 this.leakState      = -1;
				 this.  info         = "";
				 this.serialNumber   = -1;
	             this.dayVersion     = "";
			}
		}
		// Produces text such as "time|5|0|info|[112/112/1]; " with history level, level and
		// quality in the brackets.
		ret_value.append(time)
		.append("|")
		.append(this.serialNumber)
		.append("|")
		.append(this.leakState)
		.append("|")
		.append(this.info)
		.append("|")
		.append("[")   
		.append(this.historyLevel)
		.append("/")
		.append(this.level)
		.append("/")
		.append(this.quality)
		.append("]")		
		.append("; ");
		return ret_value.toString();
	}
	
	
	
}
