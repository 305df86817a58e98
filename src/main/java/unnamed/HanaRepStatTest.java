/*
 * Reads the service replication view of a HANA database over JDBC and turns each primary/secondary
 * pair into one measurement and one detailed-diagnosis row. The constructor resolves the user and
 * password parameters and loads the DD field separator, which is shared by all instances.
 * computeMeasures opens a connection and runs the query. For each row it calls addNewMeasure with
 * a status code and an active flag, and fills replicaStatDDHash under the same descriptor.
 * HanaRepStatTest_DD later reads that table by descriptor, so computeMeasures has to run before
 * it; freeTest swaps in an empty table.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class HanaRepStatTest extends GenericTest {
	
	private String userName = "";
	private String password = "";

	/**
	 * Static and shared; stays empty until a constructor loads it from EgTesterInfo.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock for loading fieldSep; a new String instance rather than the interned literal, so
	 * locking on a literal "x" elsewhere does not contend with it.
	 */
	private static String sync0 = new String("x");

        
	/**
	 * Maps each descriptor host:port:site/host:port:site to a one-element list holding the joined
	 * DD string; HanaRepStatTest_DD reads it through this public field.
	 */
	public Hashtable replicaStatDDHash = new Hashtable() ;
        
	public HanaRepStatTest(String[] args) {
		super(args);
		setMeasureCount(this.measureCount);
		needAgentlessDD = true;
		userName = getValueForParam("user");
		password = getValueForParam("password");
		// A missing parameter and the words NULL or none, in any case, all become the empty string
		// passed to getConnection.
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password = "";
		}
	
		// Checked again inside the lock so that when two constructors race, only the first loads
		// the separator; if the loaded value is empty, a later constructor tries again.
		if(fieldSep.length() == 0){
			synchronized(sync0){
				if(fieldSep.length() == 0){
					EgTesterInfo tInfo = new EgTesterInfo("agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
		}
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable paramHash){
		
		Connection conn = null;
		ResultSet rs = null;
		Statement stmt = null;
		try{
			// A null connection is logged and ends the run; finally then calls the close helpers
			// on nulls, which do nothing.
			conn = ConnectionManager.getConnection(entity, targetHost, this.portNo, userName, password, debug);
		
			if(conn == null){
				logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			    return;
			}
		
			//Create Statement
			try{
				stmt = conn.createStatement();
			}
			catch(Exception ex){
				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo, ex.toString());
				closeSt(stmt);
				closeConn(conn);
				ex.printStackTrace();
				return;
			}
		
			
			
		//Execute Replication Status Query
		String repStatQuery = "select host primary_host, port primary_port,site_name primary_site_name, Secondary_Host , secondary_port,secondary_site_name, secondary_active_status, replication_mode, replication_status, replication_status_details from m_service_replication";
		System.out.println(entity+":repStatQuery:"+repStatQuery+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
		String info="";
		String primaryHost="";
		String primaryPort="";
		String primarySiteName="";
		String secondaryHost="";
		String secondaryPort="";
		String secondarySiteName="";
		String secondaryActiveStatus="";
		String replicationMode="";
		String replicationStatus="";
		String replicationStatusDetails="";
		double metricRegValue=-5;
		double  activeStatus=-5;
		String ddMetricValue = "";
		rs = stmt.executeQuery(repStatQuery);
		while(rs.next()){
			primaryHost = rs.getString(1);
			primaryPort = rs.getString(2);
			primarySiteName = rs.getString(3);
			secondaryHost = rs.getString(4);
			secondaryPort = rs.getString(5);
			secondarySiteName = rs.getString(6);
			secondaryActiveStatus = rs.getString(7);
			replicationMode = rs.getString(8);
			replicationStatus = rs.getString(9);
			replicationStatusDetails = rs.getString(10);
	
			System.out.println(entity+":primaryHost:"+primaryHost+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":primaryPort:"+primaryPort+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":primarySite:"+primarySiteName+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":secondaryHost:"+secondaryHost+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":secondaryPort:"+secondaryPort+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":secondarySite:"+secondarySiteName+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":secondaryActiveStat:"+secondaryActiveStatus+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":replicationMode:"+replicationMode+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":replicationStatus:"+replicationStatus+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
			System.out.println(entity+":replicationStatDet:"+replicationStatusDetails+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);

			// second measure says whether the secondary is active: 1 = Yes, 0 = otherwise
			double replicationEnabled = 0;
			
			// check whether metircnmae contains value otgherwise ignore
			if (primaryHost == null || primaryHost.trim().length() == 0)
				continue;

			// metirc-name format <host>:port:site1/host:port:site2 
			info=primaryHost+":"+primaryPort+":"+primarySiteName+"/"+secondaryHost+":"+secondaryPort+":"+secondarySiteName;
			
			// Status maps to a code, ignoring case: ERROR 0, UNKNOWN 1, INITIALIZING 2, SYNCING 3,
			// ACTIVE 4; this compares the raw column value before getValue trims it.
			if(replicationStatus.equalsIgnoreCase("ERROR") )
				metricRegValue=0;
			else if(replicationStatus.equalsIgnoreCase("UNKNOWN"))
				metricRegValue = 1.0;
			else if(replicationStatus.equalsIgnoreCase("INITIALIZING"))
				metricRegValue = 2.0;
			else if(replicationStatus.equalsIgnoreCase("SYNCING"))
				metricRegValue = 3.0;
			else if(replicationStatus.equalsIgnoreCase("ACTIVE"))
				metricRegValue = 4.0;
		
			// getValue trims the value, so " Yes " counts as active and sets the second measure to
			// 1.
			secondaryActiveStatus = getValue(secondaryActiveStatus);
			if (secondaryActiveStatus.equalsIgnoreCase("Yes"))
				replicationEnabled = 1;
		
			replicationMode = getValue(replicationMode);
			replicationStatus = getValue(replicationStatus);
			replicationStatusDetails = getValue(replicationStatusDetails);
		
			// E.g. YES, SYNC, ACTIVE and blank details give YES, SYNC, ACTIVE and "-" joined by
			// fieldSep, always four fields in this order.
			ddMetricValue = secondaryActiveStatus + fieldSep + replicationMode + fieldSep + replicationStatus + fieldSep + replicationStatusDetails;

			ArrayList ddMetricValueList = new ArrayList();
			ddMetricValueList.add(ddMetricValue);
			// A later row with the same descriptor replaces the earlier list, so each key holds
			// one string.
			replicaStatDDHash.put(info, ddMetricValueList);
			
			ArrayList infoVal = new ArrayList();
			// Measure order is fixed, status code first and active flag second; an ACTIVE pair
			// with an active secondary gives [4.0, 1.0].
			infoVal.add(new Double(metricRegValue));
			infoVal.add(new Double(replicationEnabled));
			
			System.out.println(entity+":info:"+info +" :measureList:"+infoVal+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);

			this.addNewMeasure(info, infoVal);
		}
		System.out.println(entity+":replicaStatDDHash:"+replicaStatDDHash+" : targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo);
		}
		catch(Exception e){
			// Any SQL or runtime failure ends the row loop; entries already put into
			// replicaStatDDHash stay there.
			logToErrorFile("ERROR :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo, e.toString());
			e.printStackTrace();
			System.out.println("Error "+ e);
			return;
		}
		finally{
			// Closed in reverse order of opening; each helper ignores null and swallows close
			// errors.
			closeRs(rs);
			closeSt(stmt);
			closeConn(conn);
		}
	}


	public void freeTest(){
		// A new table rather than clear(), so a reference already taken to the old table keeps its
		// rows.
		replicaStatDDHash = new Hashtable();		
	}

	private String getValue(String s ){
		// Null or blank gives "-", so no DD field is empty; " ACTIVE " becomes "ACTIVE".
		return ((s == null || s.trim().length() == 0) ? "-" : s.trim());
	}

	private void closeRs(ResultSet rs){
		try{
			if(rs != null) rs.close();
			rs=null;
		}catch(Exception ex){}
	}

	private void closeSt(Statement stmt){
		try{
			if(stmt != null) stmt.close();
			stmt=null;
		}catch(Exception ex){}
	}

	private void closeConn(Connection conn){
		try{
			if(conn!= null) conn.close();
			conn=null;
		}catch(Exception ex){}
	}
	
	public static void main(String[] args) {
	    // Runs one collection from the command line; computeMeasures never reads paramHash, so an
	    // empty table is enough.
	    new HanaRepStatTest(args).computeMeasures(new Hashtable());
	}

	
}
