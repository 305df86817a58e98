/*
 * Reports per-virtual-host size, throughput and service-time measures for an OHS server by
 * comparing cumulative counters between successive runs. debugComputeMeasures refreshes metrics
 * under a key built from reporting name, host and admin port, fetches a table keyed by virtual
 * host, and hands it to getFinalMetrics. getFinalMetrics keeps the previous snapshot in
 * previousMeasureHT and turns counter differences into one three-value list per host, each added
 * as a measure. When no host data comes back, a single list of three -5 values is added instead.
 * The first run for a key only stores a baseline, so per-host measures appear from the second run
 * on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Computes values for OHS virtual host metrics.
 */
public class OHS12cvHostTest extends OHS12cBase {

    /**
     * Previous counter snapshot per key, each a table from virtual host to its counter list; it
     * must survive between runs for deltas to exist.
     */
    private Hashtable previousMeasureHT = new Hashtable();		
    private String[] ohsAttributes = { "request.completed", "responseSize.value", "request.time", "vhostName.value" };	
    /**
     * Number of values in each measure list, matching the three values getFinalMetrics builds per
     * host.
     */
    private final int MEASURE_COUNT = 3;
    public OHS12cvHostTest(String[] params) {				
        super(params);				
        setMeasureCount(MEASURE_COUNT);	
    }

    @Override
    public void computeMeasures(Hashtable statusHt) {
        debugComputeMeasures(statusHt, false);
    }
    
    /**
     * With debugOn true the measures are only printed, never added; computeMeasures always passes
     * false.
     */
    public void debugComputeMeasures(Hashtable statusHt, boolean debugOn) {
        methodName = "[debugComputeMeasures] ";		
        try {
            // The same key is used for both the metric refresh and the virtual-host lookup, so
            // getMetrics must run first.
            String key = "OHS_"+reportingName+"_"+targetHost+"_"+adminPort;
            getMetrics(key, measurePeriod);

            // Get Hashtable with the vhost as key and details list as value
            Hashtable watchableOHSvHostDataHt = getOHSvHostDataList(key, ohsAttributes);
            printOut(methodName+"Data returned from getOHSModulesDataList "+watchableOHSvHostDataHt);
            if(watchableOHSvHostDataHt!=null && watchableOHSvHostDataHt.size()>0) {
    
                // The snapshot is stored under the entity-prefixed key, not under key itself.
                Hashtable measuresHt = getFinalMetrics(entity+"_"+key, watchableOHSvHostDataHt);
    
                ArrayList measureList = null;
                String infoStr;
                Enumeration e = measuresHt.keys();
                while(e.hasMoreElements()) {
    
                    infoStr = (String)e.nextElement();			
                    measureList = (ArrayList)measuresHt.get(infoStr);
                    printOut(methodName+"Adding measure, info "+infoStr+" measureList "+measureList);
                    if(!debugOn)
                        addNewMeasure(infoStr,measureList);
                }

            } else {

                previousMeasureHT.remove(key);
                ArrayList unavailableKeyList = new ArrayList();
                // Every measure slot gets the same -5 value that getFinalMetrics uses as its
                // starting value.
                for(int i = 0; i < MEASURE_COUNT; i++)
                    unavailableKeyList.add(new Double(-5));			

                if(!debugOn)
                    addNewMeasure(unavailableKeyList);
            }

        } catch(Exception ex) {
            // Errors are logged and swallowed, so a failing run adds no measures.
            ex.printStackTrace();
            logMessage = methodName+"[Error] "+ex;
            printOut(logMessage);	
            printOutStackTrace(logMessage,ex);	
            logMessage = "";
        }
    }	


    /**
     * Returns host to [size, throughput, service time]; the table stays empty on the first call
     * for a key or when no host appears in both snapshots.
     */
    private Hashtable getFinalMetrics(String key, Hashtable curDetails) {
        Hashtable modDetails = new Hashtable();
        printOut(methodName+"Current measure "+curDetails);
        try {
    
            double serviceTimeVal = -5.0d;
            double throughputVal = -5.0d;
            double sizeVal = -5.0d;
    
            Hashtable prevDetails;
            // A key seen for the first time only records the baseline and yields no measures.
            if(previousMeasureHT==null||previousMeasureHT.size()==0||!previousMeasureHT.containsKey(key)) {
                previousMeasureHT.put(key, curDetails);
                return modDetails;
            }
    
            prevDetails = (Hashtable)previousMeasureHT.get(key);
            printOut(methodName+"prev measure "+prevDetails);
            String moduleName;
            Enumeration e = curDetails.keys();
            while(e.hasMoreElements()) {
    
                moduleName = (String)e.nextElement();
                // A host absent from the previous snapshot is skipped this run and compared on the
                // next one.
                if(!prevDetails.containsKey(moduleName))
                    continue;					
    
                ArrayList curValues = (ArrayList)curDetails.get(moduleName);
                ArrayList prevValues = (ArrayList)prevDetails.get(moduleName);
                ArrayList values = new ArrayList();
                // Index 0 is the request count, 1 is the response size and 2 is the accumulated
                // time. All are cumulative counters.
                double prevVal0 = ((Double)prevValues.get(0)).doubleValue();
                double prevVal1 = ((Double)prevValues.get(1)).doubleValue();
                double prevVal2 = ((Double)prevValues.get(2)).doubleValue();
                double curVal0 = ((Double)curValues.get(0)).doubleValue();
                double curVal1 = ((Double)curValues.get(1)).doubleValue();
                double curVal2 = ((Double)curValues.get(2)).doubleValue();
                double deltaReq = (curVal0-prevVal0);
                // Average size per request. For example, 10 more requests and 50000 more bytes
                // give 5000, which becomes 5.0 after the division by 1000 below. When requests did
                // not grow, sizeVal is 0.
                sizeVal = 0.0;
                if(deltaReq>0)
                    sizeVal = (curVal1-prevVal1)>0?((curVal1-prevVal1)/deltaReq):0.0;
                // Requests per second over the interval, e.g. 10 more requests with
                // timeSinceLastTest 30 gives about 0.333; a counter that did not grow or a zero
                // interval gives 0.
                throughputVal = (((curVal0-prevVal0)>0)&(timeSinceLastTest>0))?((curVal0-prevVal0)/timeSinceLastTest):0.0;
                serviceTimeVal = (((curVal2-prevVal2)>0)&(timeSinceLastTest>0))?((curVal2-prevVal2) /timeSinceLastTest):0.0;
                sizeVal = (sizeVal>0)?(sizeVal)/1000:0.0;
                // Accumulated time grows by its delta per second of interval, scaled down by 1000,
                // e.g. a delta of 6000 over 30 seconds gives 200, then 0.2.
                serviceTimeVal = (serviceTimeVal>0)?(serviceTimeVal/1000):0.0;
                sizeVal = removeExpAndRound(sizeVal);
                throughputVal = removeExpAndRound(throughputVal);
                serviceTimeVal = removeExpAndRound(serviceTimeVal);
                values.add(new Double(sizeVal));
                values.add(new Double(throughputVal));
                values.add(new Double(serviceTimeVal));
                modDetails.put(moduleName,values);
            }
    
        } catch(Exception ex) {
            ex.printStackTrace();
            logMessage = methodName+"[Error] "+ex;
            printOut(logMessage);	
            printOutStackTrace(logMessage,ex);	
            logMessage = "";
        }
        // The current snapshot replaces the old one even after an exception, so the next run diffs
        // against these counters.
        previousMeasureHT.put(key, curDetails);		
        return modDetails;
    }

    
    /**		
     * Runs the test standalone a few times, 30 seconds apart.
     *     
     * @param args run-time parameters
     */	
    public static void main(String args[]) {
        OHS12cvHostTest myTest = new OHS12cvHostTest(args);
            
        // debugComputeMeasures never reads statusHt, so passing null is enough here.
        final int TEST_COUNT = 3;
        int myCount = 0;		
        
        while(myCount < TEST_COUNT) {
            myTest.computeMeasures(null);
            try {
                Thread.sleep(30000l);
            } catch(Exception ex) {}

            myCount++;
        }
        
    } // END of main method
        
}
