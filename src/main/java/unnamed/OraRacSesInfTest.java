/*
 * Collects, per Oracle cluster instance, the average number of sessions busy in each wait class
 * plus CPU, and reports one measure row per instance and one "Summary" row holding the column
 * totals. The constructor reads and normalizes the connection settings. Each computeMeasures call
 * connects, runs one aggregate query, turns each result row into an 11-value list, adds it to
 * running sums and reports it, then reports the sums. prevInfoList carries the instance labels
 * from one call to the next, so that a failed call can still report -1 for every instance seen
 * before.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test is used to calculate the different actions taken by Oracle for the database per instance,
 * e.g. cpu, io, network etc.
 * The instance wise query results will be stored and the summation of all instances will be done on each interval.
 */

public class OraRacSesInfTest extends GenericTest {

	private String oraSid = "";
	private String userName = "";
	private String userPasswd = "";
	/**
	 * Cleared by the constructor when no usable service name is given, and passed with serviceName
	 * to ConnectionManager.getOraClstrConn.
	 */
	private boolean service = true;
	private String serviceName = "";
	/**
	 * Placed in every slot of a row whose fresh reading could not be taken.
	 */
	private static final double DEFAULT_MINUS_ONE = -1;
	/**
	 * Instance labels reported by the last run that reached the query; a failed run sends a row of
	 * -1 values for each of them.
	 */
	private ArrayList prevInfoList = new ArrayList();
	
	public OraRacSesInfTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		// Each setting has a fallback key: orasid then sid, and username then user.
		oraSid = getValueForParam("orasid");
		userName = getValueForParam("username");
		if (userName == null)
			userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		if (oraSid == null)
			oraSid = getValueForParam("sid");
		
		serviceName = getValueForParam("servicename");
		
		// NULL or none in any letter case, an empty value or an absent key all count as not given
		// and become empty strings.
		if ((userName == null) || (userName.equalsIgnoreCase("NULL")) ||(userName.equalsIgnoreCase("none")) ||(userName.length() == 0))
			userName = "";
		 if ((oraSid == null) ||(oraSid.equalsIgnoreCase("NULL")) ||(oraSid.equalsIgnoreCase("none")) ||(oraSid.length() == 0))
			oraSid = "";
		  if ((userPasswd == null) ||(userPasswd.equalsIgnoreCase("NULL")) ||(userPasswd.equalsIgnoreCase("none")) ||(userPasswd.length() == 0))
			userPasswd = "";
		  
		  // Only the service flag changes here; serviceName keeps whatever value it was read with.
		  if ((serviceName == null) ||(serviceName.equalsIgnoreCase("NULL")) ||(serviceName.equalsIgnoreCase("none")) ||(serviceName.length() == 0))
			  service = false;
	  
	}

	@Override
	public void computeMeasures(Hashtable serviceTable) 
	{
		// Pivots one row per instance with 12 columns: the label 'DB0'||inst_id (inst_id 1 gives
		// DB01), then CPU, I/O, Cluster, Commit, TXLock, Latch, Config, SYS I/O, Network, Other
		// and the row sum "Sub total".
		StringBuffer query = new StringBuffer("SELECT 'DB0'||inst_id,");
		query.append("sum(decode(class,'CPU Usage Per Sec', asl, 0)) ");
		query.append("\"CPU\",sum(decode(class,'User I/O', asl, 0)) \"I/O\",sum(decode(class,'Cluster', asl, 0)) \"Cluster\",");
		query.append("sum(decode(class,'Commit', asl, 0)) \"Commit\",sum(decode(class,'Application', asl, 0)) \"TXLock\",");
		query.append("sum(decode(class,'Concurrency', asl, 0)) \"Latch\",sum(decode(class,'Configuration', asl, 0)) \"Config\",");
		query.append("sum(decode(class,'System I/O', asl, 0)) \"SYS I/O\", sum(decode(class,'Network', asl, 0)) \"Network\",");
		query.append("sum(decode(class,'Other', asl, 0)) \"Other\",sum(asl) \"Sub total\"  FROM  ");
		// For each instance and non-idle wait class, total time waited is divided by the metric
		// interval length, which gives average active sessions; for example 1500 centiseconds
		// waited over a 6000-centisecond interval rounds to 0.
		query.append("(SELECT inst_id, en.wait_class class,round(SUM(wc.time_waited)/AVG(wc.intsize_csec)) ASL ");
		query.append(" FROM gv$waitclassmetric wc,(SELECT UNIQUE wait_class,wait_class#  FROM  v$event_name) en");
		query.append(" WHERE wc.wait_class# = en.wait_class# AND en.wait_class != 'Idle'  GROUP BY inst_id, en.wait_class ");
		// CPU comes from the CPU Usage Per Sec metric divided by 100 and rounded, then merges into
		// the same pivot under its own class name.
		query.append("UNION ALL SELECT inst_id, metric_name class,round(SUM(value)/100) ASL  FROM gv$sysmetric");
		query.append(" WHERE metric_name='CPU Usage Per Sec'  GROUP BY inst_id, metric_name)  GROUP BY inst_id ORDER BY inst_id");
		
		String queryStr = query.toString();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
	
		if (debug)
			System.out.println("OraRacSesInfTest..............."+queryStr);
		
		try{
			// A null result is handled below as a failed run and does not throw.
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName,
					userName, userPasswd, debug);
			if (conn == null) {
				System.out.println("Connection is null ");
				logToErrorFile("[OraRacSgaTest] compute Measure()","database conn is null " , "TargetHost"+targetHost);
				// Without a connection, every previously seen instance gets a row of measureCount
				// -1 values; the Summary row is not in prevInfoList, so it gets none.
				for (int x = 0; x < prevInfoList.size(); x++) {
						ArrayList measListVals = new ArrayList();
						String oldInfoName =(String)prevInfoList.get(x); 
						for (int i = 0; i < measureCount; i++) {
							measListVals.add(new Double(DEFAULT_MINUS_ONE));
						}
						System.out.println("Adding MeasureList :"+measListVals);
						addNewMeasure(oldInfoName, measListVals);
					}
				return;
			}
			try {
				st = conn.createStatement();

			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName,e.toString());
				closeConn(conn);
				// Rethrown so the outer catch writes the -1 rows, after the connection has been
				// closed here.
				throw e;
			}

			rs = st.executeQuery(queryStr);
			// The list is reset only after the query has run, so a failed connect, statement or
			// query keeps the old names for the -1 fill.
			prevInfoList = new ArrayList();
			ArrayList sumList = new ArrayList();
			double sumCpu = 0.0 ;	
			double sumIo = 0.0 ; 	
			double sumCluster = 0.0 ; 		
			double sumCommit = 0.0 ; 		
			double sumTxlock = 0.0 ; 		
			double sumLatch = 0.0 ; 		
			double sumConfig = 0.0 ; 		
			double sumSysIo = 0.0 ;		 
			double sumNetwork = 0.0 ; 		
			double sumOther = 0.0 ; 		
			double sumSubTotal = 0.0 ; 	
			String curTime = null ;
			// Rows come in inst_id order; each one is reported at once under its label and added
			// to the totals.
			while(rs.next()) {
				ArrayList temp = new ArrayList();
				String instId =rs.getString(1).trim();
				String cpu = rs.getString(2);
				String io = rs.getString(3);
				String cluster = rs.getString(4);
				String commit = rs.getString(5);
				String txlock = rs.getString(6);
				String latch = rs.getString(7);
				String config = rs.getString(8);
				String sysIO = rs.getString(9);
				String network = rs.getString(10);
				String other = rs.getString(11);
				String subtotal = rs.getString(12);
				      
				// Each column is summed across instances: CPU values of 3 on DB01 and 5 on DB02
				// give 8 in the Summary row.
				sumCpu += Double.parseDouble(cpu.trim());
				sumIo += Double.parseDouble(io.trim());
				sumCluster += Double.parseDouble(cluster.trim());
				sumCommit += Double.parseDouble(commit.trim());
				sumTxlock += Double.parseDouble(txlock.trim());
				sumLatch += Double.parseDouble(latch.trim());
				sumConfig += Double.parseDouble(config.trim());
				sumSysIo += Double.parseDouble(sysIO.trim());
				sumNetwork += Double.parseDouble(network.trim());
				sumOther += Double.parseDouble(other.trim());
				sumSubTotal += Double.parseDouble(subtotal.trim());
				
				// The list order must match the query's column order, because the values are
				// stored by position.
				temp.add(new Double(cpu.trim()));
				temp.add(new Double(io.trim()));
				temp.add(new Double(cluster.trim()));
				temp.add(new Double(commit.trim()));
				temp.add(new Double(txlock.trim()));
				temp.add(new Double(latch.trim()));
				temp.add(new Double(config.trim()));
				temp.add(new Double(sysIO.trim()));
				temp.add(new Double(network.trim()));
				temp.add(new Double(other.trim()));
				temp.add(new Double(subtotal.trim()));
				
			
				if (debug ) {	
					System.out.println("[OraRacSesInfTest]:====>instId:=="+instId);
					System.out.println("[OraRacSesInfTest]:====>cpu:=="+cpu);
					System.out.println("[OraRacSesInfTest]:====>io:=="+io);
					System.out.println("[OraRacSesInfTest]:====>cluster:=="+cluster);
					System.out.println("[OraRacSesInfTest]:====>commit:=="+commit);
					System.out.println("[OraRacSesInfTest]:====>txLock:=="+txlock);
					System.out.println("[OraRacSesInfTest]:====>latch:=="+latch);
					System.out.println("[OraRacSesInfTest]:====>config:=="+config);
					System.out.println("[OraRacSesInfTest]:====>sysIO:=="+sysIO);
					System.out.println("[OraRacSesInfTest]:====>network:=="+network);
					System.out.println("[OraRacSesInfTest]:====>other:=="+other);
					System.out.println("[OraRacSesInfTest]:====>subtotal:=="+subtotal);
					System.out.println("[OraRacSesInfTest]:====>measureList:=="+temp);
					System.out.println();
				}
				// Reported inside the loop, so if a later row fails to parse, earlier instances
				// already hold real values.
				addNewMeasure(instId, temp);
				prevInfoList.add(instId);
			}
			
			sumList.add(new Double(sumCpu));
			sumList.add(new Double(sumIo));
			sumList.add(new Double(sumCluster));
			sumList.add(new Double(sumCommit));
			sumList.add(new Double(sumTxlock));
			sumList.add(new Double(sumLatch));
			sumList.add(new Double(sumConfig));
			sumList.add(new Double(sumSysIo));
			sumList.add(new Double(sumNetwork));
			sumList.add(new Double(sumOther));
			sumList.add(new Double(sumSubTotal));
			
			if (debug) {
				System.out.println("[OraRacSesInfTest]:====>sumCpu:=="+sumCpu);
				System.out.println("[OraRacSesInfTest]:====>sumIo:=="+sumIo);
				System.out.println("[OraRacSesInfTest]:====>sumCluster:=="+sumCluster);
				System.out.println("[OraRacSesInfTest]:====>sumCommit:=="+sumCommit);
				System.out.println("[OraRacSesInfTest]:====>sumTxlock:=="+sumTxlock);
				System.out.println("[OraRacSesInfTest]:====>sumLatch:=="+sumLatch);
				System.out.println("[OraRacSesInfTest]:====>sumConfig:=="+sumConfig);
				System.out.println("[OraRacSesInfTest]:====>sumSysIo:=="+sumSysIo);
				System.out.println("[OraRacSesInfTest]:====>sumNetwork:=="+sumNetwork);
				System.out.println("[OraRacSesInfTest]:====>sumOther:=="+sumOther);
				System.out.println("[OraRacSesInfTest]:====>sumSubTotal:=="+sumSubTotal);
				System.out.println("[OraRacSesInfTest]:====>sumList:=="+sumList);
			}
				// The totals go out under the fixed name "Summary" after every instance row.
				addNewMeasure("Summary", sumList);
			closeRS(rs);
			closeST(st);
			closeConn(conn);
		}catch(Exception  e){
			e.printStackTrace();
			logToErrorFile("[OraRacTimeWorkloadTest] compute Measure()","Exception ",e.toString());
			for (int x = 0; x < prevInfoList.size(); x++) {
					ArrayList measListVals = new ArrayList();
					String oldInfoName =(String)prevInfoList.get(x); 
					for (int i = 0; i < measureCount; i++) {
						measListVals.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+measListVals);
					addNewMeasure(oldInfoName, measListVals);
				}
		}finally
		{
			// Runs on every path, the early return for a null connection included, and each close
			// helper accepts null.
			closeRS(rs);
			closeST(st);
			closeConn(conn);
		}

	}
	
	/**
	 * Closes quietly: any exception from close is swallowed, so the remaining resources still get
	 * closed.
	 */
	void closeRS(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}

	void closeST(Statement st) {
		try {
			if (st != null)
				st.close();
			st = null;
		} catch (Exception e) {
			st = null;
		}
	}

	void closeConn(Connection conn) {
		try {
			if (conn != null)
				conn.close();
			conn = null;
		} catch (Exception e) {
			conn = null;
		}
	}

	/**
	 * Runs a single measurement with an empty service table and then exits.
	 */
	public static void main(String args[]) {
		new OraRacSesInfTest(args).computeMeasures(new Hashtable());
	}
}
