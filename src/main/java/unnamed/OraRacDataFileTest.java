/*
 * The constructor normalises the connection settings and builds one query that returns, for each
 * data file, its cumulative block reads, block writes and their sum. Each computeMeasures call
 * connects through ConnectionManager and stores these counters in a table keyed by tablespace and
 * file name. It then subtracts the snapshot kept in prevHash and the grand total kept in
 * sum_prevTotalIo from the previous run. Both are replaced only at the end of a run that returned
 * rows, so the first call reports -5 for every file and later calls report only files seen in both
 * snapshots.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports, per data file of an Oracle RAC instance, the physical block reads
 * and writes per second and the share of the total physical I/O. The values
 * are computed from the difference to the previous run, divided by the time
 * elapsed since that run.
 */
public class OraRacDataFileTest extends GenericTest {

	// These parameters are required to create the connection to
	// database
	private String oraSid;

	private String userName;

	private String userPasswd;

	/**
	 * Raw show_datafile_path value; the constructor turns true or yes (trimmed, any case) into
	 * location.
	 */
	private String showDatafilePath = "no";

	// Positions of the values in each data file's measure list

	private static int phyBlockReadsIndex = 0;

	private static int phyBlockWritesIndex = 1;

	/**
	 * In the snapshot lists this slot holds the cumulative total block I/O; in the reported lists
	 * it holds the percentage.
	 */
	private static int pctIndex = 2;

	private String index;

	private ArrayList dataFileNames = new ArrayList();

	private ArrayList prevBlkReads = new ArrayList();

	private ArrayList prevBlkWrites = new ArrayList();

	private String queryStmt = null;

	private double defValue = -1;

	/**
	 * Set to false when servicename is missing, empty, NULL or none; passed to getOraClstrConn
	 * along with serviceName.
	 */
	private boolean service = true;

	private String serviceName = "";

	/**
	 * When true the full file path stays in the key, shortened only past 128 characters; when
	 * false the directory part is cut out.
	 */
	private boolean location = false;

	private static final double DEFAULT_MINUS_ONE = -1;

	/**
	 * Upper-cased os.name; a value starting with WIN selects the branch that converts backslashes
	 * in paths.
	 */
	public String sys_OS = "";

	/**
	 * Keys reported with -1 values when the connection or query fails; computeMeasures resets it
	 * to an empty list after each successful connection.
	 */
	private ArrayList prevInfoList = new ArrayList();

	/**
	 * Previous run's snapshot: key to a list of cumulative block reads, block writes and their
	 * sum.
	 */
	private Hashtable prevHash = new Hashtable();

	/**
	 * Sum of Total_ios over all rows at the last run that returned rows; starts at 0.
	 */
	private double sum_prevTotalIo;

	/**
	 * Standalone loop that calls computeMeasures every three seconds with a fresh empty table and
	 * never returns.
	 */
	public static void main(String args[]) {

		OraRacDataFileTest oraRace = new OraRacDataFileTest(args);
		int i = 0;
		while (true) {
			i++;
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			Hashtable h = new Hashtable();
			oraRace.computeMeasures(h);
		}

	}

	/**
	 * Reads orasid (falling back to sid) and username (falling back to user); NULL, none and empty
	 * values become empty strings.
	 */
	public OraRacDataFileTest(String configString[]) {
		super(configString);

		setMeasureCount(measureCount);

		oraSid = getValueForParam("orasid");
		userName = getValueForParam("username");
		if (userName == null)
			userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		serviceName = getValueForParam("servicename");

		showDatafilePath = getValueForParam("show_datafile_path");

		if (oraSid == null) {
			oraSid = getValueForParam("sid");
		}

		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")
				|| userName.length() == 0) {
			userName = "";
		}

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")
				|| oraSid.length() == 0) {
			oraSid = "";
		}

		if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")
				|| userPasswd.length() == 0) {
			userPasswd = "";
		}
		// Columns read later: 2 is the file path, 5 and 6 the cumulative block reads and writes, 7
		// their sum and 8 the tablespace name; rows come busiest first.
		queryStmt = "SELECT /*+ rule */ df.file#,"
				+ "df.name, fs.phyrds,fs.phywrts,fs.phyblkrd,fs.phyblkwrt,fs.phyblkrd+fs.phyblkwrt as Total_ios ,ddf.tablespace_name "
				+ "FROM  v$filestat fs,v$dbfile df,dba_data_files ddf  WHERE fs.file#=df.file# "
				+ "and ddf.file_id=df.file# and ddf.file_id=fs.file# ORDER BY fs.phyblkrd+fs.phyblkwrt desc";

		if (serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0) {
			service = false;
		}
		
		if(showDatafilePath != null && (showDatafilePath.trim().equalsIgnoreCase("true")|| showDatafilePath.trim().equalsIgnoreCase("yes"))){
			location = true;
		}else{
			location = false;
		}

		sys_OS = System.getProperty("os.name").toUpperCase();
	}


	/**
	 * Reads the current I/O counters of all data files and reports, per data
	 * file, the block reads and writes per second and the percentage of the
	 * total physical I/O since the previous run.
	 * 
	 * @param t
	 *            Hashtable containing the parameter information
	 */
	@Override
	public void computeMeasures(Hashtable t) {
		
		Connection con = null;

		String tableSpaceName = "";

		String dataFileName = "";

		ResultSet rset = null;

		Statement stmt = null;

		ArrayList measureList = null;

		try {
			System.out.println("OraRacDataFileTest Before getting connection targetHost:" + targetHost
					+ " CurrentTime:" + new Date());

			con = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName,
					userPasswd, debug);
			// Without a connection each key in prevInfoList gets measureCount values of -1 and the
			// run ends before prevHash is touched.
			if(con == null){
				System.out.println("OraRacDataFileTest connection is null targetHost:" + targetHost
						+ " CurrentTime:" + new Date());
				logToErrorFile("[OraRacDataFileTest] compute Measure()", "database conn is null ",
						"TargetHost" + targetHost);
					for (int i = 0; i < prevInfoList.size(); i++) {
					measureList = new ArrayList();

					String tsFileName = (String) prevInfoList.get(i);
					for (int j = 0; j < measureCount; j++) {
						measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :" + measureList);
					addNewMeasure(tsFileName, measureList);

				}
					
				return;
			}
			// Grand total of block I/O over every row of this run, the base for each file's
			// percentage.
			double sum_totalIos = 0;

			Hashtable thash = new Hashtable();
			prevInfoList = new ArrayList();
			System.out.println("OraRacDataFileTest Connection is established targetHost:" + targetHost
					+ " CurrentTime::" + new Date());
			try {
				// A failed statement closes the connection and ends the run with no measures
				// reported.
				stmt = con.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error : ", "OraRacDataFileTest ",
						" Failed to create Statement ");
				e.printStackTrace();
				closeConn(con);
				return;
			}
			System.out.println("OraRacDataFileTest statement in created targetHost:" + targetHost
					+ " CurrentTime:" + new Date());
			System.out.println("OraRacDataFileTest Before executing query targetHost:" + targetHost
					+ " CurrentTime:" + new Date());
			rset = stmt.executeQuery(queryStmt);
			System.out.println("OraRacDataFileTest After executing query targetHost:" + targetHost
					+ " CurrentTime:" + new Date());
			while (rset.next()) {
				measureList = new ArrayList();

				// The key is tablespace:path, for example USERS:/u01/oradata/users01.dbf.
				dataFileName = rset.getString(2).trim();
				tableSpaceName = rset.getString(8);
				String fileName = tableSpaceName + ":" + dataFileName;
				int lengthTsNm = tableSpaceName.length();
				String str2 = "";
				// on Windows the path separators are turned into '/' before this is used
				char character = '/';

				String temp_str = null;

				fileName.toUpperCase();
				// On Windows myTokenizer first turns every backslash into '/', so the '/' searches
				// below find the path separators.
				if (sys_OS.trim().startsWith("WIN")) {
					String str1 = myTokenizer(fileName, "\\");
					if (!location) {
						// Without location, the span from the tablespace length to the last '/' is
						// replaced by ':'. For USERS:/u01/oradata/users01.dbf that is substring(5,
						// 19) = ':/u01/oradata/', giving USERS:users01.dbf.
						int index = str1.lastIndexOf(character);

						temp_str = str1.substring(lengthTsNm, index + 1);

						str2 = findAndReplaceString(str1, temp_str, ":");
					} else {
						// A key over 128 characters loses length minus 124 characters just before
						// the last separator, replaced by '...'. A 150-character key drops 26 and
						// becomes 127 long, and '/' is then turned back into a backslash. Shorter
						// keys keep the raw name.
						if (str1.length() > 128) {
							int needToTrimTill = str1.length() - 124;
							int lastSeparatorIndex = str1.lastIndexOf(character);
							String nedleToBeReplaced = str1.substring(lastSeparatorIndex - needToTrimTill, lastSeparatorIndex);
							str2 = findAndReplaceString(str1, nedleToBeReplaced, "...");
							str2 = myTokenizer(str2, "/");
						} else {
							str2 = fileName;
						}
					}
				} else {

					// Same trimming as the Windows branch, working on '/' directly because the
					// path is not converted.
					str2 = fileName;
					if (!location) {
						int index = str2.lastIndexOf(character);

						temp_str = str2.substring(lengthTsNm, index + 1);

						str2 = findAndReplaceString(str2, temp_str, ":");
					} else {
						if (str2.length() > 128) {
							int needToTrimTill = str2.length() - 124;
							int lastSeparatorIndex = str2.lastIndexOf(character);
							String nedleToBeReplaced = str2.substring(lastSeparatorIndex - needToTrimTill, lastSeparatorIndex);
							str2 = findAndReplaceString(str2, nedleToBeReplaced, "...");
						}
					}
				}
				double phBlkRds = DEFAULT_MINUS_ONE;
				double phyBlkWrites = DEFAULT_MINUS_ONE;
				double totalPhyIos = DEFAULT_MINUS_ONE;

				// getDouble returns 0 for a SQL NULL counter.
				phBlkRds = rset.getDouble(5);

				phyBlkWrites = rset.getDouble(6);

				totalPhyIos = rset.getDouble(7);

				sum_totalIos += totalPhyIos;
				measureList.add(new Double(phBlkRds));
				measureList.add(new Double(phyBlkWrites));
				measureList.add(new Double(totalPhyIos));

				// Keys that become equal after trimming overwrite each other here, while
				// sum_totalIos still counts every row.
				thash.put(str2, measureList);
			}
			// Closed here and again in finally; closing an already closed JDBC object has no
			// effect.
			closeRset(rset);
			closeStmt(stmt);
			closeConn(con);
			// With no rows the earlier snapshot and total are kept, and nothing is reported.
			if (thash != null && thash.size() > 0) {
				Enumeration tsFileNames = thash.keys();
				while (tsFileNames.hasMoreElements()) {
					double pctChangePhyIos = 0;
					measureList = new ArrayList();
					String tsFileName = (String) tsFileNames.nextElement();
					// An empty prevHash means there is no earlier run, so the else branch gives
					// every file three -5 values.
					if (prevHash != null && prevHash.size() > 0) {
						ArrayList prevList = (ArrayList) prevHash.get(tsFileName);

						ArrayList currList = (ArrayList) thash.get(tsFileName);

						// files not seen in both runs are not reported
						if (prevList == null || currList == null)
							continue;

						// Current Values
						double current_rdsPerSec = ((Double) currList.get(phyBlockReadsIndex)).doubleValue();

						double curr_wrtsperSec = ((Double) currList.get(phyBlockWritesIndex)).doubleValue();

						double curr_totalPhyIos = ((Double) currList.get(pctIndex)).doubleValue();

						// Previous Values
						double prev_rdsPerSec = ((Double) prevList.get(phyBlockReadsIndex)).doubleValue();

						double prev_wrtsperSec = ((Double) prevList.get(phyBlockWritesIndex)).doubleValue();

						double prev_totalPhyIos = ((Double) prevList.get(pctIndex)).doubleValue();

						// difference between values
						double diff_rdsPerSec = current_rdsPerSec - prev_rdsPerSec;
						double diff_wrtsperSec = curr_wrtsperSec - prev_wrtsperSec;
						double diff_totalPhyIos = curr_totalPhyIos - prev_totalPhyIos;

						// Growth of block I/O across all files since the last snapshot.
						double diff_sumIoes = sum_totalIos - sum_prevTotalIo;

						// Only positive deltas become per-second rates; with a non-positive
						// timeSinceLastTest the raw deltas pass through.
						if (timeSinceLastTest > 0) {

							if (diff_rdsPerSec > 0)
								diff_rdsPerSec = diff_rdsPerSec / timeSinceLastTest;
							if (diff_wrtsperSec > 0)
								diff_wrtsperSec = diff_wrtsperSec / timeSinceLastTest;

						}

						// This is the file's share of the overall growth: 300 more I/Os on a file
						// out of 1200 overall gives 25. With no overall growth it stays 0.
						if (diff_sumIoes > 0)
							pctChangePhyIos = (diff_totalPhyIos / diff_sumIoes) * 100;

						// Counters lower than in the snapshot give a negative delta, reported as
						// -5.
						if (diff_rdsPerSec < 0)
							diff_rdsPerSec = -5;
						if (diff_wrtsperSec < 0)
							diff_wrtsperSec = -5;

						if (pctChangePhyIos < 0)
							pctChangePhyIos = -5;

						measureList.add(new Double(diff_rdsPerSec));
						measureList.add(new Double(diff_wrtsperSec));
						measureList.add(new Double(pctChangePhyIos));
					} else {
						measureList = new ArrayList();
						measureList.add(new Double((double) -5));
						measureList.add(new Double((double) -5));
						measureList.add(new Double((double) -5));
					}
					addNewMeasure(tsFileName, measureList);

				}
				sum_prevTotalIo = sum_totalIos;
				// thash is built anew on each call, so the lists shared by this shallow clone are
				// not changed afterwards.
				prevHash = (Hashtable) thash.clone();

			}

		} catch (Exception e) {
			// prevHash and sum_prevTotalIo keep the last good snapshot, and measures already added
			// in this run stay added.
			e.printStackTrace();
			errorMsg = new String("Exception while executing OraRacDataFileTest for target: " + targetHost);
			logToErrorFile("Error :", " OraRacDataFileTest execute query ", e.toString());
			for (int i = 0; i < prevInfoList.size(); i++) {
				measureList = new ArrayList();

				String tsFileName = (String) prevInfoList.get(i);
				for (int j = 0; j < measureCount; j++) {
					measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :" + measureList);
				addNewMeasure(tsFileName, measureList);

			}
		} finally {
			closeRset(rset);
			closeStmt(stmt);
			closeConn(con);
		}
	}

	/**
	 * Replaces every occurrence of toReplace in source with replacement.
	 */
	private String findAndReplaceString(String source, String toReplace, String replacement) {
		// Cuts source at each match, appending the prefix plus replacement, and keeps the rest;
		// for example a/b/c with / and : gives a:b:c.
		StringBuffer result = new StringBuffer();
		while (source.indexOf(toReplace) > -1) {
			result.append(
					source.substring(0, source.indexOf(toReplace)) + replacement);
			source = source.substring(source.indexOf(toReplace) + toReplace.length(), source.length());
		}
		if (source.length() > 0) {
			result.append(source);
		}
		return result.toString();
	}

	/**
	 * Replaces each delim in strval with '\' when delim is "/", otherwise with '/'.
	 */
	private static String myTokenizer(String strval, String delim) {
		// Returns an empty string for null or empty input; for example C:\ora\x.dbf with a
		// backslash delimiter becomes C:/ora/x.dbf.
		StringBuffer result = new StringBuffer();
		if (strval == null || strval.length() == 0) {
			return "";
		}

		String s = null;

		int start = 0;

		int lastSepIndx = strval.indexOf(delim);

		int dlngth = delim.length();

		if (delim.equals("/")) {
			while (lastSepIndx >= 0) {
				s = strval.substring(start, lastSepIndx);

				result.append(s + "\\");
				start = lastSepIndx + dlngth;

				lastSepIndx = strval.indexOf(delim, start);
			}

			result.append(strval.substring(start));

		} else {
			while (lastSepIndx >= 0) {
				s = strval.substring(start, lastSepIndx);

				result.append(s + "/");
				start = lastSepIndx + dlngth;

				lastSepIndx = strval.indexOf(delim, start);
			}

			result.append(strval.substring(start));

		}

		return result.toString();
	}

	/**
	 * Closes quietly: null is skipped and any close exception is ignored; closeStmt and closeConn
	 * behave the same way.
	 */
	void closeRset(ResultSet rset) {
		try {
			if (rset != null) {
				rset.close();
			}
			rset = null;
		} catch (Exception e) {
		}
	}

	void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
			stmt = null;
		} catch (Exception e) {
		}
	}

	void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
			con = null;
		} catch (Exception e) {
		}
	}
}
