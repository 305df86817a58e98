/*
 * Collects SQL Server access-method and SQL-statistics metrics for one target, in one of two modes
 * picked once by the constructor. In perfmon mode, two EgJNIUtil handles read Windows performance
 * counters. Otherwise, each call to computeMeasures queries sys.dm_os_performance_counters over a
 * JDBC connection obtained from ConnectionManager. Each cycle reports five values, or ten when
 * measureCount exceeds 5, through addNewMeasure, with -5.0 or defValue where a value is
 * unavailable. In SQL mode the raw cumulative counters are kept in prevList between calls and
 * turned into per-second rates, so the first cycle with rows reports only placeholders.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlAccessTest extends GenericTest {

	/**
	 * Perfmon handle for the Access Methods counters. computeMeasures creates it lazily together
	 * with egPerfUtil2, and stopTest sets both back to null.
	 */
	EgJNIUtil egPerfUtil=null;
	private static String obj = "SQLServer:Access Methods";
        /**
         * Object name actually queried; for a named instance it is rebuilt from firstobj, the
         * instance name and restobj.
         */
        private String realobj = obj;
        private static final String firstobj = "MSSQL$";
	private static final String restobj = ":Access Methods";
        /**
         * Order matters because computeMeasures reads vals by index: 0 full scans, 1 page splits,
         * 2 workfiles, 3 worktables, 4 worktables-from-cache ratio, 5 freespace scans.
         */
        private static final String[] counters =
        {
		"Full Scans/sec",
		"Page Splits/sec",
		"Workfiles Created/sec",
		"Worktables Created/sec",
		"Worktables From Cache Ratio",
		"FreeSpace Scans/sec"
        };
	EgJNIUtil egPerfUtil2=null;
	private static String obj2 = "SQLServer:SQL Statistics";
        private String realobj2 = obj2;
	private static final String restobj2 = ":SQL Statistics";
        /**
         * Read by index into vals2: 0 compilations, 1 re-compilations, 2 batch requests, 3
         * attention rate.
         */
        private static final String[] counters2 =
        {
		"SQL Compilations/sec",
		"SQL Re-Compilations/sec",
		"Batch Requests/sec",
		"SQL Attention rate"
        };
	/**
	 * Placeholder used when perfmon reads fail; the constructor changes it to -5 for passive
	 * tests.
	 */
	private int defValue = -1;
        /**
         * Becomes true after the first successful Access Methods read; until then object names are
         * rebuilt on each call and the fallback to default object names is allowed.
         */
        private boolean discovered = false;
        private String instanceName = "default";
        private String user="";
	private String passwd="";
	private String instance="";
	private String domain="";
	/**
	 * Passed to ConnectionManager as given, except that "y" or "yes" is normalised to "true".
	 */
	private String ssl="false";
	private Connection connection = null;
    	private boolean isNTLMv2 = false;
	private String useoption = "";
	
	/**
	 * Selects the mode for the whole test: perfmon when true, SQL queries when false.
	 */
	private boolean usePerfmon = true;
	
	/**
	 * Raw cumulative counters from the previous SQL cycle, in the same nine-slot order as retList,
	 * used as the baseline for rate calculation.
	 */
	private ArrayList prevList = new ArrayList();
	private Properties infoProperties ;
	/**
	 * Set when the latest query returned at least one row, and cleared at the end of each cycle.
	 */
	private boolean gotResultSet = false;
	private boolean isFirstTime = true;
	/**
	 * isvalidTest is the cached version-check result; validCheckDone records that a non-empty
	 * check result has arrived, so the check runs only until then.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;	
	private boolean isMessageLogged = false;
	/**
	 * Azure detection runs until a non-empty version string is read; after that, isCloudAzureDb
	 * and cloudInstanceName choose the object names used in the query.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";	
	/**
	 * Replaced by the parsed "timeout(seconds)" parameter, with 120 kept when parsing fails.
	 */
	private int timeoutSecs = 120;


	public MsSqlAccessTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		instance=getValueForParam("instance");
        // Example: instance "SALES" gives realobj = getPerfmonObject("MSSQL$") + "SALES" +
        // getPerfmonObject(":Access Methods"); "default", "none" or a missing value keeps the
        // plain SQLServer object names.
        if (instance != null && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")) {
			instanceName = instance;
			realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
			realobj2 = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj2);
		}
		user=getValueForParam("user");
		passwd=getValueForParam("password");
		domain=getValueForParam("domain");
		ssl=getValueForParam("ssl");
		portNo=getValueForParam("port");
		String perfmon=getValueForParam("usePerfmon");
		// The literal values "NULL" and "none" (any case) are treated as an empty credential.
		if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none")) ) {
		   user = "";
		} 	
		if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none")) ) {
		   passwd = "";
		} 
	        if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none")) ) {
                   instance = "";
                }
		if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none")) ) {
                   domain = "";
                }
		// Only "false" or "no" (trimmed, any case) turns perfmon off; any other value, or no
		// value, keeps the default.
		if(perfmon!=null && (perfmon.trim().equalsIgnoreCase("false") || perfmon.trim().equalsIgnoreCase("no")) ){
			usePerfmon = false;		
		}
		String isntlmv2=getValueForParam("isntlmv2");
        // "true", "yes" or "y" enable NTLMv2; anything else, including null, leaves it off.
        if(isntlmv2!=null && (isntlmv2.trim().equalsIgnoreCase("true") ||
					isntlmv2.trim().equalsIgnoreCase("yes") ||
					isntlmv2.trim().equalsIgnoreCase("y"))){
            isNTLMv2 = true;      
		}else{
			isNTLMv2 = false;
		} 
		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
			ssl = "true";
		}
		
		String timeoutStr=getValueForParam("timeout(seconds)");
		// A missing timeout, "NULL" or "none" becomes "10", which the parse below turns into
		// timeoutSecs.
		if ((timeoutStr == null) || (timeoutStr.equalsIgnoreCase("NULL")) || (timeoutStr.equalsIgnoreCase("none")) ) {
		   timeoutStr = "10";
		}

		// Perfmon stays on only for Windows targets. Agentless monitoring checks the upper-cased
		// "alos" parameter; otherwise the local os.name property is checked.
		if(usePerfmon){
			if(meAgentless) {
				String agentLessOs = getValueForParam("alos");
				if(agentLessOs != null){
					alos = (agentLessOs.trim()).toUpperCase(); 
				}
				System.out.println(entity + " meAgentless:" + meAgentless + "alos::"+alos);

				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")){
					usePerfmon = false;
					System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
				}
			} else {
				String osName = System.getProperty("os.name");
				if (osName != null) {
					osName = osName.trim().toUpperCase();
				}
				System.out.println(entity + " meAgentless:" + meAgentless + "osName::"+osName);
				if(!osName.startsWith("WIN")){
					usePerfmon = false;
					System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
				}
			}
		}
		// SQL mode prepares the connection once: useoption and infoProperties are kept for the
		// checkVersion, getVersion and getConnection calls made on each cycle.
		if(!usePerfmon) {
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			useoption =  ConnectionManager.establishConnection(entity,
							   targetHost, user, passwd, instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);

			infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
		}
		try {
			timeoutSecs = Integer.parseInt(timeoutStr);
		} catch(Exception  ee) {
			timeoutSecs = 120;

		}
		// Passive tests report -5 instead of -1 when perfmon data is missing.
		if(isPassive){
			defValue = -5;
		}

	}
	/**
	 * Runs one collection cycle and reports at most one measure list; a failed perfmon step stops
	 * the perfmon handles, and failed SQL steps log and return.
	 */
	public void computeMeasures(java.util.Hashtable params) {
		double[] vals = null;
		double[] vals2 = null;
		if(usePerfmon) {
			// Before the first successful read, the object names are recomputed from instanceName,
			// undoing any earlier fallback to the default names.
			if(!discovered) {
				if(!(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none"))){
					realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
					realobj2 = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj2);
				}
				else {
					realobj = obj;
					realobj2 = obj2;
				}
			}		
			if (isPerfmon) {
				checkNbt();
				// Without a NetBIOS name, remote counters can't be read, so a placeholder list
				// sized by measureCount is reported and the handles are stopped.
				if(nbtName == null) {
					errorMsg = "MsSqlAccessTest: Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);
					ArrayList list = new ArrayList();
					list.add(new Double(defValue));
					list.add(new Double(defValue));
					list.add(new Double(defValue));
					list.add(new Double(defValue));
					list.add(new Double(defValue));
					if(measureCount >5) {
						list.add(new Double(defValue));
						list.add(new Double(defValue));
						list.add(new Double(defValue));
						list.add(new Double(defValue));
						list.add(new Double(defValue));
					}

					addNewMeasure(list);
					stopTest();
					return;
				}
				// Both handles are created together, so both being null means this is the first
				// call or a call after stopTest.
				if(egPerfUtil == null && egPerfUtil2 == null) {
					EgJNIUtil.isHostAvailable(nbtName);

					egPerfUtil = new EgJNIUtil();
					egPerfUtil2 = new EgJNIUtil();
				}
				vals = egPerfUtil.getCounterValue(realobj,counters,nbtName,"perfmon"); 

				// A named instance whose objects can't be read before discovery is retried once on
				// a fresh handle with the default SQLServer object name; if that also fails, the
				// handles stop and nothing is reported this cycle.
				if( vals == null && !discovered) {

					if(!(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none"))){
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
						realobj = obj;
						vals = egPerfUtil.getCounterValue(realobj,counters,nbtName,"perfmon"); 
						if( vals == null) {
							stopTest();
							return;
						}
						// The SQL Statistics object name follows the fallback only after the
						// Access Methods retry succeeds.
						realobj2 = obj2;
					} 
				}
				if(vals != null) {
					discovered = true;
				}
				vals2 = egPerfUtil2.getCounterValue(realobj2,counters2,nbtName,"perfmon");			
				if(vals == null) {
					System.out.println("vals is null");
				}
				if(vals2 == null) {
					System.out.println("vals2 is null");
				}
			}
			else if (!meAgentless) {
				if(egPerfUtil == null && egPerfUtil2 == null) {
					egPerfUtil = new EgJNIUtil();
					egPerfUtil2 = new EgJNIUtil();
				}
				vals = egPerfUtil.getCounterValue(realobj,counters); 
				if( vals == null && !discovered) {

					if(!(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none"))){
						egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
						realobj = obj;
						vals = egPerfUtil.getCounterValue(realobj,counters); 
						if( vals == null) {
							stopTest();
							return;
						}
						realobj2 = obj2;
					} 
				}
				if(vals != null) {
					discovered = true;
				}
				vals2 = egPerfUtil2.getCounterValue(realobj2,counters2);
			}
			// Too few values from either object produces the same placeholder list as a missing
			// NetBIOS name, and the handles are stopped.
			if( (vals == null ) || (vals2 == null ) || (vals.length < 2) || (vals2.length < 3) ) {
				ArrayList list = new ArrayList();
				list.add(new Double(defValue));
				list.add(new Double(defValue));
				list.add(new Double(defValue));
				list.add(new Double(defValue));
				list.add(new Double(defValue));
				if(measureCount >5) {
					list.add(new Double(defValue));
					list.add(new Double(defValue));
					list.add(new Double(defValue));
					list.add(new Double(defValue));
					list.add(new Double(defValue));
				}

				addNewMeasure(list);
				stopTest();
				return;
			}
			ArrayList list = new ArrayList();
			if(vals[0] < 0) {
				vals[0] = -5.0;
			}
			else if(vals[1] < 0) {
				vals[1] = -5.0;
			}
			else if(vals2[0] < 0) {
				vals2[0] = -5.0;
			}
			else if(vals2[1] < 0) {
				vals2[1] = -5.0;
			}
			else if(vals2[2] < 0) {
				vals2[2] = -5.0;
			}
			// The first five measures are full scans, page splits, compilations, re-compilations
			// and batch requests, in that order.
			list.add(new Double(vals[0]));
			list.add(new Double(vals[1]));
			list.add(new Double(vals2[0]));
			list.add(new Double(vals2[1]));
			list.add(new Double(vals2[2]));

			if(measureCount >5) {
				if(vals[2] < 0) {
					vals[2] = -5.0;
				}
				else if(vals[3] < 0) {
					vals[3] = -5.0;
				}
				else if(vals[4] < 0) {
					vals[4] = -5.0;
				}
				else if(vals[5] < 0) {
					vals[5] = -5.0;
				}
				else if(vals2[3] < 0) {
					vals2[3] = -5.0;
				}
				// Freespace scans as a share of batch requests; for example, 3 scans/sec against
				// 60 batches/sec gives 5.0. The result is -5.0 when the batch rate is not positive
				// and is capped at 100.
				double cur_freeSpace_scan_rate = vals[5];
				double cur_batch_request_rate = vals2[2];
				System.out.println("the value of cur_freeSpace_scan_rate:"+cur_freeSpace_scan_rate+" cur_batch_request_rate:"+cur_batch_request_rate);
				double freeSpacePerc = -5.0;

				/* Percentage = (FreeSpace Scans Per Sec/Batch requests per sec)*100 */
				if(cur_batch_request_rate > 0 && cur_freeSpace_scan_rate >= 0) {
					freeSpacePerc = (cur_freeSpace_scan_rate/cur_batch_request_rate)*100;
				}
				if(freeSpacePerc > 100)	{
					freeSpacePerc = 100;
				}

				// The extra five are workfiles, worktables, the raw worktables-from-cache ratio,
				// the freespace percentage and the attention rate.
				list.add(new Double(vals[2]));
				list.add(new Double(vals[3]));
				list.add(new Double(vals[4]));
				list.add(new Double(freeSpacePerc));
				list.add(new Double(vals2[3]));
			}
			addNewMeasure(list);
			return;

		}else{
			if(!validCheckDone){
				// A null or empty result returns without reporting and leaves validCheckDone
				// false, so the check is repeated on the next call; a first element of "1" marks
				// the server as supported.
				ArrayList list = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
				if(list != null && list.size() > 0 ){
					validCheckDone = true;
					if(((String)list.get(0)).equalsIgnoreCase("1")){
						isvalidTest = true;
					}
				}else{
					return;
				}
			}
			// For an unsupported server, the info message is logged only once,
			// isNewDynamicInfoTest is set, and every cycle returns without measures.
			if(!isvalidTest){
				if(!isMessageLogged) {
					isMessageLogged = true;
					logToErrorFile("Info :", " "+ "MsSqlAccessTest support from MsSql server 2005 onwards"+" ",targetHost);
				}
				isNewDynamicInfoTest = true;
				return ;
			}
			ResultSet rs =null;
			Statement stmt=null;
			// A fresh connection is opened on every cycle and closed before the method returns.
			connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
			if(connection == null) {
				logToErrorFile("ERROR:", entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			}
			try {
				stmt = connection.createStatement();				
			}catch(Exception esql){
				logToErrorFile("ERROR:", entity +" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,esql.toString());
				closeStmt(stmt);
				closeConn(connection);
				esql.printStackTrace();
				return;
			}

			if(isCloudAzureDbCheck) {			
				HashMap map = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
				if(map != null && map.size() > 0 && map.containsKey("versionString")){
					String vstring=(String)map.get("versionString");
					if(vstring != null && vstring.trim().length() > 0) {
						if(vstring.toUpperCase().indexOf("AZURE") > -1) {
							String sql="select top 1 * from sys.dm_os_performance_counters";
							try {				
								// Only one row is requested; its first column, object_name, is
								// passed to findInstance to extract the instance part used in the
								// query below.
								rs = stmt.executeQuery(sql);
								while (rs.next()) {
									
									cloudInstanceName =  findInstance(rs.getString(1));
								}
								closeRs(rs);
							}catch(SQLException e){
								e.printStackTrace();
								closeRs(rs);
								closeStmt(stmt);
								closeConn(connection);
								return;
							}
							isCloudAzureDb = true;
						}
						
						isCloudAzureDbCheck = false;
					}
				}
			
			}
			// The query lists both the instance-qualified and the default SQLServer object names,
			// so one statement matches either kind of server. Names are escaped with quoteSql, and
			// "Worktables From Cache Base" is fetched as the denominator of the cache ratio.
			String objNames = "";
			String sql ="";
			if(isCloudAzureDb) {
				sql="select * from sys.dm_os_performance_counters where counter_name in "+
					"('Full Scans/sec',"+
					"'Page Splits/sec',"+
					"'Workfiles Created/sec',"+
					"'Worktables Created/sec',"+
					"'Worktables From Cache Ratio',"+
					"'Worktables From Cache Base',"+
					"'FreeSpace Scans/sec',"+
					"'SQL Compilations/sec',"+
					"'SQL Re-Compilations/sec',"+
					"'Batch Requests/sec',"+
					"'SQL Attention rate')"+
					"and object_name in("+
					"'MSSQL$"+quoteSql(cloudInstanceName)+":Access Methods',"+
					"'MSSQL$"+quoteSql(cloudInstanceName)+":SQL Statistics',"+
					"'SQLServer:Access Methods',"+
					"'SQLServer:SQL Statistics')";
			} else {
				sql="select * from sys.dm_os_performance_counters where counter_name in "+
						"('Full Scans/sec',"+
							"'Page Splits/sec',"+
							"'Workfiles Created/sec',"+
							"'Worktables Created/sec',"+
							"'Worktables From Cache Ratio',"+
							"'Worktables From Cache Base',"+
							"'FreeSpace Scans/sec',"+
							"'SQL Compilations/sec',"+
							"'SQL Re-Compilations/sec',"+
							"'Batch Requests/sec',"+
							"'SQL Attention rate')"+
							"and object_name in("+
							"'MSSQL$"+quoteSql(instance)+":Access Methods',"+
					        "'MSSQL$"+quoteSql(instance)+":SQL Statistics',"+
					        "'SQLServer:Access Methods',"+
					        "'SQLServer:SQL Statistics')";
			}

			try{
				double fullScans=-5.0;
				double pageSplits=-5.0;
				double compilations=-5.0;
				double reCompilations=-5.0;
				double batchRequests=-5.0;
				double workFiles=-5.0;
				double workTables=-5.0;
				double hitPercent=-5.0;
				double freeScans=-5.0;
				double attention=-5.0;
				double tblFromCache=-5.0;

				// Nine slots default to -5.0: 0 full scans, 1 page splits, 2 compilations, 3
				// re-compilations, 4 batch requests, 5 workfiles, 6 worktables, 7 freespace scans,
				// 8 attention. The cache ratio and its base are held in locals instead.
				ArrayList retList = new ArrayList();
				ArrayList filledList = new ArrayList();
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				retList.add(new Double(-5.0));
				rs = stmt.executeQuery(sql);
                while(rs.next()){
					gotResultSet = true;
					// Column 2 of sys.dm_os_performance_counters is counter_name and column 4 is
					// cntr_value; counter_name is trimmed because it is padded.
					String name=((rs.getString(2)).trim());
					if(name.equalsIgnoreCase("Full Scans/sec")){
						fullScans = rs.getDouble(4);						
						retList.set(0,new Double(fullScans));
					}else if(name.equalsIgnoreCase("Page Splits/sec")){
						pageSplits = rs.getDouble(4);
						retList.set(1,new Double(pageSplits));
					}else if(name.equalsIgnoreCase("SQL Compilations/sec")){
						compilations = rs.getDouble(4);
						retList.set(2,new Double(compilations));
					}else if(name.equalsIgnoreCase("SQL Re-Compilations/sec")){
						reCompilations = rs.getDouble(4);
						retList.set(3,new Double(reCompilations));
					}else if(name.equalsIgnoreCase("Batch Requests/sec")){
						batchRequests = rs.getDouble(4);
						retList.set(4,new Double(batchRequests));
					}else if(name.equalsIgnoreCase("Workfiles Created/sec")){
						workFiles = rs.getDouble(4);
						retList.set(5,new Double(workFiles));
					}else if(name.equalsIgnoreCase("Worktables Created/sec")){
						workTables = rs.getDouble(4);
						retList.set(6,new Double(workTables));
					}else if(name.equalsIgnoreCase("Worktables From Cache Ratio")){
						hitPercent = rs.getDouble(4);
					}else if(name.equalsIgnoreCase("FreeSpace Scans/sec")){
						freeScans = rs.getDouble(4);
						retList.set(7,new Double(freeScans));
					}else if(name.equalsIgnoreCase("SQL Attention rate")){
						attention = rs.getDouble(4);
						retList.set(8,new Double(attention));
					}else if(name.equalsIgnoreCase("Worktables From Cache Base")){
						tblFromCache = rs.getDouble(4);
					}
				}
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);

				// The first cycle with rows has no baseline, so it reports placeholders only.
				if(isFirstTime && gotResultSet){ // no previous values yet
					filledList.add(new Double(-5.0));
					filledList.add(new Double(-5.0));
					filledList.add(new Double(-5.0));
					filledList.add(new Double(-5.0));
					filledList.add(new Double(-5.0));
					if(measureCount >5){
						filledList.add(new Double(-5.0));
						filledList.add(new Double(-5.0));
						filledList.add(new Double(-5.0));
						filledList.add(new Double(-5.0));
						filledList.add(new Double(-5.0));
					}
                }
				if(gotResultSet && !isFirstTime){

					if(retList != null && retList.size() > 0){

						if(prevList != null && prevList.size() > 0){							
							// Despite the "_prev" suffix, these hold this cycle's readings; the
							// "_prev_prev" values come from prevList, the previous cycle.
							double fullScans_prev = ((Double)retList.get(0)).doubleValue();
							double pageSplits_prev = ((Double)retList.get(1)).doubleValue();
							double compilations_prev = ((Double)retList.get(2)).doubleValue();
							double reCompilations_prev = ((Double)retList.get(3)).doubleValue();
							double batchRequests_prev = ((Double)retList.get(4)).doubleValue();
							double workFiles_prev = ((Double)retList.get(5)).doubleValue();
							double workTables_prev = ((Double)retList.get(6)).doubleValue();
							double freeScans_prev = ((Double)retList.get(7)).doubleValue();
							double attention_prev = ((Double)retList.get(8)).doubleValue();

							double fullScans_prev_prev = ((Double)prevList.get(0)).doubleValue();
							double pageSplits_prev_prev = ((Double)prevList.get(1)).doubleValue();
							double compilations_prev_prev = ((Double)prevList.get(2)).doubleValue();
							double reCompilations_prev_prev = ((Double)prevList.get(3)).doubleValue();
							double batchRequests_prev_prev = ((Double)prevList.get(4)).doubleValue();
							double workFiles_prev_prev = ((Double)prevList.get(5)).doubleValue();
							double workTables_prev_prev = ((Double)prevList.get(6)).doubleValue();
							double freeScans_prev_prev = ((Double)prevList.get(7)).doubleValue();
							double attention_prev_prev = ((Double)prevList.get(8)).doubleValue();


							// Example for getDiff: a counter at 1200 now and 600 before, with
							// timeSinceLastTest at 60, gives 10 per second. A counter that went
							// down yields a negative value, which is then reported as -5.0.
							double fullScansRateTemp = getDiff(fullScans_prev,fullScans_prev_prev);
							double pageSplitsRateTemp = getDiff(pageSplits_prev,pageSplits_prev_prev);
							double compilationsRateTemp = getDiff(compilations_prev,compilations_prev_prev);
							double reCompilationsRateTemp = getDiff(reCompilations_prev,reCompilations_prev_prev);
							double batchRequestsRateTemp = getDiff(batchRequests_prev,batchRequests_prev_prev);
							double workFilesRateTemp = getDiff(workFiles_prev,workFiles_prev_prev);
							double workTablesRateTemp = getDiff(workTables_prev,workTables_prev_prev);
							double freeScansRateTemp = getDiff(freeScans_prev,freeScans_prev_prev);
							double attentionRateTemp = getDiff(attention_prev,attention_prev_prev);

							double fullScansRate = (fullScansRateTemp < 0) ? -5.0 : fullScansRateTemp;
							double pageSplitsRate = (pageSplitsRateTemp < 0) ? -5.0 : pageSplitsRateTemp;
							double compilationsRate = (compilationsRateTemp < 0) ? -5.0 : compilationsRateTemp;
							double reCompilationsRate = (reCompilationsRateTemp < 0) ? -5.0 : reCompilationsRateTemp;
							double batchRequestsRate = (batchRequestsRateTemp < 0) ? -5.0 : batchRequestsRateTemp;
							double workFilesRate = (workFilesRateTemp < 0) ? -5.0 : workFilesRateTemp;
							double workTablesRate = (workTablesRateTemp < 0) ? -5.0 : workTablesRateTemp;
							double freeScansRate = (freeScansRateTemp < 0) ? -5.0 : freeScansRateTemp;
							double attentionRate = (attentionRateTemp < 0) ? -5.0 : attentionRateTemp;

							double hitPercentVal = -5.0;
							// Uses this cycle's raw ratio and base, not deltas; for example, a
							// ratio of 45 over a base of 50 gives 90.0.
							if(tblFromCache > 0){ // 100 * Worktables From Cache Ratio / Worktables From Cache Base

								hitPercentVal = 100* (hitPercent / tblFromCache);
							}
							double freeScanPercent = -5.0;
							// Uses the unclamped rates; a zero batch rate leaves the percentage at
							// -5.0.
							if(freeScansRateTemp >= 0 && batchRequestsRateTemp > 0){
								freeScanPercent = 100* (freeScansRateTemp / batchRequestsRateTemp);
							}
							if(freeScanPercent > 100)	{
								freeScanPercent = 100;
							}
							filledList.add(new Double(fullScansRate));
							filledList.add(new Double(pageSplitsRate));
							filledList.add(new Double(compilationsRate));
							filledList.add(new Double(reCompilationsRate));
							filledList.add(new Double(batchRequestsRate));
							if(measureCount >5){
								filledList.add(new Double(workFilesRate));
								filledList.add(new Double(workTablesRate));
								filledList.add(new Double(hitPercentVal));
								filledList.add(new Double(freeScanPercent));
								filledList.add(new Double(attentionRate));
							}

						}else{
							filledList.add(new Double(-5.0));
							filledList.add(new Double(-5.0));
							filledList.add(new Double(-5.0));
							filledList.add(new Double(-5.0));
							filledList.add(new Double(-5.0));
							if(measureCount >5){
								filledList.add(new Double(-5.0));
								filledList.add(new Double(-5.0));
								filledList.add(new Double(-5.0));
								filledList.add(new Double(-5.0));
								filledList.add(new Double(-5.0));
							}
						}
					}
                }
				// The baseline advances even when no rows came back; in that case it is all -5.0,
				// so every rate on the next cycle comes out as -5.0.
				isFirstTime = false;			
				prevList = (ArrayList)retList.clone();

				// With no rows and no earlier baseline, filledList is empty and nothing is
				// reported for this cycle.
				if(filledList.size() > 0){
					addNewMeasure(filledList);
				}
				gotResultSet = false;

			}catch(Exception  sqle){
				sqle.printStackTrace();
				logToErrorFile("Error :", entity +" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,sqle.toString());	
			}finally{
				// Runs on every path out of the try, including after the explicit closes above;
				// the close helpers catch and absorb any exception thrown by a repeated close.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
			}
		}
	}
	// escapes single quotes for use inside a T-SQL string literal
	private String quoteSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * Returns the text between the first "$" and the first ":"; for example, "MSSQL$ABC:Access
	 * Methods" becomes "ABC". A name without "$" becomes "", and a null or blank name is returned
	 * unchanged.
	 */
	private String findInstance(String name) {
		if(name != null && name.trim().length() > 0) {
			if(name.indexOf("$") > -1) {
				int i =name.indexOf("$") ;
				int j= name.indexOf(":");  
				name = name.substring(i+1,j).trim();
			} else {
				name = "";           
			}
		}
		return name;
	}
	/**
	 * Stops both perfmon handles and nulls them, so the next perfmon cycle creates new ones.
	 */
	public void stopTest() {

		if(egPerfUtil != null) {
			egPerfUtil.stop();
		}	
		if(egPerfUtil2 != null) {
			egPerfUtil2.stop();
		}
		egPerfUtil2=null;
		egPerfUtil=null;
	}


	/**
	 * Close failures are ignored here without logging, unlike in closeStmt and closeConn.
	 */
	private void closeRs(ResultSet rs){
		if(rs!=null){
			try{
				rs.close();
				rs=null;
			}catch(Exception err){}
		}
	}
	private void closeStmt(Statement stmt){
		if(stmt!=null){
			try{
				stmt.close();
				stmt=null;
			}catch(Exception err){
				err.printStackTrace();
			}catch(Throwable thr){
				thr.printStackTrace();
			}
		}
	}
	private void closeConn(Connection connection){
		if(connection!=null){
			try{
				connection.close();
				connection=null;
			}catch(Exception err){
				err.printStackTrace();
			}catch(Throwable thr){
				thr.printStackTrace();
			}
		}
	}

	/**
	 * Rate per second between two raw readings. The result is -5.0 when either reading is negative
	 * or when timeSinceLastTest is not positive.
	 */
	private double getDiff(double cur_fullScans,double prev_prev_fullScans){

		double diff = -5.0;
		if(cur_fullScans >= 0 && prev_prev_fullScans >= 0 && timeSinceLastTest > 0){
			diff = (cur_fullScans - prev_prev_fullScans) / timeSinceLastTest;
		}
		return diff;

	}
	/**
	 * Builds the test from command-line arguments and runs one collection cycle with an empty
	 * parameter table.
	 */
	public static void main(String[] args) {
		MsSqlAccessTest me = new MsSqlAccessTest(args);
                me.computeMeasures(new Hashtable());
 		
	}

}
