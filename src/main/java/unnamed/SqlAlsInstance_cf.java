/*
 * Reports which node hosts each SQL Server instance in an Always On setup, taken from
 * sys.dm_hadr_instance_node_map. Each measure row is keyed by node name and carries the instance
 * name. The constructor prepares the connection option string and properties once. Each
 * computeMeasures run passes the same two cached gates: a major version above 10, then
 * IsHadrEnabled equal to 1. It then opens a new connection, checks server uptime and reads the
 * map. Failing to connect or to create a statement sets configError.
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

public class SqlAlsInstance_cf extends GenericTest {
	
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties ;
	/**
	 * The version gate is cached here. It is only marked done when version details come back, so
	 * an empty lookup is retried on the next run.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	/* always on related testing */
	private boolean isAlwysOnValidTest = false;
    private boolean alwysOnCheckDone = false;
    /**
     * These flags keep each info message to a single appearance per object.
     */
    private boolean isAlwysOnMsgLogged = false;
    private int timeoutSecs = 120;

	public SqlAlsInstance_cf(String[] params) {
		super(params);
		setMeasureCount(2);
		setConfigInfoTestFlag(true);
		
		user		= getValueForParam("user");
		passwd		= getValueForParam("password");
		instance 	= getValueForParam("instance");
		domain 		= getValueForParam("domain");
		ssl			= getValueForParam("ssl");
		
		// A null, "NULL" or "none" value (any case) becomes an empty string for each of these
		// parameters.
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
		// NTLMv2 is on only for true, yes or y, trimmed and in any case.
		if (ntlmString != null && (ntlmString.trim().equalsIgnoreCase("true") || ntlmString.trim().equalsIgnoreCase("yes") || ntlmString.trim().equalsIgnoreCase("y"))){
			isNTLMv2 = true;
		}else{
			isNTLMv2 = false;
		}		
		// Only y or yes are mapped to "true"; other values, including null, reach
		// ConnectionManager unchanged.
		if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
			ssl = "true";
		}		
		
		String toSec = getValueForParam("timeout(seconds)");
		if(toSec == null || toSec.equalsIgnoreCase("NULL") || toSec.equalsIgnoreCase("none")) {
			toSec = "120";
		}
		// Values that do not parse as an integer, such as "30s", fall back to 120 seconds.
		try {
		 timeoutSecs = Integer.parseInt(toSec);		
		} catch(Exception e) {
			timeoutSecs = 120;
		}
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// The option string and properties built here are reused by every version lookup and
		// connection this object makes.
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
				// The major version is the text before the first dot: "12.0.2000.8" gives 12 and
				// passes, while "10.0.1600" gives 10 and fails.
				prodSeries=prodSeries.substring(0, prodSeries.indexOf("."));
				double mssqlverno=Integer.parseInt(prodSeries);
				if (mssqlverno > 10){
					isvalidTest = true;
				}else{
					isvalidTest = false;
				}
				validCheckDone = true;
			}else{
				// The version check stays undone, so it is attempted again on the next run.
				return;
			}	
		}
		if (!isvalidTest){
			if (!isMessageLogged){
				isMessageLogged = true;
				logToErrorFile("Info :", " SqlAlsInstance_cf support from MsSql server 2012 onwards ",targetHost);
			}
			return;
		}
		//SQL CONNECTION ESTABLISH
		con = ConnectionManager.getConnection(entity, targetHost,useoption,infoProperties,debug,timeoutSecs);
		// Unlike the version gate, a missing connection is flagged as configError.
		if(con == null){
			configError = true;
			return;
		}
		
		try {
			stmt = con.createStatement();
		} catch(Exception e) {
			e.printStackTrace();
			closeStmt(stmt);
			closeConn( con );
			configError = true;
			return ;
		}
		//check for Availability groups enabled or not 
		double isEnabled = -5.0d;
		/* Enabled check only for one time execution */
		if (!alwysOnCheckDone && isvalidTest){
			try{	
				String mssqlquery="";
				mssqlquery = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,"
						 +"CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
				rs = stmt.executeQuery(mssqlquery);
				// Only the IsHadrEnabled column is read; with several rows the last non-empty one
				// decides, and text that does not parse becomes -5.
				while (rs.next()){
					String strIsEnabled = rs.getString(1);
					if (strIsEnabled != null && strIsEnabled.length() > 0){
						isEnabled = stringToDouble(strIsEnabled);
					}
				}
				rs = null;
			}catch(Exception e){
				logToErrorFile("Error :", " SqlAlsInstance_cf Always on availability check query " ,e.toString());
				e.printStackTrace();
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
				return;
			}
			// Only an exact 1 enables the test; 0 or null disable it for this object. A failed
			// query is tried again on the next run.
			if (isEnabled == 1.0d){
				isAlwysOnValidTest = true;
		    }else{
		    	isAlwysOnValidTest = false;
		    }
			alwysOnCheckDone = true;
		}
		// After a failed Always On gate, every run closes its new connection and leaves here.
		if (!isAlwysOnValidTest && isvalidTest){
			/*AlwaysOn testing message logged once*/ 
			if (!isAlwysOnMsgLogged){
				isAlwysOnMsgLogged = true;
				logToErrorFile("Info :", " SqlAlsInstance_cf support AlwaysOn Enabled MsSql server 2012 and Above versions Only ",targetHost);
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
			// DateDiff with SS returns seconds despite the alias; the last row's value is kept.
			sql = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				msqlStartTime = rs.getString(1);
				dbuptimeMins = stringToDouble(msqlStartTime);
			}
			closeRs(rs);
			// Seconds are multiplied by 1000 before the comparison: 120 seconds gives 120000,
			// which is at or below a measurePeriod of 300000, so the run is skipped with
			// configError. The finally block still runs.
			if ( (dbuptimeMins * 1000) <= measurePeriod){
				closeStmt(stmt);
				closeConn(con);
				configError = true;
				return;
			}
			sql = "select instance_name,node_name from sys.dm_hadr_instance_node_map";
			rs = stmt.executeQuery(sql);
			while (rs.next()){
				ArrayList<String> alColResult = new ArrayList<String>();
				String instance_name=rs.getString(1);
				String node_name=rs.getString(2);
				
				// Null, empty or "none" names are reported as "-".
				if(instance_name== null || instance_name.length() == 0 || instance_name.equalsIgnoreCase("none")) { 
					instance_name = "-";
				}
				if(node_name == null || node_name.length() == 0 || node_name.equalsIgnoreCase("none")) { node_name = "-"; }
				alColResult.add(instance_name);
				// The node name is the row descriptor and the instance name is the single value.
				addNewMeasure(node_name,alColResult);
			}
		} catch (Exception e){
			e.printStackTrace();
			// A failure in either query marks configError, and the finally block releases any
			// remaining resources.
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
	 * Parses the text as a double and falls back to -5 on any failure, including null: "0" gives
	 * 0.0 and "yes" gives -5.0.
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
	 * Close errors are swallowed. The null assignment affects only the parameter, not the caller's
	 * variable.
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
	 * Statement close failures are printed and not propagated.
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
	 * Runs a single pass from command-line parameters with an empty preprocessing table.
	 */
	public static void main(String[] args){
		Hashtable pptTable = new Hashtable();
		new SqlAlsInstance_cf(args).computeMeasures(pptTable);
	}
}
