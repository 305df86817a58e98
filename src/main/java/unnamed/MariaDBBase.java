/*
 * Shared base for MariaDB monitoring tests. It opens JDBC connections through the MySQL
 * Connector/J driver and runs short probe queries. isMariaCharSat gathers the server version, the
 * performance_schema setting and the user's grant status, under a lock shared by every instance;
 * each probe opens and closes its own connection and returns null on connection or query failure.
 * returnDiffMeasures turns two equal-length Double lists into per-index deltas, using -5 to mark
 * unusable values. sort orders separator-joined rows by one numeric column and keeps the top ten.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MariaDBBase extends  GenericTest {
	/**
	 * Holds the literal "MARIA". String literals are interned, so synchronizing on it serializes
	 * the probe refresh across every instance of this class.
	 */
	String syncString;
	/**
	 * Maps a reporting name to the time that gets loaded into lastTime. It is static, so instances
	 * with the same reportingName share one entry.
	 */
	static Hashtable lastTimeHash = new Hashtable();
	static Hashtable statusHash = new Hashtable();
	/**
	 * Static, so one value is shared by all instances and is overwritten by each call to
	 * getLastExectionTime.
	 */
	public static long lastTime = 0;
	/**
	 * Result of the most recent refresh: version, performance_schema flag and permission flag, in
	 * that order. It is returned unchanged when the refresh interval has not elapsed.
	 */
	ArrayList informationList ;
	/**
	 * Delimiter string for the rows that sort splits and rejoins.
	 */
	public String fieldSep;
	/**
	 * Server uptime in seconds, read each poll by readServerUptime; performance_schema timer
	 * values count picoseconds from the server's start, so an event began uptime minus
	 * timer_start seconds before now.
	 */
	double serverUptime = 0;
	/**
	 * Constructor
	 * @param args the arguments passed form Eglite
	 */
	public MariaDBBase(String args[]) {
		super(args);
		this.syncString = "MARIA";
		 this.informationList = new ArrayList();
		 this.fieldSep = new String("");
		 // fieldSep was just set empty, so this branch always runs and fieldSep ends up as the
		 // agent's separator.
		 if (fieldSep.length() == 0) {
				fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		 }
	}
	
	/**
	 * Returns [version, performance_schema flag, permission flag], refreshing them only when at
	 * least 90% of measurePeriod has passed since lastTime; any element may be null if its probe
	 * failed. selectedPgName is used as the database name in each probe's JDBC URL.
	 */
	public synchronized ArrayList isMariaCharSat( String testName ,
			String targetHost,
			String portNumber,
			String selectedPgName,
			String userName,
			String password){
		
		String mariaVersion = "";
		String performance_schema = "";
		String mariaPermission = "";
		// The first call for a reporting name seeds its entry with 0, so the load below never
		// finds the key missing.
		if (!this.lastTimeHash.containsKey(this.reportingName)) {    
			setLastExectionTime(this.reportingName);
        }		
		synchronized (this.syncString) {
			
		getLastExectionTime(this.reportingName);
		// Example: with measurePeriod 300000 the threshold is 270000, compared against the
		// milliseconds elapsed since lastTime.
		if ((System.currentTimeMillis() - this.lastTime ) >= (long)(0.9 * this.measurePeriod)) {
			
			// A new list replaces the field, so a list already handed to a caller is not altered
			// by this refresh.
			informationList = new ArrayList();
			// Each probe opens and closes its own connection, so one refresh costs three
			// connections.
			mariaVersion = getMariaVersion( testName ,targetHost ,portNumber ,selectedPgName ,userName ,password ,true); 
			performance_schema = checkForPerformance_schema(testName, targetHost, portNumber, selectedPgName, userName, password, true);
			mariaPermission = checkPermission(testName, targetHost, portNumber, selectedPgName, userName, password, true);
			
			informationList.add(mariaVersion);
			informationList.add(performance_schema);
			informationList.add(mariaPermission);
		}
	 }
		return informationList;
		
	}
	/**
	 * Stores the last execution time for the given category, or 0 if it is not known yet.
	 * @param category
	 */
	private void setLastExectionTime(String category) {
		
		if(this.lastTimeHash.containsKey(category)){
			this.lastTimeHash.put(category, new Long(this.lastTime));
		}else{
			this.lastTimeHash.put(category,new Long(0L));
		}
			
	}
	
	/**
	 * Loads the stored execution time of the given category into lastTime.
	 * @param category
	 */
	private  void getLastExectionTime(String category) {
		
		// Throws NullPointerException if the category was never stored; isMariaCharSat seeds it
		// first.
		this.lastTime = ((Long)lastTimeHash.get(category)).longValue();
				
	}
	
	
	public Connection getConnectionMaria( String testName ,
			String targetHost,
			String portNumber,
			String dbName,
			String userName,
			String password, boolean mode) {

		long startTime = System.currentTimeMillis();
		Connection conn           = null;
		String driverName = "";
		String url = "";
		
		url ="jdbc:mysql://" + targetHost +":"+ portNumber + "/" + dbName + "?serverTimezone=UTC";
		
		try {
			// Loading the class lets DriverManager find the driver; if the class is not on the
			// classpath the method returns null.
			driverName = "com.mysql.cj.jdbc.Driver";
			Class.forName(driverName);
			if( mode ) {
				System.out.println("Driver Name is "+ driverName);
			}
		} catch( Exception ex ) {
			String errorStr = EgInstallInfo.getStackTraceAsString( ex );

			System.out.println("Error  while create Instance..." + errorStr + " for the test  "+testName);
			logToErrorFile("ERROR", testName, "Error  while create Instance..." + errorStr + " for the test  "+testName);
			return null;
		}
		try {
			// Create a connection to the database
			if( mode ) {
				System.out.println(" URL  in newConnection method  "+ url );
			}
			conn = DriverManager.getConnection(url, userName, password);
		} catch(Exception ex) {
			String errorStr = EgInstallInfo.getStackTraceAsString( ex );

			System.out.println("Error  while getting connection for "+testName + "Test..." + errorStr);
			logToErrorFile("ERROR", testName, "Error while getting connection  URL is::" + url + " Exception" + errorStr);
			long endTime = System.currentTimeMillis();
			// An attempt that failed only after 60 seconds or more is logged a second time as
			// stuck, which separates timeouts from quick rejections.
			if (endTime - startTime >= 60000L) {
				System.out.println(testName + "test got stuck while getting connection...");
				logToErrorFile("ERROR", testName, "got stuck while getting connection...  URL is::" + url + " Exception" + errorStr);

				startTime = endTime;
			}
			return null;
		}
		return conn;
	}
	
	
	/**
	 * Returns "yes" once a row of SHOW GRANTS holds a matching grant, "no" if none does, or null
	 * on failure.
	 */
	private String checkPermission(String testName ,
			String targetHost,
			String portNumber,
			String dbName,
			String userName,
			String password, boolean mode) {
		// Stays empty if SHOW GRANTS returns no rows.
		String permission ="";
		 ResultSet rs = null;
		 Connection conn = null;
		 Statement stmt = null;
			try {
				conn = getConnectionMaria(testName, targetHost, portNumber, dbName, userName, password, true);
				if (conn == null) {
					logToErrorFile("ERROR", entity, "Connection Null for this targetHost " + this.targetHost+ " Port number "+ portNumber);
					return null;
				}
			
			
		    	try {
					stmt = conn.createStatement();
				} catch (Exception e) {
				    logToErrorFile("ERROR:", entity + " Failed to Create Statement" + " targetHost :"
						+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + portNumber, (e.toString()));
				    closeConn(conn);
				     e.printStackTrace();
				     return null;
			     }
				
					rs = stmt.executeQuery("SHOW GRANTS");
					while (rs.next()) {
						String strPermission = rs.getString(1);
						// A row matches if it contains either a SELECT grant on performance_schema
						// or an ALL PRIVILEGES grant. A row starting "GRANT ALL PRIVILEGES ON *.*
						// TO" gives "yes" and ends the scan; a row that does not match only sets
						// "no", which a later matching row can still replace.
						int iSelectOn = strPermission.indexOf("GRANT SELECT ON `performance_schema`");
						int iALL      = strPermission.indexOf("GRANT ALL PRIVILEGES");
						if (iSelectOn == -1 && iALL == -1) {
							logToErrorFile("INFO",testName, "Permission(SELECT) not Grant for this user" + 
									" targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + portNumber);
							permission = "no";
						} else {
							permission = "yes";
							break;
						}
					}
					
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				
		    } catch (Exception  e) {
			
		    	// Any SQL or runtime failure after connecting closes what was opened and yields
		    	// null.
		    	closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
				String er =  EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", testName, "Exception in permission checking "+ "targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + portNumber + " " +er);
				permission = null;
			
		}
		return permission;
	}
	
	

	/**
	 * Returns "yes" when the performance_schema variable reads ON in any case, "no" when it reads
	 * anything else, "" when the query returns no rows, and null when connecting or querying
	 * fails.
	 */
	private String checkForPerformance_schema(String testName, String targetHost,
			String portNumber, String dbName, String userName,
			String password, boolean mode) {
		
        Connection conn = null;
		Statement stmt = null;
		String performance_schema = "";
		conn = getConnectionMaria( testName , targetHost, portNumber, dbName, userName, password, mode);
		
		
	   if (conn == null) {
			logToErrorFile("ERROR", entity, "Connection Null for this targetHost :" + this.targetHost + 
					" reportingName :" + this.reportingName + " Port :" + portNumber);
			return null;
		}
            
			ResultSet rs = null;
			try {
		    	try {
					stmt = conn.createStatement();
				} catch (Exception e) {
				    logToErrorFile("ERROR:", entity + " Failed to Create Statement" + 
				    		" targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + portNumber, (e.toString()));
				    closeConn(conn);
				     e.printStackTrace();
				     return null;
			     }
				rs = stmt.executeQuery("SHOW VARIABLES LIKE 'PERFORMANCE_SCHEMA'");
				
				while(rs.next()){
					// SHOW VARIABLES rows hold the variable name and then its value, so column 2
					// is the setting.
					String str = rs.getString(2);
					
					if(str.equalsIgnoreCase("on")){
						logToErrorFile("INFO", testName, "Performance_schema enabled for" + " targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + portNumber);
						System.out.println("Performance_schema enabled");
						performance_schema = "yes";
						break; 
						
					}else{
						performance_schema = "no";
					}
				}
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
	       } catch (SQLException e) {
	    	   
	    	   closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);

			String msg = " execute " + " version query" + " targetHost :" + this.targetHost + " reportingName :"
					+ reportingName + " Port :" + portNumber + " " + e.toString();

				logToErrorFile("ERROR", testName, msg);
				e.printStackTrace();
				performance_schema = null;
			}
	    	return performance_schema;
	}
	

/**
 * Reads the server's uptime through stmt into serverUptime; a server that gives none leaves it
 * as it was.
 */
void readServerUptime(Statement stmt) throws SQLException {
	ResultSet rs = stmt.executeQuery("show global status like 'Uptime'");
	if (rs.next())
		serverUptime = Double.parseDouble(rs.getString(2));
}

/**
 * Null-tolerant close helpers. closeRs swallows failures silently, while closeConn and closeStmt
 * print them; none rethrows, so callers can close in sequence without one failure skipping the
 * others.
 */
protected static void closeRs(ResultSet rs) {
	try {
		if (rs != null) {
			rs.close();
			rs = null;
		}
	} catch (Exception ex) {
		rs = null;
	}
}

protected static void closeConn(Connection connection) {
	try {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
	} catch (Throwable th) {
		th.printStackTrace();
	}
}

protected static void closeStmt(Statement stmt) {
	try {
		if (stmt != null) {
			stmt.close();
			stmt = null;
		}
	} catch (Exception ex) {
		ex.printStackTrace();
	} catch (Throwable th) {
		th.printStackTrace();
	}
}
	
 /**
  * Returns the server version cut at its last dot, so "10.5.8" becomes "10.5". Returns null when
  * connecting or querying fails.
  */
 public synchronized String getMariaVersion( String testName ,
			String targetHost,
			String portNumber,
			String dbName,
			String userName,
			String password, boolean mode){
		    
	        Statement stmt = null;
			ResultSet rs = null;
			
			String version = null;
			String dbVersion = "";

			Connection conn = getConnectionMaria( testName , targetHost, portNumber, dbName, userName, password, mode);
		    
			if (conn == null) {
				logToErrorFile("ERROR", entity, "Connection Null for this targetHost " + this.targetHost + " Port number "
						+ portNumber);
				return null;
			}
            
			if (conn != null) {
				try {
                	try {
						stmt = conn.createStatement();
					} catch (Exception e) {
					    logToErrorFile("ERROR:", entity + " Failed to Create Statement" + 
					    		" targetHost :" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + portNumber, (e.toString()));
					    closeConn(conn);
					     e.printStackTrace();
					     return null;
				     }
					rs = stmt.executeQuery("select version();");
					if(rs.next()){
						 version = rs.getString(1);
					}
					dbVersion = version;
					dbVersion = dbVersion.substring(0, dbVersion.lastIndexOf("."));
					System.out.println("dbVersion :" + dbVersion);
					
				    closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
                   
				} catch (SQLException e) {
					
				    closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
					String error = EgInstallInfo.getStackTraceAsString(e);
					logToErrorFile("ERROR", testName, "Can't Create StateMent :" + error);
                    dbVersion = null;
				} 
			}
			return dbVersion;
		}
	
	public ArrayList returnDiffMeasures(ArrayList lastTestList,
			ArrayList currentTestList) {
		return returnDiffMeasures(lastTestList,currentTestList,null);
	}
	
	/**
	 * For each index, returns current minus last, or -5 when either value is negative or the
	 * difference is negative. For example, last 10 and current 25 give 15, while last 25 and
	 * current 10 give -5. Indices listed in doNotCompute pass the current value through, or -5 if
	 * it is negative. Both lists must hold Doubles and be the same size; otherwise the method logs
	 * and returns null.
	 */
	public ArrayList returnDiffMeasures(ArrayList lastTestList,
			ArrayList currentTestList, ArrayList doNotCompute) {
		try 
		{
			ArrayList diffList	= new ArrayList();
			double dbl =0;
			double diffValue = 0;
			if(lastTestList == null || currentTestList == null) {
					logToErrorFile("ERROR", entity, "returnDiffMeasures() : at least 1 list is null");
					return null;
			}	

			if (currentTestList.size() != lastTestList.size()) {
					logToErrorFile("ERROR", entity, "returnDiffMeasures() : Cannot diff lists of unequal sizes.");
					return null;
			}
			int len = currentTestList.size();
			if(doNotCompute == null) {
				for (int i=0; i<len; i++) {
					double currentValue = ((Double) currentTestList.get(i)).doubleValue();
					double lastValue = ((Double) lastTestList.get(i)).doubleValue();
					if(lastValue < 0 || currentValue < 0 ) {
						diffValue= -5;						   
					} else {	
						diffValue=currentValue - lastValue;
						if(diffValue < 0 ) {
							diffValue =-5;
						}
					}
					diffList.add(new Double(diffValue));
				}	
			} else {
				for (int i=0; i<len; i++) {
					double currentValue = ((Double) currentTestList.get(i)).doubleValue();
					double lastValue = ((Double) lastTestList.get(i)).doubleValue();
					
					// Indices are matched as Integer objects, so doNotCompute must hold Integers.
					if(doNotCompute.contains(new Integer(i))) {
						/* Do not compute */
						System.out.println("Skipping diff logic for index "+ i);
						if(currentValue < 0) {
							diffList.add(new Double(-5));
						} else {
							diffList.add(new Double(currentValue));
						}
					} else {
						if(lastValue < 0 || currentValue < 0 ) {
							diffValue= -5;
						} else {
							diffValue= currentValue - lastValue;
						}
						if(diffValue < 0 ) {
							diffValue =-5;
						}
						diffList.add(new Double(diffValue));
					}
				}	
				
			}
		return diffList;
		} catch(Exception e) {
			logToErrorFile("ERROR", entity, "Error in returnDiffMeasures() : " + e.toString());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Splits each line on fieldSep and asks EgSorter to order the rows by column col as Double
	 * values, descending. It then rejoins at most the first ten rows, appending fieldSep after
	 * each value.
	 */
	public ArrayList sort(ArrayList unSortList, int col) {
		   
		   String line = "";
		   ArrayList unSort = new ArrayList();
			ArrayList Sort = new ArrayList();
			int colSize = unSortList.size();
			ArrayList sortList = new ArrayList();
			StringBuffer sbRun = new StringBuffer();
			
			for(int i=0;i<colSize;i++) {
				ArrayList temp = new ArrayList();
				 line = (String) unSortList.get(i);
				// StringTokenizer treats every character of fieldSep as a delimiter and never
				// returns empty tokens.
				StringTokenizer st = new StringTokenizer(line, this.fieldSep);
				while(st.hasMoreElements()) {
					String value = (String) st.nextElement();
					if (value == null || value.equals("")) value = "-";
					temp.add(value);
				}
				unSort.add(temp);
				
			}
			System.out.println("unSortList :" + unSort);
			if (unSort != null && unSort.size() > 0) {
				int rowSize = unSort.size();
				EgSorter sorter = new EgSorter(unSort,rowSize);
				
				ArrayList srtData = (ArrayList)sorter.sort(col, "Double", "desc");
				for (int i = 0; i < srtData.size(); i++) {
					StringBuffer sb = new StringBuffer(); 
					// only the top 10 rows are returned
					if( i == 10){
						return Sort;
					}
				    ArrayList temp = (ArrayList) srtData.get(i);
				    int tempSize = temp.size();
				    for(int j=0;j<tempSize;j++) {
				    	String value = (String) temp.get(j);
				    	if (value == null || value.equals("")) value = "-";
				    	sb.append(value);
				    	if(j!=tempSize) {
				    		sb.append(this.fieldSep);
				    	}
				    	
				    }
				    Sort.add(sb.toString());
				    
				} 
				return Sort;
			}
		  
		  return Sort;
	   }
}
