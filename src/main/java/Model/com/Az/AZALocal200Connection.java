/*
 * Drives a correlator device over a SerialConnectionInterface with short command frames. Each
 * frame starts with 0xB2 0xBC, ends with 0xBE, and carries an XOR checksum of the bytes between
 * the header and the checksum. Each public method opens the connection, writes one frame, in some
 * cases reads a reply, and then closes the connection, so it is not left open between calls.
 * getLastLogger passes its reply to parseStringForC, which splits it into up to ten loggers, each
 * with a map of day-stamped measured values.
 */
package Model.com.Az;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Project.CalculateLocationState;
import Model.Utilities.ConverterUtilities;
import Model.Utilities.LoggerReadingResult;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 
 * Diese Klasse liest über die Galwanische Verbindung Wierlessdaten aus dem Correlatorgerät Type Alocal200.
 * 
 */
public class AZALocal200Connection {
	
	private SerialConnectionInterface connection;
	
	public AZALocal200Connection(SerialConnectionInterface connection){
		this.connection=connection;
	}
	
	private void communicationEnd(){
		this.connection.closeConnection();
	}
	
	private void initCommunication() throws SerialConnectionException{
		this.connection.openConnection();
	}
	
	/**
	 * Scans the reply for records that begin with the characters 0xD9 0xDD. In a record, chars 2
	 * and 3 form the serial number and chars 4 to 17 hold 14 daily levels. Chars 18 to 22 then
	 * hold current low, current high, reinforcement status, hour and minute.
	 */
	private LoggerReadingResult parseStringForC(String arg){
		String parsableString=arg;
		Calendar receiveDateCalendar=new GregorianCalendar();
		Calendar logerTimeCalendar=new GregorianCalendar();
		DateFormat df=DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de","DE"));
		AcousticLogger acousticLogger=null;
		MeasuredValuesMap mvMap=null;
		int parseCount=0,
		duplicateLogers=0;
		AcousticLogger arrayLoger[]=new AcousticLogger[10];
		MeasuredValuesMap arrayMap[]=new MeasuredValuesMap[10];
		// Slots start at -1 rather than 0, so that a logger with serial number 0 is not taken for
		// a duplicate of an empty slot.
		int logerSerialNumberCheck[]=new int[10];
		for(int i=0;i<logerSerialNumberCheck.length;i++){
			logerSerialNumberCheck[i]=-1;
		}
		
		
		// Stops once ten loggers are stored or 20 or fewer characters remain. The length check
		// below still rejects any record shorter than 23 characters.
		while(parseCount<10 && parsableString.length()>20){
			if(!parsableString.equals("")){
				// Skips ahead to the next header. If no header is found, indexOf gives -1 and the
				// string is kept, so the header check below clears it and the loop ends.
				int position=parsableString.indexOf(""+(char)0x00D9+(char)0x00DD);
				if(position>0) parsableString=parsableString.substring(position,parsableString.length());
			}
			//a record needs 23 characters (header up to the minute byte)
			if(parsableString.length()<23 || parsableString.charAt(0)!=(char)0x00D9 || parsableString.charAt(1)!=(char)0x00DD) parsableString="";
			else{
				// The serial number is big-endian over two characters: 0x03 followed by 0xE8 gives
				// 3*256+232 = 1000.
				int serialNumber= parsableString.charAt(2)*256+parsableString.charAt(3);
				char currentLow=parsableString.charAt(18);
				char currentHigh=parsableString.charAt(19);
				char statusReinforcement=parsableString.charAt(20);
				char loggerHour=parsableString.charAt(21);
				char loggerMinute=parsableString.charAt(22);
				acousticLogger=new AcousticLogger (serialNumber, 14, true);
				acousticLogger.setCurrentHigh(currentHigh);
				acousticLogger.setCurrentLow(currentLow);
				acousticLogger.setStatusReinforcement(statusReinforcement);
				acousticLogger.setBaseLevel(0);
				acousticLogger.setChecksum(0);
				acousticLogger.setInfoText(""+serialNumber);
				// The receive time is now, with seconds and milliseconds cleared. It is reset for
				// every record because the day loop below moves this calendar back.
				receiveDateCalendar.setTime(new Date());
				receiveDateCalendar.set(Calendar.SECOND, 0);
				receiveDateCalendar.set(Calendar.MILLISECOND, 0);
				acousticLogger.setDateTimeReciver(receiveDateCalendar.getTime());
				logerTimeCalendar.setTime(new Date());
				// Hour and minute come straight from the record. GregorianCalendar is lenient by
				// default, so out-of-range values roll over into the next hour or day instead of
				// throwing.
				logerTimeCalendar.set(Calendar.HOUR_OF_DAY, loggerHour);
				logerTimeCalendar.set(Calendar.MINUTE, loggerMinute);
				logerTimeCalendar.set(Calendar.SECOND, 0);
				logerTimeCalendar.set(Calendar.MILLISECOND, 0);
				acousticLogger.setTimeLogger(logerTimeCalendar.getTime());
				acousticLogger.setDaysSince2000(geDaysSince2000(acousticLogger.getDateTimeReciver()));
				int levels[]=new int[14];
				int qualities[]=new int[14];
				int statusArrayIndex=0;
				mvMap=new MeasuredValuesMap();
				// Each pass steps the calendar back one day before it is used, so char 4 is dated
				// the day before receipt and char 17 fourteen days before.
				for(int i=4;i<18;i++){
					//Loggerwerte werden vor (maximal ein Tag) als die Empfangsdatum gemessen.
					receiveDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
					receiveDateCalendar.setTime(receiveDateCalendar.getTime());
					// Quality is the top bit of the level character, while logwert is the whole
					// low byte read as 0 to 255 by toUnsigned.
					int quality=parsableString.charAt(i)>>7;
					int logwert=toUnsigned((byte)(parsableString.charAt(i)));
					// Only levels below 100 are stored. For higher values the levels and qualities
					// slots stay 0, but statusArrayIndex still advances, so later days keep their
					// positions.
					if(logwert<100){
						MeasuredValue mv=new MeasuredValue(acousticLogger,new Date(receiveDateCalendar.getTimeInMillis()),logwert,quality);
						mv.setReinforcement(acousticLogger.getStatusReinforcement());
						// The key is the day in German medium date format, so each of the 14 days
						// gets its own entry.
						mvMap.put(df.format(new Date(receiveDateCalendar.getTimeInMillis())), mv);
						levels[statusArrayIndex]=logwert;
						qualities[statusArrayIndex]=quality;
					}
					statusArrayIndex++;
				}
				//bereche Loggerzustand aus.
				acousticLogger.setStatusLeak(new CalculateLocationState().calculateLeakState(levels, qualities, acousticLogger.getStatusReinforcement(), 0, 0));
				// Drops the first 22 characters, which leaves the minute character at the front.
				// The header search at the top of the loop then moves on to the next record.
				parsableString=parsableString.substring(22,parsableString.length());
				
				//Korreliere Daten nur wenn der Loggerzustand nicht gleich null ist 
				if((loggerHour+loggerMinute+statusReinforcement+currentHigh+currentLow+serialNumber)>0){
					//Prüfe ob der Logger schon vorhanden ist
					for(int i=0;i<logerSerialNumberCheck.length;i++){
						if(logerSerialNumberCheck[i]==serialNumber){
							duplicateLogers=1;
							break;
						}
					}
					// The first record for a serial number wins. Later records with the same
					// number are dropped and do not count toward the ten.
					if(duplicateLogers==0){
						logerSerialNumberCheck[parseCount]=serialNumber;
						arrayLoger[parseCount]=acousticLogger;
						arrayMap[parseCount]=mvMap;
						parseCount++;
					}
					duplicateLogers=0;
					//Maximale anzahl von denn Parserbaren Logern ist erreicht
					if(parseCount==10) parsableString="";
						
					
				}

			}
		}

		// Unfilled slots of both arrays stay null: a reply with three distinct loggers yields
		// three entries followed by seven nulls.
		return new LoggerReadingResult(arrayLoger,arrayMap);	
	
	}
	
	public void lockSerialNumbers(int fromSerialNumber,int toSerialNumber) throws SerialConnectionException{
		// The range ends are split into high and low bytes, so 1000 gives 3 and 232. Each byte
		// cast keeps only 8 bits, so only numbers from 0 to 65535 are sent intact.
		int highLockFrom=fromSerialNumber/256;
		int lowLockFrom=fromSerialNumber%256;
		int highLockTo=toSerialNumber/256;
		int lowLockTo=toSerialNumber%256;
		//0xB2 0xBC SENDLCP 0x41 lockFromHigh lockFromLow lockToHigh lockToLow findeLockFlag Prüfsumme ¾
		byte[] data={(byte)0xB2,(byte)0xBC,(byte)0x41,(byte)highLockFrom,(byte)lowLockFrom,(byte)highLockTo,(byte)lowLockTo,(byte) 0x00,0,(byte) 0xBE};
		// The checksum is the XOR of bytes 2 to 7: command 0x41, the four range bytes, and the
		// flag, which is 0 here and 1 in unlockSerialNumbers.
		data[8]=(byte)(data[2]^data[3]^data[4]^data[5]^data[6]^data[7]);
		this.initCommunication();
		this.connection.write(data);
		this.communicationEnd();
	}
	
	/**
	 * Sends the same frame as lockSerialNumbers except that the flag byte is 1, which also changes
	 * the checksum.
	 */
	public void unlockSerialNumbers(int fromSerialNumber, int toSerialNumber) throws SerialConnectionException{
		int highLockFrom=fromSerialNumber/256;
		int lowLockFrom=fromSerialNumber%256;
		int highLockTo=toSerialNumber/256;
		int lowLockTo=toSerialNumber%256;
		//0xB2 0xBC SENDLCP 0x41 lockFromHigh lockFromLow lockToHigh lockToLow findeLockFlag Prüfsumme ¾
		byte[] data={(byte)0xB2,(byte)0xBC,(byte)0x41,(byte)highLockFrom,(byte)lowLockFrom,(byte)highLockTo,(byte)lowLockTo,(byte) 0x01,0,(byte) 0xBE};
		data[8]=(byte)(data[2]^data[3]^data[4]^data[5]^data[6]^data[7]);
		this.initCommunication();
		this.connection.write(data);
		this.communicationEnd();
	}
	
	public LoggerReadingResult getLastLogger() throws SerialConnectionException{
		StringBuffer readdata=new StringBuffer();
		//0xB2 0xBC SEND_C_P Prüfsumme ¾
		byte[] data={(byte)0xB2,(byte)0xBC,(byte)'c',(byte)'c',(byte)0xBE};
		
		this.initCommunication();
		this.connection.write(data);
		this.connection.read(readdata);
		this.communicationEnd();
		
		// An empty reply gives null, so callers must check the result before using it.
		if(readdata.length()<1) return null;
		else return parseStringForC(readdata.toString());
		

	}
	
	public void setReceiverOn() throws SerialConnectionException{
		//Header 0xB2, 0xBC | Receiver API B ON 0x42, 0x01 | Checksum  | Trailer 0xBE 
		byte data[]={(byte)0xB2,(byte)0xBC,(byte)'B',(byte)0x01,0,(byte)0xBE};
		// 'B' (0x42) XOR 0x01 gives checksum 0x43. In setReceiverOff, the same XOR with 0x00
		// leaves 0x42.
		data[4]=(byte)(data[2]^data[3]);

		this.initCommunication();
		this.connection.write(data);
		this.communicationEnd();
	}
	
	public void setReceiverOff() throws SerialConnectionException{
		//Header 0xB2, 0xBC | Receiver API B OFF 0x42, 0x00 | Checksum  | Trailer 0xBE
		byte data[]={(byte)0xB2,(byte)0xBC,(byte)'B',(byte)0x00,0,(byte)0xBE};
		data[4]=(byte)(data[2]^data[3]);

		this.initCommunication();
		this.connection.write(data);
		this.communicationEnd();
	}
	
	public void setMainPowerOn(boolean factorySetting) throws SerialConnectionException{
		
		StringBuffer readData=new StringBuffer();
		//Header 0xB2, 0xBC | Mainpower API F ON 0x46, 0x01 |Factoryreset 0x00 | Checksum  | Trailer 0xBE
		byte data[]={(byte)0xB2,(byte)0xBC,(byte)'F',(byte)1,0,0,(byte)0xBE};
		// Byte 4 is the factory-reset flag, and it takes part in the checksum: with the flag off,
		// 0x46^0x01^0x00 = 0x47, and with it on the result is 0x46.
		if(factorySetting) data[4]=1;
		else data[4]=0;
		data[5]=(byte)(data[2]^data[3]^data[4]);
		this.initCommunication();
		this.connection.write(data);
		// The reply is read into a local buffer and then dropped. Apart from getLastLogger, this
		// is the only command that reads after writing.
		this.connection.read(readData);
		this.communicationEnd();
	}
	
	public void setMainPowerOff(boolean factorySetting) throws SerialConnectionException{
		//Header 0xB2, 0xBC | Mainpower API F OFF 0x46, 0x00 | Factoryreset 0x00 | Checksum  | Trailer 0xBE
		byte data[]={(byte)0xB2,(byte)0xBC,(byte)'F',(byte)0x00,0,0,(byte)0xBE};
		// Same layout as setMainPowerOn with 0x00 in byte 3, but no reply is read.
		if(factorySetting) data[4]=1;
		else data[4]=0;
		data[5]=(byte)(data[2]^data[3]^data[4]);

		this.initCommunication();
		this.connection.write(data);
		this.communicationEnd();
	}
	
	public void setLoggerFilterOn() throws SerialConnectionException{
		//Header 0xB2, 0xBC | Loggerfilter API G ON 0x47, 0x01 | Checksum  | Trailer 0xBE
		byte data[]={(byte)0xB2,(byte)0xBC,(byte)'G',(byte)0x01,0,(byte)0xBE};
		// 'G' is 0x47, so the checksum is 0x46 for on and 0x47 for off.
		data[4]=(byte)(data[2]^data[3]);

		this.initCommunication();
		this.connection.write(data);
		this.communicationEnd();
	}
	
	public void setLoggerFilterOff() throws SerialConnectionException{
		//Header 0xB2, 0xBC | Loggerfilter API G OFF 0x47, 0x00 | Checksum  | Trailer 0xBE
		byte data[]={(byte)0xB2,(byte)0xBC,(byte)'G',(byte)0x00,0,(byte)0xBE};
		data[4]=(byte)(data[2]^data[3]);

		this.initCommunication();
		this.connection.write(data);
		this.communicationEnd();
	}
	
	/**
	 * Maps a signed byte to 0..255: -1 becomes 255 and -128 becomes 128, while 0..127 stay as they
	 * are.
	 */
	private int toUnsigned(final byte value ) {
		int wert=value;
		if (value<0)
		{
			wert=256+value;
		}
		return wert;
		}
	
	private int geDaysSince2000(Date date){
		return ConverterUtilities.getDaysSince2000(date);
	}

}
