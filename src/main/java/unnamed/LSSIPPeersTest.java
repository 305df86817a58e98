/*
 * Reports nine SIP peer counters for each discovered instance of the LS:SIP - Peers performance
 * object, as a separate measure row keyed by instance name. computeMeasures creates the single
 * EgJNIUtil reader on demand and discovers instances locally, or in agentless perfmon mode through
 * discoverPdhInstancesWithTotal on the host's NetBIOS name. It then reads a matrix with one row
 * per instance and one column per counter. The Incoming Requests column becomes a change since the
 * previous run through htprevVal. stopTest empties htprevVal and releases the reader, so the
 * deltas start over afterwards.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSSIPPeersTest extends GenericTest{

	private EgJNIUtil egPerfUtil=null ;
		
	private static String object="LS:SIP - Peers" ;
	
	private static String[] counters= { "SIP - Connections Active" , "SIP - TLS Connections Active" , "SIP - Sends Outstanding","SIP - Average Outgoing Queue Delay","SIP - Flow-controlled Connections",
		"SIP - Flow-controlled Connections Dropped","SIP - Average Flow-Control Delay","SIP - Incoming Requests","SIP - Sends Timed-Out/sec" } ;
	
	private String[] instances=null ;

	/**
	 * The previous Incoming Requests totals of this test's host, keyed by instance name; stopTest
	 * clears them.
	 */
	public Hashtable htprevVal=new Hashtable() ;

	private boolean isDebugMode = false;


	public LSSIPPeersTest(String[] args){
		super(args);
		// Nine measures per instance, one per entry of counters.
		this.setMeasureCount (9);
		this.isDynamicInfoTest=true ;
	}
	
 
  public static void main(String[] args) {
    LSSIPPeersTest obj = new LSSIPPeersTest(args);
    obj.computeMeasures(new Hashtable());
  }
  public void computeMeasures(Hashtable prevValue) {
    double[][] counterValues = (double[][])null;
    if (!this.meAgentless) {
      if(egPerfUtil == null) {
				Object dvalue = null;
				egPerfUtil = new EgJNIUtil();
      }
      
      this.instances = EgJNIUtil.discoverInstances(object);
    } else if (this.isPerfmon) {
    	this.checkNbt();
			if (this.nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + this.targetHost;
				this.setErrorMessage(this.errorMsg);
				this.stopTest();
				return;
    	}
    	if(egPerfUtil == null) {
				EgJNIUtil.isHostAvailable(this.nbtName);
				egPerfUtil = new EgJNIUtil();
      }

      this.instances = EgJNIUtil.discoverPdhInstancesWithTotal (object, this.nbtName);
    }
     
    if (this.isDebugMode) {
	System.out.println (this.reportingName + " LSSIPPeersTest instance= " + this.instances);
    }
    // With no instances there is nothing to read, so the reader and the stored totals are released
    // before the error is set.
    if (this.instances == null || this.instances.length == 0) {
      this.stopTest() ;
      this.setErrorMessage (this.reportingName + " Instances are null");
      return ;
    }
 
 
    if (!this.meAgentless) {
      counterValues = egPerfUtil.getCounterValue(object, this.instances, counters);
    } else if (this.isPerfmon) {
      counterValues = egPerfUtil.getCounterValue(object, this.instances, counters, this.nbtName, "perfmon"); 
    }

    if (this.isDebugMode) {
	System.out.println (this.reportingName + " LSSIPPeersTest counter values= " + counterValues);
    }
    // An empty matrix also resets the reader and stored totals through stopTest.
    if ((counterValues == null) || (counterValues.length == 0)) {
    	this.setErrorMessage("No counter values are available in ADLSSIPPeersTest for " + this.targetHost);
    	this.stopTest();
    	return;
    }
    
    double tempValue = -5.0D;
    double diffVal = -5.0D;
    double prevValue2 = 0.0D;
 
    for(int i=0 ; i < this.instances.length ; i ++){
      ArrayList arr = new ArrayList();
      String tempinstance = this.instances[i];
      double curValue = -5.0D;
      // A blank instance name gets no row, and its values in row i are skipped.
      if ((tempinstance == null) || (tempinstance.length() == 0)) {
	    continue;
      }
			
	// The trimmed name is both the htprevVal key and the row key passed to addNewMeasure.
	tempinstance = tempinstance.trim();
  	for(int j=0;j < counters.length;j++) {
			prevValue2 = 0.0D;
			diffVal = -5.0D;
			tempValue = -5.0D;
			// Row i holds instance i's values, and column j is counters[j]; the defaults are reset
			// before each counter.
			curValue = counterValues[i][j];
			// "SIP - Incoming Requests" is cumulative; report the change since the previous run
			if(j == 7) {
				if (this.isDebugMode) {
					System.out.println (this.reportingName + " LSSIPPeersTest counter value for  " + tempinstance + " is " + curValue);
				}
				// Example: the first time instance A reads 500, the value is stored and -5 is
				// reported; the next run reads 520 and reports 20. If the stored value cannot be
				// read as a Double, prevValue2 stays 0 and the whole current value is reported.
				if ((this.htprevVal != null) && (this.htprevVal.size() > 0) && (this.htprevVal.containsKey(tempinstance))) {
					try {
						prevValue2 = ((Double) this.htprevVal.get(tempinstance)).doubleValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					diffVal = curValue - prevValue2;
					this.htprevVal.put (tempinstance, new Double (curValue));
				} else {
					this.htprevVal.put (tempinstance, new Double (curValue));
				}
				arr.add (new Double (diffVal));
				if (this.isDebugMode) {
					System.out.println (this.reportingName + " LSSIPPeersTest Instance " + tempinstance + " prev " + prevValue2 + " diffVal " + diffVal);
					System.out.println (this.reportingName + " LSSIPPeersTest previous values : " + htprevVal);
				}
			} else {
				arr.add (new Double (curValue)); 
			}
		}
		if (this.isDebugMode) {
			System.out.println (this.reportingName + " LSSIPPeersTest Instance is " + tempinstance + " values are " + arr);
		} 
		this.addNewMeasure(tempinstance, arr);
	}
  }
  
  public void stopTest() {
  	 if (this.egPerfUtil != null) {
  	 	this.egPerfUtil.stop();
  	 	this.egPerfUtil = null;
  	}
		// After clearing, each instance's next Incoming Requests value is reported as -5 again.
		if ((this.htprevVal != null) && (this.htprevVal.size() > 0)) {
			this.htprevVal.clear();
	}
  }
}
