/*
 * Reports, for each Oracle tablespace, the percentage of space used and the physical read and
 * write rates since the previous run. The constructor parses command-line flags and builds one
 * query that joins per-file I/O counters with block-based free-space totals. executeTest opens a
 * thin JDBC connection, runs the query and writes three values per tablespace under a key made
 * from site, SID and tablespace name. Rates come from cumulative counters kept in parallel lists
 * between runs, so the object must live across executeTest calls before real rates appear.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class OraTableSpaceTest extends EgTest {

	private String oraSid;
	private String userName;
	private String userPasswd;

	/**
	 * Parallel lists: the same position in each holds one tablespace's name and its last read and
	 * write counters.
	 */
	private ArrayList tableSpaceNames = new ArrayList();
	private ArrayList prevPhysReads = new ArrayList();
	private ArrayList prevPhysWrites = new ArrayList();

	private String queryStmt;
	/**
	 * Output slots 0 to 2 in each tablespace's result, matching numOutputFields.
	 */
	private int pctUsedIndex = 0;
	private int physReadRateIndex = 1;
	private int physWriteRateIndex = 2;
	private String index;



	public static void main(String[] args) {
		OraTableSpaceTest otsTest = new OraTableSpaceTest(args);
		otsTest.executeTest();
		return;
	}

	public OraTableSpaceTest(String[] argv) {
		super(argv);

		numOutputFields = 3;

		// argv[0] must be -host and argv[1] the host name; any other layout ends the process.
		if ((argv.length < 2) || (!argv[0].equalsIgnoreCase("-host"))) {
			System.err.println("Usage: OraTableSpaceTest " + "-host <hostName> " + "-port <portNo> " + "-sid <sidName> "+ "-user <userName> " + "-password <passwd>");
			System.exit(-1);
		}
		
		targetHost = new String(argv[1]);
		portNo = new String("1521");

		if (argv.length > 2) {
			// Flags from position 2 on may come in any order, and -info is treated like -sid.
			// Unknown words are passed over, and a flag with no value prints the usage text and
			// returns before the query is built.
			for (int i = 2; i < argv.length; i++) {
				if (argv[i].equalsIgnoreCase("-port")) {
					if (++i < argv.length)
						portNo = new String(argv[i]);
					else {
						System.err.println("Usage: OraTableSpaceTest " + "-host <hostName> "+ "-port <portNo> "+ "-sid <sidName> "+ "-user <userName> "+ "-password <passwd>");
						return;
					}
				}
				else if (argv[i].equalsIgnoreCase("-sid") || argv[i].equalsIgnoreCase("-info")) {
					if (++i < argv.length) {
						oraSid = new String(argv[i]);
						sid = oraSid;
					}
					else {
						System.err.println("Usage: OraTableSpaceTest " + "-host <hostName> "+ "-port <portNo> "+ "-sid <sidName> "+ "-user <userName> "+ "-password <passwd>");
						return;
					}
				}
				else if (argv[i].equalsIgnoreCase("-user")) {
					if (++i < argv.length) {
						userName = new String(argv[i]);
					}
					else {
						System.err.println("Usage: OraTableSpaceTest " + "-host <hostName> "+ "-port <portNo> "+ "-sid <sidName> "+ "-user <userName> "+ "-password <passwd>");
						return;
					}
				}
				else if (argv[i].equalsIgnoreCase("-password")) {
					if (++i < argv.length) {
						userPasswd = new String(argv[i]);
					}
					else {
						System.err.println("Usage: OraTableSpaceTest " + "-host <hostName> "+ "-port <portNo> "+ "-sid <sidName> "+ "-user <userName> "+ "-password <passwd>");
						return;
					}
				}
			}	
		}

		// X sums PHYRDS and PHYWRTS over each tablespace's data files. Y divides free blocks by
		// allocated blocks through an outer join, so a tablespace with no free-space rows gets
		// PCT_FREE 0 and PCT_USED 100. Example: 1000 allocated and 250 free blocks give 25 free
		// and 75 used.
		queryStmt = "SELECT X.NAME,Y.PCT_FREE, Y.PCT_USED, X.PHYSICAL_READS, " + "X.PHYSICAL_WRITES FROM ( SELECT TS.TS#, TS.NAME, SUM(FS.PHYRDS) " + "AS PHYSICAL_READS, SUM(FS.PHYWRTS) AS PHYSICAL_WRITES " + "FROM V$FILESTAT FS, V$DATAFILE DF, V$TABLESPACE TS, DBA_DATA_FILES DDF WHERE " + "FS.FILE#=DF.FILE# AND DDF.FILE_ID=DF.FILE# AND " + "DDF.TABLESPACE_NAME=TS.NAME GROUP BY TS.TS#, TS.NAME ) X, ( SELECT " + "TABLESPACE_NAME, NVL(100*SUM_FREE_BLOCKS/SUM_ALLOC_BLOCKS,0) AS PCT_FREE, " + "NVL(100 - 100*SUM_FREE_BLOCKS/SUM_ALLOC_BLOCKS,100) AS PCT_USED FROM " + "(SELECT TABLESPACE_NAME, SUM(BLOCKS) AS SUM_ALLOC_BLOCKS FROM DBA_DATA_FILES GROUP BY " + "TABLESPACE_NAME), (SELECT TABLESPACE_NAME AS FS_TS_NAME, " + "MAX(BLOCKS) AS MAX_BLOCKS, COUNT(BLOCKS) AS COUNT_BLOCKS, " + "SUM(BLOCKS) AS SUM_FREE_BLOCKS FROM DBA_FREE_SPACE " + " GROUP BY TABLESPACE_NAME) WHERE TABLESPACE_NAME = FS_TS_NAME (+)) Y " + "WHERE X.NAME = Y.TABLESPACE_NAME ";
    }

	public boolean executeTest() {
		initTest();

		Connection connection = null;
		ResultSet resultSet = null;
		String tableSpaceName;
		float pctFree, pctUsed;
		double currPhysReads, currPhysWrites;
		double prevVal, physReadRate, physWriteRate;
		int currInd;
        
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			connection = DriverManager.getConnection(new String("jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + oraSid), userName, userPasswd);

			Statement statement = connection.createStatement();
			resultSet = statement.executeQuery(queryStmt);

			while (resultSet.next()) {
				tableSpaceName = resultSet.getString(1);
                index = new String(siteName + siteAndInfoSeparator + oraSid + EgConfigInfo.infoFieldSeparator + tableSpaceName);

				pctFree = resultSet.getFloat(2);
				pctUsed = resultSet.getFloat(3);
				currPhysReads = resultSet.getDouble(4);
				currPhysWrites = resultSet.getDouble(5);
				
				addValueToResultSet(index, pctUsedIndex, pctUsed);

				// On first sighting the counters become the baseline and both rates report -1,
				// since there is no earlier sample yet.
				if ((currInd = tableSpaceNames.indexOf(tableSpaceName)) == -1) {
					tableSpaceNames.add(tableSpaceName);
					prevPhysReads.add(new Double(currPhysReads));
					prevPhysWrites.add(new Double(currPhysWrites));
					
					addValueToResultSet(index, physReadRateIndex, -1.0);
					addValueToResultSet(index, physWriteRateIndex, -1.0);
				}
				else { 
					// A negative interval only resets the baseline and reports -1.
					if (timeSinceLastTest < 0.0) {
						prevPhysReads.set(currInd, new Double(currPhysReads));
						prevPhysWrites.set(currInd, new Double(currPhysWrites));

						addValueToResultSet(index, physReadRateIndex, -1.0);
						addValueToResultSet(index, physWriteRateIndex, -1.0);
					}
					else {
						prevVal = ((Double)prevPhysReads.get(currInd)).doubleValue();
						// Example: 1000 reads last time, 1600 now and a timeSinceLastTest of 300
						// give 2.0. A counter that went down, as after a restart, gives -1.
						physReadRate = (currPhysReads - prevVal)/timeSinceLastTest;
						physReadRate = (physReadRate < 0.0 ? -1.0 : physReadRate);

						prevVal = ((Double)prevPhysWrites.get(currInd)).doubleValue();
						physWriteRate = (currPhysWrites - prevVal)/timeSinceLastTest;
						physWriteRate = (physWriteRate < 0.0 ? -1.0 : physWriteRate);

						addValueToResultSet(index, physReadRateIndex, physReadRate);
						addValueToResultSet(index, physWriteRateIndex, physWriteRate);

						prevPhysReads.set(currInd, new Double(currPhysReads));
						prevPhysWrites.set(currInd, new Double(currPhysWrites));
					}
				}
			}

			resultSet.close();
			statement.close();
			connection.close();
		
			updateAllResultSets(true);

			return (true);
		}

		catch (Exception e) {
			e.printStackTrace();

			// If the connection was never opened, close throws and the empty catch ignores it, so
			// the method still returns false.
			try {
                connection.close();
			} catch (Exception e1) {
			}

			updateAllResultSets();

			errorMsg = new String("Exception while executing OraTableSpaceTest for target: " + targetHost);

			return (false);
		}
	}
}
