/*
 * Reports read throughput, write throughput and open file descriptor count for the virtual tape
 * library service. Each run picks a look-back span in seconds: the measure period on the first
 * run, then the time since the last test. It builds a report URI from that span, fetches the
 * throughput map through getThroughputInfo and converts the two throughput values with
 * getBytesToMBConverter. It then adds one three-value measure list. main runs once with d true,
 * which prints the list without adding it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOVTLPerfTest extends HPStoreOnceBase{
    
 public HPStOVTLPerfTest(String[] args) {
      super(args); 
    }
	private String logMessage ="";
        /**
         * isFirstTime and counter persist across runs of one instance. The first run clears
         * isFirstTime so later runs use timeSinceLastTest.
         */
        private boolean isFirstTime = true;
        /**
         * Holds the look-back span in seconds. Both branches below overwrite the starting value of
         * 300 before it is read.
         */
        double counter = 300;
        
        public static void main(String args[]) {

        String decript_str = "";

        // The value after the first -password flag is decrypted in place so the constructor
        // receives the plain form.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                decript_str = args[i + 1];
                args[i + 1] = EgCrypt.decrypt(decript_str);
                break;
            }
        }

        HPStOVTLPerfTest st = new HPStOVTLPerfTest(args);
        st.debugComputeMeasures(new Hashtable(), true);
    }
    
    
         @Override
         public void computeMeasures(Hashtable ht) {
        
           debugComputeMeasures( ht,false);
         }
         
         public void debugComputeMeasures(Hashtable ht,boolean d) {
        

        String method_name = "[debugComputeMeasures] :";
        try 
        {
            setData();
            
        }catch(Exception e){e.printStackTrace();printOutStackTrace(method_name+" Exception occured in setData()", e);}
        
        try 
        {
           if(isFirstTime){
           // measurePeriod is divided by 1000.0, so a period of 300000 gives a span of 300
           // seconds.
           counter = measurePeriod/1000.0; 
           printOut("[debugComputeMeasures] :First time collected time for statistics"
                    + "( "+                    counter+" seconds back time  - Time format is GMT) :"+startTime);
         		isFirstTime = false;
              			}
          
           else{
              counter = timeSinceLastTest;
              printOut("[debugComputeMeasures] :After first time collected time for statistics"
                    + "("+counter+" seconds delayed - Time format is GMT) :"+startTime);
           }
           
            // A zero or negative span ends the run with a warning before any request is made.
            if(counter<=0)
            {
                 logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
                 printOut(logMessage,debug);putWarningMessageToLogfile(logMessage);logMessage = "";
                 
                 return;
            }
            
            String comType = "Virtual Tape Library";
            // The suffix that getHPStoreOnceFrequencyURI returns for the current span is appended
            // to the fixed throughput report path.
            String tieredURL  = "/services/vtl/parametrics/throughput/reports/min"+getHPStoreOnceFrequencyURI(counter);
            
             Hashtable m = getThroughputInfo(tieredURL,comType,THROUGHPUT_PROPERTY_KEYS_ARRAYLIST);
             
             printOut(method_name +"Measure from "+comType+" info : "+m);
             
            // A null or empty result ends the run with a warning and adds nothing.
            if(m ==  null || m.isEmpty() || m.size()==0)
            {
                 logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
                 printOut(logMessage);putWarningMessageToLogfile(logMessage);logMessage = "";
                 return;
            }
            
            double ReadThroughputMBPerSecond         =   getDoubleData(m,"readThroughput");    
            double WriteThroughputMBPerSecond        =   getDoubleData(m,"writeThroughput");        
            double OpenFileDescriptorCount           =   getDoubleData(m,"openFDCount");        	   
             
            printOut(method_name +" readThroughput\t    :"+ReadThroughputMBPerSecond);
            printOut(method_name +" writeThroughput\t    :"+WriteThroughputMBPerSecond);
            printOut(method_name +" openFDCount\t    \t:"+OpenFileDescriptorCount);
           
            ArrayList list = new ArrayList();
          
            // Both throughput values pass through getBytesToMBConverter before being listed, while
            // the descriptor count is listed unchanged. The order read, write, count sets the
            // measure order.
            double  ReadThroughputMBPerSecond1         = getBytesToMBConverter(ReadThroughputMBPerSecond);
            double  WriteThroughputMBPerSecond1        = getBytesToMBConverter(WriteThroughputMBPerSecond);
            list.add(new Double( ReadThroughputMBPerSecond1));
            list.add(new Double( WriteThroughputMBPerSecond1));
            list.add(new Double( OpenFileDescriptorCount));
           
          
              // This overload is given no descriptor, unlike the tests keyed by serial number or
              // entity name.
              if(d ==false)addNewMeasure(    list);
              printOut(method_name +"Measure list "+list);       
           
        }catch(Exception e)
        {
            // An exception raised before addNewMeasure is logged and ends the run with no measure
            // added.
            logMessage = "[debugComputeMeasures] :Exception occured ";
            printOutStackTrace(logMessage, e);
            logMessage ="";
        }//catch
    }
}
