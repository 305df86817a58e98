/*
 * Fetches the replication throughput report for the virtual tape library service and records the
 * same six values as the NAS replication test: receive and transmit bandwidth, receive and
 * transmit throughput, and inbound and outbound session counts. debugComputeMeasures does the work
 * for both computeMeasures and main. It reloads settings with setData and sets the window from the
 * persistent isFirstTime and counter fields. It then requests the VTL replication report for that
 * window, scales the four bandwidth and throughput figures with getBytesToMBConverter, and records
 * the values or only prints them. Only the request path and the infotype label differ from the NAS
 * replication variant.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOReVTLPfTest extends HPStoreOnceBase {

    private String logMessage = "";
    private boolean isFirstTime = true;
    /**
     * Seconds of history requested from the device. Each call reassigns it before building the
     * path, so this initializer is never read by a request.
     */
    double counter = 300; //300 is default setting i.e 5 min.
    

    public HPStOReVTLPfTest (String[] parms){

        super (parms);

    }

    public static void main (String args[]) {

        // The argument after -password is replaced by its EgCrypt.decrypt result, so the
        // constructor receives the decrypted value.
        for(int i = 0; i < args.length; i++){
            if(args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]) ;
                break;
            }
        }

        HPStOReVTLPfTest test =  new HPStOReVTLPfTest (args);        
        // true selects print-only mode, which skips addNewMeasure.
        test.debugComputeMeasures (new Hashtable (), true);

  
    }

    public void computeMeasures (Hashtable dummy) {
        
        debugComputeMeasures (dummy, false);
    }

    // when debugValue is true, measures are only printed and not added
    public void debugComputeMeasures (Hashtable dummy, boolean debugValue) {
        
        String methodName = "[debugComputeMeasures] :";

        // setData errors are caught and logged, not propagated. Collection continues with
        // previously held settings.
        try {
                setData();
        } catch (Exception e) {
            
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        try {
                      
            if(isFirstTime) {
                
                // Casting before dividing gives a fractional result: a measurePeriod of 300000
                // becomes 300.0, and 61500 becomes 61.5.
                counter = (double)measurePeriod/1000;         //first run looks back one measure period
                printOut ("[debugComputeMeasures] :First time collected time for statistics( " +counter + " seconds back time  - Time format is GMT) :" + startTime);
                
                isFirstTime = false;
            }
            else {
                // From the second call on, the window is the time since the last test rather than
                // a full measure period.
                counter = timeSinceLastTest;
                printOut ("[debugComputeMeasures] :After first time collected time for statistics(" +counter + " seconds delayed - Time format is GMT) :" + startTime);               
            }                
            
            // Guards the request: a window of zero or less logs a warning and returns before any
            // report is fetched.
            if(counter <= 0) {
                
                logMessage  = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
                printOut (logMessage, debug);
                putWarningMessageToLogfile (logMessage);
                logMessage = "";
                return ;
            }
            
            String infotype = "Replication Virtual Tape Library"; 
            
            // The VTL replication report prefix is joined with getHPStoreOnceFrequencyURI(counter)
            // to select the window. REP_THROUGHPUT_PROPERTY_KEYS_ARRAYLIST is passed to
            // getThroughputInfo with it.
            Hashtable vtlrepinfo = getThroughputInfo ("/services/rep/parametrics/vtl/throughput/reports/min" + getHPStoreOnceFrequencyURI(counter), infotype, REP_THROUGHPUT_PROPERTY_KEYS_ARRAYLIST);      

            printOut (methodName + "Measure from " + infotype + " info : " +vtlrepinfo);
            
            if(vtlrepinfo != null && !vtlrepinfo.isEmpty() && vtlrepinfo.size() != 0) {
                
                // Each figure is looked up by property name in the returned table using
                // getDoubleData.
                double repRxBandwidth   = getDoubleData (vtlrepinfo, "repRxBandwidth");
                double repRxThroughput  = getDoubleData (vtlrepinfo, "repRxThroughput");
                double repTxBandwidth   = getDoubleData (vtlrepinfo, "repTxBandwidth");
                double repTxThroughput  = getDoubleData (vtlrepinfo, "repTxThroughput");
                double repInSessionCount  = getDoubleData (vtlrepinfo, "repInSessionCount");
                double repOutSessionCount  = getDoubleData (vtlrepinfo, "repOutSessionCount");             

                printOut (methodName+"  repRxBandwidth\t    :"+repRxBandwidth);
                printOut (methodName+"  repRxThroughput\t    :"+repRxThroughput);
                printOut (methodName+"  repTxBandwidth\t    \t:"+repTxBandwidth);
                printOut (methodName+"  repTxThroughput\t    :"+repTxThroughput);
                printOut (methodName+"  repInSessionCount\t    :"+repInSessionCount); 
                printOut (methodName+"  repOutSessionCount\t    :"+repOutSessionCount); 
                
                
                ArrayList values = new ArrayList ();

                // Scaling applies to the four rate values only. The two session counts are
                // recorded as read.
                repRxBandwidth    = getBytesToMBConverter (repRxBandwidth);
                repRxThroughput   = getBytesToMBConverter (repRxThroughput);
                repTxBandwidth    = getBytesToMBConverter (repTxBandwidth);
                repTxThroughput   = getBytesToMBConverter (repTxThroughput);

                // addNewMeasure takes the values positionally, so this sequence fixes which value
                // fills which measure slot.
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
                
                // A null or empty report yields a warning and an early return, and no measures are
                // added for the run.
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
