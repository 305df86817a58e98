package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The class to run the NimbleStorage Cache Hits test
 */
public class NimbleCacheHitsTest extends EgSnmpGenericTest {

    /**
     * Starts at -5, below zero, so the first run reports no rate until a real previous reading
     * exists.
     */
    private double prevCacheHits = -5;

    public NimbleCacheHitsTest(String[] args) {

        super(args);

        /*
         * There is 1 measure to be set - the rate of cache hits
         */
        setMeasureCount(1);
        snmpPortNo = this.getValueForParam("snmpPort");
        snmpVersion = this.getValueForParam("snmpVersion");
        community = this.getValueForParam("snmpCommunity");

        isNewDynamicInfoTest = true;
    }//end of the constructor

    @Override
    public void computeMeasures(Hashtable dbValHash) {
        try {
            double cacheHits = 0.0;
            double cachelrHits = -5;

            // getMeasure returns -5 when the query or parsing fails, which the checks below treat
            // as no value.
            cacheHits = getMeasure(".1.3.6.1.4.1.37447.1.3.16.0");


            // A rate is only formed from two non-negative readings; a counter that drops leaves a
            // negative difference, which stays unreported.
            if (prevCacheHits >= 0 && cacheHits >= 0) {
                cachelrHits = cacheHits - prevCacheHits;
            }
            // Turns the difference into a per-unit-time rate, for example 600 new hits over 60
            // gives 10; a zero interval leaves the raw difference.
            if (timeSinceLastTest > 0 && cachelrHits >= 0) {
                cachelrHits /= timeSinceLastTest;
            }


           
            ArrayList measureList = new ArrayList();

            measureList.add(new Double(cachelrHits));
            System.out.println("[NimbleCacheHitsTest]  measureList===>" + measureList);
            addNewMeasure(measureList);

            // Stored even when the reading failed, so a -5 here blocks the rate on the next run
            // too.
            prevCacheHits = cacheHits;
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of the method

    /**
     * 
     * @param oid,the object identifier defined in nimble agent
     * @return the value of the measure given in oid
     */
    public double getMeasure(String oid) {
        //run the snmp oid and get the reply.
        boolean isSuccess = runSnmpCmdForOid(oid);
        String snmpOutput = "";
        // -5 stands for no value and is returned when the query fails or no reply is parsed.
        double measure = -5;
        if (isSuccess) {

            String objName = "";

            //since we send only one oid/mib in one request, there will be only one reply.
            for (int cnt = 0; cnt < lhs.length; cnt++) {
                objName = rhs[cnt];
                try {
                    measure = Double.parseDouble(objName);
                } catch (Exception ex) {
                    measure = -5;
                    ex.printStackTrace();
                }
            }
        }
        return measure;
    }//getMeasure()

    /**
     * Runs the test once a second against fixed arguments for manual checking.
     */
    public static void main(String[] args) {
        String[] test = {
            "-host", "192.168.10.170",
            "-port", "NULL",
            "-snmpPort", "161",
            "-snmpversion", "v1",
            "-snmpCommunity", "public"
        };
        NimbleCacheHitsTest nstest = new NimbleCacheHitsTest(test);
        try {
            while (true) {
                nstest.computeMeasures(new Hashtable());
                Thread.sleep(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}//end of the class
