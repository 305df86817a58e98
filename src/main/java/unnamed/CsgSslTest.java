/*
 * Reads four Secure Gateway SSL handshake counters per run, remotely through perfmon or locally,
 * and reports them as four measures. The total handshake count is reported as its change since the
 * previous run, held in prevTotal, so the first run gives -5.0 for it; the per-second and pending
 * counts pass through and the average handshake time is converted from milliseconds to seconds. A
 * failed read stops the test, discarding the helper until the next call recreates it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CsgSslTest extends GenericTest {
  /*
   * Using instance of EgJNIUtil class for getting the counter values.
   */
  EgJNIUtil egPerfUtil = null;
  private final static String perfmonObj = "Secure Gateway";
  private final static String[] perfmonCounters = {
    "SSL Handshakes: Total",
    "SSL Handshakes/Sec",
    "SSL Handshakes: Pending",
    "SSL Handshake Time: Average (in ms)"
  };
  private static final int numMeasures = 4;
 
  // The previous raw value of the total handshakes counter, used to compute the delta.
  private double prevTotal = -1.0;




  /**
   * Constructs the test from the arguments passed to the agent.
   */
  public CsgSslTest(String[] args) {
    super(args);
    /** Initialize the measure count */    
	setMeasureCount(numMeasures);
    isDynamicInfoTest=true;
  }

  @Override
  public void computeMeasures(Hashtable configInfo) {    
    if (isPerfmon) {
      if (nbtName == null) {
        errorMsg = "CsgDataTest : Failed to get the NETBios name for  "
                    + targetHost;
        setErrorMessage(errorMsg);
        stopTest();
        return;
      }
      if (egPerfUtil == null) {
        EgJNIUtil.isHostAvailable(nbtName);
        egPerfUtil = new EgJNIUtil();
      }
    } else if (!this.meAgentless && (egPerfUtil == null)) {
      egPerfUtil = new EgJNIUtil();
    }


    double results[] = null;
    double values[] = null;
    if (isPerfmon) {
    	values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters, nbtName, "perfmon");
    } else if (!meAgentless) {
        values = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters);
    }
	
    // A missing reply, or one whose length differs from the counter list, ends the run with no
    // measures added and prevTotal unchanged.
    if (values == null || values.length != perfmonCounters.length) {
		stopTest();
		return;
     }

     results= new  double[perfmonCounters.length];
     for(int i=0; i<perfmonCounters.length; i++) {
		results[i]=-5.0 ;
     }

     // e.g. prev 500 and current 540 give 40; a current value below prev gives -5.0.
     if (values[0] >= 0 && prevTotal >= 0) {
		results[0] =  values[0] - prevTotal;
       results[0] = (results[0] >= 0) ? results[0] : -5.0;
     }
     // Stored even when negative, which then blocks the next run's delta.
     prevTotal = values[0];

     results[1] = values[1];
     results[2] = values[2];
     
     if (values[3] >= 0) {
       // Convert milliseconds at this point into seconds
       results[3] = values[3] / (1000);
     } else {
       results[3] = -5.0;
     }
     ArrayList measures=new ArrayList();
     for(int i=0; i<results.length; i++) {
		measures.add(new Double(results[i]));
	}
     addNewMeasure(measures);

    }



  @Override
  public void stopTest(){
    if (egPerfUtil != null) {
      egPerfUtil.stop();
    }
    egPerfUtil = null;
  }


}
