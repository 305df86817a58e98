/*
 * Reports performance rows for EC2 instances, eight values for each label. Each row starts with
 * the running state, followed by CPU, network and disk figures taken from the map that
 * getInstancePerformance returns. After getPerformanceData succeeds, the labels in that map drive
 * the loop. CloudEc2Helper's instance details are read only to find each label's running state, by
 * building the same region/Name:id label again and comparing. Every value starts at -5 and keeps
 * it when no data is found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSInstancePerfTest extends AWSEc2CloudBase {
    public AWSInstancePerfTest(String args[]) {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable ht) {
        // If getPerformanceData returns false, no rows are added.
        if (!getPerformanceData()) {
            return;
        }

        Hashtable instPerfHt = getInstancePerformance();
        // A null or empty performance map also ends the run without rows.
        if (instPerfHt == null || instPerfHt.size() == 0) {
            System.out.println(reportingName + " [AWSInstancePerfTest] " + " no performance measures ");
            return;
        }

        /* Fetch the instance details to determine each instance's running state */
        CloudEc2Helper ec2Helper = CloudEc2Helper.getCloudEc2Helper();
        ArrayList regionInfo = ec2Helper.getRegionDetails(cInfo);
        /*
         * instDetailsHashtable <K,V> [ K -> region name ,V->ArrayList of
         * CloudInstances ]
         */
        Hashtable<String, ArrayList<CloudInstances>> instDetailsHashtable = ec2Helper
                .getInstanceDetails(cInfo, regionInfo);
        Enumeration e = instPerfHt.keys();
        while (e.hasMoreElements()) {
            String tagValue = (String) e.nextElement();
            double instance_running_state = -5;
            double cpuUtilization = -5;
            double networkIn = -5;
            double networkOut = -5;
            double diskReadBytes = -5;
            double diskWriteBytes = -5;
            double diskReadOps = -5;
            double diskWriteOps = -5;

            if (tagValue == null)
                continue;

            // The region is the text before the first '/'. A label with no '/', or one that starts
            // with '/', keeps state -5, and so does a label whose region has no instance details.
            if (tagValue.indexOf("/") > 0) {
                String regionName = tagValue.substring(0, tagValue.indexOf("/"));
                if (regionName != null && instDetailsHashtable != null && instDetailsHashtable.containsKey(regionName)) {
                    ArrayList<CloudInstances> arrList = instDetailsHashtable.get(regionName);
                    if (arrList != null && arrList.size() > 0) {
                        int size = arrList.size();
                        for (int i = 0; i < size; i++) {
                            CloudInstances cloudInst = arrList.get(i);
                            String id = cloudInst.getInstanceId();
                            if (id != null) {
                                // An id that occurs anywhere in the label only shortlists the
                                // instance. Id i-1 also occurs in r1/web:i-10, but the label built
                                // again for it, r1/web:i-1, fails the exact comparison below.
                                if (tagValue.indexOf(id) >= 0) {
                                    String inststate = cloudInst.getInstanceState();
                                    Hashtable tags = cloudInst.getTagKeyPairValue();
                                    // "-" stands for no Name tag, so a Name tag whose value is "-"
                                    // also gives a label with the bare id.
                                    String value = "-";
                                    String nametagvalue = id;
                                    if (tags != null && tags.size() > 0) {
                                        Enumeration ee = tags.keys();
                                        while (ee.hasMoreElements()) {
                                            String key = (String) ee.nextElement();
                                            if (key != null && key.equalsIgnoreCase("name")) {
                                                value = (String) tags.get(key);
                                                break;
                                            }
                                        }
                                    }

                                    if (value != null && !value.equals("-")) {
                                        nametagvalue = value + ":" + id;
                                    }

                                    // The comparison ignores case. For the first match, a state of
                                    // "running" (any case) gives 1, any other non-null state gives
                                    // 0, and a null state stays -5; the search then stops.
                                    if ((regionName + "/" + nametagvalue).equalsIgnoreCase(tagValue)) {
                                        if (inststate != null) {
                                            if (inststate.equalsIgnoreCase("running")) {
                                                instance_running_state = 1;
                                                break;
                                            }

                                            if (inststate != null) {
                                                instance_running_state = 0;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A label with no metric table, or an empty one, still gets a row: the state found
            // above followed by seven -5 values.
            Hashtable perf = (Hashtable) instPerfHt.get(tagValue);
            if (perf == null || perf.size() == 0) {
                // No performance data: add a row with the default -5 values
                ArrayList<Double> measureArrList = new ArrayList<Double>(measureCount);
                measureArrList.add(new Double(instance_running_state));
                measureArrList.add(new Double(cpuUtilization));
                measureArrList.add(new Double(networkIn));
                measureArrList.add(new Double(networkOut));
                measureArrList.add(new Double(diskReadBytes));
                measureArrList.add(new Double(diskWriteBytes));
                measureArrList.add(new Double(diskReadOps));
                measureArrList.add(new Double(diskWriteOps));
                addNewMeasure(tagValue, measureArrList);
                continue;
            }

            // Metric names are matched ignoring case, and unknown names are ignored. A metric that
            // is absent or null keeps -5.
            Enumeration ME = perf.keys();
            while (ME.hasMoreElements()) {
                String metricName = (String) ME.nextElement();
                if (metricName == null)
                    continue;
                Double val = (Double) perf.get(metricName);
                if (metricName.equalsIgnoreCase("CPUUtilization")) {
                    if (val != null) {
                        cpuUtilization = val;
                    }
                } else if (metricName.equalsIgnoreCase("NetworkIn")) {
                    if (val != null) {
                        networkIn = val;
                        // Byte values of zero or more are divided by 1024 * 60, so 6144000 becomes
                        // 100.0; negative values pass through unchanged.
                        if (networkIn >= 0)
                            networkIn = networkIn / (1024.0 * 60);
                    }

                } else if (metricName.equalsIgnoreCase("NetworkOut")) {
                    if (val != null) {
                        networkOut = val;
                        if (networkOut >= 0)
                            networkOut = networkOut / (1024.0 * 60);
                    }

                } else if (metricName.equalsIgnoreCase("DiskReadBytes")) {
                    if (val != null) {
                        diskReadBytes = val;
                        if (diskReadBytes >= 0)
                            diskReadBytes = diskReadBytes / (1024.0 * 60);
                    }

                } else if (metricName.equalsIgnoreCase("DiskWriteBytes")) {
                    if (val != null) {
                        diskWriteBytes = val;
                        if (diskWriteBytes >= 0)
                            diskWriteBytes = diskWriteBytes / (1024.0 * 60);
                    }

                } else if (metricName.equalsIgnoreCase("DiskReadOps")) {
                    if (val != null) {
                        diskReadOps = val;
                        // Operation counts of zero or more are divided by 60, so 120 becomes 2.0.
                        if (diskReadOps >= 0)
                            diskReadOps = diskReadOps / 60.0;
                    }

                } else if (metricName.equalsIgnoreCase("DiskWriteOps")) {
                    if (val != null) {
                        diskWriteOps = val;
                        if (diskWriteOps >= 0)
                            diskWriteOps = diskWriteOps / 60.0;
                    }

                }
            }

            // Row order: running state, CPU, network in, network out, disk read bytes, disk write
            // bytes, disk read ops, disk write ops.
            ArrayList<Double> measureArrList = new ArrayList<Double>(measureCount);
            measureArrList.add(new Double(instance_running_state));
            measureArrList.add(new Double(cpuUtilization));
            measureArrList.add(new Double(networkIn));
            measureArrList.add(new Double(networkOut));
            measureArrList.add(new Double(diskReadBytes));
            measureArrList.add(new Double(diskWriteBytes));
            measureArrList.add(new Double(diskReadOps));
            measureArrList.add(new Double(diskWriteOps));
            addNewMeasure(tagValue, measureArrList);
        }
    }

    /**
     * Runs a single collection pass; args go to the base constructor and the table passed in is
     * empty.
     */
    public static void main(String[] args) {
        AWSInstancePerfTest cperf = new AWSInstancePerfTest(args);
        Hashtable ht = new Hashtable();
        cperf.computeMeasures(ht);
    }
}
