/*
 * Collects index fragmentation measures for the Oracle schemas or tables named in the object_name
 * parameter. The constructor reads and normalizes the parameters once. Each computeMeasures call
 * opens a connection through OraIndexFragHelper and splits object_name into comma-separated
 * descriptors. For each one it gathers table statistics under a timeout, then runs a dba_indexes
 * query whose result gives one measure list plus high and very high fragmentation detail rows. The
 * detail rows land in highFragDDHash and veryHighFragDDHash, keyed by descriptor, where
 * OraRacIndexFragTest_DD reads them and freeTest empties them; prevInfoList carries descriptors
 * between runs so that a failed connection still reports -1 for each.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * OraRacIndexFragTest class which extends GenericTest
 * The tool is a tester  for Oracle Rac Index fragmentation test
 * This can be used to get the index fragmentation information for the target schema/table.
 */

public class OraRacIndexFragTest extends GenericTest
{
		
		/**
		 * Created anew on every computeMeasures call; it holds the connection, and its
		 * executionFlag reports whether the last statistics run succeeded.
		 */
		OraIndexFragHelper helper = null;
		private String username= "";
	    private String password = "";
	    private String oraSid = "";
	    private String objectName = "";
	    private String debugFlag = "";
	    private String fragQuery = "";
	    private String defEstFactor = "";
	    /**
	     * Parsed form of defEstFactor, used whenever a descriptor's own factor does not parse as
	     * an integer.
	     */
	    private double def_EstFactor = 30.0;
	    /**
	     * Never changed in this class; it is passed unchanged to every helper call.
	     */
	    private boolean needIndexFrag=true;
	    private ArrayList tableList = null;
	    private ArrayList asteriskList = null;
	    private ArrayList pureAsteriskList = null;
	    private StringTokenizer strToken = null;
	    private Hashtable finalHash = null;
	    /**
	     * Descriptor-keyed detail rows, replaced by empty tables at the start of each
	     * computeMeasures call and in freeTest; OraRacIndexFragTest_DD reads these fields
	     * directly.
	     */
	    public Hashtable highFragDDHash = null;
	    public Hashtable veryHighFragDDHash = null;
	    private StringBuffer strBuff = null;
	    /**
	     * Shared by all instances and filled lazily, once, from the agent's separator under the
	     * sync0 lock.
	     */
	    static String fieldSep = new String("");
	    private static String sync0 = new String("x");
	    private boolean service = true;
	    private String serviceName="";
	    private boolean debug = false;
	    /**
	     * Thresholds handed to the helper for sorting rows into the high and very high detail
	     * lists; the constructor overrides them from parameters.
	     */
	    double highlimit = 30.0;
	    double veryhighlimit = 50.0;
	    /**
	     * Passed to helper.executeThread for each table's statistics run.
	     */
	    long queryTimeout =1800000;//30 minutes in ms
	    private static final double DEFAULT_MINUS_ONE = -1.0;

		
		/**
		 * Descriptors that received measures in the latest run; after a later connection failure
		 * each gets -1 values so it keeps reporting.
		 */
		private ArrayList prevInfoList = new ArrayList();
	
		
		/**
		* Constructor which requires testerargs
		* 
		*/

		public OraRacIndexFragTest(String args[])
		{
				super(args);
				// Two values per descriptor; measureCount later sizes each list of -1 fill values.
				setMeasureCount(2); //set the number of measures for this test

				tableList = new ArrayList();
				asteriskList = new ArrayList();
				finalHash = new Hashtable();

				// The "user" parameter is read only when "username" is absent.
				username = getValueForParam("username");
				if(username == null)
				    username = getValueForParam("user");

				password = getValueForParam("password");
				oraSid = getValueForParam("orasid");
				objectName = getValueForParam("object_name");
				debugFlag = getValueForParam("debug");
				String queryTimeoutstring = getValueForParam("Query_Time_out");
				serviceName = getValueForParam("servicename");
			    
			    
			    // A blank, missing or non-numeric timeout falls back to 1800000 ms.
			    if(queryTimeoutstring != null && queryTimeoutstring.trim().length() != 0) {
				try
				    {
						queryTimeout = Long.parseLong(queryTimeoutstring.trim());
				    }
				    catch(Exception e)
				    {
						queryTimeout = 1800000; //30 minutes
						e.printStackTrace();
				    }
			    }else {
					queryTimeout = 1800000; //30 minutes
			    }

			    
			    
			    defEstFactor = getValueForParam("Default_Estimate_Factor");
			    // "none" counts as unset, like blank or missing; defEstFactor keeps the raw text,
			    // which later becomes each descriptor's default factor.
			    if(defEstFactor != null && defEstFactor.trim().length() != 0 && !defEstFactor.equalsIgnoreCase("none")) {
					try
					    {
							def_EstFactor = Double.parseDouble(defEstFactor.trim());
					    }
					    catch(Exception e)
					    {
							def_EstFactor = 30; //default
							e.printStackTrace();
					    }
			    }else {
					def_EstFactor = 30; //default
			    }

			    String highLimitString = "";

			    highLimitString = getValueForParam("Min_High_Fragment_Limit");

			    if(highLimitString != null && highLimitString.trim().length() != 0) {
				try
				    {
						// Parsed as a long, so "35" becomes 35.0 but "35.5" throws and the limit
						// falls back to 30.
						highlimit = Long.parseLong(highLimitString.trim());
				    }
				    catch(Exception e)
				    {
						highlimit = 30;    //default
						e.printStackTrace();
				    }
			    }else {
					highlimit = 30; //default
			    }

			    String veryHighLimitString = "";

			    veryHighLimitString = getValueForParam("Min_Very_High_Fragment_Limit");

			    if(veryHighLimitString != null && veryHighLimitString.trim().length() != 0) {
				try
				    {
						// Same long parsing as the high limit; for example "50.5" falls back to
						// 50.
						veryhighlimit = Long.parseLong(veryHighLimitString.trim());
				    }
				    catch(Exception e)
				    {
						veryhighlimit = 50; //default
						e.printStackTrace();
				    }
			    }else {
					veryhighlimit = 50; //default
			    }

			    

			    // CLUSTERING_FACTOR/NUM_ROWS*100 is the fragmentation percentage; for example 600
			    // over 2000 rows gives 30. num_rows > 0 keeps the division defined, and the
			    // trailing "and " expects callers to append owner or table_name conditions.
			    fragQuery = "select owner,table_name,INDEX_NAME,(CLUSTERING_FACTOR/NUM_ROWS)*100 as fragmentation_info,LAST_ANALYZED from dba_indexes where num_rows > 0 and ";
			    // The literal text "NULL" or "none", in any case, means an empty value; for
			    // object_name it becomes "none".
			    if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
				{
				    username = "";
				}if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
				{
				    password = "";
				}
			    if(oraSid == null|| oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) 
				{
				    oraSid = "";
				}
			    if(objectName == null|| objectName.equalsIgnoreCase("NULL") || objectName.equalsIgnoreCase("none")) 
				{
				    objectName = "none";
				}
				// Without a usable service name, the connection URL uses the SID form.
				if(serviceName == null|| serviceName.equalsIgnoreCase("NULL") || serviceName.equalsIgnoreCase("none") || serviceName.length() == 0) 
				{
				    service = false;
				}


			    if(debugFlag == null)
					debug = false;
			    else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
					debug = true;
			    else
					debug = false;


			    // The second check inside the lock stops a thread that waited on sync0 from
			    // fetching the separator again.
			    if(fieldSep.length() == 0) {
					synchronized(sync0) {
						if(fieldSep.length() == 0) 
						{
								fieldSep  = new EgTesterInfo("agent").getDDSeparator1();
						}
					}
			    }
				
				needAgentlessDD=true;
				
		}

		
		
		/**
		* This method will compute the measure value
		* Here The method will find the fragmentation information of index for the target table 
		*
		**/
		
		public void computeMeasures(Hashtable tagsTable)
		{
			// Fresh tables each run, so detail rows from descriptors that produce no rows this
			// time are not uploaded again.
			highFragDDHash = new Hashtable();
			veryHighFragDDHash = new Hashtable();
			ArrayList returnList[] = new ArrayList[3];


			String Objectname = "";
			String schemaname = "";
			String TableName = "";
			String Destdir = "";
			String IndexTestName = "";
			String estFactor = "";
			String connectionURL="";
			
			
			// Example: host db1, port 1521 and service ORCL give
			// "jdbc:oracle:thin:@db1:1521/ORCL"; with SID ORCL the URL is
			// "jdbc:oracle:thin:@db1:1521:ORCL".
			if(service){
				connectionURL=new String("jdbc:oracle:thin:@"+targetHost+":"+portNo +"/"+ serviceName);
			}else{
				connectionURL=new String("jdbc:oracle:thin:@"+targetHost+":"+portNo +":"+ oraSid);
			}

			      
			helper = new OraIndexFragHelper();
			  
			if(debug)
			    {
					helper.debug = true;
			    }
			
			
			System.out.println("OraRacIndexFragTest Before getting connection targetHost:"+targetHost+" CurrentTime:"+(new Date()));
			// On failure prevInfoList is left as it was, so each descriptor from the last
			// successful run gets measureCount values of -1; with no earlier run nothing is
			// reported.
			if(helper.setConnection(connectionURL,username,password) == false)
			{
				System.out.println("Unable to establish connection in OraRacIndexFragTest targetHost:"+targetHost+" CurrentTime:"+(new Date()));
			
				logToErrorFile("[OraRacIndexFragTest] ","connection is null ","TargetHost"+targetHost);
				ArrayList finalList = new ArrayList();

				for(int l = 0; l < prevInfoList.size() ; l++)
				{

					finalList = new ArrayList();

					String strh = (String)prevInfoList.get(l);

					for(int x = 0; x < measureCount ; x++)
					{
					 finalList.add(new Double(DEFAULT_MINUS_ONE));
					}
					System.out.println("Adding MeasureList :"+finalList);
					
					addNewMeasure(strh,finalList);
				}

				return;
			}
			System.out.println("OraRacIndexFragTest connection established targetHost:"+targetHost+" CurrentTime:"+(new Date()));
			int count = 0;
			// Reset only after a connection succeeds, then rebuilt from the descriptors that get
			// measures in this run.
			prevInfoList = new ArrayList();
			System.out.println("OraRacIndexFragTest:computeMeasures objectName is " + objectName);
			// Each token has the form [descriptor:]schema.table[@factor] or
			// [descriptor:]schema.*[@factor].
			strToken = new StringTokenizer(objectName,",");
			while(strToken.hasMoreTokens())
			{
			    IndexTestName = strToken.nextToken();
				System.out.println("OraIndexFrgTest:computeMeasures token "+ IndexTestName);

			    // Example: "d1:SCOTT.EMP@20" gives Destdir "d1" and leaves "SCOTT.EMP@20". With no
			    // colon, or a colon at position 0, the whole token, factor suffix included,
			    // becomes the descriptor.
			    if(IndexTestName.indexOf(":") > 0)
			    {
					Destdir = IndexTestName.substring(0,IndexTestName.indexOf(":"));
					IndexTestName = IndexTestName.substring(IndexTestName.indexOf(":") + 1);
			    }
			    else
			    {
					Destdir = IndexTestName;
			    }

				System.out.println("OraIndexFrgTest:computeMeasures desc "+ Destdir);

			    estFactor = "";
			    returnList = null;
			    
			    // Continuing the example, estFactor becomes "20" and IndexTestName becomes
			    // "SCOTT.EMP". With no "@" the raw defEstFactor is used, which may be null or
			    // "none"; either one then fails the integer parse below.
			    if(IndexTestName.indexOf("@") > 0)
			    {
					estFactor = IndexTestName.substring(IndexTestName.indexOf("@") + 1);
					IndexTestName = IndexTestName.substring(0,IndexTestName.indexOf("@"));
			    }
			    else
			    {
					estFactor = defEstFactor;
			    }

				if(estFactor == null)
				{
					estFactor = defEstFactor;
				}
				System.out.println("OraIndexFrgTest:computeMeasures estFactor "+ estFactor );


				// The factor must parse as an integer; otherwise the parsed default factor (30 when unset) is used.
				try
				{ 
				   estFactor = estFactor.trim(); 
				   Integer intEstFactor = Integer.parseInt(estFactor); 
				}
				catch(Exception e)
				{
					// String.valueOf(30.0) gives "30.0", so the factor passed on can be a decimal
					// string; "20.5" from a descriptor also ends up here.
					estFactor = String.valueOf(def_EstFactor); 
				}
				    
			    // A "*" after position 0 asks for the whole schema. The character before "*" is
			    // dropped, so "SCOTT.*" (star at index 6) gives substring(0,5), which is "SCOTT".
			    if(IndexTestName.indexOf("*") > 0)
			     {
					if(IndexTestName.indexOf(":") > 0)
					    {
							TableName = IndexTestName.substring(IndexTestName.indexOf(":") + 1,IndexTestName.indexOf("*") - 1);
					    }
					else
					    {
							TableName = IndexTestName.substring(0,IndexTestName.indexOf("*") - 1);
					    }
					    
			    	System.out.println("OraIndexFrgTest:computeMeasures need metrics for complete schema "+ TableName);
					// The fragmentation query runs only if statistics were gathered for every
					// table in the schema; otherwise returnList stays null.
					if(!estimateStatisticsForSchema(TableName,estFactor)) {
							System.out.println("OraIndexFrgTest:computeMeasures estimate statistics for  complete schema " + TableName + " Failed or timedout");
							logToErrorFile("OraRacIndexFragTest","estimate statistics for schema "+TableName,"failed and timed out ");
					}else {
							// quoteLiteral keeps any quote in the name inside the SQL literal, and
							// order by 4 sorts by the fragmentation column, highest first.
							returnList = helper.getFragmentationStatistics(fragQuery + " owner = '" + quoteLiteral(TableName.toUpperCase())+"' order by 4 desc",fieldSep,highlimit,veryhighlimit,needIndexFrag);
					}
					 System.out.println("measures :"+returnList);


			    }else{
					Objectname = objectName;
					if(IndexTestName != null && IndexTestName.indexOf(".") != -1 )
					{
					    // "SCOTT.EMP" splits into schema "SCOTT" and table "EMP".
					    TableName = IndexTestName.substring(0,IndexTestName.indexOf("."));
					    Objectname = IndexTestName.substring(IndexTestName.indexOf(".") + 1);
					}
					
				    System.out.println("OraIndexFrgTest:computeMeasures need metrics for  schema "+ TableName + " and for Obect "+Objectname);			
					
					if(!estimateStatisticsForObject(TableName,Objectname,estFactor)) {
							System.out.println("OraIndexFrgTest:computeMeasures estimate statistics for   schema " + TableName+ " and object "+Objectname+" Failed or timedout");
							logToErrorFile("OraRacIndexFragTest","estimate statistics for schema "+TableName,"failed and timed out ");
					}else {
							returnList = helper.getFragmentationStatistics(fragQuery + " table_name='" + quoteLiteral(Objectname.toUpperCase())+"' and owner = '" + quoteLiteral(TableName.toUpperCase()) + "' order by 4 desc",fieldSep,highlimit,veryhighlimit,needIndexFrag);
					}
						
						
			    }
				
				// A null result means statistics or the query failed. Each descriptor already
				// recorded in this run gets -1 values, and the loop moves on to the next token.
				if(returnList == null) {
							ArrayList finalList = new ArrayList();
							for(int l = 0; l < prevInfoList.size() ; l++)
							{

								finalList = new ArrayList();

								String strh = (String) prevInfoList.get(l);

								for(int x = 0; x < measureCount ; x++)
								{
								 finalList.add(new Double(DEFAULT_MINUS_ONE));
								}
								System.out.println("Adding MeasureList :"+finalList);
								
								addNewMeasure(strh,finalList);
							}
							
							logToErrorFile("OraRacIndexFragTest","Metrics for schema "+TableName," is null ");
							continue;

				    }
					
			   // returnList[0] holds the measure values, [1] the high and [2] the very high
			   // fragmentation detail rows for Destdir.
			   for(int i = 0; i < 3; i++)
			    {

					if(returnList != null)
					{
							System.out.println("OraIndexFrgTest:computeMeasures Measure list for descriptor " + Destdir+" is "+returnList[0]);
							addNewMeasure(Destdir,returnList[0]);

							prevInfoList.add(Destdir);
					}

					// Empty detail lists are not stored, so the DD methods find no entry and
					// upload nothing.
					if(returnList[1] != null && returnList[1].size() > 0)
			   		{
				    		System.out.println("OraIndexFrgTest:computeMeasures DD high Measure list for descriptor "+ Destdir+" is " + returnList[1]);	    
							highFragDDHash.put(Destdir,returnList[1]);

	    		    }
					 
					 if(returnList[2] != null &&returnList[2].size() > 0)
					{
							System.out.println("OraIndexFrgTest:computeMeasures DD very high Measure list for descriptor "+ Destdir +" is " + returnList[2]); 
			    			veryHighFragDDHash.put(Destdir, returnList[2]);
					}

			    }
			}//end of while

			// Reached only after the token loop; the early return on connection failure skips it.
			helper.releaseConnection();
	      
	     }

		 
		 
		 /**
		* This method will estimates the index statistics for the schema
		*
		**/

		 private boolean  estimateStatisticsForSchema(String schemaName,String estFactor)
		{

				System.out.println("Entered into estimateStatistics for scheme");
				try {

					ArrayList listOfTables = new ArrayList();
					// A missing or empty table list counts as failure, so no fragmentation query
					// runs for the schema.
					listOfTables = helper.getListOfTables(schemaName);
					if(listOfTables == null || listOfTables.size() == 0) {
							if(debug)
								System.out.println("OraIndexFrgTest:estimateStatisticsForSchema getListOfTables for  schemaName " + schemaName + " is null ");

							return false;

					}

					if(debug)
							System.out.println("OraIndexFrgTest:estimateStatisticsForSchema getListOfTables for  schemaName " + schemaName + " is " + listOfTables);
					int siz = listOfTables.size();

					String nextToken = "";
					boolean flag= false;
					// Stops at the first table whose statistics run fails or times out; later
					// tables are not processed.
					for(int i = 0; i < siz; i++)
					{
							nextToken = (String) listOfTables.get(i);

							flag = estimateStatisticsForObject(schemaName,nextToken,estFactor);
							if(!flag) { 
								logToErrorFile("OraRacIndexFragTest:estimateStatisticsForSchema :"+schemaName," and for object " +listOfTables.get(i)," timed out and executon cancelled");
								return false;
							}

						}
						return true;
				}
				catch(Exception e)
				{  
					// Any exception, including one from the helper, makes the whole schema count
					// as failed.
					e.printStackTrace();
					return false;
				}
		}

		
		
	/**
	 * Runs the helper's statistics job for one table with queryTimeout and reports success from
	 * helper.executionFlag, read after executeThread returns; exceptions are logged and count as
	 * failure.
	 */
	private boolean estimateStatisticsForObject(String schemaName,String objectName,String estFactor)
	{
		try
		{
			
			if(debug) System.out.println("OraIndexFrgTest:Inside estimateStatisticsForObject  for  object " + objectName);
			
			helper.executeThread(schemaName,objectName,estFactor,queryTimeout,highlimit,veryhighlimit,needIndexFrag);
			
			if(debug) System.out.println("OraIndexFrgTest:After excuting estimateStatisticsForObject  for  object " + objectName + " and the result is "+ helper.executionFlag);

			if(helper.executionFlag) 
			    {
					return true;
			    }
			else
			    {
					return false;
			    }
		}
		catch(Exception e)
		{
			logToErrorFile("[OraRacIndexFragTest] proc.execute()","Exception finding fragmentation for table"+objectName ,e.toString());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	* Doubles single quotes so the value stays inside an SQL string literal
	*/
	private static String quoteLiteral(String value)
	{
		// Example: O'NEIL becomes O''NEIL, and null becomes an empty string.
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	* freeTest frees the memory used during the test for other tests
	*/
	public void freeTest() {
			// Replaces the detail tables with empty ones, so later DD calls find no rows until the
			// next computeMeasures call.
			highFragDDHash = new Hashtable();
			veryHighFragDDHash = new Hashtable();
	} 

      public static void main(String args[])
      {
			// Runs one measurement cycle with command-line parameters and an empty tags table.
			OraRacIndexFragTest o = new OraRacIndexFragTest(args);
			o.computeMeasures(new Hashtable());
      }

}
