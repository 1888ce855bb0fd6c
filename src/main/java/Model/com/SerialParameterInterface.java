package Model.com;

/**
 * Parameter einer seriellen Schnittstelle (Werte wie die Konstanten aus javax.comm.SerialPort).
 */
public interface SerialParameterInterface {

    public String getPortName();

    public int getBaudRate();

    public int getDatabits();

    public int getStopbits();

    public int getParity();

    /**
     * Only the outgoing flow control is part of this interface.
     */
    public int getFlowControlOut();
}
