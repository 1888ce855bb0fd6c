package Model.com.SerialIo;

import Model.Properties.ProgramProperties;
import Model.com.Az.Event.AZALcdEventInterface;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.SerialEventConInterface;
import Model.com.SerialParameterInterface;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Date;

/**
 * Uses the same buffer scheme as SerialIoConnection. In addition, while events are enabled, each
 * chunk goes to the listener and read() returns -1.
 */
public class SerialIoEventConnection implements SerialEventConInterface, SerialIoPortEventListener {

    //Serial parameter and data object
    private SerialConfig serCfg;
    private SerialPortLocal sPort;
    private StringBuffer dataBuffer;
    private Object bufferMutex;
    //ReadThread
    private SerialIoReaderThread bufferReader;

    //Event
    private AZALcdEventInterface eventObject;
    /**
     * false until enableSerialEvent(true). In that state chunks stay available to read().
     */
    private boolean enableSerialEvent;

    /**
     * Konstruktor
     * @param serialPara SerialParameterInterface
     */
    public SerialIoEventConnection(SerialParameterInterface serialPara) {
        //Set Serial Paramter
        this.serCfg = new SerialConfigWrapper(serialPara).getSerialConfig();
        //Create SerialPort Object
        this.sPort = new SerialPortLocal();
        //Create a mutex object for the thread
        this.bufferMutex = new Object();

        this.enableSerialEvent = false;
    }

    /**
     * Methode liefert die aktuellen Parameter der Schnittstelle
     */
    @Override
    public SerialParameterInterface getSerialParameterInterface() {
        // Rebuilt from serCfg on every call, not cached.
        return new SerialParameterWrapper(this.serCfg).getSerialParameter();
    }

    /**
     * Methode zum senden des bytestream
     * @param bstream byte[]
     */
    @Override
    public void write(byte[] bstream) {
        //Wenn Port exisitert
        if (this.sPort != null) {
            if(this.sPort.isOpen()){
                //ist der Thread alive, dann blocken
                if (this.bufferReader != null) {
                	if (this.bufferReader.isAlive()) {
                		//Warte auf Mutex, danach schreiben
		                //Block den Thread
		                synchronized (this.bufferReader.getMutex()) {
		                    try {

		                        //Reset queues
		                        this.sPort.rxFlush();
		                        this.sPort.txFlush();
		                        //Sende den bytearray
		                        this.sPort.putData(bstream);

		                        //Warte bis der Puffer leer ist
		                        this.sPort.txDrain();

		                        // Every write ends with a 50 ms pause while the mutex is held.
		                        if(bstream.length==7&&bstream[0]==-78&&bstream[1]==-68&&bstream[2]==70){
		                            //Sleep
		                            Thread.sleep(50);
		                        }else{
		                            //Sleep
		                            Thread.sleep(50);
		                        }

		                    } catch (Exception exc) {
		                    	ProgramProperties.getInstance().loggException("SerialIoEventConnection write Methode", exc);
		                    }
		                }
                	}else{
	                    //Reset queues
	                    try{
		                    this.sPort.rxFlush();
		                    this.sPort.txFlush();
		                    //Sende den bytearray
		                    this.sPort.putData(bstream);
		                    //Warte bis der Puffer leer ist
		                    this.sPort.txDrain();						
						} catch (IOException exc) {
	                    	ProgramProperties.getInstance().loggException("SerialIoEventConnection write Methode", exc);
						}
                	}
                }else{
                    //Reset queues
                    try{
	                    this.sPort.rxFlush();
	                    this.sPort.txFlush();
	                    //Sende den bytearray
	                    this.sPort.putData(bstream);
	                    //Warte bis der Puffer leer ist
	                    this.sPort.txDrain();						
					} catch (IOException exc) {
                    	ProgramProperties.getInstance().loggException("SerialIoEventConnection write Methode", exc);
					}
                }
            }
        }
    }

    /**
     * Methode liest die vorhandene Daten aus dem Empfangspuffer
     * @param inpStr StringBuffer
     * @return int -1 falls Timeout, keine Daten im Puffer oder Event System eingeschaltet
     */
    @Override
    public int read(StringBuffer inpStr) {

        //Setze Timeout
        long startTime = (new Date()).getTime();
        long actualTime;
        long diffTime;
        //Merker Timeout
        boolean timeoutFlag = true;
        //Warte bis Timeout
        while (timeoutFlag) {
            //Pause
            try {
                //warte
                Thread.sleep(50);

                //Bestimme aktuelle Zeit
                actualTime = (new Date()).getTime();
                //Bestimme Differenz
                diffTime = actualTime - startTime;
                // The wait is fixed at 1200 ms, and read only ends early once more than 2 chars
                // are buffered. A 1- or 2-char reply is returned only after the full wait.
                if(diffTime>1200){
                    //Unterbreche es
                    timeoutFlag = false;
                }else{
                    //Test ob Daten vorhanden sind
                    synchronized (this.bufferMutex) {
                        if(this.dataBuffer!=null){
                            if(this.dataBuffer.length()>2){
                                //Unterbreche es
                                timeoutFlag = false;
                            }
                        }
                    }
                }
            } catch (InterruptedException exc) {
                ;
            }
        }
        //Puffer nur unter dem Mutex lesen, der Lese-Thread fuellt bzw. loescht ihn
        synchronized (this.bufferMutex) {
            if (this.dataBuffer == null) {
                return -1;
            }
            //Test auf Puffer falls Event nicht eigeschalten
            if (!this.enableSerialEvent) {
                if (inpStr != null) {
                    inpStr.delete(0, inpStr.length());
                    inpStr.append(this.dataBuffer.toString());
                    this.dataBuffer.delete(0, this.dataBuffer.length());
                    //Returne Puffer laenge
                    return inpStr.length();
                } else {
                    //Falls kein Puffer vorhanden ist
                    return -1;
                }
            } else {
                // With events enabled, the buffer is left for the listener and the caller gets -1.
                return -1;
            }
        }
    }

    /**
     * Methode um das Event System ein- oder auszuschalten
     * @param flag boolean
     */
    @Override
    public void enableSerialEvent(boolean flag) {
        this.enableSerialEvent = flag;
    }

    /**
     * Methode um ein Listener hinzuzufuegen
     * @param inObj AZALcdEventInterface
     */
    @Override
    public void addLcdEventListener(AZALcdEventInterface inObj){
        // Only one listener is kept. A later call replaces the earlier one.
        this.eventObject = inObj;
    }

    /**
     * Methode verbindet dieses Device mit den ComPort und startet den Thread welche fuer den Empfang der Daten zustaendig ist
     * @throws SerialConnectionException
     */
    @Override
    public void openConnection() throws SerialConnectionException {
        //Wenn Port exisitert
        if (this.sPort != null) {
            //Wenn ein Konfig vorhanden ist
            if (this.serCfg != null) {
                //Stoppe den Puffer-Leser Thread
                if (this.bufferReader != null) {
                    if (this.bufferReader.isAlive()) {
                        this.bufferReader.setStopThread(true);
                        try {
                            this.bufferReader.join(500);
                            this.bufferReader = null;
                        } catch (InterruptedException exc) {
                        	ProgramProperties.getInstance().loggException("SerialIoEventConnection openConnection Methode", exc);
                        }
                    }
                }

                //Starte den Puffer-Leser Thread
                this.bufferReader = new SerialIoReaderThread(this.sPort, this);

                //Setze Parameter
                this.sPort.setConfig(this.serCfg);
                //Oeffne den Port
                try {
                    this.sPort.open();
                    this.sPort.setDTR(true);
                    this.sPort.setTimeoutRx(40); // This does the timeout for the rx pin.
                    this.sPort.setTimeoutTx(10); // this does the timeout for the tx pin.
                    this.sPort.txDrain();
                    this.sPort.txFlush();
                    this.sPort.rxFlush();
                    this.bufferReader.start();

                } catch (Exception exc) {
                    // A failure during open closes the port before the exception is thrown.
                    this.closeConnection();
                    throw new SerialConnectionException("Opening fail on SerialPort! - " + exc.getMessage());
                }

            } else {
                //Wenn kein Config zur verfuegung steht
                this.closeConnection();
                throw new SerialConnectionException("No parameter available for the SerialPort!");
            }
        } else {
            throw new SerialConnectionException("No SerialPort-Object available!");
        }
    }

    /**
     * Methode um ein Verbindung zu trennen
     */
    @Override
    public void closeConnection() {
        //Wenn Port exisitert
        if (this.sPort != null) {
            //Wenn Port offen ist
            if (this.sPort.isOpen()) {
                //Schliesse port
                try{
                	//Schlafe kurz
                    Thread.sleep(20);
                	//Drain
                	this.sPort.txDrain();
                	// Same close sequence as SerialIoConnection: drain, flush, close, and one
                	// retry on failure.
                	this.sPort.rxFlush();
                    this.sPort.txFlush();
                    this.sPort.close();
                }catch(Exception exc){
                	//Try to close port (2nd)
                    try{
	                	//Drain
	                	this.sPort.txDrain();
	                	this.sPort.rxFlush();
	                    this.sPort.txFlush();
	                    this.sPort.close();
                    }catch(IOException ioExc){
                    	ProgramProperties.getInstance().loggException("SerialIoEventConnection closeConnection Methode", exc);
                    }
                }
            }
        }
        //Stoppe den Puffer-Leser Thread
        if (this.bufferReader != null) {
            if (this.bufferReader.isAlive()) {
                this.bufferReader.setStopThread(true);
                try {
                    this.bufferReader.join(500);
                    this.bufferReader = null;
                } catch (InterruptedException exc) {
                	ProgramProperties.getInstance().loggException("SerialIoEventConnection closeConnection Methode", exc);
                }
            }
        }
    }

    /**
     * Methode prueft ob der Port offen ist
     * @return boolean
     */
    @Override
    public boolean isOpen() {
        if (this.sPort != null) {
            return this.sPort.isOpen();
        } else {
            return false;
        }
    }

    /**
     * Methode reagiert auf das Ereignis falls neue Daten vorhanden sind
     *
     * @param event SerialIoPortEvent
     */
    @Override
    public void serialEvent(SerialIoPortEvent event) {

        //Test ob Daten im Packet enthalten sind
        if (event.getBuffer() != null) {

            // A chunk decoding to exactly "warte" is neither stored nor sent to the listener.
            if (!(new String(event.getBuffer())).equals("warte")) {
                //String am Puffer anfuegen
                this.parseBuffer(event.getBuffer());
            }
        } else {
            synchronized (this.bufferMutex) {
                this.dataBuffer = null;
            }
        }
    }

    /**
     * Methode speichert die Daten vom Thread in den Puffer
     * @param buffer byte
     */
    private void parseBuffer(byte[] buffer) {
        synchronized (this.bufferMutex) {
            char[] cArr = new char[buffer.length];
            for (int i = 0; i < buffer.length; i++) {
                cArr[i] = (char) (buffer[i] & 0x00FF);
            }
            if (this.dataBuffer == null) {
                this.dataBuffer = new StringBuffer(new String(cArr));
            } else {
                this.dataBuffer.delete(0, this.dataBuffer.length());
                this.dataBuffer.append(new String(cArr));
            }
        }
        // The listener is called outside the mutex, on the thread that delivered the chunk.
        if(this.eventObject!=null&&enableSerialEvent==true) {
            String tmpStr = new String(this.dataBuffer);
            // Chars 217 followed by 223 come from bytes -39 and -33 after the & 0xFF mapping. A
            // chunk containing that pair becomes a special event; any other chunk becomes a normal
            // LCD event.
            String searchStr = ""+(char)217+(char)223;

            if(tmpStr.indexOf(searchStr)>=0){
                //Catch SpecialEvent
                this.eventObject.receiveLcdSpecialEvent(new AzaLcdSpecialEvent(this,tmpStr));
            }else{
                this.eventObject.lcdEventRecived(new AzaLcdEvent(this, tmpStr));
            }
        }
    }

    /**
     * Methode stoppt den Puffer-Leser Thread
     * @throws SerialConnectionException
     */
    @Override
    public void stopSerialEventBufferThread() throws SerialConnectionException {
        //Stoppe den Puffer-Leser Thread
        if (this.bufferReader != null) {
            // Unlike closeConnection, an interrupted join is rethrown as SerialConnectionException
            // and the reader reference is kept.
            if (this.bufferReader.isAlive()) {
                this.bufferReader.setStopThread(true);
                try {
                    this.bufferReader.join(500);
                    this.bufferReader = null;
                } catch (InterruptedException exc) {
                    throw new SerialConnectionException("Stop Reading-Thread faile! - " + exc.getMessage());
                }
            }
        }
    }


}
