/*
 * Fetches the NAS replication throughput report from the StoreOnce device and records six
 * measures: receive and transmit bandwidth, receive and transmit throughput, and inbound and
 * outbound session counts. computeMeasures and main both call debugComputeMeasures. It refreshes
 * settings through setData, then chooses a report window from the isFirstTime and counter fields,
 * which persist across calls on the same instance. It then requests the replication NAS report for
 * that window and either records the values or only prints them. The four bandwidth and throughput
 * figures are scaled by getBytesToMBConverter. The two session counts are passed through as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOReNASPfTest extends HPStoreOnceBase {

    private String logMessage = "";
    private boolean isFirstTime = true;
    /**
     * Report window in seconds. debugComputeMeasures assigns it on every call before it is read,
     * so the starting value is never used in a request.
     */
    double counter = 300; //300 is default setting i.e 5 min.
    

    public HPStOReNASPfTest (String[] parms){

        super (parms);

    }

    public static void main (String args[]) {

        // Swaps the value following -password for its EgCrypt.decrypt result before the arguments
        // reach the constructor.
        for(int i = 0; i < args.length; i++){
            if(args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]) ;
                break;
            }
        }

        HPStOReNASPfTest test =  new HPStOReNASPfTest (args);        
        // Print-only run: with debugValue true, nothing is passed to addNewMeasure.
        test.debugComputeMeasures (new Hashtable (), true);

  
    }

    public void computeMeasures (Hashtable dummy) {
        
        debugComputeMeasures (dummy, false);
    }

    // when debugValue is true, measures are only printed and not added
    public void debugComputeMeasures (Hashtable dummy, boolean debugValue) {
        
        String methodName = "[debugComputeMeasures] :";

        // An exception from setData is only logged. The method carries on with the settings
        // already loaded.
        try {
                setData();
        } catch (Exception e) {
            
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        try {
                      
            if(isFirstTime) {
                
                // Dividing after the cast keeps fractions: a measurePeriod of 300000 gives a 300.0
                // second window, and 45500 gives 45.5.
                counter = (double)measurePeriod/1000;         //first run looks back one measure period
                printOut ("[debugComputeMeasures] :First time collected time for statistics( " +counter + " seconds back time  - Time format is GMT) :" + startTime);
                
                isFirstTime = false;
            }
            else {
                // After the first call the window is the elapsed time since the last test, so
                // consecutive reports do not overlap by a full period.
                counter = timeSinceLastTest;
                printOut ("[debugComputeMeasures] :After first time collected time for statistics(" +counter + " seconds delayed - Time format is GMT) :" + startTime);               
            }                
            
            // A window of zero or less ends the run with a warning and no request is made.
            if(counter <= 0) {
                
                logMessage  = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
                printOut (logMessage, debug);
                putWarningMessageToLogfile (logMessage);
                logMessage = "";
                return ;
            }
            
            String infotype = "Replication NAS";
            
            // The replication NAS prefix plus the getHPStoreOnceFrequencyURI result for the window
            // forms the report path. REP_THROUGHPUT_PROPERTY_KEYS_ARRAYLIST is the key list handed
            // to getThroughputInfo here.
            Hashtable nasrepinfo = getThroughputInfo ("/services/rep/parametrics/nas/throughput/reports/min" + getHPStoreOnceFrequencyURI(counter), infotype, REP_THROUGHPUT_PROPERTY_KEYS_ARRAYLIST);      

            printOut (methodName + "Measure from " + infotype + " info : " +nasrepinfo);
                
            if(nasrepinfo != null && !nasrepinfo.isEmpty() && nasrepinfo.size() != 0) {
                
                // Each value is read by its property name from the returned table through
                // getDoubleData.
                double repRxBandwidth   = getDoubleData (nasrepinfo, "repRxBandwidth");
                double repRxThroughput  = getDoubleData (nasrepinfo, "repRxThroughput");
                double repTxBandwidth   = getDoubleData (nasrepinfo, "repTxBandwidth");
                double repTxThroughput  = getDoubleData (nasrepinfo, "repTxThroughput");
                double repInSessionCount  = getDoubleData (nasrepinfo, "repInSessionCount");
                double repOutSessionCount  = getDoubleData (nasrepinfo, "repOutSessionCount");             

                printOut (methodName+"  repRxBandwidth\t    :"+repRxBandwidth);
                printOut (methodName+"  repRxThroughput\t    :"+repRxThroughput);
                printOut (methodName+"  repTxBandwidth\t    \t:"+repTxBandwidth);
                printOut (methodName+"  repTxThroughput\t    :"+repTxThroughput);
                printOut (methodName+"  repInSessionCount\t    :"+repInSessionCount); 
                printOut (methodName+"  repOutSessionCount\t    :"+repOutSessionCount); 
                
                
                ArrayList values = new ArrayList ();

                // Only the four bandwidth and throughput values are scaled. repInSessionCount and
                // repOutSessionCount go into the list as read.
                repRxBandwidth    = getBytesToMBConverter (repRxBandwidth);
                repRxThroughput   = getBytesToMBConverter (repRxThroughput);
                repTxBandwidth    = getBytesToMBConverter (repTxBandwidth);
                repTxThroughput   = getBytesToMBConverter (repTxThroughput);

                // Position in this list is what addNewMeasure sees. Keep the order rx bandwidth,
                // rx throughput, tx bandwidth, tx throughput, in sessions, out sessions.
                values.add (new Double (repRxBandwidth));
                values.add (new Double (repRxThroughput));
                values.add (new Double (repTxBandwidth));
                values.add (new Double (repTxThroughput));
                values.add (new Double (repInSessionCount));
                values.add (new Double (repOutSessionCount));               

                if(!debugValue) addNewMeasure (values);

                printOut (methodName+"Measure list "+values);

            }
            else {
                
                // When the report comes back null or empty, the method warns and returns without
                // recording anything.
                logMessage  = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
                printOut (logMessage);
                putWarningMessageToLogfile (logMessage);
                logMessage = "";
                return ;
            }

        } catch (Exception e) {
           logMessage = "[debugComputeMeasures] :Exception occured ";
           printOutStackTrace (logMessage,e);
           logMessage = "";
        }
      

    }
}
