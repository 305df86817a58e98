/*
 * Collects SQL Azure missing-index statistics for each database and reports three counts per
 * database name. The first counts suggested indexes whose user seek count changed since the
 * previous call. The second counts those whose change reaches a seek threshold, and the third
 * those whose average user impact reaches a percentage threshold. Each call checks that the server
 * version is 12 or higher, then connects to each entry of dbList in turn and runs one query over
 * the missing-index views. It diffs seek counts against prev_index and feeds changed rows through
 * sortedHashtable into three detail tables, per-name counts and a Summary total. The first
 * reporting call emits -5.0 placeholders instead of counts, and freeTest empties the detail tables
 * between calls.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SqlAzuMisIdxTest extends AzureBase {

	private static final int missingIdxMeasureCount = 1;
	/**
	 * Maps a database_name value to field-separated detail strings for the changed rows, taking up
	 * to ddCount rows from each database pass; entries only accumulate until freeTest replaces the
	 * table.
	 */
	public Hashtable msSqlMissingIdxHashtableDD = new Hashtable();

	private static String sync0 = new String("x");
	private boolean debugFlag = false;
	private Connection connection = null;
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private boolean isFirst = true;
	private boolean isFirstTime = true;
	private Properties infoProperties;

	/**
	 * Maps the key indexHandle + objectId to the user seek count seen on the previous pass; a row
	 * only counts as changed once its key is already here.
	 */
	Hashtable prev_index = new Hashtable();
	private boolean validCheckDone = false;
	private boolean isvalidTest = false;
	private boolean isMessageLogged = false;
	/**
	 * Seek-change threshold for the second measure; 1000 when the parameter is missing, "NULL",
	 * "none" or not a number.
	 */
	private double userSeeksCount = 0;
	/**
	 * Average-user-impact threshold for the third measure; 35 under the same fallback rules as the
	 * seek threshold.
	 */
	private double avgUserImpactPCT = 0;
	/**
	 * Caps how many detail rows each database name gets per pass in the first detail table, and
	 * caps the size of the other two detail lists.
	 */
	private int ddCount = 10;
	/**
	 * Database name to detail strings for rows whose seek change reached userSeeksCount; whether a
	 * name is already present decides if its count restarts or keeps growing.
	 */
	public Hashtable msSqlMissingIdxUserSeekDD = new Hashtable();
	/**
	 * Same as msSqlMissingIdxUserSeekDD, but for rows whose average user impact reached
	 * avgUserImpactPCT.
	 */
	public Hashtable msSqlMissingAvgUsrImpactDD = new Hashtable();

	ArrayList dbList = null;

	private boolean checkSqlAzureVersion = true;
	/**
	 * Throttles the "version 12 and above only" log line so it is written on the first rejected
	 * call and then once every four calls.
	 */
	private int msgLogCounter = 0;
	/**
	 * Becomes true once a version check returns 12 or more; no shown code sets it back to false.
	 */
	private boolean isValidSqlAzureVersion = false;

	public SqlAzuMisIdxTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);

		String strUserSeekCount = getValueForParam("User_seeks_count");
		String strAvgUsrImpactPCT = getValueForParam("Avg_user_impact_percent");
		String strDDCount = getValueForParam("ddCount");
		isNewDynamicInfoTest = true;

		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);

		debug = debugFlag;// if enabled it will print the system out
		// Null, "NULL" and "none" become an empty string so that Double.parseDouble throws and the
		// catch below applies the default.
		if (strUserSeekCount == null || strUserSeekCount.equalsIgnoreCase("NULL") || strUserSeekCount.equalsIgnoreCase("none")) {
			strUserSeekCount = "";
		}
		if (strAvgUsrImpactPCT == null || strAvgUsrImpactPCT.equalsIgnoreCase("NULL") || strAvgUsrImpactPCT.equalsIgnoreCase("none")) {
			strAvgUsrImpactPCT = "";
		}
		try {
			userSeeksCount = Double.parseDouble(strUserSeekCount);
		} catch (Exception e) {
			userSeeksCount = 1000;
		}
		try {
			avgUserImpactPCT = Double.parseDouble(strAvgUsrImpactPCT);
		} catch (Exception e) {
			avgUserImpactPCT = 35;
		}
		// A null or "none" ddCount leaves the default of 10; a non-numeric value also falls back
		// to 10 but prints the stack trace.
		if (strDDCount != null && !strDDCount.equalsIgnoreCase("none")) {

			try {
				ddCount = Integer.parseInt(strDDCount);

			} catch (NumberFormatException e) {
				ddCount = 10;
				e.printStackTrace();
			}
		}
		needAgentlessDD = true;

	}

	public void computeMeasures(Hashtable measurementHash) {
		debugComputeMeasures(measurementHash, true);
	}

	public void debugComputeMeasures(Hashtable measurementHash, boolean addMeasures) {
		printOut("MsSqlMissingIdxTest computeMeasures Start Time::" + System.currentTimeMillis());
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		String selectQuery = "";
		String statementText = "";
		String databaseName = "";
		String databaseId = "";
		String objectId = "";
		String indexHandle = "";
		String userSeeks = "";
		String equalityColumns = "";
		String inequalityColumns = "";
		String includedColumns = "";
		String avg_user_impact = "";
		String user_scans = "";
		String dbName = "";
		Hashtable dbNameMeasurementHashtable = null;
		Hashtable curr_index = new Hashtable();
		Hashtable sortedHashtable = new Hashtable();

		try {
			// The version is read through the first database in dbList; an empty or null dbList
			// logs an error and ends the call before any measure, including Summary, is added.
			if (checkSqlAzureVersion) {
				if (dbList != null && dbList.size() > 0) {
					double version = 0;
					String useDBName = (String) dbList.get(0);
					ArrayList verList = new ArrayList();
					verList = getSqlAzureVersion(useDBName, reportingName + ":" + targetHost + ":" + portNo);
					if (verList != null && verList.size() > 0) {

						// Only the first element of the returned list is used, cast to Double; for
						// example 12.0 passes the check and 11.0 leaves the test rejected.
						version = (Double) verList.get(0);
						if (version >= 12) {
							isValidSqlAzureVersion = true;
						}
					}
				} else {
					logToErrorFile("Error  :", entity, "Failed to find the SQL Azure version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					return;
				}
			}
			if (!isValidSqlAzureVersion) {
				// Trace: the counter starts at 0, so the first call logs, resets and increments to
				// 1; calls two to four only increment it, to 4; the fifth call sees 4 > 3 and logs
				// again.
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("INFO", entity + " will run SQL AZURE VERSION 12 and above only ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;

				return;
			}

			// One query returns every missing-index suggestion visible on the connection with its
			// group stats and column lists, ordered by database_id; the same text is run against
			// each database connection.
			selectQuery = "SELECT " + " migs.group_handle, " + " mid.index_handle, mid.database_id, " + " db_name(mid.database_id) as database_name, " + " mid.object_id, mid.statement, " + " migs.user_seeks, " + " migs.user_scans, " + " migs.avg_user_impact, " + " mid.equality_columns, " + " mid.inequality_columns, " + " mid.included_columns"
					+ " FROM sys.dm_db_missing_index_group_stats AS migs INNER JOIN sys.dm_db_missing_index_groups AS mig ON (migs.group_handle = mig.index_group_handle) INNER JOIN sys.dm_db_missing_index_details AS mid ON (mig.index_handle = mid.index_handle) order by mid.database_id";

			// Running totals across all databases, used only for the Summary measures after the
			// loop.
			double overallFirstMeasureCounter = 0;
			double overallSecondMeasureCounter = 0;
			double overallThirdMeasureCounter = 0;

			// Each database gets its own connection, statement and result set, closed in the
			// finally block whether or not the pass succeeds.
			for (int i = 0; i < dbList.size(); i++) {
				try {
					dbName = (String) dbList.get(i);
					connection = getSqlAzureConnection(dbName);
					if (connection == null) {
						logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
						// When the last database in the list cannot be reached, the method returns
						// here and skips the Summary measures below; earlier failures just move on
						// to the next database.
						if (i == dbList.size() - 1) {
							return;
						} else {
							continue;
						}
					}
					try {
						statement = connection.createStatement();
					} catch (Exception e) {
						logToErrorFile("ERROR:", entity + " " + "Failed to Create Statement " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
						closeStmt(statement);
						closeConn(connection);

						if (i == dbList.size() - 1) {
							return;
						} else {
							continue;
						}
					}

					resultSet = statement.executeQuery(selectQuery);
					if (debugFlag)
						printOut("Select Query is  :" + selectQuery);
					// Both tables are rebuilt for every database pass, so counts and sort lists
					// never carry over from a previous database or call.
					dbNameMeasurementHashtable = new Hashtable();
					sortedHashtable = new Hashtable();
					while (resultSet.next()) {
						indexHandle = resultSet.getString("index_handle");
						databaseName = resultSet.getString("database_name");
						// Each column that is null, empty or "none" is replaced by "-" so the
						// detail strings always have a value in every field.
						if (databaseName == null || databaseName.length() == 0 || databaseName.equalsIgnoreCase("none")) {
							databaseName = "-";
						}
						databaseId = resultSet.getString("database_id");
						if (databaseId == null || databaseId.length() == 0 || databaseId.equalsIgnoreCase("none")) {
							databaseId = "-";
						}
						objectId = resultSet.getString("object_id");
						if (objectId == null || objectId.length() == 0 || objectId.equalsIgnoreCase("none")) {
							objectId = "-";
						}
						userSeeks = resultSet.getString("user_seeks");
						if (userSeeks == null || userSeeks.length() == 0 || userSeeks.equalsIgnoreCase("none")) {
							userSeeks = "-";
						}
						user_scans = resultSet.getString("user_scans");
						if (user_scans == null || user_scans.length() == 0 || user_scans.equalsIgnoreCase("none")) {
							user_scans = "-";
						}
						avg_user_impact = resultSet.getString("avg_user_impact");
						if (avg_user_impact == null || avg_user_impact.length() == 0 || avg_user_impact.equalsIgnoreCase("none")) {
							avg_user_impact = "-";
						}
						equalityColumns = resultSet.getString("equality_columns");
						if (equalityColumns == null || equalityColumns.length() == 0 || equalityColumns.equalsIgnoreCase("none")) {
							equalityColumns = "-";
						}
						inequalityColumns = resultSet.getString("inequality_columns");
						if (inequalityColumns == null || inequalityColumns.length() == 0 || inequalityColumns.equalsIgnoreCase("none")) {
							inequalityColumns = "-";
						}
						includedColumns = resultSet.getString("included_columns");
						if (includedColumns == null || includedColumns.length() == 0 || includedColumns.equalsIgnoreCase("none")) {
							includedColumns = "-";
						}
						statementText = resultSet.getString("statement");
						if (statementText == null || statementText.length() == 0 || statementText.equalsIgnoreCase("none")) {
							statementText = "-";
						}

						// Very First Measure

						String key = indexHandle + objectId;
						// curr_index is not reset between databases, so after the loop it holds
						// the seek counts of every row read in this call, across all databases.
						curr_index.put(key, new Double(userSeeks));
						Double userSeekCountId = (Double) prev_index.get(key);
						// Stays at -5.0 unless the row is found in prev_index with a different
						// seek count; only such rows build a ddList.
						double seekCount = -5.0;
						ArrayList ddList = new ArrayList();
						if (userSeekCountId != null) {
							double seeksCount1 = (double) userSeekCountId;
							double seekCount2 = Double.parseDouble(userSeeks);
							if (seeksCount1 != seekCount2) {
								// The change is kept as an absolute difference: a previous count
								// of 150 and a current count of 120 give 30.0, stored as the
								// string "30.0" in the third field.
								seekCount = seekCount2 - seeksCount1;
								if (seekCount < 0)
									seekCount = -seekCount;
								// The nine fields are, in order: database id, object id, seek
								// change, user scans, average user impact, equality, inequality
								// and included columns, and statement text; the passes below read
								// them by these positions.
								ddList.add(databaseId);
								ddList.add(objectId);
								ddList.add(seekCount + "");
								ddList.add(user_scans);
								ddList.add(avg_user_impact + "");
								ddList.add(equalityColumns);
								ddList.add(inequalityColumns);
								ddList.add(includedColumns);
								ddList.add(statementText);
							}
						}

						// Only changed rows touch these tables, so a database name appears only if
						// at least one of its indexes changed seek count; element 0 of its list
						// counts those rows.
						if (dbNameMeasurementHashtable.containsKey(databaseName)) {
							if (ddList.size() > 0) {
								ArrayList currValue = (ArrayList) dbNameMeasurementHashtable.get(databaseName);
								double currCount = (double) (Double) currValue.get(0);
								currCount = currCount + 1;
								currValue.set(0, new Double(currCount));
								dbNameMeasurementHashtable.put(databaseName, currValue);

								ArrayList seekCountAL = (ArrayList) sortedHashtable.get(databaseName);
								seekCountAL.add(ddList);
								sortedHashtable.put(databaseName, seekCountAL);

							}

						} else {
							if (ddList.size() > 0) {
								double sum = 1;
								ArrayList arrayList = new ArrayList();
								arrayList.add(new Double(sum));
								dbNameMeasurementHashtable.put(databaseName, arrayList);

								ArrayList seekCountAL = new ArrayList();
								seekCountAL.add(ddList);
								sortedHashtable.put(databaseName, seekCountAL);

							}

						}
					}

					// keep the current seek counts for the next run
					prev_index = (Hashtable) curr_index.clone();

					// sorting
					// hashtable
					// according to
					// seeks count
					// and adding DD

					Enumeration enu = sortedHashtable.keys();
					while (enu.hasMoreElements()) {
						String databaseid = (String) enu.nextElement();
						ArrayList seekCountAL = (ArrayList) sortedHashtable.get(databaseid);
						if (seekCountAL != null && seekCountAL.size() > 0) {
							// The sorter is given the nine-field rows and asked for descending
							// Double order on column argument 3, which the comment above ties to
							// the seek count.
							EgSorter sorter = new EgSorter(seekCountAL, 9);
							seekCountAL = (ArrayList) sorter.sort(3, "Double", "desc");
							for (int k = 0; k < seekCountAL.size(); k++) {
								// The check runs before the row is read, so a ddCount of 10 takes
								// rows 0 to 9 and a ddCount of 0 takes none.
								if (k == ddCount) {
									break;
								}
								ArrayList ddAL = (ArrayList) seekCountAL.get(k);
								String tempDatabaseId = (String) ddAL.get(0);
								String tempObjectId = (String) ddAL.get(1);
								String tempSeekCount = (String) ddAL.get(2);
								String tempUserScans = (String) ddAL.get(3);
								String tempAvgUserImpact = (String) ddAL.get(4);
								String tempEqualityColumns = (String) ddAL.get(5);
								String tempInequalityColumns = (String) ddAL.get(6);
								String tempIncludedColumns = (String) ddAL.get(7);
								String templStatementText = (String) ddAL.get(8);
								// Detail strings join the nine fields with fieldSep in the same
								// order they were stored in ddList.
								String ddValue = tempDatabaseId + fieldSep + tempObjectId + fieldSep + tempSeekCount + fieldSep + tempUserScans + fieldSep + tempAvgUserImpact + fieldSep + tempEqualityColumns + fieldSep + tempInequalityColumns + fieldSep + tempIncludedColumns + fieldSep + templStatementText;
								// sortedHashtable is reset at the start of each database pass, so
								// each pass appends only its own entries to this detail table.
								if (msSqlMissingIdxHashtableDD.containsKey(databaseid)) {
									ArrayList currDDList = (ArrayList) msSqlMissingIdxHashtableDD.get(databaseid);
									currDDList.add(ddValue);
									msSqlMissingIdxHashtableDD.put(databaseid, currDDList);
								} else {
									ArrayList currDDList = new ArrayList();
									currDDList.add(ddValue);
									msSqlMissingIdxHashtableDD.put(databaseid, currDDList);
								}
							}
						}
					}
					printOut("dbNameMeasurementHashtable::" + dbNameMeasurementHashtable);

					// Second Measure

					printOut("First Measure Added");
					// sorting
					// hashtable
					// according to
					// seeks count
					// and adding DD
					Enumeration enu2 = sortedHashtable.keys();
					while (enu2.hasMoreElements()) {
						String databaseid = (String) enu2.nextElement();

						ArrayList seekCountAL = (ArrayList) sortedHashtable.get(databaseid);
						if (seekCountAL != null && seekCountAL.size() > 0) {
							EgSorter sorter = new EgSorter(seekCountAL, 9);
							seekCountAL = (ArrayList) sorter.sort(3, "Double", "desc");
							double maxCount = -5;
							for (int k = 0; k < seekCountAL.size(); k++) {
								ArrayList ddAL = (ArrayList) seekCountAL.get(k);
								String tempDatabaseId = (String) ddAL.get(0);
								String tempObjectId = (String) ddAL.get(1);
								String tempSeekCount = (String) ddAL.get(2);
								String tempUserScans = (String) ddAL.get(3);
								String tempAvgUserImpact = (String) ddAL.get(4);
								String tempEqualityColumns = (String) ddAL.get(5);
								String tempInequalityColumns = (String) ddAL.get(6);
								String tempIncludedColumns = (String) ddAL.get(7);
								String templStatementText = (String) ddAL.get(8);
								String ddValue = tempDatabaseId + fieldSep + tempObjectId + fieldSep + tempSeekCount + fieldSep + tempUserScans + fieldSep + tempAvgUserImpact + fieldSep + tempEqualityColumns + fieldSep + tempInequalityColumns + fieldSep + tempIncludedColumns + fieldSep + templStatementText;
								double userSeekCount = getDoubleValue(tempSeekCount);
								// The first qualifying row for a name with no entry yet in
								// msSqlMissingIdxUserSeekDD starts its detail list and sets count
								// element 1 to 1; later rows append. Example with threshold 1000
								// and changes 1500, 1200 and 400: the count becomes 2, the list
								// holds two rows and 400 is skipped.
								if (msSqlMissingIdxUserSeekDD.containsKey(databaseid)) {
									if (userSeekCount >= userSeeksCount) {
										// dbNameMeasurementHashtable and sortedHashtable are both
										// rebuilt per database pass, so every databaseid seen here
										// has an entry.
										ArrayList currValue = (ArrayList) dbNameMeasurementHashtable.get(databaseid);
										double currCount = (double) (Double) currValue.get(1);
										currCount = currCount + 1;
										currValue.set(1, new Double(currCount));

										ArrayList currDDList = (ArrayList) msSqlMissingIdxUserSeekDD.get(databaseid);

										// Rows past ddCount still raise the count but are not
										// added to the detail list.
										if (currDDList != null && currDDList.size() < ddCount) {
											currDDList.add(ddValue);
											msSqlMissingIdxUserSeekDD.put(databaseid, currDDList);
										}

										dbNameMeasurementHashtable.put(databaseid, currValue);
									}
								} else {

									ArrayList currValue = (ArrayList) dbNameMeasurementHashtable.get(databaseid);
									if (userSeekCount >= userSeeksCount) {
										// A row below the threshold while the name is still absent
										// sets element 1 to 0 only when it does not exist yet, so
										// the count list keeps its position for the third measure.
										if (currValue.size() == 1) {
											currValue.add(new Double(1));
										} else {

											currValue.set(1, new Double(1));
										}

										ArrayList currDDList = new ArrayList();

										currDDList.add(ddValue);
										msSqlMissingIdxUserSeekDD.put(databaseid, currDDList);
									} else {
										if (currValue.size() == 1) {
											currValue.add(new Double(0));
										}
									}
									dbNameMeasurementHashtable.put(databaseid, currValue);

								}

							}
						}
					}

					printOut("dbNameMeasurementHashtable::" + dbNameMeasurementHashtable);
					// this is third
					// measure

					printOut("Second Measure Added");
					// sorting
					// hashtable
					// according to
					// average user impact
					// and adding DD
					Enumeration enu3 = sortedHashtable.keys();
					while (enu3.hasMoreElements()) {
						String databaseid = (String) enu3.nextElement();
						ArrayList seekCountAL = (ArrayList) sortedHashtable.get(databaseid);
						if (seekCountAL != null && seekCountAL.size() > 0) {
							EgSorter sorter = new EgSorter(seekCountAL, 9);
							double maxCount = -5;
							// This pass sorts on column argument 5, which the comment above ties
							// to average user impact, again in descending order.
							seekCountAL = (ArrayList) sorter.sort(5, "Double", "desc");
							for (int k = 0; k < seekCountAL.size(); k++) {

								ArrayList ddAL = (ArrayList) seekCountAL.get(k);
								String tempDatabaseId = (String) ddAL.get(0);
								String tempObjectId = (String) ddAL.get(1);
								String tempSeekCount = (String) ddAL.get(2);
								String tempUserScans = (String) ddAL.get(3);
								String tempAvgUserImpact = (String) ddAL.get(4);
								String tempEqualityColumns = (String) ddAL.get(5);
								String tempInequalityColumns = (String) ddAL.get(6);
								String tempIncludedColumns = (String) ddAL.get(7);
								String templStatementText = (String) ddAL.get(8);
								String ddValue = tempDatabaseId + fieldSep + tempObjectId + fieldSep + tempSeekCount + fieldSep + tempUserScans + fieldSep + tempAvgUserImpact + fieldSep + tempEqualityColumns + fieldSep + tempInequalityColumns + fieldSep + tempIncludedColumns + fieldSep + templStatementText;
								double avgUserImpact = getDoubleValue(tempAvgUserImpact);
								// Mirrors the seek-threshold pass, using count element 2 and
								// msSqlMissingAvgUsrImpactDD, and comparing the impact value from
								// the fourth detail field against avgUserImpactPCT.
								if (msSqlMissingAvgUsrImpactDD.containsKey(databaseid)) {
									if (avgUserImpact >= this.avgUserImpactPCT) {
										ArrayList currValue = (ArrayList) dbNameMeasurementHashtable.get(databaseid);
										double currCount = (double) (Double) currValue.get(2);
										currCount = currCount + 1;
										currValue.set(2, new Double(currCount));
										ArrayList currDDList = (ArrayList) msSqlMissingAvgUsrImpactDD.get(databaseid);

										if (currDDList != null && currDDList.size() < ddCount) {
											currDDList.add(ddValue);
											msSqlMissingAvgUsrImpactDD.put(databaseid, currDDList);
										}

										dbNameMeasurementHashtable.put(databaseid, currValue);
									}
								} else {

									ArrayList currValue = (ArrayList) dbNameMeasurementHashtable.get(databaseid);
									if (avgUserImpact >= avgUserImpactPCT) {
										if (currValue.size() == 2) {
											currValue.add(new Double(1));
										} else {

											currValue.set(2, new Double(1));
										}

										ArrayList currDDList = new ArrayList();

										currDDList.add(ddValue);
										msSqlMissingAvgUsrImpactDD.put(databaseid, currDDList);
									} else {
										// Below-threshold rows only add a 0 when element 2 is
										// missing, so a later qualifying row can overwrite it with
										// 1.
										if (currValue.size() == 2) {
											currValue.add(new Double(0));
										}
									}
									dbNameMeasurementHashtable.put(databaseid, currValue);

								}

							}
						}
					}

					printOut("dbNameMeasurementHashtable::" + dbNameMeasurementHashtable);
					printOut("Third Measure Added");

					if (debugFlag) {
						printOut("DD Hashtable details  ");
						Enumeration enuDD = msSqlMissingIdxHashtableDD.keys();
						String currDatabaseId = "";
						String currDatabaseIdDD = "";
						while (enuDD.hasMoreElements()) {
							currDatabaseId = enuDD.nextElement().toString();
							currDatabaseIdDD = msSqlMissingIdxHashtableDD.get(currDatabaseId).toString();
							printOut(dbName + ":" + currDatabaseIdDD);
						}
					}
					// Because rows only reach this table once a previous call has stored their
					// seek count, the first call leaves it empty and isFirst stays true until a
					// pass where some seek count changed.
					if (dbNameMeasurementHashtable != null && dbNameMeasurementHashtable.size() > 0) {
						Enumeration enu4 = dbNameMeasurementHashtable.keys();
						while (enu4.hasMoreElements()) {
							String currDbName = (String) enu4.nextElement();
							ArrayList currMeasureCount = (ArrayList) dbNameMeasurementHashtable.get(currDbName);

							if (!isFirst) {

								// With fewer than two measures only element 0 is reported;
								// otherwise all three elements are reported as they are, and each
								// is added to its running total for the Summary.
								if (measureCount < 2) {
									double thisMeasure = (double) (Double) currMeasureCount.get(0);
									overallFirstMeasureCounter = overallFirstMeasureCounter + thisMeasure;
									ArrayList measureValues = new ArrayList();
									measureValues.add(new Double(thisMeasure));
									printOut("dbName : " + currDbName + " and it's measures : " + measureValues);
									if (addMeasures) {
										addNewMeasure(currDbName, measureValues);
									}
								} else {
									double thisMeasure1 = (double) (Double) currMeasureCount.get(0);
									double thisMeasure2 = (double) (Double) currMeasureCount.get(1);
									double thisMeasure3 = (double) (Double) currMeasureCount.get(2);

									overallFirstMeasureCounter = overallFirstMeasureCounter + thisMeasure1;
									overallSecondMeasureCounter = overallSecondMeasureCounter + thisMeasure2;
									overallThirdMeasureCounter = overallThirdMeasureCounter + thisMeasure3;

									printOut("dbName : " + currDbName + " and it's measures : " + currMeasureCount);
									if (addMeasures) {
										addNewMeasure(currDbName, currMeasureCount);
									}
								}

							} else {
								// On the first pass with data, each database name reports -5.0 for
								// every measure, and nothing is added to the running totals.
								if (measureCount < 2) {
									ArrayList measureValues = new ArrayList();
									measureValues.add(new Double(-5.0));
									printOut("dbName : " + currDbName + " and it's measures : " + measureValues);

									if (addMeasures) {
										addNewMeasure(currDbName, measureValues);
									}
								} else {
									ArrayList measureValues = new ArrayList();
									measureValues.add(new Double(-5.0));
									measureValues.add(new Double(-5.0));
									measureValues.add(new Double(-5.0));

									printOut("dbName : " + currDbName + " and it's measures : " + measureValues);

									if (addMeasures) {
										addNewMeasure(currDbName, measureValues);
									}
								}
							}
						}
						// isFirst is cleared after the first database whose table had entries, so
						// later databases in the same call already report real counts.
						isFirst = false;
					}

				} catch (Exception e) {
					logToErrorFile("Error :", entity + " computeMeasures " + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
					e.printStackTrace();
				} finally {
					closeRs(resultSet);
					closeStmt(statement);
					closeConn(connection);
				}
			}
			// The first call that reaches this point reports -5.0 for each Summary measure; every
			// later call reports the totals summed over all databases in this call.
			if (!this.isFirstTime) {
				ArrayList measureValues = new ArrayList();
				measureValues.add(new Double(overallFirstMeasureCounter));
				if (measureCount > 1) {

					measureValues.add(new Double(overallSecondMeasureCounter));
					measureValues.add(new Double(overallThirdMeasureCounter));
				}
				printOut("dbName : " + "summary" + "  and it's measures : " + measureValues);

				if (addMeasures) {
					addNewMeasure("Summary", measureValues);
				}

			} else {
				isFirstTime = false;
				ArrayList measureValues = new ArrayList();
				measureValues.add(new Double(-5.0));
				if (measureCount > 1) {

					measureValues.add(new Double(-5.0));
					measureValues.add(new Double(-5.0));
				}
				printOut("dbName : " + "summary" + "  and it's measures : " + measureValues);

				if (addMeasures) {
					addNewMeasure("Summary", measureValues);
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		printOut("MsSqlMissingIdxTest computeMeasures End time Time::" + System.currentTimeMillis());

	}

	public void freeTest() {
		// Replacing the three detail tables means the next call's second and third passes see no
		// names and restart their counts at the first qualifying row.
		this.msSqlMissingIdxHashtableDD = new Hashtable();
		this.msSqlMissingIdxUserSeekDD = new Hashtable();
		this.msSqlMissingAvgUsrImpactDD = new Hashtable();

	}

	public static void main(String[] args) {
		SqlAzuMisIdxTest jAgent = new SqlAzuMisIdxTest(args);
		// Runs three passes five seconds apart with addMeasures false, so values are only printed;
		// the first pass seeds prev_index and the later passes can find seek changes.
		for (int i = 0; i < 3; i++) {
			try {
				jAgent.debugComputeMeasures(new Hashtable(), false);
				Thread.sleep(5000);
			} catch (Exception ex) {
			}
		}
	}

}
