/*
 * Sends logger measurement records to a PHP script as form-encoded HTTP POST requests over a plain
 * socket and keeps one outcome object per record. transmitDataToCloud copies host and port from
 * the user parameters into the singleton, replaces the shared result list and starts one thread
 * per record. Each thread builds a parameter string in sendLcdEventData14ToServer or
 * sendLcdEventData21ToServer, tries writeLoggerDataToSocket up to 30 times and appends its result
 * to the synchronized transfereList. The three getters then filter that list by error state and
 * empty flag. Host and port must be set before a send, because each socket attempt reads them from
 * the singleton.
 */
package View.Utilities.php;

import Model.Properties.ProgramProperties;
import Model.Utilities.WebStart.UserParameter;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Beschreibung: Die Schnittstelle zu php file auf dem dem Ziel-Server. Mit der
 * Funktion sendLcdEventData14ToServer werden die Daten zu dem Server
 * geschrieben. <br>
 * 
 * 
 */
public class PhpPost
{

	/** erfolgreich Antowrt http vom Server */
	public final static String HTTP_OK = "HTTP/1.1 200 OK";

	/** fehler Antowrt http vom Server */
	public final static String HTTP_FAIL = "HTTP/1.1 400";

	/** Ergebniswert NULL */
	public final static String RESULT_NULL = "NULL";

	/** Ergebniswert ERROR */
	public final static String RESULT_ERROR = "ERROR";

	/** get Instance */
	private static PhpPost instance;

	/** Host auf dem der Server läuft: */
	private String hostName;

	/** Port auf dem der Server läuft: */
	private int portNumber;

	/** Pfad für die add_logger_in_db Phnp Datei: */
	private String FILE_PATH_FOR_ADD_LOGGER_IN_DB = System.getProperty("FILE_PATH_FOR_ADD_LOGGER_IN_DB", "-");

	/** Eine liste von überagenen objekte */
	private List<PhpPostTransmissionResult> transfereList = Collections.synchronizedList(new ArrayList<PhpPostTransmissionResult>());

	/**
	 * Die Schnittstelle zu php file auf dem dem Ziel-Server. Mit der Funktion
	 * sendLcdEventData14ToServer werden die Daten zu dem Server geschrieben. <br>
	 * 
	 */
	private PhpPost()
	{

	}

	/**
	 * Gibt die einzige Instanz der Klasse zurück.<br>
	 * 
	 * @return Instanz
	 */
	public static synchronized PhpPost getInstance()
	{
		// Lazy creation; the method is synchronized, so concurrent first calls still produce a
		// single instance.
		if (instance == null)
		{
			instance = new PhpPost();
			return instance;
		} else
		{
			return instance;
		}
	}

	/**
	 * Sendet den LcdEventData14 Objekt und erstellt ein String und über
	 * Sockets zum PHP-Server. <br>
	 * 
	 * @param data
	 *            LcdEventData14 Objekt
	 * @throws PhpPostException
	 *             Fehler bei Konvertieren und der Verbindung zum Server.
	 */
	public void sendLcdEventData14ToServer(LcdEventData14 data, UserParameter userParameter,
			long generationTimestamp) throws PhpPostException
	{
		// Declared outside the try so the catch block can still record a result created before the
		// failure.
		PhpPostResult14Day result = null;
		try
		{
			if (data != null)
			{
				int serialNumber = data.getSerialNumber();
				result = new PhpPostResult14Day(data);
				// Fallback master ID, used when the user ID is zero or negative; a user ID of 42
				// yields "SW-42-1".
				String MASTERID = "ERROR - NO ID";
				if (userParameter.getUserID() > 0)
				{
					MASTERID = "SW-"+ userParameter.getUserID() + "-1";
				}

				/** Die Messwerte aus dem LcdEventData14 Objekt */
				short[] p1 = data.getLevelArray();
				/** Die Werte der Messzuverlässigkeit aus dem LcdEventData14 Objekt */
				short[] q1 = data.getQualityArray();

				String P1N = "";
				String Q1N = "";
				int checkSum = 0;

				// The calendar uses the default time zone, so the hour, minute, second and date
				// fields below are local times of the receive time.
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(data.getReciveTime());

				// Every key and value is URL-encoded as UTF-8 and pairs are joined with '&'; SW,
				// HW, GSM, BATT, LAT and LON are always sent as fixed values.
				String POST_PARAMETER = 
						URLEncoder.encode("GENERATIONTIMESTAMP", "UTF-8") + "="
								+ URLEncoder.encode(Long.toString(generationTimestamp), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("MASTERID", "UTF-8") + "="
								+ URLEncoder.encode(MASTERID, "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("SW", "UTF-8") + "="
								+ URLEncoder.encode("1", "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("HW", "UTF-8") + "="
								+ URLEncoder.encode("1", "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("GSM", "UTF-8") + "="
								+ URLEncoder.encode("0", "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("BATT", "UTF-8") + "="
								+ URLEncoder.encode("0", "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("STUNDE", "UTF-8") + "=" + URLEncoder
										.encode(Integer.toString(gc.get(GregorianCalendar.HOUR_OF_DAY)), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("MINUTE", "UTF-8") + "=" + URLEncoder
										.encode(Integer.toString(gc.get(GregorianCalendar.MINUTE)), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("SEKUNDE", "UTF-8") + "=" + URLEncoder
										.encode(Integer.toString(gc.get(GregorianCalendar.SECOND)), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("TAG", "UTF-8") + "="
								+ URLEncoder.encode(Integer.toString(gc.get(GregorianCalendar.DAY_OF_MONTH)),
										"UTF-8");
							// Calendar months are zero-based, so adding 1 gives 1 to 12; a March
							// receive time yields 2 + 1 = 3.
							POST_PARAMETER+= "&" +
								URLEncoder.encode("MONAT", "UTF-8") + "="
								+ URLEncoder.encode(Integer.toString(gc.get(GregorianCalendar.MONTH) + 1),
										"UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("JAHR", "UTF-8") + "="
								+ URLEncoder.encode(Integer.toString(gc.get(GregorianCalendar.YEAR)), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("SERNUM", "UTF-8") + "="
								+ URLEncoder.encode(Integer.toString(serialNumber), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("LECKSTATUS", "UTF-8") + "=" + URLEncoder.encode(Integer
										.toString(data.getLeakState()), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("GRUNDPEGEL", "UTF-8") + "="
								+ URLEncoder.encode(Integer.toString(data.getBaseLevel()), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("VERSTAERKUNG", "UTF-8") + "=" + URLEncoder
										.encode(Integer.toString(data.getAmply()), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("AL", "UTF-8") + "="
								+ URLEncoder.encode(Integer.toString(data.getActualLow()), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("AH", "UTF-8") + "="
								+ URLEncoder.encode(Integer.toString(data.getActualHigh()), "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("LAT", "UTF-8") + "="
								+ URLEncoder.encode("0", "UTF-8");
							POST_PARAMETER+= "&" +
								URLEncoder.encode("LON", "UTF-8") + "="
								+ URLEncoder.encode("0", "UTF-8");
				
				// Each level value is appended with a trailing '-', so {5, 7} gives "5-7-" and a
				// sum of 12; an empty array gives "" and a sum of 0.
				for (int i = 0; i < p1.length; i++)
				{

					checkSum = checkSum + p1[i];
					P1N = P1N + Short.toString(p1[i]) + "-";
					
				}
				// Quality values use the same '-' separated format but do not enter the sum.
				for (int i = 0; i < q1.length; i++)
				{
					Q1N = Q1N + Short.toString(q1[i]) + "-";
				}
				POST_PARAMETER = POST_PARAMETER + "&" +
								URLEncoder.encode("P1N", "UTF-8") + "="
								+ URLEncoder.encode(P1N, "UTF-8");
				POST_PARAMETER = POST_PARAMETER + "&" +
								URLEncoder.encode("Q1N", "UTF-8") + "="
								+ URLEncoder.encode(Q1N, "UTF-8");

				// Alle Messwerte 112 bedeutet: Logger ohne Messwerte
				if (checkSum == (112 * p1.length))
				{
					// An empty level array also lands here, since 0 equals 112 * 0.
					result.setLevelValuesEmpty(true);
				}
				// Empty records are never posted; they keep their initial not-sent state and are
				// still added to the list below, so getEmptyLogger can find them.
				if (!result.isLevelValuesEmpty())
				{
					// Up to 30 attempts one second apart, so a server that never answers with 200
					// holds this thread for roughly 30 seconds; an IOException from the socket
					// leaves the loop at once and goes to the catch block.
					for (int i = 0; i < 30; i++)
					{
						String resultServer = writeLoggerDataToSocket(POST_PARAMETER, result);

						// Success is a substring match on the status line anywhere in the
						// concatenated response.
						if (resultServer.contains(HTTP_OK))
						{
							result.setReceivedResult(PhpPostTransmissionResult.LOGGER_RECEIVED);
							// The processed verdict is only available when the response carries a
							// resultSet block.
							if (resultServer.contains(PhpPostTransmissionResult.RESULT_TAG_OPEN_TAG))
							{
								result.parseProcessState(resultServer);
							}

							break;
						}
						// A response without the 200 status can still carry a resultSet block, so
						// its verdict is recorded before the next attempt.
						if (resultServer.contains(PhpPostTransmissionResult.RESULT_TAG_OPEN_TAG))
						{
							result.parseProcessState(resultServer);
						}

						Thread.sleep(1000);
					}
				}

				// Added whether or not a 200 arrived; isErrorFree tells successful and failed
				// records apart later.
				transfereList.add(result);
			}
		} catch (Exception e)
		{
			// auch der fehlgeschlagene Logger gehört in die Liste (Fehler-Log, erneut senden)
			if (result != null)
			{
				transfereList.add(result);
			}
			// Any failure, including an interrupt during the pause, is rethrown as
			// PhpPostException carrying only the message text.
			throw new PhpPostException(e.getMessage());
		}

	}

	/**
	 * Sendet den LcdEventData21 Objekt und erstellt ein String
	 * und über Sockets zum PHP-Server. <br>
	 * 
	 * @param data21
	 *            LcdEventData21 Objekt
	 * @throws PhpPostException
	 *             Fehler bei Konvertieren und der Verbindung zum Server.
	 */
	public void sendLcdEventData21ToServer(LcdEventData21 data21, UserParameter userParameter, long generationTimestamp) throws PhpPostException
	{
		PhpPostResult21Day result = null;
		try
		{
			// A null record does nothing and adds no entry to the list.
			if (data21 != null)
			{
				int serialNumber = data21.getSerialNumber();
				// The result is created before the user parameters are read, so a failure there
				// still puts this record into the list via the catch block.
				result = new PhpPostResult21Day(data21);
				String MASTERID = "ERROR - NO ID";
				if (userParameter.getUserID() > 0)
				{
					MASTERID = "SW-"+ userParameter.getUserID() + "-1";
				}

				/** Die Messwerte aus dem LcdEventData21 Objekt */
				short[] p1 = data21.getLevelArray();
				/** Die Werte der Messzuverlässigkeit aus dem LcdEventData21 Objekt */
				short[] q1 = data21.getQualityArray();

				String P1N = "";
				String Q1N = "";
				int checkSum = 0;

				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(data21.getReciveTime());

				String POST_PARAMETER = 
								URLEncoder.encode("GENERATIONTIMESTAMP", "UTF-8") + "="
										+ URLEncoder.encode(Long.toString(generationTimestamp), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("MASTERID", "UTF-8") + "="
										+ URLEncoder.encode(MASTERID, "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("SW", "UTF-8") + "="
										+ URLEncoder.encode("1", "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("HW", "UTF-8") + "="
										+ URLEncoder.encode("1", "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("GSM", "UTF-8") + "="
										+ URLEncoder.encode("0", "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("BATT", "UTF-8") + "="
										+ URLEncoder.encode("0", "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("STUNDE", "UTF-8") + "=" + URLEncoder
												.encode(Integer.toString(gc.get(GregorianCalendar.HOUR_OF_DAY)), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("MINUTE", "UTF-8") + "=" + URLEncoder
												.encode(Integer.toString(gc.get(GregorianCalendar.MINUTE)), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("SEKUNDE", "UTF-8") + "=" + URLEncoder
												.encode(Integer.toString(gc.get(GregorianCalendar.SECOND)), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("TAG", "UTF-8") + "="
										+ URLEncoder.encode(Integer.toString(gc.get(GregorianCalendar.DAY_OF_MONTH)),
												"UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("MONAT", "UTF-8") + "="
										+ URLEncoder.encode(Integer.toString(gc.get(GregorianCalendar.MONTH) + 1),
												"UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("JAHR", "UTF-8") + "="
										+ URLEncoder.encode(Integer.toString(gc.get(GregorianCalendar.YEAR)), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("SERNUM", "UTF-8") + "="
										+ URLEncoder.encode(Integer.toString(serialNumber), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("LECKSTATUS", "UTF-8") + "=" + URLEncoder.encode(Integer
												.toString(data21.getLeakState()), "UTF-8");
									// For this record type the base level is always sent as -1
									// instead of a value read from the record.
									POST_PARAMETER+= "&" +
										URLEncoder.encode("GRUNDPEGEL", "UTF-8") + "=" + URLEncoder
												.encode(Integer.toString(-1), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("VERSTAERKUNG", "UTF-8") + "=" + URLEncoder
												.encode(Integer.toString(data21.getAmply()), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("AL", "UTF-8") + "="
										+ URLEncoder.encode(Integer.toString(data21.getActualLow()), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("AH", "UTF-8") + "="
										+ URLEncoder.encode(Integer.toString(data21.getActualHigh()), "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("LAT", "UTF-8") + "="
										+ URLEncoder.encode("0", "UTF-8");
									POST_PARAMETER+= "&" +
										URLEncoder.encode("LON", "UTF-8") + "="
										+ URLEncoder.encode("0", "UTF-8");
				
				for (int i = 0; i < p1.length; i++)
				{

					checkSum = checkSum + p1[i];
					P1N = P1N + Short.toString(p1[i]) + "-";
				}
				for (int i = 0; i < q1.length; i++)
				{
					Q1N = Q1N + Short.toString(q1[i]) + "-";
				}
				POST_PARAMETER = POST_PARAMETER + "&" +
								URLEncoder.encode("P1N", "UTF-8") + "="
								+ URLEncoder.encode(P1N, "UTF-8");
				POST_PARAMETER = POST_PARAMETER + "&" +
								URLEncoder.encode("Q1N", "UTF-8") + "="
								+ URLEncoder.encode(Q1N, "UTF-8");

				// Alle Messwerte 112 bedeutet: Logger ohne Messwerte
				if (checkSum == (112 * p1.length))
				{
					result.setLevelValuesEmpty(true);
				}
				if (!result.isLevelValuesEmpty())
				{
					// Same retry rules as the 14-day path: 30 attempts, one second apart, stopping
					// at the first 200 response.
					for (int i = 0; i < 30; i++)
					{
						String resultServer = writeLoggerDataToSocket(POST_PARAMETER, result);

						if (resultServer.contains(HTTP_OK))
						{
							result.setReceivedResult(PhpPostTransmissionResult.LOGGER_RECEIVED);
							if (resultServer.contains(PhpPostTransmissionResult.RESULT_TAG_OPEN_TAG))
							{
								result.parseProcessState(resultServer);
							}
							break;
						}
						if (resultServer.contains(PhpPostTransmissionResult.RESULT_TAG_OPEN_TAG))
						{
							result.parseProcessState(resultServer);
						}

						Thread.sleep(1000);
					}
				}
				transfereList.add(result);
			}

		} catch (Exception e)
		{
			// auch der fehlgeschlagene Logger gehört in die Liste (Fehler-Log, erneut senden)
			if (result != null)
			{
				transfereList.add(result);
			}
			throw new PhpPostException(e.getMessage());
		}

	}

	/**
	 * Schreibt die Post-Parameter per Socket zum Server und gibt die Antwort
	 * des Servers zurück.
	 * 
	 * @param postParameter
	 *            String
	 * @throws IOException
	 */
	private synchronized String writeLoggerDataToSocket(String postParameter, PhpPostTransmissionResult result) throws IOException
	{

		// Each attempt opens a new connection; the method is synchronized on the singleton, so
		// requests from all sender threads go out one at a time.
		InetAddress inetAddress = InetAddress.getByName(hostName);

		Socket soket = new Socket(inetAddress, portNumber);

		BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(soket.getOutputStream(), "UTF8"));

		// The request path comes from the system property FILE_PATH_FOR_ADD_LOGGER_IN_DB and is
		// "-" when that property is not set.
		wr.write("POST " + FILE_PATH_FOR_ADD_LOGGER_IN_DB + " HTTP/1.1\r\n");
		wr.write("Host: " + hostName + "\r\n");
		wr.write("Content-Type: application/x-www-form-urlencoded" + "\r\n");
		// The length is counted in characters; URLEncoder output is plain ASCII, so this equals
		// the byte count of the UTF-8 body.
		wr.write("Content-Length: " + postParameter.length() + "\r\n");
		wr.write("\r\n");
		wr.write(postParameter);
		wr.flush();

		// Marked as sent right after the flush and before any response is read, so a later read
		// failure still leaves the send state at sent.
		result.setSendResult(PhpPostTransmissionResult.LOGGER_SENT);

		StringBuffer response = new StringBuffer();
		// The response is decoded with the platform default charset.
		BufferedReader rd = new BufferedReader(new InputStreamReader(soket.getInputStream()));

		String line;
		// Reads until the server closes the stream; lines are joined without separators, so
		// callers search the whole response with contains.
		while ((line = rd.readLine()) != null)
		{
			if (line != null)
			{
				response.append(line);
			}
		}
		

		wr.close();
		rd.close();
		soket.close();
		return response.toString();
	}

	/**
	 * @param hostName
	 *            the hostName to set
	 */
	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}

	/**
	 * @return the hostName
	 */
	public String getHostName()
	{
		return hostName;
	}

	/**
	 * @param portNumber
	 *            the portNumber to set
	 */
	public void setPortNumber(int portNumber)
	{
		this.portNumber = portNumber;
	}

	/**
	 * @return the portNumber
	 */
	public int getPortNumber()
	{
		return portNumber;
	}

	public void clearTransfereList()
	{
		// Installs a new empty synchronized list; results from earlier runs are dropped.
		this.transfereList = Collections.synchronizedList(new ArrayList<PhpPostTransmissionResult>());
	}

	/**
	 * Records that passed all three steps and have level values.
	 */
	public PhpPostTransmissionResult[] getErrorFreeTransfers()
	{
		return getTransfers(false, false);
	}

	/**
	 * Records with level values where at least one step failed.
	 */
	public PhpPostTransmissionResult[] getErrorTransfers()
	{
		return getTransfers(true, false);
	}

	/**
	 * Empty records are never posted, so they are never error-free and match withErrors = true.
	 */
	public PhpPostTransmissionResult[] getEmptyLogger()
	{
		return getTransfers(true, true);
	}

	/**
	 * Returns null, not an empty array, when nothing matches; the array grows by one per match
	 * through Arrays.copyOf. With A error-free and B an empty record, getErrorFreeTransfers gives
	 * [A], getEmptyLogger gives [B] and getErrorTransfers gives null.
	 */
	private PhpPostTransmissionResult[] getTransfers(boolean withErrors, boolean isEmpty)
	{

		PhpPostTransmissionResult[] result = null;
		for (int i = 0; i < transfereList.size(); i++)
		{
			PhpPostTransmissionResult transfer = transfereList.get(i);

			if (transfer != null)
			{
				if (withErrors == (!transfer.isErrorFree()))
				{
					if (isEmpty == transfer.isLevelValuesEmpty())
					{
						if (result == null)
						{
							result = new PhpPostTransmissionResult[1];
							result[0] = transfer;
						} else
						{
							result = Arrays.copyOf(result, result.length + 1);
							result[result.length - 1] = transfer;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Diese Methode überagt startet die übergebenen Logger und überprüft sie danach <br>
	 * und sendet in an den Server
	 * 
	 * @param loggers
	 * @param userPatameter
	 */
	public Thread[] transmitDataToCloud(Object[] loggers, UserParameter userPatameter)
	{
		 // One timestamp for the whole call, so every record sent here carries the same
		 // GENERATIONTIMESTAMP.
		 long timeStampMilli = GregorianCalendar.getInstance().getTimeInMillis();
		if (loggers != null && loggers.length > 0)
		{
			// Slots stay null for records whose thread could not be started.
			Thread[] threads = new Thread[loggers.length];
			// Set on the shared singleton before any thread starts, because
			// writeLoggerDataToSocket reads these fields.
			setHostName(userPatameter.getHostName());
			setPortNumber(userPatameter.getPortNumber());

			// Done before the first thread starts, so the getters only see results of this call.
			clearTransfereList();

			for (int i = 0; i < loggers.length; i++)
			{
				try
				{
					Object logger = loggers[i];
					// The pause runs on the calling thread, so starting n threads takes about 0.4
					// s times n; an interrupt here is logged and leaves that slot null.
					Thread.sleep(400);

					Thread thread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{

								// Accepts raw event records or result objects from an earlier run,
								// whose wrapped event data is sent again; any other type is
								// ignored and its thread ends without sending.
								if (logger instanceof LcdEventData14)
								{
									sendLcdEventData14ToServer((LcdEventData14) logger, userPatameter, timeStampMilli);
								} else if (logger instanceof LcdEventData21)
								{
									sendLcdEventData21ToServer((LcdEventData21) logger, userPatameter, timeStampMilli);
								} else if (logger instanceof PhpPostResult14Day)
								{
									sendLcdEventData14ToServer(((PhpPostResult14Day) logger).getEventData(), userPatameter, timeStampMilli);
								} else if (logger instanceof PhpPostResult21Day)
								{
									sendLcdEventData21ToServer(((PhpPostResult21Day) logger).getEventData(), userPatameter, timeStampMilli);
								}

							} catch (PhpPostException ex)
							{
								// Send failures are only logged; the result object was already
								// added to the list by the send method.
								ProgramProperties.getInstance().loggException("PhpPost transmitDataToCloud Methode",ex);
							}
						}
					});

					threads[i] = thread;
					thread.start();
				} catch (Exception e)
				{
					ProgramProperties.getInstance().loggException("PhpPost transmitDataToCloud Methode",e);
				}
			}

			// The caller can join these threads before reading results through the getters.
			return threads;
		} else
		{
			// Nothing is sent and neither the list nor host and port are changed.
			return null;
		}
	}

}
