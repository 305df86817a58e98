/*
 * Collects four numeric measures for each database replica in SQL Server availability groups and
 * reports them under a "group/replica:database" descriptor: suspension, synchronization state,
 * synchronization health and database state. The constructor normalizes the connection parameters,
 * opens the connection setup through ConnectionManager and builds the replica-state query.
 * computeMeasures runs once per collection cycle. It first gates on the server's major version and
 * then on whether AlwaysOn (HADR) is enabled, and caches each result in fields once it is known.
 * Suspended rows also place an "is local" plus reason detail line in isSuspendDDHash under the
 * reported descriptor. Descriptors that differ only in letter case get a "__CopyN" suffix, and
 * infoCaseList and infoCaseHash keep those names stable across cycles.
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

public class MsSqlAlsRplDbStTest extends GenericTest {


	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";

	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties;
	/**
	 * Static, so all instances share it; it is filled lazily once from EgTesterInfo and joins the
	 * is-local flag and suspend reason in detail lines.
	 */
	private static String fieldSep = new String("");
	/**
	 * Serves only as the monitor for the double-checked initialization of fieldSep.
	 */
	private static String sync0 = new String("x");

	/**
	 * Version gate: isvalidTest holds the cached verdict, validCheckDone records that it was
	 * computed, and isMessageLogged limits the "unsupported" log to one line.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;

	/**
	 * Same three-flag pattern for the AlwaysOn-enabled check.
	 */
	private boolean isAlwysOnValidTest = false;
	private boolean alwysOnCheckDone = false;
	private boolean isAlwysOnMsgLogged = false;

	/**
	 * Maps each reported descriptor, including any "__CopyN" suffix, to a one-line detail list for
	 * suspended replicas; it is public so the detail class can read it, and freeTest replaces it.
	 */
	public Hashtable isSuspendDDHash = new Hashtable();

	private String repDbStquery = "";
	private int timeoutSecs = 120;

	/**
	 * Maps a lowercased descriptor to every case variant seen for it, in arrival order; a
	 * variant's position gives its copy number.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	/**
	 * Holds each final descriptor name assigned so far; it lives across cycles so a descriptor
	 * keeps the same name every time it is reported.
	 */
	private ArrayList infoCaseList  = new ArrayList();

	/**
	 * Matches the four Double values added per row in computeMeasures.
	 */
	private final static int i_measureCount = 4;

	public MsSqlAlsRplDbStTest(String args[]) {
	        super(args);
	        // Use setMeasureCount(i_measureCount) to set fixed measure count
	        setMeasureCount(i_measureCount);
	        isNewDynamicInfoTest = true; // Infotype=dynamic
	        user = getValueForParam("user");
	        passwd = getValueForParam("password");
	        instance = getValueForParam("instance");
	        domain = getValueForParam("domain");
	        ssl = getValueForParam("ssl");
	        {
	            // The strings "NULL" and "none" (any case) are treated like an absent parameter
	            // and become the empty string.
	            if (user == null ||
	                    user.equalsIgnoreCase("NULL") ||
	                    user.equalsIgnoreCase("none")) {
	                user = "";
	            }
	            if (passwd == null ||
	                    passwd.equalsIgnoreCase("NULL") ||
	                    passwd.equalsIgnoreCase("none")) {
	                passwd = "";
	            }
	            if (instance == null ||
	                    instance.equalsIgnoreCase("NULL") ||
	                    instance.equalsIgnoreCase("none")) {
	                instance = "";
	            }
	            if (domain == null ||
	                    domain.equalsIgnoreCase("NULL") ||
	                    domain.equalsIgnoreCase("none")) {
	                domain = "";
	            }
	            // Double-checked so that only the first instance to arrive fetches the separator,
	            // while later ones skip the lock.
	            if (fieldSep.length() == 0) {
	                synchronized (sync0) {
	                    if (fieldSep.length() == 0) {
	                        EgTesterInfo thisTest = new EgTesterInfo("agent");
	                        fieldSep = thisTest.getDDSeparator1();
	                    }
	                }
	            }
	        }
	        String isntlmv2 = getValueForParam("isntlmv2");
	        // Only "true", "yes" or "y" (trimmed, any case) enable NTLMv2; anything else,
	        // including null, disables it.
	        if (isntlmv2 != null && (isntlmv2.trim().equalsIgnoreCase("true") ||
	                isntlmv2.trim().equalsIgnoreCase("yes") ||
	                isntlmv2.trim().equalsIgnoreCase("y"))) {
	            isNTLMv2 = true;
	        } else {
	            isNTLMv2 = false;
	        }
	        // "y" and "yes" are rewritten to "true"; all other values pass through unchanged,
	        // including "true" itself and null.
	        if (ssl != null &&
	                (ssl.trim().equalsIgnoreCase("y") ||
	                        ssl.trim().equalsIgnoreCase("yes"))) {
	            ssl = "true";
	        }
	        String timeoutStr = getValueForParam("timeout(seconds)");
	        // A missing timeout defaults to 120 seconds, but an unparsable one such as "abc" falls
	        // back to 10 in the catch below.
	        if (timeoutStr == null ||
	                timeoutStr.equalsIgnoreCase("NULL") ||
	                timeoutStr.equalsIgnoreCase("none")) {
	            timeoutStr = "120";
	        }
	        try {
	            timeoutSecs = Integer.parseInt(timeoutStr);
	        } catch (Exception e) {
	            timeoutSecs = 10; // Fallback for an unparsable timeout
	        }
	        targetHost = IPV6Helper.getValidIPAddress(targetHost);
	        // The returned option string is kept and passed later to getVersion and getConnection.
	        useoption = ConnectionManager.establishConnection(
	                entity,
	                targetHost,
	                user,
	                passwd,
	                instance,
	                "master", // Name of the Database in MsSql
	                portNo,
	                ssl,
	                isNTLMv2,
	                domain,
	                debug,
	                timeoutSecs);
	        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
	        // The code below reads columns by position (1 group, 2 replica, 3 database, 4
	        // is_local, 5 sync state, 6 health, 8 state description, 9 is_suspended, 10 reason),
	        // so reordering the select list breaks the mapping.
	        StringBuffer queryB = new StringBuffer();
			queryB.append("select c.name availability_group_name,b.replica_server_name,db_name(a.database_id) database_name,");
			queryB.append("a.is_local,a.synchronization_state_desc, a.synchronization_health_desc,a.database_state,");
			queryB.append("a.database_state_desc, is_suspended,suspend_reason_desc, b.join_state,b.join_state_desc  ");
			queryB.append(" from sys.dm_hadr_database_replica_states a , sys.dm_hadr_availability_replica_cluster_states b  ");
			queryB.append(", sys.availability_groups_cluster c where a.replica_id=b.replica_id ");
			queryB.append("and a.database_state is not null and a.group_id=c.group_id");
	        repDbStquery = queryB.toString();
	        needAgentlessDD = true;
	    }
	 
	public void computeMeasures(Hashtable hdc) {

	Connection connection = null;
	Statement 	  stmt 	  = null;
	ResultSet 	  rs      = null;

	// The major version is the text before the first "." in productSeries, e.g. "11.0.2100" gives
	// 11 and passes, while "10.50.1600" gives 10 and fails; when the map lacks productSeries the
	// method returns without setting validCheckDone, so the check is retried next cycle.
	if ( !validCheckDone ) {
	HashMap versionMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug, reportingName, portNo, instance, timeoutSecs);
	System.out.println("from[ConnectionManager]--versionMap "+":"+ versionMap);
	if (versionMap == null || versionMap.size() <= 0 || !versionMap.containsKey("productSeries")) {
	return;
	}
	String prodSeriesStr = (String)versionMap.get("productSeries");
	int prodSeriesNum = Integer.parseInt(prodSeriesStr.substring(0,prodSeriesStr.indexOf(".")));
	if (prodSeriesNum > 10) {
	       isvalidTest = true;
	      } else {
	       isvalidTest = false;
	      }
	validCheckDone = true;       
	} //End of if (!validCheckDone) 

	// On an unsupported version the method returns every cycle before any connection is opened.
	if (!isvalidTest ) {
	if (!isMessageLogged) {
	isMessageLogged = true;
	logToErrorFile("Info :"," MsSqlAlsRplDbStTest support from MsSql server 2012 onwards ",targetHost);
	}
	isNewDynamicInfoTest = true;
	return;
	}

	// Each cycle opens its own connection, and every exit path below closes it.
	connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);

	if(connection == null){
	logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	return;
	}

	try {
	stmt = connection.createStatement();
	} catch (Exception e ) {
	logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
	closeConn( connection );
	connection = null ;
              e.printStackTrace();
	return;
	}

	// The value -5 marks "unknown" here and in all of the measure variables below.
	double isAlwaysOnVar = -5d;

	//Check for AlwaysOn Availability Groups is enabled or not 
	if ( !alwysOnCheckDone && isvalidTest) {
	// Only column 1 (IsHadrEnabled) is read. CHAR(20) pads it, e.g. "1" followed by spaces, which
	// stringToDouble parses to 1.0, so the AlwaysOn path is enabled. On failure alwysOnCheckDone
	// stays false and the check repeats on the next cycle.
	String alwysOnStr = "";
	try {
	alwysOnStr = "SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus";
	rs = stmt.executeQuery(alwysOnStr);
	String avalue ;
	while(rs.next()) {
	avalue = rs.getString(1);
	if (avalue != null && avalue.length() >0) {
	isAlwaysOnVar = stringToDouble(avalue);
	} // end of if Always On value 		
	} // end rs loop
	rs = null;
	} catch ( Exception  e) {
	logToErrorFile("Error :"," MsSqlAlsRplDbStTest Always on availability check query " ,e.toString());
	e.printStackTrace();
	closeRs(rs);
	closeStmt(stmt);
	closeConn(connection);
	return;
	}

	if (isAlwaysOnVar == 1d) isAlwysOnValidTest = true;
	else isAlwysOnValidTest = false;

	alwysOnCheckDone = true;       
	}

	//If AlwaysOn Disabled no need to continue to measure collection 
	if ( !isAlwysOnValidTest && isvalidTest) {
	// Logs only once, but the early return and cleanup repeat every cycle while AlwaysOn is off.
	if (!isAlwysOnMsgLogged) {
	isAlwysOnMsgLogged = true;
	logToErrorFile("Info :"," MsSqlAlsRplDbStTest support AlwaysOn Enabled MsSql server 2012 and Above versions Only ",targetHost);
	}
	isNewDynamicInfoTest = true;
	closeStmt(stmt);
	closeConn(connection);
	return;
	}

	try {

	// Per-cycle map from descriptor to detail list, filled only for suspended rows and copied into
	// isSuspendDDHash once the final name is known.
	Hashtable isSuspGpDbHash = new Hashtable();
	ArrayList resultList = new ArrayList();
	
	String alwaysOnGroupName = "";
	String replicaServerName = "";
	String databaseName = "";
	String isLocal = "";
	String synchronState = "";
	String synchroHealth = "";
	String databaseState = "";
	String databaseStateDesc = "";
	String isSuspendStatus = "";
	String isSuspendReason = "";
	String joinState = "";
	String joinStateDesc = "";

	double isSuspendVar  = -5d;
	double syncStateVar = -5d;
	double syncHealthVar = -5d;
	double dbStateVar = -5d;

	rs = stmt.executeQuery(repDbStquery);
	
	while(rs.next()) {

	// Resets every field per row so that a row never inherits a previous row's values.
	alwaysOnGroupName = "";
	replicaServerName = "";
	databaseName 	  = "";
	isLocal 	 	  = "";
	synchronState     = "";
	synchroHealth     = "";
	databaseState     = "";
	databaseStateDesc = "";
	isSuspendStatus   = "";
	isSuspendReason   = "";
	joinState 		 = "";
	joinStateDesc 	 = "";

	isSuspendVar 	= -5d;
	syncStateVar 	= -5d;
	syncHealthVar 	= -5d;
	dbStateVar 		= -5d;

	alwaysOnGroupName = rs.getString(1);
	replicaServerName = rs.getString(2);
	databaseName      = rs.getString(3);
	isLocal      	  = rs.getString(4);
	synchronState     = rs.getString(5);
	synchroHealth     = rs.getString(6);
	databaseStateDesc = rs.getString(8);
	isSuspendStatus   = rs.getString(9);
	isSuspendReason   = rs.getString(10);

	ArrayList outStrList = new ArrayList();
	String grpAvgReCon = "";
	// A null, empty or "none" value becomes "-", and that value also appears in descriptors and
	// detail lines.
	if ( isLocal == null   || isLocal.length() ==0  || isLocal.equalsIgnoreCase("none") ) isLocal = "-";
	if ( replicaServerName == null || replicaServerName.length() == 0 || replicaServerName.equalsIgnoreCase("none") )	replicaServerName = "-";
	if ( isSuspendReason == null   || isSuspendReason.length() == 0   || isSuspendReason.equalsIgnoreCase("none")   ) isSuspendReason = "-";
	// The scale is inverted: not suspended ("false" or "0") gives 1, suspended ("true" or "1")
	// gives 0, and anything else stays -5.
	if (isSuspendStatus.equalsIgnoreCase("false") || isSuspendStatus.equalsIgnoreCase("0"))       isSuspendVar = 1d;
	else if (isSuspendStatus.equalsIgnoreCase("true") || isSuspendStatus.equalsIgnoreCase("1"))   isSuspendVar = 0d;

	// Ordered from best to worst: SYNCHRONIZED 4, SYNCHRONIZING 3, REVERTING 2, INITIALIZING 1,
	// NOT SYNCHRONIZING 0; unmatched text stays -5.
	if ( synchronState.equalsIgnoreCase("SYNCHRONIZED"))  				syncStateVar = 4d;
	else if ( synchronState.equalsIgnoreCase("SYNCHRONIZING")        )  syncStateVar = 3d;
	else if ( synchronState.equalsIgnoreCase("REVERTING")  				)  syncStateVar = 2d;
	else if ( synchronState.equalsIgnoreCase("INITIALIZING")        )  syncStateVar = 1d;
	else if ( synchronState.equalsIgnoreCase("NOT SYNCHRONIZING")   )  syncStateVar = 0d;


	// HEALTHY 2, PARTIALLY_HEALTHY 1, NOT_HEALTHY 0, otherwise -5.
	if 		(synchroHealth.equalsIgnoreCase("NOT_HEALTHY")) 		 syncHealthVar = 0d;
	else if (synchroHealth.equalsIgnoreCase("PARTIALLY_HEALTHY"))   syncHealthVar = 1d;
	else if (synchroHealth.equalsIgnoreCase("HEALTHY"))      		 syncHealthVar = 2d;

	// ONLINE scores highest at 6, down to EMERGENCY at 0; unmatched states stay -5.
	if (databaseStateDesc.equalsIgnoreCase("ONLINE"))	         	    dbStateVar = 6d;
	else if (databaseStateDesc.equalsIgnoreCase("OFFLINE"))        		dbStateVar = 5d;
	else if (databaseStateDesc.equalsIgnoreCase("RESTORING"))          	dbStateVar = 4d;
	else if (databaseStateDesc.equalsIgnoreCase("RECOVERING"))         	dbStateVar = 3d;
	else if (databaseStateDesc.equalsIgnoreCase("RECOVERY_PENDING"))       dbStateVar = 2d;
	else if (databaseStateDesc.equalsIgnoreCase("SUSPECT"))     		dbStateVar = 1d;
	else if (databaseStateDesc.equalsIgnoreCase("EMERGENCY"))     		dbStateVar = 0d;

	// Turns the flag into "Yes"/"No" for the detail line; "-" and other text stay unchanged.
	if ( isLocal.equalsIgnoreCase("0") || isLocal.equalsIgnoreCase("false")) 			isLocal = "No";
	else if ( isLocal.equalsIgnoreCase("1") || isLocal.equalsIgnoreCase("true") )	isLocal = "Yes";


	// For example, group "AG1", replica "NODE2" and database "Sales" give "AG1/NODE2:Sales".
	String isSuspendInfo  = alwaysOnGroupName + "/" + replicaServerName + ":" + databaseName;

	// A detail line is only built for suspended rows, e.g. "Yes" + fieldSep + reason; if the same
	// descriptor appears twice in one cycle, the later row overwrites the earlier one.
	if (isSuspendVar == 0d) {

	String isSuspendDDStr = isLocal + fieldSep + isSuspendReason;

	ArrayList isSuspendDDList = new ArrayList();
	isSuspendDDList.add(isSuspendDDStr);
	isSuspGpDbHash.put(isSuspendInfo, isSuspendDDList);
	}

	//Add Measure values to new ArrayList
	outStrList.add( new Double(isSuspendVar) );
	// The list order is suspension, sync state, sync health, database state, which gives the four
	// values declared by i_measureCount.
	outStrList.add( new Double(syncStateVar) );
	outStrList.add( new Double(syncHealthVar) );
	outStrList.add( new Double(dbStateVar)  );

	//Prepare each Row of Measures
	ArrayList perRowList = new ArrayList();

	// Each row holds the descriptor at index 0 and its measure list at index 1; the loop below
	// reads it back by those indexes.
	perRowList.add(isSuspendInfo); 		 		// Index[0]
	perRowList.add(outStrList);  	 		// Index[1]

	resultList.add(perRowList);

	} //end rs loop
	
	closeRs(rs);
	closeStmt(stmt);
	closeConn(connection);
	
	System.out.println(entity+":outMeasList::"+resultList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);

	if (resultList != null && resultList.size() > 0) {

	String  infoMeasCase = "";
	String  measureDesc  = "";

	ArrayList curRowList = new ArrayList();
	ArrayList  measKeyList  = new ArrayList();

	boolean   isNewCaseInfo = true;

	for (int k = 0; k < resultList.size(); k++) {

	curRowList = (ArrayList)resultList.get(k);

	measureDesc 	= (String)curRowList.get(0);
	measKeyList = (ArrayList)curRowList.get(1);

	String tempDesc = measureDesc.toLowerCase();
	isNewCaseInfo = true;

	// Looks for a name assigned in an earlier row or cycle. Entries without "__" are checked by
	// exact membership in the whole list.
	if (infoCaseList != null && infoCaseList.size() > 0 ) {
	for (int j=0; j< infoCaseList.size(); j++) {
	String tempCase = (String)infoCaseList.get(j);
	// For a name containing "__", the part before the last "__" and the whole name are compared,
	// exactly and case-sensitively.
	if (tempCase.indexOf("__") > -1) {
	// Worked example: the list holds "AG/S:Db" and "AG/S:DB__Copy1". For the descriptor "AG/S:DB",
	// the first entry does not contain it, and the second entry's prefix "AG/S:DB" matches, so it
	// is reported again as "AG/S:DB__Copy1".
	String tempInfoCase = tempCase.substring(0, tempCase.lastIndexOf("__"));
	System.out.println("exactInfo::"+tempInfoCase);
	if ( measureDesc.equals(tempInfoCase) || measureDesc.equals(tempCase) ) {
	infoMeasCase = tempCase;
	isNewCaseInfo = false;
	break;
	}
	} else {
	if ( infoCaseList.contains(measureDesc)) {
	infoMeasCase = measureDesc;
	isNewCaseInfo = false;
	break;
	}
	}
	} // end infoCaseList for loop
	} // if list of case sensitive info

	if ( isNewCaseInfo) {

	System.out.println(entity+":measDesc is a new info::"+measureDesc);
	// The first descriptor ever seen is stored under its lowercase key and keeps its own name.
	if ( infoCaseHash == null || infoCaseHash.size() == 0 ) {  
	ArrayList caseInfoList = new ArrayList();
	caseInfoList.add(measureDesc);
	infoCaseList.add(measureDesc);
	infoCaseHash.put(tempDesc, caseInfoList);
	infoMeasCase = measureDesc;
	} else {
	// A new case variant of a known lowercase key gets its position as the copy number, e.g.
	// "AG/S:DB" after "AG/S:Db" sees one earlier variant and becomes "AG/S:DB__Copy1".
	if (infoCaseHash.containsKey(tempDesc)) {
	ArrayList caseInfoList = (ArrayList)infoCaseHash.get(tempDesc);
	int copyNo = caseInfoList.size();
	caseInfoList.add(measureDesc);
	infoCaseHash.put(tempDesc, caseInfoList);
	infoMeasCase = measureDesc + "__Copy"+copyNo;
	infoCaseList.add(infoMeasCase);
	} else {
	ArrayList caseInfoList = new ArrayList();
	caseInfoList.add(measureDesc);
	infoCaseHash.put(tempDesc, caseInfoList);
	infoCaseList.add(measureDesc);
	infoMeasCase = measureDesc;
	}
	}
	} // if new info

	// The detail line moves under the final, possibly suffixed name, so the detail class can find
	// it using the name the measure was reported with.
	if ( isSuspGpDbHash != null && isSuspGpDbHash.size() > 0 ) {
	if (isSuspGpDbHash.containsKey(measureDesc)) {
	ArrayList ddList = (ArrayList)isSuspGpDbHash.get(measureDesc);
	System.out.println("INFO::"+measureDesc+":ddList:"+ddList);
	isSuspendDDHash.put(infoMeasCase, ddList);
	}
	}

	System.out.println(entity+":Passing measure INFO::"+infoMeasCase+"::"+measKeyList);
	// Hands the four values to the base test under the stable descriptor name.
	addNewMeasure(infoMeasCase, measKeyList);
	} //end of for loop

	System.out.println(entity+":infoCaseList::"+infoCaseList+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	System.out.println(entity+":infoCaseHash::"+infoCaseHash+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
	} // if result list

	} catch ( Exception  e) {
	logToErrorFile("Error :",entity+" computeMeasures"+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance , e.toString());
	e.printStackTrace();
	} finally {
          // Cleanup runs for both success and failure. The locals are not nulled after the earlier
          // close calls, so close may be called a second time here.
          if ( rs != null){
              closeRs( rs );
              rs = null ;
          }
          if ( stmt != null ) {
                closeStmt(stmt);stmt = null ;
          }
          if ( connection != null ){
                closeConn( connection );connection = null ;
          }
      }
	} // End of computeMeasures

	/**
	 * Only the detail map is reset; infoCaseList and infoCaseHash are kept, so copy suffixes stay
	 * the same across cycles.
	 */
	public void freeTest() {
		// remove references to objects you created to enable garbage collection
		isSuspendDDHash = new Hashtable();
	}


	/**
	 * Double.parseDouble ignores surrounding whitespace, so "1   " gives 1.0, while null or
	 * non-numeric text ends in the catch and yields -5.
	 */
	private double stringToDouble(String  strVal) {
		double dVal;
		try {
			dVal = Double.parseDouble(strVal);
		} catch (Exception  e) {
			dVal = -5d;
		}
		return dVal;
	}

	 /**
	  * Swallows close errors silently, whereas closeStmt and closeConn print the stack trace.
	  */
	 private void closeRs(ResultSet  resobj)
	    {
	        if (resobj != null)
	        {
	            try
	            {
	                resobj.close();
	                resobj = null;
	            }
	            catch (Exception  e)
	            {
	            }
	        } // end of if result set check
	    }//End of private void closeRs(ResultSet  resobj)

	    /**
	     * close Statement
	     *
	     * @param stmt Statement Object
	     */
	    private void closeStmt(Statement  stmt)
	    {
	        if (stmt != null)
	        {
	            try {
	                stmt.close();
	                stmt = null;
	            }
	            catch (Exception e)
	            {
	               e.printStackTrace();
	            }
	            catch(Throwable t){
	                  t.printStackTrace();
	            }
	        } // end of if statement check
	    }//End of private void closeStmt(Statement stmt)

	    /**
	     * close Connection
	     *
	     * @param conn Connection Object
	     */
	    private void closeConn(Connection conn)
	    {
	        if (conn != null)
	        {
	            try
	            {
	                conn.close();
	                conn = null;
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	            catch(Throwable t){
	                t.printStackTrace();
	            }
	        } // end of if connection check
	    }//End of private void closeConn(Connection conn)




		/**
		 * Builds the test from command-line parameters and runs a single collection cycle.
		 */
		public static void main(String[] args) {
			Hashtable table = new Hashtable();
			MsSqlAlsRplDbStTest test = new MsSqlAlsRplDbStTest(args);
	        test.computeMeasures( table );
		}

}
