/*
 * Polls SQL Server availability-group replica states and reports four numeric values per replica,
 * along with detail rows for replicas that are disconnected. The constructor normalises
 * parameters, gets connection options from ConnectionManager and builds the replica query. Each
 * computeMeasures run passes a one-time version check and a one-time AlwaysOn check before it runs
 * that query. Each row becomes a "group/server" descriptor, and infoCaseList and infoCaseHash keep
 * its reported name stable across runs; its values go out through addNewMeasure. Details of
 * disconnected replicas are kept in connStateDDHash, which the drill-down class reads and freeTest
 * clears.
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

public class MsSqlAlsRplStTest extends GenericTest {
	/**
	 * Four values per descriptor, in the order built into measValList: operational state, recovery
	 * health, synchronization health, connected state.
	 */
	private static final int i_measureCount = 4;
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties;
	/**
	 * Separator shared by every instance, loaded once from EgTesterInfo and used to join
	 * drill-down fields; syncLock guards that one-time load.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	/**
	 * validCheckDone is set only after the version map yields productSeries, so a failed lookup is
	 * retried on the next run; isMessageLogged limits the "unsupported" notice to one log line.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	
	/**
	 * Same gate pattern for AlwaysOn, decided from SERVERPROPERTY('IsHadrEnabled').
	 */
	private boolean isAlwysOnValidTest = false;
	private boolean alwysOnCheckDone = false;
	private boolean isAlwysOnMsgLogged = false;
	
	/**
	 * Maps a reported descriptor name to detail lines for a disconnected replica; read by
	 * MsSqlAlsRplStTest_DD and replaced by freeTest.
	 */
	public Hashtable connStateDDHash = new Hashtable();
	
	private String query = "";
	private int timeoutSecs = 120;
	
	/**
	 * Lower-cased descriptor mapped to every spelling of it seen so far; its list size numbers the
	 * case variants.
	 */
	private Hashtable infoCaseHash = new Hashtable();	
	/**
	 * Every name already reported, including "__CopyN" names, so a descriptor keeps the same name
	 * on later runs.
	 */
	private ArrayList infoCaseList = new ArrayList();

	public MsSqlAlsRplStTest(String entityVals[]) {
		super(entityVals);
		setMeasureCount(i_measureCount);
		isNewDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		// A missing value or the literal "NULL"/"none" in any case counts as unset; password,
		// instance and domain follow the same rule below.
		if (user == null
				|| ((user.equalsIgnoreCase("NULL") || user
						.equalsIgnoreCase("none")))) {
			user = "";
		}

		if (passwd == null
				|| ((passwd.equalsIgnoreCase("NULL") || passwd
						.equalsIgnoreCase("none")))) {
			passwd = "";
		}
		if (instance == null
				|| ((instance.equalsIgnoreCase("NULL") || instance
						.equalsIgnoreCase("none")))) {
			instance = "";
		}

		if (domain == null
				|| ((domain.equalsIgnoreCase("NULL") || domain
						.equalsIgnoreCase("none")))) {
			domain = "";
		}
		// Double-checked so the separator is loaded once for all instances.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo eti = new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}
		// true, yes or y (trimmed, any case) enables NTLMv2; anything else, including a missing
		// value, disables it.
		String isntlmv2 = getValueForParam("isntlmv2");
		if (isntlmv2 != null
				&& (isntlmv2.trim().equalsIgnoreCase("true")
						|| isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2
						.trim().equalsIgnoreCase("y"))) {
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}
		// y or yes become "true"; any other value is passed on as given.
		if (ssl != null
				&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
						.equalsIgnoreCase("yes"))) {
			ssl = "true";
		}
		// A missing, "NULL"/"none" or non-numeric timeout falls back to 120 seconds; for example,
		// "abc" fails parseInt and gives 120.
		String toTemp = getValueForParam("timeout(seconds)");
        if (toTemp == null || toTemp.equalsIgnoreCase("NULL") || toTemp.equalsIgnoreCase("none")) {
            toTemp = "120";
        }
        try {
            timeoutSecs = Integer.parseInt(toTemp);
        } catch (Exception ee) {
            timeoutSecs = 120;
        }
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// useoption holds the connection options that the later getVersion and getConnection calls
		// reuse; the connection targets the master database.
		useoption = ConnectionManager.establishConnection(entity, targetHost,
				user, passwd, instance, "master", portNo, ssl, isNTLMv2,domain, debug,
				timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, passwd, domain,
				isNTLMv2);
		
		// Joins cluster replica states, local replica states and availability groups on replica_id
		// and group_id. computeMeasures reads the columns by position, so reordering the select
		// list changes the mapping.
		StringBuffer buff = new StringBuffer();
		buff.append("select c.name availability_group_name,a.replica_server_name,b.replica_id,b.is_local,b.role,b.role_desc,b.operational_state,b.operational_state_desc,");
		buff.append("b.connected_state,b.connected_state_desc,b.recovery_health,b.recovery_health_desc,");
		buff.append("b.synchronization_health,b.synchronization_health_desc,b.last_connect_error_number,");
		buff.append("b.last_connect_error_description,b.last_connect_error_timestamp from ");
		buff.append("sys.dm_hadr_availability_replica_cluster_states a, sys.dm_hadr_availability_replica_states b , sys.availability_groups_cluster c  ");
		buff.append("where a.replica_id = b.replica_id and a.group_id = b.group_id and a.group_id=c.group_id");
		query = buff.toString();
		
		needAgentlessDD = true;
	}

	/**
	 * Runs one polling cycle. hashMeasures is not written; values go through addNewMeasure. Each
	 * early return before a gate is decided leaves that gate open for retry.
	 */
	@Override
	public void computeMeasures(Hashtable hashMeasures) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		if(!validCheckDone){			
			// Checked once per object: the part of productSeries before the first dot must exceed
			// 10. For example, "11.0.2100" gives 11 and passes, while "10.50.1600" gives 10 and
			// fails.
			HashMap versionMap=ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName, portNo,instance,timeoutSecs);
			System.out.println("from[ConnectionManager]--versionMap :"+versionMap);
			if(versionMap!=null && versionMap.size()>0){
				if(versionMap.containsKey("productSeries")){
					String productSeries=(String)versionMap.get("productSeries");
					String majerVersion=productSeries.substring(0,productSeries.indexOf("."));
					if(Integer.parseInt(majerVersion)>10){
						isvalidTest = true;
					}else{
						isvalidTest = false;
					}
					validCheckDone = true;
				}else{
					// No productSeries, or an empty map: return without setting validCheckDone, so
					// the next run retries.
					return;
				}
			}else{
				return;
			}
		}	
		if (!isvalidTest) {
			if(!isMessageLogged){
				isMessageLogged = true;
				logToErrorFile("Info :", " MsSqlAlsRplStTest support from MsSql server 2012 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}		
		// A fresh connection each run; every exit path below closes it.
		con = ConnectionManager.getConnection(entity, targetHost,
				useoption, infoProperties, debug, timeoutSecs);
		if(con == null){
			logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost
					+" reportingName :"+reportingName
					+" Port :"+portNo
					+" Instance : "+instance);
			return;
		}
		try{			
			stmt = con.createStatement();
		}catch(Exception ee) {
			logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :"+targetHost
					+" reportingName :"+reportingName
					+" Port :"+portNo
					+" Instance : "+instance, ee.toString());
			closeConn(con);
			ee.printStackTrace();
			return;			
		}
		// Stays -5 when there is no row or the first column is null or non-numeric, which counts
		// as AlwaysOn disabled.
		double alwaysOnStatus = -5;
		// Only the first column, IsHadrEnabled, is read; the check is done once per test object,
		// and a failed query is tried again on the next run.
		if(!alwysOnCheckDone  && isvalidTest){
			try {
				String invlaidcheck="";			
				rs = stmt.executeQuery("SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,"
									+"CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus");
				while(rs.next()){
					invlaidcheck = rs.getString(1);				
					if(invlaidcheck !=null && invlaidcheck.length()>0){
						// CONVERT to char(20) pads with spaces; parseDouble trims them, so "1"
						// plus padding yields 1.0.
						alwaysOnStatus = stringToDouble(invlaidcheck);
					}
				}
				rs = null;
			}catch(Exception e_alwysChk){
				logToErrorFile("Error :", " MsSqlAlsRplStTest Always on availability check query ", e_alwysChk.toString());
				e_alwysChk.printStackTrace();
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
				return;
			}		
			// Only exactly 1.0 enables the test; 0 or the -5 default disables it for the life of
			// this object.
			if(alwaysOnStatus == 1.0){
				isAlwysOnValidTest = true;
			}else{
				isAlwysOnValidTest = false;
			}
			alwysOnCheckDone = true;
		}
		if(!isAlwysOnValidTest && isvalidTest){
			if(!isAlwysOnMsgLogged){
				isAlwysOnMsgLogged = true;
				logToErrorFile("Info :", " MsSqlAlsRplStTest support AlwaysOn Enabled MsSql server 2012 and Above Versions Only ", targetHost);
			}
			isNewDynamicInfoTest = true;
			closeStmt(stmt);
			closeConn(con);
			return;
		}		
		try{			
			Hashtable tempStatusHash = new Hashtable();
			ArrayList outMeasList = new ArrayList();
			// Columns are read by position: 1 group name, 2 replica server name, 3 replica id, 4
			// is_local, 6/8/10/12/14 the role and state descriptions, 15-17 last connect error
			// number, text and time; the numeric codes in 5, 7, 9, 11 and 13 are not read.
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String replicaName = "",replicaId = "", isLocal = "", serverRole = "", recoveryHealth = "", syncHealth = "";
				String lastError = "", lastError_time = "", operational_state = "", operational_stateVal ="", connected_state = "";
				double operational_stateInt = -5;
				double recoveryHealthInt = -5;
				double syncHealthInt = -5;
				double connected_stateInt = -5;
				String operation_state = "";
				String lastErrorCode = "";
				ArrayList connDDList = new ArrayList();
				replicaName = rs.getString(1);
				operation_state = rs.getString(2);
				replicaId = rs.getString(3);
				isLocal = rs.getString(4);
				serverRole = rs.getString(6);
				operational_stateVal = rs.getString(8);
				connected_state = rs.getString(10);
				recoveryHealth = rs.getString(12);
				syncHealth = rs.getString(14);
				lastErrorCode = rs.getString(15);
				lastError = rs.getString(16);
				lastError_time = rs.getString(17);			
				
				// Missing text fields become "-", so a drill-down line always has six fields.
				if(isLocal == null || isLocal.length() == 0 || isLocal.equalsIgnoreCase("none")){
					isLocal = "-";
				}			
				if(replicaId ==null || replicaId.length()==0 || replicaId.equalsIgnoreCase("none")){
					replicaId = "-";
				} 
				if(serverRole == null || serverRole.length()==0 || serverRole.equalsIgnoreCase("none") ){
					serverRole = "-";
				}
				if(lastErrorCode == null || lastErrorCode.length() ==0 || lastErrorCode.equalsIgnoreCase("none")){
					lastErrorCode = "-";
				}
				if(lastError == null || lastError.length() == 0 || lastError.equalsIgnoreCase("none") ){
					lastError = "-";
				}
				if(lastError_time == null || lastError_time.length() ==0 || lastError_time.equalsIgnoreCase("none")){
					lastError_time = "-";
				}
				if(operational_stateVal == null || operational_stateVal.length()==0 || operational_stateVal.equalsIgnoreCase("none")){
					operational_stateVal = "-";
				}
				if(recoveryHealth == null || recoveryHealth.length()==0 || recoveryHealth.equalsIgnoreCase("none")){
					recoveryHealth = "-";
				}
				// Operational state maps ONLINE 5, PENDING 4, PENDING_FAILOVER 3, OFFLINE 2,
				// FAILED 1, FAILED_NO_QUORUM 0; any other text, including "-", leaves -5.
				if(operational_stateVal.equalsIgnoreCase("ONLINE")){
					operational_stateInt = 5.0;
				}else if(operational_stateVal.equalsIgnoreCase("PENDING")){
					operational_stateInt = 4.0;
				}else if(operational_stateVal.equalsIgnoreCase("PENDING_FAILOVER")){
					operational_stateInt = 3.0;
				}else if(operational_stateVal.equalsIgnoreCase("OFFLINE")){
					operational_stateInt = 2.0;
				}else if(operational_stateVal.equalsIgnoreCase("FAILED")){
					operational_stateInt = 1.0;
				}else if(operational_stateVal.equalsIgnoreCase("FAILED_NO_QUORUM")){
					operational_stateInt = 0.0;
				}
				// Sync health maps NOT_HEALTHY 0, PARTIALLY_HEALTHY 1, HEALTHY 2. Below, connected
				// state maps CONNECTED 1 and DISCONNECTED 0, and recovery health maps ONLINE 1 and
				// ONLINE_IN_PROGRESS 0; unmatched text keeps -5.
				if(syncHealth.equalsIgnoreCase("NOT_HEALTHY")){
					syncHealthInt = 0.0;
				}else if(syncHealth.equalsIgnoreCase("PARTIALLY_HEALTHY")){
					syncHealthInt = 1.0;
				}else if(syncHealth.equalsIgnoreCase("HEALTHY")){
					syncHealthInt = 2.0;
				}
				if(connected_state.equalsIgnoreCase("CONNECTED")){
					connected_stateInt = 1.0;
				}
				if(connected_state.equalsIgnoreCase("DISCONNECTED")){
					connected_stateInt = 0.0;
				}
				if(recoveryHealth.equalsIgnoreCase("ONLINE")){
					recoveryHealthInt = 1.0;
				}
				if(recoveryHealth.equalsIgnoreCase("ONLINE_IN_PROGRESS")){
					recoveryHealthInt = 0.0;
				}
				// Accepts either a numeric or a boolean rendering of is_local; other values,
				// including "-", are kept as they are.
				if(isLocal.equalsIgnoreCase("0") || isLocal.equalsIgnoreCase("false")){
					isLocal = "No";
				}else if(isLocal.equalsIgnoreCase("1") || isLocal.equalsIgnoreCase("true")){
					isLocal = "Yes";
				}
				// Descriptor is "<group>/<replica server>", taken from columns 1 and 2.
				String measDesc = replicaName + "/" + operation_state;
				// Detail lines are kept only for disconnected replicas, in the field order id,
				// local, role, error number, error text, error time.
				if(connected_stateInt == 0.0){				
					connDDList.add(replicaId + fieldSep + isLocal+ fieldSep + serverRole + fieldSep + lastErrorCode + fieldSep +
									lastError + fieldSep + lastError_time);
					tempStatusHash.put(measDesc, connDDList);
				}
				// Order must match the test's measure order: operational, recovery, sync,
				// connected.
				ArrayList measValList = new ArrayList();
				measValList.add(new Double(operational_stateInt));
				measValList.add(new Double(recoveryHealthInt));
				measValList.add(new Double(syncHealthInt));
				measValList.add(new Double(connected_stateInt));
				ArrayList tempMeasList = new ArrayList();
				tempMeasList.add(measDesc);
				tempMeasList.add(measValList);
				outMeasList.add(tempMeasList);
			}
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			System.out.println(entity+":outMeasList::"+ outMeasList
					+" targetHost :"+targetHost
					+" reportingName :"+reportingName
					+" Port :"+portNo
					+" Instance : "+instance);
			
			// Resolves each descriptor to the name it is reported under. Example: "AG1/srvA" is
			// stored as is. A later "ag1/SRVA" finds one entry under "ag1/srva" and becomes
			// "ag1/SRVA__Copy1". On the next run, that descriptor matches the part of
			// "ag1/SRVA__Copy1" before "__" and reuses it.
			if(outMeasList != null && outMeasList.size() > 0){
				String baseCond = "";
				String measInfo = "";
				for(int i=0;i<outMeasList.size();i++){
					ArrayList tmpLst =(ArrayList)outMeasList.get(i);
					measInfo  = (String)tmpLst.get(0);
					ArrayList measVal = (ArrayList)tmpLst.get(1);
					boolean isInfoAdded = true;
					// lower-cased key groups infos that differ only by case
					String measInfo1 = measInfo.toLowerCase();
					if(infoCaseList != null && infoCaseList.size()>0){			
						for(int informationcnt=0 ; informationcnt<infoCaseList.size() ; informationcnt++){
							baseCond = (String)infoCaseList.get(informationcnt);
							if(baseCond.indexOf("__")>-1){
								// A stored name like "X__Copy1" is compared whole and as "X", and the
								// comparison is case-sensitive.
								String exactInfo = baseCond.substring ( 0,baseCond.lastIndexOf("__"));  
								System.out.println("exactInfo::"+exactInfo);
								if(measInfo.equals(exactInfo) || measInfo.equals(baseCond)){								
									isInfoAdded = false;
									System.out.println(entity+":Already available conditiion::"+baseCond);
									break;
								}
							}else{
								// On a match, baseCond becomes the descriptor itself, so the same
								// name is reported again.
								if(infoCaseList.contains(measInfo)){
									System.out.println(entity+":Already available conditiion::"+measInfo);
									isInfoAdded = false;
									baseCond = measInfo;								
									break;
								}
							}					
						}				
					}
					if(isInfoAdded){					
						System.out.println(entity+":measDesc is a new info::"+measInfo);
						if(infoCaseHash != null && infoCaseHash.size() > 0){
							if(infoCaseHash.containsKey(measInfo1)){
								ArrayList infoCaseLst = (ArrayList)	infoCaseHash.get(measInfo1);
								// The size before the add numbers the copy, so the second spelling
								// is __Copy1 and the third __Copy2.
								int size = infoCaseLst.size();
								infoCaseLst.add(measInfo);
								infoCaseHash.put(measInfo1,infoCaseLst);
								baseCond = measInfo+ "__Copy"+size;
								infoCaseList.add(baseCond);
							}else{
								ArrayList infoCaseLst  = new ArrayList();
								infoCaseLst.add(measInfo);
								infoCaseList.add(measInfo);
								infoCaseHash.put(measInfo1,infoCaseLst);
								baseCond = measInfo;
							}
						}else{
							ArrayList infoCaseLst = new ArrayList();
							infoCaseLst.add(measInfo);
							infoCaseHash.put(measInfo1,infoCaseLst);
							infoCaseList.add(measInfo);
							baseCond = measInfo;
						}
					} 
					// Detail lines move from this run's map into connStateDDHash under the
					// reported name, which is the key the drill-down looks up.
					if (tempStatusHash != null && tempStatusHash.size() > 0 && tempStatusHash.containsKey(measInfo)) {
						ArrayList connStatusArr = (ArrayList) tempStatusHash.get(measInfo);
						System.out.println("INFO::"+measInfo+":ddList:"+connStatusArr);
						connStateDDHash.put(baseCond, connStatusArr);
                    }
					System.out.println(entity+":Passing measure INFO::"+baseCond+"::"+measVal);		
					addNewMeasure(baseCond,measVal);
				}
				System.out.println(entity+":infoCaseList::"+ infoCaseList
						+" targetHost :"+targetHost
						+" reportingName :"+reportingName
						+" Port :"+portNo
						+" Instance : "+instance);
				
				System.out.println(entity+":infoCaseHash::"+ infoCaseHash
						+" targetHost :"+targetHost
						+" reportingName :"+reportingName
						+" Port :"+portNo
						+" Instance : "+instance);
			}
		}catch(Exception e1){
			logToErrorFile("Error :", entity + " computeMeasures targetHost :"+targetHost
					+" reportingName :"+reportingName
					+" Port :"+portNo
					+" Instance : "+instance, e1.toString());
			e1.printStackTrace();
			return;
		}finally{	
			// Also runs after the explicit closes on the success path; JDBC makes closing an
			// already closed object a no-op.
			if(rs!=null){
				closeRs(rs);
			}
			if(stmt!=null){
				closeStmt(stmt);
			}
			if(con!=null){
				closeConn(con);
			}			
		}
	}
	
	/**
	 * Drops all drill-down detail, so the next run holds only the replicas it finds disconnected.
	 */
	@Override
	public void freeTest() {
		connStateDDHash = new Hashtable();
	}
	
	/**
	 * Returns -5 for any value that fails to parse, including null; for example, "abc" gives -5
	 * and " 1 " gives 1.0.
	 */
	private double stringToDouble(String stringVal) {
        double doubleVal = -5;
        try {
            doubleVal = Double.parseDouble(stringVal);
        } catch (Exception ee) {
            doubleVal = -5;
        }
        return doubleVal;
    }
	
	/**
	 * Close errors are ignored here; closeStmt and closeConn below print theirs instead.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception ex) {
			}
		}
	}
	
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	private void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Runs a single cycle with the command-line arguments as entity values.
	 */
	public static void main(String[] args) {
		Hashtable mHash = new Hashtable();
		MsSqlAlsRplStTest monTest = new MsSqlAlsRplStTest(args);
		monTest.computeMeasures(mHash);
	}
}
