/*
 * Collects per-datafile block I/O rates and each file's share of total I/O from an Oracle
 * instance, and reports one measure row per datafile. The constructor normalizes connection
 * parameters and takes the measure count from the threshold configuration. computeMeasures first
 * learns version, container and Data Guard state, then skips mounted standbys and multitenant
 * container roots, and otherwise queries cumulative file statistics. Cumulative counters from the
 * previous run are kept in prevHash and sum_prevTotalIo, so each run reports deltas against the
 * last one, and the first run emits -5 values instead.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraDataFileTest extends GenericTest
{
	/**
	 * SID from "info", else "oracle_sid"; becomes an empty string when missing or given as "null"
	 * or "none".
	 */
	private String oraSid;
	private String userName;
	private String userPasswd;
	/**
	 * "no" or "false" in any case strips the directory from each file name; a missing parameter
	 * defaults to "no".
	 */
	private String includePath="no";

	private String queryStmt = null;
	private double defValue = -5.0;

	/**
	 * Set by the first successful init check in computeMeasures; together with isCDB and
	 * isMultitenantDb it decides which connection call is used or whether the run is skipped.
	 */
	private boolean isOracle12c = false;
	private boolean isCDB = false;

	/**
	 * Maps file name to [blocks read, blocks written, total blocks] from the previous successful
	 * run; while empty, every file gets -5 values.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Sum of total blocks over all files at the previous run, the base for the I/O percentage
	 * delta.
	 */
	private double sum_prevTotalIo;
	/**
	 * Throttles the CDB skip message: it is logged when the counter is 0 or above 3, so on skipped
	 * runs 1, 5, 9 and so on.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;

	private boolean isDataguardEnabled = false;

	/**
	 * Stays true until version details are found, so a failed lookup is retried on the next run.
	 */
	private boolean isInitCheckNeeded = true;
	/**
	 * When true, setSid is not called in the constructor.
	 */
	public boolean isOracleOnCloud = false;

   	public static void main(String args[])
	{
		new OraDataFileTest(args).computeMeasures(new Hashtable());
	}

	public OraDataFileTest(String args[]) {
		super(args);

		// Default of two measures, replaced by the configured measurement count when one is found;
		// a count above 2 adds the percentage field.
		numOutputFields = 2;

		// "username" is preferred, with "user" as the fallback.
		userName = getValueForParam("username");
		if(userName == null)
			userName = getValueForParam("user");

		userPasswd = getValueForParam("password");
		oraSid = getValueForParam("info");
		includePath = getValueForParam("includepath");
		if(includePath == null)
		{
			includePath = "no";
		}
		String cloud_str = getValueForParam("cloud_hosted");

		if(oraSid == null)
		{
			oraSid = getValueForParam("oracle_sid");
		}

		// "NULL" or "none" in any case counts as no value, and so does null; each becomes an empty
		// string.
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if(userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none"))
		{
			userPasswd = "";
		}

		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid = "";
		}

		// Trimmed "true", "yes" or "y" in any case marks a cloud-hosted database.
		if(cloud_str != null && (cloud_str.trim().equalsIgnoreCase("true") || cloud_str.trim().equalsIgnoreCase("yes") || cloud_str.trim().equalsIgnoreCase("y")) ){
			isOracleOnCloud = true;
		}

		if(! isOracleOnCloud){
			setSid(oraSid);
		}

		EgThresholdInfo thrshldObj = new EgThresholdInfo("agent");
		String[] meas_arr = thrshldObj.getMeasurementsForTest("OraDataFileTest");
		if (meas_arr != null)
			numOutputFields = meas_arr.length;
		thrshldObj = null;

		measureCount = numOutputFields;
		setMeasureCount(measureCount);

		// Column 7 is blocks read plus blocks written, and rows come sorted by it in descending
		// order; columns 5 and 6 are read below by position.
		queryStmt = ("SELECT /*+ rule */ df.file#,df.name,fs.phyrds,fs.phywrts,fs.phyblkrd,fs.phyblkwrt,fs.phyblkrd+fs.phyblkwrt as Total_ios FROM v$filestat fs,v$dbfile df WHERE fs.file#=df.file# ORDER BY fs.phyblkrd+fs.phyblkwrt desc");

		isNewDynamicInfoTest = true;

		if(isPassive){
			defValue = -5.0;
		}
	}

	public void computeMeasures(Hashtable hashtable) {

		// The version list must hold at least three entries: version number, CDB flag and
		// multitenant flag, in that order.
		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);

			ArrayList oracle_ver_details = new ArrayList();
			oracle_ver_details = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);

			if(oracle_ver_details != null && oracle_ver_details.size() > 2){
				int version_num 	= (Integer)oracle_ver_details.get(0);
				String isCDBStr 	= (String)oracle_ver_details.get(1);

				if(isCDBStr.equalsIgnoreCase("true")){
					isCDB = true;
				}

				if(version_num >= 12){
					isOracle12c = true;

					// The multitenant flag is only read for version 12 or later, so on older
					// versions isMultitenantDb stays false.
					String isMTStr 		= (String)oracle_ver_details.get(2);

					if(isMTStr.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}			
				}

				isInitCheckNeeded = false;
			}else{
				// Logged on every run until a lookup succeeds, because isInitCheckNeeded stays
				// true.
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}
		}

		// The run ends without measures when no Data Guard entry exists for reportingName:oraSid,
		// or when the role (element 2) is not PRIMARY and the state (element 3) is MOUNTED.
		if(isDataguardEnabled){
			Hashtable dgInfoHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
			if(dgInfoHash != null && dgInfoHash.size() != 0){
				ArrayList dgDetailsArray = (ArrayList)dgInfoHash.get(reportingName + ":" + oraSid);
				if(dgDetailsArray != null && dgDetailsArray.size() > 0){
					String databaseRole = (String)dgDetailsArray.get(2);
					String databaseState 		= (String)dgDetailsArray.get(3);
					if(!databaseRole.equalsIgnoreCase("PRIMARY"))
					{
						if(databaseState.equalsIgnoreCase("MOUNTED"))
						{
							return;
						}
					}
				}else{
					return;
				}
			}else{
				return;
			}
		}

		Connection connection = null;
		Statement queryStatement = null;
		ResultSet queryResultSet = null;

		double sumOfIos = 0.0;

		try {

			// On 12c and later, a multitenant CDB is skipped and a multitenant non-CDB connects
			// through getOraServiceConn; every other case uses getConnection.
			if(isOracle12c)
			{
				if(isMultitenantDb)
				{	
					if(isCDB)
					{
						if (msgLogCounter > 3 || msgLogCounter == 0){
							logToErrorFile("INFO","OraDataFileTest doesnot run for CDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
							msgLogCounter = 0;
						}
						msgLogCounter++;
						return;
					}
					else
					{
						connection = ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,userName,userPasswd,debug);
					}
				}
				else
				{
					connection = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,userName,userPasswd,debug);
				}
			}
			else
			{
				connection = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,userName,userPasswd,debug);
			}

			if(connection == null)
			{
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}

			// If the statement cannot be created, the connection is closed here before returning;
			// finally then finds only a null statement and result set.
			try
			{
				queryStatement = connection.createStatement();
			} 
			catch(Exception e)
			{
				logToErrorFile("Error :","OraDataFileTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();

				try
				{
					if(connection != null)
						connection.close();
				}
				catch(Exception ignore)
				{}

				return;
			}

			queryResultSet = queryStatement.executeQuery(queryStmt);

			double read_bl_val = 0.0;
			double write_bl_val = 0.0;
			double read_bl_delta = 0.0;
			double write_bl_delta = 0.0;
			double iopercent = 0.0;
			double iodelta_bl = 0.0;
			double read_bl_callback_val = 0.0;
			double write_bl_callback_val = 0.0;
			double iopercent_callback = 0.0;

			Hashtable tempHash = new Hashtable();
			ArrayList ioList = new ArrayList();

			while(queryResultSet.next())
			{
				ArrayList valList = new ArrayList();
				String collName  = queryResultSet.getString("NAME");

				// Example: "/u01/data/users01.dbf" becomes "users01.dbf"; with no "/" the last "\"
				// is used, and with neither, lastIndexOf gives -1 and substring(0) keeps the whole
				// name.
				if(includePath.equalsIgnoreCase("no") || includePath.equalsIgnoreCase("false") ){

					int slash_idx = collName.lastIndexOf("/");
					if(slash_idx >= 0){
						collName = new String(collName.substring(slash_idx + 1));
					}else{
						slash_idx = collName.lastIndexOf("\\");
						collName = new String(collName.substring(slash_idx + 1));
					}
				}

				read_bl_val 	= queryResultSet.getDouble(5);
				write_bl_val 	= queryResultSet.getDouble(6);
				iodelta_bl 		= queryResultSet.getDouble(7); 	// total_ios
				// Sum of the cumulative totals over all files, compared with sum_prevTotalIo to
				// get the total delta for this interval.
				sumOfIos += iodelta_bl;

				valList.add(new Double(read_bl_val));
				valList.add(new Double(write_bl_val));
				valList.add(new Double(iodelta_bl));

				// If two files reduce to the same name, the later row replaces the earlier one.
				tempHash.put(collName,valList);		
			}

			queryResultSet.close();
			queryStatement.close();
			connection.close();

			if(tempHash != null)
			{

				Enumeration e = tempHash.keys();
				while(e.hasMoreElements())
				{
					String key = (String)e.nextElement();
					ArrayList ioList_temp = null;

					// true when there is no previous sample to compute deltas from
					boolean isNoTimeElapsed = false;
					// A file missing from the previous sample is skipped this run, but it is still
					// stored in prevHash so it gets a row next time.
					if(prevHash != null && prevHash.size() > 0)
					{
						ArrayList preValList = (ArrayList)prevHash.get(key);
						ArrayList curValList = (ArrayList)tempHash.get(key);
						if(preValList == null  || curValList == null)
						{
							continue;
						}

						read_bl_val 	= ((Double)curValList.get(0)).doubleValue();
						write_bl_val 	= ((Double)curValList.get(1)).doubleValue();
						iodelta_bl 		= ((Double)curValList.get(2)).doubleValue();

						double temp_read_bl 	= ((Double)preValList.get(0)).doubleValue();
						double temp_write_bl 	= ((Double)preValList.get(1)).doubleValue();
						double temp_iodelta_bl 	= ((Double)preValList.get(2)).doubleValue();

						read_bl_delta 	= read_bl_val - temp_read_bl;
						write_bl_delta 	= write_bl_val - temp_write_bl;
						iodelta_bl 		= iodelta_bl - temp_iodelta_bl;
						double sumOfIosDelta 	= sumOfIos - sum_prevTotalIo;

						// Only positive deltas become per-unit-time rates; negative ones stay
						// negative so they turn into -5 below. Example: 1200 blocks read now, 1000
						// before, timeSinceLastTest 60 gives 200/60 ≈ 3.33.
						if(timeSinceLastTest > 0)
						{
							if(read_bl_delta > 0)
								read_bl_delta = read_bl_delta/timeSinceLastTest;

							if(write_bl_delta > 0)
								write_bl_delta = write_bl_delta/timeSinceLastTest;
						}

						// Example: a file delta of 50 blocks out of a total delta of 200 gives
						// 25%; a total delta of zero or less gives 0.
						if(sumOfIosDelta > 0)
							iopercent = (iodelta_bl/sumOfIosDelta) * 100;
						else
							iopercent = 0.0;	
					}
					else
					{
						// First run or empty history: two -5 values, plus a third when three or
						// more measures are configured.
						isNoTimeElapsed = true;
						ioList_temp = new ArrayList();
						ioList_temp.add(new Double(-5.0));
						ioList_temp.add(new Double(-5.0));
						if(measureCount > 2){
							ioList_temp.add(new Double(-5.0));
						}
					}

					if(!isNoTimeElapsed){
						read_bl_callback_val 	= read_bl_delta;
						write_bl_callback_val 	= write_bl_delta;
						iopercent_callback 		= iopercent;

						// A counter lower than at the last run makes the delta negative, and the
						// value is reported as -5.
						if(read_bl_delta < 0)
						{
							read_bl_callback_val = -5.0;
						}
						if(write_bl_delta < 0)
						{
							write_bl_callback_val = -5.0;
						}

						if(iopercent < 0)
						{
							iopercent_callback = -5.0;
						}

						ioList_temp = new ArrayList();
						ioList_temp.add(new Double(read_bl_callback_val));
						ioList_temp.add(new Double(write_bl_callback_val));
						if(measureCount > 2){
							ioList_temp.add(new Double(iopercent_callback));
						}
					}

					addNewMeasure(key,ioList_temp);
				}

				// History is replaced only after all rows are emitted, so files that disappeared
				// drop out and the next run compares against this sample.
				sum_prevTotalIo = sumOfIos;
				prevHash = (Hashtable)tempHash.clone();
			}

		} catch(Exception dberr) {
			// On any failure no history is saved, so the next successful run computes deltas
			// against the last good sample.
			errorMsg = new String("Exception while executing OraDataFileTest for target: " + targetHost);
			dberr.printStackTrace();

			logToErrorFile("Error","OraDataFileTest error occured in computeMeasures : targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,dberr.toString());

			if(queryResultSet != null)
			{
				try
				{
					queryResultSet.close();
				} 
				catch (Exception ignore)
				{}
			}
			if(queryStatement != null)
			{
				try
				{
					queryStatement.close(); 
				} 
				catch (Exception ignore)
				{}
			}

			try 
			{
				connection.close();
			} 
			catch (Exception ignore)
			{}

		} finally {
			// Runs after every path, including the early returns; close errors are ignored, so
			// closing twice after a success or a failure is harmless.
			if(queryResultSet != null)
			{
				try
				{
					queryResultSet.close();
				} 
				catch (Exception ignore)
				{}
			}
			if(queryStatement != null)
			{
				try
				{
					queryStatement.close(); 
				} 
				catch (Exception ignore)
				{}
			}

			try 
			{
				if(connection != null){
					connection.close();
				}
			} 
			catch (Exception ignore)
			{}
		}
	} //end of Method computeMeasures
} //end of class
