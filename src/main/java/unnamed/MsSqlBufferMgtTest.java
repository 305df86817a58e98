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

/****************************************************************
 * This class contains methods to send Sql Server objects
 * details to the esm. Provides the Sql Server buffer details.
 ***************************************************************/

public class MsSqlBufferMgtTest extends GenericTest
{
	EgJNIUtil egPerfUtil = null;
	private boolean discoveryDone = false;
	private boolean isSql2000=false;
	private static String obj = "SQLServer:Buffer Manager";
	private String realobj = obj;
	private static final String firstobj ="MSSQL$";
	private static final String restobj =":Buffer Manager";
	private static final String[] counters = {	"Buffer cache hit ratio",
										  	  	"Page reads/sec",
												"Page writes/sec",
												"Target pages",
												"Total pages",
												"Free pages",
												"Stolen pages",
												"Lazy writes/sec",
												"Page life expectancy",
												"Free list stalls/sec"										  
												};
													
		private static final String[] counters2 = { "Buffer Cache Hit Ratio",
														"Page Reads/sec",
														"Page Writes/sec",
														"Cache Size (pages)",
														"Free Buffers",
														"Stolen Page Count",
														"Lazy writes/sec",
														"Page life expectancy",
														"Free list stalls/sec"
														};
	private String instanceName = "default";
	private boolean discovered = false;
	
    private boolean isSql2012 = false;
	private int defValue = -1;
	
	private String user     	= "";
	private String passwd   	= "";
	private String instance 	= "";
	private String domain    	= "";
	private String ssl="false";
	private Connection connection =null;
	private boolean isNTLMv2=false;
	private String useoption="";
	private boolean usePerfmon = true;	
	private ArrayList prevList = new ArrayList();
	private boolean isFirstTime = true;
	private Properties infoProperties;
	
	private boolean gotResultSet = false;
	private boolean isFirstTme = false;

	private boolean isvalidTest = false;	
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	
	private int timeoutSecs=120;
	/**
	 * Decides the server generation from which "Stolen" counter answers. "Stolen pages" sets
	 * isSql2000, "Stolen Page Count" means SQL 7, and neither means SQL 2012. The result is cached
	 * through discoveryDone, so this runs once per test object.
	 */
	private void sqlDiscovery() {
		/**
		The main objectives to perform sql discovery are:
		1. See whether we are working against SQL 2000 or SQL 7 or not.
		   Some of the perfmon counters are not available in SQL 7, and
		   are present in SQL 2000. So, we test for the presence of the counters
		   and set a flag accordingly.
           If neither counter is found, SQL 2012 is assumed.
		 */
		// if discovery already done, just return!
		if (discoveryDone)
			return;
		EgJNIUtil util = new EgJNIUtil();
		// perform discovery using "Stolen pages" and "Stolen Page Count"
		String str1[] = { "Stolen pages" };
		String str2[] = { "Stolen Page Count" };
		double val[] = util.getCounterValue(realobj, str1);
		// Each EgJNIUtil is stopped right after one read, so discovery leaves no open counter
		// handles.
		util.stop();

		/* for named instances, we often do not get the counters for the first time
		   Try again one more time, before declaring failure !
		*/
		if(val == null && !discovered ){
			// The retry applies only to named instances, and it uses the base object name. If that
			// answers, realobj is switched to it for all later reads.
			if(!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
					util = new EgJNIUtil();
					val = util.getCounterValue(obj,str1);
					util.stop();
					if(val != null)
						realobj = obj;

			}
		}

		// A value of -1 means the counter is unavailable, so it counts as not found.
		if (val != null && val.length == 1 && val[0] != -1) {
			discoveryDone = true;
			System.out.println("SQL 2000!!!");
			isSql2000 = true;
            discovered = true;
			return;
		}
		System.out.println("NOT SQL 2000!");
		/* still unsure of the version , need to test further*/
		util = new EgJNIUtil();
		val = util.getCounterValue(realobj, str2);
		util.stop();

		/* for named instances, we often do not get the counters for the first time
		   Try again one more time, before declaring failure !
		*/
		if(val == null && !discovered ){
			if(!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
					util = new EgJNIUtil();
					val = util.getCounterValue(obj,str2);
					util.stop();

					if(val != null)
						realobj = obj;
			}
		}
		if (val != null && val.length == 1 && val[0] != -1) {
			discoveryDone = true;
			isSql2000 = false;
			System.out.println("SQL 7 found!");
            discovered = true;
			return;
		}
        System.out.println("SQL 2012!!!");
        isSql2012 = true;
		discoveryDone = true;
        discovered = true;
    }

	
	/**
	* This method is called if the perfmon call is made 
	* to check for connectivity for this host.
	*/
	
	private void sqlDiscovery(String checkIp) {
		/**
		The main objectives to perform sql discovery are:
		1. See whether we are working against SQL 2000 or SQL 7 or not.
		   Some of the perfmon counters are not available in SQL 7, and
		   are present in SQL 2000. So, we test for the presence of the counters
		   and set a flag accordingly.
           If neither counter is found, SQL 2012 is assumed.
		 */
		// if discovery already done, just return!
		if (discoveryDone)
			return;
		EgJNIUtil util = new EgJNIUtil();
		// perform discovery using "Stolen pages" and "Stolen Page Count"
		String str1[] = { "Stolen pages" };
		String str2[] = { "Stolen Page Count" };
		double val[] = util.getCounterValue(realobj, str1,checkIp,"perfmon");
		util.stop();

		/* for named instances, we often do not get the counters for the first time
		   Try again one more time, before declaring failure !
		*/
		if(val == null && !discovered ){
			if(!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
					util = new EgJNIUtil();
					val = util.getCounterValue(obj,str1,checkIp,"perfmon");
					util.stop();
					if(val != null)
						realobj = obj;

			}
		}

		if (val != null && val.length == 1 && val[0] != -1) {
			discoveryDone = true;
			System.out.println("SQL 2000!!!");
			discovered = true;
			isSql2000 = true;
			return;
		}
		System.out.println("NOT SQL 2000!");
		/* still unsure of the version , need to test further*/
		util = new EgJNIUtil();
		val = util.getCounterValue(realobj, str2,checkIp,"perfmon");
		util.stop();

		/* for named instances, we often do not get the counters for the first time
		   Try again one more time, before declaring failure !
		*/
		if(val == null && !discovered ){
			if(!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
					util = new EgJNIUtil();
					val = util.getCounterValue(obj,str2,checkIp,"perfmon");
					util.stop();

					if(val != null)
						realobj = obj;
			}
		}
		if (val != null && val.length == 1 && val[0] != -1) {
			discoveryDone = true;
			isSql2000 = false;
			System.out.println("SQL 7 found!");
			discovered = true;
			return;
		}
        System.out.println("SQL 2012!!!");
        isSql2012 = true;
		discoveryDone = true;
        discovered = true;
    	
	}
	
	

	/**
	This is the constructor. It does the following :<br>
		1. invokes the super class constructor <br>
		2. sets flags and variables <br>
	*/
	public MsSqlBufferMgtTest(String[] args) {
		super(args);
		// set the measure count for this test
		setMeasureCount(measureCount);
		
		instance = getValueForParam("instance");
        
		// A named instance uses the object "MSSQL$<instance>:Buffer Manager", built through
		// EgLangInfo from the two parts. The default instance keeps "SQLServer:Buffer Manager".
		if(instance != null && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")){
		instanceName = instance;
        realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
		}
		
		user =  getValueForParam("user");
		passwd = getValueForParam("password");    
		domain  = getValueForParam("domain"); 
		ssl=getValueForParam("ssl");
		portNo = getValueForParam("port");
		String tmpVal =  getValueForParam("usePerfmon");
		// The values "NULL" and "none", compared without case, are turned into an empty string,
		// the same as a missing parameter.
		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
		  user ="";
		if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") )
		  passwd="";
		if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
		  instance="";
		if(domain == null || domain.equalsIgnoreCase("NULL")|| domain.equalsIgnoreCase("none"))
		  domain="";
	
		// Perfmon is on unless the parameter says "false" or "no".
		if(tmpVal != null && (tmpVal.trim().equalsIgnoreCase("false") || tmpVal.trim().equalsIgnoreCase("no")))
		usePerfmon = false;
        
		tmpVal = getValueForParam("isntlmv2");
		
		if(tmpVal!=null)
		{
		if(tmpVal.trim().equalsIgnoreCase("true") || tmpVal.trim().equalsIgnoreCase("yes")||tmpVal.trim().equalsIgnoreCase("y"))
		{
			isNTLMv2 = true;
		}
		else
		isNTLMv2 = false;
		}
	    
		if(ssl!=null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
	    ssl = "true";



		if(usePerfmon)
		{
		
			if(meAgentless) {
				String tmpOs = getValueForParam("alos");
				if(tmpOs != null)
			   		alos = tmpOs.trim().toUpperCase(); 
				System.out.println(entity+" meAgentless:"+meAgentless+"alos::"+alos);
				// Perfmon counters exist only on Windows, so any other OS, or an agentless setup
				// with no OS or user, falls back to JDBC.
				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN") ){
						usePerfmon = false;
						System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
				}
			} else {
				String osName = System.getProperty("os.name");
				if(osName != null)
			   		osName = osName.trim().toUpperCase(); 
				System.out.println(entity+" meAgentless:"+meAgentless+"osName::"+osName);
				if(!osName.startsWith("WIN")){
						usePerfmon = false;
						System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
				}
			}
		}

		// A missing, "none" or unparsable timeout becomes 120 seconds.
		String timeout = getValueForParam("timeout(seconds)");
		if(timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none"))
	    timeout = "120";

		try{
		timeoutSecs = Integer.parseInt(timeout);
		}catch(Exception nfe)
		{
		timeoutSecs=120; //defaults to 120 seconds	
		}

		// The JDBC connection settings are prepared only for the JDBC path. The perfmon path never
		// uses them.
		if(!usePerfmon)
		{
			targetHost=IPV6Helper.getValidIPAddress(targetHost);
			useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
            infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);
		}
		if (isPassive)
			defValue = -5; // when test is passive, send -5 rather than -1	in an error scenario
			 
	} // end of constructor

	/**
	This is the computeMeasures method. Implementation for Generic Test.<br>
	It collects the buffer manager counters either from perfmon or
	from sys.dm_os_performance_counters and sends them.
   */

	@Override
	public void computeMeasures(Hashtable thresholds){
		/** 
		The main objectives of this method are:<br>
		1. With perfmon, discover the server version and read the counters.<br>
		2. Otherwise, query the performance counters over JDBC; the per-second
		   counters are converted to rates using the values of the previous run.
		*/
		double[] curValue = null;
		
		if(usePerfmon)
		{
		// Until discovery succeeds, the object name is rebuilt on every run, which undoes any
		// switch to the base name made by a failed retry.
		if(!discovered){
			if(!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
				realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
			}else{
				realobj=obj;
			}
		}
		
		if(isPerfmon)
		{
			checkNbt();	
			// Without a NetBIOS name, perfmon cannot be reached, so defValue is sent in every slot
			// (7 or 10) and the counter handle is released.
			if (nbtName == null) {
	              // not a valid IP
                errorMsg = "MsSqlBufferMgtTest: Failed to get the NETBios name for  " + targetHost;
	              setErrorMessage(errorMsg);
	              ArrayList tmpAL = new ArrayList();
	              tmpAL.add(new Double(defValue));
	              tmpAL.add(new Double(defValue));
	              tmpAL.add(new Double(defValue));
	              tmpAL.add(new Double(defValue));
	              tmpAL.add(new Double(defValue));
	              tmpAL.add(new Double(defValue));
	              tmpAL.add(new Double(defValue));
	              if (measureCount > 7) {
	            	  tmpAL.add(new Double(defValue));
	            	  tmpAL.add(new Double(defValue));
	            	  tmpAL.add(new Double(defValue));
	              }
		          	  addNewMeasure(tmpAL);
		          	  if (egPerfUtil != null)
			    		egPerfUtil.stop();
	     	     	  egPerfUtil = null;
	              return;
             }
		if (egPerfUtil == null){
	         egPerfUtil = new EgJNIUtil();
			// The host is checked once, when the counter handle is first created. The handle is
			// then reused across runs until a failure or stopTest releases it.
			EgJNIUtil.isHostAvailable(nbtName);
		}
	}	

	else if(!meAgentless)
	{
		if (egPerfUtil == null)
	    egPerfUtil = new EgJNIUtil();
	}
	
	if(!discoveryDone) 
	{
		if(isPerfmon)
			sqlDiscovery(nbtName);
		else if(!meAgentless)
		    sqlDiscovery();
	}		

	// If the version is still unknown, every measure gets defValue. Discovery is tried again on
	// the next run.
	if(!discoveryDone) // discovery failed, return
		{
			ArrayList tmpAL = new ArrayList();
			for (int i = 0; i < measureCount; i++) {
				tmpAL.add(new Double(defValue));
			}
			addNewMeasure(tmpAL);
			
			if(egPerfUtil != null)
				egPerfUtil.stop();
			 egPerfUtil = null;
			System.out.println("not able to discover whether we are monitoring a SQL 2000 or SQL7 server!");
			return;
			}
		if(!isSql2000 && !isSql2012) 
		{
			// SQL 7 counter names differ; map them onto the SQL 2000 layout
			double valArr2[] = null;
            if(isPerfmon)
  	          valArr2 = egPerfUtil.getCounterValue(realobj,counters2,nbtName,"perfmon");
	         else if(!meAgentless)
			  valArr2 = egPerfUtil.getCounterValue(realobj,counters2);
        
		    // A missing reply, or fewer values than measureCount - 1 (counters2 has no "Target
		    // pages"), sends defValue in every slot. The counter handle is released so the next run
		    // starts fresh.
		    if(valArr2 == null || valArr2.length < measureCount - 1) {
				//in case of failure or insufficiency send n/a
				ArrayList tmpAL = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					tmpAL.add(new Double(defValue));
				}
				addNewMeasure(tmpAL);
				//  stop the EgJNIUtil so that we dont leave any objects around ....
				if(egPerfUtil != null)
					egPerfUtil.stop();
				egPerfUtil = null;
				return;
			} else {
				 // SQL 7 counter names differ, so counters2 is remapped onto the layout of
				 // counters. counters2 has no "Target pages" entry, so every later index in
				 // valArr2 is one lower than in curValue (valArr2[3] "Cache Size (pages)" goes to
				 // slot 4, and so on).
				 curValue = new double[measureCount];
				 curValue[0] = valArr2[0];
				 curValue[1] = valArr2[1];
				 curValue[2] = valArr2[2];
				 // The output layout must keep ten slots in the same order, so this slot is filled
				 // with 0 rather than skipped.
				 curValue[3] = 0;//No equivalent counter in SQL 7 .
				 curValue[4] = valArr2[3];
				 curValue[5] = valArr2[4];
				 curValue[6] = valArr2[5];
				 // measureCount above 7 means the full ten-measure layout. Otherwise only the
				 // first seven slots exist.
				 if(measureCount > 7) {
				 	curValue[7] = valArr2[6];
					curValue[8] = valArr2[7];
					curValue[9] = valArr2[8];
			 	}	 
			}	
	    } 
		else 
		{
        	if(isPerfmon)
  	          curValue = egPerfUtil.getCounterValue(realobj,counters,nbtName,"perfmon");
	         else if(!meAgentless)
			  curValue = egPerfUtil.getCounterValue(realobj,counters);
        
		    if(curValue == null || curValue.length < measureCount) {
				//in case of failure or insufficiency send n/a
				ArrayList tmpAL = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					tmpAL.add(new Double(defValue));
				}
				addNewMeasure(tmpAL);
				//  stop the EgJNIUtil so that we dont leave any objects around ....
				if(egPerfUtil != null)
					egPerfUtil.stop();
				egPerfUtil = null;
				return;
			}
	    }
	ArrayList toSend = new ArrayList();
	// When passive, zero is also treated as no data and replaced with defValue, which is -5 here.
	// When active, only negative readings become -5, so a real zero is kept.
	if(isPassive)
	{    
		if(curValue[0]<=0)
			curValue[0] = defValue;
		if(curValue[1]<=0)
			curValue[1] = defValue;
		if(curValue[2]<=0)
			curValue[2] = defValue;
		if(curValue[3]<=0)
			curValue[3] = defValue;
		if(curValue[4]<=0)
			curValue[4] = defValue;
		if(curValue[5]<=0)
			curValue[5] = defValue;
		if(curValue[6]<=0)
			curValue[6] = defValue;
		if(measureCount > 7)
		{
			if(curValue[7]<=0)
			curValue[7] = defValue;
			if(curValue[8]<=0)
			curValue[8] = defValue;
			if(curValue[9]<=0)
			curValue[9] = defValue;

		}
		
	}
	else
	{	
		if(curValue[0]<0)
			curValue[0] = -5;
		if(curValue[1]<0)
			curValue[1] = -5;
		if(curValue[2]<0)
			curValue[2] = -5;
		if(curValue[3]<0)
			curValue[3] = -5;
		if(curValue[4]<0)
			curValue[4] = -5;
		if(curValue[5]<0)
			curValue[5] = -5;
		if(curValue[6]<0)
			curValue[6] = -5;
		if(measureCount > 7)
		{
			if(curValue[7]<0)
			curValue[7] = -5;
			if(curValue[8]<0)
			curValue[8] = -5;
			if(curValue[9]<0)
			curValue[9] = -5;

		}
	}
	toSend.add(new Double(curValue[0]));
	toSend.add(new Double(curValue[1]));
	toSend.add(new Double(curValue[2]));
	toSend.add(new Double(curValue[3]));
	// For SQL 2012 the total, free and stolen page slots are always sent as -5, whatever was read.
	// The slot positions stay fixed so later measures keep their place.
	if(isSql2012) 
	{
	   toSend.add(new Double(-5));
	   toSend.add(new Double(-5));
	   toSend.add(new Double(-5));
	} 
	else 
	{
	   toSend.add(new Double(curValue[4]));
	   toSend.add(new Double(curValue[5]));
	   toSend.add(new Double(curValue[6]));
	}	
	if(measureCount > 7) {
	   toSend.add(new Double(curValue[7]));
	   toSend.add(new Double(curValue[8]));
	   toSend.add(new Double(curValue[9]));
	}	
	addNewMeasure(toSend);
	// sent the value to the superclass     
 }
		
	else
	{
		if(!validCheckDone)
	   {
		// A list whose first entry is "1" marks the server as supported. An empty or null list
		// returns without sending anything, and the check runs again next time.
		ArrayList aList=ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
		if(aList!= null && aList.size()>0)
		{
			validCheckDone= true;
			if(((String)aList.get(0)).equalsIgnoreCase("1"))
			 isvalidTest=true;
		 }
		else
		return;
	   }
		//if test shoul be executed then execute this else send DI to the group 
		if(!isvalidTest)
		{
			if(!isMessageLogged)
			{
			isMessageLogged = true;			
			logToErrorFile("Info :"," MsSqlBufferMgtTest support from MsSql server 2005 onwards ",targetHost);
    		 }
    		// For a server that is not supported, the test sends dynamic info instead of measures.
    		// The info message is logged only once.
    		isNewDynamicInfoTest = true;                      
    		return;            		             		
		}

		ResultSet rs = null;
		Statement stmt = null;
		double bufferCacheHit = -5,bufferCacheHitBase = -5,bufferCacheHitRatioResultant = -5,pageReads = -5,pageWrites = -5,targetPages = -5,totalPages = -5,freePages = -5,stolenPages = -5,
		lazyWrites = -5,pageLifeExpentancy = -5,freeListStalls = -5;
		ArrayList sendNewMeasure = new ArrayList();
		ArrayList tmpAL = new ArrayList();
		// These four slots hold the raw cumulative values of the per-second counters (page reads,
		// page writes, lazy writes, free list stalls). They start at -5, so a counter missing from
		// the result set makes getDiff return -5 instead of a rate.
		tmpAL.add(new Double(-5));
		tmpAL.add(new Double(-5));
		tmpAL.add(new Double(-5));
		tmpAL.add(new Double(-5));
		// The version is read only once per test object. The isSql2012 result is reused on later
		// runs.
		if(isFirstTime)
		{
			HashMap hMap= new HashMap();
			
			// If the version lookup returns nothing, the series defaults to "8." and the server is
			// treated as not SQL 2012.
			String productSeries="8.";
			
			// read the product series of the server
			hMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);

			if(hMap != null && hMap.size()>0)
			{
	    			 productSeries = (String)hMap.get("productSeries");
			}
			
			// A product series of "11." is taken as SQL 2012. That decides whether the total, free
			// and stolen page slots are sent as -5.
			if(productSeries.trim().startsWith("11."))
			{
				isSql2012 = true;
			}
			else
			{
				isSql2012 = false;
			}
			isFirstTime = false;
		}
			
		connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
	  	 if(connection==null)
		 {
			logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance ); 
			return;
		 }
		try
		{
		stmt = connection.createStatement();
		}catch(Exception e)
		{
			logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
			closeStmt(stmt);
			closeConn(connection);
			e.printStackTrace();
			return;
		}

		// The Azure check runs until a non-empty version string is seen, then never again. If the
		// string contains "AZURE", the instance name is taken from the object_name of the first
		// counter row.
		if(isCloudAzureDbCheck){
			HashMap hMap= new HashMap();
			hMap = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
			if(hMap != null && hMap.size()>0){
				 if(hMap.containsKey("versionString")){
						String productVersion = (String)hMap.get("versionString");
	                    if(productVersion != null && productVersion.trim().length()>0 ){
							 if(productVersion.toUpperCase().indexOf("AZURE") >-1){
								 String query1 = "select top 1 * from sys.dm_os_performance_counters";
								 try{
								 rs=stmt.executeQuery(query1);
								 while(rs.next())
								 {
									 String name = rs.getString(1);
									 // For example, "MSSQL$ABC:Buffer Manager" gives "ABC". A name
									 // without "$" gives "".
									 cloudInstanceName = findInstance(name);
								 }
								 closeRs(rs);
								 }catch(SQLException sqle){
												sqle.printStackTrace();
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
		}
				
			String query = "";

		// Both the named-instance object and the default "SQLServer:Buffer Manager" object are
		// accepted, so the query matches either kind of install.
		if(isCloudAzureDb)
		{	
			query="select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Buffer cache hit ratio','Buffer cache hit ratio base','Page reads/sec','Page writes/sec','Target pages','Total pages','Free pages','Stolen pages','Lazy writes/sec','Page life expectancy','Free list stalls/sec')"+
			"and object_name in('MSSQL$"+cloudInstanceName+":Buffer Manager','SQLServer:Buffer Manager')";
		}
		else
		{            
			// quotes in the instance name are doubled so they cannot end the SQL literal
			query="select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Buffer cache hit ratio','Buffer cache hit ratio base','Page reads/sec','Page writes/sec','Target pages','Total pages','Free pages','Stolen pages','Lazy writes/sec','Page life expectancy','Free list stalls/sec')"+
			"and object_name in('MSSQL$"+instance.replace("'","''")+":Buffer Manager','SQLServer:Buffer Manager')";
		}
		try
		{
		rs=stmt.executeQuery(query);
		while(rs.next())
		 {
			gotResultSet = true;
			String counterName = rs.getString(2);
			String oname = rs.getString(1);
			counterName = counterName.trim();
			oname = oname.trim();
		// Counter names are matched without regard to case after trimming. A row with an unknown
		// name is ignored, and a repeated name overwrites the earlier value.
		if(counterName.equalsIgnoreCase("Buffer cache hit ratio"))
         {
           bufferCacheHit = rs.getDouble(4);
         }
		else if(counterName.equalsIgnoreCase("Buffer cache hit ratio base"))
         {
           bufferCacheHitBase = rs.getDouble(4);
         }
	    else if(counterName.equalsIgnoreCase("Page reads/sec"))
        {
		 pageReads = rs.getDouble(4);
         tmpAL.set(0,new Double(pageReads));
        }
		else if(counterName.equalsIgnoreCase("Page writes/sec"))
        {
		 pageWrites = rs.getDouble(4);
         tmpAL.set(1,new Double(pageWrites));
        }
        else if(counterName.equalsIgnoreCase("Target pages"))
        {
           targetPages = rs.getDouble(4);
        }
        else if(counterName.equalsIgnoreCase("Total pages"))
        {
           totalPages = rs.getDouble(4);
        }
        else if(counterName.equalsIgnoreCase("Free pages"))
        {
           freePages = rs.getDouble(4);
        }
       else if(counterName.equalsIgnoreCase("Stolen pages"))
        {
           stolenPages = rs.getDouble(4);
        }
        else if(counterName.equalsIgnoreCase("Lazy writes/sec"))
        {
		 lazyWrites = rs.getDouble(4);
	     tmpAL.set(2,new Double(lazyWrites));
        }
        else if(counterName.equalsIgnoreCase("Page life expectancy"))
        {
           pageLifeExpentancy = rs.getDouble(4);
        }
        else if(counterName.equalsIgnoreCase("Free list stalls/sec"))
		{
		 freeListStalls = rs.getDouble(4);
         tmpAL.set(3,new Double(freeListStalls));
        }
		}
		closeRs(rs);
		closeStmt(stmt);
		closeConn(connection);

		if(isFirstTme && gotResultSet)
		{
         sendNewMeasure.add(new Double(-5));
	     sendNewMeasure.add(new Double(-5));
	     sendNewMeasure.add(new Double(-5));
	     sendNewMeasure.add(new Double(-5));
	     sendNewMeasure.add(new Double(-5));
	     sendNewMeasure.add(new Double(-5));

		 if (measureCount > 7) 
		 {
                sendNewMeasure.add(new Double(-5));
                sendNewMeasure.add(new Double(-5));
                sendNewMeasure.add(new Double(-5));
         }
		}
   
		// Rates need a previous sample. On the first run prevList is empty, so a row of all -5 is
		// sent, 7 or 10 long to match measureCount.
		if(gotResultSet && !isFirstTme)
		{
		
		   if(tmpAL != null && tmpAL.size()>0)
       	    {
				if(prevList != null && prevList.size()>0)
				{
			    double dCurr1 = ((Double)tmpAL.get(0)).doubleValue();
				double dCurr2 = ((Double)tmpAL.get(1)).doubleValue();
		  		double dCurr3 = ((Double)tmpAL.get(2)).doubleValue();
		  		double dCurr4 = ((Double)tmpAL.get(3)).doubleValue();

				double dPrev1 = ((Double)prevList.get(0)).doubleValue();
				double dPrev2 = ((Double)prevList.get(1)).doubleValue();
		  		double dPrev3 = ((Double)prevList.get(2)).doubleValue();
		  		double dPrev4 = ((Double)prevList.get(3)).doubleValue();
			
				double val1 = getDiff(dCurr1,dPrev1);
				double val2 = getDiff(dCurr2,dPrev2);
				double val3 = getDiff(dCurr3,dPrev3);
				double val4 = getDiff(dCurr4,dPrev4);
				// A negative difference, for example after a counter reset, is sent as -5 rather
				// than as a negative rate.
				if(val1 < 0) val1=-5;
				if(val2 < 0) val2=-5;
				if(val3 < 0) val3=-5;
				if(val4 < 0) val4=-5;
			
				// The ratio counter is only meaningful against its base. For example, 950 / 1000 *
				// 100 gives 95. A base of zero or less gives 0, which avoids a division by zero.
				if(bufferCacheHitBase>0)
				{
				bufferCacheHitRatioResultant = (bufferCacheHit/bufferCacheHitBase)*100;  
				}
				else
				{
				bufferCacheHitRatioResultant  =  0;
				}
			
				sendNewMeasure.add(new Double(bufferCacheHitRatioResultant));
				sendNewMeasure.add(new Double(val1));
				sendNewMeasure.add(new Double(val2));
				sendNewMeasure.add(new Double(targetPages));
							
				if(isSql2012) 
				{
					sendNewMeasure.add(new Double(-5));
					sendNewMeasure.add(new Double(-5));
					sendNewMeasure.add(new Double(-5));
				} 
				else 
				{
					sendNewMeasure.add(new Double(totalPages));
					sendNewMeasure.add(new Double(freePages));
					sendNewMeasure.add(new Double(stolenPages));
				}	
				if(measureCount > 7) 
				{
					sendNewMeasure.add(new Double(val3));
					sendNewMeasure.add(new Double(pageLifeExpentancy));
					sendNewMeasure.add(new Double(val4));
				}
			
			   }
				else
				{
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				if( measureCount > 7 ) 
				{
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				sendNewMeasure.add(new Double(-5));
				}				 
				}
				}
		  			 
		 }

		// The current raw values become the baseline for the next run's rates. They are cloned so
		// that later changes to tmpAL do not touch the baseline.
		prevList = (ArrayList)tmpAL.clone();
		gotResultSet =false;
		isFirstTme = false;

		// Nothing is sent when the query returned no rows.
		if(sendNewMeasure.size()>0)
		{
		addNewMeasure(sendNewMeasure);			
		} 
		}
		catch(Exception e)
		 {
		logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
		e.printStackTrace();
		 }
		finally
		{ 
		closeRs(rs);
		closeStmt(stmt);
		closeConn(connection);
		}
	}
 }

/**
 * Returns the text between "$" and ":" in an object name. It returns "" when there is no "$", and
 * returns the input unchanged when it is null or blank.
 */
private String findInstance(String name)
	{
		if(name != null && name.trim().length()>0)
		{
			if(name.indexOf("$")>-1)
			{
			int from = name.indexOf("$");
			int to = name.indexOf(":");
	
			String find = name.substring(from+1,to);
			return find.trim();
			}
			else
			{
			name = "";
			}
		}
	return name;
	}


    /**
	 The basic theme of this method is to close the counters to prevent repeated
	 accumulation of performance objects.
	*/
	@Override
	public void stopTest(){
      if(egPerfUtil != null)
        egPerfUtil.stop();
      egPerfUtil = null;
    }

	/**
	  this method closes Result Set
	  @param ResultSet : The ResultSet Object to be closed.
	*/
	private void closeRs(ResultSet rs) {
        if(rs != null ){
        	try{
        		rs.close();
        		rs = null;
        	} catch(Exception e){
        		
        	}
        }
	}

	/**
	  this method closes Statement
	  @param Statement : The Statement Object to be closed.
	*/
	private void closeStmt(Statement stmt) {
        if(stmt != null){
        	try{
        		stmt.close();
        		stmt = null;
        	} catch(Exception e){
        		e.printStackTrace();
        	}  catch(Throwable th){
        		th.printStackTrace();
        	} 
        }
	}

	/**
	 this method closes Connection
	 @param Connection: The Connection Object to be closed.
	*/
	private void closeConn(Connection conn) {
		if(conn != null ){
        	try{
        		conn.close();
        		conn = null;
        	} catch(Exception e){
        		e.printStackTrace();
        	} catch(Throwable th){
        		th.printStackTrace();
        	}
        }
	}
	
	
    /**
	 helper function to obtain the difference between two values
	 as a rate over the time since the last test.
	 @param d1 The most recent value
	 @param d2 The earlier value
    */
    private double getDiff(double d1, double d2) {
        double retval = -5;
        if(d1 < 0 || d2 < 0 || timeSinceLastTest <= 0) {
            retval = -5;
        } else {
            double numer = d1 - d2;
            retval = numer /timeSinceLastTest;
        }

        return retval;
    }
	
    /**
    this method is for testing
    */

    public static void main(String[] args) {

    new MsSqlBufferMgtTest(args).computeMeasures(new Hashtable());
    	
    }

 }
 /*End of the class MsSqlBufferMgtTest. */
