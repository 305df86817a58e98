/*
 * Measures how reachable SQL Server is for each configured database, either by connecting
 * in-process through the jTDS JDBC driver and running a query, or by starting a child JVM that
 * runs unnamed.SqlNetExec and parsing the line it prints. The constructor parses the parameters
 * into the parallel lists dbs and queries, and computeMeasures walks them. Each probe writes the
 * shared fields availability through noOfRecords, and updateResults then copies them into a
 * seven-value list. Connection failures that newConnection records in sqlNetDDHashCopy by database
 * name are moved into sqlNetDDHash under the reported info name. infoCaseList and infoCaseHash
 * keep info names stable across calls and give names that differ only in case a "__CopyN" suffix.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
*
* This classes extracts the parameters required for MsSqlNetTest
* 1. Queries the Database
* 2. Retrieves the results
* 3. Generates custom Measures
*/

public class MsSqlNetTest extends GenericTest {

	private String userName;
	private String userPasswd;
	private String domain  ="none";
	private String instance ="default";
	private String ssl ="false";
	public String useoption = "";
	private boolean firstTime = true;
	private boolean isNTLMv2 = false;

	/**
	 * Positions of each measure in the list that updateResults builds, in the same order it adds
	 * them.
	 */
	private static int responseTimeIndex 	= 1;
	private static int availabilityIndex 	= 0;
	private int dbConnAvilIndex 	= 2;
	private int dbConnTimeIndex 	= 3;
	private int qryProAvailIndex 	= 4;
	private int qryExeTimeIndex 	= 5;
	private int noOfRecordsIndex    = 6;

	/**
	 * Measure state shared between the probe methods and updateResults; executeQuery sets it to
	 * its starting values (availability 0, the rest -5) before each database.
	 */
	int availability 	= 0;
	double responseTime = 0.0;
	int dbConnAvailable = 0;
	double dbConResTime = 0.0;
	int qryProAvailable = 0;
	double qryExecTime 	= 0.0;
	int noOfRecords 	= 0;

	/**
	 * Parallel lists: queries.get(i) runs against dbs.get(i). The constructor pads queries so it
	 * is never shorter than dbs.
	 */
	ArrayList dbs 		= new ArrayList();
	ArrayList queries	= new ArrayList();

	private String index;
	private EgConfigInfo configInfo = new EgConfigInfo("agent");

	private String queryStmt;

	private boolean flag = true;
	private String dbName = "master";
	private Properties infoProperties ;
	
	/**
	 * Read from the AGENT_SETTINGS section in the constructor; when true, computeMeasures probes
	 * through the child JVM instead of JDBC.
	 */
	private boolean isSQLNetExec = false;
	private boolean isSQLNetExecLog = false;
	EgUtilities egutil = EgUtilities.createInstance();
	
	/**
	 * Maps a reported info name to a one-element list holding the stack trace of its connection
	 * failure; freeTest replaces it with an empty map.
	 */
	public Hashtable sqlNetDDHash = new Hashtable();
	
	private int timeoutSecs = 10;
	/**
	 * infoCaseHash maps a lowercased database name to every spelling seen for it; infoCaseList
	 * holds the exact info names already reported.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	private ArrayList infoCaseList = new ArrayList();
	
	/**
	 * Per-call map from database name to connection-failure trace, filled by newConnection,
	 * cleared by updateResults on success, emptied at the start of computeMeasures.
	 */
	private Hashtable sqlNetDDHashCopy = new Hashtable();
	/**
		* Instantiates a new MsSqlNetTest. This constructor does the following
		* 1. Initializes the super class with the parameters from the arguments list
		* 2. Builds the list of databases and the queries to run against them.
	
   */

	public MsSqlNetTest(String args[]){
		super(args);

		setMeasureCount(measureCount);
		queryStmt = "SELECT * FROM MASTER.DBO.SPT_MONITOR with (NOLOCK)";
		userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain  = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		dbName = getValueForParam("database");
		String query = getValueForParam("query");
		String isntlmv2 = getValueForParam("isntlmv2");

		// Missing values and the placeholders NULL or none (any case) become empty strings.
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = "";
		}
		if(userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")){
			userPasswd = "";
		}
		if(instance == null || instance.equalsIgnoreCase("NULL") ||instance.equalsIgnoreCase("none")){
			instance = "";
		}
		if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
			domain = "";
		}
		// Trimmed true, yes or y (any case) turn NTLMv2 on; anything else, including null, turns
		// it off.
		if(isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") || isntlmv2.trim().equalsIgnoreCase("yes") || isntlmv2.trim().equalsIgnoreCase("y")) ){
			isNTLMv2 = true;
		}
		else{
			isNTLMv2 = false;
		}

		// y or yes become "true"; other values stay as given, and getConString only checks for
		// "true" ignoring case.
		if(ssl !=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
			ssl ="true";
		}
		if(query != null && !query.equalsIgnoreCase("NULL") && !query.equalsIgnoreCase("none")){
			queryStmt = query;
		}
		else{
			queryStmt = queryStmt;
		}
		// Pipes stand for commas in the parameter, e.g. "SELECT a|b FROM t" becomes "SELECT a,b
		// FROM t".
		queryStmt = queryStmt.replace('|', ',');
		index = new String(siteName + siteAndInfoSeparator + configInfo.infoFieldSeparator);

		StringTokenizer tokens = null;

		// A pipe takes precedence over a comma as separator, so "a|b,c" yields [a, "b,c"] and
		// "master,msdb" yields [master, msdb].
		if(dbName.indexOf("|") > -1){
			tokens = new StringTokenizer(dbName,"|");
		}else if(dbName.indexOf(",") > -1){
			tokens = new StringTokenizer(dbName,",");
		}

		if(tokens != null){
			while(tokens.hasMoreTokens()){
				dbs.add(tokens.nextToken());
			}
		}else{
			dbs.add(dbName);
		}

		// "~#~" is an alternative statement separator, so "SELECT 1~#~SELECT 2" gives two queries;
		// StringTokenizer drops empty pieces between separators.
		queryStmt = findAndReplaceString(queryStmt, "~#~", ";" );
		StringTokenizer tokens1 = new StringTokenizer(queryStmt,";");
		while(tokens1.hasMoreTokens()){
			queries.add(tokens1.nextToken());
		}
		int querySize = queries.size();
		int databaseSize = dbs.size();
		String qry = null;
		qry = "SELECT @@VERSION"; // default query;
		// With two queries and three databases, the third database gets SELECT @@VERSION. Queries
		// beyond the database count are never run, because every loop counts over dbs.
		for(int i=querySize;i < databaseSize;i++){
			queries.add(qry);
			querySize = queries.size();
		}

		//properties for new connection
		infoProperties = getvalue();
		
		// Both flags accept yes or true in any case; a missing setting leaves them false.
		String _isSqlNetExec = testerInfo.getValueFor("AGENT_SETTINGS","isSqlNetExec");
		if(_isSqlNetExec!= null && (_isSqlNetExec.equalsIgnoreCase("yes")|| _isSqlNetExec.equalsIgnoreCase("true"))){
			isSQLNetExec = true;
		}else {
			isSQLNetExec = false;
		}
		
        String _isSqlNetExecLog = testerInfo.getValueFor("AGENT_SETTINGS","isSqlNetExecLog");
		
		if(_isSqlNetExecLog!= null && (_isSqlNetExecLog.equalsIgnoreCase("yes")|| _isSqlNetExecLog.equalsIgnoreCase("true"))){
			isSQLNetExecLog = true;
        }else {
			isSQLNetExecLog = false;
        }
			
		needAgentlessDD = true;
	}

	public void freeTest() {
          sqlNetDDHash = new Hashtable();
	}

	/** Main method for standalone testing only.
		*
		* @param args the arguments
	*/
	public static void main(String[] args) {
		// Runs ten measurement cycles in a row against the same instance, so the later cycles
		// reuse the connection URL found by the first.
		MsSqlNetTest qt = new MsSqlNetTest(args);

		for (int i = 0; i < 10; i++) {
			qt.computeMeasures(new Hashtable());
		}
	}
	/**
		* This function does the following
		* 1. Retrieves the result from the database.
		* 2. Stores the result in a the MeasureVector, which can be accessed
		* later by the super classes
		*
	*/
	public void computeMeasures(Hashtable unused_param) {
		ArrayList sqlData = new ArrayList();
        sqlNetDDHashCopy = new Hashtable();
		// The child process gets every setting on its command line; its output is parsed by
		// doSqlNetExec.
		if(isSQLNetExec){
			//-host <host> -port <port> -user "<username>" -instance "<instancename>" -domain "<domainname>" -ssl <true or false> -isntlmv2 false -isPassive <true or false> -debug <true or false> -mcount <no> -database <databasename> -query "<query>"
			// the password goes in the child's environment (see doSqlNetExec); user, instance and domain are
			// quoted so that an empty one ("none") stays an empty argument instead of taking the next option
			String cmdStr = "-host "+targetHost+" -port "+portNo+" -user \""+userName+"\""+
			" -instance \""+instance+"\" -domain \""+domain+"\" -ssl "+ssl+" -isntlmv2 "+isNTLMv2+" -isPassive "+isPassive+" -debug "+isSQLNetExecLog+" -mcount "+numOutputFields;
			// One child run per database, with the query wrapped in double quotes.
			for(int i=0;i < dbs.size();i++){
				String databaseName = (String)dbs.get(i);
				String qry = (String)queries.get(i);
				
				ArrayList retVal_sqlNetExec  = doSqlNetExec(cmdStr+" -database "+databaseName+" -query \""+qry+"\"", databaseName);
				ArrayList dbList = new ArrayList();
				dbList.add(databaseName);
				dbList.add(retVal_sqlNetExec);
				sqlData.add(dbList);
			}
		}else{
			// An exception escaping executeQuery ends the loop; the databases already measured are
			// still reported below.
			try{
				for(int i=0;i < dbs.size();i++){
					String databaseName = (String)dbs.get(i);
					ArrayList retVal  = executeQuery(databaseName, (String)queries.get(i));
					ArrayList dbList = new ArrayList();
					dbList.add(databaseName);
					dbList.add(retVal);
					sqlData.add(dbList);
				}
			}catch(Exception e){}
		}
			
		// Each entry of sqlData is [database name, seven measure values].
		if(sqlData != null && sqlData.size() > 0){
			String exactInfo = "";
			String newInfo = "";
			for(int i=0;i < sqlData.size() ;i++){
				ArrayList measureList = (ArrayList)sqlData.get(i);
				String measDesc = (String)measureList.get(0);
   				ArrayList values = (ArrayList)measureList.get(1);
				String measDesc_LC = measDesc.toLowerCase();
				boolean isNewInfo = true;
				//if their exists info/measure already, take the same info name, else consider info as newly added
				if(infoCaseList != null && infoCaseList.size() > 0){
					for(int j=0;j < infoCaseList.size();j++){
						String exactInfoName = (String)infoCaseList.get(j);
						if(exactInfoName.indexOf("__") > -1){
							String parsedInfoName = exactInfoName.substring(0,exactInfoName.lastIndexOf("__"));
							System.out.println(entity+":exactInfo::"+parsedInfoName);
							if(measDesc.equals(parsedInfoName) || measDesc.equals(exactInfoName)) {
								isNewInfo = false;
								exactInfo = exactInfoName; 
								break;
							}
						}else{
							if(infoCaseList.contains(measDesc)){
								isNewInfo = false;
								exactInfo =  measDesc;
								break;
							}
						}
					}
				}
					
				// A name whose lowercase form is already known gets a suffix counting earlier
				// spellings: after "master", a database "MASTER" is reported as "MASTER__Copy1".
				if(isNewInfo){
					System.out.println(entity+":measDesc is a new info::"+measDesc);
					if(infoCaseHash != null && infoCaseHash.size() > 0){
						if(infoCaseHash.containsKey(measDesc_LC)){			
							ArrayList list = (ArrayList)infoCaseHash.get(measDesc_LC);
							int count = list.size();
							String nxtThread = measDesc;
							list.add(nxtThread);
							infoCaseHash.put(measDesc_LC,list);
							nxtThread += "__Copy"+count;
							infoCaseList.add(nxtThread);
							exactInfo = nxtThread;
						}else{
							ArrayList list = new ArrayList();
							list.add(measDesc);
							infoCaseList.add(measDesc);
							infoCaseHash.put(measDesc_LC,list);
							exactInfo = measDesc;
						}
					}else{
						ArrayList list = new ArrayList();
						list.add(measDesc);
						infoCaseHash.put(measDesc_LC,list);
						infoCaseList.add(measDesc);
						exactInfo = measDesc;
					}	
				}
				// Carries this database's connection-failure trace over to the info name it is
				// reported under.
				if(sqlNetDDHashCopy != null && sqlNetDDHashCopy.size() > 0) {
					if(sqlNetDDHashCopy.containsKey(measDesc)){
						ArrayList ddMemList = (ArrayList)sqlNetDDHashCopy.get(measDesc);
						System.out.println(entity+"::INFO::"+measDesc+":ddMemList:"+ddMemList);
						sqlNetDDHash.put(exactInfo,ddMemList);
					}
				}
				
				System.out.println(entity+":Passing measure INFO::"+exactInfo+"::"+values);	
				addNewMeasure(exactInfo,values);
			}
			System.out.println(entity+":infoCaseList::"+infoCaseList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			System.out.println(entity+":infoCaseHash::"+infoCaseHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			
		}
	}
	/**
	 * Adds ";ssl=request" to the URL when ssl is "true" in any case.
	 */
	private String getConString(String con){
		
		if("true".equalsIgnoreCase(ssl)){
			con += ";ssl=request";
		}
		return new String(con);
	}
	private Properties getvalue(){

		Properties props = new Properties();

		if(!domain.equalsIgnoreCase("none")){
			props.put("user", userName);
			props.put("password", userPasswd);
			props.put("domain", domain);
			props.put("useNTLMv2", isNTLMv2+"");
		}else{
			props.put("user", userName);
			props.put("password", userPasswd);
		}
		return props;

	}

	private String EstablishConnection(String host,String instance,String dbName,String portNo){
		host = IPV6Helper.getValidIPAddress(host);
	
		Connection conn = null;
		if(instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none") || instance.equalsIgnoreCase("NULL")){
			if(portNo == null || portNo.equalsIgnoreCase("NULL") ){
				return null;
			}else{
				firstTime = false;
				useoption = "jdbc:jtds:sqlserver://"+host+":"+portNo+"/"+dbName+";charset=utf8";
				useoption = getConString(useoption);
			}
		}else{

			if(portNo == null || portNo.equalsIgnoreCase("NULL") ){
				firstTime = false;
				useoption = "jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance+";charset=utf8";
				useoption = getConString(useoption);
			}else{


				useoption = "jdbc:jtds:sqlserver://"+host+":"+portNo+"/"+dbName+";charset=utf8";
				useoption = getConString(useoption);
				try{
					conn = newConnection(useoption,infoProperties,timeoutSecs);
				}catch(Exception e){}

				if(conn == null){
					useoption = "jdbc:jtds:sqlserver://"+host+"/"+dbName+";INSTANCE="+instance+";charset=utf8";
					useoption = getConString(useoption);
					try{
						conn = newConnection(useoption,infoProperties,timeoutSecs);
					}catch(Exception e){}
				}
				if(conn != null){
					firstTime = false;
					try{
						conn.close();
					}catch(Exception e){}
				}
			}
		}
		return useoption;
	}

	/**
	 * Builds a java command line from Windows-style paths under the install directory, with a
	 * ';'-separated classpath. It runs the command and turns the first output line into the seven
	 * measures. It returns an empty list when the output does not match.
	 */
	public ArrayList doSqlNetExec(String command,String dbName)
	{
		ArrayList retVal = new ArrayList();
		try 
		{
			String installDir = EgInstallInfo.getInstallDir();
			String run = installDir + "\\jre\\bin\\";
			String cp = installDir + "\\lib\\";
			String classPath = cp+"eg_agent.jar;"+cp+"eg_util.jar;"+cp+"eg_plus.jar;"+cp+";"+cp+"jtds.jar;";
			
			String dashDcp = " -cp \"" + classPath +"\"";
			String specVer = System.getProperty("java.specification.version");
		    
			if (specVer != null && specVer.equalsIgnoreCase("1.3")) {
				dashDcp = " -cp \"" + classPath ;
			}

			String class_name = "unnamed.SqlNetExec";
			
			String ver  = System.getProperty("java.version");
			String os   = System.getProperty("os.name");
			
			boolean track15 = false;
			boolean track17 = false;
			boolean track10 = false;
			
			String jvmparams = null;
					
			//java.version for java 1.5 will be 1.5.0_04, thus will be always >= 1.5.0
			track15  = (ver.compareTo("1.5") > 0);
			track10 = (ver.compareTo("10.0") > 0);
			track17 = (ver.compareTo("1.7") > 0);
			String	opcommand = "java ";
		
			// Sends the child JVM's crash log and heap dump to the null device (NUL on Windows)
			// and turns off its crash dump.
			if (track10){
				jvmparams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
				if (os != null && os.toLowerCase().indexOf("win") >= 0) {
					//use the windows null device
					jvmparams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
				}
			}else if(track17){
				jvmparams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
				if (os != null && os.toLowerCase().indexOf("win") >= 0) {
					//use the windows null device
					jvmparams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
			}else if(ver.compareTo("1.6") > 0){
				jvmparams = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
				if (os != null && os.toLowerCase().indexOf("win") >= 0) {
					//use the windows null device
					jvmparams = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
			}
			if(jvmparams != null){
				opcommand += jvmparams + " ";
			}
			String clientDir = EgInstallInfo.getInstallDir() +"/jre/bin/client";
			//look to see if client directory exists
			boolean clientExists = true; 
			File f = new File(clientDir);
			
			if (!f.exists()) {
				clientExists = false;
			}

			String syscommand = run+opcommand+dashDcp+" -Djava.library.path=\""+EgInstallInfo.getInstallDir() + "\\bin;"+EgInstallInfo.getInstallDir() + "\\lib\" -DegurkhaInstallDir=\""+EgInstallInfo.getInstallDir() +"\" "+class_name+" "+command;

			// -client is added only when the version sorts above "1.5" and jre/bin/client exists.
			if (track15 && clientExists ) {
				syscommand =run+opcommand+"-client "+dashDcp+" -Djava.library.path=\""+EgInstallInfo.getInstallDir() + "\\bin;"+EgInstallInfo.getInstallDir() + "\\lib\" -DegurkhaInstallDir=\""+EgInstallInfo.getInstallDir()+"\" "+class_name+ " "+command;
			}
		
			// runs the line as getExecOutputLines does, with the password added to its environment
			ArrayList outList = egutil.getExecOutputLinesForUnix(syscommand, new String[] {"EG_SQLNET_PASSWORD=" + userPasswd});

			// Expects a two-element result whose first element lists output lines. The first line
			// must hold exactly seven comma-separated numbers, e.g. "100,0.25,100,0.1,100,0.05,3".
			// A parse error is caught below and the empty list is returned.
			if( outList != null && outList.size() == 2 ){
				
				String info = "" ;
				ArrayList dataList = (ArrayList)outList.get(0);

				if(dataList != null && !dataList.isEmpty()){
					info = (String)dataList.get(0);
					StringTokenizer st = new StringTokenizer(info,",");
					if(st != null && st.countTokens() == 7){
						//{availability, responseTime, qryAvailableDB, qryResTimeDB, execAvailableDB, execQryTimeDB, rsQryToProcCount};
						String dbConnAvailability = st.nextToken();
						String responseTimeDB = st.nextToken();
						String qryAvailableDB = st.nextToken();
						String qryResTimeDB = st.nextToken();
						String execAvailableDB = st.nextToken();
						String execQryTimeDB = st.nextToken();
						String rsQryToProcCount = st.nextToken();
						
						availability 	= Integer.parseInt(dbConnAvailability);
						responseTime 	= Double.parseDouble(responseTimeDB);
						dbConnAvailable = Integer.parseInt(qryAvailableDB);
						dbConResTime 	= Double.parseDouble(qryResTimeDB);
						qryProAvailable = Integer.parseInt(execAvailableDB);
						qryExecTime 	= Double.parseDouble(execQryTimeDB);
						noOfRecords		= Integer.parseInt(rsQryToProcCount);
						
						retVal = updateResults(dbName);	
					}
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Probes one database over JDBC and returns updateResults for it; every exit path, including
	 * failures, returns a seven-value list.
	 */
	public ArrayList executeQuery(String dbName,String query){

		ResultSet rs = null;
		Statement sql = null;
		Connection conn = null;
		String con ;
		String error = "";

		availability 	= 0;
		responseTime 	= -5;
		dbConnAvailable = -5;
		dbConResTime 	= -5;
		qryProAvailable = -5;
		qryExecTime 	= -5;
		noOfRecords 	= -5;

		try{
			// Until a connection has succeeded, EstablishConnection works out the URL. After that
			// the stored URL is reused by swapping the text between the last '/' and the first
			// ';'. For example, ".../master;charset=utf8" with dbName msdb becomes
			// ".../msdb;charset=utf8".
			if(firstTime){
				con = EstablishConnection(targetHost,instance,dbName,portNo);
			}else {

				String cn = this.useoption;
				int ln = cn.length();
				int i = cn.lastIndexOf('/');
				int j = cn.indexOf(';');
				if(j >= 0){
					con = cn.substring(0, i + 1) + dbName + cn.substring(j);
				}else{
					con = cn.substring(0, i + 1) + dbName;
				}
			}
			// Only a missing port with no instance gives null; the result then carries
			// availability 0 and -5 elsewhere.
			if(con == null){

				return updateResults(dbName);
			}
			String conString = con;
			long qryStartTime = System.currentTimeMillis();
		    try{
				// qryStartTime is taken before the login, so the connection time and the total
				// response time include it.
				conn = newConnection(conString,infoProperties,timeoutSecs);
			}catch(Exception e){
				dbConnAvailable = 0;
				dbConResTime = -5;
			}
			if(conn == null){
                              resetValue();
 				return updateResults(dbName);
			}
			conn.setAutoCommit(false);
			// 1 is Connection.TRANSACTION_READ_UNCOMMITTED.
			conn.setTransactionIsolation(1);
			dbConnAvailable = 100;
			// Milliseconds to seconds, e.g. 250 ms becomes 0.25.
			dbConResTime = ((double)System.currentTimeMillis()-(double)qryStartTime )/ ((double)1000);
     if(dbConnAvailable == 100){
		availability = 100;
	}else{
		availability = 0;
	}

			try {
				sql = conn.createStatement();
			} catch (Exception e) {
				if(conn != null){
					conn.commit();
					try{
						conn.close();
					}catch(Exception e3){
						e3.printStackTrace();
					}
				}
				logToErrorFile("Error :",entity+" Failed to create statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				e.printStackTrace();
				resetValue();
				return updateResults(dbName);
			}

			long execStartTime = System.currentTimeMillis();
			if(sql != null){

				rs = sql.executeQuery(query);

			}
			if (rs == null) {
				qryProAvailable = 0;
				qryExecTime = -5;
			} else {

				noOfRecords = 0;
				qryProAvailable = 100;
				// Execution time covers only executeQuery; the row count comes from walking the
				// whole result set, and an error while walking counts as 0 rows.
				qryExecTime = ((double)System.currentTimeMillis()-(double)execStartTime )/ ((double)1000);
				try{
				while(rs.next()){
					noOfRecords++;
				}
				}catch(Exception e1){
					noOfRecords = 0;
				}
			}
			long qryEndTime = System.currentTimeMillis();

			if(availability == 100){
				// Spans the login, the query and the row walk, e.g. starting at 1000 ms and ending
				// at 1600 ms gives 0.6.
				responseTime = ((double)qryEndTime-(double)qryStartTime )/ ((double)1000);
			}else{
				responseTime = -5;
			}

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if(sql != null){
				try{
					sql.close();
				}catch(Exception e2){
					e2.printStackTrace();
				}
			}
			if(conn != null){
				// Auto-commit is off, so the transaction is committed before the connection is
				// closed.
				conn.commit();
				try{
					conn.close();
				}catch(Exception e3){
					e3.printStackTrace();
				}
			}
			return updateResults(dbName);

		}catch(Exception Ex){
			logToErrorFile("Error :",entity+" execute query targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,Ex.toString());
			Ex.printStackTrace();

			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e4) {

					e4.printStackTrace();
				}
			}
			if(sql != null){
				try{
					sql.close();
				}catch(Exception e4){
					e4.printStackTrace();
				}
			}
			try{
				conn.close();
			}catch(Exception e5){
				e5.printStackTrace();
			}
			resetValue();
			flag = true;
			return updateResults(dbName);


		}

	}

	/**
	 * Success drops this database's failure trace so it is not reported. The list holds
	 * availability, response time, connection availability, connection time, query availability,
	 * execution time and row count, as Doubles in that order.
	 */
	public ArrayList updateResults(String dbName){

		if(sqlNetDDHashCopy != null && sqlNetDDHashCopy.size() > 0){
			if(availability == 100){
				if(sqlNetDDHashCopy.containsKey(dbName)){
					sqlNetDDHashCopy.remove(dbName);
				}
			}
		}
		
		ArrayList tempResults = new ArrayList();
		tempResults.add(new Double(availability));
		tempResults.add(new Double(responseTime));
		tempResults.add(new Double(dbConnAvailable));
		tempResults.add(new Double(dbConResTime));
		tempResults.add(new Double(qryProAvailable));
		tempResults.add(new Double(qryExecTime));
		tempResults.add(new Double(noOfRecords));
		return tempResults;
	}

	/**
	 * Copies the connection time into responseTime and marks the query as unavailable; in passive
	 * mode every measure, availability included, becomes -5.
	 */
	private void resetValue(){
		responseTime 	= dbConResTime;
		qryProAvailable = 0;
		if(isPassive == true){
			availability 	= -5;
			responseTime 	= -5;
			dbConResTime = -5;
			qryProAvailable = -5;
			qryExecTime 	= -5;
			noOfRecords 	= -5;
		}
	}


	/**
	 * Returns null instead of throwing when the connection fails. On failure it stores the stack
	 * trace under the database name found after the last '/' and before the first ';', e.g.
	 * ".../msdb;charset=utf8" gives msdb. The 60-second check only adds a log entry.
	 */
	private Connection newConnection(String dbURL,Properties prop,int loginTimeOut) throws SQLException {

		Connection conn = null;
			
		long startTime = System.currentTimeMillis();
		try {

			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			DriverManager.setLoginTimeout( loginTimeOut );
			conn = DriverManager.getConnection(dbURL,prop);

		} catch (Exception e) {
		 	String exStr = EgInstallInfo.getStackTraceAsString(e);
		 	int i = dbURL.lastIndexOf("/");				
			String removeKey = dbURL.substring(i + 1, dbURL.length());
			
			int j = removeKey.indexOf(";");
			removeKey = removeKey.substring(0,j);
			ArrayList ddMemList = new ArrayList();
			ddMemList.add(exStr);
			sqlNetDDHashCopy.put(removeKey,ddMemList);
		 	
		 	System.out.println("Error  while getting connection for MsSQLNet Test..."+e.getMessage());
			logToErrorFile("ERROR",entity+" Error  while getting connection targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.getMessage().toString());
			long currTime = System.currentTimeMillis();
			if(currTime - startTime >= 60000){
				System.out.println("MsSQL net test got stuck while getting connection...");
				logToErrorFile("ERROR",entity+" Got stuck while getting connection... targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.getMessage().toString());
				startTime = currTime;
				
			}
		}
		return conn;
	}
	/**
	 * Replaces every occurrence from left to right. Tracing ("a~#~b~#~", "~#~", ";"): the first
	 * pass appends "a;", leaving "b~#~"; the second appends "b;", leaving ""; the result is
	 * "a;b;".
	 */
	private String findAndReplaceString(String aString, String toBeReplaced, String toReplaceWith) {
		StringBuffer newStr = new StringBuffer();
		while (aString.indexOf(toBeReplaced) > -1) {
			newStr.append(aString.substring(0, aString.indexOf(toBeReplaced)) + toReplaceWith);
			aString = aString.substring(aString.indexOf(toBeReplaced) + toBeReplaced.length(), aString.length());
		}
		if (aString.length() > 0)
			newStr.append(aString);
		return newStr.toString();
	}
	
	
}
