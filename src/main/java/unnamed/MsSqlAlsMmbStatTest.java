/*
 * Polls an SQL Server instance for the members of its failover cluster and, for each availability
 * group, whether each member holds the primary replica, then reports one measure row per member
 * and group. The constructor reads and normalizes the connection parameters, prepares the
 * connection settings through ConnectionManager and builds the replica-role query; computeMeasures
 * then runs on each poll. The first polls check the server's major version and whether HADR is
 * enabled, and each result is cached once it is obtained. Each poll's rows are kept in prevHash so
 * the next poll can report whether a node's primary role changed. Row names are registered so that
 * names differing only in letter case get distinct copy names.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reports the state of the members of an MS SQL Server AlwaysOn cluster and
 * their primary role per availability group.
 */
public class MsSqlAlsMmbStatTest extends GenericTest {
	/**
	 * Number of measures reported by this test.
	 */
	private static final int i_measureCount = 3;
	/**
	 * Credential, instance and domain values; the constructor turns a missing, "NULL" or "none"
	 * parameter into an empty string.
	 */
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	/**
	 * Passed on as a string: "y" or "yes" becomes "true", and any other value is kept as given.
	 */
	private String ssl = "false";
	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties;
	/**
	 * Shared by all instances and filled once from the agent's tester info; sync0 is the lock, and
	 * the inner length check stops two constructors that both passed the outer check from loading
	 * it twice.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * isvalidTest and validCheckDone cache the version check; isMessageLogged keeps the
	 * unsupported-version message to a single log entry.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	/**
	 * Same pattern for the HADR check: the result, whether it has run, and a once-only log
	 * message.
	 */
	private boolean isAlwysOnValidTest = false;
	private boolean alwysOnCheckDone = false;
	private boolean isAlwysOnMsgLogged = false;
	/**
	 * True until the first poll that gets past both checks; that poll reports without comparing to
	 * earlier data.
	 */
	private boolean isFirstTime = true;
	/**
	 * Rows of the last poll that finished without an exception, keyed like clusData; node rows
	 * here carry a third value, which the next poll needs in order to compare primary roles.
	 */
	private Hashtable prevHash = new Hashtable();
	private String primaryServQuery = "";
        /**
         * Replaced in the constructor: a missing timeout gives 10 and an unparsable one gives 120.
         */
        private int timeoutSecs = 120;
	/**
	 * Maps each lower-cased measure name to every original-case spelling seen for it, and is used
	 * to number copies.
	 */
	private Hashtable infoCaseHash  = new Hashtable();
	/**
	 * Every name already handed to addNewMeasure, including the copy names.
	 */
	private ArrayList infoCaseList  = new ArrayList();


	/**
	 * Called by the agent at the start. The parent constructor retrieves the
	 * values of all configured parameters, which can then be read using
	 * getValueForParam(<tt><b>paramname</b></tt>).
	 * 
	 * @param parameterData
	 *                string array from the agent, formatted as
	 *                <tt>paramName=paramVal</tt> values.
	 */
	public MsSqlAlsMmbStatTest(String[] parameterData) {
		super(parameterData);
		/*
		 * Sets the number of measures in this Test
		 */
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");

		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
			user = "";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
			instance = "";
		}
		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
			domain = "";
		}
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

		String intlm = getValueForParam("isntlmv2");

		// Only "true", "yes" or "y", in any case and with spaces trimmed, turn NTLMv2 on; anything
		// else, including a missing value, leaves it off.
		if (intlm != null
				&& (intlm.trim().equalsIgnoreCase("true") || intlm.trim().equalsIgnoreCase("yes") || intlm.trim()
						.equalsIgnoreCase("y"))) {
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}

		if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
			ssl = "true";
		}

		String timeout = getValueForParam("timeout(seconds)");
		if (timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")) {
			timeout = "10";
		}
		try {
			timeoutSecs = Integer.parseInt(timeout);
		} catch (Exception ex) {
			timeoutSecs = 120;
		}
		targetHost = IPV6Helper.getValidIPAddress(targetHost);

		// The returned option string and the properties below are what each poll passes to
		// getVersion and getConnection.
		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master",
				portNo, ssl, isNTLMv2, domain, debug,timeoutSecs);

		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

		//'PRIMARY' role query
		StringBuffer queryBuff = new StringBuffer();
		// Returns one row per replica with its server name, its current role and its upper-cased
		// group name; computeMeasures reads only columns 2 to 4.
		queryBuff.append("select  ar.replica_id, ar.replica_server_name, ars.role_desc, upper(ag.name)  group_name from sys.availability_replicas ar inner join ");
		queryBuff.append("sys.dm_hadr_availability_replica_states ars on ar.replica_id=ars.replica_id inner join ");
		queryBuff.append("sys.availability_groups ag on ar.group_id=ag.group_id");
		primaryServQuery = queryBuff.toString();
		
	}

	/**
	 * Called by the agent. Collects the cluster member states and reports
	 * them through addNewMeasure.
	 * 
	 * @param measures
	 *                not used by this test.
	 */
	@Override
	public void computeMeasures(Hashtable measures) {
		
		// This poll's rows keyed by measure name; at the end of a successful poll they become
		// prevHash.
		Hashtable clusData = new Hashtable();
		Connection conn  = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList vect = null;
		double validtycheck = -5;
		// A null or empty map, or one without productSeries, returns before validCheckDone is set,
		// so the check repeats on the next poll.
		if(!validCheckDone){
			HashMap versionMap  = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
			System.out.println("from[ConnectionManager]--versionMap :" + versionMap);
			if(versionMap == null || versionMap.size() <=0 || !versionMap.containsKey("productSeries")){
				return;
			}
			String seriesVer = (String)versionMap.get("productSeries");
			int ver =0;
			
			// The major version is the text before the first dot: for example "11.0.2100.60" gives
			// 11 and passes, while "10.50.1600.1" gives 10 and fails.
			ver = Integer.parseInt(seriesVer.substring(0,seriesVer.indexOf("."))) ;
			
			
			if(ver > 10){
				isvalidTest = true;
			}else{
				isvalidTest = false;
			}
			validCheckDone  = true;
		}
		
		if(isvalidTest == false){
			if(!isMessageLogged){
				isMessageLogged = true;
				logToErrorFile("Info :"," MsSqlAlsMmbStatTest support from MsSql server 2012 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}

		// A fresh connection is opened on each poll and closed on every return path below.
		conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
		
		if(conn == null){
			logToErrorFile("ERROR:",entity, " connection is null for targetHost :" + targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			return;
		}
		try {
			stmt =  conn.createStatement();
		} catch (Exception e){
			logToErrorFile("ERROR:",entity +" Failed to Create Statement" +" targetHost :" + targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance,e.toString());
			closeConn(conn);				
			e.printStackTrace();
			return;
		}
		
		double alSvrState =  -5.0;
		if(isvalidTest && !alwysOnCheckDone){
			try{
				//for msSql server
				String sql = "";
				// CONVERT to char(20) pads the value with spaces, and Double.parseDouble ignores
				// them, so a padded "1" still reads as 1.0; only the first column is used.
				sql = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
				rs = stmt.executeQuery(sql);
				while (rs.next()) {
					String state = rs.getString(1);
					if(state != null && state.length() > 0){
						alSvrState =  stringToDouble(state);
					}
				}
				rs = null;
			}catch (Exception e){
				logToErrorFile("Error :"," MsSqlAlsMmbStatTest Always on availability check query ", e.toString());
				e.printStackTrace();
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);
				return;
			}
			// Only an exact 1 enables the test. A failed query is tried again on the next run.
			if(alSvrState == 1.0){
				isAlwysOnValidTest = true;
			}else{
				isAlwysOnValidTest = false;
			}
			alwysOnCheckDone = true;
		}
		// Reached when the server is new enough but HADR is not enabled; the statement and
		// connection are closed before returning.
		if(isAlwysOnValidTest== false && isvalidTest == true){
			if(!isAlwysOnMsgLogged){
				isAlwysOnMsgLogged = true;
				logToErrorFile("Info :"," MsSqlAlsMmbStatTest support AlwaysOn Enabled MsSql server 2012 and Above versions Only ", targetHost);
			}
			isNewDynamicInfoTest = true;
			closeStmt(stmt);
			closeConn(conn);
			return;
		}
		try {
			//cluster 'ONLINE' query
			Hashtable cluster = new Hashtable();
			// Members are keyed by upper-cased name; ONLINE or UP gives status 1 and any other
			// state gives 0. A repeated name keeps its last row.
			rs = stmt.executeQuery("select member_name, member_type_desc, member_state_desc from sys.dm_hadr_cluster_members");
			while (rs.next()) {
				String name = rs.getString(1);
				String type = rs.getString(2);
				String upOffline = rs.getString(3);
				name = name.toUpperCase();
				double upOfflinestate =  -5.0;
				vect = new ArrayList();

				if(upOffline.equalsIgnoreCase("ONLINE") || upOffline.equalsIgnoreCase("UP")){
					upOfflinestate = 1;
				}else{
					upOfflinestate = 0;
				}
				vect.add(type);
				vect.add(new Double(upOfflinestate));
				cluster.put(name,vect);
			}
			rs = null;
	
			//'PRIMARY' role query
			rs = stmt.executeQuery(primaryServQuery);
			Hashtable primaryData = new Hashtable();
			while (rs.next()) {
				String replica_server_name = rs.getString(2);
				String role_desc = rs.getString(3);
				String grpname = rs.getString(4);
				String name = "";
				double primary =  -5.0;

				// strip the instance part of "host\instance"
				int delim = replica_server_name.indexOf("\\");
				if(delim > 0){
					name = replica_server_name.substring(0, delim).trim();
				}else{
					name = replica_server_name.trim();
				}
				name = name.toUpperCase();
				if(role_desc.equalsIgnoreCase("PRIMARY")){
					primary = 1;
				}else{
					primary = 0;
				}

				// Replicas whose host is not a cluster member are dropped. Each member gets a
				// table that maps "NAME:GROUP" to 1 if it is primary there and 0 otherwise.
				if(cluster != null && cluster.containsKey(name)){

					String grpKey = name+":"+grpname;
					
					if(primaryData != null && primaryData.containsKey(name)){
						Hashtable hash = (Hashtable)primaryData.get(name);
						hash.put(grpKey,new Double(primary));
						primaryData.put(name, hash);
					}else{
						Hashtable hash = new Hashtable();
						hash.put(grpKey,new Double(primary));
						primaryData.put(name, hash);
					}
				}
			}
			//filtering Available clusters
			Enumeration enm = cluster.keys();
			// Members that hold replicas get one row per group, keyed "type/NAME:GROUP" with
			// [status, primary], for example "CLUSTER_NODE/SQLNODE1:AG1" with [1.0, 1.0]; members
			// without replicas get "type/NAME" with [status, -5, -5].
			while(enm.hasMoreElements()){
				String key = (String)enm.nextElement();
				if(primaryData.containsKey(key)){
				
					vect  = (ArrayList)cluster.get(key);
					String type = (String)vect.get(0);
					double statusVal = ((Double)vect.get(1)).doubleValue();
						Hashtable grpHash = (Hashtable)primaryData.get(key);
						Enumeration grpKeys = grpHash.keys();
						while(grpKeys.hasMoreElements()){
							String groKey = (String)grpKeys.nextElement();
							double primarVal = ((Double)grpHash.get(groKey)).doubleValue();
							
							String shName  = type+"/"+groKey;
							ArrayList vect1 = new ArrayList();
							vect1.add(new Double(statusVal));
							vect1.add(new Double(primarVal));
							clusData.put(shName, vect1);					
						
					}
				}else{
					vect  = (ArrayList)cluster.get(key);
					String type = (String)vect.get(0);
					double statusVal = ((Double)vect.get(1)).doubleValue();

					String shName  = type+"/"+key;
					ArrayList vect1 = new ArrayList();
					vect1.add(new Double(statusVal));
					vect1.add(new Double(-5));
					vect1.add(new Double(-5));
					clusData.put(shName, vect1);
				}
			}
			ArrayList nwMeasure = new ArrayList();
			// There is no earlier poll to compare with, so each CLUSTER_NODE row gets 0 appended
			// as its change value; the lists are changed in place, so prevHash later holds them
			// with that value.
			if(isFirstTime){
				Enumeration dataEnum =  clusData.keys();
				while(dataEnum.hasMoreElements()){
					String keyVal  =(String)dataEnum.nextElement();
					ArrayList vect1 = (ArrayList)clusData.get(keyVal);
					if(keyVal.startsWith("CLUSTER_NODE")){
						vect1.add(new Double(0));
					}
					ArrayList al = new ArrayList();
					al.add(keyVal);
					al.add(vect1);

					nwMeasure.add(al);
				}
				isFirstTime = false;
			}else{
				if(clusData != null && clusData.size()>0){
					Enumeration dataEnum =  clusData.keys();
					while(dataEnum.hasMoreElements()){
						String keyVal  =(String)dataEnum.nextElement();
						// If prevHash is empty, for example because the previous poll found no
						// rows, every row is reported as [-5, -5, -5].
						if(prevHash != null && prevHash.size() > 0){
							vect = (ArrayList)clusData.get(keyVal);
							ArrayList al2 = (ArrayList)prevHash.get(keyVal);
							// A row missing from the previous poll is skipped this time, but it is
							// still stored in prevHash and is reported from the next poll on.
							if( al2 != null){

								if(keyVal.startsWith("CLUSTER_NODE")){
									double  curVal = -5;
									double  prevVal = -5;
									double  diffVal = -5;

									// The change value compares the primary flag at index 1 with
									// the previous poll's flag. Previous [1, 1, 0] and current [1,
									// 0] give 1, and equal flags give 0; it stays -5 when a list
									// has the wrong size or either flag is negative.
									if(vect.size() == 2){
										curVal = ((Double)vect.get(1)).doubleValue();
									}

									if(al2.size() > 2){
										prevVal = ((Double)al2.get(1)).doubleValue();
									}

									if(curVal >= 0 && prevVal >= 0){
										if(curVal == prevVal){
											diffVal = 0;
										}else{
											diffVal = 1;
										}
									}
									vect.add(new Double(diffVal));
								}
								clusData.put(keyVal, vect);

								ArrayList al = new ArrayList();
								al.add(keyVal);
								al.add(vect);
								nwMeasure.add(al);							
							}else{
								continue;
							}
							al2 = null;
							vect = null;
						}else{
							ArrayList al1 = new ArrayList();
							al1.add(new Double(-5));
							al1.add(new Double(-5));
							al1.add(new Double(-5));
							ArrayList al = new ArrayList();
							al.add(keyVal);
							al.add(al1);
							nwMeasure.add(al);
							al1 = null;
						}
					}
				}
			}
			
			// Closing here releases the connection before the measures are sent; the finally block
			// closes again, and closing an already closed JDBC object has no effect.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			if(nwMeasure != null && nwMeasure.size() > 0){
				String info = "";
				String measDyn = "";				
				for(int i = 0 ; i < nwMeasure.size(); i++){
					ArrayList ll = (ArrayList)nwMeasure.get(i);
					String measDesc = (String)ll.get(0);
					ArrayList value = (ArrayList)ll.get(1);
					// infoKey groups names that differ only in letter case.
					String infoKey = measDesc.toLowerCase();
					boolean isNewInfo = true;
					// Existing info names are matched on the text before the last "__", so names
					// with a copy suffix still map back to their descriptor, or on the whole name.
					if(infoCaseList != null && infoCaseList.size() > 0){
						// The contains check scans the whole list, so any plain entry equal to
						// measDesc ends the search.
						for(int j=0; j<infoCaseList.size(); j++){
							String existInfo = (String) infoCaseList.get(j);
							if(existInfo.indexOf("__")>-1){
								String exactInfo = existInfo.substring(0, existInfo.lastIndexOf("__"));
								System.out.println("exactInfo::"+exactInfo);
								if(measDesc.equals(exactInfo) || measDesc.equals(existInfo)){
									isNewInfo = false;
									info = existInfo;
									break;
								}
							}else if(infoCaseList.contains(measDesc)){
								isNewInfo = false;
								info = measDesc;
								break;
							}
						}
					}
					
					if(isNewInfo){
						System.out.println(entity +":"+"measDesc is a new info::"+measDesc +" targetHost :" + targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
						if(infoCaseHash != null && infoCaseHash.size() > 0){
							// A name already seen in another letter case gets a numbered name:
							// with one earlier spelling the list size is 1, so the name becomes
							// measDesc plus "__Copy1".
							if(infoCaseHash.containsKey(infoKey)){
								ArrayList infoValues = (ArrayList)infoCaseHash.get(infoKey);
								int size = infoValues.size();
								infoValues.add(measDesc);
								infoCaseHash.put(infoKey,infoValues);
								info = measDesc +"__Copy"+ size;
								infoCaseList.add(info);
							}else{
								ArrayList infoValues = new ArrayList();
								infoValues.add(measDesc);
								infoCaseList.add(measDesc);
								infoCaseHash.put(infoKey,infoValues);
								info = measDesc;
							}						
						}else{
							ArrayList infoValues = new ArrayList();
							infoValues.add(measDesc);
							infoCaseHash.put(infoKey,infoValues);
							infoCaseList.add(measDesc);
							info = measDesc;
						}
					}
					System.out.println(entity +":"+"Passing measure INFO::"+info+"::"+value +" targetHost :" + targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
					// Each row is sent under its registered name with the list of values built
					// above.
					addNewMeasure(info,value);
				}
				System.out.println(entity +":"+"infoCaseList::"+infoCaseList +" targetHost :" + targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
				System.out.println(entity +":"+"infoCaseHash::"+infoCaseHash +" targetHost :" + targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			}
			// Only reached when no exception occurs, so a failed poll keeps the earlier rows as
			// the basis for comparison.
			prevHash = clusData;
			
		} catch (Exception e) {
			logToErrorFile("Error :",entity+" computeMeasures" +" targetHost :" + targetHost +" reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
			return;
		}finally{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}
	}

	/**
	 * This method will take a String as a parameter and will convert the String
	 * to an double. If the String cannot be converted, then -5.0d is returned;
	 * 
	 * @param numString
	 * @return double value of the String passed.
	 */
	public double stringToDouble(String numString) {
		double val = -5d;
		try {
			// Null and unparsable input both land in the catch; leading and trailing spaces are
			// ignored.
			val = Double.parseDouble(numString);
		} catch (Exception e) {
			val = -5d;
		}

		return val;
	}

	/**
	 * Close errors are ignored; setting the parameter to null only clears this method's copy, so
	 * the caller's variable still refers to the closed object.
	 */
	private  void closeRs(ResultSet rs)
	{
	if(rs != null)
	{
		try {
			rs.close();
			rs = null; 
		}catch(Exception ex1){}
	 }
	}

	/**
	 * Failures, including errors that are not exceptions, are printed and not rethrown, so cleanup
	 * never interrupts the caller.
	 */
	private void closeStmt(Statement sm)
	{
	if(sm != null)
	{
		try {
			sm.close();
			sm = null; 
		}catch(Exception ex1){
			ex1.printStackTrace();
		}catch(Throwable th){
			th.printStackTrace();
		}
	 }
	}

	/**
	 * Same handling as closeStmt, applied to the poll's connection.
	 */
	private void closeConn(Connection cn) 
	{
	if(cn != null)
	{
		try {
			cn.close();
			cn = null; 
		}catch(Exception ex1){
			ex1.printStackTrace();
		}catch(Throwable th){
			th.printStackTrace();
		}
	 }
	}
	
	/**
	 * Runs one poll from the command line, taking each argument in the paramName=paramVal form the
	 * agent uses.
	 */
	public static void main(String arg[]) {

		MsSqlAlsMmbStatTest tt = new MsSqlAlsMmbStatTest(arg);
		Hashtable measures = new Hashtable();
		tt.computeMeasures(measures);
	}

}
