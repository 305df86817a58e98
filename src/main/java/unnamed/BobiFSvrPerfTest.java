/*
 * Collects file repository server statistics per instance on this node and turns them into six
 * measures: two raw counts, two transfer rates, free disk space and free disk percentage. The
 * transfer rates need the previous cycle's cumulative totals, which are kept in prevDataTbl under
 * "instance.attribute" keys. As a result, the first cycle for an instance yields NaDbl for both
 * rates, and real values appear only from the second call onward. The free disk value read earlier
 * in the same row feeds the percentage computed when the total disk attribute is reached, so
 * attribute order matters. main runs three test cycles five seconds apart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiFSvrPerfTest extends BobiBase{

    private static final int FILE_REPOSITORY_SERVER_PERF_MEASURE_COUNT = 6;
    private static final String SERVER_TYPE = "fileserver";

    /**
     * Holds the last cumulative MB value per "instance.attribute" key, carried between calls; an
     * entry is removed when the current reading is negative.
     */
    Hashtable prevDataTbl = new Hashtable();

    /**
     * Order matters: free disk space must come before total disk space, so the percentage uses
     * this instance's free value.
     */
    private static final ArrayList attrArrayList = new ArrayList();
    private static final ArrayList dummymeasureArrayList = new ArrayList();

    long measurePeriodInSecs = 0;

    static {
        attrArrayList.add("Active Connections");
        attrArrayList.add("Active Files");
        attrArrayList.add("Data Written _MB_");
        attrArrayList.add("Data Sent _MB_");

        attrArrayList.add("Free Disk Space in Root Directory _GB_");
        attrArrayList.add("Total Disk Space in Root Directory _GB_");

        for (int i = 0; i < FILE_REPOSITORY_SERVER_PERF_MEASURE_COUNT; i++)
            dummymeasureArrayList.add(new Double(-5.0));
    }


    public BobiFSvrPerfTest(String args[]) {
        super(args);

        setMeasureCount(FILE_REPOSITORY_SERVER_PERF_MEASURE_COUNT);

        isDynamicInfoTest = true;
        // Converts the measure period into seconds for the rate division; a measurePeriod of
        // 300000 gives 300.
        measurePeriodInSecs = measurePeriod/1000;

    }

    public void debugComputeMeasures(Hashtable paramHashtable, boolean testOnly)  {

        printOut("measurePeriod is " + measurePeriod );
        char[]                                  buf = null;
        String                                  objFilter = null;
        Hashtable<String, Hashtable>            attributesDataHashtable = null;

        printOut("Node name :" + nodeName);
        //Add filter
        objFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE ;
        printOut("Query Filter :" + objFilter);
        attributesDataHashtable = getAttrs(objFilter, attrArrayList);

        if ((attributesDataHashtable == null) || (attributesDataHashtable.size() == 0) || (attributesDataHashtable.isEmpty())) {
            logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");

            // Recorded without an instance name, and regardless of testOnly.
            addNewMeasure(dummymeasureArrayList);

            return;
        }


        //get data
        Enumeration<String> e1 = attributesDataHashtable.keys();
        Hashtable dataHashtable = null;

        // Declared outside the loop, so each instance's free-disk attribute sets this value before
        // that instance's total-disk attribute reads it.
        double freeDisk = 0;
        double totalDisk = 0;

        while(e1.hasMoreElements())
        {
            String instanceName = e1.nextElement();

            dataHashtable = attributesDataHashtable.get(instanceName);

            //collect the measure values of this instance
            ArrayList attributeDataArrayList = new ArrayList();

            printOut("Info :" + instanceName );

            for (int i = 0; i < attrArrayList.size(); i++)
            {
                String ip = (String)  attrArrayList.get(i);
                double currVal = -5;
                double prevVal = -5;
                double tmpVal = -5;
                Double dataD = null;

                // Only these four attributes need calculation; the others are copied as they come.
                if((ip.equalsIgnoreCase("Data Written _MB_") || ip.equalsIgnoreCase("Data Sent _MB_")) || ip.equalsIgnoreCase("Free Disk Space in Root Directory _GB_") || ip.equalsIgnoreCase("Total Disk Space in Root Directory _GB_")){

                    currVal = getHashtableData(dataHashtable, ip);

                    if((ip.equalsIgnoreCase("Data Written _MB_") || ip.equalsIgnoreCase("Data Sent _MB_")))
                    {
                        Double prevD = (Double) prevDataTbl.get(instanceName + "." + ip);

                        printOut("attrName  : " + ip + ", curr Val :" + currVal + ", prev Val :" + prevD);
                        // There is no previous total for this instance yet, so no rate can be
                        // formed this cycle.
                        if (prevD == null)
                        {
                            printOut("first measure period. adding -5 : " + ip);
                            attributeDataArrayList.add(NaDbl);
                        }
                        else
                        {
                            prevVal = prevD.doubleValue();
                            // A negative current reading, such as -5, gives NaDbl instead of a
                            // rate.
                            if (currVal < 0)
                            {
                                printOut("Prev val-5 for " + ip);
                                attributeDataArrayList.add(NaDbl);
                            }
                            else
                            {
                                // Worked example: a previous total of 100 MB, a current total of
                                // 160 MB and a 60-second period give 60/60 = 1.0 MB per second,
                                // rounded to two places.
                                double diffVal = currVal - prevVal;
                                // A total lower than last cycle's gives a negative difference,
                                // which is reported as NaDbl instead of a negative rate.
                                if (diffVal >=0 ) {
                                    double avgVal = diffVal/measurePeriodInSecs;
                                    double avgVal1 = roundDouble(avgVal,2);
                                    attributeDataArrayList.add(new Double(avgVal1));
                                }
                                else {
                                    printOut("warning. Adding -5. diff val negative for " + ip);
                                    printOut("curr Val = " + currVal + ", prev Val = " + prevVal);
                                    attributeDataArrayList.add(NaDbl);

                                }
                            }
                        }

                        // put current value for next measure calculation.
                        if (currVal >= 0)
                            prevDataTbl.put(instanceName + "." + ip, new Double(currVal));
                        else
                            prevDataTbl.remove(instanceName + "." + ip);

                    }
                    else if(ip.equalsIgnoreCase("Free Disk Space in Root Directory _GB_"))
                    {
                        // Kept for the percentage computed when the total disk attribute comes
                        // next.
                        freeDisk = currVal;
                        currVal = roundDouble(freeDisk,2);
                        attributeDataArrayList.add(new Double(currVal));

                    }

                    // This column holds the free share of the disk, not the total; 40 GB free of
                    // 160 GB gives 40/160*100 = 25.0.
                    if(ip.equalsIgnoreCase("Total Disk Space in Root Directory _GB_"))
                    {
                        totalDisk = currVal;
                        double avgVal = freeDisk/totalDisk;
                        avgVal = avgVal*100;
                        double avgVal1 = roundDouble(avgVal,2);
                        attributeDataArrayList.add(new Double(avgVal1));

                    }

                }
                else {
                    // Non-calculated attributes are added as returned, so a missing one adds null
                    // to the row rather than -5.
                    attributeDataArrayList.add((Double)dataHashtable.get(ip));
                }
            }



            // In test mode nothing is recorded, but prevDataTbl is still updated, so later cycles
            // in main do produce rates.
            if (testOnly == false)
                addNewMeasure(instanceName, attributeDataArrayList);

            printOut("Info  :" + instanceName + "  ,Measure ArrayList  :" + attributeDataArrayList);

        }
        return;

    }

    public void computeMeasures(Hashtable paramHashtable) {
        debugComputeMeasures(paramHashtable, false);
    }

    public static void main(String args[])  {

        BobiFSvrPerfTest  obejct = new BobiFSvrPerfTest(args);

        // Three passes are needed because rates appear only once a previous total exists.
        int tries = 0;
        int max = 3;
        while(tries < max)
        {
            tries++;
            Hashtable          paramHashtable = new Hashtable();
            obejct.debugComputeMeasures(paramHashtable, true);


            try {
                Thread.sleep(5*1000);
            } catch (Exception e) {
                obejct.printOut(e.toString());
            }
        }


    }

}
