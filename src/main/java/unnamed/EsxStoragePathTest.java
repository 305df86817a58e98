/*
 * Turns per-path storage performance counters into one measure row per storage path.
 * computeMeasures first walks the counters under host → storagePath. It splits each counter name
 * at its last "#" into a counter text and a path key. The converted value goes into a fixed slot
 * of that path's list in htStorageData, and a list seen for the first time is filled with -5. A
 * second pass joins each path with getHostMultiPathDetails to add the path state and, when
 * measureCount allows, summed latency and throughput. Each row is reported under the path's
 * RuntimeName, and paths without details or with an empty LunName are skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxStoragePathTest  extends VmEsx3iBase
{
    /**
     * measureCount is not declared in this class and comes from a superclass. Its value decides
     * whether each per-path list is built with 7 or 14 entries and whether slots 7 to 9 are filled
     * in the reporting pass.
     */
    public EsxStoragePathTest(String args[])
    {
        super(args);
        isNewDynamicInfoTest = true;
        ht_removeStoragePath.put(reportingName,new Boolean(true));
        setMeasureCount(measureCount);   
    }

    /**
     * The tab argument is not read. Each path row holds these slots: 0 write requests/s, 1 read
     * requests/s, 2 write latency, 3 read latency, 4 read rate, 5 write rate, 6 commands issued/s.
     * When measureCount > 10 it also holds 7 state, 8 total latency, 9 total throughput, 10 bus
     * resets, 11 command aborts, 12 throughput contention and 13 throughput usage. -5 marks a
     * value that is missing or was negative.
     */
    public void computeMeasures(Hashtable tab)
    {
        // These locals only carry the counter value being handled. Each branch copies its value
        // straight into the path's list, so after the loop they hold whatever was seen last and
        // are never reported themselves.
        double vm_storagePath_AverageWriteIOPS_Per_Second           = -5;
        double vm_storagePath_AverageReadIOPS_Per_Second            = -5;
        double vm_storagePath_WriteLatency_Seconds                  = -5;
        double vm_storagePath_ReadLatency_Seconds                   = -5;
        double vm_storagePath_ReadThroughPutRate_KB_Second          = -5;
        double vm_storagePath_WriteThroughPutRate_KB_Second         = -5;
        double vm_storagePath_AverageCommandsIssued_Per_Second      = -5;
        double vm_storagePath_Total_Latency_Seconds                 = -5;
        double vm_storagePath_Total_ThroughputRate_KB_Seconds       = -5;
        double vm_storagePath_BusResets_Count_Per_Second            = -5;
        double vm_storagePath_CommandsAborted_Count_Per_Second      = -5;
        double vm_storagePath_ThroughputContention_Seconds          = -5;
        double vm_storagePath_ThroughputUsage_KB_Seconds            = -5;

        // When getData returns false, nothing below runs and nothing is reported.
        boolean dataFlag = getData();
        int maXcommandsCount = 1024;
        
        // Keyed by the path key cut from the counter name. Each value is that path's list of 7 or
        // 14 Doubles, built up one counter at a time.
        Hashtable htStorageData = new Hashtable();

        // One Double(-5) object fills every unset slot of every list. Slots are only replaced
        // through set, so this shared object is never altered.
        Double notApplicable = new Double(-5);

        if(dataFlag)
        {

            Hashtable ht = getPerformanceData();
            // Fetched before the counter walk but used only in the reporting pass. A path key that
            // is missing here, or that maps to an empty table, produces no row.
            Hashtable ht_getHostMultiPathDetails_multiMap = getHostMultiPathDetails();
            
            // Nested lookup: performance data → "host" → "storagePath" → counter name → Double. If
            // any level is missing or empty, htStorageData stays empty and nothing is reported.
            if (ht != null && ht.containsKey("host"))
            {
                Hashtable hthost = (Hashtable) ht.get("host");
                
                if (hthost != null && hthost.size() > 0 && hthost.containsKey("storagePath"))
                {
                    Hashtable htstoragePath = (Hashtable) hthost.get("storagePath");
                    
                    if (htstoragePath != null && htstoragePath.size() > 0)
                    {

                        Enumeration enumEm = htstoragePath.keys();
                        while (enumEm.hasMoreElements())
                        {
                            String measureName = (String) enumEm.nextElement();

                            String instance = "";
                            
                            // Every value must be a Double; it is unboxed here with no null check.
                            double dt = ((Double) htstoragePath.get(measureName)).doubleValue();
                            
                            // Any negative reading becomes -5, the same marker as an unset slot,
                            // so the later dt >= 0 tests leave it unconverted.
                            if (dt < 0)
                                dt = -5.0;

                            // The path key is the text after the last "#". With no "#",
                            // lastIndexOf gives -1 and the whole counter name becomes the key.
                            // With "#" as the last character, the key stays empty. Example: "Read
                            // latency#path1" gives the key "path1".
                            int index = measureName.lastIndexOf("#");
                            
                            int mnl = measureName.length();

                            if((index + 1) < mnl){
                                instance = measureName.substring(index + 1, mnl);
                            }
                        
                            // Lowercasing happens after the key is cut, so the key keeps its case
                            // while the counter match ignores case.
                            measureName = measureName.toLowerCase();
                            
                            // Every counter of one path shares this key, which is how the separate
                            // readings for that path merge into one list.
                            String storageRunTime_key = instance;

                            // The tests run in this order and each ends with continue, so a name
                            // matching several phrases is stored only in the first matching slot.
                            if(measureName.indexOf("average write requests per second") >= 0){
                                vm_storagePath_AverageWriteIOPS_Per_Second = dt;

                                // For an existing list only this slot is overwritten. A new list
                                // is built in full with -5 everywhere except this slot, so slot
                                // positions stay fixed whichever counter of a path arrives first.
                                if(htStorageData.containsKey(storageRunTime_key))
                                {

                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    // Lists built in this method always have at least 7 entries,
                                    // so for them this set always happens.
                                    if(al != null && al.size() >= 7)
                                    {
                                        al.set(0, new Double(vm_storagePath_AverageWriteIOPS_Per_Second));
                                    }

                                    // The list was changed in place, so putting it back under the
                                    // same key leaves the table as it already was.
                                    htStorageData.put(storageRunTime_key, al);

                                }
                                else
                                {

                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(new Double(vm_storagePath_AverageWriteIOPS_Per_Second));
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    // Seven more -5 entries reserve slots 7 to 13 for the state,
                                    // the two totals and the four extra counters.
                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }
                                
                                continue;
                            }

                            // Slot 1, with the same create-or-update pattern and no unit
                            // conversion.
                            if(measureName.indexOf("average read requests per second") >= 0){
                                vm_storagePath_AverageReadIOPS_Per_Second = dt;

                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() >= 7)
                                    {
                                        al.set(1, new Double(vm_storagePath_AverageReadIOPS_Per_Second));
                                    }

                                    htStorageData.put(storageRunTime_key, al);

                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(new Double(vm_storagePath_AverageReadIOPS_Per_Second));
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);

                                }

                                continue;
                            }

                            // Latency is divided by 1000 to give seconds, so 40 becomes 0.04. The
                            // -5 marker skips the division and stays -5.
                            if(measureName.indexOf("write latency") >= 0){
                                // Convert Write Latency to Seconds

                                if (dt >= 0)
                                    dt = dt/1000;

                                vm_storagePath_WriteLatency_Seconds = dt;


                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() >= 7)
                                    {
                                        al.set(2, new Double(vm_storagePath_WriteLatency_Seconds));
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(new Double(vm_storagePath_WriteLatency_Seconds));
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }
                                continue;
                            }

                            // Slot 3. A name containing "write latency" never reaches here because
                            // the branch above catches it first.
                            if(measureName.indexOf("read latency") >= 0){
                                //Convert read Latency to Seconds
                                if (dt >= 0)
                                    dt = dt/1000;

                                vm_storagePath_ReadLatency_Seconds = dt;


                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() >= 7)
                                    {
                                        al.set(3, new Double(vm_storagePath_ReadLatency_Seconds));
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(new Double(vm_storagePath_ReadLatency_Seconds));
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }
                                continue;
                            }

                            // Rates are divided by 1024, so 2048 becomes 2.0. The -5 marker is not
                            // divided.
                            if(measureName.indexOf("read rate") >= 0){

                                //Convert KB/s to MB/s
                                if (dt >= 0)
                                    dt= dt/1024;

                                vm_storagePath_ReadThroughPutRate_KB_Second = dt;

                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() >= 7)
                                    {
                                        al.set(4, new Double(vm_storagePath_ReadThroughPutRate_KB_Second));
                                    }

                                    htStorageData.put(storageRunTime_key, al);                                
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(new Double(vm_storagePath_ReadThroughPutRate_KB_Second));
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);

                                }

                                continue;
                            }

                            // Slot 5, with the same division by 1024 as the read rate.
                            if(measureName.indexOf("write rate") >= 0){

                                //Convert KB/s to MB/s
                                if (dt >= 0)
                                    dt= dt/1024;

                                vm_storagePath_WriteThroughPutRate_KB_Second = dt;

                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() >= 7)
                                    {
                                        al.set(5, new Double(vm_storagePath_WriteThroughPutRate_KB_Second));
                                    }

                                    htStorageData.put(storageRunTime_key, al);                                
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(new Double(vm_storagePath_WriteThroughPutRate_KB_Second));
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }

                                continue;
                            }

                            // Slot 6, stored as read with no conversion.
                            if(measureName.indexOf("average commands issued per second") >= 0){
                                vm_storagePath_AverageCommandsIssued_Per_Second = dt;

                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() >= 7)
                                    {
                                        al.set(6, new Double(vm_storagePath_AverageCommandsIssued_Per_Second));
                                    }

                                    htStorageData.put(storageRunTime_key, al);                                
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(new Double(vm_storagePath_AverageCommandsIssued_Per_Second));

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }
                                continue;
                            }

                            // These four counters use slots 10 to 13, which exist only in 14-entry
                            // lists.
                            if(measureName.indexOf("storage path bus resets") >= 0){
                                vm_storagePath_BusResets_Count_Per_Second = dt;

                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() > 10)
                                    {
                                        // Slots 10–13 exist only when the list was built with
                                        // measureCount > 10. For a 7-entry list the reading
                                        // is not stored.
                                        al.set(10, new Double(vm_storagePath_BusResets_Count_Per_Second));
                                    }

                                    htStorageData.put(storageRunTime_key, al);                                
                                }
                                else
                                {
                                    // A new list gets this reading in slot 10 only when
                                    // measureCount > 10. Otherwise the 7-entry list is stored
                                    // without it, and later counters of the same kind are also
                                    // dropped by the size check above.
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(new Double(vm_storagePath_BusResets_Count_Per_Second));
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }

                                continue;
                            }

                            // Slot 11, under the same size rule as bus resets.
                            if(measureName.indexOf("storage path command aborts") >= 0){
                                vm_storagePath_CommandsAborted_Count_Per_Second = dt;

                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() > 11)
                                    {
                                        al.set(11, new Double(vm_storagePath_CommandsAborted_Count_Per_Second));
                                    }

                                    htStorageData.put(storageRunTime_key, al);                                
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(new Double(vm_storagePath_CommandsAborted_Count_Per_Second));
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);
                                }

                                continue;
                            }

                            if(measureName.indexOf("storage path throughput contention") >= 0){
                                // Dividing by 1000 gives seconds, so 40 becomes 0.04. A negative
                                // reading sets the value to -5, not -5/1000.
                                if (dt >= 0)
                                    vm_storagePath_ThroughputContention_Seconds = dt/1000;
                                else
                                    vm_storagePath_ThroughputContention_Seconds = -5;

                                // Slot 12 exists only in a 14-entry list; a shorter list is stored
                                // back without the contention value.
                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() > 12)
                                    {
                                        al.set(12, new Double(vm_storagePath_ThroughputContention_Seconds));
                                    }

                                    htStorageData.put(storageRunTime_key, al);                                
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(new Double(vm_storagePath_ThroughputContention_Seconds));
                                        al.add(notApplicable);
                                    }

                                    htStorageData.put(storageRunTime_key, al);

                                }
                                continue;
                            }

                            // Slot 13, stored with no conversion. A counter name that matches none
                            // of the phrases leaves htStorageData unchanged.
                            if(measureName.indexOf("storage path throughput usage") >= 0){
                                vm_storagePath_ThroughputUsage_KB_Seconds = dt;

                                if(htStorageData.containsKey(storageRunTime_key))
                                {
                                    ArrayList al = (ArrayList) htStorageData.get(storageRunTime_key);

                                    if(al != null && al.size() > 13)
                                    {
                                        al.set(13, new Double(vm_storagePath_ThroughputUsage_KB_Seconds));
                                    }

                                    htStorageData.put(storageRunTime_key, al);                                
                                }
                                else
                                {
                                    ArrayList al = new ArrayList(measureCount);

                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);
                                    al.add(notApplicable);

                                    if(measureCount > 10){
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(notApplicable);
                                        al.add(new Double(vm_storagePath_ThroughputUsage_KB_Seconds));
                                    }

                                    htStorageData.put(storageRunTime_key, al);

                                }
                            }

                        } // while loop completion

                    }
                }
            }

            /* Iterate through htStorageData and report each storage path */

            if(htStorageData != null && htStorageData.size() > 0)
            {
                // Second pass: each path key that collected at least one counter yields at most
                // one reported row.
                Enumeration storage_enum = htStorageData.keys();

                while(storage_enum.hasMoreElements())
                {
                    String key = (String) storage_enum.nextElement();

                    ArrayList al = (ArrayList) htStorageData.get(key);

                    // Path state, runtime name and LUN name come from the multipath details
                    if(ht_getHostMultiPathDetails_multiMap != null && ht_getHostMultiPathDetails_multiMap.containsKey(key)){

                        // detailsHT supplies the state (a Double under "State") and the
                        // "RuntimeName" and "LunName" strings for this path key.
                        Hashtable detailsHT = (Hashtable) ht_getHostMultiPathDetails_multiMap.get(key);

                        if(detailsHT != null && detailsHT.size() > 0){

                            Double vm_storagePath_State_Degraded_0_Active_1 = (Double) detailsHT.get("State");

                            // The row is reported under RuntimeName, not under the path key that
                            // was used to group the counters.
                            String storageRunTime = (String) detailsHT.get("RuntimeName");
                            String lunName = (String) detailsHT.get("LunName");

                            // A null or empty LunName skips the path. The continue moves on to the
                            // next key of the outer while loop.
                            if((lunName == null) || (lunName != null && lunName.length() == 0)){
                                System.out.println(reportingName + " [EsxStoragePathTest] not going to report " + storageRunTime);
                                continue;
                            }

                            if(al != null){

                                // A 7-entry list always gets the state appended as slot 7,
                                // whatever measureCount is. A 14-entry list already reserves slot
                                // 7, which is overwritten when measureCount >= 8.
                                if(al.size() == 7){
                                    al.add(vm_storagePath_State_Degraded_0_Active_1);
                                }
                                else if(al.size() >= 7 && measureCount >= 8){
                                    al.set(7, vm_storagePath_State_Degraded_0_Active_1);
                                }

                                // The totals need slots 8 and 9, so they are worked out only when
                                // measureCount >= 10.
                                if(measureCount >= 10){

                                    double vm_storagePath_Latency_Seconds               = -5;

                                    // al.get(2) holds write latency and al.get(3) holds read
                                    // latency. Because the two are added, their order does not
                                    // change the total.
                                    double vm_storagePath_ReadLatency_Seconds_indx_3    = ((Double) al.get(2)).doubleValue();
                                    double vm_storagePath_WriteLatency_Seconds_indx_4   = ((Double) al.get(3)).doubleValue();

                                    double vm_storagePath_Throughput_KB_Seconds         = -5;

                                    double vm_storagePath_ReadThroughput_KB_Seconds     = ((Double) al.get(4)).doubleValue();
                                    double vm_storagePath_WriteThroughput_KB_Seconds    = ((Double) al.get(5)).doubleValue();

                                    // The total stays -5 unless both parts are non-negative. 0.004
                                    // + 0.002 gives 0.006, but -5 with 0.004 stays -5, so one
                                    // missing reading never yields a partial total.
                                    if(vm_storagePath_ReadLatency_Seconds_indx_3 >= 0 && vm_storagePath_WriteLatency_Seconds_indx_4 >= 0)
                                        vm_storagePath_Latency_Seconds = vm_storagePath_ReadLatency_Seconds_indx_3 + vm_storagePath_WriteLatency_Seconds_indx_4;

                                    // Throughput follows the same rule, e.g. 2.0 read plus 1.5
                                    // write gives 3.5.
                                    if(vm_storagePath_ReadThroughput_KB_Seconds >= 0 && vm_storagePath_WriteThroughput_KB_Seconds >= 0)
                                        vm_storagePath_Throughput_KB_Seconds = vm_storagePath_ReadThroughput_KB_Seconds + vm_storagePath_WriteThroughput_KB_Seconds;


                                    // An 8-entry list (7 slots plus the state) grows to 10
                                    // entries. A 14-entry list keeps its length and has slots 8
                                    // and 9 overwritten.
                                    if(al.size() == 8){
                                        al.add(new Double(vm_storagePath_Latency_Seconds));
                                        al.add(new Double(vm_storagePath_Throughput_KB_Seconds));
                                    }
                                    else if(al.size() >= 10){
                                        al.set(8, new Double(vm_storagePath_Latency_Seconds));
                                        al.set(9, new Double(vm_storagePath_Throughput_KB_Seconds));
                                    }

                                }

                                // Depending on measureCount, the row passed here has 8, 10 or 14
                                // entries.
                                addNewMeasure(storageRunTime, al);
                            }

                        }

                    }

                }

            }

        }

    }


    /**
     * Runs one collection for the given arguments. The empty table passed in is not read by
     * computeMeasures.
     */
    public static void main(String args[])
    {
        EsxStoragePathTest test_obj = new EsxStoragePathTest(args);
        test_obj.computeMeasures(new Hashtable());
    }

}
