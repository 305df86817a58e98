/*
 * Measures I/O on Oracle temp files from cumulative counters, as change since the previous run.
 * Each run of computeMeasures checks the version and Data Guard state once, then skips databases
 * older than 12 and pluggable databases. Next it reads the summed per-file counters into a table
 * keyed by file name. It subtracts the previous run's table, turns the deltas into per-request
 * times and latency, and keeps the current table for next time. The first run has no previous
 * table, so it reports -5 for every value.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the previous cycle's counters in prevHash, so one instance must be called repeatedly for
 * its deltas to be meaningful.
 */
public class OraTempFileIOTest extends GenericTest {
	
	// Declare Variables
	private String  oraSid = "",username="",password="";
	int defValue = -1;
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private String ddLine = "";
	private Hashtable prevHash = new Hashtable();
	
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Shared by both skip paths to limit their log lines to one every fourth run.
	 */
	private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    /**
     * Stays true until the version lookup succeeds. Until then each run returns right after the
     * failed lookup.
     */
    private boolean isInitCheckNeeded = true;
    /**
     * Set from cloud_hosted when it is "true", "yes" or "y", in any case and trimmed.
     */
    public boolean isOracleOnCloud = false;
	
	public OraTempFileIOTest(String argv[]) {
		super(argv);
		setMeasureCount(6);
		username = getValueForParam("username");
		if(username == null)
			username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid=getValueForParam("info");
        if(oraSid== null)
            oraSid = getValueForParam("oracle_sid");
        String strCloudHosted = getValueForParam("cloud_hosted");
        if (strCloudHosted != null && (strCloudHosted.trim().equalsIgnoreCase("true") || strCloudHosted.trim().equalsIgnoreCase("yes") || strCloudHosted.trim().equalsIgnoreCase("y")))
            isOracleOnCloud = true;
        // The SID is registered only for non-cloud databases, and this happens before the
        // null/"none" clean-up below.
        if (!isOracleOnCloud)
            setSid(oraSid);
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
            oraSid = "";
        isNewDynamicInfoTest = true; //to indicate that we support the new dynamic info API
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
		
		if (isPassive)
            defValue = -5;
		
	}
	
	public void computeMeasures(Hashtable env) {	
		
		// Unlike the sibling data-file test, a failed lookup here ends the run, so no query is
		// made until the version is known.
		if(isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug,reportingName);
			ArrayList oraVerDetail = new ArrayList();
			oraVerDetail = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
			if(oraVerDetail != null && oraVerDetail.size() > 2) {
				int majorVersion = (Integer) oraVerDetail.get(0);
				if(((String) oraVerDetail.get(1)).equalsIgnoreCase("true"))
					isCDB = true;
				if(majorVersion >= 12) {
					isOracle12c = true;
					if(((String) oraVerDetail.get(2)).equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
			}
			else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
			isInitCheckNeeded = false;
		}
		
		// The run is skipped when the status table is empty or has no entry for this key. It is
		// also skipped when index 2 (role) is not PRIMARY and index 3 (open mode) is MOUNTED.
		if(isDataguardEnabled){
            Hashtable dgHashTable = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug,reportingName);
            if(dgHashTable == null || dgHashTable.size() == 0)
                return;
            ArrayList dgDetail = (ArrayList) dgHashTable.get(reportingName + ":" + oraSid);
            if (dgDetail != null && dgDetail.size() > 0) {
                String dbRole, dbOpenMode;
                dbRole = (String) dgDetail.get(2);
                dbOpenMode = (String) dgDetail.get(3);
                if (!(dbRole.equalsIgnoreCase("PRIMARY")) && (dbOpenMode.equalsIgnoreCase("MOUNTED")))
                    return;
            } else
                return;
        }

		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		String strSql = "";
		double readReqs = 0, writeReqs = 0, smallReadReqs = 0, smallWriteReqs = 0, readServiceTime = 0, writeServiceTime = 0, smallReadServiceTime = 0, smallWriteServiceTime = 0, readSynchLatency = 0, totalIoSeconds = 0, recordSize = 0;
		ArrayList ioList = new ArrayList();
		Hashtable tmpHash = new Hashtable();

		// Counter trace: 0 logs, is reset to 0 and becomes 1. Runs at 1, 2 and 3 only increment
		// it. At 4 it logs again and restarts at 1.
		if (!isOracle12c) {
            if (msgLogCounter > 3 || msgLogCounter == 0) {
                logToErrorFile("INFO :", " OraTempFileIOTest support from Oracle12C onwards ", "targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;
        }
		// A pluggable database is one that is multitenant but not the container. It gets no
		// measures.
		if(isMultitenantDb && !isCDB) {
            if (msgLogCounter > 3 || msgLogCounter == 0) {
                logToErrorFile("INFO", "OraTempFileIOTest doesnot run for PDB : ", "targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0;
            }
            msgLogCounter++;
            return;
        }
		// Takes only temp files (filetype_id 6) and sums the v$iostat_file rows per file. The
		// outer select fixes the column order read below, and total_io_seconds is the four service
		// times added together, divided by 1000 and rounded to 2 places.
		strSql = "select file#,name,filetype_name,large_read_reqs,small_read_reqs,large_read_servicetime,small_read_servicetime,large_write_reqs,small_write_reqs, large_write_servicetime,small_write_servicetime,small_sync_read_latency ,round((  small_read_servicetime+large_read_servicetime + small_write_servicetime + large_write_servicetime)/ 1000, 2)  total_io_seconds,small_sync_read_reqs from (select a.file#, a.name,filetype_name, sum(b.large_read_reqs) large_read_reqs,sum(b.large_read_servicetime) large_read_servicetime,sum(large_write_reqs) large_write_reqs," +
                        "sum(large_write_servicetime) large_write_servicetime,sum(small_read_reqs) small_read_reqs,sum(small_read_servicetime) small_read_servicetime,sum(small_sync_read_latency) small_sync_read_latency," +
                        "sum(small_sync_read_reqs) small_sync_read_reqs,sum(small_write_reqs) small_write_reqs,sum(small_write_servicetime) small_write_servicetime,sum(retries_on_error) retries_on_error from " +
                        "v$tempfile a, v$iostat_file b where   a.file#=b.file_no and filetype_id = 6 group by a.file#,a.name,filetype_name)";
		try {
            // Always the SID connection, because pluggable databases were already turned away
            // above.
            connection = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
        } catch (Exception exe) {
            exe.printStackTrace();
            return;
        }

        if (connection == null) {
            logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            System.out.println("Connection is null in OraTempFileIOTest:" + " targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            return;
        }
        try {
            stmt = connection.createStatement();
        } catch (Exception ex) {
            logToErrorFile("Error :", "OraTempFileIOTest Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
            ex.printStackTrace();
            // Only the connection exists at this point, so it is the only thing closed before
            // returning.
            closeConn(connection);
            return;
        }
        try {
            rs = stmt.executeQuery(strSql);
			
			String file_name = null;
			double large_read_reqs = 0, large_write_reqs = 0, small_read_reqs = 0, small_write_reqs = 0, large_read_servicetime = 0, large_write_servicetime = 0, small_read_servicetime = 0, small_write_servicetime = 0, small_sync_read_latency = 0, tot_io_sec = 0, small_sync_read_reqs = 0;
			
			// Column 1 (file#) and column 3 (filetype_name) are read but not stored. The list
			// keeps the other counters in fixed positions 0 to 10, and the diff code below depends
			// on that order.
			while (rs.next()) {
                file_name = rs.getString(2);						
                large_read_reqs = rs.getDouble(4);
                small_read_reqs = rs.getDouble(5);
                large_read_servicetime = rs.getDouble(6);
                small_read_servicetime = rs.getDouble(7);
                large_write_reqs = rs.getDouble(8);
                small_write_reqs = rs.getDouble(9);
                large_write_servicetime = rs.getDouble(10);
                small_write_servicetime = rs.getDouble(11);
                small_sync_read_latency = rs.getDouble(12);
                tot_io_sec =  rs.getDouble(13);
                small_sync_read_reqs = rs.getDouble(14);
                ioList = new ArrayList();
                ioList.add(new Double(large_read_reqs));
                ioList.add(new Double(small_read_reqs));
                ioList.add(new Double(large_read_servicetime));
                ioList.add(new Double(small_read_servicetime));
                ioList.add(new Double(large_write_reqs));
                ioList.add(new Double(small_write_reqs));
                ioList.add(new Double(large_write_servicetime));
                ioList.add(new Double(small_write_servicetime));
                ioList.add(new Double(small_sync_read_latency));
                ioList.add(new Double(tot_io_sec));
                ioList.add(new Double(small_sync_read_reqs));
                // Two rows with the same name would overwrite each other, leaving the last one.
                tmpHash.put(file_name, ioList);
                ioList = null;
            }
			// Releases the database before the diff work. The finally block closes the same
			// objects again.
			closeRs(rs);
            closeStmt(stmt);
            closeConn(connection);
            // When the query returns no rows, prevHash is left as it was, so the next run still
            // compares against the last non-empty snapshot.
            if (tmpHash != null && tmpHash.size() > 0) {
                double rrDiff = -5, wrDiff = -5;
                double srrDiff = -5, swrDiff = -5, rstDiff = -5, wstDiff = -5;
                double sryDiff = -5, swyDiff = -5, tmyDiff = -5, srqDiff = -5;
                double tmvDiff=0;
                for (Enumeration e = tmpHash.keys(); e.hasMoreElements(); ) {
                    String fileName = (String) e.nextElement();
                    ArrayList tmpList = (ArrayList) tmpHash.get(fileName);
                    // Only the first run after construction has an empty prevHash. In that run
                    // every file takes the -5 branch below.
                    if (prevHash != null && prevHash.size() > 0) {
                        ArrayList prevList = (ArrayList) prevHash.get(fileName);
                        // A file that first appears in this run gets no measure. It is compared
                        // from the next run onward.
                        if (prevList == null)
                            continue;
						
                        double lrrcv = (Double) tmpList.get(0);
                        double srrcv = (Double) tmpList.get(1);
                        double lrttcv = (Double) tmpList.get(2);
                        double srttcv = (Double) tmpList.get(3);
                        double lwrcv = (Double) tmpList.get(4);
                        double swrcv = (Double) tmpList.get(5);
                        double lwttcv = (Double) tmpList.get(6);
                        double swttcv = (Double) tmpList.get(7);
                        double ssrlcv = (Double) tmpList.get(8);
                        double tmvcv = (Double) tmpList.get(9);
                        double srrqcv = (Double) tmpList.get(10);

                        double lrrpv = (Double) prevList.get(0);
                        double srrpv = (Double) prevList.get(1);
                        double lrttpv = (Double) prevList.get(2);
                        double srttpv = (Double) prevList.get(3);
                        double lwrpv = (Double) prevList.get(4);
                        double swrpv = (Double) prevList.get(5);
                        double lwttpv = (Double) prevList.get(6);
                        double swttpv = (Double) prevList.get(7);
                        double ssrlpv = (Double) prevList.get(8);
                        double tmvpv = (Double) prevList.get(9);
                        double srrqpv = (Double) prevList.get(10);

                        // The names don't follow the columns. rrDiff and wrDiff hold the large and
                        // small read request deltas, srrDiff and swrDiff the read service times,
                        // rstDiff and wstDiff the write request deltas, and sryDiff and swyDiff
                        // the write service times.
                        rrDiff = getDiffValue(lrrcv, lrrpv);
                        wrDiff = getDiffValue(srrcv, srrpv);
                        srrDiff = getDiffValue(lrttcv, lrttpv);
                        swrDiff = getDiffValue(srttcv, srttpv);
                        rstDiff = getDiffValue(lwrcv, lwrpv);
                        wstDiff = getDiffValue(swrcv, swrpv);
                        sryDiff = getDiffValue(lwttcv, lwttpv);
                        swyDiff = getDiffValue(swttcv, swttpv);
                        tmyDiff = getDiffValue(ssrlcv, ssrlpv);
                        tmvDiff = getDiffValue(tmvcv,tmvpv);
                        srqDiff = getDiffValue(srrqcv,srrqpv);


                        // average sync read latency per sync read request
                        if (srqDiff > 0){
                            tmyDiff = (tmyDiff/srqDiff);
                        }

                        // Without sync read requests, the raw latency delta is kept. Any negative
                        // result becomes -5.
                        if (tmyDiff < 0)
                            tmyDiff = -5;

                        // The service-time deltas are scaled by 1000, the same factor the SQL uses
                        // for total_io_seconds. A -5 delta is left unscaled, so it stays -5.
                        if(srrDiff > 0)
                            srrDiff = (srrDiff / 1000);

                        if(swrDiff > 0)
                            swrDiff = (swrDiff / 1000);

                        if(sryDiff > 0)
                            sryDiff = (sryDiff / 1000);

                        if(swyDiff > 0)
                            swyDiff = (swyDiff / 1000);

                        // Each pair is computed from the original deltas: the request delta
                        // becomes requests per unit time, and the time delta is divided by the
                        // request count. Example: 50 requests over 2 gives 25, and 2 / 50 = 0.04.
                        double rrCnt = rrDiff, wrCnt = wrDiff, rstCnt = rstDiff, wstCnt = wstDiff;
                        if(rrDiff >= 0 && srrDiff > 0)
                            rrDiff = (rrDiff/srrDiff);
                        // Uses the scaled time and the saved request count. Example: 2 scaled time
                        // over 50 large reads gives 0.04 per read. A -5 time fails the >= 0 check
                        // and stays -5.
                        if(srrDiff >= 0 && rrCnt > 0)
                            srrDiff = srrDiff/rrCnt;
                        if(wrDiff >= 0 && swrDiff > 0)
                            wrDiff = (wrDiff/swrDiff);
                        if(wrCnt > 0 && swrDiff >= 0)
                            swrDiff = swrDiff/wrCnt;

                        if(rstDiff >=0 && sryDiff > 0)
                            rstDiff = (rstDiff/sryDiff);
                        if(sryDiff >= 0 && rstCnt > 0)
                            sryDiff = sryDiff/rstCnt;
                        if(wstDiff >= 0 && swyDiff > 0)
                            wstDiff = (wstDiff/swyDiff);
                        if(wstCnt > 0 && swyDiff >= 0)
                            swyDiff = swyDiff/wstCnt;

                        // Six values, matching the measure count: average service time per request
                        // for large reads, small reads, large writes and small writes, then the
                        // sync read latency per request and the total I/O seconds delta.
                        ioList = new ArrayList();
                        ioList.add(new Double(srrDiff));
                        ioList.add(new Double(swrDiff));
                        ioList.add(new Double(sryDiff));
                        ioList.add(new Double(swyDiff));
                        ioList.add(new Double(tmyDiff));
                        ioList.add(new Double(tmvDiff));
                        addNewMeasure(fileName, ioList);
                    } else {
                        // Placeholder values, used only while no previous snapshot exists.
                        ioList = new ArrayList();
                        ioList.add(new Double(-5));
                        ioList.add(new Double(-5));
                        ioList.add(new Double(-5));
                        ioList.add(new Double(-5));
                        ioList.add(new Double(-5));
                        ioList.add(new Double(-5));
                        addNewMeasure(fileName, ioList);
                    }
                }
                // Stored as the baseline for the next run. New lists are built every run, so a
                // shallow clone does not share counters with later runs.
                prevHash = (Hashtable) tmpHash.clone();
            }
		} catch (Exception ex) {
            // Any failure here, including a bad cast in the diff loop, loses the whole run, and
            // prevHash keeps its old snapshot.
            ex.printStackTrace();
            System.out.println("Exception Occured in OraTempFileIOTest.computeMeasures():" + ex.toString());
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
        } finally {
            // Closing again after the early closes relies on JDBC close being a no-op for objects
            // already closed.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(connection);
        }
	}
	 /**
	  * Close failures are ignored here without logging.
	  */
	 private void closeRs(ResultSet rs)
     {
         if (rs != null)
         {
             try
             {
                 rs.close();
                 rs = null;
             }
             catch(Exception e){}
         }
     }

     private void closeStmt(Statement stmt)
     {
         if (stmt != null)
         {
             try
             {
                 stmt.close();
                 stmt = null;
             }
             catch (Exception ee) { ee.printStackTrace();}
             catch (Throwable ee1) { ee1.printStackTrace();}
         }
     }

     /**
      * Errors, including any Throwable, are printed and not rethrown, so cleanup can never fail
      * the caller.
      */
     private void closeConn(Connection cm)
     {
         if (cm != null)
         {
             try
             {
                 cm.close();
                 cm = null;
             }
             catch (Exception ee) { ee.printStackTrace();}
             catch (Throwable ee1) { ee1.printStackTrace();}
         }
     }

	private double getDoubleValue(String eleVal){
        double retDob =0;
        if (eleVal == null || eleVal.length() == 0  || eleVal.equalsIgnoreCase("none")) {
            retDob = 0;
        }else {
            try{
                retDob = Double.parseDouble(eleVal);
            }
            catch(Exception exx){
                retDob = 0;
            }
        }
	return retDob;
	}
	
	/**
	 * Returns the counter growth, or -5 when the counter went down, for example after a restart.
	 * Example: current 120 and previous 100 gives 20, while current 80 and previous 100 gives -5.
	 */
	private double getDiffValue(double currValue, double prevValue) {
        double retDob = -5;
        if (currValue >= prevValue) {
            retDob = currValue - prevValue;
			if(retDob < 0)
			  return -5; 	
        }
        return retDob;
    }
	
	/**
	 * A single run with an empty prevHash, so it reports only the -5 placeholders.
	 */
	public static void main ( String argv[] )
    {
        OraTempFileIOTest ti = new OraTempFileIOTest ( argv );
        Hashtable t = new Hashtable();
        ti.computeMeasures(t);
    }
	
}
