/*
 * Reports host-level disk usage, write rate and read rate as one row of three values.
 * computeMeasures scans the counters under host → disk and uses only counters whose name has no
 * instance after "#". Each value is divided by 1024 and kept in one of three locals, and after
 * each such counter the row is rebuilt and stored under hostName. That single row is then reported
 * once, with -5 for any value not seen. A missing level of data only prints a message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxStorageUsageTest  extends VmEsx3iBase
{
    /**
     * Row order: usage at index 0, write rate at 1, read rate at 2.
     */
    final int measureCount = 3;

    public EsxStorageUsageTest(String args[])
    {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount); 
    }

    /**
     * The tab argument is not read.
     */
    public void computeMeasures(Hashtable tab)
    {
        double vm_disk_usage_KB_seconds_index_0         = -5;
        double vm_disk_writeRate_KB_seconds_index_1     = -5;
        double vm_disk_readRate_KB_seconds_index_2      = -5;

        Hashtable htDiskDt = new Hashtable();
        boolean dataFlag = getData();

        if(dataFlag){

            Hashtable ht = getPerformanceData();
   
            if (ht != null && ht.containsKey("host"))
            {
                Hashtable hthost = (Hashtable) ht.get("host");
    
                if (hthost != null && hthost.size() > 0)
                {

                    if(hthost.containsKey("disk"))
                    {
                        Hashtable htDiskMeasureDt = (Hashtable) hthost.get("disk");

                        if (htDiskMeasureDt != null && htDiskMeasureDt.size() > 0)
                        {

                            Enumeration enumEm = htDiskMeasureDt.keys();

                            while (enumEm.hasMoreElements())
                            {
    
                                String measureName = (String) enumEm.nextElement();

                                if(measureName == null)
                                {
                                    continue;
                                }

                                String instance = "";
    
                                // A missing value becomes -5, the same as a negative one.
                                Double dtObj = (Double) htDiskMeasureDt.get(measureName);
    
                                double dt = -5;
    
                                if(dtObj != null)
                                {
                                    dt = dtObj.doubleValue();
                                }

                                if(dt < 0)
                                    dt = -5;
    
                                int index = measureName.lastIndexOf("#");
                                int mnl = measureName.length();

                                // With no "#", instance stays empty and the counter counts as
                                // host-level. A name ending in "#" also counts as host-level.
                                // "Disk usage#disk1" has instance "disk1" and is ignored.
                                if(index >= 0 && ((index + 1) < mnl)){
                                    instance = measureName.substring(index + 1, mnl);
                                }


                                if(instance != null && instance.length() == 0){

                                    String measureName_Lower = measureName.toLowerCase();

                                    // The bare "usage" test already covers "disk usage" and runs
                                    // first, so any name containing "usage" fills index 0 even if
                                    // it also names a rate. 3072 becomes 3.0 after the division.
                                    if((measureName_Lower.indexOf("disk usage") >= 0) || (measureName_Lower.indexOf("usage") >= 0)){

                                        //Convert KB/s to MB/s
                                        if (dt >= 0)
                                            dt = dt/1024;

                                        vm_disk_usage_KB_seconds_index_0 = dt;
                                    }
                                    else if((measureName_Lower.indexOf("disk write rate") >= 0) || (measureName_Lower.indexOf("write rate") >= 0)){

                                        //Convert KB/s to MB/s
                                        if (dt >= 0)
                                            dt = dt/1024;

                                        vm_disk_writeRate_KB_seconds_index_1 = dt;
                                    }
                                    else if((measureName_Lower.indexOf("disk read rate") >= 0 ) || (measureName_Lower.indexOf("read rate") >= 0)){

                                        //Convert KB/s to MB/s
                                        if (dt >= 0)
                                            dt = dt/1024;

                                        vm_disk_readRate_KB_seconds_index_2 = dt;
                                    }

                                    // The row is rebuilt from all three locals after every
                                    // host-level counter, so it accumulates. After usage and then
                                    // write rate are seen it holds both, with read rate still -5.
                                    // A host-level counter matching none of the three rebuilds the
                                    // same row.
                                    ArrayList finaldt = new ArrayList(measureCount);
    
                                    finaldt.add(new Double(vm_disk_usage_KB_seconds_index_0));
                                    finaldt.add(new Double(vm_disk_writeRate_KB_seconds_index_1));
                                    finaldt.add(new Double(vm_disk_readRate_KB_seconds_index_2));
    
                                    // Every row goes under the same hostName key, so htDiskDt
                                    // holds at most one entry and each rebuild replaces the last.
                                    htDiskDt.put(hostName, finaldt);

                                }

                            }
                        }

                        else{
                            System.out.println(reportingName + " [EsxStorageUsageTest] host - no disk data htDiskMeasureDt = "  + htDiskMeasureDt + " " + new Date());
                        }
                    }
                    else
                        System.out.println(reportingName + " [EsxStorageUsageTest]  disk key is not avilable " + new Date());
        
                }
                else
                    System.out.println(reportingName + " [EsxStorageUsageTest] host related data is not avilable htallMetrics = "  + hthost + " " + new Date());
            }

            else
                System.out.println(reportingName + " [EsxStorageUsageTest] host related data is not avilable " + new Date());

    
            // report the collected disk metrics
    
            if(htDiskDt != null && htDiskDt.size() > 0)
            {
                // Reports the stored row under hostName; an empty table only prints a message.
                Enumeration enumEmDt = htDiskDt.keys();
    
                while(enumEmDt.hasMoreElements())
                {
                    String ip = (String) enumEmDt.nextElement();
                    ArrayList diskMetricDt = (ArrayList) htDiskDt.get(ip);
                    
                    addNewMeasure(ip, diskMetricDt);
                }
            }
    
            else
                System.out.println(reportingName + " [EsxStorageUsageTest] htDiskDt is null or empty htDiskDt =" + htDiskDt + " " + new Date());
        } // data null check
        else
            System.out.println(reportingName + " [EsxStorageUsageTest] data not available =" + dataFlag + " at " + new Date());

    }
    
    public static void main(String args[])
    {
        EsxStorageUsageTest test_obj = new EsxStorageUsageTest(args);
        test_obj.computeMeasures(new Hashtable());
    }
}
