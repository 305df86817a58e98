/*
 * Runs one background thread per monitored target; it fetches recent CloudWatch metrics and
 * publishes the latest value of each into a static table shared by all monitors. One constructor
 * targets a single instance (dimension InstanceId), the other a whole instance type (dimension
 * InstanceType). Both build the key reportingName#region#id-or-type and start the thread at once.
 * run stores an empty table under the key, then getPerformanceMetrics opens a client and
 * retrieveMeasureSet replaces that table with metric name to latest Average, or -5.0 where no
 * point exists. Callers poll isDone and then read getPerformance.
 */
package unnamed;

import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class CloudWatchMonitor extends Thread  
{

	private CloudInstances cldInstance= null;
	private CloudInfo cInfo=null;
	private CloudWatchHelper cldWatchHelper=new CloudWatchHelper();
	private String str_ReportingName = "";
	private String str_CloudInstanceId = "" ;
	private String str_Name = "";
	private String str_RegName ="";
	private String str_InstanceType =""; 
	/**
	 * Key into the shared table; monitors with the same reporting name, region and id or type
	 * share one entry, and the last writer wins.
	 */
	private String str_HashKey="" ;
	private boolean b_IsAggregatedPerfData = false;
	/**
	 * Set true once run ends on either path, even when nothing was fetched.
	 */
	private boolean _isDone = false;
	private boolean _isThreadStarted= false;
	/**
	 * Reset when run begins, so it marks the start of fetching rather than construction.
	 */
	public long startTime = System.currentTimeMillis();
	private AmazonCloudWatchClient cloudWatchClient;
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");//yyyy-MM-dd
	private SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm:ssZ"); //hh:mm:ss
	/**
	 * Static, so every monitor in the JVM writes here; Hashtable's synchronized methods make each
	 * put and get atomic across threads.
	 */
	private static Hashtable ht_InstanancePerformanceHash = new Hashtable();
	/**
	 * Whole hours only: integer division makes a +5:30 zone (19,800,000 ms) give 5.
	 */
	private int timeOffset= 0;
	
	/**
	 * str_Name comes from the tag whose key equals "name" ignoring case; with a null instance the
	 * key ends with an empty id.
	 */
	public CloudWatchMonitor(String str_RegName, CloudInstances cldInstance, CloudInfo cInfo) 
	{
		this.str_RegName = str_RegName;	
		this.cldInstance= cldInstance;
		this.cInfo = cInfo;
		
		if(cInfo != null)
			str_ReportingName = cInfo.getReportingName();
		
		if(cldInstance != null)
		{
			str_CloudInstanceId = cldInstance.getInstanceId();
			Hashtable ht_tagKeyPair = cldInstance.getTagKeyPairValue();
			if(ht_tagKeyPair != null && ht_tagKeyPair.size() > 0)
			{
				Enumeration eb = ht_tagKeyPair.keys();
				while(eb.hasMoreElements())
				{
					String key = (String) eb.nextElement();
					if(key != null && key.equalsIgnoreCase("name"))
					{
						str_Name  = (String) ht_tagKeyPair.get(key);
						break;
					}
				}
			}
		}
		
		str_HashKey = str_ReportingName + "#" + str_RegName  + "#" + str_CloudInstanceId; 
		
		TimeZone tz = TimeZone.getDefault();
		Date d= new Date();
		long offset = tz.getOffset(d.getTime());
		// Uses the offset at construction time, so a daylight-saving change while the monitor
		// lives is not reflected.
		timeOffset = (int)(offset / (60 * 60 * 1000));
		
		// collect the performance in this thread
		start();  
	}
	
	public CloudWatchMonitor(String str_RegName, String str_InstanceType, CloudInfo cInfo, boolean b_IsAggregatedPerfData)
	{
		this.str_RegName = str_RegName;	
		this.str_InstanceType = str_InstanceType;
		this.b_IsAggregatedPerfData = b_IsAggregatedPerfData;
		
		this.cInfo = cInfo;
		
		if(this.cInfo != null)
			str_ReportingName = this.cInfo.getReportingName();
		
		str_HashKey = str_ReportingName + "#" + this.str_RegName  + "#" + str_InstanceType;
		
		TimeZone tz = TimeZone.getDefault();
		Date d= new Date();
		long offset = tz.getOffset(d.getTime());
		timeOffset = (int)(offset / (60 * 60 * 1000));
		
		// The thread starts from the constructor, so every field must be assigned before this
		// call.
		start(); 
	}
 
	/**
	 * Returns null before run has stored its first table, an empty table while fetching or after a
	 * failed fetch, and otherwise metric name to Double.
	 */
	public Hashtable getPerformance()
	{
		
		if(ht_InstanancePerformanceHash == null)
			return null;
		
		 Hashtable ht_PerformanceData = null;
		 
		 ht_PerformanceData = (Hashtable) ht_InstanancePerformanceHash.get(str_HashKey);
		 
		 return ht_PerformanceData;
	}
	
	public String getInstaanceId()
	{
		return str_CloudInstanceId;
	}
	
	public String getInstanceName()
	{
		return str_Name;
	}
	
	public String getInstanceRegName()
	{
		return str_RegName;
	}
	
	public String getInstanceType()
	{
		return str_InstanceType;
	}
	
 public void run() 
 {
	_isThreadStarted = true;
	// The empty table lets readers tell a started monitor from one that has not run yet.
	ht_InstanancePerformanceHash.put(str_HashKey,  new Hashtable());
	
	 // get the performance details
	startTime = System.currentTimeMillis();
	
	if(b_IsAggregatedPerfData == true)
	{
		// INSTANCE AggrigatePerformance
		getAggricatePerfMetric();
		_isDone = true;
		return ;
	}
	
	// INSTANCE PERFORMANCE by intance Id

	getInstancePerfMetric();
	
	_isDone = true;
	
 }
 
 /**
  * Needs both type and region name; the name is mapped to an endpoint through CloudConstants, and
  * any missing piece returns with the empty table left in place.
  */
 public void getAggricatePerfMetric()
 {
	 
	 if(str_InstanceType == null)
			return; 
		
		if(this.str_RegName == null)
			return;
		
		// get the reporting region end point
		String str_RegionEndPoint = CloudConstants.getAWSEC2RegionEndPoint(this.str_RegName);
		
		if(str_RegionEndPoint == null)
			return;
		
		if(cInfo == null)
			return;
		
		String accessKey= cInfo.getAWSAccessKey(); 
		
		String secretKey= cInfo.getAWSSecretKey();
		
		String str_type = str_InstanceType;
		
		Hashtable allInstanceDimensionsSet = new Hashtable();
		
		allInstanceDimensionsSet.put("InstanceType", str_type);
		
		getPerformanceMetrics( str_RegionEndPoint, allInstanceDimensionsSet);
	 
 }
 
 
 
 /**
  * Uses the instance's own region endpoint, whereas the aggregate path maps a region name.
  */
 public void getInstancePerfMetric()
 {
	
	if(cldInstance == null)
		{
		System.out.println("CloudWatchMonitor cldInstance is null ");
			return;
		}
	
	String region = cldInstance.getRegionEndPoint();
	
	String monitoringState = cldInstance.getMonitoringState();
	
	String instanceId= cldInstance.getInstanceId();
	
	try{
		Hashtable allInstanceDimensionsSet = new Hashtable();
		allInstanceDimensionsSet.put("InstanceId", instanceId);
	
		getPerformanceMetrics(region,allInstanceDimensionsSet);
		
	}catch(Exception e){e.printStackTrace();}
	_isDone= true;
 }
 
 public boolean isDone()
 {
	return _isDone;
 }
 
 public boolean isThreadStarted()
 {
	return _isThreadStarted;
	 
 }
 
 /**
  * Returns quietly, keeping the empty table, when credentials or the CloudWatch URL are missing or
  * the client cannot be created.
  */
 public void getPerformanceMetrics(String region, Hashtable allInstanceDimensionsSet)
 {
	 
		if(cInfo == null)
			return;
		
		try
		{ 	
			String accessKey= cInfo.getAWSAccessKey();
			
			String secretKey= cInfo.getAWSSecretKey();
			
			String cloudWatchURL= CloudConstants.getAWSCloudWatchURL(region);
			
			if(accessKey == null || secretKey == null || cloudWatchURL == null )
				return;
				
			CloudConnection conn = new CloudConnection(cInfo);
			
			try{
				// Kept in a field because retrieveMeasureSet reads the client from there.
				cloudWatchClient = conn.getAWSCloudWatchConnection(cloudWatchURL);
			}
			catch (Exception e) {
				System.out.println(" Exception in [CloudWatchMonitor] while calling cloudWatchClient");
				e.printStackTrace();
				return;
				
			}
			
			if(cloudWatchClient == null)
				return;
			
			
			
			ArrayList al_measurename= cldWatchHelper.getAWSEC2MeasureName();
				
			retrieveMeasureSet(al_measurename, allInstanceDimensionsSet);
				
			return;
		}
		catch(Exception e)
		{
			System.out.println(" Exception in [CloudWatchMonitor] while calling getPerformanceMetrics");
			e.printStackTrace();
		}

		return;

 }
	
	
	/**
	 * In per-instance mode only a running instance with an id and a non-empty name list is
	 * queried; aggregate mode skips these checks.
	 */
	public void retrieveMeasureSet(ArrayList al_measurename, Hashtable allInstanceDimensionsSet)
	{
		String str_InstanceId = null;
		String str_instanceState = null;
	
		try
		{
		
			if(b_IsAggregatedPerfData == false)
			{
				if(cldInstance != null)
				{	
					str_InstanceId = cldInstance.getInstanceId();
					str_instanceState= cldInstance.getInstanceState();
					String amiId = cldInstance.getImageId();
				}
				
				if(str_InstanceId == null)
					return;
				
				if(al_measurename == null || al_measurename.size() == 0)
					return;
					
				if(str_instanceState == null || (str_instanceState.equalsIgnoreCase("running") == false))
					return;
				
			}
				
				String namespace = "AWS/EC2";
				int iPeriod = 60;
				 
				 // window: the last 10 minutes up to the current whole minute (UTC)
				 GregorianCalendar calender = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				 // Drops the seconds: at 10:17:42 UTC the window is 10:07:00 to 10:17:00, giving
				 // up to ten 60-second points per metric.
				 calender.add(GregorianCalendar.SECOND,(-1)*calender.get(GregorianCalendar.SECOND));
				 Date end_date = calender.getTime() ;
				 
				 calender.add(GregorianCalendar.MINUTE, -10);
				 Date start_date =calender.getTime() ;
				 int size = al_measurename.size();
				 
				 Hashtable htO_verAll = new Hashtable();
				 for(int i=0; i < size ; i++)
				 {
					 
					 String measureName = (String) al_measurename.get(i);
					 
					 Hashtable ht_output= cldWatchHelper.getOutput(cloudWatchClient, namespace
								,		iPeriod
								,		allInstanceDimensionsSet
								,		start_date
								,		end_date
								,		measureName
								, 		timeOffset);
				 
				 if(ht_output != null)
				 {
					
					 Enumeration eb = ht_output.keys();
					 
					 while(eb.hasMoreElements())
					 {
						 Long ld =(Long) eb.nextElement();
						 
						 Double d_mv = (Double) ht_output.get(ld);
						
					 }
					 
					  // Sorting the Long keys ascending puts the newest point last.
					  Vector sortedKeys = new Vector(ht_output.keySet());
					  Collections.sort(sortedKeys);
					  if(sortedKeys == null || sortedKeys.size() == 0)
					  {
						  // Same -5.0 marker getOutput uses for missing values.
						  htO_verAll.put(measureName, new Double(-5.0));
						  continue;
					  }
						    
						  // get last 
					  Long lg= (Long)sortedKeys.get(sortedKeys.size()-1);
					  if(lg != null)
					  { 
						  Double d_mv = (Double) ht_output.get(lg);
						  if(d_mv != null)
							  htO_verAll.put(measureName, d_mv);
						  else
							  htO_verAll.put(measureName, new Double(-5.0));  
					  }
					  else
						  htO_verAll.put(measureName, new Double(-5.0)); 
					  
				 }
				 }
				 
				 // The whole table is replaced in one put, so readers see either the empty table
				 // or the full result; a metric whose query returned null has no entry.
				 if(str_HashKey != null && str_HashKey.length() > 0)
					 ht_InstanancePerformanceHash.put(str_HashKey, htO_verAll);   
				 
		}
		catch(Exception e)
		{
			// On an exception the key keeps whatever table it held before.
			System.out.println(" Exception in [CloudWatchMonitor] while calling retrieveMeasureSet");
			
		}
	
	
	}// closig retrive measure method

	
	
	/**
	 * Converts a local timestamp (msecs since 1970) into an absolute UTC timestamp.
	 * 
	 * @param localTs An integer representing the milliseconds since 1970 - Jan. 1 in local time.
	 * @return Date A date object representing UTC time.
	 */
	public Date convertLocalTimestamp(long localTs)
	{
		Date result = null;
		
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(tz);
		
		// Calendar.set accepts only int's so we set the date first and then add the required milliseconds.
		cal.set(1970, 0, 1, 0, 0, 0);
		
		long remain = localTs;
		// Calendar.add takes an int, so the millis are added in chunks of at most
		// Integer.MAX_VALUE.
		while(remain > Integer.MAX_VALUE)
		{
		  cal.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
		  remain -= Integer.MAX_VALUE;
		}
		cal.add(Calendar.MILLISECOND, (int)remain);
		
		// Millis into the local day, which getOffset needs to resolve daylight saving for that
		// date and time.
		int dofPlusDST = cal.get(Calendar.MILLISECOND) +
		                 cal.get(Calendar.SECOND) * 1000 +
		                 cal.get(Calendar.MINUTE) * 60 * 1000 +
		                 cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
		
		int offset = tz.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
		                          cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), dofPlusDST);
		
		// Subtracting the zone offset gives UTC; e.g. 12:00 local in a UTC+2 zone has offset
		// 7,200,000 and yields 10:00 UTC.
		result = new Date(localTs - offset);
		
		return result;
	}
	
	public String  getISO8601DateString(Date d)
	{
		// Joins the date, a literal T, and the time in 12-hour form (hh) followed by the numeric
		// zone offset.
		return sdfDate.format(d) + "T" + sdfTime.format(d);
	}
	
	public static void main(String args[])
	{
		System.out.println("Hello World!");
	}
	
}
