/*
 * Collects OData gateway request statistics from the /IWFND/SU_STATS table for the last
 * measurement period and turns them into metric tables keyed by user or by service. getData takes
 * a lock per target host and calls collectDataFromSAP, which runs five getTblData queries over one
 * UTC time window, merges their columns into 25-position rows and passes each row through
 * addMetrics to addOneMetrics, where values are summed per key. collectDataFromSAP then turns the
 * sums into averages and per-minute rates, adds an "ALL" average for users, and publishes the
 * result in the static ht_users or ht_servers under thisServer. The DD-list getters read those
 * published tables afterwards. A second, separate part caches transaction code descriptions read
 * from TSTCT.
 */
package unnamed;

import eu.bitwalker.useragentutils.Browser;
import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Fields such as measurePeriod, thisServer, targetHost and ht_NumCPUs, and helpers such as
 * getTblData, printOut, roundDouble and addToSortedList, are not declared here and come from
 * AsAbapTblJco3Base.
 */
public class ODataStatJco3Base extends AsAbapTblJco3Base 
{

	/**
	 * Set once in the constructor to the CPU count times measurePeriod in seconds. For example, 4
	 * CPUs and a measurePeriod of 300000 ms give 4 * 300000 / 1000.0 = 1200.0.
	 */
	double totalTime = 0;
	Hashtable ht_userData = new Hashtable();   // hashtable of  hashtables/dds containing field metrics per user. Ex. measure, dd
	protected Hashtable ht_prevGuiNetTimes = null;
	/**
	 * Maps each targetHost to the single String object that getData synchronizes on. The map is
	 * static, so every instance in the JVM that targets the same host shares one lock and their
	 * collections run one at a time.
	 */
	private static Hashtable  syncHash = new Hashtable();
	private static Hashtable  ht_lastTime = new Hashtable();
	/**
	 * The -5.0 "not available" marker. It fills dummyMeasTbl and dummyMeasuresList, and
	 * incrementField recognizes -5.0 by value, not by object identity.
	 */
	public static final Double NADbl = new Double (-5.0);
	public static final Double initDbl = new Double (0);
	/**
	 * Guards only the creation of per-host lock objects in getData. It is built with new String,
	 * so it is a distinct object that no other code locking on the literal can hold.
	 */
	private static final String syncString = new String ("SAP");
	private static final String syncString2 = new String ("SAP");
	
	/**
	 * The column order matters: getFldCSV joins these names in this order, and collectDataFromSAP
	 * reads the main query's result rows by position, with MANDT at 0 and USERID at 18.
	 */
	public final static ArrayList stepColsList = new ArrayList();
	protected final static Hashtable dummyMeasTbl = new Hashtable();   // Dummy hashtable containing all metrics

	/**
	 * Metric names in a fixed order. printOneTbl numbers its output by this order, and the "ALL"
	 * averaging in collectDataFromSAP walks exactly these keys, so each key must also be put into
	 * every per-key table by addOneMetrics.
	 */
	protected final static ArrayList finalMetricsList = new ArrayList();
	protected final static  ArrayList dummyMeasuresList = new ArrayList();
	
	/**
	 * Static map from thisServer to the last published service table, which maps
	 * "namespace#service#entity" to its metric table. It is static, so the getters of any instance
	 * read the result of whichever instance collected for that server.
	 */
	protected static   Hashtable ht_servers = new Hashtable();
	/**
	 * Static map from thisServer to the last published user table, which maps user id, plus "ALL",
	 * to its metric table.
	 */
	protected static   Hashtable ht_users = new Hashtable();
	/**
	 * Working tables for one collection run. addOneMetrics fills them and collectDataFromSAP
	 * replaces them with new tables at the start of each run, so keys from an earlier period do
	 * not carry over.
	 */
	Hashtable ht_ODataUserList = new Hashtable();
	Hashtable ht_ODataServList = new Hashtable();
	double dblResptime =0;
	/**
	 * measurePeriod in milliseconds, cut by integer division to whole minutes: 300000 gives 5 and
	 * 90000 gives 1. Anything below 60000 gives 0, which turns off every per-minute rate step in
	 * addOneMetrics and collectDataFromSAP.
	 */
	int MeasurePeriodMin = 0;
	 /**
	  * SimpleDateFormat objects are not thread-safe and these are static and shared, so the format
	  * calls on utcDtFrmt and otherDtFrmt in this class are wrapped in synchronized blocks on the
	  * format object. normalDtFrmt has the same pattern as utcDtFrmt but keeps the JVM default
	  * zone.
	  */
	 public static SimpleDateFormat  utcDtFrmt = new SimpleDateFormat("yyyyMMddHHmmss");
	 public static SimpleDateFormat  normalDtFrmt = new SimpleDateFormat("yyyyMMddHHmmss");
	 public static SimpleDateFormat  otherDtFrmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	 public static SimpleDateFormat  currSapSysDtFrmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	 
	/**
	 * Milliseconds of current UTC wall time minus the remote system's wall time, from
	 * getSystemDate. A positive value means the system clock reads earlier than UTC. addOneMetrics
	 * uses it to shift record timestamps.
	 */
	public long timeZoneDiff = 0;
	 
	static
	{  
		 // Makes the query window strings UTC, so they line up with the UTC record timestamps that
		 // addOneMetrics later shifts by timeZoneDiff.
		 utcDtFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	static
	{
		// columns read from /IWFND/SU_STATS
		stepColsList.add("MANDT");
		stepColsList.add("ID");
		stepColsList.add("SERVICE_NAME");
		stepColsList.add("NAMESPACE");
		stepColsList.add("VERSION");
		stepColsList.add("OPERATION");
		stepColsList.add("ENTITY_TYPE");
		stepColsList.add("GWTOTAL");
		stepColsList.add("GWHUB");
		stepColsList.add("GWRFCOH");
		stepColsList.add("GWBE");
		stepColsList.add("GWAPP");
		stepColsList.add("GWNONGW");
		stepColsList.add("GWBEWAIT");
		stepColsList.add("GWAPPSUM");
		stepColsList.add("REQUEST_SIZE");
		stepColsList.add("RESPONSE_SIZE");
		stepColsList.add("NUM_ENTRIES");
		// USERID is last at index 18 of each main-query row. The merge loop copies indexes 0-6,
		// then 7-16, then 17 and 18 into fixed positions of the merged row.
		stepColsList.add("USERID");  

		// Each metric is registered twice in the same order: as a NADbl placeholder in
		// dummyMeasTbl, and as a name in finalMetricsList.
		dummyMeasTbl.put("TotalResTime", NADbl);
		finalMetricsList.add("TotalResTime");
		
		
		dummyMeasTbl.put("BackEndWait", NADbl);
		finalMetricsList.add("BackEndWait");
		
		dummyMeasTbl.put("AppSumTime", NADbl);
		finalMetricsList.add("AppSumTime");
		
		dummyMeasTbl.put("TotalRecords", NADbl);
		finalMetricsList.add("TotalRecords");
		
		dummyMeasTbl.put("ReqRate", NADbl);
		finalMetricsList.add("ReqRate");
		
		dummyMeasTbl.put("ReqSize", NADbl);
		finalMetricsList.add("ReqSize");
		
		dummyMeasTbl.put("ResSize", NADbl);
		finalMetricsList.add("ResSize");
		
		dummyMeasTbl.put("Entries", NADbl);
		finalMetricsList.add("Entries");
		
		dummyMeasTbl.put("Frameworktime", NADbl);
		finalMetricsList.add("Frameworktime");
		
		dummyMeasTbl.put("AppTime", NADbl);
		finalMetricsList.add("AppTime");
		
		dummyMeasTbl.put("AppProcessTime", NADbl);
		finalMetricsList.add("AppProcessTime");
		
		dummyMeasTbl.put("FrameWorkOverHead", NADbl);
		finalMetricsList.add("FrameWorkOverHead");
		
		dummyMeasTbl.put("BackendTime", NADbl);
		finalMetricsList.add("BackendTime");
		
		
		dummyMeasTbl.put("RFCOverhead", NADbl);
		finalMetricsList.add("RFCOverhead");
		
		
		dummyMeasTbl.put("HubOverhead", NADbl);
		finalMetricsList.add("HubOverhead");
		
		dummyMeasTbl.put("MobileCount", NADbl);
		finalMetricsList.add("MobileCount");
		
		dummyMeasTbl.put("TabletCount", NADbl);
		finalMetricsList.add("TabletCount");
		
		dummyMeasTbl.put("DesCount", NADbl);
		finalMetricsList.add("DesCount");
		
		
		dummyMeasTbl.put("MobileReqRate", NADbl);
		finalMetricsList.add("MobileReqRate");
		
		
		dummyMeasTbl.put("TabletReqRate", NADbl);
		finalMetricsList.add("TabletReqRate");
		
		dummyMeasTbl.put("DesReqRate", NADbl);
		finalMetricsList.add("DesReqRate");
		
		dummyMeasTbl.put("PropOper", NADbl);
		finalMetricsList.add("PropOper");
		
		dummyMeasTbl.put("FeedOper", NADbl);
		finalMetricsList.add("FeedOper");
		
		
		dummyMeasTbl.put("EntryOper", NADbl);
		finalMetricsList.add("EntryOper");
		
		dummyMeasTbl.put("MetaDataOper", NADbl);
		finalMetricsList.add("MetaDataOper");
		
		dummyMeasTbl.put("FuncOper", NADbl);
		finalMetricsList.add("FuncOper");
		
		dummyMeasTbl.put("DocOper", NADbl);
		finalMetricsList.add("DocOper");
		
		
		dummyMeasTbl.put("CreOper", NADbl);
		finalMetricsList.add("CreOper");
		
		dummyMeasTbl.put("BatchOper", NADbl);
		finalMetricsList.add("BatchOper");
		
		dummyMeasTbl.put("OtherOper", NADbl);
		finalMetricsList.add("OtherOper");
		
		
		
		// Fills dummyMeasuresList with 29 references to the same NADbl object.
		for (int i = 0; i < 29; i++)
			dummyMeasuresList.add(NADbl);  
	}    

	/**
	 * Formats the current time minus difference milliseconds as yyyyMMddHHmmss in UTC. At 12:05:00
	 * UTC, a difference of 300000 gives a string ending in 120000, and a difference of 0 gives one
	 * ending in 120500.
	 */
	private String currentUTCTimeStampString(long difference) {


		java.util.Date dt = new java.util.Date();
		dt.setTime(dt.getTime()-difference);
		String currentTS;
		synchronized (utcDtFrmt) {
			currentTS = utcDtFrmt.format(dt);
		}
		printOut(" DEBUG  : UTC Time stamp  :"+currentTS);
		return(currentTS);
	}

	/**
	 * Joins stepColsList with commas and no trailing comma. The loop stops one short and the last
	 * name is appended after it. This relies on the list being non-empty, because with zero
	 * entries the final get(0) would throw.
	 */
	private String getFldCSV() {
		StringBuffer bf = new StringBuffer();
		int i=0;
		for (i=0; i< (stepColsList.size() - 1); i++)
			bf.append((String)stepColsList.get(i)).append(",");
		bf.append((String)stepColsList.get(i));
		printOut("DEEP DEBUG : fields CSV is " + bf.toString());
		return(bf.toString());
	}

	/**
	 * super(args) must supply measurePeriod, thisServer and the ht_NumCPUs entry for thisServer
	 * before this body runs. A missing CPU entry makes the Integer cast of null throw a
	 * NullPointerException out of the constructor.
	 */
	public ODataStatJco3Base (String[] args) 
	{
		super(args);
		isDynamicInfoTest = true;
		printOut("Measure period is "+measurePeriod);
		// CPU count times measure period in seconds, computed in double after the int multiply: 2
		// CPUs and 60000 ms give 120.0.
		totalTime = ((Integer)ht_NumCPUs.get(thisServer)).intValue() * measurePeriod / 1000.0;
		printOut("Total measure period is "+totalTime);

		
		ht_ODataServList = new Hashtable();
		ht_ODataUserList = new Hashtable();
		
		String responseTime = getValueForParam("Response_Time");
			// An empty or missing Response_Time leaves dblResptime at 0, and then no response time filter
			// is added to the query.
			if(responseTime !=null && !responseTime.equals("")) {
				// A non-numeric Response_Time makes Double.valueOf throw NumberFormatException,
				// which leaves the constructor uncaught.
				dblResptime = Double.valueOf(responseTime).doubleValue(); 
			}
			// The time zone difference is measured only once, here. Later collections reuse it, so
			// a clock or zone change on either side after construction is not picked up.
			timeZoneDiff = getSystemDate();
	}
	
	  /**
	   * Returns current UTC wall time minus the remote system's wall time, in milliseconds. The
	   * first two elements of getSystemTimestamp are joined and parsed as yyyyMMddHHmmss. Both
	   * strings are parsed with normalDtFrmt in the same zone, so the JVM zone cancels out. For
	   * example, UTC 12:00:00 against a system reading of 14:00:00 gives -7200000, which is logged
	   * as "plus Hours:2,Mins:0".
	   */
	  public  long getSystemDate()
	    {
		  ArrayList <String> timeStamp = getSystemTimestamp();
		 long destDate = timeStampToMillsecond(timeStamp.get(0)+timeStamp.get(1),normalDtFrmt);
		 long diff = timeStampToMillsecond(currentUTCTimeStampString(0),normalDtFrmt)-destDate;
		 
		 // Takes the absolute value for the log message only; the signed diff is what gets
		 // returned.
		 long diff2 = diff;
		  if(diff2<0)
		  diff2=diff2*-1;
		  // Splits the absolute difference for logging. For 19800000 ms, minutes are
		  // 19800000/60000 % 60 = 330 % 60 = 30, and hours are 19800000/3600000 % 60 = 5.
		  long diffMinutes = diff2 / (60 * 1000) % 60;
		  long diffHours = diff2 / (60 * 60 * 1000) % 60;

		  if(diff>0)
			printOut("Time zone in minus Hours:"+diffHours+",Mins:"+diffMinutes);
		  else if(diff<0)
			  printOut("Time zone in plus Hours:"+diffHours+",Mins:"+diffMinutes);
		 
		  return(diff);
	    }
	  
	
	/**
	 * Runs one collection for type and returns the published table for thisServer: the user table
	 * for "user", the service table for "service", and null for any other type or any exception.
	 * The returned Hashtable is the same object stored in ht_users or ht_servers, not a copy.
	 */
	Hashtable getData(String type)
	{
		try
		{
			long startTime = 0L;
			startTime = System.currentTimeMillis();
			int test_CombinationIterator = 0;
			Object[] genLogArr = null;

			// one lock object per target host
			String uniquevalue = (String) syncHash.get(targetHost);
			// Fast path: Hashtable.get is synchronized, so an unlocked read is consistent. The
			// second read under syncString stops two threads from each putting a different lock
			// object for the same host.
			if (uniquevalue == null)
				synchronized (syncString)
				{
					uniquevalue = (String) syncHash.get(targetHost);
					if (uniquevalue == null)
					{
						// A new String instance, so the per-host lock is not shared with any
						// interned copy of the host name held elsewhere.
						uniquevalue = new String(targetHost);
						syncHash.put(targetHost, uniquevalue);
						uniquevalue = (String) syncHash.get(targetHost);
					}
				}
			// The whole collection and the read of its result run under the host lock. Two
			// collections for the same host therefore cannot interleave their writes to the shared
			// static tables.
			synchronized (uniquevalue)
			{
				int min_sec = 60 * 1000;
				// Recomputed on every call, so a change to measurePeriod takes effect on the next
				// collection.
				MeasurePeriodMin = (int)measurePeriod/min_sec;

				// The boolean result is ignored. After a failure, ht_users or ht_servers usually
				// still holds the empty table put at the start of collectDataFromSAP, so the
				// caller gets an empty Hashtable rather than null.
				collectDataFromSAP(type);
				if(type.equalsIgnoreCase("user")) {
					printOut("type1="+type);
					
					Hashtable HashtableInner = (Hashtable)ht_users.get(thisServer);
					return HashtableInner;
				}
				else if(type.equalsIgnoreCase("service")) {
					printOut("type2="+type);
					return((Hashtable)ht_servers.get(thisServer));
				}
					else{
						// Any type other than "user" has already been collected as service data by
						// collectDataFromSAP and stored in ht_servers, even though null is
						// returned here.
						printOut("type3="+type);
					}
				return(null);
			}
		
		}
		catch (Exception e)
		{
			printOut("Exception in OdataStatJco getData method " + e.getMessage());
			return(null);
		}
	}


	/**
	 * Queries one measurement window and publishes metric tables for the given type. Returns true
	 * once they are published. Any exception is printed and logged, and false is returned.
	 */
	boolean collectDataFromSAP(String type)
	{
		
		try
		{		
				// The old results of this type are replaced with an empty table before the query runs, so readers
				// see empty data while a run is in progress or after it fails.
				if(type.equalsIgnoreCase("user"))
					ht_users.put(thisServer,  new Hashtable());
				else
					ht_servers.put(thisServer,  new Hashtable());
			    // Both working tables are replaced on each run, whatever the type, because
			    // addOneMetrics writes every new key into both.
			    ht_ODataServList = new Hashtable();
			    ht_ODataUserList = new Hashtable();
				ArrayList <String> whereFields1 = new ArrayList <String>();

				getDefaultTimeZone();

				  // The window runs from measurePeriod ago up to now, in UTC. With measurePeriod
				  // 300000 at 12:05:00 it covers 12:00:00 to 12:05:00. The two bounds come from
				  // separate clock readings, so they can be a few milliseconds more than
				  // measurePeriod apart.
				  String toDate =  currentUTCTimeStampString(0);
				  String fromDate  = currentUTCTimeStampString(measurePeriod);
				 
				// The later fragments begin with AND, so the list reads as one condition when its
				// fragments are joined in order. The seven-digit zero fraction is appended to both
				// bounds.
				whereFields1.add("TIMESTAMPL >= '"+fromDate+".0000000' ");
				whereFields1.add("AND TIMESTAMPL <= '"+toDate+".0000000' ");
				if(dblResptime>0) {
					// The double is written into a quoted literal with its decimal part, so a
					// threshold of 250 becomes "AND GWTOTAL > '250.0' ".
					whereFields1.add("AND GWTOTAL > '"+dblResptime+"' ");
				}
			
				  printOut("Trying to fetch records from : "+fromDate+" To "+toDate);
	
				  // Main query with the 19 stepColsList columns. Its rows are read by position
				  // using the stepColsList order.
				  ArrayList <ArrayList> measureRecs = getTblData("/IWFND/SU_STATS",getFldCSV(), whereFields1);
				  
				   ArrayList <ArrayList>  arrlis= new ArrayList <ArrayList>();
				   
				   // Four more queries use the same where clause and start with MANDT and ID, so
				   // their extra columns sit at positions 2 and 3. The merge below pairs rows by
				   // index i across all five results, so it relies on every query returning the
				   // same rows in the same order. A shorter result throws
				   // IndexOutOfBoundsException, which ends the run through the catch.
				   ArrayList <ArrayList> measureRecs10= getTblData("/IWFND/SU_STATS","MANDT,ID,EXPAND_STRING", whereFields1);
				   ArrayList <ArrayList> measureRecs20= getTblData("/IWFND/SU_STATS","MANDT,ID,BATCH_OPS", whereFields1);
				   ArrayList <ArrayList> measureRecs30= getTblData("/IWFND/SU_STATS","MANDT,ID,FORMAT_TYPE,CONSUMER_TYPE", whereFields1);
				   ArrayList <ArrayList> measureRecs40= getTblData("/IWFND/SU_STATS","MANDT,ID,REQUEST_ADDRESS,TIMESTAMPL", whereFields1);
				  
				  // merge the per-record columns of all queries into one row
				  for(int i=0;i< measureRecs.size();i++) {
					  
					   // Builds the 25-position row that addOneMetrics reads: 0-6 MANDT through
					   // ENTITY_TYPE, 7 EXPAND_STRING, 8 BATCH_OPS, 9-18 GWTOTAL through
					   // RESPONSE_SIZE, 19 FORMAT_TYPE, 20 NUM_ENTRIES, 21 USERID, 22
					   // CONSUMER_TYPE, 23 REQUEST_ADDRESS, 24 TIMESTAMPL. Changing this order
					   // means changing every index in addOneMetrics.
					   ArrayList mls= new ArrayList();
					  mls.add(measureRecs.get(i).get(0)); mls.add(measureRecs.get(i).get(1));
					  mls.add(measureRecs.get(i).get(2)); 
					  mls.add(measureRecs.get(i).get(3));   mls.add(measureRecs.get(i).get(4));
					  mls.add(measureRecs.get(i).get(5));  mls.add(measureRecs.get(i).get(6));
					  mls.add(measureRecs10.get(i).get(2));   
					  mls.add(measureRecs20.get(i).get(2));   
					  mls.add(measureRecs.get(i).get(7)); 
					  mls.add(measureRecs.get(i).get(8));
					  mls.add(measureRecs.get(i).get(9));
					  mls.add(measureRecs.get(i).get(10));
					  mls.add(measureRecs.get(i).get(11));
					  
					  mls.add(measureRecs.get(i).get(12));
					  mls.add(measureRecs.get(i).get(13));
					  mls.add(measureRecs.get(i).get(14));
					  mls.add(measureRecs.get(i).get(15));
					  mls.add(measureRecs.get(i).get(16));
					  
					  mls.add(measureRecs30.get(i).get(2));
					  mls.add(measureRecs.get(i).get(17));
					  mls.add(measureRecs.get(i).get(18));
					  mls.add(measureRecs30.get(i).get(3));
					  mls.add(measureRecs40.get(i).get(2)); 
					  mls.add(measureRecs40.get(i).get(3)); 
					  arrlis.add(mls);
				   }
				   printOut("new arrlis "+arrlis);
				   
				   // Each row adds its values into the per-key table for its user or service.
				   // After this loop, the tables hold sums and counts, not averages.
				   for(int i=0;i< arrlis.size();i++) {
					   addMetrics(arrlis.get(i), type);
				   }
				   
				   Double total = null;
				   Enumeration keys = null;
				   
					if(type.equalsIgnoreCase("user")) {
						keys = ht_ODataUserList.keys();
					}
					else {
						keys = ht_ODataServList.keys();
					}
						
					Hashtable userTable=null;
				   
					
					Double uniqueServices = null;
					Double uniqueUsers  = null;
					Double TotalResTime =  null;
					Double ReqSize =null;
					Double ResSize  =null;
					Double Entries =null;
					
					
				   double RecordsCount =0.0d;
				  
				    // turn the summed values into averages and per-minute rates
				    while (keys.hasMoreElements()) {
				        String key = (String)keys.nextElement(); 
				        
				        printOut("Got data for user "+key); 
				        Hashtable HashtableInner=null;
				        
						if(type.equalsIgnoreCase("user")) {
							HashtableInner = (Hashtable)ht_ODataUserList.get(key);
						}
						else {
							HashtableInner = (Hashtable)ht_ODataServList.get(key);
						}
						
				        // TotalRecords is the number of rows summed for this key. Every key is
				        // created with it set to 1.0, so the divisor here is at least 1.
				        Double TotalRecords= (Double) HashtableInner.get("TotalRecords");
				        
				        // Turns the summed response time into a per-record average: three records
				        // totalling 900 give 300.0. The rounded average in TotalResTime is reused
				        // at the FrameWorkOverHead step.
				        double pxkt =  ((Double) HashtableInner.get("TotalResTime")/TotalRecords);
				        TotalResTime = roundDouble(pxkt, 2);
				        
				       HashtableInner.put("TotalResTime", TotalResTime);
				       
				       Double backendWatResTime =  ((Double) HashtableInner.get("BackEndWait")/TotalRecords);
				       backendWatResTime=roundDouble(backendWatResTime, 2);
				       HashtableInner.put("BackEndWait", backendWatResTime);
				       
				       Double AppSumTime =  ((Double) HashtableInner.get("AppSumTime")/TotalRecords);
				       
				       HashtableInner.put("AppSumTime", roundDouble(AppSumTime, 2));
				       
				      
				        
				        int uniqueServicesCount = 0;
				        
				        int uniqueUsersCount = 0;
				        // Per-minute rates are only computed for a period of at least one minute.
				        // Otherwise, the keys keep the values addOneMetrics left.
				        if(MeasurePeriodMin > 0){

	                		
	                		// Equal to (double) MeasurePeriodMin; 5 becomes 5.0.
	                		Double minutes = Double.valueOf(String.valueOf(MeasurePeriodMin));
					        
					        // Records per minute: 12 records over 5 minutes give 2.4.
					        HashtableInner.put("ReqRate", roundDouble(TotalRecords/minutes, 2));
					        
					        // addOneMetrics puts MobileCount for every new key, so this branch
					        // runs for each key. The rate is count over minutes, so 3 mobile
					        // records over 5 minutes give 0.6, and the count itself stays a count.
					        if(HashtableInner.containsKey("MobileReqRate") || HashtableInner.containsKey("MobileCount")) {

					        HashtableInner.put("MobileReqRate", roundDouble((Double) HashtableInner.get("MobileCount")/minutes, 2));
					        HashtableInner.put("MobileCount", roundDouble((Double) HashtableInner.get("MobileCount"), 2));
					        }
					        
					        
					        if(HashtableInner.containsKey("TabletReqRate") || HashtableInner.containsKey("TabletCount")) {

					        HashtableInner.put("TabletReqRate", roundDouble((Double) HashtableInner.get("TabletCount")/minutes, 2));
					        HashtableInner.put("TabletCount", roundDouble((Double) HashtableInner.get("TabletCount"), 2));
					        }
					        
					        
					        if(HashtableInner.containsKey("DesReqRate") || HashtableInner.containsKey("DesCount")) {

					        HashtableInner.put("DesReqRate", roundDouble((Double) HashtableInner.get("DesCount")/minutes, 2));
					        HashtableInner.put("DesCount", roundDouble((Double) HashtableInner.get("DesCount"), 2));
					        }
				        }
				        
				        // Average request size, response size and entry count per record. The
				        // sizes were already divided by 1000 in addOneMetrics.
				        ReqSize =((Double) HashtableInner.get("ReqSize")/TotalRecords);
				        ReqSize=roundDouble(ReqSize, 2);
				        ResSize = ((Double) HashtableInner.get("ResSize")/TotalRecords);
				        ResSize=roundDouble(ResSize, 2);
				        Entries = ((Double) HashtableInner.get("Entries")/TotalRecords);
				        Entries=roundDouble(Entries, 2);
				        HashtableInner.put("ReqSize", ReqSize);
				        HashtableInner.put("ResSize", ResSize);
				        HashtableInner.put("Entries", Entries);
				        
				        Double Frameworktime = ((Double) HashtableInner.get("Frameworktime")/TotalRecords);
				        Frameworktime=roundDouble(Frameworktime, 2);
				        Double AppTime = ((Double) HashtableInner.get("AppTime")/TotalRecords);
				        AppTime=roundDouble(AppTime, 2);
				        Double AppProcessTime = ((Double) HashtableInner.get("AppProcessTime")/TotalRecords);
				        AppProcessTime=roundDouble(AppProcessTime, 2);
				        // The stored value is discarded and replaced by the averaged Frameworktime
				        // as a percentage of the averaged TotalResTime: 30 / 300 * 100 = 10.0.
				        Double FrameWorkOverHead = ((Double) HashtableInner.get("FrameWorkOverHead"));
				        FrameWorkOverHead = Frameworktime/TotalResTime*100.0; 
				        FrameWorkOverHead = roundDouble(FrameWorkOverHead, 2);
				        HashtableInner.put("Frameworktime", Frameworktime);
				        HashtableInner.put("AppTime", AppTime);
				        HashtableInner.put("AppProcessTime", AppProcessTime);
				        HashtableInner.put("FrameWorkOverHead", FrameWorkOverHead);
				
				        
				        Double BackendTime = ((Double) HashtableInner.get("BackendTime")/TotalRecords);
				        BackendTime=roundDouble(BackendTime, 2);
				        Double RFCOverhead = ((Double) HashtableInner.get("RFCOverhead")/TotalRecords);
				        RFCOverhead=roundDouble(RFCOverhead, 2);
				        Double HubOverhead = ((Double) HashtableInner.get("HubOverhead")/TotalRecords);
				        HubOverhead=roundDouble(HubOverhead, 2);
				        HashtableInner.put("BackendTime", BackendTime);
				        HashtableInner.put("RFCOverhead", RFCOverhead);
				        HashtableInner.put("HubOverhead", HubOverhead);
					                	
		                if(MeasurePeriodMin > 0){
		                		
		                		Double minutes = Double.valueOf(String.valueOf(MeasurePeriodMin));
		                		
			                // Each operation rate is its raw XOperCount divided by the minutes: 4
			                // create records over 5 minutes give CreOper 0.8. The XOperCount keys
			                // keep their raw counts.
			                if(HashtableInner.containsKey("CreOper"))
				        	HashtableInner.put("CreOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("CreOperCount"))).doubleValue()/minutes.doubleValue()),2));
			                
			                if(HashtableInner.containsKey("EntryOper"))
				        	HashtableInner.put("EntryOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("EntryOperCount"))).doubleValue()/minutes.doubleValue()),2));
			                
			                if(HashtableInner.containsKey("FuncOper"))
				        	HashtableInner.put("FuncOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("FuncOperCount"))).doubleValue()/minutes.doubleValue()),2));
			                
			                if(HashtableInner.containsKey("MetaDataOper"))
				        	HashtableInner.put("MetaDataOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("MetaDataOperCount"))).doubleValue()/minutes.doubleValue()),2));
			                
			                if(HashtableInner.containsKey("DocOper"))
				        	HashtableInner.put("DocOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("DocOperCount"))).doubleValue()/minutes.doubleValue()),2));
			                
			                if(HashtableInner.containsKey("FeedOper"))
				        	HashtableInner.put("FeedOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("FeedOperCount"))).doubleValue()/minutes.doubleValue()),2));
			                
			                if(HashtableInner.containsKey("BatchOper"))
				        	HashtableInner.put("BatchOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("BatchOperCount"))).doubleValue()/minutes.doubleValue()),2));
			                
			                if(HashtableInner.containsKey("PropOper"))
				        	HashtableInner.put("PropOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("PropOperCount"))).doubleValue()/minutes.doubleValue()),2));

			                if(HashtableInner.containsKey("OtherOper"))
				        	HashtableInner.put("OtherOper", roundDouble(Double.valueOf(Double.valueOf(((Double) HashtableInner.get("OtherOperCount"))).doubleValue()/minutes.doubleValue()),2));
		                	}
		                
		                
				// Puts the same object back under the same key. The key set does not change, so
				// the enumeration in progress is unaffected.
				if(type.equalsIgnoreCase("user")) {
					
					ht_ODataUserList.put(key,HashtableInner);
				}
				else {
						
					ht_ODataServList.put(key,HashtableInner);
				}
				   
				}

				   

					if(type.equalsIgnoreCase("user")) {
					
				    	// build the "ALL" entry as the average over all users
				    	keys = ((Hashtable) ht_ODataUserList.clone()).keys();
				    	
				    	    while (keys.hasMoreElements()) {
				    	        String key = (String)keys.nextElement(); 
				    	        
				    	        printOut("Got data for user "+key);
				    	        Hashtable HashtableInner = (Hashtable)ht_ODataUserList.get(key);
				    	        
				    	        // Skips "ALL" so the summary is not added into itself.
				    	        if(key.equals("ALL"))
				    	        	continue;
						        // Sums each metric across users into "ALL". The first user's value
						        // seeds the sum and later values are added. A value equal to NADbl
						        // is not added; it is stored only when "ALL" has nothing for that
						        // metric yet.
						        for(int i=0; i <  finalMetricsList.size();i++) { 
					    	        	Double val = (Double)HashtableInner.get(finalMetricsList.get(i));
							        	Hashtable HashtableInner2 = (Hashtable)ht_ODataUserList.get("ALL");
							        	 // "ALL" is created lazily on the first metric of the
							        	 // first user, then put again on every pass, which stores
							        	 // the same object.
							        	 if(HashtableInner2==null)
							        		 HashtableInner2 = new Hashtable();
								      	ht_ODataUserList.put("ALL",HashtableInner2);
							        	 if(val!=NaDbl) {
								        	if(!HashtableInner2.containsKey(finalMetricsList.get(i)))
								        			HashtableInner2.put(finalMetricsList.get(i), val);
								        	else 
									        	HashtableInner2.put(finalMetricsList.get(i), roundDouble(val+(Double)HashtableInner2.get(finalMetricsList.get(i)),2));
							        	 }	
							        	 else if(val==NaDbl) {
								        	if(HashtableInner2.containsKey(finalMetricsList.get(i)))
								        			val = (Double)HashtableInner2.get(finalMetricsList.get(i));
								        	HashtableInner2.put(finalMetricsList.get(i), val);
							        	 }
						        	
						        }
						        // Counts users summed, not records: it grows once per user key,
						        // whatever that user's TotalRecords is.
						        RecordsCount=RecordsCount+1;
				    	        
				    	    }
				    	    
				        	Hashtable HashtableInner2 = (Hashtable)ht_ODataUserList.get("ALL");
						    
						    if(HashtableInner2!=null) {
					
							        // Divides each non-NA sum by the user count, giving an
							        // unweighted mean over users. Two users with average response
							        // times 200 and 400 give "ALL" a TotalResTime of 300.0. "ALL"
							        // holds only finalMetricsList keys, so it has no
							        // TotalResTime_DD list.
							        for(int i=0; i <  finalMetricsList.size();i++) { 
						    	        	
						    	        	Double val = (Double)HashtableInner2.get(finalMetricsList.get(i));
						    	        	if(val==NaDbl)
						    	        		continue;
						    	
						    	        	val = val/RecordsCount;
						    	        	Double ppt = roundDouble(val, 2);
						    	        	HashtableInner2.put(finalMetricsList.get(i), ppt);
							        	
							        }
						    
						    }
							        // Publishing replaces the empty table put at the start of the
							        // run. Only user results get an "ALL" entry.
							        ht_users.put(thisServer,  ht_ODataUserList);
							     
							     printOut("user output :"+ht_users);
							
					}
					else {
						        ht_servers.put(thisServer,  ht_ODataServList);
						    
						        printOut("service output :"+ht_servers);
					}
				
				return true;
			
		
	
			}
		catch (Exception e)
		{
			// An exception before publishing leaves the empty table from the start of the run in
			// place for this server.
			printOut("Exception in ODataStatJco3 collectdatabysap method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName, "Exception in ODataStatJco3 collectdatabysap method " + e.getMessage());
			return(false);
		}
	}

	/**
	 * Reads one merged 25-position row. On the first row for a key, it creates that key's metric
	 * table with this row's values. On later rows, it adds this row's values to the stored sums
	 * and counts. Exceptions are caught here, so a bad row is logged and skipped and the remaining
	 * rows are still processed.
	 */
	void addOneMetrics(ArrayList records,String type)     // generate metrics per record. Add derived metrics
	{
		try
		{
			String MANDT = (String)records.get(0);
			String id = (String)records.get(1);
			String serviceName = (String)records.get(2);
			String namespace = (String)records.get(3);
			String version = (String)records.get(4);
			String opertion = (String)records.get(5);
			String entityType = (String)records.get(6);
			String expandString = (String)records.get(7);
			String batchOperations = (String)records.get(8);
			
			
			 // Numeric columns are read with toString, while the others are cast to String, so
			 // those columns must actually hold Strings or the cast throws ClassCastException.
			 String gwTotal= records.get(9).toString();
			 String gwHub= records.get(10).toString();
			 String gwRFCovr= records.get(11).toString();
			 String gwBE = records.get(12).toString();
			 String gwApp =records.get(13).toString();
			 String gwNonGw= records.get(14).toString();
			 String gwBeWait= records.get(15).toString();
			 String gwAppSum = records.get(16).toString();
			 String requestSize= records.get(17).toString();
			 String responseSize =records.get(18).toString();
			 String formatType = (String)records.get(19);
			 String entries = (String)records.get(20);
			 
			
			 String userId = (String)records.get(21);
			 String sourceInfo  = (String)records.get(22);
			 String requestAddress = (String)records.get(23);
			
			 String timestamp = records.get(24).toString();
			 // Cuts everything from the last '.', dropping the fractional part. A timestamp
			 // without '.' makes lastIndexOf return -1 and substring throw.
			 timestamp = timestamp.substring(0,timestamp.lastIndexOf("."));
			 
			 String expandStringFinal="";
			 	
			 	// the below check is for not adding same address twice
			 	if(requestAddress.contains("expand")) {
			 		String requestAddressCut = requestAddress.substring(0,requestAddress.indexOf("expand"));
			 		expandStringFinal=requestAddressCut+"expand="+expandString;
			 	}
				 else if(!expandString.equals(""))
					 expandStringFinal = requestAddress+"expand="+expandString;
				 else
					 expandStringFinal = requestAddress;
			 	
			 String dd="";
			// Reads fixed positions: position 0 is skipped, 1-2 is a two-digit year, 3-4 the
			// month, 5-6 the day, 7-8 the hour, 9-10 the minute, and the rest the seconds. These
			// are rebuilt as dd/MM/20yy and HH:mm:ss to match otherDtFrmt.
			String timestampFinal =  timestamp.substring(5,7)+"/"+timestamp.substring(3,5)+"/20"+timestamp.substring(1,3);
			String timestampFinal2 =  timestamp.substring(7,9);
			String timestampFinal3 =  timestamp.substring(9,11);
			String timestampFinal4 = timestamp.substring(11);
			
			dd = "20"+timestamp.substring(timestamp.indexOf("*")+1,timestamp.length());
			// timestamp is in UTC, shift it by the system time zone difference
			long tms = timeStampToMillsecond(timestampFinal+" "+timestampFinal2+":"+timestampFinal3+":"+timestampFinal4,otherDtFrmt);
			
			 // Both branches amount to tms - timeZoneDiff. With a system two hours ahead of UTC,
			 // the diff is -7200000 and the record time moves two hours later.
			 if(timeZoneDiff>0)
			         tms=tms - timeZoneDiff;
			    else if(timeZoneDiff<0)
			         tms=tms + (-1 * timeZoneDiff);
			
			 java.util.Date dt = new java.util.Date(tms);      // Generate date Object used for timestamp fmt

			 
			  synchronized (otherDtFrmt) {
				  timestamp = otherDtFrmt.format(dt);
			  }
			 printOut("current timestamp in UTC:"+timestampFinal+" "+timestampFinal2+":"+timestampFinal3+":"+timestampFinal4);  // in UTC
			 printOut("otherDtFrmt timestamp :"+timestamp);           // timestamp now set to the local system time
			
			// Per-record framework time is GWHUB plus GWBE: 20 + 80 gives 100.0.
			Double gwTotalDbl = roundDouble(Double.valueOf(gwHub),2)+roundDouble(Double.valueOf(gwBE),2);
			
			Double ree = Double.valueOf(gwTotal).doubleValue();
			
			
			// Framework share of GWTOTAL. The ratio goes through roundDouble(…, 2) before it is
			// multiplied by 100, not after: 100 / 250 gives 0.4 and then 40.0.
			Double pct = roundDouble(gwTotalDbl/ree,2)*100;
			
			Double gwBeWait2 = Double.valueOf(gwBeWait).doubleValue();
			Double  appSum2 = Double.valueOf(gwAppSum).doubleValue();
			
			
			// The DD row starts with namespace, service name and entity type for a user run, or
			// with the user id for a service run. The 19 common values follow, so the GWTOTAL
			// value ree sits at index 7 in user rows and index 5 in service rows. Those indexes
			// are the second arguments passed to addToSortedList.
			ArrayList indices= new ArrayList();
			if(type.equalsIgnoreCase("user")) {
			indices.add(namespace);indices.add(serviceName);indices.add(entityType);
			}
			else {
				indices.add(userId);
				
			}
			
			// The replacement happens after entityType was added to the DD row, so that row keeps
			// the empty value while the service key uses "No entity".
			if(entityType.equalsIgnoreCase(""))
				entityType = "No entity";
			// Service key such as "NS#SRV#No entity". Two records differing only by entity type
			// become different keys.
			String  ServiceDetails = namespace+"#"+serviceName+"#"+entityType;
			
			  // The CONSUMER_TYPE column is parsed as a user-agent string with useragentutils.
			  // Each part falls back to "-" when the parser returns no value.
			  UserAgent userAgent = UserAgent.parseUserAgentString(sourceInfo);
		        
	        	 String version1 =  "";

		        if(userAgent.getBrowserVersion()!=null) {
		        	version1 = userAgent.getBrowserVersion().getMajorVersion();	
		        }
		        else
		        {
		        	version1 = "-";
		        	
		        }
		        
		        String family = "";
		    	String group = "";
		        
		        String device =  "";

		        if(userAgent.getBrowser() != null)
		        {
		        	 Browser browser = userAgent.getBrowser();
		        	 if(browser.getBrowserType()!=null) {
		        	 family = browser.getBrowserType().getName();
		        	 }
		        	 else
		        	 {
		        		 family = "-";
		        	 }
		        	if(browser.getName()!=null) {
		        		 group = browser.getName();
		        	}
		        	else
		       	 {
		        		 group = "-";
		       	 }
		        	if(browser.getRenderingEngine()!=null) {
		        	 device = browser.getRenderingEngine().name();
		        	}
		        	else
			       	 {
			        		device = "-";
			       	 }

		        	}
		        else
		        {
		       	 family = "-";
		       	 group = "-";
		       	 device = "-";
		        }
		        
		        // Builds "name;type;engine;major;" for the DD row; for example, a fully unknown
		        // agent gives "-;-;-;-;".
		        String browerdet = group+";";
		        browerdet = browerdet+family+";";
		        browerdet = browerdet+device+";";
		        browerdet = browerdet+version1+";";
		        OperatingSystem os = userAgent.getOperatingSystem();
		        String  model = "";
		        String oper = "";
		        
		        // model is the device type name, which is later compared case-insensitively with
		        // "Mobile", "Tablet" and "Computer" to choose the device counter.
		        if(userAgent.getOperatingSystem()!=null)
		        {
		        	oper = (os.getName());
		        	if(os.getDeviceType()!=null) {
		        		model = os.getDeviceType().getName();
		        	}
		        	else
		        	{
		        		model = "-";
		        	}
		        	
		        }
		        else
		        {
			       	 oper = "-";
			       	 model =  "-";
		        }
				
			
			Double requestSize2 = Double.valueOf(requestSize).doubleValue();
			Double responseSize2 = Double.valueOf(responseSize).doubleValue();
			
			// Sizes are divided by 1000 before they are stored or summed: 2500 becomes 2.5.
			requestSize2=requestSize2/1000.0d;
			responseSize2=responseSize2/1000.0d;
			
			indices.add(timestamp); indices.add(expandStringFinal); indices.add(opertion); indices.add(batchOperations); 
			indices.add(ree);indices.add(gwApp);indices.add(gwNonGw); indices.add(gwTotalDbl); indices.add(gwHub); indices.add(gwBE); indices.add(gwRFCovr);
			indices.add(requestSize2); indices.add(responseSize2);indices.add(entries);
			indices.add(model); indices.add(MANDT);indices.add(formatType);
			indices.add(browerdet);
			indices.add(version);
			 Hashtable HashtableInner ;
			 if(type.equalsIgnoreCase("user")) {
				 HashtableInner = (Hashtable)ht_ODataUserList.get(userId);
			}
			 else {
				
				 HashtableInner = (Hashtable)ht_ODataServList.get(ServiceDetails);
					
			}
			 // First record for this key. The new table is put under the user id in the user list
			 // and under the service key in the service list, whatever the type. Only the list
			 // matching the type is read afterwards.
			 if(HashtableInner==null)
			 {
				 HashtableInner  = new Hashtable();
				 ht_ODataUserList.put(userId,HashtableInner);
			     ht_ODataServList.put(ServiceDetails,HashtableInner);
				 
			     ArrayList DDArray = new ArrayList();
			     if(type.equalsIgnoreCase("user")) {
			    	 
			    	 // 7 is the position of ree in a user DD row; the service branch uses 5 for
			    	 // the same value.
			    	 addToSortedList(DDArray, 7, indices, 5);
			    	 }
			     else {
			    	 
			    	 addToSortedList(DDArray, 5, indices, 5);
			    	 	
			     }
			     
			     // The sums start from this record's values, and addOneMetrics adds the following
			     // records on top of them.
			     HashtableInner.put("TotalResTime",ree);
				 HashtableInner.put("TotalResTime_DD",DDArray);
				 HashtableInner.put("BackEndWait",gwBeWait2);
				 HashtableInner.put("AppSumTime",appSum2);
				
				 // TotalRecords is absent on a new table, so incrementField stores 1.0.
				 incrementField(HashtableInner, "TotalRecords", 1.0d);
			
				 // Defaults, so the rate and device keys exist even when MeasurePeriodMin is 0 and
				 // the block below is skipped.
				 HashtableInner.put("ReqRate", 0.0d);
				 HashtableInner.put("MobileReqRate", 0.0d);
				 HashtableInner.put("TabletReqRate", 0.0d);
				 HashtableInner.put("DesReqRate", 0.0d);
				 
				 HashtableInner.put("MobileCount", 0.0d);
				 HashtableInner.put("TabletCount", 0.0d);
				 HashtableInner.put("DesCount", 0.0d);
				
				 
				 if(MeasurePeriodMin > 0){
						Double minutes = Double.valueOf(String.valueOf(MeasurePeriodMin));
						// ReqRate holds a count of 1 here; collectDataFromSAP later sets it to
						// TotalRecords divided by minutes.
						HashtableInner.put("ReqRate", 
								roundDouble( Double.valueOf(1.0d).doubleValue() , 2));
						
					        if(type.equalsIgnoreCase("user")) {
					        	// Starts the distinct-name list with this record's service for a
					        	// user run, or this user for a service run. The list is only
					        	// created when MeasurePeriodMin > 0; the later-record branch
					        	// creates it if it is missing.
					        	ArrayList intlist = new ArrayList();
					        	 ArrayList arrmap = new ArrayList();
						          arrmap.add(serviceName);	
						          HashtableInner.put("unqServiceList", arrmap);
							}
					        else {
					        	ArrayList intlist = new ArrayList();
					        	 ArrayList arrmap = new ArrayList();
						          arrmap.add(userId);	
					        	  HashtableInner.put("unqUserList", arrmap);
					        	  	
							}
					
					        // Exactly one of the three device counters is set to 1 when model
					        // matches; any other model leaves all three at 0.
					        if(model.equalsIgnoreCase("Mobile")) {
					        	HashtableInner.put("MobileReqRate", 
										roundDouble( Double.valueOf(1.0d).doubleValue() , 2));
					        	HashtableInner.put("MobileCount", 1.0d);
					        }
					        else {
					        	HashtableInner.put("MobileReqRate", 0.0d);
					        	HashtableInner.put("MobileCount", 0.0d);
					        }
								
					        if(model.equalsIgnoreCase("Tablet")) {
					        	HashtableInner.put("TabletReqRate", 
										roundDouble( Double.valueOf(1.0d).doubleValue() , 2));
					        	HashtableInner.put("TabletCount", 1.0d);
					        }
					        else {
					        	HashtableInner.put("TabletReqRate", 0.0d);
					        	HashtableInner.put("TabletCount", 0.0d);
					        }
						 
					        if(model.equalsIgnoreCase("Computer")) {
					        	HashtableInner.put("DesReqRate", 
										roundDouble( Double.valueOf(1.0d).doubleValue() , 2));
					        	HashtableInner.put("DesCount", 1.0d);
					        }
					        else {
					        	HashtableInner.put("DesReqRate", 0.0d);
					        	HashtableInner.put("DesCount", 0.0d);
					        }
			        }

						 
						 HashtableInner.put("ReqSize", requestSize2);
						 HashtableInner.put("ResSize", responseSize2);
						 HashtableInner.put("Entries", Double.valueOf(entries));
						 
						 HashtableInner.put("Frameworktime", gwTotalDbl);
						 HashtableInner.put("AppTime", Double.valueOf(gwApp));
						 HashtableInner.put("AppProcessTime", Double.valueOf(gwNonGw));
						 // The first record's percentage from pct. collectDataFromSAP recomputes
						 // FrameWorkOverHead from the averages, so this value is not what gets
						 // published.
						 HashtableInner.put("FrameWorkOverHead",pct);
						
						 HashtableInner.put("BackendTime", Double.valueOf(gwBE));
						 HashtableInner.put("RFCOverhead", Double.valueOf(gwRFCovr));
						 HashtableInner.put("HubOverhead", Double.valueOf(gwHub));
						 
						HashtableInner.put("PropOper", 
									 0d);
						 
						 HashtableInner.put("FeedOper",
								 0d);
						 
						 HashtableInner.put("EntryOper", 
								 0d);

						 HashtableInner.put("MetaDataOper", 
								 0d);
						 
						 HashtableInner.put("FuncOper", 
								 0d);

						 HashtableInner.put("DocOper", 
								 0d);


						 HashtableInner.put("CreOper", 
								0d);

						 
						 HashtableInner.put("BatchOper", 
								 0d);
						
						 
						 HashtableInner.put("OtherOper", 
								 0d);

						 
						 // The XOperCount keys hold raw counts, which collectDataFromSAP divides
						 // by the minutes to fill the XOper rates.
						 HashtableInner.put("PropOperCount", 
								 0d);
						 
						 HashtableInner.put("FeedOperCount",
								 0d);
						 
						 HashtableInner.put("EntryOperCount", 
								 0d);

						 HashtableInner.put("MetaDataOperCount", 
								 0d);
						 
						 HashtableInner.put("FuncOperCount", 
								 0d);

						 HashtableInner.put("DocOperCount", 
								 0d);


						 HashtableInner.put("CreOperCount", 
								0d);

						 
						 HashtableInner.put("BatchOperCount", 
								 0d);
						
						 
						 HashtableInner.put("OtherOperCount", 
								 0d);

						 
						 if(MeasurePeriodMin > 0){
								Double minutes = Double.valueOf(String.valueOf(MeasurePeriodMin));
						        	
								 // The operation is trimmed and compared case-insensitively
								 // against eight names; each match sets its XOper to 1 and raises
								 // its count from 0 to 1.
								 if(opertion.trim().equalsIgnoreCase("create")) {
									 
									 HashtableInner.put("CreOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "CreOperCount", 1.0);

								 }
								 if(opertion.trim().equalsIgnoreCase("read entry") ) {
									 
									 HashtableInner.put("EntryOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "EntryOperCount", 1.0);
								 }
								 if(opertion.trim().equalsIgnoreCase("function")) {
									 
									 HashtableInner.put("FuncOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "FuncOperCount", 1.0);

								 }
								 if(opertion.trim().equalsIgnoreCase("metadata") ) {
									 
									 HashtableInner.put("MetaDataOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "MetaDataOperCount", 1.0);
								 }
								 if(opertion.trim().equalsIgnoreCase("document")) {
									 
									 HashtableInner.put("DocOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "DocOperCount", 1.0);

								 }
								 if(opertion.trim().equalsIgnoreCase("read feed") ) {
									 
									 HashtableInner.put("FeedOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "FeedOperCount", 1.0);
								 }
								 if(opertion.trim().equalsIgnoreCase("batch")) {
									 
									 HashtableInner.put("BatchOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "BatchOperCount", 1.0);

								 }
								 if(opertion.trim().equalsIgnoreCase("read property") ) {
									 
									 HashtableInner.put("PropOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "PropOperCount", 1.0);
								 }
								 // Anything that matched none of the eight names counts as
								 // OtherOper, so each record lands in exactly one operation
								 // bucket.
								 if(!(opertion.trim().equalsIgnoreCase("create"))
										 && !(opertion.trim().equalsIgnoreCase("read entry")) && !(opertion.trim().equalsIgnoreCase("function"))
											 && !(opertion.trim().equalsIgnoreCase("metadata")) && !(opertion.trim().equalsIgnoreCase("document"))
												 && !(opertion.trim().equalsIgnoreCase("read feed")) && !(opertion.trim().equalsIgnoreCase("batch"))
													 && !(opertion.trim().equalsIgnoreCase("read property")) ) {
									 
									 HashtableInner.put("OtherOper",roundDouble(
											 Double.valueOf(1d), 2));
									 
									 incrementField(HashtableInner, "OtherOperCount", 1.0);
								 }
				 }
			 
			}
			 else if(HashtableInner!=null){//add to UMap directly
				 
				 incrementField(HashtableInner, "TotalRecords", 1.0d);

			    // Read after the increment, so it includes the current record.
			    Double TotalRecordDbl =  ((Double)HashtableInner.get("TotalRecords"));
			    
				 Double TotalResTime = ((Double)HashtableInner.get("TotalResTime"));
				 // Running sum, later averaged by collectDataFromSAP: 300 plus a new 250 gives
				 // 550.0.
				 HashtableInner.put("TotalResTime",
						 roundDouble(Double.valueOf(ree+TotalResTime), 2));
				 
				 // The stored list is extended in place, using the same row layout and value
				 // position as for the first record.
				 ArrayList  DDArray  = (ArrayList)HashtableInner.get("TotalResTime_DD");
				 
				 if(type.equalsIgnoreCase("user")) {
	   			    	 
	   			    	 addToSortedList(DDArray, 7, indices, 5);
	   			    	 }
	   			     else {
	   			    	 
	   			    	 addToSortedList(DDArray, 5, indices, 5);
	   			    	 	
	   			     }
			    	
				 HashtableInner.put("TotalResTime_DD",DDArray);
				
				 Double BackEndWait = ((Double)HashtableInner.get("BackEndWait"));
				 HashtableInner.put("BackEndWait",
						 roundDouble(Double.valueOf(gwBeWait2+BackEndWait), 2));
				  
				 Double AppSumTime = ((Double)HashtableInner.get("AppSumTime"));
				 HashtableInner.put("AppSumTime",
						 roundDouble(Double.valueOf(appSum2+AppSumTime), 2));
				
			
				 int mobileCount = 0;
				 int tabletCount = 0;
				 
				 if(type.equalsIgnoreCase("user")) {
						// Keeps each service name once per user; contains compares with equals, so
						// a repeat adds nothing.
						ArrayList unqServiceList = (ArrayList)HashtableInner.get("unqServiceList");
						if (unqServiceList == null)
							unqServiceList = new ArrayList();
					        int prevSize = unqServiceList.size();
						if(!unqServiceList.contains(serviceName)){
							     unqServiceList.add(serviceName);
						          int newSize = unqServiceList.size();
							  HashtableInner.put("unqServiceList", unqServiceList);
							}
				      }
					else {
						ArrayList unqUserList = (ArrayList)HashtableInner.get("unqUserList");
						if (unqUserList == null)
							unqUserList = new ArrayList();
						
						      int   prevSize =  unqUserList.size();
						      if(!unqUserList.contains(userId)){
						    	  unqUserList.add(userId);
						           int newSize = unqUserList.size();
							    HashtableInner.put("unqUserList", unqUserList);
							  }
							
						}
						

		                if(MeasurePeriodMin > 0){
		                		
		                		Double minutes = Double.valueOf(String.valueOf(MeasurePeriodMin));
		                		
	                				// ReqRate tracks the record count here; collectDataFromSAP
	                				// later replaces it with TotalRecords divided by minutes.
	                				HashtableInner.put("ReqRate", 
								roundDouble(Double.valueOf(TotalRecordDbl.doubleValue()), 2));
	                				
	
					        // Both values are computed from the count read before either put, so
					        // both become old count + 1: 2 becomes 3.
					        if(model.equalsIgnoreCase("Mobile")) {
								
					        	HashtableInner.put("MobileReqRate", roundDouble(
										(Double.valueOf((Double) HashtableInner.get("MobileCount"))+1), 2));

					        	HashtableInner.put("MobileCount", roundDouble(
										(Double.valueOf(((Double) HashtableInner.get("MobileCount"))+1)), 2));
					        	
					        	}
							 


					        if(model.equalsIgnoreCase("Tablet")) {
								
					        	HashtableInner.put("TabletReqRate", roundDouble(
										(Double.valueOf((Double) HashtableInner.get("TabletCount"))+1), 2));

					        	HashtableInner.put("TabletCount", 
										roundDouble(
												(Double.valueOf(((Double) HashtableInner.get("TabletCount"))+1)), 2));


							}
							 
							 
	

					        if(model.equalsIgnoreCase("Computer")) {
								
					        	HashtableInner.put("DesReqRate", roundDouble(
										(Double.valueOf((Double) HashtableInner.get("DesCount"))+1), 2));

					        
					        	HashtableInner.put("DesCount", 
										roundDouble(
												(Double.valueOf(((Double) HashtableInner.get("DesCount"))+1)), 2));

						}
		                }
		                
		                 // Running sums for sizes, entries and times, each passed through
		                 // roundDouble(…, 2) after every addition.
		                 Double ReqSize = ((Double)HashtableInner.get("ReqSize"));
						 HashtableInner.put("ReqSize",
								 roundDouble(Double.valueOf(requestSize2+ReqSize), 2));
						 
						 Double ResSize = ((Double)HashtableInner.get("ResSize"));
						 HashtableInner.put("ResSize",
								 roundDouble(Double.valueOf(responseSize2+ResSize), 2));
						 
						 Double Entr1 = ((Double)HashtableInner.get("Entries"));
						 HashtableInner.put("Entries",
								 roundDouble(Double.valueOf(Double.valueOf(entries)+Entr1), 2));
						
						 Double Frameworktime = ((Double)HashtableInner.get("Frameworktime"));
						 HashtableInner.put("Frameworktime",
								 roundDouble(Double.valueOf(gwTotalDbl+Frameworktime), 2));
						 
						 Double AppTime = ((Double)HashtableInner.get("AppTime"));
						 HashtableInner.put("AppTime",
								 roundDouble(Double.valueOf(Double.valueOf(gwApp)+AppTime), 2));
						 
						 Double AppProcessTime = ((Double)HashtableInner.get("AppProcessTime"));
						 HashtableInner.put("AppProcessTime",
								 roundDouble(Double.valueOf(Double.valueOf(gwNonGw)+AppProcessTime), 2));
				
						 // Holds the Frameworktime sum until collectDataFromSAP converts it to a
						 // percentage of the averaged response time.
						 Double FrameWorkOverHead = ((Double)HashtableInner.get("FrameWorkOverHead"));
						 HashtableInner.put("FrameWorkOverHead",
								 roundDouble((Double)HashtableInner.get("Frameworktime"), 2));
						 
						 Double BackendTime = ((Double)HashtableInner.get("BackendTime"));
						 HashtableInner.put("BackendTime",
								 roundDouble(Double.valueOf(Double.valueOf(gwBE)+BackendTime), 2));
						 
						 Double RFCOverhead = ((Double)HashtableInner.get("RFCOverhead"));
						 HashtableInner.put("RFCOverhead",
								 roundDouble(Double.valueOf(Double.valueOf(gwRFCovr)+RFCOverhead), 2));
						 
						 Double HubOverhead = ((Double)HashtableInner.get("HubOverhead"));
						 HashtableInner.put("HubOverhead",
								 roundDouble(Double.valueOf(Double.valueOf(gwHub)+HubOverhead), 2));
								 
						 if(MeasurePeriodMin > 0){
								Double minutes = Double.valueOf(String.valueOf(MeasurePeriodMin));
							       
								 // Unlike the first-record branch, the count is incremented first
								 // and XOper is then set to the new count; collectDataFromSAP
								 // later divides both by the minutes.
								 if(opertion.trim().equalsIgnoreCase("create")) {
									 
									 incrementField(HashtableInner, "CreOperCount", 1.0);
									 
									 HashtableInner.put("CreOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("CreOperCount"))	
													 .doubleValue()), 2));

								 }
								 if(opertion.trim().equalsIgnoreCase("read entry") ) {
									 
									 incrementField(HashtableInner, "EntryOperCount", 1.0);
									 
									 HashtableInner.put("EntryOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("EntryOperCount"))	
													 .doubleValue()), 2));
								 }
								 if(opertion.trim().equalsIgnoreCase("function")) {
									 
									 incrementField(HashtableInner, "FuncOperCount", 1.0);
									 
									 HashtableInner.put("FuncOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("FuncOperCount"))	
													 .doubleValue()), 2));

								 }
								 if(opertion.trim().equalsIgnoreCase("metadata") ) {
									 
									 incrementField(HashtableInner, "MetaDataOperCount", 1.0);
									 
									 HashtableInner.put("MetaDataOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("MetaDataOperCount"))	
													 .doubleValue()), 2));
								 }
								 if(opertion.trim().equalsIgnoreCase("document")) {
									 
									 incrementField(HashtableInner, "DocOperCount", 1.0);
									 
									 HashtableInner.put("DocOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("DocOperCount"))	
													 .doubleValue()), 2));

								 }
								 if(opertion.trim().equalsIgnoreCase("read feed") ) {
									 
									 incrementField(HashtableInner, "FeedOperCount", 1.0);
									 
									 HashtableInner.put("FeedOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("FeedOperCount"))	
													 .doubleValue()), 2));
								 }
								 if(opertion.trim().equalsIgnoreCase("batch")) {
									 
									 incrementField(HashtableInner, "BatchOperCount", 1.0);
									 
									 HashtableInner.put("BatchOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("BatchOperCount"))	
													 .doubleValue()), 2));

								 }
								 if(opertion.trim().equalsIgnoreCase("read property") ) {
									 
									 incrementField(HashtableInner, "PropOperCount", 1.0);
									 
									 HashtableInner.put("PropOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("PropOperCount"))	
													 .doubleValue()), 2));
								 }
								 if(!(opertion.trim().equalsIgnoreCase("create"))
										 && !(opertion.trim().equalsIgnoreCase("read entry")) && !(opertion.trim().equalsIgnoreCase("function"))
											 && !(opertion.trim().equalsIgnoreCase("metadata")) && !(opertion.trim().equalsIgnoreCase("document"))
												 && !(opertion.trim().equalsIgnoreCase("read feed")) && !(opertion.trim().equalsIgnoreCase("batch"))
													 && !(opertion.trim().equalsIgnoreCase("read property")) ) {
									 
									 incrementField(HashtableInner, "OtherOperCount", 1.0);
									 
									 HashtableInner.put("OtherOper",roundDouble(
											 Double.valueOf(Double.valueOf((Double)HashtableInner.get("OtherOperCount"))	
													 .doubleValue()), 2));

								 }
				 }
		}
		}
		catch (Exception e)
		{
			// Only this row is lost; the caller's loop continues with the next row.
			printOut("Exception in ODataStatJco3 addOneMetrics method " + e.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception in ODataStatJco3 addOneMetrics method " + e.getMessage());
		}
	}
	
	/**
	 * Passes each merged row unchanged to addOneMetrics. The positional reads here need at least
	 * 25 entries, and a shorter row throws before the call, ending the whole run in
	 * collectDataFromSAP's catch.
	 */
	void addMetrics(ArrayList records,String type)
	{
		String userId = null;
		String MANDT = "";
		String id = "";
		String serviceName = "";
			  MANDT = (String)records.get(2);
			  
			  id = (String)records.get(3);
			  serviceName = (String)records.get(6);
			    userId = (String)records.get(21);
			    
			    String timestamp = records.get(24).toString();
		
			addOneMetrics(records,type);
	}

	
	/**
	 * Adds val to a named field. For val >= 0, a missing field becomes val, a non-negative field
	 * becomes field + val, and a negative field is replaced by val, so NADbl followed by 3.0 gives
	 * 3.0. A val of exactly -5.0 is stored only if the field is missing.
	 */
	void incrementField(Hashtable tbl, String fieldName, double val)
	{
		Double total = new Double(0.0);
		Double grandTotal = (Double)tbl.get(fieldName);
		
		if (val >= 0)
		{
			if (grandTotal == null)
				total= val;
			else if (grandTotal >= 0 )
				total = grandTotal + (Double)val;
			else
				total = val;
			// The total is passed through roundDouble(…, 2) on every call, so the stored count or
			// sum is the rounded value.
			tbl.put(fieldName, roundDouble(total, 2));
		} 
		else if (val != -5.0)                               // negative values other than the NA value are rejected
		{
			printOut("ERROR !!!! TRYING TO INCREMENT WITH NEGATIVE VAL NOT -5. fieldName = " + fieldName + ", Val = " + val  + " tbl = " +  tbl);
			return;
		} 
		else if (grandTotal == null)                         // the NA value is only stored when the field is missing
		{
			tbl.put(fieldName, roundDouble(val, 2));
		}
	
	}

	
	/**
	 * Returns the list stored under fld, for example "TotalResTime_DD", in the published table for
	 * one service key. It returns null if nothing is published for thisServer, the key is missing
	 * or empty, or the field is absent. The lock is on thisServer, not on the per-host lock that
	 * getData holds.
	 */
	public ArrayList getServDDLists(String serviceName,String fld)
	{
		 synchronized(thisServer) {
			 
			 Hashtable ht = (Hashtable)ht_servers.get(thisServer);
			
			    Hashtable userTbl=null;
	       
		 if(ht == null || ht.size() == 0)
			{
				printOut("getUserDDLists usersTbl is empty. Processing service name  " +  serviceName + " and ddField " + fld);
				return(null);
			}
	        String key = serviceName;

	        printOut("Got data for service name "+key);
	     userTbl = (Hashtable)ht.get(key);
			if (userTbl == null || userTbl.size() == 0)
			{
				printOut("getUserDDLists userTbl is empty for service name  " +  key + " and ddField " + fld);
				return(null);
			}
		 
					ArrayList ddList = (ArrayList)userTbl.get(fld);
		
					if (ddList == null)
					{
						printOut("getUserDDLists : No ddList found for service name  " + key + " and ddField " + fld);
						return(null);
					}
			
				return(ddList);
		 } 
			}
	
	/**
	 * Same lookup as getServDDLists, but on the published user table. Asking for "ALL" finds no DD
	 * list, because that entry holds only finalMetricsList keys.
	 */
	public ArrayList getUserDDLists(String userid, String fld)
	{
		 synchronized(thisServer) {
			 
			 Hashtable ht = (Hashtable)ht_users.get(thisServer);
			
			    Hashtable userTbl=null;
     
		 if(ht == null || ht.size() == 0)
			{
				printOut("getUserDDLists usersTbl is empty. Processing user " + userid + " and ddField " + fld);
				return(null);
			}
	        String key = userid;

		printOut("Got data for user "+key);
	     userTbl = (Hashtable)ht.get(key);
			if (userTbl == null || userTbl.size() == 0)
			{
				printOut("getUserDDLists userTbl is empty for user " +  key + " and ddField " + fld);
				return(null);
			}
		
					ArrayList ddList = (ArrayList)userTbl.get(fld);
		
					if (ddList == null)
					{
						printOut("getUserDDLists : No ddList found for user " + key + " and ddField " + fld);
						return(null);
					}
	        return(ddList);
			
		 } 
		
	}
	
	/**
	 * Same lookup as getUserDDLists on ht_users, with different log prefixes.
	 */
	public ArrayList getDDLists(String userid, String fld)
	{
		
		synchronized (thisServer) {
			
	        Hashtable ht = (Hashtable)ht_users.get(thisServer);
	        
	        if(ht == null || ht.size() == 0)
	        {
	        	printOut("getUserDD usersTbl is empty. Processing user " + userid + " and ddField " + fld);
	        	return(null);
	        }
			
	        Hashtable userTbl = (Hashtable)ht.get(userid);
	        
	        if (userTbl == null || userTbl.size() == 0)
	        {
	        	printOut("getUserDD userTbl is empty for user " +  userid + " and ddField " + fld);
	        	return(null);
	        }
			
	        
	        ArrayList ddList = (ArrayList)userTbl.get(fld);
	        
	        if (ddList == null)
	        {
	        	printOut("getUserDD : No ddList found for user " + userid + " and ddField " + fld);
	        	return(null);
	        }
			
	        return(ddList);
		}
		
	}
	
	/**
	 * Every value in tbl must be a Hashtable, or the cast throws ClassCastException. Each value is
	 * printed metric by metric through printOneTbl.
	 */
	void printMeasForEntity(Hashtable tbl, String entity)                          // diagnostics
	{
		printOut("Printing measures for all " + entity);
		String entityNameString = null;
		String key = null;
		Hashtable oneTbl;
		Enumeration entityNames = tbl.keys();

		while (entityNames.hasMoreElements())
		{
			key = (String)entityNames.nextElement();
			printOut("printing measures for " + key);
			oneTbl = (Hashtable)tbl.get(key);
			printOneTbl(oneTbl);
		}
	}
	
	/**
	 * Prints the finalMetricsList metrics of one table, numbered from 1 in list order; a missing
	 * metric prints as null.
	 */
	void printOneTbl(Hashtable tbl)               // diagnostics
	{
		String measureName = null;
		Object measureVal;

		for (int i = 0; i < finalMetricsList.size(); i++)
		{
			measureName = (String)finalMetricsList.get(i);
			measureVal = tbl.get(measureName);
			printOut((i + 1) + ".) " + measureName + " = " + measureVal);
		}
	}
	
	/**
	 * Under TCodeMapSync, stores the code with its looked-up text, or the code alone when there is
	 * none. For example, "ABC" with the text "Xyz" is stored as "ABC - Xyz".
	 */
	public void updateTCodeDesc(String tCode)
	{
		String currDesc = null;
		
		synchronized (TCodeMapSync)
		{
			currDesc = lookupTCodeDesc(tCode);
			
			if (currDesc == null)
			{
				currDesc = tCode;
			}
			else 
			{
				currDesc = tCode + " - " +  currDesc;
			}
			
			ht_TCodeMap.put(tCode, currDesc);
		}
	}
	
	/**
	 * Reads TTEXT from TSTCT for the code with language key 'E'. Returns the first column of the
	 * first row, or null when no row matches.
	 */
	String lookupTCodeDesc(String tCode)
	{
		String desc = null;
		ArrayList where = new ArrayList();
		// quotes are doubled so the code stays inside the literal of the where clause
		String safeTCode = (tCode == null) ? null : tCode.replace("'", "''");
		where.add("SPRSL = 'E' AND TCODE = '" + safeTCode + "'");
		ArrayList record = getTblData("TSTCT", "TTEXT", where);
		
		if (record.size() == 0)
		{
			return(null);
		}
		
		ArrayList recData = (ArrayList)record.get(0);
		desc = (String)recData.get(0);
		printOut("Looked up description for Tcode " + tCode + " to be '" + desc + "'");
		
		return(desc);	
	}
	
	/**
	 * A missing entry triggers one lookup through updateTCodeDesc. The map is then read again, so
	 * the caller gets the stored text.
	 */
	String descOfTCode (String tCode)
	{		
		if (getTCodeDesc(tCode) == null)
		{
			updateTCodeDesc(tCode);
		}
		
		return(getTCodeDesc(tCode));
	}
	
	public static void main(String arg[])
	{
    
	 // Replaces only the value after the first "-password" with the result of EgCrypt.decrypt,
	 // before the arguments reach the constructor. A "-password" given as the last argument makes
	 // arg[i+1] throw ArrayIndexOutOfBoundsException.
	 for (int i = 0; i < arg.length; i++) 
        { 
            if (arg[i].equalsIgnoreCase("-password")) 
            { 
               arg[i+1] = EgCrypt.decrypt(arg[i+1]); 
               break; 
            }            
        }
   
	  // Runs a single user collection; the returned table is not used.
	  new ODataStatJco3Base(arg).getData("user"); 
		
		
	}
}
