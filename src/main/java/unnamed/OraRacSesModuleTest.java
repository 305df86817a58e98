/*
 * Samples the latest active-session history of every Oracle cluster instance from the last five
 * seconds and reports, per application module, how many sessions were on CPU or waiting in each of
 * six wait classes, plus a "Summary" row with the totals. The constructor reads and normalizes the
 * connection settings. computeMeasures runs one query and folds rows that share a module name into
 * one 7-value list in a local Hashtable. After the result set is read it reports one row per
 * module, then the sums. prevInfoList keeps the module names between calls so that a failed call
 * reports -1 rows for them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * This test is used to provide the actions performed per module for database during time period of previous 5 sec,
 * e.g. cpu, io, cluster etc.
 * The module wise query results will be stored and the summation of all modules will be done on each interval.
 */

public class OraRacSesModuleTest extends GenericTest {

	private String oraSid = "";
	private String userName = "";
	private String userPasswd = "";
	/**
	 * Cleared by the constructor when no usable service name is given, and passed with serviceName
	 * to ConnectionManager.getOraClstrConn.
	 */
	private boolean service = true;
	private String serviceName = "";
	private int timeCount=0;
	private String time ="";
	/**
	 * Placed in every slot of a row that could not be measured on this run.
	 */
	private static final double DEFAULT_MINUS_ONE = -1;
	/**
	 * Module names reported by the last run that read the query; a failed run sends -1 rows for
	 * each of them.
	 */
	private ArrayList prevInfoList = new ArrayList();
	
	public OraRacSesModuleTest(String[] args) {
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
		  
		  // Only the flag changes; serviceName is passed on as it was read.
		  if ((serviceName == null) ||(serviceName.equalsIgnoreCase("NULL")) ||(serviceName.equalsIgnoreCase("none")) ||(serviceName.length() == 0))
			  service = false;
	  
	}

	@Override
	public void computeMeasures(Hashtable serviceTable) {
		// Maps module name to its 7 summed values (cpu, user I/O, cluster, commit, txlock, latch,
		// other) for this run only.
		Hashtable hashTable = new Hashtable();
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		
		// Result columns by position: 1 time, 2 module, 3 total, 4 cpu, 5 userio, 6 cluste, 7
		// commit, 8 txlock, 9 latch, 10 other.
		StringBuffer query = new StringBuffer("select time,");
		query.append("decode(module,'','sub total',module) module,total,cpu,userio,cluste,commit,txlock,latch,other from");
		// Oracle treats '' as NULL and decode matches a null against it, so the cpu column counts
		// the samples that have no wait class.
		query.append(" (select time,decode(time,'','total',module) module, sum(decode(class, '', asl, 0)) cpu,");
		query.append("sum(decode(class, 'User I/O', asl, 0)) userio,sum(decode(class, 'Cluster', asl, 0)) cluste,sum(decode(class, 'Commit', asl, 0)) commit, ");
		query.append("sum(decode(class, 'Application', asl, 0)) txlock,");
		query.append("sum(decode(class, 'Concurrency', asl, 0)) latch,");
		query.append("sum(decode(class, 'Other', asl, 0)) other,  sum(asl) total");
		query.append(" from     ");
		// The time label keeps the first 12 characters of the formatted sample time and appends 0,
		// so the seconds are cut down to a multiple of ten: 47 becomes 40.
		query.append(" (select substr(to_char(max(a.sample_time),'YYMMDD HH24MISS'),1,12)||'0' time,nvl(a.module,'*') module, ");
		query.append(" a.wait_class class, count(*) asl from     "); 
	    // The b subquery picks, for each instance, the highest sample_id among foreground samples
	    // from the last five seconds (5/86400 of a day), so only each instance's newest sample is
	    // counted.
	    query.append(" gv$active_session_history a,(select inst_id,max(sample_id) max_sid");
	    query.append(" from      gv$active_session_history");
	    
        query.append(" where   sample_time > sysdate-(5/(60*60*24)) and session_type='FOREGROUND'");
		
	    query.append(" group by inst_id  ) b");
	    query.append(" where   a.inst_id=b.inst_id and a.sample_id=b.max_sid");
	    query.append(" and a.program not like 'oracle@g%' and module != 'mon'");
	    // Groups are keyed by the first five digits of HH24MISS, so one module can come back in
	    // more than one row; those rows are merged by name in the loop below.
	    query.append(" group by substr(to_char(a.sample_time,'HH24MISS'),1,5), a.module, a.wait_class ) s group by time,module  )");
	    // Modules whose samples total one session or fewer are dropped, and rows are ordered by
	    // the fourth column, cpu.
	    query.append("where   module != 'sub total' and  total > 1 order by 4");
		
		
		String queryStr = query.toString();
		if (debug)
			System.out.println("OraRacSesModuleTest..............."+queryStr);
		
		try{
			// A null result is handled below as a failed run and does not throw.
			conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, debug);
			if (conn == null) {
				System.out.println("Connection is null ");
				logToErrorFile("Error :", entity, " Connection is null targetHost:" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
				// Without a connection, each previously reported module gets measureCount -1
				// values; the Summary row is not among them.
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
			
			double sumCpu = 0.0 ;	
			double sumIo = 0.0 ; 	
			double sumCluster = 0.0 ; 		
			double sumCommit = 0.0 ; 		
			double sumTxlock = 0.0 ; 		
			double sumLatch = 0.0 ; 		
	
			double sumOther = 0.0 ; 		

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
			ArrayList sumList = new ArrayList();
			while(rs.next()) 
			{
				ArrayList temp = new ArrayList();				

				// Column 3 (total) is skipped and the other values are trimmed once here, so a
				// null column throws and sends the run to the catch block.
				String modName =rs.getString(2).trim();				
				String cpu = rs.getString(4).trim();
				String userIO = rs.getString(5).trim();
				String cluster = rs.getString(6).trim();
				String commit = rs.getString(7).trim();
				String txLock = rs.getString(8).trim();
				String latch = rs.getString(9).trim();				
				String other = rs.getString(10).trim();
				
				if (debug ) {	
					System.out.println("[OraRacSesModuleTest]:====>modName:=="+modName);
					
					System.out.println("[OraRacSesModuleTest]:====>cpu:=="+cpu);				
					System.out.println("[OraRacSesModuleTest]:====>userIO:=="+userIO);
					System.out.println("[OraRacSesModuleTest]:====>cluster:=="+cluster);
					System.out.println("[OraRacSesModuleTest]:====>commit:=="+commit);
					System.out.println("[OraRacSesModuleTest]:====>txlock:=="+txLock);
					System.out.println("[OraRacSesModuleTest]:====>latch:=="+latch);					
					System.out.println("[OraRacSesModuleTest]:====>other:=="+other);
					System.out.println();
				}
				
				// The Summary totals add every row, so a module that appears twice counts twice,
				// just as in its merged entry.
				sumCpu += Double.parseDouble(cpu);
				sumIo += Double.parseDouble(userIO);
				sumCluster += Double.parseDouble(cluster);
				sumCommit += Double.parseDouble(commit);
				sumTxlock += Double.parseDouble(txLock);
				sumLatch += Double.parseDouble(latch);				
				sumOther += Double.parseDouble(other);
				
		
				// A repeated module name is added slot by slot to its stored list: cpu 2 and then
				// cpu 3 store 5.
				if(hashTable.containsKey(modName)) {
					ArrayList tempList = (ArrayList)hashTable.get(modName);
					double oldCpu = ((Double)tempList.get(0)).doubleValue();
					double oldIo = ((Double)tempList.get(1)).doubleValue();
					double oldCluster = ((Double)tempList.get(2)).doubleValue();
					double oldCommit = ((Double)tempList.get(3)).doubleValue();
					double oldTxLock = ((Double)tempList.get(4)).doubleValue();
					double oldLatch = ((Double)tempList.get(5)).doubleValue();					
					double oldOther = ((Double)tempList.get(6)).doubleValue();
					
					double newCpu = oldCpu + Double.valueOf(cpu.trim());
					double newIo = oldIo +Double.valueOf(userIO.trim());
					double newCluster = oldCluster + Double.valueOf(cluster.trim());
					double newCommit = oldCommit + Double.valueOf(commit.trim());
					double newTxLock = oldTxLock + Double.valueOf(txLock.trim());
					double newLatch = oldLatch + Double.valueOf(latch.trim());					
					double newOther = oldOther + Double.valueOf(other.trim());					
					
					temp.add(new Double(newCpu));
					temp.add(new Double(newIo));
					temp.add(new Double(newCluster));
					temp.add(new Double(newCommit));
					temp.add(new Double(newTxLock));
					temp.add(new Double(newLatch));					
					temp.add(new Double(newOther));				
					
					if (debug) {
						System.out.println("[OraRacSesModuleTest]:====>modName:=="+modName);
						System.out.println("[OraRacSesModuleTest]:====>prewait:=="+newCpu);
						System.out.println("[OraRacSesModuleTest]:====>curwait:=="+newIo);
						System.out.println("[OraRacSesModuleTest]:====>pretime:=="+newCluster);
						System.out.println("[OraRacSesModuleTest]:====>curtime:=="+newCommit);
						System.out.println("[OraRacSesModuleTest]:====>totWait:=="+newTxLock);
						System.out.println("[OraRacSesModuleTest]:====>totTime:=="+newLatch);			
						System.out.println("[OraRacSesModuleTest]:====>average:=="+newOther);
						System.out.println();
					}
					// Replaces the stored list with the new summed list.
					hashTable.put(modName,temp);
				}
				else {
						temp.add(new Double(cpu));
						temp.add(new Double(userIO));
						temp.add(new Double(cluster));
						temp.add(new Double(commit));
						temp.add(new Double(txLock));
						temp.add(new Double(latch));
						temp.add(new Double(other));
						hashTable.put(modName,temp);
					}
				}
			closeRS(rs);
			closeST(st);
			// The list is cleared only once the query has been read, so a failed connection,
			// statement or query fills -1 for the previous module names in the catch block.
			prevInfoList = new ArrayList();
			if(hashTable != null && hashTable.size()>0) {
				// Hashtable key order is not the row order, so modules are reported and listed in
				// an unspecified order.
				for(String tabName : (Set<String>) hashTable.keySet()) {
					ArrayList temp = (ArrayList)hashTable.get(tabName);
					if (debug)
						System.out.println("[OraRacSesModuleTest]:====>temp................."+temp);
					if (temp != null && temp.size() > 0)
						addNewMeasure(tabName, temp);
					prevInfoList.add(tabName);
				}
			}	
			// Same 7-value order as each module row.
			sumList.add(new Double(sumCpu));
			sumList.add(new Double(sumIo));
			sumList.add(new Double(sumCluster));
			sumList.add(new Double(sumCommit));
			sumList.add(new Double(sumTxlock));
			sumList.add(new Double(sumLatch));			
			sumList.add(new Double(sumOther));
			
			System.out.println("[OraRacSesModuleTest]:====>sum................."+sumList);
			// The totals go out under the fixed name "Summary" after the module rows.
			addNewMeasure("Summary",sumList);
			
			closeConn(conn);

		}catch(Exception  e){
			e.printStackTrace();
			logToErrorFile("[OraRacSesModuleTest] compute Measure()","Exception while uploading ",e.toString());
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
			// Runs on every path, the early return included; each helper accepts null and swallows
			// close errors.
			try{
				 closeRS(rs);
				 closeRS(rs1);
				 closeST(st);
				 closeConn(conn);
			}catch(Exception e){e.printStackTrace();}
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
	 * Measures in an endless loop with about a one-second pause between runs; an exception is
	 * printed and the loop goes on.
	 */
	public static void main(String args[]) {
		OraRacSesModuleTest test=new OraRacSesModuleTest(args);
		while(true){
		try{
		test.computeMeasures(new Hashtable());
		Thread.sleep(1000);
		}catch(Exception e){e.printStackTrace();}
		}
	}
}
