/*
 * Turns one receiver message into an LCD event, or wraps an already built event data object. The
 * string constructor runs parseRawData, which checks the leading characters and, for messages of
 * 34 or more characters, the trailer, then hands off to a layout-specific parser. That parser
 * fills an LcdEventData14 or LcdEventData21, keeps it in dataObject only if the serial number is
 * at most 3999 and isInit() holds, and returns the result that becomes valid. The object
 * constructor goes through setDataObject, which picks dayVersion from the concrete data class.
 * Callers check isValid() before using getDataObject().
 */
package Model.com.Az.Event;

import Model.Project.CalculateLocationState;

import java.util.Calendar;
import java.util.GregorianCalendar;


public class AzaLcdEvent {
	
    public static final String ONE_DAY_VERSION        ="ONE_DAY_VERSION";        
    public static final String FOURTEEN_DAY_VERSION   ="FOURTEEN_DAY_VERSION";
    public static final String TWENTYONE_DAY_VERSION  ="TWENTYONE_DAY_VERSION";
    
    private Object sender;
    private String rawData;
    private boolean valid;
    private Object dataObject;
    /**
     * Assigned only by setDataObject; after the string constructor it stays empty, and the parsed
     * day version sits on the data object instead.
     */
    private String  dayVersion ="";   
    
        
    
    /**
     * rawData must not be null, because parseRawData calls length() on it first.
     */
    public AzaLcdEvent(Object sender,String rawData){   
       this.sender=sender;
       this.rawData=rawData;
       this.dataObject=null;
       this. valid=parseRawData(this.rawData);
    }
    
    /**
     * Here rawData ends up as an empty string, and valid and dayVersion follow from what
     * setDataObject accepts.
     */
    public AzaLcdEvent(Object sender,Object dataObject){   
       this.sender=sender;
       this.setDataObject(dataObject);
    }
    
    
	public String getRawData(){
		return this.rawData;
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
	 * Accepts only LcdEventData14, LcdEventData21 or LcdEventData1 instances whose isInit() is
	 * true. Anything else, null included, leaves the event invalid with no data and an empty
	 * dayVersion. rawData is blanked in every branch, so an event built from a data object never
	 * carries a raw string.
	 */
	public void setDataObject(Object dataObject) {
	       if ((dataObject instanceof LcdEventData14)&&(((LcdEventData14)dataObject).isInit())){
	    	   this.dataObject = dataObject;
	           this. valid=true;
		       this.rawData="";
		       this. dayVersion=AzaLcdEvent.FOURTEEN_DAY_VERSION;
	       }
	       else if ((dataObject instanceof LcdEventData21)&&(((LcdEventData21)dataObject).isInit())){
	    	   this.dataObject = dataObject;
	           this. valid=true;
		       this.rawData="";
		       this. dayVersion=AzaLcdEvent.TWENTYONE_DAY_VERSION;
	       }
	       else if ((dataObject instanceof LcdEventData1)&&(((LcdEventData1)dataObject).isInit())){
	    	   this.dataObject = dataObject;
	           this. valid=true;
		       this.rawData="";
		       this. dayVersion=AzaLcdEvent.ONE_DAY_VERSION;
	       }
	       else{
     		  this.dataObject = null;
	          this. valid=false;
		      this.rawData="";
		      this. dayVersion="";	    	   
	       }

	}	
	
	/**
	 * A message of at least 34 characters whose last and first characters match the fixed markers
	 * goes to the parser chosen by its second character. Anything shorter, or with other markers,
	 * is tried as a new-receiver message.
	 */
	private boolean parseRawData(String rawData) {
		boolean ret_Value=false;
		if (rawData.length()>=34){
		 char trailer= rawData.charAt(rawData.length()-1);
		 char rawTyp = rawData.charAt(0);
		 char control= rawData.charAt(1);
		 if ((trailer== (char)200)&&(rawTyp==(char)177)){
			// The second character selects the layout: 221 or 220 take the 14-day parser, 223 the
			// 21-day parser, and every other value, 219 included, yields false.
			if (control==(char)219){return false;} 			
			else if ((control==(char)221)||(control==(char)220)){ret_Value=parse14DayCode(rawData);}
			else if ((control==(char)223)) {ret_Value=parse21DayCode(rawData);}
			else if (control==(char)219)   {ret_Value=parse1DayCode(rawData);}
			else{ret_Value=false;}
		 }
		 else { ret_Value=parseRawDataNewReceiver(rawData); }
		}
		else { ret_Value=parseRawDataNewReceiver(rawData); }
		return ret_Value;
	}	
	
	private boolean parse1DayCode(String rawData) {		
		try{
            int laenge=34;			
			if (rawData.length()<laenge) return false;
			return false;
	
		}
		catch(Exception e){
			return false;
		}
		
	}	

	
	/**
	 * Needs at least 52 characters, each holding one byte value. Characters 2 and 3 give hour and
	 * minute. Characters 4 to 17 give 14 levels from their low seven bits, with quality taken from
	 * the top bit left in place. For example, 0x85 gives level 5 and quality 128.
	 */
	private boolean parse14DayCode(String rawData) {		
		try{
			int laenge=52;			
			if (rawData.length()<laenge) return false;
				LcdEventData14 eventDaten=new LcdEventData14();			
			
		
			// A new calendar starts at the current instant, so only the time of day comes from the
			// message and the date is today.
			GregorianCalendar calendar = new GregorianCalendar();			
			calendar.set(Calendar.HOUR_OF_DAY,rawData.charAt(2));
			calendar.set(Calendar.MINUTE,rawData.charAt(3));
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MILLISECOND,0);	
			eventDaten.setReciveTime(calendar.getTime());
			for (int i=4;i<=17;i++){ 
				eventDaten.setLevel(i-4,(short)(rawData.charAt(i)&127));
				eventDaten.setQuality(i-4,(short)(rawData.charAt(i)&128));
			}
			eventDaten.setActualLow(rawData.charAt(18)&127);
			eventDaten.setActualHigh(rawData.charAt(19)&127);			
			// Leak state is the low two bits, so it ranges from 0 to 3.
			eventDaten.setLeakState(rawData.charAt(20)&3) ;
			// Masking with 16 and shifting right by 4 isolates bit 4, so amply is 0 or 1.
			eventDaten.setAmply((rawData.charAt(22)&16)>>4);
			// Takes the 25 characters at indices 23 to 47.
			eventDaten.setInfo(
					(rawData.substring(23,48)));			
			// The serial number is read big-endian from characters 49 and 50. For example, 0x0F
			// and 0xA0 give 15*256+160 = 4000, which the check below rejects.
			eventDaten.setSerialNumber(rawData.charAt(49)*256+rawData.charAt(50));
			eventDaten.setBaseLevel(rawData.charAt(51) );			
			eventDaten.setDayVersion(AzaLcdEvent.FOURTEEN_DAY_VERSION);			
			
			// Serial numbers above 3999 discard the data. isInit() then also requires leak state,
			// amply, base level and both actual values to be non-negative.
			if ((eventDaten!=null)&&(eventDaten.getSerialNumber()>3999)){eventDaten=null;}
			if ((eventDaten!=null)&&(eventDaten.isInit())){
		    	   this.dataObject = eventDaten;
			       return true;
			} else{this.dataObject = null;
			       return false;
				
			}
	    }
		catch(Exception e){
			// Any exception, such as an index past the end, is reported as an unparseable message
			// instead of reaching the constructor.
			return false;
		}		
	}
	
	/**
	 * Needs at least 46 characters and uses a more compact layout: levels for slots 0 to 15 come
	 * from characters 4 to 12, actual low and high, leak state and amply from 13 to 17, info from
	 * 18 to 41, and the serial number from 43 and 44. No base level is set here.
	 */
	private boolean parse21DayCode(String rawData) {		
		try{
			int laenge=46;			
			if (rawData.length()<laenge) return false;
				LcdEventData21  eventDaten=new LcdEventData21();
			
			
			GregorianCalendar calendar = new GregorianCalendar();			
			calendar.set(Calendar.HOUR_OF_DAY,rawData.charAt(2));
			calendar.set(Calendar.MINUTE,rawData.charAt(3));
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MILLISECOND,0);	
			eventDaten.setReciveTime(calendar.getTime());
			    eventDaten.setLevel(0,(short)(rawData.charAt(4)&127));
			    eventDaten.setQuality(0,(short)(rawData.charAt(4)&128));
			    eventDaten.setLevel(1,(short)(rawData.charAt(5)&127));
			    eventDaten.setQuality(1,(short)(rawData.charAt(5)&128));
				eventDaten.setLevel(2,(short)(rawData.charAt(6)&127));
				eventDaten.setQuality(2,(short)(rawData.charAt(6)&128));
				eventDaten.setLevel(3,(short)(rawData.charAt(7)&127));
				eventDaten.setQuality(3,(short)(rawData.charAt(7)&128));
				eventDaten.setLevel(4,(short)(rawData.charAt(8)&127));
				eventDaten.setQuality(4,(short)(rawData.charAt(8)&128));
				eventDaten.setLevel(5,(short)(rawData.charAt(8)&127));
				eventDaten.setQuality(5,(short)(rawData.charAt(8)&128));
				eventDaten.setLevel(6,(short)(rawData.charAt(9)&127));
				eventDaten.setQuality(6,(short)(rawData.charAt(9)&128));
				eventDaten.setLevel(7,(short)(rawData.charAt(9)&127));
				eventDaten.setQuality(7,(short)(rawData.charAt(9)&128));
				eventDaten.setLevel(8,(short)(rawData.charAt(10)&127));
				eventDaten.setQuality(8,(short)(rawData.charAt(10)&128));
				eventDaten.setLevel(9,(short)(rawData.charAt(10)&127));
				eventDaten.setQuality(9,(short)(rawData.charAt(10)&128));
				eventDaten.setLevel(10,(short)(rawData.charAt(11)&127));
				eventDaten.setQuality(10,(short)(rawData.charAt(11)&128));
				eventDaten.setLevel(11,(short)(rawData.charAt(11)&127));
				eventDaten.setQuality(11,(short)(rawData.charAt(11)&128));
				eventDaten.setLevel(12,(short)(rawData.charAt(11)&127));
				eventDaten.setQuality(12,(short)(rawData.charAt(11)&128));
				eventDaten.setLevel(13,(short)(rawData.charAt(11)&127));
				eventDaten.setQuality(13,(short)(rawData.charAt(11)&128));
				eventDaten.setLevel(14,(short)(rawData.charAt(11)&127));
				eventDaten.setQuality(14,(short)(rawData.charAt(11)&128));
				eventDaten.setLevel(15,(short)(rawData.charAt(12)&127));
				eventDaten.setQuality(15,(short)(rawData.charAt(12)&128));	    
				
			eventDaten.setActualLow(rawData.charAt(13)&127);
			eventDaten.setActualHigh(rawData.charAt(14)&127);			
			eventDaten.setLeakState(rawData.charAt(15)&3) ;
			eventDaten.setAmply((rawData.charAt(17)&16)>>4);
			
			// Takes the 24 characters at indices 18 to 41.
			eventDaten.setInfo(
					(rawData.substring(18,42)));			
			eventDaten.setSerialNumber(rawData.charAt(43)*256+rawData.charAt(44));
			eventDaten.setDayVersion(AzaLcdEvent.TWENTYONE_DAY_VERSION);			
			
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
	
	/**
	 * Requires at least 24 characters. Only first character 217 with second character 221 is
	 * parsed; every other message yields false.
	 */
	private boolean parseRawDataNewReceiver(String rawData) {		
		if ((rawData.equals(""))||(rawData.length()<24)) return false;
		char rawTyp = rawData.charAt(0);
		char control= rawData.charAt(1);		
		 if(
				 (rawTyp==(char)217)&&
				 (control==(char)221)
		       ){
			    return parese14DayCodeNewReceiver(rawData);
		 }
		return false;
	}	
	
	/**
	 * Uses a different layout from the framed parsers: serial number at characters 2 and 3, levels
	 * at 4 to 17, actual low, actual high and amply as whole character values at 18 to 20, and
	 * hour and minute at 21 and 22. There is no length check here, because the caller's
	 * 24-character minimum covers indices up to 22.
	 */
	private boolean parese14DayCodeNewReceiver(String rawData) {		
		try{
			
				LcdEventData14 eventDaten=new LcdEventData14();			
			
				GregorianCalendar calendar = new GregorianCalendar();			
				calendar.set(Calendar.HOUR_OF_DAY,rawData.charAt(21));
				calendar.set(Calendar.MINUTE,rawData.charAt(22));
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MILLISECOND,0);	
				eventDaten.setReciveTime(calendar.getTime());
				
				// The levels and qualities are also copied into int arrays so
				// CalculateLocationState can derive the leak state from them, instead of reading
				// it from the message.
				int[] level_array=new int[14];
				int[] quality_array=new int[14];
				short  q=0;
				short  l=0;
				for (int i=4;i<=17;i++){ 
					// Here the level keeps all eight bits and quality is the top bit shifted down.
					// For example, 0x85 gives level 133 and quality 1, not the masked values used
					// by the framed parsers.
					l=(short)(rawData.charAt(i)&255);
					q=(short)(rawData.charAt(i)>>7);					
					eventDaten.setLevel(i-4,l);
					eventDaten.setQuality(i-4,q);
					level_array[i-4]=l;
					quality_array[i-4]=q;
				}
				
				eventDaten.setActualLow(rawData.charAt(18));
				eventDaten.setActualHigh(rawData.charAt(19));
				eventDaten.setAmply(rawData.charAt(20));
				
				
				
				CalculateLocationState locState= new  CalculateLocationState();				
				// Amply is read back from eventDaten, so it has to be set before this call.
				eventDaten.setLeakState(locState.calculateLeakState(level_array,quality_array,eventDaten.getAmply(), 0,0 ));  
				
			
				
				eventDaten.setSerialNumber(rawData.charAt(2)*256+rawData.charAt(3));
				// The info text is just the serial number written in decimal.
				eventDaten.setInfo(""+eventDaten.getSerialNumber());
				
				// Base level is set to 0 so isInit() can pass; the default of -1 would fail that
				// check.
				eventDaten.setBaseLevel(0);		
				eventDaten.setDayVersion(AzaLcdEvent.FOURTEEN_DAY_VERSION);			
				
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
