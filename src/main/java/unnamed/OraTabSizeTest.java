/*
 * Counts the tables on an Oracle database whose table segments exceed a threshold in gigabytes,
 * and keeps one owner/table/size row per table for OraTabSizeTest_DD to upload. The constructor
 * reads the connection parameters and the threshold, turns "null" and "none" into empty strings,
 * and loads the shared field separator once. Each computeMeasures call looks up version and
 * standby details until they are found. It then skips container databases and mounted non-primary
 * standbys, queries dba_segments and records the row count as its single measure. Rows build up in
 * ddMeasures across calls until freeTest replaces the list.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTabSizeTest extends GenericTest {

	private  String userName = "";
	private  String userPasswd = "";
	private  String oraSid = "";
	/**
	 * Stays 5 when the parameter is missing or "none", and is set back to 5.0 when the value does
	 * not parse.
	 */
	private double table_size_GB = 5;
	private  String tableSize = "";

	/**
	 * Each entry is owner, table and size joined by fieldSep; OraTabSizeTest_DD reads this list
	 * directly.
	 */
	public	ArrayList ddMeasures = new ArrayList();
	
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the container-database notice so it is logged on the first skipped call and then
	 * on every fourth one.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version lookup returns at least three entries, so a failed lookup is
	 * tried again on the next call.
	 */
	private boolean isInitCheckNeeded = true;

    /**
     * Shared by all instances; the first constructor to find it empty loads it under the sync0
     * lock, and later constructors skip the lookup.
     */
    private static String fieldSep = new String("");
	private static String sync0 = new String("sync");
	
	public OraTabSizeTest(String[] argv) {
		super(argv);

		setMeasureCount(1);

		userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		oraSid = getValueForParam("info");
		tableSize = getValueForParam("table_size_GB");
		
		if (tableSize != null && !tableSize.equalsIgnoreCase("none"))
		{
			try
			{
				table_size_GB = Double.parseDouble(tableSize);
			}
			catch(NumberFormatException ex)
			{
				table_size_GB = 5.0;
				ex.printStackTrace();
			}
		}



        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
            userName = "";
		}

        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))
		{
            userPasswd = "";
		}

        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
            oraSid = "";
		}

        setSid(oraSid);
		isNewDynamicInfoTest=true;
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
                }
            }
        }
    }

	public void computeMeasures(Hashtable prevMeasureKeysTable)
	{
    	

		if (isInitCheckNeeded) {
			isDataguardEnabled=ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug,reportingName);
			ArrayList verDetails = new ArrayList();
			verDetails=ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			// Entry 0 is the major version as an Integer, and entries 1 and 2 are the container
			// and multitenant flags as "true"/"false" strings. Requiring more than two entries
			// keeps get(2) in range, and the multitenant flag counts only from version 12 on.
			if (verDetails != null && verDetails.size()>2) {
				int version = (Integer)verDetails.get(0);
				if(((String)verDetails.get(1)).equalsIgnoreCase("true")) {
					isCDB = true;
				}
				if(version>=12) {
					isOracle12c = true;
					if(((String)verDetails.get(2)).equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded = false;
			} else {
				logToErrorFile("Error  :",  entity,
						"Failed to find the Oracle version detail for targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			}
		}

		if(isDataguardEnabled) {
			 Hashtable statusData = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug,reportingName);
			if (statusData == null || statusData.size() == 0) {
				return;
			}
			// Entries 2 and 3 hold the role and the open mode; a missing or empty status ends the
			// run with no measure.
			ArrayList infoAl = (ArrayList)statusData.get(reportingName + ":" + oraSid);
			if (infoAl == null || infoAl.size() <=0) {
				return;
			}
			String role = (String)infoAl.get(2);
			String openMode = (String)infoAl.get(3);

			// a mounted standby cannot be queried
			if(!role.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")) {
				return;
			}

		}

		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;
		
		String qryStmt = "";
		double count = 0;


		try
		{
			if (isMultitenantDb) {
				if(isCDB) {
					// Trace: a counter of 0 logs and ends at 1; the next three calls see 1 to 3
					// and stay silent; the fifth sees 4, logs and ends at 1 again.
					if(msgLogCounter > 3 || msgLogCounter == 0 ) {
						logToErrorFile("INFO", "OraTabSizeTest doesnot run for CDB : ","targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				} else {
					// A multitenant database that is not the container uses the service-based
					// connection; any other database uses the plain one.
					connection = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
				}
			} else {
				connection = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);

			}

			if (connection == null)
			{
				logToErrorFile("Error  :",  entity,
						"Connection is null targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
				return;
			}

			try {
				statement = connection.createStatement();
			}
			catch (Exception e) {
				logToErrorFile("Error :", "OraTabSizeTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
				e.printStackTrace();
				closeConn(connection);
				return;
			}

			System.out.println("[OraTabSizeTest]===> table_size_GB\t " + table_size_GB);
			// The threshold applies to each rounded segment before GROUP BY sums them. With
			// threshold 5, a table made of two 3 GB segments is not listed, and a table with 6 GB
			// and 1 GB segments is listed as 6 GB.
			qryStmt = "SELECT owner,table_name,sum(size_in_GB) size_in_GB FROM "+
					"(SELECT segment_name table_name, owner,round(bytes/1024/1024/1024,2) size_in_GB FROM dba_segments "+
					" WHERE segment_type = 'TABLE') where size_in_GB > ("+table_size_GB+") and owner not in('SYSTEM','SYS','SYSMAN') GROUP BY table_name," +
					" owner ORDER BY size_in_GB desc";

			System.out.println("qry=========>"+qryStmt);

			resultSet = statement.executeQuery(qryStmt);

			String owner = "-";
			String table_name = "-";
			String size_in_GB ="-";

			// Null, empty or "none" values become "-", so every row has three fields.
			while (resultSet.next()) {
				owner = resultSet.getString("OWNER");
				if (owner == null || owner.length() == 0 || owner.equalsIgnoreCase("none")) {
					owner = "-";
				}

                table_name = resultSet.getString("TABLE_NAME");
				if (table_name == null || table_name.length() == 0 || table_name.equalsIgnoreCase("none")) {
					table_name = "-";
				}
				
				size_in_GB = resultSet.getString("SIZE_IN_GB");
				if (size_in_GB == null || size_in_GB.length() == 0 || size_in_GB.equalsIgnoreCase("none")) {
					size_in_GB = "-";
				}

				String ddOutput = owner + fieldSep + table_name + fieldSep + size_in_GB;
				ddMeasures.add(ddOutput);
				// count covers this run only, while ddMeasures also holds rows from earlier runs
				// unless freeTest ran in between.
				count++;
			}

			resultSet.close();
			statement.close();
			connection.close();

			
			System.out.println("[OraTabSizeTest]==> count  \t" + count);
			System.out.println("[OraTabSizeTest]==> ddMeasures  \t" + ddMeasures);
			
			// Zero matching tables still reports 0; an exception before this point reports no
			// measure.
			ArrayList al = new ArrayList();
			al.add(new Double(count));
			addNewMeasure(al);
		}
		catch (SQLException e) {
			logToErrorFile("Error  :",  entity + " ComputeMeasures() Could not connect to the database: targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
		}
		catch (Exception e) {
			logToErrorFile("Error  :",  entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
		}
		finally {
			// Closing again after the explicit closes is tolerated because each helper swallows
			// its own exception; this also releases whatever a failing path opened.
			try {
				closers(resultSet);
				closeStmt(statement);
				closeConn(connection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * Each close helper ignores null and swallows any exception thrown by close.
	 */
	void closers(ResultSet rs) {
		try {
			if(rs != null) {
				rs.close();
			}
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}
	
	void closeStmt(Statement st) {
		try {
			if(st != null) {
				st.close();
			}
			st = null;
		} catch (Exception e) {
			st = null;
		}
	}
	
	void closeConn(Connection conn) {
		try {
			if(conn != null) {
				conn.close();
			}
			conn = null;
		} catch (Exception e) {
			conn = null;
		}
	}
	
	public void freeTest() {
		ddMeasures = new ArrayList();
	}
	

	
	public static void main(String[] args) {
		OraTabSizeTest oTSTest = new OraTabSizeTest(args);
		oTSTest.computeMeasures(new Hashtable());
	}


}
