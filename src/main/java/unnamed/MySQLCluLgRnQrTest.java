/*
 * Counts, for each available cluster node, the processlist entries that have run for at least a
 * configured number of seconds and are not sleeping. That count is reported per host, and -5 is
 * reported when a node cannot be queried. The matching rows are joined with fieldSep and kept in
 * longRunHash by host, where the detail handler reads them. freeTest empties that table between
 * cycles.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySQLCluLgRnQrTest extends EgMySQLCluBase{
	private String elapsedTime = "10";
	/**
	 * The threshold in seconds. If the parameter cannot be parsed it stays 0.0, and then any
	 * non-sleeping row with Info counts.
	 */
	private double elapsedTimeSeconds = 0.0;
    private Properties props = null;
    public Hashtable longRunHash = new Hashtable();
	
	public MySQLCluLgRnQrTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
		props = new Properties();
		// A missing value, or the text "NULL" or "none", falls back to 10 seconds.
		elapsedTime = getValueForParam("elapsedtime(seconds)");
		if(elapsedTime == null || elapsedTime.equalsIgnoreCase("NULL") || elapsedTime.equalsIgnoreCase("none")){
			elapsedTime = "10";
		}
		try{
			elapsedTimeSeconds = Double.parseDouble(elapsedTime);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// The same credentials are reused for every node connection.
		props.setProperty("user", userName);
		props.setProperty("password", password);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		System.out.println("elapsedTime :"+elapsedTime);
	   
    }
	
	
	/**
	 * When b is true, measures are printed but not uploaded.
	 */
	public void debugComputeMeasures(Hashtable allConnections, boolean b) {
		
		try {
			String printPrefix = "[debugComputeMeasures]:";
			collectMetrics();
			String url = reportingName+":"+portNo+":"+db;
			
			Hashtable clustListHash = getData(url);
			printOut(printPrefix + "clustListHash :"+clustListHash);
			if(clustListHash != null && clustListHash.size()> 0){
				if(clustListHash.containsKey("Available_Nodes")){
					
					ArrayList hostPortList = (ArrayList)clustListHash.get("Available_Nodes");
					printOut(printPrefix + "hostPortList :"+hostPortList);
					String host = "";
					String port = "";
					String key = "";
					if(hostPortList != null && hostPortList.size()> 0){
						for(int i = 0;i<hostPortList.size();i++){
							ArrayList individualList = (ArrayList)hostPortList.get(i);
							printOut("individualList :"+individualList);
							if(individualList != null && individualList.size() > 0){
								host = (String)individualList.get(0);
								port = (String)individualList.get(1);
							}
							// Each node is reached directly on its own host and port, with the
							// server time zone set to UTC.
							String mysqlUrl = "jdbc:mysql://"+host+":"+port+"/"+db+"?serverTimezone=UTC";
							ArrayList measurementList = getMysqlConn(mysqlUrl, userName, password, host);
							printOut(printPrefix + "measurementList :"+measurementList);
							double count = 0;
							ArrayList subList = new ArrayList();
								// An empty list is reported as 0; -5 is reported only when the
								// node could not be queried.
								if(measurementList != null){
									count = measurementList.size();
									subList.add(new Double(count));
								}else{
									subList.add(new Double(-5));
								}
							if(!b){
								addNewMeasure(host, subList);
							}
								printOut(printPrefix+"Adding measure info " + host + ", measurelist " + subList);
							
						}		
					}
					
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading" + " targetHost:" );
		}
	}

	/**
	 * Returns one fieldSep-joined line per long-running query, or null when the
	 * connection or the statement fails.
	 */
	private ArrayList getMysqlConn(String serverUrl,String userName,String password,String host) {
		String printprefix = "[getMysqlConn]:";
		Connection dbConn = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList longRunList = new ArrayList();
		// Columns 1 to 8 of this statement are read as Id, User, Host, db, Command, Time, State
		// and Info.
		String query = "SHOW FULL PROCESSLIST";
		try{
			
			try{
				// A failed connection is only printed. dbConn stays null and the method returns
				// null through the else branch.
				dbConn = DriverManager.getConnection(serverUrl, props);
			}catch(Exception ex){ ex.printStackTrace();}

			if(dbConn != null){
				
				try{
					stmt = dbConn.createStatement();
				}catch (SQLException e) {
					putErrorMessageToLogfile("MySQL Cluster Node Failed to Create Statement");
					e.printStackTrace();
					closeConn(dbConn);
					return null;
				}

				rs = stmt.executeQuery(query);
				while(rs.next()){
					String id = rs.getString(1);
					String user = rs.getString(2);
					String hostName = rs.getString(3);
					String db =rs.getString(4);
					String command = rs.getString(5);
					String time = rs.getString(6);
					String state = rs.getString(7);
					String info = rs.getString(8);
					
					
					// Blank, "null" or "NaN" text becomes "-", except Time, which becomes "0" so
					// that it still parses as a number.
					if (id ==null || id.equalsIgnoreCase("null") || id.equalsIgnoreCase("") || id.equalsIgnoreCase("NaN") || id.length()==0 ) id = "-";
					if (user ==null || user.equalsIgnoreCase("null") || user.equalsIgnoreCase("") || user.equalsIgnoreCase("NaN") || user.length()==0 ) user = "-";
					if (hostName ==null || hostName.equalsIgnoreCase("null") || hostName.equalsIgnoreCase("") || hostName.equalsIgnoreCase("NaN") || hostName.length()==0 ) hostName = "-";
					if (db ==null || db.equalsIgnoreCase("null") || db.equalsIgnoreCase("") || db.equalsIgnoreCase("NaN") || db.length()==0 ) db = "-";
					if (command ==null || command.equalsIgnoreCase("null") || command.equalsIgnoreCase("") || command.equalsIgnoreCase("NaN") || command.length()==0 ) command = "-";
					if (time ==null || time.equalsIgnoreCase("null") || time.equalsIgnoreCase("") || time.equalsIgnoreCase("NaN") || time.length()==0 ) time = "0";
					if (state ==null || state.equalsIgnoreCase("null") || state.equalsIgnoreCase("") || state.equalsIgnoreCase("NaN") || state.length()==0 ) state = "-";
					// Only rows whose Info is non-null are considered.
					if (info !=null && !id.equalsIgnoreCase("null") && !id.equalsIgnoreCase("") && !id.equalsIgnoreCase("NaN") && id.trim().length()!= 0 ){
						double time_ = 0;
						// A non-numeric Time throws here, and the catch below then discards the
						// whole list as null.
						time_ = getDoubleValue(time);
						// With a threshold of 10, a "Query" row at time 12 is kept. A "Sleep" row
						// is never kept, however long it has run.
						if(time_ >= elapsedTimeSeconds && !command.equalsIgnoreCase("sleep")){
							// The fields are id, user, host, db, time, state and info, in that
							// order.
							longRunList.add(id+fieldSep+user+fieldSep+hostName+fieldSep+db+fieldSep+time+fieldSep+state+fieldSep+info);
						}
						// The same list object is stored, so rows added later in the loop are
						// visible through longRunHash too.
						longRunHash.put(host,longRunList);
					}
					
				}
				printOut(printprefix + "longRunList :"+longRunList);
				// The finally block closes these again on every path. JDBC close has no effect on
				// a resource that is already closed.
				closeRS(rs);
				closeST(stmt);
				closeConn(dbConn);
				
			}else{
				putErrorMessageToLogfile("connection is null");
				longRunList = null;
			}
		}catch (Exception e) {
			// Any failure while reading yields null, which the caller reports as -5.
			logToErrorFile("[MySqlLongRunQryTest] compute Measure()","Exception while uploading ",e.toString());
			longRunList = null;
		}finally {
			try {
				closeRS(rs);
				closeST(stmt);
				closeConn(dbConn);
				
			} 
			catch (Exception e) { e.printStackTrace();  }
		}
		return longRunList;
    }
	
	
	@Override
	public void freeTest(){
		longRunHash = new Hashtable();
	}
	
	void closeRS(ResultSet rs) {
		try {
		if (rs != null) rs.close();
		rs = null;
		}
		catch (Exception ignore) {
			rs = null;
		}
	}

	void closeST(Statement st) {
		try {
		if (st != null) st.close();
		st = null;
		}
		catch (Exception ignore) {
			st = null;
		}
	}
	@Override
	protected void closeConn(Connection conn) {
		try {
			if (conn != null) conn.close();
		}
		catch (Exception ignore) {
		}
		conn = null;
	}
	/**
	 * Blank input gives -5. Text that is not a number throws NumberFormatException.
	 */
	private double getDoubleValue(String value) {
		double doubleValue = 0.0;
		if(value != null && value.trim().length()> 0){
			doubleValue = Double.parseDouble(value);
		}else doubleValue = -5;
		return doubleValue;
	}
	
	 @Override
	 public void computeMeasures(Hashtable allConnections)
	    {
		 debugComputeMeasures(allConnections, false);	
	    }
	 
	 /**
	  * Runs forever, polling every 3 seconds without uploading.
	  */
	 public static void main(String args[]) {
		 MySQLCluLgRnQrTest test = new MySQLCluLgRnQrTest(args);

	        for (;;) {
	            int i = 0;
	            i++;
	            try {
	                Thread.sleep(3000);
	            } catch (Exception ex) {
	            }
	          
	            test.debugComputeMeasures(new Hashtable(), true);
	        }
	    }

}
