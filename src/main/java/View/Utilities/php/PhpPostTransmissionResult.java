/*
 * Base type for the outcome of sending one logger record: three status codes for sending,
 * receiving and processing, stored in a small array, plus the tag names used to find the server
 * verdict. Subclasses supply the serial number, the empty-values flag and the parsing of the
 * verdict.
 */
package View.Utilities.php;

/**
 * Beschreibung: Die Schnittstelle zum php post-file fuer die Post Daten.<br>
 * 
 * 
 */
public abstract class PhpPostTransmissionResult
{
	public final static String RESULT_TAG_OPEN_TAG = "<resultSet>";

	public final static String RESULT_TAG_CLOSE_TAG = "</resultSet>";

	public final static int LOGGER_SENT = 100;

	public final static int LOGGER_RECEIVED = 130;

	public final static int LOGGER_PROCESSED = 160;

	public final static int LOGGER_NOT_SENT = 200;

	public final static int LOGGER_NOT_RECEIVED = 230;

	public final static int LOGGER_NOT_PROCESSED = 260;

	/** Index 0: Senden, 1: Empfangen, 2: Verarbeitet */
	private int[] processResults;

	/**
	 * Die Schnittstelle zum php post-file fuer die Post Daten.<br>
	 */
	public PhpPostTransmissionResult()
	{
		// Starts with all three negative codes, so an object whose steps never ran counts as
		// erroneous.
		processResults = new int[3];
		this.setSendResult(LOGGER_NOT_SENT);
		this.setProcessedResult(LOGGER_NOT_PROCESSED);
		this.setReceivedResult(LOGGER_NOT_RECEIVED);
	}

	public void setSendResult(int value)
	{
		processResults[0] = value;
	}

	public void setReceivedResult(int value)
	{
		processResults[1] = value;
	}

	public void setProcessedResult(int value)
	{
		processResults[2] = value;
	}

	public int getSendResult()
	{
		return processResults[0];
	}

	public int getReceivedResult()
	{
		return processResults[1];
	}

	public int getProcessedResult()
	{
		return processResults[2];
	}

	/**
	 * True only when all three positive codes are set; a record sent and received but rejected
	 * holds 100, 130 and 260 and returns false.
	 */
	public boolean isErrorFree()
	{
		if (this.processResults != null && this.processResults[0] == LOGGER_SENT && this.processResults[1] == LOGGER_RECEIVED
				&& this.processResults[2] == LOGGER_PROCESSED)
		{
			return true;
		} else
		{
			return false;
		}
	}

	public abstract String getSerialNumber();

	public abstract boolean isLevelValuesEmpty();


	public abstract void parseProcessState(String value);
	
	public abstract void setLevelValuesEmpty(boolean b);
 

}
