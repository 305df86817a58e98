/*
 * Counts the server processes on each MySQL cluster node per user, and keeps each process's
 * details for drill-down. computeMeasures runs debugComputeMeasures, which reads the node list
 * that collectMetrics and getData supply, builds a JDBC URL per node, and has getMysqlConn run
 * SHOW FULL PROCESSLIST there. getMysqlConn files each row as active, idle or inactive in the
 * three public maps, keyed by node host and user, and returns per-user totals that become
 * measures. The maps keep growing across nodes and calls until freeTest replaces them, and
 * MySQLCluUsrPrsTest_DD reads them to emit detail lines.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class MySQLCluUsrPrsTest extends EgMySQLCluBase {

	private String elapsedTime = "10";
	/**
	 * Parsed from elapsedTime; it stays 0.0 when parsing fails, because the exception is only
	 * printed.
	 */
	private double elapsedDouble = 0.0;
	/**
	 * Holds the user and password that getMysqlConn passes to DriverManager for every node
	 * connection.
	 */
	private Properties props = null;
	/**
	 * Threshold compared with each row's time column: a non-Query row with time >= idleInt is
	 * idle, and one below it is inactive. With the value 0, a Sleep row with time 30 goes to
	 * idleHash.
	 */
	private int idleInt = 0;
	/**
	 * Lines of rows whose command is Query, keyed "host/user", where host is the node connected
	 * to; each value is an ArrayList of fieldSep-joined lines.
	 */
	public Hashtable activeHash = new Hashtable();
	/**
	 * Same layout, for non-Query rows whose time is at least idleInt.
	 */
	public Hashtable idleHash = new Hashtable();
	/**
	 * Same layout, for non-Query rows whose time is below idleInt.
	 */
	public Hashtable inactiveHash = new Hashtable();


	/**
	 * Takes the elapsed time parameter, falling back to "10" when it is absent, "NULL" or "none",
	 * and fills props with userName and password as they stand after the superclass constructor.
	 */
	public MySQLCluUsrPrsTest(String[] strArgs) {
		super(strArgs);
		setMeasureCount(measureCount);
		props = new Properties();
		elapsedTime = getValueForParam("elapsedtime(seconds)");
		if (elapsedTime == null || elapsedTime.equalsIgnoreCase("NULL") || elapsedTime.equalsIgnoreCase("none")) {
			elapsedTime = "10";
		}		
		try
		{
			elapsedDouble = Double.parseDouble(elapsedTime);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		props.setProperty("user", userName);
		props.setProperty("password", password);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}
	
	/**
	 * With debug false, each per-user list is passed to addNewMeasure; with true, it is only
	 * printed. collectMetrics runs before getData is looked up.
	 */
	public void debugComputeMeasures(Hashtable hashTable , boolean debug)
   {
		try{
			String methodName = "[debugComputeMeasures]:";
			collectMetrics();
            // The data is keyed "reportingName:portNo:db"; its "Available_Nodes" entry is a list
            // of per-node lists whose first two items are host and port.
            Hashtable clustListHash = getData(reportingName + ":" + portNo +":" + db);
			printOut(methodName + "clustListHash :"+clustListHash);
			if(clustListHash != null && clustListHash.size() >0 && clustListHash.containsKey("Available_Nodes")){
				ArrayList hostPortList =(ArrayList)clustListHash.get("Available_Nodes");
				printOut(methodName + "hostPortList :"+hostPortList);
				String host = "";
				String port = "";
				String url = "";
				if(hostPortList != null && hostPortList.size() > 0){
					for(int i = 0 ; i < hostPortList.size(); i++){
						ArrayList individualList = (ArrayList)hostPortList.get(i);
						printOut(methodName +"individualList :" + individualList);
						if(individualList != null && individualList.size() > 0){
							host = (String)individualList.get(0);
							port = (String)individualList.get(1);	
						}
						url ="jdbc:mysql://" +host +":"+port+"/"+db+"?serverTimezone=UTC";
						printOut(methodName + "mysqlURL :" +url);
						// The node host is passed on so that rows from different nodes get
						// separate "host/user" keys.
						Hashtable userPrcsHash = getMysqlConn(url, userName, password ,host);
						printOut(methodName +"userPrcsHash :" + userPrcsHash);
						// A node that cannot be reached, or that returns no rows, yields an empty
						// map and is skipped, so the remaining nodes are still read.
						if(userPrcsHash == null || userPrcsHash.size() == 0){
							continue;
						}
						String key = null;
						ArrayList measureList = new ArrayList();
						if(userPrcsHash != null && userPrcsHash.size()>0){
							Enumeration enumeration = userPrcsHash.keys();
							while (enumeration.hasMoreElements()) {
								key = (String)enumeration.nextElement();
								// Each list holds four Doubles: the total, active, idle and
								// inactive process counts for that node and user.
								measureList = (ArrayList)userPrcsHash.get(key);
								if(!debug){
									addNewMeasure(key, measureList);
								}
								printOut(methodName +"Adding measure info "+ key + ", measurelist "+ measureList);

							}
						}
					}

				}

			}
		}catch(Exception se){
			// Any exception here ends the loop over all remaining nodes, while measures already
			// added stay.
			logToErrorFile("[MySqlLongRunQryTest] compute Measure()","Exception while uploading ",se.toString());
			se.printStackTrace();
		}
   }
	/**
	 * Reads one node's process list and returns a map from "host/user" to [total, active, idle,
	 * inactive] as Doubles, while appending each row's line to one of the three maps. It returns
	 * an empty map when no connection or statement can be made.
	 */
	private Hashtable getMysqlConn(String url, String userName2, String password2, String host) {
		String methodName = "[getMysqlConn]:";
		Connection con = null;
		Statement stat = null;
		ResultSet rs = null;
		Hashtable userPrcsHash = new Hashtable();
		int tot = 0,tot_active = 0, tot_idle = 0, tot_inactive =0, user_tot = 0; 
		String sql_statement = "SHOW FULL PROCESSLIST";
		try
		{
			try {
				// A failed connection is only printed and leaves con null, which the check below
				// turns into an empty result.
				con = DriverManager.getConnection(url, props);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con == null) {
				putErrorMessageToLogfile("connection is null");
				return userPrcsHash;
			}
			try {
				stat = con.createStatement();
			} catch (SQLException exception) {
				putErrorMessageToLogfile("MySQL Cluster Node Failed to Create Statement");
				exception.printStackTrace();
				closeConn(con);
				return userPrcsHash;
			}
			// MySQL returns Id, User, Host, db, Command, Time, State and Info in columns 1 to 8,
			// which are read by position below.
			rs = stat.executeQuery(sql_statement);	
			while (rs.next()) {
				String   id= rs.getString(1);
				String   user= rs.getString(2);
				String   hostName= rs.getString(3);
				String   db= rs.getString(4);
				String   command= rs.getString(5);
				String   timeval= rs.getString(6);
															
				String   state= rs.getString(7);
				String   info= rs.getString(8);

				// Each column is normalised: null, or text equal ignoring case to "null", "" or
				// "NaN", becomes "-". The time column becomes "0" instead, so that it can be
				// parsed.
				id = (id !=null && !(id.equalsIgnoreCase("null")) && !(id.equalsIgnoreCase("")) && !(id.equalsIgnoreCase("NaN")) && id.length() !=0 ? id : "-");
				user = (user !=null && !(user.equalsIgnoreCase("null")) && !(user.equalsIgnoreCase("")) && !(user.equalsIgnoreCase("NaN")) && user.length() !=0 ? user : "-");
				hostName = (hostName !=null && !(hostName.equalsIgnoreCase("null")) && !(hostName.equalsIgnoreCase("")) && !(hostName.equalsIgnoreCase("NaN")) && hostName.length() !=0 ? hostName : "-");
				db = (db !=null && !(db.equalsIgnoreCase("null")) && !(db.equalsIgnoreCase("")) && !(db.equalsIgnoreCase("NaN")) && db.length() !=0 ? db : "-");
				command = (command !=null && !(command.equalsIgnoreCase("null")) && !(command.equalsIgnoreCase("")) && !(command.equalsIgnoreCase("NaN")) && command.length() !=0 ? command : "-");
				timeval = (timeval !=null && !(timeval.equalsIgnoreCase("null")) && !(timeval.equalsIgnoreCase("")) && !(timeval.equalsIgnoreCase("NaN")) && timeval.length() !=0 ? timeval : "0");
				state = (state !=null && !(state.equalsIgnoreCase("null")) && !(state.equalsIgnoreCase("")) && !(state.equalsIgnoreCase("NaN")) && state.length() !=0 ? state : "-");
				info = (info !=null && !(info.equalsIgnoreCase("null")) && !(info.equalsIgnoreCase("")) && !(info.equalsIgnoreCase("NaN")) && info.length() !=0 ? info : "-");
				// The command column is left out of the line; the row's own host column is kept,
				// while the key uses the node host.
				String line = id +fieldSep+user+fieldSep+hostName+fieldSep+db+fieldSep+timeval+fieldSep+state +fieldSep+info;
				String userName = host+"/"+user;
				// A time that is not a whole number throws here; the outer catch then ends the
				// loop, and the counts from earlier rows are still returned.
				int timeInt = Integer.parseInt(timeval);
				// Exactly one of the three blocks below runs for each row, so every row lands in
				// one map only.
				if(command.equalsIgnoreCase("Query")){
					if(activeHash.containsKey(userName)){
						ArrayList lineList = (ArrayList)activeHash.get(userName);
						lineList.add(line);
						activeHash.put(userName, lineList);
					}else{
						ArrayList lineList = new ArrayList();
						lineList.add(line);
						activeHash.put(userName, lineList);
					}
				}
				if(timeInt >= idleInt && !command.equalsIgnoreCase("Query")){
					if(idleHash.containsKey(userName)){
						ArrayList lineList = (ArrayList)idleHash.get(userName);
						lineList.add(line);
						idleHash.put(userName, lineList);
					}else{
						ArrayList lineList = new ArrayList();
						lineList.add(line);
						idleHash.put(userName, lineList);
					}
				}
				if(!command.equalsIgnoreCase("Query") && timeInt < idleInt){
					if(inactiveHash.containsKey(userName)){
						ArrayList lineList = (ArrayList)inactiveHash.get(userName);
						lineList.add(line);
						inactiveHash.put(userName, lineList);
					}else{
						ArrayList lineList = new ArrayList();
						lineList.add(line);
						inactiveHash.put(userName, lineList);
					}
				}
				// The counters are reset after every row, so here each is 0 or 1 and tot is 1; the
				// entry grows by one row's counts.
				if(userPrcsHash.containsKey(userName)){
					if(command.equalsIgnoreCase("Query")){
						tot_active++;
					}
					// The counts use ">=" here, as idleHash above does. So a non-Query row with
					// time equal to idleInt is both listed and counted as idle.
					if(timeInt >= idleInt && !command.equalsIgnoreCase("Query")){
						tot_idle ++;
					}
					if( !command.equalsIgnoreCase("Query") && timeInt < idleInt)
					{
						tot_inactive++;
					}
					tot = tot_active +tot_idle +tot_inactive;
					ArrayList measuerList = new ArrayList();
					ArrayList arrayList = (ArrayList)userPrcsHash.get(userName);
					// The stored list is read and a new one is put back. Example: [1,1,0,0] plus a
					// Sleep row with idleInt 0 becomes [2,1,1,0].
					double total = (Double)arrayList.get(0);
					double active = (Double)arrayList.get(1);
					double idle = (Double)arrayList.get(2);
					double inactive = (Double)arrayList.get(3);

					total = total + tot;
					active = active +tot_active;
					idle = idle +tot_idle;
					inactive = tot_inactive + inactive;
					measuerList.add(new Double(total));
					measuerList.add(new Double(active));
					measuerList.add(new Double(idle));
					measuerList.add(new Double(inactive));
					userPrcsHash.put(userName, measuerList);
				}else{
					// The first row for a key starts its entry from that row alone; a Query row
					// gives [1,1,0,0].
					if(command.equalsIgnoreCase("Query")){
						tot_active++;
					}
					if(timeInt >= idleInt && !command.equalsIgnoreCase("Query")){
						tot_idle ++;
					}
					if( !command.equalsIgnoreCase("Query") && timeInt < idleInt)
					{
						tot_inactive++;
					}
					tot = tot_active +tot_idle +tot_inactive;
					ArrayList measuerList = new ArrayList();
					measuerList.add(new Double(tot));
					measuerList.add(new Double(tot_active));
					measuerList.add(new Double(tot_idle));
					measuerList.add(new Double(tot_inactive));
					userPrcsHash.put(userName, measuerList);
				}

				// Clears the counters so that the next row is counted on its own.
				tot = tot_active =tot_idle =tot_inactive = user_tot=  0;

			}//rs.next
			printOut(methodName+"idleHash :" + idleHash);
			printOut(methodName+"activeHash :" + activeHash);
			printOut(methodName+"inactiveHash :" + inactiveHash);
			printOut(methodName+"measureHash" + userPrcsHash);
			// Closing here and again in finally does no harm, because the helpers skip null and
			// swallow any exception.
			closeRS(rs);
			closeST(stat);
			closeConn(con);
		}catch(Exception se){
			logToErrorFile("[MySqlLongRunQryTest] compute Measure()","Exception while uploading ",se.toString());
			se.printStackTrace();
		}finally{
			closeRS(rs);
			closeST(stat);
			closeConn(con);
		}
		// After a failure partway through, the partial map is returned, and rows already filed in
		// the three maps stay there.
		return userPrcsHash;
	}
	/**
	 * Runs the full cycle with debug false, so the per-user lists reach addNewMeasure.
	 */
	@Override
	public void computeMeasures(Hashtable arg0) {
		debugComputeMeasures(arg0, false);
	}

	/**
	 * Fresh maps drop the lines gathered so far; until this runs, they accumulate across nodes and
	 * calls.
	 */
	@Override
	public void freeTest() {
	activeHash = new Hashtable();
	idleHash = new Hashtable();
	inactiveHash = new Hashtable();

	}
	/**
	 * Closes the result set if present and ignores any failure.
	 */
	void closeRS(ResultSet rs) {
		try {
			if(rs != null)
				rs.close();
			rs = null;
		} catch(Exception exception) {
			rs = null;
		}
	}

	/**
	 * Closes the statement if present and ignores any failure.
	 */
	void closeST(Statement stat) {
		try {
			if(stat != null)
				stat.close();
			stat = null;
		} catch(Exception exception) {
			stat = null;
		}
	}

	/**
	 * Closes the connection if present and ignores any failure.
	 */
	@Override
	protected void closeConn(Connection con){
		try{
			if(con !=null)
				con.close();
			con = null;
		}catch(Exception e){
			con = null;
		}
	}
	/** the method is useful for quick testing/debugging 
	 *  for the plugin
	 */
	public static void main(String[] args) {
		Hashtable argem = new Hashtable();
		// With debug true, nothing reaches addNewMeasure, but the three maps are still filled and
		// printed.
		new MySQLCluUsrPrsTest(args).debugComputeMeasures(argem, true);
	}

}
