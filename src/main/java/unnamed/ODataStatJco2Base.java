/*
 * Collects gateway request statistics from the /IWFND/SU_STATS table of an SAP system for the last
 * measure period and turns them into per-user or per-service metric tables. getData takes a
 * per-host lock and calls collectDataFromSAP. That method queries the table five times with one
 * time-window filter, merges the results row by row into 25-field records, and feeds each record
 * through addMetrics to addOneMetrics. addOneMetrics sums times, sizes, device counts and
 * operation counts into one Hashtable per user ID or per namespace#service#entity key.
 * collectDataFromSAP then turns those sums into averages and per-minute rates, adds an averaged
 * "ALL" entry for users, and publishes the map in the static ht_users or ht_servers under
 * thisServer, where the drill-down getters read it.
 */
package unnamed;

import eu.bitwalker.useragentutils.Browser;
import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
  Fetches data from SAP table and passes the required data.
  */

public class ODataStatJco2Base extends AsAbapTblJco2Base {

	/**
	 * Measure period in seconds multiplied by the server's CPU count, set once in the constructor.
	 */
	double totalTime = 0;

	Hashtable ht_userData = new Hashtable();

	protected Hashtable ht_prevGuiNetTimes = null;

	/**
	 * Maps each targetHost to the lock object getData synchronizes on. It is static, so every
	 * instance aimed at the same host shares one lock.
	 */
	private static Hashtable syncHash = new Hashtable();
	private static Hashtable ht_lastTime = new Hashtable();

	//a dummy object to represent to-be-added columns.
	public static final Double NADbl = new Double(-5d);
	public static final Double initDbl = new Double(0d);

	//syncString guards the creation of the per-host sync objects kept in syncHash.
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP");

	/**
	 * Columns of the main query, in the order collectDataFromSAP reads them: index 0 is MANDT and
	 * index 18 is USERID. Reordering these entries shifts every arrayGW.get(n) used in the merge.
	 */
	public static final ArrayList stepColsList = new ArrayList();

	/**
	 * Every metric name mapped to the NADbl placeholder, filled in the static block.
	 */
	protected static final Hashtable dummyMeasTbl = new Hashtable();;

	/**
	 * Metric names in a fixed order. printOneTbl prints in this order, and the ALL aggregation
	 * walks it to sum and average each metric.
	 */
	protected static final ArrayList finalMetricsList = new ArrayList();
	protected static final ArrayList dummyMeasuresList = new ArrayList();
	
	/**
	 * Finished per-service results keyed by thisServer. Each value maps a namespace#service#entity
	 * key to that service's metric table. The map is static and shared by all instances.
	 */
	protected static Hashtable ht_servers = new Hashtable();
	
	/**
	 * Finished per-user results keyed by thisServer. Each value maps a user ID, plus "ALL", to a
	 * metric table.
	 */
	protected static Hashtable ht_users = new Hashtable();

	/**
	 * Working maps for the current run, rebuilt by collectDataFromSAP before records are added.
	 * addOneMetrics stores each new metric table in both maps, once under the user ID and once
	 * under the service key, but only the map that matches the run's type is read back and
	 * published.
	 */
	Hashtable ht_ODataUserList = new Hashtable();
	Hashtable ht_ODataServList = new Hashtable();

	/**
	 * GWTOTAL threshold from the Response_Time parameter. When it is above zero, only rows with a
	 * larger GWTOTAL are fetched.
	 */
	double dblResptime = 0;
	/**
	 * Measure period in whole minutes and the divisor for every per-minute rate. It is 0 when the
	 * period is under 60000 ms, and then the rates stay at the values addOneMetrics stored.
	 */
	int MeasurePeriodMin = 0;
	
	/**
	 * SimpleDateFormat instances are not thread-safe, so the format calls below on these shared
	 * static formatters are wrapped in synchronized blocks. Only utcDtFrmt is switched to UTC;
	 * normalDtFrmt uses the same pattern in the JVM default zone.
	 */
	public static SimpleDateFormat utcDtFrmt = 
		new SimpleDateFormat("yyyyMMddHHmmss");
	
	public static SimpleDateFormat normalDtFrmt = 
		new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Used in addOneMetrics both to parse the rebuilt record time and to format the shifted
	 * result.
	 */
	public static SimpleDateFormat otherDtFrmt = 
		new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public static SimpleDateFormat currSapSysDtFrmt = 
		new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	
	/**
	 * Milliseconds by which the collector's UTC clock string is ahead of the SAP system clock,
	 * negative if behind. It is measured once at construction and subtracted from each record
	 * time.
	 */
	public long timeZoneDiff = 0;
	
	static {
		// Only the UTC formatter gets a zone, so the window bounds sent in the where clause are
		// UTC wall-clock strings.
		utcDtFrmt.setTimeZone(TimeZone.getTimeZone("UTC"));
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
		stepColsList.add("USERID");
		

		// Each metric starts as NADbl in dummyMeasTbl and is appended to finalMetricsList, so the
		// list order is the print and aggregation order.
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

		for(int i = 0; i < 29; i++)
			dummyMeasuresList.add(NADbl);

	}
	
	/**
	 * Formats the current time minus measPeriod milliseconds in UTC as yyyyMMddHHmmss. Passing 0
	 * gives the window end and passing measurePeriod gives the window start; with measurePeriod
	 * 300000 the second string is exactly five minutes earlier.
	 */
	private String currentUTCTimeStampString(long measPeriod){

		String currDateStr = null;
		
		Date d = new Date();
		d.setTime(d.getTime ()-measPeriod);
		synchronized (utcDtFrmt) {
			currDateStr  = utcDtFrmt.format(d);
		}
		printOut(" DEBUG  : UTC Time stamp  :" + currDateStr);
		return currDateStr;
	}	

	/**
	 * Joins stepColsList with commas, giving "MANDT,ID,...,USERID". The last column is appended
	 * after the loop, so no trailing comma is produced.
	 */
	private String getFldCSV() {
		StringBuffer retVal = new StringBuffer();
		int fldsCnt = stepColsList.size();
		int i = 0;
		for(i = 0; i < fldsCnt-1; i++)
			retVal.append((String) stepColsList.get(i)).append(",");

		retVal.append((String) stepColsList.get(i));	
		printOut("DEEP DEBUG : fields CSV is " + retVal.toString());
		return retVal.toString();
	}

	/**
	 * Reads measurePeriod, thisServer and ht_NumCPUs after super(args) has run, so the base
	 * constructor must fill them. A missing CPU entry for thisServer makes the intValue call throw
	 * here.
	 */
	public ODataStatJco2Base(String[] args){

		super(args);

		isDynamicInfoTest = true;

		printOut("Measure period is " + measurePeriod);
		// Example: measurePeriod 300000 ms on a 4-CPU server gives 300000 * 4 / 1000 = 1200.0.
		totalTime = measurePeriod * ((Integer) ht_NumCPUs.get(thisServer)).intValue() / 1000.0;
		printOut("Total measure period is " + totalTime);

		ht_ODataServList = new Hashtable();
		ht_ODataUserList = new Hashtable();

		// A blank or absent Response_Time leaves dblResptime at 0, which disables the GWTOTAL
		// filter. A non-numeric value throws NumberFormatException out of the constructor.
		String val = getValueForParam("Response_Time");
		if (val != null && !val.equals("")) {
			Double dval = new Double(val);
			dblResptime = dval.doubleValue();
		}
		// Measured only once, so a clock change on either side during the object's life is not
		// picked up.
		timeZoneDiff = getSystemDate();
	}
	
	/**
	 * Concatenates the first two entries of getSystemTimestamp into the SAP system's date and time
	 * and parses it with the same formatter as the collector's current UTC string. Returns the
	 * difference in milliseconds; a positive value means the collector string is later.
	 */
	public long getSystemDate(){
		String sapSysDateStr = null;
		ArrayList sapSysDate = getSystemTimestamp();
		sapSysDateStr = (String) sapSysDate.get(0) + (String) sapSysDate.get(1);
		long sapSysCurrentTimeInMS = timeStampToMillsecond(sapSysDateStr,normalDtFrmt);
		long collectorCurrentTimeInMS = timeStampToMillsecond(currentUTCTimeStampString(0),normalDtFrmt);
		long sapToCollectorTimeDiff = collectorCurrentTimeInMS - sapSysCurrentTimeInMS;
		
		// Absolute value, used only for the log message.
		long ms = 0;
		if(sapToCollectorTimeDiff<0)
			ms = sapToCollectorTimeDiff *(-1);
		else
			ms = sapToCollectorTimeDiff;
		
		// Example: a difference of 10800000 ms gives 10800000 / 3600000 = 3 hours and (10800000 /
		// 60000) % 60 = 0 minutes, logged as "minus Hours:3".
		long hours = (ms / (1000*60*60) % 60);
		long mins = (ms / (1000*60) % 60);
		
		if(sapToCollectorTimeDiff>0)
			printOut("Time zone in minus Hours:" + hours + ",Mins:" + mins);
		else if(sapToCollectorTimeDiff<0)
			printOut("Time zone in plus Hours:" + hours + ",Mins:" + mins);
		
		return sapToCollectorTimeDiff;
	}

	/**
	 * Runs one collection for "user" or "service" and returns the freshly built map for
	 * thisServer. Any other type still runs collectDataFromSAP, which treats it like service, but
	 * returns null. Exceptions are logged and also give null.
	 */
	Hashtable getData(String userOrService) {

		try {

			String type = userOrService;

			Object syncObj = null;

			// Double-checked creation: the unlocked read covers the common case, and the second
			// read under syncString keeps two threads from installing different lock objects for
			// one host. new String gives a distinct object for the lock rather than the host
			// string itself.
			syncObj = (String) syncHash.get(targetHost);
			if (syncObj == null) {
				synchronized (syncString) {
					syncObj = (String) syncHash.get(targetHost);
					if (syncObj == null) {
						syncHash.put(targetHost, new String(targetHost));
						syncObj = (String) syncHash.get(targetHost);
					}
				}
			}

			// Serializes collections for the same host, because collectDataFromSAP rebuilds the
			// shared static entry for thisServer and this method reads it back before releasing
			// the lock.
			synchronized (syncObj) {
				//passing measure time in minute
				MeasurePeriodMin = (int) measurePeriod/ 60000;
				collectDataFromSAP(type);
				
				if (type.equalsIgnoreCase("user")){
					printOut("type1=" + type);
					return (Hashtable)ht_users.get(thisServer);
				}
				else if (type.equalsIgnoreCase("service")){
					printOut("type2=" + type);
					return (Hashtable) ht_servers.get(thisServer);	
				}else{
					printOut("type3=" + type);
					return null;
				}
			}
		} catch (Exception e) {
			printOut(
				"Exception in OdataStatJco getData method " + e.getMessage());

		}

		return null;
	}

	/**
	 * Returns true when the whole run completes and false on any exception; getData ignores the
	 * result. The published entry is reset at the start and replaced only at the end, so after a
	 * failure readers find an empty map for thisServer.
	 */
	boolean collectDataFromSAP(String type) {
		try {

			String fldCSV = null;
			
			//Collect data for service/user profiler

			if (type.equalsIgnoreCase("user"))
				ht_users.put(thisServer, new Hashtable());
			else
				ht_servers.put(thisServer, new Hashtable());

			// The working maps are rebuilt each run because addOneMetrics accumulates into them.
			// Without this, records from earlier periods would be summed again.
			ht_ODataServList = new Hashtable();
			ht_ODataUserList = new Hashtable();

			ArrayList whereClsLst = new ArrayList();

			String date1 = null;
			String date2 = null;

			getDefaultTimeZone();

			date1 = currentUTCTimeStampString(0);
			date2 = currentUTCTimeStampString(measurePeriod);

			// Both bounds are inclusive and carry a fixed seven-digit zero fraction after the
			// seconds. The window spans exactly measurePeriod and ends now.
			whereClsLst.add("TIMESTAMPL >= '"+date2+".0000000' ");
			whereClsLst.add("AND TIMESTAMPL <= '"+date1+".0000000' ");
			// The threshold goes in as a quoted literal built from the double, so 1500.0 becomes
			// GWTOTAL > '1500.0'.
			if (dblResptime > 0)
				whereClsLst.add("AND GWTOTAL > '"+dblResptime+"' ");

			printOut("Trying to fetch records from : " + date2 +" To " + date1);

			final String GW_tableName = "/IWFND/SU_STATS";
			final String OD_tableName = "/IWFND/SU_STATS";

			fldCSV = getFldCSV();
			
			//Odata
			ArrayList odata1 = getTblData(GW_tableName, fldCSV, whereClsLst);
			// odata1 holds the stepColsList columns, and od_tbl through od_tbl3 fetch MANDT, ID
			// and the remaining columns in separate queries with the same filter. The merge pairs
			// rows by position, so all five results must have the same count and row order. A
			// shorter list throws IndexOutOfBoundsException, which is caught at the end and makes
			// the run return false.
			ArrayList odata2 = new ArrayList();
			ArrayList od_tbl = getTblData(OD_tableName, "MANDT,ID,EXPAND_STRING", whereClsLst);
			ArrayList od_tbl1 = getTblData(OD_tableName, "MANDT,ID,BATCH_OPS", whereClsLst);
			ArrayList od_tbl2 = getTblData(OD_tableName, "MANDT,ID,FORMAT_TYPE,CONSUMER_TYPE", whereClsLst);
			ArrayList od_tbl3 = getTblData(OD_tableName, "MANDT,ID,REQUEST_ADDRESS,TIMESTAMPL", whereClsLst);
			
			for (int i = 0; i < odata1.size(); i++) {
				// Builds a 25-field record in the order addOneMetrics reads by index: 0-6 identity
				// columns, 7 EXPAND_STRING, 8 BATCH_OPS, 9-18 timings and sizes, 19 FORMAT_TYPE,
				// 20 NUM_ENTRIES, 21 USERID, 22 CONSUMER_TYPE, 23 request address and 24
				// timestamp. Inserting a field shifts every later index read there.
				ArrayList arrayDateExpd = new ArrayList();
				ArrayList arrayGW = (ArrayList)odata1.get(i);

				arrayDateExpd.add(arrayGW.get(0));//MANDT
				arrayDateExpd.add(arrayGW.get(1));//ID
				arrayDateExpd.add(arrayGW.get(2));//SERVICE_NAME
				arrayDateExpd.add(arrayGW.get(3));//NAMESPACE
				arrayDateExpd.add(arrayGW.get(4));//VERSION
				arrayDateExpd.add(arrayGW.get(5));//OPERATION
				arrayDateExpd.add(arrayGW.get(6));//ENTITY_TYPE
				arrayDateExpd.add(((ArrayList)od_tbl.get(i)).get(2));//EXPAND_STRING
				arrayDateExpd.add(((ArrayList)od_tbl1.get(i)).get(2));//BATCH_OPS
				arrayDateExpd.add(arrayGW.get(7));//GWTOTAL
				arrayDateExpd.add(arrayGW.get(8));//GWHUB
				arrayDateExpd.add(arrayGW.get(9));//GWRFCOH
				arrayDateExpd.add(arrayGW.get(10));//GWBE
				arrayDateExpd.add(arrayGW.get(11));//GWAPP
				arrayDateExpd.add(arrayGW.get(12));//GWNONGW
				arrayDateExpd.add(arrayGW.get(13));//GWBEWAIT
				arrayDateExpd.add(arrayGW.get(14));//GWAPPSUM
				arrayDateExpd.add(arrayGW.get(15));//REQUEST_SIZE
				arrayDateExpd.add(arrayGW.get(16));//RESPONSE_SIZE
				arrayDateExpd.add(((ArrayList)od_tbl2.get(i)).get(2));//FORMAT_TYPE
				arrayDateExpd.add(arrayGW.get(17));//NUM_ENTRIES
				arrayDateExpd.add(arrayGW.get(18));//USERID
				arrayDateExpd.add(((ArrayList)od_tbl2.get(i)).get(3));//CONSUMER_TYPE

				ArrayList od_timestamp = ((ArrayList)od_tbl3.get(i));
				arrayDateExpd.add(od_timestamp.get(2));//URL
				arrayDateExpd.add(od_timestamp.get(3));//TIMESTAMP

				odata2.add(arrayDateExpd);
			}
			System.out.println("new arrlis "+odata2);

			// Every merged record is folded into the working maps before any averaging starts,
			// because the averages below need the complete sums.
			for(int i = 0; i < odata2.size() ; i++)
				addMetrics((ArrayList)odata2.get(i),type);

			Enumeration allUsers = null;
			Hashtable innerTbl =null;

			// Only the map matching the type is walked. The other map also holds entries but is
			// never published.
			if(type.equalsIgnoreCase("user"))
				allUsers = ht_ODataUserList.keys();
			else
				allUsers = ht_ODataServList.keys();

			Double TotalResTime = null;
			Double TotalRecords = null;
			
			Double AppTime = null;
			Double AppProcessTime = null;
			Double Frameworktime = null;
					
			Double FrameWorkOverHead = null;
			Double BackendTime = null;

			Double RFCOverhead =null;
			Double HubOverhead = null;
			Double ReqRate = null;
			
			Double ReqSize = null;
			Double ResSize = null;
			Double Entries = null;

			double totalUsers = 0;

			// Values are replaced only under existing keys, so the key set, and with it this
			// enumeration, stays unchanged.
			while (allUsers.hasMoreElements()){

				String innertblKey = (String)allUsers.nextElement();
				printOut("Got data for user " + innertblKey);

				if(type.equalsIgnoreCase("user"))
					innerTbl = (Hashtable)ht_ODataUserList.get(innertblKey);
				else
					innerTbl = (Hashtable)ht_ODataServList.get(innertblKey);
				
				//sums collected per record are turned into averages
				TotalRecords = (Double)innerTbl.get("TotalRecords");
				// Example: three records with GWTOTAL 120, 80 and 100 leave a sum of 300 and
				// TotalRecords 3, so the stored average is 100.0.
				TotalResTime = roundDouble((((Double)innerTbl.get("TotalResTime"))
				 / TotalRecords), 2);
				 innerTbl.put("TotalResTime", TotalResTime);
				 
				 innerTbl.put("BackEndWait", roundDouble((((Double)innerTbl.get("BackEndWait"))
				 / TotalRecords), 2));
				 
				 innerTbl.put("AppSumTime", roundDouble((((Double)innerTbl.get("AppSumTime")) 
				 / TotalRecords), 2));
			
				// Per-minute rates: 30 records over a 5-minute period give ReqRate 6.0. When
				// MeasurePeriodMin is 0, the values from addOneMetrics stay in place.
				if (MeasurePeriodMin > 0) {
					ReqRate = new Double(MeasurePeriodMin); 
					innerTbl.put("ReqRate", roundDouble((TotalRecords/ReqRate),2));
					
					// addOneMetrics always puts the device keys, so these checks hold for every
					// entry. MobileCount stays a count and is only rounded.
					if(innerTbl.containsKey("MobileReqRate") || innerTbl.containsKey("MobileCount")){
						innerTbl.put("MobileReqRate", roundDouble((((Double)innerTbl.get("MobileCount"))/ReqRate),2));
						innerTbl.put("MobileCount", roundDouble(((Double)innerTbl.get("MobileCount")),2));
					}
					if(innerTbl.containsKey("TabletReqRate") || innerTbl.containsKey("TabletCount")){
						innerTbl.put("TabletReqRate", roundDouble((((Double)innerTbl.get("TabletCount"))/ReqRate),2));
						innerTbl.put("TabletCount", roundDouble(((Double)innerTbl.get("TabletCount")),2));
					}
					if(innerTbl.containsKey("DesReqRate") || innerTbl.containsKey("DesCount")){
						innerTbl.put("DesReqRate", roundDouble((((Double)innerTbl.get("DesCount"))/ReqRate),2));
						innerTbl.put("DesCount", roundDouble(((Double)innerTbl.get("DesCount")),2));
					}	


				}
				
				ReqSize = roundDouble((((Double)innerTbl.get("ReqSize")) / TotalRecords), 2);
				ResSize = roundDouble((((Double)innerTbl.get("ResSize")) / TotalRecords), 2);
				Entries = roundDouble((((Double)innerTbl.get("Entries")) / TotalRecords), 2);

				innerTbl.put("ReqSize", ReqSize);
				innerTbl.put("ResSize", ResSize);
				innerTbl.put("Entries", Entries);
				 
				Frameworktime = roundDouble((((Double)innerTbl.get("Frameworktime")) / TotalRecords), 2);
				 AppTime = roundDouble((((Double)innerTbl.get("AppTime")) / TotalRecords), 2);
				 AppProcessTime = roundDouble((((Double)innerTbl.get("AppProcessTime")) / TotalRecords), 2);
				 FrameWorkOverHead = (Double)innerTbl.get("FrameWorkOverHead");

					// FrameWorkOverHead becomes the average framework time as a percentage of the
					// average response time, replacing whatever addOneMetrics stored. Example:
					// averages of 25 and 100 give 25.0.
					Double calcResTimePerInstance = Frameworktime/TotalResTime*100;	 
					calcResTimePerInstance = roundDouble(calcResTimePerInstance,2);
				 
				 innerTbl.put("Frameworktime", Frameworktime);
				 innerTbl.put("AppTime", AppTime);
				 innerTbl.put("AppProcessTime", AppProcessTime);
				 innerTbl.put("FrameWorkOverHead", calcResTimePerInstance);
				 
				 BackendTime = roundDouble((((Double)innerTbl.get("BackendTime")) / TotalRecords), 2);
				 RFCOverhead = roundDouble((((Double)innerTbl.get("RFCOverhead")) / TotalRecords), 2);
				 HubOverhead = roundDouble((((Double)innerTbl.get("HubOverhead")) / TotalRecords), 2);
				 
				 innerTbl.put("BackendTime", BackendTime);
				 innerTbl.put("RFCOverhead", RFCOverhead);
				 innerTbl.put("HubOverhead", HubOverhead);

				// Each operation rate is its count divided by the period in minutes; 10 read-feed
				// requests in 5 minutes give FeedOper 2.0. The XOper values from addOneMetrics are
				// overwritten, while the XOperCount fields keep the raw counts.
				if (MeasurePeriodMin > 0) {
					ReqRate = new Double(MeasurePeriodMin);
					if(innerTbl.containsKey("CreOper"))
						innerTbl.put("CreOper",roundDouble((((Double)innerTbl.get("CreOperCount")) 
						/ ReqRate),2));
					
					if(innerTbl.containsKey("EntryOper"))
					innerTbl.put("EntryOper",roundDouble((((Double)innerTbl.get("EntryOperCount")) 
					/ ReqRate),2));
					
					if(innerTbl.containsKey("FuncOper"))
					innerTbl.put("FuncOper",roundDouble((((Double)innerTbl.get("FuncOperCount"))
				 	/ ReqRate),2));
				 	
				 	
					if(innerTbl.containsKey("MetaDataOper"))
					innerTbl.put("MetaDataOper",roundDouble((((Double)innerTbl.get("MetaDataOperCount"))
					/ ReqRate),2));
					
					if(innerTbl.containsKey("DocOper"))
					innerTbl.put("DocOper",roundDouble((((Double)innerTbl.get("DocOperCount")) 
					/ ReqRate),2));
					
					if(innerTbl.containsKey("FeedOper"))
					innerTbl.put("FeedOper",roundDouble((((Double)innerTbl.get("FeedOperCount")) 
					/ ReqRate),2));
					
					if(innerTbl.containsKey("BatchOper"))
					innerTbl.put("BatchOper",roundDouble((((Double)innerTbl.get("BatchOperCount")) 
					/ ReqRate),2));
					
					if(innerTbl.containsKey("PropOper"))
					innerTbl.put("PropOper",roundDouble((((Double)innerTbl.get("PropOperCount"))
					/ ReqRate),2));
					
					
					if(innerTbl.containsKey("OtherOper"))
					innerTbl.put("OtherOper",roundDouble((((Double)innerTbl.get("OtherOperCount"))
                 	/ ReqRate),2));
			}
			// innerTbl is the object already stored under this key, so the put leaves the mapping
			// as it was.
			if(type.equalsIgnoreCase("user"))	
			ht_ODataUserList.put(innertblKey,innerTbl);

			else
			ht_ODataServList.put(innertblKey,innerTbl);

		}
		
		Double servValue = null;
		if(type.equalsIgnoreCase("user"))
		{
		
			//sum up all users into the "ALL" entry, then average it
			allUsers = ((Hashtable) ht_ODataUserList.clone()).keys();
			while (allUsers.hasMoreElements()){

			String uniqUserKey = (String)allUsers.nextElement();
			printOut("Got data for user " + uniqUserKey);

			Hashtable userTbl = (Hashtable)ht_ODataUserList.get(uniqUserKey);
			// Skips the ALL key, so it is neither summed into itself nor counted in totalUsers.
			if (uniqUserKey.equals("ALL")) 
				continue;
			for(int j=0; j< finalMetricsList.size(); j++)
			{				

				Double propertyVal = (Double) userTbl.get(finalMetricsList.get(j));
				// The ALL table is created for the first user and re-put on every pass; later
				// passes find and update the same object.
				Hashtable getAllUserTbl = (Hashtable)ht_ODataUserList.get("ALL");

				if (getAllUserTbl == null) {
					getAllUserTbl = new Hashtable();
				}

				ht_ODataUserList.put("ALL", getAllUserTbl);
					

				if (!(propertyVal == NaDbl)){
				if(getAllUserTbl.containsKey(finalMetricsList.get(j)))
				{
								
					// Running sum across users, rounded to two decimals at each step.
					propertyVal = roundDouble((propertyVal + (Double) getAllUserTbl.get(finalMetricsList.get(j))), 2);
						
				}
				getAllUserTbl.put(finalMetricsList.get(j), propertyVal);
				}//end of if 
				else if (propertyVal == NaDbl){
					if (getAllUserTbl.containsKey(finalMetricsList.get(j)))
						propertyVal = (Double) getAllUserTbl.get(finalMetricsList.get(j));
					getAllUserTbl.put(finalMetricsList.get(j), propertyVal);		
				}		
				
			}//end of for

			// totalUsers counts every non-ALL key and is the divisor for the averages below.
			totalUsers = totalUsers + 1;
			
			}//end of while

			// Example: two users with TotalResTime 100 and 60 give an ALL sum of 160, divided by 2
			// to give 80.0. When no users were found, ALL is absent and nothing is averaged.
			Hashtable ALLTbl = (Hashtable) ht_ODataUserList.get("ALL");

			if (ALLTbl != null)
			{
				for (int j = 0; j < finalMetricsList.size(); j++) {
					servValue = (Double) ALLTbl.get(finalMetricsList.get(j));
					if (servValue != NaDbl) {
						servValue = (roundDouble((servValue / totalUsers), 2));
						ALLTbl.put(finalMetricsList.get(j), servValue);
					}
				}
			}
			

			// Publishes the finished map. Until now the entry for thisServer was the empty map put
			// at the start of the run.
			ht_users.put(thisServer, ht_ODataUserList);
			printOut("user output :" + ht_users);
			
		}else{
			
			// The service map is published without an ALL entry.
			ht_servers.put(thisServer, ht_ODataServList);
			printOut("service output :" + ht_servers);
			
		}

		} catch (Exception e) {
			// Query or averaging failures end the run here. Per-record failures are caught inside
			// addOneMetrics instead and never reach this block.
			printOut("Exception in OdataStatJco2 collectdatafromsap method "+e.getMessage());
			logToErrorFile("ERROR",
							entity + " : " + reportingName,
							"Exception in ODataStatJco2 collectdatabysap method " + e.getMessage());
			return false;
		}

		return true;
	}
	
			
	/**
	 * Folds one 25-field merged record into the working map under its user ID or service key. The
	 * first record for a key creates a table of per-record values and zeroed operation fields;
	 * each later record adds its times, sizes and entry count to the stored sums and increments
	 * the device and operation counters. collectDataFromSAP later divides these sums and counts
	 * into averages and per-minute rates. Any exception drops only this record after logging it.
	 */
	void addOneMetrics(ArrayList odata,String type) {

		try{
		
		ArrayList pushList = new ArrayList();
		String mandt = (String)odata.get(0);
		String id = (String)odata.get(1);
		String servName = (String)odata.get(2);
		String namespace = (String)odata.get(3);
		String version = (String)odata.get(4);
		String operation =  (String)odata.get(5);
		String entityname = (String)odata.get(6);
		String expandStr = (String)odata.get(7);
		String batchop = (String)odata.get(8);
		// Timing and size fields go through toString rather than a String cast, so Double.valueOf
		// below can parse them whatever object type the query returned.
		String responseTime = odata.get(9).toString();
		String HubOverhead = odata.get(10).toString();
		String RFCOverhead = odata.get(11).toString();
		String BackendTime = odata.get(12).toString();
		String AppTime = odata.get(13).toString();
		String AppProcessTime = odata.get(14).toString();
		String BackEndWait = odata.get(15).toString();
		String AppSumTime = odata.get(16).toString();
		String ReqSize = odata.get(17).toString();
		String ResSize = odata.get(18).toString();
		String formattype = (String)odata.get(19);
		String entries_read = (String)odata.get(20);
		String user_id = (String)odata.get(21);
		String user_agnt = (String)odata.get(22);
		String requestUrl = (String)odata.get(23);
		// Drops everything from the last dot on. A value without a dot makes substring throw, and
		// the catch below turns that into a skipped record.
		String timestmp = odata.get(24).toString().substring(0, odata.get(24).toString().lastIndexOf("."));

		String url1 = "";
		// When the URL already has an expand option, everything from the first "expand" on is
		// replaced by "expand=" plus EXPAND_STRING: ".../Orders?$expand=It" with EXPAND_STRING
		// "Items" becomes ".../Orders?$expand=Items". Otherwise a non-empty EXPAND_STRING is
		// appended directly, with no separator added.
		if(requestUrl.contains("expand")){
		 String urlPrefix = requestUrl.substring(0,requestUrl.indexOf("expand"));
			url1 = urlPrefix +"expand="+expandStr;
		}else if(!expandStr.equals("")){
		url1 = requestUrl +"expand="+expandStr;
		}else url1 =requestUrl ;

		// Reads characters 1-2 as the two-digit year, 3-4 as the month, 5-6 as the day, 7-10 as
		// hours and minutes and 11 onward as seconds, so the string is expected to carry one
		// leading character before the year. The result matches otherDtFrmt's dd/MM/yyyy HH:mm:ss
		// layout.
		String currDate= timestmp.substring(5,7)+"/"+timestmp.substring(3,5)+"/20"+timestmp.substring(1,3);
		String currTime = timestmp.substring(7,9)+":"+timestmp.substring(9,11)+":"+timestmp.substring(11);
		String currTimeStamp = "20"+timestmp.substring((timestmp.indexOf("*")+1),timestmp.length());
		long currTimeStampMS = timeStampToMillsecond(currDate+" "+currTime,otherDtFrmt);
		
		//shift the record time by the SAP-to-collector time difference
		if(timeZoneDiff>0)
			currTimeStampMS = currTimeStampMS - timeZoneDiff;
		else if(timeZoneDiff<0)
			currTimeStampMS = currTimeStampMS + (timeZoneDiff*(-1));
		
		Date recordTime = new Date(currTimeStampMS);
		String recordTimeStamp;
		synchronized (otherDtFrmt) {
			recordTimeStamp = otherDtFrmt.format(recordTime);
		}
		
		
		printOut("current timestamp in UTC:"+currDate+" "+currTime);
		printOut("otherDtFrmt timestamp :"+recordTimeStamp);
		
		String tTimeStamp = recordTimeStamp;
		
		// Framework time is hub time plus backend time, each rounded first. The overhead
		// percentage rounds the ratio before scaling: hub 10, backend 15 and response 100 give 25
		// / 100 = 0.25 and then 25.0, and a ratio of 0.254 also ends as 25.0.
		Double Frameworktime1 = roundDouble(Double.valueOf(HubOverhead), 2) + roundDouble(Double.valueOf(BackendTime), 2);
		Double responseTime_ms = Double.valueOf(responseTime);
		Double FW_OverHead_Perc = roundDouble(Frameworktime1 / responseTime_ms, 2) * 100;
		Double BackEndWaitn = Double.valueOf(BackEndWait);
		Double AppSumTimen = Double.valueOf(AppSumTime);
		// User rows start with namespace, service and entity, and service rows start with the user
		// ID. The remaining 19 fields follow in the same order for both, so responseTime_ms sits
		// at index 7 for users and index 5 for services, the positions passed to addToSortedList.
		if(type.equalsIgnoreCase("user")){

				pushList.add(namespace);
				pushList.add(servName);
				pushList.add(entityname);
			}else{
				pushList.add(user_id);
			}
			// Applied after the entity was copied into pushList, so only the service key gets the
			// placeholder. Namespace NS, service SRV and an empty entity give the key "NS#SRV#No
			// entity".
			if(entityname.equalsIgnoreCase("")){
				entityname = "No entity";
			}
			

			
			String serviceLongName =  namespace + "#" + servName + "#" + entityname; 
	        // CONSUMER_TYPE (field 22) is parsed as a user-agent string. Each missing part becomes
	        // "-", and browser_info joins name, type, rendering engine and major version as
	        // "name;type;engine;version;".
	        UserAgent userAgent = UserAgent.parseUserAgentString(user_agnt);
	        String usr_agent_version = "";
	        if(userAgent.getBrowserVersion() != null){
	        		usr_agent_version = userAgent.getBrowserVersion().getMajorVersion();
	        }else{
	        	usr_agent_version = "-";
	        }
	        String viewName = "-";
	        String viewType = "-";
	        String renderingEngine = "-";
	        if(userAgent.getBrowser() != null){
	        	Browser browser = userAgent.getBrowser();
	        	if(browser.getBrowserType() != null)
	        		viewType  = browser.getBrowserType().getName();
	        	else
	        		viewType  = "-";
	        	
	        	if(browser.getName() != null)
	        		viewName = browser.getName();
	        	else
	        		viewName = "-";

	        	if(browser.getRenderingEngine() != null)
	        		renderingEngine = browser.getRenderingEngine().name();
	        	else
	        		renderingEngine = "-";
	        }else{
	        	viewType = "-";
	        	viewName = "-";
	        	renderingEngine = "-";
	        }
	        
	        String browser_info = "";
	        browser_info = viewName + ";";
	        browser_info += viewType + ";";
	        browser_info += renderingEngine + ";";
	        browser_info += usr_agent_version + ";";
	        
	        // deviceType is the operating system's device type name. The Mobile, Tablet and
	        // Computer matches below drive the device counters, and any other value counts toward
	        // none of them.
	        OperatingSystem os = userAgent.getOperatingSystem();
	        String osName = "";
	        String deviceType = "";
	       
	        if(userAgent.getOperatingSystem() != null){
	        	osName = os.getName();
	        		if(os.getDeviceType() != null)
	        		deviceType  = os.getDeviceType().getName();
	        		else
	        		deviceType = "-";
	        		}
	        	else{
	        		deviceType = "-";
	        	}
	        
	        // Both sizes are divided by 1000 before storing, so 2048 becomes 2.048.
	        Double  ReqSize1 = Double.valueOf(ReqSize) / 1000; 
	        Double  ResSize1 = Double.valueOf(ResSize) / 1000;
	       
	        Hashtable ODataTbl = null;
	        
	        pushList.add(tTimeStamp);
	        pushList.add(url1);
	        pushList.add(operation);
	        pushList.add(batchop);
	        pushList.add(responseTime_ms);
	        pushList.add(AppTime);
	        pushList.add(AppProcessTime);
	        pushList.add(Frameworktime1);
	        pushList.add(HubOverhead);
	        pushList.add(BackendTime);
	        pushList.add(RFCOverhead);
	        pushList.add(ReqSize1);
	        pushList.add(ResSize1);
	        pushList.add(entries_read);
	        pushList.add(deviceType);
	        pushList.add(mandt);
	        pushList.add(formattype);
	        pushList.add(browser_info);
	        pushList.add(version);
	        
	// Users are keyed by user ID and services by namespace#service#entity.
	if(type.equalsIgnoreCase("user")){
		ODataTbl = (Hashtable)ht_ODataUserList.get(user_id);
		
	}else
		ODataTbl = (Hashtable)ht_ODataServList.get(serviceLongName);
	        
	        // A new table is put into both working maps, so in user mode the service map also
	        // gains entries. collectDataFromSAP reads only the map for the run's type.
	        if(ODataTbl == null){//entry is not already there
	        
	        ODataTbl = new Hashtable();
	        ht_ODataUserList.put(user_id,ODataTbl);
	        ht_ODataServList.put(serviceLongName,ODataTbl);
	        
	        // TotalResTime_DD holds the drill-down rows that getUserDDLists and getServDDLists
	        // hand out; addToSortedList fills it from pushList.
	        ArrayList arrayList = new ArrayList();

			if (type.equalsIgnoreCase("user")) {
				addToSortedList(arrayList, 7, pushList, 5);
				
			} else {
				addToSortedList(arrayList, 5, pushList, 5);
			}
					
			ODataTbl.put("TotalResTime",responseTime_ms);
			ODataTbl.put("TotalResTime_DD",arrayList);
	        ODataTbl.put("BackEndWait", BackEndWaitn);
			
			ODataTbl.put("AppSumTime",AppSumTimen);
			// With no prior value, incrementField stores 1.0.
			incrementField(ODataTbl,"TotalRecords",1d);
			
			ODataTbl.put("ReqRate",0d);
			ODataTbl.put("MobileReqRate",0d);
			ODataTbl.put("TabletReqRate",0d);
			ODataTbl.put("DesReqRate",0d);
			ODataTbl.put("MobileCount",0d);
			ODataTbl.put("TabletCount",0d);
			ODataTbl.put("DesCount",0d);


			// With a positive period, the record's own request and device flags start at 1.0 or
			// 0.0, and collectDataFromSAP later divides the final counts by the minutes. The user
			// table also starts its list of distinct services, and the service table its list of
			// distinct user IDs.
			if (MeasurePeriodMin > 0) {
				Double period = new Double(String.valueOf(MeasurePeriodMin));
				ODataTbl.put("ReqRate", roundDouble(1d, 2));
							
				if(type.equalsIgnoreCase("user")){
					ArrayList arrayList1 = new ArrayList();
					ArrayList arrayusr = new ArrayList();
					arrayusr.add(servName);
					ODataTbl.put("unqServiceList",arrayusr);
				}else{
					ArrayList arrayList2 = new ArrayList();
					ArrayList arraySer = new ArrayList();
					arraySer.add(user_id);
					ODataTbl.put("unqUserList",arraySer);
				}

				if(deviceType.equalsIgnoreCase("Mobile")){
					ODataTbl.put("MobileReqRate", roundDouble(1d, 2));	

					ODataTbl.put("MobileCount", 1d);
				}else{
					ODataTbl.put("MobileReqRate", 0d);
					ODataTbl.put("MobileCount", 0d);
				}
				if(deviceType.equalsIgnoreCase("Tablet")){
				
					ODataTbl.put("TabletReqRate", roundDouble(1d, 2));	

					ODataTbl.put("TabletCount", 1d);
				}else{
					ODataTbl.put("TabletReqRate", 0d);
					ODataTbl.put("TabletCount", 0d);
				}
				if(deviceType.equalsIgnoreCase("Computer")){

					ODataTbl.put("DesReqRate", roundDouble(1d, 2));	

					ODataTbl.put("DesCount", 1d);
				}else{
					ODataTbl.put("DesReqRate", 0d);
					ODataTbl.put("DesCount", 0d);
				}

			}

			ODataTbl.put("ReqSize",ReqSize1);
			ODataTbl.put("ResSize",ResSize1);
			ODataTbl.put("Entries",Double.valueOf(entries_read));
			ODataTbl.put("Frameworktime", Frameworktime1);
			ODataTbl.put("AppTime", Double.valueOf(AppTime));
			ODataTbl.put("AppProcessTime", Double.valueOf(AppProcessTime));
			ODataTbl.put("FrameWorkOverHead", FW_OverHead_Perc);
			ODataTbl.put("BackendTime", Double.valueOf(BackendTime));
			ODataTbl.put("RFCOverhead", Double.valueOf(RFCOverhead));
			ODataTbl.put("HubOverhead", Double.valueOf(HubOverhead));

			// All nine operation fields and their counters are zeroed first so that each key
			// exists for the aggregation. The branch below then sets the one that matches.
			ODataTbl.put("PropOper",0d);
			ODataTbl.put("FeedOper",0d);
			ODataTbl.put("EntryOper",0d);
			ODataTbl.put("MetaDataOper",0d);
			ODataTbl.put("FuncOper",0d);
			ODataTbl.put("DocOper",0d);
			ODataTbl.put("CreOper",0d);
			ODataTbl.put("BatchOper",0d);
			ODataTbl.put("OtherOper",0d);
			ODataTbl.put("PropOperCount",0d);
			ODataTbl.put("FeedOperCount",0d);
			ODataTbl.put("EntryOperCount",0d);
			ODataTbl.put("MetaDataOperCount",0d);
			ODataTbl.put("FuncOperCount",0d);
			ODataTbl.put("DocOperCount",0d);
			ODataTbl.put("CreOperCount",0d);
			ODataTbl.put("BatchOperCount",0d);
			ODataTbl.put("OtherOperCount",0d);

			if (MeasurePeriodMin > 0) {
				Double ReqRateCalc = new Double(String.valueOf(MeasurePeriodMin));
			
				// Operations are matched trimmed and case-insensitively. A record matching none of
				// the eight names counts as OtherOper. Each counter goes from 0.0 to 1.0 through
				// incrementField.
				if(operation.trim().equalsIgnoreCase("create")){
					ODataTbl.put("CreOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "CreOperCount",1d);
				}
				if(operation.trim().equalsIgnoreCase("read entry")){
					ODataTbl.put("EntryOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "EntryOperCount",1d);
				}
				if(operation.trim().equalsIgnoreCase("function")){
					ODataTbl.put("FuncOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "FuncOperCount",1d);
				}
				if(operation.trim().equalsIgnoreCase("metadata")){
					ODataTbl.put("MetaDataOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "MetaDataOperCount",1d);
				}
				if(operation.trim().equalsIgnoreCase("document")){
					ODataTbl.put("DocOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "DocOperCount",1d);
				}
				if(operation.trim().equalsIgnoreCase("read feed")){
					ODataTbl.put("FeedOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "FeedOperCount",1d);
				}
				if(operation.trim().equalsIgnoreCase("batch")){
					ODataTbl.put("BatchOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "BatchOperCount",1d);
				}
				if(operation.trim().equalsIgnoreCase("read property")){
					ODataTbl.put("PropOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "PropOperCount",1d);
				}
				if(!(operation.trim().equalsIgnoreCase("create")) && !(operation.trim().equalsIgnoreCase("read entry")) && !(operation.trim().equalsIgnoreCase("function")) && !(operation.trim().equalsIgnoreCase("metadata")) && !(operation.trim().equalsIgnoreCase("document")) && !(operation.trim().equalsIgnoreCase("read feed")) && !(operation.trim().equalsIgnoreCase("batch")) && !(operation.trim().equalsIgnoreCase("read property"))){


					ODataTbl.put("OtherOper", roundDouble(1d, 2));
					incrementField(ODataTbl, "OtherOperCount",1d);
				}

			}

	        }
	        else if(ODataTbl != null)
	        {
	       // For later records with the same key, TotalRecords counts them and the time, size and
	       // entry fields become running sums, rounded to two decimals at each step.
	       incrementField(ODataTbl,"TotalRecords",1d);
	      
	       // ReqRate is read after the increment, so it holds the new record count; it is stored
	       // as ReqRate below until collectDataFromSAP divides it.
	       Double ReqRate = (Double)ODataTbl.get("TotalRecords");
			Double respTime = (Double) ODataTbl.get("TotalResTime");
			ODataTbl.put("TotalResTime",
					roundDouble((responseTime_ms
							+ respTime),
							2));
			
			ArrayList arrayList = (ArrayList)ODataTbl.get("TotalResTime_DD");
			if (type.equalsIgnoreCase("user")) {
				addToSortedList(arrayList, 7, pushList, 5);

			} else {
				addToSortedList(arrayList, 5, pushList, 5);
			}
			ODataTbl.put("TotalResTime_DD",arrayList);

	        Double backendtime = (Double) ODataTbl.get("BackEndWait");
	        ODataTbl.put("BackEndWait", roundDouble((BackEndWaitn
	                + backendtime), 2));
			
			Double AppTjsp = (Double) ODataTbl.get("AppSumTime");
			ODataTbl.put("AppSumTime", roundDouble((AppSumTimen
					+ AppTjsp), 2));
			
			// The distinct lists grow only with names not already present, compared by
			// String.equals through contains.
			if(type.equalsIgnoreCase("user")){
					ArrayList arrayusr = (ArrayList) ODataTbl.get("unqServiceList");
					if (arrayusr == null)
						arrayusr = new ArrayList();
					arrayusr.size();
					if(!arrayusr.contains(servName)){
					arrayusr.add(servName);
					ODataTbl.put("unqServiceList",arrayusr);
					}
			}else{
					ArrayList arraySer =  (ArrayList)ODataTbl.get("unqUserList");
					if (arraySer == null)
						arraySer = new ArrayList();
					arraySer.size();
					if(!arraySer.contains(user_id))
					{
					arraySer.add(user_id);
					ODataTbl.put("unqUserList",arraySer);
					}
	       }

			if (MeasurePeriodMin > 0) {
				Double period = new Double(String.valueOf(MeasurePeriodMin));
				ODataTbl.put("ReqRate", roundDouble(ReqRate, 2));
				// Example: with MobileCount 2.0, a further mobile record stores 3.0 in both
				// MobileCount and MobileReqRate.
				if(deviceType.equalsIgnoreCase("Mobile")){
				ODataTbl.put("MobileReqRate", roundDouble((Double) ODataTbl.get("MobileCount") + 1d, 2));
				ODataTbl.put("MobileCount",roundDouble((Double) ODataTbl.get("MobileCount") + 1d, 2));
				}
				if(deviceType.equalsIgnoreCase("Tablet")){
				ODataTbl.put("TabletReqRate", roundDouble((Double) ODataTbl.get("TabletCount") + 1d, 2));	
				ODataTbl.put("TabletCount", roundDouble((Double) ODataTbl.get("TabletCount") + 1d, 2));
				}
				if(deviceType.equalsIgnoreCase("Computer")){
				ODataTbl.put("DesReqRate", roundDouble((Double) ODataTbl.get("DesCount") + 1d, 2));	
				ODataTbl.put("DesCount", roundDouble((Double) ODataTbl.get("DesCount") + 1d, 2));
			}
			}
			Double ReqSizen = (Double)ODataTbl.get("ReqSize");
			ReqSizen = roundDouble(ReqSize1 + ReqSizen,2);
			Double ResSizen = (Double)ODataTbl.get("ResSize");
			ResSizen = roundDouble(ResSize1 + ResSizen,2);
			Double Entriesn = (Double)ODataTbl.get("Entries");
			Entriesn = roundDouble(Double.valueOf(entries_read) + Entriesn,2);
			ODataTbl.put("ReqSize", ReqSizen);
			ODataTbl.put("ResSize", ResSizen);
			ODataTbl.put("Entries", Entriesn);
			Double Frameworktimen = (Double) ODataTbl.get("Frameworktime");
			Frameworktimen =  roundDouble(Frameworktime1 + Frameworktimen,2);
			Double AppTimen = (Double) ODataTbl.get("AppTime");
			AppTimen =  roundDouble(Double.valueOf(AppTime) + AppTimen,2);
			Double AppProcessTimen = (Double) ODataTbl.get("AppProcessTime");
			AppProcessTimen =  roundDouble(Double.valueOf(AppProcessTime) + AppProcessTimen,2);
			// FrameWorkOverHead holds the running framework-time sum here; collectDataFromSAP
			// replaces it with a percentage.
			Double FrameWorkOverHeadn = (Double) ODataTbl.get("FrameWorkOverHead");
			FrameWorkOverHeadn =  roundDouble(Frameworktimen ,2);
			ODataTbl.put("Frameworktime", Frameworktimen);
			ODataTbl.put("AppTime", AppTimen);
			ODataTbl.put("AppProcessTime", AppProcessTimen);
			ODataTbl.put("FrameWorkOverHead", FrameWorkOverHeadn);
			
			Double BackendTimen = (Double) ODataTbl.get("BackendTime");
			BackendTimen =  roundDouble(Double.valueOf(BackendTime) + BackendTimen,2);
				
			Double RFCOverheadn = (Double) ODataTbl.get("RFCOverhead");
			RFCOverheadn =  roundDouble(Double.valueOf(RFCOverhead) + RFCOverheadn,2);
				
			Double HubOverheadn = (Double) ODataTbl.get("HubOverhead");
			HubOverheadn =  roundDouble(Double.valueOf(HubOverhead) + HubOverheadn,2);
					
			ODataTbl.put("BackendTime", BackendTimen);
			ODataTbl.put("RFCOverhead", RFCOverheadn);
			ODataTbl.put("HubOverhead", HubOverheadn);
	        		

			if (MeasurePeriodMin > 0) {
				Double period = new Double(String.valueOf(MeasurePeriodMin));

				// Each matching operation increments its counter, and the XOper field mirrors the
				// count until collectDataFromSAP turns it into a per-minute rate.
				if(operation.trim().equalsIgnoreCase("create")){
					incrementField(ODataTbl, "CreOperCount",1d);
					ODataTbl.put("CreOper", roundDouble(((Double)ODataTbl.get("CreOperCount")), 2));
				}
				if(operation.trim().equalsIgnoreCase("read entry")){
					incrementField(ODataTbl, "EntryOperCount",1d);
					ODataTbl.put("EntryOper", roundDouble(((Double)ODataTbl.get("EntryOperCount")), 2));
				}
				if(operation.trim().equalsIgnoreCase("function")){
					incrementField(ODataTbl, "FuncOperCount",1d);
					ODataTbl.put("FuncOper", roundDouble(((Double)ODataTbl.get("FuncOperCount")), 2));
				}
				if(operation.trim().equalsIgnoreCase("metadata")){
					incrementField(ODataTbl, "MetaDataOperCount",1d);
					ODataTbl.put("MetaDataOper", roundDouble(((Double)ODataTbl.get("MetaDataOperCount")), 2));
				}
				if(operation.trim().equalsIgnoreCase("document")){
					incrementField(ODataTbl, "DocOperCount",1d);
					ODataTbl.put("DocOper", roundDouble(((Double)ODataTbl.get("DocOperCount")), 2));
				}
				if(operation.trim().equalsIgnoreCase("read feed")){
					incrementField(ODataTbl, "FeedOperCount",1d);
					ODataTbl.put("FeedOper", roundDouble(((Double)ODataTbl.get("FeedOperCount")), 2));
				}
				if(operation.trim().equalsIgnoreCase("batch")){
					incrementField(ODataTbl, "BatchOperCount",1d);
					ODataTbl.put("BatchOper", roundDouble(((Double)ODataTbl.get("BatchOperCount")), 2));
				}
				if(operation.trim().equalsIgnoreCase("read property")){
					incrementField(ODataTbl, "PropOperCount",1d);
					ODataTbl.put("PropOper", roundDouble(((Double)ODataTbl.get("PropOperCount")), 2));
				}


				if(!(operation.trim().equalsIgnoreCase("create")) && !(operation.trim().equalsIgnoreCase("read entry")) && !(operation.trim().equalsIgnoreCase("function")) && !(operation.trim().equalsIgnoreCase("metadata")) && !(operation.trim().equalsIgnoreCase("document")) && !(operation.trim().equalsIgnoreCase("read feed")) && !(operation.trim().equalsIgnoreCase("batch")) && !(operation.trim().equalsIgnoreCase("read property"))){

					incrementField(ODataTbl, "OtherOperCount",1d);
					ODataTbl.put("OtherOper", roundDouble(((Double)ODataTbl.get("OtherOperCount")), 2));
				}

			}
	        		
	        	
	        }
		

		}catch(Exception e){
			// Only this record is lost; collectDataFromSAP continues with the next one.
			printOut("Exception in ODataStatJco2 addOneMetrics method "+e.getMessage());
			logToErrorFile("ERROR",
							entity + " : " + reportingName,
							"Exception in ODataStatJco2 addOneMetrics method " + e.getMessage());

		}

	}
	/**
	 * Called once per merged record from collectDataFromSAP; passes the row and type unchanged to
	 * addOneMetrics.
	 */
	void addMetrics(ArrayList odata, String type){
		final Hashtable innerTbl = new Hashtable();
		String servName = (String)odata.get(2);
		String namespace = (String)odata.get(3);
		String entityName  = (String)odata.get(6);
		String user_id = (String)odata.get(21);
		
		String timestamp =  odata.get(24).toString();

		addOneMetrics(odata, type);
	}

	/**
	 * Adds val to a numeric field, rounding to two decimals. A missing or negative current value
	 * is replaced by val, so the -5 placeholder never enters a sum: current -5.0 plus 1 gives 1.0,
	 * and current 2.0 plus 1 gives 3.0. A val of exactly -5 only seeds a missing field; any other
	 * negative val is logged and ignored.
	 */
	void incrementField(Hashtable tbl, String fldName, double val) {

		Double currVal = (Double) tbl.get(fldName);
		double newVal = 0;

		if (val >= 0d) {

			if (currVal == null)
				newVal = val;
			else {
				if (currVal.doubleValue() >= 0d)
					newVal = currVal.doubleValue() + val;
				else
					newVal = val;
			}
			tbl.put(fldName, new Double(roundDouble(newVal, 2)));
		} else if (val == -5d) {
			if (currVal == null) {
				tbl.put(fldName, new Double(roundDouble(val, 2)));
			}
		} else {
			printOut("ERROR !!!! TRYING TO INCREMENT WITH NEGATIVE VAL NOT -5. fieldName = " + fldName + ", Val = " + val + " tbl = " + tbl);
		}
	}

	//Returns the drill-down list ddField of the given service, or null if there is none.
	public ArrayList getServDDLists(String servicefld, String ddField) {

		// The returned list is the object stored in the service table, not a copy, so a caller's
		// changes show up in the stored results.
		synchronized (thisServer) {
			Hashtable serv_data = (Hashtable) ht_servers.get(thisServer);
			String serviceName = null;
			Hashtable servTbl =null;
			if ((serv_data == null) || (serv_data.size() <= 0)) {
				printOut("getUserDDLists usersTbl is empty. Processing service name  " + serviceName + " and ddField " + ddField);
				return null;
			}

				serviceName = servicefld;
				printOut("Got data for service name " + serviceName);
				// servicefld must be the full namespace#service#entity key built in addOneMetrics,
				// such as "NS#SRV#No entity".
				servTbl = (Hashtable) serv_data.get(serviceName);
				if ((servTbl == null) || (servTbl.size() <= 0)) {
					printOut("getUserDDLists userTbl is empty for service name  " + serviceName + " and ddField " + ddField);
					return null;
				}

				ArrayList ddList = (ArrayList) servTbl.get(ddField);
				if (ddList == null) {
					printOut("getUserDDLists : No ddList found for service name  " + serviceName + " and ddField " + ddField);
					return null;

				}
				
				return ddList;

			}
		}
	

	

	/**
	 * Same lookup as getServDDLists, but against the user map; userfld is a user ID or "ALL". The
	 * ALL table holds only finalMetricsList metrics, so asking it for TotalResTime_DD gives null.
	 */
	public ArrayList getUserDDLists(String userfld, String ddField) 
	{
		synchronized (thisServer) {
			Hashtable usrs_data = (Hashtable) ht_users.get(thisServer);
			
			String uniqUserKey = null;
			Hashtable usrTbl =null;
			if ((usrs_data == null) || (usrs_data.size() <= 0)) {
				printOut("getUserDDLists usersTbl is empty. Processing user " + uniqUserKey + " and ddField " + ddField);
				return null;
			}

				uniqUserKey = userfld;
				printOut("Got data for user " + uniqUserKey);
				usrTbl = (Hashtable) usrs_data.get(uniqUserKey);
				if ((usrTbl == null) || (usrTbl.size() <= 0)) {
					printOut("getUserDDLists userTbl is empty for user " + uniqUserKey + " and ddField " + ddField);
					return null;
				}

				ArrayList ddList = (ArrayList) usrTbl.get(ddField);
				if (ddList == null) {
					printOut("getUserDDLists : No ddList found for user " + uniqUserKey + " and ddField " + ddField);
					return null;

				}
				return ddList;
			}
		

	}

	//Returns the drill-down list ddField of the given user, or null if there is none.
	public ArrayList getDDLists(String userName, String ddField) {

		synchronized (thisServer) {
			// Behaves like getUserDDLists; only the log text differs.
			Hashtable usrs_data = (Hashtable) ht_users.get(thisServer);

			Hashtable usrTbl =null;
			if ((usrs_data == null) || (usrs_data.size() <= 0)) {
				printOut("getUserDD usersTbl is empty. Processing user " + userName + " and ddField " + ddField);
				return null;
			}

			usrTbl = (Hashtable) usrs_data.get(userName);
			if ((usrTbl == null) || (usrTbl.size() <= 0)) {
				printOut("getUserDD userTbl is empty for user " + userName + " and ddField " + ddField);
				return null;
			}

			ArrayList ddList = (ArrayList) usrTbl.get(ddField);
			if (ddList == null) {
				printOut("getUserDD : No ddList found for user " + userName + " and ddField " + ddField);
				return null;

			}
			return ddList;
		}

	}




	/**
	 * Logs every entity of a metric map, one block per key, each listing the finalMetricsList
	 * metrics numbered from 1.
	 */
	void printMeasForEntity(Hashtable tbl, String msg) {

		printOut("Printing measures for all " + msg);
		Enumeration all = null;
		String key = null;
		Hashtable itemTbl = null;
		all = tbl.keys();
		while (all.hasMoreElements()) {
			key = (String) all.nextElement();
			printOut("printing measures for " + key);
			itemTbl = (Hashtable) tbl.get(key);
			printOneTbl(itemTbl);
		}
	}

	void printOneTbl(Hashtable itemTbl) {

		String fldName = null;
		for (int j = 0; j < finalMetricsList.size(); j++) {
			fldName = (String) finalMetricsList.get(j);
			printOut((j + 1) + ".) " + fldName + " = " + itemTbl.get(fldName));
		}
	}

	/**
	 * Caches a display string per transaction code under TCodeMapSync: "tcode - description" when
	 * a description is found, otherwise the code alone, so a failed lookup is still recorded.
	 */
	public void updateTCodeDesc(String tcode) {
		synchronized (TCodeMapSync) {
			String lookedupDesc = null;
			String mapVal = null;
			lookedupDesc = lookupTCodeDesc(tcode);
			if (lookedupDesc == null)
				mapVal = tcode;
			else
				mapVal = tcode + " - " + lookedupDesc;

			ht_TCodeMap.put(tcode, mapVal);
		}
	}

	//Called from updateTCodeDesc(), which holds TCodeMapSync.
	String lookupTCodeDesc(String tcode) {

		// Reads TTEXT from TSTCT for language 'E' and the given code and returns the first row's
		// only column. An empty result gives null.
		ArrayList tmpList = null;
		ArrayList dataArr = null;
		String colName = null;
		String retDesc = null;

		tmpList = new ArrayList();
		colName = "TTEXT";
		//quotes inside the literal are doubled so the tcode cannot alter the where clause
		String safeTcode = (tcode == null) ? tcode : tcode.replace("'", "''");
		tmpList.add("SPRSL = 'E' AND TCODE = '" + safeTcode + "'");
		dataArr = getTblData("TSTCT", colName, tmpList);
		if (dataArr.size() == 0)
			return null;

		retDesc = (String) ((ArrayList) dataArr.get(0)).get(0);

		printOut("Looked up description for Tcode " + tcode + " to be '" + retDesc + "'");
		return retDesc;

	}

	/**
	 * Looks up the cached text and, on a miss, fills it through updateTCodeDesc before asking
	 * getTCodeDesc again.
	 */
	String descOfTCode(String tCode) {

		if (getTCodeDesc(tCode) == null)
			updateTCodeDesc(tCode);

		return getTCodeDesc(tCode);
	}


	/**
	 * Command-line entry. It replaces the value after -password with EgCrypt.decrypt of that value
	 * before the superclass parses the arguments, then runs one user collection. -password as the
	 * last argument makes argv[i+1] throw.
	 */
	public static void main(String argv[]) {

		String tmpStr = null;

		for (int i=0; i<argv.length; i++) {
			if (argv[i].equalsIgnoreCase("-password")) {
				tmpStr = argv[i+1];
				argv[i+1] = EgCrypt.decrypt(tmpStr);
				break;
			}
		}
		(new ODataStatJco2Base(argv)).getData("user");
	}

}
