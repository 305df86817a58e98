/*
 * Turns DynamoDB metric values gathered by the base class into per-group measures. The constructor
 * registers the namespace, service name, dimension filter and the table of metric names to
 * statistics with setTestMetrics. computeMeasures then reads getAWSMonitor(). For each monitored
 * instance, getGroupTableData groups its sub-keys by the text before the first colon, and
 * getExtractTableData processes each group. That method splits sub-keys into per-operation metrics
 * and table or index capacity metrics, sums the positive values and keeps labelled per-item
 * strings in the public hashtables. It then passes nineteen numbers per group to addNewMeasure;
 * the public hashtables are replaced with empty ones at the start of each pass that finds data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSDynamoDBTest extends AWSEc2CloudBase{

	/**
	 * Namespace passed to setTestMetrics in the constructor, together with serviceName, filterName
	 * and measureType.
	 */
	private String nameSpace = "AWS/DynamoDB";
	/**
	 * Maps each metric name to the statistic requested for it: throttle-event and error counts use
	 * Sum, the rest Average. It is filled once by the static block and shared by every instance of
	 * the class.
	 */
	private static Hashtable measureType = null;
	private String filterName = "TableName";
	private String serviceName = "DynamoDB";
	
	/**
	 * Each of these tables maps a measure instance name (parent:group) to an ArrayList of
	 * "label~!~value" strings built by getExtractTableData.
	 */
	public Hashtable ht_CCFReq = new Hashtable();
	public Hashtable ht_CRCUnit = new Hashtable();
	public Hashtable ht_CWCUnit = new Hashtable();
	public Hashtable ht_OIPProgres = new Hashtable();
	public Hashtable ht_OITEvents = new Hashtable();
	public Hashtable ht_OICWCapacity = new Hashtable();
	public Hashtable ht_PRCUnits = new Hashtable();
	public Hashtable ht_PWCUnits = new Hashtable();
	public Hashtable ht_RTEvents = new Hashtable();
	public Hashtable ht_RICount = new Hashtable();
	public Hashtable ht_SRLatency = new Hashtable();
	public Hashtable ht_SysError = new Hashtable();
	public Hashtable ht_TRequest = new Hashtable();
	public Hashtable ht_UErrors = new Hashtable();
	public Hashtable ht_WTEvents = new Hashtable();
	public Hashtable ht_RBytes = new Hashtable();
	public Hashtable ht_RRCount = new Hashtable();
	
	static{

		if(measureType == null){
			measureType = new Hashtable();
		
			// The order of these puts matches the order of the first seventeen values assembled at
			// the end of getExtractTableData, although a Hashtable itself keeps no insertion
			// order.
			measureType.put("ConditionalCheckFailedRequests","Average");
			measureType.put("ConsumedReadCapacityUnits","Average");
			measureType.put("ConsumedWriteCapacityUnits","Average");
			measureType.put("OnlineIndexConsumedWriteCapacity","Average");
			measureType.put("OnlineIndexPercentageProgress","Average");
			measureType.put("OnlineIndexThrottleEvents","Average");
			measureType.put("ProvisionedReadCapacityUnits","Average");
			measureType.put("ProvisionedWriteCapacityUnits","Average");
			measureType.put("ReadThrottleEvents","Sum");
			measureType.put("ReturnedItemCount","Average");
			measureType.put("SuccessfulRequestLatency","Average");
			measureType.put("SystemErrors","Sum");
			measureType.put("ThrottledRequests","Sum");
			measureType.put("UserErrors","Sum");
			measureType.put("WriteThrottleEvents","Sum");
			measureType.put("ReturnedBytes","Average");
			measureType.put("ReturnedRecordsCount","Average");
			
		}	
	}	

	/**
	 * Hands the command-line arguments to the base class, then sets the inherited
	 * isNewDynamicInfoTest flag and registers the metric definitions, with TableName as the
	 * dimension filter.
	 */
	public AWSDynamoDBTest(String[] args){
		super(args);

		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace,serviceName,measureType,filterName);
	}
	
	@Override
	public void computeMeasures(Hashtable testContext){
		// testContext is not read here; all input comes from getAWSMonitor(), a table from
		// instance name to a Hashtable of sub-key to metric values.
		Hashtable ht_AWSMonitor = getAWSMonitor();
		// With no monitor data the method logs and returns before the public tables are reset, so
		// they keep whatever the previous pass left in them.
		if(ht_AWSMonitor == null || ht_AWSMonitor.size() == 0){
			System.out.println(reportingName +" [AWSDynamoDBTest] value : "+ht_AWSMonitor);
			return ;
		}
		else{
			
			// getExtractTableData only adds entries, so this reset is what stops groups from an
			// earlier pass lingering in the tables.
			ht_CCFReq = new Hashtable();
			ht_CRCUnit = new Hashtable();
			ht_CWCUnit = new Hashtable();
			ht_OIPProgres = new Hashtable();
			ht_OITEvents = new Hashtable();
			ht_OICWCapacity = new Hashtable();
			ht_PRCUnits = new Hashtable();
			ht_PWCUnits = new Hashtable();
			ht_RTEvents = new Hashtable();
			ht_RICount = new Hashtable();
			ht_SRLatency = new Hashtable();
			ht_SysError = new Hashtable();
			ht_TRequest = new Hashtable();
			ht_UErrors = new Hashtable();
			ht_WTEvents = new Hashtable();
			ht_RBytes = new Hashtable();
			ht_RRCount = new Hashtable();
			
			Enumeration enum1 = ht_AWSMonitor.keys();
			while(enum1.hasMoreElements()){
				String instance = (String)enum1.nextElement();
				Hashtable ht_Data = (Hashtable)ht_AWSMonitor.get(instance);
	
				// A null entry ends the whole pass, not just this instance, so instances later in
				// the enumeration get no measures this call.
				if(ht_Data == null)
					return;
				else{
					// For example, sub-keys Orders:GetItem, Orders:PutItem and Orders all end up
					// in one list under Orders; only non-empty groupings are processed.
					Hashtable ht_groupData = getGroupTableData(ht_Data);
					if(ht_groupData != null && ht_groupData.size() > 0)
						getExtractTableData(instance,ht_groupData);
				}
			}
		}
	}
	
	// Groups the entries by the part of their key before the first ':'
	private Hashtable getGroupTableData(Hashtable ht_Data){
		
		// Returns null rather than an empty table for missing input; computeMeasures guards
		// against both.
		if(ht_Data == null || ht_Data.size() == 0)
			return null;
		
		Hashtable ht_groupData = new Hashtable();
		
		Enumeration enum1 = ht_Data.keys();
		while(enum1.hasMoreElements()){
			String index = "";
			String instance = (String)enum1.nextElement();
			
			// The split is at the first colon only, so a:b:c groups under a; a key with no colon
			// forms its own group.
			if(instance != null && instance.indexOf(":") != -1)
				index = instance.substring(0,instance.indexOf(":"));
			else
				index = instance;
			
			Hashtable data = (Hashtable)ht_Data.get(instance);
			// Sub-keys with no metric values are dropped, so a group made only of empty tables
			// never appears.
			if(data == null || data.size() == 0)
				continue;
			
			// Each list element is a one-entry table holding the full original key, which
			// getExtractTableData needs to recover the text after the colon.
			if(ht_groupData != null && ht_groupData.containsKey(index)){
				ArrayList arrayList_Data = (ArrayList)ht_groupData.get(index);
				Hashtable ht_temp = new Hashtable();
				ht_temp.put(instance,data);
				arrayList_Data.add(ht_temp);
				ht_groupData.put(index,arrayList_Data);
			}
			else{
				ArrayList arrayList_Data = new ArrayList();
				Hashtable ht_temp = new Hashtable();
				ht_temp.put(instance,data);
				arrayList_Data.add(ht_temp);
				ht_groupData.put(index,arrayList_Data);
			}
		}
		
		return ht_groupData;
	}
	
	/**
	 * Aggregates the groups of one monitored instance; each group yields one measure built from
	 * all the sub-key tables in its list.
	 */
	private void getExtractTableData(String parent,Hashtable ht_Data){
		if(ht_Data == null || ht_Data.size() == 0)
			return;
		
		Enumeration enum1 = ht_Data.keys();
		while(enum1.hasMoreElements()){
			
			String index = "";
			String key = (String)enum1.nextElement();
			// With parent t1 and group Orders the measure instance is t1:Orders, the key used for
			// every table put and for addNewMeasure below.
			String instance = parent+":"+key;
			ArrayList arrayList_Data = (ArrayList)ht_Data.get(key);
			
			if(arrayList_Data == null || arrayList_Data.size() <= 0)
				continue;
			
			// Of these counters, ll_SLatCount is the one that feeds a result, as the divisor for
			// the latency average.
			int llSize = 0;
			int ll_GetSize = 0;
			int llCountOfCollectedRecs = 0;
			int ll_CCFCount = 0;
			int ll_OIWCount = 0;
			int ll_OIPCount = 0;
			int ll_OITCount = 0;
			int ll_RTECount = 0;
			int ll_WTECount = 0;
			int ll_SLatCount = 0;
			int ll_ThrRCount = 0;
			int ll_SErrCount = 0;
			int ll_ReIteCount = 0;
			int ll_RBCount = 0;
			int ll_ReReCount = 0;
			
			// Lists of "label~!~value" strings, where the label is the operation name or, for
			// capacity metrics, the group key when there is no operation name.
			ArrayList arrayList_CCFReq = new ArrayList();
			ArrayList arrayList_CRCUnit = new ArrayList();
			ArrayList arrayList_CWCUnit = new ArrayList();
			ArrayList arrayList_PRCUnits = new ArrayList();
			ArrayList arrayList_PWCUnits = new ArrayList();
			ArrayList arrayList_OIWCap = new ArrayList();
			ArrayList arrayList_OIPProg = new ArrayList();
			ArrayList arrayList_RTEvnt = new ArrayList();
			ArrayList arrayList_WTEvnt = new ArrayList();
			ArrayList arrayList_OITEvnt = new ArrayList();
			ArrayList arrayList_SysError = new ArrayList();
			ArrayList arrayList_UsErr = new ArrayList();
			ArrayList arrayList_SLat = new ArrayList();
			ArrayList arrayList_RICount = new ArrayList();
			ArrayList arrayList_ThrR = new ArrayList();
			ArrayList arrayList_RBR = new ArrayList();
			ArrayList arrayList_RRC = new ArrayList();
			ArrayList arrayList_ReItR = new ArrayList();
			ArrayList arrayList_ReReturn = new ArrayList();
			
			// -5 marks a value that was not collected
			double ld_OIPProgress = -5;
			// Only values above zero are folded in, so a metric whose samples are all zero or
			// missing also reports -5.
			double ld_RTEvnt = -5;
			double ld_WTEvnt = -5;
			double ld_OIThrottle = -5;
			double ld_OIWCapacity = -5;
			double ld_CCFReq = -5;
			double ld_CRCUnit = -5;
			double ld_CWCUnit = -5;
			double ld_PRCUnits = -5;
			double ld_PWCUnits = -5;
			double ld_SysError = -5;
			double ld_SLatenc = -5;
			double ld_ThrReq = -5;
			double ld_UsErro = -5;
			double ld_RICount = -5;
			double ld_RBR = -5;
			double ld_RRC = -5;
			
			
            for(int i=0;i<arrayList_Data.size();i++){
            	Hashtable ht_inner = (Hashtable)arrayList_Data.get(i);
            	if(ht_inner == null || ht_inner.size() == 0)
            		continue;
            	
            	Enumeration enum2 = ht_inner.keys();
            	while(enum2.hasMoreElements()){
            		
            		String innerIndex = "";
            		
            		String innerKey = (String)enum2.nextElement();
            		
            		// innerIndex is the text after the first colon, e.g. GetItem for
            		// Orders:GetItem. A key without a colon, or starting with one, leaves it
            		// empty, which sends it to the capacity branch.
            		if(innerKey != null && innerKey.indexOf(":") > 0)
            			innerIndex = innerKey.substring(innerKey.indexOf(":")+1);

            		// Never null here, since getGroupTableData drops sub-keys with null or empty
            		// tables.
            		Hashtable ht_value = (Hashtable)ht_inner.get(innerKey);
            		
            		// Per-operation metrics
            		if( innerIndex != null && (innerIndex.equalsIgnoreCase("putitem") || innerIndex.equalsIgnoreCase("deleteitem") 
            				|| innerIndex.equalsIgnoreCase("updateitem") || innerIndex.equalsIgnoreCase("getitem")
            				 || innerIndex.equalsIgnoreCase("batchgetitem") || innerIndex.equalsIgnoreCase("scan") || 
            				innerIndex.equalsIgnoreCase("query") || innerIndex.equalsIgnoreCase("batchwriteitem")
            				|| innerIndex.equalsIgnoreCase("getrecords")) ){
            			
            			
        			// Operation sub-keys carry request metrics only. The first positive value
        			// replaces the -5 marker and later ones accumulate. Latency is divided by 1000
        			// before summing, e.g. 40 becomes 0.04.
        			if(ht_value.containsKey("SuccessfulRequestLatency")){
        				Double lD_SLatency = (Double)ht_value.get("SuccessfulRequestLatency");
        				if(lD_SLatency != null && lD_SLatency > 0){
        					double ldSlatency = (double)lD_SLatency;
        					
        					ldSlatency = ldSlatency / 1000;
        					
        					if(ld_SLatenc >= 0)
        						ld_SLatenc = ld_SLatenc+ldSlatency;
        					else
        						ld_SLatenc = ldSlatency;

        					// For example GetItem~!~0.04, one string per operation that reported
        					// latency.
        					String InclusiveData = innerIndex +"~!~"+ldSlatency;
                    		arrayList_SLat.add(InclusiveData);
                    		ll_SLatCount++;
        				}
        			}
        			
        			// Throttled requests are summed across all operations of the group, e.g. 3 for
        			// GetItem and 2 for Query give 5.
        			if(ht_value.containsKey("ThrottledRequests")){
        				Double lD_ThrReq = (Double)ht_value.get("ThrottledRequests");
        				if(lD_ThrReq != null && lD_ThrReq > 0){
        					double ldThrReq = (double)lD_ThrReq;
        					if(ld_ThrReq >= 0)
        						ld_ThrReq = ld_ThrReq+ldThrReq;
        					else
        						ld_ThrReq = ldThrReq;
        					
        					String InclusiveData = innerIndex +"~!~"+ldThrReq;
                    		arrayList_ThrR.add(InclusiveData);
                    		ll_ThrRCount++;
        				}
        			}
        		
        			if(ht_value.containsKey("ReturnedItemCount")){
        				Double lD_RICount = (Double)ht_value.get("ReturnedItemCount");
        				if(lD_RICount != null && lD_RICount > 0){
        					double ldRICount = (double)lD_RICount;
        					if(ld_RICount >= 0)
        						ld_RICount = ld_RICount+ldRICount;
        					else
        						ld_RICount = ldRICount;
        					
        					String InclusiveData = innerIndex +"~!~"+ldRICount;
                    		arrayList_RICount.add(InclusiveData);
                    		ll_ReReCount++;
        				}
        			}

        			// Returned records follow the same sum-and-label pattern as returned items,
        			// with their own list.
        			if(ht_value.containsKey("ReturnedRecordsCount")){
        				Double lD_RRC = (Double)ht_value.get("ReturnedRecordsCount");
        				if(lD_RRC != null && lD_RRC > 0){
        					double ldRRC = (double)lD_RRC;
        					if(ld_RRC >= 0)
        						ld_RRC = ld_RRC+ldRRC;
        					else
        						ld_RRC = ldRRC;
        					
        					String InclusiveData = innerIndex +"~!~"+ldRRC;
        					arrayList_RRC.add(InclusiveData);
        					ll_ReReCount++;            			}
        			}
        			
        			if(ht_value.containsKey("ReturnedBytes")){
        				Double lD_RBR = (Double)ht_value.get("ReturnedBytes");
        				if(lD_RBR != null && lD_RBR > 0){
        					double ldRBR = (double)lD_RBR;
        					
        					// Returned bytes are divided by 1024 before summing and labelling,
        					// e.g. 2048 becomes 2.0.
        					ldRBR = ldRBR / 1024;
        					
        					if(ld_RBR >= 0)
        						ld_RBR = ld_RBR+ldRBR;
        					else
        						ld_RBR = ldRBR;
        					
        					String InclusiveData = innerIndex +"~!~"+ldRBR;
            				arrayList_RBR.add(InclusiveData);
            				ll_RBCount++;
        				}
        			}
            		}
            		else{
	            		
            			// Capacity branch: runs for any sub-key whose text after the colon is not
            			// one of the operation names above, such as the table itself or an index.
            			if(ht_value.containsKey("ProvisionedReadCapacityUnits")){
	        				Double lD_PRCUnit = (Double)ht_value.get("ProvisionedReadCapacityUnits");
	        				if(lD_PRCUnit != null && lD_PRCUnit > 0){
	        					double ldPRCUnit = (double)lD_PRCUnit;
	        					if(ld_PRCUnits >= 0)
	        						ld_PRCUnits = ld_PRCUnits+ldPRCUnit;
	        					else
	        						ld_PRCUnits = ldPRCUnit;
	        					
	        					String InclusiveData = "";
	        					
	        					// An empty innerIndex means the sub-key had no usable suffix, so
	        					// the group key labels the value instead.
	        					if(innerIndex != null && innerIndex.length() > 0)
	        						InclusiveData = innerIndex +"~!~"+ldPRCUnit;
	        					else
	        						InclusiveData = key +"~!~"+ldPRCUnit;
	        					
	                    		arrayList_PRCUnits.add(InclusiveData);
	        				}
            			}
	            		
	            		if(ht_value.containsKey("ProvisionedWriteCapacityUnits")){
	        				Double lD_PWCUnit = (Double)ht_value.get("ProvisionedWriteCapacityUnits");
	        				if(lD_PWCUnit != null && lD_PWCUnit > 0){
	        					double ldPWCUnit = (double)lD_PWCUnit;
	        					if(ld_PWCUnits >= 0)
	        						ld_PWCUnits = ld_PWCUnits+ldPWCUnit;
	        					else
	        						ld_PWCUnits = ldPWCUnit;
	        					
	        					String InclusiveData = "";
	        					
	        					if(innerIndex != null && innerIndex.length() > 0)
	        						InclusiveData = innerIndex +"~!~"+ldPWCUnit;
	        					else
	        						InclusiveData = key +"~!~"+ldPWCUnit;
	        					
	                    		arrayList_PWCUnits.add(InclusiveData);
	        				}
	            		}
	            		
	            		if(ht_value.containsKey("ConsumedReadCapacityUnits")){
	        				Double lD_CRCUnit = (Double)ht_value.get("ConsumedReadCapacityUnits");
	        				if(lD_CRCUnit != null && lD_CRCUnit > 0){
	        					double ldCRCUnit = (double)lD_CRCUnit;
	        					// Consumed units are divided by 60 before summing, e.g. 1200
	        					// becomes 20. The usage percentage below compares this figure with
	        					// the provisioned sum.
	        					ldCRCUnit = ldCRCUnit / 60;
	        					if(ld_CRCUnit >= 0)
	        						ld_CRCUnit = ld_CRCUnit+ldCRCUnit;
	        					else
	        						ld_CRCUnit = ldCRCUnit;
	        					
	        					String InclusiveData = "";
	        					
	        					if(innerIndex != null && innerIndex.length() > 0)
	        						InclusiveData = innerIndex +"~!~"+ldCRCUnit;
	        					else
	        						InclusiveData = key +"~!~"+ldCRCUnit;
	        					
	                    		arrayList_CRCUnit.add(InclusiveData);
	        				}
	            		}
	
	            		if(ht_value.containsKey("ConsumedWriteCapacityUnits")){
	        				Double lD_CWCUnit = (Double)ht_value.get("ConsumedWriteCapacityUnits");
	        				if(lD_CWCUnit != null && lD_CWCUnit > 0){
	        					double ldCWCUnit = (double)lD_CWCUnit;
	        					ldCWCUnit = ldCWCUnit / 60;
	        					if(ld_CWCUnit >= 0)
	        						ld_CWCUnit = ld_CWCUnit+ldCWCUnit;
	        					else
	        						ld_CWCUnit = ldCWCUnit;
	        					
	        					String InclusiveData = "";
	        					
	        					if(innerIndex != null && innerIndex.length() > 0)
	        						InclusiveData = innerIndex +"~!~"+ldCWCUnit;
	        					else
	        						InclusiveData = key +"~!~"+ldCWCUnit;
	        					
	                    		arrayList_CWCUnit.add(InclusiveData);
	        				}
	            		}
	
	            		// Read and write throttle events are summed per group and labelled with
	            		// the same group-key fallback as the capacity metrics.
	            		if(ht_value.containsKey("ReadThrottleEvents")){
	        				Double lD_RTEvnt = (Double)ht_value.get("ReadThrottleEvents");
	        				if(lD_RTEvnt != null && lD_RTEvnt > 0){
	        					double ldRTEvnt = (double)lD_RTEvnt;
	        					if(ld_RTEvnt >= 0)
	        						ld_RTEvnt = ld_RTEvnt+ldRTEvnt;
	        					else
	        						ld_RTEvnt = ldRTEvnt;
	        					
	        					String InclusiveData = "";
	        					
	        					if(innerIndex != null && innerIndex.length() > 0)
	        						InclusiveData = innerIndex +"~!~"+ldRTEvnt;
	        					else
	        						InclusiveData = key +"~!~"+ldRTEvnt;
	        					
	                    		arrayList_RTEvnt.add(InclusiveData);
	                    		ll_RTECount++;
	        				}
	            		}
	            		
	            		if(ht_value.containsKey("WriteThrottleEvents")){
	        				Double lD_WTEvnt = (Double)ht_value.get("WriteThrottleEvents");
	        				if(lD_WTEvnt != null && lD_WTEvnt > 0){
	        					double ldWTEvnt = (double)lD_WTEvnt;
	        					if(ld_WTEvnt >= 0)
	        						ld_WTEvnt = ld_WTEvnt+ldWTEvnt;
	        					else
	        						ld_WTEvnt = ldWTEvnt;
	
	        					String InclusiveData = "";
	        					
	        					if(innerIndex != null && innerIndex.length() > 0)
	        						InclusiveData = innerIndex +"~!~"+ldWTEvnt;
	        					else
	        						InclusiveData = key +"~!~"+ldWTEvnt;
	        					
	                    		arrayList_WTEvnt.add(InclusiveData);
	                    		ll_WTECount++;
	        				}
	            		}
	            		
	            		if(ht_value.containsKey("OnlineIndexConsumedWriteCapacity")){
	        				Double lD_OIWCapacity = (Double)ht_value.get("OnlineIndexConsumedWriteCapacity");
	        				if(lD_OIWCapacity != null && lD_OIWCapacity > 0){
	        					double ldOIWCapacity = (double)lD_OIWCapacity;
	        					if(ld_OIWCapacity >= 0)
	        						ld_OIWCapacity = ld_OIWCapacity+ldOIWCapacity;
	        					else
	        						ld_OIWCapacity = ldOIWCapacity;
	        					
	        					// Online index metrics use innerIndex with no fallback, so a
	        					// sub-key without a suffix yields a string starting with ~!~.
	        					String InclusiveData = innerIndex +"~!~"+ldOIWCapacity;
	                    		arrayList_OIWCap.add(InclusiveData);
	                    		ll_OIWCount++;
	        				}
	            		}
	            		
	            		if(ht_value.containsKey("OnlineIndexPercentageProgress")){
	        				Double lD_OIPProgress = (Double)ht_value.get("OnlineIndexPercentageProgress");
	        				if(lD_OIPProgress != null && lD_OIPProgress > 0){
	        					double ldOIPProgress = (double)lD_OIPProgress;
	        					if(ld_OIPProgress >= 0)
	        						ld_OIPProgress = ld_OIPProgress+ldOIPProgress;
	        					else
	        						ld_OIPProgress = ldOIPProgress;
	        					
	        					String InclusiveData = innerIndex +"~!~"+ ldOIPProgress;
	                    		arrayList_OIPProg.add(InclusiveData);
	                    		ll_OIPCount++;
	        				}
	            		}
	            		
	            		if(ht_value.containsKey("OnlineIndexThrottleEvents")){
	        				Double lD_OIThrottle = (Double)ht_value.get("OnlineIndexThrottleEvents");
	        				if(lD_OIThrottle != null && lD_OIThrottle > 0){
	        					double ldOIThrottle = (double)lD_OIThrottle;
	        					if(ld_OIThrottle >= 0)
	        						ld_OIThrottle = ld_OIThrottle+ldOIThrottle;
	        					else
	        						ld_OIThrottle = ldOIThrottle;
	
	        					String InclusiveData = innerIndex +"~!~"+ ldOIThrottle;
	                    		arrayList_OITEvnt.add(InclusiveData);
	                    		ll_OITCount++;
	        				}
	            		}
            		}
            		
            		// These three error metrics run for every sub-key whatever its branch, so
            		// operation and table keys add to the same totals. They are summed but get no
            		// per-item list.
            		if(ht_value.containsKey("SystemErrors")){
        				Double lD_SysError = (Double)ht_value.get("SystemErrors");
        				if(lD_SysError != null && lD_SysError > 0){
        					double ldSysError = (double)lD_SysError;
        					if(ld_SysError >= 0)
        						ld_SysError = ld_SysError+ldSysError;
        					else
        						ld_SysError = ldSysError;

                    		ll_SErrCount++;
        				}
            		}
            		
            		if(ht_value.containsKey("ConditionalCheckFailedRequests")){
        				Double lD_CCFReq = (Double)ht_value.get("ConditionalCheckFailedRequests");
        				if(lD_CCFReq != null && lD_CCFReq > 0){
        					double ldCCFReq = (double)lD_CCFReq;
        					if(ld_CCFReq >= 0)
        						ld_CCFReq = ld_CCFReq+ldCCFReq;
        					else
        						ld_CCFReq = ldCCFReq;

                    		ll_CCFCount++;
        				}
            		}
            		
            		if(ht_value.containsKey("UserErrors")){
        				Double lD_UErrors = (Double)ht_value.get("UserErrors");
        				if(lD_UErrors != null && lD_UErrors > 0){
        					double ld_UErrors = (double)lD_UErrors;
        					if(ld_UsErro >= 0)
        						ld_UsErro = ld_UsErro+ld_UErrors;
        					else
        						ld_UsErro = ld_UErrors;
	
                    		ll_SErrCount++;
        				}
            		}
            		

            	}
            }   	
            
            // Lists are stored even when empty, so every processed group has an entry in each of
            // these tables.
            ht_SRLatency.put(instance, arrayList_SLat);
            ht_TRequest.put(instance, arrayList_ThrR);
            ht_RRCount.put(instance, arrayList_RRC);
            ht_RBytes.put(instance, arrayList_RBR);
            ht_PRCUnits.put(instance,arrayList_PRCUnits);
            ht_PWCUnits.put(instance,arrayList_PWCUnits);
            ht_CRCUnit.put(instance,arrayList_CRCUnit);
            ht_CWCUnit.put(instance,arrayList_CWCUnit);
            ht_RTEvents.put(instance,arrayList_RTEvnt);
            ht_WTEvents.put(instance,arrayList_WTEvnt);
            ht_OICWCapacity.put(instance,arrayList_OIWCap);
            ht_OIPProgres.put(instance,arrayList_OIPProg);
            ht_OITEvents.put(instance,arrayList_OITEvnt);
            ht_RICount.put(instance,arrayList_RICount);
        	
        	// Usage percentages stay at -5 unless both consumed and provisioned figures were
        	// collected.
        	double ld_ReConUsage = -5;
        	double ld_WrConUsage = -5;

            // Consumed capacity as a percentage of provisioned capacity
            if(ld_CRCUnit >= 0 ){
            	// For example, consumed 20 after the /60 step and provisioned 40 give 50. A
            	// provisioned total still at -5 blocks the division, so the result never divides
            	// by zero.
            	if(ld_PRCUnits > 0)
            		ld_ReConUsage = (ld_CRCUnit / ld_PRCUnits) * 100;
            }
            
            if(ld_CWCUnit >= 0){
            	if(ld_PWCUnits > 0)
            		ld_WrConUsage = (ld_CWCUnit / ld_PWCUnits ) * 100;
            }
            
            // Latency becomes a mean only with two or more samples, since a single sample is
            // already its own mean; 0.04 and 0.06 sum to 0.1 and average 0.05.
            if(ld_SLatenc >= 0 && ll_SLatCount > 1)
            	ld_SLatenc = ld_SLatenc / ll_SLatCount;
        	
        	// Each position holds one fixed metric: seventeen in the static block's order, then
        	// read usage and write usage. Reordering these adds moves values between positions.
        	ArrayList arrayListData = new ArrayList();
        	
        	arrayListData.add(new Double(ld_CCFReq));
        	arrayListData.add(new Double(ld_CRCUnit));
        	arrayListData.add(new Double(ld_CWCUnit));
        	arrayListData.add(new Double(ld_OIWCapacity));
        	arrayListData.add(new Double(ld_OIPProgress));
        	arrayListData.add(new Double(ld_OIThrottle));
        	arrayListData.add(new Double(ld_PRCUnits));
        	arrayListData.add(new Double(ld_PWCUnits));
        	arrayListData.add(new Double(ld_RTEvnt));
        	arrayListData.add(new Double(ld_RICount));
        	arrayListData.add(new Double(ld_SLatenc));
        	arrayListData.add(new Double(ld_SysError));
        	arrayListData.add(new Double(ld_ThrReq));
        	arrayListData.add(new Double(ld_UsErro));
        	arrayListData.add(new Double(ld_WTEvnt));
        	arrayListData.add(new Double(ld_RBR));
        	arrayListData.add(new Double(ld_RRC));
        	arrayListData.add(new Double(ld_ReConUsage));
        	arrayListData.add(new Double(ld_WrConUsage));
        	
        	// Called once per group, after all of its sub-keys have been folded in.
        	addNewMeasure(instance, arrayListData);
		}
	}
	
	/**
	 * Builds the test from the command-line arguments and runs one pass with an empty context,
	 * which computeMeasures does not read.
	 */
	public static void main(String[] args) {
		AWSDynamoDBTest m = new AWSDynamoDBTest(args);
		m.computeMeasures(new Hashtable());
	}	
}
