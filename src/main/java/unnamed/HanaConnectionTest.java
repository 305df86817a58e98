/*
 * Counts client connections to one HANA host per user from m_connections and reports per-user and
 * total figures. On the first calls ConnectionManager is asked for the host's details under the
 * key "reportingName:targetHost:portNo"; once found, the host name is cached and the lookup stops,
 * and until then each call logs and returns with no measures. Each run then takes a connection
 * from ConnectionManager, runs a query filtered on that host, aggregates the rows into a per-user
 * table of [connections, idle, running, uptime] and closes everything in finally.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

////////////////////////////////
///   SAP Hana DB CC Script  ///
////////////////////////////////
public class HanaConnectionTest extends GenericTest {
	private static final int CONNECTION_MEASURE_COUNT = 4;
	
	private String userName ="";
	private String password ="";
	private String showUser = "YES";
	private String hostNameToFilter = "";
	/**
	 * Stays true until a host name is found, so the lookup is retried on every call until it
	 * succeeds.
	 */
	private boolean checkHostName = true;
	
	public HanaConnectionTest (String[] args){
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		
        userName = getValueForParam("user");
        password = getValueForParam("password"); 
        showUser = getValueForParam("showUser");
        
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) 
        	userName = "";
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) 
        	password = "";
        
        // Per-user measures are shown unless showUser is explicitly set to something other than
        // YES, TRUE or Y.
        if (showUser == null || showUser.equalsIgnoreCase("NULL") || showUser.equalsIgnoreCase("none")) 
        	showUser = "YES";
        
	}
	
	@Override
	public void computeMeasures(Hashtable labelTable) {
		
		
		if(checkHostName){
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			ArrayList dbDetails = ConnectionManager.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);
			if(dbDetails != null && dbDetails.size() > 0){
				// The first detail entry is the host name; it is lowercased and trimmed to match
				// the lower(host) comparison in the query.
				hostNameToFilter = (String)dbDetails.get(0);			
				hostNameToFilter = hostNameToFilter.toLowerCase().trim(); //For filtering the host
				checkHostName = false;
			}else{
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:"+ targetHost + " reportingName :" +reportingName+" Port :"+portNo);
				return;
			}
		}
		
		System.out.println(entity + " ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :" +reportingName+" Port :"+portNo);
		
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		String qSel = "", connUser="", conn_status="";
		String conn_stime = "", current_timestamp = "";
		
		double uptime = 0;
		
		Hashtable user_count = new Hashtable();
		ArrayList inLi = null;
		
		StringBuffer strB = new StringBuffer();
		strB.append("select user_name, connection_status, to_char(start_time,'YYYY/MM/DD HH24:MI:SS') start_time,");
		strB.append("  to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS') as system_time ,");
		strB.append(" seconds_between (start_time,current_timestamp) uptime_sec from m_connections ");
		// Only rows with positive connection_id and client_pid are counted.
		strB.append("where connection_id > 0 and client_pid > 0 and lower(host)=? ");
		strB.append("order by start_time,user_name ");
		
		qSel = strB.toString();
		System.out.println(entity + "==>Query:"+qSel + " targetHost :"+targetHost+" reportingName :" +reportingName+" Port :"+portNo);
		
		try{
			conn = ConnectionManager.getConnection(entity, targetHost,portNo,userName,password,debug);
			if(conn == null){
				logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+" reportingName :" +reportingName+" Port :"+portNo);
				return;
			}
			
			try{
				stmt = conn.prepareStatement(qSel);
				// The host name is bound as a parameter rather than concatenated into the SQL
				// text.
				stmt.setString(1, hostNameToFilter);
			}catch(Exception e){
				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :" +reportingName+" Port :"+portNo, e.toString());
				closeSt(stmt);
				closeConn(conn);
				e.printStackTrace();
				return;
			}
				
			
			rs = stmt.executeQuery();
			
			while(rs.next()){
				
			connUser = rs.getString(1);
			conn_status = rs.getString(2);
			// connection_status must be non-null; a null here throws into the generic catch, so
			// that run adds no measures.
			conn_status = conn_status.toUpperCase();
			
			conn_stime = rs.getString(3);
			current_timestamp = rs.getString(4);
			// Uptime in seconds; null, "none" or unparseable text counts as 0.
			uptime = getDoubleValue(rs.getString(5));
			
			// Each row replaces the user's list with an updated copy; a status other than IDLE or
			// RUNNING raises only the connection count. Uptime is kept from the user's first row,
			// which, because rows are ordered by start_time, is their oldest connection: rows IDLE
			// 500 s then RUNNING 120 s give [2, 1, 1, 500].
			if(user_count.containsKey(connUser)){
				inLi = (ArrayList)user_count.get(connUser);
				double noOfConn = ((Double)inLi.get(0)).doubleValue();
				double noOfIdleConn = ((Double)inLi.get(1)).doubleValue();
				double noOfRuningConn = ((Double)inLi.get(2)).doubleValue();
				double tuptime = ((Double)inLi.get(3)).doubleValue();
				
				ArrayList inLi1 = new ArrayList();
				inLi1.add(new Double(noOfConn + 1));
				if(conn_status.equalsIgnoreCase("IDLE"))
					inLi1.add(new Double(noOfIdleConn + 1));
				else inLi1.add(new Double(noOfIdleConn));
				
				if(conn_status.equalsIgnoreCase("RUNNING"))
					inLi1.add(new Double(noOfRuningConn +1));
				else inLi1.add(new Double(noOfRuningConn));
				
				inLi1.add(new Double(tuptime));
				
				user_count.put(connUser, inLi1);
				
			}else{
				ArrayList inLi1 = new ArrayList();
				inLi1.add(new Double(1));
				
				if(conn_status.equalsIgnoreCase("IDLE"))
					inLi1.add(new Double(1));
				else inLi1.add(new Double(0));
				
				if(conn_status.equalsIgnoreCase("RUNNING"))
					inLi1.add(new Double(1));
				else inLi1.add(new Double(0));
				
				inLi1.add(new Double(uptime));
				
				user_count.put(connUser, inLi1);
			}
			
		}
			
		// Totals sum the three counts over all users while uptime takes the largest per-user
		// value: A [2,1,1,500] and B [1,0,1,900] give Total [3,1,2,900].
		double tnoOfConn = 0, tnoOfIdleConn = 0, tnoOfRuningConn = 0, tuptime = 0;
		
		if (user_count != null) {
			Enumeration ek = user_count.keys();
			while (ek.hasMoreElements()) {
				String key = (String) ek.nextElement();
				ArrayList inLi1 = new ArrayList();
				inLi1 = (ArrayList)user_count.get(key);
				
				tnoOfConn = tnoOfConn + ((Double)inLi1.get(0)).doubleValue();
				tnoOfIdleConn = tnoOfIdleConn + ((Double)inLi1.get(1)).doubleValue();
				tnoOfRuningConn = tnoOfRuningConn +((Double)inLi1.get(2)).doubleValue();
				
				double cuptime = ((Double)inLi1.get(3)).doubleValue();
				
				if(tuptime < cuptime)
					tuptime = cuptime;
				
				// Hashtable enumeration order is unspecified, so per-user measures are added in no
				// fixed order.
				if(showUser.equalsIgnoreCase("YES") || showUser.equalsIgnoreCase("TRUE") || showUser.equalsIgnoreCase("Y")){
					addNewMeasure(key, inLi1);
					System.out.println("[ " + entity + " ] info====>  " + key + "  value===>  " + inLi1);
				}	
			}	
		}
		
		inLi = new ArrayList();
		inLi.add(new Double(tnoOfConn));
		inLi.add(new Double(tnoOfIdleConn));
		inLi.add(new Double(tnoOfRuningConn));
		inLi.add(new Double(tuptime));
		
		System.out.println("Total measures  "+inLi);	
		// Total is always added once the rows are read, as [0,0,0,0] when the host has no matching
		// connections.
		addNewMeasure("Total", inLi);
	
		}catch(SQLException e){
			logToErrorFile("ERROR :", entity+" SQL Error in computeMeasures targetHost :"+targetHost+" reportingName :" +reportingName+" Port :"+portNo,e.toString());
			System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :" +reportingName+" Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();
		}catch(Exception e){
			logToErrorFile("ERROR :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :" +reportingName+" Port :"+portNo,e.toString());
			System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :" +reportingName+" Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();
		}finally{
			try{
			closeRs(rs);
			closeSt(stmt);
			closeConn(conn);
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 for null, empty, "none" in any case or unparseable text; other input is trimmed
	 * first, so " 42 " gives 42.0.
	 */
	private double getDoubleValue(String strVal){
		double value = 0;
		
		if(strVal == null || strVal.length() == 0 || strVal.equalsIgnoreCase("none"))
			return value;
		
		try{
			value = Double.parseDouble(strVal.trim());
		}catch(Exception e){
			value = 0;
		}
		
		return value;
	}
	
	/**
	 * Close failures are swallowed so the finally block in computeMeasures always reaches the
	 * later closes.
	 */
	private void closeRs(ResultSet set){
		try{
			if(set !=null)
				set.close();
			set = null;
		}catch(Exception e){
			set = null;
		}
	}
	
	private void closeSt(Statement stmt){
		try{
			if(stmt !=null)
				stmt.close();
			stmt = null;
		}catch(Exception e){
			stmt = null;
		}
	}
	
	private void closeConn(Connection conn){
		try{
			if(conn !=null)
				conn.close();
			conn = null;
		}catch(Exception e){
			conn = null;
		}
	}
	
	/**
	 * Runs one collection with the command-line arguments and an empty label table.
	 */
	public static void main(String[] args) {
		HanaConnectionTest cache_test = new HanaConnectionTest(args);
		Hashtable ht = new Hashtable();
		cache_test.computeMeasures(ht);
	}
	
}
