/*
 * Event object that carries a SerialParameters value from its source to listeners; the value can
 * be replaced after construction.
 */
package Model.com.Az.Event;

import Model.com.SerialParameters;

import java.util.EventObject;


public class ComPortChangeEvent extends EventObject {
	
	private SerialParameters serialParameter;
	
	public ComPortChangeEvent (Object source,SerialParameters serialParameter){
		super(source);
		this.serialParameter=serialParameter;
	}
	
	public void setSerialParameter(SerialParameters serialParameter){
		this.serialParameter=serialParameter;
	}
	
	public  SerialParameters getSerialParameter(){
		return this.serialParameter;	
	}
	
}
