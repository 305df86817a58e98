/*
 * Gathers measures for Redis instances on Alibaba Cloud. computeMeasures resets its tables and
 * lists the instances with the r-kvstore DescribeInstances action. For each instance it also
 * queries the accounts and the last day of backups, then pulls eleven Cloud Monitor metrics
 * through DescribeMetricLast. All four sources are joined on a "regionName:instanceId" key, and
 * regionIdHash maps an instance id back to its region name so that monitor datapoints land on the
 * same key. Each instance yields a 22-value row that goes to addNewMeasure, and the plan and
 * metric values are also summed per region into a "region:Summary" row, with -5 filling any value
 * that could not be obtained.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AlibabaRedisDBTest extends AlibabaCloudTestBase
{
	/**
	 * Per-instance base rows keyed "regionName:instanceId", each holding seven values: status
	 * code, IsRds flag, renew-order flag, capacity, QPS, bandwidth and connections.
	 */
	private Hashtable instanceHash = null;
	/**
	 * Account codes under the same key; getAccountDetails appends three values per account, so an
	 * instance with two accounts holds six values and computeMeasures reads only the first three.
	 */
	private Hashtable accountHash = null;

	/**
	 * Backup flag per instance key: 1.0 when DescribeBackups reports a non-zero TotalCount,
	 * otherwise 0.0.
	 */
	private Hashtable backupHash = null;
	/**
	 * Per-region running totals keyed by region name, each a 22-element list laid out at the same
	 * indexes as an instance row.
	 */
	private Hashtable summaryHash = null;
	/**
	 * Maps an instance id to its region name, because monitor datapoints carry only the instance
	 * id and the full key has to be rebuilt from it.
	 */
	private Hashtable regionIdHash = null; 

	/**
	 * Lists of "~!~"-joined backup detail strings per instance key, one string per backup record
	 * returned.
	 */
	public Hashtable backupDDHash = null;
	/**
	 * Lists of "~!~"-joined descriptive strings per instance key, one string per time the key was
	 * seen in a response.
	 */
	public Hashtable instanceDDHash = null;

	/**
	 * Scratch reference to whichever per-instance metric table parsingJsonCloudMonitorValues is
	 * filling at the moment; the tables themselves are held in cloudMonitorHash.
	 */
	private Hashtable cloudMeasureHash = null;
	/**
	 * Per-instance key mapped to a table of metric name to its latest average value.
	 */
	private Hashtable cloudMonitorHash = null;

	/**
	 * Endpoint used for the instance, account and backup requests.
	 */
	private String redisServiceUrl = "https://r-kvstore.aliyuncs.com/?";
	/**
	 * Endpoint used for the Cloud Monitor metric requests.
	 */
	private String cmsServiceUrl = "https://metrics.aliyuncs.com/?";

	public AlibabaRedisDBTest(String args[])
	{
		super(args);

		// measureCount is read after super(args) has run, so whatever value the base constructor
		// left in it is passed back through setMeasureCount.
		setMeasureCount(this.measureCount);

		isNewDynamicInfoTest = true;
	}

	/**
	 * Empties the result tables after a run; it dereferences each of them, so it relies on
	 * computeMeasures having created them first. regionIdHash is left as it is and is cleared at
	 * the start of the next cycle instead.
	 */
	public void freeTest()
	{
		accountHash.clear();
		backupHash.clear();
		backupDDHash.clear();
		instanceHash.clear();
		summaryHash.clear();
		cloudMonitorHash.clear();
		instanceDDHash.clear();
		cloudMeasureHash.clear();
	}

	/**
	 * Runs one collection cycle. Each table is created on first use and cleared on later calls, so
	 * no key from an earlier cycle survives. Any exception prints its stack trace and ends the
	 * cycle, and rows that were already passed to addNewMeasure stay reported.
	 */
	public void computeMeasures(Hashtable dataHash)
	{    
		// general purpose hash map
		if( accountHash == null )
			accountHash = new Hashtable();
		else
			accountHash.clear();
		
		// general purpose hash map
		if( backupHash == null )
			backupHash = new Hashtable();
		else
			backupHash.clear();
		
		// general purpose hash map
		if( backupDDHash == null )
			backupDDHash = new Hashtable();
		else
			backupDDHash.clear();

		if( instanceHash == null )
			instanceHash = new Hashtable();
		else
			instanceHash.clear();
		
		if( instanceDDHash == null )
			instanceDDHash = new Hashtable();
		else
			instanceDDHash.clear();
		
		// general purpose hash map
		if( cloudMonitorHash == null )
			cloudMonitorHash = new Hashtable();
		else
			cloudMonitorHash.clear();
	
		// general purpose hash map
		if( summaryHash == null )
			summaryHash = new Hashtable();
		else
			summaryHash.clear();
		
		// general purpose hash map
		if( regionIdHash == null )
			regionIdHash = new Hashtable();
		else
			regionIdHash.clear();
	
		// general purpose hash map
		if( cloudMeasureHash == null )
			cloudMeasureHash = new Hashtable();
		else
			cloudMeasureHash.clear();
		// The order matters: getRedisDBDetails fills regionIdHash, which getCloudMonitorValues
		// needs to turn a datapoint's instance id into the same key that instanceHash uses.
		try
		{
			// STEP 1 : INIT
			if( collectMeasures() == false )
				return;

			// STEP 2 : SERVICE PROVIDER (Redis - Virtual machine - Database) 
			getRedisDBDetails();

			// With no instances the cycle ends before any monitor request is made, and nothing at
			// all is reported, not even a summary row.
			if( instanceHash == null || instanceHash.size() == 0 )
			{
				System.err.println("[AlibabaRedisDBTest] reportingName : "+reportingName+" There is no instance in ApSaraDB for Redis so test is not running !!!");
				
				return;
			}

			// STEP 3 : CLOUD MONITOR
			getCloudMonitorValues();

			// STEP 4 : INSTANE INFO
			Enumeration enu = instanceHash.keys();

			// Hashtable enumeration order is unspecified, so instance rows and region totals are
			// produced in no fixed order.
			while( enu.hasMoreElements() )
			{
				String info = (String)enu.nextElement();

				if( info == null || info.trim().length() == 0 )
					continue;

				// Every key is built as regionName+":"+instanceId, so the text before the first
				// colon is the region name; for example "regionA:r-1" gives "regionA", which
				// groups the summary rows.
				String region_id = info.substring(0, info.indexOf(":"));
				
				ArrayList instanceList = new ArrayList();

				ArrayList tempList = ( ArrayList )instanceHash.get( info );

				// Row layout built from here on: indexes 0-6 hold instance values, 7-9 account
				// codes, 10 the backup flag and 11-21 the eleven monitor metrics. The summary rows
				// reuse the same indexes.
				if( tempList == null || tempList.size() < 7 )
				{
					instanceList.add( new Double(-5) );
					instanceList.add( new Double(-5) );
					instanceList.add( new Double(-5) );
					instanceList.add( new Double(-5) );
					instanceList.add( new Double(-5) );
					instanceList.add( new Double(-5) );
					instanceList.add( new Double(-5) );
				}
				else
				{
					instanceList.add( tempList.get(0) );
					instanceList.add( tempList.get(1) );
					instanceList.add( tempList.get(2) );
					instanceList.add( tempList.get(3) );
					instanceList.add( tempList.get(4) );
					instanceList.add( tempList.get(5) );
					instanceList.add( tempList.get(6) );
				}

				// accountHash was created at the top of this method, so the three account slots
				// are always appended and the row keeps its fixed positions.
				if( accountHash != null )
				{
					// Only the first three values are taken, and those belong to the first account
					// returned for the instance.
					ArrayList accountList = ( ArrayList )accountHash.get( info );

					if( accountList == null || accountList.size() < 3 )
					{
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
					}
					else
					{
						instanceList.add( accountList.get(0) );
						instanceList.add( accountList.get(1) );
						instanceList.add( accountList.get(2) );
					}
				}
				
				// An instance whose backup response could not be parsed, or which held an empty
				// Backup list, has no entry here and gets -5.
				if( backupHash != null && backupHash.size() > 0 && backupHash.containsKey( info ) )
					instanceList.add( ( Double )backupHash.get( info ) );
				else
					instanceList.add( new Double(-5) );
				
				// add cloud monitor metric
				if( cloudMonitorHash != null )
				{
					// Filled by parsingJsonCloudMonitorValues under the same regionName:instanceId
					// key.
					Hashtable measureHash = ( Hashtable )cloudMonitorHash.get( info );
			
					// When an instance has no datapoint at all, all eleven metric slots get -5 and
					// the instance adds nothing to its region summary.
					if( measureHash == null || measureHash.size() == 0 )
					{
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
						instanceList.add( new Double(-5) );
					}
					else
					{
						// Each metric keeps -5 when its datapoint was missing for this instance.
						double memoryUsage = -5;
						double connectionUsage = -5;
						double intranetInRatio = -5;
						double intranetOutRatio = -5;
						double intranetIn = -5;
						double intranetOut = -5;
						double failedCount = -5;
						double cpuUsage = -5;
						double usedMemory = -5;
						double usedConnection = -5;
						double usedQPS = -5;

						double capacity = 0;
						double qps = 0;
						double bandWidth = 0;
						double connections = 0;
						
						// Totals default to -5, so any value that cannot be combined below is
						// reported as unavailable.
						double totCapacity = -5;
						double totQPS = -5;
						double totBandWidth = -5;
						double totConnections = -5;

						double totMemoryUsage = -5;
						double totConnectionUsage = -5;
						double totintranetInRatio = -5;
						double totintranetOutRatio = -5;
						double totintranetIn = -5;
						double totintranetOut = -5;
						double totfailedCount = -5;
						double totcpuUsage = -5;
						double tousedMemory = -5;
						double totusedConnection = -5;
						double totusedQPS = -5;

						// These names must match the keys written by
						// parsingJsonCloudMonitorValues, or the value silently stays at -5.
						Double tempValue = ( Double )measureHash.get("MemoryUsage");
			
						if(tempValue != null)
							memoryUsage = tempValue;

						tempValue = ( Double )measureHash.get("ConnectionUsage");
			
						if(tempValue != null)
							connectionUsage = tempValue;
						
						tempValue = ( Double )measureHash.get("IntranetInRatio");
			
						if(tempValue != null)
							intranetInRatio = tempValue;
						
						tempValue = ( Double )measureHash.get("IntranetOutRatio");
			
						if(tempValue != null)
							intranetOutRatio = tempValue;
						
						tempValue = ( Double )measureHash.get("IntranetIn");
			
						if(tempValue != null)
							intranetIn = tempValue;

						tempValue = ( Double )measureHash.get("IntranetOut");

						if(tempValue != null)
							intranetOut = tempValue;

						tempValue = ( Double )measureHash.get("FailedCount");
			
						if(tempValue != null)
							failedCount = tempValue;
						
						tempValue = ( Double )measureHash.get("CpuUsage");
			
						if(tempValue != null)
							cpuUsage = tempValue;

						tempValue = ( Double )measureHash.get("UsedMemory");

						if(tempValue != null)
							usedMemory = tempValue;

						tempValue = ( Double )measureHash.get("UsedConnection");

						if(tempValue != null)
							usedConnection = tempValue;

						tempValue = ( Double )measureHash.get("UsedQPS");

						if(tempValue != null)
							usedQPS = tempValue;

						// Capacity, QPS, bandwidth and connections are read again from the
						// instance row at indexes 3-6 so they can be added to the region totals.
						tempValue = ( Double )tempList.get(3);

						if( tempValue != null )
							capacity = tempValue;

						tempValue = ( Double )tempList.get(4);

						if( tempValue != null )
							qps = tempValue;

						tempValue = ( Double )tempList.get(5);

						if( tempValue != null )
							bandWidth = tempValue;
						
						tempValue = ( Double )tempList.get(6);

						if( tempValue != null )
							connections = tempValue;

						instanceList.add( new Double(memoryUsage) );
						instanceList.add( new Double(connectionUsage) );
						instanceList.add( new Double(intranetInRatio) );
						instanceList.add( new Double(intranetOutRatio) );
						instanceList.add( new Double(intranetIn) );
						instanceList.add( new Double(intranetOut) );
						instanceList.add( new Double(failedCount) );
						instanceList.add( new Double(cpuUsage) );
						instanceList.add( new Double(usedMemory) );
						instanceList.add( new Double(usedConnection) );
						instanceList.add( new Double(usedQPS) );

						if( summaryHash != null )
						{
							// add key with region id
							tempList = ( ArrayList )summaryHash.get( region_id );
							
							// The first instance seen in a region seeds the totals with its own
							// values, including any -5 ones.
							if( tempList == null )
							{
								totCapacity = capacity;
								totQPS = qps;
								totBandWidth = bandWidth;
								totConnections = connections;

								totMemoryUsage = memoryUsage;
								totConnectionUsage = connectionUsage;
								totintranetInRatio = intranetInRatio;
								totintranetOutRatio = intranetOutRatio;
								totintranetIn = intranetIn;
								totintranetOut = intranetOut;
								totfailedCount = failedCount;
								totcpuUsage = cpuUsage;
								tousedMemory = usedMemory;
								totusedConnection = usedConnection;
								totusedQPS = usedQPS; 
							}
							else
							{
								// The previous totals sit at the same indexes as in an instance
								// row: 3-6 for the plan values and 11-21 for the metrics.
								Double tempCapacity = ( Double )tempList.get(3);
								Double tempQPS = ( Double )tempList.get(4);
								Double tempBandWidth = ( Double )tempList.get(5);
								Double tempConnections = ( Double )tempList.get(6);

								Double tempTotMemoryUsage = ( Double )tempList.get(11);
								Double tempTotConnectionUsage = ( Double )tempList.get(12);
								Double tempTotintranetInRatio = ( Double )tempList.get(13);
								Double tempTotintranetOutRatio = ( Double )tempList.get(14);
								Double tempTotintranetIn = ( Double )tempList.get(15);
								Double tempTotintranetOut = ( Double )tempList.get(16);
								Double tempTotfailedCount = ( Double )tempList.get(17);
								Double tempTotcpuUsage = ( Double )tempList.get(18);
								Double tempTousedMemory = ( Double )tempList.get(19);
								Double tempTotusedConnection = ( Double )tempList.get(20);
								Double tempTotusedQPS = ( Double )tempList.get(21);

								// A total is extended only when both the running total and the new
								// value are positive; otherwise it stays at the -5 default and the
								// earlier sum is dropped. For example, capacities 1024 then 2048
								// give 3072, but 1024 then a missing -5 leaves the region at -5,
								// and a later 4096 cannot restore it because the stored total is
								// no longer positive.
								if(tempCapacity > 0 && capacity > 0)
								{
									totCapacity = tempCapacity + capacity;
								}

								if(tempQPS > 0 && qps > 0)
								{
									totQPS = tempQPS + qps;
								}

								if(tempBandWidth > 0 && bandWidth > 0)
								{
									totBandWidth = tempBandWidth + bandWidth;
								}

								if(tempConnections > 0 && connections > 0)
								{
									totConnections = tempConnections + connections;
								}

								// Percentage and ratio metrics are added rather than averaged, so
								// two instances at 40 and 30 MemoryUsage give a region value of
								// 70.
								if(tempTotMemoryUsage > 0 && memoryUsage > 0)
								{
									totMemoryUsage = tempTotMemoryUsage + memoryUsage;
								}

								if(tempTotConnectionUsage > 0 && connectionUsage > 0)
								{
									totConnectionUsage = tempTotConnectionUsage + connectionUsage;
								}

								if(tempTotintranetInRatio > 0 && intranetInRatio > 0)
								{
									totintranetInRatio = tempTotintranetInRatio + intranetInRatio;
								}

								if(tempTotintranetOutRatio > 0 && intranetOutRatio > 0)
								{
									totintranetOutRatio = tempTotintranetOutRatio + intranetOutRatio;
								}

								if(tempTotintranetIn > 0 && intranetIn > 0)
								{
									totintranetIn = tempTotintranetIn + intranetIn;
								}

								if(tempTotintranetOut > 0 && intranetOut > 0)
								{
									totintranetOut = tempTotintranetOut + intranetOut;
								}

								if(tempTotfailedCount > 0 && failedCount > 0)
								{
									totfailedCount = tempTotfailedCount + failedCount;
								}

								if(tempTotcpuUsage > 0 && cpuUsage > 0)
								{
									totcpuUsage = tempTotcpuUsage + cpuUsage;
								}

								if(tempTousedMemory > 0 && usedMemory > 0)
								{
									tousedMemory = tempTousedMemory + usedMemory;
								}

								if(tempTotusedConnection > 0 && usedConnection > 0)
								{
									totusedConnection = tempTotusedConnection + usedConnection;
								}

								if(tempTotusedQPS > 0 && usedQPS > 0)
								{
									totusedQPS = tempTotusedQPS + usedQPS;
								}
							}// END IF

							// The summary row is rebuilt each time, with -5 in slots 0-2 and 7-10,
							// which have no regional value, so it keeps the 22-value layout
							// checked in the summary loop below.
							tempList = new ArrayList();

							tempList.add( new Double(-5) );
							tempList.add( new Double(-5) );
							tempList.add( new Double(-5) );
							tempList.add( new Double(totCapacity) );
							tempList.add( new Double(totQPS) );
							tempList.add( new Double(totBandWidth) );
							tempList.add( new Double(totConnections) );
							tempList.add( new Double(-5) );
							tempList.add( new Double(-5) );
							tempList.add( new Double(-5) );
							tempList.add( new Double(-5) );
							tempList.add( new Double(totMemoryUsage) );
							tempList.add( new Double(totConnectionUsage) );
							tempList.add( new Double(totintranetInRatio) );
							tempList.add( new Double(totintranetOutRatio) );
							tempList.add( new Double(totintranetIn) );
							tempList.add( new Double(totintranetOut) );
							tempList.add( new Double(totfailedCount) );
							tempList.add( new Double(totcpuUsage) );
							tempList.add( new Double(tousedMemory) );
							tempList.add( new Double(totusedConnection) );
							tempList.add( new Double(totusedQPS) );
							
							// Replaces the region's previous row with the updated totals.
							summaryHash.put( region_id, tempList );
						}
					}
				}// End :: if( cloudMonitorHash != null )

				if( isDebugOn )
					System.out.println("[AlibabaRedisDBTest] reportingName : "+reportingName+" info : "+info+" measureList : "+instanceList);

				// Reports the instance row under its regionName:instanceId key.
				addNewMeasure(info, instanceList); 
			}
			
			// add summary data
			if( summaryHash != null )
			{
				// Only regions with at least one instance that had monitor data appear here.
				Enumeration region_ids = summaryHash.keys();
				
				while( region_ids.hasMoreElements() )
				{
					String region_id = ( String )region_ids.nextElement();
					
					if( region_id == null || region_id.trim().length() == 0 )
						continue;
					
					ArrayList summaryMeasure = ( ArrayList )summaryHash.get( region_id );
					
					if( summaryMeasure == null || summaryMeasure.size() < 22 )
						continue;
					
					if( isDebugOn )
						System.out.println("[AlibabaRedisDBTest] reportingName :  region_id : "+region_id+" summaryList : "+summaryMeasure);
					
					// Reported under a key such as "regionA:Summary", alongside the instance keys
					// of the same region.
					addNewMeasure( (region_id+":"+"Summary"), summaryMeasure );
				}
			}
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Issues DescribeInstances (API version 2015-01-01) to the Redis endpoint. getCommandOutput
	 * returns a table of response strings, and each of them is parsed into instanceHash and the
	 * related tables. A failure is printed and leaves the tables as they are.
	 */
	private void getRedisDBDetails()
	{
		try
		{
			Hashtable postData = null;

			postData = new Hashtable();
			postData.put("Action", "DescribeInstances");
			postData.put("Version", "2015-01-01");

			// Request 
			Hashtable details = getCommandOutput( redisServiceUrl, postData );

			// A null or empty result leaves instanceHash empty, which makes computeMeasures stop
			// before any monitoring.
			if( details != null && details.size() > 0)
			{
				Enumeration enu = details.keys();

				while( enu.hasMoreElements() )
				{	
					String key = (String)enu.nextElement();
					parsingJsonInstanceValues( (String)details.get( key ) );      
				}
			}
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks Instances.KVStoreInstance in one DescribeInstances response. For each instance it
	 * reads the string fields, turns the status and flag strings into numeric codes and records
	 * descriptive text in instanceDDHash. It then fetches the accounts and backups and stores the
	 * seven-value row plus the region name. A missing level in the path returns without change,
	 * while a failed cast is caught and printed, which stops the remaining instances of that
	 * response.
	 */
	private void parsingJsonInstanceValues(String content)
	{
		try
		{
			JsonObject jsonObj = getParsedJsonObject( content );
			
			if( jsonObj == null )
				return;
			
			if( jsonObj.has("Instances") == false )
				return;
			
			JsonObject instanceJsonObj = (JsonObject)jsonObj.get("Instances");
			
			if( instanceJsonObj == null )
				return;
			
			if( instanceJsonObj.has("KVStoreInstance") == false )
				return;
			
			JsonArray dataArray = (JsonArray)instanceJsonObj.get("KVStoreInstance");
			
			if( dataArray == null || dataArray.size() == 0 )
				return;
			
			double totalCapacity = 0;
			double totalQPS = 0;
			double totalBandWidth = 0;
			double totalConnections = 0;
			
			int length = dataArray.size();
			
			for( int index = 0; index < length; index++ )
			{
				String instanceId = "";
				String instanceName = "";
				String region_id = "";
				String regionName = "";
				String zone_id = "";
				String zoneName = "";
				String instanceClass = "";
				String networkType = "";
				String isRds = "";
				String capacity = "";
				String qps = "";
				String bandWidth = "";
				String connections = "";
				String instanceVPCId = "";
				String instanceVSwitchId = "";
				String privateIp = "";
				String engineVersion = "";
				String nodeType = "";
				String architectureType = "";
				String packageType = "";
				
				String connectionDomain = "";
				String port = "";
				String instanceStatus = "";
				String hasRenewChangeOrder = "";
				String instanceType = "";
				String hasDedicateParam = "";
				String publicIP = "";
				
				// Each code defaults to -5 for a string that is absent or not recognised.
				double instanceStatuse = -5;
				double isRdsStatus = -5;
				double hasRenewChangeOrderStatus = -5;
				double capacityDouble = -5;
				double qpsDouble = -5;
				double bandWidthDouble = -5;
				double connectionsDouble = -5;
				
				JsonObject dataJson = (JsonObject)dataArray.get(index);
				
				// Gson's toString keeps the quotes around a JSON string, so every value is passed
				// through replace to drop them; a number comes back as its digits.
				if( dataJson.has("InstanceId") )
					instanceId = replace(dataJson.get("InstanceId").toString(), "\"", "");
				
				if( dataJson.has("InstanceName") )
					instanceName = replace(dataJson.get("InstanceName").toString(), "\"", "");
				
				if( dataJson.has("ConnectionDomain") )
					connectionDomain = replace(dataJson.get("ConnectionDomain").toString(), "\"", "");
				
				if( dataJson.has("Port") )
					port = replace(dataJson.get("Port").toString(), "\"", "");
				
				if( dataJson.has("RegionId") )
					region_id = replace(dataJson.get("RegionId").toString(), "\"", "");
				
				if( dataJson.has("InstanceClass") )
					instanceClass = replace(dataJson.get("InstanceClass").toString(), "\"", "");
				
				if( dataJson.has("NetworkType") )
					networkType = replace(dataJson.get("NetworkType").toString(), "\"", "");
				
				if( dataJson.has("VpcId") )
					instanceVPCId = replace(dataJson.get("VpcId").toString(), "\"", "");
				
				if( dataJson.has("VSwitchId") )
					instanceVSwitchId = replace(dataJson.get("VSwitchId").toString(), "\"", "");
				
				if( dataJson.has("PrivateIp") )
					privateIp = replace(dataJson.get("PrivateIp").toString(), "\"", "");
				
				if( dataJson.has("InstanceType") )
					instanceType = replace(dataJson.get("InstanceType").toString(), "\"", "");
				
				if( dataJson.has("ArchitectureType") )
					architectureType = replace(dataJson.get("ArchitectureType").toString(), "\"", "");
				
				if( dataJson.has("NodeType") )
					nodeType = replace(dataJson.get("NodeType").toString(), "\"", "");
				
				if( dataJson.has("PackageType") )
					packageType = replace(dataJson.get("PackageType").toString(), "\"", "");
				
				if( dataJson.has("EngineVersion") )
					engineVersion = replace(dataJson.get("EngineVersion").toString(), "\"", "");
				
				if( dataJson.has("InstanceStatus") )
					instanceStatus = replace(dataJson.get("InstanceStatus").toString(), "\"", "");
				
				if( dataJson.has("IsRds") )
					isRds = replace(dataJson.get("IsRds").toString(), "\"", "");
				
				if( dataJson.has("HasRenewChangeOrder") )
					hasRenewChangeOrder = replace(dataJson.get("HasRenewChangeOrder").toString(), "\"", "");
				
				if( dataJson.has("Capacity") )
					capacity = replace(dataJson.get("Capacity").toString(), "\"", "");
				
				if( dataJson.has("QPS") )
					qps = replace(dataJson.get("QPS").toString(), "\"", "");
				
				if( dataJson.has("Bandwidth") )
					bandWidth = replace(dataJson.get("Bandwidth").toString(), "\"", "");
				
				if( dataJson.has("Connections") )
					connections = replace(dataJson.get("Connections").toString(), "\"", "");
				
				if( dataJson.has("ZoneId") )
					zone_id = replace(dataJson.get("ZoneId").toString(), "\"", "");
				
				// Matching ignores case: "Normal" gives 1, "Migrating" 6 and "Error" 15, while any
				// other status stays at -5.
				if( instanceStatus != null && instanceStatus.trim().length() > 0 )
				{
					if( instanceStatus.equalsIgnoreCase("Normal") )
						instanceStatuse = 1;
					else if( instanceStatus.equalsIgnoreCase("Creating") )
						instanceStatuse = 2;
					else if( instanceStatus.equalsIgnoreCase("Changing") )
						instanceStatuse = 3;
					else if( instanceStatus.equalsIgnoreCase("Flushing") )
						instanceStatuse = 4;
					else if( instanceStatus.equalsIgnoreCase("Transforming") )
						instanceStatuse = 5;
					else if( instanceStatus.equalsIgnoreCase("Migrating") )
						instanceStatuse = 6;
					else if( instanceStatus.equalsIgnoreCase("BackupRecovering") )
						instanceStatuse = 7;
					else if( instanceStatus.equalsIgnoreCase("MinorVersionUpgrading") )
						instanceStatuse = 8;
					
					// The chain restarts with a plain if, but because every name differs, at most
					// one branch across both chains sets the code.
					if( instanceStatus.equalsIgnoreCase("NetworkModifying") )
						instanceStatuse = 9;
					else if( instanceStatus.equalsIgnoreCase("SSLModifying") )
						instanceStatuse = 10;
					else if( instanceStatus.equalsIgnoreCase("MajorVersionUpgrading") )
						instanceStatuse = 11;
					else if( instanceStatus.equalsIgnoreCase("Released") )
						instanceStatuse = 12;
					else if( instanceStatus.equalsIgnoreCase("Inactive") )
						instanceStatuse = 13;
					else if( instanceStatus.equalsIgnoreCase("Unavailable") )
						instanceStatuse = 14;
					else if( instanceStatus.equalsIgnoreCase("Error") )
						instanceStatuse = 15;
				}
				
				// "True" gives 1, "False" gives 0 and anything else gives -5; HasRenewChangeOrder
				// below follows the same rule.
				if( isRds != null && isRds.trim().length() > 0 )
				{
					if( isRds.equalsIgnoreCase("True") )
						isRdsStatus = 1;
					else if( isRds.equalsIgnoreCase("False") )
						isRdsStatus = 0;
				}
				
				if( hasRenewChangeOrder != null && hasRenewChangeOrder.trim().length() > 0 )
				{
					if( hasRenewChangeOrder.equalsIgnoreCase("True") )
						hasRenewChangeOrderStatus = 1;
					else if( hasRenewChangeOrder.equalsIgnoreCase("False") )
						hasRenewChangeOrderStatus = 0;
				}
				
				// Region and zone ids become display names through tables held by the base class;
				// if a lookup returns null, string concatenation writes "null" into the key and
				// the detail text.
				if( regionNameHash != null )
					regionName = (String)regionNameHash.get(region_id);
				
				if( zoneNameHash != null )
					zoneName = (String)zoneNameHash.get( zone_id );
				
				// This regionName:instanceId key is the join key shared by instanceHash,
				// accountHash, backupHash, cloudMonitorHash and both detail tables.
				String key = regionName+":"+instanceId;
				
				// Add Device details
				if( instanceDDHash != null )
				{
					// append dd details
					String instanceDetails = instanceName+"~!~"+
							instanceType+"~!~"+
							engineVersion+"~!~"+
							instanceClass+"~!~"+
							architectureType+"~!~"+
							nodeType+"~!~"+
							packageType+"~!~"+
							connectionDomain+"~!~"+
							port+"~!~"+
							networkType+"~!~"+
							instanceVPCId+"~!~"+
							instanceVSwitchId+"~!~"+
							privateIp+"~!~"+
							zoneName;
									
					// A repeated key appends another detail string instead of replacing the
					// earlier one.
					ArrayList tempList = ( ArrayList )instanceDDHash.get(key);
					
					if( tempList == null )
						tempList = new ArrayList();
							
					tempList.add( instanceDetails );
					
					instanceDDHash.put( key, tempList );
				}// End of instanceDDHash

				// Convert String to double value
				capacityDouble = getDoubleValue( capacity );
				qpsDouble = getDoubleValue( qps );
				bandWidthDouble = getDoubleValue( bandWidth );
				connectionsDouble = getDoubleValue( connections );
				
				// Each instance costs two more API calls, accounts first and then backups, made
				// before its own row is stored; both write their results under the same key.
				getAccountDetails( instanceId, region_id, regionName );
			
				getBackupDetails( instanceId, region_id, regionName );
				
				ArrayList list = new ArrayList();

				list.add( new Double( instanceStatuse ) );
				list.add( new Double( isRdsStatus ) );
				list.add( new Double( hasRenewChangeOrderStatus ) );
				list.add( new Double( capacityDouble ) );
				list.add( new Double( qpsDouble ) );
				list.add( new Double( bandWidthDouble ) );
				list.add( new Double( connectionsDouble ) );

				// A second instance with the same key replaces the earlier row.
				instanceHash.put(key, list);
				
				// String.valueOf turns a null region name into "null", so in that case the monitor
				// key still matches the "null:instanceId" instance key built above.
				regionIdHash.put(instanceId, String.valueOf(regionName));
			}// End for
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests DescribeBackups for one instance over the last 24 hours and hands the returned
	 * string to parsingJsonBackupValues.
	 */
	private void getBackupDetails( String instanceId, String region_id, String regionName)
	{
		try
		{
			// Create timestamps
			String endTime = "";
			String startTime = "";
			
			try
			{
				long timesstamp = System.currentTimeMillis() ;
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day before now; the product
				// fits in an int, so it does not overflow before being subtracted from the long.
				long previousTime = timesstamp - ( 24 * 60 * 60 * 1000 ); 
				
				// Both ends of the window are rendered in UTC to the minute, with T and Z written
				// literally by the quoted parts of the pattern.
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
				sdf2.setTimeZone( TimeZone.getTimeZone("UTC") );
				endTime = sdf2.format(new Date(timesstamp));

				SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
				sdf3.setTimeZone( TimeZone.getTimeZone("UTC") );
				startTime = sdf3.format(new Date(previousTime));
			}
			catch(Exception e)
			{
				// If formatting fails, the request is still sent, with empty start and end times.
				e.printStackTrace();
			}

			Hashtable postData = null;

			postData = new Hashtable();
			postData.put("Action", "DescribeBackups");
			postData.put("Version", "2015-01-01");
			postData.put("RegionId", region_id);
			postData.put("InstanceId", instanceId);
			postData.put("StartTime", startTime);
			postData.put("EndTime", endTime);
			
			// Request 		
			String queryString = getQueryUrl(redisServiceUrl, postData );

			// The string returned by getQueryUrl is parsed as the JSON response.
			parsingJsonBackupValues( queryString, regionName, instanceId );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets the backup flag for one instance and collects one "~!~"-joined detail string for each
	 * backup record.
	 */
	private void parsingJsonBackupValues( String content, String regionName, String instanceId )
	{
		try
		{
			JsonObject jsonObj = getParsedJsonObject( content );
			
			if( jsonObj == null )
				return;
			
			// Without a TotalCount field the flag stays at 0.
			double backupFlag = 0;
			
			String  backupKey = regionName+":"+instanceId;
			
			// For example, a TotalCount of 3 gives 1, and a TotalCount of 0 gives 0.
			if( jsonObj.has("TotalCount") )
			{
				String totalCount = replace(jsonObj.get("TotalCount").toString(), "\"", "");
				
				// has backup
				if( getDoubleValue(totalCount) == 0 )
					backupFlag = 0;
				else 
					backupFlag = 1;
			}
			
			if( jsonObj.has("Backups") )
			{
				JsonObject instanceJsonObj = (JsonObject)jsonObj.get("Backups");
				
				if( instanceJsonObj.has("Backup") )
				{
					JsonArray dataArray = (JsonArray)instanceJsonObj.get("Backup");
					
					// Returning here skips the backupHash entry at the end, so an instance with an
					// empty Backup list is reported with -5 rather than 0.
					if( dataArray == null || dataArray.size() == 0 )
						return;
					
					int length = dataArray.size();
					
					for( int index = 0; index < length; index++ )
					{
						String backupId = "";
						String backupDbNames = "";
						String backupStatus = "";
						String backupStartTime = "";
						String backupEndTime = "";
						String backupType = "";
						String backupMode = "";
						String backupMethod = "";
						String backupSize = "";
						String backupEngineVersion = "";
						String nodeInstanceId = "";
						String downloadUrl = "";
						
						JsonObject dataJson = (JsonObject)dataArray.get(index);
						
						if( dataJson.has("BackupId") )
							backupId = replace(dataJson.get("BackupId").toString(), "\"", "");
						
						if( dataJson.has("BackupDBNames") )
							backupDbNames = replace(dataJson.get("BackupDBNames").toString(), "\"", "");
						
						if( dataJson.has("BackupStatus") )
							backupStatus = replace(dataJson.get("BackupStatus").toString(), "\"", "");
						
						if( dataJson.has("BackupStartTime") )
							backupStartTime = replace(dataJson.get("BackupStartTime").toString(), "\"", "");
						
						if( dataJson.has("BackupEndTime") )
							backupEndTime = replace(dataJson.get("BackupEndTime").toString(), "\"", "");
						
						if( dataJson.has("BackupType") )
							backupType = replace(dataJson.get("BackupType").toString(), "\"", "");
						
						if( dataJson.has("BackupMode") )
							backupMode = replace(dataJson.get("BackupMode").toString(), "\"", "");
						
						if( dataJson.has("BackupMethod") )
							backupMethod = replace(dataJson.get("BackupMethod").toString(), "\"", "");
						
						if( dataJson.has("BackupSize") )
							backupSize = replace(dataJson.get("BackupSize").toString(), "\"", "");
						
						if( dataJson.has("EngineVersion") )
							backupEngineVersion = replace(dataJson.get("EngineVersion").toString(), "\"", "");
						
						if( dataJson.has("NodeInstanceId") )
							nodeInstanceId = replace(dataJson.get("NodeInstanceId").toString(), "\"", "");
						
						if( dataJson.has("BackupDownloadURL") )
							downloadUrl = replace(dataJson.get("BackupDownloadURL").toString(), "\"", "");
						
						// append dd details
						String backupDetais = backupId+"~!~"+
								backupDbNames+"~!~"+
								backupStatus+"~!~"+
								backupStartTime+"~!~"+
								backupEndTime+"~!~"+
								backupType+"~!~"+
								backupMode+"~!~"+
								backupMethod+"~!~"+
								backupSize+"~!~"+
								backupEngineVersion+"~!~"+
								nodeInstanceId+"~!~"+
								downloadUrl;
						
						if( backupDDHash != null )
						{
							// append dd details
							ArrayList tempList = ( ArrayList )backupDDHash.get(backupKey);
							
							if( tempList == null )
								tempList = new ArrayList();
									
							tempList.add( backupDetais );
							
							backupDDHash.put( backupKey, tempList );
						}// End of backupDDHash
					}// End Of For
				}
			}
			
			// Also reached when Backups is absent, in which case the flag rests on TotalCount
			// alone.
			backupHash.put( backupKey, new Double( backupFlag ) );
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks Cloud Monitor's DescribeMetricLast, in namespace acs_kvstore, for eleven metrics one
	 * after another. One parameter table is reused, with only MetricName replaced for each call.
	 * The request region is fixed to cn-hongkong, and each response is parsed together with the
	 * metric's 1-based position.
	 */
	private void getCloudMonitorValues()
	{
		try
		{
			// The order of this list must match the cntr branches in
			// parsingJsonCloudMonitorValues, which store values by position rather than by name;
			// the ninth entry, for example, must be UsedMemory.
			ArrayList metricNamesList = new ArrayList();

			metricNamesList.add("MemoryUsage");
			metricNamesList.add("ConnectionUsage");
			metricNamesList.add("IntranetInRatio");
			metricNamesList.add("IntranetOutRatio");
			metricNamesList.add("IntranetIn");
			metricNamesList.add("IntranetOut");
			metricNamesList.add("FailedCount");
			metricNamesList.add("CpuUsage");
			metricNamesList.add("UsedMemory");
			metricNamesList.add("UsedConnection");
			metricNamesList.add("UsedQPS");

			Hashtable postData = null;

			postData = new Hashtable();
			postData.put("Action", "DescribeMetricLast");
			postData.put("Version", "2019-01-01");
			postData.put("Namespace", "acs_kvstore");
			postData.put("RegionId", "cn-hongkong");

			// Request 
			String queryString = ""; 
			
			// cntr always equals index+1, giving the 1-based position of the metric being
			// requested.
			int cntr = 0;
			int size = metricNamesList.size();
			
			for(int index = 0; index < size; index++)
			{	
				cntr++;
				
				// Get metric list
				String metricName = (String)metricNamesList.get(index);

				// Overwriting this key keeps the other parameters in place for the next request.
				postData.put("MetricName", metricName);

				// Request 
				queryString = getQueryUrl(cmsServiceUrl, postData );

				parsingJsonCloudMonitorValues( queryString, metricName, cntr);
			}// End for
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the Average of each datapoint under the given metric in that instance's table in
	 * cloudMonitorHash, creating the table on first use.
	 */
	private void parsingJsonCloudMonitorValues(String content, String metricName, int cntr)
	{
		try
		{
			JsonObject jsonObj = getParsedJsonObject( content );
			
			if(jsonObj == null)
				return;
			
			if( jsonObj.has("Datapoints") == false )
				return;
			
			// Datapoints carries the array as a JSON string, so it is read as a string and then
			// parsed a second time.
			String strDatapoints = jsonObj.get("Datapoints").getAsString();
			JsonArray dataArray = getParsedJsonArray( strDatapoints );
			
			if( dataArray == null || dataArray.size() == 0 )
				return;

			int length = dataArray.size();
			
			for(int index = 0; index < length; index++)
			{
				String region_id = "";
				String timestamp = "";
				String instanceId = "";
				String averageValue = "";
				
				JsonObject dataJson = (JsonObject)dataArray.get(index);
		
				// Get our current host
				if( dataJson.has("instanceId") )
					instanceId = replace( dataJson.get("instanceId").toString(), "\"", "");

				if( dataJson.has("Average") )
					averageValue = replace( dataJson.get("Average").toString(), "\"", "");

				// Convert double
				double measureValue = getDoubleValue(averageValue);

				// UsedMemory is divided by 1024, so an average of 2048 is stored as 2.
				if(metricName.equalsIgnoreCase("UsedMemory"))
					measureValue = measureValue/1024;

				// Turns the instance id into the region name recorded during instance parsing; an
				// id not recorded there gives null, which yields a "null:id" key.
				if( regionIdHash != null )
					region_id = (String)regionIdHash.get(instanceId);
				
				// Create key
				String key = region_id+":"+instanceId;

				// each instance keeps its own metric table
				cloudMeasureHash = ( Hashtable )cloudMonitorHash.get( key );
				// Fetching the existing table first lets the eleven calls collect their metrics
				// into one table per instance.
				if( cloudMeasureHash == null )
					cloudMeasureHash = new Hashtable();

				// The slot is chosen by cntr, not by metricName, so cntr 9 writes "UsedMemory"
				// whatever name was actually requested.
				if(cntr == 1)
					cloudMeasureHash.put("MemoryUsage", new Double(measureValue));
				else if(cntr == 2)
					cloudMeasureHash.put("ConnectionUsage", new Double(measureValue));
				else if(cntr == 3)
					cloudMeasureHash.put("IntranetInRatio", new Double(measureValue));
				else if(cntr == 4)
					cloudMeasureHash.put("IntranetOutRatio", new Double(measureValue));
				else if(cntr == 5)
					cloudMeasureHash.put("IntranetIn", new Double(measureValue));
				else if(cntr == 6)
					cloudMeasureHash.put("IntranetOut", new Double(measureValue));
				else if(cntr == 7)
					cloudMeasureHash.put("FailedCount", new Double(measureValue));
				else if(cntr == 8)
					cloudMeasureHash.put("CpuUsage", new Double(measureValue));
				else if(cntr == 9)
					cloudMeasureHash.put("UsedMemory", new Double(measureValue));
				else if(cntr == 10)
					cloudMeasureHash.put("UsedConnection", new Double(measureValue));
				else if(cntr == 11)
					cloudMeasureHash.put("UsedQPS", new Double(measureValue));

				// add hasmap
				cloudMonitorHash.put( key, cloudMeasureHash );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests DescribeAccounts for one instance and appends three codes per returned account to
	 * accountHash: status, type and privilege.
	 */
	private void getAccountDetails( String instanceId, String region_id, String regionName)
	{
		try
		{
			Hashtable postData = null;

			postData = new Hashtable();
			postData.put("Action", "DescribeAccounts");
			postData.put("Version", "2015-01-01");
			postData.put("RegionId", region_id);
			postData.put("InstanceId", instanceId);
			
			// Request 
			String queryString = getQueryUrl(redisServiceUrl, postData );
				
			// The string returned by getQueryUrl is parsed as the JSON response; any missing level
			// in the path returns without adding anything.
			JsonObject jsonObj = getParsedJsonObject( queryString );
			
			if( jsonObj == null )
				return;
			
			if( jsonObj.has("Accounts") == false )
				return;
			
			JsonObject instanceJsonObj = (JsonObject)jsonObj.get("Accounts");
			
			if( instanceJsonObj == null )
				return;
			
			if( instanceJsonObj.has("Account") == false )
				return;
			
			JsonArray dataArray = (JsonArray)instanceJsonObj.get("Account");
			
			if( dataArray == null || dataArray.size() == 0 )
				return;
			
			int length = dataArray.size();
			
			for( int index = 0; index < length; index++ )
			{
				String instanceIdStr = "";
				String accountStatus = "";
				String accountType = "";
				String accountPrivilege = "";
				
				double accountStatusInt = -5;
				double accountTypeInt = -5;
				double accountPrivilegeInt = -5;
				
				JsonObject dataJson = (JsonObject)dataArray.get(index);
					
				if( dataJson.has("InstanceId") )
					instanceIdStr = replace(dataJson.get("InstanceId").toString(), "\"", "");
				
				if( dataJson.has("AccountStatus") )
					accountStatus = replace(dataJson.get("AccountStatus").toString(), "\"", "");
				
				if( dataJson.has("AccountType") )
					accountType = replace(dataJson.get("AccountType").toString(), "\"", "");
				
				// Only the first DatabasePrivilege entry decides the privilege code.
				if( dataJson.has("DatabasePrivileges") )
				{
					JsonObject dbJson = (JsonObject)dataJson.get("DatabasePrivileges");
					
					if( dbJson.has("DatabasePrivilege") )
					{
						JsonArray dbArray = (JsonArray)dbJson.get("DatabasePrivilege");
						
						if( dbArray != null && dbArray.size() > 0)
						{
							JsonObject indexJson = (JsonObject)dbArray.get(0);
							
							if( indexJson.has("AccountPrivilege") )
								accountPrivilege = replace(indexJson.get("AccountPrivilege").toString(), "\"", "");
						}
					}// End DatabasePrivilege
				}// End DatabasePrivileges
	
				// Status "Available" gives 1 and "Unavailable" 0; type "Normal" gives 1 and
				// "Super" 2; privilege RoleReadOnly gives 1, RoleReadWrite 2 and RoleRepl 3.
				// Anything else gives -5.
				if( accountStatus != null && accountStatus.trim().length() > 0 )
				{
					if( accountStatus.equalsIgnoreCase("Available") )
						accountStatusInt = 1;
					else if( accountStatus.equalsIgnoreCase("Unavailable") )
						accountStatusInt = 0;
				}
				
				if( accountType != null && accountType.trim().length() > 0 )
				{
					if( accountType.equalsIgnoreCase("Normal") )
						accountTypeInt = 1;
					else if( accountType.equalsIgnoreCase("Super") )
						accountTypeInt = 2;
				}
				
				if( accountPrivilege != null && accountPrivilege.trim().length() > 0 )
				{
					if( accountPrivilege.equalsIgnoreCase("RoleReadOnly") )
						accountPrivilegeInt = 1;
					else if( accountPrivilege.equalsIgnoreCase("RoleReadWrite") )
						accountPrivilegeInt = 2;
					else if( accountPrivilege.equalsIgnoreCase("RoleRepl") )
						accountPrivilegeInt = 3;
				}
				
				// The key uses the InstanceId from the response rather than the argument, so an
				// account without that field is stored under "regionName:".
				String key = regionName+":"+instanceIdStr;

				if( accountHash != null )
				{
					ArrayList instanceList = ( ArrayList )accountHash.get(key);

					if( instanceList == null )
						instanceList = new ArrayList();

					// Values are appended in threes per account, so accounts A and B give [A
					// status, A type, A privilege, B status, B type, B privilege], and
					// computeMeasures reads only A's three.
					instanceList.add( new Double(accountStatusInt) );
					instanceList.add( new Double(accountTypeInt) );
					instanceList.add( new Double(accountPrivilegeInt) );
					
					accountHash.put( key, instanceList);
				}
			}// End for
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
