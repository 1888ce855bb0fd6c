/*
 * Parses one special-event message into an LcdSpecialEventData14 held as dataObject. The
 * constructor calls parseRawData, which needs at least 23 characters with fixed first, second and
 * last markers, and then parse14DayCode decodes serial number, mode, time of day, battery, flag,
 * minimum level and calibration. valid reports whether the result passed the serial limit and the
 * data class's isInit().
 */
package Model.com.Az.Event;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;


public class AzaLcdSpecialEvent {
	
    public static final String ONE_DAY_VERSION        ="ONE_DAY_VERSION";        
    public static final String FOURTEEN_DAY_VERSION   ="FOURTEEN_DAY_VERSION";
    public static final String TWENTYONE_DAY_VERSION  ="TWENTYONE_DAY_VERSION";
    
    private Object sender;
    private String rawData;
    private boolean valid;
    private Object dataObject;
    private String  dayVersion;   
    
        
    
    /**
     * rawData must not be null, because parseRawData reads its length.
     */
    public AzaLcdSpecialEvent(Object sender,String rawData){   
       this.sender=sender;
       this.rawData=rawData;
       this.dataObject=null;
       this. valid=parseRawData(this.rawData);
    }
    
    
	public String getRawData(){
		return rawData;
	}	
	
	public Object getSender(){
		return sender;
	}
	
	public boolean isValid(){
		return valid;
	}
	
	public  Object  getDataObject(){
		 return dataObject;
	}

	
	public String getDayVersion() {
		return dayVersion;
	}
	
	/**
	 * Only first character 217, second character 223 and last character 219 lead to parsing; every
	 * other message is invalid.
	 */
	private boolean parseRawData(String rawData) {
		if (rawData.length()>=23){
			char rawTyp = rawData.charAt(0);
			char control= rawData.charAt(1);
			char trailer= rawData.charAt(rawData.length()-1);
			if (     (rawTyp==(char)217)
				   &&(control==(char)223)  
				   &&(trailer== (char)219)){
				return parse14DayCode(rawData);
			}
			return false;
		}
			return false;
	}	
	

	
	private boolean parse14DayCode(String rawData) {		
		try{
			int laenge=23;			
			if (rawData.length()<laenge) return false;
            Calendar calendar  = new GregorianCalendar();
            LcdSpecialEventData14  eventDaten=new LcdSpecialEventData14();	
            
            // The serial number is read big-endian from characters 2 and 3, high byte first.
            int serialnumber= rawData.charAt(2)*256+rawData.charAt(3);
            // Casting to byte keeps only the low eight bits, so character values above 127 become
            // negative.
            byte mode= (byte) rawData.charAt(4);
            // The time of day arrives as a 16-bit count of five-second ticks. Dividing by 12 gives
            // minutes: for example, 1500 ticks give 125 minutes, which is hour 2 and minute 5.
            double fiveSecondTicks= rawData.charAt(5)*256+rawData.charAt(6);
            int hour= (int)(fiveSecondTicks/12.0)/60;
            int  min= (int)(fiveSecondTicks/12.0)%60;          
            byte bat   =  (byte) rawData.charAt(7);
            byte flag  =  (byte) rawData.charAt(8);
            short  minpegel  =(short)rawData.charAt(9);
            short  calibration=(short)rawData.charAt(10);
            
            // The date comes from the current day; only hour and minute come from the message.
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            
            eventDaten.setSerialNumber(serialnumber);
            eventDaten.setMode(mode);
            eventDaten.setDateTime(calendar.getTime());
            eventDaten.setBat(bat);
            eventDaten.setFlag(flag);
            eventDaten.setMinPegel(minpegel);
            eventDaten.setCalibrationNumber(calibration);
      
			// Serial numbers above 3999 are rejected; the data class's isInit() decides the rest.
			if ((eventDaten!=null)&&(eventDaten.getSerialNumber()>3999)){eventDaten=null;}
			if ((eventDaten!=null)&&(eventDaten.isInit())){
		    	   this.dataObject = eventDaten;
			       return true;
			} else{this.dataObject = null;
			       return false;
				
			}
	    }
		catch(Exception e){
			return false;
		}		
	}
	
	
  
}
