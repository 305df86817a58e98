/*
 * Collects SQL Server database activity counters and reports them either as one aggregate row or
 * as one row per database instance. The counters are active transactions, transaction and
 * replication rates, pending replication transactions, data file size, log flush waits and write
 * transactions. The constructor chooses the source once: Windows performance counters, read
 * locally or from a remote host by NetBIOS name, or else a JDBC query on
 * sys.dm_os_performance_counters through connection settings prepared in the constructor. Each
 * computeMeasures call rediscovers instances when needed, reads and normalizes values, and hands
 * them to addNewMeasure. Between calls it keeps the instance list, the previous instance set, the
 * raw SQL samples used for rates, and the label tables that keep per-database names stable.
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This test monitors the database activity on a Microsoft SQL Server database.
 */

public class MsSqlDatabaseTest extends GenericTest
{

   /**
    * Counter reader for the main read in each cycle. It is created lazily, and returnDefaults,
    * stopTest or a change in the instance set stop and replace it.
    */
   EgJNIUtil egPerfUtil = null;
   /**
    * Default perfmon object. It is used when no named instance is configured, and as a fallback
    * when discovery on the named-instance object returns null.
    */
   private static String obj = "SQLServer:Databases";
   /**
    * Object name actually queried. Each perfmon cycle rebuilds it from instanceName, unless
    * discovery has already switched it to the fallback object (discovered is true).
    */
   public String realobj = obj;
   public boolean discovered = false;
   private String instanceName = "default";
    private static final String firstobj = "MSSQL$";
    private static final String restobj = ":Databases";
   
   /**
    * The order here fixes the column index in every counter row: 0 active transactions, 1
    * transactions/sec, 2 replication rate, 3 pending replication transactions, 4 data file size, 5
    * log flush waits, 6 write transactions. The SQL path uses the same slot positions.
    */
   private static final String [] counters = {
			"Active Transactions",
			"Transactions/sec",
			"Repl. Trans. Rate",
			"Repl. Pending Xacts",
			"Data File(s) Size (KB)",
			"Log Flush Waits/sec",
            "Write Transactions/sec"
};

   /**
    * Only the aggregate instance is listed, so the fast aggregate path reads a single row when the
    * server exposes a total.
    */
   private static final String[] instances  = {
			"_Total"};

   /**
    * Only Active Transactions is read per database in the aggregate path, so the total row's value
    * can be replaced by a sum over the individual databases.
    */
   private static final String [] buggyCounter = {
			"Active Transactions"};
   boolean discoverInstances = false;
  boolean doesTotalExist = false;

/**
 * Instance names from the latest discovery. Row j of any counter result read with this array
 * belongs to ins1[j].
 */
public String[] ins1 = null;

   // no. of measures
   private static final int numMeasures = 6;

   public boolean reportIndividuals = false;

   /**
    * instPrev and instCurr are compared each cycle. Any difference in the instance set restarts
    * both counter readers.
    */
   private ArrayList instPrev = new ArrayList();
   private ArrayList instCurr = new ArrayList();

   EgJNIUtil ddUtil = null;

    /**
     * Full counter rows for the discovered instances, filled by runDD only in aggregate mode.
     */
    public double [] [] ddResults;
  /**
   * Written in place of negative aggregate readings. The constructor changes it to -5 for passive
   * tests.
   */
  private  int defValue = -1;

    /**
     * Maps instance name to its Active Transactions value. Perfmon cycles rebuild it, and freeTest
     * clears it.
     */
    public Hashtable activeTransMap = new Hashtable();

    private String user = "";
   private String passwd = "";
   private String instance = "";
   private String domain = "";
   private String ssl="false";
   private boolean isNTLMv2 = false;
   private  String useoption = "";
   private boolean usePerfmon = true;
   private Properties infoProperties;
   /**
    * Raw per-instance lists from the previous SQL cycle. Rate columns are computed as the
    * difference against this snapshot.
    */
   private Hashtable prevHash = new Hashtable();

   /**
    * These three flags make the server version check and its log message happen once. A null or
    * empty version result leaves validCheckDone false, so the check is retried on the next cycle.
    */
   private boolean isvalidTest = false;
   private boolean validCheckDone = false;
   private boolean isMessageLogged = false;
   /**
    * The Azure check runs until a non-empty version string is seen. cloudInstanceName then holds
    * the instance parsed from a counter row.
    */
   private boolean isCloudAzureDbCheck = true;
   private boolean isCloudAzureDb = false;
   private String cloudInstanceName = "default";

   private int timeoutSecs = 120;
  /**
   * infoCaseHash maps a lower-cased instance name to every spelling seen. infoCaseList holds the
   * labels already handed out, so names that differ only in case get distinct labels.
   */
  private Hashtable infoCaseHash = new Hashtable();
   private ArrayList infoCaseList = new ArrayList();

   /**
    * Reads all counters for the discovered instances into ddResults, using the remote form with
    * the NetBIOS name when isPerfmon is set. It leaves ddResults null when there are no instances
    * or when per-instance reporting is on.
    */
   private void runDD(){
   	  if ( ins1 == null || ins1.length == 0 )
          {
		ddResults = null;
		return;
          }
	if (reportIndividuals == true)
	{
		ddResults = null;
		return;
          }
      if ( isPerfmon ) {
		ddResults = ddUtil.getCounterValue (realobj, ins1, counters,nbtName,"perfmon");
        } else {
		ddResults = ddUtil.getCounterValue (realobj, ins1, counters);
	}

    }

   /**
    * Constructor: It takes in the arguments and assigns them local to this
    * class.
    */
   public MsSqlDatabaseTest(String[] args)
   {
      super(args);

       setMeasureCount( measureCount );
       instance = getValueForParam ("instance");

       // A named instance switches the perfmon object to the MSSQL$ prefix, the instance name and
       // the :Databases suffix. Both fixed parts go through getPerfmonObject, so instance SALES
       // yields the converted form of MSSQL$SALES:Databases.
       if(instance != null && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none")){
    	   instanceName = instance;
    	   realobj = EgLangInfo.getPerfmonObject("MSSQL$")+instanceName+EgLangInfo.getPerfmonObject(":Databases");
       }

      user = getValueForParam ("user");
      passwd = getValueForParam ("password");
      domain = getValueForParam("domain");
      ssl = getValueForParam("ssl");
      portNo = getValueForParam("port");
      String details = getValueForParam ("details");
      String usePerfmonValue = getValueForParam ( "usePerfmon" );

	   // The values NULL and none, in any case, are treated the same as a missing parameter and
	   // become blank strings.
	   if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
       {
		user = "";
          }
      if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")){
		passwd = "";
          }
      if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")){
		instance = "";
          }
      if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")){
		domain = "";
          }
      // Only an explicit false or no turns perfmon off. A missing value or any other text keeps
      // the default of true.
      if(usePerfmonValue != null && (usePerfmonValue.trim().equalsIgnoreCase("false") || usePerfmonValue.trim().equalsIgnoreCase("no")))
      {
          usePerfmon = false;
      }

      // Any value other than true or yes selects aggregate reporting.
      if (details.equalsIgnoreCase("true") || details.equalsIgnoreCase("yes"))
      {
		reportIndividuals = true;
      }
	else
      {
		reportIndividuals = false;
		}

      // true, yes and y all enable NTLMv2, with surrounding whitespace ignored.
      String ntlmValue = getValueForParam ("isntlmv2");
      if ( (ntlmValue != null) && (ntlmValue.trim().equalsIgnoreCase("true") || ntlmValue.trim().equalsIgnoreCase("yes") || ntlmValue.trim().equalsIgnoreCase("y")) )
      	{
		isNTLMv2 = true;
		}
	else
            {
		isNTLMv2 = false;
            }
      // The values y and yes are turned into true. Any other value is passed on to the connection
      // unchanged.
      if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))){
		ssl = "true";
      }
      // Missing, NULL, none and non-numeric values all fall back to 120 seconds. For example, "45"
      // gives 45 and "abc" gives 120.
      String timeoutValue = getValueForParam ("timeout(seconds)");
		if (timeoutValue == null || timeoutValue.equalsIgnoreCase("NULL") || timeoutValue.equalsIgnoreCase("none")){
			timeoutValue = "120";
  		}
		try{
			timeoutSecs = Integer.parseInt(timeoutValue);
		}
		catch(Exception e){
			timeoutSecs = 120;
		}
      // Perfmon is kept only for a Windows target. Agentless monitoring judges this by the alos
      // parameter, local monitoring by the os.name property. Any value that does not start with
      // WIN switches to the SQL path.
      if(usePerfmon){
    	  if(meAgentless){
    		  String alosParam = getValueForParam ("alos");    		  
    		  if (alosParam!=null){
    			  alos = alosParam.trim().toUpperCase();
    		  }

    		  System.out.println (entity + " meAgentless:"+meAgentless+"alos::"+alos);
    		  if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")){
    			  usePerfmon = false;
    			  System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
    		   }
    	  }
    	  else{
    		  String osName = System.getProperty("os.name");    		 
    		  if(osName!= null)osName = osName.trim().toUpperCase();
    		  System.out.println(entity+" meAgentless:"+meAgentless+"osName::"+osName);
    		  if(!osName.startsWith("WIN")){
    			  usePerfmon = false;
    			  System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
    		   }   		  
    	  }
    	  
      }
      
      // The SQL path resolves the host and sets up the connection once here. useoption and
      // infoProperties are stored and reused by every later getConnection and version call.
      if(!usePerfmon){

    	   targetHost = IPV6Helper.getValidIPAddress(targetHost);
	  
	   	  useoption = ConnectionManager.establishConnection(entity,targetHost,user, passwd, instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
			infoProperties = ConnectionManager.getProperties(user, passwd, domain,isNTLMv2);	   	  
      }
      // Local perfmon discovers instances at construction. Remote perfmon discovers them during
      // each cycle, after the NetBIOS name has been resolved.
      if ( usePerfmon && !meAgentless )
      {
		discoverInstances();
      }
		if (isPassive)
 		defValue = -5;

	}

   /* discover instances on this server
    */
   private void discoverInstances()
   {
     // Local discovery. If the named-instance object returns null and no fallback was found
     // earlier, it retries the default object, and on success it switches realobj and sets
     // discovered so later cycles keep that object. doesTotalExist is reset and set only when
     // instances were found, so an empty result leaves the previous value in place.
     ins1 = EgJNIUtil.discoverInstances(realobj);
     discoverInstances = false;
        String perfmonInstance = EgLangInfo.getPerfmonInstance( "_Total" );
        if ( (ins1==null) && !discovered && !(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none")))	
        {
				ins1 = EgJNIUtil.discoverInstances(obj);
				if ( (ins1 != null) && (ins1.length > 0) ) {
					realobj = obj;
					discovered = true;	
				}				
    	}
      if ( (ins1 != null) && (ins1.length > 0) ) {
         discoverInstances = true;
		         doesTotalExist = false;
        	 for ( int i = 0; i < ins1.length; i++ )
         {
		// The total instance name comes from getPerfmonInstance, and the comparison ignores case.
		// The loop stops at the first match.
		if ( ins1 [ i ].equalsIgnoreCase(perfmonInstance) )
		{
        	doesTotalExist = true;
		return;
		}
	}

}

   }

   /**
    * Remote discovery against a host through PDH, with the same fallback and total detection as
    * the local form. A null host leaves ins1 and both flags untouched.
    */
   private void discoverInstances(String host)
   {
	if ( host != null ) {
   		ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj,host);	
   		discoverInstances = false;
   		if ( (ins1==null) && !discovered && !(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none")))   	
   		{   		
			ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(obj,host);
			if ( (ins1 != null) && (ins1.length > 0) ) {
				realobj = obj;			
				discovered = true;  
   			}      		     
    	}
      	if ( (ins1 != null) && (ins1.length > 0) ) {
         discoverInstances = true;
		         doesTotalExist = false;
        	 for ( int i = 0; i < ins1.length; i++ )
         {
		if ( ins1 [ i ].equalsIgnoreCase(EgLangInfo.getPerfmonInstance( "_Total" ) ) )
		{
        	doesTotalExist = true;
		return;
		}
	}

}
}
   }
   /**
    * Stops the utility objects and replaces them with fresh ones after a failed collection.
    */
   private void returnDefaults( )
   {
    	   // Stops and recreates both readers, checks the remote host again when isPerfmon is set,
    	   // and clears doesTotalExist so the next cycle runs discovery again.
    	   if ( egPerfUtil != null ) {
			egPerfUtil.stop( );
		   }
		   egPerfUtil = null;
		if ( ddUtil != null )
		    ddUtil.stop( );
		ddUtil = null;

	egPerfUtil = new EgJNIUtil();
	ddUtil = new EgJNIUtil();

      if (isPerfmon && nbtName != null)
      	{
		EgJNIUtil.isHostAvailable(nbtName);
		}
		doesTotalExist = false;

   }

   /**
    * Clears only per-cycle results. instPrev, prevHash and the label tables persist.
    */
   public void freeTest()
   {
    activeTransMap = new Hashtable();
     instCurr = new ArrayList();
     ddResults = null;
   }

   /**
    * Collects the database counters.
    */
   public void computeMeasures( Hashtable measureHash )
   {
	debugComputeMeasures (measureHash, false);
   }

   /**
    * The perfmon aggregate path with a total row reads that row and replaces active transactions
    * with a per-database sum. Other perfmon cases read every instance and then either sum the rows
    * or keep them per instance. The SQL path queries the DMV and derives rates from prevHash.
    * Per-instance rows collect in outMeasList and are labelled at the end.
    */
   public void debugComputeMeasures( Hashtable measureHash, boolean writeLog )
   {
      boolean discoveryDone = false;
	ResultSet resultSet = null;
	Statement stmt = null;
	ArrayList  outMeasList = new ArrayList();

	 if ( usePerfmon )
	 {
		  activeTransMap = new Hashtable();
		  // Unless discovery switched to the fallback object, realobj is recomputed each cycle the
		  // same way as in the constructor.
		  if(!(discovered)){
			  if(!(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none"))){
				   realobj = EgLangInfo.getPerfmonObject("MSSQL$")+instanceName+EgLangInfo.getPerfmonObject(":Databases");
			  }
			  else{
				  realobj = obj;
			  }
		  }
		if ( isPerfmon )
	 	{
		   // checkNbt must yield a NetBIOS name before remote reads. If it fails, the readers are
		   // reset and this cycle is skipped.
		   checkNbt();
		   if ( nbtName == null )
		   {
			  errorMsg = "MsSqlDatabaseTest: Failed to get the NETBios name for  " + targetHost;
			  setErrorMessage(errorMsg);
			  returnDefaults();
			  return;
	       }
			// Readers are created lazily on the first cycle and after stopTest has cleared them.
			if ( egPerfUtil == null ) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
				ddUtil = new EgJNIUtil();
			}
	   }
		else if(!meAgentless)
		{
			if ( egPerfUtil == null ) {
				egPerfUtil = new EgJNIUtil();
				}
				if ( ddUtil == null ) {
					ddUtil = new EgJNIUtil();
				}
	      }
		 // Per-instance mode clears doesTotalExist so discovery runs every cycle and picks up
		 // added or dropped databases.
		 if (reportIndividuals == true)
		 {
        	doesTotalExist = false;
		} 	
   	 // Discovery runs here in per-instance mode or while no total row is known. discoveryDone
   	 // keeps the later branch from discovering a second time.
   	 if (reportIndividuals == true || !doesTotalExist)
        {
	    /* reinitialize variables */
	    if ( isPerfmon )
	    {
		   discoverInstances(nbtName);
		   } else if(!meAgentless){
			   discoverInstances();
		   }
		   discoveryDone = true;
        }

	 if (reportIndividuals == false && doesTotalExist)
	 {
		double measureValues[][] = null;
		if ( isPerfmon ) {
			measureValues = egPerfUtil.getCounterValue(realobj, instances, counters,nbtName,"perfmon");
		}else if(!meAgentless){
			measureValues = egPerfUtil.getCounterValue(realobj, instances, counters);
		}
		// A failed read resets the readers and skips the cycle. The next cycle rediscovers because
		// doesTotalExist was cleared.
		if ( measureValues == null )
   	     {
          		returnDefaults();
        		return;
		   }else{
			   ArrayList measures = new ArrayList ( );

			// checkLength turns any value at or above 999999999999999.0 into -5, before and again
			// after the summation.
			measureValues[0][0] = checkLength(measureValues[0][0]);
			measureValues[0][1] = checkLength(measureValues[0][1]);
			measureValues[0][2] = checkLength(measureValues[0][2]);
			measureValues[0][3] = checkLength(measureValues[0][3]);
			measureValues[0][4] = checkLength(measureValues[0][4]);
			measureValues[0][5] = checkLength(measureValues[0][5]);
            measureValues[0][6] = checkLength(measureValues[0][6]);


			if ( measureValues[0][0] < 0 )
				measureValues[0][0] = defValue;
			else if ( measureValues[0][1] < 0 )
				measureValues[0][1] = defValue;
			else if ( measureValues[0][2] < 0 )
				measureValues[0][2] = defValue;
			else if ( measureValues[0][3] < 0 )
				measureValues[0][3] = defValue;
			else if ( measureValues[0][4] < 0 )
				measureValues[0][4] = defValue;
                  else if ( measureValues[0][4] > 0)
                        {
	 			 // Converts KB to MB; for example, 5120 KB becomes 5.
	 			 measureValues[0][4] = measureValues[0][4]/1024;
			  }
			else if ( measureValues[0][5] < 0 )
				measureValues[0][5] = defValue;

			/* Sum the Active Transactions of the individual instances */
			EgJNIUtil instUtil = new EgJNIUtil();
                String [ ] localInstanceList = null;
                // Agent-based monitoring lists instances locally. Agentless remote perfmon lists
                // them on targetHost through PDH.
                if ( !meAgentless ) {
                    localInstanceList = EgJNIUtil.discoverInstances(realobj);
                } else if ( isPerfmon ) {
			localInstanceList = EgJNIUtil.discoverPdhInstancesWithTotal(realobj,targetHost);
			}
               if ( (localInstanceList != null) && (localInstanceList.length > 0) ) {
                   double[][] instMValues = null;
                   if ( isPerfmon )
					  instMValues = instUtil.getCounterValue(realobj, localInstanceList, buggyCounter,nbtName,"perfmon");
				   else if(!meAgentless)
					  instMValues = instUtil.getCounterValue(realobj, localInstanceList, buggyCounter);
                   if ( instMValues != null ) {
                       double val = 0;
                       boolean bFlag = false;
											 String perfmonInstance = EgLangInfo.getPerfmonInstance( "_Total" );
                       for ( int i = 0; i < localInstanceList.length; i++ ) {
						   if (!(localInstanceList[i].equalsIgnoreCase(perfmonInstance))) {
                           	if ( instMValues[i][0] >= 0 ) {
									bFlag = true;
                               	val = val + instMValues[i][0];
		      			        activeTransMap.put( localInstanceList [i] , new Double( instMValues [i] [0] ) );
                           	}
				       	}
                       }
                       if ( bFlag )
                           measureValues[0][0] = val;
                   }
               } 
		// The helper reader is created and stopped within each cycle, so it holds no state between
		// calls.
		instUtil.stop();

			measureValues[0][0] = checkLength(measureValues[0][0]);
			measureValues[0][1] = checkLength(measureValues[0][1]);
			measureValues[0][2] = checkLength(measureValues[0][2]);
			measureValues[0][3] = checkLength(measureValues[0][3]);
			measureValues[0][4] = checkLength(measureValues[0][4]);
			measureValues[0][5] = checkLength(measureValues[0][5]);
			measureValues[0][6] = checkLength(measureValues[0][6]);


		measures.add(new Double(measureValues[0][0]));
		measures.add(new Double(measureValues[0][1]));
		measures.add(new Double(measureValues[0][2]));
                // Pending replication transactions at or above Integer.MAX_VALUE are reported as
                // -5.
                if (measureValues[0][3] >= 2147483647 )
                {
                       measureValues[0][3] = -5;
                 }
		measures.add(new Double(measureValues[0][3]));
		measures.add(new Double(measureValues[0][4]));
		measures.add(new Double(measureValues[0][5]));
        // The seventh value, write transactions, is added only when the test is set up for more
        // than six measures.
        if (measureCount > 6)
        {
            if ( measureValues[0][6] < 0 )
                measureValues[0][6] = defValue;
          measures.add(new Double(measureValues[0][6]));
        }
		addNewMeasure(measures);
        runDD();
        return;
	}   
    }
    else if ( discoveryDone == false )	
   {
  	    if (isPerfmon)
	    {
		   discoverInstances(nbtName);
	    } else if (!meAgentless){
		    discoverInstances();
	    }
	}
        // With no instances, aggregate mode resets the readers. Both lists are cleared so the next
        // non-empty discovery counts as a change.
        if ( ins1 == null || ins1.length == 0 )
      {
          if (reportIndividuals == false)
          {
		      returnDefaults();
          }
		    instCurr = new ArrayList();
			  instPrev = new ArrayList();
        return;
      }
      instCurr = new ArrayList();
      // instCurr is filled only when discovery found no total row. Otherwise it stays empty for
      // this cycle.
      if ( (doesTotalExist == false) && (ins1 != null) && (ins1.length > 0 ) )
      {
		  for ( int i = 0; i < ins1.length; i++ )
		  {
			instCurr.add ( ins1 [i] );
          }
	}
      // Membership is compared in both directions, so order and duplicates do not matter. For
      // example, [a,b] against [b,a] keeps the readers, but [a,b] against [a,b,c] restarts them.
      if ( !instPrev.containsAll(instCurr) || !instCurr.containsAll(instPrev) )
      {
		  if(egPerfUtil != null)
			  egPerfUtil.stop();
		  if(ddUtil != null)  
			  ddUtil.stop();
	
  		 egPerfUtil = new EgJNIUtil();
	  	
		 ddUtil = new EgJNIUtil();
        
        if (isPerfmon)
        	{
			EgJNIUtil.isHostAvailable(nbtName);
			}
			instPrev = (ArrayList)instCurr.clone();
	  }
 	// Reads all seven counters for every discovered instance. Row j matches ins1[j].
 	double measureValues[][] = null;
			if ( isPerfmon ) {
				measureValues = egPerfUtil.getCounterValue(realobj, ins1, counters,nbtName,"perfmon");
			}else if(!meAgentless){
				measureValues = egPerfUtil.getCounterValue(realobj, ins1, counters);
			}

     // A null read resets the readers only in aggregate mode. Per-instance mode just skips this
     // cycle.
     if ( measureValues == null )
     {
			if ( reportIndividuals == false )
				returnDefaults();
			return;
     }

       String perfmonInstance = EgLangInfo.getPerfmonInstance( "_Total" );

      if (reportIndividuals == false)
      {
	 	  // Each counter is summed across instances, skipping the total row and any value of 0 or
	 	  // less. For example, transactions/sec readings of 4, 0 and 6 give 10. Column 0 values
	 	  // are also stored in activeTransMap.
	 	  double [] tmpValues = new double [counters.length];
	    for ( int k = 0; k < tmpValues.length; k++ )
	    {
			  tmpValues[k] = 0;
		      for ( int j = 0; j < ins1.length; j++ )
		      {

				   	if(ins1 [j].equalsIgnoreCase(perfmonInstance)){continue;}
					if ( measureValues [j] [k] <= 0 )
					{
				            continue;
	    			}
				    if (k==0){
					activeTransMap.put( ins1 [j] , new Double( measureValues [j] [k] ) );
					}
					tmpValues [k] = tmpValues [k] +  measureValues [j] [k];
			 }   
		}
		ArrayList measures = new ArrayList ( );

		tmpValues[0] = checkLength(tmpValues[0]);
		tmpValues[1] = checkLength(tmpValues[1]);
		tmpValues[2] = checkLength(tmpValues[2]);
		tmpValues[3] = checkLength(tmpValues[3]);
		tmpValues[4] = checkLength(tmpValues[4]);
		tmpValues[5] = checkLength(tmpValues[5]);
        tmpValues[6] = checkLength(tmpValues[6]);


		if ( tmpValues[0] < 0 )
		    tmpValues[0] = defValue;
		else if ( tmpValues[1] < 0 )
		    tmpValues[1] = defValue;
		else if ( tmpValues[2] < 0 )
			tmpValues[2] = defValue;
		else if ( tmpValues[3] < 0 )
			tmpValues[3] = defValue;
		else if ( tmpValues[4] < 0 )
			tmpValues[4] = defValue;
                else if ( tmpValues[4] > 0)
                {
                      tmpValues[4] = tmpValues[4]/1024;
                }
		else if ( tmpValues[5] < 0 )
			tmpValues[5] = defValue;


		measures.add ( new Double(tmpValues[0])  );
		measures.add ( new Double(tmpValues[1])  );
		measures.add ( new Double(tmpValues[2])  );
                if (tmpValues[3] >= 2147483647 )
                {
                       tmpValues[3] = -5;
                }
		measures.add ( new Double(tmpValues[3])  );
		measures.add ( new Double(tmpValues[4])  );
		measures.add ( new Double(tmpValues[5])  );
       if (measureCount > 6)
        {
            if ( tmpValues[6] < 0 )
                tmpValues[6] = defValue;
          measures.add(new Double(tmpValues[6]));
        }
		addNewMeasure (measures);
      	runDD();
      }
            else
         {
		// One row per instance, excluding the total row. Negatives become -5, column 4 is
		// converted to MB, and column 3 is capped. measureCount must not exceed the seven columns
		// of a row.
		for ( int j = 0; j < ins1.length; j++ )
		{
			if(ins1 [j].equalsIgnoreCase(perfmonInstance)){continue;}
			ArrayList measList = new ArrayList ( );
			for ( int k = 0; k < measureCount; k++ ) {
				measureValues [j] [k] = checkLength(measureValues [j] [k]);
				if ( measureValues [j] [k] < 0 ) {
					measureValues [j] [k] = -5;
	    			}
			if ( k == 4 ){
				if ( measureValues [j] [k] > 0)
					measureValues [j] [k] = measureValues [j] [k]/1024;
			}
                if ( k == 3 && measureValues [j] [k] >= 2147483647l ) {
							measureValues [j] [k] = -5;
                      }
				measList.add ( new Double(measureValues [j] [k]) );
	    }
			// Each entry has the shape [instance name, value list], which the labelling loop below
			// reads.
			ArrayList instanceMias = new ArrayList();
			instanceMias.add ( ins1 [ j ] );
			instanceMias.add ( measList );
			outMeasList.add ( instanceMias );

	}
      }
      }
  else
  {
     if ( !validCheckDone ) {
			ArrayList versionList = ConnectionManager.checkVersion(entity,targetHost,useoption, infoProperties,debug,timeoutSecs);				
			if((versionList == null) || (versionList.size()<=0)){
				return;
			}
			validCheckDone = true;
			String versionValue = (String)versionList.get(0);
			// Only a first element equal to "1" marks the server as supported. Any other result
			// fixes isvalidTest as false for the rest of the test.
			if(versionValue.equalsIgnoreCase("1")){
				isvalidTest = true;
			}
		}		
		// For an unsupported server, the message is logged once and every cycle returns here after
		// setting isNewDynamicInfoTest.
		if(!isvalidTest){
			if(!isMessageLogged){
				isMessageLogged = true;
				logToErrorFile("Info :"," MsSqlDatabaseTest support from MsSql server 2005 onwards ",targetHost);
			}
			isNewDynamicInfoTest = true;
			return; 
		}
      	Connection conn = null;
      	// A new connection is opened each cycle from the settings stored by the constructor, and
      	// the finally block closes it.
      	conn = ConnectionManager.getConnection(entity,targetHost,useoption, infoProperties,debug,timeoutSecs);
		if(conn == null){
			logToErrorFile("ERROR:",entity," connection is null for targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : "+ instance);
			return;
		}
      	try{
               stmt = conn.createStatement();
    		}catch(Exception e){
				logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : "+ instance,e.toString());
				closeStmt(stmt);
				closeConn(conn);
				e.printStackTrace();
    			return;
    		}

			// Check whether its a cloud database and run a dummy query to get the instance name.

			if(isCloudAzureDbCheck){
				HashMap versionMap = ConnectionManager.getVersion(entity,targetHost,useoption, infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
				if(versionMap != null && versionMap.size()>0 &&  versionMap.containsKey("versionString")){
					String versionString = (String)versionMap.get("versionString");
					if(versionString != null && versionString.trim().length()>0){
						if(versionString.toUpperCase().indexOf("AZURE")>-1){

							String azureQuery = "select top 1 * from sys.dm_os_performance_counters";
							try{
								resultSet = stmt.executeQuery(azureQuery);
							while(resultSet.next()){
								cloudInstanceName = findInstance(resultSet.getString(1));
							}
							closeRs(resultSet);
						}catch(SQLException sqle){
								sqle.printStackTrace();
								closeRs(resultSet);
								closeStmt(stmt);
								closeConn(conn);
								return;
						}
							isCloudAzureDb = true;
						}
						isCloudAzureDbCheck = false;
					}
				}				
			}

			// If it is a cloud db format the query with right instance name.

			String query = "";
			// Both queries ask for the same seven counters under either the named-instance object
			// or the default object. The instance name is escaped before it is placed into the
			// literal.
			if(isCloudAzureDb){
				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where "
						+ "counter_name in ('Active Transactions','Transactions/sec','Repl. Trans. Rate','Repl. Pending Xacts','Data File(s) Size (KB)','Log Flush Waits/sec','Write Transactions/sec')"
						+ " and object_name in ('MSSQL$"+escapeLiteral(cloudInstanceName)+":Databases','SQLServer:Databases')";

			}else{
				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where "
						+ "counter_name in ('Active Transactions','Transactions/sec','Repl. Trans. Rate','Repl. Pending Xacts','Data File(s) Size (KB)','Log Flush Waits/sec','Write Transactions/sec')"
						+ " and object_name in ('MSSQL$"+escapeLiteral(instance)+":Databases','SQLServer:Databases')";
			}
			try{
		         resultSet = stmt.executeQuery(query);
				// Maps instance name to a seven-slot list. Every slot starts at -5 and is filled
				// as rows arrive, so the order of the result rows does not matter.
				Hashtable allValHash = new Hashtable();
				while(resultSet.next()){	
					String counterName = resultSet.getString(2).trim();
					String allInstanceName = resultSet.getString(3).trim();
					ArrayList instValues = (ArrayList)allValHash.get(allInstanceName);
					if(instValues == null){
						double valueTemp = 0;
						ArrayList tempList = new ArrayList();
						tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));						
						if( counterName.equalsIgnoreCase("Active Transactions")){
							valueTemp = checkLength(resultSet.getDouble(4));
							tempList.set(0,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Transactions/sec")){
							valueTemp = checkLength(resultSet.getDouble(4));
							tempList.set(1,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Repl. Trans. Rate")){
							valueTemp = checkLength(resultSet.getDouble(4));
							tempList.set(2,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Repl. Pending Xacts")){
							valueTemp = checkLength(resultSet.getDouble(4));
							tempList.set(3,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Data File(s) Size (KB)")){
							valueTemp = checkLength(resultSet.getDouble(4));
							// Data file size is stored in MB, so 2048 KB becomes 2.
							if(valueTemp >0)
								valueTemp = valueTemp /1024;
							tempList.set(4,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Log Flush Waits/sec")){
							valueTemp = checkLength(resultSet.getDouble(4));
							tempList.set(5,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Write Transactions/sec")){
                            valueTemp = checkLength(resultSet.getDouble(4));
                            tempList.set(6,new Double(valueTemp));
                        }

						allValHash.put(allInstanceName,tempList);
					}else{
						if( counterName.equalsIgnoreCase("Active Transactions")){
							double valueTemp = checkLength(resultSet.getDouble(4));
							instValues.set(0,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Transactions/sec")){
							double valueTemp = checkLength(resultSet.getDouble(4));
							instValues.set(1,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Repl. Trans. Rate")){
							double valueTemp = checkLength(resultSet.getDouble(4));
							instValues.set(2,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Repl. Pending Xacts")){
							double valueTemp = checkLength(resultSet.getDouble(4));
							instValues.set(3,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Data File(s) Size (KB)")){
							double valueTemp = checkLength(resultSet.getDouble(4));
							if(valueTemp >0)
								valueTemp = valueTemp /1024;
							instValues.set(4,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Log Flush Waits/sec")){
							double valueTemp = checkLength(resultSet.getDouble(4));
							instValues.set(5,new Double(valueTemp));
						}else if(counterName.equalsIgnoreCase("Write Transactions/sec")){
                            double valueTemp = checkLength(resultSet.getDouble(4));
                            instValues.set(6,new Double(valueTemp));
                        }
						allValHash.put(allInstanceName,instValues);
					}
				}
				closeRs(resultSet);
				closeStmt(stmt);
				closeConn(conn);
				if(allValHash != null && allValHash.size()>0){
					Enumeration valEnum = allValHash.keys();
					while( valEnum.hasMoreElements() ){
						String temp = (String)valEnum.nextElement();
						// Per-instance mode skips the row named _Total, and aggregate mode keeps
						// only that row. The name is compared literally here, not through
						// getPerfmonInstance.
						if(reportIndividuals ? temp.equalsIgnoreCase("_Total") : !(temp.equalsIgnoreCase("_Total"))) { continue; } 
						// On the first cycle no previous sample exists, so every kept instance
						// reports -5 in all columns. Later, an instance that is absent from
						// prevHash reports nothing for that cycle.
						if(prevHash != null && prevHash.size()>0){
							ArrayList prevList = (ArrayList)prevHash.get(temp);
							ArrayList currList = (ArrayList)allValHash.get(temp);
							if(prevList != null && currList != null){
								// Columns 1, 2, 5 and 6 are cumulative counters, turned into
								// per-second rates by getDiff. Columns 0, 3 and 4 are reported as
								// current values.
								double transCurrVal = ((Double)currList.get(1)).doubleValue();								
								double replRateCurrVal = ((Double)currList.get(2)).doubleValue();								
								double logFlushWaitCurrVal = ((Double)currList.get(5)).doubleValue();								
								double writeTransCurrVal = ((Double)currList.get(6)).doubleValue();								
								
								double transPrevVal = ((Double)prevList.get(1)).doubleValue();						
								double replRatePrevVal = ((Double)prevList.get(2)).doubleValue();						
								double logFlushWaitPrevVal = ((Double)prevList.get(5)).doubleValue();						
                                double writeTransPrevVal = ((Double)prevList.get(6)).doubleValue();											
																				
								double transCountVal = -5;
   								double replRateCountVal = -5;
   								double logFLushWaitCountVal = -5;
								double writeTransactionCountVal = -5;								
								
								transCountVal = getDiff(transCurrVal,transPrevVal);
								replRateCountVal = getDiff(replRateCurrVal,replRatePrevVal);
								logFLushWaitCountVal = getDiff(logFlushWaitCurrVal,logFlushWaitPrevVal);
								writeTransactionCountVal = getDiff(writeTransCurrVal,writeTransPrevVal);								

								
								double currTransVal = ((Double)currList.get(0)).doubleValue();								
								double replPendingCurrVal = ((Double)currList.get(3)).doubleValue();								
								if ( replPendingCurrVal >= 2147483647 )
									replPendingCurrVal = -5;								
								double dbFileSizeCurrVal = ((Double)currList.get(4)).doubleValue();								

								if(transCountVal <0)
									transCountVal = -5;
								
								if(replRateCountVal <0)
									replRateCountVal = -5;
								
								if(logFLushWaitCountVal <0)
									logFLushWaitCountVal = -5;

                                if(writeTransactionCountVal <0)
                                    writeTransactionCountVal = -5;
								
								if(currTransVal <0)
									currTransVal = -5;
								
								if(dbFileSizeCurrVal <0)
									dbFileSizeCurrVal = -5;
								
								ArrayList tempList = new ArrayList();

								tempList.add(new Double(currTransVal));
								tempList.add(new Double(transCountVal));
								tempList.add(new Double(replRateCountVal));
								tempList.add(new Double(replPendingCurrVal));
								tempList.add(new Double(dbFileSizeCurrVal));
								tempList.add(new Double(logFLushWaitCountVal));
                                if(measureCount > 6)
                                {
                                    tempList.add(new Double(writeTransactionCountVal));
                                }

									if(reportIndividuals){
										ArrayList ar = new ArrayList();
										ar.add(temp);
										ar.add(tempList);
										outMeasList.add(ar);
									}else{
											addNewMeasure(tempList);
									}
							}							
						}else{
							ArrayList tempList = new ArrayList();
							tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));tempList.add(new Double(-5));
                            if(measureCount >6){
                                tempList.add(new Double(-5));
                            }
							if(reportIndividuals){
								ArrayList ar = new ArrayList();
								ar.add(temp);
								ar.add(tempList);
								outMeasList.add(ar);
							}else{

									addNewMeasure(tempList);

							}
						}	
					}
				}
				// Stores this cycle's raw values for the next diff. If an exception occurs before
				// this line, the old snapshot stays and the next cycle diffs against it.
				prevHash = (Hashtable)allValHash.clone();
			}
			catch(Exception e){
				logToErrorFile("Error :",entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : "+ instance,e.toString());				
				e.printStackTrace();
			}finally{
				closeRs(resultSet);
				closeStmt(stmt);
				closeConn(conn);
			}
	  }

	  // Gives each instance name a stable label across cycles. For example, Master is labelled
	  // Master, and a later master becomes master__Copy1, which keeps matching later cycles
	  // through the prefix before its last "__".
	  if ( reportIndividuals ) {
		System.out.println("" + entity + ":outMeasList::"+outMeasList + " targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : "+ instance);
        if ( (outMeasList != null) && (outMeasList.size() > 0 ) )
        {
	      String ms = "";
          String addedCond = "";
          
            for(int i=0; i<outMeasList.size(); i++)
			{
				ArrayList  values = (ArrayList) outMeasList.get(i);
				String measDesc = (String) values.get(0);
				ArrayList dd_meas = (ArrayList) values.get(1);
				int loadNewInfo = 1;
				String measDescLwrCase = measDesc.toLowerCase();
			if ( (infoCaseList != null) && (infoCaseList.size() > 0) )
			 {
				for ( int tmpInt = 0; tmpInt < infoCaseList.size(); tmpInt++ )
				{
					String tmpStr = (String)infoCaseList.get( tmpInt );
					// A "__" entry matches the exact, case-sensitive prefix before the last "__", or whole.
					// Plain entries match by list membership.
					if ( (tmpStr.indexOf( "__" ) > -1) )
					{
						// The text before the last "__" of a stored label is compared
						// case-sensitively with the instance name, so master__Copy1 matches the
						// name master.
						String exactInfo = tmpStr.substring( 0, tmpStr.lastIndexOf( "__" ) );
						System.out.println( "exactInfo::" + exactInfo );	
						if ( measDesc.equals( exactInfo ) || measDesc.equals( tmpStr ) )
						{
							loadNewInfo = 0;
							ms = tmpStr;
							System.out.println(  entity + ":" + "Already available conditiion::" + tmpStr );		
							break;
						}
					}
					else if ( infoCaseList.contains( measDesc ) )
					{
						System.out.println(  entity + ":" + "Already available conditiion::" + measDesc );		
						loadNewInfo = 0;
						ms = measDesc;
						break;
					}
		     }
		    } 
			if ( loadNewInfo != 0 )
			{
				int cnt = 0;
				System.out.println(  entity + ":" + "measDesc is a new info::" + measDesc );
	     	     // The count of spellings already seen sets the suffix. A second spelling gets
	     	     // __Copy1, a third __Copy2.
	     	     if ( (infoCaseHash != null) && (infoCaseHash.size() > 0) )
				 {
					 if ( infoCaseHash.containsKey( measDescLwrCase ) )
					 {
					 	ArrayList infoList = (ArrayList)infoCaseHash.get( measDescLwrCase );
				     	cnt = infoList.size();
                        addedCond = measDesc + "__Copy"  + cnt;
				     	infoList.add( measDesc );
                     	infoCaseHash.put( measDescLwrCase, infoList );
	 				 	infoCaseList.add( addedCond );			
					 	ms = addedCond;
				    }
				 	else
				 	{
				 		ArrayList tmpList = new ArrayList();
				 	  	tmpList.add( measDesc );
                        infoCaseList.add( measDesc );
				 	 	infoCaseHash.put( measDescLwrCase, tmpList );
		     	 		ms = measDesc;
	 			   }
				}
				else
				{
					ArrayList tmpList = new ArrayList();
				 	tmpList.add( measDesc );
	                infoCaseList.add( measDesc );
				 	infoCaseHash.put( measDescLwrCase, tmpList );
		     	 	ms = measDesc;
				}
			}	
			System.out.println(  entity + ":" + "Passing measure INFO::" + ms + "::" + dd_meas  );
			addNewMeasure (ms,dd_meas);
		 }
		 System.out.println( entity + ":" + "infoCaseList::" + infoCaseList + " targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : " + instance);
		 System.out.println( entity + ":" + "infoCaseHash::" + infoCaseHash + " targetHost :" + targetHost + " reportingName :" + reportingName +" Port :" + portNo + " Instance : " + instance);
          
		}   
	  }
      
    }

	/* Doubles single quotes so the value can sit inside an SQL string literal. */
	private String escapeLiteral(String value){
		// For example, O'Neil becomes O''Neil. A null value is returned as null.
		if(value == null){
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Returns the text between the first $ and the first colon, trimmed, so MSSQL$SALES:Databases
	 * gives SALES. A name without $ gives an empty string, and null or blank input is returned
	 * unchanged. A colon must follow the $, or substring throws.
	 */
	private String findInstance(String perfmoninst){
		String testinst = perfmoninst;
		if(perfmoninst !=null && ( perfmoninst.trim().length()>0)){
			if(perfmoninst.indexOf("$")>-1){
				testinst = perfmoninst.substring(perfmoninst.indexOf("$")+1,perfmoninst.indexOf(":"));
				testinst = testinst.trim();
			}else{
				testinst = "";
			}
		}
		return testinst;
	}

	/**
	 * Turns two cumulative samples into a per-second rate. For example, a previous value of 100, a
	 * current value of 400 and 60 seconds since the last test give 5. A negative previous value or
	 * a counter that went down gives -5. With no elapsed time, the raw difference is returned.
	 */
	private double getDiff(double tempCurrent,double tempPrev){
		double tempCount = -5;
		if((tempPrev >=0)){
				 if((tempCurrent >= tempPrev)){
					 tempCount = tempCurrent - tempPrev;
					if(timeSinceLastTest > 0){
			  			tempCount = tempCount / timeSinceLastTest;
					}
				if(tempCount <0){
			  		 tempCount = -5;
				}
			}
		}
		return tempCount;
	 }

	/**
	 * Values at or above 999999999999999.0 become -5. All other values pass through unchanged,
	 * including negatives.
	 */
	private double checkLength(double val) {
		if ( val >= 999999999999999.0 )
			return -5;
		return val;
	}
   /**
    * Stops both readers and clears them. A later perfmon cycle creates new ones lazily.
    */
   public void stopTest()
   {
      	 if(egPerfUtil != null)
			 egPerfUtil.stop();
		 egPerfUtil = null;

	    if(ddUtil != null)
 			  ddUtil.stop();
    	ddUtil = null; 
   }


    /**
     * Close errors are ignored here and only printed in the two helpers below. Setting the
     * parameter to null affects only the local copy.
     */
    private void closeRs(ResultSet resultSet){
		if (resultSet != null) {
			try{
				resultSet.close();
				resultSet = null;
			}
			catch(Exception e){
			}
		}
	}

	private void closeStmt(Statement stmt){
		if(stmt != null){
			try{
				stmt.close();
				stmt = null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn){
		if(conn != null){
			try{
				conn.close();
				conn = null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
			
}
