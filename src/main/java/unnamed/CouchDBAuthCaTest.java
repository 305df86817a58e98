/*
 * Reports authentication-cache hit and miss rates for a CouchDB target. Each cycle refreshes
 * metrics through the base class and reads the hit and miss counters from the status section
 * returned by getData. It then turns the change since the previous cycle into per-second values
 * with getDiff and perSecCalc. prevList carries the counters between calls, so the first cycle
 * with data can only emit -5 placeholders. computeMeasures runs the cycle for real, while main
 * polls it with testing set, which suppresses only the computed rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBAuthCaTest extends CouchDBBase {


    /**
     * Holds [hit, miss] from the previous cycle and is replaced by a copy of currList at the end
     * of each cycle that passes the null check without an exception.
     */
    private ArrayList prevList = new ArrayList();


    public CouchDBAuthCaTest(String[] args) {
        super(args);
    }

    public  void debugComputeMeasures(Hashtable hash,boolean testing) {

        String methodName = "[debugComputeMeasures] ";
        Hashtable dataHash = new Hashtable();
        ArrayList cacheList = new ArrayList();


        try {
            collectCouchDbMetrics();
            Hashtable statusHash = new Hashtable();
            ArrayList currList = new ArrayList();
            dataHash = getData(reportingName + ":" + targetHost + ":" + portNo);

            // A null result emits one -1 per measure and returns before prevList is touched, so
            // the previous counters survive for the next cycle.
            if(dataHash == null) {
                ArrayList values = new ArrayList();
                for(int i =0;i<measureCount;i++)
                    values.add(new Double(-1));
                addNewMeasure(values);

                putErrorMessageToLogfile(methodName + " Data from getData() is null");
                return;
            }

            if(dataHash != null && dataHash.size() > 0) {

                if(dataHash.containsKey("Status_Metrics")) {
                    statusHash = (Hashtable) dataHash.get("Status_Metrics");
                    if(statusHash != null && statusHash.size() > 0 && statusHash.containsKey("DB_Authentication_Cache_Metrics")) {
                        cacheList = (ArrayList) statusHash.get("DB_Authentication_Cache_Metrics");

                    }
                }

                if(cacheList != null && cacheList.size() > 0) {
                    // Index 0 is read as the hit count and index 1 as the miss count; a list
                    // shorter than two entries throws and is handled by the catch below.
                    double currHit = (Double) cacheList.get(0);
                    double currMiss = (Double) cacheList.get(1);
                    currList.add(new Double(currHit));
                    currList.add(new Double(currMiss));


                }


            }

            printOut(entity + " currList :"+currList);
            printOut(entity + " prevList :"+prevList);
            if(currList != null && currList.size() > 0) {
                if(prevList != null && prevList.size() > 0) {
                    // The locals named prev* hold this cycle's counters and curr* hold the
                    // previous cycle's, so getDiff receives the current reading first.
                    double currHit = (Double) prevList.get(0);
                    double currMiss = (Double) prevList.get(1);
                    double prevHit = (Double) currList.get(0);
                    double prevMiss = (Double) currList.get(1);


                    double hit = perSecCalc(getDiff(prevHit,currHit));
                    double miss = perSecCalc(getDiff(prevMiss,currMiss));
                    ArrayList values = new ArrayList();
                    values.add(new Double(hit));
                    values.add(new Double(miss));

                    if(!testing) addNewMeasure(values);
                    printOut(methodName + " measureList :"+values);

                } else {

                    // No earlier counters exist, so -5 fills every measure; these placeholders are
                    // added even when testing.
                    ArrayList values = new ArrayList();
                    for(int i =0; i <measureCount;i++) {
                        values.add(new Double(-5));
                    }
                    addNewMeasure(values);
                }


            }



            // An empty currList also replaces the history, so the next cycle with data emits -5
            // again rather than a rate.
            prevList = (ArrayList) currList.clone();


        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile(methodName + " Exception while uploading targetHost:" + reportingName + ":" + targetHost + ":" + portNo + e.toString());
        }
    }

    @Override
    public void computeMeasures(Hashtable hash) {
        debugComputeMeasures(hash,false);
    }

    public static void main(String[] args) {
        CouchDBAuthCaTest couchDBTest = new CouchDBAuthCaTest(args);
        int count = 0;
        while (true) {

            count++;
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            couchDBTest.debugComputeMeasures(new Hashtable(), true);


        }
    }


}
