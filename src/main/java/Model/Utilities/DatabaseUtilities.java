package Model.Utilities;

import Model.AcousticLogger;
import Model.District;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

import kodo.query.KodoQuery;
import kodo.util.DataStoreException;

/**
 * This Class is a Static Class for useful Methods.
 */

public abstract class DatabaseUtilities {
	
	
	
	/**
	 * Returns true only when this logger already has a stored value whose selectionDay string
	 * equals the given value's. The date range below only narrows the candidates. Every return
	 * path closes the query result.
	 */
	public static boolean isValueInDatabase(MeasuredValue value, AcousticLogger log){
		
		GregorianCalendar today = new GregorianCalendar();
		today.setTime(value.getSelectionDay());
		today.set(GregorianCalendar.MILLISECOND, 0);
		// The calendar is lenient, so on the 1st, day minus one rolls back to the last day of the
		// previous month, and day plus one below rolls forward the same way. Only milliseconds are
		// cleared, so the window runs from one day before to one day after the value's time.
		today.set(GregorianCalendar.DAY_OF_MONTH, today.get(GregorianCalendar.DAY_OF_MONTH) - 1);
		Date oneDayBefore = today.getTime();
	
		today.setTime(value.getSelectionDay());
		today.set(GregorianCalendar.MILLISECOND, 0);
		today.set(GregorianCalendar.DAY_OF_MONTH, today.get(GregorianCalendar.DAY_OF_MONTH) + 1);
		Date onDayAfter = today.getTime();

		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		KodoQuery q = (KodoQuery) pm.newQuery(MeasuredValue.class,"this.log == :log1 && this.selectionDay >= :date1 && this.selectionDay <= :date2");
		q.setOrdering("this.selectionDay descending");
		
		Collection c = (Collection) q.execute(log, oneDayBefore, onDayAfter);
		
		// A null or an empty result both mean there is no stored candidate, so the value counts as
		// new.
		if(c == null){
			q.close(c);
			return false;
			
		}
		if(c.isEmpty()){
			q.close(c);
			return false;
		}
		
		
		for (MeasuredValue mw :(Collection<MeasuredValue>)c){
			if ((value.getSelectionDayString()).equals(mw.getSelectionDayString())){
				q.close(c);
				return true;
			}
		}
		
		q.close(c);
		return false;
		
		
		
		
		
	}

	/**
	 * This Method produce a new Query, which test in the DataBase that the Logger already exist or
	 * they store in the Database.
	 * @param readedLogger
	 */
	private static void makeReadedLoggerPersistent(AcousticLogger[] readedLogger){
		// A null or empty array does nothing and opens no transaction. All loggers are written in
		// one transaction, committed after the loop.
		if ((readedLogger != null) && (readedLogger.length > 0)){
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();			
			Transaction tx = pm.currentTransaction();
			tx.begin();
			for (int i = 0; i < readedLogger.length; i++){
				// make array of the logger which constitute the new reading
				AcousticLogger readedLog = readedLogger[i];  
				if (readedLog != null){
					//test if exist allready and returned fields
					KodoQuery reiceverQuery= (KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser1 && dayVersion == :dayver1");
					reiceverQuery.setUnique(true);
					AcousticLogger exist = (AcousticLogger) reiceverQuery.execute(ConverterUtilities.getLoggerSerialnumberForQuery(readedLog),new Integer(readedLog.getDayVersion()));
					//test insert or update
					if(exist != null){
						//fields update
						exist.setBaseLevel(readedLog.getBaseLevel());
						exist.setChecksum(readedLog.getChecksum());
						exist.setCurrentHigh(readedLog.getCurrentHigh());
						exist.setCurrentLow(readedLog.getCurrentLow());
						exist.setDateTimeReciver(readedLog.getDateTimeReciver());
						exist.setDaysSince2000(readedLog.getDaysSince2000());
						exist.setStatusLeak(readedLog.getStatusLeak());
						exist.setStatusReinforcement(readedLog.getStatusReinforcement());
						exist.setTimeLogger(readedLog.getTimeLogger());
						exist.setValid(readedLog.isValid());
						// Updating the stored instance instead of persisting the read one keeps a
						// single row per serial number and day version.
						pm.makePersistent(exist);
					}else{
						//persistant neuer logger
						pm.makePersistent(readedLog);
					}
					reiceverQuery.close(exist);
				}
			}
			tx.commit();
		}
		
	}

	/**
	 * This Method return the database value of the class LastReceiverReading for the field lastDayVersion
	 * @param dayVersion, the value of the field lastDayVersion is in this table a primary Key 
	 * @return The LastReading, a newly stored one if it not exist, or null if the dayVersion is invalid
	 */
	public static LastReading getLastReadingFromDb(String dayVersion) {
		
		// A day version that converts to less than 1 returns null and creates nothing. Otherwise
		// the stored reading is returned, or a new one is stored and committed first.
		int dayVS = ConverterUtilities.getDayVersionAsNumber(dayVersion);
		
		if(dayVS >= 1){
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			// dayVS is an int, so only digits are joined into the filter.
			Collection received = (Collection) pm.newQuery(LastReading.class, "dayVersion == " + dayVS).execute();
			
			if(received == null || received.isEmpty() == true){
				// begin() fails if a transaction is already active on this PersistenceManager, so
				// callers must not hold one open.
				pm.currentTransaction().begin();
				LastReading neuAnlegen = new LastReading(dayVS);
				pm.makePersistent(neuAnlegen);
				pm.currentTransaction().commit();
				return neuAnlegen;
			}else{
				Iterator it = received.iterator();
				if(it.hasNext()){ 
					return (LastReading) it.next();
				}else{
					pm.currentTransaction().begin();
					LastReading neuAnlegen = new LastReading(dayVS);
					pm.makePersistent(neuAnlegen);
					pm.currentTransaction().commit();
					return neuAnlegen;
				}
			}
		}else{
			
			return null;
		}
	}
	
	
	/**
	 * This method stores the read AcousticLogger and their new measured values of the given dayVersion
	 * in the Database and updates the LastReading with the logger which got new values.
	 * 
	 * @param result the read AcousticLogger and their measured values
	 * @param dayVersion the dayVersion of the read AcousticLogger
	 */
	public static void writeLoggerInDb(LoggerReadingResult result, String dayVersion){
		// neuMessuredValue collects the serial number of each logger that received at least one
		// new value. It drives the LastReading update below.
		Vector neuMessuredValue = new Vector();
		boolean forwardUpdateNeed = false;
		
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		
		// A null result or an empty logger array stores nothing. The LastReading for dayVersion is
		// still looked up, and created if missing.
		if(result != null && result.getAcousticLoggerArray().length > 0){
			// Loggers are inserted or updated and committed first, so the query in the loop finds
			// every read logger, new ones included, before its values are attached.
			makeReadedLoggerPersistent(result.getAcousticLoggerArray());
			Transaction tx = pm.currentTransaction();
			tx.begin();
			
			for(int i=0; i < result.getAcousticLoggerArray().length; i++){
				AcousticLogger readAcLog = result.getAcousticLoggerArray()[i]; 
				// The arrays are paired by index, so the map array must be at least as long as the
				// logger array. A null map means the logger has no values.
				MeasuredValuesMap readMsl = result.getMeasuredValuesMapArray()[i];
				if (readAcLog != null){
					boolean updateOn = false;
					boolean neuLoggerVorhanden = false;
					KodoQuery reiceverQuery= (KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser1 && dayVersion == :dayver1");
					reiceverQuery.setUnique(true);
					Object obj1 = reiceverQuery.execute(ConverterUtilities.getLoggerSerialnumberForQuery(readAcLog),new Integer(readAcLog.getDayVersion()));
					if(obj1 != null){
						AcousticLogger storePm = (AcousticLogger) obj1;
						// If the stored logger's serial number or day version differs from the
						// read one, no values are stored, but the serial number is still queued
						// when the logger brought values.
						if(storePm.getSerialNumber() == readAcLog.getSerialNumber() && storePm.getDayVersion() == readAcLog.getDayVersion()){
							//neu in Mapfür Messwete schreiben
							if(readMsl != null){
								Set keys = readMsl.keySet();
								Iterator iterator = keys.iterator();
								while(iterator.hasNext()){
									Object key = iterator.next();
									MeasuredValue measured = readMsl.get(key);
									//true wenn vorahne falsh wenn nicht
									if(isValueInDatabase(measured, storePm) == false){
										//Value noch nicht in der Datenbank 
										measured.setLogger(storePm);
										pm.makePersistent(measured);
										// updateOn keeps each logger's serial number to one entry,
										// however many new values it has.
										if(updateOn == false){
											updateOn = true;
											//notify für den Forward...
											neuMessuredValue.add(new Integer(storePm.getSerialNumber()));
											forwardUpdateNeed = true;
										}					
									}
								}
							}
							neuLoggerVorhanden = true;
						}
						if(neuLoggerVorhanden == false){
							if(readMsl != null && !readMsl.isEmpty()){
								neuMessuredValue.add(new Integer(readAcLog.getSerialNumber()));
								forwardUpdateNeed = true;
							}
						}
					}
					reiceverQuery.close(obj1);
				}	
			}
			tx.commit();
		}
		
		// This must come after the commit above, because getLastReadingFromDb may begin its own
		// transaction on the same PersistenceManager.
		LastReading findLastReading = DatabaseUtilities.getLastReadingFromDb(dayVersion);
		int dayVS = ConverterUtilities.getDayVersionAsNumber(dayVersion);
		//forward update
		if(forwardUpdateNeed){
			if(findLastReading != null){
					
				//Update for the forward
				Enumeration logSerEnum = neuMessuredValue.elements();
					
				//remove alten Wert
				findLastReading.clearReadedLogger();
				pm.currentTransaction().begin();
				//date update
				findLastReading.setReadingDate(new Date());
				//Find Logger mit den Serialnumbers
				while(logSerEnum.hasMoreElements()){
					Integer logSer = (Integer) logSerEnum.nextElement();
					Integer ser = ConverterUtilities.getLoggerSerialnumberForQuery(logSer,dayVersion);
					KodoQuery reiceverQuery= (KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser1 && dayVersion == :dayver1");
					reiceverQuery.setUnique(true);
					Object obj1 = reiceverQuery.execute(ser,new Integer(dayVS));
					if(obj1 != null){
						findLastReading.addReadedLogger((AcousticLogger) obj1);
					}
					reiceverQuery.close(obj1);	
				}
				pm.currentTransaction().commit();
				pm.refresh(findLastReading);
			}else{
					
				//neus anlegen
				Enumeration logSerEnum = neuMessuredValue.elements();
				pm.currentTransaction().begin();
				LastReading newLastReading = new LastReading(new Date(),dayVS);
				while(logSerEnum.hasMoreElements()){
					Integer logSer = (Integer) logSerEnum.nextElement();
					Integer ser = ConverterUtilities.getLoggerSerialnumberForQuery(logSer,dayVersion);
					KodoQuery reiceverQuery = (KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser1 && dayVersion == :dayver1");
					reiceverQuery.setUnique(true);
					Object obj1 = reiceverQuery.execute(ser,new Integer(dayVS));
					if(obj1 != null){
						newLastReading.addReadedLogger((AcousticLogger) obj1);
					}
					reiceverQuery.close(obj1);	
				}
				pm.makePersistent(newLastReading);
				pm.currentTransaction().commit();
				pm.refresh(newLastReading);
			}
		}
	}

	
	/**
	 * This Method return all Logger from the Database for this DayVersion, which have measured values
	 * without a district
	 * @param dayVersion to which the AcousticLogger array belong 
	 * @return is the AcousticLogger Array or null
	 */
	public static AcousticLogger[] getLoggerFromDb(String dayVersion) {
		// Returns null, not an empty array, when nothing matches. A match is a logger of this day
		// version with at least one measured value that has no district.
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		int dayVS = ConverterUtilities.getDayVersionAsNumber(dayVersion);
		AcousticLogger[] returned = null;
		
		//Read out the Value from the Datenbank
		KodoQuery reiceverQuery= (KodoQuery) pm.newQuery(AcousticLogger.class,"dayVersion == "+ dayVS +"&& val.district == null && val.log == this");
		reiceverQuery.declareVariables("MeasuredValue val");
        
		reiceverQuery.setOrdering("this ascending");
		
		Collection c = (Collection) reiceverQuery.execute();
		if(c.size() > 0){
			returned =  new AcousticLogger[c.size()];
			Iterator it = c.iterator();	
			int i = 0;
			while(it.hasNext()){
				returned[i] = (AcousticLogger)it.next();
				i=i+1;
			}
			reiceverQuery.close(c);
		}
		return returned;
	}
	
	
	/**
	 * This method test if the database aza100 exist.
	 * @param user : user name for the Database access
	 * @param password : password of the user for the Database access
	 * @return true if the Database exist otherwise false
	 * @throws SQLException
	 * @exception  ClassNotFoundException  error by load the driver
	 */
	
	public static boolean testIfDatabaseExist(String user, String password) throws SQLException, ClassNotFoundException{
		Connection con = null;
		Statement stmt = null;
		ResultSet rst = null;
		int zahl = 0;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", user, password);
			// A scrollable result set is needed for last() and getRow(). getRow() gives 0 when no
			// row matches, so true needs exactly one schema of that name.
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rst = stmt.executeQuery("Select SCHEMA_NAME from SCHEMATA Where SCHEMA_NAME = 'aza100'");
			rst.last();
			zahl = rst.getRow();
			con.close();
			
			if(zahl == 1){
				return true;
			}else{
				return false;
			}
			
		} catch(SQLException e) {
			if(con != null) 
				if(!con.isClosed())
					con.close();
			throw new SQLException(e.getMessage());
		}
	}


	/**
	 * This method check if the User for the access to the Database exist.
	 * @param user which is for the Database access
	 * @param password is the user password for the Database access
	 * @return true if the user exist otherwise false
	 * @throws SQLException with the SQL error Message
	 */
	
	
	public static boolean testIfDatabaseUserExist(String user, String password) throws SQLException, ClassNotFoundException{
		Connection con = null;
		Statement stmt = null;
		ResultSet rst = null;
		int zahl = 0;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://localhost/mysql", user, password);
			stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The user counted is the one named by the javax.jdo.option.ConnectionUserName
			// property, not the user parameter, which only opens the connection. Distinct folds
			// that user's per-host rows into one.
			rst = stmt.executeQuery("Select distinct User from user Where User = '" + ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName") + "'");
			rst.last();
			zahl = rst.getRow();
			con.close();
			
			if(zahl == 1){
				return true;
			}else{
				return false;
			}
		} catch(SQLException e) {
			if(con != null) 
				if(!con.isClosed())
					con.close();
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * set up the DataBase with the DatabaseScript File.
	 */
	public static void setupDB(File dbSetupFile, String uname, String password, String dbName) throws IOException,SQLException, ClassNotFoundException {
	    System.out.println("");
		System.out.println("Setup Database: ");
		Connection conn = null;
		Statement stmt = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			conn = DriverManager.getConnection("jdbc:mysql://localhost/"+dbName, uname, password);
			stmt = conn.createStatement();
		} //try
		catch(ClassNotFoundException e1){
			throw new ClassNotFoundException(e1.getMessage());
		}
		catch(SQLException e2) {
			if(conn != null) 
				if(!conn.isClosed())
					conn.close();
			throw new SQLException(e2.getMessage());
		}
	
		BufferedReader f = new BufferedReader(new FileReader(dbSetupFile));
		String s, statement = "";
		StringBuffer helpStatement = new StringBuffer();
		boolean endStatementTest = false;
		int count = 0;
		// Script format: lines are trimmed, and blank and '#' lines are skipped. A line ending in
		// ';' closes a statement including that line. A line that is exactly "--/exe/--" or "/"
		// closes it without adding text, so statements whose last line has no ';' can still run.
		// Other lines are joined with spaces.
		while((s = f.readLine()) != null) {
			s = s.trim(); //stripspace
			if(s.equals("--/exe/--")){ //check if /exe/ is in here
				helpStatement.append(' ');//new row
				endStatementTest = true;
			}else if(s.equals("/")){ //check if in row sc is
				helpStatement.append(' ');//new row
				endStatementTest = true;
			}else if(s.startsWith("#") || s.length() == 0){
				continue;
			}else{
				if(s.endsWith(";")){
					helpStatement.append(' ');
					helpStatement.append(s);
					endStatementTest = true;
				}else{
					helpStatement.append(' ');
					helpStatement.append(s);
					endStatementTest = false;
				}
			}//ende if
			
			if(endStatementTest == true && helpStatement.length() != 0){
				//execute statement
				statement = helpStatement.toString();
				System.out.println("Statement: " + statement);
				try {
					stmt.execute(statement);
				} catch(Exception e) {
					// "already exists" is taken to mean the schema is installed, so reading stops
					// and count is reset; the summary then reports 0 statements.
					if(e.toString().contains("already exists")){
						System.out.println("----update always installt-------");
						count = 0;
						break;
					}
					// any other error ends the setup; "Duplicate ..." (key, column or entry there already) is passed over as before
					if(!e.toString().contains("Duplicate")){
						f.close();
						conn.close();
						throw new SQLException(e.getMessage());
					}
				}
				// count also includes statements passed over after a Duplicate error.
				count++;
				helpStatement.setLength(0);
			}			
		}//ende while
		System.out.println("" + count + " statements processed");
		System.out.println("Import done sucessfully\n");
		f.close();
		//ende Script lesen	    

		if(conn != null) 
			if(!conn.isClosed())
				conn.close();
	}
	
	
	/**
	 * True when at least one District has this project name.
	 */
	public static boolean isProjectNameInDb(String projectName) throws DataStoreException{
		
		try{
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			Query q = pm.newQuery(District.class, "projectName == :name");
			Collection c = (Collection)q.execute(projectName);
			if(c.isEmpty()){
				q.close(c);
				return false;
			} else {
				q.close(c);
				return true;
			}
		} catch(DataStoreException e){
			throw new DataStoreException();
		}

	}
}
