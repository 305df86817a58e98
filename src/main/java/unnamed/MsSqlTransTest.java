/*
 * Reads SQL Server transaction and version-store counters on each run and reports them through
 * addNewMeasure as 13 measures, or 14 when measureCount exceeds 13. The counters include tempdb
 * free space, version store size and rates, update conflict ratio, transaction counts and the temp
 * table creation rate. The constructor reads the test parameters and picks one of two sources:
 * Windows performance counters read through two EgJNIUtil handles, or a JDBC query of
 * sys.dm_os_performance_counters opened through ConnectionManager. computeMeasures keeps state
 * between calls: previous raw values, first-run flags and whether the instance's counters were
 * found. Because of that state, some measures are differences between successive runs. stopTest
 * releases the counter handles, and the next counter run creates new ones.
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

public class MsSqlTransTest extends GenericTest{	

	/**
	 * Object name for the default instance; realobj falls back to it when a named instance's
	 * object returns no values.
	 */
	private static String obj 		= "SQLServer:Transactions";
	/**
	 * firstobj and restobj are wrapped around the instance name, after each is passed through
	 * EgLangInfo.getPerfmonObject, to build a named instance's object, for example "MSSQL$" +
	 * "PROD" + ":Transactions".
	 */
	private static final String firstobj="MSSQL$";
	private static final String restobj =":Transactions";

	/**
	 * The order fixes the indexes of the returned array: indexes 5 and 6 are turned into per-run
	 * differences, and the others are reported as read.
	 */
	private static final String[] counters = {
		"Free Space in tempdb (KB)",
		"Version Store Size (KB)",
		"Version Generation rate (KB/s)",
		"Version Cleanup rate (KB/s)",
		"Version Store unit count", 
		"Version Store unit creation", 
		"Version Store unit truncation",
		"Update conflict ratio",
		"Longest Transaction Running Time",
		"Transactions",
		"Snapshot Transactions",
		"Update Snapshot Transactions",
		"NonSnapshot Version Transactions"
	};
	/**
	 * Second counter handle, used only for the General Statistics object named by realobj2.
	 */
	EgJNIUtil egPerfUtil2 = null;

	private static String obj2 		= "SQLServer:General Statistics"; 
	private String realobj2 = obj2;
	private static final String restobj2 =":General Statistics";

	/**
	 * The single counter here becomes the 14th measure, and only when measureCount is above 13.
	 */
	private static final String[] counters2 = {
			"Temp Tables Creation Rate"
		};

	/**
	 * firstTime, prev_VSU_creation and prev_VSU_deletion are used only on the counter path, to
	 * difference indexes 5 and 6 between runs.
	 */
	private boolean firstTime = true;
	private double prev_VSU_creation ;
	private double prev_VSU_deletion ;

	private EgJNIUtil perfUtil   = null;
	/**
	 * Written for every measure when counter reading fails; the constructor changes it to -5 for
	 * passive tests.
	 */
	private int    defValue 		 = -1;

	public String instance 		=	"default";
	/**
	 * Once true, object names are no longer rebuilt and the named-instance fallback is not tried
	 * again.
	 */
	private boolean discovered	=	false;
	private String realobj 		=	obj;

	private String  user 			=	"";  
	private String  passwd			=	"";
	private String  domain			= "";	
	private String ssl				= "false";

	private Connection connection 		=	null;
	
	private boolean isNTLMv2              = false;
	
	private String useoption 		=	"";
	private boolean usePerfmon 		=	true;

	/**
	 * Holds the seven raw values of the previous SQL run, which are the baseline for the
	 * differenced measures.
	 */
	private ArrayList prevList	= new ArrayList();

	private Properties infoProperties = null;
	private boolean	gotResultSet = false;	

	/**
	 * First SQL run flag; that run only records a baseline and reports -5 for every measure.
	 */
	private boolean isFirstTime = true;

	/**
	 * isvalidTest and validCheckDone hold the outcome of the server version check, which runs
	 * until ConnectionManager returns a result; isMessageLogged limits the unsupported-version
	 * message to one log entry.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	/**
	 * The Azure check repeats each run until a non-empty version string is obtained;
	 * cloudInstanceName then supplies the instance part of the Transactions object name in the
	 * query.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String 	cloudInstanceName = "default";
	private int timeoutSecs					= 120;
	
	
	/**
	 * Reads and normalises the parameters, decides whether counters can be used, and for the SQL
	 * path prepares the connection option and properties that every later run reuses.
	 */
	public MsSqlTransTest(String[] args){		
		super(args);	

		setMeasureCount(measureCount);

		String instype = getValueForParam("instance");

		// "default" and "none" keep the SQLServer object names; any other value builds MSSQL$
		// names for that instance.
		if(! (instype.equalsIgnoreCase("default") || instype.equalsIgnoreCase("none"))) {
			String name = instype;
			realobj = (EgLangInfo.getPerfmonObject(firstobj)) + name + (EgLangInfo.getPerfmonObject(restobj));
			realobj2 = (EgLangInfo.getPerfmonObject(firstobj)) + name + (EgLangInfo.getPerfmonObject(restobj2));
		} 
		instance = instype;
		isDynamicInfoTest = true;

		user     		= getValueForParam("user");
		passwd   		= getValueForParam("password");
		domain			= getValueForParam("domain");
		ssl				= getValueForParam("ssl");
		portNo			= getValueForParam("port");

		String _usePerfmon = getValueForParam("usePerfmon");

		// Null, "NULL" and "none" (in any case) all become empty strings, so later code never sees
		// the literal text.
		if(user ==  null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))			
			user="";
		if(passwd==  null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))	
			passwd="";
		if(instance==  null ||	instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))	
			instance="";
		if(domain==  null ||  domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))	
			domain="";
		
		// Only "false" or "no" turns counters off; a missing or other value keeps the default of
		// true.
		if(_usePerfmon != null && ( _usePerfmon.trim().equalsIgnoreCase("false")  || _usePerfmon.trim().equalsIgnoreCase("no"))){
			usePerfmon = false;
		}
		
		String isntlmv2 = getValueForParam("isntlmv2");
		if(isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y"))){ 
			isNTLMv2 = true;
		} else { 
			isNTLMv2 = false;			
		}
		// "y" and "yes" become "true"; any other value is passed through unchanged.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
			ssl = "true";
		}

		// Counters can only be read from Windows: an agentless test checks the supplied OS
		// parameter, and a local test checks os.name, switching to the SQL path otherwise.
		if(usePerfmon) {
			if(meAgentless) {
				String als    = getValueForParam("alos");
				if(als != null)
					alos=als.trim().toUpperCase();
				System.out.println(entity + " meAgentless:" + meAgentless + "alos::" + alos);
				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")) {
					usePerfmon=false;
					System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
				}
			} else {
				String osName      = System.getProperty("os.name");
				if(osName != null )
					osName=osName.trim().toUpperCase();
				System.out.println(entity + " meAgentless:" + meAgentless + "osName::" + osName);
				if(!osName.startsWith("WIN")) {
					usePerfmon=false;
					System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
				}
			}
		}
		
		// A missing value or one that is not an integer gives 120 seconds; for example "abc" fails
		// parseInt and falls back to 120.
		String timeout    = getValueForParam("timeout(seconds)");
		if(timeout==  null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none")) {
			timeout="120";
		}
		try {
			this.timeoutSecs = Integer.parseInt(timeout);
		} catch (Exception e) {
			this.timeoutSecs = 120;			
		}
		
		
		// The connection option and properties are built once here, and every computeMeasures run
		// reuses them to open its own connection.
		if(!usePerfmon){
			targetHost	= IPV6Helper.getValidIPAddress(targetHost);
			useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,this.timeoutSecs);
			infoProperties			= ConnectionManager.getProperties(user ,passwd,domain,isNTLMv2);			
		}
		

		if(isPassive)	{
			defValue = -5;
		}		
	}

	/**
	 * Runs one collection. The counter path reads the two objects through EgJNIUtil; the SQL path
	 * checks the server version, detects Azure once, queries the counter view, and differences
	 * some counters against the previous run.
	 */
	@Override
	public void computeMeasures(Hashtable inputParams)	{

		Statement st 	= null;
		ResultSet rs	= null;

		if(usePerfmon)
		{
			double[] vals = null;
			double[] vals2 = null;

			// Until counters have been read once, object names are rebuilt from the current
			// instance value, since the fallback below may have reset them.
			if(!discovered) {
				if (!(instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none"))) {
					realobj = (EgLangInfo.getPerfmonObject(firstobj)) + instance + (EgLangInfo.getPerfmonObject(restobj));
					realobj2 = (EgLangInfo.getPerfmonObject(firstobj)) + instance + (EgLangInfo.getPerfmonObject(restobj2));
				} else {
					realobj = obj;
					realobj2 = obj2;
				}
			}

			// Remote counter reads need the host's NetBIOS name; without one, every measure is set
			// to -5 and the test stops.
			if(isPerfmon) {
				checkNbt();

				if(nbtName == null){
					errorMsg = "MsSqlTransTest: Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg);
					ArrayList measures = new ArrayList();
					for(int i=0;i<measureCount;i++)
						measures.add(new Double(-5));
					addNewMeasure(measures);
					stopTest();
					return;	
				}
				// Both handles are created together and both are null after stopTest, so a stopped
				// test gets fresh handles on its next run.
				if(perfUtil == null && egPerfUtil2 == null){
					EgJNIUtil.isHostAvailable(nbtName);
					perfUtil   = new EgJNIUtil();
					egPerfUtil2   = new EgJNIUtil();
				}

				vals = perfUtil.getCounterValue( realobj,counters,nbtName, "perfmon");

				// named instance not found: fall back to the default instance
				if (vals == null && !discovered && !(instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none"))) {
					// The old handle is stopped and replaced before retrying with the default
					// object; if that also returns null, the test stops without adding measures.
					perfUtil.stop();
					perfUtil = new EgJNIUtil();
					realobj = obj;
					vals = perfUtil.getCounterValue( realobj,counters,nbtName, "perfmon");
					if (vals == null) {
						stopTest();
						return;
					}
					// The General Statistics name is switched only after the default Transactions
					// object has returned values.
					realobj2 = obj2;
				}

				if (vals != null)
					discovered = true;
				
				vals2 = egPerfUtil2.getCounterValue(realobj2, counters2,nbtName, "perfmon");


				if(vals == null)
					System.out.println("vals is null");

				if(vals2 == null)
					System.out.println("vals2 is null");
			}

			else if(meAgentless) {
				// do not collect the data					
			} 
			
			else {
				if(perfUtil == null && egPerfUtil2 == null)	{
					perfUtil   = new EgJNIUtil();
					egPerfUtil2   = new EgJNIUtil();
				}

				// Same lookup and fallback as the remote branch, reading counters on the local
				// machine without a host name.
				vals = perfUtil.getCounterValue( realobj,counters);
				// named instance not found: fall back to the default instance
				if (vals == null && !discovered && !(instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none"))) {
					perfUtil.stop();
					perfUtil = new EgJNIUtil();
					realobj = obj;
					vals = perfUtil.getCounterValue( realobj,counters);
					if (vals == null) {
						stopTest();
						return;
					}
					realobj2 = obj2;
				}

				if (vals != null)
					discovered = true;

				vals2 = egPerfUtil2.getCounterValue(realobj2, counters2);
			} // end else get data using jniutil			

			// Both arrays must be full length; otherwise, including the agentless case where
			// nothing was read, every measure gets defValue and the test stops.
			if(vals!= null && vals.length>=13&& vals2!= null && vals2.length >= 1){
				
				discovered = true;
				ArrayList measureList = new ArrayList();

				// Negative readings become -5; indexes 5 and 6 are left out because they are
				// differenced below.
				vals[0]=(vals[0]<0)?-5:vals[0];
				vals[1]=(vals[1]<0)?-5:vals[1];
				vals[2]=(vals[2]<0)?-5:vals[2];
				vals[3]=(vals[3]<0)?-5:vals[3];
				vals[4]=(vals[4]<0)?-5:vals[4];
				vals[7]=(vals[7]<0)?-5:vals[7];
				vals[8]=(vals[8]<0)?-5:vals[8];
				vals[9]=(vals[9]<0)?-5:vals[9];
				vals[10]=(vals[10]<0)?-5:vals[10];
				vals[11]=(vals[11]<0)?-5:vals[11];
				vals[12]=(vals[12]<0)?-5:vals[12];

				
				double  diff5 = 0;
				double  diff6 = 0;

				// There is no baseline on the first run, so both differences are -5; after that, a
				// creation counter going from 120 to 135 reports 15, and these differences are not
				// divided by time.
				if(firstTime) {
					firstTime = false;
					diff5= -5;
					diff6= -5; 
				}
				else {
					diff5 = vals[5] - prev_VSU_creation;
					diff6 = vals[6] - prev_VSU_deletion;
				}

				// The new readings are stored before clamping, so a counter reset gives -5 once
				// and still leaves a usable baseline for the next run.
				prev_VSU_creation= vals[5];
				prev_VSU_deletion= vals[6];

				diff5=(diff5<0)?-5:diff5;
				diff6=(diff6<0)?-5:diff6;

			  measureList.add(new Double(vals[0])); // Free Space in tempdb (KB)
				measureList.add(new Double(vals[1])); // Version Store Size (KB)
				measureList.add(new Double(vals[2])); // Version Generation rate (KB/s)
				measureList.add(new Double(vals[3])); // Version Cleanup rate (KB/s)
				measureList.add(new Double(vals[4])); // Version Store unit count
				measureList.add(new Double(diff5)); // Version Store unit creation
				measureList.add(new Double(diff6)); // Version Store unit truncation
				measureList.add(new Double(vals[7])); // Update conflict ratio
				measureList.add(new Double(vals[8])); // Longest Transaction Running Time
				measureList.add(new Double(vals[9])); // Transactions
				measureList.add(new Double(vals[10])); //Snapshot Transactions
				measureList.add(new Double(vals[11])); //Update Snapshot Transactions
				measureList.add(new Double(vals[12])); //NonSnapshot Version Transactions

				if (measureCount > 13) {
					vals2[0]=(vals2[0]<0)?-5:vals2[0];
					measureList.add(new Double(vals2[0])); //Temp Tables Creation Rate
				}
					
				addNewMeasure(measureList);			
			} else {

				// stopTest here also drops the handles, so the next run creates them again and
				// retries the read.
				ArrayList measureList = new ArrayList();

				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				measureList.add(new Double(defValue));
				
				if (measureCount > 13) {
					measureList.add(new Double(defValue)); 
				}

				addNewMeasure(measureList);
				stopTest();
				return;
			}
		} else {
			// When the version check returns nothing, the run ends without measures and the check
			// is repeated on the next run; a first element of "1" marks the server as supported.
			if(!validCheckDone){
				ArrayList resultList =  ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, this.timeoutSecs);
				if(resultList != null && resultList.size() > 0){
					validCheckDone = true;
					if(((String)resultList.get(0)).equalsIgnoreCase("1")){
						isvalidTest = true;
					}
				}else{
					return;
				}
			}

			// An unsupported server logs the message once, sets isNewDynamicInfoTest and returns
			// on every run without measures.
			if(!isvalidTest) {
				if(!isMessageLogged) {
					isMessageLogged = true;
					logToErrorFile("Info :"," MsSqlTransTest support from MsSql server 2005 onwards ",targetHost);
				}
				isNewDynamicInfoTest = true;
				return;
			}
			// A new connection is opened on each run and closed by the finally block below.
			connection		= ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,this.timeoutSecs);

			if(connection == null)	{	
				logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			} 

			try	{		
				st = connection.createStatement();
			} catch(Exception e) {
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+
				" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());

				closeStmt(st);
				closeConn(connection);
				e.printStackTrace();
				return;
			}
			
			// A version string containing AZURE triggers a one-row read of the counter view; the
			// instance is taken from the row's object_name, and a query failure closes everything
			// and ends the run.
			if(isCloudAzureDbCheck){
				HashMap resultMap  = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties ,debug,reportingName,portNo,instance,this.timeoutSecs ); 
				if(resultMap != null && resultMap.size() > 0 && resultMap.containsKey("versionString")) {
					String vString = (String)resultMap.get("versionString");
					if(vString != null && vString.trim().length() > 0){
						if(vString.toUpperCase().indexOf("AZURE") > -1){
							String sqlTmp = "select top 1 * from sys.dm_os_performance_counters";
							try {
								rs = st.executeQuery(sqlTmp);
								while ( rs.next()){							
									cloudInstanceName = findInstance(rs.getString(1));
								}
								closeRs(rs);
							} catch (SQLException e) {
								e.printStackTrace();
								closeRs(rs);
								closeStmt(st);
								closeConn(connection);
								return;
							}
						    isCloudAzureDb = true;
						}
						isCloudAzureDbCheck = false;
					}
				}
			}
			
			// The counter list includes "Update conflict ratio base", which is used only as the
			// divisor for the ratio; instance names are escaped because they are placed inside
			// quoted literals.
			String query = "";
			if(isCloudAzureDb){
				query = "select object_name,counter_name,instance_name,cntr_value"+
						" from sys.dm_os_performance_counters"+
						" where counter_name in"+ 
						" ('Free Space in tempdb (KB)','Version Store Size (KB)','Version Generation rate (KB/s)','Version Cleanup rate (KB/s)',"+
						" 'Version Store unit count','Version Store unit creation','Version Store unit truncation',"+
						" 'Update conflict ratio','Update conflict ratio base','Longest Transaction Running Time',"+
						" 'Transactions','Snapshot Transactions','Update Snapshot Transactions','NonSnapshot Version Transactions','Temp Tables Creation Rate')"+
						" and object_name in('MSSQL$"+escapeSql(instance)+":General Statistics','MSSQL$"+escapeSql(cloudInstanceName)+":Transactions','SQLServer:Transactions','SQLServer:General Statistics')";
			} else {
				query = "select object_name,counter_name,instance_name,cntr_value"+
						" from sys.dm_os_performance_counters"+
						" where counter_name in"+ 
						" ('Free Space in tempdb (KB)','Version Store Size (KB)','Version Generation rate (KB/s)','Version Cleanup rate (KB/s)',"+
						" 'Version Store unit count','Version Store unit creation','Version Store unit truncation',"+
						" 'Update conflict ratio','Update conflict ratio base','Longest Transaction Running Time',"+
						" 'Transactions','Snapshot Transactions','Update Snapshot Transactions','NonSnapshot Version Transactions','Temp Tables Creation Rate')"+
						" and object_name in('MSSQL$"+escapeSql(instance)+":General Statistics','MSSQL$"+escapeSql(instance)+":Transactions','SQLServer:Transactions','SQLServer:General Statistics')";
			}

			try	{
				rs = st.executeQuery(query);

				// Counters that no row matches keep -5.
				double  freeSpaceInTempDb	= -5;
				double  versionStoreSize	= -5;
				double  versionGeneration	= -5;
				double  versionCleanUp	= -5;
				double  versionStoreUnitCount	= -5;
				double  versionStoreUnitCreation= -5;
				double  versionStoreUnitTruncation	= -5;
				double  updateConflictRatio	= -5;
				double  longestTransactionRunningTime	= -5;
				double  transactions	= -5;
				double  snapsotTransactions	= -5;
				double  updateSnapsotTransactions	= -5;
				double  nonSnapsotVersionTransactions	= -5;
				double  tempTablesCreationRate 	= -5;

				// Output list; it stays empty when the query returns no rows, so nothing is
				// reported for that run.
				ArrayList measureList1 = new ArrayList();
				// raw counter values that are reported as differences between runs
				ArrayList measureList = new ArrayList();

				// Slot order: 0 generation rate, 1 cleanup rate, 2 unit creation, 3 unit
				// truncation, 4 temp table creation, 5 update conflict ratio, 6 its base.
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));
				measureList.add(new Double(-5));

				// Rows are matched by counter name alone, except "Transactions", which is taken
				// only from a Transactions object; the General Statistics object can also carry a
				// counter with that name.
				while ( rs.next()){
					gotResultSet = true;
					String counterName = rs.getString(2).trim();
					String objName = rs.getString(1).trim();
			
					if (counterName.equalsIgnoreCase("Free Space in tempdb (KB)")) {
						freeSpaceInTempDb = rs.getDouble(4);
					} else if (counterName.equalsIgnoreCase("Version Store Size (KB)")) {
						versionStoreSize = rs.getDouble(4);
					} else if (counterName.equalsIgnoreCase("Version Generation rate (KB/s)")) {
						versionGeneration = rs.getDouble(4);
						measureList.set(0,new Double(versionGeneration));
					} else if (counterName.equalsIgnoreCase("Version Cleanup rate (KB/s)")) {
						versionCleanUp = rs.getDouble(4);
						measureList.set(1,new Double(versionCleanUp));
					} else if (counterName.equalsIgnoreCase("Version Store unit count")) {
						versionStoreUnitCount = rs.getDouble(4);
					} else if (counterName.equalsIgnoreCase("Version Store unit creation")) {
						versionStoreUnitCreation = rs.getDouble(4);
						measureList.set(2,new Double(versionStoreUnitCreation));
					} else if (counterName.equalsIgnoreCase("Version Store unit truncation")) {
						versionStoreUnitTruncation = rs.getDouble(4);
						measureList.set(3,new Double(versionStoreUnitTruncation));
					} else if (counterName.equalsIgnoreCase("Update conflict ratio")) {
						updateConflictRatio = rs.getDouble(4);
						measureList.set(5,new Double(updateConflictRatio));
					} else if (counterName.equalsIgnoreCase("Update conflict ratio base")) {
						updateConflictRatio = rs.getDouble(4);
						measureList.set(6,new Double(updateConflictRatio));
					} else if (counterName.equalsIgnoreCase("Longest Transaction Running Time")) {
						longestTransactionRunningTime = rs.getDouble(4);
					} else if (counterName.equalsIgnoreCase("Snapshot Transactions")) {
						snapsotTransactions = rs.getDouble(4);
					} else if (counterName.equalsIgnoreCase("Update Snapshot Transactions")) {
						updateSnapsotTransactions = rs.getDouble(4);
					} else if (counterName.equalsIgnoreCase("NonSnapshot Version Transactions")) {
						nonSnapsotVersionTransactions = rs.getDouble(4);
					} else if (counterName.equalsIgnoreCase("Temp Tables Creation Rate")) {
						tempTablesCreationRate = rs.getDouble(4);
						measureList.set(4,new Double(tempTablesCreationRate));
					} else if ((objName.equalsIgnoreCase("MSSQL$"+instance+":Transactions") || objName.equalsIgnoreCase("SQLServer:Transactions")) && counterName.equalsIgnoreCase("Transactions")){
						transactions = rs.getDouble(4);
					}
				}
				closeRs(rs);
				closeStmt(st);
				closeConn(connection);

				// The first run that returns rows only records a baseline, so all measures are -5.
				if(isFirstTime && gotResultSet){
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					measureList1.add(new Double(-5));
					
					if (measureCount > 13) {
						measureList1.add(new Double(-5));
					}
				}

				// Later runs difference each slot against prevList. Rates are divided by
				// timeSinceLastTest, while creation, truncation and the ratio pair use 1, giving
				// plain differences. For example, generation values of 5000 and 5600 with
				// timeSinceLastTest 60 give 10.
				if(gotResultSet && !isFirstTime && measureList != null && measureList.size() > 0){
					if(prevList != null && prevList.size() > 0) {
						versionGeneration = (Double)measureList.get(0);
						versionCleanUp = (Double)measureList.get(1);
						versionStoreUnitCreation = (Double)measureList.get(2);
						versionStoreUnitTruncation = (Double)measureList.get(3);
						tempTablesCreationRate = (Double)measureList.get(4);
						updateConflictRatio = (Double)measureList.get(5);
						double updateConflictRatioBase = (Double)measureList.get(6);
						
						double versionGenerationPrev = (Double)prevList.get(0);
						double versionCleanUpPrev = (Double)prevList.get(1);
						double versionStoreUnitCreationPrev = (Double)prevList.get(2);
						double versionStoreUnitTruncationPrev = (Double)prevList.get(3);
						double tempTablesCreationRatePrev = (Double)prevList.get(4);
						double updateConflictRatioPrev = (Double)prevList.get(5);
						double updateConflictRatioBasePrev = (Double)prevList.get(6);
						
						versionGeneration = getDiff(versionGeneration, versionGenerationPrev, timeSinceLastTest); //Version Generation rate (KB/s)
						versionCleanUp = getDiff(versionCleanUp, versionCleanUpPrev, timeSinceLastTest); //Version Cleanup rate (KB/s)
						versionStoreUnitCreation = getDiff(versionStoreUnitCreation, versionStoreUnitCreationPrev, 1); //Version Store unit creation
						versionStoreUnitTruncation = getDiff(versionStoreUnitTruncation, versionStoreUnitTruncationPrev, 1); //Version Store unit truncation
						tempTablesCreationRate = getDiff(tempTablesCreationRate, tempTablesCreationRatePrev, timeSinceLastTest); //Temp Tables Creation Rate
						updateConflictRatio = getDiff(updateConflictRatio, updateConflictRatioPrev, 1); //Update conflict ratio
						updateConflictRatioBase = getDiff(updateConflictRatioBase, updateConflictRatioBasePrev, 1); //Update conflict ratio base
						
						versionGeneration = (versionGeneration<0)?-5:versionGeneration;
						versionCleanUp = (versionCleanUp<0)?-5:versionCleanUp;
						versionStoreUnitCreation = (versionStoreUnitCreation<0)?-5:versionStoreUnitCreation;
						versionStoreUnitTruncation = (versionStoreUnitTruncation<0)?-5:versionStoreUnitTruncation;
						tempTablesCreationRate = (tempTablesCreationRate<0)?-5:tempTablesCreationRate;
						updateConflictRatio = (updateConflictRatio<0)?-5:updateConflictRatio;
						updateConflictRatioBase = (updateConflictRatioBase<0)?-5:updateConflictRatioBase;
						
						// The ratio is the percentage of the two differences; for example, 3 new
						// conflicts over a base increase of 12 gives 25. When either difference is
						// 0 or -5, the plain difference is reported.
						if(updateConflictRatio > 0 && updateConflictRatioBase > 0){
							updateConflictRatio = (updateConflictRatio / updateConflictRatioBase)*100; // Update conflict ratio
						}

						measureList1.add(new Double(freeSpaceInTempDb));
						measureList1.add(new Double(versionStoreSize));
						measureList1.add(new Double(versionGeneration));
						measureList1.add(new Double(versionCleanUp));
						measureList1.add(new Double(versionStoreUnitCount));
						measureList1.add(new Double(versionStoreUnitCreation));
						measureList1.add(new Double(versionStoreUnitTruncation));
						measureList1.add(new Double(updateConflictRatio));
						measureList1.add(new Double(longestTransactionRunningTime));
						measureList1.add(new Double(transactions));
						measureList1.add(new Double(snapsotTransactions));
						measureList1.add(new Double(updateSnapsotTransactions));
						measureList1.add(new Double(nonSnapsotVersionTransactions));
						
						if (measureCount > 13) {
							measureList1.add(new Double(tempTablesCreationRate));
						}

					} else {
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						measureList1.add(new Double(-5));
						
						if (measureCount > 13) {
							measureList1.add(new Double(-5));
						}
					}
				}
					
				// The baseline is replaced even when no rows came back; it then holds -5 values,
				// and getDiff returns -5 for the next run.
				prevList = (ArrayList)measureList.clone();
				isFirstTime = false;
				gotResultSet = false;
				if(measureList1.size() > 0) {
					addNewMeasure(measureList1);
				}
			} catch(Exception ex) {
					logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+
					" Port :"+portNo+" Instance : "+instance,ex.toString());	
					ex.printStackTrace();	
			} finally {
				closeRs(rs);
				closeStmt(st);
				closeConn(connection);
			}
		}	
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private String escapeSql(String value) {
		// A null value returns null; a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the text between the first "$" and the first ":", for example
	 * "MSSQL$ABC:Transactions" gives "ABC". A name without "$" gives an empty string, and a null
	 * or blank value is returned unchanged.
	 */
	private String findInstance(String obj) {
		String ret = obj;
		if (obj != null && obj.trim().length() > 0) {
			if( obj.indexOf("$") > -1 ) {
				ret = obj.substring( obj.indexOf("$") + 1, obj.indexOf(":") ).trim();				
			} else {
				ret = "";
			}
		}
		return ret;
	}

	
	@Override
	public void stopTest(){
		if(perfUtil != null)
			perfUtil.stop();
		if(egPerfUtil2 != null)
			egPerfUtil2.stop();
		egPerfUtil2 = null;
		perfUtil = null;	
	}

	/**
	 * Closing errors are swallowed, so these helpers can be called on already closed or null
	 * objects during cleanup.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if(rs != null)
				rs.close();
			rs = null;
		} catch(Exception e) {}

	}
	private void closeStmt(Statement stm) {
		
		try {
			if(stm != null)
				stm.close();
			stm = null;
		} catch(Exception e){
			e.printStackTrace();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	private void closeConn(Connection con) {
		try {
			if(con != null)
				con.close();
			con = null;
		} catch(Exception e){
			e.printStackTrace();
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Returns -5 when either reading is negative (such as an earlier -5) or the divisor is not
	 * positive; otherwise it returns (x - x1) / divisor. The result can be negative after a
	 * counter reset, and callers clamp that to -5.
	 */
	private double getDiff(double x,double x1,double timeSinceLastTest) {
		double diff = -5;
		if(x >=0 &&  x1 >= 0 && timeSinceLastTest > 0)
			diff = ((x-x1)/timeSinceLastTest);
		return diff;
	}
	

	/**
	 * Builds the test from the command-line arguments and runs one collection with an empty input
	 * table.
	 */
	public static void main(String args[]){
		MsSqlTransTest obj = new MsSqlTransTest(args);
		obj.computeMeasures(new Hashtable());
	} 
	
}
