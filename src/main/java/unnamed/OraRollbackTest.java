/*
 * Samples Oracle undo-segment wait counts from v$waitstat and total block gets from V$SYSSTAT on
 * each computeMeasures call, then reports two measures: system and user undo waits since the
 * previous call, each as a percentage of the gets in that interval. The constructor reads the
 * connection parameters and turns missing, "NULL" or "none" values into empty strings. Until
 * version detail is found, each run repeats the Data Guard and version checks. Runs are skipped
 * for a mounted non-primary database and for a multitenant CDB. The previous counter values are
 * kept in fields between calls, so the first run is measured against zero.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRollbackTest extends GenericTest {
	private String oraSid;
	private String userName;
	private String userPasswd;
	private String queryStmt;
	private String queryStmt1;
	/**
	 * Counters from the last successful run; starting at zero makes the first run's deltas equal
	 * to the cumulative counts.
	 */
	private double prevSUH = 0;
	private double prevSUB = 0;
	private double prevUH = 0;
	private double prevUB = 0;
	private double prevS = 0;
	private double defValue = -1;
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the CDB info message in computeMeasures.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
	/**
	 * Stays true until version detail with at least three entries is obtained, so the Data Guard
	 * and version checks run again on every call until then.
	 */
	private boolean isInitCheckNeeded = true;
	public boolean isOracleOnCloud = false;
	public OraRollbackTest(String []args){
		super(args);

		// Matches the two values placed in the list passed to addNewMeasure.
		setMeasureCount(2);//2 measures
		userName = getValueForParam("username");
		if(userName == null){
			userName = getValueForParam("user");
		}
		userPasswd = getValueForParam("password");
		oraSid = getValueForParam("info");	
		if(oraSid == null){
			oraSid =getValueForParam("oracle_sid");
		}
		String cloudHosted=null ;
		cloudHosted = getValueForParam("cloud_hosted");
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = "";
		}
		if(userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")){
			userPasswd = "";
		}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")){
			oraSid = "";
		}	
		// Any casing of "true", "yes" or "y", after trimming, marks the database as cloud hosted,
		// and then setSid is not called.
		if(cloudHosted!=null){
			if(cloudHosted.trim().equalsIgnoreCase("true")||cloudHosted.trim().equalsIgnoreCase("yes")||cloudHosted.trim().equalsIgnoreCase("y")){
				isOracleOnCloud=true; 
			}
		}
		if(!isOracleOnCloud){
			setSid(oraSid);
		}
		isNewDynamicInfoTest = true;
		if(isPassive){
			defValue = -5;
		}
		queryStmt = "select class, count from v$waitstat where class in ('system undo header', 'system undo block', 'undo header', 'undo block')";
		queryStmt1 =  "SELECT sum(value) FROM V$SYSSTAT WHERE name in ('db block gets', 'consistent gets')";
	}

	@Override
	public void computeMeasures(Hashtable params) {
		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);

			// Index 0 holds the major version as an Integer and index 1 "true" for a CDB. With
			// fewer than three entries an error is logged and the check stays pending.
			if (oracleVersionDetail != null && oracleVersionDetail.size() > 2) {
				int oracleVersion = ((Integer) oracleVersionDetail.get(0)).intValue();
				String cdb = (String) oracleVersionDetail.get(1);
				if (cdb.equalsIgnoreCase("true")) {
					isCDB = true;
				}

				if (oracleVersion >= 12) {
					isOracle12c = true;
					// The multitenant flag is read only for version 12 or later, so older
					// databases stay non-multitenant.
					String multitenant = (String) oracleVersionDetail.get(2);
					if(multitenant.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				}//end of  if (oracleVersion >= 12) 
				isInitCheckNeeded = false;
			} else {
				logToErrorFile("Error  :", entity,
						"Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
			} //end of  if (oracleVersionDetail != null && oracleVersionDetail.size() > 2)
		}
        if(isDataguardEnabled){				
			Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);			
			if (dataGuardStatus != null && dataGuardStatus.size() != 0) {
				// The status list is keyed by reportingName:oraSid, with the role at index 2 and
				// the database status at index 3.
				ArrayList al_dataGuardStatus = (ArrayList) dataGuardStatus.get(reportingName + ":" + oraSid);
				
				if (al_dataGuardStatus != null && al_dataGuardStatus.size() > 0) {
					String role = (String) al_dataGuardStatus.get(2);
					String databaseStatus = (String) al_dataGuardStatus.get(3);
					// Returns without a measure and without touching the previous counters.
					if(!role.equalsIgnoreCase("PRIMARY") && databaseStatus.equalsIgnoreCase("MOUNTED"))
						return ;
				}//ended if(al_dataGuardStatus.size()>0)
			}//ended if(dataGuardStatus!=null && dataGuardStatus.size()!=0)
		}//end if isDataGuard enabled
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		double SUH = 0;
		double SUB = 0;
		double UH = 0;
		double UB = 0;
		double S = 0;
		try{

			if(isMultitenantDb){			
				if(isCDB) {
					// Logs when the counter is 0 or has passed 3. Trace: 0 logs and becomes 1,
					// then runs at 1, 2 and 3 stay silent, and 4 logs and resets, so the message
					// appears once every four runs.
					if(msgLogCounter > 3 || msgLogCounter == 0) {
						logToErrorFile("INFO","OraRollbackTest doesnot run for CDB : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
						msgLogCounter = 0;
					}
					msgLogCounter++;
					return;
				}
				// A multitenant non-CDB is reached through a service connection and all others
				// through a plain connection.
				conn = ConnectionManager.getOraServiceConn(entity,targetHost, portNo, oraSid, userName, userPasswd, debug);
			}else{
				conn = ConnectionManager.getConnection(entity,targetHost, portNo, oraSid, userName, userPasswd, debug);
			}
			if (conn == null){
				logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost+" reportingName :" + reportingName+" Port :" + portNo+" SID :" + oraSid);
				return;
			}	
			try{
				stmt = conn.createStatement();
			}catch(Exception e){
				logToErrorFile("Error :","OraRollbackTest Failed to Create Statement targetHost:" + targetHost+"  reportingName :" + reportingName+" Port :" + portNo+" SID :" + oraSid, e.toString());
				e.printStackTrace();
				try{if(conn != null)conn.close();}catch(Exception ex){}
				return;
			}
			rs = stmt.executeQuery(queryStmt);

			// A wait class that returns no row leaves its counter at 0.
			while(rs.next()){
                String className = rs.getString(1);
				if(className.equalsIgnoreCase("system undo header")){
					SUH = rs.getDouble(2);
				}else if(className.equalsIgnoreCase("system undo block")){
					SUB = rs.getDouble(2);
				}else if(className.equalsIgnoreCase("undo header")){
					UH = rs.getDouble(2);
				}else if(className.equalsIgnoreCase("undo block")){
					UB = rs.getDouble(2);
				}
			}			
			rs.close();			
			rs = stmt.executeQuery(queryStmt1);
			while(rs.next()){
                S = rs.getDouble(1);
			}
			// undo waits since the last run as a percentage of the block gets in the same interval
			double systemRollback;
			double userRollback;
			// If any counter is below its previous value the deltas are meaningless, so both
			// measures become -1. The previous values are still replaced below, so the next run
			// computes normally.
			if(prevSUH > SUH || prevSUB > SUB || prevUH > UH || prevUB > UB || prevS > S){
				systemRollback = -1;
				userRollback = -1;
			}else{
               double systemDelta = SUH - prevSUH + (SUB - prevSUB);
			   double userDelta = UH - prevUH + (UB - prevUB);
			   double getsDelta = S - prevS;
			   // No new gets means nothing to divide by, so both percentages are reported as 0.
			   if(getsDelta == 0){
				    systemRollback = 0;
					userRollback = 0;
			   }else{
			       // Example: SUH goes from 10 to 14 and SUB from 5 to 7, so systemDelta is 6. S
			       // goes from 1000 to 1600, so getsDelta is 600 and systemRollback is 600/600 =
			       // 1.0.
			       systemRollback = (systemDelta*100)/getsDelta;
				   userRollback = (userDelta*100)/getsDelta;
			   }
			}			
			ArrayList al = new ArrayList();
			al.add(new Double(systemRollback));
			al.add(new Double(userRollback));
			addNewMeasure(al);						
			rs.close();
            stmt.close();
			conn.close();
			// Updated only after a measure is added; an exception leaves the old values, so the
			// next interval spans both runs.
			prevS = S;
			prevSUH = SUH;
			prevSUB = SUB;
			prevUH = UH;
			prevUB = UB;

		}catch(Exception e){	
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:" + targetHost+"  reportingName :" + reportingName+" Port :" + portNo+" SID :" + oraSid, e.toString());	
			try{if(rs!=null)rs.close();}catch(Exception ex){}
			try{if(stmt != null)stmt.close();}catch(Exception ex){}
			try{if(conn != null)conn.close();}catch(Exception ex){}
			errorMsg = new String("Exception while executing  OraRollbackTest for target: " + targetHost); 
		}finally{
			// Runs on every exit from the try, including the early returns for CDB and a null
			// connection.
			try{if(rs!=null)rs.close();}catch(Exception ex){}
			try{if(stmt != null)stmt.close();}catch(Exception ex){}
			try{if(conn != null)conn.close();}catch(Exception ex){}
		}
	}

	/**
	 * Runs one measurement with the command-line arguments and an empty parameter table.
	 */
	public static void main (String[] args){
		OraRollbackTest maio = new OraRollbackTest(args);
		Hashtable p = new Hashtable();
		maio.computeMeasures(p);
	}
}
