/*
 * Turns per-instance monitoring readings and instance inventory into measure rows, one row for
 * each instance plus optional summary rows per region and per instance type. computeMeasures
 * drives everything. It first calls getInstanceIdAndState, which builds a region-to-instance table
 * of state, volume count, running minutes, name, type and zone, and at the same time fills the
 * volume, type-count and region-count maps. It then merges that table with the readings from
 * getAWSMonitor and emits one value list per instance through addNewMeasure. Summary rows come
 * from aggricateEc2InsData and getMetricsForTest, and only when the filter parameter is
 * InstanceId. Every row uses -5.0 to mean "no value".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Collects measures for one namespace and filter and publishes them through the inherited
 * addNewMeasure. The instance maps are reset at the start of each computeMeasures call, so they
 * hold data from one run only.
 */
public class AWSAmazonEC2Test extends AWSEc2CloudBase {

    private String nameSpace = "AWS/EC2";
    /**
     * Shared by all instances of the class and built once in the static block. Each measure name
     * is mapped to the statistic requested for it, and every entry here uses Average.
     */
    private static Hashtable measureType = null;    //contain all measure info
    /**
     * Read from the EC2_filter_Name parameter. Summary rows, instance exclusion and the instance
     * inventory are only produced when this equals InstanceId, ignoring case.
     */
    private String filterName = "";
    private String serviceName = "EC2";
    private String excldRegion = "";
    /**
     * Maps an instance key ("region:name:id" or "region:id") to the list of EBS volume ids from
     * getEBSVolumeForEC2. Entries are added only when that list is non-empty.
     */
    public Hashtable dd_volumeList = new Hashtable();
    /**
     * Maps each emitted instance key to its availability zone. It is filled both for instances
     * with readings and for instances that have none.
     */
    public Hashtable dd_availZone = new Hashtable();
    /**
     * Maps an instance type to a two-element list [total instances, running instances].
     * countInstances fills it and aggricateEc2InsData reads it to build the type summary rows.
     */
    private Hashtable ht_instType = new Hashtable();
    /**
     * Same [total, running] layout as ht_instType, but keyed by region name. It feeds the region
     * summary rows.
     */
    private Hashtable ht_instReg = new Hashtable();
    
    
    static {
        // The null check only matters if this block runs again; the block runs at class
        // initialisation, so the table is filled once before any constructor uses it.
        if (measureType == null) {
            measureType = new Hashtable();      //key measure name, values catagory of measure
            measureType.put("CPUUtilization","Average");
            measureType.put("CPUCreditUsage","Average");
            measureType.put("CPUCreditBalance","Average");
            measureType.put("NetworkIn","Average");
            measureType.put("NetworkOut","Average");
            measureType.put("DiskReadBytes","Average");
            measureType.put("DiskWriteBytes","Average");
            measureType.put("DiskReadOps","Average");
            measureType.put("DiskWriteOps","Average");
            measureType.put("StatusCheckFailed","Average");
            measureType.put("StatusCheckFailed_Instance","Average");
            measureType.put("StatusCheckFailed_System","Average");
            measureType.put("NetworkPacketsIn","Average");
            measureType.put("NetworkPacketsOut","Average");
        }
    }

    /**
     * Drops the volume and zone maps built by the last run. The type and region counters are reset
     * only at the start of computeMeasures.
     */
    public void freeTest() {
        dd_volumeList = new Hashtable();
        dd_availZone = new Hashtable();
    }
    
    /**
     * The argument array goes to the base class, and getValueForParam reads parameters from that
     * array. The filter is therefore only available after super(args).
     */
    public AWSAmazonEC2Test(String args[]) {
        super(args);
        // Inherited flag that is set before the metric definitions are registered.
        isNewDynamicInfoTest = true;
        filterName = getValueForParam("EC2_filter_Name");
        // Registers the namespace, service name, measure-to-statistic table and filter with the
        // base class, so the readings later returned by getAWSMonitor are for these metrics.
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
    }

    /**
     * Flow of one run. It resets the per-run maps, reads the inventory, walks the monitoring
     * readings region by region and instance by instance, and then emits rows for inventory
     * instances that had no readings. When the filter is InstanceId it finishes with the region
     * and type summaries. The parent table argument is not read here.
     */
    public void computeMeasures(Hashtable parentHashTable) {

        // The reset has to come before getInstanceIdAndState. That call refills dd_volumeList,
        // ht_instType and ht_instReg, and counts would otherwise accumulate across runs.
        dd_volumeList = new Hashtable();
        dd_availZone = new Hashtable();
        ht_instType = new Hashtable();
        ht_instReg = new Hashtable();
        
        CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();
        ArrayList list = cloudEc2Helper.getRegionDetails(cInfo);
        // Returns null when the filter is not InstanceId or no details came back. In that case
        // lastReadEc2Inst stays empty, and instance rows get only their readings, with state,
        // volume count, name, type and zone left at defaults.
        Hashtable resentEc2Inst = getInstanceIdAndState(cloudEc2Helper.getInstanceDetails(cInfo,list));
        Hashtable lastReadEc2Inst = new Hashtable();      
        
        // Hashtable.clone is shallow, so the per-region inner tables are shared with
        // resentEc2Inst. Removing entries at the remove call below empties them in both tables,
        // and whatever is left afterwards is the set of inventory instances with no readings.
        if (resentEc2Inst != null) {
            lastReadEc2Inst = (Hashtable) resentEc2Inst.clone();
        }        
        
        // Read by the casts below as region -> (instance id -> (measure name -> Double)).
        Hashtable hourlyReading = getAWSMonitor();
        Hashtable regionSummary = new Hashtable();
        Hashtable instTypeSummary = new Hashtable();

        // When there are no readings, this block is skipped and every inventory instance is
        // reported by the second loop with -5.0 metrics.
        if (hourlyReading != null && hourlyReading.size() > 0) {
            Enumeration enum1 = hourlyReading.keys();
            while (enum1.hasMoreElements()) {
                String region = (String) enum1.nextElement();
                Hashtable instanceHash = (Hashtable) hourlyReading.get(region);
                // Regions with no instance readings add nothing here. Their inventory instances
                // are still emitted by the second loop.
                if (instanceHash == null || instanceHash.size() == 0) {
                    continue;
                }
                // Holds sums of raw, unscaled readings per measure for this region. It goes into
                // regionSummary only if at least one value was added.
                Hashtable regSummary = new Hashtable();
                Enumeration instEnum = instanceHash.keys();
                while (instEnum.hasMoreElements()) {                    
                    // Every slot starts at the -5.0 "no value" marker. A measure missing from this
                    // instance's readings is reported as -5.0.
                    double CPUUtilization = -5.0;
                    double CPUCreditUsage = -5.0;
                    double CPUCreditBalance = -5.0;
                    double NetworkIn = -5.0;
                    double NetworkOut = -5.0;
                    double DiskReadBytes = -5.0;
                    double DiskWriteBytes = -5.0;
                    double DiskReadOps = -5.0;
                    double DiskWriteOps = -5.0;
                    double StatusCheckFailed = -5.0;
                    double StatusCheckFailed_Instance = -5.0;
                    double StatusCheckFailed_System = -5.0;
                    double InstanceState = -5.0;
                    double ebsVolumeCount = -5.0;
                    double NetworkPacketsIn = -5.0;
                    double NetworkPacketsOut = -5.0;
                    double dd_TotalDiskOps = -5.0;
                    double dd_TotalDiskBytes = -5.0;
                    double dd_TotalNetwork = -5.0;
                    double runningMinutes = -5.0;
                    String instanceId = (String) instEnum.nextElement();
                    Hashtable measuresHash = (Hashtable) instanceHash.get(instanceId);
                    String instanceKey = null;
                    // Inventory for the region, keyed by instance id. It holds [state, volume
                    // count, running minutes, name, type, zone] as built in getInstanceIdAndState.
                    Hashtable instances = (Hashtable) lastReadEc2Inst.get(region);
                    String dd_instanceName = "";
                    String dd_instanceType = "";
                    String availabilityZone = "";
                    // An instance with readings but no inventory entry keeps -5.0 state and
                    // counts, an empty name and an empty type, so it does not contribute to any
                    // type summary.
                    if (instances != null && instances.containsKey(instanceId)) {
                        ArrayList instInfoList = (ArrayList) instances.get(instanceId);
                        // The first two entries are enough for state and volume count. The later
                        // entries are read only when the list is long enough to contain them.
                        if (instInfoList != null && instInfoList.size() >= 2) {
                            Double instaceStateVal = (Double) instInfoList.get(0);
                            if (instaceStateVal != null) {
                                InstanceState = instaceStateVal.doubleValue();
                            }
                            Double dVolVal = (Double) instInfoList.get(1);
                            if (dVolVal != null) {
                                ebsVolumeCount = dVolVal.doubleValue();
                            }
                            // Running minutes stay -5.0 in the inventory unless the instance is
                            // running and has a launch time, so -5.0 can also come from here.
                            if(instInfoList.size() >= 3){
                                Double bvvvv = (Double) instInfoList.get(2);
                                if (bvvvv != null) {
                                    runningMinutes = bvvvv.doubleValue();
                                } 
                            }
                            if(instInfoList.size() > 3){
                                dd_instanceName = (String) instInfoList.get(3);
                            }                            
                            if(instInfoList.size() > 4){
                                dd_instanceType = (String) instInfoList.get(4);
                                availabilityZone = (String) instInfoList.get(5);
    
                            }                            
                        }
                        // Marks the instance as handled, so the second loop does not emit a
                        // duplicate row with empty metrics under the same key.
                        instances.remove(instanceId);
                    }
                                                          
                    // Creates an empty per-type accumulator the first time a type appears.
                    // Instances with an empty type get none.
                    if(dd_instanceType != null && dd_instanceType.length() >0){
                        if(instTypeSummary != null && !instTypeSummary.containsKey(dd_instanceType)){
                           instTypeSummary.put(dd_instanceType, new Hashtable());
                        }                        
                    } 
                            
                    // "-" is the default name from getInstanceIdAndState when there is no Name
                    // tag. Example: region r1, name web, id i-1 gives "r1:web:i-1"; without a name
                    // it gives "r1:i-1".
                    if(dd_instanceName != null && !dd_instanceName.equalsIgnoreCase("-") && dd_instanceName.length() >0){
                        instanceKey = region+":"+dd_instanceName+":"+instanceId;
                        } else {
                        instanceKey = region+":"+instanceId;
                        }
                    
                    instanceKey = instanceKey.trim();
                    // The zone is an empty string when the inventory lacked it or the instance had
                    // no inventory entry.
                    dd_availZone.put(instanceKey, availabilityZone);
                    // This is the same Hashtable object stored in instTypeSummary, so the
                    // additions below update the type totals in place. For an empty type, get
                    // returns null and nothing is accumulated.
                    Hashtable instanceLevelSummary = (Hashtable)instTypeSummary.get(dd_instanceType);

                    Enumeration enumMeasures = measuresHash.keys();
                    while (enumMeasures.hasMoreElements()) {
                        double measureVal = -5.0;
                        String measureKey = (String) enumMeasures.nextElement();
                        if (measureKey == null) {
                            continue;
                        }
                        Double value = (Double) measuresHash.get(measureKey);
                        if (value != null) {
                            measureVal = value.doubleValue();
                        }
                        // Skips missing values and negative values, so getTotalValue only ever
                        // receives a non-negative second argument from here.
                        if (measureVal < 0) {
                            continue;
                        }
                        
                        // Summaries are built from the raw reading, before the byte and ops
                        // scaling further down. getMetricsForTest scales the summed totals later.
                        if ((filterName.equalsIgnoreCase("InstanceId"))) {
                            if(regSummary != null && regSummary.containsKey(measureKey)){ 
                                // Example: an existing total of 4.0 plus a reading of 3.0 stores
                                // 7.0. A first reading simply becomes the total.
                                regSummary.put(measureKey, getTotalValue((Double)regSummary.get(measureKey), measureVal));
                            } else {
                                regSummary.put(measureKey, new Double(measureVal));                                
                            }
                            if(instanceLevelSummary != null){
                                if(instanceLevelSummary.containsKey(measureKey)) {
                                    instanceLevelSummary.put(measureKey, getTotalValue((Double)instanceLevelSummary.get(measureKey), measureVal));                                                                        
                                } else {
                                    instanceLevelSummary.put(measureKey, new Double(measureVal));                                                                                                            
                                }
                            }
                        }
                        if (measureKey.equalsIgnoreCase("CPUUtilization")) {
                            CPUUtilization = measureVal;
                        } else if (measureKey.equalsIgnoreCase("CPUCreditUsage")) {
                            CPUCreditUsage = measureVal;                            
                        } else if (measureKey.equalsIgnoreCase("CPUCreditBalance")) {
                            CPUCreditBalance = measureVal;                        
                        } else if (measureKey.equalsIgnoreCase("NetworkIn")) {
                            if (measureVal >= 0) {
                                // The divisor used for all four byte measures. Example: a reading
                                // of 122880 becomes 2.0. The same divisor appears in
                                // getMetricsForTest, so instance and summary rows stay on the same
                                // scale.
                                measureVal =  measureVal / 61440.0;
                            }
                            NetworkIn = measureVal;
                        } else if (measureKey.equalsIgnoreCase("NetworkOut")) {
                            if (measureVal >= 0) {
                                measureVal =  measureVal / 61440.0;
                            }
                            NetworkOut = measureVal;
                        } else if (measureKey.equalsIgnoreCase("DiskReadBytes")) {
                            if (measureVal >= 0) {
                                measureVal =  measureVal / 61440.0;
                            }                            
                            DiskReadBytes = measureVal;
                        } else if (measureKey.equalsIgnoreCase("DiskWriteBytes")) {
                            if (measureVal >= 0) {
                                measureVal =  measureVal / 61440.0;
                            }                            
                            DiskWriteBytes = measureVal;
                        } else if (measureKey.equalsIgnoreCase("DiskReadOps")) { 
                            if (measureVal >= 0) {
                                // Both ops readings are divided by 60. Example: 300 becomes 5.0.
                                measureVal =  measureVal / 60.0;
                            }
                            DiskReadOps = measureVal;
                        } else if (measureKey.equalsIgnoreCase("DiskWriteOps")) {
                            if (measureVal >= 0) {
                                measureVal =  measureVal / 60.0;
                            }
                            DiskWriteOps = measureVal;
                        } else if (measureKey.equalsIgnoreCase("StatusCheckFailed")) {
                            StatusCheckFailed = measureVal;
                        } else if (measureKey.equalsIgnoreCase("StatusCheckFailed_Instance")) {
                            StatusCheckFailed_Instance = measureVal;
                        } else if (measureKey.equalsIgnoreCase("StatusCheckFailed_System")) {
                            StatusCheckFailed_System = measureVal;
                        } else if (measureKey.equalsIgnoreCase("NetworkPacketsIn")) {
                            NetworkPacketsIn = measureVal;
                        } else if (measureKey.equalsIgnoreCase("NetworkPacketsOut")) {
                            NetworkPacketsOut = measureVal;
                        }
                    }
                    // Stores the type accumulator back under the same key. Because it is the same
                    // object, this leaves the content unchanged.
                    if (instanceLevelSummary != null  && instanceLevelSummary.size()>0) {
                        instTypeSummary.put(dd_instanceType, instanceLevelSummary);
                    }
                            
                    // The total is the sum when both parts exist, otherwise whichever part exists.
                    // Example: read 2.0 and write -5.0 gives 2.0; both -5.0 gives -5.0 through the
                    // first else branch.
                    if(DiskReadOps >=0 && DiskWriteOps >=0){
                        dd_TotalDiskOps= DiskReadOps + DiskWriteOps;                  
                    } else if(DiskReadOps <0 ){
                        dd_TotalDiskOps= DiskWriteOps;
                    }  else if(DiskWriteOps <0){
                        dd_TotalDiskOps= DiskReadOps;
                    }

                    if(DiskReadBytes >=0 && DiskWriteBytes >=0){
                        dd_TotalDiskBytes= DiskReadBytes + DiskWriteBytes;                  
                    } else if(DiskReadBytes <0 ){
                        dd_TotalDiskBytes= DiskWriteBytes;
                    }  else if(DiskWriteBytes <0){
                        dd_TotalDiskBytes= DiskReadBytes;
                    }

                    if(NetworkIn >=0 && NetworkOut >=0){
                        dd_TotalNetwork= NetworkIn + NetworkOut;                  
                    } else if(NetworkIn <0 ){
                        dd_TotalNetwork= NetworkOut;
                    }  else if(NetworkOut <0){
                        dd_TotalNetwork= NetworkIn;
                    }

                    //Record Measurement

                    ArrayList measures = new ArrayList();
                    // Slot order is InstanceState, the three CPU measures, disk bytes and ops,
                    // network in/out, three status checks, then volume count. The list carries
                    // values only, so the second loop and getMetricsForTest use the same order.
                    measures.add(new Double(InstanceState));
                    measures.add(new Double(CPUCreditBalance));
                    measures.add(new Double(CPUCreditUsage));
                    measures.add(new Double(CPUUtilization));
                    measures.add(new Double(DiskReadBytes));
                    measures.add(new Double(DiskReadOps));
                    measures.add(new Double(DiskWriteBytes));
                    measures.add(new Double(DiskWriteOps));
                    measures.add(new Double(NetworkIn));
                    measures.add(new Double(NetworkOut));
                    measures.add(new Double(StatusCheckFailed));
                    measures.add(new Double(StatusCheckFailed_Instance));
                    measures.add(new Double(StatusCheckFailed_System));
                    measures.add(new Double(ebsVolumeCount));
                    // measureCount is inherited and decides the row length: 14 slots at base, 16
                    // above 14, 20 above 16, and 23 above 20.
                    if(measureCount >14){   
                    	measures.add(new Double(NetworkPacketsIn));
                        measures.add(new Double(NetworkPacketsOut));
                    }
                    // The running minutes here come from the inventory and are only set for
                    // running instances with a launch time.
                    if(measureCount >16){   
                    	measures.add(new Double(dd_TotalDiskOps)); 		//dd_TotalDiskOps        
                    	measures.add(new Double(dd_TotalDiskBytes)); 	//dd_TotalDiskBytes                  
                    	measures.add(new Double(dd_TotalNetwork)); 		//TotalNetwork    
                        measures.add(new Double(runningMinutes)); 		//running time in minutes
                    }              
                    // The last three slots are the instance counts used on summary rows.
                    // Per-instance rows fill them with -5.0.
                    if(measureCount>20){   
                    	measures.add(new Double(-5.0));
                        measures.add(new Double(-5.0));
                        measures.add(new Double(-5.0));
                    }
                    addNewMeasure(instanceKey, measures);
                }
                // Regions whose readings were all negative or missing produce no entry, so their
                // summary row gets all -5.0 metrics.
                if (regSummary != null && regSummary.size() >0) {
                    regionSummary.put(region, regSummary);
                }
            }
        }
        // Each instance still in the inventory had no readings this run. It gets a row with state
        // and volume count filled and -5.0 for every metric.
        if (lastReadEc2Inst != null && lastReadEc2Inst.size() > 0) {
            
            for (Enumeration<String> regions = lastReadEc2Inst.keys();regions.hasMoreElements();) {
                
                String region =regions.nextElement();
                Hashtable instances = (Hashtable) lastReadEc2Inst.get(region);
                        
                if (instances != null && instances.size() > 0) {            
                    for (Enumeration<String> enumInstances = instances.keys(); enumInstances.hasMoreElements();) {
                        String instanceName = "";
                        String instanceId1 = enumInstances.nextElement();
                        double InstanceState = -5.0;
                        double CPUUtilization = -5.0;
                        double CPUCreditUsage = -5.0;
                        double CPUCreditBalance = -5.0;
                        double NetworkIn = -5.0;
                        double NetworkOut = -5.0;
                        double DiskReadBytes = -5.0;
                        double DiskWriteBytes = -5.0;
                        double DiskReadOps = -5.0;
                        double DiskWriteOps = -5.0;
                        double StatusCheckFailed = -5.0;
                        double StatusCheckFailed_Instance = -5.0;
                        double StatusCheckFailed_System = -5.0;
                        double dd_TotalNetwork = -5.0;
                        double NetworkPacketsIn = -5.0;
                        double NetworkPacketsOut = -5.0;
                        // Only index 0 is checked by the size test. Indices 1, 3, 4 and 5 are read
                        // under their own conditions.
                        ArrayList instnceInfoList1 = (ArrayList) instances.get(instanceId1);
                        String instanceType = "";
                        String availabilityZone = "";
                        if (instnceInfoList1 != null && instnceInfoList1.size() > 0) {
                            Double instaceStateVal = (Double) instnceInfoList1.get(0);
                            if (instaceStateVal != null) {
                                InstanceState = instaceStateVal.doubleValue();
                            }
                            // Index 1 is the EBS volume count. It is held in dd_TotalNetwork and
                            // placed in the fourteenth slot, where the first loop places
                            // ebsVolumeCount.
                            Double dVolVal = (Double) instnceInfoList1.get(1);
                            if (dVolVal != null) {
                               dd_TotalNetwork =  dVolVal.doubleValue();
                            }
       
                            if(instnceInfoList1.size() > 3){
                                instanceName = (String) instnceInfoList1.get(3);
                        }           
                            if(instnceInfoList1.size() > 4){
                                instanceType = (String) instnceInfoList1.get(4);
                                availabilityZone = (String) instnceInfoList1.get(5);
                        }           
                        }
                        // Builds the key with the same rule as the first loop, so an instance
                        // keeps the same key whether or not readings arrived. The key goes into
                        // the inherited info field.
                        if(instanceName != null && !instanceName.equalsIgnoreCase("-") && instanceName.length() >0){
                            info = region +":"+instanceName+":"+instanceId1;
                        } else {
                            info = region +":"+instanceId1;
                        }
                        dd_availZone.put(info, availabilityZone);

                        ArrayList measures = new ArrayList();
                        measures.add(new Double(InstanceState));
                        measures.add(new Double(CPUCreditBalance));
                        measures.add(new Double(CPUCreditUsage));
                        measures.add(new Double(CPUUtilization));
                        measures.add(new Double(DiskReadBytes));
                        measures.add(new Double(DiskReadOps));
                        measures.add(new Double(DiskWriteBytes));
                        measures.add(new Double(DiskWriteOps));
                        measures.add(new Double(NetworkIn));
                        measures.add(new Double(NetworkOut));
                        measures.add(new Double(StatusCheckFailed));
                        measures.add(new Double(StatusCheckFailed_Instance));
                        measures.add(new Double(StatusCheckFailed_System));
                        measures.add(new Double(dd_TotalNetwork));                        
                        if(measureCount >14){   
                        	measures.add(new Double(NetworkPacketsIn));
                        	measures.add(new Double(NetworkPacketsOut));
                        }
                        // Running minutes are not copied on this path, so all four extended slots
                        // are -5.0.
                        if(measureCount >16){   
                        	measures.add(new Double(-5.0)); 		//dd_TotalDiskOps        
                        	measures.add(new Double(-5.0)); 		//dd_TotalDiskBytes                  
                        	measures.add(new Double(-5.0)); 		//TotalNetwork    
                        	measures.add(new Double(-5.0)); 		//InstanceCount
                        }              
                        if(measureCount>20){   
                        	measures.add(new Double(-5.0));
                            measures.add(new Double(-5.0));
                            measures.add(new Double(-5.0));
                        }  
                    	// Emits the row for an instance without readings, using the same length
                    	// rules as the first loop.
                    	addNewMeasure(info, measures);                    	
                    }
                }
            }
        }
        // The summaries are emitted after every instance row. Both count maps were filled during
        // getInstanceIdAndState earlier in this call.
        if (filterName.equalsIgnoreCase("InstanceId")) {
            String instTypeStr = "InstanceType";
            aggricateEc2InsData("Regions", ht_instReg, regionSummary);
            aggricateEc2InsData(instTypeStr, ht_instType, instTypeSummary);

        }
    }
    
    /**
     * Adds a new non-negative reading to a running total, treating a negative total as empty.
     * Example: (-5.0, 3.0) gives 3.0 and (4.0, 3.0) gives 7.0. A negative second value gives -5.0.
     */
    private Double getTotalValue(double value1, double value2) {
        double totalVal = -5.0;
        if (value2 >= 0) {
            if (value1 < 0) {
                totalVal = value2;
            } else {
                totalVal = value1+value2;                
            }
        } 
        return new Double(totalVal);    
    }
    
    /**
     * Emits one summary row per key of domainData. A key that appears only in the summary table
     * gets no row, and a key with counts but no summary gets a row of -5.0 metrics with its
     * counts.
     */
    private void aggricateEc2InsData(String paramName, Hashtable domainData,Hashtable regandInstTypeSummary){
        // Nothing is emitted when both tables are empty. The inner check then limits the work to
        // the case where counts exist.
        if((regandInstTypeSummary!= null && regandInstTypeSummary.size()!= 0) || (domainData!= null && domainData.size()!= 0))  {
            if(domainData != null && domainData.size()>0){
                Enumeration<String> enumInstType = domainData.keys();
                while(enumInstType.hasMoreElements()){
                    String key = enumInstType.nextElement();
                    ArrayList instanceCounts = (ArrayList) domainData.get(key);
                    double numInst = -5.0;
                    double runInstanceCount = -5.0;
                    double pendingInstances = -5.0;
                    // Pending is derived as total minus running. Example: [5.0, 3.0] gives 2
                    // pending. Any other list shape leaves all three counts at -5.0.
                    if(instanceCounts != null && instanceCounts.size() == 2){
                        numInst = (Double) instanceCounts.get(0);
                        runInstanceCount = (Double) instanceCounts.get(1);
                        pendingInstances = numInst - runInstanceCount;
                    }
                    
                    Hashtable regSummary = null; 
                    // Hashtable does not hold null values, so a present key always yields a table
                    // here.
                    if(regandInstTypeSummary != null && regandInstTypeSummary.containsKey(key)){
                        regSummary = (Hashtable)regandInstTypeSummary.get(key);
                        if(regSummary== null){
                           continue;                         
                        }
                    }
                    
                    // The running count is the divisor for averaging inside getMetricsForTest, and
                    // a value of 1 or less leaves the sums undivided.
                    ArrayList classLevelList1 = getMetricsForTest(runInstanceCount,regSummary);                   
                    // adding instance Count:
                    if(measureCount >20 && classLevelList1 != null && classLevelList1.size() == 20){
                        if(measureCount >20){   
                            classLevelList1.add(new Double(numInst));
                            classLevelList1.add(new Double(runInstanceCount));
                            classLevelList1.add(new Double(pendingInstances));        
                        }
                    }                
                    String instanceName = "";                    
                    // Region rows are named "region:Summary" and type rows "Instances_Type:type".
                    // Example: key r1 gives "r1:Summary".
                    if(paramName != null && paramName.equalsIgnoreCase("Regions")){
                        instanceName = key+":Summary";
                    } else {
                        instanceName = "Instances_Type"+":"+key;
                    }
                    
                    addNewMeasure(instanceName, classLevelList1);
                }
            }                      
        }
    }

    /**
     * Turns a table of summed raw readings into one summary row that is scaled like instance rows
     * and averaged per running instance. It returns all -5.0 slots when the table is null or
     * empty.
     */
    private ArrayList getMetricsForTest(double runningInstances,Hashtable summary1){
        ArrayList classLevelList1 = new ArrayList();                            
        // 14 placeholders, plus 2 above 14 and 4 above 16. This gives 20 slots when measureCount
        // is above 16, which aggricateEc2InsData requires before appending the counts.
        if(summary1== null || summary1.size()== 0)  {
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
            classLevelList1.add(new Double(-5.0));
           
            if(measureCount >14){
                classLevelList1.add(new Double(-5.0));
                classLevelList1.add(new Double(-5.0));
            } 
            
            if(measureCount >16){ 
                classLevelList1.add(new Double(-5.0));
                classLevelList1.add(new Double(-5.0));
                classLevelList1.add(new Double(-5.0));
                classLevelList1.add(new Double(-5.0));
            }            
           
        } else {
            // Keys not matched in the loop below, including the status-check measures, leave their
            // slots at -5.0. The state slots stay -5.0 on summary rows.
            double val1 = -5.0;
            double CPUUtilization = -5.0;
            double CPUCreditUsage = -5.0;
            double CPUCreditBalance = -5.0;
            double NetworkIn = -5.0;
            double NetworkOut = -5.0;
            double DiskReadBytes = -5.0;
            double DiskWriteBytes = -5.0;
            double DiskReadOps = -5.0;
            double DiskWriteOps = -5.0;
            double StatusCheckFailed = -5.0;
            double StatusCheckFailed_Instance = -5.0;
            double StatusCheckFailed_System = -5.0;
            double InstanceState = -5.0;
            double NetworkPacketsIn = -5.0;
            double NetworkPacketsOut = -5.0;
            double TotalDiskOps = -5.0;
            double TotalDiskBytes = -5.0;
            double TotalNetwork = -5.0;

            // Each key holds a sum built with getTotalValue in computeMeasures, so the scaling
            // below applies to the total and not to single readings.
            Iterator<String> itr = summary1.keySet().iterator();
            while (itr.hasNext()) {
                double measureVal = -5.0;
                String measurekey = itr.next();
                if (measurekey == null) {
                    continue;
                }
                Double value = (Double) summary1.get(measurekey);
                if (value != null) {
                    measureVal = value.doubleValue();
                }
                // Negative sums are skipped, so only measures with at least one reading get a
                // value.
                if (measureVal < 0) {
                    continue;
                }

                if (measurekey.equalsIgnoreCase("CPUUtilization")) {
                    CPUUtilization = measureVal;
                } else if (measurekey.equalsIgnoreCase("CPUCreditUsage")) {
                    CPUCreditUsage = measureVal;                            
                } else if (measurekey.equalsIgnoreCase("CPUCreditBalance")) {
                    CPUCreditBalance = measureVal;                        
                } else if (measurekey.equalsIgnoreCase("NetworkIn")) {
                    // Uses the same divisor as the instance rows. Example: a summed 245760 becomes
                    // 4.0 before any per-instance division.
                    if (measureVal >= 0) {
                        measureVal =  measureVal / 61440.0;
                    }
                    NetworkIn = measureVal;
                } else if (measurekey.equalsIgnoreCase("NetworkOut")) {
                    if (measureVal >= 0) {
                        measureVal =  measureVal / 61440.0;
                    }
                    NetworkOut = measureVal;
                } else if (measurekey.equalsIgnoreCase("DiskReadBytes")) {
                    if (measureVal >= 0) {
                        measureVal =  measureVal / 61440.0;
                    }                            
                    DiskReadBytes = measureVal;
                } else if (measurekey.equalsIgnoreCase("DiskWriteBytes")) {
                    if (measureVal >= 0) {
                        measureVal =  measureVal / 61440.0;
                    }                            
                    DiskWriteBytes = measureVal;
                } else if (measurekey.equalsIgnoreCase("DiskReadOps")) { 
                    if (measureVal >= 0) {
                        measureVal =  measureVal / 60.0;
                    }
                    DiskReadOps = measureVal;
                } else if (measurekey.equalsIgnoreCase("DiskWriteOps")) {
                    if (measureVal >= 0) {
                        measureVal =  measureVal / 60.0;
                    }
                    DiskWriteOps = measureVal;
                } else if (measurekey.equalsIgnoreCase("NetworkPacketsIn")) {
                    NetworkPacketsIn = measureVal;
                } else if (measurekey.equalsIgnoreCase("NetworkPacketsOut")) {
                    NetworkPacketsOut = measureVal;
                }
            }
            
            // The totals combine read/write and in/out with the same rule as the instance rows,
            // before averaging.
            if(DiskReadOps >=0 && DiskWriteOps >=0){
                TotalDiskOps= DiskReadOps + DiskWriteOps;                  
            } else if(DiskReadOps <0 ){
                TotalDiskOps= DiskWriteOps;
            }  else if(DiskWriteOps <0){
                TotalDiskOps= DiskReadOps;
            }

            if(DiskReadBytes >=0 && DiskWriteBytes >=0){
                TotalDiskBytes= DiskReadBytes + DiskWriteBytes;                  
            } else if(DiskReadBytes <0 ){
                TotalDiskBytes= DiskWriteBytes;
            }  else if(DiskWriteBytes <0){
                TotalDiskBytes= DiskReadBytes;
            }

            if(NetworkIn >=0 && NetworkOut >=0){
                TotalNetwork= NetworkIn + NetworkOut;                  
            } else if(NetworkIn <0 ){
                TotalNetwork= NetworkOut;
            }  else if(NetworkOut <0){
                TotalNetwork= NetworkIn;
            }  
            
            // Divides each available sum by the number of running instances from the counts map.
            // Example: CPUUtilization sums 30 and 50 over two running instances, giving 80/2 =
            // 40.0. With one or no running instance, or the -5.0 default, sums are left as they
            // are.
            if (runningInstances > 1) {
              
                  if(CPUCreditBalance >=0 ){
                      CPUCreditBalance = CPUCreditBalance /runningInstances;
                  }
                  if(CPUCreditUsage >=0 ){
                      CPUCreditUsage = CPUCreditUsage /runningInstances;
                  }
                  if(CPUUtilization >=0 ){
                      CPUUtilization = CPUUtilization /runningInstances;
                  }
                  if(DiskReadBytes >=0 ){
                      DiskReadBytes = DiskReadBytes /runningInstances;
                  }
                  if(DiskReadOps >=0 ){
                      DiskReadOps = DiskReadOps /runningInstances;
                  }
                  if(DiskWriteBytes >=0 ){
                      DiskWriteBytes = DiskWriteBytes /runningInstances;
                  }
                  if(DiskWriteOps >=0 ){
                      DiskWriteOps = DiskWriteOps /runningInstances;
                  }
                  if(NetworkIn >=0 ){
                      NetworkIn = NetworkIn /runningInstances;
                  }
                  if(NetworkOut >=0 ){
                      NetworkOut = NetworkOut /runningInstances;
                  }
                  if(NetworkPacketsIn >=0 ){
                      NetworkPacketsIn = NetworkPacketsIn /runningInstances;
                  }
                  if(NetworkPacketsOut >=0 ){
                      NetworkPacketsOut = NetworkPacketsOut /runningInstances;
                  }
                  if(TotalDiskOps >=0 ){
                      TotalDiskOps = TotalDiskOps /runningInstances;
                  }
                  if(TotalDiskBytes >=0 ){
                      TotalDiskBytes = TotalDiskBytes /runningInstances;
                  }
                  if(TotalNetwork >=0 ){
                      TotalNetwork = TotalNetwork /runningInstances;
                  }
            }
            
            // val1 stays -5.0 and fills the state slot, keeping this row in the same slot order as
            // the instance rows.
            classLevelList1.add(new Double(val1));
            classLevelList1.add(new Double(CPUCreditBalance));
            classLevelList1.add(new Double(CPUCreditUsage));
            classLevelList1.add(new Double(CPUUtilization));
            classLevelList1.add(new Double(DiskReadBytes));
            classLevelList1.add(new Double(DiskReadOps));
            classLevelList1.add(new Double(DiskWriteBytes));
            classLevelList1.add(new Double(DiskWriteOps));
            classLevelList1.add(new Double(NetworkIn));
            classLevelList1.add(new Double(NetworkOut));
            classLevelList1.add(new Double(StatusCheckFailed));
            classLevelList1.add(new Double(StatusCheckFailed_Instance));
            classLevelList1.add(new Double(StatusCheckFailed_System));
            // Sits in the fourteenth slot, which instance rows use for volume count, and is -5.0
            // on summary rows.
            classLevelList1.add(new Double(InstanceState));
            
            if(measureCount >14){
                classLevelList1.add(new Double(NetworkPacketsIn));
                classLevelList1.add(new Double(NetworkPacketsOut));
            } 
            
            // The fourth extended slot is -5.0 here. aggricateEc2InsData appends the real instance
            // counts after the 20th slot.
            if(measureCount >16){ 
                classLevelList1.add(new Double(TotalDiskOps));
                classLevelList1.add(new Double(TotalDiskBytes));
                classLevelList1.add(new Double(TotalNetwork));
                classLevelList1.add(new Double(-5.0)); //Instance Count
            }            
        }
        return classLevelList1;
    }
    
    /**
     * Shifts an epoch-millisecond time by the default zone's offset for the local date it falls
     * on, and returns hrtimestamp minus that offset. Example: in a zone with an offset of
     * +3,600,000 ms, the result is one hour earlier. The launch and current times both pass
     * through this, so a constant offset cancels in their difference.
     */
    public Date convertLocalTimestamp(long hrtimestamp) {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        long timestamp = hrtimestamp;
        // Starts from local midnight of 1 January 1970. Only the year to second fields are set
        // here.
        cal.set(1970, 0, 1, 0, 0, 0); //countdown up to epoch.
        // Calendar.add takes an int, so the time is added in steps of at most Integer.MAX_VALUE
        // milliseconds. The remainder left for the final cast therefore always fits in an int.
        while (timestamp > Integer.MAX_VALUE) {
            cal.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
            timestamp -= Integer.MAX_VALUE;
        }
        cal.add(Calendar.MILLISECOND, (int) timestamp);
        // Milliseconds since local midnight, which TimeZone.getOffset takes as its last argument
        // together with era, date and weekday.
        int ms = 0;
        ms += cal.get(Calendar.MILLISECOND);
        ms += cal.get(Calendar.SECOND) * 1000;
        ms += cal.get(Calendar.MINUTE) * 60 * 1000;
        ms += cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;

        int offset = tz.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), ms);
        return new Date(hrtimestamp - offset);
    }

    /**
     * Builds region -> (instance id -> [state code, EBS volume count, running minutes, name, type,
     * zone]) from the CloudInstances lists, skipping excluded regions and instances. It also fills
     * dd_volumeList, ht_instType and ht_instReg. It returns null when the filter is not InstanceId
     * or the input is empty.
     */
    public Hashtable getInstanceIdAndState(Hashtable instanceTable) {
        if (!filterName.equalsIgnoreCase("InstanceId")) {
            return null;
        }

        if (instanceTable == null || instanceTable.size() == 0) {
            return null;
        }
        ArrayList excludeRegionsList = null;
        ArrayList excludeInstanceList = null;
        // Without cInfo, both exclusion lists stay null and nothing is excluded.
        if (cInfo != null) {
            excludeRegionsList = cInfo.getExcludeRegion();
            excludeInstanceList = cInfo.getExcludedInstances();
        }
        Hashtable instanceIdNState = new Hashtable();
        try {
            Enumeration<String> regionList = instanceTable.keys();
            while (regionList.hasMoreElements()) {                
                String reg = regionList.nextElement();
                boolean isExludeRegion = false;
                // Region names and patterns are both lowercased, so region exclusion ignores case.
                // An excluded region gets no entry at all in the result.
                if (excludeRegionsList != null && excludeRegionsList.size() > 0) {
                    for (int k = 0; k < excludeRegionsList.size(); k++) {
                        String excRegion = (String) excludeRegionsList.get(k);
                        if (excRegion != null && isPaternMatch(reg.toLowerCase(), excRegion.toLowerCase())) {
                            isExludeRegion = true;
                            break;
                        }
                    }
                }
                if (isExludeRegion == true) {
                    continue;
                }
                //end exclude Region

                ArrayList instnaceDetailList = (ArrayList) instanceTable.get(reg);
                Hashtable instanceIdStatehash = new Hashtable();
                ArrayList instanceId = new ArrayList();
                if (instnaceDetailList != null) {
                    for (int i = 0; i < instnaceDetailList.size(); i++) {
                        CloudInstances cloudInst = (CloudInstances) instnaceDetailList.get(i);
                        String instId = cloudInst.getInstanceId();
                        String inststate = cloudInst.getInstanceState();
                        //excludeInstances ArrayList
                        boolean isExclInstId = false;
                        // An excluded instance is left out of the result, the volume map and both
                        // count maps.
                        if (excludeInstanceList != null && excludeInstanceList.size() > 0) {
                            int isSize = excludeInstanceList.size();
                            for (int k = 0; k < isSize; k++) {
                                String excInstId = (String) excludeInstanceList.get(k);
                                if (excInstId != null && isPatternMatch(instId, excInstId)) {
                                    isExclInstId = true;
                                    break;
                                }
                            }
                        }
                        if (isExclInstId) {
                            continue;
                        }
                        //end excludeInstances                         
                        String instName = "-";
                        Hashtable hTagKeyPair = cloudInst.getTagKeyPairValue();
                        
                        // The Name tag supplies the display name. Without it the name stays "-",
                        // which later leads to a "region:id" key.
                        if (hTagKeyPair != null && hTagKeyPair.containsKey("Name")) {
                            instName = (String) hTagKeyPair.get("Name");
                        }
                        // Maps the state text to a code: running 1, pending 2, terminated 3,
                        // shutting-down 4, stopping 5, stopped 0. Any other text, or a null state,
                        // keeps -5.0.
                        double d = -5.0;
                        if (inststate != null) {
                            if (inststate.equalsIgnoreCase("running")) {
                                d = 1;
                            } else if (inststate.equalsIgnoreCase("pending")) {
                                d = 2;
                            } else if (inststate.equalsIgnoreCase("terminated")) {
                                d = 3;
                            } else if (inststate.equalsIgnoreCase("shutting-down")) {
                                d = 4;
                            } else if (inststate.equalsIgnoreCase("stopping")) {
                                d = 5;
                            } else if (inststate.equalsIgnoreCase("stopped")) {
                                d = 0;
                            }
                        }
                        ArrayList eBSVolumeIds = cloudInst.getEBSVolumeForEC2();
                        double eBSCountVal = eBSVolumeIds.size();
                        String instanceKey = null;
                        // Same key rule as computeMeasures, so dd_volumeList keys match the keys
                        // of the emitted rows.
                        if(instName != null && !instName.equalsIgnoreCase("-") && instName.length() >0){
                            instanceKey = reg+ ":" + instName+ ":" +instId;
                        } else {
                            instanceKey = reg+ ":" +instId;
                        }
                        if(eBSVolumeIds != null && eBSVolumeIds.size() > 0){
                           dd_volumeList.put(instanceKey, eBSVolumeIds);   
                        }                      
                        java.util.Date insLaunchTime = cloudInst.getLaunchTime();
                        //convertLocalTimestamp
                        double dd_threstHoldVal = -5.0;
                        // Running minutes are computed only for running instances with a known
                        // launch time. All other instances keep -5.0.
                        if(insLaunchTime != null && inststate.equalsIgnoreCase("running")){
                            long instlaunchTimeL = convertLocalTimestamp(insLaunchTime.getTime()).getTime(); 
                            long currTimeL = convertLocalTimestamp(System.currentTimeMillis()).getTime(); 
                            double minDiff = -5.0;
                            if(instlaunchTimeL >=0 && currTimeL > instlaunchTimeL){
                                // The millisecond difference is divided as a long, dropping the
                                // leftover milliseconds, and then divided by 60 as a double.
                                // Example: 150,500 ms gives 150 s and then 2.5 minutes.
                                minDiff = (currTimeL - instlaunchTimeL)/1000;
                                if(minDiff > 0){
                                    minDiff = minDiff/60;
                                    dd_threstHoldVal = minDiff;           
                                }
                            }
                        }
                        
                        cloudInst.getSecurityGroup();
                        String availabilityZone = cloudInst.getAvailabilityZone();
                        String instanceType = cloudInst.getInstanceType();
                        // Each kept instance counts once toward its type and once toward its
                        // region, and counts as running only when its code is 1.
                        countInstances(instanceType, ht_instType, d);
                        countInstances(reg, ht_instReg, d);
                        // The entry order here is the order computeMeasures reads by index: 0
                        // state, 1 volume count, 2 minutes, 3 name, 4 type, 5 zone.
                        ArrayList instnceInfoList = new ArrayList();
                        instnceInfoList.add(new Double(d));
                        instnceInfoList.add(new Double(eBSCountVal)); 
                        instnceInfoList.add(new Double(dd_threstHoldVal)); 
                        instnceInfoList.add(instName); 
                        instnceInfoList.add(instanceType); 
                        instnceInfoList.add(availabilityZone); 
                        // A duplicate id in the same region replaces the earlier entry in this
                        // table, but both copies were already counted in the type and region maps.
                        instanceIdStatehash.put(instId, instnceInfoList);
                        
                    }
                }

                // A region is stored even when its table is empty, so its region key exists with
                // no instances.
                instanceIdNState.put(reg, instanceIdStatehash);
            }
        } catch (Exception e) {
            System.out.println(reportingName + " [AWSAmazonEC2Test] exception occured in getInstanceIdAndState method");                        
            e.printStackTrace();
        }

        return instanceIdNState;
    }
    /**
     * Keeps [total, running] per key, where d == 1 means running. Example: three instances of one
     * type with two running give [3.0, 2.0]. A null key is never looked up, so it always creates a
     * fresh list.
     */
    private void countInstances(String key,Hashtable hashTable,double d) {
    if (key != null && hashTable != null && hashTable.containsKey(key)) {
        ArrayList instanceCounts = (ArrayList) hashTable.get(key);
        double numInst = (Double) instanceCounts.get(0);
        double runInst = (Double) instanceCounts.get(1);
        
        // Only code 1 (running) adds to the running count. The total grows for every state.
        if (d == 1) {
            runInst = runInst+1;
        }
        instanceCounts.set(0, new Double(numInst+1));
        instanceCounts.set(1, new Double(runInst));
        hashTable.put(key, instanceCounts);                
    } else {
        // The first instance of a key starts at [1.0, 1.0] when running, otherwise at [1.0, 0.0].
        ArrayList instanceCounts = new ArrayList();
        instanceCounts.add(new Double(1));
        if (d == 1) {
        instanceCounts.add(new Double(1));
        } else {
        instanceCounts.add(new Double(0));            
        }
        hashTable.put(key, instanceCounts);
    }
}
    /**
     * Builds the test from the command-line arguments and runs one collection pass with an empty
     * parent table.
     */
    public static void main(String args[]) {

        new AWSAmazonEC2Test(args).computeMeasures(new Hashtable());

    }
}
