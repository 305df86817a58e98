/*
 * Reports replication service status, replication health level, and receive and transmit bandwidth
 * derived from two running totals. Each call of debugComputeMeasures reads the replication table
 * from getReplicationDataHashtable and maps repStatus to a number with getHealthStatus. It turns
 * each total into a per-interval increase by subtracting the total saved from the previous call.
 * Because that saved state lives in the instance fields, the first call on an instance only stores
 * the totals and reports -5 for both bandwidths. This is why main calls twice, five minutes apart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPStOReplicaTest extends HPStoreOnceBase {

    private String logMessage = "";

    /**
     * Stays true until one pair of totals has been saved; until then there is nothing to subtract
     * from.
     */
    boolean isFirstTime                     = true;
    /**
     * Totals from the previous call; they are replaced after every call that reaches the bandwidth
     * step.
     */
    double prevReceiveBandwidthTotal  		= 0;
    double prevTransmitBandwidthTotal  		= 0;



    public HPStOReplicaTest (String[] parms){

        super (parms);

    }

    public static void main (String args[]) {

        for(int i = 0; i < args.length; i++){
            if(args[i].equalsIgnoreCase("-password")){
                args[i+1] = EgCrypt.decrypt(args[i+1]) ;
                break;
            }
        }

        HPStOReplicaTest test =  new HPStOReplicaTest (args);        
        test.debugComputeMeasures (new Hashtable (), true);

        // 300000 ms is five minutes, so the second call has a saved total to subtract from.
        try {Thread.sleep (300000);} catch (InterruptedException e) { e.printStackTrace(); }

        test.debugComputeMeasures (new Hashtable (), true);
    }

    public void computeMeasures (Hashtable dummy) {
        
        debugComputeMeasures (dummy, false);
    }

    // when debugValue is true, measures are only printed and not added
    public void debugComputeMeasures (Hashtable dummy, boolean debugValue) {
        
        String methodName = "[debugComputeMeasures] :";

        // setData errors are logged only, and the method goes on with existing settings.
        try {
                setData();
        } catch (Exception e) {
            
            e.printStackTrace();
            printOutStackTrace(methodName + " Exception occured in setData()", e);
        }

        try {


       		Hashtable repinfo = getReplicationDataHashtable(); 
      
	        printOut (methodName + "Measure from " + "service set" + " info : " +repinfo);
		    
	        if(repinfo != null && !repinfo.isEmpty() && repinfo.size() != 0) {
		   
		      	double repHealthLevel  =	getDoubleData(repinfo, "repHealthLevel");  

		      	String statusString  = getStringData (repinfo, "repStatus");  

		      	double repStatus = getHealthStatus (statusString);

		     	double receiveBandwidthTotal  	= getDoubleData (repinfo, "receiveBandwidthTotal");
	            printOut (methodName+"  current received bandwidth total :" + receiveBandwidthTotal);
	            double transmitBandwidthTotal  	= getDoubleData (repinfo, "transmitBandwidthTotal");
	            printOut (methodName+"  current transmit bandwidth total :" + transmitBandwidthTotal);

	            // -5 marks a bandwidth that could not be computed. It is kept unless a valid
	            // difference is found below.
	            double receiveBandwidth = -5;// denotes not a number
	            double transmitBandwidth = -5;// denotes not a number

	            if(isFirstTime) {
	                
	                
	                // First sample: store the totals and leave both bandwidths at -5.
	                prevReceiveBandwidthTotal = receiveBandwidthTotal;
	                prevTransmitBandwidthTotal = transmitBandwidthTotal;
	                isFirstTime = false;
	            }
	            else {
	                
			   		// Requires both totals to be non-negative and not decreasing. For example,
			   		// 1000 before and 3048 now gives 2048. A drop, such as 5000 falling to 200,
			   		// gives -5 instead of a negative rate.
			   		if(receiveBandwidthTotal >=0 && prevReceiveBandwidthTotal >= 0 && (receiveBandwidthTotal - prevReceiveBandwidthTotal >= 0)) {
	                	receiveBandwidth = (receiveBandwidthTotal - prevReceiveBandwidthTotal);                                                                                          
	            	}
	           		else {
	            		receiveBandwidth = -5;
	            	}            	  
           
	           		if(transmitBandwidthTotal >= 0 && prevTransmitBandwidthTotal >= 0 && (transmitBandwidthTotal - prevTransmitBandwidthTotal >= 0 )) {             	
	                	
	               
	            	 	transmitBandwidth = (transmitBandwidthTotal - prevTransmitBandwidthTotal);
	            	}
	            	else {
	            		transmitBandwidth = -5;
	            	}
	                
	                // The saved totals advance even when a difference was rejected, so after a
	                // drop the next interval is measured from the new, lower total.
	                prevReceiveBandwidthTotal = receiveBandwidthTotal;
	                prevTransmitBandwidthTotal = transmitBandwidthTotal;
	            }

	            printOut (methodName+"  repStatus\t    \t:"+repStatus);
	    		printOut (methodName+"  repHealthLevel  :" + repHealthLevel );
	            printOut (methodName+"  receiveBandwidth\t    :"+receiveBandwidth);            
	            printOut (methodName+"  transmitBandwidth\t    :"+transmitBandwidth);
		              
		    	ArrayList values = new ArrayList ();

		    	// Only positive values are divided, so -5 and 0 pass through unchanged, while 2048
		    	// becomes 2.0.
		    	if(receiveBandwidth > 0) receiveBandwidth = (receiveBandwidth/1024);
		    	if(transmitBandwidth > 0) transmitBandwidth = (transmitBandwidth/1024);

	  			// addNewMeasure reads these by position: status, health level, receive bandwidth,
	  			// transmit bandwidth.
	  			values.add (new Double (repStatus)); 
	  		 	values.add (new Double (repHealthLevel )); 
	  			values.add (new Double (receiveBandwidth)); 
	  			values.add (new Double (transmitBandwidth));                

		       	if (!debugValue) addNewMeasure (values);

		       	printOut (methodName+"Measure list "+values);
	    	}
	    	else {

	    		// With no data, nothing is recorded and the saved totals are not touched, so the
	    		// next good call subtracts from older totals.
	    		logMessage  = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
	    		printOut (logMessage);
	    		putWarningMessageToLogfile (logMessage);
	    		logMessage = "";
	    		return ;
	    	}
	    } catch (Exception e) {
	        e.printStackTrace();
	        printOutStackTrace(methodName + " Exception occured ", e);
	    }

	}
}
