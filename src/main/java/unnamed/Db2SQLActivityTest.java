/*
 * Turns the cumulative SQL statement counters that DB2 reports for each database into per-interval
 * rates and percentages, with seven values per database. executeTest polls up to five times for a
 * properties snapshot for its port that is newer than the last one it processed. It then parses
 * the counters of every database listed under "numdb" and compares them with the previous
 * counters. Those previous counters live in six lists kept in the same order as `databases`, and a
 * value of -1 means there was no prior sample or no usable interval. Databases missing from a
 * processed snapshot are invalidated and removed from all the lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Properties;

public class Db2SQLActivityTest extends EgDb2Test {
	
	/**
	 * Modification time of the snapshot processed last; it is compared with the port's current
	 * modification time so that the same snapshot is never processed twice.
	 */
	private long lastPropReadTime = 0;
	/**
	 * Names of the databases seen so far. Position i here matches position i in each of the six
	 * counter lists below, so any add or remove must be done on all seven lists together.
	 */
	private ArrayList databases = new ArrayList();
	private ArrayList arrDdlSql = new ArrayList();
	private ArrayList arrStaticSql = new ArrayList();
	private ArrayList arrDynamicSql = new ArrayList();
	private ArrayList arrFailedSql = new ArrayList();
	private ArrayList arrSelectSql = new ArrayList();
	private ArrayList arrUidSql = new ArrayList();
	
	/**
	 * Column positions 0 to 6 inside each database's result set; there must be as many as
	 * numOutputFields, which the constructor sets to 7.
	 */
	private int dynamicSqlRateIndex = 0;
	private int selectSqlRateIndex = 1;
	private int failedSqlRateIndex = 2;
	private int uidSqlRateIndex = 3;
	private int pctFailedSqlIndex = 4;
	private int pctDdlSqlIndex = 5;
	private int pctUidSqlIndex = 6;
	
	private String instanceName;
	private String index;
	
	private double prevDynamicSql = 0;
	private double prevStaticSql = 0;
	private double prevSelectSql = 0;
	private double prevUidSql = 0;
	private double prevDdlSql = 0;
	private double prevFailedSql = 0;
	
	/**
	 * Runs ten test cycles 10 seconds apart. Each cycle finds no new data unless a newer snapshot
	 * has appeared for the port.
	 */
	public static void main(String[] args) {
		System.out.println("Starting test ........");
		Db2SQLActivityTest test = new Db2SQLActivityTest(args);
		for (int i=0; i<10; i++) {
			test.executeTest();
			try {
				Thread.sleep(10000);
			} catch(Exception e) {}
		}
	}
	public Db2SQLActivityTest(String[] args) {
		super(args);
		numOutputFields = 7;
	}
	public boolean executeTest() {
		// Kept parallel to `databases`: every known database starts as false, is set to true when
		// found in this snapshot, and new databases are appended as true.
		ArrayList arrExistingDb = new ArrayList();
		// mark every known database as not yet seen in this read
		for (int i=0; i<databases.size(); i++) {
			arrExistingDb.add(new Boolean(false));
		}
		
		initTest();
		
		// These start at -1, meaning unavailable, until a counter is parsed.
		double dynamicSQL = -1;
		double selectSQL = -1;
		double failedSQL = -1;
		double UID = -1;
		double pctFailedSQL = -1;
		double pctDdlSQL = -1;
		double pctUidSQL = -1;
		
		double ddlSQL = 0;
		double staticSQL = 0;
		double tmpDynamicSQL = 0;
		double tmpSelectSQL = 0;
		double tmpUID = 0;
		double tmpFailedSQL = 0;
		
		String databaseName = "";
		Properties perfProperties = new Properties();
		
		// The read interval is taken once, before polling, and later divides every counter delta
		// to give the rates.
		long timeOfLastPropFileUpdate = 0;
		long timeSinceLastPropFileRead = 0;
		if (lastModifiedTimeHash.get(portNo) != null) {
			timeOfLastPropFileUpdate = (Long) lastModifiedTimeHash.get(portNo);
		}
		if (timeSinceLastReadHash.get(portNo) != null) {
			timeSinceLastPropFileRead = (Long) timeSinceLastReadHash.get(portNo);
		}
		
		// Each pass fetches the latest measures and compares timestamps. If the stored time is
		// newer, the results are republished; if the update is newer, parsing goes ahead; if they
		// are equal, the loop waits 1 s and retries. For example, lastPropReadTime 1000 with an
		// update time of 1000 waits, and an update time of 2000 breaks out to parse.
		for (int i=0; i<5; i++) {
			getLatestMeasures(targetHost, portNo);
			
			if (lastModifiedTimeHash.get(portNo) != null) { 
				timeOfLastPropFileUpdate = (Long) lastModifiedTimeHash.get(portNo);
			}
			
			if (lastPropReadTime > timeOfLastPropFileUpdate) {    //already read the latest property file so return
				updateAllResultSets();
				return true;
			} else if (lastPropReadTime < timeOfLastPropFileUpdate) { //new property file exists so continue and read it
				break;
			} else {
				suspendForPeriod(1000);
			}
		}
		
		// After five passes with equal timestamps no new snapshot has arrived, so the existing
		// results are published unchanged.
		if (lastPropReadTime == timeOfLastPropFileUpdate) {//no newer property file was found
			updateAllResultSets();
			return true;
		}
		// The time is recorded before parsing, so a snapshot that fails below is not parsed again
		// on the next call.
		lastPropReadTime = timeOfLastPropFileUpdate;
		
		index = siteName + siteAndInfoSeparator + infoFieldSeparator;
		
		// performance data is indexed by port number
		if (perfdataHash != null) {
			perfProperties = (Properties) perfdataHash.get(portNo);
		}
		
		// A snapshot with 15 or fewer properties is not parsed, and the previous results are
		// republished.
		if (perfProperties == null || perfProperties.size() <=15) {
			updateAllResultSets();
			return true;
		}
		
		// A missing count returns false. A count that is not a number throws out of this method,
		// because it is parsed outside the try block.
		String numDb = perfProperties.getProperty("numdb");
		if (numDb == null || numDb.equals("")) {
				return false;
		}
		
		int databaseCount = Integer.parseInt(numDb);
		instanceName = perfProperties.getProperty("instanceName");

		if (instanceName == null || instanceName.equals("")) {
			instanceName = "NULL";
		}
		// The database names come from position-numbered keys ("0dbName", "1dbName", ...). Each
		// counter key is the database name followed by a fixed suffix.
		for (int j=0; j<databaseCount; j++) {
			try {
				String db2DbName = perfProperties.getProperty (j + "" + "dbName");
				if (db2DbName == null || db2DbName.equals("")) {
					continue;  // See if there's any more entries and move on
				}
				
				// Result set key for this database
				databaseName = index + instanceName + ":" + db2DbName;
				String str;
				// If any of the six counters is missing, the database is skipped without being
				// marked as seen, so the cleanup at the end of this call drops it and invalidates
				// its key.
				str = perfProperties.getProperty (db2DbName + "DDLstatementsexecuted");
				if (str == null || str.equals("")) {
					continue; // No values for this so move on
				}
				ddlSQL = Double.parseDouble(str);
				str = perfProperties.getProperty (db2DbName + "Staticstatementsattempted");
				if (str == null || str.equals("")) {
					continue; // No values for this so move on
				}
				staticSQL = Double.parseDouble(str);
				
				str = perfProperties.getProperty (db2DbName + "Dynamicstatementsattempted");
				if (str == null || str.equals("")) {
					continue; // No values for this so move on
				}
				dynamicSQL = Double.parseDouble(str);
				
				str = perfProperties.getProperty (db2DbName + "Failedstatementoperations");
				if (str == null || str.equals("")) {
					continue; // No values for this so move on
				}
				failedSQL = Double.parseDouble(str);
				
				str = perfProperties.getProperty (db2DbName + "SelectSQLstatementsexecuted");
				if (str == null || str.equals("")) {
					continue; // No values for this so move on
				}
				selectSQL = Double.parseDouble(str);
				
				str = perfProperties.getProperty (db2DbName + "Update/Insert/Deletestatementsexecuted");
				if (str == null || str.equals("")) {
					continue; // No values for this so move on
				}
				UID = Double.parseDouble(str);
				
				// See if there's existing entries for this database
				int databaseIndex = databases.indexOf(db2DbName);
				// A newly seen database only stores its counters as the baseline, and all seven
				// columns report -1 because no delta exists yet.
				if (databaseIndex == -1) {
					
					databases.add(db2DbName);
					arrExistingDb.add(new Boolean(true));
					
					arrDdlSql.add(new Double(ddlSQL));
					arrStaticSql.add(new Double(staticSQL));
					arrDynamicSql.add(new Double(dynamicSQL));
					arrFailedSql.add(new Double(failedSQL));
					arrSelectSql.add(new Double(selectSQL));
					arrUidSql.add(new Double(UID));
					
					addValueToResultSet(databaseName, dynamicSqlRateIndex, -1);
					addValueToResultSet(databaseName, selectSqlRateIndex, -1);
					addValueToResultSet(databaseName, failedSqlRateIndex, -1);
					addValueToResultSet(databaseName, uidSqlRateIndex, -1);
					addValueToResultSet(databaseName, pctFailedSqlIndex, -1);
					addValueToResultSet(databaseName, pctDdlSqlIndex, -1);
					addValueToResultSet(databaseName, pctUidSqlIndex, -1);
					
				} else {
					arrExistingDb.set(databaseIndex, new Boolean(true));
					
					// A negative timeSinceLastTest resets the baseline for this database and
					// reports -1, in the same way as a new database.
					if (timeSinceLastTest < 0) {
						arrDdlSql.set(databaseIndex, new Double(ddlSQL));
						arrStaticSql.set(databaseIndex, new Double(staticSQL));
						arrDynamicSql.set(databaseIndex, new Double(dynamicSQL));
						arrFailedSql.set(databaseIndex, new Double(failedSQL));
						arrSelectSql.set(databaseIndex, new Double(selectSQL));
						arrUidSql.set(databaseIndex, new Double(UID));
						
						addValueToResultSet(databaseName, dynamicSqlRateIndex, -1);
						addValueToResultSet(databaseName, selectSqlRateIndex, -1);
						addValueToResultSet(databaseName, failedSqlRateIndex, -1);
						addValueToResultSet(databaseName, uidSqlRateIndex, -1);
						addValueToResultSet(databaseName, pctFailedSqlIndex, -1);
						addValueToResultSet(databaseName, pctDdlSqlIndex, -1);
						addValueToResultSet(databaseName, pctUidSqlIndex, -1);
					} else {
						// Each delta is the current cumulative counter minus the counter stored at
						// the previous processed snapshot.
						prevDynamicSql = ((Double) arrDynamicSql.get(databaseIndex)).doubleValue();
						prevSelectSql = ((Double) arrSelectSql.get(databaseIndex)).doubleValue();
						prevDdlSql = ((Double) arrDdlSql.get(databaseIndex)).doubleValue();
						prevStaticSql = ((Double) arrStaticSql.get(databaseIndex)).doubleValue();
						prevFailedSql = ((Double) arrFailedSql.get(databaseIndex)).doubleValue();
						prevUidSql = ((Double) arrUidSql.get(databaseIndex)).doubleValue();
						
						tmpDynamicSQL = dynamicSQL - prevDynamicSql;
						tmpSelectSQL = selectSQL - prevSelectSql;
						double tmpStaticSQL = staticSQL - prevStaticSql;
						tmpFailedSQL = failedSQL - prevFailedSql;
						tmpUID = UID - prevUidSql;
						double tmpDdlSQL = ddlSQL - prevDdlSql;
						
						// Each rate is the delta divided by the read interval. For example, 5000
						// dynamic statements now against 4400 before, over an interval of 60,
						// gives 10. A negative delta, such as after the counters restart, and a
						// zero interval both give -1.
						double dynamicSqlRate;
						if (timeSinceLastPropFileRead > 0){
							dynamicSqlRate = tmpDynamicSQL/timeSinceLastPropFileRead;
						} else {
							dynamicSqlRate = -1;
						}
						if (dynamicSqlRate < 0) {
							dynamicSqlRate = -1;
						}
						
						double selectSqlRate;
						if (timeSinceLastPropFileRead > 0) {
							selectSqlRate = tmpSelectSQL/timeSinceLastPropFileRead;
						} else {
							selectSqlRate = -1;
						}
						
						if (selectSqlRate < 0) {
							selectSqlRate = -1;
						}
						
						double uidSqlRate;
						if (timeSinceLastPropFileRead > 0) {
							uidSqlRate = tmpUID/timeSinceLastPropFileRead;
						} else {
							uidSqlRate = -1;
						} 
						
						if (uidSqlRate < 0) {
							uidSqlRate = -1;
						}
						double failedSqlRate;
						if (timeSinceLastPropFileRead > 0) {
							failedSqlRate = tmpFailedSQL/timeSinceLastPropFileRead;
						} else {
							failedSqlRate = -1;
						}
						
						if (failedSqlRate < 0) {
							failedSqlRate = -1;
						}
						
						// percentages are relative to the static plus dynamic statements since the last read
						double tmpTotalSQL = tmpStaticSQL+tmpDynamicSQL;
						if (tmpTotalSQL > 0) {
							pctFailedSQL = 100*(tmpFailedSQL/tmpTotalSQL);
						} else {
							pctFailedSQL = 0;
						}
						
						if (tmpTotalSQL > 0) {
							pctDdlSQL = 100*(tmpDdlSQL/tmpTotalSQL);
						} else {
							pctDdlSQL = 0;
						}
						
						if (tmpTotalSQL > 0) {
							pctUidSQL = 100*(tmpUID/tmpTotalSQL);
						} else {
							pctUidSQL = 0;
						}
						addValueToResultSet(databaseName, dynamicSqlRateIndex, dynamicSqlRate);
						addValueToResultSet(databaseName, selectSqlRateIndex, selectSqlRate);
						addValueToResultSet(databaseName, failedSqlRateIndex, failedSqlRate);
						addValueToResultSet(databaseName, uidSqlRateIndex, uidSqlRate);
						addValueToResultSet(databaseName, pctFailedSqlIndex, pctFailedSQL);
						addValueToResultSet(databaseName, pctDdlSqlIndex, pctDdlSQL);
						addValueToResultSet(databaseName, pctUidSqlIndex, pctUidSQL);
						
						// The baseline is replaced only after the values are reported, so the next
						// snapshot is measured against this one.
						arrDdlSql.set(databaseIndex, new Double(ddlSQL));
						arrStaticSql.set(databaseIndex, new Double(staticSQL));
						arrDynamicSql.set(databaseIndex, new Double(dynamicSQL));
						arrFailedSql.set(databaseIndex, new Double(failedSQL));
						arrSelectSql.set(databaseIndex, new Double(selectSQL));
						arrUidSql.set(databaseIndex, new Double(UID));
					}
				}
			} catch (Exception e) {
				System.out.println(e);
				errorMsg = new String("Performance output file corrupted");
				addValueToResultSet(databaseName, dynamicSqlRateIndex, -1);
				addValueToResultSet(databaseName, selectSqlRateIndex, -1);
				addValueToResultSet(databaseName, failedSqlRateIndex, -1);
				addValueToResultSet(databaseName, uidSqlRateIndex, -1);
				addValueToResultSet(databaseName, pctFailedSqlIndex, -1);
				addValueToResultSet(databaseName, pctDdlSqlIndex, -1);
				addValueToResultSet(databaseName, pctUidSqlIndex, -1);
				updateAllResultSets();
			}
		} // if we were here because of a bad perfProperties then we should have already returned
		
		updateAllResultSets();
		
		// Removes every database not found in this snapshot. i is decremented because remove()
		// shifts the next entry into slot i. The invalidated key is built with the instanceName of
		// the current snapshot.
		for (int i=0; i<arrExistingDb.size(); i++) {
			if ((boolean) ((Boolean) arrExistingDb.get(i))) 
				continue;
			String db2DbLabel = (String) databases.get(i);
			invalidateIndex(index + instanceName + ":" + db2DbLabel);
			databases.remove(i);
			arrExistingDb.remove(i);
			
			arrDdlSql.remove(i);
			arrStaticSql.remove(i);
			arrDynamicSql.remove(i);
			arrFailedSql.remove(i);
			arrSelectSql.remove(i);
			arrUidSql.remove(i);
			i--;
		}
		return true;
	}
}
