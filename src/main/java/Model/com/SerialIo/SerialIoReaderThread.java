package Model.com.SerialIo;

import Serialio.SerialPortLocal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Thread liest die serielle Schnittstelle. Die Bytes eines Pakets werden gesammelt, bis eine Pause
 * (FRAME_GAP ms ohne neue Daten) folgt; dann wird das ganze Paket als ein SerialIoPortEvent geliefert,
 * denn die Empfaenger (parseBuffer) lesen jedes Paket ab Position 0.
 * Dauert ein Paket laenger als der Schleifen-Timeout, wird der Lese-Timeout der Verbindung verlaengert
 * und "warte" gemeldet. Bei einem Lesefehler wird null gemeldet (Puffer zuruecksetzen) und der Thread endet.
 */
public class SerialIoReaderThread extends Thread {

    //Pause in ms, die ein Paket abschliesst
    protected static final int FRAME_GAP = 60;

    private SerialPortLocal sPort;
    private SerialIoPortEventListener listener;
    private SerialIoTimeoutInterface timeoutInterface;
    /**
     * A writer holding this lock keeps the thread from reading in the middle of a write.
     */
    private final Object mutex;
    /**
     * volatile so that a stop set from another thread is seen on the next loop pass.
     */
    private volatile boolean stopThread;
    private volatile int loopTimeout;

    /**
     * Konstruktor
     * @param sPort SerialPortLocal
     * @param listener Empfaenger der Pakete
     */
    public SerialIoReaderThread(SerialPortLocal sPort, SerialIoPortEventListener listener) {
        super("SerialIoReaderThread");
        this.sPort = sPort;
        this.listener = listener;
        this.mutex = new Object();
        this.stopThread = false;
        this.loopTimeout = 500;
        // Daemon so that a running reader does not keep the JVM alive.
        this.setDaemon(true);
    }

    /**
     * Solange ein Schreiber diesen Mutex haelt, wird nicht gelesen
     * @return Object
     */
    public Object getMutex() {
        return this.mutex;
    }

    public void setStopThread(boolean stopThread) {
        this.stopThread = stopThread;
    }

    public void setTimeoutInterface(SerialIoTimeoutInterface timeoutInterface) {
        this.timeoutInterface = timeoutInterface;
    }

    /**
     * Zeit in ms, nach der waehrend eines laufenden Pakets der Lese-Timeout verlaengert wird
     * @param loopTimeout int
     */
    public void setLoopTimeout(int loopTimeout) {
        this.loopTimeout = loopTimeout;
    }

    @Override
    public void run() {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        long lastData = 0;
        long frameStart = 0;
        long lastExtend = 0;
        while (!this.stopThread) {
            try {
                int count;
                // Only the port access is under the mutex. Listeners are called outside it, so
                // they may write without blocking.
                synchronized (this.mutex) {
                    count = this.sPort.rxReadyCount();
                    if (count > 0) {
                        byte[] data = new byte[count];
                        int read = this.sPort.getData(data);
                        if (read > 0) {
                            // An empty frame means this is the first chunk, so both timers for the
                            // long-packet check start now.
                            if (frame.size() == 0) {
                                frameStart = System.currentTimeMillis();
                                lastExtend = frameStart;
                            }
                            frame.write(data, 0, read);
                            lastData = System.currentTimeMillis();
                        }
                    }
                }
                long now = System.currentTimeMillis();
                if (frame.size() > 0) {
                    // A frame ends once no byte has come for FRAME_GAP ms. For example, last byte
                    // at t=1000 means delivery at t>=1060.
                    if (now - lastData >= FRAME_GAP) {
                        //Paket vollstaendig
                        this.listener.serialEvent(new SerialIoPortEvent(this, frame.toByteArray()));
                        frame.reset();
                    } else if (now - lastExtend >= this.loopTimeout) {
                        //langes Paket: Timeout verlaengern
                        lastExtend = now;
                        if (this.timeoutInterface != null) {
                            this.timeoutInterface.extendTimeout(this.loopTimeout);
                        }
                        // Sent every loopTimeout ms while a frame is still arriving. The frame
                        // itself stays buffered.
                        this.listener.serialEvent(new SerialIoPortEvent(this, "warte".getBytes()));
                    }
                }
                // Sleeps only when nothing was read, to poll fast during a frame and cheaply when
                // idle.
                if (count <= 0) {
                    Thread.sleep(5);
                }
            } catch (IOException exc) {
                // No null event when the stop was requested. The thread ends either way.
                if (!this.stopThread) {
                    this.listener.serialEvent(new SerialIoPortEvent(this, null));
                }
                this.stopThread = true;
            } catch (InterruptedException exc) {
                // An interrupt ends the thread. Any partly received frame is dropped.
                this.stopThread = true;
            }
        }
    }
}
