/*
 * Collects eight search-index performance counters for each discovered instance of one performance
 * object and reports one measure row per instance. computeMeasures finds instances and reads
 * values either through the local EgJNIUtil or, when agentless with perfmon, through the NetBIOS
 * name from checkNbt. It stops the test when either step yields nothing. Two of the counters are
 * cumulative, so their previous readings are kept per instance in hashtables and reported as
 * differences from the second run on. stopTest releases the EgJNIUtil and empties those tables, so
 * the following run starts without baselines.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SearchIndicesTest extends GenericTest {
    // Perfutil Object
    private EgJNIUtil egPerfUtil = null;

    private static String object = "MSExchange Search Indices";
    /**
     * Order matters: column k of each counter-value row holds counters[k], and each measure list
     * is built in this same order, eight entries to match setMeasureCount(8).
     */
    private static String [] counters = {"Number of Mailboxes Left to Crawl",
                                               "Number of Outstanding Documents",
                                               "Number of Documents Successfully Indexed",
                                               "Document Indexing Rate",
                                               "Number of Documents That Failed During Indexing",
                                               "Average Latency of RPCs During Crawling",
                                               "Average document indexing time",
                                               "Full Crawl Mode Status"
                                               };
    private boolean debug = false;
    private String[] instances = null;

    // These are variables to hold the previous samples
    private Hashtable prevMBLeftToCrawl = new Hashtable(); // Not in use
    private Hashtable prevOutDoc = new Hashtable(); // Not in use
    /**
     * Last raw readings of columns 2 and 4, keyed by the instance name as discovered, so "_total"
     * is stored under that name and not as "Total".
     */
    private Hashtable prevDocSuccIndexed = new Hashtable();
    private Hashtable prevDocFailed = new Hashtable();

    public SearchIndicesTest(String [] testParam) {
        super(testParam);
        setMeasureCount(8);
        isDynamicInfoTest = true;
        // Any debug value other than absent or "false" (in any case) turns on per-instance
        // printing, which only the non-first-sample branch does.
        String val = getValueForParam("debug");
        if (val == null || "false".equalsIgnoreCase(val))
            debug = false;
        else
            debug = true;
    }


    public void computeMeasures(Hashtable measures) {
        //Find the instance of this counter object
        if (!meAgentless) {
            if (egPerfUtil == null) {
                egPerfUtil = new EgJNIUtil();
            }
            // Instances are rediscovered on every run, so instances that appear or vanish change
            // which rows are reported.
            instances = egPerfUtil.discoverInstances(object);
        }
        else if (isPerfmon) {
            // Agentless collection needs the target's NetBIOS name; without it there is no host to
            // query, so the test stops.
            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                stopTest();
                return;
            }
            else {
                if (egPerfUtil == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                }
                instances = egPerfUtil.discoverPdhInstancesWithTotal(object,
                                                                         nbtName);
            }
        }

        // If agentless without perfmon, neither branch above assigns instances, and the test stops
        // here.
        if (instances == null || instances.length == 0) {
            stopTest();
            setErrorMessage("Instances are null");
            return;
        }


        double[][] counterValue = null;
        if (!meAgentless)
            counterValue = egPerfUtil.getCounterValue(object, instances, counters);
        else if (isPerfmon)
            counterValue = egPerfUtil.getCounterValue(object, instances, counters,
                                                    nbtName, "perfmon");
        // Rows of counterValue follow the instances array, so instances[i] and counterValue[i]
        // describe the same instance.
        if (counterValue == null || counterValue.length == 0) {
            setErrorMessage("No counter values are available in " +
                   "SearchIndicesTest" + " for " + targetHost);
            stopTest();
            return;
        }
        // A non-positive timeSinceLastTest is handled as the first sample: the cumulative columns
        // are only stored as baselines, and their measures are set to -5.
        if (timeSinceLastTest <= 0) {
            // First Sample
            for (int i = 0; i < instances.length; i++) {
               ArrayList list = new ArrayList();
               String instanceName = instances[i];
               // Only the reported name changes; the baseline maps keep the raw name, so later
               // lookups by instances[i] still match.
               if (instanceName.equalsIgnoreCase("_total"))
                   instanceName = "Total";
               prevDocSuccIndexed.put(instances[i],new Double(counterValue[i][2]));
               prevDocFailed.put(instances[i], new Double(counterValue[i][4]));
               // Populating ArrayList with counter values in case first sample
               list.add(new Double(counterValue[i][0]));//Number of Mailboxes left to Crawl
               list.add(new Double(counterValue[i][1]));//Number of Outstanding Documents
               list.add(new Double(-5)); // No of documents successfully indexed
               list.add(new Double(counterValue[i][3]));//Document Indexing Rate
               list.add(new Double(-5));//Number of Documents that failed during indexing
               // Positive values are divided by 1000 before reporting, e.g. 2500 becomes 2.5; zero
               // and negative readings pass through unchanged.
               if (counterValue[i][5] > 0)
                   counterValue[i][5] = counterValue[i][5]/1000.0;
               list.add(new Double(counterValue[i][5]));//Average latency of RPCs during crawling
               if (counterValue[i][6] > 0)
                  counterValue[i][6] = counterValue[i][6]/1000.0;
               list.add(new Double(counterValue[i][6]));//Average document indexing time
               list.add(new Double(counterValue[i][7]));//Full Crawl Mode Status
               // Add the Measure
               addNewMeasure(instanceName , list);
            }
        } else {
            double curSample = 0;
            double preSample = 0;
            for (int i = 0; i < instances.length; i++) {
            ArrayList list = new ArrayList();
            double finalVal = 0;
            //Populating ArrayList with counter values in subsequent samples
            list.add(new Double(counterValue[i][0])); // Number of Mailboxes left to Crawl
            list.add(new Double(counterValue[i][1])); // Number of Outstanding Documents
            // Number of Documents successfully indexed
            if (prevDocSuccIndexed.containsKey(instances[i])) {
               preSample = ( (Double) prevDocSuccIndexed.get(instances[i])).
                          doubleValue();
               if(preSample < 0){
                finalVal = -5;
               }else{
               curSample = counterValue[i][2];
               // Worked example: previous 1200 and current 1250 give 50; if the counter drops, say
               // to 100, the difference -1100 is replaced by -5.
               finalVal = curSample - preSample;
               if(finalVal < 0)
                finalVal = -5;
               }
               list.add(new Double(finalVal));
           }else{
            list.add(new Double(-5));
           }
           list.add(new Double(counterValue[i][3])); // Document Indexing Rate
           // Number of Documents that failed during indexing
           if (prevDocFailed.containsKey(instances[i])) {
               preSample = ( (Double) prevDocFailed.get(instances[i])).
                           doubleValue();
               if (preSample < 0) {
                  finalVal = -5;
               } else {
                  curSample = counterValue[i][4];
                  finalVal = curSample - preSample;
                  if (finalVal < 0)
                      finalVal = -5;
               }
               list.add(new Double(finalVal));
            } else {
               list.add(new Double(-5));
            }
            if (counterValue[i][5] > 0)
                counterValue[i][5] = counterValue[i][5]/1000.0;
            list.add(new Double(counterValue[i][5]));
            if (counterValue[i][6] > 0)
                  counterValue[i][6] = counterValue[i][6]/1000.0;
            list.add(new Double(counterValue[i][6]));
            list.add(new Double(counterValue[i][7]));
            // Baselines are replaced only after both differences are computed, so each difference
            // is taken against the previous run's reading.
            prevDocSuccIndexed.put(instances[i], new Double(counterValue[i][2]));
            prevDocFailed.put(instances[i], new Double(counterValue[i][4]));
            if (debug) {
               System.out.println("Instance is " + instances[i] +
                                  " values are " + list);
            }//eof if (debug)
            String instanceName = instances[i];
               if (instanceName.equalsIgnoreCase("_total"))
                  instanceName = "Total";
            // Add the Measure
            addNewMeasure(instanceName, list);

        }//eof for: loop
       }//eof else
    }

    /**
     * Also called on every error path above; because the baselines are cleared, the next
     * successful run reports -5 for both cumulative columns of every instance.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
            egPerfUtil.stop();
            egPerfUtil = null;
        }
        prevMBLeftToCrawl = new Hashtable();
        prevOutDoc = new Hashtable();
        prevDocSuccIndexed = new Hashtable();
        prevDocFailed = new Hashtable();
    }
}
