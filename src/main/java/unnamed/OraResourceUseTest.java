/*
 * Collects Oracle session and process usage from v$resource_limit and reports one measure row per
 * resource. The constructor reads the connection parameters and turns absent, "NULL" or "none"
 * values into empty strings. computeMeasures first reads Data Guard and version/CDB details, and
 * repeats this on each call until the version detail is found. It returns without measures on a
 * mounted non-primary Data Guard database. Otherwise it reports five values per resource, the last
 * being current utilization as a percentage of the limit.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraResourceUseTest extends GenericTest {

	public String oraSid = "";
	public String username = "";
	public String password = "";
	private boolean isOracle12c = false;
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Matches the five values added per resource row in computeMeasures and addDefaultMeasure.
	 */
	private static final int i_measureCount = 5;
	/**
	 * Cleared only after the version details are read, so until then every call repeats both the
	 * Data Guard probe and the version lookup.
	 */
	private boolean isInitCheckNeeded=true;
	public boolean isOracleOnCloud=false;
	
	public OraResourceUseTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);
		username = getValueForParam("username");
		if (username == null) {
			// "user" is only a fallback when "username" is absent; "info" and "oracle_sid" below
			// follow the same pattern.
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		if (oraSid == null) {
			oraSid = getValueForParam("oracle_sid");
		}
		String cloudHosted=getValueForParam("cloud_hosted");
		if (username == null || username.equalsIgnoreCase("NULL")|| username.equalsIgnoreCase("none")) {
			username = "";
		}
		if (password == null || password.equalsIgnoreCase("NULL")|| password.equalsIgnoreCase("none")) {
			password = "";
		}
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")|| oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}

		// Accepts "true", "yes" or "y" in any case, after trimming.
		if (cloudHosted!=null && (cloudHosted.trim().equalsIgnoreCase("true")|| cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y"))) {
			isOracleOnCloud = true;
		}
		// The SID is registered only for targets that are not cloud-hosted.
		if(!isOracleOnCloud){
			setSid(oraSid);
		}
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable dynamicDataBaseInfoParameters) {
		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password,debug, reportingName);
			ArrayList dbDetails = new ArrayList();
			dbDetails = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
			// Needs at least three entries: an Integer version, a CDB flag string, and a third
			// flag string that is read only for version 12 or later. Anything shorter is logged,
			// and the whole init check runs again on the next call.
			if (dbDetails != null && dbDetails.size() > 2) {
				int dbVersion = (Integer) dbDetails.get(0);
				String strIsCDB = (String) dbDetails.get(1);
				if (strIsCDB.equalsIgnoreCase("true")) {
					isCDB = true;
				}
				if (dbVersion >= 12) {
					isOracle12c = true;
					String s_pdbName = (String) dbDetails.get(2);
					if (s_pdbName.equalsIgnoreCase("true")) {
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded=false;
			}else{
				logToErrorFile("Error  :", entity,"Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :"+ reportingName + " Port :" + portNo+ " SID :" + oraSid);
			}
		}
		
		if(isDataguardEnabled){
			Hashtable dataguardStatusTable = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password,debug, reportingName);
			if (dataguardStatusTable == null || dataguardStatusTable.size() == 0) {
				return;
			}
			// In the detail list, index 2 holds the database role and index 3 the open mode. For
			// example, role "PHYSICAL STANDBY" with mode "MOUNTED" returns with no measures.
			ArrayList detailList = (ArrayList) dataguardStatusTable.get(reportingName + ":" + oraSid);
			if(detailList==null || detailList.size()<=0){
				return;
			}
			String databaseRole = (String) detailList.get(2);
			String openMode = (String) detailList.get(3);
			if (!databaseRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")) {
				return;
			}
		}
		
		String query = "select resource_name,initial_allocation,current_utilization,max_utilization,limit_value from v$resource_limit where resource_name in ('sessions','processes') ";
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList measureList;
		try {
			// A non-CDB pluggable database is read over a service connection and reports only the
			// sessions row.
			if(isMultitenantDb && !isCDB){
				con = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
				query = "select resource_name,initial_allocation,current_utilization,max_utilization,limit_value from v$resource_limit where resource_name in ('sessions') ";
			}else{
				con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
			}	
			if (con == null) {
				logToErrorFile("Error  :", entity,"Connection is null targetHost:" + targetHost + "  reportingName :"+ reportingName + " Port :" + portNo+ " SID :" + oraSid);
				return;
			} else {
				try{
					stmt = con.createStatement();
				}catch(Exception exp){
					logToErrorFile("Error :","OraResourceUseTest Failed to Create Statement targetHost:" + targetHost + "  reportingName :"+ reportingName + " Port :" + portNo+ " SID :" + oraSid,exp.toString());
					exp.printStackTrace();
					try{
						if(con != null){
							con.close();
						}
					}catch(Exception exp2){}
					return;	
				}
				rs = stmt.executeQuery(query);	
				measureList = new ArrayList();
			
				String key = "";
				double initial_allocation = -5;
				double current_utilization = -5;
				double max_utilization = -5;
				double limit_value = -5;
				double utilization = -5;
				
				   while (rs.next()) {
	
					   // Each row gets a fresh list, because addNewMeasure receives the list
					   // itself.
					   measureList = new ArrayList();
					   key = rs.getString(1);
					   initial_allocation = Double.parseDouble(rs.getString(2));
					   current_utilization= Double.parseDouble(rs.getString(3));
					   max_utilization=Double.parseDouble(rs.getString(4));
					   limit_value=Double.parseDouble(rs.getString(5));
					   // For example, current 150 with limit 600 gives 25.0. A column that does
					   // not parse as a number makes parseDouble throw, which sends control to the
					   // outer catch.
					   utilization=(current_utilization/limit_value)*100;	   
					   
					   measureList.add(new Double(initial_allocation));
					   measureList.add(new Double(current_utilization));
					   measureList.add(new Double(max_utilization));
					   measureList.add(new Double(limit_value));
					   measureList.add(new Double(utilization));
					   addNewMeasure(key, measureList);
					 
				     }	
	
					// The list is still the empty one from before the loop only when the query
					// returned no rows, so defaults are added for both resources.
					if (measureList == null || measureList.size() == 0 ) {
						addDefaultMeasure();
						return;
					}	
			}
		} catch (Exception exp) {
			logToErrorFile("Error  :", entity+ " ComputeMeasures() exception while uploading targetHost:" + targetHost + "  reportingName :"+ reportingName + " Port :" + portNo+ " SID :" + oraSid, exp.toString());
			System.out.println("Exception Occured in ["+ this.getClass().getName()+"].computeMeasures():" + exp.toString());
			exp.printStackTrace();
			// After a failure, defaults are reported only for a passive test; otherwise nothing is
			// added.
			if (isPassive) {
				addDefaultMeasure();
			}
			return;
		} finally {
			try {
				// Closed in reverse order of opening; this runs after every return in the try as
				// well.
				if(rs != null) rs.close();
				if(stmt != null) stmt.close();
				if(con != null) con.close();
			} catch (Exception e) {
				System.out.println("Exception Occured in ["+ this.getClass().getName()+ "].computeMeasures() - finally block :"+ e.toString());
			}
		}

	}

	// default values for the sessions and processes measures
	public void addDefaultMeasure() {
		ArrayList measureList = new ArrayList();
		String sessions="sessions";
		String processes="processes";
		// The same five -5 list is passed for both resources below.
		measureList.add(new Double(-5));
		measureList.add(new Double(-5));
		measureList.add(new Double(-5));
		measureList.add(new Double(-5));
		measureList.add(new Double(-5));
		
		addNewMeasure(sessions,measureList);
		addNewMeasure(processes,measureList);
	}

	public static void main(String[] args) {
		OraResourceUseTest t = new OraResourceUseTest(args);
		t.computeMeasures(new Hashtable());
	}

}
