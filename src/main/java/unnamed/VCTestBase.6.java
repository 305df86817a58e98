package unnamed;

import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.PerfCounterInfo;
import com.vmware.vim25.PerfEntityMetricCSV;
import com.vmware.vim25.PerfMetricId;
import com.vmware.vim25.PerfMetricSeriesCSV;
import com.vmware.vim25.PerfQuerySpec;
import com.vmware.vim25.PerfSummaryType;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class VCTestBase extends GenericTest {
    public long lastRunTime = System.currentTimeMillis();
    private boolean isDebugEnabled = false;
    private float vcVersion = -5.0F;
    VCHelper vcHelper = null;
    protected Hashtable htClusterMeasures = new Hashtable();
    private static Hashtable htVCPerfCounterInfoHash = new Hashtable();
    private static Hashtable htVCPerfCountersGroupHash = new Hashtable();
    private static Hashtable htVCClustQuerySpecUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCClustRPsQuerySpecHashUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCDatastoreQuerySpecHashUpdatedTimeHash = new Hashtable();
    private static Hashtable htVCClusterRefsHash = new Hashtable();
    int measureTime = 300;

      public void toMonitorClusterPerformance(ManagedObjectReference vCenterRootRef, Hashtable oldClusterObj, Hashtable oldDatastoreObj)
    {
        try
        {
            // lastRunTime is refreshed before each stage and loop pass, so its value always
            // reflects the most recent step reached.
            lastRunTime = System.currentTimeMillis();
            Hashtable htClusterData = getClusterDetails(oldClusterObj, oldDatastoreObj);
            long currentTime = System.currentTimeMillis();
            if(isDebugEnabled)
            {
                System.out.println(reportingName + " [VCTestBase] getClusterDetails takes " + (currentTime - lastRunTime));
                System.out.println(reportingName + " [VCTestBase] htClusterData =" + htClusterData);
            }
            Hashtable clusterRefs = new Hashtable();
            Hashtable clusterHostRefs = new Hashtable();
            Hashtable clusterData = new Hashtable();
            if(htClusterData != null && htClusterData.size() > 0)
            {
                if(htClusterData.containsKey("ClusterRefs"))
                    clusterRefs = (Hashtable)htClusterData.get("ClusterRefs");
                if(htClusterData.containsKey("ClusterHostRefs"))
                    clusterHostRefs = (Hashtable)htClusterData.get("ClusterHostRefs");
                if(htClusterData.containsKey("ClusterData"))
                    clusterData = (Hashtable)htClusterData.get("ClusterData");
            }
            Hashtable clusterPerfData = null;
            if(clusterRefs != null)
            {
                Hashtable clusterNameRefsHash = new Hashtable();
                Vector clusterRefsVec = new Vector();
                String clusterName;
                ManagedObjectReference clusterRef;
                // The update clause runs after the body, so each reference is added to
                // clusterRefsVec only after its reverse mapping, from reference to name, is
                // stored. getPerfStats uses that reverse map to put cluster names on its results.
                for(Enumeration measurement = clusterRefs.keys(); measurement.hasMoreElements(); clusterRefsVec.add(clusterRef))
                {
                    lastRunTime = System.currentTimeMillis();
                    clusterName = (String)measurement.nextElement();
                    clusterRef = (ManagedObjectReference)clusterRefs.get(clusterName);
                    clusterNameRefsHash.put(clusterRef, clusterName);
                }

                // Expiry is set only when a previous list exists for this reportingName and the
                // set of cluster references has changed, whether in size or membership. The first
                // run never counts as expired.
                boolean isTimeToExpire = false;
                Vector htOldClusterRefsVec = (Vector)htVCClusterRefsHash.get(reportingName);
                if(htOldClusterRefsVec != null && clusterRefsVec != null && (htOldClusterRefsVec.size() != clusterRefsVec.size() || !htOldClusterRefsVec.containsAll(clusterRefsVec) || !clusterRefsVec.containsAll(htOldClusterRefsVec)))
                    isTimeToExpire = true;
                // The reference list is remembered only when cluster reporting is on. If reporting
                // is off, a later comparison is made against an older list, or there is no list at
                // all.
                if(EgMainAgent.isReportClusterPerformance)
                {
                    PerfQuerySpec qSpecs[] = getPerfQuerySpec(vCenterRootRef, clusterRefsVec, "Cluster", isTimeToExpire);
                    System.out.println(reportingName + " [VCTestBase]   Cluster  starts getPerfStats at " + new Date());
                    clusterPerfData = getPerfStats(vCenterRootRef, qSpecs, clusterNameRefsHash, true, "Cluster");
                    System.out.println(reportingName + " [VCTestBase]  Cluster  end getPerfStats at " + new Date());
                    if(isDebugEnabled)
                        System.out.println(reportingName + " [VCTestBase]  Cluster performance data =" + clusterPerfData);
                    htVCClusterRefsHash.put(reportingName, clusterRefsVec);
                }
            }
            if(clusterPerfData != null)
            {
                for(Enumeration clusterPerfDataEnums = clusterPerfData.keys(); clusterPerfDataEnums.hasMoreElements();)
                {
                    lastRunTime = System.currentTimeMillis();
                    String clusterName = (String)clusterPerfDataEnums.nextElement();
                    double CPUMhz = -5D;
                    double memUsage = -5D;
                    double MemoryConsumed = -5D;
                    Hashtable clusterPerf = (Hashtable)clusterPerfData.get(clusterName);
                    if(clusterPerf != null && clusterPerf.size() > 0)
                    {
                        for(Enumeration myEnum = clusterPerf.keys(); myEnum.hasMoreElements();)
                        {
                            lastRunTime = System.currentTimeMillis();
                            String counterName = (String)myEnum.nextElement();
                            double value = ((Double)clusterPerf.get(counterName)).doubleValue();
                            // Any negative reading is folded into the -5 sentinel, which is also
                            // the value used for a counter that was not returned.
                            if(value < 0.0D)
                                value = -5D;
                            counterName = counterName.toLowerCase();
                            // Order matters here. "usage" is a substring of "usage in mhz", so the
                            // CPU test must come first, and each continue stops a value from
                            // falling into a later branch.
                            if(counterName.indexOf("cpu usage in mhz") >= 0 || counterName.indexOf("usage in mhz") >= 0)
                            {
                                CPUMhz = value;
                                continue;
                            }
                            if(counterName.indexOf("memory usage") >= 0 || counterName.indexOf("usage") >= 0)
                            {
                                // Example: a raw value of 4523 is stored as 45.23. The sentinel
                                // passes through unscaled.
                                if(value >= 0.0D)
                                    memUsage = value / 100D;
                                else
                                    memUsage = value;
                                continue;
                            }
                            if(counterName.indexOf("memory consumed") >= 0 || counterName.indexOf("consumed") >= 0)
                                if(value >= 0.0D)
                                    MemoryConsumed = value / 1024D;
                                else
                                    MemoryConsumed = value;
                        }

                    }
                    // Only clusters already present in clusterData get the three values. A cluster
                    // that appears only in the performance results is dropped.
                    if(clusterData != null && clusterData.containsKey(clusterName))
                    {
                        Hashtable oldObjectProps = (Hashtable)clusterData.get(clusterName);
                        oldObjectProps.put("ActualClusterCpuUsage", new Double(CPUMhz));
                        oldObjectProps.put("ClusterMemoryUsage", new Double(memUsage));
                        oldObjectProps.put("ClusterMemoryConsumed", new Double(MemoryConsumed));
                        clusterData.put(clusterName, oldObjectProps);
                    }
                }

            }
            // This replaces the whole measure table and does not merge into it. If an exception is
            // thrown earlier, the previous table is kept.
            htClusterMeasures = clusterData;
            lastRunTime = System.currentTimeMillis();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * For each requested stat, every counter key equal to it, ignoring case, adds one metric id.
     * Instance "*" asks for all instances. When the counter map is null or empty, one warning is
     * printed per stat and an empty list is returned.
     */
    public List getRequiredPerfMetricIdDetails(String requireStats[], Hashtable vmPerfCounters)
    {
        List counterIdList = new ArrayList();
        Vector measureName = new Vector();
        for(int index = 0; index < requireStats.length; index++)
        {
            if(vmPerfCounters != null && vmPerfCounters.size() > 0)
            {
                Iterator it = vmPerfCounters.keySet().iterator();
                do
                {
                    if(!it.hasNext())
                        break;
                    String nameKey = (String)it.next();
                    if(nameKey.equalsIgnoreCase(requireStats[index]))
                    {
                        PerfCounterInfo perfCounterInfo = (PerfCounterInfo)vmPerfCounters.get(nameKey);
                        if(perfCounterInfo != null)
                        {
                            int key = perfCounterInfo.getKey();
                            PerfMetricId counter = new PerfMetricId();
                            counter.setCounterId(key);
                            counter.setInstance("*");
                            counterIdList.add(counter);
                        }
                    }
                } while(true);
            } else
            {
                System.out.println("Warning: Skipping unknown stat " + requireStats[index]);
            }
        }

        return counterIdList;
    }

    /**
     * Returns one spec per entity, all with the same counter list, or null on empty input or any
     * exception. This method sets measureTime as a side effect, and getPerfStats reads it, so this
     * call must come first for each entity type.
     */
    public PerfQuerySpec[] getPerfQuerySpec(ManagedObjectReference vCenterRootRef, Vector vEntityRefs, String entityName, boolean isTimeToExpire)
    {
        PerfQuerySpec qSpecs[] = (PerfQuerySpec[])null;
        if(vEntityRefs == null || vEntityRefs.size() == 0)
            return (PerfQuerySpec[])null;
        PerfQuerySpec qSpec = (PerfQuerySpec)null;
        try
        {
            lastRunTime = System.currentTimeMillis();
            Hashtable vmPerfCounters = (Hashtable)htVCPerfCountersGroupHash.get(reportingName);
            // This stays null unless the matching timestamp table has an entry for reportingName.
            // In that case, getRequiredPerfMetricIdDetails throws on the null array, the exception
            // is caught below, and null is returned.
            String requireBasicStats[] = (String[])null;
            if(entityName.equalsIgnoreCase("Cluster"))
            {
                if(htVCClustQuerySpecUpdatedTimeHash.containsKey(reportingName))
                {
                    Long expiredTime = (Long)htVCClustQuerySpecUpdatedTimeHash.get(reportingName);
                    // 300 selects the 5-minute interval id. The time-window logic in getPerfStats
                    // only applies to that value.
                    measureTime = 300;
                    requireBasicStats = (new String[] {
                        "cpu.usagemhz.AVERAGE", "mem.usage.AVERAGE", "mem.consumed.AVERAGE"
                    });
                }
            } else
            if(entityName.equalsIgnoreCase("ClusterRP"))
            {
                if(htVCClustRPsQuerySpecHashUpdatedTimeHash.containsKey(reportingName))
                {
                    Long expiredTime = (Long)htVCClustRPsQuerySpecHashUpdatedTimeHash.get(reportingName);
                    measureTime = 300;
                    requireBasicStats = (new String[] {
                        "cpu.usagemhz.AVERAGE", "mem.overhead.AVERAGE", "mem.vmmemctl.AVERAGE", "mem.consumed.AVERAGE"
                    });
                    // With the initial vcVersion of -5, this check fails and the shorter list
                    // above is used.
                    if(vcVersion >= 5.1F)
                        requireBasicStats = (new String[] {
                            "cpu.corecount.provisioned.average", "cpu.corecount.contention.average", "cpu.capacity.usage.average", "cpu.capacity.entitlement.average", "cpu.capacity.demand.average", "cpu.capacity.contention.average", "cpu.usagemhz.average", "mem.active.average", "mem.zero.average", 
                            "mem.overhead.average", "mem.vmmemctl.average", "mem.shared.average", "mem.granted.average", "mem.consumed.average"
                        });
                }
            } else
            if(entityName.equalsIgnoreCase("Datastore"))
            {
                if(htVCDatastoreQuerySpecHashUpdatedTimeHash.containsKey(reportingName))
                {
                    Long expiredTime = (Long)htVCDatastoreQuerySpecHashUpdatedTimeHash.get(reportingName);
                    // 20 selects the real-time interval, which getPerfStats limits to a single
                    // sample.
                    measureTime = 20;
                    requireBasicStats = (new String[] {
                        "datastore.read.AVERAGE", "datastore.write.AVERAGE", "datastore.numberReadAveraged.AVERAGE", "datastore.numberWriteAveraged.AVERAGE", "datastore.totalReadLatency.AVERAGE", "datastore.totalWriteLatency.AVERAGE", "datastore.sizeNormalizedDatastoreLatency.AVERAGE", "datastore.datastoreIops.AVERAGE"
                    });
                    if(vcVersion >= 5.0F)
                        requireBasicStats = (new String[] {
                            "datastore.read.AVERAGE", "datastore.write.AVERAGE", "datastore.numberReadAveraged.AVERAGE", "datastore.numberWriteAveraged.AVERAGE", "datastore.totalReadLatency.AVERAGE", "datastore.totalWriteLatency.AVERAGE", "datastore.sizeNormalizedDatastoreLatency.AVERAGE", "datastore.datastoreIops.AVERAGE", "datastore.siocActiveTimePercentage.AVERAGE"
                        });
                }
            }
            int qSpecsSize = vEntityRefs.size();
            qSpecs = new PerfQuerySpec[qSpecsSize];
            List counterIdList = new ArrayList();
            counterIdList = getRequiredPerfMetricIdDetails(requireBasicStats, vmPerfCounters);
            for(int count = 0; count < qSpecsSize; count++)
            {
                lastRunTime = System.currentTimeMillis();
                ManagedObjectReference objectRef = (ManagedObjectReference)vEntityRefs.get(count);
                qSpecs[count] = new PerfQuerySpec();
                qSpecs[count].setEntity(objectRef);
                // When no counter matched, the spec has no metric ids.
                if(counterIdList != null && counterIdList.size() > 0)
                    qSpecs[count].getMetricId().addAll(counterIdList);
                qSpecs[count].setFormat("csv");
                qSpecs[count].setIntervalId(new Integer(measureTime));
            }

            return qSpecs;
        }
        catch(Exception ex)
        {
            System.out.println(reportingName + " Exception occured in [VCTestBase] while calling getPerfQuerySpec");
            ex.printStackTrace();
        }
        return (PerfQuerySpec[])null;
    }

    /**
     * The result is keyed by object name, with values that map name#unit#instance to a reading.
     * For DatastoreVM real-time data, it is instead keyed by instance, then object name, then
     * measure key. Null is returned on missing input, when no result is available after retries,
     * or on any exception.
     */
    public Hashtable getPerfStats(ManagedObjectReference vCenterRootRef, PerfQuerySpec qSpecs[], Hashtable vEntityRefs, boolean cleanLog, String entityName)
    {
        Hashtable outerAttrValues = new Hashtable();
        if(vCenterRootRef == null || qSpecs == null || qSpecs.length == 0)
            return (Hashtable)null;
        try
        {
            Hashtable perfCounters = VmConstants.getEsxPerformanceCounters();
            lastRunTime = System.currentTimeMillis();
            List samples;
            Hashtable allAttributeValue = new Hashtable();
            XMLGregorianCalendar endTime = (XMLGregorianCalendar)null;
            XMLGregorianCalendar startTime = (XMLGregorianCalendar)null;
            // If vcHelper is null or the time call fails, both times stay null and the specs go
            // out with no window.
            if(measureTime == 300)
            {
                if(vcHelper != null)
                    try
                    {
                        // End and start are fetched as two separate objects because add() changes
                        // the start in place. Sharing one object would move the end as well.
                        endTime = vcHelper.getCurrentVCTime(true);
                        startTime = vcHelper.getCurrentVCTime(true);
                    }
                    catch(Exception ex) { }
                if(startTime != null)
                {
                    // start 40 minutes before the end, across hour and day boundaries
                    startTime.add(DatatypeFactory.newInstance().newDuration(false, 0, 0, 0, 0, 40, 0));
                }
            }
            int qSpecsSize = qSpecs.length;
            System.out.println(reportingName + "  VCTestBase qSpecsSize =" + qSpecsSize);
            System.out.println(reportingName + "  VCTestBase startTime =" + startTime);
            System.out.println(reportingName + "  VCTestBase endTime =" + endTime);
            System.out.println(reportingName + "  VCTestBase entityName =" + entityName + "\tmeasureTime =" + measureTime);
            List vQSpecs = new ArrayList();
            for(int index = 0; index < qSpecsSize; index++)
                if(qSpecs[index] == null)
                {
                    System.out.println(reportingName + "  VCTestBase qSpecs is null");
                } else
                {
                    if(measureTime == 300 && startTime != null && endTime != null)
                    {
                        qSpecs[index].setStartTime(startTime);
                        qSpecs[index].setEndTime(endTime);
                    } else
                    if(measureTime == 20)
                        qSpecs[index].setMaxSample(new Integer(1));
                    // Null entries are skipped, so vQSpecs can be shorter than qSpecs.
                    vQSpecs.add(qSpecs[index]);
                }

            PerfEntityMetricCSV returnVal[] = (PerfEntityMetricCSV[])null;
            List perfEntiValue = (List)null;
            // Up to 5 attempts are made, 100 ms apart. Each one stops as soon as a non-empty
            // result arrives. queryPerf exceptions are swallowed, so a failed call simply counts
            // as an empty attempt.
            for(int retry = 0; retry < 5; retry++)
            {
                lastRunTime = System.currentTimeMillis();
                try
                {
                    if(vcHelper != null && vcHelper.getService() != null && vCenterRootRef != null)
                    {
                        lastRunTime = System.currentTimeMillis();
                        long queryperfStart = System.currentTimeMillis();
                        vcHelper.lock(reportingName + " : VCTestBase ");
                        try
                        {
                            perfEntiValue = vcHelper.getService().queryPerf(vCenterRootRef, vQSpecs);
                        }
                        catch(Exception ex) { }
                        // The unlock sits outside the inner try, so it runs even when queryPerf
                        // throws.
                        vcHelper.unlock(reportingName + " : VCTestBase ");
                        lastRunTime = System.currentTimeMillis();
                    }
                    if(perfEntiValue != null && perfEntiValue.size() != 0)
                        break;
                    try
                    {
                        Thread.currentThread();
                        Thread.sleep(100L);
                    }
                    catch(Exception err)
                    {
                        err.printStackTrace();
                    }
                }
                catch(Exception quryperferr)
                {
                    quryperferr.printStackTrace();
                }
            }

            // A non-null but empty list after all retries is not caught here. It falls through and
            // yields an empty table.
            if(perfEntiValue == null)
            {
                System.out.println(reportingName + "  VCTestBase queryPerf value is null");
                return (Hashtable)null;
            }
            Hashtable vmPerfCountersInfo = (Hashtable)htVCPerfCounterInfoHash.get(reportingName);
            for(int i = 0; i < perfEntiValue.size(); i++)
            {
                lastRunTime = System.currentTimeMillis();
                Hashtable outerAttrValue = new Hashtable();
                PerfEntityMetricCSV perfData = (PerfEntityMetricCSV)perfEntiValue.get(i);
                samples = perfData.getValue();
                // Entities with no series or no sample info are skipped and get no entry in the
                // result.
                if(samples.isEmpty())
                {
                    System.out.println(reportingName + " [VCTestBase] No stats retrieved. ");
                    continue;
                }
                if (perfData.getSampleInfoCSV() == null) {
                    System.out.println(reportingName + "  VCTestBase No Samples available. Continuing.");
                    continue;
                }
                ManagedObjectReference entityRef = perfData.getEntity();
                String objectName = "";
                Enumeration vEntityRefsEnums;
                if(vEntityRefs != null)
                {
                    for(vEntityRefsEnums = vEntityRefs.keys(); vEntityRefsEnums.hasMoreElements();)
                    {
                        ManagedObjectReference objRef = (ManagedObjectReference)vEntityRefsEnums.nextElement();
                        // Entities are matched on the reference value, ignoring case. The first
                        // match wins.
                        if(objRef != null && objRef.getValue().equalsIgnoreCase(entityRef.getValue()))
                        {
                            objectName = (String)vEntityRefs.get(objRef);
                            break;
                        }
                    }

                }
                // When no name was found in the map, the name is read from the server. This also
                // happens when vEntityRefs is null.
                if(objectName == null || objectName.length() == 0)
                    objectName = (String)vcHelper.getDynamicProperty(entityRef, "name");
                if (isDebugEnabled)
                    System.out.println(reportingName + " VCTestBase  entity name =" + objectName);
                int vSamples = samples.size();
                for(int index = 0; index < vSamples; index++)
                {
                    lastRunTime = System.currentTimeMillis();
                    PerfMetricSeriesCSV perfStats = (PerfMetricSeriesCSV)samples.get(index);
                    String attributeValue = perfStats.getValue();
                    attributeValue = attributeValue.trim();
                    double attrValue = -5D;
                    if(attributeValue != null)
                    {
                        StringTokenizer sValue = new StringTokenizer(attributeValue, ",");
                        int sizeValue = sValue.countTokens();
                        // With cleanLog set, only the first 7 comma-separated samples are kept.
                        // Example: "1,2,3,4,5,6,7,8,9" becomes "1,2,3,4,5,6,7".
                        if(cleanLog && sizeValue > 7)
                        {
                            String temp = "";
                            for(int count = 0; count < 7; count++)
                                if(count == 6)
                                    temp = temp + sValue.nextToken();
                                else
                                    temp = temp + sValue.nextToken() + ",";

                            attributeValue = temp;
                        }
                        String maxValue = "";
                        // The last sample is used. Example: "10,20,-1,-1" strips both -1 entries
                        // and reads 20. "-1,-1" reduces to "-1" and is parsed as -1. A value with
                        // no comma, such as "5", goes to the else branch and is parsed whole.
                        // place > 0 also sends a string that starts with its only comma to the
                        // else branch.
                        int place = attributeValue.lastIndexOf(",");
                        if(place > 0 && attributeValue.length() >= place + 1)
                        {
                            // skip trailing "-1" samples to reach the last real value
                            maxValue = attributeValue.substring(place + 1, attributeValue.length()).trim();
                            for(; maxValue.equals("-1"); maxValue = attributeValue.substring(place + 1, attributeValue.length()).trim())
                            {
                                attributeValue = attributeValue.substring(0, attributeValue.lastIndexOf(","));
                                place = attributeValue.lastIndexOf(",");
                                if(place <= 0 || attributeValue.length() < place + 1)
                                {
                                    maxValue = attributeValue;
                                    break;
                                }
                            }

                            try
                            {
                                attrValue = Double.parseDouble(maxValue);
                            }
                            catch(Exception errnum)
                            {
                                // A sample that cannot be parsed becomes the -5 sentinel.
                                attrValue = -5D;
                            }
                        } else
                        {
                            try
                            {
                                attrValue = Double.parseDouble(attributeValue);
                            }
                            catch(Exception errnum)
                            {
                                attrValue = -5D;
                            }
                        }
                        int counterID = perfStats.getId().getCounterId();
                        Integer counterInteger = new Integer(counterID);
                        // Counters missing from the cached info table for this reportingName
                        // produce no measure at all, even though a value was parsed.
                        if(vmPerfCountersInfo != null && vmPerfCountersInfo.containsKey(counterInteger))
                        {
                            PerfCounterInfo info = (PerfCounterInfo)vmPerfCountersInfo.get(counterInteger);
                            String unitKey = info.getUnitInfo().getKey().trim();
                            String grpKey = info.getGroupInfo().getKey().trim();
                            String nameKey = info.getNameInfo().getKey().trim();
                            PerfSummaryType summaryType = info.getRollupType();
                            // The key is group, name and rollup type joined by dots. It is looked
                            // up in the ESX counter table to get a custom display name. When it is
                            // absent, the counter's own label is used, for any entity type.
                            String custMeasureSummaryTypeName = grpKey + "." + nameKey + "." + summaryType;
                            String custMeasureName = "";
                            if(perfCounters != null && perfCounters.containsKey(custMeasureSummaryTypeName))
                                custMeasureName = (String)perfCounters.get(custMeasureSummaryTypeName);
                            else
                            if(entityName.equals("Cluster"))
                                custMeasureName = info.getNameInfo().getLabel();
                            else
                                custMeasureName = info.getNameInfo().getLabel();
                            String instance = perfStats.getId().getInstance();
                            // The instance part is empty for the aggregate series and holds the
                            // instance id for per-instance series, so both can be stored side by
                            // side.
                            String measurekey = custMeasureName + "#" + unitKey + "#" + perfStats.getId().getInstance();
                            if(isDebugEnabled)
                                System.out.println(reportingName + "   VCTestBase\t:" + custMeasureSummaryTypeName + "\t:\t" + measurekey + "\t:\t" + attrValue);
                            outerAttrValue.put(measurekey, new Double(attrValue));
                            // For DatastoreVM real-time datastore counters, each value is also
                            // nested under instance and then VM name. Existing nested tables are
                            // reused, so several VMs and measures are collected under the same
                            // instance.
                            if(instance != null && instance.length() > 0 && entityName.equals("DatastoreVM") && measureTime == 20 && info.getGroupInfo().getKey().toString().equalsIgnoreCase("datastore"))
                            {
                                Hashtable dsVmHash = null;
                                Hashtable dsHash = null;
                                if(outerAttrValues != null && outerAttrValues.containsKey(instance))
                                    dsVmHash = (Hashtable)outerAttrValues.get(instance);
                                else
                                    dsVmHash = new Hashtable();
                                if(dsVmHash != null && dsVmHash.containsKey(objectName))
                                    dsHash = (Hashtable)dsVmHash.get(objectName);
                                else
                                    dsHash = new Hashtable();
                                if(dsHash != null)
                                    dsHash.put(measurekey, new Double(attrValue));
                                if(dsVmHash != null)
                                    dsVmHash.put(objectName, dsHash);
                                if(outerAttrValues != null)
                                    outerAttrValues.put(instance, dsVmHash);
                            }
                        }
                    }
                }

                // Entities are stored by name, so two entities that resolve to the same name
                // overwrite each other.
                allAttributeValue.put(objectName, outerAttrValue);
            }

            // Once any nested datastore entry exists, the nested table is returned and the flat
            // per-object table is discarded.
            if(outerAttrValues != null && outerAttrValues.size() > 0)
                return outerAttrValues;
            else
                return allAttributeValue;
        }
        catch(Exception ex)
        {
            System.out.println(reportingName + " VCTestBase exception occured in getPerfStats");
            ex.printStackTrace();
        }
        return (Hashtable)null;
    }

}
