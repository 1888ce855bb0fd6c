/*
 * Declares a serial link that is opened and closed explicitly, written with raw bytes, and read
 * into a StringBuffer. It also accepts display-event listeners and can have its serial events
 * switched on or off. Only opening and stopping the event-buffer thread declare
 * SerialConnectionException.
 */
package Model.com;

import Model.com.Az.Event.AZALcdEventInterface;

public interface SerialEventConInterface {
	
	
	
	public SerialParameterInterface getSerialParameterInterface();
	
	
	public void write(byte[] data);
	
	
	public int read(StringBuffer buffer);
	
	
	public void enableSerialEvent(boolean enable) ;
	
	
	public void addLcdEventListener(AZALcdEventInterface listener) ;
	
	
	public void openConnection() throws SerialConnectionException ;
	
	
	public void closeConnection();
	
	
	public boolean isOpen() ;
	
	public void stopSerialEventBufferThread() throws SerialConnectionException;
}
