/*
 * Reports, for each datafile, the average large and small read and write service times, the
 * average synchronous small-read latency and the total I/O seconds. Each value is worked out as a
 * difference between two successive polls of cumulative counters. The constructor reads login,
 * instance and cloud parameters and fills a shared field separator once. computeMeasures repeats
 * the Data Guard and version checks until the version is known, requires version 12 or later and,
 * in a multitenant setup, the container database. It then reads per-file totals into a table keyed
 * by file name and compares them with prevHash, so the first poll with rows reports only -5
 * placeholders.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraDataFileIOTest extends GenericTest
{
	private String oraSid = "";
	private String username="";
	private String password="";

	/**
	 * -5 in passive mode, otherwise -1.
	 */
	int defValue = -1;

	/**
	 * Shared by every instance; the constructor fills it from the agent settings the first time it
	 * finds it empty, checking again inside the lock so the fill happens once.
	 */
	private static  String fieldSep = new String("");
	private static String syncLock = new String("x");

	private	String ddLine = "";

	/**
	 * Cumulative totals from the last poll that returned rows, keyed by datafile name, each a list
	 * of eleven values in query order.
	 */
	private Hashtable prevHash = new Hashtable();
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private boolean isMultitenantDb = false;
	private int msgLogCounter = 0;
	private boolean isDataguardEnabled = false;
	private boolean isInitCheckNeeded = true;

	/**
	 * True when "cloud_hosted" is true, yes or y, ignoring case and surrounding spaces; a
	 * cloud-hosted instance skips setSid.
	 */
	public boolean  isOracleOnCloud  = false;



	public OraDataFileIOTest(String[] args)
	{
		super(args);
		setMeasureCount(6);
		username = getValueForParam("username");
		if( username == null )
		{
			username = getValueForParam("user");
		}
		password = getValueForParam("password");

		oraSid = getValueForParam("info");
		String  isbyDefaultHost = getValueForParam("cloud_hosted");

		if( oraSid == null )
		{
			oraSid = getValueForParam("oracle_sid");
		}

		if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
		{
			username = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
		{
			oraSid = "";
		}

		if( isbyDefaultHost  != null  && ( isbyDefaultHost.trim().equalsIgnoreCase("true")  ||  isbyDefaultHost.trim().equalsIgnoreCase("yes")  ||  isbyDefaultHost.trim().equalsIgnoreCase("y"))){
			isOracleOnCloud  = true;
		}

		if( !isOracleOnCloud )
			setSid(oraSid);

		isNewDynamicInfoTest = true;

		if(fieldSep.length() == 0)
		{
			synchronized(syncLock)
			{
				if(fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}

			if(isPassive)
				defValue = -5;
	}



	public void computeMeasures(Hashtable tmp)
	{
		if( isInitCheckNeeded ){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
            ArrayList oracleVersionR = new ArrayList();

            oracleVersionR = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

            // A failed version lookup ends the poll, so nothing is measured until the version and
            // container flags are known.
            if(oracleVersionR != null && oracleVersionR.size() > 2){

                int oracleVersion = (Integer) oracleVersionR.get(0);

                String isCDBs = (String) oracleVersionR.get(1);

                if(isCDBs.equalsIgnoreCase("true")){
                    isCDB = true;
                }

                if(oracleVersion >= 12){
                    isOracle12c = true;
                    String isCDBMt = (String) oracleVersionR.get(2);
                    if(isCDBMt.equalsIgnoreCase("true")){
                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            }else{
            	logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                return;
            }
		}




		if(isDataguardEnabled){
			Hashtable dataGuardR = ConnectionManager.getDataGuardStatus(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
            // An empty status, a missing "reportingName:SID" entry, or a non-primary database
            // whose open mode is MOUNTED all end the poll without measures.
            if(dataGuardR == null || dataGuardR.size() == 0)
                return;

            ArrayList dgv = (ArrayList) dataGuardR.get(reportingName+":"+oraSid);
            if(dgv != null && dgv.size() > 0){
                String databaseRole = (String) dgv.get(2);
                String openMode = (String) dgv.get(3);

                if(!databaseRole.equalsIgnoreCase("PRIMARY")){
                    if(openMode.equalsIgnoreCase("MOUNTED")){
                        return;
                    }
                }
            }
            else{
                return;
            }
		}


		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String dataKey = "";

		double largeReadReqs = 0;
		double smallReadReqs = 0;

		double largeReadReqsTime = 0;
		double smallReadReqsTime = 0;

		double largeWriteReqs = 0;
		double smallWriteReqs = 0;

		double largeWriteReqsTime = 0;
		double smallWriteReqsTime = 0;

		double smallSyncRLatency = 0;
		double totalIOTime = 0;
		double smallSyncReadReqs = 0;

		ArrayList iList = new ArrayList();
		Hashtable tHash = new Hashtable();


		// Both checks share msgLogCounter, so a notice appears on the first skipped poll and then
		// once every four skips.
		if(!isOracle12c){
			if(msgLogCounter > 3 || msgLogCounter == 0){
				logToErrorFile("INFO :"," OraDataFileIOTest support from Oracle12C onwards ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		if(isMultitenantDb){
			if(!isCDB){
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO","OraDataFileIOTest doesnot run for PDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}
		}


		// The inner query sums v$iostat_file rows per datafile, leaving out filetype_id 6. The
		// outer query adds total_io_seconds, which is the four service times summed, divided by
		// 1000 and rounded to two places. Columns 4 to 14 are read by position below, so the
		// select order must not change.
		String sqlStmt = "select file#,"+
			    "name,"+
			    "filetype_name,"+
			    "large_read_reqs,"+
			    "small_read_reqs,"+
			    "large_read_servicetime,"+
			    "small_read_servicetime,"+
			    "large_write_reqs,"+
			    "small_write_reqs,"+
			    "large_write_servicetime,"+
			    "small_write_servicetime,"+
			    "small_sync_read_latency,"+
			    "round((  small_read_servicetime+large_read_servicetime + small_write_servicetime + large_write_servicetime)/ 1000, 2)  total_io_seconds,"+
			    "small_sync_read_reqs "+
			"from ("+
			"select a.file#, "+
			    "a.name,"+
			    "max(filetype_name) filetype_name, "+
			    "sum(b.large_read_reqs) large_read_reqs,"+
			    "sum(b.large_read_servicetime) large_read_servicetime,"+
			    "sum(large_write_reqs) large_write_reqs,"+
			    "sum(large_write_servicetime) large_write_servicetime,"+
			    "sum(small_read_reqs) small_read_reqs,"+
			    "sum(small_read_servicetime) small_read_servicetime,"+
			    "sum(small_sync_read_latency) small_sync_read_latency,"+
			    "sum(small_sync_read_reqs) small_sync_read_reqs,"+
			    "sum(small_write_reqs) small_write_reqs,"+
			    "sum(small_write_servicetime) small_write_servicetime,"+
			    "sum(retries_on_error) retries_on_error "+
			"from "+
			    "v$datafile a, "+
			    "v$iostat_file b "+
			"where   "+
			    "a.file#=b.file_no and filetype_id <> 6 "+
			"group by a.file#,a.name)";

		try {

			try {

				conn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid, username,password,debug);
			}
			catch(Exception e){
				e.printStackTrace();

				return;
			}
			// check that an Oracle connection was established
			if(conn == null)
			{

				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				System.out.println("Connection is null in OraDataFileIOTest:"+targetHost);
				return;
			}

			try {

				stmt = conn.createStatement();

			} catch (Exception e) {
				logToErrorFile("Error :","OraDataFileIOTest Failed to Create Statement reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}

			rs = stmt.executeQuery(sqlStmt);

			ArrayList oldVector=null;
			while(rs.next())
			{
				iList = new ArrayList();
				// The datafile name keys both this table and prevHash; the eleven values are
				// stored in query order.
				dataKey = rs.getString(2);



				largeReadReqs = rs.getDouble(4); 	//"large_read_reqs";
				smallReadReqs = rs.getDouble(5); 	//"small_read_reqs";
				largeReadReqsTime = rs.getDouble(6);
				smallReadReqsTime = rs.getDouble(7);


				largeWriteReqs = rs.getDouble(8); 	//"large_write_reqs";
				smallWriteReqs = rs.getDouble(9); 	//"small_write_reqs";

				largeWriteReqsTime = rs.getDouble(10); 	//"large_write_servicetime";
				smallWriteReqsTime = rs.getDouble(11); 	//"small_write_servicetime";

				smallSyncRLatency = rs.getDouble(12); 	//"small_sync_read_latency";
				totalIOTime = rs.getDouble(13); 	//"total_io_seconds";

				smallSyncReadReqs = rs.getDouble(14); 	//"small_sync_read_reqs";


				iList.add(new Double(largeReadReqs));
				iList.add(new Double(smallReadReqs));

				iList.add(new Double(largeReadReqsTime));
				iList.add(new Double(smallReadReqsTime));

				iList.add(new Double(largeWriteReqs));
				iList.add(new Double(smallWriteReqs));

				iList.add(new Double(largeWriteReqsTime));
				iList.add(new Double(smallWriteReqsTime));

				iList.add(new Double(smallSyncRLatency));
				iList.add(new Double(totalIOTime));

				iList.add(new Double(smallSyncReadReqs));


				tHash.put(dataKey, iList);

			}	//while(rs.next())

			// Resources are released before the delta arithmetic. The finally block repeats these
			// calls, and closing an already closed JDBC object has no effect.
			closeRs(rs);

			closeStmt(stmt);

			closeConn(conn);

			double lRead=0;
			double sRead=0;

			double lRTime=0;
			double sRTime=0;

			double lWrite=0;
			double sWrite=0;
			double lWTime=0;
			double sWTime=0;

			double totalIoSecs = 0;
			double syncReadLatPerSec = 0;
			double syncReadReqs = 0;



			if(tHash != null && tHash.size()>0){
				Enumeration eKey = tHash.keys();
				while (eKey.hasMoreElements()){

					dataKey = (String) eKey.nextElement();
					iList = (ArrayList) tHash.get(dataKey);

					// With no previous totals, every file gets six -5 values. A file first seen
					// later is skipped this poll, but its totals still go into prevHash, so it is
					// measured from the next poll.
					if(prevHash != null && prevHash.size()>0){

						oldVector = (ArrayList) prevHash.get(dataKey);

						if(oldVector==null)
							continue;

						// differences against the values of the previous poll
						lRead =getDiffValue((Double)iList.get(0),(Double)oldVector.get(0));
						sRead =getDiffValue((Double)iList.get(1),(Double)oldVector.get(1));

						lRTime=getDiffValue((Double)iList.get(2),(Double)oldVector.get(2));
						sRTime=getDiffValue((Double)iList.get(3),(Double)oldVector.get(3));

						lWrite=getDiffValue((Double)iList.get(4),(Double)oldVector.get(4));
						sWrite=getDiffValue((Double)iList.get(5),(Double)oldVector.get(5));

						lWTime=getDiffValue((Double)iList.get(6),(Double)oldVector.get(6));
						sWTime=getDiffValue((Double)iList.get(7),(Double)oldVector.get(7));


						// getDiffValue turns a counter that went down into -5, and that -5 then
						// fails the guards below, so the matching average is not divided.
						syncReadLatPerSec=getDiffValue((Double)iList.get(8),(Double)oldVector.get(8));
						totalIoSecs=getDiffValue((Double)iList.get(9),(Double)oldVector.get(9));
						syncReadReqs=getDiffValue((Double)iList.get(10),(Double)oldVector.get(10));

						// latency per synchronous small read
						if(syncReadReqs>0)
							syncReadLatPerSec=syncReadLatPerSec/syncReadReqs;

						if(syncReadLatPerSec<0)
							syncReadLatPerSec=-5;


						// Service-time deltas are divided by 1000, the same scaling the query uses
						// for total_io_seconds, so 2500 becomes 2.5; totalIoSecs is already scaled
						// and stays as it is.
						if(lRTime>0)
							lRTime=lRTime/1000;
						if(sRTime>0)
							sRTime=sRTime/1000;

						if(lWTime>0)
							lWTime=lWTime/1000;
						if(sWTime>0)
							sWTime=sWTime/1000;


						// Counts become requests per second using the time, and the time is
						// divided by the raw count. E.g. 100 reads in 2 s gives 50, and 2/100 =
						// 0.02.
						double lReadCnt = lRead, sReadCnt = sRead, lWriteCnt = lWrite, sWriteCnt = sWrite;
						// The Cnt copies keep the raw deltas, because lRead and the others are
						// overwritten with rates before the averages divide by the counts.
						if(lRead>=0 && lRTime>0){
							lRead = lRead / lRTime;
						}
						if(sRead>=0 && sRTime>0){
							sRead = sRead / sRTime;
						}
						if(lRTime>=0 && lReadCnt>0){
							lRTime = lRTime / lReadCnt;
						}
						if(sReadCnt>0 && sRTime>=0){
							sRTime = sRTime / sReadCnt;
						}



						if(lWrite>=0 && lWTime>0){
							lWrite = lWrite / lWTime;
						}
						if(sWrite>=0 && sWTime>0){
							sWrite = sWrite / sWTime;
						}
						if(lWTime>=0 && lWriteCnt>0){
							lWTime = lWTime / lWriteCnt;
						}
						if(sWriteCnt>0 && sWTime>=0){
							sWTime = sWTime / sWriteCnt;
						}

						// Six values, matching setMeasureCount(6): four average service times, the
						// average synchronous read latency and the total I/O seconds delta.
						iList = new ArrayList();
						iList.add(new Double(lRTime));
						iList.add(new Double(sRTime));
						iList.add(new Double(lWTime));
						iList.add(new Double(sWTime));
						iList.add(new Double(syncReadLatPerSec));
						iList.add(new Double(totalIoSecs));

							addNewMeasure(dataKey,iList);

					}
					else{
						iList = new ArrayList();
						iList.add(new Double(-5));
						iList.add(new Double(-5));
						iList.add(new Double(-5));
						iList.add(new Double(-5));
						iList.add(new Double(-5));
						iList.add(new Double(-5));
						addNewMeasure(dataKey,iList);
					}

				}


				// Replaced only when this poll returned rows, so an empty result keeps the older
				// totals for the next comparison.
				prevHash = (Hashtable) tHash.clone();
			}


		}//try
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Exception Occured in OraDataFileIOTest.computeMeasures():"+e.toString());
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());

		}
		finally
		{

			closeRs(rs);

			closeStmt(stmt);

			closeConn(conn);

		}
	}//computeMeasures()

	/**
	 * Close failures are swallowed here and only printed in closeStmt and closeConn, so each can
	 * run twice on the same object.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {

			try {

				rs.close();
				rs = null;

			} catch (Exception e) {

			}
		}

	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {

			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	private void closeConn(Connection conn) {
		if (conn != null) {
			try {

				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Null, empty, "none" or unparseable text gives 0; anything else gives the parsed number.
	 */
	private double getDoubleValue(String value)
	{
		double result=0;
		if(value==null || value.length()==0 || value.equalsIgnoreCase("none"))
		{
			result=0;
		}
		else
		{
			try{
				result =Double.parseDouble(value);
			}
			catch(Exception ae)
			{
				result =0;
			}
		}
		return result;
	}


	/**
	 * Returns a minus b unless the counter went down, in which case it returns -5: 150 and 100
	 * give 50, 90 and 100 give -5, and equal values give 0.
	 */
	private double getDiffValue(double a, double b)
	{
		double result=-5;

		if(a>=b){
			result=a-b;
			if(result<0)
				result=-5;
		}

		return result;
	}



	public static void main(String[] ss)
	{
		OraDataFileIOTest test = new OraDataFileIOTest(ss);
		// A single poll reports only -5 placeholders, because prevHash starts empty.
		test.computeMeasures(new Hashtable());

	}

}//class
