/*
 * Polls cluster-wide statistics for current blocks served and their send time, and reports one
 * value for each instance: send time per block served since the previous poll. The constructor
 * normalizes the connection parameters. Each computeMeasures call stores its counters in the prev
 * tables, and the next call computes deltas against them, so the first successful call reports
 * nothing. Keys reported in the last good cycle are kept in prevInfoList, so that a failed cycle
 * can report -1 under each of them. main runs a cycle every three seconds.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraCurReqTest extends GenericTest
{
	public String username		= "";
	public String password 		= "";	
    public String oraSid 	= "";
	private boolean service    = true;
	private String serviceName = "";

	/**
	 * Counters from the last successful query, keyed by instance label. The next cycle subtracts
	 * these values from its own to get the deltas.
	 */
	private Hashtable prevBlkSrvdCnt_ht = new Hashtable();
	private Hashtable prevBlkSendTime_ht = new Hashtable();
	/**
	 * Placeholder reported for every measure of every known key when a cycle cannot produce real
	 * values.
	 */
	private final static double DEFAULT_MINUS_ONE =  -1.000;
	/**
	 * Instance keys that received a measure in the last cycle. The failure paths emit -1 measures
	 * under these keys.
	 */
	private ArrayList prevInfoList = new ArrayList();

	public OraCurReqTest(String argv[])
	{
	    super(argv);
		this.setMeasureCount(measureCount);

		username = getValueForParam("username");
		// Falls back to the "user" parameter when "username" is absent.
		if(username == null)
			username = getValueForParam("user");

		password = getValueForParam("password");

		oraSid = getValueForParam("orasid");
		this.serviceName = getValueForParam("servicename");
        isDynamicInfoTest=true;
		// Null, "NULL", "none" and empty values all become "", so the connection call never
		// receives null credentials or SID.
		if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none") || username.length() == 0)
				username = "";
			
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") || password.length() == 0)
				password = "";
			
		if(oraSid==null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none") || oraSid.length() == 0)
				oraSid = "";
			

		// Only the service flag is cleared here. serviceName itself may stay null and is still
		// passed to getOraClstrConn.
		if(this.serviceName == null || serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0)
				this.service = false;

		// A missing value forces debug off, "true" or "yes" turns it on, and any other value
		// leaves the inherited setting unchanged.
		String debugStr = getValueForParam("debug");

		if(debugStr == null)
				debug = false;
		
		if(debugStr != null)
			if(debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes"))
				debug = true;
	}//End of constructor.


	/**
	 * Runs one polling cycle: connect, read both statistics for every instance, compute
	 * per-instance deltas against the previous cycle, and report one measure per instance key. The
	 * info_ht argument is not read.
	 */
	public void computeMeasures(Hashtable info_ht)
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		// Returns one row for each instance and statistic. The instance label prefixes 'DB0' to
		// inst_id, so instance 2 becomes DB02.
		String queryStmt = "select 'DB0'||inst_id as Instance,name, value from gv$sysstat where name in ('gc current block send time' , 'gc current blocks served') order by 1";
		if(debug)
				System.out.println("OraCurReqTest===>         queryStmt    \t" + queryStmt);

		try{
		
		conn = ConnectionManager.getOraClstrConn(entity, targetHost,portNo, oraSid, this.service, serviceName, username, password, debug);
		if(conn == null)
        {
			logToErrorFile("Error :", entity, " Connection is null targetHost:" + targetHost
							+ " reportingName :" + reportingName + " Port :" + portNo 
							+ " SID :" + oraSid 
							+ " serviceName:" + serviceName);
			// With no connection, every key from the last good cycle gets measureCount values of
			// -1. The method then returns without touching the prev tables, so the next good cycle
			// still compares against the old baseline.
			for(int i=0;i<prevInfoList.size();i++){
				ArrayList newMeasureList = new ArrayList();
				String key = (String)prevInfoList.get(i);
                for(int j = 0;j < measureCount;j++)
                    newMeasureList.add(new Double(DEFAULT_MINUS_ONE));
				System.out.println("Adding MeasureList :" + newMeasureList);
				addNewMeasure(key,newMeasureList);
			}
			return;
        }	
			try 
			{
				stmt = conn.createStatement();
			}
			catch(Exception se)
			{		

				se.printStackTrace();
				logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost 
							+ " reportingName :" +  reportingName + " Port :" + portNo 
							+ " SID :" + oraSid 
							+ " serviceName:" + serviceName, se.toString());
				closeConn(conn);
				// Rethrown so the outer catch emits the -1 placeholders.
				throw se;
			}
			rs = stmt.executeQuery(queryStmt);
			// Cleared only once the query has run, so a failed connect, statement or query still
			// reuses the keys from the last good cycle.
			prevInfoList = new ArrayList();

			Hashtable blkSrvdCnt_ht = new Hashtable();
			Hashtable blkSendTime_ht = new Hashtable();

			String Instance = "";
			String NAME = "";
			String VALUE = "";
			// The value is not reset per row, so a row with a null or blank VALUE reuses the
			// previous row's number. A non-numeric VALUE throws NumberFormatException into the
			// outer catch.
			double value = 0.0;

			while(rs.next()){
			Instance = rs.getString("Instance");
			NAME = rs.getString("NAME");
			VALUE = rs.getString("VALUE");
			if(VALUE != null && VALUE.trim().length() > 0){
			 	value = Double.parseDouble(VALUE);
			}
			if("gc current blocks served".equals(NAME)){	
				 	if(Instance != null){
						blkSrvdCnt_ht.put(Instance,new Double(value));
				 	}
			}else if("gc current block send time".equals(NAME)){
				 	if(Instance != null){
						blkSendTime_ht.put(Instance,new Double(value));
				 	}
			}
			}
		// The finally block closes these resources again; the close helpers swallow any errors.
		closeRset(rs);
		closeStmt(stmt);
		closeConn(conn);

		if(debug)
		{
			System.out.println("OraCurReqTest===>         blkSrvdCnt_ht    \t" + blkSrvdCnt_ht);
			System.out.println("OraCurReqTest===>         blkSendTime_ht    \t" + blkSendTime_ht);
		}	

		// If either statistic is missing for all instances, no measures are added, but the prev
		// tables are still replaced at the end.
		if(blkSrvdCnt_ht != null && blkSrvdCnt_ht.size() > 0 && blkSendTime_ht != null && blkSendTime_ht.size() > 0){ 
			Enumeration blkSrvdCnt_enm = blkSrvdCnt_ht.keys();	
		while(blkSrvdCnt_enm.hasMoreElements()){
				String key = (String)blkSrvdCnt_enm.nextElement();
				double blkSrvdCnt_prev = 0.0;
				double blkSendTime_prev = 0.0;

				double blkSrvdCnt_cur = 0.0;
				double blkSendTime_cur = 0.0;

				// Deltas are computed only once a previous cycle has stored counters, so the first
				// cycle just records the baseline.
				if(prevBlkSrvdCnt_ht != null && prevBlkSrvdCnt_ht.size() > 0 && prevBlkSendTime_ht != null && prevBlkSendTime_ht.size() > 0){
					if(key != null){
				blkSendTime_prev = getDoubleValue((Double)prevBlkSendTime_ht.get(key));
				blkSrvdCnt_prev = getDoubleValue((Double)prevBlkSrvdCnt_ht.get(key));
				// An instance missing from either table reads as 0.0 through getDoubleValue.
				blkSendTime_cur = getDoubleValue((Double)blkSendTime_ht.get(key));
				blkSrvdCnt_cur = getDoubleValue((Double)blkSrvdCnt_ht.get(key));

				// Example: send time 1500 to 1800 and blocks served 100 to 160 give 300 / 60 =
				// 5.0. If the served delta is 0 or -5 (the counter dropped), the result stays 0.0.
				double blkSend_time_diff = getDiff(blkSendTime_cur,blkSendTime_prev);	
				double blk_srvd_diff = getDiff(blkSrvdCnt_cur, blkSrvdCnt_prev);
				double blkSrvTime = 0.0;

				if(blk_srvd_diff > 0)
					blkSrvTime = blkSend_time_diff / blk_srvd_diff;

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(blkSrvTime));

				if(debug)
					System.out.println("OraCRReqTest===>   measureList    \t" + measureList);	
				System.out.println("OraCRReqTest===>   measureList    \t" + measureList + " CurrentTime:" + new Date() );	
				addNewMeasure(key,measureList);
				prevInfoList.add(key);
					}		
			}	
				}
			}
			// Swapped in only after the loop, so the next cycle compares against this one. An
			// exception skips the swap and keeps the older baseline.
			prevBlkSendTime_ht = blkSendTime_ht;
			prevBlkSrvdCnt_ht = blkSrvdCnt_ht;
		}catch(Exception e){
					logToErrorFile("[OraCurReqTest] compute Measure()", "Exception while uploading ",  e.toString());
                    e.printStackTrace();
					// prevInfoList was reset once the query ran. A failure after that point emits
					// placeholders only for the keys already added in this cycle.
					for(int i=0;i<prevInfoList.size();i++){
						ArrayList newMeasureList = new ArrayList();
						String key = (String)prevInfoList.get(i);
                		for(int j = 0;j < measureCount;j++)
	                    	newMeasureList.add(new Double(DEFAULT_MINUS_ONE));
						System.out.println("Adding MeasureList :" + newMeasureList);
						addNewMeasure(key,newMeasureList);
					}
					return;
		}finally{
					try{
						closeRset(rs);					
						closeStmt(stmt);				
						closeConn(conn);
					}catch(Exception ex){
						ex.printStackTrace();
					}
		}
	}


	/**
	 * Maps a missing table entry to 0.0 instead of unboxing null.
	 */
	private double getDoubleValue(Double doubleValue){
		 double value = 0.0;
		if(doubleValue != null){
			value = doubleValue.doubleValue(); // bcause of null pointer in case of null object.
		}
		return value;
	}

	/**
	 * Returns -5 when either value is negative or the counter went down. For example, getDiff(10,
	 * 4) is 6 and getDiff(4, 10) is -5.
	 */
	private double getDiff(double curr,double prev){
		double diff = -5;
		if(curr>= 0 && prev>=0)
			if(curr >= prev)
				diff = curr - prev; 
		return diff;
	}

    /**
     * Errors are ignored, and setting the parameter to null affects only the local copy.
     */
    void closeRset(ResultSet rs)
    {   
		try
		{
			if(rs != null){ rs.close(); rs= null;}
		}catch(Exception e){	}
	}
	
    void closeStmt(Statement stmt)
	{
			try
			{
					if(stmt != null) 
					{
						stmt.close();
						stmt = null;
					}	
			}catch(Exception e){}
			
	}

	void closeConn(Connection conn)
    {
			try
			{
				if(conn != null) { conn.close(); conn = null; }
			}catch(Exception e){	}
			
    }

	/**
	 * Standalone loop that never exits: it sleeps three seconds, then runs a cycle with an empty
	 * table.
	 */
	public static void main(String args[])
	{
		OraCurReqTest tps_obj = new OraCurReqTest(args);
		int i = 0;
		while(true)
		{
			i++;
			try{Thread.sleep(3000);}catch(Exception e){}
			tps_obj.computeMeasures(new Hashtable());
		}
	}

}//End of Class OraCurReqTest.
