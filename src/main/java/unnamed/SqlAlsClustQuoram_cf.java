/*
 * Reports the quorum of the cluster behind a SQL Server Always On setup, one measure row of three
 * text values per row of sys.dm_hadr_cluster. The constructor normalises the connection parameters
 * and builds the option string and properties once. Each computeMeasures call then opens a fresh
 * connection through ConnectionManager. Two gates held in fields run before any measuring: a
 * server major version above 10, and the IsHadrEnabled server property equal to 1. Once a gate is
 * decided it is reused on later runs, and a recently restarted server skips the run and sets
 * configError.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class SqlAlsClustQuoram_cf extends GenericTest {
	
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties ;
	/**
	 * isvalidTest holds the version gate. validCheckDone stays false while no version details come
	 * back, so the lookup is retried on the next run.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	/**
	 * Each message flag makes its info message appear once per object, not once per run.
	 */
	private boolean isMessageLogged = false;
	private boolean isAlwysOnValidTest = false;
	private boolean alwysOnCheckDone = false;
	private boolean isAlwysOnMsgLogged = false;
	private int timeoutSecs = 120;

	public SqlAlsClustQuoram_cf(String[] params) {
		super(params);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		
		// Any of these values that is null, "NULL" or "none" (any case) is replaced by an empty
		// string below.
		user		= getValueForParam("user");
		passwd		= getValueForParam("password");
		instance 	= getValueForParam("instance");
		domain 		= getValueForParam("domain");
		ssl			= getValueForParam("ssl");
		
		if (user == null || user.equalsIgnoreCase("NULL")|| user.equalsIgnoreCase("none")){
			user="";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")){
			passwd="";
		}
		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")){
			instance="";
		}
		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
		     domain = "";
		}
		String ntlmString = getValueForParam("isntlmv2");
		// Only true, yes or y, trimmed and in any case, turn NTLMv2 on; anything else, including a
		// missing value, leaves it off.
		if (ntlmString != null && (ntlmString.trim().equalsIgnoreCase("true") || ntlmString.trim().equalsIgnoreCase("yes") || ntlmString.trim().equalsIgnoreCase("y"))){
			isNTLMv2 = true;
		}else{
			isNTLMv2 = false;
		}		
		// Only y or yes are rewritten to "true"; other values, including null, are passed on
		// unchanged.
		if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
			ssl = "true";
		}		
		
		String toSec = getValueForParam("timeout(seconds)");
		if(toSec == null || toSec.equalsIgnoreCase("NULL") || toSec.equalsIgnoreCase("none")) {
			toSec = "120";
		}	
		// A missing value or one that is not an integer, such as "2m", falls back to 120 seconds.
		try {
		 timeoutSecs = Integer.parseInt(toSec);		
		} catch(Exception e) {
			timeoutSecs = 120;
		}
		
		// The host is normalised before use, and the option string and properties built here are
		// reused by every later version lookup and connection.
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo,ssl, isNTLMv2, domain, debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
	}
	
	@Override
	public void computeMeasures(Hashtable passiveMeasurePreProcessingTable) {
		Statement stmt           = null;
		Connection con           = null;
		ResultSet rs             = null;
	
		//check for valid test or not
		if (!validCheckDone){
			HashMap hmVersionDetails = ConnectionManager.getVersion(entity, targetHost,useoption, infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
			if(hmVersionDetails!=null && hmVersionDetails.size()>0){
				String prodSeries=(String) hmVersionDetails.get("productSeries");
				// The major version is the text before the first dot: "11.0.2100.60" gives 11,
				// which passes the test below, while "10.50.1600" gives 10 and fails.
				prodSeries=prodSeries.substring(0, prodSeries.indexOf("."));
				double mssqlverno=Integer.parseInt(prodSeries);
				if (mssqlverno > 10){
					isvalidTest = true;
				}else{
					isvalidTest = false;
				}
				validCheckDone = true;
			}else{
				// Returns without setting validCheckDone, so the next run asks for the version
				// again.
				return;
			}	
		}
		if (!isvalidTest){
			if (!isMessageLogged){
				isMessageLogged = true;
				logToErrorFile("Info :", " SqlAlsClustQuoram_cf support from MsSql server 2012 onwards ",targetHost);
			}
			return;
		}
		//SQL CONNECTION ESTABLISH
		con = ConnectionManager.getConnection(entity, targetHost,useoption,infoProperties,debug,timeoutSecs);
		if(con == null){
			return;
		}
		try {
			// If no statement can be created, the connection is closed and the run ends without
			// measures.
			stmt = con.createStatement();
		} catch(Exception e) {
			e.printStackTrace();
			closeConn(con);
			return ;
		}
		//check for Availability groups enabled or not 
		double isEnabled = -5.0d;
		// The Always On check runs once per object; an empty query leaves isEnabled at -5, so the
		// test stays disabled until a new instance is created. A failed query is tried again on
		// the next run.
		if (!alwysOnCheckDone && isvalidTest){
			try{	
				String mssqlquery="";
				mssqlquery = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,"
						 +"CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
				rs = stmt.executeQuery(mssqlquery);
				// Only the first column is read. With several rows the last non-empty value wins,
				// and text that does not parse becomes -5 through stringToDouble.
				while (rs.next()){
					String strIsEnabled = rs.getString(1);
					if (strIsEnabled != null && strIsEnabled.length() > 0){
						isEnabled = stringToDouble(strIsEnabled);
					}
				}
				rs = null;
			}catch(Exception e){
				logToErrorFile("Error :", " SqlAlsClustQuoram_cf Always on availability check query " ,e.toString());
				e.printStackTrace();
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
				return;
			}
			if (isEnabled == 1.0d){
				isAlwysOnValidTest = true;
		    }else{
		    	isAlwysOnValidTest = false;
		    }
			alwysOnCheckDone = true;
		}
		// Once the Always On gate has failed, every later run opens a connection, closes it and
		// returns here, and logs the message only the first time.
		if (!isAlwysOnValidTest && isvalidTest){
			if (!isAlwysOnMsgLogged){
				isAlwysOnMsgLogged = true;
				logToErrorFile("Info :", " SqlAlsClustQuoram_cf support AlwaysOn Enabled MsSql server 2012 and Above versions Only ",targetHost);
			}
			closeStmt(stmt);
			closeConn(con);
			return;
		}
		//Normal Execution
		try {
			String  sql="";
			String msqlStartTime = "";
			double  dbuptimeMins = 0;
			// DateDiff with SS yields seconds despite the column alias, and the loop keeps the
			// value of the last row.
			sql = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				msqlStartTime = rs.getString(1);
				dbuptimeMins = stringToDouble(msqlStartTime);
			}
			closeRs(rs);
			// The seconds are scaled by 1000 before the comparison: an uptime of 240 seconds gives
			// 240000, so with a measurePeriod of 300000 the run is skipped and flagged as
			// configError. The finally block still runs after this return.
			if ( (dbuptimeMins * 1000) <= measurePeriod){
				closeStmt(stmt);
				closeConn(con);
				configError = true;
				return;
			}
			
			sql = "select cluster_name,quorum_type_desc, quorum_state_desc from sys.dm_hadr_cluster";
			rs = stmt.executeQuery(sql);
			while (rs.next()){
				ArrayList<String> alColResult = new ArrayList<String>();
				String cluster_name=rs.getString(1);
				String quorum_type_desc=rs.getString(2);
				String quorum_state_desc=rs.getString(3);
				
				// Null, empty or "none" values are reported as "-", so every row carries three
				// values, matching setMeasureCount(3).
				if(cluster_name == null || cluster_name.length() == 0 || cluster_name.equalsIgnoreCase("none")) { 
					cluster_name = "-";
				}
				if(quorum_type_desc == null || quorum_type_desc.length() == 0 || quorum_type_desc.equalsIgnoreCase("none")) { 
					quorum_type_desc = "-";
				}
				if(quorum_state_desc == null || quorum_state_desc.length() == 0 || quorum_state_desc.equalsIgnoreCase("none")) { 
					quorum_state_desc = "-";
				}
				
				alColResult.add(cluster_name);
				alColResult.add(quorum_type_desc);
				alColResult.add(quorum_state_desc);
					
				// Each cluster row is added as one measure row without a descriptor.
				addNewMeasure(alColResult);
			}
		} catch (Exception e){
			e.printStackTrace();
			// Any failure in the queries marks configError, and the finally block closes whatever
			// resources are still held.
			logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
			configError = true;
			return ;
		} finally{
			if (rs != null){
				closeRs(rs); 
			}
			if(stmt != null){
				closeStmt(stmt);
			}
			if(con != null){
				closeConn(con);
			}
		}
	}
	/**
	 * Returns the parsed value, or -5 when parsing fails; a null argument also ends in -5 because
	 * its exception is caught. For example "1" gives 1.0 and "abc" gives -5.0.
	 */
	public double stringToDouble(String strValue){
		double doubleValue = -5d;
		try{
			doubleValue = Double.parseDouble(strValue);
		}catch(Exception e){
			doubleValue = -5.0d;
		}
		return doubleValue;
	}
	/**
	 * Close failures are ignored. Setting the parameter to null changes only this method's copy,
	 * so the caller's variable keeps its reference.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null ;
			} catch (Exception e) { }
		}
	}
	/**
	 * Errors and throwables from closing are printed and not rethrown.
	 */
	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null ;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	private void closeConn(Connection con) {
		try {
			if(con != null){
				con.close();
				con = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	/**
	 * Runs one measurement pass built from command-line parameters, with an empty preprocessing
	 * table.
	 */
	public static void main(String[] args){
		Hashtable pptTable = new Hashtable();
		new SqlAlsClustQuoram_cf(args).computeMeasures(pptTable);
	}
}
