/*
 * Fetches the NAS throughput report from the StoreOnce device and records three measures: read
 * throughput, write throughput and openFDCount. Both computeMeasures and the standalone main go
 * through debugComputeMeasures. It refreshes settings with setData, then chooses a look-back
 * window, fetches the report for that window, and either records the values or only prints them.
 * The window depends on the isFirstTime and counter fields, which keep their values between calls
 * on one instance, so the first call uses a different window from later ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStONASPerfTest extends HPStoreOnceBase {

    private String logMessage = "";
    private boolean isFirstTime = true;
    /**
     * Look-back window in seconds for the report request. Every call of debugComputeMeasures
     * overwrites it before reading it, so this initial value never reaches a report path.
     */
    double counter = 300; //300 is default setting i.e 5 min.
    

    public HPStONASPerfTest (String[] parms){

        super (parms);

    }

    public static void main (String args[]) {

        // Replaces the value after -password with its EgCrypt.decrypt result before the arguments
        // reach the constructor, so the rest of the code only sees the decrypted form.
        for(int i = 0; i < args.length; i++){
            if(args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]) ;
                break;
            }
        }

        HPStONASPerfTest test =  new HPStONASPerfTest (args);        
        // Passing true prints the measures without calling addNewMeasure.
        test.debugComputeMeasures (new Hashtable (), true);

  
    }

    public void computeMeasures (Hashtable dummy) {
        
        debugComputeMeasures (dummy, false);
    }

    // when debugValue is true, measures are only printed and not added
    public void debugComputeMeasures (Hashtable dummy, boolean debugValue) {
        
        String methodName = "[debugComputeMeasures] :";

        // A failure in setData is logged and not rethrown, so collection still runs with whatever
        // settings the object already holds.
        try {
                setData();
        } catch (Exception e) {
            
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        try {
                      
            if(isFirstTime) {
                
                // The cast makes the division floating-point, so a measurePeriod of 300000 gives
                // 300.0 and 90500 gives 90.5.
                counter = (double)measurePeriod/1000;         //first run looks back one measure period
                printOut ("[debugComputeMeasures] :First time collected time for statistics( " +counter + " seconds back time  - Time format is GMT) :" + startTime);
                
                isFirstTime = false;
            }
            else {
                // Every later call looks back over the time since the previous test instead of a
                // whole period.
                counter = timeSinceLastTest;
                printOut ("[debugComputeMeasures] :After first time collected time for statistics(" +counter + " seconds delayed - Time format is GMT) :" + startTime);               
            }                
            
            // Stops with a warning rather than requesting a report for a zero or negative window.
            if(counter <= 0) {
                
                logMessage  = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
                printOut (logMessage, debug);
                putWarningMessageToLogfile (logMessage);
                logMessage = "";
                return ;
            }
            
            String infotype = "NAS";
            
            // The path is the fixed report prefix plus whatever getHPStoreOnceFrequencyURI returns
            // for the window. THROUGHPUT_PROPERTY_KEYS_ARRAYLIST is passed along to
            // getThroughputInfo.
            Hashtable nasinfo = getThroughputInfo ("/services/nas/parametrics/throughput/reports/min" + getHPStoreOnceFrequencyURI(counter), infotype, THROUGHPUT_PROPERTY_KEYS_ARRAYLIST);      

            printOut (methodName + "Measure from " + infotype + " info : " +nasinfo);
                
            if(nasinfo != null && !nasinfo.isEmpty() && nasinfo.size() != 0) {
                
                double readThroughput   = getDoubleData (nasinfo, "readThroughput");
                double writeThroughput  = getDoubleData (nasinfo, "writeThroughput");
                double openFDCount      = getDoubleData (nasinfo, "openFDCount");              

                printOut (methodName+"  readThroughput\t    :"+readThroughput);
                printOut (methodName+"  writeThroughput\t    :"+writeThroughput);
                printOut (methodName+"  openFDCount\t    \t:"+openFDCount);            

                ArrayList values = new ArrayList ();

                // Only the two throughput values go through getBytesToMBConverter; openFDCount is
                // added unscaled.
                readThroughput   = getBytesToMBConverter (readThroughput);
                writeThroughput  = getBytesToMBConverter (writeThroughput);

                // addNewMeasure receives the values by position, so the order of these adds fixes
                // the slots: read, write, open FD count.
                values.add (new Double (readThroughput));
                values.add (new Double (writeThroughput));
                values.add (new Double (openFDCount));

                if(!debugValue) addNewMeasure (values);

                printOut (methodName+"Measure list "+values);

            }
            else {
                
                // A null or empty report ends the run and records nothing for this interval.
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
