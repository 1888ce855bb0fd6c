package Model.Utilities;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * The SelectedDistrictKeyAdapter extends the Java class KeyAdapter, which lieten
 * to key action. So it can find out which key was pressed. With this  class can identificate if a
 * Enter or Backspace or a digit key pressed.
 */

public class SelectedDistrictKeyAdapter extends KeyAdapter{
	/**
	 * The listen state picks the check keyTyped applies. Any other value makes every typed key
	 * beep and be consumed.
	 */
	public final static int LISTEN_LOCATION_CHANGING = 1000;
	public final static int LISTEN_BASENOISE_CHANGING = 1100;
	public final static int LISTEN_INFOTEXT_CHANGING = 1200;
	
	private JTextField textField;
	private int litenState;
	/**
	 * Null when built with the one-argument constructor. Enter then passes without a callback.
	 */
	SelectedDistrictKeyAdapterInterface enterInterface;

	/**
	 * Condstuctor of SelectedDistrictKeyAdapter
	 *  
	 * @param litenState in which the class identifkate if a digit or enter ist pressed.
	 */
	public SelectedDistrictKeyAdapter(int litenState){
		super();
		this.litenState = litenState;
		this.enterInterface = null;
	}
	
	/**
	 * Constructor
	 * @param litenState in which the implementing class identifkate if a digit or enter is pressed.
	 * @param enterInterface is the calling Java Interface 
	 */
	public SelectedDistrictKeyAdapter(int litenState, SelectedDistrictKeyAdapterInterface enterInterface){
		super();
		this.litenState = litenState;
		this.enterInterface = enterInterface;
	}
	
	/**
	 * in this method is the implementation of identifying which key is typed.
	 * @param evt  the system controlled KeyEvent.
	 */
	public void keyTyped(KeyEvent evt){
	
		switch (this.litenState){
		case SelectedDistrictKeyAdapter.LISTEN_LOCATION_CHANGING  : 
			processLocationNameChanges(evt);
			break;
		case SelectedDistrictKeyAdapter.LISTEN_BASENOISE_CHANGING  : 
			processBaseNoiseChanges(evt);
			break;
		case SelectedDistrictKeyAdapter.LISTEN_INFOTEXT_CHANGING :
			processInfoTextChanges(evt);
			break;
		default : 
			java.awt.Toolkit.getDefaultToolkit().beep();
			evt.consume();
		}
	}

	/**
	 * This Method proof if a valid key by writing in the infoText field is pressed.
	 * @param evt  the system controlled KeyEvent.
	 */
	private void processInfoTextChanges(KeyEvent evt) {
		textField = (JTextField)evt.getSource();
		
		char enteredChar = evt.getKeyChar();
		// Length is read before the typed char is inserted, so up to 24 characters can be typed.
		// After that only backspace, delete and Enter pass.
		if(textField.getText().length() > 23){
			// The VK constants for backspace, delete and Enter equal the chars '\b', 127 and '\n',
			// so they can be compared with getKeyChar().
			if(enteredChar == KeyEvent.VK_BACK_SPACE ||
					enteredChar == KeyEvent.VK_DELETE  ||
					enteredChar == KeyEvent.VK_ENTER){
				
				if (enteredChar == KeyEvent.VK_ENTER && enterInterface != null){
					enterInterface.enterTyped(evt.getSource());
				}
			} else {
				java.awt.Toolkit.getDefaultToolkit().beep();
				evt.consume();
			}
		}else{
			if (enteredChar == KeyEvent.VK_ENTER && enterInterface != null){
				enterInterface.enterTyped(evt.getSource());
			}
		}
		
	}

	
	/**
	 * This Method proof if a valid key by writing in the BaseNoise field is pressed.
	 * @param evt  the system controlled KeyEvent.
	 */
	private void processBaseNoiseChanges(KeyEvent evt) {
		textField = (JTextField)evt.getSource();
		
		char enteredChar = evt.getKeyChar();
		// Only digits, backspace and delete pass, and only while the field holds at most one
		// character, so at most two characters can be typed. Enter always passes.
		if(enteredChar != KeyEvent.VK_ENTER){
				if(!(Character.isDigit(enteredChar) || 
						enteredChar == KeyEvent.VK_BACK_SPACE ||
						enteredChar == KeyEvent.VK_DELETE) || textField.getText().length() >1){
				java.awt.Toolkit.getDefaultToolkit().beep();
				evt.consume();
			}
		} else {
			if (enteredChar == KeyEvent.VK_ENTER && enterInterface != null){
				enterInterface.enterTyped(evt.getSource());
			}
		}
	}

	/**
	 * This Method proof if a valid key by writing in the locationName field is pressed.
	 * 
	 * @param evt  the system controlled KeyEvent.
	 */
	private void processLocationNameChanges(KeyEvent evt) {
		textField = (JTextField)evt.getSource(); //get textfield
		
		char enteredChar = evt.getKeyChar(); // which key is entered
		//if the length still more than 34 character and if a key other than 
		//backspace,delete and return is selected the beep is and event consume
		if(textField.getText().length() > 34){
			if(enteredChar == KeyEvent.VK_BACK_SPACE ||
					enteredChar == KeyEvent.VK_DELETE  ||
					enteredChar == KeyEvent.VK_ENTER){
				
				if (enteredChar == KeyEvent.VK_ENTER && enterInterface != null){
					enterInterface.enterTyped(evt.getSource());
				}
			} else {
				java.awt.Toolkit.getDefaultToolkit().beep();
				evt.consume();
			}
		} else{
			if (enteredChar == KeyEvent.VK_ENTER && enterInterface != null){
				enterInterface.enterTyped(evt.getSource());
			}
		}
		
	}
	

}
