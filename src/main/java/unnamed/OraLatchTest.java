/*
 * Samples the cumulative gets, misses, immediate gets and immediate misses of the 'redo
 * allocation' and 'redo copy' latches from v$latch. For each latch it reports the miss percentage
 * and the immediate miss percentage for the interval since the previous poll. The constructor
 * resolves credentials and SID from parameters, and each computeMeasures call is one poll. A poll
 * first learns the Oracle version and Data Guard setting, then skips mounted non-primary databases
 * and pluggable databases. The four prev* tables carry counters between polls and are emptied
 * after any exception, so the next poll starts from a fresh baseline.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraLatchTest extends GenericTest{

    private String oraSid,userName,userPasswd;
    /**
     * Columns are read by position 1 to 5, so the select-list order must match the
     * getString/getDouble calls in computeMeasures.
     */
    private static String queryStmt="SELECT name,gets,misses,immediate_gets,immediate_misses " + " FROM v$latch WHERE name IN ('redo allocation','redo copy')" ;
	/**
	 * Each of the four tables maps a latch name to its cumulative counter from the previous poll;
	 * a missing key means there is no baseline yet.
	 */
	private Hashtable prevGets = new Hashtable();
	private Hashtable prevMisses = new Hashtable();
	private Hashtable prevImmGets = new Hashtable();
	private Hashtable prevImmMisses = new Hashtable();
	/**
	 * Reported for a percentage that cannot be computed, which happens on the first poll of a
	 * latch or when a counter went down.
	 */
	private double defValue=-5.0;
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Counts skipped PDB polls so the INFO message is written only once every four calls.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until version detail is found, so the version and Data Guard checks repeat on
     * every poll until then.
     */
    private boolean isInitCheckNeeded = true;
    public boolean isOracleOnCloud = false;
    public static void main(String args[]){
    new OraLatchTest(args).computeMeasures(new Hashtable());
    }
    /**
     * Username falls back from "username" to "user", and the SID from "info" to "oracle_sid";
     * null, "NULL" or "none" (any case) become empty strings.
     */
    public OraLatchTest(String args[])
    {
        super(args);
        setMeasureCount( measureCount );
        userName = getValueForParam("username");
        if (userName == null)
        	userName = getValueForParam("user");

        userPasswd = getValueForParam("password");
        oraSid = getValueForParam("info");
        // Fall back to the oracle_sid parameter when info is not given
        if(oraSid == null)
        	oraSid = getValueForParam("oracle_sid");
        
        String isOracleOnCloudArg = getValueForParam("cloud_hosted");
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
        // Only "true", "yes" or "y", trimmed and in any case, mark the database as cloud hosted,
        // and a cloud-hosted database does not get setSid here.
        if(isOracleOnCloudArg!=null && (isOracleOnCloudArg.trim().equalsIgnoreCase("true") || isOracleOnCloudArg.trim().equalsIgnoreCase("yes") || isOracleOnCloudArg.trim().equalsIgnoreCase("y")))
			isOracleOnCloud = true;
        
        if(!isOracleOnCloud)
		{
        	setSid(oraSid);
		}
        isNewDynamicInfoTest = true;
       
        if(isPassive){
        	defValue=-5.0;
        }
    }

    public void computeMeasures(Hashtable sysMeasures)
    {
    	if(isInitCheckNeeded){
    		isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
    		ArrayList dataList=new ArrayList();
    		ArrayList OracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
    		// Three entries are read. Index 0 is the major version as an Integer, index 1 the CDB
    		// flag, and index 2 the multitenant flag, which is only looked at for version 12 or
    		// later. With fewer entries the error is logged and the whole check is retried on the
    		// next poll.
    		if(OracleVersionDetail != null && OracleVersionDetail.size() > 2){
    		int version = (Integer)OracleVersionDetail.get(0);
    		String isCDBStr = (String)OracleVersionDetail.get(1);
    		if(isCDBStr.equalsIgnoreCase("true")){
    			isCDB = true;
    		}
    		if(version >=12){
    			isOracle12c = true;
    			if(((String)OracleVersionDetail.get(2)).equalsIgnoreCase("true")){
        			isMultitenantDb = true;
        		}
    		}
    		isInitCheckNeeded =  false;
    		} else {
    			logToErrorFile("Error  :",  entity,  "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
    		}
    	}
    	// With Data Guard on, a database whose role (index 2 of its status list) is not PRIMARY
    	// and whose open mode (index 3) is MOUNTED is skipped for this poll.
    	if(isDataguardEnabled){
			Hashtable dataGuardHistoryHash=null;
			dataGuardHistoryHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName, userPasswd, debug, reportingName);
			
			if(dataGuardHistoryHash !=null && dataGuardHistoryHash.size() !=0){
		    	ArrayList dataGuardHistoryList = (ArrayList)dataGuardHistoryHash.get(reportingName+":"+oraSid);
		    	if(dataGuardHistoryList !=null && dataGuardHistoryList.size()>0) {
		    		String databaseRole=(String) dataGuardHistoryList.get(2);
		        	String openMode =(String) dataGuardHistoryList.get(3);  
		        	if(!databaseRole.equalsIgnoreCase("PRIMARY")&&openMode.equalsIgnoreCase("MOUNTED")){
		        		return;
		        	}
		    	} 
			}
    	}
        ResultSet rs = null;
        Connection conn = null;
        Statement stmt = null;
        ArrayList measures = null;
        // A multitenant database that is not the CDB root is skipped. Through msgLogCounter the
        // message is logged on calls 1, 5, 9 and so on: it logs at 0, counts up to 4, then logs
        // again and restarts.
        if(isMultitenantDb && !isCDB){
    		// This test does not run for a PDB of a multitenant database
    		if(msgLogCounter>3 || msgLogCounter == 0){
    			logToErrorFile("INFO", "OraLatchTest doesnot run for PDB : ", "targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
    			msgLogCounter=0;
    		}
    		msgLogCounter++;
    		return;
    	}
		
		try
		{
			double gets,misses,immGets,immMisses,getsDelta,missesDelta,immGetsDelta,immMissesDelta, missPct, immMissPct;
			String latchType;
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName ,  userPasswd,  debug);
			// A null connection is only logged; no measures are added and the history tables are
			// kept for the next poll.
			if (conn == null){
            	logToErrorFile("Error  :",  entity,  "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			}else{
				// If no statement can be created, the connection is closed and the poll ends
				// without touching the history.
				try {
					stmt = conn.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :",  "OraLatchTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid, e.toString() );
					e.printStackTrace();
					try {
                        if (conn != null) 
                        {
                        	conn.close();
                        }
                    } catch (Exception ex) {
                    }
					return;
				}
				
				rs = stmt.executeQuery(queryStmt);
				while (rs.next())
				{
					latchType=rs.getString(1);
					gets=rs.getDouble(2);
					misses =rs.getDouble(3);
					immGets=rs.getDouble(4);
					immMisses=rs.getDouble(5);
					// Deltas start at -5.0, meaning there is no usable interval. They become real
					// only when a previous counter exists and the new value is not lower, so a
					// counter that dropped reads as -5.0 for one poll.
					getsDelta=-5.0;
					missesDelta=-5.0;
					immGetsDelta=-5.0;
					immMissesDelta=-5.0;
					missPct=defValue;
					immMissPct=defValue;

					if(prevGets.containsKey(latchType)){
						getsDelta=gets- ((Double)prevGets.get(latchType)).doubleValue();
						getsDelta=getsDelta<0.0?-5.0:getsDelta;
						
					}
					if(prevMisses.containsKey(latchType)){
						missesDelta=misses- ((Double)prevMisses.get(latchType)).doubleValue();
						missesDelta=missesDelta<0.0?-5.0:missesDelta;
						
					}
					if(prevImmGets.containsKey(latchType)) {
						immGetsDelta=immGets-((Double)prevImmGets.get(latchType)).doubleValue();
						immGetsDelta=immGetsDelta<0.0?-5.0:immGetsDelta;
						
					}
					if(prevImmMisses.containsKey(latchType)) {
						immMissesDelta=immMisses-((Double)prevImmMisses.get(latchType)).doubleValue();
						immMissesDelta=immMissesDelta<0.0?-5.0:immMissesDelta;
						
					}

					// Miss percentage is interval misses over interval gets. For example, previous
					// 1000 gets and 10 misses and now 1500 and 15 give 5*100/500 = 1.0. Zero new
					// gets gives 0.0 instead of dividing by zero.
					if(getsDelta>=0.0 && missesDelta>=0){
						if(getsDelta>0.0){
							missPct=missesDelta*100.0/getsDelta;
						}else{
							missPct=0.0;
						}
						
					}
					// Immediate miss percentage uses immediate gets plus immediate misses as the
					// denominator: 90 gets and 10 misses in the interval give 10*100/100 = 10.0,
					// and both zero gives 0.0.
					if(immGetsDelta>=0.0 && immMissesDelta>=0){
						double sumhits = immGetsDelta+immMissesDelta;
						if(sumhits>0.0){
							immMissPct=immMissesDelta*100.0/sumhits;
						}else{
							immMissPct=0.0;
						}
						
					}
					// One measure row per latch, keyed by its name, with the miss percentage first
					// and the immediate miss percentage second.
					measures = new ArrayList();
					measures.add(new Double(missPct));
					measures.add(new Double(immMissPct));
					addNewMeasure(latchType,measures);
					// Raw counters are stored after the measure is added, even when a delta was
					// negative, so the next poll measures from this sample.
					prevGets.put(latchType,new Double(gets));
					prevMisses.put(latchType,new Double(misses));
					prevImmGets.put(latchType,new Double(immGets));
					prevImmMisses.put(latchType,new Double(immMisses));
					
				}
				
				rs.close();
				stmt.close();
				conn.close();
			}

		 }catch(Exception ex) {
			 ex.printStackTrace();
	         logToErrorFile("Error  :",  entity,  "ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
			if(rs!=null){
				try{
					rs.close();
				}catch(Exception e){}
				
			}
			if(stmt!=null){
				try{
					stmt.close();
				}catch(Exception ce){}
			}
			if(conn!=null){
				try{
					conn.close();
				}catch(Exception ce){}
			}
			  
			// Dropping all history means the next successful poll reports defValue for every
			// latch, as on a first run.
			prevGets = new Hashtable();
			prevMisses= new Hashtable();
			prevImmGets = new Hashtable();
			prevImmMisses = new Hashtable();
			errorMsg=new String("Exception while executing  OraLatchTest for target: "+targetHost);
		 }finally {
				
				// Runs on every exit from the try, including the early return after a failed
				// createStatement; each close is wrapped separately so one failing close does not
				// skip the rest.
				if(rs!=null){
					try{
						rs.close();
					}catch(Exception e){}
					
				}
				if(stmt!=null){
					try{
						stmt.close();
					}catch(Exception ce){}
				}
				if(conn!=null){
					try{
						conn.close();
					}catch(Exception ce){}
				}
		}

	}

}
