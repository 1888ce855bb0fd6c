package Model.com.SerialIo;

import Model.Properties.ProgramProperties;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.SerialParameterInterface;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Date;

/**
 * The reader thread passes received chunks to serialEvent, which stores them in dataBuffer. read()
 * polls that buffer. bufferMutex guards dataBuffer between the reader thread and callers.
 */
public class SerialIoConnection implements SerialConnectionInterface, SerialIoPortEventListener, SerialIoTimeoutInterface {

    //Serial parameter and data object
    private SerialConfig serCfg;
    private SerialPortLocal sPort;
    /**
     * null until the first chunk arrives, and reset to null when the reader delivers a null
     * buffer. read() returns -1 in both cases.
     */
    private StringBuffer dataBuffer;
    private Object bufferMutex;
    //ReadThread
    private SerialIoReaderThread bufferReader;

    //Timeout
    private int timeout;
    //Default timeout
    protected static final int DEFAULT_TIMEOUT = 1300;

    /**
     * Konstruktor
     * @param serialPara SerialParameterInterface
     */
    public SerialIoConnection(SerialParameterInterface serialPara) {
        //Set Serial Paramter
        this.serCfg = new SerialConfigWrapper(serialPara).getSerialConfig();
        //Create SerialPort Object
        this.sPort = new SerialPortLocal();
        //Create a mutex object for the thread
        this.bufferMutex = new Object();

        // Stays null until openConnection creates the reader.
        this.bufferReader = null;

        //Set default timeout
        this.timeout = SerialIoConnection.DEFAULT_TIMEOUT;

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
                	//Sleep
                	Thread.sleep(20);

                	// Output is drained before the queues are flushed, so pending bytes go out
                	// before the port closes. On any exception the same sequence is tried once
                	// more. If that second attempt throws an IOException, it is logged together
                	// with the first exception.
                	this.sPort.txDrain();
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
                    	ProgramProperties.getInstance().loggException("SerialIoConnection closeConnection Methode", exc);
                    }
                }
            }
        }
        //Stoppe den Puffer-Leser Thread
        if (this.bufferReader != null) {
            // The reader is stopped only after the port is closed. join waits at most 500 ms.
            // After it returns the reference is dropped, even if the thread is still running.
            if (this.bufferReader.isAlive()) {
                this.bufferReader.setStopThread(true);
                try {
                    this.bufferReader.join(500);
                    this.bufferReader = null;
                } catch (InterruptedException exc) {
                	ProgramProperties.getInstance().loggException("SerialIoConnection closeConnection Methode", exc);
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
                    // An old reader gets up to 500 ms to end before a new one is created on the
                    // same port.
                    if (this.bufferReader.isAlive()) {
                        this.bufferReader.setStopThread(true);
                        try {
                            this.bufferReader.join(500);
                            this.bufferReader = null;
                        } catch (InterruptedException exc) {
                        	ProgramProperties.getInstance().loggException("SerialIoConnection openConnection Methode", exc);
                        }
                    }
                }
                //Starte den Puffer-Leser Thread
                this.bufferReader = new SerialIoReaderThread(this.sPort, this);
                // This object is registered as the timeout callback for the reader.
                this.bufferReader.setTimeoutInterface(this);

                //Setze Parameter
                this.sPort.setConfig(this.serCfg);
                //Oeffne den Port
                try {
                    // Order matters: the config is set before open, and the reader starts last,
                    // after the queues are flushed, so it does not see bytes left from before. Any
                    // failure closes the port and is rethrown as SerialConnectionException.
                    this.sPort.open();
                    this.sPort.setDTR(true);
                    this.sPort.setTimeoutRx(40); // This does the timeout for the rx pin.
                    this.sPort.setTimeoutTx(10); // this does the timeout for the tx pin.
                    this.sPort.txDrain();
                    this.sPort.txFlush();
                    this.sPort.rxFlush();
                    this.bufferReader.start();

                } catch (Exception exc) {
                    this.closeConnection();
                    throw new SerialConnectionException("Opening fail on SerialPort! - " + exc.getMessage());
                }

            } else {
                //Wenn kein Config zur verfuegung steht
                this.closeConnection();
                // Without a config, the port is also closed before the exception is thrown.
                throw new SerialConnectionException("No parameter available for the SerialPort!");
            }
        } else {
            throw new SerialConnectionException("No SerialPort-Object available!");
        }
    }

    /**
     * Methode liest den Puffer und liefert findChar2 bzw. findChar3, falls dieser zusammen mit findChar1 vorkommt
     * @return gefundenes Zeichen oder -1
     */
    @Override
    public int read(char findChar1, char findChar2, char findChar3) {
        StringBuffer testBuf = new StringBuffer();

        // One timed read. findChar2 wins over findChar3 when both appear. The characters may
        // appear anywhere in the chunk and in any order.
        int readCount = this.read(testBuf);

        if (readCount > 0) {
            String inp = testBuf.toString();
            if (inp.contains(findChar1+"") && inp.contains(findChar2+"")) {
                testBuf = null;
                return findChar2;
            } else if (inp.contains(findChar1+"") && inp.contains(findChar3+"")) {
                testBuf = null;
                return findChar3;
            } else {
                testBuf = null;
                return -1;
            }
        } else {
            testBuf = null;

            return -1;
        }
    }

    /**
     * Methode liest den Puffer und liefert findChar bzw. 204, falls eines davon vorkommt
     * @return gefundenes Zeichen oder -1
     */
    @Override
    public int read(char findChar) {
        StringBuffer testBuf = new StringBuffer();

        int readCount = this.read(testBuf);

        if (readCount > 0) {
            String inp = testBuf.toString();
            if (inp.contains(findChar+"")) {
                testBuf = null;
                return findChar;
            } else if (inp.contains("\u00cc")) {
                testBuf = null;
                return '\u00cc';
            } else {
                testBuf = null;
                return -1;
            }
        } else {
            testBuf = null;

            return -1;
        }
    }

    /**
     * Methode liest die vorhandene Daten aus dem Empfangspuffer
     * @param inpStr StringBuffer
     * @return int -1 falls Timeout oder keine Daten im Puffer
     */
    @Override
    public int read(StringBuffer inpStr) {

        //Setze Timeout
        long startTime = (new Date()).getTime();
        // Polls every 50 ms until the buffer is non-empty or timeout is exceeded. With the default
        // of 1300, the longest wait is about 1350 ms. An interrupted sleep is swallowed and the
        // loop continues.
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
                if(diffTime>this.timeout){
                    //Unterbreche es
                    timeoutFlag = false;
                }else{
                    //Test ob Daten vorhanden sind
                    synchronized (this.bufferMutex) {
                        if(this.dataBuffer!=null){
                            if(this.dataBuffer.length()>0){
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
            // A buffer cleared to null by the reader gives -1 even after waiting.
            if (this.dataBuffer == null) {
                return -1;
            }
            //Test auf Puffer
            if (inpStr != null&&this.dataBuffer.toString().length()>0) {
                // The caller's buffer is overwritten, not appended to. dataBuffer is emptied so
                // each chunk is handed out only once.
                inpStr.delete(0, inpStr.length());

                inpStr.append(this.dataBuffer.toString());
                this.dataBuffer.delete(0, this.dataBuffer.length());
                //Returne Puffer laenge
                return inpStr.length();
            } else {
                //Falls kein Puffer vorhanden ist
                return -1;
            }
        }
    }

    /**
     * Methode zum senden des bytestream
     * @param bstream byte[]
     */
    @Override
    public void write(byte[] bstream) {
        //Wenn Port exisitert
        if (this.sPort != null) {
            // If the port is closed, write does nothing and reports nothing.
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
		                        
		                        byte dataByte;
		                        //Write them one by one in debug speed...
		                        for (int i = 0; i < bstream.length; i++) {
		                        	
		                            // Each byte is written and drained on its own. A failing byte
		                            // is retried twice. A third failure falls through to the outer
		                            // catch, which logs it, and the rest of the array is not sent.
		                            dataByte = bstream[i] ;
		                            try{
		                            	this.sPort.putByte(dataByte);
		                            	this.sPort.txDrain();
		                            }catch(Exception exc){
		                            	try{
		                            		this.sPort.putByte(dataByte);
		                            		this.sPort.txDrain();
		                            	}catch(Exception sercExc){
		                            		this.sPort.putByte(dataByte);
		                            		this.sPort.txDrain();
		                            	}
		                            }
		                            
		                        }
		                        // Every write ends with a 50 ms pause while the reader mutex is
		                        // still held.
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
		                    // With no running reader, the whole array is sent with one putData
		                    // call. Only an IOException is caught here.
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
     * Methode reagiert auf das Ereignis falls neue Daten vorhanden sind
     *
     * @param event SerialIoPortEvent
     */
    @Override
    public void serialEvent(SerialIoPortEvent event) {

        //Test ob Daten im Packet enthalten sind
        if (event.getBuffer() != null) {

            // A chunk whose bytes decode to exactly "warte" is skipped and leaves dataBuffer
            // unchanged.
            if (!(new String(event.getBuffer())).equals("warte")) {
                //String am Puffer anfuegen
                this.parseBuffer(event.getBuffer());
            }
        } else {
            // A null chunk clears the buffer, so read() returns -1 until new data arrives.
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
    }

    /**
     * Methode setzt den Timeout, sofern der Lese-Thread laeuft
     */
    @Override
    public void setTimeout(int inpTimeout) {

        //ist der Thread alive, dann sofort blocken
        if (this.bufferReader != null) {
            // The timeout changes only while the reader is running. Otherwise the call has no
            // effect at all.
            if (this.bufferReader.isAlive()) {
                this.bufferReader.setLoopTimeout(inpTimeout);
                this.timeout = inpTimeout;
            }
        }
    }

    /**
     * Methode setzt den Timeout auf den Standardwert zurueck
     */
    @Override
    public void resetTimeout() {
        //ist der Thread alive, dann sofort blocken
        if (this.bufferReader != null) {
            if (this.bufferReader.isAlive()) {
                // The reader loop goes back to 500 ms, while the read timeout goes back to 1300
                // ms.
                this.bufferReader.setLoopTimeout(500);
            }
        }
        //Setze Timeout
        this.timeout = SerialIoConnection.DEFAULT_TIMEOUT;
    }

    /**
     * Adds to the current value, so repeated calls accumulate until resetTimeout. For example,
     * 1300 + 700 gives 2000.
     */
    @Override
    public void extendTimeout(int addTimeout){
        //Erweitere Timeout um addTimeout
        this.timeout = this.timeout + addTimeout;
    }

    @Override
    public int getTimeout(){
        return this.timeout;
    }


}
