/*
 * Collects Alibaba Cloud SLB load balancer details and their latest cloud-monitor metrics, then
 * publishes one 25-value measure list per load balancer and one summary list per region.
 * computeMeasures drives the cycle: it resets the shared hashtables, reads the instance listing
 * stored in measureHashTable, and for each listed load balancer issues a
 * DescribeLoadBalancerAttribute call that fills instanceHash, regionIdHash and instanceDDHash.
 * getCloudMoniterValues then sends one DescribeMetricLast query per metric and files each
 * datapoint into cloudMonitorHash by instance id. The attribute pass must come first, because the
 * final join and the early exit both depend on the load balancer ids it records.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Per-cycle state lives in the hashtables below; computeMeasures creates them on first use and
 * empties them at the start of every later cycle, so results from one cycle do not carry into the
 * next.
 */
public class AlibabaSLBTest extends AlibabaCloudTestBase
{

	//SLB
	private Hashtable								summaryHash		=	null;
	/**
	 * Load balancer id to its status code as a Double (1.0 active, 2.0 inactive, 3.0 locked, -5.0
	 * otherwise); its key set drives the publishing loop in computeMeasures.
	 */
	private Hashtable								instanceHash		=	null;
	/**
	 * Load balancer id to the region id reported by the attribute call, used to look up the region
	 * display name when publishing.
	 */
	private Hashtable								regionIdHash		=	null;
	/**
	 * Instance id taken from the monitor datapoints to a Hashtable of metric key to Double; the
	 * keys are the fixed names written in parsingJsonCloudMonitorValues and read back in
	 * computeMeasures.
	 */
	private Hashtable								cloudMonitorHash	=	null;
	/**
	 * Working reference to the per-instance table being filled in parsingJsonCloudMonitorValues;
	 * after each datapoint it is stored back into cloudMonitorHash.
	 */
	private Hashtable								cloudMeasureHash	=	null;
	/**
	 * Region display name, a colon and the load balancer id, mapped to eleven descriptive
	 * attributes joined with "~!~". It is public and filled as a side effect of the attribute
	 * parsing.
	 */
	public  Hashtable								instanceDDHash	=	null;


	
	/**
	 * slbServiceUrl is the base for the DescribeLoadBalancerAttribute requests and cmsServiceUrl
	 * for DescribeMetricLast; getQueryUrl combines each with a parameter table.
	 */
	private String  slbServiceUrl				=	"https://slb.aliyuncs.com/?";
	private String  cmsServiceUrl				=	"https://metrics.aliyuncs.com/?";
	
	/**
	 * Hands the arguments to the base class, then sets the inherited measureCount and
	 * isNewDynamicInfoTest settings.
	 */
	public AlibabaSLBTest(String args[]) 
	{
		super(args);
		setMeasureCount(measureCount); 
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Empties all six tables without discarding them. The tables start as null, so this relies on
	 * computeMeasures having run at least once.
	 */
	public void freeTest()
	{
		summaryHash.clear();
		instanceHash.clear();
		regionIdHash.clear();
		instanceDDHash.clear();
		cloudMonitorHash.clear();
		cloudMeasureHash.clear();
	}
	
	/**
	 * Runs one collection cycle. Any exception is caught at the end and printed, which abandons
	 * the rest of the cycle without reaching the caller; whatever was already passed to
	 * addNewMeasure stays published.
	 */
	public void computeMeasures(Hashtable currentReportingProperties)
	{

		if(summaryHash == null)
		{
			summaryHash = new Hashtable();
		}
		else
		{
			summaryHash.clear();
		}
		
		
		if(instanceHash == null)
		{
			instanceHash = new Hashtable();
		}
		else
		{
			instanceHash.clear();
		}
		
		
		
		if(cloudMonitorHash == null)
		{
			cloudMonitorHash = new Hashtable();
		}
		else
		{
			cloudMonitorHash.clear();
		}
		
		
		
		if(instanceDDHash == null)
		{
			instanceDDHash = new Hashtable();
		}
		else
		{
			instanceDDHash.clear();
		}
		
		
		if(regionIdHash == null)
		{
			regionIdHash = new Hashtable();
		}
		else
		{
			regionIdHash.clear();
		}
		
		if(cloudMeasureHash == null)
		{
			cloudMeasureHash = new Hashtable();
		}
		else
		{
			cloudMeasureHash.clear();
		}
		
		
		
		try
		{
		
			// collectMeasures is inherited; a false result ends the cycle before any SLB work,
			// leaving the freshly cleared tables empty.
			boolean isValid = collectMeasures();
			
		
			
			if(!isValid)
			{
				return;
			}
		
			//Step-1 Collect the SLB API output
			
			collectSLBMeasures();
			
			//Step-2 collect measureHashTable output from all above API calls and 
			//convert corresponding output into JSON format
			
			if(measureHashTable == null || measureHashTable.size() == 0)
			{
				// Without stored API output there is nothing to parse, so the cycle stops here and
				// nothing is published.
				System.err.println("[AlibabaSLBTest] reportingName : "+reportingName+" measureHashTable is empty so test is not running !!!");
				return;
			}
			
			
			
			//SLB
			Hashtable slbInstanceOutput = (Hashtable)measureHashTable.get("SLBInstanceOutput"+":"+reportingName);
			// The instance listing is stored under "SLBInstanceOutput:" plus reportingName.
			// Parsing it also issues the per-instance attribute calls that fill instanceHash,
			// regionIdHash and instanceDDHash; a missing entry yields null, which the parser
			// treats as empty.
			parsingJsonSLBInstanceValues(slbInstanceOutput);
			
			
			
			//Step-3 Every instance id is associated with LoadBalancerId;
			//To collect data related to instance from cloud moniter 
			//we need respective LoadBalancerId of an instance so
			//based on LoadBalancerId, collect values from cloud moniter
			//else there is no SLB instance are available to collect Cloud Monitoring measures so stop the test
			
			if(instanceHash == null || instanceHash.size() == 0)
			{
				// instanceHash is only filled by parsingJsonSLBAttributeValues, so an empty table
				// means no attribute response was recorded and the metric results would have
				// nothing to join with.
				System.err.println("[AlibabaSLBTest] reportingName : "+reportingName+" There is no SLB instance are available so test is not running !!!");
				return;
			}

			// Must run after the attribute parsing: it only fills cloudMonitorHash, and the loop
			// below looks those values up with the load balancer ids collected earlier, so the
			// datapoint instanceId values must equal those ids to be used.
			getCloudMoniterValues();
			
			
			//Step-4 Finally Assign values to measures list and ready to publish measures
			
				
			Enumeration keys = instanceHash.keys();
			// list is created anew for each load balancer, so every call to addNewMeasure gets its
			// own list.
			ArrayList<Double> list = null;
			Hashtable lastValues = null;
			String loadBalancerId = "";
			String regionId = "";
			String regionName = "";
			Double tmpDouble = null;
			String regionNamekey = "";
			
			while(keys.hasMoreElements())
			{
				loadBalancerId =  (String)keys.nextElement();
				
				// Ids stored under an empty string, which happens for an attribute response
				// without LoadBalancerId, are skipped here.
				if(loadBalancerId == null || loadBalancerId.trim().length() == 0 || regionIdHash == null || regionIdHash.size() == 0)
				{
					continue;
				}
				
				regionId = "";
				regionName = "";

				// regionIdHash and instanceHash are written together, so the id is expected in
				// both. regionName stays "" when regionNameHash is null and becomes null when that
				// table has no entry for the region id.
				regionId = (String)regionIdHash.get(loadBalancerId);
				if(regionNameHash != null)
				{
					regionName = (String)regionNameHash.get(regionId);
				}

				// The bare display name is copied because regionNamekey is extended with the id
				// below, while regionName stays the summary key.
				regionNamekey  = regionName;

				tmpDouble = (Double)instanceHash.get(loadBalancerId);
				
				// The status code comes first, so a complete list holds 25 entries: the status
				// followed by the 24 metrics in monitorList order.
				list = new ArrayList();
				list.add(tmpDouble);
				
				if(cloudMonitorHash != null)
				{
					lastValues = (Hashtable)cloudMonitorHash.get(loadBalancerId);

					// -5.0 marks a metric with no datapoint for this load balancer; each default
					// is overwritten only when the matching key exists in lastValues.
					double HeathyECSServer				=	-5.0;
					double UnHeathyECSServer				=	-5.0;
					double TrafficRX					=	-5.0;
					double TrafficTX					=	-5.0;
					double PacketRX						=	-5.0;
					double PacketTX						=	-5.0;
					double ActiveConnection				=	-5.0;
					double InactiveConnection			=	-5.0;
					double MaxConnection				=	-5.0;
					double DropTrafficRX				=	-5.0;
					double DropTrafficTX				=	-5.0;
					double DropPacketRX					=	-5.0;
					double DropPacketTX					=	-5.0;
					double DropConnection				=	-5.0;
					double SLBQPS						=	-5.0;
					double SLBRT						=	-5.0;
					double StatusCode2					=	-5.0;
					double StatusCode3					=	-5.0;
					double StatusCode4					=	-5.0;
					double StatusCode5					=	-5.0;
					double StatusCodeOther				=	-5.0;
					double UpstreamCode4				=	-5.0;
					double UpstreamCode5				=	-5.0;
					double UpstreamRt					=	-5.0;
					
					// A load balancer with no datapoints at all takes the else branch and gets 24
					// placeholders, keeping the list length at 25; such a load balancer also adds
					// nothing to its region summary.
					if(lastValues != null && lastValues.size() != 0)
					{
						
						
					  	// These key strings must match those written in
					  	// parsingJsonCloudMonitorValues; a mismatched key raises no error and
					  	// simply leaves the value at -5.0.
					  	Double HeathyECSServerDouble				=	(Double)lastValues.get("HeathyECSServer");
					  	Double UnHeathyECSServerDouble	         	=	(Double)lastValues.get("UnHeathyECSServer");
					  	Double TrafficRXDouble	         			=	(Double)lastValues.get("TrafficRX");
					  	Double TrafficTXDouble	         			=	(Double)lastValues.get("TrafficTX");
					  	Double PacketRXDouble					    =	(Double)lastValues.get("PacketRX");
					  	Double PacketTXDouble					    =	(Double)lastValues.get("PacketTX");
					  	Double ActiveConnectionDouble				=	(Double)lastValues.get("ActiveConnection");
					  	Double InactiveConnectionDouble				=	(Double)lastValues.get("InactiveConnection");
					  	Double MaxConnectionDouble					=	(Double)lastValues.get("MaxConnection");
					  	Double DropTrafficRXDouble					=	(Double)lastValues.get("DropTrafficRX");
					  	Double DropTrafficTXDouble					=	(Double)lastValues.get("DropTrafficTX");
					  	Double DropPacketRXDouble					=	(Double)lastValues.get("DropPacketRX");
					  	Double DropPacketTXDouble					=	(Double)lastValues.get("DropPacketTX");
					  	Double DropConnectionDouble					=	(Double)lastValues.get("DropConnection");
					  	Double SLBQPSDouble							=	(Double)lastValues.get("SLBQPS");
					  	Double SLBRTDouble							=	(Double)lastValues.get("SLBRT");
					  	Double StatusCode2Double					=	(Double)lastValues.get("StatusCode2");
					  	Double StatusCode3Double					=	(Double)lastValues.get("StatusCode3");
					  	Double StatusCode4Double					=	(Double)lastValues.get("StatusCode4");
					  	Double StatusCode5Double					=	(Double)lastValues.get("StatusCode5");
					    Double StatusCodeOtherDouble				=	(Double)lastValues.get("StatusCodeOther");
					  	Double UpstreamCode4Double					=	(Double)lastValues.get("UpstreamCode4");
					  	Double UpstreamCode5Double					=	(Double)lastValues.get("UpstreamCode5");
					  	Double UpstreamRtDouble						=	(Double)lastValues.get("UpstreamRt");
						
						
						if(HeathyECSServerDouble != null)
						{
							HeathyECSServer				=	HeathyECSServerDouble.doubleValue();
						}
						if(UnHeathyECSServerDouble != null)
						{
							UnHeathyECSServer			=	UnHeathyECSServerDouble.doubleValue();
						}
						if(TrafficRXDouble != null)
						{
							TrafficRX					=	TrafficRXDouble.doubleValue();
						}
						if(TrafficTXDouble != null)
						{
							TrafficTX					=	TrafficTXDouble.doubleValue();
						}
						if(PacketRXDouble != null)
						{							
							PacketRX					=	PacketRXDouble.doubleValue();
						}
						if(PacketTXDouble != null)
						{
							PacketTX					=	PacketTXDouble.doubleValue();
						}
						if(ActiveConnectionDouble != null)
						{
							ActiveConnection			=	ActiveConnectionDouble.doubleValue();
						}
						if(InactiveConnectionDouble != null)
						{							
							InactiveConnection			=	InactiveConnectionDouble.doubleValue();
						}
						if(MaxConnectionDouble != null)
						{
							MaxConnection				=	MaxConnectionDouble.doubleValue();
						}
						if(DropTrafficRXDouble != null)
						{
							DropTrafficRX				=	DropTrafficRXDouble.doubleValue();
						}
						if(DropTrafficTXDouble != null)
						{
							DropTrafficTX				=	DropTrafficTXDouble.doubleValue();
						}
						if(DropPacketRXDouble != null)			
						{
							DropPacketRX			    =	DropPacketRXDouble.doubleValue();
						}
						if(DropPacketTXDouble != null)
						{
							DropPacketTX				=	DropPacketTXDouble.doubleValue();
						}
						if(DropConnectionDouble != null)
						{
							DropConnection				=	DropConnectionDouble.doubleValue();
						}
						if(SLBQPSDouble != null)
						{
							SLBQPS						=	SLBQPSDouble.doubleValue();
						}
						if(SLBRTDouble != null)
						{
							SLBRT						=	SLBRTDouble.doubleValue();
						}
						if(StatusCode2Double != null)
						{
							StatusCode2					=	StatusCode2Double.doubleValue();
						}
						if(StatusCode3Double != null)
						{
							StatusCode3					=	StatusCode3Double.doubleValue();
						}
						if(StatusCode4Double != null)
						{
							StatusCode4					=	StatusCode4Double.doubleValue();
						}
						if(StatusCode5Double != null)
						{
							StatusCode5					=	StatusCode5Double.doubleValue();
						}
						if(StatusCodeOtherDouble != null)
						{
							StatusCodeOther				=	StatusCodeOtherDouble.doubleValue();
						}
						if(UpstreamCode4Double != null)
						{
							UpstreamCode4				=	UpstreamCode4Double.doubleValue();
						}
						if(UpstreamCode5Double != null)
						{
							UpstreamCode5				=	UpstreamCode5Double.doubleValue();
						}
						if(UpstreamRtDouble != null)
						{
							UpstreamRt					=	UpstreamRtDouble.doubleValue();
						}
						
												
						// This order fixes each metric's position in the published list and
						// follows categories 1 to 24 as assigned in getCloudMoniterValues.
						list.add(new Double(HeathyECSServer));
						list.add(new Double(UnHeathyECSServer));
						list.add(new Double(TrafficRX));
						list.add(new Double(TrafficTX));
						list.add(new Double(PacketRX));
						list.add(new Double(PacketTX));
						list.add(new Double(ActiveConnection));
						list.add(new Double(InactiveConnection));
						list.add(new Double(MaxConnection));
						list.add(new Double(DropTrafficRX));
						list.add(new Double(DropTrafficTX));
						list.add(new Double(DropPacketRX));
						list.add(new Double(DropPacketTX));
						list.add(new Double(DropConnection));
						list.add(new Double(SLBQPS));
						list.add(new Double(SLBRT));
						list.add(new Double(StatusCode2));
						list.add(new Double(StatusCode3));
						list.add(new Double(StatusCode4));
						list.add(new Double(StatusCode5));
						list.add(new Double(StatusCodeOther));
						list.add(new Double(UpstreamCode4));
						list.add(new Double(UpstreamCode5));
						list.add(new Double(UpstreamRt));
						
						
						// Add Total Amount of all instance group by regionName
						
						if(summaryHash != null)
						{
							// Only the first fourteen metrics, covering server counts, traffic,
							// packets and connections, are aggregated per region; QPS, response
							// time and the code counts are left at -5.0 in the summary.
							ArrayList<Double> summaryList = (ArrayList)summaryHash.get(regionName);
							
							double TotalHeathyECSServer				=	-5.0;
							double TotalUnHeathyECSServer			=	-5.0;
							double TotalTrafficRX					=	-5.0;
							double TotalTrafficTX					=	-5.0;
							double TotalPacketRX					=	-5.0;
							double TotalPacketTX					=	-5.0;
							double TotalActiveConnection			=	-5.0;
							double TotalInactiveConnection			=	-5.0;
							double TotalMaxConnection				=	-5.0;
							double TotalDropTrafficRX				=	-5.0;
							double TotalDropTrafficTX				=	-5.0;
							double TotalDropPacketRX				=	-5.0;
							double TotalDropPacketTX				=	-5.0;
							double TotalDropConnection				=	-5.0;
							
							// The first load balancer seen for a region seeds the totals with its
							// own values, placeholders included.
							if(summaryList == null)
							{
								TotalHeathyECSServer				=	HeathyECSServer;
								TotalUnHeathyECSServer				=	UnHeathyECSServer;
								TotalTrafficRX						=	TrafficRX;
								TotalTrafficTX						=	TrafficTX;
								TotalPacketRX						=	PacketRX;
								TotalPacketTX						=	PacketTX;
								TotalActiveConnection				=	ActiveConnection;
								TotalInactiveConnection				=	InactiveConnection;
								TotalMaxConnection					=	MaxConnection;
								TotalDropTrafficRX					=	DropTrafficRX;
								TotalDropTrafficTX					=	DropTrafficTX;
								TotalDropPacketRX					=	DropPacketRX;
								TotalDropPacketTX					=	DropPacketTX;
								TotalDropConnection					=	DropConnection;
							}
							else
							{
								// Entries 0 to 13 of the stored list are read and paired, in
								// order, with the fourteen current values below.
								Double 	tmpDouble1 	= summaryList.get(0);
								Double 	tmpDouble2 	= summaryList.get(1);
								Double 	tmpDouble3 	= summaryList.get(2);
								Double 	tmpDouble4 	= summaryList.get(3);
								Double 	tmpDouble5 	= summaryList.get(4);
								Double 	tmpDouble6 	= summaryList.get(5);
								Double 	tmpDouble7 	= summaryList.get(6);
								Double 	tmpDouble8 	= summaryList.get(7);
								Double 	tmpDouble9 	= summaryList.get(8);
								Double 	tmpDouble10 = summaryList.get(9);
								Double 	tmpDouble11 = summaryList.get(10);
								Double 	tmpDouble12 = summaryList.get(11);
								Double 	tmpDouble13 = summaryList.get(12);
								Double 	tmpDouble14 = summaryList.get(13);
								
								
								// A sum is formed only when both sides are positive, otherwise the
								// total stays -5.0. For example a stored 3.0 and a current 2.0
								// give 5.0, while a current 0.0 or -5.0 gives -5.0 for that total.
								if(tmpDouble1.doubleValue() > 0 && HeathyECSServer > 0)
								{
									TotalHeathyECSServer	=	tmpDouble1.doubleValue()	+	HeathyECSServer;
								}
								if(tmpDouble2.doubleValue() > 0 && UnHeathyECSServer > 0)
								{
									TotalUnHeathyECSServer	=	tmpDouble2.doubleValue()	+	UnHeathyECSServer;
								}
								if(tmpDouble3.doubleValue() > 0 && TrafficRX > 0)
								{
									TotalTrafficRX			=	tmpDouble3.doubleValue()	+	TrafficRX;
								}
								if(tmpDouble4.doubleValue() > 0 && TrafficTX > 0)
								{
									TotalTrafficTX	        =	tmpDouble4.doubleValue()	+	TrafficTX;
								}
								if(tmpDouble5.doubleValue() > 0 && PacketRX > 0)
								{
									TotalPacketRX			=	tmpDouble5.doubleValue()	+	PacketRX;
								}
								if(tmpDouble6.doubleValue() > 0 && PacketTX > 0)
								{
									TotalPacketTX			=	tmpDouble6.doubleValue()	+	PacketTX;
								}
								if(tmpDouble7.doubleValue() > 0 && ActiveConnection > 0)
								{
									TotalActiveConnection	=	tmpDouble7.doubleValue()	+	ActiveConnection;
								}
								if(tmpDouble8.doubleValue() > 0 && InactiveConnection > 0)
								{
									TotalInactiveConnection	=	tmpDouble8.doubleValue()	+	InactiveConnection;
								}
								if(tmpDouble9.doubleValue() > 0 && MaxConnection > 0)
								{
									TotalMaxConnection		=	tmpDouble9.doubleValue()	+	MaxConnection;
								}
								if(tmpDouble10.doubleValue() > 0 && DropTrafficRX > 0)
								{
									TotalDropTrafficRX		=	tmpDouble10.doubleValue()	+	DropTrafficRX;
								}
								if(tmpDouble11.doubleValue() > 0 && DropTrafficTX > 0)
								{
									TotalDropTrafficTX		=	tmpDouble11.doubleValue()	+	DropTrafficTX;
								}
								if(tmpDouble12.doubleValue() > 0 && DropPacketRX > 0)
								{
									TotalDropPacketRX		=	tmpDouble12.doubleValue()	+	DropPacketRX;
								}
								if(tmpDouble13.doubleValue() > 0 && DropPacketTX > 0)
								{
									TotalDropPacketTX		=	tmpDouble13.doubleValue()	+	DropPacketTX;
								}
								if(tmpDouble14.doubleValue() > 0 && DropConnection > 0)
								{
									TotalDropConnection		=	tmpDouble14.doubleValue()	+	DropConnection;
								}
								
							}
							
							// The summary list has the same 25-entry layout as a per-instance
							// list: slot 0 sits where the status would be, slots 1 to 14 hold the
							// totals, and the ten slots for QPS, response time and codes stay
							// -5.0.
							ArrayList<Double> summaryList1 = new ArrayList();							
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(TotalHeathyECSServer));
							summaryList1.add(new Double(TotalUnHeathyECSServer));
							summaryList1.add(new Double(TotalTrafficRX));
							summaryList1.add(new Double(TotalTrafficTX));
							summaryList1.add(new Double(TotalPacketRX));
							summaryList1.add(new Double(TotalPacketTX));
							summaryList1.add(new Double(TotalActiveConnection));
							summaryList1.add(new Double(TotalInactiveConnection));
							summaryList1.add(new Double(TotalMaxConnection));
							summaryList1.add(new Double(TotalDropTrafficRX));
							summaryList1.add(new Double(TotalDropTrafficTX));
							summaryList1.add(new Double(TotalDropPacketRX));
							summaryList1.add(new Double(TotalDropPacketTX));
							summaryList1.add(new Double(TotalDropConnection));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							summaryList1.add(new Double(-5.0));
							// Replaces the region's previous list, so the table holds the latest
							// running totals for each region.
							summaryHash.put(regionName,summaryList1);
						}

					}
					else
					{
						// Twenty-four placeholders, one per metric, so the list keeps its 25
						// positions even when the monitor returned nothing for this load balancer.
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
						list.add(new Double(-5.0));
					}
				}
				
				
				// The published key is the region display name, a colon and the id; a region named
				// R1 and id lb-1 give "R1:lb-1", the same form as the keys of instanceDDHash.
				regionNamekey  = regionNamekey+":"+loadBalancerId;

		
				if(isDebugOn)
				{
					System.out.println("[AlibabaSLBTest] reportingName :  info : "+regionNamekey+" measureList : "+list);
				}
				
				
				// addNewMeasure is inherited; each load balancer is handed over under its own key
				// with its 25-value list.
				addNewMeasure(regionNamekey,list);

			}

			// Summaries are published only after every load balancer has been processed, once the
			// running totals for all regions are final.
			if(summaryHash != null)
			{
				Enumeration keys1 = summaryHash.keys(); 
				String key1  = "";
				while(keys1.hasMoreElements())
				{
					key1 = (String)keys1.nextElement();
							
					// A region whose display name is empty is not published, although its totals
					// were still accumulated.
					if(key1 == null || key1.trim().length() == 0)
					{
						continue;
					}

					ArrayList<Double>	arrayList	=	(ArrayList)summaryHash.get(key1);
					
					if(arrayList == null || arrayList.size() == 0)
					{
						continue;
					}

					key1 = key1.trim();
					if(isDebugOn)
					{
						System.out.println("[AlibabaSLBTest] reportingName :  regionName : "+key1+" summaryList : "+arrayList);
					}
					// Summary rows are keyed by the trimmed region name plus ":Summary", for
					// example "R1:Summary".
					addNewMeasure(key1+":Summary",arrayList);
					
				}
			}
			
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Walks every stored listing response, reads its LoadBalancers.LoadBalancer array and issues
	 * one attribute request per entry. Responses that fail to parse or lack either level are
	 * skipped silently; an exception for one load balancer is printed and the loop moves on to the
	 * next.
	 */
	private void parsingJsonSLBInstanceValues(Hashtable slbInstanceHash)
	{
		try
		{
			if(slbInstanceHash == null || slbInstanceHash.size() == 0)
			{
				return;
			}
			
			Enumeration keys = slbInstanceHash.keys();
			String key = "";
			String slbInstance = "";

			while(keys.hasMoreElements())
			{
				key = (String)keys.nextElement();

				slbInstance = (String)slbInstanceHash.get(key);

				JsonObject parsedJson	=	getParsedJsonObject(slbInstance);
				
				if(parsedJson == null)
				{
					continue;
				}
				
				
				if(!parsedJson.has("LoadBalancers"))
				{
					continue;
				}
				
				// The casts assume the shape {LoadBalancers:{LoadBalancer:[...]}}; any other JSON
				// type at these keys throws and is caught by the outer handler, abandoning the
				// remaining responses.
				JsonObject LoadBalancers = (JsonObject)parsedJson.get("LoadBalancers");
				
				JsonArray  LoadBalancer		= null;
				if(LoadBalancers == null || !LoadBalancers.has("LoadBalancer"))
				{
					continue;
				}
				
				LoadBalancer	=	(JsonArray)LoadBalancers.get("LoadBalancer");
				
				if(LoadBalancer == null || LoadBalancer.size() == 0)
				{
					continue;
				}
				
				int LoadBalancerSize = LoadBalancer.size();

				
				
				String LoadBalancerId = "";
				String regionId = "";

				for(int j = 0 ; j < LoadBalancerSize ; j++)
				{
					regionId = "";
					LoadBalancerId = "";
					JsonObject instanceJson = (JsonObject)LoadBalancer.get(j);
					
					if(instanceJson.has("regionId"))
					{
						// toString on a JSON string keeps its quotes, so replace strips every
						// double quote; a missing field leaves an empty string that is still
						// placed in the request.
						regionId = replace(instanceJson.get("regionId").toString(),"\"","");
					}

					if(instanceJson.has("LoadBalancerId"))
					{
						LoadBalancerId = replace(instanceJson.get("LoadBalancerId").toString(),"\"","");
					}
					
					
					try
					{
						
						// A fresh parameter table per load balancer, turned into a query URL by
						// getQueryUrl; the region id and load balancer id from the listing select
						// the instance.
						Hashtable requset  = new Hashtable();
						requset.put( "Action", "DescribeLoadBalancerAttribute");
						requset.put( "Version", "2014-05-15");
						requset.put( "RegionId", regionId);
						requset.put( "LoadBalancerId", LoadBalancerId);

						String slbAttributeURL = getQueryUrl(slbServiceUrl, requset) ;
						// Nothing is returned here; the callee writes its results into the shared
						// tables.
						parsingJsonSLBAttributeValues(slbAttributeURL);
						
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					

							

				}

				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	

	
	/**
	 * Reads one DescribeLoadBalancerAttribute response and records the load balancer's status,
	 * region and descriptive attributes. The string passed in is the query URL, handed directly to
	 * getParsedJsonObject; a null result records nothing.
	 */
	private void parsingJsonSLBAttributeValues(String inputValue)
	{
		try
		{
			
			JsonObject		parsedJson		=	getParsedJsonObject(inputValue);
			
			if(parsedJson == null)
			{
				return;
			}
			
			
			// Every field defaults to -5.0 or an empty string, so absent response fields still
			// produce entries; a response without LoadBalancerId is stored under the empty key.
			double instanceStatus		= 	-5.0;
			String regionName			=	"";
			String createTime			=	"";
			String address				=	"";
			String loadBalancerId = "";
			String loadBalancerName = "";
			String loadBalancerStatus = "";
			String listenerPort = "";
			String listenerProtocal = "";
			String addressType = "";
			String region = "";
			String vSwitchId = "";
			String vpcId = "";
			String networkType = "";
			String masterZoneId = "";
			String masterZoneName = "";
			String slaveZoneId = "";
			String slaveZoneName = "";
			String messageKey = "";

			
			if(parsedJson.has("LoadBalancerId"))
			{
				loadBalancerId = replace(parsedJson.get("LoadBalancerId").toString(),"\"","");
			}
			if(parsedJson.has("LoadBalancerName"))
			{
				loadBalancerName = replace(parsedJson.get("LoadBalancerName").toString(),"\"","");
			}
			if(parsedJson.has("LoadBalancerStatus"))
			{
				loadBalancerStatus = replace(parsedJson.get("LoadBalancerStatus").toString(),"\"","");
			}
			if(parsedJson.has("Address"))
			{
				address = replace(parsedJson.get("Address").toString(),"\"","");
			}
			if(parsedJson.has("AddressType"))
			{
				addressType = replace(parsedJson.get("AddressType").toString(),"\"","");
			}
			if(parsedJson.has("RegionId"))
			{
				region = replace(parsedJson.get("RegionId").toString(),"\"","");
			}
			if(parsedJson.has("VSwitchId"))
			{
				vSwitchId = replace(parsedJson.get("VSwitchId").toString(),"\"","");
			}
			if(parsedJson.has("VpcId"))
			{
				vpcId = replace(parsedJson.get("VpcId").toString(),"\"","");
			}
			if(parsedJson.has("NetworkType"))
			{
				networkType = replace(parsedJson.get("NetworkType").toString(),"\"","");
			}
			if(parsedJson.has("MasterZoneId"))
			{
				masterZoneId = replace(parsedJson.get("MasterZoneId").toString(),"\"","");
			}
			if(parsedJson.has("SlaveZoneId"))
			{
				slaveZoneId = replace(parsedJson.get("SlaveZoneId").toString(),"\"","");
			}
			if(parsedJson.has("CreateTime"))
			{
				createTime = replace(parsedJson.get("CreateTime").toString(),"\"","");
			}
			// Only one port and protocol are kept: each array element overwrites the previous
			// pair, so with listeners on 80 and then 443 the stored values are those of 443.
			if(parsedJson.has("ListenerPortsAndProtocal"))
			{
				JsonObject	ListenerPortsAndProtocalJson		=	(JsonObject)parsedJson.get("ListenerPortsAndProtocal");
				
				if(ListenerPortsAndProtocalJson.has("ListenerPortAndProtocal"))
				{
					JsonArray	ListenerPortAndProtocalArr	=	(JsonArray)ListenerPortsAndProtocalJson.get("ListenerPortAndProtocal");
					
					if(ListenerPortAndProtocalArr != null && ListenerPortAndProtocalArr.size() > 0)
					{
						int portArraySize = ListenerPortAndProtocalArr.size();
						JsonObject portIndexJson = null;
						for(int i = 0 ; i < portArraySize ; i++)
						{
							portIndexJson = (JsonObject)ListenerPortAndProtocalArr.get(i);
							if(portIndexJson.has("ListenerPort"))
							{
								listenerPort = replace(portIndexJson.get("ListenerPort").toString(),"\"","");
							}
							if(portIndexJson.has("ListenerProtocal"))
							{
								listenerProtocal = replace(portIndexJson.get("ListenerProtocal").toString(),"\"","");
							}
						}
					}
				}
			}
			// Status is matched case-insensitively; any other value, or none, leaves -5.0.
			if(loadBalancerStatus != null && loadBalancerStatus.trim().length() > 0)
			{
				
				if(loadBalancerStatus.equalsIgnoreCase("active"))
				{
					instanceStatus		= 	1.0;
				}
				else if(loadBalancerStatus.equalsIgnoreCase("inactive"))
				{
					instanceStatus		= 	2.0;
				}
				else if(loadBalancerStatus.equalsIgnoreCase("locked"))
				{
					instanceStatus		= 	3.0;
				}
			}

			if(createTime != null && createTime.trim().length() > 0)
			{
				// createTime is reformatted by the inherited dateFormatterForDD before it is
				// stored.
				createTime =  dateFormatterForDD(createTime);    
			}
			// Region and zone ids become display names through inherited lookup tables; an id with
			// no entry gives null, which StringBuilder.append writes as "null" and which turns
			// messageKey into "null:" plus the id.
			if(regionNameHash != null)
			{
				regionName = (String)regionNameHash.get(region);
			}
			if(zoneNameHash != null)
			{
				masterZoneName = (String)zoneNameHash.get(masterZoneId);
			}
			if(zoneNameHash != null)
			{
				slaveZoneName = (String)zoneNameHash.get(slaveZoneId);
			}
			
			// Eleven fields in a fixed order separated by "~!~"; an empty field still keeps its
			// separators, so each field's position in the string stays stable.
			StringBuilder	extraInfo		=	new StringBuilder();
			extraInfo.append(loadBalancerName);
			extraInfo.append("~!~");
			extraInfo.append(address);
			extraInfo.append("~!~");
			extraInfo.append(addressType);
			extraInfo.append("~!~");
			extraInfo.append(createTime);
			extraInfo.append("~!~");
			extraInfo.append(networkType);
			extraInfo.append("~!~");
			extraInfo.append(listenerProtocal);
			extraInfo.append("~!~");
			extraInfo.append(listenerPort);
			extraInfo.append("~!~");
			extraInfo.append(vSwitchId);
			extraInfo.append("~!~");
			extraInfo.append(vpcId);
			extraInfo.append("~!~");
			extraInfo.append(masterZoneName);
			extraInfo.append("~!~");
			extraInfo.append(slaveZoneName);

			String extraInfoValue = extraInfo.toString();
			
			messageKey = regionName+":"+loadBalancerId;

			// These two puts share the id as key and are what computeMeasures later joins on; a
			// repeated id overwrites the earlier entry.
			instanceHash.put(loadBalancerId,new Double(instanceStatus));
			regionIdHash.put(loadBalancerId,region);

			if(messageKey != null && messageKey.trim().length() > 0)	
			{
				instanceDDHash.put(messageKey,extraInfoValue);
			}			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Queries the latest value of 24 SLB dashboard metrics, one request per metric, and lets
	 * parsingJsonCloudMonitorValues file the datapoints by instance id. Errors inside one metric's
	 * parsing are handled there; an exception while building a request ends the loop for all
	 * remaining metrics.
	 */
	private void getCloudMoniterValues()
	{
		try
		{

			
			// A name's position in this list decides the category number passed on, and thus the
			// key under which its value is stored; inserting or reordering names shifts every
			// later metric.
			ArrayList monitorList	=	new ArrayList();
			monitorList.add("HeathyServerCount");
			monitorList.add("UnhealthyServerCount");
			monitorList.add("TrafficRXNew");
			monitorList.add("TrafficTXNew");
			monitorList.add("PacketRX");
			monitorList.add("PacketTX");
			monitorList.add("ActiveConnection");
			monitorList.add("InactiveConnection");
			monitorList.add("MaxConnection");
			monitorList.add("DropTrafficRX");
			monitorList.add("DropTrafficTX");
			monitorList.add("DropPacketRX");
			monitorList.add("DropPacketTX");
			monitorList.add("DropConnection");
			monitorList.add("QPS");
			monitorList.add("RT");
			monitorList.add("StatusCode2xx");
			monitorList.add("StatusCode3xx");
			monitorList.add("StatusCode4xx");
			monitorList.add("StatusCode5xx");
			monitorList.add("StatusCodeOther");
			monitorList.add("UpstreamCode4xx");
			monitorList.add("UpstreamCode5xx");
			monitorList.add("UpstreamRt");

			int monitorListSize		=		monitorList.size();
			String monitorName = "";

			// One parameter table is reused and only MetricName changes between requests; RegionId
			// is the same fixed value for every request, independent of the regions recorded in
			// regionIdHash.
			Hashtable filter;
			filter  = new Hashtable();
			filter.put( "Action", "DescribeMetricLast");
			filter.put( "Version", "2019-01-01");
			filter.put( "Namespace", "acs_slb_dashboard");
			filter.put( "RegionId", "ap-south-1");
			int monitorCategory = 0;

			for(int j = 0 ; j < monitorListSize ; j++)
			{
				// Incremented before use, so the first metric gets category 1 and the last gets
				// 24.
				monitorCategory++;
				monitorName = (String)monitorList.get(j);
				filter.put( "MetricName", monitorName);
				String cloudMonitoringURL = getQueryUrl(cmsServiceUrl, filter) ;
				parsingJsonCloudMonitorValues(cloudMonitoringURL,monitorName,monitorCategory);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Parses one DescribeMetricLast response and stores each datapoint's Average for its instance
	 * under the key chosen by monitorCategory. A null response, a missing Datapoints field or an
	 * empty array returns without changes.
	 */
	private void parsingJsonCloudMonitorValues(String inputValue,String monitorName,int monitorCategory)
	{
		try
		{
			JsonObject		parsedJson		=	getParsedJsonObject(inputValue);
			
			if(parsedJson == null)
			{
				return;
			}

			if(! parsedJson.has("Datapoints"))
			{
				return;
			}
			
			// Datapoints arrives as a string holding a JSON array, so it is read with getAsString
			// and parsed a second time.
			JsonArray datapoints = getParsedJsonArray(parsedJson.get("Datapoints").getAsString());

			if(datapoints == null || datapoints.size() == 0)
			{
				return;
			}


			JsonObject	datapointsJson = null;
			String instanceId = "";
			String average = "";
			double doubleValue = -5.0;
			int datapointsLength = datapoints.size();

			for(int i = 0 ; i < datapointsLength ;  i++)
			{
				instanceId = "";
				average = "";
				datapointsJson			=	(JsonObject)datapoints.get(i);
				
				if(datapointsJson.has("instanceId"))
				{
					instanceId = replace(datapointsJson.get("instanceId").toString(),"\"","");
				}
				if(datapointsJson.has("Average"))
				{
					average = replace(datapointsJson.get("Average").toString(),"\"","");
				}
				
				// A datapoint without Average passes an empty string to getDoubleValue.
				doubleValue = getDoubleValue(average);
				// Traffic metrics, both normal and dropped, are divided by 1000, so an average of
				// 250000 becomes 250.0; other metrics are stored as returned.
				if(monitorName.equalsIgnoreCase("TrafficRXNew") || monitorName.equalsIgnoreCase("TrafficTXNew") || monitorName.equalsIgnoreCase("DropTrafficRX") || monitorName.equalsIgnoreCase("DropTrafficTX"))
				{

					doubleValue = doubleValue / (1000);
				}

				// Each instance keeps its own measure table
				cloudMeasureHash = (Hashtable)cloudMonitorHash.get(instanceId);
				// The first metric seen for an instance creates its table; later metrics add to
				// the same table, which is why the reference is put back after every datapoint.
				if(cloudMeasureHash == null)
				{
					cloudMeasureHash = new Hashtable();
				}

				// Category numbers 1 to 24 follow monitorList order; a number outside that range
				// stores no value but the table is still put back.
				if(monitorCategory == 1)
				{
					cloudMeasureHash.put("HeathyECSServer",new Double(doubleValue));
				}
				else if(monitorCategory == 2)
				{
					cloudMeasureHash.put("UnHeathyECSServer",new Double(doubleValue));
				}
				else if(monitorCategory == 3)
				{
					cloudMeasureHash.put("TrafficRX",new Double(doubleValue));
				}
				else if(monitorCategory == 4)
				{
					cloudMeasureHash.put("TrafficTX",new Double(doubleValue));
				}
				else if(monitorCategory == 5)
				{
					cloudMeasureHash.put("PacketRX",new Double(doubleValue));
				}
				else if(monitorCategory == 6)
				{
					cloudMeasureHash.put("PacketTX",new Double(doubleValue));
				}
				else if(monitorCategory == 7)
				{
					cloudMeasureHash.put("ActiveConnection",new Double(doubleValue));
				}
				else if(monitorCategory == 8)
				{
					cloudMeasureHash.put("InactiveConnection",new Double(doubleValue));
				}
				else if(monitorCategory == 9)
				{
					cloudMeasureHash.put("MaxConnection",new Double(doubleValue));
				}
				else if(monitorCategory == 10)
				{
					cloudMeasureHash.put("DropTrafficRX",new Double(doubleValue));
				}
				else if(monitorCategory == 11)
				{
					cloudMeasureHash.put("DropTrafficTX",new Double(doubleValue));
				}
				else if(monitorCategory == 12)
				{
					cloudMeasureHash.put("DropPacketRX",new Double(doubleValue));
				}
				else if(monitorCategory == 13)
				{
					cloudMeasureHash.put("DropPacketTX",new Double(doubleValue));
				}
				else if(monitorCategory == 14)
				{
					cloudMeasureHash.put("DropConnection",new Double(doubleValue));
				}
				else if(monitorCategory == 15)
				{
					cloudMeasureHash.put("SLBQPS",new Double(doubleValue));
				}
				else if(monitorCategory == 16)
				{
					cloudMeasureHash.put("SLBRT",new Double(doubleValue));
				}
				else if(monitorCategory == 17)
				{
					cloudMeasureHash.put("StatusCode2",new Double(doubleValue));
				}
				else if(monitorCategory == 18)
				{
					cloudMeasureHash.put("StatusCode3",new Double(doubleValue));
				}
				else if(monitorCategory == 19)
				{
					cloudMeasureHash.put("StatusCode4",new Double(doubleValue));
				}
				else if(monitorCategory == 20)
				{
					cloudMeasureHash.put("StatusCode5",new Double(doubleValue));
				}
				else if(monitorCategory == 21)
				{
					cloudMeasureHash.put("StatusCodeOther",new Double(doubleValue));
				}
				else if(monitorCategory == 22)
				{
					cloudMeasureHash.put("UpstreamCode4",new Double(doubleValue));
				}
				else if(monitorCategory == 23)
				{
					cloudMeasureHash.put("UpstreamCode5",new Double(doubleValue));
				}
				else if(monitorCategory == 24)
				{
					cloudMeasureHash.put("UpstreamRt",new Double(doubleValue));
				}
				// A datapoint without instanceId is stored under the empty key, which the
				// publishing loop never reads because it skips empty ids.
				cloudMonitorHash.put(instanceId,cloudMeasureHash);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
