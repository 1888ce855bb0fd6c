/*
 * Holds the transmission state of one 21-day event record: the record, a flag for records without
 * level values, and the server's processing verdict. parseProcessState searches the response for
 * resultSet blocks of the form verdict|serial, and only a block carrying this record's serial
 * number changes the processed state.
 */
package View.Utilities.php;

import Model.com.Az.Event.LcdEventData21;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhpPostResult21Day extends PhpPostTransmissionResult
{

	private LcdEventData21 logger;

	private boolean levelValuesEmpty;

	/**
	 * Übertragungsergebnis für ein LcdEventData21 Objekt.
	 * 
	 */
	public PhpPostResult21Day(LcdEventData21 logger)
	{
		super();
		this.logger = logger;
		levelValuesEmpty = false;
	}

	@Override
	public String getSerialNumber()
	{
		// Returned when no record is held.
		String result = "---";
		if (logger != null)
		{
			result = String.valueOf(logger.getSerialNumber());
		}
		return result;
	}

	@Override
	public boolean isLevelValuesEmpty()
	{
		return levelValuesEmpty;
	}

	@Override
	public void setLevelValuesEmpty(boolean value)
	{
		levelValuesEmpty = value;
	}

	@Override
	public void parseProcessState(String value)
	{
		// Non-greedy, so each resultSet block in the single-line response is matched separately.
		Pattern pattern = Pattern.compile("<resultSet>(.+?)</resultSet>");
		Matcher matcher = pattern.matcher(value);
		while (matcher.find())
		{
			// For "<resultSet>false|77</resultSet>" the inner text is "false|77", giving verdict
			// "false" and serial 77.
			String tmpStr = matcher.group(0);
			int startTag = tmpStr.indexOf(PhpPostTransmissionResult.RESULT_TAG_OPEN_TAG);
			int endTag = tmpStr.indexOf(PhpPostTransmissionResult.RESULT_TAG_CLOSE_TAG);
			if (startTag > -1 && endTag > startTag)
			{
				String tmpStr2 = new String(
						tmpStr.substring(startTag + PhpPostTransmissionResult.RESULT_TAG_OPEN_TAG.length(), endTag));
				// Format: <ergebnis>|<seriennummer>
				int index = tmpStr2.indexOf('|');
				// A '|' at position 0 means an empty verdict and the block is skipped.
				if (index > 0)
				{
					String result = tmpStr2.substring(0, index);
					String serialNumberAsString = tmpStr2.substring(index + 1);
					try
					{
						if (logger != null)
						{
							// Parse errors are swallowed and the loop moves to the next block.
							int serialNumber = Integer.parseInt(serialNumberAsString);
							if (serialNumber == logger.getSerialNumber())
							{
								// Compared case-insensitively, so "TRUE" also counts as processed.
								if (result.toLowerCase().equals("true"))
								{
									this.setProcessedResult(PhpPostTransmissionResult.LOGGER_PROCESSED);
								} else
								{
									this.setProcessedResult(PhpPostTransmissionResult.LOGGER_NOT_PROCESSED);
								}
								// Stops at the first block naming this serial number.
								break;
							}
						}
					} catch (Exception e)
					{
					}
				}
			}
		}
	}

	@Override
	public String toString()
	{
		return "PhpPostResult21Day [logger=" + logger + ", levelValuesEmpty=" + levelValuesEmpty + ", sendResult="
				+ this.getSendResult() + ", receivedResult=" + this.getReceivedResult() + ", processedResult="
				+ this.getProcessedResult() + "]";
	}

	public LcdEventData21 getEventData()
	{
		return logger;
	}

}
