/*
 * Reads fifteen Secure Gateway perfmon counters each run and turns them into sixteen measures,
 * either through a remote perfmon query on the NetBIOS name or through a local query. Cumulative
 * counters are reported as the change since the previous run, using prev fields kept across calls,
 * so the first run yields -5.0 for them. Active, pending and backend counts pass through as read,
 * a failure percentage is derived from two deltas, and the average connect time is converted to
 * seconds. A failed read stops the test and discards the counter helper, which computeMeasures
 * recreates on its next call.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports connection statistics of the Secure Gateway from its perfmon counters.
 */
public class CsgPerfTest extends GenericTest {
  /*
   * Using instance of EgJNIUtil class for getting the counter values.
   */
  EgJNIUtil egPerfUtil = null;
  private final static String perfmonObj = "Secure Gateway";
  private final static String[] perfmonCounters = {
    "Connections: Total Successful",
    "CGP Successful Connections",
    "SOCKS Successful Connections",
    "HTTP/S Successful Connections",
    "Connections: Total Active",
    "CGP Active Connections",
    "SOCKS Active Connections",
    "HTTP/S Active Connections",
    "Failed Connections: Total Client",
    "Failed Connections: Client Timed Out",
    "Failed Connections: SSL Client Handshake Error",
    "Failed Connections: General Client Error",
    "Client Connect Time: Average (in ms)",
    "Failed Backend Connections",
    "Connections:Pending"
  };
  /**
   * One more measure than counters, because results[9] holds a derived failure percentage and
   * counters 9 to 14 shift up by one slot into results 10 to 15.
   */
  private static final int numMeasures = 16;
  private static final int numCounters = 15;

  // The previous raw values of the cumulative counters, used to compute deltas.
  private double prevConn = -1.0;
  private double prevCgp = -1.0;
  private double prevSocks = -1.0;
  private double prevHttps = -1.0;
  private double prevConnFail = -1.0;
  private double prevTimeout = -1.0;
  private double prevSsl = -1.0;
  private double prevClientError = -1.0;




  /**
   * Constructs the test from the arguments passed to the agent.
   */
  public CsgPerfTest(String[] args) {
    super(args);
    /** Initialize the measure count */
    setMeasureCount(numMeasures);
    isDynamicInfoTest=true;
  }

  @Override
  public void computeMeasures(Hashtable configInfo) {        
    if (isPerfmon) {
      if (nbtName == null) {
        errorMsg = "CsgPerfTest : Failed to get the NETBios name for  "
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
	
    // A missing or wrongly sized reply stops the test with no measures added and the prev fields
    // unchanged.
    if (values == null || values.length != numCounters) {
		stopTest();
		return;
     }

     results= new  double[numMeasures];
		// -5.0 marks a measure that could not be computed this run.
		for(int i=0; i<numMeasures; i++) {results[i]=-5.0 ;}

     // A delta needs both readings non-negative; e.g. prev 100 and current 130 give 30, while a
     // drop to 20 after a counter reset gives -80, which is replaced by -5.0.
     if (values[0] >= 0 && prevConn >= 0) {
		results[0] =  values[0] - prevConn;
       results[0] = (results[0] >= 0) ? results[0] : -5.0;
     }
     // The prev value is stored even when negative, so a bad reading also blocks the next run's
     // delta.
     prevConn = values[0];

     if (values[1] >= 0 && prevCgp >= 0) {
       results[1] = values[1] - prevCgp;
       results[1] = (results[1] >= 0) ? results[1] : -5.0;
     }
     prevCgp = values[1];

     if (values[2] >= 0 && prevSocks >= 0) {
       results[2] = values[2] - prevSocks;
       results[2] = (results[2] >= 0) ? results[2] : -5.0;
     }
     prevSocks = values[2];

     if (values[3] >= 0 && prevHttps >= 0) {
       results[3] = values[3] - prevHttps;
       results[3] = (results[3] >= 0) ? results[3] : -5.0;
     }
     prevHttps = values[3];

     results[4] = values[4]; // Active connections don't need to be processed as deltas
     results[5] = values[5];
     results[6] = values[6];
     results[7] = values[7];

     // Compute the number of failed connections and the percentage of connections that are failures
     if (values[8] >= 0 && prevConnFail >= 0) {
       results[8] = values[8] - prevConnFail;
       results[8] = (results[8] >= 0) ? results[8] : -5.0;
     }
     prevConnFail = values[8];

     if (results[8] >= 0 && results[0] > 0) {
       // Failures as a share of all attempts this interval: 3 failed and 27 successful give 300 /
       // 30 = 10 percent; with no successes it stays -5.0.
       results[9] = (results[8] * 100) / (results[8] + results[0]);
     }

     // The remaining failure counts are also processed as deltas
     if (values[9] >= 0 && prevTimeout >= 0) {
       results[10] = values[9] - prevTimeout;
       results[10] = (results[10] >= 0) ? results[10] : -5.0;
     }
     prevTimeout = values[9];

     if (values[10] >= 0 && prevSsl >= 0) {
       results[11] = values[10] - prevSsl;
       results[11] = (results[11] >= 0) ? results[11] : -5.0;
     }
     prevSsl = values[10];

     if (values[11] >= 0 && prevClientError >= 0) {
       results[12] = values[11] - prevClientError;
       results[12] = (results[12] >= 0) ? results[12] : -5.0;
     }
     prevClientError = values[11];

     if (values[12] >= 0) {
       // Convert milliseconds at this point into seconds
       results[13] = values[12] / (1000);
     } else {
       results[13] = -5.0;
     }

	results[14] = values[13];
	results[15] = values[14];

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
    // Clearing the field makes the next computeMeasures build a fresh helper.
    egPerfUtil = null;
  }


  public static void main(String[] args) throws InterruptedException {
    CsgConnectionTest test = new CsgConnectionTest(args);
    test.computeMeasures(new Hashtable());
  }
}
