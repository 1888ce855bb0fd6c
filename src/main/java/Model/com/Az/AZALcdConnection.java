package Model.com.Az;

import Model.Properties.ProgramProperties;
import Model.com.Az.Event.AZALcdEventInterface;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.SerialEventConInterface;
import Model.com.SerialParameterInterface;

import View.LoggerControl.LCD.GuiLcdEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * This class establish the connection to correlator box over Aza Infolance
 * 
 * 
 */
public class AZALcdConnection implements AZALcdEventInterface{
	
	
	private SerialEventConInterface connection;
	
	private GuiLcdEvent guiEventObject;
	
	private long programmingTime;
	
	//ten seconds
	private long receiverTimeout;
	

	
	/**
	 * A null connection is accepted. initCommunication and endCommunication then do nothing and
	 * isOpen returns false, but getSerialParameter throws NullPointerException.
	 */
	public AZALcdConnection(SerialEventConInterface connection){
		this.connection=connection;
		if(this.connection!=null) this.connection.addLcdEventListener(this);
		receiverTimeout=1000*10;
		programmingTime=0;
	}
	
	/**
	 * 
	 * This method switch the main power to on.
	 * 
	 * @throws SerialConnectionException
	 * 		if the connection not established or the connection is now in use over other connection.
	 */
	public void initCommunication() throws SerialConnectionException{
		// Returns without error if the port is already open, so repeated calls do not resend the
		// power handshake.
		if(this.connection==null ||this.connection.isOpen()==true) return;
		this.connection.openConnection();
		// The power handshake only runs at 115200 baud. At any other rate the port is just opened
		// and events are enabled.
		if (this.connection.getSerialParameterInterface()!=null 
				&& this.connection.getSerialParameterInterface().getBaudRate()==115200){
			// Events stay off while the request is written and its reply read, and are switched
			// back on at the end.
			this.connection.enableSerialEvent(false);
			StringBuffer readData=new StringBuffer();
			//request main power, if it switch to off, then is the connection just in use.
			byte mainPowerRequest[]={(byte)0xB2,(byte)'¼',(byte)'F',(byte)1,(byte)1,0,(byte)'¾'};
			// The checksum is the XOR of the command and its parameters, leaving out header and
			// trailer: 'F'^1^1 = 0x46.
			mainPowerRequest[mainPowerRequest.length-2]=(byte)(mainPowerRequest[2]^mainPowerRequest[3]^mainPowerRequest[4]);
			this.connection.write(mainPowerRequest);
			this.connection.read(readData);
			// A second reply byte of 1 or 2 is taken as in use. The port is closed before throwing
			// so it is not left open.
			if(readData.length()>=3 && readData.toString().charAt(1)>0x00 && readData.toString().charAt(1)<0x03){
				//break the connection, because the parser is in use over an other connection.
				this.connection.closeConnection();
				throw new SerialConnectionException("Attention! The correlator box is just in use over other connection.");
			}
			//switch main power to on
			byte mainPowerOn[]={(byte)0xB2,(byte)'¼',(byte)'B',(byte)1,0,(byte)'¾'};
			// 'B'^1 = 0x43.
			mainPowerOn[mainPowerOn.length-2]=(byte)(mainPowerOn[2]^mainPowerOn[3]);

			this.connection.write(mainPowerOn);
			this.connection.enableSerialEvent(true);
		}else{
			this.connection.enableSerialEvent(true);
		}
	}
	
	/**
	 * This method switch the main power to off, if the system not fully grounded. This method switch the receiver to off.
	 * 
	 */
	public void endCommunication(){
		if(this.connection==null ||this.connection.isOpen()==false) return;
		if(this.connection!=null && this.connection.getSerialParameterInterface()!=null 
				&&this.connection.getSerialParameterInterface().getBaudRate()==115200){
			// Events are stopped before the shutdown frames are written. A failure stopping the
			// buffer thread is only logged, and the shutdown carries on.
			this.connection.enableSerialEvent(false);
			try {
				this.connection.stopSerialEventBufferThread();
			} catch (Exception e) {
				ProgramProperties.getInstance().loggException("AZALcdConnection endCommunication Methode", e);
			}
			//Switch receiver API B,0
			byte receiverOff[]={(byte)0xB2,(byte)'¼',(byte)'B',(byte)0,0,(byte)'¾'};
			receiverOff[receiverOff.length-2]=(byte)(receiverOff[2]^receiverOff[3]);
			this.connection.write(receiverOff);
			//switch main power to off
			byte mainPowerOff[]={(byte)0xB2,(byte)'¼',(byte)'F',(byte)0,(byte)1,0,(byte)'¾'};
			// 'F'^0^1 = 0x47.
			mainPowerOff[mainPowerOff.length-2]=(byte)(mainPowerOff[2]^mainPowerOff[3]^mainPowerOff[4]);
			this.connection.write(mainPowerOff);
		}
		// This is reached for every baud rate, so the port is always closed here.
		this.connection.closeConnection();

	}
	
	public boolean isOpen() {
		if(this.connection!=null) return this.connection.isOpen();
		
		return false;
	}
	
	public void setGuiLcdEvent(GuiLcdEvent guiEventObject) {
		this.guiEventObject = guiEventObject;
	}

	
	public SerialParameterInterface getSerialParameter() {
		return this.connection.getSerialParameterInterface();
	}

	/**
	 * GUI updates are dropped for receiverTimeout ms after the last special event. programmingTime
	 * 0 means no window is active. invokeAndWait blocks until the GUI has handled the event; if it
	 * is interrupted or the handler throws, the event is queued again with invokeLater.
	 */
	@Override
	public void lcdEventRecived(AzaLcdEvent event) {
		if(event.getDataObject()!=null && event.isValid() && this.guiEventObject!=null){
			long currentMilliseconds=new Date().getTime();
			if(this.programmingTime==0 || (currentMilliseconds-this.programmingTime)>=this.receiverTimeout){
				this.programmingTime=0;
				try {
					SwingUtilities.invokeAndWait(new GuiUpdate(event));
				} catch (InvocationTargetException | InterruptedException e1) {
					SwingUtilities.invokeLater(new GuiUpdate(event));
				}
			}
		}
		
	}
	
	/**
	 * This private inner class update the gui with information about downloading logger data or the setup data.
	 */
	private class GuiUpdate implements Runnable{
		
		private AzaLcdEvent eventObj;
		
		public GuiUpdate(AzaLcdEvent eventObj){
			this.eventObj=eventObj;
		}

		@Override
		public void run() {
			guiEventObject.reciveLcdEvent(eventObj);
			
		}
		
	}

	@Override
	public void receiveLcdSpecialEvent(AzaLcdSpecialEvent event) {
		if(event.getDataObject()!=null && event.isValid() && this.guiEventObject!=null){
			// Starts the window in which ordinary LCD events are ignored.
			this.programmingTime=new Date().getTime();
			this.guiEventObject.receiveLcdSpecialEvent(event);
			
		}
		
	}
	

	
	
	
	
	
	

}
