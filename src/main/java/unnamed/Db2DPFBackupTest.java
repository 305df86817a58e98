/*
 * Collects DB2 backup results per database partition for a monitoring test. computeMeasures first
 * lists each database and partition from the snapshot table function. It then opens one connection
 * per database and reads backup rows from SYSIBMADM.DB_HISTORY that are newer than the stored
 * per-database baseline, splitting them by SQLCODE sign into success and failure lists keyed by
 * database_partition. For each key it reports the total, success count, failure count and longest
 * duration, and a Summary row adds up the totals, while genDDAndGetMaxDuration turns each row into
 * a separator-joined detail line for the detail-diagnosis class. dbLastBackupTime persists between
 * calls, so the first call for a database only records a baseline and reports no backups for it.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class Db2DPFBackupTest extends GenericTest {

	/**
	 * Separator placed between detail fields. It is shared by every instance and loaded from the
	 * agent settings by the first constructor that finds it unset; fieldSepLock guards that load.
	 */
	private static String fieldSep = new String("");
	private static String fieldSepLock = new String("x");
	private String user;
	private String password;
	private String dbName;
	/**
	 * Detail lines of failed backups, keyed by database_partition. genDDAndGetMaxDuration fills
	 * it, the detail-diagnosis class reads it, and only freeTest clears it.
	 */
	public Hashtable failedDDHash = new Hashtable();
	/**
	 * Detail lines of successful backups, keyed and filled like failedDDHash and cleared the same
	 * way.
	 */
	public Hashtable successDDHash = new Hashtable();
	/**
	 * Per database, the END_TIME of the newest backup already counted. It survives across
	 * computeMeasures calls and decides whether a database gets the baseline query or the history
	 * query.
	 */
	public Hashtable dbLastBackupTime = new Hashtable();
	private double db2Version = 0.0;


	public Db2DPFBackupTest(String[] testargs) {
		super(testargs);
		setMeasureCount(measureCount);
		user = getValueForParam("user");
		password = getValueForParam("password");
		dbName = getValueForParam("database");
		// Double-checked load: the outer test skips locking once the separator is set, and the
		// inner test stops a thread that waited on the lock from loading it a second time.
		if (fieldSep.length() == 0) {
			synchronized (fieldSepLock) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

	}

	/**
	 * Runs one collection cycle; threshold_params is not read. A failure on one database is logged
	 * and the loop moves on, so the other databases still produce measures.
	 */
	public void computeMeasures(Hashtable threshold_params) {
		ArrayList dbList = new ArrayList();
		ArrayList dbKeyList = new ArrayList();
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String sql = "";
		String currentDbName = "";
		String dbPart_number = "";
		String dbKey = "";
		DB2JdbcHelper helper = null;

		Hashtable timeStoreHash = new Hashtable();
		String dbSnapshotFunction = "";

		try {
			helper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);

			con = helper.getConnection();

			// Without this connection there is no database list, so the method returns before any
			// measure, including Summary, is added.
			if (con == null) {
				logToErrorFile("Error  :", entity,
						" Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}
			// Keep only the first argument of the snapshot function
			dbSnapshotFunction = helper.getDbSnapshotFunction(con);
			// Cuts the text at the first comma and closes the parenthesis, so for example "f(a,
			// b)" becomes "f(a)".
			if (dbSnapshotFunction.indexOf(",") > -1) {
				String temp = dbSnapshotFunction.substring(0, dbSnapshotFunction.indexOf(","));
				dbSnapshotFunction = temp + ")";
			}

			sql = "SELECT DB_NAME,DBPARTITIONNUM FROM table(" + dbSnapshotFunction + ") DB";

			System.out.println(entity + " :dbNameQuery:" + sql + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

			try {
				st = con.createStatement();
			} catch (Exception ex1) {
				logToErrorFile("Error  :", entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + reportingName
						+ " Port :" + portNo, ex1.toString());
				ex1.printStackTrace();
				helper.closeConnection(con);
				return;
			}
			// EXECUTING QUERY
			rs = st.executeQuery(sql);
			currentDbName = "";
			dbPart_number = "";
			dbKey = "";

			// OBTAINING RESULTSET
			while (rs.next()) {
				currentDbName = rs.getString(1);
				dbPart_number = rs.getString(2);
				if (currentDbName != null && currentDbName.trim().length() > 0) {
					currentDbName = currentDbName.trim();
				}
				if (dbPart_number != null && dbPart_number.trim().length() > 0) {
					dbPart_number = dbPart_number.trim();
				}

				// For database SAMPLE on partition 0 the key is SAMPLE_0. The history loop builds
				// keys in the same form so that its lists can be found by these keys.
				dbKey = currentDbName + "_" + dbPart_number;
				// dbList gets one entry per database name, so each database is queried once even
				// when it has several partitions.
				if (!dbList.contains(currentDbName)) {
					dbList.add(currentDbName);
				}
				// One key is added per row, so each partition later gets its own measure row.
				dbKeyList.add(dbKey);
			}

		} catch (Exception e) {
			logToErrorFile("Error  :", entity + " while getting database list for targetHost:" + targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo, e.toString());
			e.printStackTrace();
		} finally {
			helper.closeResultSet(rs);
			helper.closeStatement(st);
			helper.closeConnection(con);
		}

		double totalSuccessValue = 0.0;
		double totalFailValue = 0.0;
		double totalCount = 0.0;
		Hashtable successMeasureHash = new Hashtable();
		Hashtable failMeasureHash = new Hashtable();

		System.out.println(entity + " :dbList:" + dbList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		System.out.println(entity + " :dbLastBackupTime:" + dbLastBackupTime + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

		if (dbList != null && dbList.size() > 0) {
			String query = "";
			// Used only for databases with no baseline yet; it returns at most the single newest
			// backup END_TIME.
			String lastBackUpTimeQuery = "Select END_TIME from SYSIBMADM.DB_HISTORY   WHERE OPERATION = 'B' order by end_time desc FETCH FIRST 1 ROWS ONLY";

			for (int h = 0; h < dbList.size(); h++) {
				String info = (String) dbList.get(h);
				try {
					// The helper is built with the database name taken from the list, so each
					// query below runs against that database.
					helper = new DB2JdbcHelper(targetHost, portNo, user, password, info);
					con = helper.getConnection();
					if (con == null) {
						logToErrorFile("Error  :", entity,
								" Connection is null for database:" + info + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"
										+ portNo);
						continue;
					}
					try {
						st = con.createStatement();
					} catch (Exception ex1) {
						logToErrorFile("Error  :", entity + " Failed to create statement for targetHost:" + targetHost + " reportingName :" + reportingName
								+ " Port :" + portNo, ex1.toString());
						ex1.printStackTrace();
						helper.closeConnection(con);
						continue;
					}

					// A database already in dbLastBackupTime gets the history query. Any other
					// database, which includes every database on the first call, only has its
					// baseline recorded.
					if (dbLastBackupTime != null && dbLastBackupTime.size() > 0) {
						if (dbLastBackupTime.containsKey(info)) {
							ArrayList listForDB = null;

							String startTime = "";
							String stopTime = "";
							String endTime = "";
							double durationSeconds = 0.0;
							String eid = "";
							String backUpId = "";
							String comment = "";
							String numTablespaces = "";
							String tablespaceNames = "";
							String operationType = "";
							String opObjectType = "";
							String location = "";
							String deviceType = "";
							String sqlErrorCode = "";
							String sqlWarning = "";
							String sqlState = "";
							String lastStartTime = "";
							String lastEndTime = "";
							double sqlCode = 0.0;
							String historyFileNo = "";

							String lastBackupTime = (String) dbLastBackupTime.get(info);

							// TIMESTAMPDIFF with interval 2 yields seconds. With a non-empty
							// baseline the WHERE clause keeps only backups that end after it,
							// otherwise all backups are read. The newest-first order is relied on
							// by the baseline step below.
							query = "Select  DBPARTITIONNUM, EID, TIMESTAMP(START_TIME) START_TIME_FORMAT, TIMESTAMP(END_TIME) END_TIME_FORMAT,END_TIME,TIMESTAMPDIFF(2,CHAR(TIMESTAMP(END_TIME) - TIMESTAMP(START_TIME))) DURATION,"
									+
									" BACKUP_ID,  COMMENT, NUM_TBSPS,TBSPNAMES,"
									+
									" OPERATION, OPERATIONTYPE, OBJECTTYPE, LOCATION, DEVICETYPE,SQLCODE,SQLWARN,SQLSTATE"
									+ " from SYSIBMADM.DB_HISTORY" +
									" WHERE OPERATION = 'B'" + (lastBackupTime.length() > 0 ? " and end_time >" + lastBackupTime : "") + "  order by end_time desc";

							System.out.println(entity + " :backupHistQuery:" + query + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"
									+ portNo);

							rs = st.executeQuery(query);
							while (rs.next()) {
								dbPart_number = rs.getString(1);
								eid = rs.getString(2);
								startTime = rs.getString(3);
								stopTime = rs.getString(4);
								endTime = rs.getString(5);
								durationSeconds = rs.getDouble(6);
								backUpId = rs.getString(7);
								comment = rs.getString(8);
								numTablespaces = rs.getString(9);
								tablespaceNames = rs.getString(10);
								// OPERATION is read but not kept
								rs.getString(11);
								operationType = rs.getString(12);
								opObjectType = rs.getString(13);
								location = rs.getString(14);
								deviceType = rs.getString(15);
								sqlErrorCode = rs.getString(16);
								sqlWarning = rs.getString(17);
								sqlState = rs.getString(18);

								// Reset for each row, so a row with no SQLCODE counts as a
								// success; text that does not parse also gives 0 through
								// stringToDouble.
								sqlCode = 0.0;
								if (sqlErrorCode != null && sqlErrorCode.trim().length() > 0) {
									sqlCode = stringToDouble(sqlErrorCode);
								}

								String key = info + "_" + dbPart_number;
								double timeTaken = 0.0;

								// Converts seconds to minutes, for example 150 becomes 2.5. This
								// value is the one reported as the maximum duration and written
								// into the detail line.
								timeTaken = durationSeconds / 60;

								// Sixteen fields in a fixed order. genDDAndGetMaxDuration reads
								// them back by these positions, so the two must change together.
								ArrayList temp = new ArrayList();
								temp.add(dbPart_number);
								temp.add(eid);
								temp.add(startTime);
								temp.add(stopTime);
								temp.add(new Double(timeTaken));
								temp.add(backUpId);
								temp.add(comment);
								temp.add(numTablespaces);
								temp.add(tablespaceNames);
								temp.add(operationType);
								temp.add(opObjectType);
								temp.add(location);
								temp.add(deviceType);
								temp.add(sqlErrorCode);
								temp.add(sqlWarning);
								temp.add(sqlState);

								// Rows come newest first, so only the first row's END_TIME becomes
								// the new baseline. A database with no new rows adds nothing here.
								if (!timeStoreHash.containsKey(info)) {
									timeStoreHash.put(info, new String(endTime));
								}

								// a negative SQLCODE marks a failed backup
								if (sqlCode < 0) {
									// Appends to the key's existing list, or starts a new list for
									// the first failure of that partition.
									if (failMeasureHash != null && failMeasureHash.size() > 0 && failMeasureHash.containsKey(key)) {
										listForDB = (ArrayList) failMeasureHash.get(key);
										listForDB.add(temp);
										failMeasureHash.put(key, listForDB);
									} else {
										listForDB = new ArrayList();
										listForDB.add(temp);
										failMeasureHash.put(key, listForDB);
									}

								} else {
									if (successMeasureHash != null && successMeasureHash.size() > 0 && successMeasureHash.containsKey(key)) {
										listForDB = (ArrayList) successMeasureHash.get(key);
										listForDB.add(temp);
										successMeasureHash.put(key, listForDB);
									} else {
										listForDB = new ArrayList();
										listForDB.add(temp);
										successMeasureHash.put(key, listForDB);
									}
								}
							}
						} else {

							System.out.println(entity + " :query:" + lastBackUpTimeQuery + " targetHost:" + targetHost + " reportingName :" + reportingName
									+ " Port :" + portNo);
							String lastBackupTime = "";
							// The loop keeps the last row's value, and this query returns at most
							// one row.
							rs = st.executeQuery(lastBackUpTimeQuery);
							while (rs.next()) {
								lastBackupTime = rs.getString(1);
							}
							// If the database has no backups, the baseline is stored as an empty
							// string. The next cycle then reads its backup history without a lower
							// bound.
							timeStoreHash.put(info, new String(lastBackupTime));
						}
					} else {
						System.out.println(entity + " :query:" + lastBackUpTimeQuery + " targetHost:" + targetHost + " reportingName :" + reportingName
								+ " Port :" + portNo);
						String lastBackupTime = "";
						rs = st.executeQuery(lastBackUpTimeQuery);
						while (rs.next()) {
							lastBackupTime = rs.getString(1);
						}
						timeStoreHash.put(info, new String(lastBackupTime));
					}
				} catch (Exception e) {
					e.printStackTrace();
					logToErrorFile("Error  :", entity + " exception occured for database:" + info + " targetHost:" + targetHost + " reportingName :"
							+ reportingName + " Port :" + portNo, e.toString());
				} finally {
					// Also runs after the continue statements above, and closes this database's
					// resources before the next database is handled.
					helper.closeResultSet(rs);
					helper.closeStatement(st);
					helper.closeConnection(con);
				}
			}

			System.out.println(entity + " :successMeasureHash:" + successMeasureHash + " targetHost:" + targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo);
			System.out.println(entity + " :failMeasureHash:" + failMeasureHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo);
			System.out.println(entity + " :timeStoreHash:" + timeStoreHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"
					+ portNo);

			// Iterates partition keys rather than databases, so a partition with no new backups
			// still gets a row of zeros.
			for (int h = 0; h < dbKeyList.size(); h++) {
				String databaseName = (String) dbKeyList.get(h);
				double successValue = 0.0;
				double failedValue = 0.0;
				double currentCount = 0.0;
				double currentMaxTime = 0.0;

				if (successMeasureHash != null && successMeasureHash.size() > 0 && successMeasureHash.containsKey(databaseName)) {

					ArrayList listSuccess = (ArrayList) successMeasureHash.get(databaseName);
					successValue = listSuccess.size();
					// Only the success list sets the maximum duration; the failure call is made
					// only for its detail lines.
					currentMaxTime = genDDAndGetMaxDuration(databaseName, listSuccess, "Success");
				}

				if (failMeasureHash != null && failMeasureHash.size() > 0 && failMeasureHash.containsKey(databaseName)) {
					ArrayList listFail = (ArrayList) failMeasureHash.get(databaseName);
					failedValue = listFail.size();
					genDDAndGetMaxDuration(databaseName, listFail, "Failed");
				}

				// For 3 successes and 1 failure the row becomes 4, 3, 1 and the longest successful
				// duration.
				currentCount = successValue + failedValue;
				totalSuccessValue += successValue;
				totalFailValue += failedValue;
				totalCount += currentCount;

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(currentCount));
				measureList.add(new Double(successValue));
				measureList.add(new Double(failedValue));
				measureList.add(new Double(currentMaxTime));

				System.out.println(entity + " :info:" + databaseName + " :measureList" + measureList + ": targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo);

				// Measures go in this order: count, successes, failures, maximum duration.
				addNewMeasure(databaseName, measureList);
			}

		}// END OF dbList!=null

		System.out.println(entity + " :successDDHash:" + successDDHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
		System.out.println(entity + " :failedDDHash:" + failedDDHash + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

		ArrayList measureList = new ArrayList();
		measureList.add(new Double(totalCount));
		measureList.add(new Double(totalSuccessValue));
		measureList.add(new Double(totalFailValue));
		// Summary has no duration of its own, so it carries -5, which is the same value
		// genDDAndGetMaxDuration returns when it fails.
		measureList.add(new Double(-5.0f));
		addNewMeasure("Summary", measureList);

		// The baseline is updated only for databases collected this cycle. Databases missing
		// from this cycle keep their stored time.
		dbLastBackupTime.putAll(timeStoreHash);

		System.out.println(entity + " :dbLastBackupTime:" + dbLastBackupTime + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :"
				+ portNo);

	}

	/**
	 * Builds detail lines for one key's rows and returns the first row's duration after a
	 * descending sort. The key's entry in successDDHash or failedDDHash is replaced only when at
	 * least one line was built, so lines for other keys stay until freeTest. On an exception it
	 * returns -5 and leaves both tables unchanged.
	 */
	private double genDDAndGetMaxDuration(String dbName, ArrayList listForDB, String type) {
		System.out.println(entity + " genDDAndGetMaxDuration() targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

		double durationValue = 0.0;
		try {

			ArrayList successInstances = new ArrayList();
			ArrayList failedInstances = new ArrayList();
			EgSorter sorter = new EgSorter(listForDB, 16);
			ArrayList sortList = (ArrayList) sorter.sort(5, "Double", "desc");

			System.out.println(entity + " :info:" + dbName + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			System.out.println(entity + " :type:" + type + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			System.out.println(entity + " :sortList:" + sortList + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);

			String entry = "";
			String dbNodeNumber = "";
			String actualNodeNumber = "";
			String eid = "";
			String startTime_timestamp = "";
			String endTime_timestamp = "";
			double durationSeconds = 0.0;
			String backUpId = "";
			String comment = "";
			String numTablespaces = "";
			String tablespaceNames = "";
			String opType = "";
			String opObjectType = "";
			String location = "";
			String deviceType = "";
			String sqlErrorCode = "";
			String sqlWarning = "";
			String sqlState = "";

			if (sortList != null && sortList.size() > 0) {

				for (int h = 0; h < sortList.size(); h++) {
					entry = "";
					ArrayList tempList = (ArrayList) sortList.get(h);

					dbNodeNumber = (String) tempList.get(0);
					eid = (String) tempList.get(1);
					startTime_timestamp = (String) tempList.get(2);
					endTime_timestamp = (String) tempList.get(3);
					durationSeconds = ((Double) tempList.get(4)).doubleValue();
					backUpId = (String) tempList.get(5);
					comment = (String) tempList.get(6);
					numTablespaces = (String) tempList.get(7);
					tablespaceNames = (String) tempList.get(8);
					opType = (String) tempList.get(9);
					opObjectType = (String) tempList.get(10);
					location = (String) tempList.get(11);
					deviceType = (String) tempList.get(12);
					sqlErrorCode = (String) tempList.get(13);
					sqlWarning = (String) tempList.get(14);
					sqlState = (String) tempList.get(15);

					// getValue turns null or blank fields into "-", so every line has the same
					// field count and the code lookups below never receive null.
					String eid_Value = getValue(eid);
					String startTime_timestamp_Value = getValue(startTime_timestamp);
					String endTime_timestamp_Value = getValue(endTime_timestamp);
					String backUpId_Value = getValue(backUpId);
					String comment_Value = getValue(comment);
					String numTablespaces_Value = getValue(numTablespaces);
					String tablespaceNames_Value = getValue(tablespaceNames);
					String opType_Value = getValue(opType);
					String opObjectType_Value = getValue(opObjectType);
					String location_Value = getValue(location);
					String deviceType_Value = getValue(deviceType);
					String sqlErrorCode_Value = getValue(sqlErrorCode);
					String sqlWarning_Value = getValue(sqlWarning);
					String sqlState_Value = getValue(sqlState);

					opType_Value = checkOperationType(opType_Value);
					opObjectType_Value = checkObjectType(opObjectType_Value);
					deviceType_Value = CheckDeviceType(deviceType_Value);

					// list is sorted by duration descending, so the first entry holds the maximum
					if (h == 0) {
						durationValue = durationSeconds;
					}

					// Success lines put "-" in the last three fields, while failure lines put
					// SQLCODE, SQLWARN and SQLSTATE there, so both kinds have fifteen fields.
					if (type.equalsIgnoreCase("Success")) {

						entry = eid_Value + fieldSep + startTime_timestamp_Value + fieldSep + endTime_timestamp_Value + fieldSep + durationSeconds + fieldSep
								+ backUpId_Value + fieldSep + comment_Value + fieldSep + numTablespaces_Value + fieldSep + tablespaceNames_Value + fieldSep
								+ opType_Value + fieldSep + opObjectType_Value + fieldSep + location_Value + fieldSep + deviceType_Value + fieldSep + "-"
								+ fieldSep + "-" + fieldSep + "-";

						successInstances.add(entry);

					} else if (type.equalsIgnoreCase("Failed")) {
						entry = eid_Value + fieldSep + startTime_timestamp_Value + fieldSep + endTime_timestamp_Value + fieldSep + durationSeconds + fieldSep
								+ backUpId_Value + fieldSep + comment_Value + fieldSep + numTablespaces_Value + fieldSep + tablespaceNames_Value + fieldSep
								+ opType_Value + fieldSep + opObjectType_Value + fieldSep + location_Value + fieldSep + deviceType_Value + fieldSep
								+ sqlErrorCode_Value + fieldSep + sqlWarning_Value + fieldSep + sqlState_Value;

						failedInstances.add(entry);
					}
				}// END OF FOR LOOP sortList.size()
			}// END OF sortList IF

			if (successInstances.size() > 0) {
				successDDHash.put(dbName, successInstances);
			}
			if (failedInstances.size() > 0) {
				failedDDHash.put(dbName, failedInstances);
			}

		} catch (Exception e) {
			e.printStackTrace();
			durationValue = -5.0f;
		}

		return durationValue;
	}

	/**
	 * Maps a one-letter operation type to its label; "-" and any unknown letter are returned
	 * unchanged.
	 */
	private String checkOperationType(String opType_Value) {
		String type = opType_Value;

		if (opType_Value.equalsIgnoreCase("-")) {
			return type;
		} else if (opType_Value.equalsIgnoreCase("D")) {
			type = "Delta Offline";
		} else if (opType_Value.equalsIgnoreCase("E")) {
			type = "Delta Online";
		} else if (opType_Value.equalsIgnoreCase("F")) {
			type = "Offline";
		} else if (opType_Value.equalsIgnoreCase("I")) {
			type = "Incremental Offline";
		} else if (opType_Value.equalsIgnoreCase("N")) {
			type = "Online";
		} else if (opType_Value.equalsIgnoreCase("O")) {
			type = "Incremental Online";
		}

		return type;
	}

	/**
	 * Maps a one-letter object type to its label; "-" and any unknown letter are returned
	 * unchanged.
	 */
	private String checkObjectType(String opObjectType_Value) {
		String type = opObjectType_Value;

		if (opObjectType_Value.equalsIgnoreCase("-")) {
			return type;
		} else if (opObjectType_Value.equalsIgnoreCase("D")) {
			type = "Full Database";
		} else if (opObjectType_Value.equalsIgnoreCase("I")) {
			type = "Index";
		} else if (opObjectType_Value.equalsIgnoreCase("P")) {
			type = "Tablespace";
		} else if (opObjectType_Value.equalsIgnoreCase("R")) {
			type = "Partitioned table";
		} else if (opObjectType_Value.equalsIgnoreCase("T")) {
			type = "Table";
		}

		return type;
	}

	/**
	 * Maps device type letters to labels in two if chains. The second chain starts with a plain
	 * if, but no letter appears in both, so each known letter gets one label and any other letter
	 * is returned unchanged.
	 */
	private String CheckDeviceType(String deviceType_Value) {
		String type = deviceType_Value;

		if (deviceType_Value.equalsIgnoreCase("-")) {
			return type;
		} else if (deviceType_Value.equalsIgnoreCase("D")) {
			type = "Disk";
		} else if (deviceType_Value.equalsIgnoreCase("A")) {
			type = "TSM";
		} else if (deviceType_Value.equalsIgnoreCase("C")) {
			type = "Client";
		} else if (deviceType_Value.equalsIgnoreCase("F")) {
			type = "Snaphsot Backup";
		} else if (deviceType_Value.equalsIgnoreCase("K")) {
			type = "Diskette";
		}
		if (deviceType_Value.equalsIgnoreCase("L")) {
			type = "Local";
		} else if (deviceType_Value.equalsIgnoreCase("N")) {
			type = "Generated internally by the database system";
		} else if (deviceType_Value.equalsIgnoreCase("O")) {
			type = "Other vendor device support";
		} else if (deviceType_Value.equalsIgnoreCase("P")) {
			type = "Pipe";
		} else if (deviceType_Value.equalsIgnoreCase("Q")) {
			type = "Cursor";
		} else if (deviceType_Value.equalsIgnoreCase("R")) {
			type = "Remote fetch data";
		} else if (deviceType_Value.equalsIgnoreCase("S")) {
			type = "Server";
		} else if (deviceType_Value.equalsIgnoreCase("T")) {
			type = "Tape";
		} else if (deviceType_Value.equalsIgnoreCase("U")) {
			type = "User exit";
		} else if (deviceType_Value.equalsIgnoreCase("X")) {
			type = "X/Open XBSA interface";
		}

		return type;

	}

	/**
	 * Returns 0 for null or unparsable text: "-1" gives -1.0 and "abc" gives 0, so such a row
	 * counts as a success.
	 */
	private double stringToDouble(String sqlErrorCode) {
		double sqlCode = 0.0;

		if (sqlErrorCode != null) {
			try {
				sqlCode = Double.parseDouble(sqlErrorCode);
			} catch (Exception ex) {
				sqlCode = 0.0;
			}
		}
		return sqlCode;
	}

	/**
	 * Trims the value, and null or blank becomes "-".
	 */
	private String getValue(String param) {
		if (param == null || param.trim().length() == 0) {
			return "-";
		}
		return param.trim();
	}

	/**
	 * Clears the detail tables between runs. dbLastBackupTime is kept, so the baselines survive.
	 */
	public void freeTest() {

		failedDDHash = new Hashtable();
		successDDHash = new Hashtable();

	}

	/**
	 * Runs a cycle every 70 seconds forever, and any exception from a cycle is swallowed.
	 */
	public static void main(String ar[]) {

		Db2DPFBackupTest obj = new Db2DPFBackupTest(ar);
		while (true) {
			try {
				obj.computeMeasures(new Hashtable());
				Thread.sleep(70000);
			} catch (Exception e) {
			}
		}

	}
}
