/*
 * Collects per-database log and data space measures from a SQL Server instance and reports each
 * one as a named row. The constructor reads the test parameters and opens a connection through
 * ConnectionManager. Each computeMeasures call checks the server version once and builds an
 * MsSqlDbStats. On Windows it feeds that object log file sizes read by getLogFile, then turns
 * database and file space data into summary and per-file rows. Row names are matched across calls
 * through infoCaseList and infoCaseHash, so a name that differs only in case from an earlier one
 * gets a numbered suffix. stopTest releases the counter reader that getLogFile creates lazily.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlSpaceTest extends GenericTest {

        private boolean isNTLMv2 = false;
        private String dbName;
	private String user;
	private String passwd;
        private String instance = null;
        private String domain = "none";
        private String ssl = "false";
	private String excludeDb = "none";
        /**
         * Time of the last refresh request; computeMeasures compares the elapsed time against the
         * configured interval and resets this value when it sets dbccUpdate.
         */
        private long startTime;
        String sysOS = null;

        public String instanceName[];

        /**
         * Joined around a named instance to form its counter object, e.g. instance SALES gives
         * "MSSQL$SALES:Databases".
         */
        private static final String firstobj = "MSSQL$";
        private static final String restobj = ":Databases";

        private String counterObj = "SQLServer:Databases";
        /**
         * Only one counter is requested, so getLogFile reads column 0 of each result row.
         */
        private static String counterNames[] = {"Log File(s) Size (KB)"};
        private boolean isvalidTest = false;

        private EgJNIUtil egPerfUtil = null;
        private boolean isvalidTestVer = false;
        /**
         * Guards the once-per-object server version lookup that sets isvalidTestVer;
         * isValidCheckDone separately guards the ConnectionManager version check.
         */
        private boolean validCheckDone = false;
        private boolean usePerfmon = true;

        public String useoption = "";

        private Properties infoProperties;
        private boolean isAboveSql2000 = false;
        private boolean isValidCheckDone = false;
        private boolean isMessageLogged = false;
        private int timeoutSecs = 120;
        /**
         * Maps a lower-cased row name to every spelling of it seen so far, in first-seen order;
         * the size of that list gives the next copy number.
         */
        private java.util.Hashtable infoCaseHash = new java.util.Hashtable();
        /**
         * Every row name handed out so far, including "__Copy" names, so that later calls reuse
         * the same name.
         */
        private java.util.ArrayList infoCaseList = new java.util.ArrayList();


	/**
	 * Constructor of MsSqlSpaceTest.
	 *
	 * @param args string array of command line arguments
	 */
	public MsSqlSpaceTest(String args[])
	{
		super(args);
                setMeasureCount(measureCount);
       		user     = getValueForParam("user");
       		passwd   = getValueForParam("password");
                instance = getValueForParam("instance");

            	excludeDb = getValueForParam("excludedb");
            	domain    = getValueForParam("domain");
                ssl       = getValueForParam("ssl");

                // Perfmon counters stay on unless this parameter says false or no (checked below).
                String useperfmonStr = getValueForParam("usePerfmon");

       		// The os.name of the JVM decides later whether log file sizes are gathered; if it is
       		// missing the constructor returns here, so no connection is made and useoption stays
       		// empty.
       		sysOS = System.getProperty("os.name");
            	if(sysOS == null)
            	{
		  this.logToErrorFile("Error", "MsSqlSpaceTest.constructor", "Operating System Name not Found");
		  return; 
            	}
            	sysOS = sysOS.trim().toUpperCase();

                if(domain == null)
                    domain = "none";

		// A missing password, or the text NULL or none in any case, becomes the empty string.
		if(passwd == null) {
                    passwd = "";
                } else if (passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") ){
                    passwd = "";
                }

		// Only true, yes or y (trimmed, any case) turn NTLMv2 on; anything else, including a
		// missing value, leaves it off.
		String oneStr = getValueForParam("isntlmv2");
		if(oneStr != null && (oneStr.trim().equalsIgnoreCase("true") || oneStr.trim().equalsIgnoreCase("yes") || oneStr.trim().equalsIgnoreCase("y")) ){
			isNTLMv2 = true;
		}else{
			isNTLMv2 = false;
		}

                // y or yes become "true"; any other value, including null, is passed through
                // unchanged.
                if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) )
                    ssl = "true";

		if(useperfmonStr != null && (useperfmonStr.trim().equalsIgnoreCase("false") || useperfmonStr.trim().equalsIgnoreCase("no")))
		   usePerfmon = false;

                // Starting point for the refresh interval measured in computeMeasures.
                startTime = System.currentTimeMillis();

		targetHost = IPV6Helper.getValidIPAddress(targetHost);
                // Connects to the master database; the returned option string is handed to
                // checkVersion later, and the properties built next carry the same credentials.
                useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug);
                infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

	}


	/**
        *collect measures
	*set log space and database space measures.
	*/
	public void computeMeasures(Hashtable classTable) {

            ArrayList measObj   = null;

            String serverVer = "";

            // The version check runs on the first call only, and its result is kept for every
            // later call.
            if(!isValidCheckDone) {
                  isAboveSql2000 = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug);
                  isValidCheckDone = true;
            }

            // Servers below the supported level produce no rows; the info line is written once per
            // object, and each such call sets isNewDynamicInfoTest and returns.
            if(!isAboveSql2000) {
		if(!isMessageLogged) {
                 isMessageLogged = true;
		 this.logToErrorFile("Info :"," MsSqlSpaceTest support from MsSql server 2005 onwards ", targetHost);
		}	
                 isNewDynamicInfoTest = true;
               return;
            }

            // Done once: a named instance switches counterObj to its own counter object, while
            // default or none keeps "SQLServer:Databases".
            if(!isvalidTest){
		if(!instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none"))
		counterObj = firstobj+instance+restobj;
		isvalidTest = true;
            }
	    MsSqlDbStats msDbStats = null;
		try
	    	{                           
		  // A fresh MsSqlDbStats is opened on every call and closed at the end.
		  msDbStats = new MsSqlDbStats(targetHost, portNo, "master", user, passwd, domain, instance, ssl, isNTLMv2, timeoutSecs);

		  if(excludeDb != null)
		    msDbStats.setExcludeDb(excludeDb);

                  unnamed.EgTesterInfo egTestInfo     = new unnamed.EgTesterInfo("agent");
                  double dbccupdateinterval  = egTestInfo.getDbccupdateinterval();

                  // The interval is treated as hours, so 2 becomes 2*60*60*1000 = 7,200,000 ms;
                  // zero or less never requests a refresh.
                  if (dbccupdateinterval > 0)
                    dbccupdateinterval = (dbccupdateinterval * 60 * 60 * 1000);

                  double timediff = System.currentTimeMillis() - startTime + 0 ;
                  // Example: with a 1 hour interval and 3,700,000 ms since startTime, dbccUpdate
                  // is true and the clock restarts; at 1,000,000 ms it stays false.
                  if(dbccupdateinterval > 0 && dbccupdateinterval <= timediff) {
                    msDbStats.dbccUpdate = true;
                      startTime = System.currentTimeMillis();
                  } else {
                      msDbStats.dbccUpdate = false;
                  }

                  // Log file sizes are gathered only when the agent's JVM reports a Windows OS
                  // name.
                  if(sysOS.trim().startsWith("WIN")) {

                   if(msDbStats.executeLogSpace()){

		   // instanceName is filled with the database names so getLogFile asks for one counter
		   // instance per database.
		   int instCount = msDbStats.dbNames.length;
                   instanceName = new String[instCount];


                   for(int i = 0; i < instCount; i++) {
                       instanceName[i] = msDbStats.dbNames[i];
                   }
                   Hashtable logFileTable = new Hashtable();
                   // With perfmon the counters are read through getLogFile; otherwise MsSqlDbStats
                   // reads them for the instance. A null or empty table leaves the stats object
                   // without a log table.
                   if (usePerfmon) {
                     logFileTable = getLogFile(instanceName);
                   } else {
                     logFileTable = msDbStats.getLogFile(instance);
                   }
                   if(logFileTable != null && logFileTable.size() > 0)
		    msDbStats.setLogTable(logFileTable);
                  }
                 }

                  // Runs once per object: a productSeries starting with 9., 8. or 10.0, or
                  // containing 10.50.1, marks per-file details unsupported; anything else,
                  // including an empty version, allows them.
                  if(!validCheckDone) {
                      HashMap serverInfo = new HashMap();
                        validCheckDone = true;
                        serverInfo = msDbStats.getVersion(true);
                     if(serverInfo != null && serverInfo.size() > 0) {
                           serverVer = (String)serverInfo.get("productSeries");                          
                        }

                 if( serverVer.trim().startsWith("9.") || serverVer.trim().startsWith("8.") || serverVer.trim().startsWith("10.0") || serverVer.indexOf("10.50.1") > -1 ) {
                     System.out.println("MsSqlSpace test will support from Microsoft sql server 2008 R2(SP1) onwards");
                     isvalidTestVer = false;
                 } else {
                     isvalidTestVer = true;
                 }
                }

                  if(msDbStats.executeDbSpace()){

		 int instCount = msDbStats.dbNames.length;
                 java.util.ArrayList<ArrayList> outMeasList = new ArrayList<ArrayList>();
                 java.util.ArrayList spaceDet = null;
                 Hashtable spaceDetTable = new Hashtable();
                 // Per-file details are fetched only when more than six measures are configured
                 // and the version allows it; the table maps a database name to a list of tables
                 // from file name to a list whose first three entries are used.
                 if(measureCount > 6 && isvalidTestVer)
                 spaceDetTable = msDbStats.getDbSpacedetails();

                 // Each database yields one plain row named after it (six or fewer measures), or a
                 // ":Summary" row padded with four -5 values, plus one row per data file when
                 // details exist.
                 for(int i = 0; i < instCount; i++) {
                     measObj = msDbStats.getDbSpaceStats(msDbStats.dbNames[i]);
                     boolean isSumAdded = false;
                     if(measureCount > 6){
                         if(isvalidTestVer) {
                         spaceDet = (ArrayList) spaceDetTable.get(msDbStats.dbNames[i]);
                          if(spaceDet == null) {

                         measObj.add(new Double(-5));
                         measObj.add(new Double(-5));
                         measObj.add(new Double(-5));
                         measObj.add(new Double(-5));

                         java.util.ArrayList tmpMeas = new java.util.ArrayList();
                         tmpMeas.add(msDbStats.dbNames[i] + ":Summary");
                         tmpMeas.add(measObj);
                         outMeasList.add(tmpMeas);


                         } else {

                        for(int cnt = 0; cnt < spaceDet.size(); cnt++){

                          Hashtable det2   = (Hashtable)spaceDet.get(cnt);
                          Enumeration filesEnun   = det2.keys();

                          // The loop keeps the last key enumerated; an empty table leaves fileName
                          // empty.
                          String fileName = "";
                          while(filesEnun.hasMoreElements()){
                          fileName = (String)filesEnun.nextElement();
                          }
                          ArrayList tmpArr      = (ArrayList)det2.get(fileName);
                          if(tmpArr != null){

                          Double dbSize = (Double)tmpArr.get(0);
                          Double dbFreeSpace = (Double)tmpArr.get(1);
                          // dbPercentUsage holds size minus free space and dbFileUsage holds the
                          // used share in percent: size 1000 and free 250 give 750 and 75.0.
                          double dbPercentUsage = dbSize - dbFreeSpace;
                          double dbFileUsage = (dbPercentUsage / dbSize) * 100;

                          // The summary row pads a copy so that measObj itself is not changed;
                          // only the first file of each database adds it.
                          ArrayList summInfo = (ArrayList)measObj.clone();
                             java.util.ArrayList arrtmp = new java.util.ArrayList();

                             if(!isSumAdded){
                                isSumAdded = true;
                                summInfo.add(new Double(-5));
                                summInfo.add(new Double(-5));
                                summInfo.add(new Double(-5));
                                summInfo.add(new Double(-5));

                                java.util.ArrayList tmpMeas = new java.util.ArrayList();
                                tmpMeas.add(msDbStats.dbNames[i] + ":Summary");
                                tmpMeas.add(summInfo);
                                outMeasList.add(tmpMeas);
                             } 
                             // Per-file rows put -5 in the six database-level columns, followed by
                             // size, used space, percent used and the third detail value, for ten
                             // values in all.
                             arrtmp.add(new Double(-5));
                             arrtmp.add(new Double(-5));
                             arrtmp.add(new Double(-5));
                             arrtmp.add(new Double(-5));
			     arrtmp.add(new Double(-5));
			     arrtmp.add(new Double(-5));
                             arrtmp.add(tmpArr.get(0));
                             arrtmp.add(new Double(dbPercentUsage));
                             arrtmp.add(new Double(dbFileUsage));
                             arrtmp.add(tmpArr.get(2));

                             java.util.ArrayList tmpMeasFile = new java.util.ArrayList();
                                tmpMeasFile.add(fileName);
                                tmpMeasFile.add(arrtmp);
                                outMeasList.add(tmpMeasFile);
                          }
                         }
                        }
                        } else {
                           // Same padded summary row, used when the version rules out per-file
                           // details.
                           measObj.add(new Double(-5));
                           measObj.add(new Double(-5));
                           measObj.add(new Double(-5));
                           measObj.add(new Double(-5));

                            java.util.ArrayList tmpMeas = new java.util.ArrayList();
                            tmpMeas.add(msDbStats.dbNames[i] + ":Summary");
                            tmpMeas.add(measObj);
                            outMeasList.add(tmpMeas);
                        }
                      } else {
                           // With six or fewer measures the row carries the plain database name
                           // and the stats without padding.
                           java.util.ArrayList tmpMeas = new java.util.ArrayList();
                            tmpMeas.add(msDbStats.dbNames[i]);
                            tmpMeas.add(measObj);
                            outMeasList.add(tmpMeas);
                      }
                 }
                 System.out.println(entity + ":outMeasList::"+outMeasList+ " targetHost :" + targetHost+" reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
                  if(outMeasList != null && outMeasList.size() > 0){

                    String newObjName = "";
                    String measDesc = "";
                    // Each row is renamed before reporting so that a name keeps the same form
                    // across calls.
                    for(int i = 0;i < outMeasList.size(); i++) {
                    java.util.ArrayList infoarr = outMeasList.get(i);

                      // newObj stays true unless the lookup below finds an earlier entry.
                      boolean newObj = true;
                      measDesc = "";
                      String infoName = "";
                      String obj     = (String) infoarr.get(0);
                      measObj = (ArrayList)infoarr.get(1);
                      infoName = obj.toLowerCase();

                    // Maps the name to any earlier spelling. An entry "name__CopyN" matches on the
                    // part before the last "__" or whole; a plain entry matches when the list holds
                    // exactly the name.
                    if(infoCaseList != null && infoCaseList.size() > 0){
                     for(int ino = 0; ino < infoCaseList.size(); ino++){
                      String measdesc = (String)infoCaseList.get(ino);
                      
                     
                   if(measdesc.indexOf("__") > -1) {
                       if(obj.equals(measdesc.substring(0, measdesc.lastIndexOf("__"))) || obj.equals(measdesc)){
                         newObj = false;
                         newObjName = measdesc;
                        break;
                       }
                     } else {
	             if(infoCaseList.contains(obj)) {
                       newObj = false;
                       newObjName = obj;
                       break;
                     }
                    }
                     }
                    }
                     if(newObj) {
                      System.out.println(entity + ":measDesc is a new info::" + obj);
		
                       // names that differ only in case get a "__Copy<n>" suffix
                       if(infoCaseHash != null && infoCaseHash.size() > 0) {

					if(infoCaseHash.containsKey(infoName)){
					   ArrayList tmpList = (ArrayList)infoCaseHash.get(infoName);
					   // Example: "Sales" was stored first; "SALES" has key "sales" with one
					   // spelling, so it becomes "SALES__Copy1", and a later "sales" becomes
					   // "sales__Copy2".
					   int newId = tmpList.size() ;
					   tmpList.add(obj);
                                          infoCaseHash.put(infoName,tmpList);
                                          newObjName = obj + "__Copy" + newId;
					   infoCaseList.add(newObjName);
					} else {
					   ArrayList tmpList = new ArrayList();
					   tmpList.add(obj);
                                           infoCaseList.add(obj);
					   infoCaseHash.put(infoName,tmpList);
                                           newObjName = obj;
					}
			} else {
                                 // With an empty hash the name starts a new key and is used
                                 // unchanged.
                                 java.util.ArrayList tmpList = new java.util.ArrayList();
				 tmpList.add(obj);
				 infoCaseHash.put(infoName,tmpList);
			         infoCaseList.add(obj);
                                 newObjName = obj;
                        }
                         }
                 System.out.println(entity + ":Passing measure INFO::" + newObjName+"::"+measObj);
                 // One measure is added per row, under the mapped name.
                 addNewMeasure(newObjName, measObj);
               }
               System.out.println(entity + ":infoCaseList::"+infoCaseList+ " targetHost :" + targetHost+" reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
               System.out.println(entity + ":infoCaseHash::"+infoCaseHash+ " targetHost :" + targetHost+" reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance);
            }
               }
		}catch(Exception e){
                    // Errors are logged with host, port and instance, and the stats object is
                    // closed.
                    this.logToErrorFile("Error :",entity + " computeMeasures targetHost :" + targetHost+" reportingName :" + reportingName + " Port :" + portNo+" Instance : "+instance, e.toString());
		    e.printStackTrace();
		    msDbStats.close();
                }
              msDbStats.close();
        }


    /**
     * Reads the log file size counter for each name in setObj and returns a table of name to
     * Double, with negative readings stored as -5. A local agent reads the counters directly,
     * while an agentless one with isPerfmon set reads them from targetHost after resolving a
     * NetBIOS name. Exceptions are printed, and whatever was stored so far is returned.
     */
    public Hashtable getLogFile(String setObj[]){
              double[][] counterVals = null;
              Hashtable logFileTab = new Hashtable();
              try{

              // If neither branch applies, counterVals stays null and the test is stopped below.
              if (!meAgentless) {
                    if (egPerfUtil == null)
                        egPerfUtil = new EgJNIUtil();

                    counterVals = egPerfUtil.getCounterValue(counterObj,setObj,counterNames);

              } else if (isPerfmon){
                    checkNbt();
                    // Without a NetBIOS name, an error message is set, the test stops and an empty
                    // table is returned.
                    if(nbtName == null) {
                        errorMsg = "Failed to get the NETBios name for  " + reportingName;
                        setErrorMessage(errorMsg);
                        stopTest();
                        return logFileTab;
                    }
                    if (egPerfUtil == null){
                        EgJNIUtil.isHostAvailable(nbtName);
                        egPerfUtil = new EgJNIUtil();
                    }

                    counterVals = egPerfUtil.getCounterValue(counterObj,setObj,counterNames,targetHost,"perfmon");
              }
              // Missing counter data stops the test and returns an empty table.
              if(counterVals == null || counterVals.length == 0) {
		   stopTest();
                   return logFileTab;
                }
                int len = counterVals.length;
                double counterStats   = 0;
                String instName = "";
                Double counterData = null;

                // Row j of the result belongs to setObj[j]; the loop runs over the result rows, so
                // setObj must be at least as long.
                for (int j = 0; j < len; j++){
                     instName = setObj[j];
                     counterStats = counterVals[j][0];
                     counterData = (counterStats < 0) ? new Double(-5) : new Double(counterStats);
                     logFileTab.put(instName,counterData);
                }

		}catch(Exception e){
                    System.out.println("[MsSqlSpaceTest] Exception occured while calling getLogFile " + e);
               }
              return logFileTab;
	}

	/**
	 * Stops and drops the counter reader so the next getLogFile builds a new one, and clears
	 * instanceName.
	 */
	public void stopTest(){
		if(egPerfUtil != null)
		    egPerfUtil.stop();
		egPerfUtil = null;
                instanceName = null;
	}


	/*
	* MAIN FUNCTION
	*/
	public static void main(String[] args)
	{
		// Runs one collection with an empty class table.
		new MsSqlSpaceTest(args).computeMeasures(new Hashtable());
	}
}
