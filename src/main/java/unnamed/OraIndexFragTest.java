/*
 * Runs a fragmentation measurement cycle against an Oracle database, one cycle per computeMeasures
 * call. The constructor reads the parameters: credentials, timeout, estimate factor and the high
 * and very-high limits. It also picks either an index query (clustering factor per row) or a table
 * query (wasted space). computeMeasures performs the Data Guard and version checks on its first
 * successful pass, then settles the JDBC connection string. For each configured object it has
 * OraIndexFragHelper estimate statistics and read fragmentation rows. It adds the measures and
 * keeps the high and very-high detail rows in public hashtables keyed by descriptor, which
 * OraIndexFragTest_DD reads.
 */
package unnamed;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class OraIndexFragTest extends GenericTest 
{
	OraIndexFragHelper helper = null;
	private String username="";
	private String password="";
	private String oraSid="";
	private String objectName = "";
	private String debugFlag = "";
	private String fragQuery = "";
	private String defEstFactor="";
	/**
	 * Parsed estimate factor, passed as a string when an object's own factor is not a whole
	 * number.
	 */
	private double def_EstFactor = 30;
	private boolean needIndexFrag = true;
	private ArrayList tableList = null;
	private ArrayList asteriskList = null;
	private ArrayList   pureAsteriskList = null;
	private StringTokenizer strToken = null;
	private java.util.Hashtable finalHash = null;
	/**
	 * Descriptor to list of high-fragmentation rows, rebuilt on every cycle and read by
	 * OraIndexFragTest_DD.High_fragmentation_dd.
	 */
	public java.util.Hashtable highFragDDHash = null;
	/**
	 * Descriptor to list of very-high-fragmentation rows, read by
	 * OraIndexFragTest_DD.Very_high_fragmentation_dd.
	 */
	public java.util.Hashtable veryHighFragDDHash = null;
	private StringBuffer strBuff = null;
	/**
	 * Separator shared by all instances, filled once from EgTesterInfo and passed to the helper
	 * for building rows.
	 */
	static String fieldSep = new String("");
	private static String sync0 = new String("x");	
	/**
	 * Thresholds passed to the helper to sort rows into the high and very-high lists.
	 */
	double highlimit =30d;
	double veryhighlimit =50d;
	/**
	 * Timeout in milliseconds handed to helper.executeThread for each statistics estimation.
	 */
	long queryTimeout = 1000*60*30; // 30 min
	private boolean isOracle12c = false;
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	/**
	 * Counts skipped CDB cycles so that the "doesnot run for CDB" message is only logged now and
	 * then.
	 */
	private int  msgLogCounter  =0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until the version check succeeds, so a failed check is retried on the next cycle.
	 */
	private boolean isInitCheckNeeded = true;
	/**
	 * Starts as SID form; it is cleared once the probe succeeds only with the service-name form,
	 * after which connString keeps that form across cycles.
	 */
	private boolean isSidBased = true;
	private String connString = "";
	private boolean isServiceChecked = false;

	//constructor
	public OraIndexFragTest( String[] argv )
	{
		// Two measures are registered for this test.
		super( argv );
		setMeasureCount( 2 );
		tableList = new ArrayList();
		asteriskList = new ArrayList();
		finalHash = new java.util.Hashtable();

		username = getValueForParam("username");
		if(username == null)
			username = getValueForParam("user");

		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		objectName = getValueForParam("object_name");
		String qTimeout = getValueForParam("Query_Time_out");

		if((qTimeout == null) || (qTimeout.trim().length() ==0)){
			queryTimeout = 1000*60*30;
		}else{
			try{
				// The parameter is in minutes, so "10" becomes 10*1000*60 = 600000 ms.
				queryTimeout = Long.parseLong(qTimeout.trim())*1000*60;
			}catch(Exception e){
				queryTimeout = 1000*60*30;
				e.printStackTrace();
			}
		}

		defEstFactor =getValueForParam("Default_Estimate_Factor");
		// A value of "none", blank or unparsable leaves the estimate factor at 30, which is passed
		// on for an object without a whole-number factor of its own.
		if((defEstFactor != null) && (defEstFactor.trim().length() != 0 ))
		{
			if(defEstFactor.equalsIgnoreCase("none"))
			{
				def_EstFactor = 30;
			}
			else
			{
				try{
					def_EstFactor = Double.parseDouble(defEstFactor.trim());
                                }catch(Exception e){
                                         	def_EstFactor = 30;
						e.printStackTrace();
                                }	
			}

		}
		else{
			def_EstFactor = 30;
		}
		String include_index = "";
		//get the min_high limit
		String min_hlimit = getValueForParam("Min_High_Fragment_Limit");
		if((min_hlimit != null)&& (min_hlimit.trim().length() != 0))
		{
			try
			{
				min_hlimit =min_hlimit.trim();
				// Long.parseLong rejects a value such as "30.5", which then falls back to 30.
				highlimit = Long.parseLong(min_hlimit);
			}catch(Exception e)
			{
				highlimit = 30;
				e.printStackTrace();
			}
		}
		else
		{
			highlimit = 30;
		}
		String min_vhlimit = getValueForParam("Min_Very_High_Fragment_Limit");
		if((min_vhlimit != null)&& (min_vhlimit.trim().length() != 0))
		{
			try
			{
				min_vhlimit =min_vhlimit.trim();
				veryhighlimit = Long.parseLong(min_vhlimit);
			}catch(Exception e)
			{
				veryhighlimit = 50;
				e.printStackTrace();
			}
			
		}
		else
		{
			veryhighlimit  = 50;
		}

		// The query ends with "and " so computeMeasures can append the owner and table filter; the
		// fourth column is the percentage used by "order by 4 desc".
		fragQuery = "select owner,table_name,INDEX_NAME,(CLUSTERING_FACTOR/NUM_ROWS)*100 as fragmentation_info from dba_indexes where num_rows > 0 and ";


		// "NULL" and "none" in any case count as not set.
		if(username == null || username.equalsIgnoreCase("NULL") ||
				username.equalsIgnoreCase("none"))
			username ="";

		if(password == null || password.equalsIgnoreCase("NULL") || 
				password.equalsIgnoreCase("none"))
			password ="";

		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || 
				oraSid.equalsIgnoreCase("none"))
			oraSid ="";

		// An unset object name becomes "none", which the loop in computeMeasures then treats as a
		// single table entry.
		if(objectName  == null || objectName.equalsIgnoreCase("NULL") ||
				objectName.equalsIgnoreCase("none"))
			objectName ="none";

		setSid( oraSid );
		
		include_index = getValueForParam("include_index");
		if( (include_index != null) && (include_index.trim().length() != 0 ) ){
			if( (!include_index.equalsIgnoreCase("no")) && (!include_index.equalsIgnoreCase("false")) )
				needIndexFrag = true;
			else{
				needIndexFrag = false;
			}
		}
		else{
			needIndexFrag = true;
		}
		this.isNewDynamicInfoTest = true;

		// Double-checked under the shared lock so that only the first instance reads the
		// separator.
		if( OraIndexFragTest.fieldSep.length() == 0 ){
			synchronized(OraIndexFragTest.sync0){
				if( OraIndexFragTest.fieldSep.length() == 0 ){
					EgTesterInfo tInfo = new EgTesterInfo("agent");
					OraIndexFragTest.fieldSep = tInfo.getDDSeparator1();
				}
			}
		}

		// The table form measures wasted space as a share of allocated space, taking 8 KB blocks:
		// 1280 blocks is 10 MB, and 65536 rows of 96 bytes is 6 MB, so the result is (10-6)/10*100
		// = 40.
		if( ! needIndexFrag )
			fragQuery = "select owner,table_name,'index_name' index_name, "+
					"(round(((blocks*8/1024)-(num_rows*avg_row_len/1024/1024)),2) / round(((blocks*8/1024)),2)) * 100 fragment_pct "+
					"from dba_tables where num_rows > 0 and ";
	}//end constructor


	public void computeMeasures(java.util.Hashtable argOraHash)
	{
		String dbMode = "";
		String dbRole = "";
		
		// These checks run once per instance; isInitCheckNeeded is cleared only after the version
		// detail is read.
		if(isInitCheckNeeded){
			
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost, portNo, oraSid, username,
					password, debug, reportingName);

			ArrayList oracleVersionDetail = new ArrayList();

			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			// The detail needs at least three entries: the version number, the CDB flag and the
			// multitenant flag.
			if ( oracleVersionDetail == null || oracleVersionDetail.size() <=2 )
			{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+ targetHost+" reportingName :"+reportingName+
						" Port :"+  portNo + " SID :"+oraSid );
				return;
			}
			
			int versionNo = (Integer) oracleVersionDetail.get(0);
			if(((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true"))
				isCDB = true;
			// The multitenant flag is only read for version 12 and above.
			if(versionNo >= 12){
				isOracle12c = true;
				if(((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true"))
					isMultitenantDb = true;
			}	
			
			isInitCheckNeeded = false;
		}
		
		if(isDataguardEnabled){
			java.util.Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid,username, 
				password, debug, reportingName);
			if (dataGuardStatus == null || dataGuardStatus.size() == 0)
				return;
			ArrayList dgInfoList = (ArrayList) dataGuardStatus.get(reportingName+":"+oraSid);
			if (dgInfoList == null || dgInfoList.size() <= 0)
				return;
			dbRole = (String) dgInfoList.get(2);
			dbMode = (String) dgInfoList.get(3);
			// A standby that is only mounted cannot be queried, so the cycle is skipped.
			if(!(dbRole.equalsIgnoreCase("PRIMARY")) && (dbMode.equalsIgnoreCase("MOUNTED")))
				return;
		}
		
		
		// New tables each cycle mean that a descriptor with no rows this time has no detail rows
		// left over from the last cycle.
		highFragDDHash = new java.util.Hashtable();
		veryHighFragDDHash = new java.util.Hashtable();
		ArrayList tmpList[] = new ArrayList[3];
		String passedEstFactor = "";
		String desc = "";
		String token = "";
		String schemaName = "";
		
		// A pluggable database is reached by service name (host:port/sid), while a root CDB is not
		// measured at all.
		if(isMultitenantDb){
			if(isCDB){
				// Logs when the counter is 0 or above 3: the counter goes 1, 2, 3, 4 and is then
				// reset, so the message appears on cycles 1, 5, 9 and so on.
				if(msgLogCounter > 3 || msgLogCounter == 0){
					logToErrorFile("INFO","OraIndexFragTest doesnot run for CDB : ",
							" targetHost:"+ targetHost+" reportingName :"+reportingName+
								" Port :"+  portNo + " SID :"+oraSid );
					msgLogCounter = 0;
					}
				msgLogCounter++;
				return;
			}else 
			connString = "jdbc:oracle:thin:@"+targetHost+":"+portNo+"/"+oraSid;
		}else if(isSidBased){
			connString = "jdbc:oracle:thin:@"+targetHost+":"+portNo+":"+oraSid;
		} 
		
		helper = new OraIndexFragHelper();
		if(debug )
			helper.debug = true;
		
		// The connection is probed until one form works; if both forms fail, the flags stay as
		// they are and the probe repeats next cycle.
		if(isSidBased && !isServiceChecked ){
			java.util.Properties props = new Properties();
			props.put("user",username);
			props.put("password",password);
			java.sql.Connection conn = null;
			conn = helper.checkIndexFragConnection("oracle.jdbc.driver.OracleDriver", connString, props);
			if(conn == null ){
				// retry with the SID used as a service name
				if(connString.indexOf("/") < 0){
					// "jdbc:oracle:thin:@h:1521:ORCL" is split at the last colon and rebuilt as
					// "jdbc:oracle:thin:@h:1521/ORCL".
					String tmpConnStr = connString.substring(0,connString.lastIndexOf(":") );
					String tmpStr = connString.substring(connString.lastIndexOf(":")+1, connString.length() );
					System.out.println(tmpConnStr);
					System.out.println(tmpStr);
					tmpConnStr = tmpConnStr+"/"+tmpStr;
					conn = helper.checkIndexFragConnection("oracle.jdbc.driver.OracleDriver", tmpConnStr, props);
					if(conn != null){
						connString =tmpConnStr;
						isServiceChecked = true;
						isSidBased = false;
					}
				}
			}else
				isServiceChecked = true;
			
			// The probe connection is only used to pick the form; the helper opens its own
			// connection next.
			closeConn(conn);
		}

		if(!helper.setConnection(connString,username,password))
		{
			System.out.println("Unable to establish connection");
			logToErrorFile("ERROR","OraIndexFragTest","Unable to establish connection targetHost :"+ targetHost+" reportingName :"+reportingName+
								" Port :"+  portNo + " SID :"+oraSid);
			return;
		}
		
		int temp = 0;
		System.out.println("OraIndexFrgTest:computeMeasures objectName is "+objectName);
		// Entries are comma separated, each of the form [descriptor:]spec[@factor].
		strToken = new StringTokenizer(objectName,",");
		while(strToken.hasMoreTokens())
		{
			token = strToken.nextToken();
			tmpList = null;
			System.out.println("OraIndexFrgTest:computeMeasures token "+token);
			// "Sales:HR.EMP@20" gives descriptor "Sales", spec "HR.EMP" and factor "20"; with no
			// colon the whole entry is also the descriptor.
			if(token.indexOf(":")>0)
			{
				desc = token.substring(0,token.indexOf(":"));
				token = token.substring(token.indexOf(":")+1);

			}
			else
				desc = token;
			System.out.println("OraIndexFrgTest:computeMeasures desc "+desc);

			String dynamicEstVal="" ;  //dynamically passed est factor
			if(token.indexOf("@") > 0 )
			{
				dynamicEstVal = token.substring(token.indexOf("@") +1);
				token = token.substring(0,token.indexOf("@"));
			}
			else
				dynamicEstVal = defEstFactor;

			if(dynamicEstVal == null){
				dynamicEstVal = defEstFactor;
			}
			System.out.println("OraIndexFrgTest:computeMeasures estFactor "+dynamicEstVal);
			// Only a whole-number factor is passed; anything else falls back to the parsed default
			// factor (30 when unset).
			try{
			String tmpE = dynamicEstVal.trim();
			int deffactor = Integer.parseInt(tmpE);
			passedEstFactor = tmpE;
                    }catch(Exception e){
                         passedEstFactor = String.valueOf(def_EstFactor);
                    }

			// A "*" means the whole schema, and the character just before it is dropped, so "HR.*"
			// gives schema "HR".
			if(token.indexOf("*") > 0){
				if(token.indexOf(":") > 0)
					schemaName = token.substring(token.indexOf(":")+1, token.indexOf("*")-1);
				else
					schemaName = token.substring(0, token.indexOf("*")-1);
				System.out.println("OraIndexFrgTest:computeMeasures need metrics for complete schema "+schemaName);
				
				// Statistics for every table of the schema must succeed before the fragmentation
				// rows are read.
				boolean t = estimateStatisticsForSchema(schemaName, passedEstFactor);
				if(t == false){
					System.out.println("OraIndexFrgTest:computeMeasures Unable to proceed to collect statistics for Schema "+schemaName);
					logToErrorFile("OraIndexFragTest","Unable to proceed to collect statistics ", schemaName);
				}else
					tmpList = helper.getFragmentationStatistics(fragQuery+" owner = '"+schemaName.toUpperCase().replace("'", "''")+"' order by 4 desc",OraIndexFragTest.fieldSep,highlimit,veryhighlimit,needIndexFrag);
			}
			else
			{
				// For "HR.EMP" the schema is "HR" and the table "EMP"; names are upper-cased and
				// quotes doubled before they are placed in the query.
				String tableName = objectName;
				if(token!= null && token.indexOf(".") != -1)
				{
					schemaName = token.substring(0,token.indexOf("."));
					tableName = token.substring(token.indexOf(".")+1);
				}
				System.out.println("OraIndexFrgTest:computeMeasures need metrics for  schema "+schemaName+" and for Obect "+tableName);
				
				boolean t = estimateStatisticsForObject(schemaName, tableName, passedEstFactor);
				if(t == false){
					System.out.println("OraIndexFrgTest:computeMeasures estimate statistics for   schema "+schemaName+" and object "+ tableName +" Failed or timedout");
					logToErrorFile("OraIndexFragTest","estimate statistics for schema "+schemaName, "failed and timed out ");
				}else
					tmpList = helper.getFragmentationStatistics(fragQuery+" table_name='"+tableName.toUpperCase().replace("'", "''")+"' and "+"owner = '"+schemaName.toUpperCase().replace("'", "''")+"' order by 4 desc",OraIndexFragTest.fieldSep,highlimit,veryhighlimit,needIndexFrag);
			}

			// tmpList is cleared for each entry, so a failed estimation or a null result from the
			// helper stops here.
			if(tmpList == null)
			{
				System.out.println("OraIndexFragTest:Metrics for schema "+schemaName+" is null ");
				logToErrorFile("OraIndexFragTest","Metrics for schema "+schemaName," is null " +
						" targetHost:"+ targetHost+" reportingName :"+reportingName+
								" Port :"+  portNo + " SID :"+oraSid);
				continue;
			}
			// The helper's array holds the measure values at index 0, the high rows at 1 and the
			// very-high rows at 2, all stored under the descriptor.
			for(int k = 0;k<3;k++)
			{
				if(tmpList != null){
					System.out.println("OraIndexFrgTest:computeMeasures Measure list for descriptor "+desc+" is "+tmpList[0]);
					addNewMeasure(desc,tmpList[0]);
				}
				if(tmpList[1] != null && tmpList[1].size() > 0)
				{
					System.out.println("OraIndexFrgTest:computeMeasures DD high Measure list for descriptor "+desc+" is "+tmpList[1]);
					highFragDDHash.put(desc,tmpList[1]);
				}
				if(tmpList[2] != null && tmpList[2].size() > 0)
				{
					System.out.println("OraIndexFrgTest:computeMeasures DD very high Measure list for descriptor "+desc+" is "+tmpList[2]);
					veryHighFragDDHash.put(desc,tmpList[2]);
				}
			}
		}	
		// Reached after every entry, including those skipped by continue; the early returns above
		// happen before the helper connects.
		helper.releaseConnection();
	}

	/**
	 * Description: This method is used to estmate statistics on schema
	 *
	 */
	private boolean estimateStatisticsForSchema(String argSchemaName, String argEstFactor)
	{
		// Returns true only when every table's estimation succeeds, since the loop returns false
		// at the first failure.
		boolean execStatus = false;
		try
		{
			ArrayList tempList = new ArrayList();
			// An empty or missing table list counts as a failure, so no fragmentation query runs
			// for the schema.
			tempList = helper.getListOfTables(argSchemaName);
			if(tempList == null || tempList.size() == 0){
				System.out.println("OraIndexFrgTest:estimateStatisticsForSchema getListOfTables for  schemaName "+argSchemaName +" is null ");
				logToErrorFile("OraIndexFragTest:","Error getListOfTables for  schemaName :" + argSchemaName,"is null or empty");
				return false;
			}
			System.out.println("OraIndexFrgTest:estimateStatisticsForSchema getListOfTables for  schemaName "+argSchemaName+" is "+tempList);
			int size = tempList.size();
			for(int i =0; i< size; i++){
				
				execStatus = estimateStatisticsForObject(argSchemaName, (String)tempList.get(i), argEstFactor);
				if(execStatus == false){
					logToErrorFile("OraIndexFragTest:estimateStatisticsForSchema :"+ argSchemaName," and for object " +(String)tempList.get(i),
							" timed out and executon cancelled reportingName :"+reportingName+
								" Port :"+	portNo + " SID :"+oraSid);
					return false;
				}
			}
		}catch(Exception e){
			logToErrorFile("OraIndexFragTest:", "Error for estimateStatisticsForSchema method :"+argSchemaName + 
					" targetHost:"+ targetHost+" reportingName :"+reportingName+
								" Port :"+  portNo + " SID :"+oraSid, e.toString());
			e.printStackTrace();
			return false;
		}
		return execStatus;
		
	}
	/**
	 * This method is added to estimate statistics on table and return status for success or failure.
	 * return true if success, false if failure
	 * 
	 */

	private boolean estimateStatisticsForObject(String argSchemaName, String argTableName, String argEstFactor)
	{
		// The outcome is read from helper.executionFlag after executeThread returns, and is true
		// only when that flag is set.
		boolean execStatus = false;
		try
		{
			System.out.println("OraIndexFrgTest:Inside estimateStatisticsForObject  for  object "+argTableName);

			// Runs the estimation with queryTimeout, so an estimation that runs too long ends with
			// the flag not set.
			helper.executeThread(argSchemaName, argTableName, argEstFactor, queryTimeout,highlimit,veryhighlimit,needIndexFrag);	

			System.out.println("OraIndexFrgTest:After excuting estimateStatisticsForObject  for  object "+argTableName+" and the result is "+helper.executionFlag);
			if(helper.executionFlag){
				return true;
			}

		
		}catch(Exception e){
			logToErrorFile("[OraIndexFragTest] proc.execute()", "Exception finding fragmentation for table"+argTableName + 
					" targetHost:"+ targetHost+" reportingName :"+reportingName+
								" Port :"+  portNo + " SID :"+oraSid, e.toString());
			e.printStackTrace();
			return false;
		} 
		
		return execStatus;
	}

	/**
	 * Errors on close are printed and not passed on, so a close failure does not end the cycle.
	 */
	private void closeConn(java.sql.Connection argConn){
		if (argConn != null)
		{
			try 
			{
				argConn.close();
				argConn = null;
			} catch(Exception e)
			{
				e.printStackTrace();
			} catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}

	}
	/**
	 * Empty tables mean the detail methods find no rows until the next computeMeasures.
	 */
	public void freeTest()
	{
		highFragDDHash = new java.util.Hashtable();
		veryHighFragDDHash = new java.util.Hashtable();
	}
	/**
	 * Runs one cycle with the command-line arguments as parameters.
	 */
	public static void main(String[] args)
	{
(new OraIndexFragTest( args )).computeMeasures(new java.util.Hashtable());
	}

}//end class definition
